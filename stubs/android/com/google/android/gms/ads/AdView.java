/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not rebuilt here: it never
 * has an ad to load or show. See README.md, "stubs/".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner view; with no ad it takes no room. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
