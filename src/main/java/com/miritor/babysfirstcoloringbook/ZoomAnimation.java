package com.miritor.babysfirstcoloringbook;

/**
 * Per-frame step that animates a zoom, reposting itself until duration milliseconds have passed.
 */
class ZoomAnimation
    implements Runnable
{

    final ZoomableImageView view;
    private final float duration;
    private final float targetScale;
    private final long startTime;
    private final float startX;
    private final float startY;
    private final float velocityX;

    ZoomAnimation(ZoomableImageView imageView, float amount1, long time, float x, float xend, float y,float end)
    {
        view = imageView;
        duration = amount1;
        startTime = time;
        startX = x;
        velocityX = xend;
        startY = y;
        targetScale = end;
    }

    public void run()
    {
        long time = System.currentTimeMillis();
        // Elapsed time is capped at duration, so the last frame lands exactly on the end value.
        float amount = Math.min(duration, time - startTime);
        float offset = startX + amount * velocityX;
        // The interpolated value goes in zoomToPivot's first slot, the one ZoomScaleListener fills
        // with the scale.
        view.zoomToPivot(offset, startY, targetScale);
        if (amount < duration)
        {
            view.post(this);
        }
    }
}
