/*
 * Delayed task from animateWelcomeHand that hides the welcome hand image and text, then starts the
 * dim timer so the screen dims six seconds later unless that timer is cancelled first.
 */
package com.galvenia.dockclockplus.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class WelcomeAnimationTask implements Runnable {
    final ScreenController screen;
    final ImageView imageView;
    final TextView textView;

    WelcomeAnimationTask(ScreenController screen, ImageView imageView, TextView textView) {
        this.screen = screen;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.imageView.setVisibility(View.GONE);
        this.textView.setVisibility(View.GONE);
        this.screen.scheduleDim();
    }
}
