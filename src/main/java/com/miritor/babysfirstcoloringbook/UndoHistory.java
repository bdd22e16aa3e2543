/*
 * Keeps a bounded stack of drawing-history entries, each holding a base bitmap and the strokes
 * drawn on it. addPath appends strokes to the top entry, addBitmap pushes a new entry, drawTop
 * renders only the top entry, and undo works on the top entry before popping it. The constructor
 * and clear both leave exactly one empty entry.
 */
package com.miritor.babysfirstcoloringbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.util.Pair;

import java.util.Stack;

public class UndoHistory {
    private static final String TAG = null;

    private Stack undoStack;
    private final int maxSize = 5;

    public UndoHistory() {
        undoStack = new Stack();
        // Starts with one empty entry so drawTop and addPath always have a target.
        undoStack.add(new DrawingHistory());
    }

    public void undo() {
    	Log.d(TAG, "undoElements.empty()--" + undoStack.empty());
        if (!undoStack.empty()) {
        	Log.d(TAG, "undoElements.size()--"+undoStack.size());
            DrawingHistory currentHistory = (DrawingHistory) undoStack.peek();
            boolean result = currentHistory.undo();

            if (result){
                // The last entry is kept, so undo never empties the stack.
                if(1 == undoStack.size()){
                    return;
                }
                undoStack.pop();
            }
            System.gc();
        }
    }

    public void addBitmap(Bitmap bitmap) {
        // At five entries the oldest, at the bottom, is dropped first: size 5 becomes 4, then 5
        // again after the push.
        if (undoStack.size() >= maxSize) {
            undoStack.remove(0);
        }
        DrawingHistory drawingHistory = new DrawingHistory();
        drawingHistory.baseBitmap = bitmap;
        undoStack.add(drawingHistory);
        Log.d(TAG, "addBitmap()--undoElements.size()--"+undoStack.size());
        System.gc();
    }

    public void drawTop(Canvas canvas, int x, int y, Paint paint) {
        if (!undoStack.empty()) {
            ((DrawingHistory) undoStack.peek()).draw(canvas, x, y, paint);
        }
    }


    public void addPath(Path path, Paint paint) {
        if (undoStack.empty()) {
            undoStack.add(new DrawingHistory());
        }
        // The paint is copied so later changes to the caller's paint don't alter the stored
        // stroke; the path is stored as given.
        Paint myPaint = new Paint(paint);
        ((DrawingHistory) undoStack.peek()).strokes.add(new Pair(path, myPaint));
        Log.d(TAG, "addPath()--undoElements.size()--"+undoStack.size());
    }

    public void clear() {
        undoStack.clear();
        DrawingHistory myHistory = new DrawingHistory();
        undoStack.add(myHistory);
    }



}
