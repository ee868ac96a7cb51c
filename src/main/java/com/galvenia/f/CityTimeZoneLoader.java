/*
 * Reads the raw city_timezones resource as UTF-8 text and turns each non-blank line into a
 * CityTimeZone, keeping file order.
 */
package com.galvenia.f;

import android.content.Context;

import com.galvenia.resources.RawIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Loads the cities of the raw resource city_timezones, one CityTimeZone record a line.
 */
public final class CityTimeZoneLoader {

	public static ArrayList<CityTimeZone> loadCityTimeZones(Context context) {
		ArrayList<CityTimeZone> cities = new ArrayList<CityTimeZone>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(RawIds.city_timezones), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines of only spaces are skipped as well, so they never become unnamed GMT
				// cities.
				if (line.trim().length() > 0) {
					cities.add(new CityTimeZone(line));
				}
			}
		} catch (IOException e) {
			// A read failure ends the loop, but the cities parsed before it are still returned, so
			// the list may be partial or empty, never null.
			e.printStackTrace();
		}
		return cities;
	}
}
