/*
 * Jumps the agenda to the day picked in the month popup, then closes the popup. If the day's
 * header is loaded, the list scrolls to it. If the day is outside the window, the window is
 * realigned and reloaded. A day inside the window without a header, or a pick made while loading,
 * only closes the popup.
 */
package com.galvenia.dockclockplus.calendar;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

class DateSelectListener implements CalendarPickerView.OnDateSelectedListener {
	final CalendarFragment fragment;
	
	DateSelectListener(CalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateSelected(Date date) {
		DateTime day = DateTime.forInstant(date.getTime(), TimeZone.getDefault());

		int pos = fragment.helper.findPosition(day);
		
		if (pos >= 0) {
			fragment.listView.setSelection(pos);
		} else if (pos == -2) {
			fragment.helper.alignStart(day);
			fragment.loadEvents(day);
		}
		
		fragment.setPopupVisible(false);
	}

	@Override
	public void onDateUnselected(Date date) {
	}
}
