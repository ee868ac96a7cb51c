/*
 * Drives the clock activity's window: brightness and night dimming, window flags, rotation, the
 * fading button bar, immersive system UI, the button light service and the proximity sensor.
 * Preferences are read on each call, so changed settings take effect on the next applyBrightness
 * or applyWindowFlags. Callers alternate brightenScreen and dimScreen. brightnessApplied keeps
 * brightenScreen from resetting twice in a row. scheduleHide and scheduleDim post delayed tasks on
 * one shared handler, which cancelPendingMessages clears. applyRotation must run before the button
 * bar is shown or hidden, because buttonBar is looked up only there; without it the fades find no
 * view.
 */
package com.galvenia.dockclockplus.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.ModeValues;
import com.galvenia.dockclockplus.R;
import com.galvenia.f.DeviceUtils;

public class ScreenController {
    final SharedPreferences prefs;
    final Context context;
    final Activity activity;
    private LinearLayout buttonBar;
    private final Resources resources;
    /**
     * Set when brightenScreen has reset brightness to the system value; dimScreen clears it so the
     * next brighten resets again.
     */
    private boolean brightnessApplied;
    /**
     * Tracks whether this controller last started the button light service, so setButtonLight
     * sends a start or stop only on a change.
     */
    private boolean buttonLightOn;
    private String deviceName;
    /**
     * Shared by hideTask and dimTask; removing its callbacks cancels either one.
     */
    private final Handler handler = new Handler();
    /**
     * Taken from the sensor's maximum range when the sensor is registered, and 0 until then.
     */
    float maxProximityRange;
    private boolean nightMode;
    private boolean charging;
    private boolean sensorRegistered;
    private boolean hasProximitySensor;
    /**
     * Starts false, so the first setButtonBarVisible(true) fades the bar in.
     */
    boolean buttonBarVisible = false;
    /**
     * Recomputed by applyWindowFlags from the display's width and height.
     */
    private int orientation;
    /**
     * Together with the screen_has_navigation_bar preference, decides the button bar margin and
     * immersive mode.
     */
    private boolean hasSoftKeys;
    /**
     * Keeps setImmersiveMode from installing the visibility listener more than once.
     */
    private boolean systemUiListenerSet;
    /**
     * hideTask runs 3 s after scheduleHide, and dimTask 6 s after scheduleDim.
     */
    private final Runnable hideTask = new RefreshRunnable(this);
    private final Runnable dimTask = new StartupRunnable(this);
    /**
     * A single listener instance, so unregisterProximitySensor removes the same object that was
     * registered.
     */
    private final SensorEventListener proximityListener = new ProximitySensorListener(this);

    @SuppressLint({"NewApi"})
    public ScreenController(Context context, Activity activity, boolean nightMode) {
        boolean softKeys = true;
        this.context = context;
        this.activity = activity;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.resources = activity.getResources();
        this.nightMode = nightMode;
        this.deviceName = DeviceUtils.getDeviceName();
        // Soft keys are assumed only when neither a permanent menu key nor a back key exists; the
        // early return skips the pre-Ice Cream Sandwich default of false.
        if (App.isIceCreamSandwichOrLater) {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (hasMenuKey || hasBackKey) {
                softKeys = false;
            }
            this.hasSoftKeys = softKeys;
            return;
        }
        this.hasSoftKeys = false;
    }

    public static int getOrientation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Compares width with height instead of reading the configuration, so a square display
        // counts as landscape.
        return metrics.widthPixels < metrics.heightPixels ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void fadeOut(View v) {
        fadeOut(v, 2000);
    }

    public static void fadeOut(View v, long duration) {
        // Skips null views and views already INVISIBLE; a GONE view still runs the fade.
        if (v != null && v.getVisibility() != View.INVISIBLE) {
            Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
            fadeAnim.setInterpolator(new AccelerateInterpolator());
            fadeAnim.setDuration(duration);
            // Fill-after holds the end alpha, so the view stays transparent once the fade ends.
            fadeAnim.setFillAfter(true);
            fadeAnim.setAnimationListener(new HideAfterAnimationListener(v));
            v.startAnimation(fadeAnim);
        }
    }

