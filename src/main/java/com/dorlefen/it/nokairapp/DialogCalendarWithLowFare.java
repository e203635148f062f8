/*
 * Shows a month grid in an activity so the user can pick a date, with each day optionally labelled
 * by the lowest fare fetched in the background. onCreate reads the selected, start, end and
 * compared dates from the intent extras, builds a fixed grid of 42 cells once and wires their
 * clicks. showDateData then fills the cells for displayMonth and, when the ALLOW_LOWFARE_CALENDAR
 * environment value is "true", starts a fare request whose reply refills the cells through a
 * Handler. The month buttons shift displayMonth and repeat that fill. A tap on an allowed date
 * broadcasts it with the ACTION extra and returns it as result 0, while back returns 99.
 */
package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.LoadingDialog;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.database.LowFarePrice;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every calendar cell and both month buttons share this activity as their click listener, and
 * onClick tells them apart by view id.
 */
public class DialogCalendarWithLowFare extends Activity implements OnClickListener {

    private Button btnPreviousMonth;
    private Button btnNextMonth;

    private LinearLayout llDateContainer;
    private TextView txtDisplayMonth;

    public LoadingDialog progressDialog;

    /**
     * The month being shown. populateDateData moves it temporarily but always ends on the same
     * month and year, though the day of month may change.
     */
    private Calendar displayMonth;
    private SimpleDateFormat dateFormat;

    /**
     * One map per grid cell, in cell order, holding DATEDATA (dd/MM/yyyy), DAYOFMONTH (two
     * digits), WHATMONTH (previous, present or next) and ISTODAY (y or n); onClick indexes it by
     * cell id minus one.
     */
    private ArrayList<HashMap<String, String>> dateDataList;
    private String stSelectedDate;
    /**
     * Either "NO" or a dd/MM/yyyy date that a pick must not fall before; it is only consulted when
     * startDate is not "NO".
     */
    private String stComparedDate;
    private String startDate;
    private String endDate;

    private Date comparedDate;

    /**
     * Captured from the current clock before displayMonth is moved to the selected date, so
     * populateDateData can mark today in any month it draws.
     */
    private int presentMonth;
    private int todayDate;

    private int screenWidth;

    private int adultSeat = 0;
    private int childSeat = 0;
    private int infantSeat = 0;
    private String departAiport = "";
    private String destinationAirport = "";

    private final int calendarRow = 6;
    /**
     * Six rows of seven days, so the cell views get ids 1 through 42.
     */
    private final int calendarCell = 42;

    /**
     * Keyed by the two characters at index 3 and 4 of each fare's STD string, which fillDateData
     * looks up with the formatted day of month; it is replaced only by the handler in
     * GetLowfareAvailability.
     */
    private HashMap<String,LowFarePrice> lowFarePriceHashMap;

    private ArrayList<HashMap<String, String>> FaresArray;

    /**
     * Fare plus tax of the cheapest fare in the last reply; 0 means no fare has been seen.
     */
    private double lowestPrice = 0;

    private boolean showLowFare = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreference.setLocalizedLanguage(this);
        setContentView(R.layout.content_dialog_calendar_with_low_fare);

        // Every date string this activity exchanges through extras and dateDataList uses this
        // day/month/year pattern.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Bundle bundle = getIntent().getExtras();
        stSelectedDate = bundle.getString("DATE");
        stComparedDate = bundle.getString("COMPAREDDATE");
        startDate = bundle.getString("STARTDATE");

        DatabaseAdapter db = new DatabaseAdapter(this);

        db.open();

        // Read from the local database and closed right after; only the exact text "true", in any
        // case, turns the fare labels on.
        String availability = db.getEnvironmentValue("ALLOW_LOWFARE_CALENDAR");

        if (availability.equalsIgnoreCase("true"))
            showLowFare = true;

        db.close();

        endDate = bundle.getString("ENDDATE");

