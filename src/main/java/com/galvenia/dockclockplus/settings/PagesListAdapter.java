/*
 * Builds one CheckedTextView row per PageEntry for the drag-sort page list. The view is cached in
 * a holder on the row tag so recycled rows skip the lookup.
 */
package com.galvenia.dockclockplus.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.pages.PageEntry;

import java.util.ArrayList;

public class PagesListAdapter extends ArrayAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "com.galvenia.pageslistadapter";

	@SuppressWarnings("rawtypes")
	private ArrayList pages;
	private Context context;

	public static class ViewHolder {
		public CheckedTextView checkedTextView;
	}

	@SuppressWarnings("unchecked")
	public PagesListAdapter(Context context, @SuppressWarnings("rawtypes") ArrayList pages) {
		super(context, 0, pages);
		this.pages = pages;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position indexes the same list passed to the constructor, which the drop listener
		// reorders through this adapter.
		PageEntry page = (PageEntry) pages.get(position);
		ViewHolder vh;
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.pref_pages_list_item, parent, false);
			vh = new ViewHolder();
			vh.checkedTextView = (CheckedTextView) rowView.findViewById(R.id.textView);
			rowView.setTag(vh);
		} else {
			vh = (ViewHolder) rowView.getTag();
		}

		if (page != null) {
			// A clickable child view takes the touch itself, so for pinned pages a tap is handled
			// by this view rather than by the list's item click.
			vh.checkedTextView.setClickable(page.pinned);
			vh.checkedTextView.setText(page.title);
		}

		return rowView;
	}

}
