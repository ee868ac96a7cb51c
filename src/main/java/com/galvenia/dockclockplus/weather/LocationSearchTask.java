/*
 * Searches the weather provider with text typed into a settings preference and shows a progress
 * dialog meanwhile. onPreExecute shows the dialog and doInBackground runs search on a worker
 * thread. onPostExecute closes the dialog and applies the result. A single match is saved straight
 * into the preference, and several are offered in a single-choice dialog whose listeners save or
 * clear it. No match clears the preference and shows a not-found message.
 */
package com.galvenia.dockclockplus.weather;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.EditTextPreference;

import com.galvenia.dockclockplus.core.Utilities;
import com.galvenia.weather.WeatherProvider;

import java.util.LinkedHashMap;

public class LocationSearchTask extends AsyncTask
{
	final ProgressDialog progressDialog;
	final String query;
	final EditTextPreference preference;
	final Context context;
	final WeatherProvider provider;
	LinkedHashMap results;
	
	public LocationSearchTask(Context context, EditTextPreference preference, String query)
	{
		this.context = context;
		this.preference = preference;
		this.query = query;
		progressDialog = new ProgressDialog(context);
		provider = WeatherManager.createProvider(context);
		progressDialog.setMessage("Looking up location");
	}
	
	protected Integer search(Void... params)
	{
		// The text query is sent with zero coordinates. LocationLookupTask does the opposite: it
		// passes a null query with real coordinates.
		results = provider.searchLocations(query, 0.0d, 0.0d);
		return results != null && results.size() != 0 ? 1 : 4;
	}
	
	protected void showResults(Integer status)
	{
		progressDialog.cancel();
		if(status == 1)
		{
			// A map with one entry is saved with no dialog. Two or more entries open the chooser.
			if(this.results.size() == 1)
			{
				String locationId = (String)this.results.keySet().iterator().next();
				String locationName = (String)this.results.values().iterator().next();
				WeatherManager.saveLocationPreference(preference, locationName, locationId);
			}
			else
			{				
				// show location choices to user 
				final String[] locationNames = (String[])this.results.values().toArray(new String[this.results.size()]);
				// values() and keySet() of the same LinkedHashMap iterate in insertion order, so
				// names[i] and ids[i] belong to the same location.
				final String[] locationIds = (String[])this.results.keySet().toArray(new String[this.results.size()]);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Please choose your location");
				// -1 leaves no row checked. A tap on a row saves that row through
				// LocationChoiceListener.
				builder.setSingleChoiceItems(locationNames, -1, new LocationChoiceListener(this, locationIds, locationNames));
				builder.setNegativeButton("Cancel", new LocationCancelListener(this));
				builder.create().show();
			}
		}
		else
		{
			// Clearing also empties the summary, so the preference no longer shows the rejected
			// text.
			WeatherManager.clearLocationPreference(preference);
			Utilities.showSimpleDialog(context, "Weather location lookup", "Sorry, that location was not found.");
		}
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		return search();
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		showResults((Integer)result);
	}
	
	@Override
	protected void onPreExecute()
	{ 
		progressDialog.show();
	}
}
