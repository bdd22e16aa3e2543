/*
 * Lists the eleven selectable drawing modes: drawing, erasing, filling, zoom and several marker
 * variants.
 */
package com.miritor.babysfirstcoloringbook;

public enum DrawingTool {
	DRAW, ERASE, FILL, ZOOM1X,DOTDRAW,WHITEBOARD_MARKER,FELTTIP_MARKER,AIRBRUSH_MARKER,FOUNTAINPEN_MARKER, AIRBRUSH_MARKER_2, FOUNTAINPEN_MARKER_2
}
