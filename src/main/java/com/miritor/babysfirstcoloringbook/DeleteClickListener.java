/*
 * On a click, asks for YES/NO confirmation before deleting the selected saved drawing. YES goes to
 * DeleteConfirmListener and NO to DeleteCancelListener, and both receive this listener so they can
 * reach the activity.
 */
package com.miritor.babysfirstcoloringbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

class DeleteClickListener implements View.OnClickListener{
    final GridActivity activity;

    DeleteClickListener(final GridActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Are you sure you want to delete? ");
        builder.setPositiveButton("YES",new DeleteConfirmListener(this));
        builder.setNegativeButton("NO", new DeleteCancelListener(this));
        final Dialog alertDialog = builder.create();
        // The title feature is dropped before show, because window features must be requested
        // before the dialog's content is installed.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
    }
}
