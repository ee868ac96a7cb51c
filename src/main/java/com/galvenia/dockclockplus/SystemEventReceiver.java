package com.galvenia.dockclockplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.galvenia.dockclockplus.core.Utilities;

class SystemEventReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	SystemEventReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
		}

		// Force calendar page update on a new minute/day/timezone. The weather is
		// updated only if the user has enabled it.
		if (action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			// Time ticks arrive every minute, so refreshPages, including the night period check, runs at
			// least that often while resumed. The action string is passed on as the update extra.
			MainActivity.dispatchRefreshPages(activity, action);
		} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			// Charging or not?
			int chargingValue = activity.clockHelper.onBatteryChanged(intent.getExtras());

			// A negative value means there is nothing to report; zero means not charging and
			// positive means charging.
			if (chargingValue >= 0)
				activity.screenController.setCharging(chargingValue > 0);
		} else if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
			activity.clockHelper.fetchSmsCount(true);
		} else if (action.equals("com.android.mail.action.update_notification")) {
			activity.clockHelper.fetchGmailCount();
		} else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) && intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
			// Notify call state monitor of state change.
			activity.callStateMonitor.setCallState(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
		} else {
			// Log the extras of any other broadcast.
			if (intent.getExtras() != null)
				Utilities.logExtras("com.galvenia.dockclockplus.mainactivity", intent.getExtras());
		}
	}
}
