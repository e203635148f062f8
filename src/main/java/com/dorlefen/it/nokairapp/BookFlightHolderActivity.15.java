package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFlightHolderActivity extends CustomFragmentActivity {

	public boolean fromBack = false;
	public int roundTripFlag;
	public int numberOfAdultSeats = 0;
	public int numberOfChildSeats = 0;
	private ArrayList<HashMap<String, String>> passengers;
	public String activeFragment;
	public String SellKey = "";
	public String paymentType;
	public ArrayList<HashMap<String,String>> nokFirstDepartHashList = null;
	public ArrayList<HashMap<String,String>> nokFirstReturnHashList = null;
	public HashMap<String,String> seatGroupPriceList = null;
	public HashMap<String, String> transferDepartHash = null;
	public HashMap<String, String> transferReturnHash = null;
	public ArrayList<HashMap<String, String>> insureTypeListDepart;
	public ArrayList<HashMap<String, String>> insureTypeListArrive;
	public ArrayList<ArrayList<HashMap<String, String>>> seatList;
	public HashMap<String, String> exitRowList;
	public HashMap<String, String> NokSmilePlusList;
	public String ticketClassDepart;
	public String ticketClassReturn;
	public String firstPassengerMemberType;

	public String getDisplayPriceNokFirst(String paxStatus){

		int x;
		double DepartTotalPrice = 0;
		double ReturnTotalPrice = 0;

		for (x=0;x<nokFirstDepartHashList.size();x++) {
			// Each departure entry adds Amount plus Vat. For example, Amount "500" and Vat "35"
			// add 535. A missing or non-numeric value throws.
			DepartTotalPrice = DepartTotalPrice + Double.parseDouble(nokFirstDepartHashList.get(x).get("Amount")) +Double.parseDouble(nokFirstDepartHashList.get(x).get("Vat"));
		}

		for (x=0;x<nokFirstReturnHashList.size();x++) {
			ReturnTotalPrice = ReturnTotalPrice + Double.parseDouble(nokFirstReturnHashList.get(x).get("Amount")) + Double.parseDouble(nokFirstReturnHashList.get(x).get("Vat"));
		}

		int DepartPaid = 0;
		int ReturnPaid = 0;
		int DepartNotPaid= 0;
		int ReturnNotPaid = 0;

		String returnString="";
		for(int i=0;i<passengers.size();i++){
			// A passenger whose MemberCode has no entry in NokSmilePlusList counts as paying. A
			// passenger with an entry counts toward the free "x 0.00" line.
			if(NokSmilePlusList.get(passengers.get(i).get("MemberCode"))==null){
				if(passengers.get(i).get("NOKFIRSTDEPART").equalsIgnoreCase("Y"))DepartPaid++;
				if(roundTripFlag==1&&passengers.get(i).get("NOKFIRSTRETURN").equalsIgnoreCase("Y"))ReturnPaid++;
			}
			else {
				if(passengers.get(i).get("NOKFIRSTDEPART").equalsIgnoreCase("Y"))DepartNotPaid++;
				if(roundTripFlag==1&&passengers.get(i).get("NOKFIRSTRETURN").equalsIgnoreCase("Y"))ReturnNotPaid++;
			}
		}

		// The PAID label multiplies the paid departure and return passenger count by the departure
		// total only. For example, 2 departure and 1 return passengers with a departure total of
		// 535 give "3 x " followed by 535 as formatted by SapereUitility.
		if(paxStatus.equalsIgnoreCase("PAID"))returnString = DepartPaid+ReturnPaid+" x "+SapereUitility.formatFloat(getBaseContext(), (float)DepartTotalPrice);
		else{
			// If no passenger has a member entry, the method returns an empty string rather than
			// "0 x 0.00".
			if(DepartNotPaid+ReturnNotPaid>0) returnString = DepartNotPaid+ReturnNotPaid+" x 0.00";
		}

		return returnString;
	}

	public ArrayList<HashMap<String,String>> getTransfer(BookFlightPassengersFragment frg){

		// The loops read passengers by index up to countPax, so passengers must hold at least
		// numberOfAdultSeats + numberOfChildSeats entries.
		int countPax = numberOfAdultSeats + numberOfChildSeats;
		int adultIdx = 0;
		int childIdx = 0;
		ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
		String paxDeparts ="";
		String noteDeparts=  "";
		if(transferDepartHash.size()>0){
			paxDeparts ="";
			noteDeparts=  "";
			adultIdx = 0;
			childIdx = 0;
			int i = 0;
			for(i =0;i<countPax;i++){
				// View tags are numbered from 1 while passenger indexes start at 0, so passenger i
				// uses the tags ending in i+1.
				String strasfirst = "rdoAsFirst"+Integer.toString(i+1);
				String strcb = "tgtTransferDepart"+Integer.toString(i+1);
				String strtxt = "edtTransfer"+Integer.toString(i+1);
				
				
				// When a later passenger's rdoAsFirst toggle is checked, that passenger copies the
				// first passenger's transfer toggle and note instead of their own.
				if(i>0){		
					ToggleButton asFirst = (ToggleButton) frg.getView().findViewWithTag(strasfirst);
					if(asFirst.isChecked()==true){
						strcb = "tgtTransferDepart1";
						strtxt = "edtTransfer1";
					}	
				}
				ToggleButton tcb = (ToggleButton) frg.getView().findViewWithTag(strcb);
				
				if(tcb!=null){
					if(tcb.isChecked()){
						if(passengers.get(i).get("passcode").equalsIgnoreCase("ADULT"))adultIdx++;
						else childIdx++;
						// PassNo lists zero-based passenger indexes joined by "/", for example
						// "0/2". NoteMemo keeps only the note of the last checked passenger.
						if(i==0||paxDeparts.length()==0){
							paxDeparts = Integer.toString(i);
							noteDeparts=  ((TextView)frg.getView().findViewWithTag(strtxt)).getText().toString();
						}else {
							paxDeparts += "/"+Integer.toString(i);
							noteDeparts =  ((TextView)frg.getView().findViewWithTag(strtxt)).getText().toString();
						}
					}
				}
			}
			// The departure hash is filled in place and added only when at least one passenger
			// chose the transfer. Otherwise the result has no departure entry.
			if(paxDeparts.length()>0){
				transferDepartHash.put("PassNo", paxDeparts);
				transferDepartHash.put("NoteMemo", noteDeparts);
				transferDepartHash.put("AdultCount", Integer.toString(adultIdx));
				transferDepartHash.put("ChildCount", Integer.toString(childIdx));
				data.add(transferDepartHash);
			}
		}

		// The return leg is only considered when roundTripFlag is 1, and it uses its own
		// tgtTransferReturn toggles.
		if(roundTripFlag == 1){
			if(transferReturnHash.size()>0){
				paxDeparts ="";
				noteDeparts=  "";
				adultIdx = 0;
				childIdx = 0;
				for(int i =0;i<countPax;i++){
					String strasfirst = "rdoAsFirst"+Integer.toString(i+1);
					String strcb = "tgtTransferReturn"+Integer.toString(i+1);
					String strtxt = "edtTransfer"+Integer.toString(i+1);
					
					if(i>0){		
						ToggleButton asFirst = (ToggleButton) frg.getView().findViewWithTag(strasfirst);
						if(asFirst.isChecked()){
							strcb = "tgtTransferReturn1";
							strtxt = "edtTransfer1";	
						}	
					}
					
					ToggleButton tcb = (ToggleButton) frg.getView().findViewWithTag(strcb);
					if(tcb!=null && tcb.isChecked()){
						if(passengers.get(i).get("passcode").equalsIgnoreCase("ADULT"))adultIdx++;
						else childIdx++;
						if(i==0||paxDeparts.length()==0) {
							paxDeparts = Integer.toString(i);
							noteDeparts=  ((TextView)frg.getView().findViewWithTag(strtxt)).getText().toString();
						}else {
							paxDeparts += "/"+Integer.toString(i);
							noteDeparts =  ((TextView)frg.getView().findViewWithTag(strtxt)).getText().toString();
						}
					}
					else Log.e("btntagtran","passenger return > not found");
				}
				if(paxDeparts.length()>0){
					transferReturnHash.put("PassNo", paxDeparts);
					transferReturnHash.put("NoteMemo", noteDeparts);
					transferReturnHash.put("AdultCount", Integer.toString(adultIdx));
					transferReturnHash.put("ChildCount", Integer.toString(childIdx));
					data.add(transferReturnHash);
				}
			}
		}
		return data;
	}

	public ArrayList<HashMap<String, String>> getInsuranceSaleList(){
		int i=0,maxi;
		int paxOffset = 0;
		int adtIdx = 0;
		int chdIdx = 0;
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// A null passengers list leaves the loop bound at 0, so no insured passenger is found.
		if(passengers!=null)
			paxOffset = passengers.size();
		maxi = paxOffset;
		String paxNo = "";
		
		for(int j=0;j<maxi;j++){
			// A passenger is insured when NOKSURE is present and is anything other than "N". A
			// missing key counts as not insured.
			if(passengers.get(j).containsKey("NOKSURE") && !passengers.get(j).get("NOKSURE").equals("N")){
				if(i==0||paxNo.length()==0){
					paxNo = Integer.toString(j);
				}
				else paxNo +="/"+Integer.toString(j);
				i++;
				if(passengers.get(j).get("passcode").equalsIgnoreCase("ADULT"))adtIdx++;
				else chdIdx++;
			}
		}

		// With no insured passenger, an empty list is returned. Otherwise every insurance type map
		// for the leg is tagged with the same PassNo and counts.
		if(i!=0){
			if(insureTypeListDepart.size()!=0){
				for(i=0;i<insureTypeListDepart.size();i++){
					// The map is the list's own instance, so PassNo and the counts stay written
					// into insureTypeListDepart after this call.
					HashMap<String, String> map = insureTypeListDepart.get(i);
					map.put("ArrivalStation", insureTypeListDepart.get(i).get("ArrivalStation"));
					map.put("BoardDate", insureTypeListDepart.get(i).get("BoardDate"));
					map.put("Carrier", insureTypeListDepart.get(i).get("Carrier"));
					map.put("DepartureStation", insureTypeListDepart.get(i).get("DepartureStation"));
					map.put("FlightNo", insureTypeListDepart.get(i).get("FlightNo"));
					map.put("PassNo", paxNo);
					map.put("AdultCount", Integer.toString(adtIdx));
					map.put("ChildCount", Integer.toString(chdIdx));
					data.add(map);
				}
			}
			if(roundTripFlag == 1){
				if(insureTypeListArrive.size()!=0){
					for(i=0;i<insureTypeListArrive.size();i++){
						HashMap<String, String> map = insureTypeListArrive.get(i);
						map.put("ArrivalStation", insureTypeListArrive.get(i).get("ArrivalStation"));
						map.put("BoardDate", insureTypeListArrive.get(i).get("BoardDate"));
						map.put("Carrier", insureTypeListArrive.get(i).get("Carrier"));
						map.put("DepartureStation", insureTypeListArrive.get(i).get("DepartureStation"));
						map.put("FlightNo", insureTypeListArrive.get(i).get("FlightNo"));
						map.put("PassNo", paxNo);
						map.put("AdultCount", Integer.toString(adtIdx));
						map.put("ChildCount", Integer.toString(chdIdx));
						data.add(map);
					}
				}
			}
		}
		return data;
	}

	public void callCalendarDialog(Intent intent,int dialogid){
		startActivityForResult(intent, dialogid);
	}

	public void ClearSession(){
		// The session is cleared only when a SellKey exists. The request runs on its own thread so
		// it does not block the caller.
		if(!SellKey.equalsIgnoreCase("")) {
			new Thread() {
				@Override
				public void run() {
					RestFulConnector rfc = new RestFulConnector();
					rfc.ClearSession(BookFlightHolderActivity.this, SellKey);
				}
			}.start();
		}
	}
	public void CreditCardBrowser(final String PaymentURL ){

		// The dialog and WebView are built on the UI thread, so this method can be called from a
		// worker thread.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(BookFlightHolderActivity.this);
				builder.setCustomTitle(null);

				final WebView wv = new WebView(BookFlightHolderActivity.this);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.freeMemory();
				wv.setNetworkAvailable(true);
				wv.stopLoading();

				wv.setWebViewClient(new WebViewClient(){
					// Every link is loaded inside the same WebView, so the payment flow stays in
					// the dialog.
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						view.loadUrl(url);
						return false;
					}
				});
				// Posting queues the page load on the view's message queue instead of loading the
				// URL right away.
				wv.post(new Runnable() {
					public void run() {
						wv.loadUrl(PaymentURL);
			        	
					}
				});
					
				builder.setView(wv);
				builder.setCancelable(true);

				builder.show();							
			}
		});
		
	}

	public void CurrencyChange(){

		// Search fragments only relabel the currency. Later steps go back one screen and request
		// fresh data, with fromBack cleared first.
		if(activeFragment.equals("BOOKFLIGHT")){
			BookFlightSearchFragment frg = (BookFlightSearchFragment)getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT");
			frg.btnCurrency.setText(AppPreference.getCurrency(this));
			frg.btnCurrencySign.setText(SapereUitility.getCurrencySymbol(AppPreference.getCurrency(this)));
		}else if(activeFragment.equals("LOWFARE")){
			LowFareSearchFragment frg = (LowFareSearchFragment)getSupportFragmentManager().findFragmentByTag("LOWFARE");
			frg.btnCurrency.setText(AppPreference.getCurrency(this));
			frg.btnCurrencySign.setText(SapereUitility.getCurrencySymbol(AppPreference.getCurrency(this)));
		}else if(activeFragment.equals("BOOKFLIGHTSELECTTICKET")){
			 backToPrevious();
			 fromBack = false;
			 getAvailability("BOOKFLIGHTSELECTTICKET");
		}else if(activeFragment.equals("BOOKFLIGHTPAYMENTMETHOD")){
			backToPrevious();
			fromBack=false;
			// The payment step resets paymentType to "CS" before pricing is requested again.
			paymentType = "CS";
			getPricingAndFees(true);
		}else if(activeFragment.equals("LOWFARESELECTTICKET")){
			backToPrevious();
			fromBack=false;
			getLowFareAvailability();
		}
	}



	public void getMemberByCode(final String membercode){
        // The handler is bound to the thread that calls this method, so the reply is handled on
        // that thread's looper.
        final Handler Handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                if(msg.what==0){
                    String MemberType = "";
                    int feereturn =msg.getData().getInt("SUCCESSID");
                    // The member class is kept only for an active member. Otherwise MemberType
                    // stays empty in flightInfo.
                    if(feereturn==0){
                        firstPassengerMemberType = SapereUitility.convertEmptyData(msg.getData().getString("MEMBERCLASS"));
                        if(!firstPassengerMemberType.contentEquals("")){
                            MemberType= firstPassengerMemberType;
                        }
                    }
                    String flightInfo = "";

                    try{
                        String baggage = "";
                        if(((String)passengers.get(0).get("NOKBAGGAGE")).toString()!=null)
                            baggage = ((String)passengers.get(0).get("NOKBAGGAGE")).toString();
                        String nokSure ="";
                        if(((String)passengers.get(0).get("NOKSURE")).toString()!=null)
                            nokSure =((String)passengers.get(0).get("NOKSURE")).toString();

                        // flightInfo joins fields with "_". A one-way trip leaves the return class
                        // empty, giving "A__B_C__D" when the member type is empty.
                        if(roundTripFlag ==1)
                            flightInfo = ticketClassDepart+"_"+ticketClassReturn+"_"+ baggage+"_"+ nokSure+"_"+ MemberType+"_"+ paymentType;
                        else
                            flightInfo = ticketClassDepart+"__"+ baggage+"_"+ nokSure+"_"+ MemberType+"_"+ paymentType;
                    }catch(Exception e){
                        Log.e("error build flightInfo", e.toString());
                    }
                    // flightInfo is saved even when building it failed, and in that case it is an
                    // empty string.
                    AppPreference.setPreviousFlightData(getBaseContext(), flightInfo);
                    AppPreference.setBookViaApp(BookFlightHolderActivity.this,true);

                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
				// SUCCESSID stays -1 for an empty code, a missing result, a non-"00" code or an
				// error. It is 0 for an ACTIVE member and 99 for any other status.
				int feereturn = -1;
               String MemberType = "";
                RestFulConnector rfc = new RestFulConnector();
                JSONObject result = null;
				JSONObject destJson = null;
                try {
                    if(!membercode.trim().contentEquals(""))
                        result = rfc.GetMemberInfo(BookFlightHolderActivity.this, membercode);
                    if (result != null) {
                        if (result.getString("Code").equalsIgnoreCase("00")) {
							destJson  = result.getJSONObject("Member");
							MemberType=destJson.getString("MemberTypeDesc");
							feereturn = (destJson.getString("MemberStatus").equalsIgnoreCase("ACTIVE"))?0:99;
                        }
                    }
                } catch (Exception ex) {
                    Log.e("ErrorGetMemberInfo ", ex.toString());
                }

                Message msg = Handler.obtainMessage(0);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID", feereturn);
                b.putString("MEMBERCLASS", MemberType);
                msg.setData(b);
                msg.sendToTarget();

            }
        }).start();
    }

	public void prepareSeatData(JSONObject response){
		// Both collections are replaced on every call. An exception stops parsing, and only the
		// rows closed before the error remain.
		exitRowList = new HashMap<String, String>();
		seatList = new ArrayList<ArrayList<HashMap<String, String>>>();
		try {
			JSONObject SedMapObj = response.getJSONObject("SeatMapDetail");
			JSONArray compartaryArr = SedMapObj.getJSONArray("Compartments");

			// SeatGroupFee may hold JSON null, which getString returns as the text "null". That
			// case skips the price list.
			if(response.getJSONObject("SeatMapDetail").has("SeatGroupFee") && !response.getJSONObject("SeatMapDetail").getString("SeatGroupFee").equalsIgnoreCase("null")){
				getPriceList(response.getJSONObject("SeatMapDetail").getJSONArray("SeatGroupFee"));
			}

			for (int cIdx = 0; cIdx < compartaryArr.length(); cIdx++) {
				JSONArray seatArray = compartaryArr.getJSONObject(cIdx).getJSONArray("Seats");
				ArrayList<HashMap<String, String>> srow = new ArrayList<HashMap<String, String>>();

				JSONArray sortedJsonArray = sortJsonARRAY(seatArray);
				Boolean frmfirst = true;
				for (int i = 0; i < sortedJsonArray.length(); i++) {
					JSONObject rArr = sortedJsonArray.getJSONObject(i);

					// Only seats of Type "NS" are placed in the map. Other entries are skipped.
					if (rArr.getString("Type").equalsIgnoreCase("NS")) {

						// The last character of Designator is the seat letter and the rest is the
						// row. For example, "12C" gives row "12" and letter "C".
						String seatrow = rArr.getString("Designator").substring(0, rArr.getString("Designator").length() - 1);
						String seatAlp = rArr.getString("Designator").substring(rArr.getString("Designator").length() - 1, rArr.getString("Designator").length());
						Boolean aisle = true;

						// The very first seat always opens a row with a wing or exit marker. Later
						// rows are opened only when their seat letter is A.
						if (frmfirst) {
							srow.add(checkWingandExist(rArr.getJSONArray("Properties"), seatrow));
							// a first row starting at seat C gets placeholders for the missing A and B seats
							if (seatAlp.equalsIgnoreCase("C")) {
								for (int c = 0; c < 2; c++) srow.add(setNoSeat(seatrow));
								srow.add(setAisle(seatrow));
								aisle = false;
							}
						} else {
							if (seatAlp.equalsIgnoreCase("A"))
								srow.add(checkWingandExist(rArr.getJSONArray("Properties"), seatrow));
						}

						String premSeat = "";
						for (int ix = 0; ix < rArr.getJSONArray("Properties").length(); ix++) {
							JSONObject prop = rArr.getJSONArray("Properties").getJSONObject(ix);
							if (prop.getString("Code").equalsIgnoreCase("SEAT_LABEL")) {
								premSeat = prop.getString("Value");
							}
						}
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("No", rArr.getString("Designator"));
							map.put("Status", rArr.getString("Status"));
							map.put("Type", rArr.getString("Type"));
							map.put("SeatZone", rArr.getString("Group"));
							map.put("SeatRow", seatrow);
							map.put("SeatAlphabet", seatAlp);
							map.put("Gender", "");
							map.put("PremiumSeat", premSeat);
							map.put("COLOR", getSeatColor(rArr.getJSONArray("Properties")));
							srow.add(map);

						// An aisle placeholder goes after this seat when checkAisle reports a gap
						// before the next seat. This is skipped when a C-start row already
						// inserted its aisle.
						if (i + 1 < sortedJsonArray.length() && aisle) {
							if(checkAisle(rArr.getJSONArray("Properties"), sortedJsonArray.getJSONObject(i + 1).getJSONArray("Properties"))){
								srow.add(setAisle(seatrow));
							}
						}

						// close the row when the next seat belongs to another row or this is the last seat
						if (i + 1 < sortedJsonArray.length() && !seatrow.equalsIgnoreCase(sortedJsonArray.getJSONObject(i + 1).getString("Designator").substring(0, sortedJsonArray.getJSONObject(i + 1).getString("Designator").length() - 1))) {
							srow.add(checkWingandExist(rArr.getJSONArray("Properties"), seatrow));
							seatList.add(srow);
							srow = new ArrayList<HashMap<String, String>>();
						} else if (i + 1 == sortedJsonArray.length()) {
							srow.add(checkWingandExist(rArr.getJSONArray("Properties"), seatrow));
							seatList.add(srow);
							srow = new ArrayList<HashMap<String, String>>();
						}
						frmfirst = false;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("seaterror", ex.toString());
		}
	}

	@SuppressWarnings("unchecked")
    private JSONArray sortJsonARRAY(JSONArray inputJsonArray)
    {
        JSONArray outputJsonArray = new JSONArray();
        try
        {
            List<JSONObject> jsonList = new ArrayList();
            for (int i = 0; i < inputJsonArray.length(); i++)
            {
                jsonList.add(inputJsonArray.getJSONObject(i));
            }
            Collections.sort(jsonList,
                    new Comparator<JSONObject>() {
                        private static final String KEY_NAME = "Designator";
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            String valA = new String();
                            String valB = new String();
                            try
                            {
                                // If a Designator is missing, its value stays empty and sorts
                                // before every real seat.
                                valA = (String) a.get(KEY_NAME);
                                valB = (String) b.get(KEY_NAME);
                            }
                            catch (JSONException e)
                            {
                            }

                            // pad single-digit rows so that designators sort by row number
                            if(valA.length()==2)valA = "0" + valA;
                            if(valB.length()==2)valB = "0" + valB;

                            // The order is plain string order on the padded designators. For
                            // example, "09A" sorts before "10A".
                            return valA.compareTo(valB);
                        }
                    });
           for (int i = 0; i < inputJsonArray.length(); i++)
            {
                outputJsonArray.put(jsonList.get(i));
            }
        }
        catch (Exception e)
        {
            Log.e("jsonsort", e.toString());
        }
        return outputJsonArray;
    }


	private void getPriceList(JSONArray seatpriceJsonArr){
		int i=0;
		seatGroupPriceList = new HashMap<String, String>();
		try{
			for(i=0;i<seatpriceJsonArr.length();i++) {
				// Each entry maps SeatGroup to "FeeAmount_TaxAmount", for example "150_10.5". A
				// repeated SeatGroup keeps the later value.
				String val = seatpriceJsonArr.getJSONObject(i).getString("FeeAmount")+"_"+seatpriceJsonArr.getJSONObject(i).getString("TaxAmount");
				seatGroupPriceList.put(seatpriceJsonArr.getJSONObject(i).getString("SeatGroup"),val);
			}
		} catch (Exception ex) {}
	}
}
