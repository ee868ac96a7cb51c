package com.galvenia.dockclockplus.calendar;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Builds the entries in date order: a header for each day with events, all-day events above timed
 * ones, and multi-day events repeated on each later day, up to the window end.
 */
class LoadEventsTask extends AsyncTask<Void, Void, Boolean> {
	final CalendarLoader loader;
	final EventsCallback callback;

	/**
	 * The last day that received a header. It starts the day before the window.
	 */
	DateTime lastDay;

	String errorMessage;
	
	LoadEventsTask(CalendarLoader loader, EventsCallback callback) {
		this.loader = loader;
		this.callback = callback;
	}
	
	/**
	 * Fills the days strictly between lastDay and day. With lastDay Monday and day Thursday,
	 * Tuesday and Wednesday are filled.
	 */
	private void addFollowingDays(DateTime day) {
		if (loader.multiDayEvents.size() == 0) {
			return;
		}
		
		int dayDiff = lastDay.numDaysFrom(day);
		
		if (dayDiff > 1) {
			// The following event is not on the next day, so synthesize multi-day
			// event entries for them
			for (int i = 1; i < dayDiff; i++) {
				DateTime newDay = lastDay.plusDays(i);
				addEventsForDay(newDay, false);
			}
		}			
	}
		
	/**
	 * Adds copies of the multi-day events spanning day. The header is added only when at least one
	 * copy is added, unless one already exists.
	 */
	private void addEventsForDay(DateTime day, boolean hasDateHeader) {
		if (loader.multiDayEvents.size() == 0) {
			return;
		}
		
		for (TimedEvent entry : (ArrayList<TimedEvent>)loader.multiDayEvents) {
			if (day.gt(entry.begin) && day.lt(entry.end)) {
				// Only add the date header if there are multi-day events for it
				if (!hasDateHeader) {
					loader.entries.add(new DayEvent(day));
					hasDateHeader = true;
				}
				
				// The copy takes this day as its display day; the original keeps its own.
				TimedEvent multiDayEntry = new TimedEvent(entry);
				multiDayEntry.day = day;
				loader.entries.add(multiDayEntry);
			}
		}	
	}
	
	protected Boolean loadEventsInBackground(Void... args) {
		int insertPosition = 0;
		
		// If calendar colours have not been queried, or the calendar list is empty,
		// query the calendars and their colours
		if (loader.calendarColors == null || loader.calendarIds == null || loader.calendarIds.length() == 0) {
			// Colours are queried again on the first load or whenever no calendar selection
			// exists.
			loader.calendarColors = CalendarLoader.queryCalendars(loader.context);
		}
		
		Cursor cursor = loader.queryEvents(loader.calendarIds, loader.windowStart, loader.dayCount);
		
		if (cursor == null) {
			errorMessage = "Empty cursor";
			return false;
		}
		
		try {
			while (cursor.moveToNext()) {
				String title = cursor.getString(6);
				String location = cursor.getString(7);
				String timeZone = cursor.getString(3);
				
				long beginLong = cursor.getLong(1);
				long endLong = cursor.getLong(2);
				boolean allDay = cursor.getInt(4) != 0;
				
				int calendarId = cursor.getInt(5);
				
				if (title == null || title.length() == 0) title = "(No title)";

				// Events from unknown calendars get a translucent white; known ones get a fixed
				// 0xCC alpha over the calendar RGB.
				int colour = 0x33FFFFFF;
				
				if (loader.calendarColors.get(calendarId) != null) {
					colour = 0xCC000000 | ((CalendarInfo)loader.calendarColors.get(calendarId)).color;
				}

				TimedEvent entry = new TimedEvent(title, location, colour, allDay, beginLong, endLong, timeZone);
				
				// Only the date part is kept for grouping; entry.day keeps its time.
				DateTime entryDay = entry.day.truncate(DateTime.Unit.DAY);
				
				// Skip single-day all-day events that start before the window start
				if (allDay && !entry.overnight && entry.day.lt(loader.windowStart)) {
					continue;
				}
				
				// If the start day before the window start day, make the entry show on the start 
				// day, but keep the start time
				if (entryDay.lt(loader.windowStart)) {
					entryDay = loader.windowStart;
					entry.day = loader.windowStart;
				}
				
				// Gap days are filled before the new header so their rows stay in date order.
				// insertPosition marks the slot just after the header, above the repeated
				// multi-day copies.
				if (entryDay.gt(lastDay)) { // Start day after the last day
					addFollowingDays(entryDay);
					lastDay = entryDay;
					loader.entries.add(new DayEvent(lastDay));

					insertPosition = loader.entries.size();

					// Add following multi-day events, if any
					addEventsForDay(lastDay, true);
				}
				
				// Only add events that start on or after the loading window start day, else we
				// catch events that start before the loading window
				if (entryDay.gteq(loader.windowStart)) {
					if (!allDay) {
						loader.entries.add(entry);
					} else {
						// All-day events go above the timed events of the day
						loader.entries.add(insertPosition, entry);
						
						// One-day all-day events keep their order. A multi-day all-day event stays
						// in place, so later all-day events of that day are inserted before it.
						if (!entry.overnight) {
							insertPosition++;
						}						
					}
				}
				
				// Remember multi-day events so they can be repeated on the following days
				if (entry.overnight) {
					loader.multiDayEvents.add(entry);
				}
			}
			
			// Add any remaining multi-day events
			addFollowingDays(loader.windowStart.plusDays(loader.dayCount));
		} catch (Exception ex) {
			// Any exception ends the load as failed. The finally block closes the cursor on every
			// path.
			errorMessage = "Error: " + ex.getMessage();
			return false;
		} finally {
			cursor.close();
		}
		
		return true;
	}
	
	/**
	 * Runs on the UI thread. loading is cleared before the callback, and loadedAt changes only on
	 * success.
	 */
	protected void deliverResult(Boolean success) {
		loader.loading = false;
		
		if (success) {
			loader.loadedAt = DateTime.now(TimeZone.getDefault()); 
			callback.onLoaded(loader.entries);
		} else {
			Log.d("com.galvenia.dockclockplus.calendar.calendarhelper", "loadError: " + errorMessage);
			callback.onLoadError(errorMessage);
		
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return loadEventsInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		// Set before the background work starts, so a second load request is refused at once.
		loader.loading = true;
		
		if (loader.entries == null) {
			loader.entries = new ArrayList();
			loader.multiDayEvents = new ArrayList();
        } else {
        	loader.entries.clear();
        	loader.multiDayEvents.clear();
        }

		// Starting one day before the window makes the first event day count as a new day.
		lastDay = loader.windowStart.minusDays(1);		
	}
}