    public static void fadeIn(View v, long duration, boolean force) {
        // force restarts the fade even on a VISIBLE view; visibility is set first so the fade is
        // drawn.
        if (v != null && (v.getVisibility() != View.VISIBLE || force)) {
            Animation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
            fadeAnim.setInterpolator(new AccelerateInterpolator());
            fadeAnim.setDuration(duration);
            fadeAnim.setFillAfter(true);
            v.setVisibility(View.VISIBLE);
            v.startAnimation(fadeAnim);
        }
    }

    @SuppressLint({"NewApi"})
    private void setImmersiveMode(Window window) {
        if (App.isIceCreamSandwichOrLater) {
            // Low profile with hidden navigation; on Jelly Bean the layout also extends under the navigation bar
            int visibility;
            if (App.isJellyBeanOrLater) {
                visibility = 515;
            } else {
                visibility = 3;
            }
            window.getDecorView().setSystemUiVisibility(visibility);
            // setImmersiveMode runs on every applyBrightness with the soft-key option on, but the
            // listener is attached only the first time.
            if (!this.systemUiListenerSet) {
                this.systemUiListenerSet = true;
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
            }
        }
    }

    private void setButtonLight(boolean enabled) {
        // The same intent serves start and stop; the action only matters to the service's
        // onStartCommand, which adds its overlay when it sees it.
        Intent serviceIntent = new Intent(this.activity, ButtonlightService.class);
        serviceIntent.setAction("com.galvenia.dockclockplus.buttonlightservice.ACTION_START");
        // Acts only on a change of state, so repeated calls with the same value send nothing.
        if (enabled && !this.buttonLightOn) {
            this.buttonLightOn = true;
            this.activity.startService(serviceIntent);
        } else if (!enabled && this.buttonLightOn) {
            this.buttonLightOn = false;
            this.activity.stopService(serviceIntent);
            // After stopping, the activity window's own button brightness is cleared too, since
            // applyBrightness may have set it to off.
            Window window = this.activity.getWindow();
            WindowManager.LayoutParams buttonlightParam = window.getAttributes();
            buttonlightParam.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            window.setAttributes(buttonlightParam);
        }
    }

    final void animateWelcomeHand() {
        ImageView handImage = (ImageView) this.activity.findViewById(R.id.welcomeHandImage);
        TextView textView = (TextView) this.activity.findViewById(R.id.welcomeText);
        handImage.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillEnabled(true);
        // The set shares its interpolator, so the cycle interpolator replaces the translation's
        // decelerate one for the 100 px slide that starts after 1 s.
        animSet.setInterpolator(new CycleInterpolator(1.0f));
        TranslateAnimation trans = new TranslateAnimation(0.0f, 100.0f, 0.0f, 0.0f);
        trans.setInterpolator(new DecelerateInterpolator());
        trans.setStartOffset(1000);
        trans.setDuration(8000);
        animSet.addAnimation(trans);
        handImage.startAnimation(animSet);
        // 12 s is past the 1 s offset plus the 8 s run; the task then hides the hand and text and
        // starts the dim countdown.
        new Handler().postDelayed(new WelcomeAnimationTask(this, handImage, textView), 12000);
    }

    public float dpToPx(float dp) {
        // Example: 48 dp at density 2.0 is 96 px.
        return dp * this.activity.getResources().getDisplayMetrics().density;
    }

    public void showWelcomeDialog() {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.welcome_dialog, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
        // Brightens first, so the dialog is readable and the button bar shows.
        brightenScreen();
        alertDialog.setView(view);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        CompoundButton checkbox = (CompoundButton) view.findViewById(R.id.showWallpaper);
        spinner.setSelection(2);
        // Not cancelable, so the dialog closes only through OK, whose listener receives the
        // spinner and checkbox.
        alertDialog.setTitle(R.string.welcome_title).setCancelable(false).setPositiveButton(android.R.string.ok, new ActivateModeListener(this, spinner, checkbox));
        alertDialog.create().show();
    }

