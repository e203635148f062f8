/*
 * Shows a six-by-seven grid of date buttons for one month and returns the tapped day as a
 * "dd/MM/yyyy" string. onCreate reads the selected date and the limit extras, builds the header
 * and button rows, attaches listeners and then fills the grid. fillDateData relies on
 * populateDateData, which moves the shared displayMonth calendar back a month and forward again
 * while it builds the cells. The previous and next buttons shift displayMonth and refill the grid.
 * Unless STARTDATE is "NO", a tapped date is checked against STARTDATE, ENDDATE and, unless it is
 * "NO", COMPAREDDATE. An accepted date is broadcast under the ACTION extra and set as result 0,
 * while back gives result 99.
 */
package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DialogCalendar extends Activity implements View.OnClickListener{
	/**
	 * Six rows of seven cover any month: at most 6 leading cells plus 31 days is 37 cells, so 42
	 * are always enough.
	 */
	private final int calendarRow=6;
	private final int calendarCell=calendarRow*7;
	private LinearLayout llDateContainer;
	private TextView txtDisplayMonth;
	private Button btnPreviousMonth,btnNextMonth;
	private int screenWidth;
	private Calendar displayMonth;
	private ArrayList<HashMap<String,String>> dateDataList;
	/**
	 * Today's day, 1-based month and year, captured before displayMonth moves to the selected
	 * date, so the today highlight stays on the real current day whichever month is shown.
	 */
	private int todayDate,presentMonth,presentYear;
	/**
	 * Limits in dd/MM/yyyy; a STARTDATE of "NO" makes onClick accept any date without reading
	 * ENDDATE at all.
	 */
	private String startDate,endDate;
	private Date comparedDate;
	private String stComparedDate;
    /**
     * Same pattern as the DATEDATA strings built in populateDateData, so parses of the extras and
     * string matches against stSelectedDate line up.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private String stSelectedDate;
	
	
	
	
	/**
	 * A missing or unparsable DATE is only logged, which leaves displayMonth on today and opens
	 * the grid on the current month.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppPreference.setLocalizedLanguage(this);
		setContentView(R.layout.dialog_calendar);
		stSelectedDate=getIntent().getExtras().getString("DATE");
		stComparedDate=getIntent().getExtras().getString("COMPAREDDATE");
		startDate=getIntent().getExtras().getString("STARTDATE");
		endDate=getIntent().getExtras().getString("ENDDATE");
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth=displaymetrics.widthPixels;
		displayMonth = Calendar.getInstance();
		presentMonth=displayMonth.get(Calendar.MONTH)+1;
		presentYear=displayMonth.get(Calendar.YEAR);
		todayDate=displayMonth.get(Calendar.DAY_OF_MONTH);
		try{
			Date stdate=dateFormat.parse(stSelectedDate);
			displayMonth.setTime(stdate);
		}catch(Exception ed){
			Log.e("Error Date", ed.toString());
		}
		// Order matters: registerOnEven looks up buttons by ids 1 to 42, which exist only after
		// creatCalendarView, and fillDateData writes into the bound header and those buttons.
		setBinding();

		creatCalendarView();
		registerOnEven();
		fillDateData();
		
	}
	private void setBinding(){
		llDateContainer=(LinearLayout)findViewById(R.id.llDateContainer);
		txtDisplayMonth=(TextView)findViewById(R.id.txtCalendarHeader);
		btnPreviousMonth=(Button)findViewById(R.id.btnPreviousMonth);
		btnNextMonth=(Button)findViewById(R.id.btnNextMonth);
	}
	private void registerOnEven(){
		Button bt;
		
		for(int i=0;i<calendarCell;i++){
			bt=(Button)findViewById(i+1);
			bt.setOnClickListener(this);
		}
		btnPreviousMonth.setOnClickListener(this);
		btnNextMonth.setOnClickListener(this);
	}
	
	private void creatCalendarView(){

		LinearLayout.LayoutParams wrapWrapTableRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		// Each cell is a square taking 80 percent of the screen width over seven columns,
		// truncated: a 1080-pixel screen gives 864 / 7 = 123 pixels. Header labels use the same
		// width so they sit over their columns.
		int dateButtonSize=(int)(screenWidth*0.80)/7;
		LinearLayout.LayoutParams dateButtonParam=new LinearLayout.LayoutParams(dateButtonSize, dateButtonSize);
		dateButtonParam.setMargins(1,1,1,1);
		LinearLayout.LayoutParams headLayoutParam=new LinearLayout.LayoutParams(dateButtonSize,LayoutParams.WRAP_CONTENT);
		
		LinearLayout dateContainer;
		TextView bt2;
		LinearLayout llHead=new LinearLayout(this);
		llHead.setLayoutParams(wrapWrapTableRowParams);
		llHead.setGravity(Gravity.CENTER_HORIZONTAL);
		for(int y=0;y<7;y++){
			bt2=new TextView(this);
			bt2.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			bt2.setLayoutParams(headLayoutParam);
			bt2.setTypeface(null, Typeface.BOLD);
			bt2.setTextColor(Color.BLACK);
			bt2.setTextAppearance(this, R.style.displayText);
			bt2.setPadding(0, 0, 0, 5);
			bt2.setText(getResources().getStringArray(R.array.day_desc)[y]);
			llHead.addView(bt2);
		}
		llDateContainer.addView(llHead);
		for(int row=0;row<calendarRow;row++){
			dateContainer=new LinearLayout(this);
			dateContainer.setId(row);
			dateContainer.setLayoutParams(wrapWrapTableRowParams);
			dateContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			Button bt;
			for(int x=0;x<7;x++){
				bt=new Button(this);
				// Ids run row*7+x+1, so the first row holds 1 to 7 and the last 36 to 42;
				// fillDateData and onClick map an id back to list index id-1.
				bt.setId(row*7+x+1);
				bt.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				bt.setTextAppearance(this, R.style.displayText);
				bt.setLayoutParams(dateButtonParam);
				bt.setPadding(0, 5, 0, 5);
				dateContainer.addView(bt);
			}
			llDateContainer.addView(dateContainer);
		}
	}
	
	private void fillDateData(){
		String stMonth="";
		Button bt;
		// Calendar.MONTH is zero-based, so it indexes month_desc directly, e.g. 0 for the first
		// entry.
		stMonth=this.getResources().getStringArray(R.array.month_desc)[displayMonth.get(Calendar.MONTH)];
		if(AppPreference.getDefaultLanguage(this).equals("th")){
			// Thai Buddhist era year
			txtDisplayMonth.setText(stMonth+" "+Integer.toString(displayMonth.get(Calendar.YEAR)+543));
		}else{
			txtDisplayMonth.setText(stMonth+" "+Integer.toString(displayMonth.get(Calendar.YEAR)));
		}
		dateDataList=populateDateData();
		for(int i=0;i<calendarCell;i++){
			bt=(Button)findViewById(i+1);
			if(i<dateDataList.size()){
				bt.setVisibility(View.VISIBLE);
				HashMap<String,String> dateData=dateDataList.get(i);
				// DAYOFMONTH is zero-padded, so parseInt drops the padding: "05" shows as 5.
				bt.setText(Integer.toString(Integer.parseInt(dateData.get("DAYOFMONTH"))));
				if(dateData.get("WHATMONTH").equals("present")){
					bt.setTextColor(Color.BLACK);
					bt.setTypeface(null, Typeface.BOLD);
				}else{
					bt.setTextColor(Color.GRAY);
					bt.setTypeface(null,Typeface.BOLD);
				}
				// The selected colour wins over the today colour on the same cell, and because
				// DATEDATA includes month and year, a selected date in a gray overflow cell is
				// highlighted too.
				if(dateData.get("DATEDATA").equals(stSelectedDate)){
					bt.setBackgroundColor(Color.parseColor("#ffcb0b"));
				}else if(dateData.get("ISTODAY").equals("y")){
					bt.setBackgroundColor(Color.parseColor("#ed983f"));
				}else{
					bt.setBackgroundColor(Color.parseColor("#f4f4f4"));
				}
			}else{
				bt.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	// Builds the grid cells: trailing days of the previous month, the displayed month, then leading days of the next month
	private ArrayList<HashMap<String,String>> populateDateData(){
		HashMap<String,String> dayDate=null;
		String param="";
		int actualMonth=displayMonth.get(Calendar.MONTH)+1;
		int actualYear=displayMonth.get(Calendar.YEAR);
		int todayMonth,todayYear,nextMonth,nextYear;
		
		// Finds the neighbouring months with year rollover; todayMonth and todayYear hold the
		// previous month. For month 12 of year Y: previous 11/Y, next 1/Y+1; for month 1: previous
		// 12/Y-1, next 2/Y.
		if(actualMonth==12){
			todayMonth=actualMonth-1;
			todayYear=actualYear;
			nextMonth=1;
			nextYear=actualYear+1;
		}else if(actualMonth==1){
			todayMonth=12;
			todayYear=actualYear-1;
			nextMonth=actualMonth+1;
			nextYear=actualYear;
		}else{
			todayMonth=actualMonth-1;
			todayYear=actualYear;
			nextMonth=actualMonth+1;
			nextYear=actualYear;
		}
		
		displayMonth.set(displayMonth.get(Calendar.YEAR),displayMonth.get(Calendar.MONTH),1);
		// DAY_OF_WEEK of the 1st runs from 1 for Sunday to 7 for Saturday, and dayOfWeek-1 is the
		// count of leading cells from the previous month.
		int dayOfWeek=displayMonth.get(Calendar.DAY_OF_WEEK);
		int daysInMonth=displayMonth.getActualMaximum(Calendar.DATE);
		displayMonth.set(displayMonth.get(Calendar.YEAR),displayMonth.get(Calendar.MONTH),daysInMonth);
		ArrayList<HashMap<String,String>> dayList=new ArrayList<HashMap<String,String>>();
		// Stepping back one month from the last day lands inside the previous month (day 31 is
		// clamped to 30, for instance), so getActualMaximum gives that month's length.
		displayMonth.add(Calendar.MONTH, -1);
		int totalDateOfPreviousMonth=displayMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		// This local shadows the startDate field. For a month beginning on Wednesday (dayOfWeek 4)
		// after a 30-day month: 30 - 4 + 2 = 28, so cells 0 to 2 show 28, 29 and 30.
		int startDate=totalDateOfPreviousMonth-dayOfWeek+2;
		int nextMonthStartDate=1;
		int todayDay=1;
		// Indexes below dayOfWeek-1 are previous-month days, the next daysInMonth indexes are the
		// shown month, and the rest count from 1 into the next month. Each DATEDATA uses the
		// counter minus 1 because the counter was post-incremented.
		for(int i=0;i<calendarCell;i++){
			dayDate=new HashMap<String,String>();
			if(i<dayOfWeek-1){
				param="n";
				dayDate.put("DAYOFMONTH",String.format("%02d", startDate++));
				dayDate.put("WHATMONTH","previous");
				dayDate.put("ISTODAY",param);
				dayDate.put("DATEDATA",String.format("%02d", startDate-1)+"/"+String.format("%02d", todayMonth)+"/"+Integer.toString(todayYear));
			}else if(i<daysInMonth+dayOfWeek-1){
				// Only a shown-month cell whose day, month and year equal the values captured in
				// onCreate is marked "y".
				param=todayDay==todayDate && actualMonth==presentMonth && actualYear==presentYear?"y":"n";
				dayDate.put("DAYOFMONTH",String.format("%02d",todayDay++));
				dayDate.put("WHATMONTH","present");
				dayDate.put("ISTODAY",param);
				dayDate.put("DATEDATA",String.format("%02d", todayDay-1)+"/"+String.format("%02d", actualMonth)+"/"+Integer.toString(actualYear));
			}else{
				param="n";
				dayDate.put("DAYOFMONTH",String.format("%02d",nextMonthStartDate++));
				dayDate.put("WHATMONTH","next");
				dayDate.put("ISTODAY",param);
				dayDate.put("DATEDATA",String.format("%02d", nextMonthStartDate-1)+"/"+String.format("%02d", nextMonth)+"/"+Integer.toString(nextYear));
			}
			dayList.add(dayDate);
		}
		// Undoes the earlier one-month step so displayMonth is back in the shown month. Its day
		// may stay clamped, but the month buttons only change the month.
		displayMonth.add(Calendar.MONTH, 1);
		return dayList;
	}

	/**
	 * Ids 1 to 42 are date cells looked up as id-1 in the current dateDataList. Both bounds are
	 * inclusive because only before and after reject. A rejected date shows an alert and leaves
	 * the calendar open. A missing STARTDATE or an unparsable ENDDATE throws into the outer catch,
	 * and the tap then does nothing.
	 */
	@Override
	public void onClick(View view){
		String returndate="";
		Intent resultIntent;
		try{
		if(view.getId()>0 && view.getId()<calendarCell+1){
			HashMap<String,String> dateData=dateDataList.get(view.getId()-1);
			returndate=dateData.get("DATEDATA");
			Log.v("startDate", startDate);
			if(startDate.equals("NO")){
				resultIntent=new Intent(getIntent().getExtras().getString("ACTION"));
				resultIntent.putExtra("RETURNDATE", returndate);
				resultIntent.putExtra("REQUESTCODE", getIntent().getExtras().getInt("REQUESTCODE"));
				resultIntent.putExtra("RESULTCODE",0);
				// The date goes out twice: as a broadcast whose action is the ACTION extra, and as
				// result code 0. Each carries REQUESTCODE echoed back.
				sendBroadcast(resultIntent);
				setResult(0,resultIntent);
				finish();
			}else{
				Date myStartDate=dateFormat.parse(startDate);
				Date lastReservedDate=dateFormat.parse(endDate);
				Date next=dateFormat.parse(returndate);
				if(next.before(myStartDate)){
					showAlertBox(getString(R.string.display_error_lesser_than_today),false);
				}else if(next.after(lastReservedDate)){
					showAlertBox(getString(R.string.display_error_lesser_than_last_reserved_date)+" "+SapereUitility.formatDate(this, endDate, 10),false);
				}else{
					Log.v("stComparedDate", stComparedDate);
					if(stComparedDate.equals("NO")){
						resultIntent=new Intent(getIntent().getExtras().getString("ACTION"));
						resultIntent.putExtra("RETURNDATE", returndate);
						resultIntent.putExtra("REQUESTCODE", getIntent().getExtras().getInt("REQUESTCODE"));
						resultIntent.putExtra("RESULTCODE",0);
						sendBroadcast(resultIntent);
						setResult(0,resultIntent);
						finish();
					}else{
						try{
							comparedDate=dateFormat.parse(stComparedDate);
							// A date equal to COMPAREDDATE is accepted, since only an earlier one
							// is rejected.
							if(next.before(comparedDate)){
								showAlertBox(getString(R.string.display_error_lesser_than_departed_date),false);
							}else{
								resultIntent=new Intent(getIntent().getExtras().getString("ACTION"));
								resultIntent.setAction(getIntent().getExtras().getString("ACTION"));
								resultIntent.putExtra("RETURNDATE", returndate);
								resultIntent.putExtra("REQUESTCODE", getIntent().getExtras().getInt("REQUESTCODE"));
								resultIntent.putExtra("RESULTCODE",0);
								sendBroadcast(resultIntent);
								setResult(0,resultIntent);
								finish();
							}
						}catch(Exception ed){
							Log.e("Error Date", ed.toString());
						}
					}
				}
			}
		}else if(view.getId()==R.id.btnPreviousMonth){
				// Each month button shifts displayMonth by one and redraws the header and all
				// cells.
				displayMonth.add(Calendar.MONTH, -1);
				fillDateData();
		}else if(view.getId()==R.id.btnNextMonth){
				displayMonth.add(Calendar.MONTH,1);
				fillDateData();
		}
		}catch(Exception ex){}
	}
	
	/**
	 * Result code 99 with an empty intent tells the caller no date was picked, as opposed to 0 for
	 * a pick.
	 */
	@Override
	public void onBackPressed(){
		setResult(99, new Intent());
		finish();
	}
	
	/**
	 * One OK button and no cancel by back or outside touch. When closeall is true, OK also
	 * finishes the activity; every call in this class passes false, so the user can pick again.
	 */
	public void showAlertBox(String displayText,final boolean closeall){
		 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		 alertDialog.setTitle("");
		 alertDialog.setCancelable(false);
		 alertDialog.setMessage(displayText);
			 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(closeall){
							finish();
						}
					}
				});
		alertDialog.show();
	}
	
}
