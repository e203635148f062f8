package com.dorlefen.it.nokairapp;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MyBookingsFragment extends Fragment {
    protected DorlefenAnalytic app;
    private View v;

    private MyBookingsActivity activity;

    private Handler autoHandler;

    private boolean showAddBooking = false;

    private ViewFlipper vfMyBooking;
    private LinearLayout llAddBoking, llBookingList;
    private RelativeLayout rlMyBookDetail;
    private Button btnAddBooking, btnBookingSearch;
    private EditText edtBookingLastName, edtBookingNumber;
    private ListView lvBoardingList, lvBookingList;
    private ToggleButton tgtBoarding, tgtBookings;

    private ArrayList<HashMap<String, String>> dbData, dbBookingListData;

    /**
     * The number of days a booking is kept past its departure, or past its first sighting when it
     * has no usable date.
     */
    private int dayToDelete = 3;
    private int updateRecordCount = 0;
    private String CHECKIN_BEFORE_TIMEISUP = "";
    private boolean isGoogle=false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MyBookingsActivity) getActivity();
        app = (DorlefenAnalytic) activity.getApplication();
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        t.setScreenName("MyBookings BookingsList");
        t.send(new HitBuilders.AppViewBuilder().build());

        // Calendar probing in onCreateView depends on this flag.
        isGoogle = SapereUitility.isGmsAvailable(getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_my_bookings, container, false);
        // Runs before the lists are built in showBookingList and showBoardingPassList, so expired
        // bookings are gone before anything is shown.
        ClearOlderFlight();
        setBinding();
        CHECKIN_BEFORE_TIMEISUP=SapereUitility.getEnvironmentValue(activity,"CHECKIN_BEFORE_TIMEISUP");
        Log.e("CHECKIN_BEFORE_TIMEISUP", CHECKIN_BEFORE_TIMEISUP);

        // The calendar query only writes each calendar to the log, and only runs when Google
        // services are present and both calendar permissions are granted; any failure is swallowed
        // so the screen still loads.
        if (isGoogle) {
            try {
                if (ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

                    String[] projection = new String[]{
                            CalendarContract.Calendars._ID,
                            CalendarContract.Calendars.ACCOUNT_NAME,
                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                            CalendarContract.Calendars.OWNER_ACCOUNT
                    };

                    Cursor calCursor = activity.getContentResolver().
                            query(CalendarContract.Calendars.CONTENT_URI,
                                    projection,
                                    null,
                                    null,
                                    null);

                    while (calCursor.moveToNext()) {

                        try {
                            // The column indexes follow the projection order: 0 is _ID, 1
                            // ACCOUNT_NAME, 2 CALENDAR_DISPLAY_NAME, 3 OWNER_ACCOUNT.
                            String data = calCursor.getLong(0) + " " + calCursor.getString(2) + " " +
                                    calCursor.getString(1) + " " +
                                    calCursor.getString(3);
                            Log.d("Calendar Profile", data);
                        } catch (Exception e) {
                            Log.e("error", "error getdata");
                        }

                    }

                }
            } catch (Exception e) {

            }
        }


        // Hides the progress indicator of a refreshed booking row and updates the booking
        autoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages with an empty booking number carry no row to update and are ignored.
                if (msg.getData().getString("BOOKNO").equalsIgnoreCase("")) {
                    return;
                }
                String bookingno = msg.getData().getString("BOOKNO");
                String departure = msg.getData().getString("TYPE");
                boolean isCheckin = msg.getData().getBoolean("CHECKIN");
                boolean isBoardingPass = msg.getData().getBoolean("BOARDINGPASS");

                // Rows are tagged as booking number, underscore, TYPE; if the list was rebuilt and
                // no row carries this tag, the message is dropped.
                if (llBookingList.findViewWithTag(bookingno + "_" + departure) != null) {
                    LinearLayout ly = (LinearLayout) llBookingList.findViewWithTag(
                            bookingno + "_" + departure
                    );

                    LinearLayout llPayment=(LinearLayout)ly.findViewById(R.id.llPayment);

                    // A row showing the payment section has its own progress bar, which is swapped
                    // for the hold header; any other row hides the general progress bar.
                    if(llPayment.getVisibility()==View.VISIBLE){
                        ((ProgressBar) ly.findViewById(R.id.PaymentProgress)).setVisibility(View.GONE);
                        ((ImageView)ly.findViewById(R.id.imvPaymentHeader)).setVisibility(View.VISIBLE);
                        ((TextView)ly.findViewById(R.id.txtPaymentHeader)).setText(R.string.label_booking_payment_hold);
                    }else {
                        ((ProgressBar) ly.findViewById(R.id.Progress)).setVisibility(View.GONE);
                    }
                    updateBooking(bookingno, departure, isCheckin, isBoardingPass);

                }

            }
        };

        // The handler must exist before the lists are built, since refreshes started from them
        // post back to it.
        showBookingList();
        showBoardingPassList();
        setOnEvent();

        activity.setHeaderTitle(getResources().getString(R.string.label_head_mybooking));

        return v;
    }

