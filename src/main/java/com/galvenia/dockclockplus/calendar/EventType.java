/*
 * Implemented by calendar events, which report an integer type code through getType.
 */
package com.galvenia.dockclockplus.calendar;

public interface EventType
{
    public int getType();
}
