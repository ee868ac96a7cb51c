/*
 * Runnable that MainActivity.onCreate posts with a two-second delay to fill the activity's appInfo
 * field.
 */
package com.galvenia.dockclockplus;

import android.content.Context;

import com.galvenia.dockclockplus.core.Utilities;

class AppInfoLoader implements Runnable {
	final Context context;
	final MainActivity activity;

	AppInfoLoader(MainActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		// Skipped once the activity is already finishing.
		if (!activity.isFinishing())
			activity.appInfo = Utilities.createIabHelper(context);
	}
}
