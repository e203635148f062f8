/*
 * Lists month start dates from today up to the inventory date in the INVDATE extra, and returns
 * the chosen row to the caller. onCreate reads the extras, opens the database adapter that
 * onDestroy closes, binds views and builds the list. onListItemClick sends the chosen date as a
 * broadcast on the caller's ACTION and also as the activity result, echoing REQUESTCODE so the
 * receiver can match the request.
 */
package com.dorlefen.it.nokairapp;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class DialogMonthList extends ListActivity {

	private DatabaseAdapter dbAdapter;	
	private TextView txtDisplayType;
	private EditText edtSearch;
	private ImageButton btnSearch;
	/**
	 * Expected as dd/MM/yyyy, the pattern showAirportList parses it with.
	 */
	private String InventoryDate = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppPreference.setLocalizedLanguage(this);
		setContentView(R.layout.dialog_airport);

		Bundle iBundle = getIntent().getExtras();
		InventoryDate = iBundle.getString("INVDATE");
		Log.d("Inventory Date",InventoryDate);
		dbAdapter = new DatabaseAdapter(this);
		dbAdapter.open();

		setBinding();
		
		// The airport dialog layout is reused here, so its search box and button are hidden. They
		// stay bound because closeKeyboard reads the search box's window token.
		edtSearch.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		
		showAirportList();		
		
	}
	
	private void setBinding() {

		txtDisplayType = (TextView)findViewById(R.id.txtDisplayType);
		edtSearch = (EditText)findViewById(R.id.edtSearch);
		btnSearch = (ImageButton)findViewById(R.id.btnSearch);
		

	}

	@SuppressWarnings("unchecked")
	private void showAirportList() {

		ArrayList<HashMap<String, String>> airportList = new ArrayList<HashMap<String, String>>();

		Calendar startCal = Calendar.getInstance();
		String startDay = String.format("%02d", startCal.get(Calendar.DATE));
		String startMonth = String.format("%02d",startCal.get(Calendar.MONTH) + 1);
		String startYear = Integer.toString(startCal.get(Calendar.YEAR));
		// The first row is today itself, with day and month zero-padded. Calendar months are
		// 0-based, hence the +1.
		String startDate = startDay + "/" + startMonth + "/" + startYear;
		
		Calendar endCal =  Calendar.getInstance();
		SimpleDateFormat original_df = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
		try {
			endCal.setTime(original_df.parse(InventoryDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String endDay = String.format("%02d", endCal.get(Calendar.DATE));
		String endMonth = String.format("%02d",endCal.get(Calendar.MONTH) + 1);
		String endYear = Integer.toString(endCal.get(Calendar.YEAR));
		
		HashMap<String, String> aita = new HashMap<String, String>();
		aita.put("DATE",startDate);
		String strDescription = SapereUitility.formatDate(this, startDate, 5);		
		aita.put("DATE_DESC",strDescription);
		airportList.add(aita);
			
		// Steps one month at a time until the inventory date's month and year are reached; the
		// year test lets the walk cross a year end. Example: today the 15th of month 3 and an
		// inventory date in month 5 of the same year give rows 15/03, 01/04 and 01/05.
		while(startCal.get(Calendar.MONTH) < endCal.get(Calendar.MONTH) 
				|| startCal.get(Calendar.YEAR) < endCal.get(Calendar.YEAR)){
			
			// Adding a month from a late day such as the 31st may clamp the day, but only month
			// and year are read afterwards.
			startCal.add(Calendar.MONTH, 1);
			
			startDay = String.format("%02d", 1);//Start date always first day of the month
			startMonth = String.format("%02d",startCal.get(Calendar.MONTH) + 1);
			startYear = Integer.toString(startCal.get(Calendar.YEAR));
			startDate = startDay + "/" + startMonth + "/" + startYear;
			
			HashMap<String, String> aita2 = new HashMap<String, String>();
			aita2.put("DATE",startDate);
			
			String strDescription2 = SapereUitility.formatDate(this, startDate, 5);
			aita2.put("DATE_DESC",strDescription2);
			airportList.add(aita2);
			
			Log.d("MonthList", aita2.toString());	
			
		}
		
		
		int reqCode =  this.getIntent().getExtras().getInt("REQUESTCODE");

		// Request code 7 labels the list as the departure date; any other code gets the
		// return-date label.
		if (reqCode == 7)
			txtDisplayType.setText(this.getResources().getString(R.string.label_lowfare_depart));
		else
			txtDisplayType.setText(this.getResources().getString(R.string.label_lowfare_return));
			
		String[] from = new String[] { "DATE_DESC" };
		int[] to = new int[] { R.id.txtDisplayAirport };

		// Rows show only DATE_DESC in txtDisplayAirport; DATE stays in each map for
		// onListItemClick.
		SimpleAdapter insNot = new SimpleAdapter(this, airportList, R.layout.dialog_airport_row, from, to);
		insNot.notifyDataSetChanged();
		setListAdapter(insNot);

	}

	// catch evt click
	@SuppressWarnings("unchecked")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		HashMap<String, String> o = (HashMap<String, String>) l.getItemAtPosition(position);

		String action = this.getIntent().getExtras().getString("ACTION");
				
		// The broadcast and the result share this intent, and both carry RESULT_CANCELED for a
		// selection. A back press instead returns code 99 with no extras.
		Intent broadcastIntent = new Intent(action);
		Bundle bun = new Bundle();
		bun.putString("DATE", o.get("DATE"));
		bun.putString("DATEDESC", o.get("DATE_DESC"));
		bun.putInt("REQUESTCODE", this.getIntent().getExtras().getInt("REQUESTCODE"));
		bun.putInt("RESULTCODE",RESULT_CANCELED);		
		broadcastIntent.putExtras(bun);
		
		Log.d("DialogMonthList", broadcastIntent.getExtras().toString());
		
		sendBroadcast(broadcastIntent);
		setResult(RESULT_CANCELED, broadcastIntent);
		
		finish();
	}
	
	public void onDestroy(){
		
		// Closes the adapter opened in onCreate.
		dbAdapter.close();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		
		
			Intent intent = new Intent();
			setResult(99, intent);
			finish();
		
	} 
	
	public void closeKeyboard(){
    	InputMethodManager imm = (InputMethodManager)getSystemService(
        Context.INPUT_METHOD_SERVICE);
        // Uses the search box's token, so it works only after setBinding has run.
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
    }	
}
