/*
 * Moves the view by a fixed distance with easing over a duration, posting itself to the view again
 * each frame until the duration has passed.
 */
package com.miritor.babysfirstcoloringbook;

import android.util.Log;

class ScrollAnimation
    implements Runnable
{

    final ZoomableImageView view;
    private final float distanceY;
    private final long startTime;
    private final float duration;
    private final float distanceX;

    /**
     * Eased offsets already applied, so each frame translates only the difference.
     */
    float lastX;

    float lastY;
    ScrollAnimation(ZoomableImageView imageView, float duration, long time, float x, float y)
    {
        view = imageView;
        this.duration = duration;
        startTime = time;
        distanceX = x;
        distanceY = y;
        lastX = 0.0F;
        lastY = 0.0F;
    }

    public void run()
    {
        Log.d(ZoomableImageView.TAG, "scrollBy" + " -- " + "in run()" + "==");
        long time = System.currentTimeMillis();
        // Elapsed milliseconds, capped at duration, so the final frame passes duration itself to
        // easeOut and then stops posting itself again.
        float amount = Math.min(duration, time - startTime);
        float easedTravelX = view.easeOut(amount, 0.0F, distanceX, duration);
        float easedTravelY = view.easeOut(amount, 0.0F, distanceY, duration);

        float travelX = easedTravelX - lastX;
        float travelY = easedTravelY - lastY;

        view.postTranslate(travelX, travelY);
        view.center(true, true, false);

        lastX = easedTravelX;
        lastY = easedTravelY;
        if (amount < duration)
        {
            view.post(this);
        }
    }
}
