/*
 * Enumerates three styles, None, Triangle and Underline, with integer codes 0 to 2.
 */
package com.galvenia.pageindicator;

public enum IndicatorStyle {
	None(0),
	Triangle(1),
		Underline(2);

		public final int value;

	IndicatorStyle(final int value) {
		this.value = value;
	}
}
