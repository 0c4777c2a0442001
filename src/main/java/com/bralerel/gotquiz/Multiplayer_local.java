/*
 * Runs a pass-and-play quiz for two to five players on one device, moved forward by a chain of
 * dialogs and delayed callbacks rather than by a loop. onCreate asks for the player count, namedia
 * collects names, and choose3qs draws three question numbers per level. Each player then answers
 * those same three in turn through defineqa, onClick and the delayed right or wrong evaluation.
 * bothfollow updates scores and ranks after each answer and decides what comes next: the same
 * player continues, the next player gets a standings dialog, a new level starts, or ende shows the
 * final result after level 12. All game state lives in the activity's fields, so these callbacks
 * depend on running in this order.
 */
package com.bralerel.gotquiz;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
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

import java.util.Random;

/**
 * The shared dialog, the fadein animation, mainLayout, the font helpers and button_font_size are
 * inherited. Every dialog and animation here reuses them, so changing one, such as fadein's
 * duration, affects the steps that run after it.
 */
public class Multiplayer_local extends Standard implements View.OnClickListener {

	/**
	 * answerd1 to answerd4 mirror answer1 to answer4 by index. Once a question has faded in they
	 * receive a copy of the answer texts, and during feedback the one at the chosen or correct
	 * index turns yellow.
	 */
	Button answer1, answer2, answer3, answer4, plus, min, answerd1, answerd2,
			answerd3, answerd4;
	TextView headline, question, score, position, pltv;
	ProgressBar levelbar;
	/**
	 * Evaluates a choice 1.5 s after the last tap. onClick cancels and reposts it each time, so a
	 * player can change their choice until the delay runs out.
	 */
	final Handler answerchangetimehandler = new Handler();
	final Runnable answerchangetimerunnable = new Runnable() {
		public void run() {
			if (choosenright == true) {
				right();
			} else {
				wrong();
			}
		}
	};

	/**
	 * positionanswer1 is the button index (1 to 4) that holds the correct answer a1, and
	 * answerchoosen is the index last tapped. nrquestion is the number column of the question on
	 * screen, and nrfrage1 to nrfrage3 are the three numbers drawn for the current level.
	 */
	int positionanswer1, answerchoosen = 0, nrquestion = 1, id,
			nrfrage1, nrfrage2, nrfrage3;
	String player1name, player2name, player3name, player4name, player5name;
	boolean choosenright = false;
	String counter_name = "";
	/**
	 * Set to true once all players have finished a level. startnew then draws new questions
	 * instead of showing the next of the same three.
	 */
	boolean gnew = false;
	JSONParser jParser = new JSONParser();

	/**
	 * level runs from 1 to 12 and is also the number of points for a right answer. playersturn is
	 * 1-based, threecounter counts the current player's question from 1 to 3, and each rank field
	 * holds a player's place after bothfollow. Players past numberplayers keep a score of 0 but
	 * still take part in ranking.
	 */
	int level = 1, numberplayers = 2, playersturn = 1, rangplayer1 = 1, 
			rangplayer2 = 1, rangplayer3 = 1, rangplayer4 = 1, 
			rangplayer5 = 1, scoreplayer1 = 0, scoreplayer2 = 0, 
			scoreplayer3 = 0, scoreplayer4 = 0, scoreplayer5 = 0,
			threecounter = 1;
	
