/*
 * Loads the camera catalog from the cctv_cameras.xml asset once, during construction. It fills a
 * list of CameraBrand objects and a map from OUI string to brand, and later matches discovered
 * hosts against that map. The parser expects oui and model inside brand, and url inside model.
 * Each model is attached to its brand at the model end tag, and each brand is added to the list at
 * the brand end tag.
 */
package com.galvenia.dockclockplus.cctv;

import android.content.Context;
import android.util.Log;

import com.galvenia.e.DiscoveredHost;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CameraCatalog
{
	private Context context;
	private HashMap<String, CameraBrand> brandsByOui;
	private List brands;

	public CameraCatalog(Context context)
	{
		this.context = context;
		loadXml();
	}

	/**
	 * Advances past the current start tag; if text follows, it is returned and the parser moves on
	 * to the next tag, otherwise "" is returned and the parser stays on the event it reached.
	 */
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		String result = "";
		if (parser.next() == XmlPullParser.TEXT)
		{
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	/**
	 * A missing attribute comes back as "", so callers can call equals without a null check.
	 */
	private String readAttribute(XmlPullParser parser, String name)
	{
		String result = parser.getAttributeValue(null, name);

		if (result == null) result = "";
		return result;
	}

	private void loadXml()
	{
		InputStream stream = null;
		XmlPullParserFactory factory; 
		XmlPullParser parser;
		int eventType;
		
		brands = new ArrayList();
		brandsByOui = new HashMap();

		CameraBrand brand = null;
		CameraModel model = null;

		try
		{
			stream = context.getAssets().open("cctv_cameras.xml");
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			parser = factory.newPullParser();
			parser.setInput(stream, "UTF-8");

			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					String name = parser.getName();

					if (name.equals("brand"))
					{
						brand = new CameraBrand();
						brand.setName(readAttribute(parser, "name"));
					}
					else if (name.equals("oui"))
					{
						String oui = readText(parser);
						brand.addOui(oui);
						// A later brand listing the same OUI replaces the earlier one in this map,
						// while both brands keep it in their own lists.
						brandsByOui.put(oui, brand);
					}
					else if (name.equals("model"))
					{
						model = new CameraModel();						
						model.setName(readAttribute(parser, "name"));
					}
					else if (name.equals("url"))
					{
						String type = readAttribute(parser, "type");
						String url = readText(parser);

						// URL types other than thumbnail and jpeg are ignored.
						if (type.equals("thumbnail"))
							model.setThumbnailUrl(url);
						else if (type.equals("jpeg"))
							model.setJpegUrl(url);
					}
				}
				else if (eventType == XmlPullParser.END_TAG)
				{
					String name = parser.getName();

					if (name.equals("brand"))
					{
						brands.add(brand);
						brand = null;
					}
					else if (name.equals("model"))
					{
						brand.addModel(model);
						model = null;
					}
				}

				eventType = parser.next();
			}

		}
		catch (IOException e)
		{
			// On a read or parse failure the error is logged and the catalog keeps whatever was
			// parsed before it, possibly nothing, so matchBrands finds fewer or no cameras.
			Log.e("com.galvenia.dockclockplus.cctv.cameras", "loadXml IOException", e);
		}
		catch (XmlPullParserException e)
		{
			Log.e("com.galvenia.dockclockplus.cctv.cameras", "loadXml XmlPullParserException", e);
		}
		finally
		{
			try { if (stream != null) stream.close(); } catch (IOException e) { }
		}
	}

	// returns discoveredhosts identified as cameras
	public LinkedHashMap<DiscoveredHost, CameraBrand> matchBrands(List devices)
	{
		// Keeps the order of the input list; hosts whose OUI has no entry are left out, and an
		// empty list gives an empty map.
		LinkedHashMap<DiscoveredHost, CameraBrand> result = new LinkedHashMap<DiscoveredHost, CameraBrand>();
		
		for( Object dh : devices)
		{
			String oui = ((DiscoveredHost)dh).getOui();		
			if( brandsByOui.containsKey(oui) )
			{
				result.put((DiscoveredHost) dh, brandsByOui.get(oui));				
			}
		}
		
		return result;
	}
	

}
