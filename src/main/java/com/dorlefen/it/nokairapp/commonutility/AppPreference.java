/*
 * Stores the app's user data and settings as key-value pairs in one private SharedPreferences
 * file, through static getter/setter pairs that each read or write a single key. Every call goes
 * through getPrefs, so all values share the file named by PREF_NAME. Each getter supplies its own
 * default for when nothing has been stored yet. Setters commit before returning, so a getter
 * called right after sees the new value. setLocalizedLanguage applies the stored language to the
 * app's resources, so call it after setDefaultLanguage for a language change to take effect.
 */
package com.dorlefen.it.nokairapp.commonutility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Locale;

public class AppPreference {

    /**
     * Last locale applied by setLocalizedLanguage; every call replaces it and nothing else in this
     * class reads it.
     */
    private static Locale locale;
    /**
     * Configuration built by setLocalizedLanguage and handed to the resources; like locale, every
     * call replaces it.
     */
    private static Configuration config;

    //use as data save
    private static String PREF_SAVE_CONTACT = "contact";
    /**
     * These strings are the keys on disk. Renaming one makes values already stored under the old
     * name unreachable, and two constants must never hold the same string or they overwrite each
     * other.
     */
    private static String PREF_SAVE_CONTACT_ID = "id";
    private static String PREF_SAVE_CONTACT_TYPE = "type";
    private static String PREF_SAVE_CONTACT_FLAG = "contact_flag";
    private static String PREF_SAVE_MEMBER_FLAG = "member_flag";
    private static String PREF_SAVE_CARD_HOLDER = "cardholder";
    private static String PREF_SAVE_CARD_HOLDER_FLAG = "cardholder_flag";
    private static String PREF_SAVE_CARD_NO = "cardno";
    private static String PREF_SAVE_CARD_NO_FLAG = "cardno_flag";
    private static String PREF_SAVE_CARD_TYPE = "cardtype";
    private static String PREF_SAVE_CARD_EXPIRE = "cardexpire";
    private static String PREF_SAVE_CARD_CVV = "cardcvv";
    private static String PREF_SAVE_COUNTRY = "country";
    private static String PREF_SAVE_EMAIL = "email";
    private static String PREF_SAVE_MOBILE = "mobile";
    private static String PREF_SAVE_PDPA = "pdpa";
    private static String PREF_SAVE_REMIND_CHECKIN_FLAG = "remind_flag";
    private static String PREF_SAVE_MEMBER_ID = "member_id";
    private static String PREF_SAVE_MEMBER_INFO = "member_info";
    private static String PREF_SAVE_MEMBER_MOBILE = "member_mobile";
    private static String PREF_SAVE_MEMBER_EMAIL = "member_email";
    private static String PREF_SAVE_MEMBER_TYPE = "member_type";
    private static String PREF_SAVE_MEMBER_TYPE_DESC = "member_type_desc";
    private static String PREF_SAVE_MEMBER_POINT = "member_point";


