/*
 * Robolectric tests of the challenge mode: the picker opens either the life or the time challenge,
 * the life challenge ends on the third wrong answer, and the time challenge ends when its bar runs
 * out. Each test first downloads the questions, builds Start, taps its challenge button and builds
 * whichever screen the started intent names. Answers go through Quiz.answer with the screen's own
 * right position, so a test chooses right or wrong. Quiz.after moves the main looper's clock on so
 * the screens' delayed steps run.
 */
package com.bralerel.gotquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.bralerel.Await;
import com.bralerel.gotguide.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    /**
     * Runs before each test. Without a database a mode button starts nothing and Quiz.tap gives
     * null (see QuestionsTest), so challenge() would have no intent to open.
     */
    @Before
    public void questionsDownloaded() {
        Quiz.download();
    }

    /**
     * Builds a new Start on each call. Quiz.open asserts that the intent names Challenge before it
     * builds that screen.
     */
    private static Challenge challenge() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        return Quiz.open(Challenge.class, Quiz.tap(start, start.challenge));
    }

    /**
     * Quiz.answer taps the answer at positionanswer1, or the one after it when correctly is false;
     * position 4 wraps to the first button.
     */
    private static void answer(Challenge_life life, boolean correctly) {
        Quiz.answer(life.positionanswer1, correctly, life.answer1, life.answer2, life.answer3, life.answer4);
    }

    private static void answer(Challenge_time time, boolean correctly) {
        Quiz.answer(time.positionanswer1, correctly, time.answer1, time.answer2, time.answer3, time.answer4);
    }

    /** Uses the skip joker once the answers are in: none can be tapped until the next question. */
    private static void skip(Button newq, Button... answers) {
        // The same 1500 ms that Quiz.answer waits before a tap, so the answers are shown before
        // the joker is used.
        Quiz.after(1500);
        newq.performClick();
        for (Button answer : answers) {
            assertFalse(answer.isEnabled());
        }
        // Gives the next question time to appear, as the 1600 ms waits between answers do.
        Quiz.after(1600);
    }

    @Test
    public void thePickerLeadsToLifeOrTime() {
        Challenge challenge = challenge();
        assertEquals(Challenge_life.class.getName(), Quiz.tap(challenge, challenge.life).getComponent().getClassName());
        challenge = challenge();
        assertEquals(Challenge_time.class.getName(), Quiz.tap(challenge, challenge.time).getComponent().getClassName());
        // Back on the picker must return to Start.
        challenge.onBackPressed();
        assertEquals(Start.class.getName(), shadowOf(challenge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theThirdWrongAnswerEndsTheLifeChallenge() {
        Challenge challenge = challenge();
        // Taken before the life screen opens, so the last line can compare the threads that exist
        // afterwards against this set.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Challenge_life life = Quiz.open(Challenge_life.class, Quiz.tap(challenge, challenge.life));
        // Uses both jokers and confirms the dialog that follows. After the restart, both jokers
        // must show full alpha again.
        life.fifty.performClick();
        life.whitec.performClick();
        Quiz.dialogButton(R.id.button1);
        skip(life.newq, life.answer1, life.answer2, life.answer3, life.answer4);
        answer(life, true);
        Quiz.after(1600);
        answer(life, true);
        assertEquals(3, life.scoreint);
        assertEquals(3, life.level);
        Quiz.after(1600);
        // One wrong answer takes a life (3 to 2) and sets the level back to 1, while the score of
        // 3 stays.
        answer(life, false);
        assertEquals(2, life.livesint);
        assertEquals(1, life.level);
        assertEquals(3, life.scoreint);
        // Two more wrong answers take the lives to 1 and then 0, which ends the challenge.
        for (int lives = 1; lives >= 0; lives--) {
            Quiz.after(1600);
            answer(life, false);
            assertEquals(lives, life.livesint);
        }
        // Lets the end dialog appear. Its text must end with the end-score string and the score
        // kept, " 3!".
        Quiz.after(1000);
        assertTrue(Quiz.dialogText().endsWith(Quiz.string(R.string.textview_end_score) + " 3!"));
        // Button1 starts again: 3 lives, score 0 and both jokers usable.
        Quiz.dialogButton(R.id.button1);
        assertEquals(3, life.livesint);
        assertEquals(0, life.scoreint);
        assertEquals(1F, life.fifty.getAlpha(), 0F);
        assertEquals(1F, life.whitec.getAlpha(), 0F);

        // Three wrong answers end the second run. The end dialog's button3 then leads back to the
        // Challenge picker.
        for (int lives = 2; lives >= 0; lives--) {
            Quiz.after(1600);
            answer(life, false);
        }
        Quiz.after(1000);
        Quiz.dialogButton(R.id.button3);
        assertEquals(Challenge.class.getName(), shadowOf(life).getNextStartedActivity().getComponent().getClassName());
        // Any "Timer-" threads the life screen started must have ended by now.
        Await.threadsEnded(before, "Timer-");
    }

    @Test
    public void theTimeChallengeScoresUntilTheClockRunsOut() {
        Challenge challenge = challenge();
        Challenge_time time = Quiz.open(Challenge_time.class, Quiz.tap(challenge, challenge.time));
        skip(time.newq, time.answer1, time.answer2, time.answer3, time.answer4);
        answer(time, true);
        Quiz.after(1600);
        // The wrong answer resets the level to 1 but leaves the score at 1.
        answer(time, false);
        assertEquals(1, time.scoreint);
        assertEquals(1, time.level);
        assertTrue(time.timebar.getProgress() < 1800);

        // Three minutes is enough for the bar to reach 0 and for the end dialog to show the score
        // of 1.
        Quiz.after(180000);
        assertEquals(0, time.timebar.getProgress());
        assertTrue(Quiz.dialogText().endsWith(Quiz.string(R.string.textview_end_score) + " 1!"));
        // Button1 restarts: after 1600 ms the score is 0 and timeleft_times_ten is back above
        // 1700.
        Quiz.dialogButton(R.id.button1);
        Quiz.after(1600);
        assertEquals(0, time.scoreint);
        assertTrue(time.timeleft_times_ten > 1700);
    }
}
