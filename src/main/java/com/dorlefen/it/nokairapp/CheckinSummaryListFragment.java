/*
 * Lists the boarding passes from a check-in, read from the local database, and opens one when its
 * row is tapped. onCreate queries the rows for the ids the host activity holds, binds them through
 * a SimpleAdapter that reformats names, dates and airports, and reports the screen to analytics.
 * onCreateView sets the host's header and Continue button each time the view is built. A tap puts
 * that row's RowID into the activity's booking-number slot and opens BoardingPassFragment.
 */
package com.dorlefen.it.nokairapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the boarding passes just checked in. checkIn() hands their BoardingPass _ids, joined with
 * ":", in the activity's booking-number slot; they are read once here, since opening a pass puts
 * its RowID in that slot.
 */
public class CheckinSummaryListFragment extends ListFragment {
	private CheckinHolderActivity activity;

	private View v;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be a CheckinHolderActivity, or the cast throws; the field is then used by
		// the click handler, onCreateView and the adapter's formatting.
		activity = (CheckinHolderActivity) getActivity();
		activity.dismissProgress();

		// Starts empty so the adapter still gets a list when there are no ids; the list then shows
		// no rows.
		ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
		// No ids when the check-in answer held no passenger.
		if (!TextUtils.isEmpty(activity.getBookingNumber())) {
			DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
			dbAdapter.open();
			itemList = dbAdapter.getCheckinResultListQuery(activity.getBookingNumber());
			dbAdapter.close();
		}
		Log.e("showsummary", Integer.toString(itemList.size()));

		// Paired by index with listTo: the i-th key of each row map fills the i-th view, so SeatNo
		// goes to txtDisplaySeatNo; both arrays must keep the same length and order.
		String[] fromCol = new String[]{"PassengerName"
				, "FlightNumber"
				, "FlightDate"
				, "DepartureAirportName"
				, "ArrivalAirportName"
				, "SeatNo"
				, "BoardingTime"
				, "SequenceNo"};
		int[] listTo = new int[]{R.id.txtDisplayPassenger
				, R.id.txtDisplayFlight
				, R.id.txtDisplayFlightDate
				, R.id.txtDisplayDepart
				, R.id.txtDisplayArrive
				, R.id.txtDisplaySeatNo
				, R.id.txtDisplayBoardingTime
				, R.id.txtDisplaySequenceNo};

		// Shown as the boarding pass shows them.
		SimpleAdapter sa = new SimpleAdapter(activity, itemList, R.layout.fragment_checkin_summary_list_row, fromCol, listTo) {
			@Override
			public void setViewText(TextView v, String text) {
				// Flight, seat, boarding time and sequence values are shown as stored.
				switch (v.getId()) {
					case R.id.txtDisplayPassenger:
						text = SapereUitility.convertName(text);
						break;
					case R.id.txtDisplayFlightDate:
						text = SapereUitility.formatDateWithMonthNameyyyyMMdd(activity, text, 10);
						break;
					case R.id.txtDisplayDepart:
					case R.id.txtDisplayArrive:
						text = SapereUitility.getAirPortName(activity, text);
						break;
				}
				super.setViewText(v, text);
			}
		};
		this.setListAdapter(sa);

		Tracker t = ((DorlefenAnalytic) getActivity().getApplication())
				.getTracker(DorlefenAnalytic.TrackerName.APP_TRACKER);
		t.setScreenName("Checkin Summary");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The item is the row's map from itemList, since the list's adapter is the SimpleAdapter
		// set in onCreate.
		@SuppressWarnings("unchecked")
		HashMap<String, String> selectedItem = (HashMap<String, String>) l.getItemAtPosition(position);
		activity.setBookingNumber(selectedItem.get("RowID"));
		activity.createNewFragment(new BoardingPassFragment(), "BOARDING", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_checkin_summary_list, container, false);

		// Also on the way back from a boarding pass, which hides Continue.
		activity.setFMTag("CHECKINSUMMARY");
		activity.setHeaderTitle(getString(R.string.label_head_checkin));
		activity.setContinueTitle(getString(R.string.label_button_home));
		activity.setContinueToShow();
		return v;
	}
}
