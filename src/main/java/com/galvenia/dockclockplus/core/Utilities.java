package com.galvenia.dockclockplus.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galvenia.billing.AppInfo;
import com.galvenia.dockclockplus.ModeValues;
import com.galvenia.dockclockplus.R;
import com.galvenia.f.TimeUtils;

import java.util.Date;

/**
 * Static helpers shared by the activities, pages and receivers. The night period is the
 * "screen_night_period" preference (a TimePeriodPreference, "HH:mm-HH:mm"); the activation time
 * rule is "activate_time" (ModeValues.anytimeMode, nightOnlyMode or dayOnlyMode).
 */
public class Utilities {
	/**
	 * Returns null when the asset is missing or is not a font.
	 */
	public static Typeface loadTypefaceFromAssets(Context context, String fileName) {
		try {
			return Typeface.createFromAsset(context.getAssets(), fileName);
		} catch (Exception e) {
			return null;
		}
	}

	public static AppInfo createIabHelper(Context context) {
		return new AppInfo(context, context.getString(R.string.google_play_key));
	}

	/**
	 * True while the time of day is inside the night period. A period whose end is before its
	 * start wraps midnight: "22:00-07:00" holds 23:30 and 06:59 but not 07:00.
	 */
	public static boolean isNightPeriod(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String[] period = prefs.getString("screen_night_period", "22:00-07:00").split("-");
		int start = TimeUtils.parseMinutes(period[0]);
		int end = TimeUtils.parseMinutes(period[1]);
		int now = TimeUtils.minutesOfDay(new Date());

		if (start <= end)
			return now >= start && now < end;

		return now >= start || now < end;
	}

	/**
	 * Whether the app may start itself now, by the activation time rule against the night period.
	 */
	public static boolean shouldActivate(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String mode = prefs.getString("activate_time", ModeValues.anytimeMode);

		if (mode.equals(ModeValues.nightOnlyMode))
			return isNightPeriod(context);
		else if (mode.equals(ModeValues.dayOnlyMode))
			return !isNightPeriod(context);

		return true;
	}

	public static void logExtras(String tag, Bundle extras) {
		for (String key : extras.keySet())
			Log.d(tag, key + "=" + extras.get(key));
	}

	/**
	 * True for a whole number Integer.parseInt accepts, such as "3" or "-1".
	 */
	public static boolean isNumeric(String value) {
		return value != null && value.matches("-?\\d{1,9}");
	}

	public static void showSimpleDialog(Context context, String title, String message) {
		showDialogWithListener(context, title, message, null);
	}

	public static void showDialogWithListener(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener).show();
	}
}
