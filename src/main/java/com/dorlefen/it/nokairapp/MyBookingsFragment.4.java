package com.dorlefen.it.nokairapp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up a booking by number and last name and replaces this booking's rows in the local
 * database. For confirmed bookings it can also set reminder alarms and add calendar events.
 */
public class MyBookingsFragment extends Fragment {
    private MyBookingsActivity activity;
    private RelativeLayout rlMyBookDetail;
    private EditText edtBookingLastName;
    private boolean showAddBooking=false;
    private LinearLayout llAddBoking;
    private boolean isGoogle =false;

    /**
     * The work runs on a separate thread and reports one code to the handler: 0 when saved, -1
     * when the lookup returned nothing or no passenger has the given last name, 202 when any
     * exception occurred.
     */
    private void getBookingByBookingNumber(final String bookingnumber, final String lastname) {
        // The Handler is created without a Looper, so it binds to the calling thread's Looper.
        // This method must therefore be called from the UI thread, because handleMessage touches
        // views.
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {

                // These three steps run for every result, so the progress indicator is always
                // dismissed and the detail view hidden at 81 always comes back.
                activity.dismissProgress();
                rlMyBookDetail.setVisibility(View.VISIBLE);
                showBookingList();
                if(msg.what==0) {
                    Bundle serverData = msg.getData();
                    // Only 0 counts as success. Both -1 and 202 show the same "booking not found"
                    // message.
                    if (serverData.getInt("SUCCESSID") == 0) {
                        llAddBoking.setVisibility(View.GONE);
                        showAddBooking=false;
                        // The booking list is sent to the server only after a booking has been
                        // saved successfully.
                        new SendBookingToServer().execute();
                    } else {
                        AlertDialog.Builder aBuilder = new AlertDialog.Builder(activity);
                        final AlertDialog alertDialog = aBuilder.create();
                        alertDialog.setTitle("");
                        alertDialog.setMessage(getResources().getString(R.string.display_error_booking_not_foune));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.setIcon(R.drawable.dorlefen);
                        alertDialog.show();
                    }
                }

            }
        };
        // Hidden while loading and shown again in handleMessage.
        rlMyBookDetail.setVisibility(View.INVISIBLE);
        activity.showProgress();
        Thread workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int ret=0;
                final DatabaseAdapter booking = new DatabaseAdapter(activity);
                booking.open();
                RestFulConnector webRequestHeader = new RestFulConnector();
                try {
                    JSONObject aJsonBooking = webRequestHeader.GetBooking(activity, bookingnumber, edtBookingLastName.getText().toString().trim());
                    // The booking is stored only if some passenger's last name matches the
                    // lastname argument, ignoring case.
                    if ((aJsonBooking != null) && (CheckPassenger(aJsonBooking,lastname))) {
                        // From here on, the booking number from the response keys every row, not
                        // the number that was typed.
                        String bookingnumber=aJsonBooking.getString("BookingNumber");
                        // The deletes are committed in their own transaction before the inserts
                        // begin. If an insert later fails, the rollback at 407 applies only to the
                        // second transaction, and the old rows are already gone.
                        booking.beginTran();
                        // sqlEscapeString quotes the value and doubles inner quotes. For example,
                        // AB'1 becomes 'AB''1', which keeps the WHERE clause well formed.
                        String cBookingWhere="BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingnumber);
                        booking.deleteRecord("Booking",cBookingWhere);
                        booking.deleteRecord("BookingPassengers",cBookingWhere);
                        booking.deleteRecord("BookingInfant",cBookingWhere);
                        booking.deleteRecord("BookingRoutes",cBookingWhere);
                        booking.deleteRecord("BookingTravelInfos",cBookingWhere);
                        booking.deleteRecord("BookingSSRs",cBookingWhere);
                        booking.deleteRecord("BookingPricingInfos",cBookingWhere);
                        booking.deleteRecord("BookingTaxesAndFees",cBookingWhere);
                        booking.deleteRecord("BookingExtraServices",cBookingWhere);
                        booking.deleteRecord("BookingSeat",cBookingWhere);
                        booking.commit();
                        booking.beginTran();
                        ContentValues contentdata = new ContentValues();
                        contentdata.put("BookingNumber",bookingnumber);
                        contentdata.put("Status",aJsonBooking.getString("Status"));
                        contentdata.put("BalanceDue",aJsonBooking.getString("BalanceDue"));
                        contentdata.put("HoldTimeLimit",aJsonBooking.getString("HoldTimeLimit"));
                        contentdata.put("TotalCost",aJsonBooking.getString("TotalCost"));
                        contentdata.put("CurrencyCode",aJsonBooking.getString("CurrencyCode"));
                        String cBalaceDue="";
                        // If Comments is missing or cannot be read as an object or array,
                        // getJSONObject or getJSONArray throws. The catch then sets "CC" instead
                        // of aborting the whole save.
                        try {
                            if (aJsonBooking.getJSONObject("Comments")==null) {
                                cBalaceDue="";
                            } else {
                                JSONArray aJsonComm = aJsonBooking.getJSONArray("Comments");
                                for (int i = 0; i < aJsonComm.length(); i++) {
                                    JSONObject aJsonCommObj=aJsonComm.getJSONObject(i);
                                    Boolean cContainQR=Boolean.valueOf(aJsonCommObj.getString("Message").contains("QR"));
                                    if (cContainQR) {
                                        cBalaceDue="QR";
                                        break;
                                    } else {
                                        cBalaceDue="CC";
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            cBalaceDue="CC";
                        }
                        // The stored value is the tag, an underscore, then the balance. For
                        // example, tag CC and BalanceDue 0.00 give "CC_0.00".
                        contentdata.put("Description", cBalaceDue + "_" + aJsonBooking.getString("BalanceDue"));
                        String cCurrencyCode=aJsonBooking.getString("CurrencyCode");
                        contentdata.put("Code",aJsonBooking.getString("Code"));
                        contentdata.put("PNR",aJsonBooking.getString("PNR"));
                        booking.insertDB("Booking", contentdata);
                        // The PNR, not the booking number, is the reference sent with each device
                        // notification at 371.
                        String cNotiBookingNumber=aJsonBooking.getString("PNR");
                        JSONArray aJsonPassengers = aJsonBooking.getJSONArray("Passengers");
                        // After the loop this holds the last passenger's last name. cMainLastname
                        // holds the name of the passenger with PaxNo "0" and stays empty if there
                        // is none.
                        String cLastName="";
                        String cMainLastname="";
                        for (int i = 0; i < aJsonPassengers.length(); i++) {
                            Log.e("showpassenger", "normal " + aJsonPassengers.getJSONObject(i).toString());
                            JSONObject aJsonPassobj = aJsonPassengers.getJSONObject(i);
                            ContentValues passenger = new ContentValues();
                            passenger.put("BookingNumber",bookingnumber);
                            passenger.put("FirstName",aJsonPassobj.getString("FirstName"));
                            passenger.put("MiddleName",aJsonPassobj.getString("MiddleName"));
                            passenger.put("LastName",aJsonPassobj.getString("LastName"));
                            cLastName=aJsonPassobj.getString("LastName");
                            passenger.put("PaxNo",aJsonPassobj.getString("PaxNo"));
                            passenger.put("Type",aJsonPassobj.getString("Type"));
                            passenger.put("Title",aJsonPassobj.getString("Title"));
                            // An infant is assumed when the string form of "Infant" is longer than
                            // 5 characters. A JSON null reads as "null" (4 characters) and is
                            // skipped. A longer value that is not an object makes getJSONObject
                            // throw, which aborts the whole save.
                            if (aJsonPassobj.getString("Infant").length()>5) {
                                JSONObject aJsonInObj = aJsonPassobj.getJSONObject("Infant");
                                Log.e("showinfant", "autoinf>" + aJsonPassobj.getJSONObject("Infant").toString());
                                ContentValues infont = new ContentValues();
                                infont.put("BookingNumber", bookingnumber);
                                infont.put("FirstName", aJsonInObj.getString("FirstName"));
                                infont.put("MiddleName", "");
                                infont.put("LastName", aJsonInObj.getString("LastName"));
                                // The infant row takes its carrying passenger's PaxNo, which links
                                // the two rows.
                                infont.put("PaxNo", aJsonPassobj.getString("PaxNo"));
                                infont.put("Type", "");
                                infont.put("Title", aJsonInObj.getString("Title"));
                                booking.insertDB("BookingInfant", infont);
                            }
                            booking.insertDB("BookingPassengers", passenger);
                            if (aJsonPassobj.getString("PaxNo").equalsIgnoreCase("0")) {
                                cMainLastname=aJsonPassobj.getString("LastName");
                            }
                        }
                        JSONArray aJsonJournal = aJsonBooking.getJSONArray("Journeys");
                        String cStartAirport="";
                        String cEndAirport="";
                        String cDepartDate="";
                        String cFlightNumber="";
                        for (int i = 0; i < aJsonJournal.length(); i++) {
                            long cRowid=0;
                            JSONObject aJsonJournalObj = aJsonJournal.getJSONObject(i);
                            Log.e("showtripjournal", aJsonJournal.toString());
                            ContentValues journal = new ContentValues();
                            String cJourneyDepartAirport=aJsonJournalObj.getString("DepartureAirport");
                            journal.put("BookingNumber",bookingnumber);
                            // The first journey is stored as "Depart" and every later one as
                            // "Return". Only the first journey supplies the start airport, end
                            // airport and date saved at 397.
                            if (i==0) {
                                journal.put("Type","Depart");
                                cEndAirport=aJsonJournalObj.getString("ArrivalAirport");
                                cDepartDate=aJsonJournalObj.getString("DepartureDate");
                                cStartAirport=cJourneyDepartAirport;
                            } else {
                                journal.put("Type","Return");
                                aJsonJournalObj.getString("ArrivalAirport");
                                aJsonJournalObj.getString("DepartureDate");
                            }
                            journal.put("DepartureDate",aJsonJournalObj.getString("DepartureDate"));
                            journal.put("ArrivalAirport",aJsonJournalObj.getString("ArrivalAirport"));
                            journal.put("ArrivalDate",aJsonJournalObj.getString("ArrivalDate"));
                            journal.put("DepartureAirport",cJourneyDepartAirport);
                            // The row id of this route is reused as the alarm request code, which
                            // gives each journey its own pair of alarms.
                            cRowid=booking.insertDB("BookingRoutes", journal);
                            String cSDepartAirport=booking.getAirportName(cJourneyDepartAirport);
                            String cArrivalAirport=booking.getAirportName(aJsonJournalObj.getString("ArrivalAirport"));
                            String cDDate=aJsonJournalObj.getString("DepartureDate");
                            String cADate=aJsonJournalObj.getString("ArrivalDate");
                            JSONArray aJsonTravel=aJsonJournalObj.getJSONArray("TravelInfos");
                            // Reset for each journey, so reminders and calendar text use only this
                            // journey's legs.
                            String cSeatFlightNo="";
                            for (int j = 0; j < aJsonTravel.length(); j++) {
                                JSONObject aJsonTravelObj = aJsonTravel.getJSONObject(j);
                                ContentValues traveling = new ContentValues();
                                String cTravelFlightNumber=aJsonTravelObj.getString("FlightNumber");
                                // For the first journey, this is overwritten on every leg, so it
                                // ends as the flight number of that journey's last leg.
                                if (i==0) {
                                    cFlightNumber=cTravelFlightNumber;
                                }
                                Log.e("showtrip", aJsonTravelObj.toString());
                                traveling.put("BookingNumber", bookingnumber);
                                traveling.put("DepartureAirport", cJourneyDepartAirport);
                                traveling.put("DepartureAirportCode", aJsonTravelObj.getString("DepartureAirportCode"));
                                traveling.put("ArrivalDate", aJsonTravelObj.getString("ArrivalDate"));
                                traveling.put("FlightNumber", cTravelFlightNumber);
                                traveling.put("EquipmentType", aJsonTravelObj.getString("EquipmentType"));
                                traveling.put("Class", aJsonTravelObj.getString("Class"));
                                traveling.put("DepartureDate", aJsonTravelObj.getString("DepartureDate"));
                                traveling.put("ArrivalAirportCode", aJsonTravelObj.getString("ArrivalAirportCode"));
                                traveling.put("Seats", aJsonTravelObj.getString("TransitInfos"));
                                booking.insertDB("BookingTravelInfos", traveling);
                                String EquipCode=aJsonTravelObj.getString("EquipmentType");
                                // the last leg whose equipment type is not in this list gives the flight number used below
                                String[] aEquipArr={"COA","CAT","FER","CAF"};
                                // binarySearch requires sorted input. Sorting turns the list into
                                // CAF, CAT, COA, FER; unsorted, some entries could be missed.
                                Arrays.sort(aEquipArr);
                                int cIntIdx=Arrays.binarySearch(aEquipArr,EquipCode);
                                // A negative index means the type is not in the list. If every
                                // leg's type is in the list, cSeatFlightNo stays empty.
                                if (cIntIdx<0) {
                                    cSeatFlightNo=cTravelFlightNumber;
                                }
                                JSONArray aJsonSSRS = aJsonTravelObj.getJSONArray("SSRs");
                                Log.e("showssrs", aJsonSSRS.toString());
                                for (int k = 0; k < aJsonSSRS.length(); k++) {
                                    JSONObject aJsonSSRSObj = aJsonSSRS.getJSONObject(k);
                                    ContentValues SSRS = new ContentValues();
                                    SSRS.put("BookingNumber", bookingnumber);
                                    SSRS.put("FlightNumber", cTravelFlightNumber);
                                    SSRS.put("Code", aJsonSSRSObj.getString("Code"));
                                    SSRS.put("PaxNo", aJsonSSRSObj.getString("PaxNo"));
                                    SSRS.put("Note", aJsonSSRSObj.getString("Note"));
                                    SSRS.put("Detail", aJsonSSRSObj.getString("Detail"));
                                    booking.insertDB("BookingSSRs", SSRS);

                                }
                            }


                            // Reminders require a "Confirmed" status and the reminder flag. The
                            // MRQ flag overrides both and turns reminders off.
                            boolean cRemStat=false;
                            if (aJsonBooking.getString("Status").equalsIgnoreCase("Confirmed")) {
                                if (AppPreference.getReminderFlag(activity))  {
                                    cRemStat=true;
                                }
                                if (AppPreference.getMRQFlag(activity)) {
                                    cRemStat=false;
                                }
                            }
                            if (cRemStat) {
                                // reminders one day and 90 minutes before departure
                                try {
                                    SimpleDateFormat aledsdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                    // The date is parsed in the device's default time zone. If
                                    // parsing fails, the catch skips both alarms, and the rest of
                                    // the booking is still saved.
                                    Date cOneDayAlertDate = aledsdf.parse(cDDate);
                                    Intent callingIntent = new Intent(activity,
                                            TaskReceiver.class);
                                    callingIntent.putExtra("BOOKINGNO",bookingnumber);
                                    callingIntent.putExtra("LASTNAME",cMainLastname);
                                    callingIntent.putExtra("ROWID",cRowid);
                                    callingIntent.putExtra("FlightNumber", getString(R.string.display_notice_1) + " " + cSeatFlightNo + " " +
                                            getString(R.string.display_notice_2));
                                    callingIntent.setAction("Start");
                                    // Alarms are matched by component, action and request code,
                                    // not by extras. The final reminder therefore uses
                                    // cRowid+10000 so it does not replace this one. A route row id
                                    // exactly 10000 higher would collide with it.
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, (int)cRowid, callingIntent, 0);
                                    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                    // 60*60*1000*24 = 86,400,000 ms, which is 24 hours and fits in
                                    // an int. The alarm is set only if that moment is still in the
                                    // future.
                                    if (System.currentTimeMillis() < cOneDayAlertDate.getTime()-(60*60*1000*24))
                                        alarmManager.set(AlarmManager.RTC_WAKEUP, cOneDayAlertDate.getTime()-(60*60*1000*24), pendingIntent);
                                    Intent finalcallingIntent = new Intent(activity,
                                            TaskReceiver.class);
                                    finalcallingIntent.putExtra("BOOKINGNO",bookingnumber);
                                    finalcallingIntent.putExtra("LASTNAME",cMainLastname);
                                    finalcallingIntent.putExtra("ROWID",cRowid+10000);
                                    finalcallingIntent.putExtra("FlightNumber", getString(R.string.display_final_notice));
                                    finalcallingIntent.setAction("Start");
                                    PendingIntent finalpendingIntent = PendingIntent.getBroadcast(activity, ((int) cRowid)+10000, finalcallingIntent, 0);
                                    AlarmManager finalalarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                    // 60*60*1000*3/2 = 5,400,000 ms, which is 90 minutes.
                                    // Multiplying before dividing keeps this exact; writing 3/2
                                    // first would give 1 and a 60-minute lead.
                                    if (System.currentTimeMillis() < cOneDayAlertDate.getTime()-(60*60*1000*3/2))
                                        finalalarmManager.set(AlarmManager.RTC_WAKEUP, cOneDayAlertDate.getTime()-(60*60*1000*3/2), finalpendingIntent);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Calendar events are added only for confirmed bookings, with calendar
                            // sync on and isGoogle set.
                            if (aJsonBooking.getString("Status").equalsIgnoreCase("Confirmed") && AppPreference.getSyncCalendarFlag(activity) && isGoogle) {
                                try {
                                    // Without both calendar permissions, no event is added and
                                    // nothing is reported.
                                    if (ContextCompat.checkSelfPermission(activity,
                                            android.Manifest.permission.READ_CALENDAR)
                                            == PackageManager.PERMISSION_GRANTED
                                            && ContextCompat.checkSelfPermission(activity,
                                            android.Manifest.permission.WRITE_CALENDAR)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm",
                                                Locale.US);
                                        Date startDate = dateFormat.parse(cDDate);
                                        Date endDate = dateFormat.parse(cADate);
                                        long beginTime = startDate.getTime();
                                        long endTime = endDate.getTime();
                                        // Projection array.
                                        String[] projection = new String[]{
                                                CalendarContract.Calendars._ID,
                                                CalendarContract.Calendars.ACCOUNT_NAME, //account_name
                                                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,//name
                                                CalendarContract.Calendars.OWNER_ACCOUNT
                                        };
                                        // All calendars are read, but an event is inserted only
                                        // into the one whose _ID matches the stored sync calendar
                                        // id.
                                        Cursor calCursor = activity.getContentResolver().
                                                query(CalendarContract.Calendars.CONTENT_URI,
                                                        projection,
                                                        null,
                                                        null,
                                                        null);
                                        long calID = 0;
                                        while (calCursor.moveToNext()) {
                                            calID = calCursor.getLong(0);
                                            String displayName = calCursor.getString(2);
                                            String accountName = calCursor.getString(1);
                                            String ownerName = calCursor.getString(3);
                                            // The comparison is done as strings. For example, a
                                            // stored "3" matches calendar _ID 3.
                                            if (AppPreference.getSyncCalendarID(activity).equalsIgnoreCase(String.valueOf(calID))) {
                                                ContentResolver cr = activity.getContentResolver();
                                                ContentValues values = new ContentValues();
                                                values.put(CalendarContract.Events.DTSTART, beginTime);
                                                values.put(CalendarContract.Events.DTEND, endTime);
                                                String cLocationsDescrip="";
                                                cLocationsDescrip=cSDepartAirport + " to " + cArrivalAirport;
                                                values.put(CalendarContract.Events.TITLE, "Flight: " + cLocationsDescrip);
                                                values.put(CalendarContract.Events.EVENT_LOCATION, "Nok Air " + cSeatFlightNo);
                                                values.put(CalendarContract.Events.DESCRIPTION, "Nok Air " + cSeatFlightNo);
                                                values.put(CalendarContract.Events.CALENDAR_ID, calID);
                                                // ORGANIZER holds the booking number, not a person.
                                                values.put(CalendarContract.Events.ORGANIZER, bookingnumber);
                                                // The times were parsed in the default zone, so the
                                                // event uses the device's current zone to keep the
                                                // same wall-clock times.
                                                values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                                                cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // Pricing rows are stored per journey. Each tax and fee row carries
                            // its PaxType to link it to its pricing row.
                            JSONArray aJSonPricing=aJsonJournalObj.getJSONArray("PricingInfos");
                            for (int j = 0; j < aJSonPricing.length(); j++) {
                                JSONObject aJSonPricingObj = aJSonPricing.getJSONObject(j);
                                ContentValues Pricing = new ContentValues();
                                String cPricingType=aJSonPricingObj.getString("PaxType");
                                Pricing.put("BookingNumber", bookingnumber);
                                Pricing.put("PaxType", cPricingType);
                                Pricing.put("FareAmount", aJSonPricingObj.getString("FareAmount"));
                                Pricing.put("PaxCount", aJSonPricingObj.getString("PaxCount"));
                                booking.insertDB("BookingPricingInfos", Pricing);
                                JSONArray aJsonTaxesAndFees=aJSonPricingObj.getJSONArray("TaxesAndFees");
                                for (int k = 0; k < aJsonTaxesAndFees.length(); k++) {
                                    JSONObject aJsonTaxesAndFeesObj = aJsonTaxesAndFees.getJSONObject(k);
                                    ContentValues TaxesAndFees = new ContentValues();
                                    TaxesAndFees.put("BookingNumber", bookingnumber);
                                    TaxesAndFees.put("PaxType", cPricingType);
                                    TaxesAndFees.put("Name", aJsonTaxesAndFeesObj.getString("Name"));
                                    TaxesAndFees.put("Code", aJsonTaxesAndFeesObj.getString("Code"));
                                    TaxesAndFees.put("Amount", aJsonTaxesAndFeesObj.getString("Amount"));
                                    booking.insertDB("BookingTaxesAndFees", TaxesAndFees);
                                }
                            }
                            RestFulConnector forwardConnect = new RestFulConnector();
                            // One notification registration is made per journey. It is sent before
                            // the commit at 395, so if it throws, that journey's inserts and all
                            // earlier inserts are rolled back.
                            forwardConnect.AddDeviceNotification(bookingnumber, "DD", "0", SapereUitility.formatDateToDate(aJsonJournalObj.getString("DepartureDate")), "2", cSeatFlightNo, "", "2", "0", cNotiBookingNumber, AppPreference.getRegID(activity), "1");
                        }
                        String cPricingAfterINR="N";
                        String cPricingBaggage="N";
                        // isNull is true for both a missing key and a JSON null, so bookings
                        // without extra services skip this block.
                        if (!aJsonBooking.isNull("ExtraServices")) {
                            JSONArray aJsonExtraServices = aJsonBooking.getJSONArray("ExtraServices");
                            for (int j = 0; j < aJsonExtraServices.length(); j++) {
                                JSONObject aJsonExtraObj = aJsonExtraServices.getJSONObject(j);
                                ContentValues ExtraServices = new ContentValues();
                                ExtraServices.put("BookingNumber", bookingnumber);
                                ExtraServices.put("Name", aJsonExtraObj.getString("Name"));
                                ExtraServices.put("Vat", aJsonExtraObj.getString("Vat"));
                                ExtraServices.put("PaxNo", aJsonExtraObj.getString("PaxNo"));
                                ExtraServices.put("FlightReference", aJsonExtraObj.getString("FlightReference"));
                                ExtraServices.put("Amount", aJsonExtraObj.getString("Amount"));
                                ExtraServices.put("Code", aJsonExtraObj.getString("Code"));
                                booking.insertDB("BookingExtraServices", ExtraServices);
                                // Any "INR" code sets cPricingAfterINR to "Y", and any other code
                                // sets cPricingBaggage to "Y". With no extra services, both stay
                                // "N".
                                if (aJsonExtraObj.getString("Code").contentEquals("INR")) {
                                    cPricingAfterINR="Y";
                                } else {
                                    cPricingBaggage="Y";
                                }
                            }
                        }
                        booking.commit();
                        // Saved as currency, baggage flag and INR flag joined by underscores. For
                        // example, "USD_Y_N" means a non-INR extra and no INR extra.
                        AppPreference.setPreviousFlightDataAddBooking(activity,cCurrencyCode + "_" + cPricingBaggage + "_" + cPricingAfterINR);
                        // Saved as departure date, "DD", start airport, end airport, flight
                        // number, last name and booking number, all joined by underscores and
                        // taken from the first journey and the last passenger.
                        AppPreference.setPreviousDepartData(activity,cDepartDate + "_DD_"
                                + cStartAirport + "_" + cEndAirport + "_" + cFlightNumber + "_" + cLastName + "_" + bookingnumber);
                        // Cleared, so no earlier arrival data remains after a booking is added.
                        AppPreference.setPreviousArriveData(activity,"");

                        ret=0;
                    } else {
                        ret=-1;
                    }
                } catch (Exception ex) {
                    Log.e("Dataerrorb", ex.toString());
                    booking.rollback();
                    ret=202;
                }
                // Closed on both the success path and the failure path before the result is
                // posted.
                booking.close();
                // The message goes to the handler's thread, which is where the views are updated.
                Message returnMsg = mHandler.obtainMessage(0);
                Bundle b = new Bundle();
                b.putString("DATA","Finish");
                b.putInt("SUCCESSID", ret);
                returnMsg.setData(b);
                returnMsg.sendToTarget();
            }
        });
        workThread.start();
    }
    /**
     * Sends the device's booking list to the server using the stored registration id. The response
     * is only logged, and the task always returns null.
     */
    private class SendBookingToServer extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            JSONObject JsonBookingList=null;
            RestFulConnector webRequestBookingList = new RestFulConnector();
            try {
                JsonBookingList = webRequestBookingList.sendBookingListData(activity, AppPreference.getRegID(activity));
                Log.e("showbookingjason", JsonBookingList.toString());
            } catch (JSONException e) {
                Log.e("error", "showbookingjason" + e.toString());
            }
            return result;
        }
    }
    /**
     * Returns true when any passenger's last name equals lastname, ignoring case. An empty list, a
     * missing or malformed Passengers value, or a null lastname all give false.
     */
    private boolean CheckPassenger(JSONObject aJsonHeader, String lastname) {
        boolean res=false;
        try {
            JSONArray aJsonPassengers = aJsonHeader.getJSONArray("Passengers");
            String cLastName = "";
            for (int i = 0; i < aJsonPassengers.length(); i++) {
                JSONObject aJsonPassobj = aJsonPassengers.getJSONObject(i);
                cLastName = aJsonPassobj.getString("LastName");
                if (cLastName.equalsIgnoreCase(lastname)){
                    res=true;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }
}
