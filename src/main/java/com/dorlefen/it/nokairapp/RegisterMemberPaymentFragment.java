/*
 * Shows the enrollment fee for the "NFS" fee record and collects card details inside
 * MoreHolderActivity. onCreateView inflates the layout, then setBinding finds the widgets and the
 * host activity, setOnEvent attaches listeners, and setInitData fills in values. That order
 * matters because the listeners must exist before setInitData checks tgtVISA, so its listener
 * locks VISA as the chosen brand. The fee from SapereUitility is added to its tax and stored in
 * the activity's enrollmentFee. The camera button opens StartCardIOActivity to scan a card, and
 * the listeners keep the brand toggles exclusive, keep the holder name in capitals and move focus
 * across the card-number fields.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class RegisterMemberPaymentFragment extends Fragment {

	/**
	 * Host activity, cast in setBinding. The listeners and setInitData read EnrollmentInformation
	 * and write the header, tag and enrollmentFee through it, so any other host makes the cast
	 * throw ClassCastException.
	 */
	private MoreHolderActivity activity;

	private View v;

	// control objects
	private TextView txtAmount;
	private TextView txtVat;
	private TextView txtTotal;
	private TextView txtDesc;
	public ToggleButton tgtVISA;
	public ToggleButton tgtMASTER;
	public ToggleButton tgtJCB;
	public ToggleButton tgtIsCardHolder;
	public EditText edtCardName;
	public EditText edtCreditCardNo_1;
	public EditText edtCreditCardNo_2;
	public EditText edtCreditCardNo_3;
	public EditText edtCreditCardNo_4;
	public Button btnMonthList;
	public Button btnYearList;
	public EditText edtCreditCVV;
	public Button btnCamera;

	/**
	 * Request code passed to startActivityForResult when btnCamera launches the scan.
	 */
	private int MY_SCAN_REQUEST_CODE = 100; // arbitrary int
	/**
	 * Calendar year read in setInitData; it is the default text of btnYearList and the first entry
	 * of the year picker.
	 */
	private int year;


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_register_member_payment, container, false);

		// Initialize view
		setBinding();
		// Listeners go on before setInitData so that tgtVISA.setChecked(true) there fires the VISA
		// listener, and the prefilled holder name passes through the uppercase watcher.
		setOnEvent();
		setInitData();

		// Hides the soft keyboard so it does not cover the form when the screen opens.
		closeKeyboard();

		 // Get tracker.
        Tracker t = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(
            DorlefenAnalytic.TrackerName.APP_TRACKER);

        // Set screen name.
        // Where path is a String representing the screen name.
        t.setScreenName("MyProfile NFCJoinUs CreditCard");

        // Send a screen view. to Google Analytics.
        t.send(new HitBuilders.AppViewBuilder().build());

		return v;
	}

	/**
	 * Caches the host activity and every widget from v; it must run first, because setOnEvent,
	 * setInitData and closeKeyboard all use these fields.
	 */
	private void setBinding() {

		activity = (MoreHolderActivity) getActivity();

		txtAmount = (TextView) v.findViewById(R.id.txtAmount);
		txtVat = (TextView) v.findViewById(R.id.txtVat);
		txtTotal = (TextView) v.findViewById(R.id.txtTotal);
		txtDesc = (TextView) v.findViewById(R.id.txtDesc);
		tgtVISA = (ToggleButton) v.findViewById(R.id.tgtVISA);
		tgtMASTER = (ToggleButton) v.findViewById(R.id.tgtMASTER);
		tgtJCB = (ToggleButton) v.findViewById(R.id.tgtJCB);
		tgtIsCardHolder = (ToggleButton) v.findViewById(R.id.tgtIsCardHolder);
		edtCardName = (EditText) v.findViewById(R.id.edtCardName);
		edtCreditCardNo_1 = (EditText) v.findViewById(R.id.edtCreditCardNo_1);
		edtCreditCardNo_2 = (EditText) v.findViewById(R.id.edtCreditCardNo_2);
		edtCreditCardNo_3 = (EditText) v.findViewById(R.id.edtCreditCardNo_3);
		edtCreditCardNo_4 = (EditText) v.findViewById(R.id.edtCreditCardNo_4);
		btnMonthList = (Button) v.findViewById(R.id.btnMonthList);
		btnYearList = (Button) v.findViewById(R.id.btnYearList);
		edtCreditCVV = (EditText) v.findViewById(R.id.edtCreditCVV);
		btnCamera = (Button) v.findViewById(R.id.btnCamera);

	}

	private void setInitData() {

		activity.setDisplayHeader(getActivity().getResources().getString(R.string.label_register_member_header));
		activity.setFMTag("REGISTERMEMBERPAYMENT");
		activity.setContinueTitle(getResources().getString(R.string.label_button_continue));
		activity.setContinueToShow();

		year = Calendar.getInstance().get(Calendar.YEAR);
		btnYearList.setText(String.valueOf(year));

		// Fee record for the "NFS" key; when it is null the fee labels keep their layout text and
		// enrollmentFee is not set here.
		HashMap<String, String> _feeInfo = SapereUitility.getFee(activity, "NFS");
		if (_feeInfo != null) {
			
			
			txtDesc.setText(_feeInfo.get("FeeDescription"));

			// Both branches compute the same total and differ only in where the THB label goes:
			// after the number for "th", before it otherwise. For Amount "100" and Tax "7" the
			// total is 107.0, passed through formatFloat with the label on the chosen side.
			if (AppPreference.getDefaultLanguage(activity).equalsIgnoreCase(
					"th")) {

				// Amount and Tax must parse as floats; a missing key throws NullPointerException
				// and non-numeric text throws NumberFormatException.
				float _amount = Float.parseFloat(_feeInfo.get("Amount"));
				float _vat = Float.parseFloat(_feeInfo.get("Tax"));
				float _total = _amount + _vat;

				txtAmount.setText(_feeInfo.get("Amount").toString());
				txtVat.setText(_feeInfo.get("Tax").toString());
				txtTotal.setText(SapereUitility.formatFloat(activity, _total)
						+ " "
						+ getResources().getString(R.string.label_thb));

				// Only the total is stored; the amount and tax labels show the raw strings from
				// the fee record, not reformatted values.
				activity.enrollmentFee = _total;

			} else {

				float _amount = Float.parseFloat(_feeInfo.get("Amount"));
				float _vat = Float.parseFloat(_feeInfo.get("Tax"));
				float _total = _amount + _vat;

				txtAmount.setText(_feeInfo.get("Amount").toString());
				txtVat.setText(_feeInfo.get("Tax").toString());
				txtTotal.setText(getResources().getString(R.string.label_thb)
						+ " " + SapereUitility.formatFloat(activity, _total));

				activity.enrollmentFee = _total;
			}

		}

		// Default brand. Because the listeners are already attached, this also unchecks MASTER and
		// JCB and makes VISA non-clickable.
		tgtVISA.setChecked(true);

		// The holder name defaults to the enrollment first and last name, and only when both keys
		// are present.
		if (activity.EnrollmentInformation != null
				&& activity.EnrollmentInformation.containsKey("FIRSTNAME")
				&& activity.EnrollmentInformation.containsKey("LASTNAME")) {
			edtCardName.setText((String) activity.EnrollmentInformation
					.get("FIRSTNAME")
					+ " "
					+ (String) activity.EnrollmentInformation.get("LASTNAME"));
		}

		// A saved card holder name replaces the enrollment name, but only when the flag is on and
		// the saved name is non-blank after trimming.
		if (AppPreference.getCardHolderFlag(activity) && AppPreference.getCardHolder(activity).trim().length() > 0) {
			edtCardName.setText(AppPreference.getCardHolder(activity).trim());
		}

	}

	private void setOnEvent() {

		edtCardName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Calling setText inside onTextChanged re-enters this watcher. The equality check
				// ends the loop, because the second pass already sees uppercase text. The cursor
				// is then moved to the end, since setText moves it.
				if (!edtCardName.getText().toString()
						.equals(s.toString().toUpperCase(Locale.US))) {
					edtCardName.setText(s.toString().toUpperCase(Locale.US));
					edtCardName.setSelection(s.toString().length());
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			public void afterTextChanged(Editable s) {}

		});
		
		btnCamera.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// StartCardIOActivity reports the scanned card through a "CREDITCARD" broadcast
				// limited to this package, then finishes without setting a result.
				Intent scanIntent = new Intent(activity, StartCardIOActivity.class);

                // MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
                startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
			}
			
		});
		

		tgtVISA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Checking a brand unchecks the other two and makes this one non-clickable, so
				// tapping it again cannot clear the selection. It becomes clickable again only
				// when another brand's listener unchecks it. MASTER and JCB follow the same
				// pattern.
				if (isChecked) {

					tgtVISA.setClickable(false);
					tgtMASTER.setChecked(false);
					tgtJCB.setChecked(false);

				} else {

					tgtVISA.setClickable(true);
				}

			}

		});

		tgtMASTER.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					tgtMASTER.setClickable(false);
					tgtVISA.setChecked(false);
					tgtJCB.setChecked(false);

				} else {

					tgtMASTER.setClickable(true);
				}

			}

		});

		tgtJCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					tgtJCB.setClickable(false);
					tgtVISA.setChecked(false);
					tgtMASTER.setChecked(false);

				} else {

					tgtJCB.setClickable(true);
				}

			}

		});

		tgtIsCardHolder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// When checked, the enrollment name is copied in if both name keys exist; when
				// unchecked, the field is cleared. Either way the uppercase watcher then runs on
				// the new text.
				if (isChecked) {
					if (activity.EnrollmentInformation != null
							&& activity.EnrollmentInformation
									.containsKey("FIRSTNAME")
							&& activity.EnrollmentInformation
									.containsKey("LASTNAME")) {
						edtCardName.setText((String) activity.EnrollmentInformation
								.get("FIRSTNAME")
								+ " "
								+ (String) activity.EnrollmentInformation
										.get("LASTNAME"));
					}

				} else {
					edtCardName.setText("");
				}

			}

		});

		btnMonthList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Month Selection dialog
				final String[] month = getResources().getStringArray(
						R.array.month_list);

				AlertDialog.Builder month_builder = new AlertDialog.Builder(
						getActivity());
				month_builder.setTitle(getString(R.string.label_month))
						.setItems(R.array.month_list,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// The picker and this lookup both use month_list, so which
										// indexes the same entries the dialog showed.
										btnMonthList.setText(month[which]);

									}

								});

				month_builder.create();
				month_builder.show();
			}
		});

		btnYearList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Year Selection dialog: ten years starting at the current one
				final String[] year = new String[10];
				// The local array shadows the field year, hence the qualified
				// RegisterMemberPaymentFragment.this.year. If the field holds Y, the entries are Y
				// through Y+9.
				for (int i = 0; i < 10; i++) {
					int year_i = RegisterMemberPaymentFragment.this.year + i;

					year[i] = Integer.toString(year_i);
				}

				AlertDialog.Builder month_builder = new AlertDialog.Builder(
						getActivity());
				month_builder
						.setTitle(getString(R.string.label_year))
						.setItems(year, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								btnYearList.setText(year[which]);

							}

						});

				month_builder.create();
				month_builder.show();
			}
		});

		edtCreditCardNo_1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Focus moves on only when the length is exactly four. Fields two and three do the
				// same, and the fourth has no watcher, so focus stays there.
				if (edtCreditCardNo_1.getText().toString().length() == 4) {
					edtCreditCardNo_2.requestFocus();
				}
			}
		});

		edtCreditCardNo_2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtCreditCardNo_2.getText().toString().length() == 4) {
					edtCreditCardNo_3.requestFocus();
				}

			}
		});

		edtCreditCardNo_3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtCreditCardNo_3.getText().toString().length() == 4) {

					edtCreditCardNo_4.requestFocus();
				}
			}
		});

	}

	/**
	 * Uses the name field's window token; it needs activity and v, so it can run only after
	 * setBinding.
	 */
	public void closeKeyboard() {

		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		View _view = v.findViewById(R.id.edtCardName);

		inputManager.hideSoftInputFromWindow(_view.getWindowToken(), 0);
	}

	

}
