/*
 * Runs a three-minute quiz round: a countdown drives a coloured progress bar, and each question is
 * drawn at random from a local SQLite table for the current level, avoiding recently asked numbers
 * stored in preferences. The correct text is placed on a random button and the rest shuffled. A
 * tap is judged 1.5 s later by right() or wrong(), which then call startnew() to fade out and load
 * the next question. Three once-per-round lifelines (fifty-fifty, new question, audience) sit
 * behind the joker button. When the timer ends, ende() offers another round, which
 * finishstartnew() resets before restarting the timer.
 */
package com.bralerel.gotquiz;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerel.Utils;
import com.bralerel.gotguide.R;
import com.bralerel.gotquiz.util.JSONParser;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * prefs, editor, dialog, fadein, fadeout, slideintop, slideouttop, homebutton, button_font_size,
 * buttons() and textviews() are not declared here, so they are inherited.
 */
public class Challenge_time extends Standard implements OnClickListener{
	
	/**
	 * answer1string always holds the correct answer (column a1); the other three strings are the
	 * wrong ones, whichever buttons they end up on.
	 */
	String info_verified, answer1string = "TMP", answer2string, answer3string, answer4string;
	String[] tmp1;
	/**
	 * timeleft_times_ten is the progress-bar target: whole seconds left times ten, so 180 s maps
	 * to at most 1790 once the first tick has run.
	 */
	int questionid, nrquestion, verified, timeleft_times_ten;
	/**
	 * answerd1..answerd4 copy the texts of answer1..answer4 and are coloured alongside them;
	 * fifty, newq and whitec are the lifelines revealed by joker.
	 */
	Button answer1, answer2, answer3, answer4, answerd1, answerd2, answerd3, answerd4, joker, fifty, whitec, newq;
	Animation fiftyfade;
	TextView question, score;
	final Handler answerchangetimehandler = new Handler();
	/**
	 * Judges the tapped answer; onClick posts it 1500 ms after a tap and removes any pending copy
	 * first, so only the last tap within that window counts.
	 */
	final Runnable answerchangetimerunnable = new Runnable(){	
	         public void run(){
				 if (buttonchosen == positionanswer1) { right(); }
				 else { wrong(); }
	         }
	     };
	TransitionDrawable transition;
	/**
	 * buttonchosen and positionanswer1 are 1-based button slots (1 = answer1 … 4 = answer4);
	 * positionanswer1 is where the correct text was placed.
	 */
	int buttonchosen = 1;
	String counter_name="";
	/**
	 * fiftydavor is set by fifty() so that the next resetandanimate() fades the two dimmed answer
	 * copies back in, and is cleared there.
	 */
	boolean fiftydavor = false, fiftyused = false, homereturning, isnew, jokerdisplayed;
	int firstfifty = 1, level = 1, positionanswer1 = 1;	
	final Handler progressbarhandler = new Handler();
	/**
	 * Moves the bar toward timeleft_times_ten: it rises by 5 every 1 ms when below and falls by 1
	 * every 90 ms when above, so a 10-unit drop per tick takes about 900 ms and ends before the
	 * next 1000 ms tick.
	 */
	final Runnable progressbarrunnable = new Runnable(){
		@Override
		public void run() {
			if (timebar.getProgress() < timeleft_times_ten) {
			timebar.incrementProgressBy(5);
			timebar.invalidate();
			progressbarhandler.postDelayed(progressbarrunnable, 1);
			}
			if (timebar.getProgress() > timeleft_times_ten) {
				timebar.setProgress(timebar.getProgress()-1);
				timebar.invalidate();
				progressbarhandler.postDelayed(progressbarrunnable, 90);
			}
		}
	};
	String questionstring = "";
	int scoreint = 0, secondfifty = 1;
	/**
	 * whitecthisq marks that the audience answer was shown for the current question; right() and
	 * wrong() then skip the counter step and clear it.
	 */
	boolean whitecthisq = false, whitecused = false, newqused = false;
	ProgressBar timebar;
	CountDownTimer gametimer;
	JSONParser jParser = new JSONParser();
	private StartAppAd startAppAd;

