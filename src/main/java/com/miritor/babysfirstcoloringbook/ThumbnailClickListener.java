package com.miritor.babysfirstcoloringbook;

import android.graphics.Color;
import android.view.View;

import com.a.a.f_2;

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
        // The child position inside thumbnailLayout doubles as the index into paths, so both must
        // be in the same order.
        for (int i = 0; i < activity.thumbnailLayout.getChildCount(); i++) {
            final View rl_4 = activity.thumbnailLayout.getChildAt(i);
            if (rl_4 == v) {
                activity.selectedIndex = i;
                // Clears the previous preview before the new image loads into it.
                activity.previewImage.setImageBitmap(null);
                activity.previewImage.setBackgroundResource(0);
                f_2.a(activity).a((String) paths.get(activity.selectedIndex)).a(com.a.a.d.b.e.NONE).a(true ).a(activity.previewImage);
                // Only the clicked thumbnail is highlighted. All others get background 0.
                rl_4.setBackgroundColor(Color.RED);
            }
            else {
                rl_4.setBackgroundColor(0);
            }
        }
        System.gc();
    }
}
