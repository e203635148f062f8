/*
 * Runs a check-in flow inside one activity. It swaps fragments and records the visible one's tag
 * in activeFragment, so the shared Continue button knows which step comes next. A search goes
 * through CheckBookingData (a REST booking lookup), then getPassenger (SOAP flight and passenger
 * lists), the terms page, the flight list, the passenger list and, optionally, the seat map built
 * by getSeats. It ends with checkIn, which writes boarding passes into the local BoardingPass
 * table and downloads barcode images. Each network step runs on a new thread, fills public fields
 * on this activity and posts a Message to a Handler that updates the screen. Call order matters:
 * setCheckinData must run before getSeats, and the seat step must fill PassengerSelected before
 * checkIn.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dorlefen.it.nokairapp.commonutility.ImageDownloader;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import com.dorlefen.it.nokairapp.webservice.WebServiceConnector;
import com.useinsider.insider.Insider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The public fields are the working state that the steps hand to each other. Worker threads fill
 * them before posting their Message, and the handlers read them afterwards.
 */
public class CheckinHolderActivity extends CustomFragmentActivity {
    /**
     * Reset to false at the start of each getSeats run. It is set to true only when checkinData's
     * SeatNo equals a seat's row plus letter and that seat's PremiumSeat is "Y".
     */
    public boolean selectedSeatIsPremium = false;
    public int lastSeatPosition;
    public Button btnBack, btnContinue;
    private String activeFragment;
    public HashMap<String, String> checkinData;
    public HashMap<String, String> searchCriteria;
    /**
     * Filled by getPassenger together with passengerListByFlight. Entry i here is the flight whose
     * passengers are entry i there.
     */
    public ArrayList<HashMap<String, String>> flightList = new ArrayList<HashMap<String, String>>();
    /**
     * Passengers of the chosen flight. The seat step replaces the whole list instead of editing
     * it, and onActivityResult rebuilds it in the same way.
     */
    public ArrayList<HashMap<String, String>> passengerListSelectedFlight = new ArrayList<HashMap<String, String>>();
    /**
     * One passenger list per flight, in the same order as flightList. Both lists are replaced, not
     * cleared, at the start of each getPassenger run.
     */
    public ArrayList<ArrayList<HashMap<String, String>>> passengerListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
    /**
     * Seat map as a list of rows. Each row is a list of cell maps with the same keys (No, Status,
     * Type, SeatZone, SeatRow, SeatAlphabet, Gender, PremiumSeat). Aisle, empty and wing/exit
     * cells use those keys as well.
     */
    public ArrayList<ArrayList<HashMap<String, String>>> seatList = new ArrayList<ArrayList<HashMap<String, String>>>();
    /**
     * -1 means no flight is chosen yet. getPassenger's handler opens the terms page only while the
     * value is -1.
     */
    public int flightselected = -1;
    public String selectedSeat;
    public int selectedSeatPosition;
    /**
     * Rebuilt on each getSeats run. Every row that checkWingandExist finds in exitRow is stored
     * here as row text mapped to "EXIT".
     */
    public HashMap<String, String> exitRowList;
    public HashMap<String, String> seatListBeforeSelected;
    public String planeType = "";
    /**
     * Set to false when getPassenger starts and to true when the boarding dialog returns cancelled
     * on the passenger page.
     */
    public boolean checkingFinish = false;
    /**
     * Request code compared in onActivityResult, so that result handling applies only to the
     * boarding dialog request.
     */
    private final int BOARDINGDIALOG = 1;
    public DatabaseAdapter dbAdapter;
    public long recordID;
    /**
     * Trimmed values from the search fields, taken when Continue is pressed on the search page.
     * CheckBookingData and getPassenger use them later on their worker threads.
     */
    private String searchBookingNumber = "";
    private String searchLastName = "";
    /**
     * BookingNumber returned by the REST lookup in CheckBookingData. getPassenger sends this
     * value, not the typed one, to the SOAP service.
     */
    private String resultBookingNumber = "";
    public int seatPerRow;
    /**
     * Distinct seat letters of the current seat map, sorted. A letter's index in this string gives
     * its column, so with "ABCDEF" the letter D is index 3, which is column 4.
     */
    public String seatColumn;
    /**
     * Wing and exit row lists with a comma added at each end. checkWingandExist can then match a
     * whole row number: ",12,13," contains ",12," but not ",1,".
     */
    public String wingRow;
    public String exitRow;
    /**
     * Column numbers, counted from 1, of the seats that have an aisle on their right. A value of 3
     * puts the aisle between the third and fourth letters of seatColumn.
     */
    public int[] aisleColumn;
    public String previousRow;
    public String previousAlphabet;
    public String presentAlphabet;
    public int maxColumn;
    /**
     * Built by CheckBookingData. It maps each flight number whose EquipmentType is not in the
     * listed codes to the index of its journey.
     */
    public HashMap<String, String> tripSectionData;
    /**
     * True only when the launching intent carried both BOOKINGNO and LASTNAME. It is cleared on
     * the first back press.
     */
    public boolean CheckInDirectPage = false;
    public String CheckInBookingNo = "";
    public String CheckInLastName = "";
    public String AvailablePremiumSeat = "N";
    public String SpecialProperty = "";
    /**
     * Keys are title plus first name plus last name, joined with no separator.
     * getSelectedPassenger sends only passengers whose key is in this map.
     */
    public HashMap<String, String> PassengerSelected;

    public String RowIDSelected;

    public String DeepLink_Booking_No = "";
    public String DeepLink_Lastname = "";
    public boolean isFirstRender = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the search fragment under the tag CHECKIN. The Continue handler and
        // CheckBookingData find that fragment by this tag, so the tag string must stay the same in
        // all three places.
        createNewFragment(new CheckinSearchFragment(), "CHECKIN", true);
        TextView txtDisplayHeader = (TextView) findViewById(R.id.txtDisplayHeader);
        txtDisplayHeader.setText(getResources().getString(R.string.label_head_checkin));
        // setBinding must run before setOnEvent, because the listeners attach to the buttons it
        // looks up. It also opens the database that the worker threads write to.
        setBinding();
        setOnEvent();


