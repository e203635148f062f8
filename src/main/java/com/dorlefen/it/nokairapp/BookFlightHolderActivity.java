package com.dorlefen.it.nokairapp;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.widget.Button;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.dorlefen.it.nokairapp.commonutility.FlightSeatSelection;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Holds the state of the booking flow: fare and fee lists, passenger and contact
 * details, payment and channel flags, seat selections, and deep-link values.
 */
public class BookFlightHolderActivity extends CustomFragmentActivity {
    public boolean fromBack = false;

    protected DorlefenAnalytic app; // analytic

    private DatabaseAdapter dbAdapter;
    private HashMap<String, String> payment;
    private ArrayList<HashMap<String, String>> passengers;


    /**
     * The selected and shown date strings start empty rather than null, unlike most String fields
     * here. String methods can therefore be called on them before any date is chosen.
     */
    public String selectedDepartureDate = "";
    public String selectedReturnDate = "";
    public int numberOfAdultSeats;
    public int numberOfChildSeats;
    public int numberOFInfantSeat;
    public int roundTripFlag;
    public String departAiport;
    public String arrivalAirport;
    public String departAiportName;
    public String departTag;
    public String returnTag;
    public String arrivalAirportName;
    public String showDepartureDate = "";
    public String showReturnDate = "";

    public String resultBooking;
    public String lastNameForBookingSearch;
    public String firstContact;
    public String creditCardHolder;
    public String creditCardType;
    public String creditCardNumber;
    public String creditCardExpire;
    public String creditCardExpireMonth;
    public String creditCardExpireYear;
    public String creditCardCVV;
    public String contactCountry;
    public String contactEmail;
    public String contactType;
    public String contactID;
    public String contactMobile;
    public String DocumentNo;

    private int MY_SCAN_REQUEST_CODE;
    public boolean contactPDPA;

    private String inventoryDate;
    private String inventoryMonth;
    public String pricingID;
    public String paymentType;

    /**
     * memberIdList is the only collection created at construction, so entries can be put into it
     * at once. Every other list, map and array field here is null until assigned.
     */
    public HashMap<String, String> memberIdList = new HashMap<String, String>();
    public String firstPassengerMemberType;
    public String firstPassengerMemberID;
    public String firstPassengerFirstName;
    public String firstPassengerLastName;
    /**
     * nokFirstDepatYes and nokFirstReturnYet are Boolean wrappers, so they are null until
     * assigned, and unboxing them earlier throws.
     */
    public Boolean nokFirstDepatYes;
    public Boolean nokFirstReturnYet;


    public boolean flexiYes;
    public float flexiDepartFee;
    public float flexiReturnFee;
    public float flexDepartFee;
    public float flexReturnFee;
    public ArrayList<HashMap<String, String>> flexiDepartHashList;
    public ArrayList<HashMap<String, String>> flexiReturnHashList;


    public float installFee;
    public float installTax;
    public float installFee6m;
    public float installTax6m;
    public float installMinimum;
    public float installMinimum6M;


    public ArrayList<HashMap<String, String>> adultExpenseList;
    public ArrayList<HashMap<String, String>> childExpenseList;
    public ArrayList<HashMap<String, String>> infantDepartHashList;
    public ArrayList<HashMap<String, String>> infantReturnHashList;
    public ArrayList<HashMap<String, String>> infantPassengers;
    public ArrayList<HashMap<String, String>> flightDepartList;
    public ArrayList<HashMap<String, String>> flightArrivalList;
    public ArrayList<HashMap<String, String>> ReturnFaresArray;
    public ArrayList<HashMap<String, String>> DepartFaresArray;
    public ArrayList<HashMap<String, String>> DepartAllDayFaresArray;
    public ArrayList<HashMap<String, String>> ReturnAllDayFaresArray;
    public ArrayList<HashMap<String, String>> passengerNameList;
    public HashMap<String, String> seatsPrice;

    public Calendar depart_c, return_c;
    public ArrayList<String> flightDepartNo;
    public ArrayList<String> flightReturnNo;
    private ArrayList<ArrayList<HashMap<String, String>>> scheduleList;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoDepartListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> travelInfoArrivalListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> ticketDepartListByFlight;
    public ArrayList<ArrayList<HashMap<String, String>>> ticketArrivalListByFlight;
    public ArrayList<HashMap<String, String>> travelInfoDepartList;

    public ArrayList<HashMap<String, String>> travelInfoArrivalList;

