/*
 * Runs a month calendar for moving a booked flight to another date and returns the chosen date
 * with the booking's fare keys. onCreate reads the booking from intent extras, builds a 6x7 grid
 * of day buttons with ids 1 to 42, fills it through populateDateData, and starts
 * getExistingFareKey to find the keys of the booked flight. A valid tapped day goes to
 * showTicketSelection, which flips to the ticket panel while getAvailability loads that day's
 * schedules into the public lists and then shows the CHANGETICKET fragment. Both fetches run on
 * worker threads, report through main-thread Handlers and write the same parsed lists.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.LoadingDialog;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//-------------------------------------------------------------------------------------------------
// CLASS
//-------------------------------------------------------------------------------------------------
public class DialogCalendarBookingChange extends FragmentActivity  implements View.OnClickListener{

	//=============================================================================================
	// VARIABLES
	//=============================================================================================
	public String departureDate = "";
	/**
	 * Date strings here use the dd/MM/yyyy pattern of dateFormat; returnDate is only passed,
	 * reformatted by SapereUitility.formatDateRestful, to the availability calls.
	 */
	public String returnDate = "";
	/**
	 * Date the availability service is asked about. It starts as the OLDDEPARTDATE extra, and
	 * showTicketSelection overwrites it with each tapped day, so getExistingFareKey reads the
	 * booked date only if its worker reaches this field before any day is chosen.
	 */
	public String oldDepartureDate = "";
	/**
	 * Passenger counts from the intent, passed unchanged to every availability call.
	 */
	public int numberOfAdultSeats = 0 ; 
	public int numberOfChildSeats = 0 ;
	/**
	 * Chooses the round-trip form of both availability calls when it equals 1; any other value,
	 * including the initial 0, uses the one-way form.
	 */
	public int roundTripFlag = 0 ; 
	/**
	 * Splits each availability response: a schedule whose Origin equals this code, ignoring case,
	 * fills the depart lists, and every other schedule fills the arrival lists.
	 */
	public String departAiport;
	public String bookingNumber;
	public String arrivalAirport ; 
	
	/**
	 * flightClass picks the booked fare object in getExistingFareKey by appending "Fare", so a
	 * value of Economy reads the EconomyFare object of the matching journey.
	 */
	public String flightType ; 
	public String flightClass ; 
	/**
	 * Departure and arrival date-time texts of the booked flight, compared ignoring case against
	 * each journey's DepartureDate and ArrivalDate strings to find that flight in the response.
	 */
	public String flightTime ; 
	public String flightArrivalTime ; 
	
	// Declare variables obtained from WebService ------
	public JSONArray Schedules ;
	
	/**
	 * One entry per outbound journey in sorted order; index i here lines up with index i in
	 * travelInfoDepartListByFlight and ticketDepartListByFlight, because one loop pass adds to all
	 * three.
	 */
	public ArrayList<HashMap<String,String>> flightDepartList ; 
	/**
	 * Arrival-side twin of flightDepartList, aligned the same way with
	 * travelInfoArrivalListByFlight and ticketArrivalListByFlight.
	 */
	public ArrayList<HashMap<String,String>> flightArrivalList ;
	
	public ArrayList<ArrayList<HashMap<String,String>>> travelInfoDepartListByFlight ;
	public ArrayList<ArrayList<HashMap<String,String>>> travelInfoArrivalListByFlight ;
	
	/**
	 * Per journey, a list of exactly three fare slots in the order the parser checks them
	 * (EconomyFare, FlexiFare, then the third fare key), with null in any slot the journey lacks,
	 * so a class is always found at the same position.
	 */
	public ArrayList<ArrayList<HashMap<String,String>>> ticketDepartListByFlight ; 
	public ArrayList<ArrayList<HashMap<String,String>>> ticketArrivalListByFlight ;
	
	private LinearLayout llDateContainer;
	private TextView txtDisplayMonth ; 
	private Button btnPreviousMonth ; 
	private Button btnNextMonth ; 
	private String stSelectedDate ;
	private String startDate ; 
	private String endDate ; 
	private String stComparedDate ; 
	private ViewFlipper vfChangeFlight ; 
	private Calendar displayMonth ;
	private int requestCode ; 
	/**
	 * Six rows of seven days give 42 cells, enough for any month: a 31-day month whose first day
	 * falls on the last column still needs only 6 + 31 = 37 cells.
	 */
	private final int calendarRow = 6 ;
	private final int calendarCell = 7 * calendarRow ;
	/**
	 * Cell data from the latest populateDateData call; a day button's id minus 1 is its index
	 * here, which onClick, fillDateData and renderColor all rely on.
	 */
	private ArrayList<HashMap<String,String>> dateDataList ;
	/**
	 * presentMonth (1-based) and todayDate are taken once in onCreate from the device clock and
	 * used only to mark today's cell.
	 */
	private int presentMonth ;
	private int todayDate ;
	/**
	 * Screen width in pixels, read in onCreate before creatCalendarView sizes the cells from it.
	 */
	private int screenWidth ;
	private Date comparedDate ;
	// ----- Ticket Panal ----- //
	private Button btnCurrency ; 
	private LinearLayout llTicketPanal ;
	private TextView txtDisplayDate ; 
	private TextView txtDisplayDepart ; 
	private TextView txtDisplayArrive ;
	/**
	 * Pattern shared by the DATE, STARTDATE, ENDDATE and COMPAREDDATE extras and by every cell's
	 * DATEDATA string; cells are built with zero padding so they equal strings in this pattern
	 * character for character.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public LoadingDialog progressDialog ;
	/**
	 * Fare and journey keys of the booked flight, set on the worker thread by getExistingFareKey
	 * only when that flight and its class fare are found; otherwise they stay null and setDataBack
	 * sends null.
	 */
	private String existingFareKey ;
	private String existingJourneyKey ;
	/**
	 * Segment overlap in minutes, reloaded from the database by each of the two single-argument
	 * time checks before they split it into hours and minutes.
	 */
	public int limitTime = 0 ; 
	/**
	 * Set to true when a fetch thread starts and back to false when its handler runs.
	 */
	private Boolean inProcess = false ; 
	/**
	 * Set to "NO" by a successful availability fetch and sent by setDataBack under the TICKEDATE
	 * key.
	 */
	public String ticketTag = "" ; 
	/**
	 * Sent to both availability calls; after a successful fetch its emptiness decides the
	 * previous-promo flag stored in AppPreference.
	 */
	public String Promotioncode = ""; 
	public String ticketClass = ""; 
	/**
	 * Hidden whenever a new day is fetched or Back returns to the calendar; showContinueButton
	 * makes it visible again.
	 */
	private Button btnContinue ; 
	private TextView txtNoFlight ;
	
	//for change tivket old departdate 
	private String departureDateCompare = "";
   //=============================================================================================
	// FUNCTION
	//=============================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		AppPreference.setLocalizedLanguage(this);
		setContentView(R.layout.dialog_calendar_book_change);
		// Read values passed by the caller
		stSelectedDate = getIntent().getExtras().getString("DATE");
		stComparedDate = getIntent().getExtras().getString("COMPAREDDATE");
		startDate = getIntent().getExtras().getString("STARTDATE");
		endDate = getIntent().getExtras().getString("ENDDATE");
		numberOfAdultSeats = getIntent().getExtras().getInt("ADULTNUMBER");
		numberOfChildSeats = getIntent().getExtras().getInt("CHILDNUMBER");
		departAiport = getIntent().getExtras().getString("DEPARTAIRPORT");
		arrivalAirport = getIntent().getExtras().getString("ARRIVEALAIRPORT");
		departureDate = getIntent().getExtras().getString("DEPARTDATE");
		oldDepartureDate = getIntent().getExtras().getString("OLDDEPARTDATE");
		Log.e("olddepart", oldDepartureDate);
		returnDate = getIntent().getExtras().getString("RETURNDATE");
		bookingNumber = getIntent().getExtras().getString("BOOKINGNO");
		flightType = getIntent().getExtras().getString("FLIGHTTYPE");
		flightClass = getIntent().getExtras().getString("CLASS");
		flightTime = getIntent().getExtras().getString("DEPARTTIME");
		flightArrivalTime = getIntent().getExtras().getString("DEPARTARRIVALTIME");
		requestCode = getIntent().getExtras().getInt("REQUESTCODE");
		
		// Unlike the other dates this one is expected in MM/dd/yyyy HH:mm form, because both
		// single-argument time checks parse it with that pattern.
		departureDateCompare = getIntent().getExtras().getString("DEPARTDATECOMPARE");
		
		Log.e("showdepartcompare", "----"+departureDateCompare);
		
		// The dialog shown here stays up until getExistingFareKey's handler dismisses it, which it
		// does on every outcome.
		progressDialog = new LoadingDialog(DialogCalendarBookingChange.this);
		progressDialog.show();
		
		// The width feeds creatCalendarView, so it must be read before the grid is built.
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    screenWidth = displayMetrics.widthPixels ; 
		
		// displayMonth starts at now; presentMonth is made 1-based so it compares directly with
		// populateDateData's wantMonth.
		displayMonth = Calendar.getInstance(); 
		presentMonth = displayMonth.get(Calendar.MONTH) + 1 ;
		todayDate = displayMonth.get(Calendar.DATE) ; 

		try
		{
			// Moves the calendar to the month of DATE; if DATE is missing or unparsable the
			// exception is logged and the current month stays on screen.
			Date mDate = dateFormat.parse(stSelectedDate);
			displayMonth.setTime(mDate);
		}
		catch(Exception ex)
		{
			Log.e("Error Date",ex.toString());
		}

		
		// Order matters: views are bound before the grid is added to llDateContainer, the 42
		// buttons must exist before registerOnEven looks them up by id, and fillDateData paints
		// only after both.
		setBinding();
		creatCalendarView();
		registerOnEven();
		fillDateData();		
		getExistingFareKey();
	}
	//---------------------------------------------------------------------------------------------
	// FUNCTION
	//---------------------------------------------------------------------------------------------
	/**********************************************************************************************
	* Des :			Connect object in xml file with java code
	* Params : 		None
	* Return :   	void
	**********************************************************************************************/
	private void setBinding(){

		// Looks up the fixed views of the layout; creatCalendarView later adds its generated rows
		// into llDateContainer.
		llDateContainer = (LinearLayout) findViewById(R.id.llDateContainer);
		txtDisplayMonth = (TextView) findViewById(R.id.txtCalendarHeader);
		btnPreviousMonth = (Button) findViewById(R.id.btnPreviousMonth);
		btnNextMonth = (Button) findViewById(R.id.btnNextMonth);
		vfChangeFlight = (ViewFlipper) findViewById(R.id.vfChangeFlight);
		btnCurrency = (Button) findViewById(R.id.btnCurrency);
		llTicketPanal = (LinearLayout) findViewById(R.id.llTicketPanal);
		txtDisplayDate = (TextView) findViewById(R.id.txtDisplayDate);
		txtDisplayDepart = (TextView) findViewById(R.id.txtDisplayDepart);
		txtDisplayArrive = (TextView) findViewById(R.id.txtDisplayArrive);
		txtNoFlight = (TextView) findViewById(R.id.txtNoFlight);
		btnContinue = (Button) findViewById(R.id.btnContinue);
	}
	// ---------------------------------------------------------------------------------------------
	// FUNCTION
	// ---------------------------------------------------------------------------------------------
	/** *********************************************************************************************
	 * Des : Connect button with event Params : None Return : void
	 * *********************************************************************************************
	 */
	private void registerOnEven() {

		// The day buttons carry ids 1 to 42 set by creatCalendarView, so findViewById returns null
		// here, and the cast call fails, if the grid has not been built first.
		for (int i = 0; i < calendarCell; i++)
			((Button) findViewById(i + 1)).setOnClickListener(this);
		btnPreviousMonth.setOnClickListener(this);
		btnNextMonth.setOnClickListener(this);
		
		btnContinue.setOnClickListener(this);
	}
	//---------------------------------------------------------------------------------------------
	// FUNCTION
	//---------------------------------------------------------------------------------------------
	/*****************************************************************************************
	* Des : 		Create calendar layout by java code
	* Params : 		None
	* Return : 		void
	*****************************************************************************************/
	private void creatCalendarView(){		

		// Layout property ----------------------------------------------------------------------------
		LayoutParams layoutParameterHorizontal = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		
		// Each cell is a square one seventh of 80% of the screen width; on a 1080 px screen that
		// is (int)864.0 / 7 = 123 px per side, plus a 1 px margin on every edge.
		int cellWidth = (int)(screenWidth * 0.80) / 7 ;
		LayoutParams buttonLayoutParameter = new LayoutParams(cellWidth, cellWidth);
		buttonLayoutParameter.setMargins(1, 1, 1, 1);
		
		// Header cells share the day cells' width so each weekday label sits over its column.
		LayoutParams calendarHeaderLayoutParameter = new LayoutParams(cellWidth,LayoutParams.WRAP_CONTENT);
		// --------------------------------------------------------------------------------------------

		// Create Calendar Row ------------------------------------------------------------------------
		LinearLayout calendarHeaderRow = new LinearLayout(this); 
		calendarHeaderRow.setLayoutParams(layoutParameterHorizontal); 
		calendarHeaderRow.setGravity(Gravity.CENTER_HORIZONTAL);

		for(int i = 0; i < 7 ; i++){

			TextView dayData = new TextView(this);
			dayData.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dayData.setLayoutParams(calendarHeaderLayoutParameter);
			dayData.setTypeface(null, Typeface.BOLD);
			dayData.setTextColor(Color.BLACK);
			dayData.setTextAppearance(this, R.style.displayText);
			dayData.setPadding(0, 0, 0, 5);

			// Labels come from day_desc in column order; it needs at least seven entries, and
			// column 0 is Sunday because populateDateData places day 1 at column DAY_OF_WEEK - 1,
			// where Sunday is 1.
			String[] dayDescription = getResources().getStringArray(R.array.day_desc);
			dayData.setText(dayDescription[i]);

			calendarHeaderRow.addView(dayData);
		} 

		llDateContainer.addView(calendarHeaderRow);
		// --------------------------------------------------------------------------------------------

		// Create Calander View by generated code  ----------------------------------------------------
		for(int j = 0; j < calendarRow; j++){ 

			LinearLayout tableRow = new LinearLayout(this);

			// Rows get ids 0 to 5; only the button ids below are looked up elsewhere.
			tableRow.setId(j);
			tableRow.setLayoutParams(layoutParameterHorizontal); 
			tableRow.setGravity(Gravity.CENTER_HORIZONTAL);

			for(int i = 0; i < 7; i++){   

				// Set button as a table cell 

				Button dateButton = new Button(this);
				// Row j, column i gets id i + 1 + 7j, so row 2, column 3 is 3 + 1 + 14 = 18, the
				// 18th cell, which maps to dateDataList index 17.
				dateButton.setId(i + 1 + (j*7));
				dateButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				dateButton.setTextAppearance(this, R.style.displayText);
				dateButton.setLayoutParams(buttonLayoutParameter);
				dateButton.setPadding(0, 5, 0, 5);

				tableRow.addView(dateButton);
			} 

			llDateContainer.addView(tableRow); 
		} 

	} 

	//---------------------------------------------------------------------------------------------
	// FUNCTION
	//---------------------------------------------------------------------------------------------
	/*****************************************************************************************
	* Des : 		Display month title and date data on the calendar buttons
	* Params : 		None
	* Return : 		void
	*****************************************************************************************/
	private void fillDateData(){
		
		// month_desc is indexed by Calendar.MONTH, which is 0-based, so it needs twelve entries
		// starting with the first month.
		String[] months = getResources().getStringArray(R.array.month_desc); 

		// With the default language th the header shows the Thai Buddhist-era year, 543 above the
		// Gregorian year; other languages show the Gregorian year.
		if(AppPreference.getDefaultLanguage(DialogCalendarBookingChange.this).equals("th")){
			txtDisplayMonth.setText(months[displayMonth.get(Calendar.MONTH)] + " " + Integer.toString(displayMonth.get(Calendar.YEAR) + 543)); 
		} else {
			txtDisplayMonth.setText(months[displayMonth.get(Calendar.MONTH)] + " " + Integer.toString(displayMonth.get(Calendar.YEAR))); 
		}


		// Rebuilds the cell list for displayMonth; populateDateData leaves displayMonth on the
		// same month and year, so the month buttons can keep adding to it.
		dateDataList = populateDateData();
		// Display Calendar data ----------------------------------------------------------------------
		for(int i = 0 ; i < calendarCell ; i++){

			// Cell i shows entry i of dateDataList and is looked up by id i + 1, matching the ids
			// from creatCalendarView.
			Button currantButton = (Button)findViewById(i+1);
			if(i < dateDataList.size()){

				currantButton.setVisibility(Button.VISIBLE);

				HashMap<String,String> dateData = dateDataList.get(i);

				// DAYOFMONTH is zero-padded, so parsing and printing it again drops the padding:
				// "05" shows as 5.
				currantButton.setText(Integer.toString(Integer.parseInt(dateData.get("DAYOFMONTH")))); 
				// Days of the shown month are black; days from the neighbouring months filling the
				// grid are grey, and both are bold.
				if(dateData.get("WHATMONTH").equals("present")){

					currantButton.setTextColor(Color.BLACK);
					currantButton.setTypeface(null,Typeface.BOLD);
				} else{

					currantButton.setTextColor(Color.GRAY);
					currantButton.setTypeface(null,Typeface.BOLD);
				} 

				// Background priority is the selected date, then today, then the plain colour; the
				// test compares the full dd/MM/yyyy text, so a grey neighbour-month cell can also
				// show as selected.
				if(dateData.get("DATEDATA").equals(stSelectedDate)){
					currantButton.setBackgroundColor(Color.parseColor("#ffcb0b"));
				} else{

					if(dateData.get("ISTODAY").equals("y")){
						currantButton.setBackgroundColor(Color.parseColor("#ed983f"));

					} else{
						currantButton.setBackgroundColor(Color.parseColor("#f4f4f4"));

					}
				}

			} else{
				currantButton.setVisibility(Button.INVISIBLE);
			}
		} 
		// --------------------------------------------------------------------------------------------

	}
	
	//---------------------------------------------------------------------------------------------
	// FUNCTION
	//---------------------------------------------------------------------------------------------
	/*****************************************************************************************
	* Des : 		Render the calendar buttons again with the current selection
	* Params : 		None
	* Return : 		void
	*****************************************************************************************/
	private void renderColor(){
		
		// Display Calendar data ----------------------------------------------------------------------
		for(int i = 0 ; i < calendarCell ; i++){

			// Same painting as fillDateData but over the existing dateDataList and without
			// touching the header, so it reflects a new stSelectedDate but not a new displayMonth;
			// showTicketSelection calls it right after changing the selection.
			Button currantButton = (Button)findViewById(i+1);
			if(i < dateDataList.size()){

				currantButton.setVisibility(Button.VISIBLE);

				HashMap<String,String> dateData = dateDataList.get(i);

				currantButton.setText(Integer.toString(Integer.parseInt(dateData.get("DAYOFMONTH")))); 
				if(dateData.get("WHATMONTH").equals("present")){

					currantButton.setTextColor(Color.BLACK);
					currantButton.setTypeface(null,Typeface.BOLD);
				} else{

					currantButton.setTextColor(Color.GRAY);
					currantButton.setTypeface(null,Typeface.BOLD);
				} 

				if(dateData.get("DATEDATA").equals(stSelectedDate)){
					currantButton.setBackgroundColor(Color.parseColor("#ffcb0b"));
				} else{

					if(dateData.get("ISTODAY").equals("y")){
						currantButton.setBackgroundColor(Color.parseColor("#ed983f"));

					} else{
						currantButton.setBackgroundColor(Color.parseColor("#f4f4f4"));

					}
				}

			} else{
				currantButton.setVisibility(Button.INVISIBLE);
			}
		} 
		// --------------------------------------------------------------------------------------------

	}
	
	
	//---------------------------------------------------------------------------------------------
	// FUNCTION
	//---------------------------------------------------------------------------------------------
	/*****************************************************************************************
	* Des : 		populate data bewteen month
	* Params : 		None
	* Return : 		list of date data for every calendar cell
	*****************************************************************************************/
	private ArrayList<HashMap<String,String>> populateDateData(){

		// wantMonth is 1-based to match the month field of the dd/MM/yyyy strings built below.
		int wantMonth = displayMonth.get(Calendar.MONTH) + 1 ;
		int wantYear = displayMonth.get(Calendar.YEAR) ; 

		int previousMonth = 0 ;
		int previousYear = 0 ;
		int nextMonth = 0 ; 
		int nextYear = 0 ;

		// Neighbour months wrap at year ends: December gives previous 11 of the same year and next
		// 1 of the following year, January gives previous 12 of the year before and next 2.
		if(wantMonth == 12){

			previousMonth = wantMonth - 1 ; 
			previousYear = wantYear ;

			nextMonth = 1 ; 
			nextYear = wantYear + 1 ; 

		} else if (wantMonth == 1){

			previousMonth = 12 ; 
			previousYear = wantYear - 1 ; 

			nextMonth = wantMonth + 1 ; 
			nextYear = wantYear ;

		} else{
			previousMonth = wantMonth - 1 ; 
			previousYear = wantYear ; 

			nextMonth = wantMonth + 1 ; 
			nextYear = wantYear ;
		} 

		// On day 1, DAY_OF_WEEK (1 for Sunday up to 7 for Saturday) minus 1 is the number of
		// leading cells taken by the previous month.
		displayMonth.set(displayMonth.get(Calendar.YEAR), displayMonth.get(Calendar.MONTH), 1);//set to 1st day of month

		int indexOfFirstDateOfWantMonth = displayMonth.get(Calendar.DAY_OF_WEEK);
		int maxDay = displayMonth.getActualMaximum(Calendar.DATE);

		displayMonth.set(displayMonth.get(Calendar.YEAR), displayMonth.get(Calendar.MONTH), maxDay);

		ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();

		HashMap<String,String> dateData  ;

		String stCurrentDate = "";
		String isToday = "n";
		String whatMonth = "";
		int currentDayOfMonth = 1;

		// Step back to the previous month to get its last day; restored after the loop
		displayMonth.add(Calendar.MONTH, -1) ;

		// First previous-month day shown is that month's length minus DAY_OF_WEEK plus 2. For a
		// month starting on Wednesday (4) after a 30-day month: 30 - 4 + 2 = 28, so cells 0 to 2
		// show 28, 29 and 30.
		int iCurrentPreviousDayOfMonth = displayMonth.getActualMaximum(Calendar.DATE) - indexOfFirstDateOfWantMonth + 2 ;
		int iCurrentNextDayOfMonth = 1 ;
		int iCurrentPresentDayOfMonth = 1;

		for(int i = 0 ; i < calendarCell ; i++){ 

			dateData = new HashMap<String, String>();
			isToday = "n";
			// Cells below DAY_OF_WEEK - 1 belong to the previous month, the next maxDay cells to
			// the wanted month, the rest to the next month. With a Wednesday start and 31 days,
			// cells 3 to 33 are the month (bound 31 + 4 - 1 = 34) and cells 34 to 41 show 1 to 8.
			if(i < (indexOfFirstDateOfWantMonth -1)){ //Previous month

				whatMonth = "previous";
				currentDayOfMonth = iCurrentPreviousDayOfMonth;

				// Populate Data
				stCurrentDate = String.format("%02d", currentDayOfMonth) + "/" + String.format("%02d", previousMonth) + "/" + Integer.toString(previousYear);

				iCurrentPreviousDayOfMonth++; 

			} else if(i < (maxDay + indexOfFirstDateOfWantMonth - 1)){//Present

				whatMonth = "present";
				currentDayOfMonth = iCurrentPresentDayOfMonth;
				// A cell is marked today only when day, month and year all match the device date,
				// so the same day number in another month stays unmarked.
				if(currentDayOfMonth == todayDate){
					if(wantMonth == presentMonth && wantYear == Calendar.getInstance().get(Calendar.YEAR)){
						isToday = "y";
					} 
				} 

				// Populate Data
				stCurrentDate = String.format("%02d", currentDayOfMonth) + "/" + String.format("%02d", wantMonth) + "/" + Integer.toString(wantYear);

				iCurrentPresentDayOfMonth++;

			} else{ // Next

				whatMonth = "next";
				currentDayOfMonth = iCurrentNextDayOfMonth;
				// Populate Data
				stCurrentDate = String.format("%02d", currentDayOfMonth) + "/" + String.format("%02d", nextMonth) + "/" + Integer.toString(nextYear);

				iCurrentNextDayOfMonth++;
			}

			// Every cell gets all four keys, so the painting loops and onClick can read them
			// without null checks; DATEDATA is the value compared and returned.
			dateData.put("DAYOFMONTH", String.format("%02d", currentDayOfMonth));
			dateData.put("WHATMONTH",whatMonth);
			dateData.put("ISTODAY",isToday);
			dateData.put("DATEDATA", stCurrentDate);

			data.add(dateData);
		} 

		// Undoes the step back, putting displayMonth in the wanted month again; its day of month
		// may differ from before, but fillDateData and the month buttons only use month and year.
		displayMonth.add(Calendar.MONTH, 1) ;

		return data;
	}

	//---------------------------------------------------------------------------------------------
	// FUNCTION
	//---------------------------------------------------------------------------------------------
	/*************************************************************************************************
	* Des : 		Event on view click
	* Params : 		View : the view object that user click 
	* Return : 		void
	**************************************************************************************************/
	@Override
	public void onClick(View view){

		try{

			// Ids 1 to 42 are the generated day buttons; the range test relies on no layout id
			// falling in that range, and the layout buttons are told apart by their resource ids
			// below.
			if((view.getId() > 0) && (view.getId() < 43)){

				// The tapped cell is highlighted before any check, so a rejected day keeps the
				// highlight until the grid is repainted.
				view.setBackgroundColor(Color.parseColor("#ffcb0b"));
				// Button id minus 1 gives the cell's index, e.g. id 18 reads dateDataList entry
				// 17.
				HashMap<String,String> dateData = dateDataList.get(view.getId() - 1);
				
				String ticketDate = dateData.get("DATEDATA");

				// With STARTDATE equal to "NO" a tap ends here, after the highlight.
				if(!startDate.equals("NO")){

					
					Date comingDate = null ; 
					Date comingStartDate = null ; 
					Date comingEndDate = null ; 
	
					// All three strings are parsed with dd/MM/yyyy; a parse failure here jumps to
					// the outer catch and the tap ends without a message.
					comingStartDate = dateFormat.parse(startDate);
					comingEndDate = dateFormat.parse(endDate);
					comingDate = dateFormat.parse(ticketDate);
	
					// Days before STARTDATE or after ENDDATE are rejected with a message; the
					// bounds themselves pass because before and after are strict.
					if(comingDate.before(comingStartDate)){
	
						// Check start date
						showAlertBox(DialogCalendarBookingChange.this.getString(R.string.display_error_lesser_than_today),false) ;
					} else if(comingDate.after(comingEndDate)){
	
						showAlertBox(DialogCalendarBookingChange.this.getString(R.string.display_error_lesser_than_last_reserved_date) + " " + SapereUitility.formatDate(DialogCalendarBookingChange.this, endDate, 10),false);
					} else{

						// Compare flag
						Log.v("stComparedDate",stComparedDate);
						// With COMPAREDDATE equal to "NO" any day inside the range opens the
						// ticket panel; otherwise a day before the compared date is rejected and
						// the compared date itself is accepted.
						if(stComparedDate.equals("NO")){
	
							showTicketSelection(ticketDate);


						}else{
	
							try
							{
								comparedDate = dateFormat.parse(stComparedDate);
	
								if(comingDate.before(comparedDate)){
	
									showAlertBox(DialogCalendarBookingChange.this.getString(R.string.display_error_lesser_than_departed_date),false);
								} else {
	
									showTicketSelection(ticketDate);
	
								}
	
							}
							catch(Exception ex)
							{
								Log.e("Error Date",ex.toString());
							}
						}
					}
					// ------------------------------------------------------------------------------------
				}
				
			
				

			} else if((view.getId() == R.id.btnPreviousMonth)){
				// Steps the shown month and rebuilds the grid; Calendar.add rolls the year, so
				// going back from January lands on December of the year before.
				displayMonth.add(Calendar.MONTH, -1) ; 
				fillDateData();
				
			} else if((view.getId() == R.id.btnNextMonth)){
				displayMonth.add(Calendar.MONTH, 1) ; 
				fillDateData();
				
			} else if((view.getId() == R.id.btnContinue)){
				
				// Continue returns the current choice and closes the screen.
				setDataBack();
			}
			
		} catch(Exception err){

		}

	}
	
	// ---------------------------------------------------------------------------------------------
	// FUNCTION
	// ---------------------------------------------------------------------------------------------
	/**********************************************************************************************
	 * Des : Show ticket and price panal for user to choose Params : String
	 * ticketDate : selected date Return : void
	 * ********************************************************************************************
	 */
	private void showTicketSelection(String ticketDate) {

		// Both fields take the tapped day because getAvailability sends oldDepartureDate to the
		// service and setDataBack returns departureDate.
		departureDate = ticketDate;
		oldDepartureDate = ticketDate;
		stSelectedDate = ticketDate ; 
		// The loading dialog shown again here is dismissed by getAvailability's handler on every
		// outcome.
		progressDialog.show();
		
		// Repaints so the new stSelectedDate gets the selected colour and the old one loses it.
		renderColor();
		Log.e("startDate", ticketDate+"   "+departureDate);
		// Continue stays hidden for the new day until showContinueButton is called.
		btnContinue.setVisibility(Button.GONE);
		
		// getAvailability only starts a worker thread and returns, so the panel flip below happens
		// at once and the fragment appears later from the handler.
		getAvailability();
		
		vfChangeFlight.showNext();
	}
		
	
	//---------------------------------------------------------------------------------------------
	// FUNCTION
	//---------------------------------------------------------------------------------------------
	/**********************************************************************************************
	* Des : 		Overide event when user click back button
	* Params : 		None
	* Return : 		void
	**********************************************************************************************/
	@Override
	public void onBackPressed(){ 
		
		// Child 0 is the calendar: Back there finishes with result code 99 and an empty intent; on
		// the ticket panel Back hides continue and returns to the calendar instead.
		if(vfChangeFlight.getDisplayedChild() == 0){
			
			Intent intent = new Intent() ; 
			setResult(99,intent);
			finish();
		} else{
			
			btnContinue.setVisibility(Button.GONE);
			vfChangeFlight.showPrevious();
		}
		
	}
	//--------------------------------------------------------------------------------------------------
	// FUNCTION
	//--------------------------------------------------------------------------------------------------
	/*****************************************************************************************
	* Des: 			Send data back to caller
	* Params : 		None
	* Return : 		void
	*****************************************************************************************/
	public void setDataBack(){
		// The result goes out twice with the same extras, as a broadcast with action CALENDAR and
		// as this activity's result with code 0, and the screen then closes.
		Intent i=new Intent("CALENDAR");
		Bundle bundle = new Bundle();
		// Both keys are null unless getExistingFareKey found the booked flight and its class fare.
		bundle.putString("EXISTINGFARE", existingFareKey);
		bundle.putString("EXISTINGJOURNEY", existingJourneyKey);
		bundle.putString("TICKEDATE", ticketTag);
		// The day chosen in showTicketSelection goes out under the RETURNDATE key, and receivers
		// read it by that name.
		bundle.putString("RETURNDATE", departureDate);
		// REQUESTCODE repeats the extra received in onCreate, and RESULTCODE is always 0 here.
		bundle.putInt("REQUESTCODE", requestCode);
		bundle.putInt("RESULTCODE", 0);
		i.putExtras(bundle);
		
		Log.e("bundle",""+existingJourneyKey);
		this.sendBroadcast(i);
		
		setResult(0,i);
		finish();
	}
	//---------------------------------------------------------------------------------------------
	// FUNCTION
	//---------------------------------------------------------------------------------------------
	/*****************************************************************************************
	* Des : 		Show alert box
	* Params : 		alertContent : Alert content
	* 				closeWindow	: true = close this activity
	* Return : 		void
	*****************************************************************************************/
	public void showAlertBox(String alertContent,final boolean closeWindow){

		// A platform AlertDialog that Back cannot dismiss; OK closes it and, when closeWindow is
		// true, also finishes the activity.
		AlertDialog alertDialog = null;
		alertDialog = new AlertDialog.Builder(DialogCalendarBookingChange.this).create();

		// Setting Dialog Title
		alertDialog.setTitle("");
		alertDialog.setCancelable(false);

		alertDialog.setMessage(alertContent);
		// Setting Positive Button (Ok)
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				if(closeWindow){

					finish();
				} 
			}
		});

		// Showing Alert Message
		alertDialog.show();


	}
	// ----------------------------------------------------------------------------------------------
	// FUNCTION
	// ----------------------------------------------------------------------------------------------
	/**********************************************************************************************
	 * Des : Get ticket flight list of the selected date to display
	 * Params : None Return : void
	 * ********************************************************************************************
	 */
	public void getAvailability() {

		// The Handler binds to the thread that calls getAvailability, here the main thread through
		// onClick and showTicketSelection, so handleMessage can change views and fragments.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {

				inProcess = false;

				Log.e("processgetavailabiility",""+msg.what);
				// Only message code 1 is handled, and the worker below always sends code 1.
				switch (msg.what) 
				{
					case 1: 
					{
						Bundle messageData = msg.getData();

						// SUCCESSID is 0 for a parsed "00" response, 470 for a "470" code, and -1
						// for any other code, a null response or an exception.
						if (messageData.getInt("SUCCESSID") == 0) 
						{

							// Marks the tag before the fragment is shown; setDataBack sends this
							// value unless something changes it first.
							ticketTag = "NO";

							
							// Stores whether a promotion code was used in this successful fetch;
							// the 470 and failure branches store false.
							if (Promotioncode.contentEquals("")) {
								AppPreference.setPreviousGotPromo(DialogCalendarBookingChange.this, false);
							} else {
								AppPreference.setPreviousGotPromo(DialogCalendarBookingChange.this, true);
							}
							
							// Adds the CHANGETICKET fragment the first time and replaces it
							// afterwards, so each successful fetch gets a new fragment instance
							// under the same tag, after the worker has filled the lists.
							if (getSupportFragmentManager().findFragmentByTag("CHANGETICKET") == null) {
								getSupportFragmentManager().beginTransaction().add(R.id.simple_fragment, new MyBookingChangeTivketFragment(), "CHANGETICKET").commit();
							} else {

								getSupportFragmentManager().beginTransaction().replace(R.id.simple_fragment, new MyBookingChangeTivketFragment(), "CHANGETICKET").commit();
							}
							

							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

						} else if (messageData.getInt("SUCCESSID") == 470) {
							// Uses the three-argument showAlertBox, whose OK button only closes
							// the message, so the user stays on the ticket panel.
							showAlertBox(getResources().getString(R.string.label_promotion_code_not_found), false, false);
							AppPreference.setPreviousGotPromo(DialogCalendarBookingChange.this, false);
							
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						else 
						{
							// Other failures only store the promo flag and dismiss the loading
							// dialog, with no message to the user.
							AppPreference.setPreviousGotPromo(DialogCalendarBookingChange.this, false);
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}	
						}
	
					}
				}

			}
		};

		// Set before the thread starts and cleared by the handler when the worker's message
		// arrives.
		inProcess = true;

		// The network call and JSON parsing run off the main thread; the lists are filled here and
		// read later by the fragment the handler shows.
		new Thread(new Runnable() {
			public void run() {


				RestFulConnector restFulConnector = new RestFulConnector();

				JSONObject resultGetAvailability = null;
				int successID = -1 ; 
				try {
					// Call GetAvailability web service
					
					Log.e("roundtrip flag", ""+roundTripFlag);

					// Both branches differ only in the round-trip argument; the last two arguments
					// here are 1 and bookingNumber, while getExistingFareKey passes 0 and null.
					if (roundTripFlag == 1) {
						resultGetAvailability = restFulConnector.GetAvailabilityOld(DialogCalendarBookingChange.this,
								numberOfAdultSeats,"",arrivalAirport,
								SapereUitility.formatDateRestful(oldDepartureDate),
								numberOfChildSeats, 
								AppPreference.getCurrency(DialogCalendarBookingChange.this), 
								departAiport, 0,
								Promotioncode, 
								SapereUitility.formatDateRestful(returnDate), true, 1, bookingNumber);
					} else {
						resultGetAvailability = restFulConnector.GetAvailabilityOld(DialogCalendarBookingChange.this,
									numberOfAdultSeats,"",arrivalAirport,
									SapereUitility.formatDateRestful(oldDepartureDate),
									numberOfChildSeats, 
									AppPreference.getCurrency(DialogCalendarBookingChange.this), 
									departAiport, 0,
									Promotioncode, 
									SapereUitility.formatDateRestful(returnDate), false, 1, bookingNumber);	
					}
					
					// Parse JASON DATA from web service into arrayList
					if (resultGetAvailability != null) 
					{
						// Only Code "00" parses; the lists are recreated just below, so a fetch
						// that fails keeps the lists from the previous fetch.
						if (resultGetAvailability.getString("Code").equalsIgnoreCase("00")) {
							
							// Goest ticket information ------------
							flightDepartList = new ArrayList<HashMap<String, String>>();
							// Fresh lists for this response; until the loop ends they fill journey
							// by journey while the old instances stay with any reader holding
							// them.
							flightArrivalList = new ArrayList<HashMap<String, String>>();
							travelInfoDepartListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
							travelInfoArrivalListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
							ticketDepartListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
							ticketArrivalListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
							// -------------------------------------

							// Parse JASON DATA from web service into arrayList
							// --------------------------------------------------------------------
							Schedules = resultGetAvailability.getJSONArray("Schedules");

							// Each schedule goes to the depart lists or the arrival lists; a
							// response with both directions fills both sides.
							for (int i = 0; i < Schedules.length(); i++) {
								
								Log.e("Check Schedul",  Schedules.getJSONObject(i).getString("Origin") + "<<>>" + departAiport);
								
								// Origin is compared to departAiport ignoring case, so "bkk" and
								// "BKK" both count as the outbound side.
								if (Schedules.getJSONObject(i).getString("Origin").equalsIgnoreCase(departAiport)) {
									JSONArray journeys = Schedules.getJSONObject(i)
											.getJSONArray("Journeys");

									// Sort Journeys ----------------------------------------------------------------------

									
									JSONArray sortedJson = new JSONArray();
									// Journeys are ordered by their DepartureDate text before
									// parsing, so list position follows that order.
									sortedJson = sortJsonArray(journeys,"DepartureDate");
									
									Log.e("journey", "length "+sortedJson.length());
									
									// ---------------------------------------------------------------------------------------
									for (int j = 0; j < sortedJson.length(); j++) {

										JSONObject journey = sortedJson.getJSONObject(j);

										// Journey fields are copied as strings; a missing key
										// makes getString throw, which abandons the parse and
										// reports -1 even though earlier journeys were already
										// added.
										HashMap<String, String> flightsDepartTmp = new HashMap<String, String>();
										flightsDepartTmp.put("ArrivalAirport", journey.getString("ArrivalAirport"));
										flightsDepartTmp.put("ArrivalDate", journey.getString("ArrivalDate"));
										flightsDepartTmp.put("DepartureAirport", journey.getString("DepartureAirport"));
										flightsDepartTmp.put("DepartureDate", journey.getString("DepartureDate"));
										flightsDepartTmp.put("PricingInfos", journey.getString("PricingInfos"));
										flightsDepartTmp.put("Aircraft", journey.getString("Aircraft"));
										flightsDepartTmp.put("FlightNumber", journey.getString("FlightNumber"));
										flightsDepartTmp.put("JourneyKey", journey.getString("JourneyKey"));
										flightsDepartTmp.put("Remark1", journey.getString("Remark1"));
										flightsDepartTmp.put("Remark2", journey.getString("Remark2"));
										flightsDepartTmp.put("Remark3", journey.getString("Remark3"));
										flightsDepartTmp.put("TripType", journey.getString("TripType"));

										flightDepartList.add(flightsDepartTmp);

										// Get transit information ------------------------------------
										JSONArray travelInfos = journey.getJSONArray("TravelInfos");
										// One transit list per journey, holding one map per
										// TravelInfos entry; an empty TravelInfos array gives an
										// empty list, still added to keep indexes aligned.
										ArrayList<HashMap<String, String>> transitList = new ArrayList<HashMap<String, String>>();

										for (int k = 0; k < travelInfos.length(); k++) {
											JSONObject travelInfo = travelInfos.getJSONObject(k);

											HashMap<String, String> transitTemp = new HashMap<String, String>();
											transitTemp.put("ArrivalAirportCode", travelInfo.getString("ArrivalAirportCode"));
											transitTemp.put("ArrivalDate", travelInfo.getString("ArrivalDate"));
											transitTemp.put("Class", travelInfo.getString("Class"));
											transitTemp.put("DepartureAirportCode", travelInfo.getString("DepartureAirportCode"));
											transitTemp.put("DepartureDate", travelInfo.getString("DepartureDate"));
											transitTemp.put("EquipmentType", travelInfo.getString("EquipmentType"));
											transitTemp.put("FlightNumber", travelInfo.getString("FlightNumber"));
											transitTemp.put("SSRs", travelInfo.getString("SSRs"));
											transitTemp.put("Seats", travelInfo.getString("Seats"));
											transitTemp.put("TransitInfos", travelInfo.getString("TransitInfos"));

											transitList.add(transitTemp);
										} 

										travelInfoDepartListByFlight.add(transitList);
										// ---------------------------------------------------------------------

										// Get Fare information ----------------------------------------
										ArrayList<HashMap<String, String>> ticketList = new ArrayList<HashMap<String, String>>();

										// Get ticket information
										if (!journey.isNull("EconomyFare")) {
											// A present fare object fills its slot; Discount falls
											// back to "0" when absent, while FareAmount, FareKey
											// and Promotion must exist or the parse fails.
											JSONObject ticketInfo = journey.getJSONObject("EconomyFare");

											HashMap<String, String> ticketTmp = new HashMap<String, String>();
											ticketTmp.put("FareAmount", ticketInfo.getString("FareAmount"));
											ticketTmp.put("FareKey",ticketInfo.getString("FareKey"));
											ticketTmp.put("Promotion",	ticketInfo.getString("Promotion"));
											ticketTmp.put("Discount",	ticketInfo.optString("Discount", "0"));
											ticketTmp.put("Class", "EconomyFare");

											ticketList.add(ticketTmp);
											
										} else {
											
											// A null slot keeps the three-slot order, so FlexiFare
											// stays at index 1 even when EconomyFare is missing.
											ticketList.add(null);
										}

										if (!journey.isNull("FlexiFare")) {
											JSONObject ticketInfo = journey.getJSONObject("FlexiFare");

											HashMap<String, String> ticketTmp = new HashMap<String, String>();
											ticketTmp.put("FareAmount", ticketInfo.getString("FareAmount"));
											ticketTmp.put("FareKey",	ticketInfo.getString("FareKey"));
											ticketTmp.put("Promotion",	ticketInfo.getString("Promotion"));
											ticketTmp.put("Discount",	ticketInfo.optString("Discount", "0"));
											ticketTmp.put("Class", "FlexiFare");

											ticketList.add(ticketTmp);
										} else {
											ticketList.add(null);
										}

										if (!journey.isNull("NokPlusFare")) {
											JSONObject ticketInfo = journey.getJSONObject("NokPlusFare");

											HashMap<String, String> ticketTmp = new HashMap<String, String>();
											ticketTmp.put("FareAmount", ticketInfo.getString("FareAmount"));
											ticketTmp.put("FareKey",	ticketInfo.getString("FareKey"));
											ticketTmp.put("Promotion",	ticketInfo.getString("Promotion"));
											ticketTmp.put("Discount",	ticketInfo.optString("Discount", "0"));
											ticketTmp.put("Class", "NokPlusFare");

											ticketList.add(ticketTmp);
										} else {
											ticketList.add(null);
										}
										
										// Added in the same pass as the flight and transit
										// entries, keeping all three depart lists the same length.
										ticketDepartListByFlight.add(ticketList);
										//----------------------------------------------------------------------------
									}
								} else {
									// Schedules from any other origin are parsed the same way into
									// the arrival lists.
									JSONArray journeys = Schedules.getJSONObject(i).getJSONArray("Journeys");

								 // Sort Journeys ----------------------------------------------------------------------

									JSONArray sortedJson = new JSONArray();
									sortedJson = sortJsonArray(journeys,"DepartureDate");

									for (int j = 0; j < sortedJson.length(); j++) {

										JSONObject journey = sortedJson.getJSONObject(j);

										HashMap<String, String> flightsDepartTmp = new HashMap<String, String>();
										flightsDepartTmp.put("ArrivalAirport", journey.getString("ArrivalAirport"));
										flightsDepartTmp.put("ArrivalDate", journey.getString("ArrivalDate"));
										flightsDepartTmp.put("DepartureAirport", journey.getString("DepartureAirport"));
										flightsDepartTmp.put("DepartureDate", journey.getString("DepartureDate"));
										flightsDepartTmp.put("PricingInfos", journey.getString("PricingInfos"));
										flightsDepartTmp.put("Aircraft", journey.getString("Aircraft"));
										flightsDepartTmp.put("FlightNumber", journey.getString("FlightNumber"));
										flightsDepartTmp.put("JourneyKey", journey.getString("JourneyKey"));
										flightsDepartTmp.put("Remark1", journey.getString("Remark1"));
										flightsDepartTmp.put("Remark2", journey.getString("Remark2"));
										flightsDepartTmp.put("Remark3", journey.getString("Remark3"));
										flightsDepartTmp.put("TripType", journey.getString("TripType"));

										// The map is built like the depart one but goes into
										// flightArrivalList.
										flightArrivalList.add(flightsDepartTmp);

										// Get transit information ---------------------------------------------
										JSONArray travelInfos = journey.getJSONArray("TravelInfos");
										ArrayList<HashMap<String, String>> transitList = new ArrayList<HashMap<String, String>>();

										for (int k = 0; k < travelInfos.length(); k++) {
											JSONObject travelInfo = travelInfos.getJSONObject(k);

											HashMap<String, String> transitTemp = new HashMap<String, String>();
											transitTemp.put("ArrivalAirportCode", travelInfo.getString("ArrivalAirportCode"));
											transitTemp.put("ArrivalDate", travelInfo.getString("ArrivalDate"));
											transitTemp.put("Class", travelInfo.getString("Class"));
											transitTemp.put("DepartureAirportCode", travelInfo.getString("DepartureAirportCode"));
											transitTemp.put("DepartureDate", travelInfo.getString("DepartureDate"));
											transitTemp.put("EquipmentType", travelInfo.getString("EquipmentType"));
											transitTemp.put("FlightNumber", travelInfo.getString("FlightNumber"));
											transitTemp.put("SSRs", travelInfo.getString("SSRs"));
											transitTemp.put("Seats", travelInfo.getString("Seats"));
											transitTemp.put("TransitInfos", travelInfo.getString("TransitInfos"));

											transitList.add(transitTemp);
										} 

										// Added in the same pass as flightArrivalList, keeping the
										// arrival lists aligned by index.
										travelInfoArrivalListByFlight.add(transitList);
										// --------------------------------------------------------------------------------

										// Get Fare information ---------------------------------------------------
										ArrayList<HashMap<String, String>> ticketList = new ArrayList<HashMap<String, String>>();

										// Get ticket information
										if (!journey.isNull("EconomyFare")) {
											JSONObject ticketInfo = journey.getJSONObject("EconomyFare");

											HashMap<String, String> ticketTmp = new HashMap<String, String>();
											ticketTmp.put("FareAmount", ticketInfo.getString("FareAmount"));
											ticketTmp.put("FareKey",ticketInfo.getString("FareKey"));
											ticketTmp.put("Promotion",	ticketInfo.getString("Promotion"));
											ticketTmp.put("Discount",	ticketInfo.optString("Discount", "0"));
											ticketTmp.put("Class", "EconomyFare");

											ticketList.add(ticketTmp);
										} else {
											ticketList.add(null);
										}

										if (!journey.isNull("FlexiFare")) {
											JSONObject ticketInfo = journey.getJSONObject("FlexiFare");

											HashMap<String, String> ticketTmp = new HashMap<String, String>();
											ticketTmp.put("FareAmount", ticketInfo.getString("FareAmount"));
											ticketTmp.put("FareKey",	ticketInfo.getString("FareKey"));
											ticketTmp.put("Promotion",	ticketInfo.getString("Promotion"));
											ticketTmp.put("Discount",	ticketInfo.optString("Discount", "0"));
											ticketTmp.put("Class", "FlexiFare");

											ticketList.add(ticketTmp);
										} else {
											ticketList.add(null);
										}

										if (!journey.isNull("NokPlusFare")) {
											JSONObject ticketInfo = journey.getJSONObject("NokPlusFare");

											HashMap<String, String> ticketTmp = new HashMap<String, String>();
											ticketTmp.put("FareAmount", ticketInfo
													.getString("FareAmount"));
											ticketTmp.put("FareKey",	ticketInfo.getString("FareKey"));
											ticketTmp.put("Promotion",	ticketInfo.getString("Promotion"));
											ticketTmp.put("Discount",	ticketInfo.optString("Discount", "0"));
											ticketTmp.put("Class", "NokPlusFare");

											ticketList.add(ticketTmp);
										} else {
											ticketList.add(null);
										}

										// Same three-slot fare list as the depart side, aligned
										// with flightArrivalList.
										ticketArrivalListByFlight.add(ticketList);
										// ---------------------------------------------------------------------------------
									} 
									Log.e("arrivallistsize", 	flightArrivalList.size()+"");
								}
							} 
							// ------------------------------------------------------------------------------------- 
							
							successID = 0 ; 
						}
						else if (resultGetAvailability.getString("Code").equalsIgnoreCase("470")) {
							
							// Code 470 skips parsing; the handler shows the
							// promotion-code-not-found message for it.
							successID = 470 ; 
						}
					}

				} catch (Exception err) {
					// Any exception, including a null response's getString or a missing JSON key,
					// ends the parse and reports -1.
					Log.e("Error get availability ", err.toString());
					successID = -1 ; 
				}

				// Return message to main thread
				Message message = mHandler.obtainMessage(1);
				Bundle bundle = new Bundle();
				bundle.putString("DATA", "Finish");
				bundle.putInt("SUCCESSID", successID);
				message.setData(bundle);
				message.sendToTarget();
			}

		}).start();
	}
	
	//--------------------------------------------------------------------------------------------------
	// FUNCTION
	//--------------------------------------------------------------------------------------------------
	/** *********************************************************************************************
	 * Des : Show Alert box without title Params : String alertContent : Alert
	 * content boolean closeWindow : unused boolean finishedAll : unused
	 * Return : void
	 * ********************************************************************************************
	 */
	public void showAlertBox(String alertContent, final boolean closeWindow, final boolean finishedAll) {

		// Custom message dialog on the dialog_message layout; Back cannot close it and OK only
		// dismisses it.
		final Dialog dialog;
		Button btnOK;
		TextView txtAlertTitle;
		TextView txtAlertContent;
		dialog = new Dialog(DialogCalendarBookingChange.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, so only the layout's own drawing shows behind the
		// message.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog_message);
		dialog.setCancelable(false);
		txtAlertTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
		txtAlertContent = (TextView) dialog.findViewById(R.id.txtAlertContent);
		// The title view is hidden, so only the content text and OK button show.
		txtAlertTitle.setVisibility(View.GONE);
		txtAlertContent.setText(alertContent);

		btnOK = (Button) dialog.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK only dismisses; the activity stays open whatever flags were passed.
				dialog.dismiss();
				
			}
		});
		
		// Showing Alert Message
		dialog.show();
	}
	//---------------------------------------------------------------------------------------//
   // Static Methods
	//---------------------------------------------------------------------------------------//
	/**********************************************************************************************
	* Des : 		Sort JSON ArrayList
	* Params : 		jsArr : JSONArray need to be sort
	* 				SortBy : Element that use to sort JSON Array
	* Return : 		sorted JSONArray
	**********************************************************************************************/
	public static JSONArray sortJsonArray(JSONArray jsArr, final String SortBy) {

		// Returned as is when copying the input throws, so a caller then sees an empty array and
		// parses no journeys.
		JSONArray sortedJson = new JSONArray();

		try {
			List<JSONObject> jsonList = new ArrayList<JSONObject>();
			// Copies the objects into a list, since JSONArray has no sort of its own.
			for (int i = 0; i < jsArr.length(); i++) {

				jsonList.add(jsArr.getJSONObject(i)); 
			}

			// Collections.sort is stable, so journeys with the same SortBy text keep their input
			// order.
			Collections.sort(jsonList, new Comparator<JSONObject>() {

				public int compare(JSONObject a, JSONObject b) {

					String valueA = "";
					String valueB = "";
					try {
						// When reading a's value throws, both values stay empty and the pair
						// compares equal; when only b's throws, b sorts before a.
						valueA = a.getString(SortBy);
						valueB = b.getString(SortBy);


					} catch (JSONException e) {

						e.printStackTrace();
					}

					// Plain string order, so "08:05" sorts before "13:40" only when the text
					// before them matches; the order is chronological only if the date text is
					// fixed-width and its larger units come first.
					return valueA.compareTo(valueB);
				}
			});

			// Wraps the sorted list back into a JSONArray for the callers' index loops.
			sortedJson = new JSONArray(jsonList);

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return sortedJson;
	}
	
	//---------------------------------------------------------------------------------------------
	// FUNCTION
	//---------------------------------------------------------------------------------------------
		/*************************************************************************************************
		* Des : 		Check if depart time has been close
		* Params : 		duration : time in minutes added to the current time
		* Return : 		true if the depart time is not after now plus duration
		**************************************************************************************************/
		public Boolean checkIfDepartTimeToClose(String ticketTag,int duration){
			
			// Returns true when the departure in the tag is not later than now plus duration
			// minutes, so the flight is inside the window.
			Boolean isClose = false ; 
			
			try{
				
				// US locale keeps the digits and parsing fixed whatever the device language; the
				// tag's date-time must match MM/dd/yyyy HH:mm.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm",Locale.US);
				Calendar cal = Calendar.getInstance();
				// Minutes are split into hours and minutes: duration 90 adds 1 hour and 30
				// minutes, so a departure 80 minutes away returns true and one 100 minutes away
				// returns false.
				int hour = duration/60;
				int minute = duration%60; 
				cal.add(Calendar.HOUR, hour);
				cal.add(Calendar.MINUTE, minute);
				
				Date dateDate = sdf.parse(getDepartDateTimeFromTag(ticketTag));
				
				// A departure exactly at now plus duration is not after the limit, so it counts as
				// close.
				if(cal.getTime().before(dateDate)){
					isClose = false ; 
				} else{
					isClose = true ;
				}
				
			} catch(Exception err){
				
				// Any failure, such as a tag without a second field or an unparsable date, is
				// logged and reported as not close.
				Log.e("error checking date ",ticketTag + "\n" + duration + "\n" + err.toString());
				isClose = false ; 
			}
			
			return isClose;
		}
		
		//---------------------------------------------------------------------------------------------
		// FUNCTION
		//---------------------------------------------------------------------------------------------
			/*************************************************************************************************
			* Des : 		Get depart date-time form tag
			* Params : 		tag : Tag that hold information
			* Return : 		String : formated date-time
			**************************************************************************************************/
			public String getDepartDateTimeFromTag(String tag){
				
				String departDateTime = "";
				
				// For a tag like A_B_C the result is B; a tag with no underscore yields one
				// element and temp[1] throws, which the time checks catch and report as not close.
				String[] temp = tag.split("_");
				departDateTime = temp[1];
				
				return departDateTime;
			}

			//---------------------------------------------------------------------------------------------
			// FUNCTION
			//---------------------------------------------------------------------------------------------
			/**********************************************************************************************
			 * Des : Get fare key and journey key of the existing booked flight
			 * Params : None Return : void
			 * ********************************************************************************************
			 */
			public void getExistingFareKey() {

				// Handler like getAvailability's, but a success only dismisses the loading dialog:
				// it leaves ticketTag and the fragments alone.
				final Handler mHandler = new Handler() {
					public void handleMessage(Message msg) {

						inProcess = false;

						Log.e("processgetavailabiility",""+msg.what);
						switch (msg.what) 
						{
							case 1: 
							{
								Bundle messageData = msg.getData();

								// SUCCESSID follows the same codes as in getAvailability: 0, 470
								// or -1.
								if (messageData.getInt("SUCCESSID") == 0) 
								{

									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									

								} else if (messageData.getInt("SUCCESSID") == 470) {
									showAlertBox(getResources().getString(R.string.label_promotion_code_not_found), false, false);
									AppPreference.setPreviousGotPromo(DialogCalendarBookingChange.this, false);
									
									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
								}
								else 
								{
									AppPreference.setPreviousGotPromo(DialogCalendarBookingChange.this, false);
									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}	
								}

							}
						}

					}
				};

				// Set before the worker starts; cleared when its message reaches the handler.
				inProcess = true;

				new Thread(new Runnable() {
					public void run() {


						RestFulConnector restFulConnector = new RestFulConnector();

						JSONObject resultGetAvailability = null;
						int successID = -1 ;
						try {

							// Called from onCreate, so oldDepartureDate normally still holds the
							// booked date from the intent.
							Log.e("getExisiting", ""+oldDepartureDate);

							// Same call as getAvailability except for the last two arguments, 0
							// and null here instead of 1 and bookingNumber.
							if (roundTripFlag == 1) {
								resultGetAvailability = restFulConnector.GetAvailabilityOld(DialogCalendarBookingChange.this,
										numberOfAdultSeats,	"", arrivalAirport,
										SapereUitility.formatDateRestful(oldDepartureDate),
										numberOfChildSeats, 
										AppPreference.getCurrency(DialogCalendarBookingChange.this),
										departAiport, 0,
										Promotioncode,
										SapereUitility.formatDateRestful(returnDate), true, 0, null);
							} else {
								resultGetAvailability = restFulConnector.GetAvailabilityOld(DialogCalendarBookingChange.this,
										numberOfAdultSeats, "",	arrivalAirport,
										SapereUitility.formatDateRestful(oldDepartureDate),
										numberOfChildSeats,
										AppPreference.getCurrency(DialogCalendarBookingChange.this),
										departAiport, 0,
										Promotioncode, SapereUitility.formatDateRestful(returnDate), false, 0, null);	
							}
							
							Log.d("resultGetAvailability", ""+resultGetAvailability.toString());
							
							// Parse JASON DATA from web service into arrayList
							if (resultGetAvailability != null) 
							{
								// Only Code "00" parses; the lists are recreated, and the depart
								// lists stay empty here because the outbound side only looks for
								// the booked flight.
								if (resultGetAvailability.getString("Code").equalsIgnoreCase("00")) 
								{
									// Goest ticket information ------------
									flightDepartList = new ArrayList<HashMap<String, String>>();
									flightArrivalList = new ArrayList<HashMap<String, String>>();
									travelInfoDepartListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
									travelInfoArrivalListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
									ticketDepartListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
									ticketArrivalListByFlight = new ArrayList<ArrayList<HashMap<String, String>>>();
									// -------------------------------------

									// Parse JASON DATA from web service into arrayList
									// --------------------------------------------------------------------
									JSONArray fullScheduleData = resultGetAvailability.getJSONArray("Schedules");
									

									Log.e("SCHEDULESDATA", fullScheduleData.toString());
									
									// Outbound schedules are searched for the booked flight; every
									// other schedule is parsed into the arrival lists as in
									// getAvailability.
									for (int i = 0; i < fullScheduleData.length(); i++) {
										
										Log.e("Check Schedul",  fullScheduleData.getJSONObject(i).getString("Origin") + "<<>>" + departAiport);
										
										// Origin is compared to departAiport ignoring case to
										// decide which side a schedule belongs to.
										if (fullScheduleData.getJSONObject(i).getString("Origin").equalsIgnoreCase(departAiport)) {
											
											
											JSONArray journeys = fullScheduleData.getJSONObject(i).getJSONArray("Journeys");
											Log.e("joutrneylength", journeys.length()+"");
											// Sort Journeys ----------------------------------------------------------------------

											JSONArray sortedJson = new JSONArray();
											sortedJson = sortJsonArray(journeys,"DepartureDate");

											// ---------------------------------------------------------------------------------------
											for (int j = 0; j < sortedJson.length(); j++) {

												JSONObject journey = sortedJson.getJSONObject(j);
												Log.e("flighttime", flightTime+" "+journey.getString("DepartureDate")); 
												Log.e("flighttime", flightArrivalTime+" "+journey.getString("ArrivalDate")); 
												
												// The booked flight is the journey whose
												// DepartureDate and ArrivalDate texts both equal
												// flightTime and flightArrivalTime, ignoring case.
												if (flightTime.equalsIgnoreCase(journey.getString("DepartureDate")) && 
													flightArrivalTime.equalsIgnoreCase(journey.getString("ArrivalDate"))) {

	// Get Fare information of the booked class ----------------------------------------
													ArrayList<HashMap<String, String>> ticketList = new ArrayList<HashMap<String, String>>();
													
													Log.e("flightclass", flightClass+"Fare");
													// The fare object name is flightClass plus "Fare"; a
													// missing or null object leaves the keys unchanged.
													if (!journey.isNull(flightClass+"Fare")) {
														JSONObject ticketInfo = journey.getJSONObject(flightClass+"Fare");
														
														// Keys are overwritten on each match, so when
														// several journeys match, the last one in sorted
														// order wins.
														existingFareKey = ticketInfo.getString("FareKey");
														existingJourneyKey = journey.getString("JourneyKey");
														Log.e("existing keys", existingFareKey+"="+existingJourneyKey);
														
													} else {
														ticketList.add(null);
													}
								//----------------------------------------------------------------------------
												}
												
											}
											
										} else {
	
											
											
											// Return-side schedules fill flightArrivalList,
											// travelInfoArrivalListByFlight and
											// ticketArrivalListByFlight with the same field,
											// transit and three-slot fare layout as
											// getAvailability.
											JSONArray journeys = fullScheduleData.getJSONObject(i).getJSONArray("Journeys");

											// Sort Journeys ----------------------------------------------------------------------

											JSONArray sortedJson = new JSONArray();
											sortedJson = sortJsonArray(journeys,"DepartureDate");

											for (int j = 0; j < sortedJson.length(); j++) {

												JSONObject journey = sortedJson.getJSONObject(j);

												HashMap<String, String> flightsDepartTmp = new HashMap<String, String>();
												flightsDepartTmp.put("ArrivalAirport", journey.getString("ArrivalAirport"));
												flightsDepartTmp.put("ArrivalDate", journey.getString("ArrivalDate"));
												flightsDepartTmp.put("DepartureAirport", journey.getString("DepartureAirport"));
												flightsDepartTmp.put("DepartureDate", journey.getString("DepartureDate"));
												flightsDepartTmp.put("PricingInfos", journey.getString("PricingInfos"));
												flightsDepartTmp.put("Aircraft", journey.getString("Aircraft"));
												flightsDepartTmp.put("FlightNumber", journey.getString("FlightNumber"));
												flightsDepartTmp.put("JourneyKey", journey.getString("JourneyKey"));
												flightsDepartTmp.put("Remark1", journey.getString("Remark1"));
												flightsDepartTmp.put("Remark2", journey.getString("Remark2"));
												flightsDepartTmp.put("Remark3", journey.getString("Remark3"));
												flightsDepartTmp.put("TripType", journey.getString("TripType"));

												// Added in the same pass as its transit and fare
												// lists, keeping the three arrival lists aligned.
												flightArrivalList.add(flightsDepartTmp);

												// Get transit information ---------------------------------------------
												JSONArray travelInfos = journey.getJSONArray("TravelInfos");
												ArrayList<HashMap<String, String>> transitList = new ArrayList<HashMap<String, String>>();

												for (int k = 0; k < travelInfos.length(); k++) {
													JSONObject travelInfo = travelInfos.getJSONObject(k);

													HashMap<String, String> transitTemp = new HashMap<String, String>();
													transitTemp.put("ArrivalAirportCode", travelInfo.getString("ArrivalAirportCode"));
													transitTemp.put("ArrivalDate", travelInfo.getString("ArrivalDate"));
													transitTemp.put("Class", travelInfo.getString("Class"));
													transitTemp.put("DepartureAirportCode", travelInfo.getString("DepartureAirportCode"));
													transitTemp.put("DepartureDate", travelInfo.getString("DepartureDate"));
													transitTemp.put("EquipmentType", travelInfo.getString("EquipmentType"));
													transitTemp.put("FlightNumber", travelInfo.getString("FlightNumber"));
													transitTemp.put("SSRs", travelInfo.getString("SSRs"));
													transitTemp.put("Seats", travelInfo.getString("Seats"));
													transitTemp.put("TransitInfos", travelInfo.getString("TransitInfos"));

													transitList.add(transitTemp);
												} 

												travelInfoArrivalListByFlight.add(transitList);
												// --------------------------------------------------------------------------------

												// Get Fare information ---------------------------------------------------
												ArrayList<HashMap<String, String>> ticketList = new ArrayList<HashMap<String, String>>();

												// Get ticket information
												if (!journey.isNull("EconomyFare")) {
													JSONObject ticketInfo = journey.getJSONObject("EconomyFare");

													HashMap<String, String> ticketTmp = new HashMap<String, String>();
													ticketTmp.put("FareAmount", ticketInfo.getString("FareAmount"));
													ticketTmp.put("FareKey",ticketInfo.getString("FareKey"));
													ticketTmp.put("Promotion",	ticketInfo.getString("Promotion"));
													ticketTmp.put("Discount",	ticketInfo.optString("Discount", "0"));
													ticketTmp.put("Class", "EconomyFare");

													ticketList.add(ticketTmp);
												} else {
													ticketList.add(null);
												}

												if (!journey.isNull("FlexiFare")) {
													JSONObject ticketInfo = journey.getJSONObject("FlexiFare");

													HashMap<String, String> ticketTmp = new HashMap<String, String>();
													ticketTmp.put("FareAmount", ticketInfo.getString("FareAmount"));
													ticketTmp.put("FareKey",	ticketInfo.getString("FareKey"));
													ticketTmp.put("Promotion",	ticketInfo.getString("Promotion"));
													ticketTmp.put("Discount",	ticketInfo.optString("Discount", "0"));
													ticketTmp.put("Class", "FlexiFare");

													ticketList.add(ticketTmp);
												} else {
													ticketList.add(null);
												}

												if (!journey.isNull("NokPlusFare")) {
													JSONObject ticketInfo = journey.getJSONObject("NokPlusFare");

													HashMap<String, String> ticketTmp = new HashMap<String, String>();
													ticketTmp.put("FareAmount", ticketInfo.getString("FareAmount"));
													ticketTmp.put("FareKey",	ticketInfo.getString("FareKey"));
													ticketTmp.put("Promotion",	ticketInfo.getString("Promotion"));
													ticketTmp.put("Discount",	ticketInfo.optString("Discount", "0"));
													ticketTmp.put("Class", "NokPlusFare");

													ticketList.add(ticketTmp);
												} else {
													ticketList.add(null);
												}

												ticketArrivalListByFlight.add(ticketList);
												// ---------------------------------------------------------------------------------
											} 
											// Logged after each arrival schedule, so the size
											// counts arrival journeys from all schedules parsed so
											// far.
											Log.e("arrivallistsize", 	flightArrivalList.size()+"");
										}
										
										
									} 
									// ------------------------------------------------------------------------------------- 
									
									successID = 0 ; 
								}
								else if (resultGetAvailability.getString("Code").equalsIgnoreCase("470")) {
									
									successID = 470 ; 
								}
							}

						} catch (Exception err) {
							Log.e("Error get availability ", err.toString());
							successID = -1 ; 
						}

						// Return message to main thread
						Message message = mHandler.obtainMessage(1);
						Bundle bundle = new Bundle();
						bundle.putString("DATA", "Finish");
						bundle.putInt("SUCCESSID", successID);
						message.setData(bundle);
						message.sendToTarget();
					}

				}).start();
			}
			
			
			
			//---------------------------------------------------------------------------------------------
			// FUNCTION
			//---------------------------------------------------------------------------------------------
				/*************************************************************************************************
				* Des : 		Allow continue button
				* Params : 		None
				* Return : 		void
				**************************************************************************************************/
				public void showContinueButton(){
					
					// Makes continue visible; pressing it runs setDataBack through onClick.
					btnContinue.setVisibility(Button.VISIBLE);
					// Registers this activity again as the listener, replacing the one set in
					// registerOnEven with the same object.
					btnContinue.setOnClickListener(this);
				}
				
				//---------------------------------------------------------------------------------------------
				// FUNCTION
				//---------------------------------------------------------------------------------------------
					/*************************************************************************************************
					* Des : 		Check if return time is too close to the compared departure time
					* Params : 		tag : Tag that hold the return date-time
					* Return : 		true if the return time is not after departure time plus segment overlap
					**************************************************************************************************/
					public Boolean checkIfReturnTimeToClose(String tag){
						
						// Returns true when the tag's time is not later than departureDateCompare
						// plus the segment overlap, so that time is too near the compared
						// departure.
						Log.e("departuredatecompare", departureDateCompare+"----"+tag);
						Boolean isClose = false ; 
						
						// The overlap is read from the database on every call and kept in
						// limitTime.
						DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
						dbAdapter.open();
						limitTime = dbAdapter.getDefaultSegmentOverlap();
						limitTime = dbAdapter.getDefaultSegmentOverlap();
						dbAdapter.close();
						
						try{
							SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm",Locale.US);
							// departureDateCompare must be MM/dd/yyyy HH:mm; if it is missing or
							// unparsable the catch reports not close.
							Date dateDateCompare = sdf.parse(departureDateCompare);
							
							Calendar comparecal = Calendar.getInstance();
							comparecal.setTime(dateDateCompare);
							
							// Example: compare time 10:00 and limitTime 120 give a limit of 12:00;
							// a tag at 11:30 or exactly 12:00 returns true, one at 12:30 returns
							// false.
							int hour = limitTime/60;
							int minute = limitTime%60; 
							comparecal.add(Calendar.HOUR, hour);
							comparecal.add(Calendar.MINUTE, minute);	
							
							Date compareAfter = sdf.parse(getDepartDateTimeFromTag(tag));
							// Strict before means a time exactly at the limit counts as close.
							if(comparecal.getTime().before(compareAfter)){
								isClose = false ; 
							} else{
								isClose = true ;
							}
							
						} catch(Exception err){
							Log.e("error checking date ",err.toString());
							isClose = false ; 
						}
						
						return isClose;
					}
					
					
					/**********************************************************************************************
					 * Des : Check if depart time is too close to the compared departure
					 * time Params : tag : Tag that hold the depart date-time Return : true
					 * if the depart time is not before compared time minus segment overlap
					 * ********************************************************************************************
					 */
					public Boolean checkIfDepartTimeToClose(String tag) {

						// Mirror of checkIfReturnTimeToClose: returns true when the tag's time is
						// not earlier than departureDateCompare minus the segment overlap.
						Log.e("departuredatecompare", departureDateCompare+"----"+tag);
						
						Boolean isClose = false;

						// The overlap is read again from the database on each call and kept in
						// limitTime.
						DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
						dbAdapter.open();
						limitTime = dbAdapter.getDefaultSegmentOverlap();
						dbAdapter.close();
						
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
							Date dateDateCompare = sdf.parse(departureDateCompare);
							Calendar comparecal = Calendar.getInstance(); 
							comparecal.setTime(dateDateCompare);
							
							// Example: compare time 18:00 and limitTime 120 give a limit of 16:00;
							// a tag at 15:30 returns false, while 16:00 or 17:00 returns true.
							int hour = limitTime / 60;
							int minute = limitTime % 60;
							// Subtracting moves the limit earlier, the reverse of
							// checkIfReturnTimeToClose, which adds.
							comparecal.add(Calendar.HOUR, -hour);
							comparecal.add(Calendar.MINUTE, -minute);

							Date compareBefore = sdf.parse(getDepartDateTimeFromTag(tag));

							Log.e("comparedate", comparecal.toString()+"--"+compareBefore.toString());
							// Strict after means a time exactly at the limit counts as close; a
							// parse failure in the tag or compare date lands in the catch and
							// returns false.
							if (comparecal.getTime().after(compareBefore)) {
								isClose = false;
							} else {
								isClose = true;
							}
						} catch (Exception err) {
							Log.e("error checking date ", err.toString());
							isClose = false;
						}

						return isClose;
					}
					
					
					
}// CLASS
