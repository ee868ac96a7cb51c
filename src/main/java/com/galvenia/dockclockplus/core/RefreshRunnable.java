package com.galvenia.dockclockplus.core;

/**
 * Hides the button bar, 3 s after scheduleHide.
 */
class RefreshRunnable implements Runnable {
    final ScreenController screen;

    RefreshRunnable(ScreenController screen) {
        this.screen = screen;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.screen.setButtonBarVisible(false);
    }
}
