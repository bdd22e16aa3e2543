/*
 * Dialog button handler that ends the WelcomeActivity without calling dismiss on the dialog,
 * unlike the dismiss-then-finish listener.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

	FinishActivityListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();

	}

	// FIELDS ---------------------------------------------------------------
	
	final WelcomeActivity activity;
}
