/*
 * Runs the quiz's career menu: two buttons open the play and level screens, and up to three picker
 * buttons change the stored faction and subfaction choices through DIFF_Methods and redraw their
 * images. Choices are read from the prefs inherited from Standard, and each image is found by
 * building a drawable name from the stored numbers and resolving it with getIdentifier. Each
 * picker has a twin ending in d that gets the new image only when the 700 ms fade of the front
 * button ends, and all three pickers stay unclickable until that delayed step runs. Integer
 * resources decide which pickers appear at all.
 */
package com.bralerel.gotquiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralerel.Utils;
import com.bralerel.gotguide.R;
import com.startapp.sdk.ads.banner.Banner;

public class Career extends Standard implements OnClickListener{

    TextView textview_headline;

    /**
     * The d twins are updated only by the delayed runnables, so during the fade they still show
     * the previous image.
     */
    Button button_play, button_level, button_faction, button_subfaction1, button_subfaction2, button_factiond, button_subfaction1d, button_subfaction2d;


    /**
     * Stored choice numbers, each defaulting to 1 when prefs have no entry; they are concatenated
     * into drawable names, e.g. faction 2 and subfaction1 3 give "subfaction1_23".
     */
    int integer_faction = 0, integer_subfaction1 = 0, integer_subfaction2 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_career);

        mainLayout = findViewById(R.id.careermainlayout);
        standard();

        integer_faction = prefs.getInt("faction", 1);
        integer_subfaction1 = prefs.getInt("subfaction1", 1);
        integer_subfaction2 = prefs.getInt("subfaction2", 1);

        textview_headline = (TextView) findViewById(R.id.textView1);

        button_play = (Button) findViewById(R.id.btn_career_play);
        button_level = (Button) findViewById(R.id.button2);

        button_faction = (Button) findViewById(R.id.faction);
        button_subfaction1 = (Button) findViewById(R.id.subfaction1);
        button_subfaction2 = (Button) findViewById(R.id.subfaction2);

        button_factiond = (Button) findViewById(R.id.faction2);
        button_subfaction1d = (Button) findViewById(R.id.subfaction12);
        button_subfaction2d = (Button) findViewById(R.id.subfaction22);

        headlines(textview_headline, button_font_size);

        buttons(button_play, button_font_size);
        buttons(button_level, button_font_size);

        // A count of 0 removes both the front and the twin button; otherwise both start with the
        // image of the stored choice. getIdentifier returns 0 when no drawable has the built name,
        // which leaves the button with no background.
        if (getResources().getInteger(R.integer.subfaction1_number) == 0) {
            button_subfaction1.setVisibility(View.GONE);
            button_subfaction1d.setVisibility(View.GONE);
        } else {
            button_subfaction1.setBackgroundResource(getResources().getIdentifier("subfaction1_" + integer_faction + integer_subfaction1 , "drawable", getPackageName()));
            button_subfaction1d.setBackgroundResource(getResources().getIdentifier("subfaction1_" + integer_faction + integer_subfaction1 , "drawable", getPackageName()));
        }
        if (getResources().getInteger(R.integer.subfaction2_number) == 0) {
            button_subfaction2.setVisibility(View.GONE);
            button_subfaction2d.setVisibility(View.GONE);
        } else {
            // Subfaction2 images are named by that number alone, e.g. "subfaction2_3", whatever
            // the faction.
            button_subfaction2.setBackgroundResource(getResources().getIdentifier("subfaction2_" + integer_subfaction2 , "drawable", getPackageName()));
            button_subfaction2d.setBackgroundResource(getResources().getIdentifier("subfaction2_" + integer_subfaction2 , "drawable", getPackageName()));
        }

        // The faction picker appears only when there is more than one faction.
        if (getResources().getInteger(R.integer.faction_number) == 0 || getResources().getInteger(R.integer.faction_number) == 1) {
            button_faction.setVisibility(View.GONE);
            button_factiond.setVisibility(View.GONE);
        } else {
            button_faction.setBackgroundResource(getResources().getIdentifier("faction" + integer_faction , "drawable", getPackageName()));
            button_factiond.setBackgroundResource(getResources().getIdentifier("faction" + integer_faction , "drawable", getPackageName()));
        }

        Banner startAppBanner = (Banner) findViewById(R.id.activity_carrer_banner);
        if (!Utils.showAdds(getApplicationContext())) {
            startAppBanner.hideBanner();
            // GONE is set as well as hideBanner so the banner takes no layout space.
            startAppBanner.setVisibility(View.GONE);
        } else {
            startAppBanner.showBanner();

        }
    }

    @Override
    public void onClick(View arg0) {

        // These are separate ifs rather than else-if, but arg0 is a single view, so at most one
        // branch runs.
        if (arg0 == button_play) {
            // homebutton, inherited from Standard, is cleared before every navigation started from
            // this screen, here and in onBackPressed.
            homebutton = false;
            startActivity(new Intent(Career.this, Career_Play.class));
            finish();
            overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
        }
        if (arg0 == button_level) {
            homebutton = false;
            startActivity(new Intent(Career.this, Career_Level.class));
            finish();
            overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
        }

        if (arg0 == button_faction) {
            // The three pickers are locked while a change animates; the runnables posted with a
            // 700 ms delay unlock them, so a quick second tap cannot start an overlapping change.
            button_faction.setClickable(false);
            button_subfaction1.setClickable(false);
            button_subfaction2.setClickable(false);
            DIFF_Methods diff_Methods = new DIFF_Methods(Career.this);
            diff_Methods.faction();
            // The background number is read after diff_Methods.faction() has run, so the redraw
            // uses the value stored once that call returns.
            final int background_number = prefs.getInt("background", 1);
            final View mainLayout = findViewById(R.id.careermainlayout);
            // imageView1 gets the new background and fades in over 700 ms; the main layout behind
            // it is switched only when the fade has finished, so the old background stays
            // underneath until then.
            View childView = findViewById(R.id.imageView1);
            childView.setBackgroundResource(getResources().getIdentifier("background_" + background_number, "drawable", getPackageName()));
            // fadein is one shared animation; its duration is set to 700 before each start to
            // match the delay of the posted runnables.
            fadein.setDuration(700);
            childView.startAnimation(fadein);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mainLayout.setBackgroundResource(getResources().getIdentifier("background_" + background_number, "drawable", getPackageName()));
                }

            }, 700L);

            // Re-read after faction() so the button shows the value now stored; the delayed
            // runnable reads the field again when it runs.
            integer_faction = prefs.getInt("faction", 1);
            button_faction.setBackgroundResource(getResources().getIdentifier("faction" + integer_faction, "drawable", getPackageName()));
            fadein.setDuration(700);
            button_faction.startAnimation(fadein);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    button_factiond.setBackgroundResource(getResources().getIdentifier("faction" + integer_faction, "drawable", getPackageName()));
                    button_faction.setClickable(true);
                    button_subfaction1.setClickable(true);
                    button_subfaction2.setClickable(true);
                }

            }, 700L);

            // After a faction change the subfaction buttons show option 1 for the new faction,
            // e.g. faction 3 gives "subfaction1_31" and "subfaction2_1". Each posted runnable also
            // unlocks the pickers, so several unlock steps run together and all leave the same
            // state.
            if (getResources().getInteger(R.integer.subfaction1_number) != 0) {
                button_subfaction1.setBackgroundResource(getResources().getIdentifier("subfaction1_" + integer_faction + "1", "drawable", getPackageName()));
                button_subfaction1.startAnimation(fadein);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        button_subfaction1d.setBackgroundResource(getResources().getIdentifier("subfaction1_" + integer_faction + "1", "drawable", getPackageName()));
                        button_faction.setClickable(true);
                        button_subfaction1.setClickable(true);
                        button_subfaction2.setClickable(true);
                    }

                }, 700L);
            }
            if (getResources().getInteger(R.integer.subfaction2_number) != 0) {
                button_subfaction2.setBackgroundResource(getResources().getIdentifier("subfaction2_1", "drawable", getPackageName()));
                button_subfaction2.startAnimation(fadein);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        button_subfaction2d.setBackgroundResource(getResources().getIdentifier("subfaction2_1", "drawable", getPackageName()));
                        button_faction.setClickable(true);
                        button_subfaction1.setClickable(true);
                        button_subfaction2.setClickable(true);
                    }

                }, 700L);
            }
        }
        if (arg0 == button_subfaction1) {
            button_faction.setClickable(false);
            button_subfaction1.setClickable(false);
            button_subfaction2.setClickable(false);
            DIFF_Methods diff_Methods = new DIFF_Methods(Career.this);
            diff_Methods.subfac1();
            fadein.setDuration(700);
            // Faction is read along with subfaction1 because subfaction1 image names combine both
            // numbers.
            integer_faction = prefs.getInt("faction", 1);
            integer_subfaction1 = prefs.getInt("subfaction1", 1);
            button_subfaction1.setBackgroundResource(getResources().getIdentifier("subfaction1_" + integer_faction + integer_subfaction1, "drawable", getPackageName()));
            button_subfaction1.startAnimation(fadein);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    button_subfaction1d.setBackgroundResource(getResources().getIdentifier("subfaction1_" + integer_faction + integer_subfaction1 , "drawable", getPackageName()));
                    button_faction.setClickable(true);
                    button_subfaction1.setClickable(true);
                    button_subfaction2.setClickable(true);
                }

            }, 700L);
            // Changing subfaction1 resets the shown subfaction2 image to option 1, as a faction
            // change does.
            if (getResources().getInteger(R.integer.subfaction2_number) != 0) {
                button_subfaction2.setBackgroundResource(getResources().getIdentifier("subfaction2_1", "drawable", getPackageName()));
                button_subfaction2.startAnimation(fadein);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        button_subfaction2d.setBackgroundResource(getResources().getIdentifier("subfaction2_1", "drawable", getPackageName()));
                        button_faction.setClickable(true);
                        button_subfaction1.setClickable(true);
                        button_subfaction2.setClickable(true);
                    }

                }, 700L);
            }

            // The background redraw follows the same fade-then-swap order as the faction branch.
            final int background_number = prefs.getInt("background", 1);
            final View mainLayout = findViewById(R.id.careermainlayout);
            View childView = findViewById(R.id.imageView1);
            childView.setBackgroundResource(getResources().getIdentifier("background_" + background_number, "drawable", getPackageName()));
            fadein.setDuration(700);
            childView.startAnimation(fadein);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mainLayout.setBackgroundResource(getResources().getIdentifier("background_" + background_number, "drawable", getPackageName()));
                }

            }, 700L);
        }

        if (arg0 == button_subfaction2) {
            button_faction.setClickable(false);
            button_subfaction1.setClickable(false);
            button_subfaction2.setClickable(false);
            DIFF_Methods diff_Methods = new DIFF_Methods(Career.this);
            diff_Methods.subfac2();
            fadein.setDuration(700);
            integer_subfaction2 = prefs.getInt("subfaction2", 1);
            button_subfaction2.setBackgroundResource(getResources().getIdentifier("subfaction2_" + integer_subfaction2, "drawable", getPackageName()));
            button_subfaction2.startAnimation(fadein);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    button_subfaction2d.setBackgroundResource(getResources().getIdentifier("subfaction2_" + integer_subfaction2, "drawable", getPackageName()));
                    button_faction.setClickable(true);
                    button_subfaction1.setClickable(true);
                    button_subfaction2.setClickable(true);
                }

            }, 700L);
            // Unlike the other two pickers, subfaction2 swaps the main layout background at once,
            // with no fade on imageView1.
            final int background_number = prefs.getInt("background", 1);
            View layout = findViewById(R.id.careermainlayout);
            layout.setBackgroundResource(getResources().getIdentifier("background_" + background_number, "drawable", getPackageName()));
        }

    }

    /**
     * Back opens Start explicitly and finishes this screen instead of returning through the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        homebutton = false;
        startActivity(new Intent(Career.this, Start.class));
        finish();
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }
}
