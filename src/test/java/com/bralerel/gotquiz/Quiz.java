package com.bralerel.gotquiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.bralerel.Await;
import com.bralerel.gotguide.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps the quiz tests share: the first download, the saved settings and the question table. */
public final class Quiz {

    private Quiz() {
    }

    public static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.preferences), 0);
    }

    /** Opens Start online on a new install, which downloads the questions, and waits for them. */
    public static Start download() {
        Await.server();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Await.until(() -> !start.dialog.isShowing());
        assertEquals(1, prefs().getInt("db_once", 0));
        return start;
    }

    static SQLiteDatabase db() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("mydb", 0, null);
    }

    static void sql(String sql, Object... args) {
        SQLiteDatabase db = db();
        db.execSQL(sql, args);
        db.close();
    }

    /** The first column of the first row, or null. */
    static String query(String sql, String... args) {
        SQLiteDatabase db = db();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Taps a button of the activity and returns the screen it starts, or null. */
    static Intent tap(Activity activity, View button) {
        button.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the screen's delayed steps run, as that much time passes. */
    public static void after(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits for the answers to fade in, taps the right one (at 1 to 4) or the one after it, and
     * waits until the tap is judged.
     */
    static void answer(int right, boolean correctly, android.widget.Button... answers) {
        after(1500);
        answers[correctly ? right - 1 : right % 4].performClick();
        after(1500);
    }

    /** The text of the dialog on screen. */
    static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        return ((android.widget.TextView) dialog.findViewById(R.id.tv)).getText().toString();
    }

    /** Taps a button of the dialog on screen. */
    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens the screen an intent names, as the app does after a tap. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
