package com.galvenia.dockclockplus.calendar;

import hirondelle.date4j.DateTime;

public class DayEvent implements EventType
{
    private final DateTime day;

    /**
     * Stores the result of day.truncate(DateTime.Unit.DAY), not the argument itself. A null day
     * throws here.
     */
    public DayEvent(DateTime day)
    {
        this.day = day.truncate(DateTime.Unit.DAY);
    }

    public DateTime getDay()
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
