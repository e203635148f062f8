/*
 * Builds the booking step where the traveller chooses how to pay. The screen shows one itinerary
 * row per segment, the totals for each direction and the fee for the chosen payment channel. All
 * booking data is read from the hosting BookFlightHolderActivity, and the choice is written back
 * to it through paymentType, inThailand and totalAmount. onCreateView runs the steps in a fixed
 * order: bind views, compute amounts in calculateFare, fill the screen in setData, attach
 * listeners in setOnEvent, then check a default toggle so its listener draws the matching fee
 * panel. The four payment toggles act as one exclusive group through their listeners, and the
 * Yes/No toggles form a second group.
 */
package com.dorlefen.it.nokairapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment that works only inside BookFlightHolderActivity. Apart from the amounts computed below,
 * it holds no booking state of its own; fare maps, channel flags, fare tags and segment lists all
 * come from the activity.
 */
public class BookFlightPaymentMethodFragment extends Fragment {

    private View rootView;

    /**
     * Exclusive group of payment channels (card, counter/ATM, QR, internet banking). Each listener
     * unchecks the other three when its own toggle becomes checked, so after any listener finishes
     * at most one is checked.
     */
    private ToggleButton tgtATM;
    private ToggleButton tgtCard;
    private ToggleButton tgtQRCode;
    private ToggleButton tgtIBanking;
    /**
     * Exclusive pair answering the in-Thailand question. Checking one unchecks the other and sets
     * activity.inThailand. tgtNo is checked by default when the screen opens.
     */
    private ToggleButton tgtNo;
    private ToggleButton tgtYes;

    private Button btnCurrency;

    /**
     * Per-passenger adult and child base fares for each direction, parsed in calculateFare. They
     * are kept only as intermediate values on the way to departAmt and ReturnAmt.
     */
    private Float fareAdultDepartAmt = 0.00F;
    private Float fareAdultReturnAmt = 0.00F;
    private Float fareChdDepartAmt = 0.00F;
    private Float fareChdReturnAmt = 0.00F;
    /**
     * Fee plus tax for each payment channel, filled by calculateFare. atmFee and csFee appear in
     * the counter panel. cdFee is shown in the card fee text, and qrFee is shown in that same text
     * when QR is chosen.
     */
    private Float atmFee = 0.00F;
    private Float csFee = 0.00F;
    private Float cdFee = 0.00F;
    private Float qrFee = 0.00F;
    private Float ddFee = 0.00F;
    /**
     * Totals for each direction from calculateFare, covering every seat, fare, discount and tax
     * entry. setData displays them and adds them into activity.totalAmount.
     */
    private Float departAmt = 0.00F;
    private Float ReturnAmt = 0.00F;

    private BookFlightHolderActivity activity;

    private TextView txtDisplayDepartDate;
    private TextView txtDepartTotal;
    private TextView txtDisplayReturnDepartDate;
    private TextView txtReturnTotal;
    private TextView txtDisplayTripTotal;
    private TextView txtCounterFee;
    private TextView txtATMFee;
    private TextView txtCreditCardFee;
    private TextView txtQRTerm;
    private TextView txtATMTerm;

    private RelativeLayout llRemark;

    private TextView lblATMFee;
    private TextView lblCounterFee;
    private TextView lblCreditCardFee;
    private TextView lbl_excluded_fee;
    private TextView lbl_atm_notis;
    private TextView lbl_creditcard_notis;

    private ImageView imgPMDepartDetail;
    private ImageView imgPMReturnDetail;
    private LinearLayout llDepartFlightInfo;
    private LinearLayout llReturnFlightInfo;
    private LinearLayout llReturnPanel;
    private LinearLayout llPaymentThaiNationality;
    private LinearLayout llShowDirectDebitFeeList;
    private ImageView imvPaymentATMInfo;
    private TextView lbl_international_route_notis;

    /**
     * Hours before departure within which counter/ATM payment is refused. It is multiplied by 60
     * where it is passed to checkIfDepartTimeToClose, so 24 becomes 1440. The alert text uses the
     * unscaled hour value.
     */
    private int minimumHoursForATM = 24;

    private String AirportCode = "";
    private String Hour = "";
    private String Minute = "";

