/*
 * Turns gestures on a ZoomableImageView into zoom and pan. A double tap toggles between the
 * default zoom and three times it; a fast single-finger fling scrolls half its travel; a
 * single-finger drag pans only while zoomed past the default. Multi-finger events and pinches in
 * progress are refused, and a confirmed single tap goes to the touch listener when one is set.
 */
package com.miritor.babysfirstcoloringbook;

import android.util.Log;
import android.view.MotionEvent;

class ZoomGestureListener extends android.view.GestureDetector.SimpleOnGestureListener
{

    final ZoomableImageView view;

    ZoomGestureListener(ZoomableImageView imageView)
    {
        view = imageView;
    }

    public boolean onDoubleTap(MotionEvent event)
    {
        Log.d(ZoomableImageView.TAG, "onDoubleTap" + "==");
        if (view.getScale() > view.getDefaultZoom())
        {
            view.zoomTo(view.getDefaultZoom());
        } else
        {
            // This zooms in over 200 ms, pivoting on the tap point; zooming out above is
            // immediate.
            view.animateZoomTo(view.getDefaultZoom() * 3F, event.getX(), event.getY(), 200F);
        }
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float horizontalVelocity, float verticalVelocity)
    {
        Log.d(ZoomableImageView.TAG, "onFling" + "==");
        if ((e1 == null || e1.getPointerCount() <= 1) && (e2 == null || e2.getPointerCount() <= 1) && !view.scaleDetector.isInProgress())
        {
            try
            {
                // A null e1 or e2 passes the guard, and the resulting NullPointerException is
                // swallowed, so the fling falls through to the default handling.
                float horizontalDistance = e2.getX() - e1.getX();
                float verticalDistance = e2.getY() - e1.getY();
                // If both speeds are at or below 800 pixels per second, there is no scroll.
                if (Math.abs(horizontalVelocity) > 800F || Math.abs(verticalVelocity) > 800F)
                {
                    view.scrollBy(horizontalDistance / 2.0F, verticalDistance / 2.0F, 300F);
                    view.invalidate();
                    return super.onFling(e1, e2, horizontalVelocity, verticalVelocity);
                }
            }
            catch (NullPointerException ignored) { }
            return super.onFling(e1, e2, horizontalVelocity, verticalVelocity);
        } else
        {
            return false;
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        Log.d(ZoomableImageView.TAG, "onScroll" + "==");
        if ((e1 == null || e1.getPointerCount() <= 1) && (e2 == null || e2.getPointerCount() <= 1) && (view.scaleDetector == null || !view.scaleDetector.isInProgress()))
        {
            if (view.getScale() > view.getDefaultZoom())
            {
                // Cancels a pending scrollAction so only the drag moves the image.
                view.removeCallbacks(view.scrollAction);
                // The distances are the previous minus the current position, so they are negated
                // to move the image with the finger.
                view.postTranslate(-distanceX, -distanceY);
                view.center(true, true, false);
            }
            return true;
        } else
        {
            return false;
        }
    }

    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        Log.d(ZoomableImageView.TAG, "onSingleTapConfirmed" + "==");
        if (view.touchListener != null)
        {
            view.touchListener.perform();
            return false;
        } else
        {
            return super.onSingleTapConfirmed(event);
        }
    }
}