	@Override
	public void onResume(){
		super.onResume();
		// homereturning is set by onPause when it cancels the timer, so coming back starts a fresh
		// round rather than resuming the stopped one.
		if (homereturning){
			homereturning = false;
			finishstartnew();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
       	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_challenge_time);
    	
        mainLayout = findViewById(R.id.challengetimemainlayout);
        standard();
        
		question = (TextView) findViewById(R.id.textView2);
		answer1 = (Button) findViewById(R.id.button1);
		answer2 = (Button) findViewById(R.id.button2);
		answer3 = (Button) findViewById(R.id.button3);
		answer4 = (Button) findViewById(R.id.button4);
		answerd1 = (Button) findViewById(R.id.button12);
		answerd2 = (Button) findViewById(R.id.button22);
		answerd3 = (Button) findViewById(R.id.button32);
		answerd4 = (Button) findViewById(R.id.button42);
		joker = (Button) findViewById(R.id.joker);
		fifty = (Button) findViewById(R.id.fifty);
		whitec = (Button) findViewById(R.id.audience);
		newq = (Button) findViewById(R.id.newquestion);
		score = (TextView) findViewById(R.id.textView4);
		timebar = (ProgressBar) findViewById(R.id.progressBar1);
		// The cast needs the joker background to be a TransitionDrawable, otherwise it throws
		// ClassCastException; it is reversed or started when the lifeline panel closes or opens.
		transition = (TransitionDrawable) joker.getBackground();
	    
		buttons(answer1, button_font_size);
		buttons(answer2, button_font_size);
		buttons(answer3, button_font_size);
		buttons(answer4, button_font_size);
		buttons(answerd1, button_font_size);
		buttons(answerd2, button_font_size);
		buttons(answerd3, button_font_size);
		buttons(answerd4, button_font_size);
		buttons(joker, button_font_size);
		buttons(newq, button_font_size);
		buttons(fifty, button_font_size);
		buttons(whitec, button_font_size);
		textviews(score, button_font_size);
		
		fiftyfade=AnimationUtils.loadAnimation(this, R.anim.fifty_out);
		// The lifelines start hidden and only appear when joker is tapped.
		fifty.setVisibility(View.GONE);
		newq.setVisibility(View.GONE);
		whitec.setVisibility(View.GONE);
		
		// timer() also loads the first question through defineqacall().
		timer();
		// startAppAd is only created on this branch, and wrong() checks the same condition before
		// using it.
		if(Utils.showAdds(getApplicationContext())){
			((Banner) findViewById(R.id.activity_challange_time_banner)).showBanner();
			startAppAd = new StartAppAd(this);
		}else{
			((Banner) findViewById(R.id.activity_challange_time_banner)).hideBanner();
		}
	}
	public void timer(){		
		// Creates and starts a new countdown without cancelling the old one, so callers must make
		// sure the previous timer has finished or been cancelled (onPause, or onFinish before
		// ende()).
		gametimer = new CountDownTimer(180000, 1000) {
			 
		     public void onTick(long millisUntilFinished) {
		    	 // Example: 95,400 ms left gives 95 s and a target of 950.
		    	 timeleft_times_ten = ((int) (millisUntilFinished/1000))*10;
		    	 // Red rises while green falls with the seconds left: 179 s gives #01b300, 90 s
		    	 // gives #5a5a00 and 0 s gives #b40000.
		    	 timebar.getProgressDrawable().setColorFilter(Color.parseColor(String.format("#%02x%02x%02x", 180-timeleft_times_ten/10, timeleft_times_ten/10, 0)), PorterDuff.Mode.SRC_IN);
		    	 // Removing the pending runnable first keeps a single animation chain running
		    	 // toward the new target.
		    	 progressbarhandler.removeCallbacks(progressbarrunnable);
		    	 progressbarhandler.postDelayed(progressbarrunnable, 1);
		     }
		 
		     public void onFinish() {
		    	 ende();
		     }
		  }.start();
		  // isnew is cleared so that later startnew() calls load a question instead of starting
		  // another timer.
		  isnew = false;
		  defineqacall();
	}
		
