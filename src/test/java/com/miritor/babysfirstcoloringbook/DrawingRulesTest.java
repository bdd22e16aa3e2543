/*
 * Exercises the drawing helpers directly on small bitmaps: flood fill against an outline, which
 * outline colours count as background, the zoom rect's arithmetic and the undo history's limits.
 * Only the pen size case goes through the real screen, opening page 1 and its pen editor, because
 * pen size is worked out in the dialog. Each check names exact pixels or rects, so an off-by-one
 * change in a helper shows up.
 */
package com.miritor.babysfirstcoloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules under the colouring screen's tools: flood fill limits and colour distance, zoom rect
 * clamping, undo history bounds and pen size rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingRulesTest {

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void fill(Bitmap drawing, Bitmap outline, int x, int y) {
        // Fills from (x, y) in opaque red on drawing, with outline as the barrier.
        FloodFiller.create(drawing, new Paint(), new PixelBitmap(outline), 0).fill(x, y, Color.RED);
    }

    @Test
    public void fillStopsAtTheOutlineAndReachesTheEdges() {
        Bitmap drawing = filled(12, 8, Color.WHITE);
        Bitmap outline = filled(12, 8, Color.TRANSPARENT);
        // A solid black column at x = 6 splits the 12-pixel-wide image into two halves.
        for (int y = 0; y < 8; y++) {
            outline.setPixel(6, y, Color.BLACK);
        }
        fill(drawing, outline, 2, 3);

        // Columns 0 to 5 turn red in every row, edges included; the barrier column and everything
        // to its right stay white.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 12; x++) {
                assertEquals(x + "," + y, x < 6 ? Color.RED : Color.WHITE, drawing.getPixel(x, y));
            }
        }
    }

    @Test
    public void fillTakesColoursWithinDistance150OfTheStart() {
        // A single white row with light grey at x = 3 and darker grey at x = 6.
        Bitmap drawing = filled(9, 1, Color.WHITE);
        drawing.setPixel(3, 0, Color.rgb(200, 200, 200));
        drawing.setPixel(6, 0, Color.rgb(160, 160, 160));
        fill(drawing, filled(9, 1, Color.TRANSPARENT), 0, 0);

        // By straight-line RGB distance, grey 200 lies about 95 from white and grey 160 about 165,
        // either side of 150. The fill crosses x = 3 but stops at x = 6, so the white pixel at x =
        // 7 beyond it is never reached.
        assertEquals(Color.RED, drawing.getPixel(3, 0));
        assertEquals(Color.RED, drawing.getPixel(5, 0));
        assertEquals(Color.rgb(160, 160, 160), drawing.getPixel(6, 0));
        assertEquals(Color.WHITE, drawing.getPixel(7, 0));
    }

    @Test
    public void outlineBackgroundIsLightOrEmpty() {
        FloodFiller filler = FloodFiller.create(filled(1, 1, Color.WHITE), new Paint(),
                new PixelBitmap(filled(1, 1, 0)), 0);
        // Grey 150 counts as background, but 149 in one channel does not. Transparent 0 counts,
        // while half-alpha black does not.
        assertTrue(filler.isBackgroundColor(Color.rgb(150, 150, 150)));
        assertTrue(filler.isBackgroundColor(0));
        assertFalse(filler.isBackgroundColor(Color.rgb(149, 255, 255)));
        assertFalse(filler.isBackgroundColor(0x80000000));
    }

    @Test
    public void zoomRectShrinksAroundItsCentreAndStaysInsideTheImage() {
        ZoomRect zoom = new ZoomRect();
        zoom.setImage(filled(800, 600, Color.WHITE));
        // Unzoomed, the rect covers the whole 800 × 600 image, with inclusive right and bottom
        // edges.
        assertEquals(new Rect(0, 0, 799, 599), zoom.getRect());

        zoom.setCenterAndScale(400, 300, 2);
        // Scale 2 gives 400 × 300 inclusive pixels around the centre: 201..600 and 151..450.
        assertEquals(new Rect(201, 151, 600, 450), zoom.getRect());

        zoom.setCenterAndScale(790, 590, 2);
        // A centre near the corner is pushed back so that the rect ends at the image's last pixel.
        assertEquals(new Rect(400, 300, 799, 599), zoom.getRect());

        zoom.setCenterAndScale(10, 10, 4);
        // Scale 4 gives 200 × 150, clamped into the top-left corner.
        assertEquals(new Rect(0, 0, 199, 149), zoom.getRect());
    }

    /**
     * Draws the history's top state onto one white pixel and returns that pixel's colour.
     */
    private static int top(UndoHistory history) {
        Bitmap canvasBitmap = filled(1, 1, Color.WHITE);
        history.drawTop(new Canvas(canvasBitmap), 0, 0, null);
        return canvasBitmap.getPixel(0, 0);
    }

    @Test
    public void undoHistoryKeepsTheFiveNewestStatesAndStrokesUndoFirst() {
        UndoHistory history = new UndoHistory();
        // Six states are added, of which the test expects only states 2 to 6 to be kept.
        for (int i = 1; i <= 6; i++) {
            history.addBitmap(filled(1, 1, Color.rgb(i, 0, 0)));
        }
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        blue.setStyle(Paint.Style.FILL);
        Path square = new Path();
        // The square from -1 to 2 covers the single pixel, so a stroke on top shows blue.
        square.addRect(-1, -1, 2, 2, Path.Direction.CW);
        history.addPath(square, blue);
        assertEquals(Color.BLUE, top(history));

        // The first undo drops the stroke, then each further undo steps back one bitmap, down to
        // 2.
        for (int expected = 6; expected >= 2; expected--) {
            history.undo();
            assertEquals(Color.rgb(expected, 0, 0), top(history));
        }
        // With only one state left, undo keeps it.
        history.undo();
        assertEquals(Color.rgb(2, 0, 0), top(history));
    }

    @Test
    public void penSizeComesFromFivePresetsOrTheSeekBarClampedTo0Point2Through30() {
        PenEditorDialog editor = AppDriver.openPenEditor(AppDriver.bookOnPage(1));

        int[] radios = {R.id.pe_radioSize_1, R.id.pe_radioSize_2, R.id.pe_radioSize_3,
                R.id.pe_radioSize_4, R.id.pe_radioSize_5};
        float[] sizes = {2, 5, 10, 20, 30};
        // The five presets give sizes 2, 5, 10, 20 and 30.
        for (int i = 0; i < radios.length; i++) {
            editor.findViewById(radios[i]).performClick();
            assertEquals(sizes[i], editor.getPenSize(), 0);
        }

        SeekBar seekBar = (SeekBar) editor.findViewById(R.id.pe_SeekBar);
        PenSizeSeekListener listener = new PenSizeSeekListener(editor);
        // Seek progress counts tenths of a unit: 0 clamps up to 0.2, 123 gives 12.3, and 1000,
        // which would be 100, clamps down to 30.
        listener.onProgressChanged(seekBar, 0, true);
        assertEquals(0.2f, editor.getPenSize(), 0);
        listener.onProgressChanged(seekBar, 123, true);
        assertEquals(12.3f, editor.getPenSize(), 0);
        listener.onProgressChanged(seekBar, 1000, true);
        assertEquals(30f, editor.getPenSize(), 0);
    }
}
