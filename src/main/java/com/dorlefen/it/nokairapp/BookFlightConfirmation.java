/*
 * Shows the booking confirmation screen: it lists the passengers and every depart and return
 * segment, adds the fare and add-on charges into one trip total, and shows the payment panel for
 * the host's payment type ("CS", "CC", "IB" or "QR"). The host BookFlightHolderActivity is both
 * source and sink of state: its lists, counts and fees are read to build rows and prices, and its
 * flexi fees, installment flags, bank code and internet banking fee are written back from here.
 * onCreate caches localized labels from the database, then onCreateView runs setBinding, setData
 * and setOnEvent before choosing the payment branch, because setData needs the bound views and the
 * branch needs the paymentType that setData copies. Each flexi toggle tap reruns setTotalPrice,
 * which recomputes the total and resets the card option to full payment.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Must be hosted by BookFlightHolderActivity: onCreate casts getActivity() to that type, and every
 * method reads and writes the host's fields through the resulting reference.
 */
public class BookFlightConfirmation extends Fragment {
    public Button btnPaymentConfirm, btnPaymentConfirmm, btnDirectPaymentConfirm, btnMonthList, btnYearList,  btnCamera;
    public ToggleButton tgtFlexiDepartYes, tgtFlexiDepartNo, tgtFlexiReturnYes, tgtFlexiReturnNo;
    public ToggleButton tgtVISA, tgtMASTER, tgtJCB;
    /**
     * The card number is split over four fields; the first three move focus to the next field once
     * they reach four characters, unless the matching ccNDefault flag absorbs that event.
     */
    public EditText edtCC1, edtCC2, edtCC3, edtCC4, edtCreditCVV;
    private BookFlightHolderActivity activity;
    private View v;
    private LinearLayout llCreditCardPanel, llReturnPanel;
    private TextView txtLabelFlexi1, txtLabelFlexi1Return, txtLabelFlexi, txtLabelFlexiReturn, txtDisplayDepartDate, txtDisplayReturnDepartDate,
            txtDisplayTripTotal, lbl_international_route_notis, txtDirectPaymentLable, txtDirectDebitCondition, txtDirectDebitConditionDesc;
    private TextView txtCounterFee, txtATMFee, txtCreditCardFee, lblCreditCardFee, lblATMFee, lblCounterFee, lbl_atm_notis,
            lbl_creditcard_notis, lbl_excluded_fee;
    private LinearLayout llDepartFlightInfo, llReturnFlightInfo, llNameList, llCCFull, llCCInstall, llCCInstall6M, llDirectPayment, llDirectPaymentBankList;
    private ImageView imgPMDetail, imgIconFlex, imgIconFlexReturn;
    private RelativeLayout llFlexDepart, llFlexReturn;
    private ToggleButton rdFull, rdInstall, rdInstall6M;
    /**
     * Fee plus tax for each payment channel, summed in setData; csFee and atmFee fill the counter
     * and ATM fee texts and cdFee fills the card fee text.
     */
    private Float atmFee = 0.0F, csFee = 0.0F, cdFee = 0.0F;
    /**
     * When a flag is true, the next time its card field reaches four characters focus stays put
     * and the flag is cleared; when false, reaching four characters moves focus on.
     */
    private boolean cc1Default = false, cc2Default = false, cc3Default = false, cc4Default = false;
    /**
     * Request code passed with the scanner intent, so a result for this request can be told apart
     * from other results.
     */
    private int MY_SCAN_REQUEST_CODE = 100;
    public String strCreditNumber = "";
    private WebView wvFull, wvInstall, wvInstall6M;
    /**
     * Copied from the host in setData, so it is null until setData has run; the payment branch in
     * onCreateView and the confirm button both read it.
     */
    String paymentType;
    /**
     * Current calendar year from onCreate; it is the default text of the year button and the first
     * of the ten years offered in the year picker.
     */
    private int year;
    private CustomSpinnerAdapter adapterBaggageDepart, adapterBaggageArrive;
    /**
     * Empty until a bank row is tapped; the direct payment confirm button refuses to submit while
     * it is still empty.
     */
    private String selectedBank = "", directDebitCondition, labelBag, labelMeal, labelNokPremiumSeat, labelIns, labelFlex, labelInfant;
    private String labelCreditCardInstall, labelCreditCard, labelCreditCardInstall6M, labelATM, labelCounter, labelQRFee;

