/*
 * Downloads the important-notice XML feed and turns it into a list of maps, one for each notice
 * that matches the device type and is marked active. GetXML fetches the raw text with a blocking
 * HTTP GET and returns null on failure. XMLParse takes that text and a device type, and reads only
 * important_notice elements whose first attribute names the matching platform. The chosen platform
 * goes into an instance field, so one object should not parse for two device types at once.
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

public class GetImportantnotice {
	private static String DORLEFEN_IMPORTANCTNOTICE_URL = "http://www.dorlefen.com/contents/mobile/app/importantnotice.xml";
	private String KEY_DORLEFEN_STATUS = "status";
	private static String KEY_DORLEFEN = "important_notices";
	private static String KEY_DORLEFEN_TAG = "important_notice";
	private static String KEY_DORLEFEN_TYPE_TABLET = "android_tablet";
	private static String KEY_DORLEFEN_TYPE_MOBILE = "android_mobile";
	/**
	 * Overwritten by XMLParse on each call.
	 */
	private String KEY_DORLEFEN_TYPE = "android_mobile";

	private static String KEY_DORLEFEN_IMAGE_DESC_EN = "text_en";
	private static String KEY_DORLEFEN_IMAGE_DESC_TH = "text_th";
	private static String KEY_DORLEFEN_IMAGE_URL_EN = "url_en";
	private static String KEY_DORLEFEN_IMAGE_URL_TH = "url_th";

	/**
	 * Network calls on Android must run off the UI thread. Returns the body on HTTP 200, and null
	 * on any other status or on the caught exceptions.
	 */
	public static String GetXML() {

		try {

			HttpGet httpget = new HttpGet(DORLEFEN_IMPORTANCTNOTICE_URL);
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
			String DeviceType) {

		/**
		 * Determine Device Type
		 */
		if (DeviceType.equalsIgnoreCase("mobile")) {
			KEY_DORLEFEN_TYPE = KEY_DORLEFEN_TYPE_MOBILE;
		} else {
			// Any value other than "mobile" (ignoring case), such as "tablet", selects
			// android_tablet.
			KEY_DORLEFEN_TYPE = KEY_DORLEFEN_TYPE_TABLET;
		}

		ArrayList<HashMap<String, String>> DorlefenImportantnotice = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> itemsNotIcon = null;

		XmlPullParser xmlParser = Xml.newPullParser();

		try {

			xmlParser.setInput(new StringReader(xmlData));

			int event = xmlParser.getEventType();
			// startType is true while inside a matching important_notice; bradcastyes ends the
			// loop at the closing important_notices tag.
			boolean startType = false;
			boolean bradcastyes = false;

			while ((event != XmlPullParser.END_DOCUMENT) && !bradcastyes) {

				switch (event) {
				case XmlPullParser.START_TAG:

					String tagxmlName = xmlParser.getName();

					if (tagxmlName.equalsIgnoreCase(KEY_DORLEFEN_TAG)) {
						// Only the first attribute is read. A notice tag with no attributes
						// throws, and the catch below returns the notices gathered so far.
						if (xmlParser.getAttributeValue(0).equalsIgnoreCase(
								KEY_DORLEFEN_TYPE)) {
							// A fresh map for each matching notice; it joins the list only if its
							// status reads yes.
							itemsNotIcon = new HashMap<String, String>();
							startType = true;
						}
					} else if (startType == true) {

						if (tagxmlName.equalsIgnoreCase(KEY_DORLEFEN_IMAGE_URL_EN)) {

							// next() moves onto the element's text; an empty element yields
							// END_TAG instead and nothing is stored.
							if (xmlParser.next() == XmlPullParser.TEXT) {
								itemsNotIcon.put(KEY_DORLEFEN_IMAGE_URL_EN,
										xmlParser.getText());
							}
						} else if (tagxmlName
								.equalsIgnoreCase(KEY_DORLEFEN_IMAGE_DESC_EN)) {
							if (xmlParser.next() == XmlPullParser.TEXT) {
								itemsNotIcon.put(KEY_DORLEFEN_IMAGE_DESC_EN,
										xmlParser.getText());
							}
						}

						// This chain is separate from the English one above; the tag names differ,
						// so at most one branch across both chains acts.
						if (tagxmlName.equalsIgnoreCase(KEY_DORLEFEN_IMAGE_URL_TH)) {
							if (xmlParser.next() == XmlPullParser.TEXT) {
								itemsNotIcon.put(KEY_DORLEFEN_IMAGE_URL_TH,
										xmlParser.getText());
							}
						} else if (tagxmlName
								.equalsIgnoreCase(KEY_DORLEFEN_IMAGE_DESC_TH)) {
							if (xmlParser.next() == XmlPullParser.TEXT) {
								itemsNotIcon.put(KEY_DORLEFEN_IMAGE_DESC_TH,
										xmlParser.getText());
							}
						}

						else if (tagxmlName.equalsIgnoreCase(KEY_DORLEFEN_STATUS)) {
							if (xmlParser.next() == XmlPullParser.TEXT) {
								if (xmlParser.getText().equalsIgnoreCase("yes")) {
									// The map is added by reference, so fields that follow status
									// inside the same notice still end up in it.
									DorlefenImportantnotice.add(itemsNotIcon);

								}
							}
						}
					}

					break;

				case XmlPullParser.END_TAG:

					String xmlName = xmlParser.getName();
					if (xmlName.equalsIgnoreCase(KEY_DORLEFEN_TAG)) {
						// Closing the notice stops field collection until the next matching notice
						// opens.
						startType = false;
					} else if (xmlName.equalsIgnoreCase(KEY_DORLEFEN)) {
						bradcastyes = true;
					}
					break;

				}

				event = xmlParser.next();
			}

		} catch (Exception e) {
			// Any parse error ends parsing; the result keeps the notices added before the error.
			Log.e("XMLParse", e.toString());
		}

		return DorlefenImportantnotice;

	}
}
