/*
 * Handler that shows each message's obj, which must be a String, as a long toast, then starts a
 * thread running SleepRunnable.
 */
package com.galvenia.dockclockplus.core;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galvenia.dockclockplus.App;

final class ToastHandler extends Handler {
    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        Toast.makeText(App.getAppContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
        new Thread(new SleepRunnable(this)).start();
    }
}
