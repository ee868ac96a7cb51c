/*
 * Pushes a newly loaded event list into the fragment's list view on the UI thread. On the first
 * load it creates the adapter; on later loads it swaps the events into the existing adapter.
 */
package com.galvenia.dockclockplus.calendar;

import com.galvenia.dockclockplus.App;

import java.util.ArrayList;

class AdapterUpdateRunnable implements Runnable {
	final ArrayList events;
	final EventsLoadCallback callback;
	
	AdapterUpdateRunnable(EventsLoadCallback callback, ArrayList events) {
		this.callback = callback;
		this.events = events;
	}
	
	@Override
	public void run() {
		// The update is skipped when the load produced no list or the fragment is no longer
		// attached, so a late load cannot touch a detached view.
		if (events != null && callback.fragment.isAdded()) {
			if (callback.fragment.adapter == null) {
				callback.fragment.adapter = new CalendarAdapter(callback.fragment.getActivity(), events, App.getLightTypeface());
				callback.fragment.adapter.setUse24Hour(callback.use24Hour);
				callback.fragment.listView.setAdapter(callback.fragment.adapter);
			} else {
				callback.fragment.adapter.setUse24Hour(callback.use24Hour);
				callback.fragment.adapter.setEvents(events);
				callback.fragment.listView.setAdapter(callback.fragment.adapter);
				callback.fragment.adapter.notifyDataSetChanged();
				
				if (callback.selectedDay != null) {
			    	// findPosition returns a negative code when the requested day has no header or
			    	// a load is running. In that case the scroll position is left alone.
			    	int position = callback.fragment.helper.findPosition(callback.selectedDay);
			    	
			    	if (position >= 0) {
			    		callback.fragment.listView.setSelection(position);
			    	}
				}
			}
		}
	}		
}
