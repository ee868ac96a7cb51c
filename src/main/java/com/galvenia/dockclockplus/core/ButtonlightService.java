/*
 * Started service that keeps an overlay window whose button brightness is forced off, so the
 * button lights stay dark while it is attached. ScreenController starts it with ACTION_START and
 * stops it with the same intent. A start with that action adds the overlay once, and later starts
 * find overlayView set and add nothing. Destroying the service removes the overlay and clears the
 * field, so a later start can add it again.
 */
package com.galvenia.dockclockplus.core;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.WindowManager;

public class ButtonlightService extends Service {
    private ButtonlightOverlayView overlayView;

    private void removeOverlay() {
        if (overlayView != null) {
            ((WindowManager) getSystemService("window")).removeView(overlayView);
            overlayView = null;
        }
    }

    private void addOverlay() {
        if (overlayView == null) {
            WindowManager wm = (WindowManager) getSystemService("window");
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
            // The override rides on the overlay's own layout params, so it lasts as long as the
            // view stays attached.
            lp.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
            overlayView = new ButtonlightOverlayView(this, this);
            wm.addView(overlayView, lp);
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind, so the service runs only through startService.
        return null;
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        removeOverlay();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action != null && action.equals("com.galvenia.dockclockplus.buttonlightservice.ACTION_START")) {
            addOverlay();
        }
        // START_NOT_STICKY, so the system does not restart the service after a kill without a
        // pending start intent.
        return START_NOT_STICKY;
    }
}
