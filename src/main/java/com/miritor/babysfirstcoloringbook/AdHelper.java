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
     * Writes WelcomeActivity.notificationLimit. The welcomeCount field stays unchanged.
     */
    public void setWelcomeCount(int welcomeCount){
        WelcomeActivity.notificationLimit = welcomeCount;
    }


}
