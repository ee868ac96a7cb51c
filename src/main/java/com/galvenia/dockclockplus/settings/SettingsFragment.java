/*
 * Fragment side of the settings screen. It builds a SettingsHelper over its preference screen's
 * shared preferences and registers the helper as a change listener only between onResume and
 * onPause. Activity results reach the active Session only when the clock_count_facebook preference
 * is on.
 */
package com.galvenia.dockclockplus.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceScreen;

import com.facebook.Session;
import com.galvenia.dockclockplus.R;
import com.galvenia.pref.HybridPreferenceFragment;

@SuppressLint("NewApi")
public class SettingsFragment extends HybridPreferenceFragment {

	@SuppressWarnings("unused")
	private static final String TAG = "com.galvenia.dockclockplus.settingsfragment";

	private SettingsHelper settingsHelper;
	private PreferenceScreen screen;
	private SharedPreferences prefs;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (prefs.getBoolean("clock_count_facebook", false)) {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.onActivityResult(getActivity(), requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screen = getPreferenceScreen();
		// prefs comes from the screen and is set only once onCreate has run; onActivityResult,
		// onPause and onResume all use it after that.
		prefs = screen.getSharedPreferences();
		settingsHelper = new SettingsHelper(this, prefs, R.array.pref_list_dependencies);
		settingsHelper.initializeScreen(screen);
		// 0 means no screen title string, the same fallback as SettingsActivity.getScreenTitleId.
		settingsHelper.wireUpListeners(screen, 0);
	}

	@Override
	public void onPause() {
		// Unregistered before super.onPause, mirroring onResume, where it is registered after
		// super.onResume.
		prefs.unregisterOnSharedPreferenceChangeListener(settingsHelper);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		prefs.registerOnSharedPreferenceChangeListener(settingsHelper);
	}

}
