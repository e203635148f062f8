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

public class LowFareSelectTicketFragment extends Fragment {

    /**
     * c is the window cursor: onViewStateRestored takes it from activity.depart_c, and each More
     * tap moves it to the end of the new window. thisMonth holds the calendar of the row being
     * built and is read after the header logic for the row's day name, day number and tag.
     * beforeMonth holds the previous row's calendar for month-change detection.
     */
    private Calendar c, beforeMonth, thisMonth;
    /**
     * Host activity, cast in onCreate. The fragment reads the search parameters from it (airports,
     * seat counts, round-trip flag) and writes the selection back to it.
     */
    private BookFlightHolderActivity activity;

    /**
     * Root view inflated in onCreateView. setBinding looks up every widget from it, so it must be
     * assigned first.
     */
    private View v;

    /**
     * FirstRow forces a month header before the very first row. After that, a header is added only
     * when the month differs from beforeMonth. It is reset only when the view is rebuilt, so rows appended by "More"
     * continue the grouping from the last row already shown.
     */
    private boolean FirstRow = true;

    private Button btnCurrency, btnCurrencySign, btnMore;
    private ProgressBar pbLoading;

    /**
     * llTicketPanal holds month headers and day rows in display order. Day rows are the only
     * children given a tag here (their MM/dd/yyyy date), and every loop over the panel uses that
     * tag to tell them apart from headers.
     */
    private LinearLayout llTicketPanal;
    private TextView txtDisplayDate, txtDisplayDepart, txtDisplayArrive;
    private TextView txtNoFlight;

    /**
     * FaresArray is the day-fare list being rendered: the activity's stored list on restore, or
     * the latest batch from the service after More. AllDayFaresArray is the journey list of the
     * day rendered last, which getAvailabilityHolder redraws without a new request.
     */
    private ArrayList<HashMap<String, String>> FaresArray, AllDayFaresArray;
    /**
     * Window bounds in MM/dd/yyyy form, set by the More handler and read by the worker thread in
     * GetLowfareAvailability.
     */
    private String startdate, enddate;
    /**
     * Limit passed to activity.checkIfDepartTimeToClose, reloaded from the database on every
     * flight-row tap.
     */
    private int limitTime = 0;

    /**
     * Flight number of the journey row last built or last chosen in getAvailability; the click
     * handler copies its row's own captured number into it before reading it.
     */
    private String tempFlightNumber;
    /**
     * Lowest day fare among the rows currently shown. Rows whose displayed price parses to exactly
     * this value are coloured green.
     */
    private float LowFarePrice = 0;
    private ScrollView svRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a BookFlightHolderActivity, or the cast throws ClassCastException. Its
        // progress dialog is dismissed as soon as this screen is created.
        activity = (BookFlightHolderActivity) getActivity();
        activity.dismissProgress();

        // Runs in onCreate, so one screen-view hit is sent per fragment creation, not per view
        // rebuild. The application object must be a DorlefenAnalytic.
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        t.setScreenName("LFS FlightSelection Departure");

        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager attaches the returned
        // view.
        v = inflater.inflate(R.layout.fragment_low_fare_ticket_select, container, false);

        // Registers this screen's tag with the activity before any widget is used.
        activity.setFMTag("LOWFARESELECTTICKET");
        setBinding();
        // Reset here rather than in onCreate, because a rebuilt view starts with an empty panel
        // and its first row needs a month header again.
        FirstRow = true;

        txtDisplayDate.setText(activity.getResources().getString(R.string.label_head_lowfare));
        txtDisplayDepart.setText(activity.departAiportName);
        txtDisplayArrive.setText(activity.arrivalAirportName);

        activity.setHeaderTitle(activity.getResources().getString(R.string.label_depart));
        Log.e("This Currency", AppPreference.getCurrency(activity));

        // The stored currency code goes on one button, and its symbol from
        // SapereUitility.getCurrencySymbol goes on the other.
        String currency = AppPreference.getCurrency(activity);
        btnCurrency.setText(currency);
        btnCurrencySign.setText(SapereUitility.getCurrencySymbol(currency));

