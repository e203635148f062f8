package com.dorlefen.it.nokairapp;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

public class BookFlightPassengersFragment extends Fragment {

    private BookFlightHolderActivity activity;
    private View view;

    private LinearLayout llSeatPanel, llLeftSide, llRightSide, llSeatHeaderPanel;
    private TextView txtDisplayFirstName,txtDisplayLastName;

    private int  maxColumn = 0;
    private ArrayList<String> seatColumnAlphabet;
    private Boolean startWing = true;

    private int departRowNo = 0;
    private int returnRowNo = 0;
    public int departPremium = 1;
    public int returnPremium = 1;

    private String seatSelected = "NO";

    private void setPremiumSeatSelection(int type,  LinearLayout v, int passengerNo) {
        int noFlight = -99;
        ArrayList<HashMap<String,String>> premiumList = new ArrayList<>();
        ArrayList<ArrayList<HashMap<String,String>>> travelList = new ArrayList<>();
        String journeyKey = "";
        LinearLayout llPremiumContainer;

        if (type == 0) {
            // Counts every call for this direction. Its padded value becomes part of each button
            // tag built here.
            activity.departConnectFlightNumber ++;
            journeyKey = activity.departJourneyKey;
            llPremiumContainer = (LinearLayout) v.findViewById(R.id.llPremiumDepart);

            if(activity.flightDepartList != null) {
                premiumList.addAll(activity.flightDepartList);
            }

            if(activity.travelInfoDepartListByFlight != null) {
                travelList.addAll(activity.travelInfoDepartListByFlight);
            }

            // Reset here, then incremented once per segment that gets a premium row. The count is
            // later passed to preparePassengerHash.
            activity.numberOfDepartSections = 0;
        } else {
            activity.returnConnectFlightNumber ++;
            journeyKey = activity.returnJourneyKey;
            llPremiumContainer = (LinearLayout) v.findViewById(R.id.llPremiumReturn);

            if(activity.flightArrivalList != null) {
                premiumList.addAll(activity.flightArrivalList);
            }

            if(activity.travelInfoArrivalListByFlight != null) {
                travelList.addAll(activity.travelInfoArrivalListByFlight);
            }

            activity.numberOfReturnSections = 0;
        }

        // If several entries share the journey key, the last match wins. With no match noFlight
        // stays -99 and the range check below skips all rows.
        for(int i = 0; i < premiumList.size(); i++) {
            HashMap<String, String> pItem = premiumList.get(i);
            if((pItem.get("JourneyKey")).equalsIgnoreCase(journeyKey)) {
                noFlight = i;
            }
        }

        // The premium list and the travel list are assumed to share indexes, so the flight's
        // position in one picks its segments in the other.
        if ((noFlight < travelList.size()) && (noFlight >= 0) ) {

            int btnPremiumIdNo = 0;

            for (int b = 0; b < travelList.get(noFlight).size(); b++) {

                HashMap<String, String> tItem2 = (travelList.get(noFlight)).get(b);

                // Coach, catering, ferry and similar segments get no premium seat row
                if(((tItem2.get("EquipmentType")).equalsIgnoreCase("COA")) ||
                        ((tItem2.get("EquipmentType")).equalsIgnoreCase("CAT")) ||
                        ((tItem2.get("EquipmentType")).equalsIgnoreCase("FER")) ||
                        ((tItem2.get("EquipmentType")).equalsIgnoreCase("CAF")))
                {
                    continue;
                }

                LayoutInflater vi;
                RelativeLayout premiumContainer;

                vi = LayoutInflater.from(activity);
                premiumContainer = (RelativeLayout) vi.inflate(R.layout.fragment_premium_seat_row, null, false);

                TextView flightNo  = (TextView) premiumContainer.findViewById(R.id.txtPremiumSeatFlight);
                flightNo.setText(tItem2.get("FlightNumber"));

                final Button btnPremiumSeat  = (Button) premiumContainer.findViewById(R.id.btnPremiumSeatSelection);
                ImageView imgSeatPremium  = (ImageView) premiumContainer.findViewById(R.id.imgSeatPremium);

                if (type == 0) {

                    // Zero-pads the connection counter to two digits, e.g. 3 becomes "03". This
                    // holds only for 0 to 99: a three-digit count makes the end index negative and
                    // substring throws.
                    String flightNoButton = "00".substring(0, 2 - Integer.toString(activity.departConnectFlightNumber).length())
                            + Integer.toString(activity.departConnectFlightNumber);
                    // Tag layout is "btnPremiumDep" (13 chars) + 2-digit flight counter +
                    // passengerNo + 3-digit index, e.g. "btnPremiumDep012000" for counter 1,
                    // passenger 2, index 0. The touch handler relies on the first 15 characters
                    // being the prefix and the last 3 the index.
                    btnPremiumSeat.setTag("btnPremiumDep"+ flightNoButton + passengerNo + String.format("%03d", btnPremiumIdNo));
                    // The image tag is "imgV" plus the button tag, so the button tag alone is
                    // enough to find its image later.
                    imgSeatPremium.setTag("imgVbtnPremiumDep"+ flightNoButton + passengerNo + String.format("%03d", btnPremiumIdNo));
                    departPremium ++;
                    activity.numberOfDepartSections ++;
                    departRowNo = noFlight;
                } else {

                    String flightNoButton = "00".substring(0, 2 - Integer.toString(activity.returnConnectFlightNumber).length())
                            + Integer.toString(activity.returnConnectFlightNumber);
                    // Same layout as the depart tag; "btnPremiumRet" is also 13 characters, so the
                    // same substring offsets apply.
                    btnPremiumSeat.setTag("btnPremiumRet"+ flightNoButton + passengerNo + String.format("%03d",btnPremiumIdNo));
                    imgSeatPremium.setTag("imgVbtnPremiumRet"+ flightNoButton + passengerNo + String.format("%03d",btnPremiumIdNo));
                    returnPremium ++;
                    activity.numberOfReturnSections ++;
                    returnRowNo = noFlight;
                }

                btnPremiumIdNo ++;

                // Stored as "type_flightIndex_segmentIndex", e.g. "0_1_2". The touch handler
                // splits it on "_" to find the segment again. It is recorded even when the row is
                // not added to the container.
                activity.premiumSeatData.put(btnPremiumSeat.getTag().toString(), type +"_"+ noFlight +"_"+ b);

                btnPremiumSeat.setOnTouchListener(new View.OnTouchListener()
                {
                    private boolean isDrawableClicked = false;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        final Button button = (Button) view;

                        try {
                            // Index 2 is the right-hand compound drawable. When there is none the
                            // call throws, and that marks the touch as not on a drawable.
                            button.getCompoundDrawables()[2].getBounds().width();
                            isDrawableClicked = true;
                        } catch (Exception ex) {
                            isDrawableClicked = false;
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            // A touch on the right-hand drawable clears the selected seat
                            if (isDrawableClicked && (event.getRawX() - button.getLeft() >= button.getRight() - button.getCompoundDrawables()[2].getBounds().width())) {

                                activity.seatsPrice.put(button.getTag().toString(), "0");

                                button.setText(activity.getString(R.string.label_premium_seat_not_selected));
                                button.setTextColor(getResources().getColor(R.color.text_dark_gray));
                                button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                                ImageView imgSeatPremium = (ImageView) BookFlightPassengersFragment.this.view.findViewWithTag("imgV" + button.getTag().toString());
                                imgSeatPremium.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_nokseat_gray));
                                return true;
                            } else {

                                String[] pData = activity.premiumSeatData.get(button.getTag().toString()).split("_");

                                if( pData[0].equalsIgnoreCase("0")) {

                                    // Reads the activity's own list rather than the local copy, so
                                    // that list must still hold the same order it had when the
                                    // rows were built.
                                    HashMap<String, String> tItem3 = (activity.travelInfoDepartListByFlight.get(Integer.parseInt(pData[1])).get(Integer.parseInt(pData[2])));

                                    HashMap<String, String> seatmapRequest = new HashMap<>();
                                    seatmapRequest.put("ArrivalStation", tItem3.get("ArrivalAirportCode"));
                                    seatmapRequest.put("CarrierCode", "DD");
                                    seatmapRequest.put("DepartureStation", tItem3.get("DepartureAirportCode"));
                                    seatmapRequest.put("FlightNumber", tItem3.get("FlightNumber"));
                                    seatmapRequest.put("STD", tItem3.get("DepartureDate"));
                                    seatmapRequest.put("SeatGroupType", "4");
                                    seatmapRequest.put("SellKey", activity.SellKey);

                                    activity.flightPathHead = (tItem3.get("DepartureAirportCode") +" - "+ tItem3.get("ArrivalAirportCode"));

                                    // setSeatNoBtn later writes the chosen seat to the button with
                                    // this tag, so the tag is stored before the seat map request
                                    // starts.
                                    activity.setIdNoPremiumSeatBtn(view.getId());
                                    selectedBtnTag = view.getTag().toString();
                                    Log.e("showseatselected", "1>"+ selectedBtnTag);

                                    // Cuts out the passenger number between the 15-character
                                    // prefix and the 3-digit index, e.g. "btnPremiumDep012000"
                                    // gives 2. This is only correct while passengerNo has no
                                    // leading zeros.
                                    int indexSeat = Integer.parseInt(selectedBtnTag.substring(15,selectedBtnTag.length()-3));
                                    preparePassengerHash(indexSeat, button.getTag().toString().substring(0,15), activity.numberOfDepartSections);

                                    new GetSeatMapData(activity, seatmapRequest, indexSeat).execute();

                                } else {

                                    HashMap<String, String> tItem3 = (activity.travelInfoArrivalListByFlight.get(Integer.parseInt(pData[1])).get(Integer.parseInt(pData[2])));

                                    HashMap<String, String> seatmapRequest = new HashMap<>();
                                    seatmapRequest.put("ArrivalStation", tItem3.get("ArrivalAirportCode"));
                                    seatmapRequest.put("CarrierCode", "DD");
                                    seatmapRequest.put("DepartureStation", tItem3.get("DepartureAirportCode"));
                                    seatmapRequest.put("FlightNumber", tItem3.get("FlightNumber"));
                                    seatmapRequest.put("STD", tItem3.get("DepartureDate"));
                                    seatmapRequest.put("SeatGroupType", "4");
                                    seatmapRequest.put("SellKey", activity.SellKey);

                                    activity.flightPathHead = (tItem3.get("DepartureAirportCode") +" - "+ tItem3.get("ArrivalAirportCode"));

                                    activity.setIdNoPremiumSeatBtn(view.getId());
                                    selectedBtnTag = view.getTag().toString();
                                    Log.e("showseatselected", "2>"+ selectedBtnTag);

                                    int indexSeat = Integer.parseInt(selectedBtnTag.substring(15,selectedBtnTag.length()-3));
                                    preparePassengerHash(indexSeat, button.getTag().toString().substring(0,15), activity.numberOfReturnSections);

                                    new GetSeatMapData(activity, seatmapRequest, indexSeat).execute();
                                }
                            }
                        }
                        // Returning false lets the button still handle the touch as usual. Only
                        // the clear path above consumes it.
                        return false;
                    }
                });

