/*
 * Runs one coloring page on a fullscreen portrait screen. onCreate sizes the bars and buttons from
 * the display, restores the drawing tool from shared preferences, and fills five palette buttons
 * from lines of the colors_order raw resource. It then opens the page named by the "PictureIndex"
 * extra through loadPicture. loadPicture either resumes a saved drawing from the AppConstants
 * paths or renders a fresh outline overlay from outlineView. saveToGallery and shareDrawing both
 * draw bookView's bitmap under a top layer chosen by overlayState, overlayBitmap and the outline
 * checkbox. Public static fields such as bookView and overlayState can be reached from other
 * classes, and onCreate reassigns bookView on every launch.
 */
package com.miritor.babysfirstcoloringbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ColoringBook extends Activity implements ChoiceListener, OverlayListener, PenEditorListener {

	private ImageAdapter pageCatalog;
	/**
	 * Static, so it holds whichever view the most recent onCreate found;
	 * onRetainNonConfigurationInstance also hands it out.
	 */
	public static ColouringBookView bookView;
	Display display;
	int screenWidth, screenHeight;
	public CheckBox outlineCheck;

	/**
	 * Both are reset to 0 and null by loadPicture; the save and share paths use overlayBitmap only
	 * when overlayState is above zero and the bitmap is non-null.
	 */
	public static int overlayState = 0;
	public static Bitmap overlayBitmap = null;
	/**
	 * onCreate sets this to 2; onKeyDown intercepts Back only when it is 3, and then drops it to
	 * 1.
	 */
	int panelState;

	private ImageButton saveButton;
	RelativeLayout mainLayout;
	RelativeLayout colorsLayout;
	ImageView outlineView;
	/**
	 * -1 when the page's sound name is "none", otherwise the raw resource id looked up by that
	 * name.
	 */
	int soundResId;

	String currentImageName;

	String[] colorHexes;

	private ImageButton undoButton;
	private ImageButton toolButton;

	ImageButton soundButton;
	private boolean soundEnabled;

	public Bitmap blankBitmap;

	double unusedScale = 0;

	public static int menuPickCount = 0, unusedCounterB = 0;
	static int zoomAreaHeight, zoomAreaWidth;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private DrawingTool controlType;

	/**
	 * Captured in onPause and put back into bookView in onResume.
	 */
	Bitmap pausedBitmap;

	int pictureIndex = 0;
	private boolean showSoundButton = true;

	/**
	 * Index into colorHexes; it starts at 0 to match colorButtons[0], which onCreate draws with
	 * the "_on" image.
	 */
	int colorIndex = 0;

	/**
	 * Skips index lines of colors_order and uses the next line as an asset name prefix, adding
	 * selector and ".png". For example, index 2 with "_on" opens the third line's text plus
	 * "_on.png". The same line is what readColorOrderLine returns as a hex color, so each palette
	 * image is named after its color. A failed asset open is only printed.
	 */
	Bitmap loadPaletteImage(int index, String selector)
			throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				getResources().openRawResource(R.raw.colors_order)));

		for (int i = 0; i < index; i++) {
			br.readLine();
		}

		String pathStr = br.readLine();
		br.close();

		AssetManager assetManager = getAssets();

		InputStream resourceStream = null;

		try {
			resourceStream = assetManager.open(pathStr + selector + ".png");
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		Bitmap img = BitmapFactory.decodeStream(resourceStream);
		if (resourceStream != null) {
			resourceStream.close();
		}

		return img;
	}

	private static final String logTag = ColoringBook.class.getSimpleName();

	/**
	 * Every listed tool sets the view's mode, swaps the tool button icon and reapplies the current
	 * palette color as opaque. Undo is hidden only for ZOOM1X. A tool with no case here leaves the
	 * view and buttons unchanged.
	 */
	private void applyControlType(DrawingTool type) {
		switch (type) {
		case DRAW:
			bookView.setControlType(DrawingTool.DRAW);
			toolButton.setImageResource(R.drawable.button_pencil);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			undoButton.setVisibility(View.VISIBLE);
			break;
		case ERASE:
			bookView.setControlType(DrawingTool.ERASE);
			toolButton.setImageResource(R.drawable.button_eraser);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			undoButton.setVisibility(View.VISIBLE);
			break;
		case FILL:
			bookView.setControlType(DrawingTool.FILL);
			toolButton.setImageResource(R.drawable.button_fill);
			undoButton.setVisibility(View.VISIBLE);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			break;
		case ZOOM1X:
			bookView.setControlType(DrawingTool.ZOOM1X);
			toolButton.setImageResource(R.drawable.zoomselect);
			undoButton.setVisibility(View.GONE);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			break;
		case DOTDRAW:
			bookView.setControlType(DrawingTool.DOTDRAW);
			toolButton.setImageResource(R.drawable.dotbrush);
			undoButton.setVisibility(View.VISIBLE);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			break;
		case WHITEBOARD_MARKER:
			bookView.setControlType(DrawingTool.WHITEBOARD_MARKER);
			toolButton.setImageResource(R.drawable.wm);
			undoButton.setVisibility(View.VISIBLE);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			break;
		case FELTTIP_MARKER:
			bookView.setControlType(DrawingTool.FELTTIP_MARKER);
			toolButton.setImageResource(R.drawable.fm);
			undoButton.setVisibility(View.VISIBLE);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			break;
		case AIRBRUSH_MARKER:
			bookView.setControlType(DrawingTool.AIRBRUSH_MARKER);
			toolButton.setImageResource(R.drawable.am);
			undoButton.setVisibility(View.VISIBLE);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			break;
		case FOUNTAINPEN_MARKER:
			bookView.setControlType(DrawingTool.FOUNTAINPEN_MARKER);
			toolButton.setImageResource(R.drawable.pm);
			undoButton.setVisibility(View.VISIBLE);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			break;
		case AIRBRUSH_MARKER_2:
			bookView.setControlType(DrawingTool.AIRBRUSH_MARKER_2);
			toolButton.setImageResource(R.drawable.am2);
			undoButton.setVisibility(View.VISIBLE);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			break;
		case FOUNTAINPEN_MARKER_2:
			bookView.setControlType(DrawingTool.FOUNTAINPEN_MARKER_2);
			toolButton.setImageResource(R.drawable.pm2);
			undoButton.setVisibility(View.VISIBLE);
			bookView.setColor(Color.parseColor("#FF" + colorHexes[colorIndex]));
			break;
		}
	}

	public void OnMenuButtonClick(View v) {
		openOptionsMenu();
	}

	/**
	 * The size is set before the tool, and applyControlType then reapplies the palette color for
	 * the new tool.
	 */
	@Override
	public void onPenChanged(float penSize, DrawingTool penType) {
		bookView.setPencilSize(penSize);
		applyControlType(penType);
	}

	String readColorOrderLine(int lineNumber) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				getResources().openRawResource(R.raw.colors_order)));

		for (int i = 0; i < lineNumber; i++) {
			br.readLine();
		}

		String line = br.readLine();
		br.close();
		return line;
	}

	/**
	 * Same lookup as readColorOrderLine, but the line is parsed as an opaque color: a line
	 * "FF0000" becomes "#FFFF0000".
	 */
	int readColorFromOrder(int lineNumber) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				getResources().openRawResource(R.raw.colors_order)));

		for (int i = 0; i < lineNumber; i++) {
			br.readLine();
		}

		String line = br.readLine();
		br.close();
		return Color.parseColor("#FF".concat(line));

	}

	/**
	 * Opens the asset by its full name; an open failure is printed, and no stream is then passed
	 * on to the decoder.
	 */
	Bitmap loadAssetBitmap(String name) {
		AssetManager assetManager = getAssets();

		InputStream resourceStream = null;

		try {
			resourceStream = assetManager.open(name);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		Bitmap img = BitmapFactory.decodeStream(resourceStream);

		return img;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The activity is pushed back to portrait whenever the device turns.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	com.google.android.gms.ads.AdView adView;

	com.google.android.gms.ads.InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(R.layout.main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		WelcomeActivity.forceGarbageCollection();

		display = getWindowManager().getDefaultDisplay();

		// These pixel sizes drive the bitmap sizes and the bar and button sizes set later in
		// onCreate.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Uses the same preferences file and mode as PenEditorDialog, so both read and write the
		// same "ControlType" key.
		prefs = getSharedPreferences("PenEditorDialogSharePref",
				PenEditorDialog.prefsMode);
		prefsEditor = prefs.edit();

		bookView = (ColouringBookView) findViewById(R.id.template);
		saveButton = (ImageButton) findViewById(R.id.save_button);

		ImageButton starButton;
		ImageButton menuButton;
		ImageButton paletteButton;
		ImageButton[] colorButtons = new ImageButton[5];
		colorHexes = new String[5];

		pageCatalog = new ImageAdapter(this);

		// Element 0 becomes the page name and element 1 is a raw sound name or "none"; loadPicture
		// later recomputes both for the page actually shown.
		String[] showPicture = pageCatalog.randomEntry();

		panelState = 2;

		currentImageName = showPicture[0];

		outlineView = (ImageView) findViewById(R.id.outline);

		AsyncPlayer soundPlayer = new AsyncPlayer("sound");

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		mainLayout.setDrawingCacheEnabled(false);

		colorsLayout = (RelativeLayout) findViewById(R.id.colorsLayout);
		colorsLayout.setDrawingCacheEnabled(false);

		outlineCheck = (CheckBox) findViewById(R.id.chk_outline);

		// The banner ad loads at once; the interstitial is only prepared here and is loaded by
		// loadAdRequest.
		adView = (com.google.android.gms.ads.AdView) this
				.findViewById(R.id.mainAdMob);
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
				.addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("DEVICETESTID").build();
		adView.loadAd(adRequest);

		interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitialAd.setAdListener(new ColoringBookAdListener(this));

		loadAdRequest();

		// A screen-sized bitmap used as the top layer in save and share when the outline checkbox
		// is unchecked.
		blankBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				ColouringBookView.bitmapConfig);

		outlineCheck.setOnClickListener(new SaveImageListener(this));

		// compile array of color buttons
		colorButtons[0] = (ImageButton) findViewById(R.id.colorBtn1);
		colorButtons[1] = (ImageButton) findViewById(R.id.colorBtn2);
		colorButtons[2] = (ImageButton) findViewById(R.id.colorBtn3);
		colorButtons[3] = (ImageButton) findViewById(R.id.colorBtn4);
		colorButtons[4] = (ImageButton) findViewById(R.id.colorBtn5);

		// set tool button
		toolButton = (ImageButton) findViewById(R.id.toolBtn);

		starButton = (ImageButton) findViewById(R.id.starBtn);
		paletteButton = (ImageButton) findViewById(R.id.paletteBtn);
		menuButton = (ImageButton) findViewById(R.id.menuBtn);

		undoButton = (ImageButton) findViewById(R.id.undoBtn);

		RelativeLayout mainTopMenu = (RelativeLayout) findViewById(R.id.mainTopMenu);
		soundButton = (ImageButton) findViewById(R.id.soundBtn);
		RelativeLayout bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);

		if (showPicture[1].equals("none")) {
			soundEnabled = false;
			soundResId = -1;
			soundButton.setVisibility(View.GONE);
		} else {
			soundEnabled = true;
			soundResId = getResources().getIdentifier(showPicture[1],
					"raw", "com.miritor.babysfirstcoloringbook");
			soundButton.setVisibility(View.VISIBLE);
		}

		// The top menu is a tenth of the screen height and the bottom bar a seventh of the width,
		// using integer division: on a 480x800 screen that is 80 px and 68 px.
		mainTopMenu.setMinimumHeight((screenHeight / 10));
		mainTopMenu.getLayoutParams().height = (screenHeight / 10);

		bottomBar.getLayoutParams().height = (screenWidth / 7);

		mainLayout.setDrawingCacheEnabled(true);

		// scale outline image
		outlineView.getLayoutParams().width = LayoutParams.FILL_PARENT;
		outlineView.getLayoutParams().height = LayoutParams.FILL_PARENT;

		Log.d(logTag,
				"CONTROL_TYPE : " + prefs.getString("ControlType", ""));
		// On first run the tool defaults to AIRBRUSH_MARKER_2 and "ZoomFlag" is stored as true.
		// Later runs parse the stored name with valueOf, which throws IllegalArgumentException for
		// a name not in DrawingTool.
		if (TextUtils.isEmpty(prefs.getString("ControlType", ""))) {
			controlType = DrawingTool.AIRBRUSH_MARKER_2;
			prefsEditor.putString("ControlType", controlType.toString());
			prefsEditor.putBoolean("ZoomFlag", true);
			prefsEditor.commit();
		} else {
			controlType = DrawingTool
					.valueOf(prefs.getString("ControlType", ""));
		}

		bookView.setControlType(controlType);

		System.gc();

		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, and a negative index asks the catalog
		// for a random page.
		int pictureSelect = extras.getInt("PictureIndex");
		if (pictureSelect < 0) {
			pictureSelect = pageCatalog.randomIndex();
		}

		this.pictureIndex = pictureSelect;

		// Any failure while loading the page is shown as a toast and logged, and onCreate carries
		// on with the rest of the setup.
		try {
			loadPicture(pictureSelect);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "" + e, 3000).show();
			Log.e("Excepttttttt", "" + e);
		}

		mainLayout.setVisibility(View.VISIBLE);
		colorsLayout.setVisibility(View.GONE);

		// This color grid lives in colorsLayout, which was just hidden; ShowGridClickListener
		// receives it for the palette button.
		GridView gridview = (GridView) findViewById(R.id.colorView);
		gridview.setAdapter(new ColorImageAdapter(this));

		gridview.setOnItemClickListener(new ColorPickListener(this,
				colorButtons));

		outlineView.bringToFront();
		starButton.bringToFront();
		soundButton.bringToFront();
		toolButton.bringToFront();
		// Tool, palette and color buttons are squares an eighth of the screen width, so 60 px on a
		// 480 px wide screen.
		toolButton.getLayoutParams().height = (screenWidth / 8);
		toolButton.getLayoutParams().width = (screenWidth / 8);

		adView.bringToFront();

		bottomBar.bringToFront();

		paletteButton.bringToFront();
		paletteButton.getLayoutParams().height = (screenWidth / 8);
		paletteButton.getLayoutParams().width = (screenWidth / 8);

		// Each button gets its plain palette image and its hex string from the same colors_order
		// line; an IOException is only printed, and the loop moves on to the next button.
		for (int i = 0; i < 5; i++) {
			colorButtons[i].getLayoutParams().width = (screenWidth / 8);
			colorButtons[i].getLayoutParams().height = (screenWidth / 8);
			colorButtons[i].bringToFront();
			try {
				colorButtons[i].setImageBitmap(loadPaletteImage(i, ""));
				colorHexes[i] = readColorOrderLine(i);
			} catch (IOException ioe) {
				System.out.println(ioe.toString());
			}
		}

		try {
			// Redraws the first button with its "_on" image to mark it as selected, matching
			// colorIndex 0.
			colorButtons[0].setImageBitmap(loadPaletteImage(0, "_on"));
		} catch (IOException ioe) {
			System.out.println(ioe.toString());
		}

		bookView.setColoringBook(this);

		paletteButton
				.setOnClickListener(new ShowGridClickListener(this, gridview));

		starButton.setOnClickListener(new OpenHelpDialogListener(this));

		menuButton.setOnClickListener(new OpenAboutDialogListener(this));

		soundButton
				.setOnClickListener(new PlaySoundClickListener(this, soundPlayer));

		toolButton.setOnClickListener(new ToolDialogClickListener(this));

		saveButton.setOnClickListener(new SaveImageClickListener(this));

		colorButtons[0]
				.setOnClickListener(new ColorButton0Listener(this, colorButtons));

		colorButtons[1]
				.setOnClickListener(new ColorButton1Listener(this, colorButtons));

		colorButtons[2]
				.setOnClickListener(new ColorButton2Listener(this, colorButtons));

		colorButtons[3]
				.setOnClickListener(new ColorButton3Listener(this, colorButtons));

		colorButtons[4]
				.setOnClickListener(new ColorButton4Listener(this, colorButtons));

		// This must run after the loop has filled colorHexes, because each case parses
		// colorHexes[colorIndex].
		applyControlType(controlType);

	}

	/**
	 * Doubles the factor while both halved dimensions, divided by it, still exceed the request, so
	 * the result is a power of two that keeps the image at least the requested size. Example:
	 * 2000x1500 with 300x300 gives halves 1000x750; factor 2 gives 500x375, which is still larger,
	 * so the factor becomes 4; 750/4 = 187 stops the loop. The result is 4, decoding to 500x375.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Two passes: the first, with inJustDecodeBounds, only fills outWidth and outHeight, and the
	 * second decodes pixels at the computed sample size.
	 */
	public static Bitmap decodeSampledResource(Resources res, int resourceId,
			int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resourceId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap thisbitmap = BitmapFactory.decodeResource(res, resourceId,
				options);

		return thisbitmap;
	}

	/**
	 * Writes two PNGs under one name, IMGCOLORING<millis>_<pictureIndex>_.png. The composite goes
	 * to the drawing folder and the bare coloring bitmap goes to the template folder. When a
	 * resumed drawing is being saved, its old pair is deleted first, so the new save takes its
	 * place. Exceptions are only printed.
	 */
	final void saveToGallery(String description) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			// The top layer is the stored overlay when the checkbox is ticked, blankBitmap when it
			// is not, and a fresh render of outlineView when there is no overlay.
			if (overlayState > 0 && overlayBitmap != null) {
				if (outlineCheck.isChecked())
					mergeBitmaps(bookView.getBitmap(), overlayBitmap).compress(
							Bitmap.CompressFormat.PNG, 100, bytes);
				else
					mergeBitmaps(bookView.getBitmap(), blankBitmap).compress(
							Bitmap.CompressFormat.PNG, 100, bytes);
			} else {
				mergeBitmaps(bookView.getBitmap(), renderOutlineBitmap())
						.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			}

			Bitmap bitmap = bookView.getBitmap();

			String currentImagePathDrawing = Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ AppConstants.drawingSuffix + File.separator;
			String currentTemplatePath = Environment.getExternalStorageDirectory()
					+ File.separator + AppConstants.templateSuffix
					+ File.separator;

			if (!new File(currentImagePathDrawing).exists()) {
				new File(currentImagePathDrawing).mkdirs();
			}
			if (!new File(currentTemplatePath).exists()) {
				new File(currentTemplatePath).mkdirs();
			}

			// This local name shadows the field of the same name, which stays unchanged.
			String currentImageName = "IMG" + "COLORING"
					+ System.currentTimeMillis() + "_" + pictureIndex + "_";

			currentImagePathDrawing += currentImageName + ".png";
			currentTemplatePath += currentImageName + ".png";
			if (!AppConstants.currentImagePath.isEmpty()) {
				File checkImage = new File(AppConstants.currentImagePath);
				File checkTemplate = new File(AppConstants.currentTemplatePath);
				if (checkImage.exists()) {
					checkImage.delete();
				}
				if (checkTemplate.exists()) {
					checkTemplate.delete();
				}
			}

			File f = new File(currentImagePathDrawing);
			File templateF = new File(currentTemplatePath);
			// The template keeps only the colored pixels, without the outline; loadPicture decodes
			// this file when a drawing is resumed.
			saveBitmapToFile(bitmap, templateF);
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();

			// Only the composite drawing file is handed to the media scanner.
			MediaScannerConnection.scanFile(this,
					new String[] { f.toString() }, null,
					new MediaScanListener(this));
			// Clearing the paths means the next save creates a new pair instead of deleting this
			// one.
			AppConstants.currentImagePath = "";
			AppConstants.currentTemplatePath = "";
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	/**
	 * Any exception while building or loading the interstitial request is logged and otherwise
	 * ignored.
	 */
	private void loadAdRequest() {
		try {
			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
					.addTestDevice("DEVICETESTJJ").build();
			interstitialAd.loadAd(adRequest);
		} catch (Exception e) {
			Log.e("ExceptionOnAdd", "" + e);
		}
	}

	/**
	 * Before switching pages, any running fill task is cancelled and the FloodFiller flag cleared,
	 * and then the old outline background and view bitmaps are released.
	 */
	void loadPicture(int i) {
		overlayState = 0;
		overlayBitmap = null;
		if (bookView.fillTask != null) {
			bookView.fillTask.cancel(true);
			FloodFiller.fillInProgress = false;
		}
		recycleView(outlineView);
		bookView.releaseBitmaps();
		// The page is found by name among drawables; getIdentifier returns 0 when no such name
		// exists.
		int resId = this.getResources().getIdentifier(pageCatalog.getPageName(i),
				"drawable", "com.miritor.babysfirstcoloringbook");
		// A non-empty AppConstants.currentImagePath means a saved drawing is being resumed. Its
		// pixels are decoded from the file named by AppConstants.currentTemplatePath instead of
		// rebuilding the outline overlay.
		if (!AppConstants.currentImagePath.isEmpty()) {
			BitmapFactory.Options bo = new BitmapFactory.Options();
			bo.inJustDecodeBounds = true;
			// The outline preview is decoded with a sample size that keeps it at least 300x300 px.
			Bitmap smallBmp = decodeSampledResource(getResources(), resId,
					300, 300);
			outlineView.setImageBitmap(smallBmp);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeFile(
					AppConstants.currentTemplatePath, options);
			bookView.setBitmap(bitmap);

		} else {
			Bitmap smallBmp = decodeSampledResource(getResources(), resId,
					300, 300);
			outlineView.setImageBitmap(smallBmp);

			// renderOutlineBitmap draws whatever outlineView currently shows, so it has to run
			// after the new image has been set on the line above.
			Bitmap outlineBm = renderOutlineBitmap();
			bookView.setOverlay(outlineBm);

			bookView.reloadBitmap();
		}

		System.out.println(pageCatalog.getSoundName(i));

		// The sound button reappears only when showSoundButton allows it; a "none" sound always
		// hides it.
		String soundName = pageCatalog.getSoundName(i);
		if (soundName.equals("none")) {
			soundEnabled = false;
			soundButton.setVisibility(View.GONE);
			soundResId = -1;
		} else {
			soundEnabled = true;

			soundResId = getResources().getIdentifier(
					soundName, "raw",
					"com.miritor.babysfirstcoloringbook");
			if (showSoundButton) {
				soundButton.setVisibility(View.VISIBLE);
			}
		}

		currentImageName = pageCatalog.getPageName(i);
	}

	/**
	 * Any existing file is deleted first; write failures are only printed. PNG is lossless, so the
	 * quality value has no effect.
	 */
	private void saveBitmapToFile(Bitmap bitmap, File file) {
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * RGB_565 takes two bytes per pixel instead of four and keeps no alpha channel.
	 */
	public static Drawable decodeRgbDrawable(Context mContext, int drawableResId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Config.RGB_565;

		return new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), drawableResId, opts));
	}

	/**
	 * The result takes its size and config from bmp1; bmp2 is drawn on top at the origin, and any
	 * part beyond bmp1's bounds is cut off.
	 */
	private Bitmap mergeBitmaps(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, 0, 0, null);

		return bmOverlay;
	}

	@Override
	public void onOptionSelected(String option) {
		if (option == "New Image") {
			showDialog(2);
		} else if (option == "Restart Current Image") {

			// Restart cancels any fill and clears the resume paths so that loadPicture takes the
			// fresh-outline branch for the same page. targetActivity is emptied before the
			// interstitial is shown, so returnToPreviousScreen, if called, only requests a new ad.
			if (bookView.fillTask != null) {
				bookView.fillTask.cancel(true);
				FloodFiller.fillInProgress = false;
				bookView.reloadBitmap();
			}
			AppConstants.currentImagePath = "";
			AppConstants.currentTemplatePath = "";
			outlineView.setImageBitmap(null);
			bookView.setBitmap(null);
			bookView.releaseBitmaps();
			loadPicture(pictureIndex);
			AppConstants.targetActivity = "";
			interstitialAd.show();
		} else if (option == "More Coloring Books") {
			Uri uri = Uri.parse(getString(R.string.url_link_2));

			startActivity(new Intent(Intent.ACTION_VIEW, uri));

		} else if (option == "Show Gallery") {

			// Both answers go on to separate listeners; this method itself saves nothing.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setMessage("Do you want to save it?");
			alertDialogBuilder.setPositiveButton("Yes",
					new GoToGalleryListener(this));

			alertDialogBuilder.setNegativeButton("No", new GoToGridListener(
					this));

			Dialog d = alertDialogBuilder.create();
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.show();
		}

	}

	/**
	 * Acts on AppConstants.targetActivity, ignoring case. "GridActivity" keeps the resume paths,
	 * "WelcomeActivity" clears them, and both finish with no transition animation. Any other value
	 * just reloads the interstitial.
	 */
	public void returnToPreviousScreen() {
		if (AppConstants.targetActivity.equalsIgnoreCase("GridActivity")) {
			bookView.releaseBitmaps();
			blankBitmap = null;
			overlayBitmap = null;

			AppConstants.targetActivity = "";
			startActivity(new Intent(ColoringBook.this, GridActivity.class));
			finish();
			overridePendingTransition(0, 0);
		} else if (AppConstants.targetActivity.equalsIgnoreCase("WelcomeActivity")) {
			bookView.releaseBitmaps();
			blankBitmap = null;
			overlayBitmap = null;
			AppConstants.targetActivity = "";
			AppConstants.currentImagePath = "";
			AppConstants.currentTemplatePath = "";
			startActivity(new Intent(ColoringBook.this, WelcomeActivity.class));
			finish();
			overridePendingTransition(0, 0);
		} else {
			loadAdRequest();
		}
	}

	/**
	 * Choices are matched against localized string resources, so they follow the current language.
	 */
	@Override
	public void onChoiceSelected(String strChoice) {
		if (strChoice.equals(getString(R.string.share))) {
			shareDrawing();

		} else if (strChoice.equals(getString(R.string.more_apps))) {
			Uri uri = Uri.parse(getResources().getString(
					R.string.more_appsLink));

			startActivity(new Intent(Intent.ACTION_VIEW, uri));

		} else if (strChoice.equals(getString(R.string.link_3))) {
			Uri uri = Uri.parse(getString(R.string.url_link_3));

			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if (strChoice.equals(getString(R.string.link_4))) {
			Uri uri = Uri.parse(getString(R.string.url_link_4));

			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if (strChoice.equals(getString(R.string.about_page))) {
			new AboutDialog(this).show();
		}

	}

	/**
	 * Id 1 builds the pencil-size list and id 2 builds the page picker grid; any other id gives
	 * null. The platform caches dialogs by id, so each is built once and then reused.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (id) {
		case 1:
			final CharSequence[] items = { "THIN", "NORMAL", "THICK" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Pencil Size");
			builder.setItems(items, new PencilSizeListener(this, items));

			dialog = builder.create();
			break;
		case 2:
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.image_select_layout, null);

			GridView gridview = (GridView) layout
					.findViewById(R.id.select_gridview);

			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(gridview);
			gridview.setAdapter(new ImageAdapter(this));
			gridview.setOnItemClickListener(new GalleryItemListener(this,
					dialog));
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	/**
	 * Writes the composite to a fixed file in the external storage root, replacing the previous
	 * share, and then offers it through a chooser for ACTION_SEND.
	 */
	private void shareDrawing() {
		File sharingImage = null;
		try {
			String path = Environment.getExternalStorageDirectory().toString();
			OutputStream fOut = null;

			sharingImage = new File(path, "SharedColoringBookImage.jpg");
			fOut = new FileOutputStream(sharingImage);

			if (overlayState > 0 && overlayBitmap != null) {
				if (outlineCheck.isChecked())
					mergeBitmaps(bookView.getBitmap(), overlayBitmap).compress(
							Bitmap.CompressFormat.PNG, 100, fOut);
				else
					mergeBitmaps(bookView.getBitmap(), blankBitmap).compress(
							Bitmap.CompressFormat.PNG, 100, fOut);
			} else {
				mergeBitmaps(bookView.getBitmap(), renderOutlineBitmap())
						.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			}
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			System.out.println(e.toString());
			// Nothing to share: the file is missing or left from an earlier share.
			return;
		}

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		// Set the MIME type
		emailIntent.setType("plain/text");
		emailIntent.setType("image/png");

		// Attach the saved image file
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharingImage));

		// Set the subject line
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "See My Coloring Page!");

		// Set the body of the message
		emailIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Made with: Baby's First Coloring Book\n\nhttp://play.google.com/store/apps/details?id=com.miritor.babysfirstcoloringbook");

		// Send it off to the Activity-Chooser
		startActivity(Intent.createChooser(emailIntent,
				"Share your drawing using: "));
	}

	/**
	 * The default Back handling is not called, so the activity stays open unless the "Yes"
	 * listener acts.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Exit?").setMessage("Are you sure you want to exit?")
				.setPositiveButton("Yes", new ReturnToWelcomeListener(this))
				.setNegativeButton("No", new ClearSelectionListener(this))
				.show();
	}

	/**
	 * Recurses through children and then removes them; only backgrounds are touched, not an
	 * ImageView's image. Bitmaps are recycled only below Honeycomb, but the background is detached
	 * on every version.
	 */
	private void recycleView(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getBackground();
		if (bitmapDrawable != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				bitmapDrawable.getBitmap().recycle();
			}
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				this.recycleView(((ViewGroup) view).getChildAt(i));

			}
			((ViewGroup) view).removeAllViews();
		}
		System.gc();

	}

	/**
	 * A running fill is cancelled before resetCanvas so the reset does not race with it.
	 */
	public void OnUndoButtonClick(View v) {
		if (bookView.fillTask != null) {
			bookView.fillTask.cancel(true);
			FloodFiller.fillInProgress = false;
		}

		bookView.resetCanvas();
	}

	/**
	 * Produces a screen-sized bitmap of outlineView as currently drawn, which depends on the image
	 * and layout it has at that moment.
	 */
	Bitmap renderOutlineBitmap() {
		Bitmap outlineBmp = Bitmap.createBitmap(screenWidth, screenHeight,
				ColouringBookView.bitmapConfig);
		Canvas c = new Canvas(outlineBmp);
		outlineView.draw(c);
		return outlineBmp;
	}

	@Override
	public void onDestroy() {
		System.out.println("call on destroy");
		adView.destroy();

		super.onDestroy();
	}

	@Override
	@Deprecated
	public Object onRetainNonConfigurationInstance() {
		System.out.println("on retrain");
		// Returns the static view so a recreated activity can pick it up.
		return bookView;
	}

	@Override
	protected void onPause() {
		System.out.println("Call on pause");
		// Keeps the reference getBitmap returns so onResume can reinstall it.
		pausedBitmap = bookView.getBitmap();

		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		System.out.println("call on resume");
		if (pausedBitmap != null && bookView != null) {
			// The bitmap is restored before super.onResume and the ad resume.
			bookView.setBitmap(pausedBitmap);
		}
		super.onResume();
		adView.resume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the color grid panel is shown (state 3) switches to the main layout and
		// consumes the key; every other key event goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && panelState == 3) {
			colorsLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			panelState = 1;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
