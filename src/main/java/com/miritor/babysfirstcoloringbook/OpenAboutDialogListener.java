package com.miritor.babysfirstcoloringbook;

import android.view.View;

class OpenAboutDialogListener implements View.OnClickListener {
	final ColoringBook book;

	OpenAboutDialogListener(final ColoringBook backg) {
		book = backg;
	}

	public void onClick(final View v) {
		final AboutDialog2 hd = new AboutDialog2(book);
		hd.show();
		// A new dialog is built per click; touching outside it cancels it.
		hd.setCanceledOnTouchOutside(true);
	}

}
