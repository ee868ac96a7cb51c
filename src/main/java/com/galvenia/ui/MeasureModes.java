package com.galvenia.ui;

import android.view.View.MeasureSpec;

/**
 * Names of the measure spec modes, for debug logging.
 */
public final class MeasureModes {
	public static String describe(int mode) {
		switch (mode) {
			case MeasureSpec.EXACTLY:
				return "EXACTLY";
			case MeasureSpec.AT_MOST:
				return "AT_MOST";
			default:
				return "UNSPECIFIED";
		}
	}
}
