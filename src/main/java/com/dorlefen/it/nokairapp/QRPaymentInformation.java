/*
 * Shows the QR payment code for the current booking. onCreate opens the database adapter and reads
 * the booking number from the host. onCreateView binds the views and calls displayData, which
 * reads the Booking row and starts getQRURL. That method fetches a QR image URL on a worker thread
 * and passes it through a Handler to getQRImage, which downloads the bitmap on a second thread and
 * shows it on the main thread. When the booking-flow host has fromProcess set and no PNG exists
 * yet for this pay code, a notice dialog opens, and its OK button runs captureScreen to save the
 * booking panel.
 */
package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlefen.it.nokairapp.commonutility.AppConstant;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The host activity must be a CustomFragmentActivity, because onCreate casts getActivity() to it
 * without a check.
 */
public class QRPaymentInformation extends Fragment {
    public View v;
    private TextView txtDisplayPayCode, txtDisplayAmount, txtDisplayPayBefore;
    private DatabaseAdapter dbAdapter;
    private String bookingNumber;
    private LinearLayout llBoardingPassDetailPanel;
    /**
     * Bitmap cache used only by getBookViewSnapshot, under the single key "IMAGE".
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private CustomFragmentActivity activity;
    /**
     * Set from the Booking row in displayData, and used to name the saved PNG. Until then it is
     * null, and string concatenation turns the file name into "null.PNG".
     */
    private String payCode;
    private ImageView imgQRCode;
    private TextView qrTxtNotice;
    /**
     * Kept as fields so the OK listeners can dismiss them and so getQRImage can dismiss a notice
     * that is still showing.
     */
    private Dialog qrNotice, qrCature;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Written by the download thread in getQRImage and read on the main thread only after that
     * thread posts message 9.
     */
    private Bitmap QRBitmap = null;
    /**
     * Assigned only when the host is BookFlightHolderActivity; for any other host it stays null.
     */
    private BookFlightHolderActivity activityholder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The memory class is the per-app heap limit in megabytes, and it sizes the cache below.
        ActivityManager am = (ActivityManager) getActivity().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        // The short class name includes the leading dot when the activity is in the app package,
        // so only BookFlightHolderActivity sends a screen view. isLowFare picks the screen name.
        if (getActivity().getComponentName().getShortClassName().toString().equals(".BookFlightHolderActivity")) {
            activityholder = (BookFlightHolderActivity) getActivity();
            if (activityholder.isLowFare) {
                Tracker tracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
                        DorlefenAnalytic.TrackerName.APP_TRACKER);
                tracker.setScreenName("LFS PayCodeConfirmation");
                tracker.send(new HitBuilders.AppViewBuilder().build());
            } else {
                Tracker tracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
                        DorlefenAnalytic.TrackerName.APP_TRACKER);
                tracker.setScreenName("BookFlight PayCodeConfirmation");
                tracker.send(new HitBuilders.AppViewBuilder().build());
            }
        }

        // With a memory class of 64 this gives 1024*1024*64/8 = 8,388,608. The anonymous subclass
        // does not override sizeOf, so LruCache counts each entry as one unit against this limit.
        int cacheSize = 1024 * 1024 * memoryClass / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

        };
        activity = (CustomFragmentActivity) getActivity();
        dbAdapter = new DatabaseAdapter(getActivity());
        // Opened here and closed in onDestroy. setBinding and displayData both read from it while
        // it is open.
        dbAdapter.open();
        bookingNumber = activity.getBookingNumber();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_qrpayment, container, false);

        // setBinding must run first, because displayData writes to the bound TextViews and the QR
        // callbacks use imgQRCode and progressBar.
        setBinding();
        displayData();
        setOnEvent();
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "confirmation", null);
        activity.setHeaderTitle("");

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        File myFile = new File(AppConstant.DORLEFEN_FILEPATH, this.payCode + ".PNG");
    }

    private void setBinding() {
        txtDisplayPayCode = (TextView)v.findViewById(R.id.txtDisplayPayCode);
        txtDisplayAmount = (TextView)v.findViewById(R.id.txtDisplayAmount);
        txtDisplayPayBefore = (TextView)v.findViewById(R.id.txtDisplayPayBefore);
        qrTxtNotice = (TextView) v.findViewById(R.id.qrTxtNotice);
        qrTxtNotice.setText(dbAdapter.getResourceValue("PAYMENT_QR_BOOKINGSUMM_POPMSG"));
        llBoardingPassDetailPanel = (LinearLayout)v.findViewById(R.id.llBoardingPassDetailPanel);
        imgQRCode = (ImageView) v.findViewById(R.id.imgQRCode);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        webView = (WebView) v.findViewById(R.id.wvLogo);
        // The QR logo's URL comes from the environment table and is shown in the WebView.
        String url = dbAdapter.getEnvironmentValue("PAYMENT_LOGO_QR");
        webView.loadUrl(url);
    }

    private void setOnEvent() {
    }

    private void displayData() {
        String whereClause = "BookingNumber='"  + bookingNumber + "'";
        String orderClause = null;
        ArrayList<HashMap<String, String>> arrayListBooking = dbAdapter.getDataQuery("Booking", whereClause, orderClause);
        // If no row matches, nothing is displayed, no QR request is made, and payCode stays null.
        // Only the first row is used.
        if(arrayListBooking.size()>0) {
            // Description holds the amount due after an underscore, e.g. "<text>_<amount>"
            String [] arrdescription = ((String)arrayListBooking.get(0).get("Description")).split("_");
            // Given "Seat_1500.50", the split gives ["Seat", "1500.50"] and the amount is 1500.5.
            // Given "A_B_200", index 1 is "B", so parseDouble throws NumberFormatException, which
            // nothing here catches.
            if(arrdescription.length> 1)
            {
                double amountdue  =   Double.parseDouble(arrdescription[1]);
                getQRURL(bookingNumber,amountdue);
            }
            else
            {
                // Without an underscore amount, the BalanceDue column is used. A missing value
                // makes parseDouble throw.
                double amountdue = Double.parseDouble((String) arrayListBooking.get(0).get("BalanceDue"));

               getQRURL(bookingNumber,amountdue);
            }
            // The pay code shown to the user is the booking number itself.
            payCode = ((String)arrayListBooking.get(0).get("BookingNumber")).toString();
            txtDisplayPayCode.setText(payCode);
            Log.e("showQR","1:"+(String)arrayListBooking.get(0).get("Description"));
            Log.e("showQR","2:"+(String)arrayListBooking.get(0).get("Description"));

            // The amount label is filled only when Description carries an amount. On the
            // BalanceDue path it is set to an empty string, although the QR request still used
            // BalanceDue.
            String totalFormat = "";
            if(arrdescription.length> 1) {
                double totalAmount = Double.parseDouble(arrdescription[1]);
                totalFormat = SapereUitility.formatDoubleWithDigit(totalAmount);
            }
            txtDisplayAmount.setText(totalFormat);
            // HoldTimeLimit is formatted once as a full date and once as a time, and both fill the
            // pay-before format string.
            txtDisplayPayBefore.setText(String.format(getResources().getString(R.string.MyBookingFragment_display_LastPaymentDay_format), SapereUitility.formatDateToFullDate(getActivity(), ((String) arrayListBooking.get(0).get("HoldTimeLimit")).toString()), SapereUitility.formatDateToTime(((String) arrayListBooking.get(0).get("HoldTimeLimit")).toString())));
        }
    }
    /**
     * Writes the booking panel once per pay code to DORLEFEN_FILEPATH/<payCode>.PNG. If that file
     * exists, nothing is written or broadcast. getQRImage uses the same file to decide whether to
     * show the notice, so a saved file also stops later notices. Exceptions are only logged.
     */
    public void captureScreen(){
        try {
            File myDir = new File(AppConstant.DORLEFEN_FILEPATH);
            Log.i("saveimage","Start");
            if(!myDir.exists()){
                Log.i("saveimage","not exist");
                myDir.mkdirs();
            }
            else if(myDir.exists()){
                Log.i("saveimage","is exist");

            }

            File myfile = new File(AppConstant.DORLEFEN_FILEPATH, this.payCode + ".PNG");
            Log.e("saveimage","save this>>" +myfile.toString());
            // An existing file for this pay code means the panel was already saved, so the whole
            // write and the broadcast are skipped.
            if(!myfile.exists()){
                // A null bitmap (out of memory) skips writing. A zero-sized panel makes
                // createBitmap throw, which the outer catch logs.
                Bitmap bm = loadBitmapFromView(activity, v);
                if (bm != null) {
                    FileOutputStream fos = new FileOutputStream(myfile);
                    try {
                        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    Log.e("saveimage",myfile.toString() + "<<Success " + myfile.getPath() +"==" + myDir.getPath());

                    // The media scanner broadcast indexes the new PNG so gallery apps can list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(myfile));
                    activity.sendBroadcast(intent);
                }
            }
        }
        catch (Exception e){
            Log.e("saveimageerrore", e.toString());
        }
    }

    /**
     * An existing entry under the key is kept. getBookViewSnapshot removes the old "IMAGE" first
     * so that a new snapshot replaces it.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void removeBitmapFromMemCache(String key) {
        mMemoryCache.remove(key);
    }

    /**
     * Lays the panel out at its measured size and draws it onto an ARGB_8888 bitmap of the same
     * size. The context is used only for the out-of-memory toast. On OutOfMemoryError the result
     * is null.
     */
    public Bitmap loadBitmapFromView(Context context, View v) {
        Bitmap returnedBitmap = null;
        View viewToCapture = v.findViewById(R.id.llBoardingPassDetailPanel);
        try {
            viewToCapture.layout(0, 0, viewToCapture.getMeasuredWidth(), viewToCapture.getMeasuredHeight());
            returnedBitmap = Bitmap.createBitmap(viewToCapture.getMeasuredWidth(),
                    viewToCapture.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            // Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            // Get the contents and draw it
            viewToCapture.draw(canvas);
       } catch(OutOfMemoryError e) {
            Toast.makeText(context, "Out of memory", Toast.LENGTH_LONG).show();
        }
        return returnedBitmap;
    }

    /**
     * Snapshots the panel through the view drawing cache and stores the copy under "IMAGE".
     * Disabling and then re-enabling the cache discards any stale cached bitmap.
     */
    private Bitmap getBookViewSnapshot() {
        // Get the root Linear layout (Most parent Layout)
        View rootView = v.findViewById(R.id.llBoardingPassDetailPanel);
        // This code will let us clear the older cache of the view.
        rootView.setDrawingCacheEnabled(false);
        rootView.setDrawingCacheEnabled(true);
        try {

            rootView.buildDrawingCache(false);

            Bitmap drawingCache = rootView.getDrawingCache();

            if(drawingCache == null) {
                return null;
            } else {
                // A copy is taken because destroyDrawingCache on the next line releases the cache
                // bitmap.
                Bitmap bs = drawingCache.copy(drawingCache.getConfig(), false);
                rootView.destroyDrawingCache();

                if(getBitmapFromMemCache("IMAGE") != null) {
                    removeBitmapFromMemCache("IMAGE");
                }

                addBitmapToMemoryCache("IMAGE", bs);
                rootView.setDrawingCacheEnabled(false);
                return bs;
            }
        } catch(OutOfMemoryError e) {
            Toast.makeText(getActivity().getBaseContext(), "Out of memory", Toast.LENGTH_LONG).show();
            rootView.setDrawingCacheEnabled(false);
        }
        return null;
    }

    /**
     * True only while the fragment is attached and not being detached or removed.
     */
    public boolean isFragmentUIActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void onPause() {
        // Logs the PNG path for the current pay code.
        Log.i("on resume", new File(AppConstant.DORLEFEN_FILEPATH, this.payCode + ".PNG").toString());
        super.onPause();
    }
    @Override
    public void onDetach() {
        Log.i("onDetach", new File(AppConstant.DORLEFEN_FILEPATH, this.payCode + ".PNG").toString());
        super.onDetach();
    }
    @Override
    public void onDestroy() {
        // Closes the adapter opened in onCreate.
        dbAdapter.close();
        super.onDestroy();
    }
    /**
     * The no-argument Handler binds to the calling thread's Looper. displayData calls this from
     * onCreateView on the main thread, so handleMessage runs there. The worker sends the booking
     * number, amount and saved currency to the web service.
     */
    public void getQRURL(final String bookingNumberForQR , final double bookamount)
    {
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    int iSucessId = msg.getData().getInt("SUCCESSID");
                    // Any non-zero id shows the service error toast. The QR image is not requested
                    // and the progress bar stays visible.
                    if (iSucessId == 0) {
                        String url =msg.getData().getString("QRImageURL");
                        getQRImage(imgQRCode,url);
                    } else {
                        Toast.makeText(activity, getString(R.string.display_error_service), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the JSON is null, the Code is not "00" (compared
                // case-insensitively), or any exception occurs, including a missing key.
                int successId = -1;
                // Create Connection.
                RestFulConnector restFulConnector = new RestFulConnector();
                String BookingNumber = bookingNumberForQR;
               String url="";

                try {
                    String PaymentCurrency =  AppPreference.getCurrency(activity);
                    JSONObject jSON = restFulConnector.getQRCode(BookingNumber, bookamount, PaymentCurrency, activity);
                    Log.e("QRChannel","URL getting>");

                    if (jSON != null) {
                        if(jSON.getString("Code").equalsIgnoreCase("00")) {
                            successId = 0;
                            url =  jSON.getString("QRImageUrl");
                            Log.e("QRChannel","URL>" + url);
                        }
                    }
                }catch(Exception e)
                {
                    Log.e("Error submit booking ",e.toString());
                }
                // A message is sent on every path, so the handler always gets a result, with an
                // empty URL on failure.
                Message msg = mHandler.obtainMessage(3);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID",successId);
                b.putString("QRImageURL",url);
                msg.setData(b);
                msg.sendToTarget();
            }
        });
        thread.start();
    }
    /**
     * The bitmap is decoded into the QRBitmap field on a worker thread, and message 9 then shows
     * it on the main thread. If the download fails, the progress bar keeps spinning and the image
     * stays hidden.
     */
    public void getQRImage(final ImageView bmImage,final String urlQR){
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 9) {
                    int iSucessId = msg.getData().getInt("SUCCESSID");
                    if (iSucessId == 0) {
                        bmImage.setImageBitmap(QRBitmap);
                        progressBar.setVisibility(View.GONE);
                        bmImage.setVisibility(View.VISIBLE);
                        // A saved PNG for this pay code means the notice was already confirmed
                        // once, so it is not shown again.
                        File myFile = new File(AppConstant.DORLEFEN_FILEPATH, QRPaymentInformation.this.payCode + ".PNG");
                        if (!myFile.exists()) {
                            if (qrNotice != null) {
                                if (qrNotice.isShowing()) {
                                    qrNotice.dismiss();
                                }
                            }

                            // The fragment may have been detached while the download ran, and then
                            // there is no activity to show a dialog on.
                            if (getActivity() == null) {
                                return;
                            }
                            String currentHolderActivity = getActivity().getClass().getName();
                            String cmpHolderActivity = getActivity().getClass().getPackage().getName() + ".BookFlightHolderActivity";
                            if (currentHolderActivity.equalsIgnoreCase(cmpHolderActivity)) {
                                // fromProcess is cleared before posting, so the notice opens at
                                // most once each time the host sets the flag.
                                if (((BookFlightHolderActivity) getActivity()).fromProcess) {
                                    ((BookFlightHolderActivity) getActivity()).fromProcess = false;

                                    final Handler handler = new Handler();
                                    // The dialog opens 100 ms later, and any failure while
                                    // building it is only logged.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                showNoticeBox(activity,  getResources().getString(R.string.label_qr_pay),dbAdapter.getResourceValue("PAYMENT_QR_BOOKINGSUMM_POPMSG"));
                                            } catch (Exception e) {
                                                Log.e("error dialog QR", e.toString());
                                            }
                                        }
                                    }, 100);
                                }
                            }
                        }

                    }
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int successId = -1;
                try {
                    Log.e("getQR",urlQR);
                    InputStream in = new java.net.URL(urlQR).openStream();

                    try {
                        // decodeStream returns null for data it cannot decode, but success is
                        // still set to 0, so the image view then gets a null bitmap.
                        QRBitmap= BitmapFactory.decodeStream(in);
                        successId = 0;
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.e("Error", "getQRError:"+e.getMessage());
                    e.printStackTrace();
                }
                Message msg = mHandler.obtainMessage(9);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");
                b.putInt("SUCCESSID",successId);
                msg.setData(b);
                msg.sendToTarget();
            }
        });
        thread.start();
    }

    /**
     * Downloads one URL with an AsyncTask, then hides the progress bar and shows the result, which
     * is null on failure.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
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
    /**
     * Builds a non-cancelable, untitled dialog from dialog_message. Pressing OK dismisses it and
     * calls captureScreen. BadTokenException, thrown when the activity window is gone, is caught
     * so that no crash follows.
     */
    public void showNoticeBox(Activity activity,String title, String bodyContent)
    {

        try {
            qrNotice = new Dialog(activity);
            qrNotice.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            qrNotice.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            qrNotice.setContentView(R.layout.dialog_message);
            qrNotice.setCancelable(false);
            TextView txtAlertTitle = (TextView) qrNotice.findViewById(R.id.txtAlertTitle);
            TextView txtAlertContent = (TextView) qrNotice.findViewById(R.id.txtAlertContent);
            txtAlertTitle.setText(title);
            txtAlertContent.setText(bodyContent);
            Button btnOK = (Button) qrNotice.findViewById(R.id.btnOK);
            btnOK.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    qrNotice.dismiss();
                    captureScreen();
                }
            });
            if (qrNotice.isShowing()) {
                qrNotice.dismiss();
            }
            qrNotice.show();

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same dialog as showNoticeBox, but it is held in qrCature, and its OK button also saves the
     * panel through captureScreen.
     */
    public void showSaveImageBox(Activity activity,String title, String bodyContent)
    {

        try {
            qrCature = new Dialog(activity);
            qrCature.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            qrCature.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            qrCature.setContentView(R.layout.dialog_message);
            qrCature.setCancelable(false);
            TextView txtAlertTitle = (TextView) qrCature.findViewById(R.id.txtAlertTitle);
            TextView txtAlertContent = (TextView) qrCature.findViewById(R.id.txtAlertContent);
            txtAlertTitle.setText(title);
            txtAlertContent.setText(bodyContent);
            Button btnOK = (Button) qrCature.findViewById(R.id.btnOK);
            btnOK.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    qrCature.dismiss();
                    captureScreen();
                }
            });
            if (qrCature.isShowing()) {
                qrCature.dismiss();
            }
            qrCature.show();

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
