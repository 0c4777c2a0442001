/* Stand-in for the StartApp ads SDK's video listener, which no registry here serves. */
package com.startapp.sdk.adsbase;

public interface VideoListener {
    void onVideoCompleted();
}
