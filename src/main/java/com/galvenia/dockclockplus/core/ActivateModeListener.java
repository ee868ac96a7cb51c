package com.galvenia.dockclockplus.core;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.galvenia.dockclockplus.MainActivity;
import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.launch.LaunchHelper;

/**
 * OK of the welcome dialog: saves the activation mode and the wallpaper choice, marks the welcome
 * as shown, applies the mode and the settings, then shows the swipe hint.
 */
class ActivateModeListener implements DialogInterface.OnClickListener {
    final ScreenController screen;
    final Spinner spinner;
    final CompoundButton showWallpaper;

    ActivateModeListener(ScreenController screen, Spinner spinner, CompoundButton showWallpaper) {
        this.screen = screen;
        this.spinner = spinner;
        this.showWallpaper = showWallpaper;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        String mode = this.screen.context.getResources().getStringArray(R.array.pref_activate_mode_values)[this.spinner.getSelectedItemPosition()];
        SharedPreferences.Editor editor = this.screen.prefs.edit();
        editor.putString("activate_mode", mode);
        editor.putBoolean("screen_show_wallpaper", this.showWallpaper.isChecked());
        editor.putBoolean("shown_welcome", true);
        editor.commit();
        LaunchHelper.applyActivateMode(this.screen.context, mode);
        ((MainActivity) this.screen.activity).refreshSettings();
        this.screen.animateWelcomeHand();
    }
}
