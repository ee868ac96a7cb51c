/*
 * When run, posts the indicator's fade runnable to its message queue, but only while the
 * indicator's fades flag is set.
 */
package com.galvenia.pageindicator;

class RedrawRunnable implements Runnable {

	final UnderlinePageIndicator indicator;

	RedrawRunnable(
			final UnderlinePageIndicator underlinePageIndicator) {
		this.indicator = underlinePageIndicator;
	}

	@Override
	public void run() {
		if (this.indicator.fades) {
			this.indicator.post(this.indicator.fadeRunnable);
		}
	}
}
