package com.dorlefen.it.nokairapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import java.util.HashMap;

public class BookFlightPassengersFragment extends Fragment {
    private AlertDialog.Builder transitNoteDialog;
    /**
     * Direction codes passed to getTotalBaggage: DEPART is 0 and RETURN is 1.
     */
    private static int RETURN = 1;

    private View view;
    private BookFlightHolderActivity activity;
    /**
     * Keyed as "Customer" followed by the 1-based passenger number.
     */
    public HashMap<String, String> CustomerTypeList;
    private class ClearSeatSSr extends AsyncTask< String, Integer, Long> {

        private int memberNo;

        /**
         * Shows the progress dialog as soon as the task is built, so it must be built on the UI
         * thread.
         */
        private ClearSeatSSr(int no) {
            memberNo = no;
            progressDialog.show();
        }

        @Override
        protected Long doInBackground(String... params) {

            RestFulConnector restFulConnector = new RestFulConnector();
            restFulConnector.ClearPassengerInfo(activity, activity.SellKey, memberNo);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Long aVoid) {
            // Guarded so that a dialog already closed elsewhere is not dismissed twice.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Copies passenger 1's depart baggage choice and its label onto passenger i. The argument i is
     * used as the tag suffix.
     */
    private void getPassengerOneSelection(String  i) {

        ((Spinner) view.findViewWithTag("spnBaggageDepart" +i)).setSelection(((Spinner) view.findViewWithTag("spnBaggageDepart1")).getSelectedItemPosition());
        ((Button) view.findViewWithTag("txtspnBaggageDepart" + i)).setText(((TextView) view.findViewWithTag("txtspnBaggageDepart1")).getText().toString());

    }

    private void changeMemeberIDData(LinearLayout llPassengerDetail, TextView memberID, int i) {
        // An empty member ID opens the lookup dialog; any existing ID leads instead to the
        // confirm-and-clear dialog.
        if (memberID.getText().toString().length() == 0) {
            memberIDDataDialog(llPassengerDetail,i);   // Active input MemberInformation
        } else {
            clearMemberIDData(llPassengerDetail, memberID, i);  // Clear MemberInformation
        }
    }

    private void memberIDDataDialog(final LinearLayout llPassengerDetail, final int memberNo) {

        final Dialog dialog = new CustomDialog(activity);

        // The title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_memberid_change);
        dialog.setCancelable(true);

        ((EditText) dialog.findViewById(R.id.txtMemberIDEdit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Setting the text here fires this watcher again. The equality check ends that
                // loop once the text is already upper case, so each keystroke causes one extra
                // pass.
                if (!((EditText) dialog.findViewById(R.id.txtMemberIDEdit)).getText().toString().equals(charSequence.toString().toUpperCase())) {
                    ((EditText) dialog.findViewById(R.id.txtMemberIDEdit)).setText(charSequence.toString().toUpperCase());
                    ((EditText) dialog.findViewById(R.id.txtMemberIDEdit)).setSelection(charSequence.toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ((EditText) dialog.findViewById(R.id.txtMemberLastNameEdit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same guard as the member ID field: without the equality check, setText would
                // re-enter this watcher without end.
                if (!((EditText) dialog.findViewById(R.id.txtMemberLastNameEdit)).getText().toString().equals(charSequence.toString().toUpperCase())) {
                    ((EditText) dialog.findViewById(R.id.txtMemberLastNameEdit)).setText(charSequence.toString().toUpperCase());
                    ((EditText) dialog.findViewById(R.id.txtMemberLastNameEdit)).setSelection(charSequence.toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ((Button) dialog.findViewById(R.id.btnSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, but its views can still be read, so the entered
                // ID and last name are passed on after dismissal.
                dialog.dismiss();
                getMemberByCode(llPassengerDetail, ((TextView) dialog.findViewById(R.id.txtMemberIDEdit)).getText().toString(), memberNo, true, ((TextView) dialog.findViewById(R.id.txtMemberLastNameEdit)).getText().toString());
            }
        });

        ((Button) dialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void warningDialog(String msg) {
        final Dialog dialog = new Dialog(activity);
        // Same ordering rule: requestFeature has to come before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_message);

        dialog.findViewById(R.id.txtAlertTitle).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.txtAlertContent)).setGravity(Gravity.LEFT);
        ((TextView) dialog.findViewById(R.id.txtAlertContent)).setText(msg);
        dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void clearMemberIDData( final LinearLayout llPassengerDetail, final TextView memberID, final int memberNo) {
        final Dialog dialog = new CustomDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_memberid_change);
        dialog.setCancelable(true);
        // The database is opened only for this one resource lookup and closed straight after.
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        String msg = db.getResourceValue("CANCELLED_MEMBER_WARNING");
        db.close();
        // The member ID layout is reused as a confirmation: all input parts are hidden and only
        // the notice text is shown.
        dialog.findViewById(R.id.imgFanclub).setVisibility(View.GONE);
        dialog.findViewById(R.id.llLineNotice).setVisibility(View.GONE);
        dialog.findViewById(R.id.txtMemberIDLabel).setVisibility(View.GONE);
        dialog.findViewById(R.id.txtMemberIDEdit).setVisibility(View.GONE);
        dialog.findViewById(R.id.txtMemberLastNameLabel).setVisibility(View.GONE);
        dialog.findViewById(R.id.txtMemberLastNameEdit).setVisibility(View.GONE);
        dialog.findViewById(R.id.txtClearNotic).setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.txtClearNotic)).setText(msg);
        ((TextView) dialog.findViewById(R.id.txtMemberID)).setText(getString(R.string.label_head_notice));
        ((TextView) dialog.findViewById(R.id.btnSearch)).setText(getString(R.string.label_my_profile_info_logout));

        ((Button) dialog.findViewById(R.id.btnSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The member is switched off and the server-side clear starts in the background.
                // The local seat, ID, member type and name reset below run at once, without
                // waiting for the server.
                setMemberOnOff(llPassengerDetail, true, memberNo);
                dialog.dismiss();
                Log.e("clear1","start");
                // The constructor shows the progress dialog on the UI thread, and onPostExecute
                // hides it whether the call worked or failed.
                new ClearSeatSSr(memberNo).execute();
                clearSeat(llPassengerDetail, memberNo);
                memberID.setText("");
                setMemberType("0",memberNo);
                // clear Passenger name
                ((EditText) llPassengerDetail.findViewById(R.id.edtFirtsName)).setText("");
                ((EditText) llPassengerDetail.findViewById(R.id.edtLastName)).setText("");

                // reset Default baggage Departure
                if (((Spinner) view.findViewById(R.id.spnBaggageDepart)).getAdapter().getCount() > 1) {

                    ((Spinner) view.findViewById(R.id.spnBaggageDepart)).setSelection(AppPreference.getSSRDepartDefault(activity));
                    // Weight is read from the row of the tagged spinner for this passenger. A
                    // "Weight" value that is not numeric makes parseInt throw.
                    int weight = Integer.parseInt(activity.baggageTypeListDepart.get(((Spinner) view.findViewWithTag("spnBaggageDepart" +memberNo)).getSelectedItemPosition()).get("Weight"));
                    int totalWeight = getTotalBaggage(DEPART, weight, CustomerTypeList.get("Customer"+memberNo));

                    // display total Depart weight
                    ((TextView) view.findViewById(R.id.txtTotalBaggageDepart)).setText(String.format(activity.getResources().getString(R.string.display_total_baggage), totalWeight));

                    // display baggage Depart
                    int size = AppPreference.getSSRDepartDefault(activity);
                    // Index 0 of the default list is treated as no extra baggage. It shows the
                    // default label with the disabled icon, and no delete icon.
                    if (size > 0) {
                        ((TextView) view.findViewById(R.id.txtBaggageDepart)).setText(activity.baggageTypeListDepart.get(((Spinner) view.findViewWithTag("spnBaggageDepart" +memberNo)).getSelectedItemPosition()).get("Desc"));
                        ((TextView) view.findViewById(R.id.txtBaggageDepart)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    } else {
                        ((TextView) view.findViewById(R.id.txtBaggageDepart)).setText(getString(R.string.display_default_baggage));
                        ((TextView) view.findViewById(R.id.txtBaggageDepart)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);
                    }
                }

                // reset Default baggage Return
                if (activity.roundTripFlag == 1 && ((Spinner) view.findViewById(R.id.spnBaggageReturn)).getAdapter().getCount() > 1) {

                    ((Spinner) view.findViewById(R.id.spnBaggageReturn)).setSelection(AppPreference.getSSRArriveDefault(activity));
                    // The return leg is only reset on a round trip where more than one baggage
                    // option exists.
                    int weight = Integer.parseInt(activity.baggageTypeListArrive.get(((Spinner) view.findViewWithTag("spnBaggageReturn" +memberNo)).getSelectedItemPosition()).get("Weight"));
                    int totalWeight = getTotalBaggage(RETURN, weight, CustomerTypeList.get("Customer"+memberNo));
                    // display total Return weight
                    ((TextView) view.findViewById(R.id.txtTotalBaggageReturn)).setText(String.format(activity.getResources().getString(R.string.display_total_baggage), totalWeight));

                    // display baggage return
                    int size = AppPreference.getSSRArriveDefault(activity);
                    if (size > 0) {
                        ((TextView) view.findViewById(R.id.txtBaggageReturn)).setText(activity.baggageTypeListArrive.get(((Spinner) view.findViewWithTag("spnBaggageReturn" +memberNo)).getSelectedItemPosition()).get("Desc"));
                        ((TextView) view.findViewById(R.id.txtBaggageReturn)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    } else {
                        ((TextView) view.findViewById(R.id.txtBaggageReturn)).setText(getString(R.string.display_default_baggage));
                        ((TextView) view.findViewById(R.id.txtBaggageReturn)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);
                    }
                }

            }
        });

        ((Button) dialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void transitDialog(String edtTransit) {
        transitNoteDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View ll = inflater.inflate(R.layout.dialog_transit_info, null);
        // Not cancelable, so only the cancel and confirm labels close this dialog.
        transitNoteDialog.setCancelable(false);
        transitNoteDialog.setView(ll);

        final AlertDialog dialog = transitNoteDialog.create();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the dialog's other window settings; only
        // width, height and gravity are overridden.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(null);

        ((EditText) ll.findViewById(R.id.edtTransitNote)).setText(edtTransit);
        ((TextView) ll.findViewById(R.id.txtTransitCancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        ((TextView) ll.findViewById(R.id.txtTransitConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passenger tags are numbered from 1 up to adults plus children. Every one of
                // those tags must exist, or the cast and setText fail.
                int total = activity.numberOfAdultSeats + activity.numberOfChildSeats;
                for (int i = 1; i < total + 1; i++) {
                    Log.e("showedittrans", "edtTransfer" + i + ">" +((EditText) ll.findViewById(R.id.edtTransitNote)).getText().toString());

                    ((TextView) view.findViewWithTag("edtTransfer" + i)).setText(((EditText) ll.findViewById(R.id.edtTransitNote)).getText().toString());
                }
                dialog.cancel();
            }
        });

        // The input filter applies only when the default language is "EN", compared without regard
        // to case.
        if (AppPreference.getDefaultLanguage(activity).equalsIgnoreCase("EN")) {
            ((EditText) ll.findViewById(R.id.edtTransitNote)).setFilters(new InputFilter[]{filterText});
        }

        dialog.show();
    }
    private static int DEPART = 0;
    /**
     * Dialog that fills the screen width and uses the app's dialog background.
     */
    public class CustomDialog extends Dialog {
        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Width is changed after super.onCreate, once the window exists, and before the dialog
            // is shown.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawable(BookFlightPassengersFragment.this.getResources().getDrawable(R.drawable.dialog_bg));
        }
    }
}
