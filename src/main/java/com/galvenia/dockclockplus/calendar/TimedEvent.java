package com.galvenia.dockclockplus.calendar;

import a.a.a_2;
import a.a.e;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimedEvent implements EventType
{
    public final String title;
    public final String note;
    public final int count;
    public final boolean recurring;
    public final TimeZone zone;
    public final boolean overnight;
    public a_2 start, end, startSecond;

    /**
     * Copies references only, so both events share the same start, end and startSecond objects.
     */
    public TimedEvent(TimedEvent e)
    {
        this.title = e.title;
        this.note = e.note;
        this.count = e.count;
        this.recurring = e.recurring;
        this.zone = e.zone;
        this.start = e.start;
        this.end = e.end;
        this.startSecond = e.startSecond;
        this.overnight = e.overnight;
    }

    public TimedEvent(String title, String note, int count, boolean recurring, long start, long end, String timeZone)
    {
        // An empty note becomes null, so readers only need a null check.
        if (note != null && note.length() == 0)
            note = null;

        // A null or empty zone name uses the device default. An unrecognised name gives GMT, which
        // is how TimeZone.getTimeZone handles it.
        if (timeZone != null && timeZone.length() > 0)
            zone = TimeZone.getTimeZone(timeZone);
        else
            zone = TimeZone.getDefault();

        this.start = toLocalMoment(start, zone);
        this.end = toLocalMoment(end, zone);

        // The end gets its adjustment before both bounds pass through a(e.DAY), so this order has
        // to stay.
        if (recurring)
        {
            this.end = this.end.a(0, 0, 0, 0, 0, 1, 0, a.a.b.Spillover);

            this.start = this.start.a(e.DAY);
            this.end = this.end.a(e.DAY);
        }

        this.title = title;
        this.note = note;
        this.count = count;
        this.recurring = recurring;
        // overnight and startSecond are set once, from start and end after any recurring
        // adjustment. Reassigning the public start or end later does not update them.
        this.overnight = !this.start.a(this.end);
        this.startSecond = this.start.a(e.SECOND);
    }

    /**
     * Creates a calendar moment from the supplied time in milliseconds.
     */
    private a_2 toLocalMoment(long moment, TimeZone eventTimezone)
    {
        a_2 day;

        // For zones with daylight saving time, the moment is read in the default time zone.
        if (eventTimezone.useDaylightTime())
        {
            Calendar c = new GregorianCalendar(eventTimezone);
            // Setting the millis and reading them back returns the same instant, so the two
            // branches differ only in the zone passed to a_2.a.
            c.setTimeInMillis(moment);

            day = a_2.a(c.getTimeInMillis(), TimeZone.getDefault());
        }
        else
        {
            day = a_2.a(moment, eventTimezone);
        }

        return day;
    }

    public boolean isActiveNow()
    {
        // Always check according to local time zone.
        a_2 now = a_2.b(TimeZone.getDefault());
        a_2 today = now.a(e.DAY);

        // Events that are neither overnight nor recurring compare end with the current moment. All
        // others compare start with the e.DAY form of now.
        if (!this.overnight && !this.recurring)
            return this.end.b(now);
        else
            return this.start.b(today);
    }

    @Override
    public int getType()
    {
        return 1;
    }
}
