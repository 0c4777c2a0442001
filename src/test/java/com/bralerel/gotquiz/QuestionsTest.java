/*
 * Robolectric tests of the question database and of what Start does on a given start count. They
 * cover the first download, the update button in Options, the fetch on every thirtieth start, the
 * offline fallbacks, level clamping, the info dialog on every tenth start, the rating dialog on
 * the fortieth start, and the suggest-a-question form. Tests that go online call Await.server or
 * Quiz.download. offline() clears the shadow ConnectivityManager's active network instead. The
 * tests check the database with direct SQL through Quiz.sql and Quiz.query, and the settings
 * through Quiz.prefs.
 */
package com.bralerel.gotquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.TextView;

import com.bralerel.Await;
import com.bralerel.gotguide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how getActiveNetworkInfo reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void theFirstStartDownloadsTheQuestionsAndOpensCareer() {
        // After the download, the database version is 2 and the table holds 36 questions. Id 99 is
        // left out, and level 1 question 1 has "Stark" as its first answer.
        Start start = Quiz.download();
        assertEquals(2, Quiz.prefs().getInt("dbv", 0));
        assertEquals("36", Quiz.query("SELECT COUNT(*) FROM questions"));
        assertNull("a withdrawn question is not stored", Quiz.query("SELECT id FROM questions WHERE id = 99"));
        assertEquals("Stark", Quiz.query("SELECT a1 FROM questions WHERE level = ? AND number = ?", "1", "1"));
        Intent next = Quiz.tap(start, start.career);
        assertEquals(Career.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutADownloadTheModesSayThereIsNoDatabase() {
        offline();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Without a database, career, challenge and multiplayer each start nothing and toast
        // no_db. Options still opens.
        for (Button mode : new Button[] {start.career, start.challenge, start.multiplayer}) {
            assertNull(Quiz.tap(start, mode));
            assertEquals(Quiz.string(R.string.no_db_toast), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Options.class.getName(), Quiz.tap(start, start.options).getComponent().getClassName());
    }

    @Test
    public void theUpdateAppliesNewChangedAndDeletedQuestions() {
        Quiz.download();
        // Question 5 is made outdated at version 0 and question 6 is deleted, so the update must
        // both rewrite and re-add.
        Quiz.sql("UPDATE questions SET version = 0, question = ? WHERE id = 5", "Outdated");
        Quiz.sql("DELETE FROM questions WHERE id = 6");

        Options options = Robolectric.buildActivity(Options.class).setup().get();
        options.button_update.performClick();
        // The update runs while options.dialog shows, so the test waits until it hides.
        Await.until(() -> !options.dialog.isShowing());

        assertEquals("Which animal is on the Lannister banner?", Quiz.query("SELECT question FROM questions WHERE id = 5"));
        assertEquals("Stag", Quiz.query("SELECT a1 FROM questions WHERE id = 6"));
        assertNull(Quiz.query("SELECT id FROM questions WHERE id = 99"));
        // 36 again: 6 is back and 99 is still absent.
        assertEquals("36", Quiz.query("SELECT COUNT(*) FROM questions"));

        // Stores the withdrawn id 99 by hand. The next update must delete it.
        Quiz.sql("INSERT INTO questions VALUES (99, 1, 5, 4, ?, 'a', 'b', 'c', 'd', 0, '')", "Withdrawn");
        options.button_update.performClick();
        Await.until(() -> !options.dialog.isShowing());
        assertNull(Quiz.query("SELECT id FROM questions WHERE id = 99"));
    }

    @Test
    public void everyThirtiethStartFetchesTheQuestionsNewerThanTheStoredVersion() {
        Quiz.download();
        Quiz.sql("UPDATE questions SET version = 1, question = ? WHERE id IN (4, 5)", "Outdated");
        // 29 earlier starts make this the 30th. The stored version 1 sets which questions count as
        // newer.
        Quiz.prefs().edit().putInt("starts", 29).putInt("dbv", 1).commit();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Await.until(() -> !start.dialog.isShowing());
        assertEquals(2, Quiz.prefs().getInt("dbv", 0));
        // Only question 4 is rewritten. Question 5 keeps its edited text, so the fetch took only
        // what the server holds as newer than version 1.
        assertEquals("Which animal is on the Stark banner?", Quiz.query("SELECT question FROM questions WHERE id = 4"));
        assertEquals("Outdated", Quiz.query("SELECT question FROM questions WHERE id = 5"));
    }

    @Test
    public void aStartClampsTheFactionLevelsToTheLastLevel() {
        offline();
        // Offline, so only the clamp runs: 15 drops to 12, and 4 is within range and stays.
        Quiz.prefs().edit().putInt("level1", 15).putInt("level2", 4).commit();
        Robolectric.buildActivity(Start.class).setup();
        assertEquals(12, Quiz.prefs().getInt("level1", 0));
        assertEquals(4, Quiz.prefs().getInt("level2", 0));
    }

    @Test
    public void aSuggestedQuestionIsSentOnlyWithAllFields() throws Exception {
        Await.server();
        Options_sendq form = Robolectric.buildActivity(Options_sendq.class).setup().get();
        form.question.setText("Who keeps the ravens?");
        form.answer1.setText("The maesters");
        form.answer2.setText("The septons");
        form.answer3.setText("The knights");
        form.answer4.setText("The smiths");
        // With the level empty, nothing is sent: no screen starts and the all-fields error toasts.
        assertNull(Quiz.tap(form, form.send));
        assertEquals(Quiz.string(R.string.options_sendq_toast_error_not_all_fields), ShadowToast.getTextOfLatestToast());

        form.lvl.setText("3");
        form.send.performClick();
        // The send is asynchronous, so the test waits for the success toast, which comes before
        // the return to Options.
        Await.until(() -> Quiz.string(R.string.options_sendq_toast_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Options.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The test server writes each suggestion as one tab-separated line: the question, four
        // answers, the level and "got".
        String kept = Files.readString(Path.of("target", "stubs", "suggested_questions.txt"));
        assertTrue(kept.contains("Who keeps the ravens?\tThe maesters\tThe septons\tThe knights\tThe smiths\t3\tgot"));
    }

    @Test
    public void anUnseenInfoTextShowsOnEveryTenthStart() {
        Quiz.download();
        // 19 earlier starts make this the 20th, a multiple of ten, so an unseen info text is
        // shown.
        Quiz.prefs().edit().putInt("starts", 19).commit();
        Robolectric.buildActivity(Start.class).setup();
        Await.until(() -> ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv);
        assertTrue(text.getText().toString().startsWith("New questions are waiting"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Button1 records info version 1 as seen.
        assertEquals(1, Quiz.prefs().getInt("info_dialog_version", 0));
    }

    /** Opens Start for the 40th time offline and taps one of the rating dialog's buttons. */
    private static Intent rate(int button) {
        // 39 earlier starts make this the 40th.
        Quiz.prefs().edit().putInt("starts", 39).commit();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertTrue(start.dialog.isShowing());
        assertEquals(Quiz.string(R.string.start_textview_rate_dialog),
                ((TextView) start.dialog.findViewById(R.id.tv)).getText().toString());
        return Quiz.tap(start, start.dialog.findViewById(button));
    }

    @Test
    public void theFortiethStartOfflineAsksForARating() {
        offline();
        // Button2 starts nothing and leaves rated at 1. Button3 starts nothing and sets it to 0.
        assertNull(rate(R.id.button2));
        assertEquals(1, Quiz.prefs().getInt("rated", 1));
        assertNull(rate(R.id.button3));
        assertEquals(0, Quiz.prefs().getInt("rated", 1));

        Quiz.prefs().edit().putInt("rated", 1).commit();
        // With rated back at 1, button1 sets it to 0 and opens the Play Store link with
        // ACTION_VIEW.
        Intent store = rate(R.id.button1);
        assertEquals(0, Quiz.prefs().getInt("rated", 1));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Quiz.string(R.string.playstore_link), store.getDataString());

        // On the 80th start, with rated at 0, no dialog shows.
        Quiz.prefs().edit().putInt("starts", 79).commit();
        assertFalse(Robolectric.buildActivity(Start.class).setup().get().dialog.isShowing());
    }
}
