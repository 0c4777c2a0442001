/*
 * Start screen of the quiz. On each launch it counts starts in the preferences and, based on
 * connectivity and that count, downloads questions into the local SQLite database "mydb", shows a
 * server-supplied info message, or asks the user to rate the app. LoadAllQuestions fetches
 * question rows in the background into productsList, then on the UI thread merges them into the
 * questions table by id and version and closes myDB. InfoDialog fetches info texts into
 * productsList2 and shows the ones whose version is newer than "info_dialog_version". The menu
 * buttons open other screens; career, challenge and multiplayer first require the "db_once" flag
 * that a successful download sets.
 */
package com.bralerel.gotquiz;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerel.Utils;
import com.bralerel.gotguide.R;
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

/**
 * Relies on fields and helpers inherited from Standard, such as prefs, editor, dialog,
 * button_font_size, standard(), buttons() and textviews().
 */
public class Start extends Standard implements View.OnClickListener {
	Button career, challenge, multiplayer, options;
	TextView headline;
	
	/**
	 * Quiz table name from resources, sent as the "quiz" parameter in both server requests.
	 */
	String quiz_lang;
	
	private static final String TAG_VER = "version";
	private static final String TAG_SUCCESS = "success";
	/**
	 * Key of the JSON array in both server responses.
	 */
	String TAG_NAME = "res";
	 
	// All ArrayLists
	ArrayList<HashMap<String, String>> productsList;
 
	// products JSONArray
	JSONArray products = null;
 
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	/**
	 * Start count after this launch's increment; selects the start-up branch in onCreate and is
	 * read again by InfoDialog.
	 */
	int tmprate1;
	
	/**
	 * Filled only by InfoDialog with version and text pairs.
	 */
	ArrayList<HashMap<String, String>> productsList2;
	private static final String TAG_TEXT = "text";
	JSONArray products2 = null;
	private static final String TAG_VERSION = "version";
	
	/**
	 * Mirrors the "db_once" preference; becomes 1 once a download reports success.
	 */
	int local_db_yn;
	/**
	 * Database version reported by the server, stored as "dbv" and sent back on the next download.
	 */
	int dbvlocal;
	/**
	 * Opened only in the two download branches of onCreate and closed at the end of
	 * LoadAllQuestions.onPostExecute.
	 */
	SQLiteDatabase myDB;
	
	// JSON node names
    private static final String TAG_ID = "id";
    /**
     * These keys serve as JSON field names, HashMap keys and the column names of the questions
     * table.
     */
    private static final String TAG_VERIFIED = "verified";
    private static final String TAG_INFO_VERIFIED = "info_verified";
    private static final String TAG_LEVEL = "level";
    private static final String TAG_NUMBER = "number";
    private static final String TAG_QUESTION = "question";
    private static final String TAG_A1 = "a1";
    private static final String TAG_A2 = "a2";
    private static final String TAG_A3 = "a3";
    private static final String TAG_A4 = "a4";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		mainLayout = findViewById(R.id.startmainlayout);
		standard();
		// A missing "starts" value reads as 0, so the first launch stores 1.
		tmprate1 = prefs.getInt("starts", 0);
		tmprate1++;
		editor.putInt("starts", tmprate1);
		editor.commit();
		
