package com.dorlefen.it.nokairapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookFlightHolderActivity extends CustomFragmentActivity {

    public String activeFragment;

    public String departTag;
    public String returnTag;

    /**
     * A value of 1 marks a round trip and adds the return flight to the pricing request.
     */
    public int roundTripFlag = 0;

    public int numberOfAdultSeats = 0;
    public int numberOfChildSeats = 0;
    public int numberOFInfantSeat = 0;

    public float totalAmount = 0;
    public float ATMFee = 0;
    public float ATMTax = 0;
    public float CSFee = 0;
    public float CSTax = 0;
    public float CDFee = 0;
    public float CDTax = 0;
    public float qrFee = 0;
    public float qrTax = 0;
    public float ddFee = 0;
    public float ddTax = 0;
    public float iBankFee = 0;
    public float iBankTax = 0;
    public float installFee = 0;
    public float installTax = 0;
    public float installMinimum;
    public float installFee6m = 0;
    public float installTax6m = 0;
    public float installMinimum6M;
    public String CDFeeDesc;
    public HashMap<String, String> directDebitFee;

    public String Promotioncode = "";
    public ArrayList<HashMap<String, String>> travelInfoDepartList;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoDepartListByFlight;

    public ArrayList<HashMap<String, String>> travelInfoArrivalList;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoArrivalListByFlight;

    public HashMap<String, String> pricingInfoAdultDepart;
    /**
     * This holds the outbound adult FareAmount from the last parsed ADT entry.
     */
    private double adultDepartSeatPrice = 0;
    public HashMap<String, String> pricingInfoAdultArrival;

    public HashMap<String, String> pricingInfoChildDepart;
    public HashMap<String, String> pricingInfoChildArrival;

    public HashMap<String, String> taxesAndFeesAdultDepart;
    public HashMap<String, String> taxesAndFeesAdultArrival;

    public HashMap<String, String> taxesAndFeesChildDepart;
    public HashMap<String, String> taxesAndFeesChildArrival;

    private DatabaseAdapter dbAdapter;
    public HashMap<String, Bitmap> listBankLogo;
    public ArrayList<HashMap<String, String>> flightDepartList;
    public ArrayList<HashMap<String, String>> flightArrivalList;
    public String arrivalAirport;
    public String departAiport;
    /**
     * This is true while a pricing request is running and is cleared when its result reaches the
     * handler.
     */
    private boolean inProcess = false;
    public Boolean ccChannel;
    public Boolean counterChannel;
    public Boolean qrChannel;
    public Boolean iBankingChannel;

    /*
     * Requests pricing for the selected flights in a background thread, parses
     * journeys, taxes, fees and payment channels, then opens the payment method screen.
     */
    public void getPricingAndFees(Boolean sendGoogleAnalytic) {

        // handles the result of the pricing request on the main thread
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                inProcess = false;

                // This matches the what value 2 passed to obtainMessage at the end of the worker
                // thread.
                if (msg.what == 2) {

                    // ----- All processing success ---//
                    if (msg.getData().getInt("SUCCESSID") == 0) {

                        // The result is used only while one of the four ticket selection screens
                        // is active. With any other activeFragment a successful response opens
                        // nothing.
                        if (activeFragment.equals("BOOKFLIGHTSELECTTICKET") || activeFragment.equals("BOOKFLIGHTSELECTTICKETINBOUND") || activeFragment.equals("LOWFARESELECTTICKET") || activeFragment.equals("LOWFARESELECTTICKETINBOUND")) {

                            // sendGoogleAnalytic is a Boolean and is unboxed here, so it must not
                            // be null.
                            if(sendGoogleAnalytic){
                                sendFlightSelection();
                            }

                            //download all bank logo which support
                            for(int i = 0; i < directDebitFee.size(); i++){
                                // The keySet array is rebuilt on each pass. HashMap gives no key
                                // order, so logos are requested in no fixed order.
                                String bankCode = directDebitFee.keySet().toArray()[i].toString();
                                listBankLogo = new HashMap<String, Bitmap>();
                                // Each bank's logo URL is read from the environment value named
                                // PAYMENT_DD_<code>_LOGO, where the code is WP, DA, DT or DB.
                                new DownloadImageTask(bankCode).execute(dbAdapter.getEnvironmentValue("PAYMENT_DD_" + bankCode + "_LOGO"));
                            }
                            // The payment screen opens right away without waiting for the logo
                            // downloads. Logos arrive in listBankLogo later, on the main thread.
                            createNewFragment(new BookFlightPaymentMethodFragment(), "BOOKFLIGHTPAYMENTMETHOD", false);
                        }
                    }
                    // ----- Incase can't connect to webservice or Return
                    // error code from webservice ---//
                    else {
                        dismissProgress();
                        String alertMessage = getResources().getString(R.string.label_booking_step_error);
                        showAlertBox(alertMessage, true, false);

                    }
                }
            }
        };

        showProgress();
        // Only the availability flags are cleared before each request. The fee, tax and minimum
        // fields keep earlier values until a matching PaymentFees entry overwrites them.
        ccChannel = counterChannel = qrChannel = iBankingChannel = false;
        // initial the background task
        inProcess = true;
        Thread reg = new Thread(new Runnable() {

            @Override
            public void run() {
                RestFulConnector oss = new RestFulConnector();
                int result = -1;
                try {
                    ArrayList<HashMap<String, String>> flightListSelect = new ArrayList<HashMap<String, String>>();
                    flightListSelect.add(createFlightInfo(departTag, departAiport, arrivalAirport, 0));

                    // With roundTripFlag 1 a second flight is sent with the airports swapped. Any
                    // other value sends the outbound flight only.
                    if (roundTripFlag == 1) {
                        flightListSelect.add(createFlightInfo(returnTag, arrivalAirport, departAiport, 1));
                    }
                    // This call is made on the worker thread because it runs a network request.
                    // All fields it fills are read by the UI only after the handler message
                    // arrives.
                    JSONObject json = oss.Pricing(BookFlightHolderActivity.this, Promotioncode, numberOfAdultSeats, numberOfChildSeats, AppPreference.getCurrency(BookFlightHolderActivity.this), numberOFInfantSeat, flightListSelect);

                    ////////  Parsing Pricing ////////
                    if (json != null && json.getString("Code").equalsIgnoreCase("00")) {

                        // Every result collection is replaced with a fresh instance on each
                        // successful response. Data from an earlier request is never merged in.
                        travelInfoDepartList = new ArrayList<HashMap<String, String>>();
                        travelInfoArrivalList = new ArrayList<HashMap<String, String>>();

                        travelInfoDepartListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
                        travelInfoArrivalListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();

                        pricingInfoAdultDepart = new HashMap<String, String>();
                        pricingInfoAdultArrival = new HashMap<String, String>();

                        pricingInfoChildDepart = new HashMap<String, String>();
                        pricingInfoChildArrival = new HashMap<String, String>();

                        taxesAndFeesAdultDepart = new HashMap<String, String>();
                        taxesAndFeesAdultArrival = new HashMap<String, String>();

                        taxesAndFeesChildDepart = new HashMap<String, String>();
                        taxesAndFeesChildArrival = new HashMap<String, String>();

                        flightDepartList = new ArrayList<HashMap<String, String>>();
                        flightArrivalList = new ArrayList<HashMap<String, String>>();

                        // TotalAmount arrives as a string and is parsed to float. A non-numeric
                        // value throws and fails the request.
                        totalAmount = Float.parseFloat(json.getString("TotalAmount"));

                        JSONArray j = json.getJSONArray("Journeys");

                        for (int i = 0; i < j.length(); i++) {
                            JSONObject jTemp = j.getJSONObject(i);

                            // for flight info to summary
                            if (i == 0) {
                                HashMap<String, String> flightDetailDepart = new HashMap<String, String>();
                                flightDetailDepart.put("ArrivalAirport", jTemp.getString("ArrivalAirport"));
                                flightDetailDepart.put("ArrivalDate", jTemp.getString("ArrivalDate"));
                                flightDetailDepart.put("DepartureAirport", jTemp.getString("DepartureAirport"));
                                flightDetailDepart.put("DepartureDate", jTemp.getString("DepartureDate"));
                                flightDetailDepart.put("PricingInfos", jTemp.getString("PricingInfos"));
                                // The journey key is the fourth underscore-separated field of
                                // departTag. A tag with fewer than four fields throws, which the
                                // catch below turns into result -1.
                                flightDetailDepart.put("JourneyKey",departTag.split("_")[3]);
                                flightDetailDepart.put("TripType", jTemp.getString("TripType"));

                                JSONObject jtd = jTemp.getJSONObject("TravelDuration");
                                flightDetailDepart.put("Hour", jtd.getString("Hour"));
                                flightDetailDepart.put("Minute", jtd.getString("Minute"));

                                flightDepartList.add(flightDetailDepart);
                            } else if (i == 1) {
                                HashMap<String, String> flightDetailArrive = new HashMap<String, String>();
                                flightDetailArrive.put("ArrivalAirport", jTemp.getString("ArrivalAirport"));
                                flightDetailArrive.put("ArrivalDate", jTemp.getString("ArrivalDate"));
                                flightDetailArrive.put("DepartureAirport", jTemp.getString("DepartureAirport"));
                                flightDetailArrive.put("DepartureDate", jTemp.getString("DepartureDate"));
                                flightDetailArrive.put("PricingInfos", jTemp.getString("PricingInfos"));
                                // The return key comes from returnTag in the same way, so
                                // returnTag must be set whenever the response holds a second
                                // journey.
                                flightDetailArrive.put("JourneyKey",returnTag.split("_")[3]);
                                flightDetailArrive.put("TripType", jTemp.getString("TripType"));

                                JSONObject jtd = jTemp.getJSONObject("TravelDuration");
                                flightDetailArrive.put("Hour", jtd.getString("Hour"));
                                flightDetailArrive.put("Minute", jtd.getString("Minute"));

                                flightArrivalList.add(flightDetailArrive);
                            }

                            // Legs are sorted by matching departAiport, not by position in
                            // Journeys. A journey starting at the outbound origin fills the depart
                            // lists, and any other journey fills the arrival lists.
                            if (jTemp.getString("DepartureAirport").equalsIgnoreCase(departAiport)) {

                                JSONArray travelInfo = jTemp.getJSONArray("TravelInfos");

                                for (int k = 0; k < travelInfo.length(); k++) {
                                    JSONObject jTravelInfo = travelInfo.getJSONObject(k);
                                    HashMap<String, String> travelInfoMap = new HashMap<String, String>();
                                    travelInfoMap.put("DepartureAirportCode", jTravelInfo.getString("DepartureAirportCode"));
                                    travelInfoMap.put("Seats", jTravelInfo.getString("Seats"));
                                    travelInfoMap.put("ArrivalDate", jTravelInfo.getString("ArrivalDate"));
                                    travelInfoMap.put("FlightNumber", jTravelInfo.getString("FlightNumber"));
                                    travelInfoMap.put("EquipmentType", jTravelInfo.getString("EquipmentType"));
                                    travelInfoMap.put("Class", jTravelInfo.getString("Class"));
                                    travelInfoMap.put("DepartureDate", jTravelInfo.getString("DepartureDate"));
                                    travelInfoMap.put("SSRs", jTravelInfo.getString("SSRs"));
                                    travelInfoMap.put("ArrivalAirportCode", jTravelInfo.getString("ArrivalAirportCode"));
                                    travelInfoMap.put("TransitInfos", jTravelInfo.getString("TransitInfos"));

                                    travelInfoDepartList.add(travelInfoMap);
                                }
                                // travelInfoDepartList itself is appended to the per-flight list,
                                // not a copy of it.
                                travelInfoDepartListByFlight.add(travelInfoDepartList);

                                JSONArray pricingInfo = jTemp.getJSONArray("PricingInfos");
                                Log.e("PricingInfos", "depart>" + pricingInfo.toString());

                                for (int p = 0; p < pricingInfo.length(); p++) {
                                    JSONObject jPriceInfo = pricingInfo.getJSONObject(p);

                                    String paxType = jPriceInfo.getString("PaxType");

                                    // for adult seat price and fees in depart
                                    if (paxType.equalsIgnoreCase("ADT")) {
                                        pricingInfoAdultDepart.put("PaxType", jPriceInfo.getString("PaxType"));
                                        pricingInfoAdultDepart.put("FareAmount", jPriceInfo.getString("FareAmount"));

                                        //for calculate adult price
                                        adultDepartSeatPrice = Double.parseDouble(jPriceInfo.getString("FareAmount"));

                                        pricingInfoAdultDepart.put("PaxCount", jPriceInfo.getString("PaxCount"));
                                        pricingInfoAdultDepart.put("Discount", jPriceInfo.getString("Discount"));

                                        // Only the adult outbound entry allows TaxesAndFees to be
                                        // null. In that case Tax is not put and the tax map gets
                                        // nothing for this entry. The other three branches call
                                        // getJSONArray directly, so there a null throws and fails
                                        // the whole request.
                                        if (!jPriceInfo.isNull("TaxesAndFees")) {
                                            JSONArray taxesAndFees = jPriceInfo.getJSONArray("TaxesAndFees");

                                            double adultDepartTax = 0;

                                            for (int t = 0; t < taxesAndFees.length(); t++) {
                                                JSONObject jTax = taxesAndFees.getJSONObject(t);

                                                String taxCode = jTax.getString("Code");
                                                if (taxesAndFeesAdultDepart.containsKey(taxCode)) {
                                                    // A tax code that repeats within the adult outbound
                                                    // entry is summed rather than replaced, as a float
                                                    // written back as a string. For example, code X with
                                                    // Amounts 100 and then 50 ends as "150.0".
                                                    float newValTax = Float.parseFloat(taxesAndFeesAdultDepart.get(taxCode)) + Float.parseFloat(jTax.getString("Amount"));
                                                    taxesAndFeesAdultDepart.remove(taxCode);
                                                    taxesAndFeesAdultDepart.put(taxCode, String.valueOf(newValTax));
                                                } else {
                                                    taxesAndFeesAdultDepart.put(taxCode, jTax.getString("Amount"));
                                                }

                                                // The Tax total adds every Amount, including the
                                                // ones whose code was already present in the map
                                                // above.
                                                adultDepartTax += Double.parseDouble(jTax.getString("Amount"));
                                            }
                                            // Tax is written as a double string, so 100 plus 50
                                            // gives "150.0".
                                            pricingInfoAdultDepart.put("Tax", Double.toString(adultDepartTax));
                                        }
                                        Log.e("showdetailfee", "putdepartdata>" + pricingInfoAdultDepart.toString());
                                    }

                                    // for child seat price and fees in depart
                                    if (paxType.equalsIgnoreCase("CHD")) {
                                        pricingInfoChildDepart.put("PaxType", jPriceInfo.getString("PaxType"));
                                        pricingInfoChildDepart.put("FareAmount", jPriceInfo.getString("FareAmount"));

                                        pricingInfoChildDepart.put("PaxCount", jPriceInfo.getString("PaxCount"));
                                        pricingInfoChildDepart.put("Discount",jPriceInfo.getString("Discount"));

                                        JSONArray taxesAndFees = jPriceInfo.getJSONArray("TaxesAndFees");
                                        double childDepartTax = 0;

                                        for (int t = 0; t < taxesAndFees.length(); t++) {
                                            JSONObject jTax = taxesAndFees.getJSONObject(t);

                                            String taxCode = jTax.getString("Code");

                                            if (taxesAndFeesChildDepart.containsKey(taxCode)) {
                                                float newValTax = Float.parseFloat(taxesAndFeesChildDepart.get(taxCode)) + Float.parseFloat(jTax.getString("Amount"));
                                                taxesAndFeesChildDepart.remove(taxCode);
                                                // Child entries with code Discount are never stored
                                                // in the child outbound map, and an earlier value
                                                // under that code is removed. Their Amount is still
                                                // added to childDepartTax below, so Tax includes the
                                                // discount.
                                                if (!jTax.getString("Code").equalsIgnoreCase("Discount")) {
                                                    taxesAndFeesChildDepart.put(taxCode, String.valueOf(newValTax));
                                                }
                                            } else {
                                                if (!jTax.getString("Code").equalsIgnoreCase("Discount")) {
                                                    taxesAndFeesChildDepart.put(taxCode, jTax.getString("Amount"));
                                                }
                                            }

                                            childDepartTax += Double.parseDouble(jTax.getString("Amount"));
                                        }
                                        // The child outbound Tax is a double string summed over
                                        // all TaxesAndFees entries.
                                        pricingInfoChildDepart.put("Tax", Double.toString(childDepartTax));
                                    }
                                }


                            } else {

                                JSONArray travelInfo = jTemp.getJSONArray("TravelInfos");

                                for (int k = 0; k < travelInfo.length(); k++) {
                                    JSONObject jTravelInfo = travelInfo.getJSONObject(k);
                                    HashMap<String, String> travelInfoMap = new HashMap<String, String>();
                                    travelInfoMap.put("DepartureAirportCode", jTravelInfo.getString("DepartureAirportCode"));
                                    travelInfoMap.put("Seats", jTravelInfo.getString("Seats"));
                                    travelInfoMap.put("ArrivalDate", jTravelInfo.getString("ArrivalDate"));
                                    travelInfoMap.put("FlightNumber", jTravelInfo.getString("FlightNumber"));
                                    travelInfoMap.put("EquipmentType", jTravelInfo.getString("EquipmentType"));
                                    travelInfoMap.put("Class", jTravelInfo.getString("Class"));
                                    travelInfoMap.put("DepartureDate", jTravelInfo.getString("DepartureDate"));
                                    travelInfoMap.put("SSRs", jTravelInfo.getString("SSRs"));
                                    travelInfoMap.put("ArrivalAirportCode", jTravelInfo.getString("ArrivalAirportCode"));
                                    travelInfoMap.put("TransitInfos", jTravelInfo.getString("TransitInfos"));

                                    travelInfoArrivalList.add(travelInfoMap);
                                }
                                travelInfoArrivalListByFlight.add(travelInfoArrivalList);

                                JSONArray pricingInfo = jTemp.getJSONArray("PricingInfos");
                                Log.e("PricingInfos", "arrive>" + pricingInfo.toString());

                                for (int p = 0; p < pricingInfo.length(); p++) {
                                    JSONObject jPriceInfo = pricingInfo.getJSONObject(p);

                                    String paxType = jPriceInfo.getString("PaxType");

                                    // for adult seat price and fees in arrival
                                    if (paxType.equalsIgnoreCase("ADT")) {
                                        pricingInfoAdultArrival.put("PaxType", jPriceInfo.getString("PaxType"));
                                        pricingInfoAdultArrival.put("FareAmount", jPriceInfo.getString("FareAmount"));

                                        pricingInfoAdultArrival.put("PaxCount", jPriceInfo.getString("PaxCount"));
                                        pricingInfoAdultArrival.put("Discount", jPriceInfo.getString("Discount"));

                                        JSONArray taxesAndFees = jPriceInfo.getJSONArray("TaxesAndFees");

                                        double adultArrivalTax = 0;

                                        for (int t = 0; t < taxesAndFees.length(); t++) {
                                            JSONObject jTax = taxesAndFees.getJSONObject(t);

                                            String taxCode = jTax.getString("Code");

                                            // Repeated adult return tax codes are summed in the
                                            // same way as on the outbound leg.
                                            if (taxesAndFeesAdultArrival.containsKey(taxCode)) {
                                                float newValTax = Float.parseFloat(taxesAndFeesAdultArrival.get(taxCode)) + Float.parseFloat(jTax.getString("Amount"));
                                                taxesAndFeesAdultArrival.remove(taxCode);
                                                taxesAndFeesAdultArrival.put(taxCode, String.valueOf(newValTax));
                                            } else {
                                                taxesAndFeesAdultArrival.put(taxCode, jTax.getString("Amount"));
                                            }
                                            adultArrivalTax += Double.parseDouble(jTax.getString("Amount"));
                                        }
                                        pricingInfoAdultArrival.put("Tax", Double.toString(adultArrivalTax));
                                    }

                                    // for child seat price and fees in arrival
                                    if (paxType.equalsIgnoreCase("CHD")) {
                                        pricingInfoChildArrival.put("PaxType", jPriceInfo.getString("PaxType"));
                                        pricingInfoChildArrival.put("FareAmount", jPriceInfo.getString("FareAmount"));

                                        pricingInfoChildArrival.put("PaxCount", jPriceInfo.getString("PaxCount"));
                                        pricingInfoChildArrival.put("Discount", jPriceInfo.getString("Discount"));

                                        JSONArray taxesAndFees = jPriceInfo.getJSONArray("TaxesAndFees");
                                        double childArrivalTax = 0;

                                        for (int t = 0; t < taxesAndFees.length(); t++) {
                                            JSONObject jTax = taxesAndFees.getJSONObject(t);

                                            String taxCode = jTax.getString("Code");

                                            if (taxesAndFeesChildArrival.containsKey(taxCode)) {
                                                float newValTax = Float.parseFloat(taxesAndFeesChildArrival.get(taxCode)) + Float.parseFloat(jTax.getString("Amount"));
                                                taxesAndFeesChildArrival.remove(taxCode);
                                                // This is the same Discount rule as the child
                                                // outbound leg: the code is dropped from the map but
                                                // still counted in childArrivalTax.
                                                if (!jTax.getString("Code").equalsIgnoreCase("Discount")) {
                                                    taxesAndFeesChildArrival.put(taxCode, String.valueOf(newValTax));
                                                }
                                            } else {
                                                if (!jTax.getString("Code").equalsIgnoreCase("Discount")) {
                                                    taxesAndFeesChildArrival.put(taxCode, jTax.getString("Amount"));
                                                }
                                            }

                                            childArrivalTax += Double.parseDouble(jTax.getString("Amount"));
                                        }
                                        pricingInfoChildArrival.put("Tax", Double.toString(childArrivalTax));
                                    }
                                }

                            }


                        }

                        JSONArray fees = json.getJSONArray("PaymentFees");
                        Log.e("PaymentFees", "01:" + fees.toString());

                        // This map is rebuilt for each response and holds only direct debit codes,
                        // each mapped to its Amount plus Tax.
                        directDebitFee = new HashMap<String, String>();

                        for (int f = 0; f < fees.length(); f++) {
                            JSONObject feeTemp = fees.getJSONObject(f);
                            String pChannel = feeTemp.getString("Code");
                            Log.e("PaymentCode","PaymentCode>"+feeTemp.toString());
                            // Payment codes are compared without regard to case. An unknown code
                            // is skipped and sets no flag.
                            if (pChannel.equalsIgnoreCase("CC")) {
                                CDFee = Float.parseFloat(feeTemp.getString("Amount"));
                                CDTax = Float.parseFloat(feeTemp.getString("Tax"));
                                CDFeeDesc = feeTemp.getString("Description");
                                ccChannel = true;

                            } else if (pChannel.equalsIgnoreCase("AT")) {
                                ATMFee = Float.parseFloat(feeTemp.getString("Amount"));
                                ATMTax = Float.parseFloat(feeTemp.getString("Tax"));
                                counterChannel = true;
                            } else if (pChannel.equalsIgnoreCase("711")) {
                                CSFee = Float.parseFloat(feeTemp.getString("Amount"));
                                CSTax = Float.parseFloat(feeTemp.getString("Tax"));
                                counterChannel = true;
                            } else if (pChannel.equalsIgnoreCase("QR")) {
                                qrFee = Float.parseFloat(feeTemp.getString("Amount"));
                                qrTax = Float.parseFloat(feeTemp.getString("Tax"));
                                qrChannel = true;
                            } else if (pChannel.equalsIgnoreCase("DD")) {
                                iBankFee = Float.parseFloat(feeTemp.getString("Amount"));
                                iBankTax = Float.parseFloat(feeTemp.getString("Tax"));
                                iBankingChannel = true;
                            } else if (pChannel.equalsIgnoreCase("WP") || pChannel.equalsIgnoreCase("DA") || pChannel.equalsIgnoreCase("DT") || pChannel.equalsIgnoreCase("DB")) {
                                ddFee = Float.parseFloat(feeTemp.getString("Amount"));
                                ddTax = Float.parseFloat(feeTemp.getString("Tax"));
                                // WP, DA, DT and DB share ddFee and ddTax, so those two fields
                                // hold whichever of these codes came last. Only the per-code map
                                // keeps every bank, storing Amount plus Tax. For example, Amount
                                // 15 and Tax 1 store "16.0".
                                directDebitFee.put(pChannel, Float.toString(ddFee + ddTax));
                            } else if (pChannel.equalsIgnoreCase("IM")) {
                                installFee = Float.parseFloat(feeTemp.getString("Amount"));
                                installTax = Float.parseFloat(feeTemp.getString("Tax"));
                                // The installment codes IM and I6 set no channel flag. Each needs
                                // a MinimumAmount field, or the parse throws and the request
                                // fails.
                                installMinimum = Float.parseFloat(feeTemp.getString("MinimumAmount"));
                            } else if (pChannel.equalsIgnoreCase("I6")) {
                                installFee6m = Float.parseFloat(feeTemp.getString("Amount"));
                                installTax6m = Float.parseFloat(feeTemp.getString("Tax"));
                                installMinimum6M = Float.parseFloat(feeTemp.getString("MinimumAmount"));
                            }
                        }

                        result = 0;

                    } else {
                        result = -1;
                    }
                } catch (Exception e) {
                    // Any parse or network exception ends up as result -1. The partly filled
                    // fields are left as they are.
                    Log.e("Errorgetprice ", e.toString());
                    result = -1;
                }

                // report the result to the handler on the main thread
                Message msg = mHandler.obtainMessage(2);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID", result);
                msg.setData(b);
                msg.sendToTarget();
            }
        });
        reg.start();
    }

    /**
     * This downloads one bank logo and stores it in listBankLogo under the bank code given to the
     * constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        String bankName = "";

        public DownloadImageTask(String bankName) {
            this.bankName = bankName;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Log.e("showURL", urldisplay);
            Bitmap mIcon11 = null;
            try {
                // Any failure leaves mIcon11 null, and that null is still passed to onPostExecute.
                mIcon11 = BitmapFactory.decodeStream(new URL(urldisplay).openStream());
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // This runs on the main thread. A failed download puts a null Bitmap under bankName.
            listBankLogo.put(bankName, result);
        }
    }
}
