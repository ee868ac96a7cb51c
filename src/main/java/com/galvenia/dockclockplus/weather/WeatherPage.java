/*
 * Hosts one child WeatherItemFragment card per weather location, plus a last-updated line. State
 * lives in the argument bundle: weatherDataList holds the list, status holds an error text, and
 * weatherDataCount holds the number of cards shown. WeatherReceiver writes these when a broadcast
 * arrives and calls refreshWeather. refreshWeather adds, updates or removes cards tagged
 * WeatherItemFragment1, 2 and so on to match the list, or else shows a loading or status message.
 * The receiver is registered only between onResume and onPause.
 */
package com.galvenia.dockclockplus.weather;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.core.BaseFragment;
import com.galvenia.weather.Weather;
import com.galvenia.weather.WeatherList;

import java.io.Serializable;
import java.util.Date;

public class WeatherPage extends BaseFragment
{
	private FragmentManager childFragmentManager;
	private final BroadcastReceiver updateReceiver = new WeatherReceiver(this);
	/**
	 * Observation time of the first card, or null when no cards are shown. Null hides the
	 * last-update line.
	 */
	private Date lastUpdated;

	private void updateLastUpdateView()
	{
		View view = getView();
		TextView lastUpdateView = (TextView)view.findViewById(R.id.lastUpdate);
		if(lastUpdated != null)
		{
			String dateString = String.format("%s %tR", getString(R.string.weather_last_updated), lastUpdated);
			lastUpdateView.setText(dateString);
			if(lastUpdateView.getVisibility() == View.GONE)
			{
				lastUpdateView.setVisibility(View.VISIBLE);
			}
		}
		else if(lastUpdateView.getVisibility() == View.VISIBLE)
		{
			lastUpdateView.setVisibility(View.GONE);
		}
	}
	
	private void removeItemFragments()
	{
		Bundle args = this.getArguments();
		// Removes the cards counted in weatherDataCount, starting from tag 1. It then forgets the
		// count, so a later refresh adds new cards.
		if(args.containsKey("weatherDataCount"))
		{
			FragmentTransaction transaction = childFragmentManager.beginTransaction();
			removeFragments(childFragmentManager, transaction, "WeatherItemFragment", 1, args.getInt("weatherDataCount"));
			transaction.commit();
			args.remove("weatherDataCount");
		}
	}
	
	public void clearWeatherData()
	{
		Bundle args = this.getArguments();
		if(args != null)
		{
			// Only the list is dropped. Cards stay until the next refreshWeather.
			args.remove("weatherDataList");
		}
	}

	public void refreshWeather()
	{
		Bundle args = this.getArguments();
		if(args != null)
		{
			WeatherList weatherDataList = null;
			if(args.containsKey("weatherDataList"))
			{
				Serializable data = this.getArguments().getSerializable("weatherDataList");
				// A value of the wrong type is logged and treated as no data.
				if(data instanceof WeatherList)
				{
					weatherDataList = (WeatherList)data;
				}
				else
				{
					Log.e("com.galvenia.dockclockplus.weatherfragment", "update argument is not WeatherDataList");
				}
			}

			if(weatherDataList != null && weatherDataList.size() > 0)
			{
				showLoading(true, null);
				FragmentTransaction transaction = childFragmentManager.beginTransaction();
				// Tags are 1-based so they match the range removeItemFragments starts from.
				int index = 0;
				for(Weather weather : weatherDataList)
				{
					index++;
					String tag = "WeatherItemFragment" + String.valueOf(index);
					// The last-updated time comes from the first location only.
					if(index == 1)
					{
						lastUpdated = weather.getObservationTime();
					}
					// Existing cards are found by tag and redrawn in place. Missing ones are added
					// in the same transaction.
					WeatherItemFragment fragment = (WeatherItemFragment)childFragmentManager.findFragmentByTag(tag);
					if(fragment == null)
					{
						transaction.add(R.id.weatherLayout, WeatherItemFragment.newInstance(weather), tag);
					}
					else
					{
						fragment.setWeather(weather);
						fragment.refreshView();
					}
				}
				// Cards beyond the new list size are removed. For example, a count of 3 and a list
				// of 2 removes from tag 3 up to 3.
				if(args.containsKey("weatherDataCount") && args.getInt("weatherDataCount") > weatherDataList.size())
				{
					removeFragments(childFragmentManager, transaction, "WeatherItemFragment", weatherDataList.size() + 1, args.getInt("weatherDataCount"));
				}
				transaction.commit();
				// Records the card count for the next refresh or removal.
				args.putInt("weatherDataCount", weatherDataList.size());
			}
			else
			{
				// An empty or absent list removes all cards and shows the loading message.
				removeItemFragments();
				lastUpdated = null;
				showLoadingWithProgress(false, "Loading weather", true);
			}
			
			// A stored status wins over the list. Any cards are removed and the status text is
			// shown instead.
			if(args != null && args.containsKey("status"))
			{
				removeItemFragments();
				lastUpdated = null;
				showLoadingWithProgress(false, args.getString("status"), false);
			}
			updateLastUpdateView();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// Stored here for refreshWeather and removeItemFragments, which run from onResume after
		// the view exists.
		childFragmentManager = getChildFragmentManager();

		View view = inflater.inflate(R.layout.weather_fragment, parent, false);
		setTitleAndStatus(view, R.string.weather_page_title, R.string.weather_none_defined, true);
		setTextAndSize(view, R.id.lastUpdate, null, 0.0f, false);
		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		unregisterBroadcast();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshWeather();
		// refreshWeather runs first to show state saved in the arguments while paused. After that,
		// broadcasts keep the page current.
		registerReceiver(updateReceiver, new String[] { "com.galvenia.dockclockplus.weatherfragment.ACTION_WEATHER_UPDATE" });
	}
}
