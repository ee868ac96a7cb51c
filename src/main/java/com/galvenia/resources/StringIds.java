/*
 * Maps string names to int IDs in public static, non-final fields; the 15 values fill 0x7f0a0019
 * to 0x7f0a0027 with no gap or repeat.
 */
package com.galvenia.resources;

/**
 * String ID references.
 *
 */
public final class StringIds {
	
	public static int day_name_format = 0x7f0a0019;
	public static int invalid_date = 0x7f0a001a;
	/**
	 * The four licensing buttons are valued in the order buy, retry, report, exit, which differs
	 * from their alphabetical declaration.
	 */
	public static int licensing_button_buy = 0x7f0a001f;
	public static int licensing_button_exit = 0x7f0a0022;
	public static int licensing_button_report = 0x7f0a0021;
	public static int licensing_button_retry = 0x7f0a0020;
	public static int licensing_dialog_title = 0x7f0a001e;
	public static int licensing_hash2 = 0x7f0a001d;
	public static int licensing_market_url = 0x7f0a0027;
	public static int licensing_message_error = 0x7f0a0026;
	public static int licensing_message_no_account = 0x7f0a0025;
	public static int licensing_message_retry = 0x7f0a0024;
	public static int licensing_message_unlicensed = 0x7f0a0023;
	public static int month_name_format = 0x7f0a001b;
	public static int time_period_pref_to = 0x7f0a001c;

}
