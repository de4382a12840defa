package com.dalvanix.drops.wallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The settings screen; it stores the settings in the wallpaper's preferences file. */
public class WallpaperPreference extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LiveWallpaperService's SHARED_PREFS_NAME.
		getPreferenceManager().setSharedPreferencesName("com.dalvanix.drops.wallpaper");
		addPreferencesFromResource(R.xml.preferences);
	}
}