//================  START PRIVATE FUNCTION =================

    // Removes stored bookings once they are more than dayToDelete days past departure,
    // or, for unconfirmed or undated bookings, past the time they were first seen
    private void ClearOlderFlight() {
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        db.createTempTable();

        ArrayList<HashMap<String, String>> bookingno, deleteBooking;
        bookingno = db.getBookingList();
        Log.e("getBookingListdata", "ClearOlderFlight");
        // The list is read and the connection closed first; each booking below opens and closes
        // its own adapter, so a failure on one row does not stop the others.
        db.close();
        if (bookingno != null) {
            for (int i = 0; i < bookingno.size(); i++) {

                HashMap<String, String> bookingdata = bookingno.get(i);

                // Bookings that are neither Confirmed nor Boarding have no date to age from, so
                // the first time one is seen its number and the current time go into
                // TempDeleteData, and it is removed on a later visit once that time is more than
                // dayToDelete days old.
                if (!bookingdata.get("Status").equalsIgnoreCase("Confirmed")
                        && !bookingdata.get("Status").equalsIgnoreCase("Boarding")) {
                    try {
                        DatabaseAdapter dbase = new DatabaseAdapter(activity);
                        dbase.open();
                        deleteBooking = dbase.getDataQuery("TempDeleteData", "BookingNumber='" + bookingdata.get("BookingNumber") + "'", null);

                        // An empty result means this is the first sighting, so the clock starts
                        // now and nothing is deleted on this pass.
                        if (deleteBooking.size() == 0) {
                            ContentValues cv = new ContentValues();
                            cv.put("BookingNumber", bookingdata.get("BookingNumber"));
                            long dt = System.currentTimeMillis();
                            cv.put("CreateDate", dt);
                            dbase.insertTempDataDB(cv);
                        } else {
                            // CreateDate holds the epoch milliseconds written on the first
                            // sighting; a value that fails to parse throws, is caught below, and
                            // the booking is kept.
                            long dt = Long.parseLong(deleteBooking.get(0).get("CreateDate").toString());
                            // The product is computed in int before it is added to the long, so
                            // dayToDelete must stay below 25; 3 days gives 3 * 24 * 60 * 60000 =
                            // 259,200,000 ms, while 25 days would pass Integer.MAX_VALUE and wrap
                            // negative.
                            long tcd = dt + (dayToDelete * 24 * 60 * 60000);
                            if (System.currentTimeMillis() > tcd) {
                                String strr = bookingdata.get("BookingNumber");
                                Log.e("Delete Time>>>>>>>", deleteBooking.get(0).get("BookingNumber"));
                                dbase.deleteRecord("Booking", "BookingNumber='" + strr + "'");
                                dbase.deleteRecord("BookingPassengers", "BookingNumber='" + strr + "'");
                                dbase.deleteRecord("BookingInfant", "BookingNumber='" + strr + "'");
                                dbase.deleteRecord("BookingRoutes", "BookingNumber='" + strr + "'");
                                dbase.deleteRecord("BookingTravelInfos", "BookingNumber='" + strr + "'");
                                dbase.deleteRecord("BookingSSRs", "BookingNumber='" + strr + "'");
                                dbase.deleteRecord("BookingPricingInfos", "BookingNumber='" + strr + "'");
                                dbase.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + strr + "'");
                                dbase.deleteRecord("BookingExtraServices", "BookingNumber='" + strr + "'");
                                dbase.deleteRecord("BookingSeat", "BookingNumber='" + strr + "'");
                                // The TempDeleteData row goes last, so a booking with the same
                                // number seen later starts a fresh clock.
                                dbase.deleteRecord("TempDeleteData", "BookingNumber='" + strr + "'");
                            }
                        }
                        dbase.close();
                    } catch (Exception ex) {
                        Log.e("error", ex.toString());
                    }
                } else {
                    try {
                        String strbooking = bookingdata.get("BookingNumber");
                        // A Confirmed or Boarding row without a DepartureDate ages from its first
                        // sighting, the same way as the unconfirmed case above.
                        if (bookingdata.get("DepartureDate") == null) {
                            DatabaseAdapter dbase = new DatabaseAdapter(activity);
                            dbase.open();
                            deleteBooking = dbase.getDataQuery("TempDeleteData", "BookingNumber='" + strbooking + "'", null);

                            if (deleteBooking.size() == 0) {
                                ContentValues cv = new ContentValues();
                                cv.put("BookingNumber", bookingdata.get("BookingNumber"));
                                long dt = System.currentTimeMillis();
                                cv.put("CreateDate", dt);
                                dbase.insertTempDataDB(cv);
                            } else {
                                long dt = Long.parseLong(deleteBooking.get(0).get("CreateDate").toString());
                                long tcd = dt + (dayToDelete * 24 * 60 * 60000);
                                if (System.currentTimeMillis() > tcd) {
                                    Log.e("Delete Time>>>>>>>", deleteBooking.get(0).get("BookingNumber"));
                                    dbase.deleteRecord("Booking", "BookingNumber='" + strbooking + "'");
                                    dbase.deleteRecord("BookingPassengers", "BookingNumber='" + strbooking + "'");
                                    dbase.deleteRecord("BookingInfant", "BookingNumber='" + strbooking + "'");
                                    dbase.deleteRecord("BookingRoutes", "BookingNumber='" + strbooking + "'");
                                    dbase.deleteRecord("BookingTravelInfos", "BookingNumber='" + strbooking + "'");
                                    dbase.deleteRecord("BookingSSRs", "BookingNumber='" + strbooking + "'");
                                    dbase.deleteRecord("BookingPricingInfos", "BookingNumber='" + strbooking + "'");
                                    dbase.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + strbooking + "'");
                                    dbase.deleteRecord("BookingExtraServices", "BookingNumber='" + strbooking + "'");
                                    dbase.deleteRecord("BookingSeat", "BookingNumber='" + strbooking + "'");
                                    dbase.deleteRecord("TempDeleteData", "BookingNumber='" + strbooking + "'");
                                }
                            }
                            dbase.close();
                        } else {
                            // For a round trip only the Return row is checked, so the outbound row
                            // never triggers deletion and the whole booking stays until the return
                            // leg is dayToDelete days past.
                            if (isRoundTrip(strbooking)) {
                                if (bookingdata.get("Type").equalsIgnoreCase("Return")) {
                                    // The stored date must match MM/dd/yyyy HH:mm and is read in
                                    // the device time zone; a ParseException is caught below and
                                    // leaves the booking in place.
                                    SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                    String strdate = bookingdata.get("DepartureDate");
                                    Date date = dt.parse(strdate);
                                    long tcd = date.getTime() + (dayToDelete * 24 * 60 * 60000);
                                    if (System.currentTimeMillis() > tcd) {
                                        DatabaseAdapter dbase = new DatabaseAdapter(activity);
                                        dbase.open();
                                        ArrayList<HashMap<String, String>> qrybooking = dbase.getDataQuery("Booking", "BookingNumber='" + strbooking + "'", null);
                                        // The list was read once before the loop, so an earlier
                                        // row of the same booking may already have removed it; the
                                        // check skips deleting it again.
                                        if (qrybooking.size() > 0) {
                                            dbase.deleteRecord("Booking", "BookingNumber='" + strbooking + "'");
                                            dbase.deleteRecord("BookingPassengers", "BookingNumber='" + strbooking + "'");
                                            dbase.deleteRecord("BookingInfant", "BookingNumber='" + strbooking + "'");
                                            dbase.deleteRecord("BookingRoutes", "BookingNumber='" + strbooking + "'");
                                            dbase.deleteRecord("BookingTravelInfos", "BookingNumber='" + strbooking + "'");
                                            dbase.deleteRecord("BookingSSRs", "BookingNumber='" + strbooking + "'");
                                            dbase.deleteRecord("BookingPricingInfos", "BookingNumber='" + strbooking + "'");
                                            dbase.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + strbooking + "'");
                                            dbase.deleteRecord("BookingExtraServices", "BookingNumber='" + strbooking + "'");
                                            dbase.deleteRecord("BookingSeat", "BookingNumber='" + strbooking + "'");
                                        }
                                        dbase.close();
                                    }
                                }
                            } else {
                                SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                String strdate = bookingdata.get("DepartureDate");
                                Date date = dt.parse(strdate);
                                long tcd = date.getTime() + (dayToDelete * 24 * 60 * 60000);
                                if (System.currentTimeMillis() > tcd) {
                                    DatabaseAdapter dbase = new DatabaseAdapter(activity);
                                    dbase.open();
                                    ArrayList<HashMap<String, String>> qrybooking = dbase.getDataQuery("Booking", "BookingNumber='" + strbooking + "'", null);
                                    if (qrybooking.size() > 0) {
                                        dbase.deleteRecord("Booking", "BookingNumber='" + strbooking + "'");
                                        dbase.deleteRecord("BookingPassengers", "BookingNumber='" + strbooking + "'");
                                        dbase.deleteRecord("BookingInfant", "BookingNumber='" + strbooking + "'");
                                        dbase.deleteRecord("BookingRoutes", "BookingNumber='" + strbooking + "'");
                                        dbase.deleteRecord("BookingTravelInfos", "BookingNumber='" + strbooking + "'");
                                        dbase.deleteRecord("BookingSSRs", "BookingNumber='" + strbooking + "'");
                                        dbase.deleteRecord("BookingPricingInfos", "BookingNumber='" + strbooking + "'");
                                        dbase.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + strbooking + "'");
                                        dbase.deleteRecord("BookingExtraServices", "BookingNumber='" + strbooking + "'");
                                        dbase.deleteRecord("BookingSeat", "BookingNumber='" + strbooking + "'");
                                    }
                                    dbase.close();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Opens and closes its own connection on every call, so it can be used while no other adapter
     * is open.
     */
    private boolean isRoundTrip(String bookingno) {
        boolean ret;
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        ret = db.getIsRoundTrip(bookingno);
        db.close();

        return ret;
    }



}
