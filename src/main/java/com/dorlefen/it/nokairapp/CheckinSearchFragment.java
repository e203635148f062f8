/*
 * Booking-number and last-name entry screen for check-in. onCreate keeps the host
 * CheckinHolderActivity and sends an analytics screen view. onCreateView inflates the layout, tags
 * the screen and shows the continue button, then binds the two fields and prefills them. On its
 * first view creation an instance fills the fields from the deep-link values; on later ones it
 * uses the activity's one-shot direct-page values and then clears them.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CheckinSearchFragment extends Fragment {

    private CheckinHolderActivity activity;

    public EditText edtBookingNumberCheckIn;
    public EditText edtLastNameCheckIn;

    public View v;
    /**
     * Stays true until the first setDefault, so a new fragment instance starts again from the
     * deep-link values.
     */
    private boolean isFirstTime = true;
    private String blockCharacterSetChekIn = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (CheckinHolderActivity) getActivity();

        // Google Analytics Code
        DorlefenAnalytic app = (DorlefenAnalytic) getActivity().getApplication();
        Tracker mTracker = app.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Checkin Login");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_checkin_search, container, false);
        activity.setFMTag("CHECKIN");
        activity.setContinueToShow();

        // init view
        setBinding();
        setDefault();
        return v;
    }

    private void setBinding() {
        edtBookingNumberCheckIn = (EditText) v.findViewById(R.id.edtBookingNumberCheckIn);
        // AllCaps upper-cases typed letters, so "ab12" becomes "AB12"; setFilters replaces any
        // filters set in the layout.
        edtBookingNumberCheckIn.setFilters(new InputFilter[] { new InputFilter.AllCaps()});
        edtLastNameCheckIn = (EditText) v.findViewById(R.id.edtLastNameCheckIn);
    }

    private void setDefault() {

        if (isFirstTime) {
            isFirstTime = false;

            // The deep-link strings must be non-null, or equalsIgnoreCase throws; only non-empty
            // values overwrite the field.
            if (!activity.DeepLink_Booking_No.equalsIgnoreCase("")) {
                edtBookingNumberCheckIn.setText(activity.DeepLink_Booking_No);
            }

            if (!activity.DeepLink_Lastname.equalsIgnoreCase("")) {
                edtLastNameCheckIn.setText(activity.DeepLink_Lastname);
            }
        } else {
            // The flag and values are cleared after use, so a later view creation does not fill
            // the fields again.
            if (activity.CheckInDirectPage) {
                edtBookingNumberCheckIn.setText(activity.CheckInBookingNo);
                edtLastNameCheckIn.setText(activity.CheckInLastName);
                activity.CheckInDirectPage = false;
                activity.CheckInBookingNo = "";
                activity.CheckInLastName = "";
            }
        }
    }


    /**
     * Both fields must already be bound by onCreateView; before that they are null and this
     * throws.
     */
    public void closeKeyboard() {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(getActivity().INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(edtBookingNumberCheckIn.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(edtLastNameCheckIn.getWindowToken(), 0);
    }
}
