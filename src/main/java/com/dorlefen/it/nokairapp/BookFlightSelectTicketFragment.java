/*
 * Shows the departure-flight choices of the booking flow hosted by BookFlightHolderActivity. For
 * each flight it builds a header row with times, day offsets, flight number, connecting-service
 * icons and up to three fare toggles (eco, flex, plus). It reads three lists from the activity
 * that are indexed in parallel by flight: flightDepartList, ticketDepartListByFlight and
 * travelInfoDepartListByFlight. Picking a fare stores an underscore-joined tag in
 * activity.departTag, clears the previous choice and shows the continue button. When the user
 * comes back to this screen, onViewStateRestored re-selects that tag.
 */
package com.dorlefen.it.nokairapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The host must be BookFlightHolderActivity. Every row and every listener reads and writes the
 * selection state held in fields of that activity.
 */
public class BookFlightSelectTicketFragment extends Fragment {

	/**
	 * Set in onCreate, which runs before onCreateView, so every later method can use it without a
	 * null check.
	 */
	private BookFlightHolderActivity activity;
	private View v;
	private Button btnCurrency;
	private LinearLayout   llTicketPanal;
	private TextView txtDisplayDate;
	private TextView txtDisplayDepart;
	private TextView txtDisplayArrive;
	private TextView txtNoFlight;
	/**
	 * Minutes-or-other limit loaded from the database on each fare click and passed on to
	 * activity.checkIfDepartTimeToClose; its unit is defined there.
	 */
	private int  limitTime=0;
	/**
	 * Written by buidSeat for the flight being built, and read by setTicketClass into the toggle
	 * tag. It must therefore be set before the ticket loop of the same flight. If no segment
	 * qualifies, it keeps the value from the previous flight, or "" for the first.
	 */
	private String  FlightNumber="";
	/**
	 * Captured into a final local on each setTicketClass call, so later changes do not reach
	 * listeners that were already created.
	 */
	private boolean ecoPromo=false;
	/**
	 * The cast throws ClassCastException if this fragment is attached to any other activity. After
	 * it, the screen-view hit is sent once per fragment creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (BookFlightHolderActivity) getActivity();
		activity.dismissProgress();
		Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
		t.setScreenName("BookFlight FlightSelection Departure");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_book_flight_ticket_select,
				container, false);

		// setBinding must run before any of the text views below are used; until then those fields
		// are still null.
		activity.setFMTag("BOOKFLIGHTSELECTTICKET");

		setBinding();

		txtDisplayDate.setText(SapereUitility.formatDate(activity,activity.selectedDepartureDate,3));

		txtDisplayDepart.setText(activity.departAiportName);
		txtDisplayArrive.setText(activity.arrivalAirportName);


		activity.setHeaderTitle(activity.getResources().getString(R.string.label_flight_select_depart_header));

		// Any runtime failure while building rows is swallowed here. The view is still returned,
		// with the rows added up to the failure, and the currency button still gets wired.
		try {
			buidSeat(inflater);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("This Currency", AppPreference.getCurrency(activity));
		btnCurrency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value 6 is sent both as the REQUESTCODE extra and as the request code, so
				// the dialog and the result carry the same number.
				activity.app.setRefreshMRQ(false);
				Intent intent = new Intent(getActivity(),
						DialogCurrencyList.class);
				intent.putExtra("REQUESTCODE", 6);
				intent.putExtra("ACTION", "BOOKFLIGHT");
				startActivityForResult(intent,
						6);
			}
		});


		return v;
	}

	/**
	 * Looks up views in the inflated root v, so it only works after inflate has run in
	 * onCreateView.
	 */
	private void setBinding() {
		btnCurrency = (Button) v.findViewById(R.id.btnCurrency);
		llTicketPanal = (LinearLayout) v.findViewById(R.id.llTicketPanal);
		txtDisplayDate = (TextView) v.findViewById(R.id.txtDisplayDate);
		txtDisplayDepart = (TextView) v.findViewById(R.id.txtDisplayDepart);
		txtDisplayArrive = (TextView) v.findViewById(R.id.txtDisplayArrive);
		txtNoFlight = (TextView) v.findViewById(R.id.txtNoFlight);

	}