        // Opens the currency picker with request code 6 and ACTION "LOWFARE", after calling
        // setRefreshMRQ(false) on the application object. Because the fragment starts it, the
        // result is routed to the fragment's onActivityResult.
        btnCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent i = new Intent(getActivity(), DialogCurrencyList.class);
                i.putExtra("REQUESTCODE", 6);
                i.putExtra("ACTION", "LOWFARE");
                startActivityForResult(i, 6);
            }
        });


        // Loads the next 14-day window after the last one. Example: with c on day 10 of a month,
        // the first add moves it to day 11 (startdate) and the second adds 13 more, to day 24
        // (enddate). c stays on day 24, so the next tap starts at day 25.
        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                c.add(Calendar.DATE, 1);
                // MM/dd/yyyy with zero padding. Calendar.MONTH is zero-based, hence the +1: MONTH
                // 2 gives "03".
                startdate = String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "/" + String.format("%02d", c.get(Calendar.DATE)) + "/" + Integer.toString(c.get(Calendar.YEAR));

                c.add(Calendar.DATE, 13);
                enddate = String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "/" + String.format("%02d", c.get(Calendar.DATE)) + "/" + Integer.toString(c.get(Calendar.YEAR));

                // Assigns the same Calendar object rather than a copy, so the activity sees every
                // later move of c without another assignment.
                activity.depart_c = c;
                // Stays disabled until the response handler re-enables it, so a second tap cannot
                // advance c and start another window while this one is loading.
                btnMore.setEnabled(false);
                GetLowfareAvailability(false);
            }
        });

        return v;
    }

    /**
     * Finds every widget in v. It must run after v is inflated and before any widget field is
     * touched.
     */
    private void setBinding() {
        btnCurrency = (Button) v.findViewById(R.id.btnCurrency);
        btnCurrencySign = (Button) v.findViewById(R.id.btnCurrencySign);
        llTicketPanal = (LinearLayout) v.findViewById(R.id.llTicketPanal);
        txtDisplayDate = (TextView) v.findViewById(R.id.txtDisplayDate);
        txtDisplayDepart = (TextView) v.findViewById(R.id.txtDisplayDepart);
        txtDisplayArrive = (TextView) v.findViewById(R.id.txtDisplayArrive);
        txtNoFlight = (TextView) v.findViewById(R.id.txtNoFlight);
        btnMore = (Button) v.findViewById(R.id.btnTicketMore);
        svRoot = (ScrollView) v.findViewById(R.id.svTicketPanel);
        pbLoading = (ProgressBar) v.findViewById(R.id.pbLoading);
    }

    /**
     * For a round trip the continue button is relabelled to lead to the return flight; in both
     * cases it is then shown. Called when a flight is chosen and when a saved choice is restored
     * on back navigation.
     */
    private void setContinueButtonTitle() {
        if (activity.getRoundTripFlag() == 1) {
            activity.setContinueTitle(activity.getResources().getString(R.string.label_button_return_flight));
        }
        activity.setContinueButtonShow();
    }

    /**
     * Runs after onCreateView, so c and FaresArray are set here before the user can tap More. Both
     * branches render the activity's stored fares through GetLowfareAvailabilityHolder. Only the
     * back-navigation branch shows the continue button and replays the saved day and flight
     * selection.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.e("onViewStateRestored", "" + activity.fromBack);

        // fromBack true takes the auto-select path, showing continue at once and re-opening the
        // day saved in activity.SaveDepartDate.
        if (activity.fromBack == true) {
            c = activity.depart_c;
            // The same list object the worker thread appends to, not a copy, so it holds every
            // batch loaded so far.
            FaresArray = activity.DepartFaresArray;
            setContinueButtonTitle();
            // Cleared before rendering, so a later rebuild of this view does not auto-select
            // again.
            activity.fromBack = false;
            GetLowfareAvailabilityHolder(true);
        } else {
            c = activity.depart_c;
            FaresArray = activity.DepartFaresArray;
            GetLowfareAvailabilityHolder(false);

        }

    }

    /**
     * Renders FaresArray, already in memory, into llTicketPanal without any request: an optional
     * month header, then one day row per fare. It then colours the lowest prices and, with
     * autoSelect, expands the row whose date equals activity.SaveDepartDate and rebuilds its
     * journeys from AllDayFaresArray through getAvailabilityHolder. Any exception inside is caught
     * and ignored, leaving the rows added before it in place.
     */
    private void GetLowfareAvailabilityHolder(boolean autoSelect) {
        try {
            // A non-empty list shows More; an empty one adds no rows and shows the no-flight text
            // instead.
            if (FaresArray.size() != 0) {
                btnMore.setVisibility(View.VISIBLE);
                for (int i = 0; i < FaresArray.size(); i++) {
                    LayoutInflater flightInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Passing the panel as parent gives the row suitable layout params without
                    // attaching it. The row is added at the end of the iteration, after its own
                    // params are set.
                    View vRow = flightInflater.inflate(R.layout.fragment_low_fare_ticket_select_row_date, llTicketPanal, false);
                    if (vRow != null) {
                        try {
                            // After the first row, a header is inserted only when the departure
                            // month (STD, parsed as MM/dd/yyyy HH:mm) differs from the previous
                            // row's. Example: rows on the 30th and 31st of one month and the 1st
                            // of the next give a single new header, placed before the 1st.
                            if (!FirstRow) {
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                Date date = sdf.parse(FaresArray.get(i).get("STD"));
                                thisMonth = Calendar.getInstance();
                                thisMonth.setTime(date);
                                if (thisMonth.get(Calendar.MONTH) != beforeMonth.get(Calendar.MONTH)) {
                                    View vHeader = flightInflater.inflate(R.layout.fragment_low_fare_ticket_select_row_header, llTicketPanal, false);
                                    String scal = "";
                                    // The text passed to SapereUitility.formatDate is built
                                    // day-first (dd/MM/yyyy), unlike the MM/dd/yyyy row tags, and
                                    // goes through the same call as every other month header.
                                    scal = String.format("%02d", thisMonth.get(Calendar.DATE)) + "/" + String.format("%02d", (thisMonth.get(Calendar.MONTH) + 1)) + "/" + Integer.toString(thisMonth.get(Calendar.YEAR));
                                    TextView txtHeader = (TextView) vHeader.findViewById(R.id.txtHeader);
                                    txtHeader.setText(SapereUitility.formatDate(activity, scal, 5));
                                    llTicketPanal.addView(vHeader);
                                }
                                // Remembered so that the next row, including the first row of a
                                // later batch, compares against this one.
                                beforeMonth = thisMonth;
                            } else {
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                Date date = sdf.parse(FaresArray.get(i).get("STD"));
                                thisMonth = Calendar.getInstance();
                                thisMonth.setTime(date);
                                View vHeader = flightInflater.inflate(R.layout.fragment_low_fare_ticket_select_row_header, llTicketPanal, false);
                                String scal = "";
                                scal = String.format("%02d", thisMonth.get(Calendar.DATE)) + "/" + String.format("%02d", (thisMonth.get(Calendar.MONTH) + 1)) + "/" + Integer.toString(thisMonth.get(Calendar.YEAR));
                                TextView txtHeader = (TextView) vHeader.findViewById(R.id.txtHeader);
                                txtHeader.setText(SapereUitility.formatDate(activity, scal, 5));
                                llTicketPanal.addView(vHeader);
                                FirstRow = false;
                                beforeMonth = thisMonth;
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day_desc must
                        // hold seven names starting with Sunday. Example: a Wednesday (4) reads
                        // index 3.
                        String[] weekDays = activity.getResources().getStringArray(R.array.day_desc);
                        TextView txtDayName = (TextView) vRow.findViewById(R.id.txtDayName);
                        txtDayName.setText(weekDays[thisMonth.get(Calendar.DAY_OF_WEEK) - 1]);
                        TextView txtDayNo = (TextView) vRow.findViewById(R.id.txtDayNo);
                        txtDayNo.setText(Integer.toString(thisMonth.get(Calendar.DATE)));
                        TextView txtDepartTime = (TextView) vRow.findViewById(R.id.txtDepartTime);
                        // The departure and arrival times come from formatDateToTime applied to
                        // the raw STD and STA strings. The price text comes from formatFloat, and
                        // the recolour loop later parses that text back.
                        txtDepartTime.setText(SapereUitility.formatDateToTime(FaresArray.get(i).get("STD")));

                        TextView txtArriveTime = (TextView) vRow.findViewById(R.id.txtArriveTime);
                        txtArriveTime.setText(SapereUitility.formatDateToTime(FaresArray.get(i).get("STA")));
                        TextView txtCurrency = (TextView) vRow.findViewById(R.id.txtCurrency);
                        txtCurrency.setText(AppPreference.getCurrency(activity));
                        TextView txtPrice = (TextView) vRow.findViewById(R.id.txtPrice);
                        txtPrice.setText(SapereUitility.formatFloat(activity, FaresArray.get(i).get("FareAmount")));


                        // Running minimum over this list: the first fare seeds it and each cheaper
                        // fare replaces it. Example: fares 1200, 990 and 1500 give 990.
                        if (i == 0) {
                            LowFarePrice = SapereUitility.convertStringToFloat(FaresArray.get(i).get("FareAmount"));
                        } else if (SapereUitility.convertStringToFloat(FaresArray.get(i).get("FareAmount")) < LowFarePrice) {
                            LowFarePrice = SapereUitility.convertStringToFloat(FaresArray.get(i).get("FareAmount"));
                        }
                        Log.d("Low Fare Child Price", "" + LowFarePrice);

                        // Day tag in MM/dd/yyyy form. It identifies the row for findViewWithTag,
                        // matches activity.SaveDepartDate on restore and is the date sent to the
                        // day-availability request.
                        String tagDate = String.format("%02d", (thisMonth.get(Calendar.MONTH) + 1)) + "/" + String.format("%02d", thisMonth.get(Calendar.DATE)) + "/" + Integer.toString(thisMonth.get(Calendar.YEAR));
                        vRow.setTag(tagDate);

                        final String LowFareAmount = FaresArray.get(i).get("FareAmount");
                        final LinearLayout llLowFareHeader = (LinearLayout) vRow.findViewById(R.id.llLowFareHeader);
                        // The header tag packs the date and this day's lowest fare as "date_fare",
                        // so the click handler can split on "_" to get both without looking up the
                        // fare data.
                        llLowFareHeader.setTag(tagDate + "_" + LowFareAmount);
                        // Final copy so the listener can reach the whole row, not only the header
                        // that was clicked.
                        final View view = vRow;
                        llLowFareHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Collapses every day row: its detail list is emptied and hidden
                                // and its header shown again. Month headers are skipped because
                                // they carry no tag.
                                for (int i = 0; i < llTicketPanal.getChildCount(); i++) {
                                    Log.e("Low Fare Child", "" + llTicketPanal.getChildAt(i).getTag());
                                    if (llTicketPanal.getChildAt(i).getTag() != null) {
                                        LinearLayout tempRound = (LinearLayout) llTicketPanal.getChildAt(i).findViewById(R.id.llLowFareDetail);
                                        tempRound.removeAllViews();
                                        tempRound.setVisibility(View.GONE);

                                        LinearLayout tempHead = (LinearLayout) llTicketPanal.getChildAt(i).findViewById(R.id.llLowFareHeader);
                                        tempHead.setVisibility(View.VISIBLE);

                                    }
                                }
                                // The tapped row then swaps its header for the detail panel, which
                                // getAvailability fills once the day's journeys arrive.
                                LinearLayout tempPanaleHeader = (LinearLayout) view.findViewById(R.id.llLowFareHeader);
                                tempPanaleHeader.setVisibility(View.GONE);
                                LinearLayout tempPanaleDetail = (LinearLayout) view.findViewById(R.id.llLowFareDetail);
                                tempPanaleDetail.setVisibility(View.VISIBLE);

                                // No flight is chosen on the newly opened day yet, so continue is
                                // hidden until a journey row is tapped.
                                activity.setContinueButtonHide();
                                String[] temptagDate = v.getTag().toString().split("_");
                                // Field 0 is the MM/dd/yyyy date and field 1 the day's lowest
                                // fare, which colours matching journeys green. autoSelect is false
                                // here, so the fetched list does not select anything by itself.
                                getAvailability(temptagDate[0], SapereUitility.convertStringToFloat(temptagDate[1]), false);
                            }
                        });
                        // setMargins takes pixels: 5 above and 5 below each day row.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 5, 0, 5);
                        vRow.setLayoutParams(lp);
                        llTicketPanal.addView(vRow);
                    }

                }

                // Recolour pass over all tagged day rows, including rows from earlier batches.
                // Each row's displayed price is parsed back and compared exactly with
                // LowFarePrice, so every row tied at the minimum turns green.
                for (int i = 0; i < llTicketPanal.getChildCount(); i++) {
                    if (llTicketPanal.getChildAt(i).getTag() != null) {
                        TextView txtPrice = (TextView) llTicketPanal.getChildAt(i).findViewById(R.id.txtPrice);
                        String priceString = txtPrice.getText().toString();
                        Log.d("Low Fare Child Price Compare", SapereUitility.convertStringToFloat(priceString) + "\n" + LowFarePrice);
                        if (SapereUitility.convertStringToFloat(priceString) == LowFarePrice) {
                            txtPrice.setTextColor(Color.parseColor("#50ad10"));
                        } else {
                            txtPrice.setTextColor(Color.parseColor("#000000"));
                        }

                        if (autoSelect) {
                            // The row whose date equals the saved departure date is opened
                            // directly rather than clicked, so the header's listener and its
                            // network request do not run.
                            if ((llTicketPanal.getChildAt(i).getTag().toString()).equals(activity.SaveDepartDate)) {
                                // Shows the detail panel in place of the header, as a tap would,
                                // before it is filled.
                                LinearLayout tempHead = (LinearLayout) llTicketPanal.getChildAt(i).findViewById(R.id.llLowFareHeader);
                                tempHead.setVisibility(View.GONE);
                                LinearLayout tempDetail = (LinearLayout) llTicketPanal.getChildAt(i).findViewById(R.id.llLowFareDetail);
                                tempDetail.setVisibility(View.VISIBLE);

                                activity.setContinueButtonHide();
                                // Reads the same "date_fare" pair from the header tag and rebuilds
                                // the day's journeys from memory, passing autoSelect on so the
                                // saved flight is clicked again.
                                String[] temptagDate = llTicketPanal.getChildAt(i).findViewById(R.id.llLowFareHeader).getTag().toString().split("_");
                                getAvailabilityHolder(temptagDate[0], SapereUitility.convertStringToFloat(temptagDate[1]), autoSelect);
                            }
                        }
                    }
                }
            } else {
                txtNoFlight.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Fetches one window of day fares (startdate to enddate) on a worker thread and renders it on
     * the main thread, appending to the rows already in the panel. Rows built here behave like
     * those from GetLowfareAvailabilityHolder, except that their click handler also clears
     * activity.flightDepartNo and forwards autoSelect. With autoSelect, the saved day is opened by
     * clicking its header, so that day's journeys are fetched again.
     */
    private void GetLowfareAvailability(final boolean autoSelect) {


        // The no-argument Handler binds to the looper of the calling thread, the main thread when
        // called from the More listener, so handleMessage can touch views.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // With autoSelect, the activity's progress dialog is left open here; otherwise it
                // is dismissed. The inline spinner is hidden and More re-enabled whatever the
                // outcome.
                if (!autoSelect) {
                    activity.dismissProgress();
                }
                pbLoading.setVisibility(View.GONE);
                btnMore.setEnabled(true);

                // SUCCESSID is 0 only for a "00" response that produced at least one fare.
                if (msg.what == 1) {
                    int nSuccessCode = msg.getData().getInt("SUCCESSID");
                    if (nSuccessCode == 0) {
                        // The batch replaces FaresArray, so only the new fares become rows;
                        // earlier rows stay in the panel.
                        FaresArray = (ArrayList<HashMap<String, String>>) msg.obj;
                        btnMore.setVisibility(View.VISIBLE);
                        // True only for the first batch since the view was built. It is read
                        // before the loop clears FirstRow.
                        boolean firstBatch = FirstRow;
                        for (int i = 0; i < FaresArray.size(); i++) {
                            LayoutInflater flightInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View vRow = flightInflater.inflate(R.layout.fragment_low_fare_ticket_select_row_date, llTicketPanal, false);
                            if (vRow != null) {
                                try {
                                    if (!FirstRow) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                        Date date = sdf.parse(FaresArray.get(i).get("STD"));
                                        thisMonth = Calendar.getInstance();
                                        thisMonth.setTime(date);
                                        if (thisMonth.get(Calendar.MONTH) != beforeMonth.get(Calendar.MONTH)) {
                                            View vHeader = flightInflater.inflate(R.layout.fragment_low_fare_ticket_select_row_header, llTicketPanal, false);
                                            String scal = "";
                                            scal = String.format("%02d", thisMonth.get(Calendar.DATE)) + "/" + String.format("%02d", (thisMonth.get(Calendar.MONTH) + 1)) + "/" + Integer.toString(thisMonth.get(Calendar.YEAR));
                                            TextView txtHeader = (TextView) vHeader.findViewById(R.id.txtHeader);
                                            txtHeader.setText(SapereUitility.formatDate(activity, scal, 5));
                                            llTicketPanal.addView(vHeader);
                                        }
                                        beforeMonth = thisMonth;
                                    } else {
                                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                        Date date = sdf.parse(FaresArray.get(i).get("STD"));
                                        thisMonth = Calendar.getInstance();
                                        thisMonth.setTime(date);
                                        View vHeader = flightInflater.inflate(R.layout.fragment_low_fare_ticket_select_row_header, llTicketPanal, false);
                                        String scal = "";
                                        scal = String.format("%02d", thisMonth.get(Calendar.DATE)) + "/" + String.format("%02d", (thisMonth.get(Calendar.MONTH) + 1)) + "/" + Integer.toString(thisMonth.get(Calendar.YEAR));
                                        TextView txtHeader = (TextView) vHeader.findViewById(R.id.txtHeader);
                                        txtHeader.setText(SapereUitility.formatDate(activity, scal, 5));
                                        llTicketPanal.addView(vHeader);
                                        FirstRow = false;
                                        beforeMonth = thisMonth;
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                String[] weekDays = activity.getResources().getStringArray(R.array.day_desc);
                                TextView txtDayName = (TextView) vRow.findViewById(R.id.txtDayName);
                                txtDayName.setText(weekDays[thisMonth.get(Calendar.DAY_OF_WEEK) - 1]);
                                TextView txtDayNo = (TextView) vRow.findViewById(R.id.txtDayNo);
                                txtDayNo.setText(Integer.toString(thisMonth.get(Calendar.DATE)));
                                TextView txtDepartTime = (TextView) vRow.findViewById(R.id.txtDepartTime);
                                txtDepartTime.setText(SapereUitility.formatDateToTime(FaresArray.get(i).get("STD")));
                                TextView txtArriveTime = (TextView) vRow.findViewById(R.id.txtArriveTime);
                                txtArriveTime.setText(SapereUitility.formatDateToTime(FaresArray.get(i).get("STA")));
                                TextView txtCurrency = (TextView) vRow.findViewById(R.id.txtCurrency);
                                txtCurrency.setText(AppPreference.getCurrency(activity));
                                TextView txtPrice = (TextView) vRow.findViewById(R.id.txtPrice);
                                txtPrice.setText(SapereUitility.formatFloat(activity, FaresArray.get(i).get("FareAmount")));


                                // The minimum is reseeded only by the first fare of the first
                                // batch, and later batches keep lowering the same running value.
                                // Example: a first window whose lowest fare is 990, followed by a
                                // window containing 850, sets 850, and the recolour pass below
                                // turns the 990 row black.
                                if (i == 0 && firstBatch) {
                                    LowFarePrice = SapereUitility.convertStringToFloat(FaresArray.get(i).get("FareAmount"));
                                } else if (SapereUitility.convertStringToFloat(FaresArray.get(i).get("FareAmount")) < LowFarePrice) {
                                    LowFarePrice = SapereUitility.convertStringToFloat(FaresArray.get(i).get("FareAmount"));
                                }
                                Log.d("Low Fare Child Price", "" + LowFarePrice);

                                String tagDate = String.format("%02d", (thisMonth.get(Calendar.MONTH) + 1)) + "/" + String.format("%02d", thisMonth.get(Calendar.DATE)) + "/" + Integer.toString(thisMonth.get(Calendar.YEAR));
                                vRow.setTag(tagDate);
                                final String LowFareAmount = FaresArray.get(i).get("FareAmount");
                                final LinearLayout llLowFareHeader = (LinearLayout) vRow.findViewById(R.id.llLowFareHeader);
                                llLowFareHeader.setTag(tagDate + "_" + LowFareAmount);
                                final View view = vRow;
                                llLowFareHeader.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping a day drops any earlier flight choice before the
                                        // new day is opened.
                                        activity.flightDepartNo = new ArrayList<>();
                                        for (int i = 0; i < llTicketPanal.getChildCount(); i++) {
                                            Log.e("Low Fare Child", "" + llTicketPanal.getChildAt(i).getTag());
                                            if (llTicketPanal.getChildAt(i).getTag() != null) {
                                                LinearLayout tempRound = (LinearLayout) llTicketPanal.getChildAt(i).findViewById(R.id.llLowFareDetail);
                                                tempRound.removeAllViews();
                                                tempRound.setVisibility(View.GONE);

                                                LinearLayout tempHead = (LinearLayout) llTicketPanal.getChildAt(i).findViewById(R.id.llLowFareHeader);
                                                tempHead.setVisibility(View.VISIBLE);

                                            }
                                        }
                                        LinearLayout tempPanaleHeader = (LinearLayout) view.findViewById(R.id.llLowFareHeader);
                                        tempPanaleHeader.setVisibility(View.GONE);
                                        LinearLayout tempPanaleDetail = (LinearLayout) view.findViewById(R.id.llLowFareDetail);
                                        tempPanaleDetail.setVisibility(View.VISIBLE);

                                        activity.setContinueButtonHide();
                                        String[] temptagDate = v.getTag().toString().split("_");
                                        // Forwards the autoSelect given to GetLowfareAvailability,
                                        // so in an auto-select run the fetched day also re-selects
                                        // the saved flight.
                                        getAvailability(temptagDate[0], SapereUitility.convertStringToFloat(temptagDate[1]), autoSelect);
                                    }
                                });
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0, 5, 0, 5);
                                vRow.setLayoutParams(lp);
                                llTicketPanal.addView(vRow);
                            }

                        }

                        // Runs over the whole panel after each batch, so green marks only the rows
                        // at the lowest fare seen so far.
                        for (int i = 0; i < llTicketPanal.getChildCount(); i++) {
                            if (llTicketPanal.getChildAt(i).getTag() != null) {
                                TextView txtPrice = (TextView) llTicketPanal.getChildAt(i).findViewById(R.id.txtPrice);
                                String priceString = txtPrice.getText().toString();
                                Log.d("Low Fare Child Price Compare", SapereUitility.convertStringToFloat(priceString) + "\n" + LowFarePrice);
                                if (SapereUitility.convertStringToFloat(priceString) == LowFarePrice) {
                                    txtPrice.setTextColor(Color.parseColor("#50ad10"));
                                } else {
                                    txtPrice.setTextColor(Color.parseColor("#000000"));
                                }

                                if (autoSelect) {
                                    if ((llTicketPanal.getChildAt(i).getTag().toString()).equals(activity.SaveDepartDate)) {
                                        LinearLayout tempHead = (LinearLayout) llTicketPanal.getChildAt(i).findViewById(R.id.llLowFareHeader);
                                        // Clicking the header runs its listener: the other days
                                        // collapse, this row opens and its journeys are fetched
                                        // with autoSelect.
                                        tempHead.performClick();
                                    }
                                }
                            }
                        }
                    } else {
                        // A failed or empty window shows the no-flight text, while rows from
                        // earlier windows stay.
                        txtNoFlight.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Shown here and hidden by the handler, which receives a message from the worker on every
        // path.
        pbLoading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int nResult = -1;
                ArrayList<HashMap<String, String>> batch = null;
                JSONObject ResultJObject;
                RestFulConnector client = new RestFulConnector();
                try {
                    Log.d("Request Date", startdate + "\n" + enddate);
                    // Arguments follow the order of RestFulConnector.GetLowfareAvailability: the
                    // arrival airport and end date come before the infant count, the departure
                    // airport and the start date.
                    ResultJObject = client.GetLowfareAvailability(activity, activity.numberOfAdultSeats, activity.numberOfChildSeats, AppPreference.getCurrency(activity),
                            activity.arrivalAirport, enddate,
                            activity.numberOFInfantSeat, activity.departAiport, startdate);

                    JSONObject json = ResultJObject;
                    if (json != null) {
                        // Only a "00" Code is parsed. Any other code, a null response or an
                        // exception leaves nResult at -1.
                        if (json.getString("Code").equalsIgnoreCase("00")) {
                            // Each batch is built in a local list and handed to the handler
                            // with the message, which makes it FaresArray. Each fare is
                            // also appended to activity.DepartFaresArray, so a restored view
                            // replays every loaded batch, not just the last.
                            batch = new ArrayList<HashMap<String, String>>();
                            JSONArray Fares = json.getJSONArray("Fares");
                            for (int i = 0; i < Fares.length(); i++) {
                                JSONObject flight = Fares.getJSONObject(i);

                                // Every field is read with getString, which throws JSONException
                                // when a key is missing; the catch then reports the whole window
                                // as failed.
                                HashMap<String, String> fare = new HashMap<String, String>();
                                fare.put("FareAmount", flight.getString("FareAmount"));
                                fare.put("FareKey", flight.getString("FareKey"));
                                fare.put("Discount", flight.getString("Discount"));
                                fare.put("Class", flight.getString("Class"));
                                fare.put("Promotion", flight.getString("Promotion"));

                                fare.put("ArrivalStation", flight.getString("ArrivalStation"));
                                fare.put("CarrierCode", flight.getString("CarrierCode"));
                                fare.put("DepartureStation", flight.getString("DepartureStation"));
                                fare.put("FlightNumber", flight.getString("FlightNumber"));
                                fare.put("PaxType", flight.getString("PaxType"));
                                fare.put("ProductClass", flight.getString("ProductClass"));
                                fare.put("STA", flight.getString("STA"));
                                fare.put("STD", flight.getString("STD"));


                                batch.add(fare);
                                activity.DepartFaresArray.add(fare);
                            }

                            // A "00" response with no fares still leaves nResult at -1, so the
                            // handler shows the no-flight text.
                            if (batch.size() != 0) {
                                nResult = 0;
                            }
                        }
                    }
                } catch (Exception ex) {

                    Log.e("Error get availability ", ex.toString());
                    nResult = -1;
                }
                // Sent on every path, so the handler always hides the spinner and re-enables More.
                Message msg = mHandler.obtainMessage(1);
                msg.obj = batch;
                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", nResult);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }).start();

    }

    /**
     * Rebuilds the journey rows of one day from AllDayFaresArray in memory, as the restore-path
     * counterpart of getAvailability's response handler. TagDate is the day row's MM/dd/yyyy tag
     * and lowFareThisDay the fare from its header tag; journeys whose fare equals it are green.
     * With autoSelect, the row matching activity.departTag is clicked to restore the selection.
     */
    public void getAvailabilityHolder(String TagDate, final float lowFareThisDay, final boolean autoSelect) {

        // findViewWithTag finds the day row by its date tag; the journey rows go into that row's
        // llLowFareDetail panel.
        LinearLayout llLowFareHeader = (LinearLayout) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.llLowFareDetail);

        // The activity is given the same list object, so it sees the journeys shown for the chosen
        // day.
        activity.DepartAllDayFaresArray = AllDayFaresArray;
        for (int i = 0; i < AllDayFaresArray.size(); i++) {
            LayoutInflater flightInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Journey rows are inflated against the detail panel for their layout params and are
            // added after setup.
            View vRow = flightInflater.inflate(R.layout.fragment_low_fare_ticket_select_row_date_list, llLowFareHeader, false);
            if (vRow != null) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // 3 px side margins plus 5 px padding above and below each journey row.
                p.setMargins(3, 0, 3, 0);
                vRow.setLayoutParams(p);
                vRow.setPadding(0, 5, 0, 5);

                // Only the first journey repeats the day name and number from the day row; later
                // rows leave them blank, so the day label appears once, at the top of the list.
                if (i == 0) {
                    TextView txtDayName = (TextView) vRow.findViewById(R.id.txtDayName);
                    TextView txtTagDayName = (TextView) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.txtDayName);
                    txtDayName.setText(txtTagDayName.getText().toString());
                    TextView txtDayNo = (TextView) vRow.findViewById(R.id.txtDayNo);
                    TextView txtTagDayNo = (TextView) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.txtDayNo);
                    txtDayNo.setText(txtTagDayNo.getText().toString());
                } else {
                    TextView txtDayName = (TextView) vRow.findViewById(R.id.txtDayName);
                    txtDayName.setText("");
                    TextView txtDayNo = (TextView) vRow.findViewById(R.id.txtDayNo);
                    txtDayNo.setText("");
                }


                TextView txtDepartTime = (TextView) vRow.findViewById(R.id.txtDepartTime);
                txtDepartTime.setText(SapereUitility.formatDateToTime(AllDayFaresArray.get(i).get("DepartureDate")));

                TextView txtArriveTime = (TextView) vRow.findViewById(R.id.txtArriveTime);
                txtArriveTime.setText(SapereUitility.formatDateToTime(AllDayFaresArray.get(i).get("ArrivalDate")));

                TextView txtCurrency = (TextView) vRow.findViewById(R.id.txtCurrency);
                txtCurrency.setText(AppPreference.getCurrency(activity));

                TextView txtPrice = (TextView) vRow.findViewById(R.id.txtPrice);
                txtPrice.setText(SapereUitility.formatFloat(activity, AllDayFaresArray.get(i).get("FareAmount")));

                // Exact float comparison of this journey's fare with the day's lowest fare from
                // the calendar.
                if (lowFareThisDay == SapereUitility.convertStringToFloat(AllDayFaresArray.get(i).get("FareAmount"))) {
                    txtPrice.setTextColor(Color.parseColor("#50ad10"));
                } else {
                    txtPrice.setTextColor(Color.parseColor("#000000"));
                }

                // Tag fields, split on "_": 0 FlightNumber, 1 DepartureDate, 2 ArrivalDate, 3
                // JourneyKey, 4 FareAmount, 5 FareKey, 6 Discount, 7 Class. Field 1 is parsed as
                // MM/dd/yyyy HH:mm on click, and fields 0 and 1 identify the flight on restore. A
                // missing key is concatenated as the text "null".
                String Tag = AllDayFaresArray.get(i).get("FlightNumber") + "_" + AllDayFaresArray.get(i).get("DepartureDate") + "_" + AllDayFaresArray.get(i).get("ArrivalDate") + "_" +
                        AllDayFaresArray.get(i).get("JourneyKey") + "_" + AllDayFaresArray.get(i).get("FareAmount") + "_" + AllDayFaresArray.get(i).get("FareKey") +
                        "_" + AllDayFaresArray.get(i).get("Discount") + "_" + AllDayFaresArray.get(i).get("Class");
                vRow.setTag(Tag);
                // Captured per row, so each listener records its own flight number.
                final String rowFlightNumber = AllDayFaresArray.get(i).get("FlightNumber");
                final LinearLayout llDetail = llLowFareHeader;
                // Selecting a journey: every sibling loses its highlight, then the departure-time
                // limit is checked and, if it passes, the choice is written to the activity.
                vRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < llDetail.getChildCount(); i++) {
                            llDetail.getChildAt(i).setBackgroundDrawable(null);
                            v.setSelected(false);
                        }

                        // The limit is read from the local database on every tap, with the
                        // database opened and closed around the single query.
                        DatabaseAdapter mDb = new DatabaseAdapter(getActivity());
                        mDb.open();
                        limitTime = mDb.getDefaultLimitTimeSelectFlight();
                        mDb.close();
                        // The whole tag is passed, departure date included. A flight too close to
                        // departure shows an alert and changes no activity field.
                        if (activity.checkIfDepartTimeToClose(v.getTag().toString(), limitTime)) {
                            activity.showAlertBox(activity.getResources().getString(R.string.display_error_depart_time_too_close), false, false);
                        } else {
                            // A fresh single-element list, so only this leg's chosen flight number
                            // is held.
                            activity.flightDepartNo = new ArrayList<>();
                            activity.flightDepartNo.add(rowFlightNumber);
                            // SaveDepartDate and departTag are what onViewStateRestored and the
                            // auto-select loops use to reopen this day and re-click this flight.
                            activity.SaveDepartDate = TagDate;
                            // Only the tapped row gets the yellow stroke background, since the
                            // loop above cleared every sibling.
                            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_stroke_panel));
                            v.setSelected(true);
                            activity.departTag = v.getTag().toString();
                            // Shows continue, relabelled for the return leg on a round trip.
                            setContinueButtonTitle();

                            try {
                                // Field 1, in MM/dd/yyyy HH:mm form, is rewritten as dd/MM/yyyy:
                                // day and month swap places and the time is dropped. A parse
                                // failure is printed and leaves selectedDepartureDate as it was.
                                String[] selectedDepartureDateString = v.getTag().toString().split("_");
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                Date selectedDate = sdf.parse(selectedDepartureDateString[1]);
                                String selectedDepartureDate = postFormater.format(selectedDate);
                                activity.selectedDepartureDate = selectedDepartureDate;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("Depart Tag Selected", activity.departTag);
                    }
                });
                llLowFareHeader.addView(vRow);
            }

        }
        // Matches each journey row to the saved departTag on flight number and departure date
        // (fields 0 and 1) and clicks it. The click re-runs the time-limit check before restoring
        // the highlight and the activity fields.
        if (autoSelect) {
            for (int i = 0; i < llLowFareHeader.getChildCount(); i++) {
                String[] flightTagString = llLowFareHeader.getChildAt(i).getTag().toString().split("_");
                String[] selectedFlightTagString = activity.departTag.split("_");
                if (flightTagString[0].equals(selectedFlightTagString[0])) {
                    if (flightTagString[1].equals(selectedFlightTagString[1])) {
                        LinearLayout temp = (LinearLayout) llLowFareHeader.getChildAt(i);
                        temp.performClick();
                    }
                }
            }
        }
    }

    /**
     * Fetches the journeys of one day (TagDate, MM/dd/yyyy) on a worker thread and lists them in
     * that day row's detail panel, with the row's spinner shown meanwhile. Journey rows behave as
     * in getAvailabilityHolder. The response also becomes AllDayFaresArray, so a rebuilt view can
     * redraw it without a request. With autoSelect, the journey matching activity.departTag is
     * clicked once the rows exist.
     */
    public void getAvailability(String TagDate, final float LowFareThisDay, final boolean autoSelect) {

        // Created on the main thread, since every caller here is a click listener, so the response
        // is handled where views can be changed.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {


                ((ProgressBar) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.pbDetailLoading)).setVisibility(View.GONE);
                // The day's spinner is hidden just before this check, on every outcome.
                if (msg.what == 1) {
                    int nSuccessCode = msg.getData().getInt("SUCCESSID");
                    // Rows are drawn only while this day's detail panel is still visible. If
                    // another day was tapped meanwhile, that tap hid this panel, so the late
                    // response is dropped and AllDayFaresArray is left unchanged.
                    if (nSuccessCode == 0 && llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.llLowFareDetail).getVisibility() == View.VISIBLE) {
                        AllDayFaresArray = (ArrayList<HashMap<String, String>>) msg.obj;
                        Log.e("lowfare", "painitng");
                        LinearLayout llLowFareHeader = (LinearLayout) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.llLowFareDetail);
                        activity.DepartAllDayFaresArray = AllDayFaresArray;
                        for (int i = 0; i < AllDayFaresArray.size(); i++) {
                            Log.e("lowfare", "in loop " + i);
                            LayoutInflater flightInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View vRow = flightInflater.inflate(R.layout.fragment_low_fare_ticket_select_row_date_list, llLowFareHeader, false);
                            if (vRow != null) {
                                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                p.setMargins(3, 0, 3, 0);
                                vRow.setLayoutParams(p);

                                vRow.setPadding(0, 5, 0, 5);

                                if (i == 0) {
                                    TextView txtDayName = (TextView) vRow.findViewById(R.id.txtDayName);
                                    TextView txtTagDayName = (TextView) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.txtDayName);
                                    txtDayName.setText(txtTagDayName.getText().toString());
                                    TextView txtDayNo = (TextView) vRow.findViewById(R.id.txtDayNo);
                                    TextView txtTagDayNo = (TextView) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.txtDayNo);
                                    txtDayNo.setText(txtTagDayNo.getText().toString());
                                } else {
                                    TextView txtDayName = (TextView) vRow.findViewById(R.id.txtDayName);
                                    txtDayName.setText("");
                                    TextView txtDayNo = (TextView) vRow.findViewById(R.id.txtDayNo);
                                    txtDayNo.setText("");
                                }


                                TextView txtDepartTime = (TextView) vRow.findViewById(R.id.txtDepartTime);
                                txtDepartTime.setText(SapereUitility.formatDateToTime(AllDayFaresArray.get(i).get("DepartureDate")));

                                TextView txtArriveTime = (TextView) vRow.findViewById(R.id.txtArriveTime);
                                txtArriveTime.setText(SapereUitility.formatDateToTime(AllDayFaresArray.get(i).get("ArrivalDate")));

                                TextView txtCurrency = (TextView) vRow.findViewById(R.id.txtCurrency);
                                txtCurrency.setText(AppPreference.getCurrency(activity));

                                TextView txtPrice = (TextView) vRow.findViewById(R.id.txtPrice);
                                txtPrice.setText(SapereUitility.formatFloat(activity, AllDayFaresArray.get(i).get("FareAmount")));

                                if (LowFareThisDay == SapereUitility.convertStringToFloat(AllDayFaresArray.get(i).get("FareAmount"))) {
                                    txtPrice.setTextColor(Color.parseColor("#50ad10"));
                                } else {
                                    txtPrice.setTextColor(Color.parseColor("#000000"));
                                }

                                String Tag = AllDayFaresArray.get(i).get("FlightNumber") + "_" + AllDayFaresArray.get(i).get("DepartureDate") + "_" + AllDayFaresArray.get(i).get("ArrivalDate") + "_" +
                                        AllDayFaresArray.get(i).get("JourneyKey") + "_" + AllDayFaresArray.get(i).get("FareAmount") + "_" + AllDayFaresArray.get(i).get("FareKey") +
                                        "_" + AllDayFaresArray.get(i).get("Discount") + "_" + AllDayFaresArray.get(i).get("Class");

                                // After the loop, the field holds the last journey's number until
                                // a row is tapped.
                                tempFlightNumber = AllDayFaresArray.get(i).get("FlightNumber");
                                // each row keeps its own flight number for its click handler
                                final String rowFlightNumber = tempFlightNumber;
                                vRow.setTag(Tag);
                                final LinearLayout llDetail = llLowFareHeader;
                                vRow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        for (int i = 0; i < llDetail.getChildCount(); i++) {
                                            llDetail.getChildAt(i).setBackgroundDrawable(null);
                                            v.setSelected(false);
                                        }

                                        DatabaseAdapter mDb = new DatabaseAdapter(getActivity());
                                        mDb.open();
                                        limitTime = mDb.getDefaultLimitTimeSelectFlight();
                                        mDb.close();
                                        if (activity.checkIfDepartTimeToClose(v.getTag().toString(), limitTime)) {
                                            activity.showAlertBox(activity.getResources().getString(R.string.display_error_depart_time_too_close), false, false);
                                        } else {
                                            // Copied into the shared field before use, so the
                                            // recorded number is this row's and not that of the
                                            // last row built.
                                            tempFlightNumber = rowFlightNumber;
                                            activity.flightDepartNo = new ArrayList<>();
                                            activity.flightDepartNo.add(tempFlightNumber);
                                            Log.e("lowfare", "clicked>" + tempFlightNumber);
                                            activity.SaveDepartDate = TagDate;
                                            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_stroke_panel));
                                            v.setSelected(true);
                                            activity.departTag = v.getTag().toString();
                                            setContinueButtonTitle();

                                            try {
                                                String[] selectedDepartureDateString = v.getTag().toString().split("_");
                                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                                SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                                Date selectedDate = sdf.parse(selectedDepartureDateString[1]);
                                                String selectedDepartureDate = postFormater.format(selectedDate);
                                                activity.selectedDepartureDate = selectedDepartureDate;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Log.d("Depart Tag Selected", activity.departTag);
                                    }
                                });
                                llLowFareHeader.addView(vRow);
                            }

                        }

                        // The same restore match as in getAvailabilityHolder, run only after every
                        // row of the fresh response has been added.
                        if (autoSelect) {
                            for (int i = 0; i < llLowFareHeader.getChildCount(); i++) {
                                String[] flightTagString = llLowFareHeader.getChildAt(i).getTag().toString().split("_");
                                String[] selectedFlightTagString = activity.departTag.split("_");
                                if (flightTagString[0].equals(selectedFlightTagString[0])) {
                                    if (flightTagString[1].equals(selectedFlightTagString[1])) {
                                        LinearLayout temp = (LinearLayout) llLowFareHeader.getChildAt(i);
                                        temp.performClick();
                                    }
                                }
                            }
                        }

                    }
                }
            }
        };

        ((ProgressBar) llTicketPanal.findViewWithTag(TagDate).findViewById(R.id.pbDetailLoading)).setVisibility(View.VISIBLE);
        // The worker requests TagDate as both start and end date. The two branches differ only in
        // the boolean passed for the round-trip flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int nResult = -1;
                ArrayList<HashMap<String, String>> dayFares = null;
                JSONObject ResultJObject;
                RestFulConnector client = new RestFulConnector();
                try {
                    if (activity.roundTripFlag == 1) {
                        ResultJObject = client.GetAvailabilityOld(activity, activity.numberOfAdultSeats, "", activity.arrivalAirport, TagDate,
                                activity.numberOfChildSeats, AppPreference.getCurrency(activity),
                                activity.departAiport, activity.numberOFInfantSeat, "", TagDate, true, 0, null);

                    } else {
                        ResultJObject = client.GetAvailabilityOld(activity, activity.numberOfAdultSeats, "", activity.arrivalAirport, TagDate,
                                activity.numberOfChildSeats, AppPreference.getCurrency(activity),
                                activity.departAiport, activity.numberOFInfantSeat, "", TagDate, false, 0, null);
                    }

                    JSONObject json = ResultJObject;
                    if (json != null) {
                        if (json.getString("Code").equalsIgnoreCase("00")) {
                            // The day's list is built locally and handed to the handler, which makes it AllDayFaresArray.
                            // activity.DepartAllDayFaresArray later refers to this same list.
                            dayFares = new ArrayList<HashMap<String, String>>();
                            JSONArray Schedules = json.getJSONArray("Schedules");
                            for (int i = 0; i < Schedules.length(); i++) {
                                JSONObject temp = Schedules.getJSONObject(i);

                                // Only schedules whose Origin matches the departure airport,
                                // ignoring case, are read; other schedules in the response are
                                // skipped.
                                if (temp.getString("Origin").equalsIgnoreCase(activity.departAiport)) {
                                    // Journeys are ordered by their DepartureDate strings. For
                                    // same-day departures in MM/dd/yyyy HH:mm form, this string
                                    // order is time order, so "07:45" comes before "13:10".
                                    JSONArray Journeys = sortJsonArray(temp.getJSONArray("Journeys"),"DepartureDate");
                                    for (int j = 0; j < Journeys.length(); j++) {
                                        HashMap<String, String> fare = new HashMap<String, String>();
                                        JSONObject flight = Journeys.getJSONObject(j);
                                        fare.put("ArrivalAirport", flight.getString("ArrivalAirport"));
                                        fare.put("ArrivalDate", flight.getString("ArrivalDate"));
                                        fare.put("DepartureAirport", flight.getString("DepartureAirport"));
                                        fare.put("DepartureDate", flight.getString("DepartureDate"));
                                        fare.put("JourneyKey", flight.getString("JourneyKey"));

                                        // The flight number comes from the first travel info whose
                                        // equipment type is not in the excluded list. If every
                                        // entry is excluded, the journey gets no FlightNumber key.
                                        JSONArray traveInfo = flight.getJSONArray("TravelInfos");
                                        for (int k = 0; k < traveInfo.length(); k++) {
                                            JSONObject tempTravelInfo = traveInfo.getJSONObject(k);

                                            String equipmentType = tempTravelInfo.getString("EquipmentType");
                                            String flightNumberTemp = tempTravelInfo.getString("FlightNumber");

                                            String[] notIncludeQuipmentType = new String[]{"COA", "CAT", "FER", "CAF"};
                                            // binarySearch needs a sorted array and returns a
                                            // negative value when the type is absent; a negative
                                            // value means the leg's number is kept.
                                            Arrays.sort(notIncludeQuipmentType);
                                            int indexOfFlight = Arrays.binarySearch(notIncludeQuipmentType, equipmentType);
                                            if (indexOfFlight < 0) {
                                                fare.put("FlightNumber", flightNumberTemp);
                                                break;
                                            }
                                        }

                                        Log.e("lowfare", "journey >"+flight.toString());

                                        // A journey without FlyFare is not added, and each kept
                                        // journey has Class set to "FlyFare".
                                        if (!flight.isNull("FlyFare")) {
                                            JSONObject FlyFare = flight.getJSONObject("FlyFare");
                                            fare.put("FareAmount", FlyFare.getString("FareAmount"));
                                            fare.put("FareKey", FlyFare.getString("FareKey"));
                                            fare.put("Promotion", FlyFare.getString("Promotion"));
                                            fare.put("Discount", FlyFare.getString("Discount"));
                                            fare.put("Class", "FlyFare");
                                            dayFares.add(fare);
                                        }

                                    }
                                }


                            }
                            // Success even when no journey qualified; the handler then opens an
                            // empty detail panel.
                            nResult = 0;
                        } else {
                            nResult = -1;
                        }
                        Log.e("lowfare", "success code>"+nResult);
                    }
                } catch (Exception ex) {

                    // An exception before the success assignment leaves nResult at its initial -1,
                    // so the handler draws nothing.
                    Log.e("Errorgetavailability ", ex.toString());
                }
                // Sent on every path, so the day's spinner is always hidden.
                Message msg = mHandler.obtainMessage(1);
                msg.obj = dayFares;
                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", nResult);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Returns a new array of the objects in array, sorted ascending by the string value of SortBy;
     * the input array is not reordered. If an element is not a JSONObject, the error is printed
     * and an empty array is returned.
     */
    public static JSONArray sortJsonArray(JSONArray array, final String SortBy){
        JSONArray sortedJsonArray = new JSONArray();

        try {

            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < array.length(); i++) {
                jsonValues.add(array.getJSONObject(i));
            }

            // Collections.sort is stable, so entries with equal values keep their original
            // relative order.
            Collections.sort( jsonValues, new Comparator<JSONObject>() {


                @Override
                public int compare(JSONObject a, JSONObject b) {
                    String valA = "";
                    String valB = "";

                    // If a lacks SortBy, both values stay empty and the pair compares equal. If
                    // only b lacks it, b's value is the empty string, which sorts before any
                    // non-empty value.
                    try {
                        valA = (String) a.getString(SortBy);
                        valB = (String) b.getString(SortBy);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // ascending order
                    return valA.compareTo(valB);
                }
            });

            // Builds the result from the sorted list, keeping its order.
            sortedJsonArray = new JSONArray(jsonValues);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sortedJsonArray;

    }
}
