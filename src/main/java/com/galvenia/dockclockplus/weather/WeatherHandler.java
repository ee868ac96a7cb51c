/*
 * Receives the result message of a LocationFinder run. On success it fills in default temperature
 * and distance units from the found country when the user has not set them. It then either looks
 * up a new location id or refreshes weather for the saved location. On failure it stores the
 * finder's error message and reports it.
 */
package com.galvenia.dockclockplus.weather;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Address;
import android.os.Handler;
import android.os.Message;

import com.galvenia.dockclockplus.App;
import com.galvenia.location.LocationFinder;

class WeatherHandler extends Handler
{
	final WeatherManager manager;
	WeatherHandler(WeatherManager manager)
	{
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Clears the previous error first, so a success leaves no stale message.
		manager.error = null;
		if(msg.arg1 == LocationFinder.SUCCESS)
		{
			SharedPreferences preferences = App.getPreferences();
			String currentLocation = preferences.getString(WeatherPrefs.KEY_LOCATION + "_0", "");
			String foundLocation = manager.locationFinder.getLocationName();
			Address foundAddress = manager.locationFinder.getAddress();

			// set temperature and distance units based on location
			if(foundAddress != null)
			{
				String countryCode = foundAddress.getCountryCode();
				// Units are written only when their key is absent, so a choice the user made is
				// never overwritten. Country codes in the imperial lists get F or mi, and any
				// other code gets C or km.
				if(countryCode != null && !preferences.contains(WeatherPrefs.KEY_TEMPERATURE_UNITS))
				{
					Editor editor = preferences.edit();
					editor.putString(WeatherPrefs.KEY_TEMPERATURE_UNITS, manager.temperatureImperialLocations.contains(countryCode) ? "F" : "C");
					editor.commit();
				}
				if(countryCode != null && !preferences.contains(WeatherPrefs.KEY_DISTANCE_UNITS))
				{
					Editor editor = preferences.edit();
					editor.putString(WeatherPrefs.KEY_DISTANCE_UNITS, manager.distanceImperialLocations.contains(countryCode) ? "mi" : "km");
					editor.commit();
				}
			}
			
			if(foundLocation == null)
			{
				foundLocation = "Unknown";
			}
			
			// run the update or lookup task
			if(foundLocation.equals("Unknown") || !currentLocation.equals(foundLocation))
			{
				new LocationLookupTask(manager, manager.locationFinder.getLocationName(), manager.locationFinder.getLatitude(), manager.locationFinder.getLongitude()).execute(new Void[0]);
			}
			else
			{
				new WeatherUpdateTask(manager).execute(new Void[0]);
			}
		}
		else
		{
			manager.error = manager.locationFinder.getErrorMessage();
			manager.reportError();
		}
	}
}
