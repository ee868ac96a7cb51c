/*
 * Receives the outcome of a background event load: either an error message or the list of entries.
 */
package com.galvenia.dockclockplus.calendar;

import java.util.ArrayList;

public interface EventsCallback {
	public void onLoadError(String error);
	public void onLoaded(ArrayList events);
}
