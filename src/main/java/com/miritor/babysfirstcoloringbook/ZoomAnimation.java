/*
 * Scales the view linearly from startScale by scaleStep per millisecond around a fixed pivot,
 * posting itself again each frame until the duration elapses.
 */
package com.miritor.babysfirstcoloringbook;

class ZoomAnimation
    implements Runnable
{

    final ZoomableImageView view;
    private final float duration;
    private final float pivotY;
    private final long startTime;
    private final float startScale;
    private final float pivotX;
    private final float scaleStep;

    ZoomAnimation(ZoomableImageView imageView, float duration, long time, float fromScale, float step, float x,float y)
    {
        view = imageView;
        this.duration = duration;
        startTime = time;
        startScale = fromScale;
        scaleStep = step;
        pivotX = x;
        pivotY = y;
    }

    public void run()
    {
        long time = System.currentTimeMillis();
        float amount = Math.min(duration, time - startTime);
        // For example, from 1.0 with a step of 0.01 over 200 ms, a frame at 100 ms zooms to 2.0
        // and the last frame to 3.0.
        float scale = startScale + amount * scaleStep;
        view.zoomToPivot(scale, pivotX, pivotY);
        if (amount < duration)
        {
            view.post(this);
        }
    }
}