    //use as data setting/config of app
    private static String PREF_NAME = "apppref";
    /**
     * Setting keys share the same file as the data keys above, so their strings must not clash
     * with those either.
     */
    private static String PREF_LANGUAGE = "displaylanguage";
    private static String PREF_SSR_DEPART_DEFAULT = "SSRDeprtDefault";
    private static String PREF_SSR_ARRIVE_DEFAULT = "SSRArriveDefault";
    private static String PREF_FIRST_TIME_CC_SETUP = "firsttimeCC";
    private static String PREF_FIRST_TIME_CS_SETUP = "firsttimeCS";
    private static String PREF_FIRST_TIME_OPEN = "firsttimeopen";
    private static String PREF_SYNC_CAL_FLAG = "sync_calendar";
    private static String PREF_SYNC_CAL_DISPLAY = "sync_display";
    private static String PREF_SYNC_CAL_ACCOUNT = "sync_account";
    private static String PREF_SYNC_CAL_ID = "sync_id";
    private static String PREF_INVENTRY_DATE = "INVDATE";
    private static String PREF_CREDITCARDNUMBER = "credit_number";
    private static String PREF_CURRENCY = "CURRENCY";
    private static String PREF_PREMIUMSEAT = "PREMIUMSEAT";
    private static String PREF_MRQ_APP_VERSION = "app_version_mrq";
    private static String PREF_APP_VERSION_NAME = "app_version_name";
    private static String PREF_MRQ_IS_USED = "mrq_is_used";
    private static String PREF_MRQ_BOOK_VIA_APP = "book_via_app";
    private static String PREF_MRQ_PREVIOUS_FLIGHT_DATA = "flight_data";
    private static String PREF_MRQ_PREVIOUS_FLIGHT_DATA_ADD_BOOKING = "flight_data_add_booking";
    private static String PREF_MRQ_PREVIOUS_FLIGHT_DATA_ADD_BOOKING_R4 = "flight_data_add_booking_R4";
    private static String PREF_MRQ_PREVIOUS_DEPART_DATA = "depart_data";
    private static String PREF_MRQ_PREVIOUS_ARRIVE_DATA = "arrive_data";
    private static String PREF_MRQ_PREVIOUS_GOTPROMO = "got_promo";
    private static String PREF_GCMID = "GCMID";
    private static String PREF_BAGGAGE_LIST = "bagggage_list";
    private static String PREF_MEAL_LIST = "meal_list";
    private static String PREF_INSURANCE_LIST = "insurance_list";
    private static String PREF_SHOW_NOTI_ON_MENU = "shownotimenu";
    private static String PREF_FORCE_SHOW_LOCATION_PERMISSION_REQUEST = "showlocationrequest";

    /**
     * Opens the file named by PREF_NAME in mode 0 (Context.MODE_PRIVATE), so only this app reads
     * it. A key must always be read with the type it was written with, because SharedPreferences
     * throws ClassCastException on a mismatch.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, 0);
    }

    //		*********** DATA SAVE *********
    public static String getDefaultLanguage(Context c) {

        String languageToLoad = "en";
        // This compares only the language code, so any Thai locale, with or without a country or
        // variant such as "th_TH", yields "th". Every other locale falls to "en".
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("th")){
            languageToLoad = "th";
        }else{
            languageToLoad = "en";
        }
        // The locale-derived code is only a fallback, and a stored code always wins. Example: with
        // the device in Thai and nothing stored this returns "th"; after setDefaultLanguage(c,
        // "en") it returns "en" whatever the device locale is.
        return getPrefs(c).getString(PREF_LANGUAGE, languageToLoad);

    }

    public static void setDefaultLanguage(Context c, String language) {
        // commit() writes before returning, and its boolean result is ignored. Passing null
        // removes the key, so the next getDefaultLanguage falls back to the locale-derived code;
        // the other setters behave the same way with null.
        getPrefs(c).edit().putString(PREF_LANGUAGE, language).commit();
    }

    /**************** SSRDepartDefault *****************/
    public static int getSSRDepartDefault(Context c) {
        // Returns 0 until a value is stored, so a never-set value cannot be told apart from a
        // saved 0.
        return getPrefs(c).getInt(PREF_SSR_DEPART_DEFAULT, 0);
    }

    public static void setSSRDepartDefault(Context c, int Depart) {
        getPrefs(c).edit().putInt(PREF_SSR_DEPART_DEFAULT, Depart).commit();
    }

    /****************** SSRArriveDefault *****************/
    public static int getSSRArriveDefault(Context c) {
        return getPrefs(c).getInt(PREF_SSR_ARRIVE_DEFAULT, 0);
    }

    public static void setSSRArriveDefault(Context c, int Arrive) {
        getPrefs(c).edit().putInt(PREF_SSR_ARRIVE_DEFAULT, Arrive).commit();
    }

    /***************** Check Contact list *****************/
    public static boolean getContactFlag(Context c) {
        // False until setContactFlag stores true.
        return getPrefs(c).getBoolean(PREF_SAVE_CONTACT_FLAG, false);
    }

