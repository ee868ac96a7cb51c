/*
 * Shows upcoming calendar events as a scrolling agenda, with a pop-up month picker for jumping to
 * a day. A CalendarLoader configured from preferences loads events in the background, and the
 * callback fills the list adapter on the UI thread. While resumed, the fragment listens for update
 * broadcasts and for changes to the calendar instances provider. Provider changes are debounced
 * through a one-second delayed refresh posted on the handler. Pausing unregisters both listeners.
 */
package com.galvenia.dockclockplus.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.core.BaseFragment;
import com.squareup.timessquare.CalendarPickerView;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarFragment extends BaseFragment {
	/**
	 * helper and adapter are created lazily by the first load and stay null until then. The
	 * listeners and the refresh logic check for this.
	 */
	CalendarLoader helper;
	CalendarAdapter adapter;

	Context activity;
	ListView listView;
	RelativeLayout popup;
	
	private Handler handler;

	private CalendarPickerView calendarView;

	/**
	 * RefreshRunnable reads this flag when the delayed refresh fires. The last scheduleRefresh
	 * call before then decides whether the refresh forces a reload.
	 */
	boolean forceReload = false;
	
	private CalendarPickerView.OnDateSelectedListener dateListener = new DateSelectListener(this);
	
	private View.OnTouchListener popupTouchListener = new PopupTouchListener(this);
	
	private final BroadcastReceiver updateReceiver = new CalendarUpdateReceiver(this);
	private final ContentObserver calendarObserver = new CalendarObserver(this, handler);

	private final Runnable refreshRunnable = new RefreshRunnable(this);

	/**
	 * The 24-hour flag, the comma-separated calendar IDs and the day count are read from
	 * preferences on every call, so preference changes apply at the next load. The day count must
	 * parse as an integer, or Integer.valueOf throws. selectAfterReloadDay travels with the
	 * callback so the list can scroll to that day once events arrive.
	 */
	void loadEvents(final DateTime selectAfterReloadDay) {
		if (helper == null) {
			helper = new CalendarLoader(activity);
		}

		SharedPreferences prefs = App.getPreferences();
		
		final boolean use24Hour = prefs.getBoolean("clock_24_hour", false);
		
		String calendarIds = prefs.getString("calendars_selected", null);
		helper.setSelectedCalendars(calendarIds);
		
		final int dayCount = Integer.valueOf(prefs.getString("calendar_days", "7"));
		helper.setDayCount(dayCount);
		
		helper.load(new EventsLoadCallback(this, use24Hour, selectAfterReloadDay));
	}

	private void setupCalendarView(View root) {
		// The picker spans from the first day of the current month to one year from today, with
		// today selected.
		Calendar lastDate = Calendar.getInstance();
		lastDate.add(Calendar.YEAR, 1);
		
		Calendar firstDate = Calendar.getInstance();
		firstDate.set(Calendar.DAY_OF_MONTH, 1);
		
		calendarView = (CalendarPickerView)root.findViewById(R.id.calendar_view);
		
		if (calendarView != null) {
			Date today = new Date();
			
			calendarView.init(firstDate.getTime(), lastDate.getTime()).
				withSelectedDate(today);
			
			calendarView.setOnDateSelectedListener(dateListener);
		}
		
		popup = (RelativeLayout)root.findViewById(R.id.calendar_popup);

		if (popup != null) {
			popup.setOnTouchListener(popupTouchListener);
		}
	}	

	@Override
    public int[] getButtonIcons() {
		// The calendar action icon is offered only in portrait; landscape gets an empty array.
		if (!isLandscape()) {
			return new int[] { R.drawable.ic_action_calendar };
		}
		
		return new int[0];
    }

    @Override
    public View.OnClickListener getClickListener() {
        return new CalendarClickListener(this);
    }
	
    public void onCalendarChanged() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.calendar_fragment, container, false);
		activity = getActivity();

		// The handler is created here on the UI thread, so delayed refreshes posted to it run
		// there.
		handler = new Handler();
		
		listView = (ListView)root.findViewById(R.id.list_view);
		
		listView.setOnTouchListener(new DismissTouchListener(this));
		
		setupCalendarView(root);
		
		return root;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterBroadcast();
		unregisterObserver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A reload is forced on every resume, so events changed while the fragment was paused
		// appear.
		refreshEvents(true);
		
		String[] actions = {
			"com.galvenia.dockclockplus.calendar.calendarfragment.UPDATE",
			"com.galvenia.dockclockplus.calendar.calendarfragment.ACTION_PREF_CHANGED"
		};
		
		registerReceiver(updateReceiver, actions);
		registerObserver();
	}
	
	/**
	 * Does nothing when the fragment is detached. Otherwise it reloads when forced, when nothing
	 * is loaded yet, or when the last load was on another day, which rolls the list over at
	 * midnight: the window then starts at the new today. Otherwise it only redraws, which updates
	 * the active and finished states.
	 */
	final void refreshEvents(final boolean forceRefresh) {
		DateTime now = DateTime.now(TimeZone.getDefault());
		boolean newDay = helper != null && helper.getLoadedAt() != null && !helper.getLoadedAt().isSameDayAs(now);
		
		if (isAdded()) {
			if (forceRefresh || helper == null || adapter == null ||
				helper.getLoadedAt() == null || newDay) {
				if (newDay) {
					helper.windowStart = DateTime.today(TimeZone.getDefault());
				}
				loadEvents(null);
			} else if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Debounces refreshes: each call cancels any pending refresh and posts a new one a second
	 * later, so a burst of changes triggers one reload. This needs the handler created in
	 * onCreateView.
	 */
	final void scheduleRefresh(final boolean force) {
		forceReload = force;
		
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 1000);
	}
	
	private void registerObserver() {
		// notifyForDescendants is false, so only changes reported on the instances URI itself
		// reach the observer.
		activity.getContentResolver().registerContentObserver(CalendarLoader.INSTANCES_URI, false, calendarObserver);
	}
	
	private void unregisterObserver() {
		activity.getContentResolver().unregisterContentObserver(calendarObserver);
	}
	
	/**
	 * Visibility is changed only when it differs from the wanted state. Hiding uses INVISIBLE, so
	 * the popup keeps its layout space.
	 */
	void setPopupVisible(final boolean visible) {
		if (popup != null) {
			int visibility = popup.getVisibility();
			
			if (visible && visibility != View.VISIBLE) {
				popup.setVisibility(View.VISIBLE);
			} else if (!visible && visibility != View.INVISIBLE) {
				popup.setVisibility(View.INVISIBLE);
			}
		}
	}	
}
