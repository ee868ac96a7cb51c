package com.galvenia.dockclockplus.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.LaunchModes;
import com.galvenia.dockclockplus.ModeValues;
import com.galvenia.dockclockplus.core.Utilities;

import java.util.Set;

/**
 * Provides launch related helper methods to aid with activation of the application
 * depending on device state and user preferences.
 */
public class LaunchHelper {
    /**
     * Determines in which mode the application should be launched given
     * the intent and user preferences.
     * @param context : The application context.
     * @param intent : The intent that caused the event.
     * @return The launch mode.
     */
    public static int getLaunchMode(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String activateMode = prefs.getString("activate_mode", ModeValues.powerMode);
        String action = intent.getAction();
        boolean isDockIntent = isDockIntent(intent.getCategories());
        // -1 means no dock state extra. It differs from UNDOCKED, so the dock checks treat it as
        // docked.
        int dockState = -1;

        if (intent.hasExtra(Intent.EXTRA_DOCK_STATE)) {
            dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED);
        }

        // A plain user launch returns HOME regardless of the activation preference or
        // shouldActivate.
        if ((action == null || action.equals(Intent.ACTION_MAIN)) && !isDockIntent) {
            return LaunchModes.HOME;
        }

        if (Utilities.shouldActivate(context)) {
            // Dock mode reacts to the MAIN intent with a dock category. Alternate dock mode reacts
            // to the ACTION_DOCK_EVENT broadcast instead.
            if (activateMode.equals(ModeValues.dockMode) && action.equals(Intent.ACTION_MAIN) &&
                    isDockIntent && dockState != Intent.EXTRA_DOCK_STATE_UNDOCKED) {
                // Car docks only activate when the user has enabled it.
                if (dockState != Intent.EXTRA_DOCK_STATE_CAR ||
                        (dockState == Intent.EXTRA_DOCK_STATE_CAR &&
                                prefs.getBoolean("activate_car_dock", false))) {
                    return LaunchModes.DOCK;
                }
            } else if (activateMode.equals(ModeValues.dockAltMode) &&
                    action.equals(Intent.ACTION_DOCK_EVENT) &&
                    dockState != Intent.EXTRA_DOCK_STATE_UNDOCKED) {
                return LaunchModes.DOCK_ALT;
            } else if (activateMode.equals(ModeValues.powerMode) &&
                    action.equals(Intent.ACTION_POWER_CONNECTED)) {
                return LaunchModes.POWER;
            }
        }

        return LaunchModes.NONE;
    }

    /**
     * Clears any preferred activities set for this package.
     * @param context : The application context.
     */
    public static void clearPreferredActivities(Context context) {
        // Any exception from the package manager is swallowed.
        try {
            context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
        } catch (Exception e) {
            // Failures are ignored.
        }
    }

    /**
     * Sets whether the specified component name is enabled or disabled.
     * @param context : The application context.
     * @param componentClass : The class of the component we are modifying.
     * @param isOn : A value indicating if this component should
     * be enabled or disabled.
     */
    public static void setReceiverEnabled(Context context, Class componentClass, boolean isOn) {
        ComponentName componentName = new ComponentName(context, componentClass);

        if (componentName != null) {
            // DONT_KILL_APP keeps the process running while the component state changes.
            context.getPackageManager().setComponentEnabledSetting(componentName,
                    isOn ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Enables or disables various application features based on the
     * user's activation mode preference.
     * @param context : The application context.
     * @param activateMode : The user's activation mode preference.
     */
    public static void applyActivateMode(Context context, String activateMode) {
        // A null mode leaves preferred activities and the receiver unchanged.
        if (activateMode != null) {
            // Manual and power modes clear any preferred activities.
            if (activateMode.equals(ModeValues.manualMode) || activateMode.equals(ModeValues.powerMode)) {
                clearPreferredActivities(context);
            }

            // Manual and dock modes disable the receiver. Dock mode relies on MAIN dock intents
            // instead.
            boolean isOn = activateMode.equals(ModeValues.powerMode) || activateMode.equals(
                    ModeValues.dockAltMode);

            // The launch receiver is only enabled in power and alternate dock modes.
            setReceiverEnabled(context, LaunchReceiver.class, isOn);
        }
    }

    /**
     * Enables or disables the background screen saver service.
     * @param context : The application context.
     * @param isRunning : A value indicating if the screen saver service should
     * be turned on or off.
     */
    public static void setServiceRunning(Context context, boolean isRunning) {
        Intent serviceIntent = new Intent(context, ScreenSaverService.class);

        if (isRunning) {
            context.startService(serviceIntent);
        } else {
            context.stopService(serviceIntent);
        }
    }

    /**
     * A launcher category always overrides dock categories. The HE and LE desk docks count only on
     * Honeycomb or later.
     */
    private static boolean isDockIntent(Set categories) {
        boolean result = false;

        if (categories != null && !categories.contains(Intent.CATEGORY_LAUNCHER)) {
            if (categories.contains(Intent.CATEGORY_DESK_DOCK)) {
                result = true;
            } else if (App.isHoneycombOrLater && (categories.contains(Intent.CATEGORY_HE_DESK_DOCK) ||
                    categories.contains(Intent.CATEGORY_LE_DESK_DOCK))) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns a value indicating whether the device is plugged in, and if so
     * via what power source.
     * @param context : The application context.
     * @return Possible values include BatteryManager.BATTERY_PLUGGED_AC,
     * BatteryManager.BATTERY_PLUGGED_USB, and BatteryManager.BATTERY_PLUGGED_WIRELESS (API 17).
     */
    public static int getPlugState(Context context) {
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without subscribing.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // 0 means not plugged in. Any positive value counts as plugged in for
        // ScreenSaverLaunchTask.
        return intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }
}
