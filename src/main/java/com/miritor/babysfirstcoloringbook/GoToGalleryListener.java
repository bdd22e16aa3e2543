/*
 * On confirmation, marks the gallery as the screen to return to, requests a garbage collection,
 * and hands the book and "GridActivity" to a new SaveImageTask.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.DialogInterface;

class GoToGalleryListener
    implements android.content.DialogInterface.OnClickListener
{

    final ColoringBook coloringBook;

    GoToGalleryListener(ColoringBook book)
    {
        coloringBook = book;
    }

    public void onClick(DialogInterface dialog, int which)
    {
		AppConstants.galleryReturnScreen = "ColoringBookGallery";

    	System.gc();
    	
        (new SaveImageTask(coloringBook, coloringBook, "GridActivity")).execute(new Void[0]);
    }
}
