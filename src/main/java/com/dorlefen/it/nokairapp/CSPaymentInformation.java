/*
 * Displays a pay-at-counter payment code for a booking, with its amount and pay-before deadline,
 * and saves that panel as a PNG image named after the code. onCreate opens the database adapter
 * and reads the booking number from the host. When the host is BookFlightHolderActivity it also
 * logs Firebase and tracker screen views. onCreateView then binds views, fills them from the
 * Booking table and may schedule a one-time alert. displayData sets payCode, which onPause and
 * onDetach use as the capture file name, and a file is written only if it is not already on disk.
 * The adapter stays open from onCreate until onDestroy.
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
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlefen.it.nokairapp.commonutility.AppConstant;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CSPaymentInformation extends Fragment {
	private DatabaseAdapter dbAdapter;
	
	private CustomFragmentActivity activity;
	private BookFlightHolderActivity activityholder;
	
	private TextView txtDisplayPayCode;
	private TextView txtDisplayAmount;
	private TextView txtDisplayPayBefore;
	
	private LinearLayout llBoardingPassDetailPanel;
	
	private WebView webView;

	
	private String bookingNumber;
	private String payCode;
	
	private LruCache<String, Bitmap> mMemoryCache;
	
	public View v;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		ActivityManager am = (ActivityManager) getActivity().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
	    // getMemoryClass reports the app's heap limit in megabytes.
	    int memoryClass = am.getMemoryClass();
	    if(getActivity().getComponentName().getShortClassName().toString().equals(".BookFlightHolderActivity")){
	    	activityholder =(BookFlightHolderActivity) getActivity();
	    	FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
	    	firebaseAnalytics.setCurrentScreen(getActivity(), "confirmation", null /* class override */);
	    	if(activityholder.isLowFare){
				Tracker t = ((DorlefenAnalytic)getActivity().getApplication())
						.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
				t.setScreenName("LFS PayCodeConfirmation");
				t.send(new HitBuilders.AppViewBuilder().build());
			}else {
				Tracker t = ((DorlefenAnalytic)getActivity().getApplication())
						.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
				t.setScreenName("BookFlight PayCodeConfirmation");
				t.send(new HitBuilders.AppViewBuilder().build());
			}
		}
	    
	    // The cache limit becomes one eighth of that figure times 1024*1024; a memory class of 64
	    // gives 64*1048576/8 = 8,388,608.
	    memoryClass = 1024 * 1024 * memoryClass / 8;
		mMemoryCache = new LruCache<String, Bitmap>(memoryClass) {

		};
		
		// Cast for every host, unlike the holder cast above, which applies only when the short
		// class name matches.
		activity = (CustomFragmentActivity) getActivity();
		
		dbAdapter = new DatabaseAdapter(getActivity());
		dbAdapter.open();
	    
		bookingNumber = activity.getBookingNumber();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.fragment_cspayment, container, false);

		setBinding();
		
		displayData();
		
		setOnEvent();
		
		activity.setHeaderTitle("");
		
		if (getActivity().getClass().getName().equalsIgnoreCase(getActivity().getClass().getPackage().getName() + ".BookFlightHolderActivity")){
            if(((BookFlightHolderActivity)getActivity()).fromProcess) {
                ((BookFlightHolderActivity)getActivity()).fromProcess = false;
                new Handler().postDelayed(new Runnable()
                {
                    public void run() {
                        // After the one-second delay the fragment may be detached, so
                        // getActivity() can be null and getResources() can throw; the catch logs
                        // that instead of crashing.
                        try {
                            BookFlightHolderActivity activity = (BookFlightHolderActivity)getActivity();
                            activity.showAlertBox(activity, getResources().getString(R.string.display_booking_cs_title),getResources().getString(R.string.display_booking_cs_message));
                        } catch (Exception e) {
                            Log.e("error dialog ATM", e.toString());
                        }
                    }}, 1000);
            }
		}
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		File BMPimagePath = new File(AppConstant.DORLEFEN_FILEPATH, payCode + ".PNG");
		BMPimagePath.exists();
	}
	
	private void setOnEvent() {
		
	}

	
	private void setBinding() {
		txtDisplayPayCode = (TextView)v.findViewById(R.id.txtDisplayPayCode);
		txtDisplayAmount = (TextView)v.findViewById(R.id.txtDisplayAmount);
		txtDisplayPayBefore = (TextView)v.findViewById(R.id.txtDisplayPayBefore);
		llBoardingPassDetailPanel = (LinearLayout)v.findViewById(R.id.llBoardingPassDetailPanel);
		
		webView = (WebView) v.findViewById(R.id.wvLogo);
		String logoUrl = dbAdapter.getEnvironmentValue("PAYMENT_LOGO_BOPO");
		webView.loadUrl(logoUrl);
	}
	
	private void displayData() {
		// sqlEscapeString quotes and escapes the number; a null bookingNumber becomes the text
		// "null" through String.valueOf.
		String wherePNR = "BookingNumber=" + DatabaseUtils.sqlEscapeString(String.valueOf(bookingNumber));
		
		ArrayList _data = dbAdapter.getDataQuery("Booking", wherePNR, null);
		// With no matching row the views keep their layout text and payCode stays null.
		if(_data.size() > 0){
			payCode = ((HashMap<String, Object>) _data.get(0)).get(
					"BookingNumber").toString();
			txtDisplayPayCode.setText(payCode);
			
			// A Description containing an underscore carries the amount after it, e.g. "X_1500"
			// yields 1500.0; without one the BalanceDue column is shown instead.
			String[] splitPayAmount = ((HashMap<String, Object>) _data.get(0)).get(
				"Description").toString().split("_");
			if(splitPayAmount.length > 1){
				Double payAmount = Double.parseDouble(splitPayAmount[1]);
				txtDisplayAmount.setText(((HashMap<String, Object>) _data.get(0)).get(
						"CurrencyCode").toString()
						+ " " + SapereUitility.formatDoubleWithDigit(payAmount));
			}else{
				txtDisplayAmount.setText(((HashMap<String, Object>) _data.get(0)).get(
					"CurrencyCode").toString()
					+ " " + SapereUitility.formatFloat(activity, ((HashMap<String, Object>) _data.get(0)).get(
							"BalanceDue").toString()));
			}
			
			
			// The format string takes the deadline date then its time, both derived from the same
			// HoldTimeLimit value.
			txtDisplayPayBefore.setText(String.format(
					getResources().getString(R.string.MyBookingFragment_display_LastPaymentDay_format),
					SapereUitility.formatDateToFullDate(getActivity(), ((HashMap<String, Object>) _data.get(0)).get(
							"HoldTimeLimit").toString()),
					SapereUitility.formatDateToTime(((HashMap<String, Object>) _data.get(0)).get(
							"HoldTimeLimit").toString())));
		}
	}

	/**
	 * Renders the detail panel to a PNG in the app folder, creating the folder if needed, and does
	 * nothing when a file for this payCode already exists.
	 */
	public void captureScreen() {
		File NOKAIRfolder = new File(AppConstant.DORLEFEN_FILEPATH);
		if (!NOKAIRfolder.exists()) {
			NOKAIRfolder.mkdirs();
		}
		
		File BMPimagePath = new File(AppConstant.DORLEFEN_FILEPATH, payCode + ".PNG");
		Log.i("Before Capture", BMPimagePath.toString());
		if(BMPimagePath.exists() == false){
			try {
				OutputStream fout = null;
				Bitmap bmp;
				bmp = loadBitmapFromView(activity, v);
				// A null bitmap, from an out-of-memory failure in loadBitmapFromView, skips
				// writing so no empty file is created.
				if(bmp != null){
					fout = new FileOutputStream(BMPimagePath);
					try {
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
						fout.flush();
					} finally {
						// Closing in finally releases the file even when compress or flush throws;
						// the outer catch then logs the error.
						fout.close();
					}
				}				
				Log.i("Booking Image Capture", BMPimagePath.toString() + "<<Success");
			} catch (Exception e) {
				Log.e("Booking Image Capture", e.toString());
			}	
		}
		
	}
	
	/**
	 * Keeps the first bitmap stored under a key; replacing one needs removeBitmapFromMemCache
	 * first, as getBookViewSnapshot does.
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
	
	public Bitmap loadBitmapFromView(Context context, View v) {
	    View view  = v.findViewById(R.id.llBoardingPassDetailPanel);
	    Bitmap b = null;
	    try {
	    	// Lays the panel out at its last measured size, then draws it into a same-sized
	    	// ARGB_8888 bitmap.
	    	view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	    	b = Bitmap.createBitmap(view.getMeasuredWidth(),view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			view.draw(c);
	    }catch (OutOfMemoryError ex) {
			Toast.makeText(context, "Out of memory", Toast.LENGTH_LONG).show();
	    }
	    
	    return b;
	}
	
	private Bitmap getBookViewSnapshot() {
		View v1 = v.findViewById(R.id.llBoardingPassDetailPanel);
		// Turning the cache off then on discards any stale cache so buildDrawingCache renders the
		// current content.
		v1.setDrawingCacheEnabled(false);
		v1.setDrawingCacheEnabled(true);
		try {
			v1.buildDrawingCache(false);
			Bitmap out = v1.getDrawingCache();
			if (out != null) {
				// The copy survives destroyDrawingCache, which frees the cache bitmap returned
				// above.
				Bitmap bm = out.copy(out.getConfig(), false);
				v1.destroyDrawingCache();
				// Removal is needed because addBitmapToMemoryCache will not overwrite an existing
				// key.
				if (getBitmapFromMemCache("IMAGE") != null) {
					removeBitmapFromMemCache("IMAGE");
				}
				addBitmapToMemoryCache("IMAGE", bm);
				v1.setDrawingCacheEnabled(false);
				return bm;
			}
		} catch (OutOfMemoryError ex) {
			Toast.makeText(getActivity().getBaseContext(), "Out of memory",
					Toast.LENGTH_LONG).show();
			v1.setDrawingCacheEnabled(false);
		}
		return null;
	}
	
	public void showAlertBox() {
		// Shows the pay-code alert through the CustomFragmentActivity host after a one-second
		// delay.
		new Handler().postDelayed(new Runnable() {
		public void run() {

			activity.showAlertBox(activity, getResources().getString(R.string.display_booking_cs_title),getResources().getString(R.string.display_booking_cs_message));
			
			}}, 1000);
	}
	
	public boolean isFragmentUIActive() {
        // True only while the fragment is attached and not being removed.
        return isAdded() && !isDetached() && !isRemoving();
    }
	
	@Override
	public void onPause() {
		File BMPimagePath = new File(AppConstant.DORLEFEN_FILEPATH, payCode + ".PNG");
		Log.i("on resume", BMPimagePath.toString());
		// Capturing here and again in onDetach saves the screen at whichever comes first; once the
		// file exists both checks skip.
		if(BMPimagePath.exists() == false){
			captureScreen();
		}
		super.onPause();
	}
	
	@Override
	public void onDetach() {
		File BMPimagePath = new File(AppConstant.DORLEFEN_FILEPATH, payCode + ".PNG");
		Log.i("onDetach", BMPimagePath.toString());
		if(BMPimagePath.exists() == false){
			captureScreen();
		}
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		// Closes the adapter opened in onCreate.
		dbAdapter.close();
		super.onDestroy();
	}
}
