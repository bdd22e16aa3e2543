/*
 * Each click starts a SaveImageTask that saves the coloring book and then opens WelcomeActivity.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;

class SaveImageClickListener implements View.OnClickListener {

final ColoringBook coloringBook;


SaveImageClickListener(ColoringBook coloringBook) {
	this.coloringBook = coloringBook;
}
	public void onClick(View v) {

		new SaveImageTask(coloringBook, coloringBook, "WelcomeActivity").execute();
		
	}
}
