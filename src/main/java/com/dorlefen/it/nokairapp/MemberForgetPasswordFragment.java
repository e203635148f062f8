/*
 * Presents a dialog-style screen where a member enters a member ID and email to request a password
 * reset, then shows a result panel in place of the form. setBinding must run before setEvent and
 * setInitData because both use the view fields it fills. Input watchers keep both fields uppercase
 * and enable Submit only when both are non-empty. Submit calls ForgetPassword, which runs the web
 * request on a worker thread and hands a result code to a Handler that swaps llMainPanel for
 * llAlertPanel. Try hides the alert and clicks Submit again.
 */
package com.dorlefen.it.nokairapp;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

import org.json.JSONObject;

public class MemberForgetPasswordFragment extends FragmentActivity {

    private EditText edtMemberID;
    private EditText edtEmail;
    private Button btnCancel;
    private Button btnSubmit;
    private Button btnOK;
    private Button btnTry;

    private LinearLayout llMainPanel;
    private LinearLayout llAlertPanel;
    private TextView txtAlertContent;

    /*** OVERRIDE FUNCTION ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_member_forget_password);

        // A zero color is fully transparent. Together with ignoring outside touches, this makes
        // the layout appear as a floating dialog that only its own buttons close.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setFinishOnTouchOutside(false);

        setBinding();
        setEvent();
        setInitData();

        // Logs a screen view to the application's app tracker each time the activity is created.
        Tracker t = ((DorlefenAnalytic)getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        t.setScreenName("MyProfile NFCForgotPassword");
        t.send(new HitBuilders.AppViewBuilder().build());
    }
    /*** OVERRIDE FUNCTION ***/

    /*** PRIVATE FUNCTION ***/
    private void setEvent(){
        edtMemberID.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rewriting the text from inside the watcher fires this watcher again; the
                // comparison stops the loop because the second pass already sees uppercase text.
                // The cursor is then moved to the end, since setText resets it.
                if(!edtMemberID.getText().toString().equals(s.toString().toUpperCase())){
                    edtMemberID.setText(s.toString().toUpperCase());
                    edtMemberID.setSelection(s.toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields share this rule: Submit is enabled only while neither field is
                // empty. For example, ID "AB12" with an empty email keeps it disabled.
                if(edtMemberID.getText().toString().equalsIgnoreCase("") || edtEmail.getText().toString().equalsIgnoreCase("")){
                    btnSubmit.setEnabled(false);
                }else{
                    btnSubmit.setEnabled(true);
                }
            }

        });

        edtEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies the same uppercase rewrite as the member ID field, so the email is also
                // sent in uppercase.
                if(!edtEmail.getText().toString().equals(s.toString().toUpperCase())){
                    edtEmail.setText(s.toString().toUpperCase());
                    edtEmail.setSelection(s.toString().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(edtMemberID.getText().toString().equalsIgnoreCase("") || edtEmail.getText().toString().equalsIgnoreCase("")){
                    btnSubmit.setEnabled(false);
                }else{
                    btnSubmit.setEnabled(true);
                }
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberForgetPasswordFragment.this.finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPassword(edtMemberID.getText().toString(), edtEmail.getText().toString());
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberForgetPasswordFragment.this.finish();
            }
        });

        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the form and resubmits with whatever the fields hold now, so any edit
                // made before Try is used.
                llAlertPanel.setVisibility(View.GONE);
                llMainPanel.setVisibility(View.VISIBLE);
                btnSubmit.performClick();
            }
        });

    }

    private void setBinding(){
        edtMemberID = (EditText) findViewById(R.id.edtMemberID);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnTry = (Button) findViewById(R.id.btnTry);

        llMainPanel = (LinearLayout) findViewById(R.id.llMainPanel);
        llAlertPanel = (LinearLayout) findViewById(R.id.llAlertPanel);

        txtAlertContent =  (TextView) findViewById(R.id.txtAlertContent);

        // CAP_SENTENCES only hints the keyboard; the watchers in setEvent do the actual
        // uppercasing.
        edtMemberID.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    private void setInitData(){
        // The watchers react only to edits, so Submit starts disabled to match the empty fields.
        btnSubmit.setEnabled(false);
        edtEmail.setHint(getResources().getString(R.string.label_register_member_email_hint));
        edtMemberID.setHint(getResources().getString(R.string.label_member_id));
    }

    public void ForgetPassword(final String MemberID, final String Email){
        // The Handler is created on the thread that calls ForgetPassword, which is the UI thread
        // when Submit is clicked, so handleMessage runs there and may update views.
        final Handler mHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                if(msg.what == 3){
                    llMainPanel.setVisibility(View.GONE);
                    llAlertPanel.setVisibility(View.VISIBLE);

                    // SUCCESSID 0 means the service answered Code "00": the success text is shown,
                    // OK is relabelled and Try is hidden, so the only way on is closing. 99 means
                    // any other code. Anything else, -1 here, means no answer or an exception. In
                    // those two cases Try stays available.
                    if(msg.getData().getInt("SUCCESSID") == 0){
                        txtAlertContent.setText(getResources().getString(R.string.label_my_profile_info_forgot_password_success));
                        btnOK.setText(getResources().getString(R.string.label_my_profile_info_forgot_password_ok));
                        btnTry.setVisibility(View.GONE);
                    }
                    else if(msg.getData().getInt("SUCCESSID") == 99)
                    {
                        txtAlertContent.setText(getResources().getString(R.string.label_my_profile_info_forgot_password_error));
                    }
                    else{
                        txtAlertContent.setText(getString(R.string.display_error_service));
                    }
                }
            }
        };

        Thread t = new Thread(new Runnable(){

            public void run(){

                JSONObject json = null;
                // Stays -1 if the connector returns null or anything in the try block throws, for
                // example a reply without a "Code" field; the handler then shows the service
                // error.
                int successid = -1;
                RestFulConnector rfc = new RestFulConnector();

                try{
                    json = rfc.ForgetPassword(MemberID, Email);

                    if(json != null){
                        // The comparison ignores case, so "00" is success and any other code, such
                        // as "01", becomes 99.
                        if(json.getString("Code").equalsIgnoreCase("00")){
                            successid = 0;
                        }else{
                            successid = 99;
                        }

                    }
                }catch(Exception e){
                    Log.e("Error ForgetPassword", e.toString());
                }

                // 3 is the only what value the handler acts on. The message is posted even after a
                // failure, so the form is always replaced by the alert panel.
                Message msg = mHandler.obtainMessage(3);
                Bundle data  = new Bundle();
                data.putString("DATA", "Finish");
                data.putInt("SUCCESSID", successid);
                msg.setData(data);
                msg.sendToTarget();

            }
        });
        t.start();
    }
    /*** PRIVATE FUNCTION ***/

}
