/*
 * List preference whose choices are the installed apps, built the first time the dialog is
 * prepared and then cached. Packages are filtered by uid, sorted by label ignoring case,
 * optionally headed by an entry with an empty package name, and copied into parallel label and
 * value arrays that become the preference's entries and entry values. The dialog then shows them
 * through AppListAdapter over the same arrays.
 */
package com.galvenia.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.galvenia.resources.AttrStyleables;
import com.galvenia.resources.LayoutIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListPreference extends ListPreference {

    private PackageManager packageManager;
    private ArrayList appItems;
    private CharSequence[] entryLabels;
    private CharSequence[] entryValues;
    private String emptyLabel;

    public AppListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the styleable's first attribute, the label for the optional leading entry; it
        // stays null when the attribute is not set.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.AppListPreference);
        emptyLabel = a.getString(0);
        a.recycle();
        packageManager = context.getPackageManager();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The package scan runs once per instance; later openings reuse appItems and both arrays
        // as they are.
        if (appItems == null) {
            appItems = new ArrayList();
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for(PackageInfo pi : packages){
                // Keeps only packages with a uid strictly above Process.FIRST_APPLICATION_UID, so
                // system uids and that first application uid are left out.
                if (pi.applicationInfo.uid > Process.FIRST_APPLICATION_UID) {
                    Drawable icon = pi.applicationInfo.loadIcon(packageManager);
                    String label = pi.applicationInfo.loadLabel(packageManager).toString();
                    String pkg = pi.applicationInfo.packageName;
                    appItems.add(new AppInfo(pkg, icon, label));
                }
            }
            Collections.sort(appItems, new LabelComparator(this));

            // The extra entry is inserted after sorting so it always stays first; its value is the
            // empty package name.
            if (emptyLabel != null) {
                AppInfo empty = new AppInfo("", null, emptyLabel);
                appItems.add(0, empty);
            }

            entryLabels = new CharSequence[appItems.size()];
            entryValues = new CharSequence[appItems.size()];
            int i = 0;
            for (Object obj : appItems) {
                AppInfo app = (AppInfo) obj;
                entryLabels[i] = app.label;
                entryValues[i] = app.packageName;
                i++;
            }

            setEntries(entryLabels);
            setEntryValues(entryValues);
        }

        AppListAdapter adapter = new AppListAdapter(getContext(),
                LayoutIds.applist_pref_item,
                entryLabels, appItems);
        builder.setAdapter(adapter, this);
        super.onPrepareDialogBuilder(builder);
    }

}
