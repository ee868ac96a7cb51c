/*
 * Exercises the clock fragment inside a plain FragmentActivity, feeding it data through the
 * platform APIs it reads: battery extras, the next-alarm system setting, content providers backed
 * by in-memory SQLite, Weather objects and preferences. start commits the theme preference, builds
 * the activity, attaches a ClockFragment and creates a ClockHelper on the same activity. Each
 * refresh or fetch call on the helper is followed by idling the main looper, so posted view
 * updates land before the assertions. Layout tests compare view positions in window coordinates,
 * and the orbit tests compare them across real and looper time.
 */
package com.galvenia.dockclockplus.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.R;
import com.galvenia.ui.ClockView;
import com.galvenia.ui.OrbitLayout;
import com.galvenia.weather.Units;
import com.galvenia.weather.Weather;
import com.google.android.gm.GmailLabelsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest
{
    /** A content provider over one in-memory table, standing in for the SMS and call log providers. */
    public static class Table extends ContentProvider
    {
        /**
         * The uri is ignored, so every path under a registered authority reads and writes the one
         * table t. Each setupContentProvider call creates its own instance, and so its own
         * database.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate()
        {
            // A null path gives an in-memory database that lasts only as long as this provider.
            db = SQLiteDatabase.create(null);
            // The columns serve both uses: read for SMS, type and new for the call log.
            db.execSQL("CREATE TABLE t (read INTEGER, type INTEGER, new INTEGER)");
            return true;
        }
        /**
         * Runs straight on t with the caller's projection, selection, arguments and order, with no
         * grouping.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return db.query("t", p, s, a, null, null, o); }
        /**
         * Returns the uri it was given, not a row uri; the callers here ignore it.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { db.insert("t", null, values); return uri; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private ClockHelper helper;

    /**
     * The theme is committed synchronously before the activity exists, so the fragment sees it
     * when its views are built. commitNow attaches the fragment at once, and idle then runs the
     * work posted by refresh(true).
     */
    private ClockFragment start(String theme)
    {
        App.getPreferences().edit().putString("clock_theme", theme).commit();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        ClockFragment fragment = new ClockFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        helper = new ClockHelper(activity);
        helper.refresh(true);
        idle();
        return fragment;
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id)
    {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    /**
     * Pairs alternate key and value, each value stored as its toString, so values("read", 0) puts
     * read="0"; an odd count throws on the missing value.
     */
    private static ContentValues values(Object... pairs)
    {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put((String)pairs[i], pairs[i + 1].toString());
        return values;
    }

    @Test
    public void showsTimeAndDate()
    {
        // Time and day are read both before and after drawing, so a minute or day turning over
        // mid-test still matches one of them.
        String before = new SimpleDateFormat("h:mm", Locale.getDefault()).format(new Date());
        String dayBefore = new SimpleDateFormat("EEE, d", Locale.getDefault()).format(new Date());
        start("1");
        final List<String> drawn = new ArrayList<String>();
        // This Canvas subclass records each drawText string; the clock view must draw exactly one,
        // its time.
        activity.findViewById(R.id.clock).draw(new Canvas()
        {
            @Override public void drawText(String text, float x, float y, Paint paint) { drawn.add(text); }
        });
        String after = new SimpleDateFormat("h:mm", Locale.getDefault()).format(new Date());

        assertEquals(1, drawn.size());
        assertTrue(drawn.get(0), drawn.get(0).equals(before) || drawn.get(0).equals(after));
        String day = text(R.id.textDate);
        assertTrue(day, day.equals(dayBefore) || day.equals(new SimpleDateFormat("EEE, d", Locale.getDefault()).format(new Date())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoLayout).getVisibility());
    }

    @Test
    public void batteryBroadcastShowsLevelAndChargingIcon()
    {
        start("1");
        // Level 114 on a scale of 200 is 57 percent, and plugged AC marks charging.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 114)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        // The first report of a new state returns a positive value.
        assertTrue(helper.onBatteryChanged(battery.getExtras()) > 0);
        // The same state again has nothing to report.
        assertEquals(-1, helper.onBatteryChanged(battery.getExtras()));
        idle();

        TextView batteryText = (TextView)activity.findViewById(R.id.textBattery);
        assertEquals("57%", batteryText.getText().toString());
        assertEquals(R.drawable.ic_battery_chg, shadowOf(batteryText.getCompoundDrawables()[0]).getCreatedFromResId());

        // Only the plug state changes now, and the call returns 0; the icon then loses its
        // charging form.
        assertEquals(0, helper.onBatteryChanged(battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0).getExtras()));
        idle();
        assertEquals(R.drawable.ic_battery, shadowOf(batteryText.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void systemAlarmShowsWithCountdownBar()
    {
        Calendar alarm = Calendar.getInstance();
        alarm.add(Calendar.MINUTE, 150);
        // The next alarm, 150 minutes ahead, goes into the system setting as a US-English day name
        // and 12-hour time.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED,
                new SimpleDateFormat("EEE h:mm aa", Locale.US).format(alarm.getTime()));
        start("1");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.textAlarm).getVisibility());
        assertEquals(new SimpleDateFormat("h:mm", Locale.getDefault()).format(alarm.getTime()), text(R.id.textAlarm));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alarmProgressLayout).getVisibility());
        ProgressBar bar = (ProgressBar)activity.findViewById(R.id.progressBarAlarm);
        // 6 hours of bar, 149 or 150 minutes of them left.
        assertEquals(360, bar.getMax());
        // With progress 210 the text is 2:(360 - 210 - 120), which is 2:30; if a minute has
        // passed, progress 211 gives 2:29.
        assertEquals("2:" + (360 - bar.getProgress() - 120), text(R.id.textAlarmProgress));
        // 360 - 150 = 210 minutes of the bar have elapsed, or 211 once the minute turns.
        assertTrue(bar.getProgress() == 210 || bar.getProgress() == 211);

        // The alarm is cancelled: its text and bar hide.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "");
        // An empty setting, after a forced refresh, counts as no alarm.
        helper.refresh(true);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.textAlarm).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.alarmProgressLayout).getVisibility());
    }

    @Test
    public void unreadCountsComeFromTheProviders()
    {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each authority gets its own Table, so SMS rows and call rows never mix; Gmail labels
        // come from a separate provider class.
        Robolectric.setupContentProvider(Table.class, "sms");
        Robolectric.setupContentProvider(Table.class, "call_log");
        Robolectric.setupContentProvider(GmailLabelsProvider.class, "com.google.android.gm");
        Uri sms = Uri.parse("content://sms/inbox");
        // Two unread messages and one read one, so the expected count is 2.
        resolver.insert(sms, values("read", 0));
        resolver.insert(sms, values("read", 0));
        resolver.insert(sms, values("read", 1));
        // Only the missed call still flagged new counts; the seen missed call and the new incoming
        // call do not, giving 1.
        resolver.insert(CallLog.Calls.CONTENT_URI, values("type", CallLog.Calls.MISSED_TYPE, "new", 1));
        resolver.insert(CallLog.Calls.CONTENT_URI, values("type", CallLog.Calls.MISSED_TYPE, "new", 0));
        resolver.insert(CallLog.Calls.CONTENT_URI, values("type", CallLog.Calls.INCOMING_TYPE, "new", 1));
        // The account name matches the one in the labels uri below.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@example.com", "com.google"));
        Uri labels = Uri.parse("content://com.google.android.gm/me@example.com/labels");
        // Only the ^i row's 4 is expected on screen, not the ^u row's 9.
        resolver.insert(labels, values("canonicalName", "^i", "numUnreadConversations", 4));
        resolver.insert(labels, values("canonicalName", "^u", "numUnreadConversations", 9));
        start("1");

        assertEquals("2", text(R.id.textTextMessageCount));
        assertEquals("1", text(R.id.textMissedCallsCount));
        assertEquals("4", text(R.id.textGmailCount));

        // A message arriving is counted on the receiver's fetch.
        resolver.insert(sms, values("read", 0));
        // fetchSmsCount(true) queries again on demand, and idle lets the new count reach the view.
        helper.fetchSmsCount(true);
        idle();
        assertEquals("3", text(R.id.textTextMessageCount));
    }

    @Test
    public void unreadCountsWithoutProvidersAreUnknown()
    {
        // Facebook counting is switched on so its field is checked too.
        App.getPreferences().edit().putBoolean("clock_count_facebook", true).commit();
        start("1");

        // The multiplication sign is shown for a count that no provider answered.
        assertEquals("\u00D7", text(R.id.textTextMessageCount));
        assertEquals("\u00D7", text(R.id.textGmailCount));
        // No open Facebook session.
        assertEquals("\u00D7", text(R.id.textFacebookCount));
    }

    private static Weather weather()
    {
        // Units are C, km and mb; 21 degrees C and Sunny are the values the theme views show.
        Weather weather = new Weather("1", "Oslo", new Units("C", "km", "mb"));
        weather.setTemperature(21, "C");
        weather.setConditionText("Sunny");
        return weather;
    }

    @Test
    public void weatherSummaryAfterWeather()
    {
        start("1");
        // Before any message or weather arrives the field is hidden but keeps its space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textWeather).getVisibility());
        helper.setWeatherMessage("No location defined");
        idle();
        assertEquals("No location defined", text(R.id.textWeather));

        Weather weather = weather();
        helper.setWeather(weather);
        idle();
        // The weather replaces the earlier message with its temperature summary.
        assertEquals(weather.getTemperatureSummary(), text(R.id.textWeather));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textWeather).getVisibility());
    }

    @Test
    public void orbitMovesTheClock() throws InterruptedException
    {
        // One orbit every two seconds, a step every 100 ms from the next resume on.
        App.getPreferences().edit().putString("clock_orbit_duration", "2000").putString("clock_orbit_update_freq", "100").commit();
        start("1");
        // The pause and resume cycle makes the new orbit settings take effect.
        controller.pause().resume();
        idle();
        // Half a second of wall time plus 150 ms of looper time spans more than one 100 ms step.
        assertClockMoves(500, 150);
    }

    /** The clock stands elsewhere after the given wall-clock wait and main-looper time. */
    private void assertClockMoves(long sleepMillis, long idleMillis) throws InterruptedException
    {
        // Positions are read in window coordinates before and after the wait; a change in either x
        // or y passes.
        int[] before = new int[2], after = new int[2];
        activity.findViewById(R.id.clock).getLocationInWindow(before);
        Thread.sleep(sleepMillis);
        // Runs the main-looper tasks that fall due within idleMillis of simulated time, after the
        // real sleep.
        ShadowLooper.idleMainLooper(idleMillis, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.clock).getLocationInWindow(after);
        assertFalse(Arrays.toString(after), Arrays.equals(before, after));
    }

    @Test
    public void previewAndAlarmButtons() throws InterruptedException
    {
        ClockFragment fragment = start("1");
        View button = new View(activity);
        // Tag 0 selects the preview action and tag 1 the alarm action, both handled by the
        // fragment's one click listener.
        button.setTag(0);
        fragment.getClickListener().onClick(button);
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        // Accepting the preview dialog switches to a fast orbit: one circuit every 10 s, with a
        // step every 32 ms.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        OrbitLayout orbit = (OrbitLayout)activity.findViewById(R.id.orbitLayout);
        assertEquals(10000, orbit.getOrbitDuration());
        assertEquals(32, orbit.getOrbitUpdateFrequency());
        // pressed again during the fast orbit, the clock keeps moving
        fragment.getClickListener().onClick(button);
        ((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertClockMoves(300, 100);

        button.setTag(1);
        fragment.getClickListener().onClick(button);
        // With no alarm app set, the system alarms screen is requested.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(activity).getNextStartedActivity().getAction());

        // The alarm app chosen in the settings is opened instead.
        ResolveInfo alarms = new ResolveInfo();
        alarms.activityInfo = new ActivityInfo();
        alarms.activityInfo.packageName = "com.example.alarms";
        alarms.activityInfo.name = "com.example.alarms.Main";
        // A launcher entry for the package lets the package manager resolve its main activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.alarms"), alarms);
        App.getPreferences().edit().putString("clock_alarm_app", "com.example.alarms").commit();
        fragment.getClickListener().onClick(button);
        assertEquals("com.example.alarms", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void themesTwoAndThreeInflate()
    {
        // Runs in landscape at 800 by 480 dp, mdpi. An alarm 150 minutes ahead makes the countdown
        // bar show in this theme as well.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED,
                new SimpleDateFormat("EEE h:mm aa", Locale.US).format(System.currentTimeMillis() + 150 * 60000));
        // The analog clock type applies to theme 2 and is removed before theme 3 starts.
        App.getPreferences().edit().putString("clock_type", "analog").commit();
        start("2");
        helper.setWeather(weather());
        idle();
        // Theme 2 shows the location and the condition in fields of their own.
        assertEquals("Oslo", text(R.id.weatherLocation));
        assertEquals("Sunny", text(R.id.weatherCondition));
        // the dial leaves the alarm countdown bar room
        assertTrue(activity.findViewById(R.id.alarmProgressLayout).getHeight() > 0);

        // The world clock location has three bar-separated parts: first the label, last the time
        // zone ID.
        App.getPreferences().edit().remove("clock_type").putString("worldclock_location_0", "Tokyo|Japan|Asia/Tokyo").commit();
        // start builds a fresh activity, so theme 3 reads the changed preferences when it is
        // created.
        start("3");
        assertEquals("Tokyo", text(R.id.textWorldClockLabel));
        assertEquals("Asia/Tokyo", ((ClockView)activity.findViewById(R.id.worldClock)).getTimezone().getID());
        assertNotNull(activity.findViewById(R.id.textWeather));
        // the local and the world clock stand apart
        int[] local = new int[2], world = new int[2];
        activity.findViewById(R.id.clock).getLocationInWindow(local);
        activity.findViewById(R.id.worldClock).getLocationInWindow(world);
        // The local clock's right edge must lie left of the world clock's left edge.
        assertTrue(local[0] + activity.findViewById(R.id.clock).getWidth() < world[0]);
    }
}
