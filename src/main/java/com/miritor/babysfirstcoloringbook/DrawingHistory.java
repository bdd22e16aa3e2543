package com.miritor.babysfirstcoloringbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps an optional base bitmap and a stack of (Path, Paint) pairs that are replayed over it in
 * the order they were pushed.
 */
public class DrawingHistory {
    public Stack strokes;
    Bitmap baseBitmap;

    public DrawingHistory() {
        this.strokes = new Stack();
    }

    // Returns true when there was nothing to undo.
    public boolean undo() {
        boolean wasEmpty;
        if (!this.strokes.empty()) {
            this.strokes.pop();
            wasEmpty = false;
        } else {
            wasEmpty = true;
        }
        return wasEmpty;
    }

    /**
     * Draws the base bitmap at (x, y), then every stroke from oldest to newest, so later strokes
     * cover earlier ones.
     */
    public void draw(Canvas canvas, int x, int y, Paint paint) {
        if (this.baseBitmap != null) {
            canvas.drawBitmap(this.baseBitmap, x, y, paint);
        }
        if (!this.strokes.empty()) { Iterator it = this.strokes.iterator();
            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                canvas.drawPath((Path) pair.first, (Paint) pair.second);
            }
        }
    }
}
