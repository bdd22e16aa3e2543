/*
 * Dialog button handler that closes the dialog and then ends the WelcomeActivity it was built
 * with.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnClickListener {

	DismissFinishListener(WelcomeActivity activity) {
		this.activity = activity;		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before its activity ends.
		dialog.dismiss();
		activity.finish();			
	}

	// FIELDS -------------------------------------------------------------------
	
	final WelcomeActivity activity;
}
