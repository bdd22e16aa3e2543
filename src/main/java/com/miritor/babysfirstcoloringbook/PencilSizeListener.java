/*
 * Sets the pencil width from the size chosen in a dialog: THIN is 5, NORMAL 10, THICK 15.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.DialogInterface;

class PencilSizeListener implements android.content.DialogInterface.OnClickListener
{
    final ColoringBook coloringBook;

    private final CharSequence sizeLabels[];

    PencilSizeListener(ColoringBook book, CharSequence labels[])
    {
        coloringBook = book;
        sizeLabels = labels;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Labels are compared with ==, so they match only when the array holds these same literal
        // instances; any other label leaves the size unchanged.
        if(sizeLabels[which] == "THIN")
            ColoringBook.bookView.setPencilSize(5f);
        else if(sizeLabels[which] == "NORMAL")
            ColoringBook.bookView.setPencilSize(10f);
        else if(sizeLabels[which] == "THICK")
            ColoringBook.bookView.setPencilSize(15f);
    }
}
