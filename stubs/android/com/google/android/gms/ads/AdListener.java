/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here: it never
 * has an ad to load or show. See README.md, "stubs/".
 */
package com.google.android.gms.ads;

/** Ad events; the stand-in never fires them. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
