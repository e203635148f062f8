package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookFlightHolderActivity extends CustomFragmentActivity 
{
	private boolean inProcess=false;
	  public String selectedDepartureDate = "";
	  public String selectedReturnDate = "";
	  public ArrayList<HashMap<String,String>> DepartFaresArray;
	  public Calendar depart_c;
	  /****************************PASSENGER DETAILS*******************************/
	  public int numberOfAdultSeats;
	  public int numberOfChildSeats;
	  public int numberOFInfantSeat;
	  public String departAiport;
	  public String arrivalAirport;
	  public ArrayList<HashMap<String,String>> ReturnFaresArray;
	  public Calendar return_c;
	  public int roundTripFlag;
	  public String departTag;
	  public String returnTag;

	/*
	 * Low fare search: loads outbound and return fares on a background
	 * thread and then opens the fare selection screen.
	 */
	public void getLowFareAvailability()
	{
		// Created without a Looper argument, so it binds to the calling thread's Looper; call this
		// method from the UI thread so handleMessage can dismiss the progress dialog and open the
		// fragment there.
		final Handler mHandler = new Handler() 
		{
			
			public void handleMessage(Message message) 
			{
		       	// Runs for every outcome, including exceptions in the worker, so the progress
		       	// dialog and the inProcess flag are always cleared. The fare screen opens whatever
		       	// SUCCESSID holds.
		       	dismissProgress();
		       	inProcess=false;
		        switch(message.what)
		        {
		            case 1:
		            {
			            	sendEventToInsider("low_fare_search_flight");
		            	if(message.getData().getInt("SUCCESSID")==0)
		            	{
		            	
		            		departTag="NO";
		            			
		            		returnTag="NO";
		            		createNewFragment(new LowFareSelectTicketFragment(),"LOWFARESELECTTICKET",false);
		            	
		            	}	
		            	else
		            	{
		            		
		            		departTag="NO";
	            			
		            		returnTag="NO";
		            		createNewFragment(new LowFareSelectTicketFragment(),"LOWFARESELECTTICKET",false);
		            		
		            	}
		           		
		           } break;
		        }
		    }
		};
		
		showProgress();
		inProcess=true;
		
  		new Thread(new Runnable() 
		{
		    public void run()
		    {
		    	 RestFulConnector webcall = new RestFulConnector();
				    JSONObject jsonObject;
				    JSONObject jsonObject1;
		            String Code;
		            int SuccessId=-1;
		            
		            HashMap<String, String> temp_map = null;
					 /*****************************DEPARTURE FLIGHT ***************************/
					 try 
					 {
						  
						  // Locale.US keeps the digits and separators fixed, whatever the device
						  // locale. The selected dates must be dd/MM/yyyy; any other text,
						  // including the empty default, throws and ends the search with SuccessId
						  // -1.
						  SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
						  Date Date=dateFormat.parse(selectedDepartureDate);
						  depart_c=Calendar.getInstance();
						  depart_c.setTime(Date);
						  // The service takes MM/dd/yyyy, the reverse of the stored day/month
						  // order.
						  String Start_Date = String.format("%02d",depart_c.get(Calendar.MONTH)+1)+"/"+String.format("%02d", depart_c.get(Calendar.DAY_OF_MONTH))+"/"+Integer.toString(depart_c.get(Calendar.YEAR));
						  // Adding 13 days gives a 14-day window that includes the start day: day
						  // 1 gives day 14. Calendar rolls over month and year ends. After this,
						  // depart_c holds the window end, not the selected date.
						  depart_c.add(Calendar.DATE, 13);
						  String End_Date= String.format("%02d",depart_c.get(Calendar.MONTH)+1)+"/"+String.format("%02d", depart_c.get(Calendar.DAY_OF_MONTH))+"/"+Integer.toString(depart_c.get(Calendar.YEAR));

					        // The arrival airport is passed before the dates and the departure
					        // airport near the end. The return call swaps these two.
					        jsonObject=webcall.GetLowfareAvailability(BookFlightHolderActivity.this, numberOfAdultSeats, numberOfChildSeats, AppPreference.getCurrency(BookFlightHolderActivity.this),arrivalAirport, End_Date , numberOFInfantSeat,departAiport,Start_Date);
					        if(jsonObject!=null)
					        {
					        	Code=jsonObject.getString("Code");
					        	if(Code.equalsIgnoreCase("00"))
					        	{
						            // Replaced only when Code is "00"; otherwise the list from an
						            // earlier search stays in place.
						            DepartFaresArray=new ArrayList<HashMap<String,String>>(); 
						            JSONArray FaresArray = jsonObject.getJSONArray("Fares");
						            float sum_of_figures=0.0f;
						            for (int i = 0; i < FaresArray.length(); i++)
						            {
						                jsonObject1 = FaresArray.getJSONObject(i);
						                // Reset for each fare so taxes from one fare are not added
						                // to the next.
						                sum_of_figures=0.0f;
						                temp_map=new HashMap<String, String>();
						                // A null or missing TaxesAndFees leaves the total equal to
						                // FareAmount.
						                if(!FaresArray.getJSONObject(i).isNull("TaxesAndFees"))
						                {
						                  JSONArray TaxesAndFeesArray = FaresArray.getJSONObject(i).getJSONArray("TaxesAndFees");
						              
						                  for(int j=0;j<TaxesAndFeesArray.length();j++)
						                  {
						                      JSONObject  TaxesAndFeesObject = TaxesAndFeesArray.getJSONObject(j);
						                      // An Amount that is not numeric throws and aborts
						                      // both legs. For example, FareAmount 1000 with taxes
						                      // 50 and 25 is stored as "1075.0".
						                      sum_of_figures=sum_of_figures+Float.parseFloat(TaxesAndFeesObject.getString("Amount"));
						                  }
						                }
						                
						
						                 /* FareAmount plus taxes and fees****/  
						                temp_map.put("FareAmount", Float.toString(Float.parseFloat(jsonObject1.getString("FareAmount"))+sum_of_figures));
						                temp_map.put("FareKey", jsonObject1.getString("FareKey"));
						                temp_map.put("Promotion",jsonObject1.getString("Promotion"));
						                temp_map.put("ArrivalStation", jsonObject1.getString("ArrivalStation"));
						                temp_map.put("CarrierCode", jsonObject1.getString("CarrierCode"));
						                temp_map.put("DepartureStation", jsonObject1.getString("DepartureStation"));
						                temp_map.put("FlightNumber", jsonObject1.getString("FlightNumber"));
						                temp_map.put("PaxType", jsonObject1.getString("PaxType"));
						                temp_map.put("ProductClass", jsonObject1.getString("ProductClass"));
						                temp_map.put("STA", jsonObject1.getString("STA"));
						                temp_map.put("STD", jsonObject1.getString("STD"));
						
						                DepartFaresArray.add(temp_map);
						            }
						            
						            // An empty fare list counts as failure, the same as a non-"00"
						            // Code or a null response.
						            if(DepartFaresArray.size()==0)
						            SuccessId=-1;
						            else
						            SuccessId=0;
					        	}
					        	else
					            SuccessId=-1;
					        }
					        else
					        	SuccessId=-1;
					 
					 
					 /*****************************RETURN FLIGHT ***************************/  
					 
					 if(roundTripFlag==1)
					 {
						 Date=dateFormat.parse(selectedReturnDate);
						 return_c=Calendar.getInstance();
						 return_c.setTime(Date);
						 Start_Date = String.format("%02d",return_c.get(Calendar.MONTH)+1)+"/"+String.format("%02d", return_c.get(Calendar.DAY_OF_MONTH))+"/"+Integer.toString(return_c.get(Calendar.YEAR));
						 return_c.add(Calendar.DATE, 13);
						 End_Date= String.format("%02d",return_c.get(Calendar.MONTH)+1)+"/"+String.format("%02d", return_c.get(Calendar.DAY_OF_MONTH))+"/"+Integer.toString(return_c.get(Calendar.YEAR));
						 // The return leg searches from the arrival airport back to the departure
						 // airport over its own 14-day window.
						 jsonObject=webcall.GetLowfareAvailability(BookFlightHolderActivity.this, numberOfAdultSeats, numberOfChildSeats, AppPreference.getCurrency(BookFlightHolderActivity.this), departAiport, End_Date , numberOFInfantSeat,arrivalAirport,Start_Date);
						 if(jsonObject!=null)
						 {
							 Code=jsonObject.getString("Code");
					        	if(Code.equalsIgnoreCase("00"))
					        	{
						            ReturnFaresArray=new ArrayList<HashMap<String,String>>(); 
						            JSONArray FaresArray = jsonObject.getJSONArray("Fares");
						            float sum_of_figures=0.0f;
						            for (int i = 0; i < FaresArray.length(); i++)
						            {
						                jsonObject1 = FaresArray.getJSONObject(i);
						                temp_map=new HashMap<String, String>();
						                sum_of_figures=0.0f;
						                if(!FaresArray.getJSONObject(i).isNull("TaxesAndFees"))
						                {
						                  JSONArray TaxesAndFeesArray = FaresArray.getJSONObject(i).getJSONArray("TaxesAndFees");
						              
						                  for(int j=0;j<TaxesAndFeesArray.length();j++)
						                  {
						                      JSONObject  TaxesAndFeesObject = TaxesAndFeesArray.getJSONObject(j);
						                      sum_of_figures=sum_of_figures+Float.parseFloat(TaxesAndFeesObject.getString("Amount"));
						                  }
						                }
						
						
						                 /* FareAmount plus taxes and fees****/  
						                temp_map.put("FareAmount", Float.toString(Float.parseFloat(jsonObject1.getString("FareAmount"))+sum_of_figures));
						                temp_map.put("FareKey", jsonObject1.getString("FareKey"));
						                temp_map.put("Promotion",jsonObject1.getString("Promotion"));
						                temp_map.put("ArrivalStation", jsonObject1.getString("ArrivalStation"));
						                temp_map.put("CarrierCode", jsonObject1.getString("CarrierCode"));
						                temp_map.put("DepartureStation", jsonObject1.getString("DepartureStation"));
						                temp_map.put("FlightNumber", jsonObject1.getString("FlightNumber"));
						                temp_map.put("PaxType", jsonObject1.getString("PaxType"));
						                temp_map.put("ProductClass", jsonObject1.getString("ProductClass"));
						                temp_map.put("STA", jsonObject1.getString("STA"));
						                temp_map.put("STD", jsonObject1.getString("STD"));
						
						                ReturnFaresArray.add(temp_map);
						            }
						            
						            // This only ever sets success and never clears it. A round
						            // trip therefore reports 0 if either leg found fares, and an
						            // empty return keeps the departure result.
						            if(ReturnFaresArray.size()!=0)
						             SuccessId=0;
					        	}
						 
						 }
						 
					   }
					 }
					 
					 catch(Exception e)
					 {
						 // Any parse, JSON or network error lands here. SuccessId keeps whatever
						 // the departure leg had set before the failure.
						 Log.e("Errorlowfare", e.toString());
					 }
					 // This is sent after both success and failure so the UI thread always hears
					 // back.
					 Message message = mHandler.obtainMessage(1);
		             Bundle bundle = new Bundle();
		             bundle.putString("DATA", "Finish");
		             bundle.putInt("SUCCESSID", SuccessId);
		             message.setData(bundle);
		             message.sendToTarget();     
		       } 
		    }).start();
	}
}
