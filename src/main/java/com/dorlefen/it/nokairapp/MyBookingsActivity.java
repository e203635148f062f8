/*
 * Runs the screens for changing an existing booking: a details fragment tagged CCPAYMENT, a
 * passenger name form tagged MYBOOKINGCHANGENAME and a payment fragment tagged MYBOOKINGPAYMENT.
 * The field activeFragment records which of them the continue and back buttons act on. Results
 * from the calendar, card and payment screens arrive as broadcasts handled by brResult. That
 * handler records old and new fare and journey keys, updates the shown flight times and sets the
 * change flags that decide whether continue is visible. Continue on the details screen passes
 * those old/new pairs and the edited passenger list to SubmitChangeRequest. After a payment,
 * getBookingByBookingNumber fetches the booking on a worker thread, replaces its local rows in one
 * transaction and reopens the details fragment through a main-thread Handler.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls launchNewFragment, showProgress, dismissProgress, setBookingNumber and getBookingNumber,
 * which are inherited rather than defined here.
 */
public class MyBookingsActivity extends CustomFragmentActivity {
    public ArrayList<HashMap<String, String>> travelInfoDepartList, travelInfoArrivalList;
    public Button  btnBack, btnContinue;
    /**
     * Set to false when a chosen flight keeps its original time, and to true when the time
     * differs.
     */
    private Boolean flightSelectedComplete = true;

    public int numberOfAdultSeats=2;
    public int numberOfChildSeats=1;
    /**
     * passengerName holds one map per passenger with the keys PaxNo, FirstName, LastName and
     * Title, and checkPassengerInfo rebuilds it from the form. Only passengerNameOld gets an
     * initializer on this line; passengerName is assigned in onCreate.
     */
    public ArrayList<HashMap<String, String>> passengerName,passengerNameOld = new ArrayList<HashMap<String, String>>();
    /**
     * Opened in onCreate and closed in onDestroy. Helper methods such as isRoundTrip and the
     * booking fetch thread open their own adapters instead of sharing this one.
     */
    public DatabaseAdapter dbAdapter;

    public String departAiport, departAiportName, arrivalAirport, arrivalAirportName;
    /**
     * Empty until setBookingParameter runs. brResult reads returnDate as dd/MM/yyyy only when it
     * is exactly 10 characters long.
     */
    public String departureDate = "";
    public String returnDate = "";
    public String Promotioncode = "";
    public int roundTripFlag;
    public String oldDepartureDate = "";
    public String oldReturnDate = "";

    /**
     * Request codes for callCalendarDialog. The values 90 and 91 are the REQUESTCODE numbers
     * brResult checks to tell a depart result from a return result.
     */
    public static final int CALENDARDIALOGDEPART = 90;
    public static final int CALENDARDIALOGRETURN = 91;
    public static final int CREDITCARDBROWSER = 92;
    /**
     * Tag of the fragment that continue and back act on. createNewFragment, setFMTag,
     * onBackPressed and onStart change it, and it is null until createNewFragment runs in
     * onCreate.
     */
    private String activeFragment;

    // Booking Fare Parameter
    public int nokSureCount = 0;
    public float ATMFee = 0.0f, CSFee = 0.0f, CDFee = 0.0f, ATMTax = 0.0f,
            CSTax = 0.0f, CDTax = 0.0f, TotalCost = 0.0f, nokSureFee = 0.0f;
    public String Locator = "";
    public String strLastName = "";
    /**
     * The Out and Arrive values come from fields 1 and 2 of the underscore-separated TICKEDATE
     * extra for the depart and return legs.
     */
    public String departDateOut = "", departDateArrive = "", returnDateOut = "",
            returnDateArrive = "";
    /**
     * showBtnContinue shows continue when any of these three flags is true. brResult sets
     * departChange and returnChange by comparing the new times with the old ones.
     */
    public boolean nameChange,departChange,returnChange;
    /**
     * Compared case-insensitively with field 1 of a calendar result to detect an unchanged flight,
     * so each must hold a value before the matching calendar broadcast arrives.
     */
    public String departDateTimeOld, returnDateTimeOld;

    /**
     * Each pair holds an old key, taken from the EXISTINGFARE or EXISTINGJOURNEY extra, and a new
     * key, taken from TICKEDATE field 5 for fares or field 3 for journeys. They reach
     * SubmitChangeRequest as old, new, leg by leg.
     */
    public String departFareKey,departFareKeyOld;
    public String returnFareKey,returnFareKeyOld, departJourneyKey, departJourneyKeyOld;
    public String returnJourneyKey,returnJourneyKeyOld;
    /**
     * Holds the BOOKINGNO extra from a payment broadcast; it is also handed to setBookingNumber
     * before the booking is reloaded.
     */
    public String resultBooking;

