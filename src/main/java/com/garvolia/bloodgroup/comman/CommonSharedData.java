/*
 * Every instance opens the same private preferences file named by Vars.SHARED_PREFS_FILE, so a
 * value saved through one instance reads back through any other.
 */
package com.garvolia.bloodgroup.comman;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvolia.bloodgroup.config.Vars;

/**
 * The app's shared preferences. A key that was never saved reads as "noValue".
 */
public class CommonSharedData {
	SharedPreferences sharedPreferences = null;

	public CommonSharedData(Context context) {
		sharedPreferences = context.getSharedPreferences(Vars.SHARED_PREFS_FILE, Context.MODE_PRIVATE);
	}

	public void saveSharedData(String key, String value) {
		// commit() writes the change to storage before returning, blocking the calling thread
		// until it is done.
		sharedPreferences.edit().putString(key, value).commit();
	}

	public String getSharedValue(String key) {
		return sharedPreferences.getString(key, "noValue");
	}

	public void clearAllCommonSharedData() {
		sharedPreferences.edit().clear().commit();
	}
}
