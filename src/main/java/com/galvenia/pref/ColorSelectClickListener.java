/*
 * On a dialog button click, reads the picker's current color from getColor and passes it to the
 * listener's onColorChanged; nothing happens without a listener.
 */
package com.galvenia.pref;

import android.content.DialogInterface;

class ColorSelectClickListener implements DialogInterface.OnClickListener {

	final ColorPickerDialog picker;

	ColorSelectClickListener(ColorPickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (picker.listener != null) {
			picker.listener.onColorChanged(picker, picker.getColor());
		}
	}

}
