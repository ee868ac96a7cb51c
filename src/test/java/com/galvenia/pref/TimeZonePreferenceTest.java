/*
 * Hosts the world clock preference screen in a plain activity and opens the city picker for
 * worldclock_location_0 by clicking the list's first row. It filters by typed text, picks the
 * single match and checks the saved value and summary, then reopens the picker and presses the
 * negative button to remove the city. The main looper is idled after each step so posted work runs
 * before checks.
 */
package com.galvenia.pref;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvenia.dockclockplus.R;
import com.galvenia.f.CityTimeZone;
import com.galvenia.resources.ViewIds;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The city picker preference. */
@RunWith(RobolectricTestRunner.class)
public class TimeZonePreferenceTest {

	/** The world clock settings screen. */
	public static class Screen extends PreferenceFragment {
		/**
		 * Set in onCreate and read by the test to check the summary.
		 */
		TimeZonePreference preference;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_worldclock);
			// The cast throws if the XML declares another type under this key.
			preference = (TimeZonePreference) findPreference("worldclock_location_0");
		}
	}

	private static AlertDialog open(Screen screen) {
		ListView list = (ListView) screen.getView().findViewById(android.R.id.list);
		// Position 0 must be the city preference's row.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void typePickAndRemoveACity() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Screen screen = new Screen();
		// commitNow adds the fragment right away, and the idle that follows lets its view finish
		// so getView works in open.
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = open(screen);
		ListView results = (ListView) dialog.findViewById(ViewIds.resultsList);
		int all = results.getCount();
		// The unfiltered count is the baseline the wait loop below watches for a change.
		assertTrue(all > 200);
		((EditText) dialog.findViewById(ViewIds.cityText)).setText(" LOND");
		long end = System.currentTimeMillis() + 5000;
		// Filtering finishes later, so this waits until the count changes or 5 s pass.
		while (results.getCount() == all && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, results.getCount());
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("London, United Kingdom", ((TextView) row.findViewById(ViewIds.text1)).getText().toString());
		boolean summer = TimeZone.getTimeZone("Europe/London").inDaylightTime(new java.util.Date());
		// The offset depends on whether London is on summer time today: +01:00 in summer, +00:00
		// otherwise.
		assertEquals(summer ? "UTC+01:00" : "UTC+00:00", ((TextView) row.findViewById(ViewIds.text2)).getText().toString());

		results.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String saved = prefs.getString("worldclock_location_0", null);
		// The saved string is parsed back through CityTimeZone to read its name and zone id.
		assertEquals("London, United Kingdom", new CityTimeZone(saved).getLocation());
		assertEquals("Europe/London", new CityTimeZone(saved).getTimeZone().getID());
		assertEquals("London, United Kingdom", screen.preference.getSummary().toString());

		// The negative button must remove the key and empty the summary.
		open(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.contains("worldclock_location_0"));
		assertEquals("", screen.preference.getSummary().toString());
	}
}
