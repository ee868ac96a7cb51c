/*
 * Parcelable creator for ColorPickerPreference.SavedState: the two overridden methods only hand
 * off to helpers that build one state from a Parcel or allocate an array.
 */
package com.galvenia.pref;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<ColorPickerPreference.SavedState> {
	
	public ColorPickerPreference.SavedState createSavedState(Parcel in) {
		return new ColorPickerPreference.SavedState(in);
	}

	public ColorPickerPreference.SavedState[] createSavedStateArray(int size) {
		// The array holds only nulls, and the caller fills it.
		return new ColorPickerPreference.SavedState[size];
	}

	@Override
	public ColorPickerPreference.SavedState createFromParcel(Parcel in) {
		return createSavedState(in);
	}

	@Override
	public ColorPickerPreference.SavedState[] newArray(int size) {
		return createSavedStateArray(size);
	}

}
