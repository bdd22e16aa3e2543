/*
 * Checks the colouring screen's menus on page 0 after one fill, with a temporary folder as
 * external storage. Each test starts from a fresh book where the fill at (160, 189) has made that
 * point red. Later checks can then tell whether colours were cleared or kept. A menu is driven by
 * clicking its button, idling the main looper so the dialog shows, then clicking a row of its
 * list. Links and sharing are checked through the intents the book starts, and the exit question
 * through the latest alert dialog.
 */
package com.miritor.babysfirstcoloringbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

/**
 * The colouring screen's star menu, the menu button's list, the about dialog and the exit dialog,
 * on page 0 (the ball, with a sound) as the welcome screen's Browse opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusTest {

    /**
     * A fresh folder for each test, used as external storage so that shared pictures land inside
     * it.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * The screen under test, rebuilt for each test by setUp.
     */
    private ColoringBook book;

    @Before
    public void setUp() throws Exception {
        AppDriver.resetAppState();
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        book = AppDriver.bookOnPage(0);
        AppDriver.chooseTool(book, R.id.pe_IvFill);
        // Fills the point inside the ball, which the tests then read as 0xFFFF0000.
        AppDriver.fillAt(160, 189);
    }

    /**
     * Clicks the button, lets the main looper show the dialog, and returns its list; both menus
     * here use the list id dlg_om_lv_list.
     */
    private static ListView openList(View button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_om_lv_list);
    }

    private void starMenu(String option) {
        ListView menu = openList(book.findViewById(R.id.starBtn));
        // Finds the row by its label in OverlayMenuDialog.MENU_ITEMS, so reordering that array
        // does not break the tests; a missing label gives -1.
        int position = Arrays.asList(OverlayMenuDialog.MENU_ITEMS).indexOf(option);
        menu.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private void menuList(int position) {
        // Picks rows by position: 0 share, 1 more apps, 2 and 3 links, 4 about, as
        // menuListShowsItsItemsAndOpensTheirLinks checks.
        openList(book.findViewById(R.id.menuBtn)).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static int drawing(int x, int y) {
        // Reads the colouring layer, which holds the colours but not the outline.
        return ColoringBook.bookView.getBitmap().getPixel(x, y);
    }

    /** The outline view's pixel where the ball's outline crosses x = 160 at the top. */
    private int outlineTop() {
        // Reads the outline view's own bitmap, where (160, 61) lies on the ball's outline.
        return ((BitmapDrawable) book.outlineView.getDrawable()).getBitmap().getPixel(160, 61);
    }

    @Test
    public void newImageLoadsThePickedPageBlankWithItsSoundState() {
        starMenu("New Image");
        // Page 1 is the house, which has no sound, so the sound button hides; the new page is
        // white where page 0 was filled.
        AppDriver.pickPage(1);

        assertEquals(1, book.pictureIndex);
        assertEquals("page_house", book.currentImageName);
        assertEquals(Color.WHITE, drawing(160, 189));
        assertEquals(View.GONE, book.soundButton.getVisibility());

        starMenu("New Image");
        // Back on page 0, its sound button shows again and its outline is drawn.
        AppDriver.pickPage(0);
        assertEquals("page_ball", book.currentImageName);
        assertEquals(View.VISIBLE, book.soundButton.getVisibility());
        assertEquals(Color.BLACK, outlineTop());
    }

    @Test
    public void restartCurrentImageClearsTheColoursAndKeepsTheOutline() {
        // Confirms the fill from setUp is present before restarting.
        assertEquals(0xFFFF0000, drawing(160, 189));
        starMenu("Restart Current Image");

        assertEquals(0, book.pictureIndex);
        // The colours are gone, but the page stays 0 and the outline stays black.
        assertEquals(Color.WHITE, drawing(160, 189));
        assertEquals(Color.BLACK, outlineTop());
    }

    private Intent started() {
        return shadowOf(book).getNextStartedActivity();
    }

    private void assertView(int urlId, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data string must equal the string resource exactly.
        assertEquals(book.getString(urlId), intent.getDataString());
    }

    @Test
    public void moreColoringBooksOpensItsLink() {
        starMenu("More Coloring Books");
        assertView(R.string.url_link_2, started());
    }

    @Test
    public void menuListShowsItsItemsAndOpensTheirLinks() {
        ListView list = openList(book.findViewById(R.id.menuBtn));
        // Builds each row through the adapter, as the list would, and reads its text view.
        String[] shown = new String[list.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown[i] = ((TextView) row.findViewById(R.id.adp_oml_tv_item)).getText().toString();
        }
        // The labels match both AboutDialog2.ITEMS and the string resources, in the same order.
        assertArrayEquals(AboutDialog2.ITEMS, shown);
        assertArrayEquals(new String[] {book.getString(R.string.share), book.getString(R.string.more_apps),
                book.getString(R.string.link_3), book.getString(R.string.link_4),
                book.getString(R.string.about_page)}, shown);
        // Closes this dialog; each menuList call below opens a new one.
        ShadowDialog.getLatestDialog().dismiss();

        menuList(1);
        assertView(R.string.more_appsLink, started());
        menuList(2);
        assertView(R.string.url_link_3, started());
        menuList(3);
        assertView(R.string.url_link_4, started());
    }

    @Test
    public void shareSendsTheMergedPictureAsAPng() {
        menuList(0);
        // Share starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());

        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File shared = new File(stream.getPath());
        // The PNG is written straight into the storage folder.
        assertEquals(storage.getRoot(), shared.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(shared.getPath());
        // It holds both the fill colour and the black outline, so it is the merged picture rather
        // than the colouring layer alone.
        assertEquals(0xFFFF0000, picture.getPixel(160, 189));
        assertEquals(Color.BLACK, picture.getPixel(160, 61));
    }

    @Test
    public void aboutItemOpensTheAboutTextAndATapClosesIt() {
        menuList(4);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertTrue(about.isShowing());
        TextView text = (TextView) about.findViewById(R.id.about_text);
        assertEquals(book.getString(R.string.about_text), text.getText().toString());

        // A tap on the text itself closes the dialog.
        text.performClick();
        assertFalse(about.isShowing());
    }

    private AlertDialog backPressed() {
        // Calls onBackPressed directly; the last test reaches the same question through key events
        // instead.
        book.onBackPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        return exit;
    }

    @Test
    public void backAsksToExitNoStaysAndYesGoesToWelcome() {
        // Given a value so that the No branch can be seen clearing it to an empty string.
        AppConstants.currentImagePath = "/somewhere/a_0_.png";
        AppDriver.press(backPressed(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(book.isFinishing());
        assertEquals("", AppConstants.currentImagePath);

        // Yes finishes the book and starts WelcomeActivity.
        AppDriver.press(backPressed(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(book.isFinishing());
        AppDriver.follow(book, WelcomeActivity.class);
    }

    @Test
    public void backAfterPickingFromTheColourGridAsksToExit() {
        // Opens the colour grid and picks its fourth entry before Back, which must still reach the
        // exit question.
        book.findViewById(R.id.paletteBtn).performClick();
        ((GridView) book.findViewById(R.id.colorView)).performItemClick(null, 3, 3);

        // Sends a full press, down then up, as the system does, so a handler keyed to either event
        // runs.
        book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK));
        book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Null would mean that no alert dialog was ever shown.
        assertTrue(exit != null && exit.isShowing());
    }
}
