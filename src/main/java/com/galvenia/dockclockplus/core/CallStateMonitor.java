package com.galvenia.dockclockplus.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

/**
 * Follows the phone state broadcasts. A ring that goes back to idle without the call being
 * answered is a missed call, reported with the local ACTION_UPDATE_MISSED_CALLS broadcast.
 */
public class CallStateMonitor {
	private final Context context;
	private String state = TelephonyManager.EXTRA_STATE_IDLE;

	public CallStateMonitor(Context context) {
		this.context = context;
	}

	/**
	 * Takes TelephonyManager's EXTRA_STATE value: EXTRA_STATE_RINGING, _OFFHOOK or _IDLE.
	 */
	public void setCallState(String newState) {
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(newState) && TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent("com.galvenia.dockclockplus.mainactivity.ACTION_UPDATE_MISSED_CALLS"));
		}

		state = newState;
	}

	/**
	 * Asks the phone, since the broadcasts are not received while the activity is paused. Ringing
	 * counts as in a call, as does an answered call.
	 */
	public boolean isInCall() {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}
}
