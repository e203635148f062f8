/*
 * Holds the app's fixed values as public static fields, split between the outer class and three
 * nested classes. The outer class has screen, event, payment and storage values. FragmentConfig
 * has distinct string keys. WebServiceConfig has endpoints, credentials, SOAP action and operation
 * names, and XML tag names grouped by call. DatabaseConfig has the database file, table and column
 * names. Apart from the two storage paths, every value is a literal or a string join done once
 * when the class is initialised, so field order is the only order that matters. Most fields are
 * final compile-time constants, which Java copies into each class that reads them, so a new value
 * only reaches those classes once they are recompiled.
 */
package com.dorlefen.it.nokairapp.commonutility;

import android.os.Environment;

/**
 * This Class hold application constant.
 */

public class AppConstant {

    /**
     * RESULT_SUCCESS has the same value, 0, as PAYMENT_METHOD_CREDITCARD. An int can therefore
     * only be interpreted against the group it was taken from, never by its value alone.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NOTHING = 99;


    /**
     * The payment method numbers are not contiguous: 0, 4, 5 and 6 are defined and 1 to 3 are not.
     * Code that uses them as array indexes or loop bounds would hit gaps, and a switch over them
     * needs a default branch for any other number.
     */
    public static final int PAYMENT_METHOD_CREDITCARD = 0;
    public static final int PAYMENT_METHOD_CREDITCARD_INSTALL = 5;
    public static final int PAYMENT_METHOD_CREDITCARD_INSTALL_6M = 6;
    public static final int PAYMENT_METHOD_DIRECTDEBIT = 4;
    /**
     * A three-letter currency code in ISO 4217 form, kept in upper case as that standard writes
     * it.
     */
    public static final String CURRENCY_THB = "THB";

    /**
     * The four two-letter channel codes all differ, so one exact comparison picks one channel.
     * They are Strings, so compare them with equals rather than ==, because text built from a
     * response or an intent is a different object even when its characters match.
     */
    public static final String PAYMENT_CREDIT_CARD = "CC";
    public static final String PAYMENT_COUNTER_SERVICE_ATM = "CS";
    public static final String PAYMENT_IBANKING = "IB";
    public static final String PAYMENT_QR_CODE = "QR";

    /**
     * These bundle labels contain '+'. If one is put in a URL query or form body without encoding,
     * the '+' is decoded as a space, so Fly+Bag would arrive as 'Fly Bag'.
     */
    public static final String SEAT_FLY = "Fly";
    public static final String SEAT_FLY_BAG = "Fly+Bag";
    public static final String SEAT_FLY_BAG_MEAL = "Fly+Bag+Meal";

        /**
         * The storage directory is read once, when AppConstant is first loaded, and the
         * concatenation turns the File into its path text. This path ends with a slash but
         * DORLEFEN_IMAGEFILEPATH does not, so a file name appended to the image path needs a
         * separator first.
         */
        public static final String DORLEFEN_FILEPATH = Environment.getExternalStorageDirectory()+"/DorleFen/";
    /**
     * This line only builds text and creates no directory. Code that writes a file under this path
     * has to create the folders itself first.
     */
    public static final String DORLEFEN_IMAGEFILEPATH = Environment.getExternalStorageDirectory()+"/DorleFen/BoardingPass";

    /**
     * SCREEN_SEARCH_FLIGHT and SCREEN_PAYMENT hold the same text as INS_search_flight and
     * INS_payment. A received value alone therefore cannot tell which of the two sets it came
     * from.
     */
    public static final String SCREEN_MAIN_MENU = "main_menu";
    public static final String SCREEN_SEARCH_FLIGHT = "search_flight";
    public static final String SCREEN_FLIGHT_SELECTION = "flight_selection";
    public static final String SCREEN_PASSENGER_DETAIL = "passenger_detail";
    public static final String SCREEN_BOOKING_CONFIRMATION = "booking_confirm";
    public static final String SCREEN_PAYMENT = "payment";
    public static final String SCREEN_CONFIRMATION = "confirmation";

    /**
     * Lower-case two-letter language codes, the form java.util.Locale takes as its language
     * argument, for example new Locale(DISPLAY_THAI).
     */
    public static final String DISPLAY_THAI = "th";
    public static final String DISPLAY_ENGLISH = "en";

    /**
     * The string is the value that matters, not the field name. Renaming a field leaves its text
     * unchanged, while editing the text changes the event name every receiver sees.
     */
    public static final String INS_promotion_visited = "promotion_visited";
    public static final String INS_promotion_detail_visited = "promotion_detail_visited";
    public static final String INS_promotion_detail_book_now = "promotion_detail_book_now";
    public static final String INS_contact_us_visited = "contact_us_visited";
    public static final String INS_booking_started = "booking_started";
    public static final String INS_search_flight = "search_flight";
    public static final String INS_passenger_info_completed = "passenger_info_completed";
    public static final String INS_booking_completed = "booking_completed";
    public static final String INS_payment = "payment";
    public static final String INS_check_in_started = "check_in_started";
    public static final String INS_check_in_completed = "check_in_completed";
    public static final String INS_nok_fan_club_resiter_started = "nok_fan_club_resiter_started";
    public static final String INS_nok_fan_club_register_completed = "nok_fan_club_register_completed";
    public static final String INS_low_fare_search_flight = "low_fare_search_flight";
    public static final String INS_low_fare_passenger_info_completed = "low_fare_passenger_info_completed";
    public static final String INS_low_fare_payment = "low_fare_payment";

    /**
     * Android keeps a notification channel's user settings under its id. Changing this id creates
     * a new channel and leaves the old one in place until it is deleted. The channel name is the
     * text users see in system settings, and registering the same id again with a new name updates
     * it.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "com.dorlefen.it.nokairapp";
    public static final String NOTIFICATION_CHANNEL_NAME = "FlightApp Background Service";

    /**
     * The URL ends with 'ext=', so callers append only that parameter's value. Any text containing
     * '&', '=', '+' or spaces must be URL-encoded first, or it would split the parameter or change
     * its value.
     */
    public static final String CREDIT_CARD_URL = "https://www.flightapp.example/connext/aspx/ProcessPayment.aspx?ext=";

