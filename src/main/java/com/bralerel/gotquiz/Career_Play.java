/*
 * Runs one career-mode quiz game. Each round loads a random question of the current level (1 to
 * 12) from the local SQLite table questions, places the correct answer (column a1) on one of four
 * buttons at random, and judges the last button tapped 1.5 seconds after the tap. A correct answer
 * adds the level to the faction's stored points, may raise the faction's stored level, and moves
 * on to the next step. After step 12, or after a wrong answer, a dialog lets the player restart at
 * level 1 or leave for the Career screen. Control loops through defineqacall, resetandanimate,
 * onClick, the delayed judging runnable, right or wrong, startnew and back to defineqacall,
 * sharing positionanswer1, buttonchosen, level and the answer strings. Three jokers remove two
 * wrong answers, skip to a new question of the same level, or show the correct answer, and with
 * ads on a one-second timer picks which ad a wrong answer brings.
 */
package com.bralerel.gotquiz;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class Career_Play extends Standard implements OnClickListener {
	Animation fiftyfade;
	TextView question, levelprogresstext;
	/**
	 * answer1string always holds column a1, the correct answer. It is the text placed on button
	 * positionanswer1, and the wrong-answer and audience dialogs show it.
	 */
	String answer1string = "TMP", answer2string = "", answer3string = "",
			answer4string = "", questionstring = "", info_verified;
	Button answer1, answer2, answer3, answer4, answerd1, answerd2, answerd3,
			answerd4, joker, fifty, whitec, newq;
	/**
	 * positionanswer1 is the button (1 to 4) showing the correct answer, and buttonchosen is the
	 * last answer tapped. firstfifty and secondfifty are the two positions the fifty joker
	 * removed. level is the question step, 1 to 12, and reaches 13 only after the twelfth correct
	 * answer. faction is the suffix of the points and level preference keys.
	 */
	int positionanswer1 = 1, firstfifty = 1, secondfifty = 1,
			faction = 1, level = 1, pointsearned = 0,
			streak = 0,  verified, buttonchosen = 1,
			questionId;
	/**
	 * Background of the joker button; startTransition and reverseTransition switch it as the joker
	 * row opens and closes.
	 */
	TransitionDrawable transition;
	ProgressBar levelbar;
	JSONParser jParser = new JSONParser();
	String[] tmp1;
	String counter_name = "";
	/**
	 * levelbarint is the target the progress runnable moves levelbar toward, ten units per level
	 * already cleared: level 4 gives 30.
	 */
	int nrquestion, levelbarint = 0;
	/**
	 * fiftydavor is set by fifty and cleared by resetandanimate once the removed answers are faded
	 * back in. whitecthisq marks that the audience joker's dialog was confirmed on this question,
	 * which keeps right and wrong from setting a counter; both clear it after each answer.
	 */
	boolean fiftydavor = false, whitecused = false, fiftyused = false,newqused = false, jokerdisplayed = false,
 			whitecthisq = false;
	/**
	 * Created only when ads are enabled, so it stays null otherwise; end and showAdd check for
	 * that before cancelling.
	 */
	Timer appTimer;
	Activity activity;
	/**
	 * Seconds counted by the timer since it last started, read and reset by showAdd. It is changed
	 * only on the UI thread.
	 */
	int tCount = 0;
	StartAppAd rewardedVideo;
	/**
	 * isAddLoaded turns true once the rewarded video has loaded and is never reset here.
	 * isAddShown is raised by showAdd and makes onBackPressed do nothing until play again or
	 * report clears it.
	 */
	boolean isAddLoaded = false;
	boolean isAddShown = false;
	/**
	 * Seconds on the ad timer after which the rewarded video is shown instead of an interstitial
	 */
	private int V_TIME = 120;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Android requires window features to be requested before setContentView; the opposite
		// order throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_career_play);
		activity = this;
		mainLayout = findViewById(R.id.careerplaymainlayout);
		standard();

		// Default faction 1 when none is stored; the value selects which points and level keys
		// right reads and writes.
		faction = prefs.getInt("faction", 1);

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
		levelbar = (ProgressBar) findViewById(R.id.progressBar1);
		levelprogresstext = (TextView) findViewById(R.id.textView3);

		// The cast requires the joker's background in the layout to be a TransitionDrawable; any
		// other drawable type throws ClassCastException here.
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
		textviews(levelprogresstext, button_font_size);

		fiftyfade = AnimationUtils.loadAnimation(this, R.anim.fifty_out);

		// The three jokers stay hidden until the joker button opens them.
		fifty.setVisibility(View.GONE);
		newq.setVisibility(View.GONE);
		whitec.setVisibility(View.GONE);

		fifty.setBackgroundResource(R.drawable.button_normal);
		newq.setBackgroundResource(R.drawable.button_normal);
		whitec.setBackgroundResource(R.drawable.button_normal);

		// Loads and shows the first question at level 1 before the ad setup, so the quiz appears
		// whether or not ads are shown.
		defineqacall();
		
		Banner banner = ((Banner) findViewById(R.id.activity_career_play_banner));
		// With ads off, neither the timer nor the rewarded video is created, so appTimer and
		// rewardedVideo stay null and isAddLoaded stays false.
		if(!Utils.showAdds(getApplicationContext()))
		{
			banner.hideBanner();	
			banner.setVisibility(View.GONE);
    	}
		else {
			banner.showBanner();
			startTimer();
			loadVideoAdd();
			startAppAd = new StartAppAd(this);
		}
	}
	private StartAppAd startAppAd ;

	/**
	 * Starts loading a rewarded video. Only a successful load sets isAddLoaded, so after a failed
	 * load showAdd never shows the video.
	 */
	private void loadVideoAdd() {
		rewardedVideo = new StartAppAd(this);
		rewardedVideo.setVideoListener(new VideoListener() {
			public void onVideoCompleted() {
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

	// Counts the seconds since the last ad was shown
	private void startTimer() {
		// A daemon timer whose first tick comes after one second and then every second. Each tick
		// posts the increment to the UI thread, the thread on which showAdd reads and resets
		// tCount. Each call makes a new Timer; showAdd cancels the running one before play again
		// or report calls this again.
		appTimer = new Timer(true);
		appTimer.scheduleAtFixedRate(new TimerTask() { 
	        public void run() 
	        {
	        	activity.runOnUiThread(new Runnable() {
					
					
					@Override
					public void run() {
						tCount++;
					}
				});
	        }
	    }, 1000, 1000);		
	}
	
	/**
	 * Picks the next question of the current level and lays out its answers. Question numbers are
	 * drawn from 1 to the count of rows at this level, so the rows of a level are expected to be
	 * numbered 1 to that count. A level with no rows makes nextInt throw IllegalArgumentException.
	 */
	public void defineqacall() {
		Random random = new Random();
		SQLiteDatabase mydb = this.openOrCreateDatabase("mydb", MODE_PRIVATE,
				null);
		Cursor countCur = mydb.rawQuery("SELECT COUNT(id) FROM questions WHERE `level` = "+level, null);
		countCur.moveToFirst();
		int questionCount = countCur.getInt(0);
		countCur.close();
		// Recently asked questions of this level, which are not picked again
		ArrayList<Integer> ndq = new ArrayList<Integer>();
		// The history holds questionCount minus 5 slots, each defaulting to 0, which matches no
		// question number. With five or fewer questions the history is empty and any question may
		// come. At most questionCount minus 5 numbers are excluded, so at least five remain and
		// the draw below ends.
		for (int x = 1; x <= (questionCount-5); x++) {
			ndq.add(prefs.getInt("ndq_l" + level + "nr" + x, 0));
		}

		boolean inlist = true;
		// Redraws until the number is outside the history. With 20 questions and 15 remembered
		// numbers, each draw succeeds with a chance of at least 5 in 20.
		while (inlist) {
			inlist = true;
			nrquestion = random.nextInt(questionCount) + 1;
			inlist = ndq.contains(nrquestion);
		}

		// Putting the new number at the front and writing back only the first questionCount minus
		// 5 entries drops the oldest one. With 8 questions and history [3, 7, 1], drawing 5 stores
		// [5, 3, 7].
		ndq.add(0, nrquestion);
		for (int x = 1; x <= (questionCount-5); x++) {
			
			editor.putInt("ndq_l" + level + "nr" + x,
					ndq.get(x - 1));
			editor.commit();
		}

		// If more than one row matches, the loop below leaves the values of the last one.
		Cursor cur = mydb.rawQuery("SELECT * FROM `questions` WHERE `level` = "+level+" AND `number` = " + nrquestion,
				null);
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
				questionId = cur.getInt(idIndex);
			} while (cur.moveToNext());
		}

		cur.close();
		if (mydb != null) {
			mydb.close();
		}
		// Places a1 on button positionanswer1 and moves the text that slot would hold to button 1;
		// position 1 instead sets button 4 directly. For example, positionanswer1 = 3 puts a1 on
		// button 3 and a3 on button 1.
		positionanswer1 = random.nextInt(4) + 1;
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

		// A second coin flip fills the two buttons still empty either in column order or swapped.
		// With positionanswer1 = 3, a roll of 2 gives a4 on button 2 and a2 on button 4, and a
		// roll of 1 gives a2 and a4. With positionanswer1 = 1, button 4 always holds a4, so only
		// buttons 2 and 3 trade.
		int answerposition = random.nextInt(2) + 1;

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

		} else {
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
	 * Shows a freshly placed question. It restores colours and full alpha, fades everything in
	 * over 1.5 seconds, and enables the answers only after that, so answers disabled by right,
	 * wrong or newq take no taps during the fade-in.
	 */
	public void resetandanimate() {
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

		question.startAnimation(fadein);
		question.setVisibility(View.VISIBLE);
		fadein.setDuration(1500);
		answer1.startAnimation(fadein);
		answer2.startAnimation(fadein);
		answer3.startAnimation(fadein);
		answer4.startAnimation(fadein);
		Animation fiftyon = AnimationUtils.loadAnimation(this, R.anim.fifty_in);
		// Fades in again the two answer copies that the last fifty joker dimmed; their alpha was
		// already set back to 1 above.
		if (fiftydavor) {
			if (firstfifty == 1) {
				answerd1.startAnimation(fiftyon);
			}
			if (firstfifty == 2) {
				answerd2.startAnimation(fiftyon);
			}
			if (firstfifty == 3) {
				answerd3.startAnimation(fiftyon);
			}
			if (firstfifty == 4) {
				answerd4.startAnimation(fiftyon);
			}
			if (secondfifty == 1) {
				answerd1.startAnimation(fiftyon);
			}
			if (secondfifty == 2) {
				answerd2.startAnimation(fiftyon);
			}
			if (secondfifty == 3) {
				answerd3.startAnimation(fiftyon);
			}
			if (secondfifty == 4) {
				answerd4.startAnimation(fiftyon);
			}
			fiftydavor = false;
		}
		// Level 1 gives a target of 0 and level 12 a target of 110; the runnable walks the bar
		// there step by step.
		levelbarint = (level * 10) - 10;
		progressbarhandler.postDelayed(progressbarrunnable, 14);

		levelprogresstext.setText(getResources().getString(R.string.career_play_textview_progresbar) + " "
				+ level + "/12");
		// Closes the joker row if it was left open, so each new question starts with it shut.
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
		Handler handler = new Handler();
		// After the fade-in, the answerd buttons copy the texts now on the four answer buttons.
		handler.postDelayed(new Runnable() {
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

	/**
	 * Answer taps only highlight the choice. Removing the pending runnable before posting a new
	 * one means a tap on another answer within 1.5 seconds replaces the choice, and only the last
	 * one is judged. Joker taps open or close the joker row, or spend one joker.
	 */
	@Override
	public void onClick(View v) {
		answer1.clearAnimation();
		answer2.clearAnimation();
		answer3.clearAnimation();
		answer4.clearAnimation();
		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);
		answerchangetimehandler.removeCallbacks(answerchangetimerunnable);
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
		// Opening shows the three jokers before sliding them in; closing slides them out and hides
		// them.
		if (v == joker) {
			if (jokerdisplayed == false) {
				fifty.setVisibility(View.VISIBLE);
				newq.setVisibility(View.VISIBLE);
				whitec.setVisibility(View.VISIBLE);
   				transition.startTransition(200);
	   			fifty.startAnimation(slideintop);
	   			newq.startAnimation(slideintop);
	   			whitec.startAnimation(slideintop);
				jokerdisplayed = true;
			} else {
				fifty.startAnimation(slideouttop);
				newq.startAnimation(slideouttop);
				whitec.startAnimation(slideouttop);
				transition.reverseTransition(200);
				newq.setVisibility(View.GONE);
				whitec.setVisibility(View.GONE);
				fifty.setVisibility(View.GONE);
				jokerdisplayed = false;
			}
		}
		// Each joker is spent once per game: it stops taking clicks and is dimmed to half alpha
		// 600 ms later, until finishstartnew restores it.
		if (v == fifty) {
			fifty.setClickable(false);
			fifty.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					fifty.setAlpha(0.5F);
				}
			}, 600);
			fiftyused = true;
			fifty();

		}
		if (v == newq) {
			newq.setClickable(false);
			newq.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					newq.setAlpha(0.5F);
				}
			}, 600);
			newqused = true;
			newq();

		}
		if (v == whitec) {
			whitec.setClickable(false);
			whitec.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					whitec.setAlpha(0.5F);
				}
			}, 600);
			whitecused = true;
			audience();
		}

	}

	final Handler answerchangetimehandler = new Handler();
	/**
	 * Runs 1.5 seconds after the last answer tap and judges it by comparing the tapped button with
	 * the position of a1.
	 */
	final Runnable answerchangetimerunnable = new Runnable() {
		public void run() {
			if (buttonchosen == positionanswer1) {
				right();
			}

			else {
				wrong();
			}
		}
	};

	/**
	 * Marks the correct button, adds the current level to the faction's points and advances one
	 * step. Points grow by 1 for step 1 up to 12 for step 12, so a full run of twelve adds 78.
	 */
	public void right() {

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
		int points = prefs.getInt("points" + faction, 0) + level;
		editor.putInt("points" + faction, points);
		editor.commit();
		// No counter is set when the audience joker was confirmed on this question.
		if (whitecthisq == false) {

			counter_name = "correct_counter";
			if (!counter_name.equals("")) {
				isOnline();
			}
		}
		whitecthisq = false;
		// The faction's stored level rises when points reach 780 times that level, which is ten
		// full runs' worth: at stored level 2 the threshold is 1560. It stops at R.integer.levels,
		// and one correct answer raises it by at most one.
		if (points >= (prefs.getInt("level" + faction, 1) * 10) * 78) {
			if (prefs.getInt("level" + faction, 1) < getResources().getInteger(R.integer.levels)) {
				editor.putInt("level" + faction,
						(prefs.getInt("level" + faction, 1)) + 1);
				editor.commit();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.career_play_toast_levelup),
						Toast.LENGTH_SHORT).show();
			}
		}

		// level 13 means all twelve steps were answered. The bar is then filled to 120, and a
		// dialog offers a new run from level 1 (finishstartnew) or leaving (end). streak counts
		// completed runs since the last wrong answer.
		level++;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (level != 13) {
					startnew();
				}
				if (level == 13) {
					streak++;
					levelbarint = (level * 10) - 10;
					progressbarhandler.postDelayed(progressbarrunnable, 14);
					dialog.setContentView(R.layout.two_button_dialog);
					dialog.show();
					button_dialog_1 = (Button) dialog
							.findViewById(R.id.button1);
					button_dialog_1.setText(getResources().getString(R.string.yes));
					buttons(button_dialog_1, button_font_size);
					button_dialog_2 = (Button) dialog
							.findViewById(R.id.button2);
					button_dialog_2.setText(getResources().getString(R.string.no));
					buttons(button_dialog_2, button_font_size);
					textview_dialog = (TextView) dialog.findViewById(R.id.tv);
					textview_dialog.setText(getResources().getString(
							R.string.career_play_textview_endoflevel12));
					textviews(textview_dialog, button_font_size);
					button_dialog_1.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							dialog.cancel();
							finishstartnew();
						}
					});
					button_dialog_2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							end();
						}
					});
				}

			}
		}, 1000);
	}

	/**
	 * Marks the tapped answer red and the correct one green, vibrates for 200 ms and, 100 ms
	 * later, opens the game-over dialog naming the correct answer. level stays as it was until
	 * play again or report leads to finishstartnew.
	 */
	public void wrong() {
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		fadein.setDuration(200);
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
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

		// A wrong answer ends the run of completed games that right counts in streak.
		streak = 0;
		if (whitecthisq == false) {
			counter_name = "wrong_counter";
			if (!counter_name.equals("")) {
				isOnline();
			}
		}
		whitecthisq = false;
		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			public void run() {
				// showAdd sets isAddShown and stops the timer. Play again and report clear the
				// flag and, with ads on, restart the timer; stop leaves the screen.
				showAdd();
				dialog.setContentView(R.layout.three_button_dialog);
				button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
				button_dialog_1.setText(getResources().getString(R.string.button_playagain));
				buttons(button_dialog_1, button_font_size);
				button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
				button_dialog_2.setText(getResources().getString(R.string.button_report_question));
				buttons(button_dialog_2, button_font_size);
				button_dialog_3 = (Button) dialog.findViewById(R.id.button3);
				button_dialog_3.setText(getResources().getString(R.string.button_stopplaying));
				buttons(button_dialog_3, button_font_size);
				textview_dialog = (TextView) dialog.findViewById(R.id.tv);
				textview_dialog.setText(getResources().getString(R.string.textview_wrong) 
						+ "    " + answer1string);
				textviews(textview_dialog, button_font_size);
				button_dialog_1.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						isAddShown = false;
						if(Utils.showAdds(getApplicationContext())) startTimer();
						dialog.cancel();
						finishstartnew();
					}
				});
				button_dialog_2.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						isAddShown = false;
						if(Utils.showAdds(getApplicationContext())) startTimer();
						dialog.cancel();
						report();
					}
				});
				button_dialog_3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						end();
					}
				});
				dialog.show();
			}
		}, 100);

	}

	/**
	 * For a question marked verified, the player gets the stored explanation instead of a report,
	 * or a stock text when that explanation is empty. Otherwise the report is acknowledged with a
	 * toast. Both paths end in a new game from level 1.
	 */
	public void report() {
		if (verified == 1) {
			dialog.setContentView(R.layout.one_button_dialog);
			dialog.show();
			button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
			button_dialog_1.setText("OK");
			buttons(button_dialog_1, button_font_size);
			textview_dialog = (TextView) dialog.findViewById(R.id.tv);
			textview_dialog.setText(info_verified);
			if (info_verified.equals("")) textview_dialog.setText(getResources().getString(R.string.this_q_aint_wrong));
			textviews(textview_dialog, button_font_size);
			button_dialog_1.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					dialog.cancel();
					finishstartnew();
				}
			});
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.report_thanks), Toast.LENGTH_SHORT).show();
			counter_name = "reported_counter";
			if (!counter_name.equals("")) {
				isOnline();
			}
			finishstartnew();
		}
	}

	/**
	 * Returns true only when an active network exists and is connected. getActiveNetworkInfo
	 * returns null when there is no active network, and that counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Chooses two different positions, neither of them the correct one, and dims those answers.
	 * The loops reroll until both rules hold. With positionanswer1 = 2, a first roll of 2 is
	 * redrawn to, say, 4. A second roll of 4 equals it and is redrawn, and a redraw of 2 is
	 * rejected by the inner loop until 1 comes, leaving answers 2 and 3 to pick from.
	 */
	public void fifty() {
		Random random = new Random();
		firstfifty = random.nextInt(4) + 1;
		secondfifty = random.nextInt(4) + 1;
		while (firstfifty == positionanswer1)
			firstfifty = random.nextInt(4) + 1;
		while (secondfifty == positionanswer1) {
			secondfifty = random.nextInt(4) + 1;
			while (secondfifty == firstfifty)
				secondfifty = random.nextInt(4) + 1;
		}
		while (secondfifty == firstfifty) {
			secondfifty = random.nextInt(4) + 1;
			while (secondfifty == positionanswer1)
				secondfifty = random.nextInt(4) + 1;
		}
		// A removed answer is disabled at once and set to half alpha after 600 ms together with
		// its answerd copy; resetandanimate restores both for the next question.
		if (firstfifty == 1) {
			answer1.setEnabled(false);
			answer1.startAnimation(fiftyfade);
			answerd1.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					answer1.setAlpha(0.5F);
					answerd1.setAlpha(0.5F);
				}
			}, 600);
		}
		if (firstfifty == 2) {
			answer2.setEnabled(false);
			answer2.startAnimation(fiftyfade);
			answerd2.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					answer2.setAlpha(0.5F);
					answerd2.setAlpha(0.5F);
				}
			}, 600);
		}
		if (firstfifty == 3) {
			answer3.setEnabled(false);
			answer3.startAnimation(fiftyfade);
			answerd3.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					answer3.setAlpha(0.5F);
					answerd3.setAlpha(0.5F);
				}
			}, 600);
		}
		if (firstfifty == 4) {
			answer4.setEnabled(false);
			answer4.startAnimation(fiftyfade);
			answerd4.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					answer4.setAlpha(0.5F);
					answerd4.setAlpha(0.5F);
				}
			}, 600);
		}
		if (secondfifty == 1) {
			answer1.setEnabled(false);
			answer1.startAnimation(fiftyfade);
			answerd1.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					answer1.setAlpha(0.5F);
					answerd1.setAlpha(0.5F);
				}
			}, 600);
		}
		if (secondfifty == 2) {
			answer2.setEnabled(false);
			answer2.startAnimation(fiftyfade);
			answerd2.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					answer2.setAlpha(0.5F);
					answerd2.setAlpha(0.5F);
				}
			}, 600);
		}
		if (secondfifty == 3) {
			answer3.setEnabled(false);
			answer3.startAnimation(fiftyfade);
			answerd3.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					answer3.setAlpha(0.5F);
					answerd3.setAlpha(0.5F);
				}
			}, 600);
		}
		if (secondfifty == 4) {
			answer4.setEnabled(false);
			answer4.startAnimation(fiftyfade);
			answerd4.startAnimation(fiftyfade);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					answer4.setAlpha(0.5F);
					answerd4.setAlpha(0.5F);
				}
			}, 600);
		}
		fiftydavor = true;
	}

	/**
	 * Skips the current question: it shows the correct answer in green, then after one second
	 * loads another of the same level without changing level or points.
	 */
	public void newq() {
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
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startnew();
			}
		}, 1000);
	}

	/**
	 * Shows the correct answer in a dialog. Only tapping OK sets whitecthisq, and the answer
	 * buttons stay enabled, so the player still has to answer the question.
	 */
	public void audience() {
		dialog.setContentView(R.layout.one_button_dialog);
		dialog.show();
		button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
		button_dialog_1.setText(getResources().getString(R.string.ok));
		buttons(button_dialog_1, button_font_size);
		textview_dialog = (TextView) dialog.findViewById(R.id.tv);
		textview_dialog.setText(getResources().getString(

		R.string.textview_audiencetext)
				+ " " + answer1string);
		textviews(textview_dialog, button_font_size);
		button_dialog_1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				whitecthisq = true;
				dialog.cancel();
			}

		});
	}

	final Handler progressbarhandler = new Handler();
	/**
	 * Moves levelbar one unit at a time toward levelbarint, 25 ms per step upward and 2 ms per
	 * step downward, and stops posting itself once the two are equal. Rising from 30 to 40 takes
	 * about 250 ms; dropping from 120 to 0 after a new game takes about 240 ms.
	 */
	final Runnable progressbarrunnable = new Runnable() {

		public void run() {
			if (levelbar.getProgress() < levelbarint) {
				levelbar.incrementProgressBy(1);
				levelbar.invalidate();
				progressbarhandler.postDelayed(progressbarrunnable, 25);
			}
			if (levelbar.getProgress() > levelbarint) {
				levelbar.setProgress(levelbar.getProgress() - 1);
				levelbar.invalidate();
				progressbarhandler.postDelayed(progressbarrunnable, 2);
			}
		}
	};

	/**
	 * Starts a new game at level 1 with all three jokers usable again; streak is kept.
	 */
	public void finishstartnew() {
		level = 1;
		fifty.setClickable(true);
		whitec.setClickable(true);
		newq.setClickable(true);
		fifty.setAlpha(1F);
		newq.setAlpha(1F);
		whitec.setAlpha(1F);
		fiftyused = false;
		whitecused = false;
		newqused = false;
		startnew();
	}

	/**
	 * Fades the question out, clears the answerd copies and loads the next question after 600 ms,
	 * matching the fade-out duration set here. level is not changed here.
	 */
	public void startnew() {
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
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				defineqacall();
			}
		}, 600);

	}

	/**
	 * Never calls the default back handling, so back never closes the screen directly. It asks
	 * whether to leave, and end runs on yes; while isAddShown is set, back does nothing at all.
	 * Here button 1 is no and button 2 is yes, the reverse of the end-of-level dialog.
	 */
	@Override
	public void onBackPressed() {
		if(!isAddShown)
		{
			Log.e("Career_Play", "Is Dialog Visisible : " +dialog.isShowing());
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

			button_dialog_1.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					dialog.cancel();
				}
			});

			button_dialog_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					end();
				}
			});
		}
	}

	/**
	 * Leaves for the Career screen and cancels the ad timer so its thread stops ticking.
	 */
	public void end() {
		if(appTimer!=null)
			appTimer.cancel();
		homebutton = false;
		startActivity(new Intent(Career_Play.this, Career.class));
		finish();
		overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
	}

	// Shows an interstitial or, after a longer time, the rewarded video
	private void showAdd() {
		// isAddShown is set even when no ad appears. An ad appears only from 6 to 119 seconds
		// after the timer started, or above 120 seconds with a loaded video. At exactly 120
		// seconds, at 5 or fewer, or above 120 without a loaded video, nothing shows. In every
		// case the count is then reset and the timer stopped.
		isAddShown = true;	
		if(tCount>5 && tCount<V_TIME)
		{
			StartAppAd.onBackPressed(this);			
		}else if(tCount>V_TIME&& isAddLoaded){
			rewardedVideo.showAd();
		}
		tCount = 0;
		if(appTimer!=null)
			appTimer.cancel();
	}

}