        // Deep-link extras. Each value is stored on its own if present, but the direct-check-in
        // fields below are set only when both are present.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("BOOKINGNO")) {
                DeepLink_Booking_No = getIntent().getExtras().getString("BOOKINGNO");
                Log.v("DeepLink_Booking_No", DeepLink_Booking_No.toString());
            }
            if (getIntent().getExtras().containsKey("LASTNAME")) {
                DeepLink_Lastname = getIntent().getExtras().getString("LASTNAME");
                Log.v("DeepLink_Lastname", DeepLink_Lastname.toString());
            }


            // Both keys must be present. With only one of them, CheckInDirectPage stays false and
            // CheckInBookingNo and CheckInLastName keep their empty defaults.
            if (getIntent().getExtras().containsKey("BOOKINGNO") && getIntent().getExtras().containsKey("LASTNAME")) {
                String LOGTAG = "Check-In Information";
                String Log_message = getIntent().getExtras().getString("BOOKINGNO") + "\n" + getIntent().getExtras().getString("LASTNAME");
                Log.d(LOGTAG, Log_message);
                CheckInDirectPage = true;
                CheckInBookingNo = getIntent().getExtras().getString("BOOKINGNO");
                CheckInLastName = getIntent().getExtras().getString("LASTNAME");
            }
        }
        // Any "gotpush" broadcast finishes this activity. The receiver is unregistered in
        // onDestroy, so these two calls must stay paired.
        registerReceiver(messageFromSticky, new IntentFilter("gotpush"));
    }

    /**
     * The database adapter is opened here and stays open until onDestroy, because the worker
     * threads insert BoardingPass rows through it.
     */
    private void setBinding() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        dbAdapter = new DatabaseAdapter(this);
        dbAdapter.open();
    }

    private void setOnEvent() {
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back finishes the whole activity at once; it does not step back one fragment the
                // way onBackPressed does.
                finish();
            }
        });
        // A single Continue button serves every step. The branch is picked by the tag in
        // activeFragment, so any new fragment has to set a tag through createNewFragment or
        // setFMTag.
        btnContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (activeFragment.equals("CHECKIN")) {
                    CheckinSearchFragment checkinSearchFragment = (CheckinSearchFragment) getSupportFragmentManager().findFragmentByTag("CHECKIN");
                    // The check_in_started event is tagged on every Continue press on the search
                    // page, including presses that then fail the empty-field check.
                    Insider.Instance.tagEvent("check_in_started")
                            .addParameterWithBoolean("check_in_started", true)
                            .build();
                    // Both fields are compared after trimming, so input made only of spaces counts
                    // as empty and shows the required-booking message.
                    if (checkinSearchFragment.edtBookingNumberCheckIn.getText().toString().trim().equals("")
                            || checkinSearchFragment.edtLastNameCheckIn.getText().toString().trim().equals("")) {
                        showAlertBox("", getResources().getString(R.string.display_error_require_booking_no));
                    } else {
                        checkinSearchFragment.closeKeyboard();
                        // Resetting the selection makes getPassenger's handler open the terms page
                        // once the new passenger list has arrived.
                        flightselected = -1;
                        searchBookingNumber = checkinSearchFragment.edtBookingNumberCheckIn.getText().toString().trim();
                        searchLastName = checkinSearchFragment.edtLastNameCheckIn.getText().toString().trim();
                        // Starts the chain CheckBookingData, then getPassenger, then the terms
                        // page. Each link runs only when the previous one reports SUCCESSID 0.
                        CheckBookingData();
                    }
                } else if (activeFragment.equals("CHECKINTERM")) {
                    // From the terms page, Continue goes to the flight list. Passing false is
                    // forwarded to launchNewFragment as its backStack argument.
                    createNewFragment(new CheckinFlightListFragment(), "CHECKINSELECTFLIGHT", false);
                } else if (activeFragment.equals("CHECKINSELECTSEAT")) {
                    // An empty selectedSeat leaves the passenger list unchanged and just closes
                    // the seat fragment below.
                    if (!selectedSeat.equals("")) {

                        ArrayList<HashMap<String, String>> passengerListSelectedFlightNew = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < passengerListSelectedFlight.size(); i++) {
                            HashMap<String, String> checkinDataNew = new HashMap<String, String>();
                            // Only the passenger at selectedSeatPosition gets a new map. Every
                            // other entry is reused as the same map object in the new list.
                            if (selectedSeatPosition == i) {
                                Set<String> key = passengerListSelectedFlight.get(i).keySet();
                                for (String keyData : key) {
                                    // The chosen seat replaces SeatNo and CheckInStatus becomes
                                    // "R". That is the same status getPassenger gives a passenger
                                    // who has a seat but is not yet checked in.
                                    if (keyData.equals("SeatNo")) {
                                        checkinDataNew.put(keyData, selectedSeat);
                                    } else if (keyData.equals("CheckInStatus")) {
                                        checkinDataNew.put(keyData, "R");
                                    } else {
                                        checkinDataNew.put(keyData, passengerListSelectedFlight.get(i).get(keyData));
                                    }
                                }

                                passengerListSelectedFlightNew.add(checkinDataNew);

                                // Builds the selection key the same way getSelectedPassenger does.
                                // With TITLE "Mr ", FIRSTNAME "A" and LASTNAME "B" the key is "Mr
                                // AB". Two passengers with the same title and names share one key.
                                String FULLNAME = checkinDataNew.get("TITLE") + checkinDataNew.get("FIRSTNAME") + checkinDataNew.get("LASTNAME");
                                PassengerSelected.put(FULLNAME,FULLNAME);

                            } else {
                                passengerListSelectedFlightNew.add(passengerListSelectedFlight.get(i));
                            }
                        }
                        // Replaces the list in one step, so anything reading
                        // passengerListSelectedFlight later sees the updated seat and status.
                        passengerListSelectedFlight = passengerListSelectedFlightNew;
                    }
                    // Runs whether or not a seat was chosen, closing the seat page and going back
                    // to the previous step.
                    finishFragmentOrActivityImmediate();
                } else if (activeFragment.equals("CHECKINSELECTPASSENGER")) {
                    checkIn();
                } else if (activeFragment.equals("CHECKINSUMMARY")) {
                    // On the summary page, Continue clears every fragment and broadcasts
                    // ACTIONMENU with isMainMenu set to true.
                    clearAllFragment();
                    Intent intent = new Intent("ACTIONMENU");
                    intent.putExtra("isMainMenu", true);
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Sets the step tag without launching a fragment. The Continue and back handlers rely on this
     * tag.
     */
    public void setFMTag(String tag) {
        activeFragment = tag;
    }

    /**
     * Every fragment opened through this method updates activeFragment, so the shared buttons
     * follow the new step.
     */
    public void createNewFragment(Fragment fragment, String tag, Boolean backStack) {
        launchNewFragment(fragment, tag, backStack);
        activeFragment = tag;
    }

    /**
     * Downloads the flights and passengers for resultBookingNumber and searchLastName on a worker
     * thread. It also stores local boarding passes for passengers who are already checked in, then
     * posts SUCCESSID 0 or -1 with an ERR text.
     */
    public void getPassenger() {
        // The Handler is created on the calling thread, here the UI thread. Its handleMessage
        // therefore runs there and may touch views and fragments.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                dismissProgress();
                if (msg.what == 0) {
                    if (msg.getData().getInt("SUCCESSID") == 0) {
                        // When a flight is already chosen, for example when the summary page calls
                        // returnPage, the lists are refreshed in place and no new fragment is
                        // opened.
                        if (flightselected == -1) {
                            // escape quotes in the deep-link booking number
                            String bookingNo = CheckInBookingNo == null ? null : CheckInBookingNo.replace("'", "''");
                            // The lookup uses CheckInBookingNo, which holds the deep-link booking
                            // number or an empty string, not the number typed into the search
                            // page.
                            dbAdapter.getDataQuery("BookingRoutes", "BookingNumber='" + bookingNo + "' ", null);

                            createNewFragment(new CheckinTermConditions(), "CHECKINTERM", false);
                        }
                    } else {
                        // A failure shows the ERR text from the worker in a plain alert. That text
                        // is empty when no error text could be read from the response.
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                CheckinHolderActivity.this).create();
                        alertDialog.setTitle("");
                        alertDialog.setMessage(msg.getData().getString("ERR"));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        };
        // The progress view shown here is dismissed first thing in handleMessage, whatever the
        // outcome.
        showProgress();
        checkingFinish = false;
        new Thread(new Runnable() {
            public void run() {
                String error = "";
                int success = -1;
                SoapObject response = null;
                WebServiceConnector ws = new WebServiceConnector();
                try {
                    // The shared lists are replaced before the call. If the call fails, they stay
                    // empty instead of keeping data from an earlier search.
                    flightList = new ArrayList<HashMap<String, String>>();
                    passengerListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
                    response = ws.executeGetPassengers(resultBookingNumber, searchLastName, "");
                    // The first property holds the result. Its children from index 2 onward are
                    // flights; index 1 is read as the error text when no flight is found.
                    SoapObject result = (SoapObject) response.getProperty(0);
                    int index = 1;
                    // The loop starting at index 2 means a result with two or fewer children
                    // yields no flights, and success stays -1.
                    if (response.getPropertyCount() > 0) {
                        for (int i = 2; i < result.getPropertyCount(); i++) {
                            SoapObject soFlightData = (SoapObject) result.getProperty(i);
                            HashMap<String, String> flightData = new HashMap<String, String>();
                            // ROWNO holds the 1-based flight index written in binary, so the third
                            // flight gets "11" and the fourth "100".
                            flightData.put("ROWNO", Integer.toBinaryString(index));
                            index++;
                            Log.e("soFlightData", soFlightData.toString());
                            flightData.put("FlightNo", soFlightData.getProperty("FlightNo").toString());
                            flightData.put("FlightDate", soFlightData.getProperty("FlightDate").toString());
                            flightData.put("DepartFrom", soFlightData.getProperty("DepartFrom").toString());
                            flightData.put("ArriveTo", soFlightData.getProperty("ArriveTo").toString());
                            flightData.put("DepartTime", soFlightData.getProperty("DepartTime").toString());
                            flightData.put("ArrivalTime", soFlightData.getProperty("ArrivalTime").toString());
                            ArrayList<HashMap<String, String>> tempFlight = new ArrayList<HashMap<String, String>>();
                            SoapObject passengers = (SoapObject) soFlightData.getProperty("Passengers");
                            for (int j = 0; j < passengers.getPropertyCount(); j++) {
                                SoapObject passengerData = (SoapObject) passengers.getProperty(j);
                                HashMap<String, String> passengerDetail = new HashMap<String, String>();
                                passengerDetail.put("FlightNo", soFlightData.getProperty("FlightNo").toString());
                                passengerDetail.put("FlightDate", soFlightData.getProperty("FlightDate").toString());
                                passengerDetail.put("RowID", passengerData.getProperty("RowID").toString());
                                passengerDetail.put("BookingNo", passengerData.getProperty("BookingNo").toString());
                                passengerDetail.put("Name", passengerData.getProperty("Name").toString());
                                passengerDetail.put("LASTNAME", passengerData.getProperty("LastName").toString());
                                passengerDetail.put("FIRSTNAME", passengerData.getProperty("FirstName").toString());

                                String TitleName = "";
                                // A TitleName whose text contains "anyType{}" is treated as no
                                // title. Any other title is stored with a trailing space.
                                if (!passengerData.getProperty("TitleName").toString().contains("anyType{}")) {

                                    TitleName = passengerData.getProperty("TitleName").toString() + " ";

                                }
                                passengerDetail.put("TITLE", TitleName);

                                // With title "Mr " the full name becomes "Mr " + " " + first + " "
                                // + last, which leaves two spaces after the title. Without a title
                                // it is just first, space, last.
                                if (TitleName.equalsIgnoreCase("")) {

                                    passengerDetail.put("FULLNAME", passengerData.getProperty("FirstName").toString() + " " + passengerData.getProperty("LastName").toString());

                                } else {

                                    passengerDetail.put("FULLNAME", TitleName + " " +passengerData.getProperty("FirstName").toString() + " " + passengerData.getProperty("LastName").toString());

                                }

                                // The passenger's 1-based position in this flight is appended, so
                                // type T for the second passenger becomes "T/2".
                                passengerDetail.put("PassengerType", passengerData.getProperty("PassengerType").toString() + "/" + (j + 1) );
                                passengerDetail.put("PNRNo", passengerData.getProperty("PNRNo").toString());
                                passengerDetail.put("ClassCode", passengerData.getProperty("ClassCode").toString());
                                passengerDetail.put("SeatNo", passengerData.getProperty("SeatNo").toString());
                                passengerDetail.put("AvailablePremiumSeat", passengerData.getProperty("AvailablePremiumSeat").toString());

                                Log.e("priority 1","" +passengerData.getProperty("Special").toString() +" "+ passengerData.getProperty("Remarks").toString());

                                // Special and Remarks are each passed through convertEmptyData and
                                // joined with one space. Only the Special part is trimmed.
                                passengerDetail.put("Special",SapereUitility.convertEmptyData(passengerData.getProperty("Special").toString()).trim() + " " + SapereUitility.convertEmptyData(passengerData.getProperty("Remarks").toString()));

                                // For a passenger already checked in, the local boarding pass is
                                // written again from this response. Any earlier row with the same
                                // RowID is removed first.
                                if (passengerData.getProperty("CheckInStatus").toString().equals("Y")) {
                                    passengerDetail.put("CheckInStatus", passengerData.getProperty("CheckInStatus").toString());

                                    // Deleting first means the count check below normally finds no
                                    // row, so the insert runs and refreshes the pass with the
                                    // latest seat and barcode.
                                    dbAdapter.deleteRecord("BoardingPass", "RowID='"
                                            + passengerData.getProperty("RowID").toString() + "'");
                                    if (dbAdapter.getDataQuery("BoardingPass",
                                            "RowID='" + passengerData.getProperty("RowID").toString() + "'"
                                            , null).size() == 0) {
                                        ContentValues values = new ContentValues();
                                        values.put("FlightNumber", soFlightData.getProperty("FlightNo").toString());
                                        values.put("FlightDate", soFlightData.getProperty("FlightDate").toString());
                                        values.put("FlightTime", soFlightData.getProperty("DepartTime").toString());
                                        values.put("DepartureAirportName", soFlightData.getProperty("DepartFrom").toString());
                                        values.put("ArrivalAirportName", soFlightData.getProperty("ArriveTo").toString());
                                        values.put("DepartTime", soFlightData.getProperty("DepartTime").toString());
                                        values.put("RowID", passengerData.getProperty("RowID").toString());
                                        values.put("PassengerName", passengerData.getProperty("TitleName").toString() + " "
                                                + passengerData.getProperty("FirstName").toString() + " " + passengerData.getProperty("LastName").toString());
                                        values.put("Class", passengerData.getProperty("ClassCode").toString());
                                        values.put("SeatNo", passengerData.getProperty("SeatNo").toString());
                                        values.put("BoardingTime", passengerData.getProperty("BoardingTime").toString());
                                        values.put("BookingNo", passengerData.getProperty("BookingNo").toString());
                                        values.put("SequenceNo", passengerData.getProperty("CheckInSeq").toString());
                                        values.put("NokID", passengerData.getProperty("MemberID").toString());
                                        // The image name is getFileName of the barcode path with
                                        // CheckInSeq appended. The same name is stored in
                                        // ImageName and passed through getFileName again for the
                                        // download.
                                        String barcodeFileName =  SapereUitility.getFileName(passengerData.getProperty("Barcode").toString()) + passengerData.getProperty("CheckInSeq");
                                        values.put("ImageName", barcodeFileName);
                                        Log.e("filename", "checkin service>" + barcodeFileName);
                                        Log.e("filename", "web service> \n" + passengerData.getProperty("Barcode").toString()
                                                + "\n" +
                                                passengerData.getProperty("Barcode").toString());

                                        values.put("Special",SapereUitility.convertEmptyData(passengerData.getProperty("Special").toString()).trim() + " " +SapereUitility.convertEmptyData(passengerData.getProperty("Remarks").toString()));
                                        values.put("Meal", passengerData.getProperty("Meal").toString());

                                        // The database row is written before the barcode image is
                                        // requested, so the pass exists locally even if the
                                        // download does not finish.
                                        dbAdapter.insertDB("BoardingPass", values);

                                        ImageDownloader imgDownloader = new ImageDownloader();
                                        imgDownloader.DownloadFromUrl("https://api.airline.example/CheckinService/" + passengerData.getProperty("Barcode").toString(), "barcode", SapereUitility.getFileName(barcodeFileName));
                                    }
                                } else {
                                    // Not yet checked in: a passenger with a non-empty seat is
                                    // marked "R", otherwise the service's own status is kept.
                                    if (SapereUitility.convertEmptyData(passengerData.getProperty("SeatNo").toString()).length() > 0) {
                                        passengerDetail.put("CheckInStatus", "R");
                                    } else {
                                        passengerDetail.put("CheckInStatus", passengerData.getProperty("CheckInStatus").toString());
                                    }

                                }
                                tempFlight.add(passengerDetail);

                            }
                            // flightList and passengerListByFlight receive one entry each per
                            // flight, which keeps their indexes aligned.
                            flightList.add(flightData);
                            passengerListByFlight.add(tempFlight);
                            // One parsed flight is enough for SUCCESSID 0. If a later flight
                            // throws, the catch leaves success at 0 and the lists hold the flights
                            // read so far.
                            success = 0;
                        }
                        // With no flights, the error text is read from child 1 of the first
                        // property, the same place the catch block reads it from.
                        if (success != 0 && response.getPropertyCount() > 0) {
                            SoapObject errorResponse = (SoapObject) response.getProperty(0);
                            error = errorResponse.getProperty(1).toString();
                        }
                    }
                } catch (Exception ex) {
                    // An exception before the response exists leaves error empty. The handler then
                    // shows an alert with an empty message.
                    if (response != null && response.getPropertyCount() > 0) {
                        SoapObject errorResponse = (SoapObject) response.getProperty(0);
                        error = errorResponse.getProperty(1).toString();
                        Log.e("executeGetPassengers", "error:" + error);
                    }
                }
                // Message what 0 is the only code this handler acts on. SUCCESSID carries the
                // outcome and ERR the text to show.
                Message msg = mHandler.obtainMessage(0);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID", success);
                b.putString("ERR", error);
                msg.setData(b);
                msg.sendToTarget();
            }
        }).start();

    }

    /**
     * Sends the passengers selected on the seat step to the check-in service. It stores one
     * BoardingPass row per returned passenger, downloads each barcode, then shows the summary with
     * the new row ids.
     */
    public void checkIn() {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // On success the colon-joined row ids go to setBookingNumber before the
                    // summary fragment opens, and Continue is relabelled Home.
                    if (msg.getData().getInt("SUCCESSID") == 0) {
                        dismissProgress();
                        setBookingNumber(msg.getData().getString("ROWID"));
                        createNewFragment(new CheckinSummaryListFragment(), "CHECKINSUMMARY", false);
                        setContinueTitle(getResources().getString(R.string.label_button_home));
                        setContinueToShow();
                    } else {
                        dismissProgress();
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.display_error_service), Toast
                                .LENGTH_SHORT).show();
                    }
                }
            }
        };
        showProgress();
        new Thread(new Runnable() {
            public void run() {
                int success = -1;
                WebServiceConnector ws = new WebServiceConnector();
                SoapObject dataCheckIn = null;
                Bundle b = new Bundle();
                try {
                    // Only passengers whose name key is in PassengerSelected are sent. If nothing
                    // was selected this list is empty.
                    ArrayList<HashMap<String, String>> selectedPassengers = getSelectedPassenger();
                    Log.e("PassengerForCheckin", selectedPassengers.toString());
                    dataCheckIn = ws.executeCheckIn(selectedPassengers, CheckinHolderActivity.this);

                    // A response with no properties still leaves success at 0, but ROWID is never
                    // put, so the handler receives null from getString.
                    if (dataCheckIn.getPropertyCount() > 0) {

                        // The flight details are child 2 of the first property. Its Passengers
                        // child lists every passenger the service checked in.
                        SoapObject soSpecialBarcodeDetail = (SoapObject) ((SoapObject) dataCheckIn.getProperty(0)).getProperty(2);

                        // One ContentValues object serves all passengers. The flight fields are
                        // set once, and the per-passenger fields are overwritten on each pass of
                        // the loop before insertDB.
                        ContentValues values = new ContentValues();
                        values.put("FlightNumber", soSpecialBarcodeDetail.getProperty("FlightNo").toString());
                        values.put("FlightDate", soSpecialBarcodeDetail.getProperty("FlightDate").toString());
                        values.put("FlightTime",soSpecialBarcodeDetail.getProperty("DepartTime").toString());
                        values.put("DepartureAirportName", soSpecialBarcodeDetail.getProperty("DepartFrom").toString());
                        values.put("ArrivalAirportName", soSpecialBarcodeDetail.getProperty("ArriveTo").toString());
                        values.put("DepartTime", soSpecialBarcodeDetail.getProperty("DepartTime").toString());

                        // check-in date as dd/MM/yyyy
                        final Calendar c = Calendar.getInstance();
                        // Calendar months start at 0, hence the +1. Day 5 of Calendar month 2
                        // gives "05/03/" followed by the four-digit year.
                        String CurrentDate = String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + "/" + String.format("%02d", c.get(Calendar.MONTH) + 1) + "/" + Integer.toString(c.get(Calendar.YEAR));
                        values.put("CheckInDate", CurrentDate);
                        Log.e("ShowMealProp", "date " + CurrentDate);

                        String rowId = "";
                        SoapObject checkinData = ((SoapObject) (soSpecialBarcodeDetail.getProperty("Passengers")));
                        // Each passenger in the response becomes one BoardingPass row and one
                        // barcode download.
                        for (int i = 0;i < checkinData.getPropertyCount(); i++) {
                            SoapObject soData = (SoapObject) checkinData.getProperty(i);
                            Log.e("ShowMealProp", "" + soData.toString());
                            values.put("RowID", soData.getProperty("RowID").toString());
                            values.put("PassengerName", soData.getProperty("TitleName").toString()
                                    + " " + soData.getProperty("FirstName").toString()
                                    + " " + soData.getProperty("LastName").toString());
                            values.put("Class", soData.getProperty("ClassCode").toString());
                            values.put("SeatNo", soData.getProperty("SeatNo").toString());
                            values.put("BoardingTime", soData.getProperty("BoardingTime").toString());
                            Log.e("showspecialremark",""+ soData.getProperty("Special").toString() + "<>" + soData.getProperty("Remarks").toString());
                            // Unlike getPassenger, Special and Remarks are joined here with no
                            // space between them and without trimming.
                            values.put("Special",SapereUitility.convertEmptyData(soData.getProperty("Special").toString()) + SapereUitility.convertEmptyData(soData.getProperty("Remarks").toString()));
                            values.put("Meal", soData.getProperty("Meal").toString());
                            values.put("BookingNo", soData.getProperty("BookingNo").toString());
                            values.put("SequenceNo", soData.getProperty("CheckInSeq").toString());
                            values.put("NokID", soData.getProperty("MemberID").toString());
                            // The raw barcode text plus CheckInSeq is stored in ImageName. Only
                            // the download call passes it through getFileName.
                            String barcodeFileName = soData.getProperty("Barcode").toString() + soData.getProperty("CheckInSeq").toString();
                            Log.e("filename", "checkin service 2>" + barcodeFileName);
                            Log.e("filename", "web service 2 \n" + soData.getProperty("Barcode")
                                    + "\n" + soData.getProperty("Barcode"));
                            values.put("ImageName", barcodeFileName);
                            Log.e("showdlurl", "a4");
                            // Collects the inserted row ids joined by colons. Inserts returning 12
                            // and then 13 give "12:13".
                            if (rowId.equals("")) {
                                Log.e("showdlurl", "a6");
                                rowId = Long.toString(dbAdapter.insertDB("BoardingPass", values));
                            } else {
                                Log.e("showdlurl", "a7");
                                rowId = rowId + ":" + Long.toString(dbAdapter.insertDB("BoardingPass", values));
                            }
                            Log.e("showdlurl", "a8");
                            // Each barcode image is requested right after its row is inserted,
                            // still on this worker thread.
                            ImageDownloader imgDownloader = new ImageDownloader();
                            String DowloadImageURL = "https://api.airline.example/CheckinService/" + soData.getProperty("Barcode").toString();
                            Log.e("showdlurl", "before dl 2>" + DowloadImageURL);
                            imgDownloader.DownloadFromUrl(DowloadImageURL, "barcode", SapereUitility.getFileName(barcodeFileName));
                        }

                        b.putString("ROWID", rowId);
                    }
                    // Reached only when nothing above threw. Any exception, including a cast or
                    // missing property in the response, ends in the catch with success -1 and a
                    // generic toast.
                    success = 0;
                } catch (Exception ex) {
                     Log.e("error mess",""+ dataCheckIn);
                     Log.e("Try check in",""+ex.toString());
                    success = -1;
                }
                Message msg = mHandler.obtainMessage(0);

                b.putString("DATA", "Finish");

                b.putInt("SUCCESSID", success);
                msg.setData(b);
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Classifies a seat letter, or a previous-plus-current letter pair, against seatColumn and
     * aisleColumn (comment at 681). With "ABCDEF" and aisle 3: "C" is I, "D" is B, "F" is L, "A"
     * gives back "A", "AB" is N, and "CE" is G.
     */
    private String checkSeatOrder(String input, String seatColumn, int[] aisleColumn) {
        String result;
        // A two-letter input counts as N only when the pair appears in seatColumn as neighbours,
        // meaning the current seat directly follows the previous one in the same row.
        if (input.length() == 2 && seatColumn.contains(input)) {
            result = "N";
        } else {
            if (input.length() == 1) {
                // The letter's 1-based column is compared with the aisle positions. Equal means an
                // aisle on its right (I); one more means an aisle on its left (B).
                if (checkAisle(seatColumn.indexOf(input) + 1, 0)) {
                    result = "I";
                } else if (checkAisle(seatColumn.indexOf(input) + 1, 1)) {
                    result = "B";
                } else if (seatColumn.indexOf(input) == (seatColumn.length() - 1)) {
                    result = "L";
                } else {
                    result = input;
                }
            } else {
                // Any input that is neither one letter nor a neighbouring pair, such as "CE", is
                // G. The caller then treats the seat as following a gap.
                result = "G";
            }
        }
        return result;
    }

    /**
     * True when some aisle value plus diff equals input. diff 0 asks whether the aisle is right
     * after column input; diff 1 asks whether it is right before it.
     */
    public boolean checkAisle(int input, int diff) {
        boolean result = false;
        for (int i = 0; i < aisleColumn.length; i++) {
            if ((aisleColumn[i] + diff) == input) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Filler cell for a column with no seat in this row. It uses the same keys as a real seat, so
     * code reading seatList can treat every cell alike.
     */
    private HashMap<String, String> setNoSeat() {
        HashMap<String, String> newSeat = new HashMap<String, String>();
        newSeat.put("No", "NOSEAT");
        newSeat.put("Status", "");
        newSeat.put("Type", "");
        newSeat.put("SeatZone", "");
        newSeat.put("SeatRow", "");
        newSeat.put("SeatAlphabet", "");
        newSeat.put("Gender", "");
        newSeat.put("PremiumSeat", "N");
        return newSeat;
    }

    /**
     * Aisle cell. Unlike the other fillers it keeps the row number in SeatRow.
     */
    private HashMap<String, String> setAisle(String seatRow) {
        HashMap<String, String> newSeat = new HashMap<String, String>();
        newSeat.put("No", "AISLE");
        newSeat.put("Status", "");
        newSeat.put("Type", "");
        newSeat.put("SeatZone", "");
        newSeat.put("SeatRow", seatRow);
        newSeat.put("SeatAlphabet", "");
        newSeat.put("Gender", "");
        newSeat.put("PremiumSeat", "N");
        return newSeat;
    }

    /**
     * Row marker cell whose No is EXIT, WING or NONE, as picked by checkWingandExist. A marker
     * starts and ends each row built in getSeats.
     */
    private HashMap<String, String> setWingAndExit(String wingOrExit) {
        HashMap<String, String> newSeat = new HashMap<String, String>();
        newSeat.put("No", wingOrExit);
        newSeat.put("Status", "");
        newSeat.put("Type", "");
        newSeat.put("SeatZone", "");
        newSeat.put("SeatRow", "");
        newSeat.put("SeatAlphabet", "");
        newSeat.put("Gender", "");
        newSeat.put("PremiumSeat", "N");
        return newSeat;
    }

    /**
     * Downloads the seat map for one flight and class and turns it into seatList rows padded with
     * aisle, empty and marker cells. On success it opens the seat fragment; on failure it shows a
     * toast.
     */
    public void getSeats(final String flightnumber, final String flightDate, final String searchBookingNumber, final String ClassCode) {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {

                    if (msg.getData().getInt("SUCCESSID") == 0) {
                        createNewFragment(new CheckinSeatListFragment(), "CHECKINSELECTSEAT", false);
                    } else {
                        dismissProgress();
                        Toast.makeText(getBaseContext(), "Cannot check in", Toast
                                .LENGTH_SHORT).show();
                    }
                }
            }
        };
        showProgress();
        new Thread(new Runnable() {
            public void run() {
                int success = -1;
                SoapObject response = null;
                WebServiceConnector ws = new WebServiceConnector();
                try {
                    // The flight date is converted with formatDateForGetSeats before sending. The
                    // seat children in the response start at index 3 of the first property.
                    response = ws.executeGetSeats(flightnumber, SapereUitility.formatDateForGetSeats(flightDate), searchBookingNumber, ClassCode);
                    seatList = new ArrayList<ArrayList<HashMap<String, String>>>();
                    Log.e("showdata",""+response.toString());
                    // Child 2 of the first property holds the layout header with WingRow, ExitRow
                    // and AisleSeat.
                    wingRow = "," + ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(2)).getProperty("WingRow").toString() +",";
                    exitRow = "," + ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(2)).getProperty("ExitRow").toString() + ",";
                    // A one-character AisleSeat is parsed as a single column and longer text is
                    // split on commas. "3" gives {3} and "2,4" gives {2, 4}. An empty value fails
                    // parseInt and the call reports failure.
                    if (((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(2)).getProperty("AisleSeat").toString().length() <= 1) {
                        aisleColumn = new int[1];
                        aisleColumn[0] = Integer.parseInt(((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(2))
                                .getProperty("AisleSeat").toString());
                    } else {
                        String[] aisle = ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(2))
                                .getProperty("AisleSeat").toString().split(",");
                        aisleColumn = new int[aisle.length];

                        for (int j = 0; j < aisle.length; j++) {
                            aisleColumn[j] = Integer.parseInt(aisle[j]);
                        }

                    }
                    Log.e("check in data", getCheckinData().toString());
                    // getCheckinData must already return a map here. If setCheckinData was not
                    // called, the lookup throws and the seat map fails to load.
                    String selectedseatNo = checkinData.get("SeatNo");
                    selectedSeatIsPremium = false;
                    // Cleared before building, so only rows of this flight are marked as exit
                    // rows.
                    exitRowList = new HashMap<String, String>();
                    // Any planeType other than the value compared here uses the general layout
                    // below, which works out columns and aisles from the data.
                    if (!planeType.equals("SF3XXX")) {
                        Log.e("seat array 1", seatList.toString());
                        ArrayList<HashMap<String, String>> rowList = new ArrayList<HashMap<String, String>>();
                        int previousRowInt = 0;
                        boolean overTurn = false;

                        seatColumn = "";
                        // The first pass only learns the layout. It collects each distinct seat
                        // letter and checks whether row numbers ever go down from one seat to the
                        // next.
                        for (int i = 3; i < ((SoapObject) response.getProperty(0)).getPropertyCount(); i++) {

                            if (!seatColumn.contains(((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatAlphabet").toString())) {
                                seatColumn = seatColumn + ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatAlphabet").toString();
                            }
                            // overTurn is set when a row number is lower than the one before it,
                            // which means the seats do not arrive in row order. This changes how
                            // gaps and aisles are handled below.
                            if (previousRowInt > Integer.parseInt(((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatRow").toString())) {
                                overTurn = true;
                            }
                            previousRowInt = Integer.parseInt(((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatRow").toString());
                        }
                        // Sorting the letters fixes the column order whatever order the seats
                        // arrived in, so "CAB" becomes "ABC".
                        char[] sortedSeatColum = seatColumn.toCharArray();
                        Arrays.sort(sortedSeatColum);
                        seatColumn = new String(sortedSeatColum);
                        // previousSeatLetter starts as the last column, so a first seat in column
                        // A matches seatLetterForOT and opens a row. With "ABCDEF" that pair is
                        // "FA".
                        String previousSeatLetter = seatColumn.substring(seatColumn.length() - 1, seatColumn.length());
                        String seatLetterForOT = previousSeatLetter + "A";
                        // The starting row text matches no real row, so the first seat never
                        // counts as continuing the previous row.
                        String previousSeatRow = "Z";
                        for (int i = 3; i < ((SoapObject) response.getProperty(0)).getPropertyCount(); i++) {
                            String currentRow = ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatRow").toString();
                            String currentLetter = ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatAlphabet").toString();
                            Log.e("show seat data", currentRow+currentLetter +"<>"+selectedseatNo +" "+ ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("PremiumSeat").toString());
                            // The seat already held by the passenger, taken from checkinData,
                            // decides selectedSeatIsPremium.
                            if(selectedseatNo.equalsIgnoreCase(currentRow+currentLetter) && ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("PremiumSeat").toString().equalsIgnoreCase("Y"))
                            {
                                selectedSeatIsPremium = true;
                            }
                            HashMap<String, String> newSeat = new HashMap<String, String>();
                            // A seat with an aisle on its right gets its cell followed by an aisle
                            // cell. If that seat is in column A, a row marker goes in front
                            // because it opens the row.
                            if (checkSeatOrder(currentLetter, seatColumn, aisleColumn).equals("I")) {
                                //insert alley and wingnexit
                                if (currentLetter.equals("A")) {
                                    rowList.add(checkWingandExist(currentRow));
                                }
                                //put seat information
                                newSeat.put("No", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("No").toString());
                                newSeat.put("Status", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Status").toString());
                                newSeat.put("Type", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Type").toString());
                                newSeat.put("SeatZone", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatZone").toString());
                                newSeat.put("SeatRow", currentRow);
                                newSeat.put("SeatAlphabet", currentLetter);
                                newSeat.put("Gender", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Gender").toString());
                                newSeat.put("PremiumSeat", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("PremiumSeat").toString());
                                rowList.add(newSeat);

                                //insert aisle after the seat
                                rowList.add(setAisle(currentRow));

                            }
                            else {
                                // This branch takes a seat that opens a new row (the last letter
                                // followed by "A") or that directly follows the previous letter.
                                // It adds no padding.
                                if(seatLetterForOT.equals(previousSeatLetter + currentLetter) || checkSeatOrder(previousSeatLetter + currentLetter, seatColumn, aisleColumn).equals("N")) {
                                    if (seatLetterForOT.equals(previousSeatLetter + currentLetter)) {
                                        rowList.add(checkWingandExist(currentRow));
                                    }
                                    // When rows arrive out of order, the aisle in front of a seat
                                    // just past the aisle is added here. In-order rows get that
                                    // aisle from the seat to its left.
                                    if (overTurn && checkSeatOrder(currentLetter, seatColumn, aisleColumn).equals("B")) {
                                        rowList.add(setAisle(currentRow));
                                    }
                                    //put seat information
                                    newSeat.put("No", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("No").toString());
                                    newSeat.put("Status", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Status").toString());
                                    newSeat.put("Type", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Type").toString());
                                    newSeat.put("SeatZone", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatZone").toString());
                                    newSeat.put("SeatRow", currentRow);
                                    newSeat.put("SeatAlphabet", currentLetter);
                                    newSeat.put("Gender", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Gender").toString());
                                    newSeat.put("PremiumSeat", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("PremiumSeat").toString());
                                    rowList.add(newSeat);
                                }
                                else if (!overTurn) {
                                    // The current seat skips one or more columns. Within the same
                                    // row, empty cells fill the missing columns; otherwise the
                                    // previous row is closed and the new row is padded up to this
                                    // seat.
                                    if (previousSeatRow.equals(currentRow)) {
                                         /*
                                         * N for Non-seat
                                         * I for Inner seat
                                         * B for Border seat
                                         * L for Last seat(window)
                                         * G for ground row
                                         */
                                        for (int j = seatColumn.indexOf(previousSeatLetter) + 1; j < seatColumn.indexOf(currentLetter); j++) {
                                            if(checkAisle(j, 0)){
                                                if(j>seatColumn.indexOf(previousSeatLetter)+1) {
                                                    rowList.add(setAisle(previousSeatRow));
                                                }
                                            }
                                            rowList.add(setNoSeat());
                                        }
                                    } else {
                                        // Pads the previous row out to the last column, with
                                        // aisles as in the same-row case, before closing it with
                                        // its marker.
                                        for (int j = seatColumn.indexOf(previousSeatLetter) + 1; j < seatColumn.length(); j++) {
                                            if (checkAisle(j, 0)) {
                                                if(j>seatColumn.indexOf(previousSeatLetter)+1) {
                                                    rowList.add(setAisle(previousSeatRow));
                                                }
                                            }
                                            rowList.add(setNoSeat());
                                        }
                                        // The size check avoids storing an empty row. With
                                        // "ABCDEF", a first seat in column B leaves rowList empty
                                        // here, because the padding loop starts after F and adds
                                        // nothing.
                                        if (rowList.size() > 0) {
                                            rowList.add(checkWingandExist(previousSeatRow));
                                            seatList.add(rowList);
                                            rowList = new ArrayList<HashMap<String, String>>();
                                        }
                                        // Opens the new row with its marker, then adds empty cells
                                        // for the columns before the current seat. Here j counts
                                        // columns from 1, so an aisle follows column j when
                                        // checkAisle(j, 0) holds.
                                        rowList.add(checkWingandExist(currentRow));
                                        for (int j = 1; j < seatColumn.indexOf(currentLetter) + 1; j++) {
                                            rowList.add(setNoSeat());
                                            if (checkAisle(j, 0)) {
                                                rowList.add(setAisle(currentRow));
                                            }
                                        }

                                    }
                                    //put seat information
                                    newSeat.put("No", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("No").toString());
                                    newSeat.put("Status", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Status").toString());
                                    newSeat.put("Type", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Type").toString());
                                    newSeat.put("SeatZone", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatZone").toString());
                                    newSeat.put("SeatRow", currentRow);
                                    newSeat.put("SeatAlphabet", currentLetter);
                                    newSeat.put("Gender", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Gender").toString());
                                    newSeat.put("PremiumSeat", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("PremiumSeat").toString());
                                    rowList.add(newSeat);
                                }
                            }
                            // A row closes after its last column or after the last seat in the
                            // response. With "ABCDEF" and aisle 3, a full row becomes marker, A,
                            // B, C, AISLE, D, E, F, marker.
                            if (checkSeatOrder(currentLetter, seatColumn, aisleColumn).equals("L") || i == ((SoapObject) response.getProperty(0)).getPropertyCount() - 1) {
                                // If the final seat is not in the last column, the remaining
                                // columns are padded with empty cells so the last row has the same
                                // width as the others.
                                if(i == ((SoapObject) response.getProperty(0)).getPropertyCount() - 1 &&
                                        !currentLetter.equals(seatColumn.substring(seatColumn.length() - 1, seatColumn.length()))) {
                                    for (int j = seatColumn.indexOf(currentLetter) + 1; j < seatColumn.length(); j++) {
                                        if (checkAisle(j, 0) && j > seatColumn.indexOf(currentLetter) + 1) {
                                            rowList.add(setAisle(previousSeatRow));
                                        }
                                        rowList.add(setNoSeat());
                                    }
                                }
                                // The closing marker uses the same checkWingandExist call as the
                                // opening one, so each closed row also registers its exit in
                                // exitRowList.
                                rowList.add(checkWingandExist(currentRow));
                                seatList.add(rowList);
                                rowList = new ArrayList<HashMap<String, String>>();
                            }
                            // The previous row and letter feed the adjacency and gap checks for
                            // the next seat.
                            previousSeatRow = currentRow;
                            previousSeatLetter = currentLetter;
                        }
                    } else {
                        // This layout is fixed instead of derived: column A, an aisle, then B and
                        // C. It gives rows of marker, A, AISLE, B, C, marker.
                        ArrayList<HashMap<String, String>> row = new ArrayList<HashMap<String, String>>();
                        // The space in "A BC" marks the aisle position in the fixed column string.
                        seatColumn = "A BC";
                        for (int i = 3; i < ((SoapObject) response.getProperty(0)).getPropertyCount(); i++) {
                            String rowText = ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatRow").toString();
                            String letter = ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatAlphabet").toString();
                            if (letter.equals("A")) {
                                row.add(checkWingandExist(rowText));
                            }
                            HashMap<String, String> newSeat = new HashMap<String, String>();
                            newSeat.put("No", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("No").toString());
                            newSeat.put("Status", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Status").toString());
                            newSeat.put("Type", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Type").toString());
                            newSeat.put("SeatZone", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("SeatZone").toString());
                            newSeat.put("SeatRow", rowText);
                            newSeat.put("SeatAlphabet", letter);
                            newSeat.put("Gender", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("Gender").toString());
                            newSeat.put("PremiumSeat", ((SoapObject) ((SoapObject) response.getProperty(0)).getProperty(i)).getProperty("PremiumSeat").toString());
                            row.add(newSeat);
                            if (letter.equals("A")) {
                                row.add(setAisle(rowText));
                                // Row 12 holds only seat A, so it is closed right away with two
                                // empty cells in place of B and C.
                                if (rowText.equals("12")) {
                                    row.add(setNoSeat());
                                    row.add(setNoSeat());
                                    row.add(checkWingandExist(rowText));
                                    seatList.add(row);
                                    row = new ArrayList<HashMap<String, String>>();
                                }
                            }
                            // Seat C always closes the row in this layout.
                            if (letter.equals("C")) {
                                row.add(checkWingandExist(rowText));
                                seatList.add(row);
                                row = new ArrayList<HashMap<String, String>>();
                            }
                        }
                        Log.e("seat array", seatList.toString());
                    }
                    // Success is reached only when parsing finished without an exception. Any
                    // parse or cast failure ends with -1 and the "Cannot check in" toast.
                    success = 0;
                } catch (Exception ex) {
                    Log.e("Error Get Seats", ex.toString());
                    success = -1;
                }
                // The failure path dismisses the progress view itself. The success path opens the
                // seat fragment without dismissing it here.
                Message msg = mHandler.obtainMessage(0);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID", success);
                msg.setData(b);
                msg.sendToTarget();
            }
        }).start();
    }

    public void setFlightSelected(int index) {
        flightselected = index;
    }

    public int getFlightSelected() {
        return flightselected;
    }

    public void showCheckinPassengerSelect() {
        createNewFragment(new CheckinPassengerListFragment(), "CHECKINSELECTPASSENGER", false);
    }

    /**
     * Must be called before getSeats, which reads SeatNo from this map on its worker thread.
     */
    public void setCheckinData(HashMap<String, String> data) {
        checkinData = data;
        Log.e("setCheckinData", data.toString());
    }

    public HashMap<String, String> getCheckinData() {
        return checkinData;
    }

    public void setSearchCriteria(HashMap<String, String> searchData) {
        searchCriteria = searchData;
    }

    /**
     * Exit takes precedence over wing. With exitRow ",12," and wingRow ",12,14,", row 12 gives
     * EXIT and is added to exitRowList, row 14 gives WING and row 3 gives NONE.
     */
    public HashMap<String, String> checkWingandExist(String currentRow) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (exitRow.contains("," + currentRow + ",")) {
            exitRowList.put(currentRow, "EXIT");
            result = setWingAndExit("EXIT");
        } else if (wingRow.contains("," + currentRow + ",")) {
            result = setWingAndExit("WING");
        } else {
            result = setWingAndExit("NONE");
        }
        return result;
    }

    public void setSelectedSeat(String seat) {
        selectedSeat = seat;
    }

    public String getSelectedSeat() {
        return selectedSeat;
    }

    /**
     * Index into passengerListSelectedFlight of the passenger whose seat the Continue handler will
     * replace.
     */
    public void setSelectedSeatPosition(int Position) {
        selectedSeatPosition = Position;
    }

    @Override
    public void onDestroy() {
        // Closes the adapter opened in setBinding and removes the receiver registered in onCreate,
        // matching the two setup calls.
        dbAdapter.close();
        unregisterReceiver(messageFromSticky);
        super.onDestroy();
    }

    /**
     * Acts only on a cancelled result of the boarding dialog request while the passenger list is
     * shown. Any other result or step is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == BOARDINGDIALOG) {
                if (activeFragment.equals("CHECKINSELECTPASSENGER")) {
                    // The Continue button is hidden, so the check-in step cannot be sent again
                    // after the dialog has been closed.
                    btnContinue.setVisibility(View.INVISIBLE);
                    checkingFinish = true;
                    ArrayList<HashMap<String, String>> passengerListSelectedFlightTmp = new ArrayList<HashMap<String, String>>();

                    for (int i = 0; i < passengerListSelectedFlight.size(); i++) {
                        HashMap<String, String> checkinDataNew = new HashMap<String, String>();

                        Set<String> key = passengerListSelectedFlight.get(i).keySet();
                        for (String keyData : key) {
                            // Every passenger marked "R" becomes "Y". Other statuses and all other
                            // keys are copied unchanged into fresh maps.
                            if (keyData.equals("CheckInStatus") && passengerListSelectedFlight.get(i).get(keyData).equals("R")) {
                                checkinDataNew.put(keyData, "Y");
                            } else {
                                checkinDataNew.put(keyData, passengerListSelectedFlight.get(i).get(keyData));
                            }
                        }

                        passengerListSelectedFlightTmp.add(checkinDataNew);
                    }
                    passengerListSelectedFlight = passengerListSelectedFlightTmp;

                    // Looks up the passenger fragment by its tag and asks it to redraw from the
                    // rebuilt list.
                    CheckinPassengerListFragment passengerListFragment = (CheckinPassengerListFragment) getSupportFragmentManager().findFragmentByTag("CHECKINSELECTPASSENGER");
                    passengerListFragment.setDisplay();
                }
            }
        }
    }

    /**
     * Back from the summary pops two steps and then reloads passengers. flightselected is no
     * longer -1 at that point, so getPassenger only refreshes the lists. Every other step pops one
     * step.
     */
    public void returnPage() {
        if (activeFragment.equals("CHECKINSUMMARY")) {
            for (int i = 0; i < 2; i++) {
                finishFragmentOrActivity();
            }
            getPassenger();
        } else {
            finishFragmentOrActivity();
        }
    }

    /**
     * Back from the terms page restores the Continue label before stepping back.
     */
    @Override
    public void onBackPressed() {
        // Any back press ends direct check-in mode, even when it leaves the current step
        // unchanged.
        CheckInDirectPage = false;
        if (activeFragment.equals("CHECKINTERM")) {
            setContinueTitle(getResources().getString(R.string.label_button_continue));
        }
        returnPage();
    }

    public void setPassengerListSelectedFlight(ArrayList<HashMap<String, String>> passengerListSelectednew) {
        passengerListSelectedFlight = passengerListSelectednew;
    }

    public ArrayList<HashMap<String, String>> getPassengerListSelectedFlight() {
        return passengerListSelectedFlight;
    }

    /**
     * Shows a title and message in the dialog_message layout with a transparent background and no
     * system title bar.
     */
    public void showAlertBox(String title, String msg) {
        // Dismissing progress here lets the worker handlers show an error without closing the
        // spinner themselves.
        dismissProgress();
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_message);
        // The dialog cannot be cancelled by back or outside taps. Only its OK button closes it.
        dialog.setCancelable(false);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtAlertContent);
        Button btnClose = (Button) dialog.findViewById(R.id.btnOK);
        txtTitle.setText(title);
        txtMsg.setText(msg);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Looks up the booking through the REST connector. It sets resultBookingNumber and
     * tripSectionData, then reports 0 (continue to getPassenger), 1 (international booking) or
     * another value (booking not found).
     */
    public void CheckBookingData() {
        // This handler acts only on what 4, the code the worker uses when it posts its result.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                dismissProgress();
                if (msg.what == 4) {
                    if (msg.getData().getInt("SUCCESSID") == 0) {
                        getPassenger();
                    } else if (msg.getData().getInt("SUCCESSID") == 1) {
                        showAlertBox("", getString(R.string.display_error_booking_international));
                    } else if (msg.getData().getInt("SUCCESSID") == 2) {
                        showAlertBox("", getString(R.string.display_error_booking_not_foune));
                    } else {
                        showAlertBox("", getString(R.string.display_error_booking_not_foune));
                    }
                }
            }
        };
        showProgress();
        new Thread(new Runnable() {
            public void run() {
                int success = -1;
                RestFulConnector ws = new RestFulConnector();
                try {
                    // The last name is read again from the CHECKIN fragment's field, while the
                    // booking number comes from searchBookingNumber.
                    CheckinSearchFragment checkinSearchFragment = (CheckinSearchFragment) getSupportFragmentManager().findFragmentByTag("CHECKIN");
                    JSONObject result = ws.GetBooking(CheckinHolderActivity.this, searchBookingNumber, checkinSearchFragment.edtLastNameCheckIn.getText().toString().trim());
                    // A null result leaves success at -1, which the handler reports as booking not
                    // found.
                    if (result != null) {
                        resultBookingNumber = result.getString("BookingNumber");
                        JSONArray passengerArrayJson = result.getJSONArray("Passengers");
                        Log.e("PassengersArray", "result" + passengerArrayJson);
                        for (int i = 0; i < passengerArrayJson.length(); i++) {
                            JSONObject passengerJson = passengerArrayJson.getJSONObject(i);
                            // A passenger counts only if its PaxNo equals its 0-based position in
                            // the array and its last name matches the search, ignoring case.
                            if (passengerJson.getString("PaxNo").equalsIgnoreCase(String.valueOf(i).trim())
                                    && passengerJson.getString("LastName").equalsIgnoreCase(searchLastName)) {
                                JSONArray journeyArrayJson = result.getJSONArray("Journeys");
                                tripSectionData = new HashMap<String, String>();
                                for (int j = 0; j < journeyArrayJson.length(); j++) {
                                    JSONObject journeyJson = journeyArrayJson.getJSONObject(j);
                                    // A journey with either airport in group type 2 sets success
                                    // to 1. A later journey that finds a usable section sets it
                                    // back to 0, so the last assignment decides.
                                    if (SapereUitility.getAirportGroupType(CheckinHolderActivity.this, journeyJson.getString("DepartureAirport")) == 2
                                            || SapereUitility.getAirportGroupType(CheckinHolderActivity.this, journeyJson.getString("ArrivalAirport")) == 2) {
                                        new JSONException("Flight International." );
                                        success = 1;
                                    } else {
                                        JSONArray sectionArrayJson = journeyJson.getJSONArray("TravelInfos");

                                        for (int k = 0; k < sectionArrayJson.length(); k++) {
                                            JSONObject sectionJson = sectionArrayJson.getJSONObject(k);
                                            // Sorted before binarySearch, which needs a sorted
                                            // array to give a correct result.
                                            String[] nonCheckIn = {"COA", "CAT", "FER", "CAF"};
                                            Arrays.sort(nonCheckIn);
                                            boolean isCheckInFlight;
                                            // A negative binarySearch result means EquipmentType
                                            // is not among the listed codes. Only such sections
                                            // are recorded below, and each one sets success to 0.
                                            if (Arrays.binarySearch(nonCheckIn, sectionJson.getString("EquipmentType")) < 0) {
                                                isCheckInFlight = false;
                                            } else {
                                                isCheckInFlight = true;
                                            }
                                            if (!isCheckInFlight) {
                                                // Maps the section's flight number to its journey
                                                // index, written as text. A later section with the
                                                // same flight number overwrites the earlier one.
                                                tripSectionData.put(sectionJson.getString("FlightNumber"), Integer.toString(j));
                                                success = 0;
                                            }
                                        }

                                    }
                                }
                            } else {
                                new JSONException("Last Name not match.");
                            }
                        }
                    }
                } catch (JSONException ex) {
                    Log.e("Error Check booking ", ex.toString());
                }
                // The result is posted even when parsing threw. A JSONException leaves whatever
                // success value had been reached by then.
                Message msg = mHandler.obtainMessage(4);

                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID", success);
                msg.setData(b);
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Filters passengerListSelectedFlight down to passengers whose name key was added to
     * PassengerSelected on the seat step. The map objects are passed on as they are, not copied.
     */
    private ArrayList<HashMap<String, String>> getSelectedPassenger() {
        ArrayList<HashMap<String, String>> selectedPassenger = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < passengerListSelectedFlight.size(); i++) {
            HashMap<String, String> selectPassenger = new HashMap<String, String>();
            selectPassenger = passengerListSelectedFlight.get(i);
            Log.e("showdataname", selectPassenger.toString());
            String TITLE =  selectPassenger.get("TITLE");
            String FIRSTNAME = selectPassenger.get("FIRSTNAME");
            String LASTNAME =  selectPassenger.get("LASTNAME");
            // The key format must stay the same as the one built in the Continue handler, or no
            // passenger will match.
            String FULLNAME = TITLE + FIRSTNAME + LASTNAME;
            // When PassengerSelected is null, nothing is added and checkIn sends an empty list.
            if(PassengerSelected != null){
                if(PassengerSelected.containsKey(FULLNAME)){
                selectedPassenger.add(selectPassenger);
                }
            }
        }
        return selectedPassenger;
    }

    /**
     * Finishes the activity on any "gotpush" broadcast, whatever extras the intent carries.
     */
    private BroadcastReceiver messageFromSticky = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("gotbc","hello");
            finish();
        }
    };

}
