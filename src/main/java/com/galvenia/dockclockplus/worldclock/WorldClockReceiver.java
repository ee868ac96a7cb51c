/*
 * Forwards an update broadcast to each child clock of the world clock fragment, looking children
 * up by tags 1 through the fragment's current count. Any other action is received and ignored.
 */
package com.galvenia.dockclockplus.worldclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The World Clock Fragment's Broadcast Receiver. */
class WorldClockReceiver extends BroadcastReceiver {
    final WorldClockFragment fragment;

    WorldClockReceiver(WorldClockFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The preference-changed action is also registered by the fragment, but it falls through
        // here with no effect.
        if (action.equals("com.galvenia.dockclockplus.worldclockfragment.UPDATE")) {
            for (int i = 0; i < fragment.itemCount; i++) {
                // Item fragments are tagged starting from 1.
                String tag = "WorldClockItemFragment" + String.valueOf(i + 1);
                WorldClockItemFragment frag = (WorldClockItemFragment) fragment.childManager
                        .findFragmentByTag(tag);

                // findFragmentByTag returns null for tags not yet attached, for example while an
                // add transaction is still pending.
                if (frag != null) {
                    frag.onUpdate();
                }
            }
        }
    }
}
