/*
 * Handles the Cancel button of the location choice dialog. It removes the preference's saved
 * location name and id, then closes the dialog.
 */
package com.galvenia.dockclockplus.weather;

import android.content.DialogInterface;

class LocationCancelListener implements DialogInterface.OnClickListener
{
	final LocationSearchTask task;
	
	LocationCancelListener(LocationSearchTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		WeatherManager.clearLocationPreference(task.preference);
		dialog.dismiss();
	}
}
