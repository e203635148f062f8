/*
 * Fetches a seat map in the background and hands it to the booking activity, or shows the server's
 * error message. doInBackground calls the REST connector and keeps the JSON reply in a field,
 * which onPostExecute uses on the UI thread when the code is "00".
 */
package com.dorlefen.it.nokairapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the seat map from the server.
 */
public class GetSeatMap extends AsyncTask<String, Void, String> {

	private HashMap<String, String> aFlightData;
	private BookFlightHolderActivity activity;
	private JSONObject response;
	
	public GetSeatMap(Context context, HashMap<String, String> dataset) {
		super();
		// A copy, so later changes to the caller's map do not affect the request.
		this.aFlightData = new HashMap<String, String>();
		aFlightData.putAll(dataset);
		// The context must be a BookFlightHolderActivity, or this cast throws.
		this.activity = (BookFlightHolderActivity)context;
	}

	@Override
	protected String doInBackground(String... params) {
		response = new RestFulConnector().GetSeatMap(aFlightData, activity);
		
		try {
			if(response.getString("Code").equalsIgnoreCase("00")) {
				return response.getString("Code");
			}else{
				return response.getString("Description");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Shown to the user as the alert text in onPostExecute.
			return "Cannot Processed";
		}

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("result code ",result);
		if(result.equals("00")) {
			activity.prepareSeatData(response);
		}else{
			activity.dismissProgress();
			activity.showAlertBox(result, false, false);
		}


	}
	
}
