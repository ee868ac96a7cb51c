/*
 * Preference keys for weather settings. Location slot i stores its name under KEY_LOCATION + "_i"
 * and its provider id under that key + "_id".
 */
package com.galvenia.dockclockplus.weather;

public class WeatherPrefs
{
	public static String KEY_LOCATION = "weather_location";
	public static String KEY_TEMPERATURE_UNITS = "weather_units_temperature";
	public static String KEY_DISTANCE_UNITS = "weather_units_distance";
	public static String KEY_PRESSURE_UNITS = "weather_units_pressure";
	public static int LOCATION_COUNT = 3;
}
