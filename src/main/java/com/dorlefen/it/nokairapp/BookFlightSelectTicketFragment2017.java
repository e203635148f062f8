/*
 * Builds the departure-flight selection screen of a booking flow. It reads flights, fares and legs
 * from parallel lists held by the host BookFlightHolderActivity, and writes the user's choice back
 * into that activity's fields. onCreateView binds the views, then buildSeat2017 inflates one row
 * per flight, each with up to three fare rows; the three date toggles afterwards show only the
 * rows whose tag matches the chosen day. Clicking a fare row stores a tag string in
 * activity.departTag along with the class, date and flight numbers derived from it, then asks the
 * activity to show its continue button. The info icon opens a dialog listing each leg, its
 * layovers and its notes; availability notes are fetched by the getAvailabilityNote task. Prices
 * and row states pass between steps as TextView texts and view tags, so sentinel strings such as
 * timeLimit and alertTimeTooClose are recognised later by comparing text.
 */
package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment shown inside BookFlightHolderActivity; onCreate casts the host to that type, so any
 * other host fails there with a ClassCastException.
 */
public class BookFlightSelectTicketFragment2017 extends Fragment {

    /**
     * Minutes-or-hours limit read from the database with getDefaultLimitTimeSelectFlight; it is
     * reloaded before each check, so it only ever holds the value read last.
     */
    private int limitTime=0;
    /**
     * Written by buildSeat2017 for each counted flight leg and read by
     * setTicketClass2017LayoutClick when it builds a fare tag, so the leg loop for a flight must
     * run before that flight's fare rows are wired; it then holds the number of the last
     * non-surface leg.
     */
    private String FlightNumber="";
    /**
     * Short text put into a row header when departure is too close; the header click handler and
     * the toggle listener recognise such rows by comparing label text with this value, so it must
     * not equal a price.
     */
    private String alertTimeTooClose="";
    private String alertTimeTooCloseDetail="";



    /**
     * Set in onCreate and used everywhere; all booking state shared with the next steps
     * (departTag, selected class and date, flight numbers) lives on it.
     */
    private BookFlightHolderActivity activity;

    /**
     * Root view inflated in onCreateView; setBinding and the fare click handler's findViewWithTag
     * search below it.
     */
    private View v;
    /**
     * Three-day selector (chosen day, day before, day after) that behaves as a single-choice group
     * through its listeners.
     */
    private ToggleButton tgtDisplayDate,tgtDisplayDateBefore,tgtDisplayDateAfter;
    private LinearLayout llTicketPanal;
    private TextView txtDisplayDepart,txtDisplayArrive,txtNoFlight;
    private Button btnCurrency;
    private ScrollView scrollView;
    /**
     * Sentinel text written into price labels when departure is inside the time limit; later code
     * tells such rows apart only by comparing label text with it.
     */
    private static String timeLimit="LIMIT";
    private boolean ecoPromo=false;

    /**
     * Runs before onCreateView, so activity and the two alert strings are ready when the rows are
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=(BookFlightHolderActivity)getActivity();
        // Closes any progress indicator the host left open while the flight lists were loaded.
        activity.dismissProgress();
        DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
        dbAdapter.open();
        // Missing or blank resource values get fixed fallback texts, so alertTimeTooClose is never
        // empty; that matters because an empty sentinel would match empty price labels in later
        // text comparisons.
        alertTimeTooClose=dbAdapter.getResourceValue("AVI_SELECTFLIGHT_TIMEISUP");
        if(alertTimeTooClose.trim()==null || alertTimeTooClose.trim().length()==0)
        {
            alertTimeTooClose="No Config Data";
        }
        alertTimeTooCloseDetail=dbAdapter.getResourceValue("AVI_SELECTFLIGHT_TIMEISUP_DETAIL");
        if(alertTimeTooCloseDetail.trim()==null || alertTimeTooCloseDetail.trim().length()==0)
        {
            alertTimeTooCloseDetail="No Config Data For Detail";
        }
        // The adapter is opened only for these two reads and closed at once; other methods open
        // their own.
        dbAdapter.close();


        //Google Analytic
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        // Sends a screen view hit on the app tracker each time the fragment is created.
        t.setScreenName("BookFlight FlightSelection Departure");
        t.send(new HitBuilders.AppViewBuilder().build());
        //EndGoogle Analytic
    }

    /**
     * Order matters here: inflate, bind fields, label the date toggles and attach their listeners,
     * build all flight rows, then hide rows that are not on the departure day.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        activity.setFMTag("BOOKFLIGHTSELECTTICKET");
        String selectTickerScreen="flight_selection";
        // Screen tracking goes to Firebase Analytics when isGmsAvailable returns true, otherwise
        // to the activity's sendHuaweiAnalyticCurrent.
        if(SapereUitility.isGmsAvailable(getContext())){
            activity.mFirebaseAnalytics.setCurrentScreen(activity, selectTickerScreen, null);
        }else{
            activity.sendHuaweiAnalyticCurrent(selectTickerScreen);
        }



        // Every view field stays null until setBinding runs just below, so nothing may touch them
        // before this point.
        v = inflater.inflate(R.layout.fragment_book_flight_ticket_select_2017_v2, container, false);

        //setBinding
        setBinding();

        //Set Date Toggolebutton
        tgtDisplayDate.setText(SapereUitility.formatDate(activity,activity.showDepartureDate,1));
        // Format 1 is used for the plain, on and off texts, so the label does not change when
        // checked. Format 7 goes into the tag, and hideDateRow compares that tag with row tags.
        // The side buttons use formatAddDate with offsets of -1 and +1 day from showDepartureDate.
        tgtDisplayDate.setTextOn(SapereUitility.formatDate(activity,activity.showDepartureDate,1));
        tgtDisplayDate.setTextOff(SapereUitility.formatDate(activity,activity.showDepartureDate,1));
        tgtDisplayDate.setTag(SapereUitility.formatDate(activity,activity.showDepartureDate,7));
        tgtDisplayDateBefore.setText(SapereUitility.formatAddDate(activity,activity.showDepartureDate,1,-1));
        tgtDisplayDateBefore.setTextOn(SapereUitility.formatAddDate(activity,activity.showDepartureDate,1,-1));
        tgtDisplayDateBefore.setTextOff(SapereUitility.formatAddDate(activity,activity.showDepartureDate, 1, -1));
        tgtDisplayDateBefore.setTag(SapereUitility.formatAddDate(activity,activity.showDepartureDate,7,-1));
        tgtDisplayDateAfter.setText(SapereUitility.formatAddDate(activity,activity.showDepartureDate,1,1));
        tgtDisplayDateAfter.setTextOn(SapereUitility.formatAddDate(activity,activity.showDepartureDate,1,1));
        tgtDisplayDateAfter.setTextOff(SapereUitility.formatAddDate(activity,activity.showDepartureDate,1,1));
        tgtDisplayDateAfter.setTag(SapereUitility.formatAddDate(activity,activity.showDepartureDate,7,1));

        //Set Toggole Listener
        tgtDisplayDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Only the check event is handled. Unchecking the other two fires their listeners with
            // false, which do nothing, so there is no loop. The checked button is made unclickable
            // so the user cannot toggle it off, which gives radio-button behaviour.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    hideDateRow(buttonView.getTag().toString());
                    tgtDisplayDateBefore.setChecked(false);
                    tgtDisplayDateAfter.setChecked(false);
                    tgtDisplayDateBefore.setClickable(true);
                    tgtDisplayDateAfter.setClickable(true);
                    tgtDisplayDate.setClickable(false);
                }
            }
        });
        //Set Toggole Listener
        tgtDisplayDateBefore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same pattern for the previous day: show its rows, clear the other two, and lock this
            // one.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    hideDateRow(buttonView.getTag().toString());
                    tgtDisplayDate.setChecked(false);
                    tgtDisplayDateAfter.setChecked(false);
                    tgtDisplayDateBefore.setClickable(false);
                    tgtDisplayDateAfter.setClickable(true);
                    tgtDisplayDate.setClickable(true);
                }
            }
        });
        //Set Toggole Listener
        tgtDisplayDateAfter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same pattern for the next day.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    hideDateRow(buttonView.getTag().toString());
                    tgtDisplayDateBefore.setChecked(false);
                    tgtDisplayDate.setChecked(false);
                    tgtDisplayDateBefore.setClickable(true);
                    tgtDisplayDateAfter.setClickable(false);
                    tgtDisplayDate.setClickable(true);
                }
            }
        });


        // Airport names come straight from the activity; the header title is switched to the
        // departure label.
        txtDisplayDepart.setText(activity.departAiportName);
        txtDisplayArrive.setText(activity.arrivalAirportName);

        activity.setHeaderTitle(activity.getResources().getString(R.string.label_flight_select_depart_header));
        // A failure while building rows is only logged; rows added before the failure stay, and
        // the screen still returns.
        try {
            buildSeat2017(inflater);
        }catch (Exception ex)
        {
            Log.e("errorbuildseat",ex.toString());
            ex.printStackTrace();
        }
        //Loop Vew for hide depart
        String departTabDate=SapereUitility.formatAddDate(activity,activity.showDepartureDate,7,0);
        int displayRow=0;
        // Every child added by buildSeat2017 has its date tag set before addView, so getTag is
        // non-null here. Rows are numbered from 1 in display order, and the header click handler
        // uses that number to compute its scroll offset.
        for(int i=0;i< llTicketPanal.getChildCount();i++)
        {
            if(!llTicketPanal.getChildAt(i).getTag().toString().equalsIgnoreCase(departTabDate))
            {
                llTicketPanal.getChildAt(i).setVisibility(View.GONE);
            }else{
                displayRow++;
                // The number goes on llFlightHead; for example the second visible row gets "2".
                llTicketPanal.getChildAt(i).findViewById(R.id.llFlightHead).setTag(Integer.toString(displayRow));
            }
        }
        // Clickability is set to match the centre day being shown; setChecked is not called, so
        // the toggle listeners do not run here.
        tgtDisplayDate.setClickable(false);
        tgtDisplayDateBefore.setClickable(true);
        tgtDisplayDateAfter.setClickable(true);




        //Event Handle
        btnCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity.app.setRefreshMRQ(false) is called before the dialog starts.
                activity.app.setRefreshMRQ(false);
                //Open Dialog for Currency Selection
                Intent i = new Intent(getActivity(), DialogCurrencyList.class);
                i.putExtra("REQUESTCODE",6);
                i.putExtra("ACTION","BOOKFLIGHT");
                startActivityForResult(i,6);
            }
        });

        return v;
    }
    /**
     * Same filter as in onCreateView, but it also sets matching rows back to VISIBLE, because an
     * earlier date choice may have hidden them. The numbering restarts at 1 for the chosen day.
     */
    private void hideDateRow(String departTabDate)
    {
        int displayRow=0;
        for(int i=0;i< llTicketPanal.getChildCount();i++)
        {
            if(!llTicketPanal.getChildAt(i).getTag().toString().equalsIgnoreCase(departTabDate))
            {
                llTicketPanal.getChildAt(i).setVisibility(View.GONE);
            }else{
                displayRow++;
                // Without this, switching back to a day already hidden once would show no rows.
                llTicketPanal.getChildAt(i).setVisibility(View.VISIBLE);
                llTicketPanal.getChildAt(i).findViewById(R.id.llFlightHead).setTag(Integer.toString(displayRow));
            }
        }
    }

