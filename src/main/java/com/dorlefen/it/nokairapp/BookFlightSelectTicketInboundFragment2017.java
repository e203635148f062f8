/*
 * Builds the return-leg flight selection screen from booking data held by the host activity.
 * onCreate loads alert texts; onCreateView inflates the layout once, labels three date toggles
 * around the return date, has buidSeat2017 add one card per flight, then shows only cards whose
 * date tag matches the checked toggle. buidSeat2017 sets the FlightNumber field per flight before
 * setTicketClass2017LayoutClick builds that flight's fare tags from it. Tapping a fare row checks
 * the gap to the outbound arrival with checkIfDepartTimeToClose, then writes the choice into
 * activity.returnTag, ticketClassReturn, selectedReturnDate and flightReturnNo.
 * getAvailabilityNote loads dialog note text off the main thread.
 */
package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that reads and writes booking state on its host BookFlightHolderActivity. It keeps its
 * inflated root in a field, so returning to it reuses the built cards and any fare already picked
 * instead of building them again.
 */
public class BookFlightSelectTicketInboundFragment2017 extends Fragment {
    /**
     * Root view, built once in onCreateView and reused while it is non-null. Fare click handlers
     * also search it with findViewWithTag to find and uncheck the fare picked before.
     */
    private View v;
    /**
     * Host activity, cast in onCreate. Hosting this fragment in any other activity type fails with
     * a ClassCastException there, and every method relies on its flight lists, tags and helpers.
     */
    private BookFlightHolderActivity activity;
    /**
     * Disabled once in onCreateView; nothing else in this class changes it.
     */
    public Button btnCurrency;
    /**
     * txtNoFlight stays visible only when buidSeat2017 finds an empty flight list. The depart and
     * arrive labels show the return leg, so they receive the activity's arrival and depart airport
     * names in swapped order.
     */
    private TextView txtNoFlight, txtDisplayDepart, txtDisplayArrive;
    /**
     * Three mutually exclusive toggles for the day before, the day of and the day after the return
     * date. Each carries in its tag the date text that hideDateRow compares against card tags.
     */
    private ToggleButton tgtDisplayDate, tgtDisplayDateBefore, tgtDisplayDateAfter;
    /**
     * Minutes used in the close-to-departure text. buidSeat2017 fills it with the select-flight
     * limit, and checkIfDepartTimeToClose overwrites it with the segment overlap right before any
     * fare alert formats it, so that alert shows the overlap value.
     */
    private int limitTime = 0;
    private ImageView imgPlane;
    private LinearLayout llTicketPanal;


