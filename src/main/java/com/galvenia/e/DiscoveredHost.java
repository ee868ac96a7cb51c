package com.galvenia.e;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * A host that answered a scan. Its MAC is looked up in the system's ARP table (the file named by
 * the system property "arp.table", /proc/net/arp by default) on the first getMac.
 */
public class DiscoveredHost {

	private final String ip;
	private String mac;
	private boolean macRead;

	public DiscoveredHost(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}

	/**
	 * The MAC as "aa:bb:cc:dd:ee:ff", or null when the ARP table has no complete entry.
	 */
	public String getMac() {
		if (!macRead) {
			macRead = true;
			try (BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("arp.table", "/proc/net/arp")))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// IP address, HW type, Flags, HW address, Mask, Device
					String[] fields = line.trim().split("\\s+");
					if (fields.length >= 4 && fields[0].equals(ip) && !fields[3].equals("00:00:00:00:00:00")) {
						mac = fields[3].toLowerCase();
						break;
					}
				}
			} catch (IOException e) {
				// No ARP table: the MAC stays unknown.
			}
		}
		return mac;
	}

	/**
	 * The first three MAC bytes as in the camera catalog, "AC:CC:8E"; null when the MAC is unknown.
	 */
	public String getOui() {
		String value = getMac();
		return value == null ? null : value.substring(0, 8).toUpperCase();
	}
}