    /**
     * Reads every label once while the database is open and closes it before returning, so later
     * code uses these cached strings instead of querying again; it also asks the host to dismiss
     * its progress indicator.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        activity = (BookFlightHolderActivity) getActivity();
        activity.dismissProgress();
        // Taken here, once per fragment creation, so the year list and default year stay fixed
        // while this fragment lives.
        year= Calendar.getInstance().get(Calendar.YEAR);
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(activity);
        databaseAdapter.open();
        labelBag = databaseAdapter.getResourceValue("NOK_BAGGAGE");
        labelIns = databaseAdapter.getResourceValue("NOK_SURE");
        labelMeal = databaseAdapter.getResourceValue("NOK_MEAL");
        labelNokPremiumSeat = databaseAdapter.getResourceValue("NOK_PREMIUM_SEAT");
        labelInfant = databaseAdapter.getResourceValue("NOK_INFANT");
        labelFlex = databaseAdapter.getResourceValue("NOK_FLEXI");
        directDebitCondition = databaseAdapter.getResourceValue("PAYMENT_DD_CONDITION");
        labelQRFee = databaseAdapter.getResourceValue("QR_LABEL");
        labelCreditCard = databaseAdapter.getResourceValue("ONLINE_CC_LABEL");
        labelCreditCardInstall = databaseAdapter.getResourceValue("ONLINE_IM_LABEL");
        labelCreditCardInstall6M = databaseAdapter.getResourceValue("ONLINE_I6_LABEL");
        labelATM = databaseAdapter.getResourceValue("BOPO_AT_LABEL");
        labelCounter = databaseAdapter.getResourceValue("BOPO_CS_LABEL");
        databaseAdapter.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in v because every findViewById in the helper methods and
        // listeners goes through this field.
        v = inflater.inflate(R.layout.fragment_book_flight_summary, container, false);
        // Screen tracking goes through Firebase Analytics when Google Play services are available,
        // and through the host's other analytics method otherwise.
        if(SapereUitility.isGmsAvailable(activity))
            activity.mFirebaseAnalytics.setCurrentScreen(activity, "booking_confirm", null /* class override */);
        else
            activity.sendHuaweiAnalyticCurrent("booking_confirm");
       activity.setFMTag("BOOKFLIGHTCONFIRMATION");
         activity.setHeaderTitle(activity.getResources().getString(R.string.label_head_confirmation));
         activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
        // Flags start true and are cleared again below if the first card field is empty, so only a
        // pre-filled card number keeps focus from jumping on its next four-character change.
        cc1Default = cc2Default = cc3Default = cc4Default = true;
        // The order matters: setBinding finds the views, setData fills them and copies
        // paymentType, and setOnEvent attaches listeners, so setData's first setTotalPrice call
        // runs before any toggle listener exists.
        setBinding();
        setData();
        setOnEvent();

        // Counter service ("CS") hides the card panel, shows the ATM and counter fees and reveals
        // the plain confirm button, which submits without any further input.
        if (paymentType.equalsIgnoreCase("CS")) {
            showATMInfo();
            llCreditCardPanel.setVisibility(LinearLayout.GONE);
            btnPaymentConfirmm.setVisibility(Button.VISIBLE);
            txtDirectPaymentLable.setVisibility(TextView.GONE);
        } else if (paymentType.equalsIgnoreCase("CC")) {
            // Card payment ("CC") shows the card panel and fee; the three payment option rows get
            // logo pages loaded from environment settings.
            llCreditCardPanel.setVisibility(LinearLayout.VISIBLE);
            showCreditCardInfo();
            txtDirectPaymentLable.setVisibility(TextView.GONE);
            DatabaseAdapter database = new DatabaseAdapter(activity);
            database.open();
            // Both URLs come from the environment table on each view creation; the installment and
            // six-month rows load the same IMURL.
            String CCURL = database.getEnvironmentValue("PAYMENT_CC_LOGO");
            String IMURL = database.getEnvironmentValue("PAYMENT_IM_LOGO");
            database.close();
            Log.e("showicon", CCURL + " "+ IMURL);
            wvFull.loadUrl(CCURL);
            wvInstall.loadUrl(IMURL);
            wvInstall6M.loadUrl(IMURL);
        } else if (paymentType.equalsIgnoreCase("IB")) {
            // Internet banking ("IB") builds one selectable row per bank in the host's
            // directDebitFee map and hides the fee until a bank is picked.
            llCreditCardPanel.setVisibility(LinearLayout.GONE);
            llDirectPayment.setVisibility(LinearLayout.VISIBLE);
            txtDirectPaymentLable.setVisibility(TextView.VISIBLE);
            DatabaseAdapter database = new DatabaseAdapter(activity);
            database.open();
            txtDirectDebitConditionDesc.setText(database.getResourceValue("PAYMENT_DD_CONDITION"));
            for (int i = 0; i < activity.directDebitFee.size(); i++) {
                // The key is pulled from a fresh key array on each pass, so row order follows the
                // map's iteration order; the same key is stored as the row's tag and read back
                // when the row is clicked.
                String key = activity.directDebitFee.keySet().toArray()[i].toString();
                View view = inflater.inflate(R.layout.row_bank_list, null);
                view.setTag(key);
                ((TextView) view.findViewById(R.id.txtBankName)).setText(database.getResourceValue("PAYMENT_DD_" + key));
                llDirectPaymentBankList.addView(view);
                ImageView img = (ImageView) view.findViewById(R.id.imgBankLogo);
                ProgressBar bar = (ProgressBar)view.findViewById(R.id.progressBar);
                // Tints the row's toggle background with a fixed colour using SRC_IN, so only the
                // drawable's opaque pixels take the colour.
                view.findViewById(R.id.tgtSelectBank).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), PorterDuff.Mode.SRC_IN));
                // The logo bitmap is already held by the host, so the image is shown and the
                // progress bar hidden at once; a key with no bitmap sets a null image and leaves
                // the logo blank.
                img.setImageBitmap(activity.listBankLogo.get(key));
                img.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unchecks every bank toggle and then checks the tapped row's one, giving
                        // single selection; the casts require each bank row's root to be a
                        // RelativeLayout.
                        for(int i = 0; i < llDirectPaymentBankList.getChildCount(); i++) {
                            ((ToggleButton)((RelativeLayout)llDirectPaymentBankList.getChildAt(i)).findViewById(R.id.tgtSelectBank)).setChecked(false);
                        }
                        ((ToggleButton)((RelativeLayout)v).findViewById(R.id.tgtSelectBank)).setChecked(true);
                        // The chosen bank's fee is shown in the card fee slot, labelled with the
                        // card label, and getDDFee also records the bank code and fee on the host.
                        lblCreditCardFee.setVisibility(View.VISIBLE);
                        lblCreditCardFee.setText(labelCreditCard);
                        txtCreditCardFee.setVisibility(View.VISIBLE);
                        txtCreditCardFee.setText(getDDFee(v.getTag().toString()));
                        selectedBank = v.getTag().toString();
                    }
                });
            }
            database.close();
            // Starts with the fee label and amount INVISIBLE rather than GONE, so the layout keeps
            // their space and does not shift when a bank is tapped.
            showDirectDebitInfo();
        } else if (paymentType.equalsIgnoreCase("QR")) {
            // QR payment hides the card and bank panels, shows the plain confirm button and
            // relabels the fee slot with the QR label.
            llCreditCardPanel.setVisibility(LinearLayout.GONE);
            llDirectPayment.setVisibility(LinearLayout.GONE);
            txtDirectPaymentLable.setVisibility(TextView.GONE);
            btnPaymentConfirmm.setVisibility(Button.VISIBLE);
            showQRInfo();
        }
        // Pre-fills the holder name only when the saved flag is on and the saved name is not blank
        // after trimming.
        if (AppPreference.getCardHolderFlag(activity) &&  AppPreference.getCardHolder(activity).trim().length() > 0)
            ((EditText) v.findViewById(R.id.edtCardName)).setText(AppPreference.getCardHolder(activity).trim());

        // With no pre-filled card number the flags are cleared, so typing the fourth digit in each
        // field moves straight to the next field.
        if (edtCC1.getText().toString().trim().equals(""))
            cc1Default = cc2Default = cc3Default = cc4Default = false;

        // Restores the expiry month and year kept on the host; an empty string leaves the button's
        // default text, which for the year is the current year.
        if(!activity.creditCardExpireMonth.equalsIgnoreCase("")) {
            Button btn = (Button) v.findViewById(R.id.btnMonthList);
            btn.setText(activity.creditCardExpireMonth);
        }

        if(!activity.creditCardExpireYear.equalsIgnoreCase("")) {
            Button btn = (Button) v.findViewById(R.id.btnYearList);
            btn.setText(activity.creditCardExpireYear);
        }
        return v;
    }

    /**
     * Looks up and caches every view the other methods use and sets their starting state; it must
     * run before setData and setOnEvent, which dereference these fields.
     */
    private void setBinding() {
        // The card detail block and the card capture row are shown or hidden together, following
        // the host's requireExternalPayment flag.
        if (activity.requireExternalPayment) {
            (v.findViewById(R.id.llCreditCardDetail)).setVisibility(LinearLayout.VISIBLE);
            (v.findViewById(R.id.rlCreditCardCapture)).setVisibility(LinearLayout.VISIBLE);
        } else {
            (v.findViewById(R.id.llCreditCardDetail)).setVisibility(LinearLayout.GONE);
            (v.findViewById(R.id.rlCreditCardCapture)).setVisibility(LinearLayout.GONE);
        }

        llReturnPanel = (LinearLayout) v.findViewById(R.id.llReturnPanel);
        txtLabelFlexi1 = (TextView) v.findViewById(R.id.txtLabelFlexi1);
        txtLabelFlexi1Return = (TextView) v.findViewById(R.id.txtLabelFlexi1Return);
        txtLabelFlexi = (TextView) v.findViewById(R.id.txtLabelFlexi);
        txtLabelFlexiReturn = (TextView) v.findViewById(R.id.txtLabelFlexiReturn);
        // Both flexi labels get the same cached label read in onCreate.
        txtLabelFlexi.setText(labelFlex);
        txtLabelFlexiReturn.setText(labelFlex);
        txtDisplayDepartDate = (TextView) v.findViewById(R.id.txtDisplayDepartDate);
        txtDisplayReturnDepartDate = (TextView) v.findViewById(R.id.txtDisplayReturnDepartDate);
        txtDirectPaymentLable = (TextView) v.findViewById(R.id.txtDirectPaymentLable);
        llDirectPayment = (LinearLayout) v.findViewById(R.id.llDirectPayment);
        llDirectPaymentBankList = (LinearLayout) v.findViewById(R.id.llDirectPaymentBankList);
        txtDirectDebitCondition = (TextView) v.findViewById(R.id.txtDirectDebitCondition);
        txtDirectDebitConditionDesc = (TextView) v.findViewById(R.id.txtDirectDebitConditionDesc);
        txtDisplayTripTotal = (TextView) v.findViewById(R.id.txtDisplayTripTotal);
        txtCounterFee = (TextView) v.findViewById(R.id.txtCounterFee);
        txtATMFee = (TextView) v.findViewById(R.id.txtATMFee);
        txtCreditCardFee = (TextView) v.findViewById(R.id.txtCreditCardFee);
        lbl_excluded_fee = (TextView) v.findViewById(R.id.lblExcludedFee);
        llFlexDepart = (RelativeLayout) v.findViewById(R.id.llFlexDepart);
        llFlexReturn = (RelativeLayout) v.findViewById(R.id.llFlexReturn);
        llCCFull = (LinearLayout) v.findViewById(R.id.llCCFull);
        llCCInstall = (LinearLayout) v.findViewById(R.id.llCCInstall);
        llCCInstall6M = (LinearLayout) v.findViewById(R.id.llCCInstall6M);
        // A flexi fee of exactly 0 hides that leg's flexi panel; any other value, including a very
        // small one, leaves it visible.
        if (activity.flexDepartFee == 0)
            llFlexDepart.setVisibility(LinearLayout.GONE);
        if (activity.flexReturnFee == 0)
            llFlexReturn.setVisibility(LinearLayout.GONE);
        llNameList = (LinearLayout) v.findViewById(R.id.llNameList);
        lblCreditCardFee = (TextView) v.findViewById(R.id.lblCreditCardFee);
        lblATMFee = (TextView) v.findViewById(R.id.lblATMFee);
        lblCounterFee = (TextView) v.findViewById(R.id.lblCounterFee);
        lbl_atm_notis = (TextView) v.findViewById(R.id.lbl_atm_notis);
        lbl_creditcard_notis = (TextView) v.findViewById(R.id.lbl_creditcard_notis);
        lbl_international_route_notis = (TextView) v.findViewById(R.id.lbl_international_route_notis);
        wvFull =  (WebView) v.findViewById(R.id.wvFull);
        wvInstall =  (WebView) v.findViewById(R.id.wvInstall);
        wvInstall6M =  (WebView) v.findViewById(R.id.wvInstall6M);
        llDepartFlightInfo = (LinearLayout) v.findViewById(R.id.llDepartFlightInfo);
        llReturnFlightInfo = (LinearLayout) v.findViewById(R.id.llReturnFlightInfo);
        imgPMDetail = (ImageView) v.findViewById(R.id.imgPMDetail);
        btnPaymentConfirm = (Button) v.findViewById(R.id.btnPaymentConfirm);
        btnPaymentConfirmm = (Button) v.findViewById(R.id.btnPaymentConfirmm);
        btnDirectPaymentConfirm = (Button) v.findViewById(R.id.btnDirectPaymentConfirm);
        imgIconFlex = (ImageView) v.findViewById(R.id.imgIconFlex);
        imgIconFlexReturn = (ImageView) v.findViewById(R.id.imgIconFlexReturn);
        llCreditCardPanel = (LinearLayout) v.findViewById(R.id.llCreditCardPanel);
        btnMonthList = (Button) v.findViewById(R.id.btnMonthList);
        btnYearList = (Button) v.findViewById(R.id.btnYearList);
        btnCamera = (Button) v.findViewById(R.id.btnCamera);
        rdFull = (ToggleButton) v.findViewById(R.id.rdFull);
        rdInstall = (ToggleButton) v.findViewById(R.id.rdInstall);
        rdInstall6M = (ToggleButton) v.findViewById(R.id.rdInstall6M);
        tgtVISA = (ToggleButton) v.findViewById(R.id.tgtVISA);
        tgtMASTER = (ToggleButton) v.findViewById(R.id.tgtMASTER);
        tgtJCB = (ToggleButton) v.findViewById(R.id.tgtJCB);
        // Default expiry year is the current year, overwritten later in onCreateView when the host
        // holds an expiry year.
        btnYearList.setText(Integer.toString(year));
        // The return baggage adapter is only built for a round trip, so adapterBaggageArrive stays
        // null when roundTripFlag is not 1.
        adapterBaggageDepart = new CustomSpinnerAdapter(activity, activity.baggageTypeListDepart, R.layout.spinner_view, new String[]{"Note"}, new int[]{android.R.id.text1});
        if (activity.roundTripFlag == 1) {
            adapterBaggageArrive = new CustomSpinnerAdapter(activity, activity.baggageTypeListArrive, R.layout.spinner_view, new String[]{"Note"}, new int[]{android.R.id.text1});
        }

        edtCC1 = (EditText) v.findViewById(R.id.edtCreditCardNo_1);
        edtCC2 = (EditText) v.findViewById(R.id.edtCreditCardNo_2);
        edtCC3 = (EditText) v.findViewById(R.id.edtCreditCardNo_3);
        edtCC4 = (EditText) v.findViewById(R.id.edtCreditCardNo_4);
        edtCreditCVV = (EditText) v.findViewById(R.id.edtCreditCVV);
        tgtFlexiDepartYes = (ToggleButton) v.findViewById(R.id.tgtFlexiDepartYes);
        tgtFlexiDepartNo = (ToggleButton) v.findViewById(R.id.tgtFlexiDepartNo);
        tgtFlexiReturnYes = (ToggleButton) v.findViewById(R.id.tgtFlexiReturnYes);
        tgtFlexiReturnNo = (ToggleButton) v.findViewById(R.id.tgtFlexiReturnNo);
        // Each Yes/No pair acts as one choice: the checked toggle is disabled so it cannot be
        // tapped off, and only the other one can be tapped to switch.
        if (activity.flexiYes) {
            tgtFlexiDepartYes.setChecked(true);
            tgtFlexiDepartNo.setChecked(false);
            tgtFlexiReturnYes.setChecked(true);
            tgtFlexiReturnNo.setChecked(false);

            tgtFlexiDepartYes.setEnabled(false);
            tgtFlexiDepartNo.setEnabled(true);
            tgtFlexiReturnYes.setEnabled(false);
            tgtFlexiReturnNo.setEnabled(true);
            imgIconFlex.setImageDrawable(getResources().getDrawable(R.drawable.i_flexi));
            imgIconFlexReturn.setImageDrawable(getResources().getDrawable(R.drawable.i_flexi));
        } else {
            tgtFlexiDepartYes.setChecked(false);
            tgtFlexiDepartNo.setChecked(true);
            tgtFlexiReturnYes.setChecked(false);
            tgtFlexiReturnNo.setChecked(true);
            tgtFlexiDepartYes.setEnabled(true);
            tgtFlexiDepartNo.setEnabled(false);
            tgtFlexiReturnYes.setEnabled(true);
            tgtFlexiReturnNo.setEnabled(false);
            imgIconFlex.setImageDrawable(getResources().getDrawable(R.drawable.i_flexi_act));
            imgIconFlexReturn.setImageDrawable(getResources().getDrawable(R.drawable.i_flexi_act));
        }

    }
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    /**
     * Attaches all listeners; called after setData, so the first total calculation runs without
     * them and later setChecked calls from setTotalPrice do reach them.
     */
    private void setOnEvent() {
        // The three payment option toggles act as one choice: the checked one becomes unclickable,
        // the other two are unchecked and made clickable, and the host's installment flags are set
        // to match.
        rdInstall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rdFull.setChecked(false);
                    rdInstall6M.setChecked(false);
                    activity.ccInstallment = true;
                    activity.ccInstallment6M = false;
                    rdInstall6M.setClickable(true);
                    rdInstall.setClickable(false);
                    rdFull.setClickable(true);
                    lblCreditCardFee.setText(labelCreditCardInstall);
                    // The fee text is currency plus the formatted sum of fee and tax; for example
                    // installFee 50 and installTax 3.5 give 53.5 before formatting.
                    txtCreditCardFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, activity.installFee + activity.installTax));
                }
            }
        });

        // Six-month installment sets ccInstallment6M and clears ccInstallment, so at most one
        // installment flag on the host is true.
        rdInstall6M.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rdFull.setChecked(false);
                    rdInstall.setChecked(false);
                    activity.ccInstallment6M = true;
                    activity.ccInstallment = false;
                    rdInstall6M.setClickable(false);
                    rdInstall.setClickable(true);
                    rdFull.setClickable(true);
                    lblCreditCardFee.setText(labelCreditCardInstall6M);
                    txtCreditCardFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, activity.installFee6m + activity.installTax6m));
                }
            }
        });

        // Full payment clears both installment flags and shows the card fee CDFee plus CDTax.
        rdFull.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rdInstall.setChecked(false);
                    rdInstall6M.setChecked(false);
                    activity.ccInstallment = false;
                    activity.ccInstallment6M = false;
                    rdInstall.setClickable(true);
                    rdInstall6M.setClickable(true);
                    rdFull.setClickable(false);
                    lblCreditCardFee.setText(labelCreditCard);
                    txtCreditCardFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, activity.CDFee + activity.CDTax));
                }
            }

        });

        imgPMDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the host's fare breakdown dialog.
                activity.showAirFareSummaryDialog();
            }
        });

        btnPaymentConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hands over to the host's passenger check instead of submitting here.
                activity.checkPassengerInfo();
            }
        });

        btnPaymentConfirmm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Submits with the paymentType copied in setData, without checking any field on
                // this screen.
                activity.submitBooking(paymentType);
            }
        });

        btnDirectPaymentConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Direct debit only submits after a bank row has set selectedBank; otherwise the
                // user is asked to pick a channel.
                if (selectedBank.length() > 0) {
                    activity.submitBooking(paymentType);
                } else {
                    showAlertBox(getString(R.string.label_please_select_channel));
                }

            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the card scanner screen; its result comes back to this fragment tagged
                // with MY_SCAN_REQUEST_CODE.
                Intent scanIntent = new Intent(activity, StartCardIOActivity.class);
                startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
            }
        });

        ((ToggleButton) v.findViewById(R.id.tgtJCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The JCB, VISA and MASTER toggles act as one choice; the checked brand becomes
            // unclickable and the other two are unchecked and made clickable. The views are found
            // through the field v, not the listener's argument.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((ToggleButton) v.findViewById(R.id.tgtJCB)).setClickable(false);
                    ((ToggleButton) v.findViewById(R.id.tgtVISA)).setChecked(false);
                    ((ToggleButton) v.findViewById(R.id.tgtVISA)).setClickable(true);
                    ((ToggleButton) v.findViewById(R.id.tgtMASTER)).setChecked(false);
                    ((ToggleButton) v.findViewById(R.id.tgtMASTER)).setClickable(true);
                }
            }
        });

        ((ToggleButton) v.findViewById(R.id.tgtVISA)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((ToggleButton) v.findViewById(R.id.tgtVISA)).setClickable(false);
                    ((ToggleButton) v.findViewById(R.id.tgtJCB)).setChecked(false);
                    ((ToggleButton) v.findViewById(R.id.tgtJCB)).setClickable(true);
                    ((ToggleButton) v.findViewById(R.id.tgtMASTER)).setChecked(false);
                    ((ToggleButton) v.findViewById(R.id.tgtMASTER)).setClickable(true);
                }
            }
        });

        ((ToggleButton) v.findViewById(R.id.tgtMASTER)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((ToggleButton) v.findViewById(R.id.tgtMASTER)).setClickable(false);
                    ((ToggleButton) v.findViewById(R.id.tgtJCB)).setChecked(false);
                    ((ToggleButton) v.findViewById(R.id.tgtJCB)).setClickable(true);
                    ((ToggleButton) v.findViewById(R.id.tgtVISA)).setChecked(false);
                    ((ToggleButton) v.findViewById(R.id.tgtVISA)).setClickable(true);
                }
            }
        });

        ((EditText) v.findViewById(R.id.edtCardName)).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replaces the text with its upper-case form; the equality check stops the loop,
                // since setText fires onTextChanged again, and the cursor is moved to the end so
                // typing continues after the last character.
                if (!((EditText) v.findViewById(R.id.edtCardName)).getText().toString().equals(s.toString().toUpperCase())) {
                    ((EditText) v.findViewById(R.id.edtCardName)).setText(s.toString().toUpperCase());
                    ((EditText) v.findViewById(R.id.edtCardName)).setSelection(s.toString().length());
                }
            }
        });

        edtCC1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Four characters in the first card field move focus to the second, unless
                // cc1Default is set, in which case the flag is only cleared.
                if (edtCC1.getText().toString().length() == 4) {
                    if (cc1Default)
                        cc1Default = false;
                    else
                        edtCC2.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        edtCC2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Same four-character step from the second card field to the third, guarded by
                // cc2Default.
                if (edtCC2.getText().toString().length() == 4) {
                    if (cc2Default)
                        cc2Default = false;
                    else
                        edtCC3.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        edtCC3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Same step from the third field to the fourth; the fourth field has no watcher,
                // so focus stays there once it is full.
                if (edtCC3.getText().toString().length() == 4) {
                    if (cc3Default)
                        cc3Default = false;
                    else
                        edtCC4.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        btnMonthList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Offers the entries of R.array.month_list; the chosen entry's text goes straight
                // onto the month button.
                final String[] Gender = getResources().getStringArray(R.array.month_list);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.label_month)).setItems(R.array.month_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        btnMonthList.setText(Gender[which]);
                    }
                });

                builder.create();
                builder.show();
            }
        });

        btnYearList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Offers ten years from the current one: for a current year Y the choices run from
                // Y to Y+9, and the chosen one becomes the button text.
                final String[] Gender = new String[10];
                for (int i = 0; i < 10; i++)
                    Gender[i] = Integer.toString(year + i);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.label_year)).setItems(Gender, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        btnYearList.setText(Gender[which]);
                    }
                });
                builder.create();
                builder.show();
            }
        });

        tgtFlexiDepartYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Choosing flexi for the depart leg unchecks and re-enables No, locks Yes, and
                // recomputes the total so the flexi fee is added.
                if (tgtFlexiDepartYes.isChecked()) {
                    tgtFlexiDepartNo.setChecked(false);
                    tgtFlexiDepartNo.setEnabled(true);
                    tgtFlexiDepartYes.setEnabled(false);
                    imgIconFlex.setImageDrawable(getResources().getDrawable(R.drawable.i_flexi));
                    setTotalPrice();
                }
            }
        });

        tgtFlexiDepartNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Declining depart flexi reverses the pair and recomputes the total, which sets
                // the host's flexiDepartFee back to 0.
                if (tgtFlexiDepartNo.isChecked()) {
                    tgtFlexiDepartYes.setChecked(false);
                    tgtFlexiDepartYes.setEnabled(true);
                    tgtFlexiDepartNo.setEnabled(false);
                    setTotalPrice();
                    imgIconFlex.setImageDrawable(getResources().getDrawable(R.drawable.i_flexi_act));
                }
            }
        });

        tgtFlexiReturnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Choosing return flexi only changes the total on a round trip, because
                // setTotalPrice adds the return flexi only when roundTripFlag is 1.
                if (tgtFlexiReturnYes.isChecked()) {
                    tgtFlexiReturnNo.setChecked(false);
                    tgtFlexiReturnNo.setEnabled(true);
                    tgtFlexiReturnYes.setEnabled(false);
                    setTotalPrice();
                    imgIconFlexReturn.setImageDrawable(getResources().getDrawable(R.drawable.i_flexi));
                }
            }
        });

        tgtFlexiReturnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Declining return flexi reverses the pair and recomputes the total, setting the
                // host's flexiReturnFee to 0.
                if (tgtFlexiReturnNo.isChecked()) {
                    tgtFlexiReturnYes.setChecked(false);
                    tgtFlexiReturnYes.setEnabled(true);
                    tgtFlexiReturnNo.setEnabled(false);
                    setTotalPrice();
                    imgIconFlexReturn.setImageDrawable(getResources().getDrawable(R.drawable.i_flexi_act));
                }
            }
        });
    }

    private class getLogo extends AsyncTask<String, Void, String> {
        private LinearLayout linearLayout;
        private String urlString;
        public getLogo(LinearLayout ll, String url) {
            linearLayout = ll;
            urlString = url;
        }
        @Override
        protected String doInBackground(String... params) {
            try (InputStream in = new URL(urlString).openStream()) {
                BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Records the bank code on the host and parses that bank's fee string into internetBankingFee;
     * a non-numeric fee throws NumberFormatException, and a code missing from the map makes
     * parseFloat throw NullPointerException.
     */
    private String getDDFee(String bankCode) {
        activity.directDebetBankCode = bankCode;
        activity.internetBankingFee = Float.parseFloat(activity.directDebitFee.get(bankCode));
        return AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, activity.internetBankingFee);
    }

    /**
     * Rebuilds the trip total from the host's fare and add-on data, writes the flexi fees back to
     * the host, resets the card option to full payment, and sets which card payment option rows
     * are shown.
     */
    private void setTotalPrice() {
        float insurePrice = 0;
        float totalFlexiPrice = 0;
        float totalInfantPrice = 0;
        float totalTransferPrice = 0;
        // Insurance is the per-person price (Amount plus Vat of each depart entry, plus each
        // return entry on a round trip) times nokSureCount; for example 100+7 each way gives 214,
        // and two insured people give 428.
        if (activity.nokSureCount == 0) {
            insurePrice = 0;
        } else {
            float sureIndiPrice = 0;
            for (int i = 0; i < activity.insureTypeListDepart.size(); i++)
                sureIndiPrice += Float.parseFloat(activity.insureTypeListDepart.get(i).get("Amount")) + Float.parseFloat(activity.insureTypeListDepart.get(i).get("Vat"));
            if (activity.roundTripFlag == 1)
                if (activity.insureTypeListArrive.size() > 0)
                    for (int i = 0; i < activity.insureTypeListArrive.size(); i++)
                        sureIndiPrice += Float.parseFloat(activity.insureTypeListArrive.get(i).get("Amount")) + Float.parseFloat(activity.insureTypeListArrive.get(i).get("Vat"));
            insurePrice = sureIndiPrice * activity.nokSureCount;
        }
        // When depart flexi is chosen, the total takes the host's getFlexiTotalPrice(0), and
        // flexiDepartFee is rebuilt from scratch as the sum of Amount plus Vat over the depart
        // flexi list.
        if (tgtFlexiDepartYes.isChecked()) {
            totalFlexiPrice = activity.getFlexiTotalPrice(0);
            activity.flexiDepartFee = 0;
            for (int i = 0; i < activity.flexiDepartHashList.size(); i++)
                activity.flexiDepartFee = activity.flexiDepartFee + Float.parseFloat(activity.flexiDepartHashList.get(i).get("Amount")) + Float.parseFloat(activity.flexiDepartHashList.get(i).get("Vat"));
        } else {
            activity.flexiDepartFee = 0;
        }
        // Return flexi is added only on a round trip; otherwise flexiReturnFee is forced to 0 even
        // if the return Yes toggle is checked.
        if (tgtFlexiReturnYes.isChecked() && activity.roundTripFlag == 1) {
            totalFlexiPrice = totalFlexiPrice + activity.getFlexiTotalPrice(1);
            activity.flexiReturnFee = 0;
            for (int i = 0; i < activity.flexiReturnHashList.size(); i++)
                activity.flexiReturnFee = activity.flexiReturnFee + Float.parseFloat(activity.flexiReturnHashList.get(i).get("Amount")) + Float.parseFloat(activity.flexiReturnHashList.get(i).get("Vat"));
        } else {
            activity.flexiReturnFee = 0;
        }
        // Infant charges take the first entry of each infant list as the unit price (Amount plus
        // Vat) times a count of infant passengers flagged "Y" for that leg, so get(0) needs each
        // list to hold at least one entry.
        if (activity.numberOFInfantSeat > 0) {
            float adultPrice = 0;
            float childPrice = 0;
            int adultCount = 0;
            if (activity.roundTripFlag == 0) {
                if (activity.infantDepartHashList.get(0) != null) {
                    adultCount = 0;
                    for (int i = 0; i < activity.infantDepartHashList.size(); i++) {
                        for (int x = 0; x < activity.infantPassengers.size(); x++) {
                            if (activity.infantPassengers.get(x).get("Depart").equalsIgnoreCase("Y")) {
                                adultCount += 1;
                            }
                        }
                    }
                }
                adultPrice = (Float.parseFloat(activity.infantDepartHashList.get(0).get("Amount")) + Float.parseFloat(activity.infantDepartHashList.get(0).get("Vat"))) * adultCount;
            } else {
                if (activity.infantDepartHashList.get(0) != null) {
                    adultCount = 0;
                    for (int i = 0; i < activity.infantDepartHashList.size(); i++) {
                        for (int x = 0; x < activity.infantPassengers.size(); x++) {
                            if (activity.infantPassengers.get(x).get("Depart").equalsIgnoreCase("Y")) {
                                adultCount += 1;
                            }
                        }
                    }
                }
                adultPrice = (Float.parseFloat(activity.infantDepartHashList.get(0).get("Amount")) + Float.parseFloat(activity.infantDepartHashList.get(0).get("Vat"))) * adultCount;
                if (activity.infantReturnHashList.get(0) != null) {
                    adultCount = 0;
                    for (int i = 0; i < activity.infantReturnHashList.size(); i++) {
                        for (int x = 0; x < activity.infantPassengers.size(); x++) {
                            if (activity.infantPassengers.get(x).get("Return").equalsIgnoreCase("Y")) {
                                adultCount += 1;
                            }
                        }
                    }
                    childPrice = (Float.parseFloat(activity.infantReturnHashList.get(0).get("Amount")) + Float.parseFloat(activity.infantReturnHashList.get(0).get("Vat"))) * adultCount;
                }
            }
            totalInfantPrice = adultPrice + childPrice;
        } else {
            totalInfantPrice = 0;
        }
        float firstTransferDepartPrice = 0;
        float firstTransferReturnPrice = 0;
        // A transfer is charged once per "/"-separated passenger number, at Amount plus Vat each;
        // for example "1/2/3" with 50 and 3.5 gives 3 × 53.5 = 160.5. A missing PassNo adds
        // nothing.
        if (activity.transferDepartHash.get("PassNo") != null) {
            if (activity.transferDepartHash.get("PassNo").split("/").length > 0)
                firstTransferDepartPrice = activity.transferDepartHash.get("PassNo").split("/").length * (Float.parseFloat(activity.transferDepartHash.get("Amount")) + Float.parseFloat(activity.transferDepartHash.get("Vat")));
        }
        if (activity.transferReturnHash.get("PassNo") != null) {
            if (activity.transferReturnHash.get("PassNo").split("/").length > 0)
                firstTransferReturnPrice = activity.transferReturnHash.get("PassNo").split("/").length * (Float.parseFloat(activity.transferReturnHash.get("Amount")) + Float.parseFloat(activity.transferReturnHash.get("Vat")));
        }
        totalTransferPrice = firstTransferDepartPrice + firstTransferReturnPrice;
        // The total adds premium seats, base fare, flexi, infant, insurance, meals, transfers,
        // baggage, first-class extras, special baggage and refund fee; it is a double, so the
        // float parts widen before summing.
        double totalprice = activity.getTotalPremiumSeatPrice() + activity.totalAmount + totalFlexiPrice + totalInfantPrice + insurePrice + activity.mealPrice + totalTransferPrice + calcualteBagggaeFee() + activity.getTotalPriceNokFirst() + activity.getSpecialBaggageFee() + activity.getRefundFee();
        // Each recompute resets the card choice to full payment; after setOnEvent has run this
        // reaches rdFull's listener only if rdFull was not already checked.
        rdFull.setChecked(true);
        activity.ccInstallment = false;

        Log.e("showamount", totalprice+":fee>"+(activity.installFee + activity.installTax)+":"+activity.installMinimum);
        // Installment rows are only offered for card payment in "THB"; any other currency hides
        // all three option rows, including full payment.
        if (activity.paymentType.equalsIgnoreCase( "CC")) {
            if (AppPreference.getCurrency(activity).equalsIgnoreCase("THB")) {
                llCCFull.setVisibility(LinearLayout.VISIBLE);
                // An installMinimum of -99 hides the three-month row whatever the total is; any
                // other value is compared with total plus fee plus tax.
                if (activity.installMinimum != -99) {
                    // For example, total 2900 with fee 50 and tax 3.5 gives 2953.5, so a minimum
                    // of 3000 hides the row and a minimum of 2900 shows it.
                    if ((activity.installFee + totalprice + activity.installTax) >= activity.installMinimum) {
                        llCCInstall.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        llCCInstall.setVisibility(LinearLayout.GONE);

                    }
                } else {
                    llCCInstall.setVisibility(LinearLayout.GONE);
                }
                // The six-month row follows the same rule, using its own fee, tax and minimum,
                // where -99 again hides it.
                if (activity.installMinimum6M != -99) {
                    if ((activity.installFee6m + totalprice + activity.installTax6m) >= activity.installMinimum6M) {
                        llCCInstall6M.setVisibility(LinearLayout.VISIBLE);

                    } else {
                        llCCInstall6M.setVisibility(LinearLayout.GONE);
                    }
                } else {
                    llCCInstall6M.setVisibility(LinearLayout.GONE);
                }
            } else {
                llCCInstall.setVisibility(LinearLayout.GONE);
                llCCInstall6M.setVisibility(LinearLayout.GONE);
                llCCFull.setVisibility(LinearLayout.GONE);
            }
        }
        // Only the trip total text is updated here; fee texts are set by setData and the
        // listeners.
        txtDisplayTripTotal.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatDouble(activity, totalprice));
    }

    /**
     * Card layout: shows the card fee label and amount and hides the ATM and counter rows;
     * lbl_atm_notis is made INVISIBLE rather than GONE, so its space stays in the layout.
     */
    private void showCreditCardInfo() {
        lblCreditCardFee.setVisibility(View.VISIBLE);
        lblCreditCardFee.setText(labelCreditCard);
        txtCreditCardFee.setVisibility(View.VISIBLE);
        lbl_creditcard_notis.setVisibility(View.GONE);
        lbl_excluded_fee.setText(getResources().getString(R.string.label_processing_fee));
        lblATMFee.setVisibility(View.GONE);
        lblCounterFee.setVisibility(View.GONE);
        lbl_atm_notis.setVisibility(View.INVISIBLE);
        txtATMFee.setVisibility(View.GONE);
        txtCounterFee.setVisibility(View.GONE);
    }

    /**
     * Bank layout: fee label and amount are INVISIBLE until a bank row's click makes them VISIBLE
     * with that bank's fee.
     */
    private void showDirectDebitInfo() {
        lblCreditCardFee.setVisibility(View.INVISIBLE);
        txtCreditCardFee.setVisibility(View.INVISIBLE);
        lbl_creditcard_notis.setVisibility(View.GONE);
        lbl_excluded_fee.setText(getResources().getString(R.string.label_processing_fee));
        lblATMFee.setVisibility(View.GONE);
        lblCounterFee.setVisibility(View.GONE);
        lbl_atm_notis.setVisibility(View.INVISIBLE);
        txtATMFee.setVisibility(View.GONE);
        txtCounterFee.setVisibility(View.GONE);
    }

    /**
     * QR layout: like the card layout, but the fee slot is labelled with the QR label read in
     * onCreate.
     */
    private void showQRInfo() {
        lblCreditCardFee.setText(labelQRFee);
        lblCreditCardFee.setVisibility(View.VISIBLE);
        txtCreditCardFee.setVisibility(View.VISIBLE);
        lbl_creditcard_notis.setVisibility(View.GONE);
        lbl_excluded_fee.setText(getResources().getString(R.string.label_processing_fee));
        lblATMFee.setVisibility(View.GONE);
        lblCounterFee.setVisibility(View.GONE);
        lbl_atm_notis.setVisibility(View.INVISIBLE);
        txtATMFee.setVisibility(View.GONE);
        txtCounterFee.setVisibility(View.GONE);
    }

    /**
     * Counter layout: hides the card fee slot, shows the ATM and counter fees with their labels,
     * and switches the footnote to the excluded fee text.
     */
    private void showATMInfo() {
        lblCreditCardFee.setVisibility(View.GONE);
        txtCreditCardFee.setVisibility(View.GONE);
        lbl_creditcard_notis.setVisibility(View.GONE);
        lbl_excluded_fee.setText(getResources().getString(R.string.label_excluded_fee));
        lblATMFee.setVisibility(View.VISIBLE);
        lblATMFee.setText(labelATM);
        lblCounterFee.setVisibility(View.VISIBLE);
        lblCounterFee.setText(labelCounter);
        lbl_atm_notis.setVisibility(View.VISIBLE);
        txtATMFee.setVisibility(View.VISIBLE);
        txtCounterFee.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the screen from host data: passenger rows, dates, flexi labels, depart and return
     * segment rows, fee texts and the first trip total. Must run after setBinding and before the
     * payment branch in onCreateView.
     */
    private void setData() {
        int paxType;
        int adultCount = 0;
        int childCount = 0;
        int infantCount = 0;
        for (int j = 0; j < activity.passengerNameList.size(); j++) {
            HashMap NameHash = activity.passengerNameList.get(j);
            infantCount++;
            String paxTypeName = "";
            if (NameHash.get("TYPE").toString().equalsIgnoreCase("INFANT")) {
                paxTypeName  = getString(R.string.label_infant_seat);
                paxType = infantCount - adultCount - childCount;
            } else if (NameHash.get("TYPE").toString().equalsIgnoreCase("CHILD")) {
                paxTypeName = getString(R.string.label_child_seat);
                childCount++;
                paxType = infantCount - adultCount;
            } else {
                paxTypeName = getString(R.string.label_adult_seat);
                adultCount++;
                paxType = infantCount;
            }
            View view = getLayoutInflater().inflate(R.layout.row_passenger_name, null);
            ((TextView) view.findViewById(R.id.txtPassengerName)).setText(SapereUitility.convertPassengerTitleName(NameHash.get("TITLE").toString()) + " " + NameHash.get("FNAME").toString() + " " + NameHash.get("LNAME").toString());
            ((TextView) view.findViewById(R.id.txtPassengerNo)).setText(paxTypeName + " " + paxType);
            llNameList.addView(view);
        }

        // The rest of onCreateView and the confirm button read this copy, so it reflects the
        // host's value at the time this view was built.
        paymentType = activity.paymentType;
        txtDisplayDepartDate.setText(SapereUitility.formatDate(activity, activity.selectedDepartureDate, 4));

        if (AppPreference.getCurrency(activity).equalsIgnoreCase("THB")) {
            // The flexi fee shown is per trip for adults plus children only, with infants left
            // out. For example, a fee of 150 for 2 adults and 1 child shows 450. For the "THB"
            // currency the amount comes before the currency code, and for all others it comes
            // after.
            String tmpName = txtLabelFlexi1.getText().toString() + " " + SapereUitility.formatFloat(activity, activity.flexDepartFee * (activity.numberOfAdultSeats + activity.numberOfChildSeats)) + " " + AppPreference.getCurrency(activity) + " " + activity.getString(R.string.label_flex_per_trip);
            txtLabelFlexi1.setText(tmpName);
        } else {
            String tmpName = txtLabelFlexi1.getText().toString() + " " + AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, activity.flexDepartFee * (activity.numberOfAdultSeats + activity.numberOfChildSeats)) + " " + activity.getString(R.string.label_flex_per_trip);
            txtLabelFlexi1.setText(tmpName);
        }

        // The return flexi label is only extended on a round trip, with the same adult-plus-child
        // count and currency order as the depart label.
        if (activity.roundTripFlag == 1) {
            if (AppPreference.getCurrency(activity).equalsIgnoreCase("THB")) {
                String tmpName = txtLabelFlexi1Return.getText().toString() + " " + SapereUitility.formatFloat(activity, activity.flexReturnFee * (activity.numberOfAdultSeats + activity.numberOfChildSeats)) + " " + AppPreference.getCurrency(activity) + " " + activity.getString(R.string.label_flex_per_trip);
                txtLabelFlexi1Return.setText(tmpName);
            } else {
                String tmpName = txtLabelFlexi1Return.getText().toString() + " " + AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, activity.flexReturnFee * (activity.numberOfAdultSeats + activity.numberOfChildSeats)) + " " + activity.getString(R.string.label_flex_per_trip);
                txtLabelFlexi1Return.setText(tmpName);
            }
        }
        // Hides the international route notice when the arrival airport's group type is 2.
        if (SapereUitility.getAirportGroupType(activity, activity.arrivalAirport) == 2)
            lbl_international_route_notis.setVisibility(TextView.GONE);

        String prevArrTime = "";
        // One row per depart segment; non-flight segments ("CAT", "FER", "COA") use the ground and
        // boat layout, all others use the flight layout with flight number and fare badge.
        if (activity.travelInfoDepartList.size() > 0) {
            for (int i = 0; i < activity.travelInfoDepartList.size(); i++) {
                HashMap<String, String> Temp = activity.travelInfoDepartList.get(i);
                HashMap<String, String> Flight = new HashMap<>();
                for (int x = 0; x < activity.flightDepartList.size(); x++) {
                    Flight = activity.flightDepartList.get(0);
                }

                if (Temp.get("EquipmentType").equalsIgnoreCase("CAT") || Temp.get("EquipmentType").equalsIgnoreCase("FER") || Temp.get("EquipmentType").equalsIgnoreCase("COA")) {
                    View v = activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo, null);

                    ((TextView) v.findViewById(R.id.txtBoardingDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, Temp.get("DepartureDate"), 10));
                    if (Temp.get("EquipmentType").equalsIgnoreCase("COA")) {
                        ((ImageView) v.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.bus_icon_depart);
                        ((TextView) v.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, Temp.get("EquipmentType")));
                    } else if (Temp.get("EquipmentType").equalsIgnoreCase("CAT")) {
                        ((ImageView) v.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_depart);
                        ((TextView) v.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, Temp.get("EquipmentType")));
                    } else if (Temp.get("EquipmentType").equalsIgnoreCase("FER") || Temp.get("EquipmentType").equalsIgnoreCase("CAF")) {
                        ((ImageView) v.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_depart);
                        ((TextView) v.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, Temp.get("EquipmentType")));
                    } else {
                        ((TextView) v.findViewById(R.id.txtEquipmentType)).setText(Temp.get("EquipmentType"));
                    }
                    ((TextView) v.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, Temp.get("DepartureAirportCode")));
                    ((TextView) v.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, Temp.get("ArrivalAirportCode")));
                    ((TextView) v.findViewById(R.id.txtDisplayDepartDate)).setText(String.format(getResources().getString(R.string.display_depart_time), SapereUitility.formatDateToTime(Temp.get("DepartureDate"))));
                    ((TextView) v.findViewById(R.id.txtDisplayArriveDate)).setText(String.format(getResources().getString(R.string.display_arrive_time), SapereUitility.formatDateToTime(Temp.get("ArrivalDate"))));

                    String dep = activity.selectedDepartureDate;

                    SapereUitility.getDifferentDate(dep, Temp.get("DepartureDate"));
                    SapereUitility.getDifferentDate(dep, Temp.get("ArrivalDate"));

                    // From the second segment on, the host shows the gap between the previous
                    // segment's arrival and this departure, using prevArrTime.
                    if (i > 0)
                        activity.showTransitInfoForNonFlight(v, prevArrTime, Temp.get("DepartureDate"));
                    llDepartFlightInfo.addView(v);
                } else {
                    View v = activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo_flight, null);
                    ((TextView) v.findViewById(R.id.txtBoardingDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, Temp.get("DepartureDate"), 10));
                    ((TextView) v.findViewById(R.id.txtDisplayFlightNumber)).setText(Temp.get("FlightNumber"));
                    ((ImageView) v.findViewById(R.id.imgPlane)).setImageResource(R.drawable.plane_icon_depart);
                    ((TextView) v.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, Temp.get("DepartureAirportCode")));
                    ((TextView) v.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, Temp.get("ArrivalAirportCode")));

                    ((TextView) v.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(Temp.get("DepartureDate")));
                    ((TextView) v.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(Temp.get("ArrivalDate")));

                    DatabaseAdapter databaseAdapter = new DatabaseAdapter(activity);
                    databaseAdapter.open();
                    // The fare name is the eighth "_"-separated part of departTag, so the tag
                    // needs at least eight parts or this throws ArrayIndexOutOfBoundsException.
                    String fare[] = activity.departTag.split("_");
                    ((TextView) v.findViewById(R.id.txtTicketType)).setVisibility(TextView.VISIBLE);
                    // FlyFare and EconomyFare share one badge, FlyBagFare and FlexiFare another,
                    // and any other fare name gets the third badge colour and label.
                    if (fare[7].equalsIgnoreCase("FlyFare") || fare[7].equalsIgnoreCase("EconomyFare")) {
                        ((TextView) v.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.fly_selected));
                        ((TextView) v.findViewById(R.id.txtTicketType)).setText(databaseAdapter.getResourceValue("FARE_NF"));
                    } else if (fare[7].equalsIgnoreCase("FlyBagFare") || fare[7].equalsIgnoreCase("FlexiFare")) {
                        ((TextView) v.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.flybag_selected));
                        ((TextView) v.findViewById(R.id.txtTicketType)).setText(databaseAdapter.getResourceValue("FARE_NB"));
                    } else {
                        ((TextView) v.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.flybageat_selected));
                        ((TextView) v.findViewById(R.id.txtTicketType)).setText(databaseAdapter.getResourceValue("FARE_NE"));
                    }
                    databaseAdapter.close();
                    // Segments whose TransitInfos value is anything but the text "null" get the
                    // host's transit view; a missing key throws inside the try, is logged, and the
                    // row is still added.
                    try {
                        if (!Temp.get("TransitInfos").toString().equalsIgnoreCase("null")) {
                            activity.showTransit(v, Temp, Flight);
                        } else if (i > 0) {
                            activity.showTransitInfoForNonFlight(v, prevArrTime, Temp.get("DepartureDate"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    llDepartFlightInfo.addView(v);
                }
                // Kept for the next pass so the next segment's connection gap starts from this
                // arrival.
                prevArrTime = Temp.get("ArrivalDate");
            }

        }

        // One-way trips hide the whole return panel; round trips show the return date and build
        // return rows the same way as depart rows.
        if (activity.roundTripFlag == 0) {
            llReturnPanel.setVisibility(LinearLayout.GONE);
        } else {
            txtDisplayReturnDepartDate.setText(SapereUitility.formatDate(activity, activity.selectedReturnDate, 4));
            if (activity.travelInfoArrivalList.size() > 0) {
                prevArrTime = "";
                for (int i = 0; i < activity.travelInfoArrivalList.size(); i++) {
                    HashMap<String, String> Temp = activity.travelInfoArrivalList.get(i);
                    // Return rows are built only while flightDepartList has entries, and its first
                    // entry is what showTransit receives for every return segment.
                    if (activity.flightDepartList.size() > 0) {
                        HashMap<String, String> Flight = activity.flightDepartList.get(0);
                        if (Temp.get("EquipmentType").equalsIgnoreCase("CAT") || Temp.get("EquipmentType").equalsIgnoreCase("FER") || Temp.get("EquipmentType").equalsIgnoreCase("COA")) {
                            View v = activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo, null);
                            ((TextView) v.findViewById(R.id.txtBoardingDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, Temp.get("DepartureDate"), 10));
                            ((TextView) v.findViewById(R.id.txtJourneyDesc)).setText(getString(R.string.label_return_baggage));
                            if (Temp.get("EquipmentType").equalsIgnoreCase("COA")) {
                                ((ImageView) v.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.bus_icon_arrive);
                                ((TextView) v.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, Temp.get("EquipmentType")));
                            } else if (Temp.get("EquipmentType").equalsIgnoreCase("CAT")) {
                                ((ImageView) v.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_arrive);
                                ((TextView) v.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, Temp.get("EquipmentType")));
                            } else if (Temp.get("EquipmentType").equalsIgnoreCase("FER") || Temp.get("EquipmentType").equalsIgnoreCase("CAF")) {
                                ((ImageView) v.findViewById(R.id.imgEquipmentType)).setImageResource(R.drawable.boat_icon_arrive);
                                ((TextView) v.findViewById(R.id.txtEquipmentType)).setText(SapereUitility.getEquipmentName(activity, Temp.get("EquipmentType")));
                            } else {
                                ((TextView) v.findViewById(R.id.txtEquipmentType)).setText(Temp.get("EquipmentType"));
                            }
                            ((TextView) v.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, Temp.get("DepartureAirportCode")));
                            ((TextView) v.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, Temp.get("ArrivalAirportCode")));
                            ((TextView) v.findViewById(R.id.txtDisplayDepartDate)).setText(String.format(getResources().getString(R.string.display_depart_time), SapereUitility.formatDateToTime(Temp.get("DepartureDate"))));
                            ((TextView) v.findViewById(R.id.txtDisplayArriveDate)).setText(String.format(getResources().getString(R.string.display_arrive_time), SapereUitility.formatDateToTime(Temp.get("ArrivalDate"))));
                            if (i > 0)
                                activity.showTransitInfoForNonFlight(v, prevArrTime, Temp.get("DepartureDate"));
                            llReturnFlightInfo.addView(v);
                        } else {
                            View v = activity.getLayoutInflater().inflate(R.layout.fragment_book_flight_payment_travelinfo_flight, null);
                            ((TextView) v.findViewById(R.id.txtBoardingDate)).setText(SapereUitility.formatDateFromMMddyyy(activity, Temp.get("DepartureDate"), 10));
                            ((TextView) v.findViewById(R.id.txtJourneyDesc)).setText(getString(R.string.label_return_baggage));
                            ((TextView) v.findViewById(R.id.txtDisplayFlightNumber)).setText(Temp.get("FlightNumber"));
                            ((ImageView) v.findViewById(R.id.imgPlane)).setImageResource(R.drawable.plane_icon_return);
                            ((TextView) v.findViewById(R.id.txtDisplayDepart)).setText(SapereUitility.getAirPortName(activity, Temp.get("DepartureAirportCode")));
                            ((TextView) v.findViewById(R.id.txtDisplayArrive)).setText(SapereUitility.getAirPortName(activity, Temp.get("ArrivalAirportCode")));
                            ((TextView) v.findViewById(R.id.txtDepartTime)).setText(SapereUitility.formatDateToTime(Temp.get("DepartureDate")));
                            ((TextView) v.findViewById(R.id.txtArriveTime)).setText(SapereUitility.formatDateToTime(Temp.get("ArrivalDate")));
                            DatabaseAdapter databaseAdapter = new DatabaseAdapter(activity);
                            databaseAdapter.open();
                            String fare[] = activity.returnTag.split("_");
                            ((TextView) v.findViewById(R.id.txtTicketType)).setVisibility(TextView.VISIBLE);
                            if (fare[7].equalsIgnoreCase("FlyFare") || fare[7].equalsIgnoreCase("EconomyFare")) {
                                ((TextView) v.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.fly_selected));
                                ((TextView) v.findViewById(R.id.txtTicketType)).setText(databaseAdapter.getResourceValue("FARE_NF"));
                            } else if (fare[7].equalsIgnoreCase("FlyBagFare") || fare[7].equalsIgnoreCase("FlexiFare")) {
                                ((TextView) v.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.flybag_selected));
                                ((TextView) v.findViewById(R.id.txtTicketType)).setText(databaseAdapter.getResourceValue("FARE_NB"));
                            } else {
                                ((TextView) v.findViewById(R.id.txtTicketType)).setBackgroundColor(getResources().getColor(R.color.flybageat_selected));
                                ((TextView) v.findViewById(R.id.txtTicketType)).setText(databaseAdapter.getResourceValue("FARE_NE"));
                            }
                            databaseAdapter.close();
                            try {
                                if (!Temp.get("TransitInfos").toString().equalsIgnoreCase("null")) {
                                    activity.showTransit(v, Temp, Flight);
                                } else if (i > 0) {
                                    activity.showTransitInfoForNonFlight(v, prevArrTime, Temp.get("DepartureDate"));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            llReturnFlightInfo.addView(v);
                        }
                        prevArrTime = Temp.get("ArrivalDate");
                    }
                }
            }
        }

        // Each fee is stored as fee plus tax, so the texts below show what the passenger pays for
        // that channel.
        atmFee = activity.ATMFee + activity.ATMTax;
        csFee = activity.CSFee + activity.CSTax;
        cdFee = activity.CDFee + activity.CDTax;
        // The first total is computed here, before setOnEvent, so the payment option toggles
        // change without their listeners running.
        setTotalPrice();
        txtCounterFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, csFee));
        txtATMFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, atmFee));
        // The card fee slot holds the CDFee total for "CC", the QR fee plus tax for "QR" and zero
        // for "IB"; "CS" leaves it unset.
        if(activity.paymentType.equalsIgnoreCase("CC")) {
            txtCreditCardFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, cdFee));
        } else if(activity.paymentType.equalsIgnoreCase("QR")) {
            txtCreditCardFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, activity.qrFee + activity.qrTax));
        } else if(activity.paymentType.equalsIgnoreCase("IB")) {
            txtCreditCardFee.setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, 0.0F));
        }
        // The card fee slot starts hidden; showCreditCardInfo or showQRInfo in onCreateView shows
        // it again for those types, and a bank tap shows it for "IB".
        lblCreditCardFee.setVisibility(View.GONE);
        txtCreditCardFee.setVisibility(View.GONE);
        lbl_creditcard_notis.setVisibility(View.GONE);
    }

    /**
     * Sums (Amount plus Vat) times PassCount over baggage entries typed "Depart" or "Return",
     * ignoring any other type; for example 300+21 for two passengers adds 642.
     */
    private float calcualteBagggaeFee() {
        float totalBagggaeFee = 0;
        for (int i = 0; i < activity.baggageSaleList.size(); i++) {
            if (activity.baggageSaleList.get(i).get("Type").equalsIgnoreCase("Depart"))
                totalBagggaeFee = totalBagggaeFee + ((Float.parseFloat(activity.baggageSaleList.get(i).get("Amount")) + Float.parseFloat(activity.baggageSaleList.get(i).get("Vat"))) * Integer.parseInt(activity.baggageSaleList.get(i).get("PassCount")));
            else if (activity.baggageSaleList.get(i).get("Type").equalsIgnoreCase("Return"))
                totalBagggaeFee = totalBagggaeFee + ((Float.parseFloat(activity.baggageSaleList.get(i).get("Amount")) + Float.parseFloat(activity.baggageSaleList.get(i).get("Vat"))) * Integer.parseInt(activity.baggageSaleList.get(i).get("PassCount")));
        }
        return totalBagggaeFee;
    }

    /**
     * Shows the message in a dialog with no title and a transparent window; it cannot be cancelled
     * by back or an outside tap, so only OK dismisses it.
     */
    public void showAlertBox(String title) {
        final Dialog dialog = new Dialog(activity);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txtAlertTitle)).setVisibility(TextView.GONE);
        ((TextView) dialog.findViewById(R.id.txtAlertContent)).setText(title);
        ((Button) dialog.findViewById(R.id.btnOK)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        ProgressBar progressBar;

        public DownloadImageTask(ImageView bmImage, ProgressBar progressBar) {
            this.progressBar = progressBar;
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            progressBar.setVisibility(View.GONE);
            bmImage.setVisibility(View.VISIBLE);
            bmImage.setImageBitmap(result);
        }
    }
}
