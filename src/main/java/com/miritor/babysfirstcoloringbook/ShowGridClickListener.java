/*
 * Click handler that hides the main layout, shows the colors layout and raises it and the grid
 * above overlapping views.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;
import android.widget.GridView;

class ShowGridClickListener implements View.OnClickListener {

	final ColoringBook book;
    private final GridView gridView;


	ShowGridClickListener(final ColoringBook book, final GridView gridView) {
		this.book = book;
		this.gridView = gridView;
	}

	public void onClick(View v) {
		book.colorsLayout.setVisibility(View.VISIBLE);
		book.mainLayout.setVisibility(View.GONE);

		// The colors layout is raised first, then the grid, so the grid ends up on top.
		book.colorsLayout.bringToFront();
		gridView.bringToFront();

		book.panelState = 3;
	}
}
