/*
 * On a menu tap, resets ColoringBook.unusedCounterB, closes the dialog, reports
 * MENU_ITEMS[position] to the dialog's listener, then increments ColoringBook.menuPickCount.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener{
    final OverlayMenuDialog dialog;

    MenuItemClickListener(final OverlayMenuDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ColoringBook.unusedCounterB = 0;
        dialog.dismiss();
        // Position maps straight into MENU_ITEMS because the dialog's adapter shows that same
        // array.
        dialog.listener.onOptionSelected(OverlayMenuDialog.MENU_ITEMS[position]);
        ColoringBook.menuPickCount++;
    }
}
