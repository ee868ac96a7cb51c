/*
 * Saves the location the user picks in the choice dialog into the search task's preference, then
 * closes the dialog.
 */
package com.galvenia.dockclockplus.weather;

import android.content.DialogInterface;

class LocationChoiceListener implements DialogInterface.OnClickListener
{
	final String[] locationNames;
	final String[] locationIds;
	final LocationSearchTask task;
	
	LocationChoiceListener(LocationSearchTask task, String[] locationIds, String[] locationNames)
	{
		this.task = task;
		this.locationNames = locationNames;
		this.locationIds = locationIds;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// which is the index of the tapped row. Both arrays were built from the same map in the
		// same order, so one index pairs a name with its id.
		String locationName = locationNames[which];
		String locationId = locationIds[which];
		WeatherManager.saveLocationPreference(task.preference, locationName, locationId);
		dialog.dismiss();
	}
}
