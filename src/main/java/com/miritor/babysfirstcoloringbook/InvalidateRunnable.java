/*
 * Requests a redraw of the zoomable view when run; postInvalidate can be called from any thread.
 */
package com.miritor.babysfirstcoloringbook;

class InvalidateRunnable implements Runnable
{
    final ZoomableImageView view;

    InvalidateRunnable(ZoomableImageView v)
    {
        view = v;
    }

    public void run()
    {
        view.postInvalidate();
    }
}
