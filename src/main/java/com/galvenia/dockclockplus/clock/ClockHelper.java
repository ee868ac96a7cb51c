package com.galvenia.dockclockplus.clock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.Session;
import com.galvenia.dockclockplus.App;
import com.galvenia.weather.Weather;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Gathers what the clock page shows besides the time (battery, next alarm, unread counts and
 * weather) into a ClockStatus, and hands it to the page in a local broadcast.
 */
public class ClockHelper
{
    /**
     * The default clock font, an asset.
     */
    public static String fontName = "Roboto-Light.ttf";

    private final Context context;
    private final ClockStatus status = new ClockStatus();
    private boolean countGmail, countSms, countMissedCalls, countFacebook;

    public ClockHelper(Context context)
    {
        this.context = context;
        loadSettings();
    }

    /**
     * Opens the alarm app chosen in the clock settings, or else the system clock app on its alarms.
     */
    public static void launchClockApp(Context context)
    {
        String app = App.getPreferences().getString("clock_alarm_app", "");
        Intent intent = app.length() == 0 ? null : context.getPackageManager().getLaunchIntentForPackage(app);
        if (intent == null)
            intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns a calendar in the default zone whose fields read the wall-clock time of the given
     * zone at the calendar's instant; 12:00 UTC to Tokyo reads 21:00.
     */
    public static Calendar toZone(Calendar calendar, TimeZone timeZone)
    {
        long millis = calendar.getTimeInMillis();
        Calendar zoned = Calendar.getInstance();
        zoned.setTimeInMillis(millis + timeZone.getOffset(millis) - zoned.getTimeZone().getOffset(millis));
        return zoned;
    }

    /**
     * Re-reads which counts the clock page shows.
     */
    public void loadSettings()
    {
        SharedPreferences prefs = App.getPreferences();
        countGmail = prefs.getString("clock_email_type", "gmail").equals("gmail");
        countSms = prefs.getBoolean("clock_count_sms", true);
        countMissedCalls = prefs.getBoolean("clock_count_missed_calls", true);
        countFacebook = prefs.getBoolean("clock_count_facebook", false);
    }

    /**
     * Reads the next alarm and, when forced, every count again, then sends the status.
     */
    public void refresh(boolean force)
    {
        status.setAlarmText(Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));

        if (force)
        {
            fetchSmsCount(false);
            fetchMissedCalls(false);

            if (countGmail)
                status.setGmailCount(countGmailUnread());

            if (countFacebook)
                fetchFacebookCount();
        }

        sendUpdate();
    }

    /**
     * Takes the battery level and plugged state from a battery broadcast's extras. Returns -1 when
     * neither changed, else the plugged state: 0 not charging, above 0 charging.
     */
    public int onBatteryChanged(Bundle extras)
    {
        int level = extras.getInt(BatteryManager.EXTRA_LEVEL, -1) * 100 / extras.getInt(BatteryManager.EXTRA_SCALE, 100);
        int plugged = extras.getInt(BatteryManager.EXTRA_PLUGGED, 0);

        if (level == status.getBatteryLevel() && plugged == status.getPlugState())
            return -1;

        status.setBatteryLevel(level);
        // The status keeps the plugged state in its alarmOffset field.
        status.setPlugState(plugged);
        sendUpdate();
        return plugged;
    }

    public void fetchSmsCount(boolean update)
    {
        if (countSms)
            status.setSmsCount(count(Uri.parse("content://sms/inbox"), "read = ?", new String[] { "0" }));

        if (update)
            sendUpdate();
    }

    public void fetchMissedCalls(boolean update)
    {
        if (countMissedCalls)
            status.setMissedCalls(count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                    new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" }));

        if (update)
            sendUpdate();
    }

    public void fetchGmailCount()
    {
        if (countGmail)
        {
            status.setGmailCount(countGmailUnread());
            sendUpdate();
        }
    }

    /**
     * Shows the weather of the first location.
     */
    public void setWeather(Weather weather)
    {
        status.setWeather(weather);
        sendUpdate();
    }

    /**
     * Shows a weather message (no location, or the update's error) in place of the weather.
     */
    public void setWeatherMessage(String message)
    {
        status.setWeather(null);
        status.setWeatherSummary(message);
        sendUpdate();
    }

    // Rows matching the selection, or -1 (unknown) when the provider is missing.
    private int count(Uri uri, String selection, String[] selectionArgs)
    {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);

        if (cursor == null)
            return -1;

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Unread inbox conversations over the Google accounts, from the Gmail app's labels provider;
    // -1 (unknown) when no account's labels can be read.
    private int countGmailUnread()
    {
        ContentResolver resolver = context.getContentResolver();
        int total = -1;

        for (Account account : AccountManager.get(context).getAccountsByType("com.google"))
        {
            Cursor cursor = resolver.query(Uri.parse("content://com.google.android.gm/" + Uri.encode(account.name) + "/labels"),
                    new String[] { "canonicalName", "numUnreadConversations" }, null, null, null);

            if (cursor == null)
                continue;

            total = Math.max(total, 0);

            while (cursor.moveToNext())
            {
                if ("^i".equals(cursor.getString(0)))
                    total += cursor.getInt(1);
            }

            cursor.close();
        }

        return total;
    }

    // Facebook counts need an open session of its sign-in service, which this app does not
    // rebuild: without one the counts are unknown.
    private void fetchFacebookCount()
    {
        Session session = Session.getActiveSession();

        if (session == null || !session.isOpened())
            status.setFacebookTotal(-1);
    }

    private void sendUpdate()
    {
        Intent intent = new Intent("com.galvenia.dockclockplus.clock.clockfragment.UPDATE");
        intent.putExtra("com.galvenia.dockclock.EXTRA", status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
