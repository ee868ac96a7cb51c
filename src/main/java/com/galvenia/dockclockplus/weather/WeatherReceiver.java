/*
 * Turns weather-update broadcasts into argument-bundle state for WeatherPage and asks it to
 * redraw.
 */
package com.galvenia.dockclockplus.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvenia.weather.WeatherList;

import java.io.Serializable;

class WeatherReceiver extends BroadcastReceiver
{
	final WeatherPage fragment;
	
	WeatherReceiver(WeatherPage fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Bundle args = fragment.getArguments();
		// A WeatherList replaces the list and clears any status. A String does the reverse, so
		// refreshWeather sees only the newest of the two.
		if(args != null && action.equals("com.galvenia.dockclockplus.weatherfragment.ACTION_WEATHER_UPDATE") && intent.hasExtra("com.galvenia.dockclock.EXTRA"))
		{
			Serializable data = intent.getSerializableExtra("com.galvenia.dockclock.EXTRA");
			if(data instanceof WeatherList)
			{
				args.putSerializable("weatherDataList", data);
				args.remove("status");
				fragment.refreshWeather();
			}
			else if(data instanceof String)
			{
				args.remove("weatherDataList");
				args.putString("status", (String)data);
				fragment.refreshWeather();
			}
		}
		else if(args != null && action.equals("com.galvenia.dockclockplus.weatherfragment.ACTION_WEATHER_UPDATE"))
		{
			fragment.refreshWeather();
		}
	}
}