    /**
     * Every value in this class is distinct, so an exact lookup finds one entry. Several values
     * are prefixes of others, for example BOOKFLIGHT of BOOKFLIGHTSEAT and CHECKIN of
     * CHECKINSUMMARY, so matching with startsWith would find more than one.
     */
    public static class FragmentConfig {
        public static final String FM_BOOK_FLIGHT = "BOOKFLIGHT";
        public static final String FM_BOOK_FLIGHT_SEAT_SELECT = "BOOKFLIGHTSEAT";
        public static final String FM_BOOK_PASSENGER = "BOOKFLIGHTPASSENGER";
        public static final String FM_BOOK_CONFIRMATION = "BOOKFLIGHTCONFIRMATION";
        public static final String FM_BOOK_SELECT_TICKET = "BOOKFLIGHTSELECTTICKET";
        public static final String FM_BOOK_SELECT_TICKET_INBOUND = "BOOKFLIGHTSELECTTICKETINBOUND";
        public static final String FM_BOOK_CREDIT_CARD_BROWSER = "BOOKFLIGHTCREDITCARD";
        public static final String FM_CCPAYMENT = "CCPAYMENT";
        public static final String FM_CSPAYMENT = "CSPAYMENT";
        public static final String FM_QRPAYMENT = "QRPAYMENT";
        public static final String FM_BOOK_PAYMENT_METHOD = "BOOKFLIGHTPAYMENTMETHOD";
        public static final String FM_BOOK_TERM = "BOOKFLIGHTTERM";
        public static final String FM_FLIGHT_SCHEDULE = "FLIGHTSCHEDULE";
        public static final String FM_FLIGHT_SCHEDULE_RESULT = "FLIGHTSCHEDULERESULT";

        public static final String FM_LOW_FARE = "LOWFARE";
        public static final String FM_LOW_FARE_SELECT_TICKET = "LOWFARESELECTTICKET";
        public static final String FM_LOW_FARE_SELECT_TICKET_INBOUND = "LOWFARESELECTTICKETINBOUND";

        public static final String FM_MY_BOOKING = "MYBOOKIN";
        public static final String FM_MYBOOKING_PAYMENT = "MYBOOKINGPAYMENT";

        public static final String FM_MORE_MENU = "MOREMENU";
        public static final String FM_FAQ = "FAQ";
        public static final String FM_CONTACT_US = "CONTACTUS";
        public static final String FM_FACEBOOK = "FACEBOOK";
        public static final String FM_TWITTER = "TWITTER";
        public static final String FM_INSTARGRAM = "INSTARGRAM";
        public static final String FM_YOUTUBE = "YOUTUBE";
        public static final String FM_SETTING = "SETTING";

        public static final String FM_CHECKIN = "CHECKIN";
        public static final String FM_CHECKIN_SELECT_FLIGHT = "CHECKINSELECTFLIGHT";
        public static final String FM_CHECKIN_SELECT_PASSENGER = "CHECKINSELECTPASSENGER";
        public static final String FM_CHECKIN_SELECT_SEAT = "CHECKINSELECTSEAT";
        public static final String FM_CHECKIN_TERM = "CHECKINTERM";
        public static final String FM_CHECKIN_SUMMARY = "CHECKINSUMMARY";
        public static final String FM_BOARDING = "BOARDING";

        public static final String FM_MEMBER = "MEMBER";
        public static final String FM_MEMBER_FORGET_PASSWORD = "MEMBERFORGETPASSWORD";

        public static final String FM_MYBOOKING_CHANGE_NAME = "MYBOOKINGCHANGENAME";

        public static final String FM_MEMBER_PRIVILEGES = "MEMBERPRIVILEGES";

        public static final String FM_NFC = "NOKAIRFANCLUD";

        public static final String FM_REGISTER_MEMBER_ENROLLMENT = "REGISTERMEMBERENROLLMENT";
        public static final String FM_REGISTER_MEMBER_CREDIT_CARD_BROWSER = "REGISTERMEMBERCREDITCARD";
        public static final String FM_REGISTER_MEMBER_PAYMENT_TERM = "REGISTERMEMBERPAYMENTTERM";
        public static final String FM_REGISTER_MEMBER_PAYMENT = "REGISTERMEMBERPAYMENT";

    }


    /**
     * Endpoints, credentials and SOAP names come first, followed by element names grouped under
     * comment headings. XML names are case-sensitive, so every tag here must match the service's
     * text exactly, including its case.
     */
    public static class WebServiceConfig {


        /**
         * DOMAIN_NAME and DOMAIN_NAME_CO_TH hold the same text. DOMAIN_NAME is used here only as
         * the prefix of SOAP action strings, while the endpoint URLs come from SERVICE_URL_BASE. A
         * SOAP action is an identifier compared as text and is never fetched, so its http scheme
         * does not have to match the https endpoint.
         */
        public static final String DOMAIN_NAME = "http://www.flightapp.example/webservices/";
        public static final String DOMAIN_NAME_CO_TH = "http://www.flightapp.example/webservices/";

        /**
         * This is the base for the check-in endpoint only. It ends with a slash, so URL_CHECKIN
         * appends a bare file name.
         */
        public static final String DOMAIN_NAME_CHECKIN = "https://api.flightapp.example/CheckinService/";

        /**
         * Being private, this base reaches other classes only through URL, URL_MEMBER and
         * URL_SMS_SERVICE. Its trailing slash is why those fields append file names without one.
         */
        private static final String SERVICE_URL_BASE = "https://www.flightapp.example/webservices/";

        /**
         * The check-in service has its own credential pair below. A call has to use the pair that
         * belongs to the endpoint it targets.
         */
        public static final String USER = "YOUR_SERVICE_USER";
        public static final String PASSWORD = "YOUR_SERVICE_PASSWORD";

        public static final String USER_CHECKIN = "YOUR_CHECKIN_USER";
        public static final String PASSWORD_CHECKIN = "YOUR_CHECKIN_PASSWORD";

        /**
         * NAMESPACE holds the same text as DOMAIN_NAME, so every action built from DOMAIN_NAME
         * equals NAMESPACE plus the operation name. This field is not final and no action is built
         * from it, so reassigning it at run time affects only code that reads it directly.
         */
        public static String NAMESPACE = "http://www.flightapp.example/webservices/";

        /**
         * These two fields are not final, but the actions built from them below copy their value
         * once, at class initialisation. Reassigning them later leaves CHECKIN_SOAP_ACTION,
         * REGISTERPAYMENTCHANNEL2_SOAP_ACTION and the others unchanged. They must also stay
         * declared above those fields: static initialisers run in text order, and reading them
         * before assignment would join null into the action, giving nullCheckIn.
         */
        public static String NAMESPACE_CO_TH = "http://www.flightapp-th.example/webservices/";
        public static String NAMESPACE_CHECKIN = "http://tempuri.org/";

