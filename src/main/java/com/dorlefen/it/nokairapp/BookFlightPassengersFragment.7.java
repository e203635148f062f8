package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookFlightPassengersFragment extends Fragment {

	public int passengerCount;
	private LinearLayout llPassengerPanel;
	private BookFlightHolderActivity activity;
	private View view;
	private CustomSpinnerAdapter adapterBaggageDepart;
	private CustomSpinnerAdapter adapterBaggageArrive;
	private ViewFlipper vFlipper;

	/**
	 * Shows a full-screen picker of the adult passengers. Picking one writes its label into the
	 * view tagged btnTag and its zero-based index into the view tagged "temp" + btnTag.
	 * selectedPassengerNo is that zero-based index, or blank for no preselection; any other text
	 * makes parseInt throw.
	 */
	private void passengerToTravleWithDialog(final String btnTag, String selectedPassengerNo) {
		Log.e("showbutton", selectedPassengerNo);
		int passengerNo = 0;
		String passengerName = "";

		ArrayList<HashMap<String, String>> paxTravel = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < activity.numberOfAdultSeats; i++) {
			HashMap<String, String> hmPaxTravel = new HashMap<String, String>();
			passengerName = "";
			passengerNo = i + 1;
			// Name fields use one-based tags, while dialog rows use zero-based indexes.
			passengerName = ((EditText) view.findViewWithTag("edtFirtsName" + passengerNo)).getText().toString() + " " + ((EditText) view.findViewWithTag("edtLastName" + passengerNo)).getText().toString();
			if (passengerName.length() > 0) {
				hmPaxTravel.put("Desc", "Passenger " + passengerNo + ":" + passengerName);
			} else {
				hmPaxTravel.put("Desc", "Passenger " + passengerNo);
			}
			paxTravel.add(hmPaxTravel);
		}
		LayoutInflater inflater1 = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity
				, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// This local view shadows the fragment field, so the click handler reaches the passenger
		// form through BookFlightPassengersFragment.this.view.
		View view = inflater1.inflate(R.layout.dialog_travelwith,
				null);
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.llTravlePassenger);

		/**
		 * Some custom XML for the dialog
		 */
		builder.setView(view);

		final AlertDialog alert = builder.create();

		for (int i = 0; i < paxTravel.size(); i++) {
			View obj = inflater1.inflate(R.layout.listview_row_travelwith,
					null);
			TextView txtName = (TextView) obj
					.findViewById(R.id.txtName);
			txtName.setText(paxTravel.get(i).get("Desc"));
			/*************************************
			 * Checked travel with
			 *************************************/
			if (selectedPassengerNo.trim().length() > 0
					&& Integer.parseInt(selectedPassengerNo) == i) {
				ToggleButton rbSelect = (ToggleButton) obj
						.findViewById(R.id.rbSelect);
				rbSelect.setChecked(true);
			}
			txtName.setTag(Integer.toString(i));
			obj.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							LinearLayout llrow = (LinearLayout) v
									.getParent();
							// Clear every row first so that at most one passenger stays selected.
							for (int i = 0; i < llrow.getChildCount(); i++) {
								TextView txtName = (TextView) llrow
										.getChildAt(i).findViewById(
												R.id.txtName);
								txtName.setTextColor(Color
										.parseColor("#FFAAAAAA"));
								ToggleButton rbSelect = (ToggleButton) llrow
										.getChildAt(i).findViewById(R.id.rbSelect);
								rbSelect.setChecked(false);
							}

							ToggleButton rbSelect = (ToggleButton) v
									.findViewById(R.id.rbSelect);
							if (rbSelect.isChecked()) {
								TextView txtName = (TextView) v
										.findViewById(R.id.txtName);
								txtName.setTextColor(Color
										.parseColor("#FFAAAAAA"));
								rbSelect = (ToggleButton) v
										.findViewById(R.id.rbSelect);
								rbSelect.setChecked(false);
							} else {
								TextView txtName = (TextView) v
										.findViewById(R.id.txtName);
								txtName.setTextColor(Color
										.parseColor("#FF000000"));
								rbSelect = (ToggleButton) v
										.findViewById(R.id.rbSelect);
								rbSelect.setChecked(true);
								((TextView) BookFlightPassengersFragment.this.view
										.findViewWithTag(btnTag))
										.setText(((TextView) v
												.findViewById(R.id.txtName))
												.getText().toString());
								((TextView) BookFlightPassengersFragment.this.view
										.findViewWithTag("temp" + btnTag))
										.setText(((TextView) v
												.findViewById(R.id.txtName)).getTag()
												.toString());
								alert.dismiss();
							}
						}
					});
			ll.addView(obj);
		}
		alert.show();
	}

	/**
	 * Indexes into the by-flight travel info lists that clearSeat reads.
	 */
	private int departRowNo = 0;
	private int returnRowNo = 0;

	/**
	 * Resets every premium seat button of one passenger to the not-selected label and the default
	 * icon, on the departing leg and, for round trips, on the return leg. Rows are read from the
	 * by-flight lists at departRowNo and returnRowNo.
	 */
	private void clearSeat(LinearLayout obj, int paxNo) {
		Button btn;
		String strFlightNumber;
		String strTag;
		if (activity.travelInfoDepartListByFlight != null) {
			for (int i = 0; i < activity.travelInfoDepartListByFlight
					.get(departRowNo).size(); i++) {
				// Pads the connecting flight number to two digits to match the button tags, e.g. 3
				// becomes "03" while 12 stays "12". A number with more than two digits makes
				// substring throw.
				strFlightNumber = Integer.toString(
						activity.departConnectFlightNumber).length() == 2 ? ""
						+ Integer.toString(activity.departConnectFlightNumber)
						: "00"
						.substring(
								0,
								2 - Integer
										.toString(
												activity.departConnectFlightNumber)
										.length())
								+ Integer
								.toString(activity.departConnectFlightNumber);
				// The tag is the prefix, the padded flight number, the unpadded passenger number
				// and a three-digit row index. Flight 3, passenger 2 and row 5 give
				// "btnPremiumDep0325005".
				strTag = "btnPremiumDep" + strFlightNumber + paxNo
						+ String.format("%03d", i);
				// Rows without a matching button are skipped, so the travel info may list more
				// rows than there are buttons.
				if (view.findViewWithTag(strTag) != null) {
					btn = (Button) view.findViewWithTag(strTag);
					btn.setText(activity.getString(R.string.label_premium_seat_not_selected));
					btn.setTextColor(Color.BLACK);
					btn.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);
					// Change display image
					ImageView imgCancel = (ImageView) view.findViewWithTag("imgV"
							+ btn.getTag().toString());
					imgCancel.setImageDrawable(activity.getResources().getDrawable(
							R.drawable.noksure_premium));
				}
			}
		}
		if (activity.roundTripFlag == 1) {
			if (activity.travelInfoArrivalListByFlight != null) {
				for (int i = 0; i < activity.travelInfoArrivalListByFlight
						.get(returnRowNo).size(); i++) {
					strFlightNumber = Integer
							.toString(activity.returnConnectFlightNumber)
							.length() == 2 ? ""
							+ Integer
							.toString(activity.returnConnectFlightNumber)
							: "00"
							.substring(
									0,
									2 - Integer
											.toString(
													activity.returnConnectFlightNumber)
											.length())
									+ Integer
									.toString(activity.returnConnectFlightNumber);
					strTag = "btnPremiumRet" + strFlightNumber + paxNo
							+ String.format("%03d", i);
					if (view.findViewWithTag(strTag) != null) {
						btn = (Button) view.findViewWithTag(strTag);
						btn.setText(activity.getString(R.string.label_premium_seat_not_selected));
						btn.setTextColor(Color.BLACK);
						btn.setCompoundDrawablesWithIntrinsicBounds(null, null,
								null, null);
						// Change display image
						ImageView imgCancel = (ImageView) view
								.findViewWithTag("imgV" + btn.getTag().toString());
						imgCancel
								.setImageDrawable(activity.getResources().getDrawable(
										R.drawable.noksure_premium));
					}
				}
			}
		}

	}

	private void setBinding() {
		llPassengerPanel = (LinearLayout) view
				.findViewById(R.id.llPassengerPanel);
		ArrayList<HashMap<String, String>> lst = new ArrayList<HashMap<String, String>>();
		lst.addAll(transformBaggageList(activity.baggageTypeListDepart));
		adapterBaggageDepart = new CustomSpinnerAdapter(activity, lst,
				R.layout.spinner_view, new String[]{"Note"}, new int[]{android.R.id.text1});
		// The return-leg adapter is only built for round trips; otherwise adapterBaggageArrive
		// stays null.
		if (activity.roundTripFlag == 1) {
			ArrayList<HashMap<String, String>> lstFlightInfoArrive = new ArrayList<HashMap<String, String>>();
			lstFlightInfoArrive.addAll(transformBaggageList(activity.baggageTypeListArrive));
			adapterBaggageArrive = new CustomSpinnerAdapter(activity,
					lstFlightInfoArrive, R.layout.spinner_view, new String[]{"Note"},
					new int[]{android.R.id.text1});
		}

		vFlipper = (ViewFlipper) view.findViewById(R.id.fpViewPassenger);

		setBindingSeatUI();

	}


	/**
	 * Collapses a baggage price list so that each run of consecutive entries with the same Code
	 * becomes one row. That row's Desc shows the last two characters of the Code as a number, the
	 * summed Amount plus Vat, and the currency. The first entry passes through untouched, and a
	 * list of three or fewer entries comes back as an unchanged copy.
	 */
	private ArrayList<HashMap<String, String>> transformBaggageList(ArrayList<HashMap<String, String>> baggageTypeList) {
		ArrayList<HashMap<String, String>> lst = new ArrayList<HashMap<String, String>>();
		lst.addAll(baggageTypeList);

		ArrayList<HashMap<String, String>> lstNew = new ArrayList<HashMap<String, String>>();
		if (lst.size() > 3 && lst.get(1).get("Code").equalsIgnoreCase(lst.get(1).get("Code"))) {
			// 0 : ไม่ต้องการเพิ่มกระเป๋าชุดนี้ แต่ให้ใส่ตะกร้า
			lstNew.add(lst.get(0));

			String lastValue = lst.get(1).get("Code");
			HashMap<String, String> baggagePrev = new HashMap<String, String>();
			baggagePrev.putAll(lst.get(1));

			float totalAmount = 0;
			// Entries with the same Code must sit next to each other, because a Code that returns
			// after a different one starts a second row. Example: after the first entry, Codes
			// ending 15, 15, 20, each with Amount 100 and Vat 7, give a row for 15 with 214 and a
			// row for 20 with 107.
			for (int i = 1; i < lst.size(); i++) {
				// เช็คค่าที่เปลี่ยน
				if (!lastValue.equalsIgnoreCase(lst.get(i).get("Code"))) {
					// ค่าที่เก่าจะคำนวณเป็นเงิน
					baggagePrev.put("Desc", String.format(
							getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
							Integer.parseInt(baggagePrev.get("Code").toString().substring(baggagePrev.get("Code").toString().length() - 2, baggagePrev.get("Code").toString().length()))
							, SapereUitility.formatFloat(activity, totalAmount), AppPreference.getCurrency(activity)));
					lstNew.add(baggagePrev);

					// รีค่ามันใหม่ เพราะเปลี่ยนแล้ว
					totalAmount = Float.parseFloat(lst.get(i).get("Amount"))
							+ Float.parseFloat(lst.get(i).get("Vat"));
					lastValue = lst.get(i).get("Code");
					baggagePrev = new HashMap<String, String>();
					baggagePrev.putAll(lst.get(i));
				} else {
					totalAmount += Float.parseFloat(lst.get(i).get("Amount")) + Float.parseFloat(lst.get(i).get("Vat"));
				}
				// A group is only written out when the next Code differs, so the final group is
				// written here once the loop reaches the last entry.
				if (i == (lst.size() - 1)) {
					// ค่าที่เก่าจะคำนวณเป็นเงิน
					baggagePrev.put("Desc", String.format(
							getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
							Integer.parseInt(baggagePrev.get("Code").toString().substring(baggagePrev.get("Code").toString().length() - 2, baggagePrev.get("Code").toString().length()))
							, SapereUitility.formatFloat(activity, totalAmount), AppPreference.getCurrency(activity)));
					lstNew.add(baggagePrev);
				}
			}

			return lstNew;
		} else {
			return lst;
		}

	}

	/**
	 * Tags run from 1 to passengerCount. Each passenger's Y and N toggles are kept opposite, and
	 * the checked one is made unclickable so it cannot be switched off directly.
	 */
	public void setNokSureAll(boolean value) {
		for (int i = 1; i < passengerCount + 1; i++) {
			((ToggleButton) view.findViewWithTag("tgtNokSureY" + i))
					.setChecked(value);
			((ToggleButton) view.findViewWithTag("tgtNokSureY" + i))
					.setClickable(!value);
			((ToggleButton) view.findViewWithTag("tgtNokSureN" + i))
					.setChecked(!value);
			((ToggleButton) view.findViewWithTag("tgtNokSureN" + i))
					.setClickable(value);
		}

	}

	public void closeKeyboard() {

		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * When vFlag is false, this passenger's name fields and title toggles are locked, and tapping
	 * any of them clears the member ID data for memberNo instead. When vFlag is true they are
	 * unlocked and those click handlers are removed.
	 */
	private void setMemberOnOff(LinearLayout llPassengerDetail, boolean vFlag, int memberNo) {
		if (vFlag) {
			// setFocusableInTouchMode(true) also makes the view focusable, which undoes
			// setFocusable(false) from the locked branch.
			llPassengerDetail.findViewById(R.id.edtFirtsName)
					.setFocusableInTouchMode(true);
			llPassengerDetail.findViewById(R.id.edtLastName)
					.setFocusableInTouchMode(true);

			llPassengerDetail.findViewById(R.id.tgtMr).setEnabled(true);
			llPassengerDetail.findViewById(R.id.tgtMrs).setEnabled(true);
			llPassengerDetail.findViewById(R.id.tgtMs).setEnabled(true);

			llPassengerDetail.findViewById(R.id.tgtPhra).setEnabled(true);
			llPassengerDetail.findViewById(R.id.tgtBoy).setEnabled(true);
			llPassengerDetail.findViewById(R.id.tgtGirl).setEnabled(true);

			llPassengerDetail.findViewById(R.id.edtFirtsName)
					.setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.edtLastName)
					.setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.tgtMr).setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.tgtMrs)
					.setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.tgtMs).setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.tgtPhra)
					.setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.tgtGirl).setOnClickListener(
					null);
			llPassengerDetail.findViewById(R.id.tgtBoy).setOnClickListener(null);
		} else {
			llPassengerDetail.findViewById(R.id.edtFirtsName).setFocusable(
					false);
			llPassengerDetail.findViewById(R.id.edtLastName).setFocusable(false);

			llPassengerDetail.findViewById(R.id.tgtMr).setEnabled(false);
			llPassengerDetail.findViewById(R.id.tgtMrs).setEnabled(false);
			llPassengerDetail.findViewById(R.id.tgtMs).setEnabled(false);

			llPassengerDetail.findViewById(R.id.tgtPhra).setEnabled(false);
			llPassengerDetail.findViewById(R.id.tgtBoy).setEnabled(false);
			llPassengerDetail.findViewById(R.id.tgtGirl).setEnabled(false);
			llPassengerDetail.findViewById(R.id.edtFirtsName).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});
			llPassengerDetail.findViewById(R.id.edtLastName).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});

			llPassengerDetail.findViewById(R.id.tgtMr).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});
			llPassengerDetail.findViewById(R.id.tgtMrs).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});
			llPassengerDetail.findViewById(R.id.tgtMs).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});

			llPassengerDetail.findViewById(R.id.tgtPhra).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});
			llPassengerDetail.findViewById(R.id.tgtGirl).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});

			llPassengerDetail.findViewById(R.id.tgtBoy).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});
		}
	}
}
