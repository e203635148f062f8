/*
 * Runs the app's start-up screen. It checks for Google or Huawei mobile services and may ask once
 * for location access, then shows a four-second logo. After that it updates the local database
 * schema and loads server data on a worker thread before opening MainActivity. The string field
 * startApp works as a small state machine: "Y" before start-up, "N" once started, "A" while a
 * Notice screen is up. It keeps the start-up chain from running twice and tells the result handler
 * whether to wait for onActivityResult. The worker reports a numeric outcome through mHandler on
 * the main thread, which opens MainActivity, opens the store listing, or shows an error dialog
 * that closes the screen.
 */
package com.dorlefen.it.nokairapp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.LoadingDialog;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.gcm.DorleFenStickyService;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class LauncherActivity extends FragmentActivity {

    /**
     * The four keys name fields of each important-notice entry. getDimension copies either the
     * Thai pair or the English pair into the two static selectors below.
     */
    private static final String KEY_DORLEFEN_IMAGE_URL_EN = "url_en";
    private static final String KEY_DORLEFEN_IMAGE_DESC_EN = "text_en";
    private static final String KEY_DORLEFEN_IMAGE_URL_TH = "url_th";
    private static final String KEY_DORLEFEN_IMAGE_DESC_TH = "text_th";
    /**
     * These selectors are static, so the chosen language stays in effect for the class until
     * getDimension runs again. English is used until then.
     */
    private static String KEY_DORLEFEN_IMAGE_DESC = KEY_DORLEFEN_IMAGE_DESC_EN;
    private static String KEY_DORLEFEN_IMAGE_URL = KEY_DORLEFEN_IMAGE_URL_EN;
    private DatabaseAdapter dbAdapter;
    private String inventoryDate;
    /**
     * Start-up state. "Y" means the start-up chain has not run and "N" that it has. "A" means a
     * Notice screen was opened, so MainActivity is started from onActivityResult instead of from
     * mHandler.
     */
    private String startApp = "Y";
    private ImageView imgLogo;
    private LoadingDialog progressDialog;
    private String DeviceLanguage = "", DeviceType = "";
    private String regid;
    /**
     * Set only when the launch extras contain BOOKINGNO. The page position, booking number and
     * last name are then forwarded to MainActivity by mHandler.
     */
    private boolean DirectPage = false;
    private int PagePosition = 0;
    private String BookingNo = "", LastName = "";
    /**
     * Written on the worker thread by getHomePageBanner before the result message is posted, then
     * forwarded as the HOMEBANNER extra by mHandler and onActivityResult.
     */
    private String homeBannerData = "";
    /**
     * Important-notice entries parsed on the worker thread. Only the first entry is shown, in the
     * Notice screen.
     */
    private ArrayList<HashMap<String, String>> Importantnotice;
    private AtomicInteger msgId = new AtomicInteger();
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the main thread. Results posted from the worker thread therefore run here, where dialogs and
     * activities can be started.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    // The loading dialog shown in initialDatabase is dismissed before any branch,
                    // including the notice case that returns just below.
                    progressDialog.dismiss();
                    progressDialog = null;
                    // A notice is up: MainActivity opens when it is closed (onActivityResult).
                    if (startApp.equals("A")) {
                        return;
                    }
                    // Runs for every outcome except the notice case, and before the database is
                    // closed in the branches below.
                    dbAdapter.copyDbToExternal(getApplicationContext());
                    // Code 0 means all server data loaded and no newer version exists.
                    // MainActivity gets the banner, plus the direct-page extras when the launch
                    // carried a booking.
                    if (msg.getData().getInt("SUCCESSID")==0) {
                        if (dbAdapter.isOpen()) {
                            dbAdapter.close();
                        }
                        Intent inte = new Intent(LauncherActivity.this, MainActivity.class);
                        Bundle extra = new Bundle();
                        extra.putString("HOMEBANNER", homeBannerData);
                        inte.putExtras(extra);
                        AppPreference.setShowNotiAtMenu(LauncherActivity.this, true);
                        if (DirectPage) {
                            inte.putExtra("PAGEPOSITION", PagePosition);
                            inte.putExtra("BOOKINGNO", BookingNo);
                            inte.putExtra("LASTNAME", LastName);
                        }
                        startActivity(inte);
                        finish();
                    } else if (msg.getData().getInt("SUCCESSID")==99) {
                        if (dbAdapter.isOpen()) {
                            dbAdapter.close();
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorlefen.it.nokairapp"));
                        startActivity(intent);
                        finish();
                    } else if (msg.getData().getInt("SUCCESSID")==1) {
                        if (dbAdapter.isOpen()) {
                            dbAdapter.close();
                        }
                        Intent inte = new Intent(LauncherActivity.this, MainActivity.class);
                        Bundle extra = new Bundle();
                        extra.putString("HOMEBANNER", homeBannerData);
                        inte.putExtras(extra);
                        AppPreference.setShowNotiAtMenu(LauncherActivity.this, true);
                        if (DirectPage) {
                            inte.putExtra("PAGEPOSITION", PagePosition);
                            inte.putExtra("BOOKINGNO", BookingNo);
                            inte.putExtra("LASTNAME", LastName);
                        } else {
                            inte.putExtra("APPVERSION", msg.getData().getString("APPVERSION"));
                        }
                        startActivity(inte);
                        finish();
                    } else {
                        if (dbAdapter.isOpen()) {
                            dbAdapter.close();
                        }
                        showAlertBox(getResources().getString(R.string.display_error_service), true);
                    }
                }
            } catch (Exception e) {
                // Exceptions in the handler are only logged, which leaves this screen showing with
                // no dialog and no next activity.
                Log.e("error", e.toString());
            }
        }
    };
    /**
     * Stays true until checkPermissionold has shown its explanation dialog once. Later calls to
     * that method request the permissions directly.
     */
    private boolean showPermissionCustomDialog = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppPreference.setLocalizedLanguage(LauncherActivity.this);
        setContentView(R.layout.activity_launcher);
        // Keeps the display awake during the splash delay and the network loading.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Get the device's model.
        try {
            String model = android.os.Build.MODEL;
            Log.e("deviceinfo", android.os.Build.MANUFACTURER + ":" + model);
        } catch (Exception ex) {

        }

        // Launch extras with a BOOKINGNO key turn on direct-page mode. A missing PAGEPOSITION
        // reads as 0 and missing strings as null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("BOOKINGNO") == true) {
            DirectPage = true;
            PagePosition = getIntent().getExtras().getInt("PAGEPOSITION");
            BookingNo = getIntent().getExtras().getString("BOOKINGNO");
            LastName = getIntent().getExtras().getString("LASTNAME");
        }

        // Created here but only shown in initialDatabase. mHandler dismisses it and sets the field
        // to null.
        progressDialog = new LoadingDialog(this);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        dbAdapter = new DatabaseAdapter(this);
        AppPreference.setLocalizedLanguage(LauncherActivity.this);
        DeviceLanguage = AppPreference.getDefaultLanguage(LauncherActivity.this);
        // "th", in any letter case, selects the Thai logo. Every other language value selects the
        // English one.
        if (DeviceLanguage.equalsIgnoreCase("th")) {
            imgLogo.setImageDrawable(getResources().getDrawable(R.drawable.logwithth));
        } else {
            imgLogo.setImageDrawable(getResources().getDrawable(R.drawable.logwithen));
        }

        // The sticky service listens for Insider pushes while the app runs.
        if (!isMyServiceRunning(DorleFenStickyService.class)) {
            startService(new Intent(this, DorleFenStickyService.class));
        }

        // Starts the chain: the services check and the location prompt lead on to startAppProcess,
        // which begins the splash.
        checkGooglePlayService();
    }

    /**
     * Matches the fully qualified class name against each service the ActivityManager reports.
     * Integer.MAX_VALUE asks for the whole list.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True whenever the system reports any active network. Whether that network is actually
     * connected is not checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    private void delayShowLogo() {
        // With startApp at "N" before the timer starts, a further startAppProcess call finishes
        // the activity instead of starting a second splash.
        startApp = "N";
        final int SPLASH_TIME_OUT = 4000;//Set the time for delay in milliseconds
        imgLogo.setVisibility(View.VISIBLE);//set visibility of the ImageView
        // This Handler is created on the main thread, so after 4000 ms the runnable runs there.
        // initialDatabase needs that, because it shows a dialog.
        new Handler().postDelayed(new Runnable() {
            // Showing splash screen with a timer.
            @Override
            public void run() {
                // Back during the splash finished the activity, so start-up stops here.
                if (isFinishing()) {
                    return;
                }
                imgLogo.setVisibility(View.GONE);//Disable the visibility after work is done
                initialDatabase();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Runs on the main thread before the worker starts. It opens the database and adds each
     * missing column or table, so an older install gets the current schema before any data is
     * read.
     */
    private void initialDatabase() {
        progressDialog.show();
        dbAdapter.open();
        if (dbAdapter.existsColumnInTable("BoardingPass", "Special") == false) {
            dbAdapter.createGovermentFlag();
        }
        if (dbAdapter.existsColumnInTable("BoardingPass", "Meal") == false) {
            dbAdapter.createMeal();
        }
        if (dbAdapter.existsColumnInTable("BookingPassengers", "ExtraBaggage") == false) {
            dbAdapter.createExtraWeight();
        }
        if (dbAdapter.isTableExists("BookingSeat") == false) {
            dbAdapter.createSeatTable();
        }

        // Network calls stay on this thread. Its only way back to the screen is the message sent
        // to mHandler at the end.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Overwritten as each step finishes. Its final value is the code mHandler branches
                // on.
                int successid = 0;
                String ver = "";
                RestFulConnector connection = new RestFulConnector();
                // Fetched before the version check and its try block, so the banner is set for
                // every outcome that opens MainActivity.
                homeBannerData = connection.getHomePageBanner(LauncherActivity.this, AppPreference.getRegID(LauncherActivity.this));
                try {
                    // Fallback when the installed version name cannot be read
                    String currentVersion = "2.0";
                    try {
                        // The version name read here is also saved to the preferences and used in
                        // both version comparisons below.
                        currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        AppPreference.setAppVersionName(LauncherActivity.this, currentVersion);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    JSONObject result = connection.GetApplicationVersion(getApplicationContext(), currentVersion);
                    // getString throws a JSONException when a key is missing. The catch below
                    // turns that into code 202.
                    ver = result.getString("CurrentVersion");
                    boolean ForceUpdate = result.getString("ForceUpdate").equalsIgnoreCase("true");
                    // Versions are compared part by part as numbers, so "2.9" sorts before
                    // "2.10". A negative result means the server version is newer.
                    if(compareVersions(currentVersion, ver) < 0 && ForceUpdate)
                    {
                        // Example: installed "2.9" and server "2.10" with ForceUpdate "true" gives
                        // 99. With "false", the data-loading path below runs instead.
                        successid = 99;
                    }
                    else {
                        // A false configuration result gives 201. Resources, airport groups and
                        // SSRs are fetched in that order, and && stops at the first false, which
                        // gives -1.
                        if (connection.GetConfigurations(getApplicationContext())) {
                            if (connection.GetResources(getApplicationContext()) && connection.GetAirportGroup(getApplicationContext()) && connection.GetSSrs(getApplicationContext())) {
                                successid = 0;
                            } else {
                                successid = -1;
                            }
                        } else {
                            successid = 201;
                        }
                        if (successid == 0) {
                            // getInventoryDate reads from the database, so it is reopened first if
                            // it is closed.
                            if (!dbAdapter.isOpen()) {
                                dbAdapter.open();
                            }
                            inventoryDate = dbAdapter.getInventoryDate();
                            AppPreference.setInventoryDate(LauncherActivity.this, inventoryDate);
                            GetImportantnotice imp = new GetImportantnotice();
                            final String article = imp.GetXML();
                            Importantnotice = imp.XMLParse(article, DeviceType);
                            successid = 0;
                            // Any newer server version sets the soft-update code.
                            if (compareVersions(currentVersion, ver) < 0) {
                                successid = 1;
                            }

                            // Setting "A" before the Notice screen opens makes mHandler return
                            // early. Request code 1 is the one onActivityResult matches.
                            if (Importantnotice.size() != 0) {
                                startApp = "A";
                                if (Importantnotice != null) {
                                    //Fire a new intent with these values:
                                    Intent intent = new Intent(LauncherActivity.this, Notice.class);
                                    // Only the first entry is used. Which language's URL and text
                                    // are read depends on the keys getDimension chose.
                                    intent.putExtra("URL", Importantnotice.get(0).get(KEY_DORLEFEN_IMAGE_URL));
                                    intent.putExtra("DESC", Importantnotice.get(0).get(KEY_DORLEFEN_IMAGE_DESC));

                                    startActivityForResult(intent, 1);

                                }
                            }

                        }
                    }
                    Log.e("END", "complete");
                } catch (Exception e) {
                    // Any exception in the version check or the data loading ends as 202. That
                    // includes a version part too large for an int in compareVersions.
                    successid = 202;
                    Log.e("Web service error", "" + successid + " " + e.toString());
                }

                // Runs after the try block whatever successid is. Because getRegistrationId
                // returns "", registerInBackground starts whenever Google services are available.
                if (SapereUitility.isGmsAvailable(getBaseContext())) {
                    regid = getRegistrationId(LauncherActivity.this);
                    if (regid.isEmpty()) {
                        registerInBackground();
                    }

                } else {
                    Log.e("SkywayGCMCheck", "No valid Google Play Services APK found.");
                }

                // mHandler acts only on messages with what 0. It reads SUCCESSID and APPVERSION,
                // not DATA.
                Message mymsg = mHandler.obtainMessage(0);
                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", successid);
                bundle.putString("APPVERSION", ver);
                mymsg.setData(bundle);
                mymsg.sendToTarget();
            }
        });
        thread.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void startAppProcess() {
        // The first call moves "Y" to "N", then sets the device type and language keys before the
        // splash. The notice parsing in initialDatabase depends on those values.
        if (startApp.equals("Y")) {
            startApp = "N";
            getDimension();
            delayShowLogo();
        } else if (startApp.equals("A")) {
            startApp = "N";

        } else {
            // Any other state, such as a repeat call after start-up began, finishes the activity.
            finish();
        }
    }

    private void getDimension() {
        // The mask isolates the size bits of screenLayout. LARGE and XLARGE count as tablet, SMALL
        // and NORMAL as mobile.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // on a large screen device ...
            DeviceType = "tablet";
        } else {
            // on a small/normal screen device ...
            DeviceType = "mobile";
        }
        if (DeviceLanguage.equalsIgnoreCase("th")) {
            KEY_DORLEFEN_IMAGE_DESC = KEY_DORLEFEN_IMAGE_DESC_TH;
            KEY_DORLEFEN_IMAGE_URL = KEY_DORLEFEN_IMAGE_URL_TH;
        } else {
            KEY_DORLEFEN_IMAGE_DESC = KEY_DORLEFEN_IMAGE_DESC_EN;
            KEY_DORLEFEN_IMAGE_URL = KEY_DORLEFEN_IMAGE_URL_EN;
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. When value is true, OK also
     * finishes the activity.
     */
    public void showAlertBox(String desc, boolean value) {
        AlertDialog alertDialog = new AlertDialog.Builder(LauncherActivity.this).create();
        alertDialog.setTitle("");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(desc);
        final boolean closeapp = value;
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (closeapp) {
                    finish();
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the Notice screen. The result code and data are not read, and
        // MainActivity gets only the banner, without direct-page or version extras.
        if (requestCode == 1) {
            startApp = "N";
            Intent inte = new Intent(LauncherActivity.this, MainActivity.class);
            Bundle extra = new Bundle();
            extra.putString("HOMEBANNER", homeBannerData);
            inte.putExtras(extra);
            AppPreference.setShowNotiAtMenu(LauncherActivity.this, true);
            try {
                if (dbAdapter.isOpen()) {
                    dbAdapter.close();
                }
            } catch (Exception e) {

            }
            startActivity(inte);
            finish();
        }
    }

    /**
     * Stores whatever string it is given as the RegID preference, together with the versionCode.
     * registerInBackground passes the device's ANDROID_ID.
     */
    private void storeRegistrationId(Context context, String regId) {

        int appVersion = getAppVersion(context);
        AppPreference.setRegID(LauncherActivity.this, regId);
        AppPreference.setAppVersion(LauncherActivity.this, appVersion);
    }

    /**
     * No registration ID is kept locally, so this always reports none.
     *
     * @return an empty string.
     */
    private String getRegistrationId(Context context) {
        String registrationId = "";
        if (registrationId.isEmpty()) {
            Log.i("SkywayGCMCheck", "Registration not found.");
            return "";
        }
        return registrationId;
    }

    /**
     * Fetches the Firebase token asynchronously, sends it to the backend and
     * stores the device ID and the app versionCode in the preferences.
     */
    private void registerInBackground() {
        // Steps run in order and stop at the first exception. For example, if the backend call
        // throws, the ANDROID_ID is not stored. The result message is returned but onPostExecute
        // ignores it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // regid is written from this background thread and read by
                    // sendRegistrationIdToBackend on the next lines.
                    regid = FirebaseInstanceId.getInstance().getToken();

                    msg = "Device registered, registration ID=" + regid;

                    AppPreference.setGCMID(LauncherActivity.this, regid);

                    sendRegistrationIdToBackend();
                    String android_id = Settings.Secure.getString(LauncherActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    storeRegistrationId(LauncherActivity.this, android_id);
                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                }

                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // Reads this app's own package. A RuntimeException is thrown only if the package manager
        // cannot find it.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Compares two version names such as "6.1.25" part by part as numbers, reading the digits of
     * each part; a missing part counts as 0. Returns a negative number when the first is older, 0
     * when equal, positive when newer.
     */
    private static int compareVersions(String first, String second) {
        // Example: "6.1.25" against "6.2" compares 6 with 6, then 1 with 2, and returns a negative
        // value. The "0" prefix makes a part with no digits, such as "beta", parse as 0 without
        // changing other parts: "25" becomes "025", still 25. "2" against "2.0" returns 0.
        String[] a = first.split("\\."), b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D", "")) : 0,
                    i < b.length ? Integer.parseInt("0" + b[i].replaceAll("\\D", "")) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * Registers the current push token with the backend.
     */
    private void sendRegistrationIdToBackend() {

        RestFulConnector connection = new RestFulConnector();
        // The token held in regid goes as the eleventh argument. The other arguments are fixed
        // literals.
        connection.AddDeviceNotification("", "", "0", "", "2", "", "", "0", "0", "", regid, "1");
    }

    /**
     * Without Google or Huawei services, a dialog appears. Continue runs startAppProcess, and the
     * other button opens the store listing for Google Play services, ignoring
     * ActivityNotFoundException.
     */
    private void checkGooglePlayService() {
        //For Huawei Support too.
        if (!SapereUitility.isGmsAvailable(getBaseContext()) && !SapereUitility.isHmsAvailable(getBaseContext())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.label_error_google_play_head)).
                    setMessage(getString(R.string.label_error_google_play_message)).
                    setNegativeButton(getString(R.string.label_error_google_play_button_continue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Continue without Google Play
                            dialog.dismiss();

                            startAppProcess();

                        }
                    }).setPositiveButton(getString(R.string.label_error_google_play_button_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Go to Play Store and update
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                    } catch (ActivityNotFoundException anfe) {
                    }
                }
            }).setCancelable(false);
            alertDialogBuilder.show();
        } else {
            try {

                // Runtime permissions exist from API 23 (M), so the location prompt is only used
                // there. Older versions go straight to startAppProcess.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkLocationPermission();
                } else {
                    startAppProcess();
                }
            } catch (Exception ex) {
            }
        }
    }

    public void checkPermissionold() {
        // When the calendar and storage permissions are already granted, start-up continues at
        // once. Otherwise the first call shows an explanation dialog and a later call requests
        // directly, with request code 123.
        if (ContextCompat.checkSelfPermission(LauncherActivity.this, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(LauncherActivity.this, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startAppProcess();
        } else {
            if (showPermissionCustomDialog) {
                showPermissionCustomDialog = false;
                new AlertDialog.Builder(LauncherActivity.this)
                        .setTitle("Required permissions.")
                        .setMessage("Skyway App requires these permmissions in order to work properly and serve you better:access calendar and access storage")
                        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(LauncherActivity.this, new String[]{android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();

            } else {
                ActivityCompat.requestPermissions(LauncherActivity.this, new String[]{android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }

        }
    }

    public void checkLocationPermission() {
        // The preference flag is cleared before the dialog shows, so the prompt appears on one
        // launch. Later launches go straight to startAppProcess.
        if (AppPreference.isShowLocationPermissionRequest(LauncherActivity.this)) {

            AppPreference.setShowLocationPermissionRequest(LauncherActivity.this, false);
            new AlertDialog.Builder(LauncherActivity.this)
                    .setTitle("Location access permissions request.")
                    .setMessage("Skyway collects location data to enable airport check-in assistance and flight status change features even when the app is closed or not in use and it is also used to support advertising.")
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        // Proceed asks for fine, coarse and background location with request code
                        // 345. onRequestPermissionsResult matches that code to continue start-up.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // location permission
                            ActivityCompat.requestPermissions(
                                    LauncherActivity.this,
                                    new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                    },
                                    345
                            );
                            // end location permission
                        }
                    })
                    .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startAppProcess();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            startAppProcess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Start-up continues for 345 whatever grantResults hold. Other request codes only reach
        // the superclass.
        if (requestCode == 345) {
            // continue to next step startAppProcess
            startAppProcess();
        }
    }
}
