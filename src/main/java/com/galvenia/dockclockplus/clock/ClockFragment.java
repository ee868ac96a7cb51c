/*
 * Shows a digital or analog clock with the date, battery, alarm, message counts, weather and an
 * optional world clock, laid out by one of three themes. onCreateView reads the theme, then
 * inflates and binds that theme's views. onResume loads colors, registers the update receiver,
 * applies preferences to the clocks and views, and calls refresh(true); onPause pauses the clocks
 * and unregisters. refresh redraws from the ClockStatus held in status, skips parts whose cached
 * last values are unchanged unless forced, and stops after the date while status is null. The
 * alarm bar keeps an automatically chosen size in shared preferences between calls.
 */
package com.galvenia.dockclockplus.clock;

import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.ModeValues;
import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.core.BaseFragment;
import com.galvenia.dockclockplus.core.ScreenController;
import com.galvenia.dockclockplus.core.Utilities;
import com.galvenia.dockclockplus.worldclock.WorldClockSettings;
import com.galvenia.f.CityTimeZone;
import com.galvenia.f.DeviceUtils;
import com.galvenia.f.TimeUtils;
import com.galvenia.ui.ClockView;
import com.galvenia.ui.OrbitLayout;
import com.galvenia.ui.WrapLayout;
import com.galvenia.weather.Weather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Clock fragment for digital and analog clocks.
 */
public class ClockFragment extends BaseFragment
{
    private ClockView mainClock;
    private ClockView worldClock;
    private TextView worldClockText;
    private TextView worldClockLabel;
    private TextView dateText;
    private TextView batteryText;
    /**
     * Points at whichever view holds the weather for the current theme, so show, hide and fade
     * calls work the same for every theme; bindViews sets it.
     */
    private View weatherView;
    private TextView weatherText;
    private RelativeLayout weatherLayout;
    private TextView weatherLocationText;
    private TextView weatherConditionText;
    private TextView weatherMetricsText;
    private TextView weatherWindText;
    private TextView alarmText;
    /**
     * Normal text size in sp, set by bindViews; applyPreferences multiplies it by the user's text
     * size factor.
     */
    private float textScale;
    private TextView emailText;
    private TextView missedCallsText;
    private TextView smsText;
    private TextView gmailText;
    private TextView facebookText;
    private TextView alarmProgressText;
    private RelativeLayout alarmProgressLayout;
    private ProgressBar alarmProgressBar;
    private ImageView weatherIcon;
    /**
     * Package-visible so PreviewDismissListener can start the orbit after the preview dialog; set
     * in initClocks.
     */
    OrbitLayout orbitLayout;
    /**
     * The last drawn date, plug state and alarm, which refresh compares against to skip parts that
     * have not changed.
     */
    private Calendar lastDate;
    private int lastPlugState;
    private Calendar lastAlarm;
    /**
     * Package-visible and never set in this class; while it is null, refresh draws only the date.
     */
    ClockStatus status;
    private SharedPreferences prefs;
    private CityTimeZone worldZone;
    /**
     * Theme number read in onCreateView; 1, 2 and 3 choose the layout, the bound views and the
     * weather fields.
     */
    private int theme;
    /**
     * Theme colors loaded in onResume: index 0 colors the clocks, and index 1 tints the battery
     * icon and the alarm bar.
     */
    private int[] colors;

    /**
     * Registered for the update and preference-changed actions in onResume and unregistered in
     * onPause.
     */
    private final BroadcastReceiver updateReceiver = new ClockUpdateReceiver(this);

    private void updateBatteryIcon(int plugState)
    {
        // The parameter receives ClockStatus.getPlugState(). A value of 0 selects the plain
        // battery icon and any other value the charging icon.
        int iconId = plugState == 0 ? R.drawable.ic_battery : R.drawable.ic_battery_chg;
        // Sets the icon, then reads it back from the view so it can be tinted with colors[1].
        batteryText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        Drawable batteryIcon = batteryText.getCompoundDrawables()[0];
        tintDrawable(batteryIcon, colors[1]);
        // Recorded so that refresh redraws the icon only when the plug state changes.
        lastPlugState = plugState;
    }

