/*
 * Shows the flight schedule search form: departure airport, destination airport and date, each set
 * by tapping a button that opens a picker screen. A picked value comes back either through
 * onActivityResult or through a broadcast with action "FLIGHTSCHEDULE"; both paths dispatch on the
 * same request codes and write every change to the host MoreHolderActivity with
 * setScheduleParameter. Those saved values are what setDefault reads back when the view is
 * rebuilt, and what the date picker opens on. The receiver is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired. getSearchCriteria hands the
 * current codes and date to the caller.
 */
package com.dorlefen.it.nokairapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class FlightScheduleFragment extends Fragment{
	
	//** Local variable **//
	private View rootView;//Main Root view
	private MoreHolderActivity activity;//Main activity
	/**
	 * Request codes shared by the click handlers, the receiver and onActivityResult; the handlers
	 * pass the literals 1, 2 and 3, which must keep matching these constants.
	 */
	private static final int DEPARTDIALOG = 1;
	private static final int ARRIVALDIALOG = 2;
	private static final int CALENDARDIALOG = 3;
	private HashMap<String,String> dataMap;
	/**
	 * True only until the first setDefault call; when the same instance rebuilds its view,
	 * setDefault takes the revisit branch and restores the values from the activity.
	 */
	private boolean isFirstTime = true;
	private String departAirport;
	private String destinationAirport;
	/**
	 * Held as day/month/year text: d/M/yyyy without zero padding on the default path, dd/MM/yyyy
	 * on the deep-link path, and as returned by the calendar picker after a pick.
	 */
	private String dateFlight;
	//** Setup UI value **//
	private Button btnDepart;
	private Button btnDestination;
	private Button btnDate;
	
	//** Broadcast value **//
	private BroadcastReceiver brResult = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Request and result codes travel as extras because a broadcast has no result-code
        	// channel of its own.
        	int iResultCode = intent.getExtras().getInt("RESULTCODE");
        	int iRequestCode = intent.getExtras().getInt("REQUESTCODE");

    		// Only result code 0 counts as a pick; any other code leaves the form unchanged.
    		if ((intent != null) && (iResultCode==0) ){
    			switch (iRequestCode){
			    	// A departure pick is saved once, then the database's default arrival for that
			    	// departure replaces the destination, and the pair is saved again so the
			    	// activity never keeps the old destination with the new origin.
			    	case DEPARTDIALOG :{
	            		departAirport = intent.getExtras().getString("AIRPORTCODE");
	            		btnDepart.setText(intent.getExtras().getString("AIRPORTNAME"));
	            		//Save Value to global variable
	            		activity.setScheduleParameter(departAirport
	            									, btnDepart.getText().toString()
	            									, destinationAirport
	            									, btnDestination.getText().toString()
	            									, dateFlight);
	            		//Query default arrival for the selected departure
	        			DatabaseAdapter dbHelper = new DatabaseAdapter(activity);
	        			// The adapter is opened just for this single lookup and closed before its
	        			// result is used.
	        			dbHelper.open();
	        			
	        			HashMap<String,String> queryHash = new HashMap<String,String>();
	        			queryHash = dbHelper.getDefaultArival(departAirport);
	        			
	        			dbHelper.close();
	        			
	        			destinationAirport = queryHash.get("AIRPORTCODE");
	            		btnDestination.setText(queryHash.get("AIRPORTNAME"));
	            		//Save Value to global variable
	            		activity.setScheduleParameter(departAirport
	            									, btnDepart.getText().toString()
	            									, destinationAirport
	            									, btnDestination.getText().toString()
	            									, dateFlight);
	            		break;
					}
			    	case ARRIVALDIALOG :{
			    		destinationAirport = intent.getExtras().getString("AIRPORTCODE");
	            		btnDestination.setText(intent.getExtras().getString("AIRPORTNAME"));	            		
	            		//Save Value to global variable
	            		activity.setScheduleParameter(departAirport
	            									, btnDepart.getText().toString()
	            									, destinationAirport
	            									, btnDestination.getText().toString()
	            									, dateFlight);
	            		break;
					}
			    	case CALENDARDIALOG :{	            		
	            		// The button shows a formatted date, while dateFlight keeps the raw
	            		// RETURNDATE string that is saved and later searched on.
	            		btnDate.setText(SapereUitility.formatDate(activity, intent.getExtras().getString("RETURNDATE"), 10));
	            		dateFlight = intent.getExtras().getString("RETURNDATE");
	            		Log.e("Date ",dateFlight);
	            		activity.setScheduleParameter(departAirport
	            									, btnDepart.getText().toString()
	            									, destinationAirport
	            									, btnDestination.getText().toString()
	            									, dateFlight);
	            		break;
					}
    			}
    		}
        }
    };
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MoreHolderActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (MoreHolderActivity) getActivity();
        activity.setHeaderTitle(getString(R.string.label_head_schedule));
        //Setup broadcast
        ContextCompat.registerReceiver(activity, brResult, new IntentFilter("FLIGHTSCHEDULE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        //Analytics
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
         // Set screen name.
		t.setScreenName("FlightSchedule SearchForm");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
    }
    
    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate on the same activity context.
        activity.unregisterReceiver(brResult);
        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_flight_schedule, container, false);
    	
    	// Binding has to come first, because setDefault and setOnEven both use the button fields
    	// it fills.
    	setBinding();
    	    	
    	setDefault();
		setOnEven();
		
		// The tag tells the host activity which screen is showing.
		activity.setFMTag("FLIGHTSCHEDULE");
		activity.setContinueToShow();
		return rootView;
    }
    
	//** Binding value **//
	private void setBinding(){	
		btnDepart = (Button) rootView.findViewById(R.id.btnScheduleSearchDepart);
		btnDestination = (Button) rootView.findViewById(R.id.btnScheduleSearchArrive);
		btnDate = (Button) rootView.findViewById(R.id.btnScheduleSearchDate);
	}

	//** Set default value **//
	private void setDefault(){

		if (isFirstTime){
			Calendar today = Calendar.getInstance();
			isFirstTime = false;//Validate refresh fragment
			
			// On first creation the form is filled only while the activity holds no saved origin;
			// if it already holds one, the buttons keep their layout text and the fields stay
			// null.
			if (activity.getScheduleOriginParameter()==null){ // At first visit
				dataMap = activity.getDataDefault();
				if (dataMap!=null){
					// Deep-link values override the stored defaults field by field, and an empty
					// string means no override for that field.
					if (activity.DeepLink_Depart.equalsIgnoreCase("")){
						departAirport = dataMap.get("DEPCODE");
						btnDepart.setText(dataMap.get("DEPNAME"));	
					}
					else{
						departAirport = activity.DeepLink_Depart;
						btnDepart.setText(SapereUitility.getAirPortName(activity, activity.DeepLink_Depart));
					}						
					if (activity.DeepLink_Arrival.equalsIgnoreCase("")){
						destinationAirport = dataMap.get("ARRCODE");
						btnDestination.setText(dataMap.get("ARRNAME"));	
					}
					else{
						destinationAirport = activity.DeepLink_Arrival;
						btnDestination.setText(SapereUitility.getAirPortName(activity, activity.DeepLink_Arrival));
					}
					if (activity.DeepLink_Date.equalsIgnoreCase("")){
						btnDate.setText(SapereUitility.formatDate(activity.getBaseContext(), today, 10));
						// Calendar.MONTH is zero-based, hence the +1: day 5 of the third month
						// gives "5/3/" followed by the year.
						dateFlight = Integer.toString(today.get(Calendar.DAY_OF_MONTH)) + "/" + 
						Integer.toString(today.get(Calendar.MONTH) + 1) + "/" + 
						Integer.toString(today.get(Calendar.YEAR));
						activity.setScheduleParameter(departAirport
														, btnDepart.getText().toString()
														, destinationAirport
														, btnDestination.getText().toString()
														, dateFlight);
					}
					else{
						//Month/Day/Year
						String formatDttm = activity.DeepLink_Date.substring(0, Math.min(10, activity.DeepLink_Date.length()));
						btnDate.setText(SapereUitility.formatDateMMddyyyy(activity,formatDttm));
						//Convert to Day/Month/Year
						SimpleDateFormat fmtForm = new SimpleDateFormat("MM/dd/yyyy");
						Date splitDate = null;
						String shortDate = "";
						// Re-parses the MM/dd/yyyy text and writes it as dd/MM/yyyy; if parsing
						// fails, shortDate stays as initialised and that becomes dateFlight.
						try{
							splitDate = fmtForm.parse(formatDttm);
							fmtForm.applyPattern("dd/MM/yyyy");
							shortDate = fmtForm.format(splitDate);
						}catch(Exception e){
						}
						dateFlight =shortDate;
						activity.setScheduleParameter(departAirport
													, btnDepart.getText().toString()
													, destinationAirport
													, btnDestination.getText().toString()
													, dateFlight);
						Log.e("Show data ", departAirport + "--" + destinationAirport + "--" + dateFlight);
						// When the deep link asks for results, the form submits itself through the
						// host's continue button; this runs after setScheduleParameter, so the
						// search sees the deep-link values.
						if (activity.DeepLink_ShowResult.toUpperCase().equalsIgnoreCase("TRUE")){
							activity.btnContinue.performClick();
							
						}
					}
				}
			}
		}
		else{ // Revisit
			// Revisit: restores codes, names and date from the activity, where every change was
			// saved.
			departAirport = activity.getScheduleOriginParameter();
			btnDepart.setText(activity.getScheduleOriginNameParameter());
			destinationAirport = activity.getScheduleDestinationParameter();
			btnDestination.setText(activity.getScheduleDestinationNameParameter());
			dateFlight = activity.getScheduleDateParameter();
			btnDate.setText(SapereUitility.formatDate(activity.getBaseContext(), dateFlight, 10));
		}
	}
	
	//** Event listener handler **//
	private void setOnEven(){
		btnDepart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.app.setRefreshMRQ(false);
				Intent dialogIntent = new Intent(getActivity(), DialogAirportGroup.class);
				dialogIntent.putExtra("TYPE", "DEP");
				// The departure picker gets an empty DEPARTFROM, while the destination picker
				// below gets the current departure code; ACTION matches the filter the receiver
				// listens on.
				dialogIntent.putExtra("DEPARTFROM", "");
				dialogIntent.putExtra("REQUESTCODE", 1);
				dialogIntent.putExtra("ACTION", "FLIGHTSCHEDULE");
				startActivityForResult(dialogIntent, 1);
			}
		});
		
		btnDestination.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.app.setRefreshMRQ(false);
				Intent dialogIntent = new Intent(getActivity(), DialogAirportGroup.class);
				dialogIntent.putExtra("TYPE", "DES");
				dialogIntent.putExtra("DEPARTFROM", departAirport);
				dialogIntent.putExtra("REQUESTCODE", 2);
				dialogIntent.putExtra("ACTION", "FLIGHTSCHEDULE");
				startActivityForResult(dialogIntent, 2);
			}
		});
		
		btnDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.app.setRefreshMRQ(false);
				Intent dialogIntent = new Intent(getActivity(), DialogCalendar.class);
				// The calendar opens on the date saved in the activity, not on this fragment's
				// field.
				dialogIntent.putExtra("DATE", activity.getScheduleDateParameter());
				dialogIntent.putExtra("COMPAREDDATE", "NO");
				dialogIntent.putExtra("STARTDATE", "NO");
				dialogIntent.putExtra("ENDDATE", "NO");
				dialogIntent.putExtra("REQUESTCODE", 3);
				dialogIntent.putExtra("ACTION", "FLIGHTSCHEDULE");
				startActivityForResult(dialogIntent, 3);
			}
		});
	}
	/**
	 * Builds a new map on each call from the current fields; a value is null if the form was never
	 * filled.
	 */
	public HashMap<String,String> getSearchCriteria(){
		HashMap<String,String> returnCriteria = new HashMap<String,String>();
		returnCriteria.put("DEPART", departAirport);
		returnCriteria.put("DEST", destinationAirport);
		returnCriteria.put("DATE", dateFlight);
		return returnCriteria;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.e("return", Integer.toString(requestCode)+ "--" + Integer.toString(resultCode));
		if (resultCode == 0 && data != null) {
			switch (requestCode){
		    	// Unlike the broadcast path, a departure pick here does not look up a default
		    	// arrival and leaves the destination as it was.
		    	case DEPARTDIALOG :{
	        		departAirport = data.getExtras().getString("AIRPORTCODE");
	        		btnDepart.setText(data.getExtras().getString("AIRPORTNAME"));
	        		//Save Value to global variable
	        		activity.setScheduleParameter(departAirport
	        									, btnDepart.getText().toString()
	        									, destinationAirport
	        									, btnDestination.getText().toString()
	        									, dateFlight);
	        		break;
				}
		    	case ARRIVALDIALOG :{
		    		destinationAirport = data.getExtras().getString("AIRPORTCODE");
            		btnDestination.setText(data.getExtras().getString("AIRPORTNAME"));	            		
            		//Save Value to global variable
            		activity.setScheduleParameter(departAirport
            									, btnDepart.getText().toString()
            									, destinationAirport
            									, btnDestination.getText().toString()
            									, dateFlight);
            		break;
				}
		    	case CALENDARDIALOG :{ 
		    		btnDate.setText(SapereUitility.formatDate(activity, data.getExtras().getString("RETURNDATE"), 10));
		    		dateFlight = data.getExtras().getString("RETURNDATE");
		    		Log.e("Date ",dateFlight);
		    		activity.setScheduleParameter(departAirport
		    									, btnDepart.getText().toString()
		    									, destinationAirport
		    									, btnDestination.getText().toString()
		    									, dateFlight);
            		break;
				}
			}
		}
	}
}
