/*
 * Colours a connected region of a bitmap with a scanline flood fill. create wraps the bitmap in a
 * PixelBitmap, and fill works on its pixel array. fillRow paints a whole horizontal run and queues
 * it, and the loop in fill takes each run and starts new runs in the rows above and below. A pixel
 * joins only if it is unvisited, within colour distance 150 of the seed's colour, and light or
 * zero in the separate colorGrid, so that grid acts as a boundary. The finished array is written
 * back to the bitmap once, at the end.
 */
package com.miritor.babysfirstcoloringbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

public class FloodFiller {
    private static final String TAG = FloodFiller.class.getSimpleName();
    public static boolean fillInProgress = false;
    /**
     * Set by create to the time value its caller passes in.
     */
    public static long startTime = 0;
    private Bitmap bitmap;
    private Canvas canvas;
    private PixelBitmap colorGrid;
    /**
     * Working ARGB array in row-major order: pixel (col, row) sits at index width*row + col.
     */
    private int[] pixelBuffer;
    private Paint fillPaint;
    private int fillColor;
    private PixelBitmap pixelGrid;
    /**
     * One flag per pixel, indexed like pixelBuffer; it stops a pixel from being filled or queued
     * twice, and each fill call builds a new one.
     */
    private boolean[] visited;
    private int targetColor;
    private SpanQueue spanQueue;

    private FloodFiller() {
    }

    /**
     * A null bitmap throws RuntimeException before any filler is built.
     */
    public static FloodFiller create(Bitmap bitmap, Paint paint, PixelBitmap colorGrid, long longCurrentTimeMillis) {
        startTime = longCurrentTimeMillis;
        if (bitmap == null) {
            throw new RuntimeException("bitmap is required for fill");
        } else {
            FloodFiller filler = new FloodFiller();
            filler.bitmap = bitmap;
            filler.colorGrid = colorGrid;
            filler.canvas = new Canvas(filler.bitmap);
            filler.fillPaint = paint;
            filler.pixelGrid = new PixelBitmap(bitmap);
            return filler;
        }
    }

    private void fillRow(int col, int row) {
        // Fill the row to the left, then to the right, and queue the filled span.
        int xpos, init_index;
        init_index = pixelGrid.getWidth()*row + col;
        xpos = col;

        // The do-while paints (col, row) before any test, so the caller must have checked that
        // pixel already or be passing the seed.
        do{
            pixelBuffer[pixelGrid.getWidth()*row + xpos] = fillColor;
            visited[init_index] = true;
            xpos--;
            init_index--;
        }while(isFillable(xpos, row));

        // The left loop stops one column past the last filled pixel, so this steps back. For a
        // seed at column 5 where columns 2 and 8 are blocked, xpos becomes 3, col ends at 8, and
        // the span covers 3..7.
        xpos++;
        init_index = pixelGrid.getWidth()*row + col;

        do{
            pixelBuffer[pixelGrid.getWidth() * row + col] = fillColor;
            visited[init_index] = true;
            col++;
            init_index++;
        }while(isFillable(col, row));

        LineSpan span = new LineSpan(xpos, col - 1, row);
        spanQueue.add(span);
    }

    private boolean isFillable(int col, int row) {
        int index = pixelGrid.getWidth()*row + col;
        // Bounds are tested before visited[index] is read, so an off-grid index such as row -1 is
        // never used.
        if(col < 0 || col >= pixelGrid.getWidth() || row < 0 || row >= pixelGrid.getHeight() || visited[index])
            return false;
        else if(!isSimilarColor(col, row))
            return false;
        else if(!isBackgroundColor(colorGrid.getPixel(col,row)))
            return false;
        else
            return true;
    }

    private boolean isSimilarColor(int col, int row) {
        int gridVal = pixelBuffer[pixelGrid.getWidth() * row + col];
        double diff;
        int r1 = Color.red(targetColor);
        int r2 = Color.red(gridVal);
        int b1 = Color.blue(targetColor);
        int b2 = Color.blue(gridVal);
        int g1 = Color.green(targetColor);
        int g2 = Color.green(gridVal);
        int a1 = Color.alpha(targetColor);
        int a2 = Color.alpha(gridVal);

        // Euclidean distance over the four ARGB channels. Opaque white against (255,180,180) gives
        // sqrt(75²+75²) ≈ 106, which counts as similar, and against (255,100,100) gives ≈ 219,
        // which does not.
        diff = Math.sqrt(Math.pow((r2 - r1), 2) + Math.pow((g2 - g1), 2) + Math.pow((b2 - b1), 2) + Math.pow((a2 - a1), 2) );

        if (diff < 150) return true;
        else return false;
    }

    // Scanline flood fill from (xp, yp): fills the starting span, then scans the
    // rows above and below every queued span for further fillable pixels.
    public void fill(int xp, int yp, int fillColor) {
        pixelBuffer = pixelGrid.getPixels();
        this.fillColor = fillColor;
        Log.d("Test", "x0 : " + xp);
        Log.d("Test", "y0 : " + yp);
        Log.d("Test", "width : " + pixelGrid.getWidth());
        Log.d("Test", "Heigth : " + pixelGrid.getHeight());
        Log.d("Test", "Pixels : " + pixelGrid.getPixels().length);
        Log.d("Test", "cal Pixels : " + (pixelGrid.getWidth() * yp + xp));


        // The seed's colour is the reference for every similarity test, read before any pixel
        // changes.
        targetColor = (pixelGrid.getPixel(xp, yp));
        visited = new boolean[pixelGrid.getWidth() * pixelGrid.getHeight()];
        Log.d("Test", "mPixelsChecked : " + visited.length);
        // The starting capacity is width + height, and SpanQueue doubles it if more runs are
        // waiting.
        spanQueue = new SpanQueue((pixelGrid.getWidth() + pixelGrid.getHeight()));

        // The seed is painted without an isFillable test; only the pixels around it are tested.
        fillRow(xp, yp);
        while (spanQueue.size() > 0) {
            LineSpan span = spanQueue.poll();
            // Spans on the top or bottom row give row -1 or row height here, and isFillable
            // rejects both.
            int upY = span.row - 1;
            int downY = span.row + 1;
            for (int x = span.left; x <= span.right; x++) {
                if (isFillable(x, upY)) {
                    fillRow(x, upY);
                }
                if (isFillable(x, downY)) {
                    fillRow(x, downY);
                }
            }
        }
        // Bitmap.setPixels throws IllegalStateException if the bitmap is immutable.
        bitmap.setPixels(pixelBuffer, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public boolean isBackgroundColor(int color) {
        // Light pixels count as background. (200,200,200) passes, but (149,255,255) fails on red.
        if (Color.red(color) >= 150 && Color.green(color) >= 150 && Color.blue(color) >= 150) {
            return true;
        } else if(color == 0){
            return true;
        }
            return false;
    }


}
