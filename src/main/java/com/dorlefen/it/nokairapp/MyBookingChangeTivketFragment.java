/*
 * Builds the flight-selection list for changing a booking from data the host
 * DialogCalendarBookingChange activity has already prepared: its flight list, per-flight ticket
 * lists, per-flight leg lists and the raw Schedules JSON. onCreate caches the activity, and
 * onCreateView then binds the views and calls buidSeat. buidSeat inflates a 2- or 3-column header
 * row per flight, adds leg icons through FlynRideService, and hands each fare to setTicketClass.
 * setTicketClass fills a ToggleButton whose tag encodes the whole selection. Tapping a fare runs
 * the activity's time checks and, on success, writes ticketTag and ticketClass back to the
 * activity and shows its continue button, so the activity and this fragment share the selection
 * state.
 */
package com.dorlefen.it.nokairapp;

import android.content.Context;
import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONException;

public class MyBookingChangeTivketFragment extends Fragment {
    /**
     * Reloaded from the database on every checked fare tap and passed to the activity's
     * two-argument depart check; the error text for the one-argument checks formats the activity's
     * own limitTime instead.
     */
    private int limitTime = 0;
    /**
     * Cached in onCreate and read by every other method for flight data and the shared selection;
     * the cast throws if the fragment is hosted by any other activity.
     */
    private DialogCalendarBookingChange activity;
    /**
     * Root of the inflated layout; fare listeners search it by tag to find and clear the
     * previously selected toggle across all rows.
     */
    private View v;
    private LinearLayout llTicketPanal;
    /**
     * Set during each row's leg scan in buidSeat and then embedded in the tags that setTicketClass
     * builds for that same row; the loop's local variable of the same name shadows it, hence the
     * explicit this.FlightNumber.
     */
    private String FlightNumber = "";

    private TextView txtDisplayDate, txtDisplayDepart, txtDisplayArrive, txtNoFlight;
    private Button btnCurrency;

