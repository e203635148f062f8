/*
 * Shows the locally stored flight bookings and saved boarding passes, lets the user add a booking
 * by booking number and last name, and keeps the stored rows in step with the booking service.
 * onCreateView first purges expired bookings, then binds views and builds one row view per listed
 * booking, starting a background refresh for most rows. Each refresh rewrites the booking's
 * tables, asks the SOAP service for check-in state and posts a message that autoHandler turns into
 * updateBooking on the UI thread. Rows are found again through a view tag made of booking number
 * plus journey type, and that tag format ties showBookingList, autoHandler, updateBooking and the
 * delete dialogs together. Adding a booking saves it in one transaction, may schedule reminder
 * alarms and calendar events, and reloads the list; CancelAlarmAndEvent removes what adding
 * scheduled.
 */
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.database.DatabaseUtils;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import com.dorlefen.it.nokairapp.webservice.WebServiceConnector;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import java.util.Calendar;
import android.app.Dialog;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

/**
 * Assumes its host is MyBookingsActivity: onCreate casts getActivity() to it without a check, and
 * all navigation goes through its setBookingNumber and createNewFragment methods, with
 * showProgress and dismissProgress around lookups. The nested static adapters receive their data
 * through their constructors, while SendBookingToServer and CustomDialog are inner classes that
 * reach this fragment's activity and resources.
 */
public class MyBookingsFragment extends Fragment {
    /**
     * The application cast to DorlefenAnalytic. processCheckin stores the check-in deep link on
     * it; the analytics calls in this class fetch the application again through getActivity()
     * instead of using this field.
     */
    protected DorlefenAnalytic app;
    private View v;

    /**
     * Set once in onCreate and used as the Context for every DatabaseAdapter, dialog, preference
     * read, alarm and content resolver call in this class, including those made from worker
     * threads, so it must be set before any other method here runs.
     */
    private MyBookingsActivity activity;

    /**
     * Created in onCreateView on the UI thread, so its handleMessage runs there. Worker threads
     * started by autoGetBookingByBookingNumber post their results to it, which keeps every row
     * view change on the UI thread.
     */
    private Handler autoHandler;

    /**
     * Whether the add-booking panel is open. btnAddBooking flips it on each press, and a
     * successful lookup in getBookingByBookingNumber sets it back to false while hiding the panel.
     */
    private boolean showAddBooking = false;

    /**
     * Flipper holding the bookings page and the boarding-pass page. setBinding starts with the
     * bookings toggle pressed, and each toggle listener calls showNext to move to the other page.
     */
    private ViewFlipper vfMyBooking;
    /**
     * llBookingList receives one inflated row per listed booking. Rows are looked up in it by tag,
     * so it is the shared surface between showBookingList, autoHandler, updateBooking and every
     * delete dialog.
     */
    private LinearLayout llAddBoking, llBookingList;
    private RelativeLayout rlMyBookDetail;
    /**
     * btnAddBooking opens and closes the add-booking panel; btnBookingSearch starts a lookup from
     * the panel's two fields.
     */
    private Button btnAddBooking, btnBookingSearch;
    /**
     * Search form fields. Their text is also read from worker threads: both
     * autoGetBookingByBookingNumber and getBookingByBookingNumber send edtBookingLastName's
     * current text with the booking request.
     */
    private EditText edtBookingLastName, edtBookingNumber;
    /**
     * lvBoardingList shows saved boarding passes through BoardingPassAdapter and supports
     * swipe-to-delete; lvBookingList only receives item listeners in setOnEvent, while booking
     * rows are built into llBookingList.
     */
    private ListView lvBoardingList, lvBookingList;
    /**
     * The two toggles act as a two-way switch: whichever is checked disables itself and re-enables
     * the other, so only the toggle for the hidden page can be pressed.
     */
    private ToggleButton tgtBoarding, tgtBookings;

    /**
     * dbData holds the boarding-pass rows and is the very list handed to BoardingPassAdapter, so
     * the swipe handler removes entries from it directly; dbBookingListData holds the last result
     * of getBookingList loaded by showBookingList.
     */
    private ArrayList<HashMap<String, String>> dbData, dbBookingListData;

    /**
     * Grace period in days used by ClearOlderFlight. The offset dayToDelete * 24 * 60 * 60000 is
     * computed in int: 3 gives 259,200,000 ms, while 25 or more would pass Integer.MAX_VALUE and
     * wrap to a negative value.
     */
    private int dayToDelete = 3;
    /**
     * Raised each time autoGetBookingByBookingNumber is called and lowered when updateBooking
     * finishes its loop without an exception.
     */
    private int updateRecordCount = 0;
    /**
     * Filled in onCreateView from SapereUitility.getEnvironmentValue with the key of the same
     * name, then logged.
     */
    private String CHECKIN_BEFORE_TIMEISUP = "";
    /**
     * Result of SapereUitility.isGmsAvailable, taken once in onCreate. It gates the calendar probe
     * in onCreateView, the calendar event insert when adding a booking, and everything in
     * CancelAlarmAndEvent, alarm cancelling included.
     */
    private boolean isGoogle=false;



    /**
     * Caches the host activity and application, sends a screen-view hit for the bookings list and
     * records isGoogle once, so later calendar code reads a field instead of repeating the check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the fragment is attached to any other activity type; every later use
        // of activity depends on it having succeeded here.
        activity = (MyBookingsActivity) getActivity();
        app = (DorlefenAnalytic) activity.getApplication();
        // setScreenName applies to hits sent afterwards, which is why it comes before send.
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        t.setScreenName("MyBookings BookingsList");
        t.send(new HitBuilders.AppViewBuilder().build());

        // Stored once; calendar reads and writes in this class, and CancelAlarmAndEvent as a
        // whole, run only when it is true.
        isGoogle = SapereUitility.isGmsAvailable(getContext());
    }


    /**
     * The steps run in a fixed order: expired bookings are purged before any list is built, views
     * are bound before anything touches them, and autoHandler exists before showBookingList starts
     * refresh threads that post to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to
        // container itself.
        v = inflater.inflate(R.layout.activity_my_bookings, container, false);
        // Runs on the UI thread and may delete rows, so the list built below never shows a booking
        // that has just passed its purge cutoff.
        ClearOlderFlight();
        // Must precede the handler and the list code below, which read llBookingList and the other
        // fields it fills.
        setBinding();
        // Read with activity as context; the value is only logged here.
        CHECKIN_BEFORE_TIMEISUP=SapereUitility.getEnvironmentValue(activity,"CHECKIN_BEFORE_TIMEISUP");
        Log.e("CHECKIN_BEFORE_TIMEISUP", CHECKIN_BEFORE_TIMEISUP);

        // Without the isGmsAvailable result the calendar probe is skipped entirely.
        if (isGoogle) {
            try {
                // Both calendar permissions are required; if either is missing, or the query
                // throws, the probe is skipped silently by the empty catch.
                if (ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

                    // The column order fixes the cursor indexes read below: 0 is the id, 1 the
                    // account, 2 the display name and 3 the owner.
                    String[] projection = new String[]{
                            CalendarContract.Calendars._ID,
                            CalendarContract.Calendars.ACCOUNT_NAME,
                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                            CalendarContract.Calendars.OWNER_ACCOUNT
                    };

                    // Queries every calendar with no selection or sort; a null cursor would throw
                    // into the outer catch and end the probe.
                    Cursor calCursor = activity.getContentResolver().
                            query(CalendarContract.Calendars.CONTENT_URI,
                                    projection,
                                    null,
                                    null,
                                    null);

                    // The loop only logs each calendar; nothing is written to the calendar
                    // provider here.
                    while (calCursor.moveToNext()) {

                        try {
                            // A failing read of one row is logged and the loop moves on to the
                            // next calendar.
                            String data = calCursor.getLong(0) + " " + calCursor.getString(2) + " " +
                                    calCursor.getString(1) + " " +
                                    calCursor.getString(3);
                            Log.d("Calendar Profile", data);
                        } catch (Exception e) {
                            Log.e("error", "error getdata");
                        }

                    }
                    // Closed after the loop; an exception thrown by moveToNext itself would skip
                    // this close.
                    calCursor.close();

                }
            } catch (Exception e) {

            }
        }


        // Hides the progress indicator of a refreshed booking row and updates the booking
        autoHandler = new Handler() {
            // Both progress styles are handled: rows in payment layout show a spinner in the
            // payment header, other rows a plain spinner, matching what
            // autoGetBookingByBookingNumber turned on before starting its thread.
            @Override
            public void handleMessage(Message msg) {
                // autoGetBookingByBookingNumber always puts BOOKNO, so this guard only stops an
                // empty booking number; a message without the key would make getString return null
                // and throw here.
                if (msg.getData().getString("BOOKNO").equalsIgnoreCase("")) {
                    return;
                }
                String bookingno = msg.getData().getString("BOOKNO");
                // TYPE carries the journey type, Depart or Return, that forms the second half of
                // the row tag, despite the local name.
                String departure = msg.getData().getString("TYPE");
                // CHECKIN and BOARDINGPASS reflect the last passenger read from the SOAP reply;
                // both stay false when the reply was not read or the refresh failed.
                boolean isCheckin = msg.getData().getBoolean("CHECKIN");
                boolean isBoardingPass = msg.getData().getBoolean("BOARDINGPASS");

                // The row may have been removed meanwhile, for example by a delete dialog or a
                // list rebuild; then nothing is done and updateBooking is skipped for this
                // message.
                if (llBookingList.findViewWithTag(bookingno + "_" + departure) != null) {
                    LinearLayout ly = (LinearLayout) llBookingList.findViewWithTag(
                            bookingno + "_" + departure
                    );

                    // The same visibility test autoGetBookingByBookingNumber used to pick which
                    // spinner to show decides which one to hide.
                    LinearLayout llPayment=(LinearLayout)ly.findViewById(R.id.llPayment);

                    // Payment rows get their header icon back and the hold label in place of the
                    // loading text set when the refresh started.
                    if(llPayment.getVisibility()==View.VISIBLE){
                        ((ProgressBar) ly.findViewById(R.id.PaymentProgress)).setVisibility(View.GONE);
                        ((ImageView)ly.findViewById(R.id.imvPaymentHeader)).setVisibility(View.VISIBLE);
                        ((TextView)ly.findViewById(R.id.txtPaymentHeader)).setText(R.string.label_booking_payment_hold);
                    }else {
                        ((ProgressBar) ly.findViewById(R.id.Progress)).setVisibility(View.GONE);
                    }
                    // Redraws the row from the database state the refresh has just committed; the
                    // two booleans steer whether the check-in label and the boarding-pass link
                    // show.
                    updateBooking(bookingno, departure, isCheckin, isBoardingPass);

                }

            }
        };

        // Bookings are built first and start their own refreshes; boarding passes follow, and
        // setOnEvent comes last, using views bound in setBinding.
        showBookingList();
        // Loads boarding passes once per created view; later swipes edit the loaded list in place
        // instead of calling this again.
        showBoardingPassList();
        setOnEvent();

        // The header title is set on the host activity each time the view is created.
        activity.setHeaderTitle(getResources().getString(R.string.label_head_mybooking));

        return v;
    }

//================  START PRIVATE FUNCTION =================

    // Removes stored bookings once they are more than dayToDelete days past departure,
    // or, for unconfirmed or undated bookings, past the time they were first seen
    private void ClearOlderFlight() {
        // The list is read through one adapter that is closed before the loop; each booking then
        // opens its own adapter, which is closed before the next booking is looked at.
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        // Ensures the TempDeleteData table exists before the first-seen lookups below query it.
        db.createTempTable();

        ArrayList<HashMap<String, String>> bookingno, deleteBooking;
        // getBookingList may return more than one entry for a booking number, for example a Depart
        // and a Return leg, so the same booking can be examined more than once in this loop.
        bookingno = db.getBookingList();
        Log.e("getBookingListdata", "ClearOlderFlight");
        db.close();
        // A null list means nothing to purge; an empty list passes the loop without work.
        if (bookingno != null) {
            for (int i = 0; i < bookingno.size(); i++) {

                HashMap<String, String> bookingdata = bookingno.get(i);

                // Status is read outside any try, so an entry with a null Status throws out of
                // this method and out of onCreateView. Statuses other than Confirmed and Boarding,
                // such as Hold, Closed, checkin or COUNTER, use the first-seen timer below.
                if (!bookingdata.get("Status").equalsIgnoreCase("Confirmed")
                        && !bookingdata.get("Status").equalsIgnoreCase("Boarding")) {
                    try {
                        // The where-clauses in this block put the booking number between quotes as
                        // it stands.
                        DatabaseAdapter dbase = new DatabaseAdapter(activity);
                        dbase.open();
                        // A TempDeleteData row marks when this booking was first seen in this
                        // state; autoGetBookingByBookingNumber also inserts such rows for closed
                        // or hold-cancelled bookings and for Confirmed bookings without journeys.
                        deleteBooking = dbase.getDataQuery("TempDeleteData", "BookingNumber='" + bookingdata.get("BookingNumber") + "'", null);

                        // First sighting: only the current time is recorded and nothing is
                        // deleted, so every booking in this state lives for at least one more run.
                        if (deleteBooking.size() == 0) {
                            ContentValues cv = new ContentValues();
                            cv.put("BookingNumber", bookingdata.get("BookingNumber"));
                            long dt = System.currentTimeMillis();
                            cv.put("CreateDate", dt);
                            dbase.insertTempDataDB(cv);
                        } else {
                            // Only the first matching timestamp counts, even when refreshes have
                            // inserted several. Example: CreateDate T plus 259,200,000 ms gives
                            // the cutoff, so the booking is deleted on the first run more than
                            // three days after T.
                            long dt = Long.parseLong(deleteBooking.get(0).get("CreateDate").toString());
                            long tcd = dt + (dayToDelete * 24 * 60 * 60000);
                            // Before the cutoff nothing happens, and the existing timestamp is
                            // left as it is.
                            if (System.currentTimeMillis() > tcd) {
                                String strr = bookingdata.get("BookingNumber");
                                Log.e("Delete Time>>>>>>>", deleteBooking.get(0).get("BookingNumber"));
                                // Deletes the booking and every child table keyed by booking
                                // number, then the TempDeleteData marker, so a later booking under
                                // the same number starts a fresh timer on its first sighting.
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
                                dbase.deleteRecord("TempDeleteData", "BookingNumber='" + strr + "'");
                            }
                        }
                        // Any exception, including a CreateDate that does not parse as a long, is
                        // logged and the loop continues with the next booking.
                        dbase.close();
                    } catch (Exception ex) {
                        Log.e("error", ex.toString());
                    }
                } else {
                    try {
                        String strbooking = bookingdata.get("BookingNumber");
                        // Confirmed or Boarding entries without a stored departure date fall back
                        // to the same first-seen timer as other statuses.
                        if (bookingdata.get("DepartureDate") == null) {
                            DatabaseAdapter dbase = new DatabaseAdapter(activity);
                            dbase.open();
                            deleteBooking = dbase.getDataQuery("TempDeleteData", "BookingNumber='" + strbooking + "'", null);

                            // As in the branch above, a first sighting only records the time.
                            if (deleteBooking.size() == 0) {
                                ContentValues cv = new ContentValues();
                                cv.put("BookingNumber", bookingdata.get("BookingNumber"));
                                long dt = System.currentTimeMillis();
                                cv.put("CreateDate", dt);
                                dbase.insertTempDataDB(cv);
                            } else {
                                // CreateDate is stored as milliseconds and read back as text, then
                                // parsed to a long for the three-day comparison.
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
                            // Closed whether or not anything was deleted.
                            dbase.close();
                        } else {
                            // For a round trip only the Return entry is checked, so the booking is
                            // kept until three days after the return departure, however old the
                            // outbound leg is.
                            if (isRoundTrip(strbooking)) {
                                if (bookingdata.get("Type").equalsIgnoreCase("Return")) {
                                    // Dates are stored as MM/dd/yyyy HH:mm; Locale.US keeps
                                    // parsing independent of the device language. Text in any
                                    // other shape throws ParseException into the catch below and
                                    // the booking is kept.
                                    SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                    String strdate = bookingdata.get("DepartureDate");
                                    Date date = dt.parse(strdate);
                                    // Cutoff is this leg's departure plus 259,200,000 ms at the
                                    // default dayToDelete; after that moment the booking and its
                                    // child tables are deleted.
                                    long tcd = date.getTime() + (dayToDelete * 24 * 60 * 60000);
                                    if (System.currentTimeMillis() > tcd) {
                                        DatabaseAdapter dbase = new DatabaseAdapter(activity);
                                        dbase.open();
                                        // The existence check stops a second round of deletes when
                                        // another entry of the same booking comes later in the
                                        // list.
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
                            } else {
                                // One-way bookings use the departure date of this entry directly;
                                // the TempDeleteData table is not touched on this path.
                                SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                String strdate = bookingdata.get("DepartureDate");
                                Date date = dt.parse(strdate);
                                // Same three-day offset as the round-trip branch, measured from
                                // the outbound departure.
                                long tcd = date.getTime() + (dayToDelete * 24 * 60 * 60000);
                                if (System.currentTimeMillis() > tcd) {
                                    DatabaseAdapter dbase = new DatabaseAdapter(activity);
                                    dbase.open();
                                    // Re-checked because a Depart and a Return entry of the same
                                    // booking can both reach this point.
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
                        // Parse errors and database errors are printed and the loop moves on, so
                        // one bad entry never blocks the purge of the others.
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Asks DatabaseAdapter.getIsRoundTrip through a short-lived adapter. It is called once per
     * entry from ClearOlderFlight and showBookingList, so each call opens and closes the database.
     */
    private boolean isRoundTrip(String bookingno) {
        boolean ret;
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        // The answer comes entirely from getIsRoundTrip for this booking number.
        ret = db.getIsRoundTrip(bookingno);
        db.close();

        return ret;
    }