    /**
     * Caches the host activity, closes its progress indicator and sends one screen-view hit. The
     * hit is named by whether the booking came through the low-fare flow. The cast means any host
     * other than BookFlightHolderActivity throws ClassCastException here, before any view is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (BookFlightHolderActivity) getActivity();
        // Closes the activity's progress indicator left from the previous step, because the
        // fragment is now ready to build its views.
        activity.dismissProgress();

        // The two branches differ only in the screen name sent with the app-view hit.
        if (activity.isLowFare)
        {
            Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
            mTracker.setScreenName("LFS PaymentMethodSelection");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
        else {
            Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
            mTracker.setScreenName("BookFlight PaymentMethodSelection");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Reports the screen to Firebase when Google Play services are present, otherwise through the
     * host's Huawei analytics call. It then sets up the host's header, tag and continue button,
     * and builds the screen. calculateFare must come before setData because setData prints
     * departAmt, ReturnAmt and the fees. setOnEvent must come before the default selection so that
     * checking a toggle fires its listener and draws the matching fee panel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (SapereUitility.isGmsAvailable(getContext()))
            activity.mFirebaseAnalytics.setCurrentScreen(activity, "payment" , null);
        else
            activity.sendHuaweiAnalyticCurrent("payment");

        rootView = inflater.inflate(R.layout.fragment_book_flight_payment_method, container, false);
        // The tag lets the host activity tell which booking step is showing, so that its continue
        // button acts on this fragment.
        activity.setFMTag("BOOKFLIGHTPAYMENTMETHOD");
        activity.setHeaderTitle(activity.getResources().getString(R.string.label_head_payment_method));
        activity.setContinueToShow();
        activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
        setBinding();
        calculateFare();
        setData();
        setOnEvent(inflater);
        // Default selection. If departure is within minimumHoursForATM hours, as judged by the
        // activity, only the card is offered. Otherwise THB bookings default to counter/ATM and
        // all other currencies to card. In every branch tgtNo is checked, which runs its listener
        // and sets activity.inThailand to false.
        if (activity.checkIfDepartTimeToClose(activity.departTag, minimumHoursForATM * 60)) {
            tgtCard.setChecked(true);
            tgtNo.setChecked(true);
            // The card listener also sets CC when tgtCard changes to checked. Setting it here as
            // well keeps paymentType at CC even if no checked change fires.
            activity.paymentType = "CC";
        }
        else {
            if (AppPreference.getCurrency(activity).equalsIgnoreCase("THB")) {
                // Runs through the ATM listener, which repeats the time check, shows the counter
                // panel and sets paymentType to CS.
                tgtATM.setChecked(true);
                tgtNo.setChecked(true);
            } else {
                // Non-THB currencies start on the card, because the counter/ATM and QR listeners
                // both reject selection unless the currency is THB.
                tgtCard.setChecked(true);
                tgtNo.setChecked(true);
            }
        }

        return rootView;
    }

    /**
     * Looks up every view used later, so it must run before any other setup step. Label texts for
     * the counter, ATM and card fees come from the local resource table through a DatabaseAdapter
     * that is opened and closed within this method. The ATM and card notice labels share the
     * BOPO_FEE_NOTIFY text.
     */
    private void setBinding()
    {
        btnCurrency = (Button) rootView.findViewById(R.id.btnCurrency);
        llReturnPanel = (LinearLayout) rootView.findViewById(R.id.llReturnPanel);
        llPaymentThaiNationality = (LinearLayout) rootView.findViewById(R.id.llPaymentThaiNationality);
        llRemark = (RelativeLayout) rootView.findViewById(R.id.llRemark);
        txtDisplayDepartDate = (TextView) rootView.findViewById(R.id.txtDisplayDepartDate);
        txtDepartTotal = (TextView) rootView.findViewById(R.id.txtDepartTotal);
        txtDisplayReturnDepartDate = (TextView) rootView.findViewById(R.id.txtDisplayReturnDepartDate);
        txtReturnTotal = (TextView) rootView.findViewById(R.id.txtReturnTotal);
        txtDisplayTripTotal = (TextView) rootView.findViewById(R.id.txtDisplayTripTotal);
        txtCounterFee = (TextView) rootView.findViewById(R.id.txtCounterFee);
        txtATMFee = (TextView) rootView.findViewById(R.id.txtATMFee);
        txtCreditCardFee = (TextView) rootView.findViewById(R.id.txtCreditCardFee);
        txtQRTerm = (TextView) rootView.findViewById(R.id.txtQRTerm);
        txtATMTerm = (TextView) rootView.findViewById(R.id.txtATMTerm);

        lbl_excluded_fee = (TextView) rootView.findViewById(R.id.lblExcludedFee);
        lblATMFee = (TextView) rootView.findViewById(R.id.lblATMFee);
        lblCounterFee = (TextView) rootView.findViewById(R.id.lblCounterFee);
        lbl_atm_notis = (TextView) rootView.findViewById(R.id.lbl_atm_notis);
        lblCreditCardFee = (TextView) rootView.findViewById(R.id.lblCreditCardFee);
        lbl_creditcard_notis = (TextView) rootView.findViewById(R.id.lbl_creditcard_notis);

        // The adapter is opened only for these label lookups and closed straight after. Later
        // lookups in showIBankingInfo and setData open their own adapter.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(activity);
        databaseAdapter.open();
        lbl_excluded_fee.setText(databaseAdapter.getResourceValue("BOPO_FEE_EXC"));
        lblCounterFee.setText(databaseAdapter.getResourceValue("BOPO_CS_LABEL"));
        lblATMFee.setText(databaseAdapter.getResourceValue("BOPO_AT_LABEL"));
        lbl_atm_notis.setText(databaseAdapter.getResourceValue("BOPO_FEE_NOTIFY"));
        lblCreditCardFee.setText(databaseAdapter.getResourceValue("ONLINE_CC_LABEL"));
        lbl_creditcard_notis.setText(databaseAdapter.getResourceValue("BOPO_FEE_NOTIFY"));
        databaseAdapter.close();
        tgtATM = (ToggleButton) rootView.findViewById(R.id.tgtATM);
        tgtCard = (ToggleButton) rootView.findViewById(R.id.tgtCard);
        tgtQRCode = (ToggleButton) rootView.findViewById(R.id.tgtQRCode);
        tgtIBanking = (ToggleButton) rootView.findViewById(R.id.tgtIBanking);
        tgtNo = (ToggleButton) rootView.findViewById(R.id.tgtNo);
        tgtYes = (ToggleButton) rootView.findViewById(R.id.tgtYes);
        imgPMDepartDetail = (ImageView) rootView.findViewById(R.id.imgPMDepartDetail);
        imgPMReturnDetail = (ImageView) rootView.findViewById(R.id.imgPMReturnDetail);
        llDepartFlightInfo = (LinearLayout) rootView.findViewById(R.id.llDepartFlightInfo);
        llReturnFlightInfo = (LinearLayout) rootView.findViewById(R.id.llReturnFlightInfo);
        llShowDirectDebitFeeList = (LinearLayout) rootView.findViewById(R.id.llShowDirectDebitFeeList);
        imvPaymentATMInfo = (ImageView) rootView.findViewById(R.id.imvPaymentATMInfo);
        lbl_international_route_notis = (TextView) rootView.findViewById(R.id.lbl_international_route_notis);
    }

    /**
     * Attaches all click and checked-change listeners and greys out the channels the activity
     * marks as unavailable. The inflater is kept by the internet-banking listener to build bank
     * fee rows later. Listeners call each other through setChecked: checking one payment toggle
     * unchecks the rest, and each unchecked toggle's listener makes itself clickable again. The
     * checked toggle therefore ends up as the only non-clickable one, so tapping it again cannot
     * clear the selection.
     */
    private void setOnEvent(final LayoutInflater inflater)
    {
        // Shows an info popup next to the ATM info icon, sized from the screen: width deviceWidth
        // / 1.3 and height deviceHeight / 5. On a 1080 x 1920 screen that is 830 x 384. The branch
        // for heights above 1700 then passes offsets 700 - 830 = -130 and -40 - 384 = -424.
        imvPaymentATMInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.dialog_info_payment_atm, null);

                DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
                int deviceWidth = displaymetrics.widthPixels;
                int deviceHeight = displaymetrics.heightPixels;

                // Double division keeps the fraction until intValue truncates it, for example 1080
                // / 1.3 = 830.77, which becomes 830.
                Double PWidth = deviceWidth/1.3;

