package com.dorlefen.it.nokairapp;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderProduct;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

public class BookFlightHolderActivity extends CustomFragmentActivity {
    private HashMap<String, String> contact;

    public String arrivalAirport;
    public String departAiport, selectedDepartureDate = "", selectedReturnDate = "";
    public int roundTripFlag;
    public String departTag;
    public float CDFee, CDTax, installFee, installTax, installFee6m, installTax6m;
    public String creditCardHolder, creditCardNumber, creditCardExpire, creditCardCVV;
    public String contactMobile;
    private ArrayList<HashMap<String, String>> passengers;
    private boolean inProcess;
    public String SellKey;
    public String Locator;
    public boolean isLowFare, isActive;
    public Boolean requireExternalPayment;
    public String directDebetBankCode;
    public float internetBankingFee;
    public boolean ccInstallment, ccInstallment6M, backFromConfirm;
    public ArrayList<HashMap<String, String>> baggageSaleList, specialbaggageSaleList,
            mealSSrsList, infantPassengers, transferSaleList, premiumSeatReserved;


    /**
     * This builds a new list of new maps each time, so callers can change the result without
     * touching passengers. It returns an empty list when passengers is null. The title and
     * passenger type are turned into numeric codes through SapereUitility.
     */
    public ArrayList<HashMap<String, String>> getPassengerArrayList() {
        ArrayList<HashMap<String, String>> paxList = new ArrayList<>();

        if (passengers != null) {
            // All paxes
            for (int j = 0; j < passengers.size(); j++) {
                HashMap<String, String> tempHash = new HashMap<>();
                HashMap<String, String> passengerHash = passengers.get(j);

                tempHash.put("firstname", passengerHash.get("firstname"));
                tempHash.put("lastname", passengerHash.get("lastname"));
                tempHash.put("MemberCode", passengerHash.get("MemberCode"));
                tempHash.put("PaxNo", passengerHash.get("PaxNo"));
                tempHash.put("title", Integer.toString(SapereUitility.getPassengerTitleCode(passengerHash.get("title"))));
                tempHash.put("passcode", Integer.toString(SapereUitility.getPassengerTypeCode(passengerHash.get("passcode"))));
                // Infant fields go on the passenger whose PaxNo matches the infant's PaxNo,
                // ignoring case. If several infants match, the last one wins. Any exception, such
                // as a null infantPassengers or a null PaxNo, is swallowed. The remaining infants
                // are then skipped for this passenger, but the passenger is still added.
                try {
                    for (int k = 0; k < infantPassengers.size(); k++) {
                        String infantFocusPaxNo = infantPassengers.get(k).get("PaxNo");
                        if (passengerHash.get("PaxNo").equalsIgnoreCase(infantFocusPaxNo)) {
                            tempHash.put("IDOB", infantPassengers.get(k).get("BirthDate"));
                            tempHash.put("IFirstName", infantPassengers.get(k).get("firstname"));
                            tempHash.put("ILastName", infantPassengers.get(k).get("lastname"));
                            tempHash.put("ITitle", Integer.toString(SapereUitility.getPassengerTitleCode(infantPassengers.get(k).get("title"))));
                            tempHash.put("IPaxNo", passengerHash.get("PaxNo"));
                            tempHash.put("Depart", infantPassengers.get(k).get("Depart"));
                            tempHash.put("Return", infantPassengers.get(k).get("Return"));
                        }
                    }
                } catch (Exception e) {
                }
                paxList.add(tempHash);
            }
        }
        return paxList;
    }

