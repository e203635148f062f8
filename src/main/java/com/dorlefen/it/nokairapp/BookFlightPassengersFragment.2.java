package com.dorlefen.it.nokairapp;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Builds one passenger row per call inside llPassengerPanel. Views get per-row tags ending in the
 * row number so that they can be found later with findViewWithTag.
 */
public class BookFlightPassengersFragment extends Fragment
{
	private View view;
	private LinearLayout llPassengerPanel;
	public int passengerCount;
	private CustomSpinnerAdapter adapterBaggageDepart;
	private CustomSpinnerAdapter adapterBaggageArrive;
    private String selectedTravelWithTag;

	private String labelBag;
	private String labelIns;
	private String labelMeal;
	private String labelNokPremiumSeat;

	private String passengerDesc;

	private Boolean fromSearctitle;
	private Boolean fromSearchFName;
	private Boolean fromSearchLName;
	private boolean fromSearch;

	/**
	 * Leg indexes passed to getTotalBaggage: 0 is the depart leg and 1 the return leg.
	 */
	private static int DEPART = 0;
	private static int RETURN = 1;

	private BookFlightHolderActivity activity;
	public HashMap<String, String> CustomerTypeList;
	
	/**
	 * Baggage cut-off in hours before departure. Inside it, adding baggage shows a warning or a
	 * not-available placeholder.
	 */
	private int minimumHoursForBaggage = 24;

	// Set Row