    /**
     * Must run before setOnEvent and showBookingList, which read these fields. It also sets the
     * starting state: bookings page active with its toggle disabled, boarding toggle enabled so it
     * can switch pages.
     */
    private void setBinding() {
        rlMyBookDetail = (RelativeLayout) v.findViewById(R.id.rlMyBookDetail);
        btnAddBooking = (Button) v.findViewById(R.id.btnAddBooking);
        lvBookingList = (ListView) v.findViewById(R.id.lvBookingList);
        lvBoardingList = (ListView) v.findViewById(R.id.lvBoardingList);
        tgtBookings = (ToggleButton) v.findViewById(R.id.tgtBookings);
        tgtBoarding = (ToggleButton) v.findViewById(R.id.tgtBoarding);
        vfMyBooking = (ViewFlipper) v.findViewById(R.id.vfMyBooking);
        // Turns off drawing cache and self-drawing on the flipper; its children still draw
        // themselves through the normal dispatch.
        vfMyBooking.setWillNotCacheDrawing(true);
        vfMyBooking.setWillNotDraw(true);
        // Runs before setOnEvent registers the toggle listeners, so this change triggers no page
        // flip.
        tgtBoarding.setChecked(false);
        tgtBoarding.setEnabled(true);
        // The bookings toggle starts disabled because its page is already showing.
        tgtBookings.setEnabled(false);
        llAddBoking = (LinearLayout) v.findViewById(R.id.llAddBooking);
        btnBookingSearch = (Button) v.findViewById(R.id.btnDialogBookingSearch);
        edtBookingNumber = (EditText) v.findViewById(R.id.edtDialogBookingNumber);
        // Booking numbers are forced to upper case as typed; the last name is left as entered, and
        // CheckPassenger compares it without regard to case.
        edtBookingNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtBookingLastName = (EditText) v.findViewById(R.id.edtDialogBookingLastName);
        // llBookingList must be bound before the handler and showBookingList look up rows in it.
        llBookingList = (LinearLayout) v.findViewById(R.id.llBookingList);
    }

