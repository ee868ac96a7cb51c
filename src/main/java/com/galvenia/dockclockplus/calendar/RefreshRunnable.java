/*
 * Runs a delayed refresh, forcing a reload if the last scheduleRefresh call asked for one.
 */
package com.galvenia.dockclockplus.calendar;

class RefreshRunnable implements Runnable {
	final CalendarFragment fragment;
	
	RefreshRunnable(CalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshEvents(fragment.forceReload);
	}		
}
