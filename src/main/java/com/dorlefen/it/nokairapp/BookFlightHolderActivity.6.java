package com.dorlefen.it.nokairapp;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the book-flight fragments and holds the search inputs and parsed availability results that
 * those fragments read through public fields.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {
    private boolean inProcess;

    //departAiport : sân bay đi
    // selectedDepartureDate: ngày đi
    //selectedReturnDate: ngày về
    //arrivalAirport: sân bay đến
    //Promotioncode: mã khuyến mãi

    public String departTag;
    public String returnTag;
    public int roundTripFlag;
    public int numberOfAdultSeats;
    public int numberOfChildSeats;
    public int numberOFInfantSeat;

    public ArrayList<HashMap<String, String>> flightDepartList;
    public ArrayList<HashMap<String, String>> flightArrivalList;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoDepartListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoArrivalListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> ticketDepartListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> ticketArrivalListByFlight;

    public String departAiport;
    public String arrivalAirport;

    public String selectedDepartureDate = "";
    public String selectedReturnDate = "";
    public String Promotioncode = "";

    /**
     * Fetches availability for the current search fields on a background thread, then reports back
     * through a Handler. The Handler's no-argument constructor binds it to the calling thread's
     * Looper, so this must be called from a thread that has one (normally the UI thread).
     * handleMessage then runs on that thread, and only there may it touch views, fragments and
     * dialogs. pageName decides whether sendBookFlight is called after a successful load.
     */
    public void getAvailability(final String pageName) {
        Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // Cleared for every message before the outcome is checked, so a failed call also
                // ends the in-process state.
                inProcess = false;
                if (msg.what == 1) {
                    if (msg.getData().getInt("SUCCESSID") == 0) {
                        // Both tags are reset to "NO" for every fresh result set, before the
                        // ticket screen is created.
                        departTag = "NO";
                        returnTag = "NO";

                        // The stored promo flag is true only when a search with a non-empty
                        // promotion code succeeded. Code 470 and every other failure store false.
                        if (Promotioncode.contentEquals("") == true)
                            AppPreference.setPreviousGotPromo(BookFlightHolderActivity.this, false);
                        else
                            AppPreference.setPreviousGotPromo(BookFlightHolderActivity.this, true);

                        // The fragment below is created for every successful load, but
                        // sendBookFlight runs only for these two page names, compared without
                        // regard to case.
                        if (pageName.equalsIgnoreCase("BOOKFLIGHTSELECTTICKET") || pageName.equalsIgnoreCase("BOOKFLIGHT"))
                            sendBookFlight();

                        createNewFragment(new BookFlightSelectTicketFragment2017(), "BOOKFLIGHT", false);
                    } else if  (msg.getData().getInt("SUCCESSID") == 470) {
                            // Code 470 is reported to the user as a promotion code not found.
                            showAlertBox(getResources().getString(R.string.label_promotion_code_not_found), false, false);
                            AppPreference.setPreviousGotPromo(BookFlightHolderActivity.this, false);
                            dismissProgress();
                        }
                    else {
                        AppPreference.setPreviousGotPromo(BookFlightHolderActivity.this, false);
                        dismissProgress();
                    }
                }
            }
        };
        // The progress indicator is shown before the thread starts. Each non-zero result path in
        // the handler dismisses it.
        showProgress();
        inProcess = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestFulConnector rest = new RestFulConnector();
                JSONObject j = null;
                // Result codes sent to the handler: 0 means the lists were rebuilt, 470 means the
                // server returned Code "470", and -1 covers everything else. That includes a null
                // response, any other Code, and any exception during the call or the parse.
                int successId = -1;
                try {
                    // roundTripFlag == 1 passes true for the round-trip argument; any other value
                    // sends a one-way request. Both calls still format and send
                    // selectedReturnDate, so that field must hold a value formatDateRestful
                    // accepts even on one-way searches.
                    if (roundTripFlag == 1)
                        j = rest.GetAvailability(BookFlightHolderActivity.this,
                                numberOfAdultSeats,
                                "",
                                arrivalAirport,
                                SapereUitility.formatDateRestful(selectedDepartureDate),
                                numberOfChildSeats,
                                AppPreference.getCurrency(BookFlightHolderActivity.this),
                                departAiport,
                                numberOFInfantSeat,
                                Promotioncode,
                                SapereUitility.formatDateRestful(selectedReturnDate),
                                true,
                                0,
                                null,
                                1);
                    else
                        j = rest.GetAvailability(BookFlightHolderActivity.this,
                                numberOfAdultSeats,
                                "",
                                arrivalAirport,
                                SapereUitility.formatDateRestful(selectedDepartureDate),
                                numberOfChildSeats,
                                AppPreference.getCurrency(BookFlightHolderActivity.this),
                                departAiport,
                                numberOFInfantSeat,
                                Promotioncode,
                                SapereUitility.formatDateRestful(selectedReturnDate),
                                false,
                                0,
                                null,
                                1);

                    if (j!= null) {
                        JSONObject j2 = null;
                        JSONArray schedulesJSON = null;
                        JSONArray journeysJSON = null;
                        JSONArray travelinfosJSON = null;
                        JSONObject glueJSON = null;
                        HashMap<String, String> map = null;
                        String code;

                        code = j.getString("Code");
                        // The six result lists are replaced only for Code "00". On 470 or -1 the
                        // fields keep whatever the previous successful search left in them.
                        if (code.equalsIgnoreCase("00")) {
                            // These six lists are parallel per direction. Index n of
                            // flightDepartList, travelInfoDepartListByFlight and
                            // ticketDepartListByFlight all describe the same journey. The Arrival
                            // lists pair up the same way. Each journey adds exactly one entry to
                            // each list of its direction, so the indexes stay aligned.
                            flightDepartList = new ArrayList<HashMap<String, String>>();
                            flightArrivalList = new ArrayList<HashMap<String,String>>();
                            travelInfoDepartListByFlight = new ArrayList<ArrayList<HashMap<String,String>>>();
                            travelInfoArrivalListByFlight = new ArrayList<ArrayList<HashMap<String,String>>>();
                            ticketDepartListByFlight = new ArrayList<ArrayList<HashMap<String,String>>>();
                            ticketArrivalListByFlight = new ArrayList<ArrayList<HashMap<String,String>>>();
                            schedulesJSON = j.getJSONArray("Schedules");
                            for (int i = 0; i < schedulesJSON.length(); i++) {

                                // The split is by origin alone, compared without regard to case. A
                                // schedule leaving departAiport fills the depart lists. A schedule
                                // with any other origin fills the arrival (return) lists, so on a
                                // one-way search every schedule is expected to match here.
                                boolean parentIsDirectFlight = schedulesJSON.getJSONObject(i).getString("Origin").equalsIgnoreCase(departAiport);//parent display depart flights
                                if (parentIsDirectFlight) {
                                    // Journeys are reordered by DepartureDate before being added.
                                    // List indexes follow that sorted order, not the server's
                                    // order.
                                    journeysJSON = sortJsonArray(schedulesJSON.getJSONObject(i).getJSONArray("Journeys"), "DepartureDate");
                                        for (int j2Count = 0; j2Count < journeysJSON.length(); j2Count++) {
                                            j2 = journeysJSON.getJSONObject(j2Count);
                                            map = new HashMap<String, String>();
                                            // getString throws JSONException when a key is absent.
                                            // That ends the whole parse and reports -1, leaving
                                            // the lists only partly filled.
                                            map.put("ArrivalAirport", j2.getString("ArrivalAirport"));
                                            map.put("ArrivalDate", j2.getString("ArrivalDate"));
                                            map.put("DepartureAirport", j2.getString("DepartureAirport"));
                                            map.put("DepartureDate", j2.getString("DepartureDate"));
                                            map.put("PricingInfos", j2.getString("PricingInfos"));
                                            map.put("Aircraft", j2.getString("Aircraft"));
                                            map.put("FlightNumber", j2.getString("FlightNumber"));
                                            map.put("JourneyKey", j2.getString("JourneyKey"));
                                            map.put("AvailableNote", j2.getString("AvailableNote"));
                                            // AvailabilityNote is always set to an empty string
                                            // here; only AvailableNote comes from the response.
                                            map.put("AvailabilityNote", "");
                                            map.put("Remark1", j2.getString("Remark1"));
                                            map.put("Remark2", j2.getString("Remark2"));
                                            map.put("Remark3", j2.getString("Remark3"));
                                            map.put("TripType", j2.getString("TripType"));
                                            glueJSON = j2.getJSONObject("TravelDuration");
                                            // Hour and Minute are kept as the server sends them,
                                            // as strings, with no conversion.
                                            map.put("Hour", glueJSON.getString("Hour"));
                                            map.put("Minute", glueJSON.getString("Minute"));

                                            flightDepartList.add(map);

                                            travelinfosJSON = j2.getJSONArray("TravelInfos");
                                            ArrayList<HashMap<String, String>> travelInfoList = new ArrayList<HashMap<String, String>>();
                                            HashMap<String, String> singleTravelInfo = null;
                                            // A journey can hold several TravelInfos entries. All
                                            // are kept, in response order, as one inner list at
                                            // this journey's index.
                                            for (int k = 0; k < travelinfosJSON.length(); k++) {
                                                glueJSON = travelinfosJSON.getJSONObject(k);
                                                singleTravelInfo = new HashMap<String, String>();
                                                singleTravelInfo.put("ArrivalAirportCode", glueJSON.getString("ArrivalAirportCode"));
                                                singleTravelInfo.put("ArrivalDate", glueJSON.getString("ArrivalDate"));
                                                singleTravelInfo.put("Class", glueJSON.getString("Class"));
                                                singleTravelInfo.put("DepartureAirportCode", glueJSON.getString("DepartureAirportCode"));
                                                singleTravelInfo.put("DepartureDate", glueJSON.getString("DepartureDate"));
                                                singleTravelInfo.put("EquipmentType", glueJSON.getString("EquipmentType"));
                                                singleTravelInfo.put("FlightNumber", glueJSON.getString("FlightNumber"));
                                                singleTravelInfo.put("SSRs", glueJSON.getString("SSRs"));
                                                singleTravelInfo.put("Seats", glueJSON.getString("Seats"));
                                                singleTravelInfo.put("TransitInfos", glueJSON.getString("TransitInfos"));

                                                travelInfoList.add(singleTravelInfo);
                                            }
                                            travelInfoDepartListByFlight.add(travelInfoList);

                                            // The fare list always has exactly three slots, in
                                            // fixed order: 0 = FlyFare as "EconomyFare", 1 =
                                            // FlyBagFare as "FlexiFare", 2 = FlyBagEatFare as
                                            // "NokPlusFare". A fare that is missing or JSON null
                                            // leaves null in its slot, so readers must null-check
                                            // by position rather than rely on list size.
                                            ArrayList<HashMap<String, String>> singleFlightInfo = new ArrayList<HashMap<String, String>>();
                                            if (!j2.isNull("FlyFare")) {
                                                glueJSON = j2.getJSONObject("FlyFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                // Discount is the only optional fare field. When it
                                                // is absent it defaults to "0" instead of failing
                                                // the parse.
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "EconomyFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            if (!j2.isNull("FlyBagFare")) {
                                                glueJSON = j2.getJSONObject("FlyBagFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "FlexiFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            if (!j2.isNull("FlyBagEatFare")) {
                                                glueJSON = j2.getJSONObject("FlyBagEatFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "NokPlusFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            ticketDepartListByFlight.add(singleFlightInfo);
                                        }
                                }
                                else {
                                    // Same mapping as the depart branch, written into the arrival
                                    // lists. A change to either branch's keys or slot order must
                                    // be mirrored in the other, or the two directions will be read
                                    // differently.
                                    journeysJSON = sortJsonArray(schedulesJSON.getJSONObject(i).getJSONArray("Journeys"), "DepartureDate");

                                        for (int j2Count = 0; j2Count < journeysJSON.length(); j2Count++) {
                                            j2 = journeysJSON.getJSONObject(j2Count);
                                            map = new HashMap<String, String>();
                                            map.put("ArrivalAirport", j2.getString("ArrivalAirport"));
                                            map.put("ArrivalDate", j2.getString("ArrivalDate"));
                                            map.put("DepartureAirport", j2.getString("DepartureAirport"));
                                            map.put("DepartureDate", j2.getString("DepartureDate"));
                                            map.put("PricingInfos", j2.getString("PricingInfos"));
                                            map.put("Aircraft", j2.getString("Aircraft"));
                                            map.put("FlightNumber", j2.getString("FlightNumber"));
                                            map.put("JourneyKey", j2.getString("JourneyKey"));
                                            map.put("AvailableNote", j2.getString("AvailableNote"));
                                            map.put("AvailabilityNote", "");
                                            map.put("Remark1", j2.getString("Remark1"));
                                            map.put("Remark2", j2.getString("Remark2"));
                                            map.put("Remark3", j2.getString("Remark3"));
                                            map.put("TripType", j2.getString("TripType"));
                                            glueJSON = j2.getJSONObject("TravelDuration");
                                            map.put("Hour", glueJSON.getString("Hour"));
                                            map.put("Minute", glueJSON.getString("Minute"));

                                            flightArrivalList.add(map);

                                            travelinfosJSON = j2.getJSONArray("TravelInfos");
                                            ArrayList<HashMap<String, String>> travelInfoList = new ArrayList<HashMap<String, String>>();
                                            HashMap<String, String> singleTravelInfo = null;
                                            for (int k = 0; k < travelinfosJSON.length(); k++) {
                                                glueJSON = travelinfosJSON.getJSONObject(k);
                                                singleTravelInfo = new HashMap<String, String>();
                                                singleTravelInfo.put("ArrivalAirportCode", glueJSON.getString("ArrivalAirportCode"));
                                                singleTravelInfo.put("ArrivalDate", glueJSON.getString("ArrivalDate"));
                                                singleTravelInfo.put("Class", glueJSON.getString("Class"));
                                                singleTravelInfo.put("DepartureAirportCode", glueJSON.getString("DepartureAirportCode"));
                                                singleTravelInfo.put("DepartureDate", glueJSON.getString("DepartureDate"));
                                                singleTravelInfo.put("EquipmentType", glueJSON.getString("EquipmentType"));
                                                singleTravelInfo.put("FlightNumber", glueJSON.getString("FlightNumber"));
                                                singleTravelInfo.put("SSRs", glueJSON.getString("SSRs"));
                                                singleTravelInfo.put("Seats", glueJSON.getString("Seats"));
                                                singleTravelInfo.put("TransitInfos", glueJSON.getString("TransitInfos"));

                                                travelInfoList.add(singleTravelInfo);
                                            }
                                            travelInfoArrivalListByFlight.add(travelInfoList);

                                            ArrayList<HashMap<String, String>> singleFlightInfo = new ArrayList<HashMap<String, String>>();
                                            if (!j2.isNull("FlyFare")) {
                                                glueJSON = j2.getJSONObject("FlyFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "EconomyFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            if (!j2.isNull("FlyBagFare")) {
                                                glueJSON = j2.getJSONObject("FlyBagFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "FlexiFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            if (!j2.isNull("FlyBagEatFare")) {
                                                glueJSON = j2.getJSONObject("FlyBagEatFare");
                                                HashMap<String, String> singleTicketData = new HashMap<String, String>();
                                                singleTicketData.put("FareAmount", glueJSON.getString("FareAmount"));
                                                singleTicketData.put("FareKey", glueJSON.getString("FareKey"));
                                                singleTicketData.put("Promotion", glueJSON.getString("Promotion"));
                                                singleTicketData.put("Discount", glueJSON.optString("Discount", "0"));
                                                singleTicketData.put("Class", "NokPlusFare");
                                                singleFlightInfo.add(singleTicketData);
                                            } else
                                                singleFlightInfo.add(null);

                                            ticketArrivalListByFlight.add(singleFlightInfo);
                                        }
                                }
                            }

                            // successId becomes 0 only after every schedule and journey has been
                            // parsed without an exception.
                            successId = 0;
                        }
                        else if (code.equalsIgnoreCase("470")) {
                            successId = 470;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error get availability ", e.toString());
                    successId = -1;
                }

                // what = 1 is the only value handleMessage acts on. The outcome travels in the
                // "SUCCESSID" bundle entry, and "DATA" is not read by the handler.
                android.os.Message msg = mHandler.obtainMessage(1);
                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", successId);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }).start();
    }
}