		// A missing "rated" value reads as 1, meaning not yet answered; Yes and No both store 0.
		int rated = prefs.getInt("rated", 1);
		local_db_yn = prefs.getInt("db_once", 0);
		quiz_lang = this.getResources().getString(R.string.quiz_table_name);
		productsList = new ArrayList<HashMap<String, String>>();
		productsList2 = new ArrayList<HashMap<String, String>>();
		// Only the first matching branch runs. Online without a database, every start downloads.
		// Online with one, start 30 downloads again, while starts 10, 20 and 40 show info. Start
		// 40 online goes to the info branch because 40 % 10 == 0. The rating prompt is reached
		// only when offline on a multiple of 40.
		boolean isOnline = isOnline();
		if(isOnline&&local_db_yn==0){ //If none db yet available, force to make one
			myDB = openOrCreateDatabase("mydb",Context.MODE_PRIVATE,null);
			 // Loading questions in Background Thread
	        new LoadAllQuestions().execute();
		}else if(isOnline&&(tmprate1%30)==0) { //Else check every 30 starts for any new db version and force to download
			myDB = openOrCreateDatabase("mydb",Context.MODE_PRIVATE,null);
			 // Loading questions in Background Thread
	        new LoadAllQuestions().execute();
		}else if(isOnline&&(tmprate1%10)==0) { 
			//Some info from time to time
			 new InfoDialog().execute();
		}else if (((tmprate1%40==0)&&rated==1)){
			//Rating app after 40 times
			dialog.setContentView(R.layout.three_button_dialog);
			// The rating layout is set up on the shared dialog before its buttons are looked up,
			// so the IDs resolve inside that layout.
			dialog.show();
			button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
			button_dialog_1.setText(getResources().getString(R.string.yes));
			buttons(button_dialog_1, button_font_size);
	        
	        button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
	        button_dialog_2.setText(getResources().getString(R.string.later));
	        buttons(button_dialog_2, button_font_size);
	        
	        button_dialog_3 = (Button) dialog.findViewById(R.id.button3);
	        button_dialog_3.setText(getResources().getString(R.string.no));
	        buttons(button_dialog_3, button_font_size);
	        
	        textview_dialog = (TextView) dialog.findViewById(R.id.tv);
	        textview_dialog.setText(getResources().getString(R.string.start_textview_rate_dialog));
	        textviews(textview_dialog, button_font_size);
	        
	        button_dialog_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Storing 0 stops the prompt from ever returning, then the store page opens.
					editor.putInt("rated", 0);
					editor.commit();
					dialog.cancel();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.playstore_link))));
				}
			});
	        
	        button_dialog_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Later leaves "rated" at 1, so the prompt can return on the next offline
					// multiple of 40.
					dialog.cancel();
				}
			});
	        
	        button_dialog_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same as Yes but without opening the store.
					editor.putInt("rated", 0);
					editor.commit();
					dialog.cancel();
				}
			});
		}
		
		headline = (TextView) findViewById(R.id.textView2);
		career = (Button) findViewById(R.id.btn_carrer);
		challenge = (Button) findViewById(R.id.btn_challange);
		multiplayer = (Button) findViewById(R.id.btn_multiplayer);
		options = (Button) findViewById(R.id.btn_options);
		
		headlines(headline, button_font_size);
		buttons(career, button_font_size);
		buttons(challenge, button_font_size);
		buttons(multiplayer, button_font_size);
		buttons(options, button_font_size);
		
		// Clamp each faction's saved level to the maximum level of the game
		int maxlevels_in_game = this.getResources().getInteger(R.integer.levels);
		int faction_number =  this.getResources().getInteger(R.integer.faction_number);
		// Keys run from "level1" to "levelN". For example, with 10 levels, a stored level3 of 12
		// is rewritten to 10. A missing key reads as 1 and is not written.
		for(int i=1;i<=faction_number;i++){
			int current_level = prefs.getInt("level"+i, 1);
			if(current_level>maxlevels_in_game){
				editor.putInt("level"+i, maxlevels_in_game);
				editor.commit();
			}
		}
		// The banner is shown or hidden according to Utils.showAdds for the application context.
		if(!Utils.showAdds(getApplicationContext())){
			Banner startBanner = (Banner)findViewById(R.id.activity_start_banner);
			startBanner.hideBanner();
		}
		else {
			Banner startBanner = (Banner)findViewById(R.id.activity_start_banner);
			startBanner.showBanner();
		}

}
	/**
	 * True only when an active network exists and reports connected; it does not check that the
	 * server answers.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	/**
	 * Background Async Task to Load all product by making HTTP Request
	 * */
	class LoadAllQuestions extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		public void onPreExecute() {
			// Runs on the UI thread before the download, and shows a loading dialog that
			// onPostExecute dismisses.
			super.onPreExecute();
			dialog.setContentView(R.layout.empty_dialog);
			dialog.show();
	        textview_dialog = (TextView) dialog.findViewById(R.id.tv);
	        textview_dialog.setText(getResources().getString(R.string.loading_qs_dialog));
	        textviews(textview_dialog, button_font_size);
		}

		/**
		 * getting All products from url
		 * */
		@Override
		public String doInBackground(String... args) {
			// A first run sends version "0"; later runs send the version stored from the previous
			// successful response.
			int dbv = prefs.getInt("dbv", 0);
			String dbversion = Integer.toString(dbv);
			String apiv = Integer.toString(getResources().getInteger(R.integer.api_version));
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("quiz", quiz_lang));
			params.add(new BasicNameValuePair("dbversion", dbversion));
			params.add(new BasicNameValuePair("apiv", apiv));
			
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(
					"http://quiz-api.example/"
							+ "fanquiz/api/get_the_questions.php", "POST", params);
			
			// A null response leaves productsList empty and the flags unchanged; onPostExecute
			// still creates the table and closes the database.
			if(json != null){
				try {
					// Checking for SUCCESS TAG
					int success = json.getInt(TAG_SUCCESS);
					// "version" is read before the success check, so a response without it throws
					// and skips the whole result.
					dbvlocal = json.getInt(TAG_VER);
					if (success == 1) {
						// The flags are committed before any row is parsed, so they stay set even
						// if a later row throws.
						local_db_yn = 1;
						editor.putInt("db_once", 1);
						editor.putInt("dbv", dbvlocal);
						editor.commit();
						// products found
						// Getting Array of Products
						products = json.getJSONArray(TAG_NAME);
	
						// looping through All Products
						for (int i = 0; i < products.length(); i++) {
							// getString throws when a field is missing, which ends the loop and
							// keeps only the rows already added.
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
	
							// adding each child node to HashMap key =>
							// value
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
					// A parse error is only printed; whatever rows were already added are still
					// written in onPostExecute.
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * After completing background task store the questions and dismiss the progress dialog
		 * **/
		@Override
		public void onPostExecute(String file_url) {
			// Runs on the UI thread after every download. The table is created only if absent, so
			// existing rows are kept and merged below.
			myDB.execSQL("CREATE TABLE IF NOT EXISTS `questions` (`id` smallint(6) NOT NULL, `version` tinyint(4) NOT NULL, `level` tinyint(4) NOT NULL, `number` smallint(6) NOT NULL, " +
					"`question` text  NOT NULL, `a1` tinytext  NOT NULL, `a2` tinytext  NOT NULL, `a3` tinytext  NOT NULL, `a4` tinytext  NOT NULL, `verified` tinyint(1) NOT NULL, " +
					"`info_verified` text  NOT NULL);");
			if (productsList != null) {
				for (int i = 0; i < productsList.size(); i++) {
					String id = productsList.get(i).get(TAG_ID);
					String version = productsList.get(i).get(TAG_VERSION);
					String level = productsList.get(i).get(TAG_LEVEL);
					String number = productsList.get(i).get(TAG_NUMBER);
					String question = productsList.get(i).get(TAG_QUESTION);
					String a1 = productsList.get(i).get(TAG_A1);
					String a2 = productsList.get(i).get(TAG_A2);
					String a3 = productsList.get(i).get(TAG_A3);
					String a4 = productsList.get(i).get(TAG_A4);
					String verified = productsList.get(i).get(TAG_VERIFIED);
					String info_verified = productsList.get(i).get(TAG_INFO_VERIFIED);
					// The id goes through Integer.parseInt, so only a number reaches the SQL; a
					// non-numeric id throws NumberFormatException.
					String query2 = "SELECT * FROM questions WHERE `id` = " +Integer.parseInt(id);
					Cursor cursor = myDB.rawQuery(query2, null);
					int idColumn = cursor.getColumnIndex("id");
					int versionColumn = cursor.getColumnIndex("version");
					// Merge rule: an existing id with an equal version is left alone. An existing
					// id with a different version is deleted when the question is the marker text,
					// otherwise every column is updated. A new id is inserted unless it carries
					// the marker. For example, local id 5 at version 2 and server version 3 gives
					// an update.
					if(cursor.moveToFirst()){ //Means that this id exist and will check if we need to update
						int tmp_id = cursor.getInt(idColumn); 
						int tmp_version = cursor.getInt(versionColumn); 
						// Any difference counts, not only a newer server version.
						if(tmp_version != Integer.parseInt(version)){ //If version is different we need to update or delete
							if(question.equals("DELETE_THIS_QUESTION")){
								myDB.execSQL("DELETE FROM `questions` WHERE `id` = "+tmp_id);
							}else{ //or update
								myDB.execSQL("UPDATE `questions` SET `version`=?,`level`=?,`number`=?,`question`=?"+
										",`a1`=?,`a2`=?,`a3`=?,`a4`=?,`verified`=?"+
										",`info_verified`=? "+
										"WHERE `id` = "+tmp_id,
										new Object[]{version, level, number, question, a1, a2, a3, a4, verified, info_verified});
							}
						}
					}else if(!question.equals("DELETE_THIS_QUESTION")){ //Means that we do not have this id yet so make insert
						myDB.execSQL("INSERT INTO `questions` (`id`, `version`, `level`, `number`, `question`, `a1`, `a2`, `a3`, `a4`, `verified`, `info_verified`) VALUES " +
								"(?,?,?,?,?,?,?,?,?,?,?)",
								new Object[]{id, version, level, number, question, a1, a2, a3, a4, verified, info_verified});
					}
					// Closed on each iteration so every row's cursor is released before the next
					// query.
					cursor.close();
				}
			}
			// Closing here means a later download must reopen the database, which onCreate does
			// before starting the task.
			if (myDB != null)
				myDB.close();
			// Dismissing is guarded and its IllegalArgumentException ignored, as the dialog may be
			// gone by then.
			if (dialog!=null && dialog.isShowing()) {
				  try {
				    dialog.dismiss();
				  } catch (IllegalArgumentException ex) {
				  }
				}	
		}
	}
	/**
	 * Fetches info messages for this quiz and platform; unlike LoadAllQuestions, it shows no
	 * loading dialog.
	 */
	class InfoDialog extends AsyncTask<String, String, String> {
		
		/**
		 * getting All products from url
		 * */
		@Override
		public String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("quiz", quiz_lang));
			params.add(new BasicNameValuePair("platform", "android"));
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(
					"http://quiz-api.example/"
							+ "fanquiz/api/info_dialog.php", "POST", params);
			
			if(json != null){
				try {
					// Checking for SUCCESS TAG
					int success = json.getInt(TAG_SUCCESS);
	
					
					// Entries are collected only when success is 1; any other value leaves
					// productsList2 empty, so nothing is shown.
					if (success == 1) {
						// products found
						// Getting Array of Products
						products2 = json.getJSONArray(TAG_NAME);
	
						// looping through All Products
						for (int i = 0; i < products2.length(); i++) {
							JSONObject c = products2.getJSONObject(i);
	
							// Storing each json item in variable
							String version = c.getString(TAG_VERSION);
							String text = c.getString(TAG_TEXT);
							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();
	
							// adding each child node to HashMap key =>
							// value
							map.put(TAG_VERSION, version);
							map.put(TAG_TEXT, text);
							// adding HashList to ArrayList
							productsList2.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * After completing background task show any info the user has not seen yet
		 * **/
		@Override
		public void onPostExecute(String file_url) {
			if (productsList2 != null) {
				
				for (int i = 0; i < productsList2.size(); i++) {
					final String text = productsList2.get(i).get(TAG_TEXT);
					final String version = productsList2.get(i).get(TAG_VERSION);

					// The stored version changes only when OK is pressed, so every entry here is
					// compared with the same value.
					final int tmpVersion = prefs.getInt("info_dialog_version", 0);
					// For example, a stored 2 and an entry version 3 shows the text, and OK stores
					// 3. Every qualifying entry reuses the same dialog, so each overwrites the
					// previous content.
					if(tmpVersion<Integer.parseInt(version) && tmprate1 != 1){
						dialog.setContentView(R.layout.one_button_dialog);
						dialog.show();
				        
				        button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
				        button_dialog_1.setText(getResources().getString(R.string.ok));
				        buttons(button_dialog_1, button_font_size);
				        
				        textview_dialog = (TextView) dialog.findViewById(R.id.tv);
				        textview_dialog.setText(text);
				        textviews(textview_dialog, button_font_size);
						
				        button_dialog_1.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                        	editor.putInt("info_dialog_version", Integer.parseInt(version));
	            	            editor.commit();
	                        	dialog.cancel();
	                        }
	                    });
					}
					// On the tenth start the info is marked as seen right away
					if(tmprate1 == 10){
						editor.putInt("info_dialog_version", Integer.parseInt(version));
	    	            editor.commit();
					}
				}
		}
		}
	}
	@Override
	public void onClick(View v) {
		if(v==career){
			// Re-read from preferences because a download started in onCreate may have finished
			// since then.
			local_db_yn = prefs.getInt("db_once", 0);
			if(local_db_yn==1){
			// Cleared before leaving through a menu button; the flag is inherited from Standard.
			homebutton = false;
			Intent i = new Intent(this, Career.class);
			startActivity(i);
			// The start screen finishes, so the back stack does not keep it behind the new screen.
			finish();
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_db_toast), Toast.LENGTH_LONG).show();
			}
		}
		if(v==challenge){
			local_db_yn = prefs.getInt("db_once", 0);
			if(local_db_yn==1){
			homebutton = false;
			Intent i = new Intent(this, Challenge.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_db_toast), Toast.LENGTH_LONG).show();
			}
		}
		if(v==multiplayer){
			local_db_yn = prefs.getInt("db_once", 0);
			if(local_db_yn==1){
			homebutton = false;
			
			Intent i = new Intent(this, Multiplayer_local.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_db_toast), Toast.LENGTH_LONG).show();
			}
		}
		// Options opens without the database check that the other three buttons apply.
		if(v==options){
			homebutton = false;
			Intent i = new Intent(this, Options.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
