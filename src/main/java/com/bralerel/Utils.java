/*
 * Helpers for an internet check, a lookup in the app's private image directory, and the show-ads
 * flag kept in the private PREFS shared preferences. The instance methods use the Context given to
 * the constructor, while the static flag methods take a Context per call and share one preference
 * key, so hideAdds writes the value showAdds reads.
 */
package com.bralerel;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    private String TOKEN = "@xyz@";
    private static final String mypreference = "PREFS";

    /**
     * Returns true only when the system reports an active network and the HTTP probe in
     * isConnected succeeds. permitAll relaxes StrictMode for the calling thread so that blocking
     * request can run there, even on the main thread, and the relaxed policy stays in effect for
     * that thread afterwards.
     */
    public boolean isNetworkConnected() {
        boolean isWorking = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            isWorking = isConnected();
        }
        return isWorking;
    }

    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            try {
                // Success needs status 204 and a content length of 0; any other status, a body, or
                // an IOException such as the 1500 ms connect timeout yields false.
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204").openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                return (urlc.getResponseCode() == 204 && urlc.getContentLength() == 0);
            } catch (IOException e) {
                Log.i("warning", "Error checking internet connection", e);
            }
        }
        return false;
    }

    public boolean isFileAvailable(String fil) {
        boolean isAvailable = false;

        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        // getDir creates imageDir when it does not exist yet, so the result depends only on
        // whether the named file is present; DActivity loads images from this same directory.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, fil);
        if (mypath.exists()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    private static final String SHARED_PREFS_SHOW_ADD = "show_adds";

    public static boolean showAdds(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        boolean add_old_show = prefs.getBoolean(SHARED_PREFS_SHOW_ADD, true); //Ads are shown unless disabled.
        return add_old_show;
    }

    /**
     * flag is stored as the show-ads value, so false turns ads off and true turns them back on, as
     * read by showAdds. apply writes to disk asynchronously, but later reads through the same
     * preferences see the new value at once.
     */
    public static void hideAdds(Context c, boolean flag) {
        SharedPreferences prefs = c.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = prefs.edit();
        edit1.putBoolean(SHARED_PREFS_SHOW_ADD, flag);
        edit1.apply();
    }
}
