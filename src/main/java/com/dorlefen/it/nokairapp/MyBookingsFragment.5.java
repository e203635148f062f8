package com.dorlefen.it.nokairapp;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import com.dorlefen.it.nokairapp.commonutility.SapereUitility;
import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shows the bookings stored on the device, one row per entry from getBookingList. The Status and
 * Type of each entry choose the row's fields, its tap action and its long-press delete. Every
 * shown row carries a view tag that the delete handlers rebuild to find it again: BookingNumber
 * plus "_" plus Type, or the bare BookingNumber for closed entries.
 */
public class MyBookingsFragment extends Fragment {

    /**
     * The host activity. It is the Context for the database and the dialogs, and the target of
     * setBookingNumber and createNewFragment when a row is tapped.
     */
    private MyBookingsActivity activity;
    /**
     * Replaced on every showBookingList call. Each map is one entry keyed by column name, such as
     * BookingNumber, Status, Type, DepartureDate, Title, FirstName, LastName and _id.
     */
    private ArrayList<HashMap<String, String>> dbBookingListData;
    /**
     * Receives the rows, and is emptied at the start of every rebuild.
     */
    private LinearLayout llBookingList;
    /**
     * Taps on a row's boarding-pass entry are forwarded to this toggle through performClick, so
     * they run whatever the toggle's own click handling does.
     */
    private ToggleButton tgtBoarding;

