/*
 * Lists CCTV cameras and scans the local network for them. The scan menu item checks for a network
 * and a private WiFi subnet, then opens a dialog prefilled with that subnet's first and last host.
 * The dialog's scan button passes the range back through startScanTask to a background ScanTask,
 * whose result comes back to showScanResults on the UI thread. The context, prefs and catalog
 * fields are set in onCreate and are read by the helper classes, so none of them may run before
 * it.
 */
package com.galvenia.dockclockplus.cctv;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.core.Utilities;
import com.galvenia.e.DiscoveredHost;
import com.galvenia.e.Ipv4Subnet;
import com.galvenia.e.WifiSubnets;
import com.galvenia.f.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CCTVListActivity extends ListActivity
{

	private static final Pattern IP_PATTERN = Pattern
			.compile("^((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])\\.){0,3}((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])){0,1}$");

	/**
	 * Set to this activity in onCreate; ScanClickListener and ScanTask read it to show their
	 * dialogs.
	 */
	Context context;
	private CameraCatalog catalog;
	private SharedPreferences prefs;

	private void startScan()
	{
		// Each failed check shows an explanatory dialog, and the scan dialog is not opened.
		if (!DeviceUtils.isNetworkAvailable(this))
			Utilities.showSimpleDialog(this, getString(R.string.cctv_scan_title), "Scanning can only be carried out with a valid WiFi connection.");
		else
		{
			Ipv4Subnet wifisub = WifiSubnets.getWifiSubnet(this);

			if (wifisub == null)
				Utilities.showSimpleDialog(this, getString(R.string.cctv_scan_title), "Scanning can only be carried out with a valid WiFi connection, unable to get WiFi IP address.");
			else if (!wifisub.isPrivate())
				Utilities.showSimpleDialog(this, getString(R.string.cctv_scan_title),
						"Scanning can only be carried out on private networks, not on the public Internet.");
			else
			{
				AlertDialog.Builder builder;

				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.cctv_scan_dialog, null);

				builder = new AlertDialog.Builder(this);
				builder.setView(view);

				EditText editStart = (EditText) view.findViewById(R.id.editStartIP);
				EditText editEnd = (EditText) view.findViewById(R.id.editEndIP);

				// The prefill covers the whole WiFi subnet, but the scan button only accepts ends
				// that differ by 2 to 254.
				editStart.setText(String.valueOf(Ipv4Subnet.longToIp(wifisub.getFirstHost())));
				editEnd.setText(String.valueOf(Ipv4Subnet.longToIp(wifisub.getLastHost())));

				editStart.addTextChangedListener(new IpTextWatcher(this));
				editEnd.addTextChangedListener(new IpTextWatcher(this));

				builder.setTitle(R.string.cctv_scan_title).setCancelable(true)
						.setPositiveButton(R.string.cctv_scan_button, new ScanClickListener(this, editStart, editEnd))
						.setNegativeButton(android.R.string.cancel, null);

				builder.create().show();
			}
		}// isNetworkAvailable

	}

	final void startScanTask(Ipv4Subnet startIp, Ipv4Subnet endIp)
	{
		// If either end is null, no task starts and no message is shown.
		if (startIp != null && endIp != null)
		{
			new ScanTask(this, startIp, endIp).execute();
		}
	}

	/**
	 * Called on the UI thread from ScanTask.onPostExecute; every list item is cast to
	 * DiscoveredHost.
	 */
	void showScanResults(List results)
	{
		int devicecount = results.size();
		String result;

		if (devicecount > 0)
		{
			StringBuilder sb = new StringBuilder();
			for (Object oResult : results)
			{
				DiscoveredHost dh = (DiscoveredHost) oResult;

				// Joins what getIp returns with pipes, so two hosts give "first|second"; the
				// string is saved whenever any host answered, even if none matches a camera.
				if (sb.length() > 0) sb.append("|");
				sb.append(dh.getIp());
			}

			Editor ed = prefs.edit();
			ed.putString("cctv_scan_result", sb.toString());
			ed.commit();

			// Only hosts whose OUI is in the catalog count, so 5 hosts with 2 known OUIs report
			// "Discovered 5 server devices, 2 identified as cameras."
			LinkedHashMap<DiscoveredHost, CameraBrand> cameras = catalog.matchBrands(results);

			if (cameras.size() > 0)
			{
				result = String.format("Discovered %d server devices, %d identified as cameras.", devicecount, cameras.size());
			}
			else
				result = "Sorry, no network / CCTV cameras found.";
		}
		else
		{
			result = "Sorry, no network / CCTV cameras found.";
		}

		Utilities.showSimpleDialog(context, getString(R.string.cctv_scan_title), result);
	}

	private void addCamera(boolean editing)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = this;

		prefs = App.getPreferences();
		catalog = new CameraCatalog(this);

		setContentView(R.layout.cctv_list);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_cctv_list_context, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_cctv_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

		case R.id.menu_add:
			addCamera(false);
			break;
		case R.id.menu_scan:
			startScan();
			break;
		}

		// Returns true for every item, including ones not handled above.
		return true;
	}

}
