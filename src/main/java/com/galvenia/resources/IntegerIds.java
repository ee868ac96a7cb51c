/*
 * Holds five integer IDs as public static, non-final int fields with consecutive values 0x7f0d0000
 * to 0x7f0d0004 in declaration order.
 */
package com.galvenia.resources;

/**
 * Integer ID references.
 *
 */
public final class IntegerIds {

	public static int default_circle_indicator_orientation = 0x7f0d0000;
	public static int default_title_indicator_footer_indicator_style = 0x7f0d0001;
	public static int default_title_indicator_line_position = 0x7f0d0002;
	public static int default_underline_indicator_fade_delay = 0x7f0d0003;
	public static int default_underline_indicator_fade_length = 0x7f0d0004;
	
}
