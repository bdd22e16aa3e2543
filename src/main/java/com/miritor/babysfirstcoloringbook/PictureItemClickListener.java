/*
 * Item handler for the picture chooser dialog. It clears the shared current image and template
 * paths, closes the dialog and opens ColoringBook with the tapped position as its picture index,
 * ending the welcome screen.
 */
package com.miritor.babysfirstcoloringbook;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PictureItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	PictureItemClickListener(WelcomeActivity activity, Dialog picturesDialog) {
		this.activity = activity;
		this.dialog = picturesDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.gc();
		
		AppConstants.currentImagePath = "";
        AppConstants.currentTemplatePath = "";
		Intent intent = new Intent(activity, ColoringBook.class);
		// The adapter position is passed unchanged, so item 0 opens picture index 0.
		intent.putExtra("PictureIndex", position);
		dialog.dismiss();
		activity.startActivity(intent);
		activity.finish();
		// Passing 0 for both resources turns off the transition animations.
		activity.overridePendingTransition(0, 0);
	}

	// FINALS AND FIELDS ---------------------------------------------------------------

	private final Dialog dialog;
	final WelcomeActivity activity;
}
