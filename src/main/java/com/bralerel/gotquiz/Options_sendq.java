/*
 * Form screen for suggesting a question: the send button checks that all six fields are non-empty
 * and that a network is connected, then suggest_q posts the question, four answers, level and quiz
 * source in the background. doInBackground sets bol_success when the response's success value is
 * 1. onPostExecute then calls message(), which on success shows a toast and returns to Options,
 * and otherwise shows an error toast and keeps the form. Back returns to Options with the same
 * slide animation.
 */
package com.bralerel.gotquiz;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerel.Utils;
import com.bralerel.gotguide.R;
import com.bralerel.gotquiz.util.JSONParser;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Options_sendq extends Standard implements OnClickListener {
	
    EditText question, answer1, answer2, answer3, answer4, lvl;
    
    Button send;
    
    TextView textview_headline;
    
    JSONParser jParser = new JSONParser();
    
    /**
     * Written by the background task and read in message() on the UI thread after the task
     * finishes; once true it stays true for this activity.
     */
    boolean bol_success = false;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_options_sendq);
		
		// mainLayout must be set before standard(), which applies the saved background to it.
		mainLayout = findViewById(R.id.optionssendqmainlayout);
		standard();
		
		textview_headline = (TextView) findViewById(R.id.textView1);
		send = (Button) findViewById(R.id.button1);
		question = (EditText) findViewById(R.id.editText1);					
		answer1 = (EditText) findViewById(R.id.editText2);					
		answer2 = (EditText) findViewById(R.id.editText3);					
		answer3 = (EditText) findViewById(R.id.editText4);					
		answer4 = (EditText) findViewById(R.id.editText5);					
		lvl = (EditText) findViewById(R.id.editText6);
		
		headlines(textview_headline, button_font_size);
		buttons(send, button_font_size);
		
		// When ads are off the banner is only hidden, without changing its layout visibility.
		if (!Utils.showAdds(getApplicationContext())) {
			Banner startAppBanner = (Banner) findViewById(R.id.activity_options_sendq_banner);
			startAppBanner.hideBanner();
		} else {
			Banner startAppBanner = (Banner) findViewById(R.id.activity_options_sendq_banner);
			startAppBanner.showBanner();
		}
	}
    
	@Override
	public void onClick(View v) {
		if (v == send) {
			String sendq = question.getText().toString();
			String sendq1 = answer1.getText().toString();
			String sendq2 = answer2.getText().toString();
			String sendq3 = answer3.getText().toString();
			String sendq4 = answer4.getText().toString();
			String sendq5 = lvl.getText().toString();
			
			// Any empty field blocks sending; a field with only spaces counts as filled.
			if (sendq.equals("") || sendq1.equals("") || sendq2.equals("") || sendq3.equals("") || sendq4.equals("") || sendq5.equals("")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.options_sendq_toast_error_not_all_fields), Toast.LENGTH_SHORT).show();
			} else {
				// Offline, the same error toast as a failed send is shown and nothing is posted.
				if (isOnline() == true) {
					new suggest_q().execute();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.options_sendq_toast_hopefully_unsused_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
    
	public boolean isOnline(){
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Runs on the UI thread from onPostExecute, so it can show toasts and start activities.
	 */
	public void message() {
		if (bol_success) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.options_sendq_toast_success), Toast.LENGTH_SHORT).show();
			// Clearing homebutton keeps the music running across the return to Options.
			homebutton = false;
			Intent intent = new Intent(Options_sendq.this, Options.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.options_sendq_toast_hopefully_unsused_error), Toast.LENGTH_SHORT).show();
		}
	}
    
	@Override
	public void onBackPressed() {
		homebutton = false;
		Intent intent = new Intent(Options_sendq.this, Options.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
	}
	
	class suggest_q extends AsyncTask<String, String, String> {
	
		/**
		 * sending the suggested question to the server
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			String sendq = question.getText().toString();
			String sendq1 = answer1.getText().toString();
			String sendq2 = answer2.getText().toString();
			String sendq3 = answer3.getText().toString();
			String sendq4 = answer4.getText().toString();
			String sendq5 = lvl.getText().toString();
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("question", sendq));
			params.add(new BasicNameValuePair("a1", sendq1));
			params.add(new BasicNameValuePair("a2", sendq2));
			params.add(new BasicNameValuePair("a3", sendq3));
			params.add(new BasicNameValuePair("a4", sendq4));
			params.add(new BasicNameValuePair("level", sendq5));
			// The source value is the same quiz_table_name that Options sends when downloading
			// questions.
			params.add(new BasicNameValuePair("source", (getResources().getString(R.string.quiz_table_name))));
			
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest("http://quizserver.example/fanquiz/api/suggest_question.php", "POST", params);
		
			// A JSONException or any success value other than 1 leaves bol_success false, which
			// leads to the error toast.
			try {
				int success = json.getInt("success");
				if (success == 1) {
					bol_success = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// Called on the UI thread once the POST has finished.
			message();
		}
	}
}
