/*
 * Holds two raw IDs, 0x7f060000 and 0x7f060001, as non-final static fields.
 */
package com.galvenia.resources;

/**
 * Raw ID references.
 *
 */
public final class RawIds {
	
	public static int city_timezones = 0x7f060000;
	public static int licensing_checklist = 0x7f060001;

}