        // ORIGIN and DESTINATION are optional; when absent the airports stay empty strings and are
        // still sent in the fare request.
        if (getIntent().getExtras().getString("ORIGIN") != null)
            departAiport = getIntent().getExtras().getString("ORIGIN");
        if (getIntent().getExtras().getString("DESTINATION") != null)
            destinationAirport = getIntent().getExtras().getString("DESTINATION");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        displayMonth = Calendar.getInstance();

        presentMonth = displayMonth.get(Calendar.MONTH) + 1;
        todayDate = displayMonth.get(Calendar.DATE);

        // If DATE cannot be parsed the catch only logs, and the calendar opens on the current
        // month instead.
        try {
            Date stDate = dateFormat.parse(stSelectedDate);
            displayMonth.setTime(stDate);
        } catch (Exception e) {
            Log.e("Error Date", e.toString());
        }

        // The order matters: the grid needs llDateContainer and screenWidth, and registerOnEven
        // looks up cell ids 1 to 42 that only exist after creatCalendarView.
        setBinding();
        creatCalendarView();
        registerOnEven();

        showDateData();
    }

    /**
     * Starts each month with an empty fare map so the first fill shows no prices; the fare
     * request, if enabled, fills them in later.
     */
    private void showDateData()
    {
        lowFarePriceHashMap = new HashMap<String, LowFarePrice>();

        fillDateData();

        if (showLowFare)
            GetLowfareAvailability();
    }

    private void setBinding() {

        llDateContainer = (LinearLayout) this.findViewById(R.id.llDateContainer);
        txtDisplayMonth = (TextView) this.findViewById(R.id.txtCalendarHeader);
        btnPreviousMonth = (Button) this.findViewById(R.id.btnPreviousMonth);
        btnNextMonth = (Button) this.findViewById(R.id.btnNextMonth);

        progressDialog = new LoadingDialog(this);
    }

    /**
     * Dismisses a dialog that is already showing before showing it again, and any exception from
     * show is only printed.
     */
    public void showProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Relies on creatCalendarView having given the cells ids 1 to 42; findViewById would return
     * null for any cell that was never created.
     */
    private void registerOnEven() {
        for (int cell = 0; cell < calendarCell; cell++)
            findViewById(cell + 1).setOnClickListener(this);

        btnPreviousMonth.setOnClickListener(this);
        btnNextMonth.setOnClickListener(this);
    }

    /**
     * Builds the grid once: a header row of seven bold day names from R.array.day_desc, then six
     * rows of seven cells inflated from date_button_layout, all sharing the weighted llParam so
     * they divide the width evenly.
     */
    private void creatCalendarView() {
        LayoutParams llParam, llRowParam, llCellParam;
        LinearLayout llRow;
        TextView tvDay;
        RelativeLayout layoutButtonDate;
        int defaultHeight;
        int cellWidth;

        llParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);

        defaultHeight = (int) (((double) screenWidth * 0.80) / 7);

        cellWidth = (int) (((double) screenWidth * 0.80) / 7);
        llCellParam = new LayoutParams(cellWidth, defaultHeight);
        llCellParam.setMargins(1, 1, 1, 1);

        llRowParam = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
        llRowParam = new LayoutParams(cellWidth, LayoutParams.MATCH_PARENT);

        llCellParam.setMargins(1, 1, 1, 1);

        llRow = new LinearLayout(this);
        llRow.setLayoutParams(llParam);
        llRow.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int cell = 0; cell < 7; cell++) {
            tvDay = new TextView(this);
            tvDay.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tvDay.setLayoutParams(llParam);
            tvDay.setTypeface(null, Typeface.BOLD);
            tvDay.setTextColor(Color.BLACK);
            tvDay.setTextAppearance(this, R.style.displayText);
            tvDay.setPadding(0, 0, 0, 5);
            tvDay.setText(getResources().getStringArray(R.array.day_desc)[cell]);
            llRow.addView(tvDay);
        }
        llDateContainer.addView(llRow);

        for (int row = 0; row < 6; row++) {
            llRow = new LinearLayout(this);
            // Row ids are 0 to 5, below the cell ids, so onClick never treats a row as a date.
            llRow.setId(row);
            llRow.setLayoutParams(llParam);
            llRow.setBackgroundColor(getResources().getColor(R.color.text_white));
            llRow.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int cell = 0; cell < 7; cell++) {
                layoutButtonDate = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_button_layout, null);
                // Row-major numbering from 1: row 2, column 3 gets 2 * 7 + 3 + 1 = 18, which is
                // also the index 17 in dateDataList plus one.
                layoutButtonDate.setId((row * 7) + cell + 1);
                layoutButtonDate.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                ((Button) layoutButtonDate.findViewById(R.id.btnDate)).setTextAppearance(this, R.style.displayText);

                layoutButtonDate.setBackgroundColor(getResources().getColor(R.color.text_white));
                layoutButtonDate.setLayoutParams(llParam);
                layoutButtonDate.setPadding(0, 5, 0, 5);

                llRow.addView(layoutButtonDate);
            }
            llDateContainer.addView(llRow);
        }
    }

    /**
     * Redraws the header and all 42 cells for displayMonth; it runs on the UI thread both right
     * after a month change and again when fares arrive.
     */
    private void fillDateData() {
        HashMap<String, String> dateData;
        int currentCalendarCell;

        String monthWord[];
        View cell;
        Button btnDate;
        TextView txtDatePrice;

        monthWord = getResources().getStringArray(R.array.month_desc);

        // Thai display adds 543 to the year, giving the Buddhist Era year, so 2024 is shown as
        // 2567.
        if (AppPreference.getDefaultLanguage(this).equals("th"))
            txtDisplayMonth.setText(monthWord[displayMonth.get(Calendar.MONTH)] + " "
                    + Integer.toString(displayMonth.get(Calendar.YEAR) + 543));
        else
            txtDisplayMonth.setText(monthWord[displayMonth.get(Calendar.MONTH)] + " "
                    + Integer.toString(displayMonth.get(Calendar.YEAR)));

        dateDataList = populateDateData();

        for (currentCalendarCell = 0; currentCalendarCell < calendarCell; currentCalendarCell++) {
            cell = findViewById(currentCalendarCell + 1);
            btnDate = (Button) cell.findViewById(R.id.btnDate);
            txtDatePrice = (TextView) cell.findViewById(R.id.txtDatePrice);

            if (currentCalendarCell < dateDataList.size()) {
                btnDate.setVisibility(View.VISIBLE);
                dateData = dateDataList.get(currentCalendarCell);

                // Parsing and reprinting strips the leading zero, so "05" is shown as 5.
                btnDate.setText(Integer.toString(Integer.parseInt(dateData.get("DAYOFMONTH"))));

                String date = SapereUitility.formatInt(Integer.parseInt(dateData.get("DAYOFMONTH")));

                double price = 0;

                // Cells whose day has no entry in the fare map keep a price of 0.
                if (lowFarePriceHashMap != null && lowFarePriceHashMap.get(date) != null)
                    price = lowFarePriceHashMap.get(date).getFareAmount() + lowFarePriceHashMap.get(date).getTaxAmount();

                if (price == lowestPrice)
                    txtDatePrice.setTextColor(Color.parseColor("#50ad10"));
                else
                    txtDatePrice.setTextColor(Color.BLACK);

                if (price != 0 && showLowFare)
                    txtDatePrice.setText(SapereUitility.formatDouble(this,price));
                else {
                    txtDatePrice.setText("");
                    txtDatePrice.setVisibility(View.INVISIBLE);
                }

                // Only days of the shown month are styled and clickable; the selected date takes
                // the yellow background ahead of today's orange when both match the same day.
                if (dateData.get("WHATMONTH").equals("present")) {
                    if (dateData.get("DATEDATA").equals(stSelectedDate)) {
                        cell.setBackgroundColor(Color.parseColor("#ffcb0b"));
                    } else if (dateData.get("ISTODAY").equals("y")) {
                        cell.setBackgroundColor(Color.parseColor("#ed983f"));
                    } else {
                        cell.setBackgroundColor(Color.parseColor("#ffffff"));
                    }

                    btnDate.setTextColor(Color.BLACK);
                    btnDate.setTypeface(null, Typeface.BOLD);
                    txtDatePrice.setVisibility(View.VISIBLE);

                    // The inner button would otherwise consume the tap, so it forwards the click
                    // to its parent cell, whose listener is this activity.
                    btnDate.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((RelativeLayout) v.getParent()).performClick();
                        }
                    });

                } else {
                    // Leading and trailing days of the neighbouring months are greyed, hidden and
                    // made unclickable, but they still occupy their cells so the weekdays line up.
                    btnDate.setTextColor(Color.GRAY);
                    btnDate.setTypeface(null, Typeface.BOLD);

                    btnDate.setClickable(false);
                    cell.setClickable(false);
                    btnDate.setVisibility(View.INVISIBLE);
                    txtDatePrice.setVisibility(View.INVISIBLE);
                }
            } else {
                // Cells past the end of dateDataList hide their button.
                btnDate.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the 42 entries for the grid. Leading cells come from the previous month, then the
     * shown month's days, then the next month from day 1. Month and year neighbours wrap at
     * December and January.
     */
    private ArrayList<HashMap<String, String>> populateDateData() {
        int currentCalendarCell;
        int currentDateCell;
        int nextDateCell;
        int currentMonth;
        int currentYear;
        int nextMonth;
        int nextYear;
        int previousMonth;
        int previousYear;

        int firstDayOfWeek;
        int maxDate;
        int maxDayPrevMonth;

        String stDateData;
        ArrayList<HashMap<String, String>> dataList;
        HashMap<String, String> dateData;

        currentMonth = displayMonth.get(Calendar.MONTH) + 1;
        currentYear = displayMonth.get(Calendar.YEAR);
        if (currentMonth == 12) {
            // December's previous month is November of the same year and its next month is January
            // of the following year.
            previousMonth = currentMonth - 1;
            previousYear = currentYear;
            nextMonth = 1;
            nextYear = currentYear + 1;
        } else if (currentMonth == 1) {
            previousMonth = 12;
            previousYear = currentYear - 1;
            nextMonth = currentMonth + 1;
            nextYear = currentYear;
        } else {
            previousMonth = currentMonth - 1;
            previousYear = currentYear;
            nextMonth = currentMonth + 1;
            nextYear = currentYear;
        }

        // Moving to the first of the month makes DAY_OF_WEEK the weekday the month starts on, from
        // 1 (Sunday) to 7 (Saturday), which is the number of leading cells plus one.
        displayMonth.set(displayMonth.get(Calendar.YEAR), displayMonth.get(Calendar.MONTH), 1);
        firstDayOfWeek = displayMonth.get(Calendar.DAY_OF_WEEK);
        maxDate = displayMonth.getActualMaximum(Calendar.DATE);

        displayMonth.set(displayMonth.get(Calendar.YEAR), displayMonth.get(Calendar.MONTH), maxDate);

        // Step back to the previous month to fill the leading cells
        displayMonth.add(Calendar.MONTH, -1);
        // First leading day number: for a month starting on Wednesday (4) after a 31-day month,
        // this is 31 - 4 + 2 = 29, so cells 0 to 2 show 29, 30 and 31.
        maxDayPrevMonth = displayMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - firstDayOfWeek + 2;

        currentDateCell = 1;
        nextDateCell = 1;
        dataList = new ArrayList<HashMap<String, String>>();

        for (currentCalendarCell = 0; currentCalendarCell < calendarCell; currentCalendarCell++) {
            dateData = new HashMap<String, String>();
            // With the Wednesday example and a 30-day month, cells 0 to 2 are previous, 3 to 32
            // are present (days 1 to 30), and 33 to 41 show next month's days 1 to 9.
            if (currentCalendarCell < firstDayOfWeek - 1) {
                stDateData = String.format("%02d", maxDayPrevMonth) + "/" + String.format("%02d", previousMonth)
                        + "/" + Integer.toString(previousYear);
                dateData.put("DATEDATA", stDateData);
                dateData.put("DAYOFMONTH", String.format("%02d", maxDayPrevMonth));
                dateData.put("WHATMONTH", "previous");
                dateData.put("ISTODAY", "n");
                maxDayPrevMonth++;
            } else if (currentCalendarCell < maxDate + firstDayOfWeek - 1) {
                // Today is marked only when day, month and year all match the current date.
                if (currentDateCell == todayDate && currentMonth == presentMonth
                        && currentYear == Calendar.getInstance().get(Calendar.YEAR)) {
                    dateData.put("ISTODAY", "y");
                } else {
                    dateData.put("ISTODAY", "n");
                }
                stDateData = String.format("%02d", currentDateCell) + "/" + String.format("%02d", currentMonth) + "/"
                        + Integer.toString(currentYear);
                dateData.put("DATEDATA", stDateData);
                dateData.put("DAYOFMONTH", String.format("%02d", currentDateCell));
                dateData.put("WHATMONTH", "present");
                currentDateCell++;
            } else {
                stDateData = String.format("%02d", nextDateCell) + "/" + String.format("%02d", nextMonth) + "/"
                        + Integer.toString(nextYear);
                dateData.put("DATEDATA", stDateData);
                dateData.put("DAYOFMONTH", String.format("%02d", nextDateCell));
                dateData.put("WHATMONTH", "next");
                dateData.put("ISTODAY", "n");
                nextDateCell++;
            }
            dataList.add(dateData);
        }
        // Undoes the earlier step back so displayMonth again shows the same month and year.
        displayMonth.add(Calendar.MONTH, 1);

        return dataList;
    }

    @Override
    public void onClick(View view) {
        String stReturnDate;

        try {
            // Ids 1 to 42 are the date cells from creatCalendarView; any other id falls through to
            // the month button checks.
            if (view.getId() > 0 && view.getId() < 43) {
                stReturnDate = dateDataList.get(view.getId() - 1).get("DATEDATA");

                // A startDate of "NO" skips every range check and returns the tapped date at once,
                // both as a broadcast on the ACTION extra and as activity result 0.
                if (this.startDate.equals("NO")) {
                    Intent returnIntent = new Intent(getIntent().getExtras().getString("ACTION"));
                    returnIntent.putExtra("RETURNDATE", stReturnDate);
                    returnIntent.putExtra("REQUESTCODE", getIntent().getExtras().getInt("REQUESTCODE"));
                    returnIntent.putExtra("RESULTCODE", 0);
                    sendBroadcast(returnIntent);
                    setResult(0, returnIntent);
                    finish();

                } else {
                    String startDate = "";
                    String lastSelectedDate = "";
                    String returnDate = "";

                    startDate = this.startDate;
                    lastSelectedDate = endDate;
                    returnDate = stReturnDate;

                    Date stDate = dateFormat.parse(startDate);
                    Date laDate = dateFormat.parse(lastSelectedDate);
                    Date rtDate = dateFormat.parse(returnDate);

                    // The tapped date must lie between startDate and endDate, inclusive at both
                    // ends, since only strictly before or after is rejected.
                    if (rtDate.before(stDate)) {
                        showAlertBox(getString(R.string.display_error_lesser_than_today), false);
                    } else if (rtDate.after(laDate)) {
                        showAlertBox(getString(R.string.display_error_lesser_than_last_reserved_date) + " "
                                + SapereUitility.formatDate(this, lastSelectedDate, 10), false);
                    } else {
                        Log.v("stComparedDate", stComparedDate);
                        if (stComparedDate.equals("NO")) {
                            Intent returnIntent = new Intent(getIntent().getExtras().getString("ACTION"));
                            returnIntent.putExtra("RETURNDATE", stReturnDate);
                            returnIntent.putExtra("REQUESTCODE", getIntent().getExtras().getInt("REQUESTCODE"));
                            returnIntent.putExtra("RESULTCODE", 0);
                            sendBroadcast(returnIntent);
                            setResult(0, returnIntent);
                            finish();
                        } else {
                            try {
                                comparedDate = dateFormat.parse(stComparedDate);
                                // A date equal to the compared date is accepted; only an earlier
                                // one shows the error.
                                if (rtDate.before(comparedDate)) {
                                    showAlertBox(getString(R.string.display_error_lesser_than_departed_date), false);
                                } else {
                                    Intent returnIntent = new Intent(getIntent().getExtras().getString("ACTION"));
                                    returnIntent.setAction(getIntent().getExtras().getString("ACTION"));
                                    returnIntent.putExtra("RETURNDATE", stReturnDate);
                                    returnIntent.putExtra("REQUESTCODE", getIntent().getExtras().getInt("REQUESTCODE"));
                                    returnIntent.putExtra("RESULTCODE", 0);
                                    sendBroadcast(returnIntent);
                                    setResult(0, returnIntent);
                                    finish();
                                }
                            } catch (Exception e) {
                                Log.e("Error Date", e.toString());
                            }
                        }
                    }
                }
            } else {

                // Changing month shifts displayMonth by one; Calendar handles the year rollover,
                // then the grid is refilled and a new fare request is started.
                if (view.getId() == R.id.btnPreviousMonth) {
                    displayMonth.add(Calendar.MONTH, -1);
                    showDateData();
                } else if (view.getId() == R.id.btnNextMonth) {
                    displayMonth.add(Calendar.MONTH, 1);
                    showDateData();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 99 lets the caller tell a cancelled pick from a chosen date, which uses 0.
        setResult(99, new Intent());
        finish();
    }

    /**
     * The dialog cannot be dismissed without pressing OK; when closeall is true OK also finishes
     * the activity, and every call in this class passes false.
     */
    public void showAlertBox(final String message, final boolean closeall) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick (DialogInterface dialog,int which){
                        dialog.dismiss();
                        if (closeall)
                            finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * Requests fares for the whole shown month on a worker thread. Results go into a map private
     * to this request, and only the UI-thread Handler publishes it and redraws.
     */
    private void GetLowfareAvailability() {

        // The request is made for one adult and no children, regardless of the seat fields.
        final int adrows = 1;
        final int chrows = 0;

        // The range is written month first, from the 1st to the month's last day, e.g. a shown
        // April 2024 gives 04/01/2024 to 04/30/2024 if formatInt pads to two digits.
        final String lowfareStatDate = SapereUitility.formatInt(displayMonth.get(Calendar.MONTH) + 1) +
                "/01/" + displayMonth.get(Calendar.YEAR);

        final String lowfareEndDate = SapereUitility.formatInt(displayMonth.get(Calendar.MONTH) + 1) +
                "/" + displayMonth.getActualMaximum(Calendar.DATE) + "/" + displayMonth.get(Calendar.YEAR);

        lowestPrice = 0;

        // Remembered so the reply can be matched against the month shown when it arrives.
        final int requestedMonth = displayMonth.get(Calendar.MONTH);
        final int requestedYear = displayMonth.get(Calendar.YEAR);
        final HashMap<String, LowFarePrice> fetchedFares = new HashMap<String, LowFarePrice>();

        // Created on the UI thread that calls showDateData, so handleMessage and fillDateData run
        // there too.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Fares for a month that is no longer shown are dropped.
                    if (displayMonth.get(Calendar.MONTH) != requestedMonth
                            || displayMonth.get(Calendar.YEAR) != requestedYear)
                        return;
                    // Publishing the finished map here, rather than on the worker thread, keeps
                    // fillDateData from reading a map that is still being filled.
                    lowFarePriceHashMap = fetchedFares;
                    lowestPrice = msg.getData().getDouble("LOWESTPRICE");
                    int successid = msg.getData().getInt("SUCCESSID");
                    if (successid == 0) {
                        fillDateData();
                    } else {
                        fillDateData();
                    }
                }
            }
        };
        Thread logInThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int successid = -1;
                JSONObject response = null;
                // Filled on the worker thread; the handler hands it to fillDateData after the
                // message arrives.
                double fetchedLowest = 0;

                RestFulConnector restfulConnector = new RestFulConnector();

                try {

                    response = restfulConnector.GetLowfareAvailability(DialogCalendarWithLowFare.this, adrows, chrows,
                            AppPreference.getCurrency(DialogCalendarWithLowFare.this), destinationAirport,
                            lowfareEndDate, 0, departAiport, lowfareStatDate);

                    // Fares are only read when the reply's Code is "00"; otherwise successid stays
                    // -1 and an empty map is still delivered.
                    if (response != null && response.getString("Code").equalsIgnoreCase("00")) {

                        FaresArray = new ArrayList<HashMap<String, String>>();

                        JSONObject faresAvailabilityArray;
                        JSONArray jsFares = response.getJSONArray("Fares");

                        for (int i = 0; i < jsFares.length(); i++) {
                            faresAvailabilityArray = jsFares.getJSONObject(i);
                            HashMap<String, String> availability = new HashMap<String, String>();
                            availability.put("FareAmount", faresAvailabilityArray.getString("FareAmount"));
                            availability.put("FareKey", faresAvailabilityArray.getString("FareKey"));
                            availability.put("Discount", faresAvailabilityArray.getString("Discount"));
                            availability.put("Promotion", faresAvailabilityArray.getString("Promotion"));
                            availability.put("ArrivalStation", faresAvailabilityArray.getString("ArrivalStation"));
                            availability.put("CarrierCode", faresAvailabilityArray.getString("CarrierCode"));
                            availability.put("DepartureStation", faresAvailabilityArray.getString("DepartureStation"));
                            availability.put("FlightNumber", faresAvailabilityArray.getString("FlightNumber"));
                            availability.put("PaxType", faresAvailabilityArray.getString("PaxType"));
                            availability.put("ProductClass", faresAvailabilityArray.getString("ProductClass"));
                            availability.put("STA", faresAvailabilityArray.getString("STA"));
                            availability.put("STD", faresAvailabilityArray.getString("STD"));

                            JSONArray taxesAndFees = faresAvailabilityArray.getJSONArray("TaxesAndFees");

                            // If no TaxFeeSum entry exists the tax stays 0, and if several exist
                            // the last one wins.
                            Double tax = 0.00;

                            // Get tax from taxes and fees
                            for (int j = 0; j < taxesAndFees.length() ; j++){
                                if (taxesAndFees.getJSONObject(j).getString("Name").equalsIgnoreCase("TaxFeeSum"))
                                    tax = Double.parseDouble(taxesAndFees.getJSONObject(j).getString("Amount"));
                            }

                            LowFarePrice lowFarePrice = new LowFarePrice(faresAvailabilityArray.getString("STD"),
                                    "",Double.parseDouble(faresAvailabilityArray.getString("FareAmount")),
                                    tax,
                                    Double.parseDouble(faresAvailabilityArray.getString("Discount")));

                            double price = Double.parseDouble(faresAvailabilityArray.getString("FareAmount")) + tax;

                            // Since 0 marks "none yet", the first fare always sets it; fares of
                            // 1500 and 1290 leave 1290.
                            if (fetchedLowest == 0 || fetchedLowest > price)
                            {
                                fetchedLowest = price;
                            }

                            // A later fare for the same key replaces an earlier one in the map,
                            // though fetchedLowest still counts both.
                            fetchedFares.put(faresAvailabilityArray.getString("STD").substring(3, 5), lowFarePrice);

                            FaresArray.add(availability);
                        }

                        if (FaresArray.size() != 0) {
                            successid = 0;
                        }
                    }

                } catch (Exception e) {
                    // A parse error stops the loop, but the message below is still sent with
                    // whatever fares were collected before it.
                    Log.e("Error get availability ", e.toString());
                }

                // What 1 is the only code the handler acts on, and the message is sent whether or
                // not the request succeeded, so the grid is always redrawn.
                Message msg = mHandler.obtainMessage(1);

        /* Create the Bundle */
                Bundle bundle = new Bundle();
                bundle.putString("DATA", "Finish");
                bundle.putInt("SUCCESSID", successid);
                bundle.putDouble("LOWESTPRICE", fetchedLowest);

        /*Set the Bundle data to the Message */
                msg.setData(bundle);

        /* Send the Message to the Handler */
                msg.sendToTarget();
            }
        });
        logInThread.start();
    }

}
