/*
 * After the picker's view is laid out, places the hue cursor and the saturation/brightness target,
 * then removes itself so it runs only once.
 */
package com.galvenia.pref;

import android.view.View;
import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ColorPickerDialog picker;
	final View view;

	LayoutReadyListener(ColorPickerDialog picker, View view) {
		this.picker = picker;
		this.view = view;
	}

	// onGlobalLayout should run only once
	@Override
	public void onGlobalLayout() {
		picker.updateHueCursor();
		picker.updateTargetPosition();

		// Without this removal, both updates would run again on every later layout pass.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}
