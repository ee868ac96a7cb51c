/*
 * Orders AppInfo objects alphabetically by label ignoring case, so "apple" sorts before "Banana";
 * labels must not be null.
 */
package com.galvenia.pref;

import java.util.Comparator;

class LabelComparator implements Comparator {

	final AppListPreference preference;

	LabelComparator(
			final AppListPreference appListPreference) {
		this.preference = appListPreference;
	}

	public int compareLabels(final AppInfo item1, final AppInfo item2) {
		return item1.label.compareToIgnoreCase(item2.label);
	}

	@Override
	public int compare(final Object arg0, final Object arg1) {
		return this.compareLabels((AppInfo) arg0, (AppInfo) arg1);
	}
}
