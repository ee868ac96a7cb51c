/*
 * Holds five boolean IDs as public static, non-final int fields with consecutive values 0x7f0c0000
 * to 0x7f0c0004 in declaration order.
 */
package com.galvenia.resources;

/**
 * Boolean ID references.
 *
 */
public final class BoolIds {
	
	public static int default_circle_indicator_centered = 0x7f0c0000;
	public static int default_circle_indicator_snap = 0x7f0c0001;
	public static int default_line_indicator_centered = 0x7f0c0002;
	public static int default_title_indicator_selected_bold = 0x7f0c0003;
	public static int default_underline_indicator_fades = 0x7f0c0004;

}
