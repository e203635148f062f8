package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Passenger screen fragment. Builds and wires the baggage selection dialog for
 * one passenger, including the depart and return baggage lists and the
 * confirm/back actions.
 */
public class BookFlightPassengersFragment extends Fragment {

    private BookFlightHolderActivity activity;
    
    private int minimumHoursForBaggage=24;
    /**
     * -99 holds only until the first dialog opens. baggageDialog overwrites both positions with
     * the spinners' positions.
     */
    int selectedDepartPosition=-99;
    int selectedReturnPosition=-99;
    private CustomBaggageListViewAdapter adapterBaggageDepartLV;
    private CustomBaggageListViewAdapter adapterBaggageArriveLV;

    /* True when the given special baggage is marked "YES" for the given passenger */
    private boolean showChecked(HashMap<String, HashMap<String, String>> map, String leg, String baggageCode, String passengerKey)
    {
        // Returns false for a null or empty map, a missing passenger or a missing code. The "YES"
        // match ignores case.
        return map != null && map.size() > 0 && map.get(passengerKey) != null && map.get(passengerKey).get(baggageCode) != null
                && map.get(passengerKey).get(baggageCode).equalsIgnoreCase("YES");
    }

    /* Unmark the given special baggage for every passenger on one leg */
    private void clearSpecBaggage(String leg, String baggageCode)
    {
        // Any leg other than "DEPART", in any case, is treated as the return leg.
        if(leg.equalsIgnoreCase("DEPART"))
        {
            for(String passengerKey : activity.specialBaggageBookDepart.keySet())
            {
                // The code is written as "NO" even when that passenger had no entry for it, so the
                // key is added.
                activity.specialBaggageBookDepart.get(passengerKey).put(baggageCode, "NO");
            }
        }
        else
        {
            for(String passengerKey : activity.specialBaggageBookReturn.keySet())
            {
                activity.specialBaggageBookReturn.get(passengerKey).put(baggageCode, "NO");
            }
        }
    }

