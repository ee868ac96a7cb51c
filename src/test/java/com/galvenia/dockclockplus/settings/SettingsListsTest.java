/*
 * Drives three settings screens under Robolectric and checks what each one saves or shows. The
 * pages test reorders and unchecks rows in the drag-sort list, presses back, then reads the saved
 * order back through PageLoader. The calendars test registers the Calendars provider under the
 * calendar authority so the screen lists its two rows, then checks the id string saved on back and
 * its removal once row 0 is picked. The about test checks the URL the web view loaded and the
 * heading in that asset.
 */
package com.galvenia.dockclockplus.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.pages.PageEntry;
import com.galvenia.dockclockplus.pages.PageLoader;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pages list, the calendars list and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListsTest {

	/** The host's calendar provider: two calendars. */
	public static class Calendars extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes whatever projection the screen asks for, so each row's four values
			// must match the requested columns in count and order, or addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Ids 3 and 7 are the values that come back in the saved "7,3" string below.
			cursor.addRow(new Object[] { 3, 0xff3366cc, "Work", "com.google" });
			cursor.addRow(new Object[] { 7, 0, "Home", "LOCAL" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void reorderedAndUncheckedPagesAreSavedOnBack() {
		PagesListActivity activity = Robolectric.setupActivity(PagesListActivity.class);
		DragSortListView list = (DragSortListView) activity.findViewById(R.id.listview);
		// Four pages, with row 1 checked at start.
		assertEquals(4, list.getCount());
		assertTrue(list.isItemChecked(1));
		// After the row at 3 moves up to 1 and the row now at 2 is toggled, the saved order must
		// read clock, calendar, weather, worldclock, with only weather_page off.
		list.moveItem(3, 1);
		list.performItemClick(null, 2, 2);
		// Back is what saves: loadPages below reads only what it stored.
		activity.onBackPressed();

		ArrayList pages = PageLoader.loadPages(activity);
		String[] keys = { "clock_page", "calendar_page", "weather_page", "worldclock_page" };
		for (int i = 0; i < keys.length; i++) {
			PageEntry page = (PageEntry) pages.get(i);
			assertEquals(keys[i], page.key);
			// The key is the failure message so a mismatch names the page, and i != 2 expects only
			// the third page disabled.
			assertEquals(keys[i], i != 2, page.enabled);
		}
	}

	private static CheckBox row(ListView list, int position) {
		// Builds a fresh row from the adapter instead of reading the on-screen child, so the
		// checkbox shows the adapter's state at call time.
		return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.list_item_entry_checkbox);
	}

	private static void click(ListView list, int position) {
		// Passes a freshly built row as the clicked view, with the position also used as the item
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void chosenCalendarsAreSavedOnBackAndAllClearsThem() {
		// The provider is registered before the activity starts, so its query returns the two
		// calendars.
		Robolectric.setupContentProvider(Calendars.class, "com.android.calendar");
		CalendarsListActivity activity = Robolectric.setupActivity(CalendarsListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Three rows for two calendars: row 0 is an extra row ahead of them and starts checked.
		assertEquals(3, list.getCount());
		assertTrue(row(list, 0).isChecked());
		click(list, 1);
		click(list, 2);
		// Checking both calendar rows unchecks row 0.
		assertFalse(row(list, 0).isChecked());
		activity.onBackPressed();
		// The expected string puts id 7 before 3, the reverse of the cursor's row order.
		assertEquals("7,3", PreferenceManager.getDefaultSharedPreferences(activity).getString("calendars_selected", null));

		// A fresh activity reads the saved choice back, so row 1 starts checked.
		activity = Robolectric.setupActivity(CalendarsListActivity.class);
		list = (ListView) activity.findViewById(R.id.listview);
		assertTrue(row(list, 1).isChecked());
		click(list, 0);
		assertFalse(row(list, 1).isChecked());
		activity.onBackPressed();
		// Picking row 0 removes the key on back rather than storing an empty list.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("calendars_selected"));
	}

	@Test
	public void aboutShowsItsPage() throws Exception {
		AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
		WebView page = (WebView) activity.findViewById(R.id.webview);
		// The shadow records the last URL passed to the web view.
		assertEquals("file:///android_asset/about.html", shadowOf(page).getLastLoadedUrl());
		// Reads the asset directly to prove the file exists and has the heading. readAllBytes
		// needs a Java 9 or later test JVM.
		assertTrue(new String(activity.getAssets().open("about.html").readAllBytes(), "UTF-8").contains("<h1>Dock Clock Plus</h1>"));
	}
}
