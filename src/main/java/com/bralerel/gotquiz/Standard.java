/*
 * Base activity for the quiz screens. standard() loads preferences, applies the chosen background,
 * fixes the orientation, and loads the fonts, animations and a non-cancelable dimmed dialog; the
 * styling helpers then apply the stored font size. Subclasses must set mainLayout and call
 * standard() in onCreate before they use prefs, editor, dialog or the helpers. Music follows the
 * lifecycle: onResume starts MusicService when music is on, and onPause stops it unless homebutton
 * was cleared for in-app navigation.
 */
package com.bralerel.gotquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.bralerel.gotguide.R;

public class Standard extends Activity {
	
	
  Typeface typeface_headline;
  Typeface typeface_normal;
  
  SharedPreferences prefs;
  SharedPreferences.Editor editor;
  
  int musicplayingint;
  int background_number;
  /**
   * True by default; screens set it to false before starting another screen so that onPause leaves
   * the music running.
   */
  boolean homebutton = true; 
  View mainLayout;
  
  Button button_dialog_1, button_dialog_2, button_dialog_3;
  Dialog dialog;
  TextView textview_dialog;
  
  float button_font_size;
  Animation slideinright, slideoutright, slideoutleft, slideintop, slideouttop, fadein, fadeout;
  
  int online_choosen = 0;
  @Override
  public void onStart() {
     super.onStart();
     if (online_choosen == 0) {  
     }
  }
  
  @Override
  public void onResume() {
  	super.onResume();
  	// Restarts the music service each time a screen returns to the foreground while music is on.
  	if (musicplayingint == 1) {
	   startService(new Intent(Standard.this, MusicService.class)); 
  	}

  }
  
  public void standard() {
	  prefs = getSharedPreferences(getResources().getString(R.string.preferences), MODE_PRIVATE);
		editor = prefs.edit();
		online_choosen = prefs.getInt("online_choosen", 0);
		// Music defaults to on (1) and the background to number 1 when nothing is stored yet.
		musicplayingint = prefs.getInt("music", 1);
		background_number = prefs.getInt("background", 1);
		// The drawable is found by name, for example background number 3 resolves to background_3.
		mainLayout.setBackgroundResource(getResources().getIdentifier("background_"+background_number, "drawable", getPackageName()));
		if (getResources().getBoolean(R.bool.portrait_only)) {
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
      	

      	typeface_headline = Typeface.createFromAsset(getAssets(), "fonts/typeface_headline.ttf");
      	typeface_normal = Typeface.createFromAsset(getAssets(), "fonts/typeface.ttf");
      	
      	// Falls back to the font_size_base integer resource when no size has been saved.
      	button_font_size = prefs.getFloat("font_size", getResources().getInteger(R.integer.font_size_base));
  		
  		
  		slideinright = AnimationUtils.loadAnimation(this,R.anim.slideinright);
  		slideoutright = AnimationUtils.loadAnimation(this,R.anim.slideoutright);
  		slideoutleft = AnimationUtils.loadAnimation(this,R.anim.slideoutleft);
  		
  		fadein = AnimationUtils.loadAnimation(this,R.anim.fadein);
  		fadeout = AnimationUtils.loadAnimation(this,R.anim.fadeout);
  		slideintop = AnimationUtils.loadAnimation(this, R.anim.slideintop);
  		slideouttop = AnimationUtils.loadAnimation(this, R.anim.slideouttop);
  		
      	// One dialog per screen, reused for loading and message layouts; being non-cancelable,
      	// only its own buttons or code dismiss it.
      	dialog = new Dialog(this);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_fade;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.getWindow().setDimAmount(0.7f);
  }
  
  public void buttons(Button b, final Float  buttontextsize) {

  		b.setTypeface(typeface_normal);
  		b.setTextSize(buttontextsize);
  }


  public void textviews(TextView tv, final Float  buttontextsize) {

  		tv.setTypeface(typeface_normal);
  		tv.setTextSize(buttontextsize);
  }

  
  public void headlines(TextView tv, Float buttontextsize) {
  	
  		tv.setTypeface(typeface_headline);
  		// Headlines are three times the button size, for example 14 gives 42.
  		tv.setTextSize(3*buttontextsize);
  }
  
  @Override
  public void onPause() {
      super.onPause();
      // Leaving the app (homebutton still true) stops the music; screen-to-screen moves clear
      // homebutton first so playback continues.
      if (homebutton == true && musicplayingint == 1) {
      	stopService(new Intent(Standard.this, MusicService.class));
      }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

      switch (requestCode) {
          case (3333) : {
        	  
              if (resultCode == Activity.RESULT_OK) {
              	
              	
              	
              }
              break;
          }

      }
  }

}