	/**
	 * Fills the connecting-service strip for the flight at index, but only when that flight has
	 * more than one travel segment. The first segment gets a plane icon and the last one gets an
	 * icon chosen by TripType. Segments in between get no icon, because their ImageView is never
	 * added.
	 */
	private void FlynRideService(View flightheader,int index) {
		// Guards the empty case only; a non-empty list must still have an entry at index.
		if(activity.travelInfoDepartListByFlight.size()==0)  return;
		if (activity.travelInfoDepartListByFlight.get(index).size() > 1) {
			LinearLayout llFlyndRide = (LinearLayout) flightheader.findViewById(R.id.FlynRideService);
			LinearLayout llFlyndRideInfo = (LinearLayout) flightheader.findViewById(R.id.FlynRideServiceInfo);
			TextView txtFlyndRide = (TextView) flightheader.findViewById(R.id.txtFlyAndMoreService);

			llFlyndRide.setVisibility(View.VISIBLE);
            String tripType="";
			boolean isPlain = true;
			Log.v("travelInfoDepartListByFlight", ""+activity.travelInfoDepartListByFlight.get(index).size());
			Log.v("flightDepartList", ""+activity.flightDepartList);
			for (int i = 0; i < activity.travelInfoDepartListByFlight.get(index).size(); i++) {
				HashMap<String,String> travelInfo =   activity.travelInfoDepartListByFlight.get(index).get(i);
				HashMap<String,String> flightInfo = new HashMap<String,String>();
				// Each pass assigns the same entry, so flightInfo ends up as
				// flightDepartList.get(index) and TripType is the flight's own value for every
				// segment. If flightDepartList is empty, it stays an empty map.
				for (int c = 0; c < activity.flightDepartList.size(); c++) {
					flightInfo = activity.flightDepartList.get(index);
				}

				ImageView imgView = new ImageView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(3, 0, 3, 0);
					imgView.setLayoutParams(params);

				// For TripType "3" or "2", the label is set here and isPlain becomes false, so the
				// last segment takes the tripType branch instead. Example: two segments with
				// TripType "3" give a plane icon, then a bus icon, with the fly-and-ride text.
				if (i == 0) {

					imgView.setImageResource(R.drawable.plane_icon_depart_gray);
					if(flightInfo.get("TripType").equalsIgnoreCase("3")){
						tripType = flightInfo.get("TripType");
						txtFlyndRide.setText(getResources().getString(R.string.display_fly_and_ride_service));
						isPlain = false;
					}else if(flightInfo.get("TripType").equalsIgnoreCase("2")){
						tripType = flightInfo.get("TripType");
						txtFlyndRide.setText(getResources().getString(R.string.display_fly_and_ferry_service));
						isPlain = false;
					}
			
					
					llFlyndRideInfo.addView(imgView);

				} else if (i == activity.travelInfoDepartListByFlight
									.get(index).size() - 1) {
						
					// Reached only when TripType was neither "3" nor "2" on the first pass. Since
					// flightInfo is the same for every segment, only "4" can match here, giving a
					// plane icon and the fly-and-fly text. Any other value adds an ImageView with
					// no image.
					if(isPlain){
						if(flightInfo.get("TripType").equalsIgnoreCase("3")){
							imgView.setImageResource(R.drawable.bus_icon_depart_gray);
							txtFlyndRide.setText(getResources().getString(R.string.display_fly_and_ride_service));
						}else if(flightInfo.get("TripType").equalsIgnoreCase("2")){
							imgView.setImageResource(R.drawable.boat_icon_depart_gray);
							txtFlyndRide.setText(getResources().getString(R.string.display_fly_and_ferry_service));
						}else if(flightInfo.get("TripType").equalsIgnoreCase("4")){
							imgView.setImageResource(R.drawable.plane_icon_depart_gray);
							txtFlyndRide.setText(getResources().getString(R.string.display_fly_and_fly_service));
						}
					}else if(tripType.equalsIgnoreCase("3")){
						imgView.setImageResource(R.drawable.bus_icon_depart_gray);
					}else if(tripType.equalsIgnoreCase("2")){
						imgView.setImageResource(R.drawable.boat_icon_depart_gray);
					}
					
					llFlyndRideInfo.addView(imgView);

				}
			}
		}
	}

