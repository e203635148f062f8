/*
 * Shows a boarding pass read from the local database for the booking number supplied by the host
 * activity, loads its barcode image from storage, and saves a PNG snapshot of a booking panel once
 * per image name. onCreate opens the database adapter and reads the booking number. onCreateView
 * inflates the layout, binds the views and fills them, which also sets imageFileName, and then
 * schedules a delayed capture with a dialog if no PNG exists yet. onPause and onDetach retry the
 * capture while the file is still missing, and onDestroy closes the adapter and drops the memory
 * cache.
 */
package com.dorlefen.it.nokairapp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorlefen.it.nokairapp.commonutility.AppConstant;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

public class BoardingPassFragment extends Fragment{

    /**
     * The host must be a CustomFragmentActivity, or the cast in onCreate throws
     * ClassCastException.
     */
    private CustomFragmentActivity activity;
	private DatabaseAdapter dbAdapter;
	/**
	 * Set only by displayData; it names both the barcode file and the PNG snapshot, and stays null
	 * if displayData never reaches a row.
	 */
	private String imageFileName;
	private String bookingNumber;
	private View rootView;

	private TextView txtDisplayPassenger;
	private TextView txtDisplayOutboundFlight;
	private TextView txtDisplayDepartureDate;
	private TextView txtDisplayFrom ;
	private TextView txtDisplayTo ;
	private TextView txtDisplayClassCode ;
	private TextView txtDisplaySeatNo ;
	private TextView txtDisplayIBoardingTime ;
	private TextView txtDisplayBookingNo ;
	private TextView txtDisplaySequenceNo ;
	private TextView txtDisplayNokFanClubID;
	private TextView txtDisplayMeal,txtMealDescription;
	private ImageView imgDisplayBarcode;
	private TextView txtCheckInDate;
	private LinearLayout llBoardingPassDetailPanel;
	private TextView txtGovHead;
	private LinearLayout llGoveRemark;

	/**
	 * Holds at most the "IMAGE" snapshot, because getBookViewSnapshot removes the old entry before
	 * adding a new one.
	 */
	private LruCache<String, Bitmap> mMemoryCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The memory class is in megabytes, so 192 gives 201326592 bytes, and cacheSize is then
		// 25165824.
		final int maxMemory = (int) (((ActivityManager) this.getActivity().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024);

		// Cache limit: 1/8th of the memory class in bytes.
		final int cacheSize = maxMemory / 8;
		// The anonymous subclass does not override sizeOf, so LruCache counts each entry as 1 and
		// cacheSize limits how many entries it holds.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
		};
		activity = (CustomFragmentActivity) getActivity();
		
