package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MyBookingsFragment extends Fragment {

	private int updateRecordCount = 0;

	private ToggleButton tgtBoarding;
	private LinearLayout llBookingList;

	private MyBookingsActivity activity;

	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so "O'Neil" becomes
	 * 'O''Neil' and can be placed straight into a WHERE clause. A null value goes through
	 * String.valueOf first, so it becomes the quoted text 'null', not SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Refreshes the on-screen row for bookingNo from the local database. The row is found by the
	 * tag "<bookingNo>_<bookingnoStatus>": for bookingNo "X1" and status "Hold" that is "X1_Hold".
	 * showButton and showBoarding only matter in the Boarding and checkin branches. Any exception
	 * in the loop ends the whole pass at the outer catch.
	 */
	private void updateBooking(String bookingNo, String bookingnoStatus,
			boolean showButton, boolean showBoarding) {
		DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
		dbAdapter.open();

		ArrayList<HashMap<String, String>> bookings = dbAdapter
				.getBookingList();
		Log.e("getBookingListdata", "updateBooking>"
				+ bookingNo+":"+bookingnoStatus+":"+showButton+":"+showBoarding);
		// The list is fully read before closing. The loop below reopens the adapter for each row
		// and closes it again in the same iteration.
		dbAdapter.close();
		try {
			if (bookings != null) {
				for (int i = 0; i < bookings.size(); i++) {
					final HashMap<String, String> bookingData = bookings.get(i);

					dbAdapter.open();
					ArrayList<HashMap<String, String>> reterivedBookingTravelInfo = dbAdapter
							.getDataQuery("BookingTravelInfos",
									"BookingNumber="
											+ sqlLiteral(bookingData.get("BookingNumber"))
											+ " and DepartureAirport="
											+ sqlLiteral(bookingData
													.get("DepartureAirport")), "DepartureDate");
					dbAdapter.close();

					// Stays empty when the booking has no travel-info row for that departure
					// airport. The Confirmed and checkin branches parse this value, and an empty
					// string throws there, which ends the loop.
					String reterivedBookingTravelInfoDepartureDate = "";
					if (reterivedBookingTravelInfo.size() > 0)
						reterivedBookingTravelInfoDepartureDate = (String) reterivedBookingTravelInfo
								.get(0).get("DepartureDate");

					// Rows for other booking numbers are skipped, and the match ignores case. A
					// row without a BookingNumber throws here and aborts the remaining rows.
					if (bookingData.get("BookingNumber").equalsIgnoreCase(
							bookingNo)) {

						// A null Type only handles the Closed and HoldCanceled statuses. Any other
						// status with a null Type leaves the view untouched.
						if (bookingData.get("Type") == null) {

							// new booking
							View tvi = llBookingList
									.findViewWithTag(bookingNo+"_"+bookingnoStatus);

							// show cancel and close duplicate view.
							if (bookingData.get("Status").equalsIgnoreCase(
									"Closed")
									|| bookingData.get("Status")
											.equalsIgnoreCase("HoldCanceled")) {

								// Retags the row with the bare booking number. The delete handler
								// below finds the row by that bare tag. After this, later lookups
								// by "<bookingNo>_<status>" no longer find this view.
								tvi.setTag(bookingData.get("BookingNumber"));

								((TextView) tvi.findViewById(R.id.txtFrom))
										.setText(SapereUitility
												.getAirPortName(getActivity(),
														(String) bookingData
																.get("DepartureAirport")));
								((TextView) tvi.findViewById(R.id.txtTo))
										.setText(SapereUitility
												.getAirPortName(getActivity(),
														(String) bookingData
																.get("ArrivalAirport")));
								((TextView) tvi.findViewById(R.id.txtDate))
										.setText(SapereUitility
												.formatDateToFullDate(
														getActivity(),
														(String) bookingData
																.get("DepartureDate")));
								((TextView) tvi.findViewById(R.id.txtTime))
										.setText(SapereUitility
												.formatDateToTime((String) bookingData
														.get("DepartureDate")));

								((LinearLayout) tvi
										.findViewById(R.id.llBookingNo))
										.setVisibility(View.VISIBLE);
								((LinearLayout) tvi
										.findViewById(R.id.llStatus))
										.setVisibility(View.VISIBLE);
								((LinearLayout) tvi
										.findViewById(R.id.llCheckin))
										.setVisibility(View.GONE);
								((LinearLayout) tvi
										.findViewById(R.id.llPayment))
										.setVisibility(View.GONE);

								((TextView) tvi.findViewById(R.id.txtPassenger))
										.setText(SapereUitility
												.getPassengerTitleName((String) bookingData
														.get("Title"))
												+ " "
												+ (String) bookingData
														.get("FirstName")
												+ " "
												+ (String) bookingData
														.get("LastName"));

								((TextView) tvi.findViewById(R.id.txtBookingNo))
										.setText((String) bookingData
												.get("BookingNumber"));
								((TextView) tvi.findViewById(R.id.txtStatus))
										.setText(R.string.label_booking_payment_close);

								((TextView) tvi.findViewById(R.id.txtStatus))
										.setTextColor(getResources().getColor(
												R.color.text_red));

								((TextView) tvi.findViewById(R.id.txtPassenger))
										.setTextColor(getResources().getColor(
												R.color.text_dark_gray));

								((TextView) tvi.findViewById(R.id.txtBookingNo))
										.setTextColor(getResources().getColor(
												R.color.text_dark_gray));

								// Replaces any tap handler the row had from an earlier status,
								// such as the payment screen. A closed row then does nothing on
								// tap.
								tvi.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								});

								// long click asks to delete the booking and all its related records
								tvi.setOnLongClickListener(new View.OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										// Read when the long press happens, so the value comes
										// from the row captured for this view.
										final String bookingNo = (String) bookingData
												.get("BookingNumber");
										AlertDialog.Builder alertDialog = new AlertDialog.Builder(
												activity);
										// Not cancelable, so only OK or Cancel can close the
										// dialog.
										alertDialog
												.setTitle("")
												.setMessage(
														getResources()
																.getString(
																		R.string.label_confirm_delete))
												.setCancelable(false)
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																DatabaseAdapter dbAdapter = new DatabaseAdapter(
																		activity);
																dbAdapter.open();
																ArrayList<HashMap<String, String>> reterivedBooking = dbAdapter
																		.getDataQuery(
																				"Booking",
																				"BookingNumber="
																						+ sqlLiteral(bookingNo),
																				null);
																// Deletes nothing unless a Booking row exists. In
																// that case the rows in the other tables and the
																// on-screen view are left as they are.
																if (reterivedBooking
																		.size() > 0) {
																	// All ten tables are cleared by the same
																	// BookingNumber literal.
																	dbAdapter
																			.deleteRecord(
																					"Booking",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo));
																	dbAdapter
																			.deleteRecord(
																					"BookingPassengers",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo));
																	dbAdapter
																			.deleteRecord(
																					"BookingInfant",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo));
																	dbAdapter
																			.deleteRecord(
																					"BookingRoutes",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo));
																	dbAdapter
																			.deleteRecord(
																					"BookingTravelInfos",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo));
																	dbAdapter
																			.deleteRecord(
																					"BookingSSRs",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo));
																	dbAdapter
																			.deleteRecord(
																					"BookingPricingInfos",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo));
																	dbAdapter
																			.deleteRecord(
																					"BookingTaxesAndFees",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo));
																	dbAdapter
																			.deleteRecord(
																					"BookingExtraServices",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo));
																	dbAdapter
																			.deleteRecord(
																					"BookingSeat",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo));

																	// Works only because the row was retagged with the
																	// bare booking number above. With the old
																	// "<bookingNo>_<status>" tag, findViewWithTag
																	// returns null.
																	llBookingList
																			.removeView(llBookingList
																					.findViewWithTag(bookingNo));
																}
																// Runs whether or not the booking was found, so the
																// adapter opened in this handler is always closed.
																dbAdapter
																		.close();
																dialog.dismiss();
															}
														})
												.setNegativeButton(
														"Cancel",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														});
										alertDialog.show();
										return true;
									}
								});

								// hidden checkin button
								((LinearLayout) tvi
										.findViewById(R.id.llCheckin))
										.setVisibility(View.GONE);

								// cancel and delete old alarm
								CancelAlarmAndEvent("", bookingData
										.get("BookingNumber"), "", 0);
							}

						} else if (bookingData.get("Type").equalsIgnoreCase(
								bookingnoStatus)) {

							// booking
							View tvi = llBookingList
									.findViewWithTag(bookingNo +"_"+ bookingnoStatus);

							// The booking may have no row in the list for this status. In that
							// case nothing is updated.
							if (tvi != null) {

								Log.e("showiamclikced", "hello >>>"
										+ bookingData.get("Status"));

								// Hold shows the payment panel with the hold deadline, date and
								// time both taken from HoldTimeLimit, instead of the booking
								// number and status.
								if (bookingData.get("Status").equalsIgnoreCase(
										"Hold")) {
									((TextView) tvi.findViewById(R.id.txtFrom))
											.setText(SapereUitility
													.getAirPortName(
															getActivity(),
															(String) bookingData
																	.get("DepartureAirport")));
									((TextView) tvi.findViewById(R.id.txtTo))
											.setText(SapereUitility
													.getAirPortName(
															getActivity(),
															(String) bookingData
																	.get("ArrivalAirport")));
									((TextView) tvi.findViewById(R.id.txtDate))
											.setText(SapereUitility
													.formatDateToFullDate(
															getActivity(),
															(String) bookingData
																	.get("DepartureDate")));
									((TextView) tvi.findViewById(R.id.txtTime))
											.setText(SapereUitility
													.formatDateToTime((String) bookingData
															.get("DepartureDate")));
									((TextView) tvi.findViewById(R.id.txtPassenger))
											.setText(SapereUitility
													.getPassengerTitleName((String) bookingData
															.get("Title"))
													+ " "
													+ (String) bookingData
															.get("FirstName")
													+ " "
													+ (String) bookingData
															.get("LastName"));

									((LinearLayout) tvi
											.findViewById(R.id.llBookingNo))
											.setVisibility(View.GONE);
									((LinearLayout) tvi
											.findViewById(R.id.llStatus))
											.setVisibility(View.GONE);
									((LinearLayout) tvi
											.findViewById(R.id.llCheckin))
											.setVisibility(View.GONE);
									((LinearLayout) tvi
											.findViewById(R.id.llPayment))
											.setVisibility(View.VISIBLE);

									((TextView) tvi.findViewById(R.id.txtBefore))
											.setText(String
													.format(getActivity()
															.getResources()
															.getString(
																	R.string.MyBookingFragment_display_LastPaymentDay_format),
															SapereUitility
																	.formatDateToFullDate(
																			getActivity(),
																			(String) bookingData
																					.get("HoldTimeLimit")),
															SapereUitility
																	.formatDateToTime((String) bookingData
																			.get("HoldTimeLimit"))));

									// A cost that converts to exactly 0 leaves the amount blank
									// instead of showing a zero price.
									float totalCostValue = SapereUitility
											.convertStringToFloat((String) bookingData
													.get("TotalCost"));
									if (totalCostValue == 0f) {
										((TextView) tvi
												.findViewById(R.id.txtAmount))
												.setText("");
									} else {
										((TextView) tvi
												.findViewById(R.id.txtAmount))
												.setText(SapereUitility
														.convertStringWithCurrency(
																getActivity(),
																SapereUitility
																		.formatFloat(
																				activity,
																				totalCostValue),
																(String) bookingData
																		.get("CurrencyCode")));
									}

									((TextView) tvi
											.findViewById(R.id.txtPaycode))
											.setText((String) bookingData
													.get("BookingNumber"));

									// Stores the booking number on the activity before opening the
									// payment screen, so that screen can read it.
									tvi.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											final String bookingNo = (String) bookingData
													.get("BookingNumber");
											activity.setBookingNumber(bookingNo);

											String selectedPayment = ((String) bookingData
													.get("Description"));
											// Only the part before the first underscore decides
											// the screen. "QR_xxx" gives "QR", and a value without
											// an underscore is compared whole.
											String[] paymentGroup = selectedPayment
													.split("_");

											// Both payment screens are opened under the same
											// "CSPAYMENT" tag with stack false.
											Boolean stack = false;
											if (paymentGroup[0]
													.equalsIgnoreCase("QR")) {
												activity.createNewFragment(
														new QRPaymentInformation(),
														"CSPAYMENT", stack); // QR payment
											} else {
												activity.createNewFragment(
														new CSPaymentInformation(),
														"CSPAYMENT", stack);
											}

										}
									});

								} else if (bookingData.get("Status")
										.equalsIgnoreCase("Confirmed")) {
									((TextView) tvi.findViewById(R.id.txtFrom))
											.setText(SapereUitility
													.getAirPortName(
															getActivity(),
															(String) bookingData
																	.get("DepartureAirport")));
									((TextView) tvi.findViewById(R.id.txtTo))
											.setText(SapereUitility
													.getAirPortName(
															getActivity(),
															(String) bookingData
																	.get("ArrivalAirport")));
									((TextView) tvi.findViewById(R.id.txtDate))
											.setText(SapereUitility
													.formatDateToFullDate(
															getActivity(),
															(String) bookingData
																	.get("DepartureDate")));
									((TextView) tvi.findViewById(R.id.txtTime))
											.setText(SapereUitility
													.formatDateToTime((String) bookingData
															.get("DepartureDate")));
									((TextView) tvi.findViewById(R.id.txtPassenger))
											.setText(SapereUitility
													.getPassengerTitleName((String) bookingData
															.get("Title"))
													+ " "
													+ (String) bookingData
															.get("FirstName")
													+ " "
													+ (String) bookingData
															.get("LastName"));
									((TextView) tvi
											.findViewById(R.id.txtBookingNo))
											.setText((String) bookingData
													.get("BookingNumber"));
									((TextView) tvi.findViewById(R.id.txtStatus))
											.setText((String) bookingData
													.get("Status"));

									((LinearLayout) tvi
											.findViewById(R.id.llBookingNo))
											.setVisibility(View.VISIBLE);
									// Parsed in the device's default time zone with US month and
									// day order, so the check below depends on the device zone. An
									// empty or malformed date throws ParseException, which is
									// caught only by the outer catch.
									Date d = new SimpleDateFormat(
											"MM/dd/yyyy HH:mm", Locale.US)
											.parse(reterivedBookingTravelInfoDepartureDate);
									((LinearLayout) tvi
											.findViewById(R.id.llStatus))
											.setVisibility(View.VISIBLE);
									if (System.currentTimeMillis() <= d.getTime()) {
										((LinearLayout) tvi
												.findViewById(R.id.llCheckin))
												.setVisibility(View.VISIBLE);
									}
									((LinearLayout) tvi
											.findViewById(R.id.llPayment))
											.setVisibility(View.GONE);

									// Confirmed, Boarding and checkin rows all open the same
									// confirmation screen on tap.
									tvi.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Log.e("showiamclikced", "hello 1");
											final String bookingNo = (String) bookingData
													.get("BookingNumber");
											activity.setBookingNumber(bookingNo);

											activity.createNewFragment(
													new MyBookingCCPaymentInformation(),
													"CCPAYMENT", false); // confirmation

										}
									});

									// click to show popup checkin
									tvi.findViewById(R.id.llCheckin)
											.setOnClickListener(
													new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final String bookingNo = (String) bookingData
																	.get("BookingNumber");
															final String lastName = (String) bookingData
																	.get("LastName");
															// open popup
															// checkin
															processCheckin(
																	bookingNo,
																	lastName);
														}
													});

									// hidden checkin
									((LinearLayout) tvi
											.findViewById(R.id.llCheckin))
											.setVisibility(View.GONE);

								} else if (bookingData.get("Status")
										.equalsIgnoreCase("Boarding")) {
									((TextView) tvi.findViewById(R.id.txtFrom))
											.setText(SapereUitility
													.getAirPortName(
															getActivity(),
															(String) bookingData
																	.get("DepartureAirport")));
									((TextView) tvi.findViewById(R.id.txtTo))
											.setText(SapereUitility
													.getAirPortName(
															getActivity(),
															(String) bookingData
																	.get("ArrivalAirport")));
									((TextView) tvi.findViewById(R.id.txtDate))
											.setText(SapereUitility
													.formatDateToFullDate(
															getActivity(),
															(String) bookingData
																	.get("DepartureDate")));
									((TextView) tvi.findViewById(R.id.txtTime))
											.setText(SapereUitility
													.formatDateToTime((String) bookingData
															.get("DepartureDate")));

									((TextView) tvi.findViewById(R.id.txtPassenger))
											.setText(SapereUitility
													.getPassengerTitleName((String) bookingData
															.get("Title"))
													+ " "
													+ (String) bookingData
															.get("FirstName")
													+ " "
													+ (String) bookingData
															.get("LastName"));

									((TextView) tvi
											.findViewById(R.id.txtBookingNo))
											.setText((String) bookingData
													.get("BookingNumber"));
									((TextView) tvi.findViewById(R.id.txtStatus))
											.setText(getResources().getString(
													R.string.label_confirmed));

									((LinearLayout) tvi
											.findViewById(R.id.llBookingNo))
											.setVisibility(View.VISIBLE);
									((LinearLayout) tvi
											.findViewById(R.id.llStatus))
											.setVisibility(View.VISIBLE);
									((LinearLayout) tvi
											.findViewById(R.id.llCheckin))
											.setVisibility(View.VISIBLE);
									((LinearLayout) tvi
											.findViewById(R.id.llPayment))
											.setVisibility(View.GONE);

									tvi.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											final String bookingNo = (String) bookingData
													.get("BookingNumber");
											activity.setBookingNumber(bookingNo);

											activity.createNewFragment(
													new MyBookingCCPaymentInformation(),
													"CCPAYMENT", false); // confirmation

										}
									});

									((LinearLayout) tvi
											.findViewById(R.id.llBoardingPass))
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													// Forwards to the boarding toggle, so a tap on the
													// boarding pass behaves exactly like a tap on
													// tgtBoarding.
													tgtBoarding.performClick();
												}
											});

									// When showBoarding is false, the boarding pass panel keeps
									// whatever visibility it already had.
									if (showBoarding) {
										((LinearLayout) tvi
												.findViewById(R.id.llCheckin))
												.setVisibility(View.GONE);
										((LinearLayout) tvi
												.findViewById(R.id.llBoardingPass))
												.setVisibility(View.VISIBLE);
									}

								} else if (bookingData.get("Status")
										.equalsIgnoreCase("Closed")
										|| bookingData.get("Status")
												.equalsIgnoreCase(
														"HoldCanceled")) {

									// Same retag as in the null-Type branch. The delete handler
									// below depends on the bare booking-number tag.
									tvi.setTag(bookingData.get("BookingNumber"));
									((TextView) tvi.findViewById(R.id.txtFrom))
											.setText(SapereUitility
													.getAirPortName(
															getActivity(),
															(String) bookingData
																	.get("DepartureAirport")));
									((TextView) tvi.findViewById(R.id.txtTo))
											.setText(SapereUitility
													.getAirPortName(
															getActivity(),
															(String) bookingData
																	.get("ArrivalAirport")));
									((TextView) tvi.findViewById(R.id.txtDate))
											.setText(SapereUitility
													.formatDateToFullDate(
															getActivity(),
															(String) bookingData
																	.get("DepartureDate")));
									((TextView) tvi.findViewById(R.id.txtTime))
											.setText(SapereUitility
													.formatDateToTime((String) bookingData
															.get("DepartureDate")));

									((LinearLayout) tvi
											.findViewById(R.id.llBookingNo))
											.setVisibility(View.VISIBLE);
									((LinearLayout) tvi
											.findViewById(R.id.llStatus))
											.setVisibility(View.VISIBLE);
									((LinearLayout) tvi
											.findViewById(R.id.llCheckin))
											.setVisibility(View.GONE);
									((LinearLayout) tvi
											.findViewById(R.id.llPayment))
											.setVisibility(View.GONE);

									((TextView) tvi.findViewById(R.id.txtPassenger))
											.setText(SapereUitility
													.getPassengerTitleName((String) bookingData
															.get("Title"))
													+ " "
													+ (String) bookingData
															.get("FirstName")
													+ " "
													+ (String) bookingData
															.get("LastName"));

									((TextView) tvi.findViewById(R.id.txtBookingNo))
											.setText((String) bookingData
													.get("BookingNumber"));
									((TextView) tvi.findViewById(R.id.txtStatus))
											.setText(R.string.label_booking_payment_close);

									((TextView) tvi.findViewById(R.id.txtStatus))
											.setTextColor(getResources().getColor(
													R.color.text_red));

									((TextView) tvi.findViewById(R.id.txtPassenger))
											.setTextColor(getResources().getColor(
													R.color.text_dark_gray));

									((TextView) tvi.findViewById(R.id.txtBookingNo))
											.setTextColor(getResources().getColor(
													R.color.text_dark_gray));

									// Clears any earlier tap handler so that a closed row no
									// longer opens payment or confirmation screens.
									tvi.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

										}
									});

									// long click asks to delete the booking and all its related records
									tvi.setOnLongClickListener(new View.OnLongClickListener() {

										@Override
										public boolean onLongClick(View v) {
											final String bookingNo = (String) bookingData
													.get("BookingNumber");
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(
													activity);
											alertDialog
													.setTitle("")
													.setMessage(
															getResources()
																	.getString(
																			R.string.label_confirm_delete))
													.setCancelable(false)
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// Same delete sequence as the null-Type branch:
																	// existence check first, then every table keyed by
																	// BookingNumber, then the view.
																	DatabaseAdapter dbAdapter = new DatabaseAdapter(
																			activity);
																	dbAdapter.open();
																	ArrayList<HashMap<String, String>> reterivedBooking = dbAdapter
																			.getDataQuery(
																					"Booking",
																					"BookingNumber="
																							+ sqlLiteral(bookingNo),
																					null);
																	if (reterivedBooking
																			.size() > 0) {
																		dbAdapter
																				.deleteRecord(
																						"Booking",
																						"BookingNumber="
																								+ sqlLiteral(bookingNo));
																		dbAdapter
																				.deleteRecord(
																						"BookingPassengers",
																						"BookingNumber="
																								+ sqlLiteral(bookingNo));
																		dbAdapter
																				.deleteRecord(
																						"BookingInfant",
																						"BookingNumber="
																								+ sqlLiteral(bookingNo));
																		dbAdapter
																				.deleteRecord(
																						"BookingRoutes",
																						"BookingNumber="
																								+ sqlLiteral(bookingNo));
																		dbAdapter
																				.deleteRecord(
																						"BookingTravelInfos",
																						"BookingNumber="
																								+ sqlLiteral(bookingNo));
																		dbAdapter
																				.deleteRecord(
																						"BookingSSRs",
																						"BookingNumber="
																								+ sqlLiteral(bookingNo));
																		dbAdapter
																				.deleteRecord(
																						"BookingPricingInfos",
																						"BookingNumber="
																								+ sqlLiteral(bookingNo));
																		dbAdapter
																				.deleteRecord(
																						"BookingTaxesAndFees",
																						"BookingNumber="
																								+ sqlLiteral(bookingNo));
																		dbAdapter
																				.deleteRecord(
																						"BookingExtraServices",
																						"BookingNumber="
																								+ sqlLiteral(bookingNo));
																		dbAdapter
																				.deleteRecord(
																						"BookingSeat",
																						"BookingNumber="
																								+ sqlLiteral(bookingNo));

																		// Relies on the bare-number tag set at the start of
																		// this branch.
																		llBookingList
																				.removeView(llBookingList
																						.findViewWithTag(bookingNo));
																	}
																	dbAdapter
																			.close();
																	dialog.dismiss();
																}
															})
													.setNegativeButton(
															"Cancel",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.dismiss();
																}
															});
											alertDialog.show();
											return true;
										}
									});

									// hidden checkin button
									((LinearLayout) tvi
											.findViewById(R.id.llCheckin))
											.setVisibility(View.GONE);

									// cancel and delete old alarm
									CancelAlarmAndEvent("", bookingData
											.get("BookingNumber"), "", 0);

								} else if (bookingData.get("Status")
										.equalsIgnoreCase("checkin")) {
									((TextView) tvi.findViewById(R.id.txtFrom))
											.setText(SapereUitility
													.getAirPortName(
															getActivity(),
															(String) bookingData
																	.get("DepartureAirport")));
									((TextView) tvi.findViewById(R.id.txtTo))
											.setText(SapereUitility
													.getAirPortName(
															getActivity(),
															(String) bookingData
																	.get("ArrivalAirport")));
									((TextView) tvi.findViewById(R.id.txtDate))
											.setText(SapereUitility
													.formatDateToFullDate(
															getActivity(),
															(String) bookingData
																	.get("DepartureDate")));
									((TextView) tvi.findViewById(R.id.txtTime))
											.setText(SapereUitility
													.formatDateToTime((String) bookingData
															.get("DepartureDate")));
									((TextView) tvi.findViewById(R.id.txtPassenger))
											.setText(SapereUitility
													.getPassengerTitleName((String) bookingData
															.get("Title"))
													+ " "
													+ (String) bookingData
															.get("FirstName")
													+ " "
													+ (String) bookingData
															.get("LastName"));

									((TextView) tvi
											.findViewById(R.id.txtBookingNo))
											.setText((String) bookingData
													.get("BookingNumber"));
									((TextView) tvi.findViewById(R.id.txtStatus))
											.setText(getResources().getString(
													R.string.label_confirmed));

									((LinearLayout) tvi
											.findViewById(R.id.llBookingNo))
											.setVisibility(View.VISIBLE);

									// Parsed outside the inner try below, so a bad or empty
									// departure date skips that try and ends the loop at the outer
									// catch.
									Date d = new SimpleDateFormat(
											"MM/dd/yyyy HH:mm", Locale.US)
											.parse(reterivedBookingTravelInfoDepartureDate);

									((LinearLayout) tvi
											.findViewById(R.id.llStatus))
											.setVisibility(View.VISIBLE);
									if (System.currentTimeMillis() <= d.getTime()) {
										((LinearLayout) tvi
												.findViewById(R.id.llCheckin))
												.setVisibility(View.VISIBLE);
									}
									((LinearLayout) tvi
											.findViewById(R.id.llPayment))
											.setVisibility(View.GONE);

									tvi.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											final String bookingNo = (String) bookingData
													.get("BookingNumber");
											activity.setBookingNumber(bookingNo);

											activity.createNewFragment(
													new MyBookingCCPaymentInformation(),
													"CCPAYMENT", false); // confirmation

										}
									});

									// click to show popup checkin
									tvi.findViewById(R.id.llCheckin)
											.setOnClickListener(
													new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															Log.e("showiamclikced",
																	"hello 2");
															final String bookingNo = (String) bookingData
																	.get("BookingNumber");
															final String lastName = (String) bookingData
																	.get("LastName");

															// open
															// popup
															// checkin
															processCheckin(
																	bookingNo,
																	lastName);
														}
													});

									// hidden checkin
									try {
										// A departure already in the past hides check-in. An equal
										// timestamp still counts as open.
										if (System.currentTimeMillis() > d
												.getTime()) {
											((LinearLayout) tvi
													.findViewById(R.id.llCheckin))
													.setVisibility(View.GONE);
										} else {
											((LinearLayout) tvi
													.findViewById(R.id.llCheckin))
													.setVisibility(View.VISIBLE);

											// With showButton false, the panel is reset to the
											// check-in icon and label. With showButton true, the
											// icon and label are left as they were.
											if (showButton == false) {
												((LinearLayout) tvi
														.findViewById(R.id.llCheckin))
														.setVisibility(View.VISIBLE);
												((ImageView) tvi
														.findViewById(R.id.imvCheckin))
														.setImageResource(R.drawable.ic_status_check_in);
												((TextView) tvi
														.findViewById(R.id.txtCheckin))
														.setText(R.string.label_booking_checkin);
											}
										}

										((LinearLayout) tvi
												.findViewById(R.id.llBoardingPass))
												.setVisibility(View.GONE);
										// showBoardingClick
										if (showBoarding) {
											((LinearLayout) tvi
													.findViewById(R.id.llCheckin))
													.setVisibility(View.GONE);
											((LinearLayout) tvi
													.findViewById(R.id.llBoardingPass))
													.setVisibility(View.VISIBLE);
										} else {
											((LinearLayout) tvi
													.findViewById(R.id.llBoardingPass))
													.setVisibility(View.GONE);
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
			}

			// Reached only when the loop finishes without an exception. It is decremented once per
			// call, whether or not any row matched bookingNo.
			updateRecordCount--;
		} catch (Exception ex) {
			// Any failure (missing map key, missing view, bad date) lands here and is only logged.
			// Views updated before the failure keep their new state.
			Log.e("errorataddbooking", ex.toString());
		}
	}
}