    private void applyPreferences(SharedPreferences prefs, View view)
    {
        // Collects the ids of the text views whose styles applyTextStyles sets; each value is
        // null, so only the keys are filled in here.
        SparseArray<Float> textViews = new SparseArray<Float>();
        // The size factor is stored as text and parsed here; a value that is not a number makes
        // Float.valueOf throw.
        float scale = Float.valueOf(prefs.getString("clock_info_text_size", "1"));
        boolean hasTelephony = DeviceUtils.hasTelephony(getActivity());

        setViewVisible(view, R.id.textDate, prefs.getBoolean("clock_info_date", true));
        setViewVisible(view, R.id.textBattery, prefs.getBoolean("clock_info_battery_status", true));
        setViewVisible(view, R.id.textAlarm, prefs.getBoolean("clock_info_alarm", true));
        setViewVisible(view, R.id.textWorldClock, prefs.getBoolean("clock_info_worldclock", false));

        textViews.put(R.id.textDate, null);
        textViews.put(R.id.textBattery, null);
        textViews.put(R.id.textAlarm, null);
        textViews.put(R.id.textWorldClock, null);

        String emailType = prefs.getString("clock_email_type", "gmail");
        // An email type of "email" shows the email count, "gmail" shows the Gmail count, and any
        // other value hides both.
        setViewVisible(view, R.id.textEmailCount, emailType.equals("email"));
        setViewVisible(view, R.id.textGmailCount, emailType.equals("gmail") );

        setViewVisible(view, R.id.textFacebookCount, prefs.getBoolean("clock_count_facebook", false));
        // The SMS and missed-call counts show only when their preference is on and the device also
        // has telephony.
        setViewVisible(view, R.id.textTextMessageCount, prefs.getBoolean("clock_count_sms", true) && hasTelephony);
        setViewVisible(view, R.id.textMissedCallsCount, prefs.getBoolean("clock_count_missed_calls", true) && hasTelephony);

        textViews.put(R.id.textGmailCount, null);
        textViews.put(R.id.textEmailCount, null);
        textViews.put(R.id.textFacebookCount, null);
        textViews.put(R.id.textTextMessageCount, null);
        textViews.put(R.id.textMissedCallsCount, null);

        // Weather text views are styled only when weather is on, and which ids are added depends
        // on the theme; a theme outside 1 to 3 adds none.
        if (prefs.getBoolean("clock_info_weather", true))
        {
            switch (theme)
            {
                case 1:
                    textViews.put(R.id.textWeather, null);
                    break;
                case 2:
                    textViews.put(R.id.weatherLocation, null);
                    textViews.put(R.id.weatherCondition, null);
                    textViews.put(R.id.weatherMetrics, null);
                    textViews.put(R.id.weatherWind, null);
                    break;
                case 3:
                    textViews.put(R.id.textWeather, null);
                    textViews.put(R.id.textClockLabel, null);
                    textViews.put(R.id.textWorldClockLabel, null);
                    break;
            }
        }

        // With the bar on, its drawable gets the tint; with it off, the layout is removed from the
        // layout pass, and updateAlarmBar keeps it hidden.
        if (prefs.getBoolean("clock_info_alarm_bar", true))
        {
            textViews.put(R.id.textAlarmProgress, null);
            tintDrawable(alarmProgressBar.getProgressDrawable(), colors[1]);
        }
        else
        {
            alarmProgressLayout.setVisibility(View.GONE);
        }

        // The final size factor is the theme's normal size times the user's factor, e.g. 16 sp
        // with a factor of 1.25 gives 20.
        applyTextStyles(view, textViews, textScale * scale, true);
    }

