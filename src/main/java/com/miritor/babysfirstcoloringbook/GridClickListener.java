/*
 * Closes the gallery of the given GridActivity whenever the attached view is clicked.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;

class GridClickListener implements View.OnClickListener{
    final GridActivity activity;

    GridClickListener(final GridActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.closeGallery();
    }
}
