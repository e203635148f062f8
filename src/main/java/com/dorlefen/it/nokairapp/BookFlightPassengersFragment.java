/*
 * Builds the passenger-details step of a flight booking: one form row per adult, child and infant
 * counted on the host BookFlightHolderActivity, with titles, member lookup, baggage, special
 * baggage, meals, premium seats and add-on toggles. Each row's views carry string tags made of a
 * prefix plus the 1-based passengerCount, so handlers and onViewStateRestored find them again
 * through the root view. Choices go into shared maps on the activity and into hidden text views
 * that later dialogs read back. Seat taps run GetSeatMapData and then displaySeat on the second
 * ViewFlipper page. Member lookups run on a worker thread and report back through a Handler.
 */
package com.dorlefen.it.nokairapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.AppPreference;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import org.json.JSONArray;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.dorlefen.it.nokairapp.webservice.RestFulConnector;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.InputStream;
import java.net.URL;
import android.widget.ListView;
import android.view.inputmethod.InputMethodManager;
import java.util.Map;
import android.os.Handler;
import android.os.Message;
import org.json.JSONObject;
import org.json.JSONException;

public class BookFlightPassengersFragment extends Fragment {

    /**
     * These constants tell apart the two legs of the trip: 0 is the outbound leg and 1 is the
     * return leg.
     * Leg indexes passed to getTotalBaggage: 0 is the depart leg and 1 the return leg.
     * These match the 0/1 direction codes that getTotalBaggage and setMeal test as literals, so
     * the two must stay in step.
     */
    private static int DEPART = 0;
    private static int RETURN = 1;
    /**
     * The root view. It is inflated only on the first onCreateView and returned unchanged
     * afterwards. Every findViewWithTag lookup outside a row's own listeners searches it, so a
     * row's tags become reachable only after setPassengerRow has added that row to
     * llPassengerPanel.
     */
    private View view;
    /**
     * The host activity, cast once in onCreate. It owns the flight, baggage, meal, benefit and
     * seat lists this fragment reads, and the selection maps it writes, so both sides share one
     * set of objects for the whole step.
     */
    private BookFlightHolderActivity activity;
    private CustomMealListViewAdapter adapterMealDepart, adapterMealArrive;
    /**
     * Recreated on each baggageDialog call from the transformed baggage lists, with the spinner's
     * current position passed in as the initially chosen row.
     */
    private CustomBaggageListViewAdapter adapterBaggageDepartLV, adapterBaggageArriveLV;
    /**
     * Spinner adapters made in setBinding and shared by every row's spnBaggageDepart and
     * spnBaggageReturn, so all passengers see the same option list. The return adapter stays null
     * on one-way trips, which is why row code checks getAdapter() for null before walking it.
     */
    private CustomSpinnerAdapter adapterBaggageDepart, adapterBaggageArrive;
    private LinearLayout llPassengerPanel,llLeftSide, llRightSide,llCreditCardPanel, llSeatPanel, llSeatHeaderPanel;
    /**
     * Page 0 holds the passenger forms and the next page holds the seat map. GetSeatMapData only
     * draws and flips when page 0 is showing, so a response that arrives while the seat page is
     * already open is not drawn.
     */
    private ViewFlipper vFlipper;
    /**
     * Created by getMemberByCode through ProgressDialog.show and reused by ClearSeatSSr, which
     * calls show() in its constructor. ClearSeatSSr therefore relies on a member lookup having run
     * earlier in this fragment's life.
     */
    private ProgressDialog progressDialog;
    /**
     * Count of rows built so far. setPassengerRow raises it before any tag is set, so it is also
     * the 1-based number that ends every row tag. Once onCreateView has built all rows it equals
     * adults plus children plus infants, and loops such as setNokSureAll run over
     * 1..passengerCount.
     */
    public int passengerCount;
    private Button  btnMonthList, btnYearList;
    private EditText edtCC1, edtCC2, edtCC3,
                     edtCC4;
    /**
     * Filled by preparePassengerHash with one map per flight segment. Each map takes the text on a
     * passenger's premium seat button to "passengerNo_segment". checkCompanion and
     * checkOwnSelectedSeat pick a map by the last three digits of selectedBtnTag, so a tag ending
     * "...000" selects index 0.
     */
    private ArrayList<HashMap<String, String>> seatSelectedList;
    /**
     * Column labels of the widest seat-map row, built by buildColumnData: the last character of
     * each seat number, or "AISLE" for aisle slots. Index 0 and maxColumn-1 are the side columns,
     * which the header skips and getColumn never matches.
     */
    private ArrayList<String> seatColumnAlphabet;
    /**
     * Keyed as "Customer" followed by the 1-based passenger number.
     * Maps "Customer" + passenger number to that passenger's customer type; baggage and NokFirst
     * lookups read the type back from here.
     */
    public HashMap<String, String> CustomerTypeList;
    /**
     * selectedBtnTag is the tag of the premium seat button that opened the current seat map; the
     * seat dialog writes the chosen seat and its price back under it. selectedTravelWithTag holds
     * the txtTravelingWith tag of the infant row whose companion dialog is open.
     */
    private String selectedBtnTag, passengerDesc, seatTypeDesc, selectedTravelWithTag;
    private String selectedBirthDateTag;
    /**
     * Set after a member lookup starts, so that the lookup's own setText on the first and last
     * name does not clear the member ID. Each name watcher consumes its flag once in
     * afterTextChanged and sets it back to false.
     */
    private Boolean fromSearchFName, fromSearchLName, fromSearctitle;
    /**
     * Labels read from the local resource table in onCreate and shown on every row and in the seat
     * dialog, so they are looked up once per fragment rather than once per row.
     */
    private String labelMeal, labelBag, labelIns, labelNokPremiumSeat, labelInfant, labelTransfer;
    private String labelPremiumSeat = "";
    private String labelNokHappySeat = "";
    private String labelNokSuperSeat = "";
    /**
     * Text shown in a confirmation dialog before the seat dialog, whenever the chosen seat's row
     * key is present in activity.exitRowList.
     */
    private String exitNotification = "";
    private String labelSpecialBaggage = "";
    private int year;
    private TextView txtDisplayFirstName, txtDisplayLastName;
    /**
     * Set to true on the member lookup thread after the passenger update call returns. The member
     * ID watcher clears it on its next beforeTextChanged.
     */
    private boolean fromSearch;
    private String seatSelectedListOrginal;
    /**
     * Rebuilt by each transitDialog call; the builder is used only until create() has made the
     * dialog.
     */
    private AlertDialog.Builder transitNoteDialog;

    /**
     * Reset to false each time the seat dialog opens. When true, the confirmed seat is recorded
     * with price "0" instead of its fee.
     */
    private boolean isMemberSeat = false;

    /**
     * Index into travelInfoDepartListByFlight or travelInfoArrivalListByFlight of the journey
     * whose premium seat rows were last built, set in setPremiumSeatSelection. clearSeat walks the
     * segments of that journey to reset one passenger's buttons.
     */
    private int departRowNo = 0,returnRowNo = 0;
    private boolean  cc1Default = false, cc2Default = false, cc3Default = false, cc4Default = false;

    /**
     * True only until the first onViewStateRestored. The first creation therefore skips restoring
     * kept passenger data, and every later restoration reapplies it.
     */
    private boolean firstCreate = true;
    /**
     * Hours before departure within which baggage can no longer be chosen. It is passed to
     * activity.checkIfDepartTimeToClose in minutes, 24 * 60 = 1440.
     */
    private int minimumHoursForBaggage = 24;
    private String firstContactType = "0";
    /**
     * Counters raised once for each premium seat row built on that leg in setPremiumSeatSelection.
     * They start at 1, so after one passenger with two depart segments departPremium reads 3.
     */
    public int departPremium = 1;
    public int returnPremium = 1;
    /**
     * Seat number picked on the seat map now shown, or "NO" when none. checkOwnSelectedSeat sets
     * it while drawing when a passenger's own seat is found. The confirm handler uses it to clear
     * the old seat's mark before recording the new one.
     */
    private String seatSelected = "NO";
    /**
     * Lets the first WING cells after a NONE cell get the start drawables. NONE sets it true. The
     * right-hand WING cell that uses the start drawable sets it false, so the left cell on that
     * same row has also drawn the start shape.
     */
    private Boolean startWing = true;
    /**
     * Width of the widest seat-map row, set by buildColumnData. rebuildRow pads shorter rows to
     * it, and displaySeat treats column maxColumn-1 as the right side column.
     */
    private int maxColumn = 0;
    /**
     * Rows chosen in baggageDialog's depart and return lists. They start at -99, are loaded from
     * the spinners when a dialog opens, change on item clicks, and are set back to 0 after
     * Continue applies them.
     */
    int selectedDepartPosition = -99;
    int selectedReturnPosition = -99;

