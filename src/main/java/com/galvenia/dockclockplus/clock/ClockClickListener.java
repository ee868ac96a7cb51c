/*
 * Handles taps on the clock fragment's buttons by the Integer tag of the tapped view. Tag 0 opens
 * a dialog with the orbit preview text, and its button starts the orbit through
 * PreviewDismissListener. Tag 1 launches the clock app, and any other tag does nothing.
 */
package com.galvenia.dockclockplus.clock;

import android.view.View;

import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.core.Utilities;

class ClockClickListener implements View.OnClickListener
{
    final ClockFragment fragment;

    ClockClickListener(ClockFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        switch ((Integer)v.getTag())
        {
            case 0:
                Utilities.showDialogWithListener(fragment.getActivity(), fragment.getString(R.string.main_activity_title),
                        fragment.getString(R.string.clock_orbit_preview), new PreviewDismissListener(this));
                break;
            case 1:
                ClockHelper.launchClockApp(fragment.getActivity());
                break;
            default:
                break;
        }
    }
}
