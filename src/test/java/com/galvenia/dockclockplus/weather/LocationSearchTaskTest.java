/*
 * Runs LocationSearchTask against a local HTTP server fed from the places file and checks its
 * three outcomes for the weather_location_1 preference. One match is saved with its id and
 * summary, several matches open a chooser whose pick is saved, and no match shows a not-found
 * message and leaves no id. setUp starts the server and points the "weather.service" property at
 * it, and tearDown undoes both.
 */
package com.galvenia.dockclockplus.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import weatherservice.WeatherServer;

/** A location typed in a weather_location_N preference, looked up on the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchTaskTest {
    /**
     * A bare preference activity that gives the task a host. AutoLocationTest also uses it to show
     * the weather settings.
     */
    public static class Host extends PreferenceActivity {
    }

    private HttpServer server;
    private PreferenceActivity activity;
    private EditTextPreference preference;

    @Before
    public void setUp() throws Exception {
        server = WeatherServer.start(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), Paths.get("stubs/weatherservice/places.txt"));
        System.setProperty("weather.service", "http://127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.setupActivity(Host.class);
        PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
        preference = new EditTextPreference(activity);
        preference.setKey("weather_location_1");
        // Adding the preference to a screen attaches it to the activity's preference manager,
        // which savedId needs to reach shared preferences.
        screen.addPreference(preference);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("weather.service");
    }

    private void search(String query) throws Exception {
        LocationSearchTask task = new LocationSearchTask(activity, preference, query);
        task.execute();
        // get blocks until the background part ends, and the idle then runs the main-thread part,
        // where dialogs open and values are saved.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String savedId() {
        // The id is stored under the preference key plus "_id".
        return preference.getSharedPreferences().getString("weather_location_1_id", null);
    }

    @Test
    public void oneMatchSavedSeveralOfferedNoneReported() throws Exception {
        search("springfield, missouri");
        assertEquals("2514078", savedId());
        assertEquals("Springfield, Missouri, United States", preference.getSummary());

        search("London");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(chooser);
        assertEquals(2, shadow.getItems().length);
        assertEquals("London, Ontario, Canada", shadow.getItems()[1].toString());
        // Picking item 1 must save id "4063" and set the preference text to that item.
        shadow.clickOnItem(1);
        assertEquals("4063", savedId());
        assertEquals("London, Ontario, Canada", preference.getText());

        search("Atlantis");
        assertEquals("Sorry, that location was not found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The London pick had saved "4063", so a not-found search also removes the id saved before
        // it.
        assertNull(savedId());
    }
}
