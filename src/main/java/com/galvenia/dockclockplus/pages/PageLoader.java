/*
 * Saves and restores the order and enabled state of the app pages in the default shared
 * preferences. savePageOrder writes the keys joined by pipes under pages_order, plus one enabled
 * flag per page. loadPages rebuilds PageEntry objects from that saved order and from the page_keys
 * and page_titles resources.
 */
package com.galvenia.dockclockplus.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.galvenia.dockclockplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PageLoader
{
	
	public static void savePageOrder(Context context, ArrayList pages)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor ed;
		
		ed = prefs.edit();
		
		StringBuilder sb = new StringBuilder();
		
		int counter = 0;
		for (Iterator it = pages.iterator(); it.hasNext();)
		{
			PageEntry pe = (PageEntry) it.next();
			
			if (counter > 0) sb.append("|");
			sb.append(pe.key);
			
			// For weather_page the flag is stored under weather_page_enabled, the same name
			// loadPages reads back.
			ed.putBoolean(pe.key + "_enabled", pe.enabled);
			counter++;
			
		}
		
		ed.putString("pages_order", sb.toString());
		ed.commit();
	}
	
	public static String[] loadPageOrder(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String strSavedOrder = prefs.getString("pages_order", "");
		
		
		String[] pgorder = strSavedOrder.split("\\|");
		
		if( pgorder.length == 0 ) pgorder = context.getResources().getStringArray(R.array.page_keys );
		
		return pgorder;
	}
	
	public static ArrayList loadPages(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String[] pgkeys = context.getResources().getStringArray(R.array.page_keys);
		String [] pgtitles = context.getResources().getStringArray(R.array.page_titles);
		String[] pgorder = loadPageOrder(context);
		
		
		// convert to arraylist so we can remove elements
		ArrayList<String> lstRemaining = new ArrayList<String>(Arrays.asList(pgkeys));
		
		ArrayList pages = new ArrayList();
		
		// map to link key with title
		LinkedHashMap<String, String> titleByKey = new LinkedHashMap<String, String>();		
		
		int i = 0;
		// Titles are matched to keys by position, so both resource arrays must list pages in the
		// same order.
		for( String title : pgtitles ) 
		{
			titleByKey.put( pgkeys[i], title);
			i++;
		}
			
		// Saved keys come first, in saved order, and a key that is unknown or already used is
		// skipped. With saved order weather_page|old|clock_page and four resource keys, the result
		// is weather_page, clock_page, then the other two in resource order.
		for (String key : pgorder )
		{
			if( lstRemaining.contains(key) )
			{
				lstRemaining.remove(key);
				
				String title = titleByKey.get(key);
				
				//default to true 
				boolean enabled = prefs.getBoolean( key + "_enabled", true);
				pages.add(new PageEntry(key, title, enabled));

			}
			else
			{
				lstRemaining.remove(key);			
			}
		}
				
		// Keys missing from the saved order, including every key when no known key was saved, are
		// appended in resource order and default to enabled.
		for( String key : lstRemaining )
		{
			String title = titleByKey.get(key);
			boolean enabled = prefs.getBoolean( key + "_enabled", true);
			pages.add(new PageEntry(key, title, enabled));
		}
			
		return pages;
	}


}
