package com.galvenia.dockclockplus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.galvenia.dockclockplus.core.Utilities;
import com.galvenia.dockclockplus.launch.LaunchHelper;

import java.util.Calendar;

/**
 * Application subclass holding process-wide state in static fields; appContext and calendar stay
 * null until onCreate has run.
 */
public class App extends Application {
	/**
	 * Flags computed once at class load against API levels 11, 14 and 16.
	 */
	public static final boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static final boolean isIceCreamSandwichOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean isJellyBeanOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

	public static final byte[] saltBytes = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public static String googlePlayKey;
	private static Context appContext;
	private static Typeface regularTypeface, lightTypeface, activeTypeface;
	private static String filesPath, externalPath;
	private static Calendar calendar;

	// Loads the regular and light typefaces and picks the active one from settings.
	public static void applyScreenFont() {
		// Typefaces load once per process; later calls only reselect the active one from the
		// stored setting.
		if (regularTypeface == null || lightTypeface == null) {
			if (!App.isJellyBeanOrLater) {
				regularTypeface = Utilities.loadTypefaceFromAssets(appContext, "Roboto-Regular.ttf");
				lightTypeface = Utilities.loadTypefaceFromAssets(appContext, "Roboto-Light.ttf");
			} else { // Load system fonts on Jelly Bean and up.
				// The asset fallback below covers a null result from either create call.
				regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
				lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

				// If they are not found, load from assets instead.
				if (regularTypeface == null) regularTypeface = Utilities.loadTypefaceFromAssets(appContext, "Roboto-Regular.ttf");
				if (lightTypeface == null) lightTypeface = Utilities.loadTypefaceFromAssets(appContext, "Roboto-Light.ttf");
			}
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		String screenFont = prefs.getString("screen_font", null);

		// Choose a default font when none is set.
		if (screenFont == null) {
			// Default rule: light font on screens of 320 dpi or more, or with a large layout;
			// regular otherwise. A 240 dpi normal-size phone gets Roboto-Regular.ttf.
			DisplayMetrics metrics = App.getAppContext().getResources().getDisplayMetrics();
			boolean isLargeTablet = (App.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

			screenFont =  (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH || isLargeTablet) ? "Roboto-Light.ttf" : "Roboto-Regular.ttf";

			// Persist the calculated font to preferences.
			Editor editor = prefs.edit();
			// Once stored, the default is never recomputed, even if density or layout later
			// differ.
			editor.putString("screen_font", screenFont);
			editor.commit();
		}

		// Load the setting.
		if (screenFont.startsWith("!")) screenFont = screenFont.substring(1);

		// A leading "!" has already been stripped, so "!Roboto-Regular.ttf" also selects regular;
		// any other value, including unknown names, selects light.
		activeTypeface = screenFont.equals("Roboto-Regular.ttf") ? regularTypeface : lightTypeface;
	}

	// Returns a reference to the application context.
	public static Context getAppContext() {
		return appContext;
	}

	// Returns a reference to shared preferences.
	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public static Calendar getCalendar() {
		return calendar;
	}

	public static Typeface getLightTypeface() {
		return lightTypeface;
	}

	public static Typeface getActiveTypeface() {
		return activeTypeface;
	}

	/**
	 * Modifies preferences due to application update.
	 */
	private void migrateSettings() {
		// Preference access.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// 0 means no version recorded yet; newVersion stays 0 if the package lookup fails, and
		// that skips migration entirely.
		int lastVersion = prefs.getInt("last_version_code", 0), newVersion = 0;

		try {
			PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			newVersion = pInfo.versionCode;
		} catch (NameNotFoundException e) { }

		// Each step from the last version up to the new one runs in turn, so a jump from 22
		// straight to 28 runs the case 23 and case 27 steps.
		if (newVersion > 0 && newVersion != lastVersion) { // Version changed?
			for (int version = lastVersion + 1; version <= newVersion; version++) {
				switch (version) {
					case 23:
						LaunchHelper.clearPreferredActivities(appContext);
						break;
					case 27: // Rename screen_hide_navigation_bar preference to screen_softkey_off.
						if (prefs.contains("screen_hide_navigation_bar")) {
							Editor editor = prefs.edit();
							editor.putBoolean("screen_softkey_off", prefs.getBoolean("screen_hide_navigation_bar", true));
							editor.remove("screen_hide_navigation_bar");
							editor.commit();
						}
						break;

					default:
						break;
				}
			}

			// Save last version code.
			Editor editor = prefs.edit();
			// Written after the switch so each step runs once per version change.
			editor.putInt("last_version_code", newVersion);
			editor.commit();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Must be set first: migrateSettings and applyScreenFont both read appContext.
		appContext = getApplicationContext();
		filesPath = getFilesDir().getAbsolutePath();
		// Built from the external storage root plus the package name, e.g.
		// "<root>/com.galvenia.dockclockplus".
		externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appContext.getPackageName();
		calendar = Calendar.getInstance();

		googlePlayKey = appContext.getString(R.string.google_play_key);

		migrateSettings();

		applyScreenFont();
	}
}
