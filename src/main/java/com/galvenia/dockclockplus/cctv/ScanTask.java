/*
 * Runs one host scan off the UI thread, between a progress dialog and the result dialog.
 * onPreExecute shows the progress dialog, and doInBackground calls scan to probe the range and
 * read each host's MAC. onPostExecute then dismisses the progress dialog and passes the host list
 * to the activity's showScanResults.
 */
package com.galvenia.dockclockplus.cctv;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galvenia.dockclockplus.R;
import com.galvenia.e.DiscoveredHost;
import com.galvenia.e.HostScanner;
import com.galvenia.e.Ipv4Subnet;

import java.util.List;

class ScanTask extends AsyncTask<Void, Void, List>
{

	final private CCTVListActivity activity;
	final private Ipv4Subnet startIp;
	final private Ipv4Subnet endIp;
	/**
	 * Created in onPreExecute and dismissed in showResults, so it is only set between those two
	 * callbacks.
	 */
	private ProgressDialog progressDialog;
	long startTime;

	ScanTask(CCTVListActivity activity, Ipv4Subnet startIp, Ipv4Subnet endIp)
	{
		super();
		this.activity = activity;
		this.startIp = startIp;
		this.endIp = endIp;

	}

	protected List scan(Void... params)
	{
		startTime = System.currentTimeMillis();

		// Port 80 unless the system property cctv.scan.port names another (tests on loopback).
		List scanResults = HostScanner.scanRange(startIp, endIp, Integer.getInteger("cctv.scan.port", 80));

		// fetch the MAC address for each discovered host
		for (Object dh : scanResults)
		{
			((DiscoveredHost) dh).getMac();
		}

		return scanResults;

	}

	protected void showResults(List scanResults)
	{
		progressDialog.dismiss();
		activity.showScanResults(scanResults);
	}

	@Override
	protected List doInBackground(Void... params)
	{
		return scan(params);
	}

	@Override
	protected void onPostExecute(List scanResults)
	{
		showResults(scanResults);

	}

	@Override
	protected void onPreExecute()
	{
		progressDialog = ProgressDialog.show(activity.context, activity.getString(R.string.cctv_scan_title), "Scanning, please wait...", true);
	}

}
