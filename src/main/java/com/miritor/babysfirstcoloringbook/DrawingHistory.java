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
        boolean z;
        if (!this.strokes.empty()) {
            this.strokes.pop();
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Draws the base bitmap at (i, i2), then every stroke from oldest to newest, so later strokes
     * cover earlier ones.
     */
    public void draw(Canvas canvas, int i, int i2, Paint paint) {
        if (this.baseBitmap != null) {
            canvas.drawBitmap(this.baseBitmap, (float) i, (float) i2, paint);
        }
        if (!this.strokes.empty()) { Iterator it = this.strokes.iterator();
            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                canvas.drawPath((Path) pair.first, (Paint) pair.second);
            }
        }
    }
}
