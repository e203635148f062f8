/*
 * Sends a booking change in the background and keeps the priced result in static fields that any
 * caller can read through the static getters. The constructor stores the old and edited passenger
 * lists and the old and new fare and journey keys, then shows progress on the hosting activity.
 * doInBackground resets the static totals, fills the passenger change array and then the flight
 * segment array, calls RestFulConnector.ChangeBooking, and reads the response only when its Code
 * is "00". onPostExecute opens MyBookingPayment on success and otherwise dismisses progress and
 * shows the response description.
 */
package com.dorlefen.it.nokairapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitChangeRequest extends AsyncTask<String, Void,String>{
	private MyBookingsActivity activity;
	/**
	 * Starts at 99 so a null response or a JSON parse error is treated as a failure in
	 * onPostExecute; only the "00" branch sets it to 0.
	 */
	private int statusRequest=99;
	private String DESC;
	private JSONArray ChangePassengerRequests , ChangeFlightRequests ;
	private ArrayList<HashMap<String, String>> PassengersExisting ;
	private ArrayList<HashMap<String, String>> Passengers ;
	private Context context;
	
	/**
	 * Static, so these hold the result of the most recent run of any instance and are overwritten
	 * by the next one.
	 */
	private static String bookingNumber = "", requirePayment = "";
	private static String SellKey = "";
	private static float balanceDue ;
	private static float changeFlightCharge, changeFlightVatCharge, changeNameCharge, changeNameVatCharge;
	private static int flightChangeCount, nameChangeCount;
	private String departJourneyKey, returnJourneyKey, departFareKey, returnFareKey;
	private String departJourneyKeyOld, returnJourneyKeyOld, departFareKeyOld, returnFareKeyOld;
	
	public SubmitChangeRequest(Context mContext, ArrayList<HashMap<String, String>> oldPassengerList,
			ArrayList<HashMap<String, String>> changePassengerList, String departJourneyKeyOld, 
			String departJourneyKey, String returnJourneyKeyOld, String returnJourneyKey,
			String departFareKeyOld, String departFareKey, String returnFareKeyOld, String returnFareKey){
		ChangeFlightRequests = new JSONArray();
		ChangePassengerRequests = new JSONArray();
		Log.e("journeykey", changePassengerList.size()+"--"+oldPassengerList.size());
		Passengers = changePassengerList;
		PassengersExisting = oldPassengerList;
		this.context = mContext;
		this.departJourneyKey = departJourneyKey;
		this.departJourneyKeyOld = departJourneyKeyOld;
		this.returnJourneyKey = returnJourneyKey;
		this.returnJourneyKeyOld = returnJourneyKeyOld;
		this.departFareKey = departFareKey;
		this.departFareKeyOld = departFareKeyOld;
		this.returnFareKey = returnFareKey;
		this.returnFareKeyOld = returnFareKeyOld;
		
		// The context must be a MyBookingsActivity, or this cast throws; progress is shown on the
		// calling thread before the task runs.
		activity = (MyBookingsActivity)context;
		activity.showProgress();
	}
	
	@Override
	protected String doInBackground(String... params) {
		//call webservice to submit the booking change
        RestFulConnector mRestFul = new RestFulConnector();
        // setPricingInfo adds to the charge totals with +=, so they are zeroed first; without
        // this, fees from an earlier run would add up. requirePayment is not reset and keeps its
        // last successful value.
        SellKey = "";
        balanceDue = 0;
        changeFlightCharge = 0; changeFlightVatCharge = 0; changeNameCharge = 0; changeNameVatCharge=0;
        flightChangeCount = 0;
        nameChangeCount = 0;
        
        //get passenger change data
        GetPassengerExistingData();
        // Runs after the passenger comparison; both methods append to instance arrays that were
        // created empty in the constructor.
        getFlightChangeData();
        // params[0] is the booking number, stored before the service call so it is set even when
        // the call fails.
        SubmitChangeRequest.setBookingNumber(params[0]);
        JSONObject nObj = mRestFul.ChangeBooking(params[0], null, ChangePassengerRequests, ChangeFlightRequests);
        if (nObj!=null) {
			try {
				if (nObj.getString("Code").equalsIgnoreCase("00")) { // success
					Log.e("datasetchange", "success");
					SubmitChangeRequest.setSellKey(
							nObj.getJSONObject("ChangeBookingDetail").getString("ChangeBookingSellKey"));
					SubmitChangeRequest.setBalanceDue(Float.parseFloat(
							nObj.getJSONObject("ChangeBookingDetail").getString("BalanceDue")));
					SubmitChangeRequest.setPricingInfo(nObj);
					requirePayment = nObj.getJSONObject("ChangeBookingDetail").getString("RequirePayment");
					Log.e("requirePayment", "requirePayment >"+SubmitChangeRequest.getRequirePayment());
					// Set only after every field above is read; if any read throws, the status
					// stays 99 even though earlier static values may already be updated.
					statusRequest = 0;
				} else {
					statusRequest = 99;
					DESC = nObj.getString("Description");
					
				}
			} catch (JSONException e) {
				Log.e("datasetchange", "error "+e.toString());
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(statusRequest==0){
			activity.createNewFragment(new MyBookingPayment(), "MYBOOKINGPAYMENT", false);
		}else{
			activity.dismissProgress();
			activity.showAlertBox(DESC, false);
		}
	}
	
	/**
	 * Pairs passengers by list index, old entry i against new entry i. The comparison ignores
	 * case, so "smith" against "Smith" adds no request. An exception for one passenger is logged
	 * and the loop moves on to the next. The return value is always null.
	 */
	private JSONArray GetPassengerExistingData(){		
		for(int i=0; i< PassengersExisting.size(); i++){
			try{				
				HashMap<String, String> nData=PassengersExisting.get(i);
				Log.e("Passenger Old Data", nData.get("PaxNo")+ "\n" + nData.get("FirstName") +"\n"+
						nData.get("LastName") +"\n"+ nData.get("TYPR>>>Type") +"\n"+ nData.get("Title"));
				
				HashMap<String, String> newData=Passengers.get(i);
				Log.e("Passenger New Data", newData.get("PaxNo")+ "\n" + newData.get("FirstName") +"\n"+
						newData.get("LastName") +"\n"+ newData.get("Title"));
				
				JSONObject jChange=new JSONObject(); 
				if(!nData.get("FirstName").equalsIgnoreCase(newData.get("FirstName")) ||
						!nData.get("LastName").equalsIgnoreCase(newData.get("LastName")) ||
						!nData.get("Title").equalsIgnoreCase(newData.get("Title"))){
					//add change passenger.
					JSONObject jCurrent=new JSONObject();
					jCurrent.put("FirstName",nData.get("FirstName").toString());
					jCurrent.put("LastName",nData.get("LastName").toString());
					// PaxNo and Title must be numeric strings; a parse failure skips this
					// passenger because jChange has not been appended yet.
					jCurrent.put("PaxNo",Integer.parseInt(nData.get("PaxNo").toString()));
					jCurrent.put("Title",Integer.parseInt(nData.get("Title").toString()));
					jCurrent.put("Type",SapereUitility.getPassengerTypeCodeFromTitle(nData.get("Title").toString()));
					
					jChange.put("CurrentPassenger", jCurrent);
					JSONObject jNew=new JSONObject();
					jNew.put("FirstName",newData.get("FirstName").toString());
					jNew.put("LastName",newData.get("LastName").toString());
					jNew.put("PaxNo",Integer.parseInt(newData.get("PaxNo").toString()));
					jNew.put("Title",Integer.parseInt(newData.get("Title").toString()));
					jNew.put("Type",SapereUitility.getPassengerTypeCodeFromTitle(newData.get("Title").toString()));
					jChange.put("NewPassenger", jNew);
					
					ChangePassengerRequests.put(jChange);
					// Counted only after the request is appended, so the count matches the entries
					// in ChangePassengerRequests.
					nameChangeCount++;
				}
			}catch(Exception e){
				Log.e("CHANGEBOOKING", "show request error "+e.toString());
			}
		}
		return null;
	}
	
	/**
	 * A segment is added only when its new fare key is non-empty. For example, a set depart key
	 * and an empty return key give one entry and a flightChangeCount of 1.
	 */
	private void getFlightChangeData(){
		JSONObject jChange = null;
		try {
			if(departFareKey!=null && departFareKey.length()>0){
				jChange = new JSONObject();
				JSONObject jCurrent=new JSONObject();
				jCurrent.put("Fare",departFareKeyOld);
				jCurrent.put("Journey",departJourneyKeyOld);
				jChange.put("CurrentSegment", jCurrent);
				
				JSONObject jNew=new JSONObject();
				jNew.put("Fare",departFareKey);
				jNew.put("Journey",departJourneyKey);
				jChange.put("NewSegment", jNew);
				
				ChangeFlightRequests.put(jChange);
				flightChangeCount++;
			}
			
			if(returnFareKey!=null && returnFareKey.length()>0){
				jChange = new JSONObject();
				JSONObject jCurrent=new JSONObject();
				jCurrent.put("Fare",returnFareKeyOld);
				jCurrent.put("Journey",returnJourneyKeyOld);
				jChange.put("CurrentSegment", jCurrent);
				
				JSONObject jNew=new JSONObject();
				jNew.put("Fare",returnFareKey);
				jNew.put("Journey",returnJourneyKey);
				jChange.put("NewSegment", jNew);
				
				ChangeFlightRequests.put(jChange);
				flightChangeCount++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on success with ChangeBookingSellKey; doInBackground resets it to "" at the start of
	 * each run.
	 */
	public static void setSellKey(String sellKey) {
		SellKey = sellKey;
	}

	public static String getSellKey() {
		return SellKey;
	}

	public static void setBalanceDue(float balance) {
		SubmitChangeRequest.balanceDue = balance;
	}
	
	/**
	 * Sums every "AIT" fee into the flight-change totals and every "ANC" fee into the name-change
	 * totals; other codes are ignored. For example, AIT amounts 100 and 50 give a flight charge of
	 * 150. A missing PaymentFees array is logged as null and does not affect the totals.
	 */
	public static void setPricingInfo(JSONObject respon){
		try{
			// Only logs; optJSONArray yields null when PaymentFees is absent.
			Log.e("paymentfee", String.valueOf(respon.getJSONObject("ChangeBookingDetail").optJSONArray("PaymentFees")));
			// A missing PricingSummary or Fees throws and is caught below, which leaves the totals
			// at their current values (zero right after a reset). An error part way through the
			// loop keeps the sums of the fees already read.
			JSONArray fees = respon.getJSONObject("ChangeBookingDetail").getJSONObject("PricingSummary").getJSONArray("Fees");
			Log.e("pricesummary", fees.toString());
			for(int i=0; i<fees.length(); i++){
				if(fees.getJSONObject(i).getString("Code").equalsIgnoreCase("AIT")){
					changeFlightCharge += (float) fees.getJSONObject(i).getDouble("Amount");
					changeFlightVatCharge += (float) fees.getJSONObject(i).getDouble("Vat");
				}else if(fees.getJSONObject(i).getString("Code").equalsIgnoreCase("ANC")){
					changeNameCharge += (float) fees.getJSONObject(i).getDouble("Amount");
					changeNameVatCharge += (float) fees.getJSONObject(i).getDouble("Vat");
				}
			}
		}catch(Exception e){
			Log.e("showchangesubmitfee", "error "+e.toString());
		}
				
	}

	public static void setBookingNumber(String mBooking) {
		SubmitChangeRequest.bookingNumber = mBooking;
	}

	public static float getChangeFlightFee() {
		return changeFlightCharge;
	}

	public static float getChangeFlightVatFee() {
		return changeFlightVatCharge;
	}

	public static float getChangeNameFee() {
		return changeNameCharge;
	}

	public static float getChangeNameVatFee() {
		return changeNameVatCharge;
	}

	public static float getBalance() {
		return balanceDue;
	}
	
	public static String getBookingNo() {
		return bookingNumber;
	}
	
	/**
	 * Both counts describe the request that was built, not the service result, so they are set
	 * even when the change fails.
	 */
	public static int getNameChangeNumber(){
		return nameChangeCount;
	}
	
	public static int getFlightChangeNumber(){
		return flightChangeCount;
	}
	
	/**
	 * The string is stored exactly as the service returns it; it is not converted to a boolean.
	 */
	public static String getRequirePayment(){
		return requirePayment;
	}

}
