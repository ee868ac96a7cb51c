/*
 * Stand-in for the date library the calendar page was written against, which no registry serves
 * under this name: an immutable day or moment that hands on to date4j's DateTime
 * (com.darwinsys:hirondelle-date4j). A day truncated to DAY sorts before every moment of that day.
 */
package datetime.util;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public final class CalendarDay {
	private final DateTime value;

	private CalendarDay(DateTime value) {
		this.value = value;
	}

	public static CalendarDay today(TimeZone zone) {
		return new CalendarDay(DateTime.today(zone));
	}

	public static CalendarDay now(TimeZone zone) {
		return new CalendarDay(DateTime.now(zone));
	}

	public static CalendarDay fromMillis(long millis, TimeZone zone) {
		return new CalendarDay(DateTime.forInstant(millis, zone));
	}

	public long toMillis(TimeZone zone) {
		return value.getMilliseconds(zone);
	}

	public CalendarDay plusDays(int days) {
		return new CalendarDay(value.plusDays(days));
	}

	public CalendarDay minusDays(int days) {
		return new CalendarDay(value.minusDays(days));
	}

	public CalendarDay plusSeconds(int seconds) {
		return new CalendarDay(value.plus(0, 0, 0, 0, 0, seconds, 0, DateTime.DayOverflow.Spillover));
	}

	/** Whole days from this day to the other; negative when the other is earlier. */
	public int daysBetween(CalendarDay other) {
		return value.numDaysFrom(other.value);
	}

	public boolean isSameDay(CalendarDay other) {
		return value.isSameDayAs(other.value);
	}

	public boolean isBefore(CalendarDay other) {
		return value.lt(other.value);
	}

	public boolean isAfter(CalendarDay other) {
		return value.gt(other.value);
	}

	public boolean isOnOrAfter(CalendarDay other) {
		return value.gteq(other.value);
	}

	/** 1 for Sunday to 7 for Saturday, as java.util.Calendar numbers them. */
	public int getDayOfWeek() {
		return value.getWeekDay();
	}

	public CalendarDay truncateTo(TimeUnit unit) {
		return new CalendarDay(value.truncate(unit.unit));
	}
}