                final PopupWindow popupWindow = new PopupWindow(activity);
                popupWindow.setContentView(popupView);
                popupWindow.setHeight((int) (deviceHeight/5));
                popupWindow.setWidth(PWidth.intValue());
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_payment_atm));

                Log.d("Device Height", ""+deviceHeight);
                // Three height bands choose fixed x and y base offsets. Each y offset also
                // subtracts the popup height, which lifts the popup upward by its own height from
                // the drop-down position under the icon.
                if (deviceHeight>1700) {
                    popupWindow.showAsDropDown(v, 700 - PWidth.intValue(), -40 - (int) (deviceHeight/5));
                }else if (deviceHeight>1200){
                    popupWindow.showAsDropDown(v, 600 - PWidth.intValue(), -30 - (int) (deviceHeight/5));
                }else{
                    popupWindow.showAsDropDown(v, 500 - PWidth.intValue(), -20 - (int) (deviceHeight/5));
                }
                popupWindow.setOutsideTouchable(true);
            }
        });
        // Opens the currency picker with request code 6 and action BOOKFLIGHT. Because it is
        // started from the fragment, the result comes back to this fragment's onActivityResult
        // with code 6. The app-level refresh flag is cleared before launching.
        btnCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                Intent dialogCurrency = new Intent(getActivity(), DialogCurrencyList.class);
                dialogCurrency.putExtra("REQUESTCODE", 6);
                dialogCurrency.putExtra("ACTION", "BOOKFLIGHT");
                startActivityForResult(dialogCurrency, 6);
            }
        });
        // Card selection unchecks the other three channels, shows the card fee and sets
        // paymentType to CC. Clickable is turned off while the card is checked, so a second tap
        // cannot leave no channel selected. When another channel unchecks the card, the else
        // branch makes it tappable again.
        tgtCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tgtCard.setClickable(false);
                    tgtATM.setChecked(false);
                    tgtQRCode.setChecked(false);
                    tgtIBanking.setChecked(false);
                    showCreditCardInfo();
                    activity.paymentType = "CC";
                } else {
                    tgtCard.setClickable(true);
                }
            }
        });
        // Counter/ATM is accepted only when departure is more than the minimum hours away and the
        // currency is THB. If departure is too close, the card is checked instead, its listener
        // unchecks ATM, and an alert states the hour limit. If the currency is not THB, the card
        // is checked instead and an alert says ATM cannot be used. Otherwise the other channels
        // are unchecked, the counter panel and Yes/No question are shown, and paymentType is set
        // to CS.
        tgtATM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (activity.checkIfDepartTimeToClose(activity.departTag, minimumHoursForATM * 60))
                    {
                        tgtCard.setChecked(true);
                        // By this point the card listener has already unchecked ATM, so this call
                        // changes nothing and fires no further listener.
                        tgtATM.setChecked(false);
                        tgtQRCode.setChecked(false);
                        tgtIBanking.setChecked(false);
                        // The format argument is the hour count (24), not the minute value passed
                        // to checkIfDepartTimeToClose.
                        activity.showAlertBox(String.format(activity.getResources().getString(R.string.display_atm_payment_to_close), minimumHoursForATM), false, false);
                    }else
                        if (AppPreference.getCurrency(activity).equalsIgnoreCase("THB"))
                        {
                            tgtATM.setClickable(false);
                            tgtCard.setChecked(false);
                            tgtQRCode.setChecked(false);
                            tgtIBanking.setChecked(false);
                            showATMInfo();
                            // Resets the answer to No each time counter payment is chosen, so
                            // activity.inThailand starts as false whenever the Yes/No question
                            // appears.
                            tgtNo.setChecked(true);
                            activity.paymentType = "CS";
                        }
                        else {
                            // Checking the card runs its listener, which unchecks ATM and leaves
                            // the card as the selected channel before the alert opens.
                            tgtCard.setChecked(true);
                            activity.showAlertBox(activity.getResources().getString(R.string.display_atm_payment_can_not_used), false, false);
                        }
                } else {
                    tgtATM.setClickable(true);
                }
            }
        });
        // QR payment requires THB. For any other currency the toggle is turned back off, the card
        // is checked and an alert is shown. Turning QR off first sends this listener through its
        // unchecked branch, which restores QR's clickability before the card takes over.
        tgtQRCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (AppPreference.getCurrency(activity).equalsIgnoreCase("THB")) {
                        tgtQRCode.setClickable(false);
                        tgtCard.setChecked(false);
                        tgtATM.setChecked(false);
                        tgtIBanking.setChecked(false);
                        // paymentType is set before showQRCodeInfo redraws the panel, so the host
                        // sees QR even while the fee view is updating.
                        activity.paymentType = "QR";
                        showQRCodeInfo();
                    }
                   else {
                        buttonView.setChecked(false);
                        tgtCard.setChecked(true);
                        activity.showAlertBox(activity.getResources().getString(R.string.display_payment_qr_notis), false, false);
                    }
                } else {
                    tgtQRCode.setClickable(true);
                    tgtQRCode.setChecked(false);
                }
            }
        });
        // Internet banking has no currency or time check. Selecting it rebuilds the per-bank fee
        // list through showIBankingInfo, using the inflater captured by setOnEvent.
        tgtIBanking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tgtIBanking.setClickable(false);
                    tgtCard.setChecked(false);
                    tgtATM.setChecked(false);
                    tgtQRCode.setChecked(false);
                    activity.paymentType = "IB";
                    showIBankingInfo(inflater);
                } else {
                    tgtIBanking.setClickable(true);
                    tgtIBanking.setChecked(false);
                }
            }
        });

        // Availability flags come from the activity. An unavailable channel is disabled and given
        // the grey background so it cannot be tapped; an available one gets the white background.
        // For the card, only clickability is set when the channel is available.
        if (activity.ccChannel) {
            tgtCard.setClickable(true);
            tgtCard.setBackgroundResource(R.drawable.white_toggle_no_border);
        } else {
            tgtCard.setEnabled(false);
            tgtCard.setBackgroundResource(R.drawable.grey_toggle_button);
        }

        if (activity.counterChannel) {
            tgtATM.setEnabled(true);
            tgtATM.setBackgroundResource(R.drawable.white_toggle_no_border);
        } else {
            tgtATM.setEnabled(false);
            tgtATM.setBackgroundResource(R.drawable.grey_toggle_button);
        }

        if (activity.qrChannel) {
            tgtQRCode.setEnabled(true);
            tgtQRCode.setBackgroundResource(R.drawable.white_toggle_no_border);
        } else {
            tgtQRCode.setEnabled(false);
            tgtQRCode.setBackgroundResource(R.drawable.grey_toggle_button);
        }

        if (activity.iBankingChannel) {
            tgtIBanking.setEnabled(true);
            tgtIBanking.setBackgroundResource(R.drawable.white_toggle_no_border);
        } else {
            tgtIBanking.setEnabled(false);
            tgtIBanking.setBackgroundResource(R.drawable.grey_toggle_button);
        }

        // Yes sets activity.inThailand to true and unchecks No. It uses the same clickable lock as
        // the payment group, so the checked answer cannot be cleared by tapping it.
        tgtYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tgtYes.setClickable(false);
                    tgtNo.setChecked(false);
                    activity.inThailand = true;
                } else {
                    tgtYes.setClickable(true);
                }
            }
        });
        // No mirrors Yes and sets activity.inThailand to false. onCreateView and the ATM listener
        // check it to reset the answer.
        tgtNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tgtNo.setClickable(false);
                    tgtYes.setChecked(false);
                    activity.inThailand = false;
                } else {
                    tgtNo.setClickable(true);
                }
            }
        });

        // Opens the host's fare breakdown dialog. The activity receives 2 from the departure
        // detail icon and 3 from the return one.
        imgPMDepartDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showAirFareDialog(2);
            }
        });
        imgPMReturnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showAirFareDialog(3);
            }
        });
    }

    /**
     * Draws the card state. The card text is white; every other toggle is black if its channel is
     * available or light gray if not. The card fee cdFee is shown. The counter fees, ATM notice,
     * QR and ATM terms, bank fee list and Yes/No question are hidden.
     */
    private void showCreditCardInfo()
    {
        txtQRTerm.setVisibility(View.GONE);
        txtATMTerm.setVisibility(View.GONE);
        llShowDirectDebitFeeList.setVisibility(View.GONE);
        tgtCard.setTextColor(getResources().getColor(R.color.text_white));
        if (activity.counterChannel) {
            tgtATM.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtATM.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

        if (activity.qrChannel) {
            tgtQRCode.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtQRCode.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

        if (activity.iBankingChannel) {
            tgtIBanking.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtIBanking.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

        lblCreditCardFee.setVisibility(View.VISIBLE);
        txtCreditCardFee.setVisibility(View.VISIBLE);
        // The text is rewritten here because showQRCodeInfo writes qrFee into the same view.
        // Without this, switching from QR back to card would still show the QR fee.
        txtCreditCardFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, cdFee));
        lblATMFee.setVisibility(View.GONE);
        lblCounterFee.setVisibility(View.GONE);
        lbl_atm_notis.setVisibility(View.GONE);
        txtATMFee.setVisibility(View.GONE);
        txtCounterFee.setVisibility(View.GONE);
        // The in-Thailand question belongs only to counter payment, so it is hidden for every
        // other channel.
        llPaymentThaiNationality.setVisibility(View.GONE);
    }

    /**
     * Draws the counter state. It shows the ATM terms, the counter and ATM fee rows with their
     * notice, and the Yes/No question, and hides the card fee and bank list. The counter and ATM
     * amounts are the values setData wrote, since nothing here rewrites them.
     */
    private void showATMInfo() {

        txtQRTerm.setVisibility(View.GONE);
        txtATMTerm.setVisibility(View.VISIBLE);
        llShowDirectDebitFeeList.setVisibility(View.GONE);
        tgtATM.setTextColor(getResources().getColor(R.color.text_white));
        if (activity.ccChannel) {
            tgtCard.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtCard.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

        if (activity.qrChannel) {
            tgtQRCode.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtQRCode.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

        if (activity.iBankingChannel) {
            tgtIBanking.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtIBanking.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

        lblCreditCardFee.setVisibility(View.GONE);
        txtCreditCardFee.setVisibility(View.GONE);
        lblATMFee.setVisibility(View.VISIBLE);
        lblCounterFee.setVisibility(View.VISIBLE);
        lbl_atm_notis.setVisibility(View.VISIBLE);
        txtATMFee.setVisibility(View.VISIBLE);
        txtCounterFee.setVisibility(View.VISIBLE);
        llPaymentThaiNationality.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the QR state. It reuses the card fee label and text to show qrFee, and hides the
     * counter rows, bank list and Yes/No question. Other toggles get black or light-gray text
     * according to their channel flags.
     */
    private void showQRCodeInfo()
    {
        txtQRTerm.setVisibility(View.VISIBLE);
        txtATMTerm.setVisibility(View.GONE);
        tgtQRCode.setTextColor(getResources().getColor(R.color.text_white));
        lblCreditCardFee.setVisibility(View.VISIBLE);
        txtCreditCardFee.setVisibility(View.VISIBLE);
        txtCreditCardFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, qrFee));
        lblATMFee.setVisibility(View.GONE);
        lblCounterFee.setVisibility(View.GONE);
        lbl_atm_notis.setVisibility(View.GONE);
        txtATMFee.setVisibility(View.GONE);
        txtCounterFee.setVisibility(View.GONE);
        llShowDirectDebitFeeList.setVisibility(View.GONE);
        llPaymentThaiNationality.setVisibility(View.GONE);
        if (activity.counterChannel) {
            tgtATM.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtATM.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

        if (activity.ccChannel) {
            tgtCard.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtCard.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

        if (activity.iBankingChannel) {
            tgtIBanking.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtIBanking.setTextColor(getResources().getColor(R.color.text_light_gray));
        }
    }

    /**
     * Draws the internet-banking state. It shows the card fee label but not its amount, and fills
     * llShowDirectDebitFeeList with one row for each entry in activity.directDebitFee. The list is
     * cleared first, so choosing internet banking again does not duplicate rows.
     */
    private void showIBankingInfo(LayoutInflater inflater) {
        tgtIBanking.setTextColor(getResources().getColor(R.color.text_white));
        txtQRTerm.setVisibility(View.GONE);
        txtATMTerm.setVisibility(View.GONE);
        lblCreditCardFee.setVisibility(View.VISIBLE);
        txtCreditCardFee.setVisibility(View.GONE);
        llShowDirectDebitFeeList.setVisibility(View.VISIBLE);
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(activity);
        databaseAdapter.open();
        llShowDirectDebitFeeList.removeAllViews();
        // Each fee string is parsed with Float.parseFloat, so a non-numeric value throws
        // NumberFormatException; an empty map leaves the list empty. Row order follows the map's
        // key iteration order, read by position from keySet().toArray() on each pass.
        for (int i=0; i<activity.directDebitFee.size(); i++)
        {
            String bankCode = activity.directDebitFee.keySet().toArray()[i].toString();

            View rowBankFee = inflater.inflate(R.layout.row_bank_fee, null);
            // The bank code is stored as the row's tag. The bank name comes from the resource key
            // PAYMENT_DD_ followed by that code.
            rowBankFee.setTag(bankCode);

            // Bank Name
            TextView txtDisplayBankName = (TextView) rowBankFee.findViewById(R.id.txtBankName);
            txtDisplayBankName.setText(databaseAdapter.getResourceValue("PAYMENT_DD_"+bankCode));

            // Each bank's fee is formatted in the current currency with the same formatter as the
            // other fees, so all amounts on the screen look alike.
            String bankFee = AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, Float.parseFloat(activity.directDebitFee.get(bankCode))) ;
            TextView txtDisplayBankFee = (TextView) rowBankFee.findViewById(R.id.txtBankFee);
            txtDisplayBankFee.setText(bankFee);
            llShowDirectDebitFeeList.addView(rowBankFee);
        }
        databaseAdapter.close();
        lblATMFee.setVisibility(View.GONE);
        lblCounterFee.setVisibility(View.GONE);
        lbl_atm_notis.setVisibility(View.GONE);
        txtATMFee.setVisibility(View.GONE);
        txtCounterFee.setVisibility(View.GONE);
        llPaymentThaiNationality.setVisibility(View.GONE);
        if (activity.counterChannel) {
            tgtATM.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtATM.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

        if (activity.ccChannel) {
            tgtCard.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtCard.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

        if (activity.qrChannel) {
            tgtQRCode.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            tgtQRCode.setTextColor(getResources().getColor(R.color.text_light_gray));
        }

    }

    /**
     * Fills everything that does not depend on the payment choice: the remark for international
     * arrivals, the currency button, dates and totals for each direction, one itinerary row per
     * segment, the trip total and the fee amounts. Segment maps come from
     * activity.travelInfoDepartList and travelInfoArrivalList. Each map is read with get(...) and
     * dereferenced directly, so every map must contain EquipmentType, and flight segments must
     * also contain TransitInfos.
     */
    private void setData() {

        // Airport group type 2 for the arrival airport shows the remark block with the
        // international route notice. Any other type hides the block.
        if (SapereUitility.getAirportGroupType(activity, activity.arrivalAirport) == 2)
        {
            lbl_international_route_notis.setVisibility(View.VISIBLE);
            llRemark.setVisibility(View.VISIBLE);
        }
        else {
            llRemark.setVisibility(View.GONE);
        }

        // The button shows the current currency code; tapping it opens the currency picker wired
        // in setOnEvent.
        btnCurrency.setText(AppPreference.getCurrency(activity));
        txtDisplayDepartDate.setText(SapereUitility
                .formatDate(activity, activity.selectedDepartureDate, 10));
        // departAmt is already final here because calculateFare ran first in onCreateView.
        txtDepartTotal.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, departAmt));
        // Arrival time of the previous segment, carried over into the return list as well
        String prevFlightArrive = "";
        if (activity.travelInfoDepartList.size() > 0) {

            HashMap<String, String> flightDepart, flightArrive;
            // Departure segments. The non-flight types COA, CAT, FER and CAF use the travelinfo
            // layout with an equipment icon and name. All other types use the flight layout with
            // flight number and fare type. prevFlightArrive is updated after every row so the next
            // row can show the gap between segments.
            for (int i = 0; i < activity.travelInfoDepartList.size(); i++) {
                flightDepart = activity.travelInfoDepartList.get(i);
                flightArrive = new HashMap<String, String>();
                // flightArrive, which is later passed to showTransit, becomes the first entry of
                // flightDepartList when flightArrivalList is non-null and flightDepartList holds a
                // non-null entry. Otherwise it stays an empty map.
                if (activity.flightArrivalList != null) {
                    for (int j = 0; j < activity.flightDepartList.size(); j++) {
                        if (activity.flightDepartList.get(j) != null) {
                            flightArrive = activity.flightDepartList.get(0);
                        }
                    }
                }

                // Non-flight segment. Bus (COA) gets the bus icon; CAT, FER and CAF get the boat
                // icon. The equipment name is looked up through SapereUitility from the type code.
                if (flightDepart.get("EquipmentType")
                        .equalsIgnoreCase("COA")
                        || flightDepart.get("EquipmentType")
                        .equalsIgnoreCase("CAT")
                        || flightDepart.get("EquipmentType")
                        .equalsIgnoreCase("FER")
                        ||flightDepart.get("EquipmentType").equalsIgnoreCase("CAF")) {
                    View rowTravelInfo = activity
                            .getLayoutInflater()
                            .inflate(
                                    R.layout.fragment_book_flight_payment_travelinfo,
                                    null);

                    TextView txtBoardingDate = (TextView) rowTravelInfo
                            .findViewById(R.id.txtBoardingDate);
                    // The boarding date is parsed from the segment's DepartureDate string and
                    // formatted with style 10, the same style used for the header dates.
                    txtBoardingDate.setText(SapereUitility
                            .formatDateFromMMddyyy(activity,
                                    flightDepart.get("DepartureDate"),
                                    10));

                    if (flightDepart.get("EquipmentType").equalsIgnoreCase(
                            "COA")) {
                        ImageView imgEquipmentType = (ImageView) rowTravelInfo
                                .findViewById(R.id.imgEquipmentType);
                        imgEquipmentType
                                .setImageResource(R.drawable.bus_icon_depart);
                        TextView txtEquipmentType = (TextView) rowTravelInfo
                                .findViewById(R.id.txtEquipmentType);
                        txtEquipmentType
                                .setText(SapereUitility
                                        .getEquipmentName(activity,
                                                flightDepart
                                                        .get("EquipmentType")));
                    } else if (flightDepart.get("EquipmentType")
                            .equalsIgnoreCase("CAT")) {
                        ImageView imgEquipmentType = (ImageView) rowTravelInfo
                                .findViewById(R.id.imgEquipmentType);
                        imgEquipmentType
                                .setImageResource(R.drawable.boat_icon_depart);
                        TextView txtEquipmentType = (TextView) rowTravelInfo
                                .findViewById(R.id.txtEquipmentType);
                        txtEquipmentType
                                .setText(SapereUitility
                                        .getEquipmentName(activity,
                                                flightDepart
                                                        .get("EquipmentType")));
                    } else if (flightDepart.get("EquipmentType")
                            .equalsIgnoreCase("FER") || flightDepart.get("EquipmentType").equalsIgnoreCase("CAF")) {
                        ImageView imgEquipmentType = (ImageView) rowTravelInfo
                                .findViewById(R.id.imgEquipmentType);
                        imgEquipmentType
                                .setImageResource(R.drawable.boat_icon_depart);
                        TextView txtEquipmentType = (TextView) rowTravelInfo
                                .findViewById(R.id.txtEquipmentType);
                        txtEquipmentType
                                .setText(SapereUitility
                                        .getEquipmentName(activity,
                                                flightDepart
                                                        .get("EquipmentType")));
                    } else {
                        TextView txtEquipmentType = (TextView) rowTravelInfo
                                .findViewById(R.id.txtEquipmentType);
                        txtEquipmentType.setText(flightDepart
                                .get("EquipmentType"));
                    }

                    TextView txtDisplayDepart = (TextView) rowTravelInfo
                            .findViewById(R.id.txtDisplayDepart);
                    txtDisplayDepart
                            .setText(SapereUitility.getAirPortName(activity,
                                    flightDepart.get("DepartureAirportCode")));

                    TextView txtDisplayArrive = (TextView) rowTravelInfo
                            .findViewById(R.id.txtDisplayArrive);
                    txtDisplayArrive
                            .setText(SapereUitility.getAirPortName(activity,
                                    flightDepart.get("ArrivalAirportCode")));

                    TextView txtDisplayDepartDate = (TextView) rowTravelInfo
                            .findViewById(R.id.txtDisplayDepartDate);
                    // The depart and arrive times are inserted into localized templates from
                    // string resources, taking only the time part of each date string.
                    String departTime = String.format(
                            getResources().getString(
                                    R.string.display_depart_time),
                            SapereUitility.formatDateToTime(flightDepart
                                    .get("DepartureDate")));
                    txtDisplayDepartDate.setText(departTime);

                    TextView txtDisplayArriveDate = (TextView) rowTravelInfo
                            .findViewById(R.id.txtDisplayArriveDate);
                    String arriveTime = String.format(
                            getResources().getString(
                                    R.string.display_arrive_time),
                            SapereUitility.formatDateToTime(flightDepart
                                    .get("ArrivalDate")));
                    txtDisplayArriveDate.setText(arriveTime);

                    // From the second segment on, the host shows the connection between the
                    // previous arrival and this departure; the first segment has nothing before it
                    // to connect to.
                    if (i > 0) {
                        activity.showTransitInfoForNonFlight(rowTravelInfo,
                                prevFlightArrive,
                                flightDepart.get("DepartureDate"));
                    }
                    prevFlightArrive = flightDepart.get("ArrivalDate");

                    llDepartFlightInfo.addView(rowTravelInfo);
                } else {
                    // Flight segment: flight number, plane icon, airports, times, boarding date,
                    // fare-family badge and transit details.
                    View rowTravelInfo = activity
                            .getLayoutInflater()
                            .inflate(
                                    R.layout.fragment_book_flight_payment_travelinfo_flight,
                                    null);

                    TextView txtFlightNumber = (TextView) rowTravelInfo
                            .findViewById(R.id.txtDisplayFlightNumber);
                    txtFlightNumber
                            .setText(flightDepart.get("FlightNumber"));

                    ImageView imgPlane = (ImageView) rowTravelInfo
                            .findViewById(R.id.imgPlane);
                    imgPlane.setImageResource(R.drawable.plane_icon_depart);

                    TextView txtDisplayDepart = (TextView) rowTravelInfo
                            .findViewById(R.id.txtDisplayDepart);
                    txtDisplayDepart
                            .setText(SapereUitility
                                    .getAirPortName(
                                            activity,
                                            flightDepart
                                                    .get("DepartureAirportCode")));

                    TextView txtDisplayArrive = (TextView) rowTravelInfo
                            .findViewById(R.id.txtDisplayArrive);
                    txtDisplayArrive
                            .setText(SapereUitility
                                    .getAirPortName(activity,
                                            flightDepart
                                                    .get("ArrivalAirportCode")));
                    TextView txtDepartTime = (TextView) rowTravelInfo
                            .findViewById(R.id.txtDepartTime);
                    txtDepartTime.setText(SapereUitility
                            .formatDateToTime(flightDepart
                                    .get("DepartureDate")));

                    TextView txtArriveTime = (TextView) rowTravelInfo
                            .findViewById(R.id.txtArriveTime);
                    txtArriveTime.setText(SapereUitility
                            .formatDateToTime(flightDepart
                                    .get("ArrivalDate")));
                    TextView txtBoardingDate = (TextView) rowTravelInfo
                            .findViewById(R.id.txtBoardingDate);
                    txtBoardingDate.setText(SapereUitility
                            .formatDateFromMMddyyy(activity,
                                    flightDepart.get("DepartureDate"),
                                    10));
                    // A fresh adapter is opened and closed for each flight row to look up the
                    // fare-family label.
                    DatabaseAdapter databaseAdapter = new DatabaseAdapter(activity);
                    databaseAdapter.open();
                    // departTag is split on underscores, and index 7 picks the fare family, so the
                    // tag needs at least eight parts or the read throws
                    // ArrayIndexOutOfBoundsException. FlyFare or EconomyFare map to FARE_NF,
                    // FlyBagFare or FlexiFare to FARE_NB, and any other value to FARE_NE, each
                    // with its own highlight colour. Every departure flight row reads the same
                    // tag, so all of them show the same badge.
                    String[] fareTags = activity.departTag.split("_");
                    TextView txtTicketType = (TextView) rowTravelInfo
                            .findViewById(R.id.txtTicketType);
                    txtTicketType.setVisibility(View.VISIBLE);
                    if (fareTags[7].equalsIgnoreCase("FlyFare") || fareTags[7].equalsIgnoreCase("EconomyFare")) {
                        txtTicketType.setBackgroundColor(getResources().getColor(R.color.fly_selected));
                        txtTicketType.setText(databaseAdapter.getResourceValue("FARE_NF"));
                    }else if (fareTags[7].equalsIgnoreCase("FlyBagFare") || fareTags[7].equalsIgnoreCase("FlexiFare")) {
                        txtTicketType.setBackgroundColor(getResources().getColor(R.color.flybag_selected));
                        txtTicketType.setText(databaseAdapter.getResourceValue("FARE_NB"));
                    }else{
                        txtTicketType.setBackgroundColor(getResources().getColor(R.color.flybageat_selected));
                        txtTicketType.setText(databaseAdapter.getResourceValue("FARE_NE"));
                    }
                    databaseAdapter.close();

                    /// Transit Info Start
                    if (!flightDepart.get("TransitInfos").toString()
                            .equalsIgnoreCase("null")) {
                        // TransitInfos is stored as text, so an absent transit block appears as
                        // the string null. When transit data is present, showTransit draws this
                        // flight's stops. Otherwise, a row after the first falls back to the gap
                        // from the previous arrival.
                        activity.showTransit(rowTravelInfo,
                                flightDepart, flightArrive);
                    } else {
                        if (i > 0) {
                            activity.showTransitInfoForNonFlight(
                                    rowTravelInfo, prevFlightArrive,
                                    flightDepart.get("DepartureDate"));
                        }
                    }
                    // Updated in both transit branches, so the next row always compares against
                    // this segment's arrival.
                    prevFlightArrive = flightDepart.get("ArrivalDate");
                    /// Transit Info End

                    llDepartFlightInfo.addView(rowTravelInfo);
                }

            }
        }

        // roundTripFlag 0 hides the return panel; any other value fills it. calculateFare computes
        // ReturnAmt only when the flag is 1.
        if (activity.roundTripFlag == 0) {
            llReturnPanel.setVisibility(View.GONE);
        } else {
            txtDisplayReturnDepartDate.setText(SapereUitility.formatDate(
                    activity, activity.selectedReturnDate, 10));
            txtReturnTotal.setText(AppPreference.getCurrency(activity) + " "
                    + SapereUitility.formatFloat(activity, ReturnAmt));

            if (activity.travelInfoArrivalList.size() > 0) {

                for (int i = 0; i < activity.travelInfoArrivalList.size(); i++) {
                    // Return segments use the same two layouts, with return icons and the
                    // return-baggage journey text. Null entries in the list are skipped and add no
                    // row.
                    if(activity.travelInfoArrivalList.get(i) != null){
                        HashMap<String, String> flightArrive = activity.travelInfoArrivalList.get(i);
                        HashMap<String, String> flightDepart = new HashMap<String, String>();
                        if(activity.flightArrivalList != null){
                            // When flightArrivalList exists, its first entry is what showTransit
                            // receives alongside each return segment.
                            flightDepart = activity.flightArrivalList.get(0);
                        }

                        if (flightArrive.get("EquipmentType")
                                .equalsIgnoreCase("COA")
                                || flightArrive.get("EquipmentType")
                                .equalsIgnoreCase("CAT")
                                || flightArrive.get("EquipmentType")
                                .equalsIgnoreCase("FER")
                                ||flightArrive.get("EquipmentType").equalsIgnoreCase("CAF")) {
                            View rowTravelInfo = activity
                                    .getLayoutInflater()
                                    .inflate(
                                            R.layout.fragment_book_flight_payment_travelinfo,
                                            null);

                            TextView txtBoardingDate = (TextView) rowTravelInfo
                                    .findViewById(R.id.txtBoardingDate);
                            txtBoardingDate.setText(SapereUitility
                                    .formatDateFromMMddyyy(activity,
                                            flightArrive.get("DepartureDate"), 10));

                            TextView txtJourneyDesc = (TextView) rowTravelInfo
                                    .findViewById(R.id.txtJourneyDesc);
                            txtJourneyDesc
                                    .setText(getString(R.string.label_return_baggage));

                            if (flightArrive.get("EquipmentType").equalsIgnoreCase(
                                    "COA")) {
                                ImageView imgEquipmentType = (ImageView) rowTravelInfo
                                        .findViewById(R.id.imgEquipmentType);
                                imgEquipmentType
                                        .setImageResource(R.drawable.bus_icon_arrive);
                                TextView txtEquipmentType = (TextView) rowTravelInfo
                                        .findViewById(R.id.txtEquipmentType);
                                txtEquipmentType
                                        .setText(SapereUitility
                                                .getEquipmentName(activity,
                                                        flightArrive
                                                                .get("EquipmentType")));
                            } else if (flightArrive.get("EquipmentType")
                                    .equalsIgnoreCase("CAT")) {
                                ImageView imgEquipmentType = (ImageView) rowTravelInfo
                                        .findViewById(R.id.imgEquipmentType);
                                imgEquipmentType
                                        .setImageResource(R.drawable.boat_icon_arrive);
                                TextView txtEquipmentType = (TextView) rowTravelInfo
                                        .findViewById(R.id.txtEquipmentType);
                                txtEquipmentType
                                        .setText(SapereUitility
                                                .getEquipmentName(activity,
                                                        flightArrive
                                                                .get("EquipmentType")));
                            } else if (flightArrive.get("EquipmentType")
                                    .equalsIgnoreCase("FER") || flightArrive.get("EquipmentType").equalsIgnoreCase("CAF")) {
                                ImageView imgEquipmentType = (ImageView) rowTravelInfo
                                        .findViewById(R.id.imgEquipmentType);
                                imgEquipmentType
                                        .setImageResource(R.drawable.boat_icon_arrive);
                                TextView txtEquipmentType = (TextView) rowTravelInfo
                                        .findViewById(R.id.txtEquipmentType);
                                txtEquipmentType
                                        .setText(SapereUitility
                                                .getEquipmentName(activity,
                                                        flightArrive
                                                                .get("EquipmentType")));
                            } else {
                                ImageView imgEquipmentType = (ImageView) rowTravelInfo
                                        .findViewById(R.id.imgEquipmentType);
                                imgEquipmentType
                                        .setImageResource(R.drawable.plane_icon_return);
                                TextView txtEquipmentType = (TextView) rowTravelInfo
                                        .findViewById(R.id.txtEquipmentType);
                                txtEquipmentType.setText(flightArrive
                                        .get("EquipmentType"));
                            }

                            TextView txtDisplayDepart = (TextView) rowTravelInfo
                                    .findViewById(R.id.txtDisplayDepart);
                            txtDisplayDepart
                                    .setText(SapereUitility
                                            .getAirPortName(activity,
                                                    flightArrive
                                                            .get("DepartureAirportCode")));

                            TextView txtDisplayArrive = (TextView) rowTravelInfo
                                    .findViewById(R.id.txtDisplayArrive);
                            txtDisplayArrive
                                    .setText(SapereUitility
                                            .getAirPortName(activity,
                                                    flightArrive
                                                            .get("ArrivalAirportCode")));

                            TextView txtDisplayDepartDate = (TextView) rowTravelInfo
                                    .findViewById(R.id.txtDisplayDepartDate);
                            String departTime = String.format(
                                    getResources().getString(
                                            R.string.display_depart_time),
                                    SapereUitility.formatDateToTime(flightArrive
                                            .get("DepartureDate")));
                            txtDisplayDepartDate.setText(departTime);

                            TextView txtDisplayArriveDate = (TextView) rowTravelInfo
                                    .findViewById(R.id.txtDisplayArriveDate);
                            String arriveTime = String.format(
                                    getResources().getString(
                                            R.string.display_arrive_time),
                                    SapereUitility.formatDateToTime(flightArrive
                                            .get("ArrivalDate")));
                            txtDisplayArriveDate.setText(arriveTime);

                            if (i > 0) {
                                activity.showTransitInfoForNonFlight(rowTravelInfo,
                                        prevFlightArrive,
                                        flightArrive.get("DepartureDate"));
                            }
                            // Tracks the latest return arrival, so the next return row measures
                            // its connection gap from it.
                            prevFlightArrive = flightArrive.get("ArrivalDate");
                            llReturnFlightInfo.addView(rowTravelInfo);
                        } else {
                            View rowTravelInfo = activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo_flight, null);

                            TextView txtBoardingDate = (TextView) rowTravelInfo.findViewById(R.id.txtBoardingDate);
                            txtBoardingDate.setText(SapereUitility.formatDateFromMMddyyy(activity, flightArrive.get("DepartureDate"), 10));

                            TextView txtJourneyDesc = (TextView) rowTravelInfo.findViewById(R.id.txtJourneyDesc);
                            txtJourneyDesc.setText(getString(R.string.label_return_baggage));

                            TextView txtFlightNumber = (TextView) rowTravelInfo.findViewById(R.id.txtDisplayFlightNumber);
                            txtFlightNumber.setText(flightArrive.get("FlightNumber"));

                            ImageView imgPlane = (ImageView) rowTravelInfo.findViewById(R.id.imgPlane);
                            imgPlane.setImageResource(R.drawable.plane_icon_return);

                            TextView txtDisplayDepart = (TextView) rowTravelInfo.findViewById(R.id.txtDisplayDepart);
                            txtDisplayDepart.setText(SapereUitility.getAirPortName(activity, flightArrive.get("DepartureAirportCode")));

                            TextView txtDisplayArrive = (TextView) rowTravelInfo.findViewById(R.id.txtDisplayArrive);
                            txtDisplayArrive.setText(SapereUitility.getAirPortName(activity, flightArrive.get("ArrivalAirportCode")));

                            TextView txtDepartTime = (TextView) rowTravelInfo.findViewById(R.id.txtDepartTime);
                            txtDepartTime.setText(SapereUitility.formatDateToTime(flightArrive.get("DepartureDate")));

                            TextView txtArriveTime = (TextView) rowTravelInfo.findViewById(R.id.txtArriveTime);
                            txtArriveTime.setText(SapereUitility.formatDateToTime(flightArrive.get("ArrivalDate")));
                            // The fare family comes from index 7 of returnTag, with the same
                            // eight-part requirement and the same three-way mapping as the
                            // departure rows.
                            String[] fareTagsNew = activity.returnTag.split("_");
                            TextView txtTicketType = (TextView) rowTravelInfo.findViewById(R.id.txtTicketType);
                            txtTicketType.setVisibility(View.VISIBLE);
                            DatabaseAdapter databaseAdapter = new DatabaseAdapter(activity);
                            databaseAdapter.open();
                            if (fareTagsNew[7].equalsIgnoreCase("FlyFare") || fareTagsNew[7].equalsIgnoreCase("EconomyFare")) {
                                txtTicketType.setBackgroundColor(getResources().getColor(R.color.fly_selected));
                                txtTicketType.setText(databaseAdapter.getResourceValue("FARE_NF"));
                            }else if (fareTagsNew[7].equalsIgnoreCase("FlyBagFare") || fareTagsNew[7].equalsIgnoreCase("FlexiFare")) {
                                txtTicketType.setBackgroundColor(getResources().getColor(R.color.flybag_selected));
                                txtTicketType.setText(databaseAdapter.getResourceValue("FARE_NB"));
                            }else{
                                txtTicketType.setBackgroundColor(getResources().getColor(R.color.flybageat_selected));
                                txtTicketType.setText(databaseAdapter.getResourceValue("FARE_NE"));
                            }
                            databaseAdapter.close();

                            /// Transit Info Start
                            if(!flightArrive.get("TransitInfos").toString().equalsIgnoreCase("null")){
                                // The argument order mirrors the departure call: segment first,
                                // then the map taken from the flight list.
                                activity.showTransit(rowTravelInfo, flightArrive, flightDepart);
                            }else{
                                if(i > 0){
                                    activity.showTransitInfoForNonFlight(rowTravelInfo, prevFlightArrive, flightArrive.get("DepartureDate"));
                                }
                            }
                            prevFlightArrive = flightArrive.get("ArrivalDate");
                            /// Transit Info End

                            llReturnFlightInfo.addView(rowTravelInfo);
                        }

                    }
                }
            }
        }
        //Calculating Total Amount
        float totalAmount = departAmt;
        // The trip total is departAmt plus ReturnAmt only when the flag is 1. For example, 1800
        // out and 1500 back give 3300, which is stored in activity.totalAmount and shown on the
        // trip total line.
        if (activity.roundTripFlag == 1) {
            totalAmount = totalAmount + ReturnAmt;
        }
        activity.totalAmount = totalAmount;
        txtDisplayTripTotal.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, totalAmount));

        // Service Fee
        txtCounterFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, csFee));
        // All fee amounts are written once here. The show*Info methods only change visibility,
        // except for the card fee text, which the card and QR states rewrite.
        txtATMFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, atmFee));
        txtCreditCardFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, cdFee));

        // Hidden by default. The default toggle checked at the end of onCreateView runs after this
        // and reveals the panel for its channel.
        lblCreditCardFee.setVisibility(View.GONE);
        txtCreditCardFee.setVisibility(View.GONE);
    }

    /**
     * Computes channel fees (fee plus tax) and the totals for each direction from the host's
     * pricing maps. For each passenger type the total is (FareAmount + Discount) * seats, plus
     * each tax entry * seats. Totals restart at zero so a second call does not add to the first.
     * Every value is parsed from a string, so a missing or non-numeric entry throws.
     */
    private void calculateFare()
    {
        // Each channel fee includes its tax; for example, ATMFee 20 and ATMTax 1.4 give atmFee
        // 21.4.
        atmFee = activity.ATMFee+activity.ATMTax;
        csFee = activity.CSFee+activity.CSTax;
        cdFee = activity.CDFee+activity.CDTax;
        qrFee = activity.qrFee+activity.qrTax;
        ddFee = activity.ddFee+activity.ddTax;

        departAmt = 0.00F;
        ReturnAmt = 0.00F;

        // A round trip fills both totals. Child amounts are added only when child pricing exists
        // for both directions.
        if (activity.roundTripFlag == 1) { //Round-trip flight
            //Calculate Depart Amount
            // Adult Amount
            fareAdultDepartAmt = Float
                    .parseFloat(activity.pricingInfoAdultDepart
                            .get("FareAmount"));
            // Discount is added as stored. For example, FareAmount 1000, Discount -100 and 2
            // adults give (1000 - 100) * 2 = 1800.
            departAmt = departAmt + (fareAdultDepartAmt
                    + Float.parseFloat(activity.pricingInfoAdultDepart
                    .get("Discount"))) * activity.numberOfAdultSeats;
            if (activity.taxesAndFeesAdultDepart.size() > 0) {
                for (Map.Entry<String, String> entry : activity.taxesAndFeesAdultDepart
                        .entrySet()) {
                    // Each tax or fee entry is charged per adult seat; entries of 50 and 20 with
                    // two adults add (50 + 20) * 2 = 140.
                    departAmt = departAmt
                            + Float.parseFloat(entry.getValue()) * activity.numberOfAdultSeats;
                }
            }

            // Return
            fareAdultReturnAmt = Float
                    .parseFloat(activity.pricingInfoAdultArrival
                            .get("FareAmount"));
            // Same formula for the return direction, using the arrival pricing and tax maps and
            // the same adult seat count.
            ReturnAmt = ReturnAmt + (fareAdultReturnAmt
                    + Float.parseFloat(activity.pricingInfoAdultArrival
                    .get("Discount"))) * activity.numberOfAdultSeats;
            if (activity.taxesAndFeesAdultArrival.size() > 0) {
                for (Map.Entry<String, String> entry : activity.taxesAndFeesAdultArrival
                        .entrySet()) {
                    ReturnAmt = ReturnAmt
                            + Float.parseFloat(entry.getValue()) * activity.numberOfAdultSeats;
                }
            }

            // Both child maps must be non-empty. If either one is empty, no child fares or child
            // taxes are added to either direction, even if the other map has data.
            if (activity.pricingInfoChildDepart.size() > 0 && activity.pricingInfoChildArrival.size() > 0) {
                // Child Amount
                // Depart
                fareChdDepartAmt = Float
                        .parseFloat(activity.pricingInfoChildDepart
                                .get("FareAmount"));
                // Child fare plus discount, multiplied by child seats; for example, (800 + 0) * 1
                // = 800 is added to departAmt.
                departAmt = departAmt + activity.numberOfChildSeats
                        * (fareChdDepartAmt + Float.parseFloat(activity.pricingInfoChildDepart
                        .get("Discount")));
                if (activity.taxesAndFeesChildDepart.size() > 0) {
                    for (Map.Entry<String, String> entry : activity.taxesAndFeesChildDepart
                            .entrySet()) {
                        // Child tax entries are charged per child seat in the same way as adult
                        // entries.
                        departAmt = departAmt
                                + Float.parseFloat(entry.getValue()) * activity.numberOfChildSeats;
                    }
                }

                // Return
                fareChdReturnAmt = Float
                        .parseFloat(activity.pricingInfoChildArrival
                                .get("FareAmount"));
                // The return child amount mirrors the departure one, using the child arrival
                // pricing map.
                ReturnAmt = ReturnAmt + activity.numberOfChildSeats
                        * (fareChdReturnAmt + Float.parseFloat(activity.pricingInfoChildArrival
                        .get("Discount")));
                if (activity.taxesAndFeesChildArrival.size() > 0) {
                    for (Map.Entry<String, String> entry : activity.taxesAndFeesChildArrival
                            .entrySet()) {
                        ReturnAmt = ReturnAmt
                                + Float.parseFloat(entry.getValue()) * activity.numberOfChildSeats;
                    }
                }
            }
        } else { // One-way flight
            //Calculate Depart Amount
            // Adult Amount
            fareAdultDepartAmt = Float
                    .parseFloat(activity.pricingInfoAdultDepart.get("FareAmount"));
            // One-way: only departAmt is filled and ReturnAmt stays 0, matching setData, which
            // leaves ReturnAmt out of the total unless the round-trip flag is 1.
            departAmt = departAmt + (fareAdultDepartAmt
                    + Float.parseFloat(activity.pricingInfoAdultDepart
                    .get("Discount"))) * activity.numberOfAdultSeats;
            if (activity.taxesAndFeesAdultDepart.size() > 0) {
                for (Map.Entry<String, String> entry : activity.taxesAndFeesAdultDepart
                        .entrySet()) {
                    departAmt = departAmt
                            + Float.parseFloat(entry.getValue()) * activity.numberOfAdultSeats;
                }
            }

            // For one-way trips, children are counted whenever the child departure pricing map is
            // non-empty, without any check on return pricing.
            if (activity.pricingInfoChildDepart.size() > 0) {
                // Child Amount
                // Depart
                fareChdDepartAmt = Float
                        .parseFloat(activity.pricingInfoChildDepart
                                .get("FareAmount"));
                departAmt = departAmt + activity.numberOfChildSeats
                        * (fareChdDepartAmt + Float.parseFloat(activity.pricingInfoChildDepart
                        .get("Discount")));
                if (activity.taxesAndFeesChildDepart.size() > 0) {
                    for (Map.Entry<String, String> entry : activity.taxesAndFeesChildDepart
                            .entrySet()) {
                        departAmt = departAmt
                                + Float.parseFloat(entry.getValue()) * activity.numberOfChildSeats;
                    }
                }
            }
        }
    }

}
