/*
 * Plays background music as a started service: on creation it resumes the song and position saved
 * by the previous instance's onDestroy, or else picks a random song, and each finished song is
 * released and followed by a new random pick. Songs are files in the app's private imageDir
 * directory, named by the entries of the songs array.
 */
package com.bralerel.gotquiz;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.bralerel.gotguide.R;

import java.io.File;
import java.util.Random;

public class MusicService extends Service {
    int nrsong;
    MediaPlayer player;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public IBinder onUnBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(getResources().getString(R.string.preferences), Context.MODE_PRIVATE);
        int timePlayed = prefs.getInt("music_time", 0);
        nrsong = prefs.getInt("music_number", 0);

        // Index 0 also means nothing is saved, so a saved first song is not resumed and a random
        // pick is made instead. The saved values are cleared before playing, so a resume happens
        // only once.
        if (nrsong != 0) {
            editor = prefs.edit();
            editor.putInt("music_time", 0);
            editor.putInt("music_number", 0);
            editor.commit();
            startSong(timePlayed);

        } else {
            songchooser();
        }
    }

    public void songchooser() {

        Random randomGenerator = new Random();
        // nextInt(n) returns 0..n-1. number_of_songs must be positive and no larger than the songs
        // array, or the lookup in startSong goes out of range.
        nrsong = randomGenerator.nextInt(getResources().getInteger(R.integer.number_of_songs));

        startSong(0); //0 = Start with begin of Song

    }

    public void startSong(int timePlayed) {

        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // The file name is the songs array entry at index nrsong, looked up in the directory that
        // getDir returns for imageDir.
        String song = getResources().getStringArray(R.array.songs)[nrsong];
        File file = new File(directory, song);
        Uri myUri = Uri.parse(file.getPath());

        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(context.getApplicationContext(), myUri);
            player.prepare();
            player.setOnCompletionListener(completionListener);
            if (timePlayed != 0) { //Set Player to the point of time
                player.seekTo(timePlayed);
            }
            player.start();
            // The volume is set maxvolume times back to back with no pause, along a log curve: i=0
            // gives 1-log(80)/log(80)=0, i=40 about 0.16, and i=79 gives 1-log(1)/log(80)=1, so
            // playback ends at full volume.
            for (int i = 0; i < maxvolume; i++) {
                final float log1 = (float) (1 - (Math.log(maxvolume - i) / Math.log(maxvolume)));
                player.setVolume(log1, log1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player.start();
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        int timePlayed = player.getCurrentPosition(); //Get time Song was played
        prefs = getSharedPreferences(getResources().getString(R.string.preferences), Context.MODE_PRIVATE);
        editor = prefs.edit();

        editor.putInt("music_time", timePlayed);
        editor.putInt("music_number", nrsong);
        editor.commit();

        // The same curve run in reverse; the last step, i=0, sets the volume to 0 before stop and
        // release.
        for (int i = maxvolume - 1; i >= 0; i--) {
            final float log1 = (float) (1 - (Math.log(maxvolume - i) / Math.log(maxvolume)));
            player.setVolume(log1, log1); }
        player.stop();
        player.release();

    }

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The finished player is released before songchooser creates the next one.
            mp.release();
            songchooser();
        }
    };

    /**
     * Field initialisers run when the service object is constructed, before onCreate, so context
     * already refers to this service when startSong uses it.
     */
    Context context = this;
    int maxvolume = 80;


}
