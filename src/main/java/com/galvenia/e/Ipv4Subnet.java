package com.galvenia.e;

/**
 * An IPv4 address with an optional prefix length, "192.168.1.20" or "192.168.1.20/24". A text
 * that is no address gives an address far below 0.0.0.0, so any range check against a real
 * address refuses it, and is not private.
 */
public class Ipv4Subnet {

	private static final long NO_ADDRESS = -1L << 32;

	private long ip = NO_ADDRESS;
	private int prefix = 32;

	public Ipv4Subnet(String text) {
		String[] parts = text.trim().split("/");
		String[] octets = parts[0].split("\\.", -1);
		try {
			if (parts.length <= 2 && octets.length == 4) {
				long value = 0;
				for (String octet : octets) {
					int n = Integer.parseInt(octet);
					if (n < 0 || n > 255) return;
					value = (value << 8) | n;
				}
				if (parts.length == 2) {
					int bits = Integer.parseInt(parts[1]);
					if (bits < 0 || bits > 32) return;
					prefix = bits;
				}
				ip = value;
			}
		} catch (NumberFormatException e) {
			// Not an address: ip stays NO_ADDRESS.
		}
	}

	public long getIpLong() {
		return ip;
	}

	private long getMask() {
		return (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
	}

	/**
	 * True in 10.0.0.0/8, 172.16.0.0/12 and 192.168.0.0/16.
	 */
	public boolean isPrivate() {
		return ip >> 24 == 10 || ip >> 20 == 0xAC1 || ip >> 16 == 0xC0A8;
	}

	/**
	 * The first address after the network address.
	 */
	public long getFirstHost() {
		return (ip & getMask()) + 1;
	}

	/**
	 * The last address before the broadcast address.
	 */
	public long getLastHost() {
		return (ip | ~getMask() & 0xFFFFFFFFL) - 1;
	}

	public static String longToIp(long ip) {
		return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
	}
}
