package com.galvenia.dockclockplus.core;

/**
 * Dims the screen, 6 s after scheduleDim.
 */
class StartupRunnable implements Runnable {
    final ScreenController screen;

    StartupRunnable(ScreenController screen) {
        this.screen = screen;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.screen.dimScreen();
    }
}