        /**
         * These three are built once from the private base. Because they are not final, code can
         * point a call at another host by reassigning one of them, and none of the SOAP actions
         * change as a result.
         */
        public static String URL = SERVICE_URL_BASE + "services.asmx";
        public static String URL_MEMBER = SERVICE_URL_BASE + "member.asmx";
        public static String URL_SMS_SERVICE = SERVICE_URL_BASE + "SmsService.asmx";

        //        for Checkin
        public static String URL_CHECKIN = DOMAIN_NAME_CHECKIN + "Service.asmx";

        /**
         * Each operation has a pair of strings: the METHOD text is the operation name, and the
         * SOAP_ACTION is DOMAIN_NAME plus that same name. The two must be changed together,
         * because an action whose ending no longer matches the operation leaves the service unable
         * to route the call.
         */
        public static String GETINVENTORYDATE_METHOD = "GetInventoryDate";
        public static String GETINVENTORYDATE_SOAP_ACTION =DOMAIN_NAME + "GetInventoryDate";

        public static String GETSCHEDULE_SOAP_ACTION = DOMAIN_NAME + "GetSchedule";
        public static String GETSCHEDULE_METHOD = "GetSchedule";

        public static String GETSELLINGROUTES_SOAP_ACTION = DOMAIN_NAME + "GetSellingRoutes";
        public static String GETSELLINGROUTES_METHOD = "GetSellingRoutes";

        /**
         * Both strings carry PricingV2, so these fields, whose names have no V2, map to that
         * version. Moving to another version means changing both lines.
         */
        public static String GETPRICING_SOAP_ACTION = DOMAIN_NAME + "PricingV2";
        public static String GETPRICING_METHOD = "PricingV2";

        public static String GETFEE_SOAP_ACTION = DOMAIN_NAME + "GetFees";
        public static String GETFEES_METHOD = "GetFees";

        public static String GETSSRFEES_SOAP_ACTION = DOMAIN_NAME + "GetAvailableSSRs";
        public static String GETSSRFEES_METHOD = "GetAvailableSSRs";

        public static String SUBMITBOOKING_SOAP_ACTION = DOMAIN_NAME + "SubmitBookingV2";
        public static String SUBMITBOOKING_METHOD = "SubmitBookingV2";

        /**
         * This final action reads GETSUBMITBOOKINGSTATUS_METHOD, which is declared on the next
         * line. Java allows the forward reference because the name is qualified with its class.
         * The result is correct because the method field is a constant whose text is folded in at
         * compile time, giving DOMAIN_NAME followed by GetSubmitBookingStatus. If that field lost
         * final or its literal initialiser, it would still be null at this point and the action
         * would end in null.
         */
        public static final String GETSUBMITBOOKINGSTATUS_SOAP_ACTION = DOMAIN_NAME + AppConstant.WebServiceConfig.GETSUBMITBOOKINGSTATUS_METHOD;
        public static final String GETSUBMITBOOKINGSTATUS_METHOD = "GetSubmitBookingStatus";

        /**
         * This uses the same qualified forward reference as the submit-status pair above.
         * GETBOOKINGSTATUS_METHOD must therefore also stay a final field with a literal value.
         */
        public static final String GETBOOKINGSTATUS_SOAP_ACTION = DOMAIN_NAME + AppConstant.WebServiceConfig.GETBOOKINGSTATUS_METHOD;
        public static final String GETBOOKINGSTATUS_METHOD = "GetBookingStatus";

        public static String GETAVAILABILITY_SOAP_ACTION = DOMAIN_NAME + "GetAvailability";
        public static String GETAVAILABILITY_METHOD = "GetAvailability";

        public static String GETBOOKINGBYNUMBER_SOAP_ACTION = DOMAIN_NAME + "GetBookingByNumber";
        public static String GETBOOKINGBYNUMBER_METHOD = "GetBookingByNumber";

        /**
         * The check-in actions take NAMESPACE_CHECKIN as their prefix and belong with URL_CHECKIN
         * on its own host. Pairing a check-in action with URL, or a DOMAIN_NAME action with
         * URL_CHECKIN, would send a namespace that service does not use.
         */
        public static String CHECKIN_SOAP_ACTION = NAMESPACE_CHECKIN + "CheckIn";
        public static String CHECKIN_METHOD = "CheckIn";

        public static String GETPASSENGER_SOAP_ACTION = NAMESPACE_CHECKIN + "GetPassengers";
        public static String GETPASSENGER_METHOD = "GetPassengers";

        public static String GETSEATS_SOAP_ACTION = NAMESPACE_CHECKIN + "GetSeats";
        public static String GETSEATS_METHOD = "GetSeats";

        public static String SELLSSR_SOAP_ACTION = DOMAIN_NAME + "SellSSR";
        public static String SELLSSR_METHOD = "SellSSR";

        /**
         * This is the same forward-reference pattern. The action is DOMAIN_NAME joined to the
         * method text exactly as written, and that text must match the server's operation name
         * letter for letter.
         */
        public static final String REGISTERPAYMENTCHANNEL_SOAP_ACTION = DOMAIN_NAME + AppConstant.WebServiceConfig.REGISTERPAYMENTCHANNEL_METHOD;
        public static final String REGISTERPAYMENTCHANNEL_METHOD = "ReqisterPaymentChannel";

        /**
         * Unlike the other forward-reference actions, this one starts from NAMESPACE_CO_TH, which
         * is not final, so the join runs at class initialisation rather than at compile time. The
         * method field is still a constant, so the forward reference is folded in, and the result
         * is NAMESPACE_CO_TH followed by RequestPayment.
         */
        public static final String REGISTERPAYMENTCHANNEL2_SOAP_ACTION = NAMESPACE_CO_TH + AppConstant.WebServiceConfig.REGISTERPAYMENTCHANNEL2_METHOD;
        public static final String REGISTERPAYMENTCHANNEL2_METHOD = "RequestPayment";

//MemberWebservices
        public static String GETMEMBERBYCODE_SOAP_ACTION = NAMESPACE_CHECKIN + "GetMemberByCode";
        public static String GETMEMBERBYCODE_METHOD = "GetMemberByCode";

