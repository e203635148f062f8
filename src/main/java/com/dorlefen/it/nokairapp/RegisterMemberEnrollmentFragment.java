/*
 * Collects a new member's enrollment details: title, nationality, English and Thai names, date of
 * birth, ID or passport number, mobile number and email. onCreateView inflates the layout, then
 * runs setBinding, setOnEvent and setInitData in that order. The order matters because setInitData
 * checks a title toggle and a nationality radio, and the listeners registered in setOnEvent then
 * hide or show the matching rows. The host must be a MoreHolderActivity, whose header, fragment
 * tag and continue button setInitData configures. The year, month and day fields hold the date the
 * picker opens on; the date listener updates them and writes the dd/MM/yyyy text.
 */
package com.dorlefen.it.nokairapp;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;

import java.util.Calendar;

public class RegisterMemberEnrollmentFragment extends Fragment{

    /**
     * The four title toggles behave as a single-choice group only through the listeners added in
     * setOnEvent; the layout alone does not link them.
     */
    public ToggleButton tgtMr;
    public ToggleButton tgtMs;
    public ToggleButton tgtMrs;
    public ToggleButton tgtPhra;
    /**
     * Whichever nationality radio becomes checked decides whether the ID and Thai-name rows or the
     * passport row are visible.
     */
    public RadioButton rdoNationalityThai;
    public RadioButton rdoNationalityOther;

    private LinearLayout llIdentification;
    private LinearLayout llPassport;
    private LinearLayout llFirstNameThai;
    private LinearLayout llLastNameThai;

    public EditText edtFirstName;
    public EditText edtLastName;
    public EditText edtFirstNameThai;
    public EditText edtLastNameThai;
    public EditText edtDateOfBirth;
    public EditText edtIdentification;
    public EditText edtPassport;
    public EditText edtMobileNo;
    public EditText edtEmail;
    public EditText edtEmailConfirm;

    /**
     * Month is zero-based, as Calendar and DatePicker use it. These start 12 years before today
     * and are replaced by each picked date, so the dialog reopens on the last choice.
     */
    private int year;
    private int month;
    private int day;

    private View rootView;

    /**
     * Set by casting getActivity() in setBinding, so any other host activity fails with a
     * ClassCastException there.
     */
    private MoreHolderActivity activity;

    private Calendar calendar;

