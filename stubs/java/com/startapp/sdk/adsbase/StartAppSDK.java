/*
 * Stand-in for the StartApp ads SDK, which no registry here serves. There is no ad server to
 * set up, so initialising does nothing.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
