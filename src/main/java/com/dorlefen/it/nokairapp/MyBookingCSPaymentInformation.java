/*
 * Shows the pay code, amount and pay-before deadline of a booking read from the local Booking
 * table, and saves the detail panel as a PNG file. onCreate sends an analytics screen view when
 * hosted by BookFlightHolderActivity, sizes a bitmap cache, opens the database and reads the
 * booking number from the host activity. onCreateView then binds the text views and fills them
 * from the first matching row. The resulting payCode names the image file, and onPause and
 * onDetach call captureScreen when that file is missing. The database connection opened in
 * onCreate is closed in onDestroy.
 */
package com.dorlefen.it.nokairapp;

import android.app.ActivityManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppConstant;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MyBookingCSPaymentInformation extends Fragment {

    /**
     * Root view inflated in onCreateView; captureScreen passes it to loadBitmapFromView, which
     * draws the panel found inside it.
     */
    public View v;
    private CustomFragmentActivity activity;
    private LinearLayout llBoardingPassDetailPanel;
    private TextView txtDisplayPayCode, txtDisplayAmount, txtDisplayPayBefore;
    /**
     * bookingNumber is read from the host in onCreate; payCode is set by displayData from the
     * BookingNumber column and used as the image file name.
     */
    private String bookingNumber, payCode;

    private DatabaseAdapter dbAdapter;
    /**
     * Holds at most one snapshot, under the key "IMAGE", written by getBookViewSnapshot.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private BookFlightHolderActivity activityholder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Memory class is the per-app heap limit in megabytes, used below to size the cache.
        final int memoryClass = ((ActivityManager) getActivity().getBaseContext().getSystemService(
                android.content.Context.ACTIVITY_SERVICE)).getMemoryClass();
        String ScreenuchName = getActivity().getComponentName().getShortClassName().toString();
        Tracker t;
        // The screen view is sent only when the host is BookFlightHolderActivity, and isLowFare
        // picks which of the two screen names is reported.
        if (ScreenuchName.equals(".BookFlightHolderActivity")) {
            activityholder = (BookFlightHolderActivity) getActivity();
            final boolean isLowFare = activityholder.isLowFare;
            if (isLowFare) {
                t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
                        DorlefenAnalytic.TrackerName.APP_TRACKER);
                t.setScreenName("LFS PayCodeConfirmation");
                t.send(new HitBuilders.AppViewBuilder().build());
            } else {
                t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
                        DorlefenAnalytic.TrackerName.APP_TRACKER);
                t.setScreenName("BookFlight PayCodeConfirmation");
                t.send(new HitBuilders.AppViewBuilder().build());
            }

        }
        // 1024*1024 is the size of mega bytes
        final int cacheSizeMega = 1024 * 1024 * memoryClass / 8;

        // With no sizeOf override, LruCache counts entries, so a 64 MB memory class gives
        // 1024*1024*64/8 = 8,388,608 entries rather than bytes.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSizeMega) {
        };

        // The host must be a CustomFragmentActivity or this cast throws ClassCastException.
        activity = (CustomFragmentActivity) getActivity();

        // Create and open database connection
        dbAdapter = new DatabaseAdapter(getActivity());
        dbAdapter.open();

        // Must be set before onCreateView, because displayData queries the Booking table with it.
        bookingNumber = activity.getBookingNumber();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_cspayment, container, false);

        // Set view
        setBinding();
        // setBinding must run first, since displayData writes into the views it looks up.
        displayData();
        setOnEvent();

        // Set page title
        activity.setHeaderTitle("");

        // fromProcess is cleared here so the alert shows only once for each arrival from the
        // booking flow, one second after the view is created.
        if (getActivity() instanceof BookFlightHolderActivity
                && ((BookFlightHolderActivity) getActivity()).fromProcess == true) {
            ((BookFlightHolderActivity) getActivity()).fromProcess = false;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached before the second passes, making getActivity
                    // null or getResources throw; any such exception is only logged.
                    try {
                        ((BookFlightHolderActivity) getActivity()).showAlertBox(
                                (BookFlightHolderActivity) getActivity(),
                                getResources().getString(R.string.display_booking_cs_title),
                                getResources().getString(R.string.display_booking_cs_message));
                    } catch (Exception ex) {
                        Log.e("error dialog ATM", ex.toString());
                    }

                }
            }, 1000);
        }

        return v;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // payCode was already set by displayData during onCreateView; the result of exists is
        // discarded.
        final File myImage = new File(AppConstant.DORLEFEN_FILEPATH, payCode + ".PNG");
        myImage.exists();
    }

    private void setBinding() {
        // display booking data
        txtDisplayPayCode = (TextView) v.findViewById(R.id.txtDisplayPayCode);
        txtDisplayAmount = (TextView) v.findViewById(R.id.txtDisplayAmount);
        txtDisplayPayBefore = (TextView) v.findViewById(R.id.txtDisplayPayBefore);

        // capture panel
        llBoardingPassDetailPanel = (LinearLayout) v.findViewById(R.id.llBoardingPassDetailPanel);

    }

    private void displayData() {
        ArrayList<HashMap<String, Object>> alBooking;
        // The booking number is quoted by sqlEscapeString; a null number becomes the text "null"
        // through String.valueOf.
        alBooking = (ArrayList) dbAdapter.getDataQuery("Booking",
                "BookingNumber=" + DatabaseUtils.sqlEscapeString(String.valueOf(bookingNumber)), null);

        // Only the first row is used; with no row the views keep their layout text and payCode
        // stays null, so file names become "null.PNG".
        if (alBooking.size() > 0) {
            // display paycode
            payCode = ((HashMap<String, Object>) alBooking.get(0)).get("BookingNumber").toString();
            txtDisplayPayCode.setText(payCode);

            String descriptionPaidAmt = ((HashMap<String, Object>) alBooking.get(0)).get("Description").toString();
            // If Description holds an underscore, the part after the first one is the amount, e.g.
            // "X_1250.5" gives 1250.5 after the currency code; a non-numeric part throws
            // NumberFormatException. Otherwise BalanceDue is formatted.
            String[] separated = descriptionPaidAmt.split("_");
            if (separated.length > 1) {
                double dbPAmt = Double.parseDouble(separated[1]);
                txtDisplayAmount.setText(((HashMap<String, Object>) alBooking.get(0)).get("CurrencyCode")
                        .toString() + " " + SapereUitility.formatDoubleWithDigit(dbPAmt));
            } else {
                // display amount
                txtDisplayAmount.setText(((HashMap<String, Object>) alBooking.get(0)).get("CurrencyCode")
                        .toString()
                        + " "
                        + SapereUitility.formatFloat(
                        activity,
                        ((HashMap<String, Object>) alBooking.get(0)).get("BalanceDue").toString()));
            }

            // display pay before
            txtDisplayPayBefore.setText(String.format(
                    getResources().getString(R.string.MyBookingFragment_display_LastPaymentDay_format),
                    SapereUitility.formatDateToFullDate(getActivity(), ((HashMap<String, Object>) alBooking.get(
                            0)).get("HoldTimeLimit").toString()), SapereUitility.formatDateToTime(((HashMap<String, Object>) alBooking.get(
                            0)).get("HoldTimeLimit").toString())));
        }
    }

    // Saves the booking panel as a PNG named after the pay code, unless it already exists
    public void captureScreen() {
        File path;

        // Creates the whole folder chain so the FileOutputStream below can open the file.
        path = new File(AppConstant.DORLEFEN_FILEPATH);
        if (!path.exists()) {
            path.mkdirs();
        }

        path = new File(AppConstant.DORLEFEN_FILEPATH, payCode + ".PNG");
        Log.i("Before Capture", path.toString());
        // An existing file is never rewritten, so each pay code is captured at most once.
        if (!path.exists()) {
            boolean saved = false;
            try {
                // Null check during capturing
                Bitmap bmScreenShot = loadBitmapFromView(activity, v);
                if (bmScreenShot != null) {
                    final OutputStream fout = new FileOutputStream(path);
                    boolean compressed = false;
                    // The finally block closes the stream even when compress throws.
                    try {
                        compressed = bmScreenShot
                                .compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.flush();
                    } finally {
                        fout.close();
                    }
                    saved = compressed;
                }

                if (saved) {
                    Log.i("Booking Image Capture", path.toString() + "<<Success");
                }
            } catch (final Exception e) {
                Log.e("Booking Image Capture", e.toString());
            }
            // A failed or partial write is deleted so the next onPause or onDetach tries again.
            if (!saved) {
                path.delete();
            }
        }
    }

    /**
     * An existing entry for the key is kept, so callers must remove it first to replace it.
     */
    public void addBitmapToMemoryCache(final String key, final Bitmap bitmap) {

        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }

    }

    public Bitmap getBitmapFromMemCache(final String key) {

        return mMemoryCache.get(key);

    }

    public void removeBitmapFromMemCache(final String key) {

        mMemoryCache.remove(key);

    }

    /**
     * Lays the panel out at its measured size and draws it into a new ARGB_8888 bitmap. Only
     * OutOfMemoryError is caught here, giving a toast and a null result; a zero measured size
     * makes createBitmap throw, which reaches captureScreen's catch.
     */
    public Bitmap loadBitmapFromView(final Context context, final View v) {
        final View v1 = v.findViewById(R.id.llBoardingPassDetailPanel);
        Bitmap b = null;
        try {
            v1.layout(0, 0, v1.getMeasuredWidth(), v1.getMeasuredHeight());
            b = Bitmap.createBitmap(v1.getMeasuredWidth(), v1.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            final Canvas c = new Canvas(b);
            v1.draw(c);
        } catch (final OutOfMemoryError e) {
            Toast.makeText(context, "Out of memory", Toast.LENGTH_LONG).show();
        }

        return b;
    }

    /**
     * Copies the panel's drawing cache into a bitmap that cannot be changed, stores it in the
     * cache under "IMAGE" and returns it, or null when the cache was not built or memory ran out.
     */
    private Bitmap getBookViewSnapshot() {

        // Get the view that you want to render
        final View v1 = v.findViewById(R.id.llBoardingPassDetailPanel);

        Bitmap b = null;

        /*******************************************
         * Trick to create a bitmap from a view
         ******************************************/
        // Caching is enabled...
        v1.setDrawingCacheEnabled(false);

        // ...switch off, then turn on again.
        v1.setDrawingCacheEnabled(true);

        try {

            // Whatever is captured here is freed by destroyDrawingCache once it has been copied,
            // leaving only the copy.
            v1.buildDrawingCache(false);

            // Get the cached bitmap or null
            final Bitmap bMap = v1.getDrawingCache();

            // Check if it went OK
            if (bMap != null) {

                // Copy bitmap
                b = bMap.copy(bMap.getConfig(), false);

                // Use remove the caching to save memory
                v1.destroyDrawingCache();

                // Remove from cache if there's a Bitmap present
                if (getBitmapFromMemCache("IMAGE") != null) {
                    // Removing first is needed because addBitmapToMemoryCache will not overwrite
                    // an existing key.
                    removeBitmapFromMemCache("IMAGE");
                }

                addBitmapToMemoryCache("IMAGE", b);

                // Clean up
                v1.setDrawingCacheEnabled(false);
            }

        } catch (final OutOfMemoryError e) {

            // Handle conversion errors
            Toast.makeText(getActivity().getBaseContext(), "Out of memory", Toast.LENGTH_LONG).show();

            // Clean up
            v1.setDrawingCacheEnabled(false);

            // Any partial copy is discarded so callers see null on failure.
            b = null;

        }

        return b;
    }

    public void showAlertBox() {
        // Same one-second delayed alert as in onCreateView, but without a catch, so running it
        // after detach can throw.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.showAlertBox(
                        activity,
                        getResources().getString(R.string.display_booking_cs_title),
                        getResources().getString(R.string.display_booking_cs_message));
            }
        }, 1000);
    }

    /*
     * Check if fragment UI is active
     */
    public boolean isFragmentUIActive() {
        // True only while the fragment is attached and not being removed.
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void onPause() {
        File path;
        // Def app folder and filename
        path = new File(AppConstant.DORLEFEN_FILEPATH, payCode + ".PNG");
        Log.i("on resume", path.toString());
        if (!path.exists()) {
            captureScreen();
        }

        super.onPause();
    }

    @Override
    public void onDetach() {
        File path;
        // Def app folder and filename
        path = new File(AppConstant.DORLEFEN_FILEPATH, payCode + ".PNG");
        Log.i("onDetach", path.toString());
        if (!path.exists()) {
            captureScreen();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Close database connection
        dbAdapter.close();

        super.onDestroy();
    }

    private void setOnEvent() {
    }

}
