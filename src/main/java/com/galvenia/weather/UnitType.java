/*
 * Names the kinds of quantity that Units.convertValue knows how to convert.
 */
package com.galvenia.weather;

enum UnitType {
    TEMPERATURE,
    SPEED,
    DISTANCE,
    PRESSURE;

}
