/*
 * Declares an empty public class with no members or behavior.
 */
package com.galvenia.dockclockplus.worldclock;

public class WorldClockPlaceholder {}
