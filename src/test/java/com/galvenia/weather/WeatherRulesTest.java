package com.galvenia.weather;

import static org.junit.Assert.*;

import android.app.Application;

import com.galvenia.drawables.DrawableIds;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherRulesTest {
    private static Date time(String hhmm) throws Exception {
        return new SimpleDateFormat("HH:mm").parse(hhmm);
    }

    @Test
    public void iconMapNightAndUnits() throws Exception {
        YahooWeatherProvider provider = new YahooWeatherProvider(RuntimeEnvironment.getApplication());
        // every condition code has its own icon; night picks the night one, or the only one
        for (int code = 0; code <= 47; code++)
            assertNotEquals("code " + code, DrawableIds.weather_none, provider.getIconResource(code, true, provider.iconMap));
        assertEquals(DrawableIds.weather_sunny, provider.getIconResource(32, false, provider.iconMap));
        assertEquals(DrawableIds.weather_clear_night, provider.getIconResource(32, true, provider.iconMap));
        assertEquals(DrawableIds.weather_cloudy, provider.getIconResource(26, true, provider.iconMap));
        assertEquals(DrawableIds.weather_none, provider.getIconResource(3200, false, provider.iconMap));

        // night from sunset to sunrise, else from the night hours (20:00-06:00 by default)
        assertTrue(provider.isNightTime(time("22:10"), time("07:30"), time("16:45"), null));
        assertFalse(provider.isNightTime(time("12:00"), time("07:30"), time("16:45"), null));
        assertTrue(provider.isNightTime(time("21:00"), null, null, null));
        assertFalse(provider.isNightTime(time("21:00"), null, null, "22:00-07:00"));

        // values arrive in the service's units and are kept in the chosen ones
        Weather imperial = new Weather("44418", "London, England, United Kingdom", new Units("F", "mi", "inHg"));
        imperial.setTemperature(100f, "C");
        imperial.setWindSpeed(16.09344f, "km/h");
        imperial.setPressure(1015.92f, "mb");
        assertEquals("London", imperial.getLocation());
        assertEquals("212\u00B0", imperial.getTemperatureText());
        assertEquals("10 mph", imperial.getWindSpeedText());
        assertEquals("30 inHg", imperial.getPressureText());
        Weather metric = new Weather("1", "Paris", new Units("C", "m", "mmHg"));
        metric.setTemperature(212f, "F");
        metric.setWindSpeed(36f, "km/h");
        metric.setPressure(29.92f, "in");
        assertEquals("100\u00B0", metric.getTemperatureText());
        assertEquals("10 m/s", metric.getWindSpeedText());
        assertEquals("760 mmHg", metric.getPressureText());
    }
}
