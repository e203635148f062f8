/*
 * Shows the More menu inside a MoreHolderActivity, with three buttons that each open another
 * screen. onCreate caches the host activity, and onCreateView later uses it to set the header and
 * the "MOREMENU" tag. Each click asks the activity to create a new fragment under a fixed tag.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class MoreMenuFragment  extends Fragment {

    private View v;
    private MoreHolderActivity activity;

    private Button btnMoreFlight;
    private Button btnMoreContact;
    private Button btnMoreSettings;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MoreHolderActivity, or this cast throws.
        activity = (MoreHolderActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_more_menu, container, false);

        activity.setDisplayHeader(getResources().getString(R.string.label_head_More));
        setBinding();
        setOnEven();

        activity.setFMTag("MOREMENU");

        return v;
    }

    /* PRIVATE FUNCTION */
    private void setBinding(){
        btnMoreFlight = (Button) v.findViewById(R.id.btnMoreFlight);
        btnMoreContact = (Button) v.findViewById(R.id.btnMoreContact);
        btnMoreSettings = (Button) v.findViewById(R.id.btnMoreSettings);
    }

    private void setOnEven(){
        btnMoreFlight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click builds a fresh fragment instance; the tag string and the false flag
                // are passed to createNewFragment as they are.
                activity.createNewFragment(new FlightScheduleFragment(), "FLIGHTSCHEDULE", false);
            }
        });

        btnMoreContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.createNewFragment(new ContactUsFragment(), "CONTACTUS", false);
            }
        });

        btnMoreSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.createNewFragment(new SettingFragment(), "SETTING", false);
            }
        });
    }
    /* PRIVATE FUNCTION */
}
