/*
 * Stand-in for AdMobAdapter of the Google Mobile Ads SDK, written for this project (not the
 * SDK's code). Callers only pass its class as the key of a network extras bundle.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
