/*
 * Closes the main activity when its power source or dock goes away; MainActivity registers it on
 * resume for power-disconnect and dock events.
 */
package com.galvenia.dockclockplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DockReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	DockReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String activationMode = activity.prefs.getString("activate_mode", ModeValues.dockMode);
		String action = intent.getAction();
		// Defaults to -1 when the extra is absent, which never equals EXTRA_DOCK_STATE_UNDOCKED,
		// so intents without it never take the undock branch.
		int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);

		if (activationMode.equals(ModeValues.powerMode) && action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
			activity.finish();
		} else if (state == Intent.EXTRA_DOCK_STATE_UNDOCKED && (activity.launchMode == LaunchModes.DOCK || activity.launchMode == LaunchModes.ANY)) {
			// Close on undocking, only for the matching launch modes.
			activity.finish();
		}
	}
}
