package com.galvenia.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

/**
 * Finds the device position (the newest last known one, else one fresh fix) and the place it is
 * in. The address comes from the Geocoder on a worker thread; the handler then gets a Message
 * with arg1 SUCCESS, or NO_POSITION when no position can be had. A position without an address
 * still succeeds, with a null address and name.
 */
public class LocationFinder implements LocationListener
{
	public static final int SUCCESS = 1;
	public static final int NO_POSITION = 2;

	private final Context context;
	private final Handler handler;
	private final Geocoder geocoder;
	private double latitude;
	private double longitude;
	private Address address;
	private String errorMessage;

	public LocationFinder(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.geocoder = new Geocoder(context);
	}

	public void start()
	{
		LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		for(String provider : manager.getProviders(true))
		{
			Location last = manager.getLastKnownLocation(provider);
			if(last != null && (location == null || last.getTime() > location.getTime()))
			{
				location = last;
			}
		}
		if(location != null)
		{
			onLocationChanged(location);
			return;
		}
		String provider = manager.getBestProvider(new Criteria(), true);
		if(provider == null)
		{
			errorMessage = "Location not available";
			report(NO_POSITION);
			return;
		}
		manager.requestSingleUpdate(provider, this, handler.getLooper());
	}

	@Override
	public void onLocationChanged(Location location)
	{
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		new Thread()
		{
			@Override
			public void run()
			{
				address = null;
				try
				{
					List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
					if(addresses != null && addresses.size() > 0)
					{
						address = addresses.get(0);
					}
				}
				catch(IOException e)
				{
					// no address: the position alone is looked up
				}
				report(SUCCESS);
			}
		}.start();
	}

	private void report(int result)
	{
		Message message = handler.obtainMessage();
		message.arg1 = result;
		handler.sendMessage(message);
	}

	public String getLocationName()
	{
		return address != null ? address.getLocality() : null;
	}

	public Address getAddress()
	{
		return address;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}
