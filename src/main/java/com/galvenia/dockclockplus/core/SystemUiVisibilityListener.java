package com.galvenia.dockclockplus.core;

import android.view.View;

/**
 * A touch in immersive mode brings the navigation back: brighten, and dim again later, which
 * hides the navigation once more.
 */
class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final ScreenController screen;

    SystemUiVisibilityListener(ScreenController screen) {
        this.screen = screen;
    }

    @Override // android.view.View.OnSystemUiVisibilityChangeListener
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            this.screen.brightenScreen();
            this.screen.scheduleDim();
        }
    }
}