    public String ticketClassDepart;
    public String ticketClassReturn;
    public String DeepLink_Depart;
    public String DeepLink_Arrival;
    public String DeepLink_Date;
    public String DeepLink_Return_date;
    public String DeepLink_Adult;
    public String DeepLink_Child;
    public String DeepLink_Promocode;
    /**
     * Promotioncode starts empty, while DeepLink_Promocode starts null. Code that compares the two
     * has to allow for that difference.
     */
    public String Promotioncode = "";
    private String labelNokHappySeat;
    private String labelNokSuperSeat;
    private String labelNokPremiumSeat;
    public int idBtnPremium;
    public String discountString;
    public int departConnectFlightNumber;
    public int returnConnectFlightNumber;
    public int departConnectFlightMealNumber;
    public int returnConnectFlightMealNumber;

    // Meal
    public ArrayList<HashMap<String, String>> mealSSrsList;
    public ArrayList<ArrayList<HashMap<String, String>>> mealTypeListDepart;
    public ArrayList<ArrayList<HashMap<String, String>>> mealTypeListArrive;

    // Special baggage
    public HashMap<String, HashMap<String, String>> specialBaggageBookDepart;
    public HashMap<String, HashMap<String, String>> specialBaggageBookReturn;
    public ArrayList<ArrayList<HashMap<String, String>>> spcBagListDepart;
    public ArrayList<ArrayList<HashMap<String, String>>> spcBagListReturn;

    // Baggage & insurance
    public ArrayList<HashMap<String, String>> specialbaggageSaleList;
    public ArrayList<HashMap<String, String>> baggageSaleList;
    public ArrayList<HashMap<String, String>> baggageTypeListDepart;
    public ArrayList<HashMap<String, String>> baggageTypeListArrive;
    public ArrayList<HashMap<String, String>> insureTypeListDepart;
    public ArrayList<HashMap<String, String>> insureTypeListArrive;
    public JSONArray noteInformation;

    public HashMap<String, String> taxesAndFeesAdultDepart;
    public HashMap<String, String> taxesAndFeesAdultArrival;
    public HashMap<String, String> taxesAndFeesChildDepart;
    public HashMap<String, String> taxesAndFeesChildArrival;
    public HashMap<String, String> pricingInfoAdultDepart;
    public HashMap<String, String> pricingInfoAdultArrival;
    public HashMap<String, String> pricingInfoChildDepart;
    public HashMap<String, String> pricingInfoChildArrival;

    public HashMap<String, String> exitRowList;

    // Transfer
    public ArrayList<HashMap<String, String>> transferSaleList;
    public HashMap<String, String> transferDepartHash;
    public HashMap<String, String> transferReturnHash;

    public String departJourneyKey;
    public String returnJourneyKey;
    /**
     * Both seat-selection arrays have a fixed length of two, so only indexes 0 and 1 exist. Each
     * slot stays null until a FlightSeatSelection is stored in it, so a reader must check the
     * element, not just the array.
     */
    public FlightSeatSelection[] flightSeatDepartSelections = new FlightSeatSelection[2];
    public FlightSeatSelection[] flightSeatArrivalSelections = new FlightSeatSelection[2];
    public ArrayList<ArrayList<HashMap<String, String>>> seatList;
    public String flightPathHead;
    public int numberOfDepartSections;
    public int numberOfReturnSections;
    public int numberOfDepartMealSections;
    public int numberOfReturnMealSections;
    /**
     * countPaidSeat starts at zero, the same value an int field gets by default.
     */
    public int countPaidSeat = 0;
    public boolean sellPremiumEnable;
    public HashMap<String, String> NokSmilePlusList;
    private float premiumSeatPrice;
    /**
     * newSeatScreen starts true, while every other primitive boolean in this class starts false.
     */
    private boolean newSeatScreen = true;
    public HashMap<String, Bitmap> listBankLogo;
    /**
     * Boolean wrapper fields start as null, not false. Testing one directly in a condition unboxes
     * it and throws NullPointerException until a value has been set. The same holds for fromHome
     * and the channel flags below.
     */
    public Boolean requireExternalPayment;
    public Boolean fromHome;

    /**
     * ccChannel, counterChannel, qrChannel and iBankingChannel are wrappers too. Each needs a null
     * check or an assignment before it is used as a plain boolean.
     */
    public Boolean ccChannel;