	/**
	 * Chooses a question number for the current level, records it in the recent-question history,
	 * loads that row, shuffles the answers onto the buttons and then calls resetandanimate().
	 */
	public void defineqacall(){
		Random r = new Random();
		// Each call opens the database and closes it again before the buttons are filled.
		SQLiteDatabase db = openOrCreateDatabase("mydb", Context.MODE_PRIVATE, null);
		int nrmax;
			// nrmax is the number of questions at this level; it must be positive, because
			// Random.nextInt throws IllegalArgumentException for a bound of 0.
			Cursor countCur = db.rawQuery("SELECT COUNT(id) FROM questions WHERE `level` = "+ level, null);
			countCur.moveToFirst();
			nrmax = countCur.getInt(0);
			countCur.close();
		
		    // recently asked question numbers of this level, so they are not picked again
		    ArrayList<Integer> ndq = new ArrayList<Integer>();			
			// The history keeps nrmax-5 entries per level under keys like ndq_l3nr1, and missing
			// keys read as 0, which matches no question. With 20 questions, 15 recent numbers are
			// excluded and the pick is one of the other 5. With 5 or fewer questions the list is
			// empty and repeats are allowed.
			for(int i = 1; i <= nrmax-5; i++){
				ndq.add(prefs.getInt("ndq_l"+level+"nr"+i, 0));
			}
		// This ends because at most nrmax-5 of the nrmax numbers are excluded.
		do {
			nrquestion = r.nextInt(nrmax) + 1;
		} while (ndq.contains(nrquestion));
			// The new number goes to the front and the rewrite below saves only the first nrmax-5
			// entries, so the oldest one drops out.
			ndq.add(0, nrquestion);
		
		// commit() writes synchronously on every pass, one disk write per history slot.
		for(int i = 1; i <= nrmax-5; i++){
			editor.putInt("ndq_l"+level+"nr"+i, ndq.get(i-1));
			editor.commit();
		}
		
		// The row is selected by level and per-level number, not by id. If several rows match, the
		// loop below leaves the last one's values in the fields.
		Cursor cur = db.rawQuery("SELECT * FROM `questions` WHERE `level` = " + level + " AND `number` = " + nrquestion, null);
		int answer1Index = cur.getColumnIndex("a1");
		int answer2Index = cur.getColumnIndex("a2");
		int answer3Index = cur.getColumnIndex("a3");
		int answer4Index = cur.getColumnIndex("a4");
		int questionIndex = cur.getColumnIndex("question");
		int verifiedIndex = cur.getColumnIndex("verified");
		int info_verifiedIndex = cur.getColumnIndex("info_verified");
		int idIndex = cur.getColumnIndex("id");
		cur.moveToFirst();
		if (cur != null) {
			do {
				answer1string = cur.getString(answer1Index);
				answer2string = cur.getString(answer2Index);
				answer3string = cur.getString(answer3Index);
				answer4string = cur.getString(answer4Index);
				questionstring = cur.getString(questionIndex);
				verified = cur.getInt(verifiedIndex);
				info_verified = cur.getString(info_verifiedIndex);
				questionid = cur.getInt(idIndex);
			} while (cur.moveToNext());
		}
		cur.close();	
		if (db != null) {
			db.close();
		}
		
		// Puts the correct text on a random button and moves that button's own text to answer1.
		// Each branch of the 2-way choice below then fills the remaining two buttons, in order or
		// swapped, so all four are always set.
		positionanswer1 = r.nextInt(4) + 1;
		if (positionanswer1 == 1) {
			answer1.setText(answer1string);
			answer4.setText(answer4string);			
		}
		if (positionanswer1 == 2) {
			answer2.setText(answer1string);
			answer1.setText(answer2string);	
		}
		if (positionanswer1 == 3) {
			answer3.setText(answer1string);
			answer1.setText(answer3string);	
		}
		if (positionanswer1 == 4) {
			answer4.setText(answer1string);
			answer1.setText(answer4string);	
		}
		// Example: positionanswer1 = 3 and answerposition = 2 gives answer1 = a3, answer2 = a4,
		// answer3 = a1 and answer4 = a2.
		int answerposition = r.nextInt(2) + 1;
		if (answerposition == 2) {
			if (positionanswer1 == 1) {
				answer2.setText(answer3string);
				answer3.setText(answer2string);			
			}
			if (positionanswer1 == 2) {
				answer3.setText(answer4string);
				answer4.setText(answer3string);	
			}
			if (positionanswer1 == 3) {
				answer2.setText(answer4string);
				answer4.setText(answer2string);	
			}
			if (positionanswer1 == 4) {
				answer2.setText(answer3string);
				answer3.setText(answer2string);	
			}
		}
		else {
			if (positionanswer1 == 1) {
				answer2.setText(answer2string);
				answer3.setText(answer3string);			
			}
			if (positionanswer1 == 2) {
				answer3.setText(answer3string);
				answer4.setText(answer4string);	
			}
			if (positionanswer1 == 3) {
				answer2.setText(answer2string);
				answer4.setText(answer4string);	
			}
			if (positionanswer1 == 4) {
				answer2.setText(answer2string);
				answer3.setText(answer3string);	
			}
		}
		question.setText(questionstring);		
		resetandanimate();
	}
	
