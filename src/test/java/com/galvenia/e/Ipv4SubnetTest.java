package com.galvenia.e;

import static org.junit.Assert.*;

import org.junit.Test;

/** The address rules the CCTV range dialog rests on. */
public class Ipv4SubnetTest {

	private static long span(String start, String end) {
		// End minus start as longs, so the span is negative when end is lower.
		return new Ipv4Subnet(end).getIpLong() - new Ipv4Subnet(start).getIpLong();
	}

	@Test
	public void textThatIsNoAddressFailsTheRangeCheck() {
		for (String text : new String[] { "", "abc", "192.168.1", "192.168.1.256", "1.2.3.4.5", "10.0.0.1/33", "-1.0.0.1" }) {
			Ipv4Subnet subnet = new Ipv4Subnet(text);
			assertFalse(text, subnet.isPrivate());
			// The scan dialog accepts spans of 2 to 254 only.
			long a = span(text, "10.0.0.1"), b = span("10.0.0.1", text);
			// Both directions are tested, so neither a negative nor an oversized span lands in the
			// accepted range.
			assertTrue(text, (a < 2 || a > 254) && (b < 2 || b > 254));
		}
		// Two unparsable texts give equal values, so their span is 0.
		assertEquals(0L, span("junk", "junk"));
	}

	@Test
	public void privateRangesAndHostBounds() {
		for (String ip : new String[] { "10.1.2.3", "172.16.0.1", "172.31.255.254", "192.168.0.9" })
			assertTrue(ip, new Ipv4Subnet(ip).isPrivate());
		for (String ip : new String[] { "9.255.255.255", "172.15.0.1", "172.32.0.1", "192.169.0.1", "127.0.0.1" })
			assertFalse(ip, new Ipv4Subnet(ip).isPrivate());
		Ipv4Subnet subnet = new Ipv4Subnet("172.20.5.77/22");
		assertEquals("172.20.4.1", Ipv4Subnet.longToIp(subnet.getFirstHost()));
		assertEquals("172.20.7.254", Ipv4Subnet.longToIp(subnet.getLastHost()));
		assertEquals(2L, span("127.0.0.1", "127.0.0.3"));
	}
}
