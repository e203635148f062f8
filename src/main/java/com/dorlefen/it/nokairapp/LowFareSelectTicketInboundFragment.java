/*
 * Shows the return-leg low-fare list inside a booking flow hosted by BookFlightHolderActivity: one
 * row per day under month headers, with the cheapest price shown in green. Day rows are first
 * drawn from fares the activity already holds, and each press of More fetches the next 14 days on
 * a worker thread and appends them. Tapping a day collapses any other open day and fetches that
 * day's journeys, which are drawn as selectable rows nested inside the day row. Selecting a
 * journey checks that it departs late enough after the outbound arrival, then writes the choice
 * into fields of the host activity. The activity also keeps the window calendar and every fetched
 * summary fare, so onViewStateRestored can redraw the panel without the network and, after back
 * navigation, reopen and reselect the earlier choice.
 */
package com.dorlefen.it.nokairapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below carry state between the drawing code, the click listeners and the network
 * handlers; the lists and the calendar that must outlive a view rebuild are read back from the
 * host activity in onViewStateRestored.
 */
public class LowFareSelectTicketInboundFragment extends Fragment {

    /**
     * Host activity, cast once in onCreate. Its public fields hold the outbound choice, the return
     * choice and the fetched fare lists that this screen reads and writes.
     */
    private BookFlightHolderActivity activity;
    /**
     * Root of the inflated layout; setBinding looks up every widget from it, so it must be set
     * first.
     */
    private View v;
    private LinearLayout llTicketPanal;
    private TextView txtDisplayDate, txtDisplayDepart, txtDisplayArrive, txtNoFlight;
    private ImageView imgPlane;
    private Button btnMore, btnCurrency, btnCurrencySign;
    private ScrollView svRoot;
    private ProgressBar pbLoading;
    /**
     * c is the last day of the most recently requested window and is the same Calendar object as
     * activity.return_c, so moving it also moves the activity's copy. thisMonth is the date of the
     * row being drawn and beforeMonth the date of the row drawn before it; comparing the two
     * decides when a month header is needed.
     */
    private Calendar c, thisMonth, beforeMonth;
    /**
     * True until the first day row of the panel is drawn; that row always gets a month header
     * because beforeMonth has nothing to compare against yet.
     */
    private boolean FirstRow = true;
    /**
     * Bounds of the next summary request, both as MM/dd/yyyy text built in the More listener.
     */
    private String startdate, enddate;
    /**
     * FaresArray holds only the last summary batch, or after a restore the activity's full list;
     * AllDayFaresArray holds the journeys of the day most recently opened.
     */
    private ArrayList<HashMap<String, String>> FaresArray, AllDayFaresArray;
    /**
     * Cheapest summary fare seen so far; rows whose shown price parses back to this value are
     * coloured green.
     */
    private float LowFarePrice = 0.0f;
    /**
     * Minimum gap in minutes between outbound arrival and return departure, read from the database
     * on each check and reused in the alert text.
     */
    private int limitTime = 0;
    /**
     * Written for each journey row in getAvailability, so after drawing it holds the flight number
     * of the last row; click listeners use their own captured copy instead.
     */
    private String tempFlightNumber;
    /**
     * Counts day-detail requests; each response compares its own number with this counter to drop
     * results that a later tap has replaced.
     */
    private int dayRequestCount = 0;


    /**
     * Sends a screen-view hit to the app tracker and closes any progress dialog the host left open
     * from the previous step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (BookFlightHolderActivity) getActivity();
        activity.dismissProgress();
        DorlefenAnalytic application = (DorlefenAnalytic) getActivity().getApplication();
        Tracker tracker = application.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        tracker.setScreenName("LFS FlightSelection Return");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Inflates the panel and fills the route header only; no day rows are drawn here, because
     * onViewStateRestored runs afterwards and builds them from the activity's lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_low_fare_ticket_select, container, false);

        activity.setFMTag("LOWFARESELECTTICKETINBOUND");

        setBinding();
        // Reset because a reused fragment instance gets a fresh, empty panel here, and the first
        // row drawn into it needs its month header.
        FirstRow = true;
        txtDisplayDate.setText(activity.getResources().getString(R.string.label_head_lowfare));
        imgPlane.setImageResource(R.drawable.plane_icon_return);
        // Origin and destination swap places for the return leg: the outbound arrival airport is
        // shown as the departure.
        txtDisplayDepart.setText(activity.arrivalAirportName);
        txtDisplayArrive.setText(activity.departAiportName);
        activity.setHeaderTitle(activity.getResources().getString(R.string.label_return));
        Log.e("This Currency", AppPreference.getCurrency(activity));
        String tempCurrency = AppPreference.getCurrency(activity);
        btnCurrency.setText(tempCurrency);
        btnCurrencySign.setText(SapereUitility.getCurrencySymbol(tempCurrency));
        // The currency picker listener is attached only when the stored currency is THB; request
        // code 6 and the LOWFARE action are passed to the dialog as extras.
        if (AppPreference.getCurrency(activity).equalsIgnoreCase("THB")) {
            btnCurrency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.app.setRefreshMRQ(false);
                    Intent intent = new Intent(getActivity(), DialogCurrencyList.class);
                    intent.putExtra("REQUESTCODE", 6);
                    intent.putExtra("ACTION", "LOWFARE");
                    startActivityForResult(intent, 6);
                }
            });
        }
        btnCurrency.setEnabled(false);
        // Each press requests the 14 days that follow the window last requested.
        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Worked example: if c is on the 10th, startdate becomes the 11th, c then moves 13
                // more days to the 24th and enddate is the 24th. So each press asks for 14 days
                // and leaves c on the last day requested, ready for the next press.
                c.add(Calendar.DATE, +1);

                // Calendar months are zero-based, hence the +1; %02d pads month and day to two
                // digits so the text is MM/dd/yyyy.
                startdate = String.format("%02d", c.get(Calendar.MONTH) + 1) + "/"
                        + String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + "/"
                        + Integer.toString(c.get(Calendar.YEAR));
                c.add(Calendar.DATE, +13);
                enddate = String.format("%02d", c.get(Calendar.MONTH) + 1) + "/"
                        + String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + "/"
                        + Integer.toString(c.get(Calendar.YEAR));

                // Stores the moved calendar on the activity so a later rebuild of this view
                // continues from the same window end.
                activity.return_c = c;
                // Stays disabled until the response handler runs, which re-enables it after
                // success and failure alike, so one press cannot start overlapping requests.
                btnMore.setEnabled(false);
                GetLowfareAvailability(false);
            }
        });
        return v;
    }

    /**
     * Must run after v is inflated; every widget field is null before it.
     */
    private void setBinding() {
        btnCurrency = (Button) v.findViewById(R.id.btnCurrency);
        btnCurrencySign = (Button) v.findViewById(R.id.btnCurrencySign);
        llTicketPanal = (LinearLayout) v.findViewById(R.id.llTicketPanal);
        txtDisplayDate = (TextView) v.findViewById(R.id.txtDisplayDate);
        txtDisplayDepart = (TextView) v.findViewById(R.id.txtDisplayDepart);
        txtDisplayArrive = (TextView) v.findViewById(R.id.txtDisplayArrive);
        txtNoFlight = (TextView) v.findViewById(R.id.txtNoFlight);
        imgPlane = (ImageView) v.findViewById(R.id.imgPlane);
        btnMore = (Button) v.findViewById(R.id.btnTicketMore);
        svRoot = (ScrollView) v.findViewById(R.id.svTicketPanel);
        pbLoading = (ProgressBar) v.findViewById(R.id.pbLoading);
    }

