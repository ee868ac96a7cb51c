/*
 * Checked exception that the providers throw for HTTP, connection and XML failures, optionally
 * wrapping the cause.
 */
package com.galvenia.weather;

public class WeatherException extends Exception {
    public WeatherException(String message) {
        super(message);
    }

    public WeatherException(String message, Throwable cause) {
        super(message, cause);
    }
}
