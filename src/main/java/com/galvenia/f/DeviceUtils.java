package com.galvenia.f;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * What the device is and what it is connected to.
 */
public final class DeviceUtils {

	/**
	 * The maker and model, such as "Samsung GT-I9300"; a model that already starts with the
	 * maker's name is given alone.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
			return model;
		}
		return manufacturer + " " + model;
	}

	public static boolean hasTelephony(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * True when the network the device uses now is connected.
	 */
	public static boolean isActiveNetworkAvailable(Context context) {
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when any of the device's networks is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo[] networks = getConnectivityManager(context).getAllNetworkInfo();
		if (networks != null) {
			for (NetworkInfo info : networks) {
				if (info != null && info.isConnected()) return true;
			}
		}
		return false;
	}

	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
