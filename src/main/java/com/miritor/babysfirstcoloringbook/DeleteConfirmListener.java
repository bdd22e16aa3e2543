/*
 * On YES, deletes the selected drawing and its matching template file, clears the shared current
 * image paths, then reloads the gallery.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.DialogInterface;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
    final DeleteClickListener parent;

    DeleteConfirmListener(final DeleteClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final File image = new File((String) parent.activity.imagePaths.get(parent.activity.selectedIndex));
        // The template path swaps the drawing suffix for the template suffix in the selected path,
        // so both files share the rest of the name.
        final File mask = new File(((String) parent.activity.imagePaths.get(parent.activity.selectedIndex)).replace(AppConstants.drawingSuffix, AppConstants.templateSuffix));
        if (image.exists()) {
            // Clearing the shared paths drops the references to a drawing that is about to be
            // deleted.
            AppConstants.currentImagePath = "";
            AppConstants.currentTemplatePath = "";
            image.delete();
            if (mask.exists()) {
                mask.delete();
            }
            // Reloading rebuilds imagePaths, because the entry at selectedIndex named the deleted
            // file.
            new LoadImagesTask(parent.activity, parent.activity).execute();
        }

    }
}
