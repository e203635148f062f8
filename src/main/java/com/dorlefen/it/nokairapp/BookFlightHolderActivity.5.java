package com.dorlefen.it.nokairapp;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFlightHolderActivity extends CustomFragmentActivity {
    public int roundTripFlag = 0;

    public String showDepartureDate = "";
    public String showReturnDate = "";

    public String selectedDepartureDate = "";
    public String selectedReturnDate = "";

    public String departAiport, departAiportName, arrivalAirport, arrivalAirportName;

    private DatabaseAdapter dbAdapter;
    public String activeFragment;
    private ArrayList<HashMap<String, String>> passengers;

    private boolean newSeatScreen = true;
    public ArrayList<HashMap<String, String>> flexiDepartHashList, flexiReturnHashList;
    public float flexDepartFee, flexReturnFee;
    public boolean flexiYes;

    public ArrayList<HashMap<String, String>> infantDepartHashList, infantReturnHashList;
    private ArrayList<ArrayList<HashMap<String, String>>> scheduleList;
    public int numberOfAdultSeats, numberOfChildSeats;
    public int numberOFInfantSeat;


    public ArrayList<HashMap<String,String>> verifyPassengerInfo(String firstName,
                                                                 String lastName,
                                                                 String title,
                                                                 int paxNumber,
                                                                 String memberCode,
                                                                 String passengerType) {
        ArrayList<HashMap<String, String>> passenger = new ArrayList<>();
        // Needs the passenger fragment to be attached under "BOOKFLIGHTPASSENGER", because its
        // keyboard is closed before the entry is built.
        BookFlightPassengersFragment getKeyboard =
                ((BookFlightPassengersFragment) getSupportFragmentManager()
                        .findFragmentByTag("BOOKFLIGHTPASSENGER"));
        getKeyboard.closeKeyboard();

        HashMap<String, String> addData = new HashMap<String, String>();
        addData.put("MemberCode", memberCode);
        // Passenger type and title are stored as their numeric codes in string form, not as the
        // given text.
        addData.put("passcode", Integer.toString(SapereUitility.getPassengerTypeCode(passengerType)));
        addData.put("title", Integer.toString(SapereUitility.getPassengerTitleCode(title)));
        addData.put("firstname", firstName);
        addData.put("lastname", lastName);
        // PaxNo is zero-based, so passenger 1 is stored as "0".
        addData.put("PaxNo", Integer.toString(paxNumber - 1));

        passenger.add(addData);

        return passenger;
    }

    private String checkExpiredDateFormat(String expiredDate) {
        String result = "no";

        // Accepts only the five-character "MM/YY" form and returns it without the separator, so
        // "07/26" becomes "0726"; any other length, a month outside 1 to 12, or a non-numeric part
        // gives "no".
        if (expiredDate.length() == 5) {
            try {
                int month = Integer.parseInt(expiredDate.substring(0, 2));

                if (month > 0 && month < 13) {
                    // the year part must be numeric as well
                    Integer.parseInt(expiredDate.substring(3, 5));
                    result = expiredDate.substring(0, 2) + expiredDate.substring(3, 5);
                } else {
                    result = "no";
                }

            } catch (Exception e) {
                result = "no";
            }
        }

        return result;

    }

    public String firstContact, contactCountry, contactEmail, contactMobile;
    public boolean contactPDPA;
    public String contactID, contactType;

    public void saveInfo() {
        // Contact details are persisted only while the contact flag preference is set; otherwise
        // nothing is written.
        if (AppPreference.getContactFlag(this)) {
            AppPreference.setContactID(this, contactID);
            AppPreference.setContactType(this, contactType);
            AppPreference.setContact(this, firstContact);
            AppPreference.setCountry(this, contactCountry);
            AppPreference.setEmail(this, contactEmail);
            AppPreference.setMobile(this, contactMobile);

            AppPreference.setPDPAFlag(this, contactPDPA);
        }
    }


    public void setSeatAndFlex() {
        if (newSeatScreen) {
            showSeatFragment();
        } else {
            flexDialog();
        }
    }

    public void showSeatFragment() {
        BookFlightSeatListFragment bookFlightSeatListFragment = new BookFlightSeatListFragment();
        createNewFragment(bookFlightSeatListFragment, "BOOKFLIGHTSEAT", false);
    }

    public void flexDialog() {
        sendPassengerConfirm("confirm_passenger_detail",
                "checkout_step",
                2,
                "checkout_progress",
                false,
                "n/a",
                "n/a");

        // When neither leg has a flexi fee, the dialog is skipped and the flow goes straight to
        // the terms with flexi declined.
        if (flexDepartFee > 0 || flexReturnFee > 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_flex, null);
            builder.setView(dialogView);

            TextView txtFlexTitle = (TextView) dialogView.findViewById(R.id.txtFlexititle);
            TextView txtFlexDetail = (TextView) dialogView.findViewById(R.id.txtFlexiDetail1);
            TextView txtFlexDetail2 = (TextView) dialogView.findViewById(R.id.txtFlexiDetail2);
            TextView txtUpgradeFlex = (TextView) dialogView.findViewById(R.id.txtUpgradeFlex);
            TextView txtNeedUpgrade = (TextView) dialogView.findViewById(R.id.txtNeedUpgrade);
            TextView txtUpgradeNoFlex = (TextView) dialogView.findViewById(R.id.txtUpgradeNoFlex);

            String tempTitle = dbAdapter.getResourceValue("FLX_TITLE");
            // Shows the departure fee unless it is zero, then the return fee. It is multiplied by
            // adult and child seats only: a fee of 150 with 2 adults and 1 child shows 450.
            float tempFeeFlex = flexDepartFee;
            if (flexDepartFee == 0) {
                tempFeeFlex = flexReturnFee;
            }
            // In the resource text, {1} is filled with the total fee and {0} with the currency.
            tempTitle = tempTitle.replace("{1}", SapereUitility.formatFloat(getBaseContext(), tempFeeFlex * (numberOfAdultSeats + numberOfChildSeats)));
            tempTitle = tempTitle.replace("{0}", AppPreference.getCurrency(this));
            txtFlexTitle.setText(tempTitle);

            String detail = dbAdapter.getResourceValue("FLX_DETAIL");
            // each dash in the detail text starts a new bullet line
            txtFlexDetail.setText((" \u2022 " + detail).replace("\u2013 ", "\n \u2022 "));

            txtNeedUpgrade.setText(dbAdapter.getResourceValue("FLX_QUEST") + "?");
            txtUpgradeFlex.setText(dbAdapter.getResourceValue("FLX_BTT_OK"));
            txtUpgradeNoFlex.setText(dbAdapter.getResourceValue("FLX_BTT_IGNORE"));

            final Dialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            txtUpgradeFlex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons lead to the terms screen and differ only in the value of
                    // flexiYes.
                    dialog.dismiss();
                    flexiYes = true;
                    // Show term and condition
                    showTermAndCondition();
                }
            });

            txtUpgradeNoFlex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    flexiYes = false;
                    // Show term and condition
                    showTermAndCondition();
                }
            });

            dialog.show();
        } else {
            // show T&C
            flexiYes = false;
            showTermAndCondition();
        }
    }

    public float getFlexiTotalPrice(int status) {
        float totalPrice = 0;
        // Status 0 means departure and any other value means return. The return total stays 0
        // unless roundTripFlag is 1.
        if (status == 0) {
            // Depart
            for (int x = 0; x < flexiDepartHashList.size(); x++) {
                float amount = Float.parseFloat(flexiDepartHashList.get(x).get("Amount"));
                float vat = Float.parseFloat(flexiDepartHashList.get(x).get("Vat"));

                amount += vat;

                // Each row adds (Amount + Vat) per adult or child seat. Amount 100 and Vat 7 with
                // 2 seats adds 214. A missing or non-numeric value throws NumberFormatException.
                totalPrice += amount * (numberOfAdultSeats + numberOfChildSeats);
            }
        } else {
            // return
            if (roundTripFlag == 1) {
                for (int x = 0; x < flexiReturnHashList.size(); x++) {
                    float amount = Float.parseFloat(flexiReturnHashList.get(x).get("Amount"));
                    float vat = Float.parseFloat(flexiReturnHashList.get(x).get("Vat"));

                    amount += vat;

                    totalPrice += amount * (numberOfAdultSeats + numberOfChildSeats);
                }
            }
        }

        return totalPrice;
    }

    public ArrayList<HashMap<String, String>> getFlexiData() {
        ToggleButton tgtFlexiDepartYes, tgtFlexiReturnYes;

        BookFlightConfirmation confirmation = (BookFlightConfirmation) getSupportFragmentManager()
                .findFragmentByTag("BOOKFLIGHTCONFIRMATION");
        // Needs the confirmation fragment under "BOOKFLIGHTCONFIRMATION" with its view already
        // created.
        tgtFlexiDepartYes = (ToggleButton) confirmation
                .getView().findViewById(R.id.tgtFlexiDepartYes);
        tgtFlexiReturnYes = (ToggleButton) confirmation
                .getView().findViewById(R.id.tgtFlexiReturnYes);

        ArrayList<HashMap<String, String>> flexList;
        flexList = new ArrayList<HashMap<String, String>>();

        String passengerNumber = "";
        int adultCount = 0, childCount = 0;
        // Builds a zero-based, slash-separated seat list, so three adult and child seats give
        // "0/1/2". Infants are left out, and passengers must hold at least that many entries.
        for (int x = 0; x < (numberOfAdultSeats + numberOfChildSeats); x++) {
            if (x == 0) {
                passengerNumber += x;
            } else {
                passengerNumber += "/" + x;
            }

            // Any passcode other than "ADULT", ignoring case, is counted as a child.
            if (passengers.get(x).get("passcode").equalsIgnoreCase("ADULT")) {
                adultCount += 1;
            } else {
                childCount += 1;
            }

        }

        // The departure and return flexi maps are updated in place and added as-is, so the new
        // PassNo and count keys remain in flexiDepartHashList and flexiReturnHashList afterwards.
        if (tgtFlexiDepartYes.isChecked()) {
            for (int x = 0; x < flexiDepartHashList.size(); x++) {
                flexiDepartHashList.get(x).put("PassNo", passengerNumber);
                flexiDepartHashList.get(x).put("AdultCount", Integer.toString(adultCount));
                flexiDepartHashList.get(x).put("ChildCount", Integer.toString(childCount));
                flexList.add(flexiDepartHashList.get(x));
            }
        }

        if (tgtFlexiReturnYes.isChecked()) {
            for (int x = 0; x < flexiReturnHashList.size(); x++) {
                flexiReturnHashList.get(x).put("PassNo", passengerNumber);
                flexiReturnHashList.get(x).put("AdultCount", Integer.toString(adultCount));
                flexiReturnHashList.get(x).put("ChildCount", Integer.toString(childCount));
                flexList.add(flexiReturnHashList.get(x));
            }
        }

        return flexList;
    }

    public ArrayList<HashMap<String, String>> getInfantData() {
        ArrayList<HashMap<String, String>> infantList;
        infantList = new ArrayList<HashMap<String, String>>();

        // With no infant seats the result is an empty list, not null, whatever the infant lists
        // contain.
        if (numberOFInfantSeat > 0) {
            for (int x = 0; x < infantDepartHashList.size(); x++) {
                HashMap<String, String> infant;
                infant = new HashMap<String, String>();
                // Each infant row is copied before LegType is added, so the source lists stay
                // unchanged. Departure rows always come before return rows.
                infant.putAll(infantDepartHashList.get(x));
                infant.put("LegType", "Depart");
                infantList.add(infant);
            }

            for (int x = 0; x < infantReturnHashList.size(); x++) {
                HashMap<String, String> infant;
                infant = new HashMap<String, String>();
                infant.putAll(infantReturnHashList.get(x));
                infant.put("LegType", "Return");
                infantList.add(infant);
            }
        }

        return infantList;
    }

    // New Fragment Launcher
    public void createNewFragment(Fragment f, String tag, Boolean stack) {
        // activeFragment is updated only after the launch call, so it names the fragment that was
        // most recently requested.
        launchNewFragment(f, tag, stack);
        activeFragment = tag;
    }

    public HashMap<String, String> getDataDefault() {
        String defaultLanguage = AppPreference.getDefaultLanguage(this);
        HashMap<String, String> dataDefault = dbAdapter.getDefaultDeparture(defaultLanguage);
        // An empty default-departure map is reported as null, so callers must check for null
        // rather than for emptiness.
        if (dataDefault.size() > 0) {
            return dataDefault;
        }
        return null;
    }

    public void setBookingParameter(String departAiport, String departAiportName, String arrivalAirport, String arrivalAirportName, String departureDate, String returnDate) {
        this.departAiport = departAiport;
        this.departAiportName = departAiportName;
        this.arrivalAirport = arrivalAirport;
        this.arrivalAirportName = arrivalAirportName;
        this.selectedDepartureDate = departureDate;
        // The selected and displayed dates start out the same, and each pair can be changed
        // separately afterwards.
        this.showDepartureDate = departureDate;
        this.selectedReturnDate = returnDate;
        this.showReturnDate = returnDate;
    }

    public String getScheduleOriginParameter() {
        return departAiport;
    }

    public String getScheduleOriginNameParameter() {
        return departAiportName;
    }

    public String getScheduleDestinationParameter() {
        return arrivalAirport;
    }

    public String getScheduleDestinationNameParameter() {
        return arrivalAirportName;
    }

    public ArrayList<ArrayList<HashMap<String, String>>> getScheduleList() {
        return scheduleList;
    }

    /**
     * Sorts by string comparison of the SortBy field, so it is case-sensitive and numbers sort
     * lexically: "10" comes before "9".
     */
    public static JSONArray sortJsonArray(JSONArray array, final String SortBy) {

        JSONArray sortedJsonArray = new JSONArray();

        try {

            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < array.length(); i++) {
                jsonValues.add(array.getJSONObject(i));
            }
            Collections.sort(jsonValues, new Comparator<JSONObject>() {

                @Override
                public int compare(JSONObject a, JSONObject b) {
                    String valA = "";
                    String valB = "";

                    // A failed lookup leaves the value or values not yet read as empty strings
                    // instead of aborting the sort.
                    try {
                        valA = a.getString(SortBy);
                        valB = b.getString(SortBy);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return valA.compareTo(valB);
                }
            });
            sortedJsonArray = new JSONArray(jsonValues);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortedJsonArray;
    }

    public String getScheduleDepartDateParameter() {
        return selectedDepartureDate;
    }

    public String getScheduleReturnDateParameter() {
        return selectedReturnDate;
    }
}
