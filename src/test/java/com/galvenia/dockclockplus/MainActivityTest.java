/*
 * Starts the real MainActivity through Robolectric the way the launcher, a power or dock event, or
 * the screen-off service would, and checks the pages, keys, brightness, dialogs, launch and quit
 * rules and ringer changes that follow. Each test writes its settings into the default shared
 * preferences before start, since the activity reads them when it comes up, and setUp marks the
 * welcome as seen so only the welcome test gets the dialog. Time is moved only by idling the main
 * looper, so delays such as the 750 ms fade-in, the 5 s page timeout and the 250 ms screen-saver
 * wait are checked to the millisecond.
 */
package com.galvenia.dockclockplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.galvenia.dockclockplus.clock.ClockFragment;
import com.galvenia.dockclockplus.core.ButtonlightService;
import com.galvenia.dockclockplus.launch.LaunchHelper;
import com.galvenia.dockclockplus.launch.LaunchReceiver;
import com.galvenia.dockclockplus.launch.ScreenSaverService;
import com.galvenia.dockclockplus.settings.SettingsActivity;
import com.galvenia.dockclockplus.weather.WeatherPage;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The pager activity's work through the real MainActivity, started as the launcher, a dock or a receiver would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Key of the launch-mode extra; tests read it from intents the app starts to tell power
	 * launches from others.
	 */
	private static final String EXTRA_LAUNCH_MODE = "com.galvenia.dockclockplus.mainactivity.EXTRA_LAUNCH_MODE";
	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("shown_welcome", true).commit();
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.galvenia.dockclockplus", MainActivity.class.getName());
	}

	/**
	 * setup runs create, start and resume; the extra idle then runs work the activity posted while
	 * starting.
	 */
	private static ActivityController<MainActivity> start(Intent intent) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** Night period from an hour ago to two hours on (so an hour edge mid-test stays inside), or later today. */
	private void setNight(boolean now) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Example at 10:xx: now gives from 9 and "09:00-12:00", which started an hour ago; later
		// gives from 13 and "13:00-16:00". At 23:xx now gives "22:00-01:00", crossing midnight.
		int from = now ? (hour + 23) % 24 : (hour + 3) % 24;
		prefs.edit().putString("screen_night_period", String.format("%02d:00-%02d:00", from, (from + 3) % 24)).commit();
	}

	/** Ends the pager's scroll as drawing frames would (the last step, then the end), so it reports idle. */
	private static void settle(MainActivity activity) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Two calls because the first moves the scroller to its last step and the second finishes
		// it, after which the pager reports idle.
		activity.pager.computeScroll();
		activity.pager.computeScroll();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void updateRunsEveryMigrationStepSinceTheLastVersion() {
		// Pretends the installed build is 28 while the stored last version is 22, so app.onCreate
		// has every step from 22 to 28 to run.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 28;
		prefs.edit().putInt("last_version_code", 22).putBoolean("screen_hide_navigation_bar", false).commit();
		app.onCreate();

		// The expected false under a default of true is the stored screen_hide_navigation_bar
		// value turning up under screen_softkey_off.
		assertEquals(false, prefs.getBoolean("screen_softkey_off", true));
		assertEquals(28, prefs.getInt("last_version_code", 0));
	}

	@Test
	public void launcherOpensClockPageAmongEnabledPages() {
		// Order names two pages and turns the calendar off, yet three pages are expected, with the
		// clock at index 1 behind the weather page.
		prefs.edit().putString("pages_order", "weather_page|clock_page").putBoolean("calendar_page_enabled", false).commit();
		MainActivity activity = start(launcher()).get();

		assertEquals(LaunchModes.HOME, activity.launchMode);
		assertEquals(3, activity.pagerAdapter.getCount());
		assertEquals(1, activity.homePage);
		assertEquals(1, activity.pager.getCurrentItem());
		assertTrue(activity.pagerAdapter.getItem(1) instanceof ClockFragment);
		assertTrue(activity.pagerAdapter.getItem(0) instanceof WeatherPage);
		assertTrue(activity.pagerAdapter.getItem(1).isResumed());
		// The pager is hidden at start and expected to be shown after 750 ms.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pager).getVisibility());
		ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());

		// Back from settings with another clock theme and the weather page off.
		Fragment clock = activity.pagerAdapter.getItem(1);
		activity.findViewById(R.id.button_settings).performClick();
		prefs.edit().putString("clock_theme", "2").putBoolean("weather_page_enabled", false).commit();
		// Returns RESULT_OK for the settings activity that the click started, as a user coming
		// back from settings would.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		// With weather off the clock moves to index 0, and a new fragment carrying theme 2
		// replaces the old one rather than reusing it.
		assertEquals(2, activity.pagerAdapter.getCount());
		assertEquals(0, activity.pager.getCurrentItem());
		assertTrue(activity.pagerAdapter.getItem(0) != clock);
		assertEquals(2, ((ClockFragment) activity.pagerAdapter.getItem(0)).getTheme());
		assertTrue(activity.pagerAdapter.getItem(0).isResumed());
	}

	@Test
	public void keysMovePagesWithoutWrapAndTimeoutReturnsHome() {
		// Five seconds of page timeout, used at the end to bring the pager back to page 0.
		prefs.edit().putString("screen_timeout", "5").commit();
		MainActivity activity = start(launcher()).get();
		int last = activity.pagerAdapter.getCount() - 1;

		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		assertEquals(0, activity.pager.getCurrentItem());
		// button_0 is expected only on page 0 and gone on the next page.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_0).getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		assertEquals(View.GONE, activity.findViewById(R.id.button_0).getVisibility());
		// One press more than needed to reach the last page: each press is still handled, and the
		// last press leaves the pager on the last page instead of wrapping to the first.
		for (int i = 0; i < last + 1; i++)
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_RIGHT_BRACKET, null));
		assertEquals(last, activity.pager.getCurrentItem());
		activity.onKeyDown(KeyEvent.KEYCODE_LEFT_BRACKET, null);
		// After stepping back one page, DPAD_RIGHT returns to the last page and, like the bracket
		// key, does not wrap.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		assertEquals(last, activity.pager.getCurrentItem());

		// The pager must report idle before the timeout runs; without settle the 5 s wait would
		// leave it on the last page.
		settle(activity);
		assertEquals(last, activity.pager.getCurrentItem());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(0, activity.pager.getCurrentItem());

		activity.findViewById(R.id.button_settings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Menu is handled on key up and opens settings like the settings button.
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, null);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nightDimsAndDragBrightensAndAutoQuitsWhenNightEnds() {
		setNight(true);
		// "-1,5" pairs day and night brightness; night is on now, so 0.05 is expected, while a
		// drag shows -1, the window's default-brightness value.
		prefs.edit().putString("pages_order", "weather_page|clock_page").putString("screen_brightness", "-1,5").putString("additional_dimming", "30")
				.putBoolean("activate_auto_quit", true).putBoolean("screen_buttonlight_control", true).commit();
		MainActivity activity = start(launcher()).get();

		assertEquals(0.05f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dimming).getVisibility());
		// With button-light control on, ButtonlightService is expected to be the first started
		// service.
		assertEquals(ButtonlightService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		long t = SystemClock.uptimeMillis();
		// Down at x 300 and a move to x 200 is a 100-pixel drag to the left, enough to start a
		// page drag and lift the dimming.
		activity.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		activity.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
		assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(View.GONE, activity.findViewById(R.id.dimming).getVisibility());
		// Let go where it began, the clock page (the second) settles back and dims again.
		activity.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 100, 0));
		settle(activity);
		assertEquals(1, activity.pager.getCurrentItem());
		// Six seconds after the pager settles back on the clock page, the night brightness of 0.05
		// is expected again.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(0.05f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

		// The night period now lies later today, so the next tick finds night over and, with auto
		// quit on, finishes the activity.
		setNight(false);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void welcomeDialogSavesItsChoicesOnce() {
		// Removing the flag brings back the first-start welcome dialog.
		prefs.edit().remove("shown_welcome").commit();
		ActivityController<MainActivity> controller = start(launcher());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		assertTrue(dialog.isShowing());
		// The spinner is expected to preselect position 2, which the positive button saves as
		// activate_mode "power".
		assertEquals(2, ((Spinner) dialog.findViewById(R.id.spinner)).getSelectedItemPosition());
		((CheckBox) dialog.findViewById(R.id.showWallpaper)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("power", prefs.getString("activate_mode", null));
		assertTrue(prefs.getBoolean("screen_show_wallpaper", false));
		assertTrue(prefs.getBoolean("shown_welcome", false));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, LaunchReceiver.class)));
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.welcomeHandImage).getVisibility());

		// Pausing and resuming must not show another dialog: the latest is still the first.
		controller.pause().resume();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void powerAndDockLaunchAndClose() {
		// Turns on the components for power mode before a power event is sent.
		LaunchHelper.applyActivateMode(app, "power");
		prefs.edit().putString("activate_mode", "power").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The receiver is expected to start MainActivity marked as a power launch, which later
		// lets a disconnect close it.
		assertEquals(LaunchModes.POWER, started.getIntExtra(EXTRA_LAUNCH_MODE, LaunchModes.NONE));

		MainActivity activity = start(started).get();
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());

		Intent dock = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DESK_DOCK)
				.setClassName("com.galvenia.dockclockplus", MainActivity.class.getName());
		// activate_mode is still "power", so a dock launch is expected to finish at once in
		// create.
		assertTrue(Robolectric.buildActivity(MainActivity.class, dock).create().get().isFinishing());
		prefs.edit().putString("activate_mode", "dock").commit();
		activity = start(dock).get();
		assertEquals(LaunchModes.DOCK, activity.launchMode);
		// Undocking is expected to close the activity that was launched in dock mode.
		app.sendBroadcast(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screenSaverLaunchesAfterScreenOffWhilePlugged() {
		Robolectric.buildService(ScreenSaverService.class).create();
		// Plugged value 1 is AC power; the service reads the sticky battery state when the screen
		// goes off.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 1));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// 249 ms after screen off nothing has started; the next millisecond starts MainActivity as
		// a power launch, so the wait is exactly 250 ms.
		ShadowLooper.idleMainLooper(249, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LaunchModes.POWER, started.getIntExtra(EXTRA_LAUNCH_MODE, LaunchModes.NONE));

		// With the screen saver turned on, starting the activity is expected to start
		// ScreenSaverService again.
		prefs.edit().putBoolean("activate_screen_saver", true).commit();
		start(started);
		assertEquals(ScreenSaverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void volumeProfileAppliedAndRestoredButNotDuringACall() {
		// Volume mode "3" is expected to set the ringer to silent while the activity is resumed
		// and restore the previous mode on pause.
		prefs.edit().putBoolean("sound_volume_night", false).putString("sound_volume_mode", "3").commit();
		AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		ActivityController<MainActivity> controller = start(launcher());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		controller.pause();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		controller.resume();
		ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		ShadowLooper.idleMainLooper();
		// During a ringing call the pause keeps silent rather than restoring normal.
		controller.pause();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		// The call ends behind the call screen, unheard while paused; then the user leaves.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The idle state is not broadcast here; the next pause is still expected to find the call
		// over and restore normal.
		controller.resume().pause();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
