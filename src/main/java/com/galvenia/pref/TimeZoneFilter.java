/*
 * Filters the adapter's full items list by a case-insensitive substring match on each location.
 * Filter runs performFiltering off the UI thread, and publishResults then swaps the result into
 * filteredItems and refreshes the list.
 */
package com.galvenia.pref;

import android.widget.Filter;

import java.util.ArrayList;

import com.galvenia.f.CityTimeZone;

class TimeZoneFilter extends Filter {

	final TimeZoneAdapter adapter;

	TimeZoneFilter(TimeZoneAdapter adapter) {
		super();
		this.adapter = adapter;

	}

	@SuppressWarnings("unchecked")
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();

		// if no constraint is given, return all results
		if (constraint == null || constraint.length() == 0) {

			results.count = adapter.items.size();
			// An empty query returns the backing list itself, so filteredItems becomes the same
			// object as items again.
			results.values = adapter.items;

		} else {

			ArrayList<CityTimeZone> filteredResults = new ArrayList<CityTimeZone>();
			for (CityTimeZone item : (ArrayList<CityTimeZone>) adapter.items) {

				// The query is cleaned again for each item; for example, " Par " becomes "par" and
				// matches "Paris".
				String name = constraint.toString().trim().toLowerCase();

				// A query of only spaces trims to "", which every location contains, so all items
				// match.
				if (item.getLocation().toLowerCase().contains(name)) {

					filteredResults.add(item);
				}
			}

			results.count = filteredResults.size();
			results.values = filteredResults;

		}

		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

		adapter.filteredItems = (ArrayList<CityTimeZone>) results.values; // set the
		// Filtered
		// result
		// to
		// return
		// list
		adapter.notifyDataSetChanged(); // notify dataset change to update list
	}

}
