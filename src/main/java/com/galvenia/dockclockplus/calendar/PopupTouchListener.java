/*
 * Closes the date picker popup when its visible background is touched. It returns false so the
 * popup still handles the touch.
 */
package com.galvenia.dockclockplus.calendar;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final CalendarFragment fragment;
	
	PopupTouchListener(CalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == fragment.popup && v.getVisibility() == View.VISIBLE) {
			fragment.setPopupVisible(false);
		}
		return false;
	}
}
