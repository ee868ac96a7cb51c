/*
 * Tracks screen, system dialog and plug state across broadcasts in public fields that the launch
 * task reads. When the screen goes from on to off, a launch task is posted on the handler 250 ms
 * later. The plug state is read once from the battery broadcast and then follows power connect and
 * disconnect events.
 */
package com.galvenia.dockclockplus.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Responds to broadcast events relating to the device screen.
 */
public class ScreenSaverReceiver extends BroadcastReceiver {
    public boolean screenOn = true;
    public boolean systemDialogOpen = false;
    /**
     * -1 means not yet known; the first event of any kind fills it from the battery status.
     */
    public int plugState = -1;
    private long lastDialogTime;
    private Handler handler = new Handler();

    private void scheduleLaunch(Context context) {
        // Drops any launch still pending, so at most one delayed task is queued at a time.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new ScreenSaverLaunchTask(this, context), 250);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        long nowTime = System.currentTimeMillis();

        if (plugState == -1) {
            plugState = LaunchHelper.getPlugState(context);
        }

        // The dialog flag lapses after one second: a dialog close at 0 ms and another event at
        // 1500 ms clears it, but an event at 500 ms keeps it set.
        if (systemDialogOpen && nowTime - lastDialogTime > 1000) {
            systemDialogOpen = false;
        }

        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            systemDialogOpen = true;
            lastDialogTime = nowTime;
        }

        if (action.equals(Intent.ACTION_POWER_CONNECTED) ||
                action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            plugState = action.equals(Intent.ACTION_POWER_CONNECTED) ? 1 : 0;
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // Only the on-to-off change schedules a launch; repeated screen-off events do not.
            if (screenOn) {
                scheduleLaunch(context);
            }

            screenOn = false;
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            screenOn = true;
            systemDialogOpen = false;
        }
    }
}
