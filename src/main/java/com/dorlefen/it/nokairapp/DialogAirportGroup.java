/*
 * Shows a searchable airport list split into up to three titled sections, driven by the TYPE,
 * DEPARTFROM, ACTION and REQUESTCODE extras of the starting intent. With TYPE "DEP" it loads route
 * airports for groups "1" to "3"; otherwise it loads the destination airports for those groups
 * that can be reached from DEPARTFROM. Each group is filtered by the current search text and
 * becomes a section only if rows remain. The whole list is rebuilt from the database on every
 * search button press and every text change. Picking a row broadcasts and returns the chosen code
 * and name, and Back returns result 99.
 */
package com.dorlefen.it.nokairapp;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class DialogAirportGroup extends ListActivity{ 
	private DatabaseAdapter dbAdapter;
	private EditText edtSearch;
	private TextView txtDisplayType;
	private ImageButton btnSearch;
	/**
	 * This is the search text applied on the next rebuild; an empty string turns filtering off.
	 */
	private String SearchContent = "";
	private String Type = "";
	private String DepartAirport = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	AppPreference.setLocalizedLanguage(this);
		setContentView(R.layout.dialog_airport);
		// The starting intent must carry extras, or getExtras() returns null and this line throws.
		Type =  getIntent().getExtras().getString("TYPE");
		DepartAirport = getIntent().getExtras().getString("DEPARTFROM"); 
		dbAdapter = new DatabaseAdapter(this);
		// Views must be bound before the listeners below are attached and before the first
		// showAirportList call writes to txtDisplayType.
		setBinding();
        btnSearch.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				closeKeyboard(); 
				SearchContent = edtSearch.getText().toString(); 
		    	showAirportList(Type,DepartAirport);
			} 
        });
        
        edtSearch.addTextChangedListener(new TextWatcher() { 
            // Every edit re-queries the database and rebuilds all sections, so the list filters
            // while typing without the search button.
            public void afterTextChanged(Editable ed){ 
               SearchContent = edtSearch.getText().toString(); 
               showAirportList(Type,DepartAirport);
            }

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				
			} 

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) { 
				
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
		
    	// The header override returns a TextView holding the section caption and reuses
    	// convertView when one is recycled. It treats any recycled header view as that TextView.
    	AirportSectionedAdapter adapter = new AirportSectionedAdapter() {
	        @Override
	        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
	            TextView result = (TextView) convertView;
                if (convertView == null) {
                    result = (TextView)DialogAirportGroup.this.getLayoutInflater().inflate(R.layout.dialog_airport_header, null); 
                }
                result.setText(caption); 
	            return(result);
	        }
    	};
    	
    	// These empty lists are the fallback: when TYPE is not "DEP" and DEPARTFROM is null, no
    	// query runs and all three sections stay out.
    	ArrayList<HashMap<String, String>> AirportList = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> AirportList2 = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> AirportList3 = new ArrayList<HashMap<String, String>>();
		
		// The database is opened just for these reads and closed before any filtering or adapter
		// work.
		dbAdapter.open();
		// A missing TYPE extra makes Type null and this call throws.
		if(Type.equals("DEP")){
			AirportList = dbAdapter.getRouteAirportListByGroup("1");
			AirportList2 = dbAdapter.getRouteAirportListByGroup("2");
			AirportList3 = dbAdapter.getRouteAirportListByGroup("3");
			txtDisplayType.setText(getResources().getString(R.string.label_airport_from));
		}else{ 
			if(DepartAirport!=null){
				AirportList = dbAdapter.getDestinationAirportListByGroup("1", DepartAirport);
				AirportList2 = dbAdapter.getDestinationAirportListByGroup("2", DepartAirport);
				AirportList3 = dbAdapter.getDestinationAirportListByGroup("3", DepartAirport);
			}
			txtDisplayType.setText(getResources().getString(R.string.label_airport_to));
		}
		dbAdapter.close();
    	
		 if(AirportList!=null){
			 ArrayList<HashMap<String, String>> ListToRemove = new ArrayList<HashMap<String, String>>();
			 // With search text, a row is kept when its AirportName or AirportCode contains the
			 // text in any case; for example, "abc" keeps a row whose name is "XABCY".
			 // Pattern.quote makes characters such as "." or "(" match literally. The break stops
			 // at the first matching key, so a row is added at most once.
			 if(!SearchContent.equalsIgnoreCase("")){
				 for( int i = 0; i < AirportList.size(); i++ ) {
					  	 HashMap<String, String> detailslist = AirportList.get(i);
						 Set<String> keys = detailslist.keySet();
						 for(String key: keys)
						 { 
								String value=detailslist.get(key);   
								if(key.equalsIgnoreCase("AirportName") || key.equalsIgnoreCase("AirportCode")){ 
		                            if(!SearchContent.equalsIgnoreCase("")){
		                             	if (Pattern.compile(Pattern.quote(SearchContent), Pattern.CASE_INSENSITIVE).matcher(value).find()){
		                             		ListToRemove.add(detailslist);
                	            			break;
		                     		    }
			                        } 
							    } 
						 }
				}
	  					// The matching rows replace the group's list. A search that matches
	  					// nothing leaves the list empty, and the section is then dropped below.
	  					AirportList = ListToRemove;
			 }
			
				String[] from = new String[] { "AirportName"};
		   		int[] to = new int[] {R.id.txtDisplayAirport}; 
		   		// Rows bind only AirportName to txtDisplayAirport, but each item keeps its full
		   		// map, which the click handler reads AirportCode from.
		   		final SimpleAdapter adapter2 = new SimpleAdapter(this, AirportList, R.layout.dialog_airport_row, from, to);
		   		
		   		// Only groups with rows get a section, so no header ever appears without entries
		   		// under it.
		   		if(adapter2.getCount()>0){
		   			adapter.addSection(getResources().getString(R.string.DialogAirportGroup_Domestic), adapter2);
		   		}
	    	}
		
		 if(AirportList2!=null){
			 ArrayList<HashMap<String, String>> ListToRemove2 = new ArrayList<HashMap<String, String>>();
			 // Groups "2" and "3" are matched on AirportName only, so a search by code can find
			 // rows in the first group alone.
			 if(!SearchContent.equalsIgnoreCase("")){
				 for( int i = 0; i < AirportList2.size(); i++ ) {
					  	 HashMap<String, String> detailslist = AirportList2.get(i);
						 Set<String> keys = detailslist.keySet();
						 for(String key: keys)
						 { 
								String value=detailslist.get(key);   
								if(key.equalsIgnoreCase("AirportName")){  
		                            if(!SearchContent.equalsIgnoreCase("")){
		                             	if (Pattern.compile(Pattern.quote(SearchContent), Pattern.CASE_INSENSITIVE).matcher(value).find()){
		                             		ListToRemove2.add(detailslist);
                	            			break;
		                     		    }
			                        } 
							    } 
						 }
				}
	  					AirportList2 = ListToRemove2;
			 }
			
				String[] from = new String[] {"AirportName"};
				 Log.i("AirportList2",""+AirportList2);
		   		int[] to = new int[] { R.id.txtDisplayAirport };
		   		
		   		SimpleAdapter adapter2 = new SimpleAdapter(this, AirportList2, R.layout.dialog_airport_row, from, to);
		   		if(adapter2.getCount()>0){
		   			adapter.addSection(getResources().getString(R.string.DialogAirportGroup_International), adapter2);
		   		}
	    	}
		
		 if(AirportList3!=null){
			 ArrayList<HashMap<String, String>> ListToRemove3 = new ArrayList<HashMap<String, String>>();
			 if(!SearchContent.equalsIgnoreCase("")){
				 for( int i = 0; i < AirportList3.size(); i++ ) {
					  	 HashMap<String, String> detailslist = AirportList3.get(i);
						 Set<String> keys = detailslist.keySet();
						 for(String key: keys)
						 { 
								String value=detailslist.get(key);   
								if(key.equalsIgnoreCase("AirportName")){ 
		                            if(!SearchContent.equalsIgnoreCase("")){
		                             	if (Pattern.compile(Pattern.quote(SearchContent), Pattern.CASE_INSENSITIVE).matcher(value).find()){
		                             		ListToRemove3.add(detailslist);
                	            			break;
		                     		    }
			                        } 
							    } 
						 }
				}
					AirportList3 = ListToRemove3;
			 }
			
				String[] from = new String[] { "AirportName"};
				Log.i("AirportList3",""+AirportList3);
		   		int[] to = new int[] { R.id.txtDisplayAirport };
		   		
		   		SimpleAdapter adapter2 = new SimpleAdapter(this, AirportList3, R.layout.dialog_airport_row, from, to);
		   		if(adapter2.getCount()>0){
		   			adapter.addSection(getResources().getString(R.string.DialogAirportGroup_Islands), adapter2);
		   		}
	    	}  
		     
		 // A new sectioned adapter is built on each call, so setListAdapter replaces all the
		 // previous sections at once.
		 adapter.notifyDataSetChanged();
	     setListAdapter(adapter);
	     getListView().setTextFilterEnabled(true);
		
	}
	
    @Override
    protected void onListItemClick(ListView parent, View v, int position, long id) {
		// The database is opened for the name lookup below and closed once the result is built.
		dbAdapter.open();

		// The cast assumes the clicked item is one of the row maps added to a section.
		HashMap<String, String> list = (HashMap<String, String>) parent.getItemAtPosition(position); 
	    
	    // The pick goes out in two ways: as a broadcast on the ACTION string from the starting
	    // intent, and as the activity result with code 0. Both carry the code, its name looked up
	    // in the database, the caller's REQUESTCODE and RESULTCODE 0.
	    Intent returnIntent = new Intent(getIntent().getExtras().getString("ACTION"));
		Bundle extra = new Bundle();
		extra.putString("AIRPORTCODE", (String)list.get("AirportCode"));
		extra.putString("AIRPORTNAME", dbAdapter.getAirportName((String)list.get("AirportCode")));
		extra.putInt("REQUESTCODE", this.getIntent().getExtras().getInt("REQUESTCODE"));
		extra.putInt("RESULTCODE",0);
		
	    returnIntent.putExtras(extra); 
	    sendBroadcast(returnIntent);
	    setResult(0,returnIntent); 
	     
        dbAdapter.close();
        Log.e("setcurrency","DialogAirportList>" + returnIntent.getExtras().toString());
	    finish();

	}
    
    /**
     * Back returns result 99 with no extras, which is distinct from the 0 sent when a row is
     * picked.
     */
    public void onBackPressed(){
    	Intent returnIntent = new Intent();
	    setResult(99,returnIntent);
	    finish();
    }
    
    /**
     * The keyboard is hidden through the search field's window token, so setBinding must have run
     * first.
     */
    public void closeKeyboard(){ 
	      InputMethodManager imm = (InputMethodManager)getSystemService(
	      Context.INPUT_METHOD_SERVICE);
	      imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);   
	}  
	
}
