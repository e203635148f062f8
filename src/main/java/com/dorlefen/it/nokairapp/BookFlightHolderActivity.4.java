package com.dorlefen.it.nokairapp;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds booking state shared by the passenger and confirmation fragments. checkPassengerInfo
 * validates and saves page one while isActive is false, and page two (payment) once it is true.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {

    // User Input
    public boolean isActive;
    /**
     * Dates are held as dd/MM/yyyy text and parsed in that format during infant checks.
     */
    public String selectedDepartureDate = "";
    public String selectedReturnDate = "";
    public String departTag;
    public String returnTag;
    /**
     * 1 means a round trip. Return checks and return baggage apply only then.
     */
    public int roundTripFlag;
    public int numberOfAdultSeats;
    public int numberOfChildSeats;

    // Travel Information
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoDepartListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoArrivalListByFlight;
    public int numberOfDepartSections;
    public int numberOfReturnSections;


    // Contact Information
    private HashMap<String, String> contact;
    public String contactCountry;
    public String contactEmail;
    public String contactMobile;
    public String firstContact;
    public String contactID;
    public boolean contactPDPA;
    public ArrayList<HashMap<String, String>> keepPassengerData;

    // Passengers Information
    public ArrayList<Integer> keepSpinnerBaggageDataDepart;
    public ArrayList<Integer> keepSpinnerBaggageDataReturn;
    public ArrayList<HashMap<String, String>> passengerNameList;
    private ArrayList<HashMap<String, String>> passengers;
    public ArrayList<HashMap<String, String>> infantPassengers;


    // Integer
    public int departConnectFlightNumber = 0;
    public int returnConnectFlightNumber = 0;

    // PAYMENT
    public String paymentType;
    public String creditCardHolder;
    public String creditCardType;
    public String creditCardNumber;
    public String creditCardExpire;
    public String creditCardCVV;
    public String creditCardExpireMonth;
    public String creditCardExpireYear;
    private HashMap<String, String> payment;
    public Boolean requireExternalPayment;

    private String strLastname;
    public int countNokSmileSeat;
    public int countPaidSeat;
    public String lastNameForBookingSearch;
    public ArrayList<HashMap<String, String>> premiumSeatReserved;


    // Flight Value Add Services
    public int nokSureCount;
    public ArrayList<HashMap<String, String>> mealSSrsList;
    public ArrayList<HashMap<String, String>> transferSaleList;


    // baggage list
    public ArrayList<HashMap<String, String>> baggageTypeListDepart;
    public ArrayList<HashMap<String, String>> baggageTypeListArrive;
    public ArrayList<HashMap<String, String>> baggageSaleList;

    // meal list
    public ArrayList<ArrayList<HashMap<String, String>>> mealTypeListDepart;
    public ArrayList<ArrayList<HashMap<String, String>>> mealTypeListArrive;
    public HashMap<String, String> tempHashForCheckTravelWith;


    // paid seat & nok
    public HashMap<String, String> premiumSeatData;
    /**
     * Keyed by member ID. A depart premium seat for a listed member counts as a NokSmile seat.
     */
    public HashMap<String, String> NokSmilePlusList;

    // use for card reader
    public boolean isByCamera = false;
    public String DocumentNo;

    private DatabaseAdapter dbAdapter;


    /**
     * Dialog stretched to full screen width with the dialog_bg background. The card-payment dialog
     * replaces that background with a transparent one.
     */
    public class CustomDialog extends Dialog {

        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        }
    }

    /**
     * Validates the current page and shows the last error found. On success it stores the data
     * into fields and moves on, through an optional remember-data dialog, to setSeatAndFlex (page
     * one) or submitBooking (page two).
     */
    public void checkPassengerInfo() {

        boolean check = true;
        String errMsg = "";

        // Get Page
        BookFlightPassengersFragment pageOne = (BookFlightPassengersFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTPASSENGER");
        BookFlightConfirmation pageTwo = (BookFlightConfirmation) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTCONFIRMATION");

        // Rebuilt during validation: one count per adult or child whose effective NokSure toggle
        // is on.
        nokSureCount = 0;

        // Check Page One (Passengers and Contact)
        if (!isActive) {
            ArrayList<HashMap<String, String>> passengerCheck = new ArrayList<HashMap<String, String>>();
            passengerNameList = new ArrayList<HashMap<String, String>>();

            // Check Passengers
            for (int i = 1; i < pageOne.passengerCount + 1; i++) {
                HashMap<String, String> passenger = new HashMap<String, String>();
                passenger.put("FNAME", ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString());
                passenger.put("LNAME", ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString());
                // tempData holds the slot's passenger type. An adult title forces ADULT. Boy or
                // girl match only when tempData is CHILD or INFANT, and otherwise the title stays
                // empty.
                String type = ((TextView) pageOne.getView().findViewWithTag("tempData" + i)).getText().toString();

                String title = "";
                // Prefix
                if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMr" + i)).isChecked()) {
                    title = "MR";
                    type = "ADULT";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMs" + i)).isChecked()) {
                    title = "MS";
                    type = "ADULT";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMrs" + i)).isChecked()) {
                    title = "MRS";
                    type = "ADULT";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtPhra" + i)).isChecked()) {
                    title = "Phra";
                    type = "ADULT";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked() && type.equalsIgnoreCase("CHILD")) {
                    title = "MSTR";
                    type = "CHILD";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked() && type.equalsIgnoreCase("CHILD")) {
                    title = "MISS";
                    type = "CHILD";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked() && type.equalsIgnoreCase("INFANT")) {
                    title = "MSTR";
                    type = "INFANT";
                } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked() && type.equalsIgnoreCase("INFANT")) {
                    title = "MISS";
                    type = "INFANT";
                }

                passenger.put("TITLE", title);
                passenger.put("TYPE", type);
                // strLastname always comes from passenger 1, whatever i is.
                strLastname = ((EditText) pageOne.getView().findViewWithTag("edtLastName1")).getText().toString();
                Log.d("edtLastName", "edtLastName" + ((EditText) pageOne.getView().findViewWithTag("edtLastName1")).getText().toString());

                passengerCheck.add(passenger);
                passengerNameList.add(passenger);

            }

            tempHashForCheckTravelWith = new HashMap<String, String>();

            // Both tags are split on "_" and element 7 is read as the fare name, so each tag needs
            // at least eight parts. returnTag is split even on a one-way trip, so it must not be
            // null.
            String[] departTagArraySliptBySimiCorlon = departTag.split("_");
            String[] returnTagArraySliptBySimiCorlon = returnTag.split("_");

            for (int i = 1; i < pageOne.passengerCount + 1; i++) {
                boolean isChild = false;
                // Passenger slots after all adults and children are infants. Despite its name,
                // isChild marks an infant.
                if (i > (this.numberOfAdultSeats + this.numberOfChildSeats)) {
                    isChild = true;
                }
                // passengers after the adults and children are infants
                if (isChild) {

                    String tempTravelwith = ((TextView) pageOne.getView().findViewWithTag("temptxtTravelingWith" + i)).getText().toString();
                    // Each infant must name a travelling-with passenger and be booked on at least
                    // one leg. Each travelling-with value may appear only once, so each passenger
                    // can carry at most one infant.
                    if (tempTravelwith.trim().length() == 0) {
                        check = false;
                        errMsg = getResources().getString(R.string.display_error_passsenger_data_not_complete);
                    } else if (!((ToggleButton) pageOne.getView().findViewWithTag("chInfantDepart" + i)).isChecked()
                            && !((ToggleButton) pageOne.getView().findViewWithTag("chInfantReturn" + i)).isChecked()) {
                        check = false;
                        errMsg = getResources().getString(R.string.display_error_passsenger_infant_not_complete);
                    } else if (tempHashForCheckTravelWith.get(tempTravelwith) == null) {
                        tempHashForCheckTravelWith.put(tempTravelwith, "Y");
                    } else {
                        check = false;
                        errMsg = getResources().getString(R.string.display_error_duplicated_passenger_to_travel_with);
                    }

                    // Infant birthdate window, checked against the departure date if the infant
                    // flies out, otherwise against the return date on a round trip. The birthdate
                    // must fall between two years and 14 days before that flight, both ends
                    // included. Example: flight on 15/03/2025 accepts births from 15/03/2023 to
                    // 01/03/2025. All dates are parsed as dd/MM/yyyy.
                    if (check) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

                        String birthdateStr = ((Button) pageOne.getView().findViewWithTag("btnBirthDate" + i)).getText().toString();
                        try {
                            if (((ToggleButton) pageOne.getView().findViewWithTag("chInfantDepart" + i)).isChecked()) {

                                Date departDateNow = simpleDateFormat.parse(this.selectedDepartureDate);
                                Calendar canlendar = Calendar.getInstance();
                                canlendar.setTime(departDateNow);
                                canlendar.add(Calendar.DAY_OF_MONTH, -14); // flight date -14 day
                                Date todayMinusTwoWeek = canlendar.getTime();
                                // check infant
                                canlendar.setTime(departDateNow);
                                canlendar.add(Calendar.YEAR, -2);
                                Date todayMinus2year = canlendar.getTime();

                                Date birthdateNow = simpleDateFormat.parse(birthdateStr);

                                if (birthdateNow.before(todayMinus2year)) {
                                    errMsg = getString(R.string.display_error_lesser_than_thisdate) + " " + SapereUitility.formatDate(this, simpleDateFormat.format(todayMinus2year), 10);
                                    check = false;
                                } else if (birthdateNow.after(todayMinusTwoWeek)) {
                                    errMsg = getString(R.string.display_error_birthday_lesser_than_ltoday) + " " + SapereUitility.formatDate(this, todayMinusTwoWeek, 10);
                                    check = false;
                                }

                            } else if (((ToggleButton) pageOne.getView().findViewWithTag("chInfantReturn" + i)).isChecked() && roundTripFlag == 1) {
                                // check return
                                Date returnDateNow = simpleDateFormat.parse(this.selectedReturnDate);
                                Calendar canlendar = Calendar.getInstance();
                                canlendar.setTime(returnDateNow);
                                canlendar.add(Calendar.DAY_OF_MONTH, -14); // flight date -14 day
                                Date todayMinusTwoWeek = canlendar.getTime();
                                // check infant
                                canlendar.setTime(returnDateNow);
                                canlendar.add(Calendar.YEAR, -2);
                                Date todayMinus2year = canlendar.getTime();

                                Date birthdateNow = simpleDateFormat.parse(birthdateStr);

                                if (birthdateNow.before(todayMinus2year)) {
                                    errMsg = getString(R.string.display_error_lesser_than_thisdate) + " " + SapereUitility.formatDate(this, simpleDateFormat.format(todayMinus2year), 10);
                                    check = false;
                                } else if (birthdateNow.after(todayMinusTwoWeek)) {
                                    errMsg = getString(R.string.display_error_birthday_lesser_than_ltoday) + " " + SapereUitility.formatDate(this, todayMinusTwoWeek, 10);
                                    check = false;
                                }
                            }
                        } catch (Exception e) {
                            errMsg = "convertion error ";
                            check = false;
                        }
                    }
                }

                // The meal rule applies only to adults and children, and only when depart meal
                // data exists. count is how many of the first two depart segments offer meals, so
                // it is 0, 1 or 2.
                if (!isChild && mealTypeListDepart.size() > 0) {
                    int mealCount = 0;

                    int count = 0;
                    if (mealTypeListDepart.size() > 0) {
                        if (mealTypeListDepart.get(0).size() > 0) {
                            count++;
                        }
                    }
                    if (mealTypeListDepart.size() > 1) {
                        if (mealTypeListDepart.get(1).size() > 0) {
                            count++;
                        }
                    }


                    // On a NokPlusFare depart fare, each meal-offering segment needs a chosen
                    // meal. Meal labels are tagged "txtbtnMealDep01" + passenger + section.
                    // Example: passenger 3 reads txtbtnMealDep013000 and txtbtnMealDep013001.
                    if (departTagArraySliptBySimiCorlon[7].equalsIgnoreCase("NokPlusFare")) {

                        if (departTagArraySliptBySimiCorlon[7].equalsIgnoreCase("NokPlusFare")) {
                            String getMealLace1 = "txtbtnMealDep01" + i + "000";

                            String getMealLace2 = "txtbtnMealDep01" + i + "001";

                            if (pageOne.getView().findViewWithTag(getMealLace1) != null) {
                                if (((TextView) pageOne.getView().findViewWithTag(getMealLace1)).getText()
                                        .toString().trim().length() > 0) {
                                    mealCount += countMealInTag(((TextView) pageOne.getView().findViewWithTag(getMealLace1)).getText()
                                            .toString().trim());
                                }
                            }


                            if (pageOne.getView().findViewWithTag(getMealLace2) != null) {
                                if (((TextView) pageOne.getView().findViewWithTag(getMealLace2)).getText()
                                        .toString().trim().length() > 0) {
                                    mealCount += countMealInTag(((TextView) pageOne.getView().findViewWithTag(getMealLace2)).getText()
                                            .toString().trim());
                                }
                            }


                        }

                        // A mismatch is accepted only when rdoAsFirst is on, because the passenger
                        // then takes passenger 1's choices.
                        if (mealCount != count)

                            if (((ToggleButton) pageOne.getView().findViewWithTag("rdoAsFirst" + i)).isChecked()) {

                            } else {
                                check = false;
                                errMsg = getString(R.string.label_error_nok_bag_eat_no_meal_selected)
                                        + " " + dbAdapter.getResourceValue("FARE_NE");
                            }

                    }

                    // The return meal check runs only if everything so far passed. Its expected
                    // count is the number of return meal lists, not only the non-empty ones as on
                    // the depart side.
                    if (check && roundTripFlag == 1 && returnTagArraySliptBySimiCorlon[7].equalsIgnoreCase("NokPlusFare")) {

                        mealCount = 0;

                        String getMealLace1 = "txtbtnMealRet02" + i + "000";

                        String getMealLace2 = "txtbtnMealRet02" + i + "001";

                        // Unlike the second label, the first return label is read without a null
                        // check. It must exist whenever the return fare is NokPlusFare.
                        if (((TextView) pageOne.getView().findViewWithTag(getMealLace1)).getText()
                                .toString().trim().length() > 0) {
                            mealCount += countMealInTag(((TextView) pageOne.getView().findViewWithTag(getMealLace1)).getText()
                                    .toString().trim());
                        }


                        if (pageOne.getView().findViewWithTag(getMealLace2) != null) {

                            if (((TextView) pageOne.getView().findViewWithTag(getMealLace2)).getText()
                                    .toString().trim().length() > 0) {
                                mealCount += countMealInTag(((TextView) pageOne.getView().findViewWithTag(getMealLace2)).getText()
                                        .toString().trim());
                            }
                        }

                        if (mealCount != mealTypeListArrive.size())

                            if (((ToggleButton) pageOne.getView().findViewWithTag("rdoAsFirst" + i)).isChecked()) {

                            } else {
                                check = false;
                                errMsg = getString(R.string.label_error_nok_bag_eat_no_meal_selected)
                                        + " " + dbAdapter.getResourceValue("FARE_NE");
                            }

                    }
                }

                // CHECK IF EMPTY
                if (check) {
                    if (((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString()
                            .trim().equals("")
                            || ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString()
                            .trim().equals("")) {
                        errMsg = getResources().getString(R.string.display_error_passsenger_data_not_complete);
                        check = false;
                        // break stops at the first passenger with an empty or duplicate name.
                        // Earlier failures do not break, so the message shown is the last failure
                        // recorded.
                        break;
                    }

                    // Compares the raw, untrimmed and case-sensitive first name with every
                    // passenger, itself included. Exactly one match is required, so two passengers
                    // who share a first name fail even with different last names.
                    int countSame = 0;
                    for (int j = 0; j < passengerCheck.size(); j++) {
                        if (((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString()
                                .equals(passengerCheck.get(j).get("FNAME").toString())) {
                            countSame++;
                        }
                    }

                    if (countSame != 1) {
                        errMsg = getResources().getString(R.string.display_error_duplicate_name);
                        check = false;
                        break;
                    }

                    if (!isChild) {

                        String toggleCheck = "";

                        // Passenger 1 has no rdoAsFirst toggle. For later passengers, rdoAsFirst
                        // redirects the NokSure toggle to passenger 1's.
                        boolean rdoCheck = false;
                        if (i > 1) {
                            rdoCheck = ((ToggleButton) pageOne.getView().findViewWithTag(
                                    "rdoAsFirst" + i)).isChecked();
                        }

                        if (rdoCheck) {
                            toggleCheck = "tgtNokSureY1";
                        } else {
                            toggleCheck = "tgtNokSureY" + i;
                        }

                        if (((ToggleButton) pageOne.getView().findViewWithTag(toggleCheck)).isChecked()) {
                            nokSureCount += 1;
                        }
                    }

                }
            }

            if (check) {

                if (!SapereUitility.checkIfEmailAddressCorrect(((EditText) pageOne.getView().findViewById(R.id.edtBookingEmail)).getText().toString().trim())) {
                    check = false;
                    errMsg = getResources().getString(R.string.display_error_email_format);
                }
            }

            if (check) {

                // CHECK COUNTRY, EMAIL AND MOBILE

                if (((EditText) pageOne.getView().findViewById(R.id.edtBookingCountry)).getText().toString().trim().equals("")
                        || ((EditText) pageOne.getView().findViewById(R.id.edtBookingEmail)).getText().toString().trim().equals("")
                        || ((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString().trim().equals("")) {
                    check = false;
                }
                // Set whether or not check fails here, so it is shown only if a later step fails
                // without setting its own message.
                errMsg = getResources().getString(R.string.display_error_passsenger_data_not_complete);
            }

            if (check) {

                // length == 11 and start not 66
                if (((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString().trim()
                        .length() == 11) {
                    if (!((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString()
                            .trim().substring(0, 2).equals("66")) {
                        check = false;
                        errMsg = getResources().getString(R.string.display_error_phone_format);
                    }
                } else if (((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString()
                        .trim().length() == 10) {
                    if (!((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString()
                            .trim().substring(0, 1).equals("0")) {
                        check = false;
                        errMsg = getResources().getString(R.string.display_error_phone_format);
                    }
                }

                if (paymentType.equals("http://airline.example/connect/aspx/ProcessPayment.aspx?ext=") && checkExpiredDateFormat(creditCardExpire).equals("no")) {
                    check = false;
                    errMsg = getResources().getString(R.string.display_error_expire_date);
                }
            }

            // This runs even after an earlier failure, and it replaces errMsg whenever any
            // passenger has no title toggle on.
            for (int i = 1; i < pageOne.passengerCount + 1; i++) {

                if (!((ToggleButton) pageOne.getView().findViewWithTag("tgtMr" + i)).isChecked() &&
                        !((ToggleButton) pageOne.getView().findViewWithTag("tgtMs" + i)).isChecked() &&
                        !((ToggleButton) pageOne.getView().findViewWithTag("tgtMrs" + i)).isChecked() &&
                        !((ToggleButton) pageOne.getView().findViewWithTag("tgtPhra" + i)).isChecked() &&
                        !((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked() &&
                        !((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked()) {
                    errMsg = getResources().getString(R.string.display_error_passsenger_data_not_complete);
                    check = false;
                    break;
                }
            }
        }

        // Check Page Two (Payment)
        if (check && isActive) {
            if (check) {
                if (paymentType.equals("CC")) {
                    if (isActive && requireExternalPayment) {

                        if (((EditText) pageTwo.getView().findViewById(R.id.edtCardName)).getText().toString()
                                .trim().equals("")
                                || ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_1))
                                .getText().toString().trim().length() < 4
                                || ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_2))
                                .getText().toString().trim().length() < 4
                                || ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_3))
                                .getText().toString().trim().length() < 4
                                || ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_4))
                                .getText().toString().trim().length() < 4
                                || ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCVV)).getText()
                                .toString().trim().length() < 3) {
                            check = false;
                        }

                        errMsg = getResources().getString(R.string.display_error_passsenger_data_not_complete);
                    }
                }
            }

            if (check) {
                if (paymentType.equals("CC")) {
                    if (isActive && requireExternalPayment) {

                        // The card brand must match the first digit: 5 for MASTER, 4 for VISA. JCB
                        // is not checked, and reading from a camera skips the check. Group 1 is
                        // known to have at least four characters because the previous block ran
                        // under the same condition.
                        if (((ToggleButton) pageTwo.getView().findViewById(R.id.tgtMASTER)).isChecked()
                                && !((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_1)).getText()
                                .toString().trim().subSequence(0, 1).equals("5")
                                && !isByCamera) {
                            check = false;
                            errMsg = getResources().getString(R.string.display_error_creditcard_no);
                        } else if (((ToggleButton) pageTwo.getView().findViewById(R.id.tgtVISA)).isChecked()
                                && !((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_1)).getText()
                                .toString().trim().subSequence(0, 1).equals("4")
                                && !isByCamera) {
                            check = false;
                            errMsg = getResources().getString(R.string.display_error_creditcard_no);
                        }
                    }
                }

                // Expiry is read for every payment type on page two. The year text needs at least
                // four characters. Example: "12" and "2027" give "12/27".
                creditCardExpireMonth = ((Button) pageTwo.getView().findViewById(R.id.btnMonthList)).getText().toString().trim();
                creditCardExpireYear = ((Button) pageTwo.getView().findViewById(R.id.btnYearList)).getText().toString().trim();

                creditCardExpire = ((Button) pageTwo.getView().findViewById(R.id.btnMonthList)).getText().toString().trim() + "/"
                        + ((Button) pageTwo.getView().findViewById(R.id.btnYearList)).getText().toString().trim().substring(2, 4);

                if (paymentType.equals("http://airline.example/connect/aspx/ProcessPayment.aspx?ext=") && requireExternalPayment && checkExpiredDateFormat(creditCardExpire).equals("no")) {
                    check = false;
                    errMsg = getResources().getString(R.string.display_error_expire_date);
                }
            }
        }

        if (!check) {
            showAlertBox(errMsg, false, false);
        } else {
            // SAVE DATA TO Holder Object
            if (!isActive) {

                // Seat counts and output lists are reset so that repeated confirmations do not
                // accumulate.
                countPaidSeat = 0;
                countNokSmileSeat = 0;

                pageOne = (BookFlightPassengersFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTPASSENGER");
                pageOne.closeKeyboard();

                passengers = new ArrayList<HashMap<String, String>>();
                infantPassengers = new ArrayList<HashMap<String, String>>();
                premiumSeatReserved = new ArrayList<HashMap<String, String>>();

                for (int i = 1; i < pageOne.passengerCount + 1; i++) {
                    HashMap<String, String> passenger = new HashMap<String, String>();
                    // MemberCode is sent only when the slot's customer type exists and is not "0".
                    passenger.put("MemberCode", pageOne.CustomerTypeList.containsKey("Customer" + i) && !pageOne.CustomerTypeList.get("Customer" + i).equalsIgnoreCase("0") ? ((TextView) pageOne.getView().findViewWithTag("edtMemberID" + i)).getText().toString().trim() : "");
                    String type = ((TextView) pageOne.getView().findViewWithTag("tempData" + i)).getText().toString();

                    String title = "";
                    // Prefix
                    if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMr" + i)).isChecked()) {
                        passenger.put("passcode", "ADULT");
                        title = "MR";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMs" + i)).isChecked()) {
                        passenger.put("passcode", "ADULT");
                        title = "MS";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMrs" + i)).isChecked()) {
                        passenger.put("passcode", "ADULT");
                        title = "MRS";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtPhra" + i)).isChecked()) {
                        passenger.put("passcode", "ADULT");
                        title = "Phra";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked() && type.equalsIgnoreCase("CHILD")) {
                        passenger.put("passcode", "CHILD");
                        title = "MSTR";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked() && type.equalsIgnoreCase("CHILD")) {
                        passenger.put("passcode", "CHILD");
                        title = "MISS";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked() && type.equalsIgnoreCase("INFANT")) {
                        passenger.put("passcode", "INFANT");
                        title = "MSTR";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked() && type.equalsIgnoreCase("INFANT")) {
                        passenger.put("passcode", "INFANT");
                        title = "MISS";
                    }

                    passenger.put("title", title);
                    passenger.put("firstname", ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim());
                    passenger.put("lastname", ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim());
                    strLastname = ((EditText) pageOne.getView().findViewWithTag("edtLastName1")).getText().toString();

                    // Keeps the first non-empty last name. It is not reset here, so a value from
                    // an earlier pass is kept, and the field must not be null.
                    if (lastNameForBookingSearch.equals("")) {
                        lastNameForBookingSearch = ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim();
                    }
                    boolean rdoCheck = false;
                    if (i > 1) {
                        rdoCheck = ((ToggleButton) pageOne.getView().findViewWithTag("rdoAsFirst" + i)).isChecked();
                    }

                    String toggleSureCheck = "";
                    String toggleDepartCheck = "";
                    String toggleReturnCheck = "";

                    if (rdoCheck) {
                        toggleSureCheck = "tgtNokSureY1";
                        toggleDepartCheck = "tgtNokFirstDepartY1";
                        toggleReturnCheck = "tgtNokFirstReturnY1";
                    } else {
                        toggleSureCheck = "tgtNokSureY" + i;
                        toggleDepartCheck = "tgtNokFirstDepartY" + i;
                        toggleReturnCheck = "tgtNokFirstReturnY" + i;
                    }

                    // NOKSURE in the booking map holds the zero-based passenger index, not "Y".
                    // Example: passenger 3 gives "2". Infants always get "N".
                    if (((ToggleButton) pageOne.getView().findViewWithTag(toggleSureCheck)).isChecked() && !type.equalsIgnoreCase("INFANT")) {
                        passenger.put("NOKSURE", Integer.toString(i - 1));
                    } else {
                        passenger.put("NOKSURE", "N");
                    }

                    if (((ToggleButton) pageOne.getView().findViewWithTag(toggleDepartCheck)).isChecked() && !type.equalsIgnoreCase("INFANT")) {
                        passenger.put("NOKFIRSTDEPART", "Y");
                    } else {
                        passenger.put("NOKFIRSTDEPART", "N");
                    }

                    if (((ToggleButton) pageOne.getView().findViewWithTag(toggleReturnCheck)).isChecked() && !type.equalsIgnoreCase("INFANT")) {
                        passenger.put("NOKFIRSTRETURN", "Y");
                    } else {
                        passenger.put("NOKFIRSTRETURN", "N");
                    }

                    // Spinner item id 0 means no baggage. Other items are maps whose "Code" is the
                    // baggage code. With rdoAsFirst, passenger 1's spinner is used.
                    long baggageId;
                    String baggageSelcetedID = "";

                    if (rdoCheck) {
                        baggageId = ((Spinner) pageOne.getView().findViewWithTag("spnBaggageDepart" + "1")).getSelectedItemId();
                        baggageSelcetedID = "spnBaggageDepart" + "1";
                    } else {
                        baggageId = ((Spinner) pageOne.getView().findViewWithTag("spnBaggageDepart" + i)).getSelectedItemId();
                        baggageSelcetedID = "spnBaggageDepart" + i;
                    }

                    if (baggageId != 0) {
                        if (type.equalsIgnoreCase("INFANT")) {
                            passenger.put("NOKBAGGAGE", "N");
                        } else {
                            passenger.put("NOKBAGGAGE", ((HashMap<String, String>) ((Spinner) pageOne.getView().findViewWithTag(baggageSelcetedID)).getSelectedItem()).get("Code"));
                        }
                    } else {
                        passenger.put("NOKBAGGAGE", "N");
                    }

                    if (roundTripFlag == 1) {
                        if (rdoCheck) {
                            baggageId = ((Spinner) pageOne.getView().findViewWithTag("spnBaggageReturn" + "1")).getSelectedItemId();
                            baggageSelcetedID = "spnBaggageReturn" + "1";
                        } else {

                            baggageId = ((Spinner) pageOne.getView().findViewWithTag("spnBaggageReturn" + i)).getSelectedItemId();
                            baggageSelcetedID = "spnBaggageReturn" + i;
                        }

                        // If the return spinner has only one item and a non-zero selection,
                        // NOKBAGGAGERETURN stays unset. On one-way trips it is never set, so the
                        // return baggage loop below checks it for null.
                        if (baggageId != 0) {
                            if (type.equalsIgnoreCase("INFANT")) {
                                passenger.put("NOKBAGGAGERETURN", "N");
                            } else if (((Spinner) pageOne.getView().findViewWithTag(baggageSelcetedID)).getAdapter().getCount() > 1) {
                                passenger.put("NOKBAGGAGERETURN", ((HashMap<String, String>) ((Spinner) pageOne.getView().findViewWithTag(baggageSelcetedID)).getSelectedItem()).get("Code"));
                            }
                        } else {
                            passenger.put("NOKBAGGAGERETURN", "N");
                        }
                    }

                    // firstContact is stored as TITLE_FIRST_LAST. An underscore inside a name
                    // gives more than three parts, and the contact names then fall back to empty
                    // below.
                    if (i == 1) {
                        firstContact = title + "_" + ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim() + "_" + ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim();

                        contactID = ((TextView) pageOne.getView().findViewWithTag("edtMemberID" + i)).getText().toString().trim();
                    }

                    // For infants, PaxNo is the travelling-with text. For adults and children it
                    // is the zero-based slot index.
                    if (type.equalsIgnoreCase("INFANT")) {
                        passenger.put("PaxNo", ((TextView) pageOne.getView().findViewWithTag("temptxtTravelingWith" + i)).getText().toString());

                        String birthdateStr = ((Button) pageOne.getView().findViewWithTag("btnBirthDate" + i)).getText().toString();

                        // Converts dd/MM/yyyy to yyyy/MM/dd. Example: "05/09/2024" becomes
                        // "2024/09/05".
                        passenger.put("BirthDate", birthdateStr.substring(6, 10) + "/" + birthdateStr.substring(3, 5) + "/" + birthdateStr.substring(0, 2));

                        if (((ToggleButton) pageOne.getView().findViewWithTag("chInfantDepart" + i)).isChecked()) {
                            passenger.put("Depart", "Y");
                        } else {
                            passenger.put("Depart", "N");
                        }

                        if (((ToggleButton) pageOne.getView().findViewWithTag("chInfantReturn" + i)).isChecked()) {
                            passenger.put("Return", "Y");
                        } else {
                            passenger.put("Return", "N");
                        }

                        infantPassengers.add(passenger);
                    } else {
                        passenger.put("PaxNo", Integer.toString(i - 1));
                        passengers.add(passenger);
                    }


                    if (!type.equalsIgnoreCase("INFANT")) {
                        for (int j = 1; j < departConnectFlightNumber + 1; j++) {

                            // Left-pads the connecting flight index to two digits. Example: 1
                            // gives "01" and 12 gives "12". Indices of 100 or more would throw.
                            String flightNo = "00".substring(0, 2 - Integer.toString(j).length()) + Integer.toString(j);

                            for (int k = 0; k < this.numberOfDepartSections; k++) {

                                String seatNumber = null;

                                // Premium seat buttons are tagged "btnPremiumDep" + flight +
                                // passenger + three-digit section. Example: flight 01, passenger
                                // 2, section 0 gives btnPremiumDep012000.
                                if (pageOne.getView().findViewWithTag("btnPremiumDep" + flightNo + i + String.format("%03d", k)) != null) {
                                    seatNumber = ((Button) pageOne.getView().findViewWithTag("btnPremiumDep" + flightNo + i + String.format("%03d", k))).getText().toString();
                                }

                                // Only button text shorter than five characters counts as a chosen
                                // seat, and a seat whose row is hidden is ignored.
                                if (seatNumber != null && seatNumber.length() < 5) {
                                    RelativeLayout temLayout = ((RelativeLayout) ((Button) pageOne.getView().findViewWithTag("btnPremiumDep" + flightNo + i + String.format("%03d", k))).getParent());
                                    if (temLayout.isShown()) {

                                        HashMap<String, String> keepHolder = new HashMap<String, String>();

                                        // premiumSeatData maps the button tag to a "_"-joined
                                        // value. Parts 1 and 2 are the flight index and the
                                        // segment index into travelInfoDepartListByFlight.
                                        String[] keepTemp = premiumSeatData.get("btnPremiumDep" + flightNo + i + String.format("%03d", k)).split("_");
                                        HashMap<String, String> vector = travelInfoDepartListByFlight.get(Integer.parseInt(keepTemp[1])).get(Integer.parseInt(keepTemp[2]));

                                        keepHolder.putAll(vector);
                                        keepHolder.put("Destination", vector.get("ArrivalAirportCode"));
                                        keepHolder.put("Origin", vector.get("DepartureAirportCode"));
                                        keepHolder.put("Passenger", title + " " + ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim() + " " + ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim());
                                        keepHolder.put("PassengerNumber", Integer.toString(i - 1));
                                        keepHolder.put("Premium", "true");
                                        keepHolder.put("SeatNumber", seatNumber);
                                        keepHolder.put("PassType", type);
                                        premiumSeatReserved.add(keepHolder);

                                        String name = ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim()
                                                + ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim();
                                        String temID = ((TextView) pageOne.getView().findViewWithTag("edtMemberID" + i)).getText().toString().trim();

                                        // A depart seat counts as a NokSmile seat when the member
                                        // ID is in NokSmilePlusList, and otherwise as paid.
                                        if (NokSmilePlusList.get(temID) == null) {
                                            countPaidSeat++;
                                        } else {
                                            countNokSmileSeat++;
                                        }


                                    }
                                }

                            }
                        }

                        for (int j = 1; j < returnConnectFlightNumber + 1; j++) {


                            String flightNo = "00".substring(0, 2 - Integer.toString(j).length()) + Integer.toString(j);

                            for (int k = 0; k < this.numberOfReturnSections; k++) {

                                String seatNumber = null;

                                if (pageOne.getView().findViewWithTag("btnPremiumRet" + flightNo + i + String.format("%03d", k)) != null) {
                                    seatNumber = ((Button) pageOne.getView().findViewWithTag("btnPremiumRet" + flightNo + i + String.format("%03d", k))).getText().toString();
                                }

                                if (seatNumber != null && seatNumber.length() < 5) {
                                    RelativeLayout temLayout = ((RelativeLayout) ((Button) pageOne.getView().findViewWithTag("btnPremiumRet" + flightNo + i + String.format("%03d", k))).getParent());
                                    if (temLayout.isShown()) {

                                        HashMap<String, String> keepHolder = new HashMap<String, String>();

                                        String[] keepTemp = premiumSeatData.get("btnPremiumRet" + flightNo + i + String.format("%03d", k)).split("_");
                                        HashMap<String, String> vector = travelInfoArrivalListByFlight.get(Integer.parseInt(keepTemp[1])).get(Integer.parseInt(keepTemp[2]));

                                        String[] departTagArraySliptBySimiCorlon = returnTag.split("_");

                                        keepHolder.putAll(vector);

                                        keepHolder.put("Destination", vector.get("ArrivalAirportCode"));
                                        keepHolder.put("Origin", vector.get("DepartureAirportCode"));
                                        keepHolder.put("Passenger", title + " " + ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim() + " " + ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim());
                                        keepHolder.put("PassengerNumber", Integer.toString(i - 1));
                                        keepHolder.put("Premium", "true");
                                        keepHolder.put("SeatNumber", seatNumber);
                                        keepHolder.put("PassType", type);
                                        premiumSeatReserved.add(keepHolder);

                                        String name = ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString().trim()
                                                + ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString().trim();
                                        String temID = ((TextView) pageOne.getView().findViewWithTag("edtMemberID" + i)).getText().toString().trim();


                                        // Every return-leg premium seat is counted as paid.
                                        // NokSmilePlusList is consulted only for depart seats.
                                        countPaidSeat++;


                                    }
                                }

                            }
                        }
                    }


                }
                // These run after passengers, infants and premium seats have been rebuilt above,
                // so they see this pass's selections.
                mealSSrsList = getMealList(pageOne);
                transferSaleList = getTransfer(pageOne);
                getNokFirstData();

                baggageSaleList = new ArrayList<HashMap<String, String>>();

                // FILLTER FOR DUPLICATE BAGGAGE
                for (int i = 0; i < baggageTypeListDepart.size(); i++) {
                    String paxNo = "";
                    int count = 0;
                    int adultCount = 0;
                    int childCount = 0;
                    for (int j = 0; j < passengers.size(); j++) {
                        if (passengers.get(j).get("NOKBAGGAGE").toString().equals(baggageTypeListDepart.get(i).get("Code"))) {
                            count++;

                            if (paxNo.length() == 0) {
                                paxNo = Integer.toString(j);
                            } else {
                                paxNo = paxNo + "/" + Integer.toString(j);
                            }

                            if (passengers.get(j).get("passcode").equalsIgnoreCase("ADULT")) {
                                adultCount += 1;
                            } else {
                                childCount += 1;
                            }
                        }
                    }

                    if (count != 0) {

                        // This is the same map object held in baggageTypeListDepart, so the counts
                        // are written into the source list too. The first five puts re-store the
                        // values already there.
                        HashMap<String, String> baggage = baggageTypeListDepart.get(i);

                        baggage.put("ArrivalStation", baggageTypeListDepart.get(i).get("ArrivalStation"));
                        baggage.put("BoardDate", baggageTypeListDepart.get(i).get("BoardDate"));
                        baggage.put("Carrier", baggageTypeListDepart.get(i).get("Carrier"));
                        baggage.put("DepartureStation", baggageTypeListDepart.get(i).get("DepartureStation"));
                        baggage.put("FlightNo", baggageTypeListDepart.get(i).get("FlightNo"));
                        baggage.put("PassCount", Integer.toString(count));
                        baggage.put("PassNo", paxNo);
                        baggage.put("Type", "Depart");
                        baggage.put("AdultCount", Integer.toString(adultCount));
                        baggage.put("ChildCount", Integer.toString(childCount));

                        baggageSaleList.add(baggage);
                    }
                }


                // Return baggage uses NOKBAGGAGERETURN, which can be absent. See the return
                // spinner handling above.
                if (roundTripFlag == 1) {
                    for (int i = 0; i < baggageTypeListArrive.size(); i++) {
                        String paxNo = "";
                        int count = 0;
                        int adultCount = 0;
                        int childCount = 0;
                        for (int j = 0; j < passengers.size(); j++) {

                            if (passengers.get(j).get("NOKBAGGAGERETURN") != null && passengers.get(j).get("NOKBAGGAGERETURN").toString().equals(baggageTypeListArrive.get(i).get("Code"))) {
                                count++;

                                if (paxNo.length() == 0) {
                                    paxNo = Integer.toString(j);
                                } else {
                                    paxNo = paxNo + "/" + Integer.toString(j);
                                }
                                if (passengers.get(j).get("passcode").equalsIgnoreCase("ADULT")) {
                                    adultCount += 1;
                                } else {
                                    childCount += 1;
                                }
                            }
                        }

                        if (count != 0) {

                            HashMap<String, String> baggage = baggageTypeListArrive.get(i);

                            baggage.put("ArrivalStation", baggageTypeListArrive.get(i).get("ArrivalStation"));
                            baggage.put("BoardDate", baggageTypeListArrive.get(i).get("BoardDate"));
                            baggage.put("Carrier", baggageTypeListArrive.get(i).get("Carrier"));
                            baggage.put("DepartureStation", baggageTypeListArrive.get(i).get("DepartureStation"));
                            baggage.put("FlightNo", baggageTypeListArrive.get(i).get("FlightNo"));
                            baggage.put("PassCount", Integer.toString(count));
                            baggage.put("PassNo", paxNo);
                            baggage.put("Type", "Return");
                            baggage.put("AdultCount", Integer.toString(adultCount));
                            baggage.put("ChildCount", Integer.toString(childCount));
                            baggageSaleList.add(baggage);
                        }
                    }
                }

                // save page
                contactCountry = ((EditText) pageOne.getView().findViewById(R.id.edtBookingCountry)).getText().toString().trim();
                contactEmail = ((EditText) pageOne.getView().findViewById(R.id.edtBookingEmail)).getText().toString().trim();
                contactMobile = ((EditText) pageOne.getView().findViewById(R.id.edtBookingMobileNo)).getText().toString()
                        .trim();
                contactPDPA = ((CheckBox) pageOne.getView().findViewById(R.id.chkPDPA)).isChecked();

                contact = new HashMap<String, String>();

                // The contact name comes from passenger 1 through firstContact, or is empty if it
                // does not split into exactly three parts.
                if (!firstContact.equalsIgnoreCase("") && firstContact.split("_").length == 3) {
                    String[] nameSplit = firstContact.split("_");
                    contact.put("FirstName", nameSplit[1]);
                    contact.put("LastName", nameSplit[2]);
                    contact.put("Title", nameSplit[0]);
                } else {
                    contact.put("FirstName", "");
                    contact.put("LastName", "");
                    contact.put("Title", "");
                }
                contact.put("country", contactCountry);
                contact.put("email", contactEmail);
                contact.put("mobile", contactMobile);

                if (contactPDPA) {
                    contact.put("pdpaflag", "Y");
                } else {
                    contact.put("pdpaflag", "N");
                }

                keepSpinnerBaggageDataDepart = new ArrayList<Integer>();
                keepSpinnerBaggageDataReturn = new ArrayList<Integer>();
                keepPassengerData = new ArrayList<HashMap<String, String>>();

                // These keep* lists record raw spinner positions and toggles so the page can be
                // restored. spnBaggageReturn must exist even on one-way trips.
                for (int i = 1; i < pageOne.passengerCount + 1; i++) {
                    // Save Data
                    keepSpinnerBaggageDataDepart.add(((Spinner) pageOne.getView().findViewWithTag("spnBaggageDepart" + i)).getSelectedItemPosition());
                    keepSpinnerBaggageDataReturn.add(((Spinner) pageOne.getView().findViewWithTag("spnBaggageReturn" + i)).getSelectedItemPosition());

                    HashMap<String, String> keepData = new HashMap<String, String>();
                    keepData.put("FNAME", ((EditText) pageOne.getView().findViewWithTag("edtFirtsName" + i)).getText().toString());
                    keepData.put("LNAME", ((EditText) pageOne.getView().findViewWithTag("edtLastName" + i)).getText().toString());
                    keepData.put("ID", ((TextView) pageOne.getView().findViewWithTag("edtMemberID" + i)).getText().toString());
                    keepData.put("TYPE", pageOne.CustomerTypeList.get("Customer" + i));

                    String temPrefix = "";
                    // Prefix
                    if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMr" + i)).isChecked()) {
                        temPrefix = "MR";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMs" + i)).isChecked()) {
                        temPrefix = "MS";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtMrs" + i)).isChecked()) {
                        temPrefix = "MRS";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtPhra" + i)).isChecked()) {
                        temPrefix = "PHRA";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtBoy" + i)).isChecked()) {
                        temPrefix = "BOY";
                    } else if (((ToggleButton) pageOne.getView().findViewWithTag("tgtGirl" + i)).isChecked()) {
                        temPrefix = "GIRL";
                    }

                    keepData.put("PREEIX", temPrefix);


                    boolean rdoCheck = false;
                    if (i > 1) {
                        rdoCheck = ((ToggleButton) pageOne.getView().findViewWithTag("rdoAsFirst" + i)).isChecked();
                    }

                    String toggleCheckTag1 = "";
                    String toggleCheckTag2 = "";
                    String toggleCheckTag3 = "";

                    if (rdoCheck) {
                        toggleCheckTag1 = "tgtNokSureY1";
                        toggleCheckTag2 = "tgtNokFirstDepartY1";
                        toggleCheckTag3 = "tgtNokFirstReturnY1";
                    } else {
                        toggleCheckTag1 = "tgtNokSureY" + i;
                        toggleCheckTag2 = "tgtNokFirstDepartY" + i;
                        toggleCheckTag3 = "tgtNokFirstReturnY" + i;
                    }

                    // Unlike the booking map, NOKSURE here is "Y"/"N", and it is recorded for
                    // infants as well.
                    keepData.put("NOKSURE", ((ToggleButton) pageOne.getView().findViewWithTag(toggleCheckTag1)).isChecked()
                            ? "Y" : "N");

                    keepData.put("NOKFIRSTDEPART", ((ToggleButton) pageOne.getView().findViewWithTag(toggleCheckTag2)).isChecked()
                            ? "Y" : "N");
                    keepData.put("NOKFIRSTRETURN", ((ToggleButton) pageOne.getView().findViewWithTag(toggleCheckTag3)).isChecked()
                            ? "Y" : "N");

                    keepPassengerData.add(keepData);
                }

                // Cash-type payments show the remember-data dialog with the card rows hidden, so
                // only the contact flag can change. Cancelling the dialog skips both saveInfo and
                // setSeatAndFlex.
                if (paymentType.equals("CS") || paymentType.equals("QR") || paymentType.equals("IB")) {

                    final Dialog dialog = new CustomDialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_remember_data);
                    dialog.setCancelable(true);

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));

                    ((LinearLayout) dialog.findViewById(R.id.llCardHolder)).setVisibility(View.GONE);
                    ((LinearLayout) dialog.findViewById(R.id.llCardNo)).setVisibility(View.GONE);

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardHolderName)).setChecked(AppPreference
                            .getCardHolderFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardNumber)).setChecked(AppPreference
                            .getCardNumberFlag(BookFlightHolderActivity.this));

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppPreference.setContactFlag(
                                    BookFlightHolderActivity.this, isChecked);
                        }
                    });

                    ((Button) dialog.findViewById(R.id.btnDialogConfirm)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveInfo();
                            dialog.dismiss();
                            setSeatAndFlex();
                        }
                    });

                    dialog.show();
                } else if (paymentType.equals("CC")) {

                    // For cards, all three remember flags are written to preferences as soon as
                    // they are toggled, before Confirm.
                    final Dialog dialog = new CustomDialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_remember_data);
                    dialog.setCancelable(true);

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardHolderName)).setChecked(AppPreference
                            .getCardHolderFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardNumber)).setChecked(AppPreference
                            .getCardNumberFlag(BookFlightHolderActivity.this));

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardHolderName)).setChecked(AppPreference
                            .getCardHolderFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardNumber)).setChecked(AppPreference
                            .getCardNumberFlag(BookFlightHolderActivity.this));

                    ((LinearLayout) dialog.findViewById(R.id.llCardHolder)).setVisibility(View.GONE);
                    ((LinearLayout) dialog.findViewById(R.id.llCardNo)).setVisibility(View.GONE);

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppPreference.setContactFlag(
                                    BookFlightHolderActivity.this, isChecked);
                        }
                    });

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardHolderName)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppPreference.setCardHolderFlag(
                                    BookFlightHolderActivity.this, isChecked);
                        }
                    });

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardNumber)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppPreference.setCardNumberFlag(
                                    BookFlightHolderActivity.this, isChecked);
                        }
                    });

                    ((Button) dialog.findViewById(R.id.btnDialogConfirm)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveInfo();
                            dialog.dismiss();
                            setSeatAndFlex();
                        }
                    });

                    dialog.show();
                } else {
                    // Other payment types go straight on with no dialog.
                    saveInfo();
                    Log.e("showflexi", "not active");
                    setSeatAndFlex();
                }

            }

            // Page two builds the payment map. Non-card payments send empty document, CVV and
            // expiry.
            if (isActive) {

                pageOne = (BookFlightPassengersFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTPASSENGER");
                pageOne.closeKeyboard();

                payment = new HashMap<String, String>();

                if (paymentType.equals("CC")) {
                    creditCardHolder = ((EditText) pageTwo.getView().findViewById(R.id.edtCardName)).getText().toString().trim();
                    // If no brand toggle is on, creditCardType keeps its previous value.
                    if (((ToggleButton) pageTwo.getView().findViewById(R.id.tgtJCB)).isChecked()) {
                        creditCardType = "J";
                    } else if (((ToggleButton) pageTwo.getView().findViewById(R.id.tgtVISA)).isChecked()) {
                        creditCardType = "V";
                    } else if (((ToggleButton) pageTwo.getView().findViewById(R.id.tgtMASTER)).isChecked()) {
                        creditCardType = "M";
                    }

                    creditCardNumber = ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_1)).getText().toString().trim()
                            + ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_2)).getText().toString().trim()
                            + ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_3)).getText().toString().trim()
                            + ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCardNo_4)).getText().toString().trim();

                    payment.put("DocumentNo", creditCardNumber);
                    // Sends the result of checkExpiredDateFormat on the "MM/yy" string built
                    // during validation.
                    payment.put("ExpireDate", checkExpiredDateFormat(creditCardExpire));

                    creditCardCVV = ((EditText) pageTwo.getView().findViewById(R.id.edtCreditCVV)).getText().toString().trim();
                    DocumentNo = ((EditText) pageTwo.getView().findViewById(R.id.edtCardName)).getText().toString();
                    payment.put("Cvv", creditCardCVV);
                } else {
                    payment.put("DocumentNo", "");
                    payment.put("Cvv", "");
                    payment.put("ExpireDate", "");
                }

                // Currency comes from the stored preference, not from the page.
                payment.put("Currency", AppPreference.getCurrency(this));

                // Cancelling this dialog means the booking is not submitted.
                if (paymentType.equals("CS") || paymentType.equals("QR") || paymentType.equals("IB")) {

                    final Dialog dialog = new CustomDialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_remember_data);
                    dialog.setCancelable(true);

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));
                    ((LinearLayout) dialog.findViewById(R.id.llCardHolder)).setVisibility(View.GONE);
                    ((LinearLayout) dialog.findViewById(R.id.llCardNo)).setVisibility(View.GONE);
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardHolderName)).setChecked(AppPreference
                            .getCardHolderFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveCardNumber)).setChecked(AppPreference
                            .getCardNumberFlag(BookFlightHolderActivity.this));

                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setChecked(AppPreference
                            .getContactFlag(BookFlightHolderActivity.this));
                    ((ToggleButton) dialog.findViewById(R.id.tgtSaveContact)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            AppPreference.setContactFlag(
                                    BookFlightHolderActivity.this, isChecked);
                        }
                    });

                    ((Button) dialog.findViewById(R.id.btnDialogConfirm)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveInfo();
                            dialog.dismiss();
                            submitBooking(paymentType);
                        }
                    });
                    dialog.show();
                } else if (paymentType.equals("CC")) {
                    // Set before submitting, so any later validation skips the card brand prefix
                    // check.
                    isByCamera = true;
                    saveInfo();
                    submitBooking(paymentType);
                } else {
                    saveInfo();
                    submitBooking(paymentType);
                }
            }
        }
    }

}
