/*
 * Fragment that loads a preference screen whose XML resource name comes from the "SCREEN" argument
 * and is looked up at runtime in the app's own package.
 */
package com.galvenia.pref;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HybridPreferenceFragment extends PreferenceFragment {

    private static final String TAG = "com.galvenia.pref.hybridpreferencefragment";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context;
        context = getActivity().getApplicationContext();

        // The fragment must be created with an arguments bundle; a missing SCREEN key just leaves
        // the screen empty.
        String screenName = getArguments().getString("SCREEN");
        if (screenName != null) {
            int resId = context.getResources().getIdentifier(screenName,
                    "xml", context.getPackageName());
            // getIdentifier returns 0 when no xml resource has that name, and that case is only
            // logged.
            if (resId > 0)
                addPreferencesFromResource(resId);
            else
                Log.e(TAG, "PrefsFragment.onCreate: Preference " + screenName + ".xml not found");
        }

    }
}
