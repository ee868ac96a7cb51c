/*
 * Launches MainActivity with two world clock cities saved under keys 0 and 2. It checks that the
 * world clock page shows each city's name, its zone's date line and a drawn clock, with the status
 * line gone, and that a time-tick broadcast rewrites a cleared date. Expected dates are read per
 * zone before launch. assertToday also accepts the value computed at check time, so a half-day
 * boundary crossed mid-test does not fail it.
 */
package com.galvenia.dockclockplus.worldclock;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galvenia.dockclockplus.MainActivity;
import com.galvenia.dockclockplus.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The world clock page of the launched app. */
@RunWith(RobolectricTestRunner.class)
public class WorldClockFragmentTest {

	private static String today(String zone) {
		// Formats AM/PM, short weekday and day of month in the default locale, for example "PM,
		// Tue, 14" in English.
		SimpleDateFormat format = new SimpleDateFormat("aa, EEE, d", Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone(zone));
		return format.format(new Date());
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	/** The item's date line is its zone's now, or the one read before should noon or midnight have passed there since. */
	private static void assertToday(String before, String zone, View item) {
		String shown = text(item, R.id.date);
		assertTrue(shown, shown.equals(before) || shown.equals(today(zone)));
	}

	/** The item's clock is drawn: shown, with a size. */
	private static void assertClockDrawn(View item) {
		View clock = item.findViewById(R.id.clock);
		assertTrue(clock.getWidth() + "x" + clock.getHeight(), clock.isShown() && clock.getWidth() > 0 && clock.getHeight() > 0);
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void showsEachChosenCityWithItsZonesDateAndTicksUpdateIt() {
		// Read before launch, so they are the "before" values assertToday may fall back on.
		String tokyoDay = today("Asia/Tokyo"), honoluluDay = today("Pacific/Honolulu");
		Application app = RuntimeEnvironment.getApplication();
		// Skips the welcome, turns off the clock's weather line and the weather page, and sets
		// cities only at keys 0 and 2.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shown_welcome", true)
				.putBoolean("clock_info_weather", false).putBoolean("weather_page_enabled", false)
				.putString("worldclock_location_0", "Tokyo|Japan|Asia/Tokyo")
				.putString("worldclock_location_2", "Honolulu|United States|Pacific/Honolulu").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
				.setClassName("com.galvenia.dockclockplus", MainActivity.class.getName())).setup().get();
		// the pager fades in
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		WorldClockFragment page = null;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (fragment instanceof WorldClockFragment) page = (WorldClockFragment) fragment;

		// The city under key 0 is found under tag 1 and the one under key 2 under tag 2.
		View tokyo = page.childManager.findFragmentByTag("WorldClockItemFragment1").getView();
		View honolulu = page.childManager.findFragmentByTag("WorldClockItemFragment2").getView();
		assertEquals("Tokyo", text(tokyo, R.id.location));
		assertToday(tokyoDay, "Asia/Tokyo", tokyo);
		assertEquals("Honolulu", text(honolulu, R.id.location));
		assertToday(honoluluDay, "Pacific/Honolulu", honolulu);
		assertClockDrawn(tokyo);
		assertClockDrawn(honolulu);
		assertEquals(View.GONE, page.getView().findViewById(R.id.status).getVisibility());

		((TextView) tokyo.findViewById(R.id.date)).setText("");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// The broadcast is handled when the main looper runs.
		ShadowLooper.idleMainLooper();
		assertToday(tokyoDay, "Asia/Tokyo", tokyo);
	}
}