    /**
     * Looks up the views of the inflated layout. It runs from onCreateView after theme and prefs
     * are set, since both decide what is bound.
     */
    private void bindViews(View view)
    {
        mainClock = (ClockView)view.findViewById(R.id.clock);
        dateText = (TextView)view.findViewById(R.id.textDate);
        batteryText = (TextView)view.findViewById(R.id.textBattery);
        alarmText = (TextView)view.findViewById(R.id.textAlarm);
        worldClockText = (TextView)view.findViewById(R.id.textWorldClock);

        // Each theme binds its own weather views and sets weatherView to the one that shows or
        // hides the whole area: the text for themes 1 and 3, the layout for theme 2. Only theme 3
        // binds the second clock and its label, so worldClock stays null in the other themes.
        switch (theme)
        {
            case 1:
                weatherText = (TextView)view.findViewById(R.id.textWeather);
                weatherView = weatherText;
                break;
            case 2:
                weatherLayout = (RelativeLayout)view.findViewById(R.id.weatherLayout);
                weatherLocationText = (TextView)view.findViewById(R.id.weatherLocation);
                weatherConditionText = (TextView)view.findViewById(R.id.weatherCondition);
                weatherMetricsText = (TextView)view.findViewById(R.id.weatherMetrics);
                weatherWindText = (TextView)view.findViewById(R.id.weatherWind);
                weatherIcon = (ImageView)view.findViewById(R.id.weatherIcon);
                weatherView = weatherLayout;
                break;
            case 3:
                weatherText = (TextView)view.findViewById(R.id.textWeather);
                weatherView = weatherText;
                worldClock = (ClockView)view.findViewById(R.id.worldClock);
                worldClockLabel = (TextView)view.findViewById(R.id.textWorldClockLabel);
                break;
        }

        if (prefs.getBoolean("clock_info_weather", true))
        {
            // Hide the weather area till we get weather data ready.
            weatherView.setVisibility(View.INVISIBLE);
        }
        else
        {
            // GONE frees the space, while INVISIBLE above keeps it, so a later fade-in does not
            // shift the layout.
            weatherView.setVisibility(View.GONE);
        }

        emailText = (TextView)view.findViewById(R.id.textEmailCount);
        gmailText = (TextView)view.findViewById(R.id.textGmailCount);
        smsText = (TextView)view.findViewById(R.id.textTextMessageCount);
        missedCallsText = (TextView)view.findViewById(R.id.textMissedCallsCount);
        facebookText = (TextView)view.findViewById(R.id.textFacebookCount);

        alarmProgressLayout = (RelativeLayout)view.findViewById(R.id.alarmProgressLayout);
        alarmProgressText = (TextView)view.findViewById(R.id.textAlarmProgress);
        alarmProgressBar = (ProgressBar)view.findViewById(R.id.progressBarAlarm);

        // Converts the dimension from pixels to sp: 24 px at a scaled density of 1.5 gives 16.
        textScale = getResources().getDimension(R.dimen.normal_text_size) / getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Does nothing for a null weather. Themes 1 and 3 show one temperature summary, theme 2 fills
     * in location, condition, metrics and icon, and then the weather area fades in.
     */
    private void updateWeather(Weather weather)
    {
        if (weather != null)
        {
            if (theme == 1 || theme == 3)
            {
                weatherText.setText(weather.getTemperatureSummary());
            }
            else if (theme == 2)
            {
                weatherLocationText.setText(weather.getLocation());
                weatherConditionText.setText(weather.getConditionText());

                // Landscape puts temperature, humidity and wind speed on one line; portrait moves
                // wind speed to its own view.
                if (isLandscape())
                {
                    weatherMetricsText.setText(String.format("%s, %s, %s", weather.getTemperatureText(),
                                                             weather.getHumidityText(), weather.getWindSpeedText()));
                }
                else
                {
                    weatherMetricsText.setText(String.format("%s, %s", weather.getTemperatureText(), weather.getHumidityText()));
                    weatherWindText.setText(weather.getWindSpeedText());
                }

                weatherIcon.setImageResource(weather.getIcon());
            }

            ScreenController.fadeIn(weatherView, 500L, false);
        }
    }

    /**
     * Applies the clock preferences to either clock, so the main and world clocks are set up the
     * same way.
     */
    private void configureClock(ClockView clock)
    {
        // The clock is analog only when clock_type equals ModeValues.analogStyle; the default
        // "digital" and any other value give a digital clock.
        boolean isAnalog = prefs.getString("clock_type", "digital").equals(ModeValues.analogStyle);
        clock.setAnalogClock(isAnalog);
        // Drops the first two characters of the hex text of colors[0] and adds a leading #.
        String hexColor = TimeUtils.colorToHex(colors[0]).substring(2);
        clock.setColor(String.format("#%s", hexColor));
        clock.setSizeAdjust(Float.parseFloat(prefs.getString("clock_size", "1.0")));

        // Font, bold hours, 24-hour mode, AM/PM and separator blinking apply only to the digital
        // clock.
        if (!isAnalog)
        {
            String fontName = prefs.getString("clock_text_font", ClockHelper.fontName);
            // A leading "!" in the font name means bold hours: "!abc.ttf" loads abc.ttf with bold
            // hours, while "abc.ttf" loads it without.
            boolean isBold = fontName.startsWith("!");
            fontName = isBold ? fontName.substring(1) : fontName;
            clock.setTypeface(Utilities.loadTypefaceFromAssets(getActivity(), fontName));
            clock.setBoldHours(isBold);
            clock.setTime24hrs(prefs.getBoolean("clock_24_hour", false));
            clock.setHideAmPm(prefs.getBoolean("clock_hide_am_pm", true));
            clock.setBlinkSeparator(prefs.getBoolean("clock_blink_separator", false));
        }
    }

    /**
     * Shows a text message in place of weather data; a null message changes nothing. Theme 2 puts
     * the message in the location line, clears condition and metrics, and shows the empty weather
     * icon, while its wind text keeps its last value.
     */
    private void showWeatherMessage(String message)
    {
        if (message != null)
        {
            if (theme == 1 || theme == 3)
            {
                weatherText.setText(message);
            }
            else if (theme == 2)
            {
                weatherLocationText.setText(message);
                weatherConditionText.setText("");
                weatherMetricsText.setText("");
                weatherIcon.setImageResource(R.drawable.weather_none);
            }

            ScreenController.fadeIn(weatherView, 500L, false);
        }
    }

    /**
     * Shows a bar counting down to the alarm. Its size comes from the clock_alarm_bar_size
     * preference, or, when that is 0, from a size chosen automatically and kept in preferences.
     */
    private void updateAlarmBar(Calendar now)
    {
        // Read once so that visibility is changed only when it has to switch.
        int progressVisibility = alarmProgressLayout.getVisibility();

        if (!prefs.getBoolean("clock_info_alarm_bar", true))
        {
            if (progressVisibility == View.VISIBLE)
                alarmProgressLayout.setVisibility(View.GONE);
        }
        else
        {
            // Minutes until the alarm, rounded; this is 0 when the alarm has passed.
            int minutesLeft = Math.round(status.minutesUntil(now));
            int maxMinutes = Integer.valueOf(prefs.getString("clock_alarm_bar_size", "0"));

            if (maxMinutes == 0)
            {
                // No fixed bar size: use the automatically chosen size, if any.
                maxMinutes = prefs.getInt("clock_alarm_auto_bar_size", 0);
                long barAutoSetAt = prefs.getLong("clock_alarm_auto_set_at", 0);
                // Age of the stored automatic size in minutes; with nothing stored, barAutoSetAt
                // is 0, which gives a very large age.
                long autoSetMinutesAgo = (App.getCalendar().getTimeInMillis() - barAutoSetAt) / 1000 / 60;

                // If the alarm is 12 hours or less away, show the alarm bar.
                if (maxMinutes == 0 && minutesLeft <= 720)
                {
                    // 360 = 6 hours (6hr*60min=360min).
                    maxMinutes = Math.max(minutesLeft, 360);
                    // With 200 minutes left, the size is 360 and the bar shows 160 of 360 with
                    // "3:20"; with 500 left, the size is 500 and the bar starts empty. The size
                    // and the moment are stored so that later calls reuse the same bar.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("clock_alarm_auto_bar_size", maxMinutes);
                    editor.putLong("clock_alarm_auto_set_at", now.getTimeInMillis());
                    editor.commit();
                }
                // Reset the automatic size when the alarm is more than 12 hours away, exceeds the bar
                // size, or the size was set more than 30 minutes ago.
                else if (maxMinutes != 0 && (minutesLeft > 720 || (minutesLeft > maxMinutes) || autoSetMinutesAgo > 30))
                {
                    // Clearing sets maxMinutes to 0, so the bar hides on this call, and the next
                    // call can choose a new size if the alarm is within 12 hours.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("clock_alarm_auto_bar_size");
                    editor.remove("clock_alarm_auto_set_at");
                    editor.commit();
                    maxMinutes = 0;
                }
            }

            // The bar shows only for an alarm that is still ahead and within the bar size;
            // otherwise a visible bar is hidden.
            if (minutesLeft > 0 && minutesLeft <= maxMinutes && maxMinutes != 0)
            {
                alarmProgressBar.setMax(maxMinutes);
                alarmProgressBar.setProgress(maxMinutes - minutesLeft);
                // Hours and zero-padded minutes, e.g. 75 minutes gives "1:15".
                alarmProgressText.setText(String.format("%d:%02d", minutesLeft / 60, minutesLeft % 60));

                if (progressVisibility == View.GONE)
                    alarmProgressLayout.setVisibility(View.VISIBLE);
            }
            else if (progressVisibility == View.VISIBLE)
                alarmProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every resume so that changed preferences reach the clocks. The world zone comes from
     * the first world clock location preference and is kept in worldZone for refresh; only theme 3
     * has a world ClockView to set.
     */
    private void initClocks(View view)
    {
        configureClock(mainClock);
        String cityId = prefs.getString(WorldClockSettings.locationKey + "_0", null);
        worldZone = new CityTimeZone(cityId);

        if (worldClock != null)
        {
            configureClock(worldClock);
            worldClock.setTimezone(worldZone.getTimeZone());
            worldClockLabel.setText(worldZone.getCity());
        }

        // applyPreferences tints with colors, so onResume loads colors before this is called.
        applyPreferences(prefs, view);

        orbitLayout = (OrbitLayout)view.findViewById(R.id.orbitLayout);
        boolean orbitEnabled = prefs.getBoolean("clock_orbit", true);
        orbitLayout.setOrbit(orbitEnabled);

        // Orbit size, duration and update frequency are stored as text and parsed only when orbit
        // is on; a value that is not a number makes Integer.parseInt throw.
        if (orbitEnabled)
        {
            orbitLayout.setOrbitSize(Integer.parseInt(prefs.getString("clock_orbit_size", "50")));
            orbitLayout.setOrbitDuration(Integer.parseInt(prefs.getString("clock_orbit_duration", "3600000")));
            orbitLayout.setOrbitUpdateFrequency(Integer.parseInt(prefs.getString("clock_orbit_update_freq", "10000")));
        }
    }

    /**
     * Redraws the info area from status. With force false, the date, battery icon and alarm text
     * are redrawn only when their cached last values differ. Counts, battery level, weather and
     * world clock are redrawn on every call.
     */
    public void refresh(boolean force)
    {
        Calendar now = Calendar.getInstance();
        View view = getView();

        // Returns when the view is gone or the activity is finishing, so a call at those times
        // does nothing.
        if (view == null || getActivity().isFinishing())
            return;

        WrapLayout infoLayout = (WrapLayout)view.findViewById(R.id.infoLayout);
        int currentDay = now.get(Calendar.DAY_OF_MONTH);

        // Redrawn when forced, on the first call, or when the day of the month changes; in an
        // English locale the text looks like "Tue, 5".
        if (force || (lastDate == null || (lastDate != null && currentDay != lastDate.get(Calendar.DAY_OF_MONTH))))
        {
            lastDate = now;
            dateText.setText(new SimpleDateFormat("EEE, d", Locale.getDefault()).format(now.getTime()));
        }

        // Without a status nothing more is drawn, but the date above is already current.
        if (status == null)
            return;

        // Compares against lastPlugState, which updateBatteryIcon records.
        if (force || status.getPlugState() != lastPlugState)
        {
            updateBatteryIcon(status.getPlugState());
        }

        batteryText.setText(String.format("%d%%", status.getBatteryLevel()));

        // Counts arrive as text, with a multiplication sign standing for a negative count.
        emailText.setText(status.getEmailCount());
        gmailText.setText(status.getGmailCount());
        smsText.setText(status.getSmsCount());
        missedCallsText.setText(status.getMissedCalls());

        if (prefs.getBoolean("clock_count_facebook", false))
        {
            String countType = prefs.getString("clock_count_facebook_style", "total");
            facebookText.setText(status.formatFacebookCount(countType));
        }

        if (prefs.getString("clock_email_type", "gmail").equals("gmail"))
        {
            // The Gmail count is shown when the day is not all-day or when an event list exists.
            boolean showColumn = !status.isAllDay() || status.getEventList() != null;
            setViewVisible(view, R.id.textGmailCount, showColumn);
        }

        Calendar alarmTime = status.getAlarmTime();
        // Built once and shared by the alarm text and the world clock, giving "HH:mm", "h:mm" or
        // "h:mm a".
        StringBuilder timeFormat = new StringBuilder();

        // Add a format for 24-hour.
        if (prefs.getBoolean("clock_24_hour", false) == true)
            timeFormat.append("HH:mm");
        else
        {
            timeFormat.append("h:mm");

            // Add the padding and a format for AM/PM indicator.
            if (prefs.getBoolean("clock_hide_am_pm", true) == false)
                timeFormat.append(" a");
        }

        // Redrawn only when alarm text is enabled, an alarm exists, and the call is forced, the
        // alarm is the first one, or its time differs from the last one.
        if (prefs.getBoolean("clock_info_alarm", true) && alarmTime != null && (force || lastAlarm == null || alarmTime.compareTo(lastAlarm) != 0))
        {
            lastAlarm = alarmTime;

            // An alarm a day or more away gets a weekday prefix, so an alarm 30 hours ahead shows
            // something like "Sat 7:30 am" when AM/PM is shown.
            float diff = status.minutesUntil(now);
            StringBuilder alarmFormat = new StringBuilder();

            // Add a format for the day.
            if (diff >= 24 * 60)
                alarmFormat.append("EEE ");

            alarmFormat.append(timeFormat);

            // AM and PM are lowercased after formatting.
            String alarm = new SimpleDateFormat(alarmFormat.toString(), Locale.getDefault()).
                    format(lastAlarm.getTime()).replace("AM", "am").replace("PM", "pm");
            alarmText.setVisibility(View.VISIBLE);
            alarmText.setText(alarm);
        }
        else if (prefs.getBoolean("clock_info_alarm", true) && alarmTime == null && alarmText.getVisibility() == View.VISIBLE)
        {
            // A cleared alarm hides its text and resets lastAlarm, so the next alarm is drawn.
            lastAlarm = null;
            alarmText.setVisibility(View.GONE);
        }

        // Without an alarm the bar hides.
        if (alarmTime != null)
            updateAlarmBar(now);
        else if (alarmProgressLayout.getVisibility() == View.VISIBLE)
            alarmProgressLayout.setVisibility(View.GONE);

        // A Weather object takes precedence; without one the summary text is shown, and a null
        // summary leaves the area as it was.
        if (prefs.getBoolean("clock_info_weather", true))
        {
            Weather weather = status.getWeather();

            if (weather != null)
                updateWeather(weather);
            else
                showWeatherMessage(status.getWeatherSummary());
        }
        else
        {
            weatherView.setVisibility(View.GONE);
        }

        if (prefs.getBoolean("clock_info_worldclock", true))
        {
            // Falls back to GMT when no world zone has been set yet, e.g. before initClocks has
            // run.
            TimeZone timezone = worldZone != null ? worldZone.getTimeZone() : TimeZone.getTimeZone("GMT");
            // Formats the current instant in the world zone, using the same time format as the
            // alarm.
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat.toString(), Locale.getDefault());
            sdf.setTimeZone(timezone);
            String time = sdf.format(now.getTime()).replace("AM", "am").replace("PM", "pm");
            worldClockText.setText(time);
        }

        // Fades in the info area after every refresh.
        ScreenController.fadeIn(infoLayout, 500L, false);
    }

    @Override
    public int[] getButtonIcons()
    {
        // Orbit icon first, alarm icon second; ClockClickListener acts on view tags 0 (orbit
        // preview) and 1 (clock app).
        return new int[] { R.drawable.ic_action_orbit, R.drawable.ic_action_alarm };
    }

    @Override
    public View.OnClickListener getClickListener()
    {
        // Each call returns a new listener bound to this fragment.
        return new ClockClickListener(this);
    }

    public int getTheme()
    {
        return theme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        prefs = App.getPreferences();
        // prefs and theme are read here first because bindViews and every later method use them. A
        // theme outside 1 to 3 falls back to the theme 1 layout while theme keeps its value, and a
        // value that is not a number makes Integer.valueOf throw.
        theme = Integer.valueOf(prefs.getString("clock_theme", "1"));
        int layoutId = R.layout.clock_fragment_theme_1;

        switch (theme)
        {
            case 1:
                layoutId = R.layout.clock_fragment_theme_1;
                break;
            case 2:
                layoutId = R.layout.clock_fragment_theme_2;
                break;
            case 3:
                layoutId = R.layout.clock_fragment_theme_3;
                break;
        }

        View view = inflater.inflate(layoutId, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pauses both clocks and stops the broadcasts, undoing what onResume started.
        mainClock.setPaused(true);

        if (worldClock != null)
            worldClock.setPaused(true);

        unregisterBroadcast();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Order matters here: initClocks needs colors for tinting, and the receiver and clocks
        // must be ready before refresh(true) forces every part to redraw.
        colors = getThemeColors(true);
        String[] actions = new String[] { "com.galvenia.dockclockplus.clock.clockfragment.UPDATE",
                "com.galvenia.dockclockplus.clock.clockfragment.ACTION_PREF_CHANGED" };
        registerReceiver(updateReceiver, actions);
        initClocks(getView());
        mainClock.setPaused(false);

        if (worldClock != null)
            worldClock.setPaused(false);

        refresh(true);
    }
}
