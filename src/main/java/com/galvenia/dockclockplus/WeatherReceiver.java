/*
 * Handles local broadcasts that MainActivity registers on resume, fetching missed calls or handing
 * weather results to refreshWeather.
 */
package com.galvenia.dockclockplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeatherReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	WeatherReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("com.galvenia.dockclockplus.mainactivity.ACTION_UPDATE_MISSED_CALLS")) {
			activity.clockHelper.fetchMissedCalls(true);
		} else if (action.equals("com.galvenia.dockclockplus.mainactivity.ACTION_UPDATE_WEATHER_OK")) {
			// A null error tells refreshWeather to read the current weather list.
			MainActivity.dispatchRefreshWeather(activity, null);
		} else if (action.equals("com.galvenia.dockclockplus.mainactivity.ACTION_UPDATE_WEATHER_ERROR")) {
			// The message is shown by the clock helper and kept as lastWeatherError so it can be
			// reapplied after a configuration change.
			MainActivity.dispatchRefreshWeather(activity, intent.getExtras().getString("com.galvenia.dockclock.EXTRA"));
		}
	}
}
