/*
 * Holds a row's title and subtitle views in the row's tag, so recycled rows skip the findViewById
 * calls.
 */
package com.galvenia.pref;

import android.widget.TextView;

public class TimeZoneViewHolder {
		TextView title;
		TextView subtitle;
}
