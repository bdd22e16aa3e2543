/*
 * Runs one flood fill off the UI thread: onPreExecute shows a blocking progress dialog,
 * doInBackground fills from the touched point with the view's pen color, and onPostExecute adds
 * the drawing bitmap to undo history, redraws and dismisses the dialog.
 */
package com.miritor.babysfirstcoloringbook;

import android.app.ProgressDialog;
import android.os.AsyncTask;

 class RenderBitmapTask extends AsyncTask<String, Void, String> {

	final ColouringBookView view;
	private final int x, y;

	RenderBitmapTask(ColouringBookView v, int x, int y) {
		view = v;
		this.x = x;
		this.y = y;

	}

	@Override
	protected String doInBackground(String... arg0) {

		try {
			FloodFiller.create(view.drawingBitmap, view.bitmapPaint,
					view.overlayHolder, view.touchTime).fill(x, y, view.penColor);

		} catch (OutOfMemoryError f) {
			// An out-of-memory error ends the fill and clears the shared flag; onPostExecute still
			// runs and adds the bitmap to history.
			FloodFiller.fillInProgress = false;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			view.history.addBitmap(view.drawingBitmap);
			view.invalidate();
			if (view.progressDialog.isShowing()) {
				view.progressDialog.dismiss();
			}
			FloodFiller.fillInProgress = true;
		} catch (OutOfMemoryError f) {
			FloodFiller.fillInProgress = false;
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		view.progressDialog = new ProgressDialog(view.getContext());
		view.progressDialog.setMessage("Wait.....");
		view.progressDialog.setIndeterminate(false);
		// Not cancelable, so the user cannot touch the view while the fill runs.
		view.progressDialog.setCancelable(false);
		view.progressDialog.show();
	}

}
