/*
 * Any touch on the agenda list resets the screen timeout and dismisses the activity's overlay. The
 * host activity must be a MainActivity. Returning false lets the list still handle the touch.
 */
package com.galvenia.dockclockplus.calendar;

import android.view.MotionEvent;
import android.view.View;

import com.galvenia.dockclockplus.MainActivity;

class DismissTouchListener implements View.OnTouchListener {
	final CalendarFragment fragment;
	
	DismissTouchListener(CalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		((MainActivity)fragment.activity).resetScreenTimeout();
		((MainActivity)fragment.activity).dismissOverlay();
		
		return false;
	}
}
