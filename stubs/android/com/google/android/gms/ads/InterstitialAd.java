/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here: it never
 * has an ad to load or show. See README.md, "stubs/".
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that is never loaded, so showing it shows nothing. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }

    public boolean isLoaded() {
        return false;
    }
}
