/*
 * Click handler for the five preset size buttons. It applies the preset to the editor, hides the
 * seek bar thumb, shows the new size and marks the size as changed.
 */
package com.miritor.babysfirstcoloringbook;

import android.util.Log;
import android.view.View;

class PenSizeRadioListener implements View.OnClickListener {

	PenSizeRadioListener(PenEditorDialog penEditor) {
		this.penEditor = penEditor;
	}
	@Override
	public void onClick(View v) {
		Log.d(PenEditorDialog.TAG, "PenSizeCheckChange() : ");
		penEditor.applyRadioSize();
		penEditor.penSizeSeekBar.setThumb(null);
		penEditor.penSizeText.setText(String.valueOf(penEditor.getPenSize()));
		// This keeps a later tool tap from saving and closing the dialog.
		penEditor.penSizeChanged = true;
	}

	// FINALS AND FIELDS ----------------------------------------------------------------

	final PenEditorDialog penEditor;
}
