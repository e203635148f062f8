package com.dorlefen.it.nokairapp;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Passenger-details step of flight booking. It reads most booking state from the holder activity,
 * and finds per-passenger widgets by string tags built from a prefix plus the passenger number.
 */
public class BookFlightPassengersFragment extends Fragment {
    private View view;
    private BookFlightHolderActivity activity;
    /**
     * These match the 0/1 direction codes that getTotalBaggage and setMeal test as literals, so
     * the two must stay in step.
     */
    private static int DEPART = 0, RETURN = 1;
    /**
     * Maps "Customer" + passenger number to that passenger's customer type; baggage and NokFirst
     * lookups read the type back from here.
     */
    public HashMap<String, String> CustomerTypeList;

    /**
     * Adds a matching BAGG benefit weight to the purchased weight for one direction (0 depart, 1
     * return; any other value returns totalBaggage unchanged). Example: 15 purchased plus a
     * matching 20 benefit gives 35.
     */
    private int getTotalBaggage(int departReturn, int totalBaggage, String customerType) {
        int y = 0;
        Log.e("showbaggagexx", "type:" + departReturn + ",weight:" + totalBaggage + ",customerType:" + customerType);
        if (departReturn == 0) { //depart
            // With no matching benefit the purchased weight is returned as is.
            y = totalBaggage + 0;
            for (int i = 0; i < activity.BenefitArrayList.size(); i++) {
                String FlightNo = (String) activity.BenefitArrayList.get(i).get("Carrier") + (String) activity.BenefitArrayList.get(i).get("FlightNo");
                // Drops the first two characters of carrier + flight number before matching;
                // throws if the joined string is shorter than two characters.
                String flightNo = FlightNo.substring(2, FlightNo.length());
                // The flight test is a substring check against departTag, and customer type and
                // code compare case-insensitively.
                if (activity.BenefitArrayList.get(i).get("CustomerType").equalsIgnoreCase(customerType)
                        && activity.departTag.contains(flightNo)
                        && activity.BenefitArrayList.get(i).get("Code").equalsIgnoreCase("BAGG")) {
                    // Each match replaces y rather than adding to it, so with several matching
                    // BAGG rows only the last one counts. A non-numeric Weight throws
                    // NumberFormatException.
                    y = Integer.parseInt(activity.BenefitArrayList.get(i).get("Weight")) + totalBaggage;
                    Log.e("showbaggagexx", "BenefitArrayList Depart:" + y);
                }
            }
        } else if (departReturn == 1) { //return
            y = totalBaggage + 0;
            for (int i = 0; i < activity.BenefitArrayList.size(); i++) {
                Log.e("showbaggagexx", "BenefitArrayList Return:" + activity.BenefitArrayList.get(i).toString());
                String FlightNo = (String) activity.BenefitArrayList.get(i).get("Carrier") + (String) activity.BenefitArrayList.get(i).get("FlightNo");
                String flightNo = FlightNo.substring(2, FlightNo.length());
                Log.e("showbaggagexx", "FlightNo:" + FlightNo + ",flightNo" + flightNo + "," + activity.returnTag);
                if (activity.BenefitArrayList.get(i).get("CustomerType").equalsIgnoreCase(customerType) && activity.returnTag.contains(flightNo)
                        && activity.BenefitArrayList.get(i).get("Code").equalsIgnoreCase("BAGG")) {
                    y = Integer.parseInt(activity.BenefitArrayList.get(i).get("Weight")) + totalBaggage;
                    Log.e("showbaggagexx", "BenefitArrayList Return result:" + y);
                }
            }
        } else {
            y = totalBaggage;
        }
        return y;
    }

