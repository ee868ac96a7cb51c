/*
 * Coordinates fetching weather for up to three saved locations and tells the UI about results
 * through local broadcasts. start reads the auto-location setting and loads the locations from
 * preferences. update checks the network and the retry time, then starts either a LocationFinder
 * or WeatherUpdateTask directly. A LocationFinder reports to WeatherHandler, which leads to
 * LocationLookupTask or WeatherUpdateTask. These helpers share the package-private fields:
 * updating prevents overlapping runs, weatherData holds the list, error holds the message, and
 * failureCount with nextRetryTime drive a backoff.
 */
package com.galvenia.dockclockplus.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.support.v4.content.LocalBroadcastManager;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.R;
import com.galvenia.location.LocationFinder;
import com.galvenia.f.DeviceUtils;
import com.galvenia.weather.Units;
import com.galvenia.weather.Weather;
import com.galvenia.weather.WeatherList;
import com.galvenia.weather.WeatherProvider;
import com.galvenia.weather.YahooWeatherProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherManager
{
	/**
	 * Set in WeatherUpdateTask.onPreExecute and cleared when that task applies a result it
	 * fetched. While it is true, start and update return at once.
	 */
	boolean updating;
	boolean loading;
	WeatherList weatherData = new WeatherList();
	final List temperatureImperialLocations = new ArrayList();
	final List distanceImperialLocations = new ArrayList();
	private boolean autoLocation;
	/**
	 * The message that reportError puts before the retry text. Callers set it just before calling.
	 */
	String error;
	/**
	 * Count of consecutive failures. reportError increments it, and a successful update or start
	 * resets it to 0.
	 */
	int failureCount;
	/**
	 * When set, update does nothing until the current time is after it. Null lets the next update
	 * run at once.
	 */
	private Calendar nextRetryTime;
	LocationFinder locationFinder;
	WeatherProvider provider;
	private Context context;
	private Handler handler;
	
	/**
	 * Removes both the name key and its _id companion, which are the pair that loadLocations
	 * reads.
	 */
	public static void clearLocationPreference(EditTextPreference preference)
	{
		String key = preference.getKey();
		Editor editor = preference.getEditor();
		editor.remove(key);
		editor.remove(key + "_id");
		editor.commit();
		preference.setSummary("");
	}
	
	public static void saveLocationPreference(EditTextPreference preference, String locationName, String locationId)
	{
		String key = preference.getKey();
		Editor editor = preference.getEditor();
		editor.putString(key, locationName);
		editor.putString(key + "_id", locationId);
		editor.commit();
		preference.setText(locationName);
		preference.setSummary(locationName);
	}
	
	static WeatherProvider createProvider(Context context)
	{
		return new YahooWeatherProvider(context);
	}
	
	public static boolean isWeatherEnabled()
	{
		SharedPreferences preferences = App.getPreferences();
		// Weather is on if either the clock info line or the weather page is enabled. Both default
		// to true.
		return preferences.getBoolean("clock_info_weather", true) || preferences.getBoolean("weather_page_enabled", true);
	}
	
	public WeatherManager(Context context)
	{
		this.handler = new WeatherHandler(this);
		this.context = context;
		this.provider = WeatherManager.createProvider(context);

		// get country settings
		Resources resources = context.getResources();

		// Country codes from resources. WeatherHandler matches them against the found address to
		// pick default units.
		String[] imperialTemperatureSettings = resources.getStringArray(R.array.weather_imperial_temperature_locations);
		for(String value : imperialTemperatureSettings)
		{
			temperatureImperialLocations.add(value);
		}
		
		String[] imperialDistanceSettings = resources.getStringArray(R.array.weather_imperial_distance_locations);
		for(String value : imperialDistanceSettings)
		{
			distanceImperialLocations.add(value);
		}
	}
	
	final void broadcastAction(String action, Object data)
	{
		Intent intent = new Intent(action);
		// A non-null data object must be Serializable because it is cast. Null sends the action
		// with no extra. WeatherReceiver reads this same extra key.
		if(data != null)
		{
			intent.putExtra("com.galvenia.dockclock.EXTRA", (Serializable)data);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	final void loadLocations()
	{
		// The three slot keys, matching WeatherPrefs.LOCATION_COUNT of 3.
		String[] locationPreferences = new String[] 
		{
			WeatherPrefs.KEY_LOCATION + "_0",
			WeatherPrefs.KEY_LOCATION + "_1",
			WeatherPrefs.KEY_LOCATION + "_2"
		};
		
		weatherData.clear();
		
		// load the units settings
		SharedPreferences preferences = App.getPreferences();
		Units units = new Units(
				preferences.getString(WeatherPrefs.KEY_TEMPERATURE_UNITS, "C"),
				preferences.getString(WeatherPrefs.KEY_DISTANCE_UNITS, "km"),
				preferences.getString(WeatherPrefs.KEY_PRESSURE_UNITS, "mbar"));

		// populate the object if a valid location is available
		for(String locationPreference : locationPreferences)
		{
			String id = preferences.getString(locationPreference + "_id", "");
			// A slot is loaded only if its id is non-empty. For example, slot 1 with a name but no
			// id is skipped, so the list holds 0 to 3 entries with gaps closed up.
			if(id.length() > 0)
			{
				String location = preferences.getString(locationPreference, "");
				weatherData.add(new Weather(id, location, units));
			}
		}
		loading = false;
	}
	
	final void reportError()
	{
		// Incrementing first means the first failure waits 2^0 = 1 minute.
		failureCount++;
		String retryText = calculateRetryText();
		String status = String.format("%s\nRetry in %s", error, retryText); 
		broadcastAction("com.galvenia.dockclockplus.mainactivity.ACTION_UPDATE_WEATHER_ERROR", status);		
	}
	
	final String calculateRetryText()
	{
		Calendar retryTime = Calendar.getInstance();
		int retryMinutes = 60;
		if(failureCount != 0)
		{
			// The wait doubles with each failure and is capped at 60. Failures 1, 2, 3 … 6, 7 give
			// 1, 2, 4 … 32, 60 minutes, since 2^6 = 64 is capped. With no failures, as after a
			// success, the wait is 60 minutes.
			retryMinutes = Math.min((int)Math.pow(2, failureCount - 1), 60);
		}
		retryTime.add(Calendar.MINUTE, retryMinutes);
		retryTime.set(Calendar.SECOND, 0);
		// The time is cut to the whole minute and moved back one second. For example, 10:15:42
		// plus 4 minutes becomes 10:18:59, so a check at 10:19:00 is already past it.
		retryTime.add(Calendar.SECOND, -1);
		nextRetryTime = retryTime;
		return String.format("%d minutes at %tR", retryMinutes, retryTime.getTime());
	}
	
	/**
	 * Ignored while an update runs. Otherwise it resets the backoff, so the next update goes ahead
	 * at once.
	 */
	public void start()
	{
		// exit if an update is currently executing
		if(updating)
		{
			return;
		}
		
		// reset settings
		autoLocation = App.getPreferences().getBoolean("weather_location_auto", true);
		failureCount = 0;
		loadLocations();
		nextRetryTime = null;
	}
	
	/**
	 * forced only drops the backoff wait. The in-progress and network checks still apply.
	 */
	public void update(boolean forced)
	{
		// exit if an update is in progress 
		if(updating)
			return;
		
		// report error if no net is available
		if(!DeviceUtils.isActiveNetworkAvailable(context))
		{
			error = "No Internet connection";
			// A missing network counts as a failure, so it lengthens the backoff like a failed
			// fetch.
			reportError();
			return;
		}
		
		if(forced)
		{
			// clear the retry time
			nextRetryTime = null;
		}
		
		// exit if we have a retry time and it has not passed yet
		if(nextRetryTime != null && !Calendar.getInstance().after(nextRetryTime))
		{
			return;
		}
		
		if(autoLocation)
		{
			// The finder is created once and reused. Its results arrive at WeatherHandler through
			// handler.
			if(locationFinder == null)
			{
				locationFinder = new LocationFinder(context, handler);
			}
			locationFinder.start();
		}
		else
		{
			new WeatherUpdateTask(this).execute(new Void[0]);
		}
	}
	
	public WeatherList getWeatherData()
	{
		return weatherData;
	}
}
