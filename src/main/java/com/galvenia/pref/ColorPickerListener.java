package com.galvenia.pref;

/**
 * This interface wraps the possible callback events of our ColorPicker.
 */
public interface ColorPickerListener {

	/**
	 * Receives the picked color as a color int.
	 */
	void onColorChanged(ColorPickerDialog dialog, int color);

	/**
	 * Receives closes that deliver no color.
	 */
	void onDismissed(ColorPickerDialog dialog);

}