    public void setButtonBarVisible(boolean visible) {
        // buttonBarVisible gates the fades, so repeated calls with the same value start no new
        // animation.
        if (visible) {
            if (!this.buttonBarVisible) {
                fadeIn(this.buttonBar, 500, true);
                this.buttonBarVisible = true;
            }
        } else if (this.buttonBarVisible) {
            fadeOut(this.buttonBar, 500);
            this.buttonBarVisible = false;
        }
    }

    public void setupButtonBar(int[] drawableIds, View.OnClickListener listener) {
        // A null array hides all three buttons.
        int buttonCount = drawableIds != null ? drawableIds.length : 0;
        // With on-screen navigation keys the bar gets a 48 dp right margin; it is set only when
        // different, to avoid a needless relayout.
        if (this.hasSoftKeys || this.prefs.getBoolean("screen_has_navigation_bar", false)) {
            LinearLayout layout = (LinearLayout) this.activity.findViewById(R.id.button_bar_main);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            int margin = (int) dpToPx(48.0f);
            if (params.rightMargin != margin) {
                params.rightMargin = margin;
                layout.setLayoutParams(params);
            }
        }
        // There are exactly three slots, button_0 to button_2, and entries past the third are
        // ignored; each shown button is tagged with its index so one listener can tell them apart.
        for (int i = 0; i < 3; i++) {
            int id = this.resources.getIdentifier(String.format("button_%d", i), "id", this.context.getPackageName());
            ImageButton button = (ImageButton) this.activity.findViewById(id);
            if (i < buttonCount) {
                button.setImageResource(drawableIds[i]);
                button.setVisibility(View.VISIBLE);
                button.setTag(Integer.valueOf(i));
                button.setOnClickListener(listener);
            } else {
                button.setVisibility(View.GONE);
                button.setOnClickListener(null);
            }
        }
    }

    public void cancelPendingMessages() {
        // A null token removes every callback and message on this handler, the hide and dim tasks
        // included.
        this.handler.removeCallbacksAndMessages(null);
    }

    public void setCharging(boolean value) {
        this.charging = value;
        // Charging decides the keep-screen-on flag, so the flags are rebuilt at once.
        applyWindowFlags();
    }

    public void scheduleHide() {
        // Cancelling first leaves at most one pending hide, so each call restarts the 3 s wait.
        cancelHide();
        this.handler.postDelayed(this.hideTask, 3000);
    }

    public void setNightMode(boolean value) {
        if (value != this.nightMode) {
            this.nightMode = value;
            // Only a real change reapplies brightness, and it also hides the button bar.
            dimScreen();
        }
    }

    public void cancelHide() {
        this.handler.removeCallbacks(this.hideTask);
    }

    public void scheduleDim() {
        // Cancelling first restarts the 6 s wait on each call.
        cancelDim();
        this.handler.postDelayed(this.dimTask, 6000);
    }

    public void cancelDim() {
        this.handler.removeCallbacks(this.dimTask);
    }

    public void brightenScreen() {
        setButtonBarVisible(true);
        // The bar is shown on every call, but brightness is reset only once per dim cycle.
        if (!this.brightnessApplied) {
            this.brightnessApplied = true;
            resetBrightness();
        }
    }

    public void dimScreen() {
        // Clearing the flag lets the next brightenScreen reset brightness again.
        this.brightnessApplied = false;
        setButtonBarVisible(false);
        applyBrightness();
    }

