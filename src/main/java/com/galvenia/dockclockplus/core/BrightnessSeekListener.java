package com.galvenia.dockclockplus.core;

import android.widget.SeekBar;

/**
 * The seek bar of one row of the DualBrightnessPreference dialog: its progress (0-100) becomes
 * that row's percentage and is previewed on the window.
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

	final DualBrightnessPreference preference;
	final int pos;

	BrightnessSeekListener(DualBrightnessPreference preference, int pos) {
		this.preference = preference;
		this.pos = pos;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the user's moves count: onBindDialogView sets the stored value without changing it.
		if (fromUser) {
			preference.brightnessValues[pos] = progress;
			preference.setBrightness(progress, pos);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
