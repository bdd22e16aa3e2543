/*
 * Shows a titleless, transparent, content-sized popup that lists MENU_ITEMS and forwards each pick
 * to the hosting context, which must implement OverlayListener. onCreate also sets up an
 * interstitial ad and requests one. AdClosedListener calls loadInterstitialAd again whenever a
 * shown ad closes, so a new ad is requested after each display.
 */
package com.miritor.babysfirstcoloringbook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

public class OverlayMenuDialog extends Dialog {

    /**
     * Order matters: MenuItemClickListener maps a row position straight to this array, and
     * LabelAdapter hides the bar after the last entry.
     */
    public static final String[] MENU_ITEMS = new String[] {
            "New Image",
            "Restart Current Image",
            "Show Gallery",
            "More Coloring Books"
    };

	private Context context;
	OverlayListener listener;
	private Handler handler = new Handler();
    com.google.android.gms.ads.InterstitialAd interstitialAd;

	public OverlayMenuDialog(Context context) {
		super(context);
		this.context = context;
		// The cast throws ClassCastException if the context does not implement OverlayListener.
		this.listener = (OverlayListener)context;
	}

    /**
     * interstitialAd is set only in onCreate, so calling this before the dialog is created throws
     * NullPointerException.
     */
    final void loadInterstitialAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("DEVICETESTJJ").build();
        interstitialAd.loadAd(adRequest);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_overlay_menu);

		// size the window to wrap_content
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copying the current attributes first keeps every other window setting and changes only
		// width and height.
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);

		// The transparent background leaves only the layout's own drawing visible around the list.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		ListView listView = (ListView)findViewById(R.id.dlg_om_lv_list);
		
		interstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad unit and the close listener are set before the first load, so even the first ad's
        // close triggers a reload.
        interstitialAd.setAdListener(new AdClosedListener(this));
        loadInterstitialAd();
		
		listView.setAdapter(new LabelAdapter(context,
				R.layout.adp_overlay_menu_list, MENU_ITEMS));
		listView.setOnItemClickListener(new MenuItemClickListener(this));
	}

}
