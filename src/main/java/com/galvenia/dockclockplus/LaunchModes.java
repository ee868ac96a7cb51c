package com.galvenia.dockclockplus;

/**
 * How MainActivity was started, passed in the EXTRA_LAUNCH_MODE extra. NONE, the extra's default,
 * means the activity should not run.
 */
public class LaunchModes {
	public static final int NONE = 0,
			HOME = 1,
			DOCK = 2,
			DOCK_ALT = 3,
			POWER = 4,
			ANY = 5;
}
