/*
 * Each click opens a new PenEditorDialog over the coloring book; touching outside the dialog
 * cancels it.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;

class ToolDialogClickListener implements View.OnClickListener{

	final ColoringBook coloringBook;
	ToolDialogClickListener(ColoringBook col) {
		this.coloringBook = col;
	}

	public void onClick(View v) {
		PenEditorDialog dialog = new PenEditorDialog(coloringBook);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	
	}
}
