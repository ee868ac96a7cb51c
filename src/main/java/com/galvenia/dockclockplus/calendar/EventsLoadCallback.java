/*
 * Carries the settings of one load request: the 24-hour flag and the day to scroll to. Loaded
 * events are handed to AdapterUpdateRunnable on the UI thread, while errors are only logged.
 */
package com.galvenia.dockclockplus.calendar;

import android.app.Activity;
import android.util.Log;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

class EventsLoadCallback implements EventsCallback {
	final boolean use24Hour;
	final CalendarFragment fragment;
	final DateTime selectedDay;
	
	EventsLoadCallback(CalendarFragment fragment, boolean use24Hour, DateTime selectedDay) {
		this.fragment = fragment;
		this.use24Hour = use24Hour;
		this.selectedDay = selectedDay;
	}
	
	@Override
	public void onLoadError(String message) {
		Log.e("com.galvenia.dockclockplus.calendar.calendarfragment", "loadError: " + message);
	}

	@Override
	public void onLoaded(ArrayList events) {
		((Activity) fragment.activity).runOnUiThread(new AdapterUpdateRunnable(this, events));		
	}	
}
