/*
 * Stores and reads single int values in the private "appData" preferences file, so callers using
 * the same key share one number that persists across launches.
 */
package com.miritor.babysfirstcoloringbook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AppDataPrefs {

	public static int readAppDataInt(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"appData", Context.MODE_PRIVATE);

		// A key that was never written reads as 0.
		int value = sharedPreferences.getInt(key, 0);
		return value;
	}

	public static void writeAppDataInt(Activity activity, String key, int value) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"appData", Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(key, value);
		// commit writes synchronously, so the value is stored before this method returns.
		edit.commit();
	}

	
}
