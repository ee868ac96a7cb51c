/*
 * Lets the user choose which calendars to use, with an "All calendars" row pinned at index 0 above
 * the sorted calendars. initList reads the comma-separated ids stored under calendars_selected to
 * mark rows. onItemClick keeps the All row and the individual rows from being checked together.
 * saveList writes the choice back when Back is pressed. The activity and its adapter share the
 * calendars list, so flipping a CalendarInfo's selected flag and notifying the adapter is what
 * updates the checkboxes.
 */
package com.galvenia.dockclockplus.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.calendar.CalendarInfo;
import com.galvenia.dockclockplus.calendar.CalendarLoader;

import java.util.ArrayList;
import java.util.Collections;

public class CalendarsListActivity extends Activity implements AdapterView.OnItemClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = "com.galvenia.dockclockplus.settings.CalendarsListActivity";

	private ListView listView;
	private CalendarsListAdapter adapter;
	/**
	 * Raw list of CalendarInfo where index 0 is the All entry and the rest follow in sorted order;
	 * onItemClick and saveList both depend on that layout.
	 */
	private ArrayList calendars;
	private SharedPreferences prefs;
	
	@SuppressWarnings("unchecked")
	private void initList() {
		SparseArray<CalendarInfo> sparseArray = CalendarLoader.queryCalendars(this);
		CalendarInfo allCal = new CalendarInfo(-1, 0, "All calendars", "_ALL");
		// A missing preference means all calendars. Otherwise each stored id marks its calendar,
		// and if no id matches a loaded calendar the All row is selected instead, e.g. "7,9" with
		// neither calendar present falls back to All.
		String prefStr = prefs.getString("calendars_selected", null);
		if (prefStr != null) {
			String[] ids = prefStr.split(",");
			int i = 0;
			for (String id : ids) {
				CalendarInfo cal = sparseArray.get(Integer.valueOf(id));
				if (cal != null) {
					i++;
					cal.selected = true;
				}
			}
			if (i == 0) {
				allCal.selected = true;
			}
		} else {
			allCal.selected = true;
		}
		
		int size = sparseArray.size();
		calendars = new ArrayList();
		for (int i = 0; i < size; i++) {
			CalendarInfo cal = sparseArray.get(sparseArray.keyAt(i));
			calendars.add(cal);
		}
		// Sorting happens before All is inserted, so All stays first whatever the sort order puts
		// at the front.
		Collections.sort(calendars);
		calendars.add(0, allCal);
		
		adapter = new CalendarsListAdapter(this, calendars);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setCheckboxes();
	}
	
	/**
	 * A selected All row removes the key, which initList reads back as all calendars. Otherwise
	 * the ids of selected rows from index 1 on are joined with commas, e.g. selected ids 3 and 5
	 * are stored as "3,5".
	 */
	private void saveList() {
		SharedPreferences.Editor editor = prefs.edit();
		CalendarInfo all = (CalendarInfo) calendars.get(0);
		if (all.selected) {
			editor.remove("calendars_selected");
		} else {
			int size = calendars.size();
			StringBuilder builder = new StringBuilder();
			for (int i = 1; i < size; i++) {
				CalendarInfo one = (CalendarInfo) calendars.get(i);
				if (one.selected) {
					if (builder.length() > 0) {
						builder.append(",");
					}
					builder.append(one.id);
				}
			}
			editor.putString("calendars_selected", builder.toString());
		}
		editor.commit();
	}

	@SuppressLint("NewApi")
	private void getCheckboxes() {
	}

	@SuppressLint("NewApi")
	private void setCheckboxes() {
	}

	@Override
	public void onBackPressed() {
		saveList();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_calendar_list);
		listView = (ListView) findViewById(R.id.listview);
		prefs = App.getPreferences();
		initList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping an individual row flips its flag and then counts the selected individual rows:
		// one or more clears All, none selects All again.
		if (position > 0) {
			CalendarInfo cal = (CalendarInfo) calendars.get(position);
			if (cal != null) {
				cal.selected = !cal.selected;
				((CheckBox) view.findViewById(R.id.list_item_entry_checkbox)).setChecked(cal.selected);
				
				int i = 0;
				for (int j = 1; j < calendars.size(); j++) {
					CalendarInfo one = (CalendarInfo) calendars.get(j);
					if (one.selected) {
						i++;
					}
				}
				if (i > 0 && ((CalendarInfo) calendars.get(0)).selected) {
					((CalendarInfo) calendars.get(0)).selected = false;
					adapter.notifyDataSetChanged();
				} else if (i == 0 && !((CalendarInfo) calendars.get(0)).selected) {
					((CalendarInfo) calendars.get(0)).selected = true;
					adapter.notifyDataSetChanged();
				}
			}
		} else if (!((CalendarInfo) calendars.get(0)).selected) {
			((CalendarInfo) calendars.get(0)).selected = true;
			for (int j = 1; j < calendars.size(); j++) {
				CalendarInfo one = (CalendarInfo) calendars.get(j);
				one.selected = false;
			}
			adapter.notifyDataSetChanged();
		}
	}

}
