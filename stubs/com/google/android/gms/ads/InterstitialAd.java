/*
 * Stand-in for InterstitialAd of the Google Mobile Ads SDK, written for this project (not the
 * SDK's code). No ad network is reachable, so no ad is ever loaded: isLoaded() is false, show()
 * does nothing and every load fails at once with error 3 (no fill).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fails before returning; the SDK loads asynchronously and needs the ad unit ID set first.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // 3 is the SDK's no-fill error code.
            adListener.onAdFailedToLoad(3);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
