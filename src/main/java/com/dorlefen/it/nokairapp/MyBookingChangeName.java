/*
 * Shows a booking's passengers as editable rows so their names and titles can be changed, and can
 * fill a row from a member lookup by ID. onCreateView takes the passenger list from the host
 * activity, or loads it from the local database, and builds one row per passenger with
 * setPassengerRow. Each row gets a 1-based MemberNo and keeps that row's member type in
 * CustomerTypeList under "Customer"+MemberNo. Choosing a title or typing a name by hand clears the
 * row's member ID and resets its type to "0". getMemberByCode calls the web service on a worker
 * thread and hands the result to a Handler on the UI thread, which fills the row.
 */
package com.dorlefen.it.nokairapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class MyBookingChangeName extends Fragment{

	private View rootView;
	/**
	 * Set in onCreate by casting getActivity(), so this fragment must be hosted by
	 * MyBookingsActivity or the cast throws ClassCastException.
	 */
	private MyBookingsActivity activity;

	/**
	 * Maps "Customer"+MemberNo to that row's member type, where "0" means no looked-up member. It
	 * is rebuilt in onCreateView, and setMemberType keeps one entry per row.
	 */
	public HashMap<String, String> CustomerTypeList;
	private LinearLayout llPassengerPanel;
	/**
	 * Running count of built rows, reset to 0 in onCreateView. Each row takes the next value as
	 * its MemberNo and view id.
	 */
	public int passengerCount;
	private DatabaseAdapter dbAdapter;
	/**
	 * One flag shared by every row, not one per row. When true, the next afterTextChanged on any
	 * first-name field clears it instead of resetting that row's member ID and type.
	 */
	private Boolean fromSearchFName;
	private Boolean fromSearchLName;
	/**
	 * Shown while a member lookup runs and dismissed first thing in the Handler.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		activity = ((MyBookingsActivity)getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity.setHeaderTitle("");

		// Clears any progress indicator the activity left showing before this screen appears.
		activity.dismissProgress();
		Calendar cl = Calendar.getInstance();
		activity.btnContinue.setEnabled(true);
		// Only created here; it is opened and closed around the passenger query in onCreateView.
		dbAdapter = new DatabaseAdapter(activity);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.gc();
		// The layout must be inflated before setBinding, which looks up the passenger panel in
		// rootView.
		rootView = inflater.inflate(R.layout.fragment_mybooking_name_change, container, false);
		activity.setFMTag("MYBOOKINGCHANGENAME");
		activity.setHeaderTitle(activity.getResources().getString(R.string.label_head_passenger_info));
		activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
		activity.setBackTitle(activity.getResources().getString(R.string.label_button_back));
		activity.setContinueToShow();
		setBinding();
		// The counter and map are reset before any row is built, so MemberNo starts at 1 and stale
		// rows' types don't carry over when the view is recreated.
		passengerCount=0;
		CustomerTypeList = new HashMap<>();

		// onCreateView runs on the UI thread, and Activity.runOnUiThread runs the task at once in
		// that case. So every row is added before rootView is returned.
		activity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				dbAdapter.open();
				ArrayList<HashMap<String, String>> data;
				// A list the activity already holds, presumably from earlier edits, takes priority
				// over the database.
				if(activity.passengerName.size()>0){
					data = activity.passengerName;
				}else{
					// Loads this booking's passengers ordered by PaxNo, and keeps the loaded list
					// in passengerNameOld.
					data = dbAdapter.getDataQuery("BookingPassengers", "BookingNumber='"+activity.getBookingNumber()+"'", "PaxNo");
					activity.passengerNameOld = data;
				}
				// Separate counters give per-type numbering in the row headers. For titles [0, 20,
				// 5], the rows read Adult 1, Child 1 and Adult 2, with MemberNo 1, 2 and 3.
				int ADT = 0;
				int CAD = 0;
				for(int i=0; i<data.size(); i++){
					HashMap<String, String> item = data.get(i);
					// Title codes 20 and 25 are the ones setPassengerRow maps to the Boy and Girl
					// toggles, so those passengers get child rows. Any other code gives an adult
					// row.
					if(item.get("Title").equalsIgnoreCase("20") || item.get("Title").equalsIgnoreCase("25")){
						setPassengerRow("CHILD", inflater, CAD++, item);
					}else{
						setPassengerRow("ADULT", inflater, ADT++, item);
					}
				}
				dbAdapter.close();
			}
		});

		return rootView;
	}

	/**
	 * Builds one passenger row: it inflates the row, tags its views with MemberNo, wires the
	 * title, name and search listeners, pre-checks the stored title and appends the row to the
	 * panel. ID is the per-type index used only for the header number.
	 */
	private void setPassengerRow(String type, LayoutInflater inflater, final int ID, HashMap<String, String> param){
		// Both flags are cleared before this row's listeners exist, so text set while building
		// rows is treated as manual input.
		fromSearchFName=false;
		fromSearchLName=false;

        String PassengerName = "";
        LinearLayout llPassengerDetail = (LinearLayout)inflater.inflate(R.layout.fragment_mybooking_passengrer_name_change, null);
        // View ids start above 9000, so the first row gets 9001, the second 9002, and so on.
        llPassengerDetail.setId(++passengerCount+9000);
        // Copied into a final local so every listener of this row updates the same
        // CustomerTypeList entry.
        final int MemberNo = passengerCount;
        // Each row starts as a non-member until a lookup succeeds.
        CustomerTypeList.put("Customer"+MemberNo, "0");

        if(type.equals("ADULT"))
        	PassengerName = activity.getResources().getString(R.string.label_adult);
       	else{
       		// Child rows hide the adult titles and show Boy and Girl instead. Mr is made INVISIBLE
       		// rather than GONE, so it still takes up layout space.
       		PassengerName = activity.getResources().getString(R.string.label_child);
       		((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setVisibility(View.INVISIBLE);
       		((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setVisibility(View.GONE);
       		((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setVisibility(View.GONE);
       		((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setVisibility(View.GONE);
       		((ToggleButton)llPassengerDetail.findViewById(R.id.tgtBoy)).setVisibility(View.VISIBLE);
       		((ToggleButton)llPassengerDetail.findViewById(R.id.tgtGirl)).setVisibility(View.VISIBLE);
       	}
        
        ((TextView)llPassengerDetail.findViewById(R.id.txtPassengerHaead)).setText(PassengerName+" "+String.valueOf(ID+1));
        ((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).setTag("edtMemberID"+MemberNo);
		Log.e("TAG___________", "edtMemberID"+MemberNo);
        // The row itself carries the passenger's PaxNo, which ties the edited row back to its
        // booking record.
        llPassengerDetail.setTag(param.get("PaxNo"));
        ((EditText)llPassengerDetail.findViewById(R.id.edtFirtsName)).setTag("edtFirtsName"+MemberNo);
        ((EditText)llPassengerDetail.findViewById(R.id.edtFirtsName)).setText(param.get("FirstName"));
        ((EditText)llPassengerDetail.findViewById(R.id.edtLastName)).setTag("edtLastName"+MemberNo);
        ((EditText)llPassengerDetail.findViewById(R.id.edtLastName)).setText(param.get("LastName"));
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setTag("tgtMr"+MemberNo);
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setTag("tgtMs"+MemberNo);
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setTag("tgtMrs"+MemberNo);
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setTag("tgtPhra"+MemberNo);
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtBoy)).setTag("tgtBoy"+MemberNo);
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtGirl)).setTag("tgtGirl"+MemberNo);
        ((ImageButton)llPassengerDetail.findViewById(R.id.ibtSearchButton)).setTag("ibtSearch"+MemberNo);
        
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The title toggles work like radio buttons: checking one unchecks the others and
            // makes itself unclickable, so it can't be unchecked by tapping it again. The
            // setChecked(false) calls fire the other listeners with isChecked false, and those
            // listeners do nothing in that case.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setClickable(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setClickable(true);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setChecked(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setClickable(true);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setChecked(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setClickable(true);
                	((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
                    // A title picked by hand no longer matches a looked-up member, so the member
                    // ID is emptied and the type goes back to "0".
                    setMemberType("0", MemberNo);
                }
            }
        });
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setClickable(true);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setClickable(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setChecked(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setClickable(true);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setChecked(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setClickable(true);
                	((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
                    setMemberType("0", MemberNo);
                }
            }
        });
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setClickable(true);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setClickable(true);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setClickable(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setChecked(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setClickable(true);
                	((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
                    setMemberType("0", MemberNo);
                }
            }
        });
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setClickable(true);
                    ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setClickable(true);
                    ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setClickable(true);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setClickable(false);
                	((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
                    setMemberType("0", MemberNo);
                }
            }
        });
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtBoy)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Boy and Girl form their own pair. Checking either also unchecks all four adult
                // titles and leaves Phra unclickable.
                if (isChecked){
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtBoy)).setClickable(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtGirl)).setChecked(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtGirl)).setClickable(true);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setClickable(true);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setClickable(true);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setClickable(true);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setChecked(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setClickable(false);
                	((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
                    setMemberType("0", MemberNo);
                }
            }
        });
        ((ToggleButton)llPassengerDetail.findViewById(R.id.tgtGirl)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtGirl)).setClickable(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtBoy)).setChecked(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtBoy)).setClickable(true);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setClickable(true);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setClickable(true);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setChecked(false);
					((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setClickable(true);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setChecked(false);
                	((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setClickable(false);
                	((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
                    setMemberType("0", MemberNo);
                }
            }
        });
        ((ImageButton)llPassengerDetail.findViewById(R.id.ibtSearchButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard before any alert or progress dialog appears.
				closeKeyboard();
				
				// A blank or whitespace-only ID shows an error instead of starting a lookup.
				if(((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).getText().toString().trim().equals("")){
					activity.showAlertBox(activity.getString(R.string.display_error_member_id_required), false, false);
				}else{
					// Sends the untrimmed text; getMemberByCode trims it only to check that it is
					// not empty.
					getMemberByCode(llPassengerDetail, ((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).getText().toString(), MemberNo);
				}
				
				// Set after the lookup has started but before its Handler runs, so the name writes
				// from the lookup don't clear the member ID. The flags are also set when the ID
				// was blank.
				fromSearchFName=true;
				fromSearchLName=true;
			}
		});
        ((EditText)llPassengerDetail.findViewById(R.id.edtFirtsName)).addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Forces upper case. setText re-enters this listener, and the equality check stops
				// the recursion once the text is already upper case. setSelection puts the cursor
				// back at the end.
				if(!(((EditText)llPassengerDetail.findViewById(R.id.edtFirtsName)).getText().toString()).equals(s.toString().toUpperCase())){
					((EditText)llPassengerDetail.findViewById(R.id.edtFirtsName)).setText(s.toString().toUpperCase());
					((EditText)llPassengerDetail.findViewById(R.id.edtFirtsName)).setSelection(s.toString().length());
				}						
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A name change made by the lookup consumes the flag once. Any other change means
				// the name was edited by hand, so the row stops being a member.
				if(fromSearchFName){
					fromSearchFName =false;
				}else{
					((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
					setMemberType("0", MemberNo);
				}						
			}
		});
        ((EditText)llPassengerDetail.findViewById(R.id.edtLastName)).addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!(((EditText)llPassengerDetail.findViewById(R.id.edtLastName)).getText().toString()).equals(s.toString().toUpperCase())){
					((EditText)llPassengerDetail.findViewById(R.id.edtLastName)).setText(s.toString().toUpperCase());
					((EditText)llPassengerDetail.findViewById(R.id.edtLastName)).setSelection(s.toString().length());
				}						
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(fromSearchLName){
					fromSearchLName =false;
				}else{
					((EditText)llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
					setMemberType("0", MemberNo);
				}						
			}
		});

        // The stored Title must be a numeric code. A non-numeric value throws inside the try, is
        // ignored, and leaves no title checked.
        Log.e("titledata", param.get("Title"));
        try{
        	if(param.get("Title")!=null){
				switch(Integer.parseInt(param.get("Title"))){
					// The listeners are already attached, so this check runs the radio logic and
					// sets the row's type to "0". The mapping is 0 Mr, 5 Ms, 10 Mrs, 15 Phra, 20
					// Boy, 25 Girl.
					case 0:
						((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMr)).setChecked(true);
						break;
					case 5:
						((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMs)).setChecked(true);
						break;
					case 10:
						((ToggleButton)llPassengerDetail.findViewById(R.id.tgtMrs)).setChecked(true);
						break;
					case 15:
						((ToggleButton)llPassengerDetail.findViewById(R.id.tgtPhra)).setChecked(true);
						break;
					case 20:
						((ToggleButton)llPassengerDetail.findViewById(R.id.tgtBoy)).setChecked(true);
						break;
					case 25:
						((ToggleButton)llPassengerDetail.findViewById(R.id.tgtGirl)).setChecked(true);
						break;
				}
			}
        }catch (Exception ex){

		}
        // The row is added only after it is fully wired, in the order the rows were built.
        llPassengerPanel.addView(llPassengerDetail);
	}
	
	private void setBinding(){
		// Must run before any setPassengerRow call, because each row is added to this panel.
		llPassengerPanel = (LinearLayout)rootView.findViewById(R.id.llPassengerPanel);
	}

	public void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the first member-ID field found in rootView only for its window token, which every
		// row in the window shares.
		imm.hideSoftInputFromWindow(((EditText)rootView.findViewById(R.id.edtMemberID)).getWindowToken(), 0);
	}
	
	/**
	 * Looks up membercode through the REST service off the UI thread and fills the given row when
	 * the result arrives. A blank code does nothing and shows no dialog.
	 */
	public void getMemberByCode(final LinearLayout layout, final String membercode, final int memberNo){
		if(membercode.trim().length()>0){
			Log.e("find membe", membercode+" "+memberNo);
			// Created on the calling thread, which is the UI thread from the search button, so
			// handleMessage can touch the row's views.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					progressDialog.dismiss();
					switch (msg.what) {
					case 0:
						// SUCCESSID is 0 for an active member, 99 for a member found but not
						// active, and -1 when nothing usable came back.
						int id = msg.getData().getInt("SUCCESSID");
						if(id == 0){
							((EditText)layout.findViewById(R.id.edtFirtsName)).setText(SapereUitility.convertEmptyData(msg.getData().getString("FirstName")));
							((EditText)layout.findViewById(R.id.edtLastName)).setText(SapereUitility.convertEmptyData(msg.getData().getString("LastName")));

							// Names are written first, then the title is checked, which clears the
							// member ID and type through the listeners. Only after that are the ID
							// and real type written, so the lookup's values win. If the title
							// matches none of the six cases, the names are copied but no title, ID
							// or type is set here.
							if(msg.getData().getString("Title").equalsIgnoreCase("MR")){
								// isShown fails for a title hidden on this row, such as MR on a
								// child row. That member is rejected and the ID field is cleared.
								if(((ToggleButton)layout.findViewById(R.id.tgtMr)).isShown()){
									((ToggleButton)layout.findViewById(R.id.tgtMr)).setChecked(true);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText(membercode);
									setMemberType(msg.getData().getString("MemberType"), memberNo);
								}else{
									activity.showAlertBox(activity.getString(R.string.display_error_member_incorrect), false, false);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText("");
								}
							}else if(msg.getData().getString("Title").equalsIgnoreCase("MS")){
								if(((ToggleButton)layout.findViewById(R.id.tgtMs)).isShown()){
									((ToggleButton)layout.findViewById(R.id.tgtMs)).setChecked(true);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText(membercode);
									setMemberType(msg.getData().getString("MemberType"), memberNo);
								}else{
									activity.showAlertBox(activity.getString(R.string.display_error_member_incorrect), false, false);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText("");
								}
							}else if(msg.getData().getString("Title").equalsIgnoreCase("MRS")){
								if(((ToggleButton)layout.findViewById(R.id.tgtMrs)).isShown()){
									((ToggleButton)layout.findViewById(R.id.tgtMrs)).setChecked(true);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText(membercode);
									setMemberType(msg.getData().getString("MemberType"), memberNo);
								}else{
									activity.showAlertBox(activity.getString(R.string.display_error_member_incorrect), false, false);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText("");
								}
							}else if(msg.getData().getString("Title").equalsIgnoreCase("PHRA")){
								if(((ToggleButton)layout.findViewById(R.id.tgtPhra)).isShown()){
									((ToggleButton)layout.findViewById(R.id.tgtPhra)).setChecked(true);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText(membercode);
									setMemberType(msg.getData().getString("MemberType"), memberNo);
								}else{
									activity.showAlertBox(activity.getString(R.string.display_error_member_incorrect), false, false);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText("");
								}
							}else if(msg.getData().getString("Title").equalsIgnoreCase("BOY")){
								if(((ToggleButton)layout.findViewById(R.id.tgtBoy)).isShown()){
									((ToggleButton)layout.findViewById(R.id.tgtBoy)).setChecked(true);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText(membercode);
									setMemberType(msg.getData().getString("MemberType"), memberNo);
								}else{
									activity.showAlertBox(activity.getString(R.string.display_error_member_incorrect), false, false);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText("");
								}
							}else if(msg.getData().getString("Title").equalsIgnoreCase("GIRL")){
								if(((ToggleButton)layout.findViewById(R.id.tgtGirl)).isShown()){
									((ToggleButton)layout.findViewById(R.id.tgtGirl)).setChecked(true);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText(membercode);
									setMemberType(msg.getData().getString("MemberType"), memberNo);
								}else{
									activity.showAlertBox(activity.getString(R.string.display_error_member_incorrect), false, false);
									((EditText)layout.findViewById(R.id.edtMemberID)).setText("");
								}
							}
						}else if(id == 99){
							// The member exists but is not ACTIVE, so the ID is rejected.
							activity.showAlertBox(activity.getString(R.string.display_error_member_expired), false, false);
							((EditText)layout.findViewById(R.id.edtMemberID)).setText("");
						}else{
							// Covers -1: a null response, a Code other than "00", or any exception
							// while calling or parsing.
							activity.showAlertBox(activity.getString(R.string.display_error_member_not_found), false, false);
							((EditText)layout.findViewById(R.id.edtMemberID)).setText("");
						}
						break;
					}
				}
			};
			// Indeterminate dialog that stays up until handleMessage dismisses it.
			progressDialog=ProgressDialog.show(activity, "", "Getting information...", true);
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// These defaults are sent unchanged when the call fails, so the Handler always
					// receives every key.
					int successid = -1;
					String memberType = "0", memberTypeDesc = "";
					String firstName = "";
					String lastName = "";
					String title = "";
					String emailAddress = "";
					String mobilePhone = "";

					RestFulConnector conn = new RestFulConnector();
					try {
						JSONObject json = conn.GetMemberInfo(activity, membercode);
						// Only Code "00" is read as a found member. Any missing field throws a
						// JSONException, which is caught below and keeps successid at -1.
						if(json!=null){	if(json.getString("Code").equalsIgnoreCase("00")){

							JSONObject member = json.getJSONObject("Member");
							firstName = member.getString("FirstName");
							lastName = member.getString("LastName");
							title = member.getString("Title");
							emailAddress = member.getString("EmailAddress");
							mobilePhone = member.getString("MobilePhone");
							memberType = member.getString("MemberType");
							memberTypeDesc = member.getString("MemberTypeDesc");
							// Any status other than ACTIVE becomes 99.
							successid = (member.getString("MemberStatus").equalsIgnoreCase("ACTIVE") ? 0 : 99);
							Log.e("GetMemberInfo aaaaaaa", member.toString());
						}}
					}catch (Exception ex){

						// Failures are only logged. The message below is still sent, so the dialog
						// is always dismissed.
						Log.e("ErrorGetMemberInfo ", ex.toString());
					}

					// What 0 is the only case the Handler handles.
					Message msg = handler.obtainMessage(0);			
					Bundle bundle = new Bundle();
					bundle.putString("DATA", "Finish");
					bundle.putInt("SUCCESSID", successid);
					bundle.putString("MemberType", memberType);
					bundle.putString("FirstName", firstName);
					bundle.putString("LastName", lastName);
					bundle.putString("Title", title);
					bundle.putString("EmailAddress", emailAddress);
					bundle.putString("MobilePhone", mobilePhone);
					bundle.putString("MEMBERCLASS",memberTypeDesc);
					
					msg.setData(bundle);
					msg.sendToTarget();
				}
			});
			t.start();		
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);	
	}
	
	private void setOnEvent(){
		
	}
	
	/**
	 * Replaces the entry for this row. For example, a lookup on row 2 that returns type "3" turns
	 * {Customer2=0} into {Customer2=3}.
	 */
	private void setMemberType(String membertype, int customerID){
		if(CustomerTypeList.containsKey("Customer"+customerID)){
			CustomerTypeList.remove("Customer"+customerID);
    	}
		CustomerTypeList.put("Customer"+customerID, membertype);
		Log.d("CustomerTypeList", CustomerTypeList.toString());
	}
}
