/*
 * Reports a click on any dialog button to the picker's listener as onDismissed, ignoring which
 * button it was; skipped when the listener is null.
 */
package com.galvenia.pref;

import android.content.DialogInterface;

class ClickCallbackListener implements DialogInterface.OnClickListener {

	final ColorPickerDialog picker;

	ClickCallbackListener(ColorPickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (picker.listener != null) {
			picker.listener.onDismissed(picker);
		}

	}

}
