/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here: it never
 * has an ad to load or show. See README.md, "stubs/".
 */
package com.google.android.gms.ads;

/** The interstitial's listener under its short name; the stand-in never calls it. */
public abstract class a_2 {

    public void c() {
    }
}
