/*
 * On confirmation, opens WelcomeActivity, finishes the coloring book so it is not left behind, and
 * suppresses the transition animation.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.DialogInterface;
import android.content.Intent;

class ReturnToWelcomeListener implements android.content.DialogInterface.OnClickListener
{

    final ColoringBook coloringBook;

    ReturnToWelcomeListener(ColoringBook book)
    {
        coloringBook = book;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        coloringBook.startActivity(new Intent(coloringBook, WelcomeActivity.class));
        coloringBook.finish();
        coloringBook.overridePendingTransition(0, 0);
    }
}