    // Flight Information
    public static final String FS_START = "start";
    /**
     * This group mixes lower-case names (start through departureDate) with capitalised ones
     * (Schedule onward). Each must keep its case exactly, since Schedule and schedule are
     * different XML names.
     */
    public static final String FS_END = "end";
    public static final String FS_ORIGIN = "origin";
    public static final String FS_DESTINATION = "destination";
    public static final String FS_DEPARTURE_DATE = "departureDate";
    public static final String FS_SCHEDULE = "Schedule";
    public static final String FS_FLIGHT = "Flight";
    public static final String FS_ARRIVAL = "Arrival";
    public static final String FS_DEPARTURE = "Departure";
    public static final String FS_ARRIVAL_TIME = "ArrivalTime";
    public static final String FS_DEPARTURE_TIME = "DepartureTime";
    public static final String FS_FLIGHT_NUMBER = "FlightNumber";

    // Destinations
    public static final String AP_DESTINATION_LIST = "Destinations";
    /**
     * AP_DESTINATION_LIST and AP_DESTINATION differ only by a trailing 's'. A lookup by prefix or
     * with contains would therefore match both.
     */
    public static final String AP_DESTINATION = "Destination";
    public static final String AP_CODE = "AirportCode";
    public static final String AP_NAME = "AirportName";
    public static final String AP_NAME_TH = "AirportNameTH";
    public static final String AP_CITY_CODE = "CityCode";
    public static final String AP_CITY_NAME= "CityName";
    public static final String AP_DEF_DEPART = "DefaultDepartureAirport";
    public static final String AP_DEF_ARRV = "DefaultArrivalAirport";

    // Availability
    public static final String AV_AGENCY_CODE = "AgencyCode";
    public static final String AV_DEPART_AIRPORT = "DepartureAirport";
    public static final String AV_ARRIVAL_AIRPORT = "ArrivalAirport";
    public static final String AV_BOARD_DATE = "BoardDate";
    public static final String AV_RETURN_DATE = "ReturnDate";
    public static final String AV_ROUND_TRIP_FLAG = "RoundTripFlag";
    public static final String AV_NUMBER_OF_SEATS = "NumberOfSeats";
    public static final String AV_CURRENCY = "Currency";

    // Tickets
    public static final String TK_FLIGHT_NO = "FlightNumber";
    /**
     * TK_DEPARTURE_DATE holds BoardDate, the same text as AV_BOARD_DATE above. They are separate
     * fields, so editing one leaves the other as it was.
     */
    public static final String TK_DEPARTURE_DATE = "BoardDate";
    public static final String TK_DEPARTURE_TIME = "DepartureTime";
    public static final String TK_ARRIVAL_TIME = "ArrivalTime";
    public static final String TK_DEPART_AIRPORT = "DepartureAirport";
    public static final String TK_ARRIVAL_AIRPORT = "ArrivalAirport";
    public static final String TK_DEPART_CITY = "DepartureCity";
    public static final String TK_ARRIVAL_CITY = "ArrivalCity";
    public static final String TK_CLASS = "Classes";
    public static final String TK_CLASS_CODE = "ClassCode";
    public static final String TK_FARE_CODE = "FareCode";
    public static final String TK_FARE_VALUE = "FareValue";
    public static final String TK_TAX_VALUE = "TaxValue";
    public static final String TK_PROMOTION = "PromotionFare";

    // Pricing
    public static final String PC_PRICIING_ID = "PricingID";
    public static final String PC_FLIGHTS = "Flights";
    public static final String PC_FLIGHT = "Flight";
    public static final String PC_FLIGHT_INFO = "FlightInfo";
    /**
     * PC_FLIGHT_NO and the next field are two different tags, FlightNo and FlightNumber. Use the
     * one the element being built or read actually carries.
     */
    public static final String PC_FLIGHT_NO = "FlightNo";
    public static final String PC_FLIGHT_NUMBER = "FlightNumber";
    public static final String PC_FLIGHT_DATE = "FlightDate";
    public static final String PC_FLIGHT_TIME = "FlightTime";
    public static final String PC_ARRIVE_DATE = "ArriveDate";
    public static final String PC_ARRIVE_TIME = "ArriveTime";
    public static final String PC_ORIGIN_AIRPORT = "OriginAirport";
    public static final String PC_DEST_AIRPORT = "DestinationAirport";
    public static final String PC_CLASS_CODE = "ClassCode";
    public static final String PC_NO_OF_SEATS = "NoOfSeats";
    public static final String PC_CURRENCY = "Currency";
    public static final String PC_PAYMENT_TYPE = "PaymentType";
    public static final String PC_PASSENGER_INFOS = "PassengerInfos";
    public static final String PC_PASSENGER_INFO = "PassengerInfo";
    public static final String PC_PASSENGER_CODE = "PassengerCode";
    public static final String PC_AMOUNT = "Amount";
    public static final String PC_FARE_AMOUNT = "FinalAmount";
    public static final String PC_TAX = "TaxValue";
    public static final String PC_FARE_CODES = "FareCodes";
    public static final String PC_TAX_CODES = "TaxCodes";
    public static final String PC_SURCHARGE_CODES = "SurchargeCodes";

    // Fees
    public static final String FE_CODE = "Code";
    public static final String FE_DESC = "Description";
    public static final String FE_AMT = "Amount";
    public static final String FE_TAX = "Tax";

