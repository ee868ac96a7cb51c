/*
 * Click handler for the settings button, opening SettingsActivity, whose result MainActivity
 * handles under request code 100.
 */
package com.galvenia.dockclockplus;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final MainActivity activity;

	SettingsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openSettings();
	}
}