	/**
	 * Adds one header per departure flight to llTicketPanal, then one hidden extra header. Each
	 * header is filled with the flight number, times, departed state and fares. Failures that are
	 * not ParseException propagate to the catch in onCreateView.
	 */
	@SuppressWarnings("unused")
	private void buidSeat(LayoutInflater inflater) {
		// This single LayoutParams object is shared by every header, so a change to it affects all
		// rows.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 5, 0, 5);
		ArrayList<HashMap<String, String>> flightList = activity.flightDepartList;
		if (flightList.size() != 0) {
			txtNoFlight.setVisibility(View.GONE);
			// Runs one step past the end; the extra pass at i == size adds a hidden two-column
			// header.
			for (int i = 0; i < flightList.size() + 1; i++) {
				if (i < flightList.size()) {
					HashMap<String, String> flight = flightList.get(i);

					// Each per-flight ticket list must hold at least three slots: 0 eco, 1 flex, 2
					// plus. A null slot means that class is absent; a null plus slot selects the
					// two-column layout.
					ArrayList<HashMap<String, String>> ticketList =  activity.ticketDepartListByFlight.get(i);
					int displayColum = 3;
					LinearLayout flightheader;
					if (ticketList.get(2) == null) {
						displayColum = 2;
						flightheader = (LinearLayout) inflater.inflate(
								R.layout.fragment_book_flight_ticket_flight_head_2col,
								null);
					} else {
						flightheader = (LinearLayout) inflater.inflate(
								R.layout.fragment_book_flight_ticket_flight_head_3col,
								null);
					}
					flightheader.setLayoutParams(param);
					
					// Takes the flight number of the first segment whose EquipmentType is not in
					// the array. Example: EquipmentType "FER" then "ABC"; "FER" is found, so that
					// segment is skipped, and "ABC" gives a negative result, so the second
					// segment's number is used. A null EquipmentType throws inside binarySearch
					// and is skipped by the catch.
					for(int k = 0;k< activity.travelInfoDepartListByFlight.get(i).size();k++){
						//get flightnumber if equipmenttype not use service
						try {
							String equipType = activity.travelInfoDepartListByFlight.get(i).get(k).get("EquipmentType");
							String fnumber = activity.travelInfoDepartListByFlight.get(i).get(k).get("FlightNumber");
							// kept sorted for binarySearch
							String[] arrayEquipment = new String[] {"CAF", "CAT", "COA", "FER"};
							int result;
							result = Arrays.binarySearch(arrayEquipment, equipType);
							if(result < 0){
								FlightNumber = fnumber;
								((TextView) flightheader
										.findViewById(R.id.txtDisplayFlight))
										.setText(fnumber);
								break;
							}else{
								continue;
							}
							
						} catch (Exception e) {
							continue;
						}							
						
					}
					// If parsing fails, the rest of this block is skipped, but the row is still
					// added below.
					try {
							((TextView) flightheader
									.findViewById(R.id.txtDisplayDepartTime))
									.setText(SapereUitility.formatDateToTime(flight.get("DepartureDate")));
							((TextView) flightheader
									.findViewById(R.id.txtDisplayArrivalTime))
									.setText(SapereUitility.formatDateToTime(flight.get("ArrivalDate")));
						
						

						// A positive difference reveals the matching label with that count, for
						// example 1 for an overnight arrival. Zero or a negative value leaves the
						// label as the layout defines it.
						long diffdateDepart = SapereUitility.getDifferentDate(
								activity.selectedDepartureDate,
								flight.get("DepartureDate"));
						long diffdateArrival = SapereUitility.getDifferentDate(activity.selectedDepartureDate
								,flight.get("ArrivalDate"));
						if(diffdateDepart > 0){
							((TextView) flightheader
									.findViewById(R.id.txtDisplayDepartDiffDate))
									.setVisibility(View.VISIBLE);
							((TextView) flightheader
									.findViewById(R.id.txtDisplayDepartDiffDate))
									.setText(String.format(getResources().getString(R.string.display_diff_date), diffdateDepart));
						}

						if(diffdateArrival > 0){
							((TextView) flightheader
									.findViewById(R.id.txtDisplayArrivalDiffDate))
									.setVisibility(View.VISIBLE);
							((TextView) flightheader
									.findViewById(R.id.txtDisplayArrivalDiffDate))
									.setText(String.format(getResources().getString(R.string.display_diff_date), diffdateArrival));
						}

						// The pattern must match the DepartureDate format supplied in the flight
						// map; a mismatch raises ParseException.
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm",Locale.US);
						Date dateDepart = sdf.parse(flight.get("DepartureDate"));
						Date currentDate = Calendar.getInstance().getTime();
						// For a flight whose departure is already in the past, every present
						// toggle shows the departed label and is unchecked. The plus toggle is
						// only touched when that column exists.
						if (currentDate.after(dateDepart)) {
							// set departed
							String departStatus = activity.getResources()
									.getString(R.string.label_departed);
							if (ticketList.get(2) != null) {
								((ToggleButton) flightheader
										.findViewById(R.id.tgtPlus))
										.setText(departStatus);
								((ToggleButton) flightheader
										.findViewById(R.id.tgtPlus))
										.setTextOn(departStatus);
								((ToggleButton) flightheader
										.findViewById(R.id.tgtPlus))
										.setTextOff(departStatus);
								((ToggleButton) flightheader
										.findViewById(R.id.tgtPlus))
										.setChecked(false);
							}

							((ToggleButton) flightheader
									.findViewById(R.id.tgtFlex))
									.setText(departStatus);
							((ToggleButton) flightheader
									.findViewById(R.id.tgtFlex))
									.setTextOn(departStatus);
							((ToggleButton) flightheader
									.findViewById(R.id.tgtFlex))
									.setTextOff(departStatus);
							((ToggleButton) flightheader
									.findViewById(R.id.tgtFlex))
									.setChecked(false);
							((ToggleButton) flightheader
									.findViewById(R.id.tgtEco))
									.setText(departStatus);
							((ToggleButton) flightheader
									.findViewById(R.id.tgtEco))
									.setTextOn(departStatus);
							((ToggleButton) flightheader
									.findViewById(R.id.tgtEco))
									.setTextOff(departStatus);
							((ToggleButton) flightheader
									.findViewById(R.id.tgtEco))
									.setChecked(false);

						}

						
					} catch (ParseException e) {
						e.printStackTrace();
					}

			
					// Runs before addView and before the fare loop, so the strip is filled while
					// the header is still detached.
					FlynRideService(flightheader, i);

					llTicketPanal.addView(flightheader);
					// Reset for each flight. setTicketClass sets it for a two-column promo eco
					// fare. The eco info popup uses the value this field had when the header was
					// built.
					ecoPromo=false;
					// Slot 0 goes to the eco toggle, slot 1 to flex, and every slot from 2 up to
					// plus. Null slots leave their toggle as the layout defines it.
					for (int j = 0; j < ticketList.size(); j++) {

						if(j==0) {
							HashMap<String, String> ticket1 = ticketList.get(j);
							if (ticket1 != null) {
								if (displayColum == 2) {
									// Writes into the ticket map that the activity's list holds.
									// setTicketClass reads this key only for the eco toggle.
									ticket1.put("DisplayColum", "2");
								} else {
									ticket1.put("DisplayColum", "3");
								}
								setTicketClass(flight,ticket1, flightheader
										, R.id.tgtEco, R.id.txtDiscountEco);
							}
						}else if(j==1){
							HashMap<String, String> ticket2 = ticketList.get(j);
							if (ticket2 != null) {
								setTicketClass(flight,ticket2, flightheader,
										R.id.tgtFlex, R.id.txtDiscountFlex);

							}
						}else {
							HashMap<String, String> ticket3 = ticketList.get(j);
							if (ticket3 != null) {
								setTicketClass(flight,ticket3, flightheader,
										R.id.tgtPlus, R.id.txtDiscountPlus);
							}
						}
					}

				} else {
					// Hidden spacer added after the last real flight; it takes no space because
					// its visibility is GONE.
					LinearLayout nodisplay = (LinearLayout) inflater.inflate(
							R.layout.fragment_book_flight_ticket_flight_head_2col,
							null);
					nodisplay.setVisibility(View.GONE);
					llTicketPanal.addView(nodisplay);
				}
			}
		}

	}

