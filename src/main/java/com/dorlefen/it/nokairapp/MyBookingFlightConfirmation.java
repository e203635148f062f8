/*
 * Shows the booking confirmation screen for MyBookingsActivity and collects card details for
 * payment. It reads trip data from public fields on the host activity: the dates, a list of string
 * maps for each journey leg, fees and taxes, and the round-trip flag. It adds one row per segment
 * to the depart and return containers and prints the totals. onCreate casts the host and records
 * the current year. onCreateView then runs setBinding, setData, setOnEvent and showCreditCardInfo
 * in that order, because each later step uses the view fields that setBinding fills. The
 * card-number fields move focus forward as each four-character group fills, unless a per-field
 * default flag absorbs that jump.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

 public class MyBookingFlightConfirmation extends Fragment {
	private View rootView = null;
	private MyBookingsActivity activity;
	
	private TextView txtDisplayDepartDate;
	private TextView txtDisplayReturnDepartDate;
	
	private TextView txtDisplayTripTotal;
	private TextView txtCounterFee;
	private TextView txtATMFee;
	private TextView txtCreditCardFee;
	/**
	 * Fee-plus-tax sums that setData computes for counter, ATM and card payment. They start at
	 * zero so they are never null before setData runs.
	 */
	private Float atmFee = Float.valueOf(0);
	private Float csFee = Float.valueOf(0);
	private Float cdFee = Float.valueOf(0);

	private TextView lblCounterFee;
	private TextView lblATMFee;
	private TextView lblCreditCardFee;
	private TextView lbl_creditcard_notis;
	private TextView lbl_excluded_fee;
	private TextView lbl_international_route_notis;
	private TextView lbl_atm_notis;
	private LinearLayout llDepartFlightInfo;
	private LinearLayout llReturnFlightInfo;
	private ImageView imgPMDetail;
	public Button btnPaymentConfirm;
	public Button btnPaymentConfirmm;
	
	private LinearLayout llCreditCardPanel;
	private LinearLayout llReturnPanel;
	public Button btnMonthList;
	public Button btnYearList;
	public Button btnCamera;
	
	public ToggleButton tgtVISA;
	public ToggleButton tgtMASTER;
	public ToggleButton tgtJCB;
	
	private int year;
	public EditText edtCC1;
	public EditText edtCC2;
	public EditText edtCC3;
	public EditText edtCC4;
	public EditText edtCreditCVV;
	private CustomSpinnerAdapter adapterBaggageDepart;
	private CustomSpinnerAdapter adapterBaggageArrive;
	
	/**
	 * While a flag is true, its field's watcher clears the flag on the next four-character fill
	 * instead of moving focus. This lets a pre-filled group sit without pulling the cursor to the
	 * next field.
	 */
	private boolean cc1Default = false;
	private boolean cc2Default = false;
	private boolean cc3Default = false;
	private boolean cc4Default = false;
	
	/**
	 * Request code sent with the scanner launch so the returned result can be matched to this
	 * request.
	 */
	private int MY_SCAN_REQUEST_CODE = 100;
	public String strCreditNumber = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a MyBookingsActivity host can work here, since every later step reads its fields;
		// any other host fails this cast with ClassCastException.
		activity = (MyBookingsActivity)getActivity();
		activity.dismissProgress();
		// Read once and reused as the label of the year button and as the first entry of the
		// ten-year picker.
		Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
	}
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_book_flight_summary, container, false);	  
		activity.setFMTag("BOOKFLIGHTCONFIRMATION"); 
		activity.setHeaderTitle(activity.getResources().getString(R.string.label_head_confirmation));
		activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
		// All flags are raised before the views and watchers exist. Any group filled during setup
		// then absorbs one focus jump instead of moving the cursor.
		this.cc1Default = true;
		this.cc2Default = true;
		this.cc3Default = true;
		this.cc4Default = true;
		// The order matters: setData and setOnEvent dereference fields that setBinding assigns.
		// showCreditCardInfo must come after setData, because setData hides the card-fee row that
		// it shows again.
		setBinding();
		setData();
		setOnEvent();
		showCreditCardInfo();
		// The stored holder name is used only when its flag is set and the name is not blank. The
		// uppercase watcher was attached in setOnEvent, so the name appears in capitals.
		if(AppPreference.getCardHolderFlag(activity) && AppPreference.getCardHolder(activity).trim().length()>0){
			EditText edtCardHolder = (EditText)rootView.findViewById(R.id.edtCardName);
			edtCardHolder.setText(AppPreference.getCardHolder(activity).trim());  
		}
		// If the first group is still empty after setup, nothing was pre-filled. All flags are
		// cleared so the first four characters the user types move focus right away.
		if(edtCC1.getText().toString().trim().equals("")){
			this.cc1Default = false;
			this.cc2Default = false;
			this.cc3Default = false;
			this.cc4Default = false;  
		}
		return rootView;
	}
	/**
	 * Looks up every view that the other methods use and keeps it in a field. The year button
	 * starts showing the current year, matching the first entry of its picker.
	 */
	private void setBinding(){
		llReturnPanel = (LinearLayout)rootView.findViewById(R.id.llReturnPanel);
		txtDisplayDepartDate = (TextView)rootView.findViewById(R.id.txtDisplayDepartDate);
		txtDisplayReturnDepartDate = (TextView)rootView.findViewById(R.id.txtDisplayReturnDepartDate);
		
		txtDisplayTripTotal = (TextView)rootView.findViewById(R.id.txtDisplayTripTotal);
		txtCounterFee = (TextView)rootView.findViewById(R.id.txtCounterFee);
		txtATMFee = (TextView)rootView.findViewById(R.id.txtATMFee);
		txtCreditCardFee = (TextView)rootView.findViewById(R.id.txtCreditCardFee);
		lbl_excluded_fee = (TextView)rootView.findViewById(R.id.lblExcludedFee);
		lblCreditCardFee = (TextView)rootView.findViewById(R.id.lblCreditCardFee);
		lblATMFee = (TextView)rootView.findViewById(R.id.lblATMFee);
		lblCounterFee = (TextView)rootView.findViewById(R.id.lblCounterFee);
		lbl_atm_notis = (TextView)rootView.findViewById(R.id.lbl_atm_notis);
		lbl_creditcard_notis = (TextView)rootView.findViewById(R.id.lbl_creditcard_notis);
		
		lbl_international_route_notis = (TextView)rootView.findViewById(R.id.lbl_international_route_notis);
		
		llDepartFlightInfo = (LinearLayout)rootView.findViewById(R.id.llDepartFlightInfo);
		llReturnFlightInfo = (LinearLayout)rootView.findViewById(R.id.llReturnFlightInfo);
		imgPMDetail = (ImageView)rootView.findViewById(R.id.imgPMDetail);
		btnPaymentConfirm = (Button)rootView.findViewById(R.id.btnPaymentConfirm);
		btnPaymentConfirmm = (Button)rootView.findViewById(R.id.btnPaymentConfirmm);
		
		llCreditCardPanel = (LinearLayout)rootView.findViewById(R.id.llCreditCardPanel);
		btnMonthList = (Button)rootView.findViewById(R.id.btnMonthList);
		btnYearList = (Button)rootView.findViewById(R.id.btnYearList);
		btnCamera = (Button)rootView.findViewById(R.id.btnCamera);
		tgtVISA = (ToggleButton)rootView.findViewById(R.id.tgtVISA);
		tgtMASTER = (ToggleButton)rootView.findViewById(R.id.tgtMASTER);
		tgtJCB = (ToggleButton)rootView.findViewById(R.id.tgtJCB);
		
		btnYearList.setText(Integer.toString(year));
		
		edtCC1 = (EditText)rootView.findViewById(R.id.edtCreditCardNo_1);
		edtCC2 = (EditText)rootView.findViewById(R.id.edtCreditCardNo_2);
		edtCC3 = (EditText)rootView.findViewById(R.id.edtCreditCardNo_3);
		edtCC4 = (EditText)rootView.findViewById(R.id.edtCreditCardNo_4);
		edtCreditCVV = (EditText)rootView.findViewById(R.id.edtCreditCVV);
	}
	@Override
	public void setMenuVisibility(final boolean visible) {
	    super.setMenuVisibility(visible);
	    if (visible) {
	    	Log.e("Wake","Wakeup");
	    }
	}
	
	/**
	 * Card-payment layout: shows the card fee row, hides the ATM and counter rows, and relabels
	 * the excluded-fee caption as a processing fee. The ATM notice is set INVISIBLE rather than
	 * GONE, so it still keeps its space in the layout.
	 */
	private void showCreditCardInfo(){
		lblCreditCardFee.setVisibility(View.VISIBLE);
		txtCreditCardFee.setVisibility(View.VISIBLE);
		lbl_creditcard_notis.setVisibility(View.GONE);
		lbl_excluded_fee.setText(this.getResources().getString(R.string.label_processing_fee));
		lblATMFee.setVisibility(View.GONE);
		lblCounterFee.setVisibility(View.GONE);
		lbl_atm_notis.setVisibility(View.INVISIBLE);
		txtATMFee.setVisibility(View.GONE);
		txtCounterFee.setVisibility(View.GONE);
	}
	/**
	 * ATM or counter layout, the mirror of showCreditCardInfo: card rows are hidden, ATM and
	 * counter rows and the ATM notice are shown, and the caption returns to the excluded-fee text.
	 */
	private void showATMInfo(){
		lblCreditCardFee.setVisibility(View.GONE);
		txtCreditCardFee.setVisibility(View.GONE);
		lbl_creditcard_notis.setVisibility(View.GONE);
		lbl_excluded_fee.setText(this.getResources().getString(R.string.label_excluded_fee));
		lblATMFee.setVisibility(View.VISIBLE);
		lblCounterFee.setVisibility(View.VISIBLE);
		lbl_atm_notis.setVisibility(View.VISIBLE);
		txtATMFee.setVisibility(View.VISIBLE);
		txtCounterFee.setVisibility(View.VISIBLE);
	}
	private void setOnEvent(){
		imgPMDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// Validation and the next step are left to the host activity's checkPassengerInfo.
		btnPaymentConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.checkPassengerInfo();
			}
		});
		
		btnPaymentConfirmm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started through the fragment's own startActivityForResult, so the scan result
				// comes back to this fragment under MY_SCAN_REQUEST_CODE.
				Intent scanIntent = new Intent(activity, StartCardIOActivity.class);
		        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
			}
		});	
		
		// The three brand toggles act as a radio group. Checking one makes it unclickable, so it
		// cannot be switched off, and unchecks the other two and makes them clickable again.
		// Example: VISA is on and the user taps JCB; this listener unchecks VISA, which fires the
		// VISA listener with false, and that call does nothing.
		CompoundButton.OnCheckedChangeListener jcbListener = new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean arg1) {
				// Only the change to checked is handled. The setChecked(false) calls made by the
				// other listeners therefore never cascade into more changes.
				if(arg1){
					((ToggleButton)rootView.findViewById(R.id.tgtJCB)).setClickable(false);
					((ToggleButton)rootView.findViewById(R.id.tgtVISA)).setChecked(false);
					((ToggleButton)rootView.findViewById(R.id.tgtVISA)).setClickable(true);
					((ToggleButton)rootView.findViewById(R.id.tgtMASTER)).setChecked(false);
					((ToggleButton)rootView.findViewById(R.id.tgtMASTER)).setClickable(true);
				}
			}
			
		};	
		
		((ToggleButton)rootView.findViewById(R.id.tgtJCB)).setOnCheckedChangeListener(jcbListener);
		
		CompoundButton.OnCheckedChangeListener visaListener = new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean arg1) {
				if(arg1){
					((ToggleButton)rootView.findViewById(R.id.tgtVISA)).setClickable(false);
					((ToggleButton)rootView.findViewById(R.id.tgtJCB)).setChecked(false);
					((ToggleButton)rootView.findViewById(R.id.tgtJCB)).setClickable(true);
					((ToggleButton)rootView.findViewById(R.id.tgtMASTER)).setChecked(false);
					((ToggleButton)rootView.findViewById(R.id.tgtMASTER)).setClickable(true);
				}
			}
			
		};	
		
		((ToggleButton)rootView.findViewById(R.id.tgtVISA)).setOnCheckedChangeListener(visaListener);
		
		CompoundButton.OnCheckedChangeListener masterListener = new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean arg1) {
				if(arg1){
					((ToggleButton)rootView.findViewById(R.id.tgtMASTER)).setClickable(false);
					((ToggleButton)rootView.findViewById(R.id.tgtJCB)).setChecked(false);
					((ToggleButton)rootView.findViewById(R.id.tgtJCB)).setClickable(true);
					((ToggleButton)rootView.findViewById(R.id.tgtVISA)).setChecked(false);
					((ToggleButton)rootView.findViewById(R.id.tgtVISA)).setClickable(true);
				}
			}
			
		};	
		
		// Forces the holder name to upper case. setText fires onTextChanged again, but the new
		// text already equals its upper-case form, so the check stops the loop. The cursor is put
		// back at the end because setText resets it.
		EditText txtCardholdername = (EditText)rootView.findViewById(R.id.edtCardName);
		((ToggleButton)rootView.findViewById(R.id.tgtMASTER)).setOnCheckedChangeListener(masterListener);
		txtCardholdername.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(!((EditText)rootView.findViewById(R.id.edtCardName)).getText().toString().equals(s.toString().toUpperCase())){
					((EditText)rootView.findViewById(R.id.edtCardName)).setText(s.toString().toUpperCase());
					((EditText)rootView.findViewById(R.id.edtCardName)).setSelection(s.toString().length());
				}		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {	
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Focus moves on only when the group length is exactly four. Example: typing the fourth
		// digit gives length 4, so edtCC2 takes focus, unless cc1Default was still set, in which
		// case only the flag is cleared. Deleting from five characters back to four would also
		// trigger the jump.
		edtCC1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(edtCC1.getText().toString().length() == 4){
					if(cc1Default){
						cc1Default = false;
					}else{
						edtCC2.requestFocus();	
					}									
				}
			}
		});
		// Same rule for the second group, which hands focus to edtCC3.
		edtCC2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(edtCC2.getText().toString().length() == 4){
					if(cc2Default){
						cc2Default = false;
					}else{
						edtCC3.requestFocus();	
					}				
				}
			}
		});
		// Same rule for the third group, which hands focus to edtCC4.
		edtCC3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(edtCC3.getText().toString().length() == 4){
					if(cc3Default){
						cc3Default = false;
					}else{
						edtCC4.requestFocus();
					}
				}
			}
		});
		
		// The dialog items and the local array both come from R.array.month_list, so the index
		// passed as which picks the same text that was tapped.
		btnMonthList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] month = getResources().getStringArray(R.array.month_list);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.label_month))
						.setItems(R.array.month_list, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						btnMonthList.setText(month[which]);
					}						
				});
				builder.create();
				builder.show();
			}
		});
		
		btnYearList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds ten consecutive years starting at the current one. If year is Y, the
				// entries are Y through Y+9, and tapping index 3 sets the button to Y+3.
				final String[] years = new String[10];
				for(int i=0;i<10;i++){
					years[i] = Integer.toString(year+i);	
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.label_year))
						.setItems(years, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						btnYearList.setText(years[which]);
						
					}										
					
				});
				builder.create();
				builder.show();
			}
		});	
		
	}
	/**
	 * Fills the summary from the host's data. Each map in the depart list and, for round trips, in
	 * the return list becomes one inflated row: COA, CAT and FER use the ground or sea layout, and
	 * any other equipment type uses the flight layout. Afterwards the fee and total labels are
	 * set. Every map must contain EquipmentType, because its value is compared without a null
	 * check.
	 */
	private void setData(){
		txtDisplayDepartDate.setText(SapereUitility.formatDate(activity, activity.departureDate, 4));
		// Hides the international-route notice when the helper returns group type 2 for the
		// arrival airport.
		if(SapereUitility.getAirportGroupType(activity, activity.arrivalAirport) == 2){
			lbl_international_route_notis.setVisibility(View.GONE);
		}

		if(this.activity.travelInfoDepartList.size()>0){
			for(int i = 0; i<this.activity.travelInfoDepartList.size();i++){
				Log.e("showdatatravelInfoDepartList", this.activity.travelInfoDepartList.toString());
				HashMap<String, String> map1 = this.activity.travelInfoDepartList.get(i);
				if(map1.get("EquipmentType").equalsIgnoreCase("COA") ||
						map1.get("EquipmentType").equalsIgnoreCase("CAT") ||
						map1.get("EquipmentType").equalsIgnoreCase("FER")){
					View vv1 = this.activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo, null);
					if(map1.get("EquipmentType").equalsIgnoreCase("COA")){
						((ImageView)vv1.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.bus_icon_depart);
						((TextView)vv1.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, map1.get("EquipmentType")));
					}else if(map1.get("EquipmentType").equalsIgnoreCase("FER")){
						((ImageView)vv1.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_depart);
						((TextView)vv1.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, map1.get("EquipmentType")));
					}else if(map1.get("EquipmentType").equalsIgnoreCase("CAT")){
						((ImageView)vv1.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_depart);		
						((TextView)vv1.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, map1.get("EquipmentType")));
					}else{
						((TextView)vv1.findViewById(R.id.txtEquipmentType)).setText(map1.get("EquipmentType"));
					}
					
					((TextView)vv1.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, map1.get("DepartureAirportCode")));
					((TextView)vv1.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, map1.get("ArrivalAirportCode")));
					
					((TextView)vv1.findViewById(R.id.txtDisplayDepartDate)).setText(String.format(
							getResources().getString(R.string.display_depart_time), SapereUitility.formatDateToTime(
									map1.get("DepartureDate"))));
					
					((TextView)vv1.findViewById(R.id.txtDisplayArriveDate)).setText(String.format(
							getResources().getString(R.string.display_arrive_time), SapereUitility.formatDateToTime(
									map1.get("ArrivalDate"))));	
					
					// Day offsets are measured from the trip's departure date. Only a positive
					// value shows its label. Example: if the helper returns 1 for the arrival, the
					// arrival offset line becomes visible, formatted with 1.
					Long diffDepart = SapereUitility.getDifferentDate(this.activity.departureDate, 
							map1.get("DepartureDate"));
					
					Long diffArrive = SapereUitility.getDifferentDate(this.activity.departureDate, 
							map1.get("ArrivalDate"));
					
					if(diffDepart>0){
						((TextView)vv1.findViewById(R.id.txtDisplayDepartDiffDate)).setVisibility(View.VISIBLE);
						((TextView)vv1.findViewById(R.id.txtDisplayDepartDiffDate)).setText(
								String.format(getResources().getString(R.string.display_diff_date), diffDepart));
					}
					if(diffArrive>0){
						((TextView)vv1.findViewById(R.id.txtDisplayArriveDiffDate)).setVisibility(View.VISIBLE);
						((TextView)vv1.findViewById(R.id.txtDisplayArriveDiffDate)).setText(
								String.format(getResources().getString(R.string.display_diff_date), diffArrive));
					}
						llDepartFlightInfo.addView(vv1);
				}else{
					View vv1 = this.activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo_flight, null);
					
					((TextView)vv1.findViewById(R.id.txtDisplayFlightNumber)).setText(map1.get("FlightNumber"));
					((ImageView)vv1.findViewById(R.id.imgPlane)).setImageResource(R.drawable.plane_icon_depart);
					((TextView)vv1.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, map1.get("DepartureAirportCode")));
					((TextView)vv1.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, map1.get("ArrivalAirportCode")));
					((TextView)vv1.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(map1.get("DepartureDate")));
					
					((TextView)vv1.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(
								map1.get("ArrivalDate")));	
					
					// TransitInfos holds a JSON array as text. The literal text "null" is skipped,
					// and any parse error is caught and logged so the row is still added. Transit
					// entries are only logged and never reach the view.
					try {					
						if(!map1.get("TransitInfos").toString().equalsIgnoreCase("null")){
							JSONArray departTransitInfos = new JSONArray(map1.get("TransitInfos"));
							for(int ai = 0;ai<departTransitInfos.length();ai++){							
								JSONObject oDepart = departTransitInfos.getJSONObject(ai);
									String aCode = oDepart.getString("AirportCode");
									Log.d("AirportCode",aCode);
									Log.d("Hour",oDepart.getString("Hour"));
									Log.d("Minute",oDepart.getString("Minute"));
								}
							
						}	
					}
					catch(Exception e){
						Log.e("error at depart", e.toString());
					}
					
					// The flight layout shows only the arrival day offset, again measured from the
					// trip's departure date.
					Long diffArrive = SapereUitility.getDifferentDate(this.activity.departureDate, 
							map1.get("ArrivalDate"));
					
					if(diffArrive>0){
						((TextView)vv1.findViewById(R.id.txtArriveDiffDate)).setVisibility(View.VISIBLE);
						((TextView)vv1.findViewById(R.id.txtArriveDiffDate)).setText(
								String.format(getResources().getString(R.string.display_diff_date), diffArrive));
					}
					llDepartFlightInfo.addView(vv1);
				}
			}
		}
		
		// A flag of 0 hides the whole return panel. Any other value shows the return date and
		// builds the return rows, using return icons and offsets measured from returnDate.
		if (activity.roundTripFlag == 0) {
			llReturnPanel.setVisibility(View.GONE);
		} else {
			txtDisplayReturnDepartDate.setText(SapereUitility.formatDate(activity, activity.returnDate, 4));
			if(this.activity.travelInfoArrivalList.size()>0){
				for(int i = 0; i<this.activity.travelInfoArrivalList.size();i++){				
					HashMap<String, String> map1 = this.activity.travelInfoArrivalList.get(i);
					if(map1.get("EquipmentType").equalsIgnoreCase("COA") ||
							map1.get("EquipmentType").equalsIgnoreCase("CAT") ||
							map1.get("EquipmentType").equalsIgnoreCase("FER")){
						View vv1 = this.activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo, null);
						if(map1.get("EquipmentType").equalsIgnoreCase("COA")){
							((ImageView)vv1.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.bus_icon_arrive);		
							((TextView)vv1.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, map1.get("EquipmentType")));
						}else if(map1.get("EquipmentType").equalsIgnoreCase("FER")||
								map1.get("EquipmentType").equalsIgnoreCase("CAT")){
							((ImageView)vv1.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_arrive);
							((TextView)vv1.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, map1.get("EquipmentType")));
						}else{
							((ImageView)vv1.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.plane_icon_return);
							((TextView)vv1.findViewById(R.id.txtEquipmentType)).setText(map1.get("EquipmentType"));
						}						
						
						((TextView)vv1.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, map1.get("DepartureAirportCode")));
						((TextView)vv1.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, map1.get("ArrivalAirportCode")));
						
						((TextView)vv1.findViewById(R.id.txtDisplayDepartDate)).setText(String.format(
								getResources().getString(R.string.display_depart_time), SapereUitility.formatDateToTime(
										map1.get("DepartureDate"))));
						
						((TextView)vv1.findViewById(R.id.txtDisplayArriveDate)).setText(String.format(
								getResources().getString(R.string.display_arrive_time), SapereUitility.formatDateToTime(
										map1.get("ArrivalDate"))));	
						
						Long diffDepart = SapereUitility.getDifferentDate(this.activity.returnDate, 
								map1.get("DepartureDate"));
						
						Long diffArrive = SapereUitility.getDifferentDate(this.activity.returnDate, 
								map1.get("ArrivalDate"));
						
						if(diffDepart>0){
							((TextView)vv1.findViewById(R.id.txtDisplayDepartDiffDate)).setVisibility(View.VISIBLE);	
							((TextView)vv1.findViewById(R.id.txtDisplayDepartDiffDate)).setText(
									String.format(getResources().getString(R.string.display_diff_date), diffDepart));
						}
						if(diffArrive>0){
							((TextView)vv1.findViewById(R.id.txtDisplayArriveDiffDate)).setVisibility(View.VISIBLE);	
							((TextView)vv1.findViewById(R.id.txtDisplayArriveDiffDate)).setText(
									String.format(getResources().getString(R.string.display_diff_date), diffArrive));
						}
						llReturnFlightInfo.addView(vv1);
					}else{
						View vv;
						vv = this.activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo_flight, null);
						((TextView)vv.findViewById(R.id.txtDisplayFlightNumber)).setText(map1.get("FlightNumber"));
						((ImageView)vv.findViewById(R.id.imgPlane)).setImageResource(R.drawable.plane_icon_return);
						((TextView)vv.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, map1.get("DepartureAirportCode")));
						((TextView)vv.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, map1.get("ArrivalAirportCode")));
						((TextView)vv.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(map1.get("DepartureDate")));						
						((TextView)vv.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(
								map1.get("ArrivalDate")));

						try {					
							// For return rows, transit entries are only parsed and read, so a bad
							// array just logs a stack trace and the row is still shown.
							if(!map1.get("TransitInfos").toString().equalsIgnoreCase("null")){
								JSONArray departTransitInfos = new JSONArray(map1.get("TransitInfos"));
								for(int ai = 0;ai<departTransitInfos.length();ai++){							
									departTransitInfos.getJSONObject(ai);
								}							
							}
						}catch(Exception e){
							Log.e("erroratreturn", e.toString());
							e.printStackTrace();
						}
						
						Long diffArrive = SapereUitility.getDifferentDate(this.activity.returnDate, 
								map1.get("ArrivalDate"));
						
						if(diffArrive>0){
							((TextView)vv.findViewById(R.id.txtArriveDiffDate)).setVisibility(View.VISIBLE);
							((TextView)vv.findViewById(R.id.txtArriveDiffDate)).setText(
									String.format(getResources().getString(R.string.display_diff_date), diffArrive));
						}
						
						llReturnFlightInfo.addView(vv);	
					}	
				}
			}			
		}

		// The add-on amount is count times unit fee and is added to TotalCost only in the
		// displayed trip total. Example: a count of 2 at a fee of 150 adds 300.
		float nokSure = 0;
		if(this.activity.nokSureCount!=0){
			nokSure = this.activity.nokSureCount * this.activity.nokSureFee;
		}
		
		// Each payment channel's fee includes its tax. Example: CDFee 50 plus CDTax 3.5 shows 53.5
		// after the currency prefix.
		atmFee = this.activity.ATMFee + this.activity.ATMTax;
		csFee = this.activity.CSFee + this.activity.CSTax;
		cdFee = this.activity.CDFee + this.activity.CDTax;
		txtDisplayTripTotal.setText(AppPreference.getCurrency(activity) + " " 
				+ SapereUitility.formatFloat(activity, (this.activity.TotalCost + nokSure)));

		txtCounterFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, csFee.floatValue()));
		txtATMFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, atmFee.floatValue()));
		txtCreditCardFee.setText(AppPreference.getCurrency(activity) + " " +SapereUitility.formatFloat(activity, cdFee.floatValue()));
		// The card fee row is hidden here, but onCreateView calls showCreditCardInfo right after
		// setData, so it ends up visible on first display.
		lblCreditCardFee.setVisibility(View.GONE);
		txtCreditCardFee.setVisibility(View.GONE);
		lbl_creditcard_notis.setVisibility(View.GONE);
	}

	 
}