    // Submit booking
    public static final String SB_ID = "SubmitID";
    /**
     * PricingId here ends in a lower-case d, unlike PricingID in PC_PRICIING_ID and SS_PRICING_ID.
     * The two spellings are different XML names.
     */
    public static final String SB_PRICINGID = "PricingId";
    public static final String SB_REGISTERED_ID = "RegisterId";
    public static final String SB_TRAN_NO = "TransNo";
    /**
     * SB_CONTACT and SB_CONTACT_INFO differ only in the case of their first letter, contact and
     * Contact. Only a case-sensitive comparison keeps them apart; equalsIgnoreCase would treat
     * them as one tag.
     */
    public static final String SB_CONTACT = "contact";
    public static final String SB_CONTACT_INFO = "Contact";
    public static final String SB_TITLE = "title";
    public static final String SB_FIRST_NAME = "firstname";
    public static final String SB_LAST_NAME = "lastname";
    public static final String SB_ADD1 = "addr1";
    public static final String SB_ADD2 = "addr2";
    public static final String SB_CITY = "city";
    public static final String SB_STATE = "state";
    public static final String SB_COUNTRY = "country";
    public static final String SB_POST_CODE = "postcode";
    public static final String SB_EMAIL = "email";
    public static final String SB_MOBILE = "mobile";
    public static final String SB_HOME_PHONE = "homephone";
    public static final String SB_OFFICE_PHONE = "officephone";
    public static final String SB_AGENT_PHONE = "agentphone";
    public static final String SB_PDPA = "pdpaflag";
    public static final String SB_PASSENGERS = "passengers";
    public static final String SB_PASSENGER = "Passenger";
    public static final String SB_PASS_CODE = "passcode";
    public static final String SB_DATE_OF_BIRTH = "DateOfBirth";
    public static final String SB_PASSPORT_ID = "PassPortID";
    public static final String SB_DOC_NO = "DocumentNo";
    public static final String SB_ISSUE_COUNTRY = "IssuerCountry";
    public static final String SB_MEMBER_CODE = "MemberCode";
    public static final String SB_PAYMENT = "payment";
    public static final String SB_PAYMENT_INFO = "PaymentInfo";
    public static final String SB_PAYMENT_TYPE = "PaymentType";
    public static final String SB_AMOUNT = "Amount";
    public static final String SB_CURRENCY = "Currency";
    public static final String SB_CVV = "Cvv";
    public static final String SB_EXPIRED_DATE = "ExpireDate";

    // Register payment
    public static final String RG_PAYMENT_TYPE = "payment_type";
    public static final String RG_PHONE_NO = "mobileno";

    // Booking by number
    public static final String BN_BOOKING_NUMBER = "booking_number";
    public static final String BN_LAST_NAME = "lastName";
    public static final String BN_BOOKING = "BOOKING";
    /**
     * The booking is requested with booking_number and lastName, but the reply field defined here
     * is BookNo. The same booking number is therefore read back under a different tag from the one
     * it was sent with.
     */
    public static final String BN_BOOKING_NUMBER_RETURN = "BookNo";
    public static final String BN_LAST_PAYMENT_DATE = "LastPaymentDateTime";
    public static final String BN_SEGMENTS = "SEGMENTS";
    public static final String BN_ROUTE_NO = "RouteNo";
    public static final String BN_FLIGHT_NO = "FlightNumber";
    public static final String BN_FLIGHT_DATE = "FlightDate";
    public static final String BN_DEPARTURE_AIRPORT = "DepartureAirportCode";
    public static final String BN_ARRIVAL_AIRPORT = "ArrivalAirportCode";
    public static final String BN_DEPARTURE_TIME = "DepartureTime";
    public static final String BN_ARRIVAL_TIME = "ArrivalTime";
    /**
     * PASSENGERS here and Passengers in PS_PASSENGERS below differ only in case. Case-sensitive
     * XML treats them as two different tags.
     */
    public static final String BN_PASSENGERS = "PASSENGERS";
    public static final String BN_PASSENGER_NO = "PassengerNo";
    public static final String BN_PASSENGER_NAME = "PassengerName";
    public static final String BN_PASSENGER_CODE = "PassCode";
    public static final String BN_PASSENGER_FEES = "PassengerFees";
    public static final String BN_PASSENGER_FEE_CODE = "SSRCode";
    public static final String BN_PASSENGER_FEE_FLIGHT_REF = "FlightReference";
    public static final String BN_FARES = "FARES";
    public static final String BN_FARE_NO = "FareNo";
    public static final String BN_FARE_TYPE = "DepartureCity";
    public static final String BN_AMOUNT = "FareAmount";
    public static final String BN_SURCHARGE_AMOUNT = "SurchargeAmount";
    public static final String BN_PAYMENTS = "PAYMENTS";
    public static final String BN_PAYMENT_NO = "PaymentNo";
    public static final String BN_PAYMENT_TYPE = "PaymentType";
    public static final String BN_PAYMENT_FORM = "PaymentForm";
    public static final String BN_PAYMENT_AMOUNT = "PaymentAmount";
    public static final String BN_PAYMENT_CURRENCY_CODE = "PaidCurrencyCode";
    public static final String BN_PAYMENT_DATE_TIME = "PaymentDateTime";
    public static final String BN_PAYMENT_FLAG = "PaidFlag";
    public static final String BN_SUMMARY = "SUMMARY";
    public static final String BN_TOTAL_FARE = "TotalFare";
    public static final String BN_TOTAL_FEE = "TotalFee";
    public static final String BN_TOTAL_INSURANCE = "TotalInsurance";
    public static final String BN_TOTAL_COMM = "TotalComm";
    public static final String BN_TOTAl_AMOUNT = "TotalAmount";
    public static final String BN_TOTAL_PAYMENT = "TotalPayment";
    public static final String BN_TOTAL_OUTSTANDING = "TotalOutstanding";

    // Check in
    public static final String CI_PAXS = "paxs";
    /**
     * CI_PASSENGER_NAME and BN_PASSENGER_NAME both hold PassengerName, while PS_PASSENGER_NAME
     * below holds Name. The right tag depends on which group's call the data belongs to.
     */
    public static final String CI_PASSENGER_NAME = "PassengerName";

    // Passengers for check in
    public static final String PS_PASSENGERS = "Passengers";
    public static final String PS_PASSENGER = "Passenger";
    public static final String PS_PNRNO = "PNRNo";
    public static final String PS_BOOKING_NUMBER = "BookingNo";
    /**
     * Name here is the same text as BD_PASSENGER_NAME in this class, but differs from the
     * DatabaseConfig field of that name, which holds PassengerName.
     */
    public static final String PS_PASSENGER_NAME = "Name";
    public static final String PS_LAST_NAME = "LastName";
    public static final String PS_PASSENGER_TYPE = "PassengerType";
    public static final String PS_FLIGHT = "Flight";
    public static final String PS_FLIGHT_NO = "FlightNo";
    public static final String PS_FLIGHT_DATE = "FlightDate";
    public static final String PS_LDEPART = "DepartFrom";
    public static final String PS_LARIVE = "ArriveTo";
    public static final String PS_DEPART_TIME = "DepartTime";
    public static final String PS_ARRIVE_TIME = "ArrivalTime";
    public static final String PS_BOARDING_TIME = "BoardingTime";
    public static final String PS_CLASS_CODE = "ClassCode";
    public static final String PS_CHECK_IN_STATUS = "CheckInStatus";
    public static final String PS_CHECKIN_TYPE = "CheckInTime";
    public static final String PS_SEAT_NUMBER = "SeatNo";
    public static final String PS_SEQUENCE = "CheckInSeq";
    public static final String PS_MEMBER_ID = "MemberID";
    public static final String PS_BACODE = "Barcode";
    public static final String PS_ROW_ID = "RowID";
    public static final String PS_REMARK = "Remarks";
    public static final String PS_SPECIAL = "Special";
    public static final String PS_AVAILABLE_PREMIUM = "AvailablePremiumSeat";

