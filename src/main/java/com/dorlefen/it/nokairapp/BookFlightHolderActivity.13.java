package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookFlightHolderActivity extends CustomFragmentActivity {
    private String labelMeal;
    private String labelFlex;
    private String labelIns;
    private String labelInfant;
    private String labelNokSuperSeat;
    private String labelNokHappySeat;
    private String labelNokPremiumSeat;
    private String labelNokFirst;
    private DatabaseAdapter dbAdapter;
    public String discountString;

    public class CustomDialog extends Dialog {

        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Runs after super.onCreate so the window exists. MATCH_PARENT makes the dialog span
            // the screen width instead of wrapping its content.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(attrs);
            // Replaces the default dialog frame with the app's own background.
            getWindow().setBackgroundDrawable(BookFlightHolderActivity.this.getResources().getDrawable(R.drawable.dialog_bg));
        }
    }

    public HashMap<String, String> pricingInfoAdultDepart, pricingInfoAdultArrival, pricingInfoChildDepart, pricingInfoChildArrival, taxesAndFeesAdultDepart, taxesAndFeesAdultArrival, taxesAndFeesChildDepart, taxesAndFeesChildArrival, transferDepartHash, transferReturnHash;
    public ArrayList<HashMap<String, String>> infantDepartHashList, infantReturnHashList, premiumSeatReserved, insureTypeListDepart, insureTypeListArrive, infantPassengers, baggageSaleList, specialbaggageSaleList;
    /**
     * roundTripFlag 0 means one way. Other values read the arrival and return data, and NOK Sure
     * treats only 1 as a round trip.
     */
    public int numberOfAdultSeats, numberOfChildSeats, numberOFInfantSeat, nokSureCount, roundTripFlag;
    public float nokSureFee, flexiDepartFee, flexiReturnFee, mealPrice;
    /**
     * refundVat and refundAmt are indexed like refundSSR and refundSSRInfo: 0 for the departing
     * leg, 1 for the return leg.
     */
    public double[] refundVat, refundAmt;
    public HashMap<String, Boolean>[] refundSSR;
    public HashMap<String, String>[] refundSSRInfo;

    /**
     * Builds a fresh fare summary dialog on each call, so rows added below never pile up across
     * calls. It shows two figures: the fare total over all legs and passenger types, and an extras
     * total, then sums them for the grand total. Every public pricing field must be filled before
     * the call. A missing key or a non-numeric string in any map read here throws, and the dialog
     * is never shown.
     */
    public void showAirFareSummaryDialog() {

        final Dialog dialog = new CustomDialog(BookFlightHolderActivity.this);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_airfare_summary);

        // Only the value "false" (trimmed, any case) hides llSub3. Any other value, empty
        // included, shows it. Seat and refund rows are still added to llSub3 further down, so they
        // are hidden along with it.
        if (dbAdapter.getEnvironmentValue("ALLOW_EXPAND_ADDITIONAL_SERVICES").trim().equalsIgnoreCase("false")) {
            dialog.findViewById(R.id.llSub3).setVisibility(View.GONE);
            dialog.findViewById(R.id.llSub4).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.llSub3).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.llSub4).setVisibility(View.GONE);
        }

        ((TextView) dialog.findViewById(R.id.txtNokSure)).setText(labelIns);
        ((TextView) dialog.findViewById(R.id.txtNokMeal)).setText(labelMeal);
        ((TextView) dialog.findViewById(R.id.txtNokFlexi)).setText(labelFlex);
        ((TextView) dialog.findViewById(R.id.txtNokInfant)).setText(labelInfant);

        dialog.setCancelable(true);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Both FareAmount and Discount must be numeric strings. Float.parseFloat throws
        // NullPointerException on a missing key and NumberFormatException on text.
        Float FareDepartAdult = Float.parseFloat(pricingInfoAdultDepart.get("FareAmount"));
        ((TextView) dialog.findViewById(R.id.txtFareAmt1)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), FareDepartAdult));

        float taxesAndFeesAdultDepartTotal = 0;
        if (taxesAndFeesAdultDepart.size() > 0) {// Adult Tax Depart
            LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (Map.Entry<String, String> taxCode : taxesAndFeesAdultDepart.entrySet()) {
                View taxPriceView = localLayoutInflater.inflate(R.layout.row_taxes_and_fees, null);
                ((TextView) taxPriceView.findViewById(R.id.txtLeft)).setText(SapereUitility.getResourceValue(this, taxCode.getKey()));
                // A negative tax is shown as its absolute value in parentheses. The signed value
                // is still summed, so it lowers the total.
                if (Float.parseFloat(taxCode.getValue()) < 0) {
                    ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfAdultSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(taxCode.getValue()))) + ")");
                } else {
                    ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), Float.parseFloat(taxCode.getValue())));
                }

                ((LinearLayout) dialog.findViewById(R.id.llTaxesAndFeesDetail1)).addView(taxPriceView);
                taxesAndFeesAdultDepartTotal += Float.parseFloat(taxCode.getValue());
            }
        }
        // Discount is added to the fare, not subtracted, so a reduction arrives as a negative
        // number. The label shows its absolute value in parentheses.
        if(Float.parseFloat(pricingInfoAdultDepart.get("Discount")) != 0){
            dialog.findViewById(R.id.txtDiscount1).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.txtDiscountAmt1).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.txtDiscountAmt1)).setText(numberOfAdultSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(pricingInfoAdultDepart.get("Discount")) * -1)) + ")");
        }
        ((TextView) dialog.findViewById(R.id.txtTaxesAmt1)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), taxesAndFeesAdultDepartTotal));

        // Example: fare 1000, taxes 200, Discount -100, 2 adults gives (1000 + 200 - 100) * 2 =
        // 2200.
        float departAdultAmt = (FareDepartAdult + taxesAndFeesAdultDepartTotal + Float.parseFloat(pricingInfoAdultDepart.get("Discount"))) * numberOfAdultSeats;
        float departChildAmt = 0;
        // An empty child map means no children on this leg. The child block is hidden and adds 0.
        if (pricingInfoChildDepart.size() > 0) {
            Float FareDepartChild = Float.parseFloat(pricingInfoChildDepart.get("FareAmount"));
            ((TextView) dialog.findViewById(R.id.txtFareAmt2)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), FareDepartChild));

            float taxesAndFeesChildDepartTotal = 0;
            if (taxesAndFeesChildDepart.size() > 0) {// Child Tax Depart
                LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (Map.Entry<String, String> taxCode : taxesAndFeesChildDepart.entrySet()) {
                    View taxPriceView = localLayoutInflater.inflate(R.layout.row_taxes_and_fees, null);
                    ((TextView) taxPriceView.findViewById(R.id.txtLeft)).setText(SapereUitility.getResourceValue(this, taxCode.getKey()));
                    if (Float.parseFloat(taxCode.getValue()) < 0) {
                        ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfChildSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(taxCode.getValue()))) + ")");
                    } else {
                        ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), Float.parseFloat(taxCode.getValue())));
                    }
                    ((LinearLayout) dialog.findViewById(R.id.llTaxesAndFeesDetail2)).addView(taxPriceView);
                    taxesAndFeesChildDepartTotal += Float.parseFloat(taxCode.getValue());

                    taxCode.getKey().toUpperCase().contains(discountString);
                }
            }
            if(Float.parseFloat(pricingInfoChildDepart.get("Discount")) != 0){
                dialog.findViewById(R.id.txtDiscount2).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.txtDiscountAmt2).setVisibility(View.VISIBLE);
                ((TextView) dialog.findViewById(R.id.txtDiscountAmt2)).setText(numberOfChildSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(pricingInfoChildDepart.get("Discount")) * -1)) + ")");
            }
            ((TextView) dialog.findViewById(R.id.txtTaxesAmt2)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), taxesAndFeesChildDepartTotal));

            departChildAmt = (FareDepartChild + taxesAndFeesChildDepartTotal + Float.parseFloat(pricingInfoChildDepart.get("Discount"))) * numberOfChildSeats;
        } else {
            ((RelativeLayout) dialog.findViewById(R.id.rlSub2)).setVisibility(View.GONE);
        }
        float totalAmt = departAdultAmt + departChildAmt;

        // 0 means one way. Any other value reads the arrival maps, which must then hold FareAmount
        // and Discount.
        if (roundTripFlag == 0) {
            ((LinearLayout) dialog.findViewById(R.id.llLine2)).setVisibility(View.GONE);
            ((RelativeLayout) dialog.findViewById(R.id.rlSub3)).setVisibility(View.GONE);
            ((RelativeLayout) dialog.findViewById(R.id.rlSub4)).setVisibility(View.GONE);
        } else {
            Float FareArrivalAdult = Float.parseFloat(pricingInfoAdultArrival.get("FareAmount"));
            ((TextView) dialog.findViewById(R.id.txtFareAmt3)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), FareArrivalAdult));

            float taxesAndFeesAdultArrivalTotal = 0;
            if (taxesAndFeesAdultArrival.size() > 0) {// Adult Tax Arrival
                LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (Map.Entry<String, String> taxCode : taxesAndFeesAdultArrival.entrySet()) {
                    View taxPriceView = localLayoutInflater.inflate(R.layout.row_taxes_and_fees, null);
                    ((TextView) taxPriceView.findViewById(R.id.txtLeft)).setText(SapereUitility.getResourceValue(this, taxCode.getKey()));
                    if (Float.parseFloat(taxCode.getValue()) < 0) {
                        ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfAdultSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(taxCode.getValue()))) + ")");
                    } else {
                        ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), Float.parseFloat(taxCode.getValue())));
                    }
                    ((LinearLayout) dialog.findViewById(R.id.llTaxesAndFeesDetail3)).addView(taxPriceView);
                    taxesAndFeesAdultArrivalTotal += Float.parseFloat(taxCode.getValue());

                    taxCode.getKey().toUpperCase().contains(discountString);
                }
            }
            if(Float.parseFloat(pricingInfoAdultArrival.get("Discount")) != 0){
                dialog.findViewById(R.id.txtDiscount3).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.txtDiscountAmt3).setVisibility(View.VISIBLE);
                ((TextView) dialog.findViewById(R.id.txtDiscountAmt3)).setText(numberOfAdultSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(pricingInfoAdultArrival.get("Discount")) * -1)) + ")");
            }
            ((TextView) dialog.findViewById(R.id.txtTaxesAmt3)).setText(numberOfAdultSeats + " x " + SapereUitility.formatFloat(getBaseContext(), taxesAndFeesAdultArrivalTotal));

            float arrivalAdultAmt = (FareArrivalAdult + taxesAndFeesAdultArrivalTotal + Float.parseFloat(pricingInfoAdultArrival.get("Discount"))) * numberOfAdultSeats;
            float arrivalChildAmt = 0;
            if (pricingInfoChildArrival.size() > 0) {
                Float FareArrivalChild = Float.parseFloat(pricingInfoChildArrival.get("FareAmount"));
                ((TextView) dialog.findViewById(R.id.txtFareAmt4)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), FareArrivalChild));

                float taxesAndFeesChildArrivalTotal = 0;
                if (taxesAndFeesChildArrival.size() > 0) {// Child Tax Arrival
                    LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    for (Map.Entry<String, String> taxCode : taxesAndFeesChildArrival.entrySet()) {
                        View taxPriceView = localLayoutInflater.inflate(R.layout.row_taxes_and_fees, null);
                        ((TextView) taxPriceView.findViewById(R.id.txtLeft)).setText(SapereUitility.getResourceValue(this, taxCode.getKey()));
                        if (Float.parseFloat(taxCode.getValue()) < 0) {
                            ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfChildSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(taxCode.getValue()))) + ")");
                        } else {
                            ((TextView) taxPriceView.findViewById(R.id.txtRight)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), Float.parseFloat(taxCode.getValue())));
                        }
                        ((LinearLayout) dialog.findViewById(R.id.llTaxesAndFeesDetail4)).addView(taxPriceView);
                        taxesAndFeesChildArrivalTotal += Float.parseFloat(taxCode.getValue());

                        taxCode.getKey().toUpperCase().contains(discountString);
                    }
                }
                if(Float.parseFloat(pricingInfoChildArrival.get("Discount")) != 0){
                    dialog.findViewById(R.id.txtDiscount4).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.txtDiscountAmt4).setVisibility(View.VISIBLE);
                    ((TextView) dialog.findViewById(R.id.txtDiscountAmt4)).setText(numberOfChildSeats + " x (" + SapereUitility.formatFloat(getBaseContext(), Math.abs(Float.parseFloat(pricingInfoChildArrival.get("Discount")) * -1)) + ")");
                }

                ((TextView) dialog.findViewById(R.id.txtTaxesAmt4)).setText(numberOfChildSeats + " x " + SapereUitility.formatFloat(getBaseContext(), taxesAndFeesChildArrivalTotal));

                arrivalChildAmt = (FareArrivalChild + taxesAndFeesChildArrivalTotal + Float.parseFloat(pricingInfoChildArrival.get("Discount"))) * numberOfChildSeats;
            } else {
                ((RelativeLayout) dialog.findViewById(R.id.rlSub4)).setVisibility(View.GONE);
            }

            // totalAmt now covers both legs for adults and children. Extras are kept apart in
            // totalExtra.
            totalAmt = arrivalChildAmt + (totalAmt + arrivalAdultAmt);
            Log.e("showapecial", "fare arrivalAdultAmt + arrivalChildAmt :" + totalAmt);
        }

        // Every extra service below adds into this one sum, shown on its own line and added to
        // totalAmt at the end.
        double totalExtra = 0f;

        // NOK SURE
        if (nokSureCount == 0) {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokSure)).setVisibility(View.GONE);
        } else {
            // nokSureFee is rebuilt on each call from the insurance lists. When the return list is
            // null, or roundTripFlag is neither 0 nor 1, the value left in the field is used
            // unchanged.
            if (roundTripFlag == 0) {
                float fee = 0;
                for (int i = 0; i < insureTypeListDepart.size(); i++) {
                    fee = fee + Float.parseFloat(insureTypeListDepart.get(i).get("Amount")) + Float.parseFloat(insureTypeListDepart.get(i).get("Vat"));
                }
                nokSureFee = fee;
            } else if (roundTripFlag == 1) {
                if(insureTypeListArrive != null){
                    float fee = 0;
                    for (int i = 0; i < insureTypeListDepart.size(); i++) {
                        fee = fee + Float.parseFloat(insureTypeListDepart.get(i).get("Amount")) + Float.parseFloat(insureTypeListDepart.get(i).get("Vat"));
                    }
                    for (int i = 0; i < insureTypeListArrive.size(); i++) {
                        fee = fee + Float.parseFloat(insureTypeListArrive.get(i).get("Amount")) + Float.parseFloat(insureTypeListArrive.get(i).get("Vat"));
                    }
                    nokSureFee = fee;
                }
            }

            ((TextView) dialog.findViewById(R.id.txtNokSureAmt)).setText(nokSureCount + " x " + SapereUitility.formatFloat(getBaseContext(), nokSureFee));
            // Each list entry adds Amount + Vat to the fee, and the summed fee is then multiplied
            // by nokSureCount. Example: two entries of 100 + 7 give fee 214, and nokSureCount 2
            // gives 428.
            totalExtra += (nokSureCount * nokSureFee);
        }
        // PremiumSeatReserved
        HashMap<String, String> sortHashMap = new HashMap<String, String>();
        // Groups identical seat type, member type and price into one row with a count, stored as a
        // string. Two NOK_HAPPY_SEAT entries at price 300 with the same member type become one row
        // "2 x 300". These rows are display only; the seat charge reaches totalExtra through
        // getTotalPremiumSeatPrice().
        for (int i = 0; i < premiumSeatReserved.size(); i++) {
            String key = premiumSeatReserved.get(i).get("seatTypeBook") + "-" + premiumSeatReserved.get(i).get("memberType") + "-" + premiumSeatReserved.get(i).get("seatPrice");
            if (sortHashMap.get(key) == null) {
                sortHashMap.put(key, "1");
            } else {
                sortHashMap.put(key, Integer.toString(Integer.parseInt(sortHashMap.get(key)) + 1));
            }
        }

        for (String Key : sortHashMap.keySet()) {
            // The key is split on "-", so none of the three parts may contain a hyphen. A negative
            // price or a hyphenated type would shift the fields.
            String[] seatType = Key.split("-");
            View view = getLayoutInflater().inflate(R.layout.row_nok_premium_seat_price, null);
            String seatTypeName = "";
            // Any seat type other than premium or happy is labelled as a super seat.
            if (seatType[0].equalsIgnoreCase("NOK_PREMIUM_SEAT")) {
                seatTypeName = labelNokPremiumSeat;
            } else if (seatType[0].equalsIgnoreCase("NOK_HAPPY_SEAT")) {
                seatTypeName = labelNokHappySeat;
            } else {
                seatTypeName = labelNokSuperSeat;
            }

            ((TextView) view.findViewById(R.id.txtNokSeatType)).setText(seatTypeName);
            String fixDigitAmt = SapereUitility.formatDoubleWithDigit(Double.parseDouble(seatType[2]));
            ((TextView) view.findViewById(R.id.txtNokSeatTypePrice)).setText(sortHashMap.get(Key) + " x " + fixDigitAmt);
            ((LinearLayout) dialog.findViewById(R.id.llSub3)).addView(view);
        }

        // REFUND FLIGHT
        int[] refundCount = {0, 0};
        // Index 0 is the departing leg and index 1 the return leg. refundCount has only two slots,
        // so a third refundSSR entry throws. refundAmt, refundVat and refundSSRInfo must be at
        // least as long as refundSSR.
        for (int i = 0; i < refundSSR.length; i++) {
            for (String Key : refundSSR[i].keySet()) {
                // Unboxing a null Boolean here throws NullPointerException.
                if (refundSSR[i].get(Key) == true) {
                    refundCount[i] = refundCount[i] + 1;
                }
            }

            if (refundCount[i] > 0) {
                View view = getLayoutInflater().inflate(R.layout.row_nok_premium_seat_price, null);
                String label = dbAdapter.getResourceValue(refundSSRInfo[i].get("Code"));
                if (i == 0) {
                    label = label + " " + getResources().getString(R.string.label_depart_baggage);
                }else {
                    label = label + " " + getResources().getString(R.string.label_return_baggage);
                }
                ((TextView) view.findViewById(R.id.txtNokSeatType)).setText(label);
                double amountEach = refundAmt[i] + refundVat[i];
                // finalAmount is already the total for all selected passengers, and the row shows
                // it after the count. Example: 3 selected at 50 + 3.5 gives 160.5, shown as "3 x "
                // followed by 160.5 formatted.
                Double finalAmount = refundCount[i] * amountEach;
                totalExtra += finalAmount;
                String fixDigitAmt = SapereUitility.formatDoubleWithDigit(finalAmount);
                ((TextView) view.findViewById(R.id.txtNokSeatTypePrice)).setText(refundCount[i] + " x " + fixDigitAmt);
                ((LinearLayout) dialog.findViewById(R.id.llSub3)).addView(view);
            }
        }

        // PREMIUM SEAT
        totalExtra += getTotalPremiumSeatPrice();
        //BUY BAGGAGE
        ArrayList<HashMap<String, String>> testBaggageList = new ArrayList<>();
        // processBaggageData receives a new list, so structural changes it makes do not touch
        // baggageSaleList. The maps inside are still the same objects.
        testBaggageList.addAll(baggageSaleList);
        ArrayList<HashMap<String, String>> new_baggageList = processBaggageData(testBaggageList);
        // Only entries of Type Depart or Return are shown and totalled. Any other type is skipped
        // and adds nothing.
        if (new_baggageList.size() != 0) {
            for (int i = 0; i < new_baggageList.size(); i++) {
                // PassCount must be an integer string, or Integer.parseInt throws.
                double total = (Float.parseFloat(new_baggageList.get(i).get("Amount")) + Float.parseFloat(new_baggageList.get(i).get("Vat")))
                        * Integer.parseInt(new_baggageList.get(i).get("PassCount"));

                if((new_baggageList.get(i).get("Type")).equalsIgnoreCase("Depart")){
                    totalExtra += total;
                    (dialog.findViewById(R.id.llNokBaggageDepart)).setVisibility(View.VISIBLE);
                    View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);
                    ((TextView) view.findViewById(R.id.txtNokBaggage)).setText(String.format(getResources().getString(R.string.display_baggage_airfare_summary),
                            new_baggageList.get(i).get("Weight")));

                    String passCount = new_baggageList.get(i).get("PassCount");
                    float amt = Float.parseFloat(new_baggageList.get(i).get("Amount")) + Float.parseFloat(new_baggageList.get(i).get("Vat"));
                    ((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText(passCount + " x " + SapereUitility.formatFloat(getBaseContext(), amt));

                    ((LinearLayout) dialog.findViewById(R.id.llNokBaggageDepart)).addView(view);
                }else if ((new_baggageList.get(i).get("Type")).equalsIgnoreCase("Return")){
                    totalExtra += total;

                    (dialog.findViewById(R.id.llNokBaggageReturn)).setVisibility(View.VISIBLE);

                    View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);
                    ((TextView) view.findViewById(R.id.txtNokBaggage)).setText(String.format(getResources().getString(R.string.display_baggage_airfare_summary),
                            new_baggageList.get(i).get("Weight")));

                    String passCount = new_baggageList.get(i).get("PassCount");
                    float amt = Float.parseFloat(new_baggageList.get(i).get("Amount")) + Float.parseFloat(new_baggageList.get(i).get("Vat"));
                    ((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText(passCount + " x " + SapereUitility.formatFloat(getBaseContext(), amt));

                    ((LinearLayout) dialog.findViewById(R.id.llNokBaggageReturn)).addView(view);
                }
            }
        }

        // Special baggage is parsed as double, not float. Any Type other than Depart lands in the
        // return section.
        if (specialbaggageSaleList.size() > 0){
            for(int i = 0; i < specialbaggageSaleList.size();i++) {
                Log.e("showapecial", specialbaggageSaleList.get(i).toString());
                double amount = Double.parseDouble(specialbaggageSaleList.get(i).get("Amount"));
                double vat = Double.parseDouble(specialbaggageSaleList.get(i).get("Vat"));
                double totalPrice = (amount + vat) * Integer.parseInt(specialbaggageSaleList.get(i).get("PassCount"));
                Log.e("showapecial", "total Price:" + totalPrice);
                // The row shows PassCount and the unit price Amount + Vat, while totalExtra gets
                // the unit price times PassCount. Example: 2 x (400 + 28) adds 856.
                if(specialbaggageSaleList.get(i).get("Type").equalsIgnoreCase("Depart")){

                    (dialog.findViewById(R.id.llNokSpecialBaggageDepart)).setVisibility(View.VISIBLE);

                    View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);


                    ((TextView)view.findViewById(R.id.txtNokBaggage)).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(R.id.txtNokBaggageTitle)).setText(specialbaggageSaleList.get(i).get("Desc"));

                    String passCount = specialbaggageSaleList.get(i).get("PassCount");
                    double total = Double.parseDouble(specialbaggageSaleList.get(i).get("Amount")) + Double.parseDouble(specialbaggageSaleList.get(i).get("Vat"));
                    ((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText(passCount + " x " + SapereUitility.formatDouble(getBaseContext(), total));
                    totalExtra += totalPrice;
                    ((LinearLayout) dialog.findViewById(R.id.llNokSpecialBaggageDepart)).addView(view);
                }else{
                    (dialog.findViewById(R.id.llNokSpecialBaggageReturn)).setVisibility(View.VISIBLE);
                    View view = getLayoutInflater().inflate(R.layout.dialog_airfare_baggage_fee, null);

                    ((TextView)view.findViewById(R.id.txtNokBaggage)).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(R.id.txtNokBaggageTitle)).setText(specialbaggageSaleList.get(i).get("Desc"));

                    String passCount = specialbaggageSaleList.get(i).get("PassCount");
                    double total = Double.parseDouble(specialbaggageSaleList.get(i).get("Amount")) + Double.parseDouble(specialbaggageSaleList.get(i).get("Vat"));
                    ((TextView) view.findViewById(R.id.txtNokBaggageAmt)).setText(passCount + " x " + SapereUitility.formatDouble(getBaseContext(), total));
                    totalExtra += totalPrice;
                    ((LinearLayout) dialog.findViewById(R.id.llNokSpecialBaggageReturn)).addView(view);
                }
            }
        }

        // mealPrice is taken as one total for the booking, not multiplied by any passenger count.
        if (mealPrice > 0) {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokMeal)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.txtNokMealAmt)).setText(SapereUitility.formatFloat(getBaseContext(), mealPrice));
            totalExtra += mealPrice;
        } else {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokMeal)).setVisibility(View.GONE);
        }

        float flexiAmount = 0;
        // Flexi fees are charged per adult and child seat; infants are not counted. Example:
        // depart 150 and return 150 with 2 adults and 1 child gives 450 + 450 = 900.
        if (flexiDepartFee > 0) {
            flexiAmount = flexiAmount + (flexiDepartFee * (numberOfAdultSeats + numberOfChildSeats));
            totalExtra += (flexiDepartFee * (numberOfAdultSeats + numberOfChildSeats));
        }
        if (flexiReturnFee > 0) {
            flexiAmount = flexiAmount + (flexiReturnFee * (numberOfAdultSeats + numberOfChildSeats));
            totalExtra += (flexiReturnFee * (numberOfAdultSeats + numberOfChildSeats));
        }
        if (flexiAmount > 0) {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokFlexi)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.txtNokFlexiAmt)).setText(SapereUitility.formatFloat(getBaseContext(), flexiAmount));
        } else {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokFlexi)).setVisibility(View.GONE);
        }

        // INFANT
        if (numberOFInfantSeat > 0) {
            float infantDepartFee = 0, infantReturnFee = 0;
            // Element 0 of the relevant infant list must exist, or get(0) throws. On the
            // round-trip path, an empty element 0 of infantReturnHashList leaves both fees at 0,
            // but the infant row is still shown.
            if (roundTripFlag == 0 && infantDepartHashList.get(0).size() > 0) {
                int infantDepartCount = 0;
                // The count of infants flagged Depart "Y" is repeated once per entry in
                // infantDepartHashList, and the price always comes from element 0. With one entry
                // and two flagged infants at 500 + 35, the fee is 1070.
                for (int j = 0; j < infantDepartHashList.size(); j++) {
                    for (int k = 0; k < infantPassengers.size(); k++) {
                        if (infantPassengers.get(k).get("Depart").equalsIgnoreCase("Y")) {
                            infantDepartCount = infantDepartCount + 1;
                        }
                    }
                }
                infantDepartFee = infantDepartFee + ((Float.parseFloat(infantDepartHashList.get(0).get("Amount")) + Float.parseFloat(infantDepartHashList.get(0).get("Vat"))) * infantDepartCount);

            } else if (infantReturnHashList.get(0).size() > 0) {
                int infantDepartCount = 0;
                for (int j = 0; j < infantDepartHashList.size(); j++) {
                    for (int k = 0; k < infantPassengers.size(); k++) {
                        if (infantPassengers.get(k).get("Depart").equalsIgnoreCase("Y")) {
                            infantDepartCount = infantDepartCount + 1;
                        }
                    }
                }
                infantDepartFee = infantDepartFee + ((Float.parseFloat(infantDepartHashList.get(0).get("Amount")) + Float.parseFloat(infantDepartHashList.get(0).get("Vat"))) * infantDepartCount);
                int infantReturnCount = 0;
                // The Return flag is counted the same way, once per entry in infantReturnHashList,
                // and priced from element 0.
                for (int j = 0; j < infantReturnHashList.size(); j++) {
                    for (int k = 0; k < infantPassengers.size(); k++) {
                        if (infantPassengers.get(k).get("Return").equalsIgnoreCase("Y")) {
                            infantReturnCount = infantReturnCount + 1;
                        }
                    }
                }
                infantReturnFee = infantReturnFee + ((Float.parseFloat(infantReturnHashList.get(0).get("Amount")) + Float.parseFloat(infantReturnHashList.get(0).get("Vat"))) * infantReturnCount);
            }
            ((RelativeLayout) dialog.findViewById(R.id.rlNokInfant)).setVisibility(View.VISIBLE);
            float infantAmt = infantDepartFee + infantReturnFee;
            ((TextView) dialog.findViewById(R.id.txtNokInfantAmt)).setText(SapereUitility.formatFloat(getBaseContext(), infantAmt));
            totalExtra += (infantAmt);
        } else {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokInfant)).setVisibility(View.GONE);
        }

        // TRANSFER
        float transferAmt = 0;
        // PassNo is a "/"-separated list, and the number of parts is the number of people. "1/2/3"
        // at 200 + 14 gives 642. A missing or empty PassNo adds nothing. String.split drops
        // trailing empty parts, so "1/2/" counts as 2.
        if (transferDepartHash.get("PassNo") != null && transferDepartHash.get("PassNo").length() > 0) {
            int totalTransferDepartPerson = transferDepartHash.get("PassNo").split("/").length;
            transferAmt = (Float.parseFloat(transferDepartHash.get("Amount")) + Float.parseFloat(transferDepartHash.get("Vat"))) * totalTransferDepartPerson;
        }
        if (transferReturnHash.get("PassNo") != null && transferReturnHash.get("PassNo").length() > 0) {
            int totalTransferReturnPerson = transferReturnHash.get("PassNo").split("/").length;
            transferAmt = transferAmt + (Float.parseFloat(transferReturnHash.get("Amount")) + Float.parseFloat(transferReturnHash.get("Vat"))) * totalTransferReturnPerson;
        }
        if (transferAmt > 0) {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokTransfer)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.txtNokTransferAmt)).setText(SapereUitility.formatFloat(getBaseContext(), transferAmt));
            totalExtra += transferAmt;
        } else {
            ((RelativeLayout) dialog.findViewById(R.id.rlNokTransfer)).setVisibility(View.GONE);
        }

        // NOK FIRST
        ((TextView) dialog.findViewById(R.id.txtNokFirst)).setText(labelNokFirst);
        ((TextView) dialog.findViewById(R.id.txtNokFirstNoPaid)).setText(labelNokFirst);

        // A zero paid price hides both NOK First rows. The check at the NOPAID step runs
        // afterwards and sets the no-paid row again, so that check decides its final visibility.
        float nokFirstPrice = getTotalPriceNokFirst();
        if (nokFirstPrice == 0) {
            (dialog.findViewById(R.id.rlNokFirst)).setVisibility(View.GONE);
            (dialog.findViewById(R.id.rlNokFirstNoPaid)).setVisibility(View.GONE);
        } else {
            (dialog.findViewById(R.id.rlNokFirst)).setVisibility(View.VISIBLE);

            String value = getDisplayPriceNokFirst("PAID");
            ((TextView) dialog.findViewById(R.id.txtNokFirstAmt)).setText(value);
        }

        String NoPaidAmt = getDisplayPriceNokFirst("NOPAID");
        // Only an empty string or exactly "0" hides the no-paid row. A formatted zero such as
        // "0.00" still shows it.
        if (NoPaidAmt.length() == 0 || NoPaidAmt.equalsIgnoreCase("") || NoPaidAmt.equalsIgnoreCase("0")) {
            (dialog.findViewById(R.id.rlNokFirstNoPaid)).setVisibility(View.GONE);
        } else {
            (dialog.findViewById(R.id.rlNokFirstNoPaid)).setVisibility(View.VISIBLE);
        }
        ((TextView) dialog.findViewById(R.id.txtNokFirstAmtNoPaid)).setText(NoPaidAmt);
        // The paid NOK First price is added here whether or not its row was shown; it is 0 when
        // the row is hidden.
        totalExtra += nokFirstPrice;

        ((TextView) dialog.findViewById(R.id.txtExtraServiceSumAmt)).setText(AppPreference.getCurrency(this) + " " + SapereUitility.formatDouble(getBaseContext(), totalExtra));
        ((TextView) dialog.findViewById(R.id.txtTotalAirfare)).setText(AppPreference.getCurrency(this) + " " + SapereUitility.formatDouble(getBaseContext(), totalAmt + totalExtra));

        dialog.show();
    }
}
