/*
 * Refreshes the outline image to match the current zoom. On each tap it makes sure the outline
 * overlay has been rendered once, then crops either that overlay or the blank bitmap to the
 * visible rectangle and swaps the crop into the outline view.
 */
package com.miritor.babysfirstcoloringbook;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

class SaveImageListener implements android.view.View.OnClickListener
{

    final ColoringBook coloringBook;

    SaveImageListener(ColoringBook book)
    {
        coloringBook = book;
    }

    public void onClick(View view)
    {
        // The outline overlay is rendered only once, guarded by overlaySet.
        if(!ColoringBook.bookView.overlaySet)
        {
            ColoringBook.bookView.overlaySet = true;
            ColoringBook.bookView.setOverlay(coloringBook.renderOutlineBitmap());
        }
        // getRect returns a copy of the visible region in image pixels. For example, an 800x600
        // image at scale 2, centered, gives left 201, top 151, width 399 and height 299.
        Rect za = ColoringBook.bookView.zoom.getRect();
        Log.e("Zooming(int) (za1.left)", String.valueOf(za.left));
        Log.e("Zooming(int) (za1.top)", String.valueOf(za.top));
        Log.e("Zooming(int) (za1.width)", String.valueOf(za.width()));
        Log.e("Zooming(int) (za1.height)", String.valueOf(za.height()));

        // Checked shows the outline overlay, unchecked the blank one, both cropped to the same
        // rect.
        if(coloringBook.outlineCheck.isChecked())
        {
        	ColoringBook.bookView.replaceImage(coloringBook.outlineView, Bitmap.createBitmap(ColoringBook.bookView.overlayBitmap, za.left, za.top, za.width(), za.height()));
        }
        else
            ColoringBook.bookView.replaceImage(coloringBook.outlineView, Bitmap.createBitmap(coloringBook.blankBitmap, za.left, za.top, za.width(), za.height()));
    }
}