    /**
     * Set to true by every MYBOOKINGPAYMENT broadcast that has resultCode 0, whatever its
     * SUCCESSID.
     */
    public boolean returnFromCreditCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the stored language before the first fragment is created, so fragment text uses
        // that locale.
        AppPreference.setLocalizedLanguage(this);
        dbAdapter = new DatabaseAdapter(this);
        dbAdapter.open();
        passengerName = new ArrayList<HashMap<String, String>>();
        // Launches the first fragment through createNewFragment so that activeFragment is set
        // before any button can be pressed.
        createNewFragment(new MyBookingsFragment(), "MYBOOKIN", true);
        setBinding();
        setOnEvent();
        // brResult listens on three actions. onReceive tells them apart by the RESULTCODE extra
        // and the intent action.
        registerReceiver(brResult, new IntentFilter("MYBOOKINGPAYMENT"));
        registerReceiver(brResult, new IntentFilter("CALENDAR"));
        registerReceiver(brResult, new IntentFilter("CREDITCARD"));
        // Any gotpush broadcast closes this activity through messageFromSticky.
        registerReceiver(messageFromSticky, new IntentFilter("gotpush"));
    }

    /**
     * Finds the two buttons and converts the stored inventory date from yyyy-MM-dd into a day
     * string and a first-of-month string.
     */
    private void setBinding() {
        btnBack = findViewById(R.id.btnBack);
        btnContinue = findViewById(R.id.btnContinue);

        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            // Digits are not pattern letters in SimpleDateFormat, so "01" is printed as-is. This
            // gives the first day of the inventory month with its month and year.
            SimpleDateFormat sf3 = new SimpleDateFormat("01/MM/yyyy", Locale.US);

            // An inventory date in yyyy-MM-dd form is parsed once and then formatted twice, for
            // example into dd/MM/yyyy and into 01/MM/yyyy with the same month and year.
            Date d = sf.parse(AppPreference.getInventoryDate(this));
            inventoryDate = sf2.format(d);
            inventoryMonth = sf3.format(d);
        } catch (ParseException e) {
            inventoryDate = "";
            inventoryMonth = "";
            e.printStackTrace();
        }
    }
    /**
     * inventoryDate is dd/MM/yyyy, inventoryMonth is the first of that month, and getInventoryDate
     * returns the former.
     */
    private String inventoryDate;
    private String inventoryMonth;
    private void setOnEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
				// The on-screen back button closes the whole activity. The system back key goes
				// through onBackPressed, which can pop a fragment instead.
				finish();
            }

        });


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the name form, continue first validates every passenger row; the form stays
                // open if checkPassengerInfo fails.
                if (activeFragment.equalsIgnoreCase("MYBOOKINGCHANGENAME")) {
                    if (checkPassengerInfo()) {
                        // The tag is set before popping so that activeFragment already names the
                        // details screen that becomes visible after the pop.
                        setFMTag("CCPAYMENT");
                        getSupportFragmentManager().popBackStack();
                        closeKeyboard();
                    }
                } else if(activeFragment.equalsIgnoreCase("CCPAYMENT"))
                {
                    (new SubmitChangeRequest(MyBookingsActivity.this,passengerNameOld,passengerName,departJourneyKeyOld,departJourneyKey,returnJourneyKeyOld,returnJourneyKey,departFareKeyOld,departFareKey,returnFareKeyOld,returnFareKey)).execute(getBookingNumber());
                }

            }
        });
    }

    /**
     * Launch fragments through this method rather than launchNewFragment so that activeFragment
     * stays in step with the visible fragment.
     */
    public void createNewFragment(Fragment fragment, String tag, Boolean backstack) {
        launchNewFragment(fragment, tag, backstack);
        activeFragment = tag;
    }

    @Override
    public void onDestroy() {
        // The adapter opened in onCreate is closed here. Each receiver needs only one unregister
        // call, because unregistering removes every filter it was registered with, including
        // brResult's three.
        dbAdapter.close();
        super.onDestroy();
        unregisterReceiver(brResult);
        unregisterReceiver(messageFromSticky);
    }



    /**
     * Shows a plain non-cancelable alert after hiding any progress indicator. When closeAll is
     * true, pressing OK also finishes the activity.
     */
    public void showAlertBox(String alertMessage,boolean closeAll) {
        // Hides the progress indicator first so it does not stay over the alert.
        dismissProgress();
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(alertMessage);
        alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(closeAll)
                {
                    finish();
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Changes only the recorded tag and runs no fragment transaction. Callers pair it with
     * popBackStack so the tag matches the fragment shown.
     */
    public void setFMTag(String tag) {
        activeFragment = tag;
    }

    /**
     * Shows alertMessage in the dialog_message layout with the title hidden. Since the dialog is
     * not cancelable, only its OK button closes it.
     */
    public void showAlertBox(String alertMessage, boolean reload,boolean type) {
        dismissProgress();
        final Dialog dialog = new Dialog(this);
        // requestFeature must run before setContentView further down, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Set layout
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.txtAlertTitle);
        TextView content = dialog.findViewById(R.id.txtAlertContent);

        title.setVisibility(View.GONE);
        content.setText(alertMessage);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Rebuilds passengerName from the name form, then checks in turn that every first and last
     * name is filled in, that no first name repeats and that each row has a title checked. It
     * shows the last error found and returns whether all checks passed.
     */
    public boolean checkPassengerInfo() {
        String errorMessage = "";
        boolean isPassed = true;

        // Expects the name form to be attached with its view created; the lookup is by the tag
        // passed to createNewFragment.
        MyBookingChangeName passengerFragment = (MyBookingChangeName) getSupportFragmentManager().findFragmentByTag("MYBOOKINGCHANGENAME");

        passengerName = new ArrayList<HashMap<String, String>>();
        LinearLayout llPassenger;
        // Rows are numbered from 1 to passengerCount. For passengerCount 3, the row layouts have
        // ids 9001 to 9003 and the fields are tagged edtFirtsName1 to edtFirtsName3, and likewise
        // for the other fields.
        for (int j = 1; j < passengerFragment.passengerCount + 1; j++) {

            llPassenger = (LinearLayout) passengerFragment.getView()
                    .findViewById(9000 + j);

            HashMap<String, String> hashPassengerName = new HashMap<String, String>();
            // PaxNo is read from the row layout's tag, not from the loop index.
            hashPassengerName.put("PaxNo", llPassenger.getTag().toString());
            hashPassengerName.put("FirstName",((EditText)passengerFragment.getView().findViewWithTag("edtFirtsName" + j)).getText().toString());
            hashPassengerName.put("LastName",((EditText)passengerFragment.getView().findViewWithTag("edtLastName" + j)).getText().toString());


                // The title code comes from the first checked toggle in the order Mr, Ms, Mrs,
                // Phra, Boy, Girl, giving "0", "5", "10", "15", "20" or "25". A row with none
                // checked gets "", which the title loop below rejects.
                hashPassengerName.put(
                        "Title",
                        ((ToggleButton) passengerFragment.getView()
                                .findViewWithTag("tgtMr" + j)).isChecked() ? "0"
                                : ((ToggleButton) passengerFragment.getView()
                                .findViewWithTag("tgtMs" + j)).isChecked() ? "5"
                                : ((ToggleButton) passengerFragment.getView()
                                .findViewWithTag("tgtMrs" + j)).isChecked() ? "10"
                                : ((ToggleButton) passengerFragment.getView()
                                .findViewWithTag("tgtPhra" + j)).isChecked() ? "15"
                                : ((ToggleButton) passengerFragment.getView()
                                .findViewWithTag("tgtBoy" + j)).isChecked() ? "20"
                                : ((ToggleButton) passengerFragment.getView()
                                .findViewWithTag("tgtGirl" + j)).isChecked() ? "25"
                                : "");


            passengerName.add(hashPassengerName);
        }

        // A first or last name made only of spaces counts as empty here because of trim, but it is
        // stored untrimmed in passengerName.
        for (int i = 1; i < passengerFragment.passengerCount + 1; i++) {
            if (((EditText) passengerFragment.getView().findViewWithTag(
                    "edtFirtsName" + i)).getText().toString().trim().equals("")
                    || ((EditText) passengerFragment.getView().findViewWithTag(
                    "edtLastName" + i)).getText().toString().trim()
                    .equals("")) {
                errorMessage = getResources()
                        .getString(R.string.display_error_passsenger_data_not_complete);
                isPassed = false;

                break;
            }
               else  {
                int firstName = 0;

                // Counts how many passengers share this row's first name, including the row
                // itself. If two rows both hold the same name the count is 2, so the check fails;
                // the match is exact, case-sensitive and untrimmed.
                for (int j = 0; j < passengerName.size(); j++) {
                    if (((EditText) passengerFragment.getView().findViewWithTag(
                            "edtFirtsName" + i)).getText().toString()
                            .equals(passengerName.get(j).get("FirstName").toString())) {
                        firstName++;
                    }
                }
                if (firstName != 1) {
                    isPassed = false;
                    errorMessage = getResources().getString(
                            R.string.display_error_duplicate_name);

                    break;
                }
            }
        }

        // This loop runs even when an earlier check failed, so a missing title can replace the
        // duplicate-name message with the not-complete message.
        for (int i = 1; i < passengerFragment.passengerCount + 1; i++) {
            if ((!((ToggleButton) passengerFragment.getView().findViewWithTag(
                    "tgtMr" + i)).isChecked()
                    && !((ToggleButton) passengerFragment.getView()
                    .findViewWithTag("tgtMs" + i)).isChecked()
                    && !((ToggleButton) passengerFragment.getView()
                    .findViewWithTag("tgtMrs" + i)).isChecked()
                    && !((ToggleButton) passengerFragment.getView()
                    .findViewWithTag("tgtPhra" + i)).isChecked()
                    && !((ToggleButton) passengerFragment.getView()
                    .findViewWithTag("tgtBoy" + i)).isChecked() && !((ToggleButton) passengerFragment
                    .getView().findViewWithTag("tgtGirl" + i)).isChecked())) {
                errorMessage = getResources()
                        .getString(R.string.display_error_passsenger_data_not_complete);
                isPassed = false;

                break;
            }
        }



        if (!isPassed) {
            // Uses the custom dialog, which stays open until OK is pressed and leaves the form in
            // place for correction.
            showAlertBox(errorMessage, false,false);
        } else {
            // On success, each passenger's PaxNo, title code and names are logged in list order.
            for (int i = 0; i < passengerName.size(); i++) {
                Log.e("passengerdata" + i, passengerName.get(i).get("PaxNo")
                        + "  " + passengerName.get(i).get("Title") + "  "
                        + passengerName.get(i).get("FirstName") + "  "
                        + passengerName.get(i).get("LastName"));
            }

        }

        return isPassed;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The name form dropped at onStop leaves its back-stack entry. Popping it shows the
        // booking's details again, as continue on the form does.
        Fragment nameForm = getSupportFragmentManager().findFragmentByTag("MYBOOKINGCHANGENAME");
        // activeFragment still names the form only when the activity stopped while the form was
        // showing; in any other case nothing is popped.
        if ("MYBOOKINGCHANGENAME".equalsIgnoreCase(activeFragment) && nameForm != null && !nameForm.isAdded()) {
            setFMTag("CCPAYMENT");
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The result is null when the form was never shown or has already been removed.
        MyBookingChangeName detailFragment = (MyBookingChangeName) getSupportFragmentManager().findFragmentByTag("MYBOOKINGCHANGENAME");
        // Once stopped, the fragment manager refuses a plain commit, so the removal may lose state.
        if(detailFragment!=null)getSupportFragmentManager().beginTransaction().remove(detailFragment).commitNowAllowingStateLoss();;
    }

    /**
     * Closes the activity as soon as any gotpush broadcast arrives; the intent's contents are not
     * read.
     */
    private BroadcastReceiver messageFromSticky = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("gotbc","hello");
            finish();
        }
    };

    /**
     * Hides the soft keyboard only when some view has focus, since the window token comes from the
     * focused view.
     */
    public void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * returnCode is used as the request code, for example CALENDARDIALOGDEPART or
     * CALENDARDIALOGRETURN.
     */
    public void callCalendarDialog(Intent intent, int returnCode) {
        startActivityForResult(intent, returnCode);

    }

    /**
     * Handles results for card autofill (RESULTCODE 100), calendar choices (RESULTCODE 0 with
     * action CALENDAR) and payment completion (RESULTCODE 0 with action MYBOOKINGPAYMENT). For
     * each it updates the matching fragment and fields. Registered receivers run on the main
     * thread, so the fragment and view changes here happen on the UI thread.
     */
    private BroadcastReceiver brResult = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Bundle.getInt returns 0 for a missing key. A broadcast without RESULTCODE therefore
            // takes the resultCode 0 branch, and one without REQUESTCODE matches neither calendar
            // code.
            int resultCode = intent.getExtras().getInt("RESULTCODE");
            int callDialogCode = intent.getExtras().getInt("REQUESTCODE");

            try {
                if (intent != null) {
                    if (resultCode == 100) {
                        // Fills the payment fragment's card fields, so that fragment must be
                        // attached under the MYBOOKINGPAYMENT tag.
                        MyBookingPayment PaymentFragment = (MyBookingPayment) getSupportFragmentManager().findFragmentByTag("MYBOOKINGPAYMENT");

                        // The card type is matched case-insensitively; any value other than visa
                        // or mastercard checks the JCB toggle.
                        if (intent.getExtras().getString("EXPIR_CARDTYPE").equalsIgnoreCase("visa")) {
                            PaymentFragment.tgtVISA.setChecked(true);
                            PaymentFragment.tgtMASTER.setChecked(false);
                            PaymentFragment.tgtJCB.setChecked(false);
                        } else if (intent.getExtras().getString("EXPIR_CARDTYPE")
                                .equalsIgnoreCase("mastercard")) {
                            PaymentFragment.tgtVISA.setChecked(false);
                            PaymentFragment.tgtMASTER.setChecked(true);
                            PaymentFragment.tgtJCB.setChecked(false);
                        } else {
                            PaymentFragment.tgtVISA.setChecked(false);
                            PaymentFragment.tgtMASTER.setChecked(false);
                            PaymentFragment.tgtJCB.setChecked(true);
                        }

                        // CARD_NUMBER must have at least 16 characters after trimming. Characters
                        // 0 to 15 fill the four boxes in groups of four, and a shorter value
                        // throws here and ends in the catch below.
                        String creditCard = intent.getExtras().getString("CARD_NUMBER").trim();
                        // Only the last four digits reach the log.
                        Log.e("CREDITCARDNUMBER", "****-****-****-" + creditCard.substring(12, 16));

                        PaymentFragment.edtCC1.setText(creditCard.substring(0, 4));
                        PaymentFragment.edtCC2.setText(creditCard.substring(4, 8));
                        PaymentFragment.edtCC3.setText(creditCard.substring(8, 12));
                        PaymentFragment.edtCC4.setText(creditCard.substring(12, 16));

                        PaymentFragment.btnMonthList.setText(intent.getExtras().getString("EXPIR_MONTH"));
                        PaymentFragment.btnYearList.setText(intent.getExtras().getString("EXPIR_YEAR"));
                        PaymentFragment.edtCreditCVV.setText(intent.getExtras().getString("EXPIR_CVV"));
                    } else if (resultCode == 0) {
                        if (intent.getAction().equalsIgnoreCase("CALENDAR")) {
                                // 90 is CALENDARDIALOGDEPART, so this branch handles a new depart
                                // flight.
                                if (callDialogCode == 90) {
                                    Log.e("datacalenda", intent.getExtras().getString("TICKEDATE"));
                                    // call back from calendar select
                                    String[] strFlightDetail = intent.getExtras().getString("TICKEDATE").split("_");

                                    departFareKeyOld = intent.getExtras().getString("EXISTINGFARE");
                                    departFareKey = strFlightDetail[5];
                                    departJourneyKeyOld = intent.getExtras().getString("EXISTINGJOURNEY");
                                    // Logs departJourneyKey before it is replaced, which is the
                                    // key of the previous selection.
                                    Log.e("journeykeyold", ""+departJourneyKey );
                                    departJourneyKey = strFlightDetail[3];
                                    JSONArray jsonFareList = null;

                                    String showarray = strFlightDetail[8];
                                    // The parsed fare list is only logged. Text in field 8 that is
                                    // not a JSON array throws here, and the catch then skips the
                                    // rest of this update.
                                    jsonFareList = new JSONArray(showarray);
                                    Log.e("showflihgteq",jsonFareList.toString());
                                    Log.e("FAREKEY",departFareKeyOld+"\n"+departFareKey);

                                    // dates compared as yyyyMMdd
                                    String condepart = (intent.getExtras().getString("RETURNDATE")).substring(6,10) + (intent.getExtras().getString("RETURNDATE")).substring(3,5)+ (intent.getExtras().getString("RETURNDATE")).substring(0,2);

                                    // Without a 10-character return date, conreturn equals
                                    // condepart. The comparison is then 0, and the existing
                                    // returnDate is kept.
                                    String conreturn = condepart;
                                    if (returnDate.length() == 10) {
                                        conreturn = returnDate.substring(6,10) + returnDate.substring(3,5) + returnDate.substring(0,2);
                                    }
                                    // A new depart date later than the current return date moves
                                    // the return date to the same day, so the stored return never
                                    // precedes the depart.
                                    if (condepart.compareTo(conreturn) > 0) {
                                        setBookingParameter(departAiport, departAiportName, arrivalAirport, arrivalAirportName, intent.getExtras().getString("RETURNDATE"), intent.getExtras().getString("RETURNDATE"));
                                    } else {
                                        setBookingParameter(departAiport, departAiportName, arrivalAirport, arrivalAirportName, intent.getExtras().getString("RETURNDATE"), returnDate);
                                    }

                                    MyBookingCCPaymentInformation frag = (MyBookingCCPaymentInformation) getSupportFragmentManager().findFragmentByTag("CCPAYMENT");

                                    Log.e("showaftercal",strFlightDetail[1] + " " + strFlightDetail[2]);

                                    departDateOut = strFlightDetail[1];
                                    departDateArrive = strFlightDetail[2];
                                    // The same time as the original flight shows the original
                                    // details and clears departChange; a different time shows the
                                    // new flight and sets it.
                                    if(departDateTimeOld.equalsIgnoreCase(departDateOut))
                                    {
                                        frag.showOriginalDepart(departDateOut,departDateArrive);
                                        flightSelectedComplete = false;
                                        departChange = false;

                                    } else {
                                        frag.showNewDepart(departDateOut,departDateArrive);
                                        flightSelectedComplete = true;
                                         departChange = true;
                                    }
                                    isChangeComplete();
                                    // Re-evaluates continue from all three change flags after
                                    // departChange has been updated.
                                    showBtnContinue();
                                }else if (callDialogCode == 91) {
                                    String[] strFlightDetail = intent.getExtras().getString("TICKEDATE").split("_");
                                    Log.e("datasplit",returnDateTimeOld+" "+strFlightDetail[1]);

                                    returnFareKeyOld = intent.getExtras().getString("EXISTINGFARE");
                                    returnFareKey = strFlightDetail[5];
                                    returnJourneyKeyOld = intent.getExtras().getString("EXISTINGJOURNEY");
                                    returnJourneyKey = strFlightDetail[3];

                                    setBookingParameter(departAiport, departAiportName, arrivalAirport, arrivalAirportName, departureDate, intent.getExtras().getString("RETURNDATE"));
                                    MyBookingCCPaymentInformation frag = (MyBookingCCPaymentInformation) getSupportFragmentManager().findFragmentByTag("CCPAYMENT");
                                    returnDateOut = strFlightDetail[1];
                                    returnDateArrive = strFlightDetail[2];


                                    if (returnDateTimeOld.equalsIgnoreCase(returnDateOut)) {

                                        frag.showOriginalReturn(returnDateOut,returnDateArrive);
                                        // Continue is disabled here, but showBtnContinue below
                                        // enables it again if the depart leg or names still count
                                        // as changed.
                                        btnContinue.setEnabled(false);
                                        flightSelectedComplete = false;
                                        returnChange = false;
                                    } else {
                                        frag.showNewReturn(returnDateOut,returnDateArrive);
                                        flightSelectedComplete = true;
                                        returnChange = true;
                                    }
                                    showBtnContinue();
                                    isChangeComplete();


                                }
                        } else if (intent.getAction().equalsIgnoreCase("MYBOOKINGPAYMENT")) {


                            // SUCCESSID 99 only records the return from the card screen and does
                            // no reload.
                            if(intent.getExtras().getInt("SUCCESSID")==99)
                            {
                                returnFromCreditCard=true;
                            }else
                            {
                                returnFromCreditCard=true;

                                // Saves the locator and last name, sets the booking number and
                                // reloads that booking with an empty last name. It then backs out
                                // of the payment fragment, and the reload's handler later shows
                                // the details fragment again.
                                resultBooking = intent.getExtras().getString("BOOKINGNO");
                                Locator = intent.getExtras().getString("BOOKINGLOCATOR");
                                strLastName = intent.getExtras().getString("LASTNAME");
                                setBookingNumber(resultBooking);
                                showProgress();
                                getBookingByBookingNumber(getBookingNumber(),"", intent.getExtras().getString("BOOKINGDESC"));
                                onBackPressed();
                            }

                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure inside the handler is logged. Fields already assigned before the
                // failure keep their new values.
                Log.e("Data error receiving", ex.toString());
            }
        }
    };


    /**
     * Stores all six route values as given, with no checks. brResult calls it after each calendar
     * choice, so departureDate and returnDate hold the latest selected dates.
     */
    public void setBookingParameter(String departAiport, String departAiportName, String arrivalAirport, String arrivalAirportName, String departureDate, String returnDate) {

        Log.e("-------------------", "----------");

        this.departAiport = departAiport;
        this.departAiportName = departAiportName;
        this.arrivalAirport = arrivalAirport;
        this.arrivalAirportName = arrivalAirportName;
        this.departureDate = departureDate;
        this.returnDate = returnDate;
    }

    /**
     * Returns the dd/MM/yyyy form built in setBinding, or "" when the stored date could not be
     * parsed.
     */
    public String getInventoryDate() {

        return inventoryDate;
    }

    public String getScheduleDepartDateParameter() {
        return this.departureDate;
    }

    public String getScheduleReturnDateParameter() {
        return this.returnDate;
    }






    /**
     * Continue is visible and enabled when the depart, return or name flag is set, and it is
     * hidden and disabled when none is.
     */
    public void showBtnContinue() {
        if(departChange || returnChange || nameChange)
        {
            btnContinue.setVisibility(View.VISIBLE);
            btnContinue.setEnabled(true);
        }else
            {
                btnContinue.setVisibility(View.GONE);
                btnContinue.setEnabled(false);
            }
    }

    /**
     * Opens and closes a separate adapter around a single round-trip query for bookingNumber.
     */
    public boolean isRoundTrip(String bookingNumber) {
        boolean roundtrip;
        DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
        dbAdapter.open();
        roundtrip = dbAdapter.getIsRoundTrip(bookingNumber);
        dbAdapter.close();

        return roundtrip;
    }

    /**
     * Returns a new array of the same objects sorted by the string value under SortBy. If any
     * element cannot be read as an object, the method returns an empty array instead.
     */
    public static JSONArray sortJsonArray(JSONArray array, final String SortBy) {

        JSONArray sortedJsonArray = new JSONArray();

        try {
            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < array.length(); i++) {
                jsonValues.add(array.getJSONObject(i));
            }


            // The comparison is by plain string, so "10" sorts before "9". An object missing
            // SortBy compares as "" and sorts first.
            Collections.sort(jsonValues, new Comparator<JSONObject>() {


                @Override
                public int compare(JSONObject a, JSONObject b) {

                    String valA = "";
                    String valB = "";

                    try {

                        valA = a.getString(SortBy);
                        valB = b.getString(SortBy);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return valA.compareTo(valB);

                }

            });

            // Builds the result from the sorted list, so the input array keeps its original order.
            sortedJsonArray = new JSONArray(jsonValues);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortedJsonArray;
    }

    /**
     * Fetches the booking from the web service on a worker thread and replaces its local rows. The
     * outcome goes to a Handler: 0 reopens the details fragment; -1 (nothing returned) or 202 (an
     * exception) shows a not-found alert.
     */
    public void getBookingByBookingNumber(String bookingnumber,String lastname,String description) {

        final String bookingnum = bookingnumber;
        final String lastnm = lastname;
        // The no-argument Handler binds to the calling thread's looper, so this method must be
        // called from the main thread for handleMessage to touch views.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    int successID = msg.getData().getInt("SUCCESSID");
                    if(successID==0) {
                        // Backs out of the current fragment before adding the details fragment.
                        // That fragment is added with backstack false, so back does not return to
                        // an empty screen from it.
                        onBackPressed();

                        createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);

                        dismissProgress();
                        Log.e("","");
                    }else {
                        dismissProgress();
                        AlertDialog alertDialog = new AlertDialog.Builder(MyBookingsActivity.this).create();
                        alertDialog.setTitle("");
                        alertDialog.setMessage(getResources().getString(R.string.display_error_booking_not_foune));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.setIcon(R.drawable.dorlefen);
                        alertDialog.show();
                    }
                }
            }
        };

        // Shown before the thread starts; the handler dismisses it on both the success and the
        // failure paths.
        showProgress();


        Thread t = new Thread(new Runnable() {
            public void run() {
                int successID = -1;

                // The worker uses its own adapter instead of the activity's field, and closes it
                // before posting the result.
                DatabaseAdapter dbAdapter = new DatabaseAdapter(MyBookingsActivity.this);
                dbAdapter.open();

                RestFulConnector restCon = new RestFulConnector();
                try {
                    JSONObject jobjBooking = restCon.GetBooking(MyBookingsActivity.this,bookingnum, lastnm);

                    // A null booking skips the database entirely and reports -1, so existing local
                    // rows stay as they were.
                    if (jobjBooking != null) {
                        String bookingnumber = jobjBooking.getString("BookingNumber");

                        // Deleting every row for this booking in nine tables and then inserting
                        // fresh rows happens in one transaction. An exception anywhere rolls back
                        // to the previous rows.
                        dbAdapter.beginTran();

                        // sqlEscapeString quotes the booking number, so it can be joined into the
                        // where clause as a string literal.
                        String bookingWhere = "BookingNumber=" + DatabaseUtils.sqlEscapeString(bookingnumber);
                        dbAdapter.deleteRecord("Booking", bookingWhere);
                        dbAdapter.deleteRecord("BookingPassengers", bookingWhere);
                        dbAdapter.deleteRecord("BookingRoutes", bookingWhere);
                        dbAdapter.deleteRecord("BookingTravelInfos", bookingWhere);
                        dbAdapter.deleteRecord("BookingSSRs", bookingWhere);
                        dbAdapter.deleteRecord("BookingPricingInfos", bookingWhere);
                        dbAdapter.deleteRecord("BookingTaxesAndFees", bookingWhere);
                        dbAdapter.deleteRecord("BookingExtraServices", bookingWhere);
                        dbAdapter.deleteRecord("BookingSeat", bookingWhere);

                        // Booking Table
                        ContentValues cvBooking = new ContentValues();
                        cvBooking.put("BookingNumber", bookingnumber);
                        cvBooking.put("Status", jobjBooking.getString("Status"));
                        String strbooking = jobjBooking.getString("Description");
                        String strbalance = jobjBooking.getString("BalanceDue");
                        // The Description column stores the description and the balance due joined
                        // by an underscore, not the description alone.
                        String strdescrip = strbooking + "_" + strbalance;
                        Log.e("showQR", "mybook:"+strdescrip);
                        cvBooking.put("Description", strdescrip);
                        cvBooking.put("BalanceDue", jobjBooking.getString("BalanceDue"));
                        cvBooking.put("HoldTimeLimit", jobjBooking.getString("HoldTimeLimit"));
                        cvBooking.put("TotalCost", jobjBooking.getString("TotalCost"));
                        cvBooking.put("CurrencyCode",jobjBooking.getString("CurrencyCode"));
                        String strcur = jobjBooking.getString("CurrencyCode");
                        cvBooking.put("Code", jobjBooking.getString("Code"));
                        cvBooking.put("PNR",jobjBooking.getString("PNR"));
                        // Kept for the notification registration made for each journey below.
                        String strcodebooking = jobjBooking.getString("PNR");
                        dbAdapter.insertDB("Booking", cvBooking);

                        // Booking Passenger JsonArray
                        String strLastName =null;
                         JSONArray passArray = jobjBooking.getJSONArray("Passengers");
                         // Every Passengers entry must have all seven keys read here; a missing
                         // key throws and rolls back the whole refresh.
                         for (int i = 0; i < passArray.length(); i++) {
                         JSONObject jobjPass = passArray.getJSONObject(i);

                         ContentValues cvPassenger = new ContentValues();
                         cvPassenger.put("BookingNumber", bookingnumber);
                         cvPassenger.put("FirstName",
                         jobjPass.getString("FirstName"));
                         cvPassenger.put("MiddleName",
                         jobjPass.getString("MiddleName"));
                         cvPassenger.put("LastName",
                         jobjPass.getString("LastName"));
                         String strlast = jobjPass.getString("LastName");
                         cvPassenger.put("PaxNo", jobjPass.getString("PaxNo"));
                         cvPassenger.put("Type", jobjPass.getString("Type"));
                         cvPassenger.put("Title", jobjPass.getString("Title"));
                         dbAdapter.insertDB("BookingPassengers", cvPassenger);
                        if(jobjPass.getString("PaxNo").equalsIgnoreCase("0"))
                        {
                            strLastName = jobjPass.getString("LastName");
                        }
                         }


                        // Booking Routes Json Array
                        JSONArray routeArray = jobjBooking.getJSONArray("Journeys");
                        // The first journey is stored as Depart and every later one as Return.
                        for (int k = 0; k < routeArray.length(); k++) {
                            JSONObject jobjRoute = routeArray.getJSONObject(k);
                            ContentValues cvRoute = new ContentValues();

                            String departAir = jobjRoute.getString("DepartureAirport");

                            cvRoute.put("BookingNumber", bookingnumber);
                            if (k == 0) {
                                cvRoute.put("Type", "Depart");
                                String arrival = jobjRoute.getString("ArrivalAirport");
                                String departure = jobjRoute.getString("DepartureDate");
                            } else {
                                cvRoute.put("Type", "Return");
                                String arrival = jobjRoute.getString("ArrivalAirport");
                                String departure = jobjRoute.getString("DepartureDate");
                            }
                            cvRoute.put("DepartureDate", jobjRoute.getString("DepartureDate"));
                            cvRoute.put("ArrivalAirport", jobjRoute.getString("ArrivalAirport"));
                            cvRoute.put("ArrivalDate", jobjRoute.getString("ArrivalDate"));
                            cvRoute.put("DepartureAirport", departAir);
                            dbAdapter.insertDB("BookingRoutes", cvRoute);

                            String departAirportName = dbAdapter.getAirportName(departAir);
                            String arrivalName = dbAdapter.getAirportName(jobjRoute.getString("ArrivalAirport"));
                            String depDate = jobjRoute.getString("DepartureDate");
                            String ArrivalDate = jobjRoute.getString("ArrivalDate");

                            // Travel Info Json Array
                            JSONArray travelInfoArray = jobjRoute.getJSONArray("TravelInfos");
                            // Ends as the flight number of the last leg in this journey whose
                            // equipment type is not in the list below. It stays "" when every leg
                            // is in that list.
                            String flightNumberForTransit = "";
                            for (int l = 0; l < travelInfoArray.length(); l++) {
                                JSONObject jobjTravel = travelInfoArray.getJSONObject(l);
                                ContentValues cvTravel = new ContentValues();

                                String flightNumber = jobjTravel.getString("FlightNumber");

                                cvTravel.put("BookingNumber", bookingnumber);
                                cvTravel.put("DepartureAirport", departAir);
                                cvTravel.put("DepartureAirportCode", jobjTravel.getString("DepartureAirportCode"));
                                cvTravel.put("ArrivalDate", jobjTravel.getString("ArrivalDate"));
                                cvTravel.put("FlightNumber", flightNumber);
                                cvTravel.put("EquipmentType", jobjTravel.getString("EquipmentType"));
                                cvTravel.put("Class",jobjTravel.getString("Class"));
                                cvTravel.put("DepartureDate", jobjTravel.getString("DepartureDate"));
                                cvTravel.put("ArrivalAirportCode", jobjTravel.getString("ArrivalAirportCode"));
                                // The Seats column receives the TransitInfos value as text; seat
                                // assignments themselves go into BookingSeat further down.
                                cvTravel.put("Seats", jobjTravel.getString("TransitInfos"));
                                dbAdapter.insertDB("BookingTravelInfos", cvTravel);

                                String equitype = jobjTravel.getString("EquipmentType");

                                String[] arrTransitEquipment = {"COA", "CAT", "FER", "CAF"};
                                // binarySearch requires a sorted array. Sorting first keeps the
                                // membership test correct whatever order the codes are written in.
                                Arrays.sort(arrTransitEquipment);

                                if (Arrays.binarySearch(arrTransitEquipment, equitype) < 0) {
                                    flightNumberForTransit = flightNumber;
                                }

                                // SSRs is required for every leg, while Seats below is optional
                                // and checked with has.
                                JSONArray ssrArray = jobjTravel.getJSONArray("SSRs");

                                for (int s = 0; s < ssrArray.length(); s++) {
                                    JSONObject jobjSSR = ssrArray.getJSONObject(s);
                                    Log.e("SSRSdatafromweb", jobjSSR.toString());
                                    ContentValues cvSSR = new ContentValues();
                                    cvSSR.put("BookingNumber", bookingnumber);
                                    cvSSR.put("FlightNumber", flightNumber);
                                    cvSSR.put("Code", jobjSSR.getString("Code"));
                                    cvSSR.put("PaxNo", jobjSSR.getString("PaxNo"));
                                    cvSSR.put("Note", jobjSSR.getString("Note"));
                                    cvSSR.put("Detail", jobjSSR.getString("Detail"));
                                    dbAdapter.insertDB("BookingSSRs", cvSSR);
                                }

                                if (jobjTravel.has("Seats")) {
                                    JSONArray jsonSeatArray = jobjTravel.getJSONArray("Seats");

                                    for (int s = 0; s < jsonSeatArray.length(); s++) {
                                        JSONObject jobjSeat = jsonSeatArray.getJSONObject(s);

                                        ContentValues cvSeat = new ContentValues();

                                        cvSeat.put("BookingNumber", bookingnumber);
                                        cvSeat.put("FlightNumber", flightNumber);
                                        cvSeat.put("Origin", jobjSeat.getString("Origin"));
                                        cvSeat.put("Destination", jobjSeat.getString("Destination"));
                                        cvSeat.put("PassengerNumber", jobjSeat.getString("PassengerNumber"));
                                        cvSeat.put("SeatNumber", jobjSeat.getString("SeatNumber"));
                                        cvSeat.put("Premium", jobjSeat.getString("Premium"));
                                        dbAdapter.insertDB("BookingSeat", cvSeat);
                                    }
                                }
                            }

                            // Router Pricing Json Array
                            JSONArray jsonRoutePriceArray = jobjRoute.getJSONArray("PricingInfos");
                            // Each pricing row carries its PaxType, and the taxes and fees under
                            // it are stored with the same PaxType so the two tables can be
                            // matched.
                            for (int z = 0; z < jsonRoutePriceArray.length(); z++) {
                                JSONObject jobRoutePrice = jsonRoutePriceArray.getJSONObject(z);
                                ContentValues cvPricingInfo = new ContentValues();

                                String strPaxType = jobRoutePrice.getString("PaxType");

                                cvPricingInfo.put("BookingNumber", bookingnumber);
                                cvPricingInfo.put("PaxType", strPaxType);
                                cvPricingInfo.put("FareAmount", jobRoutePrice.getString("FareAmount"));
                                cvPricingInfo.put("PaxCount", jobRoutePrice.getString("PaxCount"));
                                dbAdapter.insertDB("BookingPricingInfos", cvPricingInfo);

                                JSONArray jsonRouteTaxFeeArray = jobRoutePrice.getJSONArray("TaxesAndFees");
                                for (int f = 0; f < jsonRouteTaxFeeArray.length(); f++) {
                                    JSONObject jobTaxFee = jsonRouteTaxFeeArray.getJSONObject(f);
                                    ContentValues cvPricingInfoTaxsFees = new ContentValues();
                                    cvPricingInfoTaxsFees.put("BookingNumber", bookingnumber);
                                    cvPricingInfoTaxsFees.put("PaxType", strPaxType);
                                    cvPricingInfoTaxsFees.put("Name", jobTaxFee.getString("Name"));
                                    cvPricingInfoTaxsFees.put("Code", jobTaxFee.getString("Code"));
                                    cvPricingInfoTaxsFees.put("Amount", jobTaxFee.getString("Amount"));
                                    dbAdapter.insertDB("BookingTaxesAndFees", cvPricingInfoTaxsFees);
                                }
                            }

                            RestFulConnector rest = new RestFulConnector();
                            // One notification registration is sent per journey, with its
                            // departure date and the PNR. It is sent inside the open transaction,
                            // before the rows are committed.
                            rest.AddDeviceNotification(bookingnumber, "DD", "0",
                                    SapereUitility.formatDateToDate(jobjRoute.getString("DepartureDate")), "2", flightNumberForTransit, "",
                                    "2", "0", strcodebooking, AppPreference.getRegID(MyBookingsActivity.this), "1");

                        }


                        // Extra Services
                        if (!jobjBooking.isNull("ExtraServices")) {

                            JSONArray jsonArrayExtra = jobjBooking.getJSONArray("ExtraServices");
                            for (int e = 0; e < jsonArrayExtra.length(); e++) {
                                JSONObject jobjExtra = jsonArrayExtra.getJSONObject(e);

                                ContentValues cvExtraServices = new ContentValues();
                                cvExtraServices.put("BookingNumber", bookingnumber);
                                cvExtraServices.put("Name", jobjExtra.getString("Name"));
                                cvExtraServices.put("Vat", jobjExtra.getString("Vat"));
                                cvExtraServices.put("PaxNo", jobjExtra.getString("PaxNo"));
                                cvExtraServices.put("FlightReference", jobjExtra.getString("FlightReference"));
                                cvExtraServices.put("Amount", jobjExtra.getString("Amount"));
                                cvExtraServices.put("Code", jobjExtra.getString("Code"));
                                dbAdapter.insertDB("BookingExtraServices", cvExtraServices);
                                boolean noksureFlag = jobjExtra.getString("Code").contentEquals("INR");


                            }

                        }


                        // Commit is reached only after every table has been written and every
                        // notification call has returned.
                        dbAdapter.commit();
                        successID = 0;
                    } else
                        successID = -1;
                } catch (Exception ex) {
                    // Undoes the deletes and inserts done so far and reports 202, which the
                    // handler treats like any other failure.
                    dbAdapter.rollback();
                    successID = 202;
                    Log.e("Data error", ex.toString());
                }
                dbAdapter.close();
                // The message is posted to the Handler, so the result is handled on the thread
                // that called getBookingByBookingNumber.
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", successID);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        });

        t.start();
    }


    /**
     * Returns true when the flight in the tag departs no later than now plus the configured
     * selection limit. Returns false when it departs later or when the tag or date cannot be read.
     */
    public Boolean checkIfDepartTimeToClose(String tag) {

        boolean isUnSecure = false;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
            Calendar now = Calendar.getInstance();
            DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
            dbAdapter.open();
            int minutes = dbAdapter.getDefaultLimitTimeSelectFlight();
            dbAdapter.close();

            // The limit is split into hours and minutes before being added. For example, 150
            // minutes becomes 2 hours and 30 minutes.
            int hours = minutes / 60; //since both are ints, you get an int
            minutes = minutes % 60;

            now.add(Calendar.HOUR, hours);
            now.add(Calendar.MINUTE, minutes);

            // Field 1 of the tag must be in MM/dd/yyyy HH:mm form.
            Date departData = sdf.parse(getDepartDateTimeFromTag(tag));

            if (now.getTime().before(departData)) {
                isUnSecure = false;
            } else {
                isUnSecure = true;
            }
        } catch (Exception e) {
            isUnSecure = false;
            Log.e("error checking date ", tag + " " + e.toString());
        }

        return isUnSecure;
    }


    /**
     * Returns field 1 of the underscore-separated tag. A tag with fewer than two fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getDepartDateTimeFromTag(String tag) {

        String departDate;
        String[] strArray = tag.split("_");

        departDate = strArray[1];
        return departDate;

    }

    /**
     * Returns field 2 of the tag, so the tag needs at least three fields.
     */
    public String getArrivalDateTimeFromTag(String tag) {

        String arrivalDate;
        String[] strArray = tag.split("_");

        arrivalDate = strArray[2];
        return arrivalDate;
    }

    /**
     * Returns true when the return time in tag is not after departureDate plus the configured
     * segment overlap. Any parse failure returns false.
     */
    private Boolean checkIfReturnTimeToClose(String tag) {

        boolean isUnSecure = false;
        DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
        dbAdapter.open();
        int minutes = dbAdapter.getDefaultSegmentOverlap();;
        dbAdapter.close();

        try {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", java.util.Locale.US);

            // departureDate must be in MM/dd/yyyy HH:mm form here.
            Date departData = sdf.parse(departureDate);
            Calendar firstCal = Calendar.getInstance();
            firstCal.setTime(departData);

            int hours = minutes / 60; //since both are ints, you get an int
            minutes = minutes % 60;

            firstCal.add(Calendar.HOUR, hours);
            firstCal.add(Calendar.MINUTE, minutes);

            // The whole tag is parsed, not one field of it. DateFormat.parse reads from the start
            // and ignores any text after the date.
            Date returnDate = sdf.parse(tag);

            if (firstCal.getTime().before(returnDate)) {
                isUnSecure = false;
            } else {
                isUnSecure = true;
            }
        } catch (Exception e) {
            isUnSecure = false;
            Log.e("error checking date ", e.toString());
        }

        return isUnSecure;
    }

    /**
     * From the payment fragment, back returns to the details fragment and resets the tag to match.
     * On any other screen, the default behaviour runs.
     */
    @Override
    public void onBackPressed() {

        if (activeFragment.equalsIgnoreCase("MYBOOKINGPAYMENT")) {
            activeFragment = "CCPAYMENT";
            this.getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A dialog that spans the full screen width and uses the dialog_bg background.
     */
    public class CustomDialog extends Dialog {
        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // FILL_PARENT has the same value as MATCH_PARENT, so the dialog window takes the full
            // width.
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            this.getWindow().setAttributes(params);
            this.getWindow().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.dialog_bg));
        }

    }


    public void isChangeComplete() {
        Boolean ischangecomplete = false;
        if (roundTripFlag == 0) {
            ischangecomplete = true;
        } else {
            if(departDateOut.trim().length()>0&&returnDateOut.trim().length()>0)
            {

            }
        }
    }
    /**
     * Starts SendBooking with no arguments; its work runs on the AsyncTask background executor.
     */
    public void executeSendBooking()
{
    new SendBooking().execute();
}

    /**
     * Sends the booking list together with the stored registration id and logs the reply. A
     * JSONException is logged, and the task always returns null.
     */
    private class SendBooking extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {

            RestFulConnector rest = new RestFulConnector();

            try {

                Log.e("showbookingjason", rest.sendBookingListData(MyBookingsActivity.this,AppPreference.getRegID(MyBookingsActivity.this)).toString());
            } catch (JSONException jex) {
                Log.e("error","showbookingjason"+jex.toString());
            }


            return null;
        }
    }


}
