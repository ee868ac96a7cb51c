/*
 * Drives the clock page's battery, text-message and missed-call counters with broadcasts sent to a
 * running MainActivity, then reads the shown numbers back from its text views. One stub provider
 * class is registered under both the sms and call_log authorities and answers every query with a
 * row count the test sets, so each count the page reads is fixed before the broadcast that makes
 * it read. The main looper is idled after each round of broadcasts so the receivers have run
 * before the assertions check the views.
 */
package com.galvenia.dockclockplus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Battery, SMS and phone-state broadcasts reach the clock page's counters.
 */
@RunWith(RobolectricTestRunner.class)
public class CountersTest {
	/** The device's SMS inbox and call log: `rows` matching rows. */
	public static class Rows extends ContentProvider {
		/**
		 * Static so both registered provider instances, which Robolectric creates itself, report
		 * the same count; the SMS inbox and the call log therefore always agree.
		 */
		static int rows;

		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the URI, projection, selection and order: builds a one-column cursor with rows
		 * entries numbered 0 to rows-1, so a caller counting rows sees exactly rows.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
			for (int i = 0; i < rows; i++) cursor.addRow(new Object[] { i });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void broadcastsUpdateTheClockPageCounters() {
		Application app = RuntimeEnvironment.getApplication();
		// Stored before the activity starts so the first-start welcome dialog stays out of the
		// run.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shown_welcome", true).commit();
		Robolectric.setupContentProvider(Rows.class, "sms");
		Robolectric.setupContentProvider(Rows.class, "call_log");
		// Zero while the activity starts, so any count read during setup is 0; it rises to 2 only
		// afterwards.
		Rows.rows = 0;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
				.setClassName("com.galvenia.dockclockplus", MainActivity.class.getName())).setup().get();
		ShadowLooper.idleMainLooper();

		// Sticky so it also reaches a receiver registered at any time; level 42 of scale 100 is
		// expected to show as "42%".
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
		Rows.rows = 2;
		// With rows now at 2, the SMS broadcast is expected to make the page read the inbox again
		// and show 2, while the missed-call counter stays 0 because no phone-state change has
		// arrived yet.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		ShadowLooper.idleMainLooper();
		assertEquals("42%", text(activity, R.id.textBattery));
		assertEquals("2", text(activity, R.id.textTextMessageCount));
		assertEquals("0", text(activity, R.id.textMissedCallsCount));

		// Ringing followed by idle, with no offhook between, is an unanswered call; the page is
		// expected to read the call log then, which also returns 2 rows.
		for (String state : new String[] { TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE })
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		ShadowLooper.idleMainLooper();
		assertEquals("2", text(activity, R.id.textMissedCallsCount));
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
