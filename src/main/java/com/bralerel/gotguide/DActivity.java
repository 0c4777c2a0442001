/*
 * Builds the detail page for one entry from a JSON asset chosen by the fol and val intent extras.
 * Each object in the details array becomes, by its first key, the character description, a
 * background image load whose Handler message returns through handleMessage, or a heading row with
 * more and less icons over a card of text. Views made for entry i get the id base + i, which
 * ImageClickListener uses to expand and collapse entries. When ads are enabled, a one-second timer
 * counts time on the page and onBackPressed picks an ad from that count.
 */
package com.bralerel.gotguide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerel.Utils;
import com.bralerel.gotquiz.LongThread;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DActivity extends AppCompatActivity implements Handler.Callback {
    String fol = null;
    ImageView imgView;
    private View.OnClickListener imgClickListener = new ImageClickListener();
    /**
     * Base ids for generated views: each entry's less icon, more icon, text and card get base +
     * entry index. imgMore + i and imgLess + i stay distinct only while the index is below 100.
     */
    int imgLess = 3200;
    int imgMore = 3100;
    int textDescView = 4349;
    int cardViewCount = 9934;
    /**
     * Length of the details array, used by ImageClickListener to bound its collapse loop.
     */
    int totalElems = 0;
    String val = null, title;
    Toolbar mToolbar;
    Activity activity;
    StartAppAd rewardedVideo;
    Timer appTimer;
    /**
     * Seconds spent on the page, incremented by the timer on the UI thread and read in
     * onBackPressed.
     */
    int tCount = 0;
    /**
     * Set once the rewarded video has loaded; onBackPressed shows the video only then.
     */
    boolean isAddLoaded = false;
    public CollapsingToolbarLayout collapsingToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_scrolling);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(getString(R.string.app_name));
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback and cached; isShow becomes true
                // when the bar is fully collapsed, where the offset is minus the range, for
                // example range 300 and offset -300.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });

        activity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            val = extras.getString("val");
            // Only the displayed title turns FINALE into E; val keeps the original text because it
            // names the asset file.
            title = val;
            if (title.contains("FINALE")) {
                title = title.replace("FINALE", "E");
            }

            fol = extras.getString("fol");
        }

        collapsingToolbar.setTitle(title.toUpperCase());
        final LinearLayout detailLayout = (LinearLayout) findViewById(R.id.d_ll);
        TextView descText = (TextView) findViewById(R.id.d_desc);
        imgView = (ImageView) findViewById(R.id.desc_img);
        try {
            // The asset path is fol/val.json, for example Characters/Arya Stark.json; a missing
            // asset throws IOException, caught below, and the page is shown without details.
            InputStream is = getAssets().open(fol + File.separator + val + ".json");
            boolean isCharacter = false;
            // Characters get a gendered avatar and the description text; every other folder hides
            // both, and Theories also starts with the app bar collapsed.
            if (fol.equalsIgnoreCase("Characters")) {
                isCharacter = true;
                if (isFemale(val)) {
                    imgView.setImageResource(R.drawable.avatar_female);
                } else {
                    imgView.setImageResource(R.drawable.avatar_male);
                }
            } else {
                if (fol.equalsIgnoreCase("Theories")) {
                    appBarLayout.setExpanded(false);
                }
                imgView.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
            }

            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            JSONObject obj = new JSONObject(json);
            JSONArray arr = obj.getJSONArray("details");
            totalElems = arr.length();
            // Each detail object is read by its first key only; further keys in the same object
            // are ignored.
            for (int i = 0; i < totalElems; i++) {
                JSONObject detObj = arr.getJSONObject(i);
                Iterator<String> iter = detObj.keys();
                String key = iter.next();
                String value = detObj.getString(key);

                // For characters the desc value fills the text under the avatar and builds no
                // card; for other folders desc reaches the final branch and becomes a card without
                // a heading row.
                if (isCharacter && key.equalsIgnoreCase("desc")) {
                    descText.setText(value);
                } else if (key.equalsIgnoreCase("chaya")) {
                    imgView.setVisibility(View.VISIBLE);
                    int processors = Runtime.getRuntime().availableProcessors();
                    ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(processors * 2, processors * 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                    poolExecutor.execute( new LongThread(0, value, new Handler(this),this) );
                    poolExecutor.shutdown();
                } else{
                    if (!key.equalsIgnoreCase("desc")) {
                        //heading
                        LinearLayout ll = new LinearLayout(this);
                        ll.setWeightSum(1);
                        ll.setBackgroundColor(getResources().getColor(R.color.c_darkgrey));
                        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        ll.setOrientation(LinearLayout.HORIZONTAL);

                        TextView textView = new TextView(this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.weight = 0.80f;
                        textView.setLayoutParams(lp);
                        textView.setTextSize(20);
                        textView.setPadding(10, 10, 10, 10);
                        textView.setTextColor(Color.WHITE);
                        textView.setText(key.toUpperCase());

                        //more img
                        ImageView im_more = new ImageView(this);
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, 50);
                        lp1.gravity = Gravity.CENTER_VERTICAL;
                        lp1.weight = 0.20f;
                        im_more.setLayoutParams(lp1);
                        im_more.setId(imgMore + i);
                        im_more.setOnClickListener(imgClickListener);
                        im_more.setImageResource(R.drawable.more);

                        //less img
                        ImageView im_less = new ImageView(this);
                        // lp1 is the same LayoutParams object already set on im_more, so both
                        // icons share it.
                        lp1.gravity = Gravity.CENTER_VERTICAL;
                        lp1.weight = 0.20f;
                        im_less.setLayoutParams(lp1);
                        im_less.setId(imgLess + i);
                        im_less.setOnClickListener(imgClickListener);
                        im_less.setImageResource(R.drawable.less);
                        im_less.setVisibility(View.GONE);

                        ll.addView(textView);
                        ll.addView(im_more);
                        ll.addView(im_less);

                        detailLayout.addView(ll);

                        increaseTouchArea(im_more);
                        increaseTouchArea(im_less);

                    }

                    // Every entry that is neither a character description nor chaya gets a card,
                    // whether or not it has a heading row.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 15 dp margins are converted to pixels, for example 45 px on a 480 dpi
                    // screen.
                    int mar = (int) dpToPixel(15);
                    lp.setMargins(mar, mar, mar, mar);
                    CardView cardView = new CardView(this);
                    cardView.setId(cardViewCount + i);
                    cardView.setCardElevation(8);
                    cardView.setMaxCardElevation(10);
                    cardView.setRadius(8);
                    cardView.setContentPadding(10, 10, 10, 10);
                    cardView.setUseCompatPadding(true);
                    cardView.setPreventCornerOverlap(true);
                    cardView.setBackgroundColor(Color.parseColor("#7D000000"));
                    cardView.setLayoutParams(lp);
                    //desc text
                    TextView textView = new TextView(this);
                    textView.setTextSize(16);
                    textView.setId(textDescView + i);
                    textView.setPadding(10, 10, 10, 10);
                    textView.setTextColor(Color.WHITE);
                    textView.setText(value);

                    cardView.addView(textView);

                    detailLayout.addView(cardView);

                    // Only the first entry starts expanded; later texts and cards start hidden,
                    // each followed by a one-pixel black divider, and their more icons stay
                    // visible for expanding.
                    if (i != 0) {
                        textView.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                        final View divider3 = new View(this);
                        divider3.setBackgroundColor(getResources().getColor(R.color.black));
                        divider3.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        detailLayout.addView(divider3);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Banner add = findViewById(R.id.d_act_banner);
        // With ads disabled no timer or video ad is set up, so appTimer and rewardedVideo stay
        // null, tCount stays 0 and onBackPressed shows nothing.
        if (!Utils.showAdds(getApplicationContext())) {
            add.hideBanner();
            add.setVisibility(View.GONE);
        } else {
            add.showBanner();
            startTimer();
            loadVideoAdd();
        }
    }

    /**
     * Posting to the parent defers the work until after layout, when the icon's hit rectangle has
     * its final position; the rectangle is widened by 200 px left and right and 50 px above and
     * below, and the parent forwards touches inside it to the icon.
     */
    private void increaseTouchArea(final ImageView imgView){
        final View parent = (View) imgView.getParent();
        parent.post( new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                imgView.getHitRect(rect);
                rect.top -= 50;    // increase top hit area
                rect.left -= 200;   // increase left hit area
                rect.bottom += 50; // increase bottom hit area
                rect.right += 200;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect , imgView) );
            }
        });
    }

    @Override
    public void onBackPressed() {
        // tCount of 6 to 99 seconds triggers StartAppAd.onBackPressed, 101 or more shows the
        // rewarded video if it has loaded, and shorter visits show no ad; the count is reset and
        // the timer cancelled before leaving.
        if(tCount>5 && tCount<100){
            StartAppAd.onBackPressed(this);
        }else if(tCount>100){
            if(isAddLoaded){
                rewardedVideo.showAd();
            }
        }
        tCount=0;
        if(appTimer!=null){
            appTimer.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer when the activity is destroyed without a back press.
        if(appTimer!=null){
            appTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Exact, case-sensitive match of val against the fixed list; any other name gets the male
     * avatar.
     */
    private boolean isFemale(String wrd) {
        return Arrays.asList(new String[]{"Alys Karstark", "Anya Waynwood", "Arya Stark", "Brienne of Tarth", "Catelyn Stark", "Cersei Lannister", "Daenerys Targaryen",
                "Elia Martell", "Ellaria Sand", "Gilly", "Jeyne Poole", "Lollys Stokeworth", "Lyanna Mormont", "Lyanna Stark", "Lysa Arryn", "Margaery Tyrell", "Meera Reed",
                "Melessa Tarly", "Melisandre", "Missandei", "Myranda", "Myrcella Baratheon", "Nymeria Sand", "Obara Sand", "Olenna Tyrell", "Osha", "Ros", "Sansa Stark",
                "Selyse Florent Baratheon", "Septa Unella", "Shae", "Shireen Baratheon", "Talisa Stark", "Tyene Sand", "Waif", "Walda Bolton", "Yara Greyjoy", "Ygritte"}).contains(wrd);
    }


    private float dpToPixel(float dp) {
        float density = getResources().getDisplayMetrics().densityDpi;
        float px = dp * (density / 160f);
        return px;
    }



    private void startTimer(){
        // Daemon timer, so it does not keep the process alive; it ticks once a second after a
        // one-second delay, and the increment is posted to the UI thread so tCount is only changed
        // there.
        appTimer = new Timer(true);
        appTimer.scheduleAtFixedRate(new TimerTask () {
            @Override
            public void run () {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tCount++;
                    }
                });
            }
        }, 1000l,1000l);
    }


    private void loadVideoAdd(){
        // A completed video closes the page; a failed load leaves isAddLoaded false, so
        // onBackPressed skips the video.
        rewardedVideo = new StartAppAd(this);
        rewardedVideo.setVideoListener( new VideoListener() {
            @Override
            public void onVideoCompleted() {
                DActivity.this.finish();
            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                isAddLoaded=true;
            }
            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }


    @Override
    public boolean handleMessage(Message msg) {
       // A message containing Thread Completed carries the image file name after that prefix, for
       // example "Thread Completed a.png" loads a.png from imageDir; any other message hides the
       // image view. msg.obj must be non-null. Returning false lets the Handler's own
       // handleMessage run as well.
       if(msg.obj.toString().contains("Thread Completed")){
           loadImageFromStorage(msg.obj.toString().replace("Thread Completed ",""));
       }else{
           imgView.setVisibility(View.GONE);
       }
        return false;
    }

    /**
     * Reads from the same imageDir that Utils.isFileAvailable checks, shows the decoded bitmap and
     * makes a tap open it full screen; an IOException leaves the image view as it was.
     */
    private void loadImageFromStorage(String path)
    {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        try {
            File f=new File(directory, path);
            FileInputStream in = new FileInputStream(f);
            final Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            imgView.setImageBitmap(b);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(b);
                }
            });
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Expands and collapses entries by id arithmetic. For the less icon of entry i (id imgLess +
     * i), selToClose is i; if that entry's text is visible, its text and card are hidden and its
     * more icon shown again. Other clicks are treated as a more icon: entries from index 2 up are
     * collapsed, then entry id - imgMore is expanded and its icons swapped. Example: the more icon
     * of entry 3 (id 3103) shows text 4352 and card 9937, hides 3103 and shows less icon 3203.
     */
    class ImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            int selToClose = id - imgLess;
            View v = findViewById(textDescView + selToClose);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                findViewById(cardViewCount + selToClose).setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                findViewById(imgMore + selToClose).setVisibility(View.VISIBLE);
                return;
            }

            // Starting at 2 leaves entries 0 and 1 untouched here; each index in range is expected
            // to have a more icon, less icon, text and card.
            for (int i = 2; i < totalElems; i++) {
                if (findViewById(imgMore + i).getVisibility() != View.VISIBLE) {
                    findViewById(imgMore + i).setVisibility(View.VISIBLE);
                    findViewById(imgLess + i).setVisibility(View.GONE);
                }
                findViewById(textDescView + i).setVisibility(View.GONE);
                findViewById(cardViewCount + i).setVisibility(View.GONE);
            }
            int id1 = id - imgMore;
            View v1 = findViewById(textDescView + id1);
            if (v1 != null) {
                v1.setVisibility(View.VISIBLE);
                findViewById(cardViewCount + id1).setVisibility(View.VISIBLE);
            }
            View v2 = findViewById(imgMore + id1);
            if (v2 != null) v2.setVisibility(View.GONE);
            View v3 = findViewById(imgLess + id1);
            if (v3 != null) v3.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens a full-screen dialog with the bitmap inset by 50 px on each side; a touch outside the
     * content dismisses it.
     */
    public void showImage(Bitmap b) {
        final Dialog d = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        d.setCanceledOnTouchOutside(true);
        ImageView i = new ImageView(this);

        i.setImageBitmap(b);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        p1.setMargins(50,50,50,50);

        d.addContentView(i, p1);
        d.show();
    }

}