    public void applyRotation() {
        // Any value other than the two mode constants, the default "auto" included, leaves
        // sensor-driven rotation.
        String rotationMode = this.prefs.getString("screen_rotation", "auto");
        // The only place buttonBar is looked up.
        this.buttonBar = (LinearLayout) this.activity.findViewById(R.id.button_bar_main);
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        if (rotationMode.equals(ModeValues.landscapeMode)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (rotationMode.equals(ModeValues.portraitMode)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        this.activity.setRequestedOrientation(requestedOrientation);
    }

    public void applyBrightness() {
        // Sets the window brightness for the current mode, then the button light and the night
        // dimming overlay, all from preferences.
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        RelativeLayout dimming = (RelativeLayout) this.activity.findViewById(R.id.dimming);
        // "day,night" brightness in percent, -1 meaning the system default
        String[] values = this.prefs.getString("screen_brightness", "-1,5").split(",");
        // Night mode picks the second value: with the default "-1,5", day keeps the system
        // brightness and night gets 5%, which becomes 0.05.
        int brightness = Integer.valueOf(this.nightMode ? values[1] : values[0]).intValue();
        attributes.screenBrightness = brightness == -1 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness / 100.0f;
        // The soft-key option is on by default; it turns the button backlight off and, with
        // on-screen keys, also hides the navigation bar.
        if (this.prefs.getBoolean("screen_softkey_off", true)) {
            attributes.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
            if (App.isIceCreamSandwichOrLater && (this.hasSoftKeys || this.prefs.getBoolean("screen_has_navigation_bar", false))) {
                setImmersiveMode(window);
            }
        }
        window.setAttributes(attributes);
        // The service is started while the option is on, and stopped only if this controller
        // started it.
        if (this.prefs.getBoolean("screen_buttonlight_control", false)) {
            setButtonLight(true);
        } else if (this.buttonLightOn) {
            setButtonLight(false);
        }
        // additional_dimming is a percentage string: 40 gives dimLevel 0.4 and an overlay alpha of
        // 102 at night.
        float dimLevel = Float.valueOf(this.prefs.getString("additional_dimming", "0")).floatValue() / 100.0f;
        // With no dimming view or a zero level, the overlay is left as it is.
        if (dimming != null && dimLevel > 0.0f) {
            if (this.nightMode) {
                dimming.setBackgroundColor(Color.argb((int) (255.0f * dimLevel), 0, 0, 0));
                dimming.setVisibility(View.VISIBLE);
            } else {
                dimming.setVisibility(View.GONE);
            }
        }
    }

    public void resetBrightness() {
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        RelativeLayout dimming = (RelativeLayout) this.activity.findViewById(R.id.dimming);
        // Brightness goes back to the system, and button brightness is reset only when the button
        // light option is off.
        attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        if (!this.prefs.getBoolean("screen_buttonlight_control", false)) {
            attributes.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        window.setAttributes(attributes);
        if (dimming != null) {
            // The night dimming overlay is hidden whatever the level.
            dimming.setVisibility(View.GONE);
        }
    }

    public void disableButtonLight() {
        setButtonLight(false);
    }

    public void applyWindowFlags() {
        this.orientation = getOrientation(this.context);
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Assigning rather than OR-ing drops every earlier flag, so each call rebuilds the full
        // set from preferences.
        attributes.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        attributes.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        attributes.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        if (prefs.getBoolean("screen_show_wallpaper", false)) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER;
        }
        // Keeps the screen on while charging, or on battery when screen_off_battery is off; its
        // default of true lets the screen sleep on battery.
        if (charging || (!charging && !prefs.getBoolean("screen_off_battery", true))) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        // The notification option chooses between fullscreen and a layout that keeps the status
        // bar and places content inside the decor.
        if (!this.prefs.getBoolean("screen_show_notification", false)) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attributes.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            attributes.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        }
        window.setAttributes(attributes);
    }

    /**
     * Returns true only when this call registered the listener. It returns false when there is no
     * sensor or it is already registered. maxProximityRange keeps the sensor's maximum range.
     */
    public boolean registerProximitySensor() {
        SensorManager mgr = (SensorManager) this.context.getSystemService("sensor");
        // hasProximitySensor is refreshed on every call, and unregisterProximitySensor checks it.
        this.hasProximitySensor = mgr.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null;
        if (this.hasProximitySensor && !this.sensorRegistered) {
            this.maxProximityRange = mgr.getDefaultSensor(Sensor.TYPE_PROXIMITY).getMaximumRange();
            mgr.registerListener(this.proximityListener, mgr.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_UI);
            this.sensorRegistered = true;
            return true;
        }
        return false;
    }

    public void unregisterProximitySensor() {
        // Does nothing unless a registration is recorded, so extra calls have no effect.
        if (this.hasProximitySensor) {
            if (this.sensorRegistered) {
                ((SensorManager) this.context.getSystemService("sensor")).unregisterListener(this.proximityListener);
                this.sensorRegistered = false;
            }
        }
    }
}
