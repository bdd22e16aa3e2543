/*
 * Stand-in for the image-loading library's entry point, which is not served by a registry here:
 * it decodes the image file with BitmapFactory, scaled down to about the target view's size, and
 * sets it on the view. No caching. See README.md, "stubs/".
 */
package com.a.a;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.d.b.e;

public class f_2 {

    private String path;

    public static f_2 a(Context context) {
        return new f_2();
    }

    public f_2 a(String path) {
        this.path = path;
        return this;
    }

    public f_2 a(e diskCacheStrategy) {
        return this;
    }

    public f_2 a(boolean skipMemoryCache) {
        return this;
    }

    public void a(ImageView view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int target = params != null ? Math.max(params.width, params.height) : 0;
        options.inSampleSize = 1;
        while (target > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        view.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
