/*
 * Robolectric tests of the background music and the Options buttons. MusicService plays a
 * downloaded song and moves to a new player when one ends. It also restores a saved song and
 * position from the preferences and saves them again on destroy. The music button starts or stops
 * the service and flips its setting, the text-size button cycles through sizes, and the credits
 * button shows a dialog. songsFetched runs MainActivity against the test server so the song files
 * land in imageDir. It then registers each file with ShadowMediaPlayer, because Robolectric's
 * shadow player fails on a data source it has no media info for.
 */
package com.bralerel.gotquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.bralerel.Await;
import com.bralerel.gotguide.MainActivity;
import com.bralerel.gotguide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /** Lets the home screen fetch the songs, and tells the MediaPlayer shadow how long they play. */
    private static void songsFetched() {
        Await.server();
        Robolectric.buildActivity(MainActivity.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getDir("imageDir", Context.MODE_PRIVATE);
        for (String song : context.getResources().getStringArray(R.array.songs)) {
            File file = new File(dir, song);
            // The files are fetched in the background, so each one is awaited until it has
            // content.
            Await.until(() -> file.length() > 0);
            // MediaInfo(2000, 0) gives each song a 2000 ms duration and no preparation delay, so
            // playback and completion can be driven by Quiz.after.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(file.getPath())),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    @Test
    public void theServicePlaysAFetchedSongAndPicksAnotherWhenItEnds() {
        songsFetched();
        // startCommand(0, 1) passes flags 0 and start id 1.
        MusicService music = Robolectric.buildService(MusicService.class).create().startCommand(0, 1).get();
        assertTrue(music.player.isPlaying());
        MediaPlayer first = music.player;
        // 2100 ms runs past the 2000 ms duration. The finished player must be released (state END)
        // and a different one must play.
        Quiz.after(2100);
        assertNotSame(first, music.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(music.player.isPlaying());
    }

    @Test
    public void aSavedSongResumesWhereItStopped() {
        songsFetched();
        // Saves song 1 at 700 ms before the service is created.
        Quiz.prefs().edit().putInt("music_number", 1).putInt("music_time", 700).commit();
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        MusicService music = service.get();
        assertEquals(1, music.nrsong);
        assertEquals(700, music.player.getCurrentPosition());
        // Once the song has resumed, the saved number reads 0.
        assertEquals(0, Quiz.prefs().getInt("music_number", -1));

        // 300 ms more play moves the position from 700 to 1000, and destroy saves song 1 at that
        // time.
        Quiz.after(300);
        service.destroy();
        assertEquals(1, Quiz.prefs().getInt("music_number", 0));
        assertEquals(1000, Quiz.prefs().getInt("music_time", 0));
    }

    @Test
    public void theMusicButtonSwitchesTheServiceAndItsSetting() {
        Application app = RuntimeEnvironment.getApplication();
        Options options = Robolectric.buildActivity(Options.class).setup().get();
        // Opening Options starts the service. getNextStartedService takes that start off the
        // queue, so the later check sees only the new start.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Quiz.string(R.string.options_button_music_off), options.button_music.getText().toString());

        // Turning music off saves 0, stops the service and relabels the button with the "on"
        // string.
        options.button_music.performClick();
        assertEquals(0, Quiz.prefs().getInt("music", 1));
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Quiz.string(R.string.options_button_music_on), options.button_music.getText().toString());

        Quiz.after(500);
        options.button_music.performClick();
        assertEquals(1, Quiz.prefs().getInt("music", 0));
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Quiz.string(R.string.options_button_music_off), options.button_music.getText().toString());

        // With music saved as 0, pausing Start neither starts nor stops the service.
        Quiz.prefs().edit().putInt("music", 0).commit();
        Robolectric.buildActivity(Start.class).setup().pause();
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void theTextSizeButtonCyclesTheSize() {
        Options options = Robolectric.buildActivity(Options.class).setup().get();
        // Each tap moves to the next size in turn: 17, 18, 14, 15. The saved font_size and the
        // text of the other buttons follow.
        for (float size : new float[] {17, 18, 14, 15}) {
            options.button_text_size.performClick();
            assertEquals(size, Quiz.prefs().getFloat("font_size", 0), 0);
            assertEquals(size, options.button_music.getTextSize(), 0);
        }
    }

    @Test
    public void theCreditsButtonShowsTheCredits() {
        Options options = Robolectric.buildActivity(Options.class).setup().get();
        options.button_more.performClick();
        assertEquals(Quiz.string(R.string.options_credits), Quiz.dialogText());
    }
}
