/*
 * Turns any change reported by the calendar provider into a delayed, forced refresh, so a burst of
 * changes becomes one reload.
 */
package com.galvenia.dockclockplus.calendar;

import android.database.ContentObserver;
import android.os.Handler;

class CalendarObserver extends ContentObserver {
	final CalendarFragment fragment;
	
	CalendarObserver(CalendarFragment fragment, Handler handler) {
		super(handler);
		
		this.fragment = fragment;
	}					

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		fragment.scheduleRefresh(true);
	}
}
