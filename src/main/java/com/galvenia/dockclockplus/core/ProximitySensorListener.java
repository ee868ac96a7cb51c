package com.galvenia.dockclockplus.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Proximity wake: something near the sensor (a reading under its maximum range) brightens the
 * screen, which dims again after the usual delay.
 */
class ProximitySensorListener implements SensorEventListener {
    final ScreenController screen;

    ProximitySensorListener(ScreenController screen) {
        this.screen = screen;
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent event) {
        if (event.values[0] < this.screen.maxProximityRange) {
            this.screen.brightenScreen();
            this.screen.scheduleDim();
        }
    }
}