    /**
     * True if any benefit row has this customer type and code, on any flight. A null customerType,
     * or a null CustomerTypeList in the log call, throws.
     */
    private boolean isEligiblet(String customerType, String code) {
        boolean result;
        Log.e("Benefits1", "iseligible>" + customerType + ":" + code + "<" + "CustomerTypeList" + ">" + CustomerTypeList.toString());
        result = false;
        for (int i = 0; i < activity.BenefitArrayList.size(); i++) {
            if (customerType.equalsIgnoreCase(activity.BenefitArrayList.get(i).get("CustomerType")) && code.equalsIgnoreCase(activity.BenefitArrayList.get(i).get("Code"))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Records the passenger's type, then redoes that passenger's baggage totals and NokFirst fees,
     * which depend on the type.
     */
    private void setMemberType(String memberType, int number) {
        Log.e("Benefits1", "setMemberType");
        if (CustomerTypeList.containsKey("Customer" + number)) {
            CustomerTypeList.remove("Customer" + number);
        }
        // Must come before the baggage totals below, which read the type back from
        // CustomerTypeList.
        CustomerTypeList.put("Customer" + number, memberType);
        if (((Spinner) view.findViewWithTag("spnBaggageDepart" + number)) != null && activity.baggageTypeListDepart != null) {
            // An adapter with one item or fewer leaves the depart baggage display untouched.
            if (((Spinner) view.findViewWithTag("spnBaggageDepart" + number)).getAdapter().getCount() > 1) {
                ((Spinner) view.findViewWithTag("spnBaggageDepart" + number)).setSelection(AppPreference.getSSRDepartDefault(activity));
                // The selection was just set to the stored default, so this reads the weight of
                // the default baggage option.
                int totalBaggage = Integer.parseInt(activity.baggageTypeListDepart.get(((Spinner) view.findViewWithTag("spnBaggageDepart" + number)).getSelectedItemPosition()).get("Weight"));
                int totalBaggageDepart = getTotalBaggage(DEPART, totalBaggage, CustomerTypeList.get("Customer" + number));
                ((TextView) view.findViewWithTag("txtTotalBaggageDepart" + number)).setText(String.format(activity.getResources().getString(R.string.display_total_baggage), totalBaggageDepart));
                // A default above 0 shows the chosen option with a delete icon. Otherwise the
                // default label shows with the disabled icon.
                if (AppPreference.getSSRDepartDefault(activity) > 0) {
                    ((TextView) view.findViewWithTag("txtspnBaggageDepart" + number)).setText(activity.baggageTypeListDepart.get(((Spinner) view.findViewWithTag("spnBaggageDepart" + number)).getSelectedItemPosition()).get("Desc"));
                    ((TextView) view.findViewWithTag("txtspnBaggageDepart" + number)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                } else {
                    ((TextView) view.findViewWithTag("txtspnBaggageDepart" + number)).setText(getString(R.string.display_default_baggage));
                    ((TextView) view.findViewWithTag("txtspnBaggageDepart" + number)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);
                }
            }
        }
        // The return widgets exist only on round trips.
        if (activity.roundTripFlag == 1)
            if (((Spinner) view.findViewWithTag("spnBaggageReturn" + number)) != null && activity.baggageTypeListArrive != null) {
                if (((Spinner) view.findViewWithTag("spnBaggageReturn" + number)).getAdapter() != null && ((Spinner) view.findViewWithTag("spnBaggageReturn" + number)).getAdapter().getCount() > 1) {
                    ((Spinner) view.findViewWithTag("spnBaggageReturn" + number)).setSelection(AppPreference.getSSRArriveDefault(activity));
                    int totalBaggage = Integer.parseInt(activity.baggageTypeListArrive.get(((Spinner) view.findViewWithTag("spnBaggageReturn" + number)).getSelectedItemPosition()).get("Weight"));
                    int totalBaggageReturn = getTotalBaggage(RETURN, totalBaggage, CustomerTypeList.get("Customer" + number));
                    Log.e("showweigtdisplay", "return:" + totalBaggageReturn);
                    ((TextView) view.findViewWithTag("txtTotalBaggageReturn" + number)).setText(String.format(activity.getResources().getString(R.string.display_total_baggage), totalBaggageReturn));
                    if (AppPreference.getSSRArriveDefault(activity) > 0) {
                        ((TextView) view.findViewWithTag("txtspnBaggageReturn" + number)).setText(activity.baggageTypeListArrive.get(((Spinner) view.findViewWithTag("spnBaggageReturn" + number)).getSelectedItemPosition()).get("Desc"));
                        ((TextView) view.findViewWithTag("txtspnBaggageReturn" + number)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    } else {
                        ((TextView) view.findViewWithTag("txtspnBaggageReturn" + number)).setText(getString(R.string.display_default_baggage));
                        ((TextView) view.findViewWithTag("txtspnBaggageReturn" + number)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);
                    }
                }
            }
        // Eligible passengers are shown a zero NokFirst fee. Others see Amount + Vat of the first
        // fee entry, e.g. 100 + 7 shown as "<currency> 107" after formatDouble.
        if (isEligiblet(CustomerTypeList.get("Customer" + number), "NOKFIRST")) {
            ((TextView) view.findViewWithTag("txtNokFirstDepartFee" + number)).setText(AppPreference.getCurrency(activity) + " " + "0");
        } else {
            if (((TextView) view.findViewWithTag("txtNokFirstDepartFee" + number)) != null)
                ((TextView) view.findViewWithTag("txtNokFirstDepartFee" + number)).setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatDouble(Double.parseDouble(activity.nokFirstDepartHashList.get(0).get("Amount")) + Double.parseDouble(activity.nokFirstDepartHashList.get(0).get("Vat"))));

        }
        if (activity.roundTripFlag == 1) {
            if (isEligiblet(CustomerTypeList.get("Customer" + number), "NOKFIRST")) {
                ((TextView) view.findViewWithTag("txtNokFirstReturnFee" + number)).setText(AppPreference.getCurrency(activity) + " " + "0");
            } else {
                if (((TextView) view.findViewWithTag("txtNokFirstReturnFee" + number)) != null && activity.nokFirstReturnHashList != null && activity.nokFirstReturnHashList.size() > 1)
                    ((TextView) view.findViewWithTag("txtNokFirstReturnFee" + number)).setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatDouble(Double.parseDouble(activity.nokFirstReturnHashList.get(0).get("Amount")) + Double.parseDouble(activity.nokFirstReturnHashList.get(0).get("Vat"))));


            }
        }
    }

    /**
     * Builds one meal row per flown segment of this direction's journey for one passenger row.
     * mealRaw goes into every widget tag, so each passenger row needs its own value.
     */
    private void setMeal(int DepartReturn, LinearLayout row, final int mealRaw, String customerType) {
        ArrayList<ArrayList<HashMap<String, String>>> flightTravelInfo = new ArrayList<>();
        ArrayList<HashMap<String, String>> flightListList_tmp = new ArrayList<>();
        LinearLayout llMeal;
        String JourneyKey = "";
        if (DepartReturn == 0) {
            // The connect-flight meal counter rises on every call. The section count resets, so
            // after the call it holds only this passenger's sections.
            activity.departConnectFlightMealNumber += 1;
            JourneyKey = activity.departJourneyKey;
            llMeal = (LinearLayout) row.findViewById(R.id.llMealDepart);
            if (activity.flightDepartList != null) {
                flightListList_tmp.addAll(activity.flightDepartList);
            }
            if (activity.travelInfoDepartListByFlight != null) {
                flightTravelInfo.addAll(activity.travelInfoDepartListByFlight);
            }
            activity.numberOfDepartMealSections = 0;
        } else {
            activity.returnConnectFlightMealNumber += 1;
            JourneyKey = activity.returnJourneyKey;
            llMeal = (LinearLayout) row.findViewById(R.id.llMealReturn);
            if (activity.flightArrivalList != null) {
                flightListList_tmp.addAll(activity.flightArrivalList);
            }
            if (activity.travelInfoArrivalListByFlight != null) {
                flightTravelInfo.addAll(activity.travelInfoArrivalListByFlight);
            }
            activity.numberOfReturnMealSections = 0;
        }
        // -99 marks "no journey found"; the range check below then skips building any rows.
        int findGroupIndex = -99;

        // With duplicate JourneyKeys the last match wins.
        for (int i = 0; i < flightListList_tmp.size(); i++) {
            if (flightListList_tmp.get(i).get("JourneyKey").equalsIgnoreCase(JourneyKey)) {
                findGroupIndex = i;
            }
        }

        // The index found in the flight list is used in the travel-info list as well, so the two
        // lists must be in the same order.
        if (findGroupIndex < flightTravelInfo.size() && findGroupIndex >= 0) {
            int MiniMealCount = 0;
            for (int j = 0; j < flightTravelInfo.get(findGroupIndex).size(); j++) {
                // bus, catering, ferry and similar ground segments get no meal row
                if (!flightTravelInfo.get(findGroupIndex).get(j).get("EquipmentType").equalsIgnoreCase("COA")
                        && !flightTravelInfo.get(findGroupIndex).get(j).get("EquipmentType").equalsIgnoreCase("CAT")
                        && !flightTravelInfo.get(findGroupIndex).get(j).get("EquipmentType").equalsIgnoreCase("FER")
                        && !flightTravelInfo.get(findGroupIndex).get(j).get("EquipmentType").equalsIgnoreCase("CAF")) {
                    // Depart rows stay true and are always added. Return rows are added only when
                    // a return meal entry exists for that flight number.
                    boolean baggage2 = true;
                    final LayoutInflater inflater = LayoutInflater.from(activity);
                    RelativeLayout MealRaw2 = (RelativeLayout) inflater.inflate(R.layout.fragment_meal_row, null, false);
                    Button btnMeal = (Button) MealRaw2.findViewById(R.id.btnMealSelection);
                    Button txtFlightNumber = (Button) MealRaw2.findViewById(R.id.txtFlightNumber);
                    TextView txtPrice = (TextView) MealRaw2.findViewById(R.id.txtTempMeal);
                    txtFlightNumber.setText(flightTravelInfo.get(findGroupIndex).get(j).get("FlightNumber"));
                    if (DepartReturn == 0) {
                        for (int d = 0; d < activity.mealTypeListDepart.size(); d++) {
                            ArrayList<HashMap<String, String>> baggageDepart2 = activity.mealTypeListDepart.get(d);
                            for (int b = 0; b < baggageDepart2.size(); b++) {
                                HashMap<String, String> mealTemp = baggageDepart2.get(b);
                                String flightNo2 = mealTemp.get("Carrier") + mealTemp.get("FlightNo");
                                if (flightNo2.equalsIgnoreCase(flightTravelInfo.get(findGroupIndex).get(j).get("FlightNumber"))) {
                                    break;
                                }
                            }
                        }
                        // Tag = "btnMealDep01" + mealRaw + three-digit segment index, e.g. mealRaw
                        // 2, first segment gives "btnMealDep012000". The touch handler reads the
                        // first 10 characters for direction. The "fl" and "txt" tags below are
                        // derived from it.
                        btnMeal.setTag("btnMealDep01" + mealRaw + String.format("%03d", MiniMealCount));
                        txtFlightNumber.setTag("fl" + btnMeal.getTag());
                        txtPrice.setTag("txt" + btnMeal.getTag());
                        // Infants still get rows but are not counted as meal sections.
                        if (!customerType.equals("INFANT")) {
                            activity.numberOfDepartMealSections += 1;
                        }
                    } else {
                        baggage2 = false;
                        for (int d = 0; d < activity.mealTypeListArrive.size(); d++) {
                            ArrayList<HashMap<String, String>> baggageArrive2 = activity.mealTypeListArrive.get(d);
                            for (int b = 0; b < baggageArrive2.size(); b++) {
                                HashMap<String, String> mealTemp = baggageArrive2.get(b);
                                String flightNo2 = mealTemp.get("Carrier") + mealTemp.get("FlightNo");
                                if (flightNo2.equalsIgnoreCase(flightTravelInfo.get(findGroupIndex).get(j).get("FlightNumber"))) {
                                    baggage2 = true;
                                    break;
                                }
                            }
                        }
                        btnMeal.setTag("btnMealRet02" + mealRaw + String.format("%03d", MiniMealCount));
                        txtFlightNumber.setTag("fl" + btnMeal.getTag());
                        txtPrice.setTag("txt" + btnMeal.getTag());
                        if (!customerType.equals("INFANT")) {
                            activity.numberOfReturnMealSections += 1;
                        }
                    }
                    // Only non-ground segments advance this, so the suffix is the row's position
                    // among meal rows, not the segment index.
                    MiniMealCount += 1;
                    btnMeal.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            Button btn = (Button) view;
                            Boolean hasDrawable = false;
                            try {
                                // Throws when there is no right-hand drawable; the catch turns
                                // that into false.
                                btn.getCompoundDrawables()[2].getBounds().width();
                                hasDrawable = true;
                            } catch (Exception e) {
                                hasDrawable = false;
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // a tap on the right-hand icon clears the selected meal
                                if (hasDrawable && event.getRawX() - btn.getLeft() >= btn.getRight() - btn.getCompoundDrawables()[2].getBounds().width()) {
                                    btn.setText(activity.getString(R.string.label_your_meal_not_selected));
                                    btn.setTextColor(Color.parseColor("#FFAAAAAA"));
                                    ((Button) BookFlightPassengersFragment.this.view.findViewWithTag("fl" + btn.getTag().toString()))
                                            .setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_nokeat), null, null, null);
                                    ((TextView) (((RelativeLayout) btn.getParent()).findViewWithTag("txt" + btn.getTag().toString()))).setText("NON");
                                    ((Button) BookFlightPassengersFragment.this.view.findViewWithTag(btn.getTag().toString())).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    // Consumes the event so no meal dialog opens after a clear.
                                    return true;
                                }
                                ((TextView) (((RelativeLayout) btn.getParent()).findViewWithTag("txt" + btn.getTag().toString()))).getText().toString();
                                // Direction comes from the tag prefix; 0 opens the depart dialog,
                                // 1 the return dialog.
                                if (btn.getTag().toString().substring(0, 10).equalsIgnoreCase("btnMealDep")) {
                                    // An empty depart meal list shows a warning instead of the
                                    // dialog.
                                    if (activity.mealTypeListDepart.size() == 0) {
                                        warningDialog(getString(R.string.warning_nok_meal_too_close));
                                    } else {
                                        mealDialogSingle(btn.getTag().toString(), 0);
                                    }
                                } else {
                                    mealDialogSingle(btn.getTag().toString(), 1);
                                }
                            }
                            // Returning false leaves the event to the button's normal touch
                            // handling.
                            return false;
                        }
                    });
                    if (baggage2) {
                        llMeal.addView(MealRaw2);
                    }
                }
            }
        }
    }
}
