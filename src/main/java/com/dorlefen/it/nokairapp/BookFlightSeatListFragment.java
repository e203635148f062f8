/*
 * Runs the seat-selection step of a booking. On creation it makes sure each flight leg in the
 * holder activity has a seat record for every passenger. A background task then fetches one seat
 * map per flown segment, and the chosen leg's map is drawn as rows of seat buttons. Tapping a seat
 * may first show an exit-row notice, then opens a dialog whose confirm button writes the seat,
 * type and price into that leg's passenger record and adds a price entry to the activity's
 * seatsPrice map. The fields selectedLeg and selectedPassenger act as a shared cursor that most
 * helpers read, so both must be set before renderSeat runs. Separate travel-info dialogs list each
 * direction's segments, equipment names and notes, and availability notes are loaded
 * asynchronously.
 */
package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.FlightSeatPassenger;
import com.dorlefen.it.nokairapp.commonutility.FlightSeatSelection;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFlightSeatListFragment extends Fragment {
    /**
     * Holder activity that owns the booking state read and written here: passengers, seat
     * selections per leg, the seatList built by prepareSeatData, exitRowList and seatsPrice.
     * onCreate casts getActivity() to this type, so the fragment only works inside
     * BookFlightHolderActivity.
     */
    private BookFlightHolderActivity activity;
    private View view;
    private LinearLayout llSeatPanel,
            llLeftSide,
            llRightSide,
            llSeatHeaderPanel,
            llLeg,
            llSeatDepart1,
            llSeatDepart2,
            llSeatReturn1,
            llSeatReturn2,
            llPass1,
            llPass2,
            llPass3,
            llPass4,
            llPass5,
            llPass6,
            llPass7,
            llPass8,
            llPass9,
            llSecondNameRow,
            llSeatDetail;

    private TextView txtDepartAiport,
            txtDestinationAiport,
            txtDepartFlightnoLabel1,
            txtDepartFlightnoLabel2,
            txtDepartFlightno1,
            txtDepartFlightno2,
            txtReturnFlightnoLabel1,
            txtReturnFlightnoLabel2,
            txtReturnFlightno1,
            txtReturnFlightno2,
            txtDisplaySeatNo;
    private ImageView imgTravelInfo, imgFlightIcon;
    private String seatSelected = "NO";
    /**
     * Wing-drawing state that carries across rows in displaySeat. A NONE cell sets it to true and
     * a right-side WING cell clears it. The first wing row after a NONE row therefore gets the
     * start images, and later wing rows get the plain wing image.
     */
    private Boolean startWing = true;
    /**
     * Column keys of the widest seat row, rebuilt by buildColumnData. Each key is the last
     * character of the entry's "No" value, or "AISLE". A position in this list is the column index
     * used by rebuildRow, getColumn, checkIfAisle and the header row.
     */
    private ArrayList<String> seatColumnAlphabet;
    /**
     * Number of cells in the widest row of the current seat list. Rows of a different length are
     * padded by rebuildRow, and header columns 0 and maxColumn - 1 are left unlabelled.
     */
    private int maxColumn = 0;
    private Button btnDeleteSeat1,
            btnDeleteSeat2,
            btnDeleteSeat3,
            btnDeleteSeat4,
            btnDeleteSeat5,
            btnDeleteSeat6,
            btnDeleteSeat7,
            btnDeleteSeat8,
            btnDeleteSeat9;
    private ArrayList<HashMap<String, String>> passengerList;
    private TextView txtPass1,
            txtPass2,
            txtPass3,
            txtPass4,
            txtPass5,
            txtPass6,
            txtPass7,
            txtPass8,
            txtPass9,
            txtPassSelect1,
            txtPassSelect2,
            txtPassSelect3,
            txtPassSelect4,
            txtPassSelect5,
            txtPassSelect6,
            txtPassSelect7,
            txtPassSelect8,
            txtPassSelect9,
            txtNokSuperSeatLabel,
            txtNokPremiumSeatLabel,
            txtNokHappyLabel,
            txtNokSuperSeatFee,
            txtNokPremiumSeatFee,
            txtNokPremiumSeatFee2,
            txtNokHappyFee,
            txtNokPremiumSeatLabel2;
    private RelativeLayout rlSuperSeat, rlPremiumSeat, rlPremiumSeat2;
    /**
     * PremiumSeat value of the seat last opened in showSeatInfoDialog. The confirm handler reads
     * it again when it builds the seatsPrice entry, so it must not change while the dialog is
     * open.
     */
    private String seatTypeDesc;
    /**
     * Reset to false each time a seat dialog opens. When it is true, confirming a seat stores "0"
     * as that leg's price entry instead of the price and type.
     */
    private boolean isMemberSeat = false;
    private String labelNokPremiumSeat = "";
    /**
     * Display labels loaded from the local resource table in setBinding. They are shown in the fee
     * legend and as the seat-type line in the seat dialog.
     */
    private String labelPremiumSeat = "";
    private String labelNokHappySeat = "";
    private String labelNokSuperSeat = "";
    /**
     * Message shown in the notice dialog that seatClick opens before the seat dialog when the
     * tapped seat's row is in activity.exitRowList.
     */
    private String exitNotification = "";
    /**
     * Flight numbers of the first and second flown segment in each direction. GetSeatMapData sets
     * them on its worker thread and posts them to the tab labels.
     */
    private String departFlight1 = "";
    private String departFlight2 = "";
    private String returnFlight1 = "";
    private String returnFlight2 = "";
    private List<JSONObject> departFlight;
    /**
     * One seat-map response per flown segment, in journey order, appended by GetSeatMapData.
     * Entries 0 and 1 back leg tabs 1 and 2, and the list sizes decide which tabs react and how
     * their backgrounds are drawn. Both lists are null until the task's doInBackground assigns
     * them.
     */
    private List<JSONObject> seatDepartMapList;
    private List<JSONObject> seatReturnMapList;

    /**
     * Zero-based index of the passenger whose seat is being chosen. Values 0 to 8 match the
     * llPass1 to llPass9 rows.
     */
    private int selectedPassenger = 0;
    /**
     * Current leg tab, always one of the CONS_ constants. getSeatObject and
     * getFlightFlightSeatSelectinData both map it to the same slot: index 0 or 1 of the departing
     * or the return data.
     */
    private String selectedLeg = "depart1";
    private static final String CONS_DEPART1 = "depart1";
    private static final String CONS_DEPART2 = "depart2";
    private static final String CONS_RETURN1 = "return1";
    private static final String CONS_RETURN2 = "return2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the host is BookFlightHolderActivity. Every later step depends on
        // the activity's fields.
        activity = (BookFlightHolderActivity) getActivity();
        passengerList = activity.getPassengerArrayList();

        //create data for depart 1 to 2
        for (int i = 0; i < activity.flightSeatDepartSelections.length; i++) {
            // Only empty slots are filled, so seats already chosen in a slot survive when the
            // fragment is created again. Each new record lists every passenger in passengerList
            // order with an empty seat number. "PaxNo" must be integer text, or parseInt throws
            // and the fragment fails to start.
            if (activity.flightSeatDepartSelections[i] == null) {
                int no = 0;
                List<FlightSeatPassenger> passList = new ArrayList<FlightSeatPassenger>();
                for (int j = 0; j < passengerList.size(); j++) {
                    HashMap<String, String> map = passengerList.get(j);
                    passList.add(new FlightSeatPassenger(Integer.parseInt(map.get("PaxNo")), map.get("title"), map.get("firstname"), map.get("lastname"), "", map.get("MemberCode"), map.get("passcode")));
                    no++;
                }
                // The count passed here equals passList.size(), because the loop adds one entry
                // per passenger.
                FlightSeatSelection selection = new FlightSeatSelection("", activity.departAiportName, activity.arrivalAirportName, no, passList);
                activity.flightSeatDepartSelections[i] = selection;
            }
        }

        // Return slots are filled only for a round trip (roundTripFlag 1). These records use the
        // same departure and arrival airport order as the departing ones.
        if (activity.roundTripFlag == 1) {
            for (int i = 0; i < activity.flightSeatArrivalSelections.length; i++) {
                if (activity.flightSeatArrivalSelections[i] == null) {
                    int no = 0;
                    List<FlightSeatPassenger> passList = new ArrayList<FlightSeatPassenger>();
                    for (int j = 0; j < passengerList.size(); j++) {
                        HashMap<String, String> map = passengerList.get(j);
                        passList.add(new FlightSeatPassenger(Integer.parseInt(map.get("PaxNo")), map.get("title"), map.get("firstname"), map.get("lastname"), "", map.get("MemberCode"), map.get("passcode")));
                        no++;
                    }
                    FlightSeatSelection selection = new FlightSeatSelection("", activity.departAiportName, activity.arrivalAirportName, no, passList);
                    activity.flightSeatArrivalSelections[i] = selection;
                }
            }
        }

        // Closes the progress indicator left open by the previous step. GetSeatMapData opens its
        // own indicator later.
        activity.dismissProgress();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_booking_select_seat, container, false);
        // setBinding must run first, because setEvent and showPassengerName use the views it looks
        // up. It also loads the resource labels that the seat dialog uses later.
        setBinding();
        setEvent();
        showPassengerName();

        // The bottom button reads "continue" when the activity already holds reserved premium
        // seats, and "skip" otherwise. Confirming a seat later switches it to "continue".
        if ((activity.premiumSeatReserved != null) && (activity.premiumSeatReserved.size() > 0)) {
            activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
        } else {
            activity.setContinueTitle(activity.getResources().getString(R.string.label_button_skip));
        }

        activity.setContinueToShow();

        activity.setHeaderTitle(getString(R.string.label_head_checkin_seat_selection));
        activity.setBackTitle(activity.getResources().getString(R.string.label_button_back));

        // The task's constructor opens the progress indicator on this thread. Its onPostExecute
        // either renders the first departing leg or shows the error text in an alert.
        GetSeatMapData getSeatMapData = new GetSeatMapData(activity);
        getSeatMapData.execute();

        return view;
    }


    private void setBinding() {
        activity.setFMTag("BOOKFLIGHTSEAT");
        // llSeatPanel holds one horizontal LinearLayout per seat row. llLeftSide and llRightSide
        // hold the per-row border cells (exit, wing, none) that displaySeat places beside the
        // rows.
        llSeatPanel = (LinearLayout) view.findViewById(R.id.llSeatPanel);
        llLeftSide = (LinearLayout) view.findViewById(R.id.llLeftSide);
        llRightSide = (LinearLayout) view.findViewById(R.id.llRightSide);
        llSeatHeaderPanel = (LinearLayout) view.findViewById(R.id.llSeatHeaderPanel);

        //Depart and Dest fields
        llLeg = (LinearLayout) view.findViewById(R.id.llLeg);
        llSeatDepart1 = (LinearLayout) view.findViewById(R.id.llSeatDepart1);
        llSeatDepart2 = (LinearLayout) view.findViewById(R.id.llSeatDepart2);
        llSeatReturn1 = (LinearLayout) view.findViewById(R.id.llSeatReturn1);
        llSeatReturn2 = (LinearLayout) view.findViewById(R.id.llSeatReturn2);
        txtDepartAiport = (TextView) view.findViewById(R.id.txtDepartAiport);
        // Tapping the departure airport text asks the activity to reload its reserved-seat data.
        // This is unrelated to the seat map shown here.
        txtDepartAiport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.getReservedSeatData();
            }
        });
        txtDestinationAiport = (TextView) view.findViewById(R.id.txtDestinationAiport);
        imgTravelInfo = (ImageView) view.findViewById(R.id.imgTravelInfo);
        txtDepartFlightnoLabel1 = (TextView) view.findViewById(R.id.txtDepartFlightnoLabel1);
        txtDepartFlightnoLabel2 = (TextView) view.findViewById(R.id.txtDepartFlightnoLabel2);
        txtDepartFlightno1 = (TextView) view.findViewById(R.id.txtDepartFlightno1);
        txtDepartFlightno2 = (TextView) view.findViewById(R.id.txtDepartFlightno2);
        txtReturnFlightnoLabel1 = (TextView) view.findViewById(R.id.txtReturnFlightnoLabel1);
        txtReturnFlightnoLabel2 = (TextView) view.findViewById(R.id.txtReturnFlightnoLabel2);
        txtReturnFlightno1 = (TextView) view.findViewById(R.id.txtReturnFlightno1);
        txtReturnFlightno2 = (TextView) view.findViewById(R.id.txtReturnFlightno2);
        imgFlightIcon = (ImageView) view.findViewById(R.id.imgFlightIcon);

        //Passenger Configuration
        llPass1 = (LinearLayout) view.findViewById(R.id.llPass1);
        llPass2 = (LinearLayout) view.findViewById(R.id.llPass2);
        llPass3 = (LinearLayout) view.findViewById(R.id.llPass3);
        llPass4 = (LinearLayout) view.findViewById(R.id.llPass4);
        llPass5 = (LinearLayout) view.findViewById(R.id.llPass5);
        llPass6 = (LinearLayout) view.findViewById(R.id.llPass6);
        llPass7 = (LinearLayout) view.findViewById(R.id.llPass7);
        llPass8 = (LinearLayout) view.findViewById(R.id.llPass8);
        llPass9 = (LinearLayout) view.findViewById(R.id.llPass9);

        llSeatDetail = (LinearLayout) view.findViewById(R.id.llSeatDetail);

        // The per-passenger seat panel is shown only when more than one passenger travels.
        if (passengerList.size() > 1) {
            llSeatDetail.setVisibility(View.VISIBLE);
        } else {
            llSeatDetail.setVisibility(View.GONE);
        }

        llSecondNameRow = (LinearLayout) view.findViewById(R.id.llSecondNameRow);
        txtPass1 = (TextView) view.findViewById(R.id.txtPass1);
        txtPassSelect1 = (TextView) view.findViewById(R.id.txtPassSelect1);

        txtPass2 = (TextView) view.findViewById(R.id.txtPass2);
        txtPassSelect2 = (TextView) view.findViewById(R.id.txtPassSelect2);

        txtPass3 = (TextView) view.findViewById(R.id.txtPass3);
        txtPassSelect3 = (TextView) view.findViewById(R.id.txtPassSelect3);

        txtPass4 = (TextView) view.findViewById(R.id.txtPass4);
        txtPassSelect4 = (TextView) view.findViewById(R.id.txtPassSelect4);

        txtPass5 = (TextView) view.findViewById(R.id.txtPass5);
        txtPassSelect5 = (TextView) view.findViewById(R.id.txtPassSelect5);

        txtPass6 = (TextView) view.findViewById(R.id.txtPass6);
        txtPassSelect6 = (TextView) view.findViewById(R.id.txtPassSelect6);

        txtPass7 = (TextView) view.findViewById(R.id.txtPass7);
        txtPassSelect7 = (TextView) view.findViewById(R.id.txtPassSelect7);

        txtPass8 = (TextView) view.findViewById(R.id.txtPass8);
        txtPassSelect8 = (TextView) view.findViewById(R.id.txtPassSelect8);

        txtPass9 = (TextView) view.findViewById(R.id.txtPass9);
        txtPassSelect9 = (TextView) view.findViewById(R.id.txtPassSelect9);

        btnDeleteSeat1 = (Button) view.findViewById(R.id.btnDeleteSeat1);
        btnDeleteSeat2 = (Button) view.findViewById(R.id.btnDeleteSeat2);
        btnDeleteSeat3 = (Button) view.findViewById(R.id.btnDeleteSeat3);
        btnDeleteSeat4 = (Button) view.findViewById(R.id.btnDeleteSeat4);
        btnDeleteSeat5 = (Button) view.findViewById(R.id.btnDeleteSeat5);
        btnDeleteSeat6 = (Button) view.findViewById(R.id.btnDeleteSeat6);
        btnDeleteSeat7 = (Button) view.findViewById(R.id.btnDeleteSeat7);
        btnDeleteSeat8 = (Button) view.findViewById(R.id.btnDeleteSeat8);
        btnDeleteSeat9 = (Button) view.findViewById(R.id.btnDeleteSeat9);

        txtNokSuperSeatLabel = (TextView) view.findViewById(R.id.txtNokSuperSeatLabel);
        txtNokPremiumSeatLabel = (TextView) view.findViewById(R.id.txtNokPremiumSeatLabel);
        txtNokHappyLabel = (TextView) view.findViewById(R.id.txtNokHappyLabel);

        txtNokSuperSeatFee = (TextView) view.findViewById(R.id.txtNokSuperSeatFee);
        txtNokPremiumSeatFee = (TextView) view.findViewById(R.id.txtNokPremiumSeatFee);
        txtNokPremiumSeatFee2 = (TextView) view.findViewById(R.id.txtNokPremiumSeatFee2);
        txtNokHappyFee = (TextView) view.findViewById(R.id.txtNokHappyFee);

        rlSuperSeat = (RelativeLayout) view.findViewById(R.id.rlSuperSeat);
        rlPremiumSeat = (RelativeLayout) view.findViewById(R.id.rlPremiumSeat);
        rlPremiumSeat2 = (RelativeLayout) view.findViewById(R.id.rlPremiumSeat2);


        //get value from Resource
        DatabaseAdapter adapter = new DatabaseAdapter(activity);

        // All resource lookups happen between open() and close(). Values read later, such as the
        // labels, are kept in fields.
        adapter.open();

        labelNokPremiumSeat = adapter.getResourceValue("SELECT_SEAT");
        labelPremiumSeat = adapter.getResourceValue("NOK_PREMIUM_SEAT");
        labelNokHappySeat = adapter.getResourceValue("NOK_HAPPY_SEAT");
        labelNokSuperSeat = adapter.getResourceValue("NOK_SUPER_SEAT");
        exitNotification = adapter.getResourceValue("NOK_SUPER_SEAT_DETAIL");

        adapter.close();

        // The legend rows get their texts here. The fee texts are filled per seat in
        // setSeatAvailable.
        txtNokSuperSeatLabel.setText(labelPremiumSeat);
        txtNokPremiumSeatLabel.setText(labelPremiumSeat);
        txtNokHappyLabel.setText(labelNokHappySeat);

    }

    private void showPassengerName() {

        // Views are found by tags such as "llPass3" and "txtPass3", so the layout has to carry
        // matching tags for each passenger number up to 9.
        for (int i = 0; i < passengerList.size(); i++) {
            int no = i + 1;
            String passTag = "llPass" + no;


            // With a single passenger the rows keep the visibility set in the layout, matching
            // llSeatDetail being hidden in setBinding.
            if (passengerList.size() > 1) {
                view.findViewWithTag(passTag).setVisibility(View.VISIBLE);
            }


            String txtPassTag = "txtPass" + no;

            // Adults are numbered first and children restart at 1. For example, with
            // numberOfAdultSeats 2 and three passengers, the labels read adult 1, adult 2 and
            // child 1.
            if (i < activity.numberOfAdultSeats) {
                ((TextView) view.findViewWithTag(txtPassTag)).setText(activity.getResources().getString(R.string.label_adult_type) + " " + no);
            } else {
                ((TextView) view.findViewWithTag(txtPassTag)).setText(activity.getResources().getString(R.string.label_child_type) + " " + (no - activity.numberOfAdultSeats));
            }

            // The fifth passenger (i == 4) is the first one on the second name row, so that row is
            // revealed only for five or more passengers.
            if (i == 4) {
                llSecondNameRow.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setEvent() {
        // Each leg tab sets selectedLeg and the airport order and icon for its direction. It then
        // resets all tabs through setDisableLeg before highlighting itself, and redraws the map.
        // Because renderSeat runs after selectedLeg changes, the map, the fees and the passenger
        // seat texts all switch to the new leg together.
        llSeatDepart1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedLeg = CONS_DEPART1;
                txtDepartAiport.setText(activity.departAiportName);
                txtDestinationAiport.setText(activity.arrivalAirportName);
                //change icon to depart
                imgFlightIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.plane_icon_depart));
                setDisableLeg();
                txtDepartFlightnoLabel1.setTextColor(activity.getResources().getColor(R.color.text_white));
                txtDepartFlightno1.setTextColor(activity.getResources().getColor(R.color.text_white));
                v.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_left_active));
                renderSeat();

            }
        });

        llSeatDepart2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The second departing tab reacts only when two departing seat maps were fetched.
                // Otherwise there is no entry 1 for getSeatObject to return.
                if (seatDepartMapList.size() == 2) {
                    selectedLeg = CONS_DEPART2;
                    txtDepartAiport.setText(activity.departAiportName);
                    txtDestinationAiport.setText(activity.arrivalAirportName);
                    //change icon to depart
                    imgFlightIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.plane_icon_depart));

                    setDisableLeg();
                    txtDepartFlightnoLabel2.setTextColor(activity.getResources().getColor(R.color.text_white));
                    txtDepartFlightno2.setTextColor(activity.getResources().getColor(R.color.text_white));

                    // On a one-way trip this tab is the rightmost, so it gets the rounded right
                    // background. On a round trip return tabs follow it, so it gets the middle
                    // background.
                    if (activity.roundTripFlag == 0) {
                        v.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right_active));
                    } else {
                        v.setBackground(activity.getResources().getDrawable(R.drawable.bg_middle_active));
                    }

                    renderSeat();
                }
            }
        });

        llSeatReturn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Return tabs act only on round trips. The airports are swapped here because a
                // return leg flies from the arrival airport back to the departure airport.
                if (activity.roundTripFlag == 1) {
                    selectedLeg = CONS_RETURN1;
                    txtDepartAiport.setText(activity.arrivalAirportName);
                    txtDestinationAiport.setText(activity.departAiportName);
                    //change icon to return
                    imgFlightIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.plane_icon_return));
                    setDisableLeg();
                    txtReturnFlightnoLabel1.setTextColor(activity.getResources().getColor(R.color.text_white));
                    txtReturnFlightno1.setTextColor(activity.getResources().getColor(R.color.text_white));
                    // The shape depends on how many departing tabs precede this one. With a single
                    // departing map, this tab gets the right-half background; otherwise the middle
                    // one.
                    if (seatDepartMapList.size() == 1) {
                        v.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right_active));
                    } else {
                        v.setBackground(activity.getResources().getDrawable(R.drawable.bg_middle_active));
                    }

                    renderSeat();
                }
            }
        });

        llSeatReturn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The second return tab needs a round trip and two return seat maps. It is always
                // the rightmost tab.
                if ((activity.roundTripFlag == 1) && (seatReturnMapList.size() == 2)) {
                    selectedLeg = CONS_RETURN2;
                    txtDepartAiport.setText(activity.arrivalAirportName);
                    txtDestinationAiport.setText(activity.departAiportName);
                    //change icon to return
                    imgFlightIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.plane_icon_return));
                    //Disable leg
                    setDisableLeg();
                    txtReturnFlightnoLabel2.setTextColor(activity.getResources().getColor(R.color.text_white));
                    txtReturnFlightno2.setTextColor(activity.getResources().getColor(R.color.text_white));
                    v.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right_active));
                    renderSeat();
                }
            }
        });

        // Each passenger row highlights itself, moves the cursor to its zero-based index and
        // redraws. Redrawing switches seat icons between this passenger's own seat and the seats
        // taken by the other passengers.
        llPass1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSeatThem(llPass1, txtPassSelect1);
                selectedPassenger = 0;
                renderSeat();
            }
        });

        llPass2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSeatThem(llPass2, txtPassSelect2);
                selectedPassenger = 1;
                renderSeat();
            }
        });


        llPass3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSeatThem(llPass3, txtPassSelect3);

                selectedPassenger = 2;
                renderSeat();
            }
        });

        llPass4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSeatThem(llPass4, txtPassSelect4);
                selectedPassenger = 3;
                renderSeat();
            }
        });

        llPass5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSeatThem(llPass5, txtPassSelect5);
                selectedPassenger = 4;
                renderSeat();
            }
        });

        llPass6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSeatThem(llPass6, txtPassSelect6);
                selectedPassenger = 5;
                renderSeat();
            }
        });

        llPass7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSeatThem(llPass7, txtPassSelect7);
                selectedPassenger = 6;
                renderSeat();
            }
        });

        llPass8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSeatThem(llPass8, txtPassSelect8);

                selectedPassenger = 7;
                renderSeat();
            }
        });

        llPass9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSeatThem(llPass9, txtPassSelect9);
                selectedPassenger = 8;
                renderSeat();
            }
        });

        // Delete buttons pass the same zero-based index as the passenger rows. The seat is cleared
        // on the currently selected leg only.
        btnDeleteSeat1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSeatForPassenger(0);
            }
        });

        btnDeleteSeat2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSeatForPassenger(1);
            }
        });

        btnDeleteSeat3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSeatForPassenger(2);
            }
        });

        btnDeleteSeat4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSeatForPassenger(3);
            }
        });

        btnDeleteSeat5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSeatForPassenger(4);
            }
        });

        btnDeleteSeat6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSeatForPassenger(5);
            }
        });


        btnDeleteSeat7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSeatForPassenger(6);
            }
        });


        btnDeleteSeat8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSeatForPassenger(7);
            }
        });


        btnDeleteSeat9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSeatForPassenger(8);
            }
        });

        imgTravelInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prepareDataForInfor();
            }
        });
    }

    private void prepareDataForInfor() {
        // Both departing tabs open entry 0 of the departing travel list, and both return tabs open
        // entry 0 of the return list. The dialog therefore shows the whole journey for a
        // direction, not a single segment.
        if (selectedLeg.equalsIgnoreCase(CONS_DEPART1)) {
            showTravelIngo(activity.travelInfoDepartListByFlight, 0);
        } else if (selectedLeg.equalsIgnoreCase(CONS_DEPART2)) {
            showTravelIngo(activity.travelInfoDepartListByFlight, 0);
        } else if (selectedLeg.equalsIgnoreCase(CONS_RETURN1)) {
            showTravelIngo(activity.travelInfoArrivalListByFlight, 0);
        } else {
            showTravelIngo(activity.travelInfoArrivalListByFlight, 0);
        }
    }

    public void setDisableLeg() {
        //Move all leg to default
        txtDepartFlightnoLabel1.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
        txtDepartFlightno1.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
        txtDepartFlightnoLabel2.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
        txtDepartFlightno2.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
        txtReturnFlightnoLabel1.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
        txtReturnFlightno1.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
        txtReturnFlightnoLabel2.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
        txtReturnFlightno2.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));

        llSeatDepart1.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_left));

        //check for roundtrip or one way
        if (activity.roundTripFlag == 0) {
            llSeatDepart2.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right));
        } else {
            llSeatDepart2.setBackground(activity.getResources().getDrawable(R.drawable.bg_middle));
        }

        // The first return tab gets the right-half shape when only one departing map exists, and
        // the middle shape otherwise. This must match the branch in the return-1 click handler so
        // the highlighted and unselected shapes line up.
        if (seatDepartMapList.size() == 1) {
            llSeatReturn1.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right));
        } else {
            llSeatReturn1.setBackground(activity.getResources().getDrawable(R.drawable.bg_middle));
        }

        llSeatReturn2.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right));
    }

    private void setSeatThem(LinearLayout layout, TextView text) {
        // Clears the highlight from all nine rows and their seat texts, then marks only the given
        // row and text. Callers pass the row matching the selectedPassenger they set next.
        llPass1.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_all));
        llPass2.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_all));
        llPass3.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_all));
        llPass4.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_all));
        llPass5.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_all));
        llPass6.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_all));
        llPass7.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_all));
        llPass8.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_all));
        llPass9.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_all));

        layout.setBackground(activity.getResources().getDrawable(R.drawable.bg_orange_all));

        txtPassSelect1.setTextColor(activity.getResources().getColor(R.color.text_orange));
        txtPassSelect2.setTextColor(activity.getResources().getColor(R.color.text_orange));
        txtPassSelect3.setTextColor(activity.getResources().getColor(R.color.text_orange));
        txtPassSelect4.setTextColor(activity.getResources().getColor(R.color.text_orange));
        txtPassSelect5.setTextColor(activity.getResources().getColor(R.color.text_orange));
        txtPassSelect6.setTextColor(activity.getResources().getColor(R.color.text_orange));
        txtPassSelect7.setTextColor(activity.getResources().getColor(R.color.text_orange));
        txtPassSelect8.setTextColor(activity.getResources().getColor(R.color.text_orange));
        txtPassSelect9.setTextColor(activity.getResources().getColor(R.color.text_orange));

        text.setTextColor(activity.getResources().getColor(R.color.text_white));
    }

    private void setLegDefaultDisplay() {
        // Runs once after the seat maps arrive. It hides tabs that have no seat map and sets the
        // starting shapes for the leg count that was fetched.
        txtDepartAiport.setText(activity.departAiportName);
        txtDestinationAiport.setText(activity.arrivalAirportName);

        // On a one-way trip both return tabs are hidden. With a single departing map the only
        // remaining tab is painted as a fully rounded orange box.
        if (activity.roundTripFlag == 0) {
            llSeatReturn1.setVisibility(View.GONE);
            llSeatReturn2.setVisibility(View.GONE);

            if (seatDepartMapList.size() > 1) {
                llSeatDepart2.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right));
            } else {
                llSeatDepart2.setVisibility(View.GONE);
                llSeatDepart1.setBackground(activity.getResources().getDrawable(R.drawable.bg_orange_all));
            }

        } else {
            // On a round trip with one return map, the second return tab is hidden and the first
            // return tab keeps the middle shape.
            if (seatReturnMapList.size() == 1) {
                llSeatReturn2.setVisibility(View.GONE);
                llSeatReturn1.setBackground(activity.getResources().getDrawable(R.drawable.bg_middle));
            }

            // A single departing map hides the second departing tab. With two maps it gets the
            // middle shape, because return tabs follow it.
            if (seatDepartMapList.size() > 1) {
                llSeatDepart2.setBackground(activity.getResources().getDrawable(R.drawable.bg_middle));
            } else {
                llSeatDepart2.setVisibility(View.GONE);
            }
        }
    }

    private JSONObject getSeatObject() {
        // Maps the leg cursor to the fetched seat-map response: index 0 or 1 of the departing or
        // the return list.
        if (selectedLeg.equalsIgnoreCase(CONS_DEPART1)) {
            return seatDepartMapList.get(0);
        } else if (selectedLeg.equalsIgnoreCase(CONS_DEPART2)) {
            return seatDepartMapList.get(1);
        } else if (selectedLeg.equalsIgnoreCase(CONS_RETURN1)) {
            return seatReturnMapList.get(0);
        } else if (selectedLeg.equalsIgnoreCase(CONS_RETURN2)) {
            return seatReturnMapList.get(1);
        }

        // Reached only when selectedLeg holds none of the four constants. renderSeat then skips
        // drawing.
        return null;
    }

    private void renderSeat() {
        JSONObject object = getSeatObject();
        if (object != null) {
            // prepareSeatData must run first, because displaySeat, buildColumnData and
            // showSeatInfoDialog all read the activity.seatList it builds from this response.
            activity.prepareSeatData(object);
            displaySeat(selectedPassenger, object);
        }
        // Runs even when no seat map was found, so the passenger seat texts still follow the
        // current leg.
        showSeatAtPassenger();
    }

    private void showSeatAtPassenger() {

        // Reads the seat records of the current leg, so switching tabs shows that leg's seat per
        // passenger.
        List<FlightSeatPassenger> passList = getFlightFlightSeatSelectinData().getFlightSeatPassengerList();

        for (int i = 0; i < passList.size(); i++) {
            int no = i + 1;
            String passTag = "txtPassSelect" + no;
            String buttonDeleteTag = "btnDeleteSeat" + no;

            String seat = passList.get(i).getSeatNo();
            // A seat number counts as set only if it is longer than one character and is not "NO".
            // For example, "12C" is shown and its delete button appears, while "" or the "NO" left
            // by a deletion shows the selection prompt and hides the button.
            if ((seat != null) && (seat.length() > 1) && (!seat.equalsIgnoreCase("NO"))) {
                //show seat no in box
                ((TextView) view.findViewWithTag(passTag)).setText(seat);
                //show delete button
                view.findViewWithTag(buttonDeleteTag).setVisibility(View.VISIBLE);
            } else {
                ((TextView) view.findViewWithTag(passTag)).setText(activity.getResources().getString(R.string.label_head_checkin_seat_selection));
                view.findViewWithTag(buttonDeleteTag).setVisibility(View.GONE);
            }
        }
    }

    public void displaySeat(int passengerNo, JSONObject seatobj) {
        // Every call clears the header, the rows and both side columns before redrawing, so
        // calling it again never stacks two maps.
        llSeatHeaderPanel.removeAllViews();
        llSeatPanel.removeAllViews();
        llLeftSide.removeAllViews();
        llRightSide.removeAllViews();

        // Column data comes from the widest row of the current seat list. rebuildRow and the
        // header loop below both depend on it.
        buildColumnData(activity.seatList);
        ArrayList<ArrayList<HashMap<String, String>>> seatList = activity.seatList;


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The header has one cell per column of the widest row. Aisle columns get a blank narrow
        // cell, and the two border columns (0 and maxColumn - 1) get no cell, so the letters line
        // up with the seat cells.
        for (int col = 0; col < seatColumnAlphabet.size(); col++) {
            if (checkIfAisle(col)) {

                LinearLayout.LayoutParams ttParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The negative horizontal margins narrow the aisle cell. The same margins are used
                // for aisle cells in the rows below.
                ttParam.setMargins(-15, 0, -15, 0);

                TextView txt = new TextView(activity);
                txt.setLayoutParams(ttParam);
                txt.setGravity(Gravity.CENTER);
                txt.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                txt.setText(" ");
                txt.setTextSize(10L);

                llSeatHeaderPanel.addView(txt);
            } else {
                if (!((col == 0) || (col == (maxColumn - 1)))) {
                    TextView txt = new TextView(activity);
                    txt.setLayoutParams(params);
                    txt.setGravity(Gravity.CENTER_HORIZONTAL);
                    txt.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    txt.setText(seatColumnAlphabet.get(col));
                    txt.setTextSize(10L);

                    llSeatHeaderPanel.addView(txt);
                }
            }
        }

        // Each seat-list row becomes one horizontal LinearLayout. Border cells (NONE, WING, EXIT)
        // go into the side columns instead of this layout.
        for (int row = 0; row < seatList.size(); row++) {
            LinearLayout ll = new LinearLayout(activity);
            ll.setLayoutParams(params);

            ArrayList<HashMap<String, String>> oneRow = new ArrayList<HashMap<String, String>>();

            // The row is first padded or realigned to maxColumn cells by rebuildRow, so its cell
            // positions match the header columns.
            oneRow = seatList.get(row);

            //re-build row data
            oneRow = rebuildRow(oneRow);


            for (int col = 0; col < oneRow.size(); col++) {

                HashMap<String, String> seat = oneRow.get(col);

                // A NOSEAT entry comes from rebuildRow padding. It takes up a cell but cannot be
                // tapped.
                if (seat.get("No").equals("NOSEAT")) {
                    ImageView seatBox = new ImageView(activity);
                    seatBox.setLayoutParams(params);
                    seatBox.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    seatBox.setClickable(false);

                    ll.addView(seatBox);
                } else if (seat.get("No").equals("AISLE")) {

                    // An aisle cell shows the row label held in SeatRow. For padded aisles,
                    // setAisle fills that label from the row's second entry.
                    LinearLayout.LayoutParams ttParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    ttParam.setMargins(-15, 0, -15, 0);

                    TextView seatBox = new TextView(activity);
                    seatBox.setLayoutParams(ttParam);
                    seatBox.setText(seat.get("SeatRow"));
                    seatBox.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    seatBox.setGravity(Gravity.CENTER);
                    seatBox.setClickable(false);
                    seatBox.setTextSize(10L);

                    ll.addView(seatBox);
                } else if (seat.get("No").equals("NONE")) {
                    // Column 0 goes to the left strip and any other position to the right strip.
                    // Setting startWing here makes the next wing row start with the start images.
                    ImageView seatBox = new ImageView(activity);
                    seatBox.setLayoutParams(params);
                    seatBox.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    seatBox.setClickable(false);

                    startWing = true;


                    // add in view directly
                    if (col == 0) {
                        llLeftSide.addView(seatBox);
                    } else {
                        llRightSide.addView(seatBox);
                    }
                } else if (seat.get("No").equals("WING")) {

                    // On the left side the start image depends on startWing without clearing it.
                    // The right-side cell clears it, so both cells of the same row get the start
                    // look.
                    ImageView seatBox = new ImageView(activity);
                    seatBox.setLayoutParams(params);
                    seatBox.setClickable(false);


                    if (col == 0) {
                        if (startWing) {
                            seatBox.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_wing_left_start));
                        } else {
                            seatBox.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_wing));
                        }
                        llLeftSide.addView(seatBox);
                    } else {

                        if (startWing) {
                            seatBox.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_wing_right_start));
                            startWing = false;
                        } else {
                            seatBox.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_wing));
                        }
                        llRightSide.addView(seatBox);
                    }
                } else if (seat.get("No").equals("EXIT")) {
                    // Exit markers are shown as non-clickable image buttons, with a left or right
                    // image chosen by position.
                    ImageButton seatBox = new ImageButton(activity);
                    seatBox.setLayoutParams(params);
                    seatBox.setClickable(false);

                    if (col == 0) {
                        seatBox.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_exit_left));
                        llLeftSide.addView(seatBox);
                    } else {
                        seatBox.setBackground(activity.getResources().getDrawable(R.drawable.bg_plan_exit_right));
                        llRightSide.addView(seatBox);
                    }
                } else {

                    // Every other entry is treated as a seat. The column argument is 0 here, so
                    // each seat button is given id 0.
                    setSeatAvailable(passengerNo, params, seat, seatobj, 0, ll);
                }

            }

            llSeatPanel.addView(ll);
        }
    }

    private void buildColumnData(ArrayList<ArrayList<HashMap<String, String>>> seatList) {

        // With an empty list nothing is rebuilt, and the column data of the previous call stays in
        // place.
        if (seatList.size() > 0) {
            seatColumnAlphabet = new ArrayList<String>();
            maxColumn = 0;
            int theRightOne = 0;

            // The first row with the largest size wins, because the comparison is strict.
            for (int i = 0; i < seatList.size(); i++) {
                if (seatList.get(i).size() > maxColumn) {
                    maxColumn = seatList.get(i).size();
                    theRightOne = i;
                }
            }

            // Each column key is the last character of the entry's "No" value. For example, a
            // widest row of EXIT, 1A, 1B, 1C, AISLE, 1D, 1E, 1F, EXIT gives maxColumn 9 and keys
            // T, A, B, C, AISLE, D, E, F, T. The border keys are never looked up by getColumn and
            // are not printed in the header.
            for (int j = 0; j < seatList.get(theRightOne).size(); j++) {
                if (seatList.get(theRightOne).get(j).get("No").equals("AISLE")) {
                    seatColumnAlphabet.add("AISLE");
                } else {
                    String temp = seatList.get(theRightOne).get(j).get("No");
                    seatColumnAlphabet.add(temp.substring(temp.length() - 1));
                }
            }
        }
    }

    private HashMap<String, String> setNoSeat(String noSeat) {
        // Builds a placeholder cell with the same keys as a real seat. The drawing code can then
        // read "No" on any cell, and PremiumSeat "N" keeps it out of paid types.
        HashMap<String, String> noseat = new HashMap<String, String>();
        noseat.put("No", noSeat);
        noseat.put("Status", "");
        noseat.put("Type", "");
        noseat.put("SeatZone", "");
        noseat.put("SeatRow", "");
        noseat.put("SeatAlphabet", "");
        noseat.put("Gender", "");
        noseat.put("PremiumSeat", "N");

        return noseat;
    }

    private HashMap<String, String> setAisle(String row) {
        // Same placeholder shape as setNoSeat, but marked AISLE and carrying the row label that
        // displaySeat prints in the aisle cell.
        HashMap<String, String> theSeat = new HashMap<String, String>();
        theSeat.put("No", "AISLE");
        theSeat.put("Status", "");
        theSeat.put("Type", "");
        theSeat.put("SeatZone", "");
        theSeat.put("SeatRow", row);
        theSeat.put("SeatAlphabet", "");
        theSeat.put("Gender", "");
        theSeat.put("PremiumSeat", "N");

        return theSeat;
    }

    private int setSeatAvailable(int passengerNo, LinearLayout.LayoutParams params, HashMap<String, String> seat, final JSONObject seatobj, int col, LinearLayout ll) {

        // Fee lookups use the response of the current leg, not the seatobj argument. seatobj is
        // only handed on to the click handler.
        final JSONObject seatObjData = getSeatObject();

        ImageButton seatBox = new ImageButton(activity);
        seatBox.setPadding(0, 0, 0, 0);
        seatBox.setLayoutParams(params);

        final String thisSeatNo = seat.get("No");

        // Status "5" is the only status that gets a zone image and can become clickable. Any other
        // status is drawn as unavailable.
        if (seat.get("Status").equals("5")) {
            Log.e("showseatzpone", seat.get("SeatZone"));
            // Each zone gets its own seat image and writes its fee into a legend view. getSeatFee
            // returns -99 when no fee row matches, so a negative result hides that legend row. All
            // legend fees use selectedPassenger, and each available seat rewrites them, so the
            // last seat drawn in each zone sets the text.
            if (seat.get("SeatZone").equalsIgnoreCase("0")) {
                seatBox.setBackground(activity.getResources().getDrawable(R.drawable.seat_standard_available));

                if (getSeatFee("0", selectedPassenger, seatObjData) >= 0) {
                    txtNokHappyFee.setText(SapereUitility.formatDouble(activity, getSeatFee(seat.get("SeatZone"), selectedPassenger, seatObjData)));
                }
            } else if (seat.get("SeatZone").equalsIgnoreCase("35")) {
                seatBox.setBackground(activity.getResources().getDrawable(R.drawable.seat_longleg_available));

                if (getSeatFee("35", selectedPassenger, seatObjData) >= 0) {
                    txtNokPremiumSeatFee.setText(SapereUitility.formatDouble(activity, getSeatFee(seat.get("SeatZone"), selectedPassenger, seatObjData)));
                    rlPremiumSeat.setVisibility(View.VISIBLE);
                } else {
                    rlPremiumSeat.setVisibility(View.GONE);
                }
            } else if (seat.get("SeatZone").equalsIgnoreCase("30")) {
                seatBox.setBackground(activity.getResources().getDrawable(R.drawable.seat_premium_purple_available));

                if (getSeatFee("30", selectedPassenger, seatObjData) >= 0) {
                    txtNokPremiumSeatFee2.setText(SapereUitility.formatDouble(activity, getSeatFee(seat.get("SeatZone"), selectedPassenger, seatObjData)));
                    rlPremiumSeat2.setVisibility(View.VISIBLE);
                } else {
                    rlPremiumSeat2.setVisibility(View.GONE);
                }
            } else {
                // Any zone other than "0", "35" and "30" is drawn with this image. The visibility
                // test looks up group "40", while the printed fee uses the seat's own zone.
                seatBox.setBackground(activity.getResources().getDrawable(R.drawable.seat_seat_golde_super_seat_available));

                if (getSeatFee("40", selectedPassenger, seatObjData) >= 0) {
                    txtNokSuperSeatFee.setText(SapereUitility.formatDouble(activity, getSeatFee(seat.get("SeatZone"), selectedPassenger, seatObjData)));
                    rlSuperSeat.setVisibility(View.VISIBLE);
                } else {
                    rlSuperSeat.setVisibility(View.GONE);
                }
            }

            // Companion is checked before own seat. A seat held by another passenger on this leg
            // shows the companion icon, a seat held by the selected passenger shows the booked
            // icon, and either stays clickable so its dialog can be opened.
            if (checkCompanion(thisSeatNo)) {
                seatBox.setImageDrawable(activity.getResources().getDrawable(R.drawable.seat_book_companian));
                seatBox.setClickable(true);
                seatBox.setTag(seat.get("No"));
                seatBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        invokeSeatClick((ImageButton) v, seatobj);
                    }
                });
            } else if (checkOwnSelectedSeat(thisSeatNo)) {
                seatBox.setImageDrawable(activity.getResources().getDrawable(R.drawable.seat_book));
                seatBox.setClickable(true);
                seatBox.setTag(seat.get("No"));
                seatBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        invokeSeatClick((ImageButton) v, seatobj);
                    }
                });
            } else if (checkOriginalSeat(thisSeatNo)) {

                // Open seats get no overlay icon. The tag set here (the seat number) is what
                // invokeSeatClick, seatClick and the dialog's previous-seat lookup use to find
                // this button.
                seatBox.setClickable(true);
                seatBox.setTag(seat.get("No"));
                seatBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        invokeSeatClick((ImageButton) v, seatobj);
                    }
                });
            } else {
                //Not available now
                seatBox.setBackground(activity.getResources().getDrawable(R.drawable.seat_normal_unavailable));
                seatBox.setClickable(false);
            }

        } else {
            // Non-open seats are drawn greyed out and get no tag or listener.
            seatBox.setBackground(activity.getResources().getDrawable(R.drawable.seat_normal_unavailable));
            seatBox.setClickable(false);
        }

        seatBox.setId(col);

        ll.addView(seatBox);
        return col;
    }

    private void invokeSeatClick(ImageButton imageButton, JSONObject seatObjData) {
        String thisSeatNoIndex = imageButton.getTag().toString();
        List<FlightSeatPassenger> passList = getFlightFlightSeatSelectinData()
                .getFlightSeatPassengerList();
        // If the tapped seat already belongs to a passenger on this leg, that passenger's PaxNo is
        // used as the passenger index, so the dialog opens for the holder. Otherwise it opens for
        // selectedPassenger. -99 marks "no holder found".
        int pno = -99;
        for (int i = 0; i < passList.size(); i++) {
            if (passList.get(i).getSeatNo().trim()
                    .equalsIgnoreCase(thisSeatNoIndex.trim())) {
                pno = passList.get(i).getPaxNo();
                break;
            }
        }

        if (pno > -99) {
            seatClick(imageButton, pno, seatObjData);
        } else {
            seatClick(imageButton, selectedPassenger, seatObjData);
        }
    }

    private ArrayList<HashMap<String, String>> rebuildRow(ArrayList<HashMap<String, String>> theList) {

        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        int k = 0;
        int j = 0;


        // Rows that already have maxColumn entries are copied as they are. Shorter or longer rows
        // are rebuilt cell by cell, with j tracking the output column.
        if (theList.size() != maxColumn) {
            for (int i = 0; i < theList.size(); i++) {

                // Border entries (EXIT, WING, NONE) are kept unchanged at output column 0 or
                // maxColumn - 1. At an inner column they become an aisle cell if that column is an
                // aisle, and a blank NOSEAT otherwise.
                if (theList.get(i).get("No").equalsIgnoreCase("EXIT") || theList.get(i).get("No").equalsIgnoreCase("WING") || theList.get(i).get("No").equalsIgnoreCase("NONE")) {
                    if (j == 0) {
                        list.add(theList.get(i));
                    } else if (j == (maxColumn - 1)) {
                        list.add(theList.get(i));
                    } else {
                        if (checkIfAisle(j)) {
                            String temp;
                            // The aisle label is the second entry's number without its last
                            // character. For example, "12C" gives "12". The row must therefore
                            // have at least two entries.
                            temp = theList.get(1).get("No");
                            temp = temp.substring(0, temp.length() - 1);
                            list.add(setAisle(temp));
                        } else {
                            list.add(setNoSeat("NOSEAT"));
                        }
                    }
                    j++;
                    continue;
                }

                // gap compares the output position j with the entry's column from getColumn. When
                // j is already past that column (gap > 0), gap NOSEAT cells are added and this
                // entry itself is not added. Otherwise the entry is appended at j, even if its
                // column lies further right.
                int no = getColumn(theList.get(i).get("No"));
                int gap = j - no;
                if (gap > 0) {
                    for (int b = 0; b < gap; b++) {
                        list.add(setNoSeat("NOSEAT"));
                        j++;
                    }
                    continue;
                } else {
                    list.add(theList.get(i));
                }
                j++;
            }

            // Short rows are padded with loop - 1 NOSEAT cells, and the row's last entry is added
            // once more as the closing cell. For example, with j = 7 and maxColumn 9 this adds one
            // NOSEAT plus a copy of the last entry.
            if (j < maxColumn) {
                int loop = maxColumn - j;
                if (loop > 0) {
                    for (k = 0; k < (loop - 1); k++) {
                        list.add(setNoSeat("NOSEAT"));
                    }
                    list.add(theList.get(theList.size() - 1));
                }
            }
        } else {
            list.addAll(theList);
        }

        return list;
    }

    private Boolean checkIfAisle(int b) {

        // Valid only after buildColumnData, and b must be below the key count, or get throws.
        if (seatColumnAlphabet.get(b).equalsIgnoreCase("AISLE")) {
            return true;
        } else {
            return false;
        }
    }

    private Boolean checkOwnSelectedSeat(String seatNo) {
        // Matches a seat number against the current leg's records. It is "own" only when the
        // matching record's list index equals selectedPassenger. The comparison ignores case.
        List<FlightSeatPassenger> passList = getFlightFlightSeatSelectinData().getFlightSeatPassengerList();

        for (int i = 0; i < passList.size(); i++) {
            if ((passList.get(i).getSeatNo().equalsIgnoreCase(seatNo)) && (selectedPassenger == i)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkCompanion(String seatNo) {
        // The reverse of checkOwnSelectedSeat: the seat is held by a record whose index differs
        // from selectedPassenger.
        List<FlightSeatPassenger> passList = getFlightFlightSeatSelectinData().getFlightSeatPassengerList();

        for (int i = 0; i < passList.size(); i++) {
            if ((passList.get(i).getSeatNo().equalsIgnoreCase(seatNo)) && (selectedPassenger != i)) {
                return true;
            }
        }

        return false;
    }

    // every available seat is treated as selectable
    private boolean checkOriginalSeat(String seatNo) {
        return true;
    }

    private void seatClick(final ImageButton seatTag, final int passengerNo, final JSONObject seatObjData) {
        // exitRowList is keyed by the first two characters of the seat tag. For example, seat
        // "12C" looks up "12". A listed row shows the notice first, and OK opens the seat dialog;
        // cancelling the notice opens nothing.
        if (activity.exitRowList.get(seatTag.getTag().toString().substring(0, 2)) != null) {
            final Dialog dialog = new CustomDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_message);
            dialog.setCancelable(true);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
            txtTitle.setVisibility(View.GONE);

            TextView txtContent = (TextView) dialog.findViewById(R.id.txtAlertContent);
            txtContent.setText(exitNotification);

            Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
            btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    showSeatInfoDialog(seatTag, passengerNo, seatObjData);
                }
            });
            dialog.show();
        } else {
            showSeatInfoDialog(seatTag, passengerNo, seatObjData);
        }
    }

    private void showSeatInfoDialog(final ImageButton seatTag, final int passengerNo, final JSONObject seatObjData) {
        // Clears the member flag and the type text left from the previous dialog before this
        // seat's data is read.
        isMemberSeat = false;
        final Dialog dialog = new CustomDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_seat_selection_2020);
        dialog.setCancelable(true);

        String seatZone = "";
        seatTypeDesc = "";

        //set data for show
        for (int i = 0; i < activity.seatList.size(); i++) {
            // Finds the tapped seat in the activity's seat list to read its zone and type. break
            // ends only the inner loop, so a later row with the same number would overwrite both
            // values.
            for (int j = 0; j < activity.seatList.get(i).size(); j++) {
                HashMap<String, String> seat = activity.seatList.get(i).get(j);
                if (seat.get("No").equalsIgnoreCase(seatTag.getTag().toString())) {
                    seatZone = seat.get("SeatZone");
                    seatTypeDesc = seat.get("PremiumSeat");
                    break;
                }
            }
        }

        TextView txtSeatType = (TextView) dialog.findViewById(R.id.txtSeatType);

        // Same adult-then-child numbering as showPassengerName, but driven by the passengerNo
        // argument, which may be the seat holder rather than selectedPassenger.
        if (passengerNo < activity.numberOfAdultSeats) {
            txtSeatType.setText(activity.getResources().getString(R.string.label_adult_type) + " " + (passengerNo + 1));
        } else {
            txtSeatType.setText(activity.getResources().getString(R.string.label_child_type) + " " + ((passengerNo + 1) - (activity.numberOfAdultSeats)));
        }

        HashMap<String, String> mapPassenger = passengerList.get(passengerNo);
        String passengerName = SapereUitility.getPassengerTitleName(mapPassenger.get("title")) + " " + mapPassenger.get("firstname") + " " + mapPassenger.get("lastname");

        TextView passengerText = (TextView) dialog.findViewById(R.id.txtPassName);
        passengerText.setText(passengerName);

        String memberCode = mapPassenger.get("MemberCode");
        // A passenger without a member code entry in NokSmilePlusList gets a null class. The
        // member line is then left as the layout shows it, and setSeatForPassenger records "NON".
        final String memberClass = activity.NokSmilePlusList.get(memberCode);

        if (memberClass != null) {
            TextView memberclassText = (TextView) dialog.findViewById(R.id.txtMemberType);
            memberclassText.setText(memberClass);
        }

        final String seatTypeBook = seatTypeDesc;
        double seatPrice = 0;

        // Price is fee plus tax from the fee row whose PassengerNumber text equals passengerNo and
        // whose SeatGroup equals the seat's zone; the last matching row wins. For example,
        // FeeAmount "100" and TaxAmount "7" give 107.0. Missing data or any parse error leaves the
        // price at 0.
        try {
            if ((seatObjData.getJSONObject("SeatMapDetail").has("SeatGroupFee")) &&
                    (!seatObjData.getJSONObject("SeatMapDetail").getString("SeatGroupFee").equalsIgnoreCase("null"))) {

                JSONArray seatGroupFee = seatObjData.getJSONObject("SeatMapDetail").getJSONArray("SeatGroupFee");


                for (int i = 0; i < seatGroupFee.length(); i++) {
                    if ((seatGroupFee.getJSONObject(i).getString("PassengerNumber")
                            .equalsIgnoreCase(Integer.toString(passengerNo)))
                            &&
                            (seatGroupFee.getJSONObject(i).getString("SeatGroup").equalsIgnoreCase(seatZone))) {

                        double feeAmount = Double.parseDouble(seatGroupFee.getJSONObject(i).getString("FeeAmount").toString());
                        double taxAmount = Double.parseDouble(seatGroupFee.getJSONObject(i).getString("TaxAmount").toString());

                        seatPrice = feeAmount + taxAmount;
                    }
                }
            }
        } catch (Exception ex) {

        }

        // Kept as text because it goes into the passenger record through parseDouble and into
        // seatsPrice. For example, 107.0 becomes "107.0".
        final String priceForTag = Double.toString(seatPrice);


        ((TextView) dialog.findViewById(R.id.txtSeatNo)).setText(seatTag.getTag().toString());

        // The seat-type line uses the three known PremiumSeat values, and any other value shows
        // "N/A".
        if (seatTypeDesc.equalsIgnoreCase("NOK_HAPPY_SEAT")) {
            ((TextView) dialog.findViewById(R.id.txtSeatLabelDesc)).setText(labelNokHappySeat);
        } else if (seatTypeDesc.equalsIgnoreCase("NOK_PREMIUM_SEAT")) {
            ((TextView) dialog.findViewById(R.id.txtSeatLabelDesc)).setText(labelPremiumSeat);
        } else if (seatTypeDesc.equalsIgnoreCase("NOK_SUPER_SEAT")) {
            ((TextView) dialog.findViewById(R.id.txtSeatLabelDesc)).setText(labelNokSuperSeat);
        } else {
            ((TextView) dialog.findViewById(R.id.txtSeatLabelDesc)).setText("N/A");
        }

        // Zone "0" hides the extra-service section. Every other zone shows it.
        if (seatZone.equalsIgnoreCase("0")) {
            dialog.findViewById(R.id.extraService).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.extraService).setVisibility(View.VISIBLE);
        }

        // Checks whether the tapped seat is already this passenger's seat on the current leg. If
        // so, the dialog offers cancel, which clears the seat, and confirm only closes it.
        if ((getFlightFlightSeatSelectinData().getFlightSeatPassengerList().get(passengerNo).getSeatNo().trim().equalsIgnoreCase(seatTag.getTag().toString()))) {
            dialog.findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
            //update label
            ((TextView) dialog.findViewById(R.id.txtSeatNo)).setText(activity.getResources().getString(R.string.label_seat_reserver));

            ((Button) dialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteSeatForPassenger also removes the price entry and redraws the map, so
                    // the seat becomes free on screen at once.
                    deleteSeatForPassenger(passengerNo);
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

        } else {
            // For a seat that is not yet this passenger's, confirm books it and cancel is hidden.
            dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);

            dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Marks the tapped button as booked before the record changes. getPreviousSeat
                    // still returns the old seat at this point, so that seat's overlay can be
                    // cleared.
                    seatTag.setImageDrawable(getResources().getDrawable(R.drawable.seat_book));
                    activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
                    seatTag.setClickable(true);
                    String previousSeat = getPreviousSeat();

                    // "NO" means there was no earlier seat. Otherwise the old button is found by
                    // its seat-number tag and its overlay is removed.
                    if (!previousSeat.equalsIgnoreCase("NO")) {
                        ((ImageButton) view.findViewWithTag(previousSeat)).setImageDrawable(null);
                        view.findViewWithTag(previousSeat).setClickable(true);
                    }
                    Log.e("showpassreservedlist", "showselected:" + seatTypeBook);
                    // The seat, type, price and member class are written to the record of
                    // selectedPassenger, and the delete button of that passenger is shown.
                    setSeatForPassenger(seatTag.getTag().toString(), seatTypeBook, priceForTag, memberClass);

                    //update value
                    showSeatAtPassenger();

                    // The price entry key is the leg plus the passenger index, for example
                    // "return1_0". Its value is the price joined to the seat type with "-", or "0"
                    // when isMemberSeat is set. A later confirm for the same key replaces the
                    // entry.
                    if (isMemberSeat) {

                        activity.seatsPrice.put(selectedLeg + "_" + passengerNo, "0");
                    } else {
                        activity.seatsPrice.put(selectedLeg + "_" + passengerNo, priceForTag + "-" + seatTypeDesc);
                    }

                    dialog.dismiss();
                }

            });
        }

        // The close text only dismisses the dialog. Nothing changes in the record or in
        // seatsPrice.
        dialog.findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private FlightSeatSelection getFlightFlightSeatSelectinData() {
        // Uses the same leg-to-slot mapping as getSeatObject. Any value other than the first three
        // constants falls through to return slot 1.
        if (selectedLeg.equalsIgnoreCase(CONS_DEPART1)) {
            return activity.flightSeatDepartSelections[0];
        } else if (selectedLeg.equalsIgnoreCase(CONS_DEPART2)) {
            return activity.flightSeatDepartSelections[1];
        } else if (selectedLeg.equalsIgnoreCase(CONS_RETURN1)) {
            return activity.flightSeatArrivalSelections[0];
        } else {
            return activity.flightSeatArrivalSelections[1];
        }
    }

    private int getColumn(String data) {
        // Looks up the last character of a seat number among the inner columns (1 to size - 2);
        // the last match wins. For example, "14D" gives 5 with the keys T, A, B, C, AISLE, D, E,
        // F, T. 99 means not found, which makes rebuildRow's gap negative, so the entry is
        // appended where it stands.
        String value = data.substring(data.length() - 1, data.length());
        int index = 99;

        for (int i = 1; i < seatColumnAlphabet.size() - 1; i++) {
            if (value.equalsIgnoreCase(seatColumnAlphabet.get(i))) {
                index = i;

            }
        }
        return index;
    }

    private String getPreviousSeat() {
        String seatNo = "NO";

        seatNo = getFlightFlightSeatSelectinData().getFlightSeatPassengerList().get(selectedPassenger).getSeatNo();

        // An empty or null seat is reported as "NO", the same marker deleteSeatForPassenger
        // writes. Callers then need to test only for "NO".
        if ((seatNo == null) || (seatNo.length() == 0)) {
            seatNo = "NO";
        }

        return seatNo;
    }

    private void setSeatForPassenger(String seatNo, String seatBookType, String seatprice, String memberType) {
        // Writes into the current leg's record at selectedPassenger. parseDouble expects the
        // decimal text built in showSeatInfoDialog.
        getFlightFlightSeatSelectinData().getFlightSeatPassengerList().get(selectedPassenger).setSeatNo(seatNo);
        getFlightFlightSeatSelectinData().getFlightSeatPassengerList().get(selectedPassenger).setSeatTypeBook(seatBookType);
        getFlightFlightSeatSelectinData().getFlightSeatPassengerList().get(selectedPassenger).setSeatPrice(Double.parseDouble(seatprice));
        if (memberType == null) {
            getFlightFlightSeatSelectinData().getFlightSeatPassengerList().get(selectedPassenger).setMemberType("NON");
        } else {
            getFlightFlightSeatSelectinData().getFlightSeatPassengerList().get(selectedPassenger).setMemberType(memberType);
        }
        // Delete buttons are found by tags numbered from 1, so passenger index 0 uses
        // "btnDeleteSeat1".
        String buttonDeleteTag = "btnDeleteSeat" + (selectedPassenger + 1);
        view.findViewWithTag(buttonDeleteTag).setVisibility(View.VISIBLE);
    }

    private void deleteSeatForPassenger(int passengerno) {

        try {
            // Writes "NO" rather than an empty string, which showSeatAtPassenger and
            // getPreviousSeat both treat as no seat. Any exception, such as an index past the
            // passenger list, is only logged.
            getFlightFlightSeatSelectinData().getFlightSeatPassengerList().get(passengerno).setSeatNo("NO");

            String buttonDeleteTag = "btnDeleteSeat" + (passengerno + 1);
            view.findViewWithTag(buttonDeleteTag).setVisibility(View.GONE);

            activity.seatsPrice.remove(selectedLeg + "_" + passengerno);

            renderSeat();
        } catch (Exception ex) {
            Log.e("error", "deleteSeat:" + ex.toString());
        }
    }

    private double getSeatFee(String seatGroup, int passengerno, JSONObject seatObjData) {
        // -99 is the "no fee row" result. setSeatAvailable uses a negative value to hide a legend
        // row, and it is never a real fee because fee plus tax is used otherwise.
        double seatPrice = -99;

        try {
            // Same lookup as in showSeatInfoDialog. A SeatGroupFee holding the text "null" counts
            // as absent, and the last matching row wins.
            if ((seatObjData.getJSONObject("SeatMapDetail").has("SeatGroupFee")) &&
                    (!seatObjData.getJSONObject("SeatMapDetail").getString("SeatGroupFee").equalsIgnoreCase("null"))) {

                JSONArray seatGroupFee = seatObjData.getJSONObject("SeatMapDetail").getJSONArray("SeatGroupFee");
                for (int i = 0; i < seatGroupFee.length(); i++) {
                    if ((seatGroupFee.getJSONObject(i).getString("PassengerNumber")
                            .equalsIgnoreCase(Integer.toString(passengerno)))
                            &&
                            (seatGroupFee.getJSONObject(i).getString("SeatGroup").equalsIgnoreCase(seatGroup))) {
                        double feeAmount = Double.parseDouble(seatGroupFee.getJSONObject(i).getString("FeeAmount"));
                        double taxAmount = Double.parseDouble(seatGroupFee.getJSONObject(i).getString("TaxAmount"));
                        seatPrice = feeAmount + taxAmount;
                    }
                }
            }

        } catch (Exception ex) {

        }
        return seatPrice;
    }

    private void showTravelIngo(ArrayList<ArrayList<HashMap<String, String>>> travelList, int i) {

        // Nothing is shown when entry i of the list has no segments.
        if (travelList.get(i).size() > 0) {

            LinearLayout llInsideTravel;
            Dialog dialog = new Dialog(activity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_travel_info);

            llInsideTravel = (LinearLayout) dialog.findViewById(R.id.llTravelInfo);

            // The flight entries run parallel to the travel lists: the return legs read the
            // return flights.
            ArrayList<HashMap<String, String>> flightList = travelList == activity.travelInfoArrivalListByFlight ? activity.flightArrivalList : activity.flightDepartList;
            HashMap<String, String> legInfo = null;
            legInfo = flightList.get(i);

            String inCabinNotes = flightList.get(i).get("AvailabilityNote");
            String isAvailNote = flightList.get(i).get("AvailableNote");

            // When the flight carries AvailableNote "true", the note is fetched by journey key in
            // the default language. It fills txtAvailableNote when it arrives, which may be after
            // the dialog is shown.
            if ((isAvailNote != null) && (isAvailNote.equalsIgnoreCase("true"))) {
                getAvailabilityNote getAvailNote = new getAvailabilityNote(flightList.get(i).get("JourneyKey").toString(),
                        AppPreference.getDefaultLanguage(activity),
                        (TextView) dialog.findViewById(R.id.txtAvailableNote));

                getAvailNote.execute();
            }

            // Journey duration text. For example, Hour "1" and Minute "30" give "1 hours 30
            // minutes" in the localized labels. The display_diff_date text with the day count is
            // appended when arrival falls on a later day.
            String diffTime = legInfo.get("Hour") + " " + getResources().getString(R.string.label_hours) + " " + legInfo.get("Minute") + " " + getResources().getString(R.string.label_minutes);


            long diffDate = SapereUitility.getDifferentDay(legInfo.get("DepartureDate"), legInfo.get("ArrivalDate"), activity);

            if (diffDate > 0) {
                diffTime = diffTime + new Formatter().format(getString(R.string.display_diff_date), (diffDate));
            }

            ((TextView) dialog.findViewById(R.id.txtDiffTime)).setText(diffTime);

            try {
                // The note is the first noteInformation entry's Title followed by each Contents
                // line on its own line. Any missing part hides the note view.
                String noteMsg = activity.noteInformation.getJSONObject(0).getString("Title");
                JSONArray contents = activity.noteInformation.getJSONObject(0).getJSONArray("Contents");
                for (int i1 = 0; i1 < contents.length(); i1++) {
                    noteMsg = noteMsg + "\n" + contents.getString(i1);
                }
                ((TextView) dialog.findViewById(R.id.txtTransferNote)).setText(noteMsg);
            } catch (Exception ex) {
                Log.e("NoteError", ex.toString());
                ((TextView) dialog.findViewById(R.id.txtTransferNote)).setVisibility(View.GONE);
            }

            // The dialog is shown before the segment loop, and each segment view is added to
            // llInsideTravel afterwards.
            dialog.show();

            int j = 0;
            int cnt = 0;
            String planString = "";
            int isFerry = 0;

            // One view per segment of entry i. Segments whose EquipmentType is not COA, CAT, FER
            // or CAF are counted in cnt and get flight details. Coach and ferry segments get their
            // own icon and connection text.
            while (j < travelList.get(i).size()) {
                HashMap<String, String> travelDetail = null;
                travelDetail = travelList.get(i).get(j);

                if (j == 0) {
                    ((TextView) dialog.findViewById(R.id.txtFlightInfoDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, travelDetail.get("DepartureDate"), 8));
                }

                if (!travelDetail.get("EquipmentType").equalsIgnoreCase("COA")
                        && !travelDetail.get("EquipmentType").equalsIgnoreCase("CAT")
                        && !travelDetail.get("EquipmentType").equalsIgnoreCase("FER")
                        && !travelDetail.get("EquipmentType").equalsIgnoreCase("CAF")) {

                    cnt++;

                    View llPlane;
                    llPlane = activity.getLayoutInflater().inflate(R.layout.dialog_travel_info_plane, null);

                    // The last segment hides its connector lines, so the list ends without a
                    // trailing line.
                    if (j == travelList.get(i).size() - 1) {
                        //Last line to hide
                        llPlane.findViewById(R.id.llLastLine1).setVisibility(View.GONE);
                        llPlane.findViewById(R.id.llLastLine2).setVisibility(View.GONE);
                    }

                    // Flight numbers collect in one text view, one per line, in segment order.
                    String flightNoText = ((TextView) dialog.findViewById(R.id.txtDialogFlightNo)).getText().toString();
                    String flightNoDisplay = flightNoText.trim().length() == 0 ? travelDetail.get("FlightNumber")
                            : flightNoText + "\n" + travelDetail.get("FlightNumber");

                    ((TextView) llPlane.findViewById(R.id.txtDisplayBoardDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, travelDetail.get("DepartureDate"), 10));
                    ((TextView) dialog.findViewById(R.id.txtDialogFlightNo)).setText(flightNoDisplay);
                    ((ImageView) llPlane.findViewById(R.id.imgPlane)).setImageResource(R.drawable.plane_icon_depart);

                    ((TextView) llPlane.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, travelList.get(i).get(j).get("DepartureAirportCode").toString()));
                    ((TextView) llPlane.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, travelList.get(i).get(j).get("ArrivalAirportCode").toString()));
                    ((TextView) llPlane.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(travelList.get(i).get(j).get("DepartureDate").toString()));
                    ((TextView) llPlane.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(travelList.get(i).get(j).get("ArrivalDate").toString()));


                    DatabaseAdapter database = new DatabaseAdapter(activity);
                    database.open();


                    // Equipment names come from the resource key "EQUIP_" plus the type. When the
                    // lookup returns the key itself, the raw type is shown instead. A later name
                    // is appended unless it equals the whole text gathered so far. For example,
                    // types X, X give "X", and X, Y, X give three lines.
                    if (j == 0) {
                        planString = database.getResourceValue("EQUIP_" + travelList.get(i).get(j).get("EquipmentType").toString());

                        if (planString.equalsIgnoreCase("EQUIP_" + travelList.get(i).get(j).get("EquipmentType").toString())) {
                            planString = travelList.get(i).get(j).get("EquipmentType").toString();
                        }
                    } else {
                        String temp1 = database.getResourceValue("EQUIP_" + travelList.get(i).get(j).get("EquipmentType").toString());

                        if (temp1.equalsIgnoreCase("EQUIP_" + travelList.get(i).get(j).get("EquipmentType").toString())) {
                            temp1 = travelList.get(i).get(j).get("EquipmentType").toString();
                        }

                        if (!(planString.trim().equalsIgnoreCase(temp1.trim()))) {
                            planString = planString + "\n" + temp1;
                        }
                    }

                    database.close();

                    ((TextView) dialog.findViewById(R.id.txtPlaneType)).setText(planString);

                    // Per-segment day difference. A positive value reveals the "+days" text on
                    // that segment's arrival.
                    long getDiffDate = SapereUitility.getDifferentDate2(travelDetail.get("DepartureDate"), travelDetail.get("ArrivalDate"));

                    if (getDiffDate > 0) {
                        ((TextView) llPlane.findViewById(R.id.txtArriveDiffDate)).setVisibility(View.VISIBLE);
                        ((TextView) llPlane.findViewById(R.id.txtArriveDiffDate)).setText(String.format(getResources().getString(R.string.display_diff_date), (getDiffDate)));
                    }


                    llInsideTravel.addView(llPlane);

                    try {

                        // TransitInfos holds JSON array text, and the text "null" means no stop.
                        // Each entry rewrites the same layover text, so the last one is shown.
                        // Parse errors are only logged.
                        if (!travelList.get(i).get(j).get("TransitInfos").toString().equalsIgnoreCase("null")) {
                            JSONArray tObj = new JSONArray(travelList.get(i).get(j).get("TransitInfos").toString());
                            for (int t = 0; t < tObj.length(); t++) {
                                JSONObject jObj = tObj.getJSONObject(t);
                                (llPlane.findViewById(R.id.llLayover)).setVisibility(View.VISIBLE);
                                ((TextView) llPlane.findViewById(R.id.txtLayover)).setText(getResources().getString(R.string.label_layover) + " " + jObj.getString("Hour") + "." + jObj.getString("Minute") + " " + getResources().getString(R.string.label_hr));
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("errosshowflynride", ex.toString());
                    }


                } else {


                    View llPlane;
                    llPlane = activity.getLayoutInflater().inflate(R.layout.dialog_travel_info_plane, null);

                    if (j == travelList.get(i).size() - 1) {
                        //Last line to hide
                        llPlane.findViewById(R.id.llLastLine1).setVisibility(View.GONE);
                        llPlane.findViewById(R.id.llLastLine2).setVisibility(View.GONE);
                    }
                    ((TextView) llPlane.findViewById(R.id.txtDisplayBoardDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, travelDetail.get("DepartureDate"), 10));

                    // Coach segments show the fly-and-ride text unless a ferry segment came
                    // earlier. Ferry segments always set the ferry text and the isFerry flag, so a
                    // later coach keeps the ferry text.
                    if (travelDetail.get("EquipmentType").equalsIgnoreCase("COA")) {
                        ((ImageView) llPlane.findViewById(R.id.imgPlane)).setImageResource(R.drawable.coach_orange);

                        if (isFerry == 0) {
                            ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_and_ride_service_desc));
                        }

                    } else if (travelDetail.get("EquipmentType").equalsIgnoreCase("CAT")) {

                        ((ImageView) llPlane.findViewById(R.id.imgPlane)).setImageResource(R.drawable.ferry_orange_depart);

                        ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_and_ferry_service_desc));

                        isFerry = 1;

                    } else if ((travelDetail.get("EquipmentType").equalsIgnoreCase("FER"))
                            || ((travelDetail.get("EquipmentType").equalsIgnoreCase("CAF")))) {

                        ((ImageView) llPlane.findViewById(R.id.imgPlane)).setImageResource(R.drawable.ferry_orange_depart);


                        ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_and_ferry_service_desc));

                        isFerry = 1;
                    }


                    ((TextView) llPlane.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, travelDetail.get("DepartureAirportCode").toString()));
                    ((TextView) llPlane.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, travelDetail.get("ArrivalAirportCode").toString()));
                    ((TextView) llPlane.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(travelDetail.get("DepartureDate").toString()));
                    ((TextView) llPlane.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(travelDetail.get("ArrivalDate").toString()));


                    long getDiffDate = SapereUitility.getDifferentDate2(travelDetail.get("DepartureDate"), travelDetail.get("ArrivalDate"));

                    if (getDiffDate > 0) {
                        ((TextView) llPlane.findViewById(R.id.txtArriveDiffDate)).setVisibility(View.VISIBLE);
                        ((TextView) llPlane.findViewById(R.id.txtArriveDiffDate)).setText(String.format(getResources().getString(R.string.display_diff_date), (getDiffDate)));
                    }

                    llInsideTravel.addView(llPlane);

                }

                j++;
            }


            // With more than one flown segment, the connecting-flight text replaces any coach or
            // ferry text.
            if (cnt > 1) {
                ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_connect_service_desc));
            }
        }
    }

    /**
     * Background fetch of a journey's availability notes. Its result text is shown in the text
     * view given to the constructor.
     */
    public class getAvailabilityNote extends AsyncTask<String, Void, String> {
        private String journeyKeyRequest;
        private String localeToShow;
        private JSONObject getAvailableJo;
        private TextView txtValue;
        private ProgressBar progress;

        public getAvailabilityNote(String journeyKey, String localeToShow, TextView txtValue) {
            this.journeyKeyRequest = journeyKey;
            this.localeToShow = localeToShow;
            this.txtValue = txtValue;
            this.progress = progress;
        }

        @Override
        protected String doInBackground(String... params) {

            // All segment notes of all availability entries are joined with single spaces. Any
            // failure in the response keeps the text gathered so far, which may be empty.
            String expNote = "";

            RestFulConnector connector = new RestFulConnector();

            getAvailableJo = connector.GetAvailabilityNotes(activity, journeyKeyRequest, localeToShow);

            try {
                JSONArray availability = getAvailableJo.getJSONArray("AvailabilityNotes");
                for (int i = 0; i < availability.length(); i++) {
                    JSONArray segNotes = availability.getJSONObject(i).getJSONArray("SegmentNotes");

                    for (int j = 0; j < segNotes.length(); j++) {
                        String noteOne = segNotes.getJSONObject(j).getString("Notes");
                        // Strips the bracket and quote wrapper around each note. For example,
                        // ["-Meal included"] becomes Meal included.
                        noteOne = noteOne.replace("[\"-", "").replace("\"]", "");

                        if (expNote.length() == 0) {
                            expNote = noteOne;
                        } else {
                            expNote = expNote + " " + noteOne;
                        }
                    }

                }
            } catch (Exception e) {
                Log.e("ErrorGetAvailNotes", e.toString());
            }
            return expNote;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            // INVISIBLE rather than GONE, so the note's space in the dialog stays reserved when
            // there is no text.
            if (value.length() > 0) {
                txtValue.setText(value);
                txtValue.setVisibility(View.VISIBLE);
            } else {
                txtValue.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Shows the flight number on the UI thread. The seat-map task calls this from its worker. */
    private void showFlightNo(final TextView txt, final String flightNo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt.setText(flightNo);
            }
        });
    }

    private class GetSeatMapData extends AsyncTask<String, Void, String> {

        /**
         * This field hides the fragment's own activity field. Both refer to the same holder once
         * the constructor has run.
         */
        private BookFlightHolderActivity activity;

        public GetSeatMapData(Context context) {
            activity = (BookFlightHolderActivity) context;
            activity.showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            RestFulConnector restFulConnector = new RestFulConnector();
            // "00" is the success marker. Any other return value is a message that onPostExecute
            // shows in an alert.
            String result = "00";

            // New lists are created on every run. The tabs and renderSeat read them, so they
            // reflect only this fetch.
            seatDepartMapList = new ArrayList<JSONObject>();
            seatReturnMapList = new ArrayList<JSONObject>();
            try {
                for (int i = 0; i < activity.travelInfoDepartListByFlight.size(); i++) {

                    for (int j = 0; j < activity.travelInfoDepartListByFlight.get(i).size(); j++) {
                        HashMap<String, String> departTravel = activity.travelInfoDepartListByFlight.get(i).get(j);
                        // Only segments whose EquipmentType is not COA, CAT, FER or CAF get a
                        // seat-map request. The others are drawn as coach or ferry legs in the
                        // travel dialog.
                        if (
                                (!departTravel.get("EquipmentType").equalsIgnoreCase("COA"))
                                        &&
                                        (!departTravel.get("EquipmentType").equalsIgnoreCase("CAT"))
                                        &&
                                        (!departTravel.get("EquipmentType").equalsIgnoreCase("FER"))
                                        && (!departTravel.get("EquipmentType").equalsIgnoreCase("CAF"))
                                ) {

                            HashMap<String, String> detail = new HashMap<String, String>();
                            detail.put("ArrivalStation", departTravel.get("ArrivalAirportCode"));
                            detail.put("CarrierCode", "DD");
                            detail.put("DepartureStation", departTravel.get("DepartureAirportCode"));
                            detail.put("FlightNumber", departTravel.get("FlightNumber"));

                            // The tab slot is chosen by position in the journey. j == 0 fills
                            // flight 1 and any later flown segment fills flight 2, so with three
                            // flown segments the last one's number ends up on tab 2. Labels are
                            // posted to the UI thread because this runs on the worker.
                            if (j == 0) {
                                departFlight1 = departTravel.get("FlightNumber");
                                showFlightNo(txtDepartFlightno1, departFlight1);
                            } else {
                                departFlight2 = departTravel.get("FlightNumber");
                                showFlightNo(txtDepartFlightno2, departFlight2);
                            }

                            detail.put("STD", departTravel.get("DepartureDate"));
                            detail.put("SeatGroupType", "4");
                            detail.put("SellKey", activity.SellKey);

                            JSONObject obj = restFulConnector.GetSeatMap(detail, activity);

                            // Only responses with Code "00" are kept. The first other code stops
                            // the whole fetch, and its Description becomes the alert text.
                            if (obj.getString("Code").equalsIgnoreCase("00")) {
                                seatDepartMapList.add(obj);
                            } else {
                                return obj.getString("Description");
                            }
                        }
                    }
                }

                // Return seat maps are requested only for a round trip, in the same way and order
                // as the departing ones.
                if (activity.roundTripFlag == 1) {
                    for (int i = 0; i < activity.travelInfoArrivalListByFlight.size(); i++) {

                        for (int j = 0; j < activity.travelInfoArrivalListByFlight.get(i).size(); j++) {
                            HashMap<String, String> departTravel = activity.travelInfoArrivalListByFlight.get(i).get(j);
                            if (
                                    (!departTravel.get("EquipmentType").equalsIgnoreCase("COA"))
                                            &&
                                            (!departTravel.get("EquipmentType").equalsIgnoreCase("CAT"))
                                            &&
                                            (!departTravel.get("EquipmentType").equalsIgnoreCase("FER"))
                                            && (!departTravel.get("EquipmentType").equalsIgnoreCase("CAF"))
                                    ) {

                                HashMap<String, String> detail = new HashMap<String, String>();
                                detail.put("ArrivalStation", departTravel.get("ArrivalAirportCode"));
                                detail.put("CarrierCode", "DD");
                                detail.put("DepartureStation", departTravel.get("DepartureAirportCode"));
                                detail.put("FlightNumber", departTravel.get("FlightNumber"));

                                if (j == 0) {
                                    returnFlight1 = departTravel.get("FlightNumber");
                                    showFlightNo(txtReturnFlightno1, returnFlight1);
                                } else {
                                    returnFlight2 = departTravel.get("FlightNumber");
                                    showFlightNo(txtReturnFlightno2, returnFlight2);
                                }

                                detail.put("STD", departTravel.get("DepartureDate"));
                                detail.put("SeatGroupType", "4");
                                detail.put("SellKey", activity.SellKey);

                                JSONObject obj = restFulConnector.GetSeatMap(detail, activity);
                                if (obj.getString("Code").equalsIgnoreCase("00")) {
                                    seatReturnMapList.add(obj);
                                } else {
                                    return obj.getString("Description");
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed response ends the fetch with a fixed message instead of "00". The
                // lists keep whatever was added before the error.
                result = "Cannot Processed";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the cursor is reset to the first departing leg and the first passenger
            // before drawing. The tabs are then shaped for the number of maps fetched, and the
            // progress indicator is closed on both paths.
            if (result.equals("00")) {
                selectedLeg = CONS_DEPART1;
                selectedPassenger = 0;
                renderSeat();
                setLegDefaultDisplay();
                activity.dismissProgress();
            } else {
                activity.dismissProgress();
                activity.showAlertBox(result, false, false);
            }
        }
    }

    /**
     * Dialog that stretches to the screen width and uses the app's dialog background. Both the
     * exit notice and the seat dialog use it.
     */
    public class CustomDialog extends Dialog {
        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window attributes are changed only after super.onCreate, when the dialog's
            // window exists and has its content.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        }
    }
}
