/*
 * Handles a pick in the color grid. It sets the drawing color for the picked position, closes the
 * grid back to the main layout, and pushes the pick into slot 0 of the five recent-color buttons,
 * dropping the oldest.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import java.io.IOException;

class ColorPickListener implements android.widget.AdapterView.OnItemClickListener
{

    final ColoringBook coloringBook;

    private final ImageButton colorButtons[];

    ColorPickListener(ColoringBook book, ImageButton buttons[])
    {
        coloringBook = book;
        colorButtons = buttons;
    }

    public void onItemClick(AdapterView adapterView, View v, int i, long id)
    {
        try
        {
            ColoringBook.bookView.setColor(coloringBook.readColorFromOrder(i));
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        coloringBook.colorsLayout.setVisibility(View.GONE);
        coloringBook.mainLayout.setVisibility(View.VISIBLE);
        // The grid is closed, so the back key no longer only closes it.
        coloringBook.panelState = 1;
        // shift the recent colors one slot to the right
        for(int slot = 4; slot > 0; slot--)
        {
            // The loop runs from slot 4 down, so each slot copies its left neighbour before that
            // neighbour is overwritten.
            coloringBook.colorHexes[slot] = coloringBook.colorHexes[slot - 1];
            colorButtons[slot].setImageBitmap(coloringBook.loadAssetBitmap(coloringBook.colorHexes[slot] + ".png"));
        }

        try
        {
            // If a read fails, slot 0 keeps its previous hex, which now equals slot 1.
            colorButtons[0].setImageBitmap(coloringBook.loadPaletteImage(i, "_on"));
            coloringBook.colorHexes[0] = coloringBook.readColorOrderLine(i);
        } catch (IOException e)
        {
        	System.out.println(e.toString());
        } 
        // Slot 0 becomes the selected slot, matching the "_on" image set above.
        coloringBook.colorIndex = 0;
    }
}
