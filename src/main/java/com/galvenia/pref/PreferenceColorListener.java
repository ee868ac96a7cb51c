package com.galvenia.pref;

/*
 * Internal color change listener. Responsible for updating the value when it receives the new 
 * color.
 */
class PreferenceColorListener implements ColorPickerListener {

	final ColorPickerPreference preference;

	PreferenceColorListener(ColorPickerPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onDismissed(ColorPickerDialog dialog) {
	}

	@Override
	public void onColorChanged(ColorPickerDialog dialog, int color) {
		// The preference's change listener can veto the color; then the value and the persisted
		// string stay as they were.
		if (preference.callChangeListener(color)) {
			preference.value = color;
			preference.persistString(ColorPickerPreference.colorToString(color));
			preference.notifyChanged();
		}
	}

}
