/*
 * Runs the low-fare flight search form hosted by BookFlightHolderActivity. The first view creation
 * binds widgets, fills defaults from deep-link values or the previous search, and attaches
 * listeners. The passenger counters cap the total at nine and never allow more infants than
 * adults, and each accepted change is pushed to the holder activity. Airport, date and currency
 * choices open separate dialog activities, tagged with a request code and the "LOWFARE" action.
 * The trip-type toggles and the promotion-code popup also write into state held by the activity,
 * such as roundTripFlag and Promotioncode.
 */
package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Start Flight Booking.
 */
public class LowFareSearchFragment extends Fragment {
    /**
     * Root view, cached so that later onCreateView calls reuse it instead of inflating and wiring
     * the form again.
     */
    public View v;
    public ToggleButton oneWayTgl, roundTripTgl;
    public Button btnFrom, btnTo, btnDepartDate, btnReturnDate, btnCurrency, btnCurrencySign;
    public TextView txtAdultSeat, txtChildSeat, txtInfantSeat, txtInventoryDate;
    public Button plusAdtBtn, minusAdtBtn, plusChildBtn, minusChildBtn, plusInfantBtn, minusInfantBtn;
    /**
     * Local passenger counts, starting at one adult and no children or infants. They mirror the
     * labels and are copied to the activity after every accepted change.
     */
    public int adultseat = 1, infantSeat = 0, childSeat = 0;
    /**
     * Upper limit for adults, children and infants together, checked by every plus button and by
     * the deep-link seat parsing.
     */
    public static final int maxSeat = 9;
    /**
     * The airport fields hold codes, while btnFrom and btnTo show the names. Only dateFlightReturn
     * starts as an empty string; the other three start null until setDefault assigns them.
     */
    public String departAirport, destinationAirport, dateFlightDepart, dateFlightReturn = "";
    public BookFlightHolderActivity activity;
    public HashMap<String, String> dataMap;
    /**
     * Chooses the deep-link and default branch in setDefault on its first run only. Every later
     * run takes the restore-previous-search branch.
     */
    private boolean isFirstTime = true;

    public String txtadult, txtchild;
    public Button btncodepromotion, btnpromotion;
    public EditText edtPromotionCode;
    public RelativeLayout havepromotion, codepromotion;

