/*
 * Runs WeatherManager end to end with automatic location. A local HTTP server answers from the
 * places file, and the "weather.service" property points the code at it. The geocoder and location
 * manager shadows supply an address and a fix, and the main looper is pumped until the first
 * weather entry has status 1. It then checks the saved location id and name, the units picked for
 * the US country code, and the temperature text.
 */
package com.galvenia.dockclockplus.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.R;
import com.galvenia.weather.WeatherList;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import weatherservice.WeatherServer;

/** Automatic location: a fresh fix and its address give the nearest place and the units. */
@RunWith(RobolectricTestRunner.class)
public class AutoLocationTest {
    @Test
    public void nearestPlaceAndCountryUnits() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back from the server
        // address on the next line.
        HttpServer server = WeatherServer.start(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), Paths.get("stubs/weatherservice/places.txt"));
        System.setProperty("weather.service", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the weather settings, once shown, leave the units for the country to set
            Robolectric.setupActivity(LocationSearchTaskTest.Host.class).addPreferencesFromResource(R.xml.preference_weather);
            // The update is requested before any fix exists.
            WeatherManager manager = new WeatherManager(app);
            manager.start();
            manager.update(true);

            // the finder waits for a fix; the device then reports one with its address
            Address address = new Address(Locale.US);
            address.setLocality("Springfield");
            address.setCountryCode("US");
            // The geocoder is a private field reached by reflection, and its shadow returns this
            // one address for any coordinates.
            shadowOf((Geocoder) ReflectionHelpers.getField(manager.locationFinder, "geocoder")).setFromLocation(Collections.singletonList(address));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(37.1);
            fix.setLongitude(-93.0);
            // Stamped with the current time so the fix counts as fresh.
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

            WeatherList list = manager.getWeatherData();
            // Polls up to 200 times at 25 ms, about 5 s, idling the main looper so callbacks
            // posted by background work run. It stops early once entry 0 has status 1, and if that
            // never happens the asserts below fail.
            for (int i = 0; i < 200 && (list.isEmpty() || list.get(0).getStatus() != 1); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                list = manager.getWeatherData();
            }
            SharedPreferences prefs = App.getPreferences();
            assertEquals("2514078", prefs.getString("weather_location_0_id", null));
            assertEquals("Springfield", prefs.getString("weather_location_0", null));
            // F and mi follow from the US country code on the address.
            assertEquals("F", prefs.getString(WeatherPrefs.KEY_TEMPERATURE_UNITS, null));
            assertEquals("mi", prefs.getString(WeatherPrefs.KEY_DISTANCE_UNITS, null));
            assertEquals("39\u00B0", list.get(0).getTemperatureText());
        } finally {
            // Stops at once and clears the property whether or not the test passed, so later tests
            // do not inherit it.
            server.stop(0);
            System.clearProperty("weather.service");
        }
    }
}
