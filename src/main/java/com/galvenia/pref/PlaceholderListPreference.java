/*
 * List preference whose toString always returns "foo"; its protected constructor passes a null
 * context.
 */
package com.galvenia.pref;

import android.preference.ListPreference;

public class PlaceholderListPreference extends ListPreference {
    @Override public String toString() { return "foo"; }

    protected PlaceholderListPreference() { super(null); }

}
