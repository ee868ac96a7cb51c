package com.galvenia.dockclockplus;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
    @Test public void resources() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        assertEquals("Dock Clock Plus", c.getString(R.string.app_name));
        assertEquals(0x7f02007f, R.drawable.weather_none);
        assertNotNull(c.getResources().getDrawable(com.galvenia.drawables.DrawableIds.weather_none));
        assertNotNull(c.getResources().openRawResource(R.raw.city_timezones));
        assertEquals(0x7f070087, c.getResources().getIdentifier("resultsList", "id", c.getPackageName()));
    }
}
