package com.miritor.babysfirstcoloringbook;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {

    final OverlayMenuDialog dialog;

    AdClosedListener(final OverlayMenuDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Requests a new ad through the dialog each time the shown ad is closed.
     */
    @Override
    public void onAdClosed() {
        dialog.loadInterstitialAd();
    }
}
