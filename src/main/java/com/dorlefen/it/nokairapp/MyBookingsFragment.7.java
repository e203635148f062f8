package com.dorlefen.it.nokairapp;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;

/**
 * Screen listing stored bookings and boarding passes; `activity`, `app` and `edtBookingNumber`
 * must be set before the methods below use them.
 */
public class MyBookingsFragment extends Fragment {
    private MyBookingsActivity activity;
    protected DorlefenAnalytic app;
    private ArrayList<HashMap<String, String>> dbData;
    private EditText edtBookingNumber;
    private ListView lvBoardingList;
    private boolean isGoogle = false;

    /**
     * Loads stored boarding passes newest first (`_id DESC`) and enables swipe-to-delete. If the
     * query returns null, no adapter or listener is set, so the list keeps whatever it showed
     * before. Any exception here is only logged.
     */
    private void showBoardingPassList() {
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        // The database is closed right after reading, so `dbData` is the only copy the adapter and
        // the swipe callback work from.
        dbData = db.getBoardingPassQuery("BoardingPass", null, "_id DESC");
        db.close();
        try {
            if (dbData != null) {
                BoardingPassAdapter rowAdapter = new BoardingPassAdapter(activity, dbData);
                lvBoardingList.setAdapter(rowAdapter);

                // Swipe an item away to delete the stored boarding pass.
                SwipeDismissListViewTouchListener touchListener =
                        new SwipeDismissListViewTouchListener(
                                lvBoardingList,
                                new SwipeDismissListViewTouchListener.DismissCallbacks() {
                                    @Override
                                    public boolean canDismiss(int position) {
                                        Log.e("Swipe Item ", "" + position);
                                        return true;
                                    }

                                    @Override
                                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                        for (int position : reverseSortedPositions) {
                                            DatabaseAdapter dbQuery = new DatabaseAdapter(activity);
                                            dbQuery.open();
                                            // The `RowID` must be read before
                                            // `dbData.remove(position)`; swapping these two lines
                                            // would delete the next row's record.
                                            dbQuery.deleteRecord("BoardingPass", "RowID=" + dbData.get(position).get("RowID"));
                                            dbQuery.close();
                                            dbData.remove(position);
                                        }
                                    }

                                    @Override
                                    public void onDismissItem(int position) {
                                        Log.e("Swipe to delete item ", "" + position);
                                    }
                                });
                lvBoardingList.setOnTouchListener(touchListener);
                // Setting this scroll listener is required to ensure that during ListView scrolling,
                // we don't look for swipes.
                lvBoardingList.setOnScrollListener(touchListener.makeScrollListener());
            }
        } catch (Exception e) {
            Log.e("showBoarding", e.toString());
        }
    }

    /**
     * Does nothing unless `isGoogle` is true and both calendar permissions are granted. Every
     * failure, including a null cursor, is caught and only printed.
     */
    public void CancelAlarmAndEvent(String flightNumber, String bookingNO, String lastName, long rowID) {
        if (isGoogle) {
            try {
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    // Cancel the notice alarm set before the flight
                    int alarmNoticeID = 0;
                    // A `rowID` above the int range is truncated here, so the request codes are
                    // only `rowID`'s low 32 bits.
                    int alarmID = (int) rowID;
                    Intent i = new Intent(activity, TaskReceiver.class);
                    i.putExtra("BOOKINGNO", bookingNO);
                    i.putExtra("LASTNAME", lastName);
                    i.putExtra("ROWID", rowID);
                    i.putExtra("FlightNumber", getString(R.string.display_notice_1) + " " + flightNumber + " " + getString(R.string.display_notice_2));
                    i.setAction("Start");
                    // Cancelling only works if this `PendingIntent` matches the scheduled one:
                    // same receiver class, action "Start" and request code. Extras are not part of
                    // that match. With `rowID` 42, this request code is 42.
                    PendingIntent pi = PendingIntent.getBroadcast(activity, alarmID + alarmNoticeID, i, 0);
                    AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    am.cancel(pi);

                    // Cancel the final notice alarm
                    i = new Intent(activity, TaskReceiver.class);
                    i.putExtra("BOOKINGNO", bookingNO);
                    i.putExtra("LASTNAME", lastName);
                    i.putExtra("ROWID", rowID + 10000);
                    i.putExtra("FlightNumber", getString(R.string.display_final_notice));
                    i.setAction("Start");
                    // The final notice uses a request code offset by 10000. With `rowID` 42 it is
                    // 10042, so both alarms of one booking stay distinct as long as row ids are
                    // below 10000.
                    pi = PendingIntent.getBroadcast(activity, alarmID + alarmNoticeID + 10000, i, 0);
                    AlarmManager am1 = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    am1.cancel(pi);

                    String[] projection = new String[]{
                            CalendarContract.Calendars._ID,
                            CalendarContract.Calendars.ACCOUNT_NAME,
                            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                            CalendarContract.Calendars.OWNER_ACCOUNT};
                    Cursor calendar_cur = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
                    // The delete below is not limited to the current calendar. It removes every
                    // event whose organizer equals `bookingNO`, and it repeats once per calendar
                    // row.
                    while (calendar_cur.moveToNext()) {
                        String[] mSelectionArgs = {bookingNO};
                        activity.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.ORGANIZER + " =? ", mSelectionArgs);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses `edtBookingNumber`'s window token, so the field must be attached to a window.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtBookingNumber.getWindowToken(), 0);
    }

    /**
     * Stores a check-in deep link on `app` and then leaves this screen through back navigation.
     * The booking number and last name are inserted into the link as given, with no encoding.
     */
    private void processCheckin(String pnrNumber, String lastName) {
        String checkinUri = "dorlefen://checkin?booking_no=" + pnrNumber + "&last_name=" + lastName;
        app.setInsiderDeepLinkURi(checkinUri);
        app.setInsiderDeepLink(true);

        activity.onBackPressed();
    }

    /**
     * Shows one booking per row. Every map needs a non-null `Status`, or `getView` throws.
     */
    private static class BookingAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;

        public BookingAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
            BookingAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (data != null) {
                return data.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (data != null) {
                return data.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position, so ids change when rows are removed.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater li = LayoutInflater.from(context);
                view = li.inflate(R.layout.activity_my_bookings_row, parent, false);
            }
            BookingViewHolder mViewHolder = new BookingViewHolder();

            mViewHolder.txtLabelBookingNo = (TextView) view.findViewById(R.id.txtLBLBookNo);
            mViewHolder.txtDisplayBookingNo = (TextView) view.findViewById(R.id.txtDisplayBookingNo);
            mViewHolder.txtDisplayDepart = (TextView) view.findViewById(R.id.txtDisplayDepart);
            mViewHolder.txtDisplayArrive = (TextView) view.findViewById(R.id.txtDisplayArrive);
            mViewHolder.txtDisplayDepartDate = (TextView) view.findViewById(R.id.txtDisplayDepartDate);
            mViewHolder.txtDisplayDepartTime = (TextView) view.findViewById(R.id.txtDisplayDepartTime);
            mViewHolder.txtDisplayPassengerTitle = (TextView) view.findViewById(R.id.txtDisplayPassengerTitle);
            mViewHolder.txtDisplayPassengerFirstName = (TextView) view.findViewById(R.id.txtDisplayPassengerFirstName);
            mViewHolder.txtDisplayPassengerLastName = (TextView) view.findViewById(R.id.txtDisplayPassengerLastName);
            mViewHolder.txtDisplayAmountLabel = (TextView) view.findViewById(R.id.txtDisplayAmountLabel);
            mViewHolder.txtDisplayCurrency = (TextView) view.findViewById(R.id.txtDisplayCurrency);
            mViewHolder.txtDisplayAmount = (TextView) view.findViewById(R.id.txtDisplayAmount);

            mViewHolder.txtPaymentFlag = (TextView) view.findViewById(R.id.txtPaymentFlag);
            mViewHolder.txtPaymentCode = (TextView) view.findViewById(R.id.txtPaymentCode);
            mViewHolder.txtLastPaymentDay = (TextView) view.findViewById(R.id.txtLastPaymentDay);


            mViewHolder.txtDisplayBookingNo.setText(data.get(i).get("BookingNumber"));
            mViewHolder.txtDisplayDepart.setText(SapereUitility.getAirPortName(context, data.get(i).get("DepartureAirport")));
            mViewHolder.txtDisplayArrive.setText(SapereUitility.getAirPortName(context, data.get(i).get("ArrivalAirport")));
            // Confirmed bookings show the status text in the currency field and hide the amount
            // and payment block. Any other status shows the amount, payment code and hold
            // deadline.
            if (data.get(i).get("Status").equalsIgnoreCase("Confirmed")) {
                mViewHolder.txtDisplayAmountLabel.setText(context.getString(R.string.label_status));

                mViewHolder.txtDisplayAmount.setVisibility(View.GONE);
                mViewHolder.txtDisplayCurrency.setText(data.get(i).get("Status"));
                ((RelativeLayout) mViewHolder.txtPaymentFlag.getParent()).setVisibility(View.GONE);    // Hide (Label :Your payment booking code, Number Booking, Last payment day)
            } else {
                String temPriceWithComma;
                mViewHolder.txtDisplayAmountLabel.setText(context.getString(R.string.activity_my_booking_row_label_amount));
                mViewHolder.txtDisplayAmount.setVisibility(View.VISIBLE);

                float priceInFloat;
                priceInFloat = SapereUitility.convertStringToFloat(data.get(i).get("TotalCost"));
                // A cost that converts to 0 hides the amount entirely rather than showing zero.
                if (priceInFloat == 0) {
                    mViewHolder.txtDisplayAmount.setVisibility(View.GONE);
                } else {
                    // The leading space separates the amount from the currency text.
                    temPriceWithComma = " " + SapereUitility.formatFloat(context, priceInFloat);
                    mViewHolder.txtDisplayAmount.setText(temPriceWithComma);
                }

                mViewHolder.txtLabelBookingNo.setVisibility(View.GONE);             //View gone (label: Number Booking)
                mViewHolder.txtDisplayBookingNo.setVisibility(View.GONE);           //View gone (booking number)
                ((RelativeLayout) mViewHolder.txtPaymentFlag.getParent()).setVisibility(View.VISIBLE);      // Show (Label :Your payment booking code, Number Booking, Last payment day)

                mViewHolder.txtPaymentCode.setText(data.get(i).get("BookingNumber"));   // Booking number
                // `HoldTimeLimit` is formatted twice, once as a full date and once as a time, to
                // fill the two placeholders of the format string.
                mViewHolder.txtLastPaymentDay.setText(String.format(context.getResources().getString(R.string.MyBookingFragment_display_LastPaymentDay_format),
                        SapereUitility.formatDateToFullDate(context, data.get(i).get("HoldTimeLimit")),
                        SapereUitility.formatDateToTime(data.get(i).get("HoldTimeLimit"))
                ));
            }
            mViewHolder.txtDisplayDepartDate.setText(SapereUitility.formatDateToFullDate(context, data.get(i).get("DepartureDate")));
            mViewHolder.txtDisplayDepartTime.setText(SapereUitility.formatDateToTime(data.get(i).get("DepartureDate")));
            mViewHolder.txtDisplayPassengerTitle.setText(SapereUitility.getPassengerTitleName(data.get(i).get("Title")));
            mViewHolder.txtDisplayPassengerFirstName.setText(data.get(i).get("FirstName"));
            mViewHolder.txtDisplayPassengerLastName.setText(data.get(i).get("LastName"));

            return view;
        }

        static class BookingViewHolder {
            public TextView txtLabelBookingNo;
            public TextView txtDisplayBookingNo;
            public TextView txtDisplayDepart;
            public TextView txtDisplayArrive;
            public TextView txtDisplayDepartDate;
            public TextView txtDisplayDepartTime;
            public TextView txtDisplayPassengerTitle;
            public TextView txtDisplayPassengerFirstName;
            public TextView txtDisplayPassengerLastName;
            public TextView txtDisplayAmountLabel;
            public TextView txtDisplayCurrency;
            public TextView txtDisplayAmount;

            public TextView txtPaymentFlag;
            public TextView txtPaymentCode;
            public TextView txtLastPaymentDay;
        }
    }

    /**
     * Shows one stored boarding pass per row, from the same list that the swipe callback edits.
     */
    private static class BoardingPassAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;

        public BoardingPassAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
            BoardingPassAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (data != null) {
                return data.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (data != null) {
                return data.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater li = LayoutInflater.from(context);
                view = li.inflate(R.layout.activity_my_boarding_pass_row, parent, false);
            }
            BoardingPassViewHolder mViewHolder = new BoardingPassViewHolder();
            mViewHolder.txtDisplayPassenger = (TextView) view.findViewById(R.id.txtDisplayPassenger);
            mViewHolder.txtDisplayDepart = (TextView) view.findViewById(R.id.txtDisplayDepart);
            mViewHolder.txtDisplayArrive = (TextView) view.findViewById(R.id.txtDisplayArrive);
            mViewHolder.txtDisplayFlight = (TextView) view.findViewById(R.id.txtDisplayFlight);
            mViewHolder.txtDisplayFlightDate = (TextView) view.findViewById(R.id.txtDisplayFlightDate);
            mViewHolder.txtDisplayFlightTime = (TextView) view.findViewById(R.id.txtDisplayFlightTime);

            mViewHolder.txtDisplayPassenger.setText(SapereUitility.convertName(data.get(i).get("PassengerName")));
            mViewHolder.txtDisplayDepart.setText(SapereUitility.getAirPortName(context, data.get(i).get("DepartureAirportName")));
            mViewHolder.txtDisplayArrive.setText(SapereUitility.getAirPortName(context, data.get(i).get("ArrivalAirportName")));
            mViewHolder.txtDisplayFlight.setText(data.get(i).get("FlightNumber"));
            // The flight time on the next line is shown exactly as stored, unformatted.
            mViewHolder.txtDisplayFlightDate.setText(SapereUitility.formatDateWithMonthNameyyyyMMdd(context, data.get(i).get("FlightDate"), 10));
            mViewHolder.txtDisplayFlightTime.setText(data.get(i).get("FlightTime"));
            return view;
        }

        public static class BoardingPassViewHolder {
            public TextView txtDisplayPassenger;
            public TextView txtDisplayDepart;
            public TextView txtDisplayArrive;
            public TextView txtDisplayFlight;
            public TextView txtDisplayFlightDate;
            public TextView txtDisplayFlightTime;
        }

    }


    /**
     * Sends the booking list together with the stored registration id, and logs the reply. Only
     * `JSONException` is caught, so a null reply would throw on `toString()`. The result is always
     * null.
     */
    private class SendBookingToServer extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            RestFulConnector myObj = new RestFulConnector();
            try {
                Log.e("showbookingjason", myObj.sendBookingListData(activity, AppPreference.getRegID(activity)).toString());
            } catch (JSONException e) {
                Log.e("error", "showbookingjason" + e.toString());
            }
            return null;
        }

    }

    public class CustomDialog extends Dialog {

        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The window attributes are changed and then written back with `setAttributes`, which
            // makes the dialog span the full screen width.
            WindowManager.LayoutParams layoutparams = getWindow()
                    .getAttributes();
            layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutparams);
            getWindow().setBackgroundDrawable(MyBookingsFragment.this.getResources().getDrawable(R.drawable.dialog_bg));


        }

    }
}
