/*
 * Shows the payment step for changing an existing booking and submits that change. onCreateView
 * binds the views, fills the fee summary from the static SubmitChangeRequest values and wires the
 * listeners. When the balance is zero it hides the card panel and shows a second confirm button
 * instead. Both confirm buttons call submitBooking, which builds the card map on a worker thread
 * only when money is owed and posts it through RestFulConnector.SubmitChangeBooking. A Handler
 * then opens DialogCreditCardForChange, reloads the booking through the hosting
 * MyBookingsActivity, or shows an alert.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment that must be hosted by MyBookingsActivity. It reads the change figures from
 * SubmitChangeRequest and never writes them.
 */
public class MyBookingPayment extends Fragment {
    /**
     * Host activity, cast in onCreate. It is used for progress display, alerts, preferences and
     * the change flags cleared before submitting.
     */
    private MyBookingsActivity activity;
    private CustomSpinnerAdapter adapterBaggageArrive;
    private CustomSpinnerAdapter adapterBaggageDepart;
    public Button btnCamera;
    public Button btnMonthList;
    public Button btnPaymentConfirm;
    public Button btnPaymentConfirmm;
    public Button btnYearList;
    public EditText edtCC1;
    public EditText edtCC2;
    public EditText edtCC3;
    public EditText edtCC4;
    public EditText edtCreditCVV;
    private ImageView imgPMDetail;
    private LinearLayout llCreditCardPanel;
    private LinearLayout llDiff;
    private LinearLayout llFlightChange;
    private LinearLayout llFlightChangeFee;
    private LinearLayout llNameChangeFare;
    private LinearLayout llSummaryFlightChange;
    private LinearLayout llSummaryNameChange;
    public ToggleButton tgtJCB;
    public ToggleButton tgtMASTER;
    public ToggleButton tgtVISA;
    private TextView txtDiffAmount;
    private TextView txtDisplayBookingNumber;
    private TextView txtDisplayTripTotal;
    private TextView txtFeeAmount;
    private TextView txtFeeNameAmount;
    private TextView txtFlighChange;
    private TextView txtNameChange;
    private TextView txtTaxAmount;
    private TextView txtTaxNameAmount;
    /**
     * Root view inflated in onCreateView. Every findViewById here goes through it, so the view
     * lookups only work after onCreateView has run.
     */
    private View v;
    /**
     * Current calendar year, read once in onCreate. It is the first year button label and the
     * first entry of the ten-year picker.
     */
    private int year;
    /**
     * When a number group's flag is true, the first time that group reaches four characters only
     * clears the flag and leaves focus where it is. Later four-character entries move focus to the
     * next group.
     */
    private boolean cc1Default = false;
    private boolean cc2Default = false;
    private boolean cc3Default = false;
    private boolean cc4Default = false;
    /**
     * Request code passed with the StartCardIOActivity launch from btnCamera.
     */
    private int MY_SCAN_REQUEST_CODE = 100;
    public String strCreditNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (MyBookingsActivity) getActivity();
        this.activity.dismissProgress();
        // Calendar.get with this field gives the year. For example, 2025 becomes the year button's
        // initial label "2025".
        this.year = Calendar.getInstance().get(1);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.fragment_mybooking_payment, container, false);
        this.activity.setFMTag("MYBOOKINGPAYMENT");
        this.activity.setHeaderTitle(this.activity.getResources().getString(R.string.label_head_confirmation));
        this.activity.setContinueTitle(this.activity.getResources().getString(R.string.label_button_continue));
        // The flags are raised before the watchers are added in setOnEvent and before
        // showCreditCardInfo runs. Any text placed in the number groups during setup therefore
        // does not pull focus forward.
        this.cc1Default = true;
        this.cc2Default = true;
        this.cc3Default = true;
        this.cc4Default = true;
        setBinding();
        setData();
        setOnEvent();
        // With nothing to pay, no card data is collected. btnPaymentConfirmm submits without the
        // card checks that btnPaymentConfirm runs.
        if (SubmitChangeRequest.getBalance() == 0.0f) {
            this.llCreditCardPanel.setVisibility(View.GONE);
            this.btnPaymentConfirmm.setVisibility(View.VISIBLE);
        }
        showCreditCardInfo();
        // The stored holder name is used only when its preference flag is set and the trimmed name
        // is non-blank. The upper-casing watcher is already registered by now, so the prefilled
        // name comes out in capitals.
        if (AppPreference.getCardHolderFlag(this.activity) && AppPreference.getCardHolder(this.activity).trim().length() > 0) {
            ((EditText) this.v.findViewById(R.id.edtCardName)).setText(AppPreference.getCardHolder(this.activity).trim());
        }
        // If the first group is still empty after setup, all four flags are lowered. The very
        // first time the user fills a group, focus then advances.
        if (this.edtCC1.getText().toString().trim().equals("")) {
            this.cc1Default = false;
            this.cc2Default = false;
            this.cc3Default = false;
            this.cc4Default = false;
        }
        return this.v;
    }

    /**
     * Looks up every widget once and stores it in a field. It must run before setData and
     * setOnEvent, which both use these fields.
     */
    private void setBinding() {
        this.txtDisplayTripTotal = (TextView) this.v.findViewById(R.id.txtDisplayTripTotal);
        this.imgPMDetail = (ImageView) this.v.findViewById(R.id.imgPMDetail);
        this.btnPaymentConfirm = (Button) this.v.findViewById(R.id.btnPaymentConfirm);
        this.btnPaymentConfirmm = (Button) this.v.findViewById(R.id.btnPaymentConfirmm);
        this.llCreditCardPanel = (LinearLayout) this.v.findViewById(R.id.llCreditCardPanel);
        this.btnMonthList = (Button) this.v.findViewById(R.id.btnMonthList);
        this.btnYearList = (Button) this.v.findViewById(R.id.btnYearList);
        this.btnCamera = (Button) this.v.findViewById(R.id.btnCamera);
        this.tgtVISA = (ToggleButton) this.v.findViewById(R.id.tgtVISA);
        this.tgtMASTER = (ToggleButton) this.v.findViewById(R.id.tgtMASTER);
        this.tgtJCB = (ToggleButton) this.v.findViewById(R.id.tgtJCB);
        // Gives the year button a valid four-digit label from the start. submitBooking takes
        // characters 2 to 4 of this label, so "2025" yields "25".
        this.btnYearList.setText(Integer.toString(this.year));
        this.edtCC1 = (EditText) this.v.findViewById(R.id.edtCreditCardNo_1);
        this.edtCC2 = (EditText) this.v.findViewById(R.id.edtCreditCardNo_2);
        this.edtCC3 = (EditText) this.v.findViewById(R.id.edtCreditCardNo_3);
        this.edtCC4 = (EditText) this.v.findViewById(R.id.edtCreditCardNo_4);
        this.edtCreditCVV = (EditText) this.v.findViewById(R.id.edtCreditCVV);
        this.txtDisplayBookingNumber = (TextView) this.v.findViewById(R.id.txtDisplayBookingNumber);
        this.txtFlighChange = (TextView) this.v.findViewById(R.id.txtFlighChange);
        this.txtNameChange = (TextView) this.v.findViewById(R.id.txtNameChange);
        this.txtFeeAmount = (TextView) this.v.findViewById(R.id.txtFeeAmount);
        this.txtDiffAmount = (TextView) this.v.findViewById(R.id.txtDiffAmount);
        this.txtTaxAmount = (TextView) this.v.findViewById(R.id.txtTaxAmount);
        this.txtFeeNameAmount = (TextView) this.v.findViewById(R.id.txtFeeNameAmount);
        this.txtTaxNameAmount = (TextView) this.v.findViewById(R.id.txtTaxNameAmount);
        this.llFlightChange = (LinearLayout) this.v.findViewById(R.id.llFlightChange);
        this.llNameChangeFare = (LinearLayout) this.v.findViewById(R.id.llNameChangeFare);
        this.llFlightChangeFee = (LinearLayout) this.v.findViewById(R.id.llFlightChangeFee);
        this.llSummaryFlightChange = (LinearLayout) this.v.findViewById(R.id.llSummaryFlightChange);
        this.llSummaryNameChange = (LinearLayout) this.v.findViewById(R.id.llSummaryNameChange);
        this.llDiff = (LinearLayout) this.v.findViewById(R.id.llDiff);
    }

    /**
     * Called by the framework when the fragment's menu visibility changes. It only logs when the
     * fragment becomes visible.
     */
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            Log.e("Wake", "Wakeup");
        }
    }

    /**
     * Registers all click, toggle and text listeners. It relies on setBinding having filled the
     * fields first.
     */
    private void setOnEvent() {
        this.imgPMDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        this.btnPaymentConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Submission only goes ahead when checkCreditCardData passes. On failure that
                // method has already shown the alert.
                if (MyBookingPayment.this.checkCreditCardData()) {
                    // Clears the host's depart, return and name change flags before the request
                    // starts.
                    MyBookingPayment.this.activity.departChange = false;
                    MyBookingPayment.this.activity.returnChange = false;
                    MyBookingPayment.this.activity.nameChange = false;
                    MyBookingPayment.this.submitBooking();
                }
            }
        });
        // Confirm button for a zero balance. It skips card validation because submitBooking sends
        // an empty card map when nothing is owed.
        this.btnPaymentConfirmm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("nopayment", "dfdsafsd");
                MyBookingPayment.this.activity.departChange = false;
                MyBookingPayment.this.activity.returnChange = false;
                MyBookingPayment.this.activity.nameChange = false;
                MyBookingPayment.this.submitBooking();
            }
        });
        this.btnCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Launches StartCardIOActivity for a result tagged with MY_SCAN_REQUEST_CODE
                // (100).
                MyBookingPayment.this.startActivityForResult(new Intent(MyBookingPayment.this.activity, StartCardIOActivity.class), MyBookingPayment.this.MY_SCAN_REQUEST_CODE);
            }
        });
        ((ToggleButton) this.v.findViewById(R.id.tgtJCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The three card-type toggles are kept mutually exclusive. The one just checked
            // becomes unclickable, so tapping it again cannot clear it. The other two are
            // unchecked and made clickable again. Their own listeners then fire with isChecked
            // false and do nothing.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtJCB)).setClickable(false);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtVISA)).setChecked(false);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtVISA)).setClickable(true);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtMASTER)).setChecked(false);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtMASTER)).setClickable(true);
                }
            }
        });
        ((ToggleButton) this.v.findViewById(R.id.tgtVISA)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same exclusion as the tgtJCB listener, with tgtVISA as the selected toggle.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtVISA)).setClickable(false);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtJCB)).setChecked(false);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtJCB)).setClickable(true);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtMASTER)).setChecked(false);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtMASTER)).setClickable(true);
                }
            }
        });
        ((ToggleButton) this.v.findViewById(R.id.tgtMASTER)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same exclusion as the tgtJCB listener, with tgtMASTER as the selected toggle.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtMASTER)).setClickable(false);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtJCB)).setChecked(false);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtJCB)).setClickable(true);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtVISA)).setChecked(false);
                    ((ToggleButton) MyBookingPayment.this.v.findViewById(R.id.tgtVISA)).setClickable(true);
                }
            }
        });
        ((EditText) this.v.findViewById(R.id.edtCardName)).addTextChangedListener(new TextWatcher() {
            // Forces the holder name to upper case and puts the cursor at the end. The setText
            // call re-enters this watcher. The equality check stops the loop, because on the
            // second pass the text is already upper case. For example, typing "a" becomes "A".
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!((EditText) MyBookingPayment.this.v.findViewById(R.id.edtCardName)).getText().toString().equals(s.toString().toUpperCase())) {
                    ((EditText) MyBookingPayment.this.v.findViewById(R.id.edtCardName)).setText(s.toString().toUpperCase());
                    ((EditText) MyBookingPayment.this.v.findViewById(R.id.edtCardName)).setSelection(s.toString().length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.edtCC1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Moves focus to the second group once the first holds exactly four characters, unless
            // cc1Default is still true. In that case it only clears the flag.
            public void afterTextChanged(Editable s) {
                if (MyBookingPayment.this.edtCC1.getText().toString().length() != 4) {
                    return;
                }
                if (MyBookingPayment.this.cc1Default) {
                    MyBookingPayment.this.cc1Default = false;
                } else {
                    MyBookingPayment.this.edtCC2.requestFocus();
                }
            }
        });
        this.edtCC2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Same auto-advance rule as the first group: four characters move focus to edtCC3
            // unless cc2Default is still set.
            public void afterTextChanged(Editable s) {
                if (MyBookingPayment.this.edtCC2.getText().toString().length() == 4) {
                    if (MyBookingPayment.this.cc2Default) {
                        MyBookingPayment.this.cc2Default = false;
                    } else {
                        MyBookingPayment.this.edtCC3.requestFocus();
                    }
                }
            }
        });
        this.edtCC3.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Moves focus to edtCC4 at four characters. edtCC4 has no watcher of its own, so focus
            // stays on it after the last group.
            public void afterTextChanged(Editable s) {
                if (MyBookingPayment.this.edtCC3.getText().toString().length() == 4) {
                    if (MyBookingPayment.this.cc3Default) {
                        MyBookingPayment.this.cc3Default = false;
                    } else {
                        MyBookingPayment.this.edtCC4.requestFocus();
                    }
                }
            }
        });
        this.btnMonthList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is built from R.array.month_list and the chosen label is read from
                // the same array. The index which therefore lines up with months.
                final String[] months = MyBookingPayment.this.getResources().getStringArray(R.array.month_list);
                AlertDialog.Builder builder = new AlertDialog.Builder(MyBookingPayment.this.getActivity());
                builder.setTitle(MyBookingPayment.this.getString(R.string.label_month)).setItems(R.array.month_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MyBookingPayment.this.btnMonthList.setText(months[which]);
                    }
                });
                builder.create();
                builder.show();
            }
        });
        this.btnYearList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Offers ten consecutive years starting at the current one. For example, 2025
                // gives 2025 to 2034. The chosen text goes straight onto btnYearList.
                final String[] years = new String[10];
                for (int i = 0; i < 10; i++) {
                    years[i] = Integer.toString(MyBookingPayment.this.year + i);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MyBookingPayment.this.getActivity());
                builder.setTitle(MyBookingPayment.this.getString(R.string.label_year)).setItems(years, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MyBookingPayment.this.btnYearList.setText(years[which]);
                    }
                });
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * Fills the summary from SubmitChangeRequest. A row is hidden when its count or fee is zero.
     * Every amount is shown as the stored currency, a space, then SapereUitility.formatFloat.
     */
    private void setData() {
        SapereUitility.getAirportGroupType(this.activity, this.activity.arrivalAirport);
        if (this.activity.nokSureCount != 0) {
            int nokSureCount = this.activity.nokSureCount;
            float f = this.activity.nokSureFee;
        }
        float triptotal = SubmitChangeRequest.getBalance();
        this.txtDisplayTripTotal.setText(AppPreference.getCurrency(this.activity) + " " + SapereUitility.formatFloat(this.activity, triptotal));
        this.txtDisplayBookingNumber.setText(SubmitChangeRequest.getBookingNo());
        // Zero flight changes hides both the flight-change summary row and its fee row.
        if (SubmitChangeRequest.getFlightChangeNumber() == 0) {
            this.llSummaryFlightChange.setVisibility(View.GONE);
            this.llFlightChangeFee.setVisibility(View.GONE);
        } else {
            this.txtFlighChange.setText(SubmitChangeRequest.getFlightChangeNumber() + "");
        }
        // Zero name changes hides both the name-change summary row and its fare row.
        if (SubmitChangeRequest.getNameChangeNumber() == 0) {
            this.llSummaryNameChange.setVisibility(View.GONE);
            this.llNameChangeFare.setVisibility(View.GONE);
        } else {
            this.txtNameChange.setText(SubmitChangeRequest.getNameChangeNumber() + "");
        }
        if (SubmitChangeRequest.getChangeFlightFee() == 0.0f) {
            this.llFlightChange.setVisibility(View.GONE);
        }
        // The difference is whatever part of the balance the four fees do not explain. For
        // example, balance 1500, flight fee 1000, flight VAT 70 and no name fees give 430, which
        // is shown. A difference of 1 or less hides llDiff.
        float diff = SubmitChangeRequest.getBalance() - (((SubmitChangeRequest.getChangeFlightFee() + SubmitChangeRequest.getChangeNameFee()) + SubmitChangeRequest.getChangeFlightVatFee()) + SubmitChangeRequest.getChangeNameVatFee());
        if (diff > 1.0f) {
            this.txtDiffAmount.setText(AppPreference.getCurrency(this.activity) + " " + SapereUitility.formatFloat(this.activity, diff));
        } else {
            this.llDiff.setVisibility(View.GONE);
        }
        this.txtFeeAmount.setText(AppPreference.getCurrency(this.activity) + " " + SapereUitility.formatFloat(this.activity, SubmitChangeRequest.getChangeFlightFee()));
        this.txtTaxAmount.setText(AppPreference.getCurrency(this.activity) + " " + SapereUitility.formatFloat(this.activity, SubmitChangeRequest.getChangeFlightVatFee()));
        this.txtFeeNameAmount.setText(AppPreference.getCurrency(this.activity) + " " + SapereUitility.formatFloat(this.activity, SubmitChangeRequest.getChangeNameFee()));
        this.txtTaxNameAmount.setText(AppPreference.getCurrency(this.activity) + " " + SapereUitility.formatFloat(this.activity, SubmitChangeRequest.getChangeNameVatFee()));
    }

    /**
     * Turns an "MM/YY" string into "MMYY". For example, "05/27" gives "0527". A length other than
     * five, non-numeric parts or a month outside 1 to 12 all give "no", and parse errors are
     * swallowed.
     */
    private String checkExpiredDateFormat(String expiredDate) {
        Log.e("expired", expiredDate);
        String result = "no";
        if (expiredDate.length() == 5) {
            try {
                int month = Integer.parseInt(expiredDate.substring(0, 2));
                int year = Integer.parseInt(expiredDate.substring(3, 5));
                if (month > 0 && month < 13) {
                    result = expiredDate.substring(0, 2) + expiredDate.substring(3, 5);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Runs the change submission off the main thread and reports back through a Handler. The
     * Handler is created on the calling thread, so when called from a click, handleMessage runs on
     * the main thread and may touch views.
     */
    public void submitBooking() {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Only messages with what 3 are handled. That is the code the worker obtains
                // below.
                if (msg.what == 3) {
                    if (msg.getData().getInt("SUCCESSID") == 0) {
                        // A successful submit with money owed opens DialogCreditCardForChange. It
                        // passes the returned ReferenceKey and PaymentUrl together with request
                        // code 92.
                        if (SubmitChangeRequest.getBalance() > 0.0f) {
                            Intent d = new Intent(MyBookingPayment.this.activity, DialogCreditCardForChange.class);
                            d.addFlags(335544320);
                            Bundle bundle = new Bundle();
                            bundle.putString("ReferenceKey", msg.getData().getString("ReferenceKey"));
                            bundle.putString("PaymentUrl", msg.getData().getString("PaymentUrl"));
                            MyBookingsActivity myBookingsActivity = MyBookingPayment.this.activity;
                            bundle.putInt("REQUESTCODE", 92);
                            d.putExtras(bundle);
                            MyBookingPayment.this.startActivity(d);
                        } else {
                            // Success with nothing owed leaves this screen, shows progress and
                            // reloads the booking by its number. The progress is presumably
                            // dismissed by that reload.
                            MyBookingPayment.this.activity.onBackPressed();
                            MyBookingPayment.this.activity.showProgress();
                            MyBookingPayment.this.activity.getBookingByBookingNumber(MyBookingPayment.this.activity.getBookingNumber(), "", msg.getData().getString("Desc"));
                        }
                    } else {
                        // A failed submit, including any exception in the worker, ends the
                        // progress and shows the Desc text as an alert.
                        MyBookingPayment.this.activity.dismissProgress();
                        MyBookingPayment.this.activity.showAlertBox(msg.getData().getString("Desc"), true, false);
                    }
                }
            }
        };
        this.activity.showProgress();
        new Thread(new Runnable() {
            public void run() {
                int iResult = -1;
                String msg = "";
                String ReferenceKey = "";
                String PaymentUrl = "";
                try {
                    HashMap<String, String> mapCreditCard = new HashMap<>();
                    // Card fields are read and added to the map only when a balance is owed.
                    // Otherwise an empty map is sent.
                    if (SubmitChangeRequest.getBalance() > 0.0f) {
                        String strCCNumber = MyBookingPayment.this.edtCC1.getText().toString() + MyBookingPayment.this.edtCC2.getText().toString() + MyBookingPayment.this.edtCC3.getText().toString() + MyBookingPayment.this.edtCC4.getText().toString();
                        String strCCName = ((EditText) MyBookingPayment.this.v.findViewById(R.id.edtCardName)).getText().toString();
                        String strCVV = MyBookingPayment.this.edtCreditCVV.getText().toString();
                        // Month label, a slash, then the last two digits of the year label. For
                        // example, "05" and "2027" give "05/27". A year label shorter than four
                        // characters throws here, and the outer catch turns that into a failure.
                        String strExpiredDate = MyBookingPayment.this.btnMonthList.getText().toString() + "/" + MyBookingPayment.this.btnYearList.getText().toString().trim().substring(2, 4);
                        // The float balance is appended as text. For example, 150.5f becomes
                        // "150.5".
                        mapCreditCard.put("Amount", SubmitChangeRequest.getBalance() + "");
                        mapCreditCard.put("Code", "");
                        mapCreditCard.put("CreatedDate", "");
                        mapCreditCard.put("Currency", AppPreference.getCurrency(MyBookingPayment.this.activity));
                        try {
                            // The number is URL-encoded once and reused for both DocumentNo and
                            // CardNo. If encoding fails, both are sent as "".
                            strCCNumber = URLEncoder.encode(strCCNumber, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            strCCNumber = "";
                        }
                        Log.e("creditcard----", "before>>>" + ((String) mapCreditCard.get("DocumentNo")));
                        mapCreditCard.put("DocumentNo", strCCNumber);
                        mapCreditCard.put("CardHolder", strCCName);
                        mapCreditCard.put("PaymentID", "");
                        mapCreditCard.put("Status", "");
                        mapCreditCard.put("TransNo", "");
                        mapCreditCard.put("CVV", strCVV);
                        mapCreditCard.put("CardNo", strCCNumber);
                        // The expiry is sent as "MMYY", or as "no" when checkExpiredDateFormat
                        // rejects it.
                        mapCreditCard.put("ExpireDate", MyBookingPayment.this.checkExpiredDateFormat(strExpiredDate));
                    }
                    // "0" when the change requires payment, otherwise "2"
                    String str = "2";
                    if (SubmitChangeRequest.getRequirePayment().toLowerCase().equalsIgnoreCase("True")) {
                        str = "0";
                    }
                    JSONObject j = new RestFulConnector().SubmitChangeBooking(MyBookingPayment.this.activity, SubmitChangeRequest.getSellKey(), mapCreditCard, str);
                    // Only a response Code of "00" counts as success. Any other code, or a missing
                    // field that makes getString throw, ends with iResult -1.
                    if (j.getString("Code").equalsIgnoreCase("00")) {
                        ReferenceKey = j.getString("ReferenceKey");
                        PaymentUrl = j.getString("PaymentUrl");
                        iResult = 0;
                        msg = "";
                    } else {
                        iResult = -1;
                        ReferenceKey = "";
                        PaymentUrl = "";
                        msg = "";
                    }
                } catch (Exception e) {
                    Log.e("Error submit booking ", e.toString());
                    iResult = -1;
                    PaymentUrl = "";
                }
                // The bundle always carries SUCCESSID, ReferenceKey, PaymentUrl and Desc, so the
                // handler can read them on both the success and the failure path.
                Message message = mHandler.obtainMessage(3);
                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", iResult);
                bundle.putString("ReferenceKey", ReferenceKey);
                bundle.putString("PaymentUrl", PaymentUrl);
                bundle.putString("Desc", msg);
                message.setData(bundle);
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * The card data passes only when all of these hold: a non-blank holder name, each of the four
     * number groups with at least four trimmed characters, a CVV of at least three, and one of the
     * card-type toggles checked. The expiry is not checked here; checkExpiredDateFormat deals with
     * it at submit time.
     */
    private boolean checkCreditCardData() {
        if (((EditText) this.v.findViewById(R.id.edtCardName)).getText().toString().trim().equals("") || ((EditText) this.v.findViewById(R.id.edtCreditCardNo_1)).getText().toString().trim().length() < 4 || ((EditText) this.v.findViewById(R.id.edtCreditCardNo_2)).getText().toString().trim().length() < 4 || ((EditText) this.v.findViewById(R.id.edtCreditCardNo_3)).getText().toString().trim().length() < 4 || ((EditText) this.v.findViewById(R.id.edtCreditCardNo_4)).getText().toString().trim().length() < 4 || ((EditText) this.v.findViewById(R.id.edtCreditCVV)).getText().toString().trim().length() < 3 || (!this.tgtVISA.isChecked() && !this.tgtMASTER.isChecked() && !this.tgtJCB.isChecked())) {
            this.activity.showAlertBox(getResources().getString(R.string.display_error_passsenger_data_not_complete), false, false);
            return false;
        }
        return true;
    }

    /**
     * Called from onCreateView after the listeners are set and while the cc*Default flags are
     * raised.
     */
    private void showCreditCardInfo() {
    }
}