    /**
     * Whether the day before and the day of the return date may be chosen. onCreateView sets them
     * from the outbound arrival, and the toggle listeners read them to decide which toggles become
     * clickable again.
     */
    private boolean isSelectableFirstDay = true, isSelectableSecondDay = true;
    /**
     * Number of the last flight (non-ground) segment of the flight being built. buidSeat2017
     * overwrites it per flight, and the fare binding methods then copy it into their tags, so the
     * order of those two steps matters.
     */
    private String FlightNumber = "";
    /**
     * Marker text written into price fields of flights inside the closing window. Later code
     * detects those flights by comparing field text against it with equalsIgnoreCase.
     */
    private static String timeLimit = "LIMIT";
    /**
     * Texts loaded in onCreate. A card whose summary price shows alertTimeTooClose makes a header
     * tap show alertTimeTooCloseDetail instead of expanding the fare rows.
     */
    private String alertTimeTooClose = "", alertTimeTooCloseDetail = "";
    /**
     * Reset to false for each flight by buidSeat2017 and set true by setTicketClass for a promoted
     * economy fare. The title popup reads it when tapped, so it reflects the last flight bound,
     * not necessarily the tapped one.
     */
    private boolean ecoPromo = false;
    /**
     * Runs before onCreateView, which depends on the activity field set here. Any progress
     * indicator the host shows is dismissed, then the two close-to-departure texts are read from
     * the local resources table, with fixed fallbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BookFlightHolderActivity) this.getActivity();
        activity.dismissProgress();

        // The adapter is opened only for the two lookups and closed right after.
        DatabaseAdapter myDB = new DatabaseAdapter(activity);
        myDB.open();

        // A stored value that is blank after trimming, such as "   ", has length 0 and is replaced
        // with the fallback text, so the alert never shows as empty.
        alertTimeTooClose = myDB.getResourceValue("AVI_SELECTFLIGHT_TIMEISUP");
        if (alertTimeTooClose.trim() == null || alertTimeTooClose.trim().length() == 0)
            alertTimeTooClose = "No Config Data";

        alertTimeTooCloseDetail = myDB.getResourceValue("AVI_SELECTFLIGHT_TIMEISUP_DETAIL");
        if (alertTimeTooCloseDetail.trim() == null || alertTimeTooCloseDetail.trim().length() == 0)
            alertTimeTooCloseDetail = "No Config Data For Detail";
        myDB.close();

        // Reports a screen view through the application's app tracker; this needs the Application
        // object to be a DorlefenAnalytic.
        Tracker mTracker = ((DorlefenAnalytic) this.getActivity().getApplication()).getTracker(
                DorlefenAnalytic.TrackerName.APP_TRACKER);
        mTracker.setScreenName("BookFlight FlightSelection Return");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Inflates and fills the screen on the first call only; later calls return the cached root
     * unchanged. The date toggles are wired before buidSeat2017 runs, so the card filtering has to
     * be repeated at the end once the cards exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Records this fragment's tag on the activity; the rest of the activity's flow depends on
        // it.
        activity.setFMTag("BOOKFLIGHTSELECTTICKETINBOUND");

        // The screen name goes to Firebase Analytics when Google Play services are available, and
        // to the activity's other analytics helper otherwise.
        if (SapereUitility.isGmsAvailable(getContext()))
            activity.mFirebaseAnalytics.setCurrentScreen(activity, "flight_selection", null);
        else
            activity.sendHuaweiAnalyticCurrent("flight_selection");
        // A null root means the first build; otherwise the old view, its cards and any toggle
        // states are returned as they are.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_book_flight_ticket_select_2017_v2, container, false);
            // Must run right after inflating, because every field read below is filled here.
            setBinding();

            imgPlane.setImageResource(R.drawable.plane_icon_return);

            // Format code 1 gives the visible label and code 7 the tag text. The tag text must
            // equal the first ten characters of a flight's DepartureDate, which buidSeat2017 uses
            // as the card tag, or no card will match.
            tgtDisplayDate.setText(SapereUitility.formatDate(activity, activity.showReturnDate, 1));
            tgtDisplayDate.setTextOn(SapereUitility.formatDate(activity, activity.showReturnDate, 1));
            tgtDisplayDate.setTextOff(SapereUitility.formatDate(activity, activity.showReturnDate, 1));

            // Each toggle's tag holds its own day in the card-tag format: offset 0 for the return
            // date itself, -1 for the day before and +1 for the day after.
            tgtDisplayDate.setTag(SapereUitility.formatAddDate(activity, activity.showReturnDate, 7, 0));
            tgtDisplayDateBefore.setText(SapereUitility.formatAddDate(activity, activity.showReturnDate, 1, -1));
            tgtDisplayDateBefore.setTextOn(SapereUitility.formatAddDate(activity, activity.showReturnDate, 1, -1));
            tgtDisplayDateBefore.setTextOff(SapereUitility.formatAddDate(activity, activity.showReturnDate, 1, -1));

            // The day-before toggle is labelled and tagged with offset -1, so hideDateRow can show
            // that day's cards.
            tgtDisplayDateBefore.setTag(SapereUitility.formatAddDate(activity, activity.showReturnDate, 7, -1));

            tgtDisplayDateAfter.setText(SapereUitility.formatAddDate(activity, activity.showReturnDate, 1, 1));
            tgtDisplayDateAfter.setTextOn(SapereUitility.formatAddDate(activity, activity.showReturnDate, 1, 1));
            tgtDisplayDateAfter.setTextOff(SapereUitility.formatAddDate(activity, activity.showReturnDate, 1, 1));

            tgtDisplayDateAfter.setTag(SapereUitility.formatAddDate(activity, activity.showReturnDate, 7, 1));

            String rDate;

            // The day before the return date is blocked when dateOneIsAfterDateTwo reports the
            // outbound arrival after it. In that case the toggle is disabled and
            // isSelectableFirstDay is false, so no listener makes it clickable again.
            String firstdate = activity.getArrivalDateTimeFromTag(activity.departTag);
            if (SapereUitility.dateOneIsAfterDateTwo(firstdate, SapereUitility
                    .formatAddDate(activity, activity.showReturnDate, 7, -1))) {
                tgtDisplayDateBefore.setEnabled(false);
                isSelectableFirstDay = false;
            } else {
                isSelectableFirstDay = true;
            }

            // The same test against the return date itself. When the outbound arrival is after it,
            // the day after becomes the starting date in rDate and the return-date toggle is later
            // disabled.
            firstdate = activity.getArrivalDateTimeFromTag(activity.departTag);
            if (SapereUitility.dateOneIsAfterDateTwo(firstdate, SapereUitility
                    .formatAddDate(activity, activity.showReturnDate, 7, 0))) {
                isSelectableSecondDay = false;
                rDate = SapereUitility.formatAddDate(activity,
                        activity.showReturnDate, 7, 1);
            } else {
                rDate = SapereUitility.formatAddDate(activity,
                        activity.showReturnDate, 7, 0);
                isSelectableSecondDay = true;
            }


            // Checked-change listeners also fire on the setChecked calls made below, which is how
            // the first date filter runs. The checked toggle becomes unclickable so it cannot be
            // unchecked into a state with no day chosen, and the other two are unchecked.
            tgtDisplayDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking fires this listener with false; only the check event filters
                    // cards and changes clickability.
                    if (isChecked) {
                        ToggleButton tg = (ToggleButton) buttonView;
                        hideDateRow(tg.getTag().toString());
                        tgtDisplayDateBefore.setChecked(false);

                        tgtDisplayDateAfter.setChecked(false);
                        tgtDisplayDate.setClickable(false);

                        // The day before becomes clickable again only if it was found selectable;
                        // otherwise it stays in its disabled state.
                        if (isSelectableFirstDay) {
                            tgtDisplayDateBefore.setClickable(true);
                        }

                        tgtDisplayDateAfter.setClickable(true);
                    }
                }
            });

            // Choosing the day before re-enables both other toggles without testing
            // isSelectableSecondDay. That does not matter while it stays disabled when the day
            // before is blocked, because the return date is then blocked as well.
            tgtDisplayDateBefore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ToggleButton tg = (ToggleButton) buttonView;
                        hideDateRow(tg.getTag().toString());
                        tgtDisplayDate.setChecked(false);
                        tgtDisplayDateAfter.setChecked(false);
                        tgtDisplayDate.setClickable(true);
                        tgtDisplayDateBefore.setClickable(false);
                        tgtDisplayDateAfter.setClickable(true);

                    }
                }
            });


            // The day after is never blocked, so this listener only checks the flags before
            // re-enabling the other two toggles.
            tgtDisplayDateAfter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ToggleButton tg = (ToggleButton) buttonView;
                        hideDateRow(tg.getTag().toString());
                        tgtDisplayDateBefore.setChecked(false);
                        tgtDisplayDate.setChecked(false);
                        // When the return date was found blocked, its toggle stays unclickable and
                        // disabled after switching days.
                        if (isSelectableSecondDay) {
                            tgtDisplayDate.setClickable(true);
                        }
                        if (isSelectableFirstDay) {
                            tgtDisplayDateBefore.setClickable(true);
                        }
                        tgtDisplayDateAfter.setClickable(false);

                    }
                }
            });


            // Sets the starting day. The listener's hideDateRow runs here while llTicketPanal is
            // still empty, so the loop after buidSeat2017 applies the same filter to the built
            // cards.
            if (isSelectableSecondDay) {
                tgtDisplayDate.setChecked(true);

            } else {
                tgtDisplayDateAfter.setChecked(true);
                tgtDisplayDate.setChecked(false);
                tgtDisplayDate.setEnabled(false);

            }

            // Bind Value to current display
            btnCurrency.setEnabled(false);
            // Return leg: the departure label shows the activity's arrival airport and the arrival
            // label its departure airport.
            txtDisplayDepart.setText(activity.arrivalAirportName);
            txtDisplayArrive.setText(activity.departAiportName);
            // The header title comes from a string resource specific to the return step.
            activity.setHeaderTitle(activity.getResources().getString(R.string.label_flight_select_return_header));

            // A failure part way through building is logged, and the cards added before it stay on
            // screen.
            try {
                buidSeat2017(inflater);
            } catch (Exception error) {
                Log.e("errorbuildseat", error.toString());
                error.printStackTrace();
            }

            // Repeats hideDateRow's filter for rDate once cards exist. Each matching card's
            // llFlightHead gets its 1-based position among the visible cards, used by the header
            // click to scroll; for example, the second matching card gets "2".
            int hightlightIndex = 0;
            for (int i = 0; i < llTicketPanal.getChildCount(); i++) {
                if (llTicketPanal.getChildAt(i).getTag() != null) {
                    // Tags compare case-insensitively against rDate. The untagged placeholder
                    // added after the last flight falls into the else branch below and is hidden.
                    if (llTicketPanal.getChildAt(i).getTag().toString().equalsIgnoreCase(rDate)) {
                        hightlightIndex += 1;
                        llTicketPanal.getChildAt(i).findViewById(R.id.llFlightHead).setTag(Integer.toString(hightlightIndex));
                    } else {
                        llTicketPanal.getChildAt(i).setVisibility(View.GONE);
                    }
                } else {
                    llTicketPanal.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }

        return v;
    }

    /**
     * Shows only cards tagged with lDate and renumbers them from 1 in their llFlightHead tags, so
     * the header scroll offset stays correct after a date switch. Example: cards tagged A, B, A
     * with lDate A give visibilities VISIBLE, GONE, VISIBLE and numbers "1" and "2".
     */
    private void hideDateRow(String lDate) {

        int highlightIndex = 0;
        for (int i = 0; i < llTicketPanal.getChildCount(); i++) {

            // A tagged card for another date is hidden. Children without a tag fall through to the
            // inner else branch and are hidden as well.
            if (llTicketPanal.getChildAt(i).getTag() != null && !llTicketPanal.getChildAt(i).getTag().toString().equalsIgnoreCase(lDate)) {
                llTicketPanal.getChildAt(i).setVisibility(View.GONE);
            } else {
                if (llTicketPanal.getChildAt(i).getTag() != null) {
                    highlightIndex += 1;
                    llTicketPanal.getChildAt(i).setVisibility(View.VISIBLE);
                    llTicketPanal.getChildAt(i).findViewById(R.id.llFlightHead).setTag(Integer.toString(highlightIndex));
                } else {
                    llTicketPanal.getChildAt(i).setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Looks up every view field from the cached root; any id missing from the layout leaves its
     * field null.
     */
    private void setBinding() {
        btnCurrency = (Button) v.findViewById(R.id.btnCurrency);
        imgPlane = (ImageView) v.findViewById(R.id.imgPlane);
        llTicketPanal = (LinearLayout) v.findViewById(R.id.llTicketPanal);
        tgtDisplayDate = (ToggleButton) v.findViewById(R.id.tgtDisplayDate);
        tgtDisplayDateBefore = (ToggleButton) v.findViewById(R.id.tgtDisplayDateBefore);
        tgtDisplayDateAfter = (ToggleButton) v.findViewById(R.id.tgtDisplayDateAfter);
        txtDisplayDepart = (TextView) v.findViewById(R.id.txtDisplayDepart);
        txtDisplayArrive = (TextView) v.findViewById(R.id.txtDisplayArrive);
        txtNoFlight = (TextView) v.findViewById(R.id.txtNoFlight);

    }

    /**
     * Opens a dialog listing each segment of the flight at flightIndex, with the flight numbers,
     * aircraft types, layovers and the connection kind. It does nothing when that flight has no
     * segments. flightIndex is the card's position in activity.flightArrivalList, taken from the
     * travel-info icon tag.
     */
    private void showFlyRideInfo(int flightIndex, LayoutInflater inflater) {
        if (activity.travelInfoArrivalListByFlight.get(flightIndex).size() > 0) {
            // Dialog without a title and with a transparent window background, so the layout draws
            // its own frame.
            final Dialog dialog = new Dialog(activity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_travel_info);

            LinearLayout llTravelInfo = (LinearLayout) dialog
                    .findViewById(R.id.llTravelInfo);

            // The flight summary map supplies the total duration, the availability flag and the
            // journey key; the per-segment maps come from travelInfoArrivalListByFlight.
            HashMap<String,String> originMap = activity.flightArrivalList.get(flightIndex);

            // The background note fetch starts only when AvailableNote equals "true" in any case;
            // otherwise txtAvailableNote keeps its layout content.
            String isAvailable = activity.flightArrivalList.get(flightIndex).get("AvailableNote");
            Log.e("GetAvaNotes","is available>"+isAvailable);
            if (isAvailable.equalsIgnoreCase("true")){
                new getAvailabilityNote(activity.flightArrivalList.get(flightIndex)
                        .get("JourneyKey").toString(),
                        AppPreference.getDefaultLanguage(activity),
                        (TextView)dialog.findViewById(R.id.txtAvailableNote)).execute();
            }

            // The transfer note is the first noteInformation entry's Title followed by each
            // Contents line, joined with newlines and converted by tranformToHTML. Any JSON or
            // lookup failure hides the note view.
            try{
                String strNote = activity.noteInformation.getJSONObject(0).getString("Title");
                JSONArray arrNote = activity.noteInformation.getJSONObject(0).getJSONArray("Contents");
                for (int i = 0; i < arrNote.length(); i++) {
                    strNote += "\n"+arrNote.getString(i);
                    Log.e("noteHTML",i+" "+strNote);
                }

                TextView txtNote = (TextView)dialog.findViewById(R.id.txtTransferNote);
                txtNote.setText(activity.tranformToHTML(strNote));
            }catch (Exception ErrNote){
                Log.e("NoteError",ErrNote.toString());
                ((TextView)dialog.findViewById(R.id.txtTransferNote)).setVisibility(View.GONE);
            }

            // Duration text from the summary map, e.g. Hour "2" and Minute "35" give "2 <hours
            // label> 35 <minutes label>".
            final String strFmTime = originMap.get("Hour") + " " + getString(R.string.label_hours) + " " + originMap.get("Minute") + " " + getString(R.string.label_minutes);
            TextView txtDiffTime = (TextView) dialog.findViewById(R.id.txtDiffTime);
            txtDiffTime.setText(strFmTime);

            // Shown before the segment rows are built; rows added below still appear in the open
            // dialog.
            dialog.show();

            // beforeAirPort holds the previous segment's ArrivalDate (set at the end of each
            // pass), so each layover is measured from it. lastConnectFlag records the ferry kind
            // seen, and planeCount counts flight segments.
            String beforeAirPort = "";
            String lastConnectFlag = "";
            int planeCount = 0;
            String strFlightNumber = "";
            String planeType = "";
            // One row per segment in list order; the last row hides its connector lines.
            for (int j = 0; j < activity.travelInfoArrivalListByFlight.get(flightIndex).size(); j++) {

                final HashMap<String, String> map = activity.travelInfoArrivalListByFlight.get(flightIndex).get(j);
                if (j == 0)
                    ((TextView) dialog.findViewById(R.id.txtFlightInfoDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, map.get("DepartureDate"), 8));

                // Segments of type COA, CAT, FER or CAF are ground or sea legs: they get a coach
                // or ferry icon, set the connection description and are not counted in planeCount.
                if(map.get("EquipmentType").equalsIgnoreCase("COA") ||
                        map.get("EquipmentType").equalsIgnoreCase("CAT") ||
                        map.get("EquipmentType").equalsIgnoreCase("FER") ||
                        map.get("EquipmentType").equalsIgnoreCase("CAF")){
                    LinearLayout space = (LinearLayout) activity
                            .getLayoutInflater().inflate(
                                    R.layout.dialog_travel_info_plane, null);
                    ((TextView) space.findViewById(R.id.txtDisplayBoardDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, map.get("DepartureDate"), 10));
                    // The last segment has nothing after it, so both connector line layouts are
                    // hidden.
                    if (j == activity.travelInfoArrivalListByFlight.get(flightIndex).size() - 1) {
                        LinearLayout llLastLine1 = (LinearLayout) space.findViewById(R.id.llLastLine1);
                        LinearLayout llLastLine2 = (LinearLayout) space.findViewById(R.id.llLastLine2);
                        llLastLine1.setVisibility(View.GONE);
                        llLastLine2.setVisibility(View.GONE);
                    }
                    // A coach leg sets the coach description only while no ferry leg has been
                    // seen; a ferry leg always overwrites it and sets lastConnectFlag.
                    if(map.get("EquipmentType").equalsIgnoreCase("COA")){
                        ((ImageView) space.findViewById(R.id.imgPlane)).setImageResource(R.drawable.coach_orange);
                        if(lastConnectFlag == "")
                            ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_and_ride_service_desc));
                    }
                    else if(map.get("EquipmentType").equalsIgnoreCase("CAT")){
                        ((ImageView) space.findViewById(R.id.imgPlane)).setImageResource(R.drawable.ferry_orange_return);
                        ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_and_ferry_service_desc));
                        lastConnectFlag = "CAT";
                    }
                    else if((map.get("EquipmentType").equalsIgnoreCase("FER")) ||
                            (map.get("EquipmentType").equalsIgnoreCase("CAF"))){
                        ((ImageView) space.findViewById(R.id.imgPlane)).setImageResource(R.drawable.ferry_orange_return);
                        ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_and_ferry_service_desc));
                        lastConnectFlag = "FER";
                    }

                    ((TextView) space.findViewById(R.id.txtDisplayDepart))
                            .setText(SapereUitility.getAirPortName(activity, map.get("DepartureAirportCode")));
                    ((TextView) space.findViewById(R.id.txtDisplayArrive))
                            .setText(SapereUitility.getAirPortName(activity, map.get("ArrivalAirportCode")));
                    ((TextView) space.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(map.get("DepartureDate")));
                    ((TextView) space.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(map.get("ArrivalDate")));

                    // Only from the second segment on, measured from the previous arrival to this
                    // departure.
                    if (j > 0) {
                        showTransitInfoForNonFlight(space, beforeAirPort, map.get("DepartureDate"));
                    }

                    llTravelInfo.addView(space);
                }
                else{
                    // Flight segment: each one appends its number to the dialog's flight number
                    // list and adds its aircraft type name.
                    planeCount += 1;
                    LinearLayout space = (LinearLayout) activity
                            .getLayoutInflater().inflate(
                                    R.layout.dialog_travel_info_plane, null);

                    // Bind Value to current display
                    if (j == activity.travelInfoArrivalListByFlight.get(flightIndex).size() - 1) {
                        LinearLayout llLastLine1 = (LinearLayout) space.findViewById(R.id.llLastLine1);
                        LinearLayout llLastLine2 = (LinearLayout) space.findViewById(R.id.llLastLine2);
                        llLastLine1.setVisibility(View.GONE);
                        llLastLine2.setVisibility(View.GONE);
                    }

                    // Bind Flight Value
                    strFlightNumber = ((TextView) dialog.findViewById(R.id.txtDialogFlightNo)).getText().toString();
                    // Flight numbers accumulate in the dialog text, one per line: with flights A1
                    // and B2 the text becomes "A1" and then "A1\nB2".
                    if (strFlightNumber.trim().length() == 0)
                        strFlightNumber = map.get("FlightNumber");
                    else
                        strFlightNumber = strFlightNumber + "\n" + map.get("FlightNumber");

                    ((TextView) dialog.findViewById(R.id.txtDialogFlightNo)).setText(strFlightNumber);
                    ((TextView) space.findViewById(R.id.txtDisplayBoardDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, map.get("DepartureDate"), 10));
                    ((ImageView) space.findViewById(R.id.imgPlane)).setImageResource(R.drawable.plane_icon_depart);
                    ((TextView) space.findViewById(R.id.txtDisplayDepart))
                            .setText(SapereUitility.getAirPortName(activity, map.get("DepartureAirportCode")));
                    ((TextView) space.findViewById(R.id.txtDisplayArrive))
                            .setText(SapereUitility.getAirPortName(activity, map.get("ArrivalAirportCode")));
                    ((TextView) space.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(map.get("DepartureDate")));
                    ((TextView) space.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(map.get("ArrivalDate")));


                    // Aircraft names come from the resources table under "EQUIP_" plus the type.
                    // When the lookup returns the key itself, it is treated as not found and the
                    // raw type code is shown.
                    DatabaseAdapter myDB = new DatabaseAdapter(activity);
                    myDB.open();
                    if (j == 0) {
                        // Only the first segment (j == 0) starts the type list. If the first
                        // segment is a ground leg, planeType stays empty until a later flight
                        // appends to it.
                        planeType = myDB.getResourceValue("EQUIP_" + activity.travelInfoArrivalListByFlight.get(flightIndex)
                                .get(j).get("EquipmentType").toString());
                        if (planeType.equalsIgnoreCase("EQUIP_" + activity.travelInfoArrivalListByFlight.get(flightIndex)
                                .get(j).get("EquipmentType").toString()))
                            planeType = activity.travelInfoArrivalListByFlight.get(flightIndex)
                                    .get(j).get("EquipmentType").toString();

                    } else {
                        // Later flights add their type on a new line only when it differs from the
                        // whole text so far. Types X, X give "X"; types X, Y, Y give "X\nY\nY",
                        // because the third is compared with "X\nY" and not with "Y".
                        String nextPlaneType = myDB.getResourceValue("EQUIP_" + activity.travelInfoArrivalListByFlight
                                .get(flightIndex).get(j).get("EquipmentType").toString());

                        if (nextPlaneType.equalsIgnoreCase("EQUIP_" + activity.travelInfoArrivalListByFlight
                                .get(flightIndex).get(j).get("EquipmentType").toString()))
                            nextPlaneType = activity.travelInfoArrivalListByFlight
                                    .get(flightIndex).get(j).get("EquipmentType").toString();

                        Log.e("plandesc", planeType + " " + nextPlaneType);
                        if (!planeType.trim().equalsIgnoreCase(nextPlaneType.trim())) {
                            planeType = planeType + "\n" + nextPlaneType;
                        }
                    }
                    myDB.close();
                    ((TextView) dialog.findViewById(R.id.txtPlaneType)).setText(planeType);

                    // TransitInfos holds the text "null" when the segment has no transit entries;
                    // otherwise its JSON fills the layover line.
                    if (!activity.travelInfoArrivalListByFlight.get(flightIndex)
                            .get(j).get("TransitInfos").toString().equalsIgnoreCase("null")) {
                        showTransitInfor(space, activity.travelInfoArrivalListByFlight
                                .get(flightIndex).get(j));
                    } else {
                        // Without transit entries the layover is computed from the previous
                        // arrival. For the first segment beforeAirPort is still "", and
                        // showTransitInfoForNonFlight then returns without showing anything.
                        if (activity.travelInfoArrivalListByFlight.size() > 0) {
                            showTransitInfoForNonFlight(space, beforeAirPort, map.get("DepartureDate"));
                        }
                    }
                    llTravelInfo.addView(space);
                }
                // Kept for the next pass as the start time of its layover.
                beforeAirPort = map.get("ArrivalDate");
            }

