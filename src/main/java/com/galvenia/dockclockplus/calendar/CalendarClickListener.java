/*
 * Handles taps on the fragment's action icons. Each icon carries its index as an Integer tag, and
 * only index 0 has an action.
 */
package com.galvenia.dockclockplus.calendar;

import android.view.View;

class CalendarClickListener implements View.OnClickListener {
	final CalendarFragment fragment;
	
	CalendarClickListener(CalendarFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		int tag = (Integer)v.getTag();
		
		switch (tag) {
			// The first action icon opens the date picker popup
			case 0:
				fragment.setPopupVisible(true);
				break;
			default:
				break;
		}
		
		return;
	}
}
