package com.miritor.babysfirstcoloringbook;

import android.content.DialogInterface;

class ClearSelectionListener
    implements android.content.DialogInterface.OnClickListener
{

    final ColoringBook coloringBook;

    ClearSelectionListener(ColoringBook book)
    {
        coloringBook = book;
    }

    /**
     * Clears the current image and template paths; the dialog and button are ignored.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        AppConstants.currentImagePath =  "";
        AppConstants.currentTemplatePath = "";
    }
}
