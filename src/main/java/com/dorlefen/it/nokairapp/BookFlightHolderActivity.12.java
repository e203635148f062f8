package com.dorlefen.it.nokairapp;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BookFlightHolderActivity extends CustomFragmentActivity{

	private BroadcastReceiver brResult;

	/**
	 * This dialog stretches its window to full screen width and applies the dialog background once
	 * it has been created.
	 */
	public class CustomDialog extends Dialog {
		public CustomDialog(Context context) {
			super(context);

		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The width is set after super.onCreate so it applies to the window the dialog has
			// already set up.
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes(params);
			getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		}
	}

	public boolean fromBack;
	public String activeFragment;
	public String discountString;

	public int roundTripFlag, numberOfAdultSeats;
	public int numberOfChildSeats, numberOFInfantSeat;

	public int nokSureCount;
	public float nokSureFee;
	public ArrayList<HashMap<String, String>> baggageSaleList;

	public HashMap<String, String> pricingInfoAdultDepart, pricingInfoChildDepart;
	public HashMap<String, String> pricingInfoAdultArrival, pricingInfoChildArrival;
	public HashMap<String, String> taxesAndFeesAdultDepart, taxesAndFeesChildDepart;
	public HashMap<String, String> taxesAndFeesAdultArrival, taxesAndFeesChildArrival;

	public void setRoundTripFlag(int flag) {
		this.roundTripFlag = flag;
	}

	public int getRoundTripFlag() {
		return roundTripFlag;
	}

	public void setNumberOfAdultSeats(int count) {
		this.numberOfAdultSeats = count;
	}

	public void setNumberOfChildSeats(int count) {
		this.numberOfChildSeats = count;
	}

	public void setNumberOfInfantSeats(int count) {
		this.numberOFInfantSeat = count;
	}

	private String inventoryDate;

	private String inventoryMonth;



	private Button btnContinue;
	
	


	private DatabaseAdapter dbAdapter;

	/**
	 * btnContinue must be assigned before either visibility method is called.
	 */
	public void setContinueButtonShow(){
		btnContinue.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the button's space in the layout, unlike GONE.
	 */
	public void setContinueButtonHide(){
		btnContinue.setVisibility(View.INVISIBLE);
	}
	


	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException if brResult was never registered, and
		// in that case the database adapter would not be closed.
		this.unregisterReceiver(brResult);
		dbAdapter.close();
		super.onDestroy();
	}

	public String getInventoryDate(){
		return inventoryDate;
	}

	public String getInventoryMonth(){
		return inventoryMonth;
	}


	public void setFMTag(String tag){
		activeFragment = tag;
	}

	/*******************Dialogs********************************/

	public void showAlertBox(String str,final boolean closeall,final boolean restart){
		// Any progress indicator is dismissed first so it does not stay over the alert.
		dismissProgress();

		final Dialog dialog = new Dialog(this);
		// requestFeature must come before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_message);
		// The alert cannot be cancelled, so the OK button is the only way to close it, and the
		// closeall handling always runs on that path.
		dialog.setCancelable(false);

		TextView tvAlertTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
		TextView tvAlertMessage = (TextView) dialog.findViewById(R.id.txtAlertContent);

		tvAlertTitle.setVisibility(View.GONE);
		tvAlertMessage.setText(str);


		Button btnOk = (Button) dialog.findViewById(R.id.btnOK);

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Clearing the session and all fragments happens only when closeall is true. A
				// restart happens only when both flags are true.
				if(closeall){
					ClearSession();
					clearAllFragment();
					fromBack = true;
					if(restart){
						restart(100);
					}
				}
			}
		});

		dialog.show();	
	}

	/**************** Other Helper ******************/

	
	public String getDepartDateTimeFromTag(String tag){
		// The tag is split on underscores, so no field may itself contain one. A tag with fewer
		// than two fields throws ArrayIndexOutOfBoundsException here.
		return tag.split("_")[1];
	}

	public String getArrivalDateTimeFromTag(String tag){
		return tag.split("_")[2];
	}

	/**
	 * Returns true when the departure is at or before now plus close minutes, meaning booking for
	 * it should be treated as closed. For example, close = 90 moves the check time forward by 1
	 * hour and 30 minutes.
	 */
	public Boolean checkIfDepartTimeToClose(String flightInfoTag, int close){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);

			Calendar c = Calendar.getInstance();
			int hour = close/60;
			int minute = close%60;
			// Adding to HOUR advances the time by whole hours, including across day boundaries.
			c.add(Calendar.HOUR, hour);
			c.add(Calendar.MINUTE, minute);

			String departTime = getDepartDateTimeFromTag(flightInfoTag);

			Date d = sdf.parse(departTime);

			if(c.getTime().before(d)){
				return false;
			}
			else{

				return true;
			}

		}
		catch(Exception e){
			// A bad tag or an unparseable date is only logged, and the method falls through to
			// false, so such a flight counts as still open.
			Log.e("errorcheckingdate ", flightInfoTag+"\n"+close+"\n"+e.toString());
		}

		return false;
	}

	/**
	 * This performs the same check as checkIfDepartTimeToClose but takes the "MM/dd/yyyy HH:mm"
	 * text directly instead of a tag.
	 */
	public Boolean checkIfDepartTimeToCloseFromText(String departDate, int close){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);

			Calendar c = Calendar.getInstance();
			int hour = close/60;
			int minute = close%60;
			c.add(Calendar.HOUR, hour);
			c.add(Calendar.MINUTE, minute);


			Date d = sdf.parse(departDate);

			if(c.getTime().before(d)){
				return false;
			}
			else{

				return true;
			}

		}
		catch(Exception e){
			Log.e("errorcheckingdate ", departDate+"\n"+close+"\n"+e.toString());
		}

		return false;
	}

	/**********/
	
	public String departJourneyKey, returnJourneyKey;
	/**
	 * The tag must hold six underscore-separated fields in order: flight number, departure,
	 * arrival, journey key, fare amount and fare key. If the tag is too short, the exception is
	 * caught and the map keeps only the fields put before the failure.
	 */
	public HashMap<String, String> createFlightInfo(String flightInfoTag, String outSeatId, String retSeatId, int timeToClose){

		HashMap<String, String> flightInfo = new HashMap<String, String>();

		try{
			String[] flightInfoArray = flightInfoTag.split("_");
			flightInfo.put("FlightNumber", flightInfoArray[0]);
			flightInfo.put("DepartureDate", flightInfoArray[1]);
			flightInfo.put("ArrivalDate", flightInfoArray[2]);
			
			flightInfo.put("JourneyKey", flightInfoArray[3]);
			flightInfo.put("FareAmount", flightInfoArray[4]);
			flightInfo.put("FareKey", flightInfoArray[5]);
			flightInfo.put("DepartureAirport", outSeatId);
			flightInfo.put("ArrivalAirport", retSeatId);
			
			// A timeToClose of 0 selects the departing leg, and any other value selects the
			// returning leg. Only that one journey key field is overwritten.
			if(timeToClose == 0){
				departJourneyKey = flightInfoArray[3];
			}
			else{
				returnJourneyKey = flightInfoArray[3];
			}
		}
		catch(Exception e){
			Log.e("create flight error",e.toString());
		}


		return flightInfo;

	}


	public HashMap<String, String> createPassengerInfo(String paxType, String count ){
		HashMap<String, String> passengerInfo = new HashMap<String, String>();

		passengerInfo.put("PaxType", paxType);
		passengerInfo.put("PaxCount", count);

		return passengerInfo;
	}
	
	
	/*------------------------------------------------------- AIRFARE DIALOG -------------------------------- */
	
	public void showAirFareDialog(int direction){
		
		final Dialog dialogAirfare = new CustomDialog(this);
		dialogAirfare.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAirfare.setContentView(R.layout.dialog_airfare);
		dialogAirfare.setCancelable(true);
		
		Button btnDone = (Button) dialogAirfare.findViewById(R.id.btnDone);
		
		String label = "";
		String label2 = "";
		
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogAirfare.dismiss();
				
			}
		});
		
		float total = 0.0f;
		if(direction == 2){//departure info only
			
			label = getResources().getString(R.string.label_depart);
			
			
			float total1 = Float.parseFloat(pricingInfoAdultDepart.get("FareAmount"));
			
			
			((TextView)dialogAirfare.findViewById(R.id.txtFareAmt1)).setText(numberOfAdultSeats+" x " +SapereUitility.formatFloat(getBaseContext(),total1));

			float totalTax1 = 0.0f;
			
			//Populate taxes and fees
			if(taxesAndFeesAdultDepart.size()>0){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for(Map.Entry<String, String> taxAndFee : taxesAndFeesAdultDepart.entrySet()){
					
					View view = inflater.inflate(R.layout.row_taxes_and_fees, null);
					
					TextView txtLeft = (TextView) view.findViewById(R.id.txtLeft);
					txtLeft.setText(SapereUitility.getResourceValue(this, taxAndFee.getKey()));
					
					TextView txtRight = (TextView) view.findViewById(R.id.txtRight);
					
					// A negative tax is shown as its magnitude in parentheses but is still added
					// with its sign. A value that is not a number throws NumberFormatException,
					// and this method does not catch it.
					if(Float.parseFloat(taxAndFee.getValue())<0){
						txtRight.setText(numberOfAdultSeats+" x ("+ SapereUitility.formatFloat(getBaseContext(),Math.abs(Float.parseFloat(taxAndFee.getValue())))+")");
					}
					else{
						txtRight.setText(numberOfAdultSeats+" x " + SapereUitility.formatFloat(getBaseContext(),Float.parseFloat(taxAndFee.getValue())));
					}
					
					// Adult rows always go into the first detail list and child rows into the
					// second, for both the departing and returning leg.
					LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llTaxesAndFeesDetail1);
					llet.addView(view);

					totalTax1 = totalTax1 + Float.parseFloat(taxAndFee.getValue());
				}
			}
			
			// The map must contain both a Discount key and a FareAmount key, because parseFloat
			// throws on a missing (null) value.
			float discount1 = Float.parseFloat(pricingInfoAdultDepart.get("Discount"));
			
			// The discount rows appear only for a negative discount, which is shown as its
			// magnitude in parentheses. The value is added to the total either way.
			if(discount1 < 0.0f){
				dialogAirfare.findViewById(R.id.txtDiscount1).setVisibility(View.VISIBLE);
				dialogAirfare.findViewById(R.id.txtDiscountAmt1).setVisibility(View.VISIBLE);
				((TextView)dialogAirfare.findViewById(R.id.txtDiscountAmt1)).setText(numberOfAdultSeats+" x (" +SapereUitility.formatFloat(getBaseContext(),Math.abs(discount1*-1f))+")");
			}

			((TextView)dialogAirfare.findViewById(R.id.txtTaxesAmt1)).setText(numberOfAdultSeats+" x " +SapereUitility.formatFloat(getBaseContext(),totalTax1));

			// Each passenger type adds (fare + sum of taxes + discount) * seats. For example, a
			// fare of 1000, taxes of 200 and -50, a discount of -100 and 2 adults give (1000 + 150
			// - 100) * 2 = 2100.
			total = total + ((total1 + totalTax1 + discount1) * numberOfAdultSeats);
			
			// The child section is filled only when child pricing exists. Otherwise its rows and
			// separator are hidden. The map must not be null.
			if(pricingInfoChildDepart.size()>0){
				float total2 = Float.parseFloat(pricingInfoChildDepart.get("FareAmount"));

				((TextView)dialogAirfare.findViewById(R.id.txtFareAmt2)).setText(numberOfChildSeats+" x " +SapereUitility.formatFloat(getBaseContext(),total2));

				float totalTax2 = 0.0f;
				
				//Populate taxes and fees
				if(taxesAndFeesChildDepart.size()>0){
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					for(Map.Entry<String, String> taxAndFee : taxesAndFeesChildDepart.entrySet()){
						
						View view = inflater.inflate(R.layout.row_taxes_and_fees, null);
						
						TextView txtLeft = (TextView) view.findViewById(R.id.txtLeft);
						txtLeft.setText(SapereUitility.getResourceValue(this, taxAndFee.getKey()));
						
						TextView txtRight = (TextView) view.findViewById(R.id.txtRight);
						if(Float.parseFloat(taxAndFee.getValue())<0){
							txtRight.setText(numberOfChildSeats+" x ("+ SapereUitility.formatFloat(getBaseContext(),Math.abs(Float.parseFloat(taxAndFee.getValue()))) +")");
						}
						else{
							txtRight.setText(numberOfChildSeats+" x " + SapereUitility.formatFloat(getBaseContext(),Float.parseFloat(taxAndFee.getValue())));
						}

						
						LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llTaxesAndFeesDetail2);
						llet.addView(view);

						totalTax2 = totalTax2 + Float.parseFloat(taxAndFee.getValue());
						
						if(taxAndFee.getKey().toUpperCase().contains(discountString)){
						}
					}
				}
				
				float discount2 = Float.parseFloat(pricingInfoChildDepart.get("Discount"));
				if(discount2 < 0.0f){
					dialogAirfare.findViewById(R.id.txtDiscount2).setVisibility(View.VISIBLE);
					dialogAirfare.findViewById(R.id.txtDiscountAmt2).setVisibility(View.VISIBLE);
					((TextView)dialogAirfare.findViewById(R.id.txtDiscountAmt2)).setText(numberOfChildSeats+" x (" +SapereUitility.formatFloat(getBaseContext(),Math.abs(discount2*-1f))+")");
				}

				((TextView)dialogAirfare.findViewById(R.id.txtTaxesAmt2)).setText(numberOfChildSeats+" x " +SapereUitility.formatFloat(getBaseContext(),totalTax2));


				total = total + ((total2 + totalTax2 + discount2) * numberOfChildSeats) ;
			}
			else{
				((RelativeLayout) dialogAirfare.findViewById(R.id.rlSub2)).setVisibility(View.GONE);
				((TextView) dialogAirfare.findViewById(R.id.txtSub2Head)).setVisibility(View.GONE);
				((LinearLayout) dialogAirfare.findViewById(R.id.llLine1)).setVisibility(View.GONE);

			}
			
			((TextView) dialogAirfare.findViewById(R.id.txtHeader)).setVisibility(View.GONE);
			((LinearLayout) dialogAirfare.findViewById(R.id.llLine2)).setVisibility(View.GONE);
			((LinearLayout) dialogAirfare.findViewById(R.id.llSub3)).setVisibility(View.GONE);
			
			
			
		}

		if(direction == 3){ //return Arrival info
			
			label = getResources().getString(R.string.label_return);
			
			float total3 = Float.parseFloat(pricingInfoAdultArrival.get("FareAmount"));

			((TextView)dialogAirfare.findViewById(R.id.txtFareAmt1)).setText(numberOfAdultSeats+" x " +SapereUitility.formatFloat(getBaseContext(),total3));
			
			float totalTax3 = 0.0f;
			
			//Populate taxes and fees
			if(taxesAndFeesAdultArrival.size()>0){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for(Map.Entry<String, String> taxAndFee : taxesAndFeesAdultArrival.entrySet()){
					
					View view = inflater.inflate(R.layout.row_taxes_and_fees, null);
					
					TextView txtLeft = (TextView) view.findViewById(R.id.txtLeft);
					txtLeft.setText(SapereUitility.getResourceValue(this, taxAndFee.getKey()));
					
					TextView txtRight = (TextView) view.findViewById(R.id.txtRight);
					
					if(Float.parseFloat(taxAndFee.getValue())<0){
						txtRight.setText(numberOfAdultSeats+" x ("+ SapereUitility.formatFloat(getBaseContext(),Math.abs(Float.parseFloat(taxAndFee.getValue()))) +")");
					}
					else{
						txtRight.setText(numberOfAdultSeats+" x " + SapereUitility.formatFloat(getBaseContext(),Float.parseFloat(taxAndFee.getValue())));
					}

					
					LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llTaxesAndFeesDetail1);
					llet.addView(view);

					totalTax3 = totalTax3 + Float.parseFloat(taxAndFee.getValue());
				}
			}
			
			float discount3 = Float.parseFloat(pricingInfoAdultArrival.get("Discount"));
			
			if(discount3 < 0.0f){
				dialogAirfare.findViewById(R.id.txtDiscount1).setVisibility(View.VISIBLE);
				dialogAirfare.findViewById(R.id.txtDiscountAmt1).setVisibility(View.VISIBLE);
				((TextView)dialogAirfare.findViewById(R.id.txtDiscountAmt1)).setText(numberOfAdultSeats+" x (" +SapereUitility.formatFloat(getBaseContext(),Math.abs(discount3*-1f))+")");
			}

			((TextView)dialogAirfare.findViewById(R.id.txtTaxesAmt1)).setText(numberOfAdultSeats+" x " +SapereUitility.formatFloat(getBaseContext(),totalTax3));
			
			total = total + ((total3 + totalTax3 + discount3)*numberOfAdultSeats);
			
			if(pricingInfoChildArrival.size()>0){
				
				float total4 = Float.parseFloat(pricingInfoChildArrival.get("FareAmount"));

				((TextView)dialogAirfare.findViewById(R.id.txtFareAmt2)).setText(numberOfChildSeats+" x " +SapereUitility.formatFloat(getBaseContext(),total4));

				float totalTax4 = 0.0f;
				
				//Populate taxes and fees
				if(taxesAndFeesChildArrival.size()>0){
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					for(Map.Entry<String, String> taxAndFee : taxesAndFeesChildArrival.entrySet()){
						
						View view = inflater.inflate(R.layout.row_taxes_and_fees, null);
						
						TextView txtLeft = (TextView) view.findViewById(R.id.txtLeft);
						txtLeft.setText(SapereUitility.getResourceValue(this, taxAndFee.getKey()));
						
						TextView txtRight = (TextView) view.findViewById(R.id.txtRight);
						
						if(Float.parseFloat(taxAndFee.getValue())<0){
							txtRight.setText(numberOfChildSeats+" x ("+ SapereUitility.formatFloat(getBaseContext(),Math.abs(Float.parseFloat(taxAndFee.getValue()))) +")");
						}
						else{
							txtRight.setText(numberOfChildSeats+" x " + SapereUitility.formatFloat(getBaseContext(),Float.parseFloat(taxAndFee.getValue())));
						}

						
						LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llTaxesAndFeesDetail2);
						llet.addView(view);

						totalTax4 = totalTax4 + Float.parseFloat(taxAndFee.getValue());
					}
				}
				
				float discount4 = Float.parseFloat(pricingInfoChildArrival.get("Discount"));
				if(discount4 < 0.0f){
					dialogAirfare.findViewById(R.id.txtDiscount2).setVisibility(View.VISIBLE);
					dialogAirfare.findViewById(R.id.txtDiscountAmt2).setVisibility(View.VISIBLE);
					((TextView)dialogAirfare.findViewById(R.id.txtDiscountAmt2)).setText(numberOfChildSeats+" x ("+SapereUitility.formatFloat(getBaseContext(),Math.abs(discount4*-1f))+")");
				}

				((TextView)dialogAirfare.findViewById(R.id.txtTaxesAmt2)).setText(numberOfChildSeats+" x " +SapereUitility.formatFloat(getBaseContext(),totalTax4));


				total = total + ((total4 + totalTax4 + discount4)*numberOfChildSeats);
			}
			else{
				((RelativeLayout) dialogAirfare.findViewById(R.id.rlSub2)).setVisibility(View.GONE);
				((TextView) dialogAirfare.findViewById(R.id.txtSub2Head)).setVisibility(View.GONE);
				((LinearLayout) dialogAirfare.findViewById(R.id.llLine1)).setVisibility(View.GONE);

			}
			
			((TextView) dialogAirfare.findViewById(R.id.txtHeader)).setVisibility(View.GONE);
			((LinearLayout) dialogAirfare.findViewById(R.id.llLine2)).setVisibility(View.GONE);
			((LinearLayout) dialogAirfare.findViewById(R.id.llSub3)).setVisibility(View.GONE);

		}

		// In trip-total mode the total starts at zero and collects only baggage and NokSure
		// amounts. For any direction other than 1, 2 or 3, the labels stay empty and the total
		// shows 0.
		if(direction == 1){ //trip total
			
			label = getResources().getString(R.string.label_trip_total);
			label2 = getResources().getString(R.string.label_trip_total);
			
			// A roundTripFlag of 0 hides the second sub-section.
			if(roundTripFlag==0){
				((RelativeLayout) dialogAirfare.findViewById(R.id.rlSub2)).setVisibility(View.GONE);
				((LinearLayout) dialogAirfare.findViewById(R.id.llLine1)).setVisibility(View.GONE);
				
			}
			
			// The NokSure text is set only for a nonzero count. The fee product is still added
			// below, where it contributes 0 when the count is 0.
			if(nokSureCount!=0){
				((TextView) dialogAirfare.findViewById(R.id.txtNokSureAmt)).setText(nokSureCount+" x " + SapereUitility.formatFloat(getBaseContext(),nokSureFee));
			}
			// An empty baggage list still gets one placeholder row showing "-". The list must not
			// be null.
			if(baggageSaleList.size() == 0){
				
				View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);
				
				((TextView) view.findViewById(R.id.txtNokBaggage)).setText("");
				((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText("-");
				
				LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llNokBaggage);
				llet.addView(view);
				
				
			}
			else{
				
				for(int i = 0;i < baggageSaleList.size();i++){
					View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);
					
					((TextView) view.findViewById(R.id.txtNokBaggage)).setText(baggageSaleList.get(i).get("FeeDescription").toString());
					
					// The count covers both legs, and the per-piece price includes tax. For
					// example, 1 departing bag, 1 returning bag, Amount 300 and Tax 21 give "2 x
					// 321" and add 642.
					int baggageCount = Integer.parseInt((baggageSaleList.get(i).get("NOBAGGAGEDEPART").toString())) + Integer.parseInt((baggageSaleList.get(i).get("NOBAGGAGERETURN").toString()));
					float baggageAmount = Float.parseFloat((baggageSaleList.get(i).get("Amount").toString())) + Float.parseFloat((baggageSaleList.get(i).get("Tax").toString()));
					((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText(baggageCount+" x " + SapereUitility.formatFloat(getBaseContext(),baggageAmount));
					
					total = total + (baggageCount*baggageAmount);
					
					LinearLayout llet = (LinearLayout) dialogAirfare.findViewById(R.id.llNokBaggage);
					llet.addView(view);
					
					
				}				
			}
			
			
			
			total = total + 0.0f + 0.0f + (nokSureCount*nokSureFee);
			
			
			
		}
		
		
		((TextView) dialogAirfare.findViewById(R.id.txtAirfareHeader)).setText(label);
		((TextView) dialogAirfare.findViewById(R.id.txtHeader)).setText(label2);
		
		
		((TextView) dialogAirfare.findViewById(R.id.txtTotalAirfare)).setText(AppPreference.getCurrency(this)+ " " +SapereUitility.formatFloat(getBaseContext(),total));
		dialogAirfare.show();
		
	}

}