    public Boolean counterChannel;
    public float CDFee;
    public float CDTax;
    public Boolean qrChannel;
    public float qrFee;
    public float qrTax;
    public boolean ccInstallment;
    public boolean ccInstallment6M;
    public Boolean iBankingChannel;
    public String directDebetBankCode;
    public float internetBankingFee;
    public float ddFee;
    public float ddTax;
    public HashMap<String, String> directDebitFee;
    public float ATMFee;
    public float ATMTax;
    public float CSFee;
    public float CSTax;
    public float iBankFee;
    public float iBankTax;
    public ArrayList<HashMap<String, String>> feeList;
    public int countNokSmileSeat;
    public ArrayList<HashMap<String, String>> premiumSeatReserved;
    public HashMap<String, String> flightSoldPremiumSeat;

    public float mealPrice;

    private boolean lowFareProcess;

    public HashMap<String, String> premiumSeatData;
    public HashMap<String, String> seatGroupPriceList;

    public String selectedSeat;

    /**
     * Seat prices and taxes are held as double, but the fee fields are float. A sum that mixes
     * them is widened to double, yet each float value carries only about seven significant digits.
     */
    private double adultDepartSeatPrice;
    private double adultDepartSeatTax;
    private double childDepartSeatPrice;
    private double childDepartSeatTax;
    private double adultReturnSeatPrice;
    private double adultReturnSeatTax;
    private double childReturnSeatPrice;
    private double childReturnSeatTax;

    private HashMap<String, String> contact;
    public boolean fromProcess;
    public int nokSureCount;
    public float nokSureFee;
    public float totalAmount;
    public boolean isLowFare;
    public boolean isActive;
    public boolean isSubmitDone;
    public String Locator;
    public String ExternalLocator;
    /**
     * netRevenue and netTax are Double objects that start null. Arithmetic on them before
     * assignment throws NullPointerException.
     */
    public Double netRevenue;
    public Double netTax;
    public boolean backFromTerm;
    public boolean backFromConfirm;
    public boolean isByCamera;
    private boolean isGoogle;
    private boolean returnFromCreditCard;
    private boolean showCCFragment;
    private boolean inProcess;
    public String SellKey;
    public float TotalCost;
    public String activeFragment;
    private String textInfo;
    private String textHead;

    private String strLastname;
    private String textRefundInfo;
    private String textRefundHead;

    // Refund data
    public HashMap<String, Boolean>[] refundSSR;
    /**
     * The refund arrays are only declared here, so they stay null until assigned. Nothing in this
     * class ties the lengths of refundAmt, refundVat, refundSSR and refundSSRInfo together.
     */
    public double[] refundAmt;
    public double[] refundVat;
    public HashMap<String, String>[] refundSSRInfo;


    /**
     * The dialog ids are listed out of numeric order but must stay distinct. A new id has to avoid
     * 1 through 8 and 20.
     */
    public static final int ARRIVALDIALOG = 2;
    public static final int CREDITCARDDIALOGRETURN = 5;
    public static final int CALENDARDIALOGRETURN = 4;
    public static final int CURRENCYDIALOG = 6;
    public static final int CALENDARDIALOGDEPART = 3;
    public static final int MONTHDIALOGDEPART = 7;
    public static final int MONTHDIALOGRETURN = 8;
    public static final int BIRTHDATEDIALOG = 20;
    public static final int DEPARTDIALOG = 1;
    public HashMap<String, String> tempHashForCheckTravelWith;
    public ArrayList<HashMap<String, String>> nokFirstDepartHashList;
    public ArrayList<HashMap<String, String>> nokFirstReturnHashList;
    public String SaveDepartDate;
    public String SaveReturnDate;
    public String CDFeeDesc;
    public ArrayList<HashMap<String, String>> BenefitArrayList;

    public ArrayList<HashMap<String, String>> keepPassengerData;

    public ArrayList<Integer> keepSpinnerBaggageDataDepart;
    public ArrayList<Integer> keepSpinnerBaggageDataReturn;
    private String labelBag;
    private String labelMeal;
    private String labelIns;
    private String labelTransfer;
    private String labelInfant;
    private String labelFlex;
    private String labelNokFirst;
    public FirebaseAnalytics mFirebaseAnalytics;
    public HiAnalyticsInstance mHuaweiAnalytics;
    public boolean inThailand;

    private Button btnBack;
    private Button btnContinue;
    private BroadcastReceiver messageFromSticky;
    private BroadcastReceiver brResult;
}
