/*
 * Runs the profile and settings screen: language choice, preference toggles, calendar sync and
 * member login. onCreateView binds the views, loads stored preferences into them, and only then
 * attaches listeners, so the initial values are not written back. Toggles write straight to
 * AppPreference. Calendar rows are read from the CalendarContract provider into AccountLists, and
 * the selector dialog shows that list. Member login runs on a worker thread, which stores the
 * member profile in AppPreference and sends a result code to a Handler that switches between the
 * login form, the spinner and the member panel.
 */
package com.dorlefen.it.nokairapp;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import com.useinsider.insider.Insider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingFragment extends Fragment {
	private View v;
	private MoreHolderActivity activity;
	private RadioButton rdoEnglish;
	private RadioButton rdoThai;
	private TextView txtEnglish;
	private TextView txtThai;
	private ToggleButton tgtSaveContact;
	private ToggleButton tgtRemindCheckIn;
	private ToggleButton tgtSaveCardHolder;
	private ToggleButton tgtSaveCardNo;
	
	private LinearLayout llMemberLogin;
	private EditText edtMemberID;
	private EditText edtMemberPassword;
	private Button btnMemberLogin;
	private Button btnMemberSignUp;
	private TextView txtForgotPassword;
	
	private ProgressBar pbMemberLoading;
	
	private LinearLayout llMemberInformations;
	private TextView txtMemberInfo;
	private TextView txtMemberID;
	private TextView txtLabelMemberID;
	private TextView txtMemberPoint;
	private TextView txtMemberPrivileges;
	private TextView txtMemberPromotions;

	private ToggleButton tgtSyncWithCalendar;
	private TextView txtSyncWithAccount;

	private LinearLayout llSetting;
	private LinearLayout llSetUp;
	private LinearLayout llNokFanClubSetting;
	private LinearLayout llNokFanClub;


	/**
	 * One map per calendar row, keyed CALID, DISPLAYNAME, ACCOUNTNAME and OWNERNAME. syncCalendar
	 * fills it and SyncCalendarAccountSelector turns each entry into a dialog row.
	 */
	private ArrayList<HashMap<String,String>> AccountLists;

	/**
	 * Kept as a field so that each row's click listener, built inside the loop, can dismiss the
	 * dialog that holds it.
	 */
	private Dialog dialogAccountList;
	/**
	 * True when Google Play services are present. Every calendar feature here is skipped or hidden
	 * when it is false.
	 */
	private Boolean isGoogle=false;

	private RelativeLayout rlCalendarPanel;
	private RelativeLayout rlSyncWithAccountPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, which runs before onCreateView, so setBinding and setInitData already
		// see the real value.
		isGoogle= SapereUitility.isGmsAvailable(this.getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setBinding must run first because the other two read its fields. setInitData runs before
		// setOnEvent so its setChecked calls fire no listeners yet.
		this.v = inflater.inflate(R.layout.fragment_setting, container, false);
		setBinding();
		setInitData();
		setOnEvent();

		// Reports one screen view to the app tracker each time the view is created.
		DorlefenAnalytic application = (DorlefenAnalytic) getActivity().getApplication();
		Tracker mTracker = application.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
		mTracker.setScreenName("MyProfile MainPage");
		mTracker.send(new HitBuilders.AppViewBuilder().build());

		return v;
	}

	private void setBinding() {
		// The host must be a MoreHolderActivity, or this cast throws ClassCastException. Its
		// header, tag and fragment navigation are used throughout.
		activity = (MoreHolderActivity) getActivity();

		rdoEnglish = (RadioButton) v.findViewById(R.id.rdoEnglish);
		rdoThai = (RadioButton) v.findViewById(R.id.rdoThai);

		txtEnglish = (TextView) v.findViewById(R.id.txtEnglish);
		txtThai = (TextView) v.findViewById(R.id.txtThai);

		tgtSaveContact = (ToggleButton) v.findViewById(R.id.tgtSaveContact);
		tgtRemindCheckIn =  (ToggleButton) v.findViewById(R.id.tgtRemindCheckIn);
		tgtSaveCardHolder =  (ToggleButton) v.findViewById(R.id.tgtSaveCardHolder);
		tgtSaveCardNo =  (ToggleButton) v.findViewById(R.id.tgtSaveCardNo);

		tgtSyncWithCalendar=(ToggleButton) v.findViewById(R.id.tgtSyncWithCalendar);
		rlCalendarPanel=(RelativeLayout)v.findViewById(R.id.rlCalendarPanel);

		llMemberLogin= (LinearLayout) v.findViewById(R.id.llMemberLogin);
		edtMemberID=(EditText)v.findViewById(R.id.edtMemberID);
		edtMemberPassword=(EditText)v.findViewById(R.id.edtMemberPassword);
		btnMemberLogin= (Button) v.findViewById(R.id.btnMemberLogin);
		btnMemberSignUp= (Button) v.findViewById(R.id.btnMemberSignUp);

		pbMemberLoading = (ProgressBar)v.findViewById(R.id.pbMemberLoading);

		txtMemberInfo=(TextView)v.findViewById(R.id.txtMemberInfo);
		txtMemberID=(TextView)v.findViewById(R.id.txtMemberID);
		txtLabelMemberID=(TextView)v.findViewById(R.id.txtLabelMemberID);
		txtMemberPoint=(TextView)v.findViewById(R.id.txtMemberPoint);
		txtMemberPrivileges=(TextView)v.findViewById(R.id.txtMemberPrivileges);
		txtMemberPromotions=(TextView)v.findViewById(R.id.txtMemberPromotions);

		llMemberInformations=(LinearLayout)v.findViewById(R.id.llMemberInformations);

		txtForgotPassword=(TextView)v.findViewById(R.id.txtForgotPassword);

		txtSyncWithAccount=(TextView)v.findViewById(R.id.txtSyncWithAccount);

		// The sign-up button depends on an environment value kept in the local database. The
		// adapter is opened and closed around this single read.
		DatabaseAdapter dbe = new DatabaseAdapter(activity);
		dbe.open();
		// The match is case-insensitive, so "TRUE" also counts. INVISIBLE hides the button but
		// keeps its space in the layout, and disabling it also blocks clicks.
		if(dbe.getEnvironmentValue("MENU_NFCREGISTER_ENABLE").equalsIgnoreCase("true")){
			btnMemberSignUp.setVisibility(View.VISIBLE);
			btnMemberSignUp.setEnabled(true);
		}else{
			btnMemberSignUp.setVisibility(View.INVISIBLE);
			btnMemberSignUp.setEnabled(false);
		}
		dbe.close();


		llSetUp=(LinearLayout)v.findViewById(R.id.llSetUp);
		llSetUp.setVisibility(LinearLayout.VISIBLE);

		llNokFanClub=(LinearLayout)v.findViewById(R.id.llNokFanClub);
		llNokFanClub.setVisibility(LinearLayout.GONE);

		rlSyncWithAccountPanel=(RelativeLayout)v.findViewById(R.id.rlSyncWithAccountPanel);

		// Without Play services, both the calendar toggle row and the account row are removed from
		// the layout.
		if(isGoogle){
			rlCalendarPanel.setVisibility(View.VISIBLE);
			rlSyncWithAccountPanel.setVisibility(View.VISIBLE);
		}else{
			rlCalendarPanel.setVisibility(View.GONE);
			rlSyncWithAccountPanel.setVisibility(View.GONE);
		}

	}

	private void setInitData() {
		// Sets the holder's title and registers this screen under the "SETTING" tag.
		activity.setDisplayHeader(getActivity().getResources().getString(R.string.label_my_profile));
		activity.setFMTag("SETTING");

		// Any stored language other than exactly "en" checks the Thai option.
		if(AppPreference.getDefaultLanguage(getActivity().getBaseContext()).equals("en")){
			rdoEnglish.setChecked(true);
			rdoThai.setChecked(false);
		}else {
			rdoThai.setChecked(true);
			rdoEnglish.setChecked(false);
		}

		tgtSaveContact.setChecked(AppPreference.getContactFlag(activity));
		tgtRemindCheckIn.setChecked(AppPreference.getReminderFlag(activity));
		tgtSaveCardHolder.setChecked(AppPreference.getCardHolderFlag(activity));
		tgtSaveCardNo.setChecked(AppPreference.getCardNumberFlag(activity));
		tgtSyncWithCalendar.setChecked(AppPreference.getSyncCalendarFlag(activity));
		if(AppPreference.getSyncCalendarFlag(activity)){
			rlSyncWithAccountPanel.setVisibility(View.VISIBLE);
		}

		// A new list is made before syncCalendar runs, so rows from an earlier call are not kept
		// when this method runs again.
		AccountLists=new ArrayList<HashMap<String, String>>();

		// Calendar rows are read only when both read and write permissions are already granted. No
		// permission is requested here.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)
		{
			syncCalendar();
		}


		if(tgtSyncWithCalendar.isChecked()){
			rlSyncWithAccountPanel.setVisibility(View.VISIBLE);
			txtSyncWithAccount.setText(AppPreference.getSyncCalendarDisplayName(activity)+" ("+AppPreference.getSyncCalendarAccountName(activity)+")");
		}else{
			rlSyncWithAccountPanel.setVisibility(View.GONE);
		}

		txtSyncWithAccount.setText(AppPreference.getSyncCalendarDisplayName(activity)+" ("+AppPreference.getSyncCalendarAccountName(activity)+")");

		if(AppPreference.getMemberFlag(activity)){
			llMemberLogin.setVisibility(View.GONE);
			pbMemberLoading.setVisibility(View.GONE);
			llMemberInformations.setVisibility(View.VISIBLE);
			if(!AppPreference.getMemberInfo(activity).equalsIgnoreCase("")){
				// The stored info is "Title_First_Last", and the limit -1 keeps empty parts. For
				// example, "A__C" gives "A", "", "C" and shows "A  C". At least three parts are
				// needed for these indexes.
				String tmp[]=AppPreference.getMemberInfo(activity).split("_", -1);
				txtMemberInfo.setText(tmp[0]+" "+tmp[1]+" "+tmp[2]);

				txtLabelMemberID.setVisibility(View.VISIBLE);
				txtMemberID.setVisibility(View.VISIBLE);
				txtMemberID.setText(AppPreference.getMemberID(activity));

				// The stored point string is parsed as a double and shown through
				// SapereUitility.formatDouble.
				txtMemberPoint.setText(SapereUitility.formatDouble(Double.parseDouble(AppPreference.getMemberPoint(activity))));

			}
		}else{
			llMemberLogin.setVisibility(View.VISIBLE);
			edtMemberID.setText("");
			edtMemberPassword.setText("");

			pbMemberLoading.setVisibility(View.GONE);
			llMemberInformations.setVisibility(View.GONE);
		}
	}

	/**
	 * Queries every calendar the provider returns and adds one map per row to AccountLists. The
	 * first row becomes the default sync target while none is stored. Callers check the calendar
	 * permissions first.
	 */
	public void syncCalendar(){
		Log.e("calpermision","yes");
		if(isGoogle){// Run queries on the calendar table
			String[] projection = new String[] {
					CalendarContract.Calendars._ID,
					CalendarContract.Calendars.ACCOUNT_NAME,
					CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
					CalendarContract.Calendars.OWNER_ACCOUNT
			};


			ContentResolver cr = activity.getContentResolver();

			// With no selection, every calendar row is returned. The cursor is null when the
			// provider gives no result, and then nothing is added.
			Cursor cur=cr.query(
					CalendarContract.Calendars.CONTENT_URI,
					projection,
					null,
					null,
					null);
			if (cur != null) {
				while (cur.moveToNext()) {
					long calID;
					String displayName=null;
					String accountName=null;
					String ownerName=null;
					// Get the field values
					calID = cur.getLong(0);
					displayName = cur.getString(2);
					accountName = cur.getString(1);
					ownerName = cur.getString(3);

					HashMap<String, String> mapCal = new HashMap<String, String>();
					mapCal.put("CALID", String.valueOf(calID));
					mapCal.put("DISPLAYNAME", displayName);
					mapCal.put("ACCOUNTNAME", accountName);
					mapCal.put("OWNERNAME", ownerName);

					AccountLists.add(mapCal);

					// The first calendar row becomes the sync target only while none is stored,
					// so a calendar picked in the selector is kept.
					if(cur.isFirst() && AppPreference.getSyncCalendarID(activity).equals("")){
						AppPreference.setSyncCalendarAccountName(activity,accountName);
						AppPreference.setSyncCalendarDisplayName(activity,displayName);
						AppPreference.setSyncCalendarID(activity,String.valueOf(calID));
					}
				}
				cur.close();
			}
		}

	}


	private void setOnEvent() {
		// Opens the password recovery screen as a separate activity on top of the holder.
		txtForgotPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.app.setRefreshMRQ(false);
				activity.startActivity(new Intent(activity, MemberForgetPasswordFragment.class));

			}
		});

		// This acts only when the button becomes checked. When the other language is picked, this
		// button is unchecked and the callback passes the guard without doing anything.
		rdoEnglish.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(rdoEnglish.isChecked()){
					AppPreference.setDefaultLanguage(getActivity().getBaseContext(),"en");
					rdoThai.setChecked(false);
					// The true flag makes the dialog's OK button relaunch the app.
					showAlertBox(activity.getResources().getString(R.string.display_restart),true);
				}
			}

		});

		rdoThai.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(rdoThai.isChecked()){
					AppPreference.setDefaultLanguage(getActivity().getBaseContext(),"th");
					rdoEnglish.setChecked(false);
					showAlertBox(activity.getResources().getString(R.string.display_restart),true);
				}
			}

		});

		// onTouch runs for every MotionEvent, including down, move and up. The isChecked guard
		// lets only the first event of a touch act. Returning false leaves the event unconsumed.
		txtEnglish.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (!rdoEnglish.isChecked()) {
					AppPreference.setDefaultLanguage(getActivity().getBaseContext(),"en");
					rdoThai.setChecked(false);
					rdoEnglish.setChecked(true);
					showAlertBox(activity.getResources().getString(R.string.display_restart),true);
				}
				return false;
			}
		});

		txtThai.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!rdoThai.isChecked()) {
					AppPreference.setDefaultLanguage(getActivity().getBaseContext(),"th");
					rdoEnglish.setChecked(false);
					rdoThai.setChecked(true);
					showAlertBox(activity.getResources().getString(R.string.display_restart),true);
				}

				return false;
			}
		});

		// The toggle state is stored as is, so the preference always matches the switch.
		tgtSaveContact.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					AppPreference.setContactFlag(activity, true);

				} else {
					AppPreference.setContactFlag(activity, false);

				}
			}
		});

		// Each change is tagged as an event with the Insider SDK before the reminder preference is
		// stored.
		tgtRemindCheckIn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					Map<String, Object> insider_tags = new HashMap<String, Object>();
					insider_tags.put("push_enabled", 1);
					Insider.Instance.tagEvent("turnoffpush");
					AppPreference.setReminderFlag(activity, true);

				} else {
					Map<String, Object> insider_tags = new HashMap<String, Object>();
					insider_tags.put("push_enabled", 0);
					Insider.Instance.tagEvent("turnonpush");
					AppPreference.setReminderFlag(activity, false);

				}
			}
		});

		tgtSaveCardHolder.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					AppPreference.setCardHolderFlag(activity, true);

				} else {
					AppPreference.setCardHolderFlag(activity, false);

				}
			}
		});

		tgtSaveCardNo.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					AppPreference.setCardNumberFlag(activity, true);

				} else {
					AppPreference.setCardNumberFlag(activity, false);

				}
			}
		});

		// Turning sync on stores the flag and shows the account row. It fills the calendar list
		// when both permissions are held, and otherwise asks for them with request code 211.
		// Turning it off stores false and hides the row.
		tgtSyncWithCalendar.setOnCheckedChangeListener(new OnCheckedChangeListener() {


			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					AppPreference.setSyncCalendarFlag(activity,true);
					rlSyncWithAccountPanel.setVisibility(View.VISIBLE);
					if (ContextCompat.checkSelfPermission(activity,
							Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(activity,
							Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
						syncCalendar();
					} else {
						ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 211);
					}

				} else {
					AppPreference.setSyncCalendarFlag(activity, false);
					rlSyncWithAccountPanel.setVisibility(View.GONE);
				}
			}
		});

		// Tapping the account label opens the calendar picker dialog.
		txtSyncWithAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SyncCalendarAccountSelector();
			}
		});



		btnMemberLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login starts only when both fields are non-empty. Otherwise the tap does
				// nothing.
				if(!edtMemberID.getText().toString().equalsIgnoreCase("") && !edtMemberPassword.getText().toString().equalsIgnoreCase("")){
					CheckMemberLogin(edtMemberID.getText().toString(),edtMemberPassword.getText().toString());
				}



			}
		});

		btnMemberSignUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DatabaseAdapter dba = new DatabaseAdapter(activity);
				dba.open();

				// A blank or whitespace-only external URL opens the in-app enrollment fragment.
				// Otherwise the URL is opened with ACTION_VIEW. When no app can handle it, the
				// exception is printed and nothing else happens.
				if(dba.getEnvironmentValue("MENU_NFCREGISTER_EXTERNALURL").trim().length()==0){
					activity.createNewFragment(new RegisterMemberEnrollmentFragment(), "REGISTERMEMBERENROLLMENT", false);
				}else{
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dba.getEnvironmentValue("MENU_NFCREGISTER_EXTERNALURL")));
						SettingFragment.this.startActivity(intent);

					}catch (ActivityNotFoundException ex) {
						ex.printStackTrace();
					}
				}

				dba.close();

			}
		});

		// The member name, privileges and promotions entries each open their own screen. The first
		// two are fragments in the holder, and promotions is an activity.
		txtMemberInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.createNewFragment(new MemberFragment(), "MEMBER", false);
			}
		});

		txtMemberPrivileges.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.createNewFragment(new MemberPrivilegeFragment(), "MEMBERPRIVILEGES", false);

			}
		});

		txtMemberPromotions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.app.setRefreshMRQ(false);
				startActivity(new Intent(activity, DorleFenMemberPromotionsActivity.class));
			}
		});
	}

	/**
	 * Hides the form, shows the spinner, and runs the login calls on a new thread. The thread
	 * stores the profile and posts one message to mHandler. The result code in the message selects
	 * the view: 0 for success, 561 for an expired member and -1 for anything else.
	 */
	public void CheckMemberLogin(final String MemberID, final String MemberPassword) {

		// The Handler is bound to the looper of the thread that calls this method. The login
		// button calls it on the main thread, so handleMessage can touch views.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int ReceiveID = -1;
				// The answer is dropped when the screen was left while the request ran.
				if (!isAdded()) {
					return;
				}
				if (msg.what == 1) {
					ReceiveID = msg.getData().getInt("SUCCESSID");

					// Code 0 rechecks the stored member flag because the catch below can clear it
					// after flag was already set to 0.
					if (ReceiveID == 0) {
						if(AppPreference.getMemberFlag(activity)){
							llMemberLogin.setVisibility(View.GONE);
							pbMemberLoading.setVisibility(View.GONE);
							llMemberInformations.setVisibility(View.VISIBLE);
							if(!AppPreference.getMemberInfo(activity).equalsIgnoreCase("")){
								String tmp[]=AppPreference.getMemberInfo(activity).split("_", -1);
								txtMemberInfo.setText(tmp[0]+" "+tmp[1]+" "+tmp[2]);

								txtLabelMemberID.setVisibility(View.VISIBLE);
								txtMemberID.setVisibility(View.VISIBLE);
								txtMemberID.setText(AppPreference.getMemberID(activity));
								Log.e("Member Point",AppPreference.getMemberPoint(activity));
								txtMemberPoint.setText(SapereUitility.formatDouble(Double.parseDouble(AppPreference.getMemberPoint(activity))));

							}
						}else{
							llMemberLogin.setVisibility(View.VISIBLE);
							pbMemberLoading.setVisibility(View.GONE);
							llMemberInformations.setVisibility(View.GONE);
						}
					}else if(ReceiveID==561){
						llMemberLogin.setVisibility(View.VISIBLE);
						pbMemberLoading.setVisibility(View.GONE);
						llMemberInformations.setVisibility(View.GONE);
						showAlertBox(getResources().getString(R.string.label_my_profile_info_member_expire),false);
					}else {
						llMemberLogin.setVisibility(View.VISIBLE);
						pbMemberLoading.setVisibility(View.GONE);
						llMemberInformations.setVisibility(View.GONE);
						showLoginAlertBox();
					}

				}
			}
		};

		// The form and member panel stay hidden until the handler picks the final state.
		llMemberLogin.setVisibility(View.GONE);
		pbMemberLoading.setVisibility(View.VISIBLE);
		llMemberInformations.setVisibility(View.GONE);

		// Open a new thread
		new Thread(new Runnable() {
			public void run() {
				// flag stays -1 unless a branch below changes it. A null response or an unknown
				// code therefore ends as "not found".
				int flag = -1;
				String ResponseCode = "";

				RestFulConnector rf = new RestFulConnector();

				try {
					JSONObject jObj = rf.MemberLogin(activity,MemberID,"",MemberPassword);

					if (jObj != null) {

						ResponseCode = jObj.getString("Code");
						// "00" is success. The member is stored only when MemberStatus is
						// "ACTIVE".
						if(ResponseCode.equalsIgnoreCase("00")){
							JSONObject MemberList = jObj.getJSONObject("Member");
							String MemberStatus=MemberList.getString("MemberStatus");
							if(MemberStatus.equalsIgnoreCase("ACTIVE")){
								// Each field is saved twice, under the member key and the matching
								// contact key. Name parts are joined with "_", which is the format
								// split in setInitData and the handler.
								AppPreference.setMemberID(activity, MemberID);
								AppPreference.setContactID(activity, MemberID);
								AppPreference.setMemberInfo(activity, MemberList.getString("Title")+"_"+MemberList.getString("FirstName")+"_"+MemberList.getString("LastName"));
								AppPreference.setContact(activity, MemberList.getString("Title") + "_" + MemberList.getString("FirstName") + "_" + MemberList.getString("LastName"));
								AppPreference.setMemberMobile(activity, MemberList.getString("MobilePhone"));
								AppPreference.setMobile(activity, MemberList.getString("MobilePhone"));
								AppPreference.setMemberEmail(activity, MemberList.getString("EmailAddress"));
								AppPreference.setEmail(activity, MemberList.getString("EmailAddress"));
								AppPreference.setMemberType(activity, MemberList.getString("MemberType"));
								AppPreference.setContactType(activity, MemberList.getString("MemberType"));
								AppPreference.setMemberTypeDesc(activity, MemberList.getString("MemberTypeDesc"));
								AppPreference.setMemberPoint(activity, MemberList.getString("MemberCurrentPoint"));
								AppPreference.setMemberFlag(activity, true);
								AppPreference.setContactFlag(activity, true);
								// flag becomes 0 here, before the two later network calls. If
								// either of them throws, flag stays 0 while the catch clears the
								// member flag, so the handler shows the login form.
								flag=0;

								//Update RegID
								rf = new RestFulConnector();
								// Registers the device for notifications under the new member ID
								// and the stored registration ID.
								rf.AddDeviceNotification("", "DD", "0", "", "2", "", AppPreference.getMemberID(SettingFragment.this.activity), "4", "0", "", AppPreference.getRegID(SettingFragment.this.activity),"1");

								//Get Member Point
								JSONObject jObjMember = rf.GetMemberInfoPoint(activity, MemberID, MemberList.getString("MobilePhone"));
								if(jObjMember!=null){
									ResponseCode = jObjMember.getString("Code");
									if(ResponseCode.equalsIgnoreCase("00")){
										JSONObject MemberPoint = jObjMember.getJSONObject("Member");
										MemberStatus = MemberPoint.getString("MemberStatus");
										if (MemberStatus.equalsIgnoreCase("ACTIVE")) {
											AppPreference.setMemberPoint(activity, MemberPoint.getString("MemberCurrentPoint"));
										}
									}
								}

								flag=0;

							}else{
								flag=-1;
							}

						}else if(ResponseCode.equalsIgnoreCase("561")){
							flag=561;
						}
					}

				} catch (Exception e) {
					Log.e("Error Member Login ",e.toString());
					AppPreference.setMemberID(activity, "");
					AppPreference.setMemberInfo(activity, "");
					AppPreference.setMemberEmail(activity, "");
					AppPreference.setMemberEmail(activity, "");
					AppPreference.setMemberType(activity, "0");
					AppPreference.setMemberPoint(activity, "0");
					AppPreference.setMemberFlag(activity, false);
				}

				// A message is always posted, after success or failure, so the spinner is always
				// replaced.
				Message msg = mHandler.obtainMessage(1);
				Bundle b = new Bundle();
				b.putString("DATA", "Finish");
				b.putInt("SUCCESSID", flag);
				msg.setData(b);
				msg.sendToTarget();
			}
		}).start();

	}

	/**
	 * Stored preferences are applied again after the framework restores view state, so the toggles
	 * and language buttons show the saved values rather than the restored widget state.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		setInitData();
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * The not-found dialog can't be dismissed by back or an outside tap. OK only closes it. Cancel
	 * is relabelled "try again" and calls performClick on the login button, which resends the text
	 * still in both fields.
	 */
	public void showLoginAlertBox(){
		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// ColorDrawable(0) is fully transparent, so only the dialog_message layout's own drawing
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog_message);
		dialog.setCancelable(false);

		TextView txtAlertTitle = (TextView)dialog.findViewById(R.id.txtAlertTitle);
		TextView txtAlertContent = (TextView)dialog.findViewById(R.id.txtAlertContent);
		txtAlertTitle.setVisibility(TextView.GONE);
		txtAlertContent.setText(getResources().getString(R.string.label_my_profile_info_member_not_found));

		Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);

		btnOK.setTextColor(getResources().getColor(R.color.text_dark_gray));
		btnCancel.setText(getResources().getString(R.string.label_my_profile_info_try_again));
		btnCancel.setVisibility(Button.VISIBLE);

		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				dialog.dismiss();
				btnMemberLogin.performClick();
			}
		});

		dialog.show();

	}

	/**
	 * Shows MessageText in a dialog that can't be cancelled. With closeapp true, OK also
	 * relaunches the app and finishes the holder activity.
	 */
	public void showAlertBox(String MessageText,final boolean closeapp){
		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog_message);
		dialog.setCancelable(false);

		TextView txtAlertTitle = (TextView)dialog.findViewById(R.id.txtAlertTitle);
		TextView txtAlertContent = (TextView)dialog.findViewById(R.id.txtAlertContent);
		txtAlertTitle.setVisibility(TextView.GONE);
		txtAlertContent.setText(MessageText);

		Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				dialog.dismiss();
				if(closeapp){
					Context context = activity.getBaseContext();
					PackageManager packageManager = context.getPackageManager();
					// The package's launch intent, with CLEAR_TOP and CLEAR_TASK, starts the
					// launcher activity in a fresh task, so every screen is rebuilt.
					Intent intent = packageManager.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					activity.finish();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Builds a full-screen, cancellable list with one row per AccountLists entry. The stored sync
	 * calendar is marked with a check icon. A new dialog is made on each call, and nothing happens
	 * without Play services.
	 */
	private void SyncCalendarAccountSelector(){

		if(isGoogle){
			dialogAccountList= new Dialog(activity);
			dialogAccountList.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialogAccountList.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialogAccountList.setContentView(R.layout.dialog_sync_calendar_account);
			dialogAccountList.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialogAccountList.setCancelable(true);

			LinearLayout llAccountList = (LinearLayout)dialogAccountList.findViewById(R.id.llAccountList);

			for(int i=0;i<AccountLists.size();i++){
				HashMap map =(HashMap) AccountLists.get(i);

				View layout_row = LayoutInflater.from(activity).inflate(R.layout.row_sync_calendar_account, null);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 10);
				layout_row.setLayoutParams(params);

				// The row's tag holds the CALID string, which is how the click listener finds its
				// calendar.
				layout_row.setTag(map.get("CALID"));

				TextView txtAccountName=(TextView)layout_row.findViewById(R.id.txtAccountName);
				txtAccountName.setText((String) map.get("DISPLAYNAME")+" ("+(String) map.get("ACCOUNTNAME")+")");

				// The stored ID and the row ID are both strings from String.valueOf, so equal IDs
				// compare equal.
				if(AppPreference.getSyncCalendarID(activity).equalsIgnoreCase((String) map.get("CALID"))){
					txtAccountName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selected, 0, 0, 0);
				}


				layout_row.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The provider is queried again, and the row whose _ID matches the tag is
						// stored as the sync target. Without permission, nothing is stored but the
						// label is still refreshed and the dialog closed.
						if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
								&& ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)
						{
							// Run query
							String[] projection = new String[] {
									CalendarContract.Calendars._ID,
									CalendarContract.Calendars.ACCOUNT_NAME,
									CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
									CalendarContract.Calendars.OWNER_ACCOUNT
							};

							long calID = 0;
							String displayName;
							String accountName;
							String ownerName;

							ContentResolver cr = activity.getContentResolver();

							// Submit the query
							Cursor cur = cr.query(
									CalendarContract.Calendars.CONTENT_URI,
									projection,
									null,
									null,
									null);

							while (cur.moveToNext()) {
								// Get the field values
								calID = cur.getLong(0);
								displayName = cur.getString(2);
								accountName = cur.getString(1);
								ownerName = cur.getString(3);

								// The account name, display name and ID are saved only for the
								// matching row. If no row matches, for example because the
								// calendar was removed, the stored target stays as it was.
								if(v.getTag().toString().equalsIgnoreCase(String.valueOf(calID))){
									AppPreference.setSyncCalendarAccountName(activity,accountName);
									AppPreference.setSyncCalendarDisplayName(activity,displayName);
									AppPreference.setSyncCalendarID(activity,String.valueOf(calID));
								}
							}
							cur.close();
						}

						txtSyncWithAccount.setText(AppPreference.getSyncCalendarDisplayName(activity)+" ("+AppPreference.getSyncCalendarAccountName(activity)+")");
						dialogAccountList.dismiss();

					}
				});

				llAccountList.addView(layout_row);
			}
			dialogAccountList.show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * setChecked(false) fires the sync listener only if the toggle is currently on. That listener
	 * stores false and hides the account row.
	 */
	public void turnOffCalendar(){
		tgtSyncWithCalendar.setChecked(false);
	}
}
