package com.galvenia.dockclockplus.core;

import android.view.View;
import android.widget.ToggleButton;

/**
 * The Default toggle of one row of the DualBrightnessPreference dialog: checked hands that
 * brightness back to the system (-1), unchecked takes the seek bar's value and previews it.
 */
class BrightnessToggleListener implements View.OnClickListener {

	final DualBrightnessPreference preference;
	final int pos;

	BrightnessToggleListener(DualBrightnessPreference preference, int pos) {
		this.preference = preference;
		this.pos = pos;
	}

	@Override
	public void onClick(View v) {
		boolean isDefault = ((ToggleButton) v).isChecked();
		preference.seekBars[pos].setEnabled(!isDefault);
		preference.brightnessValues[pos] = isDefault ? -1 : preference.seekBars[pos].getProgress();
		preference.setBrightness(preference.brightnessValues[pos], pos);
	}

}
