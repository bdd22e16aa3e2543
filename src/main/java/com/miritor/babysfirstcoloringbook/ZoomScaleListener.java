/*
 * Applies pinch zoom by multiplying the current scale by the detector's factor, keeping the result
 * between 1 and the view's maximum, and zooming around the pinch focus point.
 */
package com.miritor.babysfirstcoloringbook;

import android.util.Log;
import android.view.ScaleGestureDetector;

class ZoomScaleListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
{

    final ZoomableImageView view;

    ZoomScaleListener(ZoomableImageView imageView)
    {
        view = imageView;
    }

    public boolean onScale(ScaleGestureDetector detector)
    {
        Log.d(ZoomableImageView.TAG, "onScale" + "==");
        if (detector == null || !detector.isInProgress())
        {
            return false;
        }
        try
        {
            float currentScale = view.getScale() * detector.getScaleFactor();
            // For example, scale 2.0 with factor 0.4 gives 0.8, which is clamped up to 1.0.
            float newScale = Math.min(view.getMaxZoom(), Math.max(currentScale, 1.0F));
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            view.zoomToPivot(newScale, focusX, focusY);
            view.invalidate();
            return true;
        }
        catch (IllegalArgumentException e)
        {
            // A rejected zoom is logged and the event is reported as unhandled.
            e.printStackTrace();
        }
        return false;
    }
}
