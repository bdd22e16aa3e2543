/*
 * Callback through which the pen editor reports the chosen size and tool.
 */
package com.miritor.babysfirstcoloringbook;

public interface PenEditorListener {
	void onPenChanged(float penSize, DrawingTool toolType);
}
