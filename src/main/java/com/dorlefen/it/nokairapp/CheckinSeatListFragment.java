/*
 * Builds the check-in seat map for one passenger and records the seat tapped on it. onCreateView
 * inflates the layout, binds its panels, sets the host's header and continue button, and then
 * calls displaySeat. displaySeat adds a column-letter header and one row of views per entry of the
 * host's seat list, and puts wing, exit and blank markers into side panels. Each seat's picture
 * and clickability come from its status, its premium flag, the seats other passengers hold, and
 * the seats held when the screen first rendered. Taps update seatSelected and pass it to the host,
 * and all shared state lives in the host's public fields, so onCreate must run before
 * onCreateView.
 */
package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host must be a CheckinHolderActivity, because onCreate casts getActivity() to it and a
 * different host throws ClassCastException.
 */
public class CheckinSeatListFragment extends Fragment {
    private View v;
    private LinearLayout llSeatPanel;
    private LinearLayout llLeftSide;
    private LinearLayout llRightSide;
    private LinearLayout llSeatHeaderPanel;
    private TextView txtDisplaySeatNo;
    private TextView txtDisplayFirstName;
    private TextView txtDisplayLastName;
    /**
     * The literal NO means no seat is chosen. Tap handlers check for it before resetting the
     * previously chosen seat's picture.
     */
    private String seatSelected = "NO";
    /**
     * Comma-wrapped seat numbers held by the selected passengers other than the current pick, such
     * as ",12B,14C,". displaySeat rebuilds it and checkCompanion reads it.
     */
    private String seatSelectedList;
    /**
     * Comma-wrapped seat numbers of every passenger in the host's per-flight list for the selected
     * flight, with nobody left out. checkOriginalSeat reads it.
     */
    private String seatSelectedListOrginal;
    /**
     * Keeps its value from one row to the next. It is true until the first right-side WING cell
     * after a NONE cell, so only the first row of a wing run gets the start pictures.
     */
    private Boolean startWing = true;
    private CheckinHolderActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (CheckinHolderActivity) getActivity();
        activity.dismissProgress();
        // Sends a screen view named Checkin SeatSelection through the analytics tracker. The
        // application object must be a DorlefenAnalytic or the cast fails.
        Tracker sapereTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        sapereTracker.setScreenName("Checkin SeatSelection");
        sapereTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * A dialog whose window is stretched to full width and given the dialog_bg background. It is
     * used for the exit-row notice in the seat tap handler.
     */
    public class CustomDialog extends Dialog {
        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The attributes are changed in onCreate, once the window exists, and written back
            // with setAttributes so the new width takes effect.
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes(lp);
            this.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        }
    }

    /**
     * Must run after v is inflated, because every lookup searches that view. displaySeat later
     * adds its children to the panels found here.
     */
    private void setBinding() {
        activity.setFMTag("CHECKINSELECTSEAT");

        llSeatPanel = (LinearLayout) v.findViewById(R.id.llSeatPanel);
        llLeftSide = (LinearLayout) v.findViewById(R.id.llLeftSide);
        llRightSide = (LinearLayout) v.findViewById(R.id.llRightSide);
        llSeatHeaderPanel = (LinearLayout) v.findViewById(R.id.llSeatHeaderPanel);
        txtDisplaySeatNo = (TextView) v.findViewById(R.id.txtDisplaySeatNo);
        txtDisplayFirstName = (TextView) v.findViewById(R.id.txtDisplayFirstName);
        txtDisplayLastName = (TextView) v.findViewById(R.id.txtDisplayLastName);
    }


    /**
     * Draws the whole map by appending children to the bound panels. It expects them empty and
     * relies on setBinding having run and on the host's seat and passenger data being loaded.
     */
    public void displaySeat() {
        // Only the first render stores each selected passenger's seat by RowID, with empty data
        // converted by convertEmptyData. Later renders keep that snapshot, so the checks below
        // compare against the seats held when the screen first opened.
        if(activity.isFirstRender == true){
            activity.isFirstRender = false;
            activity.seatListBeforeSelected = new HashMap<String, String>();
            for(int i=0; i<activity.passengerListSelectedFlight.size(); i++){
                activity.seatListBeforeSelected.put(activity.passengerListSelectedFlight.get(i).get("RowID"), SapereUitility.convertEmptyData(activity.passengerListSelectedFlight.get(i).get("SeatNo")));
            }
        }
        Log.e("displaySeat",activity.passengerListSelectedFlight.toString());
        Log.e("displaySeatHash",activity.seatListBeforeSelected.toString());
        Log.e("showSeatFata",activity.seatListBeforeSelected.get(activity.RowIDSelected));
        HashMap<String, String> currentPassengerData = activity.getCheckinData();
        // A passenger who already has a seat starts with it chosen. The host is told at once, so
        // the continue action can show without a tap.
        if(SapereUitility.convertEmptyData(currentPassengerData.get("SeatNo")).length() > 0){
            this.seatSelected = currentPassengerData.get("SeatNo");
            activity.setSelectedSeat(seatSelected);
            activity.setContinueToShow();
        }
        ArrayList<HashMap<String, String>> p = activity.passengerListSelectedFlight;
        // The leading and trailing commas let checkCompanion match whole seat numbers. For
        // example, passengers on 12A and 12B with 12A current give ",12B,". While seatSelected is
        // NO, every passenger's seat is listed.
        seatSelectedList = ",";
        for (int i = 0; i < p.size(); i++) {
            HashMap<String, String> tmp = p.get(i);
            if(!tmp.get("SeatNo").equals(seatSelected)){
                seatSelectedList += tmp.get("SeatNo") + ",";
            }
        }
        // This list comes from passengerListByFlight for the selected flight, not from the
        // selected-passenger list above, and excludes no seat.
        ArrayList<HashMap<String, String>> p2 = activity.passengerListByFlight.get(activity.getFlightSelected());
        seatSelectedListOrginal = ",";
        for (int i = 0; i < p2.size(); i++) {
            HashMap<String, String> tmp = p2.get(i);
            seatSelectedListOrginal += tmp.get("SeatNo") + ",";
        }
        txtDisplayFirstName.setText(SapereUitility.getNamePrefix(currentPassengerData.get("Name")) + " " + SapereUitility.getFirstName(currentPassengerData.get("Name")));
        txtDisplayLastName.setText(SapereUitility.getLastName(currentPassengerData.get("Name")));
        ArrayList<ArrayList<HashMap<String, String>>> seatList = activity.seatList;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adds one header cell per letter of seatColumn. When checkAisle(i, 0) is true for a
        // column after the first, a spacer comes before that letter, so with ABCDEF and true only
        // at i = 3 the header reads A B C, spacer, D E F.
        for (int i = 0; i < activity.seatColumn.length(); i++) {
            if (activity.checkAisle(i, 0) && i > 0) {
                //Add aisle header
                LinearLayout.LayoutParams aisleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                aisleParams.setMargins(-15, 0, -15, 0);
                TextView aisle = new TextView(activity);
                aisle.setLayoutParams(aisleParams);
                aisle.setGravity(Gravity.CENTER);
                aisle.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                aisle.setText(" ");
                llSeatHeaderPanel.addView(aisle);

            }
            //Add position header
            TextView seatRow = new TextView(activity);
            seatRow.setLayoutParams(params);
            seatRow.setGravity(Gravity.CENTER_HORIZONTAL);
            seatRow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
            // substring(i, i+1) takes the single column letter at position i.
            seatRow.setText(activity.seatColumn.substring(i, i+1));
            llSeatHeaderPanel.addView(seatRow);
        }
        // Counts real seats only. Each one's count becomes its view id further down.
        int nSeat = 0;
        // Each entry of seatList is one cabin row of cell maps, and each cell's No value picks how
        // it is drawn.
        for (int i = 0; i < seatList.size(); i++) {
            LinearLayout seatRow = new LinearLayout(activity);
            seatRow.setLayoutParams(params);
            ArrayList<HashMap<String, String>> s = seatList.get(i);
            for (int j = 0; j < s.size(); j++) {
                HashMap<String, String> tmp = s.get(j);
                // NOSEAT and AISLE cells go inside the row. NONE, WING and EXIT cells go into the
                // side panels: left when j is 0, right otherwise.
                if(tmp.get("No").equals("NOSEAT")){
                    ImageView seatNone = new ImageView(activity);
                    seatNone.setLayoutParams(params);
                    seatNone.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    seatNone.setClickable(false);
                    seatRow.addView(seatNone);
                }else if(tmp.get("No").equals("AISLE")) {
                    LinearLayout.LayoutParams aisleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    aisleParams.setMargins(-15,0,-15,0);
                    TextView aisle = new TextView(activity);
                    aisle.setLayoutParams(aisleParams);
                    // An aisle cell shows the row's SeatRow value, so row numbers appear where the
                    // aisle is.
                    aisle.setText(tmp.get("SeatRow"));
                    aisle.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    aisle.setGravity(Gravity.CENTER);
                    aisle.setClickable(false);
                    seatRow.addView(aisle);
                } else if(tmp.get("No").equals("NONE")){
                    ImageView seatNone = new ImageView(activity);
                    seatNone.setLayoutParams(params);
                    seatNone.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    seatNone.setClickable(false);
                    // A blank side cell ends a wing run, so the next WING cells get the start
                    // pictures again.
                    startWing = true;
                    if(j == 0){
                        llLeftSide.addView(seatNone);
                    }else{
                        llRightSide.addView(seatNone);
                    }
                }else if(tmp.get("No").equals("WING")){
                    ImageView seatWing = new ImageView(activity);
                    seatWing.setLayoutParams(params);
                    seatWing.setClickable(false);
                    if(j == 0){
                        // In a row the left cell (j == 0) is drawn before the right one, so both
                        // see startWing true on the first wing row and only the right side clears
                        // it. For example, rows NONE, WING, WING give start pictures on row two
                        // and plain wing on row three.
                        if(startWing){
                            seatWing.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing_left_start));
                        }else{
                            seatWing.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing));
                        }
                        llLeftSide.addView(seatWing);
                    }else{
                        if(startWing){
                            seatWing.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing_right_start));
                            startWing = false;
                        }else{
                            seatWing.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing));
                        }
                        llRightSide.addView(seatWing);
                    }
                }else if(tmp.get("No").equals("EXIT")){
                    ImageView seatExit = new ImageView(activity);
                    seatExit.setLayoutParams(params);
                    seatExit.setClickable(false);
                    if(j == 0){
                        seatExit.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_exit_left));
                        llLeftSide.addView(seatExit);
                    }else{
                        seatExit.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_exit_right));
                        llRightSide.addView(seatExit);
                    }
                }else {
                    ImageView seat = new ImageView(activity);
                    seat.setLayoutParams(params);
                    final String tempSeatNo = tmp.get("No");
                    // Status V seats can be offered. Any other status is handled in the final
                    // else, where fewer seats are selectable.
                    if (tmp.get("Status").equals("V")) {
                        // The companion test comes first, so a seat another selected passenger
                        // holds shows as companion. It gets no tag or listener and cannot be
                        // tapped.
                        if(checkCompanion(tempSeatNo)){
                            seat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_companion));

                        }else if (tempSeatNo.equals(seatSelected)) {
                            seat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_select));
                            txtDisplaySeatNo.setText(seatSelected);
                            seat.setClickable(true);
                            // The tag is the seat number. Later taps use it with findViewWithTag
                            // to find this view and reset it.
                            seat.setTag(tmp.get("No"));

                            seat.setOnClickListener(new View.OnClickListener() {
                                // Inside these handlers the parameter v is the tapped seat. The
                                // fragment's root view is reached through
                                // CheckinSeatListFragment.this.v.
                                public void onClick(View v) {
                                    // The previous pick is found by its tag and turned back to an
                                    // available, clickable seat. NO means there is nothing to
                                    // reset.
                                    if (!seatSelected.equals("NO")) {
                                        ((ImageView) CheckinSeatListFragment.this.v.findViewWithTag(seatSelected)).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_available));
                                        ((ImageView) CheckinSeatListFragment.this.v.findViewWithTag(seatSelected)).setClickable(true);
                                    }
                                    seatSelected = v.getTag().toString();
                                    txtDisplaySeatNo.setText(seatSelected);
                                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_select));
                                    activity.setSelectedSeat(seatSelected);
                                    activity.setContinueToShow();
                                }
                            });
                        } else if ( (!activity.selectedSeatIsPremium) && (tmp.get("PremiumSeat").equalsIgnoreCase("N")) && (
                                (!activity.AvailablePremiumSeat.equalsIgnoreCase("Y")) || ((seatSelected.equalsIgnoreCase("NO") && activity.seatListBeforeSelected.get(activity.RowIDSelected).length() == 0))
                            )
                            ||  (tmp.get("PremiumSeat").equalsIgnoreCase("N") && activity.seatListBeforeSelected.get(activity.RowIDSelected).length() == 0)){
                            // The condition above reduces to this: the seat is non-premium, and
                            // either the passenger had no seat at first render, or the current
                            // pick is not premium and AvailablePremiumSeat is not Y. For example,
                            // a passenger who held 14C at first render, with AvailablePremiumSeat
                            // Y, gets no seat offered by this branch.
                            seat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_available));
                            seat.setClickable(true);
                            seat.setTag(tmp.get("No"));

                            seat.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (!seatSelected.equals("NO")) {
                                        ((ImageView) CheckinSeatListFragment.this.v.findViewWithTag(seatSelected)).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_available));
                                        ((ImageView) CheckinSeatListFragment.this.v.findViewWithTag(seatSelected)).setClickable(true);
                                    }
                                    seatSelected = v.getTag().toString();
                                    Log.e("show seat",seatSelected);
                                    Log.e("show exist hash",activity.exitRowList.toString());
                                    // The first two characters of the seat number are the
                                    // exitRowList key, so 12A looks up 12. A match shows a notice,
                                    // but the seat is still chosen and reported.
                                    if(activity.exitRowList.get(seatSelected.substring(0,2)) != null){
                                        final CustomDialog dialog = new CustomDialog(activity);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog_message);
                                        dialog.setCancelable(true);
                                        TextView txtAlertTitle = (TextView) dialog
                                                .findViewById(R.id.txtAlertTitle);
                                        // The notice shows only its content text. The title view
                                        // is hidden.
                                        txtAlertTitle.setVisibility(View.GONE);
                                        TextView txtAlertContent = (TextView) dialog
                                                .findViewById(R.id.txtAlertContent);
                                        txtAlertContent.setText(getString(R.string.label_booking_close_to_exit));
                                        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
                                        btnOK.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });

                                        dialog.show();
                                    }
                                    txtDisplaySeatNo.setText(seatSelected);
                                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_select));
                                    activity.setSelectedSeat(seatSelected);
                                    activity.setContinueToShow();
                                }
                            });
                        } else {
                            seat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_unavailable));
                            seat.setClickable(false);
                        }
                    } else {
                        // Seats whose status is not V are never shown as available unless the
                        // special case below applies.
                        if(checkCompanion(tempSeatNo)){
                            seat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_companion));
                            // Companion seats here are made non-clickable explicitly and get no
                            // tag.
                            seat.setClickable(false);
                        }else if (tempSeatNo.equals(seatSelected)) {
                            seat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_select));
                            txtDisplaySeatNo.setText(seatSelected);
                            seat.setClickable(true);
                            seat.setTag(tmp.get("No"));
                            seat.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (!seatSelected.equals("NO")) {
                                        ((ImageView) CheckinSeatListFragment.this.v.findViewWithTag(seatSelected)).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_available));
                                        ((ImageView) CheckinSeatListFragment.this.v.findViewWithTag(seatSelected)).setClickable(true);
                                    }
                                    seatSelected = v.getTag().toString();
                                    txtDisplaySeatNo.setText(seatSelected);
                                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_select));
                                    activity.setSelectedSeat(seatSelected);
                                    activity.setContinueToShow();
                                }
                            });
                        } else if (checkOriginalSeat(tempSeatNo) && (activity.SpecialProperty.equalsIgnoreCase("NOK Government")) && (seatSelected.length() > 0)) {
                            seat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_available));
                            seat.setClickable(true);
                            seat.setTag(tmp.get("No"));
                            seat.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (!seatSelected.equals("NO")) {
                                        ((ImageView) CheckinSeatListFragment.this.v.findViewWithTag(seatSelected)).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_available));
                                        ((ImageView) CheckinSeatListFragment.this.v.findViewWithTag(seatSelected)).setClickable(true);
                                    }
                                    seatSelected = v.getTag().toString();
                                    txtDisplaySeatNo.setText(seatSelected);
                                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_select));
                                    activity.setSelectedSeat(seatSelected);
                                    activity.setContinueToShow();
                                }
                            });
                        } else {
                            // Every other seat is shown as unavailable and ignores taps.
                            seat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.seat_unavailable));
                            seat.setClickable(false);
                        }
                    }
                    // Only real seats reach this point, so ids run 1, 2, 3 across the map in
                    // row-then-cell order and skip the markers.
                    nSeat++;
                    seat.setId(nSeat);
                    seatRow.addView(seat);
                }
            }
            // Each finished row is stacked under the previous one in the seat panel.
            llSeatPanel.addView(seatRow);
        }
    }

    /**
     * Wrapping the number in commas stops partial matches: ",12A,14C," contains ",12A," but not
     * ",2A,". It must be called after displaySeat has built seatSelectedList.
     */
    private boolean checkCompanion(String tempSeatNo) {
        String temp = "," + tempSeatNo + ",";
        if(seatSelectedList.contains(temp)){
            return true;
        }
        return false;
    }

    /**
     * Uses the same comma-wrapped test as checkCompanion, but against all seats held on the flight
     * rather than only the other selected passengers' seats.
     */
    private boolean checkOriginalSeat(String tempSeatNo) {
        String temp = "," + tempSeatNo + ",";
        if(seatSelectedListOrginal.contains(temp)){
            return true;
        }
        return false;
    }

    /**
     * The order matters: inflate, then bind, then draw, because displaySeat writes into the views
     * that setBinding looked up.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        v = inflater.inflate(R.layout.fragment_checkin_select_seat, container, false);
        setBinding();
        activity.setFMTag("CHECKINSELECTSEAT");
        // Labels the host's continue button with the OK string. The seat tap handlers then call
        // setContinueToShow on it.
        activity.setContinueTitle(activity.getResources().getString(R.string.label_button_ok));
        activity.setHeaderTitle(getString(R.string.label_head_checkin_seat_selection));
        displaySeat();
        return v;
    }
}
