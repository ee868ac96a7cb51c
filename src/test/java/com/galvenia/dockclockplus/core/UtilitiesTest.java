/*
 * Checks the night-period test and the activation-time rule against the real current minute. It
 * writes a night period relative to now and reads the result within that same minute.
 */
package com.galvenia.dockclockplus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galvenia.f.TimeUtils;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Night period from now + fromMins to now + toMins, asked until the minute holds still. */
	private boolean night(int fromMins, int toMins) {
		// Retried when the minute changed between reading now and the check, since the written
		// period would then be one minute off.
		while (true) {
			int now = TimeUtils.minutesOfDay(new Date());
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("screen_night_period", at(now + fromMins) + "-" + at(now + toMins)).commit();
			boolean result = Utilities.isNightPeriod(context);
			if (now == TimeUtils.minutesOfDay(new Date())) return result;
		}
	}

	private static String at(int mins) {
		// Adding 1440 wraps a negative value once, so -30 becomes 1410, formatted as 23:30; values
		// below -1440 stay negative.
		mins = (mins + 1440) % 1440;
		return String.format("%02d:%02d", mins / 60, mins % 60);
	}

	@Test
	public void nightPeriodWrapsMidnightAndEndsBeforeItsEnd() {
		assertTrue(night(-60, 60));
		assertTrue(night(0, -1));      // start after end: all day but the last minute
		assertFalse(night(60, -60));   // start after end: not the two hours around now
		assertFalse(night(-60, 0));    // the end minute is outside
	}

	@Test
	public void activationTimeRule() {
		// Each row holds the mode, then the expected answer inside the night, then the expected
		// answer outside it.
		String[][] cases = { { "anytime", "true", "true" }, { "night_only", "true", "false" }, { "day_only", "false", "true" } };
		for (String[] c : cases) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("activate_time", c[0]).commit();
			// Used only to set the period: -60 to 60 puts now inside, and 60 to 120 leaves it
			// outside.
			night(-60, 60);
			assertEquals(c[0], Boolean.valueOf(c[1]), Utilities.shouldActivate(context));
			night(60, 120);
			assertEquals(c[0], Boolean.valueOf(c[2]), Utilities.shouldActivate(context));
		}
	}
}
