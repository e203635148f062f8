/*
 * Hosts the "more" menu screens in one activity. An intent extra picks the first fragment, and a
 * shared Continue button acts on whichever fragment tag was recorded last. For flight schedules it
 * queries status over a seven-day window on a background thread and keeps the rows for the result
 * fragment. For fan club sign-up it gathers enrollment data and then card data from the fragments,
 * submits them, and polls the registration status until a member code arrives, a failure code
 * arrives or time runs out. Background threads report back through Handlers on the main thread,
 * and a shared inProcess flag blocks back navigation while that work runs.
 */
package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import com.dorlefen.it.nokairapp.webservice.WebServiceConnector;
import com.useinsider.insider.Insider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreHolderActivity extends CustomFragmentActivity {

	/**
	 * Tag of the screen the Continue button acts on. It is set by createNewFragment and setFMTag,
	 * and stays null until one of them runs, for example when FRAGNO is outside 5 to 9.
	 */
	public String activeFragment;
	protected DorlefenAnalytic app;
	public Button btnContinue,btnBack;
	private DatabaseAdapter dbAdapter;
	
	/**
	 * The outer list holds one entry for each queried day whose reply had code "00". Each entry
	 * holds that day's flight rows, or a single placeholder row when the day had no flights. The
	 * list is rebuilt from scratch on every schedule request.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> scheduleList;
	public String scheduleOrigin,scheduleOriginName;
	public String scheduleDestination,scheduleDestinationName;
	/**
	 * scheduleDepartureDate is parsed as dd/MM/yyyy, while the schedule thread rewrites
	 * getScheduleForDate in MM/dd/yyyy form for each day it queries.
	 */
	public String scheduleDepartureDate,getScheduleForDate;
	
	private int subMenu;
	private int menuNumber;

	public HashMap<String,String> map;
	/**
	 * True while a background request or the status poll is running; onBackPressed does nothing
	 * while it is set.
	 */
	private boolean inProcess=false;
	/**
	 * The status poll thread, kept so onDestroy can interrupt its sleep.
	 */
	private Thread statusThread;
	/**
	 * volatile because the main thread sets it in onDestroy while the poll thread reads it in its
	 * loop condition. The poll handler also checks it, so no dialog appears after destruction.
	 */
	private volatile boolean pollingStopped;
	/**
	 * Filled from the submission reply just before the browser fragment is created.
	 */
	public String PaymentUrl ="";
	private String ReferenceKey="";
	/**
	 * Built on successive Continue presses by EnrollmentInformation and CheckInformations, then
	 * passed together to SubmitPayment. MOBILE and EMAIL are read again when polling succeeds.
	 */
	public HashMap<String, String> PaymentInformation , EnrollmentInformation;
	/**
	 * Read once, when polling starts, to fix the poll's end time.
	 */
	private int durationMinuteChecking=5;
	/**
	 * The deep link values are filled only when FRAGNO is 5 and the matching extra exists;
	 * otherwise they stay empty strings.
	 */
	public String DeepLink_ShowResult="";
	public String DeepLink_Depart="";
	public String DeepLink_Arrival="";
	public String DeepLink_Date="";

	/**
	 * Sent as CREDITCARDAMOUNT in the form Float.toString gives, so the default of 0 is sent as
	 * "0.0".
	 */
	public float enrollmentFee=0;

	
	/**
	 * Fills the card form of the fragment tagged REGISTERMEMBERPAYMENT from a "CREDITCARD"
	 * broadcast, and only when RESULTCODE is 100.
	 */
	private BroadcastReceiver brResult = new BroadcastReceiver() {
	  	public void onReceive(Context context,Intent intent) {
    		int RESULTCODE = intent.getExtras().getInt("RESULTCODE");
    		int REQUESTCODE = intent.getExtras().getInt("REQUESTCODE");
    		
    		//for payment action
    		if (intent != null && RESULTCODE==100) {
    			try {
					RegisterMemberPaymentFragment rmpFragment;
					rmpFragment = (RegisterMemberPaymentFragment)getSupportFragmentManager().findFragmentByTag("REGISTERMEMBERPAYMENT");
					// A card type of "visa" or "mastercard", in any letter case, checks the
					// matching toggle. Any other value checks JCB, so exactly one toggle ends up
					// checked.
					if(intent.getExtras().getString("EXPIR_CARDTYPE").equalsIgnoreCase("visa")){
						 rmpFragment.tgtVISA.setChecked(true);
						 rmpFragment.tgtMASTER.setChecked(false);
						 rmpFragment.tgtJCB.setChecked(false);
					 }
				else if(intent.getExtras().getString("EXPIR_CARDTYPE").equalsIgnoreCase("mastercard")) {
					 rmpFragment.tgtVISA.setChecked(false);
					 rmpFragment.tgtMASTER.setChecked(true);
					 rmpFragment.tgtJCB.setChecked(false);
				 }
					else{

						rmpFragment.tgtVISA.setChecked(false);
						rmpFragment.tgtMASTER.setChecked(false);
						rmpFragment.tgtJCB.setChecked(true);

					 }
					// CARD_NUMBER comes as digits, e.g. "1234567890123456", four to a box.
					String cardNumber = intent.getExtras().getString("CARD_NUMBER").trim();
					// The number needs at least 16 characters after trimming. A shorter one throws
					// at the first substring that runs past its end. Boxes filled before that keep
					// their new text, and the expiry and CVV fields are left unchanged because the
					// catch skips them.
					rmpFragment.edtCreditCardNo_1.setText(cardNumber.substring(0, 4));
					rmpFragment.edtCreditCardNo_2.setText(cardNumber.substring(4, 8));
					rmpFragment.edtCreditCardNo_3.setText(cardNumber.substring(8, 12));
					rmpFragment.edtCreditCardNo_4.setText(cardNumber.substring(12, 16));
					rmpFragment.btnMonthList.setText(intent.getExtras().getString("EXPIR_MONTH"));
					rmpFragment.btnYearList.setText(intent.getExtras().getString("EXPIR_YEAR"));
					rmpFragment.edtCreditCVV.setText(intent.getExtras().getString("EXPIR_CVV"));
  			  } catch (Exception e) {
  	    		e.printStackTrace();
  	    		Log.i("ErrorbroadcastReceiver",""+e);
  			  }
    		}
  	  }
    };
	    

	@Override
	//************* SET-FRAGMENT NUMBER FROM MAIN-ACTIVITY
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database stays open for the activity's lifetime and is closed in onDestroy;
		// getDataDefault depends on it.
		dbAdapter = new DatabaseAdapter(this);
		dbAdapter.open();
		// FRAGNO is required and picks the first screen. Only 5 to 9 open a fragment. menuNumber
		// keeps the value because subMenu is reset to 0 below.
		subMenu = getIntent().getExtras().getInt("FRAGNO");
		menuNumber = subMenu;
		
	    setBinding();    
	    app = (DorlefenAnalytic) getApplication();
	    // Registered as not exported, so broadcasts from other apps do not reach brResult;
	    // onDestroy unregisters it.
	    ContextCompat.registerReceiver(this, brResult, new IntentFilter("CREDITCARD"), ContextCompat.RECEIVER_NOT_EXPORTED);
	    Log.e ("Select More Menu",""+getSubMenu());
	    switch (getSubMenu()) {
	        case 5 :
	    		setSubMenu(0);
	    		createNewFragment(new FlightScheduleFragment(), "FLIGHTSCHEDULE", true);
				// Deep link extras are copied only for the schedule screen. Each key is optional,
				// and a missing key leaves its field empty.
				if(getIntent().getExtras()!=null) {
					if (getIntent().getExtras().containsKey("DL_SHOWRESULT")) {
						DeepLink_ShowResult = getIntent().getExtras().getString("DL_SHOWRESULT");
						Log.v("DeepLink_ShowResult",DeepLink_ShowResult.toString());
					}
					if (getIntent().getExtras().containsKey("DL_DEPART")) {
						DeepLink_Depart = getIntent().getExtras().getString("DL_DEPART");
						Log.v("DeepLink_Depart",DeepLink_Depart.toString());
					}
					if (getIntent().getExtras().containsKey("DL_ARRIVAL")) {
						DeepLink_Arrival = getIntent().getExtras().getString("DL_ARRIVAL");
						Log.v("DeepLink_Arrival",DeepLink_Arrival.toString());
					}
					if (getIntent().getExtras().containsKey("DL_DATE")) {
						DeepLink_Date = getIntent().getExtras().getString("DL_DATE");
						Log.v("DeepLink_Date",DeepLink_Date.toString());
					}
				}
				break;

	    case 6 :
			setSubMenu(0);
			createNewFragment(new ContactUsFragment(), "CONTACTUS", true);
     		break;
	    case 7 :
	    	setSubMenu(0);
	    	createNewFragment(new SettingFragment(), "SETTING", true);
	        break; 
	    case 8 :
	    	setSubMenu(0);
	    	createNewFragment(new NokFanClubFragment(), "NOKAIRFANCLUD", true);
	        break; 
	    case 9 :
	    	setSubMenu(0);
	    	createNewFragment(new MoreMenuFragment(), "MOREMENU", true);
	        break;
	     }
	    // Listeners are attached after the first fragment launches, so activeFragment already
	    // holds that fragment's tag whenever FRAGNO was 5 to 9.
	    setOnEven();
		try {
			// Any "gotpush" broadcast closes the activity. A failure to register is swallowed.
			registerReceiver(messageFromSticky, new IntentFilter("gotpush"));
		}catch (Exception e){
		}
	} 
	
	/**
	 * The argument is shown directly as the header text.
	 */
	public void setDisplayHeader(String headerID) {
		((TextView) findViewById(R.id.txtDisplayHeader)).setText(headerID);
	}
	
	/**
	 * Runs after super.onCreate and before setOnEven, which needs both button references.
	 */
	private void setBinding() {
		btnContinue = (Button) findViewById(R.id.btnContinue);
		btnBack = (Button) findViewById(R.id.btnBack);		
	}
	
	private void setOnEven() {
		
		// Dispatches on the tag last recorded in activeFragment, which drives the sign-up chain.
		// Enrollment validation opens the payment form, card validation opens the terms screen,
		// and Continue on the terms screen submits both maps. Any other tag, such as CONTACTUS,
		// makes the press do nothing. activeFragment must be set before the button is pressed.
		btnContinue.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View btnH) {
				if(activeFragment.equals("FLIGHTSCHEDULE")) {
					getFlightSchedule();
				}
				else if(activeFragment.equals("REGISTERMEMBERENROLLMENT")){
					EnrollmentInformation();
					// The Insider event is tagged on every press on this screen, whether or not
					// validation passes.
					sendInsiderData("nok_fan_club_register_completed");
				}
				else if(activeFragment.equals("REGISTERMEMBERPAYMENT")){
					CheckInformations();
				}
				else if(activeFragment.equals("REGISTERMEMBERPAYMENTTERM")){
					SubmitPayment(EnrollmentInformation,PaymentInformation);
				}
			}
		});
		
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View btnH) {
				// The on-screen back button closes the whole activity, while the system back key
				// goes through goBack.
				finish();
			}
		});
	}
	
	private void goBack() {
		finishFragmentOrActivity();
	}

	/**
	 * Records the tag after the launch, so Continue and the lookups by tag target the new
	 * fragment. Banner is passed through unchanged.
	 */
	public void createNewFragment(Fragment fragment,String Tag, Boolean Banner){
		launchNewFragment(fragment,Tag,Banner);
		activeFragment = Tag;	
	}
	
	/**
	 * Changes which screen Continue acts on without launching a fragment.
	 */
	public void setFMTag(String Tag) {
		activeFragment = Tag;
	}

	/**
	 * Uses dbAdapter, which is open only between onCreate and onDestroy. The lookup key is the
	 * stored default language.
	 */
	public HashMap<String, String> getDataDefault() {
		return dbAdapter.getDefaultDeparture(AppPreference.getDefaultLanguage(this));
	}
	
	@Override
	public void onDestroy() {
		// Stopping the poll comes first, so a status reply that arrives during teardown shows
		// nothing. The interrupt wakes the poll from its 5-second sleep, and the thread then
		// returns without posting a message.
		pollingStopped = true;
		if (statusThread != null) statusThread.interrupt();
		unregisterReceiver(brResult);
		unregisterReceiver(messageFromSticky);
		dbAdapter.close();
		super.onDestroy();
	}

	private void getFlightSchedule() {
		// Created during the Continue press, so the Handler is bound to the main thread's looper
		// and handleMessage can touch views.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgress();
				// A SUCCESSID other than 0 only dismisses the progress and clears inProcess; no
				// message is shown. An exception while opening the result fragment is swallowed.
				if (msg.what == 0) {
					inProcess = false;
					if (msg.getData().getInt("SUCCESSID") == 0) {
						try {
							createNewFragment(new FlightScheduleShowResultFragment(), "FLIGHTSCHEDULERESULT", false);
						} catch (Exception e) {
						}
						}
				}
			}
		};
		showProgress();
		inProcess = true;
		  Thread checkUpdate = new Thread() {
		    public void run() {
				WebServiceConnector connector = new WebServiceConnector();
				int success = -1;
				scheduleList = new ArrayList<ArrayList<HashMap<String, String>>>();
				try {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd/MM/yyyy", Locale.US);
					// A date that does not parse as dd/MM/yyyy jumps to the outer catch, so no day
					// is queried and SUCCESSID stays -1.
					Date date = sdf.parse(scheduleDepartureDate);
					c.setTime(date);
					// three days before the chosen date, seven days in total
					c.add(Calendar.DATE, -3);
					for (int i = 0; i < 7; i++) {
                        try {
                            // MONTH is zero-based, hence the +1. For example, the 7th of May
                            // becomes "05/07/" followed by the four-digit year.
                            getScheduleForDate=String.format("%02d", (c.get(Calendar.MONTH)+1)) + "/" + String
								.format("%02d", c.get(Calendar.DATE)) + "/" + Integer.toString(c.get(Calendar.YEAR));
                            c.add(Calendar.DATE, 1);

							RestFulConnector restFul = new RestFulConnector();
							restFul.GetSchedulePeriod(MoreHolderActivity.this, scheduleOrigin, scheduleDestination, getScheduleForDate);

							JSONObject FlightStatus = restFul.GetFlightStatus(MoreHolderActivity.this, getScheduleForDate,scheduleDestination , "",scheduleOrigin);
							if (FlightStatus != null) {
								// Only a "00" code adds a day to scheduleList. A null reply or any
								// other code leaves success unchanged, and that day is missing
								// from the list.
								if (FlightStatus.getString("Code").equalsIgnoreCase("00")) {
									JSONArray jsonArrayState = (JSONArray) FlightStatus.getJSONArray("Flights");

									ArrayList<HashMap<String, String>> schedule2 = new ArrayList<HashMap<String, String>>();
									for (int idx = 0; idx < jsonArrayState.length(); idx++) {
										JSONObject st = (JSONObject) jsonArrayState.getJSONObject(idx);
										HashMap<String, String> row = new HashMap<String, String>();
										row.put("departureDate",SapereUitility.formatDateMMddyyyyWithShortDay( MoreHolderActivity.this,getScheduleForDate));
										row.put("Departure",SapereUitility.getAirPortName(MoreHolderActivity.this,scheduleOrigin));
										row.put("Arrival",SapereUitility.getAirPortName(MoreHolderActivity.this,scheduleDestination));
										row.put("DepartureTime", st.getString("ETD"));
										row.put("ArrivalTime", st.getString("ETA"));
										row.put("FlightNumber", st.getString("FlightNo"));

										// Marks a row "Y" when the day's formatted date equals the
										// chosen date passed through formatDate with argument 1;
										// otherwise the row gets "N".
										if (SapereUitility.formatDateMMddyyyyWithShortDay( MoreHolderActivity.this, getScheduleForDate).trim().equals(SapereUitility.formatDate(MoreHolderActivity.this, getScheduleDateParameter(), 1))) {
											row.put("SELECTED", "Y");
										} else {
											row.put("SELECTED", "N");
										}

										row.put("ATA", st.getString("ATA"));
										row.put("ATD", st.getString("ATD"));
										row.put("ETA", st.getString("ETA"));
										row.put("ETD", st.getString("ETD"));
										row.put("STA", st.getString("STA"));
										row.put("STD", st.getString("STD"));
										row.put("FlightStatus", st.getString("FlightStatus"));
										schedule2.add(row);

									}
									// A day with no flights still gets one row that carries only
									// its date, so the day still appears in scheduleList. Every
									// other field of that row is an empty string.
									if (schedule2.size() == 0) {
										HashMap<String, String> row = new HashMap<String, String>();
										row.put("departureDate",SapereUitility.formatDateMMddyyyyWithShortDay( MoreHolderActivity.this,getScheduleForDate));
										row.put("Departure","");
										row.put("Arrival","");
										row.put("DepartureTime","");
										row.put("ArrivalTime","");
										row.put("FlightNumber", "");
										row.put("ATA", "");
										row.put("ATD", "");
										row.put("ETA", "");
										row.put("ETD", "");
										row.put("STA", "");
										row.put("STD", "");
										row.put("FlightStatus", "");
										schedule2.add(row);
									}
									scheduleList.add(schedule2);
									success = 0;
								}

							}

                        }catch (Exception e){
							// success holds the outcome of the last day that either returned "00"
							// or threw. It is 0 after a good day and 102 after a failure, and a
							// later good day sets it back to 0.
							success = 102;
							Log.e("getscheduleerror","sctivity:"+e.toString());
						}
						
					}
				}catch (Exception e){
					Log.e("Date error",e.toString());
				}
				
				// The message is posted after the caught errors too, so the handler still
				// dismisses the progress on those paths.
				Message msg = mHandler.obtainMessage(0);
				Bundle bundle = new Bundle();
				bundle.putString("DATA", "Finish");
				bundle.putInt("SUCCESSID", success);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		};
        checkUpdate.start();

	}	
	
	/**
	 * The schedule thread reads these values. depd must be in dd/MM/yyyy form, or no day is
	 * queried.
	 */
	public void setScheduleParameter(String org,String orgName, String dst, String dstName, String depd) {
		scheduleOrigin = org;
		scheduleOriginName = orgName;
		scheduleDestination = dst;
		scheduleDestinationName = dstName;
		scheduleDepartureDate = depd;
	}

	public String getScheduleOriginParameter() {
		return scheduleOrigin;
	}
	
	public String getScheduleOriginNameParameter() {
		return scheduleOriginName;
	}
	
	public String getScheduleDestinationParameter() {
		return scheduleDestination;
	}
	
	public String getScheduleDestinationNameParameter() {
		return scheduleDestinationName;
	}
	
	public String getScheduleDateParameter() {
		return scheduleDepartureDate;
	}
	
	/**
	 * Returns the live list, which the schedule thread replaces at the start of each request.
	 */
	public ArrayList<ArrayList<HashMap<String, String>>> getScheduleList() {
		return scheduleList;
	}
	
	public int getSubMenu() {
		return subMenu;
	}

	public void setSubMenu(int subMenus) {
		subMenu = subMenus;
	}

	/**
	 * The title argument is not displayed because the title view is hidden; only strcontent and
	 * the OK button appear. The dialog cannot be cancelled, so OK is the only way out. When
	 * closegoback is true, OK also calls clearAllFragment.
	 */
	public void showAlertBox(String strtitle,String strcontent,final boolean closegoback) {
		    final Dialog dialog = new Dialog(this);
		    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    dialog.setContentView(R.layout.dialog_message);
			dialog.setCancelable(false);
		    TextView strTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
		    TextView strContent = (TextView) dialog.findViewById(R.id.txtAlertContent);

		     strTitle.setVisibility(View.GONE);

			 strContent.setText(strcontent);
			Button btnConfirm = (Button)dialog.findViewById(R.id.btnOK);

				  btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						dialog.dismiss();
						if(closegoback) {
						clearAllFragment();
						}

					}

				});


		    dialog.show();
		}



	/**
	 * Shows the second argument in the password field. Login runs on the fan club screen, where
	 * the registration started.
	 */
	public void showMemberInfo(final String MemberID,final String MemberPassword,final String memberEmail) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_member_info);
		dialog.setCancelable(false);
		TextView txtMemberID = (TextView) dialog.findViewById(R.id.txtMemberID);
		TextView txtMemberPassword = (TextView) dialog.findViewById(R.id.txtMemberPassword);
		TextView txtMemberEmail = (TextView) dialog.findViewById(R.id.txtMemberEmail);
		txtMemberID.setText(MemberID);
		txtMemberPassword.setText(MemberPassword);
		txtMemberEmail.setText(memberEmail);
		Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
		Button btnLogin = (Button)dialog.findViewById(R.id.btnLogin);

		// DORLEFEN ANALYTICS. Start
		Tracker mTracker = ((DorlefenAnalytic) getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
		mTracker.setScreenName("MyProfile NFCJoinUs Confirmation");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		// DORLEFEN ANALYTICS. End

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}

		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String ResultMemberID = MemberID;
				String ResultMemberPassword = MemberPassword;
				// Looks up the fan club fragment by its tag and hands it the ID and the second
				// argument. That fragment must still be attached under "NOKAIRFANCLUD".
				NokFanClubFragment SF = (NokFanClubFragment)getSupportFragmentManager().findFragmentByTag("NOKAIRFANCLUD");
				SF.CheckMemberLogin(ResultMemberID,ResultMemberPassword);
				dialog.dismiss();
			}

		});

		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// The key is ignored while inProcess is true, which covers the submission and the whole
		// status poll.
		if(inProcess==false) {
			goBack();
		}
	}

	/**
	 * Validates the enrollment form and builds EnrollmentInformation in one pass. RequiredKey
	 * collects a line for each problem, but only whether it is empty decides the outcome. When it
	 * is empty, the payment fragment opens. Otherwise one of three alerts appears: a bad email
	 * format takes priority, then an email confirmation mismatch, then a generic message.
	 */
	private void EnrollmentInformation() {
		String RequiredKey="";
		EnrollmentInformation = new HashMap<String, String>();
		RegisterMemberEnrollmentFragment RMEF = (RegisterMemberEnrollmentFragment)getSupportFragmentManager().findFragmentByTag("REGISTERMEMBERENROLLMENT");

		// The title comes from the first checked toggle in the order Mr, Ms, Mrs, Phra. If none is
		// checked, TITLE is left out and no error is added.
		if(RMEF.tgtMr.isChecked() || RMEF.tgtMs.isChecked() || RMEF.tgtMrs.isChecked() || RMEF.tgtPhra.isChecked()) {
			if(RMEF.tgtMr.isChecked()){
				EnrollmentInformation.put("TITLE","MR");
			}else if(RMEF.tgtMs.isChecked()){
				EnrollmentInformation.put("TITLE","MS");
			}else if(RMEF.tgtMrs.isChecked()){
				EnrollmentInformation.put("TITLE","MRS");
			}else if(RMEF.tgtPhra.isChecked()){
				EnrollmentInformation.put("TITLE","Phra");
			}
		}
		if(!RMEF.edtFirstName.getText().toString().equalsIgnoreCase("")) {
			EnrollmentInformation.put("FIRSTNAME",RMEF.edtFirstName.getText().toString());
		}
		else{
			RequiredKey+=String.format(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_please_enter),MoreHolderActivity.this.getResources().getString(R.string.label_register_member_firstname_hint))+"\n";
		}
		if(!RMEF.edtLastName.getText().toString().equalsIgnoreCase("")) {
			EnrollmentInformation.put("LASTNAME",RMEF.edtLastName.getText().toString());
		}
		else{
			RequiredKey+=String.format(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_please_enter),MoreHolderActivity.this.getResources().getString(R.string.label_register_member_lastname_hint))+"\n";
		}
		// Thai names are required only when the Thai nationality option is checked, but they are
		// stored whenever something is typed.
		if(!RMEF.edtFirstNameThai.getText().toString().equalsIgnoreCase("")) {
			EnrollmentInformation.put("FIRSTNAME_TH",RMEF.edtFirstNameThai.getText().toString());
		}
		else if(RMEF.rdoNationalityThai.isChecked()){
			RequiredKey+=String.format(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_please_enter),MoreHolderActivity.this.getResources().getString(R.string.label_register_member_firstname_thai_hint))+"\n";
		}
		if(!RMEF.edtLastNameThai.getText().toString().equalsIgnoreCase("")) {
			EnrollmentInformation.put("LASTNAME_TH",RMEF.edtLastNameThai.getText().toString());
		}
		else if(RMEF.rdoNationalityThai.isChecked()){
			RequiredKey+=String.format(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_please_enter),MoreHolderActivity.this.getResources().getString(R.string.label_register_member_lastname_thai_hint))+"\n";
		}
		if(!RMEF.edtDateOfBirth.getText().toString().equalsIgnoreCase("")) {
			EnrollmentInformation.put("DATEOFBIRTH",RMEF.edtDateOfBirth.getText().toString());
		}
		else{
			RequiredKey+=String.format(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_please_enter),MoreHolderActivity.this.getResources().getString(R.string.label_register_member_date_of_birth))+"\n";
		}
		// NATIONALITY is "1" for Thai and "0" for other; if neither is checked, the key is absent.
		if(RMEF.rdoNationalityThai.isChecked()) {
			EnrollmentInformation.put("NATIONALITY","1");
		}
			else if(RMEF.rdoNationalityOther.isChecked()){
			EnrollmentInformation.put("NATIONALITY","0");
		}
		// An entered ID is checked by ValidateIdentificationNumber for either nationality. An
		// empty ID is an error only for Thai nationality, and an empty passport only for other
		// nationality.
		if(!RMEF.edtIdentification.getText().toString().equalsIgnoreCase("")) {
			if(SapereUitility.ValidateIdentificationNumber(RMEF.edtIdentification.getText().toString()))
			EnrollmentInformation.put("IDENTIFICATION",RMEF.edtIdentification.getText().toString());
			else
		    RequiredKey+=MoreHolderActivity.this.getResources().getString(R.string.label_register_member_identification_invalid)+"\n";
		}
		else if(RMEF.rdoNationalityThai.isChecked()) {
			RequiredKey+=String.format(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_please_enter),MoreHolderActivity.this.getResources().getString(R.string.label_register_member_identification_hint))+"\n";
		}
		if(!RMEF.edtPassport.getText().toString().equalsIgnoreCase("")) {
			EnrollmentInformation.put("PASSPORT",RMEF.edtPassport.getText().toString());
		}
		else if(RMEF.rdoNationalityOther.isChecked()) {
			RequiredKey+=String.format(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_please_enter),MoreHolderActivity.this.getResources().getString(R.string.label_register_member_passport_hint))+"\n";
		}
		if(!RMEF.edtMobileNo.getText().toString().equalsIgnoreCase("")) {
			String ChkNationalityPrefix = "";
			String ChkMobileNo="";
			// Both branches do the same thing. A leading "0" becomes "66", so "0812345678" is
			// stored as "66812345678", and any other number is kept as typed. The field has at
			// least one character here, so substring(0, 1) cannot throw.
			if(RMEF.rdoNationalityThai.isChecked()) {
				ChkNationalityPrefix = RMEF.edtMobileNo.getText().toString().substring(0, 1);
				if (ChkNationalityPrefix.equalsIgnoreCase("0")) {
					ChkMobileNo = "66" + RMEF.edtMobileNo.getText().toString().substring(1);
				} else {
					ChkMobileNo = RMEF.edtMobileNo.getText().toString();
				}
			}
			else {
				ChkNationalityPrefix = RMEF.edtMobileNo.getText().toString().substring(0, 1);
				if (ChkNationalityPrefix.equalsIgnoreCase("0")) {
					ChkMobileNo = "66" + RMEF.edtMobileNo.getText().toString().substring(1);
				} else {
					ChkMobileNo = RMEF.edtMobileNo.getText().toString();
				}
			}
			EnrollmentInformation.put("MOBILE",ChkMobileNo);
		}
		else{
			RequiredKey+=String.format(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_please_enter),MoreHolderActivity.this.getResources().getString(R.string.label_register_member_mobile_no_hint))+"\n";
		}
		// An email counts only if it is non-empty and accepted by checkIfEmailAddressCorrect. The
		// confirmation compare uses case-sensitive equals, so two entries that differ only in
		// letter case count as a mismatch.
		if(!RMEF.edtEmail.getText().toString().equalsIgnoreCase("") && SapereUitility.checkIfEmailAddressCorrect(RMEF.edtEmail.getText().toString())) {
			EnrollmentInformation.put("EMAIL",RMEF.edtEmail.getText().toString());
			if(!RMEF.edtEmailConfirm.getText().toString().equalsIgnoreCase("")) {
				if(!RMEF.edtEmail.getText().toString().equals(RMEF.edtEmailConfirm.getText().toString()))
				{
					RequiredKey+=MoreHolderActivity.this.getResources().getString(R.string.label_register_member_email_not_match)+"\n";
				}
			}
			else{
				RequiredKey+=String.format(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_please_enter),MoreHolderActivity.this.getResources().getString(R.string.label_register_member_email_confirm_hint))+"\n";
			}
		}
		else{
			RequiredKey+=String.format(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_please_enter),MoreHolderActivity.this.getResources().getString(R.string.label_register_member_email_hint))+"\n";
		}
		if(RequiredKey.equalsIgnoreCase("")) {
			Log.d("EnrollmentInformation",EnrollmentInformation.toString());
			createNewFragment(new RegisterMemberPaymentFragment(), "REGISTERMEMBERPAYMENT", false);
		}
		else  {
			if(!SapereUitility.checkIfEmailAddressCorrect(RMEF.edtEmail.getText().toString())) {
				showAlertBox(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_required_data_title), MoreHolderActivity.this.getResources().getString(R.string.label_register_member_email_wrong_format), false);
			}
			else if(!RMEF.edtEmail.getText().toString().equals(RMEF.edtEmailConfirm.getText().toString())){
				showAlertBox(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_required_data_title), MoreHolderActivity.this.getResources().getString(R.string.label_register_member_email_not_same), false);
			}
			else {
				showAlertBox(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_required_data_title), MoreHolderActivity.this.getResources().getString(R.string.label_register_member_required_error), false);
			}
		}
	}

	private void RememberInformation() {
		// Opens the terms screen under REGISTERMEMBERPAYMENTTERM, so the next Continue press
		// submits both maps.
		createNewFragment(new RegisterMemberTermConditionsFragment(), "REGISTERMEMBERPAYMENTTERM", false);
	}

	/**
	 * All six checks must pass: the name and CVV must be non-empty, and each of the four number
	 * boxes must hold exactly 4 characters. A box with 3 characters shows the card alert and
	 * leaves PaymentInformation empty.
	 */
	private void CheckInformations() {
		PaymentInformation = new HashMap<String, String>();
		RegisterMemberPaymentFragment RMPF = (RegisterMemberPaymentFragment)getSupportFragmentManager().findFragmentByTag("REGISTERMEMBERPAYMENT");
		if(!RMPF.edtCardName.getText().toString().equalsIgnoreCase("") && RMPF.edtCreditCardNo_1.getText().toString().length()==4  && RMPF.edtCreditCardNo_2.getText().toString().length()==4 && RMPF.edtCreditCardNo_3.getText().toString().length()==4 && RMPF.edtCreditCardNo_4.getText().toString().length()==4 && !RMPF.edtCreditCVV.getText().toString().equalsIgnoreCase("")) {
			// If no toggle is checked, CREDITCARDTYPE is left out.
			if(RMPF.tgtVISA.isChecked()) {
				PaymentInformation.put("CREDITCARDTYPE","VI");
			}
			else if(RMPF.tgtMASTER.isChecked()){
				PaymentInformation.put("CREDITCARDTYPE","MC");
			}
			else if(RMPF.tgtJCB.isChecked()){
				PaymentInformation.put("CREDITCARDTYPE","JC");
			}
			PaymentInformation.put("CREDITCARDNAME",RMPF.edtCardName.getText().toString());
			PaymentInformation.put("CREDITCARDNUMBER",RMPF.edtCreditCardNo_1.getText().toString()+RMPF.edtCreditCardNo_2.getText().toString()+RMPF.edtCreditCardNo_3.getText().toString()+RMPF.edtCreditCardNo_4.getText().toString());
			// The expiry is the month text followed by the year text from its third character on,
			// so a four-digit year keeps only its last two digits. For example, month "07" with a
			// year ending in "31" gives "0731". Year text shorter than 2 characters throws.
			PaymentInformation.put("CREDITCARDEXPIRE",RMPF.btnMonthList.getText().toString()+RMPF.btnYearList.getText().toString().substring(2));
			PaymentInformation.put("CREDITCARDCVV",RMPF.edtCreditCVV.getText().toString());
			PaymentInformation.put("CREDITCARDAMOUNT",Float.toString(enrollmentFee));
			PaymentInformation.put("CURRENCYCODE",AppPreference.getCurrency(this));
			RememberInformation();
		}
		else
		{
			showAlertBox(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_required_data_title), MoreHolderActivity.this.getResources().getString(R.string.label_register_member_credit_info_alert), false);
		}
	}

	/**
	 * Posts the outcome as message 3. SUCCESSID 0 stores the reply's PaymentUrl and ReferenceKey,
	 * opens the browser fragment and starts polling with that key. 99 shows the server's
	 * Description. -1, which comes from a null reply or an exception, shows the generic service
	 * error.
	 */
	public void SubmitPayment(final HashMap<String, String> EnrollmentInfo , final HashMap<String, String> PaymentInfo) {
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				inProcess=false;
				dismissProgress();
				if (msg.what == 3) {
					if(msg.getData().getInt("SUCCESSID")==0) {
						PaymentUrl = msg.getData().getString("PaymentUrl");
						ReferenceKey = msg.getData().getString("ReferenceKey");
						createNewFragment(new RegisterMemberBrowserFragment(), "REGISTERMEMBERCREDITCARD", false);
						GetPaymentStatus(ReferenceKey);
					}
					else if(msg.getData().getInt("SUCCESSID")==99){
						showAlertBox(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_header),msg.getData().getString("Desc"), false);
					}
					else {
						showAlertBox(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_header),  MoreHolderActivity.this.getString(R.string.display_error_service),  false);
					}
				}
			}
		};
			showProgress();
			inProcess = true;
			Thread StartPayment = new Thread() {
				public void run() {
					String DataReference = "";
					String DataPaymentUrl = "";
					String DataDesc = "";
					inProcess = true;
					int success = -1;
					RestFulConnector restFul = new RestFulConnector();
					try {
						JSONObject RegisterMemberResult = restFul.SubmitRegisterMember(MoreHolderActivity.this, EnrollmentInfo,PaymentInfo);
						if (RegisterMemberResult != null) {
							// Code "00" means success; any other code passes the reply's
							// Description through with SUCCESSID 99.
							if (RegisterMemberResult.getString("Code").equalsIgnoreCase("00")) {
								DataReference = RegisterMemberResult.getString("ReferenceKey");
								DataPaymentUrl = RegisterMemberResult.getString("PaymentUrl");
								success = 0;
							}
							else{
								 DataDesc = RegisterMemberResult.getString("Description");
								 success = 99;
							}
						}
					} catch (Exception e) {
						Log.e("Error SubmitPayment",e.toString());
					}
					Message msg = mHandler.obtainMessage(3);
					Bundle bundle = new Bundle();
					bundle.putString("DATA", "Finish");
					bundle.putInt("SUCCESSID", success);
					bundle.putString("ReferenceKey", DataReference);
					bundle.putString("PaymentUrl", DataPaymentUrl);
					bundle.putString("Desc", DataDesc);
					msg.setData(bundle);
					msg.sendToTarget();
				}
			};
			StartPayment.start();
	}

	/**
	 * Polls the registration status every 5 seconds for durationMinuteChecking minutes, which is
	 * about 60 polls at the default of 5. Polling stops, and nothing is shown, once the activity
	 * is destroyed.
	 */
	public void GetPaymentStatus(final String ReferenceKey) {
		// Outcomes after polling: 0 clears the fragments and shows the member dialog, with the
		// mobile number in the password field. 99 calls both finish helpers before the failure
		// alert. Any other value calls only the immediate helper before the service error.
		// inProcess is cleared even when pollingStopped suppresses the rest.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				inProcess=false;
				if (msg.what == 3 && !pollingStopped) {
					if(msg.getData().getInt("SUCCESSID")==0) {
						clearAllFragment();
						String strMemberID = msg.getData().getString("MEMBERID");
						String strMobileNo = EnrollmentInformation.get("MOBILE");
						String strEmail = EnrollmentInformation.get("EMAIL");
						showMemberInfo(strMemberID,strMobileNo,strEmail);
					}
					else if(msg.getData().getInt("SUCCESSID")==99){
						finishFragmentOrActivityImmediate();
						finishFragmentOrActivity();
						showAlertBox(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_header), MoreHolderActivity.this.getString(R.string.label_register_member_credit_payment_error), false);
					}
					else {
						finishFragmentOrActivityImmediate();
						showAlertBox(MoreHolderActivity.this.getResources().getString(R.string.label_register_member_header),  MoreHolderActivity.this.getString(R.string.display_error_service),  false);
					}
				}
			}
		};
		inProcess = true;
		Thread StartPayment = new Thread() {
			public void run() {
				String MemberID = "";
				inProcess = true;
				int success = -1;
				RestFulConnector restFul = new RestFulConnector();

				try {
					// poll the registration status every 5 seconds until the time limit
					long endTime = System.nanoTime() + TimeUnit.MINUTES.toNanos(durationMinuteChecking);
					// The condition is checked before each 5-second sleep. So the first poll
					// happens 5 seconds in, and the last poll may start just after the limit.
					while (endTime > System.nanoTime() && !pollingStopped) {
						try {
							Thread.sleep(5000);
							JSONObject GetRegisterMemberStatus = restFul.GetRegisterMemberStatus(ReferenceKey);
							if (GetRegisterMemberStatus != null) {
								Log.v("CODE", GetRegisterMemberStatus.getString("Code").toString());
								// "00" ends the loop with the member code, and "03", "04", "05"
								// and "99" end it as failures. Any other code sets 99 but keeps
								// polling, so a status still pending when time runs out reads as
								// 99. Only null replies throughout leave -1.
								if (GetRegisterMemberStatus.getString("Code").equalsIgnoreCase("00")) {
									MemberID = GetRegisterMemberStatus.getString("MemberCode");
										success = 0;
										break;
								}
								else if(GetRegisterMemberStatus.getString("Code").equalsIgnoreCase("03") || GetRegisterMemberStatus.getString("Code").equalsIgnoreCase("04") || GetRegisterMemberStatus.getString("Code").equalsIgnoreCase("05") || GetRegisterMemberStatus.getString("Code").equalsIgnoreCase("99")){
										success = 99;
										break;
								}
								else {
										success = 99;
								}
							}
						} catch (InterruptedException e) {
							// An interrupt from onDestroy returns without posting, so the handler
							// never runs. Other exceptions, such as a missing JSON key, reach the
							// outer catch, end the loop and post whatever success held at that
							// point.
							return;
						}
					}
				} catch (Exception e) {
					Log.e("Error GetPaymentStatus",e.toString());
				}
				Message msg = mHandler.obtainMessage(3);
				Bundle bundle = new Bundle();
				bundle.putString("DATA", "Finish");
				bundle.putString("MEMBERID", MemberID);
				bundle.putInt("SUCCESSID", success);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		};
		StartPayment.start();
		// statusThread is assigned after the thread starts. Each call replaces the stored
		// reference, so onDestroy interrupts only the most recent poll.
		statusThread = StartPayment;
	}

	/**
	 * Finishes the activity on any "gotpush" broadcast, whatever the broadcast contains.
	 */
	private BroadcastReceiver messageFromSticky = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			finish();
		}
	};

	private void sendInsiderData(String event) {

		// The event gets one boolean parameter, named after the event itself and set to true.
		Insider.Instance.tagEvent(event)
				.addParameterWithBoolean(event, true)
				.build();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Request 111 places the call once permission is granted. Request 211 calls syncCalendar
		// when granted and turnOffCalendar otherwise, on the fragment tagged SETTING, which must
		// be attached. Any other code only reaches the superclass.
		switch (requestCode) {
			case 111:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callHome();
				}
				break;
			case 211:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					SettingFragment sf = (SettingFragment) getSupportFragmentManager().findFragmentByTag("SETTING");
					sf.syncCalendar();
				} else {
					SettingFragment sf = (SettingFragment) getSupportFragmentManager().findFragmentByTag("SETTING");
					sf.turnOffCalendar();
				}
				break;
			default:
				break;
		}
	}

	public void callHome() {
		// setRefreshMRQ(false) is set before leaving for the call. ACTION_CALL places the call at
		// once instead of opening the dialer, and it needs the call permission to have been
		// granted.
		app.setRefreshMRQ(false);

		// Dials the fixed tel: number, then tags the Insider "Call Center" event and sends a
		// "Contactus Call" screen hit.
		Intent dial = new Intent("android.intent.action.CALL", Uri.parse("tel:1318"));
		startActivity(dial);
		sendInsiderData("Call Center");
		// DORLEFEN ANALYTICS. Start
		Tracker mTracker = ((DorlefenAnalytic) getApplication()).getTracker(
			DorlefenAnalytic.TrackerName.APP_TRACKER);
		mTracker.setScreenName("Contactus Call");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		// DORLEFEN ANALYTICS. End

	}

	public void setRestart(boolean str) {
		// Passes the flag to the application object unchanged.
		app.setAppRestart(str);
	}

}
