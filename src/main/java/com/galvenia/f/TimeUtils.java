package com.galvenia.f;

import java.util.Calendar;
import java.util.Date;

/**
 * Times of day in minutes, and colours as hex text.
 */
public final class TimeUtils {

	/**
	 * Minutes since midnight in the default time zone: 06:30 gives 390.
	 */
	public static int minutesOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	/**
	 * Minutes since midnight of an "HH:mm" text: "20:15" gives 1215.
	 */
	public static int parseMinutes(String time) {
		String[] parts = time.trim().split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/**
	 * The colour as eight hex digits, alpha first: opaque red gives "ffff0000".
	 */
	public static String colorToHex(int color) {
		return String.format("%08x", color);
	}
}
