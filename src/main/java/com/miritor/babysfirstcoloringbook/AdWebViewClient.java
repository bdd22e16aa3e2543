/*
 * Sends every link the ad page tries to open to an external VIEW activity instead of loading it in
 * the WebView, and hides the ad overlay first.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient
{

    final AdView adView;

    AdWebViewClient(AdView parentAdView)
    {
        adView = parentAdView;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        adView.overlayView.setVisibility(View.GONE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        webView.getContext().startActivity(intent);
        // Returning true tells the WebView the URL was handled, so it does not load it itself.
        return true;
    }
}
