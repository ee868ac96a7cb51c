package com.galvenia.dockclockplus.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ClockUpdateReceiver extends BroadcastReceiver
{
    final ClockFragment fragment;

    ClockUpdateReceiver(ClockFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // An update carries the helper's status; a preference change carries none and redraws
        // everything.
        if (intent.hasExtra("com.galvenia.dockclock.EXTRA"))
            fragment.status = (ClockStatus)intent.getSerializableExtra("com.galvenia.dockclock.EXTRA");

        fragment.refresh(intent.getAction().equals("com.galvenia.dockclockplus.clock.clockfragment.ACTION_PREF_CHANGED"));
    }
}
