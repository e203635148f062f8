package com.dorlefen.it.nokairapp;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderEvent;
import com.useinsider.insider.InsiderIdentifiers;
import com.useinsider.insider.InsiderUser;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BookFlightHolderActivity extends CustomFragmentActivity {

 
    /**
     * Dates use "/" separators, which are replaced with "." before they are sent to Insider.
     */
    public String selectedDepartureDate = "", selectedReturnDate = "";
    private HashMap<String, String> contact;
    public String Promotioncode = "";

    /**
     * 1 means a return trip. It controls the return date sent to Insider and whether return
     * special baggage is charged.
     */
    public int roundTripFlag;


    public String departTag, returnTag;
    public String contactID;
    public String contactEmail;
    public String paymentType;
    public float totalAmount;
    public String departAiport,arrivalAirport;
    public String departAiportName,arrivalAirportName;

    public HashMap<String,String> pricingInfoAdultDepart,pricingInfoAdultArrival;

    public ArrayList<HashMap<String,String>> baggageSaleList;
    public ArrayList<HashMap<String,String>> mealSSrsList;

    public HashMap<String,String> seatsPrice;
  

    public ArrayList<HashMap<String,String>> specialbaggageSaleList;

    public ArrayList<ArrayList<HashMap<String,String>>> spcBagListDepart;
    public ArrayList<ArrayList<HashMap<String,String>>> spcBagListReturn;

    public HashMap<String,HashMap<String,String>> specialBaggageBookDepart;
    public HashMap<String,HashMap<String,String>> specialBaggageBookReturn;


    public int numberOfAdultSeats, numberOfChildSeats,numberOFInfantSeat;


    public HashMap<String, Boolean> refundSSR[];    //refund flags per passenger, depart and return
    public double refundAmt[],refundVat[];


    /**
     * Builds one analytics item bundle for a flight leg. Type 0 is the depart leg and any other
     * value is the return leg.
     */
    private Bundle getProduct(int type,  String depShort,  String token,   String tag,String paxcat, String mc,  String dob, String flightDate, Integer paxCount, HashMap<String,String> pricingClass) {

        String id = "n/a";
        String category;
        String itemName;
        String seatClass = "n/a";
        Double Price = 0.0;
        Double tax=0.0;
        String leadTime = "n/a";
        String departDate = "n/a";
        String returnDate = "n/a";


        // The tag is split on "_": index 0 is the flight id, 1 and 2 are the "MM/dd/yyyy HH:mm"
        // start and end times, 4 is the fare and 7 is the fare name. With eight or fewer parts,
        // id, class and lead time stay "n/a" and the price stays 0.
        String arr[] = tag.split("_");

        if (type == 0) {
            itemName = depShort + "Depart:"+ departAiport + "-" +arrivalAirport;
            category = "Flight/"+token + "/Depart";
            departDate = SapereUitility.formatDate(BookFlightHolderActivity.this, selectedDepartureDate, 7);
        }
        else {
            itemName = depShort + "Return:"+ arrivalAirport+"-" + departAiport;
            category = "Flight/"+token + "/Return";
            returnDate = SapereUitility.formatDate(BookFlightHolderActivity.this, selectedReturnDate, 7);

        }




        if (arr.length > 7) {
            id = arr[0];
            // Any fare name not listed here falls through to "Fly+Bag+Meal".
            seatClass = (arr[7].equalsIgnoreCase("FlyFare") || arr[7].equalsIgnoreCase("EconomyFare")) ? "Fly"
                    : (arr[7].equalsIgnoreCase("FlyBagFare") || arr[7].equalsIgnoreCase("FlexiFare")) ? "Fly+Bag" : "Fly+Bag+Meal";
            // SimpleDateFormat parses in the device's default time zone and locale.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            try {
                Date d1 = format.parse(arr[1]);
                Date d2 = format.parse(arr[2]);
                // Elapsed time is split into whole hours and leftover minutes. For example, 08:00
                // to 09:25 is 85 minutes, so formatTime gets 1 and 25.
                long diff = d2.getTime() - d1.getTime();
                long diffSeconds = diff / 1000;
                long diffMinutes = diffSeconds / 60;
                long diffHours = diffMinutes / 60;
                diffMinutes = diffMinutes % 60;
                leadTime = formatTime(diffHours) + ":" + formatTime(diffMinutes);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            try{
                // A non-empty pricing map overrides the fare from the tag and adds tax. If parsing
                // fails after Price is set, tax stays 0.0. If Price itself fails, it stays 0.0.
                if(pricingClass!=null&&pricingClass.size()!=0){
                    Price = Double.parseDouble(pricingClass.get("FareAmount"));
                    tax = Double.parseDouble(pricingClass.get("Tax"));
                }
                else Price = Double.parseDouble(arr[4]);


            }
            catch(Exception ex){
                Log.e("error","build products:"+ex.toString());
            }

        }

        // Promotioncode must be non-null. An empty or blank value is reported as "no_code".
        String promoCode = Promotioncode.trim().equalsIgnoreCase("") ? "no_code" : Promotioncode;

        String payment = "n/a";

        // mc must be non-null. Codes other than these four leave the payment as "n/a".
        if(mc.equalsIgnoreCase("CC")) payment = "Credit card / Debit card";
        else if(mc.equalsIgnoreCase("CS")) payment = "Counter Service and ATM";
        else if(mc.equalsIgnoreCase("QR")) payment = "QR Code";
        else if(mc.equalsIgnoreCase("IB")) payment = "Internet banking (Direct Debit)";


        // departTag and returnTag must be non-null even for one-way trips. The return lead time
        // and the depart-to-return gap are only filled when returnTag has more than seven parts.
        String bookingDepArr[] = departTag.split("_");
        String bookingRetArr[] = returnTag.split("_");

        String leadTimeDeparture = "n/a";
        String leadTimeArrival = "n/a";
        String gapBettenDepArr = "n/a";

        if (bookingDepArr.length > 7) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            try {
                Date d1 = format.parse(bookingDepArr[1]);

                Date d2 = new Date();

                String todayStr=format.format(d2);

                // Formatting today with the date-only pattern and parsing it back drops the time
                // of day, so the gap counts calendar days from midnight. For example, a depart
                // date of 03/10 with today as 03/08 gives 2.
                d2=format.parse(todayStr);

                long diff = d1.getTime() - d2.getTime();
                long diffSeconds = diff / 1000;
                long diffMinutes = diffSeconds / 60;
                long diffHours = diffMinutes / 60;
                long diffDays = diffHours / 24;
                leadTimeDeparture = Long.toString(diffDays);

                if(bookingRetArr.length>7){
                    Date d3 = format.parse(bookingRetArr[1]);
                    todayStr=format.format(d2);
                    d2=format.parse(todayStr);
                    diff = d3.getTime() - d2.getTime();
                    diffSeconds = diff / 1000;
                    diffMinutes = diffSeconds / 60;
                    diffHours = diffMinutes / 60;
                    diffDays = diffHours / 24;
                    leadTimeArrival = Long.toString(diffDays);

                    // Days between the depart and return dates. For example, 03/10 to 03/15 gives
                    // 5.
                    diff = d3.getTime() - d1.getTime();
                    diffSeconds = diff / 1000;
                    diffMinutes = diffSeconds / 60;
                    diffHours = diffMinutes / 60;
                    diffDays = diffHours / 24;
                    gapBettenDepArr = Long.toString(diffDays);
                }

            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }


        Bundle products = new Bundle();
        products.putString("item_id", id);    //Flight code
        products.putString("item_name", itemName);
        products.putString("item_category", category);    //Flight/"+token + "/"+(Depart or Return)
        products.putString("item_variant", seatClass);    //fare class
        products.putDouble("price", Price);
        products.putString("currency", AppPreference.getCurrency(BookFlightHolderActivity.this));

        products.putLong("quantity", paxCount);   //number of pax
        // A pax count equal to the adult seat total is reported as adults and any other count as
        // children, so each bundle carries only one of the two dimensions.
        if (paxCount == numberOfAdultSeats) {
            products.putString("dimension1", numberOfAdultSeats + "");  //number of adult in passenger screen
            products.putString("dimension2", "0");         //number of child in passenger screen
        } else {
            products.putString("dimension1", "0");  //number of adult in passenger screen
            products.putString("dimension2", numberOfChildSeats + "");
        }
        products.putString("dimension3", departDate);  //Select dates
        products.putString("dimension4", returnDate);
        products.putString("dimension5", leadTime); //Flight time duration
        products.putString("dimension6", promoCode);    //Promotion code
        products.putString("dimension7", payment);  //Payment type
        products.putString("dimension8", paxcat);
        products.putString("dimension9", dob);
        // contactID and contactEmail must be non-null. Blank values are sent as "n/a".
        if (contactID.trim().equalsIgnoreCase("")) {
            products.putString("dimension10", "n/a");
        } else {
            products.putString("dimension10", contactID);
        }
        if (contactEmail.trim().equalsIgnoreCase("")) {
            products.putString("dimension11", "n/a");
        } else {
            products.putString("dimension11", contactEmail);
        }

        products.putString("dimension12", leadTimeDeparture);   //ld_depart
        products.putString("dimension13", leadTimeArrival); //ld_arrival
        products.putString("dimension14", gapBettenDepArr); //days between depart and return
        products.putString("dimension15", Double.toString(Price));
        products.putString("dimension16", itemName);

        products.putLong("metric1", paxCount);
        // Fare plus tax for one passenger. For example, Price 1000 and tax 70 give 1070.
        products.putDouble("metric2", Price + tax);
        products.putLong("metric3", paxCount);
        products.putDouble("metric4", tax);

        return products;
    }

    /**
     * Only tagEvent sits outside the try. Any later exception logs and skips everything after it,
     * including build() and the user attribute updates.
     */
    private void sendEventToInsider(String event){
        InsiderEvent insiderEvent = Insider.Instance.tagEvent(event);
        try{


            if(event.equalsIgnoreCase("search_flight")||event.equals("passenger_info_completed")||event.equals("low_fare_search_flight")||event.equals("low_fare_passenger_info_completed")){
                insiderEvent.addParameterWithString("from",departAiportName);     //Departure airport
                insiderEvent.addParameterWithString("to",arrivalAirportName);   //Arrival airport
                insiderEvent.addParameterWithString("depart",selectedDepartureDate.replaceAll("/","."));  //Departure date
                // The return date is only sent when roundTripFlag is 1. Otherwise an empty string
                // is sent so the parameter is always present.
                if(roundTripFlag==1)insiderEvent.addParameterWithString("return",selectedReturnDate.replaceAll("/","."));    //Return date
                else insiderEvent.addParameterWithString("return","");
                insiderEvent.addParameterWithInt("adult_count",numberOfAdultSeats); //Adult pax count
                insiderEvent.addParameterWithInt("child_count",numberOfChildSeats); //child pax count
                insiderEvent.addParameterWithInt("infant_count",numberOFInfantSeat);//infant count
                insiderEvent.addParameterWithBoolean("used_promotion_code",!Promotioncode.trim().equalsIgnoreCase(""));     //promotion code used true else false
                insiderEvent.addParameterWithString("currency",AppPreference.getCurrency(BookFlightHolderActivity.this));
            }

            if(event.equals("passenger_info_completed")||event.equals("low_fare_passenger_info_completed")){
                if(getInsuranceSaleList().size()>0){
                    insiderEvent.addParameterWithString("nok_sure","TRUE");
                }
                else insiderEvent.addParameterWithString("nok_sure","FALSE");  //if nok sure show true else false

                insiderEvent.addParameterWithString("depart_priority_boarding","FALSE");
                insiderEvent.addParameterWithString("return_priority_boarding","FALSE");
                // Both pricing maps need a "Discount" entry, and "0" means no promotion. A missing
                // entry throws, the outer catch logs it, and the event is never built.
                if((pricingInfoAdultDepart.get("Discount")).equalsIgnoreCase("0")){
                    insiderEvent.addParameterWithString("depart_promotion","FALSE");
                }
                else insiderEvent.addParameterWithString("depart_promotion","TRUE");

                if((pricingInfoAdultArrival.get("Discount")).equalsIgnoreCase("0")){
                    insiderEvent.addParameterWithString("return_promotion","FALSE");
                }
                else insiderEvent.addParameterWithString("return_promotion","TRUE");
                String bookingDepArr[];
                String bookingRetArr[];
                bookingDepArr = departTag.split("_");
                bookingRetArr = returnTag.split("_");

                String departbaggage = "";
                String returnbaggage = "";

                // The first list entry whose flight number matches a leg sets that leg's value.
                // Later matches are ignored.
                for(int i=0;i<baggageSaleList.size();i++){
                    Log.e("showinsider","baggage loop>"+departTag.split("_")[0]+"<>"+baggageSaleList.get(i).get("FlightNo"));
                    if(departTag.split("_")[0].indexOf(baggageSaleList.get(i).get("FlightNo"))>0){
                        if(departbaggage.equalsIgnoreCase("")){ //not set the value of baggage depart
                            departbaggage = baggageSaleList.get(i).get("Weight")+"kg";
                        }
                    }
                    if(returnTag.split("_")[0].indexOf(baggageSaleList.get(i).get("FlightNo"))>0){
                        if(returnbaggage.equalsIgnoreCase("")){ //not set the value of baggage return
                            returnbaggage = baggageSaleList.get(i).get("Weight")+"kg";
                        }
                    }
                }

                String departmeal = "";
                String returnmeal = "";

                for(int i=0;i<mealSSrsList.size();i++){
                    if(departTag.split("_")[0].indexOf(mealSSrsList.get(i).get("FlightNo"))>0){
                        if(departmeal.equalsIgnoreCase("")){ //not set the value of meal depart
                            departmeal = mealSSrsList.get(i).get("DescCode");
                        }
                    }
                    if(returnTag.split("_")[0].indexOf(mealSSrsList.get(i).get("FlightNo"))>0){
                        if(returnmeal.equalsIgnoreCase("")){ //not set the value of meal return
                            returnmeal = mealSSrsList.get(i).get("DescCode");
                        }
                    }

                }


                insiderEvent.addParameterWithString("depart_baggage",departbaggage);
                insiderEvent.addParameterWithString("return_baggage",returnbaggage);
                insiderEvent.addParameterWithString("depart_meal",departmeal);
                insiderEvent.addParameterWithString("return_meal",returnmeal);

                // Index 7 is read without a length check. A tag with fewer than eight parts throws
                // here, and the event is dropped by the outer catch.
                String departClass = (bookingDepArr[7].equalsIgnoreCase("FlyFare") || bookingDepArr[7].equalsIgnoreCase("EconomyFare")) ? "Fly"
                        : (bookingDepArr[7].equalsIgnoreCase("FlyBagFare") || bookingDepArr[7].equalsIgnoreCase("FlexiFare")) ? "Fly+Bag" : "Fly+Bag+Meal";
                String returnClass = (bookingRetArr[7].equalsIgnoreCase("FlyFare") || bookingRetArr[7].equalsIgnoreCase("EconomyFare")) ? "Fly"
                        : (bookingRetArr[7].equalsIgnoreCase("FlyBagFare") || bookingRetArr[7].equalsIgnoreCase("FlexiFare")) ? "Fly+Bag" : "Fly+Bag+Meal";

                insiderEvent.addParameterWithString("depart_class",departClass);
                insiderEvent.addParameterWithString("return_class",returnClass);

                // "0" or a missing key means no seat. Otherwise the value must contain "-": the
                // text after the first dash is sent with underscores turned into spaces, so
                // "A-B_C" becomes "B C".
                if (seatsPrice.get("btnPremiumDep011000") != null&&!seatsPrice.get("btnPremiumDep011000").equalsIgnoreCase("0")) {
                    String depSeat = seatsPrice.get("btnPremiumDep011000").split("-")[1].replaceAll("_", " ");
                    insiderEvent.addParameterWithString("depart_seat",depSeat);
                }
                else {  //set the value of text
                    insiderEvent.addParameterWithString("depart_seat","");

                }
                if (seatsPrice.get("btnPremiumRet011000") != null&&!seatsPrice.get("btnPremiumRet011000").equalsIgnoreCase("0")) {
                    String retSeat = seatsPrice.get("btnPremiumRet011000").split("-")[1].replaceAll("_", " ");
                    insiderEvent.addParameterWithString("return_seat",retSeat);
                }
                else {  //set the value of text
                    insiderEvent.addParameterWithString("return_seat","");

                }




            }


            if(event.equals("payment")||event.equals("low_fare_payment")){
                insiderEvent.addParameterWithString("payment_type",paymentType);    //payment type
                insiderEvent.addParameterWithDouble("price",totalAmount); //total amount charged to customer
            }



            // The event is built before the user identifiers and attributes below are set.
            insiderEvent.build();

            InsiderUser insiderUser = Insider.Instance.getCurrentUser();
            InsiderIdentifiers identifiers = new InsiderIdentifiers();
            if(AppPreference.getEmail(BookFlightHolderActivity.this)!=null)identifiers.addEmail(AppPreference.getEmail(BookFlightHolderActivity.this));
            if(AppPreference.getMobile(BookFlightHolderActivity.this)!=null)identifiers.addPhoneNumber(AppPreference.getMobile(BookFlightHolderActivity.this));
            String contact=AppPreference.getContact(BookFlightHolderActivity.this);
            if(contact!=null){
                // The stored contact is split on "_": index 1 is the first name and index 2 is the
                // surname. Both are set only when there are at least three parts.
                String arr[]=contact.split("_");
                if(arr.length>2){
                    insiderUser.setName(arr[1]);
                    insiderUser.setSurname(arr[2]);
                }

            }
            if(AppPreference.getDefaultLanguage(BookFlightHolderActivity.this)!=null)insiderUser.setLanguage(AppPreference.getDefaultLanguage(BookFlightHolderActivity.this));


            insiderUser.setCustomAttributeWithBoolean("sync_with_calendar",AppPreference.getSyncCalendarFlag(BookFlightHolderActivity.this)); //if sync calendar set to true else false
            insiderUser.setCustomAttributeWithBoolean("send_notification",AppPreference.getReminderFlag(BookFlightHolderActivity.this));
            insiderUser.setCustomAttributeWithBoolean("save_last_passenger",false);
            String appVersion="";
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            insiderUser.setCustomAttributeWithString("app_version",appVersion);

        }
        catch(Exception ex){
            Log.e("error","send insider data>"+ex.toString());
        }
    }

    /**
     * Sums (Amount + Vat) * PassCount over every row, for both directions. For example, Amount
     * 500, Vat 35 and PassCount 2 add 1070. An empty list returns 0, and non-numeric fields throw
     * to the caller.
     */
    public float getSpecialBaggageFee(){
        float specialFee=0;

        if(specialbaggageSaleList.size()>0){
        int paxCount=0;


        for(int j=0;j<specialbaggageSaleList.size();j++)
        {
            Log.e("showapecial",specialbaggageSaleList.get(j).toString());
        float price=0;
        price = (Float.parseFloat(specialbaggageSaleList.get(j).get("Amount"))+Float.parseFloat(specialbaggageSaleList.get(j).get("Vat")));
        paxCount = Integer.parseInt(specialbaggageSaleList.get(j).get("PassCount"));

        Log.e("showapecial","total Price:"+(price*paxCount));

        String type = specialbaggageSaleList.get(j).get("Type");
        if (type.equalsIgnoreCase("Depart"))
            specialFee+= (price * paxCount);
        else {
            specialFee+= (price * paxCount);

        }

        }
        }

        return  specialFee;
    }


    /**
     * refundSSR[0] holds the depart flags and refundSSR[1] the return flags. Each leg adds
     * (refundAmt + refundVat) times its number of true flags. For example, 100 + 7 with 3 flags
     * gives 321. refundAmt and refundVat need at least as many entries as refundSSR.
     */
    public double getRefundFee(){  //calculate the refund fee for depart and return
        double refundFee=0;int loopCount=0;
        int countYesDep=0,countYesRet=0;

        HashMap<String,Boolean> checkListRef = null;
        for(int k=0;k<refundSSR.length;k++,loopCount++){

            checkListRef = refundSSR[k];    //get the refund list depart and return
            for (String key : checkListRef.keySet()) {

                if(checkListRef.get(key)){ //if true
                    if(k==0)countYesDep++;
                    else if(k==1)countYesRet++;
                }
            }
    }
        for(int i=0;i<loopCount;i++){
            if(i==0){
                if(countYesDep>0) {
                    View b = getLayoutInflater().inflate(R.layout.row_nok_premium_seat_price, null);
                    TextView sltSeat = ((TextView) b.findViewById(R.id.txtNokSeatType));
                    sltSeat.setText("Refund");
                    refundFee += (((Double.valueOf(refundAmt[i]+refundVat[i]))* countYesDep));
                }
            }
            else{
                if(countYesRet>0) {
                    View b = getLayoutInflater().inflate(R.layout.row_nok_premium_seat_price, null);
                    TextView sltSeat = ((TextView) b.findViewById(R.id.txtNokSeatType));
                    sltSeat.setText("Refund");
                    refundFee += ((Double.valueOf(refundAmt[i]+refundVat[i]) * countYesRet));
                }
            }
        }


        return refundFee;
    }

    /**
     * Each map key is a DescCode that maps to per-passenger "YES" flags. The count of YES flags
     * multiplies (Amount + Vat) for every list entry with that DescCode. A code found in several
     * inner lists is added once per entry. For example, 2 passengers at 300 + 21 give 642.
     */
    public float calcualteSpecialBagggaeFee(){
        float totalFee=0;
        int count=0;

        for(String key:specialBaggageBookDepart.keySet()){
            count=0;
            for(String key1:specialBaggageBookDepart.get(key).keySet()){
                if(specialBaggageBookDepart.get(key).get(key1).equalsIgnoreCase("YES")){
                    count++;    //increase the paxcount who booked the baggage
                }
            }
            if(count>0){
                for(int i=0;i<spcBagListDepart.size();i++){
                    for(int j=0;j<spcBagListDepart.get(i).size();j++){
                        if(spcBagListDepart.get(i).get(j).get("DescCode").equalsIgnoreCase(key)){
                            totalFee += (((Float.parseFloat(spcBagListDepart.get(i).get(j).get("Amount")))+(Float.parseFloat(spcBagListDepart.get(i).get(j).get("Vat"))))*count);

                        }
                    }
                }
            }
        }
        // Return special baggage is only added when roundTripFlag is 1.
        if(roundTripFlag==1){   //return trip booking
            for(String key:specialBaggageBookReturn.keySet()){
                count=0;
                for(String key1:specialBaggageBookReturn.get(key).keySet()){
                    if(specialBaggageBookReturn.get(key).get(key1).equalsIgnoreCase("YES")){
                        count++;    //increase the paxcount who booked the baggage
                    }
                }
                if(count>0){
                    for(int i=0;i<spcBagListReturn.size();i++){
                        for(int j=0;j<spcBagListReturn.get(i).size();j++){
                            if(spcBagListReturn.get(i).get(j).get("DescCode").equalsIgnoreCase(key)){
                                totalFee += (((Float.parseFloat(spcBagListReturn.get(i).get(j).get("Amount")))+(Float.parseFloat(spcBagListReturn.get(i).get(j).get("Vat"))))*count);

                            }
                        }
                    }
                }
            }

        }



        return totalFee;
    }

}
