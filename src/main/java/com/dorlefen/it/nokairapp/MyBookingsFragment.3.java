package com.dorlefen.it.nokairapp;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import com.dorlefen.it.nokairapp.webservice.WebServiceConnector;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MyBookingsFragment extends Fragment {

	private MyBookingsActivity activity;
private LinearLayout llBookingList;

	private int updateRecordCount =0;
	private  EditText edtBookingLastName;
/**
 * This receives one message per finished reload.
 */
private Handler autoHandler;

		/**
		 * Reloads one booking in a background thread, rewrites its stored rows,
		 * checks its check-in state and posts the result to autoHandler.
		 */
		private void autoGetBookingByBookingNumber(final String bookingnumber,
												   final String type,final String id) {

		// This counts every call, including those where no row view is found.
		updateRecordCount++;
		// The row is found by the tag bookingnumber + "_" + type. If no such row exists, nothing
		// is loaded and no message is posted.
		LinearLayout llBooking = llBookingList.findViewWithTag(bookingnumber
				+ "_" + type);

		ProgressBar pbLoading;
		if (llBooking != null) {
			LinearLayout llayo = (LinearLayout) llBooking
					.findViewById(R.id.llPayment);
			// When the payment section is shown, its header spinner replaces the icon; otherwise
			// the row's general progress bar is shown.
			if (llayo.getVisibility() == View.VISIBLE) {
				ImageView imv = (ImageView) llBooking
						.findViewById(R.id.imvPaymentHeader);
				imv.setVisibility(View.GONE);
									pbLoading = (ProgressBar) llBooking
							.findViewById(R.id.PaymentProgress);
					pbLoading.setVisibility(View.VISIBLE);
				TextView txv = (TextView) llBooking
						.findViewById(R.id.txtPaymentHeader);
				txv.setText(R.string.label_booking_payment_loading);
			} else {
				pbLoading = (ProgressBar) llBooking.findViewById(R.id.Progress);
				pbLoading.setVisibility(View.VISIBLE);
			}

			// Network and database work runs off the main thread; results go back only through
			// autoHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {


					// Each thread opens its own adapter and closes it after the try, whatever the
					// outcome.
					DatabaseAdapter da = new DatabaseAdapter(activity);
					da.open();
					RestFulConnector restWebService = new RestFulConnector();
					WebServiceConnector webService = new WebServiceConnector();

					boolean checkin = false;
					boolean boarding = false;
					try {
						// The last name is taken from the current text of the field, trimmed.
						JSONObject json = restWebService
								.GetBooking(
										activity,
										bookingnumber,
										edtBookingLastName.getText().toString()
												.trim());

						// With a null response nothing is written, but a message is still posted
						// with both flags false.
						if (json != null) {
							String bookingNumber = json
									.getString("BookingNumber");
							String bookingStatus = json.getString("Status");
							Log.e("getBookingListdata", "status"
									+ json.getString("Status"));
							da.beginTran();
							String oldStatus ="";
							// The booking number is escaped because it is placed straight into the
							// where clause.
							String bookingNumberWhere = "BookingNumber="
									+ DatabaseUtils.sqlEscapeString(bookingNumber);
							 // This takes the first Booking row for this number, and there must be
							 // one: an empty result throws into the catch. Its Status is kept as
							 // oldStatus for the comparison after the commit.
							 HashMap<String, ?> olddataMapBooking = (HashMap<String, ?>) da
									.getDataQuery("Booking", bookingNumberWhere, null).get(0);
							 oldStatus =(String)olddataMapBooking.get("Status");
							// Child rows are deleted before they are re-inserted from the
							// response, so a reload does not duplicate them.
							da.deleteRecord("BookingPassengers",
									bookingNumberWhere);
							da.deleteRecord("BookingInfant",
									bookingNumberWhere);
							da.deleteRecord("BookingRoutes", bookingNumberWhere);
							da.deleteRecord("BookingTravelInfos",
									bookingNumberWhere);

							da.deleteRecord("BookingSSRs", bookingNumberWhere);
							da.deleteRecord("BookingPricingInfos",
									bookingNumberWhere);
							da.deleteRecord("BookingTaxesAndFees",
									bookingNumberWhere);
							da.deleteRecord("BookingExtraServices",
									bookingNumberWhere);

								da.deleteRecord("BookingSeat", bookingNumberWhere);
								// The deletes are committed on their own here, so the rollback in
								// the catch below only undoes rows written after this point.
								da.commit();
								da.beginTran();
							HashMap<String, String> passengerBaggage = new HashMap<String, String>();
							// A JSON null prints as "null", which this check skips. If a passenger
							// has several BAGG entries, the last one's weight wins.
							if (!json.get("PassengerBenefits").toString()
									.equalsIgnoreCase("null")) {
								JSONArray arrBenefit = json
										.getJSONArray("PassengerBenefits");
								for (int j = 0; j < arrBenefit.length(); j++) {
									JSONObject jsonbenefit = arrBenefit
											.getJSONObject(j);
									if (jsonbenefit.getString("Code")
											.equalsIgnoreCase("BAGG")) {
										passengerBaggage.put(
												jsonbenefit.getString("PaxNo"),
												jsonbenefit.getString("Weight"));
									}
								}
							}
							ContentValues cV = new ContentValues();

							cV.put("BookingNumber", bookingNumber);
							cV.put("Status", json.getString("Status"));

										bookingStatus = json.getString("Status");

						Log.e("getBookingListdata","status>"+bookingStatus);



							cV.put("BalanceDue", json.getString("BalanceDue"));
							JSONArray arrComment;
							String paymentType = "";
							// Payment type is "QR" as soon as any comment message contains "QR",
							// and "CC" if none does or Comments is missing. With an empty Comments
							// array it stays "", so with BalanceDue "1500" Description becomes
							// "_1500" rather than "CC_1500".
							try {
								if (json.getJSONArray("Comments") != null) {
									arrComment = json.getJSONArray("Comments");
									for (int m = 0; m < arrComment.length(); m++) {
										JSONObject jsonComment = arrComment
												.getJSONObject(m);
										boolean QR = jsonComment.getString(
												"Message").contains("QR");
										if (QR) {

											paymentType = "QR";
											break;
										} else {
											paymentType = "CC";
										}
									}

								} else {
									paymentType = "CC";
								}
							} catch (JSONException e) {
								paymentType = "CC";
							}
							cV.put("Description",
									paymentType + "_" + json.getString("BalanceDue"));
							cV.put("HoldTimeLimit", json.getString("HoldTimeLimit"));
							cV.put("TotalCost", json.getString("TotalCost"));
							cV.put("CurrencyCode", json.getString("CurrencyCode"));
							String currency = json.getString("CurrencyCode");
							cV.put("Code", json.getString("Code"));
							cV.put("PNR", json.getString("PNR"));
							// The Booking row is updated by the id passed in, not by the booking
							// number from the response.
							da.updateDB("Booking", Long.parseLong(id), cV);

								// A booking that is HoldCanceled or Closed gets a temp row stamped
								// with the current time.
								if (bookingStatus.contains("HoldCanceled")
										|| bookingStatus.contains("Closed")) {
									ContentValues cV2 = new ContentValues();
									cV2.put("BookingNumber", bookingNumber);
									cV2.put("CreateDate", System.currentTimeMillis());
									da.insertTempDataDB(cV2);
								}



							json.getString("PNR");

							String DepartPaxName ="";
							String ArrivePaxName ="";
							String userName ="";
							String DepartDate ="";
							String DepartOrigin ="";
							String DepartDestination ="";
							String DepartFlightNo ="";
							String ArriveDate ="";
							String ArriveOrigin ="";
							String ArriveDestination ="";
							String ArriveFlightNo ="";
							int returnFlag =0;
							JSONArray arrPassengersForLastName = json
									.getJSONArray("Passengers");
							for (int l = 0; l < arrPassengersForLastName.length(); l++) {
								JSONObject objPassengers = arrPassengersForLastName
										.getJSONObject(l);
								ContentValues cVPassenger = new ContentValues();
								cVPassenger.put("BookingNumber", bookingNumber);
								cVPassenger.put("FirstName",
										objPassengers.getString("FirstName"));
								cVPassenger.put("MiddleName",
										objPassengers.getString("MiddleName"));
								cVPassenger.put("LastName",
										objPassengers.getString("LastName"));
								cVPassenger.put("PaxNo",
										objPassengers.getString("PaxNo"));
								cVPassenger
										.put("Type", objPassengers.getString("Type"));
								cVPassenger.put("Title",
										objPassengers.getString("Title"));
								// Passengers with no BAGG benefit get "0" as extra baggage.
								cVPassenger
										.put("ExtraBaggage",
												passengerBaggage
														.get(objPassengers
																.getString("PaxNo")) != null ? passengerBaggage
														.get(objPassengers
																.getString("PaxNo"))
														: "0");
								// The Infant object is read only when its string form is longer
								// than 5 characters, so a JSON null (which prints as "null", 4
								// characters) or an empty value adds no infant row.
								if (objPassengers.getString("Infant").length() > 5) {
									JSONObject objInfant = objPassengers
											.getJSONObject("Infant");
									ContentValues cVInfant = new ContentValues();
									cVInfant.put("BookingNumber", bookingNumber);
									cVInfant.put("FirstName",
											objInfant.getString("FirstName"));
									cVInfant.put("MiddleName", "");
									cVInfant.put("LastName",
											objInfant.getString("LastName"));
									cVInfant.put("PaxNo",
											objPassengers.getString("PaxNo"));
									cVInfant.put("Type", "");
									cVInfant.put("Title",
											objInfant.getString("Title"));
									da.insertDB("BookingInfant", cVInfant);
								}
								da.insertDB("BookingPassengers", cVPassenger);

								// Only passenger "0" supplies the last name used in the summaries
								// and for the check-in lookup below. If there is no such
								// passenger, userName stays "".
								if(objPassengers.getString("PaxNo").equalsIgnoreCase("0")){
									DepartPaxName = objPassengers.getString("LastName");
									userName =  objPassengers.getString("LastName");
									ArrivePaxName =  objPassengers.getString("LastName");
								}


							}
							JSONArray arrJourney = json
									.getJSONArray("Journeys");
							Log.e("getBookingListdata","beforeconfirmed");
								String bookingStatusTemp = bookingStatus;
							// A Confirmed booking with no journeys is recorded in the same temp
							// table.
							if (bookingStatusTemp.contentEquals("Confirmed")&&arrJourney.length()==0) {

								Log.e("getBookingListdata","inconfirmed");
								ContentValues cV2 = new ContentValues();
								cV2.put("BookingNumber", bookingNumber);
								cV2.put("CreateDate", System.currentTimeMillis());
								da.insertTempDataDB(cV2);
							}

							for (int k = 0; k < arrJourney.length(); k++) {
								JSONObject objJourney = arrJourney.getJSONObject(k);
								ContentValues cVJourney = new ContentValues();
								String DepartureAirport = objJourney
										.getString("DepartureAirport");
								cVJourney.put("BookingNumber", bookingNumber);
								// The first journey is stored as "Depart" and every later one as
								// "Return". With three journeys, the Arrive fields hold the third
								// one's values.
								if (k == 0) {
									cVJourney.put("Type", "Depart");
									DepartOrigin = DepartureAirport;
									DepartDestination = objJourney
											.getString("ArrivalAirport");
									DepartDate = objJourney
											.getString("DepartureDate");

								} else {
									cVJourney.put("Type", "Return");
									returnFlag=1;
									ArriveOrigin = DepartureAirport;
									ArriveDestination = objJourney
											.getString("ArrivalAirport");
									ArriveDate = objJourney
											.getString("DepartureDate");
								}
								cVJourney.put("DepartureDate",
										objJourney.getString("DepartureDate"));
								cVJourney.put("ArrivalAirport",
										objJourney.getString("ArrivalAirport"));
								cVJourney.put("ArrivalDate",
										objJourney.getString("ArrivalDate"));
								cVJourney.put("DepartureAirport", DepartureAirport);
								da.insertDB("BookingRoutes", cVJourney);
								objJourney.getString("DepartureDate");
								JSONArray arrTravelinfos = objJourney
										.getJSONArray("TravelInfos");
								for (int l = 0; l < arrTravelinfos.length(); l++) {
									String FlightNumber = "";
									JSONObject objTravelinfos = arrTravelinfos
											.getJSONObject(l);
									ContentValues cVInfos = new ContentValues();
									FlightNumber = objTravelinfos
											.getString("FlightNumber");
								// When a journey has several legs, the flight number of its last
								// leg is the one kept for the summary.
								if (k == 0){
									DepartFlightNo =FlightNumber;
								}else
								{
									ArriveFlightNo =FlightNumber;
								}
									cVInfos.put("BookingNumber", bookingNumber);
									cVInfos.put("DepartureAirport", DepartureAirport);
									cVInfos.put("DepartureAirportCode",
											objTravelinfos
													.getString("DepartureAirportCode"));
									cVInfos.put("ArrivalDate",
											objTravelinfos.getString("ArrivalDate"));
									cVInfos.put("FlightNumber", FlightNumber);
									cVInfos.put("EquipmentType",
											objTravelinfos.getString("EquipmentType"));
									cVInfos.put("Class",
											objTravelinfos.getString("Class"));
									cVInfos.put("DepartureDate",
											objTravelinfos.getString("DepartureDate"));
									cVInfos.put("ArrivalAirportCode",
											objTravelinfos
													.getString("ArrivalAirportCode"));
									cVInfos.put("Seats",
											objTravelinfos.getString("TransitInfos"));
									da.insertDB("BookingTravelInfos",
											cVInfos);

										String strequipmentType = objTravelinfos.getString("EquipmentType");
										String[] items = new String[]{"COA", "CAT", "FER", "CAF"};
										Arrays.sort(items);
										Arrays.binarySearch(items,strequipmentType);

									JSONArray arrSSRs = objTravelinfos
											.getJSONArray("SSRs");
									for (int m = 0; m < arrSSRs.length(); m++) {
										JSONObject objSSRs = arrSSRs
												.getJSONObject(m);
										ContentValues cVSSRs = new ContentValues();
										cVSSRs.put("BookingNumber", bookingNumber);
										cVSSRs.put("FlightNumber", FlightNumber);
										cVSSRs.put("Code",
												objSSRs.getString("Code"));
										cVSSRs.put("PaxNo",
												objSSRs.getString("PaxNo"));
										cVSSRs.put("Note",
												objSSRs.getString("Note"));
										cVSSRs.put("Detail",
												objSSRs.getString("Detail"));
										da.insertDB("BookingSSRs",
												cVSSRs);
									}

									// Seats is optional on a leg, while SSRs must be present or
									// the whole reload fails.
									if (objTravelinfos.has("Seats")) {
										JSONArray arrSeats = objTravelinfos
												.getJSONArray("Seats");

										for (int m = 0; m < arrSeats.length(); m++) {
											JSONObject objSeats = arrSeats
													.getJSONObject(m);
											ContentValues cVSeats = new ContentValues();
											cVSeats.put("BookingNumber", bookingNumber);
											cVSeats.put("FlightNumber", FlightNumber);
											cVSeats.put("Origin",
													objSeats.getString("Origin"));
											cVSeats.put("Destination",
													objSeats.getString("Destination"));
											cVSeats.put("PassengerNumber",
													objSeats.getString("PassengerNumber"));
											cVSeats.put("SeatNumber",
													objSeats.getString("SeatNumber"));
											cVSeats.put("Premium",
													objSeats.getString("Premium"));
											da.insertDB("BookingSeat",
													cVSeats);
										}
									}
								}
								JSONArray arrPricingInfos = objJourney
										.getJSONArray("PricingInfos");
								for (int l = 0; l < arrPricingInfos.length(); l++) {
									JSONObject objPricingInfos = arrPricingInfos
											.getJSONObject(l);
									ContentValues cVPricingInfos = new ContentValues();
									String PaxType = objPricingInfos
											.getString("PaxType");
									cVPricingInfos.put("BookingNumber", bookingNumber);
									cVPricingInfos.put("PaxType", PaxType);
									cVPricingInfos.put("FareAmount",
											objPricingInfos.getString("FareAmount"));
									cVPricingInfos.put("PaxCount",
											objPricingInfos.getString("PaxCount"));
									da.insertDB("BookingPricingInfos",
											cVPricingInfos);

									JSONArray arrTaxesAndFees = objPricingInfos
											.getJSONArray("TaxesAndFees");
									for (int m = 0; m < arrTaxesAndFees.length(); m++) {
										JSONObject objTaxesAndFees = arrTaxesAndFees
												.getJSONObject(m);
										ContentValues cVTaxesAndFees = new ContentValues();
										cVTaxesAndFees.put("BookingNumber", bookingNumber);
										cVTaxesAndFees.put("PaxType", PaxType);
										cVTaxesAndFees.put("Name",
												objTaxesAndFees.getString("Name"));
										cVTaxesAndFees.put("Code",
												objTaxesAndFees.getString("Code"));
										cVTaxesAndFees.put("Amount",
												objTaxesAndFees.getString("Amount"));
										da.insertDB("BookingTaxesAndFees",
												cVTaxesAndFees);
									}
								}
							}

							String recordEarliestTime = "N";
							String recordMeals = "N";
							// Any extra service coded INR sets recordEarliestTime, and every other
							// code sets recordMeals. Both start at "N".
							if (!json.isNull("ExtraServices")) {

								JSONArray arrExtraServices = json
										.getJSONArray("ExtraServices");
								for (int n = 0; n < arrExtraServices.length(); n++) {
									JSONObject objExtraServices = arrExtraServices
											.getJSONObject(n);
									ContentValues cVExtraServices = new ContentValues();
									cVExtraServices.put("BookingNumber", bookingNumber);
									cVExtraServices.put("Name",
											objExtraServices.getString("Name"));
									cVExtraServices.put("Vat",
											objExtraServices.getString("Vat"));
									cVExtraServices.put("PaxNo",
											objExtraServices.getString("PaxNo"));
									cVExtraServices.put("FlightReference",
											objExtraServices
													.getString("FlightReference"));
									cVExtraServices.put("Amount",
											objExtraServices.getString("Amount"));
									cVExtraServices.put("Code",
											objExtraServices.getString("Code"));
									da.insertDB("BookingExtraServices",
											cVExtraServices);

									if (objExtraServices.getString("Code")
											.contentEquals("INR")) {

										recordEarliestTime = "Y";
									} else {
										recordMeals = "Y";
									}

								}
							}

							da.commit();

							// When the status has not changed, the three "previous" preferences
							// are cleared; only a status change stores fresh summary data.
							if (oldStatus.contentEquals(bookingStatus)) {
								AppPreference.setPreviousFlightDataAddBooking(
										activity, "");
								AppPreference.setPreviousDepartData(
										activity, "");
								AppPreference.setPreviousArriveData(
										activity, "");
								} else {
								// The format is currency_meals_earliest, e.g. a currency code
								// followed by "_Y_N". The depart and arrive values are
								// Date_DD_Origin_Destination_FlightNo_PaxName_BookingNumber.
								AppPreference.setPreviousFlightDataAddBooking(
										activity, currency + "_" + recordMeals + "_"
												+ recordEarliestTime);
								AppPreference.setPreviousDepartData(
										activity, DepartDate+"_DD_"+DepartOrigin+"_"+DepartDestination+"_"+DepartFlightNo+"_"+DepartPaxName+"_"+bookingNumber);
								// The arrive data is filled only when at least one journey after
								// the first was seen.
								if(returnFlag==0) {
									AppPreference.setPreviousArriveData(
											activity,  "");
								}else
								{
									AppPreference.setPreviousArriveData(
											activity, ArriveDate+"_DD_"+ArriveOrigin+"_"+ArriveDestination+"_"+ArriveFlightNo+"_"+ArrivePaxName+"_"+bookingNumber);
								}
							}

							Object AuthenObj =null;
	// get Passenger CheckedIn
								Log.e("getBookingListdata", "executeGetPassengers>" +bookingnumber+"<>"+userName);
							AuthenObj = webService
									.executeGetPassengers(
											bookingnumber,
											userName, "");
							SoapObject so = (SoapObject) AuthenObj;
							SoapObject code = (SoapObject) so.getProperty(0);
							Log.e("getBookingListdata", "1>" +code.getProperty("Code"));


							// Codes "0000" and "0004" both lead to reading passenger check-in
							// state, and "7008" marks the booking COUNTER. Any other code leaves
							// the status written above unchanged.
							if (code.getProperty("Code").toString()
									.equalsIgnoreCase("0000")||code.getProperty("Code").toString()
									.equalsIgnoreCase("0004")) {
								Log.e("getBookingListdata", "2");
								if (so.getPropertyCount() > 0) {
									Log.e("getBookingListdata", "3:" +code.toString());
									// The first two properties of the result are skipped;
									// passenger groups are read from index 2 on.
									for (int i = 2; i < code.getPropertyCount(); i++) {
										Log.e("getBookingListdata", "4");
										SoapObject soPassengers = (SoapObject) code
												.getProperty(i);
										SoapObject soPassengersList = (SoapObject) soPassengers
												.getProperty("Passengers");
										for (int j = 0; j < soPassengersList
												.getPropertyCount(); j++) {
											SoapObject soPassenger = (SoapObject) soPassengersList
													.getProperty(j);
											Log.e("getBookingListdata", "checkin status:" +soPassenger.getProperty("CheckInStatus"));
											// Every passenger overwrites the Booking status and
											// the flags, so the last passenger in the last group
											// decides the result. For example, Y then N ends as
											// "checkin" with CHECKIN true.
											if (soPassenger.getProperty("CheckInStatus")
													.toString().equals("Y")) {
												checkin = false;
												boarding = true;
												da.beginTran();

												ContentValues cV2 = new ContentValues();
												cV2.put("Status", "Boarding");
												da.updateDB("Booking",
														Long.parseLong(id), cV2);

												da.commit();
											} else {
												checkin = true;
												boarding = false;
													da.beginTran();

													ContentValues cV2 = new ContentValues();
													cV2.put("Status", "checkin");
													da.updateDB("Booking",
															Long.parseLong(id), cV2);

													da.commit();


											}
										}
									}
								}
							} else if (code.getProperty("Code").toString()
									.equalsIgnoreCase("7008")) {
								da.beginTran();
								ContentValues cV2 = new ContentValues();
								cV2.put("Status", "COUNTER");
								da.updateDB("Booking", Long.parseLong(id), cV2);
								da.commit();
							}
						}

					} catch (Exception ex) {
						// Any failure, whether JSON, SQL or SOAP, ends here. The message below is
						// sent in every case.
						da.rollback();
						Log.e("Dataerrora", ex.toString());
					}
					da.close();
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("BOOKNO",bookingnumber);
					b.putString("TYPE",type);
					b.putBoolean("CHECKIN",checkin);
					b.putBoolean("BOARDINGPASS",boarding);
					msg.setData(b);
					// The result reaches autoHandler one second later with keys BOOKNO, TYPE,
					// CHECKIN and BOARDINGPASS.
					autoHandler.sendMessageDelayed(msg,1000);
				}
			}).start();
		}

	}


}
