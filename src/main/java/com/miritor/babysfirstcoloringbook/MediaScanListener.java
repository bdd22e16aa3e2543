/*
 * Receives the media scanner's completion callback for a scanned file and does nothing with the
 * path or URI.
 */
package com.miritor.babysfirstcoloringbook;

import android.net.Uri;

class MediaScanListener implements android.media.MediaScannerConnection.OnScanCompletedListener
{

    final ColoringBook coloringBook;

    MediaScanListener(ColoringBook book)
    {
        coloringBook = book;
    }

    public void onScanCompleted(String path, Uri uri)
    {
    }
}