    /**
     * Sets the host's continue button label and shows it. Called once a valid return journey is
     * selected, and when the screen comes back through back navigation.
     */
    private void setContinueButtonTitle() {
        activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
        activity.setContinueButtonShow();
    }

    /**
     * Redraws the day list from the activity each time the view is restored. In the fromBack case
     * it also shows the continue button and reopens and reselects the day and journey saved
     * earlier, then clears fromBack so a later restore does not repeat that.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.e("onViewStateRestored", activity.fromBack + "");
        if (activity.fromBack) {
            c = activity.return_c;
            // ReturnFaresArray has every fare from every summary batch appended to it, so
            // assigning it here redraws all days loaded so far, not just the last batch.
            FaresArray = activity.ReturnFaresArray;
            setContinueButtonTitle();
            activity.fromBack = false;
            GetLowfareAvailabilityHolder(true);
        } else {
            c = activity.return_c;
            FaresArray = activity.ReturnFaresArray;
            GetLowfareAvailabilityHolder(false);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Draws the day rows from FaresArray without any network call. With flag true it also expands
     * the row whose date equals activity.SaveReturnDate and redraws that day's journeys from
     * AllDayFaresArray, passing flag on so the saved journey is selected again. An empty list
     * shows only the no-flight message.
     */
    private void GetLowfareAvailabilityHolder(boolean flag) {
        if (FaresArray.size() != 0) {
            btnMore.setVisibility(View.VISIBLE);
            for (int x = 0; x < FaresArray.size(); x++) {
                LayoutInflater inflater3 = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View rowView3 = inflater3.inflate(
                        R.layout.fragment_low_fare_ticket_select_row_date,
                        llTicketPanal, false);

                if (rowView3 != null) {

                    try {
                        // After the first row, a header is added only when the month differs from
                        // the previous row's month; rows are drawn in list order, so headers
                        // follow the order in which the fares arrived.
                        if (!FirstRow) {
                            // STD must be MM/dd/yyyy HH:mm text in the US locale; on a
                            // ParseException the trace is printed and thisMonth keeps the previous
                            // row's date.
                            Date convertedCurrentDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(FaresArray.get(x).get("STD"));

                            thisMonth = Calendar.getInstance();
                            thisMonth.setTime(convertedCurrentDate);

                            // Month header only when the month changes
                            if (thisMonth.get(Calendar.MONTH) != beforeMonth.get(Calendar.MONTH)) {
                                View rowHeader = inflater3.inflate(
                                        R.layout.fragment_low_fare_ticket_select_row_header,
                                        llTicketPanal, false);
                                // Header text is rebuilt day first as dd/MM/yyyy before
                                // SapereUitility.formatDate formats it with style 5.
                                String displayDate = String.format("%02d", thisMonth.get(Calendar.DAY_OF_MONTH)) + "/"
                                        + String.format("%02d", thisMonth.get(Calendar.MONTH) + 1) + "/"
                                        + Integer.toString(thisMonth.get(Calendar.YEAR));
                                ((TextView) rowHeader.findViewById(R.id.txtHeader))
                                        .setText(SapereUitility.formatDate(activity, displayDate, 5));
                                llTicketPanal.addView(rowHeader);
                            }
                            // beforeMonth keeps the last drawn row's date, and that value carries
                            // over to the next batch after More.
                            beforeMonth = thisMonth;
                        } else {
                            Date convertedCurrentDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(FaresArray.get(x).get("STD"));

                            thisMonth = Calendar.getInstance();
                            thisMonth.setTime(convertedCurrentDate);

                            View rowHeader = inflater3.inflate(
                                    R.layout.fragment_low_fare_ticket_select_row_header,
                                    llTicketPanal, false);
                            String displayDate = String.format("%02d", thisMonth.get(Calendar.DAY_OF_MONTH)) + "/"
                                    + String.format("%02d", thisMonth.get(Calendar.MONTH) + 1) + "/"
                                    + Integer.toString(thisMonth.get(Calendar.YEAR));
                            ((TextView) rowHeader.findViewById(R.id.txtHeader))
                                    .setText(SapereUitility.formatDate(activity, displayDate, 5));
                            llTicketPanal.addView(rowHeader);
                            FirstRow = false;
                            beforeMonth = thisMonth;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 of day_desc
                    // is the Sunday entry.
                    String[] day = activity.getResources().getStringArray(R.array.day_desc);
                    ((TextView) rowView3.findViewById(R.id.txtDayName)).setText(day[thisMonth.get(Calendar.DAY_OF_WEEK) - 1]);
                    ((TextView) rowView3.findViewById(R.id.txtDayNo)).setText(Integer.toString(thisMonth.get(Calendar.DAY_OF_MONTH)));
                    ((TextView) rowView3.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(FaresArray.get(x).get("STD")));
                    ((TextView) rowView3.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(FaresArray.get(x).get("STA")));
                    ((TextView) rowView3.findViewById(R.id.txtCurrency)).setText(AppPreference.getCurrency(activity));
                    ((TextView) rowView3.findViewById(R.id.txtPrice)).setText(SapereUitility.formatFloat(activity, FaresArray.get(x).get("FareAmount")));

                    // x == 0 restarts the minimum, so LowFarePrice ends as the cheapest fare in
                    // FaresArray; for example, fares 1200, 990 and 1500 leave 990.
                    if (x == 0) {
                        LowFarePrice = SapereUitility.convertStringToFloat(FaresArray.get(x).get("FareAmount"));
                    } else {
                        if (SapereUitility.convertStringToFloat(FaresArray.get(x).get("FareAmount")) < LowFarePrice) {
                            LowFarePrice = SapereUitility.convertStringToFloat(FaresArray.get(x).get("FareAmount"));
                        }
                    }
                    Log.d("Low Fare Child Price", "" + LowFarePrice);

                    // The row tag is the day as MM/dd/yyyy. getAvailability and
                    // getAvailabilityHolder find the row again with findViewWithTag on this exact
                    // text, and SaveReturnDate is compared against it.
                    String tempFlightDate = String.format("%02d", thisMonth.get(Calendar.MONTH) + 1) + "/"
                            + String.format("%02d", thisMonth.get(Calendar.DAY_OF_MONTH)) + "/"
                            + Integer.toString(thisMonth.get(Calendar.YEAR));
                    rowView3.setTag(tempFlightDate);
                    // The header's tag adds the fare after an underscore, such as the day text
                    // plus _990; the click listener splits it back into the day and that day's
                    // lowest fare.
                    String tempFlightKey = FaresArray.get(x).get("FareAmount");
                    ((LinearLayout) rowView3.findViewById(R.id.llLowFareHeader)).setTag(tempFlightDate + "_" + tempFlightKey);

                    ((LinearLayout) rowView3.findViewById(R.id.llLowFareHeader)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            // Collapses every tagged day row and empties its detail list; month
                            // headers carry no tag and are skipped.
                            for (int x = 0; x < llTicketPanal.getChildCount(); x++) {
                                Log.d("Low Fare Child", "" + llTicketPanal.getChildAt(x).getTag());
                                if (llTicketPanal.getChildAt(x).getTag() != null) {
                                    ((LinearLayout) llTicketPanal.getChildAt(x).findViewById(R.id.llLowFareDetail)).removeAllViews();
                                    ((LinearLayout) llTicketPanal.getChildAt(x).findViewById(R.id.llLowFareDetail)).setVisibility(View.GONE);
                                    ((LinearLayout) llTicketPanal.getChildAt(x).findViewById(R.id.llLowFareHeader)).setVisibility(View.VISIBLE);
                                }
                            }
                            ((LinearLayout) rowView3.findViewById(R.id.llLowFareHeader)).setVisibility(View.GONE);
                            ((LinearLayout) rowView3.findViewById(R.id.llLowFareDetail)).setVisibility(View.VISIBLE);
                            activity.setContinueButtonHide();
                            String[] selectedFlightArray = v.getTag().toString().split("_");
                            // flag is false here, so tapping a day in a restored list never
                            // selects a journey by itself.
                            getAvailability(selectedFlightArray[0], SapereUitility.convertStringToFloat(selectedFlightArray[1]), false);
                        }
                    });
                    LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels: 5 above and below each day row.
                    llParam.setMargins(0, 5, 0, 5);
                    rowView3.setLayoutParams(llParam);
                    llTicketPanal.addView(rowView3);
                }
            }

            // Second pass, run after all rows exist, because the minimum is known only once every
            // fare has been seen.
            for (int x = 0; x < llTicketPanal.getChildCount(); x++) {

                if (llTicketPanal.getChildAt(x).getTag() != null) {
                    String tempLowfarePrice = ((TextView) llTicketPanal.getChildAt(x).findViewById(R.id.txtPrice)).getText().toString();
                    Log.d("Low Fare Child Price Compare", SapereUitility.convertStringToFloat(tempLowfarePrice)
                            + "\n" + LowFarePrice);
                    // The displayed text is parsed back with convertStringToFloat and compared for
                    // exact float equality with LowFarePrice; every row that shares the lowest
                    // fare turns green.
                    if (SapereUitility.convertStringToFloat(tempLowfarePrice) == LowFarePrice) {
                        ((TextView) llTicketPanal.getChildAt(x).findViewById(R.id.txtPrice)).setTextColor(Color.parseColor("#50ad10"));
                    } else {
                        ((TextView) llTicketPanal.getChildAt(x).findViewById(R.id.txtPrice)).setTextColor(Color.parseColor("#000000"));
                    }

                    if (flag) {
                        // Matches the day saved when a journey was last selected; that day opens
                        // directly and its journeys are redrawn from AllDayFaresArray rather than
                        // fetched again.
                        if (llTicketPanal.getChildAt(x).getTag().toString().equals(activity.SaveReturnDate)) {
                            ((LinearLayout) llTicketPanal.getChildAt(x).findViewById(R.id.llLowFareHeader)).setVisibility(View.GONE);
                            ((LinearLayout) llTicketPanal.getChildAt(x).findViewById(R.id.llLowFareDetail)).setVisibility(View.VISIBLE);
                            activity.setContinueButtonHide();
                            String[] selectedFlightArray = llTicketPanal.getChildAt(x).findViewById(R.id.llLowFareHeader).getTag().toString().split("_");
                            getAvailabilityHolder(selectedFlightArray[0], SapereUitility.convertStringToFloat(selectedFlightArray[1]), flag);
                        }
                    }
                }
            }

        } else {
            // Shown when FaresArray is empty; no rows and no More button are drawn.
            txtNoFlight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the fare window from startdate to enddate on a new thread and appends the resulting
     * day rows below any already in the panel. With flag true the handler leaves the host's
     * progress dialog open and auto-opens the day saved in SaveReturnDate; the More button passes
     * false.
     */
    private void GetLowfareAvailability(final boolean flag) {

        // A Handler built with no Looper binds to the calling thread's looper; this method is
        // called from a click listener, so handleMessage runs on the main thread, where views may
        // be changed.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (!flag) {
                    activity.dismissProgress();
                }
                pbLoading.setVisibility(View.GONE);
                // Runs for every response, including failures, so More never stays disabled.
                btnMore.setEnabled(true);

                if (msg.what == 1) {

                    int SuccessId = msg.getData().getInt("SUCCESSID");
                    // SUCCESSID is 0 only when the service answered code 00 with at least one
                    // fare; any other result shows the no-flight message, and rows already drawn
                    // stay in place.
                    if (SuccessId == 0) {

                        btnMore.setVisibility(View.VISIBLE);

                        // Captured before the loop, because drawing the first row sets FirstRow to
                        // false.
                        boolean firstBatch = FirstRow;
                        for (int x = 0; x < FaresArray.size(); x++) {
                            LayoutInflater inflater3 = (LayoutInflater) activity
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            View rowView3 = inflater3.inflate(
                                    R.layout.fragment_low_fare_ticket_select_row_date,
                                    llTicketPanal, false);

                            if (rowView3 != null) {
                                try {
                                    // On a later batch FirstRow is already false, so the first new
                                    // row is compared with the last row of the previous batch and
                                    // gets a header only if the month changed.
                                    if (!FirstRow) {
                                        Date convertedCurrentDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(FaresArray.get(x).get("STD"));

                                        thisMonth = Calendar.getInstance();
                                        thisMonth.setTime(convertedCurrentDate);

                                        if (thisMonth.get(Calendar.MONTH) != beforeMonth.get(Calendar.MONTH)) {
                                            View rowHeader = inflater3.inflate(
                                                    R.layout.fragment_low_fare_ticket_select_row_header,
                                                    llTicketPanal, false);
                                            String displayDate = String.format("%02d", thisMonth.get(Calendar.DAY_OF_MONTH)) + "/"
                                                    + String.format("%02d", thisMonth.get(Calendar.MONTH) + 1) + "/"
                                                    + Integer.toString(thisMonth.get(Calendar.YEAR));
                                            ((TextView) rowHeader.findViewById(R.id.txtHeader))
                                                    .setText(SapereUitility.formatDate(activity, displayDate, 5));
                                            llTicketPanal.addView(rowHeader);
                                        }
                                        beforeMonth = thisMonth;
                                    } else {
                                        Date convertedCurrentDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(FaresArray.get(x).get("STD"));

                                        thisMonth = Calendar.getInstance();
                                        thisMonth.setTime(convertedCurrentDate);

                                        View rowHeader = inflater3.inflate(
                                                R.layout.fragment_low_fare_ticket_select_row_header,
                                                llTicketPanal, false);
                                        String displayDate = String.format("%02d", thisMonth.get(Calendar.DAY_OF_MONTH)) + "/"
                                                + String.format("%02d", thisMonth.get(Calendar.MONTH) + 1) + "/"
                                                + Integer.toString(thisMonth.get(Calendar.YEAR));
                                        ((TextView) rowHeader.findViewById(R.id.txtHeader))
                                                .setText(SapereUitility.formatDate(activity, displayDate, 5));
                                        llTicketPanal.addView(rowHeader);
                                        FirstRow = false;
                                        beforeMonth = thisMonth;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                String[] day = activity.getResources().getStringArray(R.array.day_desc);
                                ((TextView) rowView3.findViewById(R.id.txtDayName)).setText(day[thisMonth.get(Calendar.DAY_OF_WEEK) - 1]);
                                ((TextView) rowView3.findViewById(R.id.txtDayNo)).setText(Integer.toString(thisMonth.get(Calendar.DAY_OF_MONTH)));
                                ((TextView) rowView3.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(FaresArray.get(x).get("STD")));
                                ((TextView) rowView3.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(FaresArray.get(x).get("STA")));
                                ((TextView) rowView3.findViewById(R.id.txtCurrency)).setText(AppPreference.getCurrency(activity));
                                ((TextView) rowView3.findViewById(R.id.txtPrice)).setText(SapereUitility.formatFloat(activity, FaresArray.get(x).get("FareAmount")));

                                // LowFarePrice restarts only at the first fare of the first batch
                                // drawn in this view, so after "More" it is the minimum of every
                                // day shown. The colouring loop below walks every fare row in the panel.
                                if (x == 0 && firstBatch) {
                                    LowFarePrice = SapereUitility.convertStringToFloat(FaresArray.get(x).get("FareAmount"));
                                } else {
                                    if (SapereUitility.convertStringToFloat(FaresArray.get(x).get("FareAmount")) < LowFarePrice) {
                                        LowFarePrice = SapereUitility.convertStringToFloat(FaresArray.get(x).get("FareAmount"));
                                    }
                                }

                                String tempFlightDate = String.format("%02d", thisMonth.get(Calendar.MONTH) + 1) + "/"
                                        + String.format("%02d", thisMonth.get(Calendar.DAY_OF_MONTH)) + "/"
                                        + Integer.toString(thisMonth.get(Calendar.YEAR));
                                // Same tag scheme as in GetLowfareAvailabilityHolder: the day text
                                // on the row, and the day plus its lowest fare on the row's
                                // header.
                                rowView3.setTag(tempFlightDate);
                                String tempFlightKey = FaresArray.get(x).get("FareAmount");
                                ((LinearLayout) rowView3.findViewById(R.id.llLowFareHeader)).setTag(tempFlightDate + "_" + tempFlightKey);

                                ((LinearLayout) rowView3.findViewById(R.id.llLowFareHeader)).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        for (int x = 0; x < llTicketPanal.getChildCount(); x++) {
                                            Log.d("Low Fare Child", "" + llTicketPanal.getChildAt(x).getTag());
                                            if (llTicketPanal.getChildAt(x).getTag() != null) {
                                                ((LinearLayout) llTicketPanal.getChildAt(x).findViewById(R.id.llLowFareDetail)).removeAllViews();
                                                ((LinearLayout) llTicketPanal.getChildAt(x).findViewById(R.id.llLowFareDetail)).setVisibility(View.GONE);
                                                ((LinearLayout) llTicketPanal.getChildAt(x).findViewById(R.id.llLowFareHeader)).setVisibility(View.VISIBLE);
                                            }
                                        }
                                        ((LinearLayout) rowView3.findViewById(R.id.llLowFareHeader)).setVisibility(View.GONE);
                                        ((LinearLayout) rowView3.findViewById(R.id.llLowFareDetail)).setVisibility(View.VISIBLE);
                                        activity.setContinueButtonHide();
                                        String[] selectedFlightArray = v.getTag().toString().split("_");
                                        // flag is passed on, so when this click comes from
                                        // performClick in the flag path below, the saved journey
                                        // is reselected once the day has loaded.
                                        getAvailability(selectedFlightArray[0], SapereUitility.convertStringToFloat(selectedFlightArray[1]), flag);
                                    }
                                });
                                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                llParam.setMargins(0, 5, 0, 5);
                                rowView3.setLayoutParams(llParam);
                                llTicketPanal.addView(rowView3);
                            }
                        }

                        for (int x = 0; x < llTicketPanal.getChildCount(); x++) {

                            if (llTicketPanal.getChildAt(x).getTag() != null) {
                                String tempLowfarePrice = ((TextView) llTicketPanal.getChildAt(x).findViewById(R.id.txtPrice)).getText().toString();
                                Log.d("Low Fare Child Price Compare", SapereUitility.convertStringToFloat(tempLowfarePrice)
                                        + "\n" + LowFarePrice);
                                if (SapereUitility.convertStringToFloat(tempLowfarePrice) == LowFarePrice) {
                                    ((TextView) llTicketPanal.getChildAt(x).findViewById(R.id.txtPrice)).setTextColor(Color.parseColor("#50ad10"));
                                } else {
                                    ((TextView) llTicketPanal.getChildAt(x).findViewById(R.id.txtPrice)).setTextColor(Color.parseColor("#000000"));
                                }

                                if (flag) {
                                    // performClick runs the header listener above as if it were
                                    // tapped: it collapses the other days and fetches this day's
                                    // journeys.
                                    if (llTicketPanal.getChildAt(x).getTag().toString().equals(activity.SaveReturnDate)) {
                                        ((LinearLayout) llTicketPanal.getChildAt(x).findViewById(R.id.llLowFareHeader)).performClick();
                                    }
                                }
                            }
                        }

                    } else {
                        txtNoFlight.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Spinner is shown before the thread starts; handleMessage hides it.
        pbLoading.setVisibility(View.VISIBLE);
        Thread actsThread = new Thread(new Runnable() {
            public void run() {

                RestFulConnector rfc = new RestFulConnector();
                int SuccessId = -1;

                JSONObject recRet;
                try {
                    Log.d("Request Date", startdate + "\n" + enddate);
                    recRet = rfc.GetLowfareAvailability(activity, activity.numberOfAdultSeats,
                            activity.numberOfChildSeats, AppPreference.getCurrency(activity), activity.departAiport, enddate,
                            activity.numberOFInfantSeat, activity.arrivalAirport, startdate);

                    if (recRet != null) {
                        // Fares are read only when Code is 00; any other code, a null response or
                        // a JSON error leaves SuccessId at -1.
                        if (recRet.getString("Code").equalsIgnoreCase("00")) {

                            // A new list replaces FaresArray, so the handler draws only this batch
                            // while earlier batches remain as rows in the panel.
                            FaresArray = new ArrayList<>();

                            JSONArray Fares = recRet.getJSONArray("Fares");

                            for (int x = 0; x < Fares.length(); x++) {

                                JSONObject fare = Fares.getJSONObject(x);

                                HashMap<String, String> obj = new HashMap<>();
                                // getString throws JSONException when a key is missing, which
                                // abandons the rest of the batch through the catch below.
                                obj.put("FareAmount", fare.getString("FareAmount"));
                                obj.put("FareKey", fare.getString("FareKey"));
                                obj.put("Discount", fare.getString("Discount"));
                                obj.put("Class", fare.getString("Class"));
                                obj.put("Promotion", fare.getString("Promotion"));
                                obj.put("ArrivalStation", fare.getString("ArrivalStation"));
                                obj.put("CarrierCode", fare.getString("CarrierCode"));
                                obj.put("DepartureStation", fare.getString("DepartureStation"));
                                obj.put("FlightNumber", fare.getString("FlightNumber"));
                                obj.put("PaxType", fare.getString("PaxType"));
                                obj.put("ProductClass", fare.getString("ProductClass"));
                                obj.put("STA", fare.getString("STA"));
                                obj.put("STD", fare.getString("STD"));
                                FaresArray.add(obj);
                                // Each fare is also appended to the activity's list, which grows
                                // with every batch and is what a restore redraws; fares appended
                                // before an exception stay there.
                                activity.ReturnFaresArray.add(obj);
                            }
                            if (FaresArray.size() != 0) {
                                SuccessId = 0;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error get availability ", e.toString());
                    SuccessId = -1;
                }
                // A message is always sent, with SUCCESSID 0 or -1, so the handler always clears
                // the spinner.
                Message success_msg = mHandler.obtainMessage(1);
                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", SuccessId);
                success_msg.setData(bundle);
                success_msg.sendToTarget();
            }
        });
        actsThread.start();

    }

    /**
     * Redraws one day's journeys from AllDayFaresArray, without a network call, into the detail
     * container of the day row tagged TagDate. lowFareThisDay decides which prices are green, and
     * flag true reselects the journey whose flight number and departure time match
     * activity.returnTag.
     */
    public void getAvailabilityHolder(final String TagDate, float lowFareThisDay, boolean flag) {

        // findViewWithTag compares tags with equals, so TagDate must be the exact MM/dd/yyyy text
        // set on the day row; the first match in the panel is used.
        final LinearLayout GroupView = (LinearLayout) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.llLowFareDetail);
        for (int x = 0; x < AllDayFaresArray.size(); x++) {
            LayoutInflater inflater3 = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View rowView3 = inflater3.inflate(
                    R.layout.fragment_low_fare_ticket_select_row_date_list,
                    GroupView, false);

            if (rowView3 != null) {


                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llParam.setMargins(3, 0, 3, 0);
                rowView3.setLayoutParams(llParam);

                rowView3.setPadding(0, 5, 0, 5);

                // Only the first journey repeats the day name and number, so the group reads as
                // one day with several times listed under it.
                if (x == 0) {
                    ((TextView) rowView3.findViewById(R.id.txtDayName))
                            .setText(((TextView) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.txtDayName)).getText().toString());
                    ((TextView) rowView3.findViewById(R.id.txtDayNo))
                            .setText(((TextView) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.txtDayNo)).getText().toString());
                } else {
                    ((TextView) rowView3.findViewById(R.id.txtDayName)).setText("");
                    ((TextView) rowView3.findViewById(R.id.txtDayNo)).setText("");
                }

                ((TextView) rowView3.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(AllDayFaresArray.get(x).get("DepartureDate")));
                ((TextView) rowView3.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(AllDayFaresArray.get(x).get("ArrivalDate")));
                ((TextView) rowView3.findViewById(R.id.txtCurrency)).setText(AppPreference.getCurrency(activity));
                ((TextView) rowView3.findViewById(R.id.txtPrice)).setText(SapereUitility.formatFloat(activity, AllDayFaresArray.get(x).get("FareAmount")));
                // Exact float comparison with the day's lowest summary fare; with lowFareThisDay
                // 990, every journey whose FareAmount parses to 990 is marked.
                if (lowFareThisDay == SapereUitility.convertStringToFloat(AllDayFaresArray.get(x).get("FareAmount"))) {
                    ((TextView) rowView3.findViewById(R.id.txtPrice)).setTextColor(Color.parseColor("#50ad10"));
                } else {
                    ((TextView) rowView3.findViewById(R.id.txtPrice)).setTextColor(Color.parseColor("#000000"));
                }

                // Eight fields joined by underscores in a fixed order: flight number, departure
                // date, arrival date, journey key, fare, fare key, discount, class. The listener
                // reads index 1 as the departure time, the reselect loop reads indexes 0 and 1,
                // and a missing value appears as the text null.
                String tempFlightKey = AllDayFaresArray.get(x).get("FlightNumber") + "_"
                        + AllDayFaresArray.get(x).get("DepartureDate") + "_"
                        + AllDayFaresArray.get(x).get("ArrivalDate") + "_"
                        + AllDayFaresArray.get(x).get("JourneyKey") + "_"
                        + AllDayFaresArray.get(x).get("FareAmount") + "_"
                        + AllDayFaresArray.get(x).get("FareKey") + "_"
                        + AllDayFaresArray.get(x).get("Discount") + "_"
                        + AllDayFaresArray.get(x).get("Class");
                rowView3.setTag(tempFlightKey);
                // Captured per row so that each listener records its own flight, not whatever
                // tempFlightNumber holds later.
                final String rowFlightNumber = AllDayFaresArray.get(x).get("FlightNumber");

                rowView3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        // Clears the highlight of every journey row in this day before the check,
                        // so a rejected tap leaves no row highlighted while activity.returnTag
                        // keeps the earlier choice.
                        for (int x = 0; x < GroupView.getChildCount(); x++) {
                            GroupView.getChildAt(x).setBackgroundDrawable(null);
                            v.setSelected(false);
                        }

                        // false means the return departs strictly later than outbound arrival plus
                        // the minimum gap, so the choice is stored.
                        if (!checkIfDepartTimeToClose(v.getTag().toString())) {
                            activity.SaveReturnDate = TagDate;
                            activity.flightReturnNo = new ArrayList<>();
                            activity.flightReturnNo.add(rowFlightNumber);
                            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_stroke_panel));
                            v.setSelected(true);
                            // returnTag keeps the full eight-field tag; the reselect loops split
                            // it again after back navigation.
                            activity.returnTag = v.getTag().toString();
                            setContinueButtonTitle();
                            try {
                                // Index 1 of the tag is the departure time as MM/dd/yyyy HH:mm. It
                                // is reformatted to dd/MM/yyyy, which swaps day and month and
                                // drops the time, and kept as selectedReturnDate. A parse failure
                                // only prints the trace and leaves the previous value.
                                String[] selectedFlightArray = v.getTag().toString().split("_");
                                SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                SimpleDateFormat convertDatePicker = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                                Date dateStart = formatDate.parse(selectedFlightArray[1]);

                                activity.selectedReturnDate = convertDatePicker.format(dateStart);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // limitTime was just read by checkIfDepartTimeToClose and fills the
                            // format placeholder of the message.
                            activity.showAlertBox(String.format(activity.getResources().getString(R.string.display_error_return_close_to_depart), limitTime), false, false);
                        }
                        Log.d("Return Tag Selected", activity.returnTag);
                    }
                });

                GroupView.addView(rowView3);
            }
        }
        if (flag) {
            // Reselect the flight previously chosen (same flight number and departure time)
            for (int y = 0; y < GroupView.getChildCount(); y++) {
                // Indexes 0 and 1 of both tags are the flight number and the departure date and
                // time; any row that matches both is clicked, which reruns the time check and
                // stores the selection.
                String[] temp1 = GroupView.getChildAt(y).getTag().toString().split("_");
                String[] temp2 = activity.returnTag.split("_");

                if (temp1[0].equals(temp2[0]) && temp1[1].equals(temp2[1])) {
                    ((LinearLayout) GroupView.getChildAt(y)).performClick();
                }
            }
        }
    }

    /**
     * Fetches one day's journeys on a new thread and draws them into that day row's detail
     * container, using the same row layout, tag and click handling as getAvailabilityHolder. The
     * result is also kept in AllDayFaresArray and activity.ReturnAllDayFaresArray, so a later
     * restore can redraw it.
     */
    public void getAvailability(final String TagDate, final float LowFareThisDay, final boolean flag) {

        // Example: tapping day A (request 1) and then day B (request 2) before A answers makes A's
        // response fail the requestNo == dayRequestCount test, so A's journeys are neither drawn
        // nor stored in AllDayFaresArray.
        final int requestNo = ++dayRequestCount;
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                ((ProgressBar) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.pbDetailLoading)).setVisibility(View.GONE);

                // By here the day's spinner is hidden for every response, including stale and
                // failed ones; a failure draws nothing else.
                if (msg.what == 1) {

                    int SuccessId = msg.getData().getInt("SUCCESSID");
                    if (SuccessId == 0 && requestNo == dayRequestCount) {

                        final LinearLayout GroupView = (LinearLayout) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.llLowFareDetail);
                        // msg.obj carries the list built on the worker thread; on success it is
                        // non-null but may be empty, in which case no journey rows appear.
                        AllDayFaresArray = (ArrayList<HashMap<String, String>>) msg.obj;
                        activity.ReturnAllDayFaresArray = AllDayFaresArray;
                        for (int x = 0; x < AllDayFaresArray.size(); x++) {
                            LayoutInflater inflater3 = (LayoutInflater) activity
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            final View rowView3 = inflater3.inflate(
                                    R.layout.fragment_low_fare_ticket_select_row_date_list,
                                    GroupView, false);

                            if (rowView3 != null) {


                                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                llParam.setMargins(3, 0, 3, 0);
                                rowView3.setLayoutParams(llParam);

                                rowView3.setPadding(0, 5, 0, 5);

                                if (x == 0) {
                                    ((TextView) rowView3.findViewById(R.id.txtDayName))
                                            .setText(((TextView) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.txtDayName)).getText().toString());
                                    ((TextView) rowView3.findViewById(R.id.txtDayNo))
                                            .setText(((TextView) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.txtDayNo)).getText().toString());
                                } else {
                                    ((TextView) rowView3.findViewById(R.id.txtDayName)).setText("");
                                    ((TextView) rowView3.findViewById(R.id.txtDayNo)).setText("");
                                }

                                ((TextView) rowView3.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(AllDayFaresArray.get(x).get("DepartureDate")));
                                ((TextView) rowView3.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(AllDayFaresArray.get(x).get("ArrivalDate")));
                                ((TextView) rowView3.findViewById(R.id.txtCurrency)).setText(AppPreference.getCurrency(activity));
                                ((TextView) rowView3.findViewById(R.id.txtPrice)).setText(SapereUitility.formatFloat(activity, AllDayFaresArray.get(x).get("FareAmount")));
                                if (LowFareThisDay == SapereUitility.convertStringToFloat(AllDayFaresArray.get(x).get("FareAmount"))) {
                                    ((TextView) rowView3.findViewById(R.id.txtPrice)).setTextColor(Color.parseColor("#50ad10"));
                                } else {
                                    ((TextView) rowView3.findViewById(R.id.txtPrice)).setTextColor(Color.parseColor("#000000"));
                                }

                                final String tempFlightKey = AllDayFaresArray.get(x).get("FlightNumber") + "_"
                                        + AllDayFaresArray.get(x).get("DepartureDate") + "_"
                                        + AllDayFaresArray.get(x).get("ArrivalDate") + "_"
                                        + AllDayFaresArray.get(x).get("JourneyKey") + "_"
                                        + AllDayFaresArray.get(x).get("FareAmount") + "_"
                                        + AllDayFaresArray.get(x).get("FareKey") + "_"
                                        + AllDayFaresArray.get(x).get("Discount") + "_"
                                        + AllDayFaresArray.get(x).get("Class");
                                tempFlightNumber = AllDayFaresArray.get(x).get("FlightNumber");
                                final String rowFlightNumber = tempFlightNumber;
                                rowView3.setTag(tempFlightKey);

                                rowView3.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {

                                        for (int x = 0; x < GroupView.getChildCount(); x++) {
                                            GroupView.getChildAt(x).setBackgroundDrawable(null);
                                            v.setSelected(false);
                                        }

                                        if (!checkIfDepartTimeToClose(v.getTag().toString())) {
                                            activity.SaveReturnDate = TagDate;
                                            // A new list holding only this flight replaces any
                                            // earlier one.
                                            activity.flightReturnNo = new ArrayList<>();
                                            activity.flightReturnNo.add(rowFlightNumber);
                                            Log.e("lowfare", "clicked return>" + rowFlightNumber);
                                            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_stroke_panel));
                                            v.setSelected(true);
                                            activity.returnTag = v.getTag().toString();
                                            setContinueButtonTitle();
                                            try {
                                                String[] selectedFlightArray = v.getTag().toString().split("_");
                                                SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                                SimpleDateFormat convertDatePicker = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                                                Date dateStart = formatDate.parse(selectedFlightArray[1]);

                                                activity.selectedReturnDate = convertDatePicker.format(dateStart);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            activity.showAlertBox(String.format(activity.getResources().getString(R.string.display_error_return_close_to_depart), limitTime), false, false);
                                        }
                                        Log.d("Return Tag Selected", activity.returnTag);
                                    }
                                });

                                GroupView.addView(rowView3);
                            }
                        }
                        if (flag) {
                            for (int y = 0; y < GroupView.getChildCount(); y++) {
                                String[] temp1 = GroupView.getChildAt(y).getTag().toString().split("_");
                                String[] temp2 = activity.returnTag.split("_");

                                if (temp1[0].equals(temp2[0]) && temp1[1].equals(temp2[1])) {
                                    ((LinearLayout) GroupView.getChildAt(y)).performClick();
                                }
                            }
                        }
                    }
                }
            }
        };

        ((ProgressBar) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.pbDetailLoading)).setVisibility(View.VISIBLE);
        Thread actsThread = new Thread(new Runnable() {
            public void run() {

                RestFulConnector rfc = new RestFulConnector();
                int SuccessId = -1;

                JSONObject recRet;
                ArrayList<HashMap<String, String>> dayFares = null;
                try {
                    // roundTripFlag changes only the boolean argument; TagDate is passed in both
                    // date positions, so the request covers the tapped day alone.
                    if (activity.roundTripFlag == 1) {
                        recRet = rfc.GetAvailabilityOld(activity, activity.numberOfAdultSeats, "", activity.arrivalAirport, TagDate, activity.numberOfChildSeats,
                                AppPreference.getCurrency(activity), activity.departAiport, activity.numberOFInfantSeat, "", TagDate, true, 0, null);
                    } else {
                        recRet = rfc.GetAvailabilityOld(activity, activity.numberOfAdultSeats, "", activity.arrivalAirport, TagDate, activity.numberOfChildSeats,
                                AppPreference.getCurrency(activity), activity.departAiport, activity.numberOFInfantSeat, "", TagDate, false, 0, null);
                    }

                    if (recRet != null) {
                        if (recRet.getString("Code").equalsIgnoreCase("00")) {

                            dayFares = new ArrayList<>();

                            JSONArray Schedules = recRet.getJSONArray("Schedules");

                            for (int x = 0; x < Schedules.length(); x++) {

                                JSONObject schedule = Schedules.getJSONObject(x);

                                // Only the return direction schedules
                                if (!schedule.getString("Origin").equalsIgnoreCase(activity.departAiport)) {

                                    JSONArray journeys = schedule.getJSONArray("Journeys");
                                    // Within one day the DepartureDate strings share the
                                    // MM/dd/yyyy prefix and HH:mm is zero-padded 24-hour time, so
                                    // text order equals time order; for example, 07:05 sorts
                                    // before 18:30.
                                    journeys = sortJsonArray(journeys, "DepartureDate");
                                    for (int y = 0; y < journeys.length(); y++) {

                                        HashMap<String, String> obj = new HashMap<>();
                                        JSONObject journey = journeys.getJSONObject(y);

                                        obj.put("ArrivalAirport", journey.getString("ArrivalAirport"));
                                        obj.put("ArrivalDate", journey.getString("ArrivalDate"));
                                        obj.put("DepartureAirport", journey.getString("DepartureAirport"));
                                        obj.put("DepartureDate", journey.getString("DepartureDate"));
                                        obj.put("JourneyKey", journey.getString("JourneyKey"));

                                        JSONArray travelInfos = journey.getJSONArray("TravelInfos");

                                        // Flight number of the first leg whose equipment type is not in the list
                                        for (int z = 0; z < travelInfos.length(); z++) {
                                            JSONObject travelInfo = travelInfos.getJSONObject(z);
                                            String EquipmentType = travelInfo.getString("EquipmentType");
                                            String FlightNumber = travelInfo.getString("FlightNumber");

                                            String[] arr = new String[]{"COA", "CAT", "FER", "CAF"};
                                            // binarySearch gives a correct answer only on a sorted
                                            // array, hence the sort; pos >= 0 means EquipmentType
                                            // is one of the four listed codes.
                                            Arrays.sort(arr);
                                            int pos = Arrays.binarySearch(arr, EquipmentType);

                                            Boolean isCodeShare = pos >= 0;

                                            // The first leg outside the list supplies FlightNumber
                                            // and ends the loop; if every leg is in the list, the
                                            // journey gets no FlightNumber entry.
                                            if (!isCodeShare) {
                                                obj.put("FlightNumber", FlightNumber);
                                                break;
                                            }
                                        }

                                        // Journeys with no FlyFare object are dropped; the ones
                                        // kept are labelled with class FlyFare.
                                        if (!journey.isNull("FlyFare")) {
                                            JSONObject flyfare = journey.getJSONObject("FlyFare");
                                            obj.put("FareAmount", flyfare.getString("FareAmount"));
                                            obj.put("FareKey", flyfare.getString("FareKey"));
                                            obj.put("Promotion", flyfare.getString("Promotion"));
                                            obj.put("Discount", flyfare.getString("Discount"));
                                            obj.put("Class", "FlyFare");
                                            dayFares.add(obj);
                                        }
                                    }
                                }
                            }
                            // Set after the loop even when no journey was kept, so an empty day
                            // still counts as success.
                            SuccessId = 0;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error get availability ", e.toString());
                    SuccessId = -1;
                }
                // dayFares travels as msg.obj; it is null when the request failed before the list
                // was created.
                Message success_msg = mHandler.obtainMessage(1, dayFares);
                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", SuccessId);
                success_msg.setData(bundle);
                success_msg.sendToTarget();
            }
        });
        actsThread.start();

    }

    /**
     * Returns a new array of the objects, ordered by the string value of SortBy compared
     * lexicographically. Collections.sort is stable, so entries with equal keys keep their input
     * order. If an element is not a JSONObject, the JSONException is printed and an empty array is
     * returned.
     */
    public static JSONArray sortJsonArray(JSONArray array, final String SortBy) {
        JSONArray retVal = new JSONArray();
        try {
            List<JSONObject> jsons = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                jsons.add(array.getJSONObject(i));
            }

            Collections.sort(jsons, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    // A missing key leaves the empty string for that side, and the empty string
                    // sorts before any other text.
                    String lid = "";
                    String rid = "";
                    try {
                        lid = lhs.getString(SortBy);
                        rid = rhs.getString(SortBy);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return lid.compareTo(rid);
                }
            });

            retVal = new JSONArray(jsons);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Returns true when the return journey in flightTime departs too soon, meaning not strictly
     * later than the outbound arrival plus limitTime minutes. The outbound arrival comes from
     * activity.departTag and the return departure from flightTime, both read through the host's
     * tag parsers. Example: limitTime 90 splits into 1 hour and 30 minutes, so an arrival at 10:00
     * becomes 11:30; a departure at 11:30 returns true and one at 11:35 returns false.
     */
    private Boolean checkIfDepartTimeToClose(String flightTime) {
        DatabaseAdapter db = new DatabaseAdapter(getActivity());
        db.open();
        // Read fresh on every call and kept in limitTime for the alert text.
        limitTime = db.getDefaultSegmentOverlap();
        db.close();

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
            Date arrivaldate = dateFormat.parse(activity.getArrivalDateTimeFromTag(activity.departTag));

            Calendar departCal = Calendar.getInstance();
            departCal.setTime(arrivaldate);

            // Adding the hours and then the minutes gives the same instant as adding limitTime
            // minutes directly.
            int hours = limitTime / 60;
            int minutes = limitTime % 60;
            departCal.add(Calendar.HOUR, hours);
            departCal.add(Calendar.MINUTE, minutes);


            Date departDateTime = dateFormat.parse(activity.getDepartDateTimeFromTag(flightTime));

            if (departCal.getTime().before(departDateTime)) {
                return false;
            } else {
                return true;
            }

        } catch (Exception ex) {
            Log.e("error checking date ", ex.toString());
        }

        // Reached after a parse failure or any other exception, so in that case the selection is
        // accepted.
        return false;
    }
}
