/*
 * Robolectric tests of the local multiplayer mode: the player count is set with plus and min,
 * players are named in dialogs, each player takes a turn of three questions per level over twelve
 * levels, and an end dialog names the winner or a draw. Each test downloads the questions, opens
 * Start, taps multiplayer and builds Multiplayer_local from the started intent. Turns are handed
 * over through dialogs, and Quiz.after lets the delayed steps between answers and turns run.
 */
package com.bralerel.gotquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.bralerel.gotguide.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

    @Before
    public void questionsDownloaded() {
        Quiz.download();
    }

    private static Multiplayer_local game() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        return Quiz.open(Multiplayer_local.class, Quiz.tap(start, start.multiplayer));
    }

    /**
     * Reads a text view of the newest dialog. The score lines there read "Name: score".
     */
    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Plays the twelve levels for two players, answering as given, and returns the end dialog. */
    private static Dialog play(Multiplayer_local game, boolean first, boolean second) {
        // 12 levels × 2 players × 3 questions make 72 answers in all.
        for (int level = 1; level <= 12; level++) {
            for (boolean right : new boolean[] {first, second}) {
                for (int question = 1; question <= 3; question++) {
                    Quiz.answer(game.positionanswer1, right, game.answer1, game.answer2, game.answer3, game.answer4);
                    // The third answer gets no wait, because the turn ends in a dialog instead of
                    // a new question.
                    if (question < 3) {
                        Quiz.after(1600);
                    }
                }
                if (level < 12 || right == first) {
                    // Taps through the dialog at the end of a turn. The 600 ms let the next turn
                    // begin.
                    Quiz.dialogButton(R.id.button1);
                    Quiz.after(600);
                }
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoPlayersPlayTwelveLevelsAndTheWinnerIsNamed() {
        Multiplayer_local game = game();
        // With the default of 2 players, min starts disabled at alpha 150 and plus is at full
        // alpha 255.
        assertFalse(game.min.isEnabled());
        assertEquals(150, game.min.getBackground().getAlpha());
        assertEquals(255, game.plus.getBackground().getAlpha());
        assertEquals(255, ShadowDialog.getLatestDialog().findViewById(R.id.button1).getBackground().getAlpha());
        // Three taps take the count from 2 to 5 and disable plus. Three taps back disable min at
        // 2, so the count stays within 2 to 5.
        for (int i = 0; i < 3; i++) {
            game.plus.performClick();
        }
        assertFalse(game.plus.isEnabled());
        assertEquals("5", game.pltv.getText().toString());
        for (int i = 0; i < 3; i++) {
            game.min.performClick();
        }
        assertFalse(game.min.isEnabled());
        assertEquals(2, game.numberplayers);

        // The first dialog confirms the count. The next one names the first player, and its name
        // becomes the headline.
        Quiz.dialogButton(R.id.button1);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editText4)).setText("Ann");
        Quiz.dialogButton(R.id.button1);
        assertEquals("Ann", game.headline.getText().toString());

        for (int question = 1; question <= 3; question++) {
            Quiz.answer(game.positionanswer1, true, game.answer1, game.answer2, game.answer3, game.answer4);
            // After the third answer, 0 ms still runs the steps that are due now, which end the
            // turn.
            Quiz.after(question < 3 ? 1600 : 0);
        }
        // The handover dialog asks to pass the game to Player 2 and shows both scores. Three right
        // answers on level 1 give 3.
        assertEquals(Quiz.string(R.string.multiplayer_local_textview_giveplx) + " Player 2", Quiz.dialogText());
        assertEquals("Ann: 3", text(R.id.textView4));
        assertEquals("Player 2: 0", text(R.id.textView2));
        Quiz.dialogButton(R.id.button1);
        Quiz.after(600);
        assertEquals("Player 2", game.headline.getText().toString());
    }

    @Test
    public void theHighestScoreWinsAndATieIsADraw() {
        Multiplayer_local game = game();
        // Confirms the default count and the default names "Player 1" and "Player 2".
        Quiz.dialogButton(R.id.button1);
        Quiz.dialogButton(R.id.button1);
        play(game, true, false);
        assertEquals(Quiz.string(R.string.multiplayer_local_textview_whoopwin) + " Player 1!", Quiz.dialogText());
        // 234 is 3 × (1 + 2 + … + 12). That is three right answers per level if each one scores
        // its level's number, which also fits "Ann: 3" for level 1 above.
        assertEquals("Player 1: 234", text(R.id.textView4));
        // The end dialog's button1 returns to Start.
        Quiz.dialogButton(R.id.button1);
        assertEquals(Start.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        game = game();
        Quiz.dialogButton(R.id.button1);
        Quiz.dialogButton(R.id.button1);
        play(game, false, false);
        assertEquals(Quiz.string(R.string.multiplayer_local_textview_draw), Quiz.dialogText());
        // With no right answers, both players end on 0 and the game is a draw.
        assertTrue(text(R.id.textView2).endsWith(": 0"));
    }
}
