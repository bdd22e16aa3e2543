/*
 * Drives the app under Robolectric to check saving, the gallery screen, and its open and delete
 * actions. Files go into a temporary folder set as external storage, and each test gets a fresh
 * one. Every drawing is a pair: the picture and its colouring layer, with the same file name, in
 * two sibling folders named by AppConstants. Helpers either make pairs through the app
 * (colouredStar, then Save) or write them directly (savedDrawing). galleryFromWelcome reaches
 * GridActivity as a user would, and returns once thumbnails exist or the screen is closing.
 */
package com.miritor.babysfirstcoloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Saving and "My Gallery". External storage is a folder without '_' in its path, as on a device,
 * because the page index is read from the saved file's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /** Page 2, the star: (160, 189) is inside it and (80, 152) on its outline. */
    private static final int STAR = 2;

    /**
     * JUnit gives each test a new, empty folder and deletes it afterwards; setUp points external
     * storage at it.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        // Resets the app's shared state first; the storage redirect follows, so every save in the
        // test lands in the temporary folder.
        AppDriver.resetAppState();
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
    }

    /**
     * The folder that receives finished pictures; its name comes from AppConstants.drawingSuffix,
     * so these tests follow any change to it.
     */
    private File drawings() {
        return new File(storage.getRoot(), AppConstants.drawingSuffix);
    }

    /**
     * The sibling folder that holds each colouring layer, under the same file name as its picture.
     */
    private File templates() {
        return new File(storage.getRoot(), AppConstants.templateSuffix);
    }

    /**
     * File.list returns null when the folder does not exist, as before the first save; this turns
     * that into an empty array so length checks read 0.
     */
    private static String[] names(File folder) {
        String[] names = folder.list();
        return names == null ? new String[0] : names;
    }

    /**
     * Opens the star page, picks the fill tool and fills the point inside the star; the tests then
     * expect 0xFFFF0000 at that point.
     */
    private static ColoringBook colouredStar() throws Exception {
        ColoringBook book = AppDriver.bookOnPage(STAR);
        AppDriver.chooseTool(book, R.id.pe_IvFill);
        AppDriver.fillAt(160, 189);
        return book;
    }

    /** A saved drawing and its template, as the app names them, with a colour to tell it by. */
    private void savedDrawing(String name, int color) throws Exception {
        // A plain 30 by 20 bitmap of one colour is enough, because the gallery tests tell pictures
        // apart only by the middle pixel that shown reads.
        Bitmap drawing = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        drawing.eraseColor(color);
        // Writes the same image to both folders under one name, matching the pairs the app saves,
        // so that delete can be checked on both.
        for (File folder : new File[] {drawings(), templates()}) {
            // Needed on the first call, since the temporary folder starts empty; later calls find
            // the folder already there.
            folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // PNG is lossless, so the colour read back equals the one passed in; the quality
                // of 100 has no effect for PNG.
                drawing.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Goes through the welcome screen's button rather than starting GridActivity directly, so the
     * intent the app builds is the one tested.
     */
    private static GridActivity galleryFromWelcome() throws Exception {
        WelcomeActivity welcome = AppDriver.welcome();
        welcome.findViewById(R.id.galleryBtn).performClick();
        GridActivity gallery = AppDriver.follow(welcome, GridActivity.class);
        // Loading is asynchronous, so this waits until a thumbnail exists or the activity has
        // decided to finish, as it does with an empty folder; the caller tells the two apart.
        AppDriver.waitFor(() -> gallery.thumbnailLayout.getChildCount() > 0 || gallery.isFinishing());
        return gallery;
    }

    /** The colour in the middle of the picture that Glide has loaded into the view. */
    private static int shown(ImageView image) throws InterruptedException {
        // Glide decodes off the main thread; until it finishes, the view holds some other drawable
        // and the cast below would fail.
        AppDriver.waitFor(() -> image.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) image.getDrawable()).getBitmap();
        // Reads the centre pixel to stay clear of edges, where scaling can blend colours;
        // savedDrawing fills the whole bitmap, so the centre has its colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void saveWritesThePictureAndItsColouringLayerThenReturnsToWelcome() throws Exception {
        ColoringBook book = colouredStar();
        book.findViewById(R.id.save_button).performClick();
        // The files are checked only after the app has moved on to WelcomeActivity, so the save
        // has finished.
        AppDriver.awaitAndFollow(book, WelcomeActivity.class);
        assertTrue(book.isFinishing());

        String[] saved = names(drawings());
        assertEquals(1, saved.length);
        // Expects IMGCOLORING, then digits, then _2_ and .png; the page index between the
        // underscores is what the gallery later reads back.
        assertTrue(saved[0], saved[0].matches("IMGCOLORING\\d+_" + STAR + "_\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(new File(drawings(), saved[0]).getPath());
        Bitmap layer = BitmapFactory.decodeFile(new File(templates(), saved[0]).getPath());
        // Both files carry the fill colour inside the star.
        assertEquals(0xFFFF0000, picture.getPixel(160, 189));
        assertEquals(0xFFFF0000, layer.getPixel(160, 189));
        // On the outline the two differ: the picture is black because the outline is merged into
        // it, while the layer is white because it holds only the colouring.
        assertEquals(Color.BLACK, picture.getPixel(80, 152));
        assertEquals(Color.WHITE, layer.getPixel(80, 152));
    }

    /**
     * Opens the star menu and picks its third row (position 2), which must lead to the save
     * question; the message check stops the test if the menu order changes.
     */
    private static AlertDialog showGalleryQuestion(ColoringBook book) {
        book.findViewById(R.id.starBtn).performClick();
        // Runs queued main-thread work so that the menu dialog exists before it is looked up.
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_om_lv_list);
        menu.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to save it?", shadowOf(question).getMessage().toString());
        return question;
    }

    @Test
    public void showGalleryYesSavesThenOpensTheGallery() throws Exception {
        ColoringBook book = colouredStar();
        // Yes saves first and only then opens the gallery, so exactly one pair is on disk when the
        // gallery lists its files.
        AppDriver.press(showGalleryQuestion(book), DialogInterface.BUTTON_POSITIVE);
        GridActivity gallery = AppDriver.awaitAndFollow(book, GridActivity.class);

        assertEquals(1, names(drawings()).length);
        assertEquals(1, names(templates()).length);
        // The single fresh save shows as a single thumbnail.
        AppDriver.waitFor(() -> gallery.thumbnailLayout.getChildCount() == 1);
    }

    @Test
    public void showGalleryNoOpensAnEmptyGalleryThatGoesBackToTheBook() throws Exception {
        ColoringBook book = colouredStar();
        // No skips the save, so the gallery finds no files.
        AppDriver.press(showGalleryQuestion(book), DialogInterface.BUTTON_NEGATIVE);
        GridActivity gallery = AppDriver.follow(book, GridActivity.class);
        assertEquals(0, names(drawings()).length);

        // With no files the gallery finishes itself; its toast and the intent it starts are
        // checked after that.
        AppDriver.waitFor(gallery::isFinishing);
        assertEquals("No images saved", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ColoringBook.class.getName(), back.getComponent().getClassName());
        // The gallery passes PictureIndex -1 rather than a page number when it returns to the
        // book; the default of 0 here makes a missing extra fail.
        assertEquals(-1, back.getIntExtra("PictureIndex", 0));
    }

    @Test
    public void galleryListsSavedDrawingsInOrderAndPreviewsTheTappedOne() throws Exception {
        // These are written out of order and with an upper-case B. The expected order, a, B, c
        // (yellow, green, blue), shows the gallery sorts names ignoring case; a case-sensitive
        // sort would put B first.
        savedDrawing("c_2_.png", Color.BLUE);
        savedDrawing("a_1_.png", Color.YELLOW);
        savedDrawing("B_0_.png", Color.GREEN);
        GridActivity gallery = galleryFromWelcome();

        assertEquals(3, gallery.thumbnailLayout.getChildCount());
        int[] colors = {Color.YELLOW, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            assertEquals(colors[i], shown((ImageView) gallery.thumbnailLayout.getChildAt(i)));
        }

        // Tapping the second thumbnail selects index 1 and shows it in the preview. It also gives
        // that thumbnail a red background, while the others have colour 0, which is transparent.
        gallery.thumbnailLayout.getChildAt(1).performClick();
        assertEquals(1, gallery.selectedIndex);
        assertEquals(Color.GREEN, shown(gallery.previewImage));
        assertEquals(Color.RED, ((ColorDrawable) gallery.thumbnailLayout.getChildAt(1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) gallery.thumbnailLayout.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void openResumesTheDrawingOnItsPageAndSavingReplacesItsPair() throws Exception {
        ColoringBook book = colouredStar();
        book.findViewById(R.id.save_button).performClick();
        AppDriver.awaitAndFollow(book, WelcomeActivity.class);
        // Keeps the first save's name, to check later that saving again replaces the pair rather
        // than adding one.
        String first = names(drawings())[0];

        GridActivity gallery = galleryFromWelcome();
        // Selects the only thumbnail before pressing Open, since Open acts on the selected index.
        gallery.thumbnailLayout.getChildAt(0).performClick();
        gallery.findViewById(R.id.gallery_open).performClick();
        ColoringBook resumed = AppDriver.follow(gallery, ColoringBook.class);
        // The page index read from the file name brings back the star page and its image name.
        assertEquals(STAR, resumed.pictureIndex);
        assertEquals("page_star", resumed.currentImageName);
        // The earlier fill comes back from the saved layer.
        assertEquals(0xFFFF0000, ColoringBook.bookView.getBitmap().getPixel(160, 189));
        // A stroke with another tool across empty space gives the page a change to save; the pixel
        // at the stroke's middle is then no longer white.
        AppDriver.chooseTool(resumed, R.id.pe_IvAm);
        AppDriver.drag(ColoringBook.bookView, 200, 40, 240, 40, 280, 40);
        assertNotEquals(Color.WHITE, ColoringBook.bookView.getBitmap().getPixel(240, 40));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        resumed.findViewById(R.id.save_button).performClick();
        AppDriver.awaitAndFollow(resumed, WelcomeActivity.class);
        // The second save has a new name, and the old pair is gone: one file in each folder, with
        // the same name in both.
        String[] saved = names(drawings());
        assertEquals(1, saved.length);
        assertNotEquals(first, saved[0]);
        assertEquals(saved[0], names(templates())[0]);
        assertEquals(1, names(templates()).length);
    }

    @Test
    public void deleteAsksFirstThenRemovesThePictureAndItsTemplate() throws Exception {
        // Two pairs, so that deleting one can be checked to leave the other.
        savedDrawing("a_0_.png", Color.YELLOW);
        savedDrawing("b_1_.png", Color.GREEN);
        GridActivity gallery = galleryFromWelcome();
        // Selects b_1_.png, which is second in sorted order.
        gallery.thumbnailLayout.getChildAt(1).performClick();

        gallery.findViewById(R.id.gallery_delete).performClick();
        // No leaves both pairs in place.
        AppDriver.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, names(drawings()).length);
        assertEquals(2, names(templates()).length);

        gallery.findViewById(R.id.gallery_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete? ", shadowOf(confirm).getMessage().toString());
        AppDriver.press(confirm, DialogInterface.BUTTON_POSITIVE);
        // Yes removes the selected picture and its template, and leaves the other pair.
        assertFalse(new File(drawings(), "b_1_.png").exists());
        assertFalse(new File(templates(), "b_1_.png").exists());
        assertTrue(new File(templates(), "a_0_.png").exists());
        // The grid rebuilds with the one remaining thumbnail.
        AppDriver.waitFor(() -> gallery.thumbnailLayout.getChildCount() == 1);
    }

    @Test
    public void emptyGalleryAndTheCloseButtonGoBackToWelcome() throws Exception {
        // The folder is still empty here, so the gallery finishes at once with a toast and hands
        // back to WelcomeActivity.
        GridActivity empty = galleryFromWelcome();
        assertTrue(empty.isFinishing());
        assertEquals("No images saved", ShadowToast.getTextOfLatestToast());
        AppDriver.follow(empty, WelcomeActivity.class);

        // With one file the gallery stays open until Close is pressed.
        savedDrawing("a_0_.png", Color.YELLOW);
        GridActivity gallery = galleryFromWelcome();
        assertFalse(gallery.isFinishing());
        gallery.findViewById(R.id.gallery_close).performClick();
        assertTrue(gallery.isFinishing());
        AppDriver.follow(gallery, WelcomeActivity.class);
    }

    @Test
    public void aSavedPathGivesItsPageIndexAndItsPairedPaths() {
        // Built directly, with no files, to test only the path parsing in PictureOpenListener.
        GridActivity gallery = org.robolectric.Robolectric.buildActivity(GridActivity.class).setup().get();
        // The index is the number between the underscores: IMGCOLORING1700000000000_12_.png gives
        // 12.
        String path = "/storage/emulated/0/" + AppConstants.drawingSuffix + "/IMGCOLORING1700000000000_12_.png";
        gallery.imagePaths.add(path);
        gallery.selectedIndex = 0;

        // Called directly with a null view; it takes the path at selectedIndex from imagePaths.
        new PictureOpenListener(gallery).onClick(null);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(12, intent.getIntExtra("PictureIndex", -1));
        assertEquals(path, AppConstants.currentImagePath);
        // The template and outline paths are the same path with the drawing folder name replaced
        // by the template or outline folder name.
        assertEquals("/storage/emulated/0/" + AppConstants.templateSuffix
                + "/IMGCOLORING1700000000000_12_.png", AppConstants.currentTemplatePath);
        assertEquals("/storage/emulated/0/" + AppConstants.outlineSuffix
                + "/IMGCOLORING1700000000000_12_.png", AppConstants.currentOutlinePath);
    }
}
