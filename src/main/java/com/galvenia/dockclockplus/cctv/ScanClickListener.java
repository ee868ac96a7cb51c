/*
 * Handles the scan dialog's positive button: it reads the start and end fields, rejects a bad
 * range with a message, and otherwise asks the activity to start the scan.
 */
package com.galvenia.dockclockplus.cctv;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.core.Utilities;
import com.galvenia.e.Ipv4Subnet;

class ScanClickListener implements DialogInterface.OnClickListener
{
	protected final CCTVListActivity activity;
	final private EditText startField;
	final private EditText endField;

	public ScanClickListener(CCTVListActivity activity, EditText startField, EditText endField)
	{
		super();
		this.activity = activity;
		this.startField = startField;
		this.endField = endField;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		Ipv4Subnet startIp = new Ipv4Subnet(startField.getText().toString());
		Ipv4Subnet endIp = new Ipv4Subnet(endField.getText().toString());

		long span = endIp.getIpLong() - startIp.getIpLong();

		// A difference of 1 or less, including an end below the start, or one above 254, is
		// refused, so only 2 through 254 pass.
		if (span < 2L || span > 254L)
		{
			Utilities.showSimpleDialog(activity.context, activity.getString(R.string.cctv_scan_title), "Invalid IP range (minimum 2, maximum 254 addresses).");
			return;
		}

		activity.startScanTask(startIp, endIp);

	}
}
