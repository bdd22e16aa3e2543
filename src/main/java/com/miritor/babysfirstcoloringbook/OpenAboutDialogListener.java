/*
 * Click handler that opens the about dialog for the coloring book and lets a tap outside it
 * dismiss it.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;

class OpenAboutDialogListener implements View.OnClickListener {
	final ColoringBook book;

	OpenAboutDialogListener(final ColoringBook book) {
		this.book = book;
	}

	public void onClick(final View v) {
		final AboutDialog2 dialog = new AboutDialog2(book);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

}
