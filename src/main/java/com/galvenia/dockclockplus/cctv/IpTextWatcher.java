package com.galvenia.dockclockplus.cctv;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

class IpTextWatcher implements TextWatcher
{

	private String lastText;
	final protected CCTVListActivity activity;

	public IpTextWatcher(CCTVListActivity activity)
	{
		super();
		this.activity = activity;
		lastText = "";
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		// Any edit that leaves the field short of a full dotted IPv4 address is undone. For
		// example, deleting a one-digit last octet leaves a trailing dot and is reverted. The
		// revert calls back here with the last text, which is left as it is.
		if (lastText.length() == 0 || Patterns.IP_ADDRESS.matcher(editable).matches())
		{
			lastText = editable.toString();
			return;
		}
		else if (!lastText.contentEquals(editable))
		{
			editable.replace(0, editable.length(), lastText);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{
	}
}
