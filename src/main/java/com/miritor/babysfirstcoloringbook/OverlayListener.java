/*
 * Callback that receives the menu label picked in OverlayMenuDialog.
 */
package com.miritor.babysfirstcoloringbook;

public interface OverlayListener {
	void onOptionSelected(String option);
}
