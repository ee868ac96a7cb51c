/*
 * Holds one location's current conditions and forecast list, filled in by a provider and read back
 * as formatted text. Setters that take a unit convert through the Units given at construction, so
 * stored values and the unit strings in the text methods both follow that Units. status carries
 * the provider's result code.
 */
package com.galvenia.weather;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Weather implements Serializable {
    private String locationId;
    private String location;
    private Units units;

    private float temperature;
    private float high;
    private float low;
    private float windChill;
    private float windSpeed;
    private float humidity;
    private float pressure;
    private float visibility;

    private int code;
    private int icon;
    private String conditionText;

    private Date lastUpdate;
    private Date observationTime;

    private Date sunrise;
    private Date sunset;

    private boolean night;

    private int status;

    /**
     * Forecasts are appended in the order addForecast is called, which for the Yahoo provider is
     * document order.
     */
    private final List forecasts = new ArrayList();

    /**
     * night starts false and changes only through setNight, so isNight reports day until a
     * provider computes otherwise.
     */
    public Weather(String locationId, String location, Units units) {
        this.locationId = locationId;
        this.location = location;
        this.units = units;
        this.night = false;
    }

    /**
     * Rounds to a whole number, so 21.6 gives "22°".
     */
    public String getTemperatureText() {
        return String.format("%.0f\u00B0", new Object[] {Float.valueOf(this.temperature), this.units.getTemperatureUnit()});
    }

    public String getTemperatureSummary() {
        return String.format("%.0f\u00B0 %s", new Object[] { Float.valueOf(this.temperature), this.conditionText });
    }

    /**
     * Low comes first, and %.0f rounds half up: a low of 12.4 and a high of 19.5 give "12° / 20°".
     */
    public String getHighLowText() {
        return String.format("%.0f\u00B0 / %.0f\u00B0", new Object[] { Float.valueOf(this.low), Float.valueOf(this.high) });
    }

    public String getWindSpeedText() {
        // Shows the speed with the unit that Units derived from distance, such as "16 km/h".
        return String.format("%.0f %s", new Object[] { Float.valueOf(this.windSpeed), this.units.getSpeedUnit() });
    }

    public String getWindChillText() {
        return String.format("%.0f\u00B0", new Object[] { Float.valueOf(this.windChill), this.units.getTemperatureUnit() });
    }

    public String getHumidityText() {
        // Humidity is stored as given, with no unit conversion, and %% prints a literal percent
        // sign, so 64.0 gives "64%".
        return String.format("%.0f%%", new Object[] { Float.valueOf(this.humidity) });
    }

    public String getPressureText() {
        return String.format("%.0f %s", new Object[] { Float.valueOf(this.pressure), this.units.getPressureUnit() });
    }

    public String getLocationId() {
        return this.locationId;
    }

    /**
     * Cuts the stored name before the first comma, then before the first parenthesis, and trims
     * it: "Springfield (Central), Region" gives "Springfield". A null location throws.
     */
    public String getLocation() {
        String str = this.location;
        if (str.contains(",")) {
            str = str.substring(0, str.indexOf(","));
        }
        String loc = str;
        if (str.contains("(")) {
            loc = str.substring(0, str.indexOf("("));
        }
        return loc.trim();
    }

    public String getConditionText() {
        return this.conditionText;
    }

    public Date getObservationTime() {
        return this.observationTime;
    }

    public Date getSunrise() {
        return this.sunrise;
    }

    public Date getSunset() {
        return this.sunset;
    }

    public boolean isNight() {
        return this.night;
    }

    public float getTemperature() {
        return this.temperature;
    }

    public float getWindChill() {
        return this.windChill;
    }

    public int getIcon() {
        return this.icon;
    }

    public int getStatus() {
        return this.status;
    }

    public Units getUnits() {
        return this.units;
    }

    /**
     * Each setter that takes a unit converts through the shared Units. Its unit string must be
     * non-null, because every branch of convertValue calls equals on it.
     */
    public void setTemperature(float temperature, String temperatureUnit) {
        this.temperature = units.convertValue(UnitType.TEMPERATURE, temperature, temperatureUnit);
    }

    public void setWindChill(float chill, String chillUnit) {
        this.windChill = units.convertValue(UnitType.TEMPERATURE, chill, chillUnit);
    }

    public void setWindSpeed(float speed, String windUnit) {
        this.windSpeed = units.convertValue(UnitType.SPEED, speed, windUnit);
    }

    public void setHighTemperature(float high, String highUnit) {
        this.high = units.convertValue(UnitType.TEMPERATURE, high, highUnit);
    }

    public void setLowTemperature(float low, String lowUnit) {
        this.low = units.convertValue(UnitType.TEMPERATURE, low, lowUnit);
    }

    public void setVisibility(float visibility, String visUnit) {
        this.visibility = units.convertValue(UnitType.DISTANCE, visibility, visUnit);
    }

    public void setPressure(float pressure, String pressureUnit) {
        this.pressure = units.convertValue(UnitType.PRESSURE, pressure, pressureUnit);
    }

    /**
     * Stored as given; the Yahoo provider passes the humidity attribute unchanged.
     */
    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public void setConditionText(String text) {
        this.conditionText = text;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Values line up with the statusMessages indices: the Yahoo provider sets 1 on success, 2 on a
     * fetch failure and 5 when required elements are missing.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setObservationTime(Date time) {
        this.observationTime = time;
    }

    public void setSunrise(Date sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(Date sunset) {
        this.sunset = sunset;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public void addForecast(Forecast forecast) {
        this.forecasts.add(forecast);
    }
}
