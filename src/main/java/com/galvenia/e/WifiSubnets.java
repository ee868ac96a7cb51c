package com.galvenia.e;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * The subnet of the WiFi connection.
 */
public final class WifiSubnets {

	/**
	 * The WiFi address with its mask's prefix length, or null without a WiFi address.
	 */
	public static Ipv4Subnet getWifiSubnet(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
		if (dhcp == null || dhcp.ipAddress == 0) {
			return null;
		}
		// DhcpInfo holds the addresses with the first octet in the lowest byte.
		return new Ipv4Subnet(Ipv4Subnet.longToIp(Integer.reverseBytes(dhcp.ipAddress) & 0xFFFFFFFFL)
				+ "/" + Integer.bitCount(dhcp.netmask));
	}
}
