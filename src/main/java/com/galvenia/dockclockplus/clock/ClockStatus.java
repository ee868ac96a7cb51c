/*
 * Serializable holder of what the clock screen shows: message counts, battery level and plug
 * state, alarm, weather, the event list and an all-day flag. setAlarmText parses the alarm text
 * into alarmTime, which getAlarmTime and minutesUntil read. The count getters return text, with a
 * multiplication sign for negative counts, and formatFacebookCount picks one of three layouts by
 * style.
 */
package com.galvenia.dockclockplus.clock;

import com.galvenia.dockclockplus.App;
import com.galvenia.weather.Weather;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClockStatus implements Serializable
{
	/**
	 * Raw alarm text; setAlarmText parses it into alarmTime.
	 */
	private String alarmText;
	private Calendar alarmTime;
	private String weatherSummary;
	private ArrayList eventList;
	private boolean allDay;
		
	private int gmailCount;
	private int emailCount;
	private int missedCalls;
    private int smsCount;
	/**
	 * Holds the plug state through setPlugState and getPlugState; it stays -1 until set.
	 */
	private int alarmOffset = -1;
	/**
	 * Stays -1 until a level is set.
	 */
	private int batteryLevel = -1;
	private int facebookMessages;
	private int facebookNotifications;
	private int facebookTotal;
	private Weather weather;
			
	/**
	 * Negative counts show as a multiplication sign, e.g. 4 gives "4" and -1 gives "×".
	 */
	private String formatCount(int count)
    {
        return	count >= 0 ? String.valueOf(count) : "\u00D7";        
    }

    /**
     * Turns alarmText into the next calendar moment with the alarm's weekday, hour and minute, or
     * leaves alarmTime null when no pattern matches.
     */
    private void parseAlarmTime()
	{
		alarmTime = null;
				
		// The 12-hour patterns come first, and only when the device uses 12-hour time; the 24-hour
		// pattern comes last. So "Mon 07:30 AM" or "Mon 07:30" can match.
		ArrayList<String> datePatterns = new ArrayList<String>();
		
		// Only add 12-hr formats if device is set for 12-hr format.
		if ( !android.text.format.DateFormat.is24HourFormat(App.getAppContext()) )
		{
			datePatterns.add("EEE hh:mm aa");
			datePatterns.add("EEE hh:mmaa");
		}
		
		datePatterns.add("EEE HH:mm");
				
		boolean parsed = false;
		Date date = null;
		Calendar alarm = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		Locale locale = Locale.getDefault();
		
		// Remove these strings if present.
		String substitutedText = alarmText.replace("Heute um ", "");
		substitutedText = substitutedText.replace("Today at ", "");

		// Substitute each space with ". ", giving the parser a second chance at parsing the text.
		substitutedText = substitutedText.replace(" ", ". ");

		// For each pattern the raw text is tried first, then the substituted text. The first
		// success breaks out of the loop, and a pattern that fails on both moves on to the next
		// one.
		for (String pattern: datePatterns)
		{
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
						
			try
			{
				date = sdf.parse(alarmText);
				parsed = true;
			}
			catch (ParseException e)
			{
				// If parsing failed, try the substituted text.
				if (substitutedText != null)
				{
					try
					{
						date = sdf.parse(substitutedText);
						parsed = true;
					}
					catch(ParseException e2)
					{
						continue;
					}
				}
				else
				{
					continue;
				}
			}
			
			break;
		}
		
		if (parsed == false)
			return;
				
		// Only the weekday, hour and minute of the parsed date are used.
		alarm.setTime(date);
		// Days from today to the alarm's weekday, from 0 to 6. An alarm on Monday (2) seen on
		// Friday (6) gives 2 - 6 + 7 = 3, and the same weekday gives 0, so the alarm lands today.
		int dayDelta = alarm.get(Calendar.DAY_OF_WEEK) >= calendar.get(Calendar.DAY_OF_WEEK) ? alarm.get(Calendar.DAY_OF_WEEK) - calendar.get(Calendar.DAY_OF_WEEK) : alarm.get(Calendar.DAY_OF_WEEK) - calendar.get(Calendar.DAY_OF_WEEK) + 7;
		// Today moves forward by that many days and takes the alarm's hour and minute, with
		// seconds and milliseconds cleared.
		calendar.add(Calendar.DATE, dayDelta);
		calendar.set(Calendar.HOUR_OF_DAY, alarm.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, alarm.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		alarmTime = calendar;
	}
	
	/**
	 * Minutes from the given moment to the alarm as a fraction, e.g. 90 seconds gives 1.5; the
	 * result is 0 with no alarm or one already past.
	 */
	public float minutesUntil(Calendar calendar)
	{
		float minutesLeft = 0;
		
		if (alarmTime != null)
		{
			long diff = alarmTime.getTimeInMillis() - calendar.getTimeInMillis();
			
			if (diff >= 0)
				minutesLeft = diff / 60000f;
		}
			
		return minutesLeft;
	}
	
	public int getBatteryLevel() 
	{
		return batteryLevel;
	}
	
	public void setBatteryLevel(int batteryLevel)
	{
		this.batteryLevel = batteryLevel;
	}

	public void setWeather(Weather weather)
	{
		this.weather = weather;
	}
	
	/**
	 * Every set parses the text again, and a null text clears alarmTime.
	 */
	public void setAlarmText(String alarmText)
	{
		this.alarmText = alarmText;
		
		if (alarmText != null)
			parseAlarmTime();
		else
			alarmTime = null;
	}
	
	public void setEventList(ArrayList eventList)
	{
		this.eventList = eventList;
	}
		
	public void setAllDay(boolean allDay)
	{
		this.allDay = allDay;
	}
	
	public String getEmailCount()
	{
		return formatCount(emailCount);
	}
	
	public void setEmailCount(int emailCount)
	{
		this.emailCount = emailCount;
	}
	
	public void setWeatherSummary(String weatherSummary)
	{
        this.weatherSummary = weatherSummary;
	}
	
	public String getGmailCount()
	{
		return formatCount(gmailCount);		
	}
	
	public String formatFacebookCount(String facebookType)
	{
		String countText = "\u00D7";

		// A negative total shows a multiplication sign for every style, and so does an unknown
		// style. With messages 2, notifications 3 and total 5, the styles give "5", "5/5" and
		// "2/3/5".
		if (facebookTotal >= 0)
		{
            // A null or empty style counts as total.
            if (facebookType == null || facebookType.length() == 0 || facebookType.equals("total"))
            {
                countText = String.format("%d", facebookTotal);
            }
            else if (facebookType.equals("separate_notifications"))
            {
                countText = String.format("%d/%d", facebookMessages + facebookNotifications, facebookTotal);
            }
            else if (facebookType.equals("separate_all"))
            {
                countText = String.format("%d/%d/%d", facebookMessages, facebookNotifications, facebookTotal);
            }
        }
		
		return countText;
	}
	
	public void setGmailCount(int gmailCount)
	{
		this.gmailCount = gmailCount;
	}
	
	public String getSmsCount()
	{
		return formatCount(smsCount);
	}
	
	public void setSmsCount(int smsCount)
	{
		this.smsCount = smsCount;
	}
	
	public String getMissedCalls()
	{
		return formatCount(missedCalls);
	}
	
	public void setMissedCalls(int missedCalls)
	{
        this.missedCalls = missedCalls;
	}

	public Calendar getAlarmTime()
	{
		return alarmTime;
	}
	
	public void setPlugState(int plugState)
	{
		this.alarmOffset = plugState;
	}
	
	public int getPlugState()
	{
        return alarmOffset;
	}
	
	public void setFacebookTotal(int facebookTotal)
	{
		this.facebookTotal = facebookTotal;
	}
	
	public ArrayList getEventList()
	{
        return eventList;
	}
	
	public void setFacebookNotifications(int facebookNotifications)
	{
		this.facebookNotifications = facebookNotifications;
	}
	
	public void setFacebookMessages(int facebookMessages)
	{
		this.facebookMessages = facebookMessages;
	}

	public boolean isAllDay()
	{
        return this.allDay;
	}
	
	public Weather getWeather()
	{
        return weather;
	}
	
	public String getWeatherSummary()
	{
        return this.weatherSummary;
	}
}