    /**
     * default date is current date.
     */
    public String todayDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the hosting application is a DorlefenAnalytic. The screen-view hit is
        // sent on every onCreate, so a recreated fragment reports the screen again.
        Tracker nokairtracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        nokairtracker.setScreenName("LFS SearchForm");
        nokairtracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding, defaults and listeners run only when the view is first inflated. Because the
        // view is kept, counters and texts survive the fragment being shown again.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_book_flight_search, container, false);
            setBinding();
            setDefault();
            setOnEvent();
        }
        // The continue button, titles and tag are reapplied on every view creation, because other
        // screens of the same activity change them.
        activity.setContinueButtonShow();
        activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
        activity.setHeaderTitle(activity.getResources().getString(R.string.label_head_lowfare));
        activity.setFMTag("LOWFARE");
        // the refund SSR slots start empty, as the search form's onResume leaves them
        activity.refundSSR[0] = new HashMap<>();
        activity.refundSSR[1] = new HashMap<>();
        activity.refundSSRInfo[0] = new HashMap<>();
        activity.refundSSRInfo[1] = new HashMap<>();
        return v;
    }

    /**
     * wiring component widget.
     */
    public void setBinding() {
        // Must come first, because the inventory-date line below and every listener read the
        // activity field.
        activity = ((BookFlightHolderActivity) getActivity());
        oneWayTgl = (ToggleButton) v.findViewById(R.id.onewayTgl);
        roundTripTgl = (ToggleButton) v.findViewById(R.id.roundTripTgl);
        plusAdtBtn = (Button) v.findViewById(R.id.addAdultBtn);
        minusAdtBtn = (Button) v.findViewById(R.id.minusAdultBtn);
        plusChildBtn = (Button) v.findViewById(R.id.addChildBtn);
        minusChildBtn = (Button) v.findViewById(R.id.minusChildBtn);
        plusInfantBtn = (Button) v.findViewById(R.id.addInfantBtn);
        minusInfantBtn = (Button) v.findViewById(R.id.minusInfantBtn);

        txtAdultSeat = (TextView) v.findViewById(R.id.txtAdultSeat);
        txtChildSeat = (TextView) v.findViewById(R.id.txtChildSeat);
        txtInfantSeat = (TextView) v.findViewById(R.id.txtInfantSeat);
        txtInventoryDate = (TextView) v.findViewById(R.id.txtInventoryDate);
        btnFrom = (Button) v.findViewById(R.id.btnFrom);
        btnTo = (Button) v.findViewById(R.id.btnTo);
        btnDepartDate = (Button) v.findViewById(R.id.btnDepartDate);
        btnReturnDate = (Button) v.findViewById(R.id.btnReturnDate);

        havepromotion = (RelativeLayout) v.findViewById(R.id.button_have_promotion);
        codepromotion = (RelativeLayout) v.findViewById(R.id.button_code_promotion);

        // Both promotion rows start hidden. Only the promotion popup's OK (with empty input) or
        // Cancel makes the have-promotion row visible again.
        havepromotion.setVisibility(View.GONE);
        codepromotion.setVisibility(View.GONE);

        btncodepromotion = (Button) v.findViewById(R.id.Promotion_code_Book_Flight_Btn);
        btnpromotion = (Button) v.findViewById(R.id.Promotion_Book_Flight_Btn);
        edtPromotionCode = (EditText) v.findViewById(R.id.Promotion_Book_Flight_Edt);

        // The label is the localized prefix plus the activity's inventory date, formatted with
        // style 10.
        txtInventoryDate.setText(activity.getResources().getString(R.string.display_inventory_date) + " " + SapereUitility.formatDate(activity, activity.getInventoryDate(), 10));

        btnCurrency = (Button) v.findViewById(R.id.btnCurrency);
        btnCurrencySign = (Button) v.findViewById(R.id.btnCurrencySign);
    }

    /**
     * event control.
     */
    public void setOnEvent() {
        btnCurrency.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picker launch first calls setRefreshMRQ(false) on the application object.
                activity.app.setRefreshMRQ(false);
                Intent it = new Intent(getActivity(), DialogCurrencyList.class);
                it.putExtra("REQUESTCODE", 6);
                it.putExtra("ACTION", "LOWFARE");
                // The currency picked comes back as the "LOWFARE" broadcast, whose request code 6
                // makes the holder activity relabel these buttons (CurrencyChange). The other
                // pickers are started through the holder activity's callCalendarDialog.
                startActivityForResult(it, 6);
            }
        });
        // Same launch as the currency button, so tapping either the code or the sign opens the
        // same currency list.
        btnCurrencySign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent it = new Intent(getActivity(), DialogCurrencyList.class);
                it.putExtra("REQUESTCODE", 6);
                it.putExtra("ACTION", "LOWFARE");
                startActivityForResult(it, 6);
            }
        });
        /**
         * toggle button (One Way)
         */
        oneWayTgl.setOnClickListener(new OnClickListener() {
            // The two toggles act as a radio pair. The checked one is disabled, so the only way to
            // change trip type is to press the other toggle.
            @Override
            public void onClick(View v) {
                if (oneWayTgl.isChecked()) {
                    roundTripTgl.setChecked(false);
                    roundTripTgl.setEnabled(true);
                    oneWayTgl.setEnabled(false);


                    // One way disables the return button, clears the local return date and its
                    // label, and sets the activity's round-trip flag to 0.
                    btnReturnDate.setEnabled(false);
                    dateFlightReturn = "";
                    btnReturnDate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.select_return_disable), null, null, null);
                    btnReturnDate.setText("");
                    activity.setRoundTripFlag(0);
                }
            }
        });
        roundTripTgl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Round trip fills the return label from the inventory date (format 5). It also
                // sends the booking parameters with the inventory date as the return date, not
                // dateFlightReturn.
                if (roundTripTgl.isChecked()) {
                    oneWayTgl.setChecked(false);
                    oneWayTgl.setEnabled(true);
                    roundTripTgl.setEnabled(false);

                    btnReturnDate.setText(SapereUitility.formatDate(activity, activity.getInventoryDate(), 5));
                    activity.setBookingParameter(departAirport, btnFrom.getText().toString(), destinationAirport, btnTo.getText().toString(), dateFlightDepart, activity.getInventoryDate());
                    btnReturnDate.setEnabled(true);
                    btnReturnDate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.select_return), null, null, null);
                    activity.setRoundTripFlag(1);
                }
            }
        });
        // deep link with a departure date but no return date starts as one way
        if (activity.DeepLink_Date.equalsIgnoreCase("")) {

        } else {
            if (activity.DeepLink_Return_date.equalsIgnoreCase("")) {
                // performClick toggles the checked state before the listener runs. The one-way
                // state is applied only if the toggle was unchecked at this point, which is why
                // this runs after both listeners are set.
                oneWayTgl.performClick();
            } else {

            }
        }


        /**
         * Add Button (Adult)
         */
        plusAdtBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increment first, then roll back if the total goes over maxSeat. For example,
                // adults 5 and children 4 give 6+4+0=10, so the count returns to 5 and the alert
                // shows. The label is rewritten either way.
                adultseat++;
                if (adultseat + childSeat + infantSeat > maxSeat) {
                    adultseat--;
                    activity.showAlertBox(String.format(activity.getResources().getString(R.string.display_error_seat_desc), maxSeat), false, false);
                }
                txtAdultSeat.setText(Integer.toString(adultseat));
                activity.setNumberOfAdultSeats(adultseat);
            }

        });
        /**
         * Minus Button (Adult)
         */
        minusAdtBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one adult, and no fewer adults than infants, is always kept.
                if (adultseat > 1 && adultseat > infantSeat) {
                    // With 2 adults and 2 infants the guard fails, so an adult cannot be removed
                    // until an infant is removed first.
                    adultseat--;
                    txtAdultSeat.setText(Integer.toString(adultseat));
                    activity.setNumberOfAdultSeats(adultseat);
                }
            }

        });
        /**
         * Add Button (Child)
         */
        plusChildBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same increment-then-rollback cap as adults. For example, adults 3 and infants 3
                // with children 3 would make 10, so the count stays at 3.
                childSeat++;
                if (childSeat + adultseat + infantSeat > maxSeat) {
                    childSeat--;
                    activity.showAlertBox(String.format(activity.getResources().getString(R.string.display_error_seat_desc), maxSeat), false, false);
                }
                txtChildSeat.setText(Integer.toString(childSeat));
                activity.setNumberOfChildSeats(childSeat);
            }
        });
        /**
         * Minus Button (Child)
         */
        minusChildBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Children never go below zero. There is no link to the other counts when
                // decreasing.
                if (childSeat > 0) {
                    childSeat--;
                    txtChildSeat.setText(Integer.toString(childSeat));
                    activity.setNumberOfChildSeats(childSeat);
                }
            }
        });
        /**
         * Add Button (Infant)
         */
        plusInfantBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The infant-per-adult rule is checked before the total cap. With 2 adults and 2
                // infants, 3 > 2 shows the infant alert and nothing changes.
                if (infantSeat + 1 > adultseat) {
                    activity.showAlertBox(activity.getResources().getString(R.string.display_error_seat_infant_desc), false, false);
                } else {
                    infantSeat++;
                    // Passing the adult rule can still fail the total. For example, adults 4,
                    // children 5 and infants 0 gives 4+5+1=10, so the infant count is rolled back.
                    if (infantSeat + childSeat + adultseat > maxSeat) {
                        infantSeat--;
                        activity.showAlertBox(String.format(activity.getResources().getString(R.string.display_error_seat_desc), maxSeat), false, false);
                    }
                    txtInfantSeat.setText(Integer.toString(infantSeat));
                    activity.setNumberOfInfantSeats(infantSeat);
                }
            }
        });
        /**
         * Minus Button (Infant)
         */
        minusInfantBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing an infant is always allowed above zero, since it can only loosen the
                // adult rule.
                if (infantSeat > 0) {
                    infantSeat--;
                    txtInfantSeat.setText(Integer.toString(infantSeat));
                    activity.setNumberOfInfantSeats(infantSeat);
                }
            }

        });
        /**
         * Departure Button.
         */
        btnFrom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                // Request code 1 opens the airport group list for departure, with an empty
                // DEPARTFROM so it is not filtered by an origin.
                Intent it = new Intent(getActivity(), DialogAirportGroup.class);
                it.putExtra("TYPE", "DEP");
                it.putExtra("DEPARTFROM", "");
                it.putExtra("REQUESTCODE", 1);
                it.putExtra("ACTION", "LOWFARE");
                activity.callCalendarDialog(it, 1);
            }
        });

        /**
         * Destination Button.
         */
        btnTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent it = new Intent(getActivity(), DialogAirportGroup.class);
                it.putExtra("TYPE", "DES");
                // Request code 2 passes the current departure code as DEPARTFROM, so the
                // destination list is opened relative to the chosen origin.
                it.putExtra("DEPARTFROM", departAirport);
                it.putExtra("REQUESTCODE", 2);
                it.putExtra("ACTION", "LOWFARE");
                activity.callCalendarDialog(it, 2);
            }
        });

        /**
         * Departure Date Button.
         */
        Log.e("Inventory Date",activity.getInventoryDate());
        btnDepartDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                // Departure date (request code 7) and return date (request code 8) both open the
                // month list, bounded by the activity's inventory date.
                Intent it = new Intent(getActivity(), DialogMonthList.class);
                it.putExtra("INVDATE", activity.getInventoryDate());
                it.putExtra("REQUESTCODE", 7);
                it.putExtra("ACTION", "LOWFARE");
                activity.callCalendarDialog(it, 7);
                Log.e("after calendar low fare", "___________");
            }
        });

        /**
         * Return Date Button.
         */
        btnReturnDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent it = new Intent(getActivity(), DialogMonthList.class);
                it.putExtra("INVDATE", activity.getInventoryDate());
                it.putExtra("REQUESTCODE", 8);
                it.putExtra("ACTION", "LOWFARE");
                activity.callCalendarDialog(it, 8);
            }
        });

        btnpromotion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the have-promotion row swaps it for the code row and opens the popup at
                // once.
                havepromotion.setVisibility(View.GONE);
                codepromotion.setVisibility(View.VISIBLE);
                DialogPromotionCode();
            }
        });

        btncodepromotion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets an entered code be edited through the same popup.
                DialogPromotionCode();
            }
        });

    }

    //Popup
    public void DialogPromotionCode() {

        final Dialog dialog = new Dialog(activity);
        // requestFeature must be called before setContentView, or Android throws when the window
        // feature is requested after content exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_promotion_code);
        // Not cancelable, so back or an outside touch cannot close it; only OK or Cancel do.
        dialog.setCancelable(false);

        final TextView txtPromoCode = (TextView) dialog.findViewById(R.id.edtPromoCode);
        Button okButton = (Button) dialog.findViewById(R.id.btnOK);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty entry on OK is treated like Cancel: the code is cleared locally and on
                // the activity, and the have-promotion row returns.
                if (txtPromoCode.getText().toString().equalsIgnoreCase("")) {
                    edtPromotionCode.setText("");
                    havepromotion.setVisibility(View.VISIBLE);
                    codepromotion.setVisibility(View.GONE);
                    activity.Promotioncode = "";

                } else {
                    // A non-empty code is shown in the form and stored on the activity as typed,
                    // without trimming or checking.
                    edtPromotionCode.setText(txtPromoCode.getText().toString());
                    activity.Promotioncode = txtPromoCode.getText().toString();
                }
                dialog.dismiss();
            }
        });

        // Cancel clears any previously accepted code, not just the text typed in this session.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPromotionCode.setText("");
                havepromotion.setVisibility(View.VISIBLE);
                codepromotion.setVisibility(View.GONE);
                activity.Promotioncode = "";
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * default of departure and destination values.
     */
    public void setDefault() {
        if (isFirstTime) {
            Calendar ca1 = Calendar.getInstance();
            // Builds today as dd/MM/yyyy with zero padding. Calendar.MONTH is zero-based, so index
            // 2 becomes "03", and day 5 becomes "05".
            todayDate = String.format("%02d", ca1.get(Calendar.DAY_OF_MONTH)) + "/" + String.format("%02d", (ca1.get(Calendar.MONTH) + 1)) + "/" + Integer.toString(ca1.get(Calendar.YEAR));
            // The first display defaults to round trip, matching the toggle that setOnEvent may
            // later switch to one way for a deep link.
            activity.roundTripFlag = 1;
            isFirstTime = false;
            // Defaults load only when the activity has no stored origin. With a stored origin on
            // the first run, only todayDate and the flag are set here.
            if (activity.getScheduleOriginParameter() == null) {
                dataMap = activity.getDataDefault();
                // A null default map skips all deep-link handling and leaves the form as laid out.
                if (dataMap == null) {

                } else {
                    if (activity.DeepLink_Depart.equalsIgnoreCase("")) {

                    } else {
                        // Deep-link airports are codes, so the button shows the looked-up airport
                        // name while the field keeps the code.
                        departAirport = activity.DeepLink_Depart;
                        btnFrom.setText(SapereUitility.getAirPortName(activity, activity.DeepLink_Depart));
                    }

                    if (activity.DeepLink_Arrival.equalsIgnoreCase("")) {

                    } else {
                        destinationAirport = activity.DeepLink_Arrival;
                        btnTo.setText(SapereUitility.getAirPortName(activity, activity.DeepLink_Arrival));
                    }
                    // Runs after both airports are resolved, so the default currency can depend on
                    // the route, including null airports when no deep link gave them.
                    SapereUitility.setDefaultCurrency(activity, departAirport, destinationAirport);


                    if (activity.DeepLink_Date.equalsIgnoreCase("")) {
                        Log.e("default ", todayDate);
                        btnDepartDate.setText(SapereUitility.formatDate(activity, todayDate, 10));
                        dateFlightDepart = todayDate;
                    } else {
                        // A deep-link date goes through ConvertFormatDateMMDDYYYYtoDDMMYYYY before
                        // being shown and stored, so the stored form matches todayDate's layout.
                        String time = SapereUitility.ConvertFormatDateMMDDYYYYtoDDMMYYYY(activity.DeepLink_Date);
                        btnDepartDate.setText(SapereUitility.formatDate(activity, time, 10));
                        dateFlightDepart = time;
                    }

                    if (activity.DeepLink_Return_date.equalsIgnoreCase("")) {
                        Log.e("default ", todayDate);
                        btnReturnDate.setText(SapereUitility.formatDate(activity, todayDate, 10));
                        // Without a return date in the deep link, the label shows today while the
                        // stored return date copies the departure date.
                        dateFlightReturn = dateFlightDepart;
                    } else {
                        String time = SapereUitility.ConvertFormatDateMMDDYYYYtoDDMMYYYY(activity.DeepLink_Return_date);
                        btnReturnDate.setText(SapereUitility.formatDate(activity, time, 10));
                        dateFlightReturn = time;
                    }


                    if (activity.DeepLink_Adult.equalsIgnoreCase("")) {

                    } else {
                        // The adult limit subtracts the current child and infant counts. With none
                        // yet, a deep-link value of "7" fits within 1..9.
                        int adults = parseSeatCount(activity.DeepLink_Adult, 1, maxSeat - childSeat - infantSeat);
                        if (adults > 0) {
                            // The raw deep-link text is kept in txtadult, while the parsed number
                            // drives the counter.
                            txtadult = activity.DeepLink_Adult;
                            adultseat = adults;
                            txtAdultSeat.setText(Integer.toString(adultseat));
                            activity.setNumberOfAdultSeats(adultseat);
                        }
                    }

                    if (activity.DeepLink_Child.equalsIgnoreCase("")) {

                    } else {
                        // The child limit uses the adult count just set. With 7 adults, "3"
                        // exceeds 9-7-0=2, parseSeatCount returns -1 and the child count stays as
                        // it was.
                        int children = parseSeatCount(activity.DeepLink_Child, 0, maxSeat - adultseat - infantSeat);
                        if (children >= 0) {
                            txtchild = activity.DeepLink_Child;
                            childSeat = children;
                            txtChildSeat.setText(Integer.toString(childSeat));
                            activity.setNumberOfChildSeats(childSeat);
                        }
                    }
                    // Sends the resolved codes, displayed names and both dates to the activity in
                    // one call once all deep-link values are applied.
                    activity.setBookingParameter(departAirport, btnFrom.getText().toString(), destinationAirport, btnTo.getText().toString(), dateFlightDepart, dateFlightReturn);
                }
            }
        } else {
            /** return to previous search. */
            departAirport = activity.getScheduleOriginParameter();
            // Restores the last search from the activity's schedule parameters, showing the stored
            // names and formatting the stored dates with style 10.
            btnFrom.setText(activity.getScheduleOriginNameParameter());
            destinationAirport = activity.getScheduleDestinationParameter();
            btnTo.setText(activity.getScheduleDestinationNameParameter());
            btnDepartDate.setText(SapereUitility.formatDate(activity, activity.getScheduleDepartDateParameter(), 10));
            btnReturnDate.setText(SapereUitility.formatDate(activity, activity.getScheduleReturnDateParameter(), 10));
            dateFlightDepart = activity.getScheduleDepartDateParameter();
            dateFlightReturn = activity.getScheduleReturnDateParameter();
            // The activity receives the stored return date here, before the one-way branch below
            // clears the local copy.
            activity.setBookingParameter(departAirport, btnFrom.getText().toString(), destinationAirport, btnTo.getText().toString(), dateFlightDepart, dateFlightReturn);
            // One way is restored by setting the toggle states and colors directly. setChecked
            // does not call the click listener, so the one-way steps are repeated here.
            if (activity.getRoundTripFlag() == 0) {
                oneWayTgl.setTextColor(activity.getResources().getColor(R.color.text_white));
                roundTripTgl.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                oneWayTgl.setChecked(true);
                oneWayTgl.setEnabled(false);
                roundTripTgl.setEnabled(true);
                roundTripTgl.setChecked(false);
                btnReturnDate.setEnabled(false);
                dateFlightReturn = "";
                btnReturnDate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.select_return_disable), null, null, null);
                btnReturnDate.setText("");
            }
        }
        // The seat labels and counters take the activity's stored counts whenever those are above
        // 0. A zero count leaves whatever the label and counter already hold.
        if (activity.numberOfAdultSeats > 0) {
            // These counts are applied after both branches, so on the first run they take
            // precedence over deep-link seat values whenever the activity already holds a count.
            adultseat = activity.numberOfAdultSeats;
            txtAdultSeat.setText(Integer.toString(activity.numberOfAdultSeats));
        }
        if (activity.numberOfChildSeats > 0) {
            childSeat = activity.numberOfChildSeats;
            txtChildSeat.setText(Integer.toString(activity.numberOfChildSeats));
        }
        if (activity.numberOFInfantSeat > 0) {
            infantSeat = activity.numberOFInfantSeat;
            txtInfantSeat.setText(Integer.toString(activity.numberOFInfantSeat));
        }

        // The code button shows the stored currency and the sign button shows its symbol. Both are
        // read from preferences each time, so a currency set by setDefaultCurrency above appears
        // here.
        btnCurrency.setText(AppPreference.getCurrency(activity));
        btnCurrencySign.setText(SapereUitility.getCurrencySymbol(AppPreference.getCurrency(activity)));


    }

    /**
     * seat count within [min, max], or -1 when the value is not such a number.
     */
    private static int parseSeatCount(String value, int min, int max) {
        try {
            // The value is trimmed before parsing, so " 3 " with limits 1..9 returns 3. A value of
            // "12" is out of range and "abc" throws NumberFormatException, and both return -1.
            int count = Integer.parseInt(value.trim());
            return (count >= min && count <= max) ? count : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

}
