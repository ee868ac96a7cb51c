/*
 * Dialog preference that picks a screen brightness level from 1 to 255 with a seek bar, previewing
 * every move on the hosting Activity's window. The seek bar is zero-based, so progress equals
 * level minus one both when binding and when reading back. On close the window override is cleared
 * and the level is stored as a decimal string.
 */
package com.galvenia.pref;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvenia.resources.LayoutIds;
import com.galvenia.resources.ViewIds;

public class BrightnessPreference extends DialogPreference {

	private SeekBar seekBar;
	private int brightness;
	private TextView valueText;

	@Override
	protected void onBindDialogView(final View v) {
		super.onBindDialogView(v);
		// Maps the 1-based level to zero-based progress: a stored brightness of 128 shows as
		// progress 127.
		this.seekBar.setProgress(this.brightness - 1);
	}

	@Override
	protected View onCreateDialogView() {
		final LayoutInflater inflater;
		inflater = LayoutInflater.from(getContext());
		final View layout;
		layout = inflater.inflate(LayoutIds.brightness_pref_dialog, null);
		this.seekBar = (SeekBar) layout.findViewById(ViewIds.seekBar);
		this.valueText = (TextView) layout.findViewById(ViewIds.seekBarValue);
		// A max of 254 gives 255 positions, which become levels 1 to 255 after the +1 offset.
		this.seekBar.setMax(255 - 1);
		this.seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
		return layout;
	}

	/** Previews the level on the window; -1 restores the default brightness. */
	final void applyBrightness(final int level) {
		final Activity activity;
		activity = (Activity) getContext();
		final WindowManager.LayoutParams layoutParams;
		layoutParams = activity.getWindow().getAttributes();
		if (level != -1) {
			final int percentage;
			// Level 128 gives 128/255 ≈ 0.502, shown as 50%; above 20 the label is floored to tens
			// (57% shows as 50%), while 20% and below show exactly.
			percentage = Math.round((level / 255f) * 100);
			this.valueText.setText(String.format("%d%%",
					percentage > 20 ? (percentage / 10 * 10) : percentage));
			// screenBrightness takes a fraction from 0 to 1, so level 255 means full brightness.
			layoutParams.screenBrightness = level / 255f;
		} else {
			layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		}
		activity.getWindow().setAttributes(layoutParams);
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Clears the preview override on every close, OK or cancel, so the window goes back to its
		// default brightness.
		applyBrightness(-1);
		if (positiveResult) {
			this.brightness = this.seekBar.getProgress() + 1;
		}
		// Also runs on cancel, persisting the unchanged earlier level if the change listener
		// accepts it.
		if (callChangeListener(this.brightness)) {
			persistString(String.valueOf(this.brightness));
		}
	}

	@Override
	protected Object onGetDefaultValue(final TypedArray a, final int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		if (restoreValue) {
			if (defaultValue == null) {
				// Without a default, an unset preference falls back to 50; Integer.valueOf throws
				// NumberFormatException on a stored value that is not numeric.
				this.brightness = Integer.valueOf(getPersistedString("50"));
			} else {
				this.brightness = Integer.valueOf(getPersistedString(String.valueOf(defaultValue)));
			}
		} else {
			this.brightness = Integer.valueOf(String.valueOf(defaultValue));
		}
	}

	@Override
	public String toString() {
		// Zero gives an empty summary; level 255 gives "100%".
		return this.brightness != 0 ? String.format("%d%%", Math.round((this.brightness / 255f) * 100)) : "";
	}

	public BrightnessPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
