/*
 * Lists the available currencies in one section; tapping one saves its code as the currency
 * preference and reports it by both broadcast and activity result. The broadcast action comes from
 * the caller's ACTION extra, so each calling screen chooses its own receiver. Back returns result
 * 99 without a broadcast.
 */
package com.dorlefen.it.nokairapp;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogCurrencyList extends ListActivity {

public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_currency);
        showCurrencyList(); 
    } 
            
       
    private void showCurrencyList(){
      
        // Headers are inflated as usual but set to GONE, so the "Currency" section title is never
        // shown.
        AirportSectionedAdapter currencyListViewAdapter = new AirportSectionedAdapter() 
        {    
            protected View getHeaderView(final String caption, final int index,
                View convertView, final ViewGroup parent) 
            {        
                TextView result = (TextView) convertView;
                                
                if(convertView == null) 
                {
                    result = (TextView)getLayoutInflater().inflate(R.layout.dialog_airport_header, null);
                }
                                
                result.setText(caption);
                result.setPadding(0,0 , 0, 0);
                result.setVisibility(View.GONE);
                return (result);
            }
        };
        
        
            ArrayList<HashMap<String, String>> arrcurrency = SapereUitility
                    .getListCurrency(this);

            // A null or empty list adds no section, leaving the list empty.
            if (arrcurrency != null) {
                SimpleAdapter currencySimpleAdapter = new SimpleAdapter(this,
                        arrcurrency, R.layout.dialog_airport_row, new String[] {
                                "CurrencyName" }, new int[] {
                                R.id.txtDisplayAirport });

                if (currencySimpleAdapter.getCount() > 0){
                    currencyListViewAdapter.addSection("Currency",
                            currencySimpleAdapter);
                }            
            }
            currencyListViewAdapter.notifyDataSetChanged();
            setListAdapter(currencyListViewAdapter);                    
            ListView lv=getListView();
            lv.setTextFilterEnabled(true);
    }
    
    protected void onListItemClick(ListView l, View v, int position, long id) {
       
        // The clicked item must be a row map from getListCurrency holding a "CurrencyCode" key.
        HashMap<String, String> value = (HashMap<String, String>) l.getItemAtPosition(position);
        Intent returnIntent = new Intent(getIntent().getExtras().getString("ACTION"));
        Bundle b = new Bundle();
        

        
        // The code is stored first and then read back from the preference, so the reply carries
        // exactly what was saved.
        AppPreference.setCurrency(DialogCurrencyList.this,value.get("CurrencyCode"));
        Log.e("showcurrency", value.get("CurrencyCode"));
        b.putString("CURRENCYCODE", AppPreference.getCurrency(DialogCurrencyList.this));
        b.putInt("REQUESTCODE", getIntent().getExtras().getInt("REQUESTCODE"));
        b.putInt("RESULTCODE", 0);
        returnIntent.putExtras(b);
        returnIntent.setPackage(getPackageName());
        // Result 0 and the broadcast are both sent, so either a caller awaiting onActivityResult
        // or a registered receiver gets the choice.
        setResult(0, returnIntent);
        sendBroadcast(returnIntent);
        finish();
        
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		Intent intent= new Intent();
		// 99 with an empty intent tells a result-waiting caller nothing was chosen; no broadcast
		// is sent here.
		setResult(99,intent);
		finish();
	}
}
