/*
 * Shows a single digital clock and a date line for one city. The city and time zone live in the
 * fragment arguments, which onResume caches before reloading the view. The setters write into that
 * cached bundle, and reload applies the changes. configureClock stores the date pattern in the
 * same bundle, and updateDate reads it from there, so the clock must be configured before any date
 * is drawn.
 */
package com.galvenia.dockclockplus.worldclock;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.clock.ClockHelper;
import com.galvenia.dockclockplus.core.BaseFragment;
import com.galvenia.dockclockplus.core.Utilities;
import com.galvenia.ui.ClockView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WorldClockItemFragment extends BaseFragment {
    /**
     * Keys into the fragment arguments; the date format key is written by configureClock rather
     * than by newInstance.
     */
    private static String locationArg = "location";
    private static String timeZoneArg = "timeZone";
    private static String dateFormatArg = "dateFormat";
    private ClockView clockView;
    /**
     * Stays null until the first onResume, so the setters ignore calls made before then.
     */
    private Bundle args;

    public static WorldClockItemFragment newInstance(String location, TimeZone timeZone) {
        Bundle args = new Bundle();
        args.putString(WorldClockItemFragment.locationArg, location);
        args.putSerializable(timeZoneArg, timeZone);
        WorldClockItemFragment fragment = new WorldClockItemFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * In landscape items get a fixed width and wrap their height; in portrait they fill the width
     * with a fixed height. Either way only the right and bottom margins are set.
     */
    private void applyLayoutParams(View view) {
        Resources res = getActivity().getResources();
        int width = isLandscape() ? res.getDimensionPixelSize(R.dimen.item_width)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = isLandscape() ? ViewGroup.LayoutParams.WRAP_CONTENT
                : res.getDimensionPixelSize(R.dimen.item_height);
        int margin = res.getDimensionPixelSize(R.dimen.item_margin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(0, 0, margin, margin);
        view.setLayoutParams(params);
    }

    private void initClock(View view) {
        if (args != null && args.containsKey(timeZoneArg)) {
            SharedPreferences prefs = App.getPreferences();
            SparseArray<Object> resIds = new SparseArray<>();
            // Maps each text view id to its initial text; the date starts empty and updateDate
            // fills it in afterward.
            resIds.put(R.id.location, args.getString(locationArg));
            resIds.put(R.id.date, "");
            applyTextStyles(view, resIds, 0.0F, prefs.getBoolean("color_pages", false));
            // Must run before updateDate, because it stores the date pattern that updateDate
            // formats with.
            configureClock(view);
            updateDate(view);
        }
    }

    private void findClockView(View view) {
        clockView = (ClockView) view.findViewById(R.id.clock);
    }

    private void configureClock(View view) {
        if (args != null && args.containsKey(timeZoneArg)) {
            final SharedPreferences prefs = App.getPreferences();
            String fontName = prefs.getString("clock_text_font", ClockHelper.fontName);
            // A leading "!" marks bold hours.
            boolean isBoldHours = fontName.startsWith("!");

            if (isBoldHours) {
                fontName = fontName.substring(1);
            }

            clockView.setTypeface(Utilities.loadTypefaceFromAssets(getActivity(), fontName));
            clockView.setBoldHours(isBoldHours);
            boolean is24HourMode = prefs.getBoolean("clock_24_hour", false);

            if (prefs.getBoolean("color_pages", false)) {
                clockView.setColor(prefs.getString("color_primary", "#cce3e3e3"));
            } else {
                clockView.setColor("#cce3e3e3");
            }

            clockView.setTimezone((TimeZone) args.getSerializable(timeZoneArg));
            clockView.setAnalogClock(false);
            clockView.setTime24hrs(is24HourMode);
            // AM/PM is hidden on the clock itself; in 12-hour mode the date pattern begins with
            // the marker instead, giving text such as "PM, Mon, 5" in an English locale.
            clockView.setHideAmPm(true);
            String dateFormat = is24HourMode ? "EEE, d" : "aa, EEE, d";
            args.putString(dateFormatArg, dateFormat);
        }
    }

    private void updateDate(View view) {
        // Non-empty arguments are assumed to already hold the date pattern, which initClock sets
        // before it gets here.
        if (args != null && args.size() > 0) {
            TimeZone timeZone = (TimeZone) args.getSerializable(timeZoneArg);
            TextView date = (TextView) view.findViewById(R.id.date);
            // Moves the current instant into the city's zone so the day shown there may differ
            // from the local one.
            Calendar calendar = ClockHelper.toZone(Calendar.getInstance(), timeZone);
            SimpleDateFormat sdf = new SimpleDateFormat(args.getString(dateFormatArg),
                    Locale.getDefault());
            date.setText(sdf.format(calendar.getTime()));
        }
    }

    public void setLocation(String location) {
        if (args != null) {
            args.putString(locationArg, location);
        }
    }

    public void setTimeZone(TimeZone timeZone) {
        if (args != null) {
            args.putSerializable(timeZoneArg, timeZone);
        }
    }

    public void reload() {
        View view = getView();

        if (view != null) {
            initClock(view);
        }

        // Unlike the view check above, this assumes arguments are always set, which newInstance
        // ensures.
        if (getArguments().containsKey(locationArg)) {
            onUpdate();
        }
    }

    @Override
    public void onUpdate() {
        View view = getView();

        if (view != null && clockView != null) {
            updateDate(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;

        // With no container no view is inflated, so the clock view field stays unset.
        if (container == null) {
            view = null;
        } else {
            view = inflater.inflate(R.layout.worldclock_item_fragment, container, false);
            applyLayoutParams(view);
            findClockView(view);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        clockView.setPaused(true);
    }

    @Override
    public void onResume() {
        // Cached before super.onResume and reload, since both the clock setup and the setters rely
        // on it.
        args = getArguments();
        super.onResume();
        clockView.setPaused(false);
        reload();
    }
}