            // Two or more flight segments and no ferry leg mark the trip as a flight connection;
            // lastConnectFlag is compared by reference with the "" literal.
            if((planeCount > 1) && (lastConnectFlag == ""))
                ((TextView) dialog.findViewById(R.id.txtConnectType)).setText(getString(R.string.display_fly_connect_service_desc));
        }

    }

    /**
     * Shows the layover line of a segment row from its TransitInfos JSON array. Each entry
     * overwrites the same TextView, so with several entries only the last one stays. Any parse or
     * lookup failure is logged; the layover stays hidden if it fails before the first entry is
     * shown.
     */
    private void showTransitInfor(View s, HashMap<String, String> map) {
        try {
            // A TransitInfos value that is not a JSON array throws here and the row keeps no
            // layover line.
            JSONArray ja = new JSONArray(map.get("TransitInfos"));
            Log.e("showtransit", ja.toString());
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);

                LinearLayout llLayover = (LinearLayout) s.findViewById(R.id.llLayover);
                llLayover.setVisibility(View.VISIBLE);

                // Layover text from the entry's Hour, Minute and CheckInType, e.g. Hour "1",
                // Minute "30" gives the formatted layover label followed by the transit
                // description in brackets.
                String layDescription = "(" + activity.getTransitDescription(jo.getString("CheckInType")) + ")";
                TextView txtLayover = (TextView) s.findViewById(R.id.txtLayover);
                String layTime = getString(R.string.label_layover_format_in_hr, jo.getString("Hour"), jo.getString("Minute"));
                txtLayover.setText(layTime + " " + layDescription);
            }
        } catch (Exception error) {
            Log.e("errosshowflynride", error.toString());
        }
    }

    /**
     * Shows a self-connection layover between two segments. The first argument is the earlier time
     * (the previous segment's arrival) and the second the later one (this segment's departure),
     * despite their names. An empty first argument shows nothing.
     */
    private void showTransitInfoForNonFlight(View s, String departDate, String arrivalDate) {
        try {
            // Guards the first segment, whose earlier time is still the empty starting value.
            if (departDate.trim().length() == 0) return;

            Log.e("showtransit", "non flight");
            LinearLayout llLayover = (LinearLayout) s.findViewById(R.id.llLayover);
            llLayover.setVisibility(View.VISIBLE);

            // Always described with the SELFCONN transit type, since no transit data exists for
            // this gap.
            String layDescription = "(" + activity.getTransitDescription("SELFCONN") + ")";
            TextView txtLayover = (TextView) s.findViewById(R.id.txtLayover);


            // The gap text comes from calculateDiffInHourAndMinute; any exception from it is
            // logged and leaves the layover visible with its previous text.
            String layTime = SapereUitility.calculateDiffInHourAndMinute(activity, departDate, arrivalDate);
            txtLayover.setText(layTime + " " + layDescription);

        } catch (Exception error) {
            Log.e("errosshowflynride", error.toString());
        }
    }

    /**
     * Adds one card per entry in activity.flightArrivalList to llTicketPanal, then one hidden
     * untagged placeholder. Each card gets its date tag, labels, times, duration, a departed or
     * closing-window state and up to three fare rows. Fare rows for ticket index 0, 1 and 2 or
     * more go to row 1, 2 and 3. The card summary shows the first row that yields a price.
     */
    private void buidSeat2017(LayoutInflater inflater) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Vertical margins of 5 pixels between cards; the same params object is shared by all
        // cards.
        params.setMargins(0, 5, 0, 5);

        final ArrayList<HashMap<String, String>> flightList = activity.flightArrivalList;
        // With no flights nothing is added and txtNoFlight stays visible.
        if (flightList.size() != 0) {
            txtNoFlight.setVisibility(View.GONE);

            // The loop runs one past the last flight to add a hidden placeholder; hideDateRow and
            // the filter in onCreateView treat its missing tag as hidden.
            for (int flightRow = 0; flightRow < flightList.size() + 1; flightRow++) {
                if (flightRow < flightList.size()) {

                    final HashMap<String, String> map = flightList
                            .get(flightRow);


                    // The ticket list at this flight's index must line up with flightArrivalList;
                    // its entries may be null, meaning no fare for that slot.
                    final ArrayList<HashMap<String, String>> ticktList = activity.ticketArrivalListByFlight
                            .get(flightRow);

                    final LinearLayout llFlightheader = (LinearLayout) inflater
                            .inflate(
                                    R.layout.fragment_book_flight_ticket_3row,
                                    null);
                    llFlightheader.setLayoutParams(params);
                    // Card tag is the first ten characters of DepartureDate ("MM/dd/yyyy HH:mm"
                    // gives "MM/dd/yyyy"), the key the date toggles match on.
                    llFlightheader.setTag(map.get("DepartureDate").toString()
                            .substring(0, 10));


                    //Handle Flight Seat
                    DatabaseAdapter myDB = new DatabaseAdapter(activity);
                    // One adapter per card, closed after the travel-info listener is set; every
                    // resource lookup for this card happens in between.
                    myDB.open();

                    ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NF"));
                    ((TextView) llFlightheader.findViewById(R.id.txtFlyTitle)).setText(myDB.getResourceValue("FARE_NF"));
                    ((TextView) llFlightheader.findViewById(R.id.txtFlyBagTitle)).setText(myDB.getResourceValue("FARE_NB"));
                    ((TextView) llFlightheader.findViewById(R.id.txtFlyBagEatTitle)).setText(myDB.getResourceValue("FARE_NE"));
                    ((TextView) llFlightheader.findViewById(R.id.txtFlyTypeDesc)).setText(myDB.getResourceValue("FARE_NF"));
                    ((TextView) llFlightheader.findViewById(R.id.txtFlyBagTypeDesc)).setText(myDB.getResourceValue("FARE_NB"));
                    ((TextView) llFlightheader.findViewById(R.id.txtFlyBagEatTypeDesc)).setText(myDB.getResourceValue("FARE_NE"));

                    ((TextView) llFlightheader.findViewById(R.id.txtFlyDetail)).setText(myDB.getResourceValue("AVAI_POP_FLY_DESC"));
                    ((TextView) llFlightheader.findViewById(R.id.txtFlyBagDetail)).setText(myDB.getResourceValue("AVAI_POP_FLYBAG_DESC"));
                    ((TextView) llFlightheader.findViewById(R.id.txtFlyBagEatDetail)).setText(myDB.getResourceValue("AVAI_POP_FLYBAGEAT_DESC"));


                    // Walks this flight's segments, skipping ground and sea legs. The first flight
                    // number goes on the card, and FlightNumber and the card's txtDisplayFlight
                    // tag end up holding the last one. The aircraft type label shows the last
                    // flight segment's type. A failing segment is logged and skipped.
                    int countPlane = 0;
                    for (int j = 0; j < activity.travelInfoArrivalListByFlight.get(flightRow).size(); j++) {
                        try {
                            String FlightEquipMntCategory = activity.travelInfoArrivalListByFlight.get(flightRow)
                                    .get(j).get("EquipmentType");
                            if(!FlightEquipMntCategory.equalsIgnoreCase("COA") &&
                                    !FlightEquipMntCategory.equalsIgnoreCase("CAT") &&
                                    !FlightEquipMntCategory.equalsIgnoreCase("FER") &&
                                    !FlightEquipMntCategory.equalsIgnoreCase("CAF")){

                                // Leaves FlightNumber set for the fare binding below, which copies
                                // it into every fare tag of this flight.
                                FlightNumber = activity.travelInfoArrivalListByFlight.get(flightRow)
                                        .get(j).get("FlightNumber");
                                String nextPlaneType = myDB
                                        .getResourceValue("EQUIP_" + FlightEquipMntCategory);
                                ((TextView) llFlightheader.findViewById(R.id.txtPlaneType)).setText(nextPlaneType);
                                // Only the first flight segment's number is shown, so a connection
                                // displays its first flight.
                                if (countPlane == 0)
                                    ((TextView) llFlightheader.findViewById(R.id.txtDisplayFlight)).setText(FlightNumber);

                                // The txtDisplayFlight tag (last flight number plus date) is what
                                // the header click compares to tell cards apart.
                                countPlane += 1;

                                ((TextView) llFlightheader.findViewById(R.id.txtDisplayFlight))
                                        .setTag(FlightNumber + map.get("DepartureDate")
                                                .toString().substring(0, 10));
                            }

                        } catch (Exception Error) {
                            Log.e("showflightbuild", Error.toString());
                        }
                    }

                    try{
                        ((TextView) llFlightheader.findViewById(R.id.txtDisplayDepartTime)).setText(SapereUitility.formatDateToTime(map.get("DepartureDate")));
                        ((TextView) llFlightheader.findViewById(R.id.txtDisplayArrivalTime)).setText(SapereUitility.formatDateToTime(map.get("ArrivalDate")));

                        // Duration text from the summary map. When getDifferentDay reports arrival
                        // on a later day, the display_diff_date text formatted with that count is
                        // appended, e.g. a count of 1 adds the "+1 day" style suffix from
                        // resources.
                        String diffDate = map.get("Hour") + " " + getResources().getString(R.string.label_hours) + " " + map.get("Minute") + " " + getResources().getString(R.string.label_minutes);
                        long dayDiff = SapereUitility.getDifferentDay(map.get("DepartureDate"), map.get("ArrivalDate"), activity);

                        if (dayDiff > 0) {
                            Formatter formater = new Formatter();
                            diffDate += formater.format(getString(R.string.display_diff_date), dayDiff);
                        }

                        ((TextView) llFlightheader.findViewById(R.id.txtDiffTime)).setText(diffDate);
                        // The travel-info icon carries this flight's index, which its click
                        // listener parses to open showFlyRideInfo.
                        llFlightheader.findViewById(R.id.imgTravelInfo).setTag(Integer.toString(flightRow));

                        final Date currentDate, selectedDate;
                        // Parsed with Locale.US for the departed check. A ParseException skips the
                        // departed and closing-window handling but still adds the card.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                        selectedDate = sdf.parse(map.get("DepartureDate"));
                        try{
                            // Whole hours until departure; the long division truncates, so 47 h 59
                            // min gives 47. Below 48, including past flights, row 3 is hidden;
                            // parse errors here are ignored.
                            sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                            Date departDate = sdf.parse(map.get("DepartureDate"));
                            currentDate = new Date();

                            long diff = departDate.getTime() - currentDate.getTime();
                            long diffKM = ((diff / (1000 * 60 * 60)));

                            // Hide the third fare row for flights departing within 48 hours
                            if(diffKM < 48){
                                // Row 3 can be made visible again later:
                                // setTicketClass2017LayoutClick shows its row when a third ticket
                                // is bound.
                                llFlightheader.findViewById(R.id.llFlyrow3).setVisibility(View.GONE);
                            }

                        }catch(Exception Err){}
                        // A departure before now marks the card departed: all price fields get the
                        // departed label and the three toggles are hidden.
                        Calendar now = Calendar.getInstance();

                        // Check if the selected date is the past date for now (today)
                        if (now.getTime().after(selectedDate)) {


                            String strDeparted = activity
                                    .getResources()
                                    .getString(R.string.label_departed);

                            ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText("");
                            ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).setText(strDeparted);

                            ((TextView) llFlightheader.findViewById(R.id.txtFlyPrice)).setText(strDeparted);
                            ((TextView) llFlightheader.findViewById(R.id.txtFlyBagPrice)).setText(strDeparted);
                            ((TextView) llFlightheader.findViewById(R.id.txtFlyBagEatPrice)).setText(strDeparted);

                            ((ToggleButton) llFlightheader.findViewById(R.id.tgtPlus)).setVisibility(View.GONE);
                            ((ToggleButton) llFlightheader.findViewById(R.id.tgtFlex)).setVisibility(View.GONE);
                            ((ToggleButton) llFlightheader.findViewById(R.id.tgtEco)).setVisibility(View.GONE);

                            Log.e("showflightcompare", "departed");
                        } else {
                            // Check if time to close
                            limitTime = myDB.getDefaultLimitTimeSelectFlight();

                            // Not departed: activity.checkIfDepartTimeToCloseFromText decides with
                            // limitTime whether the flight is inside the closing window; if so,
                            // the price fields get the timeLimit marker so later steps can detect
                            // it.
                            if(activity.checkIfDepartTimeToCloseFromText(map.get("DepartureDate"),limitTime)){

                                ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText("");
                                ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).setText(timeLimit);

                                ((TextView) llFlightheader.findViewById(R.id.txtFlyPrice)).setText(timeLimit);
                                ((TextView) llFlightheader.findViewById(R.id.txtFlyBagPrice)).setText(timeLimit);
                                ((TextView) llFlightheader.findViewById(R.id.txtFlyBagEatPrice)).setText(timeLimit);


                                ((ToggleButton) llFlightheader.findViewById(R.id.tgtPlus)).setVisibility(View.GONE);
                                ((ToggleButton) llFlightheader.findViewById(R.id.tgtFlex)).setVisibility(View.GONE);
                                ((ToggleButton) llFlightheader.findViewById(R.id.tgtEco)).setVisibility(View.GONE);

                            }
                        }

                    }catch (ParseException Err){
                        Log.e("errorshowticket", Err.toString());
                        Err.printStackTrace();
                    }
                    // Added before its fares are bound; the binding below changes the card in
                    // place.
                    llTicketPanal.addView(llFlightheader);

                    // Reset per flight so a promotion on one flight does not carry over to the
                    // next.
                    ecoPromo = false;
                    // showSelectedFlight stops later rows from replacing the summary once one row
                    // has set it. hasTicket records whether any non-null ticket has been seen for
                    // this flight.
                    boolean showSelectedFlight = false;
                    boolean hasTicket = false;
                    // Bind Ticket Class
                    for (int ticketRow = 0; ticketRow < ticktList.size(); ticketRow++) {
                        // Slots at index 2 and above all bind to row 3, so a later ticket replaces
                        // an earlier one there.
                        final HashMap<String, String> tiketMap = ticktList.get(ticketRow);

                        // A null entry is an empty fare slot, handled in the else branch below.
                        if (tiketMap != null) {
                            hasTicket = true;
                            String s_eco_price = ((TextView) llFlightheader
                                    .findViewById(R.id.txtFlyPrice)).getText().toString();
                            float f_eco_price = 0;

                            // Economy slot. DisplayColum "3" is written into the shared ticket
                            // map; in this class only setTicketClass reads that key.
                            if (ticketRow == 0) {
                                tiketMap.put("DisplayColum", "3");
                            /* EcoClass */
                                setTicketClass2017LayoutClick(map, tiketMap, llFlightheader,
                                        R.id.llFlyrow1,R.id.tgtEco, R.id.txtDiscountEco, R.id.txtFlyPrice, R.id.txtShowSelectedPrice, flightRow);

                                // Only the first priced row fills the summary; later rows skip
                                // this block once showSelectedFlight is true.
                                if (!showSelectedFlight) {
                                    s_eco_price = ((TextView) llFlightheader.findViewById(R.id.txtFlyPrice)).getText().toString();
                                    f_eco_price = 0;
                                    try {
                                        // Thousands separators are removed before parsing, e.g.
                                        // "1,290" gives 1290.0. Text that does not parse, such as
                                        // the timeLimit marker or the departed label, leaves the
                                        // value at 0.
                                        f_eco_price = Float.parseFloat(s_eco_price.replace(",", ""));
                                    } catch (Exception error2) {
                                    }
                                    // A marker text fails to parse, so f_eco_price stays 0 and the
                                    // row falls through to the sold-out branch below.
                                    if (s_eco_price.equalsIgnoreCase(timeLimit)) {
                                        if (f_eco_price != 0) {
                                            ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).setText(alertTimeTooClose);
                                            ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText("");
                                            ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                                        }
                                    }
                                    // A zero or unreadable economy price shows the sold-out label
                                    // in grey and keeps showSelectedFlight false, so the flexi or
                                    // plus row may fill the summary.
                                    if (f_eco_price == 0) {
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).setText(getString(R.string.label_sold_out));
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText("");
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));

                                    } else {
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).setText(s_eco_price);
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NF"));
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.fly_selected));
                                        // The "hasdata" tag on the summary price marks that a real
                                        // fare was shown.
                                        llFlightheader.findViewById(R.id.txtShowSelectedPrice).setTag("hasdata");
                                        showSelectedFlight = true;
                                    }
                                }
                        /* End Eco Class*/
                            } else if (ticketRow == 1) {
                                /* Flex Class */
                                setTicketClass2017LayoutClick(map, tiketMap, llFlightheader,
                                        R.id.llFlyrow2, R.id.tgtFlex, R.id.txtDiscountFlex, R.id.txtFlyBagPrice, R.id.txtShowSelectedPrice, flightRow);
                                // Flexi slot: when it fills the summary, there is no zero check,
                                // and a timeLimit marker shows alertTimeTooClose instead.
                                if (!showSelectedFlight) {
                                    s_eco_price = ((TextView) llFlightheader.findViewById(R.id.txtFlyBagPrice)).getText().toString();
                                    // The marker test uses the text just written by
                                    // setTicketClass2017LayoutClick, which keeps a marker already
                                    // present.
                                    if (s_eco_price.equalsIgnoreCase(timeLimit)) {
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).setText(alertTimeTooClose);
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText("");
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                                    } else {
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).setText(s_eco_price);
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NF"));
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.fly_selected));
                                        llFlightheader.findViewById(R.id.txtShowSelectedPrice).setTag("hasdata");
                                        showSelectedFlight = true;
                                    }
                                }
                        /* End Flex Class */
                            } else {
                                /* Plus Class */
                                setTicketClass2017LayoutClick(map, tiketMap, llFlightheader,
                                        R.id.llFlyrow3, R.id.tgtPlus, R.id.txtDiscountPlus, R.id.txtFlyBagEatPrice, R.id.txtShowSelectedPrice, flightRow);
                                // Plus slot, filled the same way as flexi; its row may have been
                                // hidden by the 48-hour rule and re-shown when bound.
                                if (!showSelectedFlight) {
                                    s_eco_price = ((TextView) llFlightheader.findViewById(R.id.txtFlyBagEatPrice)).getText().toString();
                                    if (s_eco_price.equalsIgnoreCase(timeLimit)) {
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).setText(alertTimeTooClose);
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText("");
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                                    } else {
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).setText(s_eco_price);

                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NF"));
                                        ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.fly_selected));
                                        llFlightheader.findViewById(R.id.txtShowSelectedPrice).setTag("hasdata");
                                        showSelectedFlight = true;
                                    }

                                }
                        /* End Plus Class*/
                            }

                            ((LinearLayout) llFlightheader.findViewById(R.id.llFlightHead))
                                    .setOnClickListener(new View.OnClickListener() {

                                        // Header tap: a card in the closing window only shows the
                                        // detail alert. Otherwise this card's fare rows are
                                        // expanded, every other card with a different flight tag
                                        // is collapsed, and the ScrollView scrolls to (card height
                                        // × (position − 1)); with height 400 and tag "3" that is
                                        // 800.
                                        public void onClick(View v) {
                                            // Expand the selected flight row and collapse the others
                                            String strCurrentPrice = ((TextView) v.findViewById(
                                                    R.id.txtShowSelectedPrice)).getText().toString();

                                            // The summary holds alertTimeTooClose only when a
                                            // flexi or plus row was in the closing window.
                                            if (strCurrentPrice.equalsIgnoreCase(alertTimeTooClose)) {
                                                activity.showAlertBox(alertTimeTooCloseDetail, false, false);
                                            } else {
                                                // v is llFlightHead, so its parent is the whole card
                                                // that contains llSeat.
                                                if (!((LinearLayout) v.getParent()).findViewById(R.id.llSeat).isShown()) {
                                                    ((LinearLayout) v.getParent()).findViewById(R.id.llSeat).setVisibility(View.VISIBLE);

                                                }

                                                // Cards without a txtDisplayFlight tag, such as the
                                                // placeholder, throw inside the try and are logged
                                                // and skipped.
                                                for (int i = 0; i < llTicketPanal.getChildCount(); i++) {
                                                    try {
                                                        // Tags combine the last flight number with the date,
                                                        // so two cards with the same flight number on the
                                                        // same date both stay open.
                                                        String tag = ((TextView) ((LinearLayout) llTicketPanal.getChildAt(i)).findViewById(
                                                                R.id.txtDisplayFlight)).getTag().toString();
                                                        if (!tag.equalsIgnoreCase(((TextView) ((LinearLayout) v).findViewById(R.id.txtDisplayFlight)).getTag().toString())) {
                                                            if (tag == null) continue;

                                                            ((LinearLayout) ((LinearLayout) llTicketPanal.getChildAt(i)).findViewById(R.id.llSeat)).setVisibility(View.GONE);
                                                        }
                                                    } catch (Exception error) {
                                                        Log.e("error", error.toString());
                                                    }
                                                }


                                                Rect globalRect = new Rect();
                                                v.getGlobalVisibleRect(globalRect);
                                                ((ScrollView) llTicketPanal.getParent()).scrollTo(0,
                                                        (((LinearLayout) v.getParent()).getHeight() * (Integer.parseInt(v.getTag().toString()) - 1)));

                                            }
                                        }

                                    });

                            // The header listener is set once per non-null ticket; each call
                            // replaces the last, and they are all the same.
                            llFlightheader.findViewById(R.id.llFlightHead)
                                    .setClickable(true);

                            // A card with at least one fare shows all its header fields as
                            // enabled.
                            llFlightheader.findViewById(R.id.txtDisplayFlight).setEnabled(true);
                            llFlightheader.findViewById(R.id.imgTravelInfo).setEnabled(true);
                            llFlightheader.findViewById(R.id.txtLabelDepartTime).setEnabled(true);
                            llFlightheader.findViewById(R.id.txtDisplayDepartTime).setEnabled(true);
                            llFlightheader.findViewById(R.id.txtLabelArrivalTime).setEnabled(true);
                            llFlightheader.findViewById(R.id.txtDisplayArrivalTime).setEnabled(true);
                            llFlightheader.findViewById(R.id.txtShowSelectedPrice).setEnabled(true);
                            llFlightheader.findViewById(R.id.txtShowSelectedType).setVisibility(View.VISIBLE);


                        } else {
                            // An empty slot changes the card only while no ticket has been seen
                            // yet; the first empty slot sets hasTicket, so later empty slots do
                            // nothing.
                            if(!hasTicket){


                            // Not departed: the card shows sold out with its header fields still
                            // enabled, but the header is not clickable.
                            if (!((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.label_departed))) {

                                ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedPrice)).setText(getString(R.string.label_sold_out));
                                ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setText("");
                                ((TextView) llFlightheader.findViewById(R.id.txtShowSelectedType)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));

                                // Blocks expansion; an OnClickListener set earlier is not removed,
                                // but a non-clickable view does not receive clicks.
                                llFlightheader.findViewById(R.id.llFlightHead).setClickable(false);
                                llFlightheader.findViewById(R.id.txtDisplayFlight).setEnabled(true);
                                llFlightheader.findViewById(R.id.imgTravelInfo).setEnabled(true);
                                llFlightheader.findViewById(R.id.txtLabelDepartTime).setEnabled(true);
                                llFlightheader.findViewById(R.id.txtDisplayDepartTime).setEnabled(true);
                                llFlightheader.findViewById(R.id.txtLabelArrivalTime).setEnabled(true);
                                llFlightheader.findViewById(R.id.txtDisplayArrivalTime).setEnabled(true);
                                llFlightheader.findViewById(R.id.txtShowSelectedPrice).setEnabled(true);
                                llFlightheader.findViewById(R.id.txtShowSelectedType).setVisibility(View.VISIBLE);
                                // Marks the slot as handled so following empty slots leave this
                                // state alone.
                                hasTicket = true;
                            } else {
                                // Departed card with no fares: the header fields are disabled and
                                // the type text kept invisible so the layout does not shift.
                                llFlightheader.findViewById(R.id.llFlightHead).setClickable(false);
                                llFlightheader.findViewById(R.id.txtDisplayFlight).setEnabled(false);
                                llFlightheader.findViewById(R.id.imgTravelInfo).setEnabled(false);
                                llFlightheader.findViewById(R.id.txtLabelDepartTime).setEnabled(false);
                                llFlightheader.findViewById(R.id.txtDisplayDepartTime).setEnabled(false);
                                llFlightheader.findViewById(R.id.txtLabelArrivalTime).setEnabled(false);
                                llFlightheader.findViewById(R.id.txtDisplayArrivalTime).setEnabled(false);
                                llFlightheader.findViewById(R.id.txtShowSelectedPrice).setEnabled(false);
                                llFlightheader.findViewById(R.id.txtShowSelectedType).setVisibility(View.INVISIBLE);
                            }
                            }
                        }
                    }
                    ((ImageView) llFlightheader.findViewById(R.id.imgTravelInfo)).setOnClickListener(new View.OnClickListener() {

                        // Opens the segment dialog for the flight index stored in the icon's tag.
                        public void onClick(View v) {
                            showFlyRideInfo(Integer.parseInt(v.getTag().toString()), inflater);

                        }
                    });
                    // Closes the adapter opened for this card after all its lookups.
                    myDB.close();
                } else {
                    // Placeholder header: never tagged, always hidden, so the date filters skip
                    // it.
                    LinearLayout llFlightheader = (LinearLayout) inflater
                            .inflate(R.layout.fragment_book_flight_ticket_flight_head_2col, null);
                    llFlightheader.setVisibility(View.GONE);
                    llTicketPanal.addView(llFlightheader);

                }
            }
        }

    }

    /**
     * Binds one fare on a toggle that shows its price. A promoted economy fare sets ecoPromo and
     * the header art chosen by DisplayColum ("3" or "2"). The economy and flexi titles open info
     * popups, and checking the toggle records the return selection. The toggle tag is the
     * eight-field text described below.
     */
    private void setTicketClass(final HashMap<String, String> map,
                                final HashMap<String, String> tiketMap, final LinearLayout llFlightheader,
                                final int btnToggleID, final int txtPriceID) {


        // Only the economy toggle reacts to Promotion "true"; other toggles ignore the flag.
        if (tiketMap.get("Promotion").equalsIgnoreCase("true")) {
            if (btnToggleID == R.id.tgtEco) {
                ecoPromo = true;
                if (tiketMap.get("DisplayColum").equalsIgnoreCase("3")) {
                    ((TextView) llFlightheader.findViewById(R.id.txtNokEcoTitle)).setBackgroundResource(R.drawable.nokpromo);
                    ((TextView) llFlightheader.findViewById(R.id.txtNokEcoTitle)).setText("");
                } else if (tiketMap.get("DisplayColum").equalsIgnoreCase("2")) {
                    ((TextView) llFlightheader.findViewById(R.id.txtNokEcoTitle)).setBackgroundResource(R.drawable.nok_promo_head);
                    ((ImageView) llFlightheader.findViewById(R.id.imvPromoHead)).setVisibility(View.VISIBLE);
                    ((TextView) llFlightheader.findViewById(R.id.txtNokEcoTitle)).setText("");
                }
            }
        }

        ((TextView) llFlightheader.findViewById(R.id.txtNokEcoTitle)).setOnClickListener(new View.OnClickListener() {
            // Builds the economy or promotion popup, depending on ecoPromo at tap time.
            public void onClick(View v) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = null;


                DatabaseAdapter myDB = new DatabaseAdapter(getActivity());
                myDB.open();

                String strInfoTitle = "";
                String strInfoDesc = "";

                ArrayList<HashMap<String, String>> getResourceMap = null;
                // Promotion texts come from AVAI_POP_PROMOTION and its _DESC key, economy texts
                // from AVAI_POP_ECONOMY and its _DESC key.
                if (ecoPromo) {
                    popupView = layoutInflater.inflate(R.layout.dialog_info_nok_promo, null);

                    getResourceMap = myDB.getDataQuery("Resources",
                            "ResourceCode='AVAI_POP_PROMOTION'", null);

                    // A text is used only when exactly one row matches; zero or duplicate rows
                    // leave it empty.
                    if (getResourceMap.size() == 1)
                        strInfoTitle = getResourceMap.get(0).get("ResourceValue");

                    getResourceMap = myDB.getDataQuery("Resources",
                            "ResourceCode='AVAI_POP_PROMOTION_DESC'", null);

                    if (getResourceMap.size() == 1)
                        strInfoDesc = getResourceMap.get(0).get("ResourceValue");

                } else {
                    popupView = layoutInflater.inflate(R.layout.dialog_info_nok_eco, null);
                    getResourceMap = myDB.getDataQuery("Resources",
                            "ResourceCode='AVAI_POP_ECONOMY'", null);

                    if (getResourceMap.size() == 1)
                        strInfoTitle = getResourceMap.get(0).get("ResourceValue");

                    getResourceMap = myDB.getDataQuery("Resources",
                            "ResourceCode='AVAI_POP_ECONOMY_DESC'", null);

                    if (getResourceMap.size() == 1)
                        strInfoDesc = getResourceMap.get(0).get("ResourceValue");

                }


                myDB.close();

                ((TextView) popupView.findViewById(R.id.txtInfoTitle)).setText(strInfoTitle);
                ((TextView) popupView.findViewById(R.id.txtInfoDesc)).setText(strInfoDesc);

                // Popup sized from the screen: a 1080×1920 display gives width 720 and height 384.
                DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
                int wi = displaymetrics.widthPixels;
                int he = displaymetrics.heightPixels;
                Double Ww = wi / 1.5;

                final PopupWindow pw = new PopupWindow(activity);
                pw.setContentView(popupView);
                pw.setHeight(he / 5);
                pw.setWidth(Ww.intValue());
                pw.setFocusable(true);
                if (ecoPromo)
                    pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_promo));
                else
                    pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_eco));
                Log.d("Device Height", "" + he);

                // Vertical offsets grow with screen height: at 1920 pixels the popup opens 180 +
                // 384 = 564 pixels above its anchor.
                if (he > 1700)
                    pw.showAsDropDown(v, 0, -180 - (he / 5));
                else if (he > 1200)
                    pw.showAsDropDown(v, 0, -80 - (he / 5));
                else
                    pw.showAsDropDown(v, 0, -60 - (he / 5));

                // Set after showing; a tap outside then dismisses the focusable popup.
                pw.setOutsideTouchable(true);
            }
        });

        ((TextView) llFlightheader.findViewById(R.id.txtNokFlexTitle)).setOnClickListener(new View.OnClickListener() {
            // Flexi popup, same sizing, shifted left: at 1080×1920 the x offset is 480 − 720 =
            // −240.
            public void onClick(View v) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.dialog_info_nok_flexi, null);

                DatabaseAdapter myDB = new DatabaseAdapter(getActivity());
                myDB.open();

                String strInfoTitle = "";
                String strInfoDesc = "";

                // Same exactly-one-row rule as the economy popup, using the flexi resource keys.
                ArrayList<HashMap<String, String>> getResourceMap = myDB.getDataQuery("Resources",
                        "ResourceCode='AVAI_POP_AVAI_FLEXI'", null);

                if (getResourceMap.size() == 1)
                    strInfoTitle = getResourceMap.get(0).get("ResourceValue");

                getResourceMap = myDB.getDataQuery("Resources",
                        "ResourceCode='AVAI_POP_FLEXI_DESC'", null);

                if (getResourceMap.size() == 1)
                    strInfoDesc = getResourceMap.get(0).get("ResourceValue");

                myDB.close();

                ((TextView) popupView.findViewById(R.id.txtInfoTitle)).setText(strInfoTitle);
                ((TextView) popupView.findViewById(R.id.txtInfoDesc)).setText(strInfoDesc);

                DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
                int wi = displaymetrics.widthPixels;
                int he = displaymetrics.heightPixels;
                Double Ww = wi / 1.5;

                final PopupWindow pw = new PopupWindow(activity);
                pw.setContentView(popupView);
                pw.setHeight(he / 5);
                pw.setWidth(Ww.intValue());
                pw.setFocusable(true);
                pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_nok_flexi));
                Log.d("Device Height", "" + he);

                // The x offsets (480, 340, 280) are paired with the same height bands as the
                // vertical offsets.
                if (he > 1700)
                    pw.showAsDropDown(v, 480 - Ww.intValue(), -180 - (he / 5));
                else if (he > 1200)
                    pw.showAsDropDown(v, 340 - Ww.intValue(), -80 - (he / 5));
                else
                    pw.showAsDropDown(v, 280 - Ww.intValue(), -60 - (he / 5));

                pw.setOutsideTouchable(true);
            }
        });

        // The formatted fare is put on the toggle for all three states so it shows whether checked
        // or not.
        String strPrice = SapereUitility.formatFloat(activity, tiketMap.get("FareAmount"));
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setText(strPrice);
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextOn(strPrice);
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextOff(strPrice);

        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setClickable(true);
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextColor(activity.getResources().getColor(R.color.text_black));

        // Selection tag of eight underscore-separated fields: FlightNumber, DepartureDate,
        // ArrivalDate, JourneyKey, FareAmount, FareKey, Discount, Class. Readers take index 7 as
        // the class and index 1 as the departure, so an underscore inside any field would shift
        // them.
        String strTag = FlightNumber + "_" + map.get("DepartureDate") + "_"
                + map.get("ArrivalDate") + "_" + map.get("JourneyKey") + "_"
                + tiketMap.get("FareAmount") + "_" + tiketMap.get("FareKey")
                + "_" + tiketMap.get("Discount") + "_" + tiketMap.get("Class");
        // Discount must parse as a number. A value of 0 or less clears the discount text; a
        // positive one shows the formatted discount label and turns the price green.
        if (Float.parseFloat(tiketMap.get("Discount")) <= 0) {
            ((TextView) llFlightheader.findViewById(txtPriceID)).setText("");
        } else {
            String formatedDiscount = SapereUitility.formatFloat(activity, tiketMap.get("Discount"));
            ((TextView) llFlightheader.findViewById(txtPriceID)).setText(
                    String.format(getResources().getString(R.string.label_select_ticket_discount)
                            , formatedDiscount));
            ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextColor(activity.getResources().getColor(R.color.text_dark_green));
        }
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTag(strTag);
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setOnClickListener(new View.OnClickListener() {
            // Acts only when the tap left the toggle checked.
            public void onClick(View v) {


                if (((ToggleButton) llFlightheader.findViewById(btnToggleID)).isChecked()) {

                    // Too close to the outbound arrival: the alert is formatted with limitTime,
                    // which that check has just loaded, and the toggle is unchecked again.
                    if (checkIfDepartTimeToClose(v.getTag().toString())) {
                        activity.showAlertBox(String.format(activity.getResources()
                                        .getString(R.string.display_error_return_close_to_depart)
                                , limitTime), false, false);
                        ((ToggleButton) v).setChecked(false);
                    } else {

                        // "NO" is the activity's marker for no return fare chosen yet; otherwise
                        // the toggle holding the previous tag is unchecked and made clickable.
                        if (!activity.returnTag.equals("NO")) {
                            // Uncheck previous selected
                            ((ToggleButton) BookFlightSelectTicketInboundFragment2017.this.v
                                    .findViewWithTag(activity.returnTag))
                                    .setChecked(false);

                            ((ToggleButton) BookFlightSelectTicketInboundFragment2017.this.v
                                    .findViewWithTag(activity.returnTag))
                                    .setClickable(true);

                        }

                        // Records the new selection; field 7 of its tag is the fare class.
                        activity.returnTag = ((ToggleButton) llFlightheader.findViewById(btnToggleID)).getTag()
                                .toString();

                        String[] CheckingClass = activity.returnTag
                                .split("_");
                        activity.ticketClassReturn = CheckingClass[7];

                        // A chosen toggle becomes unclickable so it cannot be unchecked by tapping
                        // it again.
                        v.setClickable(false);
                        setContinueButtonTitle();
                    }
                }
            }
        });

    }

    /**
     * Binds one fare where the price sits in a separate TextView and the toggle itself has no
     * text. For economy it also sets the promotion badge and its "TRUE"/"FALSE" tag and fills the
     * summary price. Checking the toggle records the selection, including the return date. Its
     * checked-change listener colours the fare row and updates the card summary.
     */
    private void setTicketClass2017(final HashMap<String, String> map,
                                final HashMap<String, String> tiketMap, final LinearLayout llFlightheader,
                                final int btnToggleID, final int txtDiscountID, final int txtPriceID, final int txtShowPriceID) {


        // The promotion tag is read later to decide badge visibility, so both branches set it for
        // the economy toggle.
        if (tiketMap.get("Promotion").equalsIgnoreCase("true")) {
            if (btnToggleID == R.id.tgtEco) {
                ((TextView) llFlightheader.findViewById(R.id.txtShowPromotion)).setVisibility(View.VISIBLE);
                ((TextView) llFlightheader.findViewById(R.id.txtShowPromotion)).setTag("TRUE");

            }
        }else{
            if (btnToggleID == R.id.tgtEco) {
                ((TextView) llFlightheader.findViewById(R.id.txtShowPromotion)).setVisibility(View.INVISIBLE);
                ((TextView) llFlightheader.findViewById(R.id.txtShowPromotion)).setTag("FALSE");

            }
        }

        // The toggle shows no text; the formatted price goes to txtPriceID.
        String strPrice = SapereUitility.formatFloat(activity, tiketMap.get("FareAmount"));
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setText("");
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextOn("");
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextOff("");

        ((TextView) llFlightheader.findViewById(txtPriceID)).setText(strPrice);
        // Only the economy price is copied to the summary at bind time.
        if (txtPriceID == R.id.txtFlyPrice)
            ((TextView) llFlightheader.findViewById(txtShowPriceID)).setText(strPrice);


        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setClickable(true);
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextColor(activity.getResources().getColor(R.color.text_black));

        // Same eight-field tag as in setTicketClass.
        String strTag = FlightNumber + "_" + map.get("DepartureDate") + "_"
                + map.get("ArrivalDate") + "_" + map.get("JourneyKey") + "_"
                + tiketMap.get("FareAmount") + "_" + tiketMap.get("FareKey")
                + "_" + tiketMap.get("Discount") + "_" + tiketMap.get("Class");
        // Zero or negative discount clears the label; positive shows it and colours the toggle
        // green.
        if (Float.parseFloat(tiketMap.get("Discount")) <= 0) {
            ((TextView) llFlightheader.findViewById(txtDiscountID)).setText("");
        } else {
            String formatedDiscount = SapereUitility.formatFloat(activity, tiketMap.get("Discount"));
            ((TextView) llFlightheader.findViewById(txtDiscountID)).setText(
                    String.format(getResources().getString(R.string.label_select_ticket_discount)
                            , formatedDiscount));
            ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextColor(activity.getResources().getColor(R.color.text_dark_green));
        }
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTag(strTag);
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setOnClickListener(new View.OnClickListener() {
            // Same check-and-record flow as setTicketClass, plus selectedReturnDate.
            public void onClick(View v) {


                if (((ToggleButton) llFlightheader.findViewById(btnToggleID)).isChecked()) {

                    // The alert's minutes come from limitTime as just reloaded by
                    // checkIfDepartTimeToClose.
                    if (checkIfDepartTimeToClose(v.getTag().toString())) {
                        activity.showAlertBox(String.format(activity.getResources()
                                        .getString(R.string.display_error_return_close_to_depart)
                                , limitTime), false, false);
                        ((ToggleButton) v).setChecked(false);
                    } else {

                        // Unchecking the previous toggle also fires its checked-change listener,
                        // which restores its inactive background.
                        if (!activity.returnTag.equals("NO")) {
                            // Uncheck previous selected
                            ((ToggleButton) BookFlightSelectTicketInboundFragment2017.this.v
                                    .findViewWithTag(activity.returnTag))
                                    .setChecked(false);

                            ((ToggleButton) BookFlightSelectTicketInboundFragment2017.this.v
                                    .findViewWithTag(activity.returnTag))
                                    .setClickable(true);

                        }

                        activity.returnTag = ((ToggleButton) llFlightheader.findViewById(btnToggleID)).getTag()
                                .toString();

                        // Index 7 is the class; index 1 is DepartureDate in "MM/dd/yyyy HH:mm".
                        String[] CheckingClass = activity.returnTag
                                .split("_");
                        activity.ticketClassReturn = CheckingClass[7];
                        // Reorders the date to day, month, year: characters 3–5 are the day, 0–2
                        // the month and 6–10 the year, so "MM/dd/yyyy HH:mm" becomes "dd/MM/yyyy".
                        activity.selectedReturnDate = CheckingClass[1].substring(3, 5) + "/"
                                + CheckingClass[1].substring(0, 2) + "/"
                                + CheckingClass[1].substring(6, 10);

                        v.setClickable(false);
                        setContinueButtonTitle();
                    }
                }
            }
        });


        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Depends on the layout nesting: the toggle's parent is a RelativeLayout with the
            // price, its grandparent the fare row that gets the background, and its fourth
            // ancestor the card holding the summary.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String strTag = buttonView.getTag().toString();
                String[] selectType = strTag.split("_");

                DatabaseAdapter myDB = new DatabaseAdapter(activity);
                myDB.open();

                // When checked, the row gets its active background and the summary takes this
                // row's price, type name and a type colour, chosen by class name in tag field 7.
                if (isChecked) {
                    // Class names other than EconomyFare and FlexiFare all fall to the third
                    // style.
                    if (selectType[7].equalsIgnoreCase("EconomyFare")) {
                        ToggleButton tb = (ToggleButton) buttonView;
                        ((LinearLayout) tb.getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_fly_active));
                        ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedPrice)).setText(((TextView)((RelativeLayout)tb.getParent() ).findViewById(R.id.txtFlyPrice)).getText().toString());
                        ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NF"));
                        ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setTextColor(Color.parseColor("#FFF13C"));

                    } else if (selectType[7].equalsIgnoreCase("FlexiFare")) {
                        ToggleButton tb = (ToggleButton) buttonView;
                        ((LinearLayout) tb.getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_flybag_active));
                        ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedPrice)).setText(((TextView)((RelativeLayout)tb.getParent() ).findViewById(R.id.txtFlyBagPrice)).getText().toString());
                        ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NB"));
                        ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setTextColor(Color.parseColor("#ffcb0b"));

                    } else {
                        ToggleButton tb = (ToggleButton) buttonView;
                        ((LinearLayout) tb.getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_flybageat_active));
                        ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedPrice)).setText(((TextView)((RelativeLayout)tb.getParent() ).findViewById(R.id.txtFlyBagEatPrice)).getText().toString());
                        ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NE"));
                        ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setTextColor(Color.parseColor("#B5D512"));
                    }
                } else {
                    // When unchecked, only the row background returns to its inactive look; the
                    // summary keeps its text.
                    if (selectType[7].equalsIgnoreCase("EconomyFare")) {
                        ((LinearLayout) ((ToggleButton) buttonView).getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_fly_inactive));
                    } else if (selectType[7].equalsIgnoreCase("FlexiFare")) {
                        ((LinearLayout) ((ToggleButton) buttonView).getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_flybag_inactive));
                    } else {
                        ((LinearLayout) ((ToggleButton) buttonView).getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_flybageat_inactive));
                    }
                }
                // The adapter is opened on every change event, even when unchecking reads nothing
                // from it.
                myDB.close();
            }
        });
    }


    /**
     * Binds one fare to a tappable row. The row tag holds the selection text and the toggle tag
     * the same text prefixed "rd", so findViewWithTag can tell the row from its toggle. The toggle
     * is not clickable: the row click records the selection, checks the toggle and updates the
     * summary. The last parameter receives the flight index from buidSeat2017, used to read that
     * flight's segments.
     */
    private void setTicketClass2017LayoutClick(final HashMap<String, String> map,
                                    final HashMap<String, String> tiketMap, final LinearLayout llFlightheader,
                                    final int layoutID, final int btnToggleID, final int txtDiscountID, final int txtPriceID, final int txtShowPriceID, final int ticketRow) {

        // For economy, the badge visibility and its "TRUE"/"FALSE" tag are set for the row click
        // and change listeners to read.
        if (tiketMap.get("Promotion").equalsIgnoreCase("true")) {
            if (btnToggleID == R.id.tgtEco) {
                ((TextView) llFlightheader.findViewById(R.id.txtShowPromotion)).setVisibility(View.VISIBLE);
                ((TextView) llFlightheader.findViewById(R.id.txtShowPromotion)).setTag("TRUE");
            }
        }else{
            if (btnToggleID == R.id.tgtEco) {
                ((TextView) llFlightheader.findViewById(R.id.txtShowPromotion)).setVisibility(View.INVISIBLE);
                ((TextView) llFlightheader.findViewById(R.id.txtShowPromotion)).setTag("FALSE");

            }
        }
        // Shows the row. This runs after buidSeat2017's 48-hour check, so a row 3 hidden there
        // becomes visible again when a ticket is bound to it.
        if(llFlightheader.findViewById(layoutID) != null) {
            llFlightheader.findViewById(layoutID).setVisibility(View.VISIBLE);
        }
        // The toggle text is cleared in all states; the price lives in txtPriceID.
        String strPrice = SapereUitility.formatFloat(activity, tiketMap.get("FareAmount"));
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setText("");
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextOn("");
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextOff("");

        // A price field that already holds the timeLimit marker keeps it, in grey; otherwise it
        // gets the formatted fare.
        if(((TextView)llFlightheader.findViewById(txtPriceID)).getText().toString().equalsIgnoreCase(timeLimit)){
            ((TextView) llFlightheader.findViewById(txtPriceID)).setText(timeLimit);
            ((TextView) llFlightheader.findViewById(txtPriceID)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
        }else {
            ((TextView) llFlightheader.findViewById(txtPriceID)).setText(strPrice);
        }

        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setClickable(false);
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextColor(activity.getResources().getColor(R.color.text_black));

        // Same eight-field selection text as the other binders; the row gets it as is and the
        // toggle with the "rd" prefix.
        String strTag = FlightNumber + "_" + map.get("DepartureDate") + "_"
                + map.get("ArrivalDate") + "_" + map.get("JourneyKey") + "_"
                + tiketMap.get("FareAmount") + "_" + tiketMap.get("FareKey")
                + "_" + tiketMap.get("Discount") + "_" + tiketMap.get("Class");
        // Discount must parse as a number; a positive one shows the discount label and turns the
        // toggle text green.
        if (Float.parseFloat(tiketMap.get("Discount")) <= 0) {
            ((TextView) llFlightheader.findViewById(txtDiscountID)).setText("");
        } else {
            String formatedDiscount = SapereUitility.formatFloat(activity, tiketMap.get("Discount"));
            ((TextView) llFlightheader.findViewById(txtDiscountID)).setText(
                    String.format(getResources().getString(R.string.label_select_ticket_discount)
                            , formatedDiscount));
            ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTextColor(activity.getResources().getColor(R.color.text_dark_green));
        }
        llFlightheader.findViewById(layoutID).setTag(strTag);
        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setTag("rd" + strTag);
        // Row tap: does nothing when this row's toggle is already checked. Otherwise it runs the
        // overlap check, swaps the previous selection for this one and restyles the row and the
        // card summary.
        llFlightheader.findViewById(layoutID).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DatabaseAdapter myDB = new DatabaseAdapter(activity);
                myDB.open();

                // The row tag is the selection text; field 7 picks the style below.
                String strTag = v.getTag().toString();
                String[] selectType = strTag.split("_");
                if (!((ToggleButton) llFlightheader.findViewById(btnToggleID)).isChecked()) {

                    // Too close: the alert uses the overlap minutes just loaded into limitTime,
                    // and the method returns before any selection state changes.
                    if (checkIfDepartTimeToClose(v.getTag().toString())) {
                        activity.showAlertBox(String.format(activity.getResources()
                                        .getString(R.string.display_error_return_close_to_depart)
                                , limitTime), false, false);
                        myDB.close();
                        return;
                    }else{

                        // The previous fare's toggle is found by "rd" plus the old returnTag
                        // across the whole root, so a selection on a hidden date card is cleared
                        // too.
                        if (!activity.returnTag.equals("NO")) {
                            // Uncheck previous selected
                            ((ToggleButton) BookFlightSelectTicketInboundFragment2017.this.v.findViewWithTag("rd" + activity.returnTag)).setChecked(false);
                            ((ToggleButton) BookFlightSelectTicketInboundFragment2017.this.v.findViewWithTag("rd" + activity.returnTag)).setClickable(false);

                        }

                        // The selection text of this row becomes the activity's return selection.
                        activity.returnTag = v.getTag().toString();
                        // Rebuilt on each selection with the flight numbers of this flight's
                        // flight segments in order; COA, CAT, FER and CAF legs are left out.
                        activity.flightReturnNo = new ArrayList<String>();


                        for(int k = 0; k < activity.travelInfoArrivalListByFlight.get(ticketRow).size(); k++){
                            HashMap<String, String> flightListMap = activity.travelInfoArrivalListByFlight.get(ticketRow).get(k);
                            if(flightListMap.get("EquipmentType").equalsIgnoreCase("COA")
                                    || flightListMap.get("EquipmentType").equalsIgnoreCase("CAT") ||
                                    flightListMap.get("EquipmentType").equalsIgnoreCase("FER") ||
                                    flightListMap.get("EquipmentType").equalsIgnoreCase("CAF")){
                                continue;
                            }
                            activity.flightReturnNo.add(flightListMap.get("FlightNumber"));
                        }

                        String[] CheckingClass = activity.returnTag
                                .split("_");
                        activity.ticketClassReturn = CheckingClass[7];
                        // Reorders the departure field from month/day/year to day/month/year, as
                        // in setTicketClass2017.
                        activity.selectedReturnDate = CheckingClass[1].substring(3, 5) + "/"
                                + CheckingClass[1].substring(0, 2) + "/"
                                + CheckingClass[1].substring(6, 10);


                        // findViewWithTag on the row searches its own subtree, so it finds this
                        // row's toggle; checking it fires the toggle's change listener.
                        setContinueButtonTitle();
                        ((ToggleButton)v.findViewWithTag("rd" + v.getTag().toString())).setChecked(true);
                        ((ToggleButton)v.findViewWithTag("rd" + v.getTag().toString())).setClickable(false);

                    }
                    // Restyles the row and the card summary by class. Runs after the selection is
                    // recorded; the too-close path has already returned.
                    if (selectType[7].equalsIgnoreCase("EconomyFare")) {
                        v.setBackground(getResources().getDrawable(R.drawable.btn_fly_active));
                        ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowSelectedPrice)).setText(((TextView)v.findViewById(R.id.txtFlyPrice)).getText().toString());
                        ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NF"));
                        ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setTextColor(Color.parseColor("#FFF13C"));

                        // Economy re-shows the promotion badge from the tag stored at bind time;
                        // other classes leave it as it was.
                        if(((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowPromotion)).getTag().toString().equalsIgnoreCase("TRUE")){
                            ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowPromotion)).setVisibility(View.VISIBLE);
                        }else{
                            ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowPromotion)).setVisibility(View.INVISIBLE);
                        }

                    } else if (selectType[7].equalsIgnoreCase("FlexiFare")) {
                        v.setBackground(getResources().getDrawable(R.drawable.btn_flybag_active));
                        ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowSelectedPrice)).setText(((TextView)v.findViewById(R.id.txtFlyBagPrice)).getText().toString());
                        ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NB"));
                        ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setTextColor(Color.parseColor("#ffcb0b"));
                    } else {
                        v.setBackground(getResources().getDrawable(R.drawable.btn_flybageat_active));
                        ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowSelectedPrice)).setText(((TextView)v.findViewById(R.id.txtFlyBagEatPrice)).getText().toString());
                        ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NE"));
                        ((TextView) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setTextColor(Color.parseColor("#B5D512"));
                    }
                }
                // Closes the adapter on every path that reaches the end of the handler.
                myDB.close();
            }
        });

        ((ToggleButton) llFlightheader.findViewById(btnToggleID)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Toggle change: unchecking restores the row's inactive background. When the toggle is
            // not on screen (its card is collapsed or hidden), the card summary goes back to the
            // economy price, unless that price shows one of the sold-out texts.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String strTag = buttonView.getTag().toString();
                String[] selectType = strTag.split("_");

                DatabaseAdapter myDB = new DatabaseAdapter(activity);
                myDB.open();

                // Checking has no styling here; the row click already styled the row.
                if(!isChecked){

                    if (selectType[7].equalsIgnoreCase("EconomyFare")) {
                        ((LinearLayout) ((ToggleButton) buttonView).getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_fly_inactive));
                    } else if (selectType[7].equalsIgnoreCase("FlexiFare")) {
                        ((LinearLayout) ((ToggleButton) buttonView).getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_flybag_inactive));
                    } else {
                        ((LinearLayout) ((ToggleButton) buttonView).getParent().getParent()).setBackground(getResources().getDrawable(R.drawable.btn_flybageat_inactive));
                    }
                }

                // isShown is false whenever any ancestor is not visible, such as a card hidden by
                // a date switch or a collapsed llSeat.
                if(!buttonView.isShown()){

                    ToggleButton tb = (ToggleButton) buttonView;
                    // Here the toggle's third ancestor is expected to contain txtFlyPrice and its
                    // fourth the card summary.
                    String fNorPrice = ((TextView) ((LinearLayout)tb.getParent().getParent().getParent()).findViewById(R.id.txtFlyPrice)).getText().toString();
                    Log.e("shownokflyprice",fNorPrice);

                    // Both texts are compared case-insensitively; matching either leaves the
                    // summary unchanged.
                    boolean isNotEqSold = !fNorPrice.equalsIgnoreCase("Sold Out");
                    if(!fNorPrice.equalsIgnoreCase("หมด") & isNotEqSold) {

                        ((TextView) ((LinearLayout) tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedPrice)).setText(((TextView) ((LinearLayout) tb.getParent().getParent().getParent()).findViewById(R.id.txtFlyPrice)).getText().toString());
                        ((TextView) ((LinearLayout) tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setText(myDB.getResourceValue("FARE_NF"));
                        ((TextView) ((LinearLayout) tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowSelectedType)).setTextColor(Color.parseColor("#FFF13C"));

                        if(((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowPromotion)).getTag().toString().equalsIgnoreCase("TRUE")){
                            ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowPromotion)).setVisibility(View.VISIBLE);
                        }else{
                            ((TextView) ((LinearLayout)tb.getParent().getParent().getParent().getParent()).findViewById(R.id.txtShowPromotion)).setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Closes the adapter opened for this change event.
                myDB.close();
            }
        });
    }
    /**
     * Sets the activity's continue button to the continue label and shows it; called after each
     * recorded selection and on return from a later step.
     */
    private void setContinueButtonTitle() {
        activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
        activity.setContinueButtonShow();
    }
    /**
     * Returns true when the chosen return departure is not strictly after the outbound arrival
     * plus the segment overlap minutes. With an overlap of 90 and an arrival at 10:00, a return at
     * 11:30 gives true and 11:31 gives false. Any parse or lookup failure returns false, so the
     * selection goes ahead.
     */
    private Boolean checkIfDepartTimeToClose(String strSelectedDate) {
        DatabaseAdapter myDB = new DatabaseAdapter(getActivity());
        myDB.open();
        // Stored in the field so the caller's alert text shows the same minutes used here.
        limitTime = myDB.getDefaultSegmentOverlap();
        myDB.close();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
            // The outbound arrival comes from the activity's depart tag; both times use
            // "MM/dd/yyyy HH:mm" in Locale.US.
            Date now = sdf.parse(activity.getArrivalDateTimeFromTag(activity.departTag));
            Calendar c = Calendar.getInstance();
            c.setTime(now);

            // Minutes are split into hours and remaining minutes, e.g. 90 gives 1 hour and 30
            // minutes.
            int endHour = limitTime / 60;
            int endMinute = (limitTime % 60);
            c.add(Calendar.HOUR, endHour);
            c.add(Calendar.MINUTE, endMinute);

            // The argument is a selection tag; the activity extracts its departure time.
            Date selectedDate = sdf.parse(activity.getDepartDateTimeFromTag(strSelectedDate));

            // before() is strict, so equal times count as too close.
            if (c.getTime().before(selectedDate)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception error) {
            // On error the selection is allowed.
            Log.e("selectedtimeerrordate ", error.toString());
            return false;
        }
    }

    /**
     * When the activity flags a return from a later step, the continue button is shown again,
     * because the cached view keeps the earlier selection; the flag is then cleared so it happens
     * once.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (activity.fromBack) {
            setContinueButtonTitle();
            activity.fromBack = false;
        }
    }

    /**
     * Availability Note
     */
    public class getAvailabilityNote extends AsyncTask<String, Void, String>{
        /**
         * Task that fetches availability notes for one journey key and language and shows them in
         * the given TextView. Responds holds the raw reply, and strResultAvailNotes collects the
         * joined note texts.
         */
        JSONObject Responds;
        String strJourneyKey,strLCID;
        String strResultAvailNotes = "";
        TextView txtAvail;
        /**
         * Takes the journey key, the language code and the dialog TextView to fill once the fetch
         * finishes.
         */
        public getAvailabilityNote(String strJourneyKey, String strLCID, TextView txtAvail){
            this.strJourneyKey = strJourneyKey;
            this.strLCID = strLCID;
            this.txtAvail = txtAvail;
        }

        /**
         * Runs off the main thread. Every SegmentNotes entry's Notes text is collected, with the
         * "[\"-" and "\"]" wrappers stripped, and joined with single spaces. A missing reply or
         * any JSON error is logged and leaves the notes collected so far.
         */
        @Override
        protected String doInBackground(String... strings) {
            // The network call uses the activity reference from this background thread.
            Responds = new RestFulConnector().GetAvailabilityNotes(activity, strJourneyKey, strLCID);

            try{
                JSONArray arrAvailNotes = Responds.getJSONArray("AvailabilityNotes");

                for (int i = 0; i < arrAvailNotes.length(); i++) {
                    JSONObject availNote = arrAvailNotes.getJSONObject(i);
                    JSONArray arrSegmentNotes = availNote.getJSONArray("SegmentNotes");

                    for(int j = 0; j < arrSegmentNotes.length(); j++){
                        JSONObject segmentNotes = arrSegmentNotes.getJSONObject(j);
                        String strSegmentNotes = segmentNotes.getString("Notes");
                        // Removes the literal wrapper text, e.g. ["-Seat change"] becomes Seat
                        // change.
                        strSegmentNotes = strSegmentNotes.replace("[\"-","")
                                .replace("\"]","");

                        Log.e("AvailNotes",strSegmentNotes);
                        // The first note starts the text; each later one is appended after one
                        // space.
                        if(strResultAvailNotes.length() == 0)
                            strResultAvailNotes = strSegmentNotes;
                        else
                            strResultAvailNotes += " "+strSegmentNotes;
                    }
                }

            }catch (Exception ErrGetAvailNotes){
                Log.e("ErrorGetAvailNotes", ErrGetAvailNotes.toString());
            }

            // Returns an empty string when nothing was collected.
            return strResultAvailNotes;
        }

        /**
         * Runs on the main thread: non-empty text is shown, and an empty result hides the note
         * view so the dialog has no blank line.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // An empty result, from a failed fetch or no notes, hides the TextView.
            if(s.length() > 0)
                txtAvail.setText(s);
            else
                txtAvail.setVisibility(View.GONE);
        }
    }
}
