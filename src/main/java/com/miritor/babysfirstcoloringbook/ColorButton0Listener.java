/*
 * Handles a tap on recent-color slot 0. It restores the plain asset on the slot that was selected,
 * marks slot 0 selected with its "_on" asset, and sets the drawing color from slot 0's hex string
 * with full alpha.
 */
package com.miritor.babysfirstcoloringbook;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

class ColorButton0Listener implements android.view.View.OnClickListener
{

    final ColoringBook coloringBook;
    private final ImageButton colorButtons[];

    ColorButton0Listener(ColoringBook book, ImageButton buttons[])
    {
        coloringBook = book;
        colorButtons = buttons;
    }

    public void onClick(View view)
    {
        // This must run before colorIndex changes, because it uses the old index to find the slot
        // to un-highlight.
        colorButtons[coloringBook.colorIndex].setImageBitmap(coloringBook.loadAssetBitmap(coloringBook.colorHexes[coloringBook.colorIndex] + ".png"));
        coloringBook.colorIndex = 0;
        colorButtons[0].setImageBitmap(coloringBook.loadAssetBitmap(coloringBook.colorHexes[0] + "_on.png"));
        // For example, a hex of 00FF00 becomes "#FF00FF00", opaque green.
        ColoringBook.bookView.setColor(Color.parseColor("#FF" + coloringBook.colorHexes[0]));
    }
}
