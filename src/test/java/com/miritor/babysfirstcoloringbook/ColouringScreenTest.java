/*
 * Drives the colouring screen through AppDriver as a user would, then checks the drawing's pixels,
 * what the pen editor saved to preferences, the recent swatches, the zoom state and the outline
 * overlay. Each test resets the shared static app state and opens the ball page afresh, so no test
 * sees another's strokes. Pixel checks read ColoringBook.bookView's bitmap, which holds only what
 * the user painted. The outline is a separate image view, read through shown(). At the default
 * zoom, touch coordinates and bitmap coordinates match, so a drag at (120, 40) is checked at pixel
 * (120, 40).
 */
package com.miritor.babysfirstcoloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The colouring screen as the welcome screen's Browse opens it on page 0, the ball: its outline
 * is a circle of radius about 128 around (160, 189) in the drawing's coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColouringScreenTest {

    /**
     * Pixel checks compare full ARGB values, so an untouched page pixel must equal opaque white
     * exactly.
     */
    private static final int WHITE = Color.WHITE;
    /**
     * Opaque red is the colour of the first recent swatch, which is selected when the screen
     * opens, so fills and strokes made without a colour click come out this colour.
     */
    private static final int RED = 0xFFFF0000;

    private ColoringBook book;
    private ColouringBookView view;

    @Before
    public void setUp() {
        // Tests share static fields such as the AppConstants paths and FloodFiller.fillInProgress,
        // so each one starts from these reset values.
        AppDriver.resetAppState();
    }

    /**
     * Sets both fields; every test calls this first, since book and view stay null until then.
     */
    private void openBall() {
        book = AppDriver.bookOnPage(0);
        view = ColoringBook.bookView;
    }

    /**
     * Reads the painted bitmap only, so outline lines never show up in these colours.
     */
    private int pixel(int x, int y) {
        return view.getBitmap().getPixel(x, y);
    }

    /**
     * Opens the same preference file the pen editor writes, so a test can see what a dialog action
     * saved, apart from what the view took.
     */
    private SharedPreferences penPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PenEditorDialogSharePref",
                Context.MODE_PRIVATE);
    }

    private PenEditorDialog openPenEditor() {
        return AppDriver.openPenEditor(book);
    }

    private void chooseTool(int imageId) {
        AppDriver.chooseTool(book, imageId);
    }

    private void fillAt(int x, int y) throws Exception {
        AppDriver.fillAt(x, y);
    }

    /**
     * Brushes and markers blend or soften their edges, so an exact colour check would fail; this
     * only asks for a strong red with green well below it.
     */
    private static boolean reddish(int color) {
        return Color.red(color) > 200 && Color.green(color) < 200 && color != WHITE;
    }

    /**
     * Throws ClassCastException if the image view holds anything but a BitmapDrawable.
     */
    private static Bitmap shown(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void strokesPaintAlongTheirPathWithTheirOwnPaint() {
        openBall();
        book.findViewById(R.id.colorBtn2).performClick();
        chooseTool(R.id.pe_IvPencil);
        AppDriver.drag(view, 60, 40, 100, 40, 140, 40, 180, 40, 220, 40);
        // Swatch 2 is dark orange FF8C00. The pencil lays that colour down exactly on the stroke,
        // while a point 30 pixels below stays white, so the line is thin.
        assertEquals(0xFFFF8C00, pixel(120, 40));
        assertEquals(WHITE, pixel(120, 70));

        // Dragging along the same path with the eraser puts white back.
        chooseTool(R.id.pe_IvEraser);
        AppDriver.drag(view, 60, 40, 100, 40, 140, 40, 180, 40, 220, 40);
        assertEquals(WHITE, pixel(120, 40));

        book.findViewById(R.id.colorBtn1).performClick();
        chooseTool(R.id.pe_IvWm);
        AppDriver.drag(view, 60, 100, 100, 100, 140, 100, 180, 100, 220, 100);
        assertTrue(reddish(pixel(120, 100)));

        chooseTool(R.id.pe_IvFm);
        AppDriver.drag(view, 60, 160, 100, 160, 140, 160, 180, 160, 220, 160);
        // A full red channel with green part way between white's 255 and red's 0 shows that the
        // felt tip is translucent and blends over the white page.
        int feltTip = pixel(120, 160);
        assertEquals(255, Color.red(feltTip));
        assertTrue("translucent", Color.green(feltTip) > 100 && Color.green(feltTip) < 220);
    }

    @Test
    public void fillColoursTheRegionUpToTheOutline() throws Exception {
        openBall();
        chooseTool(R.id.pe_IvFill);
        // (160, 189) is the ball's centre.
        fillAt(160, 189);

        assertEquals(RED, pixel(160, 189));
        // A point 118 pixels from the centre lies inside the radius of about 128, while 136 lies
        // outside it, so the outline stopped the fill. The corners (5, 5) and (310, 370) show that
        // nothing leaked out.
        assertEquals(RED, pixel(160, 189 + 118));
        assertEquals(RED, pixel(160 - 118, 189));
        assertEquals(WHITE, pixel(160, 189 + 136));
        assertEquals(WHITE, pixel(5, 5));
        assertEquals(WHITE, pixel(310, 370));
    }

    @Test
    public void brushesStampTheSelectedColour() {
        openBall();
        int[] brushes = {R.id.pe_IvDotBrush, R.id.pe_IvAm, R.id.pe_IvAm2, R.id.pe_IvPm, R.id.pe_IvPm2};
        // Each brush gets its own row, 70 pixels apart (y = 40, 110, …, 320), so the marks never
        // overlap. The white pixel 25 below a tap shows that a stamp stays small.
        for (int i = 0; i < brushes.length; i++) {
            chooseTool(brushes[i]);
            int y = 40 + 70 * i;
            AppDriver.tap(view, 40, y);
            assertTrue("tap " + i, reddish(pixel(40, y)));
            assertEquals(WHITE, pixel(40, y + 25));
            AppDriver.drag(view, 200, y, 240, y, 280, y);
            assertTrue("drag " + i, reddish(pixel(240, y)));
        }
        // A later pen stroke commits only its own path, not the points the brushes touched.
        book.findViewById(R.id.colorBtn2).performClick();
        chooseTool(R.id.pe_IvPencil);
        AppDriver.drag(view, 100, 20, 140, 20, 180, 20);
        // (40, 110) is where the second brush, pe_IvAm, tapped.
        assertNotEquals(0xFFFF8C00, pixel(40, 110));
    }

    @Test
    public void undoReturnsToTheStateBeforeTheLastStrokeOrFill() throws Exception {
        openBall();
        chooseTool(R.id.pe_IvPencil);
        AppDriver.drag(view, 60, 40, 100, 40, 140, 40, 180, 40, 220, 40);
        // The stroke is red because swatch 1 is selected on opening; a single undo clears it
        // completely.
        book.findViewById(R.id.undoBtn).performClick();
        assertEquals(WHITE, pixel(120, 40));

        AppDriver.drag(view, 60, 40, 100, 40, 140, 40, 180, 40, 220, 40);
        chooseTool(R.id.pe_IvFill);
        fillAt(160, 189);
        // Undo takes back only the fill; the stroke drawn before it stays red.
        book.findViewById(R.id.undoBtn).performClick();
        assertEquals(WHITE, pixel(160, 189));
        assertEquals(RED, pixel(120, 40));

        // A dot is one undo step: the next undo takes the stroke drawn before it.
        chooseTool(R.id.pe_IvPencil);
        AppDriver.drag(view, 60, 100, 100, 100, 140, 100, 180, 100, 220, 100);
        chooseTool(R.id.pe_IvDotBrush);
        AppDriver.tap(view, 40, 300);
        assertEquals(RED, pixel(40, 300));
        book.findViewById(R.id.undoBtn).performClick();
        assertEquals(WHITE, pixel(40, 300));
        book.findViewById(R.id.undoBtn).performClick();
        assertEquals(WHITE, pixel(120, 100));
    }

    @Test
    public void penEditorToolTapSavesAndTheScreenTakesIt() {
        openBall();
        PenEditorDialog editor = openPenEditor();
        // Tapping a tool with no size change saves at once and closes the dialog.
        editor.findViewById(R.id.pe_IvFm).performClick();

        assertFalse(editor.isShowing());
        // Besides the tool, the save writes the untouched defaults: size 10, no preset radio, zoom
        // on.
        assertEquals("FELTTIP_MARKER", penPrefs().getString("ControlType", ""));
        assertEquals(10f, penPrefs().getFloat("PenSize", 0), 0);
        assertFalse(penPrefs().getBoolean("RadioFlag", true));
        assertTrue(penPrefs().getBoolean("ZoomFlag", false));
        // The screen takes the new tool, and the tool button shows that tool's icon.
        assertEquals(DrawingTool.FELTTIP_MARKER, view.getControlType());
        assertEquals(R.drawable.fm, shadowOf(((ImageButton) book.findViewById(R.id.toolBtn))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void penEditorSizeChangeWaitsForOkAndReopensAsSaved() {
        openBall();
        PenEditorDialog editor = openPenEditor();
        // Choosing a size preset makes the tool tap wait: the dialog stays open, and the
        // preferences still hold the earlier tool, AIRBRUSH_MARKER_2.
        editor.findViewById(R.id.pe_radioSize_4).performClick();
        editor.findViewById(R.id.pe_IvPencil).performClick();
        assertTrue(editor.isShowing());
        assertEquals("AIRBRUSH_MARKER_2", penPrefs().getString("ControlType", ""));

        // OK writes the tool and the size together. Preset 4 is size 20, and its position is
        // stored as 4.
        editor.findViewById(R.id.pe_btn_ok).performClick();
        assertFalse(editor.isShowing());
        assertEquals("DRAW", penPrefs().getString("ControlType", ""));
        assertEquals(20f, penPrefs().getFloat("PenSize", 0), 0);
        assertTrue(penPrefs().getBoolean("RadioFlag", false));
        assertEquals(4, penPrefs().getInt("RadioPosition", 0));
        assertEquals(20f, view.getPencilSize(), 0);
        assertEquals(DrawingTool.DRAW, view.getControlType());

        // Reopened, the editor shows the saved preset, the size text and the highlighted tool.
        editor = openPenEditor();
        assertTrue(((CompoundButton) editor.findViewById(R.id.pe_radioSize_4)).isChecked());
        assertEquals("20.0", ((TextView) editor.findViewById(R.id.pe_tv_pensize)).getText().toString());
        assertEquals(R.drawable.selected, shadowOf(editor.findViewById(R.id.pe_LlPencil)
                .getBackground()).getCreatedFromResId());

        ((SeekBar) editor.findViewById(R.id.pe_SeekBar)).setProgress(55);
        // Moving the seek bar to 55, which is size 5.5, unchecks the preset, so OK then saves
        // RadioFlag false.
        assertFalse(((CompoundButton) editor.findViewById(R.id.pe_radioSize_4)).isChecked());
        editor.findViewById(R.id.pe_btn_ok).performClick();
        assertEquals(5.5f, penPrefs().getFloat("PenSize", 0), 0);
        assertFalse(penPrefs().getBoolean("RadioFlag", true));
        assertEquals(5.5f, view.getPencilSize(), 0);
    }

    @Test
    public void penEditorCancelSavesNothing() {
        openBall();
        PenEditorDialog editor = openPenEditor();
        editor.findViewById(R.id.pe_radioSize_5).performClick();
        editor.findViewById(R.id.pe_IvEraser).performClick();
        // Cancel drops both the preset and the tool choice, so the preferences keep the earlier
        // tool and size 10, and the view keeps its tool.
        editor.findViewById(R.id.pe_btn_cancel).performClick();

        assertFalse(editor.isShowing());
        assertEquals("AIRBRUSH_MARKER_2", penPrefs().getString("ControlType", ""));
        assertEquals(10f, penPrefs().getFloat("PenSize", 0), 0);
        assertEquals(DrawingTool.AIRBRUSH_MARKER_2, view.getControlType());
    }

    /** A swatch shows its "_on" image, which has a black ring where the plain one is clear. */
    private static boolean ringed(View swatch) {
        return Color.alpha(shown((ImageView) swatch).getPixel(32, 5)) > 0;
    }

    @Test
    public void recentSwatchesSelectTheirColour() {
        openBall();
        int[] swatches = {R.id.colorBtn1, R.id.colorBtn2, R.id.colorBtn3, R.id.colorBtn4, R.id.colorBtn5};
        String[] hexes = {"FF0000", "FF8C00", "FFD700", "00A000", "1E90FF"};
        // Swatch 1 is ringed on opening.
        assertTrue(ringed(book.findViewById(swatches[0])));
        // Going from the last swatch to the first makes each click move the ring off a different
        // swatch. The inner loop checks that exactly one ring shows, on the clicked swatch.
        for (int i = swatches.length - 1; i >= 0; i--) {
            book.findViewById(swatches[i]).performClick();
            assertEquals(Color.parseColor("#FF" + hexes[i]), view.penColor);
            for (int j = 0; j < swatches.length; j++) {
                assertEquals("swatch " + j + " after " + i, i == j, ringed(book.findViewById(swatches[j])));
            }
        }
    }

    @Test
    public void paletteGridPicksAColourIntoTheRecents() {
        openBall();
        book.findViewById(R.id.colorBtn3).performClick();
        book.findViewById(R.id.paletteBtn).performClick();
        assertEquals(View.VISIBLE, book.colorsLayout.getVisibility());
        assertEquals(View.GONE, book.mainLayout.getVisibility());

        GridView grid = (GridView) book.findViewById(R.id.colorView);
        // Grid item 6 is hot pink FF69B4; picking it closes the grid and selects that colour.
        grid.performItemClick(null, 6, 0);
        assertEquals(View.GONE, book.colorsLayout.getVisibility());
        assertEquals(View.VISIBLE, book.mainLayout.getVisibility());
        assertEquals(0xFFFF69B4, view.penColor);
        // The pick goes to the front of the recents, the other four shift right, and 1E90FF falls
        // off. The ring moves to swatch 1, and swatch 2 now gives red.
        String[] recents = {"FF69B4", "FF0000", "FF8C00", "FFD700", "00A000"};
        for (int i = 0; i < recents.length; i++) {
            assertEquals(recents[i], book.colorHexes[i]);
        }
        assertTrue(ringed(book.findViewById(R.id.colorBtn1)));
        assertFalse(ringed(book.findViewById(R.id.colorBtn4)));
        book.findViewById(R.id.colorBtn2).performClick();
        assertEquals(RED, view.penColor);
    }

    @Test
    public void backKeyClosesTheOpenColourGrid() {
        openBall();
        book.findViewById(R.id.paletteBtn).performClick();
        // Back with the grid open closes only the grid; the activity keeps running.
        book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(View.GONE, book.colorsLayout.getVisibility());
        assertEquals(View.VISIBLE, book.mainLayout.getVisibility());
        assertFalse(book.isFinishing());
    }

    /**
     * Builds a two-pointer event with both fingers on one horizontal line, span apart and centred
     * on cx. A precision of 1 keeps the coordinates as given.
     */
    private static MotionEvent twoFingers(int action, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span : span) / 2;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void pinch(float cx, float cy, float fromSpan, float toSpan) {
        // Pointer index 1 goes into the action's index bits, so POINTER_DOWN and POINTER_UP name
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger goes down where the two-finger events place pointer 0, so the gesture
        // does not jump.
        AppDriver.touch(view, MotionEvent.ACTION_DOWN, cx - fromSpan / 2, cy);
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | second, cx, cy, fromSpan));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, cx, cy, toSpan));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | second, cx, cy, toSpan));
        AppDriver.touch(view, MotionEvent.ACTION_UP, cx - toSpan / 2, cy);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pinchZoomsTheDrawingAndTheOutlineFollows() {
        openBall();
        // A span from 100 to 200 doubles the scale. The outline image is rebuilt at the zoom
        // rect's size so that it lines up with the drawing.
        pinch(160, 189, 100, 200);
        assertEquals(2.0, view.zoom.getScale(), 0);
        Bitmap outline = shown(book.outlineView);
        assertEquals(view.zoom.getRect().width(), outline.getWidth());
        assertEquals(view.zoom.getRect().height(), outline.getHeight());

        // A span from 40 to 400 would multiply the scale of 2 by 10 to give 20, but the expected 5
        // shows that the scale tops out at 5.
        pinch(160, 189, 40, 400);
        assertEquals(5.0, view.zoom.getScale(), 0);
        assertEquals(view.zoom.getRect().width(), shown(book.outlineView).getWidth());
    }

    @Test
    public void zoomToolDragPansTheZoomedView() {
        // Saved before the screen opens, so the screen starts with the zoom tool; in that mode the
        // undo button is hidden.
        penPrefs().edit().putString("ControlType", "ZOOM1X").putBoolean("ZoomFlag", true).commit();
        openBall();
        assertEquals(View.GONE, book.findViewById(R.id.undoBtn).getVisibility());
        pinch(160, 189, 100, 200);
        int left = view.zoom.getRect().left;
        Bitmap outlineBefore = shown(book.outlineView);

        // A 100-pixel drag to the left at scale 2 moves the rect 50 image pixels to the right: the
        // shift is the screen distance divided by the scale, opposite to the finger. A new outline
        // bitmap follows the pan.
        AppDriver.drag(view, 200, 189, 180, 189, 140, 189, 100, 189);
        assertEquals(left + 50, view.zoom.getRect().left);
        assertEquals(2.0, view.zoom.getScale(), 0);
        assertNotSame(outlineBefore, shown(book.outlineView));
    }

    @Test
    public void pinchDoesNothingWithZoomTurnedOff() {
        openBall();
        PenEditorDialog editor = openPenEditor();
        ((CheckBox) editor.findViewById(R.id.pe_ChkZoomSelect)).setChecked(false);
        // Unchecking zoom and then tapping a tool saves ZoomFlag false, after which a pinch leaves
        // the scale at 1.
        editor.findViewById(R.id.pe_IvPencil).performClick();
        assertFalse(penPrefs().getBoolean("ZoomFlag", true));

        pinch(160, 189, 100, 200);
        assertEquals(1.0, view.zoom.getScale(), 0);
    }

    @Test
    public void outlineCheckboxHidesAndShowsTheOutline() {
        openBall();
        assertTrue(book.outlineCheck.isChecked());
        book.outlineCheck.performClick();
        assertFalse(book.outlineCheck.isChecked());
        // (160, 61) is the top of the circle, 128 above the centre; unchecking the box leaves that
        // pixel fully transparent.
        assertEquals(0, Color.alpha(shown(book.outlineView).getPixel(160, 61)));

        book.outlineCheck.performClick();
        assertTrue(book.outlineCheck.isChecked());
        // OR-ing in full alpha compares only the RGB channels; the next line checks separately
        // that the pixel is not transparent.
        assertEquals(Color.BLACK, shown(book.outlineView).getPixel(160, 61) | 0xFF000000);
        assertNotEquals(0, Color.alpha(shown(book.outlineView).getPixel(160, 61)));
    }

    @Test
    public void soundButtonPlaysThePagesSound() throws Exception {
        openBall();
        // Registers the page's raw sound with a 400 ms duration and no prepare delay, so the
        // shadow player can prepare and start it.
        Uri sound = Uri.parse("android.resource://" + book.getPackageName() + "/" + R.raw.bounce);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(book, sound),
                new ShadowMediaPlayer.MediaInfo(400, 0));
        List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
        // The create listener records each MediaPlayer's shadow. The loop below waits up to about
        // five seconds, idling the looper each round, for the first player to reach STARTED.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        book.soundButton.performClick();
        for (int i = 0; i < 50 && (players.isEmpty()
                || players.get(0).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(book, sound), players.get(0).getDataSource());
    }
}
