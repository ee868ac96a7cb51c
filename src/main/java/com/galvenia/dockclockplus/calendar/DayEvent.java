package com.galvenia.dockclockplus.calendar;

import datetime.util.CalendarDay;
import datetime.util.TimeUnit;

public class DayEvent implements EventType
{
    private final CalendarDay day;

    /**
     * Stores the result of day.truncateTo(TimeUnit.DAY), not the argument itself. A null day
     * throws here.
     */
    public DayEvent(CalendarDay day)
    {
        this.day = day.truncateTo(TimeUnit.DAY);
    }

    public CalendarDay getDay()
    {
        return day;
    }

    @Override
    public int getType()
    {
        // Type code 2. TimedEvent uses 1.
        return 2;
    }
}