    public static void setContactFlag(Context c, boolean contactFlag) {
        getPrefs(c).edit().putBoolean(PREF_SAVE_CONTACT_FLAG, contactFlag).commit();
    }

    /***************** SAVE CONTACT LIST *****************/

    public static String getContact(Context c) {
        // Returns "" rather than null when nothing is saved, so callers test for an empty string.
        return getPrefs(c).getString(PREF_SAVE_CONTACT, "");
    }

    public static void setContact(Context c, String contact) {
        getPrefs(c).edit().putString(PREF_SAVE_CONTACT, contact).commit();
    }

    /***************** SAVE ID ********************/
    public static String getContactID(Context c) {
        return getPrefs(c).getString(PREF_SAVE_CONTACT_ID, "");
    }

    public static void setContactID(Context c, String ID) {
        getPrefs(c).edit().putString(PREF_SAVE_CONTACT_ID, ID).commit();
    }
	
	/* SAVE CONTACT ID TYPE */
    public static String getContactType(Context c) {
        // The type is kept as text, and "0" is returned until one is saved.
        return getPrefs(c).getString(PREF_SAVE_CONTACT_TYPE, "0");
    }

    public static void setContactType(Context c, String type) {
        getPrefs(c).edit().putString(PREF_SAVE_CONTACT_TYPE, type).commit();
    }

    /* ******************* SAVE CARD HOLDER NAME ******************** */

    public static boolean getCardHolderFlag(Context c) {
        return getPrefs(c).getBoolean(PREF_SAVE_CARD_HOLDER_FLAG, false);
    }

    public static void setCardHolderFlag(Context c, boolean cardHolderFlag) {
        getPrefs(c).edit().putBoolean(PREF_SAVE_CARD_HOLDER_FLAG, cardHolderFlag).commit();
    }

    public static String getCardHolder(Context c) {
        return getPrefs(c).getString(PREF_SAVE_CARD_HOLDER, "");
    }

    public static void setCardHolder(Context c, String cardholder) {
        getPrefs(c).edit().putString(PREF_SAVE_CARD_HOLDER, cardholder).commit();
    }

    /************************* SAME AS CARD NUMBER HOLDER FLAG *************************/
    public static boolean getCardNumberFlag(Context c) {
        // A separate key from the card-holder flag, so setting one flag never changes the other.
        return getPrefs(c).getBoolean(PREF_SAVE_CARD_NO_FLAG, false);
    }

    public static void setCardNumberFlag(Context c, boolean cardNoFlag) {
        getPrefs(c).edit().putBoolean(PREF_SAVE_CARD_NO_FLAG, cardNoFlag).commit();
    }

    /******************** CountryDialog Dialog ************************/
    public static String getCountry(Context c) {
        return getPrefs(c).getString(PREF_SAVE_COUNTRY, "");
    }

    public static void setCountry(Context c, String country) {
        getPrefs(c).edit().putString(PREF_SAVE_COUNTRY, country).commit();
    }

    /******************** Email Dialog ************************/
    public static String getEmail(Context c) {
        return getPrefs(c).getString(PREF_SAVE_EMAIL, "");
    }

    public static void setEmail(Context c, String email) {
        getPrefs(c).edit().putString(PREF_SAVE_EMAIL, email).commit();
    }

    /******************** Mobile Dialog ************************/
    public static String getMobile(Context c) {
        return getPrefs(c).getString(PREF_SAVE_MOBILE, "");
    }

    public static void setMobile(Context c, String mobile) {
        getPrefs(c).edit().putString(PREF_SAVE_MOBILE, mobile).commit();
    }

    /******************* GET PDPAFlag ******************/
    public static boolean getPDPAFlag(Context c) {
        return getPrefs(c).getBoolean(PREF_SAVE_PDPA, false);
    }

    public static void setPDPAFlag(Context c, boolean pdpa) {
        getPrefs(c).edit().putBoolean(PREF_SAVE_PDPA, pdpa).commit();
    }

