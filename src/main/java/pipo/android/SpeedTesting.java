/*
 * Start menu activity that loads the main layout. The activity's own onClick opens GameScreen from
 * the start button. The inner OKListener opens HiScoreScreen from the hi-score button.
 */
package pipo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SpeedTesting extends Activity implements View.OnClickListener {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.main);
    	
        // Both buttons must exist in the main layout; a missing id would leave a null button and
        // fail here.
        Button button = (Button) findViewById(R.id.ButtonStart);
        button.setOnClickListener(this);

        Button buttonHi = (Button) findViewById(R.id.ButtonHiScore);
        buttonHi.setOnClickListener(new OKListener());
    }

	@Override
	public void onClick(View v) {
        Intent intent = new Intent(this, GameScreen.class);
        startActivity(intent);
	}
	
	/**
	 * Separate listener so the hi-score button doesn't share the activity's start-game onClick.
	 */
	protected class OKListener implements View.OnClickListener {
		
		public OKListener() {
		}
		
		@Override
		public void onClick(View v) {
            Intent intent = new Intent(SpeedTesting.this, HiScoreScreen.class);
            startActivity(intent);
		}
		
	}
	
}
