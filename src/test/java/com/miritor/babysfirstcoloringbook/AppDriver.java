package com.miritor.babysfirstcoloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as a user would: starts the launcher screen, follows the intents its own
 * listeners send, and touches views.
 */
final class AppDriver {

    private AppDriver() {
    }

    static void resetAppState() {
        AppConstants.currentImagePath = "";
        AppConstants.currentTemplatePath = "";
        AppConstants.currentOutlinePath = "";
        AppConstants.galleryReturnScreen = "";
        AppConstants.targetActivity = "";
        WelcomeActivity.adZoneId = 24;
        FloodFiller.fillInProgress = false;
    }

    static WelcomeActivity welcome() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** The activity that `from` started last, built and shown, after checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return next;
    }

    /** Welcome screen, Browse, then the page picker's item at `page`. */
    static ColoringBook bookOnPage(int page) {
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.browseBtn).performClick();
        pickPage(page);
        return follow(welcome, ColoringBook.class);
    }

    /** Taps item `page` of the page picker dialog that is showing. */
    static void pickPage(int page) {
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) picker.findViewById(R.id.select_gridview);
        grid.performItemClick(grid.getAdapter().getView(page, null, grid), page, page);
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of an alert dialog; the dialog hands the click on through the looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static PenEditorDialog openPenEditor(ColoringBook book) {
        book.findViewById(R.id.toolBtn).performClick();
        ShadowLooper.idleMainLooper();
        return (PenEditorDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the pen editor and taps the tool's image. */
    static void chooseTool(ColoringBook book, int imageId) {
        openPenEditor(book).findViewById(imageId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A tap with the fill tool, waiting for the fill to finish. */
    static void fillAt(int x, int y) throws Exception {
        tap(ColoringBook.bookView, x, y);
        ColoringBook.bookView.fillTask.get();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until `from` starts another screen, then follows it. */
    static <T extends Activity> T awaitAndFollow(Activity from, Class<T> expected)
            throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, expected);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A one-finger drag through the given points, x and y in turn. */
    static void drag(View view, float... points) {
        touch(view, MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        ShadowLooper.idleMainLooper();
    }

    static void tap(View view, float x, float y) {
        drag(view, x, y);
    }
}
