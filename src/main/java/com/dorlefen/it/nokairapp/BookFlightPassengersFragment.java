package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class BookFlightPassengersFragment extends Fragment {

    /**
     * These constants tell apart the two legs of the trip: 0 is the outbound leg and 1 is the
     * return leg.
     */
    private static int DEPART = 0;
    private static int RETURN = 1;
    private View view;
    private BookFlightHolderActivity activity;
    private CustomMealListViewAdapter adapterMealDepart, adapterMealArrive;
    private CustomBaggageListViewAdapter adapterBaggageDepartLV, adapterBaggageArriveLV;
    private CustomSpinnerAdapter adapterBaggageDepart, adapterBaggageArrive;
    private LinearLayout llPassengerPanel,llLeftSide, llRightSide,llCreditCardPanel, llSeatPanel, llSeatHeaderPanel;
    private ViewFlipper vFlipper;
    private ProgressDialog progressDialog;
    public int passengerCount;
    private Button  btnMonthList, btnYearList;
    private EditText edtCC1, edtCC2, edtCC3,
                     edtCC4;
    private ArrayList<HashMap<String, String>> seatSelectedList;
    private ArrayList<String> seatColumnAlphabet;
    public HashMap<String, String> CustomerTypeList;
    private String selectedBtnTag, passengerDesc, seatTypeDesc, selectedTravelWithTag;
    private String selectedBirthDateTag;
    private Boolean fromSearchFName, fromSearchLName, fromSearctitle;
    private String labelMeal, labelBag, labelIns, labelNokPremiumSeat, labelInfant, labelTransfer;
    private String labelPremiumSeat = "";
    private String labelNokHappySeat = "";
    private String labelNokSuperSeat = "";
    private String exitNotification = "";
    private String labelSpecialBaggage = "";
    private int year;
    private TextView txtDisplayFirstName, txtDisplayLastName;
    private boolean fromSearch;
    private String seatSelectedListOrginal;
    private AlertDialog.Builder transitNoteDialog;

    private boolean isMemberSeat = false;

    private int departRowNo = 0,returnRowNo = 0;
    private boolean  cc1Default = false, cc2Default = false, cc3Default = false, cc4Default = false;

    private boolean firstCreate = true;
    private int minimumHoursForBaggage = 24;
    private String firstContactType = "0";
    public int departPremium = 1;
    public int returnPremium = 1;
    private String seatSelected = "NO";
    private Boolean startWing = true;
    private int maxColumn = 0;
    int selectedDepartPosition = -99;
    int selectedReturnPosition = -99;

    // Characters accepted by the name input filters; everything else is dropped
    private String blockCharacterSet = " -,_'\"\\/*()$&:;1234567890.abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private InputFilter upperCaseText = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An editable source is filtered in place and returned, so spans on the kept
            // characters survive. The loop runs from the end so each deletion leaves the indices
            // still to be checked unchanged.
            if (source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceBuilder = (SpannableStringBuilder) source;
                for (int index = end - 1; index >= start; index--) {
                    char currentChar = source.charAt(index);
                    if (!blockCharacterSet.contains("" + currentChar)) {
                        sourceBuilder.delete(index, index + 1);
                    }
                }
                return source;
            }
            // For any other source, only the accepted characters are copied. If none are accepted,
            // the empty string returned discards the whole insertion.
            StringBuilder filteredBuilder = new StringBuilder();
            for (int index = start; index < end; index++) {
                char currentChar = source.charAt(index);
                if (blockCharacterSet.contains("" + currentChar)) {
                    filteredBuilder.append(currentChar);
                }
            }
            return filteredBuilder.toString();
        }
    };

    /**
     * This applies exactly the same character rule as upperCaseText.
     */
    private InputFilter filterText = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceBuilder = (SpannableStringBuilder) source;
                for (int index = end - 1; index >= start; index--) {
                    char currentChar = source.charAt(index);
                    if (!blockCharacterSet.contains("" + currentChar)) {
                        sourceBuilder.delete(index, index + 1);
                    }
                }
                return source;
            }
            StringBuilder filteredBuilder = new StringBuilder();
            for (int index = start; index < end; index++) {
                char currentChar = source.charAt(index);
                if (blockCharacterSet.contains("" + currentChar)) {
                    filteredBuilder.append(currentChar);
                }
            }
            return filteredBuilder.toString();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (BookFlightHolderActivity) getActivity();
        getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity.setHeaderTitle("");
        this.activity.dismissProgress();
        // The current year is taken once, at creation, and is not refreshed afterwards.
        this.year = Calendar.getInstance().get(Calendar.YEAR);

        // The adapter is opened only to read the labels and is closed straight after. The labels
        // are read once per fragment instance.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(activity);
        databaseAdapter.open();
        this.labelBag = databaseAdapter.getResourceValue("NOK_BAGGAGE");
        this.labelIns = databaseAdapter.getResourceValue("NOK_SURE");
        this.labelMeal = databaseAdapter.getResourceValue("NOK_MEAL");
        this.labelNokPremiumSeat =  databaseAdapter.getResourceValue("SELECT_SEAT");
        this.labelPremiumSeat = databaseAdapter.getResourceValue("NOK_PREMIUM_SEAT");
        this.labelNokHappySeat =  databaseAdapter.getResourceValue("NOK_HAPPY_SEAT");
        this.labelNokSuperSeat =  databaseAdapter.getResourceValue("NOK_SUPER_SEAT");
        this.exitNotification = databaseAdapter.getResourceValue("NOK_SUPER_SEAT_DETAIL");
        this.labelInfant =  databaseAdapter.getResourceValue("NOK_INFANT");
        this.labelSpecialBaggage = databaseAdapter.getResourceValue("SPECIAL_BAGGAGE");
        databaseAdapter.close();

        // Special baggage selections for both legs start empty each time the fragment is created.
        activity.specialBaggageBookDepart = new HashMap<>();
        activity.specialBaggageBookReturn = new HashMap<>();


        // The low-fare flow reports under a different screen name from the normal booking flow.
        if(this.activity.isLowFare) {
            Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
            mTracker.setScreenName("LFS PassengerInfo");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }else{
            Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
            mTracker.setScreenName("BookFlight PassengerInfo");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }



    @Override
    public View onCreateView(final  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        System.gc();

        this.activity.setFMTag("BOOKFLIGHTPASSENGER");
        this.activity.setHeaderTitle((this.activity.getResources().getString(R.string.label_head_passenger_info)));
        if(SapereUitility.isGmsAvailable(this.getContext()))
            this.activity.mFirebaseAnalytics.setCurrentScreen(this.activity, "passenger_detail", null);
        else
            this.activity.sendHuaweiAnalyticCurrent("passenger_detail");
        // The inflated view is cached in the field, so everything in this block runs only the
        // first time. Later calls return the same view with the user's entries still in place.
        if (view == null) {
            // Seat prices are cleared only when the view is first built, so returning to this
            // screen keeps earlier choices.
            this.activity.seatsPrice  = new HashMap<>();

            view = inflater.inflate(R.layout.fragment_book_flight_passenger_info,container, false);
            // A freshly built view starts all four card fields in their default state.
            cc1Default = true;
            cc2Default = true;
            cc3Default = true;
            cc4Default = true;

            //initial component
            setBinding();
            //code for screen event
            setOnEvent();

                    // This is reset to zero together with CustomerTypeList before any passenger
                    // row is created.
                    passengerCount = 0;

                    CustomerTypeList = new HashMap<>();

                    // onCreateView runs on the UI thread, so runOnUiThread executes this at once.
                    // The rows therefore exist before the contact fields below are filled.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The seat data is reset before any row is built, so no entries from
                            // an earlier booking remain.
                            activity.premiumSeatData = new HashMap<>();
                            //set adult Row(s)
                            for (int i = 0; i < activity.numberOfAdultSeats; i++) {
                                setPassengerRow("ADULT", inflater, i);
                            }
                            //set child Row(s)
                            for (int j = 0; j < activity.numberOfChildSeats; j++) {
                                setPassengerRow("CHILD", inflater, j);
                            }
                            //set infant Row(s)
                            for (int k = 0; k < activity.numberOFInfantSeat; k++) {
                                setPassengerRow("INFANT", inflater, k);
                            }
                        }
                    });
                    // A saved contact takes precedence over the member profile. If neither flag is
                    // set, email, mobile and PDPA stay at their layout defaults.
                    if (AppPreference.getContactFlag(activity)) {
                        ((EditText) view.findViewById(R.id.edtBookingEmail)).setText(AppPreference.getEmail(activity).trim());
                        ((EditText) view.findViewById(R.id.edtBookingMobileNo)).setText(AppPreference.getMobile(activity).trim());
                        ((CheckBox)view.findViewById(R.id.chkPDPA)).setChecked(AppPreference.getPDPAFlag(activity));
                    }else if(AppPreference.getMemberFlag(activity)){
                        ((EditText) view.findViewById(R.id.edtBookingEmail)).setText(AppPreference.getMemberEmail(activity).trim());
                        ((EditText) view.findViewById(R.id.edtBookingMobileNo)).setText(AppPreference.getMemberMobile(activity).trim());
                        ((CheckBox)view.findViewById(R.id.chkPDPA)).setChecked(AppPreference.getPDPAFlag(activity));
                    }
        }

        // The header buttons belong to the shared activity, so they are set again on every call,
        // including when the cached view is reused.
        this.activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
        this.activity.setBackTitle(activity.getResources().getString(R.string.label_button_back));
        this.activity.setContinueToShow();
        this.activity.backFromTerm = false;

        return view;
    }



}
