package com.miritor.babysfirstcoloringbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * "My Gallery": the saved drawings as thumbnails with a preview of the selected one, and buttons
 * to open it, delete it or close the gallery.
 */
public class GridActivity extends Activity {

	ArrayList imagePaths = new ArrayList();
	int selectedIndex = 0;
	ViewGroup thumbnailLayout;
	ImageView previewImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.grid_layout);

		thumbnailLayout = (ViewGroup) findViewById(R.id.gallery_thumbnails);
		previewImage = (ImageView) findViewById(R.id.gallery_preview);

		findViewById(R.id.gallery_open).setOnClickListener(new PictureOpenListener(this));
		findViewById(R.id.gallery_delete).setOnClickListener(new DeleteClickListener(this));
		findViewById(R.id.gallery_close).setOnClickListener(new GridClickListener(this));

		new LoadImagesTask(this, this).execute();
	}

	/**
	 * The PNGs that ColoringBook.saveToGallery wrote, as absolute paths in case-insensitive order.
	 */
	ArrayList loadImagePaths() {
		ArrayList paths = new ArrayList();
		File[] files = new File(Environment.getExternalStorageDirectory(),
				AppConstants.drawingSuffix).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().toLowerCase().endsWith(".png")) {
					paths.add(file.getAbsolutePath());
				}
			}
		}
		Collections.sort(paths, new CaseInsensitiveComparator(this));
		return paths;
	}

	/**
	 * One thumbnail per path, in the same order, so a thumbnail's position is its path's index.
	 */
	void showImages(ArrayList paths) {
		thumbnailLayout.removeAllViews();
		previewImage.setImageBitmap(null);
		selectedIndex = 0;
		int size = (int) (88 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < paths.size(); i++) {
			ImageView thumbnail = new ImageView(this);
			thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			// The padding leaves a frame for the selection highlight.
			thumbnail.setPadding(4, 4, 4, 4);
			thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Glide.with(this).load((String) paths.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(thumbnail);
			thumbnail.setOnClickListener(new ThumbnailClickListener(this, paths));
			thumbnailLayout.addView(thumbnail);
		}
	}

	/**
	 * Returns to the screen that AppConstants.galleryReturnScreen names, then finishes without animation.
	 */
	void closeGallery() {
		if (AppConstants.galleryReturnScreen.equals("Welcome")) {
			startActivity(new Intent(this, WelcomeActivity.class));
		} else if (AppConstants.galleryReturnScreen.equals("ColoringBookGallery")) {
			AppConstants.currentImagePath = "";
			AppConstants.currentTemplatePath = "";
			Intent intent = new Intent(this, ColoringBook.class);
			intent.putExtra("PictureIndex", -1);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(0, 0);
	}
}
