package com.galvenia.dockclockplus.worldclock;

/**
 * The World Clock settings.
 */
public class WorldClockSettings {
    /**
     * The maximum number of world clocks.
     */
    public static int maxClocks = 3;
    /**
     * The key prefix used to save world clock locations in SharedPreferences.
     */
    public static String locationKey = "worldclock_location";
}