    /******************* GET / SET REMINDER FLAG ******************/
    public static boolean getReminderFlag(Context c) {
        // Defaults to true, so reminders count as on for a user who never changed the setting.
        return getPrefs(c).getBoolean(PREF_SAVE_REMIND_CHECKIN_FLAG, true);
    }

    public static void setReminderFlag(Context c, boolean flag) {
        getPrefs(c).edit().putBoolean(PREF_SAVE_REMIND_CHECKIN_FLAG, flag).commit();
    }

    /******************* FIRST TIME CONTACTLIST FILL FLAG ******************/
    public static boolean getFirstTimeCSFlag(Context c) {
        // Reads true until the matching setter stores false, so a first-time step repeats on every
        // call until it is marked done, and again after app data is cleared.
        return getPrefs(c).getBoolean(PREF_FIRST_TIME_CS_SETUP, true);
    }

    public static void setFirstTimeCSFlag(Context c, boolean flag) {
        getPrefs(c).edit().putBoolean(PREF_FIRST_TIME_CS_SETUP, flag).commit();
    }

    /******************* FIRST TIME OPEN FLAG ******************/
    public static boolean getFirstTimeOpen(Context c) {
        // Same rule as the other first-time flags: true until setFirstTimeOpen(c, false) is
        // committed.
        return getPrefs(c).getBoolean(PREF_FIRST_TIME_OPEN, true);
    }

    public static void setFirstTimeOpen(Context c, boolean flag) {
        getPrefs(c).edit().putBoolean(PREF_FIRST_TIME_OPEN, flag).commit();
    }

    /************FIRST CONTACT AS CARD HOLDER PRE-FILLED ****************/
    public static boolean getFirstTimeCCFlag(Context c) {
        return getPrefs(c).getBoolean(PREF_FIRST_TIME_CC_SETUP, true);
    }

    public static void setFirstTimeCCFlag(Context c, Boolean FirstTime) {
        // FirstTime is a boxed Boolean auto-unboxed for putBoolean, so passing null throws
        // NullPointerException before anything is written.
        getPrefs(c).edit().putBoolean(PREF_FIRST_TIME_CC_SETUP, FirstTime).commit();

    }

    /************SYNC CALENDAR FLAG ****************/
    public static boolean getSyncCalendarFlag(Context c) {
        // False by default, so calendar sync stays off until it is explicitly enabled.
        return getPrefs(c).getBoolean(PREF_SYNC_CAL_FLAG, false);
    }

    public static void setSyncCalendarFlag(Context c, Boolean SyncFlag) {
        // SyncFlag is unboxed the same way, so null throws NullPointerException here too.
        getPrefs(c).edit().putBoolean(PREF_SYNC_CAL_FLAG, SyncFlag).commit();

    }

    /************SYNC CALENDAR accountName ****************/
    public static String getSyncCalendarAccountName(Context c) {
        return getPrefs(c).getString(PREF_SYNC_CAL_ACCOUNT, "");
    }

    public static void setSyncCalendarAccountName(Context c, String accountName) {
        getPrefs(c).edit().putString(PREF_SYNC_CAL_ACCOUNT, accountName).commit();

    }

    /************SYNC CALENDAR DisplayName ****************/
    public static String getSyncCalendarDisplayName(Context c) {
        return getPrefs(c).getString(PREF_SYNC_CAL_DISPLAY, "");
    }

    public static void setSyncCalendarDisplayName(Context c, String DisplayName) {
        getPrefs(c).edit().putString(PREF_SYNC_CAL_DISPLAY, DisplayName).commit();

    }

    /************SYNC CALENDAR ID ****************/
    public static String getSyncCalendarID(Context c) {
        // The calendar ID is stored as text, so a caller that parses it as a number must handle
        // the "" default.
        return getPrefs(c).getString(PREF_SYNC_CAL_ID, "");
    }

    public static void setSyncCalendarID(Context c, String ID) {
        getPrefs(c).edit().putString(PREF_SYNC_CAL_ID, ID).commit();

    }

