/*
 * Stand-in for AdView (banner) of the Google Mobile Ads SDK, written for this project (not the
 * SDK's code). No ad network is reachable, so the view stays empty and every load fails at once
 * with error 3 (no fill).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fails before returning, whereas the SDK reports the result later.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // 3 is the SDK's no-fill error code.
            adListener.onAdFailedToLoad(3);
        }
    }
}
