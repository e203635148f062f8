/*
 * Shows a settings screen with a language choice, an optional calendar-sync panel and a member
 * login panel, and keeps the views in step with values held in AppPreference. onCreateView binds
 * the views, fills them from stored preferences, the device calendar list and a database
 * environment value, and then attaches the listeners; setBinding must run first because the other
 * two use the fields it assigns. A login runs the member-login web service on a worker thread. The
 * thread writes the member's details into AppPreference and posts a result code (0, 561 or -1) to
 * a Handler on the calling thread. The Handler then switches between the login form, the progress
 * bar and the member details, or shows a dialog. setInitData runs again from onViewStateRestored,
 * so it re-reads all of this state each time the view is restored.
 */
package com.dorlefen.it.nokairapp;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.json.JSONObject;

/**
 * Nok Fan Club Fragment
 * User Log In to Nok Fan Club
 */
public class NokFanClubFragment extends Fragment {

    /**
     * Host activity, cast in setBinding; the fragment calls its setDisplayHeader, setFMTag,
     * createNewFragment and app members, so a host of any other type fails with
     * ClassCastException.
     */
    private MoreHolderActivity activity;

    /**
     * Root of the inflated layout; every findViewById in setBinding goes through it, so it must be
     * assigned before setBinding runs.
     */
    private View v;
    private LinearLayout llSetting;
    private LinearLayout llSetUp;
    private RadioButton rdoEnglish;
    private RadioButton rdoThai;
    private TextView txtEnglish;
    private TextView txtThai;
    private LinearLayout llNokFanClub;
    private LinearLayout llNokFanClubSetting;
    private LinearLayout llMemberLogin;
    private EditText edtMemberID;
    private EditText edtMemberPassword;
    private Button btnMemberLogin;
    private Button btnMemberSignUp;
    private ProgressBar pbMemberLoading;
    private LinearLayout llMemberInformations;
    private TextView txtMemberInfo;
    private TextView txtLabelMemberID;
    private TextView txtMemberID;
    private TextView txtForgotPassword;
    private TextView txtMemberPoint;
    private TextView txtMemberPrivileges;
    private TextView txtMemberPromotions;
    private RelativeLayout rlSyncWithAccountPanel;

    /**
     * One map per device calendar row, with keys CALID, DISPLAYNAME, ACCOUNTNAME and OWNERNAME; it
     * is replaced with a new empty list on every setInitData call.
     */
    private ArrayList<HashMap<String,String>> AccountLists;
    private Dialog dialogAccountList;

    /**
     * Set once in onCreate and read by setInitData: when false, the calendar query is skipped and
     * AccountLists stays empty.
     */
    private boolean isGoogle = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGoogle = SapereUitility.isGmsAvailable(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_setting, container, false);
        // The order matters: setInitData and setOnEvent use the view fields assigned in
        // setBinding. Because listeners are attached last, the setChecked calls in setInitData do
        // not open the restart dialog on first creation.
        this.setBinding();
        this.setInitData();
        this.setOnEvent();

        // Sends one screen-view hit each time the view is created, so returning to this fragment
        // counts again.
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        t.setScreenName("MyProfile MainPage");
        t.send(new HitBuilders.AppViewBuilder().build());

