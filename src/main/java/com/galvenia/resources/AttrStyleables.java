package com.galvenia.resources;

/**
 * Styleable arrays, built from the attribute IDs in {@link Attributes}.
 *
 */
public final class AttrStyleables {

	/**
	 * Each array is sorted by ID, as obtainStyledAttributes expects, so an index names the
	 * attribute at that place: ClockView[0] is debug, OrbitLayout[1] is orbitSize.
	 */
	public static final int[] ClockView = { Attributes.debug, Attributes.sizeAdjust,
			Attributes.timeAdjustMins, Attributes.typeface, Attributes.color, Attributes.time24hrs,
			Attributes.hideAmPm, Attributes.blinkSeparator, Attributes.analogClock };
	public static final int[] OrbitLayout = { Attributes.debug, Attributes.orbitSize,
			Attributes.orbitDuration, Attributes.orbitUpdateFrequency, Attributes.orbitPadding };
	public static final int[] ImageListPreference = { Attributes.entryImages, Attributes.lineHeight };
	public static final int[] AppListPreference = { Attributes.defaultValue };
	public static final int[] UnderlinePageIndicator = { android.R.attr.background,
			Attributes.selectedColor, Attributes.fades, Attributes.fadeDelay, Attributes.fadeLength };

}
