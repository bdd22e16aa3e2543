/*
 * Click handler that clears the shared current image and template paths, records "Welcome" as the
 * gallery's return screen and switches to GridActivity, ending the welcome screen.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.Intent;
import android.view.View;

class OpenGridClickListener implements View.OnClickListener {

	OpenGridClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		System.gc();
		
		AppConstants.currentImagePath = "";
        AppConstants.currentTemplatePath = "";

		AppConstants.galleryReturnScreen = "Welcome";
		Intent intent = new Intent(activity, GridActivity.class);
		activity.startActivity(intent);
		activity.finish();

		// Passing 0 for both resources turns off the enter and exit animations.
		activity.overridePendingTransition(0, 0);
	}

	// FIELDS ----------------------------------------------------------------

	final WelcomeActivity activity;
}