    /************ INVENTORY DATE ******************/
    public static String getInventoryDate(Context c) {
        // The date string is stored exactly as given; this class does no date parsing or
        // validation.
        return getPrefs(c).getString(PREF_INVENTRY_DATE, "");

    }

    public static void setInventoryDate(Context c, String Date) {
        getPrefs(c).edit().putString(PREF_INVENTRY_DATE, Date).commit();

    }

    /************ getCurrency ******************/
    public static String getCurrency(Context c) {
        // "THB" is returned until a currency is saved.
        return getPrefs(c).getString(PREF_CURRENCY, "THB");
    }

    public static void setCurrency(Context c, String Currency) {
        Log.e("setcurrency","cur>"+Currency);
        getPrefs(c).edit().putString(PREF_CURRENCY, Currency).commit();
    }


    /**
     * Reads the language before Locale.setDefault changes. With nothing stored, the code therefore
     * comes from the device locale; afterwards both the JVM default and the resources use it.
     * Example: a stored "th" yields new Locale("th"), so later resource lookups pick Thai strings,
     * while views already on screen keep their text until they are rebuilt.
     */
    public static void setLocalizedLanguage(Context context){

        locale = new Locale(AppPreference.getDefaultLanguage(context));
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }


    //-----let member login-----
    public static boolean getMemberFlag(Context c) {
        // False until a login stores true.
        return getPrefs(c).getBoolean(PREF_SAVE_MEMBER_FLAG, false);
    }

    public static void setMemberFlag(Context c, boolean memberFlag) {
        getPrefs(c).edit().putBoolean(PREF_SAVE_MEMBER_FLAG, memberFlag).commit();
    }


    public static String getMemberID(Context c) {
        return getPrefs(c).getString(PREF_SAVE_MEMBER_ID, "");
    }

    public static void setMemberID(Context c, String id) {
        getPrefs(c).edit().putString(PREF_SAVE_MEMBER_ID, id).commit();
    }

    public static String getMemberInfo(Context c) {
        return getPrefs(c).getString(PREF_SAVE_MEMBER_INFO, "");
    }

    public static void setMemberInfo(Context c, String name) {
        getPrefs(c).edit().putString(PREF_SAVE_MEMBER_INFO, name).commit();
    }

    public static String getMemberMobile(Context c) {
        return getPrefs(c).getString(PREF_SAVE_MEMBER_MOBILE, "");
    }

    public static void setMemberMobile(Context c, String mobile) {
        getPrefs(c).edit().putString(PREF_SAVE_MEMBER_MOBILE, mobile).commit();
    }

    public static String getMemberEmail(Context c) {
        return getPrefs(c).getString(PREF_SAVE_MEMBER_EMAIL, "");
    }

    public static void setMemberEmail(Context c, String email) {
        getPrefs(c).edit().putString(PREF_SAVE_MEMBER_EMAIL, email).commit();
    }

    public static String getMemberType(Context c) {
        // Kept as text, with "0" until a type is saved.
        return getPrefs(c).getString(PREF_SAVE_MEMBER_TYPE, "0");
    }

    public static void setMemberType(Context c, String type) {
        getPrefs(c).edit().putString(PREF_SAVE_MEMBER_TYPE, type).commit();
    }

    public static String getMemberTypeDesc(Context c) {
        return getPrefs(c).getString(PREF_SAVE_MEMBER_TYPE_DESC, "");
    }

    public static void setMemberTypeDesc(Context c, String typeDesc) {
        getPrefs(c).edit().putString(PREF_SAVE_MEMBER_TYPE_DESC, typeDesc).commit();
    }

    public static String getMemberPoint(Context c) {
        // Points are stored as a string, with "0" by default, so callers that convert them to a
        // number must handle whatever text was saved.
        return getPrefs(c).getString(PREF_SAVE_MEMBER_POINT, "0");
    }

    public static void setMemberPoint(Context c, String point) {
        getPrefs(c).edit().putString(PREF_SAVE_MEMBER_POINT, point).commit();
    }


