/*
 * Click handler that opens the overlay menu dialog for the book and lets a tap outside it close
 * it.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;

class OpenHelpDialogListener implements View.OnClickListener {
	final ColoringBook book;

	OpenHelpDialogListener(final ColoringBook book) {
		this.book = book;
	}

	public void onClick(final View v) {
		final OverlayMenuDialog dialog = new OverlayMenuDialog(book);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

}
