/*
 * Holds four weather-related IDs as public static, non-final int fields with values 0x7f0e0000
 * through 0x7f0e0003, not in declaration order.
 */
package com.galvenia.drawables;

/**
 * Weather array ID references.
 *
 */
public final class WeatherSettings {

	public static int weather_icon_map_openweathermap = 0x7f0e0001;
	public static int weather_icon_map_yahoo = 0x7f0e0000;
	
	public static int weather_imperial_distance_locations = 0x7f0e0003;
	public static int weather_imperial_temperature_locations = 0x7f0e0002;

}
