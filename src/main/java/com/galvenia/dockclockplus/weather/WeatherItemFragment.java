/*
 * Shows one location's weather as a card inside WeatherPage. The Weather object is kept in the
 * argument bundle under weatherData: newInstance stores it, setWeather replaces it, and
 * refreshView reads it back. refreshView sizes the card for the orientation and fills in its text,
 * styles and icon. onResume redraws whenever data is present.
 */
package com.galvenia.dockclockplus.weather;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.core.BaseFragment;
import com.galvenia.weather.Weather;

public class WeatherItemFragment extends BaseFragment
{
	public static WeatherItemFragment newInstance(Weather weather)
	{
		WeatherItemFragment fragment = new WeatherItemFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("weatherData", weather);
		fragment.setArguments(arguments);
		return fragment;
	}

	private void applyLayoutParams(View view)
	{
		Resources resources = this.getActivity().getResources();
		// Landscape cards have a fixed width and natural height. Portrait cards span the width and
		// have a fixed height. The right and bottom margins separate neighbouring cards.
		int width = isLandscape() ? resources.getDimensionPixelSize(R.dimen.item_width) : LinearLayout.LayoutParams.MATCH_PARENT;
		int height = isLandscape() ? LinearLayout.LayoutParams.WRAP_CONTENT : resources.getDimensionPixelSize(R.dimen.item_height);
		int margin = resources.getDimensionPixelSize(R.dimen.item_margin);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, height);
		layout.setMargins(0, 0, margin, margin);
		view.setLayoutParams(layout);
	}
	
	private void bindWeatherData(View view)
	{
		Bundle args = getArguments();
		// Without arguments or data nothing is bound, and the inflated layout stays as it is.
		if(args == null || !args.containsKey("weatherData"))
		{
			return;
		}

		Weather weather = (Weather)args.getSerializable("weatherData");
		boolean colorPages = App.getPreferences().getBoolean("color_pages", false);
		SparseArray textIds = new SparseArray();
		// Only status 1 is rendered. Any other status leaves the views unchanged.
		if(weather.getStatus() == 1)
		{
			textIds.append(R.id.location, weather.getLocation());
			textIds.append(R.id.temperature, weather.getTemperatureText());
			textIds.append(R.id.condition, weather.getConditionText());
			textIds.append(R.id.lowHigh, weather.getHighLowText());
			textIds.append(R.id.humidity, weather.getHumidityText());
			textIds.append(R.id.windSpeed, weather.getWindSpeedText());
			textIds.append(R.id.pressure, weather.getPressureText());
			// The feels-like line appears only when wind chill differs from temperature. For
			// example, 5 and 2 show it, and equal values hide the view.
			if(weather.getWindChill() != weather.getTemperature())
			{
				textIds.append(R.id.feelsLike, String.format("(feels like %s)", weather.getWindChillText()));
				setViewVisible(view, R.id.feelsLike, true);
			}
			else
			{
				textIds.append(R.id.feelsLike, null);
				setViewVisible(view, R.id.feelsLike, false);
			}
			applyTextStyles(view, textIds, 0.0f, colorPages);
			((ImageView)getView().findViewById(R.id.icon)).setImageResource(weather.getIcon());
		}
	}
	
	/**
	 * Needs the arguments bundle that newInstance created. Only the bundle changes, so callers
	 * follow with refreshView, as WeatherPage does.
	 */
	public void setWeather(Weather weather)
	{
		// save data in arguments
		getArguments().putSerializable("weatherData", weather);
	}
	
	public void refreshView()
	{
		// getView is null before onCreateView and after the view is destroyed. Data set in that
		// time waits in the arguments until the next onResume.
		if(getView() != null)
		{
			applyLayoutParams(getView());
			bindWeatherData(getView());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.weather_item_fragment, parent, false);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(getArguments().containsKey("weatherData"))
		{
			refreshView();
		}
	}
}
