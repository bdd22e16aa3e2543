/*
 * Click handler that asks WelcomeActivity to show its managed dialog with id 2 on every click.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {

	ShowDialogClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(2);
	}
	
	// FIELDS ----------------------------------------------------------------

	final WelcomeActivity activity;
}
