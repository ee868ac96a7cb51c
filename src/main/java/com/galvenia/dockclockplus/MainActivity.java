package com.galvenia.dockclockplus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.galvenia.dockclockplus.calendar.CalendarFragment;
import com.galvenia.dockclockplus.clock.ClockFragment;
import com.galvenia.dockclockplus.clock.ClockHelper;
import com.galvenia.dockclockplus.pages.PageEntry;
import com.galvenia.dockclockplus.pages.PageLoader;
import com.galvenia.dockclockplus.core.BaseFragment;
import com.galvenia.dockclockplus.core.CallStateMonitor;
import com.galvenia.dockclockplus.core.ScreenController;
import com.galvenia.dockclockplus.core.Utilities;
import com.galvenia.dockclockplus.core.VolumeProfileController;
import com.galvenia.dockclockplus.core.WallpaperViewPager;
import com.galvenia.dockclockplus.launch.LaunchHelper;
import com.galvenia.dockclockplus.settings.SettingsActivity;
import com.galvenia.dockclockplus.weather.WeatherManager;
import com.galvenia.dockclockplus.weather.WeatherPage;
import com.galvenia.dockclockplus.worldclock.WorldClockFragment;
import com.galvenia.billing.AppInfo;
import com.galvenia.weather.WeatherList;
import com.galvenia.pageindicator.UnderlinePageIndicator;
import com.galvenia.ui.PagesAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full-screen pager activity. Helpers are created in onCreate, started in onResume and stopped in
 * onPause; receivers are registered only while resumed.
 */
public class MainActivity extends FragmentActivity {
	private RelativeLayout backgroundLayout;
	private boolean wallpaperShown, nightMode, pagesLoaded;
	private String lastWeatherError = null;
	/**
	 * Wall-clock millis of the last trackUsage call; 0 until the first resume.
	 */
	private long resumedAt;
	private Handler handler;

	// Pager components.
	PagesAdapter pagerAdapter;
	WallpaperViewPager pager;
	UnderlinePageIndicator pageIndicator;

	/**
	 * homePage stays 0 when no page entry is flagged as default.
	 */
	int launchMode, homePage;

	// Shared preferences.
	SharedPreferences prefs;

	// Helpers.
	ScreenController screenController;
	CallStateMonitor callStateMonitor;
	ClockHelper clockHelper;
	private WeatherManager weatherManager;
	AppInfo appInfo;

	// Volume profile manager.
	private VolumeProfileController volumeProfileController;

	// Dock events receiver.
	private final BroadcastReceiver dockReceiver = new DockReceiver(this);

	// Broadcast receiver that listens for system events.
	private final BroadcastReceiver systemEventReceiver = new SystemEventReceiver(this);

	// Receiver that listens for custom local broadcasts from helpers.
	private final BroadcastReceiver weatherReceiver = new WeatherReceiver(this);

	// Screen timeout runnable.
	private final Runnable screenTimeoutTask = new ScreenTimeoutTask(this);

	// Page change listener.
	private final PageChangeListener pageChangeListener = new PageChangeListener(this);

	// Lets receivers in this package trigger a page refresh.
	static void dispatchRefreshPages(MainActivity activity, String update) {
		activity.refreshPages(update);
	}

	// Lets receivers in this package trigger a weather refresh.
	static void dispatchRefreshWeather(MainActivity activity, String error) {
		activity.refreshWeather(error);
	}

	// Broadcasts update notifications based on preferences defined in Settings.
	private void refreshPages(String update) {
		// Rechecked on every refresh, so a time tick can finish the activity when the night period
		// ends with auto-quit on.
		checkNightPeriod();

		// Refresh the clock helper.
		clockHelper.refresh(false);

		// Refresh weather data and page.
		if (WeatherManager.isWeatherEnabled())
			weatherManager.update(false);

		// Calendar.
		if (prefs.getBoolean("calendar_page_enabled", true))
			broadcastExtra("com.galvenia.dockclockplus.calendar.calendarfragment.UPDATE", update);

		// World clock, only if user has enabled it.
		if (prefs.getBoolean("worldclock_page_enabled", true))
			broadcastExtra("com.galvenia.dockclockplus.worldclockfragment.UPDATE", update);
	}

