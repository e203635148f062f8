/*
 * Shows the logged-in member's profile, read from AppPreference, inside a MoreHolderActivity and
 * offers logout. onCreateView inflates the layout, then runs setBinding before setInitData and
 * setOnEvent, because those use the bound views and the activity cast. Logout posts a notice to
 * the server through the sendUserDataToServer task. It then clears every stored member and contact
 * field before asking the activity to close the screen.
 */
package com.dorlefen.it.nokairapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;

public class MemberFragment  extends Fragment  {

    private View v;
    private MoreHolderActivity activity;
    private TextView txtMemberID;
    private TextView txtMemberType;
    private TextView txtMemberName;
    private TextView txtMemberLastname;
    private TextView txtMemberMobile;
    private TextView txtMemberEmail;
    private Button btnMemberLogout;

    private TextView txtMemberPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_member_info, container, false);

        setBinding();
        setInitData();
        setOnEvent();

        Tracker t = ((DorlefenAnalytic)getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        t.setScreenName("MyProfile NFCProfile");
        t.send(new HitBuilders.AppViewBuilder().build());

        return v;
    }

    /**
     * Runs the server call off the UI thread. Failures are only printed and the result is always
     * null, so logout never waits on it or reacts to it.
     */
    class sendUserDataToServer extends AsyncTask<String, Void, String>
    {
        private String userID;

        public sendUserDataToServer(String userID) {
            this.userID = userID;
        }

        @Override
        protected  String doInBackground(String... arg0){
            try {
                RestFulConnector rfc = new RestFulConnector();
                // The stored registration ID, the member ID and the final false argument are
                // passed to the connector as they are.
                rfc.sendUserData(activity, AppPreference.getRegID(activity), userID, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /*** PRIVATE FUNCTION ***/
    private void setBinding(){
        // Requires the host activity to be a MoreHolderActivity; any other host makes this cast
        // throw.
        activity = (MoreHolderActivity)getActivity();

        txtMemberID = (TextView) v.findViewById(R.id.txtMemberID);
        txtMemberType = (TextView) v.findViewById(R.id.txtMemberType);
        txtMemberName = (TextView) v.findViewById(R.id.txtMemberName);
        txtMemberLastname = (TextView) v.findViewById(R.id.txtMemberLastname);
        txtMemberMobile = (TextView) v.findViewById(R.id.txtMemberMobile);
        txtMemberEmail = (TextView) v.findViewById(R.id.txtMemberEmail);
        btnMemberLogout = (Button) v.findViewById(R.id.btnMemberLogout);
        txtMemberPoint = (TextView) v.findViewById(R.id.txtMemberPoint);
    }

    private void setInitData(){
        activity.setDisplayHeader(getActivity().getResources().getString(R.string.label_member));
        activity.setFMTag("MEMBER");

        txtMemberID.setText(AppPreference.getMemberID(activity));
        txtMemberType.setText(AppPreference.getMemberTypeDesc(activity));
        // Stored member info is joined with underscores. Splitting with limit -1 keeps empty
        // parts, and at least three parts are needed. For example, "A_B_C" shows name "A B" and
        // last name "C".
        if(!AppPreference.getMemberInfo(activity).equalsIgnoreCase("")){
            String []memberinfo = AppPreference.getMemberInfo(activity).split("_", -1);
            Log.e("showmemberinfo", AppPreference.getMemberInfo(activity));
            txtMemberName.setText(memberinfo[0] + " " +memberinfo[1]);
            txtMemberLastname.setText(memberinfo[2]);
        }

        // The stored point string must parse as a double; "1500", for example, is parsed and then
        // passed through formatDouble for display.
        txtMemberPoint.setText( SapereUitility.formatDouble(Double.parseDouble(AppPreference.getMemberPoint(activity))));

        txtMemberMobile.setText(AppPreference.getMemberMobile(activity));
        txtMemberEmail.setText(AppPreference.getMemberEmail(activity));
    }

    private void setOnEvent(){
        btnMemberLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID is read when the task is built, before the lines below blank it, so the
                // server receives the member who is logging out.
                new sendUserDataToServer(AppPreference.getMemberID(activity)).execute();

                AppPreference.setMemberID(activity, "");
                AppPreference.setContactID(activity, "");

                AppPreference.setMemberInfo(activity, "");
                AppPreference.setContact(activity, "");

                AppPreference.setMemberEmail(activity, "");
                AppPreference.setEmail(activity, "");

                AppPreference.setMemberMobile(activity, "");
                AppPreference.setMobile(activity, "");

                // Type and point are reset to "0" rather than empty, so parseDouble in setInitData
                // still succeeds the next time this screen is built.
                AppPreference.setMemberType(activity, "0");
                AppPreference.setContactType(activity, "0");

                AppPreference.setMemberTypeDesc(activity, "");
                AppPreference.setMemberPoint(activity, "0");

                AppPreference.setMemberFlag(activity, false);
                AppPreference.setContactFlag(activity, false);

                activity.finishFragmentOrActivity();
            }
        });
    }
}
