/*
 * Downloads the app's banner XML feed and returns the banners in the section for the current
 * device type and language, each as a map of image_url and html_url. GetXML fetches the text with
 * a blocking HTTP GET and returns null when it fails. XMLParse selects one of four section names
 * and gathers banner entries only while inside that section. The selection lives in an instance
 * field rewritten on every XMLParse call.
 */
package com.dorlefen.it.nokairapp;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class GetPromotions {

	private static String DORLEFEN_PROMOTIONS_URL = "http://www.dorlefen.com/contents/mobile/app/mobile_banners.xml";
	private static String KEY_DORLEFEN_IMAGE_URL = "image_url";
	private static String KEY_DORLEFEN_HTML_URL = "html_url";
	private static String KEY_DORLEFEN_PROMOTIONS = "banners";
	private static String KEY_DORLEFEN_BANNER = "banner";
	private static String KEY_DORLEFEN_TYPE_TABLET_TH = "android_tablet_thai";
	private static String KEY_DORLEFEN_TYPE_MOBILE_TH = "android_mobile_thai";
	private static String KEY_DORLEFEN_TYPE_TABLET_EN = "android_tablet_english";
	private static String KEY_DORLEFEN_TYPE_MOBILE_EN = "android_mobile_english";
	/**
	 * Section tag to read; chosen in XMLParse by device type and language
	 * **/
	private String KEY_DORLEFEN_TYPE = "android_tablet_english";

	/**
	 * Must not run on the UI thread. Returns the body for HTTP 200, and null for other statuses or
	 * the caught exceptions.
	 */
	public static String GetXML() {

		try {

			HttpGet httpget = new HttpGet(DORLEFEN_PROMOTIONS_URL);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse response = httpclient.execute(httpget);

			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.d("GET XML", "HTTP error, invalid server status code: "
						+ response.getStatusLine());
				return null;
			}

			return EntityUtils.toString(response.getEntity());

		} catch (ClientProtocolException e) {
			Log.e("GET XML", e.toString());
		} catch (IOException e) {
			Log.e("GET XML", e.toString());
		} catch (IllegalStateException e) {
			Log.e("GET XML", e.toString());
		}

		return null;
	}

	public ArrayList<HashMap<String, String>> XMLParse(String xmlData,
			String DeviceType, String language) {

		/**
		 * Determine Device Type
		 */
		if (DeviceType.equalsIgnoreCase("mobile")) {

			// For example, "tablet" with "en" gives android_tablet_english. Only "mobile" selects
			// a mobile section, and only "th" selects thai.
			if (language.equalsIgnoreCase("th")) {
				KEY_DORLEFEN_TYPE = KEY_DORLEFEN_TYPE_MOBILE_TH;
			} else {
				KEY_DORLEFEN_TYPE = KEY_DORLEFEN_TYPE_MOBILE_EN;
			}

		} else {
			if (language.equalsIgnoreCase("th")) {
				KEY_DORLEFEN_TYPE = KEY_DORLEFEN_TYPE_TABLET_TH;
			} else {
				KEY_DORLEFEN_TYPE = KEY_DORLEFEN_TYPE_TABLET_EN;
			}
		}
		ArrayList<HashMap<String, String>> DorlefenPromotions = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> itemsNotIcon = null;

		XmlPullParser xmlParser = Xml.newPullParser();

		try {

			xmlParser.setInput(new StringReader(xmlData));

			int event = xmlParser.getEventType();
			boolean startType = false;
			boolean bannersyes = false;
			while ((event != XmlPullParser.END_DOCUMENT) && !bannersyes) {

				switch (event) {
				case XmlPullParser.START_TAG:

					String xmlName = xmlParser.getName();
					// The section is identified by its element name.
					if (xmlName.equalsIgnoreCase(KEY_DORLEFEN_TYPE)) {
						startType = true;
					} else if (startType == true) {

						// image_url and html_url are stored into the current banner's map, so they
						// must follow a banner tag. Otherwise the map is null and the catch below
						// ends parsing.
						if (xmlName.equalsIgnoreCase(KEY_DORLEFEN_IMAGE_URL)) {

							if (xmlParser.next() == XmlPullParser.TEXT) {
								itemsNotIcon.put(KEY_DORLEFEN_IMAGE_URL,
										xmlParser.getText());

							}
						}

						else if (xmlName.equalsIgnoreCase(KEY_DORLEFEN_HTML_URL)) {

							if (xmlParser.next() == XmlPullParser.TEXT) {
								itemsNotIcon.put(KEY_DORLEFEN_HTML_URL,
										xmlParser.getText());
							}
						}

						else if (xmlName.equalsIgnoreCase(KEY_DORLEFEN_BANNER)) {
							// The map is added to the list at once and filled through its
							// reference, so incomplete banners still appear, just missing keys.
							itemsNotIcon = new HashMap<String, String>();
							DorlefenPromotions.add(itemsNotIcon);

						}

					}
					break;

				case XmlPullParser.END_TAG:
					String xmlName2 = xmlParser.getName();
					if (xmlName2.equalsIgnoreCase(KEY_DORLEFEN_TYPE)) {
						startType = false;
					} else if (xmlName2.equalsIgnoreCase(KEY_DORLEFEN_PROMOTIONS)) {
						// The first closing banners tag ends the loop even if the document
						// continues.
						bannersyes = true;
					}
					break;
				}

				event = xmlParser.next();
			}

		} catch (Exception e) {
			// On any error the method still returns whatever banners were collected.
			Log.e("XMLParse", e.toString());
		}

		return DorlefenPromotions;

	}
}