        //Tag Boarding Pass
        public static final String BD_PASSENGER_NAME = "Name";
        /**
         * Each BD_ field in this class repeats the text of a PS_ field above, apart from BD_MEAL.
         * For example, BD_SEAT_NO and PS_SEAT_NUMBER both hold SeatNo, and BD_FLIGHT_TIME and
         * BD_DEPART_TIME both hold DepartTime. DatabaseConfig declares BD_ fields with the same
         * names but partly different text, so code outside both classes must write
         * WebServiceConfig.BD_ or DatabaseConfig.BD_ to choose the tag or the column.
         */
        public static final String BD_FLIGHT_DATE = "FlightDate";//arrivaldate
        public static final String BD_MEAL = "Meal";
        public static final String BD_SPECIAL = "Special";
        public static final String BD_FLIGHT_TIME = "DepartTime";
        public static final String BD_DEPARTURE_AIRPORT = "DepartFrom";
        public static final String BD_ARRIVAL_AIRPORT = "ArriveTo";
        public static final String BD_CLASS ="ClassCode";
        public static final String BD_SEQUENCE_NO = "CheckInSeq";
        public static final String BD_SEAT_NO = "SeatNo";
        public static final String BD_NOK_FAN_CLUB_ID = "MemberID";
        public static final String BD_REMARK = "Remarks";
        public static final String BD_FLIGHT_NO = "FlightNo";
        /**
         * Here the text is Barcode, while DatabaseConfig.BD_IMAGE_NAME holds ImageName. The same
         * field name therefore names a tag in this class and a column with different text in the
         * other.
         */
        public static final String BD_IMAGE_NAME = "Barcode";
        public static final String BD_ROW_ID = "RowID";
        public static final String BD_BOOKING_NO = "BookingNo";
        public static final String BD_BOARDING_TIME = "BoardingTime";
        public static final String BD_DEPART_TIME = "DepartTime";




//Tag Member info
    public static final String MB_MEMBER_CODE = "memberCode";
    public static final String MB_STATUS ="MemberStatus";
    public static final String MB_EMAIL ="EmailAddress";
    public static final String MB_FIRST_NAME = "FirstName";
    public static final String MB_LAST_NAME = "LastName";
    public static final String MB_TITLE ="Title";
    public static final String MB_MOBILE_PHONE ="MobilePhone"; //Phone_mobile


//Tag Baggage Taxes And Fees
    public static final String BT_TRANSACTION_ID ="transacton_id";
    /**
     * These BT_ fields belong to WebServiceConfig. The BT_ fields in DatabaseConfig use other
     * suffixes, so the prefix alone does not show which class a BT_ name belongs to.
     */
    public static final String BT_DESCRIPTION  ="Description" ;
    public static final String BT_CODE  ="Code" ;

    //Tag Booking Seat
    public static final String SE_FLIGHT_NO = "FlightNo";
    public static final String SE_FLIGHT_DATE = "FlightDate" ;
    public static final String SE_STATUS = "Status"  ;
    public static final String SE_CLASS_CODE = "ClassCode" ;
    public static final String SE_AIRCRAFT_TYPE= "AircraftType" ;
    public static final String SE_SEAT_NO = "No";
    public static final String SE_TYPE = "Type";
    public static final String SE_GENDER = "Gender";
    public static final String SE_SEAT_ROW= "SeatRow" ;
    public static final String SE_SEAT_ALPHABET = "SeatAlphabet";
    public static final String SE_AISLE_SEAT = "AisleSeat";
    public static final String SE_PREMIUM_SEAT= "PremiumSeat" ;
    public static final String SE_EXIT_ROW = "ExitRow";
    public static final String SE_WING_ROW = "WingRow";
    public static final String SE_SEAT_ZONE = "SeatZone";
    /**
     * Bookingno here has a lower-case n, while PS_BOOKING_NUMBER and this class's BD_BOOKING_NO
     * hold BookingNo. Case-sensitive XML treats them as different tags.
     */
    public static final String SE_BOOKING_NO = "Bookingno";


        //Tag Booking SSR_FEE
        public static final String SR_AMOUNT = "Amount";
        public static final String SR_FEE = "SSRFee";
        public static final String SR_TAX= "Tax" ;
        public static final String SR_CODE = "SSRCode";
        public static final String SR_NOTE = "Note";
        public static final String SR_DEFAULT = "Default";
        public static final String SR_PRODUCT_CODE = "ProductCode";

        //Tag Sell SSR
        public static final String SS_PRICING_ID = "PricingID";
        public static final String SS_PAX_SSR_REQUESTS = "PaxSSRRequests";
        public static final String SS_PAX_SSR = "PaxSSR";
        public static final String SS_PASSNEGER_NO = "PassengerNo";
        public static final String SS_SSRS = "SSRs";
        public static final String SS_SSR_CODE = "SSRCode";
        public static final String SS_SSRFEE = "SSRFee";
        public static final String SS_TAX = "Tax";
        public static final String SS_NOTE = "Note";
        /**
         * SS_Default holds SSRDefault, while SR_DEFAULT holds Default. The other names the two
         * groups share (SSRCode, SSRFee, Tax and Note) have the same text in both.
         */
        public static final String SS_Default = "SSRDefault";

    }


        /**
         * SQLite compares table and column names without regard to case. So, unlike the XML tags
         * above, BookingNo and Bookingno would name the same column here.
         */
        public static class DatabaseConfig{

            /**
             * The text is a file name, so a different value names a different file, and data kept
             * under the old name would no longer be found through it.
             */
            public static final String DB_NAME = "dorlefen.db";
            /**
             * Android's CursorAdapter requires a column named _id. Every _ID field in this class,
             * and the plain ID field, holds that same text.
             */
            public static final String EM_ID ="_id";
            public static final String EM_CODE = "EnvironmentsCode";
            public static final String EM_VALUE = "EnvironmentsValue";

