/*
 * Seek bar handler that turns progress into a pen size in tenths and clears any preset choice, so
 * that the saved size is the free value.
 */
package com.miritor.babysfirstcoloringbook;

import android.util.Log;
import android.widget.SeekBar;

class PenSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

	PenSizeSeekListener(PenEditorDialog penEditor) {
		this.penEditor= penEditor;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		penEditor.penSizeSeekBar.setThumb(penEditor.getContext().getResources().getDrawable(
				R.drawable.bar));
		penEditor.penSizeChanged = true;

		// Progress is clamped to 2..300, so the size ranges from 0.2 to 30.0. For example, 0
		// becomes 2 and gives 0.2, and 150 gives 15.0.
		if (progress < 2) {
			progress = 2;
		} else if (progress > 300) {
			progress = 300;
		}

		float seekBarValue = (float) (progress / 10.0);

		if (penEditor.sizeButton1.isChecked() || penEditor.sizeButton2.isChecked()
				|| penEditor.sizeButton3.isChecked() || penEditor.sizeButton4.isChecked()
				|| penEditor.sizeButton5.isChecked()) {
			// The presets are unchecked so that savePreferences does not replace this value with a
			// preset size.
			penEditor.uncheckPenSizes();
		}

		Log.d(PenEditorDialog.TAG, "Seek Bar Value : " + seekBarValue);
		penEditor.setPenSize(seekBarValue);
		penEditor.penSizeText.setText(String.valueOf(penEditor.getPenSize()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// FINALS AND FIELDS ----------------------------------------------------------------

	final PenEditorDialog penEditor;
}
