package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.util.Log;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the booking state for one flight purchase. The public fields must be set before add-on
 * analytics are built: airports, tags, trip flag, payment, contact and sale lists.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {
    public String paymentType;
    public String contactEmail;
    public String contactID;
    public String departAiport;
    public String arrivalAirport;
    public String departTag;
    public String returnTag;
    public int roundTripFlag;
    private boolean lowFareProcess;
    public String Promotioncode = "";
    public ArrayList<HashMap<String, String>> mealSSrsList;
    public ArrayList<HashMap<String, String>> transferSaleList;
    public ArrayList<HashMap<String, String>> premiumSeatReserved;
    public ArrayList<HashMap<String, String>> baggageSaleList;

    /**
     * Collects add-on Bundles in a fixed order: Baggage, Insurance, Meal, Infant, Nok First,
     * Premium Seat, Transfer, and Flexible only when barcode is true. Each category yields at
     * least its placeholder rows. premiumSeatReserved must be non-null because it is iterated
     * without a check.
     */
    private ArrayList getOption(Boolean barcode,String insurance,String baggage_insurance){
        ArrayList arrOfBundle = new ArrayList();

        arrOfBundle.addAll(addAddOn(baggageSaleList,"Baggage",insurance,baggage_insurance));
        arrOfBundle.addAll(addAddOn(getInsuranceSaleList(),"Insurance",insurance,baggage_insurance));


        // add all meal
        if(mealSSrsList != null){
            HashMap<String,String> depart_meal = new HashMap<String, String>();
            HashMap<String,String> return_meal = new HashMap<String, String>();
            ArrayList<HashMap<String, String>> meal_bundle = new ArrayList<HashMap<String, String>>();
            int depart_adult = 0;
            int depart_child = 0;
            int return_adult = 0;
            int return_child = 0;

            // Adult and child counts are running totals per segment. They are written back into
            // the most recently seen row of that segment, which changes the caller's maps.
            for(int meal_count = 0 ; meal_count < mealSSrsList.size() ; meal_count++){
                if(mealSSrsList.get(meal_count).get("DepartureStation").equalsIgnoreCase(departAiport)){
                    depart_meal = mealSSrsList.get(meal_count);
                    depart_adult += Integer.parseInt(mealSSrsList.get(meal_count).get("AdultCount"));
                    depart_child += Integer.parseInt(mealSSrsList.get(meal_count).get("ChildCount"));
                }else{
                    return_meal = mealSSrsList.get(meal_count);
                    return_adult += Integer.parseInt(mealSSrsList.get(meal_count).get("AdultCount"));
                    return_child += Integer.parseInt(mealSSrsList.get(meal_count).get("ChildCount"));
                }
                if(depart_meal != null && depart_meal.size() > 0){
                    depart_meal.put("AdultCount",Integer.toString(depart_adult));
                    depart_meal.put("ChildCount",Integer.toString(depart_child));
                    meal_bundle.add(depart_meal);
                }
                if(roundTripFlag == 1){
                    if(return_meal != null && return_meal.size() > 0){
                        return_meal.put("AdultCount",Integer.toString(return_adult));
                        return_meal.put("ChildCount",Integer.toString(return_child));
                        meal_bundle.add(return_meal);
                    }
                }

            }
            arrOfBundle.addAll(addAddOn(meal_bundle,"Meal",insurance,baggage_insurance));
        }else{
            // A null meal list still goes through addAddOn so the "Meal None" placeholders are
            // emitted.
            arrOfBundle.addAll(addAddOn(null,"Meal",insurance,baggage_insurance));
        }

        // count passengers with an IPaxNo on each segment
        ArrayList<HashMap<String,String>> passengerList = getPassengerArrayList();
        int departIndex = 0;
        int returnIndex = 0;

        for (int i = 0; i < passengerList.size(); i++) {
            HashMap<String, String> passengerMap = passengerList.get(i);

            // Only passengers with an IPaxNo are counted. One passenger counts toward both
            // segments when Depart and Return are both "Y".
            if (passengerMap.get("IPaxNo") != null){
                if(passengerMap.get("Depart").equalsIgnoreCase("Y")){
                    departIndex++;
                }
                if(passengerMap.get("Return").equalsIgnoreCase("Y")){
                    returnIndex++;
                }
            }
        }

        //add all infant
        ArrayList<HashMap<String, String>> infantList = getInfantData();
        ArrayList<HashMap<String, String>> infantBundle = new ArrayList<HashMap<String, String>>();
        if (infantList != null) {
            for (int a = 0; a < infantList.size(); a++) {
                // Each infant row is overwritten in place with that segment's passenger count as
                // AdultCount and zero children. Rows for a segment with no counted passengers are
                // dropped.
                if(infantList.get(a).get("DepartureStation").equalsIgnoreCase(departAiport)){
                    infantList.get(a).put("AdultCount",Integer.toString(departIndex));
                    infantList.get(a).put("ChildCount","0");
                    if(departIndex>0) {
                        infantBundle.add(infantList.get(a));
                    }
                }else{
                    infantList.get(a).put("AdultCount",Integer.toString(returnIndex));
                    infantList.get(a).put("ChildCount","0");
                    if(returnIndex>0) {
                        infantBundle.add(infantList.get(a));
                    }
                }
            }

        }


        arrOfBundle.addAll(addAddOn(infantBundle,"Infant",insurance,baggage_insurance));

        // add all NokFirst
        arrOfBundle.addAll(addAddOn(getNokFirstData(),"Nok First",insurance,baggage_insurance));

        // add all premium seat
        String premium_seat_origin_depart = "";
        String premium_seat_origin_return = "";
        String premium_seat_depart_date_depart = "";
        String premium_seat_depart_date_return = "";

        int premiumAdultDepart = 0;
        int premiumAdultReturn = 0;
        int premiumChildDepart = 0;
        int premiumChildReturn = 0;
        HashMap<String,String> premiumSeatMap;
        // Reserved premium seats are folded into at most one row per segment. Any PassType other
        // than "ADULT" counts as a child, and an Origin other than departAiport counts as return.
        for(int x = 0 ; x < premiumSeatReserved.size() ; x++){
            premiumSeatMap = premiumSeatReserved.get(x);
            if(premiumSeatMap.get("Origin").equalsIgnoreCase(departAiport)){

                if (premiumSeatMap.get("PassType").equalsIgnoreCase("ADULT")) {
                    premiumAdultDepart++;
                }else{
                    premiumChildDepart++;
                }

                // Station and date come from the first seat seen on each segment. Later seats only
                // add to the counts.
                if(premium_seat_origin_depart.trim().equalsIgnoreCase("")){
                    premium_seat_origin_depart = premiumSeatMap.get("Origin");
                    premium_seat_depart_date_depart = premiumSeatMap.get("DepartureDate");
                }
            }else {

                if (premiumSeatMap.get("PassType").equalsIgnoreCase("ADULT")) {
                    premiumAdultReturn++;
                }else{
                    premiumChildReturn++;
                }

                if(premium_seat_origin_return.trim().equalsIgnoreCase("")){
                    premium_seat_origin_return = premiumSeatMap.get("Origin");
                    premium_seat_depart_date_return = premiumSeatMap.get("DepartureDate");
                }
            }
        }

        ArrayList<HashMap<String,String>> premiumPassengerList = new ArrayList<HashMap<String,String>>();
        if(!premium_seat_origin_depart.trim().equalsIgnoreCase("")) {
            premiumSeatMap = new HashMap<String,String>();
            premiumSeatMap.put("DepartureStation",premium_seat_origin_depart);
            premiumSeatMap.put("BoardDate",premium_seat_depart_date_depart);
            // Amount and Vat are fixed at zero, so premium seats report counts but no revenue
            // here.
            premiumSeatMap.put("Amount", "0");
            premiumSeatMap.put("Vat", "0");
            premiumSeatMap.put("AdultCount", Integer.toString(premiumAdultDepart));
            premiumSeatMap.put("ChildCount", Integer.toString(premiumChildDepart));
            premiumPassengerList.add(premiumSeatMap);
        }
        if(!premium_seat_origin_return.trim().equalsIgnoreCase("")) {
            premiumSeatMap = new HashMap<String,String>();
            premiumSeatMap.put("DepartureStation",premium_seat_origin_return);
            premiumSeatMap.put("BoardDate",premium_seat_depart_date_return);
            premiumSeatMap.put("Amount", "0");
            premiumSeatMap.put("Vat", "0");
            premiumSeatMap.put("AdultCount", Integer.toString(premiumAdultReturn));
            premiumSeatMap.put("ChildCount", Integer.toString(premiumChildReturn));
            premiumPassengerList.add(premiumSeatMap);
        }

        arrOfBundle.addAll(addAddOn(premiumPassengerList,"Premium Seat",insurance,baggage_insurance));


        // add all transfer
        arrOfBundle.addAll(addAddOn(transferSaleList,"Transfer",insurance,baggage_insurance));

        // add all flexi
        if(barcode){
            arrOfBundle.addAll(addAddOn(getFlexiData(),"Flexible",insurance,baggage_insurance));
        }

        // The Insider event is sent once per call, after the bundle list is built, and is chosen
        // by lowFareProcess.
        if (lowFareProcess) {
            sendEventToInsider("low_fare_passenger_info_completed");
        } else {
            sendEventToInsider("passenger_info_completed");
        }

        return arrOfBundle;
    }

    /**
     * "00" pads to at least two digits, so 5 becomes "05". Values of 100 or more keep all their
     * digits.
     */
    private String formatTime(double time){
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(time);
    }

    /**
     * Builds one analytics Bundle per row of data under product category prodCat. Every segment
     * that has no matching row gets a zeroed "None" placeholder: depart always, return only when
     * roundTripFlag is 1. Rows need DepartureStation, BoardDate (first 10 chars are the date),
     * Amount and Vat. AdultCount and ChildCount are optional and default to 0.
     */
    private ArrayList addAddOn(ArrayList<HashMap<String,String>> data , String prodCat , String insurance ,String bagInsurance){

        String itemId;
        String itemName;
        String itemCategory;
        String itemVariant;

        String depart_day;
        String return_day;
        String item_duration;
        String travel_duration;
        String return_travel_duration;
        String paymentMethod;
        String promotionCode;
        String days_until_departure;
        String days_until_return;
        String days_between_travel;

        String fare_type = "";
        String return_fare_type;

        String trip_type;

        // Any value other than 0 labels the trip "RT:", but return-segment data is built only when
        // the flag is exactly 1.
        if(roundTripFlag == 0){
            trip_type = "OW:";
        }else{
            trip_type = "RT:";
        }
        // Tag segments are split on "_": index 1 is departure and index 2 is arrival, both as
        // "MM/dd/yyyy HH:mm", and index 7 is the fare name, so the tag needs at least 8 segments
        // or this throws.
        String[] depart_segments = departTag.split("_");
        String fare_item = depart_segments[7];

        // Only the four names listed map to "Fly" or "Fly+Bag". Any other fare name, including
        // unknown ones, falls through to "Fly+Bag+Meal".
        if(fare_item.equalsIgnoreCase("FlyFare") || fare_item.equalsIgnoreCase("EconomyFare")){
            fare_type = "Fly";
        }else if(fare_item.equalsIgnoreCase("FlyBagFare") || fare_item.equalsIgnoreCase("FlexiFare")){
            fare_type = "Fly+Bag";
        }else{
            fare_type = "Fly+Bag+Meal";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

        //================= START Calculate travel duration ===========================
        try {
            Date d1 = dateFormat.parse(depart_segments[1]);
            Date d2 = dateFormat.parse(depart_segments[2]);

            // Worked example: 08:00 to 09:25 gives 5100000 ms, then 5100 s, then 85 min, which is
            // 1 h with 25 min left, giving "01:25:00".
            long diff = d2.getTime() - d1.getTime();

            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            minutes = minutes % 60;


            // format HH:MM:SS
            travel_duration = formatTime(hours) + ":" + formatTime(minutes) + ":00";

        } catch (ParseException e) {
            e.printStackTrace();
            travel_duration = "n/a";
        }
        //================= END Calculate travel duration ===========================

        if(roundTripFlag == 1){
            String[] return_segments = returnTag.split("_");

            // check fare type

            fare_item = return_segments[7];

            if(fare_item.equalsIgnoreCase("FlyFare") || fare_item.equalsIgnoreCase("EconomyFare")){
                return_fare_type = "Fly";
            }else if(fare_item.equalsIgnoreCase("FlyBagFare") || fare_item.equalsIgnoreCase("FlexiFare")){
                return_fare_type = "Fly+Bag";
            }else{
                return_fare_type = "Fly+Bag+Meal";
            }


            SimpleDateFormat dateFormatRoundTrip = new SimpleDateFormat("MM/dd/yyyy");
            //================= START Calculate travel duration ===========================
            try {
                Date d1 = dateFormat.parse(return_segments[1]);
                Date d2 = dateFormat.parse(return_segments[2]);

                long diff = d2.getTime() - d1.getTime();

                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                minutes = minutes % 60;

                // format HH:MM:SS
                return_travel_duration = formatTime(hours) + ":" + formatTime(minutes) + ":00";

            } catch (ParseException e) {
                e.printStackTrace();
                return_travel_duration = "n/a";
            }
            //================= END Calculate travel duration ===========================
        }else{
            return_fare_type = "n/a";
            return_travel_duration = "n/a";
        }


        //============= LOOP AND CREATE PASSENGER DATA =========================
        ArrayList passengerBundle = new ArrayList();
        Boolean department_have_add_on = false;
        Boolean return_have_add_on = false;

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, String> passengerMap = data.get(i);

                Bundle passengerData = new Bundle();

                int depart_adult = 0;
                int depart_child = 0;

                if (passengerMap.containsKey("AdultCount")) {
                    depart_adult = Integer.parseInt(passengerMap.get("AdultCount"));
                }
                if (passengerMap.containsKey("ChildCount")) {
                    depart_child = Integer.parseInt(passengerMap.get("ChildCount"));
                }

                // set value for depart segment
                if (passengerMap.get("DepartureStation").equalsIgnoreCase(departAiport)) {
                    department_have_add_on = true;
                    itemId = trip_type + "Depart:" + departAiport + ":" + arrivalAirport;
                    itemVariant = fare_type;
                    itemCategory = trip_type + "Depart:";
                    depart_day = passengerMap.get("BoardDate").substring(0, 10);
                    return_day = "n/a";
                    item_duration = travel_duration;
                } else { // return value
                    return_have_add_on = true;
                    itemId = trip_type + "Return:" + arrivalAirport + ":" + departAiport;
                    itemVariant = return_fare_type;
                    itemCategory = trip_type + "Return:";
                    return_day = passengerMap.get("BoardDate").substring(0, 10);
                    depart_day = "n/a";
                    item_duration = return_travel_duration;
                }

                // A blank promotion code is reported as "no_code" rather than an empty string.
                if (!Promotioncode.trim().equalsIgnoreCase("")) {
                    promotionCode = Promotioncode;
                } else {
                    promotionCode = "no_code";
                }

                // 7 EVENT PARAMETERS

                itemName = prodCat;
                // Baggage rows carry their weight in the name, e.g. "Baggage 20kg" when
                // Specifications is "20".
                if(prodCat.trim().equalsIgnoreCase("Baggage")){
                    itemName += " " + passengerMap.get("Specifications") + "kg";
                }
                passengerData.putString("item_id", itemId);
                passengerData.putString("item_name", itemName);
                passengerData.putString("item_category", "Add-On/" + prodCat);
                passengerData.putString("item_variant", itemVariant);
                // Amount must parse as a double. A missing or non-numeric value throws here.
                passengerData.putDouble("price", Double.parseDouble(passengerMap.get("Amount")));
                passengerData.putString("currency", AppPreference.getCurrency(this));
                passengerData.putLong("quantity", (depart_adult + depart_child));

                // 16 CUSTOM DIMENSION
                passengerData.putString("dimension1", Integer.toString(depart_adult));
                passengerData.putString("dimension2", Integer.toString(depart_child));
                passengerData.putString("dimension3", depart_day);
                passengerData.putString("dimension4", return_day);
                passengerData.putString("dimension5", item_duration);
                passengerData.putString("dimension6", promotionCode);

                // paymentType must be non-null. Codes are matched case-insensitively, and unknown
                // codes become "n/a".
                if(paymentType.equalsIgnoreCase("CC")){
                    paymentMethod = "Credit card / Debit card";
                }else if(paymentType.equalsIgnoreCase("CS")){
                    paymentMethod = "Counter Service and ATM";
                }else if(paymentType.equalsIgnoreCase("QR")){
                    paymentMethod = "QR Code";
                }else if(paymentType.equalsIgnoreCase("IB")){
                    paymentMethod = "Internet banking (Direct Debit)";
                }else{
                    paymentMethod = "n/a";
                }

                passengerData.putString("dimension7", paymentMethod);
                passengerData.putString("dimension8", insurance);
                passengerData.putString("dimension9", bagInsurance);

                // contactID must be non-null. A blank or whitespace ID is reported as "n/a".
                if (contactID.trim().equalsIgnoreCase("")) {
                    passengerData.putString("dimension10", "n/a");
                } else {
                    passengerData.putString("dimension10", contactID);
                }

                passengerData.putString("dimension11", contactEmail);

                String[] depart_segments_final = departTag.split("_");
                String[] return_segments_final = returnTag.split("_");
                days_until_departure = "n/a";
                days_until_return = "n/a";
                days_between_travel = "n/a";

                // Day counts stay "n/a" unless the tag has more than 7 segments. A parse failure
                // keeps whatever was already set.
                if (depart_segments_final.length > 7) {
                    //============= Calculate days until departure, days until return and days between travel =========================

                    SimpleDateFormat dateInfantBundle = new SimpleDateFormat("MM/dd/yyyy");
                    try {

                        Date departure_date = dateInfantBundle.parse(depart_segments_final[1]);
                        Date today_date = new Date();

                        String today_date_string = dateInfantBundle.format(today_date);

                        // Today is formatted and parsed again to cut it to midnight, so the
                        // difference counts whole calendar days. A flight three days ahead gives
                        // 259200000 / 86400000 = 3. Parsing with "MM/dd/yyyy" reads only the date
                        // prefix of a "MM/dd/yyyy HH:mm" segment.
                        long diff = departure_date.getTime() - dateInfantBundle.parse(today_date_string).getTime();
                        days_until_departure = Long.toString((diff / (1000 * 60 * 60 * 24)));

                        // the return dates are only evaluated once the departure date has been parsed
                        if (return_segments_final.length > 7) {
                            // Return day counts are set only when the return tag also has more
                            // than 7 segments. Days between travel is return date minus departure
                            // date, truncated to whole days.
                            Date departure_date_return = dateInfantBundle.parse(return_segments_final[1]);

                            today_date_string = dateInfantBundle.format(today_date);

                            long diff_return = departure_date_return.getTime() - dateInfantBundle.parse(today_date_string).getTime();
                            days_until_return = Long.toString((diff_return / (1000 * 60 * 60 * 24)));

                            long diff_between_travel = departure_date_return.getTime() - departure_date.getTime();
                            days_between_travel = Long.toString((diff_between_travel / (1000 * 60 * 60 * 24)));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                passengerData.putString("dimension12", days_until_departure);
                passengerData.putString("dimension13", days_until_return);
                passengerData.putString("dimension14", days_between_travel);

                passengerData.putString("dimension15", passengerMap.get("Amount"));

                passengerData.putString("dimension16", itemCategory + itemName);

                // set metric value
                passengerData.putLong("metric1", depart_adult + depart_child);
                // metric2 is gross price, e.g. Amount 200.5 plus Vat 14.035 gives 214.535. metric4
                // is Vat rounded to the nearest whole number, giving 14.
                passengerData.putDouble("metric2", (Double.parseDouble(passengerMap.get("Amount")) + Double.parseDouble(passengerMap.get("Vat"))));
                passengerData.putLong("metric3", depart_adult + depart_child);
                passengerData.putDouble("metric4", Math.round(Double.parseDouble(passengerMap.get("Vat"))));

                Log.e("GOOGLETAG", "addon data" +
                        "\nITEM_ID:" + passengerData.getString("item_id") +
                        "\nITEM_NAME = " + passengerData.getString("item_name") +
                        "\nITEM_CATEGORY = " + passengerData.getString("item_category") +
                        "\nITEM_VARIANT = " + passengerData.getString("item_variant") +
                        "\nPRICE = " + passengerData.getDouble("price") +
                        "\nCURRENCY = " + passengerData.getString("currency") +
                        "\nQUANTITY = " + passengerData.getLong("quantity") +
                        "\ndimension1 = " + passengerData.getString("dimension1") +
                        "\ndimension2 = " + passengerData.getString("dimension2") +
                        "\ndimension3 = " + passengerData.getString("dimension3") +
                        "\ndimension4 = " + passengerData.getString("dimension4") +
                        "\ndimension5 = " + passengerData.getString("dimension5") +
                        "\ndimension6 = " + passengerData.getString("dimension6") +
                        "\ndimension7 = " + passengerData.getString("dimension7") +
                        "\ndimension8 = " + passengerData.getString("dimension8") +
                        "\ndimension9 = " + passengerData.getString("dimension9") +
                        "\ndimension10 = " + passengerData.getString("dimension10") +
                        "\ndimension11 = " + passengerData.getString("dimension11") +
                        "\ndimension12 = " + passengerData.getString("dimension12") +
                        "\ndimension13 = " + passengerData.getString("dimension13") +
                        "\ndimension14 = " + passengerData.getString("dimension14") +
                        "\ndimension15 = " + passengerData.getString("dimension15") +
                        "\ndimension16 = " + passengerData.getString("dimension16") +
                        "\nmetric1 = " + passengerData.getLong("metric1") +
                        "\nmetric2 = " + passengerData.getDouble("metric2") +
                        "\nmetric3 = " + passengerData.getLong("metric3") +
                        "\nmetric4 = " + passengerData.getDouble("metric4") +
                        "\n");

                passengerBundle.add(passengerData);

            }
        }

        // Placeholder rows use names like "Meal None", so reports can tell "no purchase" apart
        // from a missing category.
        String itemCat = prodCat + " None";

        // A segment counts as covered once any row matched it, so a category with rows only on
        // return still gets a depart placeholder.
        if (!department_have_add_on) {
            Bundle passengerData = noAddOn(trip_type + "Depart:" + departAiport + ":" + arrivalAirport, itemCat, "Add-On/" + prodCat, fare_type);
            passengerBundle.add(passengerData);
        }

        if (roundTripFlag == 1) {
            if (!return_have_add_on) {
                Bundle returnPassengerData = noAddOn(trip_type + "Return:" + arrivalAirport + ":" + departAiport, itemCat, "Add-On/" + prodCat, return_fare_type);
                passengerBundle.add(returnPassengerData);
            }
        }
        //============= LOOP AND CREATE PASSENGER DATA =========================
        return passengerBundle;
    }

    /**
     * Returns a zero-quantity, zero-price Bundle with the same keys as a real add-on row. All
     * dimensions are "n/a" or "0", so each segment reports every category with one shape.
     */
    private Bundle noAddOn(String trip_flight_string , String prodCat, String wording_depart ,String variant){
        Bundle returnNone = new Bundle();
        // 7 EVENT PARAMETERS
        returnNone.putString("item_id", trip_flight_string);
        returnNone.putString("item_name", prodCat);
        returnNone.putString("item_category", wording_depart);
        returnNone.putString("item_variant", variant);
        returnNone.putDouble("price", 0.0);
        returnNone.putString("currency", AppPreference.getCurrency(this));
        returnNone.putLong("quantity", 0);

        // 16 CUSTOM DIMENSION
        returnNone.putString("dimension1", "0");
        returnNone.putString("dimension2", "0");
        returnNone.putString("dimension3", "n/a");
        returnNone.putString("dimension4", "n/a");
        returnNone.putString("dimension5", "n/a");
        returnNone.putString("dimension6", "n/a");
        returnNone.putString("dimension7", "n/a");
        returnNone.putString("dimension8", "n/a");
        returnNone.putString("dimension9", "n/a");
        returnNone.putString("dimension10", "n/a");
        returnNone.putString("dimension11", "n/a");
        returnNone.putString("dimension12", "n/a");
        returnNone.putString("dimension13", "n/a");
        returnNone.putString("dimension14", "n/a");
        returnNone.putString("dimension15", "n/a");
        returnNone.putString("dimension16", "n/a");

        // set metric value
        returnNone.putLong("metric1", 0);
        returnNone.putDouble("metric2", 0.0);
        returnNone.putLong("metric3", 0);
        returnNone.putDouble("metric4", 0);
        return returnNone;
    }
}
