/*
 * Delayed check posted by the screen saver receiver's handler; it reads the receiver's public
 * flags when it runs, not when it was scheduled, and opens the main activity in power mode only if
 * no system dialog is flagged and the device is plugged in.
 */
package com.galvenia.dockclockplus.launch;

import android.content.Context;
import android.content.Intent;

import com.galvenia.dockclockplus.LaunchModes;
import com.galvenia.dockclockplus.MainActivity;

class ScreenSaverLaunchTask implements Runnable {
    final ScreenSaverReceiver receiver;
    final Context context;

    ScreenSaverLaunchTask(ScreenSaverReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        // A plug state of -1 (not yet read) or 0 (unplugged) fails this test.
        if (!receiver.systemDialogOpen && receiver.plugState > 0) {
            Intent newIntent = new Intent(context, MainActivity.class);
            newIntent.setAction(Intent.ACTION_MAIN);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra("com.galvenia.dockclockplus.mainactivity.EXTRA_LAUNCH_MODE",
                    LaunchModes.POWER);
            context.startActivity(newIntent);
        }
    }
}
