/*
 * Shows a searchable airport list for picking a departure or destination airport, and reads the
 * same intent extras and sends the same results as DialogAirportGroup. With TYPE "DEP" it queries
 * "Routes" with no condition. Otherwise it queries "DestinationsRoute" for rows whose
 * RouteAirportCode equals DEPARTFROM. Rows hold codes, so each shown name and each search match
 * goes through getAirportName. The database is opened in onCreate and closed in onDestroy, and it
 * stays open between them for the display, the search and the click, which all use it.
 */
package com.dorlefen.it.nokairapp;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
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
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

public class DialogAirportList extends ListActivity{ 
	private DatabaseAdapter dbAdapter;
	private EditText edtSearch;
	private TextView txtDisplayType;
	private ImageButton btnSearch;
	private String SearchContent = "";
	private String Type = "";
	private String DepartAirport = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
    	AppPreference.setLocalizedLanguage(this);
		setContentView(R.layout.dialog_airport);
		Type =  getIntent().getExtras().getString("TYPE");
		DepartAirport = getIntent().getExtras().getString("DEPARTFROM"); 
		dbAdapter = new DatabaseAdapter(this);
		// The connection stays open until onDestroy, because setViewText and the search filter
		// look up names whenever rows are bound or filtered.
		dbAdapter.open();
		setBinding();
        // Filtering here runs only when the search button is pressed; no text watcher is attached.
        btnSearch.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				closeKeyboard(); 
				SearchContent = edtSearch.getText().toString();  
		    	showAirportList(Type,DepartAirport);
			}
        });

		showAirportList(Type,DepartAirport);
		
	}
	
	private void setBinding(){
		txtDisplayType = (TextView) findViewById(R.id.txtDisplayType);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
	}
	
	private void showAirportList(String Type,String DepartAirport){ 
    	
		ArrayList<HashMap<String, String>> AirportList = new ArrayList<HashMap<String, String>>(); 
    	if(Type.equals("DEP")){  
			AirportList = dbAdapter.getDataQuery("Routes",null,null);
			txtDisplayType.setText(getResources().getString(R.string.label_airport_from));
		}else{
			Log.e("departfrom",DepartAirport);
	    	// sqlEscapeString wraps the code in single quotes and doubles any quotes inside it, so
	    	// the value enters the where clause as one string literal.
	    	AirportList = dbAdapter.getDataQuery("DestinationsRoute","RouteAirportCode="+DatabaseUtils.sqlEscapeString(DepartAirport),null);
			txtDisplayType.setText(getResources().getString(R.string.label_airport_to)); 
		}
		
		 if(AirportList!=null){
			 ArrayList<HashMap<String, String>> ListToRemove = new ArrayList<HashMap<String, String>>();
			 // The search is matched against the airport name looked up from each row's
			 // AirportCode, not against the code itself, and the lookup is case-insensitive and
			 // literal through Pattern.quote. The break keeps each row from being added more than
			 // once.
			 if(!SearchContent.equalsIgnoreCase("")){
				 for( int i = 0; i < AirportList.size(); i++ ) {
					  	 HashMap<String, String> detailslist = (HashMap<String, String>)AirportList.get(i);
						 Set<String> keys = detailslist.keySet();
						 for(String key: keys)
						 { 
								String value=detailslist.get(key);    
								if(key.equalsIgnoreCase("AirportCode")){  
		                            if(!SearchContent.equalsIgnoreCase("")){
		                             	if (Pattern.compile(Pattern.quote(SearchContent), Pattern.CASE_INSENSITIVE).matcher(dbAdapter.getAirportName(value)).find()){
		                             		ListToRemove.add(detailslist);
                	            			break;
		                     		    }
			                        } 
							    } 
						 }
				}
	  					// The matching rows replace the list; if nothing matches, the list comes
	  					// out empty.
	  					AirportList = ListToRemove;
			 }
			
				String[] from = new String[] { "AirportCode"};
		   		int[] to = new int[] {R.id.txtDisplayAirport}; 
		   		
		   		/** Setting the Adapter; rows show the airport name for each code */
		   		SimpleAdapter adapter = new SimpleAdapter(this, AirportList, R.layout.dialog_airport_row, from, to){
		   			// The name is looked up again each time a row is bound, so scrolling queries
		   			// the database through the connection opened in onCreate.
		   			public void setViewText(TextView textView,String value){
		   				if(textView.getId() == R.id.txtDisplayAirport)
							textView.setText(dbAdapter.getAirportName(value));
		             }
		   		};
		   		adapter.notifyDataSetChanged();
		   		setListAdapter(adapter);
		   		getListView().setTextFilterEnabled(true);
	    	}
		 
	}
	
    @Override
    protected void onListItemClick(ListView parent, View v, int position, long id) { 
		HashMap<String, String> list = (HashMap<String, String>) parent.getItemAtPosition(position); 
	    
	    // The pick is sent both as a broadcast on the ACTION string from the starting intent and
	    // as result 0, carrying the code, its looked-up name, the caller's REQUESTCODE and
	    // RESULTCODE 0.
	    Intent returnIntent = new Intent(getIntent().getExtras().getString("ACTION"));
		Bundle extra = new Bundle();
		extra.putString("AIRPORTCODE", list.get("AirportCode"));
		extra.putString("AIRPORTNAME", dbAdapter.getAirportName(list.get("AirportCode")));
		extra.putInt("REQUESTCODE", this.getIntent().getExtras().getInt("REQUESTCODE"));
		extra.putInt("RESULTCODE",0);
		
	    returnIntent.putExtras(extra); 
	    sendBroadcast(returnIntent);
	    setResult(0,returnIntent); 
	     
	    finish();
	}
    
    @Override
    public void onDestroy() {
		// This close pairs with the open in onCreate, and it runs before the superclass teardown.
		dbAdapter.close();
		super.onDestroy();
	}  
    
    /**
     * Back returns result 99 with no extras, apart from the 0 sent when a row is picked.
     */
    public void onBackPressed(){
    	Intent returnIntent = new Intent(); 
	    setResult(99,returnIntent);
	    finish();
    } 
    
    public void closeKeyboard(){ 
    	InputMethodManager imm = (InputMethodManager)getSystemService(
	      Context.INPUT_METHOD_SERVICE);
	      imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);   
	} 
}
