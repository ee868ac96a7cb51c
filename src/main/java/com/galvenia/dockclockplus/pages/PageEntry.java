/*
 * Describes one app page by key, title and enabled state, and maps the known keys to their
 * fragment class names.
 */
package com.galvenia.dockclockplus.pages;

import com.galvenia.dockclockplus.calendar.CalendarFragment;
import com.galvenia.dockclockplus.clock.ClockFragment;
import com.galvenia.dockclockplus.weather.WeatherPage;
import com.galvenia.dockclockplus.worldclock.WorldClockFragment;

public class PageEntry
{
	public String key;
	public String title;
	public boolean enabled;
	public boolean pinned;
	

	public PageEntry( String key, String title, boolean enabled)
	{
		
		// Overwrites the enabled argument, so the clock page is enabled whatever is passed in; key
		// must not be null because it is compared with equals.
		if( key.equals("clock_page") )
		{
			//clock page is always pinned and can't be disabled
			pinned = true;
			enabled = true;
		}
		
		this.key = key;
		this.title = title;
		this.enabled = enabled;

	}
	
	public boolean isClockPage() { return key.equals("clock_page");}
	
	public String getClassName()
	{
		String classname = null;
		
		if( key.equals("clock_page") )
		{
			classname = ClockFragment.class.getName();
		}
		else if( key.equals("weather_page") )
		{
			classname = WeatherPage.class.getName();
		}
		else if( key.equals("worldclock_page") )
		{
			classname = WorldClockFragment.class.getName();
		}
		else if( key.equals("calendar_page") )
		{
			classname = CalendarFragment.class.getName();
		}
		
		// Null for any key other than the four listed.
		return classname;
	}

}
