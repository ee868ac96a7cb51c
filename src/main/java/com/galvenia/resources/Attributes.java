/*
 * Gives each named attribute an int ID through public static, non-final fields, with no methods.
 * Fields are declared alphabetically, but their values follow a different order. The 73 values
 * cover every integer from 0x7f010012 to 0x7f01005a exactly once, so each ID is unique and any new
 * value inside that range would repeat an existing one.
 */
package com.galvenia.resources;

/**
 * Attribute ID references.
 *
 */
public final class Attributes {

    /**
     * The nine entries debug, sizeAdjust, timeAdjustMins, typeface, color, time24hrs, hideAmPm,
     * blinkSeparator and analogClock take 0x7f010012 to 0x7f01001a in that order.
     */
    public static int analogClock = 0x7f01001a;
    public static int blinkSeparator = 0x7f010019;
    public static int centered = 0x7f010042;
    public static int click_remove_id = 0x7f01003a;
    public static int clipPadding = 0x7f01004d;
    /**
     * collapsed_height starts a block of 18 consecutive values, 0x7f01002a to 0x7f01003b, ending
     * at use_default_controller and taking in the drag_, remove_, float_ and handle entries
     * scattered through the list.
     */
    public static int collapsed_height = 0x7f01002a;
    public static int color = 0x7f010016;
    public static int debug = 0x7f010012;
    public static int defaultValue = 0x7f010023;
    public static int drag_enabled = 0x7f010034;
    public static int drag_handle_id = 0x7f010038;
    public static int drag_scroll_start = 0x7f01002b;
    public static int drag_start_mode = 0x7f010037;
    public static int drop_animation_duration = 0x7f010033;
    public static int entryImages = 0x7f010021;
    public static int fadeDelay = 0x7f010059;
    public static int fadeLength = 0x7f01005a;
    public static int fades = 0x7f010058;
    public static int fillColor = 0x7f010046;
    public static int fling_handle_id = 0x7f010039;
    public static int float_alpha = 0x7f010030;
    public static int float_background_color = 0x7f01002d;
    public static int footerColor = 0x7f01004e;
    public static int footerIndicatorHeight = 0x7f010051;
    public static int footerIndicatorStyle = 0x7f010050;
    public static int footerIndicatorUnderlinePadding = 0x7f010052;
    public static int footerLineHeight = 0x7f01004f;
    public static int footerPadding = 0x7f010053;
    public static int gapWidth = 0x7f01004c;
    public static int gravity = 0x7f01001f;
    public static int hideAmPm = 0x7f010018;
    public static int layout_breakBefore = 0x7f010020;
    public static int lineHeight = 0x7f010022;
    public static int linePosition = 0x7f010054;
    public static int lineWidth = 0x7f01004b;
    public static int max_drag_scroll_speed = 0x7f01002c;
    /**
     * The four orbit entries take consecutive values in the order size, duration, update
     * frequency, padding, from 0x7f01001b to 0x7f01001e.
     */
    public static int orbitDuration = 0x7f01001c;
    public static int orbitPadding = 0x7f01001e;
    public static int orbitSize = 0x7f01001b;
    public static int orbitUpdateFrequency = 0x7f01001d;
    public static int pageColor = 0x7f010047;
    public static int radius = 0x7f010048;
    public static int remove_animation_duration = 0x7f010032;
    public static int remove_enabled = 0x7f010036;
    public static int remove_mode = 0x7f01002e;
    public static int selectedBold = 0x7f010055;
    public static int selectedColor = 0x7f010043;
    public static int sizeAdjust = 0x7f010013;
    public static int slide_shuffle_speed = 0x7f010031;
    public static int snap = 0x7f010049;
    public static int sort_enabled = 0x7f010035;
    /**
     * The six state_ entries run 0x7f010024 to 0x7f010029 in the order selectable, current_month,
     * today, range_first, range_middle, range_last, not their declaration order.
     */
    public static int state_current_month = 0x7f010025;
    public static int state_range_first = 0x7f010027;
    public static int state_range_last = 0x7f010029;
    public static int state_range_middle = 0x7f010028;
    public static int state_selectable = 0x7f010024;
    public static int state_today = 0x7f010026;
    public static int strokeColor = 0x7f01004a;
    public static int strokeWidth = 0x7f010044;
    public static int time24hrs = 0x7f010017;
    public static int timeAdjustMins = 0x7f010014;
    public static int titlePadding = 0x7f010056;
    public static int topPadding = 0x7f010057;
    public static int track_drag_sort = 0x7f01002f;
    public static int typeface = 0x7f010015;
    public static int unselectedColor = 0x7f010045;
    public static int use_default_controller = 0x7f01003b;
    /**
     * The six vpi style values run 0x7f01003c to 0x7f010041, with Title at 0x3f before Tab at
     * 0x40, unlike their declaration order.
     */
    public static int vpiCirclePageIndicatorStyle = 0x7f01003c;
    public static int vpiIconPageIndicatorStyle = 0x7f01003d;
    public static int vpiLinePageIndicatorStyle = 0x7f01003e;
    public static int vpiTabPageIndicatorStyle = 0x7f010040;
    public static int vpiTitlePageIndicatorStyle = 0x7f01003f;
    public static int vpiUnderlinePageIndicatorStyle = 0x7f010041;

}
