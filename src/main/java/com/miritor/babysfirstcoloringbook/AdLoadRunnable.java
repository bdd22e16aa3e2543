/*
 * Waits one second, then builds the ad request URL on the shared AdView and starts an HtmlLoadTask
 * for it. The task reads requestUrl back from the view, so the URL must be set before execute is
 * called.
 */
package com.miritor.babysfirstcoloringbook;

class AdLoadRunnable
    implements Runnable
{

    final AdView adView;

    AdLoadRunnable(AdView parentAdView)
    {
        adView = parentAdView;
    }

    public void run()
    {
        try
        {
            // An interruption only logs the stack trace; the request still goes ahead.
            Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        try
        {
            // Request URL is baseUrl plus the zone path, with WelcomeActivity.adZoneId as zoneid.
            adView.requestUrl = adView.baseUrl + "/www/delivery/al.php?zoneid=" + WelcomeActivity.adZoneId + "&layerstyle=simple&align=center&valign=middle&padding=2&padding=2&shifth=0&shiftv=0&closebutton=f&nobg=t&noborder=t";
            (new HtmlLoadTask(adView)).execute(new String[0]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
