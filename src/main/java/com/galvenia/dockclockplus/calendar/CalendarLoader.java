/*
 * Queries the platform calendar provider for the calendars with their colours, and for the event
 * instances in a window of dayCount days starting at windowStart. LoadEventsTask does the loading:
 * it fills entries with day headers and events and sets loadedAt. The loading flag stops load from
 * starting a second task while one runs. findPosition and alignStart let the UI jump to a day,
 * moving the window when the day lies outside it.
 */
package com.galvenia.dockclockplus.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Instances;
import android.util.SparseArray;

import com.galvenia.dockclockplus.App;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.TimeZone;

public class CalendarLoader {
	public static final Uri CALENDARS_URI = Uri.parse("content://com.android.calendar/calendars");
	public static final Uri INSTANCES_URI = Uri.parse("content://com.android.calendar/instances/when");
	/**
	 * LoadEventsTask reads these columns by index, 0 to 7, so their order must not change.
	 */
	public static final String[] EVENT_PROJECTION = new String[] {
			Instances._ID,
			Instances.BEGIN,
			Instances.END,
			Instances.EVENT_TIMEZONE,
			Instances.ALL_DAY,
			Instances.CALENDAR_ID,
			Instances.TITLE,
			Instances.EVENT_LOCATION
			};
	
	Context context;
	
	ArrayList entries;
	ArrayList multiDayEvents;
	
	DateTime windowStart;
	DateTime loadedAt;

	SparseArray calendarColors;
	
	boolean loading = false;
	
	String calendarIds;
	int dayCount;
	
	public CalendarLoader(Context context) {
		this.context = context;
		this.windowStart = DateTime.today(TimeZone.getDefault());
	}
	
	final Cursor queryEvents(String calendarIds, DateTime start, int dayCount) {
		String[] cIds = null;
		
		long startLong = start.getMilliseconds(TimeZone.getDefault());
		
		Uri.Builder b = INSTANCES_URI.buildUpon();
	
		// The end bound is one second before the day after the window. For example, a start of
		// Monday 00:00 with dayCount 7 gives an end of Sunday 23:59:59.
		long endLong = start.plusDays(dayCount).getMilliseconds(TimeZone.getDefault()) - 1000;

		ContentUris.appendId(b, startLong);
		ContentUris.appendId(b, endLong);
		
		String selection = null;
		
		if (calendarIds != null && calendarIds.length() > 0) { 
			cIds = calendarIds.split(",");

			// Builds one "?" per id, joined by commas. Three ids give "\0\0\0", then ",?,?,?",
			// then "?,?,?", and each placeholder is bound to one id from the split string.
			String calPlaceholders = new String(new char[cIds.length]).replace("\0", ",?").substring(1);
			selection = Instances.CALENDAR_ID + " IN (" + calPlaceholders + ")";
		}
		
  		return context.getContentResolver().query(b.build(), 
				EVENT_PROJECTION, 
				selection, 
				cIds, 
				Instances.BEGIN); 	// Sort order
	}
	
	public static SparseArray queryCalendars(Context context) {
		Cursor cursor;
		
		// Older platforms use other column names, and there the account type is selected as the
		// literal '_unknown'.
		String accountType = "account_type", calendarColor = "calendar_color", calendarDisplayName = "calendar_displayName";
		
		if (!App.isIceCreamSandwichOrLater) {
			calendarColor = "color";
			calendarDisplayName = "displayName";
			accountType = "'_unknown'";
		}
		
		final String[] projection = new String[] {
			Calendars._ID,
			calendarColor,
			calendarDisplayName,
			accountType,
		};
		
		SparseArray colors = new SparseArray();
		cursor = context.getContentResolver().query(CALENDARS_URI, projection, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int calendarId = cursor.getInt(0);
				// The alpha byte is dropped, leaving only RGB; LoadEventsTask adds its own alpha
				// when it builds each event.
				int color = cursor.getInt(1) & 0xffffff;
				
				CalendarInfo info = new CalendarInfo(calendarId, color, cursor.getString(2), cursor.getString(3));
				
				colors.put(calendarId, info);
			}
		}

		if (cursor != null)
			cursor.close();
		
		return colors;
	}
	
	public int findPosition(DateTime day) {
		// Return codes: -3 means nothing is loaded or a load is running, -2 means the day is
		// outside the window, and -1 means the day is inside the window but has no header.
		// Otherwise the result is the index of the day's header.
		if (entries == null || loading) {
			return -3;
		}

		int entryCount = 0;

		int diff = windowStart.numDaysFrom(day);
		
		// The day is not in the window
		if (diff < 0 || diff >= dayCount) {
			return -2;
		}
		
		for (Object entry : entries) {
	    	if (entry instanceof DayEvent) {
	    		DateTime entryDay = ((DayEvent)entry).getDay();
	    		
	    		if (entryDay.isSameDayAs(day)) {
	    			return entryCount;
	    		}
	    	}
	    	
	    	entryCount++;
	    }

		// The day is in the window but not found
		return -1;
	}
	
	public DateTime getLoadedAt() {
		return loadedAt;
	}

	public void setDayCount(int visibleDays) {
		this.dayCount = visibleDays;
	}

	public void load(EventsCallback callback) {
		if (!loading) {
			new LoadEventsTask(this, callback).execute();
		}
	}
	
	public void setSelectedCalendars(String calendarIds) {
		this.calendarIds = calendarIds;
	}

	public void alignStart(DateTime day) {
		DateTime today = DateTime.today(TimeZone.getDefault());
		int pos = today.numDaysFrom(day);
		// Moves the window to the block of dayCount days that holds the given day, counting blocks
		// from today. With dayCount 7 and a day 10 days ahead, 10/7 - 0.5 ≈ 0.93 rounds to 1, so
		// the window starts 7 days ahead. For a day 3 days back, -0.93 rounds to -1, so the window
		// starts 7 days back.
		float round = Math.round((float)pos / dayCount - 0.5f);
		
		windowStart = today.plusDays((int)round * dayCount); 
	}
}
