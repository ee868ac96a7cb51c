package com.galvenia.dockclockplus.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.galvenia.dockclockplus.launch.LaunchHelper;
import com.galvenia.dockclockplus.weather.LocationSearchTask;
import com.galvenia.dockclockplus.weather.WeatherPrefs;

import java.util.Arrays;

/**
 * Where the settings reach the app: shows each preference's value as its summary, keeps the
 * list-value dependencies, applies the activation mode and the screen saver service as they
 * change, and searches for a weather location as it is entered.
 */
public class SettingsHelper implements SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener {

	private final Activity activity;
	private final SharedPreferences prefs;
	/** Entries "key|listKey|value,value", split: key is enabled only while listKey holds one of the values. */
	private final String[][] dependencies;
	private PreferenceScreen screen;

	public SettingsHelper(Activity activity, SharedPreferences prefs, int dependenciesId) {
		this.activity = activity;
		this.prefs = prefs;
		String[] entries = activity.getResources().getStringArray(dependenciesId);
		this.dependencies = new String[entries.length][];
		for (int i = 0; i < entries.length; i++) {
			dependencies[i] = entries[i].split("\\|");
		}
	}

	public SettingsHelper(PreferenceFragment fragment, SharedPreferences prefs, int dependenciesId) {
		this(fragment.getActivity(), prefs, dependenciesId);
	}

	public void initializeScreen(PreferenceScreen screen) {
		this.screen = screen;
		updateSummaries(screen);
		for (String[] dependency : dependencies) {
			applyDependency(dependency);
		}
	}

	/**
	 * A title id other than 0 names the screen shown (before Honeycomb, one screen per activity).
	 */
	public void wireUpListeners(PreferenceScreen screen, int titleId) {
		if (titleId != 0) {
			activity.setTitle(titleId);
		}
		for (int i = 0; i < WeatherPrefs.LOCATION_COUNT; i++) {
			Preference location = screen.findPreference(WeatherPrefs.KEY_LOCATION + "_" + i);
			if (location != null) {
				location.setOnPreferenceChangeListener(this);
			}
		}
	}

	/**
	 * A typed weather location is only a query: the search saves the place found, so the text
	 * itself is not stored.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		new LocationSearchTask(activity, (EditTextPreference) preference, (String) newValue).execute();
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("activate_mode")) {
			LaunchHelper.applyActivateMode(activity, sharedPreferences.getString(key, null));
		} else if (key.equals("activate_screen_saver")) {
			LaunchHelper.setServiceRunning(activity, sharedPreferences.getBoolean(key, false));
		}
		Preference preference = screen.findPreference(key);
		if (preference != null) {
			updateSummary(preference);
		}
		for (String[] dependency : dependencies) {
			if (dependency[1].equals(key)) {
				applyDependency(dependency);
			}
		}
	}

	private void applyDependency(String[] parts) {
		Preference dependent = screen.findPreference(parts[0]);
		if (dependent != null) {
			dependent.setEnabled(Arrays.asList(parts[2].split(",")).contains(prefs.getString(parts[1], "")));
		}
	}

	private void updateSummaries(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup) {
				updateSummaries((PreferenceGroup) preference);
			} else {
				updateSummary(preference);
			}
		}
	}

	/**
	 * Lists show their entry and text fields their text; the other dialog preferences (time period,
	 * brightness, time zone) describe their value in toString(). A list formats its summary with
	 * String.format, so a "%" in the entry is doubled.
	 */
	private void updateSummary(Preference preference) {
		if (preference instanceof ListPreference) {
			CharSequence entry = ((ListPreference) preference).getEntry();
			if (entry != null) {
				preference.setSummary(entry.toString().replace("%", "%%"));
			}
		} else if (preference instanceof EditTextPreference) {
			preference.setSummary(((EditTextPreference) preference).getText());
		} else if (preference instanceof DialogPreference) {
			preference.setSummary(preference.toString());
		}
	}

}
