package com.galvenia.pageindicator;

/**
 * A {@link Runnable} that lowers the indicator's alpha step by step until it
 * is fully faded out.
 */
class FadeRunnable implements Runnable {

	final UnderlinePageIndicator indicator;

	FadeRunnable(
			final UnderlinePageIndicator underlinePageIndicator) {
		this.indicator = underlinePageIndicator;
	}

	@Override
	public void run() {
		if (this.indicator.fades) {
			final int alpha;
			// Clamped at 0. For example, alpha 20 minus fadeBy 51 gives 0, not -31.
			alpha = Math.max(this.indicator.paint.getAlpha() - this.indicator.fadeBy, 0);
			this.indicator.paint.setAlpha(alpha);
			this.indicator.invalidate();
			// Reposts itself every 30 ms until the alpha reaches 0.
			if (alpha > 0) {
				this.indicator.postDelayed(this, 30);
			}
		}
	}
}