    /**
     * Rebuilds the booking list from the database, adding rows in the order getBookingList returns
     * them. Status is matched case-insensitively against Hold, Confirmed, Boarding, Closed,
     * HoldCanceled, COUNTER and checkin; an entry with any other status gets no row. Outside the
     * round-trip branches and the small check-in blocks, which have their own catch, any exception
     * stops the loop at that entry.
     */
    private void showBookingList() {
        // Clears the previous rows, so a repeated call rebuilds the list instead of appending to
        // it. This call does not request a layout pass itself; the addView calls that follow do.
        llBookingList.removeAllViewsInLayout();

        // The adapter is open only for this read and is closed right after. It is reopened per
        // entry below. Each delete dialog creates its own adapter, because those dialogs run after
        // this method has returned.
        DatabaseAdapter db = new DatabaseAdapter(activity);
        db.open();
        dbBookingListData = db.getBookingList();
        Log.e("getBookingListdata", "showBookingList");
        db.close();

        // round trips: booking numbers whose departure leg has already left, so the return leg is listed
        HashMap<String, String> departmap = new HashMap<String, String>();
        try {
            // A null result leaves the list empty, since the old rows were already removed above.
            if (dbBookingListData == null) {
                return;
            }

            // Order matters for round trips. A Return entry gets a row only if its Depart entry
            // came earlier in this loop and had already left. A Return that comes before its
            // Depart in the list is dropped. The departmap is shared by all statuses, so a past
            // Depart leg recorded under one status lets through a Return leg that has another
            // status.
            for (int i = 0; i < dbBookingListData.size(); i++) {
                // Final so the listeners below can capture it. They read values from the map when
                // tapped, not when the row is built.
                final HashMap<String, String> data = dbBookingListData.get(i);
                String departureDate = "";
                // Reopens the adapter closed above for one query, and closes it before any view
                // work, so no connection is held while rows are built.
                db.open();
                // Fetches the BookingTravelInfos rows of this booking that leave from the entry's
                // departure airport, leaving out the four equipment types listed.
                ArrayList<HashMap<String, String>> dbBookingListTripData = db.getDataQuery("BookingTravelInfos", "BookingNumber='" + data.get("BookingNumber") + "' and " +
                        "DepartureAirport='" + data.get("DepartureAirport") + "'" +
                        " and EquipmentType not in ('CAT','COA','FER','CAF')", "DepartureDate");
                db.close();

                // With no matching row, departureDate stays an empty string.
                if (dbBookingListTripData.size() > 0) {
                    departureDate = dbBookingListTripData.get(0).get("DepartureDate");
                }
                // The row is inflated without a parent, so the layout_ attributes on its XML root
                // are not applied. Width, height and margins are set in code just below.
                View row = LayoutInflater.from(getActivity()).inflate(R.layout.my_booking_row, null, false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // These margins are in pixels, not dp: 3 px above and below each row, so two
                // adjacent rows sit 6 px apart.
                lp.setMargins(0, 3, 0, 3);
                row.setLayoutParams(lp);

                Log.e("getBookingListdata", data.get("BookingNumber") + "--" + data.get("Status"));

                // Status is read straight from the map. A missing Status throws here and ends the
                // whole listing through the outer catch.
                if (data.get("Status").equalsIgnoreCase("Hold")) {
                    // Only the Depart leg of a held booking gets a row; a held Return entry
                    // produces nothing. No date is parsed in this branch, so the row shows
                    // whatever the departure time. A missing Type throws and ends the listing.
                    if (data.get("Type").equalsIgnoreCase("Depart")) {
                        // The tag format is BookingNumber_Type. The delete handler below rebuilds
                        // the same string to find this row.
                        row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((LinearLayout) row.findViewById(R.id.llBookingNo)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llStatus)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llPayment)).setVisibility(View.VISIBLE);
                        ((RelativeLayout) row.findViewById(R.id.rlPaymentHeader)).setOnClickListener(new View.OnClickListener() {
                            // A tap on the payment header repeats the
                            // autoGetBookingByBookingNumber call made when the row was added. It
                            // passes the booking number, the Type and the passenger's _id.
                            @Override
                            public void onClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String passengerID = data.get("_id");
                                String type = data.get("Type");
                                autoGetBookingByBookingNumber(bookingNo, type, passengerID);
                            }
                        });
                        ((TextView) row.findViewById(R.id.txtBefore)).setText(String.format(getActivity().getResources().getString(R.string.MyBookingFragment_display_LastPaymentDay_format), SapereUitility.formatDateToFullDate(getActivity(), data.get("HoldTimeLimit")), SapereUitility.formatDateToTime(data.get("HoldTimeLimit"))));
                        // A total that converts to 0 leaves the amount blank rather than showing a
                        // zero with a currency.
                        float amount = SapereUitility.convertStringToFloat(data.get("TotalCost"));
                        if (amount == 0) {
                            ((TextView) row.findViewById(R.id.txtAmount)).setText("");
                        } else {
                            ((TextView) row.findViewById(R.id.txtAmount)).setText(SapereUitility.convertStringWithCurrency(getActivity(), SapereUitility.formatFloat(activity, amount), data.get("CurrencyCode")));
                        }
                        ((TextView) row.findViewById(R.id.txtPaycode)).setText(data.get("BookingNumber"));
                        // A tap sets the booking number on the activity before the payment
                        // fragment is created. Both payment screens are added under the same tag
                        // "CSPAYMENT".
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                activity.setBookingNumber(bookingNo);
                                // Description must be present when the row is tapped. Only its
                                // first '_'-separated part counts. "QR", in any case, opens
                                // QRPaymentInformation; anything else opens CSPaymentInformation,
                                // including a Description with no '_', where split returns the
                                // whole string.
                                String description[] = data.get("Description").split("_");
                                if (description[0].equalsIgnoreCase("QR")) {
                                    activity.createNewFragment(new QRPaymentInformation(), "CSPAYMENT", false);
                                } else {
                                    activity.createNewFragment(new CSPaymentInformation(), "CSPAYMENT", false);
                                }
                            }
                        });
                        // A long press asks for confirmation, then deletes every record with this
                        // BookingNumber from ten tables, which covers all legs and passengers of
                        // the booking. Only the one row whose tag matches is removed, so other
                        // rows of the same booking stay visible until the next rebuild.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // The booking number and Type are read again at long-press time to
                                // rebuild the same tag that was set on the row.
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                // The title is empty. Because of setCancelable(false), back
                                // presses and taps outside do not close the dialog; only OK or
                                // Cancel do.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // A fresh adapter, because the one used while
                                                        // building the list was closed before this dialog
                                                        // could appear.
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        // Deletion runs only if the Booking table still has
                                                        // this number. If a booking is deleted a second
                                                        // time, nothing is removed and the row is left as it
                                                        // is.
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            // The Booking record goes first, then the dependent
                                                            // tables. Every delete is keyed by BookingNumber
                                                            // alone, so all passengers and legs of the booking
                                                            // go together.
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            // findViewWithTag returns only the first row with
                                                            // this tag. Two entries with the same BookingNumber
                                                            // and Type, such as two passengers on one leg, share
                                                            // a tag, so the second row stays on screen until the
                                                            // list is rebuilt.
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                // Returning true consumes the long press, so the row's click
                                // listener does not also fire.
                                return true;
                            }
                        });

                        // The row is added before autoGetBookingByBookingNumber runs for it. That
                        // call is made once for every row added.
                        llBookingList.addView(row);
                        autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                    }
                } else if (data.get("Status").equalsIgnoreCase("Confirmed")) {
                    // isRoundTrip is asked once per entry. Legs of a round trip go through the
                    // departmap logic in the else branch instead.
                    boolean isRoundTrip = isRoundTrip(data.get("BookingNumber"));
                    if (!isRoundTrip) {
                        // The pattern is MM/dd/yyyy HH:mm under Locale.US, and DepartureDate must
                        // match it. The parse uses the device's default time zone, so the tests
                        // below compare the stored time as local device time against the current
                        // instant.
                        SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                        // This parse is outside any inner try. A DepartureDate that is missing or
                        // does not fit the pattern ends the whole listing through the outer catch.
                        // Rows already added stay, and later entries are not shown.
                        Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                        // A one-way confirmed booking gets a row whether or not it has already
                        // departed; only the check-in entry depends on the time.
                        row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));

                        // Check-in is offered only while the departure lies in the future. The
                        // test is strict, so at the exact departure millisecond the flight still
                        // counts as upcoming.
                        if (System.currentTimeMillis() > depatureDate.getTime()) {
                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        } else {
                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.VISIBLE);
                        }
                        // Confirmed rows open the card-payment details, added under the tag
                        // "CCPAYMENT", after setting the booking number on the activity.
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.setBookingNumber(data.get("BookingNumber"));
                                activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                            }
                        });
                        // Same confirm-and-delete as on the held row. The whole booking leaves the
                        // database, and only the row tagged BookingNumber_Type leaves the screen.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });
                        // Check-in is started with this entry's booking number and the passenger's
                        // last name.
                        row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String bookingNumber = data.get("BookingNumber");
                                String lastName = data.get("LastName");
                                processCheckin(bookingNumber, lastName);
                            }
                        });
                        try {
                            if (System.currentTimeMillis() > depatureDate.getTime()) {
                                ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                            }
                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                            ((ImageView) row.findViewById(R.id.imvCheckin)).setImageResource(R.drawable.ic_status_check_in);
                            ((TextView) row.findViewById(R.id.txtCheckin)).setText(R.string.label_booking_checkin_before);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        llBookingList.addView(row);
                        // One call per added row, with the passenger's _id.
                        autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));

                    } else {
                        // Round-trip legs. A Depart leg that has already left gets no row; its
                        // booking number goes into departmap so the later Return leg can be shown.
                        // A Depart leg still to come is shown, and its Return leg is not. A
                        // DepartureDate that does not parse, or a missing Type, lands in the catch
                        // below and skips only this entry.
                        try {
                            SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                            // This parse sits inside the round-trip try, so a bad date skips just
                            // this entry and the loop goes on.
                            Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                            if (data.get("Type").equalsIgnoreCase("Depart")) {
                                if (System.currentTimeMillis() > depatureDate.getTime()) {
                                    // Key and value are both the booking number; the map serves as
                                    // a set of round trips whose outbound leg has left.
                                    departmap.put(data.get("BookingNumber"), data.get("BookingNumber"));
                                } else {
                                    // The upcoming outbound leg of a round trip. It is tagged with
                                    // Type Depart, so deleting it removes only this row, although
                                    // the return leg's records go too.
                                    row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                    ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                    ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                    ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                    ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                    ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                    row.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setBookingNumber(data.get("BookingNumber"));
                                            activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                        }
                                    });
                                    // Same confirm-and-delete as on the other rows, keyed on this
                                    // leg's tag.
                                    row.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            String bookingNo = data.get("BookingNumber");
                                            String type = data.get("Type");

                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                            alertDialogBuilder.setTitle("")
                                                    .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                    db.open();
                                                                    ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                    if (bookings.size() > 0) {
                                                                        db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                        llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                    }
                                                                    db.close();

                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                    .setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                            alertDialogBuilder.show();
                                            return true;
                                        }
                                    });
                                    // Check-in uses this leg's booking number and the passenger's
                                    // last name.
                                    row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String bookingNumber = data.get("BookingNumber");
                                            String lastName = data.get("LastName");
                                            processCheckin(bookingNumber, lastName);
                                        }
                                    });
                                    try {
                                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    llBookingList.addView(row);
                                    // One call per added row, as on the one-way rows.
                                    autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                                }
                            } else if (data.get("Type").equalsIgnoreCase("Return") && departmap.containsKey(data.get("BookingNumber"))) {
                                // The return leg of a round trip whose outbound leg has already
                                // departed. Type must be Return here, so a leg with any other type
                                // that is not Depart is skipped.
                                row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.setBookingNumber(data.get("BookingNumber"));
                                        activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                    }
                                });
                                // Same confirm-and-delete, keyed on this return leg's tag.
                                row.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        String bookingNo = data.get("BookingNumber");
                                        String type = data.get("Type");

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                        alertDialogBuilder.setTitle("")
                                                .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                .setCancelable(false)
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                db.open();
                                                                ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                if (bookings.size() > 0) {
                                                                    db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                    llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                }
                                                                db.close();

                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setNegativeButton("Cancel",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                        alertDialogBuilder.show();
                                        return true;
                                    }
                                });
                                row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String bookingNumber = data.get("BookingNumber");
                                        String lastName = data.get("LastName");
                                        processCheckin(bookingNumber, lastName);
                                    }
                                });
                                try {
                                    // Parses the return leg's own DepartureDate. A failure here is
                                    // caught by the local catch and the row is still added.
                                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                    Date depatureDate1 = format.parse(data.get("DepartureDate"));
                                    if (System.currentTimeMillis() > depatureDate1.getTime()) {
                                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                    } else {
                                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                        ((ImageView) row.findViewById(R.id.imvCheckin)).setImageResource(R.drawable.ic_status_check_in);
                                        ((TextView) row.findViewById(R.id.txtCheckin)).setText(R.string.label_booking_checkin_before);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                llBookingList.addView(row);
                                // One call per added row.
                                autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                            }
                        } catch (Exception e) {
                            // a round-trip leg that cannot be shown is skipped
                        }
                    }
                } else if (data.get("Status").equalsIgnoreCase("Boarding")) {
                    // A one-way Boarding row shows the boarding-pass entry instead of check-in. A
                    // tap opens the same card-payment details as a Confirmed row. No departure
                    // time is checked in this branch.
                    boolean isRoundTrip = isRoundTrip(data.get("BookingNumber"));
                    if (!isRoundTrip) {
                        row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.setBookingNumber(data.get("BookingNumber"));
                                activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                            }
                        });
                        // Same confirm-and-delete as on the other rows.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });

                        // A tap on the boarding-pass entry is forwarded to tgtBoarding.
                        row.findViewById(R.id.llBoardingPass).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tgtBoarding.performClick();
                            }
                        });
                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.VISIBLE);
                        llBookingList.addView(row);
                        // One call per added row.
                        autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));

                    } else {
                        // Round-trip Boarding legs follow the same departmap rule as the confirmed
                        // ones, but show the boarding-pass entry instead of check-in.
                        try {
                            SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                            Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                            if (data.get("Type").equalsIgnoreCase("Depart")) {
                                // Logs three values: the current time, the departure time less
                                // 86,400,000 ms (24 × 60 × 60 × 1000, one day), and the departure
                                // time. The one-day value only appears in the log and takes part
                                // in no test.
                                Log.e("BK_BOOKING_checkin", "first:3>" + System.currentTimeMillis() + "," + (depatureDate.getTime() - 86400000L) + "," + depatureDate.getTime());
                                if (System.currentTimeMillis() > depatureDate.getTime()) {
                                    // This outbound leg has already left; record the booking so a
                                    // later leg of it can be shown.
                                    departmap.put(data.get("BookingNumber"), data.get("BookingNumber"));
                                } else {
                                    // The upcoming outbound leg, shown with the boarding-pass
                                    // entry.
                                    row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                    ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                    ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                    ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                    ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                    ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                    row.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setBookingNumber(data.get("BookingNumber"));
                                            activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                        }
                                    });
                                    // Same confirm-and-delete, keyed on BookingNumber_Type.
                                    row.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            String bookingNo = data.get("BookingNumber");
                                            String type = data.get("Type");

                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                            alertDialogBuilder.setTitle("")
                                                    .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                    db.open();
                                                                    ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                    if (bookings.size() > 0) {
                                                                        db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                        llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                    }
                                                                    db.close();

                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                    .setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                            alertDialogBuilder.show();
                                            return true;
                                        }
                                    });
                                    // Forwards the tap to tgtBoarding, as on one-way Boarding
                                    // rows.
                                    row.findViewById(R.id.llBoardingPass).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tgtBoarding.performClick();
                                        }
                                    });
                                    ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                    ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.VISIBLE);
                                    llBookingList.addView(row);
                                    // One call per added row.
                                    autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                                }
                            } else if (departmap.containsKey(data.get("BookingNumber"))) {
                                // Unlike the Confirmed and checkin branches, this test does not
                                // require Type to be Return. Any entry that is not Depart gets a
                                // row if its booking number is in departmap.
                                row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.setBookingNumber(data.get("BookingNumber"));
                                        activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                    }
                                });
                                // Same confirm-and-delete, keyed on this leg's tag.
                                row.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        String bookingNo = data.get("BookingNumber");
                                        String type = data.get("Type");

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                        alertDialogBuilder.setTitle("")
                                                .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                .setCancelable(false)
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                db.open();
                                                                ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                if (bookings.size() > 0) {
                                                                    db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                    llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                }
                                                                db.close();

                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setNegativeButton("Cancel",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                        alertDialogBuilder.show();
                                        return true;
                                    }
                                });
                                // Forwards the tap to tgtBoarding.
                                row.findViewById(R.id.llBoardingPass).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tgtBoarding.performClick();
                                    }
                                });
                                ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.VISIBLE);
                                llBookingList.addView(row);
                                // One call per added row.
                                autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                            }
                        } catch (Exception e) {
                            // a round-trip leg that cannot be shown is skipped
                        }
                    }

                } //Closed
                else if (data.get("Status").equalsIgnoreCase("Closed") ||
                        data.get("Status").equalsIgnoreCase("HoldCanceled")) {
                    // The null check must come before the Depart test, because equalsIgnoreCase on
                    // a null Type would throw. A closed entry whose Type is set but is not Depart,
                    // such as Return, gets no row.
                    if (data.get("Type") == null) {
                        // Closed rows carry the bare BookingNumber as their tag, with no "_" and
                        // Type. Their delete handler looks up that same bare tag.
                        row.setTag(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((LinearLayout) row.findViewById(R.id.llBookingNo)).setVisibility(View.VISIBLE);
                        ((LinearLayout) row.findViewById(R.id.llStatus)).setVisibility(View.VISIBLE);

                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llPayment)).setVisibility(View.GONE);

                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(R.string.label_booking_payment_close);
                        ((TextView) row.findViewById(R.id.txtStatus)).setTextColor(getResources().getColor(R.color.text_red));

                        ((TextView) row.findViewById(R.id.txtPassenger)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                        // No click listener is set, so a tap does nothing; only the long-press
                        // delete is available.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            // Looks up the bare booking number, matching the tag
                                                            // set on closed rows.
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });
                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        // Closed rows call CancelAlarmAndEvent, with only the booking number
                        // filled in, instead of autoGetBookingByBookingNumber.
                        llBookingList.addView(row);
                        CancelAlarmAndEvent("", data.get("BookingNumber"), "", 0);
                    }
                    else if (data.get("Type").equalsIgnoreCase("Depart")) {
                        // Also tagged with the bare booking number, although Type is known here.
                        // The delete handler below relies on that.
                        row.setTag(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((LinearLayout) row.findViewById(R.id.llBookingNo)).setVisibility(View.VISIBLE);
                        ((LinearLayout) row.findViewById(R.id.llStatus)).setVisibility(View.VISIBLE);

                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llPayment)).setVisibility(View.GONE);

                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(R.string.label_booking_payment_close);
                        ((TextView) row.findViewById(R.id.txtStatus)).setTextColor(getResources().getColor(R.color.text_red));

                        ((TextView) row.findViewById(R.id.txtPassenger)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setTextColor(getResources().getColor(R.color.text_dark_gray));
                        // An empty listener: the row takes taps, but nothing happens.
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        // Same confirm-and-delete, except the row is found by the bare booking
                        // number.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            // Bare tag, matching setTag above.
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });
                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        llBookingList.addView(row);
                        // Same call as for a closed entry with no Type.
                        CancelAlarmAndEvent("", data.get("BookingNumber"), "", 0);
                    }
                } // counter
                else if (data.get("Status").equalsIgnoreCase("COUNTER")) {
                    // COUNTER rows hide online check-in and the boarding pass, show
                    // llCounterCheckin, and open the card-payment details like Confirmed rows. No
                    // departure time is checked for a one-way booking.
                    boolean isRoundTrip = isRoundTrip(data.get("BookingNumber"));
                    if (!isRoundTrip) {
                        row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.setBookingNumber(data.get("BookingNumber"));
                                activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                            }
                        });
                        // Same confirm-and-delete as on the other rows.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });

                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.GONE);
                        // This is the only branch here that makes llCounterCheckin visible.
                        row.findViewById(R.id.llCounterCheckin).setVisibility(View.VISIBLE);
                        llBookingList.addView(row);
                        // One call per added row.
                        autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));

                    } else {
                        // Round-trip COUNTER legs follow the same departmap rule as the other
                        // statuses.
                        try {
                            SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                            Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                            if (data.get("Type").equalsIgnoreCase("Depart")) {
                                if (System.currentTimeMillis() > depatureDate.getTime()) {
                                    // This outbound leg has already left; record the booking for
                                    // its later legs.
                                    departmap.put(data.get("BookingNumber"), data.get("BookingNumber"));
                                } else {
                                    // The upcoming outbound leg, shown with the counter check-in
                                    // entry.
                                    row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                    ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                    ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                    ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                    ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                    ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                    row.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setBookingNumber(data.get("BookingNumber"));
                                            activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                        }
                                    });
                                    // Same confirm-and-delete, keyed on BookingNumber_Type.
                                    row.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            String bookingNo = data.get("BookingNumber");
                                            String type = data.get("Type");

                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                            alertDialogBuilder.setTitle("")
                                                    .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                    db.open();
                                                                    ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                    if (bookings.size() > 0) {
                                                                        db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                        llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                    }
                                                                    db.close();

                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                    .setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                            alertDialogBuilder.show();
                                            return true;
                                        }
                                    });
                                    ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                    ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.GONE);
                                    // Counter check-in replaces both online check-in and the
                                    // boarding pass on this row.
                                    row.findViewById(R.id.llCounterCheckin).setVisibility(View.VISIBLE);
                                    llBookingList.addView(row);
                                    autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                                }
                            } else if (departmap.containsKey(data.get("BookingNumber"))) {
                                // As in the boarding branch, Type is not checked here. Any entry
                                // that is not Depart gets a row if its booking number is in
                                // departmap.
                                row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.setBookingNumber(data.get("BookingNumber"));
                                        activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                    }
                                });
                                // Same confirm-and-delete, keyed on this leg's tag.
                                row.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        String bookingNo = data.get("BookingNumber");
                                        String type = data.get("Type");

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                        alertDialogBuilder.setTitle("")
                                                .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                .setCancelable(false)
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                db.open();
                                                                ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                if (bookings.size() > 0) {
                                                                    db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                    llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                }
                                                                db.close();

                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setNegativeButton("Cancel",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                        alertDialogBuilder.show();
                                        return true;
                                    }
                                });
                                ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                ((LinearLayout) row.findViewById(R.id.llBoardingPass)).setVisibility(View.GONE);
                                // Counter check-in replaces both online check-in and the boarding
                                // pass on this row.
                                row.findViewById(R.id.llCounterCheckin).setVisibility(View.VISIBLE);
                                llBookingList.addView(row);
                                autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                            }
                        } catch (Exception e) {
                            // a round-trip leg that cannot be shown is skipped
                        }
                    }

                } // checkin
                else if (data.get("Status").equalsIgnoreCase("checkin")) {
                    // checkin rows offer online check-in, with the check-in label, until
                    // departure.
                    boolean isRoundTrip = isRoundTrip(data.get("BookingNumber"));
                    if (!isRoundTrip) {
                        // Parsed outside any inner try, as in the Confirmed branch. A
                        // DepartureDate that is missing or does not parse ends the whole listing.
                        SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                        Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                        row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                        ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                        ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                        ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                        ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                        ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                        ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                        // The entry is visible only while the departure lies ahead. The block
                        // further down repeats this test and also sets the icon and label.
                        if (System.currentTimeMillis() > depatureDate.getTime()) {
                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                        } else {
                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.VISIBLE);
                        }


                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.setBookingNumber(data.get("BookingNumber"));
                                activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                            }
                        });
                        // Same confirm-and-delete as on the other rows.
                        row.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String bookingNo = data.get("BookingNumber");
                                String type = data.get("Type");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                alertDialogBuilder.setTitle("")
                                        .setMessage(getResources().getString(R.string.label_confirm_delete))
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DatabaseAdapter db = new DatabaseAdapter(activity);
                                                        db.open();
                                                        ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                        if (bookings.size() > 0) {
                                                            db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                            db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");

                                                            llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                        }
                                                        db.close();

                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                alertDialogBuilder.show();
                                return true;
                            }
                        });
                        // Check-in is started with this entry's booking number and the passenger's
                        // last name.
                        row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String bookingNumber = data.get("BookingNumber");
                                String lastName = data.get("LastName");
                                processCheckin(bookingNumber, lastName);
                            }
                        });
                        // The same strict time test as above. Before departure, the entry also
                        // gets the check-in icon and the label_booking_checkin text.
                        try {
                            if (System.currentTimeMillis() > depatureDate.getTime()) {
                                ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                            } else {
                                ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.VISIBLE);
                                ((ImageView) row.findViewById(R.id.imvCheckin)).setImageResource(R.drawable.ic_status_check_in);
                                ((TextView) row.findViewById(R.id.txtCheckin)).setText(R.string.label_booking_checkin);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        llBookingList.addView(row);
                        // One call per added row.
                        autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));


                    } else {
                        // Round-trip checkin legs use the same departmap rule. Their check-in
                        // entry follows each leg's own departure time.
                        try {
                            SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                            Date depatureDate = formatDate.parse(data.get("DepartureDate"));
                            if (data.get("Type").equalsIgnoreCase("Depart")) {
                                if (System.currentTimeMillis() > depatureDate.getTime()) {
                                    // This outbound leg has already left; record the booking so
                                    // its Return leg can be shown.
                                    departmap.put(data.get("BookingNumber"), data.get("BookingNumber"));
                                } else {
                                    // The upcoming outbound leg, with check-in offered until it
                                    // departs.
                                    row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                    ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                    ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                    ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                    ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                    ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                    ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                    row.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setBookingNumber(data.get("BookingNumber"));
                                            activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                        }
                                    });
                                    // Same confirm-and-delete, keyed on BookingNumber_Type.
                                    row.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            String bookingNo = data.get("BookingNumber");
                                            String type = data.get("Type");

                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                            alertDialogBuilder.setTitle("")
                                                    .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                    db.open();
                                                                    ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                    if (bookings.size() > 0) {
                                                                        db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                        db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                        llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                    }
                                                                    db.close();

                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                    .setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                            alertDialogBuilder.show();
                                            return true;
                                        }
                                    });
                                    row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String bookingNumber = data.get("BookingNumber");
                                            String lastName = data.get("LastName");
                                            processCheckin(bookingNumber, lastName);
                                        }
                                    });
                                    // Check-in stays visible, with its icon and label, only while
                                    // this leg's departure lies ahead.
                                    try {
                                        if (System.currentTimeMillis() > depatureDate.getTime()) {
                                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                        } else {
                                            ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.VISIBLE);
                                            ((ImageView) row.findViewById(R.id.imvCheckin)).setImageResource(R.drawable.ic_status_check_in);
                                            ((TextView) row.findViewById(R.id.txtCheckin)).setText(R.string.label_booking_checkin);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    llBookingList.addView(row);
                                    autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                                }
                            } else if (data.get("Type").equalsIgnoreCase("Return") && departmap.containsKey(data.get("BookingNumber"))) {
                                // The return leg of a round trip whose outbound leg has already
                                // left. Type must be Return here.
                                row.setTag(data.get("BookingNumber") + "_" + data.get("Type"));
                                ((TextView) row.findViewById(R.id.txtFrom)).setText(SapereUitility.getAirPortName(getActivity(), data.get("DepartureAirport")));
                                ((TextView) row.findViewById(R.id.txtTo)).setText(SapereUitility.getAirPortName(getActivity(), data.get("ArrivalAirport")));
                                ((TextView) row.findViewById(R.id.txtDate)).setText(SapereUitility.formatDateToFullDate(getActivity(), data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtTime)).setText(SapereUitility.formatDateToTime(data.get("DepartureDate")));
                                ((TextView) row.findViewById(R.id.txtPassenger)).setText(SapereUitility.getPassengerTitleName(data.get("Title")) + " " + data.get("FirstName") + " " + data.get("LastName"));
                                ((TextView) row.findViewById(R.id.txtBookingNo)).setText(data.get("BookingNumber"));
                                ((TextView) row.findViewById(R.id.txtStatus)).setText(getResources().getString(R.string.label_confirmed));
                                row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.setBookingNumber(data.get("BookingNumber"));
                                        activity.createNewFragment(new MyBookingCCPaymentInformation(), "CCPAYMENT", false);
                                    }
                                });
                                // Same confirm-and-delete, keyed on this return leg's tag.
                                row.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        String bookingNo = data.get("BookingNumber");
                                        String type = data.get("Type");

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                        alertDialogBuilder.setTitle("")
                                                .setMessage(getResources().getString(R.string.label_confirm_delete))
                                                .setCancelable(false)
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                DatabaseAdapter db = new DatabaseAdapter(activity);
                                                                db.open();
                                                                ArrayList<HashMap<String, String>> bookings = db.getDataQuery("Booking", "BookingNumber='" + bookingNo + "'", null);
                                                                if (bookings.size() > 0) {
                                                                    db.deleteRecord("Booking", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPassengers", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingInfant", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingRoutes", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTravelInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSSRs", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingPricingInfos", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingTaxesAndFees", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingExtraServices", "BookingNumber='" + bookingNo + "'");
                                                                    db.deleteRecord("BookingSeat", "BookingNumber='" + bookingNo + "'");
                                                                    llBookingList.removeView(llBookingList.findViewWithTag(bookingNo + "_" + type));
                                                                }
                                                                db.close();

                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setNegativeButton("Cancel",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                        alertDialogBuilder.show();
                                        return true;
                                    }
                                });
                                row.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String bookingNumber = data.get("BookingNumber");
                                        String lastName = data.get("LastName");
                                        processCheckin(bookingNumber, lastName);
                                    }
                                });
                                // Parses the return leg's own DepartureDate, so check-in follows
                                // this leg's time. A failure only skips the check-in setup; the
                                // row is still added.
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                                    Date depatureDate1 = format.parse(data.get("DepartureDate"));
                                    if (System.currentTimeMillis() > depatureDate1.getTime()) {
                                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.GONE);
                                    } else {
                                        ((LinearLayout) row.findViewById(R.id.llCheckin)).setVisibility(View.VISIBLE);
                                        ((ImageView) row.findViewById(R.id.imvCheckin)).setImageResource(R.drawable.ic_status_check_in);
                                        ((TextView) row.findViewById(R.id.txtCheckin)).setText(R.string.label_booking_checkin);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                llBookingList.addView(row);
                                // One call per added row.
                                autoGetBookingByBookingNumber(data.get("BookingNumber"), data.get("Type"), data.get("_id"));
                            }
                        } catch (Exception e) {
                            // a round-trip leg that cannot be shown is skipped
                        }
                    }

                }
            }

        } catch (Exception e) {
            // This catch only logs. The list keeps whatever rows were added before the failure,
            // and the entries after it are not shown.
            Log.e("errorShowingBookingList", e.toString());
        }
    }
}
