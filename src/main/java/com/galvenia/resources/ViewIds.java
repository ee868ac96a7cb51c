/*
 * Maps view names to int IDs in public static, non-final fields, declared alphabetically with no
 * two fields sharing a value. Values fall in consecutive runs separated by gaps, spanning
 * 0x7f070003 to 0x7f070087.
 */
package com.galvenia.resources;

/**
 * View ID references.
 *
 */
public final class ViewIds {
	
	public static int bottom = 0x7f070010;
	public static int calendar_grid = 0x7f070029;
	/**
	 * left, center, right, none, soft, hard, clickRemove, flingRemove, onDown, onMove,
	 * onLongPress, triangle, underline, bottom and top take the unbroken run 0x7f070003 to
	 * 0x7f070011 in that order.
	 */
	public static int center = 0x7f070004;
	public static int check = 0x7f070014;
	public static int cityText = 0x7f070086;
	public static int clickRemove = 0x7f070009;
	/**
	 * The ten colorpicker_ entries fill 0x7f07004f to 0x7f070058; colorpicker_cursor and
	 * colorpicker_target also appear in DrawableIds with other values.
	 */
	public static int colorpicker_cursor = 0x7f070053;
	public static int colorpicker_dialogView = 0x7f07004f;
	public static int colorpicker_newColor = 0x7f070057;
	public static int colorpicker_oldColor = 0x7f070056;
	public static int colorpicker_pref_widget_box = 0x7f070058;
	public static int colorpicker_state = 0x7f070055;
	public static int colorpicker_target = 0x7f070054;
	public static int colorpicker_viewContainer = 0x7f070050;
	public static int colorpicker_viewHue = 0x7f070052;
	public static int colorpicker_viewSatBri = 0x7f070051;
	public static int flingRemove = 0x7f07000a;
	public static int hard = 0x7f070008;
	public static int image = 0x7f070013;
	public static int left = 0x7f070003;
	public static int listView1 = 0x7f07007a;
	public static int none = 0x7f070006;
	public static int numberPicker1 = 0x7f07007b;
	public static int onDown = 0x7f07000b;
	public static int onLongPress = 0x7f07000d;
	public static int onMove = 0x7f07000c;
	public static int resultsList = 0x7f070087;
	public static int right = 0x7f070005;
	public static int seekBar = 0x7f070015;
	public static int seekBarValue = 0x7f070016;
	public static int soft = 0x7f070007;
	public static int text1 = 0x7f070084;
	public static int text2 = 0x7f070085;
	public static int timePicker1 = 0x7f070082;
	public static int timePicker2 = 0x7f070083;
	public static int title = 0x7f070028;
	public static int top = 0x7f070011;
	public static int triangle = 0x7f07000e;
	public static int underline = 0x7f07000f;

}
