/*
 * On a click in the results list, stores the chosen CityTimeZone on the preference, sets forceSave
 * and closes the preference's dialog.
 */
package com.galvenia.pref;

import android.view.View;
import android.widget.AdapterView;

import com.galvenia.f.CityTimeZone;

class TimeZoneClickListener implements AdapterView.OnItemClickListener {

	final TimeZonePreference preference;

	TimeZoneClickListener(TimeZonePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// getItemAtPosition asks the list's adapter, so position counts the rows as they are shown
		// after filtering.
		preference.timeZone = (CityTimeZone) preference.resultsList.getItemAtPosition(position);
		preference.forceSave = true;
		preference.getDialog().dismiss();

	}
}
