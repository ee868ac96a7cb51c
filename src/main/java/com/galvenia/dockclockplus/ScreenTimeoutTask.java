/*
 * Fires when the delay set by startScreenTimeout elapses, scrolling the pager back to the home
 * page with animation.
 */
package com.galvenia.dockclockplus;

class ScreenTimeoutTask implements Runnable {
	final MainActivity activity;
	
	ScreenTimeoutTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.cancelScreenTimeout();
		activity.pager.setCurrentItem(activity.homePage, true);
	}
}