    /**
     * Registers all click, long-click and toggle listeners; called once per created view, after
     * setBinding.
     */
    private void setOnEvent() {
        // Each press clears both fields, toggles the add-booking panel and swaps the button text
        // between its open and closed labels, then records a booking-details screen view.
        btnAddBooking.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                edtBookingNumber.setText("");
                edtBookingLastName.setText("");
                // showAddBooking mirrors the panel's visibility; the two branches keep them in
                // step.
                if (showAddBooking){
                    llAddBoking.setVisibility(View.GONE);
                    btnAddBooking.setText(getString(R.string.label_add_existing_booking));
                    showAddBooking = false;
                }else{
                    llAddBoking.setVisibility(View.VISIBLE);
                    showAddBooking = true;
                    btnAddBooking.setText(getString(R.string.label_add_existing_booking_shrink));
                }
                Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
                mTracker.setScreenName("MyBookings BookingDetails");
                mTracker.send(new HitBuilders.AppViewBuilder().build());
            }
        });
        // Confirmed entries open MyBookingCCPaymentInformation and all others
        // CSPaymentInformation, each after the booking number is stored on the activity.
        lvBookingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> bookinglist=(HashMap<String, String>)parent.getItemAtPosition(position);
                // A null Status would throw on the equalsIgnoreCase call below.
                String status = bookinglist.get("Status");
                if (status.equalsIgnoreCase("Confirmed")) {
                    activity.setBookingNumber(bookinglist.get("BookingNumber"));
                    activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                }else{
                    activity.setBookingNumber(bookinglist.get("BookingNumber"));
                    activity.createNewFragment(new CSPaymentInformation(), "CSPAYMENT", false);
                }
            }
        });
        // Asks for confirmation. OK cancels the booking's alarms and calendar events, deletes it
        // from every table and rebuilds the list; Cancel only closes the dialog.
        lvBookingList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> delbooking=(HashMap<String, String>)parent.getItemAtPosition(position);
                // Captured as final for the dialog's click handler, which runs after this method
                // has returned.
                final String bookingNo = delbooking.get("BookingNumber");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("");
                // setCancelable(false) means only OK or Cancel can close the dialog.
                alertDialogBuilder.setMessage(getResources().getString(R.string.label_confirm_delete)).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // quotes are doubled so the booking number stays a single SQL literal
                        String safeNo = bookingNo != null ? bookingNo.replace("'", "''") : null;
                        DatabaseAdapter db = new DatabaseAdapter(activity);
                        db.open();
                        // counter is the number of stored Booking rows with this number; at zero
                        // nothing is deleted and only the list rebuild runs.
                        int counter = db.getDataQuery("Booking", "BookingNumber='" + safeNo + "'", null).size();
                        if (counter > 0) {
                            // CancelAlarmAndEvent receives the raw number, because it passes it as
                            // a selection argument rather than into SQL text; the empty flight
                            // number, last name and zero row id are what it uses to build the
                            // matching intents.
                            CancelAlarmAndEvent("", bookingNo, "", 0);
                            // Every table keyed by booking number is cleared, the same set used by
                            // ClearOlderFlight and the row delete dialogs.
                            db.deleteRecord("Booking", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingPassengers", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingInfant", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingRoutes", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingSSRs", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingSeat", "BookingNumber='" + safeNo + "'");
                        }
                        db.close();
                        // Rebuilds every row and restarts background refreshes for the rows it
                        // lists.
                        showBookingList();
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog reject = alertDialogBuilder.create();
                reject.show();
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });

        // Opens the selected boarding pass by passing its RowID through setBookingNumber to
        // BoardingPassFragment.
        lvBoardingList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                @SuppressWarnings("unchecked")
                HashMap<String, String> bookinglist=(HashMap<String, String>)parent.getItemAtPosition(position);
                // The value stored here is the boarding pass RowID, not a booking number.
                activity.setBookingNumber(bookinglist.get("RowID"));
                activity.createNewFragment(new BoardingPassFragment(), "BOARDING", false);
                Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
                mTracker.setScreenName("MyBookings BoardingPassDetails");
                mTracker.send(new HitBuilders.AppViewBuilder().build());
            }
        });
        // Only the checked transition acts: the other toggle is unchecked and enabled, this one
        // disabled, and the flipper advanced. Unchecking the other toggle fires its listener with
        // false, which does nothing.
        tgtBookings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked){
                if (isChecked){
                    tgtBoarding.setChecked(false);
                    tgtBoarding.setEnabled(true);
                    tgtBookings.setEnabled(false);
                    // showNext cycles forward through the flipper's children; each switch calls it
                    // once.
                    vfMyBooking.showNext();
                }
            }
        });
        // Mirror of the bookings toggle plus a screen-view hit for the boarding-pass list. Booking
        // rows call tgtBoarding.performClick to reach this page.
        tgtBoarding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked){
                if (isChecked){
                    // Unchecking first keeps both toggles from being checked at once.
                    tgtBookings.setChecked(false);
                    tgtBookings.setEnabled(true);
                    tgtBoarding.setEnabled(false);
                    vfMyBooking.showNext();
                    Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
                    mTracker.setScreenName("MyBookings BoardingPassList");
                    mTracker.send(new HitBuilders.AppViewBuilder().build());
                }
            }
        });
        // Hides the keyboard, then requires both a booking number and a last name before starting
        // the lookup; either one missing shows the same required-field message.
        btnBookingSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                closeKeyboard();
                // length() counts characters as typed, so a field holding only spaces passes this
                // test.
                if (edtBookingNumber.length() > 0) {
                    if (edtBookingLastName.length() > 0) {
                        // Both values go to getBookingByBookingNumber as typed; there the last
                        // name is used for CheckPassenger, while the request reads the field again
                        // and trims it.
                        getBookingByBookingNumber(edtBookingNumber.getText().toString(), edtBookingLastName.getText().toString());
                    }else {
                        // Shown when the last name is empty; it uses the same message resource as
                        // the empty booking number case below.
                        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        alertDialog.setTitle("");
                        alertDialog.setMessage(getResources().getString(R.string.display_error_require_booking_no));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog,int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setIcon(R.drawable.dorlefen);
                        alertDialog.show();
                    }
                } else {
                    // Empty booking number: the lookup is not started.
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setTitle("");
                    alertDialog.setMessage(getResources().getString(R.string.display_error_require_booking_no));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setIcon(R.drawable.dorlefen);
                    alertDialog.show();
                }
            }
        });
    }

		/**
		 * Reloads one booking in a background thread, rewrites its stored rows,
		 * checks its check-in state and posts the result to autoHandler.
		 */
		private void autoGetBookingByBookingNumber(final String bookingnumber,
												   final String type,final String id) {

		// Incremented before the row lookup, so it also counts calls whose row is not found and
		// which start no thread; only updateBooking lowers it.
		updateRecordCount++;
		// Rows are tagged bookingNumber_type in showBookingList; closed rows carry the number
		// alone, so they are not found here and get no refresh.
		LinearLayout llBooking = llBookingList.findViewWithTag(bookingnumber
				+ "_" + type);

		ProgressBar pbLoading;
		// No matching row means no spinner and no background work for this call.
		if (llBooking != null) {
			LinearLayout llayo = (LinearLayout) llBooking
					.findViewById(R.id.llPayment);
			// Rows in payment layout, the Hold rows, swap the header icon for a spinner and show a
			// loading label; other rows show the plain spinner. autoHandler reverses whichever was
			// chosen.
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

			// A plain thread per call; showBookingList may start one for each listed row, each
			// with its own DatabaseAdapter, and each ends by posting to autoHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {


					// The worker opens its own adapter and closes it just before posting the
					// result.
					DatabaseAdapter da = new DatabaseAdapter(activity);
					da.open();
					RestFulConnector restWebService = new RestFulConnector();
					WebServiceConnector webService = new WebServiceConnector();

					// Both flags stay false unless the SOAP passenger loop below sets them.
					boolean checkin = false;
					boolean boarding = false;
					try {
						// The last name sent is the add-booking field's current text, read from
						// this worker thread, not the passenger name stored for this booking.
						JSONObject json = restWebService
								.GetBooking(
										activity,
										bookingnumber,
										edtBookingLastName.getText().toString()
												.trim());

						// A null reply skips all updates; the message is still sent afterwards
						// with both flags false.
						if (json != null) {
							String bookingNumber = json
									.getString("BookingNumber");
							String bookingStatus = json.getString("Status");
							Log.e("getBookingListdata", "status"
									+ json.getString("Status"));
							// Everything up to the commit is one transaction: child rows are
							// deleted and reinserted and the Booking row updated in place. An
							// exception before the commit rolls all of it back in the catch below,
							// leaving the previous rows.
							da.beginTran();
							String oldStatus ="";
							// sqlEscapeString wraps the number in quotes and doubles any embedded
							// quote, so it stays a single SQL literal.
							String bookingNumberWhere = "BookingNumber="
									+ DatabaseUtils.sqlEscapeString(bookingNumber);
							 // Reads the stored status before overwriting it; with no local
							 // Booking row, get(0) throws and the whole refresh rolls back.
							 HashMap<String, ?> olddataMapBooking = (HashMap<String, ?>) da
									.getDataQuery("Booking", bookingNumberWhere, null).get(0);
							 // oldStatus is compared with the new status after the commit to
							 // decide whether the previous-flight preferences are filled or
							 // cleared.
							 oldStatus =(String)olddataMapBooking.get("Status");
							// The Booking row itself is kept and updated by _id further down, so
							// only the child tables are emptied here before reinsertion.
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
							// Maps PaxNo to the Weight of its BAGG benefit; each passenger's
							// ExtraBaggage is taken from it below.
							HashMap<String, String> passengerBaggage = new HashMap<String, String>();
							// A JSON null reads back as the text null, so this treats an explicit
							// null like no benefits. A missing key throws from get and rolls the
							// refresh back.
							if (!json.get("PassengerBenefits").toString()
									.equalsIgnoreCase("null")) {
								JSONArray arrBenefit = json
										.getJSONArray("PassengerBenefits");
								for (int j = 0; j < arrBenefit.length(); j++) {
									JSONObject jsonbenefit = arrBenefit
											.getJSONObject(j);
									// Only BAGG entries are kept; every other benefit code is
									// ignored.
									if (jsonbenefit.getString("Code")
											.equalsIgnoreCase("BAGG")) {
										// A later BAGG entry for the same PaxNo replaces the
										// earlier weight.
										passengerBaggage.put(
												jsonbenefit.getString("PaxNo"),
												jsonbenefit.getString("Weight"));
									}
								}
							}
							// Values for the existing Booking row; the status written here may be
							// overwritten again by the SOAP check below.
							ContentValues cV = new ContentValues();

							cV.put("BookingNumber", bookingNumber);
							cV.put("Status", json.getString("Status"));

										bookingStatus = json.getString("Status");

						Log.e("getBookingListdata","status>"+bookingStatus);



							// BalanceDue is stored as its own column and also inside Description.
							cV.put("BalanceDue", json.getString("BalanceDue"));
							JSONArray arrComment;
							// paymentType becomes QR if any comment message contains QR, CC if
							// comments exist without it, and stays empty for an empty Comments
							// array. Example: a single comment mentioning QR gives QR; two
							// comments without it give CC.
							String paymentType = "";
							try {
								// getJSONArray throws rather than returning null, so a missing or
								// non-array Comments goes to the catch and yields CC.
								if (json.getJSONArray("Comments") != null) {
									arrComment = json.getJSONArray("Comments");
									for (int m = 0; m < arrComment.length(); m++) {
										JSONObject jsonComment = arrComment
												.getJSONObject(m);
										boolean QR = jsonComment.getString(
												"Message").contains("QR");
										// The loop stops at the first QR match, so a later comment
										// cannot turn it back into CC.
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
							// Description packs payment type and balance, for example CC_1500.
							// Hold rows split it on underscore and open QRPaymentInformation only
							// when the first part is QR; an empty type gives _1500, whose first
							// part is empty.
							cV.put("Description",
									paymentType + "_" + json.getString("BalanceDue"));
							cV.put("HoldTimeLimit", json.getString("HoldTimeLimit"));
							cV.put("TotalCost", json.getString("TotalCost"));
							cV.put("CurrencyCode", json.getString("CurrencyCode"));
							String currency = json.getString("CurrencyCode");
							cV.put("Code", json.getString("Code"));
							cV.put("PNR", json.getString("PNR"));
							// Updates the existing Booking row by the _id passed from the list,
							// not by booking number; a null or non-numeric id throws here and
							// rolls the refresh back.
							da.updateDB("Booking", Long.parseLong(id), cV);

								// Closed or hold-cancelled bookings get a TempDeleteData timestamp
								// that starts the three-day purge in ClearOlderFlight. A row is
								// added on every refresh; ClearOlderFlight only reads the first
								// one found.
								if (bookingStatus.contains("HoldCanceled")
										|| bookingStatus.contains("Closed")) {
									ContentValues cV2 = new ContentValues();
									cV2.put("BookingNumber", bookingNumber);
									cV2.put("CreateDate", System.currentTimeMillis());
									da.insertTempDataDB(cV2);
								}



							json.getString("PNR");

							// These strings gather names, airports, dates and flight numbers for
							// the previous-flight preferences written after the commit.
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
							// Set to 1 when any second or later journey is seen; it selects
							// whether an arrival preference string is written.
							int returnFlag =0;
							// Each passenger is reinserted. The one with PaxNo 0 supplies the name
							// used for the SOAP query and for the preference strings.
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
								// Passengers without a BAGG entry get 0 as ExtraBaggage.
								cVPassenger
										.put("ExtraBaggage",
												passengerBaggage
														.get(objPassengers
																.getString("PaxNo")) != null ? passengerBaggage
														.get(objPassengers
																.getString("PaxNo"))
														: "0");
								// The infant value is read as text; a JSON null reads back as the
								// four-character text null, so it never passes this length test
								// and no infant row is written.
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
									// Infants are stored under the accompanying passenger's PaxNo,
									// with empty middle name and type.
									cVInfant.put("PaxNo",
											objPassengers.getString("PaxNo"));
									cVInfant.put("Type", "");
									cVInfant.put("Title",
											objInfant.getString("Title"));
									da.insertDB("BookingInfant", cVInfant);
								}
								da.insertDB("BookingPassengers", cVPassenger);

								// If no passenger has PaxNo 0, userName stays empty and the SOAP
								// query below is sent with an empty name.
								if(objPassengers.getString("PaxNo").equalsIgnoreCase("0")){
									DepartPaxName = objPassengers.getString("LastName");
									userName =  objPassengers.getString("LastName");
									ArrivePaxName =  objPassengers.getString("LastName");
								}


							}
							// Journeys is required; a missing array throws and rolls the refresh
							// back.
							JSONArray arrJourney = json
									.getJSONArray("Journeys");
							Log.e("getBookingListdata","beforeconfirmed");
								String bookingStatusTemp = bookingStatus;
							// contentEquals is case-sensitive, unlike the equalsIgnoreCase tests
							// elsewhere, so only the exact text Confirmed with no journeys gets a
							// purge timestamp here.
							if (bookingStatusTemp.contentEquals("Confirmed")&&arrJourney.length()==0) {

								Log.e("getBookingListdata","inconfirmed");
								ContentValues cV2 = new ContentValues();
								cV2.put("BookingNumber", bookingNumber);
								cV2.put("CreateDate", System.currentTimeMillis());
								da.insertTempDataDB(cV2);
							}

							// The first journey is stored as Depart and any later one as Return;
							// their airports, dates and flight numbers feed the preference strings
							// after the commit.
							for (int k = 0; k < arrJourney.length(); k++) {
								JSONObject objJourney = arrJourney.getJSONObject(k);
								ContentValues cVJourney = new ContentValues();
								String DepartureAirport = objJourney
										.getString("DepartureAirport");
								cVJourney.put("BookingNumber", bookingNumber);
								// With more than two journeys, each later one overwrites the
								// Arrive values, so the last journey wins.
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
								// Each journey gets a BookingRoutes row before its legs, pricing
								// and taxes are written.
								da.insertDB("BookingRoutes", cVJourney);
								objJourney.getString("DepartureDate");
								JSONArray arrTravelinfos = objJourney
										.getJSONArray("TravelInfos");
								// Each leg writes a BookingTravelInfos row; with several legs in a
								// journey, the last leg's flight number ends up in DepartFlightNo
								// or ArriveFlightNo.
								for (int l = 0; l < arrTravelinfos.length(); l++) {
									String FlightNumber = "";
									JSONObject objTravelinfos = arrTravelinfos
											.getJSONObject(l);
									ContentValues cVInfos = new ContentValues();
									FlightNumber = objTravelinfos
											.getString("FlightNumber");
								// k still refers to the enclosing journey, so legs of the first
								// journey set DepartFlightNo.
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
									// The Seats column stores the text of TransitInfos; the Seats
									// array, when present, goes to BookingSeat below.
									cVInfos.put("Seats",
											objTravelinfos.getString("TransitInfos"));
									da.insertDB("BookingTravelInfos",
											cVInfos);

										String strequipmentType = objTravelinfos.getString("EquipmentType");
										String[] items = new String[]{"COA", "CAT", "FER", "CAF"};
										Arrays.sort(items);
										Arrays.binarySearch(items,strequipmentType);

									// SSRs is required on every leg; a leg without it throws and
									// rolls back the refresh, whereas Seats is optional.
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

									// has() lets legs without seat data pass without writing
									// BookingSeat rows.
									if (objTravelinfos.has("Seats")) {
										JSONArray arrSeats = objTravelinfos
												.getJSONArray("Seats");

										// Each seat entry is stored with the leg's flight number
										// so seats can be matched to legs.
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
								// Pricing rows and their taxes are keyed by booking number and
								// passenger type only, so a round trip stores one set per journey
								// under the same key.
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

									// Taxes and fees are nested under each pricing entry and
									// stored with that entry's PaxType.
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

							// Y/N flags for the previous-flight preference: an entry with code INR
							// sets recordEarliestTime, any other code sets recordMeals.
							String recordEarliestTime = "N";
							String recordMeals = "N";
							// isNull is true for both a missing key and a JSON null, so absent
							// extra services skip this block instead of throwing.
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

									// contentEquals is case-sensitive, so only the exact code INR
									// sets recordEarliestTime.
									if (objExtraServices.getString("Code")
											.contentEquals("INR")) {

										recordEarliestTime = "Y";
									} else {
										recordMeals = "Y";
									}

								}
							}

							// Commits all deletes, inserts and the Booking update at once; the
							// SOAP check below uses its own small transactions.
							da.commit();

							// An unchanged status clears the three previous-flight preferences;
							// any change fills them from this reply. Example: a one-way change
							// stores currency_meals_earliest such as USD_Y_N, a departure string
							// date_DD_origin_destination_flight_name_booking, and an empty arrival
							// string.
							if (oldStatus.contentEquals(bookingStatus)) {
								AppPreference.setPreviousFlightDataAddBooking(
										activity, "");
								AppPreference.setPreviousDepartData(
										activity, "");
								AppPreference.setPreviousArriveData(
										activity, "");
								} else {
								// Same field order as the add path: currency, then the non-INR
								// flag, then the INR flag.
								AppPreference.setPreviousFlightDataAddBooking(
										activity, currency + "_" + recordMeals + "_"
												+ recordEarliestTime);
								AppPreference.setPreviousDepartData(
										activity, DepartDate+"_DD_"+DepartOrigin+"_"+DepartDestination+"_"+DepartFlightNo+"_"+DepartPaxName+"_"+bookingNumber);
								// Without a second journey the arrival preference is cleared
								// instead of filled.
								if(returnFlag==0) {
									AppPreference.setPreviousArriveData(
											activity,  "");
								}else
								{
									AppPreference.setPreviousArriveData(
											activity, ArriveDate+"_DD_"+ArriveOrigin+"_"+ArriveDestination+"_"+ArriveFlightNo+"_"+ArrivePaxName+"_"+bookingNumber);
								}
							}

							// The SOAP reply is read after the commit, so its status changes apply
							// on top of the rows just written.
							Object AuthenObj =null;
	// get Passenger CheckedIn
								Log.e("getBookingListdata", "executeGetPassengers>" +bookingnumber+"<>"+userName);
							// Sends the booking number as passed in and the PaxNo 0 last name; the
							// reply's first property carries a Code.
							AuthenObj = webService
									.executeGetPassengers(
											bookingnumber,
											userName, "");
							// The reply is cast to SoapObject; any other type throws, which ends
							// the refresh in the catch.
							SoapObject so = (SoapObject) AuthenObj;
							SoapObject code = (SoapObject) so.getProperty(0);
							Log.e("getBookingListdata", "1>" +code.getProperty("Code"));


							// Codes 0000 and 0004 lead to the per-passenger check; 7008 marks the
							// booking COUNTER; any other code leaves the status taken from the
							// JSON reply.
							if (code.getProperty("Code").toString()
									.equalsIgnoreCase("0000")||code.getProperty("Code").toString()
									.equalsIgnoreCase("0004")) {
								Log.e("getBookingListdata", "2");
								// so has already been read at index 0 above, so this test does not
								// guard that earlier read.
								if (so.getPropertyCount() > 0) {
									Log.e("getBookingListdata", "3:" +code.toString());
									// Properties from index 2 onward are read as segments, each
									// holding a Passengers list; indexes 0 and 1 are skipped.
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
											// Each passenger writes the status in its own small
											// transaction, so the last passenger read decides.
											// Example: Y then N ends as checkin with checkin true;
											// N then Y ends as Boarding with boarding true.
											if (soPassenger.getProperty("CheckInStatus")
													.toString().equals("Y")) {
												checkin = false;
												boarding = true;
												// A separate transaction per passenger means a
												// failure part-way leaves earlier status writes in
												// place.
												da.beginTran();

												ContentValues cV2 = new ContentValues();
												cV2.put("Status", "Boarding");
												da.updateDB("Booking",
														Long.parseLong(id), cV2);

												da.commit();
											} else {
												// A passenger not yet checked in sets the checkin
												// flag, which updateBooking receives as showButton.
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
								// COUNTER rows are drawn by showBookingList with the
								// llCounterCheckin area and no check-in button.
								da.beginTran();
								ContentValues cV2 = new ContentValues();
								cV2.put("Status", "COUNTER");
								da.updateDB("Booking", Long.parseLong(id), cV2);
								da.commit();
							}
						}

					} catch (Exception ex) {
						// Rolls back the open transaction; if the failure came after the commit,
						// the Booking and child rows written before it stay as they are.
						da.rollback();
						Log.e("Dataerrora", ex.toString());
					}
					// Closed on every path before the result is posted.
					da.close();
					// The result message is always sent, even after a failure, so autoHandler
					// always hides the spinner it turned on.
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("BOOKNO",bookingnumber);
					b.putString("TYPE",type);
					b.putBoolean("CHECKIN",checkin);
					b.putBoolean("BOARDINGPASS",boarding);
					msg.setData(b);
					// Posted with a delay of one second; handleMessage then runs on the UI thread
					// and calls updateBooking.
					autoHandler.sendMessageDelayed(msg,1000);
				}
			}).start();
		}

	}

    /**
     * Adds a booking from the search form: shows progress, fetches the booking on a worker thread,
     * stores it only if some passenger's last name matches, then reports a code to a handler on
     * the calling thread. The codes are 0 for saved, -1 for no reply or no matching name, and 202
     * for an exception while saving.
     */
    private void getBookingByBookingNumber(final String bookingnumber, final String lastname) {
        // Created on the UI thread from the search button, so handleMessage runs there and may
        // touch views and dialogs.
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {

                // Progress is dismissed first for every outcome.
                activity.dismissProgress();
                rlMyBookDetail.setVisibility(View.VISIBLE);
                // The list is rebuilt for every outcome, before the result is checked, so even a
                // failed lookup refreshes all rows and restarts their background refreshes.
                showBookingList();
                // Only messages with what 0 are handled; the worker always sends 0.
                if(msg.what==0) {
                    Bundle serverData = msg.getData();
                    // Only SUCCESSID 0 counts as success; both -1 and 202 show the same not-found
                    // dialog.
                    if (serverData.getInt("SUCCESSID") == 0) {
                        llAddBoking.setVisibility(View.GONE);
                        showAddBooking=false;
                        // After a successful save the whole booking list is sent to the server in
                        // the background.
                        new SendBookingToServer().execute();
                    } else {
                        // The dialog is created from the builder first so its button handler can
                        // dismiss this exact instance.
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
        // The detail area is hidden while the worker runs and shown again in handleMessage.
        rlMyBookDetail.setVisibility(View.INVISIBLE);
        // Progress shown on the host activity is dismissed in handleMessage for every result.
        activity.showProgress();
        // The worker does the network call, the database writes, the alarms and the calendar
        // insert off the UI thread.
        Thread workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 only when the save completes; it becomes -1 or 202 on the other paths.
                int ret=0;
                // The worker owns this adapter and closes it before posting the result.
                final DatabaseAdapter booking = new DatabaseAdapter(activity);
                booking.open();
                RestFulConnector webRequestHeader = new RestFulConnector();
                try {
                    // The request uses the trimmed last-name field; the lastname parameter, taken
                    // from the same field untrimmed, is only used in CheckPassenger.
                    JSONObject aJsonBooking = webRequestHeader.GetBooking(activity, bookingnumber, edtBookingLastName.getText().toString().trim());
                    // A booking is stored only if at least one passenger carries the entered last
                    // name.
                    if ((aJsonBooking != null) && (CheckPassenger(aJsonBooking,lastname))) {
                        // Inside run this local shadows the method parameter, so rows are stored
                        // under the BookingNumber from the reply.
                        String bookingnumber=aJsonBooking.getString("BookingNumber");
                        // The deletes and the inserts share one transaction. If an insert later
                        // fails, the rollback at 407 undoes the deletes too, so the old rows stay.
                        booking.beginTran();
                        // Built with sqlEscapeString, so the number stays a single quoted literal
                        // in every delete below.
                        String cBookingWhere="BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingnumber);
                        // Old rows for the same number are cleared before inserting, so adding an
                        // existing booking replaces it instead of duplicating it.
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
                        // Values for a new Booking row; unlike the refresh path this is an insert,
                        // so the row gets a new _id.
                        ContentValues contentdata = new ContentValues();
                        contentdata.put("BookingNumber",bookingnumber);
                        contentdata.put("Status",aJsonBooking.getString("Status"));
                        contentdata.put("BalanceDue",aJsonBooking.getString("BalanceDue"));
                        contentdata.put("HoldTimeLimit",aJsonBooking.getString("HoldTimeLimit"));
                        contentdata.put("TotalCost",aJsonBooking.getString("TotalCost"));
                        contentdata.put("CurrencyCode",aJsonBooking.getString("CurrencyCode"));
                        String cBalaceDue="";
                        // If Comments is missing or cannot be read as an array, getJSONArray
                        // throws. The catch then sets "CC" instead of aborting the whole save.
                        try {
                            if (aJsonBooking.getJSONArray("Comments")==null) {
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
                        // Same Description format as the refresh path: payment type, underscore,
                        // BalanceDue.
                        contentdata.put("Description", cBalaceDue + "_" + aJsonBooking.getString("BalanceDue"));
                        String cCurrencyCode=aJsonBooking.getString("CurrencyCode");
                        contentdata.put("Code",aJsonBooking.getString("Code"));
                        contentdata.put("PNR",aJsonBooking.getString("PNR"));
                        // Inserted before passengers, routes and legs, all in the same
                        // transaction.
                        booking.insertDB("Booking", contentdata);
                        // The PNR is kept for the device-notification request made once per
                        // journey below.
                        String cNotiBookingNumber=aJsonBooking.getString("PNR");
                        JSONArray aJsonPassengers = aJsonBooking.getJSONArray("Passengers");
                        // cLastName ends as the last passenger's last name in array order and goes
                        // into the departure preference; cMainLastname is the PaxNo 0 name put on
                        // reminder alarms.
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
                            // A JSON null reads back as the text null, four characters, so only a
                            // longer value is parsed as an infant object.
                            if (aJsonPassobj.getString("Infant").length()>5) {
                                JSONObject aJsonInObj = aJsonPassobj.getJSONObject("Infant");
                                Log.e("showinfant", "autoinf>" + aJsonPassobj.getJSONObject("Infant").toString());
                                ContentValues infont = new ContentValues();
                                infont.put("BookingNumber", bookingnumber);
                                infont.put("FirstName", aJsonInObj.getString("FirstName"));
                                infont.put("MiddleName", "");
                                infont.put("LastName", aJsonInObj.getString("LastName"));
                                infont.put("PaxNo", aJsonPassobj.getString("PaxNo"));
                                infont.put("Type", "");
                                infont.put("Title", aJsonInObj.getString("Title"));
                                // The infant row shares the accompanying passenger's PaxNo.
                                booking.insertDB("BookingInfant", infont);
                            }
                            booking.insertDB("BookingPassengers", passenger);
                            // If no passenger has PaxNo 0, reminder alarms carry an empty last
                            // name.
                            if (aJsonPassobj.getString("PaxNo").equalsIgnoreCase("0")) {
                                cMainLastname=aJsonPassobj.getString("LastName");
                            }
                        }
                        // Everything per journey happens inside this loop: route and leg rows,
                        // reminder alarms, calendar events, pricing rows and a device-notification
                        // request.
                        JSONArray aJsonJournal = aJsonBooking.getJSONArray("Journeys");
                        String cStartAirport="";
                        String cEndAirport="";
                        String cDepartDate="";
                        String cFlightNumber="";
                        for (int i = 0; i < aJsonJournal.length(); i++) {
                            // cRowid is reset for each journey and set from insertDB below, so
                            // each journey's alarms use their own request codes.
                            long cRowid=0;
                            JSONObject aJsonJournalObj = aJsonJournal.getJSONObject(i);
                            Log.e("showtripjournal", aJsonJournal.toString());
                            ContentValues journal = new ContentValues();
                            String cJourneyDepartAirport=aJsonJournalObj.getString("DepartureAirport");
                            journal.put("BookingNumber",bookingnumber);
                            // Only the first journey fills cStartAirport, cEndAirport, cDepartDate
                            // and cFlightNumber for the departure preference; later journeys are
                            // stored as Return.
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
                            // The value returned by insertDB for this route row becomes the
                            // request code base for this journey's reminder alarms.
                            cRowid=booking.insertDB("BookingRoutes", journal);
                            // Airport names come from the local database and are only used in the
                            // calendar event title.
                            String cSDepartAirport=booking.getAirportName(cJourneyDepartAirport);
                            String cArrivalAirport=booking.getAirportName(aJsonJournalObj.getString("ArrivalAirport"));
                            String cDDate=aJsonJournalObj.getString("DepartureDate");
                            String cADate=aJsonJournalObj.getString("ArrivalDate");
                            // TravelInfos is required on every journey; a missing array throws and
                            // rolls back the whole add.
                            JSONArray aJsonTravel=aJsonJournalObj.getJSONArray("TravelInfos");
                            // Reset per journey, so the alarm text and calendar entry use a flight
                            // number from this journey only.
                            String cSeatFlightNo="";
                            for (int j = 0; j < aJsonTravel.length(); j++) {
                                JSONObject aJsonTravelObj = aJsonTravel.getJSONObject(j);
                                ContentValues traveling = new ContentValues();
                                String cTravelFlightNumber=aJsonTravelObj.getString("FlightNumber");
                                // For the first journey cFlightNumber ends as its last leg's
                                // number.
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
                                // The Seats column stores TransitInfos text; on this add path no
                                // BookingSeat rows are written.
                                booking.insertDB("BookingTravelInfos", traveling);
                                String EquipCode=aJsonTravelObj.getString("EquipmentType");
                                // the last leg whose equipment type is not in this list gives the flight number used below
                                String[] aEquipArr={"COA","CAT","FER","CAF"};
                                Arrays.sort(aEquipArr);
                                // binarySearch needs a sorted array, hence the sort just before; a
                                // negative result means EquipCode is not in the list.
                                int cIntIdx=Arrays.binarySearch(aEquipArr,EquipCode);
                                if (cIntIdx<0) {
                                    cSeatFlightNo=cTravelFlightNumber;
                                }
                                // SSRs is required on each leg; a leg without it throws and the
                                // whole add is rolled back.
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


                            // Reminders are scheduled only for Confirmed bookings with the
                            // reminder preference on and the MRQ preference off; the MRQ check
                            // comes second, so it overrides the reminder flag.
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
                                    // Parses this journey's departure time; a bad format throws
                                    // into the catch below, so no reminder is set for this
                                    // journey, but the save goes on.
                                    SimpleDateFormat aledsdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                    Date cOneDayAlertDate = aledsdf.parse(cDDate);
                                    // The alarm intent targets TaskReceiver with action Start; the
                                    // extras give it the booking, name, row id and notice text.
                                    Intent callingIntent = new Intent(activity,
                                            TaskReceiver.class);
                                    callingIntent.putExtra("BOOKINGNO",bookingnumber);
                                    callingIntent.putExtra("LASTNAME",cMainLastname);
                                    // ROWID is the route row id, the same value used as the
                                    // request code below.
                                    callingIntent.putExtra("ROWID",cRowid);
                                    callingIntent.putExtra("FlightNumber", getString(R.string.display_notice_1) + " " + cSeatFlightNo + " " +
                                            getString(R.string.display_notice_2));
                                    callingIntent.setAction("Start");
                                    // Request code (int) cRowid identifies this alarm.
                                    // CancelAlarmAndEvent rebuilds a PendingIntent with the same
                                    // component, action and request code to cancel it; extras take
                                    // no part in PendingIntent matching.
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, (int)cRowid, callingIntent, 0);
                                    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                    // Alarm at departure minus 86,400,000 ms, one day, set only if
                                    // that moment is still ahead. Example: two hours before
                                    // departure this alarm is skipped.
                                    if (System.currentTimeMillis() < cOneDayAlertDate.getTime()-(60*60*1000*24))
                                        alarmManager.set(AlarmManager.RTC_WAKEUP, cOneDayAlertDate.getTime()-(60*60*1000*24), pendingIntent);
                                    Intent finalcallingIntent = new Intent(activity,
                                            TaskReceiver.class);
                                    finalcallingIntent.putExtra("BOOKINGNO",bookingnumber);
                                    finalcallingIntent.putExtra("LASTNAME",cMainLastname);
                                    // The final reminder carries cRowid + 10000 as its row id,
                                    // matching its request code.
                                    finalcallingIntent.putExtra("ROWID",cRowid+10000);
                                    finalcallingIntent.putExtra("FlightNumber", getString(R.string.display_final_notice));
                                    finalcallingIntent.setAction("Start");
                                    // Request code cRowid + 10000 keeps this PendingIntent
                                    // distinct from the one-day alarm of the same journey, so
                                    // setting it does not replace that alarm.
                                    PendingIntent finalpendingIntent = PendingIntent.getBroadcast(activity, ((int) cRowid)+10000, finalcallingIntent, 0);
                                    AlarmManager finalalarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                    // 60*60*1000*3/2 is 10,800,000 / 2 = 5,400,000 ms, 90 minutes,
                                    // exact in int. Example: two hours before departure, now is
                                    // still earlier than the trigger, so this alarm is set.
                                    if (System.currentTimeMillis() < cOneDayAlertDate.getTime()-(60*60*1000*3/2))
                                        finalalarmManager.set(AlarmManager.RTC_WAKEUP, cOneDayAlertDate.getTime()-(60*60*1000*3/2), finalpendingIntent);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // A calendar event is added only for Confirmed bookings with the sync
                            // preference on, isGoogle true and both calendar permissions granted;
                            // failures are printed and the save continues.
                            if (aJsonBooking.getString("Status").equalsIgnoreCase("Confirmed") && AppPreference.getSyncCalendarFlag(activity) && isGoogle) {
                                try {
                                    if (ContextCompat.checkSelfPermission(activity,
                                            android.Manifest.permission.READ_CALENDAR)
                                            == PackageManager.PERMISSION_GRANTED
                                            && ContextCompat.checkSelfPermission(activity,
                                            android.Manifest.permission.WRITE_CALENDAR)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        // Start and end come from this journey's departure and
                                        // arrival times, parsed in the same stored format.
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
                                        // A null cursor would throw into the catch, skipping the
                                        // event while the save continues.
                                        Cursor calCursor = activity.getContentResolver().
                                                query(CalendarContract.Calendars.CONTENT_URI,
                                                        projection,
                                                        null,
                                                        null,
                                                        null);
                                        // The event goes only into the calendar whose id, as text,
                                        // equals the saved sync calendar id; other calendars are
                                        // passed over.
                                        long calID = 0;
                                        while (calCursor.moveToNext()) {
                                            calID = calCursor.getLong(0);
                                            String displayName = calCursor.getString(2);
                                            String accountName = calCursor.getString(1);
                                            String ownerName = calCursor.getString(3);
                                            // The display, account and owner values read above are
                                            // not used in this comparison; only the id counts.
                                            if (AppPreference.getSyncCalendarID(activity).equalsIgnoreCase(String.valueOf(calID))) {
                                                ContentResolver cr = activity.getContentResolver();
                                                ContentValues values = new ContentValues();
                                                // Times are epoch milliseconds from the parsed
                                                // dates.
                                                values.put(CalendarContract.Events.DTSTART, beginTime);
                                                values.put(CalendarContract.Events.DTEND, endTime);
                                                String cLocationsDescrip="";
                                                cLocationsDescrip=cSDepartAirport + " to " + cArrivalAirport;
                                                // The title names the departure and arrival
                                                // airports; location and description carry a fixed
                                                // prefix and the flight number.
                                                values.put(CalendarContract.Events.TITLE, "Flight: " + cLocationsDescrip);
                                                values.put(CalendarContract.Events.EVENT_LOCATION, "Nok Air " + cSeatFlightNo);
                                                values.put(CalendarContract.Events.DESCRIPTION, "Nok Air " + cSeatFlightNo);
                                                values.put(CalendarContract.Events.CALENDAR_ID, calID);
                                                // ORGANIZER holds the booking number, which is what
                                                // CancelAlarmAndEvent selects on when deleting this
                                                // booking's events.
                                                values.put(CalendarContract.Events.ORGANIZER, bookingnumber);
                                                // The event uses the device's current time zone ID,
                                                // the same zone the stored dates were parsed in.
                                                values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                                                // The insert goes through the calendar provider
                                                // directly, outside the database transaction, so a
                                                // later rollback does not remove it.
                                                cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                            }
                                        }
                                        calCursor.close();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // Pricing for this journey is stored after its alarms and calendar
                            // entry, still inside the same transaction.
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
                            // A network request per journey inside the open transaction; if it
                            // throws, the catch rolls back the whole save and reports 202, while
                            // alarms and calendar events already created stay.
                            forwardConnect.AddDeviceNotification(bookingnumber, "DD", "0", SapereUitility.formatDateToDate(aJsonJournalObj.getString("DepartureDate")), "2", cSeatFlightNo, "", "2", "0", cNotiBookingNumber, AppPreference.getRegID(activity), "1");
                        }
                        // Y/N flags for the previous-flight preference, filled from ExtraServices
                        // below.
                        String cPricingAfterINR="N";
                        String cPricingBaggage="N";
                        // isNull covers both a missing key and a JSON null, so bookings without
                        // extra services skip this block.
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
                                // An INR code sets cPricingAfterINR and any other code sets
                                // cPricingBaggage; with several entries both can become Y.
                                if (aJsonExtraObj.getString("Code").contentEquals("INR")) {
                                    cPricingAfterINR="Y";
                                } else {
                                    cPricingBaggage="Y";
                                }
                            }
                        }
                        // Commits the whole add at once; the preferences below are written only
                        // after the rows are stored.
                        booking.commit();
                        // Example: currency USD with one non-INR extra and no INR entry stores
                        // USD_Y_N.
                        AppPreference.setPreviousFlightDataAddBooking(activity,cCurrencyCode + "_" + cPricingBaggage + "_" + cPricingAfterINR);
                        // Format date_DD_origin_destination_flight_lastname_booking, built from
                        // the first journey and the last passenger's last name.
                        AppPreference.setPreviousDepartData(activity,cDepartDate + "_DD_"
                                + cStartAirport + "_" + cEndAirport + "_" + cFlightNumber + "_" + cLastName + "_" + bookingnumber);
                        // On this path the arrival preference is always cleared, even for a round
                        // trip.
                        AppPreference.setPreviousArriveData(activity,"");

                        // 0 tells the handler to close the panel and send the list to the server.
                        ret=0;
                    } else {
                        // -1 covers both a null reply and no passenger with the given last name;
                        // nothing was written.
                        ret=-1;
                    }
                } catch (Exception ex) {
                    Log.e("Dataerrorb", ex.toString());
                    booking.rollback();
                    // 202 marks an exception; the handler treats it like any other non-zero code.
                    ret=202;
                }
                // Closed on every path before the result is posted.
                booking.close();
                // obtainMessage(0) sets what to 0, which handleMessage requires before reading
                // SUCCESSID.
                Message returnMsg = mHandler.obtainMessage(0);
                Bundle b = new Bundle();
                b.putString("DATA","Finish");
                b.putInt("SUCCESSID", ret);
                returnMsg.setData(b);
                returnMsg.sendToTarget();
            }
        });
        // The thread is not kept; its only output is the message to mHandler.
        workThread.start();
    }
    /**
     * True when any passenger's LastName equals lastname ignoring case; the loop does not stop at
     * a match. A missing Passengers array or any JSON error returns false, which the caller
     * reports as not found.
     */
    private boolean CheckPassenger(JSONObject aJsonHeader, String lastname) {
        boolean res=false;
        try {
            // Read before the loop; if it throws, res stays false.
            JSONArray aJsonPassengers = aJsonHeader.getJSONArray("Passengers");
            String cLastName = "";
            for (int i = 0; i < aJsonPassengers.length(); i++) {
                JSONObject aJsonPassobj = aJsonPassengers.getJSONObject(i);
                cLastName = aJsonPassobj.getString("LastName");
                // A null lastname never matches, since equalsIgnoreCase returns false for null.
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

    /**
     * Rebuilds llBookingList from getBookingList: one row per listed entry, styled by Status, with
     * click, long-click and check-in handlers. Most listed rows also start
     * autoGetBookingByBookingNumber, so every rebuild launches a new round of background
     * refreshes.
     */
    private void showBookingList() {
        // removeAllViewsInLayout drops the old rows without requesting a layout pass; the addView
        // calls below request one.
        llBookingList.removeAllViewsInLayout();

        // A short-lived adapter loads the list and is closed before rows are built.
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        // The result is kept in a field, and each row's handlers capture their own entry map as
        // final data.
        dbBookingListData = db.getBookingList();
        Log.e("getBookingListdata", "showBookingList");
        db.close();

        // round trips: booking numbers whose departure leg has already left, so the return leg is listed
        HashMap<String, String> departmap = new HashMap<String, String>();
        // An exception outside the per-branch try blocks, such as a null Status or Type, stops the
        // loop in the catch at the end; rows already added stay.
        try {
            // A null list leaves the container empty.
            if (dbBookingListData == null) {
                return;
            }

            // Entries are processed in the order getBookingList returns them, which matters for
            // round trips through departmap.
            for (int i = 0; i < dbBookingListData.size(); i++) {
                // Captured as final by every handler attached to this entry's row.
                final HashMap<String, String> data = dbBookingListData.get(i);
                String departureDate = "";
                // The adapter is reopened here for one travel-info query per entry and closed
                // right after.
                db.open();
                ArrayList<HashMap<String, String>> dbBookingListTripData = db.getDataQuery("BookingTravelInfos", "BookingNumber='" + data.get("BookingNumber") + "' and " +
                        "DepartureAirport='" + data.get("DepartureAirport") + "'" +
                        " and EquipmentType not in ('CAT','COA','FER','CAF')", "DepartureDate");
                db.close();

                // departureDate takes the first row's DepartureDate when the query finds any.
                if (dbBookingListTripData.size() > 0) {
                    departureDate = dbBookingListTripData.get(0).get("DepartureDate");
                }
                // Inflated without a parent, so layout params are set explicitly below.
                View row = LayoutInflater.from(getActivity()).inflate(R.layout.my_booking_row, null, false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Three pixels above and below separate the stacked rows.
                lp.setMargins(0, 3, 0, 3);
                row.setLayoutParams(lp);

                Log.e("getBookingListdata", data.get("BookingNumber") + "--" + data.get("Status"));

                // Hold bookings show only their Depart entry, in payment layout with amount,
                // payment deadline and pay code; the Hold branch does not consult isRoundTrip.
                if (data.get("Status").equalsIgnoreCase("Hold")) {
                    // A Hold Return entry produces no row.
                    if (data.get("Type").equalsIgnoreCase("Depart")) {
                        // The tag bookingNumber_type is how autoHandler, updateBooking and the
                        // delete dialogs find this row again.
                        row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((LinearLayout) row.findViewById(R.id.llBookingNo)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llStatus)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llPayment)).setVisibility(View.VISIBLE);
                        ((RelativeLayout) row.findViewById(R.id.rlPaymentHeader)).setOnClickListener(new View.OnClickListener() {
                            // Tapping the payment header starts another refresh of this booking
                            // with its _id.
                            @Override
                            public void onClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String passengerID = data.get("_id");
                                String type = data.get("Type");
                                // Passes the stored _id, which the refresh uses to update this
                                // Booking row.
                                autoGetBookingByBookingNumber(bookingNo, type, passengerID);
                            }
                        });
                        ((TextView) row.findViewById(R.id.txtBefore)).setText(String.format(getActivity().getResources().getString(R.string.MyBookingFragment_display_LastPaymentDay_format), SapereUitility.formatDateToFullDate(getActivity(), data.get("HoldTimeLimit")), SapereUitility.formatDateToTime(data.get("HoldTimeLimit"))));
                        // A total of zero leaves the amount text empty.
                        float amount = SapereUitility.convertStringToFloat(data.get("TotalCost"));
                        if (amount == 0) {
                            ((TextView) row.findViewById(R.id.txtAmount)).setText("");
                        } else {
                            ((TextView) row.findViewById(R.id.txtAmount)).setText(SapereUitility.convertStringWithCurrency(getActivity(), SapereUitility.formatFloat(activity, amount), data.get("CurrencyCode")));
                        }
                        ((TextView) row.findViewById(R.id.txtPaycode)).setText(data.get("BookingNumber"));
                        // Opens the payment screen chosen from Description at tap time.
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                activity.setBookingNumber(bookingNo);
                                // The part before the first underscore picks the screen: QR opens
                                // QRPaymentInformation, anything else, including the empty type
                                // from _1500, opens CSPaymentInformation.
                                String description[] = data.get("Description").split("_");
                                if (description[0].equalsIgnoreCase("QR")) {
                                    activity.createNewFragment(new QRPaymentInformation(), "CSPAYMENT", false);
                                } else {
                                    activity.createNewFragment(new CSPaymentInformation(), "CSPAYMENT", false);
                                }
                            }
                        });
                        // The delete removes the booking from every table and drops only this row
                        // view; this dialog rebuilds no list and cancels no alarms.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                // The builder's own show() is used, creating and showing the
                                // dialog in one call.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        // Deletes only when a Booking row still exists, so a
                                                        // second confirmation finds nothing and removes no
                                                        // view.
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            // Removes the view tagged with this booking and
                                                            // type; the other leg of a round trip stays on
                                                            // screen until the next rebuild.
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });

                        // Added before the refresh starts, because the refresh finds the row by
                        // tag.
                        llBookingList.addView(row);
                        // The refresh starts right after the row is added.
                        autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                    }
                } else if (data.get("Status").equalsIgnoreCase("Confirmed")) {
                    // Confirmed one-way bookings are always listed; for round trips the Depart
                    // entry shows until it departs and then the Return entry shows.
                    boolean isRoundTrip = isRoundTrip(data.get("BookingNumber"));
                    if (!isRoundTrip) {
                        SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                        // This parse is outside any inner try; a bad date ends the whole list
                        // build through the outer catch.
                        Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                        // Tagged with number and type, like every row that gets a refresh.
                        row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));

                        // Check-in is offered only while departure is still ahead.
                        if (System.currentTimeMillis() > depatureDate.getTime()) {
                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        } else {
                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.VISIBLE);
                        }
                        // Tapping the row opens MyBookingCCPaymentInformation for this booking.
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.setBookingNumber(data.get("BookingNumber"));
                                activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                            }
                        });
                        // Same delete dialog as the Hold rows: all tables cleared, only this
                        // tagged view removed.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });
                        // The check-in button hands the booking number and the entry's stored last
                        // name to processCheckin.
                        row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String bookingNumber = data.get("BookingNumber");
                                String lastName = data.get("LastName");
                                processCheckin(bookingNumber, lastName);
                            }
                        });
                        // After the date test above, this block hides the check-in area in both
                        // cases and sets the check-in icon and check-in-before label, so Confirmed
                        // one-way rows end with check-in hidden.
                        try {
                            if (System.currentTimeMillis() > depatureDate.getTime()) {
                                ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                            }
                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                            ((ImageView) row.findViewById(R.id.imvCheckin)).setImageResource(R.drawable.ic_status_check_in);
                            ((TextView) row.findViewById(R.id.txtCheckin)).setText(R.string.label_booking_checkin_before);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The row joins the list before its refresh starts.
                        llBookingList.addView(row);
                        // updateBooking later redraws this row from the refreshed Status.
                        autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));

                    } else {
                        // Any parse error or null Type in this round-trip block skips only this
                        // entry.
                        try {
                            SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                            // A bad DepartureDate throws here and lands in the per-branch catch.
                            Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                            if (data.get("Type").equalsIgnoreCase("Depart")) {
                                // A departed outbound leg is not listed; its booking number goes
                                // into departmap so the Return entry, if it comes later in the
                                // list, is shown instead.
                                if (System.currentTimeMillis() > depatureDate.getTime()) {
                                    departmap.put(data.get("BookingNumber"), data.get("BookingNumber"));
                                } else {
                                    // An outbound leg still ahead is listed like a one-way
                                    // booking.
                                    row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                    ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                    ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                    ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                    ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                    ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                    // Tapping the row opens MyBookingCCPaymentInformation for this
                                    // booking.
                                    row.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setBookingNumber(data.get("BookingNumber"));
                                            activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                        }
                                    });
                                    // Same delete dialog; only the Depart-tagged view is removed.
                                    row.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            String bookingNo = data.get("BookingNumber");
                                            String type = data.get("Type");

                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                            alertDialogBuilder.setTitle("")
                                                    .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                    db.open();
                                                                    ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                    if (bookings.size() > 0) {
                                                                        db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                        llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                    }
                                                                    db.close();

                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                    .setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                            alertDialogBuilder.show();
                                            return true;
                                        }
                                    });
                                    // The check-in button still has a handler even though the area
                                    // is hidden just below.
                                    row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String bookingNumber = data.get("BookingNumber");
                                            String lastName = data.get("LastName");
                                            processCheckin(bookingNumber, lastName);
                                        }
                                    });
                                    // The check-in area starts hidden for an upcoming outbound
                                    // leg; updateBooking may change that after the refresh.
                                    try {
                                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Upcoming outbound leg added and refreshed.
                                    llBookingList.addView(row);
                                    autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                                }
                            } else if (data.get("Type").equalsIgnoreCase("Return") && departmap.containsKey(data.get("BookingNumber"))) {
                                // Return entries are listed only after their outbound leg has
                                // departed; a Return seen before its Depart entry in the list is
                                // skipped.
                                row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                // Tapping the row opens MyBookingCCPaymentInformation for this
                                // booking.
                                row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.setBookingNumber(data.get("BookingNumber"));
                                        activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                    }
                                });
                                // Same delete dialog; only the Return-tagged view is removed.
                                row.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        String bookingNo = data.get("BookingNumber");
                                        String type = data.get("Type");

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                        alertDialogBuilder.setTitle("")
                                                .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                .setCancelable(false)
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                db.open();
                                                                ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                if (bookings.size() > 0) {
                                                                    db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                    llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                }
                                                                db.close();

                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setNegativeButton("Cancel",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                        alertDialogBuilder.show();
                                        return true;
                                    }
                                });
                                // Check-in handler for the Return leg, passing the stored last
                                // name.
                                row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String bookingNumber = data.get("BookingNumber");
                                        String lastName = data.get("LastName");
                                        processCheckin(bookingNumber, lastName);
                                    }
                                });
                                // Both outcomes of this date test hide the check-in area; the
                                // future case also sets the check-in icon and check-in-before
                                // label.
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                    Date depatureDate1 = format.parse(data.get("DepartureDate"));
                                    if (System.currentTimeMillis() > depatureDate1.getTime()) {
                                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                    } else {
                                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                        ((ImageView) row.findViewById(R.id.imvCheckin)).setImageResource(R.drawable.ic_status_check_in);
                                        ((TextView) row.findViewById(R.id.txtCheckin)).setText(R.string.label_booking_checkin_before);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The Return row joins the list and then gets its refresh.
                                llBookingList.addView(row);
                                autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                            }
                        } catch (Exception e) {
                            // a round-trip leg that cannot be shown is skipped
                        }
                    }
                } else if (data.get("Status").equalsIgnoreCase("Boarding")) {
                    // Boarding bookings swap the check-in area for a boarding-pass link that
                    // switches to the pass list through tgtBoarding.
                    boolean isRoundTrip = isRoundTrip(data.get("BookingNumber"));
                    if (!isRoundTrip) {
                        // Listed regardless of departure time for a one-way booking.
                        row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                        // Tapping the row opens MyBookingCCPaymentInformation for this booking.
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.setBookingNumber(data.get("BookingNumber"));
                                activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                            }
                        });
                        // Same delete dialog; the row view is found by its number_type tag.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });

                        // performClick checks the boarding toggle, whose listener flips the page
                        // and records the screen view.
                        row.findViewById(R.id.llBoardingPass).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tgtBoarding.performClick();
                            }
                        });
                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.VISIBLE);
                        // Added before its refresh starts.
                        llBookingList.addView(row);
                        // The refresh may move the booking to another status, which updateBooking
                        // then draws.
                        autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));

                    } else {
                        // Parse errors or a null Type skip only this entry.
                        try {
                            SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                            Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                            if (data.get("Type").equalsIgnoreCase("Depart")) {
                                // Logs now, one day before departure and departure, for comparing
                                // against the test below.
                                Log.e("BK_BOOKING_checkin", "first:3>" + System.currentTimeMillis() + "," + (depatureDate.getTime() - 86400000L) + "," + depatureDate.getTime());
                                // A departed outbound leg is recorded in departmap instead of
                                // being listed.
                                if (System.currentTimeMillis() > depatureDate.getTime()) {
                                    departmap.put(data.get("BookingNumber"), data.get("BookingNumber"));
                                } else {
                                    // Upcoming outbound Boarding leg, drawn with the boarding-pass
                                    // link.
                                    row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                    ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                    ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                    ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                    ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                    ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                    row.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setBookingNumber(data.get("BookingNumber"));
                                            activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                        }
                                    });
                                    row.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            String bookingNo = data.get("BookingNumber");
                                            String type = data.get("Type");

                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                            alertDialogBuilder.setTitle("")
                                                    .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                    db.open();
                                                                    ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                    if (bookings.size() > 0) {
                                                                        db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                        llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                    }
                                                                    db.close();

                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                    .setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                            alertDialogBuilder.show();
                                            return true;
                                        }
                                    });
                                    // Boarding-pass link, same as for one-way Boarding rows.
                                    row.findViewById(R.id.llBoardingPass).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tgtBoarding.performClick();
                                        }
                                    });
                                    ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                    ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.VISIBLE);
                                    // Added and then refreshed.
                                    llBookingList.addView(row);
                                    autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                                }
                            } else if (departmap.containsKey(data.get("BookingNumber"))) {
                                // Unlike the Confirmed and checkin branches, this one does not
                                // require Type Return: any non-Depart entry of a booking in
                                // departmap is listed.
                                row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.setBookingNumber(data.get("BookingNumber"));
                                        activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                    }
                                });
                                row.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        String bookingNo = data.get("BookingNumber");
                                        String type = data.get("Type");

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                        alertDialogBuilder.setTitle("")
                                                .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                .setCancelable(false)
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                db.open();
                                                                ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                if (bookings.size() > 0) {
                                                                    db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                    llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                }
                                                                db.close();

                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setNegativeButton("Cancel",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                        alertDialogBuilder.show();
                                        return true;
                                    }
                                });
                                // Boarding-pass link for the later leg.
                                row.findViewById(R.id.llBoardingPass).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tgtBoarding.performClick();
                                    }
                                });
                                ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.VISIBLE);
                                // Added and refreshed like the outbound rows.
                                llBookingList.addView(row);
                                autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                            }
                        } catch (Exception e) {
                            // a round-trip leg that cannot be shown is skipped
                        }
                    }

                } //Closed
                else if (data.get("Status").equalsIgnoreCase("Closed") ||
                        data.get("Status").equalsIgnoreCase("HoldCanceled")) {
                    // Closed and hold-cancelled bookings are listed greyed with the closed label
                    // and no check-in or payment. A null Type gets the same row as a Depart entry;
                    // Return entries of these bookings produce no row.
                    if (data.get("Type") == null) {
                        // Tagged with the bare booking number, so autoGetBookingByBookingNumber
                        // and updateBooking's typed lookups never find this row, and no refresh is
                        // started for it.
                        row.setTag(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((LinearLayout) row.findViewById(R.id.llBookingNo)).setVisibility(View.VISIBLE);
                        ((LinearLayout) row.findViewById(R.id.llStatus)).setVisibility(View.VISIBLE);

                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llPayment)).setVisibility(View.GONE);

                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(R.string.label_booking_payment_close);
                        ((TextView) row.findViewById(R.id.txtStatus)).setTextColor(getResources().getColor(R.color.text_red));

                        ((TextView) row.findViewById(R.id.txtPassenger)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                        // Long press deletes the booking after confirmation; there is no click
                        // handler in this variant.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        // Deletes only when the Booking row still exists.
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            // Removes the view tagged with the bare booking
                                                            // number, matching the tag set above.
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });
                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        // Added without a refresh.
                        llBookingList.addView(row);
                        // Cancels alarms and calendar events on every list build; when nothing
                        // matches, nothing is removed.
                        CancelAlarmAndEvent("", data.get("BookingNumber"), "", 0);
                    }
                    else if (data.get("Type").equalsIgnoreCase("Depart")) {
                        // Depart entry of a closed booking, drawn the same way and tagged with the
                        // bare number.
                        row.setTag(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((LinearLayout) row.findViewById(R.id.llBookingNo)).setVisibility(View.VISIBLE);
                        ((LinearLayout) row.findViewById(R.id.llStatus)).setVisibility(View.VISIBLE);

                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llPayment)).setVisibility(View.GONE);

                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(R.string.label_booking_payment_close);
                        ((TextView) row.findViewById(R.id.txtStatus)).setTextColor(getResources().getColor(R.color.text_red));

                        ((TextView) row.findViewById(R.id.txtPassenger)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                        // An empty click handler, so tapping a closed row does nothing.
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        // Long press offers the same delete as other closed rows.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            // The bare-number tag lets this removal find the
                                                            // row.
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });
                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        // Added without a refresh.
                        llBookingList.addView(row);
                        // Closed bookings lose their reminders and calendar entries each time the
                        // list is built.
                        CancelAlarmAndEvent("", data.get("BookingNumber"), "", 0);
                    }
                } // counter
                else if (data.get("Status").equalsIgnoreCase("COUNTER")) {
                    // COUNTER bookings show the llCounterCheckin area instead of check-in or
                    // boarding-pass controls.
                    boolean isRoundTrip = isRoundTrip(data.get("BookingNumber"));
                    if (!isRoundTrip) {
                        // Tagged with number and type so the refresh can find it.
                        row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                        // Tapping the row opens MyBookingCCPaymentInformation for this booking.
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.setBookingNumber(data.get("BookingNumber"));
                                activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                            }
                        });
                        // Same delete dialog as the other typed rows.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });

                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.GONE);
                        // llCounterCheckin is made visible only in the COUNTER branches.
                        row.findViewById(R.id.llCounterCheckin).setVisibility(View.VISIBLE);
                        // Added and refreshed like the other typed rows.
                        llBookingList.addView(row);
                        autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));

                    } else {
                        // Round-trip COUNTER bookings follow the departmap rule used by the other
                        // statuses.
                        try {
                            SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                            Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                            if (data.get("Type").equalsIgnoreCase("Depart")) {
                                // Departed outbound leg: recorded instead of listed.
                                if (System.currentTimeMillis() > depatureDate.getTime()) {
                                    departmap.put(data.get("BookingNumber"), data.get("BookingNumber"));
                                } else {
                                    // Upcoming outbound COUNTER leg.
                                    row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                    ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                    ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                    ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                    ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                    ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                    row.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setBookingNumber(data.get("BookingNumber"));
                                            activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                        }
                                    });
                                    row.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            String bookingNo = data.get("BookingNumber");
                                            String type = data.get("Type");

                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                            alertDialogBuilder.setTitle("")
                                                    .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                    db.open();
                                                                    ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                    if (bookings.size() > 0) {
                                                                        db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                        llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                    }
                                                                    db.close();

                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                    .setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                            alertDialogBuilder.show();
                                            return true;
                                        }
                                    });
                                    ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                    ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.GONE);
                                    // llCounterCheckin shown for the outbound leg.
                                    row.findViewById(R.id.llCounterCheckin).setVisibility(View.VISIBLE);
                                    llBookingList.addView(row);
                                    autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                                }
                            } else if (departmap.containsKey(data.get("BookingNumber"))) {
                                // As in the Boarding branch, any non-Depart entry of a booking in
                                // departmap is listed here.
                                row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.setBookingNumber(data.get("BookingNumber"));
                                        activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                    }
                                });
                                row.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        String bookingNo = data.get("BookingNumber");
                                        String type = data.get("Type");

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                        alertDialogBuilder.setTitle("")
                                                .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                .setCancelable(false)
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                db.open();
                                                                ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                if (bookings.size() > 0) {
                                                                    db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                    llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                }
                                                                db.close();

                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setNegativeButton("Cancel",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                        alertDialogBuilder.show();
                                        return true;
                                    }
                                });
                                ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.GONE);
                                // llCounterCheckin shown for the later leg as well.
                                row.findViewById(R.id.llCounterCheckin).setVisibility(View.VISIBLE);
                                llBookingList.addView(row);
                                autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                            }
                        } catch (Exception e) {
                            // a round-trip leg that cannot be shown is skipped
                        }
                    }

                } // checkin
                else if (data.get("Status").equalsIgnoreCase("checkin")) {
                    // checkin bookings, whose SOAP check found the last passenger read not checked
                    // in, offer the check-in button while departure is ahead, labelled check-in
                    // instead of check-in-before.
                    boolean isRoundTrip = isRoundTrip(data.get("BookingNumber"));
                    if (!isRoundTrip) {
                        SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                        // Parsed outside any inner try; a bad date ends the list build through the
                        // outer catch.
                        Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                        row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                        // Check-in is shown only for a departure still ahead.
                        if (System.currentTimeMillis() > depatureDate.getTime()) {
                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        } else {
                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.VISIBLE);
                        }


                        // Tapping the row opens MyBookingCCPaymentInformation for this booking.
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.setBookingNumber(data.get("BookingNumber"));
                                activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                            }
                        });
                        // Same delete dialog as the other typed rows.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");

                                                            // Only this row's view is removed; the list is not
                                                            // rebuilt.
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });
                        // The check-in button hands off to processCheckin with the booking number
                        // and the entry's stored last name.
                        row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String bookingNumber = data.get("BookingNumber");
                                String lastName = data.get("LastName");
                                processCheckin(bookingNumber, lastName);
                            }
                        });
                        // Unlike the Confirmed branch, a future departure keeps check-in visible
                        // here, with the check-in label.
                        try {
                            if (System.currentTimeMillis() > depatureDate.getTime()) {
                                ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                            } else {
                                ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.VISIBLE);
                                ((ImageView) row.findViewById(R.id.imvCheckin)).setImageResource(R.drawable.ic_status_check_in);
                                ((TextView) row.findViewById(R.id.txtCheckin)).setText(R.string.label_booking_checkin);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Added before its refresh starts.
                        llBookingList.addView(row);
                        autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));


                    } else {
                        // Round-trip checkin entries use departmap like the other statuses.
                        try {
                            SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                            Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                            if (data.get("Type").equalsIgnoreCase("Depart")) {
                                // Departed outbound leg: recorded for the Return entry and not
                                // listed.
                                if (System.currentTimeMillis() > depatureDate.getTime()) {
                                    departmap.put(data.get("BookingNumber"), data.get("BookingNumber"));
                                } else {
                                    // Upcoming outbound leg with check-in available.
                                    row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                    ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                    ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                    ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                    ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                    ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                    row.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setBookingNumber(data.get("BookingNumber"));
                                            activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                        }
                                    });
                                    row.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            String bookingNo = data.get("BookingNumber");
                                            String type = data.get("Type");

                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                            alertDialogBuilder.setTitle("")
                                                    .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                    db.open();
                                                                    ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                    if (bookings.size() > 0) {
                                                                        db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                        llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                    }
                                                                    db.close();

                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                    .setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                            alertDialogBuilder.show();
                                            return true;
                                        }
                                    });
                                    // Check-in handler for the outbound leg.
                                    row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String bookingNumber = data.get("BookingNumber");
                                            String lastName = data.get("LastName");
                                            processCheckin(bookingNumber, lastName);
                                        }
                                    });
                                    // Check-in stays visible while this leg's departure is ahead.
                                    try {
                                        if (System.currentTimeMillis() > depatureDate.getTime()) {
                                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                        } else {
                                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.VISIBLE);
                                            ((ImageView) row.findViewById(R.id.imvCheckin)).setImageResource(R.drawable.ic_status_check_in);
                                            ((TextView) row.findViewById(R.id.txtCheckin)).setText(R.string.label_booking_checkin);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Added and refreshed.
                                    llBookingList.addView(row);
                                    autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                                }
                            } else if (data.get("Type").equalsIgnoreCase("Return") && departmap.containsKey(data.get("BookingNumber"))) {
                                // Return leg listed after the outbound leg has departed, with
                                // check-in available until the return departs.
                                row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.setBookingNumber(data.get("BookingNumber"));
                                        activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                    }
                                });
                                row.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        String bookingNo = data.get("BookingNumber");
                                        String type = data.get("Type");

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                        alertDialogBuilder.setTitle("")
                                                .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                .setCancelable(false)
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                db.open();
                                                                ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                if (bookings.size() > 0) {
                                                                    db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                    llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                }
                                                                db.close();

                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setNegativeButton("Cancel",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                        alertDialogBuilder.show();
                                        return true;
                                    }
                                });
                                // Check-in handler for the Return leg.
                                row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String bookingNumber = data.get("BookingNumber");
                                        String lastName = data.get("LastName");
                                        processCheckin(bookingNumber, lastName);
                                    }
                                });
                                // Date test on the Return leg's own departure.
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                    Date depatureDate1 = format.parse(data.get("DepartureDate"));
                                    if (System.currentTimeMillis() > depatureDate1.getTime()) {
                                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                    } else {
                                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.VISIBLE);
                                        ((ImageView) row.findViewById(R.id.imvCheckin)).setImageResource(R.drawable.ic_status_check_in);
                                        ((TextView) row.findViewById(R.id.txtCheckin)).setText(R.string.label_booking_checkin);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Added and refreshed.
                                llBookingList.addView(row);
                                autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                            }
                        } catch (Exception e) {
                            // a round-trip leg that cannot be shown is skipped
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Logs and stops; rows already added stay and their refreshes keep running.
            Log.e("errorShowingBookingList", e.toString());
        }
    }

	/**
	 * Quotes a value as an SQL string literal with embedded quotes doubled. String.valueOf turns
	 * null into the text null, so a null input becomes 'null' and matches that text instead of SQL
	 * NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Called from autoHandler after a refresh. It re-reads the list, finds the entry whose booking
	 * number and Type match, and restyles the existing row tagged bookingNo_type by the stored
	 * Status; bookingnoStatus is the journey type, showButton the checkin flag and showBoarding
	 * the boarding flag.
	 */
	private void updateBooking(String bookingNo, String bookingnoStatus,
			boolean showButton, boolean showBoarding) {
		// The adapter is opened for the list load, closed, and reopened per entry below.
		DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
		dbAdapter.open();

		// The whole list is read again because the refresh may have changed Status to Boarding,
		// checkin or COUNTER.
		ArrayList<HashMap<String, String>> bookings = dbAdapter
				.getBookingList();
		Log.e("getBookingListdata", "updateBooking>"
				+ bookingNo+":"+bookingnoStatus+":"+showButton+":"+showBoarding);
		// Closed before the loop; each entry reopens it for one query.
		dbAdapter.close();
		// Any exception in the loop, including a null view or an unparsable date, ends the update
		// in the catch at the end.
		try {
			if (bookings != null) {
				// Entries of every booking are visited; only those matching bookingNo are
				// restyled.
				for (int i = 0; i < bookings.size(); i++) {
					final HashMap<String, String> bookingData = bookings.get(i);

					// One query per entry, quoted through sqlLiteral.
					dbAdapter.open();
					// The first row, ordered by DepartureDate, supplies the date used below to
					// decide whether check-in still shows.
					ArrayList<HashMap<String, String>> reterivedBookingTravelInfo = dbAdapter
							.getDataQuery("BookingTravelInfos",
									"BookingNumber="
											+ sqlLiteral(bookingData.get("BookingNumber"))
											+ " and DepartureAirport="
											+ sqlLiteral(bookingData
													.get("DepartureAirport")), "DepartureDate");
					dbAdapter.close();

					// Stays empty when no leg matches this entry's departure airport.
					String reterivedBookingTravelInfoDepartureDate = "";
					// An empty value is parsed later in the Confirmed and checkin branches, where
					// it throws and ends the whole update.
					if (reterivedBookingTravelInfo.size() > 0)
						reterivedBookingTravelInfoDepartureDate = (String) reterivedBookingTravelInfo
								.get(0).get("DepartureDate");

					// Case-insensitive match on booking number.
					if (bookingData.get("BookingNumber").equalsIgnoreCase(
							bookingNo)) {

						// A null Type takes this branch, and only Closed or HoldCanceled entries
						// are restyled here. The view is looked up by the typed tag and used
						// without a null check, so a missing row throws into the outer catch.
						if (bookingData.get("Type") == null) {

							// new booking
							View tvi = llBookingList
									.findViewWithTag(bookingNo+"_"+bookingnoStatus);

							// show cancel and close duplicate view.
							if (bookingData.get("Status").equalsIgnoreCase(
									"Closed")
									|| bookingData.get("Status")
											.equalsIgnoreCase("HoldCanceled")) {

								// Retagging with the bare number matches closed rows from
								// showBookingList, and the long-click delete below finds the row
								// by that tag.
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

								// Replaces any earlier click handler with one that does nothing.
								tvi.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								});

								// long click asks to delete the booking and all its related records
								tvi.setOnLongClickListener(new View.OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										// Captured as final for the dialog's OK handler.
										final String bookingNo = (String) bookingData
												.get("BookingNumber");
										// Same confirmation flow as the row delete dialogs in
										// showBookingList.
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
																// A new adapter in this scope shadows the method's
																// dbAdapter.
																DatabaseAdapter dbAdapter = new DatabaseAdapter(
																		activity);
																dbAdapter.open();
																// All where-clauses in this handler go through
																// sqlLiteral.
																ArrayList<HashMap<String, String>> reterivedBooking = dbAdapter
																		.getDataQuery(
																				"Booking",
																				"BookingNumber="
																						+ sqlLiteral(bookingNo),
																				null);
																// Deletes only when the Booking row still exists.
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

																	// Found by the bare-number tag set above.
																	llBookingList
																			.removeView(llBookingList
																					.findViewWithTag(bookingNo));
																}
																dbAdapter
																		.close();
																// Dismissed whether or not anything was deleted.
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

							// A missing typed row skips the restyle silently in this branch.
							if (tvi != null) {

								// Logs the status being drawn.
								Log.e("showiamclikced", "hello >>>"
										+ bookingData.get("Status"));

								// Hold rows are redrawn in payment layout from the refreshed
								// values; only the click handler is replaced, and the long-click
								// delete set in showBookingList stays.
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

									// The refreshed TotalCost, converted to a float for the zero
									// test.
									float totalCostValue = SapereUitility
											.convertStringToFloat((String) bookingData
													.get("TotalCost"));
									// Zero leaves the amount blank, as in showBookingList.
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

									// Reads Description at tap time from the reloaded map, so a
									// payment type changed by the refresh takes effect.
									tvi.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											final String bookingNo = (String) bookingData
													.get("BookingNumber");
											activity.setBookingNumber(bookingNo);

											// Same split rule as showBookingList: QR before the
											// first underscore opens QRPaymentInformation.
											String selectedPayment = ((String) bookingData
													.get("Description"));
											String[] paymentGroup = selectedPayment
													.split("_");

											// A boxed false, unboxed when passed to
											// createNewFragment like the literal false used by
											// other callers.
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
									// Parses the matched leg's date; an empty value throws here
									// into the outer catch.
									Date d = new SimpleDateFormat(
											"MM/dd/yyyy HH:mm", Locale.US)
											.parse(reterivedBookingTravelInfoDepartureDate);
									((LinearLayout) tvi
											.findViewById(R.id.llStatus))
											.setVisibility(View.VISIBLE);
									// Check-in is shown while now is at or before the leg's
									// departure, then hidden again at the end of this branch, so
									// Confirmed rows end with check-in hidden.
									if (System.currentTimeMillis() <= d.getTime()) {
										((LinearLayout) tvi
												.findViewById(R.id.llCheckin))
												.setVisibility(View.VISIBLE);
									}
									((LinearLayout) tvi
											.findViewById(R.id.llPayment))
											.setVisibility(View.GONE);

									// Tapping the row opens MyBookingCCPaymentInformation for this
									// booking.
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
														// Check-in handler, kept even while the area is
														// hidden.
														@Override
														public void onClick(
																View view) {
															// Values come from the reloaded entry captured by
															// this branch.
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

									// Tapping the row opens MyBookingCCPaymentInformation for this
									// booking.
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
												// The boarding-pass link switches pages through the
												// boarding toggle.
												@Override
												public void onClick(View view) {
													tgtBoarding.performClick();
												}
											});

									// With the boarding flag from the refresh, check-in is hidden
									// and the boarding-pass link shown; without it the check-in
									// area stays visible as set above.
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

									// A booking that became Closed or HoldCanceled during the
									// refresh is turned into a closed row: retagged with the bare
									// number, greyed, given a no-op click and a delete long-click,
									// and its alarms and events cancelled.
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

									// An empty handler, so tapping the now closed row does
									// nothing.
									tvi.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

										}
									});

									// long click asks to delete the booking and all its related records
									tvi.setOnLongClickListener(new View.OnLongClickListener() {

										@Override
										public boolean onLongClick(View v) {
											// Captured for the dialog's OK handler.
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
																	// Same all-tables delete as the other closed-row
																	// dialogs, through sqlLiteral-quoted clauses.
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

																		// Found by the bare-number tag set when this row was
																		// restyled.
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

									// Parsed from the matched leg; this date drives both
									// visibility tests below.
									Date d = new SimpleDateFormat(
											"MM/dd/yyyy HH:mm", Locale.US)
											.parse(reterivedBookingTravelInfoDepartureDate);

									((LinearLayout) tvi
											.findViewById(R.id.llStatus))
											.setVisibility(View.VISIBLE);
									// First pass: check-in shows while departure is ahead.
									if (System.currentTimeMillis() <= d.getTime()) {
										((LinearLayout) tvi
												.findViewById(R.id.llCheckin))
												.setVisibility(View.VISIBLE);
									}
									((LinearLayout) tvi
											.findViewById(R.id.llPayment))
											.setVisibility(View.GONE);

									// Tapping the row opens MyBookingCCPaymentInformation for this
									// booking.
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
															// Logs the tap before handing off.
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
										// Past departure hides check-in. Otherwise check-in shows,
										// and when the checkin flag is false the icon and label
										// are reset; the boarding flag then swaps check-in for the
										// boarding-pass link.
										if (System.currentTimeMillis() > d
												.getTime()) {
											((LinearLayout) tvi
													.findViewById(R.id.llCheckin))
													.setVisibility(View.GONE);
										} else {
											((LinearLayout) tvi
													.findViewById(R.id.llCheckin))
													.setVisibility(View.VISIBLE);

											// showButton is the checkin flag from the refresh;
											// false here means the last passenger read was checked
											// in or the reply was not read.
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

			// Reached only when no exception occurred; the catch below skips the decrement.
			updateRecordCount--;
		} catch (Exception ex) {
			// Logged only; rows left unchanged keep whatever they showed before.
			Log.e("errorataddbooking", ex.toString());
		}
	}

    /**
     * Loads saved boarding passes ordered by _id descending, so newer ones come first, into
     * lvBoardingList and enables swipe-to-delete. It runs once from onCreateView, and deletions
     * edit the loaded list in place.
     */
    private void showBoardingPassList() {
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        // dbData is the list the adapter and the swipe handler share.
        dbData = db.getBoardingPassQuery("BoardingPass", null, "_id DESC");
        db.close();
        try {
            // A null result leaves the list without an adapter or swipe handling.
            if (dbData != null) {
                // The adapter keeps a reference to dbData itself, so removals from dbData in
                // onDismiss are what the list shows after notifyDataSetChanged.
                BoardingPassAdapter rowAdapter = new BoardingPassAdapter(activity, dbData);
                lvBoardingList.setAdapter(rowAdapter);

                // Swipe an item away to delete the stored boarding pass.
                SwipeDismissListViewTouchListener touchListener =
                        new SwipeDismissListViewTouchListener(
                                lvBoardingList,
                                new SwipeDismissListViewTouchListener.DismissCallbacks() {
                                    // Every position may be swiped away.
                                    @Override
                                    public boolean canDismiss(int position) {
                                        Log.e("Swipe Item ", "" + position);
                                        return true;
                                    }

                                    @Override
                                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                        // Positions arrive in descending order, so removing each
                                        // from dbData leaves the remaining indexes valid. Example:
                                        // positions 3 and 1 remove index 3 first, leaving index 1
                                        // pointing at the same entry.
                                        for (int position : reverseSortedPositions) {
                                            DatabaseAdapter dbQuery = new DatabaseAdapter(activity);
                                            dbQuery.open();
                                            // Deletes by the entry's RowID before the entry leaves
                                            // the list.
                                            dbQuery.deleteRecord("BoardingPass", "RowID=" + dbData.get(position).get("RowID"));
                                            dbQuery.close();
                                            // The in-memory entry is removed after its database
                                            // row.
                                            dbData.remove(position);
                                        }
                                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onDismissItem(int position) {
                                        Log.e("Swipe to delete item ", "" + position);
                                    }
                                });
                // The same listener handles touches for swipes; its scroll listener is set just
                // below.
                lvBoardingList.setOnTouchListener(touchListener);
                // Setting this scroll listener is required to ensure that during ListView scrolling,
                // we don't look for swipes.
                lvBoardingList.setOnScrollListener(touchListener.makeScrollListener());
            }
        } catch (Exception e) {
            // Errors are logged and the list stays as it was.
            Log.e("showBoarding", e.toString());
        }
    }

    /**
     * Cancels the two reminder alarms and deletes calendar events whose ORGANIZER equals
     * bookingNO. All of it, alarms included, runs only when isGoogle is true and both calendar
     * permissions are granted; otherwise nothing happens. Callers here pass rowID 0, giving
     * request codes 0 and 10000.
     */
    public void CancelAlarmAndEvent(String flightNumber, String bookingNO, String lastName, long rowID) {
        // isGoogle false skips both the alarm and the calendar part.
        if (isGoogle) {
            try {
                // Without both calendar permissions the alarms are not cancelled either, since
                // they sit inside this check.
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    // Cancel the notice alarm set before the flight
                    int alarmNoticeID = 0;
                    // The request code is (int) rowID plus the zero alarmNoticeID, mirroring the
                    // codes used when the alarms were scheduled from the route row id.
                    int alarmID = (int) rowID;
                    // Same component and action as the scheduled intents; the extras below do not
                    // affect which PendingIntent matches.
                    Intent i = new Intent(activity, TaskReceiver.class);
                    i.putExtra("BOOKINGNO", bookingNO);
                    i.putExtra("LASTNAME", lastName);
                    i.putExtra("ROWID", rowID);
                    i.putExtra("FlightNumber", getString(R.string.display_notice_1) + " " + flightNumber + " " + getString(R.string.display_notice_2));
                    i.setAction("Start");
                    // With flags 0, getBroadcast returns the existing PendingIntent for this code
                    // and intent, or creates one.
                    PendingIntent pi = PendingIntent.getBroadcast(activity, alarmID + alarmNoticeID, i, 0);
                    AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    // AlarmManager.cancel removes any alarm set with a matching PendingIntent;
                    // with none it does nothing.
                    am.cancel(pi);

                    // Cancel the final notice alarm
                    i = new Intent(activity, TaskReceiver.class);
                    // Extras mirror the final reminder intent.
                    i.putExtra("BOOKINGNO", bookingNO);
                    i.putExtra("LASTNAME", lastName);
                    i.putExtra("ROWID", rowID + 10000);
                    i.putExtra("FlightNumber", getString(R.string.display_final_notice));
                    i.setAction("Start");
                    // The extra 10000 mirrors the final reminder's request code.
                    pi = PendingIntent.getBroadcast(activity, alarmID + alarmNoticeID + 10000, i, 0);
                    AlarmManager am1 = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    // Cancels the final reminder the same way.
                    am1.cancel(pi);

                    String[] projection = new String[]{
                            CalendarContract.Calendars._ID,
                            CalendarContract.Calendars.ACCOUNT_NAME,
                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                            CalendarContract.Calendars.OWNER_ACCOUNT};
                    // The calendars are queried only to drive the loop; the delete below is not
                    // limited to one calendar.
                    Cursor calendar_cur = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
                    // The same delete runs once per calendar row; after the first pass nothing is
                    // left to match. A null cursor throws into the catch.
                    while (calendar_cur.moveToNext()) {
                        String[] mSelectionArgs = {bookingNO};
                        // Events are selected by ORGANIZER, which getBookingByBookingNumber set to
                        // the booking number; the number is passed as a selection argument.
                        activity.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.ORGANIZER + " =? ", mSelectionArgs);
                    }
                    calendar_cur.close();
                }
            } catch (Exception ex) {
                // Failures are printed; the caller continues either way.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Hides the soft keyboard using the booking-number field's window token; the last-name field
     * shares that window, so this works whichever field has focus.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 mean no special hiding behaviour.
        imm.hideSoftInputFromWindow(edtBookingNumber.getWindowToken(), 0);
    }

    /**
     * Hands check-in over through the application: stores a check-in deep-link URI, sets the
     * deep-link flag, then calls onBackPressed on the host activity.
     */
    private void processCheckin(String pnrNumber, String lastName) {
        // Booking number and last name are appended as given, without URL encoding.
        String checkinUri = "dorlefen://checkin?booking_no=" + pnrNumber + "&last_name=" + lastName;
        // The URI is set before the flag, so the stored link is in place by the time the flag
        // reads true.
        app.setInsiderDeepLinkURi(checkinUri);
        app.setInsiderDeepLink(true);

        // Leaves this screen after the deep link is stored.
        activity.onBackPressed();
    }

    /**
     * List adapter for booking entries: Confirmed entries show their status in place of an amount,
     * every other entry shows the amount, pay code and last payment day.
     */
    private static class BookingAdapter extends BaseAdapter {
        Context context;
        /**
         * The adapter keeps the caller's list reference.
         */
        ArrayList<HashMap<String, String>> data;

        /**
         * The constructor stores both references without copying.
         */
        public BookingAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
            // Called before any list holds this adapter, so no observers are registered yet to
            // notify.
            BookingAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows as empty.
            if (data != null) {
                return data.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // Returns the entry map itself, or null when no list was given.
            if (data != null) {
                return data.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            // Positions double as item ids.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {
            // Inflates only when there is no view to reuse; the holder is rebuilt on every call
            // and is not attached to the view.
            if (view == null) {
                LayoutInflater li = LayoutInflater.from(context);
                view = li.inflate(R.layout.activity_my_bookings_row, parent, false);
            }
            // Holds the lookups for this call only.
            BookingViewHolder mViewHolder = new BookingViewHolder();

            mViewHolder.txtLabelBookingNo = (TextView) view.findViewById(R.id.txtLBLBookNo);
            mViewHolder.txtDisplayBookingNo = (TextView) view.findViewById(R.id.txtDisplayBookingNo);
            mViewHolder.txtDisplayDepart = (TextView) view.findViewById(R.id.txtDisplayDepart);
            mViewHolder.txtDisplayArrive = (TextView) view.findViewById(R.id.txtDisplayArrive);
            mViewHolder.txtDisplayDepartDate = (TextView) view.findViewById(R.id.txtDisplayDepartDate);
            mViewHolder.txtDisplayDepartTime = (TextView) view.findViewById(R.id.txtDisplayDepartTime);
            mViewHolder.txtDisplayPassengerTitle = (TextView) view.findViewById(R.id.txtDisplayPassengerTitle);
            mViewHolder.txtDisplayPassengerFirstName = (TextView) view.findViewById(R.id.txtDisplayPassengerFirstName);
            mViewHolder.txtDisplayPassengerLastName = (TextView) view.findViewById(R.id.txtDisplayPassengerLastName);
            mViewHolder.txtDisplayAmountLabel = (TextView) view.findViewById(R.id.txtDisplayAmountLabel);
            mViewHolder.txtDisplayCurrency = (TextView) view.findViewById(R.id.txtDisplayCurrency);
            mViewHolder.txtDisplayAmount = (TextView) view.findViewById(R.id.txtDisplayAmount);

            mViewHolder.txtPaymentFlag = (TextView) view.findViewById(R.id.txtPaymentFlag);
            mViewHolder.txtPaymentCode = (TextView) view.findViewById(R.id.txtPaymentCode);
            mViewHolder.txtLastPaymentDay = (TextView) view.findViewById(R.id.txtLastPaymentDay);


            // Fills the common fields first; the status branch below decides which ones are
            // visible.
            mViewHolder.txtDisplayBookingNo.setText(data.get(i).get("BookingNumber"));
            mViewHolder.txtDisplayDepart.setText(SapereUitility.getAirPortName(context, data.get(i).get("DepartureAirport")));
            mViewHolder.txtDisplayArrive.setText(SapereUitility.getAirPortName(context, data.get(i).get("ArrivalAirport")));
            // Compared ignoring case; a null Status would throw here.
            if (data.get(i).get("Status").equalsIgnoreCase("Confirmed")) {
                mViewHolder.txtDisplayAmountLabel.setText(context.getString(R.string.label_status));

                mViewHolder.txtDisplayAmount.setVisibility(View.GONE);
                // The currency field is reused to show the Status text.
                mViewHolder.txtDisplayCurrency.setText(data.get(i).get("Status"));
                ((RelativeLayout) mViewHolder.txtPaymentFlag.getParent()).setVisibility(View.GONE);    // Hide (Label :Your payment booking code, Number Booking, Last payment day)
            } else {
                String temPriceWithComma;
                mViewHolder.txtDisplayAmountLabel.setText(context.getString(R.string.activity_my_booking_row_label_amount));
                mViewHolder.txtDisplayAmount.setVisibility(View.VISIBLE);

                float priceInFloat;
                // Converted to a float for the zero test and for formatting.
                priceInFloat = SapereUitility.convertStringToFloat(data.get(i).get("TotalCost"));
                // A zero total hides the amount text.
                if (priceInFloat == 0) {
                    mViewHolder.txtDisplayAmount.setVisibility(View.GONE);
                } else {
                    // Formatted through SapereUitility with the context, prefixed with a space.
                    temPriceWithComma = " " + SapereUitility.formatFloat(context, priceInFloat);
                    mViewHolder.txtDisplayAmount.setText(temPriceWithComma);
                }

                mViewHolder.txtLabelBookingNo.setVisibility(View.GONE);             //View gone (label: Number Booking)
                mViewHolder.txtDisplayBookingNo.setVisibility(View.GONE);           //View gone (booking number)
                ((RelativeLayout) mViewHolder.txtPaymentFlag.getParent()).setVisibility(View.VISIBLE);      // Show (Label :Your payment booking code, Number Booking, Last payment day)

                mViewHolder.txtPaymentCode.setText(data.get(i).get("BookingNumber"));   // Booking number
                // HoldTimeLimit is shown as date and time through the last-payment-day format
                // string.
                mViewHolder.txtLastPaymentDay.setText(String.format(context.getResources().getString(R.string.MyBookingFragment_display_LastPaymentDay_format),
                        SapereUitility.formatDateToFullDate(context, data.get(i).get("HoldTimeLimit")),
                        SapereUitility.formatDateToTime(data.get(i).get("HoldTimeLimit"))
                ));
            }
            // Date and time come from the same DepartureDate value.
            mViewHolder.txtDisplayDepartDate.setText(SapereUitility.formatDateToFullDate(context, data.get(i).get("DepartureDate")));
            mViewHolder.txtDisplayDepartTime.setText(SapereUitility.formatDateToTime(data.get(i).get("DepartureDate")));
            mViewHolder.txtDisplayPassengerTitle.setText(SapereUitility.getPassengerTitleName(data.get(i).get("Title")));
            mViewHolder.txtDisplayPassengerFirstName.setText(data.get(i).get("FirstName"));
            mViewHolder.txtDisplayPassengerLastName.setText(data.get(i).get("LastName"));

            return view;
        }

        /**
         * Plain holder of view references for one getView call.
         */
        static class BookingViewHolder {
            public TextView txtLabelBookingNo;
            public TextView txtDisplayBookingNo;
            public TextView txtDisplayDepart;
            public TextView txtDisplayArrive;
            public TextView txtDisplayDepartDate;
            public TextView txtDisplayDepartTime;
            public TextView txtDisplayPassengerTitle;
            public TextView txtDisplayPassengerFirstName;
            public TextView txtDisplayPassengerLastName;
            public TextView txtDisplayAmountLabel;
            public TextView txtDisplayCurrency;
            public TextView txtDisplayAmount;

            public TextView txtPaymentFlag;
            public TextView txtPaymentCode;
            public TextView txtLastPaymentDay;
        }
    }

    /**
     * Shows each saved boarding pass with passenger name, airports, flight number, date and time,
     * from the dbData list shared with showBoardingPassList.
     */
    private static class BoardingPassAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;

        /**
         * Stores the shared list reference, so removals made by the swipe handler show up here.
         */
        public BoardingPassAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
            BoardingPassAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows as empty.
            if (data != null) {
                return data.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (data != null) {
                return data.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled when a view is passed in; field lookups happen on every call.
         */
        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // Inflates only when there is no view to reuse.
            if (view == null) {
                LayoutInflater li = LayoutInflater.from(context);
                view = li.inflate(R.layout.activity_my_boarding_pass_row, parent, false);
            }
            // Created fresh for each call and not stored on the view.
            BoardingPassViewHolder mViewHolder = new BoardingPassViewHolder();
            mViewHolder.txtDisplayPassenger = (TextView) view.findViewById(R.id.txtDisplayPassenger);
            mViewHolder.txtDisplayDepart = (TextView) view.findViewById(R.id.txtDisplayDepart);
            mViewHolder.txtDisplayArrive = (TextView) view.findViewById(R.id.txtDisplayArrive);
            mViewHolder.txtDisplayFlight = (TextView) view.findViewById(R.id.txtDisplayFlight);
            mViewHolder.txtDisplayFlightDate = (TextView) view.findViewById(R.id.txtDisplayFlightDate);
            mViewHolder.txtDisplayFlightTime = (TextView) view.findViewById(R.id.txtDisplayFlightTime);

            // The passenger name is passed through SapereUitility.convertName before display.
            mViewHolder.txtDisplayPassenger.setText(SapereUitility.convertName(data.get(i).get("PassengerName")));
            mViewHolder.txtDisplayDepart.setText(SapereUitility.getAirPortName(context, data.get(i).get("DepartureAirportName")));
            mViewHolder.txtDisplayArrive.setText(SapereUitility.getAirPortName(context, data.get(i).get("ArrivalAirportName")));
            // Flight number and time are shown as stored.
            mViewHolder.txtDisplayFlight.setText(data.get(i).get("FlightNumber"));
            mViewHolder.txtDisplayFlightDate.setText(SapereUitility.formatDateWithMonthNameyyyyMMdd(context, data.get(i).get("FlightDate"), 10));
            mViewHolder.txtDisplayFlightTime.setText(data.get(i).get("FlightTime"));
            return view;
        }

        /**
         * Plain holder of view references for one getView call.
         */
        public static class BoardingPassViewHolder {
            public TextView txtDisplayPassenger;
            public TextView txtDisplayDepart;
            public TextView txtDisplayArrive;
            public TextView txtDisplayFlight;
            public TextView txtDisplayFlightDate;
            public TextView txtDisplayFlightTime;
        }

    }


    /**
     * Sends the stored booking list with the device registration id from preferences on a
     * background thread after a successful add; the reply is only logged.
     */
    private class SendBookingToServer extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // A new connector per run.
            RestFulConnector myObj = new RestFulConnector();
            try {
                // Only JSONException is caught; the reply's toString runs inside the log call.
                Log.e("showbookingjason", myObj.sendBookingListData(activity, AppPreference.getRegID(activity)).toString());
            } catch (JSONException e) {
                Log.e("error", "showbookingjason" + e.toString());
            }
            // Returns null; no result is passed on.
            return null;
        }

    }

    /**
     * Inner, non-static dialog so it can reach the fragment's resources; once created it widens
     * its window to full width and applies the dialog_bg drawable.
     */
    public class CustomDialog extends Dialog {

        /**
         * Passes the context straight to Dialog.
         */
        public CustomDialog(Context context) {
            super(context);
        }

        /**
         * Window changes happen in onCreate, after super.onCreate has run.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // getAttributes returns the window's current parameters; setAttributes applies the
            // changed width.
            WindowManager.LayoutParams layoutparams = getWindow()
                    .getAttributes();
            // MATCH_PARENT makes the dialog span the screen width.
            layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutparams);
            // The background comes from the fragment's resources through the outer instance.
            getWindow().setBackgroundDrawable(MyBookingsFragment.this.getResources().getDrawable(R.drawable.dialog_bg));


        }

    }
}
