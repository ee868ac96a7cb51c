/*
 * Holds one app's package name, icon and label in final fields; toString returns the label so the
 * item shows as its label text.
 */
package com.galvenia.pref;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public final String label;
    public final Drawable icon;
    public final String packageName;

    public AppInfo(String packageName, Drawable icon, String label) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return label;
    }
}