	// Pass update notification to Weather Fragment and Alarm widget helper class.
	private void refreshWeather(String error) {
		// A null error means success. A missing or empty list clears the saved list; a first entry
		// whose status is not 1 leaves the display unchanged.
		if (error == null) {
			WeatherList list = weatherManager.getWeatherData();

			if (list == null || list.size() == 0) {
				// No locations defined by user.
				WeatherList.deleteSavedList(this);

				clockHelper.setWeatherMessage("No location defined");
				broadcastExtra("com.galvenia.dockclockplus.weatherfragment.ACTION_WEATHER_UPDATE", getString(R.string.weather_none_defined));
			} else if (list.get(0).getStatus() == 1) {
				// Pass the first location's weather to the clock helper.
				clockHelper.setWeather(list.get(0));

				// Update weather listener with the list data.
				broadcastExtra("com.galvenia.dockclockplus.weatherfragment.ACTION_WEATHER_UPDATE", list);
			}
		} else {
			// Last weather update has failed.
			WeatherList.deleteSavedList(this);

			clockHelper.setWeatherMessage(error);
			broadcastExtra("com.galvenia.dockclockplus.weatherfragment.ACTION_WEATHER_UPDATE", error);
		}

		// Kept so onConfigurationChanged can replay the last outcome after rebuilding the views.
		lastWeatherError = error;
	}