    /**
     * The fragment framework needs a public no-argument constructor to re-create the fragment.
     */
    public RegisterMemberEnrollmentFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_register_member_enrollment,
                container, false);

        // setOnEvent must run before setInitData, or the initial checks would fire no listeners
        // and the rows would keep their layout defaults.
        setBinding();
        setOnEvent();
        setInitData();

        // Assumes the Application object is a DorlefenAnalytic; a screen-view hit is sent every
        // time the view is created, including re-creation.
        Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
        mTracker.setScreenName("MyProfile NFCJoinUs MemberInfo");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        return rootView;
    }

    private void setBinding(){
        activity = (MoreHolderActivity)getActivity();

        tgtMr = (ToggleButton)rootView.findViewById(R.id.tgtMr);
        tgtMs = (ToggleButton)rootView.findViewById(R.id.tgtMs);
        tgtMrs = (ToggleButton)rootView.findViewById(R.id.tgtMrs);
        tgtPhra = (ToggleButton)rootView.findViewById(R.id.tgtPhra);

        rdoNationalityThai = (RadioButton)rootView.findViewById(R.id.rdoNationalityThai);
        rdoNationalityOther = (RadioButton)rootView.findViewById(R.id.rdoNationalityOther);

        llIdentification = (LinearLayout)rootView.findViewById(R.id.llIdentification);
        llPassport = (LinearLayout)rootView.findViewById(R.id.llPassport);

        llFirstNameThai = (LinearLayout)rootView.findViewById(R.id.llFistNameThai);
        llLastNameThai = (LinearLayout)rootView.findViewById(R.id.llLastNameThai);

        edtFirstName = (EditText)rootView.findViewById(R.id.edtFirstName);
        edtLastName = (EditText)rootView.findViewById(R.id.edtLastName);
        edtFirstNameThai = (EditText)rootView.findViewById(R.id.edtFirstNameThai);
        edtLastNameThai = (EditText)rootView.findViewById(R.id.edtLastNameThai);
        edtDateOfBirth = (EditText)rootView.findViewById(R.id.edtDateOfBirth);
        edtIdentification = (EditText)rootView.findViewById(R.id.edtIdentification);
        edtPassport = (EditText)rootView.findViewById(R.id.edtPassport);
        edtMobileNo = (EditText)rootView.findViewById(R.id.edtMobileNo);
        edtEmail = (EditText)rootView.findViewById(R.id.edtEmail);
        edtEmailConfirm = (EditText)rootView.findViewById(R.id.edtEmailConfirm);

        // CAP_SENTENCES only hints the keyboard to capitalise; the text watchers added in
        // setOnEvent force full uppercase for names, emails and passport, but not for the ID
        // field.
        edtFirstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        edtLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        edtMobileNo.setInputType(InputType.TYPE_CLASS_PHONE);
        edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edtEmailConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edtPassport.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        edtIdentification.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    private void setInitData(){

        activity.setDisplayHeader(getActivity().getResources().getString(R.string.label_register_member_header));
        activity.setFMTag("REGISTERMEMBERENROLLMENT");
        activity.setContinueTitle(getResources().getString(R.string.label_button_continue));
        activity.setContinueToShow();

        // Checking Mr runs its listener, which makes it unclickable and clears the other titles,
        // so one title is always selected on first show.
        tgtMr.setChecked(true);

        // Subtracting 12 years gives the same calendar day 12 years back; for example, day 15 of
        // month 2 in year Y leaves year Y-12, month 2, day 15 as the picker's start.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR,-12);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // A stored default language of "th", in any case, preselects Thai nationality; every other
        // value, including an unset one, preselects Other.
        if(AppPreference.getDefaultLanguage(activity).equalsIgnoreCase("th")){
            rdoNationalityThai.setChecked(true);
        }else{
            rdoNationalityOther.setChecked(true);
        }
    }

    private void setOnEvent(){
        // A checked toggle makes itself unclickable so a second tap cannot leave no title
        // selected, and it unchecks the others. Each uncheck fires that toggle's own listener,
        // which makes it clickable again.
        tgtMr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tgtMr.setClickable(false);
                    tgtMs.setChecked(false);
                    tgtMrs.setChecked(false);
                    tgtPhra.setChecked(false);
                } else {
                    tgtMr.setClickable(true);
                }
            }
        });

        // Same exclusive-selection rule as Mr, with Ms as the owner.
        tgtMs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tgtMs.setClickable(false);
                    tgtMr.setChecked(false);
                    tgtMrs.setChecked(false);
                    tgtPhra.setChecked(false);
                } else {
                    tgtMs.setClickable(true);
                }
            }
        });

        // Same exclusive-selection rule, with Mrs as the owner.
        tgtMrs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tgtMrs.setClickable(false);
                    tgtMr.setChecked(false);
                    tgtMs.setChecked(false);
                    tgtPhra.setChecked(false);
                } else {
                    tgtMrs.setClickable(true);
                }
            }
        });

        // Same exclusive-selection rule, with Phra as the owner.
        tgtPhra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tgtPhra.setClickable(false);
                    tgtMr.setChecked(false);
                    tgtMs.setChecked(false);
                    tgtMrs.setChecked(false);
                } else {
                    tgtPhra.setClickable(true);
                }
            }
        });

        // Only the checked event is handled. Clearing the passport text stops a value typed
        // earlier from staying in the now-hidden row.
        rdoNationalityThai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llIdentification.setVisibility(View.VISIBLE);
                    llPassport.setVisibility(View.GONE);
                    llFirstNameThai.setVisibility(View.VISIBLE);
                    llLastNameThai.setVisibility(View.VISIBLE);
                    edtPassport.setText("");
                }
            }
        });

        // Hides the ID and Thai-name rows and empties their fields, so only the passport row
        // carries identity data for this nationality.
        rdoNationalityOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llIdentification.setVisibility(View.GONE);
                    llPassport.setVisibility(View.VISIBLE);
                    llFirstNameThai.setVisibility(View.GONE);
                    edtFirstNameThai.setText("");
                    llLastNameThai.setVisibility(View.GONE);
                    edtLastNameThai.setText("");
                    edtIdentification.setText("");

                }
            }
        });

        edtDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // The month is logged one-based, while the dialog below receives it zero-based.
                Log.d("Select Date Event",day+"/"+(month+1)+"/"+year);
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, myDateListener,
                        year, month, day);


                // The allowed range is recomputed on each click from the current time rather than
                // from the stored start date.
                DatePicker datePicker = datePickerDialog.getDatePicker();
                Calendar cMaxDate = Calendar.getInstance();
                cMaxDate.add(Calendar.YEAR,-12);
                // The latest selectable birth date is exactly 12 years before now.
                datePicker.setMaxDate(cMaxDate.getTimeInMillis());

                // A further 70 years back puts the earliest date 82 years before today. Resetting
                // the time to midnight keeps that whole day selectable instead of cutting it off
                // at the current clock time.
                cMaxDate.add(Calendar.YEAR,-70);
                cMaxDate.set(Calendar.HOUR_OF_DAY, 0);
                cMaxDate.set(Calendar.MINUTE, 0);
                cMaxDate.set(Calendar.SECOND, 0);
                cMaxDate.set(Calendar.MILLISECOND, 0);
                datePicker.setMinDate(cMaxDate.getTimeInMillis());

                datePickerDialog.show();
            }
        });

        // Forces uppercase. setText re-enters this watcher, but the text is then already
        // uppercase, so the equality check ends the recursion. For example, typing "ab" produces
        // "AB". The cursor is moved to the end, so an edit in the middle jumps the cursor to the
        // end.
        edtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // toUpperCase() with no argument uses the device's default locale.
                if (!edtFirstName.getText().toString().equals(s.toString().toUpperCase())) {
                    edtFirstName.setText(s.toString().toUpperCase());
                    edtFirstName.setSelection(s.toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same uppercase-and-guard pattern as the first name field.
        edtLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!edtLastName.getText().toString().equals(s.toString().toUpperCase())) {
                    edtLastName.setText(s.toString().toUpperCase());
                    edtLastName.setSelection(s.toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same uppercase pattern. The email field is stored and shown in capitals, so a later
        // comparison with the confirmation field compares two uppercased strings.
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!edtEmail.getText().toString().equals(s.toString().toUpperCase())) {
                    edtEmail.setText(s.toString().toUpperCase());
                    edtEmail.setSelection(s.toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Uppercased the same way as the email field, keeping the two directly comparable.
        edtEmailConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!edtEmailConfirm.getText().toString().equals(s.toString().toUpperCase())) {
                    edtEmailConfirm.setText(s.toString().toUpperCase());
                    edtEmailConfirm.setSelection(s.toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same uppercase-and-guard pattern, applied to the passport number.
        edtPassport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!edtPassport.getText().toString().equals(s.toString().toUpperCase())) {
                    edtPassport.setText(s.toString().toUpperCase());
                    edtPassport.setSelection(s.toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Stores the picked values, with the month still zero-based, so the next dialog opens on them.
     * It then passes a one-based month to showDate.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    year = selectedYear;
                    month = selectedMonth;
                    day=selectedDay;
                    // month from the picker is zero-based
                    showDate(selectedYear, selectedMonth+1, selectedDay);
                }
            };

    /**
     * Expects a one-based month and zero-pads the day and month to two digits. For example, (Y, 3,
     * 7) gives "07/03/Y"; the year is written as given, without padding.
     */
    private void showDate(int year, int month, int day) {
        String showDay="";
        String showMount="";
        showDay = day < 10 ? "0"+day : String.valueOf(day);
        showMount = month < 10 ? "0"+month : String.valueOf(month);
        edtDateOfBirth.setText(new StringBuilder().append(showDay).append("/")
                .append(showMount).append("/").append(year));
    }

}