    public void submitBooking(final String paymentType) {

        // This Handler binds to the Looper of the thread that calls submitBooking, so this method
        // must run on a thread with a Looper, such as the UI thread. The worker thread below
        // reports back only through message 3.
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                dismissProgress();
                backFromConfirm = true;
                inProcess = false;

                // SUCCESSID values: 0 means the server accepted the booking, and 99 means the
                // server rejected it with a description. -1 covers everything else, including a
                // non-"00" SellSSRs code, a parse failure or a network exception.
                if (msg.what == 3) {
                    int id = msg.getData().getInt("SUCCESSID");
                    if (id == 0) {
                        String fareType;
                        // departTag must hold at least eight underscore-separated fields, because
                        // the eighth one picks the fare label. With fewer fields this throws on
                        // the UI thread.
                        String[] departTagKey = departTag.split("_");
                        if (departTagKey[7].equalsIgnoreCase("FlyFare") || departTagKey[7].equalsIgnoreCase("EconomyFare"))
                            fareType = "Nok Lite";
                        else if (departTagKey[7].equalsIgnoreCase("FlyBagFare") || departTagKey[7].equalsIgnoreCase("FlexiFare"))
                            fareType = "Nok Xra";
                        else
                            fareType = "Nok Max";

                        // baggageSaleList and mealSSrsList are read without a null check, so both
                        // must be non-null when a booking succeeds. The contains check adds each
                        // weight or SSR code only once. For example, two passengers with 20 kg
                        // bags add ",Baggage_20kg" once.
                        for (int i = 0; i < baggageSaleList.size(); i++) {
                            String b = ",Baggage_" + baggageSaleList.get(i).get("Weight") + "kg";
                            if (!fareType.contains(b))
                                fareType += b;
                        }

                        if (getInsuranceSaleList() != null && getInsuranceSaleList().size() > 0) {
                            fareType += ",Nok_Sure";
                        }

                        for (int i = 0; i < mealSSrsList.size(); i++) {
                            String m = ",Meal_" + mealSSrsList.get(i).get("SSRCode");
                            if (!fareType.contains(m))
                                fareType += m;
                        }

                        if (getFlexiData() != null && getFlexiData().size() > 0) {
                            fareType += ",Nok_Flex";
                        }

                        if (getInfantData() != null && getInfantData().size() > 0) {
                            fareType += ",Nok_Infant";
                        }

                        if (transferSaleList != null && transferSaleList.size() > 0) {
                            fareType += ",Nok_Transfer";
                        }

                        if (getNokFirstData() != null && getNokFirstData().size() > 0) {
                            fareType += ",Nok_First";
                        }

                        if (premiumSeatReserved != null && premiumSeatReserved.size() > 0) {
                            fareType += ",Premium_Seat";
                        }

                        String route = departAiport + "-" + arrivalAirport;
                        int tripType = roundTripFlag;

                        String departDate = SapereUitility.formatDate(BookFlightHolderActivity.this, selectedDepartureDate, 11).toUpperCase();
                        String returnDate = "";
                        if (roundTripFlag == 1)
                            returnDate = SapereUitility.formatDate(BookFlightHolderActivity.this, selectedReturnDate, 11).toUpperCase();


                        // BookAmt is the total as computed on the worker thread, including the
                        // payment fee. It is only parsed on the success path, where it has always
                        // been set.
                        double dOrderValue = Double.parseDouble(msg.getData().getString("BookAmt"));
                        String[] productName = {""};

                        // A failure in the Insider purchase event is swallowed, so it cannot stop
                        // the payment flow below.
                        try{
                            InsiderProduct product = Insider.Instance.createNewProduct(SellKey, fareType, productName,
                                    "", dOrderValue, AppPreference.getCurrency(BookFlightHolderActivity.this));
                            Insider.Instance.itemPurchased(SellKey, product);
                        }
                        catch (Exception e){}

                        // CS and QR bookings are already held on the server with a PNR, so they go
                        // straight to the completed-booking screen. Every other type still has to
                        // pay through the payment URL returned by SubmitBooking.
                        if (paymentType.equalsIgnoreCase("CS") || paymentType.equalsIgnoreCase("QR")) {
                            getCompletedBookingData(paymentType);
                        } else {
                            if (isLowFare) {
                                Tracker mtracker = ((DorlefenAnalytic) getApplication()).getTracker(
                                        DorlefenAnalytic.TrackerName.APP_TRACKER);
                                mtracker.setScreenName("LFS PaymentProcess");
                                mtracker.setScreenName("LFS PayCodeConfirmation");

                                // Track a page view (aka virtual pageview)
                                mtracker.send(new HitBuilders.AppViewBuilder().build());
                            } else {
                                Tracker mtracker = ((DorlefenAnalytic) getApplication()).getTracker(
                                        DorlefenAnalytic.TrackerName.APP_TRACKER);
                                mtracker.setScreenName("BookFlight PayCodeConfirmation");
                                mtracker.setScreenName("BookFlight PaymentProcess");

                                // Track a page view (aka virtual pageview)
                                mtracker.send(new HitBuilders.AppViewBuilder().build());
                            }


                            // The card details are cleared before the payment browser opens, so
                            // these fields no longer hold them after a successful submit.
                            creditCardHolder = "";
                            creditCardCVV = "";
                            creditCardNumber = "";
                            creditCardExpire = "";

                            Intent intent = new Intent(BookFlightHolderActivity.this, DialogCreditCardBrowser.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            Bundle bundle = new Bundle();
                            bundle.putString("ReferenceKey", msg.getData().getString("ReferenceKey"));
                            bundle.putString("PaymentUrl", msg.getData().getString("PaymentUrl"));
                            bundle.putInt("REQUESTCODE", 5);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (id == 99) {
                        // A failure clears isActive as well as inProcess before the alert is
                        // shown.
                        inProcess = false;
                        isActive = false;
                        showAlertBox(msg.getData().getString("Desc"), true, false);
                    } else {
                        inProcess = false;
                        isActive = false;
                        showAlertBox(getString(R.string.display_error_service), true, false);
                    }
                }
            }
        };

        showProgress();
        inProcess = true;

        String method = "confirmation_transaction";
        String category = "checkout_step";
        int step = 3;
        String action = "checkout_progress";
        boolean nonInteraction = true;
        String optLabel = "n/a";
        String optValue = "n/a";
        // The checkout-progress analytics step is sent before any network call, so it is recorded
        // even if the booking fails.
        sendPassengerConfirm(method, category, step, action, nonInteraction, optLabel, optValue);

        Thread surfControl = new Thread(new Runnable() {
            public void run() {
                int success = -1;

                String ReferenceKey = "",responsePaymentURL = "", description = "";


                inProcess = true;
                JSONObject result;

                Double dTotal = 0.0;


                RestFulConnector restFulConnector = new RestFulConnector();


                try {

                    // SSRs must be sold before passengers are updated and before the booking is
                    // submitted. If SellSSRs does not return "00", nothing else is sent and
                    // success stays -1.
                    result = restFulConnector
                            .SellSSRs(BookFlightHolderActivity.this, SellKey,
                                    baggageSaleList,
                                    getInsuranceSaleList(),
                                    mealSSrsList, getFlexiData(),
                                    getInfantData(), getPassengerArrayList(),
                                    transferSaleList,
                                    getNokFirstData(),specialbaggageSaleList,
                                    getRefundList());


                    if (result != null && result.getString("Code").equalsIgnoreCase("00")) {
                        //Update passengers
                        result = restFulConnector
                                .UpdatePassenger(BookFlightHolderActivity.this, SellKey,
                                        getPassengerArrayList(), null);

                        // Each float pair is turned into a String and parsed back, so the double
                        // keeps the value the float prints as, not its binary widening. 0.1f gives
                        // 0.1, not 0.10000000149.... Card fees follow a precedence: 5-month
                        // installment fees, then 6-month, then the CD fee. IB adds
                        // internetBankingFee, and every other type adds nothing. Example:
                        // BalanceDue 1500.0 with CDFee 30 and CDTax 2.1 gives 1532.1.
                        Double balanceDue = Double.parseDouble(result.getString("BalanceDue"));
                        dTotal = balanceDue + (paymentType.
                                equalsIgnoreCase("CC") ? ccInstallment ? Double.parseDouble(
                                String.valueOf(installFee + installTax)) :
                                ccInstallment6M ? Double.parseDouble(String
                                        .valueOf(installFee6m + installTax6m)) : Double.parseDouble
                                (String.valueOf(CDFee + CDTax)) : paymentType
                                .equalsIgnoreCase("IB") ? internetBankingFee : 0);

                        if (result != null) {
                            if (result.getString("Code").equalsIgnoreCase("00")) {
                                if (paymentType.equals("CS") || paymentType.equals("QR")) {
                                    // cs / qr payment: the hold booking is sent with the balance due only
                                    restFulConnector.RegisterPaymentChannel(BookFlightHolderActivity.this, contactMobile, paymentType);
                                    // The hold booking carries balanceDue only, never dTotal, so
                                    // no payment fee is added for CS and QR.
                                    result = restFulConnector.SubmitHoldBooking(BookFlightHolderActivity.this, SellKey,
                                            contact, balanceDue.toString(),
                                            AppPreference.getCurrency(BookFlightHolderActivity.this), paymentType);
                                    if (result.getString("Code").equalsIgnoreCase("00")) {
                                        Locator = result.getString("PNR");
                                        success = 0;
                                    }
                                } else if (paymentType.equals("CC")) {
                                    //initialize credit card payment
                                    HashMap<String, String> creditCard = new HashMap<>();
                                    // The amount is rounded to two decimals. For example,
                                    // 1532.1234 becomes 153212.34, then 153212, then 1532.12.
                                    creditCard.put("Amount", Double.valueOf(
                                            Math.round(Double.parseDouble(String.valueOf(dTotal)) * 100) / 100.0D).toString());
                                    creditCard.put("Code", "");
                                    creditCard.put("CreatedDate", "");
                                    creditCard.put("Currency", AppPreference.getCurrency(BookFlightHolderActivity.this));
                                    // The card number is URL-encoded once, and the same encoded
                                    // value is sent as both DocumentNo and CardNo.
                                    String encodedCardNo = URLEncoder.encode(creditCardNumber, "utf-8");
                                    creditCard.put("DocumentNo", encodedCardNo);
                                    creditCard.put("CreditCardHolder", creditCardHolder);
                                    creditCard.put("PaymentID", "");
                                    creditCard.put("Status", "");
                                    creditCard.put("TransNo", "");
                                    creditCard.put("CVV", creditCardCVV);
                                    creditCard.put("CardNo", encodedCardNo);
                                    creditCard.put("ExpireDate", checkExpiredDateFormat(creditCardExpire));

                                    // 0 means no installment. The 5-month flag wins over the
                                    // 6-month flag, the same order used when the fee was added to
                                    // dTotal.
                                    int installmentMonth = 0;
                                    if (ccInstallment) {
                                        installmentMonth = 5;
                                        Log.e("install", "5 months");
                                    } else if (ccInstallment6M) {
                                        installmentMonth = 6;
                                        Log.e("install", "6 months");
                                    }

                                    result = restFulConnector.SubmitBooking(BookFlightHolderActivity.this, SellKey,
                                            contact, creditCard, requireExternalPayment, installmentMonth, null);

                                    if (result.getString("Code").equalsIgnoreCase("00")) {
                                        success = 0; //successForCoresystem
                                        ReferenceKey = result.getString("ReferenceKey");
                                        responsePaymentURL = result.getString("PaymentUrl");
                                    }
                                } else if (paymentType.equals("IB")) {
                                    HashMap<String, String> internetBanking = new HashMap<>();

                                    internetBanking.put("PaymentCode", directDebetBankCode);

                                    // This uses the same two-decimal rounding as the card amount.
                                    // 250.005 can land either side, because the product is rounded
                                    // in binary.
                                    double d = Math.round(Double.parseDouble(String.valueOf(dTotal)) * 100);

                                    internetBanking.put("Amount", Double.valueOf(d / 100.0D).toString());

                                    internetBanking.put("Currency", AppPreference.getCurrency(BookFlightHolderActivity.this));


                                    // Internet banking sends no card map and passes its bank data
                                    // in the last argument instead.
                                    result = restFulConnector.SubmitBooking(BookFlightHolderActivity.this, SellKey,
                                            contact, null, requireExternalPayment, 4, internetBanking);

                                    if (result.getString("Code").equalsIgnoreCase("00")) {
                                        success = 0; //successForCoresystem
                                        ReferenceKey = result.getString("ReferenceKey");
                                        responsePaymentURL = result.getString("PaymentUrl");
                                    }

                                }
                            } else {
                                description = result.getString("Description");
                                success = 99; //UnSuccessForRequest
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.e("Error submit booking ", e.toString());
                    success = -1; //UnSuccessForDevice
                }


                // The message is always sent, even after an exception, so the progress dialog is
                // always dismissed and inProcess reset.
                Message msg = mHandler.obtainMessage(3);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID", success);
                b.putString("ReferenceKey", ReferenceKey);
                b.putString("PaymentUrl", responsePaymentURL);
                b.putString("Desc", description);
                b.putString("BookAmt", dTotal.toString());
                msg.setData(b);
                msg.sendToTarget();
            }
        });

        surfControl.start();
    }
}