                // Only flights present in flightSoldPremiumSeat show a row, but the tag
                // bookkeeping above has already run for every non-excluded segment.
                if (activity.flightSoldPremiumSeat.get(tItem2.get("FlightNumber")) != null) {
                    llPremiumContainer.addView(premiumContainer);
                }
            }
        }
    }

    /**
     * Zero-pads to four digits, e.g. 7 becomes "0007". Values above 9999 make the start of the
     * substring negative and throw.
     */
    private String setNumberForId(int btnNo) {
        String forIdStr = "0000";
        int noDig = Integer.toString(btnNo).length();
        int s = (4 - noDig);
        forIdStr = forIdStr.substring(0, s) + btnNo;
        return forIdStr;
    }

    private String selectedBtnTag;

    /**
     * Acts on the button from the most recent premium-seat touch. The delete drawable set here is
     * what the touch listener then treats as the clear-seat area.
     */
    public void setSeatNoBtn() {
        if(seatSelected.length() > 0) {
            ((Button) view.findViewWithTag(selectedBtnTag)).setText(seatSelected);
            ((Button) view.findViewWithTag(selectedBtnTag)).setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
            ((ImageView) view.findViewWithTag("imgV"+selectedBtnTag)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_nokseat_orange));
        }
    }

    private void setBindingSeatUI() {
        llSeatPanel = (LinearLayout) view.findViewById(R.id.llSeatPanel);
        llLeftSide = (LinearLayout) view.findViewById(R.id.llLeftSide);
        llRightSide = (LinearLayout) view.findViewById(R.id.llRightSide);
        llSeatHeaderPanel = (LinearLayout) view.findViewById(R.id.llSeatHeaderPanel);

        txtDisplayFirstName = (TextView) view.findViewById(R.id.txtDisplayFirstName);
        txtDisplayLastName = (TextView) view.findViewById(R.id.txtDisplayLastName);
    }
    public void displaySeat(int passengerNo, JSONObject seatObjdata) {
        ArrayList<HashMap<String, String>> row;
        ImageButton btnImageSeat;
        ImageView imageSeatView;
        TextView textSeatView;
        LinearLayout.LayoutParams id = null;
        LinearLayout.LayoutParams id2 = null;

        // All four panels are emptied first so that repeated calls do not stack a new map on the
        // old one.
        llSeatHeaderPanel.removeAllViews();
        llSeatPanel.removeAllViews();
        llLeftSide.removeAllViews();
        llRightSide.removeAllViews();

        txtDisplayFirstName.setText(activity.flightPathHead);

        buildColumnData(activity.seatList);

        ArrayList<ArrayList<HashMap<String, String>>>  flightSeat = activity.seatList;

        id = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < seatColumnAlphabet.size(); i++) {
            // Aisle columns get a blank header with negative side margins so they stay narrow.
            if ( checkIfAisle(i) ) {
                id2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                id2.setMargins(-15, 0, -15, 0);
                textSeatView = new TextView(activity);
                textSeatView.setLayoutParams(id2);
                textSeatView.setGravity(Gravity.CENTER);
                textSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                textSeatView.setText(" ");
                textSeatView.setTextSize(10);
                llSeatHeaderPanel.addView(textSeatView);
            } else if ( (i != 0) && ( i != (maxColumn - 1))) {
                textSeatView = new TextView(activity);
                textSeatView.setLayoutParams(id);
                textSeatView.setGravity(Gravity.CENTER_HORIZONTAL);
                textSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                textSeatView.setText(seatColumnAlphabet.get(i));
                textSeatView.setTextSize(10);
                llSeatHeaderPanel.addView(textSeatView);
            }
        }

        for (int i = 0; i < flightSeat.size(); i++) {
            LinearLayout lnSeat =   new LinearLayout(activity);
            lnSeat.setLayoutParams(id);

            row = new ArrayList<>();
            row = flightSeat.get(i);
            row = rebuildRow(row);

            for (int j = 0; j < row.size(); j++) {
                HashMap<String, String> item = row.get(j);
                if ( (item.get("No")).equals("NOSEAT")) {
                    imageSeatView = new ImageView(activity);
                    imageSeatView.setLayoutParams(id);
                    imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));

                    imageSeatView.setClickable(false);
                    lnSeat.addView(imageSeatView);
                } else if ( (item.get("No")).equals("AISLE")) {
                    id2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    id2.setMargins(-15, 0, -15, 0);
                    textSeatView = new TextView(activity);
                    textSeatView.setLayoutParams(id2);
                    textSeatView.setText(item.get("SeatRow"));
                    textSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    textSeatView.setGravity(Gravity.CENTER);
                    textSeatView.setClickable(false);
                    textSeatView.setTextSize(10);
                    lnSeat.addView(textSeatView);
                } else if ( (item.get("No")).equals("NONE")) {

                    imageSeatView = new ImageView(activity);
                    imageSeatView.setLayoutParams(id);
                    imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    imageSeatView.setClickable(false);
                    // A NONE cell resets the wing state, so the next WING row draws start pieces
                    // again. The field keeps its value between calls otherwise.
                    startWing = true;

                    // Column 0 goes to the left side panel and any other side cell to the right
                    // panel.
                    if ( j == 0) {
                        llLeftSide.addView(imageSeatView);
                    } else {
                        llRightSide.addView(imageSeatView);
                    }
                } else if ( (item.get("No")).equals("WING")) {

                    imageSeatView = new ImageView(activity);
                    imageSeatView.setLayoutParams(id);
                    imageSeatView.setClickable(false);
                    if ( j == 0) {
                        // The left start piece does not clear the flag, so the right cell of the
                        // same row also gets its start piece. Only the right side switches later
                        // rows to the plain wing.
                        if (startWing) {
                            imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing_left_start));
                        } else {
                            imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing));
                        }
                        llLeftSide.addView(imageSeatView);
                    } else {
                        if (startWing) {
                            imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing_right_start));
                            startWing = false;
                        } else {
                            imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing));
                        }
                        llRightSide.addView(imageSeatView);
                    }
                } else if ( (item.get("No")).equals("EXIT")) {

                    btnImageSeat = new ImageButton(activity);
                    btnImageSeat.setLayoutParams(id);
                    btnImageSeat.setClickable(false);
                    if ( j == 0) {
                        btnImageSeat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_exit_left));
                        llLeftSide.addView(btnImageSeat);
                    } else {
                        btnImageSeat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_exit_right));
                        llRightSide.addView(btnImageSeat);
                    }
                } else {
                    // Every seat button gets id 0 here. The tag, set only on clickable seats, is
                    // what identifies a seat.
                    setSeatAvailable(passengerNo, id, item, seatObjdata, 0, lnSeat);
                }
            }

            llSeatPanel.addView(lnSeat);
        }
    }

    private int setSeatAvailable(final int passsengerNo, LinearLayout.LayoutParams id, final HashMap<String, String> item, final JSONObject seatObjdata, int seatId, LinearLayout ln) {

        ImageButton btnImageSeat = new ImageButton(activity);
        btnImageSeat.setPadding(0, 0 ,0 ,0);
        btnImageSeat.setLayoutParams(id);
        final String pSeat = item.get("No");

        // Only status "5" can lead to a selectable seat. Any other value is drawn unavailable and
        // is not clickable.
        if ( !(item.get("Status")).equals("5") ) {
            btnImageSeat.setBackground(activity.getResources().getDrawable(R.drawable.seat_normal_unavailable));
            btnImageSeat.setClickable(false);
        } else {
            if ( item.get("PremiumSeat").equalsIgnoreCase("NOK_SUPER_SEAT") ) {
                btnImageSeat.setBackground(activity.getResources().getDrawable(R.drawable.seat_super_available));
            } else if ( item.get("PremiumSeat").equalsIgnoreCase("NOK_PREMIUM_SEAT") ){
                btnImageSeat.setBackground(activity.getResources().getDrawable(R.drawable.seat_premium_available));
            } else {
                btnImageSeat.setBackground(activity.getResources().getDrawable(R.drawable.seat_standard_available));
            }

            // Order matters: a companion's seat wins over the passenger's own choice. A seat that
            // is neither companion, own nor original is shown unavailable even with status "5".
            if ( checkCompanion(pSeat, passsengerNo) ) {
                btnImageSeat.setImageDrawable(activity.getResources().getDrawable(R.drawable.seat_book_companian));
                btnImageSeat.setClickable(false);
            } else if ( checkOwnSelectedSeat(pSeat, passsengerNo)  ){
                btnImageSeat.setImageDrawable(activity.getResources().getDrawable(R.drawable.seat_book));
                btnImageSeat.setClickable(true);
                // The tag carries the seat number to seatClick through the clicked view.
                btnImageSeat.setTag(item.get("No"));
                btnImageSeat.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        seatClick((ImageButton) v, passsengerNo, seatObjdata);
                    }
                });
            } else if ( checkOriginalSeat(pSeat) ) {
                btnImageSeat.setClickable(true);
                btnImageSeat.setTag(item.get("No"));
                btnImageSeat.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        seatClick((ImageButton) v, passsengerNo, seatObjdata);
                    }
                });
            } else {
                btnImageSeat.setBackground(activity.getResources().getDrawable(R.drawable.seat_normal_unavailable));
                btnImageSeat.setClickable(false);
            }
        }

        // seatId is stored and returned unchanged.
        btnImageSeat.setId(seatId);
        ln.addView(btnImageSeat);
        return seatId;
    }

}
