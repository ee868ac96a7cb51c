/*
 * Launches MainActivity with preferences that leave only the clock and weather pages, turn
 * automatic location off and set three locations, while a local server answers from the places
 * file. It checks the weather page's tiles, icons and last-update line, and the clock page's
 * weather line. It then stops the server, pauses and resumes the activity, and checks the error
 * status and the emptied tiles. waitFor pumps the main looper between short sleeps so work
 * finished on other threads reaches the views.
 */
package com.galvenia.dockclockplus.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenia.dockclockplus.MainActivity;
import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.clock.ClockFragment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import weatherservice.WeatherServer;

/** The weather page of the running app, fed by the stand-in service, then with it stopped. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPageTest {
    /**
     * Tries up to 200 rounds of 25 ms, about 5 s. It returns quietly on timeout and leaves the
     * failure to the assertion that follows.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View tile) {
        // The shadow gives the resource id the drawable was loaded from, so icons compare directly
        // against R.drawable ids.
        return shadowOf(((ImageView) tile.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void tilePerLocationThenErrorAndRetry() throws Exception {
        HttpServer server = WeatherServer.start(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), Paths.get("stubs/weatherservice/places.txt"));
        System.setProperty("weather.service", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // commit writes at once, so the activity reads these values when it starts.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("shown_welcome", true)
                    .putString("pages_order", "clock_page|weather_page")
                    .putBoolean("calendar_page_enabled", false)
                    .putBoolean("worldclock_page_enabled", false)
                    .putBoolean("weather_location_auto", false)
                    .putString("weather_units_temperature", "F")
                    .putString("weather_location_0", "London, England, United Kingdom")
                    .putString("weather_location_0_id", "44418")
                    .putString("weather_location_1", "Sydney, New South Wales, Australia")
                    .putString("weather_location_1_id", "1105779")
                    .putString("weather_location_2", "Tokyo, Tokyo, Japan")
                    .putString("weather_location_2_id", "1118370")
                    .commit();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            View weather = null, clock = null;
            // Finds both pages by type. If one is missing its view stays null and the lookups
            // below throw.
            for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof WeatherPage) weather = fragment.getView();
                if (fragment instanceof ClockFragment) clock = fragment.getView();
            }
            View view = weather;
            ViewGroup tiles = (ViewGroup) view.findViewById(R.id.weatherLayout);
            // One tile per saved location, in key order 0 to 2.
            waitFor(() -> tiles.getChildCount() == 3);
            // the pager fades in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            View london = tiles.getChildAt(0);
            assertEquals("London", text(london, R.id.location));
            // Shown in Fahrenheit because weather_units_temperature is "F".
            assertEquals("43\u00B0", text(london, R.id.temperature));
            assertEquals(R.drawable.weather_cloudy, icon(london));
            View sydney = tiles.getChildAt(1);
            assertEquals("Sydney", text(sydney, R.id.location));
            assertEquals("75\u00B0", text(sydney, R.id.temperature));
            assertEquals(R.drawable.weather_thunderstorm, icon(sydney));
            assertEquals("Tokyo", text(tiles.getChildAt(2), R.id.location));
            // each tile shows whole, down to its last line
            for (int i = 0; i < 3; i++) {
                View last = tiles.getChildAt(i).findViewById(R.id.pressure);
                // Each tile's pressure line must be visible and have a positive size. The height
                // goes into the message to show how much was cut.
                assertTrue(i + ": " + last.getHeight(), last.isShown() && last.getWidth() > 0 && last.getHeight() > 0);
            }
            assertTrue(text(view, R.id.lastUpdate).startsWith("Last updated "));
            assertEquals(View.VISIBLE, view.findViewById(R.id.lastUpdate).getVisibility());
            // the clock page's weather line is the first location's
            assertEquals("43\u00B0 Cloudy", text(clock, R.id.textWeather));

            // service gone: the next update shows the error and when it retries
            server.stop(0);
            // Pause then resume brings on the next update, which now cannot reach the server.
            controller.pause().resume();
            waitFor(() -> text(view, R.id.status).startsWith("Weather connection error"));
            assertEquals(View.VISIBLE, view.findViewById(R.id.status).getVisibility());
            // The status carries the retry interval, here 1 minute.
            assertTrue(text(view, R.id.status).contains("\nRetry in 1 minutes at "));
            // On error every tile is removed.
            assertEquals(0, tiles.getChildCount());
        } finally {
            // Stops the server and clears the property even when an assertion failed above.
            server.stop(0);
            System.clearProperty("weather.service");
        }
    }
}
