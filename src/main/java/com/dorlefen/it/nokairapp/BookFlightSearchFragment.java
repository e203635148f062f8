/*
 * Shows the flight search form, where the user picks a route, dates, one-way or round trip,
 * passenger counts, a currency and a promotion code, and passes each choice into the hosting
 * BookFlightHolderActivity, which holds the booking state. onCreateView runs setBinding, then
 * setDefault, then setOnEvent, in that order, because the later two use the views and the activity
 * reference that setBinding assigns. Airport and date pickers are started through the activity's
 * callCalendarDialog with request codes 1 to 4, and the currency list is started with
 * startActivityForResult and code 6. On the first load, setDefault fills the form from today's
 * date and deep-link values, and on later loads it refills it from the activity's stored search.
 * onResume clears the refund maps and, after a return from the confirm step, resets the whole
 * form.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class BookFlightSearchFragment extends Fragment {

    /**
     * Assigned in setBinding by casting getActivity(), and read by every listener and by
     * setDefault, so it must be set before either of them runs.
     */
    public BookFlightHolderActivity activity;
    public ToggleButton oneWayTgl, roundTripTgl;
    public Button plusAdtBtn, minusAdtBtn,
            plusChildBtn, minusChildBtn,
            plusInfantBtn, minusInfantBtn;
    public TextView txtAdultSeat, txtChildSeat,
            txtInfantSeat, txtInventoryDate;

    public Button btnFrom, btnTo;
    private ImageButton ibtSwitch;

    public Button btnDepartDate, btnReturnDate;

    /**
     * Caps adults plus children together; infants are not counted here and are limited by the
     * adult count instead.
     */
    public static final int maxSeat = 9;

    /**
     * Starts at 1, which is also the lowest value the adult minus button allows.
     */
    public int adultseat = 1;
    public int infantSeat = 0;
    public int childSeat = 0;

    /**
     * Only dateFlightReturn gets the empty-string initializer; by Java rules the other names in
     * this declaration start as null until setDefault or a handler assigns them.
     */
    public String departAirport,
            destinationAirport, todayDate,
            dateFlightDepart, dateFlightReturn = "";

    /**
     * Cleared by the first setDefault call, so today's date and deep-link defaults are applied
     * once per fragment instance, and later view re-creations restore the form from the activity
     * instead.
     */
    private boolean isFirstTime = true;

    public View v;
    public HashMap<String, String> dataMap;
    public String txtadult, txtchild, txtpromocode;

    public Button btnpromotion, btncodepromotion, btnCurrency, btnCurrencySign;

    public EditText edtPromotionCode;

    public RelativeLayout codepromotion, havepromotion;

    /**
     * Sends one screen-view hit to the application's Google Analytics tracker; this relies on the
     * application object being a DorlefenAnalytic.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        DorlefenAnalytic application = (DorlefenAnalytic) getActivity().getApplication();
        Tracker mTracker = application.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);

        mTracker.setScreenName("BookFlight SearchForm");

        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_book_flight_search, container, false);

        setBinding();

        setDefault();

        setOnEvent();

        // The activity's shared header and continue button are set up for this screen only after
        // the form is bound and filled.
        activity.setContinueButtonShow();
        activity.setFMTag("BOOKFLIGHT");
        activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
        activity.setHeaderTitle(activity.getResources().getString(R.string.label_head_bookflight));

        // Reports the screen to Firebase Analytics when Google Play services are available, and
        // otherwise through the activity's Huawei analytics call.
        if(SapereUitility.isGmsAvailable(getContext())) {
            activity.mFirebaseAnalytics.setCurrentScreen(activity, "search_flight", null /* class override */);
        } else {
            activity.sendHuaweiAnalyticCurrent("search_flight");
        }

        return v;
    }

    public void setBinding() {
        // Must come first, because the seat-selection reset below and every later method go
        // through this reference.
        activity = (BookFlightHolderActivity) getActivity();

        // reset flight selection
        activity.flightSeatDepartSelections[0] = null;
        // Both depart and arrival seat selections, slots 0 and 1, are cleared so a new search
        // never carries seat picks from an earlier one.
        activity.flightSeatDepartSelections[1] = null;
        activity.flightSeatArrivalSelections[0] = null;
        activity.flightSeatArrivalSelections[1] = null;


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
        ibtSwitch = (ImageButton) v.findViewById(R.id.ibtSwitch);

        btnDepartDate = (Button) v.findViewById(R.id.btnDepartDate);
        btnReturnDate = (Button) v.findViewById(R.id.btnReturnDate);

        havepromotion = (RelativeLayout) v.findViewById(R.id.button_have_promotion);
        codepromotion = (RelativeLayout) v.findViewById(R.id.button_code_promotion);

        // Both promotion panels start hidden; setDefault later decides which one, if any, is
        // shown.
        havepromotion.setVisibility(View.GONE);
        codepromotion.setVisibility(View.GONE);

        btncodepromotion = (Button) v.findViewById(R.id.Promotion_code_Book_Flight_Btn);
        btnpromotion = (Button) v.findViewById(R.id.Promotion_Book_Flight_Btn);
        edtPromotionCode = (EditText) v.findViewById(R.id.Promotion_Book_Flight_Edt);

        // The label shows the last bookable date from the activity, using the same formatDate
        // style argument 10 that the date buttons use.
        txtInventoryDate.setText(activity.getResources().getString(R.string.display_inventory_date) + " " + SapereUitility.formatDate(activity, activity.getInventoryDate(), 10));

        btnCurrency = (Button) v.findViewById(R.id.btnCurrency);
        btnCurrencySign = (Button) v.findViewById(R.id.btnCurrencySign);

    }

    /**
     * Attaches every click handler. The deep-link check in the middle depends on the toggle
     * handlers above it already being attached.
     */
    public void setOnEvent() {

        // Both currency buttons start the same DialogCurrencyList with request code 6, so a result
        // from either one is received the same way.
        btnCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent iCurrency = new Intent(getActivity(), DialogCurrencyList.class);
                iCurrency.putExtra("REQUESTCODE", 6);
                iCurrency.putExtra("ACTION", "BOOKFLIGHT");
                startActivityForResult(iCurrency, 6);
            }
        });

        btnCurrencySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent iCurrency = new Intent(getActivity(), DialogCurrencyList.class);
                iCurrency.putExtra("REQUESTCODE", 6);
                iCurrency.putExtra("ACTION", "BOOKFLIGHT");
                startActivityForResult(iCurrency, 6);
            }
        });

        // Acts only when the click leaves one-way checked. It disables itself so a second tap
        // cannot uncheck it, and enables round trip, so the two toggles behave as a pair of radio
        // buttons. It also disables and clears the return date and sets the activity's round-trip
        // flag to 0.
        oneWayTgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneWayTgl.isChecked() == true) {
                    oneWayTgl.setTextColor(activity.getResources().getColor(R.color.text_white));
                    roundTripTgl.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));

                    roundTripTgl.setChecked(false);

                    roundTripTgl.setEnabled(true);
                    oneWayTgl.setEnabled(false);

                    btnReturnDate.setEnabled(false);
                    dateFlightReturn = "";
                    btnReturnDate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.select_return_disable), null, null, null);
                    btnReturnDate.setText("");
                    activity.setRoundTripFlag(0);
                }
            }
        });

        roundTripTgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the one-way handler. It copies the departure date label onto the return
                // button and passes dateFlightDepart as both departure and return date to
                // setBookingParameter, so a round trip starts with the return date equal to the
                // departure date.
                if (roundTripTgl.isChecked() == true) {
                    roundTripTgl.setTextColor(activity.getResources().getColor(R.color.text_white));
                    oneWayTgl.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));

                    oneWayTgl.setChecked(false);

                    oneWayTgl.setEnabled(true);
                    roundTripTgl.setEnabled(false);

                    btnReturnDate.setText(btnDepartDate.getText().toString());

                    activity.setBookingParameter(departAirport, btnFrom.getText().toString(),
                            destinationAirport, btnTo.getText().toString(),
                            dateFlightDepart, dateFlightDepart);
                    btnReturnDate.setEnabled(true);
                    btnReturnDate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.select_return), null, null, null);
                    activity.setRoundTripFlag(1);
                }
            }
        });

        ibtSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchRoute();
            }
        });

        // A deep link that gives a departure date but no return date switches the form to one-way.
        // The handler is triggered by performClick, which is why this check comes after the toggle
        // listeners are attached. Both DeepLink fields must be non-null here.
        if (!activity.DeepLink_Date.equalsIgnoreCase("") && activity.DeepLink_Return_date.equalsIgnoreCase("")) {
            oneWayTgl.performClick();
        }

        plusAdtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments first and rolls back if the cap is broken. For example, 5 adults and
                // 4 children become 6 + 4 = 10, which is more than 9, so the count returns to 5
                // and the alert shows the cap. The label and the activity are updated in both
                // cases.
                adultseat++;

                if (adultseat + childSeat > maxSeat) {
                    adultseat--;
                    String message = String.format(activity.getResources().getString(R.string.display_error_seat_desc), maxSeat);
                    activity.showAlertBox(message, false, false);
                }
                txtAdultSeat.setText(Integer.toString(adultseat));

                activity.setNumberOfAdultSeats(adultseat);
            }
        });

        minusAdtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1, and a removal that would leave fewer adults than
                // infants is refused. With 2 adults and 2 infants, 2 + 1 > 2 shows the infant
                // alert; with 3 adults and 2 infants the count drops to 2.
                if (adultseat > 1) {

                    if ((infantSeat + 1) > adultseat) {
                        activity.showAlertBox(activity.getResources().getString(R.string.display_error_seat_infant_desc), false, false);
                    } else {
                        adultseat--;
                        txtAdultSeat.setText(Integer.toString(adultseat));
                        activity.setNumberOfAdultSeats(adultseat);
                    }
                }
            }
        });

        plusChildBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same increment-then-rollback check against the shared adult-plus-child
                // cap as the adult plus button.
                childSeat++;

                if (adultseat + childSeat > maxSeat) {
                    childSeat--;
                    String message = String.format(activity.getResources().getString(R.string.display_error_seat_desc), maxSeat);
                    activity.showAlertBox(message, false, false);
                }

                txtChildSeat.setText(Integer.toString(childSeat));
                activity.setNumberOfChildSeats(childSeat);
            }
        });

        minusChildBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Children may go down to 0, and there is no link to the infant count.
                if (childSeat > 0) {
                    childSeat--;
                    txtChildSeat.setText(Integer.toString(childSeat));
                    activity.setNumberOfChildSeats(childSeat);
                }
            }
        });

        plusInfantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Infants may never outnumber adults. With 2 adults and 2 infants, 2 + 1 > 2 shows
                // the alert and the count stays at 2.
                if ((infantSeat + 1) > adultseat) {
                    activity.showAlertBox(activity.getResources().getString(R.string.display_error_seat_infant_desc), false, false);
                } else {
                    infantSeat++;
                    txtInfantSeat.setText(Integer.toString(infantSeat));
                    activity.setNumberOfInfantSeats(infantSeat);
                }
            }
        });

        minusInfantBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count never goes below 0; removing an infant needs no other check.
                if (infantSeat > 0) {
                    infantSeat--;
                    txtInfantSeat.setText(Integer.toString(infantSeat));
                    activity.setNumberOfInfantSeats(infantSeat);
                }
            }
        });

        // Opens the airport list in DEP mode with an empty DEPARTFROM, using request code 1
        // through the activity's callCalendarDialog.
        btnFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent iDepart = new Intent(getActivity(),
                        DialogAirportGroup.class);
                iDepart.putExtra("TYPE", "DEP");
                iDepart.putExtra("DEPARTFROM", "");
                iDepart.putExtra("REQUESTCODE", 1);
                iDepart.putExtra("ACTION", "BOOKFLIGHT");
                activity.callCalendarDialog(iDepart, 1);
            }
        });

        // Opens the airport list in DES mode and passes the current origin code as DEPARTFROM,
        // using request code 2. The origin may still be null or empty if none has been picked yet.
        btnTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent iDes = new Intent(getActivity(),
                        DialogAirportGroup.class);
                iDes.putExtra("TYPE", "DES");
                iDes.putExtra("DEPARTFROM", departAirport);
                iDes.putExtra("REQUESTCODE", 2);
                iDes.putExtra("ACTION", "BOOKFLIGHT");
                activity.callCalendarDialog(iDes, 2);
            }
        });

        // Opens the low-fare calendar for the outbound leg, limited to the range from todayDate to
        // the activity's inventory date. COMPAREDDATE is set to "NO" because no earlier date
        // applies. It uses request code 3.
        btnDepartDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent iCal = new Intent(getActivity(), DialogCalendarWithLowFare.class);
                iCal.putExtra("DATE", activity.getScheduleDepartDateParameter());
                iCal.putExtra("COMPAREDDATE", "NO");
                iCal.putExtra("STARTDATE", todayDate);
                iCal.putExtra("ENDDATE", activity.getInventoryDate());
                iCal.putExtra("ORIGIN", departAirport);
                iCal.putExtra("DESTINATION", destinationAirport);
                iCal.putExtra("REQUESTCODE", 3);
                iCal.putExtra("ACTION", "BOOKFLIGHT");
                activity.callCalendarDialog(iCal, 3);
            }
        });

        // Opens the same calendar for the return leg, using request code 4. The departure date is
        // passed as COMPAREDDATE, and origin and destination are swapped because the return flight
        // goes the other way.
        btnReturnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent iCal = new Intent(getActivity(), DialogCalendarWithLowFare.class);
                iCal.putExtra("DATE", activity.getScheduleReturnDateParameter());
                iCal.putExtra("COMPAREDDATE", activity.getScheduleDepartDateParameter());
                iCal.putExtra("STARTDATE", todayDate);
                iCal.putExtra("ENDDATE", activity.getInventoryDate());
                iCal.putExtra("REQUESTCODE", 4);
                iCal.putExtra("ORIGIN", destinationAirport);
                iCal.putExtra("DESTINATION", departAirport);
                iCal.putExtra("ACTION", "BOOKFLIGHT");
                activity.callCalendarDialog(iCal, 4);
            }
        });

        // Tapping the code field opens the promotion dialog, which is where the code is set.
        edtPromotionCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogPromotionCode();
            }
        });

        btnpromotion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the "have a promotion" panel for the code panel before the dialog opens;
                // Cancel or an empty OK in the dialog swaps them back.
                havepromotion.setVisibility(View.GONE);
                codepromotion.setVisibility(View.VISIBLE);
                DialogPromotionCode();
            }
        });

        btncodepromotion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogPromotionCode();
            }
        });
    }

    /**
     * Builds an untitled dialog with a transparent background that starts with the current code.
     * Both buttons update the code field, the panels and activity.Promotioncode before closing the
     * dialog.
     */
    public void DialogPromotionCode() {
        final Dialog dialog = new Dialog(activity);
        // requestFeature has to run before setContentView, because Android does not accept window
        // features once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_promotion_code);
        // Back and outside touches cannot dismiss the dialog, so it always closes through OK or
        // Cancel, and both of those set the panels and the code.
        dialog.setCancelable(false);
        final TextView txtPromoCode = (TextView) dialog.findViewById(R.id.edtPromoCode);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        txtPromoCode.setText(edtPromotionCode.getText().toString());

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty entry makes OK behave like Cancel. The text is not trimmed, so an entry
                // of only spaces is stored as a code.
                if (txtPromoCode.getText().toString().equalsIgnoreCase("")) {
                    edtPromotionCode.setText("");
                    havepromotion.setVisibility(View.VISIBLE);
                    codepromotion.setVisibility(View.GONE);

                    activity.Promotioncode = "";

                } else {
                    edtPromotionCode.setText(txtPromoCode.getText().toString());
                    activity.Promotioncode = txtPromoCode.getText().toString();
                }
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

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
     * Runs on every onCreateView and first clears the promotion code. It then takes the first-load
     * path or the restore path, and after that refreshes the seat counts, the currency buttons and
     * the promotion panels.
     */
    public void setDefault() {
        edtPromotionCode.setText("");

        activity.Promotioncode = "";

        if (isFirstTime) {
            final Calendar c = Calendar.getInstance();

            // Builds a zero-padded day/month/year string. Calendar.MONTH counts from 0, so 1 is
            // added: day 5 in month index 2 gives "05/03/" followed by the four-digit year.
            todayDate = String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.format("%02d",c.get(Calendar.MONTH) + 1) + "/"
                    + Integer.toString(c.get(Calendar.YEAR));

            // Round trip is the default on first load. The field is written directly, without
            // calling setRoundTripFlag.
            activity.roundTripFlag = 1;

            isFirstTime = false;

            // A null origin parameter means the activity has no stored search. The route and dates
            // are then built here, but only when getDataDefault returns a map; deep-link values
            // override the placeholder labels.
            if (activity.getScheduleOriginParameter() == null) {

                dataMap = activity.getDataDefault();

                if (dataMap != null) {

                    if (!activity.DeepLink_Depart.equalsIgnoreCase("")) {
                        departAirport = activity.DeepLink_Depart;
                        btnFrom.setText(SapereUitility.getAirPortName(activity, activity.DeepLink_Depart));
                        btnFrom.setTextColor(Color.BLACK);
                    }

                    if (!activity.DeepLink_Arrival.equalsIgnoreCase("")) {
                        destinationAirport = activity.DeepLink_Arrival;
                        btnTo.setText(SapereUitility.getAirPortName(activity, activity.DeepLink_Arrival));
                        btnTo.setTextColor(Color.BLACK);
                    }

                    if (activity.DeepLink_Date.equalsIgnoreCase("")) {
                        Log.e("default ", todayDate);
                        btnDepartDate.setText(SapereUitility.formatDate(activity, todayDate, 10));
                        dateFlightDepart = todayDate;
                    } else {
                        // The deep-link date goes through ConvertFormatDateMMDDYYYYtoDDMMYYYY
                        // before it is shown and stored.
                        String strDeppartDate = SapereUitility.ConvertFormatDateMMDDYYYYtoDDMMYYYY(activity.DeepLink_Date);
                        btnDepartDate.setText(SapereUitility.formatDate(activity, strDeppartDate, 10));
                        dateFlightDepart = strDeppartDate;
                    }

                    // With no return date in the deep link, the button label shows today, while
                    // the stored return date copies dateFlightDepart.
                    if (activity.DeepLink_Return_date.equalsIgnoreCase("")) {
                        Log.e("default ", todayDate);
                        btnReturnDate.setText(SapereUitility.formatDate(activity, todayDate, 10));
                        dateFlightReturn = dateFlightDepart;
                    } else {
                        String strReturnDate = SapereUitility.ConvertFormatDateMMDDYYYYtoDDMMYYYY(activity.DeepLink_Return_date);
                        btnReturnDate.setText(SapereUitility.formatDate(activity, strReturnDate, 10));
                        dateFlightReturn = strReturnDate;
                    }

                    if (!activity.DeepLink_Adult.equalsIgnoreCase("")) {
                        // Adults are read before children, so the child check below uses the new
                        // adult count. For example, 7 adults followed by a child value of "3"
                        // gives 10, so the children are rejected. The label shows the raw string,
                        // so "03" is shown as typed while the count becomes 3.
                        txtadult = activity.DeepLink_Adult;
                        // Non-numeric or out-of-range deep-link counts are ignored.
                        int adults = parseSeatCount(txtadult);
                        if (adults >= 1 && adults + childSeat <= maxSeat) {
                            txtAdultSeat.setText(txtadult);
                            adultseat = adults;
                            activity.setNumberOfAdultSeats(adultseat);
                        }
                    }

                    if (!activity.DeepLink_Child.equalsIgnoreCase("")) {
                        txtchild = activity.DeepLink_Child;
                        int children = parseSeatCount(txtchild);
                        if (children >= 0 && adultseat + children <= maxSeat) {
                            txtChildSeat.setText(txtchild);
                            childSeat = children;
                            activity.setNumberOfChildSeats(childSeat);
                        }
                    }
                    // Passes the route and dates to the activity. The airport codes stay null if
                    // the deep link gave none.
                    activity.setBookingParameter(departAirport, btnFrom.getText().toString(),
                            destinationAirport, btnTo.getText().toString(),
                            dateFlightDepart, dateFlightReturn);



                } else {
                    // no default data: restart the app from its launcher activity
                    activity.finishAffinity();
                    activity.app.setRefreshMRQ(false);
                    // The restart uses this package's launch intent with CLEAR_TOP, after
                    // finishAffinity has closed this task's activities.
                    Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mStartActivity);
                }
            }
        } else {
            // When the view is re-created, the form is refilled from the search the activity last
            // stored, so any picks made earlier reappear.
            departAirport = activity.getScheduleOriginParameter();
            btnFrom.setText(activity.getScheduleOriginNameParameter());
            destinationAirport = activity.getScheduleDestinationParameter();
            btnTo.setText(activity.getScheduleDestinationNameParameter());

            btnDepartDate.setText(SapereUitility.formatDate(activity, activity.getScheduleDepartDateParameter(), 10));
            btnReturnDate.setText(SapereUitility.formatDate(activity, activity.getScheduleReturnDateParameter(), 10));

            dateFlightDepart = activity.getScheduleDepartDateParameter();
            dateFlightReturn = activity.getScheduleReturnDateParameter();

            activity.setBookingParameter(departAirport, btnFrom.getText().toString(),
                    destinationAirport, btnTo.getText().toString(),
                    dateFlightDepart, dateFlightReturn);


            // Applies the one-way state again in the same way as the one-way click handler,
            // without changing the flag, which is already 0.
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

        // The counters and their labels are refreshed from the activity's stored counts.
        if (activity.numberOfAdultSeats > 0) {
            // Only counts above zero are copied, so a stored zero leaves the field and its label
            // as they already are.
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

        // Both currency buttons read the same stored currency; one shows its code and the other
        // shows its symbol from getCurrencySymbol.
        btnCurrency.setText(AppPreference.getCurrency(activity));
        btnCurrencySign.setText(SapereUitility.getCurrencySymbol(AppPreference.getCurrency(activity)));


        // When promotion codes are enabled, the "have a promotion" panel shows by default. A
        // deep-link code instead opens the code panel and sets activity.Promotioncode, replacing
        // the empty value set at the top of this method.
        if (SapereUitility.enablePromotionCode(activity)) {
            havepromotion.setVisibility(View.VISIBLE);
            codepromotion.setVisibility(View.GONE);


            if (!activity.DeepLink_Promocode.equalsIgnoreCase("")) {
                havepromotion.setVisibility(View.GONE);
                codepromotion.setVisibility(View.VISIBLE);
                txtpromocode = activity.DeepLink_Promocode;
                edtPromotionCode.setText(txtpromocode.toString());
                activity.Promotioncode = txtpromocode.toString();
            }
        } else {
            havepromotion.setVisibility(View.GONE);
            codepromotion.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps origin and destination in two places: the fragment's codes and button labels, and the
     * activity's departure and arrival code and name fields. Each pair uses its own temporaries.
     * setBookingParameter is not called here.
     */
    private void switchRoute() {
        String tmpDeparturePort = destinationAirport;
        String tmpDeparturePortName = btnTo.getText().toString();

        String tmpArrivalAirport = activity.arrivalAirport;
        String tmpArrivalAirportName = activity.arrivalAirportName;


        destinationAirport = departAirport;
        btnTo.setText(btnFrom.getText().toString());

        activity.arrivalAirport = activity.departAiport;
        activity.arrivalAirportName = activity.departAiportName;

        departAirport = tmpDeparturePort;
        btnFrom.setText(tmpDeparturePortName);

        activity.departAiport = tmpArrivalAirport;
        activity.departAiportName = tmpArrivalAirportName;
    }

    /**
     * Returns -1 for text that is not a number. Callers require at least 1 adult or at least 0
     * children, so -1 fails their checks, and so does any negative number in the text.
     */
    private int parseSeatCount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Each resume replaces both refund maps and both refund-info maps, slots 0 and 1, with new
     * empty maps.
     */
    @Override
    public void onResume() {
        super.onResume();

        activity.refundSSR[0] = new HashMap<>();
        activity.refundSSR[1] = new HashMap<>();
        activity.refundSSRInfo[0] = new HashMap<>();
        activity.refundSSRInfo[1] = new HashMap<>();

        // After a return from the confirm step, the route, dates and counts go back to their
        // starting values in both the fragment and the activity.
        if (activity.backFromConfirm) {
            departAirport = "";
            btnFrom.setText(getString(R.string.label_origin));
            destinationAirport = "";
            btnTo.setText(getString(R.string.label_destination));
            btnDepartDate.setText(SapereUitility.formatDate(activity, todayDate, 10));
            dateFlightDepart = todayDate;
            btnReturnDate.setText(SapereUitility.formatDate(activity, dateFlightDepart, 10));
            dateFlightReturn = todayDate;
            adultseat = 1;
            txtAdultSeat.setText(adultseat+"");
            childSeat = 0;
            txtChildSeat.setText(childSeat+"");
            infantSeat=0;
            txtInfantSeat.setText(infantSeat+"");
            activity.numberOfAdultSeats = adultseat;
            activity.numberOfChildSeats = childSeat;
            activity.numberOFInfantSeat = infantSeat;
            // Both toggles are enabled, then clicked in turn, which always ends in round-trip
            // mode. If one-way was checked, its click unchecks it and does nothing, and the
            // round-trip click then applies. If round trip was checked, the one-way click applies
            // one-way, and the round-trip click then switches back, setting the return date equal
            // to the departure date.
            oneWayTgl.setEnabled(true);
            roundTripTgl.setEnabled(true);
            oneWayTgl.performClick();
            roundTripTgl.performClick();
            activity.backFromConfirm = false;
        } else {
            // Otherwise, the route buttons are drawn in black only when they show a chosen airport
            // rather than the placeholder label.
            if (!btnFrom.getText().toString().equalsIgnoreCase(getString(R.string.label_origin))) {
                btnFrom.setTextColor(Color.BLACK);
            }
            if (!btnTo.getText().toString().equalsIgnoreCase(getString(R.string.label_destination))) {
                btnTo.setTextColor(Color.BLACK);
            }
        }

    }
}
