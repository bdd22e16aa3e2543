/*
 * Closes the given AboutDialog when the view it is attached to is clicked.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;

class DismissClickListener implements View.OnClickListener{
    final AboutDialog dialog;

    DismissClickListener(final AboutDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
