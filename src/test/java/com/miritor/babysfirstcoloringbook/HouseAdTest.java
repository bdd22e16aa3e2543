/*
 * Checks the welcome screen's house ad and the preference flags that decide whether its blinking
 * button appears. The ad side covers the ad view's request URL, the page loaded into its WebView,
 * the button that reveals it, and link and close handling. A local HTTP server listens on the port
 * taken from R.string.ad_base_url, so the app's own request reaches it. Tests start it through
 * AdServer or serve a fixed body, and stopServer shuts it down after each test. Tests that expect
 * no ad either serve a body the app rejects or start no server, then wait past the load.
 */
package com.miritor.babysfirstcoloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import adserver.AdServer;

/**
 * The welcome screen's house ad, served by the stand-in ad server (stubs/server) on the port
 * that R.string.ad_base_url names.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {

    /**
     * The server the current test started, or null when it runs without one.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        AppDriver.resetAppState();
    }

    @After
    public void stopServer() {
        // Null when the test started no server, as in noServerShowsNoAd.
        if (server != null) {
            // A delay of 0 stops the server at once, so the port is free for the next test.
            server.stop(0);
        }
    }

    private static int port() {
        // Only the port of the configured ad URL is used, so a local server bound to it receives
        // the app's request.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ad_base_url)).getPort();
    }

    private static SharedPreferences prefs() {
        // The app's preference file that holds the banner flags and their times; tests write and
        // read it directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("12HourSharePref",
                Context.MODE_PRIVATE);
    }

    /** The welcome screen with the stand-in server running, once the blinking button is up. */
    private WelcomeActivity welcomeWithAdServed() throws Exception {
        // The server must be up before the screen is built, since the welcome screen requests the
        // ad by itself.
        server = AdServer.start(port());
        WelcomeActivity welcome = AppDriver.welcome();
        // The button appears only after the ad has loaded, so this wait covers the delay and the
        // request.
        AppDriver.waitFor(() -> welcome.notificationButton.getVisibility() == View.VISIBLE);
        return welcome;
    }

    @Test
    public void anAdFromTheServerShowsTheBlinkingButtonThatOpensIt() throws Exception {
        WelcomeActivity welcome = welcomeWithAdServed();
        AdView ad = welcome.adView;

        // The request goes to the configured base URL, with zone 24 and further query parameters
        // after it.
        assertTrue(ad.requestUrl, ad.requestUrl.startsWith(
                welcome.getString(R.string.ad_base_url) + "/www/delivery/al.php?zoneid=24&"));
        assertEquals(View.VISIBLE, ad.webView.getVisibility());
        String page = shadowOf(ad.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Placeholder house ad for zone 24"));
        assertTrue(page.startsWith("<html><head><script"));
        // The ad has loaded but stays hidden until the button is tapped; the button blinks through
        // an animation.
        assertEquals(View.GONE, ad.getVisibility());
        assertTrue(welcome.notificationButton.getAnimation() != null);

        // Tapping swaps them: the button hides, and the ad and its overlay show.
        welcome.notificationButton.performClick();
        assertEquals(View.GONE, welcome.notificationButton.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, ad.overlayView.getVisibility());
    }

    private void serve(String body) throws Exception {
        // Bound to loopback on the app's ad port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same body with status 200 and its exact length, whatever the app
            // asks for.
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Waits past the ad load (a second's delay, then the request) and checks nothing showed. */
    private static void assertNoAdShown() throws Exception {
        WelcomeActivity welcome = AppDriver.welcome();
        // A real sleep is needed because the request runs on a background thread that looper
        // idling does not advance; 2500 ms covers the one-second delay plus the request.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, welcome.adView.webView.getVisibility());
        assertEquals(View.INVISIBLE, welcome.adView.closeButton.getVisibility());
        assertEquals(View.GONE, welcome.notificationButton.getVisibility());
    }

    @Test
    public void aShortAnswerShowsNoAd() throws Exception {
        // A body of 500 'x' characters, which the app rejects, so no ad shows.
        serve(new String(new char[500]).replace('\0', 'x'));
        assertNoAdShown();
    }

    @Test
    public void noServerShowsNoAd() throws Exception {
        // Nothing listens on the port, so the request fails and no ad shows.
        assertNoAdShown();
    }

    @Test
    public void aTappedLinkOpensOutsideAndTheCloseButtonHidesTheAd() throws Exception {
        WelcomeActivity welcome = welcomeWithAdServed();
        AdView ad = welcome.adView;
        welcome.notificationButton.performClick();

        String link = "market://search?q=coloring+books+for+kids";
        // The WebView client claims the market link by returning true, starts a VIEW intent for
        // it, and hides the overlay.
        assertTrue(shadowOf(ad.webView).getWebViewClient().shouldOverrideUrlLoading(ad.webView, link));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
        assertEquals(View.GONE, ad.overlayView.getVisibility());

        // Shown again by hand so that the close button's effect can be seen.
        ad.overlayView.setVisibility(View.VISIBLE);
        ad.closeButton.performClick();
        assertEquals(View.GONE, ad.overlayView.getVisibility());
    }

    /** Starts the welcome screen with the given flags and reports whether the button came up. */
    private static boolean bannerShown(String flag, long secondsAgo) throws Exception {
        // With a flag, its matching Date key is set too: Flag30Min with 120 writes Date30Min as
        // now minus 120000 ms. Null sets neither key.
        if (flag != null) {
            prefs().edit().putBoolean(flag, true)
                    .putLong(flag.replace("Flag", "Date"), System.currentTimeMillis() - secondsAgo * 1000)
                    .commit();
        }
        WelcomeActivity welcome = AppDriver.welcome();
        // The layout's own ad view loads in any case; the button shows only for a banner.
        AppDriver.waitFor(() -> welcome.adView.webView.getVisibility() == View.VISIBLE);
        // Read after the ad view has loaded, so the button has had its chance to appear.
        return welcome.notificationButton.getVisibility() == View.VISIBLE;
    }

    private static void assertFlagsCleared() {
        // The defaults are the opposite of the expected values, so a missing key fails; cleared
        // means written as false and 0.
        assertFalse(prefs().getBoolean("Flag30Min", true));
        assertFalse(prefs().getBoolean("Flag12Hour", true));
        assertEquals(0, prefs().getLong("Date30Min", -1));
        assertEquals(0, prefs().getLong("Date12Hour", -1));
    }

    @Test
    public void checkTimeLimitsShowsNoBannerWithinItsLimits() throws Exception {
        // Together with the next test, this places the limits between 120 and 301 s for Flag30Min,
        // and between 3000 and 3601 s for Flag12Hour.
        server = AdServer.start(port());
        assertFalse(bannerShown("Flag30Min", 120));
        assertTrue(prefs().getBoolean("Flag30Min", false));

        // Clears every key, so only the next flag is set.
        prefs().edit().clear().commit();
        assertFalse(bannerShown("Flag12Hour", 3000));
        assertTrue(prefs().getBoolean("Flag12Hour", false));

        // Flag30Min decides when both are set, even with Flag12Hour past its limit.
        prefs().edit().putLong("Date12Hour", System.currentTimeMillis() - 4000 * 1000L).commit();
        assertFalse(bannerShown("Flag30Min", 120));
    }

    @Test
    public void checkTimeLimitsShowsTheBannerPastItsLimitsAndClearsTheFlags() throws Exception {
        server = AdServer.start(port());
        // Each call builds a fresh welcome screen; past its limit, the banner shows and both flags
        // and dates are reset.
        assertTrue(bannerShown("Flag30Min", 301));
        assertFlagsCleared();
        assertTrue(bannerShown("Flag12Hour", 3601));
        assertFlagsCleared();
        // With no flag set at all the banner shows as well, and the flags still end up cleared.
        assertTrue(bannerShown(null, 0));
        assertFlagsCleared();
    }
}
