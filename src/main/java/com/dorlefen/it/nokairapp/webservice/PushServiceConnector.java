/*
 * Sends a check-in change notice to a web service as a JSON POST. The constructor stores the base
 * URL and credentials. SendChangeCheckIn builds the body from its three arguments plus those
 * credentials, posts it to the base URL with the method name appended, and logs the parsed JSON
 * reply. Checked errors are printed and swallowed, so callers get no result or failure signal.
 */
package com.dorlefen.it.nokairapp.webservice;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushServiceConnector {
	/**
	 * These fields are static, so every instance shares them and the most recent constructor call
	 * sets the URL and credentials for all.
	 */
	private static String WS_URL = "";
	/**
	 * Milliseconds, used for both the connect and the read timeout: 300000 ms is five minutes
	 * each.
	 */
	private static int WS_TIMEOUT = 300000;
	private static String WS_USER_ID = "YOUR_WS_USER";
	private static String WS_PASS = "YOUR_WS_PASSWORD";
	
	private static String CC_METHOD_NAME = "SendChangeCheckIn";
	
	private static String CC_RQ_FLIGHT_NO = "FlightNo";
	private static String CC_RQ_BOOKING_NO = "BookingNo";
	private static String CC_RQ_DEPART_DATE = "DepartureDate";
	private static String CC_RQ_USER = "UserName";
	private static String CC_RQ_PASS = "Password";
	
	public PushServiceConnector(String wsURL, String wsUser, String wsPass) {
		WS_URL = wsURL;
		WS_USER_ID = wsUser;
		WS_PASS = wsPass;
	}
	
	public void SendChangeCheckIn(String flightNo, String bookingNo, String departureDate) {
		try {
			// create a JSON request
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, WS_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, WS_TIMEOUT);
			// The request runs on the calling thread and blocks until a reply arrives or a timeout
			// expires.
			HttpClient client = new DefaultHttpClient(httpParams);
			// No separator is added, so the base URL must end with one: ".../Service/" gives
			// ".../Service/SendChangeCheckIn".
			HttpPost httpPost = new HttpPost(WS_URL + CC_METHOD_NAME);
			httpPost.setHeader("content-type", "application/json");
			JSONObject json = new JSONObject();
			json.put(CC_RQ_FLIGHT_NO, flightNo);
			json.put(CC_RQ_BOOKING_NO, bookingNo);
			json.put(CC_RQ_DEPART_DATE, departureDate);
			json.put(CC_RQ_USER, WS_USER_ID);
			json.put(CC_RQ_PASS, WS_PASS);
			// the logged copy hides the password
			JSONObject loggedJson = new JSONObject(json.toString());
			loggedJson.put(CC_RQ_PASS, "***");
			Log.e("SendChangeCheckIn Request", loggedJson.toString());
			StringEntity params = new StringEntity(json.toString());
			httpPost.setEntity(params);
			// execute query and process the JSON response
			HttpResponse response = client.execute(httpPost);
			String resBody = EntityUtils.toString(response.getEntity());
			// A reply body that is not a JSON object throws JSONException, which is caught below.
			JSONObject res = new JSONObject(resBody);
			Log.e("SendChangeCheckIn Respone", res.toString());
		} catch (JSONException e) {
			// log to the console if available
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			// log to the console if available
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			// log to the console if available
			e.printStackTrace();
		} catch (IOException e) {
			// log to the console if available
			e.printStackTrace();
		}
	}
}
