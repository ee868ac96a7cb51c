/*
 * Converts weather readings into display units fixed at construction, and derives the speed unit
 * from the distance unit. Weather and Forecast setters pass each reading and its source unit
 * through one shared instance and store what convertValue returns.
 */
package com.galvenia.weather;

import java.io.Serializable;

public class Units implements Serializable
{
    private final String temperatureUnit;
    private final String pressureUnit;
    private String speedUnit;
    private String distanceUnit;

    /**
     * Speed follows distance: mi gives mph, km gives km/h, and m gives m/s with distance switched
     * to km. Any other value leaves speedUnit null.
     */
    public Units(String temperatureUnit, String distanceUnit, String pressureUnit) {
        this.temperatureUnit = temperatureUnit;
        this.distanceUnit = distanceUnit;
        this.pressureUnit = pressureUnit;
        if (distanceUnit.equals("mi"))
            this.speedUnit = "mph";
        if (distanceUnit.equals("km"))
            this.speedUnit = "km/h";
        if (distanceUnit.equals("m")) {
            this.speedUnit = "m/s";
            this.distanceUnit = "km";
        }
    }

    public float convertValue(UnitType type, float value, String unit)
    {
        switch (type) {
            case TEMPERATURE:
                // Kelvin is shifted to Celsius so the C/F branches below handle it: 300 K becomes
                // 26.85, or about 80.33 with an F target.
                if (unit.equals("K")) {
                    value += -273.15F;
                    unit = "C";
                }
                if ((unit.equals("C")) && (this.temperatureUnit.equals("F")))
                    value = 32.0F + 9.0F * value / 5.0F;
                else if ((unit.equals("F")) && (this.temperatureUnit.equals("C")))
                    value = 5.0F * (value - 32.0F) / 9.0F;
                break;
            case SPEED:
                // Any source other than km/h is taken as mph and brought to km/h, then scaled to
                // the target: 10 mph is 16.09 km/h, or 4.47 m/s.
                if (!unit.equals("km/h"))
                    value *= 1.609344F;
                if (this.speedUnit.equals("mph"))
                    value /= 1.609344F;
                else if (this.speedUnit.equals("m/s"))
                    value *= 0.2777778F;
                break;
            case DISTANCE:
                if ((unit.equals("km")) && (this.distanceUnit.equals("mi")))
                    value /= 1.609344F;
                else if ((unit.equals("mi")) && (this.distanceUnit.equals("km")))
                    value *= 1.609344F;
                break;
            case PRESSURE:
                // mb and in are aliases. Any non-mbar source counts as inHg and is brought to
                // millibars, so 30 inHg gives about 1015.9 mbar or 762 mmHg.
                if (unit.equals("mb"))
                    unit = "mbar";
                if (unit.equals("in"))
                    unit = "inHg";
                if (!unit.equals("mbar"))
                    value *= 33.863888F;
                if (this.pressureUnit.equals("inHg"))
                    value /= 33.863888F;
                else if (this.pressureUnit.equals("mmHg"))
                    value /= 1.3332237F;
                else if (this.pressureUnit.equals("Pa")) {
                    value /= 0.01F;
                }
                break;
            default:
                break;
        }
        return value;
    }

    public String getTemperatureUnit() {
        return this.temperatureUnit;
    }

    public String getSpeedUnit() {
        return this.speedUnit;
    }

    public String getPressureUnit() {
        return this.pressureUnit;
    }
}
