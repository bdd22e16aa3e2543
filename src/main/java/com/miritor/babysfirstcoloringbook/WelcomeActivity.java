/*
 * Runs the start screen: onCreate counts launches in shared preferences, sizes three stacked
 * buttons from the screen size and gives each its listener. Each onResume clears the open picture
 * paths and calls checkTimeLimits, which decides from stored flags and timestamps whether to
 * request a banner ad and then resets those values. onAdStateChanged shows the blinking
 * notification button only after this instance requested a banner, and onBackPressed asks for a
 * rating on the first three exits before switching to a plain exit confirmation.
 */
package com.miritor.babysfirstcoloringbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class WelcomeActivity extends Activity implements AdStateListener {

	/**
	 * Static so other classes can read the same preferences; it is reassigned on every onCreate.
	 */
	static SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private AdHelper popupHelper;
	private RelativeLayout welcomeLayout;
	/**
	 * Launch count kept in the preferences file and raised once per onCreate.
	 */
	public static int appUseCount;
	private boolean flag12Hour,flag30Min;
	public static int adZoneId=24;
	public static int spareCounter=0;
	public static int privateMode=MODE_PRIVATE;
	AdView adView;
	/**
	 * Set true once checkTimeLimits requests a banner; nothing in this class sets it back to
	 * false.
	 */
	private boolean shownThisLaunch;
	int screenHeight,screenWidth;
	Button notificationButton;
	
	/**
	 * Asks the runtime to run finalizers and collect garbage; the VM may treat these only as
	 * hints.
	 */
	public static void forceGarbageCollection() 
    {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.welcome_layout);

		forceGarbageCollection();
		
		// Flags, timestamps and the use count all live in this one private preferences file.
		prefs = this.getSharedPreferences("12HourSharePref", privateMode);
		prefsEditor = prefs.edit();

		appUseCount = prefs.getInt("AppUseCount", 0);
		// Example: a stored count of 4 becomes 5; a fresh install reads the default 0 and stores
		// 1.
		appUseCount = appUseCount + 1;
		// The new count is saved at once, whether or not checkTimeLimits commits later.
		prefsEditor.putInt("AppUseCount", appUseCount);
		prefsEditor.commit();

		welcomeLayout = (RelativeLayout) findViewById(R.id.welcomeLayout);
		ImageButton startBtn = (ImageButton) findViewById(R.id.startBtn);
		ImageButton browseBtn = (ImageButton) findViewById(R.id.browseBtn);
		ImageButton helpBtn = (ImageButton) findViewById(R.id.helpBtn);
		ImageButton galleryBtn = (ImageButton) findViewById(R.id.galleryBtn);
		notificationButton=(Button)findViewById(R.id.btn_notification);
		Animation anim = new AlphaAnimation(1, 0);
		anim.setDuration(1000); // You can manage the blinking time with this parameter
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		notificationButton.startAnimation(anim);
		adView = (AdView) findViewById(R.id.myAdView);
		// The button starts hidden while already animating; onAdStateChanged decides later whether
		// to show it.
		notificationButton.setVisibility(View.GONE);
		
		notificationButton.setOnClickListener(new HideAnimationClickListener(this));
		
		helpBtn.setOnClickListener(new RateAppClickListener(this));
		

		// ####################################################

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;

		// ################ welcome (Start) button###########################
		RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(
				(screenWidth - screenWidth / 3), screenHeight / 8);
		// Sizes are in pixels with integer division: on a 1080 by 1920 screen each button is 720
		// by 240, and the start button sits 640 down.
		rel_btn.topMargin = screenHeight / 3;
		rel_btn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		startBtn.setLayoutParams(rel_btn);
		
		// browse button, placed below the start button
		
		RelativeLayout.LayoutParams rel_btn2 = new RelativeLayout.LayoutParams(
				(screenWidth - screenWidth / 3), screenHeight / 8);
		// The gap below the previous button is a third of a button's height, 80 pixels in the same
		// example.
		rel_btn2.topMargin = rel_btn.height / 3;
		rel_btn2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rel_btn2.addRule(RelativeLayout.BELOW, startBtn.getId());
		browseBtn.setLayoutParams(rel_btn2);
		
		// gallery button, placed below the browse button
		
				RelativeLayout.LayoutParams rel_btn3 = new RelativeLayout.LayoutParams(
						(screenWidth - screenWidth / 3), screenHeight / 8);
				rel_btn3.topMargin = rel_btn.height / 3;
				rel_btn3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rel_btn3.addRule(RelativeLayout.BELOW, browseBtn.getId());
				galleryBtn.setLayoutParams(rel_btn3);

		// /############## click welcome(Start) button ###################

		
		startBtn.setOnClickListener(new StartBookClickListener(this));
		galleryBtn.setOnClickListener(new OpenGridClickListener(this));
		browseBtn.setOnClickListener(new ShowDialogClickListener(this));

		// #################### end of onCreate ###################
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		LayoutInflater inflater;
		GridView gridImages;
		View layout;
		// Only id 2 builds a dialog, a title-less grid of pictures; any other id returns null.
		switch (id) {
			case 2:
				inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				layout=inflater.inflate(R.layout.image_select_layout, null);
				gridImages=(GridView) layout.findViewById(R.id.select_gridview);
				dialog=new Dialog(WelcomeActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(gridImages);
				gridImages.setAdapter(new ImageAdapter(this));
				gridImages.setOnItemClickListener(new PictureItemClickListener(this, dialog));
				break;
			

			default:
				dialog=null;
				break;
		}
		return dialog;

	}

	@Override
	public void onAdStateChanged(boolean isDisplayed) {
		// The button blinks only when the ad is displayed and this instance has requested a
		// banner; every other case hides it.
		if (isDisplayed) {
			if (shownThisLaunch) {
				notificationButton.setVisibility(View.VISIBLE);
				
				// Restarts the same one-second fade loop as onCreate: alpha 1 to 0 and back,
				// repeating forever.
				Animation anim = new AlphaAnimation(1, 0);
				anim.setDuration(1000); // You can manage the blinking time with this parameter
				anim.setInterpolator(new LinearInterpolator());
				anim.setRepeatCount(Animation.INFINITE);
				anim.setRepeatMode(Animation.REVERSE);
				notificationButton.startAnimation(anim);
				
			} else {
				notificationButton.setVisibility(View.GONE);
			}
		} else {
			notificationButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {

			// This counter lives in AppDataPrefs under its own key, apart from the launch count.
			int backPressCount = AppDataPrefs.readAppDataInt(WelcomeActivity.this,
					"count");
			// ask for a rating on the first three exits
			if (backPressCount < 3) {
				// Counts 0, 1 and 2 each show the rating prompt and store one more, so the fourth
				// back press reaches the exit dialog.
				backPressCount = backPressCount + 1;
				AppDataPrefs.writeAppDataInt(WelcomeActivity.this, "count",
						backPressCount);

				AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(
						this);
				alertDialogbuilder.setTitle("Please Rate Us...")
						.setIcon(R.drawable.icon);
				alertDialogbuilder
						.setMessage("Please take a moment to rate our free app.");
				// Not cancelable, so the user must pick Rate Us or Later.
				alertDialogbuilder.setCancelable(false);

				alertDialogbuilder.setPositiveButton("Rate Us",
						new RateDialogClickListener(this));
				alertDialogbuilder.setNegativeButton("Later",
						new DismissFinishListener(this));

				alertDialogbuilder.create();
				alertDialogbuilder.show();

			} else {
				new AlertDialog.Builder(this).setIcon(R.drawable.icon)
						.setTitle("Exiting Game")
						.setMessage(R.string.do_you_want_to_exit_)
						.setCancelable(false)
						.setPositiveButton("YES", new FinishActivityListener(this))
						.setNegativeButton("NO", null).show();

			}

		}

	@Override
	protected void onResume() {
		// Returning here means no picture is open, so the current image and template paths are
		// cleared before anything else runs.
		AppConstants.currentImagePath = "";
		AppConstants.currentTemplatePath = "";
		super.onResume();

		// Runs on every return to this screen, so the banner check repeats each time, not only at
		// launch.
		checkTimeLimits();

		adView.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		

	}

	private void checkTimeLimits() {
		// Timestamps are epoch milliseconds; a missing one reads 0, so the elapsed time is huge
		// and a set flag passes its limit at once.
		flag12Hour = prefs.getBoolean("Flag12Hour", false);
		long time = prefs.getLong("Date12Hour", 0);
		long diff = System.currentTimeMillis() - time;
		// Elapsed whole seconds, compared with checkLimit of 3600: a timestamp 4,000,000 ms old
		// gives 4000 and passes.
		long diff_seconds = diff / 1000;
		long checkLimit = 3600;

		flag30Min = prefs.getBoolean("Flag30Min", false);
		long time30Min = prefs.getLong("Date30Min", 0);
		long diff30Min = System.currentTimeMillis() - time30Min;
		long diff_seconds_30Min = diff30Min / 1000;
		// Same check for the other flag against 300 seconds: 400,000 ms elapsed gives 400 and
		// passes, 200,000 gives 200 and does not.
		long checkLimit_30Min = 300;
		
		
		
		Log.e("WelcomeActivity", "mFlag12Hour--" + flag12Hour);
		Log.e("WelcomeActivity", "time--" + time);
		Log.e("WelcomeActivity", "diff_seconds--" + diff_seconds);
		Log.e("WelcomeActivity", "checkLimit--" + checkLimit);

		Log.e("WelcomeActivity", "---------------------------------------");
		
		Log.e("WelcomeActivity", "mFlag30Min--" + flag30Min);
		Log.e("WelcomeActivity", "time30Min--" + time30Min);
		Log.e("WelcomeActivity", "diff_seconds_30Min--" + diff_seconds_30Min);
		Log.e("WelcomeActivity", "checkLimit_30Min--" + checkLimit_30Min);

		
		
		// Flag30Min is checked first; when it is set, Flag12Hour is ignored even if its own time
		// has passed.
		if(flag30Min){
			Log.e("WelcomeActivity", "mFlag30Min-- called" + flag30Min);
			// If the limit has not passed, nothing is written and shownThisLaunch keeps its value,
			// so no banner is requested.
			if(checkLimit_30Min <= diff_seconds_30Min)
			{
				popupHelper = new AdHelper(WelcomeActivity.this);
				popupHelper.setZoneId(WelcomeActivity.adZoneId);
				popupHelper.showBanner();
				adView.setVisibility(View.VISIBLE);

				prefsEditor.putBoolean("Flag30Min", false);
				prefsEditor.putLong("Date30Min", 0);

				prefsEditor.putBoolean("Flag12Hour", false);
				prefsEditor.putLong("Date12Hour", 0);

				// Every path that shows the banner clears both flags and times.
				prefsEditor.commit();
				// Read later by onAdStateChanged to decide whether the notification button
				// appears.
				shownThisLaunch = true;

			}
		}
		else if (flag12Hour) {
			Log.e("WelcomeActivity", "mFlag12Hour-- called" + flag12Hour);
			if (checkLimit <= diff_seconds) {
				popupHelper = new AdHelper(WelcomeActivity.this);
				popupHelper.setZoneId(WelcomeActivity.adZoneId);
				popupHelper.showBanner();
				adView.setVisibility(View.VISIBLE);

				prefsEditor.putBoolean("Flag30Min", false);
				prefsEditor.putLong("Date30Min", 0);

				prefsEditor.putBoolean("Flag12Hour", false);
				prefsEditor.putLong("Date12Hour", 0);

				prefsEditor.commit();
				shownThisLaunch = true;
			}

		} else {
			// With neither flag set the banner is requested at once, so a fresh install requests
			// it on its first resume.
			Log.e("WelcomeActivity", "else- called");
			popupHelper = new AdHelper(WelcomeActivity.this);
			popupHelper.setZoneId(WelcomeActivity.adZoneId);
			popupHelper.showBanner();
			adView.setVisibility(View.VISIBLE);

			prefsEditor.putBoolean("Flag30Min", false);
			prefsEditor.putLong("Date30Min", 0);

			prefsEditor.putBoolean("Flag12Hour", false);
			prefsEditor.putLong("Date12Hour", 0);

			prefsEditor.commit();
			shownThisLaunch = true;
		}
	}
}
