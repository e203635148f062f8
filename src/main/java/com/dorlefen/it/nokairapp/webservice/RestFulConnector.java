/*
 * Wraps a JSON-over-HTTP booking and membership service. Most public methods build a JSONObject
 * body, POST it with a new Apache HttpClient to an endpoint name appended to one of the static
 * base URLs, and return the parsed reply, or null when a JSON, encoding or I/O error is caught.
 * The constructor fills the static URL, credential and key fields from the native geturl call, so
 * an instance must be built before any request method reads them, and each construction overwrites
 * them for every instance. GetConfigurations, GetResources and GetAirportGroup also copy the reply
 * into local tables through DatabaseAdapter inside one transaction, and GetSSrs and
 * GetConfigurations store code lists in AppPreference. The banner methods use GET with header
 * authentication, and the send* methods use HttpURLConnection with a UTF-8 body and return the
 * reply text or an empty string.
 */
package com.dorlefen.it.nokairapp.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dorlefen.it.nokairapp.CustomHttpClient;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestFulConnector {
    /**
     * Timeout in milliseconds: 300000 ms is 300 s, five minutes. Most request methods use it as
     * both the connect timeout and the socket read timeout, so a stalled call can block its thread
     * for up to that long per phase. getHomePageBanner ignores it and uses 10000 ms. The field is
     * package-private and not final, so code in the package can change it on one instance before
     * calling a method.
     */
    int WS_TIMEOUT = 300000;

    static {
        // Runs once when the class is first initialised and loads the library that provides the
        // native geturl method. The constructor calls geturl, so the library must load before any
        // instance exists; if it cannot be found, class initialisation fails and no instance can
        // be created.
        System.loadLibrary("native-lib");
    }

    /**
     * Shared by GetConfigurations, GetResources and GetAirportGroup. Each of them assigns a new
     * adapter here before opening a transaction, and their catch blocks roll back and close
     * through this field. sendBookingListData declares a local of the same name and does not touch
     * this field.
     */
    private DatabaseAdapter dbAdapter;

    /**
     * Base address for most service calls. Methods append the endpoint name straight onto it, as
     * in WS_URL + "GetSSRs", so the value must already end with whatever separator the service
     * path needs. It stays null until the first constructor call.
     */
    public static String WS_URL;
    /**
     * Base address used only by AddDeviceNotification, with "AddDeviceNotification" appended.
     */
    public static String WS_NOTI_URL;
    /**
     * Base address for MemberLogin and GetMemberInfoPoint. GetMemberInfo posts to WS_URL instead,
     * even though it calls an endpoint of the same name.
     */
    public static String WS_MEMBER_URL;
    /**
     * Base address for SubmitRegisterMember, GetRegisterMemberStatus and ForgetPassword.
     */
    public static String WS_REGIS_MEMBER_URL;
    /**
     * Sent as the UserName field in the top level of nearly every request body. The GET and
     * HttpURLConnection methods do not send it.
     */
    public static String WS_USER;
    /**
     * Sent as the Password field next to WS_USER in the same request bodies.
     */
    public static String WS_PASS;
    /**
     * Used as a complete URI for the GET in getHomePageBanner. Nothing is appended to it.
     */
    public static String WS_BANNER_URL;
    /**
     * Used as a complete URI for the GET in getHomePromotionBanner.
     */
    public static String WS_PROMO_URL;
    public static String WS_POPUP_URL;
    /**
     * Sent as the Apikey header by the two banner GETs and by the three send* methods.
     */
    public static String WS_PROMO_KEY;
    /**
     * Complete URL passed to new URL(...) in sendBookingListData.
     */
    public static String WS_SEND_BOOKING;
    /**
     * Complete URL passed to new URL(...) in sendDeviceData.
     */
    public static String WS_SEND_DEVICES;
    /**
     * Complete URL passed to new URL(...) in sendUserData.
     */
    public static String WS_SEND_USER;



    // constructor
    public RestFulConnector() {
        // endpoints and credentials come from the native library
        RestFulConnector.WS_URL = geturl("config");
        // Each field receives the value geturl returns for its key. The assignments go to static
        // fields, so every constructor call resets the shared values that all instances and all
        // request methods read.
        RestFulConnector.WS_NOTI_URL = geturl("noti");
        RestFulConnector.WS_MEMBER_URL = geturl("member");
        RestFulConnector.WS_REGIS_MEMBER_URL = geturl("regis");
        // The user and password values fetched here travel inside the JSON body of the WS_URL,
        // member and registration requests, not in an HTTP auth header.
        RestFulConnector.WS_USER = geturl("user");
        RestFulConnector.WS_PASS = geturl("password");
        RestFulConnector.WS_BANNER_URL = geturl("banner");
        RestFulConnector.WS_PROMO_URL = geturl("promotion");
        RestFulConnector.WS_POPUP_URL = geturl("popup");
        // The key fetched here is the header credential for the banner and send* endpoints, which
        // authenticate by header and not by body fields.
        RestFulConnector.WS_PROMO_KEY = geturl("promokey");
        // The three send* values are used as complete URLs, unlike the base URLs above, which get
        // an endpoint name appended.
        RestFulConnector.WS_SEND_BOOKING = geturl("sendbooking");
        RestFulConnector.WS_SEND_DEVICES = geturl("senddevices");
        RestFulConnector.WS_SEND_USER = geturl("senduserdata");
    }


    /**
     * Get Config
     */
    public boolean GetConfigurations(Context c){
        // Returns true only when the request succeeds, the reply parses, and all Fees,
        // Environments and Routes rows are written and committed. Any caught checked exception
        // returns false. Runtime exceptions are not caught and reach the caller.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            // The connect timeout and the read timeout both use WS_TIMEOUT, so the worst case is
            // about five minutes for connecting plus five minutes per stalled read.
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            // Endpoint name appended to the base URL from the native configuration.
            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetConfigurations");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            // Credentials and the app version name go in the top level of the body. The service
            // reply is read as-is whatever it is.
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));

            // StringEntity is built without a charset here, so the library's default content
            // charset applies. SubmitRegisterMember passes UTF-8 explicitly.
            request.setEntity(new StringEntity(jpost.toString()));
            // The HTTP status code is never inspected. An error page that is not JSON only fails
            // later at the JSONObject parse and takes the JSONException path.
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();

            // Reads the whole response body into memory before any database work begins, so a
            // network failure never leaves the tables half changed.
            String sentity = EntityUtils.toString(entity);

            // save to database
            dbAdapter = new DatabaseAdapter(c);
            // The transaction is opened before the first delete, so the deletes and all inserts
            // below either commit together or are rolled back together by the JSONException
            // handler.
            dbAdapter.open();
            dbAdapter.beginTran();

            // Parsing happens after the transaction has begun. A malformed body throws
            // JSONException, which goes to the rollback path with nothing yet deleted.
            JSONObject json = new JSONObject(sentity);

            // The Settings object is required. If it is missing, getJSONObject throws
            // JSONException and the method returns false.
            JSONObject settings = json.getJSONObject("Settings");

            // Fees
            dbAdapter.deleteAllRecord("Fee");
            // The Fee table has already been cleared at this point. If Fees is absent, the
            // exception triggers the rollback and the clear is undone along with everything else.
            JSONArray jfee = settings.getJSONArray("Fees");
            for(int i=0;i<jfee.length();i++){
                ContentValues vs = new ContentValues();
                JSONObject row = jfee.getJSONObject(i);
                // getString turns numbers into text, so an Amount of 150 in the reply is stored as
                // "150". A missing field throws JSONException and aborts the whole load.
                vs.put("Tax", row.getString("Tax"));
                vs.put("FeeCode", row.getString("Code"));
                vs.put("FeeDescription", row.getString("Description"));
                vs.put("Amount", row.getString("Amount"));
                // The code treats a return of 0 from insertDB as failure. It raises a
                // JSONException so that a failed insert follows the same rollback route as a parse
                // error.
                long val_ins = dbAdapter.insertDB("Fee", vs);
                if(val_ins == 0) {
                    throw new JSONException("Insert Fees Error : "+vs.toString());
                }
            }

            // Environments
            dbAdapter.deleteAllRecord("Environments");
            // Environments is a Key/Value array. Every pair is stored in the table, and two keys
            // also drive preferences.
            JSONArray jenv = settings.getJSONArray("Environments");
            for(int i=0;i<jenv.length();i++){
                ContentValues vs = new ContentValues();
                JSONObject row = jenv.getJSONObject(i);
                vs.put("EnvironmentsCode", row.getString("Key"));
                vs.put("EnvironmentsValue", row.getString("Value"));

                // For the MRQ key, only the exact lower-case text "true" sets the flag, because
                // contentEquals is case-sensitive. "True" or "1" clear it. These preference writes
                // happen before commit and are not undone if a later row fails.
                if(row.getString("Key").contentEquals("MRQ")){
                   if(row.getString("Value").contentEquals("true")){
                       AppPreference.setMRQFlag(c, true);
                   }
                   else{
                       AppPreference.setMRQFlag(c, false);
                   }
                }
                else if(row.getString("Key").contentEquals("BAGGAGE_SSR_LIST")){
                    // Stores the raw Value text as the baggage list. GetSSrs writes the same
                    // preference from its own reply, so whichever of the two runs last decides the
                    // stored list.
                    AppPreference.setBaggageList(c, row.getString("Value"));
                }

                // The pair is inserted even when it was also copied into preferences above.
                long val_ins = dbAdapter.insertDB("Environments", vs);
                if(val_ins == 0) {
                    throw new JSONException("Insert Environments Error : "+vs.toString());
                }
            }

            // Routes
            dbAdapter.deleteAllRecord("Routes");
            // Routes, DestinationsRoute and AirportGroups are cleared together because the route
            // loop below rebuilds all three. AirportGroups rows added earlier by GetAirportGroup
            // are lost too, until that method runs again.
            dbAdapter.deleteAllRecord("DestinationsRoute");
            dbAdapter.deleteAllRecord("AirportGroups");
            // Each route yields one Routes row, one AirportGroups row and one DestinationsRoute
            // row per nested destination. A route with two destinations therefore adds four rows
            // in total.
            JSONArray jroute = settings.getJSONArray("Routes");
            for(int i=0;i<jroute.length();i++){
                ContentValues vs = new ContentValues();
                JSONObject row = jroute.getJSONObject(i);
                // Route fields are copied as strings. A missing field throws and rolls back the
                // entire configuration load.
                vs.put("AirportCode", row.getString("AirportCode"));
                vs.put("CityCode", row.getString("CityCode"));
                vs.put("Direct", row.getString("Direct"));
                vs.put("Type", row.getString("Type"));

                // airport group of the route
                ContentValues vg = new ContentValues();
                // Each route seeds an AirportGroups row with the fixed index "ZZZZ".
                // GetAirportGroup later looks rows up by airport code and group type and
                // overwrites the index when it finds a match.
                vg.put("AirportCode", row.getString("AirportCode"));
                vg.put("AirportGroupType", row.getString("AirportGroupType"));
                vg.put("AirportGroupIndex", "ZZZZ");
                // The group row is inserted before the route row. Either insert failing aborts the
                // whole load, so their order only decides which error message appears.
                long val_agt = dbAdapter.insertDB("AirportGroups" , vg);
                if(val_agt == 0 ){
                    throw new JSONException("Insert AirportGroups Error : "+vg.toString());
                }


                // A 0 result aborts the load through the same JSONException route.
                long val_ins = dbAdapter.insertDB("Routes", vs);
                if(val_ins == 0) {
                    throw new JSONException("Insert Routes Error : "+vs.toString());
                }

                // sub destinations
                JSONArray jdes = row.getJSONArray("Destinations");
                for(int j=0;j<jdes.length();j++){
                    ContentValues vd = new ContentValues();
                    JSONObject dr = jdes.getJSONObject(j);
                    // RouteAirportCode repeats the parent route's AirportCode so that destination
                    // rows can be joined back to their route.
                    vd.put("RouteAirportCode", row.getString("AirportCode"));
                    vd.put("AirportCode", dr.getString("AirportCode"));
                    vd.put("CityCode", dr.getString("CityCode"));
                    vd.put("Destinations", dr.getString("Destinations"));
                    vd.put("Direct", dr.getString("Direct"));
                    vd.put("Type", dr.getString("Type"));
                    vd.put("DestinationType", dr.getString("DestinationType"));
                    // One row per destination entry. As with the other inserts, 0 is treated as
                    // failure.
                    long val_ins_des = dbAdapter.insertDB("DestinationsRoute", vd);
                    if(val_ins_des == 0) {
                        throw new JSONException("Insert Destinations Error : "+vd.toString());
                    }

                }

            }


            // success transaction
            dbAdapter.commit();
            dbAdapter.close();
            return true;

        }
        catch(JSONException e){
            // This is the only handler that touches the database: it rolls back the open
            // transaction and closes the adapter before returning false.
            Log.e("error at getConfig", e.toString());
            dbAdapter.rollback();
            dbAdapter.close();
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            // The encoding and network exceptions can only arise before the adapter is opened, so
            // these handlers do not roll back.
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after any caught checked exception. The caller cannot tell from the result which
        // step failed.
        return false;


    }

    /**
     * GetSSR NokNok
     * @param c
     * @return
     */
    public boolean GetSSrs(Context c){
        // Reads the SSRS list and stores three comma-separated code lists in preferences. No
        // database is used. Returns true after the preferences are written, or false on a caught
        // exception.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            // Same body fields as GetConfigurations, sent to a different endpoint.
            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetSSRs");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sentity = EntityUtils.toString(entity);
            // The reply must be a JSON object with an SSRS array. Otherwise JSONException returns
            // false and no preference changes.
            JSONObject json = new JSONObject(sentity);


            // SSRS
            JSONArray jar = json.getJSONArray("SSRS");
            // Each product keeps its own running string and counter. The counter decides whether a
            // comma goes before the next code, and whether the list is written at all.
            String baggageSsrList = "";
            String mealSsrList = "";
            String instSsrList = "";
            int numBag = 0;
            int numMeal = 0;
            int numIns = 0;
            for(int i=0; i<jar.length(); i++){
                // ProductCode is matched case-insensitively against BAGG, MEAL and INSURE. Entries
                // with any other code are skipped. A missing ProductCode or SSRCode throws and
                // aborts the whole method.
                if(jar.getJSONObject(i).getString("ProductCode").equalsIgnoreCase("BAGG")){
                    numBag++;
                    // The first code starts the string and later ones are added after a comma.
                    // Baggage codes A, B and C in that order become "A,B,C".
                    if(numBag == 1){
                        baggageSsrList = jar.getJSONObject(i).getString("SSRCode");
                    }
                    else{
                        baggageSsrList = baggageSsrList +","+ jar.getJSONObject(i).getString("SSRCode");
                    }

                }
                else if(jar.getJSONObject(i).getString("ProductCode").equalsIgnoreCase("MEAL")){
                    // Same joining rule for meal codes.
                    numMeal++;
                    if(numMeal == 1){
                        mealSsrList = jar.getJSONObject(i).getString("SSRCode");
                    }
                    else{
                        mealSsrList = mealSsrList +","+ jar.getJSONObject(i).getString("SSRCode");
                    }

                }
                else if(jar.getJSONObject(i).getString("ProductCode").equalsIgnoreCase("INSURE")){
                    // Same joining rule for insurance codes.
                    numIns ++;
                    if(numIns == 1){
                        instSsrList = jar.getJSONObject(i).getString("SSRCode");
                    }
                    else{
                        instSsrList = instSsrList+","+ jar.getJSONObject(i).getString("SSRCode");
                    }
                }


            }

            // A preference is written only when at least one code of that product was seen. An
            // empty product in the reply leaves the previously stored list unchanged instead of
            // clearing it.
            if(numBag > 0)
                AppPreference.setBaggageList(c, baggageSsrList);
            if(numMeal > 0)
                AppPreference.setMealList(c, mealSsrList);
            if(numIns > 0)
                AppPreference.setInsuranceList(c, instSsrList);

            // True as soon as the preferences are written. The method has no other persistence to
            // commit.
            return true;

        }
        catch(JSONException e){
            // A parse failure leaves all three preference lists as they were.
            Log.e("error at getSSR", e.toString());
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Get Resource
     */
    public boolean GetResources(Context c){
        // Tracks whether a transaction is open and not yet committed. Only the RuntimeException
        // handler reads it, to decide whether a rollback is needed.
        boolean tranOpen = false;
        // Returns true after the Resources table is replaced and committed, and false on caught
        // checked exceptions. Runtime exceptions are rethrown after any needed rollback.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetResources");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            // check language

            if(AppPreference.getDefaultLanguage(c).equalsIgnoreCase("th")){
                jpost.put("Locale","th-TH");
            }
            else{
                jpost.put("Locale","en-US");
            }
            // No ClientVersion is sent, unlike GetConfigurations.
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();

            String sentity = EntityUtils.toString(entity);

            // save to database
            dbAdapter = new DatabaseAdapter(c);
            dbAdapter.open();
            dbAdapter.beginTran();
            // Set right after beginTran so that any runtime failure from here to commit is rolled
            // back.
            tranOpen = true;

            JSONObject json = new JSONObject(sentity);

            // resources
            JSONArray jar = json.getJSONArray("Resources");
            // Full replace: every existing resource row is removed and only the keys in this reply
            // remain.
            dbAdapter.deleteAllRecord("Resources");
            for(int i=0;i<jar.length();i++){
                ContentValues vs = new ContentValues();
                JSONObject row = jar.getJSONObject(i);
                vs.put("ResourceCode", row.getString("Key"));
                vs.put("ResourceValue", row.getString("Value"));
                // Key and Value become ResourceCode and ResourceValue. A 0 result is treated as
                // failure and rolled back.
                long val_ins = dbAdapter.insertDB("Resources", vs);

                if(val_ins == 0) {
                    throw new JSONException("Insert Resources Error : "+vs.toString());
                }
            }



            // success transaction
            dbAdapter.commit();
            // Cleared before close so that, if close throws at runtime, the handler does not try
            // to roll back a transaction that is already committed.
            tranOpen = false;
            dbAdapter.close();
            return true;

        }
        catch(JSONException e){
            // A JSONException can only occur after the adapter is open, so this handler always
            // rolls back.
            dbAdapter.rollback();
            dbAdapter.close();
            e.printStackTrace();
        }
        catch (RuntimeException e) {
            // Runtime errors such as database exceptions undo the open transaction and are
            // rethrown. Unlike the checked exceptions, they do not become a false result.
            if(tranOpen){
                dbAdapter.rollback();
                dbAdapter.close();
            }
            throw e;
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only through the checked-exception handlers.
        return false;

    }
    /**
     * Get Availability
     */
    public JSONObject GetAvailability(Context c, int Adult, String AgencyCode,
                                       String ArrivalAirport, String BoardDate, int Child, String Currency,
                                       String DepartureAirport, int Infant, String PromotionCode,
                                       String ReturnDate, boolean RoundTripFlag, int SearchType,
                                       String ChangeBookingNumber, int AvRangeNumber){
        // The search fields go in a nested GetAvailabilityDetail object and the credentials in the
        // top level. The whole reply is returned for the caller to read. Null means a network,
        // encoding or parse failure, not an empty result.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetAvailability");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            JSONObject argument = new JSONObject();
            // Logs the return date at error level for every search.
            Log.e("showdate", "arrival>"+ReturnDate);
            // Passenger counts and SearchType are sent as JSON numbers and RoundTripFlag as a
            // boolean. The strings are sent as given.
            argument.put("Adult", Adult);
            argument.put("AgencyCode", AgencyCode);
            argument.put("ArrivalAirport", ArrivalAirport);
            argument.put("BoardDate", BoardDate);
            argument.put("Child", Child);
            argument.put("Currency", Currency);
            argument.put("DepartureAirport", DepartureAirport);
            argument.put("Infant", Infant);
            // With org.json, putting a null value removes the key, so a null PromotionCode or
            // ReturnDate is left out of the body instead of being sent as null.
            argument.put("PromotionCode", PromotionCode);
            argument.put("ReturnDate", ReturnDate);
            argument.put("RoundTripFlag", RoundTripFlag);
            argument.put("SearchType", SearchType);
            // AvRangeNumber is the only field GetAvailabilityOld does not send.
            argument.put("AvRangeNumber", AvRangeNumber);
            // The nested ChangeBookingDetail object is added only when a booking number is given,
            // which lets the same search serve both new bookings and changes.
            if(ChangeBookingNumber != null){
                JSONObject changeData = new JSONObject();
                changeData.put("BookingNumber", ChangeBookingNumber);
                argument.put("ChangeBookingDetail", changeData);
            }
            jpost.put("GetAvailabilityDetail",argument);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sentity = EntityUtils.toString(entity);
            // The reply is parsed as an object whatever the HTTP status. A non-JSON body yields
            // null through the JSONException handler.
            JSONObject json = new JSONObject(sentity);

            Log.e("GetAvailabilityRespone", json.toString());
            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null for every caught failure, so callers must null-check before reading any field.
        return null;

    }

    /**
     * Get Availability for Old time not have Avary
     */
    public JSONObject GetAvailabilityOld(Context c, int Adult, String AgencyCode,
                                      String ArrivalAirport, String BoardDate, int Child, String Currency,
                                      String DepartureAirport, int Infant, String PromotionCode,
                                      String ReturnDate, boolean RoundTripFlag, int SearchType,
                                      String ChangeBookingNumber){
        // Builds the same GetAvailability request as GetAvailability but without AvRangeNumber and
        // without logging. Null promotion or return values are left out in the same way.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            // Same endpoint as GetAvailability. Only the body differs.
            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetAvailability");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            JSONObject argument = new JSONObject();
            argument.put("Adult", Adult);
            argument.put("AgencyCode", AgencyCode);
            argument.put("ArrivalAirport", ArrivalAirport);
            argument.put("BoardDate", BoardDate);
            argument.put("Child", Child);
            argument.put("Currency", Currency);
            argument.put("DepartureAirport", DepartureAirport);
            argument.put("Infant", Infant);
            argument.put("PromotionCode", PromotionCode);
            argument.put("ReturnDate", ReturnDate);
            argument.put("RoundTripFlag", RoundTripFlag);
            argument.put("SearchType", SearchType);
            // ChangeBookingDetail is added under the same condition as in GetAvailability.
            if(ChangeBookingNumber != null){
                JSONObject changeData = new JSONObject();
                changeData.put("BookingNumber", ChangeBookingNumber);
                argument.put("ChangeBookingDetail", changeData);
            }
            jpost.put("GetAvailabilityDetail",argument);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);



            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sentity = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sentity);

            // Returns the parsed reply unchanged.
            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * GetAirportGroup
     * @param c
     * @return
     */
    public boolean GetAirportGroup(Context c){
        // Upserts airport groups. Each row in the reply updates the local row with the same
        // airport code and group type, or is inserted when none exists. Returns true after commit,
        // otherwise false.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetAirportGroup");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            // check language

            if(AppPreference.getDefaultLanguage(c).equalsIgnoreCase("th")){
                jpost.put("Locale","th-TH");
            }
            else{
                jpost.put("Locale","en-US");
            }
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();

            String sentity = EntityUtils.toString(entity);

            // save to database
            dbAdapter = new DatabaseAdapter(c);
            // The transaction opens after the reply is fully read, so network failures never touch
            // the table.
            dbAdapter.open();
            dbAdapter.beginTran();

            JSONObject json = new JSONObject(sentity);

            // airport groups
            JSONArray jar = json.getJSONArray("AirportGroups");
            for(int i = 0; i < jar.length(); i++){
                ContentValues vs = new ContentValues();
                JSONObject row = jar.getJSONObject(i);
                vs.put("AirportCode", row.getString("AirportCode"));
                vs.put("AirportGroupType", row.getString("AirportGroupType"));
                // The reply's Index becomes AirportGroupIndex and replaces, for example, the
                // "ZZZZ" value that GetConfigurations seeds for each route airport.
                vs.put("AirportGroupIndex", row.getString("Index"));
                // The code treats -1 as "no row with this code and type" and any other value as
                // the row id to update.
                int chkAct = dbAdapter.getAirportGroupTypeID(row.getString("AirportCode"), row.getString("AirportGroupType"));
                // update check
                if(chkAct == -1){
                    long val_ins = dbAdapter.insertDB("AirportGroups", vs);
                    // A 0 insert result is treated as failure and rolled back through the
                    // JSONException handler.
                    if (val_ins == 0) {
                        throw new JSONException("Insert AirportGroups Error : "+vs.toString());
                    }
                }
                else{
                    // Updates the matched row by id. A 0 result means no row was updated, and it
                    // aborts the batch.
                    int val_ins = dbAdapter.updateDB("AirportGroups", chkAct , vs) ;
                    if (val_ins == 0) {
                        throw new JSONException("update AirportGroups Error : "+vs.toString());
                    }
                }

            }



            // success transaction
            dbAdapter.commit();
            // Commit, then close. Both are reached only after every row is written.
            dbAdapter.close();
            return true;

        }
        catch(JSONException e){
            // The log tags 001 to 004 say which handler caught the failure. Only the JSON path
            // rolls back, because the others happen before the adapter is opened.
            Log.e("apg", "001>"+e.toString());
            dbAdapter.rollback();
            dbAdapter.close();
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            Log.e("apg", "002>"+e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("apg", "003>"+e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("apg", "004>"+e.toString());
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Pricing
     */
    public JSONObject Pricing(Context c, String PromotionCode, int adult,
                              int child, String currency, int infant, ArrayList<HashMap<String, String>> journeys){
        // Sends the passenger counts and the chosen journeys and returns the priced reply, or null
        // on a caught failure.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "Pricing");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            JSONObject jpost_sub = new JSONObject();
            // The nested keys here are in lower case, apart from PromotionCode. The service
            // expects exactly these names.
            jpost_sub.put("PromotionCode", PromotionCode);
            jpost_sub.put("adult", adult);
            jpost_sub.put("child", child);
            jpost_sub.put("currency", currency);
            jpost_sub.put("infant", infant);


            JSONArray jpost_rep = new JSONArray();
            // Each map becomes one object in list order. FareKey is sent as Fare and JourneyKey as
            // Journey, so two selected journeys give a two-element array.
            for(int i=0; i < journeys.size(); i++){
                HashMap<String, String> row = journeys.get(i);
                JSONObject jodes = new JSONObject();
                // A map without FareKey or JourneyKey makes HashMap.get return null, and putting
                // null drops the key from that journey object.
                jodes.put("Fare", row.get("FareKey"));
                jodes.put("Journey", row.get("JourneyKey"));
                jpost_rep.put(jodes);
            }
            jpost_sub.put("journeys", jpost_rep);
            // The counts and journeys are wrapped in a PricingDetail object next to the
            // credentials.
            jpost.put("PricingDetail", jpost_sub);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            // The app version is sent in the top level of the body.
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sentity = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sentity);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Sell
     */
    public JSONObject Sell(Context c, String PromotionCode, int adult,
                              int child, String currency, int infant, ArrayList<HashMap<String, String>> journeys){
        // Builds the same body as Pricing but posts it to Sell. It logs each failure type under
        // its own tag before returning null.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "Sell");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            JSONObject jpost_sub = new JSONObject();
            // Same lower-case nested field names as Pricing.
            jpost_sub.put("PromotionCode", PromotionCode);
            jpost_sub.put("adult", adult);
            jpost_sub.put("child", child);
            jpost_sub.put("currency", currency);
            jpost_sub.put("infant", infant);


            JSONArray jpost_rep = new JSONArray();
            // Same FareKey/JourneyKey conversion as Pricing, keeping list order.
            for(int i=0;i<journeys.size();i++){
                HashMap<String, String> row = journeys.get(i);
                JSONObject jodes = new JSONObject();
                jodes.put("Fare", row.get("FareKey"));
                jodes.put("Journey", row.get("JourneyKey"));
                jpost_rep.put(jodes);
            }
            jpost_sub.put("journeys", jpost_rep);
            // The wrapper key is PricingDetail here as well, so Sell and Pricing send identical
            // bodies and differ only by endpoint.
            jpost.put("PricingDetail", jpost_sub);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));


            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sentity = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sentity);

            return json;
        }
        catch(JSONException e){
            // The response body is not logged on failure, only the exception text.
            Log.e("SellResponeJSONError", e.toString());
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            Log.e("SellResponeEncodeError", e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {

            Log.e("SellResponeProtocalErr", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("SellResponeIOError", e.toString());
            e.printStackTrace();
        }

        return null;

    }

    /**
     * GetMemberInfo
     */
    public JSONObject GetMemberInfo(Context c, String membercode){
        // Posts the member code to WS_URL. GetMemberInfoPoint calls an endpoint of the same name
        // on the member base URL with different fields.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetMemberInfo");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            // A null member code is left out of the body, because org.json drops null values.
            jpost.put("MemberCode", membercode);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sentity = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sentity);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * GetFlightNotes
     */
    public JSONObject GetFlightNotes(Context c, String sellKey, String Locale){
        // Returns the service reply for one sell key. Locale is sent exactly as passed, with no
        // th/en mapping.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetFlightNotes");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            // Unlike GetAvailabilityNotes, the caller must already supply the full locale string
            // the service expects.
            jpost.put("Locale", Locale);
            jpost.put("SellKey", sellKey);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);


            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sentity = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sentity);
            // Logs the full reply at error level on every successful call.
            Log.e("GetNotesRespone", json.toString());

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * GetAvailabilityNotes
     */
    public JSONObject GetAvailabilityNotes(Context c, String JourneyKeys, String Locale){
        // Maps the short language code and sends one journey key, returning the reply or null. A
        // null Locale throws NullPointerException at the comparison; no handler catches it, so it
        // reaches the caller.
        try{
            String _local="";
            // "th" in any case becomes th-TH, and every other value becomes en-US.
            if(Locale.equalsIgnoreCase("th") ){
                _local = "th-TH"; // th-TH
            }
            else{
                _local = "en-US"; // en-US
            }

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetAvailabilityNotes");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Locale", _local);
            // The service takes an array of keys, but this method always sends an array holding
            // exactly the one key passed in.
            JSONArray ja = new JSONArray();
            ja.put(JourneyKeys);
            jpost.put("JourneyKeys", ja);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sentity = EntityUtils.toString(entity);
            // The raw body is logged before parsing, so a non-JSON reply can still be seen in the
            // log when the parse fails.
            Log.e("GetAvaNotesRespone", sentity);
            JSONObject json = new JSONObject(sentity);

            return json;
        }
        catch(JSONException e){
            // These handlers only log and print no stack trace. The method then returns null.
            Log.e("JSONException", e.toString());
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnsupportedEncode", e.toString());
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        }

        return null;

    }

    /**
     * GetSchedulePeriod
     */
    public JSONObject GetSchedulePeriod(Context c, String from, String to, String day){
        // Asks for the schedule between two airports for a single day, returning the reply or
        // null.
        try{
            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetSchedulePeriod");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            // The same day value goes into both start and end, so the requested period is always
            // one day long.
            jpost.put("origin", from);
            jpost.put("start", day);
            jpost.put("destination", to);
            jpost.put("end", day);



            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sentity = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sentity);
            // The log tags here say GetFlightStatus although the endpoint is GetSchedulePeriod.
            // Search the log by these tags.
            Log.e("GetFlightStatuscall", "response>"+json.toString());

            return json;
        }
        catch(JSONException e){
            Log.e("GetFlightStatusrdtful", "JSONException:"+e.toString());
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            Log.e("GetFlightStatusrdtful", "UnsupportedEncodingException:"+e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("GetFlightStatus", "ClientProtocolException:"+e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("GetFlightStatus", "IOException:"+e.toString());
            e.printStackTrace();
        }

        return null;

    }

    /*
        Sell SSR
     */
    public JSONObject SellSSRs(Context c, String sellKey, ArrayList<HashMap<String, String>> ssrGB1,
                               ArrayList<HashMap<String, String>> ssrGB2, ArrayList<HashMap<String, String>> ssrGB3,
                               ArrayList<HashMap<String, String>> ssrGB4, ArrayList<HashMap<String, String>> flight_ssr,
                               ArrayList<HashMap<String, String>> flight_ssr_noksport, ArrayList<HashMap<String, String>> ssrGW1,
                               ArrayList<HashMap<String, String>> ssrGW2, ArrayList<HashMap<String, String>> ssrGB5,
                               ArrayList<HashMap<String, String>> ssrGW3){
        // Builds one SSRS array from nine lists in a fixed order: GB1, GB5, GB2, GB3, GW1, GW2,
        // GB4, GW3, then the flight_ssr rows joined to the sports list. It posts the array under
        // SSRsDetail with the sell key. Missing map values and unparsable passenger numbers throw
        // runtime exceptions, which these handlers do not catch.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "SellSSRs");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));

            JSONObject jdetail = new JSONObject();
            // SellKey goes inside SSRsDetail, next to the SSRS array built below.
            jdetail.put("SellKey", sellKey);



            // All lists add to this single array. The order of the loops below is the order the
            // service receives.
            JSONArray jar = new JSONArray();
            for (int i=0;i<ssrGB1.size();i++) {
                HashMap<String,String> row = ssrGB1.get(i);
                JSONObject jrow = new JSONObject();
                jrow.put("ArrivalStation", row.get("ArrivalStation"));
                // For GB1 and GB5 only, BoardDate and FlightNo are left out when the stored text
                // is the word "null" in any case. A map with no BoardDate entry at all throws
                // NullPointerException here.
                if(!row.get("BoardDate").equalsIgnoreCase("null")){
                    jrow.put("BoardDate", row.get("BoardDate"));
                }
                jrow.put("Carrier", row.get("Carrier"));
                // The map key SSRCode is sent as Code.
                jrow.put("Code", row.get("SSRCode"));
                jrow.put("DepartureStation", row.get("DepartureStation"));
                if(!row.get("FlightNo").equalsIgnoreCase("null")) {
                    jrow.put("FlightNo", row.get("FlightNo"));
                }
                jrow.put("Note", row.get("Note"));
                // PassNo holds slash-separated passenger numbers: "1/3" becomes [1, 3]. An empty
                // string splits into one empty part and fails Integer.parseInt with
                // NumberFormatException, which escapes the method.
                String[] pasno = row.get("PassNo").split("/");
                JSONArray jps = new JSONArray();
                for(int j=0;j<pasno.length;j++){
                    jps.put(Integer.parseInt(pasno[j]));
                }
                jrow.put("PaxSSRRequests", jps);


                jar.put(jrow);
            }

            // GB5 uses the same rules as GB1, including the "null" text check, and its rows follow
            // GB1's in the array.
            for (int i=0;i<ssrGB5.size();i++) {
                HashMap<String,String> row = ssrGB5.get(i);
                JSONObject jrow = new JSONObject();
                jrow.put("ArrivalStation", row.get("ArrivalStation"));
                if(!row.get("BoardDate").equalsIgnoreCase("null")){
                    jrow.put("BoardDate", row.get("BoardDate"));
                }
                jrow.put("Carrier", row.get("Carrier"));
                jrow.put("Code", row.get("SSRCode"));
                jrow.put("DepartureStation", row.get("DepartureStation"));
                if(!row.get("FlightNo").equalsIgnoreCase("null")) {
                    jrow.put("FlightNo", row.get("FlightNo"));
                }
                jrow.put("Note", row.get("Note"));
                String[] pasno = row.get("PassNo").split("/");
                JSONArray jps = new JSONArray();
                for(int j=0;j<pasno.length;j++){
                    jps.put(Integer.parseInt(pasno[j]));
                }
                jrow.put("PaxSSRRequests", jps);


                jar.put(jrow);
            }

            // GB2 sends every field unconditionally, so "null" text in BoardDate or FlightNo is
            // passed through as that string.
            for (int i=0;i<ssrGB2.size();i++) {
                HashMap<String,String> row = ssrGB2.get(i);
                JSONObject jrow = new JSONObject();
                jrow.put("ArrivalStation", row.get("ArrivalStation"));
                jrow.put("BoardDate", row.get("BoardDate"));
                jrow.put("Carrier", row.get("Carrier"));
                jrow.put("Code", row.get("SSRCode"));
                jrow.put("DepartureStation", row.get("DepartureStation"));
                jrow.put("FlightNo", row.get("FlightNo"));
                jrow.put("Note", row.get("Note"));
                String[] pasno = row.get("PassNo").split("/");
                JSONArray jps = new JSONArray();
                for(int j=0;j<pasno.length;j++){
                    jps.put(Integer.parseInt(pasno[j]));
                }
                jrow.put("PaxSSRRequests", jps);


                jar.put(jrow);
            }

            // GB3 follows the same unconditional pattern as GB2.
            for (int i=0;i<ssrGB3.size();i++) {
                HashMap<String,String> row = ssrGB3.get(i);
                JSONObject jrow = new JSONObject();
                jrow.put("ArrivalStation", row.get("ArrivalStation"));
                jrow.put("BoardDate", row.get("BoardDate"));
                jrow.put("Carrier", row.get("Carrier"));
                jrow.put("Code", row.get("SSRCode"));
                jrow.put("DepartureStation", row.get("DepartureStation"));
                jrow.put("FlightNo", row.get("FlightNo"));
                jrow.put("Note", row.get("Note"));
                String[] pasno = row.get("PassNo").split("/");
                JSONArray jps = new JSONArray();
                for(int j=0;j<pasno.length;j++){
                    jps.put(Integer.parseInt(pasno[j]));
                }
                jrow.put("PaxSSRRequests", jps);

                jar.put(jrow);
            }

            // The GW lists differ only in taking the Note value from the NoteMemo key instead of
            // Note.
            for (int i=0;i<ssrGW1.size();i++) {
                HashMap<String,String> row = ssrGW1.get(i);
                JSONObject jrow = new JSONObject();
                jrow.put("ArrivalStation", row.get("ArrivalStation"));
                jrow.put("BoardDate", row.get("BoardDate"));
                jrow.put("Carrier", row.get("Carrier"));
                jrow.put("Code", row.get("SSRCode"));
                jrow.put("DepartureStation", row.get("DepartureStation"));
                jrow.put("FlightNo", row.get("FlightNo"));
                // PassNo is split before Note is set. The order has no effect on the result.
                String[] pasno = row.get("PassNo").split("/");
                jrow.put("Note", row.get("NoteMemo"));
                JSONArray jps = new JSONArray();
                for(int j=0;j<pasno.length;j++){
                    jps.put(Integer.parseInt(pasno[j]));
                }
                jrow.put("PaxSSRRequests", jps);

                jar.put(jrow);
            }

            // GW2 follows the same NoteMemo rule as GW1.
            for (int i=0;i<ssrGW2.size();i++) {
                HashMap<String,String> row = ssrGW2.get(i);
                JSONObject jrow = new JSONObject();
                jrow.put("ArrivalStation", row.get("ArrivalStation"));
                jrow.put("BoardDate", row.get("BoardDate"));
                jrow.put("Carrier", row.get("Carrier"));
                jrow.put("Code", row.get("SSRCode"));
                jrow.put("DepartureStation", row.get("DepartureStation"));
                jrow.put("FlightNo", row.get("FlightNo"));
                String[] pasno = row.get("PassNo").split("/");
                jrow.put("Note", row.get("NoteMemo"));
                JSONArray jps = new JSONArray();
                for(int j=0;j<pasno.length;j++){
                    jps.put(Integer.parseInt(pasno[j]));
                }
                jrow.put("PaxSSRRequests", jps);

                jar.put(jrow);
            }

            // GB4 uses Note and sends every field unconditionally.
            for (int i=0;i<ssrGB4.size();i++) {
                HashMap<String,String> row = ssrGB4.get(i);
                JSONObject jrow = new JSONObject();
                jrow.put("ArrivalStation", row.get("ArrivalStation"));
                jrow.put("BoardDate", row.get("BoardDate"));
                jrow.put("Carrier", row.get("Carrier"));
                jrow.put("Code", row.get("SSRCode"));
                jrow.put("DepartureStation", row.get("DepartureStation"));
                jrow.put("FlightNo", row.get("FlightNo"));
                jrow.put("Note", row.get("Note"));
                String[] pasno = row.get("PassNo").split("/");
                JSONArray jps = new JSONArray();
                for(int j=0;j<pasno.length;j++){
                    jps.put(Integer.parseInt(pasno[j]));
                }
                jrow.put("PaxSSRRequests", jps);


                jar.put(jrow);
            }

            // GW3 uses NoteMemo, like GW1 and GW2, and is the last list before the flight-level
            // rows.
            for (int i=0;i<ssrGW3.size();i++) {
                HashMap<String,String> row = ssrGW3.get(i);
                JSONObject jrow = new JSONObject();
                jrow.put("ArrivalStation", row.get("ArrivalStation"));
                jrow.put("BoardDate", row.get("BoardDate"));
                jrow.put("Carrier", row.get("Carrier"));
                jrow.put("Code", row.get("SSRCode"));
                jrow.put("DepartureStation", row.get("DepartureStation"));
                jrow.put("FlightNo", row.get("FlightNo"));
                String[] pasno = row.get("PassNo").split("/");
                jrow.put("Note", row.get("NoteMemo"));
                JSONArray jps = new JSONArray();
                for(int j=0;j<pasno.length;j++){
                    jps.put(Integer.parseInt(pasno[j]));
                }
                jrow.put("PaxSSRRequests", jps);


                jar.put(jrow);
            }


            // Flight SSR

            // store every pax that has sport equipment
            JSONArray depart_sports_pax = new JSONArray();
            // Passengers with sports equipment on the return leg, filled from the same rows as the
            // depart list.
            JSONArray return_sports_pax = new JSONArray();
            // Rows without IPaxNo are skipped. For the others, a Depart or Return value of "Y"
            // (any case) adds the number to that leg's list. Rows {1, Y, N} and {2, Y, Y} give
            // depart [1, 2] and return [2].
            for (int i=0;i<flight_ssr_noksport.size();i++) {
                HashMap<String,String> row = flight_ssr_noksport.get(i);
                if(row.get("IPaxNo") != null){
                    // A row with IPaxNo but no Depart or Return value throws NullPointerException
                    // at the comparison below.
                    String Depart = row.get("Depart");
                    // if pax has sport equipment
                    if(Depart.equalsIgnoreCase("Y")){
                        // IPaxNo must be an integer string, otherwise NumberFormatException ends
                        // the method.
                        depart_sports_pax.put(Integer.parseInt(row.get("IPaxNo")));
                    }
                    String Return = row.get("Return");
                    if(Return.equalsIgnoreCase("Y")){
                        return_sports_pax.put(Integer.parseInt(row.get("IPaxNo")));
                    }
                }

            }

            // Each flight-level SSR row is sent only if its leg has at least one sports passenger,
            // and then with that whole passenger list.
            for (int i=0;i<flight_ssr.size();i++) {
                HashMap<String,String> row = flight_ssr.get(i);
                JSONObject jrow = new JSONObject();
                // The flight fields are copied as given, with no "null" text filtering.
                jrow.put("ArrivalStation", row.get("ArrivalStation"));
                jrow.put("BoardDate", row.get("BoardDate"));
                jrow.put("Carrier", row.get("Carrier"));
                jrow.put("Code", row.get("SSRCode"));
                jrow.put("DepartureStation", row.get("DepartureStation"));
                jrow.put("FlightNo", row.get("FlightNo"));
                jrow.put("Note", row.get("Note"));

                // Rows whose LegType is "Depart" (any case) get the depart list while it is
                // non-empty. Every non-Depart row gets the return list if that list is non-empty. A
                // row that fits neither branch is not added to the request at all.
                if(row.get("LegType").equalsIgnoreCase("Depart") && depart_sports_pax.length() > 0){
                    // The same depart array object is attached to every depart row. It is only
                    // read when serialised, so each row shows the full list.
                    jrow.put("PaxSSRRequests", depart_sports_pax);
                    jar.put(jrow);
                }
                else if(!row.get("LegType").equalsIgnoreCase("Depart") && return_sports_pax.length() > 0){
                    // Every non-Depart LegType, whatever its value, is treated as the return leg.
                    jrow.put("PaxSSRRequests", return_sports_pax);
                    jar.put(jrow);
                }




            }

            // The array may be empty if every list was empty and no leg had sports passengers. It
            // is still sent.
            jdetail.put("SSRS", jar);
            jpost.put("SSRsDetail", jdetail);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            // The raw body is logged before parsing, and the parsed object is logged again after
            // it.
            Log.e("SellSSRs Respone", sreturn);
            JSONObject json = new JSONObject(sreturn);
            Log.e("SellSSRsRespone", json.toString());

            return json;
        }
        catch(JSONException e){
            // The stack trace is printed before the tagged log line in each handler.
            e.printStackTrace();
            Log.e("errorsellSSRs", "JSONException:"+e.toString());
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("errorsellSSRs", "UnsupportedEncodingException:"+e.toString());
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e("errorsellSSRs", "ClientProtocolException:"+e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("errorsellSSRs", "IOException:"+e.toString());
        }

        return null;

    }

    /*
        UpdatePassenger
     */
    public JSONObject UpdatePassenger(Context c, String sellKey, ArrayList<HashMap<String, String>> traveler,
                                      String customPaxOption){
        // Sends every traveler's name fields, plus optional infant data, for the sell key, and
        // returns the reply or null.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "UpdatePassenger");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));
            JSONObject jdetail = new JSONObject();
            jdetail.put("SellKey", sellKey);


            // pax info
            JSONArray jar = new JSONArray();
            // One Passengers entry per traveler map, in list order.
            for(int i=0; i < traveler.size(); i++){
                JSONObject jpax = new JSONObject();
                HashMap<String, String> row = traveler.get(i);
                JSONObject jrow = new JSONObject();

                // Adult fields come from the lower-case keys firstname, lastname and title. The
                // type comes from passcode. Missing values drop the key.
                jpax.put("FirstName", row.get("firstname"));
                jpax.put("LastName", row.get("lastname"));
                jpax.put("MemberCode", row.get("MemberCode"));

                // MiddleName is always sent as an empty string for the passenger.
                jpax.put("MiddleName", "");
                // PaxNo is sent as the stored string, not converted to a number.
                jpax.put("PaxNo", row.get("PaxNo"));
                jpax.put("Title", row.get("title"));

                jpax.put("Type", row.get("passcode"));

                // The infant fields come from the I-prefixed keys. Null values are dropped, so a
                // traveler without infant keys leaves jrow empty. The row.get("") lookup normally
                // finds nothing, so the infant MiddleName is usually absent.
                try{
                    jrow.put("DOB", row.get("IDOB"));
                    jrow.put("FirstName", row.get("IFirstName"));
                    jrow.put("LastName", row.get("ILastName"));
                    jrow.put("MiddleName", row.get(""));
                    jrow.put("Title", row.get("ITitle"));

                    // check infant
                    if(jrow.length() > 0){
                        // The Infant object is attached only when at least one infant field had a
                        // value. An empty object is never sent.
                        jpax.put("Infant", jrow);
                    }

                }catch(Exception err){
                    // A failure while building the infant data is logged, and the passenger is
                    // still added without it.
                    Log.e("errorinfant", err.toString());
                }

                jar.put(jpax);
            }

            jdetail.put("Passengers", jar);

            // CustomPaxNo is sent only when the caller gives a value.
            if(customPaxOption != null){
                jdetail.put("CustomPaxNo", customPaxOption);
            }

            // Passengers, SellKey and the optional CustomPaxNo are wrapped in PassengerDetail next
            // to the credentials.
            jpost.put("PassengerDetail", jdetail);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            Log.e("JSONException", e.toString());
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnsupportedEncoding", e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        }

        return null;

    }

    /*
        RegisterPaymentChannel
     */
    public JSONObject RegisterPaymentChannel(Context c, String mobile, String deviceId){
        // Posts the mobile number with a fixed payment type and returns the reply or null. Only
        // mobile and the app version come from the caller's side.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "RegisterPaymentChannel");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("Mobile", mobile);
            // The PaymentType value is a fixed literal that the service receives on every call.
            jpost.put("PaymentType", "NOK");
            jpost.put("ClientVersion",  AppPreference.getAppVersionName(c));

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /*
        SubmitHoldBooking
     */
    public JSONObject SubmitHoldBooking(Context c, String sellKey, HashMap<String, String> contact,
                                        String Amount, String Currency, String PaymentCode){
        // Submits a booking on hold with the contact, consent, amount and payment code, returning
        // the reply or null. The contact map must contain "pdpaflag", or a NullPointerException
        // escapes.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "SubmitHoldBooking");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            // The contact mobile is sent twice: here as RegisterMobileNo and inside Contact as
            // Mobile.
            jpost.put("RegisterMobileNo", contact.get("mobile"));
            jpost.put("SellKey", sellKey);


            // check version code
            jpost.put("ClientVersion", getClientVersion(c));


            // The top-level ClientVersion here comes from getClientVersion (the package version
            // name, or "" on failure). The copy inside Contact comes from AppPreference.
            JSONObject jconsent = new JSONObject();
            // Only "Y" in any case gives PDPAConsent true. Every other value, including "", sends
            // false.
            if(contact.get("pdpaflag").equalsIgnoreCase("Y")){
                jconsent.put("PDPAConsent", true);
            }
            else{
                jconsent.put("PDPAConsent", false);
            }
            jpost.put("Consent", jconsent);

            // jcontact
            JSONObject jcontact = new JSONObject();
            // The address and phone fields are sent as empty strings, and only the name, email,
            // mobile and title come from the map.
            jcontact.put("Address1","");
            jcontact.put("Address2","");
            jcontact.put("AgencyPhone","");
            jcontact.put("BusinessPhone", "");
            jcontact.put("City", "");
            jcontact.put("Country", "");
            jcontact.put("Email", contact.get("email"));
            jcontact.put("Fax", "");
            jcontact.put("FirstName", contact.get("FirstName"));
            jcontact.put("HomePhone", "");
            jcontact.put("LastName", contact.get("LastName"));
            jcontact.put("MiddleName","");
            jcontact.put("Mobile", contact.get("mobile"));
            jcontact.put("PostalCode", "");
            jcontact.put("State", "");
            jcontact.put("Title", contact.get("Title"));
            // A second ClientVersion is put inside the Contact object itself, in addition to the
            // top-level one.
            jcontact.put("ClientVersion",  AppPreference.getAppVersionName(c));
            jpost.put("Contact", jcontact);

            // The device token stored in preferences is sent with the booking.
            jpost.put("DeviceTokenID", AppPreference.getRegID(c));

            // Amount is sent as the string given, not as a number.
            jpost.put("Amount", Amount);
            jpost.put("Currency", Currency);
            jpost.put("PaymentCode", PaymentCode);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * SubmitBooking
     * @param c
     * @param sellKey
     * @param contact
     * @param payment
     * @param savedCard true to send the card details
     * @param paymentType 0=credit card, 4=direct debit, 5 and 6=installment
     * @param installmentData
     */
    public JSONObject SubmitBooking(Context c, String sellKey, HashMap<String, String> contact,
                                       HashMap<String, String> payment, Boolean savedCard, int paymentType,
                                       HashMap<String, String> installmentData){
        // Builds the contact, consent and one payment block chosen by paymentType, then posts to
        // SubmitBooking. Returns the reply, or null on a caught failure. A null savedCard or a
        // missing pdpaflag throws NullPointerException, which is not caught.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "SubmitBooking");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            // SellKey identifies the priced session being submitted.
            jpost.put("SellKey", sellKey);


            // check version code
            jpost.put("ClientVersion", getClientVersion(c));

            JSONObject jconsent = new JSONObject();

            // Same consent rule as SubmitHoldBooking: only "Y" in any case means true.
            if(contact.get("pdpaflag").equalsIgnoreCase("Y")){
                jconsent.put("PDPAConsent", true);
            }
            else{
                jconsent.put("PDPAConsent", false);
            }

            jpost.put("Consent", jconsent);

            // jcontact
            JSONObject jcontact = new JSONObject();
            // Unlike SubmitHoldBooking, the address fields here are filled with fixed values
            // instead of empty strings.
            jcontact.put("Address1", "BKK");
            jcontact.put("Address2", "BKK");
            jcontact.put("AgencyPhone", "");
            jcontact.put("BusinessPhone", "");
            jcontact.put("City", "BKK");
            jcontact.put("Country", "TH");
            jcontact.put("Email", contact.get("email"));
            jcontact.put("Fax", "");
            jcontact.put("FirstName", contact.get("FirstName"));
            jcontact.put("HomePhone", "");
            jcontact.put("LastName", contact.get("LastName"));
            jcontact.put("MiddleName","");
            jcontact.put("Mobile", contact.get("mobile"));
            jcontact.put("PostalCode", "10120");
            jcontact.put("State", "BKK");
            jcontact.put("Title", contact.get("Title"));

            jpost.put("Contact", jcontact);

            // Logs the payment type at error level on every submit.
            Log.e("install", "paymentMethod:"+(paymentType));

            // check payment type
            if(paymentType == 0){
                // jPayment
                JSONObject jpayment = new JSONObject();

                // check credit card status
                if(savedCard){
                    // With savedCard true, the full card details are sent. The holder name comes
                    // from the CreditCardHolder key but is sent as CardHolder.
                    jpayment.put("Amount", payment.get("Amount"));
                    jpayment.put("Currency", payment.get("Currency"));
                    jpayment.put("DocumentNo", payment.get("DocumentNo"));
                    jpayment.put("CVV", payment.get("CVV"));
                    jpayment.put("CardHolder", payment.get("CreditCardHolder"));
                    jpayment.put("CardNo", payment.get("CardNo"));
                    jpayment.put("ExpireDate", payment.get("ExpireDate"));
                }
                else{
                    // With savedCard false, only the amount and currency are sent in the credit
                    // card block.
                    jpayment.put("Amount", payment.get("Amount"));
                    jpayment.put("Currency", payment.get("Currency"));
                }
                jpost.put("CreditCardPayment", jpayment);
            }
            else if(paymentType == 5){
                // jPayment
                JSONObject jpayment = new JSONObject();
                // Type 5 sends amount and currency as InstallmentPayment without a payment code.
                jpayment.put("Amount", payment.get("Amount"));
                jpayment.put("Currency", payment.get("Currency"));
                jpost.put("InstallmentPayment", jpayment);
            }
            else if(paymentType == 4){
                // direct debit
                JSONObject jpayment = new JSONObject();
                // Type 4 reads from installmentData, not from payment. A null installmentData map
                // throws NullPointerException here.
                jpayment.put("PaymentCode", installmentData.get("PaymentCode"));
                jpayment.put("Currency", installmentData.get("Currency"));
                jpayment.put("Amount", installmentData.get("Amount"));
                jpost.put("DirectDebitPayment", jpayment);
            }

            // installment with fixed payment code
            if(paymentType == 6){
                // jPayment
                JSONObject jpayment = new JSONObject();
                // Type 6 is handled outside the if/else chain above. It sends the amount and
                // currency with the fixed code "I6" under the same InstallmentPayment key as type
                // 5.
                jpayment.put("Amount", payment.get("Amount"));
                jpayment.put("Currency", payment.get("Currency"));
                jpayment.put("PaymentCode", "I6");
                jpost.put("InstallmentPayment", jpayment);
            }

            // payment type 6 is sent as payment method code 5
            if(paymentType == 6){
                // Type 6 goes to the service as method 5, so 5 and 6 differ only by the "I6" code.
                // Types not handled above (1, 2 or 3, say) send no payment block, just their own
                // number.
                jpost.put("PaymentMethodCode", 5);
            }
            else{
                jpost.put("PaymentMethodCode", paymentType);
            }



            // The device token is sent with every submitted booking.
            jpost.put("DeviceTokenID", AppPreference.getRegID(c));
            // The body is built with the library's default content charset, as in most methods
            // here.
            StringEntity input = new StringEntity(jpost.toString());

            request.setEntity(input);
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);
            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /*
        GetBookingByLocator
     */
    public JSONObject GetBookingByLocator(Context c, String Locator, String lastname){
        // Looks a booking up by locator and last name and returns the reply or null.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetBookingByLocator");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            // BookingNumber is always sent empty, so the lookup relies only on Locator and
            // LastName.
            jpost.put("BookingNumber", "");
            jpost.put("Locator", Locator);
            jpost.put("LastName", lastname);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));



            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);
            // Logs the whole reply at error level on success.
            Log.e("GetBookingByLocRes", "showqr >"+json.toString());

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /*
        GetBookingInfo
     */
    public JSONObject GetBooking(Context c, String bookingNumber, String lastname){
        // Looks a booking up by reference number and last name, posting to GetBooking.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetBooking");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            // The caller's bookingNumber is sent as BookingReferenceNo.
            jpost.put("BookingReferenceNo", bookingNumber);
            jpost.put("LastName", lastname);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));


            StringEntity input = new StringEntity(jpost.toString());

            request.setEntity(input);
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);
            // Logs the whole reply at error level on success.
            Log.e("GetBookingRespone", json.toString());

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /*
        GetBookingInState
     */
    public JSONObject GetBookingInState(Context c, String sellKey){
        // Asks for the current state of the booking held under a sell key. Unlike most calls, no
        // ClientVersion is sent.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetBookingInState");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("SellKey", sellKey);



            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /*
        GetBookingStatus
     */
    public JSONObject GetBookingStatus(Context c, String TransactionId){
        // Asks for the status of a submitted booking by its transaction id and returns the reply
        // or null.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetBookingStatus");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            // The transaction id is sent under the key TransactionID, with capital ID.
            jpost.put("TransactionID", TransactionId);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));


            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    public void ClearSession(Context c, String sellKey){
        // Tells the service to drop the session for a sell key. The reply is parsed but thrown
        // away, so the caller learns nothing about success or failure.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "ClearSession");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("SellKey", sellKey);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            // The parse only turns a non-JSON reply into a logged JSONException. Its result is not
            // used.
            JSONObject json = new JSONObject(sreturn);
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /*
        GetApplicationVersion
     */
    public JSONObject GetApplicationVersion(Context c, String currentVersion) throws KeyStoreException,
            NoSuchAlgorithmException, CertificateException, KeyManagementException,
            UnrecoverableKeyException {
        // Checks the app version and returns the reply or null. The key and certificate exceptions
        // in the signature are not caught here and reach the caller.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            // The only method here that uses CustomHttpClient instead of DefaultHttpClient. The
            // request is otherwise built the same way.
            HttpClient httpclient = new CustomHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetApplicationVersion");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            // ApplicationCode is fixed to ANDROID, and the caller supplies the version to compare.
            jpost.put("ApplicationCode", "ANDROID");
            jpost.put("CurrentVersion", currentVersion);


            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);


            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
            Log.e("json", e.toString());
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("unsupport", e.toString());
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e("protocal", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("io", e.toString());
        }

        return null;

    }

    /*
        GetFlightStatus
     */
    public JSONObject GetFlightStatus(Context c, String dept, String Des, String fno, String date){
        // Asks for a flight's status by stations, flight number and date, sending the device token
        // too. Returns the reply or null.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetFlightStatus");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            // The device token from preferences goes in the body.
            jpost.put("DeviceTokenID", AppPreference.getRegID(c));

            jpost.put("Departure", dept);
            jpost.put("Destination", Des);
            jpost.put("FlightNumber", fno);
            // The date argument is sent under the key Origin, and the departure station under
            // Departure.
            jpost.put("Origin", date);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));



            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * MemberLogin
     * @param c
     * @param MemberCode
     * @param MemberEmail
     * @param MemberPassword
     */
    public JSONObject MemberLogin(Context c, String MemberCode, String MemberEmail, String MemberPassword){
        // Posts the member code, email and password to the member base URL and returns the reply
        // or null. Failures are only logged, with no stack trace.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_MEMBER_URL + "MemberLogin");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("MemberCode", MemberCode);
            jpost.put("MemberEmail", MemberEmail);
            // The member's password goes in the body next to the service credentials.
            jpost.put("MemberPassword", MemberPassword);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));



            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            Log.e("JSONException", e.toString());
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnsupportedEncod", e.toString());
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        }

        return null;

    }


    /**
     * GetMemberInfoPoint
     * @param c
     * @param MemberCode
     * @param MemberEmail sent as the mobile phone
     */
    public JSONObject GetMemberInfoPoint(Context c, String MemberCode, String MemberEmail){
        // Posts to GetMemberInfo on the member base URL, not on WS_URL like GetMemberInfo.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_MEMBER_URL + "GetMemberInfo");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("MemberCode", MemberCode);
            // The second argument goes out under the MobilePhone key.
            jpost.put("MobilePhone", MemberEmail);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));
            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * GetLowfareAvailability
     * @param c
     * @param adult
     * @param child
     * @param currency
     * @param destin
     * @param enddate
     * @param infant
     * @param origin
     * @param startdata
     */
    public JSONObject GetLowfareAvailability(Context c, int adult, int child,
                                             String currency, String destin,
                                             String enddate, int infant, String origin,
                                             String startdata){
        // Requests low fares between two airports over a date range. Returns the reply or null.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetLowfareAvailability");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            JSONObject jdetail = new JSONObject();
            // The nested field names are lower case, and the caller's startdata is sent as
            // startdate.
            jdetail.put("adult", adult);
            jdetail.put("child", child);
            jdetail.put("currency", currency);
            jdetail.put("destination", destin);
            jdetail.put("enddate", enddate);
            jdetail.put("infant", infant);
            jdetail.put("origin", origin);
            jdetail.put("startdate", startdata);
            // ClientVersion goes inside the detail object here, not in the top level as in most
            // other calls.
            jdetail.put("ClientVersion", AppPreference.getAppVersionName(c));

            jpost.put("GetLowFareRequestDetail", jdetail);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);
            // Logs the whole reply at error level on success.
            Log.e("GetLowfareAvaiRespone", json.toString());

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    // ERROR LOG
    public static void appendLog(String text) {
        // Static, so it needs no instance or native setup. It writes under a fixed folder in
        // external storage, creating the folder and the file when they are missing.
        File storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DorleFenRestService");
        File logFile = new File(storageDir.getPath() + File.separator + "log.txt");
        // mkdirs failing is not checked. The file creation or the writer below then fails with an
        // IOException, which is printed and not thrown.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        if (!logFile.exists()) {
            try {
                // Creating the file first is not required for the append below, since FileWriter
                // creates a missing file itself.
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The time is formatted and then parsed back, which only drops the milliseconds. The
            // printed text comes from Date.toString, in the JVM default time zone and format.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC+7"));
            String date = dateFormat.format(new Date());
            Date now = dateFormat.parse(date);
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            // Each call appends one line holding the timestamp, " - " and the text, and closes the
            // file straight away.
            buf.append(now + " - " + text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }



    /**
     * AddDeviceNotification
     * @param Bookingno
     * @param Carrier
     * @param CheckInSequnce
     * @param DepartureDate
     * @param DeviceToken
     * @param FlightNo
     * @param MemberCode
     * @param NotificationAction
     * @param NotificationID
     * @param PNR
     * @param PassToken
     * @param UseFlag
     */
    public void AddDeviceNotification(String Bookingno, String Carrier, String CheckInSequnce,
                                      String DepartureDate, String DeviceToken, String FlightNo,
                                      String MemberCode, String NotificationAction,
                                      String NotificationID, String PNR, String PassToken,
                                      String UseFlag){
        // Posts one notification record inside a Notification object to the notification base URL.
        // The reply is parsed and discarded, so the caller gets no result.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_NOTI_URL + "AddDeviceNotification");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            JSONObject jdetail = new JSONObject();
            jdetail.put("BookingNo", Bookingno);
            jdetail.put("Carrier", Carrier);
            // The key is sent with this exact spelling, which must match the name the service
            // expects.
            jdetail.put("CheckInSequnce", CheckInSequnce);
            jdetail.put("DepartureDate", DepartureDate);
            // The DeviceToken argument is sent under the key Device.
            jdetail.put("Device", DeviceToken);
            jdetail.put("FlightNo", FlightNo);
            jdetail.put("MemberCode", MemberCode);
            jdetail.put("NotificationAction", NotificationAction);
            jdetail.put("NotificationID", NotificationID);
            jdetail.put("PNR", PNR);
            jdetail.put("PassToken", PassToken);
            jdetail.put("UseFlag", UseFlag);

            jpost.put("Notification", jdetail);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);


            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            // Parsing only turns a non-JSON reply into a logged JSONException. The object is not
            // used.
            JSONObject json = new JSONObject(sreturn);


        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * SubmitRegisterMember
     * @param c
     * @param memberData
     * @param payment
     * @return
     */
    public JSONObject SubmitRegisterMember(Context c, HashMap<String, String> memberData,
                                           HashMap<String, String> payment) {
        // Posts a member registration with a credit card payment to the registration base URL.
        // Missing CREDITCARDNAME or NATIONALITY values throw runtime exceptions, which these
        // handlers do not catch.
        try {

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_REGIS_MEMBER_URL + "SubmitRegisterMember");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            JSONObject jbussiness = new JSONObject();
            jbussiness.put("FirstName", "");
            jbussiness.put("LastName", "");
            jbussiness.put("MiddleName", "");
            jbussiness.put("Title", "");
            jbussiness.put("_address1", "");
            jbussiness.put("_address2", "");
            jbussiness.put("_address3", "");
            jbussiness.put("_address_id", "");
            jbussiness.put("_agentPhone", "");
            jbussiness.put("_busPhone", "");
            jbussiness.put("_bussAddress", "");
            jbussiness.put("_city", "");
            jbussiness.put("_contactAddress", "");
            jbussiness.put("_country", "");
            jbussiness.put("_email", "");
            jbussiness.put("_fax", "");
            jbussiness.put("_homePhone", "");
            jbussiness.put("_mobile", "");
            jbussiness.put("_postal", "");
            jbussiness.put("_state", "");
            jbussiness.put("_url", "");

            JSONObject jcreditcard = new JSONObject();
            // The card fields come from upper-case map keys. The expiry is sent as ExpiredDate,
            // unlike the ExpireDate key in the booking calls.
            jcreditcard.put("CVV", payment.get("CREDITCARDCVV"));
            jcreditcard.put("CardType", payment.get("CREDITCARDTYPE"));
            jcreditcard.put("CardNo", payment.get("CREDITCARDNUMBER"));
            jcreditcard.put("ExpiredDate", payment.get("CREDITCARDEXPIRE"));

            String cardName = payment.get("CREDITCARDNAME");
            // The name is split on single spaces. With two or more parts the first two become
            // FirstName and LastName: "A B C" gives A and B. A one-part name goes entirely into
            // FirstName, with LastName "".
            String[] names = cardName.split(" ");
            if(names.length >= 2){
                jcreditcard.put("FirstName", names[0]);
                jcreditcard.put("LastName", names[1]);
            }
            else{
                jcreditcard.put("FirstName", payment.get("CREDITCARDNAME"));
                jcreditcard.put("LastName", "");
            }

            // Amount and currency go inside the card block, not in the top level.
            jcreditcard.put("Amount", payment.get("CREDITCARDAMOUNT"));
            jcreditcard.put("Currency", payment.get("CURRENCYCODE"));


            jpost.put("CreditCardPayment", jcreditcard);

            JSONObject jmemberinfo = new JSONObject();
            //"CreateBy": "String content",
            //"DOBDate": "byte[] content",
            //"EmailAddress": "String content",
            //"IdentificationNo": "String content",
            //"MemberCode": "String content",
            //"MemberFirstName": "String content",
            //"MemberFirstNameTH": "String content",
            //"MemberLastName": "String content",
            //"MemberLastNameTH": "String content",
            //"MemberNation": integer,
            //"MemberPassword": "String content",
            //"MemberTitleName": "String content",
            //"MobilePhone": "String content",
            //"Telephone": "String content"
            jmemberinfo.put("CreateBy", "");
            // The date of birth is sent as the stored string.
            jmemberinfo.put("DOBDate", memberData.get("DATEOFBIRTH"));
            jmemberinfo.put("EmailAddress", memberData.get("EMAIL"));
            // IDENTIFICATION wins over PASSPORT. When neither is present, IdentificationNo is left
            // out.
            if(memberData.containsKey("IDENTIFICATION")) {
                jmemberinfo.put("IdentificationNo", memberData.get("IDENTIFICATION"));
            }
            else{
                if(memberData.containsKey("PASSPORT")) {
                    jmemberinfo.put("IdentificationNo", memberData.get("PASSPORT"));
                }
            }
            jmemberinfo.put("MemberCode", "");
            jmemberinfo.put("MemberFirstName", memberData.get("FIRSTNAME"));
            // The Thai name fields fall back to empty strings when absent, so the keys are always
            // present.
            if(memberData.containsKey("FIRSTNAME_TH")){
                jmemberinfo.put("MemberFirstNameTH", memberData.get("FIRSTNAME_TH"));
            }
            else{
                jmemberinfo.put("MemberFirstNameTH", "");
            }
            jmemberinfo.put("MemberLastName", memberData.get("LASTNAME"));
            if(memberData.containsKey("LASTNAME_TH")){
                jmemberinfo.put("MemberLastNameTH", memberData.get("LASTNAME_TH"));
            }
            else{
                jmemberinfo.put("MemberLastNameTH", "");
            }
            // NATIONALITY must be an integer string. Otherwise NumberFormatException escapes, and
            // a missing value fails in parseInt as well.
            jmemberinfo.put("MemberNation", Integer.parseInt(memberData.get("NATIONALITY")));
            jmemberinfo.put("MemberPassword", "");
            jmemberinfo.put("MemberTitleName", memberData.get("TITLE"));
            jmemberinfo.put("MobilePhone", memberData.get("MOBILE"));
            jmemberinfo.put("Telephone", "");
            // The member fields travel as MemberExpressInfo next to CreditCardPayment and the
            // credentials.
            jpost.put("MemberExpressInfo", jmemberinfo);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));
            //"MemberPromotion":
            //{
            //"PromotionCode": "String content",
            //"PromotionValue": "String content",
            //"UseFlag": "String content",
            //"Vender": "String content"
            //}

            JSONObject jpromo = new JSONObject();
            jpromo.put("PromotionCode", "");
            jpromo.put("PromotionValue", "");
            jpromo.put("UseFlag", "");
            jpromo.put("Vender", "");


            // The only method here that encodes the body as UTF-8 explicitly, so non-Latin text
            // such as the Thai name fields is sent in UTF-8.
            request.setEntity(new StringEntity(jpost.toString(), HTTP.UTF_8));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);


            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * GetRegisterMemberStatus
     * @param TransactionId
     * @return
     */
    public JSONObject GetRegisterMemberStatus(String TransactionId) {
        // Polls a registration by transaction id. It takes no Context and sends no ClientVersion.
        try {

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_REGIS_MEMBER_URL + "GetRegisterMemberStatus");
            request.setHeader("content-type", "application/json");

            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("TransactionID", TransactionId);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * ForgetPassword
     * @param memberCode
     * @param email
     * @return
     */
    public JSONObject ForgetPassword(String memberCode, String email){
        // Posts a member code and email to the registration base URL's ForgetPassword endpoint,
        // returning the reply or null.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);


            HttpPost request = new HttpPost(RestFulConnector.WS_REGIS_MEMBER_URL + "ForgetPassword");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("MemberCode", memberCode);
            // The email is sent under the key MemberEmail.
            jpost.put("MemberEmail", email);



            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * testGCM
     * @param mkey
     * @return
     */
    public JSONObject testGCM(String mkey){
        // Posts a fixed test data payload to the GCM HTTP send endpoint, with the Authorization
        // header set to "key=" followed by mkey. The recipient is a fixed literal, and the JSON
        // reply is returned.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost("https://gcm-http.googleapis.com/gcm/send");
            request.setHeader("content-type", "application/json");
            // The caller's key travels only in this header, and no service credentials are sent.
            request.setHeader("Authorization", "key="+mkey);
            JSONObject jpost = new JSONObject();
            jpost.put("to", "foo-bar");

            JSONObject jdata = new JSONObject();
            jdata.put("message", "test gcm");

            jpost.put("data", jdata);

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * ChangeBooking
     * @param bookingNo
     * @param changSellKey
     * @param changePassenger
     * @param changeSegment
     * @return
     */
    public JSONObject ChangeBooking(String bookingNo, String changSellKey, JSONArray changePassenger, JSONArray changeSegment){
        // Posts a change request for an existing booking. Unlike the other methods, it also
        // catches every other exception and returns null without logging.
        try {

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "ChangeBooking");
            request.setHeader("content-type", "application/json");

            JSONObject jpost = new JSONObject();
            JSONObject jbooking = new JSONObject();
            jpost.put("BookingNo", bookingNo);
            // The sell key is added only when given, under the exact key spelling written here.
            if (changSellKey != null)
                jpost.put("ChageBookingSellKey", changSellKey);
            // The passenger and segment arrays are sent as the caller built them. A null array
            // drops its key.
            jpost.put("ChangePassengerRequests", changePassenger);
            jpost.put("ChangeSegmentRequests", changeSegment);
            // SessionID is a fixed literal, not a real session value.
            jpost.put("SessionID", "CHANGEBOOKING");
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);




            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            Log.e("JSONException", e.toString());
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("UnsupportEncoding", e.toString());
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e("ClientProtocolException", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("IOException", e.toString());
        } catch (Exception e){

        }

        return null;
    }

    /**
     * SubmitChangeBooking
     * @param c
     * @param sellKey
     * @param payment
     * @return
     */
    public JSONObject SubmitChangeBooking(Context c, String sellKey, HashMap<String, String> payment, String paymentMethod) {
        // Submits a pending booking change. A card payment block is added only when the payment
        // map has entries. A null map throws NullPointerException, which is not caught.
        try {

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "SubmitChangeBooking");
            request.setHeader("content-type", "application/json");

            JSONObject jpost = new JSONObject();
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ChangeBookingSellKey", sellKey);
            // The app version is sent in the top level of the body.
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));

            // if have payment
            if(payment.size() != 0){
                // paymentMethod is sent as the given string, not converted to a number.
                jpost.put("PaymentMethodCode", paymentMethod);
                JSONObject jobj = new JSONObject();
                jobj.put("Amount",  payment.get("Amount"));
                jobj.put("Currency",  payment.get("Currency"));
                jobj.put("DocumentNo",  payment.get("DocumentNo"));
                // The holder name is read from the CardHolder key here, while SubmitBooking reads
                // CreditCardHolder.
                jobj.put("CardHolder",  payment.get("CardHolder"));
                jobj.put("CVV",  payment.get("CVV"));
                jobj.put("CardNo",  payment.get("CardNo"));
                jobj.put("ExpireDate",  payment.get("ExpireDate"));

                jpost.put("CreditCardPayment", jobj);
            }



            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);


            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * GetSeatMap
     * @param param
     * @param c
     * @return
     */
    public JSONObject GetSeatMap(HashMap<String, String> param, Context c){
        // Asks for one flight's seat map, using the flight details in the map, and returns the
        // reply or null.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetSeatMap");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            JSONObject jdetail = new JSONObject();
            jdetail.put("ArrivalStation", param.get("ArrivalStation"));
            jdetail.put("CarrierCode", param.get("CarrierCode"));
            jdetail.put("DepartureStation", param.get("DepartureStation"));
            jdetail.put("FlightNumber", param.get("FlightNumber"));
            // OpSuffix is always "" and SeatGroup is always 0. The other detail fields come from
            // the map, and missing keys are left out.
            jdetail.put("OpSuffix", "");
            jdetail.put("STD", param.get("STD"));
            jdetail.put("SeatGroup", 0);
            jdetail.put("SeatGroupType", param.get("SeatGroupType"));
            jdetail.put("SellKey", param.get("SellKey"));

            jpost.put("SeatMapDetail", jdetail);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));


            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);
            // Logs the whole seat map at error level on success.
            Log.e("SeatMapRespone", json.toString());

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
            Log.e("JSONException", e.toString());
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnsupportedEncoding", e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        }

        return null;

    }

    /**
     * ReserveSeat
     * @param sellKey
     * @param seats
     * @param c
     * @return
     */
    public JSONObject ReserveSeat(String sellKey, ArrayList<HashMap<String, String>> seats, Context c){
        // Reserves seats, one JSON object per map in list order, for the sell key. Returns the
        // reply or null.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "ReserveSeat");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            JSONObject jdetail = new JSONObject();
            jdetail.put("SellKey", sellKey);
            JSONArray jseat = new JSONArray();

            for(int i=0;i<seats.size();i++){
                JSONObject jrow = new JSONObject();
                HashMap<String, String> record = seats.get(i);

                // Seat fields are copied as strings. A missing key drops that field from the seat
                // object.
                jrow.put("Destination", record.get("Destination"));
                jrow.put("FlightNumber", record.get("FlightNumber"));
                jrow.put("Origin", record.get("Origin"));
                jrow.put("Passenger", record.get("Passenger"));
                jrow.put("PassengerNumber", record.get("PassengerNumber"));
                jrow.put("Premium", record.get("Premium"));
                jrow.put("SeatNumber", record.get("SeatNumber"));

                // add seat
                jseat.put(jrow);
            }

            // seate detail
            jdetail.put("Seats", jseat);

            // Seats and SellKey are wrapped in SeatDetail. UnReserveSeat sends the same shape.
            jpost.put("SeatDetail", jdetail);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));


            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            // Logs the reply at error level on success.
            Log.e("ReserveSeatResponse", json.toString());

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
            Log.e("JSONException", e.toString());
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnsupportedEncoding", e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        }

        return null;

    }

    /**
     * ClearSSRs
     * @param sellKey
     */
    public JSONObject ClearSSRs(String sellKey){
        // Clears the special service requests held under a sell key. Only the sell key and the
        // credentials are sent.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "ClearSSRs");
            request.setHeader("content-type", "application/json");

            JSONObject jpost = new JSONObject();
            jpost.put("SellKey", sellKey);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);


            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
            Log.e("JSONException", e.toString());
        }
        catch (UnsupportedEncodingException e) {
            Log.e("ClearSSRs", "UnsupportedEncodingException:"+e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        }

        return null;

    }

    /**
     * ClearPassengerInfo
     * @param c
     * @param sellKey
     * @param PaxNo sent as PaxNo - 1
     */
    public JSONObject ClearPassengerInfo(Context c, String sellKey, int PaxNo){
        // Clears one passenger's details for the sell key, returning the reply or null.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "ClearPassengerInfo");
            request.setHeader("content-type", "application/json");

            JSONArray jno = new JSONArray();

            // The method takes a 1-based passenger number and sends it 0-based in a one-element
            // array: PaxNo 3 is sent as [2].
            jno.put(PaxNo-1);


            JSONObject jpost = new JSONObject();
            JSONObject jdetail = new JSONObject();
            // PaxNoRequests and SellKey go inside ClearPassengerInfoDetail.
            jdetail.put("PaxNoRequests", jno);
            jdetail.put("SellKey", sellKey);
            jpost.put("ClearPassengerInfoDetail", jdetail);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
            Log.e("JSONException", e.toString());
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnsupportedEncoding", e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        }

        return null;

    }

    /**
     * UnReserveSeat
     * @param sellKey
     * @param seats
     * @param c
     * @return
     */
    public JSONObject UnReserveSeat(String sellKey, ArrayList<HashMap<String, String>> seats, Context c){
        // Builds the same SeatDetail body as ReserveSeat and posts it to release the seats.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            // The endpoint name is spelled UnReservedSeat, with a "d", unlike the method name.
            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "UnReservedSeat");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            JSONObject jdetail = new JSONObject();
            jdetail.put("SellKey", sellKey);
            JSONArray jseat = new JSONArray();

            // Same seat-object conversion as ReserveSeat, in list order.
            for(int i=0;i<seats.size();i++){
                JSONObject jrow = new JSONObject();
                HashMap<String, String> record = seats.get(i);
                jrow.put("Destination", record.get("Destination"));
                jrow.put("FlightNumber", record.get("FlightNumber"));
                jrow.put("Origin", record.get("Origin"));
                jrow.put("Passenger", record.get("Passenger"));
                jrow.put("PassengerNumber", record.get("PassengerNumber"));
                jrow.put("Premium", record.get("Premium"));
                jrow.put("SeatNumber", record.get("SeatNumber"));

                // add seat
                jseat.put(jrow);
            }

            // seate detail
            jdetail.put("Seats", jseat);

            jpost.put("SeatDetail", jdetail);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));

            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
            Log.e("JSONException", e.toString());
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnReserveSeat", "UnsupportedEncodingException:"+e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Posts a booking number to GetBookingAuthorize and returns the reply or null.
     */
    public JSONObject checkBookingAuthrization(String BookingNumber, Context c){
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetBookingAuthorize");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("BookingNo", BookingNumber);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(c));


            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
            Log.e("JSONException", e.toString());
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnsupportEncodException", e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        }

        return null;

    }

    /**
     * getQRCode
     * @param bookingNumber
     * @param amount
     * @param currency
     * @param context
     * @return
     */
    public JSONObject getQRCode(String bookingNumber, double amount, String currency, Context context) {
        // Asks for a QR code for a booking and amount, returning the reply or null.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost request = new HttpPost(RestFulConnector.WS_URL + "GetQRCode");
            request.setHeader("content-type", "application/json");
            JSONObject jpost = new JSONObject();
            jpost.put("BookingNumber", bookingNumber);
            // The amount is put as a double, so it is serialised as a JSON number, unlike the
            // string amounts in the booking calls.
            jpost.put("Amount", amount);
            jpost.put("Currency", currency);
            jpost.put("Password", RestFulConnector.WS_PASS);
            jpost.put("UserName", RestFulConnector.WS_USER);
            jpost.put("ClientVersion", AppPreference.getAppVersionName(context));


            request.setEntity(new StringEntity(jpost.toString()));
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(sreturn);

            // Logs the reply at error level on success.
            Log.e("getQRresp", json.toString());

            return json;
        }
        catch(JSONException e){
            e.printStackTrace();
            Log.e("JSONException", e.toString());
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnsupportEncodException", e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        }

        return null;

    }

    /**
     * getHomePageBanner
     * @param c
     * @param uuid
     * @return
     */
    public String getHomePageBanner(Context c, String uuid) {

        // Fetches the home banner as raw text, without parsing it, and returns "" on any failure.
        // The catch-all below also turns runtime errors such as a null URL into "".
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            // Uses a fixed 10 s connect and read timeout instead of WS_TIMEOUT, so a slow banner
            // server fails fast.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            // The GET is created without a URI and the URI is set after the headers. new URI
            // throws on a malformed or null address.
            HttpGet request = new HttpGet();
            request.setHeader("Content-type", "application/json");
            // Authenticates with the Apikey header rather than body credentials. Accept-Language
            // carries the raw saved language value.
            request.addHeader("Apikey", RestFulConnector.WS_PROMO_KEY);
            request.addHeader("Accept-Language", AppPreference.getDefaultLanguage(c));
            request.addHeader("Platform", "android");
            request.addHeader("Uuid", uuid);
            request.setURI(new URI(RestFulConnector.WS_BANNER_URL));

            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);

            return sreturn;
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnsupportEncodException", e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        } catch (URISyntaxException e) {
        } catch (Exception e) {
            // Any other exception is logged and also ends in "".
            Log.e("Exception", e.toString());
        }

        return "";

    }

    /**
     * getHomePromotionBanner
     * @param c
     * @param uuid
     * @return
     */
    public String getHomePromotionBanner(Context c, String uuid) {
        // Fetches the promotion banner as raw text and returns "" on caught failures. Unlike
        // getHomePageBanner it uses WS_TIMEOUT and has no catch-all, so runtime exceptions reach
        // the caller.
        try{

            // HttpClient with timeout paras
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, WS_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, WS_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpGet request = new HttpGet();
            request.setHeader("Content-type", "Application/json");
            request.addHeader("Apikey", RestFulConnector.WS_PROMO_KEY);
            request.addHeader("Accept-Language", AppPreference.getDefaultLanguage(c));
            request.addHeader("Platform", "android");
            request.addHeader("Uuid", uuid);
            // The URI comes from WS_PROMO_URL. A malformed value is swallowed by the empty
            // URISyntaxException handler.
            request.setURI(new URI(RestFulConnector.WS_PROMO_URL));


            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            String sreturn = EntityUtils.toString(entity);


            return sreturn;
        }
        catch (UnsupportedEncodingException e) {
            Log.e("UnsupportEncodException", e.toString());
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
        } catch (URISyntaxException e) {
        }

        return "";

    }

    /**
     * Sends the local booking list for a device uuid and returns the reply text, or "" on I/O
     * failure. Errors while building the JSON are thrown to the caller.
     */
    public String sendBookingListData(Context c, String uuid) throws JSONException {

        JSONObject jpost = new JSONObject();
        jpost.put("uuid", uuid);

        // Get data
        JSONArray jbooking = new JSONArray();
        // This local adapter is not the dbAdapter field. It is opened, read once and closed before
        // any network call.
        DatabaseAdapter dbAdapter = new DatabaseAdapter(c);
        dbAdapter.open();
        // Each booking contributes its number and the first passenger's last name.
        ArrayList<HashMap<String, String>> bookingList = dbAdapter.getBookingListWithFirstPassenger();
        for(int i=0; i<bookingList.size(); i++){
            JSONObject jtemp = new JSONObject();
            jtemp.put("bookingNumber", bookingList.get(i).get("BookingNumber"));
            jtemp.put("lastName", bookingList.get(i).get("LastName"));

            jbooking.put(jtemp);
        }
        // The database is closed before the connection opens, so a slow network call holds no
        // database resource.
        dbAdapter.close();
        jpost.put("bookings", jbooking);


        String message = jpost.toString();

        HttpURLConnection conn = null;
        try {
            // WS_SEND_BOOKING is used as a complete URL. A malformed value raises
            // MalformedURLException, which the IOException handler catches.
            URL url = new URL(WS_SEND_BOOKING);
            conn = (HttpURLConnection) url.openConnection();
            // setDoOutput allows a request body, and setRequestMethod fixes the method as POST.
            // Both must be set before connect.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type","application/json");
            conn.setRequestProperty("Apikey", RestFulConnector.WS_PROMO_KEY);
            conn.setRequestProperty("Accept-Language", AppPreference.getDefaultLanguage(c));
            conn.setRequestProperty("Platform", "android");
            conn.setRequestMethod("POST");
            conn.connect();


            // The body is written as UTF-8. Closing the writer flushes it, so the body is complete
            // before the response is read.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(message);
            writer.close();
            os.close();


            // getInputStream throws IOException for error statuses, so a 4xx or 5xx reply ends in
            // "" through the IOException handler.
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "UTF-8"));

            String line;
            StringBuilder response = new StringBuilder();
            // readLine drops line breaks, so a multi-line reply comes back as one line with the
            // lines joined directly.
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
            rd.close();

            return response.toString();
        } catch (UnsupportedEncodingException e) {
            Log.e("error", "sendbookign unsupported>"+e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("error", "sendbookign IOException>"+e.toString());
        } finally {
            // The connection is always disconnected, whether the method returns the reply, returns
            // "" or throws.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return "";
    }

    /**
     * Sends the device profile for a uuid and returns the reply text or "". Errors while building
     * the JSON are thrown to the caller.
     */
    public String sendDeviceData(Context c, String uuid) throws JSONException {

        JSONObject jpost = new JSONObject();

        jpost.put("uuid", uuid);
        jpost.put("os", "android");
        // The OS version string comes from Build.VERSION.RELEASE.
        jpost.put("osVersion", Build.VERSION.RELEASE.toString());

        String version;
        try {
            // Falls back to "N/A" when the package info cannot be read. getClientVersion falls
            // back to "" instead.
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            version = "N/A";
        }

        jpost.put("appVersion", version);
        jpost.put("device", Build.MODEL);

        Locale currentLocale;
        // From Android N on, the first entry of the locale list is used. Older versions read the
        // single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = c.getResources().getConfiguration().getLocales().get(0);
        } else{
            currentLocale = c.getResources().getConfiguration().locale;
        }

        // fall back to the language when the locale has no country
        String countryCode = currentLocale.getCountry();
        // With no country, the language code upper-cased stands in for it: "th" with no country
        // becomes "th-TH", while en_US stays "en-US".
        if(currentLocale.getCountry().trim().equalsIgnoreCase("")){
            countryCode = currentLocale.getLanguage().toUpperCase();
        }

        jpost.put("locale", currentLocale.getLanguage()+"-"+countryCode);

        jpost.put("language", AppPreference.getDefaultLanguage(c));
        // The country field is always TH, whatever the device locale.
        jpost.put("country", "TH");
        // Only the reminder opt-in comes from preferences. Flight status and promotion opt-ins are
        // always sent as true.
        jpost.put("optinReminders", AppPreference.getReminderFlag(c));
        jpost.put("optinFlightStatus", true);
        jpost.put("optinPromotions", true);


        String message = jpost.toString();

        HttpURLConnection conn = null;
        try {
            URL url = new URL(WS_SEND_DEVICES);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            // Only the Apikey header is set. Unlike sendBookingListData, no Content-Type,
            // Accept-Language or Platform header is sent.
            conn.setRequestProperty("Apikey", RestFulConnector.WS_PROMO_KEY);
            conn.setRequestMethod("POST");

            conn.connect();


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(message);
            writer.close();
            os.close();

            // The body is logged after it has been sent.
            Log.e("senddevice", "request body>"+message);
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "UTF-8"));

            Log.e("senddevice", "request after>");
            String line;
            StringBuilder response = new StringBuilder();
            // Same line-joining as sendBookingListData: line breaks in the reply are dropped.
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
            rd.close();

            String dataReturn = response.toString();
            Log.e("senddevice", "dataReturn>"+dataReturn);
            return dataReturn;
        } catch (UnsupportedEncodingException e) {
            Log.e("error", "senddevice unsupported>"+e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("error", "senddevice IOException>"+e.toString());
        } finally {
            // The connection is released on every exit path.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return "";
    }

    /**
     * Sends the uuid, member code and login flag, and returns the reply text or "". Uses the same
     * transport as sendDeviceData.
     */
    public String sendUserData(Context c, String uuid, String membercode, boolean login) throws JSONException {

        JSONObject jpost = new JSONObject();

        jpost.put("uuid", uuid);
        jpost.put("memberCode", membercode);
        // login is sent as a JSON boolean.
        jpost.put("login", login);

        String message = jpost.toString();

        HttpURLConnection conn = null;
        try {
            URL url = new URL(WS_SEND_USER);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            // Only the Apikey header is set, as in sendDeviceData.
            conn.setRequestProperty("Apikey", RestFulConnector.WS_PROMO_KEY);
            conn.setRequestMethod("POST");

            conn.connect();


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(message);
            writer.close();
            os.close();

            // Logs the request body and the reply at error level on every call.
            Log.e("senduser", "request body>"+message);
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "UTF-8"));

            Log.e("senduser", "request after>");
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
            rd.close();

            String dataReturn = response.toString();
            Log.e("senduser", "dataReturn>"+dataReturn);
            return dataReturn;
        } catch (UnsupportedEncodingException e) {
            Log.e("error", "senduser unsupported>"+e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("error", "senduser IOException>"+e.toString());
        } finally {
            // The connection is released on every exit path.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return "";
    }

    /**
     * Returns the installed package's version name, or "" on any exception. SubmitHoldBooking and
     * SubmitBooking use it for their top-level ClientVersion.
     */
    private String getClientVersion(Context context) {
        String version = "";

        // If versionName is null, the null is returned, and JSONObject.put then leaves
        // ClientVersion out of the body.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {

        }

        return version;
    }

    /**
     * Implemented in the library loaded by the static block. The constructor calls it with
     * thirteen fixed keys, and its results fill all the static URL, credential and key fields.
     */
    public native String geturl(String buildProduct);
}
