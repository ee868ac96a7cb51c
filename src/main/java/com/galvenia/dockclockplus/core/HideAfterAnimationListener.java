package com.galvenia.dockclockplus.core;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the view INVISIBLE when its fade-out ends.
 */
class HideAfterAnimationListener implements Animation.AnimationListener {
    final View view;

    HideAfterAnimationListener(View view) {
        this.view = view;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.INVISIBLE);
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }
}
