/*
 * Maps a touch on the saturation/brightness square to a saturation that rises left to right and a
 * brightness that rises bottom to top, then moves the target and repaints the new-color swatch.
 */
package com.galvenia.pref;

import android.view.MotionEvent;
import android.view.View;

class SaturationValueTouchListener implements View.OnTouchListener {

	final ColorPickerDialog picker;

	SaturationValueTouchListener(ColorPickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();

			// Clamping to the view's bounds keeps both values in 0 to 1 when the finger leaves the
			// square.
			if (x < 0.f)
				x = 0.f;
			if (x > picker.satBriView.getMeasuredWidth())
				x = picker.satBriView.getMeasuredWidth();
			if (y < 0.f)
				y = 0.f;
			if (y > picker.satBriView.getMeasuredHeight())
				y = picker.satBriView.getMeasuredHeight();

			// With width 200, height 100 and a touch at (50, 25), saturation is 0.25 and
			// brightness is 1 - 0.25 = 0.75.
			picker.setSaturation((1.f / picker.satBriView.getMeasuredWidth()) * x);
			picker.setBrightness(1.f - ((1.f / picker.satBriView.getMeasuredHeight()) * y));

			picker.updateTargetPosition();
			picker.newColorView.setBackgroundColor(picker.getColor());

			return true;
		}
		return false;
	}

}