	private void setPassengerRow(String passengerType, LayoutInflater inflater,
			int position)
	{
		
		// Each new row resets the activity's connecting-flight numbers for both legs to 0.
		activity.departConnectFlightNumber = 0;
		activity.returnConnectFlightNumber = 0;
		// These flags are fragment-wide rather than per row, so each new row starts them at false.
		// A true flag makes the next afterTextChanged of that name field skip clearing the member
		// ID.
		fromSearchFName = false;
		fromSearchLName = false;
		fromSearctitle = false;
		
		final LinearLayout llPassengerDetail = (LinearLayout) inflater.inflate(
				R.layout.fragment_book_flight_passengers, null);

		// A roundTripFlag of 0 means there is no return leg, so return baggage controls are
		// hidden. Otherwise the return labels show and the spinner stays invisible but keeps its
		// space.
		if (activity.roundTripFlag == 0)
		{
			llPassengerDetail.findViewById(R.id.txtSPBReturn).setVisibility(
					View.GONE);
			llPassengerDetail.findViewById(R.id.spnSPBaggageReturn)
					.setVisibility(View.GONE);
			llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)
					.setVisibility(View.GONE);
		}
		else
		{
			llPassengerDetail.findViewById(R.id.txtSPBReturn).setVisibility(
					View.VISIBLE);
			llPassengerDetail.findViewById(R.id.spnSPBaggageReturn)
					.setVisibility(View.INVISIBLE);
			llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)
					.setVisibility(View.VISIBLE);
		}

		if (activity.sellPremiumEnable && !passengerType.equals("INFANT"))
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.llPremiumSeat)).setVisibility(View.GONE);
			(( LinearLayout) llPassengerDetail.findViewById(R.id.llPremiumSeatSelection)).setVisibility(View.GONE);

		}
		else
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.llPremiumSeat)).setVisibility(View.GONE);
			(( LinearLayout) llPassengerDetail.findViewById(R.id.llPremiumSeatSelection)).setVisibility(View.GONE);

		}
		
		// Get Resource Service
		DatabaseAdapter dbHelper = new DatabaseAdapter(activity);
		
		// Resource lookups only work between open and close, so every getResourceValue call sits
		// inside that span.
		dbHelper.open();
		
		(( TextView) llPassengerDetail.findViewById(R.id.txtLBAFBAG)).setText(labelBag);
		(( TextView) llPassengerDetail.findViewById(R.id.txtLBIns)).setText(labelIns);
		(( TextView) llPassengerDetail.findViewById(R.id.txtLabelMeal)).setText(labelMeal);
		(( TextView) llPassengerDetail.findViewById(R.id.txtNokPremiumSeat)).setText(labelNokPremiumSeat);
		
		String itemname_nok_first = dbHelper.getResourceValue("NOK_FIRST");
		(( TextView) llPassengerDetail.findViewById(R.id.txtNokFirstTitle)).setText(itemname_nok_first);
		String itemname = dbHelper.getResourceValue("SPECIAL_BAGGAGE");
		(( TextView) llPassengerDetail.findViewById(R.id.txtSPCBAG)).setText(itemname);
		
		dbHelper.close();
		
		// Rows are numbered from 1 across every call, and every tag below ends with this number.
		// Other code finds a row's views by these tags, so the count must rise exactly once per
		// row.
		passengerCount = passengerCount + 1;

		// The first row hides the same-service toggle, tagged rdoAsFirst. Checking that toggle on
		// a later row hides its extra-service block.
		if (passengerCount == 1)
		{
			(( LinearLayout) llPassengerDetail.findViewById(R.id.llSameService)).setVisibility(View.GONE);
		}

		// Transfer service hiding object if there is no service

		float departTransferPrice = 0;
		
		// A non-empty transfer map must hold numeric "Amount" and "Vat" strings. A missing key
		// makes parseFloat throw. The shown price is their sum, so 100 plus 7 shows as 107.
		if (activity.transferDepartHash.size() > 0)
		{
			departTransferPrice = Float.parseFloat(activity.transferDepartHash
					.get("Amount"))
					+ Float.parseFloat(activity.transferDepartHash
							.get("Vat"));

		}

		float returnTransferPrice = 0;

		if (activity.transferReturnHash.size() > 0)
		{
			returnTransferPrice = Float
					.parseFloat(activity.transferReturnHash.get("Amount"))
					+ Float.parseFloat(activity.transferReturnHash
							.get("Vat"));
		}
		
		// Get Resource Service
		DatabaseAdapter dbHelper2 = new DatabaseAdapter(activity);
		
		dbHelper2.open();

		int transferCount = 0;
		String transferResourceValue = "";
		
		// The label key is "XF_" followed by both airport codes, and the two legs add "_DEP" and
		// "_RET". Airports AAA and BBB give "XF_AAABBB_DEP".
		transferResourceValue = "XF_" + activity.departAiport + activity.arrivalAirport;
		
		if (activity.transferDepartHash.size() > 0)
		{
			(( TextView) llPassengerDetail.findViewById(R.id.txtDepartTransferDesc))
					.setText(dbHelper2.getResourceValue(transferResourceValue+"_DEP") + "| "
							+ AppPreference.getCurrency(activity)
							+ " "
							+ SapereUitility.formatFloat(activity, departTransferPrice));

			transferCount++;
		}
		else
		{
			llPassengerDetail.findViewById(R.id.rlTransferDepart).setVisibility(
					View.GONE);
		}

		// The return transfer is offered only on round trips, even when its data is present.
		if (activity.transferReturnHash.size() > 0
				&& activity.roundTripFlag == 1)
		{

			(( TextView) llPassengerDetail.findViewById(R.id.txtArrivalTransferDesc))
					.setText(dbHelper2.getResourceValue(transferResourceValue + "_RET") + "| "
							+ AppPreference.getCurrency(activity)
							+ " "
							+ SapereUitility.formatFloat(activity, returnTransferPrice));

			transferCount++;
		}
		else
		{
			llPassengerDetail.findViewById(R.id.rlTransferArrival).setVisibility(
					View.GONE);
		}

		
		// With no transfer on either leg, the note, the label and the info icon all go.
		if (transferCount==0)
		{
			llPassengerDetail.findViewById(R.id.rlTransferNote).setVisibility(
					View.GONE);
			((TextView)llPassengerDetail.findViewById(R.id.txtLabelTrnasfer)).setVisibility(View.GONE);
			llPassengerDetail.findViewById(R.id.imgTrasferInfo).setVisibility(View.GONE);
		}
		else
		{
			// Set Transfer Label
			((TextView)llPassengerDetail.findViewById(R.id.txtLabelTrnasfer)).setText(dbHelper2.getResourceValue(transferResourceValue));
			
		}
		
		dbHelper2.close();

		// Row number captured for the listeners below
		final int memberNo = passengerCount;

		// Each row's customer type starts at "0" under "Customer" plus the row number. The baggage
		// totals read it back with the same key through memberNo.
		CustomerTypeList.put("Customer"+passengerCount, "0");
		
		llPassengerDetail.findViewById(R.id.btnTransferDepar).setTag(
				"tgtTransferDepart" + passengerCount);
		llPassengerDetail.findViewById(R.id.btnTransferArrival).setTag(
				"tgtTransferReturn" + passengerCount);

		Log.e("depart", llPassengerDetail.findViewById(R.id.btnTransferDepar)
				.getTag().toString());
		Log.e("return", llPassengerDetail.findViewById(R.id.btnTransferArrival)
				.getTag().toString());
		
		llPassengerDetail.findViewById(R.id.tempData).setTag(
				"tempData" + passengerCount);
		
		 // Upper-case member ID input
		 ((TextView)llPassengerDetail.findViewById(R.id.edtMemberID)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
		 
		 // tempData holds the passenger type as text, and its tag is "tempData" plus the row
		 // number, so other code can read each row's type.
		 if (passengerType.equals("ADULT"))
		 {
			 ((TextView)llPassengerDetail.findViewById(R.id.tempData)).setText("ADULT");
			 
			 passengerDesc = activity.getResources().getString(
					 R.string.label_adult);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtBirthDate))
			 .setVisibility(view.GONE);
			 
			 ((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
			 .setVisibility(view.GONE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWithLabel))
			 .setVisibility(view.GONE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWith))
			 .setVisibility(view.GONE);
			 
		 }
		 else if (passengerType.equals("CHILD"))
		 {
			 ((TextView)llPassengerDetail.findViewById(R.id.tempData)).setText("CHILD");
			 
			 passengerDesc = activity.getResources().getString(
					 R.string.label_child);
			 
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMr)).setVisibility(view.INVISIBLE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMrs)).setVisibility(view.GONE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMs)).setVisibility(view.GONE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtPhra)).setVisibility(view.GONE);
			 
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtBoy)).setVisibility(view.VISIBLE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtGirl)).setVisibility(view.VISIBLE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtBirthDate))
			 .setVisibility(view.GONE);
			 
			 ((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
			 .setVisibility(view.GONE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWithLabel))
			 .setVisibility(view.GONE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWith))
			 .setVisibility(view.GONE);
		 }
		 else
		 {
			 
			 ((TextView)llPassengerDetail.findViewById(R.id.tempData)).setText("INFANT");
			
			 passengerDesc = activity.getResources().getString(
					 R.string.label_infant_seat);
			 
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMr)).setVisibility(view.INVISIBLE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMrs)).setVisibility(view.GONE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMs)).setVisibility(view.GONE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtPhra)).setVisibility(view.GONE);
			 
			 // Hide Search Button
			 llPassengerDetail.findViewById(R.id.ibtSearchButton).setVisibility(view.GONE);

			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtBoy)).setVisibility(view.VISIBLE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtGirl)).setVisibility(view.VISIBLE);
			 
			 ((RelativeLayout) llPassengerDetail.findViewById(R.id.rlAdditionalOptions)).setVisibility(view.GONE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtBirthDate))
			 .setVisibility(view.VISIBLE);
			 
			 ((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
			 .setVisibility(view.VISIBLE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWithLabel))
			 .setVisibility(view.VISIBLE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWith))
			 .setVisibility(view.VISIBLE);
			
			 
			 ((ImageView) llPassengerDetail.findViewById(R.id.imgNokFanClub)).setVisibility(view.INVISIBLE);
			((TextView) llPassengerDetail.findViewById(R.id.edtMemberID)).setVisibility(view.GONE);
			
			// Only infant rows show the per-leg infant toggles, the birth date and the
			// travelling-with picker. They hide the member search, the member ID and the extra
			// options.
			llPassengerDetail.findViewById(R.id.llInfantDepart).setVisibility(view.VISIBLE);
			llPassengerDetail.findViewById(R.id.llInfantReturn).setVisibility(view.VISIBLE);
			
			 
			 // A drawable or colour failure is ignored, and the toggles keep whatever background
			 // they already have.
			 try
			 {

				 llPassengerDetail.findViewById(R.id.tgInfantDepart).setBackground(getResources().getDrawable(
	                     R.drawable.toggle_check_box));
				 llPassengerDetail.findViewById(R.id.tgInfantDepart).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), PorterDuff.Mode.SRC_IN));

				 llPassengerDetail.findViewById(R.id.tgInfantReturn).setBackground(getResources().getDrawable(
	                     R.drawable.toggle_check_box));
				 llPassengerDetail.findViewById(R.id.tgInfantReturn).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), PorterDuff.Mode.SRC_IN));
			 }
			 catch (Exception ex)
			 {
				 
			 }
			 
		 }

		// The header uses the zero-based position plus one, so position 0 reads as "... 1".
		passengerDesc = passengerDesc + " " + (position + 1);
		(( TextView) llPassengerDetail.findViewById(R.id.txtPassengerHaead))
				.setText(passengerDesc);
		
		
		(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID)).setTag("edtMemberID" + passengerCount);
		(( TextView) llPassengerDetail.findViewById(R.id.edtFirtsName)).setTag("edtFirtsName" + passengerCount);
		(( TextView) llPassengerDetail.findViewById(R.id.edtLastName)).setTag("edtLastName" + passengerCount);
		(( TextView) llPassengerDetail.findViewById(R.id.txtTravelingWith)).setTag("txtTravelingWith" + passengerCount);

		// Set Infomation Button
		 llPassengerDetail.findViewById(R.id.imgTrasferInfo).setOnClickListener(
		 new View.OnClickListener()
		 {
		
		 @Override
		 public void onClick(View v)
		 {
			
			 final Dialog dialog = new Dialog(activity);

		      // requestFeature must come before setContentView, or the platform rejects the
		      // request.
		      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		      dialog.setContentView(R.layout.dialog_message);
		      
		      String infoTitle = getString(R.string.label_passenger_note);
		      
		      String infoContent = "";
		      
		      
		      try
		      {
		    	  // The body is the first note's Title followed by each Contents line, separated
		    	  // by newlines. A JSON error keeps whatever text was built up to that point.
		    	  infoContent = activity.noteInformation.getJSONObject(0).getString("Title");
		    	  JSONArray array = activity.noteInformation.getJSONObject(0).getJSONArray("Contents");
		    	  
		    	  for(int i=0;i<array.length();i++)
		    	  {
		    		  infoContent = infoContent + "\n" + array.getString(i);
		    		  
		    	  }
		    	  
		      }
		      catch(Exception ex)
		      {
		    	  
		      }
		    
		      
		      ((TextView) dialog.findViewById(R.id.txtAlertTitle)).setText(Html.fromHtml(infoTitle));
		      ((TextView) dialog.findViewById(R.id.txtAlertContent)).setGravity(Gravity.LEFT);
		      ((TextView) dialog.findViewById(R.id.txtAlertContent)).setText(Html.fromHtml(infoContent));
		      dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                         dialog.dismiss();
                 }
		      });
		      dialog.show();
		      
		   	
		 }
		 });
		
		// Set Transfer
		((TextView) llPassengerDetail.findViewById(R.id.edtTransfer))
				.setTag("edtTransfer" + passengerCount);
		((TextView) llPassengerDetail.findViewById(R.id.edtTransfer))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						
						// The transfer field opens the transit dialog preset with its current
						// text.
						transitDialog(((TextView) v).getText().toString());

					}
				});

		((TextView) llPassengerDetail.findViewById(R.id.txtDepartTransferDesc))
				.setTag("txtDepartTransferDesc" + passengerCount);
		((TextView) llPassengerDetail.findViewById(R.id.txtArrivalTransferDesc))
				.setTag("txtArrivalTransferDesc" + passengerCount);

		// Create Infant Tag
		llPassengerDetail.findViewById(R.id.tgInfantDepart).setTag(
				"chInfantDepart" + passengerCount);
		llPassengerDetail.findViewById(R.id.tgInfantReturn).setTag(
				"chInfantReturn" + passengerCount);

		// On one-way trips the return infant toggle is disabled and greyed out.
		if (activity.roundTripFlag == 0)
		{
			
			((ToggleButton)llPassengerDetail.findViewById(R.id.tgInfantReturn)).setEnabled(false);
			((ToggleButton)llPassengerDetail.findViewById(R.id.tgInfantReturn)).setClickable(false);
			
			llPassengerDetail.findViewById(R.id.tgInfantReturn).setEnabled(false);
			
			llPassengerDetail.findViewById(R.id.tgInfantReturn).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#AAAAAA"), PorterDuff.Mode.SRC_IN));
		}

		(( TextView) llPassengerDetail
				.findViewById(R.id.temptxtTravelingWith)).setTag("temptxtTravelingWith"
				+ passengerCount);

		(( TextView) llPassengerDetail.findViewById(R.id.txtTravelingWith))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						selectedTravelWithTag = v.getTag().toString();
						
						// The tapped view's tag is "txtTravelingWith" plus the row number, and
						// prefixing "temp" gives the tag of the hidden field holding the current
						// choice. The lookup runs on the whole fragment view, so tags must stay
						// unique across rows, which the row-number suffix ensures.
						String selectedTravelingWith = ((TextView) view
								.findViewWithTag("temp" + selectedTravelWithTag))
								.getText().toString();
						
						
						passengerToTravleWithDialog(selectedTravelWithTag,selectedTravelingWith);

					}

				});

		// The infant's default birth date is 14 days before departure, written back as dd/MM/yyyy.
		// A departure of 03/04 gives 20/03. If the stored date does not parse, the calendar keeps
		// the current time and the default is 14 days before today.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();

		try
		{
			cal.setTime(sdf.parse(activity.selectedDepartureDate));
		} catch (Exception e)
		{

		}
		cal.add(Calendar.DATE, -1 * 14); 

		String departCalendarText = String.format("%02d",
				cal.get(Calendar.DAY_OF_MONTH))
				+ "/"
				+ String.format("%02d", (cal.get(Calendar.MONTH) + 1))
				+ "/" + Integer.toString(cal.get(Calendar.YEAR));

		((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
				.setText(departCalendarText);
		((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
				.setTag("btnBirthDate" + passengerCount);

		((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						activity.app.setRefreshMRQ(false);

						Intent intent = new Intent(getActivity(),
								DialogCalendarBirthDate.class);
						intent.putExtra("DATE",
								((Button) view).getText().toString());
						
						intent.putExtra("COMPAREDDATE","NO");
						// Round trips bound the birth date by the return date and one-way trips by
						// the departure date.
						if(activity.roundTripFlag==0)
						{
							intent.putExtra("STARTDATE",
								activity.selectedDepartureDate);
						}
						else
						{
							intent.putExtra("STARTDATE",
									activity.selectedReturnDate);
						}
						intent.putExtra("ENDDATE",
								((Button) view).getText().toString());

						// The same code goes in the extras and to callCalendarDialog. SELECTTAG,
						// for example "btnBirthDate3", tells the result which row's button to
						// update.
						int callbackCode = 20;
						intent.putExtra("REQUESTCODE", callbackCode);
						intent.putExtra("ACTION", "BOOKFLIGHTPASSENGER");
						intent.putExtra("SELECTTAG",((Button) view).getTag().toString());

						activity.callCalendarDialog(intent,
								callbackCode);
					}
				});

		if (AppPreference.getContactFlag(activity)
				&& passengerCount == 1
				&& ((AppPreference.getContact(activity)).trim()).length() > 0)
		{

			setMemberType("0", passengerCount);

			String mmbCont = AppPreference.getContact(activity);
			// The stored value is split on "_" as title, first name, last name. Fewer than three
			// parts makes the name lookups below throw.
			String[] contInfo = mmbCont.split("_");

			// Only MR, MS and MRS are matched. The MS and MRS branches also uncheck Mr, so any
			// other title leaves the toggles as the layout set them.
			if (contInfo[0].equals("MR"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(true);
			}
			else if (contInfo[0].equals("MS"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMs)).setChecked(true);
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(false);
			}
			else if (contInfo[0].equals("MRS"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMrs)).setChecked(true);
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(false);
			}

			((EditText) llPassengerDetail.findViewById(R.id.edtFirtsName))
					.setText(contInfo[1]);
			((EditText) llPassengerDetail.findViewById(R.id.edtLastName))
					.setText(contInfo[2]);
			(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
					.setText(AppPreference.getContactID(activity));

			if (AppPreference.getContactID(activity).trim().length() > 0)
			{
				// The map key is first name joined directly to last name with no separator. The
				// name watchers build the same key when they check whether a name belongs to a
				// stored member.
				activity.memberIdList.put(contInfo[1] + contInfo[2],
						AppPreference.getContactID(activity));
			}

			if (!AppPreference.getContactID(activity).equalsIgnoreCase(""))
			{
				getMemberByCode(llPassengerDetail,
						AppPreference.getContactID(activity), passengerCount,
						true, "xx");

				// Raised after the prefill so the next change on each name field is not treated as
				// a manual edit that wipes the member ID.
				fromSearchFName = true;
				fromSearchLName = true;
				fromSearctitle = true;
			}

		}
		else if (AppPreference.getMemberFlag(activity) && memberNo == 1
				&& ((AppPreference.getMemberInfo(activity)).trim()).length() > 0)
		{

			setMemberType("0", passengerCount);

			String mmbCont = AppPreference.getMemberInfo(activity);
			String[] contInfo = mmbCont.split("_");

			if (contInfo[0].equals("MR"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(true);
			}
			else if (contInfo[0].equals("MS"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMs)).setChecked(true);
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(false);
			}
			else if (contInfo[0].equals("MRS"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMrs)).setChecked(true);
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(false);
			}

			((EditText) llPassengerDetail.findViewById(R.id.edtFirtsName))
					.setText(contInfo[1]);
			((EditText) llPassengerDetail.findViewById(R.id.edtLastName))
					.setText(contInfo[2]);
			(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
					.setText(AppPreference.getMemberID(activity));

			if (!AppPreference.getMemberID(activity).equalsIgnoreCase(""))
			{
				getMemberByCode(llPassengerDetail,
						AppPreference.getMemberID(activity), passengerCount,
						true, "xx");
				fromSearchFName = true;
				fromSearchLName = true;
				fromSearctitle = true;

			}

		}

		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtMr)).setTag("tgtMr" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtMs)).setTag("tgtMs" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtMrs)).setTag("tgtMrs" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtPhra)).setTag("tgtPhra" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtBoy)).setTag("tgtBoy" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtGirl)).setTag("tgtGirl" + passengerCount);
		(( ImageButton) llPassengerDetail.findViewById(R.id.ibtSearchButton))
				.setTag("ibtSearch" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokSureY)).setTag("tgtNokSureY"
				+ passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokSureN))
				.setTag("tgtNokSureN" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokPremiumY)).setTag("tgtNokPremiumY"
				+ passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokPremiumN)).setTag("tgtNokPremiumN"
				+ passengerCount);

		Boolean hasNokFirst = false;
		
		// The Nok First group stays visible if either leg offers it. The return leg counts only on
		// round trips.
		if (activity.nokFirstDepartHashList.size() == 0) 
		{
			llPassengerDetail.findViewById(R.id.llNokFirstDepart).setVisibility(
					View.GONE);
		}
		else
		{
			hasNokFirst=true;
		}

		if (activity.nokFirstReturnHashList.size() != 0
				&& activity.roundTripFlag != 0) 
		{
			hasNokFirst=true;
		}
		else
		{
			llPassengerDetail.findViewById(R.id.llNokFirstReturn)
					.setVisibility(View.GONE);
		}
		
		
		if(!hasNokFirst)
		{
			llPassengerDetail.findViewById(R.id.llNokFirst).setVisibility(View.GONE);
		}

		// The fee is Amount plus Vat of the first entry only. With no entry the text reads the
		// currency followed by " 0".
		if (activity.nokFirstDepartHashList != null
				&& activity.nokFirstDepartHashList.size() > 0)
		{

		    Log.e("NokfistHash",
					activity.nokFirstDepartHashList.toString());
			(( TextView) llPassengerDetail
					.findViewById(R.id.txtNokFirstDepartFee))
					.setText(AppPreference.getCurrency(activity)
							+ " "
							+ SapereUitility
									.formatDouble(Double
											.parseDouble(activity.nokFirstDepartHashList
													.get(0)
													.get("Amount"))
											+ Double.parseDouble(activity.nokFirstDepartHashList
													.get(0).get("Vat"))));

		}
		else
		{
			(( TextView) llPassengerDetail
					.findViewById(R.id.txtNokFirstDepartFee)).setText(AppPreference
					.getCurrency(activity) + " 0");
		}

		if (activity.nokFirstReturnHashList != null
				&& activity.nokFirstReturnHashList.size() > 0)
		{

			(( TextView) llPassengerDetail
					.findViewById(R.id.txtNokFirstReturnFee))
					.setText(AppPreference.getCurrency(activity)
							+ " "
							+ SapereUitility
									.formatDouble(Double
											.parseDouble(activity.nokFirstReturnHashList
													.get(0)
													.get("Amount"))
											+ Double.parseDouble(activity.nokFirstReturnHashList
													.get(0)
													.get("Vat"))));

		}
		else
		{
			(( TextView) llPassengerDetail
					.findViewById(R.id.txtNokFirstReturnFee)).setText(AppPreference
					.getCurrency(activity) + " 0");
		}

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstDepartY))
				.setTag("tgtNokFirstDepartY" + passengerCount);
		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstDepartN))
				.setTag("tgtNokFirstDepartN" + passengerCount);
		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstReturnY))
				.setTag("tgtNokFirstReturnY" + passengerCount);
		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstReturnN))
				.setTag("tgtNokFirstReturnN" + passengerCount);
		
		(( TextView) llPassengerDetail
				.findViewById(R.id.txtNokFirstDepartFee)).setTag("txtNokFirstDepartFee" + passengerCount);
		(( TextView) llPassengerDetail
				.findViewById(R.id.txtNokFirstReturnFee)).setTag("txtNokFirstReturnFee" + passengerCount);		

		// Depart baggage
		(( Spinner) llPassengerDetail
				.findViewById(R.id.spnBaggageDepart)).setTag("spnBaggageDepart"
				+ passengerCount);
		(( Spinner) llPassengerDetail
				.findViewById(R.id.spnBaggageDepart))
				.setAdapter(adapterBaggageDepart);

		for (int iA1 = 0; iA1 < ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart))
				.getAdapter().getCount(); iA1++)
		{
			HashMap<String, String> spinData = (HashMap<String, String>) (( Spinner) llPassengerDetail
					.findViewById(R.id.spnBaggageDepart)).getAdapter()
					.getItem(iA1);

			// Every adapter item must carry a "Default" key, because it is read without a
			// containsKey check. A flagged item sets the button label and shows the delete icon.
			if (spinData.get("Default").equalsIgnoreCase("true"))
			{
				((Button) llPassengerDetail.findViewById(R.id.txtBaggageDepart))
						.setText(spinData.get("Desc"));
				((Button) llPassengerDetail
						.findViewById(R.id.txtBaggageDepart))
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.baggage_icon),
								null,
								getResources().getDrawable(R.drawable.icon_seat_no_delete),
								null);
			}
		}

		llPassengerDetail.findViewById(R.id.imgSpecBaggageInfo).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						activity.specialBaggageInfoDialog();
					}
				});

		((Button) llPassengerDetail
				.findViewById(R.id.txtBaggageDepart)).setTag("txtspnBaggageDepart"
				+ passengerCount);

		((Button) llPassengerDetail
				.findViewById(R.id.txtBaggageDepart))
				.setOnTouchListener(new OnTouchListener()
				{  @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                		Log.e("bagdep","touch");
	                		Button su = (Button)v;
	                
	                		Boolean removeall=false;
	                		
	                		try
	                		{
	                			// Index 2 is the right-hand compound drawable. When it is null,
	                			// reading its bounds throws, so removeall stays false and the tap
	                			// never counts as a delete.
	                			su.getCompoundDrawables()[2].getBounds().width();
	                			removeall=true;
	                		}
	                		catch(Exception e)
	                		{
	                			Log.e("bagdep","error:"+e.toString());
	                		}
	                		
                			if  (event.getAction() == MotionEvent.ACTION_UP)
                			{
                				Log.e("checkstep","1");
                				
                				// A release whose screen X is at least the button's right edge
                				// minus the icon width counts as a tap on the delete icon.
                				// Returning true consumes that release so the selection dialog
                				// does not open.
                				if(removeall && event.getRawX() >= (su.getRight() - su.getCompoundDrawables()[2].getBounds().width()))
        	                	{
                					su.setText(activity.getString(R.string.display_default_baggage));
                					su.setTextColor(Color.parseColor("#FFAAAAAA"));
                					su.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);

                					((Spinner) llPassengerDetail.findViewWithTag(v.getTag().toString().substring(3, v.getTag().toString().length()))).setSelection(0);

                					return true;
        	                	}
                				Log.e("bagdep","OK do ");
                				
                				v.getTag().toString().substring(0, 10);

                				// The hour limit is passed in minutes: with the default of 24
                				// hours, 24 * 60 = 1440.
                				if (activity.checkIfDepartTimeToClose(activity.departTag, minimumHoursForBaggage * 60))
                				{
                					Log.e("bagdep","should show too close");
                					warningDialog(getString(R.string.warning_nokbag_too_close));
                				}
                				else
                				{
                					baggageDialog(llPassengerDetail,v);
                					Log.e("bagdep","should show selection");
                				}
                			}
                			
                			// Returning false leaves the touch unconsumed, so the button's normal
                			// press handling still runs.
                			return false;
	                }
				});

		(( TextView) llPassengerDetail
				.findViewById(R.id.txtTotalBaggageDepart)).setTag("txtTotalBaggageDepart"
				+ passengerCount);

		((Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart))
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id)
					{
						// The selected item's "Weight" must be an integer string, or parseInt
						// throws. The total shown comes from getTotalBaggage for this leg and this
						// row's customer type.
						String weightSum = ((HashMap<String, String>) parentView
								.getItemAtPosition(position)).get("Weight");
						
						(( TextView) llPassengerDetail
								.findViewById(R.id.txtTotalBaggageDepart))
								.setText(String.format(activity.getResources()
										.getString(R.string.display_total_baggage),
										getTotalBaggage(DEPART, Integer
												.parseInt(weightSum),CustomerTypeList.get("Customer"+memberNo))));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView)
					{

					}
				});

		// Special baggage
		llPassengerDetail.findViewById(R.id.llSpecialBag).setVisibility(View.VISIBLE);

		((Button) llPassengerDetail
				.findViewById(R.id.txtSPNBaggageDepart)).setTag("txtSPNBaggageDepart"
				+ passengerCount);

		((Button) llPassengerDetail
				.findViewById(R.id.txtSPNBaggageDepart))
				.setOnTouchListener(new OnTouchListener()
				{  @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                		Button su = (Button)v;
	                
	                		Boolean removeall=false;
	                		
	                		try
	                		{
	                			su.getCompoundDrawables()[2].getBounds().width();
	                			removeall=true;
	                		}
	                		catch(Exception e)
	                		{
	                			
	                		}
	                		
                			if  (event.getAction() == MotionEvent.ACTION_UP)
                			{
                				// An empty depart special-baggage list means the service can no
                				// longer be booked, so a tap shows a warning instead of the
                				// dialog.
                				if (activity.spcBagListDepart.size() == 0)
                				{
                					warningDialog(getString(R.string.warning_special_nokbag_too_close));
                				}
                				else if (removeall)
                				{
                					if (event.getRawX() >= (su.getRight() - su.getCompoundDrawables()[2].getBounds().width()))
                					{
                						su.setText(activity.getString(R.string.display_default_baggage));
                						su.setTextColor(Color.parseColor("#FFAAAAAA"));
                						su.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2), null, null, null);

                						// The tag is "txtSPNBaggageDepart" (19 characters) plus
                						// the row number, so substring(19) leaves only the number;
                						// "txtSPNBaggageDepart12" gives "12".
                						clearSpecBaggage("DEPART", v.getTag().toString().substring(19, v.getTag().toString().length()));
                					}
                					else
                					{
                						specialBaggageDialog(llPassengerDetail, v.getTag().toString().substring(19, v.getTag().toString().length()), "D");
                					}
                				}
                				else
                				{
                					specialBaggageDialog(llPassengerDetail, v.getTag().toString().substring(19, v.getTag().toString().length()), "D");
                				}
                			}
                			
                			return false;
	                }
				});

		// Return special baggage needs both a non-empty list and a round trip. Otherwise its
		// controls are hidden, and the whole special-baggage block goes when the depart list is
		// empty too.
		if (activity.spcBagListReturn != null
				&& activity.spcBagListReturn.size() != 0
				&& activity.roundTripFlag != 0)
		{
			llPassengerDetail.findViewById(R.id.txtSPBReturn).setVisibility(View.VISIBLE);
			llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn).setVisibility(View.VISIBLE);

			((Button) llPassengerDetail
					.findViewById(R.id.txtSPNBaggageReturn)).setTag("txtSPNBaggageReturn"
					+ passengerCount);

			((Button) llPassengerDetail
					.findViewById(R.id.txtSPNBaggageReturn))
					.setOnTouchListener(new OnTouchListener()
					{  @Override
		                public boolean onTouch(View v, MotionEvent event) {
		                		Button su = (Button)v;
		                
		                		Boolean removeall=false;
		                		
		                		try
		                		{
		                			su.getCompoundDrawables()[2].getBounds().width();
		                			removeall=true;
		                		}
		                		catch(Exception e)
		                		{
		                			
		                		}
		                		
	                			if  (event.getAction() == MotionEvent.ACTION_UP)
	                			{
	                				if (removeall)
	                				{
	                					if (event.getRawX() >= (su.getRight() - su.getCompoundDrawables()[2].getBounds().width()))
	                					{
	                						su.setText(activity.getString(R.string.display_default_baggage));
	                						su.setTextColor(Color.parseColor("#FFAAAAAA"));
	                						su.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2), null, null, null);

	                						// The return tag "txtSPNBaggageReturn" is also 19
	                						// characters long, so the same cut yields the row
	                						// number.
	                						clearSpecBaggage("RETURN", v.getTag().toString().substring(19, v.getTag().toString().length()));
	                					}
	                					else
	                					{
	                						specialBaggageDialog(llPassengerDetail, v.getTag().toString().substring(19, v.getTag().toString().length()), "R");
	                					}
	                				}
	                				else
	                				{
	                					specialBaggageDialog(llPassengerDetail, v.getTag().toString().substring(19, v.getTag().toString().length()), "R");
	                				}
	                			}
	                			
	                			return false;
		                }
					});
		}
		else
		{
			llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn).setVisibility(View.GONE);
			llPassengerDetail.findViewById(R.id.spnSPBaggageReturn).setVisibility(View.GONE);
			llPassengerDetail.findViewById(R.id.txtSPBReturn).setVisibility(View.GONE);

			if (activity.spcBagListDepart.size() == 0)
			{
				llPassengerDetail.findViewById(R.id.llSpecialBag).setVisibility(View.GONE);
			}
		}

		llPassengerDetail.findViewById(R.id.btnBaggageDepartTMP).setOnClickListener(new View.OnClickListener()  {
		       @Override
		       public void onClick(View v) {
		    	   
		    	   activity.showAlertBox(getString(R.string.display_error_baggage_not_available), false, false);
		       }
		    });

		llPassengerDetail.findViewById(R.id.btnBaggageReturnTMP).setOnClickListener(new View.OnClickListener()  {
		       @Override
		       public void onClick(View v) {
		    	   
		    	   activity.showAlertBox(getString(R.string.display_error_baggage_not_available), false, false);
		       }
		    });
		
		(( Spinner) llPassengerDetail
				.findViewById(R.id.spnBaggageReturn)).setTag("spnBaggageReturn"
				+ passengerCount);
		(( Spinner) llPassengerDetail
				.findViewById(R.id.spnBaggageReturn))
				.setAdapter(adapterBaggageArrive);

		// The return spinner starts at the index that an earlier row stored as the return default.
		// The default-baggage loop further down can replace it when the spinner is enabled.
		int asfirst = AppPreference.getSSRArriveDefault(activity);

		( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn))
				.setSelection(asfirst);

		if (((Spinner) llPassengerDetail
				.findViewById(R.id.spnBaggageReturn)).getAdapter()!=null)
		{
		for (int iA2 = 0; iA2 < ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn))
				.getAdapter().getCount(); iA2++)
		{
			HashMap<String, String> spinData = (HashMap<String, String>) (( Spinner) llPassengerDetail
					.findViewById(R.id.spnBaggageReturn)).getAdapter()
					.getItem(iA2);

			if (spinData.get("Default").equalsIgnoreCase("true"))
			{
				((Button) llPassengerDetail.findViewById(R.id.txtBaggageReturn))
						.setText(spinData.get("Desc"));
				((Button) llPassengerDetail
						.findViewById(R.id.txtBaggageReturn))
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.baggage_icon),
								null,
								getResources().getDrawable(R.drawable.icon_seat_no_delete),
								null);
				
			}

		}
	}

		(( TextView) llPassengerDetail
				.findViewById(R.id.txtTotalBaggageReturn)).setTag("txtTotalBaggageReturn"
				+ passengerCount);

		(( TextView) llPassengerDetail
				.findViewById(R.id.txtBaggageReturn)).setTag("txtspnBaggageReturn"
				+ passengerCount);

		(( TextView) llPassengerDetail
				.findViewById(R.id.txtBaggageReturn))
				.setOnTouchListener(new OnTouchListener()
				{  @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                		Button su = (Button)v;
	                
	                		Boolean removeall=false;
	                		
	                		try
	                		{
	                			su.getCompoundDrawables()[2].getBounds().width();
	                			removeall=true;
	                		}
	                		catch(Exception e)
	                		{
	                			
	                		}
	                		
                			if  (event.getAction() == MotionEvent.ACTION_UP)
                			{
                				Log.e("checkstep","1");
                				
                				if(removeall && event.getRawX() >= (su.getRight() - su.getCompoundDrawables()[2].getBounds().width()))
        	                	{
                				su.setText(activity.getString(R.string.display_default_baggage));
    	                		su.setTextColor(Color.parseColor("#FFAAAAAA"));
    	                		su.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);

						                		((Spinner) llPassengerDetail.findViewWithTag(v.getTag().toString().substring(3, v.getTag().toString().length()))).setSelection(0);    			
						                			
						                		return true;   
						                	}
						                	
						                	v.getTag().toString().substring(0, 10);
					                	
												baggageDialog(llPassengerDetail,v);
								}
                			
                			return false;
                			
                			
	                }
				});

		((Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn))
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id)
					{
						String weightSum = ((HashMap<String, String>) parentView
								.getItemAtPosition(position)).get("Weight");
						
						int baggageTotalWeight = getTotalBaggage(RETURN, Integer
								.parseInt(weightSum),CustomerTypeList.get("Customer"+memberNo));
						
						
						Log.e("showweigtdisplay",""+baggageTotalWeight+ " @ selected");
						(( TextView) llPassengerDetail
								.findViewById(R.id.txtTotalBaggageReturn))
								.setText(String.format(activity.getResources()
										.getString(R.string.display_total_baggage),
										baggageTotalWeight));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView)
					{

					}
				});

		// Return meals are hidden on one-way trips or when the return meal list is empty.
		if (activity.mealTypeListArrive.size() == 0
				|| activity.roundTripFlag == 0)
		{
			llPassengerDetail.findViewById(R.id.llMealReturn).setVisibility(
					View.GONE);

			llPassengerDetail.findViewById(R.id.btnDummyMealReturn)
					.setVisibility(View.GONE);

			llPassengerDetail.findViewById(R.id.txtMealArrival)
					.setVisibility(View.GONE);
		}
		else
		{
			llPassengerDetail.findViewById(R.id.llMealReturn).setVisibility(
					View.VISIBLE);

			llPassengerDetail.findViewById(R.id.txtMealArrival)
					.setVisibility(View.VISIBLE);
		}

			((ToggleButton) llPassengerDetail.findViewById(R.id.rdSameService))
				.setTag("rdoAsFirst" + passengerCount);
		((ToggleButton) llPassengerDetail.findViewById(R.id.rdSameService))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlExtraService))
									.setVisibility(View.GONE);
						}
						else
						{
							(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlExtraService))
									.setVisibility(View.VISIBLE);
						}
					}
				});

		/* Baggage panel */
		if (activity.roundTripFlag == 0)
		{
			
			// Inside the baggage cut-off the hidden spinner is forced back to entry 0 and the
			// placeholder button is shown; that button only reports that baggage is not available.
			if(activity.checkIfDepartTimeToClose(activity.departTag,minimumHoursForBaggage*60 ))
			{
				  ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setEnabled(true);
				  ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setSelection(0);
				  ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setVisibility(view.INVISIBLE);
				  llPassengerDetail.findViewById(R.id.btnBaggageDepartTMP).setVisibility(view.VISIBLE);
			}
			else
			{

				  ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setEnabled(true);
				  ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setVisibility(view.INVISIBLE);
				  llPassengerDetail.findViewById(R.id.btnBaggageDepartTMP).setVisibility(view.INVISIBLE);

			}


			(( TextView) llPassengerDetail.findViewById(R.id.txtLBReturn)).setVisibility(View.GONE);
			( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn)).setVisibility(View.GONE);
			(( TextView) llPassengerDetail.findViewById(R.id.txtTotalBaggageReturn)).setVisibility(View.GONE);
			( (Button) llPassengerDetail.findViewById(R.id.txtBaggageReturn)).setVisibility(View.GONE);

			// On one-way trips the extra-options panel opens only when the depart baggage list has
			// more than one entry and the passenger is not an infant.
			if (activity.baggageTypeListDepart.size() > 1 && !passengerType.equals("INFANT"))
			{
				(( RelativeLayout) llPassengerDetail
						.findViewById(R.id.rlAdditionalOptions))
						.setVisibility(View.VISIBLE);
			}

		}
		else
		{
				( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setVisibility(View.INVISIBLE);
				llPassengerDetail.findViewById(R.id.btnBaggageDepartTMP).setVisibility(View.INVISIBLE);
				( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn)).setVisibility(View.INVISIBLE);
				llPassengerDetail.findViewById(R.id.btnBaggageReturnTMP).setVisibility(View.INVISIBLE);
			
			// countBaggage counts the legs whose baggage list has more than one entry. With none,
			// the baggage label is hidden.
			int countBaggage = 0;
			
			if (activity.baggageTypeListDepart.size() > 1)
			{
				
				countBaggage++;	
				
			}
			
			// A return leg with one entry or fewer hides all return baggage controls.
			if (activity.baggageTypeListArrive.size() > 1)
			{
				countBaggage++;
			}
			else
			{

				( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn)).setVisibility(View.GONE);
				(( TextView) llPassengerDetail.findViewById(R.id.txtLBReturn)).setVisibility(View.GONE);
				(( TextView) llPassengerDetail.findViewById(R.id.txtTotalBaggageReturn)).setVisibility(View.GONE);
				( (Button) llPassengerDetail.findViewById(R.id.btnBaggageReturnTMP)).setVisibility(View.GONE);
				( (Button) llPassengerDetail.findViewById(R.id.txtBaggageReturn)).setVisibility(View.GONE);

			}

			if (countBaggage == 0)
			{
				(( TextView) llPassengerDetail.findViewById(R.id.txtLBAFBAG))
						.setVisibility(View.GONE);
			}
			else
			{
				if(!passengerType.equals("INFANT"))
				{
				(( RelativeLayout) llPassengerDetail
						.findViewById(R.id.rlAdditionalOptions))
						.setVisibility(View.VISIBLE);
				}	
			}
		}

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMr))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// Each title toggle acts as one member of a radio group. The checked one
						// becomes non-clickable so it cannot be unchecked by tapping again, and
						// the others are unchecked and made clickable. Choosing a title also
						// empties the member ID.
						if (isChecked)
						{
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr))
									.setClickable(false);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setClickable(true);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setClickable(true);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra))
									.setClickable(true);
							
							
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
						}

					}
				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMs))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs))
									.setClickable(false);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setClickable(true);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra))
									.setClickable(true);
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
						}

					}
				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMrs))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,

					boolean isChecked)
					{

						if (isChecked)
						{

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs))
									.setClickable(false);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra))
									.setClickable(true);
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
							.setText("");
						}

					}
				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtPhra))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra))
									.setClickable(false);
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
							.setText("");
						}

					}
				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtBoy))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// Boy and Girl form their own pair. Choosing one also unchecks every adult
						// title and leaves Phra non-clickable.
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtBoy))
									.setClickable(false);

							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtGirl)).setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtGirl)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setClickable(false);
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
							.setText("");
						}

					}
				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtGirl))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{

							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtGirl))
									.setClickable(false);

							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtBoy)).setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtBoy)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setClickable(false);
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
							.setText("");
						}

					}
				});

		(( ImageButton) llPassengerDetail.findViewById(R.id.ibtSearchButton))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// The flags are raised after the lookup so the next name change it causes
						// does not clear the member ID.
						closeKeyboard();

						changeMemeberIDData(llPassengerDetail,
								((TextView) llPassengerDetail
										.findViewById(R.id.edtMemberID)),
								memberNo);
						
						fromSearchFName = true;
						fromSearchLName = true;
						fromSearctitle = true;

					}

				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureY))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureY))
									.setClickable(false);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureN))
									.setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureN))
									.setClickable(true);

							for (int i = 1; i < memberNo + 1; i++)
							{
								((ToggleButton) view
										.findViewWithTag("tgtNokSureY" + i))
										.isChecked();
							}
						}

					}

				});

		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokSureN))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureN))
									.setClickable(false);

							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureY))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureY))
									.setClickable(true);
						}
					}
				});

		// Nok First Event
		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstDepartY))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartY))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartN))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartN))
									.setClickable(true);

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstDepartN))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartN))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartY))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartY))
									.setClickable(true);

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstReturnY))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnY))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnN))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnN))
									.setClickable(true);

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstReturnN))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnN))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnY))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnY))
									.setClickable(true);

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.btnTransferDepar))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDepar))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDeparOff))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDeparOff))
									.setClickable(true);

							// The note panel follows the RequireNote flag of the depart transfer
							// data. A non-empty map without that key throws here.
							if (activity.transferDepartHash.size() > 0
									&& activity.transferDepartHash.get("RequireNote")
									.equalsIgnoreCase("true"))
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
										.setVisibility(View.VISIBLE);
							}
							else
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
								.setVisibility(View.GONE);
								
							}
						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.btnTransferDeparOff))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDeparOff))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDepar))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDepar))
									.setClickable(true);

							// Declining the depart transfer hides the note only when the return
							// transfer is also declined or its toggle is not on screen.
							if (((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrivalOff))
									.isChecked()
									|| !((ToggleButton) llPassengerDetail.findViewById(R.id.btnTransferArrivalOff)).isShown())
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
										.setVisibility(View.GONE);
							}

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.btnTransferArrival))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrival))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrivalOff))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrivalOff))
									.setClickable(true);

							if (activity.transferDepartHash.size() > 0
									&& activity.transferDepartHash.get("RequireNote")
									.equalsIgnoreCase("true"))
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
										.setVisibility(View.VISIBLE);
							}
							else
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
								.setVisibility(View.GONE);
								
								
							}

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.btnTransferArrivalOff))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrivalOff))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrival))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrival))
									.setClickable(true);

							// Declining the return transfer hides the note only when the depart
							// transfer is also declined.
							if (((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDeparOff))
									.isChecked())
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
										.setVisibility(View.GONE);
							}
						}

					}
				});

		llPassengerDetail.findViewById(R.id.imgRefundInfo).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						activity.refundInfoDialog();
					}
				});

		// Add Amount
		
		if ((activity.refundAmt[0] + activity.refundVat[0]) > 0)
		{

			String displayRefundDepart = "| " + AppPreference.getCurrency(activity) + " "
					+ SapereUitility.formatDouble(activity.refundAmt[0] + activity.refundVat[0]);

			((TextView) llPassengerDetail.findViewById(R.id.txtRefundDepartFee)).setText(displayRefundDepart);

		}

		if ((activity.refundAmt[1] + activity.refundVat[1]) > 0)
		{

			String displayRefundReturn = "| " + AppPreference.getCurrency(activity) + " "
					+ SapereUitility.formatDouble(activity.refundAmt[1] + activity.refundVat[1]);

			((TextView) llPassengerDetail.findViewById(R.id.txtRefundArrivalFee)).setText(displayRefundReturn);

		}

		// The refund sections become visible only when that leg's product code is REFUND, compared
		// without regard to case.
		if (activity.refundSSRInfo[0].containsKey("ProductCode")) {
			if (activity.refundSSRInfo[0].get("ProductCode").equalsIgnoreCase("REFUND")) {
				llPassengerDetail.findViewById(R.id.rlRefundDepart).setVisibility(View.VISIBLE);
				llPassengerDetail.findViewById(R.id.rlRefund).setVisibility(View.VISIBLE);
			}
		}

		if (activity.refundSSRInfo[1].containsKey("ProductCode")) {
			if (activity.refundSSRInfo[1].get("ProductCode").equalsIgnoreCase("REFUND")) {
				llPassengerDetail.findViewById(R.id.rlRefundArrival).setVisibility(View.VISIBLE);
				llPassengerDetail.findViewById(R.id.rlRefund).setVisibility(View.VISIBLE);
			}
		}

		// Unlike the other tags, the refund toggles carry the bare row number as an Integer.
		llPassengerDetail.findViewById(R.id.btnRefundDepart).setTag(passengerCount);
		llPassengerDetail.findViewById(R.id.btnRefundDeparOff).setTag(passengerCount);

		
		((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDeparOff)).setOnCheckedChangeListener(
				new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							
							Log.e("showrefundfee","TAG:"+button.getTag().toString());
							
							// refundSSR[0] is the depart leg and refundSSR[1] the return leg. Both
							// are keyed by the row number as text, from the Integer tag, for
							// example "3", and true means the refund option was taken.
							activity.refundSSR[0].put(button.getTag().toString(),false);
							
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDeparOff)).setClickable(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDepart)).setChecked(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDepart)).setClickable(true);

						}

					}
				});
		
		
		((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDepart)).setOnCheckedChangeListener(
				new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							
							Log.e("showrefundfee","TAG:"+button.getTag().toString());

							activity.refundSSR[0].put(button.getTag().toString(),true);
							
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDepart)).setClickable(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDeparOff)).setChecked(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDeparOff)).setClickable(true);
							
						}

					}
				});
		

		llPassengerDetail.findViewById(R.id.btnRefundArrival).setTag(passengerCount);
		llPassengerDetail.findViewById(R.id.btnRefundArrivalOff).setTag(passengerCount);

		((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundArrivalOff)).setOnCheckedChangeListener(
				new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							
							Log.e("showrefundfee","TAG:"+button.getTag().toString());

							activity.refundSSR[1].put(button.getTag().toString(),false);
							
							llPassengerDetail.findViewById(R.id.btnRefundArrivalOff).setClickable(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundArrival)).setChecked(false);
							llPassengerDetail.findViewById(R.id.btnRefundArrival).setClickable(true);

						}

					}
				});
		
		
		
		((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundArrival)).setOnCheckedChangeListener(
				new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							
							Log.e("showrefundfee","TAG:"+button.getTag().toString());
							
							activity.refundSSR[1].put(button.getTag().toString(),true);
							
							llPassengerDetail.findViewById(R.id.btnRefundArrival).setClickable(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundArrivalOff)).setChecked(false);
							llPassengerDetail.findViewById(R.id.btnRefundArrivalOff).setClickable(true);
							

						}

					}
				});
		
		
		
		
		// This runs after the transfer-count check, so it sets the note's starting visibility, and
		// a non-empty depart map must carry RequireNote.
		if (activity.transferDepartHash.size() > 0
				&& activity.transferDepartHash.get("RequireNote")
				.equalsIgnoreCase("true"))
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
					.setVisibility(View.VISIBLE);
		}
		else
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
			.setVisibility(View.GONE);
				
		}

		// Shwo Nok Sure if have information
		DecimalFormat formatter = new DecimalFormat("###,###.00");
		// The insurance price adds Amount and Vat of every depart entry, plus every return entry
		// on round trips. A total of 0 hides the insurance panel and leaves No non-clickable.
		float nokSureAmt = 0;
		if (activity.roundTripFlag == 0)
		{
			// With the "###,###.00" pattern, 1234.5 is shown as "1,234.50".
			for (int i = 0; i < activity.insureTypeListDepart.size(); i++)
			{
				nokSureAmt += Float.parseFloat(activity.insureTypeListDepart
						.get(i).get("Amount"))
						+ Float.parseFloat(activity.insureTypeListDepart.get(
								i).get("Vat"));

			}

			if (nokSureAmt == 0)
			{
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureN))
						.setClickable(false);
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureY))
						.setChecked(false);
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureY))
						.setClickable(true);
				(( RelativeLayout) llPassengerDetail.findViewById(R.id.rllNokSure))
						.setVisibility(View.GONE);
			}
			else
			{
				if(!passengerType.equals("INFANT"))
				{
				(( RelativeLayout) llPassengerDetail
						.findViewById(R.id.rlAdditionalOptions))
						.setVisibility(View.VISIBLE);

				// Only THB with Thai as the app language uses the Thai string, which takes just
				// the amount. Every other case passes the currency and the amount.
				if ((AppPreference.getCurrency(activity))
						.equals("THB"))
				{

					if (AppPreference.getDefaultLanguage(activity)
							.equals("th"))
					{
						((TextView) llPassengerDetail.findViewById(R.id.tgtIns))
								.setText(String
										.format(getResources()
												.getString(
														R.string.BookFlightPassengersFragment_label_nok_sure_desc_by_row),
												formatter.format(nokSureAmt)));
					}
					else
					{
						((TextView) llPassengerDetail.findViewById(R.id.tgtIns))
								.setText(String.format(
										getResources().getString(
												R.string.label_nok_sure_desc_by_row),
										AppPreference.getCurrency(activity),
										formatter.format(nokSureAmt)));
					}
				}
				else
				{
					((TextView) llPassengerDetail.findViewById(R.id.tgtIns))
							.setText(String.format(
									getResources().getString(
											R.string.label_nok_sure_desc_by_row),
									AppPreference.getCurrency(activity),
									formatter.format(nokSureAmt)));
				}
				
				}

			}
		}
		else
		{
			for (int i = 0; i < activity.insureTypeListDepart.size(); i++)
			{
				nokSureAmt += Float.parseFloat(activity.insureTypeListDepart
						.get(i).get("Amount"))
						+ Float.parseFloat(activity.insureTypeListDepart.get(
								i).get("Vat"));

			}

			for (int i = 0; i < activity.insureTypeListArrive.size(); i++)
			{
				nokSureAmt += Float.parseFloat(activity.insureTypeListArrive
						.get(i).get("Amount"))
						+ Float.parseFloat(activity.insureTypeListArrive.get(i)
								.get("Vat"));

			}

			if (nokSureAmt == 0)
			{
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureN))
						.setClickable(false);
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureY))
						.setChecked(false);
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureY))
						.setClickable(true);
				(( RelativeLayout) llPassengerDetail.findViewById(R.id.rllNokSure))
						.setVisibility(View.GONE);
			}
			else
			{
				if(!passengerType.equals("INFANT"))
				{
				(( RelativeLayout) llPassengerDetail
						.findViewById(R.id.rlAdditionalOptions))
						.setVisibility(View.VISIBLE);

				if ((AppPreference.getCurrency(activity)).equals("THB"))
				{

					if (AppPreference.getDefaultLanguage(activity).equals(
							"th"))
					{

						((TextView) llPassengerDetail.findViewById(R.id.tgtIns))
								.setText(String.format(
										getResources().getString(
												R.string.BookFlightPassengersFragment_label_nok_sure_desc_by_row),
										formatter.format(nokSureAmt)));
					}
					else
					{
						((TextView) llPassengerDetail.findViewById(R.id.tgtIns))
								.setText(String.format(
										getResources().getString(
												R.string.label_nok_sure_desc_by_row),
										AppPreference.getCurrency(activity),
										formatter.format(nokSureAmt)));
					}
				}
				else
				{
					((TextView) llPassengerDetail
							.findViewById(R.id.tgtIns))
							.setText(String.format(
									getResources().getString(
											R.string.label_nok_sure_desc_by_row),
									AppPreference.getCurrency(activity),
									formatter.format(nokSureAmt)));
				}
			}
			}

		}

		// MemberID
		((TextView) llPassengerDetail.findViewById(R.id.edtMemberID)).setFocusable(false);
		(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						changeMemeberIDData(llPassengerDetail,
								((TextView) v), memberNo);
					}
				});

		((TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
				.addTextChangedListener(new TextWatcher()
				{
					boolean hadIDData;
					boolean isPreviousIDMember=false;
					String previousID="";
					
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count)
					{

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after)
					{
						
						// Any text change on the member ID resets fromSearch.
						if(fromSearch)
						{
							fromSearch = false;
						}
						
						String findIDField = (( EditText) llPassengerDetail
								.findViewById(R.id.edtFirtsName)).getText()
								.toString().toUpperCase()
								+ (( EditText) llPassengerDetail
										.findViewById(R.id.edtLastName))
										.getText().toString().toUpperCase();

						if(s.length()>0)
						{
							hadIDData = true;
						}
						else
						{
							hadIDData = false;
						}
						
						
						
						// Remembers whether the ID before the change was the one stored for the
						// current name.
						if (activity.memberIdList.get(findIDField) == null || !(s.toString().equalsIgnoreCase(activity.memberIdList
								.get(findIDField))))
						{
							isPreviousIDMember = false;
							previousID = "";
						}
						else
						{
							isPreviousIDMember = true;
							previousID = s.toString(); 
						}
						
						
						
					}

					@Override
					public void afterTextChanged(Editable s)
					{

						Boolean isReload = true;
						
						
						String findIDField = (( EditText) llPassengerDetail
								.findViewById(R.id.edtFirtsName)).getText()
								.toString().toUpperCase()
								+ (( EditText) llPassengerDetail
										.findViewById(R.id.edtLastName))
										.getText().toString().toUpperCase();

						
						
						if ((activity.memberIdList.get(findIDField) == null 
							|| !(activity.memberIdList
								.get(findIDField)).equalsIgnoreCase((( TextView) llPassengerDetail
   							    .findViewById(R.id.edtMemberID)).getText().toString()))
							    && isPreviousIDMember && (((previousID.length() - s.toString().length()==1) || previousID.length() - s.toString().length()== -1
   							    ))
   							    )
							  {
								isReload = false;
							 }
						
						if (isPreviousIDMember)
						{
							isReload.booleanValue();
						}

					}

				});

		(( EditText) llPassengerDetail.findViewById(R.id.edtFirtsName))
				.addTextChangedListener(new TextWatcher()
				{

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count)
					{
						// setText re-enters this watcher. The equality check ends the loop once
						// the text is already upper case, and moving the caret to the end keeps
						// typing from jumping back.
						if (!(( EditText) llPassengerDetail
								.findViewById(R.id.edtFirtsName)).getText()
								.toString().equals(s.toString().toUpperCase()))
						{

							(( EditText) llPassengerDetail
									.findViewById(R.id.edtFirtsName)).setText(s
									.toString().toUpperCase());

							(( EditText) llPassengerDetail
									.findViewById(R.id.edtFirtsName))
									.setSelection(s.toString().length());
						}

					}

					private String FNameBeforeChange="";
					private boolean isPreviousIDMember=false;
					private String nameBeforeChange="";
					
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after)
					{

						String findIDField = (s.toString()).toUpperCase()
								+ (( EditText) llPassengerDetail
										.findViewById(R.id.edtLastName))
										.getText().toString().toUpperCase();
						
						 
						// The key is recorded only when the name before the edit matches a stored
						// member, so afterTextChanged can tell whether a member's name is being
						// altered.
						if (activity.memberIdList.get(findIDField) != null)
						{
							  nameBeforeChange = findIDField;
							 FNameBeforeChange = (s.toString())
									.toUpperCase();
							
						}

						if (activity.memberIdList.get(findIDField) != null
								&& (( TextView) llPassengerDetail
										.findViewById(R.id.edtMemberID))
										.getText()
										.toString()
										.equalsIgnoreCase(
												activity.memberIdList
														.get(findIDField)))
						{

							isPreviousIDMember = true;

														
						}else
						{
							isPreviousIDMember = false;
						}

					}

					@Override
					public void afterTextChanged(Editable s)
					{

						if (fromSearchFName)
						{
							fromSearchFName = false;
						}
						else
						{

							// Editing a name by hand after a member ID was filled removes the ID
							// and resets the member type to "0". The seat is cleared only when the
							// name held before the edit was a stored member name and the name has
							// really changed.
							if ((( TextView) llPassengerDetail
									.findViewById(R.id.edtMemberID)).length() > 0)
							{
								
								(( TextView) llPassengerDetail
										.findViewById(R.id.edtMemberID))
										.setText("");

								setMemberType("0", memberNo);

								String insertNameAfter = s.toString()
										.toUpperCase()
										+ (( EditText) llPassengerDetail
												.findViewById(R.id.edtLastName))
												.getText().toString();

								if (activity.memberIdList.get(nameBeforeChange) != null
										&& !nameBeforeChange.equalsIgnoreCase(insertNameAfter))
								{
									clearSeat(llPassengerDetail,
											memberNo);

								}

							}
						}

					}

				});

		(( EditText) llPassengerDetail.findViewById(R.id.edtLastName))
				.addTextChangedListener(new TextWatcher()
				{
					private String nameBeforeChange="";
					
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count)
					{
						if (!(( EditText) llPassengerDetail
								.findViewById(R.id.edtLastName)).getText()
								.toString().equals(s.toString().toUpperCase()))
						{
							(( EditText) llPassengerDetail
									.findViewById(R.id.edtLastName)).setText(s
									.toString().toUpperCase());
							(( EditText) llPassengerDetail
									.findViewById(R.id.edtLastName))
									.setSelection(s.toString().length());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after)
					{

						String findIDField = (( EditText) llPassengerDetail
								.findViewById(R.id.edtFirtsName)).getText()
								.toString()
								+ s.toString().toUpperCase();

						// Same key rule as the first-name watcher: first name followed by the
						// upper-cased last name.
						if (activity.memberIdList.get(findIDField) != null)
						{
							nameBeforeChange = findIDField;
						}

					}

					@Override
					public void afterTextChanged(Editable s)
					{
						if (fromSearchLName)
						{
							fromSearchLName = false;
						}
						else
						{

							if ((( TextView) llPassengerDetail
									.findViewById(R.id.edtMemberID)).length() > 0)
							{
								(( TextView) llPassengerDetail
										.findViewById(R.id.edtMemberID))
										.setText("");

									setMemberType("0", memberNo);

								String insertNameAfter = (( EditText) llPassengerDetail
										.findViewById(R.id.edtFirtsName))
										.getText().toString()
										+ s.toString().toUpperCase();

								if (activity.memberIdList.get(nameBeforeChange) != null
										&& !nameBeforeChange.equalsIgnoreCase(insertNameAfter))
								{
									clearSeat(llPassengerDetail,
											memberNo);

								}

							}
						}

					}

				});

		// Set Default Baggage
		if ((( Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart))
				.isEnabled())
		{
			Boolean defaultSelected = false;

			// Only the first item flagged "Default" is selected, and its index is stored for the
			// next rows. Items without the key are skipped.
			for (int i = 0; i < activity.baggageTypeListDepart.size(); i++)
			{
				if (activity.baggageTypeListDepart.get(i).containsKey("Default"))
				{

					if (activity.baggageTypeListDepart.get(i).get("Default")
							.equalsIgnoreCase("true"))
					{
						if (!defaultSelected)
						{

							(( Spinner) llPassengerDetail
									.findViewById(R.id.spnBaggageDepart))
									.setSelection(i);

							AppPreference.setSSRDepartDefault(activity, i);
							defaultSelected = true;
						}
					}

				}
			}

		}

		if ((( Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn))
				.isEnabled())
		{
			Boolean defaultSelected = false;

			for (int i = 0; i < activity.baggageTypeListArrive.size(); i++)
			{

				if (activity.baggageTypeListArrive.get(i).containsKey("Default"))
				{

					if (activity.baggageTypeListArrive.get(i).get("Default")
							.equalsIgnoreCase("true"))
					{
						if (!defaultSelected)
						{

							(( Spinner) llPassengerDetail
									.findViewById(R.id.spnBaggageReturn))
									.setSelection(i);

							AppPreference.setSSRArriveDefault(activity, i);
							defaultSelected = true;
						}
					}

				}

			}
		}

		
		setPremiumSeatSelection(0, llPassengerDetail, passengerCount);
		
		int mealOptionCount=0;
		
		
		// The depart meal is skipped for infants and when there are no meals. mealOptionCount
		// stays 0 only if neither leg adds one, and then the whole meal block is hidden.
		if (activity.mealTypeListDepart == null
				|| activity.mealTypeListDepart.size() == 0
				|| passengerType.equals("INFANT")
				)
		{
			
			
			(( LinearLayout) llPassengerDetail
					.findViewById(R.id.llMealDepart))
					.setVisibility(View.GONE);

			(( TextView) llPassengerDetail.findViewById(R.id.txtMealDepart))
					.setVisibility(View.GONE);

		}
		else
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlAdditionalOptions)).setVisibility(View.VISIBLE);
			
			setMeal(0, llPassengerDetail, passengerCount,passengerType);
			mealOptionCount++;
			
		}
		
		if (activity.roundTripFlag == 1)
		{
			setPremiumSeatSelection(1, llPassengerDetail, passengerCount);
			
			// The return meal and the return premium-seat selection are set only for round trips.
			// One-way rows hide the return seat section.
			if (activity.mealTypeListArrive.size() > 0 && !passengerType.equals("INFANT"))
			{
				(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlAdditionalOptions)).setVisibility(View.VISIBLE);
				
				setMeal(1, llPassengerDetail, passengerCount,passengerType);
				
				
				mealOptionCount++;
				
				(( TextView) llPassengerDetail.findViewById(R.id.txtMealArrival)).setVisibility(View.VISIBLE);
				(( LinearLayout) llPassengerDetail
						.findViewById(R.id.llMealReturn))
						.setVisibility(View.VISIBLE);
			}
			
		}
		else
		{
			(( RelativeLayout) llPassengerDetail
					.findViewById(R.id.llShowReturnSeatSection))
					.setVisibility(View.GONE);
		}
			
		if(mealOptionCount==0)
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlMeal)).setVisibility(View.GONE);
			
		}

		// The row joins the panel only after all of its views are configured.
		llPassengerPanel.addView(llPassengerDetail);

		// The listeners are already attached, so checking Yes here also unchecks No and makes Yes
		// non-clickable.
		if (activity.nokFirstDepatYes)
		{
			((ToggleButton) llPassengerDetail
					.findViewById(R.id.tgtNokFirstDepartY)).setChecked(true);
		}

		if (activity.nokFirstReturnYet)
		{
			((ToggleButton) llPassengerDetail
					.findViewById(R.id.tgtNokFirstReturnY))
					.setChecked(true);
		}
		
	}

}
