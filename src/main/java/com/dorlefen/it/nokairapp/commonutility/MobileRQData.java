/*
 * Builds a set of tag strings from stored preferences, device state and saved booking records, and
 * reformats stored or passed flight dates. setMobileRQTags does the main work: type 2 with an
 * in-app booking starts from a comma-separated tag string that an earlier type 3 call saved, and
 * adds baggage and insurance tags to it; every other case builds the tags from scratch. Some tag
 * rules also write preferences back (the first-open flag, the app version, the saved string), so
 * each call changes what later calls see. The two date methods parse the first "_" field of stored
 * records, or each row's departure date, with fixed patterns and time zones.
 */
package com.dorlefen.it.nokairapp.commonutility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class MobileRQData {


    /**
     * Returns a map whose one key, "tags", holds tempSet. If any step inside a try block throws (a
     * null preference, a split with too few fields, a missing system service), the map comes back
     * empty, so callers must handle a missing key instead of getting partial tags. strTags gathers
     * many of the same tags as one comma-joined string, but only when the booking was made in the
     * app or type is 3, and only type 3 saves it.
     */
    public static Map<String, Set<String>> setMobileRQTags(Context ctx, int type) {

        Map r = new HashMap();
        Set tempSet = new HashSet();
        Set departSet = new HashSet();
        Set arriveSet = new HashSet();

        /** Internal */
        String strTags = "";

        // For an in-app type 2 booking, the saved type 3 string supplies the starting tags, and
        // baggage and insurance come from fields 1 and 2 of the "_"-split add-booking record. For
        // example, a record "THB_N_Y" gives baggage_noextra and insurance_extra; any value other
        // than "N" counts as extra.
        if(type == 2 && AppPreference.getBookViaApp(ctx)) {
            try {
                String getRs = AppPreference.getPreviousFlightDataAddBookingR4(ctx);
                String[] arrRs = getRs.split(",");
                for (int j = 0; j < arrRs.length; j++) {
                    tempSet.add(arrRs[j]);
                }
                // A record with fewer than three fields throws ArrayIndexOutOfBoundsException
                // here, which is caught below and gives an empty map.
                String[] arrFlight = AppPreference.getPreviousFlightDataAddBooking(ctx).split("_");

                if (arrFlight[1].contentEquals("N")) {
                    tempSet.add("baggage_noextra");
                } else {
                    tempSet.add("baggage_extra");
                }

                if (arrFlight[2].contentEquals("N")) {
                    tempSet.add("insurance_noextra");
                } else {
                    tempSet.add("insurance_extra");
                }
            } catch (Exception e) {
                return r;
            }

        } else {
            try {
                tempSet.add("everyone");

                // Outside the in-app or type 3 case, strTags stays empty through every append
                // below.
                strTags = "";
                if (AppPreference.getBookViaApp(ctx) || type == 3)
                    strTags = "everyone";

                if (AppPreference.getReminderFlag(ctx)) {
                    tempSet.add("checkin_notification_authorized");
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + ",checkin_notification_authorized";
                } else {
                    tempSet.add("checkin_notification_unauthorized");
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + ",checkin_notification_unauthorized";
                }

                String temps = "";

                // Types 1 and 2 take membership from the stored member type description, and every
                // other type, 3 included, takes it from field 4 of the previous flight record. An
                // empty value gives nfc_nomember, the exact plus-tier string gives
                // nfc_member_smileplus, and any other value gives nfc_member_smile.
                if (type == 1 || type == 2) {
                    if (AppPreference.getMemberTypeDesc(ctx).contentEquals("")) {
                        temps = "nfc_nomember";
                    } else if (AppPreference.getMemberTypeDesc(ctx).contentEquals("NokSmilePlus")) {
                        temps = "nfc_member_smileplus";
                    } else
                        temps = "nfc_member_smile";

                    tempSet.add(temps);
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + "," + temps;

                } else {
                    // String.split drops trailing empty strings, so field 4 exists only when some
                    // field after it is non-empty; otherwise the index throws and the whole call
                    // returns an empty map.
                    String[] arrFlight = AppPreference.getPreviousFlightData(ctx).split("_");

                    if (arrFlight[4].contentEquals("")) {
                        temps = "nfc_nomember";
                    } else if (arrFlight[4].contentEquals("NokSmilePlus")) {
                        temps = "nfc_member_smileplus";
                    } else
                        temps = "nfc_member_smile";

                    tempSet.add(temps);
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + "," + temps;
                }

                tempSet.add("app_android");
                if (AppPreference.getBookViaApp(ctx) || type == 3)
                    strTags = strTags + ",app_android";

                // Uses Locale.toString, so en_US gives locale_en_US. The language check below
                // matches only the bare "en", so en_US goes to preference_lang_th.
                tempSet.add("locale_" + Locale.getDefault().toString());
                if (AppPreference.getBookViaApp(ctx) || type == 3)
                    strTags = strTags + ",locale_" + Locale.getDefault().toString();

                if (Locale.getDefault().toString().contentEquals("en")) {
                    tempSet.add("preference_lang_en");
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + ",preference_lang_en";
                } else {
                    tempSet.add("preference_lang_th");
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + ",preference_lang_th";
                }

                if (AppPreference.getContactFlag(ctx)) {
                    tempSet.add("save_contact_authorized");
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + ",save_contact_authorized";
                } else {
                    tempSet.add("save_contact_unauthorized");
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + ",save_contact_unauthorized";
                }


                // Reading the first-open flag also clears it, so only one call while the flag is
                // set reports app_first_time; every later call reports app_not_first_time.
                if (AppPreference.getFirstTimeOpen(ctx)) {
                    AppPreference.setFirstTimeOpen(ctx, false);
                    tempSet.add("app_first_time");
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + ",app_first_time";
                } else {
                    tempSet.add("app_not_first_time");
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + ",app_not_first_time";
                }
            } catch(Exception e) {
                return r;
            }


            try {
                try {
                    // Compares versionCode with the value stored by an earlier call. A mismatch
                    // tags app_new_version and stores the new code, so only one call per version
                    // change sees it. If the package isn't found, the error is only printed and
                    // neither version tag is added.
                    PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    int versionNumber = pinfo.versionCode;

                    if (versionNumber == AppPreference.getAppVersionForMRQ(ctx)) {
                        tempSet.add("app_not_new_version");
                        if (AppPreference.getBookViaApp(ctx) || type == 3)
                            strTags = strTags + ",app_not_new_version";
                    } else {
                        tempSet.add("app_new_version");
                        if (AppPreference.getBookViaApp(ctx) || type == 3)
                            strTags = strTags + ",app_new_version";

                        AppPreference.setAppVersionForMRQ(ctx, versionNumber);
                    }           // Update flag
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Dots become underscores, so release 8.1.0 gives android_version_8_1_0.
                String replaceString = android.os.Build.VERSION.RELEASE;
                tempSet.add("android_version_" + replaceString.replace(".", "_"));
                if (AppPreference.getBookViaApp(ctx) || type == 3)
                    strTags = strTags + ",android_version_" + replaceString.replace(".", "_");


                // On Wi-Fi the carrier tag uses the fixed code 0000; otherwise it uses the
                // telephony network operator string (MCC followed by MNC). A device that reports
                // no Wi-Fi network info throws here, which is caught below.
                String getCarrier = "0000";
                ConnectivityManager connectionManager = (ConnectivityManager)
                        ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);

                NetworkInfo wifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi.isConnectedOrConnecting()) {
                    tempSet.add("carrier_" + getCarrier);
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + ",carrier_" + getCarrier;

                } else {
                    TelephonyManager manager = (TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE);
                    tempSet.add("carrier_" + manager.getNetworkOperator());
                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                        strTags = strTags + ",carrier_" + manager.getNetworkOperator();
                }

                // Type 2 reads the currency from field 0 of the add-booking record, and every
                // other type reads the stored currency preference; any value other than exactly
                // "THB" is tagged currency_usd.
                if (type == 2) {
                    String[] rowData = AppPreference.getPreviousFlightDataAddBooking(ctx).split("_");
                    if (rowData[0].contentEquals("THB")) {
                        tempSet.add("currency_thb");
                        if (AppPreference.getBookViaApp(ctx) || type == 3)
                            strTags = strTags + ",currency_thb";
                    } else {
                        tempSet.add("currency_usd");
                        if (AppPreference.getBookViaApp(ctx) || type == 3)
                            strTags = strTags + ",currency_usd";
                    }
                } else {
                    if (AppPreference.getCurrency(ctx).contentEquals("THB")) {
                        tempSet.add("currency_thb");
                        if (AppPreference.getBookViaApp(ctx) || type == 3)
                            strTags = strTags + ",currency_thb";
                    } else {
                        tempSet.add("currency_usd");
                        if (AppPreference.getBookViaApp(ctx) || type == 3)
                            strTags = strTags + ",currency_usd";
                    }
                }


                // Baggage and insurance come from fields 2 and 3 of the previous flight record for
                // type 3, and from fields 1 and 2 of the add-booking record for type 2. These tags
                // go into tempSet only and are not appended to strTags.
                if (type == 2 || type == 3) {
                    if (type == 3) {
                        String[] rowData = AppPreference.getPreviousFlightData(ctx).split("_");
                        if (rowData[2].contentEquals("N")) {
                            tempSet.add("baggage_noextra");
                        } else {
                            tempSet.add("baggage_extra");
                        }

                        if (rowData[3].contentEquals("N")) {
                            tempSet.add("insurance_noextra");
                        } else {
                            tempSet.add("insurance_extra");
                        }
                    }

                    if (type == 2) {
                        String[] arrFlight = AppPreference.getPreviousFlightDataAddBooking(ctx).split("_");

                        if (arrFlight[1].contentEquals("N")) {
                            tempSet.add("baggage_noextra");
                        } else {
                            tempSet.add("baggage_extra");
                        }

                        if (arrFlight[2].contentEquals("N")) {
                            tempSet.add("insurance_noextra");
                        } else {
                            tempSet.add("insurance_extra");
                        }
                    }

                    /** !!! ---------------- Update R4 ------ **/
                    if (type == 3) {
                        // Fare class for type 3. When the promo flag is set, only class_promo is
                        // added. Otherwise field 0 (outbound), and field 1 (return) when it is
                        // non-empty, each map an empty value or EconomyFare to class_eco and any
                        // other value to class_flexi. The set drops duplicates, but strTags can
                        // list a class twice: EconomyFare both ways gives ",class_eco,class_eco".
                        String[] rowData = AppPreference.getPreviousFlightData(ctx).split("_");
                        /** Intermidate Type */
                        Boolean getPromoType = AppPreference.getPreviousGotPromo(ctx);
                        if (getPromoType) {
                            tempSet.add("class_promo");
                            if (AppPreference.getBookViaApp(ctx) || type == 3)
                                strTags = strTags + ",class_promo";

                            if (!rowData[1].contentEquals("")) {
                                tempSet.add("class_promo");
                                if (AppPreference.getBookViaApp(ctx) || type == 3)
                                    strTags = strTags + ",class_promo";
                            }
                        } else {
                            /** Outcoming segment */
                            if (rowData[0].contentEquals("")) {
                                tempSet.add("class_eco");
                                if (AppPreference.getBookViaApp(ctx) || type == 3)
                                    strTags = strTags + ",class_eco";

                            } else if (rowData[0].contentEquals("EconomyFare")) {
                                tempSet.add("class_eco");
                                if (AppPreference.getBookViaApp(ctx) || type == 3)
                                    strTags = strTags + ",class_eco";
                            } else {
                                tempSet.add("class_flexi");
                                if (AppPreference.getBookViaApp(ctx) || type == 3)
                                    strTags = strTags + ",class_flexi";
                            }

                            if (!rowData[1].contentEquals("")) {
                                if (rowData[1].contentEquals("EconomyFare")) {
                                    tempSet.add("class_eco");
                                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                                        strTags = strTags + ",class_eco";
                                } else {
                                    tempSet.add("class_flexi");
                                    if (AppPreference.getBookViaApp(ctx) || type == 3)
                                        strTags = strTags + ",class_flexi";
                                }
                            }
                        }

                        /** Payment Type */
                        if (rowData[5].contentEquals("CC")) {
                            tempSet.add("payment_creditcard");
                            if (AppPreference.getBookViaApp(ctx) || type == 3)
                                strTags = strTags + ",payment_creditcard";

                        } else {
                            tempSet.add("payment_cash");
                            if (AppPreference.getBookViaApp(ctx) || type == 3)
                                strTags = strTags + ",payment_cash";

                        }
                    }
                }
            } catch (Exception e) {
                return r;
            }

        }

        /** Register new Booking Criteria */
        try {
            // The string is saved only after every earlier block has succeeded, because each
            // failure returns before reaching this point.
            if(type == 3)
                AppPreference.setPreviousFlightDataAddBookingR4(ctx, strTags);

            r.put("tags", tempSet);

        } catch (Exception e) {
            return r;
        }

        return r;
    }


    /**
     * Reads the stored departure and arrival strings and parses the first "_" field of each. The
     * 'Z' in the pattern is a literal, so the zone comes from setTimeZone and not from the text; a
     * parse failure is printed and skipped.
     */
    public static List setMrqEvent(Context ctx) {
        List flightData = new ArrayList();

        if (!AppPreference.getPreviousDepartData(ctx).toString().contentEquals("")) {

            String dateStart = AppPreference.getPreviousDepartData(ctx);
            String[] arrFlights = dateStart.split("_");

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("TH"));

            try {
                Date date = format.parse(arrFlights[0]);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!AppPreference.getPreviousArriveData(ctx).toString().contentEquals("")) {

            String dateStart = AppPreference.getPreviousArriveData(ctx);
            String[] arrFlights = dateStart.split("_");

            // No time zone is set on this formatter, so the arrival time is read in the device's
            // default zone, unlike the departure parse above.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            try {
                Date date = format.parse(arrFlights[0]);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return flightData;
    }


    /**
     * Turns each row's DepartureDate from MM/dd/yyyy HH:mm into yyyy-MM-dd'T'HH:mm:ss. Both
     * formatters use GMT+7, so the clock time doesn't change: a 14:30 departure is still 14:30 in
     * the output.
     */
    public static List setMrqEventList(Context ctx, ArrayList<HashMap<String, String>> tempData) {
        List flightData = new ArrayList();

        /** Define Timezone for output data */
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+7"));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));

        if (tempData.size() > 0) {
            /** Match all matrix data  */
            for (int i = 0; i < tempData.size(); i++) {

                /** prepare data for validate array */
                try {

                    String formattedDate = tempData.get(i).get("DepartureDate");
                    Date date = format.parse(formattedDate);

                    formattedDate = dateFormat.format(date);
                    String DepartStation = tempData.get(i).get("DepartureAirportCode");
                    String ArriveStation = tempData.get(i).get("ArrivalAirportCode");

                    String FlightNumber = tempData.get(i).get("FlightNumber");
                    String RecordLocator = tempData.get(i).get("BookingNumber");
                    String LastName = tempData.get(i).get("LastName");

                } catch (ParseException e) {
                    e.printStackTrace();
                    // A row whose date fails to parse is logged, and the loop goes on with the
                    // next row.
                    Log.e("error date  ", e.toString());
                }


            }
        }
        return flightData;
    }
}
