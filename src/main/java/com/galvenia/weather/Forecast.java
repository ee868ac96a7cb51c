/*
 * Holds one day of a forecast: the day and condition text as given, plus high and low temperatures
 * that the setters convert into the temperature unit of the shared Units before storing them.
 */
package com.galvenia.weather;

import java.io.Serializable;

public class Forecast implements Serializable {
    private float high;
    private int code;
    private String day;
    private String text;
    private float low;
    private Units units;

    public Forecast(String day, String text, Units units) {
        this.day = day;
        this.text = text;
        this.units = units;
    }

    public void setHighTemperature(float high, String highUnit) {
        this.high = units.convertValue(UnitType.TEMPERATURE, high, highUnit);
    }

    public void setLowTemperature(float low, String lowUnit) {
        this.low = units.convertValue(UnitType.TEMPERATURE, low, lowUnit);
    }

    public void setCode(int code) {
        this.code = code;
    }
}
