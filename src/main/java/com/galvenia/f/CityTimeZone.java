package com.galvenia.f;

import java.util.TimeZone;

/**
 * A city and its time zone, read from a record "City|Country|Zone/Id" (one line of the raw
 * resource city_timezones, and the value saved by TimeZonePreference). A null or short record
 * gives an unnamed city in GMT.
 */
public class CityTimeZone {

	private final String city;
	private final String country;
	private final String zoneId;

	public CityTimeZone(String record) {
		String[] parts = record == null ? new String[0] : record.split("\\|", -1);
		city = parts.length > 0 ? parts[0].trim() : "";
		country = parts.length > 1 ? parts[1].trim() : "";
		zoneId = parts.length > 2 ? parts[2].trim() : "GMT";
	}

	public String getCity() {
		return city;
	}

	/**
	 * "City, Country", or the city alone when the record has no country.
	 */
	public String getLocation() {
		return country.length() > 0 ? city + ", " + country : city;
	}

	/**
	 * The zone of the id; an unknown id gives GMT.
	 */
	public TimeZone getTimeZone() {
		return TimeZone.getTimeZone(zoneId);
	}

	/**
	 * The zone's offset now, e.g. "UTC+05:30".
	 */
	public String getUtcOffset() {
		int minutes = getTimeZone().getOffset(System.currentTimeMillis()) / 60000;
		return String.format("UTC%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60,
				Math.abs(minutes) % 60);
	}

	public String toRecord() {
		return city + "|" + country + "|" + zoneId;
	}
}
