/*
 * Selects the tapped thumbnail in the gallery strip. Its child position becomes selectedIndex, the
 * preview loads that path, and the thumbnail turns red while all others are cleared. paths must
 * follow the order of thumbnailLayout's children, since a child's position indexes it directly.
 */
package com.miritor.babysfirstcoloringbook;

import android.graphics.Color;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

class ThumbnailClickListener implements View.OnClickListener{
    final GridActivity activity;
    private final ArrayList paths;

    ThumbnailClickListener(final GridActivity activity, final ArrayList paths){
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public void onClick(final View v) {
        for (int i = 0; i < activity.thumbnailLayout.getChildCount(); i++) {
            final View thumbnail = activity.thumbnailLayout.getChildAt(i);
            if (thumbnail == v) {
                activity.selectedIndex = i;
                // The old bitmap and background are removed before the new image loads into the
                // same view.
                activity.previewImage.setImageBitmap(null);
                activity.previewImage.setBackgroundResource(0);
                // Disk and memory caching are off, so a file rewritten under the same path is read
                // fresh.
                Glide.with(activity).load((String) paths.get(activity.selectedIndex)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(activity.previewImage);
                // Only the clicked thumbnail is highlighted; all others become transparent.
                thumbnail.setBackgroundColor(Color.RED);
            }
            else {
                thumbnail.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        System.gc();
    }
}
