/*
 * Turns a device broadcast into a launch of the main activity whenever the launch helper's rules
 * pick a mode other than none, passing that mode along as an extra.
 */
package com.galvenia.dockclockplus.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvenia.dockclockplus.LaunchModes;
import com.galvenia.dockclockplus.MainActivity;

/**
 * Responds to various events on the device requesting the
 * application be launched.
 */
public class LaunchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int launchMode = LaunchHelper.getLaunchMode(context, intent);

        if (launchMode != LaunchModes.NONE) {
            Intent newIntent = new Intent(context, MainActivity.class);
            newIntent.setAction(Intent.ACTION_MAIN);
            // A broadcast receiver's context is not an activity, so the new task flag is needed
            // for startActivity to be allowed.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra("com.galvenia.dockclockplus.mainactivity.EXTRA_LAUNCH_MODE", launchMode);
            context.startActivity(newIntent);
        }
    }
}
