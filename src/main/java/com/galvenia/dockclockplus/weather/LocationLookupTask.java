/*
 * Resolves a device coordinate to a provider location id on a worker thread. Back on the main
 * thread, the first match is written into location slot 0 and a weather update starts. If nothing
 * is found, slot 0 is cleared and an error is reported. Status 1 means at least one match and 4
 * means none.
 */
package com.galvenia.dockclockplus.weather;

import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.galvenia.dockclockplus.App;

import java.util.LinkedHashMap;

public class LocationLookupTask extends AsyncTask
{
	final double latitude;
	final double longitude;
	LinkedHashMap results;
	String locationId;
	String locationName;
	final WeatherManager manager;
	
	public LocationLookupTask(WeatherManager manager, String locationName, double latitude, double longitude)
	{
		super();
		this.manager = manager;
		this.latitude = latitude;
		this.longitude = longitude;
		this.locationName = locationName;
	}

	protected Integer lookup(Void... params)
	{
		results = manager.provider.searchLocations(null, latitude, longitude);
		// Returns 1 when the search found at least one location, and 4 when it returned null or an
		// empty map.
		return results != null && results.size() != 0 ? 1 : 4;
	}

	protected void applyResult(Integer result)
	{
		manager.loadLocations();
		if(result == 1)
		{
			// Only the first key of the ordered map is used as the id. The stored name stays the
			// one passed in by the caller.
			locationId = (String)results.keySet().iterator().next();
			
			// clear the error
			manager.error = null;

			// save the selected location name and id
			Editor editor = App.getPreferences().edit();
			editor.putString(WeatherPrefs.KEY_LOCATION + "_0", locationName);
			editor.putString(WeatherPrefs.KEY_LOCATION + "_0" + "_id", locationId);
			editor.commit();

			// reload location settings
			manager.loadLocations();
			
			// update weather
			new WeatherUpdateTask(manager).execute(new Void[0]);
		}
		else
		{
			locationId = null;
			manager.error = "Weather lookup failed";
			
			// clear the saved location
			Editor editor = App.getPreferences().edit();
			editor.remove(WeatherPrefs.KEY_LOCATION + "_0");
			editor.remove(WeatherPrefs.KEY_LOCATION + "_0" + "_id");
			editor.commit();
			
			// This counts a failure, which lengthens the backoff, and broadcasts the error with
			// its retry time.
			manager.reportError();
		}
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return lookup((Void[])params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		applyResult((Integer)result);
	}
}
