/*
 * Shared groundwork for weather sources, which implement fetchWeather and searchLocations.
 * openStream runs an HTTP GET with retries, fetchXml parses the returned body into a DOM, and
 * getElementText reads text out of it. loadIconMap fills iconMap from a string-array resource.
 * getIconResource later maps a condition code plus the night flag from isNightTime to a drawable
 * id.
 */
package com.galvenia.weather;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class WeatherProvider {
    private static final String LOG_TAG = "com.sampleworks.weather.weatherprovider";
    protected SparseIntArray iconMap = new SparseIntArray();
    protected static InputStream openStream(String urlString) throws WeatherException, IOException {
        HttpParams objParams = new BasicHttpParams();
        // The connect and read timeouts are each 10 seconds.
        HttpConnectionParams.setConnectionTimeout(objParams, 10000);
        HttpConnectionParams.setSoTimeout(objParams, 10000);
        DefaultHttpClient client = new DefaultHttpClient(objParams);
        HttpGet get = new HttpGet(urlString);
        get.setHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.2.1) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        HttpResponse response = null;
        int attempts = 0;
        do {
            // The loop retries only after a thrown execute or a 5xx reply, for at most three
            // attempts. A sequence of 503, 503, 200 returns the third body, while three 5xx
            // replies, or a 404 on the first try, throw. response is never null here, because a
            // third failed execute throws inside the catch.
            if (attempts >= 3 || (response != null && response.getStatusLine().getStatusCode() / 100 != 5)) {
                // Every status other than 200, redirects included, is treated as an error.
                if (response.getStatusLine().getStatusCode() != 200) {
                    Log.d(LOG_TAG, "getHttp HTTP error, invalid server status code: " + response.getStatusLine() + ": " + urlString);
                    throw new WeatherException("getHttp HTTP error " + response.getStatusLine());
                } else if (response.getEntity()==null){
                    throw new WeatherException("getHttp empty response");
                } else {
                    // The caller gets the open content stream and must close it, as fetchXml does.
                    return response.getEntity().getContent();
                }
            } else {
                try
                {
                    attempts++;
                    // a server error's answer is read off, so the connection can be used again
                    if (response != null)
                        response.getEntity().consumeContent();
                    response = client.execute(get);
                }
                catch (Exception executeError)
                {
                    if (attempts >= 3)
                    {
                        Log.d(LOG_TAG, "getHttp client.execute error ", executeError);
                        throw new WeatherException("Weather client.execute error ", executeError);
                    }
                }
            }
        } while (true);
    }

    /**
     * Returns the text of the first child of the first descendant named tagName. It returns null
     * when there is no such element, when that element has no child, or when the text is empty.
     */
    protected static String getElementText(Element element, String tagName) {
        String str = null;
        NodeList nodelist = element.getElementsByTagName(tagName);
        if (nodelist.getLength() > 0) {
            Node n = nodelist.item(0).getFirstChild();
            if (n != null) {
                String nvalue = n.getNodeValue();
                if (nvalue.length() != 0)
                    str = nvalue;
            }
        }
        return str;
    }

    //returns an Xml doc or throws an exception if we can't create one
    protected static Document fetchXml(String urlString) throws WeatherException {
        InputStream is;
        // An IOException is wrapped, while a WeatherException from openStream passes through
        // unchanged.
        try {
            is = openStream(urlString);
        } catch (IOException e) {
            throw new WeatherException("getHttpXml InputStream error ", e);
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        } catch (Exception e) {
            Log.d(LOG_TAG, "getHttpXml XML error ", e);
            throw new WeatherException("getHttpXml XML error ", e);
        } finally {
            // Runs on every path once the stream has opened; a failing close is ignored so it
            // cannot replace the parse result or error.
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Night codes are shifted by 1000 to match loadIconMap, so code 30 at night looks up 1030. A
     * missing key reads as 0, as does a name that getIdentifier could not resolve, and both fall
     * back to weather_none.
     */
    protected int getIconResource(int code, boolean nightTime, SparseIntArray iconMap) {
        if (nightTime) {
            code += 1000;
        }
        int iconId = iconMap.get(code);
        if (iconId == 0) {
            iconId = com.galvenia.drawables.DrawableIds.weather_none;
        }
        return iconId;
    }

    // each entry reads "code,code,...|dayIcon[,nightIcon]"; night icons are stored under code + 1000
    protected void loadIconMap(Context context, int arrayResId)
    {
        Resources resources = context.getResources();
        String pkgname = context.getPackageName();
        String[] mappings = resources.getStringArray(arrayResId);
        int mappingCount = mappings.length;
        for (int j = 0; j < mappingCount; j++)
        {
            // "26,27|cloudy,cloudy_night" maps 26 and 27 to weather_cloudy, and 1026 and 1027 to
            // weather_cloudy_night. An entry without "|" throws ArrayIndexOutOfBoundsException.
            String[] map = mappings[j].split("\\|");
            String[] codes = map[0].split(",");
            String[] icons = map[1].split(",");
            int codeCount = codes.length;
            for (int k = 0; k < codeCount; k++)
            {
                int code = Integer.valueOf(codes[k]).intValue();
                int iconId = resources.getIdentifier("weather_" + icons[0], "drawable", pkgname);
                this.iconMap.put(code, iconId);
                // With only one icon, iconId still holds the day id, so the night key reuses it.
                if (icons.length > 1)
                    iconId = resources.getIdentifier("weather_" + icons[1], "drawable", pkgname);
                this.iconMap.put(code + 1000, iconId);
            }
        }
    }

    /**
     * Fills the given Weather in place and returns a status that indexes statusMessages.
     */
    public abstract int fetchWeather(Weather weather);

    public abstract LinkedHashMap searchLocations(String query, double latitude, double longitude);

    /**
     * The Yahoo provider returns 1 on success, 2 on a fetch or XML parse failure and 5 when
     * required elements are missing.
     */
    public static String[] statusMessages = { "Undefined", "OK", "Weather connection error", "Weather data error", "Weather not found", "Weather extract error" };

    /**
     * Night wraps past midnight: it holds when the observation is at or before nightEnd, or at or
     * after nightStart. Sunset and sunrise set the bounds when both exist. Otherwise nightHours,
     * written as "start-end", sets them, with 20:00-06:00 used when it is null or has no dash.
     */
    protected boolean isNightTime(Date observationTime, Date sunrise, Date sunset, String nightHours) {
        boolean isNight = false;

        String[] hours;
        int nightStart;
        int nightEnd;

        int minutes = com.galvenia.f.TimeUtils.minutesOfDay(observationTime);
        if ((sunrise == null) || (sunset == null)) {
            if ((nightHours != null) && (nightHours.contains("-"))) {
                hours = nightHours.split("-");

            } else {
                hours = "20:00-06:00".split("-");
            }
            nightStart = com.galvenia.f.TimeUtils.parseMinutes(hours[0]);
            nightEnd = com.galvenia.f.TimeUtils.parseMinutes(hours[1]);
        }
        else
        {
            nightStart = com.galvenia.f.TimeUtils.minutesOfDay(sunset);
            nightEnd = com.galvenia.f.TimeUtils.minutesOfDay(sunrise);
        }
        if ((minutes <= nightEnd) || (minutes >= nightStart))
            isNight = true;
    return isNight;
    }
}
