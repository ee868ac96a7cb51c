/*
 * Blank view that holds the service creating it; the service adds it as a system overlay window.
 */
package com.galvenia.dockclockplus.core;

import android.content.Context;
import android.view.View;

class ButtonlightOverlayView extends View {
    final ButtonlightService service;

    public ButtonlightOverlayView(ButtonlightService service, Context context) {
        super(context);
        this.service = service;
    }
}