	private StartAppAd startAppAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Verknüpfung mit der activity_multiplayer_local.xml Datei
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_multiplayer_local);

		mainLayout = findViewById(R.id.multiplayerlocalmainlayout);

		standard(); // Funktion der standard activity

		// Verknüpfung mit den Bestandteilen der activity_multiplayer_local.xml Datei
		headline = (TextView) findViewById(R.id.textView5);
		question = (TextView) findViewById(R.id.textView2);
		answer1 = (Button) findViewById(R.id.button1);
		answer2 = (Button) findViewById(R.id.button2);
		answer3 = (Button) findViewById(R.id.button3);
		answer4 = (Button) findViewById(R.id.button4);
		answerd1 = (Button) findViewById(R.id.button12);
		answerd2 = (Button) findViewById(R.id.button22);
		answerd3 = (Button) findViewById(R.id.button32);
		answerd4 = (Button) findViewById(R.id.button42);
		score = (TextView) findViewById(R.id.textView3);
		position = (TextView) findViewById(R.id.textView4);

		headlines(headline, button_font_size);
		buttons(answer1, button_font_size);
		buttons(answer2, button_font_size);
		buttons(answer3, button_font_size);
		buttons(answer4, button_font_size);
		buttons(answerd1, button_font_size);
		buttons(answerd2, button_font_size);
		buttons(answerd3, button_font_size);
		buttons(answerd4, button_font_size);

		// The first dialog picks the player count. Because numberplayers starts at the minimum of
		// 2, the minus button starts disabled and dimmed.
		dialog.setContentView(R.layout.local_player_dialog);
		dialog.show();
		final Button button = (Button) dialog
				.findViewById(R.id.button1);
		pltv = (TextView) dialog.findViewById(R.id.textView1);
		plus = (Button) dialog.findViewById(R.id.button2);
		min = (Button) dialog.findViewById(R.id.button3);
		// mutate gives each button its own drawable state, so the setAlpha calls below dim only
		// this button and not other views that share the same background drawable.
		plus.getBackground().mutate();
		min.getBackground().mutate();
		button.setText(getResources().getString(
				R.string.multiplayer_local_textview_done));
		buttons(button, button_font_size);
		TextView tv = (TextView) dialog.findViewById(R.id.tv);
		tv.setText(getResources().getString(R.string.multiplayer_local_textview_howmanypl));
		textviews(tv, button_font_size);

		min.setEnabled(false);
		min.getBackground().setAlpha(150);

		// Closing this dialog leads straight to the name dialog, with numberplayers at whatever
		// plus and minus left it.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				namedia();
			}
		});
		plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				min.setEnabled(true);
				min.getBackground().setAlpha(255);
				numberplayers++;
				pltv.setText(Integer.toString(numberplayers));
				// Keeps numberplayers between 2 and 5: plus disables itself at 5, minus at 2, and
				// each re-enables the other. For example, one tap of plus from 2 gives 3 and
				// enables minus; two more taps reach 5 and disable plus.
				if (numberplayers >= 5) {
					plus.setEnabled(false);
					plus.getBackground().setAlpha(150);
				}
			}
		});
		min.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				plus.setEnabled(true);
				plus.getBackground().setAlpha(255);
				numberplayers--;
				pltv.setText(Integer.toString(numberplayers));
				if (numberplayers <= 2) {
					min.setEnabled(false);
					min.getBackground().setAlpha(150);
				}
			}
		});
		
		// Whether the banner is shown depends on Utils.showAdds, and startAppAd is created only
		// when ads are on. startnew and end check the same flag before using it.
		boolean showads = Utils.showAdds(getApplicationContext());
		if (!showads) {
			Banner banner = (Banner) findViewById(R.id.activity_multiplayer_local_banner);
			banner.hideBanner();
		} else {
			Banner banner = (Banner) findViewById(R.id.activity_multiplayer_local_banner);
			banner.showBanner();
			// DisplayAdd Vars
			startAppAd = new StartAppAd(this);
		}
	}

	/**
	 * Reuses the shared dialog to show one name field per player. Fields past numberplayers are
	 * hidden but still read, so those players get default names.
	 */
	public void namedia() {
		dialog.setContentView(R.layout.local_name_chose_dialog);
		dialog.show();
		final Button button = (Button) dialog.findViewById(R.id.button1);
		final TextView tv3 = (TextView) dialog.findViewById(R.id.editText1);
		final TextView tv2 = (TextView) dialog.findViewById(R.id.editText2);
		final TextView tv4 = (TextView) dialog.findViewById(R.id.editText3);
		final TextView tv1 = (TextView) dialog.findViewById(R.id.editText4);
		final TextView tv5 = (TextView) dialog.findViewById(R.id.editText5);

		// Fields are tied to players by these variables, not by id order: player 1 is editText4
		// and player 3 is editText1. They are hidden from the highest player down, so with 3
		// players only tv4 and tv5 are hidden.
		if (numberplayers < 5) {
			tv5.setVisibility(View.GONE);
		}
		if (numberplayers < 4) {
			tv4.setVisibility(View.GONE);
		}
		if (numberplayers < 3) {
			tv3.setVisibility(View.GONE);
		}

		final String playerstring = getResources().getString(R.string.multiplayer_local_textview_player);
		tv1.setHint(playerstring + " 1");
		tv2.setHint(playerstring + " 2");
		tv3.setHint(playerstring + " 3");
		tv4.setHint(playerstring + " 4");
		tv5.setHint(playerstring + " 5");

		button.setText(getResources().getString(R.string.ok));
		buttons(button, button_font_size);
		TextView tv = (TextView) dialog.findViewById(R.id.tv);
		tv.setText(getResources().getString(R.string.multiplayer_local_textview_givenamesplx));
		textviews(tv, button_font_size);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				player1name = tv1.getText().toString();
				player2name = tv2.getText().toString();
				player3name = tv3.getText().toString();
				player4name = tv4.getText().toString();
				player5name = tv5.getText().toString();

				// matches("") is true only for an empty string, so a blank field gets the player
				// string followed by the player's number. A name made only of spaces is kept as
				// typed.
				if (player1name.matches("")) {
					player1name = playerstring + " 1";
				}
				if (player2name.matches("")) {
					player2name = playerstring + " 2";
				}
				if (player3name.matches("")) {
					player3name = playerstring + " 3";
				}
				if (player4name.matches("")) {
					player4name = playerstring + " 4";
				}
				if (player5name.matches("")) {
					player5name = playerstring + " 5";
				}

				// Questions are drawn only after all names are known, and choose3qs ends by
				// showing the first question.
				choose3qs();
			}
		});
	}

	/**
	 * Counts the questions stored for the current level and draws three distinct numbers in
	 * 1..count, which every player answers during this level. The retry loops need at least three
	 * questions at the level to end. defineqa finds a row only if the level's number column covers
	 * 1..count. For example, with count 5 the draw could be 2, 5, 1.
	 */
	public void choose3qs() {
		Random r = new Random();
		int counter = 1;
		SQLiteDatabase mydatabase = openOrCreateDatabase("mydb",
				MODE_PRIVATE, null);
		Cursor resultSet = mydatabase
				.rawQuery(
						"SELECT COUNT(id) FROM questions WHERE `level` = "
								+ level, null);
		resultSet.moveToFirst();
		counter = resultSet.getInt(0);
		resultSet.close();
		nrfrage1 = r.nextInt(counter) + 1;
		do {
			nrfrage2 = r.nextInt(counter) + 1;
		} while (nrfrage1 == nrfrage2);
		do {
			nrfrage3 = r.nextInt(counter) + 1;
		} while (nrfrage1 == nrfrage3 | nrfrage2 == nrfrage3);
		if (mydatabase != null) {
			mydatabase.close();
		}
		// Clearing gnew here keeps the following startnew calls within these three questions until
		// bothfollow ends the level.
		gnew = false;
		defineqa();
	}

	/**
	 * Shows the current player's header, loads the question that threecounter picks from the
	 * database, and places its four answers on random buttons. The buttons are enabled only after
	 * the fade-in.
	 */
	public void defineqa() {
		Random r = new Random();

		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);
		// Alpha 1 is fully opaque, which restores the buttons whatever state the previous question
		// left them in.
		answer1.setAlpha(1);
		answer2.setAlpha(1);
		answer3.setAlpha(1);
		answer4.setAlpha(1);
		answerd1.setAlpha(1);
		answerd2.setAlpha(1);
		answerd3.setAlpha(1);
		answerd4.setAlpha(1);

		score = (TextView) findViewById(R.id.textView3);
		position = (TextView) findViewById(R.id.textView4);

		// Only the branch matching playersturn runs. It shows that player's name, score and rank
		// out of numberplayers, for example "2/3".
		if (playersturn == 1) {
			headline.setText(player1name);
			score.setText("Score: " + scoreplayer1);
			position.setText(getResources().getString(
					R.string.multiplayer_local_textview_position)
					+ ": "
					+ rangplayer1 + "/" + numberplayers);
		}
		if (playersturn == 2) {
			headline.setText(player2name);
			score.setText("Score: " + scoreplayer2);
			position.setText(getResources().getString(
					R.string.multiplayer_local_textview_position)
					+ ": "
					+ rangplayer2 + "/" + numberplayers);
		}
		if (playersturn == 3) {
			headline.setText(player3name);
			score.setText("Score: " + scoreplayer3);
			position.setText(getResources().getString(
					R.string.multiplayer_local_textview_position)
					+ ": "
					+ rangplayer3 + "/" + numberplayers);
		}
		if (playersturn == 4) {
			headline.setText(player4name);
			score.setText("Score: " + scoreplayer4);
			position.setText(getResources().getString(
					R.string.multiplayer_local_textview_position)
					+ ": "
					+ rangplayer4 + "/" + numberplayers);
		}
		if (playersturn == 5) {
			headline.setText(player5name);
			score.setText("Score: " + scoreplayer5);
			position.setText(getResources().getString(
					R.string.multiplayer_local_textview_position)
					+ ": "
					+ rangplayer5 + "/" + numberplayers);
		}

		// threecounter picks which of the level's three numbers is shown, so every player sees
		// nrfrage1, then nrfrage2, then nrfrage3 in the same order.
		if (threecounter == 1) {
			nrquestion = nrfrage1;
		}
		if (threecounter == 2) {
			nrquestion = nrfrage2;
		}
		if (threecounter == 3) {
			nrquestion = nrfrage3;
		}

		String stringquestion = "", stringanswer1 = "", stringanswer2 = "", stringanswer3 = "", stringanswer4 = "";

		// Datanbank Aufruf
		SQLiteDatabase mydatabase = openOrCreateDatabase("mydb",
				MODE_PRIVATE, null);
		// level and nrquestion are ints, so the concatenated SQL contains only numbers. If several
		// rows match, the loop leaves the values of the last one.
		Cursor resultSet = mydatabase.rawQuery(
				"SELECT * FROM `questions` WHERE `level` = " + level
						+ " AND `number` = " + (nrquestion), null);
		int indexa1 = resultSet.getColumnIndex("a1");
		int indexa2 = resultSet.getColumnIndex("a2");
		int indexa3 = resultSet.getColumnIndex("a3");
		int indexa4 = resultSet.getColumnIndex("a4");
		int indexquestion = resultSet.getColumnIndex("question");
		int indexid = resultSet.getColumnIndex("id");
		resultSet.moveToFirst();
		if (resultSet != null) {
			do {
				stringanswer1 = resultSet.getString(indexa1);
				stringanswer2 = resultSet.getString(indexa2);
				stringanswer3 = resultSet.getString(indexa3);
				stringanswer4 = resultSet.getString(indexa4);
				stringquestion = resultSet.getString(indexquestion);
				id = resultSet.getInt(indexid);
			} while (resultSet.moveToNext());
		}
		resultSet.close();
		if (mydatabase != null) {
			mydatabase.close();
		}

		// Column a1 is always the correct answer. It goes to a random button, positionanswer1, and
		// the answer stored for that slot moves to button 1. For example, positionanswer1 = 3 puts
		// a1 on button 3 and a3 on button 1.
		positionanswer1 = r.nextInt(4) + 1;
		if (positionanswer1 == 1) {
			answer1.setText(stringanswer1);
			answer4.setText(stringanswer4);
		}
		if (positionanswer1 == 2) {
			answer2.setText(stringanswer1);
			answer1.setText(stringanswer2);
		}
		if (positionanswer1 == 3) {
			answer3.setText(stringanswer1);
			answer1.setText(stringanswer3);
		}
		if (positionanswer1 == 4) {
			answer4.setText(stringanswer1);
			answer1.setText(stringanswer4);
		}

		// A coin flip decides whether the two remaining answers keep their order or swap.
		// Continuing the example, a result of 2 gives the buttons a3, a4, a1, a2, and a result of
		// 1 gives a3, a2, a1, a4.
		if ((r.nextInt(2) + 1) == 2) {
			if (positionanswer1 == 1) {
				answer2.setText(stringanswer3);
				answer3.setText(stringanswer2);
			}
			if (positionanswer1 == 2) {
				answer3.setText(stringanswer4);
				answer4.setText(stringanswer3);
			}
			if (positionanswer1 == 3) {
				answer2.setText(stringanswer4);
				answer4.setText(stringanswer2);
			}
			if (positionanswer1 == 4) {
				answer2.setText(stringanswer3);
				answer3.setText(stringanswer2);
			}
		} else {
			if (positionanswer1 == 1) {
				answer2.setText(stringanswer2);
				answer3.setText(stringanswer3);
			}
			if (positionanswer1 == 2) {
				answer3.setText(stringanswer3);
				answer4.setText(stringanswer4);
			}
			if (positionanswer1 == 3) {
				answer2.setText(stringanswer2);
				answer4.setText(stringanswer4);
			}
			if (positionanswer1 == 4) {
				answer2.setText(stringanswer2);
				answer3.setText(stringanswer3);
			}
		}

		question.setText(stringquestion);

		// fadein's duration is shared, and right and wrong shorten it to 200 ms, so it must be set
		// back to 1500 here before the next question fades in. The flash in onClick uses whatever
		// duration is current.
		fadein.setDuration(1500);
		question.startAnimation(fadein);
		question.setVisibility(TextView.VISIBLE);
		answer1.startAnimation(fadein);
		answer2.startAnimation(fadein);
		answer3.startAnimation(fadein);
		answer4.startAnimation(fadein);

		// After the 1.5 s fade-in the buttons become tappable again, since right and wrong
		// disabled them. answerd1 to answerd4 then copy the texts now on answer1 to answer4.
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
		}, 1500);
	}

	/**
	 * Handles a tap on one of the four answer buttons. It clears earlier highlights, marks the
	 * tapped button yellow and records whether its index equals positionanswer1. It then restarts
	 * the 1.5 s timer, so only the last tap within that time is scored.
	 */
	public void onClick(View v) {

		answer1.clearAnimation();
		answer2.clearAnimation();
		answer3.clearAnimation();
		answer4.clearAnimation();

		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);

		// Without this, an earlier tap's pending evaluation would still run and the question would
		// be scored twice.
		answerchangetimehandler.removeCallbacks(answerchangetimerunnable);

		if (v == answer1) {
			answer1.setBackgroundResource(R.drawable.button_yellow);
			answerchoosen = 1;
			if (positionanswer1 == 1) {
				choosenright = true;
			} else {
				choosenright = false;
			}

			answer1.startAnimation(fadein);

			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v == answer2) {
			answer2.setBackgroundResource(R.drawable.button_yellow);
			answerchoosen = 2;

			answer2.startAnimation(fadein);
			if (positionanswer1 == 2) {
				choosenright = true;
			} else {
				choosenright = false;
			}
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v == answer3) {
			answer3.setBackgroundResource(R.drawable.button_yellow);
			answerchoosen = 3;

			answer3.startAnimation(fadein);
			if (positionanswer1 == 3) {
				choosenright = true;
			} else {
				choosenright = false;
			}
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v == answer4) {
			answer4.setBackgroundResource(R.drawable.button_yellow);
			answerchoosen = 4;

			answer4.startAnimation(fadein);
			if (positionanswer1 == 4) {
				choosenright = true;
			} else {
				choosenright = false;
			}
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
	}

	/**
	 * Locks the buttons, flashes the correct button green, adds level to the current player's
	 * score and hands on to bothfollow. For example, a right answer at level 4 adds 4 points. With
	 * three questions per level over 12 levels, a player can reach at most 3 × 78 = 234.
	 */
	public void right() {
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);

		// A short 200 ms flash gives quick feedback; defineqa restores 1500 ms for the next
		// question.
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

		counter_name = "correct_counter";

		if (!counter_name.equals(""))
			if (isOnline())
				;

		if (playersturn == 1) {
			scoreplayer1 = scoreplayer1 + level;
		}
		if (playersturn == 2) {
			scoreplayer2 = scoreplayer2 + level;
		}
		if (playersturn == 3) {
			scoreplayer3 = scoreplayer3 + level;
		}
		if (playersturn == 4) {
			scoreplayer4 = scoreplayer4 + level;
		}
		if (playersturn == 5) {
			scoreplayer5 = scoreplayer5 + level;
		}
		bothfollow();
	}

	/**
	 * Locks the buttons, vibrates for 200 ms, and shows the tapped button red and the correct one
	 * green, leaving the score unchanged before bothfollow. The two indices always differ here,
	 * because choosenright is false only when answerchoosen is not positionanswer1.
	 */
	public void wrong() {
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);

		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);

		fadein.setDuration(200);

		if (answerchoosen == 1) {
			answerd1.setBackgroundResource(R.drawable.button_yellow);
			answer1.setBackgroundResource(R.drawable.button_red);
			answer1.startAnimation(fadein);
		}
		if (answerchoosen == 2) {
			answerd2.setBackgroundResource(R.drawable.button_yellow);
			answer2.setBackgroundResource(R.drawable.button_red);
			answer2.startAnimation(fadein);
		}
		if (answerchoosen == 3) {
			answerd3.setBackgroundResource(R.drawable.button_yellow);
			answer3.setBackgroundResource(R.drawable.button_red);
			answer3.startAnimation(fadein);
		}
		if (answerchoosen == 4) {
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

		counter_name = "wrong_counter";

		if (!counter_name.equals(""))
			if (isOnline())
				;
		bothfollow();
	}

	/**
	 * Recomputes all five ranks from scratch, then moves the game on. Each player starts at rank 1
	 * and moves down one place for every player ahead. A lower-numbered player counts as ahead
	 * when its score is >=, a higher-numbered one only when >, so ties go to the lower number and
	 * ranks are always 1 to 5 with no repeats. For example, scores 3, 5, 3 give player 2 rank 1,
	 * player 1 rank 2 and player 3 rank 3.
	 */
	public void bothfollow() {
		rangplayer1 = 1;
		rangplayer2 = 1;
		rangplayer3 = 1;
		rangplayer4 = 1;
		rangplayer5 = 1;

		if (scoreplayer5 > scoreplayer1) {
			rangplayer1++;
		}
		if (scoreplayer4 > scoreplayer1) {
			rangplayer1++;
		}
		if (scoreplayer3 > scoreplayer1) {
			rangplayer1++;
		}
		if (scoreplayer2 > scoreplayer1) {
			rangplayer1++;
		}

		if (scoreplayer5 > scoreplayer2) {
			rangplayer2++;
		}
		if (scoreplayer4 > scoreplayer2) {
			rangplayer2++;
		}
		if (scoreplayer3 > scoreplayer2) {
			rangplayer2++;
		}
		if (scoreplayer1 >= scoreplayer2) {
			rangplayer2++;
		}

		if (scoreplayer5 > scoreplayer3) {
			rangplayer3++;
		}
		if (scoreplayer4 > scoreplayer3) {
			rangplayer3++;
		}
		if (scoreplayer1 >= scoreplayer3) {
			rangplayer3++;
		}
		if (scoreplayer2 >= scoreplayer3) {
			rangplayer3++;
		}

		if (scoreplayer5 > scoreplayer4) {
			rangplayer4++;
		}
		if (scoreplayer1 >= scoreplayer4) {
			rangplayer4++;
		}
		if (scoreplayer3 >= scoreplayer4) {
			rangplayer4++;
		}
		if (scoreplayer2 >= scoreplayer4) {
			rangplayer4++;
		}

		// Unused players are numbered after all active ones and keep a score of 0. Every active
		// score is >= 0, so each active player counts as ahead of them. The unused players
		// therefore always take the places after numberplayers, which lets the dialogs hide those
		// rows.
		if (scoreplayer1 >= scoreplayer5) {
			rangplayer5++;
		}
		if (scoreplayer4 >= scoreplayer5) {
			rangplayer5++;
		}
		if (scoreplayer3 >= scoreplayer5) {
			rangplayer5++;
		}
		if (scoreplayer2 >= scoreplayer5) {
			rangplayer5++;
		}

		// A player answers three questions in a row, with weitern3 pausing between them. After the
		// third, the turn passes on; after the last player, the level rises and playersturn
		// returns to 1. With 3 players that is 9 answers per level. Reaching level 13 means 12
		// levels are done, and ende replaces the standings dialog.
		if (threecounter != 3) {
			threecounter++;
			weitern3();
		} else {
			playersturn++;
			threecounter = 1;

			if (playersturn > numberplayers) {
				gnew = true;
				level++;
				playersturn = 1;

				if (level == 13) {
					ende();
				} else {
					dialog();
				}
			} else {
				dialog();
			}
		}
	}

	/**
	 * Shows the standings between turns in the shared dialog and names the player who takes over.
	 * Its OK button calls startnew, which loads the next question, or a new level when gnew is
	 * set.
	 */
	public void dialog() {
		dialog.setContentView(R.layout.local_standings_dialog);
		dialog.show();
		final Button button = (Button) dialog.findViewById(R.id.button1);
		final TextView textView1 = (TextView) dialog
				.findViewById(R.id.textView1);
		final TextView textView2 = (TextView) dialog
				.findViewById(R.id.textView2);
		final TextView textView3 = (TextView) dialog
				.findViewById(R.id.textView3);
		final TextView textView4 = (TextView) dialog
				.findViewById(R.id.textView4);
		final TextView textView5 = (TextView) dialog
				.findViewById(R.id.textView5);

		// The hidden rows are the slots of ranks past numberplayers: textView5 holds rank 5,
		// textView3 rank 4 and textView1 rank 3. With 3 players, only textView5 and textView3 are
		// hidden.
		if (numberplayers < 5) {
			textView5.setVisibility(View.GONE);
		}
		if (numberplayers < 4) {
			textView3.setVisibility(View.GONE);
		}
		if (numberplayers < 3) {
			textView1.setVisibility(View.GONE);
		}

		// Each rank has a fixed slot: 1 is textView4, 2 is textView2, 3 is textView1, 4 is
		// textView3 and 5 is textView5. Because ranks never repeat, each slot is written once.
		if (rangplayer1 == 1) {
			textView4.setText(player1name + ": " + scoreplayer1);
		}
		if (rangplayer1 == 2) {
			textView2.setText(player1name + ": " + scoreplayer1);
		}
		if (rangplayer1 == 3) {
			textView1.setText(player1name + ": " + scoreplayer1);
		}
		if (rangplayer1 == 4) {
			textView3.setText(player1name + ": " + scoreplayer1);
		}
		if (rangplayer1 == 5) {
			textView5.setText(player1name + ": " + scoreplayer1);
		}

		if (rangplayer2 == 1) {
			textView4.setText(player2name + ": " + scoreplayer2);
		}
		if (rangplayer2 == 2) {
			textView2.setText(player2name + ": " + scoreplayer2);
		}
		if (rangplayer2 == 3) {
			textView1.setText(player2name + ": " + scoreplayer2);
		}
		if (rangplayer2 == 4) {
			textView3.setText(player2name + ": " + scoreplayer2);
		}
		if (rangplayer2 == 5) {
			textView5.setText(player2name + ": " + scoreplayer2);
		}

		if (rangplayer3 == 1) {
			textView4.setText(player3name + ": " + scoreplayer3);
		}
		if (rangplayer3 == 2) {
			textView2.setText(player3name + ": " + scoreplayer3);
		}
		if (rangplayer3 == 3) {
			textView1.setText(player3name + ": " + scoreplayer3);
		}
		if (rangplayer3 == 4) {
			textView3.setText(player3name + ": " + scoreplayer3);
		}
		if (rangplayer3 == 5) {
			textView5.setText(player3name + ": " + scoreplayer3);
		}

		if (rangplayer4 == 1) {
			textView4.setText(player4name + ": " + scoreplayer4);
		}
		if (rangplayer4 == 2) {
			textView2.setText(player4name + ": " + scoreplayer4);
		}
		if (rangplayer4 == 3) {
			textView1.setText(player4name + ": " + scoreplayer4);
		}
		if (rangplayer4 == 4) {
			textView3.setText(player4name + ": " + scoreplayer4);
		}
		if (rangplayer4 == 5) {
			textView5.setText(player4name + ": " + scoreplayer4);
		}

		if (rangplayer5 == 1) {
			textView4.setText(player5name + ": " + scoreplayer5);
		}
		if (rangplayer5 == 2) {
			textView2.setText(player5name + ": " + scoreplayer5);
		}
		if (rangplayer5 == 3) {
			textView1.setText(player5name + ": " + scoreplayer5);
		}
		if (rangplayer5 == 4) {
			textView3.setText(player5name + ": " + scoreplayer5);
		}
		if (rangplayer5 == 5) {
			textView5.setText(player5name + ": " + scoreplayer5);
		}

		button.setText(getResources().getString(R.string.ok));
		buttons(button, button_font_size);
		final TextView tv = (TextView) dialog.findViewById(R.id.tv);
		String text = getResources().getString(R.string.multiplayer_local_textview_giveplx);
		// bothfollow has already moved playersturn on, so this names the next player, or player 1
		// after a level change.
		if (playersturn == 1) {
			tv.setText(text + " " + player1name);
		}
		if (playersturn == 2) {
			tv.setText(text + " " + player2name);
		}
		if (playersturn == 3) {
			tv.setText(text + " " + player3name);
		}
		if (playersturn == 4) {
			tv.setText(text + " " + player4name);
		}
		if (playersturn == 5) {
			tv.setText(text + " " + player5name);
		}
		textviews(tv, button_font_size);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				startnew();
			}
		});
	}

	/**
	 * Waits 1 s so the green or red feedback stays visible before the same player's next question.
	 */
	public void weitern3() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startnew();
			}
		}, 1000);
	}

	/**
	 * Clears the answerd highlights and texts and fades the question out. After 600 ms it either
	 * draws a new level's questions, showing an ad first when ads are on, or shows the next of the
	 * current three questions.
	 */
	public void startnew() {
		answerd1.setBackgroundResource(R.drawable.button_normal);
		answerd2.setBackgroundResource(R.drawable.button_normal);
		answerd3.setBackgroundResource(R.drawable.button_normal);
		answerd4.setBackgroundResource(R.drawable.button_normal);

		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		question.startAnimation(fadeOut);
		question.setVisibility(View.GONE);
		fadeOut.setDuration(600);
		answer1.startAnimation(fadeOut);
		answer2.startAnimation(fadeOut);
		answer3.startAnimation(fadeOut);
		answer4.startAnimation(fadeOut);
		answerd1.setText("");
		answerd2.setText("");
		answerd3.setText("");
		answerd4.setText("");

		// The 600 ms delay matches the fade-out duration set above, so the new content appears
		// only after the old has faded.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (gnew == true) {
					boolean showads = Utils.showAdds(getApplicationContext());
					if (showads) {
						startAppAd.showAd();
					}
					choose3qs();
				} else {
					defineqa();
				}
			}
		}, 600);
	}

	/**
	 * Shows the final standings after level 12, using the same rank-to-slot layout as dialog. The
	 * rank 1 player's name goes into the winner message, which the draw text replaces when the
	 * best score is shared.
	 */
	public void ende() {

		dialog.setContentView(R.layout.local_standings_dialog);
		dialog.show();
		final Button button = (Button) dialog.findViewById(R.id.button1);
		final TextView textView1 = (TextView) dialog
				.findViewById(R.id.textView1);
		final TextView textView2 = (TextView) dialog
				.findViewById(R.id.textView2);
		final TextView textView3 = (TextView) dialog
				.findViewById(R.id.textView3);
		final TextView textView4 = (TextView) dialog
				.findViewById(R.id.textView4);
		final TextView textView5 = (TextView) dialog
				.findViewById(R.id.textView5);
		if (numberplayers < 5) {
			textView5.setVisibility(View.GONE);
		}
		if (numberplayers < 4) {
			textView3.setVisibility(View.GONE);
		}
		if (numberplayers < 3) {
			textView1.setVisibility(View.GONE);
		}

		final TextView tv = (TextView) dialog.findViewById(R.id.tv);
		String whoopwin = getResources().getString(
				R.string.multiplayer_local_textview_whoopwin);
		String draw = getResources().getString(
				R.string.multiplayer_local_textview_draw);

		if (rangplayer1 == 1) {
			textView4.setText(player1name + ": " + scoreplayer1);
			tv.setText(whoopwin + " " + player1name + "!");
		}
		if (rangplayer1 == 2) {
			textView2.setText(player1name + ": " + scoreplayer1);
		}
		if (rangplayer1 == 3) {
			textView1.setText(player1name + ": " + scoreplayer1);
		}
		if (rangplayer1 == 4) {
			textView3.setText(player1name + ": " + scoreplayer1);
		}
		if (rangplayer1 == 5) {
			textView5.setText(player1name + ": " + scoreplayer1);
		}

		if (rangplayer2 == 1) {
			textView4.setText(player2name + ": " + scoreplayer2);
			tv.setText(whoopwin + " " + player2name + "!");
		}
		if (rangplayer2 == 2) {
			textView2.setText(player2name + ": " + scoreplayer2);
		}
		if (rangplayer2 == 3) {
			textView1.setText(player2name + ": " + scoreplayer2);
		}
		if (rangplayer2 == 4) {
			textView3.setText(player2name + ": " + scoreplayer2);
		}
		if (rangplayer2 == 5) {
			textView5.setText(player2name + ": " + scoreplayer2);
		}

		if (rangplayer3 == 1) {
			textView4.setText(player3name + ": " + scoreplayer3);
			tv.setText(whoopwin + " " + player3name + "!");
		}
		if (rangplayer3 == 2) {
			textView2.setText(player3name + ": " + scoreplayer3);
		}
		if (rangplayer3 == 3) {
			textView1.setText(player3name + ": " + scoreplayer3);
		}
		if (rangplayer3 == 4) {
			textView3.setText(player3name + ": " + scoreplayer3);
		}
		if (rangplayer3 == 5) {
			textView5.setText(player3name + ": " + scoreplayer3);
		}

		if (rangplayer4 == 1) {
			textView4.setText(player4name + ": " + scoreplayer4);
			tv.setText(whoopwin + " " + player4name + "!");
		}
		if (rangplayer4 == 2) {
			textView2.setText(player4name + ": " + scoreplayer4);
		}
		if (rangplayer4 == 3) {
			textView1.setText(player4name + ": " + scoreplayer4);
		}
		if (rangplayer4 == 4) {
			textView3.setText(player4name + ": " + scoreplayer4);
		}
		if (rangplayer4 == 5) {
			textView5.setText(player4name + ": " + scoreplayer4);
		}

		if (rangplayer5 == 1) {
			textView4.setText(player5name + ": " + scoreplayer5);
			tv.setText(whoopwin + " " + player5name + "!");
		}
		if (rangplayer5 == 2) {
			textView2.setText(player5name + ": " + scoreplayer5);
		}
		if (rangplayer5 == 3) {
			textView1.setText(player5name + ": " + scoreplayer5);
		}
		if (rangplayer5 == 4) {
			textView3.setText(player5name + ": " + scoreplayer5);
		}
		if (rangplayer5 == 5) {
			textView5.setText(player5name + ": " + scoreplayer5);
		}

		// Ranks never tie, so a draw is a best score that more than one player holds. Players
		// past numberplayers score 0, which is the best score only when the players tie at 0.
		int best = Math.max(Math.max(Math.max(scoreplayer1, scoreplayer2), Math.max(scoreplayer3, scoreplayer4)), scoreplayer5);
		int winners = (scoreplayer1 == best ? 1 : 0) + (scoreplayer2 == best ? 1 : 0) + (scoreplayer3 == best ? 1 : 0)
				+ (scoreplayer4 == best ? 1 : 0) + (scoreplayer5 == best ? 1 : 0);
		// For example, with scores 10, 10 and 4 the best is 10 and winners is 2, so the draw text
		// replaces the winner message set for player 1.
		if (winners > 1) {
			tv.setText(draw);
		}

		button.setText(getResources().getString(R.string.ok));
		buttons(button, button_font_size);
		textviews(tv, button_font_size);

		// OK leaves the game through end, the same way as confirming the back dialog.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				end();
			}
		});
	}

	/**
	 * Returns true only when an active network exists and reports itself connected;
	 * getActiveNetworkInfo returns null when there is none.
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
	 * Replaces the default back action with a yes/no dialog and does not call super, so back alone
	 * never leaves the game. "No" just closes the dialog, and "yes" calls end.
	 */
	public void onBackPressed() {
		dialog.setContentView(R.layout.two_button_dialog);
		dialog.show();
		button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
		button_dialog_1.setText(getResources().getString(R.string.no));
		buttons(button_dialog_1, button_font_size);
		button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
		button_dialog_2.setText(getResources().getString(R.string.yes));
		buttons(button_dialog_2, button_font_size);
		textview_dialog = (TextView) dialog.findViewById(R.id.tv);
		textview_dialog.setText(getResources().getString(
				R.string.textview_leavedialouge));
		textviews(textview_dialog, button_font_size);

		button_dialog_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		button_dialog_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				end();
			}
		});
	}

	/**
	 * Opens the Start activity and finishes this one, so the game in progress is removed from the
	 * back stack. With ads on, StartAppAd.onBackPressed runs first. The slide animation is applied
	 * after finish.
	 */
	public void end() {
		boolean showads = Utils.showAdds(getApplicationContext());
		if (showads) {
			StartAppAd.onBackPressed(this);
		}
		homebutton = false;
		Intent intent = new Intent(Multiplayer_local.this, Start.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
	}
}
