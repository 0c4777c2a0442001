/*
 * Displays a single map image: the title and the asset name come from the launching Intent's "fol"
 * and "val" extras, the PNG is loaded from the assets folder Map, and the banner is shown or
 * hidden according to Utils.showAdds.
 */
package com.bralerel.gotguide;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerel.Utils;
import com.startapp.sdk.ads.banner.Banner;

import java.io.IOException;
import java.io.InputStream;

public class MapActivity extends Activity {

    /**
     * Filled only from the Intent extras in onCreate; fol is the shown title, val the asset base
     * name.
     */
    String fol = null, val = null;

    private ImageView image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.map_activity);

        Bundle extras = getIntent().getExtras();
        // With no extras both stay null, and string concatenation then makes the asset path
        // "Map/null.png", whose failure to open is caught below.
        if (extras != null) {
            fol = extras.getString("fol");
            val = extras.getString("val");
        }

        ((TextView) findViewById(R.id.map_title)).setText(fol);
        image = (ImageView) findViewById(R.id.map_img);

        try {
            // A missing or unreadable asset only prints the stack trace and leaves the ImageView
            // without an image.
            InputStream ims = getAssets().open("Map/" + val + ".png");
            Drawable drawable = Drawable.createFromStream(ims, null);
            image.setImageDrawable(drawable);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!Utils.showAdds(getApplicationContext())) {
            Banner startAppBanner = (Banner) findViewById(R.id.map_activity_banner);
            startAppBanner.hideBanner();
        } else {
            Banner startAppBanner = (Banner) findViewById(R.id.map_activity_banner);
            startAppBanner.showBanner();
        }
    }

    public static final int NONE = 0;
    public static final int DRAG = 1;
    public static final int ZOOM = 2;
    public static int mode = NONE;
    float oldDist;
    public static PointF mid = new PointF();
    GestureDetector gestureDetector;
    private static final String TAG = "Touch";
    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleGestureDetector;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF start = new PointF();
    private float[] matrixValues = new float[9];

    private boolean IS_ACTION_POINTER_DOWN = false;

}
