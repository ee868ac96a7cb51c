/*
 * Maps layout names to int IDs in public static, non-final fields. Values rise with the
 * alphabetical declaration order from 0x7f030001 to 0x7f030030 but skip many integers between
 * entries.
 */
package com.galvenia.resources;

/**
 * Layout ID references.
 *
 */
public final class LayoutIds {
	
	public static int applist_pref_item = 0x7f030001;
	public static int brightness_pref_dialog = 0x7f030002;
	public static int calendar_picker_month = 0x7f030008;
	public static int calendar_picker_week = 0x7f030009;
	public static int colorpicker_dialog = 0x7f030014;
	public static int colorpicker_pref_widget = 0x7f030015;
	public static int imagelist_pref_item = 0x7f030025;
	public static int number_picker_dialog = 0x7f030027;
	public static int time_period_pref_dialog = 0x7f03002e;
	public static int timezone_list_item = 0x7f03002f;
	public static int timezone_pref_dialog = 0x7f030030;

}
