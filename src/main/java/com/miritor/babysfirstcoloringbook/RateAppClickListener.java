/*
 * Click handler that opens the store listing for a fixed package id through a market URI, leaving
 * the welcome screen running.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateAppClickListener implements View.OnClickListener {

	RateAppClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("market://details?id=com.example.coloringbook");
        
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // If no app handles the market scheme, startActivity throws ActivityNotFoundException
        // here.
        activity.startActivity(browserIntent);
	}
	
	// FIELDS ----------------------------------------------------------------
	
	final WelcomeActivity activity;
}
