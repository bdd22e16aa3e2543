package com.miritor.babysfirstcoloringbook;

import com.google.android.gms.ads.AdListener;

class ColoringBookAdListener extends AdListener
{

    final ColoringBook coloringBook;

    ColoringBookAdListener(ColoringBook book)
    {
        coloringBook = book;
    }

    /**
     * Once the ad is closed, the book goes back to its previous screen.
     */
    public void onAdClosed()
    {
        coloringBook.returnToPreviousScreen();
    }
}
