/*
 * Dialog button handler for the orbit preview: a press on any button turns the fragment's orbit
 * on, reaching the OrbitLayout through the parent listener.
 */
package com.galvenia.dockclockplus.clock;

import android.content.DialogInterface;

class PreviewDismissListener implements DialogInterface.OnClickListener
{
    final ClockClickListener parent;

    PreviewDismissListener(ClockClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        parent.fragment.orbitLayout.setOrbitActive(true);
    }
}
