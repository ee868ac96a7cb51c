/*
 * Dialog preference that stores a daily time range as "HH:MM-HH:MM" and edits it with two time
 * pickers. The initial value is split on "-" and ":" into start and end fields, which are pushed
 * into the pickers when the dialog binds. OK reads the pickers back and reformats the string. The
 * pickers use 24-hour view when the device setting asks for it.
 */
package com.galvenia.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.galvenia.resources.LayoutIds;
import com.galvenia.resources.ViewIds;

public class TimePeriodPreference extends DialogPreference {

	// This is the persistent value of the preference
	private String value = null;
	// State for current values
	private int startHour = 0;
	private int startMinute = 0;
	private int endHour = 0;
	private int endMinute = 0;

	private TimePicker startPicker;
	private TimePicker endPicker;


	public TimePeriodPreference(final Context ctxt) {
		this(ctxt, null);
	}

	public TimePeriodPreference(final Context ctxt, final AttributeSet attrs) {
		this(ctxt, attrs, android.R.attr.dialogPreferenceStyle);
	}

	public TimePeriodPreference(final Context ctxt, final AttributeSet attrs, final int defStyle) {
		super(ctxt, attrs, defStyle);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}

	/**
	 * Parses the text before the first colon: "07:30" gives 7; anything not numeric there throws
	 * NumberFormatException.
	 */
	public static int parseHour(final String time) {
		return Integer.parseInt(time.split(":")[0]);
	}

	/**
	 * Returns the part at that index, or null when value is null or has too few parts:
	 * ("22:00-06:00", "-", 1) gives "06:00". sep is treated as a regular expression.
	 */
	public static String splitPart(final String value, final String sep, final int part) {
		if (value != null) {
			final String[] times;
			times = value.split(sep);
			if (times.length >= part + 1) return times[part];
		}
		return null;
	}

	/**
	 * The time must contain a colon; "07" alone throws ArrayIndexOutOfBoundsException.
	 */
	public static int parseMinute(final String time) {
		return Integer.parseInt(time.split(":")[1]);
	}

	@Override
	protected void onBindDialogView(final View v) {
		super.onBindDialogView(v);
		this.startPicker.setCurrentHour(this.startHour);
		this.startPicker.setCurrentMinute(this.startMinute);
		this.endPicker.setCurrentHour(this.endHour);
		this.endPicker.setCurrentMinute(this.endMinute);
	}

	@Override
	protected View onCreateDialogView() {
		final LayoutInflater inflater;
		inflater = LayoutInflater.from(getContext());
		final View layout;
		layout = inflater.inflate(LayoutIds.time_period_pref_dialog, null);
		this.startPicker = (TimePicker) layout.findViewById(ViewIds.timePicker1);
		this.endPicker = (TimePicker) layout.findViewById(ViewIds.timePicker2);
		if (DateFormat.is24HourFormat(getContext())) {
			this.startPicker.setIs24HourView(true);
			this.endPicker.setIs24HourView(true);
		}
		return layout;
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			this.startHour = this.startPicker.getCurrentHour();
			this.startMinute = this.startPicker.getCurrentMinute();
			this.endHour = this.endPicker.getCurrentHour();
			this.endMinute = this.endPicker.getCurrentMinute();
			// Zero-padded, so 9:05 to 17:30 becomes "09:05-17:30", the same form onSetInitialValue
			// parses.
			this.value = String.format("%02d:%02d-%02d:%02d", this.startHour, this.startMinute, this.endHour,
					this.endMinute);
		}
		// Also runs on cancel, re-persisting the earlier value, which may still be null.
		if (callChangeListener(this.value)) {
			persistString(this.value);
		}
	}

	@Override
	protected Object onGetDefaultValue(final TypedArray a, final int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		if (restoreValue) {
			if (defaultValue == null) {
				// Without a default, an unset preference covers the whole day, 00:00 to 23:59.
				this.value = getPersistedString("00:00-23:59");
			} else if (defaultValue != null) {
				this.value = getPersistedString(defaultValue.toString());
			}
		} else {
			// When not restoring, defaultValue must be non-null or toString throws.
			this.value = defaultValue.toString();
		}
		// A value without "-" gives a null endTime, so the end fields keep their earlier values,
		// zero at first.
		final String startTime = splitPart(this.value, "-", 0);
		final String endTime = splitPart(this.value, "-", 1);
		if (startTime != null) {
			this.startHour = parseHour(startTime);
			this.startMinute = parseMinute(startTime);
		}
		if (endTime != null) {
			this.endHour = parseHour(endTime);
			this.endMinute = parseMinute(endTime);
		}
	}

	@Override
	public String toString() {
		// Summary form: "22:00-06:00" shows as "22:00 to 06:00".
		return this.value != null ? this.value.replace("-", " to ") : "";
	}
}
