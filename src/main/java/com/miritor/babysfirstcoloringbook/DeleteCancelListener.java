/*
 * Handles the NO button of the delete confirmation by doing nothing, so pressing it only closes
 * the alert.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener{
    final DeleteClickListener parent;

    DeleteCancelListener(final DeleteClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        //cancel dialog box.

    }
}
