/*
 * Fetches current conditions and forecasts from the Yahoo weather RSS feed, and finds location ids
 * through a YQL placefinder query. fetchWeather builds the feed URL from the Weather's location id
 * and temperature unit, fetches it with fetchXml, lets parseWeather fill that same Weather object,
 * then records a status. The constructor loads the icon map once, and getIconResource reads it
 * during parsing.
 */
package com.galvenia.weather;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YahooWeatherProvider extends WeatherProvider {
    // "weather.service" (e.g. http://127.0.0.1:8080) points both services at another server
    private static String host(String defaultHost) {
        return System.getProperty("weather.service", defaultHost);
    }

    public YahooWeatherProvider(Context context) {
        loadIconMap(context, com.galvenia.drawables.WeatherSettings.weather_icon_map_yahoo);
    }

    //populate the weather parameter with data from the document
    private boolean parseWeather(Document document, Weather weather, boolean night,
                                 SparseIntArray iconMap)

    {
        // Each element is the first with its tag anywhere in the document. item(0) on an empty
        // list gives null, which the check below catches for every element except lastBuildDate,
        // which is optional.
        Element unitsElement = (Element)document.getElementsByTagName("yweather:units").item(0);
        Element atmosphereElement = (Element)document.getElementsByTagName("yweather:atmosphere").item(0);
        Element astronomyElement = (Element)document.getElementsByTagName("yweather:astronomy").item(0);
        Element windElement = (Element)document.getElementsByTagName("yweather:wind").item(0);
        Element conditionElement = (Element)document.getElementsByTagName("yweather:condition").item(0);
        Element buildDateElement = (Element)document.getElementsByTagName("lastBuildDate").item(0);
        boolean parsed = false;
        if (unitsElement != null && atmosphereElement != null
                && astronomyElement != null && windElement != null
                && conditionElement != null) {
            // These attributes are the source units handed to the setters. A missing attribute
            // reads as an empty string, which matches no unit: temperature and distance are then
            // stored unconverted, while speed and pressure treat the value as mph and inHg.
            String tempunits = unitsElement.getAttribute("temperature");
            String distanceunits = unitsElement.getAttribute("distance");
            String speedunits = unitsElement.getAttribute("speed");
            // Each reading below is set only when its attribute is non-empty, otherwise the field
            // keeps its earlier value. A non-numeric value throws NumberFormatException, which
            // fetchWeather does not catch.
            String pressureunits = unitsElement.getAttribute("pressure");

            //set the current temp
            if (conditionElement.getAttribute("temp").length() > 0)
                weather.setTemperature(Float.parseFloat(conditionElement.getAttribute("temp")), tempunits);
            //set humidity
            if (atmosphereElement.getAttribute("humidity").length() > 0)
                weather.setHumidity(Float.parseFloat(atmosphereElement.getAttribute("humidity")));
            //set pressure
            if (atmosphereElement.getAttribute("pressure").length() > 0)
                weather.setPressure(Float.parseFloat(atmosphereElement.getAttribute("pressure")), pressureunits);
            //set visibility
            if (atmosphereElement.getAttribute("visibility").length() > 0)
                weather.setVisibility(Float.parseFloat(atmosphereElement.getAttribute("visibility")), distanceunits);
            //set windspeed
            if (windElement.getAttribute("speed").length() > 0)
                weather.setWindSpeed(Float.parseFloat(windElement.getAttribute("speed")), speedunits);
            //set windchill
            if (windElement.getAttribute("chill").length() > 0)
                weather.setWindChill(Float.parseFloat(windElement.getAttribute("chill")), tempunits);
            //set sunrise/sunset
            if ((astronomyElement.getAttribute("sunrise").length() > 0) && (astronomyElement.getAttribute("sunset").length() > 0))
            {
                // Both times are parsed in a US 12-hour form such as "7:02 am", giving Dates that
                // carry only a time of day. If only the sunset fails to parse, the sunrise is
                // already stored.
                try
                {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);
                    weather.setSunrise(timeFormat.parse(astronomyElement.getAttribute("sunrise")));
                    weather.setSunset(timeFormat.parse(astronomyElement.getAttribute("sunset")));
                }
                catch (ParseException e)
                {
                }
            }

            //last build date
            String buildDate = null;
            // The build date serves as the observation time for the night check.
            if (buildDateElement != null && buildDateElement.getFirstChild() != null)
            {
                buildDate = buildDateElement.getFirstChild().getNodeValue();
                Date date = null;
                try
                {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy h:mm aa", Locale.US);
                    // The pattern is 24 characters long. A longer text has everything after its
                    // last space cut off, such as a trailing zone name, before parsing.
                    if (buildDate.length() > "EEE, dd MMM yyyy h:mm aa".length())
                        buildDate = buildDate.substring(0, buildDate.lastIndexOf(" "));
                    date = dateFormat.parse(buildDate);
                    weather.setLastUpdate(date);
                }
                catch (ParseException e)
                {
                    Log.d("com.sampleworks.weather.weatherprovideryahoo", "parse date parseexception (" + buildDate + ")", e);
                }
                // Without a parsed date, the night flag keeps whatever value the Weather already
                // had. Otherwise isNightTime uses the stored sunrise and sunset, or 20:00-06:00 if
                // either is missing.
                if (date != null)
                    weather.setNight(isNightTime(date, weather.getSunrise(), weather.getSunset(), null));
            }

            //weather info
            weather.setConditionText(conditionElement.getAttribute("text"));
            // An empty code becomes 3200, which getIconResource looks up like any other code and
            // maps to weather_none if the icon map lacks it.
            int code;
            if (conditionElement.getAttribute("code").length() > 0)
                code = Integer.parseInt(conditionElement.getAttribute("code"));
            else
                code = 3200;
            weather.setCode(code);
            // The icon depends on the night flag computed just above, so the build-date block must
            // run first.
            weather.setIcon(getIconResource(code, weather.isNight(), iconMap));

            //forecast
            NodeList forecastNodes = document.getElementsByTagName("yweather:forecast");
            // Each forecast element becomes a Forecast that shares the Weather's Units. The first
            // one also supplies the Weather's low and high, converted from the same temperature
            // unit.
            int count = forecastNodes.getLength();
            if (count > 0) {
                for (int index = 0; index <= count - 1; index++) {
                    Element forecastElement = (Element)forecastNodes.item(index);
                    String day = forecastElement.getAttribute("day");
                    String text = forecastElement.getAttribute("text");

                    Forecast forecast = new Forecast(day, text, weather.getUnits());
                    if (forecastElement.getAttribute("low").length() > 0)
                    {
                        float lowValue = Float.parseFloat(forecastElement.getAttribute("low"));
                        forecast.setLowTemperature(lowValue, tempunits);
                        if (index == 0)
                            weather.setLowTemperature(lowValue, tempunits);
                    }
                    if (forecastElement.getAttribute("high").length() > 0)
                    {
                        float highValue = Float.parseFloat(forecastElement.getAttribute("high"));
                        forecast.setHighTemperature(highValue, tempunits);
                        if (index == 0)
                            weather.setHighTemperature(highValue, tempunits);
                    }
                    // Forecast codes default to 3200 in the same way as the current condition.
                    int forecastCode;
                    if (forecastElement.getAttribute("code").length() > 0)
                        forecastCode = Integer.parseInt(forecastElement.getAttribute("code"));
                    else
                        forecastCode = 3200;
                    forecast.setCode(forecastCode);
                    weather.addForecast(forecast);
                }
            }

            // Reaching this point means all five required elements existed, even if some of their
            // attributes were empty.
            parsed = true;
        }
        return parsed;
    }

    @Override
    public int fetchWeather(Weather weather) {
        // Starts as 1 (OK). It becomes 2 for any WeatherException from fetching or parsing the
        // XML, and 5 when required elements are missing.
        int status = 1;
        // The location id is URL-encoded into w and the temperature unit is lowercased into u, so
        // a C unit requests u=c.
        String requestUrl = String.format(host("http://weather.yahooapis.com") + "/forecastrss?w=%s&u=%s",
                new Object[] { URLEncoder.encode(weather.getLocationId()), weather.getUnits().getTemperatureUnit().toLowerCase() });
        boolean night = weather.isNight();
        try {
            Document doc = fetchXml(requestUrl);
            if (!parseWeather(doc, weather, night, this.iconMap))
                status = 5;
        }
        catch (WeatherException e)
        {
            status = 2;
        }
        weather.setStatus(status);
        return status;
    }

    @Override
    public LinkedHashMap searchLocations(String query, double latitude, double longitude) {
        LinkedHashMap locations = new LinkedHashMap();

        String url;

        // A non-null query searches by text. Otherwise the coordinates are formatted to four
        // decimals, so 51.50735 becomes 51.5074. %%22 writes a literal %22, the URL-encoded double
        // quote around the search text.
        if (query != null) {
            url = String.format(host("http://query.yahooapis.com") + "/v1/public/yql?q=select+line1,line2,line3,line4,woeid+from+geo.placefinder+where+text=%%22%s%%22", new Object[] { URLEncoder.encode(query) });
        }
        else {
            url = String.format(host("http://query.yahooapis.com") + "/v1/public/yql?q=select+line1,line2,line3,line4,woeid+from+geo.placefinder+where+text=%%22%1.4f,%1.4f%%22+and+gflags=%%22R%%22", new Object[] { Double.valueOf(latitude), Double.valueOf(longitude) });
        }
        try {
            Document document = fetchXml(url);
            NodeList resultsNodes = document.getElementsByTagName("results");
            // A missing results element, or one with no Result children, returns null rather than
            // an empty map, unlike a failed request.
            if ((resultsNodes == null) || (resultsNodes.getLength() < 1)) {
                locations = null;
            } else {
                Element resultsElement = (Element)resultsNodes.item(0);
                NodeList resultNodes = resultsElement.getElementsByTagName("Result");
                if (resultNodes.getLength() == 0) {
                    Log.d("com.sampleworks.weather.weatherprovideryahoo", "No id found for: '" + query + "'");
                    locations = null;
                } else {
                    // Each result is keyed by its woeid and described by its non-null line1 to
                    // line4 joined with ", ". For example, "Main St", nothing, "Paris" and
                    // "France" give "Main St, Paris, France". Results without a woeid are skipped,
                    // and a repeated woeid replaces the earlier description while keeping its
                    // first position.
                    for (int index = 0; index < resultNodes.getLength(); index++) {
                        Element result = (Element)resultNodes.item(index);
                        String woeid = getElementText(result, "woeid");
                        StringBuilder description = new StringBuilder();
                        for (int linecount = 1; linecount <= 4; linecount++) {
                            String line = getElementText(result, "line" + linecount);
                            if (line != null) {
                                if (description.length() > 0) {
                                    description.append(", ");
                                }
                                description.append(line);
                            }
                        }
                        if (woeid != null) {
                            locations.put(woeid, description.toString());
                        }
                    }
                }
            }
        } catch (WeatherException e) {
            // a failed request leaves the map empty
        }
        return locations;
    }
}
