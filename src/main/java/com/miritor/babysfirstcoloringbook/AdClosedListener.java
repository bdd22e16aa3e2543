package com.miritor.babysfirstcoloringbook;

import com.google.android.gms.ads.a_2;

class AdClosedListener extends a_2 {

    final OverlayMenuDialog dialog;

    AdClosedListener(final OverlayMenuDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Requests a new ad through the dialog each time this callback fires.
     */
    @Override
    public void c() {
        dialog.loadInterstitialAd();
    }
}
