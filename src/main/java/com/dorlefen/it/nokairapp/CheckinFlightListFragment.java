/*
 * Lists the flights of a check-in booking, one row per flight, and hands the chosen flight to the
 * host's passenger selection step. onCreate builds a SimpleAdapter over the host's flightList maps
 * and logs an analytics screen view. The adapter turns raw codes and dates into display text as
 * each row binds. onCreateView inflates the layout and sets the tag and header. A tap records the
 * row position on the host before anything reads the selection.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.useinsider.insider.Insider;

import java.util.ArrayList;

public class CheckinFlightListFragment extends ListFragment {
	private CheckinHolderActivity activity;
	
	private View v;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		
		activity = (CheckinHolderActivity) getActivity();
		activity.dismissProgress();
		activity.setHeaderTitle(activity.getString(R.string.label_head_checkin));
		
		// Each element is a map keyed by the column names below; a null list leaves the fragment
		// without an adapter.
		ArrayList itemList = activity.flightList;
		Log.e("showlist", itemList != null ? Integer.toString(itemList.size()) : "null");
		if(itemList != null)
		{
			// FlightNo appears twice: once turned into a depart or return label, once shown as the
			// flight number.
			String[] fromCol = new String[]{"FlightNo"
					,"FlightDate"
					,"FlightNo"
					,"DepartFrom"
					,"ArriveTo"
					,"DepartTime"
					,"ArrivalTime"};
			int resNextFlight = R.layout.fragment_checkin_select_flight_row;
		    // items will be assigned
		    int[] listTo = new int[]{R.id.txtFlightDesc
		    		,R.id.txtDisplayDepartDate
		    		,R.id.txtDisplayFlightNumber
		    		,R.id.txtDisplayDepart
		    		,R.id.txtDisplayArrive
		    		,R.id.txtDepartTime
		    		,R.id.txtArriveTime
		    		}; 
	
		    
		    SimpleAdapter sa = new SimpleAdapter(activity, itemList , resNextFlight, fromCol, listTo){
		    	@Override
			    public void setViewText(TextView v, String text) {
		    		switch (v.getId()) {
		    		case R.id.txtDisplayDepart:
		    			text = SapereUitility.getAirPortName(activity, text);
		    			break;
		    		case R.id.txtDisplayDepartDate:
		    			text = SapereUitility.formatDateWithMonthNameyyyyMMdd(activity, text, 1);
		    			break;
		    		case R.id.txtDisplayArrive:
		    			text = SapereUitility.getAirPortName(activity, text);
		    			break;
		    		case R.id.txtFlightDesc:
		    			// The icon is found through the label's parent, so the row layout must
		    			// keep txtFlightDesc directly inside the LinearLayout holding
		    			// imgPlaneLogo.
		    			LinearLayout mainLayout = (LinearLayout)v.getParent();
		    			// The flight number keys tripSectionData; only a value of "0" marks a
		    			// departing flight, while any other value or a missing entry shows the
		    			// return label and icon.
		    			String checkDataRow = activity.tripSectionData.get(text);
		    			Log.e("checkDataRow",text + " " + checkDataRow);
		    			if(checkDataRow != null && checkDataRow.equals("0")){
		    				text = getString(R.string.label_passenger_depart);
		    				((ImageView)mainLayout.findViewById(R.id.imgPlaneLogo)).setImageDrawable(activity.getResources().getDrawable(R.drawable.plane_icon_depart));
		    			}else{
		    				text = getString(R.string.label_passenger_return);
		    				((ImageView)mainLayout.findViewById(R.id.imgPlaneLogo)).setImageDrawable(activity.getResources().getDrawable(R.drawable.plane_icon_return));
		    			}
		    			break;
		    		}
			        super.setViewText(v, text);
			    }
		    };
		    
		    this.setListAdapter(sa);
		}
		
		Tracker t = ((DorlefenAnalytic)getActivity().getApplication())
				.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
		t.setScreenName("Checkin FlightSelection");
		t.send(new HitBuilders.AppViewBuilder().build());
    }
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.i("FragmentList", "Item clicked: " + position);
		// Must come first, because getFlightSelected below reads this position.
		activity.setFlightSelected(position);
		try {
			// When check-in is already finished, the passenger list for the flight is not set
			// before the passenger screen opens.
			if (activity.checkingFinish) {
				// Call tag event
				final String customTag = "check_in_completed";
				Insider.Instance.tagEvent(customTag).addParameterWithBoolean(customTag, true).build();
				
				activity.showCheckinPassengerSelect();
			} else {
				activity.setPassengerListSelectedFlight(activity.passengerListByFlight
						.get(activity.getFlightSelected()));
				activity.showCheckinPassengerSelect();
			}
		} catch (Exception e) {
			// Failures are logged and the screen stays on this list.
			Log.e("FragmentList", "Failed to open passenger selection for position " + position, e);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_checkin_select_flight, container,
				false);
		
		activity.setFMTag("CHECKINSELECTFLIGHT");
		// Replaces the check-in header set in onCreate, which runs earlier.
		activity.setHeaderTitle(getString(R.string.label_head_checkin_flight_selection));
		return v;
	}
}
