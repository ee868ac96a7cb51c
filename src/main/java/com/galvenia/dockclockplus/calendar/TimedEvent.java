package com.galvenia.dockclockplus.calendar;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimedEvent implements EventType
{
    public final String title;
    public final String location;
    public final int color;
    public final boolean allDay;
    public final TimeZone zone;
    public final boolean overnight;
    public DateTime begin, end, day;

    /**
     * Copies references only, so both events share the same begin, end and day objects.
     */
    public TimedEvent(TimedEvent e)
    {
        this.title = e.title;
        this.location = e.location;
        this.color = e.color;
        this.allDay = e.allDay;
        this.zone = e.zone;
        this.begin = e.begin;
        this.end = e.end;
        this.day = e.day;
        this.overnight = e.overnight;
    }

    public TimedEvent(String title, String location, int color, boolean allDay, long begin, long end, String timeZone)
    {
        // An empty location becomes null, so readers only need a null check.
        if (location != null && location.length() == 0)
            location = null;

        // A null or empty zone name uses the device default. An unrecognised name gives GMT, which
        // is how TimeZone.getTimeZone handles it.
        if (timeZone != null && timeZone.length() > 0)
            zone = TimeZone.getTimeZone(timeZone);
        else
            zone = TimeZone.getDefault();

        this.begin = toLocalMoment(begin, zone);
        this.end = toLocalMoment(end, zone);

        // The end gets its adjustment before both bounds are truncated to the day, so this order
        // has to stay.
        if (allDay)
        {
            this.end = this.end.plus(0, 0, 0, 0, 0, 1, 0, DateTime.DayOverflow.Spillover);

            this.begin = this.begin.truncate(DateTime.Unit.DAY);
            this.end = this.end.truncate(DateTime.Unit.DAY);
        }

        this.title = title;
        this.location = location;
        this.color = color;
        this.allDay = allDay;
        // overnight and day are set once, from begin and end after any all-day adjustment.
        // Reassigning the public begin or end later does not update them.
        this.overnight = !this.begin.isSameDayAs(this.end);
        this.day = this.begin.truncate(DateTime.Unit.SECOND);
    }

    /**
     * Creates a calendar moment from the supplied time in milliseconds.
     */
    private DateTime toLocalMoment(long moment, TimeZone eventTimezone)
    {
        DateTime day;

        // For zones with daylight saving time, the moment is read in the default time zone.
        if (eventTimezone.useDaylightTime())
        {
            Calendar c = new GregorianCalendar(eventTimezone);
            // Setting the millis and reading them back returns the same instant, so the two
            // branches differ only in the zone passed to DateTime.forInstant.
            c.setTimeInMillis(moment);

            day = DateTime.forInstant(c.getTimeInMillis(), TimeZone.getDefault());
        }
        else
        {
            day = DateTime.forInstant(moment, eventTimezone);
        }

        return day;
    }

    public boolean isFinished()
    {
        // Always check according to local time zone.
        DateTime now = DateTime.now(TimeZone.getDefault());
        DateTime today = now.truncate(DateTime.Unit.DAY);

        // Events that are neither overnight nor all-day compare end with the current moment. All
        // others compare begin with the day of now.
        if (!this.overnight && !this.allDay)
            return this.end.lt(now);
        else
            return this.begin.lt(today);
    }

    @Override
    public int getType()
    {
        return 1;
    }
}
