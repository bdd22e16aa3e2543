package com.miritor.babysfirstcoloringbook;

import android.view.View;

class OpenHelpDialogListener implements View.OnClickListener {
	final ColoringBook book;

	OpenHelpDialogListener(final ColoringBook backg) {
		book = backg;
	}

	public void onClick(final View v) {
		final OverlayMenuDialog hd = new OverlayMenuDialog(book);
		hd.show();
		// A new dialog is built per click; touching outside it cancels it.
		hd.setCanceledOnTouchOutside(true);
	}

}