    /**
     * Reset before each row's fares are set and turned on when that row's first-column ticket is a
     * promotion; setTicketClass calls for the same row capture the value for the economy info
     * popup.
     */
    private boolean ecoPromo = false;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads departureDate and the airport codes from this
        // reference.
        activity = (DialogCalendarBookingChange) getActivity();
        // Sends one screen-view hit per fragment creation under a fixed screen name.
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        t.setScreenName("BookFlight FlightSelection Departure");
        t.send(new HitBuilders.AppViewBuilder().build());

    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanveSate) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_book_flight_ticket_select, container,
                false);

        // Has to come first, because every later step writes to the text views or to
        // llTicketPanal.
        setBinding();
        Log.e("showdisplaydate", activity.departureDate);
        txtDisplayDate.setText(SapereUitility.formatDate(activity, activity.departureDate, 3));
        txtDisplayDepart.setText(SapereUitility.getAirPortName(activity, activity.departAiport));
        txtDisplayArrive.setText(SapereUitility.getAirPortName(activity, activity.arrivalAirport));


        // Any runtime failure while building rows is only logged, so rows added before the failure
        // stay on screen and the view is still returned.
        try {
            this.buidSeat(inflater);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.e("This Currency", AppPreference.getCurrency(activity));

        // The button is hidden whatever the currency is. The click handler below is wired only
        // when the saved currency is THB.
        btnCurrency.setVisibility(View.GONE);


        if (AppPreference.getCurrency(activity).equalsIgnoreCase("THB")) {
            btnCurrency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getActivity(), DialogCurrencyList.class);
                    // The same code 6 is sent both as an extra and as the request code, together
                    // with an ACTION extra naming the booking flow.
                    intent.putExtra("REQUESTCODE", 6);
                    intent.putExtra("ACTION", "BOOKFLIGHT");

                    startActivityForResult(intent, 6);
                }
            });
        }


        return v;
    }

    @Override
    public void onResume() {

        // Closes the progress dialog the host activity shows while this list loads; the isShowing
        // guard skips the call when the dialog is already closed.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();

        }

        super.onResume();
    }


    /**
     * Looks up the header texts, the no-flight label, the currency button and the panel that
     * buidSeat fills, all inside the root view v.
     */
    private void setBinding() {
        btnCurrency = (Button) v.findViewById(R.id.btnCurrency);
        llTicketPanal = (LinearLayout) v.findViewById(R.id.llTicketPanal);

        txtDisplayDate = (TextView) v.findViewById(R.id.txtDisplayDate);
        txtDisplayDepart = (TextView) v.findViewById(R.id.txtDisplayDepart);
        txtDisplayArrive = (TextView) v.findViewById(R.id.txtDisplayArrive);

        txtNoFlight = (TextView) v.findViewById(R.id.txtNoFlight);
    }

    /**
     * Shows the connection strip for row i when that flight has more than one leg. A plane icon is
     * added for the first leg and a mode icon for the last leg, and the label names the service
     * type taken from the row's TripType. Example: two legs with TripType "3" give a plane icon,
     * then a bus icon, with the fly-and-ride text. A single-leg flight leaves the strip in its
     * layout default state.
     */
    private void FlynRideService(View view, int i) {

        // An empty leg list means there is no per-flight leg data at all, so nothing is shown.
        if (activity.travelInfoDepartListByFlight.size() != 0) {
            if (activity.travelInfoDepartListByFlight.get(i).size() > 1) {

                LinearLayout flyandride = (LinearLayout) view
                        .findViewById(R.id.FlynRideService);
                LinearLayout flyandrideInfo = (LinearLayout) view.findViewById(R.id.FlynRideServiceInfo);

                TextView txtFlyAndMoreService = (TextView) view.findViewById(R.id.txtFlyAndMoreService);

                flyandride.setVisibility(View.VISIBLE);

                String tripTypeService = "";
                // Stays true unless the first leg sees TripType "3" or "2". The last-leg branch
                // then picks its icon from TripType directly rather than from tripTypeService.
                boolean isFly = true;

                Log.v("travelInfoDepartListByFlight", ""
                        + activity.travelInfoDepartListByFlight.get(i).size());
                Log.v("flightDepartList", "" + activity.flightDepartList);

                for (int j = 0; j < activity.travelInfoDepartListByFlight
                        .get(i).size(); j++) {

                    HashMap<String, String> itemTravelInfo = activity.travelInfoDepartListByFlight
                            .get(i).get(j);


                    HashMap<String, String> itemFlight = new HashMap<String, String>();
                    // Every pass assigns the same entry, so after the loop itemFlight is
                    // flightDepartList entry i, whatever the list size is.
                    for (int k = 0; k < activity.flightDepartList.size(); k++) {
                        itemFlight = activity.flightDepartList.get(i);

                    }

                    // An icon is created for every leg, but only the first and last are added. A
                    // three-leg journey therefore still shows two icons.
                    ImageView iv = new ImageView(activity);
                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    vp.setMargins(3, 0, 3, 0);
                    iv.setLayoutParams(vp);
                    // The first leg always gets the plane icon. TripType "3" or "2" also sets the
                    // label and remembers the type for the last leg.
                    if (j == 0) {
                        iv.setImageResource(R.drawable.plane_icon_depart_gray);
                        if (itemFlight.get("TripType").equalsIgnoreCase("3")) {
                            tripTypeService = itemFlight.get("TripType");
                            isFly = false;
                            txtFlyAndMoreService.setText(getResources().getString(R.string.display_fly_and_ride_service));
                        } else if (itemFlight.get("TripType").equalsIgnoreCase("2")) {
                            tripTypeService = itemFlight.get("TripType");
                            isFly = false;
                            txtFlyAndMoreService.setText(getResources().getString(R.string.display_fly_and_ferry_service));
                        }
                        flyandrideInfo.addView(iv);
                    } else if (j == activity.travelInfoDepartListByFlight.get(i).size() - 1) {
                        if (isFly) {

                            // TripType "4" gives a plane icon with the fly-and-fly text. Other
                            // values add an ImageView with no image.
                            if (itemFlight.get("TripType").equalsIgnoreCase("3")) {
                                iv.setImageResource(R.drawable.bus_icon_depart_gray);
                                txtFlyAndMoreService.setText(getResources().getString(R.string.display_fly_and_ride_service));
                            } else if (itemFlight.get("TripType")
                                    .equalsIgnoreCase("2")) {
                                iv.setImageResource(R.drawable.boat_icon_depart_gray);
                                txtFlyAndMoreService.setText(getResources().getString(R.string.display_fly_and_ferry_service));
                            } else if (itemFlight.get("TripType").equalsIgnoreCase("4")) {
                                iv.setImageResource(R.drawable.plane_icon_depart_gray);
                                txtFlyAndMoreService.setText(getResources().getString(R.string.display_fly_and_fly_service));
                            }

                        } else {
                            // When the first leg already set the label, only the icon is chosen
                            // here, from the remembered trip type.
                            if (tripTypeService.equalsIgnoreCase("3")) {
                                iv.setImageResource(R.drawable.bus_icon_depart_gray);
                            } else if (tripTypeService.equalsIgnoreCase("2")) {
                                iv.setImageResource(R.drawable.boat_icon_depart_gray);
                            }
                        }

                        flyandrideInfo.addView(iv);
                    }

                }

            }
        }

    }


    /**
     * Fills llTicketPanal with one header row per flight in activity.flightDepartList, plus the
     * trailing hidden row. For each row it shows the displayed flight number, times and day
     * offsets, marks departed flights, adds leg icons and hands each non-null ticket to
     * setTicketClass. An empty flight list adds nothing and leaves txtNoFlight visible.
     */
    private void buidSeat(LayoutInflater inflater) {

        LinearLayout.LayoutParams rowLparam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Five-pixel top and bottom margins separate consecutive flight rows.
        rowLparam.setMargins(0, 5, 0, 5);

        ArrayList<HashMap<String, String>> objChangeFlight = activity.flightDepartList;
        if (objChangeFlight.size() != 0) {

            txtNoFlight.setVisibility(View.GONE);

            // one extra hidden row is appended after the last flight
            for (int i = 0; i < objChangeFlight.size() + 1; i++) {

                if (i < objChangeFlight.size()) {
                    HashMap<String, String> item = objChangeFlight.get(i);

                    // Ticket slots for flight i, by position: 0 is the economy column, 1 the flexi
                    // column and 2 the plus column.
                    ArrayList<HashMap<String, String>> objChangeTicket = activity.ticketDepartListByFlight
                            .get(i);
                    LinearLayout llFlightHead = null;

                    boolean isColum2 = false;
                    // Slot 2 is read unconditionally, so the list must hold at least three
                    // entries. A null there selects the two-column layout, which has no plus
                    // toggle.
                    if (objChangeTicket.get(2) == null) {
                        isColum2 = true;
                        llFlightHead = (LinearLayout) inflater.inflate(
                                R.layout.fragment_book_flight_ticket_flight_head_2col, null);

                    } else {
                        llFlightHead = (LinearLayout) inflater.inflate(
                                R.layout.fragment_book_flight_ticket_flight_head_3col, null);


                    }
                    llFlightHead.setLayoutParams(rowLparam);

                    // Walks the legs in order until one passes the EquipmentType filter. If none
                    // passes, the row's flight number text and the FlightNumber field are left
                    // untouched.
                    for (int j = 0; j < activity.travelInfoDepartListByFlight.get(i).size(); j++) {
                        String EquipmentType = activity.travelInfoDepartListByFlight.get(i).get(j).get("EquipmentType");
                        String FlightNumber = activity.travelInfoDepartListByFlight
                                .get(i).get(j).get("FlightNumber");

                        // binarySearch needs a sorted array, which is why the sort comes first.
                        // The first leg whose EquipmentType is not one of these codes supplies the
                        // displayed flight number.
                        String[] tripReject = {"COA", "CAT", "FER", "CAF"};

                        Arrays.sort(tripReject);

                        // A negative binarySearch result means the code is absent from the list.
                        // For example, a first leg of "FER" is skipped and a second leg of any
                        // other code supplies the number.
                        if ((Arrays.binarySearch(tripReject, EquipmentType)) < 0) {

                            this.FlightNumber = FlightNumber;
                            ((TextView) llFlightHead
                                    .findViewById(R.id.txtDisplayFlight))
                                    .setText(FlightNumber);

                            break;
                        }

                    }

                    try {
                        ((TextView) llFlightHead
                                .findViewById(R.id.txtDisplayDepartTime))
                                .setText(SapereUitility.formatDateToTime(item
                                        .get("DepartureDate")));

                        ((TextView) llFlightHead
                                .findViewById(R.id.txtDisplayArrivalTime))
                                .setText(SapereUitility.formatDateToTime(item
                                        .get("ArrivalDate")));

                        // Day offsets of departure and arrival from the searched date. A positive
                        // value shows the diff-date label, for example a value of 1 for an arrival
                        // on the day after the search date.
                        long differentDays = SapereUitility.getDifferentDate(activity.departureDate, item.get("DepartureDate"));
                        long ArrivalDiffernetDays = SapereUitility.getDifferentDate(activity.departureDate, item.get("ArrivalDate"));

                        if (differentDays > 0) {
                            ((TextView) llFlightHead.findViewById(R.id.txtDisplayDepartDiffDate)).setVisibility(View.VISIBLE);
                            ((TextView) llFlightHead.findViewById(R.id.txtDisplayDepartDiffDate)).setText(String.format(getResources().getString(R.string.display_diff_date), differentDays));

                        }

                        if (ArrivalDiffernetDays > 0) {
                            ((TextView) llFlightHead.findViewById(R.id.txtDisplayArrivalDiffDate)).setVisibility(View.VISIBLE);
                            ((TextView) llFlightHead.findViewById(R.id.txtDisplayArrivalDiffDate)).setText(String.format(getResources().getString(R.string.display_diff_date), ArrivalDiffernetDays));
                        }

                        Date dateNow, dateFlight;
                        dateNow = Calendar.getInstance().getTime();
                        // Uses the device clock and default time zone against the "MM/dd/yyyy
                        // HH:mm" pattern. A ParseException skips the departed marking, but the
                        // times already set remain.
                        dateFlight = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(item.get("DepartureDate"));

                        // For a flight that has already left, every toggle shows the departed
                        // label and is unchecked. setTicketClass later overwrites that text and
                        // makes the toggle clickable again for each non-null ticket.
                        if (dateNow.after(dateFlight)) {

                            final String strDeparted = activity.getResources().getString(R.string.label_departed);

                            // The plus toggle exists only in the three-column layout, which is why
                            // it is guarded by the same null test as the layout choice.
                            if (objChangeTicket.get(2) != null) {
                                ((ToggleButton) llFlightHead.findViewById(R.id.tgtPlus)).setText(strDeparted);
                                ((ToggleButton) llFlightHead.findViewById(R.id.tgtPlus)).setTextOn(strDeparted);
                                ((ToggleButton) llFlightHead.findViewById(R.id.tgtPlus)).setTextOff(strDeparted);
                                ((ToggleButton) llFlightHead.findViewById(R.id.tgtPlus)).setChecked(false);
                            }
                            ((ToggleButton) llFlightHead.findViewById(R.id.tgtFlex)).setText(strDeparted);
                            ((ToggleButton) llFlightHead.findViewById(R.id.tgtFlex)).setTextOn(strDeparted);
                            ((ToggleButton) llFlightHead.findViewById(R.id.tgtFlex)).setTextOff(strDeparted);
                            ((ToggleButton) llFlightHead.findViewById(R.id.tgtFlex)).setChecked(false);

                            ((ToggleButton) llFlightHead.findViewById(R.id.tgtEco)).setText(strDeparted);
                            ((ToggleButton) llFlightHead.findViewById(R.id.tgtEco)).setTextOn(strDeparted);
                            ((ToggleButton) llFlightHead.findViewById(R.id.tgtEco)).setTextOff(strDeparted);
                            ((ToggleButton) llFlightHead.findViewById(R.id.tgtEco)).setChecked(false);

                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // Leg icons are added while the row is still detached, just before it joins
                    // the panel.
                    FlynRideService(llFlightHead, i);

                    llTicketPanal.addView(llFlightHead);

                    // Cleared before this row's fares so a promotion flag from the previous flight
                    // cannot carry into this row's economy popup.
                    ecoPromo = false;

                    for (int idx = 0; idx < objChangeTicket.size(); idx++) {

                        HashMap<String, String> ticket = objChangeTicket.get(idx);

                        if (ticket != null) {

                            // Only the economy ticket gets DisplayColum, because setTicketClass
                            // reads it only on the promotion path, which applies just to the
                            // economy toggle.
                            if (idx == 0) {
                                if (isColum2) {
                                    ticket.put("DisplayColum", "2");
                                } else {
                                    ticket.put("DisplayColum", "3");
                                }
                                setTicketClass(item, ticket, i, llFlightHead, R.id.tgtEco, R.id.txtDiscountEco);

                            } else if (idx == 1) {
                                setTicketClass(item, ticket, i, llFlightHead, R.id.tgtFlex, R.id.txtDiscountFlex);
                            } else {
                                setTicketClass(item, ticket, i, llFlightHead, R.id.tgtPlus, R.id.txtDiscountPlus);
                            }
                        }

                    }

                } else {
                    // The extra row uses the two-column layout and is GONE, so it takes no space
                    // in the panel.
                    LinearLayout llFlightHead = (LinearLayout) inflater.inflate(R.layout.fragment_book_flight_ticket_flight_head_2col, null);

                    llFlightHead.setVisibility(View.GONE);

                    llTicketPanal.addView(llFlightHead);
                }

            }
        }
    }


    private void setContinueButtonTitle()
    {
    }

    /**
     * Sets one fare toggle in row i: its price text, discount label, colour and selection tag. It
     * also reattaches the info-popup listeners on the row's economy and flexi titles. Each call
     * for a row replaces those listeners, so the values captured by the last call are the ones
     * used.
     */
    private void setTicketClass(final HashMap<String, String> item, final HashMap<String, String> ticket, final int i, final LinearLayout llFlightHead, final int viewId, final int discountviewId) {

        JSONArray travelInfos = new JSONArray();
        try {
            // Leg details for journey i come from the first schedule. They are embedded whole, as
            // JSON text, at the end of the tag.
            travelInfos = this.activity.Schedules.getJSONObject(0)
                    .getJSONArray("Journeys").getJSONObject(i).getJSONArray("TravelInfos");
            Log.e("travelinfoe", travelInfos.toString());
        } catch (JSONException e) {
            // On a missing or malformed path the tag ends with an empty array, "[]", so fare
            // selection still works.
            travelInfos = new JSONArray();
            e.printStackTrace();
            Log.e("error travelinfo", e.toString());
        }

        // Promotion must be present for every ticket passed in, because get returns null for a
        // missing key and equalsIgnoreCase is then called on it.
        if (ticket.get("Promotion").equalsIgnoreCase("true")) {

            if (viewId == R.id.tgtEco) {
                ecoPromo = true;

                // Three-column rows swap the economy title for the promo image. Two-column rows
                // use the promo header image and also reveal imvPromoHead.
                if (ticket.get("DisplayColum").equalsIgnoreCase("3")) {
                    ((TextView) llFlightHead.findViewById(R.id.txtNokEcoTitle)).setBackgroundResource(R.drawable.nokpromo);
                    ((TextView) llFlightHead.findViewById(R.id.txtNokEcoTitle)).setText("");
                } else if (ticket.get("DisplayColum").equalsIgnoreCase("2")) {
                    ((TextView) llFlightHead.findViewById(R.id.txtNokEcoTitle)).setBackgroundResource(R.drawable.nok_promo_head);
                    ((ImageView) llFlightHead.findViewById(R.id.imvPromoHead)).setVisibility(View.VISIBLE);

                    ((TextView) llFlightHead.findViewById(R.id.txtNokEcoTitle)).setText("");
                }
            }

        }


        // Captured as a final local because the click can happen long after buidSeat has reset the
        // field for later rows.
        final boolean isEcoPromo = ecoPromo;
        ((TextView) llFlightHead.findViewById(R.id.txtNokEcoTitle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = null;
                String strBenefitTitle = "";
                String strBenefitDesc = "";

                // A database connection is opened and closed on each tap rather than held by the
                // fragment.
                DatabaseAdapter db = new DatabaseAdapter(getActivity());
                db.open();

                if (isEcoPromo) {
                    popupView = inflater.inflate(R.layout.dialog_info_nok_promo, null);
                    // Exactly one Resources row must match. Zero or several matches leave the
                    // popup title empty, and the description lookup below follows the same rule.
                    ArrayList<HashMap<String, String>> objPromotion = db.getDataQuery("Resources", "ResourceCode='AVAI_POP_PROMOTION'", null);
                    if (objPromotion.size() == 1) {
                        strBenefitTitle = objPromotion.get(0).get("ResourceValue");
                    } else {
                        strBenefitTitle = "";
                    }

                    objPromotion = db.getDataQuery("Resources", "ResourceCode='AVAI_POP_PROMOTION_DESC'", null);

                    if (objPromotion.size() == 1) {
                        strBenefitDesc = objPromotion.get(0).get("ResourceValue");
                    } else {
                        strBenefitDesc = "";
                    }

                } else {
                    popupView = inflater.inflate(R.layout.dialog_info_nok_eco, null);
                    ArrayList<HashMap<String, String>> objBenefit = db.getDataQuery("Resources", "ResourceCode='AVAI_POP_ECONOMY'", null);
                    if (objBenefit.size() == 1) {
                        strBenefitTitle = objBenefit.get(0).get("ResourceValue");
                    } else {
                        strBenefitTitle = "";
                    }

                    objBenefit = db.getDataQuery("Resources", "ResourceCode='AVAI_POP_ECONOMY_DESC'", null);

                    if (objBenefit.size() == 1) {
                        strBenefitDesc = objBenefit.get(0).get("ResourceValue");
                    } else {
                        strBenefitDesc = "";
                    }
                }

                db.close();

                ((TextView) popupView.findViewById(R.id.txtInfoTitle)).setText(strBenefitTitle);

                ((TextView) popupView.findViewById(R.id.txtInfoDesc)).setText(strBenefitDesc);

                // The popup is two thirds of the screen width and one fifth of its height. On a
                // 1080 by 1920 screen that gives 720 by 384 pixels.
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                int dw = (int) (width / 1.5);


                PopupWindow pw = new PopupWindow(activity);

                pw.setContentView(popupView);
                pw.setHeight(height / 5);
                pw.setWidth(dw);
                pw.setFocusable(true);

                if (isEcoPromo) {
                    pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_promo));
                } else {
                    pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_eco));
                }

                Log.d("Device Height", height + "");
                // The negative y offset lifts the popup above its anchor by its own height plus a
                // margin stepped by screen height. A 1920-pixel screen uses -180 - 384 = -564.
                if (height > 1700) {

                    pw.showAsDropDown(view, 0, -180 - height / 5);

                } else if (height > 1200) {

                    pw.showAsDropDown(view, 0, -80 - height / 5);

                } else {

                    pw.showAsDropDown(view, 0, -60 - height / 5);

                }

                // Applied after showAsDropDown, so it affects the window only once it is already
                // on screen.
                pw.setOutsideTouchable(true);

            }
        });


        ((TextView) llFlightHead.findViewById(R.id.txtNokFlexTitle)).setOnClickListener(new View.OnClickListener() {
            // Works like the economy popup but always uses the flexi layout and resources. It is
            // shifted left by the popup width minus a fixed amount that is chosen by screen
            // height.
            @Override
            public void onClick(View view) {

                final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = null;
                popupView = inflater.inflate(R.layout.dialog_info_nok_flexi, null);
                String strBenefitTitle = "";
                String strBenefitDesc = "";

                DatabaseAdapter db = new DatabaseAdapter(getActivity());
                db.open();

                ArrayList<HashMap<String, String>> objBenefit = db.getDataQuery("Resources", "ResourceCode='AVAI_POP_AVAI_FLEXI'", null);
                if (objBenefit.size() == 1) {
                    strBenefitTitle = objBenefit.get(0).get("ResourceValue");
                } else {
                    strBenefitTitle = "";
                }

                objBenefit = db.getDataQuery("Resources", "ResourceCode='AVAI_POP_FLEXI_DESC'", null);

                if (objBenefit.size() == 1) {
                    strBenefitDesc = objBenefit.get(0).get("ResourceValue");
                } else {
                    strBenefitDesc = "";
                }

                db.close();


                ((TextView) popupView.findViewById(R.id.txtInfoTitle)).setText(strBenefitTitle);

                ((TextView) popupView.findViewById(R.id.txtInfoDesc)).setText(strBenefitDesc);

                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;

                int dw = (int) (width / 1.5);

                PopupWindow pw = new PopupWindow(activity);

                pw.setContentView(popupView);
                pw.setHeight(height / 5);
                pw.setWidth(dw);
                pw.setFocusable(true);
                pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_flexi));

                Log.d("Device Height", height + "");
                if (height > 1700) {

                    // For example, a 1080-pixel-wide screen gives dw 720, so the x offset is 480 -
                    // 720 = -240 pixels.
                    pw.showAsDropDown(view, 480 - dw, -180 - height / 5);

                } else if (height > 1200) {

                    pw.showAsDropDown(view, 340 - dw, -80 - height / 5);

                } else {

                    pw.showAsDropDown(view, 280 - dw, -60 - height / 5);

                }

                pw.setOutsideTouchable(true);

            }
        });


        // The same formatted fare is used for the plain, on and off texts, so checking the toggle
        // does not change its label.
        final String text = SapereUitility
                .formatFloat(activity, ticket.get("FareAmount"));

        ((ToggleButton) llFlightHead.findViewById(viewId)).setText(text);
        ((ToggleButton) llFlightHead.findViewById(viewId)).setTextOn(text);
        ((ToggleButton) llFlightHead.findViewById(viewId)).setTextOff(text);
        ((ToggleButton) llFlightHead.findViewById(viewId)).setClickable(true);
        ((ToggleButton) llFlightHead.findViewById(viewId))
                .setTextColor(activity.getResources().getColor(R.color.text_black));

        // tag layout: flight_depart_arrival_journeyKey_fare_fareKey_discount_class_travelInfos
        final String tag_text = FlightNumber + "_" + item.get("DepartureDate") + "_" + item.get("ArrivalDate") + "_" + item.get("JourneyKey") + "_" + ticket.get("FareAmount")
                + "_" + ticket.get("FareKey") + "_" + ticket.get("Discount") + "_" + ticket.get("Class")
                + "_" + travelInfos;

        // A discount of zero or below clears the discount label and keeps black text. A positive
        // value shows the formatted discount and turns the fare green. A non-numeric value throws
        // NumberFormatException.
        if (Float.parseFloat(ticket.get("Discount")) <= 0) {
            ((TextView) llFlightHead.findViewById(discountviewId))
                    .setText("");
        } else {
            final String discountFare = SapereUitility
                    .formatFloat(activity, ticket.get("Discount"));
            ((TextView) llFlightHead.findViewById(discountviewId))
                    .setText(String.format(getResources().getString(R.string.label_select_ticket_discount), discountFare));

            ((ToggleButton) llFlightHead.findViewById(viewId))
                    .setTextColor(activity.getResources().getColor(R.color.text_dark_green));
        }
        ((ToggleButton) llFlightHead.findViewById(viewId)).setTag(tag_text);
        Log.i("tag__________text", tag_text);
        ((ToggleButton) llFlightHead.findViewById(viewId))
                .setOnClickListener(new View.OnClickListener() {

                    // ToggleButton has already flipped its state when onClick runs, so isChecked
                    // reports the state the tap just produced. Unchecking does nothing here.
                    @Override
                    public void onClick(View v) {

                        if (((ToggleButton) llFlightHead.findViewById(viewId)).isChecked()) {
                            DatabaseAdapter db = new DatabaseAdapter(getActivity());
                            db.open();
                            // The limit is read fresh on each selection rather than cached from an
                            // earlier tap.
                            limitTime = db.getDefaultLimitTimeSelectFlight();
                            db.close();

                            // The activity's flightType decides which closeness checks apply. Any
                            // value other than DEPART or RETURN leaves the toggle checked and
                            // records nothing.
                            if (activity.flightType.equalsIgnoreCase("DEPART")) {

                                // The one-argument check uses the activity's own rules. Failing it
                                // unchecks the toggle, and the alert text includes
                                // activity.limitTime.
                                if (activity.checkIfDepartTimeToClose(v.getTag().toString())) {

                                    ((ToggleButton) v).setChecked(false);

                                    String strError = activity.getResources().getString(R.string.display_error_return_close_to_depart);
                                    strError = String.format(strError, activity.limitTime);
                                    activity.showAlertBox(strError, false, false);

                                } else {

                                    // A second check compares against the database limit loaded
                                    // just above. Only the depart flow runs it.
                                    if (activity.checkIfDepartTimeToClose(v.getTag().toString(), limitTime)) {
                                        ((ToggleButton) v).setChecked(false);


                                        activity.showAlertBox(activity.getResources().getString(R.string.display_error_depart_time_too_close), false, false);
                                    } else {

                                        // "NO" marks that nothing has been chosen yet. Otherwise
                                        // the old toggle is found by its tag anywhere in the root
                                        // view, then unchecked and made tappable again.
                                        if (!activity.ticketTag.equals("NO")) {
                                            ((ToggleButton) MyBookingChangeTivketFragment.this.v.findViewWithTag(activity.ticketTag)).setChecked(false);

                                            ((ToggleButton) MyBookingChangeTivketFragment.this.v.findViewWithTag(activity.ticketTag)).setClickable(true);

                                        }

                                        // The activity keeps the full tag string so later steps
                                        // can split it back into its fields.
                                        activity.ticketTag = ((ToggleButton) llFlightHead.findViewById(viewId)).getTag().toString();
                                        String data[] = activity.ticketTag.split("_");

                                        Log.e("Ticket selected", activity.ticketTag);
                                        // Index 7 of the underscore-split tag is the ticket class,
                                        // following the field order used to build tag_text.
                                        activity.ticketClass = data[7];
                                        activity.showContinueButton();
                                        // The chosen toggle stops taking taps, so it cannot be
                                        // unchecked by tapping again. Picking another fare
                                        // re-enables it.
                                        v.setClickable(false);
                                        setContinueButtonTitle();

                                    }

                                }
                            } else if (activity.flightType.equalsIgnoreCase("RETURN")) {

                                // The return flow runs only the activity's one-argument return
                                // check before recording the selection the same way as the depart
                                // flow.
                                if (activity.checkIfReturnTimeToClose(v.getTag().toString())) {

                                    ((ToggleButton) v).setChecked(false);

                                    String strError = activity.getResources().getString(R.string.display_error_return_close_to_depart);
                                    strError = String.format(strError, activity.limitTime);
                                    activity.showAlertBox(strError, false, false);

                                } else {

                                    if (!activity.ticketTag.equals("NO")) {
                                        ((ToggleButton) MyBookingChangeTivketFragment.this.v.findViewWithTag(activity.ticketTag)).setChecked(false);

                                        ((ToggleButton) MyBookingChangeTivketFragment.this.v.findViewWithTag(activity.ticketTag)).setClickable(true);
                                    }

                                    activity.ticketTag = ((ToggleButton) llFlightHead.findViewById(viewId)).getTag().toString();
                                    String data[] = activity.ticketTag.split("_");

                                    Log.e("Ticket selected", activity.ticketTag);
                                    activity.ticketClass = data[7];
                                    activity.showContinueButton();
                                    v.setClickable(false);
                                    setContinueButtonTitle();

                                }

                            }

                        }


                    }
                });

    }
}
