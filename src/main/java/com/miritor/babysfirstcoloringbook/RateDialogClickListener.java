/*
 * Dialog button handler that opens the store listing for the running app's own package, then
 * dismisses the dialog and finishes WelcomeActivity.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateDialogClickListener implements DialogInterface.OnClickListener {

	RateDialogClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The id comes from getPackageName, so the link always matches the installed package.
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {

			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			// If no app handles the market scheme, the same listing is opened as an http page.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://play.google.com/store/apps/details?id=" 
							+ activity.getPackageName())));
		}
		
		dialog.dismiss();
		activity.finish();
	}

	
	// FIELDS ----------------------------------------------------------------------

	final WelcomeActivity activity;
}
