package com.dorlefen.it.nokairapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the state of a flight booking in progress. Its public fields hold the tags,
 * airports, revenue and locators that the completion step reads and writes.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {

    public String ExternalLocator;
    public int roundTripFlag = 0;
    public Double netRevenue,netTax;
    public String resultBooking;
    public String departTag,returnTag,departAiport,arrivalAirport;
    private String strLastname;
    private ArrayList<HashMap<String,String>> passengers;
    private Button btnBack,btnContinue;

    public boolean isActive = false;
    public boolean fromProcess = false;
    private boolean showCCFragment = false;
    private boolean inProcess = false;
    private boolean isGoogle = false;
    public String contactID;


    private DatabaseAdapter dbAdapter;

    public String Locator;


    // Sends the stored booking list for this device to the server.
    private class SendBooking extends AsyncTask<String, Void, String> {
        /**
         * Runs off the UI thread because it makes a network call. A JSONException is only logged
         * and the result is always null, so nothing waits on or checks this task.
         */
        @Override
        protected String doInBackground(String... params) {
            RestFulConnector rfc = new RestFulConnector();
            try {
                rfc.sendBookingListData(BookFlightHolderActivity.this, AppPreference.getRegID(BookFlightHolderActivity.this));
            } catch (JSONException e) {
                Log.e("error", "showbookingjason" + e.toString());
            }
            return null;
        }
    }


    // Fetches the completed booking by locator, stores its details locally and then shows the payment information.
    public void getCompletedBookingData(final String paymentType){

        // This Handler is bound to the looper of the thread that calls this method, so
        // handleMessage runs there and not on the worker thread below. The worker always sends
        // exactly one message, with what set to 4.
        Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // These steps run on success and on failure alike, so the event, the booking-list
                // upload and the end of the progress dialog happen even when the fetch failed.
                sendEventToInsider("booking_completed");

                SendBooking sb = new SendBooking();
                sb.execute();

                dismissProgress();
                inProcess = false;



                // Only message 4 is handled. That is the only code the worker thread sends.
                if(msg.what == 4)
                {

                    Bundle b = msg.getData();
                    // SUCCESSID is 0 only when the worker reached commit. Any other value means
                    // the local tables were rolled back or never written.
                    if(b.getInt("SUCCESSID") == 0){
                        String paymentStatus = "pending";
                        setBookingNumber(resultBooking);

                        // Any payment type other than CS or QR is treated as card and marked
                        // "done". CS and QR stay "pending" until paid. A null paymentType throws
                        // here.
                        if(paymentType.equalsIgnoreCase("CS")){
                            fromProcess = true;
                            createNewFragment(new CSPaymentInformation(),"CSPAYMENT",false);
                            paymentStatus = "pending";
                        }else if(paymentType.equalsIgnoreCase("QR")){
                            fromProcess = true;
                            createNewFragment(new QRPaymentInformation(),"QRPAYMENT",false);
                            paymentStatus = "pending";
                        }else{
                            fromProcess = true;
                            createNewFragment(new CCPaymentInformation(),"CCPAYMENT",false);
                            paymentStatus = "done";
                        }


                        sendPassengerConfirm("complete_transaction",null,0,"ecommerce_purchase",true,resultBooking,paymentStatus);


                        // Once the booking is complete, back is hidden and continue becomes Done,
                        // so the user cannot step back into a finished booking.
                        btnBack.setVisibility(View.INVISIBLE);
                        isActive = false;
                        btnContinue.setText(getResources().getString(R.string.label_button_done));

                        try{
                            // Each tag is expected to be "<flight>_<date time>". Index 0 feeds the
                            // stored data string and index 1 feeds the date parse. A tag with no
                            // underscore, or a null returnTag, throws here. The catch below then
                            // skips the saved trip data.
                            String[] departTagSplit = departTag.split("_");
                            String[] returnTagSplit = returnTag.split("_");

                            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm");

                            // parse reads only as far as the pattern needs. So the added ":00"
                            // either supplies the minutes or is ignored as trailing text.
                            Date fromUser_departFlight = sdf1.parse(departTagSplit[1]+":00");
                            // The date is parsed in the device's default zone and then written in
                            // UTC with a literal Z. Example: 14:00 on a device at UTC+7 becomes
                            // "...T07:00:00Z".
                            sdf1.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String departFlight = sdf1.format(fromUser_departFlight);

                            String returnFlight = "";

                            if(roundTripFlag == 1){
                                Date fromUser_arriveFlight = sdf2.parse(returnTagSplit[1]+":00");
                                sdf2.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                                returnFlight = sdf2.format(fromUser_arriveFlight);}

                            // Saved layout is time_DD_from_to_flight_lastname_booking, with the
                            // lastname taken from the first passenger. An empty passengers list
                            // throws and skips saving both strings.
                            String DepartData = departFlight+"_DD_"+departAiport+"_"+arrivalAirport+"_"+departTagSplit[0]+"_"+passengers.get(0).get("lastname").toString()+"_"+getBookingNumber();
                            String ArriveData = "";
                            if(roundTripFlag == 1){
                                ArriveData = returnFlight+"_DD_"+arrivalAirport+"_"+departAiport+"_"+returnTagSplit[0]+"_"+passengers.get(0).get("lastname").toString()+"_"+getBookingNumber();
                            }


                            AppPreference.setPreviousDepartData(getBaseContext(), DepartData);
                            if(roundTripFlag == 1){
                                AppPreference.setPreviousArriveData(getBaseContext(), ArriveData);
                            }else{
                                // A one-way booking clears any earlier return data so a stale
                                // return leg is not kept.
                                AppPreference.setPreviousArriveData(getBaseContext(), "");
                            }


                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Log.e("date error", e1.toString());
                        }

                        getMemberByCode(contactID);



                        setContinueToShow();


                    }else{
                        showAlertBox(getString(R.string.display_error_service),true,true);

                    }
                }
            }
        };
        // These flags are set before the worker starts, so they are already in place while the
        // fetch runs. The handler clears inProcess when the result arrives.
        inProcess = true;
        showCCFragment = false;
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                Message msg;
                // Stays -1 unless the transaction below commits.
                int sucessCode = -1;

                RestFulConnector rfc = new RestFulConnector();

                try {

                    JSONObject bookingInfo = rfc.GetBookingByLocator(BookFlightHolderActivity.this,Locator,strLastname);
                    ExternalLocator = bookingInfo.getString("ExternalLocator");
                    Double revenueTotal = 0.0;
                    Double taxTotal = 0.0;
                    JSONArray journeySArray = bookingInfo.getJSONArray("Journeys");
                    Log.e("ExternalLocator","journeySArray>"+journeySArray.length()+":"+journeySArray.toString());
                    for(int i=0;i<journeySArray.length();i++){
                        JSONArray pricingInfo = journeySArray.getJSONObject(i).getJSONArray("PricingInfos");
                        Log.e("ExternalLocator","pricingInfo>"+pricingInfo.length()+":"+pricingInfo.toString());
                        for(int k=0;k<pricingInfo.length();k++){
                            int paxcount=pricingInfo.getJSONObject(k).getInt("PaxCount");
                            // Revenue per pricing entry is (FareAmount - Discount) * PaxCount.
                            // Example: fare 1000, discount 100, 2 passengers gives 1800. This
                            // total is only logged. netRevenue comes from TotalCost.
                            revenueTotal = revenueTotal + ((pricingInfo.getJSONObject(k).getDouble("FareAmount") - pricingInfo.getJSONObject(k).getDouble("Discount")) * paxcount);
                            JSONArray taxesInfo = pricingInfo.getJSONObject(k).getJSONArray("TaxesAndFees");
                            Log.e("ExternalLocator","taxesInfo>"+taxesInfo.length()+":"+taxesInfo.toString());
                            for(int m=0; m < taxesInfo.length(); m++){
                                // Each tax line counts once per passenger. Example: a 50 tax with
                                // PaxCount 3 adds 150.
                                taxTotal = taxTotal + (taxesInfo.getJSONObject(m).getDouble("Amount") * paxcount);
                            }
                        }
                    }

                    netRevenue = bookingInfo.getDouble("TotalCost");
                    netTax = taxTotal;
                    Log.e("ExternalLocator","BookingNumber>"+bookingInfo.getString("BookingNumber"));
                    Log.e("ExternalLocator","ExternalLocator>"+bookingInfo.getString("ExternalLocator"));
                    Log.e("ExternalLocator","BalanceDue>"+bookingInfo.getString("BalanceDue"));
                    Log.e("ExternalLocator","TotalCost>"+bookingInfo.getString("TotalCost"));
                    Log.e("ExternalLocator","revenueTotal>"+revenueTotal);
                    Log.e("ExternalLocator","taxTotal>"+taxTotal);
                    Log.e("ExternalLocator","netRevenue>"+netRevenue);



                    if(bookingInfo != null){
                        // Everything from here to commit is one transaction. A JSONException
                        // anywhere below rolls back the deletes and all inserts together, so the
                        // tables never hold half a booking.
                        dbAdapter.beginTran();
                        String bookingNo = bookingInfo.getString("BookingNumber");
                        resultBooking = bookingNo;
                        // escape quotes for the SQL where clause
                        String safeBookingNo = bookingNo.replace("'", "''");

                        // All rows for this booking number are removed from every table first.
                        // Fetching the same booking again then replaces its rows instead of adding
                        // duplicates.
                        dbAdapter.deleteRecord("Booking", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingPassengers", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingInfant", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingRoutes", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingTravelInfos", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingSSRs", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingPricingInfos", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingExtraServices", "BookingNumber='" + safeBookingNo + "'");
                        dbAdapter.deleteRecord("BookingSeat", "BookingNumber='" + safeBookingNo + "'");



                        ContentValues insertbooking = new ContentValues();
                        insertbooking.put("BookingNumber",bookingNo);
                        insertbooking.put("Status",bookingInfo.getString("Status"));
                        JSONArray comments = bookingInfo.getJSONArray("Comments");
                        String descpay = "";
                        // Description becomes "QR" as soon as any comment mentions QR, otherwise
                        // "CC". With no comments it stays empty, giving e.g. "_1500.00".
                        for(int c=0; c < comments.length();c++){
                            JSONObject comment = comments.getJSONObject(c);
                            Boolean QRpay = comment.getString("Message").contains("QR");
                            if(QRpay){
                                descpay = "QR";
                                break;
                            }else{
                                descpay = "CC";
                            }
                        }

                        insertbooking.put("Description",descpay+"_"+bookingInfo.getString("BalanceDue"));
                        Log.e("showQR","balance due:"+bookingInfo.getString("BalanceDue"));
                        try {
                            String tempBD = bookingInfo.getString("BalanceDue");
                            Float newBD = 0.0f;
                            // This assumes exactly two digits after the point: "1500.00" becomes
                            // 150000 / 100 = 1500.0. A value with no point is parsed as is.
                            if(tempBD.contains(".")){
                                newBD = Float.parseFloat(tempBD.replace(".",""))/100.0f;
                            }else{
                                newBD = Float.parseFloat(tempBD);
                            }

                            insertbooking.put("BalanceDue", newBD);

                        }catch (Exception ex){
                            Log.e("showQR","error:"+ex.toString());
                        }
                        insertbooking.put("HoldTimeLimit",bookingInfo.getString("HoldTimeLimit"));
                        insertbooking.put("TotalCost",bookingInfo.getString("TotalCost"));
                        insertbooking.put("CurrencyCode",bookingInfo.getString("CurrencyCode"));
                        insertbooking.put("Code",bookingInfo.getString("Code"));
                        insertbooking.put("PNR",bookingInfo.getString("PNR"));



                        dbAdapter.insertDB("Booking", insertbooking);

                        String notificationlastname = "";
                        String pnr = bookingInfo.getString("PNR");
                        JSONArray seatArray;
                        JSONArray ssrArray ;

                        // collect extra baggage weight per passenger from the passenger benefits
                        HashMap<String, String> extraBagInfo = new HashMap<>();
                        try{

                            // If PassengerBenefits is missing or not an array, getJSONArray throws
                            // and the empty catch leaves the map empty. Every passenger then gets
                            // "0" extra baggage.
                            if(!bookingInfo.getJSONArray("PassengerBenefits").toString().equalsIgnoreCase("null")){
                                JSONArray passBenefit = bookingInfo.getJSONArray("PassengerBenefits");
                                for (int p =0;p<passBenefit.length();p++){
                                    JSONObject getbeni = passBenefit.getJSONObject(p);
                                    if(getbeni.getString("Code").equalsIgnoreCase("BAGG")){
                                        // Keyed by PaxNo as a string. A second BAGG entry for the
                                        // same passenger replaces the first.
                                        extraBagInfo.put(getbeni.getString("PaxNo"),getbeni.getString("Weight"));
                                    }
                                }
                            }

                        }catch (Exception ex){

                        }


                        JSONArray passenger = bookingInfo.getJSONArray("Passengers");
                        for(int j=0; j < passenger.length(); j++){
                            JSONObject pass = passenger.getJSONObject(j);
                            ContentValues contentValue = new ContentValues();
                            contentValue.put("BookingNumber",bookingNo);
                            contentValue.put("FirstName",pass.getString("FirstName"));
                            contentValue.put("MiddleName",pass.getString("MiddleName"));
                            contentValue.put("LastName",pass.getString("LastName"));
                            contentValue.put("PaxNo",pass.getString("PaxNo"));
                            contentValue.put("Type",pass.getString("Type"));
                            contentValue.put("Title",pass.getString("Title"));
                            contentValue.put("ExtraBaggage",extraBagInfo.get(pass.getString("PaxNo")) != null ? extraBagInfo.get(pass.getString("PaxNo")) : "0");

                            // An infant object is assumed only when the field's text is longer
                            // than 5 characters. Short values such as "null" or an empty string
                            // mean no infant row.
                            if(pass.getString("Infant").length() > 5){
                                JSONObject passInfant = pass.getJSONObject("Infant");
                                ContentValues passIn = new ContentValues();
                                passIn.put("BookingNumber",bookingNo);
                                passIn.put("FirstName",passInfant.getString("FirstName"));
                                passIn.put("MiddleName","");
                                passIn.put("LastName",passInfant.getString("LastName"));
                                passIn.put("PaxNo",pass.getString("PaxNo"));
                                passIn.put("Type","");
                                passIn.put("Title",passInfant.getString("Title"));

                                // The infant row shares the carrying adult's PaxNo, which is how
                                // it is linked to that passenger.
                                dbAdapter.insertDB("BookingInfant", passIn);
                            }


                            dbAdapter.insertDB("BookingPassengers", contentValue);

                            // Reminder notifications use the last name of passenger "0". If no
                            // passenger has that number, it stays empty.
                            if(pass.getString("PaxNo").equalsIgnoreCase("0")) notificationlastname = pass.getString("LastName");

                        }


                        JSONArray journeys = bookingInfo.getJSONArray("Journeys");
                        for(int k=0; k < journeys.length(); k++){
                            JSONObject journey = journeys.getJSONObject(k);
                            ContentValues routeInfo = new ContentValues();
                            String departureAiport = journey.getString("DepartureAirport");
                            routeInfo.put("BookingNumber",bookingNo);
                            // The first journey is always stored as Depart and every later one as
                            // Return.
                            if(k==0){
                                routeInfo.put("Type","Depart");
                            }else{
                                routeInfo.put("Type","Return");
                            }
                            routeInfo.put("DepartureDate",journey.getString("DepartureDate"));
                            routeInfo.put("ArrivalAirport",journey.getString("ArrivalAirport"));
                            routeInfo.put("ArrivalDate",journey.getString("ArrivalDate"));
                            routeInfo.put("DepartureAirport",departureAiport);

                            // The row id of this route is reused below as the alarm request code,
                            // so each route gets its own alarms.
                            long routeRowID = dbAdapter.insertDB("BookingRoutes", routeInfo);
                            String departureAiportName = dbAdapter.getAirportName(departureAiport);
                            String arriveAiportName = dbAdapter.getAirportName(journey.getString("ArrivalAirport"));
                            String departureDate = journey.getString("DepartureDate");
                            String arrivalDate = journey.getString("ArrivalDate");

                            JSONArray travelinfo = journey.getJSONArray("TravelInfos");
                            String uFNo = "";
                            // flight number of the last leg that is not a ground or sea transfer
                            String notifyFlightNo = "";
                            for(int x=0; x < travelinfo.length(); x++){
                                JSONObject traveli = travelinfo.getJSONObject(x);
                                ContentValues travelI = new ContentValues();
                                // Each leg's flight number also tags that leg's SSR and seat rows.
                                uFNo = traveli.getString("FlightNumber");
                                travelI.put("BookingNumber",bookingNo);
                                travelI.put("DepartureAirport",departureAiport);
                                travelI.put("DepartureAirportCode",traveli.getString("DepartureAirportCode"));
                                travelI.put("ArrivalDate",traveli.getString("ArrivalDate"));
                                travelI.put("FlightNumber",uFNo);
                                travelI.put("EquipmentType",traveli.getString("EquipmentType"));
                                travelI.put("Class",traveli.getString("Class"));
                                travelI.put("DepartureDate",traveli.getString("DepartureDate"));
                                travelI.put("ArrivalAirportCode",traveli.getString("ArrivalAirportCode"));
                                travelI.put("Seats",traveli.getString("TransitInfos"));
                                dbAdapter.insertDB("BookingTravelInfos", travelI);


                                String eqType = traveli.getString("EquipmentType");
                                String[] arrIgnoreEqType = {"COA","CAT","FER","CAF"};
                                // binarySearch only works on a sorted array. The sort keeps the
                                // check correct if codes are added out of order.
                                Arrays.sort(arrIgnoreEqType);
                                // A negative result means the equipment type is not one of the
                                // transfer codes. The last such leg wins.
                                if(Arrays.binarySearch(arrIgnoreEqType, eqType) < 0){
                                    notifyFlightNo = uFNo;
                                }

                                // SSRs must be present on every leg, or a JSONException rolls back
                                // the whole booking. Seats below are optional.
                                ssrArray = traveli.getJSONArray("SSRs");
                                for(int s =0;s< ssrArray.length();s++){
                                    JSONObject ssr = ssrArray.getJSONObject(s);
                                    ContentValues ssrcode = new ContentValues();
                                    ssrcode.put("BookingNumber",bookingNo);
                                    ssrcode.put("FlightNumber",uFNo);
                                    ssrcode.put("Code",ssr.getString("Code"));
                                    ssrcode.put("PaxNo",ssr.getString("PaxNo"));
                                    ssrcode.put("Note",ssr.getString("Note"));
                                    ssrcode.put("Detail",ssr.getString("Detail"));

                                    dbAdapter.insertDB("BookingSSRs", ssrcode);
                                }


                                if(traveli.has("Seats")){
                                    seatArray = traveli.getJSONArray("Seats");
                                    for(int s =0;s< seatArray.length();s++){
                                        JSONObject seat = seatArray.getJSONObject(s);
                                        ContentValues seatObj = new ContentValues();
                                        seatObj.put("BookingNumber",bookingNo);
                                        seatObj.put("FlightNumber",uFNo);
                                        seatObj.put("Origin",seat.getString("Origin"));
                                        seatObj.put("Destination",seat.getString("Destination"));
                                        seatObj.put("PassengerNumber",seat.getString("PassengerNumber"));
                                        seatObj.put("SeatNumber",seat.getString("SeatNumber"));
                                        seatObj.put("Premium",seat.getString("Premium"));

                                        dbAdapter.insertDB("BookingSeat", seatObj);
                                    }
                                }

                            }


                            // Set Reminder Alarm
                            if(bookingInfo.getString("Status").equalsIgnoreCase("Confirmed") && AppPreference.getReminderFlag(BookFlightHolderActivity.this) && !AppPreference.getMRQFlag(BookFlightHolderActivity.this)){

                                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                try {
                                    // Journey dates are read in the device's default zone with US
                                    // locale digits. A parse failure skips only the alarms for
                                    // this journey.
                                    Date d = format.parse(departureDate);

                                    Intent intent = new Intent(BookFlightHolderActivity.this, TaskReceiver.class);
                                    intent.putExtra("BOOKINGNO", bookingNo);
                                    intent.putExtra("LASTNAME", notificationlastname);
                                    intent.putExtra("ROWID",routeRowID);
                                    intent.putExtra("FlightNumber", getString(R.string.display_notice_1) + " " + notifyFlightNo + " " +getString(R.string.display_notice_2));
                                    intent.setAction("Start");

                                    // Extras do not count when PendingIntents are matched. The
                                    // request codes routeRowID and routeRowID + 10000 are what
                                    // keep the two alarms of one route, and the alarms of
                                    // different routes, apart.
                                    PendingIntent sender = PendingIntent.getBroadcast(BookFlightHolderActivity.this, (int) (long) routeRowID, intent, 0);
                                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                                    // The first reminder fires 24 hours (86,400,000 ms) before
                                    // departure. Example: a departure at 10:00 on the 15th fires
                                    // at 10:00 on the 14th. It is skipped if that time has already
                                    // passed.
                                    if(System.currentTimeMillis() < ((d.getTime() - (1000 * 60 * 60 * 24))) ){
                                        am.set(AlarmManager.RTC_WAKEUP, (d.getTime() - (1000 * 60 * 60 * 24)), sender);
                                    }

                                    Intent intent2 = new Intent(BookFlightHolderActivity.this, TaskReceiver.class);

                                    intent2.putExtra("BOOKINGNO", bookingNo);
                                    intent2.putExtra("LASTNAME",notificationlastname);
                                    intent2.putExtra("ROWID",((long)(long) routeRowID + 10000));
                                    intent2.putExtra("FlightNumber", getString(R.string.display_final_notice));
                                    intent2.setAction("Start");

                                    PendingIntent sender2 = PendingIntent.getBroadcast(BookFlightHolderActivity.this, (int) (long) routeRowID + 10000, intent2, 0);
                                    AlarmManager am2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                                    // The final notice fires 45 minutes (2,700,000 ms) before
                                    // departure, and only if that moment is still in the future.
                                    if(System.currentTimeMillis() < ((d.getTime() - (1000 * 45 * 60)))){
                                        am2.set(AlarmManager.RTC_WAKEUP, (d.getTime() - (1000 * 45 * 60)), sender2);
                                    }


                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }else{
                                Log.e("notification","no local notification");
                            }


                            // add the flight to the user's calendar
                            if(bookingInfo.getString("Status").equalsIgnoreCase("Confirmed") && AppPreference.getSyncCalendarFlag(BookFlightHolderActivity.this)  && isGoogle){
                                try{
                                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                    Date d_ds = format.parse(departureDate);
                                    Date d_de = format.parse(arrivalDate);

                                    long calStartTime = d_ds.getTime();
                                    long calEndTime = d_de.getTime();

                                    String[] EVENT_PROJECTION = new String[] {
                                            CalendarContract.Calendars._ID,                           // 0
                                            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
                                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
                                            CalendarContract.Calendars.OWNER_ACCOUNT                  // 3
                                    };


                                    // Every calendar on the device is read. The event is inserted
                                    // only into the one whose ID matches the stored sync calendar
                                    // ID.
                                    Cursor cur = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION,
                                            null,
                                            null,
                                            null);



                                    while (cur.moveToNext()) {
                                        long calID = 0;
                                        String displayName = null;
                                        String accountName = null;
                                        String ownerName = null;

                                        // Get the field values
                                        calID = cur.getLong(0);
                                        displayName = cur.getString(2);
                                        accountName = cur.getString(1);
                                        ownerName = cur.getString(3);

                                        Log.d("Calendar Profile",calID+" "+displayName+" "+accountName+" "+ownerName);

                                        if(AppPreference.getSyncCalendarID(BookFlightHolderActivity.this).equalsIgnoreCase(String.valueOf(calID))){

                                            ContentValues values = new ContentValues();
                                            long startMillis = calStartTime;
                                            long endMillis = calEndTime;

                                            values.put(CalendarContract.Events.DTSTART, startMillis);
                                            values.put(CalendarContract.Events.DTEND, endMillis);
                                            values.put(CalendarContract.Events.TITLE, "Flight: "+departureAiportName + " to " + arriveAiportName);
                                            values.put(CalendarContract.Events.EVENT_LOCATION, "Nok Air " + notifyFlightNo);
                                            values.put(CalendarContract.Events.DESCRIPTION, "Nok Air " + notifyFlightNo);
                                            values.put(CalendarContract.Events.CALENDAR_ID, calID);
                                            values.put(CalendarContract.Events.ORGANIZER, bookingNo);
                                            // Start and end were parsed in the device's default
                                            // zone, so the event is tagged with that same zone.
                                            values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                                            ContentResolver cr = getContentResolver();
                                            cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                        }

                                    }


                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }


                            JSONArray pricingInfo = journey.getJSONArray("PricingInfos");
                            for(int l=0; l < pricingInfo.length(); l++){
                                JSONObject pricingInfos = pricingInfo.getJSONObject(l);
                                ContentValues pricingobj = new ContentValues();
                                String paxtype = pricingInfos.getString("PaxType");
                                pricingobj.put("BookingNumber",bookingNo);
                                pricingobj.put("PaxType",paxtype);
                                pricingobj.put("FareAmount",pricingInfos.getString("FareAmount"));
                                pricingobj.put("PaxCount",pricingInfos.getString("PaxCount"));
                                dbAdapter.insertDB("BookingPricingInfos", pricingobj);

                                JSONArray taxfees = pricingInfos.getJSONArray("TaxesAndFees");
                                for(int m=0; m < taxfees.length(); m++){
                                    JSONObject taxf = taxfees.getJSONObject(m);
                                    ContentValues taxesobj = new ContentValues();
                                    taxesobj.put("BookingNumber",bookingNo);
                                    taxesobj.put("PaxType",paxtype);
                                    taxesobj.put("Name",taxf.getString("Name"));
                                    taxesobj.put("Code",taxf.getString("Code"));
                                    taxesobj.put("Amount",taxf.getString("Amount"));

                                    dbAdapter.insertDB("BookingTaxesAndFees", taxesobj);

                                }

                            }

                            //add device notification
                            RestFulConnector rcdn = new RestFulConnector();
                            // One device notification is registered per journey, using the flight
                            // number chosen above.
                            rcdn.AddDeviceNotification(bookingNo, "DD", "0", SapereUitility.formatDateToDate(journey.getString("DepartureDate")),  "2", notifyFlightNo, "", "2", "0", pnr, AppPreference.getRegID(BookFlightHolderActivity.this), "1");



                        }
                        // ExtraServices may be JSON null for bookings without extras. That case is
                        // skipped instead of treated as an error.
                        if(!bookingInfo.isNull("ExtraServices")){

                            JSONArray extraService = bookingInfo.getJSONArray("ExtraServices");
                            for(int k=0; k < extraService.length(); k++){
                                JSONObject extra = extraService.getJSONObject(k);
                                ContentValues extraInfo = new ContentValues();
                                extraInfo.put("BookingNumber",bookingNo);
                                extraInfo.put("Name",extra.getString("Name"));
                                extraInfo.put("Vat",extra.getString("Vat"));
                                extraInfo.put("PaxNo",extra.getString("PaxNo"));
                                extraInfo.put("FlightReference",extra.getString("FlightReference"));
                                extraInfo.put("Amount",extra.getString("Amount"));
                                extraInfo.put("Code",extra.getString("Code"));

                                dbAdapter.insertDB("BookingExtraServices", extraInfo);
                            }

                        }

                        // Only after commit is the booking treated as stored and the success code
                        // set.
                        dbAdapter.commit();
                        sucessCode = 0;


                    }

                }catch (JSONException e){
                    dbAdapter.rollback();
                    sucessCode = -1;
                    Log.e("Errorgetbooking ", e.toString() );

                }


                // The message is sent on success and on failure, so the handler always runs and
                // ends the progress state.
                msg = mHandler.obtainMessage(4);

                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", sucessCode);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }).start();


    }

}
