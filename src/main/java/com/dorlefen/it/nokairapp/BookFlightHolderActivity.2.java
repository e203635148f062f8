package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Hosts the booking fragments that brResult looks up by tag ("BOOKFLIGHT", "LOWFARE",
 * "BOOKFLIGHTPASSENGER", "BOOKFLIGHTCONFIRMATION"). Booking state lives in public fields so those
 * fragments and the receivers can read and write it directly.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity{

    public boolean backFromTerm = false;

    public int numberOfAdultSeats = 1;
    public int numberOfChildSeats = 0;
    public String selectedSeat = "";
    public int numberOFInfantSeat = 0;
    public int roundTripFlag = 0;
    public String departAiport, departAiportName;
    public String arrivalAirport, arrivalAirportName;
    public String departTag = "";
    public String returnTag = "";

    public HashMap<String, String> NokSmilePlusList = new HashMap<String, String>();

    public String paymentType = "CS";

    public float ATMFee = (float) 0, ATMTax = (float) 0;
    public float CSFee = (float) 0, CSTax = (float) 0;
    public float CDFee = (float) 0, CDTax = (float) 0;
    public float qrFee = (float) 0, qrTax = (float) 0;
    public float ddFee = (float) 0, ddTax = (float) 0;
    public float iBankFee = (float) 0, iBankTax = (float) 0;
    public float installFee = (float) 0, installTax = (float) 0;
    public float installFee6m = (float) 0, installTax6m = (float) 0;

    private boolean lowFareProcess = false;
    private boolean isGoogle = false;

    public boolean fromBack = false;
    public String lastNameForBookingSearch = "";
    public String firstContact = "";

    public String creditCardHolder = "";
    public String creditCardType = "";
    public String creditCardNumber = "";
    public String creditCardExpire = "";
    public String creditCardExpireMonth = "";
    public String creditCardExpireYear = "";
    public String creditCardCVV = "";
    public String contactCountry = "";
    public String contactEmail = "";
    public String contactMobile = "";
    public String contactID = "";
	public String contactType = "0";
    public String DocumentNo = "";
    public boolean contactPDPA = false;

    private boolean showCCFragment = false;
    private boolean inProcess = false;
    private boolean returnFromCreditCard = false;

    public float nokSureFee = 0, totalAmount = 0;
    public String SellKey = "";

    public float TotalCost = 0;
    public String Locator = "";

    public int departConnectFlightNumber = 0, returnConnectFlightNumber = 0;
    public int departConnectFlightMealNumber = 0, returnConnectFlightMealNumber = 0;
    public String ticketClassDepart = "", ticketClassReturn = "";

    public String DeepLink_Depart = "", DeepLink_Arrival = "", DeepLink_Date = "", DeepLink_Return_date = "";
    public String DeepLink_Adult = "", DeepLink_Child = "", DeepLink_Promocode = "";

    private String labelNokHappySeat = "", labelNokSuperSeat = "";

    private DatabaseAdapter dbAdapter;
    
    public String firstPassengerMemberID = "", firstPassengerMemberType = "";
    public String firstPassengerFirstName = "", firstPassengerLastName = "";
    public String resultBooking;

    public boolean isLowFare = false;
    public boolean isActive = false;
    public boolean isSubmitDone = false;

    public boolean isByCamera = false;
    private int MY_SCAN_REQUEST_CODE = 100;
    private String strLastname = "";
    public ArrayList<ArrayList<HashMap<String,String>>> seatList = new ArrayList<ArrayList<HashMap<String,String>>>();
    public String flightPathHead = "";
    public int idBtnPremium = 0;
    public boolean fromProcess = false;
    public int numberOfDepartSections = 0, numberOfReturnSections = 0;
    public int numberOfDepartMealSections = 0, numberOfReturnMealSections = 0;
    public boolean sellPremiumEnable = false;
    public Boolean requireExternalPayment = true, fromHome = false;
    public Boolean ccChannel = false, counterChannel = false, qrChannel = false, iBankingChannel = false;
    public String directDebetBankCode = "";
    public float internetBankingFee = (float)0;
    public String discountString = "DISCOUNT";

    private double adultDepartSeatPrice = 0.0, adultDepartSeatTax = 0.0, childDepartSeatPrice = 0.0, childDepartSeatTax = 0.0;
    private double adultReturnSeatPrice = 0.0, adultReturnSeatTax = 0.0, childReturnSeatPrice = 0.0, childReturnSeatTax = 0.0;
    public String ExternalLocator = "";
    public Double netRevenue = (double)0, netTax = (double)0;
    public Boolean nokFirstDepatYes=false, nokFirstReturnYet=false;
    public float installMinimum = -99, installMinimum6M=-99;
    public boolean ccInstallment = false, ccInstallment6M=false;


    private String textHead = "", textInfo = "", textRefundHead = "", textRefundInfo = "";
    public boolean backFromConfirm = false;
    public HashMap<String,Boolean>[] refundSSR = new HashMap[2];
    public double[] refundAmt = new double[2];
    public double[] refundVat = new double[2];
    public HashMap<String,String>[] refundSSRInfo = new HashMap[2];
    
    /**
     * Any broadcast delivered here closes the activity. The Intent's action and extras are never
     * examined.
     */
    private BroadcastReceiver messageFromSticky = new BroadcastReceiver() {
        @Override
        public void onReceive(Context argO, Intent argI) {
            Log.e("gotbc", "hello");
            finish();
        }
    };
    
    /**
     * Routes picker and payment results back into the visible fragment. It first branches on
     * RESULTCODE, then on the Intent action, then on REQUESTCODE.
     */
    private BroadcastReceiver brResult = new BroadcastReceiver() {
        public void onReceive(Context con, final Intent intent) {
            // Bundle.getInt returns 0 for a missing key. Activity.RESULT_CANCELED is 0, so a
            // broadcast without RESULTCODE takes the cancelled branch. A missing REQUESTCODE also
            // reads as 0, which matches no case.
            int resultCode = intent.getExtras().getInt("RESULTCODE");            
            int requestCode = intent.getExtras().getInt("REQUESTCODE");
            try {
                if (intent != null) {
                    // Ordinary picker results (airport, date, currency) and payment outcomes
                    // arrive with RESULT_CANCELED. Every other result code goes to the else branch
                    // below.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        fromBack = false;
                        // Actions are compared ignoring case. Each case fetches its fragment by
                        // the same tag. If that fragment is absent, the null dereference is caught
                        // by the outer catch and the rest of the case is skipped.
                        if (intent.getAction().equalsIgnoreCase("BOOKFLIGHT")) {  // for book flight search
                            switch (requestCode) {
                                case 1:
                                    BookFlightSearchFragment bfDepart = (BookFlightSearchFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT");
                                    bfDepart.departAirport = intent.getExtras().getString("AIRPORTCODE");
                                    // The pick is stored both on the fragment and on this
                                    // activity, so the two copies must be kept in step.
                                    departAiport = intent.getExtras().getString("AIRPORTCODE");
                                    bfDepart.btnFrom.setText(intent.getExtras().getString("AIRPORTNAME"));
                                    bfDepart.btnFrom.setTextColor(Color.BLACK);
                                    departAiportName = intent.getExtras().getString("AIRPORTNAME");
                                    dbAdapter.getDefaultArival(departAiport);
                                    break;

                                case 2:
                                    BookFlightSearchFragment bfArrival = (BookFlightSearchFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT");
                                    bfArrival.destinationAirport = intent.getExtras().getString("AIRPORTCODE");
                                    bfArrival.btnTo.setText(intent.getExtras().getString("AIRPORTNAME"));
                                    bfArrival.btnTo.setTextColor(Color.BLACK);
                                    arrivalAirport = intent.getExtras().getString("AIRPORTCODE");
                                    arrivalAirportName = intent.getExtras().getString("AIRPORTNAME");
                                    break;

                                case 3:
                                    BookFlightSearchFragment bfDepartDate = (BookFlightSearchFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT");
                                    bfDepartDate.btnDepartDate.setText(SapereUitility.formatDate(BookFlightHolderActivity.this,intent.getExtras().getString("RETURNDATE"),10));
                                    bfDepartDate.dateFlightDepart = intent.getExtras().getString("RETURNDATE");
                                    if (bfDepartDate.roundTripTgl.isChecked())
                                        bfDepartDate.btnReturnDate.setText(SapereUitility.formatDate(BookFlightHolderActivity.this,intent.getExtras().getString("RETURNDATE"),10));
                                    // The return date is reset to the new departure date even for
                                    // a one-way search. Only the button text depends on the
                                    // round-trip toggle.
                                    bfDepartDate.dateFlightReturn = intent.getExtras().getString("RETURNDATE");
                                    // The airport names are taken from the button texts just set,
                                    // not from stored name fields.
                                    setBookingParameter(bfDepartDate.departAirport, bfDepartDate.btnFrom.getText().toString(), bfDepartDate.destinationAirport, bfDepartDate.btnTo.getText().toString(), bfDepartDate.dateFlightDepart, bfDepartDate.dateFlightReturn);
                                    break;
                                case 4:
                                    BookFlightSearchFragment bfReturnDate = (BookFlightSearchFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHT");
                                    bfReturnDate.btnReturnDate.setText(SapereUitility.formatDate(BookFlightHolderActivity.this,intent.getExtras().getString("RETURNDATE"),10));
                                    bfReturnDate.dateFlightReturn = intent.getExtras().getString("RETURNDATE");
                                    setBookingParameter(bfReturnDate.departAirport, bfReturnDate.btnFrom.getText().toString(), bfReturnDate.destinationAirport, bfReturnDate.btnTo.getText().toString(), bfReturnDate.dateFlightDepart, bfReturnDate.dateFlightReturn);
                                    break;
                                case 5:
                                    // SUCCESSID 99 takes the branch that shows BOOKINGDESC as an
                                    // alert. Any other value stores BOOKINGNO and BOOKINGLOCATOR
                                    // and then loads the completed booking.
                                    if (intent.getExtras().getInt("SUCCESSID") == 99) {
                                        returnFromCreditCard = true;
                                        showCCFragment = false;
                                    } else {
                                        returnFromCreditCard = true;
                                        resultBooking = intent.getExtras().getString("BOOKINGNO");
                                        Locator = intent.getExtras().getString("BOOKINGLOCATOR");
                                        setBookingNumber(resultBooking);
                                        showCCFragment = true;
                                    }

                                    // Both branches above set returnFromCreditCard, so this block
                                    // always runs. It is reset below so the next result starts
                                    // cleared.
                                    if (returnFromCreditCard) {
                                        if (showCCFragment) {
                                            // The Handler posts to the thread running onReceive.
                                            // getCompletedBookingData("CC") runs 1000 ms later,
                                            // after setBookingNumber has stored resultBooking.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getCompletedBookingData("CC");
                                                }
                                            }, 1000);

                                        } else {
                                            // Payment failed: show the error after a short delay
                                            final String DESC = intent.getExtras().getString("BOOKINGDESC");
                                            // DESC is read before the worker starts. The worker
                                            // only sleeps for 2000 ms; showAlertBox runs on the UI
                                            // thread through runOnUiThread.
                                            Thread postBookingDetail = new Thread() {
                                                public void run() {

                                                    try {
                                                        Thread.sleep(2000);
                                                        BookFlightHolderActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showAlertBox(DESC, true, true);
                                                            }
                                                        });

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            };
                                            postBookingDetail.start();
                                        }
                                        returnFromCreditCard = false;
                                    }
                                    break;
                                case 6:         /// Currency Change result
                                    CurrencyChange();
                                    break;
                            }
                        } else if (intent.getAction().equalsIgnoreCase("LOWFARE")) {
                            switch (requestCode) {
                                case 1:
                                    LowFareSearchFragment bfDepart = (LowFareSearchFragment) getSupportFragmentManager().findFragmentByTag("LOWFARE");
                                    bfDepart.departAirport = intent.getExtras().getString("AIRPORTCODE");

                                    departAiport = intent.getExtras().getString("AIRPORTCODE");
                                    bfDepart.btnFrom.setText(intent.getExtras().getString("AIRPORTNAME"));
                                    bfDepart.btnFrom.setTextColor(Color.BLACK);

                                    departAiportName = intent.getExtras().getString("AIRPORTNAME");
                                    // The default arrival for the new departure goes only into the
                                    // fragment's destinationAirport. btnTo, arrivalAirport and
                                    // arrivalAirportName keep their earlier values.
                                    HashMap<String, String> airportbasedOnArrival = dbAdapter.getDefaultArival((departAiport));

                                    // This is the same fragment instance as bfDepart, since both
                                    // come from the "LOWFARE" tag.
                                    LowFareSearchFragment bfArrival = (LowFareSearchFragment) getSupportFragmentManager().findFragmentByTag("LOWFARE");
                                    bfArrival.destinationAirport = airportbasedOnArrival.get("AIRPORTCODE");

                                    // The currency buttons are refreshed from the stored
                                    // preference after every airport pick.
                                    String mCurrency = AppPreference.getCurrency(BookFlightHolderActivity.this);
                                    bfDepart.btnCurrency.setText(mCurrency);
                                    bfDepart.btnCurrencySign.setText(SapereUitility.getCurrencySymbol(mCurrency));
                                    break;

                                case 2:
                                    LowFareSearchFragment bfArrival2 = (LowFareSearchFragment) getSupportFragmentManager().findFragmentByTag("LOWFARE");
                                    bfArrival2.destinationAirport = intent.getExtras().getString("AIRPORTCODE");
                                    bfArrival2.btnTo.setText(intent.getExtras().getString("AIRPORTNAME"));
                                    bfArrival2.btnTo.setTextColor(Color.BLACK);
                                    arrivalAirport = intent.getExtras().getString("AIRPORTCODE");
                                    arrivalAirportName = intent.getExtras().getString("AIRPORTNAME");
                                    // mCurrency is declared in case 1 but shares the switch scope.
                                    // Case 2 must assign it before reading it.
                                    mCurrency = AppPreference.getCurrency(BookFlightHolderActivity.this);
                                    bfArrival2.btnCurrency.setText(mCurrency);
                                    bfArrival2.btnCurrencySign.setText(SapereUitility.getCurrencySymbol(mCurrency));
                                    break;

                                // Same handling as BOOKFLIGHT case 5: 99 shows BOOKINGDESC after
                                // 2000 ms, anything else loads the completed booking after 1000
                                // ms.
                                case 5:
                                    if (intent.getExtras().getInt("SUCCESSID") == 99) {
                                        returnFromCreditCard = true;
                                        showCCFragment = false;
                                    } else {
                                        returnFromCreditCard = true;
                                        resultBooking = intent.getExtras().getString("BOOKINGNO");
                                        Locator = intent.getExtras().getString("BOOKINGLOCATOR");
                                        setBookingNumber(resultBooking);
                                        showCCFragment = true;
                                    }

                                    if (returnFromCreditCard) {
                                        if (showCCFragment) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getCompletedBookingData("CC");
                                                }
                                            }, 1000);
                                        } else {
                                            final String DESC = intent.getExtras().getString("BOOKINGDESC");
                                            Thread postBookingDetail = new Thread() {
                                                public void run() {

                                                    try {
                                                        Thread.sleep(2000);
                                                        BookFlightHolderActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showAlertBox(DESC, true, true);
                                                            }
                                                        });

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            };
                                            postBookingDetail.start();
                                        }
                                        returnFromCreditCard = false;
                                    }


                                    break;

                                case 6:         /// Currency Change result
                                    CurrencyChange();
                                    break;
                            }

                            // This second switch handles the date results (7 and 8). The fragment
                            // is fetched for every LOWFARE result, including cases 1–6 where it
                            // goes unused.
                            LowFareSearchFragment bfLowFare = (LowFareSearchFragment) getSupportFragmentManager().findFragmentByTag("LOWFARE");

                            switch (requestCode) {
                                case 7:
                                    bfLowFare.btnDepartDate.setText(intent.getExtras().getString("DATEDESC"));
                                    bfLowFare.dateFlightDepart = intent.getExtras().getString("DATE");
                                    if (bfLowFare.roundTripTgl.isChecked()) {

                                        // Keep the return date from falling before the new departure date
                                        try {
                                            // Both dates must be "dd/MM/yyyy" strings, parsed with
                                            // Locale.US so the result does not depend on the
                                            // device locale.
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
                                                    Locale.US);
                                            Date depDate = sdf.parse(bfLowFare.dateFlightDepart);
                                            Date retDate = sdf.parse(bfLowFare.dateFlightReturn);

                                            // The comparison is strict, so equal dates are left as
                                            // they are. For example, a departure moved to day 12
                                            // with a return on day 10 sets the return to day 12. A
                                            // departure on day 10 with a return on day 10 stays
                                            // unchanged.
                                            if (depDate.after(retDate)) {
                                                bfLowFare.btnReturnDate.setText(intent.getExtras().getString("DATEDESC"));
                                                bfLowFare.dateFlightReturn = intent.getExtras().getString("DATE");
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    setBookingParameter(bfLowFare.departAirport, bfLowFare.btnFrom.getText().toString(), bfLowFare.destinationAirport, bfLowFare.btnTo.getText().toString(), bfLowFare.dateFlightDepart, bfLowFare.dateFlightReturn);
                                    break;
                                // Unlike case 7, this adjustment runs whether or not the
                                // round-trip toggle is checked.
                                case 8:
                                    bfLowFare.btnReturnDate.setText(intent.getExtras().getString("DATEDESC"));
                                    bfLowFare.dateFlightReturn = intent.getExtras().getString("DATE");

                                    // Keep the departure date from falling after the new return date
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
                                                Locale.US);
                                        Date depDate = sdf.parse(bfLowFare.dateFlightDepart);
                                        Date retDate = sdf.parse(bfLowFare.dateFlightReturn);

                                        // A return moved to day 8 with a departure on day 10 pulls
                                        // the departure back to day 8. Equal dates are left as
                                        // they are.
                                        if (retDate.before(depDate)) {
                                            bfLowFare.btnDepartDate.setText(intent.getExtras().getString("DATEDESC"));
                                            bfLowFare.dateFlightDepart = intent.getExtras().getString("DATE");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    setBookingParameter(bfLowFare.departAirport, bfLowFare.btnFrom.getText().toString(), bfLowFare.destinationAirport, bfLowFare.btnTo.getText().toString(), bfLowFare.dateFlightDepart, bfLowFare.dateFlightReturn);
                                    break;
                            }
                        } else if (intent.getAction().equalsIgnoreCase("BOOKFLIGHTPASSENGER")) {
                            // The date button is found by the view tag given in SELECTTAG.
                            // RETURNDATE is shown as received, without the formatDate call used in
                            // the search cases.
                            BookFlightPassengersFragment bfPassenger = (BookFlightPassengersFragment) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTPASSENGER");
                            Button btnDateA = (Button) bfPassenger.getView().findViewWithTag(intent.getExtras().getString("SELECTTAG"));
                            btnDateA.setText(intent.getExtras().getString(("RETURNDATE")));
                        }
                    }
                    else {
                        // A non-cancelled payment result hides the content panel first, then shows
                        // BOOKINGDESC after 2000 ms.
                        if(requestCode == 5) {
                            RelativeLayout rlContentPanel = (RelativeLayout) findViewById(R.id.rlContentPanel);
                            rlContentPanel.setVisibility(View.GONE);
                            returnFromCreditCard = true;
                            final String DESC = intent.getExtras().getString("BOOKINGDESC");
                            Thread postBookingDetail = new Thread() {
                                public void run() {

                                    try {
                                        Thread.sleep(2000);
                                        BookFlightHolderActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showAlertBox(DESC, true, true);
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            postBookingDetail.start();
                        }if(resultCode==100){
                            // Fill the card fields from the scanned card data
                            BookFlightConfirmation bfConfirmation = (BookFlightConfirmation) getSupportFragmentManager().findFragmentByTag("BOOKFLIGHTCONFIRMATION");
                            // This check is not chained with else to the requestCode test, so both
                            // can run for one broadcast. "visa" and "mastercard" are matched
                            // ignoring case; any other card type checks the JCB toggle.
                            if (intent.getExtras().getString("EXPIR_CARDTYPE").equalsIgnoreCase("visa")) {
                                bfConfirmation.tgtVISA.setChecked(true);
                                bfConfirmation.tgtMASTER.setChecked(false);
                                bfConfirmation.tgtJCB.setChecked(false);
                            } else if (intent.getExtras().getString("EXPIR_CARDTYPE").equalsIgnoreCase("mastercard")) {
                                bfConfirmation.tgtVISA.setChecked(false);
                                bfConfirmation.tgtMASTER.setChecked(true);
                                bfConfirmation.tgtJCB.setChecked(false);
                            } else {
                                bfConfirmation.tgtVISA.setChecked(false);
                                bfConfirmation.tgtMASTER.setChecked(false);
                                bfConfirmation.tgtJCB.setChecked(true);
                            }

                            // After trimming, the number must have at least 16 characters. It
                            // fills four boxes of four characters, e.g. "1234567812345678" becomes
                            // 1234 / 5678 / 1234 / 5678. Characters past the 16th are dropped. A
                            // shorter string throws, which the outer catch handles, leaving some
                            // boxes filled.
                            String cardNumber = intent.getExtras().getString("CARD_NUMBER").trim();
                            bfConfirmation.edtCC1.setText(cardNumber.substring(0,4));
                            bfConfirmation.edtCC2.setText(cardNumber.substring(4,8));
                            bfConfirmation.edtCC3.setText(cardNumber.substring(8,12));
                            bfConfirmation.edtCC4.setText(cardNumber.substring(12,16));
                            // Month, year and CVV are copied as given, with no formatting or
                            // checks.
                            bfConfirmation.btnMonthList.setText(intent.getExtras().getString("EXPIR_MONTH"));
                            bfConfirmation.btnYearList.setText(intent.getExtras().getString("EXPIR_YEAR"));
                            bfConfirmation.edtCreditCVV.setText(intent.getExtras().getString("EXPIR_CVV"));
                            // This is set only after every field has been filled. An exception
                            // earlier in the block leaves it unchanged.
                            isByCamera = true;
                        }
                    }
                }
            } catch (Exception e) {
                // One catch covers the whole receiver. Any failure is only logged, and steps
                // already done in that case stay applied.
                e.printStackTrace();
                Log.i("ErrbroadcastRec", "" + e);
            }


        }
    };

}