            public static final String ID ="_id";
            /**
             * WebServiceConfig also has an FE_CODE, holding Code. This one holds FeeCode, so the
             * nested class name decides whether the tag or the column is meant.
             */
            public static final String FE_ID ="_id";
            public static final String FE_CODE ="FeeCode";
            public static final String FE_AMOUNT ="Amount";
            public static final String FE_TAX ="Tax";
            public static final String FE_DESCRIPTION ="FeeDescription";

            public static final String RS_ID = "_id";
            public static final String RS_CODE ="ResourceCode";
            public static final String RS_VALUE ="ResourceValue";

            public static final String RT_AIRPORT_CODE ="AirportCode";      //from airport list
            public static final String RT_CITY_CODE = "CityCode";
            public static final String RT_TYPE = "Type";
            public static final String RT_DIRECT = "Direct";

            public static final String AG_ID = "_id";
            public static final String AG_AIRPORT_GROUP_TYPE ="AirportGroupType";   // feed from resource
            public static final String AG_AIRPORT_CODE = "AirportCode"; //select airport code from original
            public static final String AG_INDEX = "AirportGroupIndex";  // feed from resource, need for cut string

            public static final String ALIAS_LABEL_CURRENCY = "LabelCurrency"; //feed from EnvironmentsCode ='CURRENCY'
            public static final String ALIAS_LABEL_AMOUNT ="LabelAmount";//feed from EnvironmentsCode = 'AMOUNT'
            public static final String ALIAS_LABEL_PAYMENT ="LabelPayment";//feed from EnvironmentsCode = 'PAYMENT'

            /**
             * All table names here are distinct even when case is ignored, which SQLite needs
             * because it matches table names regardless of case.
             */
            public static final String TB_AIRPORT_GROUPS = "AirportGroups";
            public static final String TB_ENVIRONMENTS = "Environments";
            public static final String TB_FEE = "Fee";
            public static final String TB_TEMP_FOR_DELETE_DATE = "TempDeleteData";
            public static final String TB_RESOURCES = "Resources";
            public static final String TB_ROUTES = "Routes";
            public static final String TB_DESTINATIONS_ROUTE = "DestinationsRoute";
            public static final String TB_BOOKING = "Booking";
        //Booking Table
            public static final String TB_BOOKING_ROUTES = "BookingRoutes";
            public static final String TB_BOOKING_PASSENGERS = "BookingPassengers";
            public static final String TB_BOOKING_INFANT = "BookingInfant";
            public static final String TB_BOOKING_SSRS = "BookingSSRs";
            public static final String TB_BOOKING_TAXES_AND_FEES = "BookingTaxesAndFees";
            public static final String TB_BOOKING_TRAVEL_INFOS = "BookingTravelInfos";
            public static final String TB_BOOKING_EXTRA_SERVICES = "BookingExtraServices";
            public static final String TB_BOOKING_PRICING_INFOS = "BookingPricingInfos";

            public static final String TB_BAGGAGE = "Baggage";
            public static final String TB_BOOKING_SEAT = "BookingSeat";

            /**
             * temp table for detail booking
             */
            public static final String TB_BOARDING_PASS = "BoardingPass";

    //Tag Common
    public static final String TD_ID ="_id";
    /**
     * TD_BOOKING_NO holds BookingNumber, the same key column name used by BT_BOOKING_NUMBER and by
     * each booking group from BK_ through BC_.
     */
    public static final String TD_BOOKING_NO ="BookingNumber";
    public static final String TD_CREATE_DATE = "CreateDate";

        //DestinationRoutes
        public static final String DR_ID ="_id";
        public static final String DR_DESTINATIONS ="Destinations";
        public static final String DR_TYPE= "Type";
        public static final String DR_DESTINATION_TYPE ="DestinationType";
        public static final String DR_DIRECT ="Direct";
        public static final String DR_CITY_CODE ="CityCode";
        public static final String DR_AIRPORT_CODE ="AirportCode";
        public static final String DR_ROUTE_AIRPORT_CODE = "RouteAirportCode";

        //Tag Booking Travel
        public static final String BT_BOOKING_NUMBER ="BookingNumber";
        /**
         * BT_DEPARTURE_AIRPORT (DepartureAirport) and BT_DEPARTURE_AIRPORT_CODE
         * (DepartureAirportCode) are two separate columns, as are BT_CLASS and BT_CLASS_CODE.
         */
        public static final String BT_DEPARTURE_AIRPORT ="DepartureAirport";
        public static final String BT_CLASS ="Class";
        public static final String BT_CLASS_CODE ="ClassCode";
        public static final String BT_FLIGHT_NUMBER = "FlightNumber";
        public static final String BT_TRIPTYPE ="TripType";
        public static final String BT_TRANSITINFOS ="TransitInfos";
        public static final String BT_EQUIPMENT_TYPE ="EquipmentType";
        public static final String BT_ARRIVAL_DATE ="ArrivalDate";
        public static final String BT_DEPARTURE_DATE ="DepartureDate";
        public static final String BT_SEATS ="Seats";
        public static final String BT_ARRIVAL_AIRPORT_CODE ="ArrivalAirportCode";
        public static final String BT_DEPARTURE_AIRPORT_CODE ="DepartureAirportCode";
        public static final String BT_ID ="_id";

