package com.dorlefen.it.nokairapp;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.util.HashMap;

/**
 * Lists saved bookings and boarding passes on two pages of a ViewFlipper, switched by a pair of
 * toggle buttons that act as tabs.
 */
public class MyBookingsFragment extends Fragment {
    private View v;
    private MyBookingsActivity activity;
    private RelativeLayout rlMyBookDetail;
    private ListView lvBookingList, lvBoardingList;
    private ViewFlipper vfMyBooking;
    private ToggleButton tgtBookings, tgtBoarding;
    private LinearLayout llAddBoking, llBookingList;
    private EditText edtBookingNumber, edtBookingLastName;
    private Button btnBookingSearch, btnAddBooking;
    private boolean showAddBooking = false;

    /**
     * Must run after v is set and before setOnEvent, whose listeners use these fields.
     */
    private void setBinding() {
        rlMyBookDetail = (RelativeLayout) v.findViewById(R.id.rlMyBookDetail);
        btnAddBooking = (Button) v.findViewById(R.id.btnAddBooking);
        lvBookingList = (ListView) v.findViewById(R.id.lvBookingList);
        lvBoardingList = (ListView) v.findViewById(R.id.lvBoardingList);
        tgtBookings = (ToggleButton) v.findViewById(R.id.tgtBookings);
        tgtBoarding = (ToggleButton) v.findViewById(R.id.tgtBoarding);
        vfMyBooking = (ViewFlipper) v.findViewById(R.id.vfMyBooking);
        vfMyBooking.setWillNotCacheDrawing(true);
        vfMyBooking.setWillNotDraw(true);
        // Initial tab state: the bookings tab is disabled so it cannot be unchecked, and only the
        // boarding tab can be tapped.
        tgtBoarding.setChecked(false);
        tgtBoarding.setEnabled(true);
        tgtBookings.setEnabled(false);
        llAddBoking = (LinearLayout) v.findViewById(R.id.llAddBooking);
        btnBookingSearch = (Button) v.findViewById(R.id.btnDialogBookingSearch);
        edtBookingNumber = (EditText) v.findViewById(R.id.edtDialogBookingNumber);
        // Typed booking numbers are upper-cased as they are entered.
        edtBookingNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtBookingLastName = (EditText) v.findViewById(R.id.edtDialogBookingLastName);
        llBookingList = (LinearLayout) v.findViewById(R.id.llBookingList);
    }

    private void setOnEvent() {
        btnAddBooking.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Both fields are cleared on open and on close, so the form always reappears
                // empty.
                edtBookingNumber.setText("");
                edtBookingLastName.setText("");
                // showAddBooking mirrors the panel's visibility; the button label is swapped to
                // match.
                if (showAddBooking){
                    llAddBoking.setVisibility(View.GONE);
                    btnAddBooking.setText(getString(R.string.label_add_existing_booking));
                    showAddBooking = false;
                }else{
                    llAddBoking.setVisibility(View.VISIBLE);
                    showAddBooking = true;
                    btnAddBooking.setText(getString(R.string.label_add_existing_booking_shrink));
                }
                Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
                mTracker.setScreenName("MyBookings BookingDetails");
                mTracker.send(new HitBuilders.AppViewBuilder().build());
            }
        });
        lvBookingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> bookinglist=(HashMap<String, String>)parent.getItemAtPosition(position);
                String status = bookinglist.get("Status");
                // The comparison ignores case; any status other than Confirmed opens the CS
                // payment screen.
                if (status.equalsIgnoreCase("Confirmed")) {
                    activity.setBookingNumber(bookinglist.get("BookingNumber"));
                    activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                }else{
                    activity.setBookingNumber(bookinglist.get("BookingNumber"));
                    activity.createNewFragment(new CSPaymentInformation(), "CSPAYMENT", false);
                }
            }
        });
        lvBookingList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> delbooking=(HashMap<String, String>)parent.getItemAtPosition(position);
                // Final so the dialog's OK callback can use it after this method returns.
                final String bookingNo = delbooking.get("BookingNumber");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("");
                // Not cancelable, so only OK or Cancel closes the dialog.
                alertDialogBuilder.setMessage(getResources().getString(R.string.label_confirm_delete)).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // quotes are doubled so the booking number stays a single SQL literal
                        String safeNo = bookingNo != null ? bookingNo.replace("'", "''") : null;
                        DatabaseAdapter db = new DatabaseAdapter(activity);
                        db.open();
                        // The alarm is cancelled and the child tables are cleared only when a
                        // Booking row with this number exists.
                        int counter = db.getDataQuery("Booking", "BookingNumber='" + safeNo + "'", null).size();
                        if (counter > 0) {
                            // This call is passed the number without the doubled quotes.
                            CancelAlarmAndEvent("", bookingNo, "", 0);
                            db.deleteRecord("Booking", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingPassengers", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingInfant", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingRoutes", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingSSRs", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + safeNo + "'");
                            db.deleteRecord("BookingSeat", "BookingNumber='" + safeNo + "'");
                        }
                        // The database is closed before the list is reloaded.
                        db.close();
                        // The list is rebuilt even when nothing was deleted.
                        showBookingList();
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog reject = alertDialogBuilder.create();
                reject.show();
                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });

        lvBoardingList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                @SuppressWarnings("unchecked")
                HashMap<String, String> bookinglist=(HashMap<String, String>)parent.getItemAtPosition(position);
                // Boarding passes are keyed by RowID, which is handed over in the booking-number
                // slot.
                activity.setBookingNumber(bookinglist.get("RowID"));
                activity.createNewFragment(new BoardingPassFragment(), "BOARDING", false);
                Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
                mTracker.setScreenName("MyBookings BoardingPassDetails");
                mTracker.send(new HitBuilders.AppViewBuilder().build());
            }
        });
        // Checking one tab unchecks the other, which fires that tab's listener with false; the
        // isChecked guard ignores it, so each switch calls showNext exactly once.
        tgtBookings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked){
                // The checked tab is disabled so the user cannot uncheck it and leave no tab
                // selected.
                if (isChecked){
                    tgtBoarding.setChecked(false);
                    tgtBoarding.setEnabled(true);
                    tgtBookings.setEnabled(false);
                    vfMyBooking.showNext();
                }
            }
        });
        tgtBoarding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked){
                if (isChecked){
                    tgtBookings.setChecked(false);
                    tgtBookings.setEnabled(true);
                    tgtBoarding.setEnabled(false);
                    vfMyBooking.showNext();
                    Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
                    mTracker.setScreenName("MyBookings BoardingPassList");
                    mTracker.send(new HitBuilders.AppViewBuilder().build());
                }
            }
        });
        btnBookingSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // The keyboard is hidden before any alert or search result is shown.
                closeKeyboard();
                // Both booking number and last name are required; either one empty shows the same
                // message.
                if (edtBookingNumber.length() > 0) {
                    if (edtBookingLastName.length() > 0) {
                        getBookingByBookingNumber(edtBookingNumber.getText().toString(), edtBookingLastName.getText().toString());
                    }else {
                        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        alertDialog.setTitle("");
                        alertDialog.setMessage(getResources().getString(R.string.display_error_require_booking_no));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog,int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setIcon(R.drawable.dorlefen);
                        alertDialog.show();
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setTitle("");
                    alertDialog.setMessage(getResources().getString(R.string.display_error_require_booking_no));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setIcon(R.drawable.dorlefen);
                    alertDialog.show();
                }
            }
        });
    }
}