    /***** REG ID **************/
    public static String getRegID(Context context) {
        // Uses the literal key "registration_id" instead of a constant, so the literal must stay
        // identical in getRegID and setRegID.
        return getPrefs(context).getString("registration_id", "");
    }

    public static void setRegID(Context context, String regID) {
        getPrefs(context).edit().putString("registration_id", regID).commit();
    }

    /***** APP VERSION **************/
    public static int getAppVersion(Context context) {
        // Integer.MIN_VALUE means nothing has been saved. Android version codes are positive, so
        // this default never equals a real code, and comparing it with the current version reports
        // a change.
        return getPrefs(context).getInt("appVersion", Integer.MIN_VALUE);
    }

    public static void setAppVersion(Context context, int version) {
        getPrefs(context).edit().putInt("appVersion", version).commit();
    }

    /***** APP VERSION MRQ **************/
    public static int getAppVersionForMRQ(Context context) {
        // Kept under its own key, separate from "appVersion", so the two versions can be saved at
        // different times without overwriting each other.
        return getPrefs(context).getInt(PREF_MRQ_APP_VERSION, Integer.MIN_VALUE);
    }

    public static void setAppVersionForMRQ(Context context, int version) {
        getPrefs(context).edit().putInt(PREF_MRQ_APP_VERSION, version).commit();
    }

    // ********** MRQ *******************
    public static String getPreviousFlightData(Context c) {
        // Returns "" when no previous flight has been saved; the string is stored and returned
        // without any parsing.
        return getPrefs(c).getString(PREF_MRQ_PREVIOUS_FLIGHT_DATA, "");
    }

    public static void setPreviousFlightData(Context c, String flightData) {
        getPrefs(c).edit().putString(PREF_MRQ_PREVIOUS_FLIGHT_DATA, flightData).commit();
    }

    public static String getPreviousDepartData(Context c) {
        return getPrefs(c).getString(PREF_MRQ_PREVIOUS_DEPART_DATA, "");
    }

    public static void setPreviousDepartData(Context c, String departData) {
        getPrefs(c).edit().putString(PREF_MRQ_PREVIOUS_DEPART_DATA, departData).commit();
    }

    public static String getPreviousArriveData(Context c) {
        return getPrefs(c).getString(PREF_MRQ_PREVIOUS_ARRIVE_DATA, "");
    }

    public static void setPreviousArriveData(Context c, String arriveData) {
        getPrefs(c).edit().putString(PREF_MRQ_PREVIOUS_ARRIVE_DATA, arriveData).commit();
    }

    public static boolean getPreviousGotPromo(Context c) {
        // False until setPreviousGotPromo stores true.
        return getPrefs(c).getBoolean(PREF_MRQ_PREVIOUS_GOTPROMO, false);
    }

    public static void setPreviousGotPromo(Context c, boolean gotPromo) {
        getPrefs(c).edit().putBoolean(PREF_MRQ_PREVIOUS_GOTPROMO, gotPromo).commit();
    }

    // ********** BOOK VIA APP (MRQ) *******************
    public static boolean getBookViaApp(Context c) {
        // False until setBookViaApp stores true.
        return getPrefs(c).getBoolean(PREF_MRQ_BOOK_VIA_APP, false);
    }

    public static void setBookViaApp(Context c, boolean bookViaApp) {
        getPrefs(c).edit().putBoolean(PREF_MRQ_BOOK_VIA_APP, bookViaApp).commit();
        Log.e("set get appp","true");
    }

    // ********** USE MRQ LOGIC VERSION 2 *******************
    public static boolean getMRQFlag(Context c) {

        // the configuration's MRQ value (GetConfigurations); enabled until it is known
        return getPrefs(c).getBoolean(PREF_MRQ_IS_USED, true);

    }

    public static void setMRQFlag(Context c, boolean mrqFlag) {
        getPrefs(c).edit().putBoolean(PREF_MRQ_IS_USED, mrqFlag).commit();
    }

