package com.galvenia.pref;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the preference's city list by the text typed in its city field.
 */
class CityFilterWatcher implements TextWatcher {

	final TimeZonePreference preference;

	CityFilterWatcher(TimeZonePreference preference) {
		this.preference = preference;
	}

	@Override
	public void afterTextChanged(Editable s) {
		preference.filterText = s.toString();
		preference.adapter.getFilter().filter(preference.filterText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
	}
}
