package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads flight, fare and meal data from the host BookFlightHolderActivity and writes meal choices
 * back into views found by tag under view.
 */
public class BookFlightPassengersFragment extends Fragment {
    private BookFlightHolderActivity activity;
    private View view;

    /**
     * Loads one image from a URL off the UI thread and puts it into the given ImageView.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // This runs on the UI thread, and a null result clears the image.
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Builds and shows the full-screen meal dialog for one passenger, with up to four tabs: two
     * departing segments and two returning ones. mealTag is the tapped button's tag and picks the
     * passenger and the starting tab. legIndex only decides which way the airport names read.
     */
    private void mealDialogSingle(String mealTag, final int legIndex) {
        Log.e("showmeal", "mealDialogSingle");
        // The tag is read by position. For "btnMealDep013001", index 12 gives the passenger
        // character "3" and index 13 onward gives the segment suffix "001". The passenger marker
        // is always exactly one character.
        String tagDepartReturn = mealTag.trim().substring(0, 10);  //btnMealDep or btnMealRet
        String tagMealtypeNumber = mealTag.trim().substring(13, mealTag.length());    // 000 or 001
        // Both legs default to multi-select; only NokPlusFare turns a leg to single choice.
        boolean departMultiSelect = true;
        boolean returnMultiSelect = true;
        // Field 7 of the underscore-separated departTag is compared with NokPlusFare, which
        // switches that leg to one meal per segment. The tag needs at least eight fields or
        // split()[7] throws.
        if (activity.departTag.split("_")[7].trim().equalsIgnoreCase("NokPlusFare")) {
            departMultiSelect = false;
        } else {
            departMultiSelect = true;
        }
        if (activity.roundTripFlag == 1) {
            // This is read only on round trips. On a one-way trip, returnMultiSelect stays true
            // and returnTag is never split.
            if (activity.returnTag.split("_")[7].equalsIgnoreCase("NokPlusFare")) {
                returnMultiSelect = false;
            } else {
                returnMultiSelect = true;
            }
        }

        // The lists start empty, and an empty list means that tab is hidden.
        ArrayList<HashMap<String, String>> mealsDepart1 = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> mealsDepart2 = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> mealsReturn1 = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> mealsReturn2 = new ArrayList<HashMap<String, String>>();
        // These four tags address this passenger's buttons on every leg. "Dep01" is for departing
        // and "Ret02" for returning, then comes the passenger character, then 000 for the first
        // segment or 001 for the second. "txt" + tag is the TextView holding the saved comma list,
        // and "fl" + tag carries the meal icon.
        final String btnMealDep1 = "btnMealDep01" + mealTag.substring(12, 13) + "000";
        final String btnMealDep2 = "btnMealDep01" + mealTag.substring(12, 13) + "001";
        final String btnMealRet1 = "btnMealRet02" + mealTag.substring(12, 13) + "000";
        final String btnMealRet2 = "btnMealRet02" + mealTag.substring(12, 13) + "001";
        final ArrayList<String> preSelectedMealListDepart1 = new ArrayList<String>();
        // The saved text is the comma-joined list written by Continue, with one entry per meal
        // item and NO for unchosen ones. When no such TextView exists, the list stays empty and
        // nothing is pre-selected.
        if (view.findViewWithTag("txt" + btnMealDep1) != null) {
            String mealtxt = ((TextView) view.findViewWithTag("txt" + btnMealDep1)).getText().toString();
            String[] mealSplit = mealtxt.split(",");
            for (int i = 0; i < mealSplit.length; i++) {
                preSelectedMealListDepart1.add(mealSplit[i]);
            }
        }
        final ArrayList<String> preSelectedMealListDepart2 = new ArrayList<String>();
        if (view.findViewWithTag("txt" + btnMealDep2) != null) {
            String mealtxt = ((TextView) view.findViewWithTag("txt" + btnMealDep2)).getText().toString();
            String[] mealSplit = mealtxt.split(",");
            for (int i = 0; i < mealSplit.length; i++) {
                preSelectedMealListDepart2.add(mealSplit[i]);
            }
        }
        final ArrayList<String> preSelectedMealListReturn1 = new ArrayList<String>();
        final ArrayList<String> preSelectedMealListReturn2 = new ArrayList<String>();
        //get depart
        int selectedDepartJourney = -99;
        // Copying guards against a null flightDepartList, which then simply yields no match.
        ArrayList<HashMap<String, String>> allDepartFlightList = new ArrayList<HashMap<String, String>>();
        if (activity.flightDepartList != null) {
            allDepartFlightList.addAll(activity.flightDepartList);
        }
        // The last JourneyKey match wins. With no match the index stays -99, the range check below
        // skips the lookup, and both departing meal lists stay empty.
        for (int l = 0; l < allDepartFlightList.size(); l++) {
            if (allDepartFlightList.get(l).get("JourneyKey").equalsIgnoreCase(activity.departJourneyKey))
                selectedDepartJourney = l;
        }
        // The index found in flightDepartList is reused in travelInfoDepartListByFlight, so both
        // lists must hold journeys in the same order.
        if (selectedDepartJourney < activity.travelInfoDepartListByFlight.size() && selectedDepartJourney >= 0) {
            int x = 0;
            // Segments whose EquipmentType is COA, CAT, FER or CAF are skipped and do not advance
            // x. So mealsDepart1 goes to the first counted segment and mealsDepart2 to every later
            // one. A third counted segment would overwrite the second.
            for (int k = 0; k < activity.travelInfoDepartListByFlight.get(selectedDepartJourney).size(); k++) {
                if (!activity.travelInfoDepartListByFlight.get(selectedDepartJourney).get(k).get("EquipmentType").equalsIgnoreCase("COA")
                        &&
                        !activity.travelInfoDepartListByFlight.get(selectedDepartJourney).get(k).get("EquipmentType").equalsIgnoreCase("CAT")
                        &&
                        !activity.travelInfoDepartListByFlight.get(selectedDepartJourney).get(k).get("EquipmentType").equalsIgnoreCase("FER")
                        &&
                        !activity.travelInfoDepartListByFlight.get(selectedDepartJourney).get(k).get("EquipmentType").equalsIgnoreCase("CAF")) {
                    for (int i = 0; i < activity.mealTypeListDepart.size(); i++) {
                        for (int j = 0; j < activity.mealTypeListDepart.get(i).size(); j++) {
                            HashMap<String, String> item = activity.mealTypeListDepart.get(i).get(j);
                            // A meal group belongs to a segment when Carrier + FlightNo equals
                            // that segment's FlightNumber, ignoring case; e.g. "XX" + "100"
                            // matches "xx100". One matching item is enough to take the whole
                            // group.
                            if ((item.get("Carrier") + item.get("FlightNo")).equalsIgnoreCase(activity.travelInfoDepartListByFlight.get(selectedDepartJourney).get(k).get("FlightNumber"))) {
                                if (x == 0) {
                                    for (int m = 0; m < activity.mealTypeListDepart.get(i).size(); m++) {
                                        // This assigns the activity's own list, not a copy, and
                                        // repeats the same assignment on every pass of m.
                                        mealsDepart1 = activity.mealTypeListDepart.get(i);
                                    }
                                } else {
                                    for (int m = 0; m < activity.mealTypeListDepart.get(i).size(); m++) {
                                        mealsDepart2 = activity.mealTypeListDepart.get(i);
                                    }
                                }
                            }
                        }
                    }
                    x++;
                }
            }
        }
        //get return
        int selectedArriveJourney = -99;
        ArrayList<HashMap<String, String>> allArriveFlightList = new ArrayList<HashMap<String, String>>();
        if (activity.flightArrivalList != null) {
            allArriveFlightList.addAll(activity.flightArrivalList);
        }
        // Same lookup for the return journey. With no match, or on a one-way trip with no arrival
        // list, both return meal lists stay empty.
        for (int l = 0; l < allArriveFlightList.size(); l++) {
            if (allArriveFlightList.get(l).get("JourneyKey").equalsIgnoreCase(activity.returnJourneyKey))
                selectedArriveJourney = l;
        }
        if (selectedArriveJourney < activity.travelInfoArrivalListByFlight.size() && selectedArriveJourney >= 0) {
            int x = 0;
            // Same segment rule as the departing side: the listed equipment types are skipped, the
            // first counted segment fills mealsReturn1 and later ones fill mealsReturn2.
            for (int k = 0; k < activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).size(); k++) {
                if (!activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).get(k).get("EquipmentType").equalsIgnoreCase("COA")
                        &&
                        !activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).get(k).get("EquipmentType").equalsIgnoreCase("CAT")
                        &&
                        !activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).get(k).get("EquipmentType").equalsIgnoreCase("FER")
                        &&
                        !activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).get(k).get("EquipmentType").equalsIgnoreCase("CAF")) {
                    for (int i = 0; i < activity.mealTypeListArrive.size(); i++) {
                        for (int j = 0; j < activity.mealTypeListArrive.get(i).size(); j++) {
                            HashMap<String, String> item = activity.mealTypeListArrive.get(i).get(j);
                            if ((item.get("Carrier") + item.get("FlightNo")).equalsIgnoreCase(activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).get(k).get("FlightNumber"))) {
                                if (x == 0) {
                                    for (int m = 0; m < activity.mealTypeListArrive.get(i).size(); m++) {
                                        mealsReturn1 = activity.mealTypeListArrive.get(i);
                                    }
                                } else {
                                    for (int m = 0; m < activity.mealTypeListArrive.get(i).size(); m++) {
                                        mealsReturn2 = activity.mealTypeListArrive.get(i);
                                    }
                                }
                            }
                        }
                    }
                    x++;
                }
            }
        }
        // Each total is the sum of AvailableCount, and Integer.parseInt throws on a missing or
        // non-numeric count. A non-empty list with total 0 later gets a single no-meal row instead
        // of meal rows.
        int totalMealDepart1 = 0;
        for (int i = 0; i < mealsDepart1.size(); i++) {
            totalMealDepart1 = totalMealDepart1 + Integer.parseInt(mealsDepart1.get(i).get("AvailableCount"));
        }
        int totalMealDepart2 = 0;
        for (int i = 0; i < mealsDepart2.size(); i++) {
            totalMealDepart2 = totalMealDepart2 + Integer.parseInt(mealsDepart2.get(i).get("AvailableCount"));
        }
        int totalMealReturn1 = 0;
        for (int i = 0; i < mealsReturn1.size(); i++) {
            totalMealReturn1 = totalMealReturn1 + Integer.parseInt(mealsReturn1.get(i).get("AvailableCount"));
        }
        int totalMealReturn2 = 0;
        for (int i = 0; i < mealsReturn2.size(); i++) {
            totalMealReturn2 = totalMealReturn2 + Integer.parseInt(mealsReturn2.get(i).get("AvailableCount"));
        }

        // builder.setView puts the inflated layout in a full-screen dialog with no title bar, and
        // setCancelable(false) below stops the back key and outside taps from closing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_meal, null);
        final Button continueBtn = (Button) layout.findViewById(R.id.btnContinue);

        builder.setView(layout);
        // A leg with no meal group has its tab hidden, and its panel stays empty.
        if (mealsDepart1.size() == 0) {
            layout.findViewById(R.id.llDepart1).setVisibility(View.GONE);
        }
        if (mealsDepart2.size() == 0) {
            layout.findViewById(R.id.llDepart2).setVisibility(View.GONE);
        }
        if (mealsReturn1.size() == 0) {
            layout.findViewById(R.id.llReturn1).setVisibility(View.GONE);
        }
        if (mealsReturn2.size() == 0) {
            layout.findViewById(R.id.llReturn2).setVisibility(View.GONE);
        }
        builder.setCancelable(false);
        if (activity.flightDepartNo.size() > 0)
            ((TextView) layout.findViewById(R.id.txtLabelDepart1)).setText(activity.flightDepartNo.get(0));
        // The second departing tab is also hidden when there is no second flight number or it is
        // blank, even if meals were found for it.
        if (activity.flightDepartNo.size() > 1) {
            if (activity.flightDepartNo.get(1).trim().equalsIgnoreCase("")) {
                layout.findViewById(R.id.llDepart2).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(R.id.txtLabelDepart2)).setText(activity.flightDepartNo.get(1));
            }
        } else {
            layout.findViewById(R.id.llDepart2).setVisibility(View.GONE);
        }
        // Return labels are filled only on round trips. Return tabs are otherwise hidden only by
        // the empty meal lists above.
        if (activity.roundTripFlag == 1) {
            if (activity.flightReturnNo.size() > 0)
                ((TextView) layout.findViewById(R.id.txtLabelReturn1)).setText(activity.flightReturnNo.get(0));
            if (activity.flightReturnNo.size() > 1)
                ((TextView) layout.findViewById(R.id.txtLabelReturn2)).setText(activity.flightReturnNo.get(1));
        }

        // Saved return choices are restored only on round trips; on one-way trips both return
        // lists stay empty.
        if (activity.roundTripFlag == 1) {
            if (view.findViewWithTag("txt" + btnMealRet1) != null) {
                String mealtxt = ((TextView) view.findViewWithTag("txt" + btnMealRet1)).getText().toString();
                String[] mealSplit = mealtxt.split(",");
                for (int i = 0; i < mealSplit.length; i++) {
                    preSelectedMealListReturn1.add(mealSplit[i]);
                }
            }
            if (view.findViewWithTag("txt" + btnMealRet2) != null) {
                String mealtxt = ((TextView) view.findViewWithTag("txt" + btnMealRet2)).getText().toString();
                String[] mealSplit = mealtxt.split(",");
                for (int i = 0; i < mealSplit.length; i++) {
                    preSelectedMealListReturn2.add(mealSplit[i]);
                }
            }
        }
        // Each tab handler highlights its own tab, shows its own panel and hides the other three.
        // Backgrounds switch between left, middle and right shapes so the visible tabs read as one
        // bar.
        layout.findViewById(R.id.llDepart1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.findViewById(R.id.llDepart1).setBackground(getResources().getDrawable(R.drawable.bg_half_left_active));
                layout.findViewById(R.id.llReturn2).setBackground(getResources().getDrawable(R.drawable.bg_half_right));

                ((TextView) layout.findViewById(R.id.txtTitleDepart1)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtTitleDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart1)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtLabelDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                layout.findViewById(R.id.llShowMealDepart1).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.llShowMealDepart2).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn2).setVisibility(View.GONE);
                // On a one-way trip Depart2 is the rightmost visible tab, so it takes the
                // right-end shape.
                if (activity.roundTripFlag == 0) {
                    layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_half_right));
                } else {
                    layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                }
                // Return1 takes the right-end shape when nothing was saved for the second
                // departing segment, and the middle shape otherwise.
                if (preSelectedMealListDepart2.size() == 0) {
                    layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_half_right));
                } else {
                    layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                }
                ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
                ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);
            }
        });

        layout.findViewById(R.id.llDepart2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.findViewById(R.id.llDepart1).setBackground(getResources().getDrawable(R.drawable.bg_half_left));
                layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                layout.findViewById(R.id.llReturn2).setBackground(getResources().getDrawable(R.drawable.bg_half_right));

                ((TextView) layout.findViewById(R.id.txtTitleDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleDepart2)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtTitleReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart2)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtLabelReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                layout.findViewById(R.id.llShowMealDepart1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealDepart2).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.llShowMealReturn1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn2).setVisibility(View.GONE);
                if (activity.roundTripFlag == 0) {
                    layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_half_right_active));
                } else {
                    layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_middle_active));
                }
                ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
                ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);
            }
        });

        // Return tabs swap the airport labels, since the return trip leaves from the arrival
        // airport.
        layout.findViewById(R.id.llReturn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.findViewById(R.id.llDepart1).setBackground(getResources().getDrawable(R.drawable.bg_half_left));
                layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_middle_active));
                layout.findViewById(R.id.llReturn2).setBackground(getResources().getDrawable(R.drawable.bg_half_right));

                ((TextView) layout.findViewById(R.id.txtTitleDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn1)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtTitleReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn1)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtLabelReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                layout.findViewById(R.id.llShowMealDepart1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealDepart2).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn1).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.llShowMealReturn2).setVisibility(View.GONE);
                // With nothing saved for the second departing segment, the active Return1 tab
                // takes the right-end shape instead of the middle one.
                if (preSelectedMealListDepart2.size() == 0) {
                    layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_half_right_active));
                }
                ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.departAiportName);
                ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.arrivalAirportName);
            }
        });

        layout.findViewById(R.id.llReturn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.findViewById(R.id.llDepart1).setBackground(getResources().getDrawable(R.drawable.bg_half_left));
                layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                layout.findViewById(R.id.llReturn2).setBackground(getResources().getDrawable(R.drawable.bg_half_right_active));

                ((TextView) layout.findViewById(R.id.txtTitleDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn2)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtLabelDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn2)).setTextColor(getResources().getColor(R.color.text_white));
                layout.findViewById(R.id.llShowMealDepart1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealDepart2).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn2).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.departAiportName);
                ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.arrivalAirportName);
            }
        });

        // The dialog is created before the Back and Continue listeners because both of them close
        // it.
        final AlertDialog alertDialog = builder.create();

        ((Button) layout.findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the dialog. Choices live in the code arrays and reach the
                // passenger view only through Continue, so they are dropped here.
                alertDialog.cancel();
            }
        });
        ((TextView) layout.findViewById(R.id.txtPassengerNo)).setText(getString(R.string.label_passenger) + " " + btnMealDep1.substring(12, 13));
        // There is one slot per meal item, starting as NO for not chosen. A chosen slot holds that
        // row's DescCode. The arrays are final so the row listeners and Continue can share them.
        final String[] mealCodeDepart1 = new String[mealsDepart1.size()];
        final String[] mealCodeDepart2 = new String[mealsDepart2.size()];
        final String[] mealCodeReturn1 = new String[mealsReturn1.size()];
        final String[] mealCodeReturn2 = new String[mealsReturn2.size()];
        for (int i = 0; i < mealsDepart1.size(); i++) {
            mealCodeDepart1[i] = "NO";
        }
        for (int i = 0; i < mealsDepart2.size(); i++) {
            mealCodeDepart2[i] = "NO";
        }
        for (int i = 0; i < mealsReturn1.size(); i++) {
            mealCodeReturn1[i] = "NO";
        }
        for (int i = 0; i < mealsReturn2.size(); i++) {
            mealCodeReturn2[i] = "NO";
        }

        ((TextView) layout.findViewById(R.id.btnContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first; the rest writes the choices into the fragment's
                // view, not into the dialog.
                alertDialog.cancel();
                String mealDepartTxt1 = "";
                int departSelected1 = 0;
                // Every slot is joined with commas; e.g. three items with only the second chosen
                // give "NO,M1,NO" and departSelected1 = 1. This string is what the pre-selection
                // step reads back the next time the dialog opens.
                for (int i = 0; i < mealCodeDepart1.length; i++) {
                    if (!mealCodeDepart1[i].equalsIgnoreCase("NO")) {
                        departSelected1 = departSelected1 + 1;
                    }
                    if (i == mealCodeDepart1.length - 1)
                        mealDepartTxt1 = mealDepartTxt1.concat(mealCodeDepart1[i]);
                    else
                        mealDepartTxt1 = mealDepartTxt1.concat(mealCodeDepart1[i]).concat(",");
                }
                String mealDepartTxt2 = "";
                int departSelected2 = 0;
                for (int i = 0; i < mealCodeDepart2.length; i++) {
                    if (!mealCodeDepart2[i].equalsIgnoreCase("NO")) {
                        departSelected2 = departSelected2 + 1;
                    }
                    if (i == mealCodeDepart2.length - 1)
                        mealDepartTxt2 = mealDepartTxt2.concat(mealCodeDepart2[i]);
                    else
                        mealDepartTxt2 = mealDepartTxt2.concat(mealCodeDepart2[i]).concat(",");
                }
                String mealReturnTxt1 = "";
                int returnSelected1 = 0;
                for (int i = 0; i < mealCodeReturn1.length; i++) {
                    if (!mealCodeReturn1[i].equalsIgnoreCase("NO")) {
                        returnSelected1 = returnSelected1 + 1;
                    }
                    if (i == mealCodeReturn1.length - 1)
                        mealReturnTxt1 = mealReturnTxt1.concat(mealCodeReturn1[i]);
                    else
                        mealReturnTxt1 = mealReturnTxt1.concat(mealCodeReturn1[i]).concat(",");
                }
                String mealReturnTxt2 = "";
                int returnSelected2 = 0;
                for (int i = 0; i < mealCodeReturn2.length; i++) {
                    if (!mealCodeReturn2[i].equalsIgnoreCase("NO")) {
                        returnSelected2 = returnSelected2 + 1;
                    }
                    if (i == mealCodeReturn2.length - 1)
                        mealReturnTxt2 = mealReturnTxt2.concat(mealCodeReturn2[i]);
                    else
                        mealReturnTxt2 = mealReturnTxt2.concat(mealCodeReturn2[i]).concat(",");
                }
                // Only a leg with at least one choice updates its button text, icons and saved
                // list. A count of 1 shows "1 Menu", and higher counts show "2 Menus" and so on.
                if (departSelected1 > 0) {
                    if (departSelected1 == 1)
                        ((Button) view.findViewWithTag(btnMealDep1)).setText(Integer.toString(departSelected1) + " Menu");
                    else
                        ((Button) view.findViewWithTag(btnMealDep1)).setText(Integer.toString(departSelected1) + " Menus");
                    ((Button) view.findViewWithTag("fl" + btnMealDep1)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_nokeat_orange), null, null, null);
                    ((Button) view.findViewWithTag(btnMealDep1)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    ((Button) view.findViewWithTag(btnMealDep1)).setTextColor(Color.parseColor("#FF000000"));
                    ((TextView) view.findViewWithTag("txt" + btnMealDep1)).setText(mealDepartTxt1);
                }
                if (departSelected2 > 0) {
                    if (departSelected2 == 1)
                        ((Button) view.findViewWithTag(btnMealDep2)).setText(Integer.toString(departSelected2) + " Menu");
                    else
                        ((Button) view.findViewWithTag(btnMealDep2)).setText(Integer.toString(departSelected2) + " Menus");
                    ((Button) view.findViewWithTag("fl" + btnMealDep2)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_nokeat_orange), null, null, null);
                    ((Button) view.findViewWithTag(btnMealDep2)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    ((Button) view.findViewWithTag(btnMealDep2)).setTextColor(Color.parseColor("#FF000000"));
                    ((TextView) view.findViewWithTag("txt" + btnMealDep2)).setText(mealDepartTxt2);
                }
                if (returnSelected1 > 0) {
                    if (returnSelected1 == 1)
                        ((Button) view.findViewWithTag(btnMealRet1)).setText(Integer.toString(returnSelected1) + " Menu");
                    else
                        ((Button) view.findViewWithTag(btnMealRet1)).setText(Integer.toString(returnSelected1) + " Menus");
                    ((Button) view.findViewWithTag("fl" + btnMealRet1)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_nokeat_orange), null, null, null);
                    ((Button) view.findViewWithTag(btnMealRet1)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    ((Button) view.findViewWithTag(btnMealRet1)).setTextColor(Color.parseColor("#FF000000"));
                    ((TextView) view.findViewWithTag("txt" + btnMealRet1)).setText(mealReturnTxt1);
                }
                if (returnSelected2 > 0) {
                    if (returnSelected2 == 1)
                        ((Button) view.findViewWithTag(btnMealRet2)).setText(Integer.toString(returnSelected2) + " Menu");
                    else
                        ((Button) view.findViewWithTag(btnMealRet2)).setText(Integer.toString(returnSelected2) + " Menus");
                    ((Button) view.findViewWithTag("fl" + btnMealRet2)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_nokeat_orange), null, null, null);
                    ((Button) view.findViewWithTag(btnMealRet2)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    ((Button) view.findViewWithTag(btnMealRet2)).setTextColor(Color.parseColor("#FF000000"));
                    ((TextView) view.findViewWithTag("txt" + btnMealRet2)).setText(mealReturnTxt2);
                }
            }
        });

        // Rows are built only for items with AvailableCount above zero.
        if (mealsDepart1 != null && totalMealDepart1 > 0) {
            for (int i = 0; i < mealsDepart1.size(); i++) {
                if (Integer.parseInt(mealsDepart1.get(i).get("AvailableCount")) > 0) {
                    final View v = inflater.inflate(R.layout.listview_row_meal, null);
                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setText(mealsDepart1.get(i).get("Desc"));
                    // The shown price is Amount + Vat; e.g. "100" and "7" give 107. A sum of zero
                    // or less shows the included label instead of a price. Float.parseFloat throws
                    // on a missing or non-numeric value.
                    float totalAmountFloat = Float.parseFloat(mealsDepart1.get(i).get("Amount")) + Float.parseFloat(mealsDepart1.get(i).get("Vat"));
                    if (totalAmountFloat > 0) {
                        String total = SapereUitility.formatFloat(activity, totalAmountFloat);
                        ((TextView) v.findViewById(R.id.txtPrice)).setText("+" + AppPreference.getCurrency(activity) + " " + total);
                    } else {
                        v.findViewById(R.id.txtMealIncluded).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.txtPrice).setVisibility(View.GONE);
                    }
                    // DescCode is stored as the row tag. Click handlers find the row by it, and it
                    // is the value saved for a chosen meal.
                    v.findViewById(R.id.imageNameSpinner).setTag(mealsDepart1.get(i).get("DescCode"));
                    // Specifications is used as the image URL, and each row starts its own
                    // download task.
                    String url = mealsDepart1.get(i).get("Specifications");
                    new DownloadImageTask((ImageView) v.findViewById(R.id.imgMealPreview)).execute(url);
                    ((LinearLayout) layout.findViewById(R.id.llShowMealDepart1)).addView(v);
                    // Multi-select rows use a check-box style toggle tinted orange, and each tap
                    // flips only the tapped row.
                    if (departMultiSelect) {
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box));
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), android.graphics.PorterDuff.Mode.SRC_IN));

                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                // The slot index is the row's child position in the panel, found
                                // by matching DescCode tags. If two rows share a DescCode, the
                                // last one wins. Child positions count only the rows added above,
                                // which are the items with AvailableCount above zero.
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeDepart1[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeDepart1[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    } else {
                        // Single-select rows (NokPlusFare) work differently: a tap resets every
                        // other row's slot to NO.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                // Every row is unchecked here, including the tapped one. So the
                                // isChecked test after this loop always sees false, and in
                                // single-select mode a tap always selects the tapped meal and
                                // never clears it.
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    ((ToggleButton) aParent.getChildAt(j).findViewById(R.id.rbSelect)).setChecked(false);
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    } else {
                                        mealCodeDepart1[j] = "NO";
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeDepart1[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeDepart1[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    }
                    // Saved choices are replayed only when the stored list has exactly one entry
                    // per meal item, e.g. "NO,M1,NO" for three items. Replay goes through
                    // performClick, so the arrays, toggles and colours change the same way a tap
                    // would.
                    if (preSelectedMealListDepart1.size() == mealsDepart1.size()) {
                        if (!preSelectedMealListDepart1.get(i).equalsIgnoreCase("NO")) {
                            ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                            // A click on a row that is already checked would clear it in
                            // multi-select mode, so the click is made only on unchecked rows.
                            if (!((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                v.performClick();
                            }
                        }
                    }
                }

            }
        } else if (totalMealDepart1 == 0 && mealsDepart1.size() > 0) {
            final View v = inflater.inflate(R.layout.listview_row_no_meal, null);
            ((LinearLayout) layout.findViewById(R.id.llShowMealDepart1)).addView(v);
        }
        if (mealsDepart2 != null && totalMealDepart2 > 0) {
            for (int i = 0; i < mealsDepart2.size(); i++) {
                Log.e("showmeal", "arrival");
                if (Integer.parseInt(mealsDepart2.get(i).get("AvailableCount")) > 0) {
                    final View v = inflater.inflate(R.layout.listview_row_meal, null);
                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setText(mealsDepart2.get(i).get("Desc"));
                    float totalAmountFloat = Float.parseFloat(mealsDepart2.get(i).get("Amount")) + Float.parseFloat(mealsDepart2.get(i).get("Vat"));
                    if (totalAmountFloat > 0) {
                        String total = SapereUitility.formatFloat(activity, totalAmountFloat);
                        ((TextView) v.findViewById(R.id.txtPrice)).setText("+" + AppPreference.getCurrency(activity) + " " + total);
                    } else {
                        v.findViewById(R.id.txtMealIncluded).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.txtPrice).setVisibility(View.GONE);
                    }
                    v.findViewById(R.id.imageNameSpinner).setTag(mealsDepart2.get(i).get("DescCode"));
                    String url = mealsDepart2.get(i).get("Specifications");
                    new DownloadImageTask((ImageView) v.findViewById(R.id.imgMealPreview)).execute(url);
                    ((LinearLayout) layout.findViewById(R.id.llShowMealDepart2)).addView(v);

                    if (departMultiSelect) {
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box));
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), android.graphics.PorterDuff.Mode.SRC_IN));
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("showmeal", "departMulti click");
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    // Rows without a name view or tag are left out of the match.
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner) != null && v.findViewById(R.id.imageNameSpinner) != null) {
                                        if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag() != null && v.findViewById(R.id.imageNameSpinner).getTag() != null) {
                                            if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                                    v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                                selectedIndex = j;
                                            }
                                        }
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeDepart2[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeDepart2[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    } else {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("showmeal", "not departMulti click");
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                // As in the first departing panel, the tapped row is unchecked
                                // here too, so a tap in single-select mode always ends with that
                                // meal selected.
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    // Rows without a toggle are not unchecked, and rows without a
                                    // tag neither match nor get their slot reset.
                                    if (aParent.getChildAt(j).findViewById(R.id.rbSelect) != null) {
                                        ((ToggleButton) aParent.getChildAt(j).findViewById(R.id.rbSelect)).setChecked(false);
                                    }
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag() != null &&
                                            v.findViewById(R.id.imageNameSpinner).getTag() != null) {
                                        if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                                v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                            selectedIndex = j;
                                        } else {
                                            mealCodeDepart2[j] = "NO";
                                        }
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeDepart2[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeDepart2[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    }
                    // Same replay rule as the first departing segment: the stored list must have
                    // one entry per item.
                    if (preSelectedMealListDepart2.size() == mealsDepart2.size()) {
                        if (!preSelectedMealListDepart2.get(i).equalsIgnoreCase("NO")) {
                            if (!((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                v.performClick();
                            }
                        }
                    }
                }

            }
        } else if (totalMealDepart2 == 0 && mealsDepart2.size() > 0) {
            final View v = inflater.inflate(R.layout.listview_row_no_meal, null);
            ((LinearLayout) layout.findViewById(R.id.llShowMealDepart2)).addView(v);
            Log.e("mealout", "llShowMealDepart2");
        }

        if (mealsReturn1 != null && totalMealReturn1 > 0) {
            for (int i = 0; i < mealsReturn1.size(); i++) {
                if (Integer.parseInt(mealsReturn1.get(i).get("AvailableCount")) > 0) {
                    final View v = inflater.inflate(R.layout.listview_row_meal, null);
                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setText(mealsReturn1.get(i).get("Desc"));
                    float totalAmountFloat = Float.parseFloat(mealsReturn1.get(i).get("Amount")) + Float.parseFloat(mealsReturn1.get(i).get("Vat"));
                    if (totalAmountFloat > 0) {
                        String total = SapereUitility.formatFloat(activity, totalAmountFloat);
                        ((TextView) v.findViewById(R.id.txtPrice)).setText("+" + AppPreference.getCurrency(activity) + " " + total);
                    } else {
                        v.findViewById(R.id.txtMealIncluded).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.txtPrice).setVisibility(View.GONE);
                    }
                    v.findViewById(R.id.imageNameSpinner).setTag(mealsReturn1.get(i).get("DescCode"));
                    String url = mealsReturn1.get(i).get("Specifications");
                    new DownloadImageTask((ImageView) v.findViewById(R.id.imgMealPreview)).execute(url);
                    ((LinearLayout) layout.findViewById(R.id.llShowMealReturn1)).addView(v);
                    if (returnMultiSelect) {
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box));
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), android.graphics.PorterDuff.Mode.SRC_IN));
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    }
                                }

                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeReturn1[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeReturn1[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    } else {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                // The tapped row is unchecked along with the rest, so the later
                                // isChecked test is false and the tap always selects this meal.
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    ((ToggleButton) aParent.getChildAt(j).findViewById(R.id.rbSelect)).setChecked(false);
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    } else {
                                        mealCodeReturn1[j] = "NO";
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeReturn1[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeReturn1[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    }
                    // Same replay rule as the departing segments: the stored list must have one
                    // entry per item.
                    if (preSelectedMealListReturn1.size() == mealsReturn1.size()) {
                        if (!preSelectedMealListReturn1.get(i).equalsIgnoreCase("NO")) {
                            if (!((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                v.performClick();
                            }
                        }
                    }
                }

            }
        } else if (totalMealReturn1 == 0 && mealsReturn1.size() > 0) {
            final View v = inflater.inflate(R.layout.listview_row_no_meal, null);
            ((LinearLayout) layout.findViewById(R.id.llShowMealReturn1)).addView(v);
            Log.e("mealout", "llShowMealReturn1");
        }
        if (mealsReturn2 != null && totalMealReturn2 > 0) {
            for (int i = 0; i < mealsReturn2.size(); i++) {
                if (Integer.parseInt(mealsReturn2.get(i).get("AvailableCount")) > 0) {
                    final View v = inflater.inflate(R.layout.listview_row_meal, null);
                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setText(mealsReturn2.get(i).get("Desc"));
                    float totalAmountFloat = Float.parseFloat(mealsReturn2.get(i).get("Amount")) + Float.parseFloat(mealsReturn2.get(i).get("Vat"));
                    if (totalAmountFloat > 0) {
                        String total = SapereUitility.formatFloat(activity, totalAmountFloat);
                        ((TextView) v.findViewById(R.id.txtPrice)).setText("+" + AppPreference.getCurrency(activity) + " " + total);
                    } else {
                        v.findViewById(R.id.txtMealIncluded).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.txtPrice).setVisibility(View.GONE);
                    }
                    v.findViewById(R.id.imageNameSpinner).setTag(mealsReturn2.get(i).get("DescCode"));
                    String url = mealsReturn2.get(i).get("Specifications");
                    new DownloadImageTask((ImageView) v.findViewById(R.id.imgMealPreview)).execute(url);
                    ((LinearLayout) layout.findViewById(R.id.llShowMealReturn2)).addView(v);
                    if (returnMultiSelect) {
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box));
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), android.graphics.PorterDuff.Mode.SRC_IN));
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    }
                                }

                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeReturn2[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeReturn2[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    } else {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                // The tapped row is unchecked along with the rest, so the later
                                // isChecked test is false and the tap always selects this meal.
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    ((ToggleButton) aParent.getChildAt(j).findViewById(R.id.rbSelect)).setChecked(false);
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    } else {
                                        mealCodeReturn2[j] = "NO";
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeReturn2[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeReturn2[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    }
                    // Same replay rule as the departing segments: the stored list must have one
                    // entry per item.
                    if (preSelectedMealListReturn2.size() == mealsReturn2.size()) {
                        if (!preSelectedMealListReturn2.get(i).equalsIgnoreCase("NO")) {
                            if (!((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                v.performClick();
                            }
                        }
                    }
                }
            }
        } else if (totalMealReturn2 == 0 && mealsReturn2.size() > 0) {
            final View v = inflater.inflate(R.layout.listview_row_no_meal, null);
            ((LinearLayout) layout.findViewById(R.id.llShowMealReturn2)).addView(v);
            Log.e("mealout", "llShowMealReturn2");
        }

        // legIndex 0 labels the outbound direction, and any other value swaps the two airports.
        if (legIndex == 0) {
            ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
            ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);
        } else {
            ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.arrivalAirportName);
            ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.departAiportName);
        }
        // The dialog opens on the tab of the tapped button. Dep with 001 clicks Depart2, Ret with
        // 000 clicks Return1, and any other Ret suffix clicks Return2. Dep with 000 clicks
        // nothing, so the starting tab state comes from the inflated layout.
        if (tagDepartReturn.equalsIgnoreCase("btnMealDep")) {
            if (tagMealtypeNumber.equalsIgnoreCase("001")) {
                layout.findViewById(R.id.llDepart2).performClick();
            }
        } else {
            if (tagMealtypeNumber.equalsIgnoreCase("000")) {
                layout.findViewById(R.id.llReturn1).performClick();
            } else {
                layout.findViewById(R.id.llReturn2).performClick();
            }
        }

        // The dialog is shown last, after all rows are added and saved choices are replayed.
        alertDialog.show();
    }
}
