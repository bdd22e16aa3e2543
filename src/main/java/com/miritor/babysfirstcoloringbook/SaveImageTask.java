package com.miritor.babysfirstcoloringbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Saves the picture off the main thread behind a non-cancelable progress dialog, then either shows
 * an ad or moves on to the target screen.
 */
public class SaveImageTask extends AsyncTask<Void, Void, Void> {
	ProgressDialog progressDialog;
	final ColoringBook coloringBook;
	String errorMessage = "";
	Context context;
	String targetActivity;

	public SaveImageTask(ColoringBook coloringBook, Context c, String target) {
		this.coloringBook = coloringBook;
		this.context = c;
		targetActivity = target;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			errorMessage = "";
			coloringBook.saveToGallery(targetActivity);

		} catch (Exception e) {
			// Any exception is kept as text. An empty message means success.
			errorMessage = "" + e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (errorMessage.isEmpty()) {

			// show the ad, otherwise go on to the target activity

			AppConstants.targetActivity = targetActivity;
			// Storing the target lets navigation happen after the ad closes.
			coloringBook.interstitialAd.show();

			// Navigation happens here only when no ad was loaded to show; after a shown ad,
			// ColoringBookAdListener navigates once it is closed. Both targets release the book
			// view and drop its bitmaps first. Names are matched ignoring case, and any other name
			// stays on this screen.
			if (!coloringBook.interstitialAd.isLoaded()) {
				if (AppConstants.targetActivity
						.equalsIgnoreCase("GridActivity")) {
					ColoringBook.bookView.releaseBitmaps();
					coloringBook.blankBitmap = null;
					ColoringBook.overlayBitmap = null;
					Intent intent = new Intent(coloringBook, GridActivity.class);
					coloringBook.startActivity(intent);
					coloringBook.finish();

					coloringBook.overridePendingTransition(0, 0);
				} else if (AppConstants.targetActivity
						.equalsIgnoreCase("WelcomeActivity")) {
					ColoringBook.bookView.releaseBitmaps();
					coloringBook.blankBitmap = null;
					ColoringBook.overlayBitmap = null;
					AppConstants.currentImagePath= "";
					AppConstants.currentTemplatePath = "";
					Intent intent = new Intent(coloringBook,
							WelcomeActivity.class);
					coloringBook.startActivity(intent);
					coloringBook.finish();

					coloringBook.overridePendingTransition(0, 0);
				}
			}
		} else {
			Toast.makeText(coloringBook.getApplicationContext(),
					"Error found try again", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Built on the UI thread here and dismissed in onPostExecute.
		progressDialog = new ProgressDialog(context);
		progressDialog
				.setMessage("Saving image to ''My Gallery'', please wait...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
