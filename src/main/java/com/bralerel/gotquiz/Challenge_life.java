/*
 * Runs a "lives" quiz round on Android. Each question is drawn from a local SQLite table by level,
 * and its four answers are shuffled onto four buttons. A tapped answer is confirmed after a short
 * delay. The cycle is defineqacall, then resetandanimate, then onClick arms a delayed check that
 * calls right or wrong, and those call startnew, which fades out and calls defineqacall again.
 * Shared fields carry the round state: the correct button position, level, score, remaining lives
 * and the answers a joker eliminated. When ads are enabled, a per-second counter decides which ad
 * is shown on leaving.
 */
package com.bralerel.gotquiz;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerel.Utils;
import com.bralerel.gotguide.R;
import com.bralerel.gotquiz.util.JSONParser;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses members inherited from Standard, such as prefs, editor, dialog, mainLayout, homebutton, the
 * fadein, fadeout and slide animations, and the buttons and textviews styling helpers.
 */
public class Challenge_life extends Standard implements OnClickListener{
	
	/**
	 * Daemon timer, started only when ads are enabled; the stop-playing button, the back-confirm
	 * button and a completed rewarded video cancel it before leaving.
	 */
	private Timer appTimer;
	/**
	 * Seconds spent on this screen, incremented on the UI thread by appTimer; it stays 0 when ads
	 * are disabled because the timer never starts, and onBackPressed uses it to choose an ad.
	 */
	private int tCount = 0;
	
	/**
	 * Loaded in loadVideoAdd; isAddLoaded turns true only when that load succeeds, and
	 * onBackPressed shows the video only then.
	 */
	StartAppAd rewardedVideo;
	boolean isAddLoaded = false;
	
	/**
	 * Created only when ads are enabled; wrong() shows it at game over behind the same
	 * Utils.showAdds check.
	 */
	private StartAppAd startAppAd;
	
