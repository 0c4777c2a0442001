/*
 * Checks that the ads flag read through Utils.showAdds turns off only after a completed or
 * already-owned purchase, and that each screen's banner follows it. Tests drive UPIAct by clicks
 * or by calling its billing callback directly, then read the flag and the next started activity.
 * Utils.hideAdds sets the flag between cases, and its second argument is the value showAdds
 * reports afterwards.
 */
package com.bralerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.bralerel.gotguide.DActivity;
import com.bralerel.gotguide.MainActivity;
import com.bralerel.gotguide.MapActivity;
import com.bralerel.gotguide.R;
import com.bralerel.gotquiz.Career;
import com.bralerel.gotquiz.Career_Level;
import com.bralerel.gotquiz.Career_Play;
import com.bralerel.gotquiz.Challenge;
import com.bralerel.gotquiz.Challenge_life;
import com.bralerel.gotquiz.Challenge_time;
import com.bralerel.gotquiz.Multiplayer_local;
import com.bralerel.gotquiz.Options;
import com.bralerel.gotquiz.Options_sendq;
import com.bralerel.gotquiz.Quiz;
import com.bralerel.gotquiz.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    /**
     * Each test first waits, up to a minute, until the local server accepts connections on ports
     * 80 and 443.
     */
    @Before
    public void serverUp() {
        Await.server();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so call this once per
     * start.
     */
    private static void nextIsHome(Activity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendEndsUnpaidWithAdsStillOn() {
        // setup runs create, start and resume, so the views exist and take clicks.
        UPIAct upi = Robolectric.buildActivity(UPIAct.class).setup().get();
        upi.send.performClick();
        // Runs what the click posted to the main looper before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A send without a purchase leaves ads on but still returns home.
        assertTrue(Utils.showAdds(app()));
        nextIsHome(upi);
    }

    @Test
    public void aPaidOrOwnedPurchaseTurnsAdsOff() {
        UPIAct upi = Robolectric.buildActivity(UPIAct.class).setup().get();
        // The callback is called directly, with no billing service: an OK result with one
        // PURCHASED purchase.
        upi.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(new Purchase(Purchase.PurchaseState.PURCHASED)));
        assertFalse(Utils.showAdds(app()));
        nextIsHome(upi);
        // A home screen built afterwards reads the stored flag, so its banner is gone.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.activity_main_banner).getVisibility());

        // Ads go back on so the already-owned case starts from the same state; its purchase list
        // is null.
        Utils.hideAdds(app(), true);
        upi = Robolectric.buildActivity(UPIAct.class).setup().get();
        upi.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertFalse(Utils.showAdds(app()));
        assertEquals("Item Already Owned.", upi.send.getText().toString());
    }

    @Test
    public void aWrongPromoCodeKeepsAdsOn() {
        UPIAct upi = Robolectric.buildActivity(UPIAct.class).setup().get();
        assertEquals(View.GONE, upi.note.getVisibility());
        // A long click on send shows the promo area that starts hidden.
        upi.send.performLongClick();
        assertEquals(View.VISIBLE, upi.note.getVisibility());
        upi.promoCode.setText("not the code");
        upi.promoGo.performClick();
        assertTrue(Utils.showAdds(app()));
        assertNull(shadowOf(upi).getNextStartedActivity());
    }

    /**
     * setClass keeps the extras the caller put in the intent; the screen is fully set up before
     * its banner view is read.
     */
    private static int banner(Class<? extends Activity> screen, Intent intent, int banner) {
        intent.setClass(app(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get().findViewById(banner).getVisibility();
    }

    @Test
    public void everyScreenShowsItsBannerOnlyWithAdsOn() {
        Quiz.download();
        // The flag is stored before each screen is built, so every screen is checked with ads on
        // and then off.
        for (boolean ads : new boolean[] {true, false}) {
            Utils.hideAdds(app(), ads);
            int shown = ads ? View.VISIBLE : View.GONE;
            assertEquals(shown, banner(MainActivity.class, new Intent(), R.id.activity_main_banner));
            // The map and entry pages need the same "fol" and "val" extras that LActivity sends,
            // naming asset entries.
            assertEquals(shown, banner(MapActivity.class, new Intent().putExtra("fol", "The North").putExtra("val", "The North"),
                    R.id.map_activity_banner));
            assertEquals(shown, banner(DActivity.class, new Intent().putExtra("fol", "Houses").putExtra("val", "House Stark"),
                    R.id.d_act_banner));
            assertEquals(shown, banner(Start.class, new Intent(), R.id.activity_start_banner));
            assertEquals(shown, banner(Career.class, new Intent(), R.id.activity_carrer_banner));
            assertEquals(shown, banner(Career_Level.class, new Intent(), R.id.activity_career_level_banner));
            assertEquals(shown, banner(Career_Play.class, new Intent(), R.id.activity_career_play_banner));
            assertEquals(shown, banner(Challenge.class, new Intent(), R.id.activity_challange_banner));
            assertEquals(shown, banner(Challenge_life.class, new Intent(), R.id.activity_challenge_life_banner));
            assertEquals(shown, banner(Challenge_time.class, new Intent(), R.id.activity_challange_time_banner));
            assertEquals(shown, banner(Multiplayer_local.class, new Intent(), R.id.activity_multiplayer_local_banner));
            assertEquals(shown, banner(Options.class, new Intent(), R.id.activity_options_banner));
            assertEquals(shown, banner(Options_sendq.class, new Intent(), R.id.activity_options_sendq_banner));
        }
    }
}
