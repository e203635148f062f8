/*
 * Shows the same 42-cell month grid as a date picker. A tapped date is returned without comparing
 * it to any limit, as long as STARTDATE and the date parse, and it carries the SELECTTAG extra
 * back with it. onCreate reads DATE, STARTDATE, ENDDATE and SELECTTAG, then builds the views,
 * attaches listeners and fills the grid in that order. While it builds the cells, populateDateData
 * steps the shared displayMonth calendar back a month and forward again, and the month buttons
 * shift it and refill. A pick is broadcast under the ACTION extra and set as result 0; back gives
 * 99.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DialogCalendarBirthDate extends Activity implements View.OnClickListener{
	private final int calendarRow=6;
	private final int calendarCell=calendarRow*7;
	private LinearLayout llDateContainer;
	private TextView txtDisplayMonth;
	private Button btnPreviousMonth,btnNextMonth;
	private int screenWidth;
	private Calendar displayMonth;
	private ArrayList<HashMap<String,String>> dateDataList;
	private String startDate,endDate;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * buttonTag keeps SELECTTAG as received and is put unchanged into the result intent.
     */
    private String stSelectedDate,buttonTag;
    /**
     * Captured before displayMonth moves to DATE, so the today highlight follows the real current
     * date on any shown month.
     */
    private int todayDate,presentMonth,presentYear;
	
	
	/**
	 * An unparsable or missing DATE is only logged, so the grid opens on the current month.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppPreference.setLocalizedLanguage(this);
		setContentView(R.layout.dialog_calendar);
		stSelectedDate=getIntent().getExtras().getString("DATE");
		startDate=getIntent().getExtras().getString("STARTDATE");
		endDate=getIntent().getExtras().getString("ENDDATE");
		buttonTag =getIntent().getExtras().getString("SELECTTAG");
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
		// creatCalendarView must run before registerOnEven, which finds the buttons by ids 1 to
		// 42. fillDateData needs both the header view and those buttons.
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
		// Square side is the integer part of 80 percent of the width divided by 7: a 720-pixel
		// screen gives 576 / 7 = 82 pixels.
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
				// Ids run row*7+x+1 from 1 to 42, so a button id minus 1 is its index in
				// dateDataList.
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
				// parseInt strips the two-digit padding of DAYOFMONTH, so "09" is shown as 9.
				bt.setText(Integer.toString(Integer.parseInt(dateData.get("DAYOFMONTH"))));
				if(dateData.get("WHATMONTH").equals("present")){
					bt.setTextColor(Color.BLACK);
					bt.setTypeface(null, Typeface.BOLD);
				}else{
					bt.setTextColor(Color.GRAY);
					bt.setTypeface(null,Typeface.BOLD);
				}
				// Selected beats today when both match a cell. Matching is on the full dd/MM/yyyy
				// string, so a gray cell from a neighbouring month can carry the highlight.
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
		
		// Neighbouring months with year rollover, where todayMonth and todayYear mean the previous
		// month. December rolls next to January of the following year, and January rolls previous
		// to December of the year before.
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
		// dayOfWeek-1 leading cells precede day 1. A 31-day month starting on Saturday (7) fills 6
		// + 31 = 37 cells and leaves 5 for the next month.
		int dayOfWeek=displayMonth.get(Calendar.DAY_OF_WEEK);
		int daysInMonth=displayMonth.getActualMaximum(Calendar.DATE);
		displayMonth.set(displayMonth.get(Calendar.YEAR),displayMonth.get(Calendar.MONTH),daysInMonth);
		ArrayList<HashMap<String,String>> dayList=new ArrayList<HashMap<String,String>>();
		// Going back a month from the last day stays inside the previous month, clamping the day
		// if needed, so its actual maximum is that month's length.
		displayMonth.add(Calendar.MONTH, -1);
		int totalDateOfPreviousMonth=displayMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		// This local shadows the startDate field. After a 31-day month, a month starting on Monday
		// (2) gives 31 - 2 + 2 = 31 for one leading cell. A Sunday start (1) gives no leading
		// cells, so the value goes unused.
		int startDate=totalDateOfPreviousMonth-dayOfWeek+2;
		int nextMonthStartDate=1;
		int todayDay=1;
		for(int i=0;i<calendarCell;i++){
			dayDate=new HashMap<String,String>();
			if(i<dayOfWeek-1){
				param="n";
				dayDate.put("DAYOFMONTH",String.format("%02d", startDate++));
				dayDate.put("WHATMONTH","previous");
				dayDate.put("ISTODAY",param);
				dayDate.put("DATEDATA",String.format("%02d", startDate-1)+"/"+String.format("%02d", todayMonth)+"/"+Integer.toString(todayYear));
			}else if(i<daysInMonth+dayOfWeek-1){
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
		// Returns displayMonth to the shown month after the one-month step back.
		displayMonth.add(Calendar.MONTH, 1);
		return dayList;
	}

	/**
	 * A date cell looks up its entry at id-1. STARTDATE must parse, or the exception goes to the
	 * empty outer catch and the tap returns nothing, leaving the calendar open. Month buttons move
	 * one month and redraw.
	 */
	@Override
	public void onClick(View view){
		String returndate="";
		try{
		if(view.getId()>0 && view.getId()<calendarCell+1){
			HashMap<String,String> dateData=dateDataList.get(view.getId()-1);
			returndate=dateData.get("DATEDATA");

	            Date fromDate = dateFormat.parse(startDate);

	            Calendar tominus = Calendar.getInstance();
	            tominus.add(Calendar.DAY_OF_MONTH, -14);
	            tominus.getTime();

	            Calendar toadd = Calendar.getInstance();
	            toadd.setTime(fromDate);
	            toadd.add(Calendar.YEAR, -2);
	            toadd.getTime();

	            // throws on an unparsable date, which skips returning it
	            dateFormat.parse(returndate);

			// Sent both as a broadcast on the ACTION extra and as result 0. The extras are the
			// date, REQUESTCODE echoed back, and the stored SELECTTAG.
			Intent resultIntent = new Intent(getIntent().getExtras().getString("ACTION"));
			resultIntent.putExtra("RETURNDATE", returndate);
			resultIntent.putExtra("REQUESTCODE", getIntent().getExtras().getInt("REQUESTCODE"));
			resultIntent.putExtra("RESULTCODE", 0);
			resultIntent.putExtra("SELECTTAG",buttonTag);
			sendBroadcast(resultIntent);
			setResult(0, resultIntent);
			Log.e("TAG",buttonTag);
			finish();
		}else if(view.getId()==R.id.btnPreviousMonth){
				displayMonth.add(Calendar.MONTH, -1);
				fillDateData();
		}else if(view.getId()==R.id.btnNextMonth){
				displayMonth.add(Calendar.MONTH,1);
				fillDateData();
		}
		}catch(Exception ex){}
	}
	
	/**
	 * Result 99 with an empty intent signals that no date was chosen.
	 */
	@Override
	public void onBackPressed(){
		setResult(99, new Intent());
		finish();
	}
	
	/**
	 * A non-cancelable message with one OK button; OK dismisses it and, when closeall is true,
	 * also finishes the activity.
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