	/**
	 * answer1string always holds the correct answer (column a1), which defineqacall places at
	 * button positionanswer1; the audience joker and the game-over dialog show it. "TMP" is
	 * replaced by the first load in onCreate.
	 */
	String answer1string="TMP",answer2string,answer3string,answer4string,questionstring="",info_verified,counter_name="";
	/**
	 * positionanswer1 is the 1..4 button index showing the correct answer and buttonchosen the
	 * 1..4 index last tapped; level runs 1..12 and is both the question filter and the points a
	 * correct answer earns; livesint counts down from 3.
	 */
	int id,positionanswer1=1,verified,scoreint=0,buttonchosen=1,livesint=3,level=1;
	TextView question,score;
	/**
	 * answerd1..answerd4 mirror the texts of answer1..answer4 once a question has faded in, fade
	 * and dim together with them, and are emptied in startnew.
	 */
	Button joker,answer1,answer2,answer3,answer4,answerd1,answerd2,answerd3,answerd4,newq,whitec,fifty;
	/**
	 * whitecthisq is set when the audience dialog is confirmed and cleared after the answer;
	 * jokerdisplayed tracks whether the joker menu is expanded; fiftydavor marks that the fifty
	 * joker dimmed two answers on the question just played.
	 */
	boolean whitecthisq,newqused,whitecused,fiftyused,jokerdisplayed,fiftydavor;
	/**
	 * firstfifty and secondfifty keep the two positions the fifty joker removed, so
	 * resetandanimate can fade them back in on the next question.
	 */
	int nrquestion, firstfifty=1, secondfifty=1;
	/**
	 * transition animates the joker button background as its menu opens and closes; the heart
	 * transitions mark lost lives, heart3 first.
	 */
	TransitionDrawable transition,heartTransition1,heartTransition2,heartTransition3;
	ImageView heart1,heart2,heart3;
	/**
	 * Delays confirmation so the player can change their mind: each tap cancels the pending
	 * runnable and posts it again for 1500 ms.
	 */
	final Handler answerchangetimehandler=new Handler();
	final Runnable answerchangetimerunnable = new Runnable(){
		public void run(){
			// Compares the tapped position with the position where defineqacall put the correct
			// answer.
			if (buttonchosen==positionanswer1) {
				right();
			} else {
				wrong();
			}
		}
	};
	JSONParser jParser=new JSONParser();
	/**
	 * Fades out eliminated answers and used jokers; alpha 0.5 is set 600 ms later so the dimmed
	 * look stays after the animation.
	 */
	Animation fiftyfade;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, since Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_challenge_life);
		mainLayout=findViewById(R.id.challengelifemainlayout);
		
		standard();
		
		question=(TextView) findViewById(R.id.textView2);
		answer1=(Button) findViewById(R.id.button1);
		answer2=(Button) findViewById(R.id.button2);
		answer3=(Button) findViewById(R.id.button3);
		answer4=(Button) findViewById(R.id.button4);
		answerd1=(Button) findViewById(R.id.button12);
		answerd2=(Button) findViewById(R.id.button22);
		answerd3=(Button) findViewById(R.id.button32);
		answerd4=(Button) findViewById(R.id.button42);
		joker=(Button) findViewById(R.id.joker);
		fifty=(Button) findViewById(R.id.fifty);
		whitec=(Button) findViewById(R.id.audience);
		newq=(Button) findViewById(R.id.newquestion);
		score=(TextView) findViewById(R.id.tv_score);
		
		// These casts expect the joker background and heart images to be TransitionDrawables; any
		// other drawable type throws ClassCastException here.
		transition=(TransitionDrawable) joker.getBackground();
		
		heart1=(ImageView) findViewById(R.id.imageView1);
		heart2=(ImageView) findViewById(R.id.imageView2);
		heart3=(ImageView) findViewById(R.id.imageView3);
		
		heartTransition1=(TransitionDrawable) heart1.getDrawable();
		heartTransition2=(TransitionDrawable) heart2.getDrawable();
		heartTransition3=(TransitionDrawable) heart3.getDrawable();
		
		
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
		
		fiftyfade=AnimationUtils.loadAnimation(this, R.anim.fifty_out);
		
		// The three joker options start hidden; tapping the joker button toggles them in onClick.
		fifty.setVisibility(View.GONE);
		newq.setVisibility(View.GONE);
		whitec.setVisibility(View.GONE);
		
		fifty.setBackgroundResource(R.drawable.button_normal);
		newq.setBackgroundResource(R.drawable.button_normal);
		whitec.setBackgroundResource(R.drawable.button_normal);
		
		// Loads the first question; later questions come through startnew.
		defineqacall();
		// With ads on, the banner shows, the game-over ad is created, the seconds counter starts
		// and a rewarded video starts loading; otherwise only the banner is hidden.
		if (Utils.showAdds(getApplicationContext())) {
			Banner banner = (Banner) findViewById(R.id.activity_challenge_life_banner);
			banner.showBanner();
			startAppAd = new StartAppAd(this);
			startTimer();
			loadVideoAdd();
		}else {
			Banner banner = (Banner) findViewById(R.id.activity_challenge_life_banner);
			banner.hideBanner();
		}
	}
	
	/**
	 * Picks a question of the current level that was not asked recently, fills the question and
	 * the four answer buttons, then calls resetandanimate.
	 */
	public void defineqacall (){
		Random randomgenerator=new Random();
		
		SQLiteDatabase mydb=openOrCreateDatabase("mydb", MODE_PRIVATE, null);
		
		Cursor countCur=mydb.rawQuery("SELECT COUNT(id) FROM questions WHERE `level` = "+ level,null);
		countCur.moveToFirst();
		
		// qcount must be positive: Random.nextInt(0) in the draw below throws
		// IllegalArgumentException for a level without questions.
		int qcount = countCur.getInt(0);
		
		countCur.close();

		// recently asked question numbers of this level, kept in the preferences
		ArrayList<Integer> lastnrdq=new ArrayList<Integer>();

		// The history has qcount-5 slots, and missing slots read as 0, which no drawn number
		// matches; with 20 questions, 15 recent ones are excluded and the draw picks among the
		// other 5. With 5 or fewer questions the loops do nothing and any question can repeat.
		for (int i = 1; i <= qcount-5; i++) {
			lastnrdq.add(prefs.getInt("ndq_l"+level+"nr"+i, 0));
		}

		// Redraws from 1..qcount until the number is outside the history; this ends because at
		// most qcount-5 numbers are in it.
		do {
			nrquestion=randomgenerator.nextInt(qcount)+1;
		} while(lastnrdq.contains(nrquestion));

		// Prepending and writing back only the first qcount-5 entries drops the oldest number, so
		// the history is a sliding window of the latest questions of this level.
		lastnrdq.add(0, nrquestion);

		for (int i = 1; i <= qcount-5; i++) {
			editor.putInt("ndq_l"+level+"nr"+i, lastnrdq.get(i-1));
			editor.commit();
		}

		// Reads the row with the drawn number; if several rows matched, the last row's values
		// would remain after the loop.
		Cursor c=mydb.rawQuery("SELECT * FROM `questions` WHERE `level` = "+ level+" AND `number` = "+nrquestion ,null);
		
		int answ1track=c.getColumnIndex("a1");
		int answ2track=c.getColumnIndex("a2");
		int answ3track=c.getColumnIndex("a3");
		int answ4track=c.getColumnIndex("a4");
		int questiontrack=c.getColumnIndex("question");
		int verifiedtrack=c.getColumnIndex("verified");
		int info_verifiedtrack=c.getColumnIndex("info_verified");
    	int idtrack=c.getColumnIndex("id");
    	
    	c.moveToFirst();
		if (c!=null) {
			do {
				answer1string=c.getString(answ1track);
				answer2string=c.getString(answ2track);
				answer3string=c.getString(answ3track);
				answer4string=c.getString(answ4track);
		    	questionstring=c.getString(questiontrack);
		    	verified=c.getInt(verifiedtrack);
		    	info_verified=c.getString(info_verifiedtrack);
		    	id=c.getInt(idtrack);
			} while (c.moveToNext());
		}
		c.close();
		if (mydb!=null) {
			mydb.close();
		}

		
		// The correct text a1 goes to button positionanswer1 and the text meant for that button
		// moves to answer1, so each of the four texts lands on exactly one button. Example:
		// position 3 puts a1 on answer3 and a3 on answer1.
		positionanswer1=randomgenerator.nextInt(4)+1;
		
		if (positionanswer1==1) {
			answer1.setText(answer1string);
			answer4.setText(answer4string);
		}
		if (positionanswer1==2) {
			answer2.setText(answer1string);
			answer1.setText(answer2string);
		}
		if (positionanswer1==3) {
			answer3.setText(answer1string);
			answer1.setText(answer3string);
		}
		if (positionanswer1==4) {
			answer4.setText(answer1string);
			answer1.setText(answer4string);
		}
		
		// A coin flip decides whether the two remaining buttons swap texts; for position 3 these
		// are answer2 and answer4, receiving a4 and a2, or a2 and a4.
		if (randomgenerator.nextInt(2)+1==2) {
			if (positionanswer1==1) {
				answer2.setText(answer3string);
				answer3.setText(answer2string);
			}
			if (positionanswer1==2) {
				answer3.setText(answer4string);
				answer4.setText(answer3string);
			}
			if (positionanswer1==3) {
				answer2.setText(answer4string);
				answer4.setText(answer2string);
			}
			if (positionanswer1==4) {
				answer2.setText(answer3string);
				answer3.setText(answer2string);
			}
		} else {
			if (positionanswer1==1) {
				answer2.setText(answer2string);
				answer3.setText(answer3string);
			}
			if (positionanswer1==2) {
				answer3.setText(answer3string);
				answer4.setText(answer4string);
			}
			if (positionanswer1==3) {
				answer2.setText(answer2string);
				answer4.setText(answer4string);
			}
			if (positionanswer1==4) {
				answer2.setText(answer2string);
				answer3.setText(answer3string);
			}
		}
		question.setText(questionstring);
		resetandanimate();
	}
	
	/**
	 * Clears the colours and dimming left by the last question, updates the score, fades the new
	 * question in and collapses the joker menu if it is open.
	 */
	public void resetandanimate(){
		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);
		answer1.setAlpha(1F);
		answer2.setAlpha(1F);
		answer3.setAlpha(1F);
		answer4.setAlpha(1F);
		answerd1.setAlpha(1F);
		answerd2.setAlpha(1F);
		answerd3.setAlpha(1F);
		answerd4.setAlpha(1F);
		score.setText(getResources().getString(R.string.textview_score)+" "+scoreint);
		
		question.startAnimation(fadein);
		question.setVisibility(View.VISIBLE);
		// right(), wrong() and newq() shorten the shared fadein to 200 ms for their flashes, so it
		// is set back to 1500 ms for the answers' fade-in.
		fadein.setDuration(1500);
		answer1.startAnimation(fadein);
		answer2.startAnimation(fadein);
		answer3.startAnimation(fadein);
		answer4.startAnimation(fadein);
		// The two companion buttons dimmed by the previous fifty joker are faded back in once,
		// then the flag is cleared.
		Animation fiftyfadein=AnimationUtils.loadAnimation(this, R.anim.fifty_in);
		if (fiftydavor) {
			if (firstfifty==1) {
				answerd1.startAnimation(fiftyfadein);
			}
			if (firstfifty==2) {
				answerd2.startAnimation(fiftyfadein);
			}
			if (firstfifty==3) {
				answerd3.startAnimation(fiftyfadein);
			}
			if (firstfifty==4) {
				answerd4.startAnimation(fiftyfadein);
			}
			if (secondfifty==1) {
				answerd1.startAnimation(fiftyfadein);
			}
			if (secondfifty==2) {
				answerd2.startAnimation(fiftyfadein);
			}
			if (secondfifty==3) {
				answerd3.startAnimation(fiftyfadein);
			}
			if (secondfifty==4) {
				answerd4.startAnimation(fiftyfadein);
			}
			fiftydavor=false;
		}

		if (jokerdisplayed==true) {
			fifty.startAnimation(slideouttop);
			newq.startAnimation(slideouttop);
			whitec.startAnimation(slideouttop);
			transition.reverseTransition(200);
			fifty.setVisibility(View.GONE);
			newq.setVisibility(View.GONE);
			whitec.setVisibility(View.GONE);
			jokerdisplayed=false;
		}
		// Answers become tappable only after the 1500 ms fade-in, and the companion buttons copy
		// the texts then, after defineqacall has placed them.
		Handler aleiereset=new Handler();
		aleiereset.postDelayed(new Runnable() {
			@Override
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
		}, 1500);
	}

	@Override
	public void onClick(View v) {
		// Every tap, a joker tap included, clears the yellow highlight and cancels any pending
		// confirmation, so only the last answer tapped within 1500 ms counts.
		answer1.clearAnimation();
		answer2.clearAnimation();
		answer3.clearAnimation();
		answer4.clearAnimation();
		
		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);
		
		answerchangetimehandler.removeCallbacks(answerchangetimerunnable);
		
		if (v==answer1) {
			answer1.setBackgroundResource(R.drawable.button_yellow);
			answer1.startAnimation(fadein);
			buttonchosen=1;
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v==answer2) {
			answer2.setBackgroundResource(R.drawable.button_yellow);
			answer2.startAnimation(fadein);
			buttonchosen=2;
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v==answer3) {
			answer3.setBackgroundResource(R.drawable.button_yellow);
			answer3.startAnimation(fadein);
			buttonchosen=3;
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v==answer4) {
			answer4.setBackgroundResource(R.drawable.button_yellow);
			answer4.startAnimation(fadein);
			buttonchosen=4;
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v==joker) {
			if (!jokerdisplayed) {
				fifty.setVisibility(View.VISIBLE);
				newq.setVisibility(View.VISIBLE);
				whitec.setVisibility(View.VISIBLE);
				transition.startTransition(200);
				fifty.startAnimation(slideintop);
				newq.startAnimation(slideintop);
				whitec.startAnimation(slideintop);
				jokerdisplayed=true;
			} else {
				fifty.startAnimation(slideouttop);
				newq.startAnimation(slideouttop);
				whitec.startAnimation(slideouttop);
				transition.reverseTransition(200);
				fifty.setVisibility(View.GONE);
				newq.setVisibility(View.GONE);
				whitec.setVisibility(View.GONE);
				jokerdisplayed=false;
			}
		}
		// Each joker becomes unclickable at once and dims after its 600 ms fade; only
		// finishstartnew makes it clickable again, so each joker works once per run.
		if (v==fifty) {
			fifty.setClickable(false);
			fifty.startAnimation(fiftyfade);
			Handler disablejoker=new Handler();
			disablejoker.postDelayed(new Runnable() {
				@Override
				public void run() {
					fifty.setAlpha(0.5F);
				}
			}, 600);
			fiftyused=true;
			fifty();
		}
		if (v==newq) {
			newq.setClickable(false);
			newq.startAnimation(fiftyfade);
			Handler disablejoker=new Handler();
			disablejoker.postDelayed(new Runnable() {
				@Override
				public void run() {
					newq.setAlpha(0.5F);
				}
			}, 600);
			newqused=true;
			newq();
		}
		if (v==whitec) {
			whitec.setClickable(false);
			whitec.startAnimation(fiftyfade);
			Handler disablejoker=new Handler();
			disablejoker.postDelayed(new Runnable() {
				@Override
				public void run() {
					whitec.setAlpha(0.5F);
				}
			}, 600);
			whitecused=true;
			audience();
		}
	}
	
	/**
	 * Locks the answers, shows the correct one in green and adds the current level to the score
	 * before raising it. Example: correct answers at levels 1, 2 and 3 give 1+2+3 = 6 points;
	 * after level 12 the level wraps back to 1.
	 */
	public void right(){
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		
		fadein.setDuration(200);
		if (positionanswer1==1) {
			answerd1.setBackgroundResource(R.drawable.button_yellow);
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1==2) {
			answerd2.setBackgroundResource(R.drawable.button_yellow);
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1==3) {
			answerd3.setBackgroundResource(R.drawable.button_yellow);
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1==4) {
			answerd4.setBackgroundResource(R.drawable.button_yellow);
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}
		scoreint=scoreint+level;
		level++;
		if (level==13) {
			level=1;
		}
		

		// While whitecthisq is set, counter_name and isOnline are skipped; the flag is cleared
		// either way so it covers only one question.
		if (!whitecthisq) {
			counter_name="correct_counter";
			if (!counter_name.equals("")) {
				isOnline();
			}
		}
		
		whitecthisq=false;
		// The next question starts after 1 s so the green highlight stays visible.
		Handler y=new Handler();
		y.postDelayed(new Runnable() {
			@Override
			public void run() {
				startnew();
			}
		}, 1000);
	}
	
	/**
	 * Marks the tapped answer red and the correct one green, costs one life and resets the level
	 * to 1 while the score is kept.
	 */
	public void wrong(){
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		Vibrator vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(200);
		fadein.setDuration(200);
		if (buttonchosen==1) {
			answerd1.setBackgroundResource(R.drawable.button_yellow);
			answer1.setBackgroundResource(R.drawable.button_red);
			answer1.startAnimation(fadein);
		}
		if (buttonchosen==2) {
			answerd2.setBackgroundResource(R.drawable.button_yellow);
			answer2.setBackgroundResource(R.drawable.button_red);
			answer2.startAnimation(fadein);
		}
		if (buttonchosen==3) {
			answerd3.setBackgroundResource(R.drawable.button_yellow);
			answer3.setBackgroundResource(R.drawable.button_red);
			answer3.startAnimation(fadein);
		}
		if (buttonchosen==4) {
			answerd4.setBackgroundResource(R.drawable.button_yellow);
			answer4.setBackgroundResource(R.drawable.button_red);
			answer4.startAnimation(fadein);
		}
		
		// wrong() only runs when buttonchosen differs from positionanswer1, so the red and green
		// marks land on different buttons.
		if (positionanswer1==1) {
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1==2) {
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1==3) {
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1==4) {
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}		
		livesint--;
		level=1;
		// Lives 2, 1 and 0 fade heart3, heart2 and heart1 respectively, one heart per lost life.
		if (livesint==2) {
			heartTransition3.startTransition(200);
		}
		if (livesint==1) {
			heartTransition2.startTransition(200);
		}
		if (livesint==0) {
			heartTransition1.startTransition(200);
		}

		if (!whitecthisq) {
			counter_name="wrong_counter";
			if (!counter_name.equals("")) {
				isOnline();
			}
		}
		whitecthisq=false;
		// At zero lives a game-over dialog appears after 1 s with the correct answer and final
		// score; otherwise the next question follows after 1 s.
		if (livesint==0) {
			Handler y=new Handler();
			y.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (Utils.showAdds(getApplicationContext()))startAppAd.showAd();
					dialog.setContentView(R.layout.three_button_dialog);
					dialog.show();
					button_dialog_1=(Button)dialog.findViewById(R.id.button1);
					button_dialog_1.setText(getResources().getString(R.string.button_playagain));
					buttons(button_dialog_1, button_font_size);
					button_dialog_2=(Button)dialog.findViewById(R.id.button2);
					button_dialog_2.setText(getResources().getString(R.string.button_leaderboard));
					buttons(button_dialog_2, button_font_size);
					button_dialog_3=(Button)dialog.findViewById(R.id.button3);
					button_dialog_3.setText(getResources().getString(R.string.button_stopplaying));
					buttons(button_dialog_3, button_font_size);
					textview_dialog=(TextView)dialog.findViewById(R.id.tv);
					textview_dialog.setText(getResources().getString(R.string.textview_wrong)+"   "+answer1string+". "+getResources().getString(R.string.textview_end_score)+" "+scoreint+"!");
					textviews(textview_dialog, button_font_size);
					button_dialog_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							// Play again goes through finishstartnew, which resets lives, level,
							// score and jokers before loading a question.
							finishstartnew();
						}
					});
					button_dialog_2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
					});
					button_dialog_3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (appTimer != null) appTimer.cancel();
							dialog.cancel();
							homebutton=false;
							// Stop playing returns to Challenge and finishes this activity,
							// clearing homebutton first as onBackPressed does.
							startActivity(new Intent (Challenge_life.this,Challenge.class));
							finish();
							overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
						}
					});
				}
			}, 1000);
		}else {
			Handler y=new Handler();
			y.postDelayed(new Runnable() {
				@Override
				public void run() {
					startnew();
				}
			}, 1000);
		}
	}
	
	/**
	 * Returns true only when ConnectivityManager has active network info that is connected; a null
	 * result counts as offline.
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
	 * Picks two distinct wrong positions, disables those answers and dims them together with their
	 * companion buttons.
	 */
	public void fifty(){
		Random random=new Random();
		firstfifty=random.nextInt(4)+1;
		secondfifty=random.nextInt(4)+1;
		
		// firstfifty ends up differing from the correct position; the last loop exits only when
		// secondfifty differs from firstfifty, and its inner loop has just made it differ from the
		// correct one. Example: correct 2, first draws 2 then 4, second draws 4 then 1, giving
		// positions 4 and 1.
		while (!(firstfifty != positionanswer1)) {
			firstfifty=random.nextInt(4)+1;
		}
		while (!(secondfifty != positionanswer1)) {
			secondfifty=random.nextInt(4)+1;
			while (!(secondfifty != firstfifty)) {
				secondfifty=random.nextInt(4)+1;
			}
		}
		while (!(secondfifty != firstfifty)) {
			secondfifty=random.nextInt(4)+1;
			while (!(secondfifty != positionanswer1)) {
				secondfifty=random.nextInt(4)+1;
			}
		}
		
		if (firstfifty==1) {
			answer1.setEnabled(false);
			answer1.startAnimation(fiftyfade);
			answerd1.startAnimation(fiftyfade);
			Handler h=new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					answer1.setAlpha(0.5F);
					answerd1.setAlpha(0.5F);
				}
			}, 600);
		}
		if (firstfifty==2) {
			answer2.setEnabled(false);
			answer2.startAnimation(fiftyfade);
			answerd2.startAnimation(fiftyfade);
			Handler h=new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					answer2.setAlpha(0.5F);
					answerd2.setAlpha(0.5F);
				}
			}, 600);
		} 
		if (firstfifty==3) {
			answer3.setEnabled(false);
			answer3.startAnimation(fiftyfade);
			answerd3.startAnimation(fiftyfade);
			Handler h=new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					answer3.setAlpha(0.5F);
					answerd3.setAlpha(0.5F);
				}
			}, 600);
		} 
		if (firstfifty==4) {
			answer4.setEnabled(false);
			answer4.startAnimation(fiftyfade);
			answerd4.startAnimation(fiftyfade);
			Handler h=new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					answer4.setAlpha(0.5F);
					answerd4.setAlpha(0.5F);
				}
			}, 600);
		}
		if (secondfifty==1) {
			answer1.setEnabled(false);
			answer1.startAnimation(fiftyfade);
			answerd1.startAnimation(fiftyfade);
			Handler h=new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					answer1.setAlpha(0.5F);
					answerd1.setAlpha(0.5F);
				}
			}, 600);
		}
		if (secondfifty==2) {
			answer2.setEnabled(false);
			answer2.startAnimation(fiftyfade);
			answerd2.startAnimation(fiftyfade);
			Handler h=new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					answer2.setAlpha(0.5F);
					answerd2.setAlpha(0.5F);
				}
			}, 600);
		} 
		if (secondfifty==3) {
			answer3.setEnabled(false);
			answer3.startAnimation(fiftyfade);
			answerd3.startAnimation(fiftyfade);
			Handler h=new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					answer3.setAlpha(0.5F);
					answerd3.setAlpha(0.5F);
				}
			}, 600);
		} 
		if (secondfifty==4) {
			answer4.setEnabled(false);
			answer4.startAnimation(fiftyfade);
			answerd4.startAnimation(fiftyfade);
			Handler h=new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					answer4.setAlpha(0.5F);
					answerd4.setAlpha(0.5F);
				}
			}, 600);
		}
		// Tells resetandanimate to fade the two dimmed companion buttons back in on the next
		// question.
		fiftydavor=true;
	}
	
	/**
	 * Skip joker: shows the correct answer and moves to a new question after 1 s, leaving score,
	 * level and lives unchanged.
	 */
	public void newq(){
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		fadein.setDuration(200);
		if (positionanswer1==1) {
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1==2) {
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1==3) {
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1==4) {
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}		
		Handler y=new Handler();
		y.postDelayed(new Runnable() {
			@Override
			public void run() {
				startnew();
			}
		}, 1000);
	}
	
	/**
	 * Audience joker: shows the correct answer text in a one-button dialog; pressing OK sets
	 * whitecthisq for this question.
	 */
	public void audience(){
		dialog.setContentView(R.layout.one_button_dialog);
		dialog.show();
		button_dialog_1=(Button)dialog.findViewById(R.id.button1);
		button_dialog_1.setText(getResources().getString(R.string.ok));
		buttons(button_dialog_1, button_font_size);
		textview_dialog=(TextView)dialog.findViewById(R.id.tv);
		textview_dialog.setText(getResources().getString(R.string.textview_audiencetext)+"    "+answer1string);
		textviews(textview_dialog, button_font_size);
		button_dialog_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				whitecthisq=true;
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Starts a fresh run: level 1, three lives, score 0, hearts restored and all three jokers
	 * clickable again.
	 */
	public void finishstartnew(){
		level=1;
		heartTransition3.reverseTransition(200);
		heartTransition2.reverseTransition(200);
		heartTransition1.reverseTransition(200);
		livesint=3;
		scoreint=0;
		fifty.setClickable(true);
		whitec.setClickable(true);
		newq.setClickable(true);
		// Makes the jokers fully opaque again for the new run.
		fifty.setAlpha(1F);
		newq.setAlpha(1F);
		whitec.setAlpha(1F);
		startnew();
	}
	
	/**
	 * Clears the companion highlights and texts, fades the question out over 600 ms and loads the
	 * next one when the fade ends.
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

		Handler y=new Handler();
		y.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				defineqacall();
			}
		}, 600);
	}
	
	/**
	 * Asks for confirmation before leaving; "no" only closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		dialog.setContentView(R.layout.two_button_dialog);
		dialog.show();
		button_dialog_1=(Button)dialog.findViewById(R.id.button1);
		button_dialog_1.setText(getResources().getString(R.string.no));
		buttons(button_dialog_1, button_font_size);
		button_dialog_2=(Button)dialog.findViewById(R.id.button2);
		button_dialog_2.setText(getResources().getString(R.string.yes));
		buttons(button_dialog_2, button_font_size);
		textview_dialog=(TextView)dialog.findViewById(R.id.tv);
		textview_dialog.setText(getResources().getString(R.string.textview_leavedialouge));
		textviews(textview_dialog, button_font_size);
		button_dialog_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		button_dialog_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// which ad is shown depends on the seconds spent in this screen
				if (tCount > 5 && tCount < 100) {
					// Example: leaving after 30 s shows the back-press ad, after 150 s the
					// rewarded video if it loaded; at 5 s or less, or exactly 100 s, no ad is
					// shown.
					StartAppAd.onBackPressed(Challenge_life.this);
				} else if (tCount > 100 && isAddLoaded) {
					rewardedVideo.showAd();
				}
				tCount = 0;
				if (appTimer != null) appTimer.cancel();
				dialog.cancel();
				homebutton=false;
				startActivity(new Intent (Challenge_life.this,Challenge.class));
				finish();
				overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
			}
		});
	}
	/**
	 * The first tick comes after 1 s; the increment is posted to the UI thread so tCount only
	 * changes there.
	 */
	private void startTimer() {
		appTimer = new Timer(true);
		appTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Challenge_life.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tCount++;
					}
				});
			}
		}, 1000, 1000);
	}
	/**
	 * When the rewarded video completes, the timer is cancelled and this activity finishes; a
	 * failed load leaves isAddLoaded false, so the video is never shown.
	 */
	private void loadVideoAdd() {
		rewardedVideo = new StartAppAd(this);
		rewardedVideo.setVideoListener(new VideoListener() {
			@Override
			public void onVideoCompleted() {
				if (appTimer != null) appTimer.cancel();
				finish();
			}
		});
		rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				isAddLoaded = true;
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
			}
		});
	}
}
