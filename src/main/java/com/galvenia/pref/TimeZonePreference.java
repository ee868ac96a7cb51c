/*
 * Dialog preference that lets the user pick a city time zone from a filterable list and stores it
 * as CityTimeZone's record string. Each binding reloads the cities, attaches the filter watcher to
 * the search field and wires item clicks. Each close detaches the watcher and persists either the
 * chosen record or null. The forceSave flag lets a close that is not positive still save the
 * current zone.
 */
package com.galvenia.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galvenia.f.CityTimeZone;
import com.galvenia.f.CityTimeZoneLoader;
import com.galvenia.resources.LayoutIds;
import com.galvenia.resources.ViewIds;

import java.util.ArrayList;

/**
 * This Preference lets the user search a list of cities and pick one; the
 * chosen entry is persisted as a record string.
 */
public class TimeZonePreference extends DialogPreference {

	/**
	 * Current selection; null means no zone is stored.
	 */
	CityTimeZone timeZone;
	/**
	 * When true, the next close saves timeZone even without a positive result; onDialogClosed
	 * resets it each time.
	 */
	boolean forceSave = false;
	private EditText cityEditText;
	private final String idKey = "id";
	private final String labelKey = "label";
	private final String offsetKey = "offset";
	ListView resultsList;
	TimeZoneAdapter adapter;
	private TextWatcher filterWatcher = new CityFilterWatcher(this);
	String filterText = "";

	public TimeZonePreference(final Context ctxt) {
		super(ctxt, null);
	}

	public TimeZonePreference(final Context ctxt, final AttributeSet attrs) {
		super(ctxt, attrs, android.R.attr.dialogPreferenceStyle);
		// Only this constructor sets the labels: the positive button reads "Cancel" and keeps the
		// current zone, and the negative "Remove" stores null.
		setNegativeButtonText("Remove");
		setPositiveButtonText("Cancel");
	}

	public TimeZonePreference(final Context ctxt, final AttributeSet attrs, final int defStyle) {
		super(ctxt, attrs, defStyle);
	}

	@Override
	protected void onBindDialogView(final View v) {
		super.onBindDialogView(v);
		this.cityEditText = (EditText) v.findViewById(ViewIds.cityText);
		this.cityEditText.addTextChangedListener(this.filterWatcher);
		this.resultsList = (ListView) v.findViewById(ViewIds.resultsList);
		final ArrayList<CityTimeZone> cities;
		// Cities are reloaded on every binding, so each opening of the dialog reads the full list
		// again.
		cities = CityTimeZoneLoader.loadCityTimeZones(getContext());
		this.adapter = new TimeZoneAdapter(getContext(), cities);
		this.resultsList.setAdapter(this.adapter);
		this.resultsList.setTextFilterEnabled(true);
		this.resultsList.setOnItemClickListener(new TimeZoneClickListener(this));
	}

	@Override
	protected View onCreateDialogView() {
		final LayoutInflater inflater;
		inflater = LayoutInflater.from(getContext());
		return inflater.inflate(LayoutIds.timezone_pref_dialog, null);
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Detaching here keeps the next binding's addTextChangedListener from leaving two watchers
		// on the field.
		this.cityEditText.removeTextChangedListener(this.filterWatcher);
		String value = null;
		if ((positiveResult || this.forceSave) && this.timeZone != null) {
			value = this.timeZone.toRecord();
		}
		// A pick sets forceSave for this closing only; a later "Remove" must clear.
		this.forceSave = false;
		// Saving null clears both the summary and the selection; otherwise the summary shows the
		// zone's location.
		if (callChangeListener(value)) {
			persistString(value);
			if (value == null) {
				setSummary("");
				this.timeZone = null;
			} else {
				setSummary(this.timeZone.getLocation());
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(final TypedArray a, final int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		String value;
		if (restoreValue) {
			if (defaultValue != null) {
				value = getPersistedString(defaultValue.toString());
			} else {
				// String.valueOf(null) yields "null", which the check below treats as no value.
				value = getPersistedString(String.valueOf(defaultValue));
			}
		} else {
			value = defaultValue.toString();
		}
		// Null, empty or the literal string "null" all mean no zone is set.
		if (value != null && value.length() > 0 && !value.equals("null")) {
			this.timeZone = new CityTimeZone(value);
		} else {
			this.timeZone = null;
		}
	}

	@Override
	public String toString() {
		return this.timeZone != null ? this.timeZone.getLocation() : "";
	}
}
