/*
 * Refreshes events on the fragment's UPDATE broadcast. A missing or empty extra, or one equal to
 * the time-tick action, only redraws unless new data is needed. Any other extra forces a reload.
 * Other actions are ignored here.
 */
package com.galvenia.dockclockplus.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CalendarUpdateReceiver extends BroadcastReceiver {
	final CalendarFragment fragment;
	
	CalendarUpdateReceiver(CalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {		
		String action = intent.getAction();
		String value = "";
		
		if (intent.hasExtra("com.galvenia.dockclock.EXTRA")) {
			value = intent.getStringExtra("com.galvenia.dockclock.EXTRA");
		}
			
		if (action.equals("com.galvenia.dockclockplus.calendar.calendarfragment.UPDATE")) {
			if (value.length() != 0 && !value.equals(Intent.ACTION_TIME_TICK)) {
				fragment.refreshEvents(true);	
			} else {
				fragment.refreshEvents(false);
			}
		}
	}
}
