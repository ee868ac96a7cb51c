/*
 * Renders the agenda list, with one row type for each value of getType(): 2 gives a day header, 1
 * gives an event row and 3 gives an indicator row. Each row is tagged with a string naming its
 * layout, so a recycled view is reused only for a row of the same kind. An event row joins the
 * formatted time range and the location into one summary line. It uses the past colour for
 * finished events and shows the indicator for events in progress. Dates and times use the default
 * time zone captured at construction and the 24-hour flag set by the caller.
 */
package com.galvenia.dockclockplus.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvenia.dockclockplus.R;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarAdapter extends ArrayAdapter {
	private Context context;
	/**
	 * getCount and getView read this field, so setEvents changes what is shown without rebuilding
	 * the adapter.
	 */
	private ArrayList events;
	private boolean use24Hour;

	private final Typeface typeface;
	private final LayoutInflater inflater;
	/**
	 * The zone is captured once, so a later change of the device's default zone is not picked up
	 * by this adapter.
	 */
	private final TimeZone timeZone;

	/**
	 * These colours are read from resources once. Weekend headers use weekendBackground, other
	 * headers use dateBackground, and finished events use pastTextColor.
	 */
	public int dateBackground, weekendBackground, pastTextColor;

	public CalendarAdapter(Context context, ArrayList events, Typeface typeface) {
		super(context, 0, events);		
		this.context = context;
		this.events = events;
		this.typeface = typeface;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.timeZone = TimeZone.getDefault();

		this.dateBackground = context.getResources().getColor(R.color.agenda_date_bg);
		this.weekendBackground = context.getResources().getColor(R.color.agenda_date_weekend_bg);
		this.pastTextColor = context.getResources().getColor(R.color.agenda_text_past);
	}
    
	/** Updates the events */ 
	public void setEvents(ArrayList events) {
		this.events = events;
	}

	/** Counts the current events, which setEvents may have replaced since construction. */
	@Override
	public int getCount() {
		return events.size();
	}
	
	/** Sets whether times are shown in 24-hour format */ 
	public void setUse24Hour(boolean use24Hour) {
		this.use24Hour = use24Hour;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
		EventType event = null;
		
		int eventCount = events.size();
        
		// A position past the end gets a red placeholder "Error" row instead of an index
		// exception. For example, position 5 in a list of 5 is past the end.
		if (position > eventCount - 1) {
			event = new TimedEvent("Error", "Error", Color.RED, false, 0, 0, "UTC");
		} else {
			event = (EventType)events.get(position);
		}
		
		// If the event is a 'Date' item
        if (event != null) {
        	if (event.getType() == 2) {          	
        		// Re-use any existing views
            	boolean sameType = false;

            	if (rowView != null) {
            		// The tags set below ("section", "event", "indicator") record which layout a
            		// view was inflated from. A mismatch forces a fresh inflation.
            		if (rowView.getTag().equals("section")) {
            			sameType = true;
            		}
            	}
            	
    			if (!sameType || rowView == null) {
    				rowView = inflater.inflate(R.layout.calendar_list_item_date, null);
    			}

        		LinearLayout container = (LinearLayout)rowView.findViewById(R.id.list_item_section_container);
				
				TextView heading = (TextView)rowView.findViewById(R.id.list_item_section_text);
	        	TextView date = (TextView)rowView.findViewById(R.id.list_item_section_date);

    			DateTime day = ((DayEvent)event).getDay();
    			// label is the weekday name and sub is the month and day without the year, both
    			// computed in the adapter's time zone.
    			String label = DateUtils.formatDateTime(context, day.getMilliseconds(timeZone), DateUtils.FORMAT_SHOW_WEEKDAY);
    			String sub = DateUtils.formatDateTime(context, day.getMilliseconds(timeZone), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    			
    			int dow = day.getWeekDay();
    			DateTime today = DateTime.today(timeZone);

    			if (day.isSameDayAs(today)) {
     				sub = "(Today) " + sub;
     			}
    			
    			// Typefaces and listeners are applied only to a freshly inflated view, because a
    			// reused section view already has them.
    			if (!sameType) {
    				// Set some of the extra properties so we know what type of view we have
    				rowView.setTag("section");
    				rowView.setOnClickListener(null);
    				rowView.setOnLongClickListener(null);
    				rowView.setLongClickable(false);

    				heading.setTypeface(typeface);
    				date.setTypeface(typeface);
    			}
    			
    			// If the event is a Saturday or Sunday, make the background darker
    			if (dow == Calendar.SUNDAY || dow == Calendar.SATURDAY) {
        			container.setBackgroundColor(weekendBackground);
    			} else {
        			container.setBackgroundColor(dateBackground);
    			}
    			   			     				
				heading.setText(label);
				date.setText(sub);
        	} else if (event.getType() == 1) {
        		// Event row; re-use any existing views
            	boolean sameType = false;

            	if (rowView != null) {
            		if (rowView.getTag().equals("event")) {
            			sameType = true;
            		}
            	}
            	
    			if (!sameType || rowView == null) {
    				rowView = inflater.inflate(R.layout.calendar_list_item_entry, null);
    			}
    			
            	TextView title = (TextView)rowView.findViewById(R.id.list_item_entry_title);
            	TextView desc = (TextView)rowView.findViewById(R.id.list_item_entry_summary);
            	ImageView colour = (ImageView)rowView.findViewById(R.id.list_item_entry_drawable);
            	ImageView indicator = (ImageView)rowView.findViewById(R.id.list_item_entry_indicator);

            	// Get the date and time of the event
            	TimedEvent entry = (TimedEvent)event;
        		
        		StringBuilder whenTime = new StringBuilder();
        		StringBuilder whenDesc = new StringBuilder();
        		
        		DateTime now = DateTime.now(timeZone);
        		
    			whenTime.append(formatTimeRange(entry.begin, entry.end, entry.allDay));

    			String where = entry.location;

        		// For an all-day event of one day or less, formatTimeRange returns an empty
        		// string, so the summary holds only the location. A timed event with a location
        		// gives its time range, a comma and the location.
        		if (whenTime.length() > 0) {
        			whenDesc.append(whenTime);
        		}
        		
        		if (where != null) {
        			if (whenDesc.length() > 0) {
        				whenDesc.append(", ");        				
        			}

        			whenDesc.append(where);
        		}
        		
        		if (!sameType) {
    				// Set some of the extra properties so we know what type of view we have
    				rowView.setTag("event");
    				rowView.setOnClickListener(null);
    				rowView.setOnLongClickListener(null);
    				rowView.setLongClickable(false);
        			
        			desc.setTypeface(typeface);
        		}
        		
        		colour.setBackgroundColor(entry.color);
        		
    			boolean finished = entry.isFinished();

    			// Check if the event is in progress
    			boolean active = false;
    			if (!finished) {    		
    				// An unfinished all-day event is in progress whenever now falls on its
    				// displayed day. A timed event is in progress from its displayed day's start
    				// up to, but not including, its end.
    				if (entry.allDay && now.isSameDayAs(entry.day)) {
    					active = true;
    				}
    				else if (now.gteq(entry.day) && now.lt(entry.end)) {
    					active = true;
    				}
    			}
    			
    			int textColor = Color.WHITE;
    			
    			if (finished) {
    				textColor = pastTextColor;
    			}

    			title.setText(entry.title);
    			title.setTextColor(textColor);
    			
    			// INVISIBLE rather than GONE keeps the row layout the same whether or not the
    			// indicator shows.
    			indicator.setVisibility(active ? View.VISIBLE : View.INVISIBLE);

    			if (whenDesc.length() > 0) {
    				desc.setText(whenDesc.toString());
        			desc.setTextColor(textColor);
        			desc.setVisibility(View.VISIBLE);
        		} else {
        			// With no time text and no location, the summary line is removed so the title
        			// stands alone.
        			desc.setVisibility(View.GONE);
        		}

        	} else if (event.getType() == 3) {
        		// Indicator row
				rowView = inflater.inflate(R.layout.calendar_list_item_indicator, null);		
				rowView.setTag("indicator");
            }
        }
        
        return rowView;
    }
    
    /**
     * Builds the text for an event's span. An all-day event lasting at most one day gives an empty
     * string. A longer all-day event shows its start and end dates, with the end pulled back one
     * second so that an exclusive midnight end shows the true last day: Monday 00:00 to Wednesday
     * 00:00 becomes Monday to Tuesday. A timed event shows its times, and adds dates when start
     * and end fall on different days.
     */
    private String formatTimeRange(final DateTime start, final DateTime end, boolean allDay) {
		int flags = 0;
		
		if (!use24Hour) {
			flags |= DateUtils.FORMAT_12HOUR;
		} else {
			flags |= DateUtils.FORMAT_24HOUR;							
		}
		
		StringBuilder builder = new StringBuilder();
		long startTime = start.getMilliseconds(timeZone);
		long endTime = end.getMilliseconds(timeZone);
		
		if (allDay && endTime - startTime <= DateUtils.DAY_IN_MILLIS) {
			// Setting flags to zero skips the formatting below, so the result stays empty.
			flags = 0;
		} else if (allDay) {
			flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
			endTime -= 1000;
		} else {
			if (!start.isSameDayAs(end)) {
				flags = flags | DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME;
			} else {
				flags = flags | DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_SHOW_TIME;
			}
		}
		
		if (flags > 0) {
			builder.append(DateUtils.formatDateTime(context, startTime, flags));
		
			// An event whose end equals its start shows only the start.
			if (endTime > startTime) {
				builder.append(" - ");
				builder.append(DateUtils.formatDateTime(context, endTime, flags));
			}
		}
	    return builder.toString();
	}
}
