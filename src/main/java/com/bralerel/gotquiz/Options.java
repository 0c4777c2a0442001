/*
 * Options screen: it toggles background music, cycles the text size, shows a credits dialog, opens
 * the question-suggestion screen and downloads the question set into the local SQLite database.
 * Pressing update opens the database, resets the download list and, when a network is connected,
 * starts LoadAllQuestions. Its background step fills productsList from the server's JSON. Its
 * completion step on the UI thread creates the questions table if needed, merges each downloaded
 * row by id and version, then closes the database. Preferences, fonts and the shared dialog come
 * from Standard.standard(), which onCreate calls before any control is styled.
 */
package com.bralerel.gotquiz;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralerel.Utils;
import com.bralerel.gotguide.R;
import com.bralerel.gotquiz.util.IabHelper;
import com.bralerel.gotquiz.util.JSONParser;
import com.startapp.sdk.ads.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Options extends Standard implements OnClickListener {
	
    Button button_music, button_update, button_more, button_suggest_q, button_musicd, button_text_size;
    TextView textview_headline;
    
	boolean buy_first_click = true;
	
	/**
	 * JSON keys read from each server question object; the same strings key the per-question
	 * HashMap that onPostExecute reads back.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_NUMBER = "number";
	private static final String TAG_ID = "id";
	private static final String TAG_VERSION = "version";
	private static final String TAG_LEVEL = "level";
	private static final String TAG_QUESTION = "question";
	private static final String TAG_A1 = "a1";
	private static final String TAG_A2 = "a2";
	private static final String TAG_A3 = "a3";
	private static final String TAG_A4 = "a4";
	private static final String TAG_VERIFIED = "verified";
	private static final String TAG_INFO_VERIFIED = "info_verified";
	/**
	 * Name of the JSON array that holds the questions; set to "res" on each update click before
	 * the task starts, and read in doInBackground.
	 */
	String TAG_NAME;
	
	/**
	 * Released in onDestroy when non-null.
	 */
	IabHelper mHelper;
	
	/**
	 * Opened on each update click and closed at the end of onPostExecute.
	 */
	SQLiteDatabase myDB;
	
	JSONParser jParser = new JSONParser();
	/**
	 * Rows parsed by doInBackground and consumed by onPostExecute; replaced with an empty list on
	 * every update click.
	 */
	ArrayList<HashMap<String, String>> productsList;
	
	/**
	 * Sent as the "quiz" POST parameter, taken from the quiz_table_name string resource.
	 */
	String quiz_lang;
	
	/**
	 * Counts how many times the credits dialog was opened.
	 */
	int moreint = 0;
	
	// products JSONArray
	JSONArray products = null;	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_options);
        
        // mainLayout must be set before standard(), which applies the saved background to it.
        mainLayout = findViewById(R.id.optionsmainlayout);
		standard();
		
		Banner startAppBanner = (Banner) findViewById(R.id.activity_options_banner);
		// When ads are off, the banner is hidden and also removed from layout so it takes no
		// space.
		if (!Utils.showAdds(getApplicationContext())) {
			startAppBanner.hideBanner();
			startAppBanner.setVisibility(View.GONE);
		} else {
			startAppBanner.showBanner();
		}
		
		textview_headline = (TextView) findViewById(R.id.textView1);
		button_music = (Button) findViewById(R.id.button1);
		button_update = (Button) findViewById(R.id.button2);
		button_more = (Button) findViewById(R.id.button5);
		button_suggest_q = (Button) findViewById(R.id.button3);
		button_musicd = (Button) findViewById(R.id.button6);
		button_text_size = (Button) findViewById(R.id.button7);
		
		// Applies the stored font size; headlines() triples it for the title.
		headlines(textview_headline, button_font_size);
		buttons(button_music, button_font_size);
		buttons(button_musicd, button_font_size);
		buttons(button_update, button_font_size);
		buttons(button_more, button_font_size);
		buttons(button_suggest_q, button_font_size);
		buttons(button_text_size, button_font_size);
		
		// Labels name the action a press would take, so while music plays both buttons offer to
		// turn it off.
		if (musicplayingint == 1) {
			button_music.setText(getResources().getString(R.string.options_button_music_off));
			button_musicd.setText(getResources().getString(R.string.options_button_music_off));
		} else {
			button_music.setText(getResources().getString(R.string.options_button_music_on));
			button_musicd.setText(getResources().getString(R.string.options_button_music_on));
		}
    }

	/**
	 * Background Async Task to load all questions by making HTTP Request
	 * */
	class LoadAllQuestions extends AsyncTask<String, String, String> {
		
		/**
		 * Before starting background thread show loading dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The shared dialog is reused with an empty layout as a loading indicator;
			// onPostExecute dismisses it.
			dialog.setContentView(R.layout.empty_dialog);
			dialog.show();

			textview_dialog = (TextView) dialog.findViewById(R.id.tv);
			textview_dialog.setText(getResources().getString(R.string.loading_qs_dialog));
			textviews(textview_dialog, button_font_size);
			
		}

		/**
		 * getting all questions from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The quiz table name tells the server which question set to return.
			params.add(new BasicNameValuePair("quiz", quiz_lang));
			
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest("http://quizserver.example/fanquiz/api/get_questions.php", "POST", params);

			// A null response skips parsing, leaving productsList empty, so onPostExecute only
			// makes sure the table exists.
			if (json != null) {
				try {
					int success = json.getInt(TAG_SUCCESS);

					// db_once is stored as 1 as soon as the server reports success, before any row
					// is parsed.
					if (success == 1) {
						editor.putInt("db_once", 1);
						editor.commit();
						// products found
						// Getting Array of Products
						products = json.getJSONArray(TAG_NAME);

						// looping through All Products
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);

							// Storing each json item in variable
							String id = c.getString(TAG_ID);
							String version = c.getString(TAG_VERSION);
							String level = c.getString(TAG_LEVEL);
							String number = c.getString(TAG_NUMBER);
							String question = c.getString(TAG_QUESTION);
							String a1 = c.getString(TAG_A1);
							String a2 = c.getString(TAG_A2);
							String a3 = c.getString(TAG_A3);
							String a4 = c.getString(TAG_A4);
							String verified = c.getString(TAG_VERIFIED);
							String info_verified = c.getString(TAG_INFO_VERIFIED);
							

							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();

							// adding each child node to HashMap key => value
							map.put(TAG_ID, id);
							map.put(TAG_VERSION, version);
							map.put(TAG_LEVEL, level);
							map.put(TAG_NUMBER, number);
							map.put(TAG_QUESTION, question);
							map.put(TAG_A1, a1);
							map.put(TAG_A2, a2);
							map.put(TAG_A3, a3);
							map.put(TAG_A4, a4);
							map.put(TAG_VERIFIED, verified);
							map.put(TAG_INFO_VERIFIED, info_verified);

							// adding HashList to ArrayList
							productsList.add(map);
						}
					}
					} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The result is unused; onPostExecute works from productsList instead.
			return null;
		}

		/**
		 * After completing background task
		 **/
		@Override
		protected void onPostExecute(String file_url) {
			String ide, version, level, number, question, a1, a2, a3, a4, verified, info_verified;
			// Runs on the UI thread after the download; the table's columns match the JSON keys
			// one to one, and IF NOT EXISTS keeps existing rows.
			myDB.execSQL("CREATE TABLE IF NOT EXISTS `questions`("
	  				+ " `id` smallint(6) NOT NULL,"
	  				+ " `version` tinyint(4) NOT NULL,"
	  				+ " `level` tinyint(4) NOT NULL,"
	  				+ " `number` smallint(6) NOT NULL,"
	  				+ " `question` text  NOT NULL,"
	  				+ " `a1` tinytext  NOT NULL,"
	  				+ " `a2` tinytext  NOT NULL,"
	  				+ " `a3` tinytext  NOT NULL,"
	  				+ " `a4` tinytext  NOT NULL,"
	  				+ " `verified` tinyint(1) NOT NULL,"
	  				+ " `info_verified` text  NOT NULL"
	  				+ ");");

			if (productsList != null) {
				for (int i = 0; i < productsList.size(); i++) {

					ide = productsList.get(i)
	                        .get(TAG_ID);
					version = productsList.get(i)
	                        .get(TAG_VERSION);
					level = productsList.get(i)
	                        .get(TAG_LEVEL);
					number = productsList.get(i)
	                        .get(TAG_NUMBER);
					question = productsList.get(i)
	                        .get(TAG_QUESTION);
					a1 = productsList.get(i)
	                        .get(TAG_A1);
					a2 = productsList.get(i)
	                        .get(TAG_A2);
					a3 = productsList.get(i)
	                        .get(TAG_A3);
					a4 = productsList.get(i)
	                        .get(TAG_A4);
					verified = productsList.get(i)
	                        .get(TAG_VERIFIED);
					info_verified = productsList.get(i)
	                        .get(TAG_INFO_VERIFIED);

					// Looks up any existing row with this id; Integer.parseInt throws
					// NumberFormatException for a non-numeric id.
					Cursor c = myDB.rawQuery("SELECT * FROM questions WHERE `id` = " + Integer.parseInt(ide), null);

					int column_id = c.getColumnIndex("id");
					int column_version = c.getColumnIndex("version");
					
					// Merge rule: an existing row whose version differs is deleted if the question
					// is the DELETE_THIS_QUESTION marker, otherwise overwritten; an equal version
					// leaves it alone. Example: local version 2 and server 3 gives an update,
					// while server 2 changes nothing.
					if(c.moveToFirst()){
						int tmp_i = c.getInt(column_id);

						// only touch questions whose version changed on the server
						if (c.getInt(column_version) != Integer.parseInt(version)) {

							if (question.equals("DELETE_THIS_QUESTION")) {
								myDB.execSQL("DELETE FROM `questions` WHERE `id` = " + tmp_i);
							} else {
								myDB.execSQL("UPDATE `questions` SET `version`=?"
										+ ",`level`=?,`number`=?"
										+ ",`question`=?,`a1`=?"
										+ ",`a2`=?,`a3`=?"
										+ ",`a4`=?,`verified`=?"
										+ ",`info_verified`=?"
										+ " WHERE `id` = " + tmp_i,
										new Object[] { version, level, number, question, a1, a2, a3, a4,
												verified, info_verified });
							}
						}
					} else if (!question.equals("DELETE_THIS_QUESTION")) {
						// An id not yet stored is inserted unless it only carries the delete
						// marker.
						myDB.execSQL("INSERT INTO `questions`(`id`, `version`, `level`, `number`, `question`,"
								+ " `a1`, `a2`, `a3`, `a4`, `verified`, `info_verified`)"
								+ " VALUES (?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { ide, version, level, number, question, a1, a2, a3, a4,
										verified, info_verified });
					}
					// The cursor is closed on every iteration, so one stays open at most while a
					// row is merged.
					c.close();
				}
			}

			// Closes the database opened by the update click; the next click reopens it.
			if (myDB != null) {
				myDB.close();
			}
			
			dialog.dismiss();
		}
	}
	
	/**
	 * Returns true only when there is an active network and it reports connected; no active
	 * network gives false.
	 */
	public boolean isOnline(){
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}

	@Override
	public void onBackPressed() {
		// Clearing homebutton stops Standard.onPause from stopping the music during this in-app
		// navigation.
		homebutton = false;
		Intent intent = new Intent(Options.this, Start.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
	}

	@Override
	public void onDestroy() {
	 super.onDestroy();
	    if (mHelper != null) mHelper.dispose();
	    mHelper = null;
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == button_music) {
			// Fade length and the re-enable delay are both 500 ms, so the button can't be toggled
			// again mid-animation.
			fadein.setDuration(500);
			if (musicplayingint == 1) {
				musicplayingint = 0;
				button_music.setText(getResources().getString(R.string.options_button_music_on));
				button_music.startAnimation(fadein);
				button_music.setClickable(false);
				// Turning music off stops MusicService at once; the second music button's label is
				// changed only when the delayed runnable runs.
				stopService(new Intent(Options.this, MusicService.class));
				
				// A Handler created here on the UI thread posts the runnable back to that thread
				// after the delay.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
	  		
	  		  @Override
	  		  public void run() {
	  			button_music.setClickable(true);
	  			button_musicd.setText(getResources().getString(R.string.options_button_music_on));
	  		  }
	  		 }, 500);
			} else {
				musicplayingint = 1;
				startService(new Intent(Options.this, MusicService.class));
				button_music.setText(getResources().getString(R.string.options_button_music_off));
				button_music.startAnimation(fadein);
				button_music.setClickable(false);
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
	  		
	  		  @Override
	  		  public void run() {
	  			button_music.setClickable(true);
	  			button_musicd.setText(getResources().getString(R.string.options_button_music_off));
	  		  }
	  		 }, 500);
			}
			
			// Saved under "music", which standard() reads with a default of 1 (on).
			editor.putInt("music", musicplayingint);
			editor.commit();
		}
		
		if (arg0 == button_more) {
			moreint++;
			
			dialog.setContentView(R.layout.one_button_dialog);
			dialog.show();
			
			button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
			button_dialog_1.setText(getResources().getString(R.string.ok));
			buttons(button_dialog_1, button_font_size);
			
			textview_dialog = (TextView) dialog.findViewById(R.id.tv);
			textview_dialog.setText(getResources().getString(R.string.options_credits));
			textviews(textview_dialog, button_font_size);
			
			// The dialog is non-cancelable (see standard()), so this OK button is the only way to
			// close it.
			button_dialog_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}					
			});
		}
		
		// Without an active network the download task is not started and no loading dialog
		// appears.
		if (arg0 == button_update) {
			TAG_NAME = "res";
			quiz_lang = getResources().getString(R.string.quiz_table_name);
			
			myDB = openOrCreateDatabase("mydb", MODE_PRIVATE, null);
			
			productsList = new ArrayList<HashMap<String, String>>();

			// Loading questions in Background Thread
			if (isOnline() == true) {
				new LoadAllQuestions().execute();
			}
		}

		if (arg0 == button_suggest_q) {
			// Music keeps playing while moving to the suggestion screen because homebutton is
			// cleared.
			homebutton = false;
			Intent intent = new Intent(Options.this, Options_sendq.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
		}

		if (arg0 == button_text_size) {
			Float normal = (float) getResources().getInteger(R.integer.font_size_base);
			// Steps the size up by 1 until it reaches base+2, then wraps to base-2. Example with
			// base 14: 14, 15, 16, then 16 is not below 16, so it becomes 12.
			if (button_font_size < normal + 2) {
				button_font_size += 1;
			} else {
				button_font_size = normal - 2;
			}
			headlines(textview_headline, button_font_size);
			buttons(button_music, button_font_size);
			buttons(button_musicd, button_font_size);
			buttons(button_update, button_font_size);
			buttons(button_more, button_font_size);
			buttons(button_suggest_q, button_font_size);
			buttons(button_text_size, button_font_size);
			// Saved under "font_size", which standard() reads on the next screen.
			editor.putFloat("font_size", button_font_size);
			editor.commit();
		}
	}
}
