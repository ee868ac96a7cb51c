/*
 * Walks the settings headers and the custom preferences by clicking rows and dialog buttons as a
 * user would, then reads back stored preferences, summaries and side effects. openScreen builds a
 * fresh SettingsActivity on every call, so each screen starts from the stored preferences. click,
 * pick and ok drive the fragment's list and the latest dialog, idling the main looper after each
 * step. The weather test points the location search at a local stub HTTP server and runs async
 * tasks inline.
 */
package com.galvenia.dockclockplus.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.launch.LaunchReceiver;
import com.galvenia.dockclockplus.launch.ScreenSaverService;
import com.galvenia.resources.ViewIds;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import weatherservice.WeatherServer;

/** The settings screens from their headers, and the custom preferences on them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Ordered as the headers: index i holds a key found on screen i, and the header after the last
	 * opens About.
	 */
	private static final String[] SCREEN_KEYS = { "activate_mode", "clock_theme", "screen_brightness",
			"weather_location_0", "worldclock_location_0", "cctv_list" };

	private SettingsActivity settings;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks header n of the settings list: a screen opens in place, About as an activity. */
	private PreferenceFragment openScreen(int n) {
		// A new activity on each call replaces the field, so prefs() reads through the latest one.
		settings = Robolectric.setupActivity(SettingsActivity.class);
		settings.getListView().performItemClick(null, n, n);
		idle();
		// The About header starts an activity and adds no fragment, so null stands for it.
		return settings.getFragmentManager().getFragments().isEmpty() ? null
				: (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
	}

	/** Clicks the preference's row and returns the dialog it opens. */
	private static AlertDialog click(PreferenceFragment fragment, String key) {
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		Preference preference = fragment.findPreference(key);
		// Rows are matched by identity; if the preference has no row, nothing is clicked and
		// whatever dialog was shown last is returned.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void pick(AlertDialog dialog, int position) {
		ListView list = dialog.getListView();
		// The row view is built from the adapter, so the click carries a real view for that
		// position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only a down event at x, y is sent; no move or up event follows.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(settings);
	}

	@Test
	public void everyScreenOpensFromItsHeaderWithItsPreferences() {
		for (int i = 0; i < SCREEN_KEYS.length; i++) {
			PreferenceFragment screen = openScreen(i);
			assertNotNull(SCREEN_KEYS[i], screen.findPreference(SCREEN_KEYS[i]));
			if (i == 2) {
				// The defaults the code reads, shown by the custom preferences' summaries.
				assertEquals("22:00 to 07:00", screen.findPreference("screen_night_period").getSummary());
				assertEquals("Day: Default, Night: 5%", screen.findPreference("screen_brightness").getSummary());
			}
		}
		// These defaults are present once the screens have been opened.
		assertEquals("7", prefs().getString("calendar_days", null));
		assertEquals("mbar", prefs().getString("weather_units_pressure", null));
		// Index 6 is About, which returns no fragment and starts AboutActivity.
		assertNull(openScreen(SCREEN_KEYS.length));
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
	}

	@Test
	public void activationModeAndScreenSaverReachTheApp() {
		PreferenceFragment general = openScreen(0);
		PackageManager pm = settings.getPackageManager();
		ComponentName receiver = new ComponentName(settings, LaunchReceiver.class);
		Preference mode = general.findPreference("activate_mode");
		assertEquals("When docked", mode.getSummary());
		assertTrue(general.findPreference("activate_car_dock").isEnabled());

		// Position 2 is the charger option, stored as power. It enables the LaunchReceiver
		// component and disables the car dock choice.
		pick(click(general, "activate_mode"), 2);
		assertEquals("power", prefs().getString("activate_mode", null));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
		assertEquals("When the charger is connected", mode.getSummary());
		assertFalse(general.findPreference("activate_car_dock").isEnabled());

		pick(click(general, "activate_mode"), 3);
		// Position 3 disables the receiver again.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));

		// Clicking the checkbox turns it on and starts ScreenSaverService.
		click(general, "activate_screen_saver");
		assertTrue(prefs().getBoolean("activate_screen_saver", false));
		Intent service = shadowOf(settings.getApplication()).getNextStartedService();
		assertEquals(ScreenSaverService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void typedWeatherLocationIsSearchedAndSaved() throws Exception {
		// The stub server listens on a free loopback port and answers from the places file; the
		// weather.service property points the search at it.
		HttpServer server = WeatherServer.start(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), Paths.get("stubs/weatherservice/places.txt"));
		System.setProperty("weather.service", "http://127.0.0.1:" + server.getAddress().getPort());
		// Async tasks run inline on the calling thread, so the search result is saved before OK's
		// click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			PreferenceFragment weather = openScreen(3);
			// The dialog opens first, and the text is typed into the preference's edit text while
			// the dialog is shown.
			AlertDialog dialog = click(weather, "weather_location_1");
			((EditTextPreference) weather.findPreference("weather_location_1")).getEditText().setText("springfield, missouri");
			ok(dialog);
			// The search result's ID is stored, and its full name becomes the summary.
			assertEquals("2514078", prefs().getString("weather_location_1_id", null));
			assertEquals("Springfield, Missouri, United States", weather.findPreference("weather_location_1").getSummary());
		} finally {
			// The server is stopped and the property cleared even when an assertion fails.
			server.stop(0);
			System.clearProperty("weather.service");
		}
	}

	@Test
	public void colourPickerTakesTheTouchedColour() {
		PreferenceFragment clock = openScreen(1);
		AlertDialog dialog = click(clock, "color_primary");
		View hue = dialog.findViewById(ViewIds.colorpicker_viewHue);
		View box = dialog.findViewById(ViewIds.colorpicker_viewSatBri);
		assertTrue(hue.getMeasuredHeight() > 0);
		// Touches the hue strip at x 1, halfway down, then the saturation-brightness box at its
		// right edge and top.
		touch(hue, 1, hue.getMeasuredHeight() / 2f);
		touch(box, box.getMeasuredWidth(), 0);
		ok(dialog);
		// Stored as ARGB hex: alpha ff, red 00, green ff, blue ff.
		assertEquals("#ff00ffff", prefs().getString("color_primary", null));
	}

	@Test
	public void imageAndAppListsPersistTheChoice() {
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.alarm";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		app.applicationInfo.uid = 10123;
		app.applicationInfo.nonLocalizedLabel = "Alarm";
		// A package labelled Alarm is installed so the app list has an entry to pick.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		PreferenceFragment clock = openScreen(1);

		AlertDialog themes = click(clock, "clock_theme");
		View row = themes.getListView().getAdapter().getView(2, null, themes.getListView());
		// Each theme row carries a preview image.
		assertNotNull(((ImageView) row.findViewById(ViewIds.image)).getDrawable());
		pick(themes, 2);
		// Picking position 2 stores theme 3.
		assertEquals("3", prefs().getString("clock_theme", null));

		AlertDialog apps = click(clock, "clock_alarm_app");
		ListAdapter adapter = apps.getListView().getAdapter();
		// Row 0 is the system clock, and the installed app is found by its label further down.
		assertEquals("System clock", adapter.getItem(0).toString());
		int alarm = 1;
		while (!adapter.getItem(alarm).toString().equals("Alarm")) {
			alarm++;
		}
		pick(apps, alarm);
		assertEquals("com.example.alarm", prefs().getString("clock_alarm_app", null));
		// The package name is stored and its label becomes the summary.
		assertEquals("Alarm", clock.findPreference("clock_alarm_app").getSummary());
	}

	@Test
	public void nightPeriodAndBrightnessDialogsPersist() {
		PreferenceFragment screen = openScreen(2);
		AlertDialog period = click(screen, "screen_night_period");
		TimePicker start = (TimePicker) period.findViewById(ViewIds.timePicker1);
		TimePicker end = (TimePicker) period.findViewById(ViewIds.timePicker2);
		start.setHour(23);
		start.setMinute(15);
		end.setHour(6);
		end.setMinute(45);
		ok(period);
		// Start and end are stored as HH:mm joined by a hyphen, and the summary joins them with
		// "to".
		assertEquals("23:15-06:45", prefs().getString("screen_night_period", null));
		assertEquals("23:15 to 06:45", screen.findPreference("screen_night_period").getSummary());
		pick(click(screen, "additional_dimming"), 2);
		assertEquals("30%", screen.findPreference("additional_dimming").getSummary());

		AlertDialog brightness = click(screen, "screen_brightness");
		// After toggle 1, two D-pad right presses bring the day value to 10 percent, which is
		// previewed at once as window brightness 0.1.
		brightness.findViewById(R.id.toggleButton1).performClick();
		SeekBar day = (SeekBar) brightness.findViewById(R.id.seekBar1);
		day.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		day.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(0.1f, screen.getActivity().getWindow().getAttributes().screenBrightness, 0.001f);
		// After toggle 2, night stays at its default, saved as -1.
		brightness.findViewById(R.id.toggleButton2).performClick();
		ok(brightness);
		assertEquals("10,-1", prefs().getString("screen_brightness", null));
		assertEquals("Day: 10%, Night: Default", screen.findPreference("screen_brightness").getSummary());
		// After OK the preview is undone; -1 hands brightness back to the system.
		assertEquals(-1f, screen.getActivity().getWindow().getAttributes().screenBrightness, 0.001f);

		// A change that is cancelled is not kept for the next OK.
		brightness = click(screen, "screen_brightness");
		((SeekBar) brightness.findViewById(R.id.seekBar1)).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Cancel drops the third key press.
		brightness.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Opening the dialog again and pressing OK at once saves the stored values, not the
		// cancelled one.
		ok(click(screen, "screen_brightness"));
		assertEquals("10,-1", prefs().getString("screen_brightness", null));
	}
}
