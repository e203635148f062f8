package com.dorlefen.it.nokairapp;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This activity hosts the booking fragments. It keeps booking state in public fields that the
 * fragments read and write, and activeFragment holds the tag of the fragment in front.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {

    public boolean backFromTerm = false;
    public float mealPrice;
    public String activeFragment;
    public HashMap<String, String> NokSmilePlusList;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoDepartListByFlight;
    public ArrayList<HashMap<String, String>> flightDepartList;
    public ArrayList<ArrayList<HashMap<String, String>>> mealTypeListDepart;
    public String departJourneyKey;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoArrivalListByFlight;
    public ArrayList<HashMap<String, String>> flightArrivalList;
    public ArrayList<ArrayList<HashMap<String, String>>> mealTypeListArrive;
    public String returnJourneyKey;
    public int numberOfAdultSeats;
    public int numberOfChildSeats;
    public boolean fromBack;
    public ArrayList<HashMap<String, String>> premiumSeatReserved;
    public String SellKey;
    /**
     * A value of 1 means a round trip. It enables return meals, refunds, return seat pricing and
     * the extra back step on the payment method screen.
     */
    public int roundTripFlag;
    /**
     * Index 0 is departure and index 1 is return.
     */
    public HashMap<String, Boolean>[] refundSSR;
    public HashMap<String, String>[] refundSSRInfo;
    public ArrayList<HashMap<String, String>> nokFirstDepartHashList;
    public ArrayList<HashMap<String, String>> nokFirstReturnHashList;
    /**
     * While set, back presses are ignored.
     */
    private boolean inProcess;
    private ArrayList<HashMap<String, String>> passengers;


    private ArrayList<HashMap<String, String>> processBaggageData(final ArrayList<HashMap<String, String>> baggageList) {
        final ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();
        tempList.addAll(baggageList);

        // Merging runs only when the first two entries share SSRCode and Type. Otherwise the copy
        // is returned unmerged, even if later neighbours match.
        if ((tempList.size() > 1) && (tempList.get(0).get("SSRCode").equalsIgnoreCase(tempList.get(1).get("SSRCode")))
                && tempList.get(0).get("Type").equalsIgnoreCase(tempList.get(1).get("Type"))) {

            final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> item = new HashMap<String, String>();
            item.putAll(tempList.get(0));
            String oldBagCode = item.get("SSRCode").toString();
            String oldType = item.get("Type").toString();
            float totalAmount = 0;
            float totalVat = 0;
            // Only consecutive runs with the same SSRCode and Type are merged, and their Amount
            // and Vat are summed. For example, A/x 100+7, A/x 100+7, B/y 50+3.5 becomes A/x
            // 200.0+14.0, B/y 50.0+3.5.
            for (int i = 0; i < tempList.size(); i++) {

                if (tempList.get(i).get("SSRCode").equalsIgnoreCase(oldBagCode)
                        && tempList.get(i).get("Type").equalsIgnoreCase(oldType)) {
                    totalAmount += Float.parseFloat(tempList.get(i).get("Amount"));
                    totalVat += Float.parseFloat(tempList.get(i).get("Vat"));
                } else {
                    item.put("Amount", Float.toString(totalAmount));
                    item.put("Vat", Float.toString(totalVat));
                    list.add(item);

                    item = new HashMap<String, String>();
                    item.putAll(tempList.get(i));
                    oldBagCode = item.get("SSRCode").toString();
                    oldType = item.get("Type").toString();
                    totalAmount = Float.parseFloat(tempList.get(i).get("Amount"));
                    totalVat = Float.parseFloat(tempList.get(i).get("Vat"));
                }
                // The last element never reaches the else branch, so the open run is flushed here.
                // Without this the final group would be dropped.
                if (i == (tempList.size() - 1)) {
                    item.put("Amount", Float.toString(totalAmount));
                    item.put("Vat", Float.toString(totalVat));
                    list.add(item);
                }
            }
            return list;
        } else {
            return tempList;
        }
    }

    /**
     * Every branch sets fromBack, except stepping the passenger fragment back to its first page.
     */
    private void backToPrevious() {

        // From either payment fragment, all fragments are cleared rather than popping one.
        if (activeFragment.equals("CSPAYMENT") || activeFragment.equals("CCPAYMENT")) {
            clearAllFragment();
            fromBack = true;
        } else if (activeFragment.equals("BOOKFLIGHTPASSENGER")) {
            final BookFlightPassengersFragment fragment = (BookFlightPassengersFragment) getSupportFragmentManager()
                    .findFragmentByTag("BOOKFLIGHTPASSENGER");
            // On the passenger fragment's first page, back clears the session and leaves. On later
            // pages it returns to page 0.
            if (fragment.getPageDisplayNo() == 0) {
                ClearSession();
                finishFragmentOrActivity();
                fromBack = true;
            } else {
                fragment.showPageNo(0);
            }

        } else if (activeFragment.equals("BOOKFLIGHTTERM") || activeFragment.equals("BOOKFLIGHTCONFIRMATION")) {

            try {
                // Leaving the terms or confirmation screen removes the fragment immediately and
                // shows Continue again. Out-of-memory and other errors are printed, and fromBack
                // is still set.
                System.gc();
                finishFragmentOrActivityImmediate();
                ((Button) findViewById(R.id.btnContinue)).setVisibility(View.VISIBLE);

            } catch (final OutOfMemoryError e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            fromBack = true;
        } else {
            finishFragmentOrActivity();
            fromBack = true;
        }

    }

    public void showContinue() {
        findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        if (!inProcess) {
            if (activeFragment.equals("QRPAYMENT")) {
                this.finish();
            } else if (activeFragment.equals("BOOKFLIGHTTERM")) {
                // backFromTerm is set before the premium seat release runs, so later code can tell
                // this path apart.
                backFromTerm = true;
                new UnReserveSeat(SellKey, premiumSeatReserved)
                        .execute();
            } else if (activeFragment.equals("BOOKFLIGHTPASSENGER")) {
                final BookFlightPassengersFragment fragment = (BookFlightPassengersFragment) getSupportFragmentManager()
                        .findFragmentByTag("BOOKFLIGHTPASSENGER");
                if (fragment.getPageDisplayNo() == 0) {
                    backToPrevious();
                } else {
                    fragment.showPageNo(0);
                }

            } else if (activeFragment.equals("BOOKFLIGHTPAYMENTMETHOD")) {
                // Back from the payment method screen pops two steps, or three on a round trip.
                backToPrevious();
                backToPrevious();
                if (roundTripFlag == 1) {
                    backToPrevious();
                }
            } else if (activeFragment.equals("BOOKFLIGHTCREDITCARD")) {

            } else {
                // Other fragments step back through a Runnable posted to the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        backToPrevious();

                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public ArrayList<HashMap<String, String>> getMealList(final BookFlightPassengersFragment fragment) {
        // mealPrice is rebuilt from zero on every call, so repeated calls do not double-count.
        mealPrice = 0;
        final ArrayList<HashMap<String, String>> mealFinalList = new ArrayList<HashMap<String, String>>();

//	    _______________ Process Dep Meal _____________________
        ArrayList<HashMap<String, String>> tempFlightList = new ArrayList<HashMap<String, String>>();
        if (flightDepartList != null) {
            tempFlightList.addAll(flightDepartList);
        }

        // -99 marks "no journey matched". The range check below then skips meal collection,
        // leaving the result empty for this direction. If several flights match, the last one
        // wins.
        int departIndex = -99;

        for (int i = 0; i < tempFlightList.size(); i++) {
            if (tempFlightList.get(i).get("JourneyKey").equalsIgnoreCase(departJourneyKey)) {
                departIndex = i;
            }
        }
        final ArrayList<ArrayList<HashMap<String, String>>> tempMealByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
        ArrayList<HashMap<String, String>> list0 = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
        int carrierIndex = 0;
        // Legs with equipment type COA, CAT, FER or CAF get no meals and do not advance
        // carrierIndex.
        if ((departIndex <= travelInfoDepartListByFlight.size()) && (departIndex >= 0)) {
            for (int i = 0; i < travelInfoDepartListByFlight.get(departIndex).size(); i++) {
                /* Skip COA, CAT, FER and CAF flights */

                if (!travelInfoDepartListByFlight.get(departIndex).get(i).get("EquipmentType")
                        .equalsIgnoreCase("COA")
                        && !travelInfoDepartListByFlight.get(departIndex).get(i).get("EquipmentType")
                        .equalsIgnoreCase("CAT")
                        && !travelInfoDepartListByFlight.get(departIndex).get(i).get("EquipmentType")
                        .equalsIgnoreCase("FER") && !travelInfoDepartListByFlight.get(departIndex)
                        .get(i).get("EquipmentType").equalsIgnoreCase("CAF")) {
                    for (int j = 0; j < mealTypeListDepart.size(); j++) {
                        for (int k = 0; k < mealTypeListDepart.get(j).size(); k++) {
                            final HashMap<String, String> item = mealTypeListDepart.get(j).get(k);

                            final String flightNumber = item.get("Carrier") + item.get("FlightNo");
                            if (flightNumber.equalsIgnoreCase(travelInfoDepartListByFlight.get(departIndex)
                                    .get(i).get("FlightNumber"))) {
                                // The first non-skipped leg's meal list goes to list0. Every later
                                // leg overwrites list1, so at most two legs are kept.
                                if (carrierIndex == 0) {
                                    list0 = mealTypeListDepart.get(j);
                                } else {
                                    list1 = mealTypeListDepart.get(j);
                                }
                            }
                        }
                    }
                    carrierIndex++;
                }
            }

            // When a journey is found, both slots are always added, even if empty. The slot
            // position i becomes the leg suffix in the view tags.
            tempMealByFlight.add(list0);
            tempMealByFlight.add(list1);
        }
//		___________________ Generate Final Meal Array				
        for (int i = 0; i < tempMealByFlight.size(); i++) {
            final ArrayList<HashMap<String, String>> items = (ArrayList<HashMap<String, String>>) tempMealByFlight
                    .get(i);
            if (tempMealByFlight.get(i) != null) {
                for (int ssr = 0; ssr < items.size(); ssr++) {
                    final HashMap<String, String> hash = new HashMap<String, String>();
                    hash.putAll(items.get(ssr));

                    int totalMeal = 0;
                    String passNo = "";
                    boolean isFirst = false;

                    int adultCount = 0;
                    int childCount = 0;
                    for (int j = 1; j < (numberOfAdultSeats + numberOfChildSeats) + 1; j++) {
                        if (j > 1) {
                            final String checkFirstObjectName = "rdoAsFirst" + Integer.toString(j);
                            isFirst = ((ToggleButton) fragment.getView().findViewWithTag(checkFirstObjectName))
                                    .isChecked();
                        }

                        String DisplayObjectName = "";
                        if (isFirst) {
                            // The tag is the prefix, then the 1-based passenger number, then the
                            // zero-padded leg slot. For passenger 2 on the second leg this gives
                            // "txtbtnMealDep012001". Passengers flagged by rdoAsFirst read
                            // passenger 1's field instead.
                            DisplayObjectName = "txtbtnMealDep011" + String.format("%03d", i);
                        } else {
                            DisplayObjectName = "txtbtnMealDep01" + j + String.format("%03d", i);
                        }
                        try {
                            if (fragment.getView().findViewWithTag(DisplayObjectName) != null) {
                                final String getTag = ((TextView) fragment.getView().findViewWithTag(
                                        DisplayObjectName)).getText().toString();
                                // The view text holds comma-separated SSR codes. Each matching
                                // occurrence counts as one meal and adds Vat plus Amount to
                                // mealPrice.
                                final String[] tempCode = getTag.split(",");

                                for (int MealCode = 0; MealCode < tempCode.length; MealCode++) {
                                    if ((items.get(ssr).get("SSRCode")).equalsIgnoreCase(tempCode[MealCode])) {
                                        if (totalMeal == 0) {
                                            // PassNo is zero-based (j - 1) and slash-joined. For
                                            // example, passengers 1 and 3 give "0/2".
                                            passNo = Integer.toString(j - 1);
                                        } else {
                                            passNo += "/" + Integer.toString(j - 1);
                                        }
                                        this.mealPrice += Float.parseFloat((String) items.get(ssr).get("Vat"))
                                                + Float.parseFloat((String) items.get(ssr).get("Amount"));
                                        totalMeal++;
                                        // This assumes passengers is ordered like the on-screen
                                        // passenger numbers and holds at least numberOfAdultSeats
                                        // + numberOfChildSeats entries.
                                        if (passengers.get(j - 1).get("passcode").equalsIgnoreCase("ADULT")) {
                                            adultCount++;
                                        } else {
                                            childCount++;
                                        }
                                    }
                                }
                            }

                        } catch (final Exception e2) {
                            Log.e("error", e2.toString());
                        }
                    }

                    // A meal item is emitted only if at least one passenger chose it.
                    if (totalMeal > 0) {
                        hash.put("PassNo", passNo);
                        hash.put("AdultCount", Integer.toString(adultCount));
                        hash.put("ChildCount", Integer.toString(childCount));
                        mealFinalList.add(hash);
                    }
                }
            }
        }

        // This runs after the departure meals are read and before the return meals.
        generateSpecialBaggage(fragment);

//	    _______________ Process Return Meal _____________________
        if (roundTripFlag == 1) {
            tempFlightList = new ArrayList<HashMap<String, String>>();

            if (flightArrivalList != null) {
                tempFlightList.addAll(flightArrivalList);
            }
            int returnIndex = -99;

            for (int i = 0; i < tempFlightList.size(); i++) {

                if (tempFlightList.get(i).get("JourneyKey").equalsIgnoreCase(returnJourneyKey)) {
                    returnIndex = i;
                }
            }

            final ArrayList<ArrayList<HashMap<String, String>>> returnMealByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
            list0 = new ArrayList<HashMap<String, String>>();
            list1 = new ArrayList<HashMap<String, String>>();
            carrierIndex = 0;

            // The return direction mirrors the departure logic, using the "Ret02" tag prefix and
            // the arrival lists.
            if ((returnIndex <= this.travelInfoArrivalListByFlight.size()) && (returnIndex >= 0)) {
                for (int i = 0; i < this.travelInfoArrivalListByFlight.get(returnIndex).size(); i++) {
					/* Skip COA, CAT, FER and CAF flights */
                    if (!travelInfoArrivalListByFlight.get(returnIndex).get(i).get("EquipmentType")
                            .equalsIgnoreCase("COA")
                            && !travelInfoArrivalListByFlight.get(returnIndex).get(i).get("EquipmentType")
                            .equalsIgnoreCase("CAT")
                            && !travelInfoArrivalListByFlight.get(returnIndex).get(i).get("EquipmentType")
                            .equalsIgnoreCase("FER")
                            && !travelInfoArrivalListByFlight.get(returnIndex).get(i).get("EquipmentType")
                            .equalsIgnoreCase("CAF")) {
                        for (int j = 0; j < mealTypeListArrive.size(); j++) {
                            for (int k = 0; k < mealTypeListArrive.get(j).size(); k++) {
                                final HashMap<String, String> item = mealTypeListArrive.get(j).get(k);

                                final String flightNumber = item.get("Carrier") + item.get("FlightNo");
                                if (flightNumber.equalsIgnoreCase(travelInfoArrivalListByFlight.get(returnIndex)
                                        .get(i).get("FlightNumber"))) {
                                    if (carrierIndex == 0) {
                                        list0 = mealTypeListArrive.get(j);
                                    } else {
                                        list1 = mealTypeListArrive.get(j);
                                    }
                                }
                            }

                        }
                        carrierIndex++;
                    }
                }

                returnMealByFlight.add(list0);
                returnMealByFlight.add(list1);
            }
            //___________________ Generate Final Meal Array				
            int adultCount = 0;
            int childCount = 0;

            for (int i = 0; i < returnMealByFlight.size(); i++) {
                final ArrayList<HashMap<String, String>> items = returnMealByFlight.get(i);

                if (returnMealByFlight.get(i) != null) {
                    for (int ssr = 0; ssr < items.size(); ssr++) {
                        final HashMap<String, String> hash = new HashMap<String, String>();
                        hash.putAll(items.get(ssr));
                        int totalMeal = 0;
                        String passNo = "";
                        boolean isFirst = false;
                        for (int j = 1; j < (numberOfAdultSeats + numberOfChildSeats) + 1; j++) {
                            // Passenger 1 never reads a rdoAsFirst toggle, because of the j > 1
                            // guard.
                            final String checkFirstObjectName = "rdoAsFirst" + Integer.toString(j);
                            isFirst = j > 1 && ((ToggleButton) fragment.getView().findViewWithTag(checkFirstObjectName))
                                    .isChecked();

                            String DisplayObjectName = "";
                            if (isFirst) {
                                DisplayObjectName = "txtbtnMealRet021" + String.format("%03d", i);
                            } else {
                                DisplayObjectName = "txtbtnMealRet02" + j + String.format("%03d", i);
                            }
                            if (fragment.getView().findViewWithTag(DisplayObjectName) != null) {
                                final String getTag = ((TextView) fragment.getView().findViewWithTag(
                                        DisplayObjectName)).getText().toString();
                                final String[] tempCode = getTag.split(",");
                                for (int MealCode = 0; MealCode < tempCode.length; MealCode++) {
                                    if ((items.get(ssr).get("SSRCode")).equalsIgnoreCase(tempCode[MealCode])) {
                                        if (totalMeal == 0) {
                                            passNo = Integer.toString(j - 1);
                                        } else {
                                            passNo += "/" + Integer.toString(j - 1);
                                        }
                                        if (passengers.get(j - 1).get("passcode").equalsIgnoreCase("ADULT")) {

                                            adultCount++;
                                        } else {
                                            childCount++;
                                        }

                                        this.mealPrice += Float.parseFloat((String) items.get(ssr).get("Vat"))
                                                + Float.parseFloat((String) items.get(ssr).get("Amount"));
                                        totalMeal++;
                                    }
                                }
                            }
                        }

                        if (totalMeal > 0) {
                            hash.put("PassNo", passNo);
                            hash.put("AdultCount", Integer.toString(adultCount));
                            hash.put("ChildCount", Integer.toString(childCount));
                            mealFinalList.add(hash);
                        }
                    }
                }
            }

        }

        return mealFinalList;
    }

    public ArrayList<HashMap<String, String>> getNokFirstData() {
        ArrayList<HashMap<String, String>> returnList = new ArrayList<>();
        String passengerDepNo = "";
        String passengerRetNo = "";
        int adultDepCount = 0;
        int adultRetCount = 0;
        int childDepCount = 0;
        int childRetCount = 0;

        // Every passenger must carry NOKFIRSTDEPART and NOKFIRSTRETURN values, because both are
        // compared without a null check.
        for (int icount = 0; icount < passengers.size(); icount++) {
            String depStatus = passengers.get(icount).get(
                    "NOKFIRSTDEPART");
            if (depStatus.equalsIgnoreCase("Y")) {
                if (passengerDepNo.length() == 0) {
                    passengerDepNo = passengers.get(icount).get(
                            "PaxNo");
                } else {
                    passengerDepNo = passengerDepNo
                            + "/"
                            + passengers.get(icount).get(
                            "PaxNo");
                }
                if (passengers.get(icount).get("passcode")
                        .equalsIgnoreCase("ADULT")) {
                    adultDepCount++;
                } else {
                    childDepCount++;
                }
            }
            depStatus = passengers.get(icount).get("NOKFIRSTRETURN");
            if (depStatus.equalsIgnoreCase("Y")) {
                if (passengerRetNo.length() == 0) {
                    passengerRetNo = passengers.get(icount).get(
                            "PaxNo");
                } else {
                    passengerRetNo = passengerRetNo
                            + "/"
                            + passengers.get(icount).get(
                            "PaxNo");
                }
                if (passengers.get(icount).get("passcode")
                        .equalsIgnoreCase("ADULT")) {
                    adultRetCount++;
                } else {
                    childRetCount++;
                }
            }
        }
        // Each direction's entries are added only if at least one passenger opted in. They are the
        // stored maps themselves, tagged in place with PassNo (slash-joined PaxNo values) and the
        // adult and child counts.
        if (passengerDepNo.length() > 0) {

            for (int i = 0; i < nokFirstDepartHashList.size(); i++) {
                nokFirstDepartHashList.get(i).put("PassNo",
                        passengerDepNo);
                nokFirstDepartHashList.get(i).put("AdultCount",
                        Integer.toString(adultDepCount));
                nokFirstDepartHashList.get(i).put("ChildCount",
                        Integer.toString(childDepCount));
                returnList.add(nokFirstDepartHashList.get(i));
            }
        }

        // The return entries are not gated on roundTripFlag here. They depend only on the
        // passengers' NOKFIRSTRETURN values and the contents of the return list.
        if (passengerRetNo.length() > 0) {
            for (int i = 0; i < nokFirstReturnHashList.size(); i++) {
                nokFirstReturnHashList.get(i).put("PassNo",
                        passengerRetNo);
                nokFirstReturnHashList.get(i).put("AdultCount",
                        Integer.toString(adultRetCount));
                nokFirstReturnHashList.get(i).put("ChildCount",
                        Integer.toString(childRetCount));
                returnList.add(nokFirstReturnHashList.get(i));
            }
        }
        return returnList;
    }

    public ArrayList<HashMap<String, String>> getRefundList() {
        final ArrayList<HashMap<String, String>> returnList = new ArrayList<HashMap<String, String>>();
        String passengerDepNo = "";
        String passengerRetNo = "";
        int adultDepCount = 0;
        int adultRetCount = 0;
        int childDepCount = 0;
        int childRetCount = 0;


        for (int icount = 0; icount < passengers.size(); icount++) {
            // refundSSR[0] covers departure and refundSSR[1] covers return. Both are keyed by the
            // 1-based passenger number as a string. A missing key means no refund for that
            // passenger.
            if ((refundSSR[0].get(
                    Integer.toString(icount + 1)) != null) && (refundSSR[0].get(
                    Integer.toString(icount + 1))).booleanValue()) {
                if (passengerDepNo.length() == 0) {
                    passengerDepNo = passengers.get(icount).get(
                            "PaxNo");
                } else {
                    passengerDepNo = passengerDepNo
                            + "/"
                            + passengers.get(icount).get(
                            "PaxNo");
                }
                if (passengers.get(icount).get("passcode")
                        .equalsIgnoreCase("ADULT")) {

                    adultDepCount++;

                } else {
                    childDepCount++;
                }
            }
            // refundSSR[1] is read only on a round trip.
            if (roundTripFlag == 1) {
                if ((refundSSR[1].get(
                        Integer.toString(icount + 1)) != null) && (refundSSR[1].get(
                        Integer.toString(icount + 1))).booleanValue()) {

                    if (passengerRetNo.length() == 0) {
                        passengerRetNo = passengers.get(icount).get(
                                "PaxNo");
                    } else {
                        passengerRetNo = passengerRetNo
                                + "/"
                                + passengers.get(icount).get(
                                "PaxNo");
                    }
                    if (passengers.get(icount).get("passcode")
                            .equalsIgnoreCase("ADULT")) {
                        adultRetCount++;

                    } else {
                        childRetCount++;
                    }
                }
            }
        }
        if (passengerDepNo.length() > 0) {
            // The shared refundSSRInfo maps are updated in place, and those same maps are
            // returned.
            refundSSRInfo[0].put("PassNo", passengerDepNo);
            refundSSRInfo[0].put("AdultCount",
                    Integer.toString(adultDepCount));
            refundSSRInfo[0].put("ChildCount",
                    Integer.toString(childDepCount));
            returnList.add(refundSSRInfo[0]);
        }
        if (passengerRetNo.length() > 0) {
            refundSSRInfo[1].put("PassNo", passengerRetNo);
            refundSSRInfo[1].put("AdultCount", Integer.toString(adultRetCount));
            refundSSRInfo[1].put("ChildCount", Integer.toString(childRetCount));
            returnList.add(refundSSRInfo[1]);
        }

        Log.e("SHOWPASSENGER ", "Refund Result "
                + returnList.toString());
        return returnList;
    }

    public float getTotalPriceNokFirst() {
        double depAmount = 0;
        double returnAmount = 0;
        int numberAdultDepNokFirstSeat = 0, numberAdultReturnNokFirstSeat = 0;

        for (int i = 0; i < nokFirstDepartHashList.size(); i++) {
            depAmount += Double.parseDouble(nokFirstDepartHashList
                    .get(i).get("Amount"))
                    + Double.parseDouble(nokFirstDepartHashList.get(i)
                    .get("Vat"));
        }
        for (int i = 0; i < nokFirstReturnHashList.size(); i++) {
            returnAmount += Double.parseDouble(nokFirstReturnHashList
                    .get(i).get("Amount"))
                    + Double.parseDouble(nokFirstReturnHashList.get(i)
                    .get("Vat"));
        }

        for (int icount = 0; icount < passengers.size(); icount++) {

            final String smileMember = NokSmilePlusList.get(passengers.get(icount)
                    .get("MemberCode"));
            // Passengers whose MemberCode appears in NokSmilePlusList are not charged.
            if (smileMember == null) {
                if (passengers.get(icount).get("NOKFIRSTDEPART")
                        .equalsIgnoreCase("Y")) {
                    numberAdultDepNokFirstSeat++;
                }
                // Return seats count only on a round trip.
                if (roundTripFlag == 1) {
                    if (passengers.get(icount).get("NOKFIRSTRETURN")
                            .equalsIgnoreCase("Y")) {
                        numberAdultReturnNokFirstSeat++;
                    }
                }
            }
        }

        // Each direction's price is the sum of Amount plus Vat over all its entries, multiplied by
        // the opted-in passengers who are not in NokSmilePlusList. For example, 500 + 35 with two
        // such passengers gives 1070. The sum is done in double and narrowed to float only here.
        return (float) ((depAmount * numberAdultDepNokFirstSeat) + (returnAmount * numberAdultReturnNokFirstSeat));
    }

}
