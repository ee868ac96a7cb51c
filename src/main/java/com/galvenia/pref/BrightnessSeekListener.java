/*
 * Forwards each seek bar change, from the user or from code, to the preference's preview as level
 * progress + 1, so progress 0 previews level 1; the touch callbacks do nothing.
 */
package com.galvenia.pref;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

	final BrightnessPreference owner;

	BrightnessSeekListener(final BrightnessPreference brightnessPreference) {
		this.owner = brightnessPreference;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		this.owner.applyBrightness(progress + 1);
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {

	}
}
