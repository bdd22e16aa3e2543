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
            // Waits one second before building the request; an interrupt is only logged and the
            // load goes ahead.
            Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        try
        {
            StringBuilder stringbuilder = new StringBuilder(String.valueOf(adView.baseUrl));
            // Request URL is baseUrl plus the zone path, with WelcomeActivity.notificationLimit as
            // zoneid.
            adView.requestUrl = (new StringBuilder(String.valueOf(stringbuilder.append("/www/delivery/al.php?zoneid=").append(WelcomeActivity.notificationLimit).append("&layerstyle=simple&align=center&valign=middle&padding=2&padding=2&shifth=0&shiftv=0&closebutton=f&nobg=t&noborder=t").toString()))).toString();
            (new HtmlLoadTask(adView)).execute(new String[0]);
        }
        catch (Exception sys)
        {
            // Any failure here is logged and no ad load is started.
            sys.printStackTrace();
        }
    }
}
