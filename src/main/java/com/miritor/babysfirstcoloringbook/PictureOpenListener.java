/*
 * Opens the selected saved drawing for colouring. It sets the shared image, template and outline
 * paths from the selected path, starts the colouring screen with the picture number, and closes
 * the gallery with no transition animation.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.Intent;
import android.view.View;

class PictureOpenListener implements View.OnClickListener{
    final GridActivity activity;

    PictureOpenListener(final GridActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        AppConstants.currentImagePath = (String) activity.imagePaths.get(activity.selectedIndex);
        // The template and outline paths swap the drawing suffix in the selected path for their
        // own suffixes.
        AppConstants.currentTemplatePath = ((String) activity.imagePaths.get(activity.selectedIndex)).replace(AppConstants.drawingSuffix, AppConstants.templateSuffix);
        AppConstants.currentOutlinePath = ((String) activity.imagePaths.get(activity.selectedIndex)).replace(AppConstants.drawingSuffix, AppConstants.outlineSuffix);
        // The number is the text between the first and second underscore of the full path, so
        // "/dir/pic_3_drawing.png" gives 3. A path with no underscore, or with a non-numeric part
        // there, throws.
        final int picture_index = Integer.valueOf(AppConstants.currentImagePath.split("_")[1]);
        final Intent intent = new Intent(activity, ColoringBook.class);
        intent.putExtra("PictureIndex", picture_index);
        // Cleared only after the lines above have read the selected entry from it.
        activity.imagePaths.clear();
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0,0);
    }
}