    // ********** MRQ ADD BOOKING *******************
    public static String getPreviousFlightDataAddBooking(Context c) {
        // The add-booking data and its R4 variant use separate keys, so writing one leaves the
        // other unchanged.
        return getPrefs(c).getString(PREF_MRQ_PREVIOUS_FLIGHT_DATA_ADD_BOOKING, "");
    }

    public static void setPreviousFlightDataAddBooking(Context c, String flightData) {
        getPrefs(c).edit().putString(PREF_MRQ_PREVIOUS_FLIGHT_DATA_ADD_BOOKING, flightData).commit();
    }

    public static String getPreviousFlightDataAddBookingR4(Context c) {
        return getPrefs(c).getString(PREF_MRQ_PREVIOUS_FLIGHT_DATA_ADD_BOOKING_R4, "");
    }

    public static void setPreviousFlightDataAddBookingR4(Context c, String flightData) {
        getPrefs(c).edit().putString(PREF_MRQ_PREVIOUS_FLIGHT_DATA_ADD_BOOKING_R4, flightData).commit();
    }


    // ********** SET GCM ID *******************
    public static void setGCMID(Context context, String GCMID) {
        // Stored under PREF_GCMID, a key separate from the "registration_id" used by setRegID, so
        // the two values are independent.
        getPrefs(context).edit().putString(PREF_GCMID, GCMID).commit();
    }

    public static String getGCMID(Context context) {
        return getPrefs(context).getString(PREF_GCMID, "");
    }

    // ********** PREF BAGGAGE LIST *******************
    public static String getBaggageList(Context c) {
        // A whole list is kept as one string; this class stores and returns it as given without
        // splitting it.
        return getPrefs(c).getString(PREF_BAGGAGE_LIST, "");
    }

    public static void setBaggageList(Context c, String baggage) {
        getPrefs(c).edit().putString(PREF_BAGGAGE_LIST, baggage).commit();
    }

    // ********** PREF MEAL LIST *******************
    public static String getMealList(Context c) {
        return getPrefs(c).getString(PREF_MEAL_LIST, "");
    }

    public static void setMealList(Context c, String meal) {
        getPrefs(c).edit().putString(PREF_MEAL_LIST, meal).commit();
    }

    // ********** PREF APP VERSION NAME *******************
    public static String getAppVersionName(Context c) {
        // "2.0" is returned until a version name is saved.
        return getPrefs(c).getString(PREF_APP_VERSION_NAME, "2.0");
    }

    public static void setAppVersionName(Context c, String appVersionName) {
        getPrefs(c).edit().putString(PREF_APP_VERSION_NAME, appVersionName).commit();
    }

    // ********** PREF SHOW NOTI ON MENU *******************
    public static boolean showNotiatMenu(Context c) {
        // False by default, so nothing is shown at the menu until setShowNotiAtMenu stores true.
        return getPrefs(c).getBoolean(PREF_SHOW_NOTI_ON_MENU, false);
    }

    public static void setShowNotiAtMenu(Context c, boolean shownoti) {
        getPrefs(c).edit().putBoolean(PREF_SHOW_NOTI_ON_MENU, shownoti).commit();
    }

    // ********** PREF Insurance List *******************
    public static String getInsuranceList(Context c) {
        return getPrefs(c).getString(PREF_INSURANCE_LIST, "");
    }

    public static void setInsuranceList(Context c, String insurance) {
        getPrefs(c).edit().putString(PREF_INSURANCE_LIST, insurance).commit();
    }

    // ********** PREF app need show location permission request *******************

    public static boolean isShowLocationPermissionRequest(Context c) {
        // Defaults to true, so the request is shown until setShowLocationPermissionRequest stores
        // false.
        return getPrefs(c).getBoolean(PREF_FORCE_SHOW_LOCATION_PERMISSION_REQUEST, true);
    }

    public static void setShowLocationPermissionRequest(Context c, boolean isShow) {
        getPrefs(c).edit().putBoolean(PREF_FORCE_SHOW_LOCATION_PERMISSION_REQUEST, isShow).commit();
    }
}