    private void baggageDialog(final LinearLayout llPassengerDetail, View v)
    {
        // The passenger number is the last character of the tag, so "txtspnBaggageDepart3" gives
        // "3". Only that one character is read.
        int strLen = v.getTag().toString().length();
        final String DepartTagNumberFromTag = v.getTag().toString().substring(strLen-1,strLen);

        // The passenger's spinner tags are rebuilt from that number, for example
        // "spnBaggageDepart3" and "spnBaggageReturn3".
        String isDepartTag ="spnBaggageDepart" + DepartTagNumberFromTag;
        String isReturnTag ="spnBaggageReturn" + DepartTagNumberFromTag;

        final Spinner spnBD =(Spinner) llPassengerDetail.findViewWithTag(isDepartTag);
        final Spinner spnBR =(Spinner) llPassengerDetail.findViewWithTag(isReturnTag);

        // The current spinner positions are captured before the adapters are built below, because
        // the adapters receive them as the preselected row.
        selectedDepartPosition=spnBD.getSelectedItemPosition();
        selectedReturnPosition=spnBR.getSelectedItemPosition();
        final Dialog dialog = new Dialog(activity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_baggage);
        // Because the dialog cannot be cancelled, it closes only through Continue or Back.
        dialog.setCancelable(false);

        TextView txtDepart = (TextView) dialog.findViewById(R.id.txtDepartAiport);
        TextView txtDestination = (TextView) dialog.findViewById(R.id.txtDestinationAiport);
        LinearLayout llDepart = (LinearLayout) dialog.findViewById(R.id.llBaggageDepart);
        LinearLayout llReturn = (LinearLayout) dialog.findViewById(R.id.llBaggageReturn);
        TextView txtDepartFlightLabel = (TextView) dialog.findViewById(R.id.txtDepartFlightnoLabel);
        TextView txtDepartFlight = (TextView) dialog.findViewById(R.id.txtDepartFlightno);
        TextView txtReturnFlightLabel = (TextView) dialog.findViewById((R.id.txtReturnFlightnoLabel));
        TextView txtReturnFlight = (TextView) dialog.findViewById((R.id.txtReturnFlightno));

        txtDepart.setText(activity.departAiportName);
        txtDestination.setText(activity.arrivalAirportName);
        // The dialog starts with the depart tab styled as active. The performClick near the end
        // sets the actual starting tab.
        llDepart.setBackground(getResources().getDrawable(R.drawable.bg_half_left_active));
        llReturn.setBackground(getResources().getDrawable(R.drawable.bg_half_right));
        txtDepartFlightLabel.setTextColor(getResources().getColor(R.color.text_white));
        txtDepartFlight.setTextColor(getResources().getColor(R.color.text_white));
        txtReturnFlightLabel.setTextColor(getResources().getColor(R.color.text_dark_gray));
        txtReturnFlight.setTextColor(getResources().getColor(R.color.text_dark_gray));

        // On a one-way trip (roundTripFlag 0), the leg switcher is hidden, so only the depart list
        // can be shown.
        if(activity.roundTripFlag==0)
        {
            View llReturnBaggage=dialog.findViewById(R.id.llLeg);
            llReturnBaggage.setVisibility(View.GONE);
        }

        final ListView lvBaggageDepart = (ListView) dialog.findViewById(R.id.lvBaggageDepart);
        final ListView lvBaggageReturn = (ListView) dialog.findViewById(R.id.lvBaggageReturn);

        /* Switch the dialog to the return leg */
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvBaggageDepart.setVisibility(View.GONE);
                lvBaggageReturn.setVisibility(View.VISIBLE);
                view.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right_active));
                ((TextView) view.findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_white));
                ((TextView) view.findViewById(R.id.txtReturnFlightno)).setTextColor(activity.getResources().getColor(R.color.text_white));

                ((LinearLayout) view.getParent()).findViewById(R.id.llBaggageDepart).setBackground(activity.getResources().getDrawable(R.drawable.bg_half_left));
                ((TextView) ((LinearLayout) view.getParent()).findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                ((TextView) ((LinearLayout) view.getParent()).findViewById(R.id.txtDepartFlightno)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));

                ((TextView) dialog.findViewById(R.id.txtDepartAiport)).setText(activity.arrivalAirportName);
                ((TextView) dialog.findViewById(R.id.txtDestinationAiport)).setText(activity.departAiportName);
                ((LinearLayout) dialog.findViewById((R.id.llBaggageDepart))).setBackground(getResources().getDrawable(R.drawable.bg_half_left));
                ((LinearLayout) dialog.findViewById(R.id.llBaggageReturn)).setBackground(getResources().getDrawable(R.drawable.bg_half_right_active));
                ((TextView) dialog.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialog.findViewById(R.id.txtDepartFlightno)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialog.findViewById((R.id.txtReturnFlightnoLabel))).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialog.findViewById((R.id.txtReturnFlightno))).setTextColor(getResources().getColor(R.color.text_white));

            }
        });
        /* Switch the dialog to the depart leg */
        llDepart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lvBaggageReturn.setVisibility(View.GONE);
                lvBaggageDepart.setVisibility(View.VISIBLE);

                view.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_left_active));
                ((TextView) view.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_white));
                ((TextView) view.findViewById(R.id.txtDepartFlightno)).setTextColor(activity.getResources().getColor(R.color.text_white));

                ((LinearLayout) view.getParent()).findViewById(R.id.llBaggageReturn).setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right));
                ((TextView) ((LinearLayout) view.getParent()).findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                ((TextView) ((LinearLayout) view.getParent()).findViewById(R.id.txtReturnFlightno)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));


                ((TextView) dialog.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
                ((TextView) dialog.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);
                ((LinearLayout) dialog.findViewById((R.id.llBaggageDepart))).setBackground(getResources().getDrawable(R.drawable.bg_half_left_active));
                ((LinearLayout) dialog.findViewById(R.id.llBaggageReturn)).setBackground(getResources().getDrawable(R.drawable.bg_half_right));
                ((TextView) dialog.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialog.findViewById(R.id.txtDepartFlightno)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialog.findViewById((R.id.txtReturnFlightnoLabel))).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialog.findViewById((R.id.txtReturnFlightno))).setTextColor(getResources().getColor(R.color.text_dark_gray));

            }
        });

        /* Get passenger, flight info */
        ((TextView)dialog.findViewById(R.id.txtPassengerNo)).setText(
                getString(R.string.label_passenger)+" "+isDepartTag.substring(isDepartTag.length()-1,isDepartTag.length()));

        // The label holds the first depart flight number plus the second if there is one, for
        // example "Flight A B".
        String DepartFlightNo=getString(R.string.label_flight)+" "+activity.flightDepartNo.get(0);
        if(activity.flightDepartNo.size()>1)
        {
            DepartFlightNo=DepartFlightNo +" " +activity.flightDepartNo.get(1);
        }
        DepartFlightNo=DepartFlightNo.trim();
        ((TextView)dialog.findViewById(R.id.txtDepartFlightno)).setText(DepartFlightNo);

        Button btnContinue = (Button)dialog.findViewById(R.id.btnContinue);

        // These final copies let the Continue listener use the tags.
        final String finalIsDepartTag = isDepartTag;
        final String finalIsReturnTag = isReturnTag;
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView txtDepartView = (TextView)llPassengerDetail.findViewWithTag("txt" + finalIsDepartTag);
                TextView txtReturnView = (TextView)llPassengerDetail.findViewWithTag("txt" + finalIsReturnTag);

                ((Spinner) llPassengerDetail.findViewWithTag(finalIsDepartTag)).setSelection(selectedDepartPosition);

                HashMap<String, String> baggage;
                baggage = (HashMap<String, String>) spnBD.getSelectedItem();

                // Position 0 is the default baggage. It gets the disabled icon and no delete icon.
                if( selectedDepartPosition==0){
                    txtDepartView.setText(getString(R.string.display_default_baggage));
                    txtDepartView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon),null,null,null);
                }
                else{
                    txtDepartView.setText(baggage.get("Desc"));
                    txtDepartView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon),null,getResources().getDrawable(R.drawable.icon_seat_no_delete),null);
                }

                // Both positions reset to 0 after they are applied. The fields are shared by every
                // passenger's dialog.
                selectedDepartPosition=0;

                ((Spinner) llPassengerDetail.findViewWithTag(finalIsReturnTag)).setSelection(selectedReturnPosition);
                baggage = (HashMap<String, String>) spnBR.getSelectedItem();

                if( selectedReturnPosition==0){
                    txtReturnView.setText(getString(R.string.display_default_baggage));
                    txtReturnView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon),null,null,null);
                }
                else if(baggage!=null){
                    txtReturnView.setText(baggage.get("Desc"));
                    txtReturnView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon),null,getResources().getDrawable(R.drawable.icon_seat_no_delete),null);
                }
                selectedReturnPosition=0;

                // Continue cancels after applying the choices. Back only dismisses, so the
                // spinners keep their earlier selection.
                dialog.cancel();
            }
        });
        Button btnBack=(Button)dialog.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positions changed in the lists are not written back here. The next dialog
                // re-reads them from the spinners.
                dialog.dismiss();
            }
        });

        /* Return flight numbers for round trips */
        if(activity.roundTripFlag==1)
        {
            String ReturnFlightNo=getString(R.string.label_flight)+" " + activity.flightReturnNo.get(0);
            if(activity.flightReturnNo.size()>1)
            {
                ReturnFlightNo=ReturnFlightNo+" " +activity.flightReturnNo.get(1);
            }

            ((TextView)dialog.findViewById(R.id.txtReturnFlightno)).setText(ReturnFlightNo);
        }

        /* Highlight the chosen departing baggage row */
        lvBaggageDepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row is only recorded here. It reaches the spinner only when Continue
                // is pressed.
                selectedDepartPosition=i;

                HashMap<String, String> baggageType =  (HashMap<String, String>) adapterView.getItemAtPosition(i);
                int baggageAmountDepart =Integer.parseInt(baggageType.get("Weight"));

                // getChildCount covers only the rows currently on screen, so only those visible
                // rows are un-highlighted.
                for(int j=0; j<adapterView.getChildCount();j++)
                {
                    ((ToggleButton)((adapterView).getChildAt(j).findViewById(R.id.tgSelectBaggage))).setChecked(false);
                    ((TextView)(adapterView).getChildAt(j).findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FFAAAAAA"));
                }
                // A row that lacks the toggle or the label is logged instead of stopping the
                // click.
                try{
                    ((ToggleButton)view.findViewById(R.id.tgSelectBaggage)).setChecked(true);
                    ((TextView)view.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                }catch(Exception e){
                    Log.e("errorlistview",e.toString());
                }
            }
        });

        /* Highlight the chosen return baggage row */
        lvBaggageReturn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedReturnPosition=i;

                HashMap<String, String> baggageType =  (HashMap<String, String>) adapterView.getItemAtPosition(i);
                int baggageAmountReturn =Integer.parseInt(baggageType.get("Weight"));

                for(int j=0; j<adapterView.getChildCount();j++)
                {
                    ((ToggleButton)((adapterView).getChildAt(j).findViewById(R.id.tgSelectBaggage))).setChecked(false);
                    ((TextView)(adapterView).getChildAt(j).findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FFAAAAAA"));
                }
                try{
                    ((ToggleButton)view.findViewById(R.id.tgSelectBaggage)).setChecked(true);
                    ((TextView)view.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                }catch(Exception e){
                    Log.e("errorlistview",e.toString());
                }
            }
        });

        /* Fill the baggage lists unless the flight is too close to departure */
        ArrayList<HashMap<String, String>> baggageDepartListRawCopy = new ArrayList<HashMap<String, String>>();
        // Each adapter gets a fresh list, so changes the adapter makes do not touch the activity's
        // own baggage lists.
        baggageDepartListRawCopy.addAll(transformBaggageList(activity.baggageTypeListDepart));
        ArrayList<HashMap<String, String>> baggageArriveListRawCopy = new ArrayList<HashMap<String, String>>();
        baggageArriveListRawCopy.addAll(transformBaggageList(activity.baggageTypeListArrive));

        // The preselected position is passed in so the spinner's current choice appears
        // highlighted when the dialog opens.
        adapterBaggageDepartLV = new CustomBaggageListViewAdapter(activity,baggageDepartListRawCopy, R.layout.listview_row_baggage,
                new String[] { "Note" }, new int[] { android.R.id.text1 },selectedDepartPosition);

        adapterBaggageArriveLV = new CustomBaggageListViewAdapter(activity,baggageArriveListRawCopy, R.layout.listview_row_baggage,
                new String[]{"Note"}, new int[]{android.R.id.text1},selectedReturnPosition);

        // The threshold is minimumHoursForBaggage * 60, which is 1440 for the default of 24. When
        // the leg is too close, its list gets no adapter and stays empty.
        if (!activity.checkIfDepartTimeToClose(activity.departTag,minimumHoursForBaggage * 60))
        { lvBaggageDepart.setAdapter(adapterBaggageDepartLV); }

        if (!activity.checkIfDepartTimeToClose(activity.returnTag,minimumHoursForBaggage * 60))
        { lvBaggageReturn.setAdapter(adapterBaggageArriveLV); }


        // A tag ending in "txtspnBaggageDepart" plus one character opens on the depart leg. Any
        // other tag opens on the return leg.
        if((v.getTag().toString().substring(0, v.getTag().toString().length() - 1)).equalsIgnoreCase("txtspnBaggageDepart")){
            // performClick runs the tab listener set above, which sets list visibility and
            // colours. It must come after both listeners are attached.
            dialog.findViewById(R.id.llBaggageDepart).performClick();
        }
        else{
            dialog.findViewById(R.id.llBaggageReturn).performClick();
        }
        // The dialog is shown only after the lists, labels and starting tab are all set.
        dialog.show();
    }

    
}
