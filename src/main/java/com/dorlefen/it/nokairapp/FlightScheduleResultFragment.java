/*
 * Renders the schedule search results that the host MoreHolderActivity holds: a list of days, each
 * a list of flight maps. Every day with flights becomes a panel with a date header taken from its
 * first flight, followed by one row per flight showing the flight number, departure time and
 * arrival time. The panel whose date equals the searched date saved in the activity gets a grey
 * background and white rows. The list is read once in onCreate, so the activity must store it
 * before this fragment is created.
 */
package com.dorlefen.it.nokairapp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorlefen.it.nokairapp.commonutility.SapereUitility;

import java.util.ArrayList;
import java.util.HashMap;

public class FlightScheduleResultFragment extends Fragment{
	//** Local variable **//
	private View rootView;//Main Root view
	private MoreHolderActivity activity;//Main activity
	private ArrayList<ArrayList<HashMap<String, String>>> scheduleList;
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MoreHolderActivity) getActivity();
        // Takes the list reference once; rows are built from it in onCreateView.
        scheduleList = activity.getScheduleList();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_flight_schedule_result, container, false);
    	LinearLayout masterColumn = (LinearLayout) rootView.findViewById(R.id.llShowScheduleResult);
    	
    	activity.setFMTag("FLIGHTSCHEDULERESULT");
    	
    	for (int i=0;i<scheduleList.size();i++){
    		//Panel for plot data in group by day
    		View dayPanelLayout = inflater.inflate(R.layout.fragment_flight_schedule_result_panel, null);
    		ViewGroup dayInsideRowLayout = (ViewGroup) dayPanelLayout;
    		
    		//True when this day matches the searched date
    		Boolean found = false;

    		for (int j=0;j<scheduleList.get(i).size();j++){
    			

    			if (j == 0){    	    		
    				View dayHeadLayout = inflater.inflate(R.layout.fragment_flight_schedule_result_head, null);
    				Button btnShow = (Button) dayHeadLayout.findViewById(R.id.btnDisplayDepartureHead);
    				btnShow.setText(SapereUitility.formatDateMMddyyyy(activity, scheduleList.get(i).get(j).get("departureDate")));
    				
    				// Both sides go through the formatting helper, so the header date and the
    				// searched date are compared as display strings.
    				if (SapereUitility.formatDateMMddyyyy(activity, scheduleList.get(i).get(j).get("departureDate")).equals(SapereUitility.formatDate(activity, activity.getScheduleDateParameter()))){
     					dayPanelLayout.findViewById(R.id.llADayList).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.grey_panel_bg));
    					found = true;
    				}
    				//Add panel
    				dayInsideRowLayout.addView(dayHeadLayout);
    			}
    			
    			//Panel for plot data in each day
    			View dayRowLayout = inflater.inflate(R.layout.fragment_flight_schedule_result_row, null);
    			
     			if (found){
    				dayRowLayout.findViewById(R.id.llFlightList).setBackgroundColor(Color.parseColor("#FFFFFF"));
    			}
    			//Flight Number
    			TextView flightNo = (TextView) dayRowLayout.findViewById(R.id.txtDisplayFlightNo);
    			flightNo.setText(scheduleList.get(i).get(j).get("FlightNumber"));
    			
    			//Departure Time
    			String departTime = scheduleList.get(i).get(j).get("DepartureTime").trim();
    			// Keeps the last four characters of the trimmed value, e.g. "T0745" gives "0745";
    			// a value shorter than four characters makes substring throw.
    			departTime = departTime.substring(departTime.length()-4, departTime.length());
    			
    			TextView departureTime = (TextView) dayRowLayout.findViewById(R.id.txtDisplayDepartTime);
    			departureTime.setText(departTime);
    			
    			//Arrival Time
    			String arrivalTime = scheduleList.get(i).get(j).get("ArrivalTime").trim();
    			arrivalTime = arrivalTime.substring(arrivalTime.length()-4, arrivalTime.length());
    			
    			TextView arrTime = (TextView) dayRowLayout.findViewById(R.id.txtDisplayArrivalTime);
    			arrTime.setText(arrivalTime);
    			

    			//Finish plot then add
    			dayInsideRowLayout.addView(dayRowLayout);
    		}
    		
    		//Add panel
        	if (scheduleList.get(i).size() > 0){
        		masterColumn.addView(dayPanelLayout);
        	}
    	}
		return rootView;
    }

}
