/*
 * Click handler that clears the shared current image and template paths and opens ColoringBook
 * with picture index -1, ending the welcome screen without a transition.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.Intent;
import android.view.View;

class StartBookClickListener implements View.OnClickListener {

	StartBookClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		System.gc();
		
		AppConstants.currentImagePath = "";
        AppConstants.currentTemplatePath = "";
		
		Intent intent = new Intent(activity, ColoringBook.class);
		// -1 lies outside the range of list positions, which the picture chooser passes as 0 or
		// higher.
		intent.putExtra("PictureIndex", -1);
		activity.startActivity(intent);
		activity.finish();
		
		activity.overridePendingTransition(0, 0);
	}

	// FIELDS --------------------------------------------------------------
	
	final WelcomeActivity activity;
}
