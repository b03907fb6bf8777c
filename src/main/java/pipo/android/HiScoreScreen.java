/*
 * Shows the hiscore list, fetched with an HTTP GET from the server base address, as plain text in
 * a scrolling view, or a fixed message when the fetch fails.
 */
package pipo.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class HiScoreScreen extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);

		HttpClient httpclient = new DefaultHttpClient();
		try {
			// BasicResponseHandler returns the body as a string and throws HttpResponseException,
			// an IOException, for a status of 300 or more, so error replies also lead to the
			// message below.
			text.setText(httpclient.execute(new HttpGet(getAddress("")), new BasicResponseHandler()));
		} catch (IOException e) {
			text.setText("Can't reach the hiscore server");
		}
	}

	// hiscore server address; the system property hiscore.url points it elsewhere
	public static String getAddress(String page) {
		// The page is appended to the base, so getAddress("insertscore") gives base +
		// "insertscore".
		return System.getProperty("hiscore.url", "http://scores.example/android/spede/index.php/hiscore/") + page;
	}
}
