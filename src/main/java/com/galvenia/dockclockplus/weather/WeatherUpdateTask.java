/*
 * Fetches current weather for each loaded location on a worker thread. On success it gives the new
 * list to WeatherManager and broadcasts that it is ready. On failure it reports the provider's
 * status message. onPreExecute marks the manager as updating, fetch fills a clone of weatherData,
 * and applyUpdate swaps the clone in and clears the flag.
 */
package com.galvenia.dockclockplus.weather;

import android.os.AsyncTask;

import com.galvenia.weather.Weather;
import com.galvenia.weather.WeatherList;
import com.galvenia.weather.WeatherProvider;

import java.util.Calendar;

class WeatherUpdateTask extends AsyncTask
{
	WeatherList result = null;
	/**
	 * True if another update was running when this task started. Such a task fetches nothing and
	 * leaves result null, so applyUpdate changes no manager state.
	 */
	boolean wasUpdating = false;
	final WeatherManager manager;
	
	WeatherUpdateTask(WeatherManager manager)
	{
		super();
		this.manager = manager;
	}
	
	protected synchronized Integer fetch(Void... params)
	{
		int status = 1;
		
		// do not carry out update if we are already updating
		if(!wasUpdating)
		{
			Calendar observationTime = Calendar.getInstance();
			
			// work on a clone of the weather data
			result = (WeatherList)manager.weatherData.clone();
			for(Weather weather : result)
			{
				status = manager.provider.fetchWeather(weather);
				if(status != 1)
				{
					// The first status other than 1 stops the loop. applyUpdate uses that code as
					// an index into WeatherProvider.statusMessages. An empty list keeps status 1.
					break;
				}
				// Every location in one run gets the same observation time, taken before the loop.
				weather.setObservationTime(observationTime.getTime());
			}
		}
		return status;
	}
	
	protected void applyUpdate(Integer status)
	{
		if(result != null)
		{
			manager.loading = status == 1;
			if(status == 1)
			{
				// update object property
				manager.weatherData = result;

				manager.broadcastAction("com.galvenia.dockclockplus.mainactivity.ACTION_UPDATE_WEATHER_OK", null);

				// set the next update time
				manager.failureCount = 0;
				// With failureCount back at 0, this sets the next retry 60 minutes ahead. The
				// returned text is not used.
				manager.calculateRetryText();
			}
			else
			{
				manager.error = WeatherProvider.statusMessages[status];
				manager.reportError();
			}
			// Only a task that actually fetched clears the flag, so a skipped duplicate leaves the
			// running task's flag set.
			manager.updating = false;
		}
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		return fetch((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		applyUpdate((Integer)result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Runs on the main thread before doInBackground, so the flag is set before the fetch
		// starts.
		wasUpdating = manager.updating;
		manager.updating = true;
	}
}