    /**
     * Resolves all view fields from v; it must run after inflation and before any field is used.
     */
    private void setBinding()
    {
        btnCurrency=(Button)v.findViewById(R.id.btnCurrency);
        llTicketPanal=(LinearLayout)v.findViewById(R.id.llTicketPanal);
        tgtDisplayDate=(ToggleButton)v.findViewById(R.id.tgtDisplayDate);
        tgtDisplayDateBefore=(ToggleButton)v.findViewById(R.id.tgtDisplayDateBefore);
        tgtDisplayDateAfter=(ToggleButton)v.findViewById(R.id.tgtDisplayDateAfter);
        txtDisplayDepart=(TextView)v.findViewById(R.id.txtDisplayDepart);
        txtDisplayArrive=(TextView)v.findViewById(R.id.txtDisplayArrive);
        txtNoFlight=(TextView)v.findViewById(R.id.txtNoFlight);
        scrollView=(ScrollView)v.findViewById(R.id.scrollView1);

    }



    /**
     * iNo is the flight's index, shared by flightDepartList and travelInfoDepartListByFlight; it
     * comes from the info icon's tag. The dialog is built only when the flight has at least one
     * leg.
     */
    private void showFlyRideInfo(int iNo,LayoutInflater inflater)
    {
        //add dialog
        // Check Transit and Equiptype
        if(activity.travelInfoDepartListByFlight.get(iNo).size()>0)
        {
            // requestFeature must run before setContentView, as Android requires, to drop the
            // title bar; the transparent background lets the layout draw its own frame.
            final Dialog dialog=new Dialog(activity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            //Remove Title
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_travel_info);
            LinearLayout llDepterInfo=(LinearLayout)dialog.findViewById(R.id.llTravelInfo);

            // curFlight supplies the total duration (Hour, Minute) shown at the top of the dialog.
            HashMap<String,String> curFlight=activity.flightDepartList.get(iNo);
            //Load Available Note
            if(activity.flightDepartList.get(iNo).get("AvailableNote").equalsIgnoreCase("true")) {
                new getAvailabilityNote(activity.flightDepartList.get(iNo).get("JourneyKey").toString(), AppPreference.getDefaultLanguage(activity), (TextView) dialog.findViewById(R.id.txtAvailableNote)).execute();
            }

            //Load Transfer Note
            try
            {
                    // The transfer note is the first noteInformation object's Title followed by
                    // each Contents entry on a new line; for example Title T with contents a and b
                    // gives "T\na\nb". Any missing key, empty array or null throws, and the note
                    // view is then hidden.
                    String noteHTML=activity.noteInformation.getJSONObject(0).getString("Title");
                    JSONArray contents = activity.noteInformation.getJSONObject(0).getJSONArray("Contents");
                    for (int j = 0; j < contents.length(); j++) {
                        noteHTML=noteHTML+"\n"+contents.getString(j);
                        Log.e("noteHTML",j+" "+noteHTML);
                    }
                ((TextView) dialog.findViewById(R.id.txtTransferNote)).setText(activity.tranformToHTML(noteHTML));
            }catch (Exception ex)
            {
              // On failure only the transfer note is hidden; the rest of the dialog is still
              // filled.
              Log.e("NoteError",ex.toString());
                ((TextView) dialog.findViewById(R.id.txtTransferNote)).setVisibility(View.GONE);
            }



            // The dialog is shown before the leg views are added; views added afterwards still
            // appear because they join the already attached layout.
            dialog.show();
            //Add Diff Time
            String diffTime=curFlight.get("Hour")+" "+getString(R.string.label_hours)+" "+curFlight.get("Minute")+" "+getString(R.string.label_minutes);
            ((TextView) dialog.findViewById(R.id.txtDiffTime)).setText(diffTime);
            // prevArrival holds the previous leg's ArrivalDate and is empty for the first leg, so
            // no layover is computed before it.
            String prevArrival="";
            String iPlaneType="";
            String iPlaneTypeLast="";
            // displayFlight counts flight legs only. blnFoundTransport becomes true once a surface
            // leg other than COA appears, and it decides which connection text wins.
            int displayFlight=0;
            boolean blnFoundTransport=false;
            // One view per leg, in list order, each added to llTravelInfo.
            for(int i=0;i<activity.travelInfoDepartListByFlight.get(iNo).size();i++)
            {


                // The first leg's DepartureDate, in format 8, sets the dialog's date line.
                HashMap<String, String> curTravels = activity.travelInfoDepartListByFlight.get(iNo).get(i);
                //Setup Flight Date
                if(i==0)
                {
                    ((TextView) dialog.findViewById(R.id.txtFlightInfoDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, curTravels.get("DepartureDate"), 8));
                }
                Log.e("travelInfoDepart",curTravels.toString());
                // These four equipment codes are treated as non-flight legs throughout this class:
                // here, in buildSeat2017's flight count, and when flightDepartNo is rebuilt.
                if(curTravels.get("EquipmentType").equalsIgnoreCase("COA")||curTravels.get("EquipmentType").equalsIgnoreCase("CAT")||curTravels.get("EquipmentType").equalsIgnoreCase("FER")||curTravels.get("EquipmentType").equalsIgnoreCase("CAF")) {
                    // Surface legs reuse the plane leg layout with a different image.
                    View flightShowInfo = activity.getLayoutInflater().inflate(R.layout.dialog_travel_info_plane, null);
                    // The last leg hides both connector lines so the timeline ends at it.
                    if(i==activity.travelInfoDepartListByFlight.get(iNo).size()-1)
                    {
                        ((LinearLayout) flightShowInfo.findViewById(R.id.llLastLine1)).setVisibility(View.GONE);
                        ((LinearLayout) flightShowInfo.findViewById(R.id.llLastLine2)).setVisibility(View.GONE);
                    }

                    ((TextView)flightShowInfo.findViewById(R.id.txtDisplayBoardDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, curTravels.get("DepartureDate"), 10));

                    // Set Label

                    if (curTravels.get("EquipmentType").equalsIgnoreCase("COA")) {

                        ((ImageView) flightShowInfo.findViewById(R.id.imgPlane)).setImageResource(R.drawable.coach_orange);
                        // COA sets the ride text only while no other surface leg has been seen,
                        // and the other three codes always set the ferry text. So coach then ferry
                        // ends with ferry text, and ferry then coach keeps ferry text.
                        if(!blnFoundTransport)
                        {
                            ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_and_ride_service_desc));
                        }
                    } else {
                        ((ImageView) flightShowInfo.findViewById(R.id.imgPlane)).setImageResource(R.drawable.ferry_orange_depart);

                        ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_and_ferry_service_desc));
                        // This flag also stops the final connecting-flight text from replacing the
                        // surface text.
                        blnFoundTransport=true;
                    }

