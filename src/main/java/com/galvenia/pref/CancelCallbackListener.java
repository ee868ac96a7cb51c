/*
 * Forwards a cancel of the dialog to the picker's listener as onDismissed, and does nothing when
 * no listener is set.
 */
package com.galvenia.pref;

import android.content.DialogInterface;

class CancelCallbackListener implements DialogInterface.OnCancelListener {

	final ColorPickerDialog picker;

	CancelCallbackListener(ColorPickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (picker.listener != null) {
			picker.listener.onDismissed(picker);
		}
	}

}