	/**
	 * Restores every answer button to its normal look, fades the question in, closes an open
	 * lifeline panel, and only re-enables the answers after the 1500 ms fade.
	 */
	public void resetandanimate(){
		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);
		
		answer1.setAlpha(1);
		answer2.setAlpha(1);
		answer3.setAlpha(1);
		answer4.setAlpha(1);
		answerd1.setAlpha(1);
		answerd2.setAlpha(1);
		answerd3.setAlpha(1);
		answerd4.setAlpha(1);
		
		Animation fiftyfadein=AnimationUtils.loadAnimation(this, R.anim.fifty_in);
		
		// firstfifty and secondfifty still hold the slots dimmed by the fifty-fifty on the
		// previous question; each copy is faded back in here.
		if (fiftydavor == true) {
			if (firstfifty == 1) {
				answerd1.startAnimation(fiftyfadein);
			}
			if (firstfifty == 2) {
				answerd2.startAnimation(fiftyfadein);
			}
			if (firstfifty == 3) {
				answerd3.startAnimation(fiftyfadein);
			}
			if (firstfifty == 4) {
				answerd4.startAnimation(fiftyfadein);
			}
			if (secondfifty == 1) {
				answerd1.startAnimation(fiftyfadein);
			}
			if (secondfifty == 2) {
				answerd2.startAnimation(fiftyfadein);
			}
			if (secondfifty == 3) {
				answerd3.startAnimation(fiftyfadein);
			}
			if (secondfifty == 4) {
				answerd4.startAnimation(fiftyfadein);
			}
			fiftydavor = false;
		}

		score.setText(getResources().getString(R.string.textview_score) + " " + scoreint);
		
		question.startAnimation(fadein);
		question.setVisibility(View.VISIBLE);
		// fadein is a shared Animation whose duration is changed here and in right(), wrong() and
		// newq(), so the value set last applies to every view using it.
		fadein.setDuration(1500);
		answer1.startAnimation(fadein);
        answer2.startAnimation(fadein);
        answer3.startAnimation(fadein);
        answer4.startAnimation(fadein);
		
        if (jokerdisplayed) {
			fifty.startAnimation(slideouttop);
			newq.startAnimation(slideouttop);
			whitec.startAnimation(slideouttop);
			transition.reverseTransition(200);
			fifty.setVisibility(View.GONE);
			newq.setVisibility(View.GONE);
			whitec.setVisibility(View.GONE);
			jokerdisplayed = false;
		}
        
