/*
 * Builds the return-flight selection screen inside BookFlightHolderActivity, which owns the data
 * read here (flightArrivalList, ticketArrivalListByFlight, travelInfoArrivalListByFlight,
 * selectedReturnDate, departTag) and the selection state written here (returnTag,
 * ticketClassReturn, fromBack). onCreateView binds the views and calls buidSeat, which inflates
 * one header row per inbound flight, fills its times, adds segment icons through FlynRideService
 * and passes each non-null fare to setTicketClass. setTicketClass turns a fare into a ToggleButton
 * whose tag encodes the flight and fare. Its click runs checkIfDepartTimeToClose against the
 * outbound arrival before recording the choice on the activity. The three per-flight lists are
 * read by the same position i, so they must stay aligned, and onViewStateRestored re-selects the
 * stored toggle when the user comes back to this screen.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BookFlightSelectTicketInboundFragment extends Fragment {
    private View rootView;
    private BookFlightHolderActivity activity;

    private ImageView imgPlane;
    private LinearLayout llTicketPanal;
    private TextView txtDisplayDate,txtDisplayDepart,txtDisplayArrive,txtNoFlight;
    /**
     * Minutes of required gap between the outbound arrival and the return departure; reloaded from
     * the database on every check and reused in the alert text.
     */
    private int limitTime = 0;
    /**
     * Flight number shown in the current header; buidSeat writes it before that flight's fares are
     * built, and setTicketClass uses it as the first field of every fare tag, so that order must
     * hold.
     */
    private String FlightNumber = "";
    /**
     * True when the economy fare of the flight being built is a promotion; buidSeat resets it per
     * flight and setTicketClass sets it on the economy fare, then copies it into the title
     * listeners.
     */
    private boolean ecoPromo = false;
    public Button btnCurrency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BookFlightHolderActivity; the cast fails otherwise, and nearly every
        // later step reads fields of this activity.
        activity = (BookFlightHolderActivity) getActivity();
        activity.dismissProgress();

        // Obtain the shared Tracker instance.
        DorlefenAnalytic application = (DorlefenAnalytic) getActivity().getApplication();
        // One screen-view hit is sent each time the fragment is created.
        Tracker mTracker = application.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        mTracker.setScreenName("BookFlight FlightSelection Return");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_book_flight_ticket_select, container, false);
        activity.setFMTag("BOOKFLIGHTSELECTTICKETINBOUND");

        setBinding();
        setPlane();

        // Depart and arrive show the outbound's arrival and departure airports swapped, since this
        // screen lists the return leg.
        txtDisplayDate.setText(SapereUitility.formatDate(activity,activity.selectedReturnDate,3));
        txtDisplayDepart.setText(activity.arrivalAirportName);
        txtDisplayArrive.setText(activity.departAiportName);
        String currency = AppPreference.getCurrency(activity);
        // The button is disabled only for THB, while the dimmed alpha below applies in both cases.
        if(currency.equalsIgnoreCase("THB")){
            btnCurrency.setEnabled(false);
        }
        btnCurrency.setAlpha(0.6f);

        activity.setHeaderTitle(activity.getResources().getString(R.string.label_flight_select_return_header));
        buidSeat(inflater);
        return rootView;
    }
    private void setPlane(){
        imgPlane.setImageResource(R.drawable.plane_icon_return);
    }
    private void setBinding(){
        btnCurrency = (Button) rootView.findViewById(R.id.btnCurrency);
        imgPlane = (ImageView) rootView.findViewById(R.id.imgPlane);
        llTicketPanal = (LinearLayout) rootView.findViewById(R.id.llTicketPanal);
        txtDisplayDate = (TextView) rootView.findViewById(R.id.txtDisplayDate);
        txtDisplayDepart = (TextView) rootView.findViewById(R.id.txtDisplayDepart);
        txtDisplayArrive = (TextView) rootView.findViewById(R.id.txtDisplayArrive);
        txtNoFlight = (TextView) rootView.findViewById(R.id.txtNoFlight);
    }
    /**
     * Fills the header's connector row for a multi-segment flight: a plane icon for the first
     * segment and a bus, boat or plane icon for the last, plus a service label chosen by TripType.
     */
    private void FlynRideService(View rootView,int i){
        // Flights with one segment get no connector row, and the container keeps the visibility
        // set in the layout.
        if (activity.travelInfoArrivalListByFlight.size() != 0){
            if(activity.travelInfoArrivalListByFlight.get(i).size() > 1){
                LinearLayout FlynRideService = (LinearLayout) rootView.findViewById(R.id.FlynRideService);
                LinearLayout FlynRideServiceInfo = (LinearLayout) rootView.findViewById(R.id.FlynRideServiceInfo);
                TextView txtFlyAndMoreService = (TextView) rootView.findViewById(R.id.txtFlyAndMoreService);
                FlynRideService.setVisibility(View.VISIBLE);
                boolean isfly = true;
                String RideType = "";
                ImageView imv;
                int myWidth = 3;
                for (int j=0;j<activity.travelInfoArrivalListByFlight.get(i).size();j++){
                    HashMap<String, String> travelInfo = activity.travelInfoArrivalListByFlight.get(i).get(j);
                    HashMap<String, String> flightinfo = new HashMap<String, String>();

                    // Whatever the loop count, flightinfo ends up as the info of flight i when
                    // flightArrivalList is non-empty, so every segment reads the same TripType.
                    for(int index = 0;index<activity.flightArrivalList.size();index++){
                        flightinfo = activity.flightArrivalList.get(i);
                    }
                    imv = new ImageView(activity);
                    LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    // Three pixels on each side keep adjacent icons apart.
                    mlp.setMargins(myWidth, 0, myWidth, 0);
                    imv.setLayoutParams(mlp);
                    // The first segment always adds a gray plane icon; a TripType of 3 or 2 there
                    // sets the ride or ferry text, stores the type in RideType and clears isfly.
                    if(j==0){
                        imv.setImageResource(R.drawable.plane_icon_depart_gray);
                        if(flightinfo.get("TripType").equalsIgnoreCase("3")){
                            RideType = flightinfo.get("TripType");
                            txtFlyAndMoreService.setText(getResources().getString(R.string.display_fly_and_ride_service));
                            isfly = false;
                        }else if(flightinfo.get("TripType").equalsIgnoreCase("2")){
                            RideType = flightinfo.get("TripType");
                            txtFlyAndMoreService.setText(getResources().getString(R.string.display_fly_and_ferry_service));
                            isfly = false;
                        }
                        FlynRideServiceInfo.addView(imv);
                    }else{
                        // Middle segments create an icon but never add it, so a three-segment
                        // flight shows two icons, the first and the last.
                        if(j==activity.travelInfoArrivalListByFlight.get(i).size()-1){
                            // isfly is still true only when TripType at the first segment was
                            // neither 3 nor 2; TripType 4 then gives a plane icon with fly-and-fly
                            // text, and any other value adds an icon with no image.
                            if(isfly == true){
                                if(flightinfo.get("TripType").equalsIgnoreCase("3")){
                                    imv.setImageResource(R.drawable.bus_icon_depart_gray);
                                    txtFlyAndMoreService.setText(getResources().getString(R.string.display_fly_and_ride_service));
                                }else if(flightinfo.get("TripType").equalsIgnoreCase("2")){
                                    imv.setImageResource(R.drawable.boat_icon_depart_gray);
                                    txtFlyAndMoreService.setText(getResources().getString(R.string.display_fly_and_ferry_service));
                                }
                                else if(flightinfo.get("TripType").equalsIgnoreCase("4")){
                                    imv.setImageResource(R.drawable.plane_icon_depart_gray);
                                    txtFlyAndMoreService.setText(getResources().getString(R.string.display_fly_and_fly_service));
                                }
                            }else{
                                // With isfly false the end icon follows the stored RideType: bus
                                // for 3, boat for 2.
                                if(RideType.equalsIgnoreCase("3")){
                                    imv.setImageResource(R.drawable.bus_icon_depart_gray);
                                }else if(RideType.equalsIgnoreCase("2")){
                                    imv.setImageResource(R.drawable.boat_icon_depart_gray);
                                }
                            }
                            FlynRideServiceInfo.addView(imv);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one header per inbound flight to llTicketPanal, picking a two- or three-column layout
     * from the fares, filling flight number, times and day offsets, and wiring up to three fare
     * toggles.
     */
    private void buidSeat(LayoutInflater inflater){
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Five pixels above and below separate the stacked headers.
        mlp.setMargins(0, 5, 0, 5);

        ArrayList<HashMap<String, String>> arrvalFlightInfoList = activity.flightArrivalList;
        // With no flights nothing is added, and txtNoFlight keeps the visibility set in the
        // layout.
        if(arrvalFlightInfoList.size() != 0){
            txtNoFlight.setVisibility(View.GONE);
            // The loop runs one step past the last flight; that extra step only adds a hidden
            // two-column header.
            for(int i=0;i<arrvalFlightInfoList.size()+1;i++){
                int is2Column = 0;
                if(i <arrvalFlightInfoList.size()){
                    HashMap<String, String> arrvalFlightInfo = arrvalFlightInfoList.get(i);
                    ArrayList<HashMap<String, String>> arrifares = activity.ticketArrivalListByFlight.get(i);

                    LinearLayout flightheader;
                    // get(2) needs at least three slots in the fare list; a null third slot means
                    // no Plus fare, so the two-column layout is used and is2Column is set.
                    if(arrifares.get(2) == null){
                        flightheader = (LinearLayout) inflater.inflate(R.layout.fragment_book_flight_ticket_flight_head_2col, null);
                        is2Column = 1;
                    }else{
                        flightheader = (LinearLayout) inflater.inflate(R.layout.fragment_book_flight_ticket_flight_head_3col, null);
                    }
                    flightheader.setLayoutParams(mlp);
                    for(int j=0;j<activity.travelInfoArrivalListByFlight.get(i).size();j++){

                        // An exception on one segment, such as a null EquipmentType passed to
                        // binarySearch, is swallowed and the loop moves on to the next segment.
                        try{
                            String equipmentType = activity.travelInfoArrivalListByFlight.get(i).get(j).get("EquipmentType");
                            String flightNumber = activity.travelInfoArrivalListByFlight.get(i).get(j).get("FlightNumber");
                            // binarySearch needs a sorted array, hence the sort; a negative key
                            // means the type is none of these four, so the first such segment
                            // supplies the flight number and the loop stops.
                            String [] type = {"COA", "CAT", "FER", "CAF"};
                            Arrays.sort(type);
                            int key = Arrays.binarySearch(type, equipmentType);
                            if(key < 0){
                                FlightNumber = flightNumber;
                                ((TextView)flightheader.findViewById(R.id.txtDisplayFlight)).setText(flightNumber);
                                break;
                            }
                        }catch(Exception e){

                        }
                    }

                    try {
                        ((TextView)flightheader.findViewById(R.id.txtDisplayDepartTime)).setText(SapereUitility.formatDateToTime(arrvalFlightInfo.get("DepartureDate")));
                        ((TextView)flightheader.findViewById(R.id.txtDisplayArrivalTime)).setText(SapereUitility.formatDateToTime(arrvalFlightInfo.get("ArrivalDate")));

                        // Both offsets are measured from the selected return date; only a positive
                        // value from getDifferentDate shows the display_diff_date label with that
                        // number.
                        long diffDAteArrival = SapereUitility.getDifferentDate(activity.selectedReturnDate,arrvalFlightInfo.get("DepartureDate"));
                        long diffDAteDepart = SapereUitility.getDifferentDate(activity.selectedReturnDate,arrvalFlightInfo.get("ArrivalDate"));
                        if(diffDAteArrival > 0){
                            ((TextView)flightheader.findViewById(R.id.txtDisplayDepartDiffDate)).setVisibility(View.VISIBLE);
                            ((TextView)flightheader.findViewById(R.id.txtDisplayDepartDiffDate)).setText(String.format(getResources().getString(R.string.display_diff_date),diffDAteArrival));
                        }

                        if(diffDAteDepart > 0){
                            ((TextView)flightheader.findViewById(R.id.txtDisplayArrivalDiffDate)).setVisibility(View.VISIBLE);
                            ((TextView)flightheader.findViewById(R.id.txtDisplayArrivalDiffDate)).setText(String.format(getResources().getString(R.string.display_diff_date),diffDAteDepart));
                        }

                        // Dates are read as MM/dd/yyyy HH:mm in the US locale; a ParseException is
                        // only printed, and the header is still added below.
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm",Locale.US);
                        Date departDate = format.parse(arrvalFlightInfo.get("DepartureDate"));
                        Date currentDate = Calendar.getInstance().getTime();
                        // When the departure time is already past, each toggle gets the departed
                        // label and is unchecked; the Plus toggle is touched only when a third
                        // fare exists.
                        if(currentDate.after(departDate)){
                            String label = activity.getResources().getString(R.string.label_departed);
                            if(arrifares.get(2) != null){
                                ((ToggleButton)flightheader.findViewById(R.id.tgtPlus)).setText(label);
                                ((ToggleButton)flightheader.findViewById(R.id.tgtPlus)).setTextOn(label);
                                ((ToggleButton)flightheader.findViewById(R.id.tgtPlus)).setTextOff(label);
                                ((ToggleButton)flightheader.findViewById(R.id.tgtPlus)).setChecked(false);
                            }

                            ((ToggleButton)flightheader.findViewById(R.id.tgtFlex)).setText(label);
                            ((ToggleButton)flightheader.findViewById(R.id.tgtFlex)).setTextOn(label);
                            ((ToggleButton)flightheader.findViewById(R.id.tgtFlex)).setTextOff(label);
                            ((ToggleButton)flightheader.findViewById(R.id.tgtFlex)).setChecked(false);

                            ((ToggleButton)flightheader.findViewById(R.id.tgtEco)).setText(label);
                            ((ToggleButton)flightheader.findViewById(R.id.tgtEco)).setTextOn(label);
                            ((ToggleButton)flightheader.findViewById(R.id.tgtEco)).setTextOff(label);
                            ((ToggleButton)flightheader.findViewById(R.id.tgtEco)).setChecked(false);
                        }
                    }catch (ParseException e) {
                        e.printStackTrace();
                    }

                    FlynRideService(flightheader,i);

                    llTicketPanal.addView(flightheader);
                    // Cleared here so a promotion on one flight's economy fare does not carry over
                    // to the next flight.
                    ecoPromo = false;
                    for(int k=0;k<arrifares.size();k++){
                        HashMap<String, String> arrifare = arrifares.get(k);
                        if(arrifare != null){
                            // Slot 0 is economy, slot 1 flex and any later slot Plus; only the
                            // economy fare records the column count, written into the activity's
                            // fare map so setTicketClass can pick the promo header style.
                            if(k==0){
                                if(is2Column == 1){
                                    arrifare.put("DisplayColum", "2");
                                }else{
                                    arrifare.put("DisplayColum", "3");
                                }
                                setTicketClass(arrvalFlightInfo, arrifare,flightheader, R.id.tgtEco, R.id.txtDiscountEco);
                            }else if (k==1){
                                setTicketClass(arrvalFlightInfo, arrifare,flightheader, R.id.tgtFlex, R.id.txtDiscountFlex);
                            }else{
                                setTicketClass(arrvalFlightInfo, arrifare,flightheader, R.id.tgtPlus, R.id.txtDiscountPlus);
                            }
                        }
                    }
                }else{
                    // Inflated only on the extra loop step and kept hidden.
                    LinearLayout flightheader = (LinearLayout) inflater.inflate(R.layout.fragment_book_flight_ticket_flight_head_2col, null);
                    flightheader.setVisibility(View.GONE);
                    llTicketPanal.addView(flightheader);
                }
            }
        }
    }

    /**
     * Shows one fare on the toggle IdPannal and its discount in Iddis, and attaches the info
     * popups to the economy and flex titles plus the selection handler to the toggle.
     */
    private void setTicketClass(final HashMap<String, String> arrvalFlightInfo, final HashMap<String, String> arrifare,final LinearLayout flightheader,final int IdPannal,int Iddis){
        // Promotion styling applies only when the fare is shown on the economy toggle; the header
        // image differs between the three- and two-column layouts.
        if(arrifare.get("Promotion").equalsIgnoreCase("true") && IdPannal == R.id.tgtEco){
            ecoPromo = true;
            if(arrifare.get("DisplayColum").equalsIgnoreCase("3")){
                ((TextView)flightheader.findViewById(R.id.txtNokEcoTitle)).setBackgroundResource(R.drawable.nokpromo);
                ((TextView)flightheader.findViewById(R.id.txtNokEcoTitle)).setText("");
            }
            else if(arrifare.get("DisplayColum").equalsIgnoreCase("2")){
                ((TextView)flightheader.findViewById(R.id.txtNokEcoTitle)).setBackgroundResource(R.drawable.nok_promo_head);
                ((ImageView)flightheader.findViewById(R.id.imvPromoHead)).setVisibility(View.VISIBLE);
                ((TextView)flightheader.findViewById(R.id.txtNokEcoTitle)).setText("");
            }
        }

        // The title listeners are reattached on each call for this header, replacing earlier ones;
        // because the economy fare is handled first and ecoPromo is only set there, later calls
        // for the same flight carry the same value.
        final boolean isEcoPromo = ecoPromo;
        ((TextView)flightheader.findViewById(R.id.txtNokEcoTitle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);


                final View popupView;
                // The database is opened for the two resource lookups and closed before the popup
                // is shown.
                DatabaseAdapter dbAdapter = new DatabaseAdapter(getActivity());
                dbAdapter.open();
                if(isEcoPromo){
                    popupView = layoutInflater.inflate(R.layout.dialog_info_nok_promo, null);
                }else{
                    popupView = layoutInflater.inflate(R.layout.dialog_info_nok_eco, null);
                }

                final String title_name;
                final String title_desc;
                // The promo state is taken when the listener is made, so it matches this flight.
                if(isEcoPromo){
                    ArrayList<HashMap<String, String>> resource0 = dbAdapter.getDataQuery("Resources", "ResourceCode='" +
                            "AVAI_POP_PROMOTION" + "'", null);
                    // A resource value is used only when exactly one row matches; zero or several
                    // rows leave the text empty.
                    title_name = resource0.size() == 1 ? resource0.get(0).get("ResourceValue"):"";
                    ArrayList<HashMap<String, String>> resource1 = dbAdapter.getDataQuery("Resources", "ResourceCode='" +
                            "AVAI_POP_PROMOTION_DESC" + "'", null);
                    title_desc = resource1.size() == 1 ? resource1.get(0).get("ResourceValue"):"";
                }else{
                    ArrayList<HashMap<String, String>> resource0 = dbAdapter.getDataQuery("Resources", "ResourceCode='" +
                            "AVAI_POP_ECONOMY" + "'", null);
                    title_name = resource0.size() == 1 ? resource0.get(0).get("ResourceValue"):"";

                    ArrayList<HashMap<String, String>> resource1 = dbAdapter.getDataQuery("Resources", "ResourceCode='" +
                            "AVAI_POP_ECONOMY_DESC" + "'", null);
                    title_desc = resource1.size() == 1 ? resource1.get(0).get("ResourceValue"):"";
                }
                dbAdapter.close();

                TextView title = (TextView) popupView.findViewById(R.id.txtInfoTitle);
                TextView desc = (TextView) popupView.findViewById(R.id.txtInfoDesc);
                title.setText(title_name);
                desc.setText(title_desc);

                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                int dWidth = dm.widthPixels;
                int dHeight = dm.heightPixels;

                // The popup is two thirds of the screen width and one fifth of its height, e.g.
                // 1080x1920 gives 720x384.
                Double width = dWidth/1.5;
                final PopupWindow popupWindow = new PopupWindow(activity);
                popupWindow.setContentView(popupView);
                popupWindow.setHeight(dHeight / 5);
                popupWindow.setWidth(width.intValue());
                popupWindow.setFocusable(true);
                if(isEcoPromo){
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_promo));
                }else{
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_eco));
                }
                Log.d("Device Height","" + dHeight);
                // The negative y offset lifts the popup above the anchor by its own height plus a
                // margin that grows with screen height; at a height of 1920 the offset is -180 -
                // 384 = -564.
                if(dHeight > 1700 )
                {
                    popupWindow.showAsDropDown(view, 0, -180 - (dHeight / 5));
                }
                else if(dHeight > 1200)
                {
                    popupWindow.showAsDropDown(view, 0, -80 - (dHeight / 5));
                }
                else
                {
                    popupWindow.showAsDropDown(view, 0, -60 - (dHeight / 5));
                }

                popupWindow.setOutsideTouchable(true);
            }
        });

        ((TextView)flightheader.findViewById(R.id.txtNokFlexTitle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
                // Same pattern as the economy popup, with fixed flexi resources and background.
                final View popupView = layoutInflater.inflate(R.layout.dialog_info_nok_flexi, null);
                DatabaseAdapter dbAdapter = new DatabaseAdapter(getActivity());
                dbAdapter.open();

                ArrayList<HashMap<String, String>> resource0 = dbAdapter.getDataQuery("Resources", "ResourceCode='" +
                        "AVAI_POP_AVAI_FLEXI" + "'", null);
                String title_name  =  resource0.size() == 1 ? resource0.get(0).get("ResourceValue"):"";

                ArrayList<HashMap<String, String>> resource1 = dbAdapter.getDataQuery("Resources", "ResourceCode='" +
                        "AVAI_POP_FLEXI_DESC" + "'", null);
                String title_desc = resource1.size() == 1 ? resource1.get(0).get("ResourceValue"):"";

                dbAdapter.close();

                TextView title = (TextView) popupView.findViewById(R.id.txtInfoTitle);
                TextView desc = (TextView) popupView.findViewById(R.id.txtInfoDesc);
                title.setText(title_name);
                desc.setText(title_desc);

                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                int dWidth = dm.widthPixels;
                int dHeight = dm.heightPixels;

                Double width = dWidth/1.5;
                final PopupWindow popupWindow = new PopupWindow(activity);
                popupWindow.setContentView(popupView);
                popupWindow.setHeight(dHeight / 5);
                popupWindow.setWidth(width.intValue());
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_flexi));
                Log.d("Device Height","" + dHeight);
                if(dHeight > 1700 ){
                    // The x offset is a fixed value minus the popup width; at a screen width of
                    // 1080 the popup is 720 wide and the offset is 480 - 720 = -240.
                    popupWindow.showAsDropDown(view, (480 - width.intValue()), -180 - (dHeight / 5));
                }else if(dHeight > 1200){
                    popupWindow.showAsDropDown(view, (340 - width.intValue()), -80 - (dHeight / 5));
                }else{
                    popupWindow.showAsDropDown(view, (280 - width.intValue()), -60 - (dHeight / 5));
                }

                popupWindow.setOutsideTouchable(true);
            }
        });

        // The same formatted amount goes into the on, off and current text so the label does not
        // change when toggled.
        String fareAmount = SapereUitility.formatFloat(activity,arrifare.get("FareAmount"));

        ((ToggleButton)flightheader.findViewById(IdPannal)).setText(fareAmount);
        ((ToggleButton)flightheader.findViewById(IdPannal)).setTextOn(fareAmount);
        ((ToggleButton)flightheader.findViewById(IdPannal)).setTextOff(fareAmount);
        ((ToggleButton)flightheader.findViewById(IdPannal)).setClickable(true);
        ((ToggleButton)flightheader.findViewById(IdPannal)).setTextColor(activity.getResources().getColor(R.color.text_black));

        // Eight underscore-separated fields; the click handler reads field 7 as the class, so no
        // field may contain an underscore. The tag is also the key for findViewWithTag, which
        // returns the first view that matches.
        String tagCon = FlightNumber + "_"  + arrvalFlightInfo.get("DepartureDate")+ "_" + arrvalFlightInfo.get("ArrivalDate") + "_" +
                arrvalFlightInfo.get("JourneyKey") + "_" + arrifare.get("FareAmount") + "_" + arrifare.get("FareKey") + "_" + arrifare.get("Discount") + "_" +
                arrifare.get("Class");

        // parseFloat throws on a missing or non-numeric Discount; zero or less leaves the discount
        // empty, and a positive value shows the label and turns the price green.
        if(Float.parseFloat(arrifare.get("Discount")) <= 0){
            ((TextView)flightheader.findViewById(Iddis)).setText("");
        }else{
            String discount = SapereUitility.formatFloat(activity,arrifare.get("Discount"));

            ((TextView)flightheader.findViewById(Iddis)).setText(String.format(getResources().getString(R.string.label_select_ticket_discount),discount));
            ((ToggleButton)flightheader.findViewById(IdPannal)).setTextColor(activity.getResources().getColor(R.color.text_dark_green));
        }

        ((ToggleButton)flightheader.findViewById(IdPannal)).setTag(tagCon);

        ((ToggleButton)flightheader.findViewById(IdPannal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ToggleButton flips its state before onClick runs, so this branch handles a fare
                // being turned on; turning one off does nothing here.
                if(((ToggleButton)flightheader.findViewById(IdPannal)).isChecked()){

                    // A return that leaves too short a gap is refused with an alert naming
                    // limitTime, and the toggle is set back to off.
                    if(checkIfDepartTimeToClose(view.getTag().toString()).booleanValue()){
                        activity.showAlertBox(String.format(activity.getResources().getString(R.string.display_error_return_close_to_depart),limitTime),false,false);
                        ((ToggleButton)view).setChecked(false);
                    }
                    else{
                        // "NO" marks that no return fare is selected yet; otherwise the earlier
                        // toggle is unchecked and made clickable again.
                        if(!activity.returnTag.equals("NO")){
                            ((ToggleButton) rootView.findViewWithTag(activity.returnTag)).setChecked(false);
                            ((ToggleButton) rootView.findViewWithTag(activity.returnTag)).setClickable(true);
                        }

                        activity.returnTag = ((ToggleButton)flightheader.findViewById(IdPannal)).getTag().toString();
                        Log.i("Return ___________ tag",activity.returnTag);
                        // For a tag ending in _Eco the class stored is Eco, taken from field 7.
                        String [] tagSel = activity.returnTag.split("_");
                        activity.ticketClassReturn = tagSel[7];
                        // The chosen toggle becomes unclickable so a second tap cannot uncheck it;
                        // it is re-enabled only when another fare replaces it.
                        view.setClickable(false);

                        setContinueButtonTitle();
                    }
                }
            }
        });
    }

    private void setContinueButtonTitle() {
        activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
        activity.setContinueButtonShow();
    }

    /**
     * Returns true when the outbound arrival plus limitTime minutes is not before the departure
     * stored in the given fare tag.
     */
    private Boolean checkIfDepartTimeToClose(String tag){
        boolean isClose = false;
        DatabaseAdapter dbAdapter = new DatabaseAdapter(getActivity());
        dbAdapter.open();
        // The limit is read fresh on each call and kept in the field for the alert message.
        limitTime = dbAdapter.getDefaultSegmentOverlap();
        dbAdapter.close();
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm",Locale.US);
            // The outbound arrival comes from the tag the activity stored when the outbound fare
            // was picked.
            Date atime = format.parse(activity.getArrivalDateTimeFromTag(activity.departTag));
            Calendar arrivalTime = Calendar.getInstance();
            arrivalTime.setTime(atime);
            // Minutes are split into hours and minutes, e.g. 150 becomes 2 h and 30 min, which
            // adds up to the same 150 minutes.
            int hour = limitTime / 60;
            int minute = limitTime % 60;
            arrivalTime.add(Calendar.HOUR,hour);
            arrivalTime.add(Calendar.MINUTE,minute);

            Date departTime = format.parse(activity.getDepartDateTimeFromTag(tag));

            // Equal times count as too close. Example: outbound arrives at 10:00 with a limit of
            // 120, return departs at 11:30; 12:00 is not before 11:30, so the fare is refused.
            if(arrivalTime.getTime().before(departTime)){
                isClose = false;
            }else{
                isClose = true;
            }
        }catch (Exception e){
            // Any failure, such as an unparsable date, is logged and leaves isClose false, so the
            // selection goes ahead.
            Log.e("error checking date ",e.toString());
        }

        return isClose;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // fromBack marks a return to this screen; the toggle tagged returnTag is re-checked and
        // locked, which relies on buidSeat having rebuilt the same tags, and the flag is cleared
        // so this runs once.
        if(activity.fromBack){
            ((ToggleButton) rootView.findViewWithTag(activity.returnTag)).setClickable(false);
            ((ToggleButton) rootView.findViewWithTag(activity.returnTag)).setChecked(true);
            setContinueButtonTitle();
            activity.fromBack = false;
        }
    }
}
