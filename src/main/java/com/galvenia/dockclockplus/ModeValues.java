/*
 * String constants that preference values are compared against, such as the activate_mode setting
 * that DockReceiver reads with dockMode as default.
 */
package com.galvenia.dockclockplus;

public class ModeValues {
	// String values used by preferences.
	public static String dockMode = "dock",
			dockAltMode = "dock_alt",
			powerMode = "power",
			anyMode = "any",
			manualMode = "manual",
			nightOnlyMode = "night_only",
			anytimeMode = "anytime",
			dayOnlyMode = "day_only",
			digitalStyle = "digital",
			analogStyle = "analog",
			autoMode = "auto",
			portraitMode = "portrait",
			landscapeMode = "landscape";
}
