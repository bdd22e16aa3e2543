package com.miritor.babysfirstcoloringbook;

import com.google.android.gms.ads.AdListener;

class ColoringBookAdListener extends AdListener
{

    final ColoringBook coloringBook;

    ColoringBookAdListener(ColoringBook book)
    {
        coloringBook = book;
    }

    public void b()
    {
        super.b();
    }

    /**
     * c() sends the book back to its previous screen.
     */
    public void c()
    {
        coloringBook.returnToPreviousScreen();
    }
}
