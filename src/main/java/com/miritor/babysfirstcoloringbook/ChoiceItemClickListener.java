/*
 * Handles a tap in the AboutDialog2 list by closing the dialog and passing the tapped entry of
 * AboutDialog2.ITEMS to the dialog's choiceListener.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;
import android.widget.AdapterView;

class ChoiceItemClickListener implements AdapterView.OnItemClickListener{
    final AboutDialog2 dialog;

    ChoiceItemClickListener(final AboutDialog2 dialog){
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position,
                            final long id) {
        dialog.dismiss();
        // The row position indexes ITEMS directly, so the list must show ITEMS in the same order.
        dialog.choiceListener.onChoiceSelected(AboutDialog2.ITEMS[position]);
    }
}
