/*
 * Runs CalendarFragment against an in-memory SQLite provider registered at the
 * com.android.calendar authority, inserting instance and calendar rows directly or through the
 * content resolver, then reads the agenda back row by row as text. setUp fixes the default time
 * zone so local time is about noon and makes AsyncTasks run inline; tearDown restores the zone and
 * closes the database. Most tests host the fragment in a bare FragmentActivity, while the picker
 * test starts the whole MainActivity and finds the fragment among its pages. Rows inserted with
 * event bypass change notification, so only a broadcast update or an insert through the resolver
 * makes the fragment reload.
 */
package com.galvenia.dockclockplus.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvenia.dockclockplus.MainActivity;
import com.galvenia.dockclockplus.R;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import hirondelle.date4j.DateTime;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The calendar page in a support FragmentActivity; the calendar provider (the host's) is an
 * in-memory one at CalendarLoader's URIs. Days are counted from today, in a zone where it is now
 * about noon, so no test runs across midnight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class CalendarFragmentTest {
	/**
	 * Time only, 12-hour and abbreviated, matching how timed entries are summarised.
	 */
	private static final int TIMED = DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_SHOW_TIME;
	/**
	 * Month and day without a year, used for headers and for all-day and multi-day summaries.
	 */
	private static final int DATE = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;

	/** Instances overlapping the span named in the URI, narrowed by the caller's selection. */
	public static class Provider extends ContentProvider {
		/**
		 * An in-memory database, created in onCreate and closed in tearDown.
		 */
		SQLiteDatabase db;
		/**
		 * The last calendars cursor handed out, kept so a test can check that the fragment closed
		 * it.
		 */
		Cursor calendars;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE instances (_id INTEGER PRIMARY KEY, begin INTEGER, end INTEGER, eventTimezone TEXT, allDay INTEGER, calendar_id INTEGER, title TEXT, eventLocation TEXT)");
			db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_color INTEGER, calendar_displayName TEXT, account_type TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<String> path = uri.getPathSegments();

			if (path.get(0).equals("calendars")) {
				return calendars = db.query("calendars", projection, selection, args, null, null, sortOrder);
			}

			// instances/when/<begin>/<end>
			ArrayList<String> all = new ArrayList<>(Arrays.asList(path.get(3), path.get(2)));
			if (args != null) all.addAll(Arrays.asList(args));
			// An instance overlaps the span when it begins before the span ends and ends after it
			// begins; e.g. a 22:00 to 02:00 event matches both its first and its second day.
			String where = "begin <= ? AND end >= ?" + (selection != null ? " AND " + selection : "");
			return db.query("instances", projection, where, all.toArray(new String[0]), null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert(uri.getPathSegments().get(0), null, values);
			// Tells observers of the URI that data changed, which is what makes the fragment
			// reload after an insert through the resolver.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private TimeZone savedZone;
	private Provider provider;
	private CalendarFragment fragment;

	@Before
	public void setUp() {
		savedZone = TimeZone.getDefault();
		// Hours to add to UTC so local time is noon: at 15:xx UTC the offset is -3, giving
		// "GMT-03:00"; at 02:xx UTC it is 10, giving "GMT+10:00".
		int offset = 12 - (int) (System.currentTimeMillis() / 3600000 % 24);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		provider = Robolectric.setupContentProvider(Provider.class, "com.android.calendar");
		// AsyncTasks run on the calling thread as soon as they are executed, so a load has
		// finished by the time the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(savedZone);
		provider.db.close();
	}

	@Test
	public void agendaHasDayHeadersAllDayEventsFirstAndMultiDayEventsRepeated() {
		// Starts at 22:00 on day 1 and ends at 02:00 on day 2, so it is listed under both days.
		event("Night shift", 1, at(1, 22), at(2, 2), false, null);
		event("Holiday", 1, at(2, 0), at(4, 0), true, null);
		event("Dentist", 1, at(2, 10), at(2, 11), false, "Clinic");
		start();

		// Positions: 1 and 4 are the night shift, 3 and 7 the holiday, 5 the dentist; all-day
		// events lead their day.
		assertEquals(Arrays.asList(header(1), "Night shift", header(2), "Holiday", "Night shift", "Dentist",
				header(3), "Holiday"), rows());

		String night = format(at(1, 22), TIMED | DATE) + " - " + format(at(2, 2), TIMED | DATE);
		assertEquals(night, summary(1));
		assertEquals(night, summary(4));
		// The all-day end is the following midnight: the text ends on the last covered day.
		String holiday = format(at(2, 0), DATE) + " - " + format(at(3, 0), DATE);
		assertEquals(holiday, summary(3));
		assertEquals(holiday, summary(7));
		// A one-day timed event shows times without dates, with its location after a comma.
		assertEquals(format(at(2, 10), TIMED) + " - " + format(at(2, 11), TIMED) + ", Clinic", summary(5));
	}

	@Test
	public void onlySelectedCalendarsShowInTheirColourAndProviderChangesReload() {
		ContentValues calendar = new ContentValues();
		calendar.put("_id", 2);
		calendar.put("calendar_color", 0xFF00FF00);
		calendar.put("calendar_displayName", "Home");
		provider.db.insert("calendars", null, calendar);
		event("Work", 1, at(1, 9), at(1, 10), false, null);
		event("Family", 2, at(1, 11), at(1, 12), false, null);
		event("Club", 3, at(1, 13), at(1, 14), false, null);
		// Calendar 1 is left out, so "Work" is hidden; calendar 3 has no calendars row at all.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("calendars_selected", "2,3").commit();
		start();

		assertEquals(Arrays.asList(header(1), "Family", "Club"), rows());
		// Calendar 2's colour 0xFF00FF00 shows with alpha CC; calendar 3, with no row, gets
		// 0x33FFFFFF.
		assertEquals(0xCC00FF00, colour(1));
		assertEquals(0x33FFFFFF, colour(2));
		assertTrue(provider.calendars.isClosed());

		// An insert through the resolver sends a change notice, so the agenda is expected to
		// reload within a second.
		context.getContentResolver().insert(CalendarLoader.INSTANCES_URI, values("Dinner", 2, at(1, 19), at(1, 20), false, null));
		idle(1000);
		assertEquals(Arrays.asList(header(1), "Family", "Club", "Dinner"), rows());
	}

	@Test
	public void pickerButtonOpensThePopupAndAPickClosesIt() {
		start();
		View button = new View(context);
		// Tag 0 on the clicked view is what the fragment's listener reads to open the picker
		// popup.
		button.setTag(0);
		fragment.getClickListener().onClick(button);
		assertEquals(View.VISIBLE, fragment.popup.getVisibility());

		pick(3);
		assertEquals(View.INVISIBLE, fragment.popup.getVisibility());
	}

	/** The agenda in the app as launched, docked in landscape: the picker stands beside the agenda. */
	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void pickedDateScrollsToItsHeaderOrMovesTheWindowAndReloads() {
		// A 21-day window over 45 daily events, so a later pick can fall outside it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("shown_welcome", true).putString("calendar_days", "21").commit();
		for (int day = 0; day < 45; day++) {
			event("Event " + day, 1, at(day, 12), at(day, 13), false, null);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
				.setClassName("com.galvenia.dockclockplus", MainActivity.class.getName())).setup().get();
		for (Fragment page : activity.getSupportFragmentManager().getFragments())
			if (page instanceof CalendarFragment) fragment = (CalendarFragment) page;
		// Gives the started activity time to load the agenda before the picker layout is checked.
		idle(1000);
		View picker = fragment.getView().findViewById(R.id.calendar_view);
		// In landscape the picker must be laid out, on screen and wholly left of the agenda list.
		assertTrue(picker.isShown() && picker.getWidth() > 0 && picker.getHeight() > 0 && picker.getRight() <= fragment.listView.getLeft());

		pick(3);
		// Days 0 to 2 take a header and one event each, so day 3's header is at position 6.
		assertEquals(header(3), rows().get(6));
		assertEquals(6, fragment.listView.getFirstVisiblePosition());

		// Day 23 lies past the 21-day window: the window moves to day 21.
		pick(23);
		// The window now starts at day 21, so day 23's header is at position 4.
		assertEquals(Arrays.asList(header(21), "Event 21", header(22), "Event 22", header(23)), rows().subList(0, 5));
		assertEquals(4, fragment.listView.getFirstVisiblePosition());
	}

	@Test
	public void tickReloadsOnANewDayOnlyAndOtherUpdatesReload() {
		start();
		// Inserted straight into the table with no change notice, so nothing reloads on its own.
		event("Late", 1, at(1, 9), at(1, 10), false, null);
		update(Intent.ACTION_TIME_TICK);
		// A tick on the day the agenda was loaded is expected not to reload, so the new row stays
		// unseen.
		assertEquals(Arrays.asList(), rows());

		// As if loaded yesterday: the tick after midnight starts the window at the new today.
		fragment.helper.loadedAt = fragment.helper.windowStart = DateTime.today(TimeZone.getDefault()).minusDays(1);
		event("Next week", 1, at(6, 9), at(6, 10), false, null);
		// The window now begins at today, so day 1 and day 6 events show.
		update(Intent.ACTION_TIME_TICK);
		assertEquals(Arrays.asList(header(1), "Late", header(6), "Next week"), rows());

		event("Later", 1, at(1, 11), at(1, 12), false, null);
		// A time change reloads even on the same day.
		update(Intent.ACTION_TIME_CHANGED);
		assertEquals(Arrays.asList(header(1), "Late", "Later", header(6), "Next week"), rows());
	}

	private void update(String extra) {
		// The fragment's local update action; the extra carries the system action that caused the
		// update.
		Intent intent = new Intent("com.galvenia.dockclockplus.calendar.calendarfragment.UPDATE").putExtra("com.galvenia.dockclock.EXTRA", extra);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		idle(0);
	}

	private void start() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new CalendarFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// Runs the first load and delivers its result to the list.
		idle(100);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Millis of the hour on the day counted from today. */
	private static long at(int day, int hour) {
		// Today in the zone set by setUp, at the whole hour given.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Added after the hour is set, so month and year roll over: at(3, 0) on the 30th of a
		// 31-day month is midnight on the 2nd of the next month.
		c.add(Calendar.DAY_OF_MONTH, day);
		return c.getTimeInMillis();
	}

	private void event(String title, int calendarId, long begin, long end, boolean allDay, String location) {
		provider.db.insert("instances", null, values(title, calendarId, begin, end, allDay, location));
	}

	private static ContentValues values(String title, int calendarId, long begin, long end, boolean allDay, String location) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("calendar_id", calendarId);
		values.put("begin", begin);
		values.put("end", end);
		values.put("allDay", allDay ? 1 : 0);
		values.put("eventTimezone", TimeZone.getDefault().getID());
		values.put("eventLocation", location);
		return values;
	}

	private String format(long millis, int flags) {
		return DateUtils.formatDateTime(context, millis, flags);
	}

	private String header(int day) {
		return "# " + (day == 0 ? "(Today) " : "") + format(at(day, 0), DATE);
	}

	private View row(int position) {
		ListView list = fragment.listView;
		// A null convertView makes the adapter build a fresh row for each position.
		return list.getAdapter().getView(position, null, list);
	}

	/** Each row as shown: "# " and a header's date, or an event's title. */
	private List<String> rows() {
		ArrayList<String> rows = new ArrayList<>();

		for (int i = 0; i < fragment.listView.getAdapter().getCount(); i++) {
			View row = row(i);
			TextView date = row.findViewById(R.id.list_item_section_date);
			// Headers carry a section date view; any other row is read as an event title.
			rows.add(date != null ? "# " + date.getText() : text(row, R.id.list_item_entry_title));
		}
		return rows;
	}

	private String summary(int position) {
		return text(row(position), R.id.list_item_entry_summary);
	}

	private int colour(int position) {
		return ((ColorDrawable) row(position).findViewById(R.id.list_item_entry_drawable).getBackground()).getColor();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the day in the picker, its month scrolled into view. */
	private void pick(int day) {
		Calendar target = Calendar.getInstance();
		target.add(Calendar.DAY_OF_MONTH, day);
		Calendar now = Calendar.getInstance();
		// Months from this month to the target's: from 30 December, day 3 gives (1) * 12 + 0 - 11
		// = 1; this is used as the picker's list position.
		int month = (target.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + target.get(Calendar.MONTH) - now.get(Calendar.MONTH);

		CalendarPickerView picker = fragment.getView().findViewById(R.id.calendar_view);
		picker.setSelection(month);
		idle(100);
		// List children hold only the shown rows, so the month's position is taken relative to the
		// first visible one.
		cell(picker.getChildAt(month - picker.getFirstVisiblePosition()), target.get(Calendar.DAY_OF_MONTH)).performClick();
		idle(100);
	}

	private static View cell(View view, int dayOfMonth) {
		if (view instanceof CalendarCellView) {
			CalendarCellView cell = (CalendarCellView) view;
			// Grids include days from neighbouring months that share day numbers; only a cell of
			// the month itself matches.
			boolean match = cell.isCurrentMonth() && cell.getDayOfMonthTextView().getText().toString().equals(String.valueOf(dayOfMonth));
			return match ? cell : null;
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = cell(((ViewGroup) view).getChildAt(i), dayOfMonth);
				if (found != null) return found;
			}
		}
		return null;
	}
}