		dbAdapter = new DatabaseAdapter(getActivity());
		// Stays open for the fragment's lifetime: displayData and getResourceValue query it, and
		// onDestroy closes it.
		dbAdapter.open();
		// Used as the RowID key in displayData; String.valueOf turns a null booking number into
		// the text "null".
		bookingNumber = activity.getBookingNumber();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.activity_boarding_pass,
				container, false);

		activity.setHeaderTitle("");

		// Must run before displayData, which writes to the fields bound here.
		setBinding();

		// Must run before the file check below, since it sets imageFileName.
		displayData();

		if (!new File(AppConstant.DORLEFEN_IMAGEFILEPATH, imageFileName + ".PNG").exists()) {
			new Thread(){
				public void run(){
					try{
						// The capture waits 1.5 s and then runs on the UI thread, unless the
						// screen was left in the meantime. loadBitmapFromView uses measured
						// sizes, which stay zero until the first layout pass.
						Thread.sleep(1500);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!isAdded()) {
									return;
								}
								captureScreen();
								// The dialog appears whether or not the file was written, because
								// captureScreen only logs its failures.
								showAlertBox();
							}
						});
					} catch (Exception e){
						// If the sleep is interrupted, no capture is scheduled here, and onPause
						// or onDetach try again.
						e.printStackTrace();
					}

				}
			}.start();
		}

		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Asks for both storage permissions whenever write access is not yet granted; 511 is
			// the request code passed back with the result.
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 511);
		}
		
		return rootView;
	}

	private void setBinding() {
		txtDisplayPassenger = (TextView) rootView
				.findViewById(R.id.txtDisplayPassenger);
		txtDisplayOutboundFlight = (TextView) rootView
				.findViewById(R.id.txtDisplayOutboundFlight);
		txtDisplayDepartureDate = (TextView) rootView
				.findViewById(R.id.txtDisplayDepartureDate);
		txtDisplayFrom = (TextView) rootView.findViewById(R.id.txtDisplayFrom);
		txtDisplayTo = (TextView) rootView.findViewById(R.id.txtDisplayTo);
		txtDisplayClassCode = (TextView) rootView
				.findViewById(R.id.txtDisplayClassCode);
		txtDisplaySeatNo = (TextView) rootView
				.findViewById(R.id.txtDisplaySeatNo);
		txtDisplayIBoardingTime = (TextView) rootView
				.findViewById(R.id.txtDisplayIBoardingTime);
		txtDisplayBookingNo = (TextView) rootView
				.findViewById(R.id.txtDisplayBookingNo);
		txtDisplaySequenceNo = (TextView) rootView
				.findViewById(R.id.txtDisplaySequenceNo);
		txtDisplayNokFanClubID = (TextView) rootView
				.findViewById(R.id.txtDisplayNokFanClubID);

		imgDisplayBarcode = (ImageView) rootView
				.findViewById(R.id.imgDisplayBarcode);



		txtCheckInDate = (TextView) rootView
				.findViewById(R.id.txtCheckInDate);

		llBoardingPassDetailPanel = (LinearLayout) rootView
				.findViewById(R.id.llBoardingPassDetailPanel);
		
		txtGovHead= (TextView) rootView.findViewById(R.id.txtGovHead);
		txtDisplayMeal=(TextView) rootView.findViewById(R.id.txtDisplayMeal);
		
		txtMealDescription=(TextView) rootView.findViewById(R.id.txtMealDescription);
		
		llGoveRemark=(LinearLayout) rootView.findViewById(R.id.llGovRemark);
		

	}

	/**
	 * Queries BoardingPass for the row whose RowID equals the escaped booking number and fills the
	 * views from the first row. An empty result makes get(0) throw; the outer catch logs it and
	 * leaves the views and imageFileName unset. A first row with no columns is skipped.
	 */
	private void displayData() {

		try {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			List<HashMap<String, String>> lstBoardingPass = dbAdapter.getDataQuery(
					"BoardingPass", "RowID=" + DatabaseUtils.sqlEscapeString(String.valueOf(bookingNumber)), null);

			if (lstBoardingPass.get(0).size() > 0) {
				HashMap<String, String> dicBookingPass = lstBoardingPass
						.get(0);
				String convertedName = SapereUitility
						.convertName(dicBookingPass.get("PassengerName"));
				txtDisplayPassenger.setText(convertedName);
				txtDisplayOutboundFlight.setText(dicBookingPass
						.get("FlightNumber"));
				txtDisplayDepartureDate.setText(SapereUitility
						.formatDateWithMonthNameyyyyMMdd(activity, dicBookingPass
								.get("FlightDate"),
								10));
				txtDisplayFrom.setText(SapereUitility.getAirPortName(activity,
						dicBookingPass.get("DepartureAirportName")));
				txtDisplayTo.setText(SapereUitility.getAirPortName(activity,
						dicBookingPass.get("ArrivalAirportName")));
				txtDisplayClassCode.setText(dicBookingPass.get("Class"));
				txtDisplaySeatNo.setText(dicBookingPass.get("SeatNo"));
				txtDisplayIBoardingTime
						.setText(dicBookingPass.get("BoardingTime"));
				txtDisplayBookingNo.setText(dicBookingPass.get("BookingNo"));
				txtDisplaySequenceNo.setText(dicBookingPass.get("SequenceNo"));
				txtDisplayNokFanClubID.setText(SapereUitility
						.convertEmptyData(dicBookingPass.get("NokID")));
				txtMealDescription.setText(dbAdapter.getResourceValue("NOK_MEAL"));

				// The same name serves as the barcode path under barcode/ and, with ".PNG" added,
				// as the snapshot name.
				imageFileName = SapereUitility.getFileName(dicBookingPass
						.get("ImageName"));
				String filename = AppConstant.DORLEFEN_FILEPATH + "barcode/"
						+ imageFileName;
				Log.e("filename", filename);

				// Has its own try so that a missing or unreadable barcode file does not stop the
				// fields below from being filled.
				try {

					File f = new File(filename);
					FileInputStream streamIn = new FileInputStream(f);
					Bitmap ba = BitmapFactory.decodeStream(streamIn);
					imgDisplayBarcode.setImageBitmap(ba);
					streamIn.close();
				} catch (Exception e) {
					Log.e("can not render image", e.toString());
				}

				try{
					PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					String version = pi.versionName;
					// Appends the app's versionName; for example, version 1.0 gives "<formatted
					// date> - DorleFen v1.0".
					txtCheckInDate.setText(SapereUitility.formatDate(activity,
							dicBookingPass.get("CheckInDate"),
							10) +" - DorleFen v" + version );
				}catch(Exception e){

					Log.e("errorboardingpasss", e.toString());
					e.printStackTrace();

				}

				try {
					// If Special is absent, replace throws NullPointerException, the catch logs
					// it, and the remark views keep their layout visibility.
					String govRemark=dicBookingPass.get("Special");
					// Replaces each "anyType{}" with a single space, so a value of only
					// "anyType{}" shows as " ".
					govRemark=govRemark.replace("anyType{}"," ");
					txtGovHead.setVisibility(View.VISIBLE);
					txtGovHead.setText(govRemark);
					llGoveRemark.setVisibility(View.VISIBLE);
					
				} catch (Exception e) {
					Log.e("gover", e.toString());
				}

				String meal = SapereUitility.convertEmptyData(dicBookingPass
						.get("Meal"));

				// A blank or whitespace-only meal is shown as "-".
				if (meal.trim().equalsIgnoreCase("")) {
					meal = "-";
				}

				txtDisplayMeal.setText(meal);

			}

		} catch (Exception ex) {
			Log.e("Errboarding pass ", ex.toString());
		}

	}

	/**
	 * Writes rootView's booking panel to <image path>/<imageFileName>.PNG, but only when the
	 * folder exists or can be created and the file is not already there. The else branch logs the
	 * same message when the file already exists.
	 */
	private void captureScreen() {

	    boolean success = true;
		// Create folder
		File folder = new File(AppConstant.DORLEFEN_IMAGEFILEPATH);
		if (!folder.exists()) {
			success = folder.mkdirs();
		}

		File f = new File(AppConstant.DORLEFEN_IMAGEFILEPATH, imageFileName + ".PNG");
		if (!f.exists() && success) {
			try {
				// A null result means the bitmap ran out of memory, and no file is written.
				Bitmap bitmap = loadBitmapFromView(activity,rootView);

				if (bitmap != null) {
					FileOutputStream outputStream = new FileOutputStream(f);
					try {
						// PNG is lossless, so the quality value 100 has no effect on the output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100,
								outputStream);

						outputStream.flush();
					} finally {
						// The finally block closes the stream even when compress or flush throws.
						outputStream.close();
					}
				}

			} catch (Exception ex) {
				Log.e("BookingImageCaptureErr", ex.toString());
			}
		} else {
			Log.e("BookingImageCaptureErr", "Path does not exists");
		}

	}

	/**
	 * An entry already stored under the key is kept, and the new bitmap is discarded.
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
	 * Draws llBookingDetailPanel, found inside the given view, into a new bitmap at its measured
	 * size. Only OutOfMemoryError is caught here. A missing panel (NullPointerException) or a zero
	 * measured size (createBitmap throws IllegalArgumentException) reaches the caller's catch
	 * instead.
	 */
	public Bitmap loadBitmapFromView(Context c, View view) {
		Bitmap bitmap = null;
		
		View v1 = view.findViewById(R.id.llBookingDetailPanel);
		
		try{
	        v1.layout(0, 0, v1.getMeasuredWidth(), v1.getMeasuredHeight());
	
	        bitmap = Bitmap.createBitmap(v1.getMeasuredWidth(), v1.getMeasuredHeight(), 
	                            Bitmap.Config.ARGB_4444); // bitmap will use 50% less memory than ARGB_8888
	        Canvas c1 = new Canvas(bitmap);
	        v1.draw(c1);
		}catch(OutOfMemoryError ex){
			// After this, bitmap is still null, so the caller skips writing.
			Toast.makeText(c, "Out of memory", Toast.LENGTH_LONG).show();
		}
		
		
        return bitmap;
    }

	/**
	 * Caches a copy of llBoardingPassDetailPanel's drawing cache under the key "IMAGE", replacing
	 * any earlier entry.
	 */
	private void getBookViewSnapshot() {

		// Get the snapshot of the view
		llBoardingPassDetailPanel.setDrawingCacheEnabled(true);
		try {
			llBoardingPassDetailPanel.buildDrawingCache(false);

			// only store 1 image in memory
			if (getBitmapFromMemCache("IMAGE") != null)
				removeBitmapFromMemCache("IMAGE");
			// copy makes a separate bitmap, so the cached image stays usable after
			// destroyDrawingCache releases the view's cache.
			addBitmapToMemoryCache("IMAGE",
					llBoardingPassDetailPanel.getDrawingCache().copy(
							llBoardingPassDetailPanel.getDrawingCache()
									.getConfig(), false));
			llBoardingPassDetailPanel.destroyDrawingCache();
			llBoardingPassDetailPanel.setDrawingCacheEnabled(false);
		} catch (OutOfMemoryError ex) {
			Toast.makeText(activity, "Out of memory", Toast.LENGTH_LONG)
					.show();
			// Releases and disables the drawing cache on failure as well, so the view does not
			// keep the partial cache.
			llBoardingPassDetailPanel.destroyDrawingCache();
			llBoardingPassDetailPanel.setDrawingCacheEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		dbAdapter.close();
		
		removeBitmapFromMemCache("IMAGE");
		// Once this is null, the cache helpers throw NullPointerException if called.
		mMemoryCache = null;

		super.onDestroy();
	}

	public void showAlertBox(){
		// getActivity must be non-null here; the delayed caller checks isAdded first.
		AlertDialog alert = new AlertDialog.Builder(getActivity()).create();

		alert.setTitle(getActivity().getResources().getString(R.string.display_borading_pass_title_screen_shot));
		// Not cancelable, so only the OK button closes the dialog.
		alert.setCancelable(false);
		alert.setMessage(getActivity().getResources().getString(R.string.display_borading_pass_message_screen_shot));
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		alert.show();
	}

	@Override
	public void onPause() {
		super.onPause();

		File f = new File(AppConstant.DORLEFEN_IMAGEFILEPATH, imageFileName + ".PNG");
		// Retries the capture when leaving the screen; if imageFileName is still null, the file
		// checked is "null.PNG".
		if (!f.exists()) {
			captureScreen();
		}
	}

	@Override
	public void onDetach() {
		File f = new File(AppConstant.DORLEFEN_IMAGEFILEPATH, imageFileName + ".PNG");
		// Gives the capture one last try while the activity is still attached, before
		// super.onDetach runs.
		if (!f.exists()) {
			captureScreen();
		}
		super.onDetach();
	}
}
