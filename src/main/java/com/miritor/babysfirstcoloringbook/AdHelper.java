package com.miritor.babysfirstcoloringbook;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("SetJavaScriptEnabled")
public class AdHelper{
    private Context context;
    private int welcomeCount;

    public AdHelper(Context context){
        this.context = context;
        welcomeCount = 1;
    }

    public void showBanner(){
        new AdView (context, null);
    }

    /**
     * Writes WelcomeActivity.adZoneId, the zone that AdLoadRunnable asks the ad server for. The
     * welcomeCount field stays unchanged.
     */
    public void setZoneId(int zoneId){
        WelcomeActivity.adZoneId = zoneId;
    }


}
