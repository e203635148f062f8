package com.dorlefen.it.nokairapp;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * This is a custom fragment activity, this activity able to add/ replace current fragment.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity
{
    private float premiumSeatPrice;
    public String SellKey;
    public int idBtnPremium;
    public HashMap<String ,String> exitRowList;
    public ArrayList<HashMap<String, String>> premiumSeatReserved;
    public HashMap<String,String>seatsPrice;              //store seat that selected
    public String selectedSeat;
    private boolean newSeatScreen = true;

//    This will check whether the row is an EXIT row or a WING row and build the matching row marker
    public HashMap<String, String> checkWingandExist(JSONArray premiumSeatAvailabilityData,
                                                      String seatRow) {

        HashMap<String, String> processedSeat = new HashMap<>();

            Boolean wingFound = false, exitFound = false;
            for (int index = 0; index < premiumSeatAvailabilityData.length(); index++)
            {
                try
                {
                    // Each entry needs "Code" and "Value". An entry that fails to read is logged
                    // and skipped, so the rest of the row is still checked.
                    if (premiumSeatAvailabilityData.getJSONObject(index).getString("Code").equalsIgnoreCase("WING") &&
                            premiumSeatAvailabilityData.getJSONObject(index).getString("Value").equalsIgnoreCase("True"))
                    {
                        wingFound = true;
                    }
                    else if (premiumSeatAvailabilityData.getJSONObject(index).getString("Code").equalsIgnoreCase("EXITROW") &&
                            premiumSeatAvailabilityData.getJSONObject(index).getString("Value").equalsIgnoreCase("True"))
                    {
                        exitFound = true;
                    }

                }
                catch (Exception ex)
                {
                    Log.e("setwingexist error",ex.toString() );
                }
            }


            if(exitFound)
            {
                // Only EXIT rows are recorded in exitRowList, so exitRowList must be created
                // before this is called. EXIT wins over WING when a row carries both flags.
                exitRowList.put(seatRow, "EXIT");
                processedSeat = setWingAndExit("EXIT", seatRow);
            }
            else if (wingFound)
            {
                processedSeat = setWingAndExit("WING", seatRow);
            }
            else
            {
                processedSeat = setWingAndExit("NONE", seatRow);
            }


        return processedSeat;
    }

    public String getSeatColor(JSONArray premiumSeatAvailabilityData) {
        String seatColor = "";
        // If several SEAT_COLOR_CODE entries exist, the last one wins. If there are none, the
        // result is an empty string.
        for (int index = 0; index < premiumSeatAvailabilityData.length(); index++) {
            try {
                if (premiumSeatAvailabilityData.getJSONObject(index).getString("Code").equalsIgnoreCase("SEAT_COLOR_CODE")) {
                    seatColor = premiumSeatAvailabilityData.getJSONObject(index).getString("Value");
                }
            } catch (Exception ex) {
                Log.e("setwingexist error",ex.toString() );
            }
        }
        return seatColor;
    }

    /**
     * Builds a marker entry with the same keys as a seat entry, so the seat grid can treat it like
     * a seat. "No" carries the marker name and PremiumSeat is "N".
     */
    private HashMap<String, String> setWingAndExit(String No, String row) {
        HashMap<String, String> processedSeat = new HashMap<>();
        processedSeat.put("No", No);
        processedSeat.put("Status", "");
        processedSeat.put("Type", "");
        processedSeat.put("SeatZone", "");
        processedSeat.put("SeatRow", row);
        processedSeat.put("SeatAlphabet", "");
        processedSeat.put("Gender", "");
        processedSeat.put("PremiumSeat", "N");
        return processedSeat;
    }

//    This method will check whether both seat data sets are marked as AISLE
    private Boolean checkAisle(JSONArray premiumSeatAvailabilityData, JSONArray otherPremiumSeatAvailabilityData){

        // Returns true only when both arrays have an AISLE entry set to "True". Any read error
        // makes the result false.
        try {
            for (int index = 0; index < premiumSeatAvailabilityData.length(); index++) {
                if (premiumSeatAvailabilityData.getJSONObject(index).getString("Code").equalsIgnoreCase("AISLE") &&
                        premiumSeatAvailabilityData.getJSONObject(index).getString("Value").equalsIgnoreCase("True")) {

                    for (int index2 = 0; index2 < otherPremiumSeatAvailabilityData.length(); index2++) {
                        if (otherPremiumSeatAvailabilityData.getJSONObject(index2).getString("Code").equalsIgnoreCase("AISLE") &&
                                otherPremiumSeatAvailabilityData.getJSONObject(index2).getString("Value").equalsIgnoreCase("True")) {
                            return true;
                        }

                    }
                }
            }
        } catch (Exception ex) {
        }

        return  false;
    }

    private HashMap<String, String> setAisle(String row) {

        HashMap<String, String> processedSeat = new HashMap<>();
        processedSeat.put("No", "AISLE");
        processedSeat.put("Status", "");
        processedSeat.put("Type", "");
        processedSeat.put("SeatZone", "");
        processedSeat.put("SeatRow", row);
        processedSeat.put("SeatAlphabet", "");
        processedSeat.put("Gender", "");
        processedSeat.put("PremiumSeat", "N");
        return processedSeat;

    }

    private HashMap<String, String> setNoSeat(String row) {

        HashMap<String, String> processedSeat = new HashMap<>();
        processedSeat.put("No", "NOSEAT");
        processedSeat.put("Status", "");
        processedSeat.put("Type", "");
        processedSeat.put("SeatZone", "");
        processedSeat.put("SeatRow", row);
        processedSeat.put("SeatAlphabet", "");
        processedSeat.put("Gender", "");
        processedSeat.put("PremiumSeat", "N");
        return processedSeat;

    }

    public void setSelectedSeat(String seatNo){
        this.selectedSeat = seatNo;
    }

    public void setIdNoPremiumSeatBtn(int idNoPremium) {
        this.idBtnPremium = idNoPremium;
    }

    private void showTermAndCondition(){

               premiumSeatReserved = getReservedSeatData();

               // When seats are reserved, the reservation runs in the background with a progress
               // indicator. With no reserved seats, the premium price is reset to zero and the
               // terms screen opens directly.
               if(premiumSeatReserved.size() > 0){
                   new ReserveSeat(SellKey, premiumSeatReserved).execute();
                   showProgress();
               }
               else if (!newSeatScreen && premiumSeatReserved.size() > 0)
               {
                   new ReserveSeat(SellKey, premiumSeatReserved).execute();
                   showProgress();
               }
               else
               {
                   setPremiumSeatPrice(0.0f);
                   createNewFragment(new BookFlightTermConditions(), "BOOKFLIGHTTERM", false);
               }

    }

    /*
    Store premium seat price in this var (premiumSeatPrice).
     */

    public void setPremiumSeatPrice(float value){
        premiumSeatPrice = value;
    }

    /**
     * This sum comes from seatsPrice, not from premiumSeatPrice. Each value is parsed from its
     * text before the first '-'. For example, "150-x" and "200-y" give 350. An empty map gives 0.
     * A non-numeric prefix throws NumberFormatException.
     */
    public float getPremiumSeatPrice(){

        float total=0.0f;
        String value;

        for(String f : seatsPrice.keySet()){
            value=seatsPrice.get(f);
            total+= Float.parseFloat(value.split("-")[0]);
        }
        return total;
    }

    /**
     * Same sum as getPremiumSeatPrice, but in double precision, and each raw value is logged.
     */
    public double getTotalPremiumSeatPrice(){

        double total=0.0;
        double value = 0.0;

        for(String f : seatsPrice.keySet()){
            Log.e("showprice",seatsPrice.get(f));
            value=Double.parseDouble((seatsPrice.get(f)).split("-")[0]);

            total+=value;
        }
        return total;
    }

}
