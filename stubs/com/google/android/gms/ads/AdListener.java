/*
 * Stand-in for AdListener of the Google Mobile Ads SDK, written for this project (not the SDK's
 * code). Every callback is empty; callers override the ones they need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