        return v;
    }

    private void setBinding() {

        activity = (MoreHolderActivity) getActivity();

        rdoEnglish = (RadioButton) v.findViewById(R.id.rdoEnglish);
        rdoThai = (RadioButton) v.findViewById(R.id.rdoThai);
        txtEnglish = (TextView) v.findViewById(R.id.txtEnglish);
        txtThai = (TextView) v.findViewById(R.id.txtThai);

        llMemberLogin = (LinearLayout) v.findViewById(R.id.llMemberLogin);
        edtMemberID = (EditText) v.findViewById(R.id.edtMemberID);
        edtMemberPassword = (EditText) v.findViewById(R.id.edtMemberPassword);
        btnMemberLogin = (Button) v.findViewById(R.id.btnMemberLogin);
        btnMemberSignUp = (Button) v.findViewById(R.id.btnMemberSignUp);
        pbMemberLoading = (ProgressBar) v.findViewById(R.id.pbMemberLoading);
        txtMemberInfo = (TextView) v.findViewById(R.id.txtMemberInfo);
        txtMemberID = (TextView) v.findViewById(R.id.txtMemberID);
        txtLabelMemberID = (TextView) v.findViewById(R.id.txtLabelMemberID);
        txtMemberPoint = (TextView) v.findViewById(R.id.txtMemberPoint);
        txtMemberPrivileges = (TextView) v.findViewById(R.id.txtMemberPrivileges);
        txtMemberPromotions = (TextView) v.findViewById(R.id.txtMemberPromotions);
        llMemberInformations = (LinearLayout) v.findViewById(R.id.llMemberInformations);
        txtForgotPassword = (TextView) v.findViewById(R.id.txtForgotPassword);

        rlSyncWithAccountPanel = (RelativeLayout) v.findViewById(R.id.rlSyncWithAccountPanel);

        //ShowMenurigister
        DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
        // The adapter must be open before getEnvironmentValue and is closed right after the
        // lookup.
        dbAdapter.open();
        String showMenuRegister = dbAdapter.getEnvironmentValue("MENU_NFCREGISTER_ENABLE");
        // The comparison ignores case, so "TRUE" or "True" shows and enables sign-up; any other
        // value hides and disables it. INVISIBLE keeps the button's layout space.
        if (showMenuRegister.equalsIgnoreCase("true")) {
            btnMemberSignUp.setVisibility(Button.VISIBLE);
            btnMemberSignUp.setEnabled(true);
        } else {
            btnMemberSignUp.setVisibility(Button.INVISIBLE);
            btnMemberSignUp.setEnabled(false);
        }
        dbAdapter.close();

        // The layout is shared with other settings sections: the set-up block is hidden and only
        // the member block is shown.
        llSetUp = (LinearLayout) v.findViewById(R.id.llSetUp);
        llSetUp.setVisibility(View.GONE);
        llNokFanClub = (LinearLayout) v.findViewById(R.id.llNokFanClub);
        llNokFanClub.setVisibility(View.VISIBLE);
    }

    private void setInitData() {

        activity.setDisplayHeader(getActivity().getResources().getString(R.string.label_my_profile_nok_fan_club));
        activity.setFMTag("NOKAIRFANCLUD");

        // Any stored language other than "en" selects Thai. CompoundButton notifies its listener
        // only when the checked state actually changes, so a rerun that sets the same state shows
        // no dialog.
        if(AppPreference.getDefaultLanguage(getActivity().getBaseContext()).equals("en")){

            rdoEnglish.setChecked(true);
            rdoThai.setChecked(false);

        }else{

            rdoThai.setChecked(true);
            rdoEnglish.setChecked(false);

        }

        // The sync panel is only ever made visible here; when the flag is false it keeps whatever
        // visibility the layout gives it.
        if(AppPreference.getSyncCalendarFlag(activity)){
            rlSyncWithAccountPanel.setVisibility(View.VISIBLE);
        }

        //clear data account
        AccountLists = new ArrayList<>();
        // Both calendar permissions and isGoogle are required. Otherwise no calendar data is read
        // and the stored sync calendar in AppPreference is left as it was.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED && isGoogle) {

            // Column order here fixes the cursor indexes below: 0 is _ID, 1 is ACCOUNT_NAME, 2 is
            // CALENDAR_DISPLAY_NAME and 3 is OWNER_ACCOUNT.
            String[] projection = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                    CalendarContract.Calendars.OWNER_ACCOUNT
            };

            // No selection and no sort order, so every calendar the provider exposes is returned,
            // in the provider's default order.
            Cursor calCursor = activity.getContentResolver().
                    query(CalendarContract.Calendars.CONTENT_URI,
                            projection,
                            null,
                            null,
                            null);
            if (calCursor != null) {
                while (calCursor.moveToNext()) {
                    // The numeric _ID is kept as a string so it can sit in the String map and in
                    // preferences.
                    String calId = String.valueOf(calCursor.getLong(0));
                    String calName = calCursor.getString(2);
                    String accountName = calCursor.getString(1);
                    String ownerName = calCursor.getString(3);

                    HashMap<String, String> calendarData = new HashMap<>();
                    calendarData.put("CALID", calId);
                    calendarData.put("DISPLAYNAME", calName);
                    calendarData.put("ACCOUNTNAME", accountName);
                    calendarData.put("OWNERNAME", ownerName);

                    AccountLists.add(calendarData);

                    // Only the first row is stored as the sync calendar, and it overwrites any
                    // earlier choice on every call. With rows A then B, the preferences end up
                    // holding A's account, name and ID.
                    if(calCursor.isFirst()){
                        AppPreference.setSyncCalendarAccountName(activity,accountName);
                        AppPreference.setSyncCalendarDisplayName(activity,calName);
                        AppPreference.setSyncCalendarID(activity,calId);
                    }

                    Log.d("Calendar Profile",calId+" "+calName+" "+accountName+" "+ownerName);
                }
                calCursor.close();
            }
        }

        // The stored member flag alone decides whether the details panel or the login form is
        // shown; no server call is made here.
        if(AppPreference.getMemberFlag(activity)){

            llMemberLogin.setVisibility(View.GONE);
            pbMemberLoading.setVisibility(View.GONE);
            llMemberInformations.setVisibility(View.VISIBLE);

            if(!AppPreference.getMemberInfo(activity).equalsIgnoreCase("")){

                // The info is stored as Title_FirstName_LastName, and the limit -1 keeps trailing
                // empty parts. For example, "Mr_John_" gives ["Mr","John",""], so index 2 exists.
                // A name containing "_" shifts the parts, so "Mr_Mary_Ann_Lee" shows "Mr Mary
                // Ann".
                String[] arrMember = AppPreference.getMemberInfo(activity).split("_", -1);
                txtMemberInfo.setText(arrMember[0] + " " + arrMember[1] + " " + arrMember[2]);
                txtLabelMemberID.setVisibility(View.VISIBLE);
                txtMemberID.setVisibility(View.VISIBLE);
                txtMemberID.setText(AppPreference.getMemberID(activity));

                // The stored point string must parse as a double; the login failure path stores
                // "0" for this reason.
                txtMemberPoint.setText(SapereUitility.formatDouble(Double.parseDouble(AppPreference.getMemberPoint(activity))));

            }

        }else{

            llMemberLogin.setVisibility(View.VISIBLE);
            // The ID and password fields are emptied on every pass while logged out, including on
            // view-state restore.
            edtMemberID.setText("");
            edtMemberPassword.setText("");
            pbMemberLoading.setVisibility(View.GONE);
            llMemberInformations.setVisibility(View.GONE);
        }

    }

    private void setOnEvent() {

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the app's refresh-MRQ flag before leaving this screen; the promotions
                // link does the same.
                activity.app.setRefreshMRQ(false);
                activity.startActivity(new Intent(activity, MemberForgetPasswordFragment.class));
            }
        });

        rdoEnglish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener acts only when its button becomes checked. When Thai is picked,
                // this listener fires for English being unchecked and does nothing, so only one
                // language is saved.
                if(rdoEnglish.isChecked()){
                    AppPreference.setDefaultLanguage(getActivity().getBaseContext(),"en");
                    rdoThai.setChecked(false);
                    showAlertBox(activity.getResources().getString(R.string.display_restart),true);
                }
            }
        });

        rdoThai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(rdoThai.isChecked()){
                    AppPreference.setDefaultLanguage(getActivity().getBaseContext(),"th");
                    rdoEnglish.setChecked(false);
                    showAlertBox(activity.getResources().getString(R.string.display_restart),true);
                }
            }
        });

        // The listener runs for each touch event of a gesture. After the first event checks
        // English, the guard skips the rest. Returning false leaves the event unconsumed.
        txtEnglish.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(!rdoEnglish.isChecked()){
                    AppPreference.setDefaultLanguage(getActivity().getBaseContext(),"en");
                    rdoThai.setChecked(false);
                    rdoEnglish.setChecked(true);
                    showAlertBox(activity.getResources().getString(R.string.display_restart),true);
                }
                return false;
            }
        });

        txtThai.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(!rdoThai.isChecked()){
                    AppPreference.setDefaultLanguage(getActivity().getBaseContext(),"th");
                    rdoEnglish.setChecked(false);
                    rdoThai.setChecked(true);
                    showAlertBox(activity.getResources().getString(R.string.display_restart),true);
                }
                return false;
            }
        });

        btnMemberLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both fields must be non-empty, but whitespace-only text passes; with either
                // field empty the tap does nothing and shows no message.
                if(!edtMemberID.getText().toString().equalsIgnoreCase("") && !edtMemberPassword.getText().toString().equalsIgnoreCase("")){

                    CheckMemberLogin(edtMemberID.getText().toString(), edtMemberPassword.getText().toString());

                }

            }
        });

        btnMemberSignUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tags the sign-up start in Insider before choosing where registration happens.
                sendInsiderData("nok_fan_club_resiter_started");
                DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
                dbAdapter.open();
                String menuRegisterExternalurl = dbAdapter.getEnvironmentValue("MENU_NFCREGISTER_EXTERNALURL");

                // A blank or whitespace-only URL opens the in-app enrollment fragment. Any other
                // value is opened with an ACTION_VIEW intent, and the value is read again without
                // trimming.
                if (menuRegisterExternalurl.trim().length()==0) {
                    activity.createNewFragment(new RegisterMemberEnrollmentFragment(), "REGISTERMEMBERENROLLMENT", false);
                }
                else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(dbAdapter.getEnvironmentValue("MENU_NFCREGISTER_EXTERNALURL")));
                        startActivity(intent);
                    } catch(ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Closed after either branch, since the enrollment path does not use the adapter
                // again.
                dbAdapter.close();
            }
        });

        txtMemberInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.createNewFragment(new MemberFragment(), "MEMBER", false);
            }
        });

        txtMemberPrivileges.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.createNewFragment(new MemberPrivilegeFragment(), "MEMBERPRIVILEGES", false);
            }
        });

        txtMemberPromotions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.app.setRefreshMRQ(false);
                startActivity(new Intent(activity, DorleFenMemberPromotionsActivity.class));
            }
        });

    }

    /**
     * Starts an asynchronous login with the given credentials. The try-again button in
     * showLoginAlertBox also reaches this through performClick, which re-reads the current field
     * text.
     */
    public void CheckMemberLogin(final String MemberID, final String MemberPassword){

        // The Handler is created on the thread calling this method, normally the UI thread, so
        // handleMessage can touch views while the network work runs elsewhere.
        final Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // The answer is dropped when the screen was left while the request ran.
                if (!isAdded())
                {
                    return;
                }
                // 1 matches the what value that the worker passes to obtainMessage.
                if (msg.what == 1)
                {

                    // Even with code 0 the panels follow the stored member flag, because the
                    // worker's catch block can clear it after success has already been set to 0.
                    if(msg.getData().getInt("SUCCESSID")==0){

                        if(AppPreference.getMemberFlag(activity)){

                            llMemberLogin.setVisibility(View.GONE);
                            pbMemberLoading.setVisibility(View.GONE);
                            llMemberInformations.setVisibility(View.VISIBLE);

                            if(!AppPreference.getMemberInfo(activity).equalsIgnoreCase("")){

                                String[] arrMember = AppPreference.getMemberInfo(activity).split("_", -1);
                                txtMemberInfo.setText(arrMember[0] + " " + arrMember[1] + " " + arrMember[2]);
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
                    }else if(msg.getData().getInt("SUCCESSID")==561){
                        llMemberLogin.setVisibility(View.VISIBLE);
                        pbMemberLoading.setVisibility(View.GONE);
                        llMemberInformations.setVisibility(View.GONE);

                        // false means dismissing the expiry message does not relaunch the app.
                        showAlertBox(getResources().getString(R.string.label_my_profile_info_member_expire),false);
                    }else{

                        llMemberLogin.setVisibility(View.VISIBLE);
                        pbMemberLoading.setVisibility(View.GONE);
                        llMemberInformations.setVisibility(View.GONE);

                        // Any other code, including the default -1, shows the not-found dialog
                        // with a try-again option.
                        showLoginAlertBox();

                    }

                }
            }
        };

        // Hides the form and shows the progress bar before the thread starts; the Handler sets the
        // final panel state in every branch.
        llMemberLogin.setVisibility(View.GONE);
        pbMemberLoading.setVisibility(View.VISIBLE);
        llMemberInformations.setVisibility(View.GONE);

        Thread splashTread = new Thread(new Runnable()
        {
            public void run()
            {
                JSONObject response;
                RestFulConnector restFulConnector = new RestFulConnector();
                // Stays -1 when the response is null, when its Code is neither "00" nor "561",
                // when the member is not ACTIVE, or when an exception is thrown before success is
                // set.
                int success = -1;
                try
                {
                    response = restFulConnector.MemberLogin(activity,MemberID,"",MemberPassword);
                    Log.e("showmemberinfo","at login>"+response.toString());
                    JSONObject member;

                    if(response != null){
                        if(response.getString("Code").equalsIgnoreCase("00")){

                            member = response.getJSONObject("Member");
                            if(member.getString("MemberStatus").equalsIgnoreCase("ACTIVE")){

                                AppPreference.setMemberID(activity,MemberID);
                                AppPreference.setContactID(activity,MemberID);
                                // Joined with "_" so that setInitData and the Handler can split it
                                // back into three display parts.
                                AppPreference.setMemberInfo(activity,member.getString("Title") + "_" + member.getString("FirstName") + "_" + member.getString("LastName"));
                                AppPreference.setContact(activity,member.getString("Title") + "_" + member.getString("FirstName") + "_" + member.getString("LastName"));
                                AppPreference.setMemberMobile(activity,member.getString("MobilePhone"));
                                AppPreference.setMobile(activity,member.getString("MobilePhone"));
                                AppPreference.setMemberEmail(activity,member.getString("EmailAddress"));
                                AppPreference.setEmail(activity,member.getString("EmailAddress"));
                                AppPreference.setMemberType(activity,member.getString("MemberType"));
                                AppPreference.setContactType(activity,member.getString("MemberType"));
                                AppPreference.setMemberTypeDesc(activity,member.getString("MemberTypeDesc"));
                                AppPreference.setMemberPoint(activity,member.getString("MemberCurrentPoint"));
                                // The flags are set after every member field is written, so code
                                // that sees the flag as true finds the details already stored.
                                AppPreference.setMemberFlag(activity,true);
                                AppPreference.setContactFlag(activity,true);

                                // success is 0 before the follow-up calls. If one of them throws,
                                // the catch clears the member preferences but success stays 0, and
                                // the Handler then falls back to the login form because the flag
                                // is false.
                                success = 0;

                                RestFulConnector restFulConnectorNotify = new RestFulConnector();
                                restFulConnectorNotify.AddDeviceNotification("","DD", "0", "", "2", "", AppPreference.getMemberID(activity), "4", "0", "", AppPreference.getRegID(activity), "1");

                                RestFulConnector restFulConnectorPoint = new RestFulConnector();
                                // The second request refreshes the points. Only a "00" code with
                                // an ACTIVE status replaces the value stored from the login
                                // response.
                                JSONObject responseMemberInfo = restFulConnectorPoint.GetMemberInfoPoint(activity,MemberID,member.getString("MobilePhone"));

                                if(responseMemberInfo != null){
                                    if(responseMemberInfo.getString("Code").equalsIgnoreCase("00")){

                                        JSONObject memberPoint = responseMemberInfo.getJSONObject("Member");
                                        if(memberPoint.getString("MemberStatus").equalsIgnoreCase("ACTIVE")){
                                            AppPreference.setMemberPoint(activity,memberPoint.getString("MemberCurrentPoint"));
                                        }
                                    }
                                }

                                success = 0;

                            }else{

                                success = -1;

                            }

                        }else if(response.getString("Code").equalsIgnoreCase("561")){
                            // Code "561" is passed through to the Handler, which shows the
                            // member-expired message.
                            success = 561;
                        }

                    }

                }
                catch (Exception e)
                {

                    // Any exception in the login sequence clears the stored member details and the
                    // flag, so the screen falls back to the logged-out state.
                    Log.e("Error Member Login ",e.toString());
                    AppPreference.setMemberID(activity,"");
                    AppPreference.setMemberInfo(activity,"");
                    AppPreference.setMemberEmail(activity,"");
                    AppPreference.setMemberEmail(activity,"");
                    // Type and points are reset to "0" instead of empty, so the later
                    // Double.parseDouble on the points still succeeds.
                    AppPreference.setMemberType(activity,"0");
                    AppPreference.setMemberPoint(activity,"0");

                    AppPreference.setMemberFlag(activity,false);

                }

                // A message is posted whatever happened above, so the progress bar is always
                // replaced.
                Message msg = mHandler.obtainMessage(1);
                Bundle b = new Bundle();
                b.putString("DATA", "Finish");

                // User data is sent only on success. Its exception is caught separately, so a
                // failure here cannot change the code sent to the Handler.
                if(success==0){

                    RestFulConnector memberconnector = new RestFulConnector();
                    try {
                        memberconnector.sendUserData(activity,AppPreference.getRegID(activity), AppPreference.getMemberID(activity), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                b.putInt("SUCCESSID", success);
                msg.setData(b);
                msg.sendToTarget();
            }
        });
        // The thread is not kept or cancelled; the isAdded check in the Handler covers the
        // fragment being removed while it runs.
        splashTread.start();

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Re-reads preferences, calendars and the login state before the superclass restores saved
        // widget state.
        this.setInitData();
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Shows the login-failure dialog. OK only dismisses it, while the second button, relabelled
     * "try again", dismisses it and resubmits the current field values.
     */
    public void showLoginAlertBox() {

        final Dialog dialog = new Dialog(activity);
        // requestFeature must come before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_message);

        // The dialog cannot be cancelled with back or an outside tap, so only its buttons close
        // it.
        dialog.setCancelable(false);

        TextView txtAlertTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        TextView txtAlertContent = (TextView) dialog.findViewById(R.id.txtAlertContent);
        txtAlertTitle.setVisibility(View.GONE);
        txtAlertContent.setText(getResources().getString(R.string.label_my_profile_info_member_not_found));

        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnOK.setTextColor(getResources().getColor(R.color.text_dark_gray));
        btnCancel.setText(getResources().getString(R.string.label_my_profile_info_try_again));
        btnCancel.setVisibility(Button.VISIBLE);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                btnMemberLogin.performClick();
            }
        });
        dialog.show();
    }

    /**
     * Shows a one-button message dialog. When closeapp is true, pressing OK also relaunches the
     * app's launch activity.
     */
    public void showAlertBox(String message, final boolean closeapp) {

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_message);

        dialog.setCancelable(false);

        TextView txtAlertTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        TextView txtAlertContent = (TextView) dialog.findViewById(R.id.txtAlertContent);
        txtAlertTitle.setVisibility(View.GONE);
        txtAlertContent.setText(message);

        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (closeapp){
                    activity.app.setRefreshMRQ(false);
                    // Builds the launch intent for this app's own package. FLAG_ACTIVITY_CLEAR_TOP
                    // removes activities above that launch activity when it is already in the
                    // task.
                    Intent i = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

            }
        });
        dialog.show();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    /**
     * Tags an Insider event named by s_Act with a boolean parameter of the same name set to true.
     */
    private void sendInsiderData(String s_Act){

        HashMap<String, Object> attr = new HashMap<String, Object>();
        Insider.Instance.tagEvent(s_Act).addParameterWithBoolean(s_Act, true).build();
    }


}
