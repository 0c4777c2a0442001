/*
 * Shows one career level of the current faction at a time, with its title, description and a
 * points bar, and lets the player page back and forward with slide animations. onCreate reads the
 * faction and the reached level from shared preferences and draws that level through defineui. A
 * click on back or next changes leveldisplayed and the direction flag from. outanims then slides
 * the old content out, hides it after 400 ms and calls defineui after 600 ms to slide the new
 * level in from the matching side. The next button becomes clickable only below the reached level.
 */
package com.bralerel.gotquiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerel.Utils;
import com.bralerel.gotguide.R;
import com.startapp.sdk.ads.banner.Banner;

public class Career_Level extends Standard implements View.OnClickListener {

	TextView textview_headline, description, progres;
	Button back, next, back2, next2;

	ProgressBar progbar;
	Animation slideinleft;

	int faction = 1;
	/**
	 * Direction of the last move: 1 after back, so new content enters from the left, and 2 after
	 * next. It starts at 1, so the first page enters like a backward move.
	 */
	int from = 1;
	int leveldisplayed = 1;

	/**
	 * Highest level reached in this faction; next stays unclickable while this level is shown.
	 */
	int playerlevel = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_career_level);

		mainLayout = findViewById(R.id.careerlevelmainlayout);

		standard();

		faction = prefs.getInt("faction", 1);

		// The testing_level resource replaces the stored level with 5, so levels up to 5 can be
		// paged without earning them.
		if (getResources().getBoolean(R.bool.testing_level)) {
			playerlevel = 5;
		} else {
			playerlevel = prefs.getInt("level" + faction, 1);
		}

		leveldisplayed = playerlevel;

		textview_headline = (TextView) findViewById(R.id.text_headline);
		description = (TextView) findViewById(R.id.txt_desc);

		progres = (TextView) findViewById(R.id.textView2);

		back = (Button) findViewById(R.id.button1);
		next = (Button) findViewById(R.id.button2);
		back2 = (Button) findViewById(R.id.button12);
		next2 = (Button) findViewById(R.id.button22);

		progbar = (ProgressBar) findViewById(R.id.progressBar1);

		headlines(textview_headline, button_font_size);
		textviews(description, button_font_size);
		textviews(progres, button_font_size);

		buttons(back, button_font_size);
		buttons(next, button_font_size);
		buttons(back2, button_font_size);
		buttons(next2, button_font_size);

		slideinleft = AnimationUtils.loadAnimation(this, R.anim.slideinleft);

		// Both arrows start hidden and next starts unclickable; defineui decides what to show for
		// the level actually displayed.
		next.setVisibility(View.GONE);

		back.setVisibility(View.GONE);

		next.setClickable(false);

		// back2 is gone on the first level and next2 on the last; outanims and defineui later hide
		// and reshow them at these same edges.
		if (leveldisplayed == 1)
			back2.setVisibility(View.GONE);

		if (leveldisplayed == getResources().getInteger(R.integer.levels))
			next2.setVisibility(View.GONE);

		defineui();

		Banner b = (Banner) findViewById(R.id.activity_career_level_banner);
		if (!Utils.showAdds(getApplicationContext())){
			b.hideBanner();
			b.setVisibility(View.GONE);
		} else {
			b.showBanner();
		}
	}

	public void defineui() {

		// Texts come from string resources named by joining values, e.g. faction 2 and level 3
		// look up "level23" and "level23dsc"; a name that does not exist makes getIdentifier
		// return 0 and getString throw.
		textview_headline.setText(getResources().getString(
				getResources().getIdentifier(
						"level" + faction + leveldisplayed, "string",
						getPackageName())));
		description.setText(getResources().getString(
				getResources().getIdentifier(
						"level" + faction + leveldisplayed + "dsc", "string",
						getPackageName())));

		int points = prefs.getInt("points" + faction, 0);

		// A level's cap is level × 780 points (level 3: 2340). The max is set first, so points
		// above the cap of a lower level show a full bar.
		progbar.setMax(leveldisplayed * 78 * 10);
		progbar.setProgress(points);

		// The shown count is clamped to the cap of the displayed level.
		int points2 = points;
		if (points > leveldisplayed * 78 * 10) {
			points2 = leveldisplayed * 78 * 10;
		} else {
			points2 = points;
		}

		progres.setText(getResources().getString(
				R.string.career_level_textview_points)
				+ " "
				+ points2
				+ "/"
				+ leveldisplayed
				* 78 * 10);

		textview_headline.setVisibility(View.VISIBLE);
		description.setVisibility(View.VISIBLE);

		// from picks the entry side: 1 uses slideinleft and 2 uses slideinright.
		if (from == 1) {
			textview_headline.startAnimation(slideinleft);
			description.startAnimation(slideinleft);
			progbar.startAnimation(slideinleft);
			progres.startAnimation(slideinleft);
		}
		if (from == 2) {
			textview_headline.startAnimation(slideinright);
			description.startAnimation(slideinright);
			progbar.startAnimation(slideinright);
			progres.startAnimation(slideinright);
		}

		if (leveldisplayed != 1) {
			back.setClickable(true);
			back.setVisibility(View.VISIBLE);
			back.startAnimation(fadein);
		}

		if (leveldisplayed != getResources().getInteger(R.integer.levels)) {
			// leveldisplayed + 1 > playerlevel holds from the reached level upward; there the
			// button reads "Level : n" with the current number, and because leveldisplayed equals
			// playerlevel it is not made clickable. Below that it shows the next label and becomes
			// clickable.
			if (leveldisplayed + 1 > playerlevel) {
				next.setText("Level : " + leveldisplayed);
			} else {
				next.setText(getResources().getString(
						R.string.career_level_button_next));
			}
			if (leveldisplayed != playerlevel) {
				next.setClickable(true);
			}
			
			next.setVisibility(View.VISIBLE);
			next.startAnimation(fadein);
		}

		// back2 comes back only after moving forward onto level 2, just after leaving level 1
		// where it was hidden.
		if (leveldisplayed == 2 && from == 2) {
			back2.setVisibility(View.VISIBLE);
			back2.startAnimation(fadein);
		}

		if (leveldisplayed == getResources().getInteger(R.integer.levels) - 1
				&& from == 1) {
			next2.setVisibility(View.VISIBLE);
			next2.startAnimation(fadein);
		}

		progbar.setVisibility(View.VISIBLE);
		progres.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Both arrows are disabled at once so clicks cannot change leveldisplayed again before the
		// redraw; defineui re-enables only what the new level allows.
		back.setClickable(false);
		next.setClickable(false);
		if (v == back) {
			leveldisplayed--;
			from = 1;
		}
		if (v == next) {
			leveldisplayed++;
			from = 2;
		}
		outanims();
	}

	public void outanims() {

		// Old content leaves toward the side opposite the one the new content will enter from.
		if (from == 1) {
			textview_headline.startAnimation(slideoutright);
			description.startAnimation(slideoutright);
			progres.startAnimation(slideoutright);
			progbar.startAnimation(slideoutright);
		}
		if (from == 2) {
			textview_headline.startAnimation(slideoutleft);
			description.startAnimation(slideoutleft);
			progres.startAnimation(slideoutleft);
			progbar.startAnimation(slideoutleft);
		}

		// back is skipped when moving forward onto level 2, because on level 1 it was already
		// gone. In the same way, next is skipped when moving back from the last level.
		if (leveldisplayed != 2 || from != 2) {
			back.startAnimation(fadeout);
			back.setVisibility(View.GONE);
		}

		if (!(leveldisplayed == getResources().getInteger(R.integer.levels) - 1 && from == 1)) {
			next.startAnimation(fadeout);
			next.setVisibility(View.GONE);
		}

		if (leveldisplayed == 1) {
			back2.startAnimation(fadeout);
			back2.setVisibility(View.GONE);
		}

		if (leveldisplayed == getResources().getInteger(R.integer.levels)) {
			next2.startAnimation(fadeout);
			next2.setVisibility(View.GONE);
		}

		// The hide at 400 ms comes before the redraw at 600 ms; both Handlers are created on the
		// thread running onClick, so their Runnables run there.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				progbar.setVisibility(View.GONE);
				textview_headline.setVisibility(View.GONE);
				description.setVisibility(View.GONE);
				progres.setVisibility(View.GONE);
			}
		}, 400);

		Handler h2 = new Handler();
		h2.postDelayed(new Runnable() {
			public void run() {
				defineui();
			}
		}, 600);

	}

	@Override
	public void onBackPressed() {

		homebutton = false;

		// Back always opens Career rather than the previous stack entry, finishes this screen and
		// slides like a backward move.
		Intent a = new Intent(this, Career.class);
		startActivity(a);
		finish();
		overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
	}
}
