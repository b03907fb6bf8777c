/*
 * Full-screen activity that hosts a GameView and offers to submit the score or restart when the
 * game asks. A Yes/No alert leads to a nick-entry dialog. Its Submit button posts points, nick and
 * a hex MD5 checksum to the "insertscore" address on a worker thread, then returns to the UI
 * thread to close the dialog. The dialogi flag keeps alerts from stacking. The view's submit-OK
 * flag records the outcome, and the game restarts only while that flag is set.
 */
package pipo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GameScreen extends Activity {
	
	GameView gv;
	/**
	 * True while the play-again alert is up, so repeated calls to showPlayAgainDialog don't open a
	 * second alert; both alert buttons clear it.
	 */
	boolean dialogi    = false;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise the request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        gv = new GameView(this);
        setContentView(gv); 
    }


	
	public void showPlayAgainDialog() {
	  if (!dialogi) {
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setMessage("You scored: " + gv.GetCorrect() + ", Submit score?")
		         .setCancelable(false)
		         .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		          	   dialog.dismiss();
		        	   showSubmitScoreDialog();
		          	   // Yes does not restart the game; restarting waits for a successful submit
		          	   // in OKListener.
		          	   dialogi = false;
		             }
		         })
		         .setNegativeButton("No, Play again", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		            	 dialog.dismiss();
		            	 gv.StartAgain();
		            	 dialogi = false;
		             }
		         });
		  builder.show();
		  dialogi = true;
	  }
	}
	
	public void showSubmitScoreDialog() {
	  final Dialog dialog = new Dialog(this);

	  LinearLayout layout = new LinearLayout(this);
	  layout.setOrientation(LinearLayout.VERTICAL);

	  // The nick typed here is read later by OKListener on its worker thread.
	  final EditText edte = new EditText(this);
	  edte.setGravity(Gravity.CENTER_HORIZONTAL);
	  edte.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
	  layout.addView(edte);
      
	  Button buttoni = new Button(this);
	  buttoni.setGravity(Gravity.CENTER_HORIZONTAL);
	  buttoni.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
	  buttoni.setText("Submit");
	  layout.addView(buttoni);

	  dialog.setContentView(layout);
	  
      //set up text
	  dialog.setTitle("Submit score (Nick):");

	  //set up button
	  buttoni.setOnClickListener(new OKListener(dialog, edte));

	  //now that the dialog is set up, it's time to show it    
	  dialog.show();
	}
	
	protected class OKListener implements View.OnClickListener {
		private Dialog dialog;
		private EditText edtex;
		
		public OKListener(Dialog dialog, EditText edte) {
			this.dialog = dialog;
			this.edtex = edte;
		}
		
		@Override
		public void onClick(View v) {
			// Blocks a second tap from starting a parallel post; the dialog is dismissed
			// afterwards whatever the outcome.
			v.setEnabled(false);
			// posts off the UI thread, so the screen doesn't freeze
			new Thread() { public void run() {
			// When a score was already submitted, the post is skipped and the code goes straight
			// to dismissing and restarting.
			if (!gv.getSubmitOK()) {
				
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(HiScoreScreen.getAddress("insertscore"));
				
	            try {
                    String points = Integer.toString(gv.GetCorrect());
                    String nick   = edtex.getText().toString();
                    // Checksum input is nick, then points, then a fixed suffix; for nick "ann"
                    // with 7 points the hashed text starts "ann7".
                    String md5    = md5(nick + points + "<SCORE_SALT>");                    
                    
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	                nameValuePairs.add(new BasicNameValuePair("points", points));
	                nameValuePairs.add(new BasicNameValuePair("nick",   nick));
	                nameValuePairs.add(new BasicNameValuePair("md5",    md5));
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        	
	                httpclient.execute(httppost);
	                // Reached whenever execute returns, whatever HTTP status the reply carries.
	                gv.setSubmitOK(true);
	                
	            } catch (ClientProtocolException e) {
	                gv.setSubmitOK(false);
	            } catch (IOException e) {
	            	gv.setSubmitOK(false);
	            }
				// Runs after both success and a caught failure, releasing the client's
				// connections.
				httpclient.getConnectionManager().shutdown();
			}
			
			// Dismissing the dialog and restarting the view touch UI objects, so they are posted
			// back to the UI thread.
			runOnUiThread(new Runnable() { public void run() {
            dialog.dismiss();

            if (gv.getSubmitOK()) {
            	gv.StartAgain();
            }
			}});
			}}.start();
		}
		
	}
	
    /**
     * Returns the 32-character lowercase hex MD5 of the input's bytes in the platform default
     * charset, or an empty string if MD5 is unavailable.
     */
    public static String md5(String input) {
       String res = "";
       try {
           MessageDigest algorithm = MessageDigest.getInstance("MD5");
           algorithm.reset();
           algorithm.update(input.getBytes());
           byte[] md5 = algorithm.digest();
           String tmp = "";
           for (int i = 0; i < md5.length; i++) {
              // Masking turns a negative byte such as -1 into 255 ("ff") rather than "ffffffff";
              // values below 16, e.g. 10 giving "a", are padded to "0a" so each byte yields two
              // digits.
              tmp = (Integer.toHexString(0xFF & md5[i]));
	          if (tmp.length() == 1) {
	        	res += "0" + tmp;
	          } else {
	        	res += tmp;
	          }
	       }
        } catch (NoSuchAlgorithmException ex) {}
        return res;
    }

}
