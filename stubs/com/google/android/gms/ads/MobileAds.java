/*
 * Stand-in for MobileAds of the Google Mobile Ads SDK, written for this project (not the SDK's
 * code). No ad network is reachable here, so initializing does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Unlike the SDK, the application code is never read or checked.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
