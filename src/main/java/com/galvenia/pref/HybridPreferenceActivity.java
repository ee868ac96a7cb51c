package com.galvenia.pref;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import java.util.List;

/**
 * Base class that allows preference screens to work on pre and post honeycomb.
 *
 */
public class HybridPreferenceActivity extends PreferenceActivity {

    private static final String TAG = "com.galvenia.pref.hybridpreferenceactivity";

    /**
     * Zero means unset; both resources must be set before this onCreate reaches its check.
     */
    private int preferenceLegacyResource = 0;
    private int preferenceHeadersResource = 0;
    public String screenName;

    /**
     * Sets the resource id of the PreferenceScreen xml that will be loaded in post honeycomb.
     *
     * @param preferenceHeadersResource resource id of PreferenceScreen xml that represents headers
     */
    public void setPreferenceHeadersResource(int preferenceHeadersResource) {
        this.preferenceHeadersResource = preferenceHeadersResource;
    }

    /**
     * Sets the resource id of the PreferenceScreen xml that will be loaded in pre honeycomb.
     *
     * @param preferenceLegacyResource resource id of PreferenceScreen xml that represents the preferences
     */
    public void setPreferenceLegacyResource(int preferenceLegacyResource) {
        this.preferenceLegacyResource = preferenceLegacyResource;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBuildHeaders(List<Header> target) {

        // Only the headers mode on Honeycomb and later calls this, so the NewApi lint warning is
        // suppressed.
        loadHeadersFromResource(preferenceHeadersResource, target);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        boolean isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;


        if (preferenceLegacyResource == 0 || preferenceHeadersResource == 0) {
            Log.e(TAG, "onCreate: Must set preferenceLegacyResource and preferenceHeadersResource");
            this.finish();
        }

        // On Honeycomb and later nothing is added here; headers come from onBuildHeaders.
        if (!isHoneycomb) {
            // The SCREEN extra names an xml resource by file name, to show in place of the legacy
            // screen.
            if (getIntent().hasExtra("SCREEN")) {
                screenName = getIntent().getStringExtra("SCREEN");
                int resId = getResources().getIdentifier(screenName, "xml", getPackageName());
                // getIdentifier returns 0 when no resource has that name, so an unknown name
                // closes the activity.
                if (resId > 0) {
                    addPreferencesFromResource(resId);
                } else {
                    Log.e(TAG, "onCreate: Preference " + screenName + ".xml not found");
                    this.finish();

                }
            } else { //no screen name provided
                addPreferencesFromResource(preferenceLegacyResource);
            }

        }

    }

}
