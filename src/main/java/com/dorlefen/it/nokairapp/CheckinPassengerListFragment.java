/*
 * Lists the passengers of the flight chosen in the hosting check-in activity, lets the user mark
 * passengers for check-in with a toggle, and sends a tapped row either to a boarding pass or to
 * seat retrieval. onCreate takes the host as CheckinHolderActivity, opens a DatabaseAdapter that
 * stays open until onDestroy, and resets the activity's shared PassengerSelected map. onCreateView
 * then calls setDisplay to build the list adapter. Each toggle change writes to that map and calls
 * ReadySelectedPassenger to show or hide the activity's continue button. Row taps read the row's
 * HashMap fields and pass them to the activity.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckinPassengerListFragment extends ListFragment {

    private CheckinHolderActivity activity;
    private DatabaseAdapter dbAdapter;

    private View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException if this fragment is hosted by any other activity.
        activity = (CheckinHolderActivity) getActivity();

        dbAdapter = new DatabaseAdapter(getActivity());
        dbAdapter.open();

        activity.setHeaderTitle(activity.getString(R.string.label_head_checkin));
        activity.dismissProgress();

        // A fresh map here clears any earlier selection whenever the fragment is created; toggles
        // read this map back each time a row is bound.
        activity.PassengerSelected = new HashMap<String,String>();

        // Google Analytics Code
        DorlefenAnalytic app = (DorlefenAnalytic) getActivity().getApplication();
        Tracker mTracker = app.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Checkin PassengerSelection");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * The continue button is shown only while at least one passenger is selected; every toggle
     * change calls this.
     */
    public void ReadySelectedPassenger(){
        if(activity.PassengerSelected.size()==0){
            activity.setContinueToHide();
        } else{
            activity.setContinueTitle(activity.getResources().getString(R.string.label_head_checkin));
            activity.setContinueToShow();
        }

    }

    /**
     * Returns true only when the name key is in the selection map; an empty map returns false
     * straight away.
     */
    public boolean CheckSelectedPassenger(String TargetKey){
        if(activity.PassengerSelected.size()==0){
            return false;
        } else{
            if(activity.PassengerSelected.containsKey(TargetKey)){
                return true;
            } else{
                return false;
            }
        }

    }


    public void setDisplay() {
        // When the activity returns null, no adapter is set and the list stays empty.
        ArrayList<HashMap<String, String>> listPassengerData = activity.getPassengerListSelectedFlight();
        if (listPassengerData != null) {
            // The keys and view ids pair up by index, so "TITLE" fills txtDisplayPassengerTitle
            // and "CheckInStatus" fills txtDisplaySeatStatus; both arrays must keep the same
            // length and order.
            String[] from = new String[] {"TITLE", "LASTNAME", "FIRSTNAME","SeatNo","CheckInStatus" };
            int[] to = new int[] {R.id.txtDisplayPassengerTitle, R.id.txtDisplayPassengerLastName, R.id.txtDisplayPassengerFirstName, R.id.txtDisplaySeatNumber, R.id.txtDisplaySeatStatus };

            SimpleAdapter simpleAdapter = new SimpleAdapter(activity, listPassengerData, R.layout.fragment_checkin_select_passenget_row,from,to){
                @Override
                public void setViewText(final TextView v, String text) {
                    switch (v.getId()) {
                        case R.id.txtDisplaySeatNumber:
                            String SeatNumber = SapereUitility.convertEmptyData(text);
                            // When the converted seat value is empty, the cell shows "-" instead
                            // of a blank.
                            text = SeatNumber.equalsIgnoreCase("")?"-":SeatNumber;
                            break;

                        case R.id.txtDisplaySeatStatus:
                            // Walks up two parents to reach the row container, so the row layout
                            // must keep the status view inside a LinearLayout nested in another
                            // LinearLayout, or these casts fail.
                            LinearLayout TitleRow = (LinearLayout)v.getParent();
                            LinearLayout RowContainer = (LinearLayout)TitleRow.getParent();

                            final TextView TitleText = (TextView)RowContainer.findViewById(R.id.txtDisplayPassengerTitle);
                            TextView FirstNameText = (TextView)RowContainer.findViewById(R.id.txtDisplayPassengerFirstName);
                            TextView LastNameText = (TextView)RowContainer.findViewById(R.id.txtDisplayPassengerLastName);

                            // The key joins title, first name and last name with no separator, so
                            // "MR", "A" and "B" give "MRAB". SimpleAdapter binds views in the
                            // order of the to array, so the name views are already filled when the
                            // status view, which comes last, is bound.
                            final String FullnameKey = TitleText.getText().toString() + FirstNameText.getText().toString()  + LastNameText.getText().toString() ;

                            ToggleButton tgSelectSeat = (ToggleButton) TitleRow.findViewById(R.id.tgtSelectForCheckin);
                            // The listener is attached before setChecked below, so a recycled
                            // toggle whose state changes also fires it. That write matches what
                            // the map already holds, so only ReadySelectedPassenger has any
                            // effect.
                            tgSelectSeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if(isChecked){
                                        activity.PassengerSelected.put(FullnameKey,FullnameKey);
                                    }else {
                                       activity.PassengerSelected.remove(FullnameKey);
                                    }

                                    ReadySelectedPassenger();

                                    Log.e("PassengerSelected", activity.PassengerSelected.toString());
                                }
                            });

                            // Row views are recycled, so the toggle state is restored from the
                            // shared map each time the row is bound.
                            if(CheckSelectedPassenger(FullnameKey)){
                                tgSelectSeat.setChecked(true);
                            }else{
                                tgSelectSeat.setChecked(false);
                            }

                            // "Y" shows the already-checked-in label and hides the toggle. "R"
                            // shows the toggle and makes the status text INVISIBLE, so it still
                            // takes up space. Any other value asks for seat selection and hides
                            // the toggle.
                            if(text.equals("Y")){
                                // already checked in
                                v.setTextColor(activity.getResources().getColor(R.color.text_yellow));
                                text = getResources().getString(R.string.label_checkin_passenger_already_checkedin);
                                tgSelectSeat.setVisibility(View.GONE);
                                v.setVisibility(View.VISIBLE);
                            } else if(text.equals("R")){
                                v.setTextColor(activity.getResources().getColor(R.color.text_menlon));
                                text = getResources().getString(R.string.label_checkin_passenger_select_for_checkin);
                                tgSelectSeat.setVisibility(View.VISIBLE);
                                tgSelectSeat.setTextColor(activity.getResources().getColor(R.color.text_menlon));
                                v.setVisibility(View.INVISIBLE);
                            }else {
                                v.setTextColor(activity.getResources().getColor(R.color.text_orange));
                                text = getResources().getString(R.string.label_checkin_passenger_select_seat);
                                tgSelectSeat.setVisibility(View.GONE);
                                v.setVisibility(View.VISIBLE);
                            }

                            // A focusable child inside a list row would take the click, so the
                            // toggle is made non-focusable to let row taps reach onListItemClick.
                            tgSelectSeat.setFocusable(false);
                            break;
                    }


                    super.setViewText(v, text);
                }
            };
            setListAdapter(simpleAdapter);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        try {
            // The item is the same HashMap that the activity's passenger list supplied to the
            // adapter.
            HashMap<String, String> selectedItem = (HashMap<String, String>) l.getItemAtPosition(position);
            String CheckInStatus = selectedItem.get("CheckInStatus");
            Log.e("showmapseat", selectedItem.get("RowID"));
            activity.RowIDSelected=selectedItem.get("RowID");
            // An already checked-in passenger opens the boarding pass for that RowID. Any other
            // status stores the row data, requests seats for its flight, date, booking and class,
            // and records the row position.
            if(CheckInStatus.equals("Y")){
                selectedItem = (HashMap<String, String>) l.getItemAtPosition(position);
                activity.setBookingNumber(selectedItem.get("RowID"));
                activity.createNewFragment(new BoardingPassFragment(), "BOARDING", false);
            }else {
                activity.setCheckinData(selectedItem);
                activity.getSeats(selectedItem.get("FlightNo"), selectedItem.get("FlightDate"), selectedItem.get("BookingNo"), selectedItem.get("ClassCode"));
                activity.setSelectedSeatPosition(position);
                activity.AvailablePremiumSeat = selectedItem.get("AvailablePremiumSeat");
                activity.SpecialProperty = selectedItem.get("Special");

                Log.e("Get selected Item at passenger", selectedItem.toString());
            }
        } catch (Exception e) {
            Log.e("Error Get selected Item at passenger", e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity was assigned in onCreate, which runs before this, so setDisplay can use it
        // here.
        v = inflater.inflate(R.layout.fragment_checkin_select_passenger, container, false);
        activity.setFMTag("CHECKINSELECTPASSENGER");
        activity.setHeaderTitle(activity.getString(R.string.label_head_checkin_passenger_selection));

        // init view
        setDisplay();
        return v;
    }

    @Override
    public void onDestroy() {
        // Closes the adapter that was opened in onCreate.
        dbAdapter.close();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
