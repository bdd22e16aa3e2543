/*
 * Robolectric tests that drive the welcome screen through AppDriver and check its buttons, its
 * launch counter and its back-button dialogs. AppDriver is reset before each test, so launch
 * counts and the dialog sequence start fresh. The start and browse tests read the raw page
 * database and check that the page opened matches its row. Field 0 must equal the image name. The
 * sound button must be hidden exactly when field 2 is "none". The back-button test relies on call
 * order: the rating prompt appears on the first three launches and the exit prompt after that.
 */
package com.miritor.babysfirstcoloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        // Without this reset, AppUseCount and the back-dialog sequence would carry over from
        // earlier tests and the expected counts would shift.
        AppDriver.resetAppState();
    }

    /**
     * Each line of R.raw.database becomes one page, and its position in the list is the
     * pictureIndex the book uses.
     */
    private static List<String[]> database() throws Exception {
        List<String[]> pages = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.database)));
        for (String line; (line = reader.readLine()) != null; ) {
            // A line such as "a;b;none" splits into three fields; String.split drops trailing
            // empty fields, so a row ending in ";" is shorter.
            pages.add(line.split(";"));
        }
        return pages;
    }

    @Test
    public void startShowsFullScreenButtonsAndCountsLaunches() {
        WelcomeActivity welcome = AppDriver.welcome();

        assertTrue((welcome.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // A positive width and height shows the button was actually laid out, not merely marked
        // visible.
        for (int id : new int[] {R.id.startBtn, R.id.browseBtn, R.id.galleryBtn, R.id.helpBtn}) {
            View button = welcome.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        }
        // The first launch after the reset leaves the counter at 1.
        assertEquals(1, welcome.getSharedPreferences("12HourSharePref", Context.MODE_PRIVATE)
                .getInt("AppUseCount", 0));

        // This is a second launch against the same preferences, so reading through the first
        // activity now gives 2.
        AppDriver.welcome();
        assertEquals(2, welcome.getSharedPreferences("12HourSharePref", Context.MODE_PRIVATE)
                .getInt("AppUseCount", 0));
    }

    @Test
    public void startButtonOpensARandomPageWithItsOutlineAndSoundState() throws Exception {
        WelcomeActivity welcome = AppDriver.welcome();
        welcome.findViewById(R.id.startBtn).performClick();
        // Start closes the welcome screen, and the book is reached by following the activity it
        // started.
        assertTrue(welcome.isFinishing());
        ColoringBook book = AppDriver.follow(welcome, ColoringBook.class);

        List<String[]> pages = database();
        assertTrue(book.pictureIndex >= 0 && book.pictureIndex < pages.size());
        String[] page = pages.get(book.pictureIndex);
        assertEquals(page[0], book.currentImageName);
        assertEquals(View.VISIBLE, book.outlineView.getVisibility());
        assertNotNull(book.outlineView.getDrawable());
        assertEquals(page[2].equals("none") ? View.GONE : View.VISIBLE,
                book.soundButton.getVisibility());
    }

    @Test
    public void browseShowsOneThumbnailPerPageAndOpensThePickedOne() throws Exception {
        List<String[]> pages = database();
        WelcomeActivity welcome = AppDriver.welcome();
        welcome.findViewById(R.id.browseBtn).performClick();

        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        GridView grid = (GridView) picker.findViewById(R.id.select_gridview);
        // The picker shows one cell per database line, and every cell must already have its
        // thumbnail drawable.
        assertEquals(pages.size(), grid.getAdapter().getCount());
        for (int i = 0; i < pages.size(); i++) {
            assertNotNull(((ImageView) grid.getAdapter().getView(i, null, grid)).getDrawable());
        }

        for (int i = 0; i < pages.size(); i++) {
            // Each page is opened in turn, and the book must land on that exact index with that
            // row's name and sound state.
            ColoringBook book = AppDriver.bookOnPage(i);
            assertEquals(i, book.pictureIndex);
            assertEquals(pages.get(i)[0], book.currentImageName);
            assertEquals(pages.get(i)[2].equals("none") ? View.GONE : View.VISIBLE,
                    book.soundButton.getVisibility());
        }
    }

    @Test
    public void rateButtonOpensTheStorePage() {
        WelcomeActivity welcome = AppDriver.welcome();
        welcome.findViewById(R.id.helpBtn).performClick();

        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.coloringbook", intent.getDataString());
    }

    private static AlertDialog backPressed(WelcomeActivity welcome) {
        welcome.onBackPressed();
        // Idling the main looper lets anything posted there run, so the dialog is showing before
        // the latest one is fetched.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backAsksForARatingThreeTimesThenToExit() {
        // Each pass is a fresh launch; declining the rating prompt finishes the screen without
        // starting any activity.
        for (int i = 0; i < 3; i++) {
            WelcomeActivity welcome = AppDriver.welcome();
            AlertDialog rate = backPressed(welcome);
            assertEquals("Please take a moment to rate our free app.",
                    shadowOf(rate).getMessage().toString());
            AppDriver.press(rate, DialogInterface.BUTTON_NEGATIVE);
            assertTrue(welcome.isFinishing());
            assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        }

        // The fourth launch gets the exit prompt instead. Declining keeps the screen open, and a
        // second back press followed by confirming closes it.
        WelcomeActivity welcome = AppDriver.welcome();
        AlertDialog exit = backPressed(welcome);
        assertEquals(welcome.getString(R.string.do_you_want_to_exit_),
                shadowOf(exit).getMessage().toString());
        AppDriver.press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(welcome.isFinishing());

        AppDriver.press(backPressed(welcome), DialogInterface.BUTTON_POSITIVE);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void rateUsInTheBackDialogOpensTheStoreAndFinishes() {
        WelcomeActivity welcome = AppDriver.welcome();
        // Right after the reset, the first back press shows the rating prompt, so the positive
        // button here means rate us.
        AppDriver.press(backPressed(welcome), DialogInterface.BUTTON_POSITIVE);

        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + welcome.getPackageName(), intent.getDataString());
        assertTrue(welcome.isFinishing());
    }
}
