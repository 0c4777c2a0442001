/*
 * Menu screen that offers two challenge modes: a click on life opens Challenge_life, a click on
 * time opens Challenge_time, and Back opens Start. Every route clears homebutton, finishes this
 * screen so it does not stay on the stack, and slides in the direction of the move.
 */
package com.bralerel.gotquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralerel.Utils;
import com.bralerel.gotguide.R;
import com.startapp.sdk.ads.banner.Banner;

public class Challenge extends Standard implements View.OnClickListener {

	TextView textview_headline;
	Button life, time;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_challenge);
		mainLayout = findViewById(R.id.challengemainlayout);
		standard();

		textview_headline = (TextView) findViewById(R.id.textView1);

		life = (Button) findViewById(R.id.btn_challance_life_mode);
		time = (Button) findViewById(R.id.btn_challance_time_mode);

		headlines(textview_headline, button_font_size);
		buttons(time, button_font_size);
		buttons(life, button_font_size);

		// The ad banner is shown only when Utils.showAdds returns true for the application
		// context.
		Banner b = (Banner) findViewById(R.id.activity_challange_banner);
		if (!Utils.showAdds(getApplicationContext())){
			b.hideBanner();
		} else {
			b.showBanner();
		}

	}

	/**
	 * Views are compared by identity with the two button fields; a click from any other view does
	 * nothing.
	 */
	public void onClick(View v) {
		if (v == life) {
			homebutton = false;
			Intent i = new Intent(this, Challenge_life.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
		}
		if (v == time) {
			homebutton = false;
			Intent i = new Intent(this, Challenge_time.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
		}
	}

	@Override
	public void onBackPressed() {

		homebutton = false;
		Intent i = new Intent(this, Start.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
	}
}
