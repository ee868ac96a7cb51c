package com.galvenia.ui;

import android.content.res.Resources;

/**
 * Density conversions from the system display metrics, for callers without a Context.
 */
public final class DensityUtil {
	/** Converts dp to pixels: 4 dp at density 2 gives 8 px */
	public static float dpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}
}
