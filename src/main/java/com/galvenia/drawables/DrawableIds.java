/*
 * Maps drawable names to int IDs through public static fields, with no methods or state beyond
 * those fields. Fields are declared alphabetically, and their values rise in the same order, all
 * sharing the 0x7f02 high half. The fields are not final, so callers read their current values at
 * run time and cannot use them as switch case labels.
 */
package com.galvenia.drawables;

/**
 * Drawable ID references.
 *
 */
public final class DrawableIds {
	
	public static int calendar_picker_bg_selector = 0x7f020008;
	public static int colorpicker_arrow_down = 0x7f020009;
	public static int colorpicker_arrow_right = 0x7f02000a;
	/**
	 * colorpicker_cursor and colorpicker_target also exist in ViewIds with different values, so
	 * the class named decides which ID a caller gets.
	 */
	public static int colorpicker_cursor = 0x7f02000b;
	public static int colorpicker_hue = 0x7f02000c;
	public static int colorpicker_target = 0x7f02000d;
	public static int ic_launcher = 0x7f020040;
	/**
	 * ColorIds also declares imagelist_checked with a different value, so the two fields are not
	 * interchangeable.
	 */
	public static int imagelist_checked = 0x7f02005a;
	public static int vpi__tab_indicator = 0x7f020068;
	public static int vpi__tab_selected_focused_holo = 0x7f020069;
	public static int vpi__tab_selected_holo = 0x7f02006a;
	public static int vpi__tab_selected_pressed_holo = 0x7f02006b;
	public static int vpi__tab_unselected_focused_holo = 0x7f02006c;
	public static int vpi__tab_unselected_holo = 0x7f02006d;
	public static int vpi__tab_unselected_pressed_holo = 0x7f02006e;
	/**
	 * The 26 weather_ entries take every value from 0x7f02006f to 0x7f020088 with no gap, so a new
	 * value inside that range would repeat one of them.
	 */
	public static int weather_big_rain = 0x7f02006f;
	public static int weather_chance_of_rain_day = 0x7f020070;
	public static int weather_chance_of_rain_night = 0x7f020071;
	public static int weather_chance_of_snow = 0x7f020072;
	public static int weather_chance_of_storm_day = 0x7f020073;
	public static int weather_chance_of_storm_night = 0x7f020074;
	public static int weather_clear_night = 0x7f020075;
	public static int weather_cloudy = 0x7f020076;
	public static int weather_hazy_day = 0x7f020077;
	public static int weather_hazy_night = 0x7f020078;
	public static int weather_heavy_rain_day = 0x7f020079;
	public static int weather_heavy_rain_night = 0x7f02007a;
	public static int weather_icy = 0x7f02007b;
	public static int weather_mist = 0x7f02007c;
	public static int weather_mostly_cloudy_day = 0x7f02007d;
	public static int weather_mostly_cloudy_night = 0x7f02007e;
	public static int weather_none = 0x7f02007f;
	public static int weather_partly_cloudy_day = 0x7f020080;
	public static int weather_partly_cloudy_night = 0x7f020081;
	public static int weather_rain = 0x7f020082;
	public static int weather_sleet = 0x7f020083;
	public static int weather_snow = 0x7f020084;
	public static int weather_storm = 0x7f020085;
	public static int weather_sunny = 0x7f020086;
	public static int weather_thunderstorm = 0x7f020087;
	public static int weather_windy = 0x7f020088;

}