                    //Departure/Arrival Info
                    ((TextView) flightShowInfo.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, curTravels.get("DepartureAirportCode")));
                    ((TextView) flightShowInfo.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, curTravels.get("ArrivalAirportCode")));
                    //Time info
                    ((TextView)flightShowInfo.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(curTravels.get("DepartureDate")));
                    ((TextView)flightShowInfo.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(curTravels.get("ArrivalDate")));
                    //Layover from the previous leg
                    if(i>0)
                    {
                        // For a surface leg after the first, the gap from the previous arrival to
                        // this departure is shown as a self-connect layover.
                        showTransitInfoForNonFlight(flightShowInfo, prevArrival, curTravels.get("DepartureDate"));
                    }
                    llDepterInfo.addView(flightShowInfo);

                } else {
                    // Flight leg: counted, its number is added to the summary, and its equipment
                    // is added to the plane type line.
                    displayFlight += 1;
                    View departInfo = activity.getLayoutInflater().inflate(R.layout.dialog_travel_info_plane, null);
                    //Check Last and hide Line
                    if(i==activity.travelInfoDepartListByFlight.get(iNo).size()-1)
                    {
                        ((LinearLayout)departInfo.findViewById(R.id.llLastLine1)).setVisibility(View.GONE);
                        ((LinearLayout)departInfo.findViewById(R.id.llLastLine2)).setVisibility(View.GONE);
                    }
                    ((TextView)departInfo.findViewById(R.id.txtDisplayBoardDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, curTravels.get("DepartureDate"), 10));
                    //Append flight number to the dialog summary
                    String flightNoSummary = ((TextView) dialog.findViewById(R.id.txtDialogFlightNo)).getText().toString();
                    // The summary is built from the dialog's current text. The first number is set
                    // alone and later ones are added on new lines, so legs N1 and N2 give
                    // "N1\nN2".
                    flightNoSummary = flightNoSummary.trim().length() == 0 ? curTravels.get("FlightNumber") : flightNoSummary + "\n" + curTravels.get("FlightNumber");
                    ((TextView) dialog.findViewById(R.id.txtDialogFlightNo)).setText(flightNoSummary);
                    ((ImageView) departInfo.findViewById(R.id.imgPlane)).setImageResource(R.drawable.plane_icon_depart);

                    //Departure/Arrival Info
                    ((TextView) departInfo.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, curTravels.get("DepartureAirportCode")));
                    ((TextView) departInfo.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, curTravels.get("ArrivalAirportCode")));
                    //Time info
                    ((TextView) departInfo.findViewById(R.id.txtDepartDatae)).setText(SapereUitility.formatDateToTime(curTravels.get("DepartureDate")));
                    ((TextView) departInfo.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(curTravels.get("DepartureDate")));
                    ((TextView) departInfo.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(curTravels.get("ArrivalDate")));


                    // An adapter is opened per flight leg and closed after the plane type is
                    // resolved.
                    DatabaseAdapter databaseAdapter = new DatabaseAdapter(activity);
                    databaseAdapter.open();
                    //Plane Decription
                    if (i == 0) {
                        // A lookup result equal to the key itself is treated as a missing entry,
                        // and the raw equipment code is shown instead.
                        iPlaneType = databaseAdapter.getResourceValue("EQUIP_" + curTravels.get("EquipmentType").toString());
                        if (iPlaneType.equalsIgnoreCase("EQUIP_" + curTravels.get("EquipmentType").toString())) {
                            iPlaneType = curTravels.get("EquipmentType").toString();
                        }
                    } else {
                        iPlaneTypeLast = databaseAdapter.getResourceValue("EQUIP_" + curTravels.get("EquipmentType").toString());

                        if (iPlaneTypeLast.equalsIgnoreCase("EQUIP_" + curTravels.get("EquipmentType").toString())) {
                            iPlaneTypeLast = curTravels.get("EquipmentType").toString();
                        }
                        Log.e("plandesc",iPlaneType+" "+iPlaneTypeLast);
                        // A later leg's type is added only when it differs from the text built so
                        // far; types A then A stay "A", and types A then B give "A\nB".
                        if (!iPlaneType.trim().equalsIgnoreCase(iPlaneTypeLast.trim())) {
                            iPlaneType = iPlaneType + "\n" + iPlaneTypeLast;
                        }
                    }
                    databaseAdapter.close();
                    ((TextView) dialog.findViewById(R.id.txtPlaneType)).setText(iPlaneType);
                    showTransitInfor(departInfo,curTravels);
                    // When TransitInfos holds the text null, the layover is computed from the
                    // previous leg's arrival instead, but only if
                    // activity.travelInfoArrivalListByFlight is non-empty. For the first leg
                    // prevArrival is empty, so nothing is shown.
                    if(!curTravels.get("TransitInfos").toString().equalsIgnoreCase("null"))
                    {
                        showTransitInfor(departInfo,curTravels);
                    }else if(activity.travelInfoArrivalListByFlight.size()>0){
                        //For Non Flight / Takecare Other to know stop
                        showTransitInfoForNonFlight(departInfo, prevArrival, curTravels.get("DepartureDate"));
                    }

                    llDepterInfo.addView(departInfo);

                }
                // Updated after both leg kinds, so a layover is measured from whichever leg came
                // last, flight or surface.
                prevArrival = curTravels.get("ArrivalDate");

            }

            // With two or more flight legs and no non-COA surface leg, the connecting-flight text
            // replaces any earlier text. For example flight, coach, flight gives displayFlight 2
            // with the flag false, so the ride text is overwritten.
            if(displayFlight>1 && !blnFoundTransport) {
                ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_connect_service_desc));
            }
        }
    }
    /**
     * Shows layover data from the leg's TransitInfos JSON array; anything other than the text null
     * is parsed.
     */
    private void showTransitInfor(View departInfo,HashMap<String,String> curTravels)
    {
        try{
            //Check transit 1st
                if(!curTravels.get("TransitInfos").toString().equalsIgnoreCase("null")) //Contain Data
                {
                    // Bad JSON, a missing key or a null TransitInfos throws; the exception is only
                    // logged and the layover row keeps its earlier state.
                    JSONArray jsonTransit = new JSONArray(curTravels.get("TransitInfos"));
                    Log.e("showtransit",jsonTransit.toString());

                    //Read If get
                    if(jsonTransit.length()>0)
                    {
                        // Each element writes to the same txtLayover, so with several transits
                        // only the last one stays visible.
                        for(int j=0;j< jsonTransit.length();j++)
                        {
                            JSONObject curJson = jsonTransit.getJSONObject(j);
                            departInfo.findViewById(R.id.llLayover).setVisibility(View.VISIBLE);

                            String trinType="(";
                            trinType+=activity.getTransitDescription(curJson.getString("CheckInType"))+")";
                            // Fills the layover format with the entry's Hour and Minute, then adds
                            // the CheckInType description in brackets, for example Hour 1 and
                            // Minute 30 followed by the description in parentheses.
                            String textLayover = getString(R.string.label_layover_not_flight_format_in_hr, curJson.getString("Hour"), curJson.getString("Minute"))+" "+trinType;
                            ((TextView) departInfo.findViewById(R.id.txtLayover)).setText(textLayover);
                        }
                    }
                }
        }catch (Exception ex)
        {
            Log.e("errosshowflynride",ex.toString());
        }

    }
    /**
     * Fallback layover for legs without transit data: the time from prevArrival to departureDate,
     * computed by calculateDiffInHourAndMinute and labelled with the SELFCONN description.
     */
    private void showTransitInfoForNonFlight(View departInfo,String prevArrival,String departureDate) {
        try {
                // An empty prevArrival means there is no earlier leg, so the layover row stays
                // hidden.
                if (prevArrival.trim().length() != 0) {

                    Log.e("showtransit", "non flight>"+prevArrival+":"+departureDate);

                        //If Layover Detected
                        departInfo.findViewById(R.id.llLayover).setVisibility(View.VISIBLE);

                        String trinType="(";
                    trinType+=activity.getTransitDescription("SELFCONN")+")";
                    String textLayover = SapereUitility.calculateDiffInHourAndMinute(activity,prevArrival,departureDate)+" "+trinType;
                    ((TextView) departInfo.findViewById(R.id.txtLayover)).setText(textLayover);
                }
        } catch (Exception ex) {
            Log.e("errosshowflynride", ex.toString());
        }

    }

    //Build seat 2017
    private void buildSeat2017(LayoutInflater inflater)
    {
        // Builds one row per flight in activity.flightDepartList, each with a 5-pixel top and
        // bottom margin, and adds it to llTicketPanal. It fills flight data and time checks first,
        // then wires the fare rows from activity.ticketDepartListByFlight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 5, 0, 5);
        ArrayList<HashMap<String,String>> flightDepartList =activity.flightDepartList;
        DatabaseAdapter dbAdapter;
        // With no flights, the rows and the no-flight label are left alone, and only the panel is
        // made visible.
        if(flightDepartList.size()>0) {
            txtNoFlight.setVisibility(View.GONE);
            for (int i = 0; i < flightDepartList.size(); i++) {
                //Add Flight To Screen
                HashMap<String,String> curFlight=flightDepartList.get(i);
                // ticketDepartListByFlight and travelInfoDepartListByFlight must follow
                // flightDepartList's order, because all three are read with the same index i.
                ArrayList<HashMap<String,String>> curTicket=activity.ticketDepartListByFlight.get(i);
                LinearLayout fl = (LinearLayout) inflater.inflate(R.layout.fragment_book_flight_ticket_3row, null);
                // The tag is the first ten characters of DepartureDate (the MM/dd/yyyy part of
                // MM/dd/yyyy HH:mm); the date toggles filter rows by it.
                fl.setTag(curFlight.get("DepartureDate").toString().substring(0, 10));
                // One adapter per flight row, closed at the end of the iteration; the fare names
                // it reads here also fill the header later.
                dbAdapter=new DatabaseAdapter(activity);
                dbAdapter.open();
                ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText(dbAdapter.getResourceValue("FARE_NF"));
                ((TextView) fl.findViewById(R.id.txtFlyTitle)).setText(dbAdapter.getResourceValue("FARE_NF"));
                ((TextView) fl.findViewById(R.id.txtFlyBagTitle)).setText(dbAdapter.getResourceValue("FARE_NB"));
                ((TextView) fl.findViewById(R.id.txtFlyBagEatTitle)).setText(dbAdapter.getResourceValue("FARE_NE"));
                ((TextView) fl.findViewById(R.id.txtFlyTypeDesc)).setText(dbAdapter.getResourceValue("FARE_NF"));
                ((TextView) fl.findViewById(R.id.txtFlyBagTypeDesc)).setText(dbAdapter.getResourceValue("FARE_NB"));
                ((TextView) fl.findViewById(R.id.txtFlyBagEatTypeDesc)).setText(dbAdapter.getResourceValue("FARE_NE"));
                ((TextView) fl.findViewById(R.id.txtFlyDetail)).setText(dbAdapter.getResourceValue("AVAI_POP_FLY_DESC"));
                ((TextView) fl.findViewById(R.id.txtFlyBagDetail)).setText(dbAdapter.getResourceValue("AVAI_POP_FLYBAG_DESC"));
                ((TextView) fl.findViewById(R.id.txtFlyBagEatDetail)).setText(dbAdapter.getResourceValue("AVAI_POP_FLYBAGEAT_DESC"));
                fl.setLayoutParams(lp);
                // The plane type comes only from the first counted flight leg, with a leading
                // space before the resolved name.
                String iPlaneType="";
                int displayFlight=0;
                //Set Flight No
                for(int j=0;j<activity.travelInfoDepartListByFlight.get(i).size();j++)
                {
                    String EquipmentType, aFlightNo;
                    try
                    {
                        // Each leg is read in its own try, so one bad leg is logged and the other
                        // legs of the flight are still processed.
                        EquipmentType = activity.travelInfoDepartListByFlight.get(i).get(j).get("EquipmentType");
                        aFlightNo = activity.travelInfoDepartListByFlight.get(i).get(j).get("FlightNumber");
                        //Check Fly&Car or Fly in to Flight
                        if(EquipmentType.equalsIgnoreCase("COA")||EquipmentType.equalsIgnoreCase("CAT")||EquipmentType.equalsIgnoreCase("FER")||EquipmentType.equalsIgnoreCase("CAF"))
                        {
                            //No Count for Non Flight
                        }else
                        {
                            // Shared field read by setTicketClass2017LayoutClick below; after the
                            // loop it holds this flight's last counted leg number.
                            FlightNumber=aFlightNo;
                            if (displayFlight == 0) {
                                ((TextView) fl.findViewById(R.id.txtDisplayFlight)).setText(aFlightNo);
                                iPlaneType = iPlaneType + " " + dbAdapter.getResourceValue("EQUIP_" + EquipmentType);
                                ((TextView) fl.findViewById(R.id.txtPlaneType)).setText(iPlaneType);

                            }
                            // The tag on txtDisplayFlight, flight number plus the ten-character
                            // date, is rewritten for each counted leg so the last one remains; the
                            // header click handler compares these tags to decide which seat panels
                            // to close.
                            displayFlight++;
                            //Append Tag
                            ((TextView) fl.findViewById(R.id.txtDisplayFlight)).setTag(aFlightNo + curFlight.get("DepartureDate").toString().substring(0, 10));
                        }
                    }catch (Exception ex)
                    {
                        Log.e("errorshowflightbuild",ex.toString());
                    }
                }
                //Set time and other
                try
                {
                    ((TextView) fl.findViewById(R.id.txtDisplayDepartTime)).setText(SapereUitility.formatDateToTime(curFlight.get("DepartureDate")));
                    ((TextView) fl.findViewById(R.id.txtDisplayArrivalTime)).setText(SapereUitility.formatDateToTime(curFlight.get("ArrivalDate")));
                    // Duration comes from the flight's Hour and Minute fields with localised unit
                    // labels; the info icon's tag is the row index that showFlyRideInfo reads.
                    String diffTime=curFlight.get("Hour")+" "+getResources().getString(R.string.label_hours)+" "+curFlight.get("Minute")+" "+getResources().getString(R.string.label_minutes);
                    Log.e("showdifftime",diffTime);
                    ((TextView) fl.findViewById(R.id.txtDiffTime)).setText(diffTime);
                    //Set Tag for Travel Info
                    fl.findViewById(R.id.imgTravelInfo).setTag(Integer.toString(i));
                    //Parse departure date
                    Date dateCompare = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(curFlight.get("DepartureDate").toString());
                    Calendar currentDate = Calendar.getInstance();
                    try
                    {

                        // This parse uses the default locale, unlike the one above, which fixes
                        // Locale.US.
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                        Date departureDate = format.parse(curFlight.get("DepartureDate").toString());
                        Date dateNow=new Date();


                        // Milliseconds to departure divided by 3,600,000 in long arithmetic, so
                        // the hours are cut toward zero before becoming float. For example 47 h 59
                        // min gives 47, and a departure already past gives a negative value.
                        long diff = departureDate.getTime() - dateNow.getTime();
                        float hours = diff / (1000 * 60 * 60);

                      // Below 48 whole hours, including departures already past, the third fare
                      // row is hidden.
                      if(hours<48)
                      {
                         //Hide the third fare row within 48 hours of departure
                          fl.findViewById(R.id.llFlyrow3).setVisibility(View.GONE);
                      }

                    }catch (Exception exc)
                    {
                        Log.e("errorcalendar",exc.toString());
                    }
                    Log.e("showdatahhh",currentDate.getTime().toString()+"<>"+dateCompare.toString());
                    // A departure already past marks every price label with the departed text and
                    // hides all three toggles.
                    if(currentDate.getTime().after(dateCompare)) //Already departed
                    {
                        String departedTxt=activity.getResources().getString(R.string.label_departed);
                        ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText("");
                        ((TextView)fl.findViewById(R.id.txtShowSelectedPrice)).setText(departedTxt);
                        ((TextView) fl.findViewById(R.id.txtFlyPrice)).setText(departedTxt);
                        ((TextView) fl.findViewById(R.id.txtFlyBagPrice)).setText(departedTxt);
                        ((TextView) fl.findViewById(R.id.txtFlyBagEatPrice)).setText(departedTxt);
                        ((ToggleButton) fl.findViewById(R.id.tgtPlus)).setVisibility(View.GONE);
                        ((ToggleButton) fl.findViewById(R.id.tgtFlex)).setVisibility(View.GONE);
                        ((ToggleButton) fl.findViewById(R.id.tgtEco)).setVisibility(View.GONE);
                    }else //Check Time Limit
                    {
                        // Within the configured limit, every price label gets the timeLimit
                        // sentinel; setTicketClass2017LayoutClick keeps that sentinel only for a
                        // nonzero fare.
                        limitTime=dbAdapter.getDefaultLimitTimeSelectFlight();

                        if(activity.checkIfDepartTimeToCloseFromText(curFlight.get("DepartureDate"),limitTime))
                        {
                            //Set Header as Time Limit
                            ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText("");
                            ((TextView)fl.findViewById(R.id.txtShowSelectedPrice)).setText(timeLimit);
                            ((TextView) fl.findViewById(R.id.txtFlyPrice)).setText(timeLimit);
                            ((TextView) fl.findViewById(R.id.txtFlyBagPrice)).setText(timeLimit);
                            ((TextView) fl.findViewById(R.id.txtFlyBagEatPrice)).setText(timeLimit);
                            ((ToggleButton) fl.findViewById(R.id.tgtPlus)).setVisibility(View.GONE);
                            ((ToggleButton) fl.findViewById(R.id.tgtFlex)).setVisibility(View.GONE);
                            ((ToggleButton) fl.findViewById(R.id.tgtEco)).setVisibility(View.GONE);
                        }
                    }

                }catch (Exception exc)
                {
                    Log.e("errorshowticket",exc.toString());
                }
                // The row is added before the fares are wired, so later findViewWithTag searches
                // from the fragment root can reach its toggles.
                llTicketPanal.addView(fl);
                //add Ticket
                ecoPromo=false;
                // blnSelect is true once the header shows a selectable fare; blnFoundAvailable is
                // true once the row has a fare or a sold-out state, so a later null ticket leaves
                // it alone.
                boolean blnFoundAvailable=false;
                boolean blnSelect=false;

                // The ticket position picks the fare row: 0 fills row 1 with tgtEco, 1 fills row 2
                // with tgtFlex, and any later index fills row 3 with tgtPlus.
                for (int k = 0; k < curTicket.size(); k++)
                {

                    HashMap<String,String> curTickets=curTicket.get(k);
                    //Add Eco
                    if(curTickets!=null)
                    {
                        if(k==0) //Economy
                        {
                            // The price label is filled first; the header then copies the first
                            // fare whose label is neither the sentinel nor sold out.
                            setTicketClass2017LayoutClick(curFlight, curTickets, fl, R.id.llFlyrow1, R.id.tgtEco, R.id.txtDiscountEco, R.id.txtFlyPrice, R.id.txtShowSelectedPrice,i);
                            if(!blnSelect)
                            {
                                String selectedTxt=((TextView) fl.findViewById(R.id.txtFlyPrice)).getText().toString();
                                // The sentinel shows the too-close text in the header. A text of
                                // "0" or empty shows sold out. Anything else becomes the header
                                // price and locks the selection.
                                if(!selectedTxt.equalsIgnoreCase(timeLimit))
                                {
                                    if(!selectedTxt.equalsIgnoreCase("0")&&!selectedTxt.equalsIgnoreCase("")) //No Fly Yes
                                    {
                                        ((TextView) fl.findViewById(R.id.txtShowSelectedPrice)).setText(selectedTxt);
                                        ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText(dbAdapter.getResourceValue("FARE_NF"));
                                        ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.fly_selected));
                                        // The hasdata tag marks a header that already shows a
                                        // selectable price.
                                        fl.findViewById(R.id.txtShowSelectedPrice).setTag("hasdata"); //SetTag for lOCK
                                        blnSelect=true;
                                    }else{
                                         //No Fly And No
                                        ((TextView) fl.findViewById(R.id.txtShowSelectedPrice)).setText(getString(R.string.label_sold_out));
                                        ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText("");
                                        ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                                    }
                                }else //Time limit
                                {
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedPrice)).setText(alertTimeTooClose);

                                    ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText("");
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                                }
                            }


                        } else if(k==1) //Business FLEX
                        {
                            // Unlike the economy case, any label text other than the sentinel is
                            // copied to the header here, including an empty one.
                            setTicketClass2017LayoutClick(curFlight, curTickets, fl, R.id.llFlyrow2, R.id.tgtFlex, R.id.txtDiscountFlex, R.id.txtFlyBagPrice,R.id.txtShowSelectedPrice,i);
                            if(!blnSelect)
                            {
                                String selectedTxt=((TextView) fl.findViewById(R.id.txtFlyBagPrice)).getText().toString();
                                if(!selectedTxt.equalsIgnoreCase(timeLimit))
                                {
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedPrice)).setText(selectedTxt);
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText(dbAdapter.getResourceValue("FARE_NF"));
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.fly_selected));
                                    fl.findViewById(R.id.txtShowSelectedPrice).setTag("hasdata");
                                    blnSelect=true;
                                }else //Time limit
                                {
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedPrice)).setText(alertTimeTooClose);
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText("");
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                                }
                            }
                        }else //Plus
                        {
                            // Third and later tickets all write to row 3, so the last one written
                            // stays.
                            setTicketClass2017LayoutClick(curFlight, curTickets, fl, R.id.llFlyrow3, R.id.tgtPlus, R.id.txtDiscountPlus, R.id.txtFlyBagEatPrice,R.id.txtShowSelectedPrice,i);
                            if(!blnSelect)
                            {
                                String selectedTxt=((TextView) fl.findViewById(R.id.txtFlyBagEatPrice)).getText().toString();
                                if(selectedTxt.equalsIgnoreCase(timeLimit)) //LimitTime
                                {
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedPrice)).setText(alertTimeTooClose);
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText("");
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                                }else
                                {
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedPrice)).setText(selectedTxt);
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText(dbAdapter.getResourceValue("FARE_NF"));
                                    ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.fly_selected));
                                    fl.findViewById(R.id.txtShowSelectedPrice).setTag("hasdata");
                                    blnSelect=true;
                                }
                            }

                        }

                        //Add Event Handler
                        ((LinearLayout) fl.findViewById(R.id.llFlightHead)).setOnClickListener(new View.OnClickListener() {
                            // A header showing the too-close text only opens the detail alert.
                            // Otherwise its seat panel opens, the panels of rows with other flight
                            // tags close, and the list scrolls to the row.
                            public void onClick(View v) {
                                //Show Seat Map
                                if (((TextView) v.findViewById(R.id.txtShowSelectedPrice)).getText().toString().equalsIgnoreCase(alertTimeTooClose)) {
                                    activity.showAlertBox(alertTimeTooCloseDetail, false, false);
                                } else {
                                    // v is llFlightHead; its parent holds the llSeat panel for
                                    // this row.
                                    if (!((LinearLayout) v.getParent()).findViewById(R.id.llSeat).isShown()) {
                                        ((LinearLayout) v.getParent()).findViewById(R.id.llSeat).setVisibility(View.VISIBLE);
                                    }
                                    //Hide Other Seat
                                    for (int i = 0; i < llTicketPanal.getChildCount(); i++) {
                                        // Rows whose txtDisplayFlight has no tag (no flight leg
                                        // counted) are skipped and keep their panel state.
                                        Object tmpTagObj = ((LinearLayout) llTicketPanal.getChildAt(i)).findViewById(R.id.txtDisplayFlight).getTag();
                                        String tmpTag = tmpTagObj == null ? null : tmpTagObj.toString();
                                        if (tmpTag != null && !tmpTag.equalsIgnoreCase(String.valueOf(((LinearLayout) v).findViewById(R.id.txtDisplayFlight).getTag()))) {
                                            if (tmpTag != null) {
                                                //Hide Other SelectSeat
                                                ((LinearLayout) ((LinearLayout) llTicketPanal.getChildAt(i)).findViewById(R.id.llSeat)).setVisibility(View.GONE);
                                            }
                                        }

                                    }

                                    //Scroll to Slide
                                    Log.e("showscroll", ((LinearLayout) v.getParent()).getHeight() + "");
                                    // The offset is the row height times its display number minus
                                    // one; for example the third visible row, 400 pixels high,
                                    // scrolls to 800. This assumes all visible rows have the same
                                    // height.
                                    ScrollView sv = (ScrollView) llTicketPanal.getParent();
                                    sv.scrollTo(0, (((LinearLayout) v.getParent()).getHeight() * (Integer.parseInt(v.getTag().toString()) - 1)));
                                }
                            }
                        });
                        ((LinearLayout) fl.findViewById(R.id.llFlightHead)).setClickable(true);
                        // A non-null ticket enables the row's labels and shows the type label,
                        // whatever state was set before.
                        fl.findViewById(R.id.txtDisplayFlight).setEnabled(true);
                        fl.findViewById(R.id.imgTravelInfo).setEnabled(true);
                        fl.findViewById(R.id.txtLabelDepartTime).setEnabled(true);
                        fl.findViewById(R.id.txtDisplayDepartTime).setEnabled(true);
                        fl.findViewById(R.id.txtLabelArrivalTime).setEnabled(true);
                        fl.findViewById(R.id.txtDisplayArrivalTime).setEnabled(true);
                        fl.findViewById(R.id.txtShowSelectedPrice).setEnabled(true);
                        fl.findViewById(R.id.txtShowSelectedType).setVisibility(View.VISIBLE);
                        // Null ticket entries before any non-null one mark the row sold out,
                        // unless it already shows the departed text; in that case its controls are
                        // disabled and the type label is hidden.
                        blnFoundAvailable=true;

                    }else if(!blnFoundAvailable)
                    {
                        //Hide Select Button and Sold Out
                        if(!((TextView) fl.findViewById(R.id.txtShowSelectedPrice)).getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.label_departed)))
                        {
                            //No Fly
                            ((TextView) fl.findViewById(R.id.txtShowSelectedPrice)).setText(getString(R.string.label_sold_out));
                            ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setText("");
                            ((TextView) fl.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                            //Set Enable
                            fl.findViewById(R.id.txtDisplayFlight).setEnabled(true);
                            fl.findViewById(R.id.imgTravelInfo).setEnabled(true);
                            fl.findViewById(R.id.txtLabelDepartTime).setEnabled(true);
                            fl.findViewById(R.id.txtDisplayDepartTime).setEnabled(true);
                            fl.findViewById(R.id.txtLabelArrivalTime).setEnabled(true);
                            fl.findViewById(R.id.txtDisplayArrivalTime).setEnabled(true);
                            fl.findViewById(R.id.txtShowSelectedPrice).setEnabled(true);
                            fl.findViewById(R.id.txtShowSelectedType).setVisibility(View.VISIBLE);
                            fl.findViewById(R.id.llFlightHead).setClickable(false);
                            blnFoundAvailable=true;
                        } else
                        {
                            // Departed rows stay visible but cannot be opened.
                            fl.findViewById(R.id.llFlightHead).setClickable(false);
                            fl.findViewById(R.id.txtDisplayFlight).setEnabled(false);
                            fl.findViewById(R.id.imgTravelInfo).setEnabled(false);
                            fl.findViewById(R.id.txtLabelDepartTime).setEnabled(false);
                            fl.findViewById(R.id.txtDisplayDepartTime).setEnabled(false);
                            fl.findViewById(R.id.txtLabelArrivalTime).setEnabled(false);
                            fl.findViewById(R.id.txtDisplayArrivalTime).setEnabled(false);
                            fl.findViewById(R.id.txtShowSelectedPrice).setEnabled(false);
                            fl.findViewById(R.id.txtShowSelectedType).setVisibility(View.INVISIBLE);

                        }


                    }
                }

                //Add listener for flight
                ((ImageView)fl.findViewById(R.id.imgTravelInfo)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag set earlier is the flight's row index, which showFlyRideInfo
                        // uses with the activity's lists.
                        showFlyRideInfo(Integer.parseInt(v.getTag().toString()), inflater);
                    }
                });

                // Closed only after every use of dbAdapter inside this iteration.
                dbAdapter.close();
            }
        }

        // Shown even when no flights were added.
        llTicketPanal.setVisibility(View.VISIBLE);

    }
    /**
     * Fills one fare row (llLabel) with its price, discount and promotion state, then wires its
     * click and toggle listeners. returnFlightCount is used as the flight's index into
     * activity.travelInfoDepartListByFlight.
     */
    private void setTicketClass2017LayoutClick(final HashMap<String, String> flight, final HashMap<String, String> ticket, final LinearLayout flightheader, int llLabel, int toggleIdBtn, int lblDiscLabel, int lblShowPrice, int lblShowFly, final int returnFlightCount)
    {

        // The promotion badge belongs to economy only; its TRUE or FALSE tag is read later to
        // restore the badge when economy is selected again.
        if(ticket.get("Promotion").equalsIgnoreCase("true")) {
            if (toggleIdBtn == R.id.tgtEco) {
                ((TextView) flightheader.findViewById(R.id.txtShowPromotion)).setVisibility(View.VISIBLE);
                ((TextView) flightheader.findViewById(R.id.txtShowPromotion)).setTag("TRUE");
            }
        }else
        {
                if (toggleIdBtn == R.id.tgtEco) {
                    ((TextView) flightheader.findViewById(R.id.txtShowPromotion)).setVisibility(View.INVISIBLE);
                    ((TextView) flightheader.findViewById(R.id.txtShowPromotion)).setTag("FALSE");
                }
        }

        // The row layout is made visible only when the layout has that id.
        if(flightheader.findViewById(llLabel)!=null) {
            flightheader.findViewById(llLabel).setVisibility(View.VISIBLE);
        }
        // The toggle text is cleared in all three states, so the price appears only in its label.
        String FareAmount = SapereUitility.formatFloat(activity, ticket.get("FareAmount"));
        ((ToggleButton) flightheader.findViewById(toggleIdBtn)).setText("");
        ((ToggleButton) flightheader.findViewById(toggleIdBtn)).setTextOn("");
        ((ToggleButton) flightheader.findViewById(toggleIdBtn)).setTextOff("");
        float _fareAmount=0;
        try
        {
            // Commas are removed before parsing, so "1,290.00" gives 1290.0; a parse failure
            // leaves 0.
            _fareAmount=Float.parseFloat(FareAmount.replace(",",""));
        }catch (Exception excc){}

        // The sentinel is kept only for a nonzero fare; a zero or unparsable fare replaces it with
        // the formatted amount.
        if((((TextView) flightheader.findViewById(lblShowPrice)).getText().toString().equalsIgnoreCase(timeLimit))&&_fareAmount!=0)
        {
            ((TextView) flightheader.findViewById(lblShowPrice)).setText(timeLimit);
            ((TextView) flightheader.findViewById(lblShowPrice)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
        }else{
            ((TextView) flightheader.findViewById(lblShowPrice)).setText(FareAmount);
        }

        ((ToggleButton) flightheader.findViewById(toggleIdBtn)).setClickable(false);
        ((ToggleButton) flightheader.findViewById(toggleIdBtn)).setTextColor(activity.getResources().getColor(R.color.text_black));
        // Eight underscore-joined fields; handlers split on "_" and read index 1 as the departure
        // date and index 7 as the class, so none of the fields may contain an underscore. The tag
        // is fixed now, so later changes to FlightNumber do not affect it.
        final String addTag = FlightNumber + "_" + flight.get("DepartureDate") + "_" + flight.get("ArrivalDate") + "_" + flight.get("JourneyKey") + "_" + ticket.get("FareAmount") + "_" + ticket.get("FareKey") + "_" + ticket.get("Discount") + "_" + ticket.get("Class");
        // Discount must be a number; Float.parseFloat throws otherwise, and that exception leaves
        // buildSeat2017, where onCreateView catches it.
        if(Float.parseFloat(ticket.get("Discount"))>0){
            String discount = SapereUitility.formatFloat(activity, ticket.get("Discount"));
            ((TextView) flightheader.findViewById(lblDiscLabel)).setText(String.format(getResources().getString(R.string.label_select_ticket_discount), discount));
            ((ToggleButton) flightheader.findViewById(toggleIdBtn)).setTextColor(activity.getResources().getColor(R.color.text_dark_green));
        }else {
            ((TextView) flightheader.findViewById(lblDiscLabel)).setText("");
        }
        //Add Tag for seat


        ((LinearLayout) flightheader.findViewById(llLabel)).setTag(addTag);
        ((ToggleButton) flightheader.findViewById(toggleIdBtn)).setTag("rd" + addTag);
        ((LinearLayout) flightheader.findViewById(llLabel)).setOnClickListener(new View.OnClickListener() {
            // The row carries addTag and its toggle carries rd plus the same text, which lets
            // handlers find a stored selection's toggle with findViewWithTag.
            @Override
            public void onClick(View v) {
                //FlightNumber_DepartureDate_ArrivalDate_JourneyKey_FareAmount_FareKey_Discount_Class
                String[] aTag = v.getTag().toString().split("_");
                // Each click opens and closes its own adapter.
                DatabaseAdapter dbAdapter = new DatabaseAdapter(getActivity());
                dbAdapter.open();
                    // Clicking a fare that is already selected does nothing.
                    if (!((ToggleButton) flightheader.findViewById(toggleIdBtn)).isChecked()) {
                        //Time Limit
                        limitTime = dbAdapter.getDefaultLimitTimeSelectFlight();
                        // The time limit is checked again at click time, using the tag; when it is
                        // too close, the alert is shown and the method returns after closing the
                        // adapter.
                        if (activity.checkIfDepartTimeToClose(v.getTag().toString(), limitTime)) {
                            activity.showAlertBox(alertTimeTooCloseDetail, false, false);
                            dbAdapter.close();
                            return;
                        } else {
                            //If Depart Price Selected
                            if (!activity.departTag.equals("NO")) {
                                ((ToggleButton) BookFlightSelectTicketFragment2017.this.v.findViewWithTag("rd" + activity.departTag)).setChecked(false);
                                ((ToggleButton) BookFlightSelectTicketFragment2017.this.v.findViewWithTag("rd" + activity.departTag)).setClickable(false);
                            }

                            // Before storing, the previous selection's toggle (when departTag is
                            // not NO) is unchecked and made unclickable, which fires its listener
                            // and resets its row style.
                            activity.departTag = v.getTag().toString();
                            activity.flightDepartNo = new ArrayList<String>();
                            // Flight numbers are rebuilt from this flight's legs, leaving out
                            // surface legs.
                            for (int j = 0; j < activity.travelInfoDepartListByFlight.get(returnFlightCount).size(); j++) {
                                HashMap<String, String> curTravels = activity.travelInfoDepartListByFlight.get(returnFlightCount).get(j);
                                if (curTravels.get("EquipmentType").equalsIgnoreCase("COA") || curTravels.get("EquipmentType").equalsIgnoreCase("CAT") || curTravels.get("EquipmentType").equalsIgnoreCase("FER") || curTravels.get("EquipmentType").equalsIgnoreCase("CAF")) {

                                } else {
                                    activity.flightDepartNo.add(curTravels.get("FlightNumber"));
                                }
                            }
                            // A departure date of the form MM/dd/yyyy HH:mm becomes dd/MM/yyyy,
                            // for example characters 3–4, then 0–1, then 6–9.
                            String[] curDate = activity.departTag.split("_");
                            //Set Class
                            activity.ticketClassDepart = curDate[7];
                            //Swap month and day of the departure date
                            activity.selectedDepartureDate = curDate[1].substring(3, 5) + "/" + curDate[1].substring(0, 2) + "/" + curDate[1].substring(6, 10);

                            //Set Continue Button Title
                            setContinueButtonTitle();
                        }

                        ((ToggleButton) v.findViewWithTag("rd" + v.getTag().toString())).setChecked(true);
                        ((ToggleButton) v.findViewWithTag("rd" + v.getTag().toString())).setClickable(false);

                        // Class names EconomyFare and FlexiFare, with anything else treated as the
                        // third fare, choose the active background, the header price source, the
                        // type label and its colour.
                        if (aTag[7].equalsIgnoreCase("EconomyFare")) {
                            v.setBackground(getResources().getDrawable(R.drawable.btn_fly_active));
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowSelectedPrice)).setText(((TextView) v.findViewById(R.id.txtFlyPrice)).getText().toString());
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setText(dbAdapter.getResourceValue("FARE_NF"));
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setTextColor(Color.parseColor("#FFF13C"));
                            //Check if Promotion
                            String isPromotion = ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowPromotion)).getTag().toString();
                            // The promotion badge returns only when the economy tag was TRUE when
                            // the row was built.
                            if (isPromotion.equalsIgnoreCase("TRUE")) {
                                ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowPromotion)).setVisibility(View.VISIBLE);
                            } else {
                                ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowPromotion)).setVisibility(View.INVISIBLE);
                            }
                        } else if (aTag[7].equalsIgnoreCase("FlexiFare")) {
                            v.setBackground(getResources().getDrawable(R.drawable.btn_flybag_active));
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowSelectedPrice)).setText(((TextView) v.findViewById(R.id.txtFlyBagPrice)).getText().toString());
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setText(dbAdapter.getResourceValue("FARE_NB"));
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setTextColor(Color.parseColor("#ffcb0b"));
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowPromotion)).setVisibility(View.INVISIBLE);
                        } else //NOKBagPlus
                        {
                            v.setBackground(getResources().getDrawable(R.drawable.btn_flybageat_active));
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowSelectedPrice)).setText(((TextView) v.findViewById(R.id.txtFlyBagEatPrice)).getText().toString());
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setText(dbAdapter.getResourceValue("FARE_NE"));
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setTextColor(Color.parseColor("#B5D512"));
                            ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.txtShowPromotion)).setVisibility(View.INVISIBLE);
                        }
                    }
                // Reached both after a selection and when the click is ignored; the early return
                // above closes the adapter itself.
                dbAdapter.close();

            }
        });
        ((ToggleButton) flightheader.findViewById(toggleIdBtn)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Reacts only to unchecking: the row gets the inactive background for its class.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //FlightNumber_DepartureDate_ArrivalDate_JourneyKey_FareAmount_FareKey_Discount_Class
                String[] aTag = buttonView.getTag().toString().split("_");
                DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
                dbAdapter.open();
                if (!isChecked) //uncheck
                {
                    if (aTag[7].equalsIgnoreCase("EconomyFare")) {
                        ((LinearLayout) buttonView.getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_fly_inactive));
                    } else if (aTag[7].equalsIgnoreCase("FlexiFare")) {
                        ((LinearLayout) buttonView.getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_flybag_inactive));
                    } else //NOK Bag
                    {
                        ((LinearLayout) buttonView.getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_flybageat_inactive));
                    }

                    // A toggle that is not shown, for example in a collapsed panel or a hidden
                    // row, also resets the header to the economy price.
                    if (!buttonView.isShown()) //For rd Unselect
                    {
                        ToggleButton rd = (ToggleButton) buttonView;
                        // The header lookups depend on layout depth: the third parent holds
                        // txtFlyPrice and the fourth holds the header labels, so changing the
                        // nesting breaks these casts.
                        String flyPrice=((TextView) ((LinearLayout) rd.getParent().getParent().getParent()).findViewById(R.id.txtFlyPrice)).getText().toString();
                        Log.e("shownokflyprice", flyPrice);
                        // No reset when the economy price shows either sold-out literal or the
                        // too-close text.
                        if (!(flyPrice.equalsIgnoreCase("Sold Out") || flyPrice.equalsIgnoreCase("\u0e2b\u0e21\u0e14"))) {
                            if(!flyPrice.equalsIgnoreCase(alertTimeTooClose)) {
                                (((TextView) ((LinearLayout) rd.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedPrice))).setText(((TextView) ((LinearLayout) rd.getParent().getParent().getParent()).findViewById(R.id.txtFlyPrice)).getText().toString());
                                (((TextView) ((LinearLayout) rd.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedType))).setText(dbAdapter.getResourceValue("FARE_NF"));
                                (((TextView) ((LinearLayout) rd.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedType))).setTextColor(Color.parseColor("#FFF13C"));
                                //Check if Promotion
                                String isPromotion;
                                // A missing promotion tag counts as no promotion.
                                try {
                                    isPromotion = ((TextView) ((LinearLayout) ((ToggleButton) buttonView).getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowPromotion)).getTag().toString();
                                }catch (Exception exc)
                                {
                                    Log.e("promotionerror",exc.toString());
                                    isPromotion = "";
                                }
                                if(isPromotion.equalsIgnoreCase("TRUE"))
                                {
                                    ((TextView) ((LinearLayout) rd.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowPromotion)).setVisibility(View.VISIBLE);
                                }else{
                                    ((TextView) ((LinearLayout) rd.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowPromotion)).setVisibility(View.INVISIBLE);
                                }

                            }
                        }
                    }
                }
                dbAdapter.close();
            }
        });
    }

    /**
     * For a round trip (flag 1) the continue button is relabelled for the return flight; in every
     * case the button is shown.
     */
    private void setContinueButtonTitle()
    {
        //Check ReturnFlight
        if (activity.getRoundTripFlag() == 1) {
            //Change Button
            activity.setContinueTitle(activity.getResources().getString(R.string.label_button_return_flight));
        }
        activity.setContinueButtonShow();
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // When the user comes back from a later step, the continue button is restored, and the
        // flag is cleared so it happens only once.
        if(activity.fromBack )
        {
            setContinueButtonTitle();
            activity.fromBack = false;
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Loads availability notes for one journey off the UI thread and shows the joined text in the
     * given TextView.
     */
    public class getAvailabilityNote extends AsyncTask<String, Void, String> {
        private JSONObject jsonObject;
        private String journeyKey;
        private String localeID;
        private ProgressBar progressBar;
        private TextView textView;

        public getAvailabilityNote(String journeyKey, String localeID,TextView textView) {

            this.journeyKey = journeyKey;
            this.localeID = localeID;
            this.textView=textView;
            progressBar = progressBar;
        }


        // automatically done on worker thread (separate from UI thread)
        protected String doInBackground(final String... args) {

            // Network call on the worker thread.
            RestFulConnector wcf = new RestFulConnector();
            jsonObject = wcf.GetAvailabilityNotes(activity, journeyKey, localeID);
            Log.e("shownote", "01>" + jsonObject.toString());
            String txt = "";
            try {
                JSONArray availNotes = jsonObject.getJSONArray("AvailabilityNotes");

                for (int i = 0; i < availNotes.length(); i++) {
                    JSONArray segNote = availNotes.getJSONObject(i).getJSONArray("SegmentNotes");
                    for (int k = 0; k < segNote.length(); k++) {
                        JSONObject segnote = segNote.getJSONObject(k);
                        Log.e("shownote", segnote.getString("Notes"));
                        // Strips JSON array brackets and quotes, and turns a literal backslash-n
                        // into a newline. For example ["A","","B"] becomes "AB".
                        String noteLine = segnote.getString("Notes").replace("[\"", "").replace("\"]", "").replace("\",\"\",\"", "").replace("\\n", "\n");
                        Log.e("AvailNotes", noteLine);
                        // Notes from all segments are joined with single spaces.
                        if (txt.length() == 0) {
                            txt = noteLine;
                        } else {
                            txt += " " + noteLine;
                        }
                    }
                }

            } catch (Exception ex) {
                Log.e("ErrorGetAvailNotes", ex.toString());
            }
            // Any parse error leaves the text collected so far, or an empty string.
            return txt;
        }


        // can use UI thread here
        protected void onPostExecute(final String txt) {
            super.onPostExecute(txt);
            // Runs on the UI thread; an empty result hides the note view but keeps its space.
            if (txt.length() > 0) {
                Log.e("noteHTML", "available note:"+txt);
                textView.setText(activity.tranformToHTML(txt));

                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
