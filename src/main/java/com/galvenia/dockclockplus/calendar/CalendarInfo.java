/*
 * Describes one device calendar as read by CalendarLoader.queryCalendars: its id, colour, display
 * name and account type, plus a mutable selected flag. Instances sort alphabetically by display
 * name, ignoring case. getAccountLabel turns the account type into a short readable label.
 */
package com.galvenia.dockclockplus.calendar;

public class CalendarInfo implements Comparable {  
	public final int id;
	public final int color;
	public final String displayName;
	public final String accountType;
	
	public boolean selected;
	
	public CalendarInfo(int id, int color, String displayName, String accountType) {
		this.id = id;
		this.color = color;
		this.displayName = displayName;
		this.accountType = accountType;
	}

    public String getAccountLabel() {
    	if (accountType == null) {
    		return "Unknown";
    	} else if (accountType.startsWith("com.google")) {
    		return "Google";
       	} else if (accountType.startsWith("com.facebook")) {
    		return "Facebook";
    	} else if (accountType.startsWith("com.htc") || accountType.startsWith("HTC_")){
    		return "HTC";
    	} else if (accountType.equals("LOCAL")){ 
    		return "Local";
    	} else if (accountType.equals("_ALL")) {
    		return "Show all calendars";
    	} else if (accountType.equals("_unknown")) {
			// queryCalendars selects the literal '_unknown' as the account type on pre-Ice Cream
			// Sandwich devices, and that case gets an empty label.
			return "";
		} else {
    		return String.format("Unknown (%s)", accountType);
    	}
    }
		
	@Override
	public int compareTo(Object another) {
		return -((CalendarInfo) another).displayName.toLowerCase().
		        compareTo(this.displayName.toLowerCase());
	}
}
