/*
 * Checks the weather provider's icon lookup and night rule, Weather's unit conversions, and a feed
 * fetch from a local server whose first reply is an error, with the default locale set to Japan.
 * The config swaps in a plain Application, so only the provider and Weather code run.
 */
package com.galvenia.weather;

import static org.junit.Assert.*;

import android.app.Application;

import com.galvenia.drawables.DrawableIds;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherRulesTest {
    private static Date time(String hhmm) throws Exception {
        // Parses only the time of day, so the Date falls on 1 January 1970 in the default zone.
        // Parsed sunrise and sunset must match that to be equal.
        return new SimpleDateFormat("HH:mm").parse(hhmm);
    }

    @Test
    public void iconMapNightAndUnits() throws Exception {
        YahooWeatherProvider provider = new YahooWeatherProvider(RuntimeEnvironment.getApplication());
        // every condition code has its own icon; night picks the night one, or the only one
        for (int code = 0; code <= 47; code++)
            assertNotEquals("code " + code, DrawableIds.weather_none, provider.getIconResource(code, true, provider.iconMap));
        // Code 32 has separate day and night icons, code 26 has one for both, and the unknown code
        // 3200 gives weather_none.
        assertEquals(DrawableIds.weather_sunny, provider.getIconResource(32, false, provider.iconMap));
        assertEquals(DrawableIds.weather_clear_night, provider.getIconResource(32, true, provider.iconMap));
        assertEquals(DrawableIds.weather_cloudy, provider.getIconResource(26, true, provider.iconMap));
        assertEquals(DrawableIds.weather_none, provider.getIconResource(3200, false, provider.iconMap));

        // night from sunset to sunrise, else from the night hours (20:00-06:00 by default)
        assertTrue(provider.isNightTime(time("22:10"), time("07:30"), time("16:45"), null));
        assertFalse(provider.isNightTime(time("12:00"), time("07:30"), time("16:45"), null));
        // With no sun times and no rule, the default hours make 21:00 night. A "22:00-07:00" rule
        // makes it day.
        assertTrue(provider.isNightTime(time("21:00"), null, null, null));
        assertFalse(provider.isNightTime(time("21:00"), null, null, "22:00-07:00"));

        // values arrive in the service's units and are kept in the chosen ones
        Weather imperial = new Weather("44418", "London, England, United Kingdom", new Units("F", "mi", "inHg"));
        // 100 C becomes 212 F.
        imperial.setTemperature(100f, "C");
        // 16.09344 km/h is exactly 10 mph.
        imperial.setWindSpeed(16.09344f, "km/h");
        // 1015.92 mb is about 30.0 inHg.
        imperial.setPressure(1015.92f, "mb");
        // The location text is cut at the first comma.
        assertEquals("London", imperial.getLocation());
        assertEquals("212\u00B0", imperial.getTemperatureText());
        assertEquals("10 mph", imperial.getWindSpeedText());
        assertEquals("30 inHg", imperial.getPressureText());
        Weather metric = new Weather("1", "Paris", new Units("C", "m", "mmHg"));
        metric.setTemperature(212f, "F");
        // 36 km/h is 10 m/s, the speed shown when distance units are "m".
        metric.setWindSpeed(36f, "km/h");
        // 29.92 in times 25.4 is 759.97, shown as 760 mmHg.
        metric.setPressure(29.92f, "in");
        assertEquals("100\u00B0", metric.getTemperatureText());
        assertEquals("10 m/s", metric.getWindSpeedText());
        assertEquals("760 mmHg", metric.getPressureText());
    }

    @Test
    public void feedFetchedAfterAServerErrorWithoutBuildDateInAnyLocale() throws Exception {
        // the first answer is a server error; the feed has no lastBuildDate
        final byte[] feed = ("<rss><yweather:units temperature=\"C\" distance=\"km\" speed=\"km/h\" pressure=\"mb\"/>"
                + "<yweather:atmosphere humidity=\"81\"/><yweather:astronomy sunrise=\"8:02 AM\" sunset=\"3:52 PM\"/>"
                + "<yweather:wind speed=\"14\"/><yweather:condition text=\"Cloudy\" code=\"26\" temp=\"6\"/></rss>").getBytes("UTF-8");
        // Kept in an array so the handler lambda can update it.
        final int[] calls = { 0 };
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/forecastrss", exchange -> {
            boolean fail = calls[0]++ == 0;
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(fail ? 503 : 200, fail ? -1 : feed.length);
            exchange.getResponseBody().write(fail ? new byte[0] : feed);
            exchange.close();
        });
        server.start();
        System.setProperty("weather.service", "http://127.0.0.1:" + server.getAddress().getPort());
        Locale locale = Locale.getDefault();
        // The Japanese default locale checks that "8:02 AM" parses without depending on the
        // default locale.
        Locale.setDefault(Locale.JAPAN);
        try {
            Weather weather = new Weather("44418", "London", new Units("C", "km", "mb"));
            // Returns 1 even though the first request got 503, so the server must be asked again.
            assertEquals(1, new YahooWeatherProvider(RuntimeEnvironment.getApplication()).fetchWeather(weather));
            assertEquals("Cloudy", weather.getConditionText());
            // "8:02 AM" and "3:52 PM" read as 08:02 and 15:52.
            assertEquals(time("08:02"), weather.getSunrise());
            assertEquals(time("15:52"), weather.getSunset());
        } finally {
            // Restores the locale, clears the property and stops the server even if a check
            // failed.
            Locale.setDefault(locale);
            System.clearProperty("weather.service");
            server.stop(0);
        }
    }
}