    // Characters accepted by the name input filters; everything else is dropped
    private String blockCharacterSet = " -,_'\"\\/*()$&:;1234567890.abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Applies the same rule as filterText below: characters outside blockCharacterSet are removed,
     * and letters keep their case.
     */
    private InputFilter upperCaseText = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceBuilder = (SpannableStringBuilder) source;
                for (int index = end - 1; index >= start; index--) {
                    char currentChar = source.charAt(index);
                    if (!blockCharacterSet.contains("" + currentChar)) {
                        sourceBuilder.delete(index, index + 1);
                    }
                }
                return source;
            }
            StringBuilder filteredBuilder = new StringBuilder();
            for (int index = start; index < end; index++) {
                char currentChar = source.charAt(index);
                if (blockCharacterSet.contains("" + currentChar)) {
                    filteredBuilder.append(currentChar);
                }
            }
            return filteredBuilder.toString();
        }
    };

    /**
     * Filter set on the transit note field when the app language is English. It keeps only
     * characters found in blockCharacterSet.
     */
    private InputFilter filterText = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // When the editor passes a SpannableStringBuilder, characters are deleted in place so
            // its spans survive. Walking from end-1 down to start keeps the lower indexes valid
            // after each deletion.
            if (source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceBuilder = (SpannableStringBuilder) source;
                for (int index = end - 1; index >= start; index--) {
                    char currentChar = source.charAt(index);
                    if (!blockCharacterSet.contains("" + currentChar)) {
                        sourceBuilder.delete(index, index + 1);
                    }
                }
                // Returning the edited source tells the editor to insert it as changed. Typing
                // "A1#" leaves "A1", since '#' is not in the set.
                return source;
            }
            // Any other CharSequence is copied into a new string holding only allowed characters.
            // If none are allowed, the empty result drops the whole insertion.
            StringBuilder filteredBuilder = new StringBuilder();
            for (int index = start; index < end; index++) {
                char currentChar = source.charAt(index);
                if (blockCharacterSet.contains("" + currentChar)) {
                    filteredBuilder.append(currentChar);
                }
            }
            return filteredBuilder.toString();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to BookFlightHolderActivity. Attaching this fragment to any other
        // activity throws ClassCastException here.
        this.activity = (BookFlightHolderActivity) getActivity();
        getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header title is cleared here and set to the passenger-info title in onCreateView.
        this.activity.setHeaderTitle("");
        this.activity.dismissProgress();
        // Current calendar year, read once when the fragment is created.
        this.year = Calendar.getInstance().get(Calendar.YEAR);

        // Row and seat-dialog labels are read from the local resource table once and kept in
        // fields. The adapter is opened and closed around the reads.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(activity);
        databaseAdapter.open();
        this.labelBag = databaseAdapter.getResourceValue("NOK_BAGGAGE");
        this.labelIns = databaseAdapter.getResourceValue("NOK_SURE");
        this.labelMeal = databaseAdapter.getResourceValue("NOK_MEAL");
        this.labelNokPremiumSeat =  databaseAdapter.getResourceValue("SELECT_SEAT");
        this.labelPremiumSeat = databaseAdapter.getResourceValue("NOK_PREMIUM_SEAT");
        this.labelNokHappySeat =  databaseAdapter.getResourceValue("NOK_HAPPY_SEAT");
        this.labelNokSuperSeat =  databaseAdapter.getResourceValue("NOK_SUPER_SEAT");
        this.exitNotification = databaseAdapter.getResourceValue("NOK_SUPER_SEAT_DETAIL");
        this.labelInfant =  databaseAdapter.getResourceValue("NOK_INFANT");
        this.labelSpecialBaggage = databaseAdapter.getResourceValue("SPECIAL_BAGGAGE");
        databaseAdapter.close();

        // New, empty special baggage maps for both legs each time the fragment is created, so
        // selections from an earlier instance are dropped. specialBaggageDialog fills them as SSR
        // code → (passenger number → "YES" or "NO").
        activity.specialBaggageBookDepart = new HashMap<>();
        activity.specialBaggageBookReturn = new HashMap<>();


        // The analytics screen name depends on whether the activity is in its low-fare flow.
        if(this.activity.isLowFare) {
            Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
            mTracker.setScreenName("LFS PassengerInfo");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }else{
            Tracker mTracker = ((DorlefenAnalytic) getActivity().getApplication()).getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
            mTracker.setScreenName("BookFlight PassengerInfo");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }



    @Override
    public View onCreateView(final  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        System.gc();

        // Marks the activity's current fragment as "BOOKFLIGHTPASSENGER" each time the view is
        // requested.
        this.activity.setFMTag("BOOKFLIGHTPASSENGER");
        this.activity.setHeaderTitle((this.activity.getResources().getString(R.string.label_head_passenger_info)));
        // Screen tracking goes through Firebase when SapereUitility.isGmsAvailable reports true,
        // and through the activity's alternate analytics call otherwise.
        if(SapereUitility.isGmsAvailable(this.getContext()))
            this.activity.mFirebaseAnalytics.setCurrentScreen(this.activity, "passenger_detail", null);
        else
            this.activity.sendHuaweiAnalyticCurrent("passenger_detail");
        // Rows are built only when no view exists yet. Returning to the fragment reuses the same
        // view and keeps everything already typed.
        if (view == null) {
            // Seat prices start empty with a new form. Seat selections put entries keyed by
            // premium seat button tag.
            this.activity.seatsPrice  = new HashMap<>();

            // Inflated without attaching; the fragment manager adds the returned view to the
            // container.
            view = inflater.inflate(R.layout.fragment_book_flight_passenger_info,container, false);
            cc1Default = true;
            cc2Default = true;
            cc3Default = true;
            cc4Default = true;

            //initial component
            setBinding();
            //code for screen event
            setOnEvent();

                    // Reset before any row is built, because setPassengerRow raises it once per
                    // row and every tag ends with it. setBinding has already created the spinner
                    // adapters that the rows attach.
                    passengerCount = 0;

                    // Each row adds its own "CustomerN" entry seeded with "0". setMemberType
                    // replaces it with the member type from a lookup.
                    CustomerTypeList = new HashMap<>();

                    // onCreateView runs on the main thread, where runOnUiThread executes the block
                    // at once. All rows therefore exist before the contact fields below are filled
                    // and before the view is returned.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // premiumSeatData maps each premium seat button tag to
                            // "leg_journey_segment". It is filled while the rows are built.
                            activity.premiumSeatData = new HashMap<>();
                            //set adult Row(s)
                            for (int i = 0; i < activity.numberOfAdultSeats; i++) {
                                // Adults are built first, then children, then infants, so adults
                                // get numbers 1..numberOfAdultSeats. The travel-with dialog lists
                                // exactly those numbers, and transitDialog updates rows
                                // 1..adults+children.
                                setPassengerRow("ADULT", inflater, i);
                            }
                            //set child Row(s)
                            for (int j = 0; j < activity.numberOfChildSeats; j++) {
                                setPassengerRow("CHILD", inflater, j);
                            }
                            //set infant Row(s)
                            for (int k = 0; k < activity.numberOFInfantSeat; k++) {
                                setPassengerRow("INFANT", inflater, k);
                            }
                        }
                    });
                    // Saved contact details take priority over the logged-in member's details.
                    // With neither flag set, the booking email, mobile and PDPA box stay as the
                    // layout leaves them.
                    if (AppPreference.getContactFlag(activity)) {
                        ((EditText) view.findViewById(R.id.edtBookingEmail)).setText(AppPreference.getEmail(activity).trim());
                        ((EditText) view.findViewById(R.id.edtBookingMobileNo)).setText(AppPreference.getMobile(activity).trim());
                        ((CheckBox)view.findViewById(R.id.chkPDPA)).setChecked(AppPreference.getPDPAFlag(activity));
                    }else if(AppPreference.getMemberFlag(activity)){
                        ((EditText) view.findViewById(R.id.edtBookingEmail)).setText(AppPreference.getMemberEmail(activity).trim());
                        ((EditText) view.findViewById(R.id.edtBookingMobileNo)).setText(AppPreference.getMemberMobile(activity).trim());
                        ((CheckBox)view.findViewById(R.id.chkPDPA)).setChecked(AppPreference.getPDPAFlag(activity));
                    }
        }

        // Button titles and continue visibility are reset on every onCreateView, including returns
        // that reuse the existing view.
        this.activity.setContinueTitle(activity.getResources().getString(R.string.label_button_continue));
        this.activity.setBackTitle(activity.getResources().getString(R.string.label_button_back));
        this.activity.setContinueToShow();
        this.activity.backFromTerm = false;

        return view;
    }

	// Set Row

	private void setPassengerRow(String passengerType, LayoutInflater inflater,
			int position)
	{
		
		// Builds one passenger form row for the given type and position within that type, tags its
		// views with the new passenger number and adds it to llPassengerPanel. The connect-flight
		// counters are zeroed per row, so setPremiumSeatSelection below numbers this row's premium
		// buttons from 01, matching the tags clearSeat rebuilds later.
		activity.departConnectFlightNumber = 0;
		activity.returnConnectFlightNumber = 0;
		// Search flags start false for each new row. The member prefill below sets them true when
		// it starts a lookup.
		fromSearchFName = false;
		fromSearchLName = false;
		fromSearctitle = false;
		
		// Each row is a fresh inflation of the passenger layout, so every row holds its own copies
		// of the same view IDs, and findViewById on llPassengerDetail stays inside this row.
		final LinearLayout llPassengerDetail = (LinearLayout) inflater.inflate(
				R.layout.fragment_book_flight_passengers, null);

		// One-way trips hide the return special baggage label and button. Round trips show them,
		// while the return spinner stays INVISIBLE behind its button.
		if (activity.roundTripFlag == 0)
		{
			llPassengerDetail.findViewById(R.id.txtSPBReturn).setVisibility(
					View.GONE);
			llPassengerDetail.findViewById(R.id.spnSPBaggageReturn)
					.setVisibility(View.GONE);
			llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)
					.setVisibility(View.GONE);
		}
		else
		{
			llPassengerDetail.findViewById(R.id.txtSPBReturn).setVisibility(
					View.VISIBLE);
			llPassengerDetail.findViewById(R.id.spnSPBaggageReturn)
					.setVisibility(View.INVISIBLE);
			llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)
					.setVisibility(View.VISIBLE);
		}

		// Both branches hide the premium seat panels, so the row starts with them hidden whatever
		// sellPremiumEnable and the passenger type are.
		if (activity.sellPremiumEnable && !passengerType.equals("INFANT"))
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.llPremiumSeat)).setVisibility(View.GONE);
			(( LinearLayout) llPassengerDetail.findViewById(R.id.llPremiumSeatSelection)).setVisibility(View.GONE);

		}
		else
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.llPremiumSeat)).setVisibility(View.GONE);
			(( LinearLayout) llPassengerDetail.findViewById(R.id.llPremiumSeatSelection)).setVisibility(View.GONE);

		}
		
		// Get Resource Service
		DatabaseAdapter dbHelper = new DatabaseAdapter(activity);
		
		// Reads the extra-service titles for this row from the resource table. The adapter is
		// closed before the row logic continues.
		dbHelper.open();
		
		(( TextView) llPassengerDetail.findViewById(R.id.txtLBAFBAG)).setText(labelBag);
		(( TextView) llPassengerDetail.findViewById(R.id.txtLBIns)).setText(labelIns);
		(( TextView) llPassengerDetail.findViewById(R.id.txtLabelMeal)).setText(labelMeal);
		(( TextView) llPassengerDetail.findViewById(R.id.txtNokPremiumSeat)).setText(labelNokPremiumSeat);
		
		String itemname_nok_first = dbHelper.getResourceValue("NOK_FIRST");
		(( TextView) llPassengerDetail.findViewById(R.id.txtNokFirstTitle)).setText(itemname_nok_first);
		String itemname = dbHelper.getResourceValue("SPECIAL_BAGGAGE");
		(( TextView) llPassengerDetail.findViewById(R.id.txtSPCBAG)).setText(itemname);
		
		dbHelper.close();
		
		// Raised before any tag is set, so the first row is number 1 and every tag below ends with
		// the new count.
		passengerCount = passengerCount + 1;

		// Only the first row hides llSameService. Rows 2 and later keep its rdSameService toggle,
		// which hides rlExtraService when checked.
		if (passengerCount == 1)
		{
			(( LinearLayout) llPassengerDetail.findViewById(R.id.llSameService)).setVisibility(View.GONE);
		}

		// Transfer service hiding object if there is no service

		float departTransferPrice = 0;
		
		// The transfer price is Amount plus Vat from the depart transfer map, so "300" and "21"
		// give 321.0. A non-empty map must hold both keys as parseable numbers.
		if (activity.transferDepartHash.size() > 0)
		{
			departTransferPrice = Float.parseFloat(activity.transferDepartHash
					.get("Amount"))
					+ Float.parseFloat(activity.transferDepartHash
							.get("Vat"));

		}

		// Same sum for the return transfer. It stays 0 when the return map is empty.
		float returnTransferPrice = 0;

		if (activity.transferReturnHash.size() > 0)
		{
			returnTransferPrice = Float
					.parseFloat(activity.transferReturnHash.get("Amount"))
					+ Float.parseFloat(activity.transferReturnHash
							.get("Vat"));
		}
		
		// Get Resource Service
		DatabaseAdapter dbHelper2 = new DatabaseAdapter(activity);
		
		// A second adapter reads the transfer texts. It is closed after the transfer labels are
		// set.
		dbHelper2.open();

		int transferCount = 0;
		String transferResourceValue = "";
		
		// Resource key built from both airport codes: departure "BKK" and arrival "CNX" give
		// "XF_BKKCNX". The "_DEP" and "_RET" suffixes pick each leg's description, and the bare
		// key names the section label.
		transferResourceValue = "XF_" + activity.departAiport + activity.arrivalAirport;
		
		if (activity.transferDepartHash.size() > 0)
		{
			(( TextView) llPassengerDetail.findViewById(R.id.txtDepartTransferDesc))
					.setText(dbHelper2.getResourceValue(transferResourceValue+"_DEP") + "| "
							+ AppPreference.getCurrency(activity)
							+ " "
							+ SapereUitility.formatFloat(activity, departTransferPrice));

			// transferCount counts how many legs offer a transfer. Zero hides the whole transfer
			// area below.
			transferCount++;
		}
		else
		{
			llPassengerDetail.findViewById(R.id.rlTransferDepart).setVisibility(
					View.GONE);
		}

		// The return transfer shows only on round trips with a non-empty return transfer map.
		// Otherwise its row is removed.
		if (activity.transferReturnHash.size() > 0
				&& activity.roundTripFlag == 1)
		{

			(( TextView) llPassengerDetail.findViewById(R.id.txtArrivalTransferDesc))
					.setText(dbHelper2.getResourceValue(transferResourceValue + "_RET") + "| "
							+ AppPreference.getCurrency(activity)
							+ " "
							+ SapereUitility.formatFloat(activity, returnTransferPrice));

			transferCount++;
		}
		else
		{
			llPassengerDetail.findViewById(R.id.rlTransferArrival).setVisibility(
					View.GONE);
		}

		
		// With no transfer on either leg, the note, the section label and the info icon are
		// removed as well.
		if (transferCount==0)
		{
			llPassengerDetail.findViewById(R.id.rlTransferNote).setVisibility(
					View.GONE);
			((TextView)llPassengerDetail.findViewById(R.id.txtLabelTrnasfer)).setVisibility(View.GONE);
			llPassengerDetail.findViewById(R.id.imgTrasferInfo).setVisibility(View.GONE);
		}
		else
		{
			// Set Transfer Label
			((TextView)llPassengerDetail.findViewById(R.id.txtLabelTrnasfer)).setText(dbHelper2.getResourceValue(transferResourceValue));
			
		}
		
		dbHelper2.close();

		// Row number captured for the listeners below
		final int memberNo = passengerCount;

		// Seeds this passenger's customer type as "0". setMemberType replaces it, and
		// getTotalBaggage and isEligiblet read it back when matching benefits.
		CustomerTypeList.put("Customer"+passengerCount, "0");
		
		// Transfer toggles are tagged per passenger so other code can find them through the root
		// view. The logs below only print those tags.
		llPassengerDetail.findViewById(R.id.btnTransferDepar).setTag(
				"tgtTransferDepart" + passengerCount);
		llPassengerDetail.findViewById(R.id.btnTransferArrival).setTag(
				"tgtTransferReturn" + passengerCount);

		Log.e("depart", llPassengerDetail.findViewById(R.id.btnTransferDepar)
				.getTag().toString());
		Log.e("return", llPassengerDetail.findViewById(R.id.btnTransferArrival)
				.getTag().toString());
		
		// tempData holds the row's passenger type text, "ADULT", "CHILD" or "INFANT", for code
		// that reads the form back.
		llPassengerDetail.findViewById(R.id.tempData).setTag(
				"tempData" + passengerCount);
		
		 // Upper-case member ID input
		 ((TextView)llPassengerDetail.findViewById(R.id.edtMemberID)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
		 
		 // Adult rows hide the birth date and travel-with fields, which only infant rows fill.
		 if (passengerType.equals("ADULT"))
		 {
			 ((TextView)llPassengerDetail.findViewById(R.id.tempData)).setText("ADULT");
			 
			 // passengerDesc is a field, so it is rebuilt here for each row and gets its position
			 // suffix further down.
			 passengerDesc = activity.getResources().getString(
					 R.string.label_adult);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtBirthDate))
			 .setVisibility(view.GONE);
			 
			 ((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
			 .setVisibility(view.GONE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWithLabel))
			 .setVisibility(view.GONE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWith))
			 .setVisibility(view.GONE);
			 
		 }
		 else if (passengerType.equals("CHILD"))
		 {
			 ((TextView)llPassengerDetail.findViewById(R.id.tempData)).setText("CHILD");
			 
			 // Child rows replace the adult titles with boy and girl toggles. tgtMr becomes
			 // INVISIBLE rather than GONE, so it still takes its place in the layout.
			 passengerDesc = activity.getResources().getString(
					 R.string.label_child);
			 
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMr)).setVisibility(view.INVISIBLE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMrs)).setVisibility(view.GONE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMs)).setVisibility(view.GONE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtPhra)).setVisibility(view.GONE);
			 
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtBoy)).setVisibility(view.VISIBLE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtGirl)).setVisibility(view.VISIBLE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtBirthDate))
			 .setVisibility(view.GONE);
			 
			 ((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
			 .setVisibility(view.GONE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWithLabel))
			 .setVisibility(view.GONE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWith))
			 .setVisibility(view.GONE);
		 }
		 else
		 {
			 
			 ((TextView)llPassengerDetail.findViewById(R.id.tempData)).setText("INFANT");
			
			 // Infant rows get the boy and girl titles, a birth date and a travel-with companion.
			 // They lose the member search, the member ID, the extra options panel and the member
			 // icon.
			 passengerDesc = activity.getResources().getString(
					 R.string.label_infant_seat);
			 
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMr)).setVisibility(view.INVISIBLE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMrs)).setVisibility(view.GONE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMs)).setVisibility(view.GONE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtPhra)).setVisibility(view.GONE);
			 
			 // Hide Search Button
			 llPassengerDetail.findViewById(R.id.ibtSearchButton).setVisibility(view.GONE);

			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtBoy)).setVisibility(view.VISIBLE);
			 ((ToggleButton) llPassengerDetail.findViewById(R.id.tgtGirl)).setVisibility(view.VISIBLE);
			 
			 ((RelativeLayout) llPassengerDetail.findViewById(R.id.rlAdditionalOptions)).setVisibility(view.GONE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtBirthDate))
			 .setVisibility(view.VISIBLE);
			 
			 ((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
			 .setVisibility(view.VISIBLE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWithLabel))
			 .setVisibility(view.VISIBLE);
			 
			 ((TextView) llPassengerDetail.findViewById(R.id.txtTravelingWith))
			 .setVisibility(view.VISIBLE);
			
			 
			 ((ImageView) llPassengerDetail.findViewById(R.id.imgNokFanClub)).setVisibility(view.INVISIBLE);
			((TextView) llPassengerDetail.findViewById(R.id.edtMemberID)).setVisibility(view.GONE);
			
			// Infant depart and return toggles are shown only on infant rows.
			llPassengerDetail.findViewById(R.id.llInfantDepart).setVisibility(view.VISIBLE);
			llPassengerDetail.findViewById(R.id.llInfantReturn).setVisibility(view.VISIBLE);
			
			 
			 // Tinting the infant toggles runs inside a try, so a drawable failure does not stop
			 // the row from being built.
			 try
			 {

				 llPassengerDetail.findViewById(R.id.tgInfantDepart).setBackground(getResources().getDrawable(
	                     R.drawable.toggle_check_box));
				 llPassengerDetail.findViewById(R.id.tgInfantDepart).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), PorterDuff.Mode.SRC_IN));

				 llPassengerDetail.findViewById(R.id.tgInfantReturn).setBackground(getResources().getDrawable(
	                     R.drawable.toggle_check_box));
				 llPassengerDetail.findViewById(R.id.tgInfantReturn).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), PorterDuff.Mode.SRC_IN));
			 }
			 catch (Exception ex)
			 {
				 
			 }
			 
		 }

		// The heading uses the position within the passenger type. The second child therefore
		// reads "<child label> 2" even when its tags carry a larger overall number such as 5.
		passengerDesc = passengerDesc + " " + (position + 1);
		(( TextView) llPassengerDetail.findViewById(R.id.txtPassengerHaead))
				.setText(passengerDesc);
		
		
		(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID)).setTag("edtMemberID" + passengerCount);
		(( TextView) llPassengerDetail.findViewById(R.id.edtFirtsName)).setTag("edtFirtsName" + passengerCount);
		(( TextView) llPassengerDetail.findViewById(R.id.edtLastName)).setTag("edtLastName" + passengerCount);
		(( TextView) llPassengerDetail.findViewById(R.id.txtTravelingWith)).setTag("txtTravelingWith" + passengerCount);

		// Set Infomation Button
		 llPassengerDetail.findViewById(R.id.imgTrasferInfo).setOnClickListener(
		 new View.OnClickListener()
		 {
		
		 @Override
		 public void onClick(View v)
		 {
			
			 // Shows the passenger note. The title is fixed; the content is the "Title" of the
			 // first noteInformation entry followed by each "Contents" line.
			 final Dialog dialog = new Dialog(activity);

		      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		      dialog.setContentView(R.layout.dialog_message);
		      
		      String infoTitle = getString(R.string.label_passenger_note);
		      
		      String infoContent = "";
		      
		      
		      // Any JSON failure leaves infoContent as far as it got, possibly empty, and the
		      // dialog still opens.
		      try
		      {
		    	  infoContent = activity.noteInformation.getJSONObject(0).getString("Title");
		    	  JSONArray array = activity.noteInformation.getJSONObject(0).getJSONArray("Contents");
		    	  
		    	  for(int i=0;i<array.length();i++)
		    	  {
		    		  // Lines are joined with "\n". Because the content then passes through
		    		  // Html.fromHtml, plain newlines count as whitespace unless the text carries
		    		  // its own markup.
		    		  infoContent = infoContent + "\n" + array.getString(i);
		    		  
		    	  }
		    	  
		      }
		      catch(Exception ex)
		      {
		    	  
		      }
		    
		      
		      ((TextView) dialog.findViewById(R.id.txtAlertTitle)).setText(Html.fromHtml(infoTitle));
		      ((TextView) dialog.findViewById(R.id.txtAlertContent)).setGravity(Gravity.LEFT);
		      ((TextView) dialog.findViewById(R.id.txtAlertContent)).setText(Html.fromHtml(infoContent));
		      // The OK button dismisses only this dialog instance.
		      dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                         dialog.dismiss();
                 }
		      });
		      dialog.show();
		      
		   	
		 }
		 });
		
		// Set Transfer
		((TextView) llPassengerDetail.findViewById(R.id.edtTransfer))
				.setTag("edtTransfer" + passengerCount);
		((TextView) llPassengerDetail.findViewById(R.id.edtTransfer))
				.setOnClickListener(new View.OnClickListener()
				{
					// Opens the transit note editor prefilled with this row's current note.
					// Confirming there copies the note to every adult and child row.
					public void onClick(View v)
					{
						
						transitDialog(((TextView) v).getText().toString());

					}
				});

		((TextView) llPassengerDetail.findViewById(R.id.txtDepartTransferDesc))
				.setTag("txtDepartTransferDesc" + passengerCount);
		((TextView) llPassengerDetail.findViewById(R.id.txtArrivalTransferDesc))
				.setTag("txtArrivalTransferDesc" + passengerCount);

		// Create Infant Tag
		llPassengerDetail.findViewById(R.id.tgInfantDepart).setTag(
				"chInfantDepart" + passengerCount);
		// Infant toggles carry per-passenger tags such as "chInfantDepart3".
		llPassengerDetail.findViewById(R.id.tgInfantReturn).setTag(
				"chInfantReturn" + passengerCount);

		// One-way trips disable and grey the return infant toggle instead of hiding it.
		if (activity.roundTripFlag == 0)
		{
			
			((ToggleButton)llPassengerDetail.findViewById(R.id.tgInfantReturn)).setEnabled(false);
			((ToggleButton)llPassengerDetail.findViewById(R.id.tgInfantReturn)).setClickable(false);
			
			llPassengerDetail.findViewById(R.id.tgInfantReturn).setEnabled(false);
			
			llPassengerDetail.findViewById(R.id.tgInfantReturn).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#AAAAAA"), PorterDuff.Mode.SRC_IN));
		}

		(( TextView) llPassengerDetail
				.findViewById(R.id.temptxtTravelingWith)).setTag("temptxtTravelingWith"
				+ passengerCount);

		(( TextView) llPassengerDetail.findViewById(R.id.txtTravelingWith))
				.setOnClickListener(new View.OnClickListener()
				{
					// The travel-with field's tag is "txtTravelingWithN". The hidden
					// "temptxtTravelingWithN" field beside it stores the chosen adult's 0-based
					// index.
					public void onClick(View v)
					{
						selectedTravelWithTag = v.getTag().toString();
						
						// Reads the stored index so the dialog can pre-check the adult picked
						// earlier. An empty string means no pick yet.
						String selectedTravelingWith = ((TextView) view
								.findViewWithTag("temp" + selectedTravelWithTag))
								.getText().toString();
						
						
						passengerToTravleWithDialog(selectedTravelWithTag,selectedTravelingWith);

					}

				});

		// The birth date button starts 14 days before the departure date, so a departure on the
		// 20th shows the 6th of that month. If the date can't be parsed, today's date minus 14
		// days is used.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();

		try
		{
			cal.setTime(sdf.parse(activity.selectedDepartureDate));
		} catch (Exception e)
		{

		}
		cal.add(Calendar.DATE, -1 * 14); 

		// Formats as dd/MM/yyyy with zero padding. Calendar months are 0-based, hence the +1.
		String departCalendarText = String.format("%02d",
				cal.get(Calendar.DAY_OF_MONTH))
				+ "/"
				+ String.format("%02d", (cal.get(Calendar.MONTH) + 1))
				+ "/" + Integer.toString(cal.get(Calendar.YEAR));

		((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
				.setText(departCalendarText);
		((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
				.setTag("btnBirthDate" + passengerCount);

		((Button) llPassengerDetail.findViewById(R.id.btnBirthDate))
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						activity.app.setRefreshMRQ(false);

						// The calendar dialog gets the button's current date as DATE and ENDDATE.
						// STARTDATE is the departure date on one-way trips and the return date on
						// round trips.
						Intent intent = new Intent(getActivity(),
								DialogCalendarBirthDate.class);
						intent.putExtra("DATE",
								((Button) view).getText().toString());
						
						intent.putExtra("COMPAREDDATE","NO");
						if(activity.roundTripFlag==0)
						{
							intent.putExtra("STARTDATE",
								activity.selectedDepartureDate);
						}
						else
						{
							intent.putExtra("STARTDATE",
									activity.selectedReturnDate);
						}
						intent.putExtra("ENDDATE",
								((Button) view).getText().toString());

						// Request code 20, together with ACTION and SELECTTAG, lets the activity
						// route the picked date back to this row's button, whose tag is
						// "btnBirthDateN".
						int callbackCode = 20;
						intent.putExtra("REQUESTCODE", callbackCode);
						intent.putExtra("ACTION", "BOOKFLIGHTPASSENGER");
						intent.putExtra("SELECTTAG",((Button) view).getTag().toString());

						activity.callCalendarDialog(intent,
								callbackCode);
					}
				});

		// Only passenger 1 is prefilled, from the saved contact string "TITLE_FIRST_LAST", for
		// example "MR_A_B". split with limit -1 keeps a trailing empty part, so "MR_A_" still
		// yields three parts.
		if (AppPreference.getContactFlag(activity)
				&& passengerCount == 1
				&& ((AppPreference.getContact(activity)).trim()).length() > 0)
		{

			// Resets passenger 1's type to "0" before any member lookup replaces it. setMemberType
			// searches the root view, which this row joins only at the end of this method.
			setMemberType("0", passengerCount);

			String mmbCont = AppPreference.getContact(activity);
			String[] contInfo = mmbCont.split("_", -1);

			// MS and MRS also clear the Mr toggle, so Mr is not left checked alongside them.
			if (contInfo[0].equals("MR"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(true);
			}
			else if (contInfo[0].equals("MS"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMs)).setChecked(true);
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(false);
			}
			else if (contInfo[0].equals("MRS"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMrs)).setChecked(true);
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(false);
			}

			((EditText) llPassengerDetail.findViewById(R.id.edtFirtsName))
					.setText(contInfo[1]);
			((EditText) llPassengerDetail.findViewById(R.id.edtLastName))
					.setText(contInfo[2]);
			(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
					.setText(AppPreference.getContactID(activity));

			// The name setText calls above run before this row's name watchers are attached
			// further down, so they do not clear the member ID. A stored contact ID is remembered
			// under the key first+last, which the name watchers use to spot edits to a member's
			// name.
			if (AppPreference.getContactID(activity).trim().length() > 0)
			{
				activity.memberIdList.put(contInfo[1] + contInfo[2],
						AppPreference.getContactID(activity));
			}

			// A non-empty contact ID starts a lookup. The lastname "xx" tells getMemberByCode to
			// accept whatever surname the member record has.
			if (!AppPreference.getContactID(activity).equalsIgnoreCase(""))
			{
				getMemberByCode(llPassengerDetail,
						AppPreference.getContactID(activity), passengerCount,
						true, "xx");

				// The lookup answers later through its Handler and sets both names. These flags
				// make the name watchers skip the member ID reset that those setText calls would
				// otherwise cause.
				fromSearchFName = true;
				fromSearchLName = true;
				fromSearctitle = true;
			}

		}
		else if (AppPreference.getMemberFlag(activity) && memberNo == 1
				&& ((AppPreference.getMemberInfo(activity)).trim()).length() > 0)
		{

			// The logged-in member path mirrors the contact path, using memberNo (equal to
			// passengerCount here) together with the saved member string and member ID.
			setMemberType("0", passengerCount);

			String mmbCont = AppPreference.getMemberInfo(activity);
			String[] contInfo = mmbCont.split("_", -1);

			if (contInfo[0].equals("MR"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(true);
			}
			else if (contInfo[0].equals("MS"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMs)).setChecked(true);
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(false);
			}
			else if (contInfo[0].equals("MRS"))
			{
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMrs)).setChecked(true);
				(( ToggleButton) llPassengerDetail
						.findViewById(R.id.tgtMr)).setChecked(false);
			}

			((EditText) llPassengerDetail.findViewById(R.id.edtFirtsName))
					.setText(contInfo[1]);
			((EditText) llPassengerDetail.findViewById(R.id.edtLastName))
					.setText(contInfo[2]);
			(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
					.setText(AppPreference.getMemberID(activity));

			// Same lookup as in the contact path, started only when a member ID is saved.
			if (!AppPreference.getMemberID(activity).equalsIgnoreCase(""))
			{
				getMemberByCode(llPassengerDetail,
						AppPreference.getMemberID(activity), passengerCount,
						true, "xx");
				fromSearchFName = true;
				fromSearchLName = true;
				fromSearctitle = true;

			}

		}

		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtMr)).setTag("tgtMr" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtMs)).setTag("tgtMs" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtMrs)).setTag("tgtMrs" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtPhra)).setTag("tgtPhra" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtBoy)).setTag("tgtBoy" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtGirl)).setTag("tgtGirl" + passengerCount);
		(( ImageButton) llPassengerDetail.findViewById(R.id.ibtSearchButton))
				.setTag("ibtSearch" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokSureY)).setTag("tgtNokSureY"
				+ passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokSureN))
				.setTag("tgtNokSureN" + passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokPremiumY)).setTag("tgtNokPremiumY"
				+ passengerCount);
		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokPremiumN)).setTag("tgtNokPremiumN"
				+ passengerCount);

		// The NokFirst block shows when either leg has an offer. The return offer counts only on
		// round trips.
		Boolean hasNokFirst = false;
		
		if (activity.nokFirstDepartHashList.size() == 0) 
		{
			llPassengerDetail.findViewById(R.id.llNokFirstDepart).setVisibility(
					View.GONE);
		}
		else
		{
			hasNokFirst=true;
		}

		if (activity.nokFirstReturnHashList.size() != 0
				&& activity.roundTripFlag != 0) 
		{
			hasNokFirst=true;
		}
		else
		{
			llPassengerDetail.findViewById(R.id.llNokFirstReturn)
					.setVisibility(View.GONE);
		}
		
		
		if(!hasNokFirst)
		{
			llPassengerDetail.findViewById(R.id.llNokFirst).setVisibility(View.GONE);
		}

		// Each leg's NokFirst fee is Amount plus Vat of the first offer in its list, formatted by
		// formatDouble. An empty list shows "<currency> 0".
		if (activity.nokFirstDepartHashList != null
				&& activity.nokFirstDepartHashList.size() > 0)
		{

		    Log.e("NokfistHash",
					activity.nokFirstDepartHashList.toString());
			(( TextView) llPassengerDetail
					.findViewById(R.id.txtNokFirstDepartFee))
					.setText(AppPreference.getCurrency(activity)
							+ " "
							+ SapereUitility
									.formatDouble(Double
											.parseDouble(activity.nokFirstDepartHashList
													.get(0)
													.get("Amount"))
											+ Double.parseDouble(activity.nokFirstDepartHashList
													.get(0).get("Vat"))));

		}
		else
		{
			(( TextView) llPassengerDetail
					.findViewById(R.id.txtNokFirstDepartFee)).setText(AppPreference
					.getCurrency(activity) + " 0");
		}

		// The return fee uses the first return offer in the same way. On one-way trips the section
		// holding it was hidden above.
		if (activity.nokFirstReturnHashList != null
				&& activity.nokFirstReturnHashList.size() > 0)
		{

			(( TextView) llPassengerDetail
					.findViewById(R.id.txtNokFirstReturnFee))
					.setText(AppPreference.getCurrency(activity)
							+ " "
							+ SapereUitility
									.formatDouble(Double
											.parseDouble(activity.nokFirstReturnHashList
													.get(0)
													.get("Amount"))
											+ Double.parseDouble(activity.nokFirstReturnHashList
													.get(0)
													.get("Vat"))));

		}
		else
		{
			(( TextView) llPassengerDetail
					.findViewById(R.id.txtNokFirstReturnFee)).setText(AppPreference
					.getCurrency(activity) + " 0");
		}

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstDepartY))
				.setTag("tgtNokFirstDepartY" + passengerCount);
		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstDepartN))
				.setTag("tgtNokFirstDepartN" + passengerCount);
		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstReturnY))
				.setTag("tgtNokFirstReturnY" + passengerCount);
		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstReturnN))
				.setTag("tgtNokFirstReturnN" + passengerCount);
		
		(( TextView) llPassengerDetail
				.findViewById(R.id.txtNokFirstDepartFee)).setTag("txtNokFirstDepartFee" + passengerCount);
		(( TextView) llPassengerDetail
				.findViewById(R.id.txtNokFirstReturnFee)).setTag("txtNokFirstReturnFee" + passengerCount);		

		// Depart baggage
		(( Spinner) llPassengerDetail
				.findViewById(R.id.spnBaggageDepart)).setTag("spnBaggageDepart"
				+ passengerCount);
		(( Spinner) llPassengerDetail
				.findViewById(R.id.spnBaggageDepart))
				.setAdapter(adapterBaggageDepart);

		// Goes through the shared depart adapter. Every item whose "Default" is "true" writes its
		// Desc onto the baggage button with the baggage and delete icons, so with several defaults
		// the last one's text stays. Each item must carry a "Default" key.
		for (int iA1 = 0; iA1 < ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart))
				.getAdapter().getCount(); iA1++)
		{
			HashMap<String, String> spinData = (HashMap<String, String>) (( Spinner) llPassengerDetail
					.findViewById(R.id.spnBaggageDepart)).getAdapter()
					.getItem(iA1);

			if (spinData.get("Default").equalsIgnoreCase("true"))
			{
				((Button) llPassengerDetail.findViewById(R.id.txtBaggageDepart))
						.setText(spinData.get("Desc"));
				((Button) llPassengerDetail
						.findViewById(R.id.txtBaggageDepart))
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.baggage_icon),
								null,
								getResources().getDrawable(R.drawable.icon_seat_no_delete),
								null);
			}
		}

		llPassengerDetail.findViewById(R.id.imgSpecBaggageInfo).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Opens the activity's special baggage info dialog.
						activity.specialBaggageInfoDialog();
					}
				});

		((Button) llPassengerDetail
				.findViewById(R.id.txtBaggageDepart)).setTag("txtspnBaggageDepart"
				+ passengerCount);

		((Button) llPassengerDetail
				.findViewById(R.id.txtBaggageDepart))
				.setOnTouchListener(new OnTouchListener()
				{  @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                		Log.e("bagdep","touch");
	                		Button su = (Button)v;
	                
	                		// removeall becomes true only when the button has a right-hand
	                		// drawable. Reading the bounds of a null drawable at index 2 throws,
	                		// and the catch leaves the flag false.
	                		Boolean removeall=false;
	                		
	                		try
	                		{
	                			su.getCompoundDrawables()[2].getBounds().width();
	                			removeall=true;
	                		}
	                		catch(Exception e)
	                		{
	                			Log.e("bagdep","error:"+e.toString());
	                		}
	                		
                			// Work is done only on ACTION_UP. Other touch actions fall through to
                			// return false.
                			if  (event.getAction() == MotionEvent.ACTION_UP)
                			{
                				Log.e("checkstep","1");
                				
                				// A release over the right-hand delete icon resets the label and
                				// icon and selects position 0 of the row's spinner, found by
                				// dropping the "txt" prefix from the tag: "txtspnBaggageDepart2"
                				// becomes "spnBaggageDepart2". Returning true consumes the touch.
                				if(removeall && event.getRawX() >= (su.getRight() - su.getCompoundDrawables()[2].getBounds().width()))
        	                	{
                					su.setText(activity.getString(R.string.display_default_baggage));
                					su.setTextColor(Color.parseColor("#FFAAAAAA"));
                					su.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);

                					((Spinner) llPassengerDetail.findViewWithTag(v.getTag().toString().substring(3, v.getTag().toString().length()))).setSelection(0);

                					return true;
        	                	}
                				Log.e("bagdep","OK do ");
                				
                				v.getTag().toString().substring(0, 10);

                				// Within 24 hours of departure (1440 minutes) a warning replaces
                				// the baggage dialog.
                				if (activity.checkIfDepartTimeToClose(activity.departTag, minimumHoursForBaggage * 60))
                				{
                					Log.e("bagdep","should show too close");
                					warningDialog(getString(R.string.warning_nokbag_too_close));
                				}
                				else
                				{
                					baggageDialog(llPassengerDetail,v);
                					Log.e("bagdep","should show selection");
                				}
                			}
                			
                			// Returning false leaves the touch to the button's normal handling.
                			return false;
	                }
				});

		(( TextView) llPassengerDetail
				.findViewById(R.id.txtTotalBaggageDepart)).setTag("txtTotalBaggageDepart"
				+ passengerCount);

		((Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart))
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id)
					{
						// On each spinner change the total label shows the item's Weight plus any
						// matching BAGG benefit for this passenger, so 20 plus a 15 benefit reads
						// 35. memberNo is captured so the right "CustomerN" type is used.
						String weightSum = ((HashMap<String, String>) parentView
								.getItemAtPosition(position)).get("Weight");
						
						(( TextView) llPassengerDetail
								.findViewById(R.id.txtTotalBaggageDepart))
								.setText(String.format(activity.getResources()
										.getString(R.string.display_total_baggage),
										getTotalBaggage(DEPART, Integer
												.parseInt(weightSum),CustomerTypeList.get("Customer"+memberNo))));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView)
					{

					}
				});

		// Special baggage
		llPassengerDetail.findViewById(R.id.llSpecialBag).setVisibility(View.VISIBLE);

		((Button) llPassengerDetail
				.findViewById(R.id.txtSPNBaggageDepart)).setTag("txtSPNBaggageDepart"
				+ passengerCount);

		((Button) llPassengerDetail
				.findViewById(R.id.txtSPNBaggageDepart))
				.setOnTouchListener(new OnTouchListener()
				{  @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                		Button su = (Button)v;
	                
	                		Boolean removeall=false;
	                		
	                		try
	                		{
	                			su.getCompoundDrawables()[2].getBounds().width();
	                			removeall=true;
	                		}
	                		catch(Exception e)
	                		{
	                			
	                		}
	                		
                			if  (event.getAction() == MotionEvent.ACTION_UP)
                			{
                				// An empty depart special baggage list shows a warning instead of
                				// any dialog.
                				if (activity.spcBagListDepart.size() == 0)
                				{
                					warningDialog(getString(R.string.warning_special_nokbag_too_close));
                				}
                				else if (removeall)
                				{
                					// A release over the delete icon clears; any other release
                					// opens the dialog. The passenger number is the tag after its
                					// 19-character prefix: "txtSPNBaggageDepart3" gives "3".
                					if (event.getRawX() >= (su.getRight() - su.getCompoundDrawables()[2].getBounds().width()))
                					{
                						su.setText(activity.getString(R.string.display_default_baggage));
                						su.setTextColor(Color.parseColor("#FFAAAAAA"));
                						su.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2), null, null, null);

                						// clearSpecBaggage gets the passenger number and marks
                						// that passenger "NO" under every special baggage code on
                						// the depart leg.
                						clearSpecBaggage("DEPART", v.getTag().toString().substring(19, v.getTag().toString().length()));
                					}
                					else
                					{
                						specialBaggageDialog(llPassengerDetail, v.getTag().toString().substring(19, v.getTag().toString().length()), "D");
                					}
                				}
                				else
                				{
                					// Without a delete icon, any release opens the dialog on the
                					// depart leg ("D").
                					specialBaggageDialog(llPassengerDetail, v.getTag().toString().substring(19, v.getTag().toString().length()), "D");
                				}
                			}
                			
                			return false;
	                }
				});

		// Return special baggage is offered only on round trips with a non-empty return list.
		if (activity.spcBagListReturn != null
				&& activity.spcBagListReturn.size() != 0
				&& activity.roundTripFlag != 0)
		{
			llPassengerDetail.findViewById(R.id.txtSPBReturn).setVisibility(View.VISIBLE);
			llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn).setVisibility(View.VISIBLE);

			((Button) llPassengerDetail
					.findViewById(R.id.txtSPNBaggageReturn)).setTag("txtSPNBaggageReturn"
					+ passengerCount);

			((Button) llPassengerDetail
					.findViewById(R.id.txtSPNBaggageReturn))
					.setOnTouchListener(new OnTouchListener()
					{  @Override
		                public boolean onTouch(View v, MotionEvent event) {
		                		Button su = (Button)v;
		                
		                		Boolean removeall=false;
		                		
		                		try
		                		{
		                			su.getCompoundDrawables()[2].getBounds().width();
		                			removeall=true;
		                		}
		                		catch(Exception e)
		                		{
		                			
		                		}
		                		
	                			if  (event.getAction() == MotionEvent.ACTION_UP)
	                			{
	                				if (removeall)
	                				{
	                					if (event.getRawX() >= (su.getRight() - su.getCompoundDrawables()[2].getBounds().width()))
	                					{
	                						su.setText(activity.getString(R.string.display_default_baggage));
	                						su.setTextColor(Color.parseColor("#FFAAAAAA"));
	                						su.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2), null, null, null);

	                						// Marks this passenger "NO" under every return special
	                						// baggage code.
	                						clearSpecBaggage("RETURN", v.getTag().toString().substring(19, v.getTag().toString().length()));
	                					}
	                					else
	                					{
	                						specialBaggageDialog(llPassengerDetail, v.getTag().toString().substring(19, v.getTag().toString().length()), "R");
	                					}
	                				}
	                				else
	                				{
	                					// Opens the dialog already switched to the return leg
	                					// ("R").
	                					specialBaggageDialog(llPassengerDetail, v.getTag().toString().substring(19, v.getTag().toString().length()), "R");
	                				}
	                			}
	                			
	                			return false;
		                }
					});
		}
		else
		{
			llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn).setVisibility(View.GONE);
			llPassengerDetail.findViewById(R.id.spnSPBaggageReturn).setVisibility(View.GONE);
			llPassengerDetail.findViewById(R.id.txtSPBReturn).setVisibility(View.GONE);

			// When no return special baggage is shown, the whole special baggage block is removed
			// if the depart list is empty as well.
			if (activity.spcBagListDepart.size() == 0)
			{
				llPassengerDetail.findViewById(R.id.llSpecialBag).setVisibility(View.GONE);
			}
		}

		// The placeholder buttons shown in place of the spinners only explain that baggage is not
		// available.
		llPassengerDetail.findViewById(R.id.btnBaggageDepartTMP).setOnClickListener(new View.OnClickListener()  {
		       @Override
		       public void onClick(View v) {
		    	   
		    	   activity.showAlertBox(getString(R.string.display_error_baggage_not_available), false, false);
		       }
		    });

		llPassengerDetail.findViewById(R.id.btnBaggageReturnTMP).setOnClickListener(new View.OnClickListener()  {
		       @Override
		       public void onClick(View v) {
		    	   
		    	   activity.showAlertBox(getString(R.string.display_error_baggage_not_available), false, false);
		       }
		    });
		
		(( Spinner) llPassengerDetail
				.findViewById(R.id.spnBaggageReturn)).setTag("spnBaggageReturn"
				+ passengerCount);
		(( Spinner) llPassengerDetail
				.findViewById(R.id.spnBaggageReturn))
				.setAdapter(adapterBaggageArrive);

		// The return spinner starts at the saved return default index. The loop below runs only
		// when the return adapter exists, which is only on round trips.
		int asfirst = AppPreference.getSSRArriveDefault(activity);

		( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn))
				.setSelection(asfirst);

		if (((Spinner) llPassengerDetail
				.findViewById(R.id.spnBaggageReturn)).getAdapter()!=null)
		{
		for (int iA2 = 0; iA2 < ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn))
				.getAdapter().getCount(); iA2++)
		{
			HashMap<String, String> spinData = (HashMap<String, String>) (( Spinner) llPassengerDetail
					.findViewById(R.id.spnBaggageReturn)).getAdapter()
					.getItem(iA2);

			// As on the depart side, every "Default" item writes its Desc, so the last default's
			// text stays on the button.
			if (spinData.get("Default").equalsIgnoreCase("true"))
			{
				((Button) llPassengerDetail.findViewById(R.id.txtBaggageReturn))
						.setText(spinData.get("Desc"));
				((Button) llPassengerDetail
						.findViewById(R.id.txtBaggageReturn))
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.baggage_icon),
								null,
								getResources().getDrawable(R.drawable.icon_seat_no_delete),
								null);
				
			}

		}
	}

		(( TextView) llPassengerDetail
				.findViewById(R.id.txtTotalBaggageReturn)).setTag("txtTotalBaggageReturn"
				+ passengerCount);

		(( TextView) llPassengerDetail
				.findViewById(R.id.txtBaggageReturn)).setTag("txtspnBaggageReturn"
				+ passengerCount);

		(( TextView) llPassengerDetail
				.findViewById(R.id.txtBaggageReturn))
				.setOnTouchListener(new OnTouchListener()
				{  @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                		Button su = (Button)v;
	                
	                		Boolean removeall=false;
	                		
	                		try
	                		{
	                			su.getCompoundDrawables()[2].getBounds().width();
	                			removeall=true;
	                		}
	                		catch(Exception e)
	                		{
	                			
	                		}
	                		
                			if  (event.getAction() == MotionEvent.ACTION_UP)
                			{
                				Log.e("checkstep","1");
                				
                				// Same delete-icon handling as the depart button: the label resets
                				// and "spnBaggageReturnN" goes to position 0.
                				if(removeall && event.getRawX() >= (su.getRight() - su.getCompoundDrawables()[2].getBounds().width()))
        	                	{
                				su.setText(activity.getString(R.string.display_default_baggage));
    	                		su.setTextColor(Color.parseColor("#FFAAAAAA"));
    	                		su.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);

						                		((Spinner) llPassengerDetail.findViewWithTag(v.getTag().toString().substring(3, v.getTag().toString().length()))).setSelection(0);    			
						                			
						                		return true;   
						                	}
						                	
						                	v.getTag().toString().substring(0, 10);
					                	
												// Any other release on the return button opens the
												// baggage dialog. No closeness check is made on this
												// path.
												baggageDialog(llPassengerDetail,v);
								}
                			
                			return false;
                			
                			
	                }
				});

		((Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn))
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id)
					{
						String weightSum = ((HashMap<String, String>) parentView
								.getItemAtPosition(position)).get("Weight");
						
						// Same total as on the depart side, using BAGG benefits whose flight
						// number appears in the return tag.
						int baggageTotalWeight = getTotalBaggage(RETURN, Integer
								.parseInt(weightSum),CustomerTypeList.get("Customer"+memberNo));
						
						
						Log.e("showweigtdisplay",""+baggageTotalWeight+ " @ selected");
						(( TextView) llPassengerDetail
								.findViewById(R.id.txtTotalBaggageReturn))
								.setText(String.format(activity.getResources()
										.getString(R.string.display_total_baggage),
										baggageTotalWeight));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView)
					{

					}
				});

		// The return meal area is hidden on one-way trips or when no return meals exist. It is
		// shown again further down when setMeal runs for the return leg.
		if (activity.mealTypeListArrive.size() == 0
				|| activity.roundTripFlag == 0)
		{
			llPassengerDetail.findViewById(R.id.llMealReturn).setVisibility(
					View.GONE);

			llPassengerDetail.findViewById(R.id.btnDummyMealReturn)
					.setVisibility(View.GONE);

			llPassengerDetail.findViewById(R.id.txtMealArrival)
					.setVisibility(View.GONE);
		}
		else
		{
			llPassengerDetail.findViewById(R.id.llMealReturn).setVisibility(
					View.VISIBLE);

			llPassengerDetail.findViewById(R.id.txtMealArrival)
					.setVisibility(View.VISIBLE);
		}

			((ToggleButton) llPassengerDetail.findViewById(R.id.rdSameService))
				.setTag("rdoAsFirst" + passengerCount);
		((ToggleButton) llPassengerDetail.findViewById(R.id.rdSameService))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// Checking the same-service toggle hides this row's extra-service panel;
						// unchecking it shows the panel again.
						if (isChecked)
						{
							(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlExtraService))
									.setVisibility(View.GONE);
						}
						else
						{
							(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlExtraService))
									.setVisibility(View.VISIBLE);
						}
					}
				});

		/* Baggage panel */
		if (activity.roundTripFlag == 0)
		{
			
			// One-way trips always hide the depart spinner behind its button. Within 24 hours of
			// departure the not-available placeholder button shows instead.
			if(activity.checkIfDepartTimeToClose(activity.departTag,minimumHoursForBaggage*60 ))
			{
				  ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setEnabled(true);
				  ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setSelection(0);
				  ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setVisibility(view.INVISIBLE);
				  llPassengerDetail.findViewById(R.id.btnBaggageDepartTMP).setVisibility(view.VISIBLE);
			}
			else
			{

				  ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setEnabled(true);
				  ( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setVisibility(view.INVISIBLE);
				  llPassengerDetail.findViewById(R.id.btnBaggageDepartTMP).setVisibility(view.INVISIBLE);

			}


			(( TextView) llPassengerDetail.findViewById(R.id.txtLBReturn)).setVisibility(View.GONE);
			( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn)).setVisibility(View.GONE);
			(( TextView) llPassengerDetail.findViewById(R.id.txtTotalBaggageReturn)).setVisibility(View.GONE);
			( (Button) llPassengerDetail.findViewById(R.id.txtBaggageReturn)).setVisibility(View.GONE);

			// The additional options panel appears when the depart list has more than one entry,
			// meaning at least one choice beyond the first, and the row is not an infant.
			if (activity.baggageTypeListDepart.size() > 1 && !passengerType.equals("INFANT"))
			{
				(( RelativeLayout) llPassengerDetail
						.findViewById(R.id.rlAdditionalOptions))
						.setVisibility(View.VISIBLE);
			}

		}
		else
		{
				( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setVisibility(View.INVISIBLE);
				llPassengerDetail.findViewById(R.id.btnBaggageDepartTMP).setVisibility(View.INVISIBLE);
				( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn)).setVisibility(View.INVISIBLE);
				llPassengerDetail.findViewById(R.id.btnBaggageReturnTMP).setVisibility(View.INVISIBLE);
			
			// countBaggage counts legs with more than one baggage entry. Zero hides the baggage
			// title, and a return leg with one entry or fewer loses all its return controls.
			int countBaggage = 0;
			
			if (activity.baggageTypeListDepart.size() > 1)
			{
				
				countBaggage++;	
				
			}
			
			if (activity.baggageTypeListArrive.size() > 1)
			{
				countBaggage++;
			}
			else
			{

				( (Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn)).setVisibility(View.GONE);
				(( TextView) llPassengerDetail.findViewById(R.id.txtLBReturn)).setVisibility(View.GONE);
				(( TextView) llPassengerDetail.findViewById(R.id.txtTotalBaggageReturn)).setVisibility(View.GONE);
				( (Button) llPassengerDetail.findViewById(R.id.btnBaggageReturnTMP)).setVisibility(View.GONE);
				( (Button) llPassengerDetail.findViewById(R.id.txtBaggageReturn)).setVisibility(View.GONE);

			}

			if (countBaggage == 0)
			{
				(( TextView) llPassengerDetail.findViewById(R.id.txtLBAFBAG))
						.setVisibility(View.GONE);
			}
			else
			{
				// Infants never get the additional options panel, even when baggage choices exist.
				if(!passengerType.equals("INFANT"))
				{
				(( RelativeLayout) llPassengerDetail
						.findViewById(R.id.rlAdditionalOptions))
						.setVisibility(View.VISIBLE);
				}	
			}
		}

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMr))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// The adult titles act as one radio group. Checking a title makes it
						// unclickable, so a tap can't uncheck it, clears and re-enables the
						// others, and empties the member ID; that setText runs the member ID
						// watcher.
						if (isChecked)
						{
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr))
									.setClickable(false);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setClickable(true);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setClickable(true);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra))
									.setClickable(true);
							
							
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
						}

					}
				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMs))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// Same radio pattern for Ms.
						if (isChecked)
						{

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs))
									.setClickable(false);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setClickable(true);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra))
									.setClickable(true);
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID)).setText("");
						}

					}
				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtMrs))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,

					boolean isChecked)
					{

						// Same radio pattern for Mrs.
						if (isChecked)
						{

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs))
									.setClickable(false);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra))
									.setClickable(true);
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
							.setText("");
						}

					}
				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtPhra))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// Same radio pattern for Phra.
						if (isChecked)
						{
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra))
									.setClickable(false);
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
							.setText("");
						}

					}
				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtBoy))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// Boy and Girl form their own pair. Checking one also clears every adult
						// title and leaves Phra unclickable.
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtBoy))
									.setClickable(false);

							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtGirl)).setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtGirl)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setClickable(false);
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
							.setText("");
						}

					}
				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtGirl))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// Girl mirrors Boy.
						if (isChecked)
						{

							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtGirl))
									.setClickable(false);

							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtBoy)).setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtBoy)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMr)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtMrs)).setClickable(true);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtPhra)).setClickable(false);
							(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
							.setText("");
						}

					}
				});

		(( ImageButton) llPassengerDetail.findViewById(R.id.ibtSearchButton))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						closeKeyboard();

						// An empty member ID opens the search dialog and a filled one asks to
						// clear the member. The flags are then set so the next name change coming
						// from a lookup keeps the ID.
						changeMemeberIDData(llPassengerDetail,
								((TextView) llPassengerDetail
										.findViewById(R.id.edtMemberID)),
								memberNo);
						
						fromSearchFName = true;
						fromSearchLName = true;
						fromSearctitle = true;

					}

				});

		((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureY))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// Insurance Yes/No pair: the checked toggle becomes unclickable, and the
						// other is cleared and made clickable again.
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureY))
									.setClickable(false);

							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureN))
									.setChecked(false);
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureN))
									.setClickable(true);

							for (int i = 1; i < memberNo + 1; i++)
							{
								((ToggleButton) view
										.findViewWithTag("tgtNokSureY" + i))
										.isChecked();
							}
						}

					}

				});

		(( ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokSureN))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// No mirrors Yes.
						if (isChecked)
						{
							(( ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureN))
									.setClickable(false);

							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureY))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokSureY))
									.setClickable(true);
						}
					}
				});

		// Nok First Event
		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstDepartY))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// NokFirst depart Yes/No pair, with the same radio pattern as the
						// insurance toggles.
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartY))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartN))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartN))
									.setClickable(true);

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstDepartN))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartN))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartY))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstDepartY))
									.setClickable(true);

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstReturnY))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// NokFirst return Yes/No pair, with the same radio pattern.
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnY))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnN))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnN))
									.setClickable(true);

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.tgtNokFirstReturnN))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnN))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnY))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.tgtNokFirstReturnY))
									.setClickable(true);

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.btnTransferDepar))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						// Turning the depart transfer on shows the note field when the depart
						// transfer data has RequireNote "true", and hides it otherwise.
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDepar))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDeparOff))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDeparOff))
									.setClickable(true);

							if (activity.transferDepartHash.size() > 0
									&& activity.transferDepartHash.get("RequireNote")
									.equalsIgnoreCase("true"))
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
										.setVisibility(View.VISIBLE);
							}
							else
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
								.setVisibility(View.GONE);
								
							}
						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.btnTransferDeparOff))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDeparOff))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDepar))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDepar))
									.setClickable(true);

							// Turning the depart transfer off hides the note only when the return
							// transfer is also off or its toggle is not shown.
							if (((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrivalOff))
									.isChecked()
									|| !((ToggleButton) llPassengerDetail.findViewById(R.id.btnTransferArrivalOff)).isShown())
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
										.setVisibility(View.GONE);
							}

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.btnTransferArrival))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrival))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrivalOff))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrivalOff))
									.setClickable(true);

							// The return transfer also reads RequireNote from the depart transfer
							// map when deciding whether to show the note.
							if (activity.transferDepartHash.size() > 0
									&& activity.transferDepartHash.get("RequireNote")
									.equalsIgnoreCase("true"))
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
										.setVisibility(View.VISIBLE);
							}
							else
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
								.setVisibility(View.GONE);
								
								
							}

						}

					}
				});

		((ToggleButton) llPassengerDetail
				.findViewById(R.id.btnTransferArrivalOff))
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrivalOff))
									.setClickable(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrival))
									.setChecked(false);
							((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferArrival))
									.setClickable(true);

							// Turning the return transfer off hides the note only when the depart
							// transfer is off.
							if (((ToggleButton) llPassengerDetail
									.findViewById(R.id.btnTransferDeparOff))
									.isChecked())
							{
								(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
										.setVisibility(View.GONE);
							}
						}

					}
				});

		llPassengerDetail.findViewById(R.id.imgRefundInfo).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Opens the activity's refund info dialog.
						activity.refundInfoDialog();
					}
				});

		// Add Amount
		
		if ((activity.refundAmt[0] + activity.refundVat[0]) > 0)
		{

			// The depart refund fee label reads "| <currency> <Amount+Vat>". It is set only when
			// that sum is positive.
			String displayRefundDepart = "| " + AppPreference.getCurrency(activity) + " "
					+ SapereUitility.formatDouble(activity.refundAmt[0] + activity.refundVat[0]);

			((TextView) llPassengerDetail.findViewById(R.id.txtRefundDepartFee)).setText(displayRefundDepart);

		}

		if ((activity.refundAmt[1] + activity.refundVat[1]) > 0)
		{

			String displayRefundReturn = "| " + AppPreference.getCurrency(activity) + " "
					+ SapereUitility.formatDouble(activity.refundAmt[1] + activity.refundVat[1]);

			((TextView) llPassengerDetail.findViewById(R.id.txtRefundArrivalFee)).setText(displayRefundReturn);

		}

		// Refund rows appear only when the leg's refund SSR info has ProductCode "REFUND". The fee
		// label above may be set even while its row stays hidden.
		if (activity.refundSSRInfo[0].containsKey("ProductCode")) {
			if (activity.refundSSRInfo[0].get("ProductCode").equalsIgnoreCase("REFUND")) {
				llPassengerDetail.findViewById(R.id.rlRefundDepart).setVisibility(View.VISIBLE);
				llPassengerDetail.findViewById(R.id.rlRefund).setVisibility(View.VISIBLE);
			}
		}

		if (activity.refundSSRInfo[1].containsKey("ProductCode")) {
			if (activity.refundSSRInfo[1].get("ProductCode").equalsIgnoreCase("REFUND")) {
				llPassengerDetail.findViewById(R.id.rlRefundArrival).setVisibility(View.VISIBLE);
				llPassengerDetail.findViewById(R.id.rlRefund).setVisibility(View.VISIBLE);
			}
		}

		// Refund toggles are tagged with the Integer passenger number, so refundSSR[0] and
		// refundSSR[1] are keyed by its string form, such as "2".
		llPassengerDetail.findViewById(R.id.btnRefundDepart).setTag(passengerCount);
		llPassengerDetail.findViewById(R.id.btnRefundDeparOff).setTag(passengerCount);

		
		((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDeparOff)).setOnCheckedChangeListener(
				new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							
							Log.e("showrefundfee","TAG:"+button.getTag().toString());
							
							// Off records false for this passenger on the depart leg and makes the
							// On toggle clickable again.
							activity.refundSSR[0].put(button.getTag().toString(),false);
							
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDeparOff)).setClickable(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDepart)).setChecked(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDepart)).setClickable(true);

						}

					}
				});
		
		
		((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDepart)).setOnCheckedChangeListener(
				new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							
							Log.e("showrefundfee","TAG:"+button.getTag().toString());

							// On records true for this passenger on the depart leg.
							activity.refundSSR[0].put(button.getTag().toString(),true);
							
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDepart)).setClickable(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDeparOff)).setChecked(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundDeparOff)).setClickable(true);
							
						}

					}
				});
		

		llPassengerDetail.findViewById(R.id.btnRefundArrival).setTag(passengerCount);
		llPassengerDetail.findViewById(R.id.btnRefundArrivalOff).setTag(passengerCount);

		((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundArrivalOff)).setOnCheckedChangeListener(
				new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							
							Log.e("showrefundfee","TAG:"+button.getTag().toString());

							// Return leg off, stored in refundSSR[1].
							activity.refundSSR[1].put(button.getTag().toString(),false);
							
							llPassengerDetail.findViewById(R.id.btnRefundArrivalOff).setClickable(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundArrival)).setChecked(false);
							llPassengerDetail.findViewById(R.id.btnRefundArrival).setClickable(true);

						}

					}
				});
		
		
		
		((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundArrival)).setOnCheckedChangeListener(
				new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						if (isChecked)
						{
							
							Log.e("showrefundfee","TAG:"+button.getTag().toString());
							
							// Return leg on, stored in refundSSR[1].
							activity.refundSSR[1].put(button.getTag().toString(),true);
							
							llPassengerDetail.findViewById(R.id.btnRefundArrival).setClickable(false);
							((ToggleButton)llPassengerDetail.findViewById(R.id.btnRefundArrivalOff)).setChecked(false);
							llPassengerDetail.findViewById(R.id.btnRefundArrivalOff).setClickable(true);
							

						}

					}
				});
		
		
		
		
		// The initial note visibility follows RequireNote on the depart transfer, before any
		// toggle is touched.
		if (activity.transferDepartHash.size() > 0
				&& activity.transferDepartHash.get("RequireNote")
				.equalsIgnoreCase("true"))
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
					.setVisibility(View.VISIBLE);
		}
		else
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlTransferNote))
			.setVisibility(View.GONE);
				
		}

		// Shwo Nok Sure if have information
		DecimalFormat formatter = new DecimalFormat("###,###.00");
		// Insurance price per passenger: Amount plus Vat summed over every depart entry, and on
		// round trips every return entry too. 50+3.5 each way gives 107.0, shown as "107.00"
		// through the "###,###.00" pattern.
		float nokSureAmt = 0;
		if (activity.roundTripFlag == 0)
		{
			for (int i = 0; i < activity.insureTypeListDepart.size(); i++)
			{
				nokSureAmt += Float.parseFloat(activity.insureTypeListDepart
						.get(i).get("Amount"))
						+ Float.parseFloat(activity.insureTypeListDepart.get(
								i).get("Vat"));

			}

			// A total of 0 hides the insurance block, leaving No unclickable and Yes unchecked.
			if (nokSureAmt == 0)
			{
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureN))
						.setClickable(false);
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureY))
						.setChecked(false);
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureY))
						.setClickable(true);
				(( RelativeLayout) llPassengerDetail.findViewById(R.id.rllNokSure))
						.setVisibility(View.GONE);
			}
			else
			{
				if(!passengerType.equals("INFANT"))
				{
				(( RelativeLayout) llPassengerDetail
						.findViewById(R.id.rlAdditionalOptions))
						.setVisibility(View.VISIBLE);

				// With THB and the app language "th", the localized string takes only the amount.
				// Otherwise the string takes the currency and the amount.
				if ((AppPreference.getCurrency(activity))
						.equals("THB"))
				{

					if (AppPreference.getDefaultLanguage(activity)
							.equals("th"))
					{
						((TextView) llPassengerDetail.findViewById(R.id.tgtIns))
								.setText(String
										.format(getResources()
												.getString(
														R.string.BookFlightPassengersFragment_label_nok_sure_desc_by_row),
												formatter.format(nokSureAmt)));
					}
					else
					{
						((TextView) llPassengerDetail.findViewById(R.id.tgtIns))
								.setText(String.format(
										getResources().getString(
												R.string.label_nok_sure_desc_by_row),
										AppPreference.getCurrency(activity),
										formatter.format(nokSureAmt)));
					}
				}
				else
				{
					((TextView) llPassengerDetail.findViewById(R.id.tgtIns))
							.setText(String.format(
									getResources().getString(
											R.string.label_nok_sure_desc_by_row),
									AppPreference.getCurrency(activity),
									formatter.format(nokSureAmt)));
				}
				
				}

			}
		}
		else
		{
			// Round trips add both legs' insurance entries before the total is checked.
			for (int i = 0; i < activity.insureTypeListDepart.size(); i++)
			{
				nokSureAmt += Float.parseFloat(activity.insureTypeListDepart
						.get(i).get("Amount"))
						+ Float.parseFloat(activity.insureTypeListDepart.get(
								i).get("Vat"));

			}

			for (int i = 0; i < activity.insureTypeListArrive.size(); i++)
			{
				nokSureAmt += Float.parseFloat(activity.insureTypeListArrive
						.get(i).get("Amount"))
						+ Float.parseFloat(activity.insureTypeListArrive.get(i)
								.get("Vat"));

			}

			if (nokSureAmt == 0)
			{
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureN))
						.setClickable(false);
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureY))
						.setChecked(false);
				((ToggleButton) llPassengerDetail.findViewById(R.id.tgtNokSureY))
						.setClickable(true);
				(( RelativeLayout) llPassengerDetail.findViewById(R.id.rllNokSure))
						.setVisibility(View.GONE);
			}
			else
			{
				if(!passengerType.equals("INFANT"))
				{
				(( RelativeLayout) llPassengerDetail
						.findViewById(R.id.rlAdditionalOptions))
						.setVisibility(View.VISIBLE);

				if ((AppPreference.getCurrency(activity)).equals("THB"))
				{

					if (AppPreference.getDefaultLanguage(activity).equals(
							"th"))
					{

						((TextView) llPassengerDetail.findViewById(R.id.tgtIns))
								.setText(String.format(
										getResources().getString(
												R.string.BookFlightPassengersFragment_label_nok_sure_desc_by_row),
										formatter.format(nokSureAmt)));
					}
					else
					{
						((TextView) llPassengerDetail.findViewById(R.id.tgtIns))
								.setText(String.format(
										getResources().getString(
												R.string.label_nok_sure_desc_by_row),
										AppPreference.getCurrency(activity),
										formatter.format(nokSureAmt)));
					}
				}
				else
				{
					((TextView) llPassengerDetail
							.findViewById(R.id.tgtIns))
							.setText(String.format(
									getResources().getString(
											R.string.label_nok_sure_desc_by_row),
									AppPreference.getCurrency(activity),
									formatter.format(nokSureAmt)));
				}
			}
			}

		}

		// MemberID
		((TextView) llPassengerDetail.findViewById(R.id.edtMemberID)).setFocusable(false);
		(( TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The member ID field can't take focus, so changes go through the dialogs:
						// an empty field opens the search and a filled one asks to clear the
						// member.
						changeMemeberIDData(llPassengerDetail,
								((TextView) v), memberNo);
					}
				});

		((TextView) llPassengerDetail.findViewById(R.id.edtMemberID))
				.addTextChangedListener(new TextWatcher()
				{
					boolean hadIDData;
					boolean isPreviousIDMember=false;
					String previousID="";
					
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count)
					{

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after)
					{
						
						// Consumes the fromSearch flag set after a lookup's passenger update.
						if(fromSearch)
						{
							fromSearch = false;
						}
						
						String findIDField = (( EditText) llPassengerDetail
								.findViewById(R.id.edtFirtsName)).getText()
								.toString().toUpperCase()
								+ (( EditText) llPassengerDetail
										.findViewById(R.id.edtLastName))
										.getText().toString().toUpperCase();

						if(s.length()>0)
						{
							hadIDData = true;
						}
						else
						{
							hadIDData = false;
						}
						
						
						
						if (activity.memberIdList.get(findIDField) == null || !(s.toString().equalsIgnoreCase(activity.memberIdList
								.get(findIDField))))
						{
							isPreviousIDMember = false;
							previousID = "";
						}
						else
						{
							isPreviousIDMember = true;
							previousID = s.toString(); 
						}
						
						
						
					}

					@Override
					public void afterTextChanged(Editable s)
					{

						Boolean isReload = true;
						
						
						String findIDField = (( EditText) llPassengerDetail
								.findViewById(R.id.edtFirtsName)).getText()
								.toString().toUpperCase()
								+ (( EditText) llPassengerDetail
										.findViewById(R.id.edtLastName))
										.getText().toString().toUpperCase();

						
						
						if ((activity.memberIdList.get(findIDField) == null 
							|| !(activity.memberIdList
								.get(findIDField)).equalsIgnoreCase((( TextView) llPassengerDetail
   							    .findViewById(R.id.edtMemberID)).getText().toString()))
							    && isPreviousIDMember && (((previousID.length() - s.toString().length()==1) || previousID.length() - s.toString().length()== -1
   							    ))
   							    )
							  {
								isReload = false;
							 }
						
						if (isPreviousIDMember)
						{
							isReload.booleanValue();
						}

					}

				});

		(( EditText) llPassengerDetail.findViewById(R.id.edtFirtsName))
				.addTextChangedListener(new TextWatcher()
				{

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count)
					{
						// Forces upper case. setText re-enters this watcher, the second pass finds
						// the text already upper case and stops, and the cursor goes back to the
						// end.
						if (!(( EditText) llPassengerDetail
								.findViewById(R.id.edtFirtsName)).getText()
								.toString().equals(s.toString().toUpperCase()))
						{

							(( EditText) llPassengerDetail
									.findViewById(R.id.edtFirtsName)).setText(s
									.toString().toUpperCase());

							(( EditText) llPassengerDetail
									.findViewById(R.id.edtFirtsName))
									.setSelection(s.toString().length());
						}

					}

					private String FNameBeforeChange="";
					private boolean isPreviousIDMember=false;
					// nameBeforeChange remembers the last first+last key that matched a stored
					// member, so afterTextChanged can tell when the name moves away from it.
					private String nameBeforeChange="";
					
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after)
					{

						// Builds the key from the first name before this edit plus the current
						// last name, both upper-cased.
						String findIDField = (s.toString()).toUpperCase()
								+ (( EditText) llPassengerDetail
										.findViewById(R.id.edtLastName))
										.getText().toString().toUpperCase();
						
						 
						if (activity.memberIdList.get(findIDField) != null)
						{
							  nameBeforeChange = findIDField;
							 FNameBeforeChange = (s.toString())
									.toUpperCase();
							
						}

						if (activity.memberIdList.get(findIDField) != null
								&& (( TextView) llPassengerDetail
										.findViewById(R.id.edtMemberID))
										.getText()
										.toString()
										.equalsIgnoreCase(
												activity.memberIdList
														.get(findIDField)))
						{

							isPreviousIDMember = true;

														
						}else
						{
							isPreviousIDMember = false;
						}

					}

					@Override
					public void afterTextChanged(Editable s)
					{

						// The first change after a lookup is skipped once. Any other edit on a row
						// with a member ID clears the ID and resets the type to "0". When the name
						// no longer matches the remembered member key, the premium seats are
						// cleared too.
						if (fromSearchFName)
						{
							fromSearchFName = false;
						}
						else
						{

							if ((( TextView) llPassengerDetail
									.findViewById(R.id.edtMemberID)).length() > 0)
							{
								
								(( TextView) llPassengerDetail
										.findViewById(R.id.edtMemberID))
										.setText("");

								// setMemberType also resets this row's baggage spinners to the
								// saved defaults and refreshes the NokFirst fees.
								setMemberType("0", memberNo);

								String insertNameAfter = s.toString()
										.toUpperCase()
										+ (( EditText) llPassengerDetail
												.findViewById(R.id.edtLastName))
												.getText().toString();

								// equalsIgnoreCase covers the last name that is not upper-cased in
								// the new key, so "AB" against "Ab" counts as unchanged.
								if (activity.memberIdList.get(nameBeforeChange) != null
										&& !nameBeforeChange.equalsIgnoreCase(insertNameAfter))
								{
									clearSeat(llPassengerDetail,
											memberNo);

								}

							}
						}

					}

				});

		(( EditText) llPassengerDetail.findViewById(R.id.edtLastName))
				.addTextChangedListener(new TextWatcher()
				{
					private String nameBeforeChange="";
					
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count)
					{
						// Same upper-case rewrite as the first name field.
						if (!(( EditText) llPassengerDetail
								.findViewById(R.id.edtLastName)).getText()
								.toString().equals(s.toString().toUpperCase()))
						{
							(( EditText) llPassengerDetail
									.findViewById(R.id.edtLastName)).setText(s
									.toString().toUpperCase());
							(( EditText) llPassengerDetail
									.findViewById(R.id.edtLastName))
									.setSelection(s.toString().length());
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after)
					{

						// The key uses the first name as typed plus the old last name upper-cased.
						// It is kept only when it matches a stored member.
						String findIDField = (( EditText) llPassengerDetail
								.findViewById(R.id.edtFirtsName)).getText()
								.toString()
								+ s.toString().toUpperCase();

						if (activity.memberIdList.get(findIDField) != null)
						{
							nameBeforeChange = findIDField;
						}

					}

					@Override
					public void afterTextChanged(Editable s)
					{
						// Mirrors the first-name handling for last-name edits.
						if (fromSearchLName)
						{
							fromSearchLName = false;
						}
						else
						{

							if ((( TextView) llPassengerDetail
									.findViewById(R.id.edtMemberID)).length() > 0)
							{
								(( TextView) llPassengerDetail
										.findViewById(R.id.edtMemberID))
										.setText("");

									setMemberType("0", memberNo);

								String insertNameAfter = (( EditText) llPassengerDetail
										.findViewById(R.id.edtFirtsName))
										.getText().toString()
										+ s.toString().toUpperCase();

								if (activity.memberIdList.get(nameBeforeChange) != null
										&& !nameBeforeChange.equalsIgnoreCase(insertNameAfter))
								{
									clearSeat(llPassengerDetail,
											memberNo);

								}

							}
						}

					}

				});

		// Set Default Baggage
		if ((( Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart))
				.isEnabled())
		{
			// Only the first entry with Default "true" is selected. Its index is saved as the
			// depart default that setMemberType and the clear dialog restore later.
			Boolean defaultSelected = false;

			for (int i = 0; i < activity.baggageTypeListDepart.size(); i++)
			{
				if (activity.baggageTypeListDepart.get(i).containsKey("Default"))
				{

					if (activity.baggageTypeListDepart.get(i).get("Default")
							.equalsIgnoreCase("true"))
					{
						if (!defaultSelected)
						{

							(( Spinner) llPassengerDetail
									.findViewById(R.id.spnBaggageDepart))
									.setSelection(i);

							AppPreference.setSSRDepartDefault(activity, i);
							defaultSelected = true;
						}
					}

				}
			}

		}

		if ((( Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn))
				.isEnabled())
		{
			// Same for the return list, saved as the return default.
			Boolean defaultSelected = false;

			for (int i = 0; i < activity.baggageTypeListArrive.size(); i++)
			{

				if (activity.baggageTypeListArrive.get(i).containsKey("Default"))
				{

					if (activity.baggageTypeListArrive.get(i).get("Default")
							.equalsIgnoreCase("true"))
					{
						if (!defaultSelected)
						{

							(( Spinner) llPassengerDetail
									.findViewById(R.id.spnBaggageReturn))
									.setSelection(i);

							AppPreference.setSSRArriveDefault(activity, i);
							defaultSelected = true;
						}
					}

				}

			}
		}

		
		// Depart premium seat rows are built for every row, infants included.
		setPremiumSeatSelection(0, llPassengerDetail, passengerCount);
		
		// mealOptionCount counts the legs that got meal rows. Zero removes the meal section.
		int mealOptionCount=0;
		
		
		// Depart meals are skipped for infants and when no depart meal list exists.
		if (activity.mealTypeListDepart == null
				|| activity.mealTypeListDepart.size() == 0
				|| passengerType.equals("INFANT")
				)
		{
			
			
			(( LinearLayout) llPassengerDetail
					.findViewById(R.id.llMealDepart))
					.setVisibility(View.GONE);

			(( TextView) llPassengerDetail.findViewById(R.id.txtMealDepart))
					.setVisibility(View.GONE);

		}
		else
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlAdditionalOptions)).setVisibility(View.VISIBLE);
			
			// setMeal tags the meal buttons with this row's number. The meal dialog later reads
			// that number back as one character of the tag.
			setMeal(0, llPassengerDetail, passengerCount,passengerType);
			mealOptionCount++;
			
		}
		
		if (activity.roundTripFlag == 1)
		{
			// Return premium seats are built only on round trips. One-way rows hide the return
			// seat section instead.
			setPremiumSeatSelection(1, llPassengerDetail, passengerCount);
			
			// Return meals need a round trip, a non-empty list and a non-infant row.
			if (activity.mealTypeListArrive.size() > 0 && !passengerType.equals("INFANT"))
			{
				(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlAdditionalOptions)).setVisibility(View.VISIBLE);
				
				setMeal(1, llPassengerDetail, passengerCount,passengerType);
				
				
				mealOptionCount++;
				
				(( TextView) llPassengerDetail.findViewById(R.id.txtMealArrival)).setVisibility(View.VISIBLE);
				(( LinearLayout) llPassengerDetail
						.findViewById(R.id.llMealReturn))
						.setVisibility(View.VISIBLE);
			}
			
		}
		else
		{
			(( RelativeLayout) llPassengerDetail
					.findViewById(R.id.llShowReturnSeatSection))
					.setVisibility(View.GONE);
		}
			
		if(mealOptionCount==0)
		{
			(( RelativeLayout) llPassengerDetail.findViewById(R.id.rlMeal)).setVisibility(View.GONE);
			
		}

		// The row joins the root view only here, which is why the code above works through
		// llPassengerDetail. Lookups through view.findViewWithTag can reach this row's tags only
		// from now on.
		llPassengerPanel.addView(llPassengerDetail);

		// A NokFirst Yes already chosen on the activity is applied to each new row. The toggle
		// listeners above then clear the matching No.
		if (activity.nokFirstDepatYes)
		{
			((ToggleButton) llPassengerDetail
					.findViewById(R.id.tgtNokFirstDepartY)).setChecked(true);
		}

		if (activity.nokFirstReturnYet)
		{
			((ToggleButton) llPassengerDetail
					.findViewById(R.id.tgtNokFirstReturnY))
					.setChecked(true);
		}
		
	}
    /**
     * Background call that clears passenger memberNo's stored details for the current SellKey. The
     * shared progress dialog shows while it runs and is dismissed afterwards; no result is
     * returned.
     */
    private class ClearSeatSSr extends AsyncTask< String, Integer, Long> {

        private int memberNo;

        /**
         * Runs on the caller's thread, which is the main thread when started from the clear
         * dialog, so showing the dialog here is allowed.
         */
        private ClearSeatSSr(int no) {
            memberNo = no;
            progressDialog.show();
        }

        @Override
        protected Long doInBackground(String... params) {

            RestFulConnector restFulConnector = new RestFulConnector();
            // Runs off the main thread through RestFulConnector.
            restFulConnector.ClearPassengerInfo(activity, activity.SellKey, memberNo);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Long aVoid) {
            // Dismisses only if the dialog is still showing, since another task may already have
            // closed the shared dialog.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    private void getPassengerOneSelection(String  i) {

        ((Spinner) view.findViewWithTag("spnBaggageDepart" +i)).setSelection(((Spinner) view.findViewWithTag("spnBaggageDepart1")).getSelectedItemPosition());
        ((Button) view.findViewWithTag("txtspnBaggageDepart" + i)).setText(((TextView) view.findViewWithTag("txtspnBaggageDepart1")).getText().toString());

    }

    /**
     * An empty member ID opens the search dialog. A filled one opens the confirm dialog that
     * clears the member from this row.
     */
    private void changeMemeberIDData(LinearLayout llPassengerDetail, TextView memberID, int i) {
        if (memberID.getText().toString().length() == 0) {
            memberIDDataDialog(llPassengerDetail,i);   // Active input MemberInformation
        } else {
            clearMemberIDData(llPassengerDetail, memberID, i);  // Clear MemberInformation
        }
    }

    /**
     * Member search dialog with ID and last name fields, both forced to upper case as typed.
     */
    private void memberIDDataDialog(final LinearLayout llPassengerDetail, final int memberNo) {

        final Dialog dialog = new CustomDialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_memberid_change);
        dialog.setCancelable(true);

        ((EditText) dialog.findViewById(R.id.txtMemberIDEdit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same upper-case rewrite as the row name fields: setText re-enters the watcher
                // once, then the texts match and it stops.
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
                dialog.dismiss();
                // The dialog closes first, then the lookup starts with the typed surname. The row
                // is filled only when the member record's LastName matches it, ignoring case.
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

    /**
     * Plain message dialog without a title; OK closes it.
     */
    private void warningDialog(String msg) {
        final Dialog dialog = new Dialog(activity);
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
        // Reuses the member search layout as a notice. The inputs are hidden, the cancelled-member
        // warning is shown and the Search button is relabelled as the confirm action.
        final Dialog dialog = new CustomDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_memberid_change);
        dialog.setCancelable(true);
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        String msg = db.getResourceValue("CANCELLED_MEMBER_WARNING");
        db.close();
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

                // Confirming unlocks the name and title fields, clears the passenger on the server
                // in the background, resets the premium seat buttons, empties the member ID,
                // resets the type to "0" and blanks both names.
                setMemberOnOff(llPassengerDetail, true, memberNo);
                dialog.dismiss();
                Log.e("clear1","start");
                new ClearSeatSSr(memberNo).execute();
                clearSeat(llPassengerDetail, memberNo);
                memberID.setText("");
                // setMemberType already resets baggage through the root view. The block below
                // repeats the reset through llPassengerDetail so the labels match the default
                // index.
                setMemberType("0",memberNo);
                // clear Passenger name
                ((EditText) llPassengerDetail.findViewById(R.id.edtFirtsName)).setText("");
                ((EditText) llPassengerDetail.findViewById(R.id.edtLastName)).setText("");

                // reset Default baggage Departure
                if (((Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).getAdapter().getCount() > 1) {

                    ((Spinner) llPassengerDetail.findViewById(R.id.spnBaggageDepart)).setSelection(AppPreference.getSSRDepartDefault(activity));
                    // Weight comes from the raw baggageTypeListDepart at the spinner's new
                    // position, so position 2 with Weight "20" gives 20 before any benefit.
                    int weight = Integer.parseInt(activity.baggageTypeListDepart.get(((Spinner) view.findViewWithTag("spnBaggageDepart" +memberNo)).getSelectedItemPosition()).get("Weight"));
                    int totalWeight = getTotalBaggage(DEPART, weight, CustomerTypeList.get("Customer"+memberNo));

                    // display total Depart weight
                    ((TextView) llPassengerDetail.findViewById(R.id.txtTotalBaggageDepart)).setText(String.format(activity.getResources().getString(R.string.display_total_baggage), totalWeight));

                    // display baggage Depart
                    int size = AppPreference.getSSRDepartDefault(activity);
                    // A non-zero default index shows that item's Desc with icons. Index 0 shows
                    // the placeholder text and the disabled icon.
                    if (size > 0) {
                        ((TextView) llPassengerDetail.findViewById(R.id.txtBaggageDepart)).setText(activity.baggageTypeListDepart.get(((Spinner) view.findViewWithTag("spnBaggageDepart" +memberNo)).getSelectedItemPosition()).get("Desc"));
                        ((TextView) llPassengerDetail.findViewById(R.id.txtBaggageDepart)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    } else {
                        ((TextView) llPassengerDetail.findViewById(R.id.txtBaggageDepart)).setText(getString(R.string.display_default_baggage));
                        ((TextView) llPassengerDetail.findViewById(R.id.txtBaggageDepart)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);
                    }
                }

                // reset Default baggage Return
                if (activity.roundTripFlag == 1 && ((Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn)).getAdapter().getCount() > 1) {

                    ((Spinner) llPassengerDetail.findViewById(R.id.spnBaggageReturn)).setSelection(AppPreference.getSSRArriveDefault(activity));
                    // Same weight and total for the return leg, read from baggageTypeListArrive.
                    int weight = Integer.parseInt(activity.baggageTypeListArrive.get(((Spinner) view.findViewWithTag("spnBaggageReturn" +memberNo)).getSelectedItemPosition()).get("Weight"));
                    int totalWeight = getTotalBaggage(RETURN, weight, CustomerTypeList.get("Customer"+memberNo));
                    // display total Return weight
                    ((TextView) llPassengerDetail.findViewById(R.id.txtTotalBaggageReturn)).setText(String.format(activity.getResources().getString(R.string.display_total_baggage), totalWeight));

                    // display baggage return
                    int size = AppPreference.getSSRArriveDefault(activity);
                    if (size > 0) {
                        ((TextView) llPassengerDetail.findViewById(R.id.txtBaggageReturn)).setText(activity.baggageTypeListArrive.get(((Spinner) view.findViewWithTag("spnBaggageReturn" +memberNo)).getSelectedItemPosition()).get("Desc"));
                        ((TextView) llPassengerDetail.findViewById(R.id.txtBaggageReturn)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    } else {
                        ((TextView) llPassengerDetail.findViewById(R.id.txtBaggageReturn)).setText(getString(R.string.display_default_baggage));
                        ((TextView) llPassengerDetail.findViewById(R.id.txtBaggageReturn)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);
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

    /**
     * Full-screen translucent dialog for the transit note. It is not cancellable, so only its
     * Cancel and Confirm texts close it.
     */
    private void transitDialog(String edtTransit) {
        transitNoteDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View ll = inflater.inflate(R.layout.dialog_transit_info, null);
        transitNoteDialog.setCancelable(false);
        transitNoteDialog.setView(ll);

        final AlertDialog dialog = transitNoteDialog.create();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window attributes, then makes the dialog full width and vertically centred
        // before it is shown.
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
                // Adult and child rows hold numbers 1..adults+children, because infants are built
                // last, so this loop covers every non-infant row. Inside the listener, view is the
                // fragment's root view; the listener's own parameter is named v.
                int total = activity.numberOfAdultSeats + activity.numberOfChildSeats;
                for (int i = 1; i < total + 1; i++) {
                    Log.e("showedittrans", "edtTransfer" + i + ">" +((EditText) ll.findViewById(R.id.edtTransitNote)).getText().toString());

                    ((TextView) view.findViewWithTag("edtTransfer" + i)).setText(((EditText) ll.findViewById(R.id.edtTransitNote)).getText().toString());
                }
                dialog.cancel();
            }
        });

        // The character filter is applied only when the app language is "EN".
        if (AppPreference.getDefaultLanguage(activity).equalsIgnoreCase("EN")) {
            ((EditText) ll.findViewById(R.id.edtTransitNote)).setFilters(new InputFilter[]{filterText});
        }

        dialog.show();
    }
    /**
     * Dialog that widens its window to the full width and uses the app's dialog background.
     */
    public class CustomDialog extends Dialog {
        public CustomDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window attributes are changed in onCreate, once the dialog's window exists.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawable(BookFlightPassengersFragment.this.getResources().getDrawable(R.drawable.dialog_bg));
        }
    }

    /**
     * Downloads a meal preview image on a worker thread and sets it on the given ImageView. Any
     * failure yields null, which clears the image.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            // The try-with-resources closes the stream whether decoding succeeds or fails.
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Opens the meal picker for one passenger across up to four flight segments. Tags look like
     * "btnMealDep012000": characters 0-9 give the leg, character 12 the passenger digit, and 13
     * onward the segment, here "000". legIndex only sets which airport pair the header shows
     * first.
     */
    private void mealDialogSingle(String mealTag, final int legIndex) {
        Log.e("showmeal", "mealDialogSingle");
        String tagDepartReturn = mealTag.trim().substring(0, 10);  //btnMealDep or btnMealRet
        String tagMealtypeNumber = mealTag.trim().substring(13, mealTag.length());    // 000 or 001
        boolean departMultiSelect = true;
        boolean returnMultiSelect = true;
        // A fare whose eighth "_" field in departTag is "NokPlusFare" allows one meal per segment;
        // any other fare allows several. The same rule is read from returnTag on round trips.
        if (activity.departTag.split("_")[7].trim().equalsIgnoreCase("NokPlusFare")) {
            departMultiSelect = false;
        } else {
            departMultiSelect = true;
        }
        if (activity.roundTripFlag == 1) {
            if (activity.returnTag.split("_")[7].equalsIgnoreCase("NokPlusFare")) {
                returnMultiSelect = false;
            } else {
                returnMultiSelect = true;
            }
        }

        ArrayList<HashMap<String, String>> mealsDepart1 = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> mealsDepart2 = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> mealsReturn1 = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> mealsReturn2 = new ArrayList<HashMap<String, String>>();
        // All four segment tags for this passenger are rebuilt from the passenger digit, so
        // whichever button was tapped, every segment's state is loaded.
        final String btnMealDep1 = "btnMealDep01" + mealTag.substring(12, 13) + "000";
        final String btnMealDep2 = "btnMealDep01" + mealTag.substring(12, 13) + "001";
        final String btnMealRet1 = "btnMealRet02" + mealTag.substring(12, 13) + "000";
        final String btnMealRet2 = "btnMealRet02" + mealTag.substring(12, 13) + "001";
        final ArrayList<String> preSelectedMealListDepart1 = new ArrayList<String>();
        // The hidden "txt" view beside a meal button holds the last confirmed picks as a comma
        // list, one entry per offered meal, with "NO" where unpicked, for example "NO,M2,NO".
        if (view.findViewWithTag("txt" + btnMealDep1) != null) {
            String mealtxt = ((TextView) view.findViewWithTag("txt" + btnMealDep1)).getText().toString();
            String[] mealSplit = mealtxt.split(",");
            for (int i = 0; i < mealSplit.length; i++) {
                preSelectedMealListDepart1.add(mealSplit[i]);
            }
        }
        final ArrayList<String> preSelectedMealListDepart2 = new ArrayList<String>();
        if (view.findViewWithTag("txt" + btnMealDep2) != null) {
            String mealtxt = ((TextView) view.findViewWithTag("txt" + btnMealDep2)).getText().toString();
            String[] mealSplit = mealtxt.split(",");
            for (int i = 0; i < mealSplit.length; i++) {
                preSelectedMealListDepart2.add(mealSplit[i]);
            }
        }
        final ArrayList<String> preSelectedMealListReturn1 = new ArrayList<String>();
        final ArrayList<String> preSelectedMealListReturn2 = new ArrayList<String>();
        //get depart
        int selectedDepartJourney = -99;
        // The journey index is the position in flightDepartList whose JourneyKey matches
        // departJourneyKey. With duplicates the last match wins; if none matches, the index stays
        // -99 and no depart meals are loaded.
        ArrayList<HashMap<String, String>> allDepartFlightList = new ArrayList<HashMap<String, String>>();
        if (activity.flightDepartList != null) {
            allDepartFlightList.addAll(activity.flightDepartList);
        }
        for (int l = 0; l < allDepartFlightList.size(); l++) {
            if (allDepartFlightList.get(l).get("JourneyKey").equalsIgnoreCase(activity.departJourneyKey))
                selectedDepartJourney = l;
        }
        // Segments are walked in order, skipping EquipmentType COA, CAT, FER and CAF. x counts the
        // remaining ones, so the first flown segment's meals go to mealsDepart1 and any later
        // one's to mealsDepart2. A meal list matches when Carrier+FlightNo equals the segment's
        // FlightNumber.
        if (selectedDepartJourney < activity.travelInfoDepartListByFlight.size() && selectedDepartJourney >= 0) {
            int x = 0;
            for (int k = 0; k < activity.travelInfoDepartListByFlight.get(selectedDepartJourney).size(); k++) {
                if (!activity.travelInfoDepartListByFlight.get(selectedDepartJourney).get(k).get("EquipmentType").equalsIgnoreCase("COA")
                        &&
                        !activity.travelInfoDepartListByFlight.get(selectedDepartJourney).get(k).get("EquipmentType").equalsIgnoreCase("CAT")
                        &&
                        !activity.travelInfoDepartListByFlight.get(selectedDepartJourney).get(k).get("EquipmentType").equalsIgnoreCase("FER")
                        &&
                        !activity.travelInfoDepartListByFlight.get(selectedDepartJourney).get(k).get("EquipmentType").equalsIgnoreCase("CAF")) {
                    for (int i = 0; i < activity.mealTypeListDepart.size(); i++) {
                        for (int j = 0; j < activity.mealTypeListDepart.get(i).size(); j++) {
                            HashMap<String, String> item = activity.mealTypeListDepart.get(i).get(j);
                            if ((item.get("Carrier") + item.get("FlightNo")).equalsIgnoreCase(activity.travelInfoDepartListByFlight.get(selectedDepartJourney).get(k).get("FlightNumber"))) {
                                if (x == 0) {
                                    for (int m = 0; m < activity.mealTypeListDepart.get(i).size(); m++) {
                                        mealsDepart1 = activity.mealTypeListDepart.get(i);
                                    }
                                } else {
                                    for (int m = 0; m < activity.mealTypeListDepart.get(i).size(); m++) {
                                        mealsDepart2 = activity.mealTypeListDepart.get(i);
                                    }
                                }
                            }
                        }
                    }
                    x++;
                }
            }
        }
        //get return
        int selectedArriveJourney = -99;
        ArrayList<HashMap<String, String>> allArriveFlightList = new ArrayList<HashMap<String, String>>();
        if (activity.flightArrivalList != null) {
            allArriveFlightList.addAll(activity.flightArrivalList);
        }
        // Same lookup for the return journey, filling mealsReturn1 and mealsReturn2.
        for (int l = 0; l < allArriveFlightList.size(); l++) {
            if (allArriveFlightList.get(l).get("JourneyKey").equalsIgnoreCase(activity.returnJourneyKey))
                selectedArriveJourney = l;
        }
        if (selectedArriveJourney < activity.travelInfoArrivalListByFlight.size() && selectedArriveJourney >= 0) {
            int x = 0;
            for (int k = 0; k < activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).size(); k++) {
                if (!activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).get(k).get("EquipmentType").equalsIgnoreCase("COA")
                        &&
                        !activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).get(k).get("EquipmentType").equalsIgnoreCase("CAT")
                        &&
                        !activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).get(k).get("EquipmentType").equalsIgnoreCase("FER")
                        &&
                        !activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).get(k).get("EquipmentType").equalsIgnoreCase("CAF")) {
                    for (int i = 0; i < activity.mealTypeListArrive.size(); i++) {
                        for (int j = 0; j < activity.mealTypeListArrive.get(i).size(); j++) {
                            HashMap<String, String> item = activity.mealTypeListArrive.get(i).get(j);
                            if ((item.get("Carrier") + item.get("FlightNo")).equalsIgnoreCase(activity.travelInfoArrivalListByFlight.get(selectedArriveJourney).get(k).get("FlightNumber"))) {
                                if (x == 0) {
                                    for (int m = 0; m < activity.mealTypeListArrive.get(i).size(); m++) {
                                        mealsReturn1 = activity.mealTypeListArrive.get(i);
                                    }
                                } else {
                                    for (int m = 0; m < activity.mealTypeListArrive.get(i).size(); m++) {
                                        mealsReturn2 = activity.mealTypeListArrive.get(i);
                                    }
                                }
                            }
                        }
                    }
                    x++;
                }
            }
        }
        // Totals of AvailableCount per segment. A total of 0 with a non-empty list shows the
        // no-meal row instead of choices.
        int totalMealDepart1 = 0;
        for (int i = 0; i < mealsDepart1.size(); i++) {
            totalMealDepart1 = totalMealDepart1 + Integer.parseInt(mealsDepart1.get(i).get("AvailableCount"));
        }
        int totalMealDepart2 = 0;
        for (int i = 0; i < mealsDepart2.size(); i++) {
            totalMealDepart2 = totalMealDepart2 + Integer.parseInt(mealsDepart2.get(i).get("AvailableCount"));
        }
        int totalMealReturn1 = 0;
        for (int i = 0; i < mealsReturn1.size(); i++) {
            totalMealReturn1 = totalMealReturn1 + Integer.parseInt(mealsReturn1.get(i).get("AvailableCount"));
        }
        int totalMealReturn2 = 0;
        for (int i = 0; i < mealsReturn2.size(); i++) {
            totalMealReturn2 = totalMealReturn2 + Integer.parseInt(mealsReturn2.get(i).get("AvailableCount"));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_meal, null);
        final Button continueBtn = (Button) layout.findViewById(R.id.btnContinue);

        builder.setView(layout);
        // Tabs with no meal list are removed.
        if (mealsDepart1.size() == 0) {
            layout.findViewById(R.id.llDepart1).setVisibility(View.GONE);
        }
        if (mealsDepart2.size() == 0) {
            layout.findViewById(R.id.llDepart2).setVisibility(View.GONE);
        }
        if (mealsReturn1.size() == 0) {
            layout.findViewById(R.id.llReturn1).setVisibility(View.GONE);
        }
        if (mealsReturn2.size() == 0) {
            layout.findViewById(R.id.llReturn2).setVisibility(View.GONE);
        }
        builder.setCancelable(false);
        if (activity.flightDepartNo.size() > 0)
            ((TextView) layout.findViewById(R.id.txtLabelDepart1)).setText(activity.flightDepartNo.get(0));
        // The second depart tab is also removed when no second flight number exists or it is
        // blank.
        if (activity.flightDepartNo.size() > 1) {
            if (activity.flightDepartNo.get(1).trim().equalsIgnoreCase("")) {
                layout.findViewById(R.id.llDepart2).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(R.id.txtLabelDepart2)).setText(activity.flightDepartNo.get(1));
            }
        } else {
            layout.findViewById(R.id.llDepart2).setVisibility(View.GONE);
        }
        if (activity.roundTripFlag == 1) {
            if (activity.flightReturnNo.size() > 0)
                ((TextView) layout.findViewById(R.id.txtLabelReturn1)).setText(activity.flightReturnNo.get(0));
            if (activity.flightReturnNo.size() > 1)
                ((TextView) layout.findViewById(R.id.txtLabelReturn2)).setText(activity.flightReturnNo.get(1));
        }

        // Return preselections are read only on round trips.
        if (activity.roundTripFlag == 1) {
            if (view.findViewWithTag("txt" + btnMealRet1) != null) {
                String mealtxt = ((TextView) view.findViewWithTag("txt" + btnMealRet1)).getText().toString();
                String[] mealSplit = mealtxt.split(",");
                for (int i = 0; i < mealSplit.length; i++) {
                    preSelectedMealListReturn1.add(mealSplit[i]);
                }
            }
            if (view.findViewWithTag("txt" + btnMealRet2) != null) {
                String mealtxt = ((TextView) view.findViewWithTag("txt" + btnMealRet2)).getText().toString();
                String[] mealSplit = mealtxt.split(",");
                for (int i = 0; i < mealSplit.length; i++) {
                    preSelectedMealListReturn2.add(mealSplit[i]);
                }
            }
        }
        // Each tab click highlights its tab, shows only its meal list and sets the airport header.
        // Return tabs swap the two airports.
        layout.findViewById(R.id.llDepart1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.findViewById(R.id.llDepart1).setBackground(getResources().getDrawable(R.drawable.bg_half_left_active));
                layout.findViewById(R.id.llReturn2).setBackground(getResources().getDrawable(R.drawable.bg_half_right));

                ((TextView) layout.findViewById(R.id.txtTitleDepart1)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtTitleDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart1)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtLabelDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                layout.findViewById(R.id.llShowMealDepart1).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.llShowMealDepart2).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn2).setVisibility(View.GONE);
                if (activity.roundTripFlag == 0) {
                    layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_half_right));
                } else {
                    layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                }
                // The neighbouring return tab takes the right-end background when nothing was
                // preselected on the second depart segment, and the middle background otherwise.
                if (preSelectedMealListDepart2.size() == 0) {
                    layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_half_right));
                } else {
                    layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                }
                ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
                ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);
            }
        });

        layout.findViewById(R.id.llDepart2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.findViewById(R.id.llDepart1).setBackground(getResources().getDrawable(R.drawable.bg_half_left));
                layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                layout.findViewById(R.id.llReturn2).setBackground(getResources().getDrawable(R.drawable.bg_half_right));

                ((TextView) layout.findViewById(R.id.txtTitleDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleDepart2)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtTitleReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart2)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtLabelReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                layout.findViewById(R.id.llShowMealDepart1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealDepart2).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.llShowMealReturn1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn2).setVisibility(View.GONE);
                if (activity.roundTripFlag == 0) {
                    layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_half_right_active));
                } else {
                    layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_middle_active));
                }
                ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
                ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);
            }
        });

        layout.findViewById(R.id.llReturn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.findViewById(R.id.llDepart1).setBackground(getResources().getDrawable(R.drawable.bg_half_left));
                layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_middle_active));
                layout.findViewById(R.id.llReturn2).setBackground(getResources().getDrawable(R.drawable.bg_half_right));

                ((TextView) layout.findViewById(R.id.txtTitleDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn1)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtTitleReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn1)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtLabelReturn2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                layout.findViewById(R.id.llShowMealDepart1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealDepart2).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn1).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.llShowMealReturn2).setVisibility(View.GONE);
                if (preSelectedMealListDepart2.size() == 0) {
                    layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_half_right_active));
                }
                ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.departAiportName);
                ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.arrivalAirportName);
            }
        });

        layout.findViewById(R.id.llReturn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.findViewById(R.id.llDepart1).setBackground(getResources().getDrawable(R.drawable.bg_half_left));
                layout.findViewById(R.id.llDepart2).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                layout.findViewById(R.id.llReturn1).setBackground(getResources().getDrawable(R.drawable.bg_middle));
                layout.findViewById(R.id.llReturn2).setBackground(getResources().getDrawable(R.drawable.bg_half_right_active));

                ((TextView) layout.findViewById(R.id.txtTitleDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtTitleReturn2)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) layout.findViewById(R.id.txtLabelDepart1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelDepart2)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn1)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) layout.findViewById(R.id.txtLabelReturn2)).setTextColor(getResources().getColor(R.color.text_white));
                layout.findViewById(R.id.llShowMealDepart1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealDepart2).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn1).setVisibility(View.GONE);
                layout.findViewById(R.id.llShowMealReturn2).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.departAiportName);
                ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.arrivalAirportName);
            }
        });

        final AlertDialog alertDialog = builder.create();

        ((Button) layout.findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        ((TextView) layout.findViewById(R.id.txtPassengerNo)).setText(getString(R.string.label_passenger) + " " + btnMealDep1.substring(12, 13));
        // One slot per offered meal, "NO" until picked. The Continue handler joins them in order,
        // so the stored list lines up with the meal list on the next opening. The passenger label
        // above uses the single digit taken from the tag.
        final String[] mealCodeDepart1 = new String[mealsDepart1.size()];
        final String[] mealCodeDepart2 = new String[mealsDepart2.size()];
        final String[] mealCodeReturn1 = new String[mealsReturn1.size()];
        final String[] mealCodeReturn2 = new String[mealsReturn2.size()];
        for (int i = 0; i < mealsDepart1.size(); i++) {
            mealCodeDepart1[i] = "NO";
        }
        for (int i = 0; i < mealsDepart2.size(); i++) {
            mealCodeDepart2[i] = "NO";
        }
        for (int i = 0; i < mealsReturn1.size(); i++) {
            mealCodeReturn1[i] = "NO";
        }
        for (int i = 0; i < mealsReturn2.size(); i++) {
            mealCodeReturn2[i] = "NO";
        }

        ((TextView) layout.findViewById(R.id.btnContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue joins each segment's slots with commas and counts the entries that are
                // not "NO": {"NO","M2","M3"} gives "NO,M2,M3" and a count of 2, shown as "2
                // Menus". Segments with no pick keep their old button text and hidden list.
                alertDialog.cancel();
                String mealDepartTxt1 = "";
                int departSelected1 = 0;
                for (int i = 0; i < mealCodeDepart1.length; i++) {
                    if (!mealCodeDepart1[i].equalsIgnoreCase("NO")) {
                        departSelected1 = departSelected1 + 1;
                    }
                    if (i == mealCodeDepart1.length - 1)
                        mealDepartTxt1 = mealDepartTxt1.concat(mealCodeDepart1[i]);
                    else
                        mealDepartTxt1 = mealDepartTxt1.concat(mealCodeDepart1[i]).concat(",");
                }
                String mealDepartTxt2 = "";
                int departSelected2 = 0;
                for (int i = 0; i < mealCodeDepart2.length; i++) {
                    if (!mealCodeDepart2[i].equalsIgnoreCase("NO")) {
                        departSelected2 = departSelected2 + 1;
                    }
                    if (i == mealCodeDepart2.length - 1)
                        mealDepartTxt2 = mealDepartTxt2.concat(mealCodeDepart2[i]);
                    else
                        mealDepartTxt2 = mealDepartTxt2.concat(mealCodeDepart2[i]).concat(",");
                }
                String mealReturnTxt1 = "";
                int returnSelected1 = 0;
                for (int i = 0; i < mealCodeReturn1.length; i++) {
                    if (!mealCodeReturn1[i].equalsIgnoreCase("NO")) {
                        returnSelected1 = returnSelected1 + 1;
                    }
                    if (i == mealCodeReturn1.length - 1)
                        mealReturnTxt1 = mealReturnTxt1.concat(mealCodeReturn1[i]);
                    else
                        mealReturnTxt1 = mealReturnTxt1.concat(mealCodeReturn1[i]).concat(",");
                }
                String mealReturnTxt2 = "";
                int returnSelected2 = 0;
                for (int i = 0; i < mealCodeReturn2.length; i++) {
                    if (!mealCodeReturn2[i].equalsIgnoreCase("NO")) {
                        returnSelected2 = returnSelected2 + 1;
                    }
                    if (i == mealCodeReturn2.length - 1)
                        mealReturnTxt2 = mealReturnTxt2.concat(mealCodeReturn2[i]);
                    else
                        mealReturnTxt2 = mealReturnTxt2.concat(mealCodeReturn2[i]).concat(",");
                }
                // One pick reads "1 Menu" and more read "N Menus". The button gets the delete icon
                // and the flight label the orange meal icon.
                if (departSelected1 > 0) {
                    if (departSelected1 == 1)
                        ((Button) view.findViewWithTag(btnMealDep1)).setText(Integer.toString(departSelected1) + " Menu");
                    else
                        ((Button) view.findViewWithTag(btnMealDep1)).setText(Integer.toString(departSelected1) + " Menus");
                    ((Button) view.findViewWithTag("fl" + btnMealDep1)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_nokeat_orange), null, null, null);
                    ((Button) view.findViewWithTag(btnMealDep1)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    ((Button) view.findViewWithTag(btnMealDep1)).setTextColor(Color.parseColor("#FF000000"));
                    ((TextView) view.findViewWithTag("txt" + btnMealDep1)).setText(mealDepartTxt1);
                }
                if (departSelected2 > 0) {
                    if (departSelected2 == 1)
                        ((Button) view.findViewWithTag(btnMealDep2)).setText(Integer.toString(departSelected2) + " Menu");
                    else
                        ((Button) view.findViewWithTag(btnMealDep2)).setText(Integer.toString(departSelected2) + " Menus");
                    ((Button) view.findViewWithTag("fl" + btnMealDep2)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_nokeat_orange), null, null, null);
                    ((Button) view.findViewWithTag(btnMealDep2)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    ((Button) view.findViewWithTag(btnMealDep2)).setTextColor(Color.parseColor("#FF000000"));
                    ((TextView) view.findViewWithTag("txt" + btnMealDep2)).setText(mealDepartTxt2);
                }
                if (returnSelected1 > 0) {
                    if (returnSelected1 == 1)
                        ((Button) view.findViewWithTag(btnMealRet1)).setText(Integer.toString(returnSelected1) + " Menu");
                    else
                        ((Button) view.findViewWithTag(btnMealRet1)).setText(Integer.toString(returnSelected1) + " Menus");
                    ((Button) view.findViewWithTag("fl" + btnMealRet1)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_nokeat_orange), null, null, null);
                    ((Button) view.findViewWithTag(btnMealRet1)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    ((Button) view.findViewWithTag(btnMealRet1)).setTextColor(Color.parseColor("#FF000000"));
                    ((TextView) view.findViewWithTag("txt" + btnMealRet1)).setText(mealReturnTxt1);
                }
                if (returnSelected2 > 0) {
                    if (returnSelected2 == 1)
                        ((Button) view.findViewWithTag(btnMealRet2)).setText(Integer.toString(returnSelected2) + " Menu");
                    else
                        ((Button) view.findViewWithTag(btnMealRet2)).setText(Integer.toString(returnSelected2) + " Menus");
                    ((Button) view.findViewWithTag("fl" + btnMealRet2)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_nokeat_orange), null, null, null);
                    ((Button) view.findViewWithTag(btnMealRet2)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    ((Button) view.findViewWithTag(btnMealRet2)).setTextColor(Color.parseColor("#FF000000"));
                    ((TextView) view.findViewWithTag("txt" + btnMealRet2)).setText(mealReturnTxt2);
                }
            }
        });

        // Only meals with AvailableCount above 0 get a row. The price is Amount+Vat, shown as
        // "+<currency> <amount>", or the included label when it is 0.
        if (mealsDepart1 != null && totalMealDepart1 > 0) {
            for (int i = 0; i < mealsDepart1.size(); i++) {
                if (Integer.parseInt(mealsDepart1.get(i).get("AvailableCount")) > 0) {
                    final View v = inflater.inflate(R.layout.listview_row_meal, null);
                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setText(mealsDepart1.get(i).get("Desc"));
                    float totalAmountFloat = Float.parseFloat(mealsDepart1.get(i).get("Amount")) + Float.parseFloat(mealsDepart1.get(i).get("Vat"));
                    if (totalAmountFloat > 0) {
                        String total = SapereUitility.formatFloat(activity, totalAmountFloat);
                        ((TextView) v.findViewById(R.id.txtPrice)).setText("+" + AppPreference.getCurrency(activity) + " " + total);
                    } else {
                        v.findViewById(R.id.txtMealIncluded).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.txtPrice).setVisibility(View.GONE);
                    }
                    // The row's name view carries the DescCode, which is the value stored in the
                    // slot when the meal is picked.
                    v.findViewById(R.id.imageNameSpinner).setTag(mealsDepart1.get(i).get("DescCode"));
                    String url = mealsDepart1.get(i).get("Specifications");
                    new DownloadImageTask((ImageView) v.findViewById(R.id.imgMealPreview)).execute(url);
                    ((LinearLayout) layout.findViewById(R.id.llShowMealDepart1)).addView(v);
                    if (departMultiSelect) {
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box));
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), android.graphics.PorterDuff.Mode.SRC_IN));

                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clicked row's index is found by matching DescCode among the
                                // rows of its list, and that index is the slot updated.
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeDepart1[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeDepart1[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    } else {
                        // Single-choice fares clear every toggle and every other slot first, then
                        // toggle the clicked row. Since its own toggle was just cleared, a click
                        // always selects it.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    ((ToggleButton) aParent.getChildAt(j).findViewById(R.id.rbSelect)).setChecked(false);
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    } else {
                                        mealCodeDepart1[j] = "NO";
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeDepart1[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeDepart1[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    }
                    // Earlier picks are replayed by clicking the row, but only when the stored
                    // list has as many entries as there are meals offered; otherwise the dialog
                    // opens with nothing picked.
                    if (preSelectedMealListDepart1.size() == mealsDepart1.size()) {
                        if (!preSelectedMealListDepart1.get(i).equalsIgnoreCase("NO")) {
                            ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                            if (!((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                v.performClick();
                            }
                        }
                    }
                }

            }
        } else if (totalMealDepart1 == 0 && mealsDepart1.size() > 0) {
            // Shown when a segment lists meals but none has any left.
            final View v = inflater.inflate(R.layout.listview_row_no_meal, null);
            ((LinearLayout) layout.findViewById(R.id.llShowMealDepart1)).addView(v);
        }
        if (mealsDepart2 != null && totalMealDepart2 > 0) {
            for (int i = 0; i < mealsDepart2.size(); i++) {
                Log.e("showmeal", "arrival");
                if (Integer.parseInt(mealsDepart2.get(i).get("AvailableCount")) > 0) {
                    final View v = inflater.inflate(R.layout.listview_row_meal, null);
                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setText(mealsDepart2.get(i).get("Desc"));
                    float totalAmountFloat = Float.parseFloat(mealsDepart2.get(i).get("Amount")) + Float.parseFloat(mealsDepart2.get(i).get("Vat"));
                    if (totalAmountFloat > 0) {
                        String total = SapereUitility.formatFloat(activity, totalAmountFloat);
                        ((TextView) v.findViewById(R.id.txtPrice)).setText("+" + AppPreference.getCurrency(activity) + " " + total);
                    } else {
                        v.findViewById(R.id.txtMealIncluded).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.txtPrice).setVisibility(View.GONE);
                    }
                    v.findViewById(R.id.imageNameSpinner).setTag(mealsDepart2.get(i).get("DescCode"));
                    String url = mealsDepart2.get(i).get("Specifications");
                    new DownloadImageTask((ImageView) v.findViewById(R.id.imgMealPreview)).execute(url);
                    ((LinearLayout) layout.findViewById(R.id.llShowMealDepart2)).addView(v);

                    if (departMultiSelect) {
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box));
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), android.graphics.PorterDuff.Mode.SRC_IN));
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("showmeal", "departMulti click");
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner) != null && v.findViewById(R.id.imageNameSpinner) != null) {
                                        if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag() != null && v.findViewById(R.id.imageNameSpinner).getTag() != null) {
                                            if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                                    v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                                selectedIndex = j;
                                            }
                                        }
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeDepart2[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeDepart2[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    } else {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("showmeal", "not departMulti click");
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    if (aParent.getChildAt(j).findViewById(R.id.rbSelect) != null) {
                                        ((ToggleButton) aParent.getChildAt(j).findViewById(R.id.rbSelect)).setChecked(false);
                                    }
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag() != null &&
                                            v.findViewById(R.id.imageNameSpinner).getTag() != null) {
                                        if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                                v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                            selectedIndex = j;
                                        } else {
                                            mealCodeDepart2[j] = "NO";
                                        }
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeDepart2[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeDepart2[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    }
                    if (preSelectedMealListDepart2.size() == mealsDepart2.size()) {
                        if (!preSelectedMealListDepart2.get(i).equalsIgnoreCase("NO")) {
                            if (!((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                v.performClick();
                            }
                        }
                    }
                }

            }
        } else if (totalMealDepart2 == 0 && mealsDepart2.size() > 0) {
            final View v = inflater.inflate(R.layout.listview_row_no_meal, null);
            ((LinearLayout) layout.findViewById(R.id.llShowMealDepart2)).addView(v);
            Log.e("mealout", "llShowMealDepart2");
        }

        if (mealsReturn1 != null && totalMealReturn1 > 0) {
            for (int i = 0; i < mealsReturn1.size(); i++) {
                if (Integer.parseInt(mealsReturn1.get(i).get("AvailableCount")) > 0) {
                    final View v = inflater.inflate(R.layout.listview_row_meal, null);
                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setText(mealsReturn1.get(i).get("Desc"));
                    float totalAmountFloat = Float.parseFloat(mealsReturn1.get(i).get("Amount")) + Float.parseFloat(mealsReturn1.get(i).get("Vat"));
                    if (totalAmountFloat > 0) {
                        String total = SapereUitility.formatFloat(activity, totalAmountFloat);
                        ((TextView) v.findViewById(R.id.txtPrice)).setText("+" + AppPreference.getCurrency(activity) + " " + total);
                    } else {
                        v.findViewById(R.id.txtMealIncluded).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.txtPrice).setVisibility(View.GONE);
                    }
                    v.findViewById(R.id.imageNameSpinner).setTag(mealsReturn1.get(i).get("DescCode"));
                    String url = mealsReturn1.get(i).get("Specifications");
                    new DownloadImageTask((ImageView) v.findViewById(R.id.imgMealPreview)).execute(url);
                    ((LinearLayout) layout.findViewById(R.id.llShowMealReturn1)).addView(v);
                    if (returnMultiSelect) {
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box));
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), android.graphics.PorterDuff.Mode.SRC_IN));
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    }
                                }

                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeReturn1[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeReturn1[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    } else {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    ((ToggleButton) aParent.getChildAt(j).findViewById(R.id.rbSelect)).setChecked(false);
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    } else {
                                        mealCodeReturn1[j] = "NO";
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeReturn1[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeReturn1[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    }
                    if (preSelectedMealListReturn1.size() == mealsReturn1.size()) {
                        if (!preSelectedMealListReturn1.get(i).equalsIgnoreCase("NO")) {
                            if (!((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                v.performClick();
                            }
                        }
                    }
                }

            }
        } else if (totalMealReturn1 == 0 && mealsReturn1.size() > 0) {
            final View v = inflater.inflate(R.layout.listview_row_no_meal, null);
            ((LinearLayout) layout.findViewById(R.id.llShowMealReturn1)).addView(v);
            Log.e("mealout", "llShowMealReturn1");
        }
        if (mealsReturn2 != null && totalMealReturn2 > 0) {
            for (int i = 0; i < mealsReturn2.size(); i++) {
                if (Integer.parseInt(mealsReturn2.get(i).get("AvailableCount")) > 0) {
                    final View v = inflater.inflate(R.layout.listview_row_meal, null);
                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setText(mealsReturn2.get(i).get("Desc"));
                    float totalAmountFloat = Float.parseFloat(mealsReturn2.get(i).get("Amount")) + Float.parseFloat(mealsReturn2.get(i).get("Vat"));
                    if (totalAmountFloat > 0) {
                        String total = SapereUitility.formatFloat(activity, totalAmountFloat);
                        ((TextView) v.findViewById(R.id.txtPrice)).setText("+" + AppPreference.getCurrency(activity) + " " + total);
                    } else {
                        v.findViewById(R.id.txtMealIncluded).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.txtPrice).setVisibility(View.GONE);
                    }
                    v.findViewById(R.id.imageNameSpinner).setTag(mealsReturn2.get(i).get("DescCode"));
                    String url = mealsReturn2.get(i).get("Specifications");
                    new DownloadImageTask((ImageView) v.findViewById(R.id.imgMealPreview)).execute(url);
                    ((LinearLayout) layout.findViewById(R.id.llShowMealReturn2)).addView(v);
                    if (returnMultiSelect) {
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box));
                        ((ToggleButton) v.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), android.graphics.PorterDuff.Mode.SRC_IN));
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    }
                                }

                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeReturn2[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeReturn2[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    } else {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout aParent = (LinearLayout) v.getParent();
                                int selectedIndex = -99;
                                for (int j = 0; j < aParent.getChildCount(); j++) {
                                    ((ToggleButton) aParent.getChildAt(j).findViewById(R.id.rbSelect)).setChecked(false);
                                    if (aParent.getChildAt(j).findViewById(R.id.imageNameSpinner).getTag().toString().equalsIgnoreCase(
                                            v.findViewById(R.id.imageNameSpinner).getTag().toString())) {
                                        selectedIndex = j;
                                    } else {
                                        mealCodeReturn2[j] = "NO";
                                    }
                                }
                                if (((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(false);
                                    mealCodeReturn2[selectedIndex] = "NO";
                                } else {
                                    ((TextView) v.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                                    ((ToggleButton) v.findViewById(R.id.rbSelect)).setChecked(true);
                                    mealCodeReturn2[selectedIndex] = ((TextView) v.findViewById(R.id.imageNameSpinner)).getTag().toString();
                                }
                            }
                        });
                    }
                    if (preSelectedMealListReturn2.size() == mealsReturn2.size()) {
                        if (!preSelectedMealListReturn2.get(i).equalsIgnoreCase("NO")) {
                            if (!((ToggleButton) v.findViewById(R.id.rbSelect)).isChecked()) {
                                v.performClick();
                            }
                        }
                    }
                }
            }
        } else if (totalMealReturn2 == 0 && mealsReturn2.size() > 0) {
            final View v = inflater.inflate(R.layout.listview_row_no_meal, null);
            ((LinearLayout) layout.findViewById(R.id.llShowMealReturn2)).addView(v);
            Log.e("mealout", "llShowMealReturn2");
        }

        // Header airports follow legIndex: 0 shows departure → arrival, anything else the reverse.
        if (legIndex == 0) {
            ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
            ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);
        } else {
            ((TextView) layout.findViewById(R.id.txtDepartAiport)).setText(activity.arrivalAirportName);
            ((TextView) layout.findViewById(R.id.txtDestinationAiport)).setText(activity.departAiportName);
        }
        // A depart tag ending "001" opens the second depart tab, and return tags open their own
        // tab. A depart tag ending "000" keeps the layout's initial tab.
        if (tagDepartReturn.equalsIgnoreCase("btnMealDep")) {
            if (tagMealtypeNumber.equalsIgnoreCase("001")) {
                layout.findViewById(R.id.llDepart2).performClick();
            }
        } else {
            if (tagMealtypeNumber.equalsIgnoreCase("000")) {
                layout.findViewById(R.id.llReturn1).performClick();
            } else {
                layout.findViewById(R.id.llReturn2).performClick();
            }
        }

        alertDialog.show();
    }

    /**
     * Shows the special baggage selection dialog for one passenger and fills its depart and return rows.
     * A leg code of "R" opens the dialog on the return leg.
     */
    private void specialBaggageDialog (final LinearLayout llPassengerDetail, final String passengerNo, String legCode) {
        // Full-screen and not cancellable, so Back and Continue are the only exits.
        final Dialog dialogHolder = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogHolder.setContentView(R.layout.dialog_special_baggage);
        dialogHolder.setCancelable(false);

        ((TextView) dialogHolder.findViewById(R.id.txtDisplayHeader)).setText(labelSpecialBaggage);
        ((TextView) dialogHolder.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
        ((TextView) dialogHolder.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);

        ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageDepart)).setBackground(getResources().getDrawable(R.drawable.bg_half_left_active));
        ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageReturn)).setBackground(getResources().getDrawable(R.drawable.bg_half_right));
        ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_white));
        ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightno)).setTextColor(getResources().getColor(R.color.text_white));
        ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_dark_gray));
        ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightno)).setTextColor(getResources().getColor(R.color.text_dark_gray));

        // One-way trips hide the leg tabs, leaving only the depart list.
        if (activity.roundTripFlag == 0)
            dialogHolder.findViewById(R.id.llLeg).setVisibility(View.GONE);
        else
            dialogHolder.findViewById(R.id.llLeg).setVisibility(View.VISIBLE);

        final LinearLayout llDepart = (LinearLayout) dialogHolder.findViewById(R.id.lvBaggageDepart);
        final LinearLayout llReturn = (LinearLayout) dialogHolder.findViewById(R.id.lvBaggageReturn);

        dialogHolder.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHolder.dismiss();
            }
        });

        // The return tab shows the return list and swaps the airport header.
        dialogHolder.findViewById(R.id.llBaggageReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDepart.setVisibility(View.GONE);
                llReturn.setVisibility(View.VISIBLE);
                v.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right_active));
                ((TextView) v.findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.txtReturnFlightno)).setTextColor(activity.getResources().getColor(R.color.text_white));

                ((LinearLayout) v.getParent()).findViewById(R.id.llBaggageDepart).setBackground(activity.getResources().getDrawable(R.drawable.bg_half_left));
                ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.txtDepartFlightno)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialogHolder.findViewById(R.id.txtDepartAiport)).setText(activity.arrivalAirportName);
                ((TextView) dialogHolder.findViewById(R.id.txtDestinationAiport)).setText(activity.departAiportName);
                ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageDepart)).setBackground(getResources().getDrawable(R.drawable.bg_half_left));
                ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageReturn)).setBackground(getResources().getDrawable(R.drawable.bg_half_right_active));
                ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightno)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightno)).setTextColor(getResources().getColor(R.color.text_white));
            }
        });

        ((TextView) dialogHolder.findViewById(R.id.txtPassengerNo)).setText(getString(R.string.label_passenger) + " " + passengerNo);

        // The tab label lists the leg's flight numbers, such as "<flight label> 100 200" for two
        // segments. flightDepartNo must hold at least one entry.
        String flightNos = getString(R.string.label_flight) + " " + activity.flightDepartNo.get(0);
        if (activity.flightDepartNo.size() > 1) {
            flightNos += " " + activity.flightDepartNo.get(1);
        }
        ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightno)).setText(flightNos.trim());

        if (activity.roundTripFlag == 1) {
            flightNos = getString(R.string.label_flight) + " " + activity.flightReturnNo.get(0);
            if (activity.flightReturnNo.size() > 1) {
                flightNos += " " + activity.flightReturnNo.get(1);
            }
            ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightno)).setText(flightNos);
        }

        dialogHolder.findViewById(R.id.llBaggageDepart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llReturn.setVisibility(View.GONE);
                llDepart.setVisibility(View.VISIBLE);
                v.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_left_active));
                ((TextView) v.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.txtDepartFlightno)).setTextColor(activity.getResources().getColor(R.color.text_white));

                ((LinearLayout) v.getParent()).findViewById(R.id.llBaggageReturn).setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right));
                ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.txtReturnFlightno)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));

                ((TextView) dialogHolder.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
                ((TextView) dialogHolder.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);
                ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageDepart)).setBackground(getResources().getDrawable(R.drawable.bg_half_left_active));
                ((LinearLayout) dialogHolder.findViewById(R.id.llBaggageReturn)).setBackground(getResources().getDrawable(R.drawable.bg_half_right));
                ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialogHolder.findViewById(R.id.txtDepartFlightno)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialogHolder.findViewById(R.id.txtReturnFlightno)).setTextColor(getResources().getColor(R.color.text_dark_gray));
            }
        });

        // Continue rewrites this passenger's entry under every code shown: "YES" for checked rows
        // and "NO" for the rest. Other passengers' entries in the same inner map are kept.
        dialogHolder.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> temp;
                String showselection = "";


                for (int index = 0; index < llDepart.getChildCount(); index++) {
                    ToggleButton toggleButton = (ToggleButton) llDepart.getChildAt(index).findViewById(R.id.rbSelect);
                    if(activity.specialBaggageBookDepart.get(llDepart.getChildAt(index).getTag().toString()) == null)
                    {
                        temp = new HashMap<>();
                    }
                    else {
                        temp = activity.specialBaggageBookDepart.get(llDepart.getChildAt(index).getTag().toString());
                    }
                    if (toggleButton.isChecked()) {
                        temp.put(passengerNo, "YES");
                        // The button summary joins the display texts of the checked rows with
                        // newlines. When none is checked, the placeholder and plain icon come
                        // back.
                        if(showselection.equalsIgnoreCase(""))
                            showselection = toggleButton.getTag().toString();
                        else
                            showselection+="\n"+toggleButton.getTag().toString();
                    }
                    else
                        temp.put(passengerNo, "NO");
                    activity.specialBaggageBookDepart.put(llDepart.getChildAt(index).getTag().toString(), temp);
                }
                if(showselection.equalsIgnoreCase(""))
                {
                    ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageDepart)).setText(getString(R.string.display_default_baggage));
                    ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageDepart)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2), null, null, null);
                }

                else {
                    ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageDepart)).setText(showselection);
                    ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageDepart)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2orange), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                }


                // On round trips the return list is saved the same way, into
                // specialBaggageBookReturn.
                if (activity.roundTripFlag == 1) {
                    showselection = "";
                    for (int index = 0; index < llReturn.getChildCount(); index++) {
                        ToggleButton toggleButton = (ToggleButton) llReturn.getChildAt(index).findViewById(R.id.rbSelect);
                        if(llReturn.getChildAt(index) != null && activity.specialBaggageBookReturn != null && activity.specialBaggageBookReturn.get(llReturn.getChildAt(index).getTag().toString()) == null)
                        {
                            temp = new HashMap<>();
                        }
                        else if(llReturn.getChildAt(index) != null)
                        {
                            temp = activity.specialBaggageBookReturn.get(llReturn.getChildAt(index).getTag().toString());
                        }
                        else
                            temp = new HashMap<>();
                        if (toggleButton.isChecked()) {
                            temp.put(passengerNo, "YES");
                            if(showselection.equalsIgnoreCase(""))
                                showselection = toggleButton.getTag().toString();
                            else
                                showselection+="\n"+toggleButton.getTag().toString();
                        }
                        else
                            temp.put(passengerNo, "NO");
                        activity.specialBaggageBookReturn.put(llReturn.getChildAt(index).getTag().toString(), temp);
                    }

                    if(showselection.equalsIgnoreCase(""))
                    {
                        ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)).setText(getString(R.string.display_default_baggage));
                        ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2), null, null, null);
                    }
                    else
                    {
                        ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)).setText(showselection);
                        ((TextView) llPassengerDetail.findViewById(R.id.txtSPNBaggageReturn)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nokspecialbaggage2orange), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    }
                }
                Log.e("showselection", "depart>"+activity.specialBaggageBookDepart.toString());
                Log.e("showselection", "return>"+activity.specialBaggageBookReturn.toString());
                dialogHolder.dismiss();
            }
        });
        // The dialog is shown before its lists are filled; rows added afterwards still appear.
        dialogHolder.show();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are built for every group, but only those of group 0 are added. The shown price is
        // (Amount+Vat) times the number of groups, so 300+21 with 2 groups gives 642.0.
        for (int indexGrp = 0; indexGrp < activity.spcBagListDepart.size(); indexGrp++) {
            for (int indexRow = 0; indexRow < activity.spcBagListDepart.get(indexGrp).size(); indexRow++) {
                final HashMap<String, String> data = activity.spcBagListDepart.get(indexGrp).get(indexRow);
                final View row = inflater.inflate(R.layout.row_spcbag_radio, null);
                // The row tag is the SSR code. It is the outer key of specialBaggageBookDepart and
                // what group clicks compare against "BIKE".
                row.setTag(data.get("SSRCode").toString());
                ((TextView) row.findViewById(R.id.txtDesc)).setTag(data.get("SSRCode"));

                String desc = String.valueOf(data.get("Desc"));
                String currency = AppPreference.getCurrency(activity);
                float cost = (Float.parseFloat(data.get("Amount").toString()) +
                        Float.parseFloat(data.get("Vat").toString())) * activity.spcBagListDepart.size();
                final String displayText = desc + " (" + currency + " " +
                        SapereUitility.formatFloat(activity , cost) + ")";

                row.findViewById(R.id.rbSelect).setTag(displayText);

                // A BIKE row toggles on its own. Any other row acts as a radio button among the
                // non-BIKE rows, so one BIKE and one other item can be checked together.
                if (data.get("SSRCode").equals("BIKE")) {
                    ((ToggleButton) row.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box_48));
                    ((ToggleButton) row.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), PorterDuff.Mode.SRC_IN));
                    ((TextView) row.findViewById(R.id.txtDesc)).setText(displayText);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ToggleButton toggleButton = ((ToggleButton) row.findViewById(R.id.rbSelect));
                            toggleButton.setChecked(!toggleButton.isChecked());
                        }
                    });

                } else {
                    ((TextView) row.findViewById(R.id.txtDesc)).setText(displayText);

                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinearLayout llSelectedGroup = (LinearLayout) v.getParent();
                            for (int index = 0; index < llSelectedGroup.getChildCount(); index++) {
                                if (!llSelectedGroup.getChildAt(index).getTag().toString().equalsIgnoreCase("BIKE"))
                                    ((ToggleButton) llSelectedGroup.getChildAt(index).findViewById(R.id.rbSelect)).setChecked(false);
                            }
                            ((ToggleButton) row.findViewById(R.id.rbSelect)).setChecked(true);
                        }
                    });
                }

                ((ToggleButton) row.findViewById(R.id.rbSelect)).setChecked(
                        showChecked(activity.specialBaggageBookDepart, "DEPART", passengerNo,
                                row.getTag().toString())
                        );

                // Each row was set checked above when this passenger already has "YES" under its
                // code, and only rows of group 0 join the list.
                if (indexGrp == 0)
                    llDepart.addView(row);

            }
        }


        // Same build for the return list, with the same price rule and the same group-0 limit.
        for (int indexGrp = 0; indexGrp < activity.spcBagListReturn.size(); indexGrp++) {
            for (int indexRow = 0; indexRow < activity.spcBagListReturn.get(indexGrp).size(); indexRow++) {
                final HashMap<String, String> data = activity.spcBagListReturn.get(indexGrp).get(indexRow);
                final View row = inflater.inflate(R.layout.row_spcbag_radio, null);
                row.setTag(data.get("SSRCode").toString());

                String desc = String.valueOf(data.get("Desc"));
                String currency = AppPreference.getCurrency(activity);
                float totLstAmount = (Float.parseFloat(data.get("Amount").toString()) +
                        Float.parseFloat(data.get("Vat").toString())) * activity.spcBagListReturn.size();
                final String displayText = desc + " (" + currency + " " + SapereUitility.formatFloat(activity , totLstAmount) + ")";
                row.findViewById(R.id.rbSelect).setTag(displayText);
                if (data.get("SSRCode").equals("BIKE")) {
                    ((ToggleButton) row.findViewById(R.id.rbSelect)).setBackground(getResources().getDrawable(R.drawable.toggle_check_box_48));
                    ((ToggleButton) row.findViewById(R.id.rbSelect)).getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff8c19"), PorterDuff.Mode.SRC_IN));

                    ((TextView) row.findViewById(R.id.txtDesc)).setText(displayText);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ToggleButton toggleButton = ((ToggleButton) row.findViewById(R.id.rbSelect));
                            toggleButton.setChecked(!toggleButton.isChecked());
                        }
                    });

                } else {
                    ((TextView) row.findViewById(R.id.txtDesc)).setText(displayText);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinearLayout llSelectedGroup = (LinearLayout) v.getParent();
                            for (int index = 0; index < llSelectedGroup.getChildCount(); index++) {
                                if (!llSelectedGroup.getChildAt(index).getTag().toString().equalsIgnoreCase("BIKE"))
                                    ((ToggleButton) llSelectedGroup.getChildAt(index).findViewById(R.id.rbSelect)).setChecked(false);
                            }
                            ((ToggleButton) row.findViewById(R.id.rbSelect)).setChecked(true);
                        }
                    });
                }

                ((ToggleButton) row.findViewById(R.id.rbSelect)).setChecked(
                        showChecked(activity.specialBaggageBookReturn, "RETURN", passengerNo,
                                row.getTag().toString())
                );

                if (indexGrp == 0)
                    llReturn.addView(row);
            }
        }

        // "R" switches to the return tab by clicking it after both lists are filled.
        if(legCode.equalsIgnoreCase("R"))
            dialogHolder.findViewById(R.id.llBaggageReturn).performClick();

    }

    /* True when the given special baggage is marked "YES" for the given passenger */
    private boolean showChecked(HashMap<String, HashMap<String, String>> map, String leg, String baggageCode, String passengerKey)
    {
        // The map's outer key is the SSR code, passed here as passengerKey, and the inner key is
        // the passenger number, passed as baggageCode. A missing code or passenger gives false.
        return map != null && map.size() > 0 && map.get(passengerKey) != null && map.get(passengerKey).get(baggageCode) != null
                && map.get(passengerKey).get(baggageCode).equalsIgnoreCase("YES");
    }

    /* Unmark the given special baggage for every passenger on one leg */
    private void clearSpecBaggage(String leg, String baggageCode)
    {
        // The outer keys are SSR codes, so each inner map gets "NO" under the second argument,
        // which callers pass as the passenger number. Codes not yet in the map are left alone.
        if(leg.equalsIgnoreCase("DEPART"))
        {
            for(String passengerKey : activity.specialBaggageBookDepart.keySet())
            {
                activity.specialBaggageBookDepart.get(passengerKey).put(baggageCode, "NO");
            }
        }
        else
        {
            for(String passengerKey : activity.specialBaggageBookReturn.keySet())
            {
                activity.specialBaggageBookReturn.get(passengerKey).put(baggageCode, "NO");
            }
        }
    }

    /**
     * Full-screen baggage picker for one passenger, opened from either leg's baggage button. Picks
     * are held in selectedDepartPosition and selectedReturnPosition until Continue writes them to
     * the row's spinners and labels.
     */
    private void baggageDialog(final LinearLayout llPassengerDetail, View v)
    {
        int strLen = v.getTag().toString().length();
        // The passenger number is the tag's last character, so "txtspnBaggageReturn3" gives "3".
        final String DepartTagNumberFromTag = v.getTag().toString().substring(strLen-1,strLen);

        String isDepartTag ="spnBaggageDepart" + DepartTagNumberFromTag;
        String isReturnTag ="spnBaggageReturn" + DepartTagNumberFromTag;

        final Spinner spnBD =(Spinner) llPassengerDetail.findViewWithTag(isDepartTag);
        final Spinner spnBR =(Spinner) llPassengerDetail.findViewWithTag(isReturnTag);

        // The dialog starts from the spinners' current positions.
        selectedDepartPosition=spnBD.getSelectedItemPosition();
        selectedReturnPosition=spnBR.getSelectedItemPosition();
        final Dialog dialog = new Dialog(activity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_baggage);
        dialog.setCancelable(false);

        TextView txtDepart = (TextView) dialog.findViewById(R.id.txtDepartAiport);
        TextView txtDestination = (TextView) dialog.findViewById(R.id.txtDestinationAiport);
        LinearLayout llDepart = (LinearLayout) dialog.findViewById(R.id.llBaggageDepart);
        LinearLayout llReturn = (LinearLayout) dialog.findViewById(R.id.llBaggageReturn);
        TextView txtDepartFlightLabel = (TextView) dialog.findViewById(R.id.txtDepartFlightnoLabel);
        TextView txtDepartFlight = (TextView) dialog.findViewById(R.id.txtDepartFlightno);
        TextView txtReturnFlightLabel = (TextView) dialog.findViewById((R.id.txtReturnFlightnoLabel));
        TextView txtReturnFlight = (TextView) dialog.findViewById((R.id.txtReturnFlightno));

        txtDepart.setText(activity.departAiportName);
        txtDestination.setText(activity.arrivalAirportName);
        llDepart.setBackground(getResources().getDrawable(R.drawable.bg_half_left_active));
        llReturn.setBackground(getResources().getDrawable(R.drawable.bg_half_right));
        txtDepartFlightLabel.setTextColor(getResources().getColor(R.color.text_white));
        txtDepartFlight.setTextColor(getResources().getColor(R.color.text_white));
        txtReturnFlightLabel.setTextColor(getResources().getColor(R.color.text_dark_gray));
        txtReturnFlight.setTextColor(getResources().getColor(R.color.text_dark_gray));

        // One-way trips hide the leg tabs.
        if(activity.roundTripFlag==0)
        {
            View llReturnBaggage=dialog.findViewById(R.id.llLeg);
            llReturnBaggage.setVisibility(View.GONE);
        }

        final ListView lvBaggageDepart = (ListView) dialog.findViewById(R.id.lvBaggageDepart);
        final ListView lvBaggageReturn = (ListView) dialog.findViewById(R.id.lvBaggageReturn);

        /* Switch the dialog to the return leg */
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvBaggageDepart.setVisibility(View.GONE);
                lvBaggageReturn.setVisibility(View.VISIBLE);
                view.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right_active));
                ((TextView) view.findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_white));
                ((TextView) view.findViewById(R.id.txtReturnFlightno)).setTextColor(activity.getResources().getColor(R.color.text_white));

                ((LinearLayout) view.getParent()).findViewById(R.id.llBaggageDepart).setBackground(activity.getResources().getDrawable(R.drawable.bg_half_left));
                ((TextView) ((LinearLayout) view.getParent()).findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                ((TextView) ((LinearLayout) view.getParent()).findViewById(R.id.txtDepartFlightno)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));

                ((TextView) dialog.findViewById(R.id.txtDepartAiport)).setText(activity.arrivalAirportName);
                ((TextView) dialog.findViewById(R.id.txtDestinationAiport)).setText(activity.departAiportName);
                ((LinearLayout) dialog.findViewById((R.id.llBaggageDepart))).setBackground(getResources().getDrawable(R.drawable.bg_half_left));
                ((LinearLayout) dialog.findViewById(R.id.llBaggageReturn)).setBackground(getResources().getDrawable(R.drawable.bg_half_right_active));
                ((TextView) dialog.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialog.findViewById(R.id.txtDepartFlightno)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialog.findViewById((R.id.txtReturnFlightnoLabel))).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialog.findViewById((R.id.txtReturnFlightno))).setTextColor(getResources().getColor(R.color.text_white));

            }
        });
        /* Switch the dialog to the depart leg */
        llDepart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lvBaggageReturn.setVisibility(View.GONE);
                lvBaggageDepart.setVisibility(View.VISIBLE);

                view.setBackground(activity.getResources().getDrawable(R.drawable.bg_half_left_active));
                ((TextView) view.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_white));
                ((TextView) view.findViewById(R.id.txtDepartFlightno)).setTextColor(activity.getResources().getColor(R.color.text_white));

                ((LinearLayout) view.getParent()).findViewById(R.id.llBaggageReturn).setBackground(activity.getResources().getDrawable(R.drawable.bg_half_right));
                ((TextView) ((LinearLayout) view.getParent()).findViewById(R.id.txtReturnFlightnoLabel)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
                ((TextView) ((LinearLayout) view.getParent()).findViewById(R.id.txtReturnFlightno)).setTextColor(activity.getResources().getColor(R.color.text_dark_gray));


                ((TextView) dialog.findViewById(R.id.txtDepartAiport)).setText(activity.departAiportName);
                ((TextView) dialog.findViewById(R.id.txtDestinationAiport)).setText(activity.arrivalAirportName);
                ((LinearLayout) dialog.findViewById((R.id.llBaggageDepart))).setBackground(getResources().getDrawable(R.drawable.bg_half_left_active));
                ((LinearLayout) dialog.findViewById(R.id.llBaggageReturn)).setBackground(getResources().getDrawable(R.drawable.bg_half_right));
                ((TextView) dialog.findViewById(R.id.txtDepartFlightnoLabel)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialog.findViewById(R.id.txtDepartFlightno)).setTextColor(getResources().getColor(R.color.text_white));
                ((TextView) dialog.findViewById((R.id.txtReturnFlightnoLabel))).setTextColor(getResources().getColor(R.color.text_dark_gray));
                ((TextView) dialog.findViewById((R.id.txtReturnFlightno))).setTextColor(getResources().getColor(R.color.text_dark_gray));

            }
        });

        /* Get passenger, flight info */
        ((TextView)dialog.findViewById(R.id.txtPassengerNo)).setText(
                getString(R.string.label_passenger)+" "+isDepartTag.substring(isDepartTag.length()-1,isDepartTag.length()));

        // Depart tab label, with the second flight number appended when there is one.
        String DepartFlightNo=getString(R.string.label_flight)+" "+activity.flightDepartNo.get(0);
        if(activity.flightDepartNo.size()>1)
        {
            DepartFlightNo=DepartFlightNo +" " +activity.flightDepartNo.get(1);
        }
        DepartFlightNo=DepartFlightNo.trim();
        ((TextView)dialog.findViewById(R.id.txtDepartFlightno)).setText(DepartFlightNo);

        Button btnContinue = (Button)dialog.findViewById(R.id.btnContinue);

        final String finalIsDepartTag = isDepartTag;
        final String finalIsReturnTag = isReturnTag;
        // Continue applies both legs. Position 0 shows the placeholder and the disabled icon; any
        // other position shows the item's Desc with the delete icon. Both positions are then set
        // back to 0.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView txtDepartView = (TextView)llPassengerDetail.findViewWithTag("txt" + finalIsDepartTag);
                TextView txtReturnView = (TextView)llPassengerDetail.findViewWithTag("txt" + finalIsReturnTag);

                ((Spinner) llPassengerDetail.findViewWithTag(finalIsDepartTag)).setSelection(selectedDepartPosition);

                HashMap<String, String> baggage;
                // spnBD is the spinner just updated, so getSelectedItem returns the applied item.
                baggage = (HashMap<String, String>) spnBD.getSelectedItem();

                if( selectedDepartPosition==0){
                    txtDepartView.setText(getString(R.string.display_default_baggage));
                    txtDepartView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon),null,null,null);
                }
                else{
                    txtDepartView.setText(baggage.get("Desc"));
                    txtDepartView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon),null,getResources().getDrawable(R.drawable.icon_seat_no_delete),null);
                }

                selectedDepartPosition=0;

                ((Spinner) llPassengerDetail.findViewWithTag(finalIsReturnTag)).setSelection(selectedReturnPosition);
                baggage = (HashMap<String, String>) spnBR.getSelectedItem();

                if( selectedReturnPosition==0){
                    txtReturnView.setText(getString(R.string.display_default_baggage));
                    txtReturnView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon),null,null,null);
                }
                else if(baggage!=null){
                    txtReturnView.setText(baggage.get("Desc"));
                    txtReturnView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon),null,getResources().getDrawable(R.drawable.icon_seat_no_delete),null);
                }
                selectedReturnPosition=0;

                dialog.cancel();
            }
        });
        Button btnBack=(Button)dialog.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        /* Return flight numbers for round trips */
        if(activity.roundTripFlag==1)
        {
            String ReturnFlightNo=getString(R.string.label_flight)+" " + activity.flightReturnNo.get(0);
            if(activity.flightReturnNo.size()>1)
            {
                ReturnFlightNo=ReturnFlightNo+" " +activity.flightReturnNo.get(1);
            }

            ((TextView)dialog.findViewById(R.id.txtReturnFlightno)).setText(ReturnFlightNo);
        }

        /* Highlight the chosen departing baggage row */
        lvBaggageDepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the clicked position, then unchecks every row currently laid out and
                // checks the clicked one. getChildCount counts only the rows on screen.
                selectedDepartPosition=i;

                HashMap<String, String> baggageType =  (HashMap<String, String>) adapterView.getItemAtPosition(i);
                int baggageAmountDepart =Integer.parseInt(baggageType.get("Weight"));

                for(int j=0; j<adapterView.getChildCount();j++)
                {
                    ((ToggleButton)((adapterView).getChildAt(j).findViewById(R.id.tgSelectBaggage))).setChecked(false);
                    ((TextView)(adapterView).getChildAt(j).findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FFAAAAAA"));
                }
                try{
                    ((ToggleButton)view.findViewById(R.id.tgSelectBaggage)).setChecked(true);
                    ((TextView)view.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                }catch(Exception e){
                    Log.e("errorlistview",e.toString());
                }
            }
        });

        /* Highlight the chosen return baggage row */
        lvBaggageReturn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedReturnPosition=i;

                HashMap<String, String> baggageType =  (HashMap<String, String>) adapterView.getItemAtPosition(i);
                int baggageAmountReturn =Integer.parseInt(baggageType.get("Weight"));

                for(int j=0; j<adapterView.getChildCount();j++)
                {
                    ((ToggleButton)((adapterView).getChildAt(j).findViewById(R.id.tgSelectBaggage))).setChecked(false);
                    ((TextView)(adapterView).getChildAt(j).findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FFAAAAAA"));
                }
                try{
                    ((ToggleButton)view.findViewById(R.id.tgSelectBaggage)).setChecked(true);
                    ((TextView)view.findViewById(R.id.imageNameSpinner)).setTextColor(Color.parseColor("#FF000000"));
                }catch(Exception e){
                    Log.e("errorlistview",e.toString());
                }
            }
        });

        /* Fill the baggage lists unless the flight is too close to departure */
        ArrayList<HashMap<String, String>> baggageDepartListRawCopy = new ArrayList<HashMap<String, String>>();
        // Lists are transformed the same way as the spinner adapters in setBinding, so a list
        // position equals a spinner position.
        baggageDepartListRawCopy.addAll(transformBaggageList(activity.baggageTypeListDepart));
        ArrayList<HashMap<String, String>> baggageArriveListRawCopy = new ArrayList<HashMap<String, String>>();
        baggageArriveListRawCopy.addAll(transformBaggageList(activity.baggageTypeListArrive));

        adapterBaggageDepartLV = new CustomBaggageListViewAdapter(activity,baggageDepartListRawCopy, R.layout.listview_row_baggage,
                new String[] { "Note" }, new int[] { android.R.id.text1 },selectedDepartPosition);

        adapterBaggageArriveLV = new CustomBaggageListViewAdapter(activity,baggageArriveListRawCopy, R.layout.listview_row_baggage,
                new String[]{"Note"}, new int[]{android.R.id.text1},selectedReturnPosition);

        // Within 24 hours of a leg's departure, its list gets no adapter and shows no rows.
        if (!activity.checkIfDepartTimeToClose(activity.departTag,minimumHoursForBaggage * 60))
        { lvBaggageDepart.setAdapter(adapterBaggageDepartLV); }

        if (!activity.checkIfDepartTimeToClose(activity.returnTag,minimumHoursForBaggage * 60))
        { lvBaggageReturn.setAdapter(adapterBaggageArriveLV); }


        // The tag without its last character picks the opening tab: "txtspnBaggageDepart" opens
        // the depart tab, anything else the return tab.
        if((v.getTag().toString().substring(0, v.getTag().toString().length() - 1)).equalsIgnoreCase("txtspnBaggageDepart")){
            dialog.findViewById(R.id.llBaggageDepart).performClick();
        }
        else{
            dialog.findViewById(R.id.llBaggageReturn).performClick();
        }
        dialog.show();
    }

	/**
	 * Lists adults 1..numberOfAdultSeats by number and typed name so an infant can be linked to
	 * one of them. The pick is written to the row's travel-with field and to its hidden index
	 * field.
	 */
	private void passengerToTravleWithDialog(final String btnTag, String selectedPassengerNo) {
		Log.e("showbutton", selectedPassengerNo);
		int passengerNo = 0;
		String passengerName = "";

		ArrayList<HashMap<String, String>> paxTravel = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < activity.numberOfAdultSeats; i++) {
			HashMap<String, String> hmPaxTravel = new HashMap<String, String>();
			passengerName = "";
			passengerNo = i + 1;
			// Names are read through the root view by tag, so every adult row must already be
			// attached.
			passengerName = ((EditText) view.findViewWithTag("edtFirtsName" + passengerNo)).getText().toString() + " " + ((EditText) view.findViewWithTag("edtLastName" + passengerNo)).getText().toString();
			if (passengerName.length() > 0) {
				hmPaxTravel.put("Desc", "Passenger " + passengerNo + ":" + passengerName);
			} else {
				hmPaxTravel.put("Desc", "Passenger " + passengerNo);
			}
			paxTravel.add(hmPaxTravel);
		}
		LayoutInflater inflater1 = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity
				, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// This local shadows the root view field, which the click handler reaches as
		// BookFlightPassengersFragment.this.view.
		View view = inflater1.inflate(R.layout.dialog_travelwith,
				null);
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.llTravlePassenger);

		/**
		 * Some custom XML for the dialog
		 */
		builder.setView(view);

		final AlertDialog alert = builder.create();

		for (int i = 0; i < paxTravel.size(); i++) {
			View obj = inflater1.inflate(R.layout.listview_row_travelwith,
					null);
			TextView txtName = (TextView) obj
					.findViewById(R.id.txtName);
			txtName.setText(paxTravel.get(i).get("Desc"));
			/*************************************
			 * Checked travel with
			 *************************************/
			if (selectedPassengerNo.trim().length() > 0
					&& Integer.parseInt(selectedPassengerNo) == i) {
				// A row starts checked when the stored index equals its 0-based position i, so "0"
				// checks passenger 1.
				ToggleButton rbSelect = (ToggleButton) obj
						.findViewById(R.id.rbSelect);
				rbSelect.setChecked(true);
			}
			// The name view carries the 0-based index, which is copied into the hidden field on
			// selection.
			txtName.setTag(Integer.toString(i));
			obj.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							LinearLayout llrow = (LinearLayout) v
									.getParent();
							// Every toggle is cleared first, including the clicked one, so the
							// else branch always runs: the row is checked, both fields are written
							// and the dialog closes.
							for (int i = 0; i < llrow.getChildCount(); i++) {
								TextView txtName = (TextView) llrow
										.getChildAt(i).findViewById(
												R.id.txtName);
								txtName.setTextColor(Color
										.parseColor("#FFAAAAAA"));
								ToggleButton rbSelect = (ToggleButton) llrow
										.getChildAt(i).findViewById(R.id.rbSelect);
								rbSelect.setChecked(false);
							}

							ToggleButton rbSelect = (ToggleButton) v
									.findViewById(R.id.rbSelect);
							if (rbSelect.isChecked()) {
								TextView txtName = (TextView) v
										.findViewById(R.id.txtName);
								txtName.setTextColor(Color
										.parseColor("#FFAAAAAA"));
								rbSelect = (ToggleButton) v
										.findViewById(R.id.rbSelect);
								rbSelect.setChecked(false);
							} else {
								TextView txtName = (TextView) v
										.findViewById(R.id.txtName);
								txtName.setTextColor(Color
										.parseColor("#FF000000"));
								rbSelect = (ToggleButton) v
										.findViewById(R.id.rbSelect);
								rbSelect.setChecked(true);
								((TextView) BookFlightPassengersFragment.this.view
										.findViewWithTag(btnTag))
										.setText(((TextView) v
												.findViewById(R.id.txtName))
												.getText().toString());
								((TextView) BookFlightPassengersFragment.this.view
										.findViewWithTag("temp" + btnTag))
										.setText(((TextView) v
												.findViewById(R.id.txtName)).getTag()
												.toString());
								alert.dismiss();
							}
						}
					});
			ll.addView(obj);
		}
		alert.show();
	}

	/**
	 * Resets passenger paxNo's premium seat buttons on every segment of the journey last built for
	 * each leg, showing the not-selected text and the default image. Tags are rebuilt the way
	 * setPremiumSeatSelection built them.
	 */
	private void clearSeat(LinearLayout obj, int paxNo) {
		Button btn;
		String strFlightNumber;
		String strTag;
		if (activity.travelInfoDepartListByFlight != null) {
			for (int i = 0; i < activity.travelInfoDepartListByFlight
					.get(departRowNo).size(); i++) {
				// Pads the connect-flight counter to two digits, so 1 becomes "01". With paxNo 2
				// and segment 0 the tag is "btnPremiumDep012000".
				strFlightNumber = Integer.toString(
						activity.departConnectFlightNumber).length() == 2 ? ""
						+ Integer.toString(activity.departConnectFlightNumber)
						: "00"
						.substring(
								0,
								2 - Integer
										.toString(
												activity.departConnectFlightNumber)
										.length())
								+ Integer
								.toString(activity.departConnectFlightNumber);
				strTag = "btnPremiumDep" + strFlightNumber + paxNo
						+ String.format("%03d", i);
				// Segments without a matching button, such as skipped ground segments or flights
				// without sold premium seats, are passed over.
				if (view.findViewWithTag(strTag) != null) {
					btn = (Button) view.findViewWithTag(strTag);
					btn.setText(activity.getString(R.string.label_premium_seat_not_selected));
					btn.setTextColor(Color.BLACK);
					btn.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);
					// Change display image
					ImageView imgCancel = (ImageView) view.findViewWithTag("imgV"
							+ btn.getTag().toString());
					// The image is found by "imgV" plus the button tag.
					imgCancel.setImageDrawable(activity.getResources().getDrawable(
							R.drawable.noksure_premium));
				}
			}
		}
		// Return buttons are reset only on round trips.
		if (activity.roundTripFlag == 1) {
			if (activity.travelInfoArrivalListByFlight != null) {
				for (int i = 0; i < activity.travelInfoArrivalListByFlight
						.get(returnRowNo).size(); i++) {
					strFlightNumber = Integer
							.toString(activity.returnConnectFlightNumber)
							.length() == 2 ? ""
							+ Integer
							.toString(activity.returnConnectFlightNumber)
							: "00"
							.substring(
									0,
									2 - Integer
											.toString(
													activity.returnConnectFlightNumber)
											.length())
									+ Integer
									.toString(activity.returnConnectFlightNumber);
					strTag = "btnPremiumRet" + strFlightNumber + paxNo
							+ String.format("%03d", i);
					if (view.findViewWithTag(strTag) != null) {
						btn = (Button) view.findViewWithTag(strTag);
						btn.setText(activity.getString(R.string.label_premium_seat_not_selected));
						btn.setTextColor(Color.BLACK);
						btn.setCompoundDrawablesWithIntrinsicBounds(null, null,
								null, null);
						// Change display image
						ImageView imgCancel = (ImageView) view
								.findViewWithTag("imgV" + btn.getTag().toString());
						imgCancel
								.setImageDrawable(activity.getResources().getDrawable(
										R.drawable.noksure_premium));
					}
				}
			}
		}

	}

	/**
	 * Finds the passenger panel, builds the spinner adapters shared by all rows (the return one
	 * only on round trips) and binds the seat map views. It must run before any passenger row is
	 * built.
	 */
	private void setBinding() {
		llPassengerPanel = (LinearLayout) view
				.findViewById(R.id.llPassengerPanel);
		ArrayList<HashMap<String, String>> lst = new ArrayList<HashMap<String, String>>();
		// The spinner shows the transformed list, in which consecutive entries with the same code
		// are merged.
		lst.addAll(transformBaggageList(activity.baggageTypeListDepart));
		adapterBaggageDepart = new CustomSpinnerAdapter(activity, lst,
				R.layout.spinner_view, new String[]{"Note"}, new int[]{android.R.id.text1});
		if (activity.roundTripFlag == 1) {
			ArrayList<HashMap<String, String>> lstFlightInfoArrive = new ArrayList<HashMap<String, String>>();
			lstFlightInfoArrive.addAll(transformBaggageList(activity.baggageTypeListArrive));
			adapterBaggageArrive = new CustomSpinnerAdapter(activity,
					lstFlightInfoArrive, R.layout.spinner_view, new String[]{"Note"},
					new int[]{android.R.id.text1});
		}

		vFlipper = (ViewFlipper) view.findViewById(R.id.fpViewPassenger);

		setBindingSeatUI();

	}


	/**
	 * With more than three entries, keeps entry 0 and merges each run of consecutive entries with
	 * the same "Code" into one copy whose Desc shows the code's last two digits, the run's summed
	 * Amount+Vat and the currency. Codes X, BG15, BG15, BG20 costing 100, 100, 200 give X, BG15 at
	 * 200 and BG20 at 200. Three or fewer entries come back unchanged.
	 */
	private ArrayList<HashMap<String, String>> transformBaggageList(ArrayList<HashMap<String, String>> baggageTypeList) {
		ArrayList<HashMap<String, String>> lst = new ArrayList<HashMap<String, String>>();
		lst.addAll(baggageTypeList);

		ArrayList<HashMap<String, String>> lstNew = new ArrayList<HashMap<String, String>>();
		if (lst.size() > 3 && lst.get(1).get("Code").equalsIgnoreCase(lst.get(1).get("Code"))) {
			// 0 : ไม่ต้องการเพิ่มกระเป๋าชุดนี้ แต่ให้ใส่ตะกร้า
			lstNew.add(lst.get(0));

			String lastValue = lst.get(1).get("Code");
			HashMap<String, String> baggagePrev = new HashMap<String, String>();
			// Merged entries are copies, so the activity's own maps keep their Desc.
			baggagePrev.putAll(lst.get(1));

			float totalAmount = 0;
			// Each code must end in two digits, since Integer.parseInt reads its last two
			// characters.
			for (int i = 1; i < lst.size(); i++) {
				// เช็คค่าที่เปลี่ยน
				if (!lastValue.equalsIgnoreCase(lst.get(i).get("Code"))) {
					// ค่าที่เก่าจะคำนวณเป็นเงิน
					baggagePrev.put("Desc", String.format(
							getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
							Integer.parseInt(baggagePrev.get("Code").toString().substring(baggagePrev.get("Code").toString().length() - 2, baggagePrev.get("Code").toString().length()))
							, SapereUitility.formatFloat(activity, totalAmount), AppPreference.getCurrency(activity)));
					lstNew.add(baggagePrev);

					// รีค่ามันใหม่ เพราะเปลี่ยนแล้ว
					totalAmount = Float.parseFloat(lst.get(i).get("Amount"))
							+ Float.parseFloat(lst.get(i).get("Vat"));
					lastValue = lst.get(i).get("Code");
					baggagePrev = new HashMap<String, String>();
					baggagePrev.putAll(lst.get(i));
				} else {
					totalAmount += Float.parseFloat(lst.get(i).get("Amount")) + Float.parseFloat(lst.get(i).get("Vat"));
				}
				// The final run is written on the last index, whether it continued the previous
				// code or started a new one.
				if (i == (lst.size() - 1)) {
					// ค่าที่เก่าจะคำนวณเป็นเงิน
					baggagePrev.put("Desc", String.format(
							getResources().getString(R.string.BookFlightHolderActivity_display_baggage_format_en),
							Integer.parseInt(baggagePrev.get("Code").toString().substring(baggagePrev.get("Code").toString().length() - 2, baggagePrev.get("Code").toString().length()))
							, SapereUitility.formatFloat(activity, totalAmount), AppPreference.getCurrency(activity)));
					lstNew.add(baggagePrev);
				}
			}

			return lstNew;
		} else {
			return lst;
		}

	}

	/**
	 * Sets insurance Yes or No on every row while keeping the radio behaviour: the checked toggle
	 * becomes unclickable and the other clickable.
	 */
	public void setNokSureAll(boolean value) {
		for (int i = 1; i < passengerCount + 1; i++) {
			((ToggleButton) view.findViewWithTag("tgtNokSureY" + i))
					.setChecked(value);
			((ToggleButton) view.findViewWithTag("tgtNokSureY" + i))
					.setClickable(!value);
			((ToggleButton) view.findViewWithTag("tgtNokSureN" + i))
					.setChecked(!value);
			((ToggleButton) view.findViewWithTag("tgtNokSureN" + i))
					.setClickable(value);
		}

	}

	public void closeKeyboard() {

		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * true unlocks the row: the name fields regain touch focus, the titles are enabled and their
	 * click listeners removed. false locks a member row: the names lose focus, the titles are
	 * disabled, and the names and titles get listeners that open clearMemberIDData.
	 */
	private void setMemberOnOff(LinearLayout llPassengerDetail, boolean vFlag, int memberNo) {
		if (vFlag) {
			llPassengerDetail.findViewById(R.id.edtFirtsName)
					.setFocusableInTouchMode(true);
			llPassengerDetail.findViewById(R.id.edtLastName)
					.setFocusableInTouchMode(true);

			llPassengerDetail.findViewById(R.id.tgtMr).setEnabled(true);
			llPassengerDetail.findViewById(R.id.tgtMrs).setEnabled(true);
			llPassengerDetail.findViewById(R.id.tgtMs).setEnabled(true);

			llPassengerDetail.findViewById(R.id.tgtPhra).setEnabled(true);
			llPassengerDetail.findViewById(R.id.tgtBoy).setEnabled(true);
			llPassengerDetail.findViewById(R.id.tgtGirl).setEnabled(true);

			llPassengerDetail.findViewById(R.id.edtFirtsName)
					.setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.edtLastName)
					.setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.tgtMr).setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.tgtMrs)
					.setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.tgtMs).setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.tgtPhra)
					.setOnClickListener(null);
			llPassengerDetail.findViewById(R.id.tgtGirl).setOnClickListener(
					null);
			llPassengerDetail.findViewById(R.id.tgtBoy).setOnClickListener(null);
		} else {
			llPassengerDetail.findViewById(R.id.edtFirtsName).setFocusable(
					false);
			llPassengerDetail.findViewById(R.id.edtLastName).setFocusable(false);

			llPassengerDetail.findViewById(R.id.tgtMr).setEnabled(false);
			llPassengerDetail.findViewById(R.id.tgtMrs).setEnabled(false);
			llPassengerDetail.findViewById(R.id.tgtMs).setEnabled(false);

			llPassengerDetail.findViewById(R.id.tgtPhra).setEnabled(false);
			llPassengerDetail.findViewById(R.id.tgtBoy).setEnabled(false);
			llPassengerDetail.findViewById(R.id.tgtGirl).setEnabled(false);
			llPassengerDetail.findViewById(R.id.edtFirtsName).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});
			llPassengerDetail.findViewById(R.id.edtLastName).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});

			llPassengerDetail.findViewById(R.id.tgtMr).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});
			llPassengerDetail.findViewById(R.id.tgtMrs).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});
			llPassengerDetail.findViewById(R.id.tgtMs).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});

			llPassengerDetail.findViewById(R.id.tgtPhra).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});
			llPassengerDetail.findViewById(R.id.tgtGirl).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});

			llPassengerDetail.findViewById(R.id.tgtBoy).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearMemberIDData(llPassengerDetail, (TextView) llPassengerDetail.findViewById(R.id.edtMemberID), memberNo);
						}
					});
		}
	}
	
	/**
	 * Looks up a member code on a worker thread and fills row ll1 on the main thread. lastname
	 * "xx" accepts any surname; otherwise the record's LastName must match, ignoring case. A blank
	 * code does nothing.
	 */
	public void getMemberByCode(final LinearLayout ll1, final String membercode,
			final int memberNo, final boolean isE, final String lastname) {
		
		
		if (membercode.trim().length() > 0) {
			// A Handler built with no Looper argument binds to the calling thread, the main thread
			// here, so handleMessage can touch the row views.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					
					progressDialog.dismiss();
					// Only message 0 is ever sent. SUCCESSID 0 means an active member was found
					// and 99 an inactive one; -1, left by a null response, a code other than "00"
					// or an exception, is reported as not found.
					if (message.what == 0) {
						if (message.getData().getInt("SUCCESSID") == 0) {
							
							// A surname mismatch goes to the not-found branch at the end.
							if(lastname.equalsIgnoreCase(SapereUitility.convertEmptyData(message.getData().getString("LastName")))||lastname.equalsIgnoreCase("xx")){
							// Assign member info
							((EditText) ll1.findViewById(R.id.edtFirtsName))
									.setText(SapereUitility
											.convertEmptyData(message.getData()
													.getString("FirstName")));
							((EditText) ll1.findViewById(R.id.edtLastName))
									.setText(SapereUitility
											.convertEmptyData(message.getData()
													.getString("LastName")));
							
							// Turn off Radio button for Member
							setMemberOnOff(ll1, false, memberNo);

							// store member
							if (memberNo == 1) {
								// Passenger 1's member data is also stored on the activity. The
								// failure branches blank it again.
								activity.firstPassengerMemberID = membercode;
								activity.firstPassengerMemberType = SapereUitility
										.convertEmptyData(message.getData()
												.getString("MEMBERCLASS"));
								activity.firstPassengerFirstName=SapereUitility
										.convertEmptyData(message.getData()
												.getString("FirstName"));
								activity.firstPassengerLastName=SapereUitility
										.convertEmptyData(message.getData()
												.getString("LastName"));
							}
							
						
							Log.e("iseligible",""+"MEMBERCLASS>"
									+message.getData()
									.getString("MEMBERCLASS"));
							// Members whose class is "NokSmilePlus" are added to the activity's
							// list, keyed by member code.
							if(SapereUitility
										.convertEmptyData(message.getData()
												.getString("MEMBERCLASS")).equalsIgnoreCase("NokSmilePlus")){
								
								activity.NokSmilePlusList.put(membercode, SapereUitility
										.convertEmptyData(message.getData()
												.getString("MEMBERCLASS")));
								Log.e("showmember","puttolist:"+
										SapereUitility
										.convertEmptyData(message.getData()
												.getString("MEMBERCLASS")));
							}
							// Premium seats are reset because the passenger on this row has
							// changed.
							clearSeat(ll1,memberNo);
							// mark member
							activity.memberIdList.put(
									SapereUitility
											.convertEmptyData(message
													.getData().getString(
															"FirstName"))
											+ SapereUitility
													.convertEmptyData(message
															.getData()
															.getString(
																	"LastName")),
									membercode);
							Log.e("\u0e3aBenefits1","memebertype>"+ message.getData()
										.getString("MemberType"));
							// Turn on title
							if (message.getData().getString("Title")
									.equalsIgnoreCase("MR")) {
								// The title toggle is set only if it is visible in this row, so an
								// adult title on a child or infant row, where adult titles are
								// hidden, is rejected and the ID cleared. The member type is set
								// only when the title is applied.
								if (((ToggleButton) ll1.findViewById(R.id.tgtMr))
										.isShown()) {
									((ToggleButton) ll1
											.findViewById(R.id.tgtMr))
											.setChecked(true);

									((TextView) ll1
											.findViewById(R.id.edtMemberID))
											.setText(membercode);
									setMemberType(
											message.getData().getString(
													"MemberType"),
											memberNo);
								} else {
									activity.showAlertBox(
											activity.getString(R.string.display_error_member_incorrect),
											false, false);
									((TextView) ll1
											.findViewById(R.id.edtMemberID))
											.setText("");
								}

							} else {
								if (message.getData().getString("Title")
										.equalsIgnoreCase("MS")) {

									if (((ToggleButton) ll1
											.findViewById(R.id.tgtMs))
											.isShown()) {
										((ToggleButton) ll1
												.findViewById(R.id.tgtMs))
												.setChecked(true);

										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText(membercode);
										setMemberType(
												message.getData().getString(
														"MemberType"),
												memberNo);
									} else {
										activity.showAlertBox(
												activity.getString(R.string.display_error_member_incorrect),
												false, false);
										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText("");
									}

								} else if (message.getData()
										.getString("Title")
										.equalsIgnoreCase("MRS")) {

									if (((ToggleButton) ll1
											.findViewById(R.id.tgtMrs))
											.isShown()) {
										((ToggleButton) ll1
												.findViewById(R.id.tgtMrs))
												.setChecked(true);

										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText(membercode);
										setMemberType(
												message.getData().getString(
														"MemberType"),
												memberNo);
									} else {
										activity.showAlertBox(
												activity.getString(R.string.display_error_member_incorrect),
												false, false);
										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText("");
									}

								} else if (message.getData()
										.getString("Title")
										.equalsIgnoreCase("PHRA")) {

									if (((ToggleButton) ll1
											.findViewById(R.id.tgtPhra))
											.isShown()) {
										((ToggleButton) ll1
												.findViewById(R.id.tgtPhra))
												.setChecked(true);

										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText(membercode);
										setMemberType(
												message.getData().getString(
														"MemberType"),
												memberNo);
									} else {
										activity.showAlertBox(
												activity.getString(R.string.display_error_member_incorrect),
												false, false);
										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText("");
									}

								} else if (message.getData()
										.getString("Title")
										.equalsIgnoreCase("MSTR")) {

									if (((ToggleButton) ll1
											.findViewById(R.id.tgtBoy))
											.isShown()) {
										((ToggleButton) ll1
												.findViewById(R.id.tgtBoy))
												.setChecked(true);

										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText(membercode);
										setMemberType(
												message.getData().getString(
														"MemberType"),
												memberNo);
									} else {
										activity.showAlertBox(
												activity.getString(R.string.display_error_member_incorrect),
												false, false);
										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText("");
									}

								} else if (message.getData()
										.getString("Title")
										.equalsIgnoreCase("MISS")) {

									if (((ToggleButton) ll1
											.findViewById(R.id.tgtGirl))
											.isShown()) {
										((ToggleButton) ll1
												.findViewById(R.id.tgtGirl))
												.setChecked(true);

										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText(membercode);
										setMemberType(
												message.getData().getString(
														"MemberType"),
												memberNo);
									} else {
										activity.showAlertBox(
												activity.getString(R.string.display_error_member_incorrect),
												false, false);
										((TextView) ll1
												.findViewById(R.id.edtMemberID))
												.setText("");
									}

								}

							}

							// Passenger 1's member type becomes the activity's contact type.
							if (memberNo == 1) {
								activity.contactType = message.getData()
										.getString("MemberType");
							}
							}else{
								activity.showAlertBox(
										activity.getString(R.string.display_error_member_not_found),
										false, false);
								((TextView) ll1
										.findViewById(R.id.edtMemberID))
										.setText("");
								if (memberNo == 1) {
									activity.firstPassengerMemberID = "";
									activity.firstPassengerMemberType = "";
									activity.firstPassengerFirstName="";
									activity.firstPassengerLastName="";
								}
							}
						} else if (message.getData().getInt("SUCCESSID") == 99) {
							
							activity.showAlertBox(
									activity.getString(R.string.display_error_member_expired),
									false, false);
							((TextView) ll1
									.findViewById(R.id.edtMemberID))
									.setText("");
							if (memberNo == 1) {
								activity.firstPassengerMemberID = "";
								activity.firstPassengerMemberType = "";
								activity.firstPassengerFirstName="";
								activity.firstPassengerLastName="";
							}
						}else{
							activity.showAlertBox(
									activity.getString(R.string.display_error_member_not_found),
									false, false);
							((TextView) ll1
									.findViewById(R.id.edtMemberID))
									.setText("");
							if (memberNo == 1) {
								activity.firstPassengerMemberID = "";
								activity.firstPassengerMemberType = "";
								activity.firstPassengerFirstName="";
								activity.firstPassengerLastName="";
							}
						}
					}
				}
			};
			// The progress dialog appears before the thread starts. handleMessage dismisses it
			// whatever the result.
			progressDialog = ProgressDialog.show(activity, "",
					"Getting information...", true);

			new Thread(new Runnable() {
				public void run() {
					// Defaults sent when the lookup fails. SUCCESSID stays -1 unless the response
					// code is "00".
					String memberType = "0";
					String firstName = "";
					String lastName = "";
					String title = "";
					String email = "";
					String mobilePhone = "";
					String memberTypeDesc = "";

					int SUCCESSID = -1;
					try {
						RestFulConnector connector = new RestFulConnector();
						JSONObject responseBody = connector.GetMemberInfo(
								activity, membercode);

						if (responseBody != null) {

							String code = responseBody.getString("Code");
							if (code.equalsIgnoreCase("00")) {

								JSONObject jsonMember = responseBody
										.getJSONObject("Member");
								firstName = jsonMember.getString("FirstName");
								lastName = jsonMember.getString("LastName");
								title = jsonMember.getString("Title");
								email = jsonMember
										.getString("EmailAddress");
								mobilePhone = jsonMember.getString("MobilePhone");
								
								memberType = jsonMember.getString("MemberType");
								memberTypeDesc = jsonMember
										.getString("MemberTypeDesc");

								// A MemberStatus other than "ACTIVE" gives 99 and skips the
								// passenger update.
								if (!jsonMember.getString("MemberStatus")
										.equalsIgnoreCase("ACTIVE")) {
									SUCCESSID = 99;
								} else {

									SUCCESSID = 0;

									// Both child titles visible means the passenger is a child
									String InfantUpdateType = "ADULT";

									// Both child toggles visible means a child row, sent as
									// "CHILD"; otherwise "ADULT" is sent. This read happens on the
									// worker thread.
									if (ll1.findViewById(R.id.tgtBoy)
											.isShown()
											&& ll1.findViewById(
													R.id.tgtGirl).isShown()) {
										InfantUpdateType = "CHILD";
									}
									// The passenger record is updated on the server only when the
									// surname check passes. Update errors are logged, and the
									// lookup still reports success.
									if (lastname.equalsIgnoreCase(SapereUitility
											.convertEmptyData(lastName))
											|| lastname.equalsIgnoreCase("xx")) {
									try {
										RestFulConnector fullConnector = new RestFulConnector();
										fullConnector.UpdatePassenger(
												activity,
												activity.SellKey,
												activity.verifyPassengerInfo(
														SapereUitility
																.convertEmptyData(firstName),
														SapereUitility
																.convertEmptyData(lastName),
														title, memberNo,
														membercode,
														InfantUpdateType),
												"true");
										fromSearch=true;

									} catch (Exception ex) {
										Log.e("ErrgetMemberInfo ", ex.toString());
									}
									}

								}

							}

						}
					} catch (Exception ex) {
						Log.e("ErrgetMemberInfo ", ex.toString());
					}

					// All fields travel in the message's Bundle, as empty strings when nothing was
					// found.
					Message message = handler
							.obtainMessage(0);
					Bundle data = new Bundle();
					data.putString("DATA", "Finish");
					data.putInt("SUCCESSID", SUCCESSID);
					data.putString("MemberType", memberType);

					data.putString("FirstName", firstName);
					data.putString("LastName", lastName);
					data.putString("Title", title);
					data.putString("EmailAddress", email);
					data.putString("MobilePhone", mobilePhone);
					
					data.putString("MEMBERCLASS", memberTypeDesc);

					message.setData(data);
					message.sendToTarget();
				}
			}).start();

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	/**
	 * On restorations after the first, when keepSpinnerBaggageDataDepart exists, refills each row
	 * from the activity's kept data: names, title, insurance, baggage positions, member ID and
	 * type. Row i of the kept lists maps to tags ending in i+1. Any exception, OutOfMemoryError
	 * included, is printed and ignored.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {

		try {
			if (firstCreate) {
				firstCreate = false;
			} else {
				if (activity.keepSpinnerBaggageDataDepart != null) {
					for (int i = 0; i < passengerCount; i++) {
						
						// Assign First name from keep assignment status.
						((EditText) view.findViewWithTag("edtFirtsName" + (i + 1)))
								.setText(activity.keepPassengerData.get(i).get(
										"FNAME"));

						// Assign Last name from keep assignment status.
						((EditText) view.findViewWithTag("edtLastName" + (i + 1)))
								.setText(activity.keepPassengerData.get(i)
										.get("LNAME"));

						// Assign Title from keep assignment status.

						String title = activity.keepPassengerData.get(i).get(
								"PREEIX");

						((ToggleButton) view.findViewWithTag("tgtMr" + (i + 1)))
								.setChecked(false);
						((ToggleButton) view.findViewWithTag("tgtMs" + (i + 1)))
								.setChecked(false);
						((ToggleButton) view.findViewWithTag("tgtMrs" + (i + 1)))
								.setChecked(false);
						((ToggleButton) view.findViewWithTag("tgtPhra" + (i + 1)))
								.setChecked(false);
						((ToggleButton) view.findViewWithTag("tgtBoy" + (i + 1)))
								.setChecked(false);
						((ToggleButton) view.findViewWithTag("tgtGirl" + (i + 1)))
								.setChecked(false);

						// The kept "PREEIX" value picks one toggle. All six were cleared first, so
						// an unknown value leaves none checked.
						if (title.equals("MR")) {
							((ToggleButton) view.findViewWithTag("tgtMr" + (i + 1)))
									.setChecked(true);

						} else if (title.equals("MS")) {
							((ToggleButton) view.findViewWithTag("tgtMs" + (i + 1)))
									.setChecked(true);

							
							
						} else if (title.equals("MRS")) {
							((ToggleButton) view.findViewWithTag("tgtMrs" + (i + 1)))
									.setChecked(true);
						} else if (title.equals("PHRA")) {
							((ToggleButton) view.findViewWithTag("tgtPhra" + (i + 1)))
									.setChecked(true);
						} else if (title.equals("MSTR")) {
							((ToggleButton) view.findViewWithTag("tgtBoy" + (i + 1)))
									.setChecked(true);
						} else if (title.equals("MISS")) {
							((ToggleButton) view.findViewWithTag("tgtGirl" + (i + 1)))
									.setChecked(true);
						}
						
						
						// Insurance is set to Yes only for "Y".
						if(activity.keepPassengerData.get(i).get(
								"NOKSURE").toString().equals("Y")){
							((ToggleButton) view.findViewWithTag("tgtNokSureY" + (i + 1))).setChecked(true);
							((ToggleButton) view.findViewWithTag("tgtNokSureN" + (i + 1))).setChecked(false);
						}else{
							((ToggleButton) view.findViewWithTag("tgtNokSureY" + (i + 1))).setChecked(false);
							((ToggleButton) view.findViewWithTag("tgtNokSureN" + (i + 1))).setChecked(true);
						}

						((Spinner) view.findViewWithTag("spnBaggageDepart"
								+ (i + 1)))
								.setSelection(activity.keepSpinnerBaggageDataDepart
										.get(i));
						((Spinner) view.findViewWithTag("spnBaggageReturn"
								+ (i + 1)))
								.setSelection(activity.keepSpinnerBaggageDataReturn
										.get(i));

						((TextView) view.findViewWithTag("edtMemberID"
								+ (i + 1))).setText(activity.keepPassengerData
								.get(i).get("ID"));

						// Reapplying the type recalculates the baggage totals and NokFirst fees
						// for the row.
						setMemberType(activity.keepPassengerData.get(i).get(
								"TYPE"), (i + 1));
					}

				}
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		super.onViewStateRestored(savedInstanceState);
	}

    /**
     * Adds a BAGG benefit to the chosen weight. For leg 0 or 1 it scans BenefitArrayList for
     * entries with the passenger's CustomerType, code BAGG and a flight number found in that leg's
     * tag. The result is the entry's Weight plus the chosen weight, the last match winning: chosen
     * 20 with benefit "15" gives 35. No match, or any other leg value, returns the chosen weight.
     */
    private int getTotalBaggage(int departReturn, int totalBaggage, String customerType) {
        int y = 0;
        Log.e("showbaggagexx", "type:" + departReturn + ",weight:" + totalBaggage + ",customerType:" + customerType);
        if (departReturn == 0) { //depart
            y = totalBaggage + 0;
            for (int i = 0; i < activity.BenefitArrayList.size(); i++) {
                // The flight number drops the first two characters of Carrier+FlightNo, so
                // "XY"+"123" gives "123", which is then matched by contains on departTag.
                String FlightNo = (String) activity.BenefitArrayList.get(i).get("Carrier") + (String) activity.BenefitArrayList.get(i).get("FlightNo");
                String flightNo = FlightNo.substring(2, FlightNo.length());
                if (activity.BenefitArrayList.get(i).get("CustomerType").equalsIgnoreCase(customerType)
                        && activity.departTag.contains(flightNo)
                        && activity.BenefitArrayList.get(i).get("Code").equalsIgnoreCase("BAGG")) {
                    y = Integer.parseInt(activity.BenefitArrayList.get(i).get("Weight")) + totalBaggage;
                    Log.e("showbaggagexx", "BenefitArrayList Depart:" + y);
                }
            }
        } else if (departReturn == 1) { //return
            y = totalBaggage + 0;
            for (int i = 0; i < activity.BenefitArrayList.size(); i++) {
                Log.e("showbaggagexx", "BenefitArrayList Return:" + activity.BenefitArrayList.get(i).toString());
                String FlightNo = (String) activity.BenefitArrayList.get(i).get("Carrier") + (String) activity.BenefitArrayList.get(i).get("FlightNo");
                String flightNo = FlightNo.substring(2, FlightNo.length());
                Log.e("showbaggagexx", "FlightNo:" + FlightNo + ",flightNo" + flightNo + "," + activity.returnTag);
                if (activity.BenefitArrayList.get(i).get("CustomerType").equalsIgnoreCase(customerType) && activity.returnTag.contains(flightNo)
                        && activity.BenefitArrayList.get(i).get("Code").equalsIgnoreCase("BAGG")) {
                    y = Integer.parseInt(activity.BenefitArrayList.get(i).get("Weight")) + totalBaggage;
                    Log.e("showbaggagexx", "BenefitArrayList Return result:" + y);
                }
            }
        } else {
            y = totalBaggage;
        }
        return y;
    }

    /**
     * True when any benefit entry has this customer type and this code, both compared ignoring
     * case.
     */
    private boolean isEligiblet(String customerType, String code) {
        boolean result;
        Log.e("Benefits1", "iseligible>" + customerType + ":" + code + "<" + "CustomerTypeList" + ">" + CustomerTypeList.toString());
        result = false;
        for (int i = 0; i < activity.BenefitArrayList.size(); i++) {
            if (customerType.equalsIgnoreCase(activity.BenefitArrayList.get(i).get("CustomerType")) && code.equalsIgnoreCase(activity.BenefitArrayList.get(i).get("Code"))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Stores the type for passenger number, then, through the root view, resets the row's baggage
     * spinners to the saved default indexes and refreshes totals and labels with getTotalBaggage.
     * NokFirst fees become 0 when the type has a NOKFIRST benefit and go back to the offer price
     * otherwise. The baggage steps check for a missing spinner first.
     */
    private void setMemberType(String memberType, int number) {
        Log.e("Benefits1", "setMemberType");
        if (CustomerTypeList.containsKey("Customer" + number)) {
            CustomerTypeList.remove("Customer" + number);
        }
        CustomerTypeList.put("Customer" + number, memberType);
        if (((Spinner) view.findViewWithTag("spnBaggageDepart" + number)) != null && activity.baggageTypeListDepart != null) {
            if (((Spinner) view.findViewWithTag("spnBaggageDepart" + number)).getAdapter().getCount() > 1) {
                ((Spinner) view.findViewWithTag("spnBaggageDepart" + number)).setSelection(AppPreference.getSSRDepartDefault(activity));
                // Weight is read from the raw baggageTypeListDepart at the spinner's position.
                int totalBaggage = Integer.parseInt(activity.baggageTypeListDepart.get(((Spinner) view.findViewWithTag("spnBaggageDepart" + number)).getSelectedItemPosition()).get("Weight"));
                int totalBaggageDepart = getTotalBaggage(DEPART, totalBaggage, CustomerTypeList.get("Customer" + number));
                ((TextView) view.findViewWithTag("txtTotalBaggageDepart" + number)).setText(String.format(activity.getResources().getString(R.string.display_total_baggage), totalBaggageDepart));
                // Default index 0 shows the placeholder; any other index shows that item's Desc.
                if (AppPreference.getSSRDepartDefault(activity) > 0) {
                    ((TextView) view.findViewWithTag("txtspnBaggageDepart" + number)).setText(activity.baggageTypeListDepart.get(((Spinner) view.findViewWithTag("spnBaggageDepart" + number)).getSelectedItemPosition()).get("Desc"));
                    ((TextView) view.findViewWithTag("txtspnBaggageDepart" + number)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                } else {
                    ((TextView) view.findViewWithTag("txtspnBaggageDepart" + number)).setText(getString(R.string.display_default_baggage));
                    ((TextView) view.findViewWithTag("txtspnBaggageDepart" + number)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);
                }
            }
        }
        // Return baggage is reset only on round trips whose return adapter holds more than one
        // entry.
        if (activity.roundTripFlag == 1)
            if (((Spinner) view.findViewWithTag("spnBaggageReturn" + number)) != null && activity.baggageTypeListArrive != null) {
                if (((Spinner) view.findViewWithTag("spnBaggageReturn" + number)).getAdapter() != null && ((Spinner) view.findViewWithTag("spnBaggageReturn" + number)).getAdapter().getCount() > 1) {
                    ((Spinner) view.findViewWithTag("spnBaggageReturn" + number)).setSelection(AppPreference.getSSRArriveDefault(activity));
                    int totalBaggage = Integer.parseInt(activity.baggageTypeListArrive.get(((Spinner) view.findViewWithTag("spnBaggageReturn" + number)).getSelectedItemPosition()).get("Weight"));
                    int totalBaggageReturn = getTotalBaggage(RETURN, totalBaggage, CustomerTypeList.get("Customer" + number));
                    Log.e("showweigtdisplay", "return:" + totalBaggageReturn);
                    ((TextView) view.findViewWithTag("txtTotalBaggageReturn" + number)).setText(String.format(activity.getResources().getString(R.string.display_total_baggage), totalBaggageReturn));
                    if (AppPreference.getSSRArriveDefault(activity) > 0) {
                        ((TextView) view.findViewWithTag("txtspnBaggageReturn" + number)).setText(activity.baggageTypeListArrive.get(((Spinner) view.findViewWithTag("spnBaggageReturn" + number)).getSelectedItemPosition()).get("Desc"));
                        ((TextView) view.findViewWithTag("txtspnBaggageReturn" + number)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_icon), null, getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
                    } else {
                        ((TextView) view.findViewWithTag("txtspnBaggageReturn" + number)).setText(getString(R.string.display_default_baggage));
                        ((TextView) view.findViewWithTag("txtspnBaggageReturn" + number)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baggage_disable_icon), null, null, null);
                    }
                }
            }
        // A NOKFIRST benefit makes the shown NokFirst fee 0. Otherwise the fee reverts to
        // Amount+Vat of the first offer.
        if (isEligiblet(CustomerTypeList.get("Customer" + number), "NOKFIRST")) {
            ((TextView) view.findViewWithTag("txtNokFirstDepartFee" + number)).setText(AppPreference.getCurrency(activity) + " " + "0");
        } else {
            if (((TextView) view.findViewWithTag("txtNokFirstDepartFee" + number)) != null && activity.nokFirstDepartHashList != null && activity.nokFirstDepartHashList.size() > 0)
                ((TextView) view.findViewWithTag("txtNokFirstDepartFee" + number)).setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatDouble(Double.parseDouble(activity.nokFirstDepartHashList.get(0).get("Amount")) + Double.parseDouble(activity.nokFirstDepartHashList.get(0).get("Vat"))));

        }
        if (activity.roundTripFlag == 1) {
            if (isEligiblet(CustomerTypeList.get("Customer" + number), "NOKFIRST")) {
                ((TextView) view.findViewWithTag("txtNokFirstReturnFee" + number)).setText(AppPreference.getCurrency(activity) + " " + "0");
            } else {
                if (((TextView) view.findViewWithTag("txtNokFirstReturnFee" + number)) != null && activity.nokFirstReturnHashList != null && activity.nokFirstReturnHashList.size() > 0)
                    ((TextView) view.findViewWithTag("txtNokFirstReturnFee" + number)).setText(AppPreference.getCurrency(activity) + " " + SapereUitility.formatDouble(Double.parseDouble(activity.nokFirstReturnHashList.get(0).get("Amount")) + Double.parseDouble(activity.nokFirstReturnHashList.get(0).get("Vat"))));


            }
        }
    }

    /**
     * Adds one meal row per flown segment of the leg's chosen journey. Each button is tagged
     * "btnMealDep01" or "btnMealRet02" plus the passenger number and a 3-digit segment count, with
     * "fl" and "txt" prefixes on its flight label and hidden selection text; mealDialogSingle
     * reads these tags back.
     */
    private void setMeal(int DepartReturn, LinearLayout row, final int mealRaw, String customerType) {
        ArrayList<ArrayList<HashMap<String, String>>> flightTravelInfo = new ArrayList<>();
        ArrayList<HashMap<String, String>> flightListList_tmp = new ArrayList<>();
        LinearLayout llMeal;
        String JourneyKey = "";
        if (DepartReturn == 0) {
            // Each call raises the leg's meal counter and resets its section count, which the
            // segments below then recount for non-infant rows.
            activity.departConnectFlightMealNumber += 1;
            JourneyKey = activity.departJourneyKey;
            llMeal = (LinearLayout) row.findViewById(R.id.llMealDepart);
            if (activity.flightDepartList != null) {
                flightListList_tmp.addAll(activity.flightDepartList);
            }
            if (activity.travelInfoDepartListByFlight != null) {
                flightTravelInfo.addAll(activity.travelInfoDepartListByFlight);
            }
            activity.numberOfDepartMealSections = 0;
        } else {
            activity.returnConnectFlightMealNumber += 1;
            JourneyKey = activity.returnJourneyKey;
            llMeal = (LinearLayout) row.findViewById(R.id.llMealReturn);
            if (activity.flightArrivalList != null) {
                flightListList_tmp.addAll(activity.flightArrivalList);
            }
            if (activity.travelInfoArrivalListByFlight != null) {
                flightTravelInfo.addAll(activity.travelInfoArrivalListByFlight);
            }
            activity.numberOfReturnMealSections = 0;
        }
        int findGroupIndex = -99;

        // The journey index is the last position whose JourneyKey matches. It stays -99 when none
        // does.
        for (int i = 0; i < flightListList_tmp.size(); i++) {
            if (flightListList_tmp.get(i).get("JourneyKey").equalsIgnoreCase(JourneyKey)) {
                findGroupIndex = i;
            }
        }

        // An index of -99 or one past the travel info list adds no rows.
        if (findGroupIndex < flightTravelInfo.size() && findGroupIndex >= 0) {
            int MiniMealCount = 0;
            for (int j = 0; j < flightTravelInfo.get(findGroupIndex).size(); j++) {
                // bus, catering, ferry and similar ground segments get no meal row
                if (!flightTravelInfo.get(findGroupIndex).get(j).get("EquipmentType").equalsIgnoreCase("COA")
                        && !flightTravelInfo.get(findGroupIndex).get(j).get("EquipmentType").equalsIgnoreCase("CAT")
                        && !flightTravelInfo.get(findGroupIndex).get(j).get("EquipmentType").equalsIgnoreCase("FER")
                        && !flightTravelInfo.get(findGroupIndex).get(j).get("EquipmentType").equalsIgnoreCase("CAF")) {
                    boolean baggage2 = true;
                    final LayoutInflater inflater = LayoutInflater.from(activity);
                    RelativeLayout MealRaw2 = (RelativeLayout) inflater.inflate(R.layout.fragment_meal_row, null, false);
                    Button btnMeal = (Button) MealRaw2.findViewById(R.id.btnMealSelection);
                    Button txtFlightNumber = (Button) MealRaw2.findViewById(R.id.txtFlightNumber);
                    TextView txtPrice = (TextView) MealRaw2.findViewById(R.id.txtTempMeal);
                    txtFlightNumber.setText(flightTravelInfo.get(findGroupIndex).get(j).get("FlightNumber"));
                    if (DepartReturn == 0) {
                        for (int d = 0; d < activity.mealTypeListDepart.size(); d++) {
                            ArrayList<HashMap<String, String>> baggageDepart2 = activity.mealTypeListDepart.get(d);
                            for (int b = 0; b < baggageDepart2.size(); b++) {
                                HashMap<String, String> mealTemp = baggageDepart2.get(b);
                                String flightNo2 = mealTemp.get("Carrier") + mealTemp.get("FlightNo");
                                if (flightNo2.equalsIgnoreCase(flightTravelInfo.get(findGroupIndex).get(j).get("FlightNumber"))) {
                                    break;
                                }
                            }
                        }
                        btnMeal.setTag("btnMealDep01" + mealRaw + String.format("%03d", MiniMealCount));
                        txtFlightNumber.setTag("fl" + btnMeal.getTag());
                        txtPrice.setTag("txt" + btnMeal.getTag());
                        if (!customerType.equals("INFANT")) {
                            activity.numberOfDepartMealSections += 1;
                        }
                    } else {
                        // Return rows are added only when some return meal list has this segment's
                        // flight number. Depart rows are always added.
                        baggage2 = false;
                        for (int d = 0; d < activity.mealTypeListArrive.size(); d++) {
                            ArrayList<HashMap<String, String>> baggageArrive2 = activity.mealTypeListArrive.get(d);
                            for (int b = 0; b < baggageArrive2.size(); b++) {
                                HashMap<String, String> mealTemp = baggageArrive2.get(b);
                                String flightNo2 = mealTemp.get("Carrier") + mealTemp.get("FlightNo");
                                if (flightNo2.equalsIgnoreCase(flightTravelInfo.get(findGroupIndex).get(j).get("FlightNumber"))) {
                                    baggage2 = true;
                                    break;
                                }
                            }
                        }
                        btnMeal.setTag("btnMealRet02" + mealRaw + String.format("%03d", MiniMealCount));
                        txtFlightNumber.setTag("fl" + btnMeal.getTag());
                        txtPrice.setTag("txt" + btnMeal.getTag());
                        if (!customerType.equals("INFANT")) {
                            activity.numberOfReturnMealSections += 1;
                        }
                    }
                    // MiniMealCount counts the rows for this leg and passenger, so segments get
                    // "000", "001" and so on in order.
                    MiniMealCount += 1;
                    btnMeal.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            Button btn = (Button) view;
                            Boolean hasDrawable = false;
                            try {
                                btn.getCompoundDrawables()[2].getBounds().width();
                                hasDrawable = true;
                            } catch (Exception e) {
                                hasDrawable = false;
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // a tap on the right-hand icon clears the selected meal
                                if (hasDrawable && event.getRawX() - btn.getLeft() >= btn.getRight() - btn.getCompoundDrawables()[2].getBounds().width()) {
                                    // Clearing writes "NON" into the hidden selection text,
                                    // restores the plain meal icon and removes the delete icon,
                                    // then consumes the touch.
                                    btn.setText(activity.getString(R.string.label_your_meal_not_selected));
                                    btn.setTextColor(Color.parseColor("#FFAAAAAA"));
                                    ((Button) BookFlightPassengersFragment.this.view.findViewWithTag("fl" + btn.getTag().toString()))
                                            .setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_nokeat), null, null, null);
                                    ((TextView) (((RelativeLayout) btn.getParent()).findViewWithTag("txt" + btn.getTag().toString()))).setText("NON");
                                    ((Button) BookFlightPassengersFragment.this.view.findViewWithTag(btn.getTag().toString())).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    return true;
                                }
                                ((TextView) (((RelativeLayout) btn.getParent()).findViewWithTag("txt" + btn.getTag().toString()))).getText().toString();
                                // The leg is read from the tag's first ten characters. A depart
                                // tap with an empty depart meal list shows a warning instead of
                                // the dialog.
                                if (btn.getTag().toString().substring(0, 10).equalsIgnoreCase("btnMealDep")) {
                                    if (activity.mealTypeListDepart.size() == 0) {
                                        warningDialog(getString(R.string.warning_nok_meal_too_close));
                                    } else {
                                        mealDialogSingle(btn.getTag().toString(), 0);
                                    }
                                } else {
                                    mealDialogSingle(btn.getTag().toString(), 1);
                                }
                            }
                            return false;
                        }
                    });
                    // baggage2 decides whether this segment's row is shown; it is false only for
                    // return segments without a meal list.
                    if (baggage2) {
                        llMeal.addView(MealRaw2);
                    }
                }
            }
        }
    }

    /**
     * Adds one premium seat row per flown segment of the leg's chosen journey, shown only for
     * flights listed in flightSoldPremiumSeat. Buttons are tagged "btnPremiumDep" or
     * "btnPremiumRet", then a two-digit connect counter, the passenger number and a three-digit
     * row count, such as "btnPremiumDep012000". premiumSeatData maps each tag to
     * "leg_journey_segment".
     */
    private void setPremiumSeatSelection(int type,  LinearLayout v, int passengerNo) {
        int noFlight = -99;
        ArrayList<HashMap<String,String>> premiumList = new ArrayList<>();
        ArrayList<ArrayList<HashMap<String,String>>> travelList = new ArrayList<>();
        String journeyKey = "";
        LinearLayout llPremiumContainer;

        if (type == 0) {
            // Raised per call. setPassengerRow zeroes it for each row, so each row's depart
            // buttons use "01".
            activity.departConnectFlightNumber ++;
            journeyKey = activity.departJourneyKey;
            llPremiumContainer = (LinearLayout) v.findViewById(R.id.llPremiumDepart);

            if(activity.flightDepartList != null) {
                premiumList.addAll(activity.flightDepartList);
            }

            if(activity.travelInfoDepartListByFlight != null) {
                travelList.addAll(activity.travelInfoDepartListByFlight);
            }

            activity.numberOfDepartSections = 0;
        } else {
            activity.returnConnectFlightNumber ++;
            journeyKey = activity.returnJourneyKey;
            llPremiumContainer = (LinearLayout) v.findViewById(R.id.llPremiumReturn);

            if(activity.flightArrivalList != null) {
                premiumList.addAll(activity.flightArrivalList);
            }

            if(activity.travelInfoArrivalListByFlight != null) {
                travelList.addAll(activity.travelInfoArrivalListByFlight);
            }

            activity.numberOfReturnSections = 0;
        }

        // The journey index is the last position whose JourneyKey matches, or -99 when none does.
        for(int i = 0; i < premiumList.size(); i++) {
            HashMap<String, String> pItem = premiumList.get(i);
            if((pItem.get("JourneyKey")).equalsIgnoreCase(journeyKey)) {
                noFlight = i;
            }
        }

        if ((noFlight < travelList.size()) && (noFlight >= 0) ) {

            // btnPremiumIdNo counts only the segments that are not skipped.
            int btnPremiumIdNo = 0;

            for (int b = 0; b < travelList.get(noFlight).size(); b++) {

                HashMap<String, String> tItem2 = (travelList.get(noFlight)).get(b);

                // Coach, catering, ferry and similar segments get no premium seat row
                if(((tItem2.get("EquipmentType")).equalsIgnoreCase("COA")) ||
                        ((tItem2.get("EquipmentType")).equalsIgnoreCase("CAT")) ||
                        ((tItem2.get("EquipmentType")).equalsIgnoreCase("FER")) ||
                        ((tItem2.get("EquipmentType")).equalsIgnoreCase("CAF")))
                {
                    continue;
                }

                LayoutInflater vi;
                RelativeLayout premiumContainer;

                vi = LayoutInflater.from(activity);
                premiumContainer = (RelativeLayout) vi.inflate(R.layout.fragment_premium_seat_row, null, false);

                TextView flightNo  = (TextView) premiumContainer.findViewById(R.id.txtPremiumSeatFlight);
                flightNo.setText(tItem2.get("FlightNumber"));

                final Button btnPremiumSeat  = (Button) premiumContainer.findViewById(R.id.btnPremiumSeatSelection);
                ImageView imgSeatPremium  = (ImageView) premiumContainer.findViewById(R.id.imgSeatPremium);

                if (type == 0) {

                    // Pads the counter to two digits, so 1 becomes "01".
                    String flightNoButton = "00".substring(0, 2 - Integer.toString(activity.departConnectFlightNumber).length())
                            + Integer.toString(activity.departConnectFlightNumber);
                    btnPremiumSeat.setTag("btnPremiumDep"+ flightNoButton + passengerNo + String.format("%03d", btnPremiumIdNo));
                    imgSeatPremium.setTag("imgVbtnPremiumDep"+ flightNoButton + passengerNo + String.format("%03d", btnPremiumIdNo));
                    departPremium ++;
                    activity.numberOfDepartSections ++;
                    // Remembers the journey index for clearSeat.
                    departRowNo = noFlight;
                } else {

                    String flightNoButton = "00".substring(0, 2 - Integer.toString(activity.returnConnectFlightNumber).length())
                            + Integer.toString(activity.returnConnectFlightNumber);
                    btnPremiumSeat.setTag("btnPremiumRet"+ flightNoButton + passengerNo + String.format("%03d",btnPremiumIdNo));
                    imgSeatPremium.setTag("imgVbtnPremiumRet"+ flightNoButton + passengerNo + String.format("%03d",btnPremiumIdNo));
                    returnPremium ++;
                    activity.numberOfReturnSections ++;
                    returnRowNo = noFlight;
                }

                btnPremiumIdNo ++;

                // For example "0_1_2" means depart leg, journey 1, segment 2. The touch handler
                // splits it to find that segment's airports, flight number and date.
                activity.premiumSeatData.put(btnPremiumSeat.getTag().toString(), type +"_"+ noFlight +"_"+ b);

                btnPremiumSeat.setOnTouchListener(new View.OnTouchListener()
                {
                    private boolean isDrawableClicked = false;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        final Button button = (Button) view;

                        try {
                            button.getCompoundDrawables()[2].getBounds().width();
                            isDrawableClicked = true;
                        } catch (Exception ex) {
                            isDrawableClicked = false;
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            // A touch on the right-hand drawable clears the selected seat
                            if (isDrawableClicked && (event.getRawX() - button.getLeft() >= button.getRight() - button.getCompoundDrawables()[2].getBounds().width())) {

                                // Clearing a seat stores price "0" for the button, resets its text
                                // and image, and consumes the touch.
                                activity.seatsPrice.put(button.getTag().toString(), "0");

                                button.setText(activity.getString(R.string.label_premium_seat_not_selected));
                                button.setTextColor(getResources().getColor(R.color.text_dark_gray));
                                button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                                ImageView imgSeatPremium = (ImageView) BookFlightPassengersFragment.this.view.findViewWithTag("imgV" + button.getTag().toString());
                                imgSeatPremium.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_nokseat_gray));
                                return true;
                            } else {

                                String[] pData = activity.premiumSeatData.get(button.getTag().toString()).split("_");

                                // Builds the seat map request from the stored segment, sets the
                                // header path and selectedBtnTag, indexes every passenger's
                                // current seats per segment, then fetches the map.
                                if( pData[0].equalsIgnoreCase("0")) {

                                    HashMap<String, String> tItem3 = (activity.travelInfoDepartListByFlight.get(Integer.parseInt(pData[1])).get(Integer.parseInt(pData[2])));

                                    HashMap<String, String> seatmapRequest = new HashMap<>();
                                    seatmapRequest.put("ArrivalStation", tItem3.get("ArrivalAirportCode"));
                                    seatmapRequest.put("CarrierCode", "DD");
                                    seatmapRequest.put("DepartureStation", tItem3.get("DepartureAirportCode"));
                                    seatmapRequest.put("FlightNumber", tItem3.get("FlightNumber"));
                                    seatmapRequest.put("STD", tItem3.get("DepartureDate"));
                                    seatmapRequest.put("SeatGroupType", "4");
                                    seatmapRequest.put("SellKey", activity.SellKey);

                                    activity.flightPathHead = (tItem3.get("DepartureAirportCode") +" - "+ tItem3.get("ArrivalAirportCode"));

                                    activity.setIdNoPremiumSeatBtn(view.getId());
                                    selectedBtnTag = view.getTag().toString();
                                    Log.e("showseatselected", "1>"+ selectedBtnTag);

                                    // Characters from 15 up to the last three are the passenger
                                    // number, so "btnPremiumDep012000" gives 2.
                                    int indexSeat = Integer.parseInt(selectedBtnTag.substring(15,selectedBtnTag.length()-3));
                                    // The prefix is the first 15 characters, such as
                                    // "btnPremiumDep01", and the section count bounds the segments
                                    // scanned.
                                    preparePassengerHash(indexSeat, button.getTag().toString().substring(0,15), activity.numberOfDepartSections);

                                    new GetSeatMapData(activity, seatmapRequest, indexSeat).execute();

                                } else {

                                    HashMap<String, String> tItem3 = (activity.travelInfoArrivalListByFlight.get(Integer.parseInt(pData[1])).get(Integer.parseInt(pData[2])));

                                    HashMap<String, String> seatmapRequest = new HashMap<>();
                                    seatmapRequest.put("ArrivalStation", tItem3.get("ArrivalAirportCode"));
                                    seatmapRequest.put("CarrierCode", "DD");
                                    seatmapRequest.put("DepartureStation", tItem3.get("DepartureAirportCode"));
                                    seatmapRequest.put("FlightNumber", tItem3.get("FlightNumber"));
                                    seatmapRequest.put("STD", tItem3.get("DepartureDate"));
                                    seatmapRequest.put("SeatGroupType", "4");
                                    seatmapRequest.put("SellKey", activity.SellKey);

                                    activity.flightPathHead = (tItem3.get("DepartureAirportCode") +" - "+ tItem3.get("ArrivalAirportCode"));

                                    activity.setIdNoPremiumSeatBtn(view.getId());
                                    selectedBtnTag = view.getTag().toString();
                                    Log.e("showseatselected", "2>"+ selectedBtnTag);

                                    int indexSeat = Integer.parseInt(selectedBtnTag.substring(15,selectedBtnTag.length()-3));
                                    preparePassengerHash(indexSeat, button.getTag().toString().substring(0,15), activity.numberOfReturnSections);

                                    new GetSeatMapData(activity, seatmapRequest, indexSeat).execute();
                                }
                            }
                        }
                        return false;
                    }
                });

                // The row is added only when the flight has sold premium seats. Its tag still goes
                // into premiumSeatData either way.
                if (activity.flightSoldPremiumSeat.get(tItem2.get("FlightNumber")) != null) {
                    llPremiumContainer.addView(premiumContainer);
                }
            }
        }
    }

    private String setNumberForId(int btnNo) {
        String forIdStr = "0000";
        int noDig = Integer.toString(btnNo).length();
        int s = (4 - noDig);
        forIdStr = forIdStr.substring(0, s) + btnNo;
        return forIdStr;
    }

    /**
     * Writes the confirmed seat number onto the button that opened the map, with the delete icon
     * and the orange seat image.
     */
    public void setSeatNoBtn() {
        if(seatSelected.length() > 0) {
            ((Button) view.findViewWithTag(selectedBtnTag)).setText(seatSelected);
            ((Button) view.findViewWithTag(selectedBtnTag)).setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.icon_seat_no_delete), null);
            ((ImageView) view.findViewWithTag("imgV"+selectedBtnTag)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_nokseat_orange));
        }
    }

    /**
     * Binds the seat map containers and header text views from the root view.
     */
    private void setBindingSeatUI() {
        llSeatPanel = (LinearLayout) view.findViewById(R.id.llSeatPanel);
        llLeftSide = (LinearLayout) view.findViewById(R.id.llLeftSide);
        llRightSide = (LinearLayout) view.findViewById(R.id.llRightSide);
        llSeatHeaderPanel = (LinearLayout) view.findViewById(R.id.llSeatHeaderPanel);

        txtDisplayFirstName = (TextView) view.findViewById(R.id.txtDisplayFirstName);
        txtDisplayLastName = (TextView) view.findViewById(R.id.txtDisplayLastName);
    }
    /**
     * Redraws the seat map. All containers are cleared, column headers are built, then each row is
     * drawn padded to full width. Side cells (NONE, WING, EXIT) go to the left panel in column 0
     * and to the right panel otherwise; seat cells go through setSeatAvailable.
     */
    public void displaySeat(int passengerNo, JSONObject seatObjdata) {
        ArrayList<HashMap<String, String>> row;
        ImageButton btnImageSeat;
        ImageView imageSeatView;
        TextView textSeatView;
        LinearLayout.LayoutParams id = null;
        LinearLayout.LayoutParams id2 = null;

        llSeatHeaderPanel.removeAllViews();
        llSeatPanel.removeAllViews();
        llLeftSide.removeAllViews();
        llRightSide.removeAllViews();

        txtDisplayFirstName.setText(activity.flightPathHead);

        // Headers depend on seatList, which GetSeatMapData has prepared on the activity before
        // calling here.
        buildColumnData(activity.seatList);

        ArrayList<ArrayList<HashMap<String, String>>>  flightSeat = activity.seatList;

        id = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < seatColumnAlphabet.size(); i++) {
            // Aisle columns get a narrow blank header with negative margins. Columns 0 and
            // maxColumn-1 get no header because they hold side cells.
            if ( checkIfAisle(i) ) {
                id2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                id2.setMargins(-15, 0, -15, 0);
                textSeatView = new TextView(activity);
                textSeatView.setLayoutParams(id2);
                textSeatView.setGravity(Gravity.CENTER);
                textSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                textSeatView.setText(" ");
                textSeatView.setTextSize(10);
                llSeatHeaderPanel.addView(textSeatView);
            } else if ( (i != 0) && ( i != (maxColumn - 1))) {
                textSeatView = new TextView(activity);
                textSeatView.setLayoutParams(id);
                textSeatView.setGravity(Gravity.CENTER_HORIZONTAL);
                textSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                textSeatView.setText(seatColumnAlphabet.get(i));
                textSeatView.setTextSize(10);
                llSeatHeaderPanel.addView(textSeatView);
            }
        }

        for (int i = 0; i < flightSeat.size(); i++) {
            LinearLayout lnSeat =   new LinearLayout(activity);
            lnSeat.setLayoutParams(id);

            row = new ArrayList<>();
            row = flightSeat.get(i);
            // Rows narrower than maxColumn are padded by rebuildRow before drawing.
            row = rebuildRow(row);

            for (int j = 0; j < row.size(); j++) {
                HashMap<String, String> item = row.get(j);
                // NOSEAT cells are blank spacers and AISLE cells show the row label.
                if ( (item.get("No")).equals("NOSEAT")) {
                    imageSeatView = new ImageView(activity);
                    imageSeatView.setLayoutParams(id);
                    imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));

                    imageSeatView.setClickable(false);
                    lnSeat.addView(imageSeatView);
                } else if ( (item.get("No")).equals("AISLE")) {
                    id2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    id2.setMargins(-15, 0, -15, 0);
                    textSeatView = new TextView(activity);
                    textSeatView.setLayoutParams(id2);
                    textSeatView.setText(item.get("SeatRow"));
                    textSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    textSeatView.setGravity(Gravity.CENTER);
                    textSeatView.setClickable(false);
                    textSeatView.setTextSize(10);
                    lnSeat.addView(textSeatView);
                } else if ( (item.get("No")).equals("NONE")) {

                    imageSeatView = new ImageView(activity);
                    imageSeatView.setLayoutParams(id);
                    imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_aisle));
                    imageSeatView.setClickable(false);
                    // A NONE cell re-arms startWing, so the next WING cells draw the start shapes.
                    startWing = true;

                    if ( j == 0) {
                        llLeftSide.addView(imageSeatView);
                    } else {
                        llRightSide.addView(imageSeatView);
                    }
                } else if ( (item.get("No")).equals("WING")) {

                    imageSeatView = new ImageView(activity);
                    imageSeatView.setLayoutParams(id);
                    imageSeatView.setClickable(false);
                    if ( j == 0) {
                        if (startWing) {
                            imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing_left_start));
                        } else {
                            imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing));
                        }
                        llLeftSide.addView(imageSeatView);
                    } else {
                        if (startWing) {
                            imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing_right_start));
                            startWing = false;
                        } else {
                            imageSeatView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_wing));
                        }
                        llRightSide.addView(imageSeatView);
                    }
                } else if ( (item.get("No")).equals("EXIT")) {

                    btnImageSeat = new ImageButton(activity);
                    btnImageSeat.setLayoutParams(id);
                    btnImageSeat.setClickable(false);
                    if ( j == 0) {
                        btnImageSeat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_exit_left));
                        llLeftSide.addView(btnImageSeat);
                    } else {
                        btnImageSeat.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_plan_exit_right));
                        llRightSide.addView(btnImageSeat);
                    }
                } else {
                    // Every other entry is drawn as a seat.
                    setSeatAvailable(passengerNo, id, item, seatObjdata, 0, lnSeat);
                }
            }

            llSeatPanel.addView(lnSeat);
        }
    }

    /**
     * Adds one seat button. A Status other than "5" draws it unavailable. Otherwise its zone style
     * is drawn and it is either booked by a companion (not clickable), the passenger's own
     * (clickable and marked) or free (clickable). seatId becomes the view ID and is returned
     * unchanged.
     */
    private int setSeatAvailable(final int passsengerNo, LinearLayout.LayoutParams id, final HashMap<String, String> item, final JSONObject seatObjdata, int seatId, LinearLayout ln) {

        ImageButton btnImageSeat = new ImageButton(activity);
        btnImageSeat.setPadding(0, 0 ,0 ,0);
        btnImageSeat.setLayoutParams(id);
        final String pSeat = item.get("No");

        if ( !(item.get("Status")).equals("5") ) {
            btnImageSeat.setBackground(activity.getResources().getDrawable(R.drawable.seat_normal_unavailable));
            btnImageSeat.setClickable(false);
        } else {
            if ( item.get("PremiumSeat").equalsIgnoreCase("NOK_SUPER_SEAT") ) {
                btnImageSeat.setBackground(activity.getResources().getDrawable(R.drawable.seat_super_available));
            } else if ( item.get("PremiumSeat").equalsIgnoreCase("NOK_PREMIUM_SEAT") ){
                btnImageSeat.setBackground(activity.getResources().getDrawable(R.drawable.seat_premium_available));
            } else {
                btnImageSeat.setBackground(activity.getResources().getDrawable(R.drawable.seat_standard_available));
            }

            // A companion seat is one held by another passenger on the same segment in
            // seatSelectedList.
            if ( checkCompanion(pSeat, passsengerNo) ) {
                btnImageSeat.setImageDrawable(activity.getResources().getDrawable(R.drawable.seat_book_companian));
                btnImageSeat.setClickable(false);
            } else if ( checkOwnSelectedSeat(pSeat, passsengerNo)  ){
                btnImageSeat.setImageDrawable(activity.getResources().getDrawable(R.drawable.seat_book));
                btnImageSeat.setClickable(true);
                btnImageSeat.setTag(item.get("No"));
                btnImageSeat.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        seatClick((ImageButton) v, passsengerNo, seatObjdata);
                    }
                });
            } else if ( checkOriginalSeat(pSeat) ) {
                btnImageSeat.setClickable(true);
                btnImageSeat.setTag(item.get("No"));
                btnImageSeat.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        seatClick((ImageButton) v, passsengerNo, seatObjdata);
                    }
                });
            } else {
                btnImageSeat.setBackground(activity.getResources().getDrawable(R.drawable.seat_normal_unavailable));
                btnImageSeat.setClickable(false);
            }
        }

        btnImageSeat.setId(seatId);
        ln.addView(btnImageSeat);
        return seatId;
    }


    private void seatClick(final ImageButton seatTag, final int passengerNo, final JSONObject seatObjData) {
        // The row key is the seat number's first two characters, so "12C" checks "12". Exit rows
        // show exitNotification before the seat dialog.
        if (activity.exitRowList.get(seatTag.getTag().toString().substring(0, 2)) != null) {
            final CustomDialog dialog = new CustomDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_message);
            dialog.setCancelable(true);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
            txtTitle.setVisibility(View.GONE);

            TextView txtContent = (TextView) dialog.findViewById(R.id.txtAlertContent);
            txtContent.setText(exitNotification);

            Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
            btnOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showSeatInfoDialog(seatTag, passengerNo, seatObjData);
                }
            });
            dialog.show();
        } else {
            showSeatInfoDialog(seatTag, passengerNo, seatObjData);
        }
    }


    /**
     * Shows the seat number, price and type label for confirmation. Confirming marks the seat,
     * frees the previous one, records the price under selectedBtnTag and writes the seat back to
     * the form button.
     */
    private void showSeatInfoDialog(final ImageButton seatTag, final int passengerNo, JSONObject seatObjData) {
        isMemberSeat = false;
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_seat_selection);
        dialog.setCancelable(true);

        String memberId;
        String firstname;
        String lastname;

        memberId = ((TextView) view.findViewWithTag("edtMemberID" + passengerNo)).getText().toString();
        firstname = ((EditText) view.findViewWithTag("edtFirtsName" + passengerNo)).getText().toString();
        lastname = ((EditText) view.findViewWithTag("edtLastName" + passengerNo)).getText().toString();


        String seatzone = "";
        seatTypeDesc = "";

        // Finds the seat's zone and type. The break ends only the scan of the current row.
        for (int r = 0; r < activity.seatList.size(); r++) {
            for (int c = 0; c < activity.seatList.get(r).size(); c++) {
                HashMap<String, String> seatData = activity.seatList.get(r).get(c);
                String seatno = seatData.get("No");

                if (seatno.equalsIgnoreCase(seatTag.getTag().toString())) {
                    seatzone = seatData.get("SeatZone");
                    seatTypeDesc = seatData.get("PremiumSeat");
                    break;
                }
            }
        }

        float seatPrice = 0;

        try {

            if (seatObjData.getJSONObject("SeatMapDetail").has("SeatGroupFee")
                    && !seatObjData.getJSONObject("SeatMapDetail").getString("SeatGroupFee").equalsIgnoreCase("null")) {
                JSONArray seatGroupFare = seatObjData.getJSONObject("SeatMapDetail").getJSONArray("SeatGroupFee");

                for (int i = 0; i < seatGroupFare.length(); i++) {
                    // The fee entry must match PassengerNumber, which is 0-based so passenger 2
                    // matches "1", and SeatGroup equal to the zone. The price is
                    // FeeAmount+TaxAmount of the last match; missing fees or parse errors leave 0.
                    if (seatGroupFare.getJSONObject(i).getString("PassengerNumber").equalsIgnoreCase(Integer.toString(passengerNo - 1))
                            && (seatGroupFare.getJSONObject(i).getString("SeatGroup").equalsIgnoreCase(seatzone))) {

                        seatPrice = Float.parseFloat(seatGroupFare.getJSONObject(i).getString("FeeAmount").toString())
                                + Float.parseFloat(seatGroupFare.getJSONObject(i).getString("TaxAmount").toString());
                    }
                }
            }
        } catch (Exception ex) {
        }

        final String price = AppPreference.getCurrency(activity) + " " + SapereUitility.formatFloat(activity, seatPrice);
        // Stored as a hexadecimal float joined with the seat type: 150.0 gives "0x1.2cp7", stored
        // as "0x1.2cp7-NOK_PREMIUM_SEAT".
        final String priceInHex = Float.toHexString(seatPrice);

        TextView txtSeatNo = (TextView) dialog.findViewById(R.id.txtSeatNo);
        TextView txtPrice = (TextView) dialog.findViewById(R.id.txtPrice);

        txtSeatNo.setText(seatTag.getTag().toString());
        txtPrice.setText(price);

        TextView txtSeatDesc = (TextView) dialog.findViewById(R.id.txtSeatLabelDesc);

        // Seat types not in the three known ones show "N/A".
        if (seatTypeDesc.equalsIgnoreCase("NOK_HAPPY_SEAT")) {
            txtSeatDesc.setText(labelNokHappySeat);
        } else if (seatTypeDesc.equalsIgnoreCase("NOK_PREMIUM_SEAT")) {
            txtSeatDesc.setText(labelPremiumSeat);
        } else if (seatTypeDesc.equalsIgnoreCase("NOK_SUPER_SEAT")) {
            txtSeatDesc.setText(labelNokSuperSeat);
        } else {
            txtSeatDesc.setText("N/A");
        }

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seatTag.setImageDrawable(getResources().getDrawable(R.drawable.seat_book));
                seatTag.setClickable(false);

                // When a seat was picked before, it loses its mark and becomes clickable again.
                if (!seatSelected.equals("NO")) {
                    ((ImageButton) view.findViewWithTag(seatSelected)).setImageDrawable(null);
                    view.findViewWithTag(seatSelected).setClickable(true);
                }

                seatSelected = seatTag.getTag().toString();
                if (isMemberSeat) {
                    activity.seatsPrice.put(selectedBtnTag, "0");
                } else {

                    activity.seatsPrice.put(selectedBtnTag, priceInHex + "-" + seatTypeDesc);
                }
                Log.e("showseatselected", "seat>" + activity.seatsPrice.get(selectedBtnTag));
                // setSeatNoBtn writes the seat onto the form button before the activity records
                // it.
                setSeatNoBtn();
                activity.setSelectedSeat(seatSelected);
                activity.setContinueToShow();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * True when seatTag is held by a different passenger in the current segment's map. The segment
     * index is the last three digits of selectedBtnTag.
     */
    private boolean checkCompanion(String seatTag, int passengerNo) {
        boolean isOrigialSeat = false;
        String memberSelectedRow = selectedBtnTag.substring(selectedBtnTag.length() - 3, selectedBtnTag.length());
        HashMap<String, String> selectedSeatHash = seatSelectedList.get(Integer.parseInt(selectedBtnTag.substring(selectedBtnTag.length() - 3, selectedBtnTag.length())));

        if (seatTag != null) {
            if (selectedSeatHash.get(seatTag) != null) {
                String[] tempPassenger = selectedSeatHash.get(seatTag).split("_");
                if (Integer.parseInt(tempPassenger[0]) != passengerNo) {
                    if (memberSelectedRow.equalsIgnoreCase(tempPassenger[1])) {
                        isOrigialSeat = true;
                    } else {
                        isOrigialSeat = false;
                    }
                }
            }
        }
        return isOrigialSeat;
    }

    private void buildColumnData(ArrayList<ArrayList<HashMap<String, String>>> data) {

        // An empty seat list leaves the previous header and maxColumn in place.
        if (data.size() > 0) {
            seatColumnAlphabet = new ArrayList<String>(); // rebuild header
            int colPosition = 0;
            maxColumn = 0;
            //Determine max column first
            for (int i = 0; i < data.size(); i++) {
                // A later row replaces the current widest only when it is longer, so with rows
                // of 7 and 8 entries the second one sets the header.
                if (data.get(i).size() > maxColumn) {
                    maxColumn = data.get(i).size();
                    colPosition = i;
                }
            }

            // Labels come from the widest row. "AISLE" stays as it is; any other entry gives its
            // seat number's last character, so "14C" gives "C".
            for (int j = 0; j < data.get(colPosition).size(); j++) {
                if (data.get(colPosition).get(j).get("No").equals("AISLE")) {
                    seatColumnAlphabet.add("AISLE");
                } else {
                    String seatNo = data.get(colPosition).get(j).get("No");
                    seatColumnAlphabet.add(seatNo.substring(seatNo.length() - 1, seatNo.length()));
                }
            }
        }
    }

    /**
     * Pads a row narrower than maxColumn. Side cells (EXIT, WING, NONE) stay first or last;
     * between them, an aisle column gets an AISLE cell labelled with entry 1's row part and other
     * columns get a NOSEAT. Leftover width is filled with NOSEAT cells and then the row's last
     * entry again. Full-width rows pass through.
     */
    private ArrayList<HashMap<String, String>> rebuildRow(ArrayList<HashMap<String, String>> row) {
        ArrayList<HashMap<String, String>> newRow = new ArrayList<HashMap<String, String>>();
        int totalLoop = 0;
        if (row.size() != maxColumn) {
            for (int k = 0; k < row.size(); k++) {
                if (row.get(k).get("No").equalsIgnoreCase("EXIT") || row.get(k).get("No").equalsIgnoreCase("WING")
                        || row.get(k).get("No").equalsIgnoreCase("NONE")) {
                    if (totalLoop == 0) {
                        newRow.add(row.get(k));
                    } else if (totalLoop == (maxColumn - 1)) {
                        newRow.add(row.get(k));
                    } else {
                        if (checkIfAisle(totalLoop)) {
                            // Entry 1 "14A" gives the aisle label "14".
                            String seatNo = row.get(1).get("No");
                            newRow.add(setAisle(seatNo.substring(0, seatNo.length() - 1)));
                        } else {
                            newRow.add(setNoSeat("NOSEAT"));
                        }
                    }

                    totalLoop++;

                } else {
                    int missingNo = totalLoop - getColumn(row.get(k).get("No"));
                    if (missingNo > 0) {
                        for (int l = 0; l < missingNo; l++) {
                            newRow.add(setNoSeat("NOSEAT"));
                            totalLoop++;
                        }
                    } else {
                        newRow.add(row.get(k));
                        totalLoop++;
                    }
                }
            }

            // With maxColumn 9 and 7 cells placed, one NOSEAT is added and then the last entry,
            // which lands in the final column.
            if (totalLoop < maxColumn) {
                int gap = maxColumn - totalLoop;
                if (gap > 0) {
                    for (int i = 0; i < gap - 1; i++) {
                        newRow.add(setNoSeat("NOSEAT"));
                    }
                    newRow.add(row.get(row.size() - 1));
                }
            }
        } else {
            newRow.addAll(row);
        }

        return newRow;
    }

    /**
     * Header index of the seat's letter, searched over inner columns 1..size-2, or 99 when absent.
     * "14C" against the header [x,A,B,AISLE,C,D,y] gives 4.
     */
    private int getColumn(String seatNo) {
        int column = 99;
        String genuineNo = seatNo.substring(seatNo.length() - 1, seatNo.length());
        for (int i = 1; i < seatColumnAlphabet.size() - 1; i++) {
            if (genuineNo.equalsIgnoreCase(seatColumnAlphabet.get(i))) {
                column = i;
            }
        }
        return column;
    }

    /**
     * Placeholder carrying every key that displaySeat and setSeatAvailable read, with the given
     * marker in "No".
     */
    private HashMap<String, String> setNoSeat(String isNo) {

        HashMap<String, String> noseat = new HashMap<String, String>();
        noseat.put("No", isNo);
        noseat.put("Status", "");
        noseat.put("Type", "");
        noseat.put("SeatZone", "");
        noseat.put("SeatRow", "");
        noseat.put("SeatAlphabet", "");
        noseat.put("Gender", "");
        noseat.put("PremiumSeat", "N");

        return noseat;
    }

    /**
     * Aisle placeholder whose SeatRow is the label displaySeat prints.
     */
    private HashMap<String, String> setAisle(String isNo) {

        HashMap<String, String> noseat = new HashMap<String, String>();
        noseat.put("No", "AISLE");
        noseat.put("Status", "");
        noseat.put("Type", "");
        noseat.put("SeatZone", "");
        noseat.put("SeatRow", isNo);
        noseat.put("SeatAlphabet", "");
        noseat.put("Gender", "");
        noseat.put("PremiumSeat", "N");

        return noseat;
    }

    /**
     * Column i must lie inside seatColumnAlphabet.
     */
    private Boolean checkIfAisle(int i) {
        Boolean isAisle = false;
        if (seatColumnAlphabet.get(i).equalsIgnoreCase("AISLE")) {
            isAisle = true;
        }
        return isAisle;
    }

    private ArrayList<ArrayList<HashMap<String, String>>> addHeadData(ArrayList<ArrayList<HashMap<String, String>>> data) {
        ArrayList<ArrayList<HashMap<String, String>>> newData = new ArrayList<ArrayList<HashMap<String, String>>>();

        ArrayList<HashMap<String, String>> row = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < seatColumnAlphabet.size(); i++) {
            if (i == 0 || i == maxColumn - 1) {
                row.add(setNoSeat("NONE"));
            } else {
                if (seatColumnAlphabet.get(i).equalsIgnoreCase("AISLE")) {
                    row.add(setAisle(""));
                } else {
                    row.add(setNoSeat("NOSEAT"));
                }
            }
        }
        newData.add(row);
        newData.addAll(data);
        return newData;
    }

    /**
     * Index of the ViewFlipper page now shown; 0 is the forms page.
     */
    public int getPageDisplayNo() {
        return vFlipper.getDisplayedChild();
    }

    /**
     * Switches the ViewFlipper page.
     */
    public void showPageNo(int i) {
        vFlipper.setDisplayedChild(i);
    }

    // Maps each entered seat text to "<passengerNo>_<segment>" for every segment
    private void preparePassengerHash(int index, String tagPrefix, int segmentCount) {
        seatSelectedList = new ArrayList<HashMap<String, String>>();
        for (int segment = 0; segment < segmentCount; segment++) {
            HashMap<String, String> passengerSeats = new HashMap<String, String>();
            int passengerNo = 0;
            while (passengerNo < passengerCount) {
                passengerNo++;
                ToggleButton tgtPremium = (ToggleButton) view.findViewWithTag("tgtNokPremiumY" + passengerNo);
                String segmentNo = String.format("%03d", Integer.valueOf(segment));
                // Passenger 2 whose button "btnPremiumDep012000" shows "12A" gives the entry "12A"
                // → "2_000". The key is whatever text the button shows.
                if (view.findViewWithTag(tagPrefix + passengerNo + segmentNo) != null) {
                    passengerSeats.put(((TextView) view.findViewWithTag(tagPrefix + passengerNo + segmentNo)).getText().toString(),
                            Integer.toString(passengerNo) + "_" + segmentNo);
                }
            }
            seatSelectedList.add(passengerSeats);
        }
    }

    /**
     * True when seatSelected is this passenger's own seat on the current segment. It also stores
     * that seat in the seatSelected field.
     */
    private Boolean checkOwnSelectedSeat(String seatSelected, int passengerNo) {
        String memberSelectedRow = selectedBtnTag.substring(selectedBtnTag.length() - 3, selectedBtnTag.length());
        HashMap<String, String> selectedSeatHash = seatSelectedList.get(Integer.parseInt(selectedBtnTag.substring(selectedBtnTag.length() - 3, selectedBtnTag.length())));

        if (selectedSeatHash.get(seatSelected) != null) {
            String[] tempPassenger = selectedSeatHash.get(seatSelected).split("_");
            if (passengerNo == Integer.parseInt(tempPassenger[0]) && memberSelectedRow.equalsIgnoreCase(tempPassenger[1])) {
                this.seatSelected = seatSelected;
                return true;
            }
        }
        return false;
    }

    private boolean checkOriginalSeat(String seatTag) {
        return true;
    }

    private void setOnEvent() {
    }

    /**
     * Fetches the seat map for one segment and, on success, prepares it and draws it on the seat
     * page.
     */
    private class GetSeatMapData extends AsyncTask<String, Void, String> {

        /**
         * The same activity object as the outer field, cast from the constructor's context.
         */
        private BookFlightHolderActivity activity;
        private JSONObject response;
        private HashMap<String, String> aFlightData = new HashMap<String, String>();
        private int passNo;

        /**
         * Runs on the main thread: copies the request and shows the activity's progress.
         * passengerNo is the passenger whose seat is being chosen.
         */
        public GetSeatMapData(Context context, HashMap<String, String> flightData, int passengerNo) {
            aFlightData.putAll(flightData);
            activity = (BookFlightHolderActivity) context;
            activity.showProgress();
            this.passNo = passengerNo;
        }

        @Override
        protected String doInBackground(String... strings) {
            RestFulConnector restFulConnector = new RestFulConnector();
            Log.e("beforegetseatmap", "----------------");
            response = restFulConnector.GetSeatMap(aFlightData, activity);

            try {
                // Returns "00" on success, the server's Description otherwise, or "Cannot
                // Processed" when the JSON lacks a key.
                if (response.getString("Code").equalsIgnoreCase("00")) {
                    return response.getString("Code");
                } else {
                    return response.getString("Description");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "Cannot Processed";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("00")) {
                activity.prepareSeatData(response);
                // Draws and flips only when the form page is showing. seatSelected is reset first,
                // so drawing can record the passenger's current seat.
                if (vFlipper.getDisplayedChild() == 0) {
                    seatSelected = "NO";
                    displaySeat(passNo, response);
                    activity.dismissProgress();
                    vFlipper.showNext();
                }
            } else {
                // On failure the progress closes and the returned message is shown.
                activity.dismissProgress();
                activity.showAlertBox(s, false, false);
            }
        }
    }
}
