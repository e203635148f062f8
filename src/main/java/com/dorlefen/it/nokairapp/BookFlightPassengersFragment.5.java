package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import java.util.HashMap;

/**
 * Fragment of the booking flow that collects per-passenger special baggage choices into maps held
 * on BookFlightHolderActivity.
 */
public class BookFlightPassengersFragment extends Fragment {

    private View view;
    private BookFlightHolderActivity activity;

    private String labelSpecialBaggage = "";

    /**
     * Shows the special baggage selection dialog for one passenger and fills its depart and return rows.
     * A leg code of "R" opens the dialog on the return leg.
     */
    private void specialBaggageDialog (final LinearLayout llPassengerDetail, final String passengerNo, String legCode) {
        // Full-screen dialog built fresh on every call, so rows and listeners from an earlier
        // opening are never reused.
        final Dialog dialogHolder = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogHolder.setContentView(R.layout.dialog_special_baggage);
        // Not cancelable, so the system back key does not close it; only btnBack or btnContinue
        // dismiss the dialog.
        dialogHolder.setCancelable(false);

        ((TextView) dialogHolder.findViewById(R.id.txtDisplayHeader)).setText(labelSpecialBaggage);
        ((TextView) dialogHolder.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
        ((TextView) dialogHolder.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);

        ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageDepart)).setBackground(getResources().getDrawable(R.drawable.bg_half_left_active));
        ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageReturn)).setBackground(getResources().getDrawable(R.drawable.bg_half_right));
        ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_white));
        ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightno)).setTextColor(getResources().getColor(R.color.text_white));
        ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_dark_gray));
        ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightno)).setTextColor(getResources().getColor(R.color.text_dark_gray));

        // The depart/return switcher is hidden for one-way trips, so the return list can never be
        // brought into view.
        if (activity.roundTripFlag == 0)
            dialogHolder.findViewById(R.id.llLeg).setVisibility(View.GONE);
        else
            dialogHolder.findViewById(R.id.llLeg).setVisibility(View.VISIBLE);

        // Each leg has its own container, and the Continue handler reads selections straight from
        // these children.
        final LinearLayout llDepart = (LinearLayout) dialogHolder.findViewById(R.id.lvBaggageDepart);
        final LinearLayout llReturn = (LinearLayout) dialogHolder.findViewById(R.id.lvBaggageReturn);

        dialogHolder.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here discards any toggles changed in this session, because the activity
                // maps are only written by Continue.
                dialogHolder.dismiss();
            }
        });

        // Selecting the return leg swaps the airport names, so the arrival airport is shown as the
        // origin, and moves the active highlight to the right half.
        dialogHolder.findViewById(R.id.llBaggageReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDepart.setVisibility(View.GONE);
                llReturn.setVisibility(View.VISIBLE);
                v.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right_active));
                ((TextView) v.findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.txtReturnFlightno)).setTextColor(activity.getResources().getColor(R.color.text_white));

                ((LinearLayout) v.getParent()).findViewById(R.id.llBaggageDepart).setBackground(activity.getResources().getDrawable(R.drawable.bg_half_left));
                ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.txtDepartFlightno)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialogHolder.findViewById(R.id.txtDepartAiport)).setText(activity.arrivalAirportName);
                ((TextView) dialogHolder.findViewById(R.id.txtDestinationAiport)).setText(activity.departAiportName);
                ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageDepart)).setBackground(getResources().getDrawable(R.drawable.bg_half_left));
                ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageReturn)).setBackground(getResources().getDrawable(R.drawable.bg_half_right_active));
                ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightno)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightno)).setTextColor(getResources().getColor(R.color.text_white));
            }
        });

        ((TextView) dialogHolder.findViewById(R.id.txtPassengerNo)).setText(getString(R.string.label_passenger) + " " + passengerNo);

        // Requires flightDepartNo to hold at least one entry. At most two flight numbers are
        // shown, separated by a space.
        String flightNos = getString(R.string.label_flight) + " " + activity.flightDepartNo.get(0);
        if (activity.flightDepartNo.size() > 1) {
            flightNos += " " + activity.flightDepartNo.get(1);
        }
        ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightno)).setText(flightNos.trim());

        // Return flight numbers are filled in only for round trips, and flightReturnNo must then
        // be non-empty.
        if (activity.roundTripFlag == 1) {
            flightNos = getString(R.string.label_flight) + " " + activity.flightReturnNo.get(0);
            if (activity.flightReturnNo.size() > 1) {
                flightNos += " " + activity.flightReturnNo.get(1);
            }
            ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightno)).setText(flightNos);
        }

        // Restores the depart view: original airport order and the active highlight on the left
        // half.
        dialogHolder.findViewById(R.id.llBaggageDepart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llReturn.setVisibility(View.GONE);
                llDepart.setVisibility(View.VISIBLE);
                v.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_left_active));
                ((TextView) v.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.txtDepartFlightno)).setTextColor(activity.getResources().getColor(R.color.text_white));

                ((LinearLayout) v.getParent()).findViewById(R.id.llBaggageReturn).setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right));
                ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.txtReturnFlightno)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));

                ((TextView) dialogHolder.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
                ((TextView) dialogHolder.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);
                ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageDepart)).setBackground(getResources().getDrawable(R.drawable.bg_half_left_active));
                ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageReturn)).setBackground(getResources().getDrawable(R.drawable.bg_half_right));
                ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightno)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightno)).setTextColor(getResources().getColor(R.color.text_dark_gray));
            }
        });

        // Writes this passenger's choice for every shown row into the activity maps, then rebuilds
        // the summary text on the passenger card.
        dialogHolder.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> temp;
                // Collects the display texts of checked rows, one per line. An empty result means
                // nothing was selected.
                String showselection = "";


                // Map layout is SSR code -> (passenger number -> "YES"/"NO"). A missing code entry
                // starts a new inner map so other passengers' answers under the same code are
                // kept.
                for (int index = 0; index < llDepart.getChildCount(); index++) {
                    ToggleButton toggleButton = (ToggleButton) llDepart.getChildAt(index).findViewById(R.id.rbSelect);
                    if(activity.specialBaggageBookDepart.get(llDepart.getChildAt(index).getTag().toString()) == null)
                    {
                        temp = new HashMap<>();
                    }
                    else {
                        temp = activity.specialBaggageBookDepart.get(llDepart.getChildAt(index).getTag().toString());
                    }
                    // Unchecked rows record "NO" for this passenger instead of removing the entry,
                    // so every shown code ends up with an answer.
                    if (toggleButton.isChecked()) {
                        temp.put(passengerNo, "YES");
                        if(showselection.equalsIgnoreCase(""))
                            showselection = toggleButton.getTag().toString();
                        else
                            showselection+="\n"+toggleButton.getTag().toString();
                    }
                    else
                        temp.put(passengerNo, "NO");
                    activity.specialBaggageBookDepart.put(llDepart.getChildAt(index).getTag().toString(), temp);
                }
                // With no selection the card shows the default label and no delete icon; otherwise
                // it lists the choices and shows the delete icon on the right.
                if(showselection.equalsIgnoreCase(""))
                {
                    ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageDepart)).setText(getString(R.string.display_default_baggage));
                    ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageDepart)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2), null, null, null);
                }

                else {
                    ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageDepart)).setText(showselection);
                    ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageDepart)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2orange), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                }


                // The return map and return summary are touched only for round trips, matching the
                // hidden leg switcher for one-way trips.
                if (activity.roundTripFlag == 1) {
                    showselection = "";
                    for (int index = 0; index < llReturn.getChildCount(); index++) {
                        ToggleButton toggleButton = (ToggleButton) llReturn.getChildAt(index).findViewById(R.id.rbSelect);
                        // A missing code entry in the return map starts a new inner map, the same
                        // as on the depart leg.
                        if(llReturn.getChildAt(index) != null && activity.specialBaggageBookReturn != null && activity.specialBaggageBookReturn.get(llReturn.getChildAt(index).getTag().toString()) == null)
                        {
                            temp = new HashMap<>();
                        }
                        else if(llReturn.getChildAt(index) != null)
                        {
                            temp = activity.specialBaggageBookReturn.get(llReturn.getChildAt(index).getTag().toString());
                        }
                        else
                            temp = new HashMap<>();
                        if (toggleButton.isChecked()) {
                            temp.put(passengerNo, "YES");
                            if(showselection.equalsIgnoreCase(""))
                                showselection = toggleButton.getTag().toString();
                            else
                                showselection+="\n"+toggleButton.getTag().toString();
                        }
                        else
                            temp.put(passengerNo, "NO");
                        activity.specialBaggageBookReturn.put(llReturn.getChildAt(index).getTag().toString(), temp);
                    }

                    if(showselection.equalsIgnoreCase(""))
                    {
                        ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)).setText(getString(R.string.display_default_baggage));
                        ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2), null, null, null);
                    }
                    else
                    {
                        ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)).setText(showselection);
                        ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2orange), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    }
                }
                Log.e("showselection", "depart>"+activity.specialBaggageBookDepart.toString());
                Log.e("showselection", "return>"+activity.specialBaggageBookReturn.toString());
                // Dismissed only after both maps and both summaries are updated.
                dialogHolder.dismiss();
            }
        });
        // Shown before the rows are built; rows added below still appear because the containers
        // belong to the visible dialog.
        dialogHolder.show();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Outer list holds groups of rows; inner maps must carry "SSRCode", "Desc", "Amount" and
        // "Vat".
        for (int indexGrp = 0; indexGrp < activity.spcBagListDepart.size(); indexGrp++) {
            for (int indexRow = 0; indexRow < activity.spcBagListDepart.get(indexGrp).size(); indexRow++) {
                final HashMap<String, Object> data = activity.spcBagListDepart.get(indexGrp).get(indexRow);
                // Inflated without a parent, so layout_ attributes on the row's root are not
                // applied.
                final View row = inflater.inflate(R.layout.row_spcbag_radio, null);
                // The row tag is the SSR code. Continue uses it as the map key, and the
                // radio-style click handler compares it with "BIKE".
                row.setTag(data.get("SSRCode").toString());
                ((TextView) row.findViewById(R.id.txtDesc)).setTag(data.get("SSRCode"));

                String desc = String.valueOf(data.get("Desc"));
                String currency = AppPreference.getCurrency(activity);
                // Unit price plus VAT, multiplied by the number of groups. Example: Amount 500 and
                // Vat 35 with two groups gives (500 + 35) * 2 = 1070.
                float cost = (Float.parseFloat(data.get("Amount").toString()) +
                        Float.parseFloat(data.get("Vat").toString())) * activity.spcBagListDepart.size();
                final String displayText = desc + " (" + currency + " " +
                        SapereUitility.formatFloat(activity , cost) + ")";

                // The toggle's tag holds the full display text, which Continue copies into the
                // passenger card summary.
                row.findViewById(R.id.rbSelect).setTag(displayText);

                // BIKE rows are independent checkboxes tinted orange. All other rows act as a
                // single-choice group, so a BIKE choice can be combined with one other item.
                if (data.get("SSRCode").equals("BIKE")) {
                    ((ToggleButton) row.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box_48));
                    ((ToggleButton) row.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), PorterDuff.Mode.SRC_IN));
                    ((TextView) row.findViewById(R.id.txtDesc)).setText(displayText);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ToggleButton toggleButton = ((ToggleButton) row.findViewById(R.id.rbSelect));
                            // Tapping anywhere on the row flips the checkbox.
                            toggleButton.setChecked(!toggleButton.isChecked());
                        }
                    });

                } else {
                    ((TextView) row.findViewById(R.id.txtDesc)).setText(displayText);

                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The parent is the leg container the row was added to, so only that
                            // leg's rows are cleared.
                            LinearLayout llSelectedGroup = (LinearLayout) v.getParent();
                            for (int index = 0; index < llSelectedGroup.getChildCount(); index++) {
                                // Every non-BIKE toggle is cleared before this one is checked,
                                // which keeps at most one non-BIKE item selected per leg.
                                if (!llSelectedGroup.getChildAt(index).getTag().toString().equalsIgnoreCase("BIKE"))
                                    ((ToggleButton) llSelectedGroup.getChildAt(index).findViewById(R.id.rbSelect)).setChecked(false);
                            }
                            ((ToggleButton) row.findViewById(R.id.rbSelect)).setChecked(true);
                        }
                    });
                }

                ((ToggleButton) row.findViewById(R.id.rbSelect)).setChecked(
                        showChecked(activity.specialBaggageBookDepart, "DEPART", passengerNo,
                                row.getTag().toString())
                        );

                // Rows are built for every group, but only rows from the first group are added to
                // the container.
                if (indexGrp == 0)
                    llDepart.addView(row);

            }
        }


        // Same row construction for the return leg, priced by the number of return groups.
        for (int indexGrp = 0; indexGrp < activity.spcBagListReturn.size(); indexGrp++) {
            for (int indexRow = 0; indexRow < activity.spcBagListReturn.get(indexGrp).size(); indexRow++) {
                final HashMap<String, Object> data = activity.spcBagListReturn.get(indexGrp).get(indexRow);
                final View row = inflater.inflate(R.layout.row_spcbag_radio, null);
                row.setTag(data.get("SSRCode").toString());

                String desc = String.valueOf(data.get("Desc"));
                String currency = AppPreference.getCurrency(activity);
                float totLstAmount = (Float.parseFloat(data.get("Amount").toString()) +
                        Float.parseFloat(data.get("Vat").toString())) * activity.spcBagListReturn.size();
                final String displayText = desc + " (" + currency + " " + SapereUitility.formatFloat(activity , totLstAmount) + ")";
                row.findViewById(R.id.rbSelect).setTag(displayText);
                // BIKE rows on the return leg are also independent checkboxes.
                if (data.get("SSRCode").equals("BIKE")) {
                    ((ToggleButton) row.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box_48));
                    ((ToggleButton) row.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), PorterDuff.Mode.SRC_IN));

                    ((TextView) row.findViewById(R.id.txtDesc)).setText(displayText);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ToggleButton toggleButton = ((ToggleButton) row.findViewById(R.id.rbSelect));
                            toggleButton.setChecked(!toggleButton.isChecked());
                        }
                    });

                } else {
                    ((TextView) row.findViewById(R.id.txtDesc)).setText(displayText);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears only the return container's non-BIKE rows.
                            LinearLayout llSelectedGroup = (LinearLayout) v.getParent();
                            for (int index = 0; index < llSelectedGroup.getChildCount(); index++) {
                                if (!llSelectedGroup.getChildAt(index).getTag().toString().equalsIgnoreCase("BIKE"))
                                    ((ToggleButton) llSelectedGroup.getChildAt(index).findViewById(R.id.rbSelect)).setChecked(false);
                            }
                            ((ToggleButton) row.findViewById(R.id.rbSelect)).setChecked(true);
                        }
                    });
                }

                ((ToggleButton) row.findViewById(R.id.rbSelect)).setChecked(
                        showChecked(activity.specialBaggageBookReturn, "RETURN", passengerNo,
                                row.getTag().toString())
                );

                // As on the depart leg, only first-group rows are added to the return container.
                if (indexGrp == 0)
                    llReturn.addView(row);
            }
        }

        // Runs after all rows exist, so the return-leg click handler switches to an already filled
        // list. Any other leg code leaves the dialog on the depart leg.
        if(legCode.equalsIgnoreCase("R"))
            dialogHolder.findViewById(R.id.llBaggageReturn).performClick();

    }
}
