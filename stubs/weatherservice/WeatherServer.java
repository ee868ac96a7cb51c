/*
 * Loads every non-blank line that does not start with # from the data file once, split on '|' into
 * a column array, and both request handlers read that shared list without reloading it. Each
 * request's raw query is decoded into a parameter map, the matching handler builds its XML reply
 * by string concatenation, and reply sends it with status 200 even when no place matches.
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the weather service the app's YahooWeatherProvider calls, run on this machine with
 * the JDK's HTTP server. It answers the provider's two requests in the XML its parser reads,
 * computed from the places and current observations in places.txt (beside this file):
 * - /forecastrss?w=ID&u=c|f: the place's conditions and today's forecast in the unit asked
 *   (c: C, km, km/h, mb; f: F, mi, mph, in), its local time as the build date;
 * - /v1/public/yql?q=...geo.placefinder where text="..." : places whose name matches the text
 *   ("city[, region or country]"), or with gflags="R" and text "lat,lon" the nearest place.
 * Start: java stubs/weatherservice/WeatherServer.java [port [data file]] (port 8080 by default),
 * then run the app with -Dweather.service=http://127.0.0.1:PORT.
 */
public class WeatherServer
{
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String data = args.length > 1 ? args[1] : "stubs/weatherservice/places.txt";
		HttpServer server = start(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), Paths.get(data));
		System.out.println("Weather service stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Binds the address (port 0 picks a free one), loads the data file and starts serving. */
	public static HttpServer start(InetSocketAddress address, Path dataFile) throws IOException
	{
		List<String[]> places = new ArrayList<>();
		for(String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8))
		{
			if(!line.trim().isEmpty() && !line.startsWith("#"))
				places.add(line.split("\\|"));
		}
		HttpServer server = HttpServer.create(address, 0);
		server.createContext("/forecastrss", exchange -> reply(exchange, forecast(places, query(exchange))));
		server.createContext("/v1/public/yql", exchange -> reply(exchange, placeFinder(places, query(exchange).get("q"))));
		server.start();
		return server;
	}

	private static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> parameters = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if(raw != null)
		{
			for(String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if(eq > 0)
					parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	private static void reply(HttpExchange exchange, String xml) throws IOException
	{
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static String placeFinder(List<String[]> places, String yql)
	{
		List<String[]> found = new ArrayList<>();
		Matcher text = Pattern.compile("text=\"([^\"]*)\"").matcher(yql == null ? "" : yql);
		if(text.find())
		{
			if(yql.matches(".*gflags=\"[^\"]*R[^\"]*\".*"))
			{
				String[] position = text.group(1).split(",");
				double latitude = Double.parseDouble(position[0].trim());
				double longitude = Double.parseDouble(position[1].trim());
				String[] nearest = null;
				double best = Double.MAX_VALUE;
				for(String[] place : places)
				{
					double distance = distance(latitude, longitude, Double.parseDouble(place[5]), Double.parseDouble(place[6]));
					if(distance < best)
					{
						best = distance;
						nearest = place;
					}
				}
				if(nearest != null)
					found.add(nearest);
			}
			else
			{
				String[] terms = text.group(1).toLowerCase(Locale.ROOT).split(",");
				for(String[] place : places)
				{
					boolean match = place[1].toLowerCase(Locale.ROOT).contains(terms[0].trim());
					for(int i = 1; i < terms.length && match; i++)
					{
						String term = terms[i].trim();
						match = place[2].toLowerCase(Locale.ROOT).contains(term) || place[3].toLowerCase(Locale.ROOT).contains(term)
								|| place[4].equalsIgnoreCase(term);
					}
					if(match && !terms[0].trim().isEmpty())
						found.add(place);
				}
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\" yahoo:count=\"").append(found.size()).append("\"><results>");
		for(String[] place : found)
		{
			xml.append("<Result><line1/><line2>").append(escape(place[1] + ", " + place[2])).append("</line2><line3/><line4>")
					.append(escape(place[3])).append("</line4><woeid>").append(place[0]).append("</woeid></Result>");
		}
		return xml.append("</results></query>\n").toString();
	}

	/** Great-circle distance in km. */
	private static double distance(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static String forecast(List<String[]> places, Map<String, String> parameters)
	{
		String[] place = null;
		for(String[] candidate : places)
		{
			if(candidate[0].equals(parameters.get("w")))
				place = candidate;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel>");
		if(place == null)
		{
			// an unknown id gets a channel without observations, as the service gave
			return xml.append("<title>Yahoo! Weather - Error</title><description>City not found</description></channel></rss>\n").toString();
		}
		boolean f = "f".equalsIgnoreCase(parameters.get("u"));
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of(place[7]));
		String date = now.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy h:mm a z", Locale.US));
		xml.append("<title>Yahoo! Weather - ").append(escape(place[1] + ", " + place[2])).append("</title>");
		xml.append("<lastBuildDate>").append(date).append("</lastBuildDate>");
		xml.append("<yweather:location city=\"").append(escape(place[1])).append("\" region=\"").append(escape(place[2]))
				.append("\" country=\"").append(escape(place[3])).append("\"/>");
		xml.append(f ? "<yweather:units temperature=\"F\" distance=\"mi\" pressure=\"in\" speed=\"mph\"/>"
				: "<yweather:units temperature=\"C\" distance=\"km\" pressure=\"mb\" speed=\"km/h\"/>");
		// Wind direction is always 0 here, and the atmosphere's rising flag below is always 0,
		// where the real feed reported the observed wind direction and pressure trend.
		xml.append("<yweather:wind chill=\"").append(temperature(place[17], f)).append("\" direction=\"0\" speed=\"")
				.append(number(Double.parseDouble(place[16]) / (f ? 1.609344 : 1), 0)).append("\"/>");
		xml.append("<yweather:atmosphere humidity=\"").append(place[13]).append("\" visibility=\"")
				.append(number(Double.parseDouble(place[15]) / (f ? 1.609344 : 1), 2)).append("\" pressure=\"")
				.append(number(Double.parseDouble(place[14]) / (f ? 33.863888 : 1), 2)).append("\" rising=\"0\"/>");
		xml.append("<yweather:astronomy sunrise=\"").append(place[18]).append("\" sunset=\"").append(place[19]).append("\"/>");
		xml.append("<item><yweather:condition text=\"").append(escape(place[10])).append("\" code=\"").append(place[9])
				.append("\" temp=\"").append(temperature(place[8], f)).append("\" date=\"").append(date).append("\"/>");
		// Only one forecast element is written, for the place's current local day, whereas the
		// real feed listed forecasts for several days.
		xml.append("<yweather:forecast day=\"").append(now.format(DateTimeFormatter.ofPattern("EEE", Locale.US)))
				.append("\" date=\"").append(now.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US)))
				.append("\" low=\"").append(temperature(place[11], f)).append("\" high=\"").append(temperature(place[12], f))
				.append("\" text=\"").append(escape(place[10])).append("\" code=\"").append(place[9]).append("\"/>");
		return xml.append("</item></channel></rss>\n").toString();
	}

	private static String temperature(String celsius, boolean fahrenheit)
	{
		double value = Double.parseDouble(celsius);
		return number(fahrenheit ? value * 9 / 5 + 32 : value, 0);
	}

	private static String number(double value, int decimals)
	{
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
