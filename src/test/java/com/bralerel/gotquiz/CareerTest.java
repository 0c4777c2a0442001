/*
 * Plays career mode screen by screen, from Start to Career, the level browser and Career_Play,
 * checking stored preferences, background drawables, dialogs and toasts after each step. Quiz's
 * helpers open each screen from the intent a tap started, let delayed steps pass with after, and
 * answer the current question right or wrong. Question data come from Quiz.download before each
 * test, and Quiz.sql changes their flags where a test needs it.
 */
package com.bralerel.gotquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bralerel.Utils;
import com.bralerel.gotguide.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class CareerTest {

    @Before
    public void questionsDownloaded() {
        Quiz.download();
    }

    /**
     * Returns the resource id the background drawable was loaded from, so images are compared by
     * id.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static Career career() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        return Quiz.open(Career.class, Quiz.tap(start, start.career));
    }

    private static Career_Play play() {
        Career career = career();
        return Quiz.open(Career_Play.class, Quiz.tap(career, career.button_play));
    }

    /**
     * positionanswer1 is the 1-based place of the right answer among the four buttons.
     */
    private static void answer(Career_Play play, boolean correctly) {
        Quiz.answer(play.positionanswer1, correctly, play.answer1, play.answer2, play.answer3, play.answer4);
    }

    @Test
    public void thePickersCycleTheFactionsAndTheirImages() {
        Career career = career();
        assertEquals(R.drawable.faction1, background(career.button_faction));
        assertEquals(R.drawable.subfaction1_11, background(career.button_subfaction1));
        assertEquals(R.drawable.subfaction2_1, background(career.button_subfaction2));

        // After the 700 ms delay, a subfaction click moves its picker from subfaction1_11 to
        // subfaction1_12, and the d view shows the same image.
        career.button_subfaction1.performClick();
        Quiz.after(700);
        assertEquals(R.drawable.subfaction1_12, background(career.button_subfaction1));
        assertEquals(R.drawable.subfaction1_12, background(career.button_subfaction1d));
        career.button_subfaction2.performClick();
        Quiz.after(700);
        assertEquals(R.drawable.subfaction2_2, background(career.button_subfaction2));

        // A faction click stores faction 2, resets both pickers to subfaction1_21 and
        // subfaction2_1, and changes the background.
        career.button_faction.performClick();
        Quiz.after(700);
        assertEquals(2, Quiz.prefs().getInt("faction", 1));
        assertEquals(R.drawable.faction2, background(career.button_factiond));
        assertEquals(R.drawable.subfaction1_21, background(career.button_subfaction1d));
        assertEquals(R.drawable.subfaction2_1, background(career.button_subfaction2d));
        assertEquals(R.drawable.background_2, background(career.findViewById(R.id.careermainlayout)));

        // A second click returns to faction 1, so the two factions alternate; the preference is
        // stored without waiting.
        career.button_faction.performClick();
        assertEquals(1, Quiz.prefs().getInt("faction", 2));
    }

    @Test
    public void theMenuLeadsToPlayLevelsAndBack() {
        Career career = career();
        assertEquals(Career_Level.class.getName(), Quiz.tap(career, career.button_level).getComponent().getClassName());
        career.onBackPressed();
        assertEquals(Start.class.getName(), shadowOf(career).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLevelScreenStepsThroughTheLevelsReached() {
        // level1 = 3 and points1 = 1600 open faction 1 at its third level: progress reads 1600 of
        // 2340, and next can't be clicked because no higher level is reached.
        Quiz.prefs().edit().putInt("level1", 3).putInt("points1", 1600).commit();
        Career career = career();
        Career_Level levels = Quiz.open(Career_Level.class, Quiz.tap(career, career.button_level));
        assertEquals(Quiz.string(R.string.level13), levels.textview_headline.getText().toString());
        assertEquals(Quiz.string(R.string.level13dsc), levels.description.getText().toString());
        assertEquals(1600, levels.progbar.getProgress());
        assertTrue(levels.progres.getText().toString().endsWith(" 1600/2340"));
        assertFalse(levels.next.isClickable());

        // Back steps down to level 2, shown full at 1560/1560, then to level 1, where back is
        // hidden; next climbs again and stops at level 3.
        levels.back.performClick();
        Quiz.after(600);
        assertEquals(Quiz.string(R.string.level12), levels.textview_headline.getText().toString());
        assertTrue(levels.progres.getText().toString().endsWith(" 1560/1560"));
        levels.back.performClick();
        Quiz.after(600);
        assertEquals(Quiz.string(R.string.level11), levels.textview_headline.getText().toString());
        assertEquals(View.GONE, levels.back.getVisibility());
        for (int level : new int[] {R.string.level12, R.string.level13}) {
            assertTrue(levels.next.isClickable());
            levels.next.performClick();
            Quiz.after(600);
            assertEquals(Quiz.string(level), levels.textview_headline.getText().toString());
        }
        assertEquals(1600, levels.progbar.getProgress());
        assertFalse(levels.next.isClickable());
    }

    @Test
    public void aRightAnswerScoresItsLevelAndRaisesTheFactionLevel() {
        // Starts at 778 points; the first question is worth 1, so a right answer gives 779 and
        // faction level 1 stays.
        Quiz.prefs().edit().putInt("points1", 778).commit();
        Career_Play play = play();
        String first = play.question.getText().toString();
        Quiz.after(1500);
        Button[] answers = {play.answer1, play.answer2, play.answer3, play.answer4};
        // positionanswer1 % 4 is the button after the right one, wrapping from 4 to index 0, so it
        // is never the right answer; positionanswer1 - 1 is the right one. Only 1 point is added
        // in all.
        answers[play.positionanswer1 % 4].performClick();
        Quiz.after(1000);
        answers[play.positionanswer1 - 1].performClick();
        Quiz.after(1500);
        assertEquals(779, Quiz.prefs().getInt("points1", 0));
        assertEquals(1, Quiz.prefs().getInt("level1", 1));
        Quiz.after(1600);
        // The next question, once loaded, is level 2.
        assertEquals(2, play.level);
        assertNotEquals(first, play.question.getText().toString());

        // A level-2 question adds 2: 779 becomes 781, which moves faction 1 to level 2 with a
        // level-up toast.
        answer(play, true);
        assertEquals(781, Quiz.prefs().getInt("points1", 0));
        assertEquals(2, Quiz.prefs().getInt("level1", 1));
        assertEquals(Quiz.string(R.string.career_play_toast_levelup), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twelveRightAnswersEndTheRun() {
        // Each right answer raises the next question's level by one, so twelve from zero score 1 +
        // 2 + ... + 12 = 78 points before the end dialog.
        Career_Play play = play();
        for (int i = 0; i < 12; i++) {
            answer(play, true);
            Quiz.after(1600);
        }
        assertEquals(78, Quiz.prefs().getInt("points1", 0));
        assertEquals(Quiz.string(R.string.career_play_textview_endoflevel12), Quiz.dialogText());
        // The first dialog button starts a new run at level 1.
        Quiz.dialogButton(R.id.button1);
        Quiz.after(600);
        assertEquals(1, play.level);
    }

    @Test
    public void aWrongAnswerShowsTheRightOneAndOffersAReport() {
        // Level-1 questions are marked unverified and ads are turned off, so a report gets the
        // thanks toast and no ad timer exists.
        Quiz.sql("UPDATE questions SET verified = 0 WHERE level = 1");
        Utils.hideAdds(RuntimeEnvironment.getApplication(), false);
        Career_Play play = play();
        answer(play, false);
        Quiz.after(100);
        // The dialog joins the wrong-answer text, four spaces and the right answer.
        assertEquals(Quiz.string(R.string.textview_wrong) + "    " + play.answer1string, Quiz.dialogText());
        assertEquals(0, Quiz.prefs().getInt("points1", 0));
        Quiz.dialogButton(R.id.button2);
        assertEquals(Quiz.string(R.string.report_thanks), ShadowToast.getTextOfLatestToast());
        assertNull("no ad timer runs with ads off", play.appTimer);
        Quiz.after(600);
        assertEquals(1, play.level);

        // Once verified with empty info, a report says the question isn't wrong.
        Quiz.sql("UPDATE questions SET verified = 1, info_verified = '' WHERE level = 1");
        play.startnew();
        Quiz.after(600);
        answer(play, false);
        Quiz.after(100);
        Quiz.dialogButton(R.id.button2);
        assertEquals(Quiz.string(R.string.this_q_aint_wrong), Quiz.dialogText());

        // With info set, the report shows that text instead.
        Quiz.sql("UPDATE questions SET info_verified = 'Checked twice.' WHERE level = 1");
        Quiz.dialogButton(R.id.button1);
        Quiz.after(600);
        answer(play, false);
        Quiz.after(100);
        Quiz.dialogButton(R.id.button2);
        assertEquals("Checked twice.", Quiz.dialogText());
        Quiz.dialogButton(R.id.button1);
        Quiz.after(600);

        answer(play, false);
        Quiz.after(100);
        // The third dialog button leaves the run for Career.
        Quiz.dialogButton(R.id.button3);
        assertEquals(Career.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachJokerWorksOncePerRun() {
        Career_Play play = play();
        Quiz.after(1500);
        // The joker shows the helpers, each usable once per run.
        play.joker.performClick();
        assertEquals(View.VISIBLE, play.fifty.getVisibility());

        // Fifty-fifty leaves the right answer and one other enabled.
        play.fifty.performClick();
        Button[] answers = {play.answer1, play.answer2, play.answer3, play.answer4};
        int enabled = 0;
        for (Button answer : answers) {
            enabled += answer.isEnabled() ? 1 : 0;
        }
        assertEquals(2, enabled);
        assertTrue(answers[play.positionanswer1 - 1].isEnabled());
        assertFalse(play.fifty.isClickable());

        // The audience dialog names the right answer.
        play.whitec.performClick();
        assertEquals(Quiz.string(R.string.textview_audiencetext) + " " + play.answer1string, Quiz.dialogText());
        Quiz.dialogButton(R.id.button1);
        assertFalse(play.whitec.isClickable());

        // A new question disables every answer until it loads, stays at level 1 and hides fifty;
        // finishstartnew makes all helpers clickable again.
        play.newq.performClick();
        for (Button answer : answers) {
            assertFalse(answer.isEnabled());
        }
        Quiz.after(1600);
        assertEquals(1, play.level);
        assertFalse(play.newq.isClickable());
        assertEquals(View.GONE, play.fifty.getVisibility());

        play.finishstartnew();
        assertTrue(play.fifty.isClickable() && play.whitec.isClickable() && play.newq.isClickable());
    }

    @Test
    public void backAsksBeforeLeaving() {
        Career_Play play = play();
        // The first button stays in the run with nothing started; the second leaves for Career and
        // cancels the ad timer, whose schedule then throws.
        play.onBackPressed();
        assertEquals(Quiz.string(R.string.textview_leavedialouge), Quiz.dialogText());
        Quiz.dialogButton(R.id.button1);
        assertTrue(shadowOf(play).getNextStartedActivity() == null);
        play.onBackPressed();
        Quiz.dialogButton(R.id.button2);
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(Career.class.getName(), next.getComponent().getClassName());
        assertThrows("the ad timer is cancelled", IllegalStateException.class, () -> play.appTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
