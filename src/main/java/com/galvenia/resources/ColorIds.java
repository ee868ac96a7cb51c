/*
 * Maps color names to int IDs through public static, non-final fields and no methods. Values
 * 0x7f090007 to 0x7f090024 are each used exactly once, and the remaining three entries sit apart
 * at 0x7f09003a to 0x7f09003c.
 */
package com.galvenia.resources;

/**
 * Color ID references.
 *
 */
public final class ColorIds {

	public static int calendar_active_month_bg = 0x7f090007;
	public static int calendar_bg = 0x7f090008;
	public static int calendar_divider = 0x7f090009;
	public static int calendar_inactive_month_bg = 0x7f09000a;
	/**
	 * This selector's value lies outside the main run, next to the two vpi theme colors rather
	 * than the other calendar_ colors.
	 */
	public static int calendar_picker_text_selector = 0x7f09003a;
	public static int calendar_selected_day_bg = 0x7f09000b;
	public static int calendar_selected_range_bg = 0x7f09000c;
	/**
	 * calendar_text_active has the higher value of the pair even though calendar_text_inactive is
	 * declared after it.
	 */
	public static int calendar_text_active = 0x7f09000e;
	public static int calendar_text_inactive = 0x7f09000d;
	public static int calendar_text_selected = 0x7f09000f;
	public static int calendar_text_unselectable = 0x7f090010;
	public static int default_circle_indicator_fill_color = 0x7f09001c;
	public static int default_circle_indicator_page_color = 0x7f09001d;
	public static int default_circle_indicator_stroke_color = 0x7f09001e;
	public static int default_line_indicator_selected_color = 0x7f09001f;
	public static int default_line_indicator_unselected_color = 0x7f090020;
	public static int default_title_indicator_footer_color = 0x7f090021;
	public static int default_title_indicator_selected_color = 0x7f090022;
	public static int default_title_indicator_text_color = 0x7f090023;
	public static int default_underline_indicator_selected_color = 0x7f090024;
	public static int holo_blue = 0x7f090013;
	/**
	 * DrawableIds declares a field with this same name but a different value, so the class used
	 * decides the ID.
	 */
	public static int imagelist_checked = 0x7f090012;
	public static int transparent = 0x7f090011;
    public static int vpi__background_holo_dark = 0x7f090014;
    public static int vpi__background_holo_light = 0x7f090015;
    public static int vpi__bright_foreground_disabled_holo_dark = 0x7f090018;
    public static int vpi__bright_foreground_disabled_holo_light = 0x7f090019;
    public static int vpi__bright_foreground_holo_dark = 0x7f090016;
    public static int vpi__bright_foreground_holo_light = 0x7f090017;
    public static int vpi__bright_foreground_inverse_holo_dark = 0x7f09001a;
    public static int vpi__bright_foreground_inverse_holo_light = 0x7f09001b;
    public static int vpi__dark_theme = 0x7f09003b;
    public static int vpi__light_theme = 0x7f09003c;
}
