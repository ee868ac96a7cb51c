/*
 * Enumerates two positions, Bottom and Top, with integer codes 0 and 1.
 */
package com.galvenia.pageindicator;

public enum IndicatorPosition {
	Bottom(0),
	Top(1);
	public final int value;

	IndicatorPosition(final int val) {
		this.value = val;
	}
}