        //Tag Boarding Pass
        public static final String BD_PASSENGER_NAME = "PassengerName";
        /**
         * These columns share field names with WebServiceConfig's BD_ tags, but nine hold
         * different text. For example, BD_PASSENGER_NAME is PassengerName here and Name there, and
         * BD_FLIGHT_TIME is FlightTime here and DepartTime there. BD_CHECK_IN_DATE exists only
         * here, BD_REMARK only there, and the other fields keep the same text.
         */
        public static final String BD_FLIGHT_DATE = "FlightDate";
        public static final String BD_MEAL = "Meal";
        public static final String BD_SPECIAL = "Special";
        public static final String BD_FLIGHT_TIME = "FlightTime";
        public static final String BD_DEPARTURE_AIRPORT = "DepartureAirportName";
        public static final String BD_ARRIVAL_AIRPORT = "ArrivalAirportName";
        public static final String BD_CLASS ="Class";
        public static final String BD_SEQUENCE_NO = "SequenceNo";
        public static final String BD_SEAT_NO = "SeatNo";
        public static final String BD_NOK_FAN_CLUB_ID = "NokID";
        public static final String BD_CHECK_IN_DATE = "CheckInDate";
        public static final String BD_FLIGHT_NO = "FlightNumber";
        public static final String BD_IMAGE_NAME = "ImageName";
        public static final String BD_ROW_ID = "RowID";
        public static final String BD_BOOKING_NO = "BookingNo";
        public static final String BD_BOARDING_TIME = "BoardingTime";
        public static final String BD_DEPART_TIME = "DepartTime";

//Tag Booking
    public static final String BK_BOOKING_NUMBER ="BookingNumber";
    /**
     * Each booking group from here through BC_ names its booking key column BookingNumber, so rows
     * in these tables can be matched on that one column. The boarding pass group uses BookingNo
     * instead, and the baggage group has no booking column.
     */
    public static final String BK_HOLD_TIME_LIMIT ="HoldTimeLimit";
    public static final String BK_TOTAL_COST ="TotalCost";
    public static final String BK_PNR  ="PNR" ;
    public static final String BK_BALANCE_DUE ="BalanceDue";
    public static final String BK_CURRENCY_CODE ="CurrencyCode";
    public static final String BK_CODE ="Code";
    public static final String BK_DESC ="Description";
    public static final String BK_STATUS ="Status";
    public static final String BK_ID = "_id"; //row id

//Tag Booking Routes
    public static final String BR_BOOKING_NUMBER ="BookingNumber";
    public static final String BR_DEPARTURE_AIRPORT ="DepartureAirport";
    public static final String BR_ARRIVAL_AIRPORT ="ArrivalAirport";
    public static final String BR_TYPE ="Type";
    public static final String BR_DEPARTURE_DATE ="DepartureDate";
    public static final String BR_ARRIVAL_DATE ="ArrivalDate";
    public static final String BR_ID = "_id"; //row id

//Tag Booking Pax
    public static final String BP_LASTNAME = "LastName";
    public static final String BP_FIRSTNAME = "FirstName" ;
    public static final String BP_MIDDLENAME = "MiddleName" ;
    public static final String BP_TITLE = "Title" ;
    public static final String BP_TYPE ="Type";
    public static final String BP_PAX_NO ="PaxNo";
    public static final String BP_BOOKING_NUMBER  ="BookingNumber";
    public static final String BP_EXTRAWEIGHT ="ExtraBaggage";
    public static final String BP_ID ="_id";

//Tag Booking infant
    public static final String BIF_LASTNAME = "LastName";
    /**
     * The infant group repeats the passenger group's column names (LastName, FirstName,
     * MiddleName, Title, Type, PaxNo, BookingNumber and _id) but has no ExtraBaggage column.
     */
    public static final String BIF_FIRSTNAME = "FirstName" ;
    public static final String BIF_MIDDLENAME = "MiddleName" ;
    public static final String BIF_TITLE = "Title" ;
    public static final String BIF_TYPE ="Type";
    public static final String BIF_PAX_NO ="PaxNo";
    public static final String BIF_BOOKING_NUMBER  ="BookingNumber";
    public static final String BIF_ID ="_id";

//Tag Booking SSR
    public static final String BS_BOOKING_NUMBER ="BookingNumber";
    public static final String BS_DETAIL ="Detail";
    public static final String BS_CODE  ="Code" ;
    public static final String BS_PAX_NO ="PaxNo";
    public static final String BS_NOTE = "Note";
    public static final String BS_FLIGHT_NUMBER = "FlightNumber";
    public static final String BS_ID ="_id";

//Tag Booking SSR_Extra
    public static final String BE_BOOKING_NUMBER = "BookingNumber";
    /**
     * BE_FLIGHT_REFERENCE holds FlightReference, the same text as
     * WebServiceConfig.BN_PASSENGER_FEE_FLIGHT_REF, while BE_PAX_NO uses the PaxNo form shared
     * with the passenger groups.
     */
    public static final String BE_NAME ="Name";
    public static final String BE_CODE  ="Code" ;
    public static final String BE_AMOUNT ="Amount";
    public static final String BE_PAX_NO ="PaxNo";
    public static final String BE_FLIGHT_REFERENCE = "FlightReference";
    public static final String BE_VAT = "Vat";
    public static final String BE_ID ="_id";

//Tag Booking FARE
    public static final String BF_BOOKING_NUMBER = "BookingNumber";
    public static final String BF_NAME ="Name";
    public static final String BF_CODE  ="Code" ;
    public static final String BF_AMOUNT ="Amount";
    public static final String BF_PAX_TYPE ="PaxType";
    public static final String BF_ID ="_id";

//Tag Booking Travel Info
    public static final String BZ_BOOKING_NUMBER = "BookingNumber";
    /**
     * BZ_PAX_NO and BZ_SEAT_NO hold PassengerNumber and SeatNumber, not the PaxNo form of the
     * other booking groups. A query across these tables must name each column as written.
     */
    public static final String BZ_FLIGHT_NO = "FlightNumber" ;
    public static final String BZ_ORIGIN = "Origin";
    public static final String BZ_DESTINATION = "Destination" ;
    public static final String BZ_PAX_NO = "PassengerNumber" ;
    public static final String BZ_SEAT_NO = "SeatNumber" ;
    public static final String BZ_PREMIUM = "Premium" ;
    public static final String BZ_ID ="_id";

//Tag Booking Pricing
    public static final String BC_BOOKING_NUMBER = "BookingNumber" ;
    public static final String BC_PAX_TYPE ="PaxType";
    public static final String BC_PAX_COUNT  ="PaxCount" ;
    public static final String BC_FARE_AMOUNT = "FareAmount";
    public static final String BC_DEPARTURE_AIRPORT = "DepartureAirport";
    public static final String BC_ID ="_id";

//Tag Baggage
    public static final String BG_WEIGHT = "FCWeight" ;
    /**
     * BG_BAGGAGE holds Baggage, the same text as TB_BAGGAGE. SQLite allows a column and a table to
     * share a name because table and column names are kept separate.
     */
    public static final String BG_PLUS_WEIGHT = "FCPlusWeight"  ;
    public static final String BG_NOLMAL_WEIGHT= "NormalWeight" ;
    public static final String BG_BAGGAGE = "Baggage";
    public static final String BG_ID ="_id";

        }

}
