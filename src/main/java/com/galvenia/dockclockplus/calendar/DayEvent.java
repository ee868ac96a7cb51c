package com.galvenia.dockclockplus.calendar;

import a.a.a_2;
import a.a.e;

public class DayEvent implements EventType
{
    private final a_2 day;

    /**
     * Stores the result of day.a(e.DAY), not the argument itself. A null day throws here.
     */
    public DayEvent(a_2 day)
    {
        this.day = day.a(e.DAY);
    }

    public a_2 getDay()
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
