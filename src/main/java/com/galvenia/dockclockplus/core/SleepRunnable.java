/*
 * Runnable that blocks its own thread for 3 s, swallowing any exception from the sleep.
 */
package com.galvenia.dockclockplus.core;

class SleepRunnable implements Runnable {
    final ToastHandler handler;

    SleepRunnable(ToastHandler handler) {
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (Exception e) {
        }
    }
}
