/*
 * Holds the colour as an int, parsed from the persisted or default "#aarrggbb" text when the
 * preference is set up and shown as the widget box's background at each bind. A click gives the
 * current value to a ColorPickerDialog. When the preference is not persistent, the value is
 * carried through a configuration change in SavedState.
 */
package com.galvenia.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.galvenia.resources.LayoutIds;
import com.galvenia.resources.ViewIds;

/**
 * A colour preference, persisted as "#aarrggbb". The widget shows the colour; a click opens the
 * ColorPickerDialog, whose choice PreferenceColorListener stores.
 */
public class ColorPickerPreference extends Preference {

	/** The current colour. */
	int value;

	public ColorPickerPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(LayoutIds.colorpicker_pref_widget);
	}

	/**
	 * For example, 0xcce3e3e3 gives "#cce3e3e3", which Color.parseColor reads back.
	 */
	public static String colorToString(final int color) {
		// The width of eight keeps leading zeros, so 0x000000ff gives "#000000ff" rather than
		// "#ff", which parseColor would refuse; a negative int prints as its unsigned hex.
		return String.format("#%08x", color);
	}

	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		view.findViewById(ViewIds.colorpicker_pref_widget_box).setBackgroundColor(this.value);
	}

	@Override
	protected void onClick() {
		new ColorPickerDialog(getContext(), this.value, new PreferenceColorListener(this)).show();
	}

	@Override
	protected Object onGetDefaultValue(final TypedArray a, final int index) {
		// The XML default stays text and is only parsed in onSetInitialValue.
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		// When restoring, the persisted text is used, with the default as its fallback.
		// Color.parseColor throws IllegalArgumentException on text that is not a colour, so the
		// default must be one.
		this.value = Color.parseColor(restoreValue ? getPersistedString((String) defaultValue) : (String) defaultValue);
	}

	// Opened to this package for PreferenceColorListener.
	@Override
	protected boolean callChangeListener(final Object newValue) {
		return super.callChangeListener(newValue);
	}

	@Override
	protected boolean persistString(final String value) {
		return super.persistString(value);
	}

	@Override
	protected void notifyChanged() {
		super.notifyChanged();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// A persisted value is restored from the preferences; only a non-persistent one is kept here.
		if (isPersistent()) {
			return superState;
		}
		final SavedState state = new SavedState(superState);
		state.value = this.value;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		// The persistent case returns the plain superState, which is handed straight to super
		// here.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		final SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		this.value = savedState.value;
		// Rebinds the view so the widget box shows the restored colour.
		notifyChanged();
	}

	static class SavedState extends BaseSavedState {

		/**
		 * Parcelable needs this public static field named CREATOR to rebuild the state.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		int value;

		SavedState(final Parcel in) {
			// The reads follow the order of writeToParcel: the superclass state first, then the
			// colour int.
			super(in);
			this.value = in.readInt();
		}

		SavedState(final Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.value);
		}
	}
}
