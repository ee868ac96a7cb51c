/*
 * Posted by MainActivity.showPager 750 ms after the first animated show, fading the pager view in
 * through ScreenController.fadeIn.
 */
package com.galvenia.dockclockplus;

import com.galvenia.dockclockplus.core.ScreenController;

class PagerFadeTask implements Runnable {
	final MainActivity activity;

	PagerFadeTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ScreenController.fadeIn(activity.findViewById(R.id.pager), 2000, false);
	}
}