	// Sends a local broadcast with an optional Bundle or Serializable extra.
	private void broadcastExtra(String action, Object data) {
		Intent intent = new Intent(action);

		// A null payload sends the action with no extra; a payload that is not a Bundle must be
		// Serializable or the cast throws ClassCastException.
		if (data != null) {
			if (data instanceof Bundle)
				intent.putExtra("com.galvenia.dockclock.EXTRA", (Bundle) data);
			else
				intent.putExtra("com.galvenia.dockclock.EXTRA", (Serializable) data);
		}

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	// Initializes and starts previously created helpers.
	private void restartClock(boolean onResume) {
		// Re-apply manual (portrait, landscape) auto-rotation.
		screenController.applyRotation();

		// Show wallpaper if requested.
		applyWallpaper();

		// Sensor and window flags are applied only on resume; configuration changes keep the ones
		// already set.
		if (onResume) {
			if (prefs.getBoolean("screen_proximity_wake", false))
				screenController.registerProximitySensor();

			// Apply window flags.
			screenController.applyWindowFlags();
		}

		// Dim screen after a timeout, if requested.
		screenController.dimScreen();
	}

	// Shows the pager, fading it in after a delay on the first resume.
	@SuppressLint("NewApi")
	private void showPager(boolean doAnimation) {
		// Only the first resume fades; later resumes and configuration changes show the pager at
		// once. setAlpha needs API 11, hence the guard and the NewApi suppression.
		if (pagesLoaded || !doAnimation) {
			findViewById(R.id.pager).setVisibility(View.VISIBLE);

			if (App.isHoneycombOrLater)
				findViewById(R.id.pager).setAlpha(1);
		} else
			// Fade in pager after a delay.
			new Handler().postDelayed(new PagerFadeTask(this), 750);

		// Set on every path, so the delayed fade is scheduled at most once per activity instance.
		pagesLoaded = true;
	}

	private void trackUsage(boolean beginSession) {
		// Session length is rounded to the nearest minute and added to the stored total: 90 s adds
		// 2, 29 s adds 0.
		if (!beginSession && resumedAt > 0) {
			// Snapshot current usage time minutes, if we have a resumed at time and we are ending the session.
			int current = Math.round((System.currentTimeMillis() - resumedAt) / 60000.0F) + prefs.getInt("usage_mins", 0);
			
			// Save usage minutes to disk.
			Editor editor = prefs.edit();
			editor.putInt("usage_mins", current);
			editor.commit();
		}

		// Always snapshot current time.
		resumedAt = System.currentTimeMillis();
	}

	// Registers remote and local receivers.
	private void registerReceivers() {
		// System-wide events.
		IntentFilter systemFilters = new IntentFilter();
		systemFilters.addAction(Intent.ACTION_TIME_TICK);
		systemFilters.addAction(Intent.ACTION_TIME_CHANGED);
		systemFilters.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		systemFilters.addAction(Intent.ACTION_BATTERY_CHANGED);
		systemFilters.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		systemFilters.addAction("android.provider.Telephony.SMS_RECEIVED");
		systemFilters.addAction("com.android.mail.action.update_notification");
		// Registered in onResume and unregistered in onPause; unregistering a receiver that was
		// never registered throws, so the two calls must stay paired.
		registerReceiver(systemEventReceiver, systemFilters);

		// Docking.
		IntentFilter dockFilters = new IntentFilter();
		dockFilters.addAction(Intent.ACTION_POWER_DISCONNECTED);
		dockFilters.addAction(Intent.ACTION_DOCK_EVENT);
		registerReceiver(dockReceiver, dockFilters);

		// Local custom events.
		IntentFilter localFilters = new IntentFilter();
		localFilters.addAction("com.galvenia.dockclockplus.mainactivity.ACTION_UPDATE_MISSED_CALLS");
		localFilters.addAction("com.galvenia.dockclockplus.mainactivity.ACTION_UPDATE_WEATHER_OK");
		localFilters.addAction("com.galvenia.dockclockplus.mainactivity.ACTION_UPDATE_WEATHER_ERROR");
		LocalBroadcastManager.getInstance(this).registerReceiver(weatherReceiver, localFilters);
	}

	private void unregisterReceivers() {
		unregisterReceiver(systemEventReceiver);
		unregisterReceiver(dockReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(weatherReceiver);
	}

	// Changes the background to wallpaper and applies wallpaper-related settings, if requested.
	private void applyWallpaper() {
		// Set wallpaper background if requested.
		wallpaperShown = prefs.getBoolean("screen_show_wallpaper", false);
		pager.setShowWallpaper(wallpaperShown);

		if (wallpaperShown) {
			// Resource 0 clears the background, leaving the wallpaper undimmed.
			backgroundLayout.setBackgroundResource(prefs.getBoolean("screen_dim_wallpaper", true) ? R.color.wallpaper_dimming : 0);
		} else
			backgroundLayout.setBackgroundResource(R.color.black);
	}

	// Shuts down any running helpers.
	private void stopClock() {
		// Mirror of restartClock(true): the sensor is released under the same preference that
		// registered it.
		screenController.cancelPendingMessages();

		// Proximity sensor.
		if (prefs.getBoolean("screen_proximity_wake", false))
			screenController.unregisterProximitySensor();

		screenController.brightenScreen();
	}

	// Initializes clock controllers.
	private void initControllers() {
		// Screen controller.
		screenController = new ScreenController(this, this, nightMode);

		// Volume profile controller.
		volumeProfileController = new VolumeProfileController(this, nightMode);

		// Weather, battery and upcoming alarm info.
		clockHelper = new ClockHelper(this);

		// Call state monitor.
		callStateMonitor = new CallStateMonitor(this);

		// Weather and location managers.
		weatherManager = new WeatherManager(this);
	}

	// Starts a new settings activity.
	final void openSettings() {
		// Request code 100 is matched in onActivityResult to reload settings on return.
		startActivityForResult(new Intent(this, SettingsActivity.class), 100);
	}

	// Loads views and binds events.
	private void setupViews() {
		View settingsButton = findViewById(R.id.button_settings);
		settingsButton.setOnClickListener(new SettingsClickListener(this));

		backgroundLayout = (RelativeLayout) findViewById(R.id.background);
		setupPager();
	}

	// Checks whether the night period has begun or ended; nightMode holds the result.
	private void checkNightPeriod() {
		// Only a change of state acts: the night period ending with auto-quit enabled finishes the
		// activity, and any other change switches night mode.
		boolean isNight = Utilities.isNightPeriod(this);

		if (nightMode != isNight) {
			nightMode = isNight;

			// Exit, if auto-quit is enabled.
			if (!nightMode && prefs.getBoolean("activate_auto_quit", false)) {
				finish();
			} else {
				// Update screen idle and volume profile modes.
				screenController.setNightMode(nightMode);
				volumeProfileController.setNightMode(nightMode);
			}
		}
	}

	// Starts screen timeout code.
	final void startScreenTimeout() {
		// The preference holds seconds as a string: "60" gives 60000 ms. "0" or a negative value
		// disables the timeout, and a non-numeric value throws NumberFormatException.
		long timeout = Integer.valueOf(prefs.getString("screen_timeout", "60")) * 1000;
		
		// Cancelled first so at most one timeout is ever pending.
		cancelScreenTimeout();
		
		// Set a screen timeout to navigate back home, only if delay is > 0.
		if (timeout > 0)
			handler.postDelayed(this.screenTimeoutTask, timeout);
	}

	// Unschedules current screen timeout.
	final void cancelScreenTimeout() {
		handler.removeCallbacks(screenTimeoutTask);
	}

	private void setupPager() {
		pagerAdapter = new PagesAdapter(getSupportFragmentManager());

		pager = (WallpaperViewPager) findViewById(R.id.pager);
		pageIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);

		// Load pages from database.
		loadPages();

		// Keep up to eight pages offscreen.
		pager.setOffscreenPageLimit(8);
		pageIndicator.setViewPager(pager);
		pageIndicator.setSelectedColor(getResources().getColor(R.color.gray));

		// Receive paging change listener.
		pager.setOnPageChangeListener(pageChangeListener);

		// Set button bar colors for the first page.
		BaseFragment currentFragment = (BaseFragment) pagerAdapter.getItem(homePage);
		screenController.setupButtonBar(currentFragment.getButtonIcons(), currentFragment.getClickListener());
	}
	
	private void loadPages() {
		// Load list of pages.
		ArrayList<PageEntry> data = PageLoader.loadPages(this);
		String home = null;
		int i = 0;
		
		// Entries with a null name are skipped without taking an index, so adapter positions stay
		// contiguous. If several entries are default, the last one wins.
		for (PageEntry entry : data) {
			String name = entry.getClassName();
			boolean visible = entry.enabled;
			
			if (entry.pinned)
				home = name;

			if (name != null) {
				pagerAdapter.addPage(i, name, visible);
				i++;
			}
		}

		// Re-center the pager according to the home page setting.
		if (home != null)
			homePage = pagerAdapter.indexOf(home);

		pager.setAdapter(pagerAdapter);
		pager.setHomePage(homePage);
		pager.setCurrentItem(homePage);
		pageChangeListener.currentPage = homePage;
	}

	/**
	 * Refreshes view contents depending on user settings.
	 */
	public void refreshSettings() {
		applyWallpaper();
		screenController.applyWindowFlags();
	}
	
	public void refreshPageContents() {
		if (prefs.getBoolean("weather_page_enabled", true)) {
			WeatherPage weatherPage = (WeatherPage) pagerAdapter.findFragment(WeatherPage.class.getName());
			if (weatherPage != null) weatherPage.clearWeatherData();
		}

		if (prefs.getBoolean("worldclock_page_enabled", true)) {
			WorldClockFragment worldPage = (WorldClockFragment) pagerAdapter.findFragment(WorldClockFragment.class.getName());
			if (worldPage != null) worldPage.onUpdate();
		}

		if (prefs.getBoolean("calendar_page_enabled", true)) {
			CalendarFragment calendarPage = (CalendarFragment) pagerAdapter.findFragment(CalendarFragment.class.getName());
			if (calendarPage != null) calendarPage.onCalendarChanged();
		}

		// Check if clock theme has changed and reload if necessary.
		int theme = Integer.valueOf(prefs.getString("clock_theme", "1"));
		ClockFragment clockPage = (ClockFragment) pagerAdapter.findFragment(ClockFragment.class.getName());

		// Reload pager.
		if (clockPage.getTheme() != theme)
			pagerAdapter.refreshItem(1, ClockFragment.class.getName());
	}

	// Resets the screen timeout timers.
	public void resetScreenTimeout() {
		cancelScreenTimeout();
		screenController.cancelHide();
		screenController.brightenScreen();
	}

	/**
	 * Tells the activity when overlay can be dismissed.
	 */
	public void dismissOverlay() {
		screenController.scheduleHide();
	}

	/*
	 * Events.
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (prefs.getBoolean("clock_count_facebook", false)) {
			Session session = Session.getActiveSession();
			if (session != null) session.onActivityResult(this, requestCode, resultCode, data);
		}

		if (requestCode == 100) {
			// Returning from settings.
			wallpaperShown = prefs.getBoolean("screen_show_wallpaper", false);

			// Reload clock helper settings.
			clockHelper.loadSettings();
			App.applyScreenFont();
			
			refreshPageContents();
			// Re-applies the page list from PageLoader and returns the pager to the home page.
			loadPages();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reload layout and controllers.
		setContentView(R.layout.main);
		// Views are rebuilt, so restartClock(false) reapplies rotation, wallpaper and dimming
		// without registering the sensor again.
		setupViews();

		restartClock(false);

		// Reload pager and set home page.
		loadPages();

		// Re-apply last weather.
		clockHelper.refresh(true);
		// Replays the last weather outcome into the new views.
		refreshWeather(lastWeatherError);

		// Show pager.
		showPager(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get launch mode from intent.
		if (getIntent().hasExtra("com.galvenia.dockclockplus.mainactivity.EXTRA_LAUNCH_MODE")) {
			// Get launch mode from extras.
			launchMode = getIntent().getIntExtra("com.galvenia.dockclockplus.mainactivity.EXTRA_LAUNCH_MODE", LaunchModes.NONE);
		} else {
			// Launch mode is unknown, we were started externally. Determine the mode from launch helper.
			launchMode = LaunchHelper.getLaunchMode(this, getIntent());

			// Invalid mode.
			if (launchMode == LaunchModes.NONE) {
				finish();
				return;
			}
		}

		prefs = App.getPreferences();
		nightMode = Utilities.isNightPeriod(this);

		// Load content view.
		setContentView(R.layout.main);

		handler = new Handler();

		// Load app info after a delay.
		handler.postDelayed(new AppInfoLoader(this, this), 2000);

		// Start screen slideshow service.
		if (prefs.getBoolean("activate_screen_saver", false))
			LaunchHelper.setServiceRunning(this, true);

		initControllers();
		setupViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Either may be null when onCreate returned early for an invalid launch mode.
		if (screenController != null)
			screenController.disableButtonLight();

		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean swiped = false;

		// Left and right keys move one page with no wrap-around, and are consumed even at either
		// end.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_LEFT_BRACKET || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_RIGHT_BRACKET) {
			int page = pager.getCurrentItem();
			page = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_LEFT_BRACKET) ? page - 1 : page + 1;

			if (page >= 0 && page < pagerAdapter.getCount()) {
				pager.setCurrentItem(page, true);
			}

			swiped = true;
		}

		return swiped;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Menu opens settings and Back finishes; all other keys are reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openSettings();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		}

		return handled;
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Only the launch mode is recomputed; unlike onCreate, the launch mode extra is not read
		// here.
		launchMode = LaunchHelper.getLaunchMode(this, newIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The ringer is left as it is while a call is active.
		if (!callStateMonitor.isInCall())
			// Restore ringer mode.
			volumeProfileController.restoreRingerState();

		// Usage is saved before receivers and helpers stop.
		trackUsage(false);

		unregisterReceivers();
		stopClock();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Pairs with unregisterReceivers in onPause.
		registerReceivers();
		restartClock(true);

		trackUsage(true);

		// Update night mode.
		checkNightPeriod();

		// Force update on resume.
		clockHelper.refresh(true);

		// Apply the volume profile.
		volumeProfileController.applyVolumeProfile();

		// Start the weather manager and request an update.
		if (WeatherManager.isWeatherEnabled()) {
			weatherManager.start();
			weatherManager.update(true);
		}

		// Wait a bit, then show pager for a nice fade-in effect.
		this.showPager(true);

		// Show welcome dialog if this is the first run.
		if (!prefs.getBoolean("shown_welcome", false)) {
			screenController.showWelcomeDialog();
		}
	}
}
