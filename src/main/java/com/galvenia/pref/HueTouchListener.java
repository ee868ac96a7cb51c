/*
 * Turns a vertical touch on the hue strip into a hue and pushes it to the picker, the
 * saturation/brightness view, the hue cursor and the new-color swatch, in that order.
 */
package com.galvenia.pref;

import android.view.MotionEvent;
import android.view.View;

class HueTouchListener implements View.OnTouchListener {

	final ColorPickerDialog picker;

	HueTouchListener(ColorPickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP) {
			float y = event.getY();
			if (y < 0.f)
				y = 0.f;

			// A y past the bottom is pulled just inside it, so the hue stays slightly above 0.
			if (y > picker.hueView.getMeasuredHeight())
				y = picker.hueView.getMeasuredHeight() - 0.001f;
			// The top maps to 360 and the bottom to about 0; with height 200, y = 50 gives 360 -
			// 50 * 1.8 = 270.
			y = 360.f - (y * (360.f / picker.hueView.getMeasuredHeight()));
			// 360 and 0 are the same hue, so the top edge becomes 0 and the range is 0 up to below
			// 360.
			if (y == 360.f)
				y = 0.f;

			picker.setHue(y);
			picker.satBriView.setHue(picker.getHue());
			picker.updateHueCursor();
			picker.newColorView.setBackgroundColor(picker.getColor());
			return true;
		}
		return false;
	}
}
