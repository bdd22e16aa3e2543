/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here: it never
 * has an ad to load or show. See README.md, "stubs/".
 */
package com.google.android.gms.ads;

/** An ad request under its short name. */
public class d {
}
