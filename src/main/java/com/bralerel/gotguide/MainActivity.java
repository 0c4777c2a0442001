/*
 * Shows the app's home screen: a grid of fixed label pairs where a tap opens the quiz, the
 * ad-removal screen or a detail screen keyed by the label. Ads are set up or suppressed by
 * Utils.showAdds, checked before the layout is set and again for the banner. After the grid is
 * ready, one background LongThread task is started per entry of the songs array, each reporting
 * back through a Handler whose messages reach handleMessage.
 */
package com.bralerel.gotguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bralerel.UPIAct;
import com.bralerel.Utils;
import com.bralerel.gotquiz.LongThread;
import com.bralerel.gotquiz.Start;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener, Handler.Callback {


    /**
     * Rows shown in the grid; onItemClick indexes it by the tapped position, so it must keep the
     * same order as the adapter's data.
     */
    ArrayList<String[]> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Splash ads are disabled before setContentView whenever ads are off, and the SDK is
        // initialised only when they are on.
        if (!Utils.showAdds(getApplicationContext())) {
            StartAppAd.disableSplash();
        } else {
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        }


        setContentView(R.layout.activity_main);

        GridView gridView = (GridView) findViewById(R.id.gridview);

        list = getList();
        Banner startAppBanner = (Banner) findViewById(R.id.activity_main_banner);
        if (!Utils.showAdds(getApplicationContext())) {
            startAppBanner.hideBanner();
            startAppBanner.setVisibility(View.GONE);
        } else {
            startAppBanner.showBanner();

        }
        MainViewAdapter adapter = new MainViewAdapter(list, this);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        String[] songs = getResources().getStringArray(R.array.songs);

        for (String song : songs) {

            final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
            // The Handler is created on the main thread inside onCreate, so messages sent by
            // LongThread are handled in handleMessage on the UI thread.
            Handler mHandler = new Handler(this);
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CPU_COUNT * 2, CPU_COUNT * 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            // Every song in the array gets its own pool and its own task; the pool ends with it.
            threadPoolExecutor.execute(new LongThread(7, song, mHandler, MainActivity.this));
            // shutdown lets the task already submitted run to completion while refusing new ones,
            // so the pool's threads end once it is done.
            threadPoolExecutor.shutdown();
        }
    }

    private ArrayList<String[]> getList() {

        ArrayList<String[]> list = new ArrayList<String[]>();

        list.add(new String[]{"Characters", "characters"});
        list.add(new String[]{"Quiz", "quiz"});
        list.add(new String[]{"Remove Ads", "no_ads"});
        list.add(new String[]{"Creatures", "creatures"});
        list.add(new String[]{"History", "history"});
        list.add(new String[]{"Houses", "houses"});
        list.add(new String[]{"Organizations", "organizations"});
        list.add(new String[]{"Places", "places"});
        list.add(new String[]{"Religions", "religions"});
        list.add(new String[]{"Seasons", "seasons"});
        list.add(new String[]{"Substances", "substances"});
        list.add(new String[]{"Theories", "theories"});
        list.add(new String[]{"Map", "map"});

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Routing uses column 0, the label, compared case-insensitively; every label other than
        // Quiz and Remove Ads, Map included, goes to LActivity with the label as the "val" extra.
        String val = list.get(position)[0];
        if (val.equalsIgnoreCase("Quiz")) {
            startActivity(new Intent(MainActivity.this, Start.class));
            overridePendingTransition(R.anim.righttoleft, R.anim.stable);
        } else if (val.equalsIgnoreCase("Remove Ads")) {
            startActivity(new Intent(MainActivity.this, UPIAct.class));
            overridePendingTransition(R.anim.righttoleft, R.anim.stable);
            // Only the Remove Ads path finishes this activity, so going back from that screen does
            // not return here.
            finish();
        } else {

            Intent intent = new Intent(MainActivity.this, LActivity.class);
            intent.putExtra("val", val);
            startActivity(intent);
            overridePendingTransition(R.anim.righttoleft, R.anim.stable);
        }
    }

    @Override
    public void onBackPressed() {
        if (Utils.showAdds(getApplicationContext())) {
            // The ad SDK sees the back press only when ads are on; the activity closes either way.
            StartAppAd.onBackPressed(MainActivity.this);
        }
        super.onBackPressed();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj must be non-null because toString is called on it; messages are matched by
        // substring and only completion messages are logged.
        if (msg.obj.toString().contains("Thread Completed")) {
            Log.i("ABHISHEK", msg.obj.toString());
        } else if (msg.obj.toString().contains("Thread Failed")) {

        }
        return true;
    }
}
