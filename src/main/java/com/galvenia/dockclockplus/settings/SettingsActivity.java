/*
 * Hosts the app's preferences by giving the hybrid base class a headers XML and a legacy XML.
 * Before Honeycomb it also builds a SettingsHelper over the legacy preference screen and registers
 * it as a shared-preference listener only while resumed. On later versions those steps are skipped
 * here. Activity results are forwarded to the active Session so it can handle results of
 * activities it started.
 */
package com.galvenia.dockclockplus.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.facebook.Session;
import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.R;
import com.galvenia.pref.HybridPreferenceActivity;

public class SettingsActivity extends HybridPreferenceActivity {

	@SuppressWarnings("unused")
	private final static String TAG = "com.galvenia.dockclockplus.settingsactivity";
	private static final int TIMEOUT = 4000;

	private SettingsHelper settingsHelper;
	private SharedPreferences prefs;
	
	/**
	 * Maps the inherited screenName to its title string. Null or an unlisted name gives 0, which
	 * is passed on to wireUpListeners.
	 */
	private int getScreenTitleId() {
		int stringId = 0;
		if (screenName != null) {
			if (screenName.equals("preference_general")) {
				stringId = R.string.pref_screens_general;
			} else if (screenName.equals("preference_clock")) {
				stringId = R.string.pref_screens_clock;
			} else if (screenName.equals("preference_screen")) {
				stringId = R.string.pref_screens_screen;
			} else if (screenName.equals("preference_weather")) {
				stringId = R.string.pref_screens_weather;
			} else if (screenName.equals("preference_worldclock")) {
				stringId = R.string.pref_screens_worldclock;
			} else if (screenName.equals("preference_experimental")) {
				stringId = R.string.pref_screens_experimental;
			}
		}
		return stringId;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded whenever a Session is active, unlike SettingsFragment, which first checks the
		// clock_count_facebook preference.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both resources are set before super.onCreate, and the preference screen is only fetched
		// after that call.
		setPreferenceHeadersResource(R.xml.preference_headers);
		setPreferenceLegacyResource(R.xml.preference_legacy);
		super.onCreate(savedInstanceState);
		if (!App.isHoneycombOrLater) {
			// prefs and settingsHelper are assigned only on this branch, and onPause and onResume
			// use them under the same version check.
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			settingsHelper = new SettingsHelper(this, prefs, R.array.pref_list_dependencies);
			PreferenceScreen tree = getPreferenceScreen();
			settingsHelper.initializeScreen(tree);
			settingsHelper.wireUpListeners(tree, getScreenTitleId());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!App.isHoneycombOrLater) {
			// Registration lasts only from onResume to onPause, so the helper reacts to preference
			// changes only while the screen is in front.
			prefs.unregisterOnSharedPreferenceChangeListener(settingsHelper);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!App.isHoneycombOrLater) {
			prefs.registerOnSharedPreferenceChangeListener(settingsHelper);
		}
	}

}