		// Answers stay disabled until this runs, which re-enables those disabled by right(),
		// wrong(), newq() or fifty(). It also copies the newly set texts onto the answerd buttons.
		new Handler().postDelayed(new Runnable() {
			public void run() {        	 
				answer1.setEnabled(true);
				answer2.setEnabled(true);
				answer3.setEnabled(true);
				answer4.setEnabled(true);
				answerd1.setText(answer1.getText());
				answerd2.setText(answer2.getText());
				answerd3.setText(answer3.getText());
				answerd4.setText(answer4.getText());
			}
		},1500);
	}
	
	@Override
	public void onClick(View v) {		
		// Every tap first resets the four answers, so tapping a different answer within 1.5 s
		// moves the yellow highlight and replaces the pending evaluation.
		answer1.clearAnimation();
		answer2.clearAnimation();
		answer3.clearAnimation();
		answer4.clearAnimation();
		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);
    	answerchangetimehandler.removeCallbacks(answerchangetimerunnable);

		// Each answer tap highlights its button, records its slot and schedules
		// answerchangetimerunnable 1500 ms later.
		if (v == answer1) {
			answer1.setBackgroundResource(R.drawable.button_yellow);
			answer1.startAnimation(fadein);
			 buttonchosen = 1;
			 answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v == answer2) {
			answer2.setBackgroundResource(R.drawable.button_yellow);
			answer2.startAnimation(fadein);
			 buttonchosen = 2;
			 answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);

		}
		if (v == answer3) {
			answer3.setBackgroundResource(R.drawable.button_yellow);
			answer3.startAnimation(fadein);
			buttonchosen = 3;
	    	answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v == answer4) {
			answer4.setBackgroundResource(R.drawable.button_yellow);
			answer4.startAnimation(fadein);
		    buttonchosen = 4;
		    answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);

		}
		// The joker toggles the lifeline panel and its background transition; resetandanimate()
		// also closes the panel when a new question appears.
		if (v == joker) {
			if(!jokerdisplayed){
				fifty.setVisibility(View.VISIBLE);
				newq.setVisibility(View.VISIBLE);
				whitec.setVisibility(View.VISIBLE);
				transition.startTransition(200);
				fifty.startAnimation(slideintop);
				newq.startAnimation(slideintop);
				whitec.startAnimation(slideintop);
				jokerdisplayed = true;
			}else{
				fifty.startAnimation(slideouttop);
				newq.startAnimation(slideouttop);
				whitec.startAnimation(slideouttop);
				transition.reverseTransition(200);
				fifty.setVisibility(View.GONE);
				newq.setVisibility(View.GONE);
				whitec.setVisibility(View.GONE);
				jokerdisplayed = false;
			}
		}
		// Each lifeline makes itself unclickable and fades to half opacity after 600 ms;
		// finishstartnew() restores all three for a new round.
		if (v == fifty) {
			fifty.setClickable(false);
			fifty.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					fifty.setAlpha(1/(float) 2);
				}
			},600);		
			fiftyused = true;
			fifty();
		}
		if (v == newq) {
			newq.setClickable(false);
			newq.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					newq.setAlpha(1/(float) 2);
				}
			},600);		
			newqused = true;
			newq();
		}
		if (v == whitec) {
			whitec.setClickable(false);
			whitec.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					whitec.setAlpha(1/(float) 2);
				}
			},600);		
			whitecused = true;
			audience();
		}
	}
	
	/**
	 * A correct answer adds the current level to the score and advances the level. Example:
	 * answering at level 12 adds 12, then level becomes 13 and wraps back to 1.
	 */
	public void right(){
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		
		fadein.setDuration(200);
		if (positionanswer1 == 1) {
			answerd1.setBackgroundResource(R.drawable.button_yellow);
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1 == 2) {
			answerd2.setBackgroundResource(R.drawable.button_yellow);
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1 == 3) {
			answerd3.setBackgroundResource(R.drawable.button_yellow);
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1 == 4) {
			answerd4.setBackgroundResource(R.drawable.button_yellow);
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}
		
		scoreint = scoreint + level;
		level = level + 1;
		if (level == 13) {
			level = 1;
		}
		// Skipped when the audience revealed the answer for this question.
		if(!whitecthisq){
			counter_name= "correct_counter";
			if (!counter_name.equals("")) {
				isOnline();
			}
		}
		whitecthisq = false;
		// After 1 s, startnew() fades out and loads the next question at the new level.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startnew();
			}
		},1*1000);		
	}
	
	/**
	 * Vibrates for 200 ms, paints the chosen button red and the correct one green, and drops the
	 * level to 1 while keeping the score and the running timer.
	 */
	public void wrong(){
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
		fadein.setDuration(200);
		if (buttonchosen == 1) {
			answerd1.setBackgroundResource(R.drawable.button_yellow);
			answer1.setBackgroundResource(R.drawable.button_red);
			answer1.startAnimation(fadein);
		}
		if (buttonchosen == 2) {
			answerd2.setBackgroundResource(R.drawable.button_yellow);
			answer2.setBackgroundResource(R.drawable.button_red);
			answer2.startAnimation(fadein);
		}
		if (buttonchosen == 3) {
			answerd3.setBackgroundResource(R.drawable.button_yellow);
			answer3.setBackgroundResource(R.drawable.button_red);
			answer3.startAnimation(fadein);
		}
		if (buttonchosen == 4) {
			answerd4.setBackgroundResource(R.drawable.button_yellow);
			answer4.setBackgroundResource(R.drawable.button_red);
			answer4.startAnimation(fadein);
		}
		
		// The green is applied after the red; the runnable only calls wrong() when the chosen slot
		// differs from positionanswer1.
		if (positionanswer1 == 1) {
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1 == 2) {
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1 == 3) {
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1 == 4) {
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}
		
		if(!whitecthisq){
			counter_name= "wrong_counter";
			if (!counter_name.equals("")) {				
				isOnline();
			}
		}
		whitecthisq = false;
		level = 1;
		// If ads are enabled, an interstitial is shown before the next question is loaded.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(Utils.showAdds(getApplicationContext())){
					startAppAd.showAd();
				}
				startnew();
			}
		},1*1000);		
	}
	
	/**
	 * Returns true only when there is an active network and it reports being connected.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Runs from the timer's onFinish and shows the end-of-round dialog after 1 s: play again,
	 * leaderboard, or stop.
	 */
	public void ende(){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				        
		        dialog.setContentView(R.layout.three_button_dialog);
		        dialog.show();
		        button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
		        button_dialog_1.setText(getResources().getString(R.string.button_playagain));
		        buttons(button_dialog_1, button_font_size);
		        button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
		        button_dialog_2.setText(getResources().getString(R.string.button_leaderboard));
		        buttons(button_dialog_2, button_font_size);
		        button_dialog_3 = (Button) dialog.findViewById(R.id.button3);
		        button_dialog_3.setText(getResources().getString(R.string.button_stopplaying));
		        buttons(button_dialog_3, button_font_size);
		        textview_dialog = (TextView) dialog.findViewById(R.id.tv);
		        // Shows the correct answer of the question on screen when time ran out, together
		        // with the final score.
		        textview_dialog.setText(getResources().getString(R.string.textview_wrong) + "   " + answer1string + ". " + getResources().getString(R.string.textview_end_score) + " " + scoreint + "!");
		        textviews(textview_dialog, button_font_size);
		        button_dialog_1.setOnClickListener(new OnClickListener(){
		        	@Override
		        	public void onClick(View v) {
		        		dialog.cancel();
		        		finishstartnew();
		        	}
		        });
		        button_dialog_2.setOnClickListener(new OnClickListener(){
		        	@Override
		        	public void onClick(View v) {
		        	 }
		        });
		        button_dialog_3.setOnClickListener(new OnClickListener(){
		        	@Override
		        	public void onClick(View v) {
		        		dialog.cancel();
		        		// homebutton is cleared before leaving, so onPause does not treat the
		        		// switch to Challenge as going to the home screen.
		        		homebutton = false;
		        		startActivity(new Intent(Challenge_time.this, Challenge.class));
		        		finish();
						overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
		        	}
		        });
			}
		 },1*1000);  
	}
	
	/**
	 * Picks two distinct wrong slots, disables and dims them and their copies, then sets
	 * fiftydavor.
	 */
	public void fifty(){
		Random r = new Random();
		firstfifty = r.nextInt(4) + 1;
		secondfifty = r.nextInt(4) + 1;
		// firstfifty ends up different from the correct slot.
		while(firstfifty == positionanswer1){
			firstfifty = r.nextInt(4) + 1;
		}
		// When this loop exits, secondfifty differs from the correct slot. It also differs from
		// firstfifty if the loop ran, otherwise the next loop handles that case.
		while(secondfifty == positionanswer1){
			secondfifty = r.nextInt(4) + 1;
			while(secondfifty == firstfifty){
				secondfifty = r.nextInt(4) + 1;
			}
		}
		// Each pass leaves secondfifty different from the correct slot, and the loop exits only
		// once it also differs from firstfifty. Example: correct = 2 and first = 4 leave 1 or 3
		// for second.
		while(secondfifty == firstfifty){
			secondfifty = r.nextInt(4) + 1;
			while(secondfifty == positionanswer1){
				secondfifty = r.nextInt(4) + 1;
			}
		}
		if (firstfifty == 1){
			answer1.setEnabled(false);
			answer1.startAnimation(fiftyfade);
			answerd1.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					answer1.setAlpha(1/(float) 2);
					answerd1.setAlpha(1/(float) 2);
				}
			},600);
		}
		if (firstfifty == 2){
			answer2.setEnabled(false);
			answer2.startAnimation(fiftyfade);
			answerd2.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					answer2.setAlpha(1/(float) 2);
					answerd2.setAlpha(1/(float) 2);
				}
			},600);
		}
		if (firstfifty == 3){
			answer3.setEnabled(false);
			answer3.startAnimation(fiftyfade);
			answerd3.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					answer3.setAlpha(1/(float) 2);
					answerd3.setAlpha(1/(float) 2);
				}
			},600);
		}
		if (firstfifty == 4){
			answer4.setEnabled(false);
			answer4.startAnimation(fiftyfade);
			answerd4.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					answer4.setAlpha(1/(float) 2);
					answerd4.setAlpha(1/(float) 2);
				}
			},600);
		}
		if (secondfifty == 1){
			answer1.setEnabled(false);
			answer1.startAnimation(fiftyfade);
			answerd1.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					answer1.setAlpha(1/(float) 2);
					answerd1.setAlpha(1/(float) 2);
				}
			},600);
		}
		if (secondfifty == 2){
			answer2.setEnabled(false);
			answer2.startAnimation(fiftyfade);
			answerd2.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					answer2.setAlpha(1/(float) 2);
					answerd2.setAlpha(1/(float) 2);
				}
			},600);
		}
		if (secondfifty == 3){
			answer3.setEnabled(false);
			answer3.startAnimation(fiftyfade);
			answerd3.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					answer3.setAlpha(1/(float) 2);
					answerd3.setAlpha(1/(float) 2);
				}
			},600);
		}
		if (secondfifty == 4){
			answer4.setEnabled(false);
			answer4.startAnimation(fiftyfade);
			answerd4.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					answer4.setAlpha(1/(float) 2);
					answerd4.setAlpha(1/(float) 2);
				}
			},600);
		}
		fiftydavor = true;
	}
	
	/**
	 * The new-question lifeline shows the correct answer in green without changing score or level,
	 * then loads another question at the same level after 1 s.
	 */
	public void newq(){
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		fadein.setDuration(200);
		if (positionanswer1 == 1) {
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1 == 2) {
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1 == 3) {
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1 == 4) {
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startnew();
			}
		},1*1000);	
	}
	
	/**
	 * The audience lifeline opens a dialog showing the correct answer text.
	 */
	public void audience(){
        dialog.setContentView(R.layout.one_button_dialog);
        dialog.show();
        button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
        button_dialog_1.setText(getResources().getString(R.string.ok));
        buttons(button_dialog_1, button_font_size);
        textview_dialog = (TextView) dialog.findViewById(R.id.tv);
        textview_dialog.setText(getResources().getString(R.string.textview_audiencetext) + "    " + answer1string);
        textviews(textview_dialog, button_font_size);
        button_dialog_1.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v) {
					// whitecthisq is only set when OK is pressed, so the counter step in right()
					// or wrong() is skipped for this question.
					whitecthisq = true;
					dialog.cancel();
        	}
        });
	}
	
	/**
	 * Resets level, score and lifelines, then sets isnew so that startnew() starts a new
	 * three-minute timer instead of only loading a question.
	 */
	public void finishstartnew(){
		level = 1;
		scoreint = 0;
		fifty.setClickable(true);
		whitec.setClickable(true);
		newq.setClickable(true);
		fifty.setAlpha(1);
		newq.setAlpha(1);
		whitec.setAlpha(1);
		fiftyused = false;
		whitecused = false;
		newqused = false;
		isnew = true;
		startnew();
	}
	
	/**
	 * Clears the answer copies and fades out the current question, then continues after 600 ms,
	 * matching the fade-out duration set below.
	 */
	public void startnew(){
		answerd1.setBackgroundResource(R.drawable.button_normal);
		answerd2.setBackgroundResource(R.drawable.button_normal);
		answerd3.setBackgroundResource(R.drawable.button_normal);
		answerd4.setBackgroundResource(R.drawable.button_normal);
		question.startAnimation(fadeout);
		question.setVisibility(View.GONE);
		fadeout.setDuration(600);
		answer1.startAnimation(fadeout);
		answer2.startAnimation(fadeout);
		answer3.startAnimation(fadeout);
		answer4.startAnimation(fadeout);
		answerd1.setText("");
		answerd2.setText("");
		answerd3.setText("");
		answerd4.setText("");
		
		// isnew is true only after finishstartnew(), and timer() clears it again.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (isnew == true) {
					timer();
				}
				else {
					defineqacall();
				}
			}
		},600);
	}
	
	@Override
	public void onBackPressed() {
        // Asks for confirmation before leaving; "no" only closes the dialog.
        dialog.setContentView(R.layout.two_button_dialog);
        dialog.show();
        button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
        button_dialog_1.setText(getResources().getString(R.string.no));
        buttons(button_dialog_1, button_font_size);
        button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
        button_dialog_2.setText(getResources().getString(R.string.yes));
        buttons(button_dialog_2, button_font_size);
        textview_dialog = (TextView) dialog.findViewById(R.id.tv);
        textview_dialog.setText(getResources().getString(R.string.textview_leavedialouge));
        textviews(textview_dialog, button_font_size);
        button_dialog_1.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		dialog.cancel();
        	}
        });
        button_dialog_2.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		if(Utils.showAdds(getApplicationContext())){
        			StartAppAd.onBackPressed(Challenge_time.this);
        		}
        		dialog.cancel();
        		// Cleared before starting Challenge, so onPause does not set homereturning or
        		// cancel the timer through the home-button branch.
        		homebutton = false;
        		startActivity(new Intent(Challenge_time.this, Challenge.class));
        		finish();
				overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
        	}
        });
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Only when the inherited homebutton flag is set does pausing cancel the timer and mark
		// the round to be restarted in onResume.
		if(homebutton){
			homereturning = true;
			gametimer.cancel();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancelling keeps onFinish from firing and opening the end dialog after the activity is
		// gone.
		gametimer.cancel();
	}

}
