/*
 * Opens the picture picked in the gallery dialog. It dismisses the dialog, records the index,
 * clears the outline and drawing bitmaps and the saved image and template paths so the new picture
 * starts blank, loads the picture, and shows the interstitial ad.
 */
package com.miritor.babysfirstcoloringbook;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemListener implements android.widget.AdapterView.OnItemClickListener
{

    final ColoringBook coloringBook;

    private final Dialog dialog;

    GalleryItemListener(ColoringBook book, Dialog pickerDialog)
    {
        coloringBook = book;
        dialog = pickerDialog;
    }

    public void onItemClick(AdapterView parent, View view, int i, long id)
    {
        dialog.dismiss();
        coloringBook.pictureIndex = i;
        coloringBook.outlineView.setImageBitmap(null);
        ColoringBook.bookView.setBitmap(null);
        
        AppConstants.currentImagePath =  "";
        AppConstants.currentTemplatePath = "";
        coloringBook.loadPicture(i);
        AppConstants.targetActivity = "";
        
        coloringBook.interstitialAd.show();
    }
}
