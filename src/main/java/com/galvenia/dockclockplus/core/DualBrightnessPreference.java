/*
 * Dialog preference that edits two brightness percentages, day and night, stored as one
 * comma-separated string such as "-1,5", where -1 means the system default. onSetInitialValue
 * parses the stored string into brightnessValues. onCreateDialogView finds one toggle, seek bar
 * and label per slot and attaches listeners, and onBindDialogView then loads the current values
 * into those widgets. While the dialog is open, setBrightness previews a value on the hosting
 * activity's window. Closing resets the preview, then either persists the joined values or reloads
 * them from storage.
 */
package com.galvenia.dockclockplus.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvenia.dockclockplus.R;

public class DualBrightnessPreference extends DialogPreference {
    private static final String[] LABELS = {"Day", "Night"};
    /**
     * Last string read by onSetInitialValue; the cancel path parses it again to drop edits.
     */
    String persistedValue;
    private final int count;
    /**
     * Index 0 is day and index 1 is night, matching LABELS; -1 marks the system default.
     */
    final int[] brightnessValues;
    private final ToggleButton[] toggleButtons;
    final SeekBar[] seekBars;
    private final TextView[] valueLabels;

    public DualBrightnessPreference(Context context) {
        this(context, null);
    }

    public DualBrightnessPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public DualBrightnessPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        // Every per-slot array is sized from LABELS, so a new label adds a slot, provided the
        // layout has matching numbered widgets.
        this.count = LABELS.length;
        this.brightnessValues = new int[this.count];
        this.toggleButtons = new ToggleButton[this.count];
        this.seekBars = new SeekBar[this.count];
        this.valueLabels = new TextView[this.count];
    }

    private int getViewId(String name) {
        // Resolves a view id by its name at run time, so the loop in onCreateDialogView can build
        // names such as seekBar2 from the slot index.
        return getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private void updateLabel(int pos) {
        String label;
        int value = this.brightnessValues[pos];
        // Example: a night value of 5 reads "Night: 5%", and a day value of -1 reads "Day:
        // Default".
        if (value == -1) {
            label = String.format("%s: Default", LABELS[pos]);
        } else {
            label = String.format("%s: %d%%", LABELS[pos], Integer.valueOf(value));
        }
        this.valueLabels[pos].setText(label);
    }

    final void setBrightness(int value, int pos) {
        // The context is cast to Activity, so the preference has to be shown from an activity for
        // the live preview to work.
        Activity activity = (Activity) getContext();
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        if (value != -1) {
            // Percent to the 0..1 window scale: 5 becomes 0.05.
            layoutParams.screenBrightness = value / 100.0f;
        } else {
            // -1 hands the brightness back to the system setting.
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        updateLabel(pos);
        activity.getWindow().setAttributes(layoutParams);
    }

    @Override // android.preference.DialogPreference
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        for (int i = 0; i < this.count; i++) {
            int value = this.brightnessValues[i];
            // A checked toggle means Default and disables that slot's seek bar.
            this.toggleButtons[i].setChecked(value == -1);
            this.seekBars[i].setEnabled(value != -1);
            // Values of 0 and -1 leave the seek bar where it was.
            if (value > 0) {
                this.seekBars[i].setProgress(value);
            }
            updateLabel(i);
        }
    }

    @Override // android.preference.DialogPreference
    protected View onCreateDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dual_brightness_pref_dialog, null);
        for (int i = 0; i < this.count; i++) {
            // Layout ids are 1-based while slots are 0-based: slot 0 uses toggleButton1, seekBar1
            // and textViewLabel1.
            this.toggleButtons[i] = (ToggleButton) view.findViewById(getViewId(String.format("toggleButton%d", Integer.valueOf(i + 1))));
            this.seekBars[i] = (SeekBar) view.findViewById(getViewId(String.format("seekBar%d", Integer.valueOf(i + 1))));
            this.valueLabels[i] = (TextView) view.findViewById(getViewId(String.format("textViewLabel%d", Integer.valueOf(i + 1))));
            // Each listener is built with its slot index, so one listener class serves both rows.
            this.toggleButtons[i].setOnClickListener(new BrightnessToggleListener(this, i));
            // The seek bar range matches the stored percentages, 0 to 100.
            this.seekBars[i].setMax(100);
            this.seekBars[i].setOnSeekBarChangeListener(new BrightnessSeekListener(this, i));
        }
        return view;
    }

    @Override // android.preference.DialogPreference
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Every close reverts the window preview to the system brightness before saving or
        // discarding; pos 0 only refreshes the day label.
        setBrightness(-1, 0);
        if (positiveResult) {
            // Joins the slots as "day,night": [-1, 5] becomes "-1,5", the same format
            // onSetInitialValue splits.
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < this.count; i++) {
                if (i > 0) {
                    value.append(",");
                }
                value.append(String.valueOf(this.brightnessValues[i]));
            }
            // A change listener that returns false vetoes the save.
            if (callChangeListener(value)) {
                persistString(String.valueOf(value));
            }
        } else {
            // Cancel drops the edits: the values are read back from what is stored.
            onSetInitialValue(true, this.persistedValue);
        }
    }

    @Override // android.preference.Preference
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a raw string in the same "day,night" form.
        return a.getString(index);
    }

    @Override // android.preference.Preference
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            if (defaultValue == null) {
                // With no default given, "-1,5" is the fallback: day at the system default and
                // night at 5%.
                this.persistedValue = getPersistedString("-1,5");
            } else {
                this.persistedValue = getPersistedString(String.valueOf(defaultValue));
            }
        } else {
            // When not restoring, the supplied default becomes the value as it is.
            this.persistedValue = String.valueOf(defaultValue);
        }
        // Each comma-separated part goes into the slot with the same index, so "-1,5" gives day -1
        // and night 5.
        String[] split = this.persistedValue.split(",");
        for (int i = 0; i < split.length; i++) {
            this.brightnessValues[i] = Integer.valueOf(split[i]);
        }
    }

    @Override // android.preference.Preference
    public String toString() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < this.count; i++) {
            int currentValue = this.brightnessValues[i];
            if (i > 0) {
                value.append(", ");
            }
            if (currentValue == -1) {
                value.append(String.format("%s: Default", LABELS[i]));
            } else {
                value.append(String.format("%s: %d%%", LABELS[i], Integer.valueOf(currentValue)));
            }
        }
        return value.toString();
    }
}
