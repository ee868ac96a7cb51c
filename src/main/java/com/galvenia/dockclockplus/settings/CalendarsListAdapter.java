/*
 * Renders each CalendarInfo row of the calendar picker, reusing recycled row views. Each row shows
 * a colour swatch, the display name, the account label and a checkbox that mirrors the selected
 * flag. The adapter holds the same list the activity changes, so notifyDataSetChanged picks up
 * flag changes without a new list.
 */
package com.galvenia.dockclockplus.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.calendar.CalendarInfo;

import java.util.ArrayList;

public class CalendarsListAdapter extends ArrayAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "com.galvenia.calendarslistadapter";
	private Context context;
	private ArrayList calendars;

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		public ImageView colorIndicator;
		public TextView title;
		public TextView summary;
		public CheckBox checkBox;
	}

	@SuppressWarnings("unchecked")
	public CalendarsListAdapter(Context context, @SuppressWarnings("rawtypes") ArrayList calendars) {
		super(context, 0, calendars);
		this.calendars = calendars;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarInfo cal = (CalendarInfo) calendars.get(position);
		ViewHolder vh;
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.pref_calendar_list_item, parent, false);
			vh = new ViewHolder();
			vh.colorIndicator = (ImageView) rowView.findViewById(R.id.list_item_entry_drawable);
			vh.title = (TextView) rowView.findViewById(R.id.list_item_entry_title);
			vh.summary = (TextView) rowView.findViewById(R.id.list_item_entry_summary);
			vh.checkBox = (CheckBox) rowView.findViewById(R.id.list_item_entry_checkbox);
			rowView.setTag(vh);
		} else {
			vh = (ViewHolder) rowView.getTag();
		}

		// A null entry leaves a recycled row showing whatever it last displayed.
		if (cal != null) {
			int alpha = 0xcc;
			// A colour of 0 gets a faint translucent white. Any other colour has 0xcc ORed into
			// its alpha byte, e.g. 0x3366ff becomes 0xcc3366ff.
			int color = cal.color == 0 ? 0x33ffffff : (alpha << 24) | cal.color;
			vh.colorIndicator.setBackgroundColor(color);
			vh.title.setText(cal.displayName);
			vh.summary.setText(cal.getAccountLabel());
			vh.checkBox.setChecked(cal.selected);
		}

		return rowView;
	}

}
