/*
 * Stand-in for the date library the calendar page was written against, which no registry serves
 * under this name: the units a CalendarDay can be truncated to, handed on to date4j's units.
 */
package datetime.util;

import hirondelle.date4j.DateTime;

public enum TimeUnit {
	DAY(DateTime.Unit.DAY),
	SECOND(DateTime.Unit.SECOND);

	final DateTime.Unit unit;

	TimeUnit(DateTime.Unit unit) {
		this.unit = unit;
	}
}