	/**
	 * Fills one fare toggle and its discount text, and builds the selection tag. Each call also
	 * re-attaches the eco and flex info-popup listeners on the header, so the last call for a
	 * header decides what those popups show.
	 */
	private void setTicketClass(HashMap<String, String> flight, HashMap<String, String> ticket,
			final LinearLayout flightheader, final int ToggleClass,
			int idTxtView)  {
		
		// Every ticket map must have a non-null Promotion value. DisplayColum is only read once
		// the toggle is known to be eco, because of the short-circuit on ToggleClass.
		if (ticket.get("Promotion").equalsIgnoreCase("true") 
				&& ToggleClass == R.id.tgtEco ) {
			// Three columns show the promo background on the title. Two columns also reveal the
			// promo head image and set ecoPromo, which switches the eco popup to its promo layout
			// and texts.
			if(ticket.get("DisplayColum").equalsIgnoreCase("3")){
				((TextView) flightheader.findViewById(R.id.txtNokEcoTitle))
				.setBackgroundResource(R.drawable.nokpromo);					
				((TextView) flightheader.findViewById(R.id.txtNokEcoTitle))
				.setText("");
			}else if(ticket.get("DisplayColum").equalsIgnoreCase("2")){
				((TextView) flightheader.findViewById(R.id.txtNokEcoTitle))
				.setBackgroundResource(R.drawable.nok_promo_head);
				((ImageView) flightheader.findViewById(R.id.imvPromoHead))
				.setVisibility(View.VISIBLE);
				ecoPromo=true;
				Log.e("showwhenpromot","promo");
				
				((TextView) flightheader.findViewById(R.id.txtNokEcoTitle))
				.setText("");
				
			}
		} 
		// Copied here because the listener is created now but runs later, when ecoPromo may
		// already have been reset for another flight.
		final boolean isEcoPromo = ecoPromo;
		//onclick popup dialog
		((TextView) flightheader
				.findViewById(R.id.txtNokEcoTitle))
				.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						LayoutInflater inflater = (LayoutInflater) activity
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// Each open reads its texts from the Resources table. A code that matches
						// zero rows or more than one row shows an empty string.
						View customView=null;
						if(isEcoPromo) {
						customView = inflater.inflate(
								R.layout.dialog_info_nok_promo, null);
					}else{
						customView = inflater.inflate(
								R.layout.dialog_info_nok_eco, null);
					}
						DatabaseAdapter dba = new DatabaseAdapter(getActivity());
						ArrayList<HashMap<String, String>> economy;
						ArrayList<HashMap<String, String>> desc;
						String economyMsg="";
						String descMsg="";

						dba.open();
						if(isEcoPromo) {
							economy= dba.getDataQuery("Resources","ResourceCode='AVAI_POP_PROMOTION'", null);
							economyMsg = economy.size() == 1 ? economy.get(0).get("ResourceValue") : "";
							desc= dba.getDataQuery("Resources","ResourceCode='AVAI_POP_PROMOTION_DESC'", null);
								descMsg = desc.size() == 1 ? desc.get(0).get("ResourceValue") : "";
						}else{
							economy= dba.getDataQuery("Resources","ResourceCode='AVAI_POP_ECONOMY'", null);
							economyMsg = economy.size() == 1 ? economy.get(0).get("ResourceValue") : "";
							desc= dba.getDataQuery("Resources","ResourceCode='AVAI_POP_ECONOMY_DESC'", null);
							descMsg = desc.size() == 1 ? desc.get(0).get("ResourceValue") : "";
						}
						dba.close();
						((TextView) customView.findViewById(R.id.txtInfoTitle)).setText(economyMsg);
						((TextView) customView.findViewById(R.id.txtInfoDesc)).setText(descMsg);
						DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
						int width = metrics.widthPixels;
						int height = metrics.heightPixels;
        
						// Worked example for a 1080x1920 screen: width 720, height 384. Because
						// the height is over 1700, the y offset is -180-384 = -564, which places
						// the popup above the title it is anchored to.
						Double popupWidth = width / 1.5;
						PopupWindow puw = new PopupWindow(activity);
						puw.setContentView(customView);
						puw.setHeight(height/5);
						puw.setWidth(popupWidth.intValue());
						puw.setFocusable(true);
						if(isEcoPromo) {
							puw.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_promo));
						}else{
							puw.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_eco));
						}
            
						Log.d("Device Height", "" + height);

						// offsets are relative to the anchor's top left corner
						if (height > 1700) {
								puw.showAsDropDown(v,0,-180-puw.getHeight());
						} else if (height > 1200) {
								puw.showAsDropDown(v,0,-80-puw.getHeight());
						} else {
								puw.showAsDropDown(v,0,-60-puw.getHeight());
						}

						puw.setOutsideTouchable(true);
					
					}
		});
				
		((TextView) flightheader
				.findViewById(R.id.txtNokFlexTitle))
				.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						LayoutInflater inflater = (LayoutInflater) activity
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// Same popup flow as the eco title, but with a fixed layout and fixed
						// resource codes.
						View customView = inflater.inflate(
							R.layout.dialog_info_nok_flexi, null);
						DatabaseAdapter dba = new DatabaseAdapter(getActivity());
						ArrayList<HashMap<String, String>> availablity;
						ArrayList<HashMap<String, String>> desc;
						String availablityMsg="";
						String descMsg="";

						dba.open();
						availablity= dba.getDataQuery("Resources","ResourceCode='AVAI_POP_AVAI_FLEXI'", null);
							availablityMsg = availablity.size() == 1 ? availablity.get(0).get("ResourceValue") : "";
						desc= dba.getDataQuery("Resources","ResourceCode='AVAI_POP_FLEXI_DESC'", null);
							descMsg = desc.size() == 1 ? desc.get(0).get("ResourceValue") : "";
						dba.close();
						((TextView) customView.findViewById(R.id.txtInfoTitle)).setText(availablityMsg);
						((TextView) customView.findViewById(R.id.txtInfoDesc)).setText(descMsg);
						DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
						int width = metrics.widthPixels;
						int height = metrics.heightPixels;
        
						// The x offset also shifts the popup sideways. Example with a width of
						// 1080: the popup width is 720, so the offset is 480-720 = -240 on the
						// tallest tier.
						Double popupWidth = width / 1.5;
						PopupWindow puw = new PopupWindow(activity);
						puw.setContentView(customView);
						puw.setHeight(height/5);
						puw.setWidth(popupWidth.intValue());
						puw.setFocusable(true);
						puw.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_flexi));
            
						Log.d("Device Height", "" + height);

						// offsets are relative to the anchor's top left corner
						if (height > 1700) {
								puw.showAsDropDown(v,480-popupWidth.intValue(),-180-puw.getHeight());
						} else if (height > 1200) {
								puw.showAsDropDown(v,340-popupWidth.intValue(),-80-puw.getHeight());
						} else {
								puw.showAsDropDown(v,280-popupWidth.intValue(),-60-puw.getHeight());
						}

						puw.setOutsideTouchable(true);
					
					}
		});
	
		// The same formatted amount goes into text, textOn and textOff, so the label stays the
		// same whether the toggle is checked or not.
		String strFareAmount = SapereUitility.formatFloat(activity, ticket.get("FareAmount"));

		((ToggleButton) flightheader.findViewById(ToggleClass))
				.setText(strFareAmount);
		((ToggleButton) flightheader.findViewById(ToggleClass))
				.setTextOn(strFareAmount);
		((ToggleButton) flightheader.findViewById(ToggleClass))
				.setTextOff(strFareAmount);
		((ToggleButton) flightheader.findViewById(ToggleClass))
				.setClickable(true);
		((ToggleButton) flightheader.findViewById(ToggleClass))
				.setTextColor(activity.getResources().getColor(
						R.color.text_black));
		
		// The tag joins eight fields with "_", and Class is always field 7, which is why the click
		// handler reads value[7]. None of the first seven values may contain "_". Tags must also
		// be unique across rows, because findViewWithTag returns the first match.
		String str = FlightNumber 			+ "_" +
				 flight.get("DepartureDate") + "_" +
				 flight.get("ArrivalDate") + "_" +
				 flight.get("JourneyKey") + "_"+
				 ticket.get("FareAmount") + "_" +
				 ticket.get("FareKey") + "_" +
				 ticket.get("Discount") + "_" +
				 ticket.get("Class");

		// Discount must be a numeric string. Null or non-numeric text throws, and the throw
		// escapes to onCreateView's catch. Zero or less clears the discount text, while a positive
		// value shows it and turns the fare text green.
		if(Float.parseFloat(ticket.get("Discount")) <= 0){
			((TextView) flightheader.findViewById(idTxtView)).setText("");
		}else{
			String strDiscount = SapereUitility.formatFloat(activity, ticket.get("Discount"));


			((TextView) flightheader.findViewById(idTxtView))
					.setText(String.format(getResources().getString(
							R.string.label_select_ticket_discount),
							strDiscount));

			// Set Font Color Text BtnFlight
			((ToggleButton) flightheader.findViewById(ToggleClass))
					.setTextColor(activity.getResources().getColor(
							R.color.text_dark_green));
		}


		((ToggleButton) flightheader.findViewById(ToggleClass)).setTag(str);
		Log.e("tag__________text", str);
		((ToggleButton) flightheader.findViewById(ToggleClass))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// A ToggleButton flips its checked state before onClick runs, so true here
						// means the user just selected this fare. Clicks that uncheck do nothing.
						if (((ToggleButton) flightheader.findViewById(ToggleClass))
								.isChecked()) {
							// The limit is reloaded from the database on every selection, so a
							// changed default applies without rebuilding the rows.
							DatabaseAdapter dba = new DatabaseAdapter(getActivity());
							dba.open();
							limitTime=  dba.getDefaultLimitTimeSelectFlight();
							dba.close();
							// When the check fails, the toggle is reverted and an alert is shown;
							// departTag and the previous selection stay unchanged. Otherwise, the
							// "NO" value marks that nothing was chosen yet. The outer fragment's v
							// is used because the click parameter v shadows it.
							if(activity.checkIfDepartTimeToClose(v.getTag().toString(), limitTime)){
								((ToggleButton) v).setChecked(false);
								activity.showAlertBox(activity.getResources()
									.getString(R.string.display_error_depart_time_too_close),false,false);

							}else{
								// Set No departTag
								if (!activity.departTag.equals("NO")) {
									((ToggleButton) BookFlightSelectTicketFragment.this.v
											.findViewWithTag(activity.departTag))
											.setChecked(false);
									((ToggleButton) BookFlightSelectTicketFragment.this.v
											.findViewWithTag(activity.departTag))
											.setClickable(true);
								}

								// Set value for connect to next page
								activity.departTag = ((ToggleButton) flightheader
										.findViewById(ToggleClass)).getTag()
										.toString();
								// Example: a tag ending in "_0_E" gives "E" at index 7 as the
								// class.
								String[] value = activity.departTag.split("_");
								activity.ticketClassDepart = value[7];
								
								// The chosen toggle stays non-clickable, so it cannot be unchecked
								// by tapping it again. It becomes clickable once another fare
								// replaces it.
								v.setClickable(false);
								setContinueButtonTitle();
							}
						}
					}
				});

	}

	/**
	 * Round-trip flag 1 changes the label to the return-flight text before the button is shown.
	 * For any other flag, the current label is shown unchanged.
	 */
	private void setContinueButtonTitle() {

		// Check Show Button When return one way
		if (activity.getRoundTripFlag() == 1) {
			activity.setContinueTitle(activity.getResources().getString(
					R.string.label_button_return_flight));
		}

		activity.setContinueButtonShow();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Log.e("onViewStateRestored", ""+activity.fromBack);
		// fromBack marks a return to this screen. departTag must equal a tag that setTicketClass
		// assigned in this view, or findViewWithTag finds nothing.
		if (activity.fromBack) {
			((ToggleButton) v.findViewWithTag(activity.departTag))
					.setClickable(false);
			((ToggleButton) v.findViewWithTag(activity.departTag))
					.setChecked(true);
			setContinueButtonTitle();
			// Cleared here so the re-selection happens only once per return.
			activity.fromBack = false;
			}
		super.onViewStateRestored(savedInstanceState);
	}

}
