/*
 * On confirmation, drops the overlay, view and blank bitmaps, requests a garbage collection, and
 * replaces the coloring book with GridActivity without a transition animation.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.DialogInterface;
import android.content.Intent;

class GoToGridListener
    implements android.content.DialogInterface.OnClickListener
{

    final ColoringBook coloringBook;

    GoToGridListener(ColoringBook book)
    {
        coloringBook = book;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // These references are cleared before System.gc() so the bitmaps can be collected before
        // the next screen loads.
        ColoringBook.overlayBitmap = null;
        ColoringBook.bookView.releaseBitmaps();
        coloringBook.blankBitmap = null;
        AppConstants.galleryReturnScreen = "ColoringBookGallery";

        System.gc();
     
        Intent intent = new Intent(coloringBook, GridActivity.class);
        coloringBook.startActivity(intent);
        coloringBook.finish();
		coloringBook.overridePendingTransition(0, 0);
    }
}
