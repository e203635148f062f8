package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.FlightSeatPassenger;
import com.dorlefen.it.nokairapp.commonutility.FlightSeatSelection;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFlightHolderActivity extends CustomFragmentActivity {

    private DatabaseAdapter dbAdapter             = null;
    private boolean isGoogle;

    public HashMap<String, Bitmap> listBankLogo;

    public ArrayList<HashMap<String, String>> flightDepartList       = null;
    public ArrayList<HashMap<String, String>> flightArrivalList      = null;

    /**
     * Parallel to flightDepartList: the index of a journey there selects its segment list here.
     */
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoDepartListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoArrivalListByFlight;

    /**
     * One slot per flight segment of the journey, matched by index to the inner list of
     * travelInfoDepartListByFlight. Only two segments are held.
     */
    public FlightSeatSelection[] flightSeatDepartSelections = new FlightSeatSelection[2];
    public FlightSeatSelection[] flightSeatArrivalSelections = new FlightSeatSelection[2];

    public String                departJourneyKey;
    public String                returnJourneyKey;

    /**
     * Only the value 1 turns on the return-leg handling in this class.
     */
    public int                   roundTripFlag;

    public float TotalCost;

    public ArrayList<ArrayList<HashMap<String, String>>> spcBagListDepart              = null;
    public ArrayList<ArrayList<HashMap<String, String>>> spcBagListReturn              = null;

    /**
     * Keyed by baggage DescCode. Each inner map goes from a one-based passenger number string to
     * that passenger's answer, and only "YES" counts.
     */
    public HashMap<String, HashMap<String, String>>      specialBaggageBookDepart      = null;
    public HashMap<String, HashMap<String, String>>      specialBaggageBookReturn      = null;

    public ArrayList<HashMap<String, String>>            specialbaggageSaleList        = null;

    private ArrayList<HashMap<String, String>>           passengers                    = null;

    private String textHead;
    private String textInfo;

    private String textRefundInfo;

    /**
     * Rebuilds specialbaggageSaleList from scratch on each call: one entry per baggage item that
     * at least one passenger answered YES to, departure items first, then return items only when
     * roundTripFlag is 1.
     */
    private void generateSpecialBaggage(BookFlightPassengersFragment bookFlightPassengersFragment) {
        specialbaggageSaleList = new ArrayList<>();

        Boolean defAsfirst = false;
        String passNO = "";
        int passCount = 0;
        HashMap<String, String> specialBaggageSale = null, hsBook = null;

        // depart first
        for (int i = 0; i < spcBagListDepart.size(); i++) {
            for (int j = 0; j < spcBagListDepart.get(i).size(); j++) {

                // hsBook maps a one-based passenger number string to that passenger's answer. A
                // DescCode with no booking entry leaves hsBook null, so every passenger counts as
                // no for that item.
                hsBook = specialBaggageBookDepart.get(spcBagListDepart.get(i).get(j).get("DescCode"));

                passNO = "";
                passCount = 0;
                // The fragment's view must hold a ToggleButton tagged "rdoAsFirst2", "rdoAsFirst3"
                // and so on for every passenger after the first. Otherwise the cast gives null and
                // isChecked throws.
                for (int k = 0; k < passengers.size(); k++) {
                    String passOrder = "";

                    // the first passenger never copies from another passenger
                    if (k > 0)
                        defAsfirst = ((ToggleButton) bookFlightPassengersFragment.getView().findViewWithTag("rdoAsFirst" + (k + 1))).isChecked();
                    else
                        defAsfirst = false;

                    // With the toggle on, this passenger takes passenger "1"'s answer instead of
                    // their own.
                    if (defAsfirst && hsBook!=null) {
                        passOrder = hsBook.get("1");
                    }
                    else {
                        if(hsBook!=null)
                            passOrder = hsBook.get(Integer.toString((k + 1)));
                        else
                            passOrder = "";
                    }

                    if (passOrder != null)
                        if (!passOrder.equalsIgnoreCase(""))
                            if (passOrder.equalsIgnoreCase("YES")) {
                                // PassNo lists the passengers by zero-based index joined with "/",
                                // while hsBook keys and toggle tags are one-based. For example,
                                // YES for passengers "1" and "3" gives PassNo "0/2" and PassCount
                                // 2.
                                passNO = (passNO.equalsIgnoreCase("")) ? Integer.toString(k) : passNO + "/" + Integer.toString(k);
                                passCount++;
                            }
                }
                if (passCount != 0) {
                    // The entry added is the same map held in spcBagListDepart, not a copy. The
                    // PassCount, PassNo and Type keys written below therefore also appear in that
                    // source list, and a later call overwrites them.
                    specialBaggageSale = spcBagListDepart.get(i).get(j);
                    specialBaggageSale.put("ArrivalStation", spcBagListDepart.get(i).get(j).get("ArrivalStation"));
                    specialBaggageSale.put("BoardDate", spcBagListDepart.get(i).get(j).get("BoardDate"));
                    specialBaggageSale.put("Carrier", spcBagListDepart.get(i).get(j).get("Carrier"));
                    specialBaggageSale.put("DepartureStation", spcBagListDepart.get(i).get(j).get("DepartureStation"));
                    specialBaggageSale.put("FlightNo", spcBagListDepart.get(i).get(j).get("FlightNo"));
                    specialBaggageSale.put("PassCount", Integer.toString(passCount));
                    specialBaggageSale.put("PassNo", passNO);
                    specialBaggageSale.put("Type", "Depart");
                    // Adult and child counts are always sent as zero; only PassCount carries the
                    // number of passengers.
                    specialBaggageSale.put("AdultCount", Integer.toString(0));
                    specialBaggageSale.put("ChildCount", Integer.toString(0));

                    specialbaggageSaleList.add(specialBaggageSale);
                }
            }
        }

        // return second
        if (roundTripFlag == 1) {
            for (int i = 0; i < spcBagListReturn.size(); i++) {
                for (int j = 0; j < spcBagListReturn.get(i).size(); j++) {

                    // Same rules as the depart pass, read from the return maps and tagged
                    // "Return".
                    hsBook = specialBaggageBookReturn.get(spcBagListReturn.get(i).get(j).get("DescCode"));

                    passNO = "";
                    passCount = 0;

                    for (int k = 0; k < passengers.size(); k++) {
                        String passOrder = "";

                        if (k > 0)
                            defAsfirst = ((ToggleButton) bookFlightPassengersFragment.getView().findViewWithTag("rdoAsFirst" + (k + 1))).isChecked();
                        else
                            defAsfirst = false;

                        if (defAsfirst && hsBook!=null) {
                            passOrder = hsBook.get("1");
                        } else {
                            if(hsBook!=null)
                                passOrder = hsBook.get(Integer.toString((k + 1)));
                            else
                                passOrder = "";
                        }

                        // A null or empty answer fails the YES test here, so blanks are never
                        // counted.
                        if (passOrder != null)
                            if (passOrder.equalsIgnoreCase("YES")) {
                                passNO = (passNO.equalsIgnoreCase("")) ? Integer.toString(k) : passNO + "/" + Integer.toString(k);
                                passCount++;
                            }
                    }
                    if (passCount != 0) {
                        specialBaggageSale = spcBagListReturn.get(i).get(j);
                        specialBaggageSale.put("ArrivalStation", spcBagListReturn.get(i).get(j).get("ArrivalStation"));
                        specialBaggageSale.put("BoardDate", spcBagListReturn.get(i).get(j).get("BoardDate"));
                        specialBaggageSale.put("Carrier", spcBagListReturn.get(i).get(j).get("Carrier"));
                        specialBaggageSale.put("DepartureStation", spcBagListReturn.get(i).get(j).get("DepartureStation"));
                        specialBaggageSale.put("FlightNo", spcBagListReturn.get(i).get(j).get("FlightNo"));
                        specialBaggageSale.put("PassCount", Integer.toString(passCount));
                        specialBaggageSale.put("PassNo", passNO);
                        specialBaggageSale.put("Type", "Return");
                        specialBaggageSale.put("AdultCount", Integer.toString(0));
                        specialBaggageSale.put("ChildCount", Integer.toString(0));

                        specialbaggageSaleList.add(specialBaggageSale);
                    }
                }
            }
        }
    }

    public void specialBaggageInfoDialog() {
        final Dialog dialog = new CustomDialog(BookFlightHolderActivity.this);

        dialog.setContentView(R.layout.dialog_message);
        // Not cancelable, so the back key and outside touches do nothing; the OK button is the
        // only way to close.
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        txtTitle.setText(textHead);

        TextView txtContent = (TextView) dialog.findViewById(R.id.txtAlertContent);
        txtContent.setText(textInfo);

        View btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void refundInfoDialog() {
        final Dialog dialog = new CustomDialog(BookFlightHolderActivity.this);
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        txtTitle.setText(getResources().getString(R.string.label_nok_refund));

        TextView txtContent = (TextView) dialog.findViewById(R.id.txtAlertContent);
        txtContent.setText(textRefundInfo);

        View btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds one row per passenger per flight segment that holds a real seat. The depart journey
     * comes first, and the return journey only when roundTripFlag is 1.
     */
    public ArrayList<HashMap<String, String>> getReservedSeatData() {
        ArrayList<HashMap<String, String>> details = new ArrayList<>();

        HashMap<String, String> details_child;
        String passengerName = "";
        HashMap<String,String> currentJourney;

        // -99 means no journey matched, since any real index is 0 or more. If several entries
        // share the key, the last one wins because the loop does not stop.
        int currIdxJourneyFound = -99;

        for (int i = 0; i < flightDepartList.size(); i++) {

            if(flightDepartList.get(i).get("JourneyKey").equalsIgnoreCase(departJourneyKey))
                currIdxJourneyFound = i;

        }

        if(currIdxJourneyFound>-99)
        {
            List<HashMap<String, String>> passenger = getPassengerArrayList();

            for (int i = 0; i < flightSeatDepartSelections.length; i++) {
                // Slot i of the selection array pairs with segment i of the journey's travel info.
                // A null slot, or a segment the journey lacks, is skipped.
                if(flightSeatDepartSelections[i] !=null && travelInfoDepartListByFlight.get(currIdxJourneyFound).size()>i) {
                    for (int j = 0; j < flightSeatDepartSelections[i].getFlightSeatPassengerList().size(); j++) {
                        details_child = new HashMap<>();

                        currentJourney = travelInfoDepartListByFlight.get(currIdxJourneyFound).get(i);
                        // The row starts as a copy of all journey fields; the keys put below
                        // override any of the same name.
                        details_child.putAll(currentJourney);
                        details_child.put("Destination", currentJourney.get("ArrivalAirportCode"));
                        // Seat passenger j is matched by position to passenger j of
                        // getPassengerArrayList. Both lists must be in the same order, and the
                        // passenger list at least as long. PassengerNumber is that zero-based
                        // position.
                        HashMap<String, String> passengerData = passenger.get(j);
                        passengerName = SapereUitility.getPassengerTitleName(passengerData.get("title")) + " " + passengerData.get("firstname") + " " + passengerData.get("lastname");
                        details_child.put("Origin", currentJourney.get("DepartureAirportCode"));
                        details_child.put("Passenger", passengerName);
                        details_child.put("PassengerNumber", Integer.toString(j));
                        details_child.put("Premium", "true");
                        details_child.put("SeatNumber", ((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo());

                        details_child.put("seatTypeBook", ((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatTypeBook());
                        details_child.put("seatPrice", Double.toString(((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatPrice()));
                        details_child.put("memberType", ((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getMemberType());
                        // Title codes "20" and "25" are sent as CHILD, every other title as ADULT.
                        details_child.put("PassType", (passengerData.get("title").equalsIgnoreCase("20") || passengerData.get("title").equalsIgnoreCase("25")) ? "CHILD" : "ADULT");

                        // The row is kept only when the seat number is non-null and, once trimmed,
                        // neither blank nor "NO" in any case. Rows for passengers without a seat
                        // are built and then dropped.
                        if (((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo() != null) {
                            if (!((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo().trim().equalsIgnoreCase("") && !((FlightSeatPassenger) flightSeatDepartSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo().trim().equalsIgnoreCase("NO"))
                                details.add(details_child);
                        }
                    }
                }
            }
        }

        if (roundTripFlag == 1) {
            // The sentinel is reset so that a depart match cannot stand in for a missing return
            // match.
            currIdxJourneyFound = -99;
            for (int i = 0; i < flightArrivalList.size(); i++) {
                if(flightArrivalList.get(i).get("JourneyKey").equalsIgnoreCase(returnJourneyKey))
                    currIdxJourneyFound = i;
            }

            if(currIdxJourneyFound>-99) {
                List<HashMap<String, String>> passenger = getPassengerArrayList();
                for (int i = 0; i < flightSeatArrivalSelections.length; i++) {
                    if(flightSeatArrivalSelections[i] !=null && travelInfoArrivalListByFlight.get(currIdxJourneyFound).size()>i) {
                        for (int j = 0; j < flightSeatArrivalSelections[i].getFlightSeatPassengerList().size(); j++) {
                            details_child = new HashMap<String, String>();

                            currentJourney = travelInfoArrivalListByFlight.get(currIdxJourneyFound).get(i);
                            details_child.putAll(currentJourney);
                            details_child.put("Destination", currentJourney.get("ArrivalAirportCode"));
                            HashMap<String, String> passengerData = passenger.get(j);
                            passengerName = SapereUitility.getPassengerTitleName(passengerData.get("title")) + " " + passengerData.get("firstname") + " " + passengerData.get("lastname");
                            details_child.put("Origin", currentJourney.get("DepartureAirportCode"));
                            details_child.put("Passenger", passengerName);
                            details_child.put("PassengerNumber", Integer.toString(j));
                            details_child.put("Premium", "true");
                            details_child.put("SeatNumber", ((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo());

                            details_child.put("seatTypeBook", ((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatTypeBook());
                            details_child.put("seatPrice", Double.toString(((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatPrice()));
                            details_child.put("memberType", ((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getMemberType());

                            details_child.put("PassType", (passengerData.get("title").equalsIgnoreCase("20") || passengerData.get("title").equalsIgnoreCase("25")) ? "CHILD" : "ADULT");

                            if (((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo() != null) {
                                if (!((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo().trim().equalsIgnoreCase("") && !((FlightSeatPassenger) flightSeatArrivalSelections[i].getFlightSeatPassengerList().get(j)).getSeatNo().trim().equalsIgnoreCase("NO"))
                                    details.add(details_child);
                            }
                        }
                    }
                }
            }
        }
        return details;
    }

    public String getTransitDescription(String transitCode){
        String transit="";
        try {
            transit = dbAdapter.getResourceValue(transitCode);
        }
        catch (Exception ex){
            // no description found: keep the empty text
        }
        return transit;
    }

    public void showTransitInfoForNonFlight(View view, String prevFlight, String currFlight){
        try {
            ((LinearLayout) view.findViewById(R.id.llLayover)).setVisibility(View.VISIBLE);
            // The row is made visible before the text is built. If the time difference throws, the
            // row shows with its previous text. A failed description lookup gives "()".
            String showSelfTransit = "("+ getTransitDescription("SELFCONN") + ")";
            String layover = SapereUitility.calculateDiffInHourAndMinute(this, prevFlight, currFlight) + " " + showSelfTransit;
            ((TextView) view.findViewById(R.id.txtLayover)).setText(layover);
        }
        catch (Exception ex){
            Log.e("errosshowflynride","showtransit>"+ex.toString());
        }
    }

    public void showTransit(View view, HashMap<String,String> journey, HashMap<String,String> enhancedTransit) {
        try {
            // TransitInfos holds a JSON array as text, or the literal text "null" when there are
            // no transits. Only JSONException is caught, so a journey without TransitInfos, or an
            // enhancedTransit without TripType, throws out of this method.
            if (!journey.get("TransitInfos").toString().equalsIgnoreCase("null")) {

                JSONArray Transits = new JSONArray(journey.get("TransitInfos"));
                for (int j = 0; j < Transits.length(); j++) {
                    JSONObject transitDetails = Transits.getJSONObject(j);
                    // Only TripType "4" shows the layover row. Every transit writes the same
                    // txtLayover, so with several transits only the last one's text remains.
                    if(enhancedTransit.get("TripType").equalsIgnoreCase("4")) {
                        ((LinearLayout) view.findViewById(R.id.llLayover)).setVisibility(View.VISIBLE);
                        String showTransit = "("+ getTransitDescription(transitDetails.getString("CheckInType")) + ")";
                        String layover = getString(R.string.label_layover_format_in_hr,transitDetails.getString("Hour"),transitDetails.getString("Minute")) + " " + showTransit;

                        ((TextView) view.findViewById(R.id.txtLayover)).setText(layover);
                    }
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public Spanned tranformToHTML(String toHTML) {
        Log.e("noteHTML",toHTML);

        Spanned htmlSpan;
        // From Android N on, these flags end each block element with one line break instead of the
        // legacy blank line. Older versions keep the legacy spacing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlSpan = Html.fromHtml(toHTML, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV|Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
            |Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST|Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING |Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE
            |Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING|Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH);
        } else {
            htmlSpan = Html.fromHtml(toHTML);
        }

        return htmlSpan;
    }

    public class CustomDialog extends Dialog {
        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        }
    }

    public class CustomDialogFullScreen extends Dialog {
        public CustomDialogFullScreen(Context context) {
            super(context,R.style.full_screen_dialog);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
            // Showing this dialog also refreshes the activity's isGoogle flag.
            isGoogle = SapereUitility.isGmsAvailable(this.getContext());
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        String bankName = "";
        public DownloadImageTask(String bankName) {
            this.bankName = bankName;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];

            Log.e("showURL",urldisplay);
            Bitmap mIcon11 = null;
            // Any failure leaves the result null, and that null is still stored under the bank
            // name.
            try {
                mIcon11 = BitmapFactory.decodeStream(new URL(urldisplay).openStream());
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so listBankLogo must exist before the download ends. An
            // earlier logo for the same bank is replaced.
            listBankLogo.put(bankName, result);
        }
    }

    private class SendBooking extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            RestFulConnector webTask = new RestFulConnector();
            try {
                webTask.sendBookingListData(BookFlightHolderActivity.this,AppPreference.getRegID(BookFlightHolderActivity.this));
            }
            catch (JSONException je){
                Log.e("error","showbookingjason"+je.toString());
            }

            return null;
        }
    }

    private class ReserveSeat extends AsyncTask<String, Void, String> {
        private ArrayList<HashMap<String,String>> reserveSeat = new ArrayList<>();
        private String sellKeyToSubmit;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes that write visible to
         * the main thread.
         */
        private JSONObject response;

        public ReserveSeat(String sellKey, ArrayList<HashMap<String,String>> reservedSeat) {
            // The list is copied, so later changes to the caller's list do not alter the request;
            // the maps inside are shared.
            this.reserveSeat.addAll(reservedSeat);
            sellKeyToSubmit = sellKey;
        }

        @Override
        protected String doInBackground(String... urls) {
            String result="";
            RestFulConnector webTask = new RestFulConnector();
            response = webTask.ReserveSeat(sellKeyToSubmit,reserveSeat,BookFlightHolderActivity.this);
            try {
                // Code "00" is the only value onPostExecute treats as success. Otherwise the
                // server's Description, or "Cannot Processed" on unreadable JSON, becomes the
                // alert text.
                if (response.getString("Code").equalsIgnoreCase("00")) {
                    result = response.getString("Code");
                } else {
                    result = response.getString("Description");
                }
            }
            catch (JSONException je){
                je.printStackTrace();
                result = "Cannot Processed";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("00")) {

                //goto next
                try {
                    // A missing BalanceDue leaves TotalCost unchanged, and the flow still moves on
                    // to the terms screen.
                    String BalanceDue = response.getString("BalanceDue");
                    TotalCost = Float.parseFloat(BalanceDue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                createNewFragment(new BookFlightTermConditions(), "BOOKFLIGHTTERM", false);
                dismissProgress();
            } else {
                dismissProgress();
                showAlertBox(result, false,false);
            }
        }
    }

    private class UnReserveSeat extends AsyncTask<String, Void, String> {
        private ArrayList<HashMap<String,String>> reserveSeat = new ArrayList<>();
        private String sellKeyToSubmit;
        private JSONObject response;

        public UnReserveSeat(String sellKey, ArrayList<HashMap<String,String>> reservedSeat) {
            this.reserveSeat.addAll(reservedSeat);
            sellKeyToSubmit = sellKey;
            // Shows progress from the constructor, so the task must be created on the main thread.
            showProgress();
        }

        @Override
        protected String doInBackground(String... urls) {
            String result="";
            RestFulConnector webTask = new RestFulConnector();
            response = webTask.UnReserveSeat(sellKeyToSubmit,reserveSeat,BookFlightHolderActivity.this);
            try {
                if (response.getString("Code").equalsIgnoreCase("00")) {
                    // On success the session is cleared and SellReprocess2017 runs here, on the
                    // background thread, before the result is returned.
                    webTask.ClearSession(BookFlightHolderActivity.this,sellKeyToSubmit);
                    SellReprocess2017();
                    result = response.getString("Code");
                } else {
                    result = response.getString("Description");
                }
            }
            catch (JSONException je){
                je.printStackTrace();
                result = "Cannot Processed";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Goes back whatever the result; a failure is not shown to the user.
            backToPrevious();
            dismissProgress();
        }
    }
}
