package com.galvenia.e;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the hosts of an address range that accept a TCP connection on a port.
 */
public final class HostScanner {

	private static final int TIMEOUT_MS = 300;

	/**
	 * Tries each address from start to end in turn; returns those that answered, in address order.
	 */
	public static List<DiscoveredHost> scanRange(Ipv4Subnet start, Ipv4Subnet end, int port) {
		List<DiscoveredHost> hosts = new ArrayList<DiscoveredHost>();
		for (long ip = start.getIpLong(); ip <= end.getIpLong(); ip++) {
			String address = Ipv4Subnet.longToIp(ip);
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
				hosts.add(new DiscoveredHost(address));
			} catch (IOException e) {
				// No answer: not a host.
			}
		}
		return hosts;
	}
}
