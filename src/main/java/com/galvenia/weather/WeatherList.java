/*
 * A serializable list of Weather objects. deleteSavedList removes the WeatherDataList.data file
 * from the app's internal files directory if it exists.
 */
package com.galvenia.weather;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class WeatherList extends ArrayList<Weather> implements Serializable {

    public static void deleteSavedList(Context context) {
        String fullPath = context.getFilesDir().getAbsolutePath() + "/WeatherDataList.data";
        File file = new File(fullPath);
        if (file.exists()) {
            file.delete();
        }
    }
}
