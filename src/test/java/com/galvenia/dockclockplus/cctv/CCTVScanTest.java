/*
 * Runs the CCTV scan end to end under Robolectric on loopback addresses, and checks the camera
 * catalog on its own. Before each test a temporary ARP table is written and its path is published
 * in the arp.table property. The scan test also sets cctv.scan.port to the port of a local
 * listening socket. Both properties are cleared after every test. The scan test shapes the Wi-Fi
 * DHCP info, opens the range dialog from the menu, then polls the main looper until the scan's
 * result dialog appears.
 */
package com.galvenia.dockclockplus.cctv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.widget.EditText;

import com.galvenia.dockclockplus.R;
import com.galvenia.e.DiscoveredHost;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The CCTV scan, on loopback addresses only. */
@RunWith(RobolectricTestRunner.class)
public class CCTVScanTest {

	@Before
	public void arpTable() throws Exception {
		// An ARP table giving 127.0.0.2 an Axis MAC and 127.0.0.4 an unknown maker's.
		File arp = File.createTempFile("arp", ".txt");
		// The file is removed only when the JVM exits, so each test leaves one temporary file
		// behind until the run ends.
		arp.deleteOnExit();
		try (FileWriter writer = new FileWriter(arp)) {
			writer.write("IP address       HW type     Flags       HW address            Mask     Device\n"
					+ "127.0.0.2        0x1         0x2         ac:cc:8e:01:02:03     *        lo\n"
					+ "127.0.0.3        0x1         0x2         28:57:be:0a:0b:0c     *        lo\n"
					+ "127.0.0.4        0x1         0x2         12:34:56:0a:0b:0c     *        lo\n");
		}
		// The property carries the file path, and clearProperties removes it so no later test sees
		// a stale table.
		System.setProperty("arp.table", arp.getPath());
	}

	@After
	public void clearProperties() {
		System.clearProperty("arp.table");
		System.clearProperty("cctv.scan.port");
	}

	/**
	 * Clicks the scan menu item and returns the newest dialog. With a null start it stops there so
	 * the defaults can be read. Otherwise it fills both fields, presses OK and idles the main
	 * looper so posted work runs. end is read only when start is non-null.
	 */
	private static AlertDialog openRangeDialog(CCTVListActivity activity, String start, String end) {
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_scan));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (start != null) {
			((EditText) dialog.findViewById(R.id.editStartIP)).setText(start);
			((EditText) dialog.findViewById(R.id.editEndIP)).setText(end);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return dialog;
	}

	/**
	 * String.valueOf turns a null message into the text "null", so the polling loop's match simply
	 * fails until a result dialog arrives.
	 */
	private static String latestMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void scanFindsTheListeningLoopbackHost() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = (23 << 24) | (1 << 16) | (168 << 8) | 192; // 192.168.1.23, first octet lowest
		dhcp.netmask = 0x00FFFFFF; // 255.255.255.0
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		CCTVListActivity activity = Robolectric.setupActivity(CCTVListActivity.class);

		AlertDialog dialog = openRangeDialog(activity, null, null);
		assertEquals("192.168.1.1", ((EditText) dialog.findViewById(R.id.editStartIP)).getText().toString());
		assertEquals("192.168.1.254", ((EditText) dialog.findViewById(R.id.editEndIP)).getText().toString());
		// Typed over key by key, a part of an address is undone; a whole one stays.
		Editable start = ((EditText) dialog.findViewById(R.id.editStartIP)).getText();
		start.replace(0, start.length(), "1");
		start.append("2");
		assertEquals("1", start.toString());
		start.replace(0, start.length(), "127.0.0.41");
		assertEquals("127.0.0.41", start.toString());
		dialog.dismiss();

		openRangeDialog(activity, "127.0.0.1", "127.0.0.1");
		// A range holding one address is below the minimum of two, so the error message appears
		// instead of a scan.
		assertEquals("Invalid IP range (minimum 2, maximum 254 addresses).", latestMessage());

		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.2"))) {
			System.setProperty("cctv.scan.port", String.valueOf(server.getLocalPort()));
			openRangeDialog(activity, "127.0.0.1", "127.0.0.3");
			long end = System.currentTimeMillis() + 10000;
			// Polls for up to ten seconds; each pass sleeps 20 ms of wall time, then idles the
			// main looper so results posted by the scan are delivered.
			while (!latestMessage().matches("(Discovered|Sorry).*")) {
				assertTrue("scan timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		// One host answered, and its ARP entry carries a catalogued MAC, so it is also counted as
		// a camera.
		assertEquals("Discovered 1 server devices, 1 identified as cameras.", latestMessage());
		// The found address is kept in the default shared preferences under cctv_scan_result.
		assertEquals("127.0.0.2", PreferenceManager.getDefaultSharedPreferences(app).getString("cctv_scan_result", null));
	}

	@Test
	public void catalogNamesTheBrandOfKnownOuis() {
		CameraCatalog catalog = new CameraCatalog(RuntimeEnvironment.getApplication());
		DiscoveredHost axis = new DiscoveredHost("127.0.0.2");
		DiscoveredHost hikvision = new DiscoveredHost("127.0.0.3");
		LinkedHashMap<DiscoveredHost, CameraBrand> brands = catalog.matchBrands(Arrays.asList(
				new DiscoveredHost("127.0.0.1"), axis, hikvision, new DiscoveredHost("127.0.0.4")));
		// Key order must follow input order, which the LinkedHashMap keeps.
		assertEquals(Arrays.asList(axis, hikvision), Arrays.asList(brands.keySet().toArray()));
		// The brand's name field is read by reflection through ReflectionHelpers.
		assertEquals("Axis", ReflectionHelpers.getField(brands.get(axis), "name"));
		assertEquals("Hikvision", ReflectionHelpers.getField(brands.get(hikvision), "name"));
	}
}
