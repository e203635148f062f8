/*
 * Exercises the My Bookings screen end to end. Bookings are added through its search form and
 * refreshed from the replies the test's server gives. Details, changes and payments are then
 * opened from the rows. The add helper waits until a row exists and its spinners are gone, then
 * waits a little more, so later assertions see the refreshed state. The rows, status and stored
 * helpers read the app's database through DatabaseAdapter to check what was written.
 * StandInServer's static fields steer later replies, and the Calendars provider collects calendar
 * events so calendar sync can be checked. Each pair of booking number and last name picks a
 * booking with its own status and flights.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class MyBookingsTest extends StandInTest {

    /** Start-up, then My Bookings on the home screen. */
    private MyBookingsActivity openMyBookings() throws Exception {
        return openFromHome(R.id.imgMyBookings, MyBookingsActivity.class);
    }

    /** Adds a booking through the form; its row once the refresh has run. */
    static View add(MyBookingsActivity a, String number, String lastName) throws Exception {
        // Opens the add form; the number and last name are typed before Search, which starts the
        // lookup.
        a.findViewById(R.id.btnAddBooking).performClick();
        ((EditText) a.findViewById(R.id.edtDialogBookingNumber)).setText(number);
        ((EditText) a.findViewById(R.id.edtDialogBookingLastName)).setText(lastName);
        a.findViewById(R.id.btnDialogBookingSearch).performClick();
        LinearLayout list = a.findViewById(R.id.llBookingList);
        // The row is ready when it exists and neither its Progress nor its PaymentProgress spinner
        // is visible; it is looked up on every check because it may not exist yet.
        waitFor("the row of " + number, () -> row(list, number) != null && row(list, number).findViewById(R.id.Progress).getVisibility() != View.VISIBLE
                && row(list, number).findViewById(R.id.PaymentProgress).getVisibility() != View.VISIBLE);
        // A further 1.2 seconds lets work that runs after the spinners hide finish before the row
        // is returned.
        idle(1200);
        return row(list, number);
    }

    /**
     * Rows are tagged either with the booking number plus _Depart or with the bare number, and the
     * _Depart tag is tried first; the closed booking in the calendar test is found by its bare
     * number.
     */
    static View row(LinearLayout list, String number) {
        View row = list.findViewWithTag(number + "_Depart");
        return row != null ? row : list.findViewWithTag(number);
    }

    /**
     * Waits out ms of wall time by giving waitFor a condition that turns true once the deadline
     * passes, so this wait goes through the same helper as the others.
     */
    static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }

    /** The stored rows of a table, in the order they were written. */
    private static java.util.ArrayList<java.util.HashMap<String, String>> rows(String table, String where) {
        // Each call opens its own adapter on the running application and closes it after the one
        // query.
        DatabaseAdapter db = new DatabaseAdapter(org.robolectric.RuntimeEnvironment.getApplication());
        db.open();
        // The where text is passed in as it stands, so callers quote the booking number into it
        // themselves.
        java.util.ArrayList<java.util.HashMap<String, String>> r = db.getDataQuery(table, where, "_id");
        db.close();
        return r;
    }

    private static int stored(String table, String bookingNo) {
        // Counts the stored rows of one table for one booking; 0 means the booking's rows are gone
        // from that table.
        return rows(table, "BookingNumber='" + bookingNo + "'").size();
    }

    private static String status(String bookingNo) {
        // Reads the Status column of the first Booking row; the booking must be stored, or get(0)
        // throws.
        return rows("Booking", "BookingNumber='" + bookingNo + "'").get(0).get("Status");
    }

    /** A booking added by number and last name is listed, refreshed into its check-in state, and deleted by a long press. */
    @Test
    public void addRefreshAndDeleteBooking() throws Exception {
        MyBookingsActivity a = openMyBookings();
        View row = add(a, "ABC123", "Jaidee");
        assertEquals("ABC123", text(row, R.id.txtBookingNo));
        // The passenger line is the title, first name and last name in capitals, although the last
        // name was typed as Jaidee.
        assertEquals("MR SOMCHAI JAIDEE", text(row, R.id.txtPassenger));
        // The add form hides once the booking is found.
        assertEquals(View.GONE, a.findViewById(R.id.llAddBooking).getVisibility());
        // refreshed: check-in is open for tomorrow's flight
        assertEquals(View.VISIBLE, row.findViewById(R.id.llCheckin).getVisibility());
        // The stored status follows the refresh, here checkin.
        assertEquals("checkin", status("ABC123"));

        // A long press asks for confirmation before anything is deleted.
        row.performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.label_confirm_delete), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Deleting removes the row from the list and the booking's rows from both Booking and
        // BookingPassengers.
        assertNull(((LinearLayout) a.findViewById(R.id.llBookingList)).findViewWithTag("ABC123_Depart"));
        assertEquals(0, stored("Booking", "ABC123"));
        assertEquals(0, stored("BookingPassengers", "ABC123"));
    }

    /** A wrong last name finds nothing: the not-found alert, no row, nothing stored. */
    @Test
    public void wrongLastNameIsNotFound() throws Exception {
        MyBookingsActivity a = openMyBookings();
        a.findViewById(R.id.btnAddBooking).performClick();
        ((EditText) a.findViewById(R.id.edtDialogBookingNumber)).setText("ABC123");
        ((EditText) a.findViewById(R.id.edtDialogBookingLastName)).setText("Smith");
        a.findViewById(R.id.btnDialogBookingSearch).performClick();
        // The not-found answer comes as an AlertDialog, and the wait also requires it to be
        // showing.
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(a.getString(R.string.display_error_booking_not_foune),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The list stays empty.
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.llBookingList)).getChildCount());
        assertEquals(0, stored("Booking", "ABC123"));
    }

    /** Each status has its panel: a held booking its payment panel, a cancelled hold the closed status, a confirmed booking not yet open for check-in no check-in button. */
    @Test
    public void statusPanels() throws Exception {
        MyBookingsActivity a = openMyBookings();
        // A held booking shows its payment panel in place of the booking-number panel; its pay
        // code is the booking number, and the amount contains 1,690.
        View held = add(a, "HLD789", "Srisuk");
        assertEquals(View.VISIBLE, held.findViewById(R.id.llPayment).getVisibility());
        assertEquals(View.GONE, held.findViewById(R.id.llBookingNo).getVisibility());
        assertEquals("HLD789", text(held, R.id.txtPaycode));
        assertTrue(text(held, R.id.txtAmount).contains("1,690"));
        assertEquals(a.getString(R.string.label_booking_payment_hold), text(held, R.id.txtPaymentHeader));

        // The cancelled hold shows the closed label and no payment panel.
        View closed = add(a, "CXL135", "Srisuk");
        assertEquals(a.getString(R.string.label_booking_payment_close), text(closed, R.id.txtStatus));
        assertEquals(View.GONE, closed.findViewById(R.id.llPayment).getVisibility());

        View confirmed = add(a, "RTN456", "Meesuk");
        assertEquals("RTN456", text(confirmed, R.id.txtBookingNo));
        // RTN456 departs in ten days, so check-in is not open yet and its panel stays hidden while
        // the stored status reads Confirmed.
        assertEquals(View.GONE, confirmed.findViewById(R.id.llCheckin).getVisibility());
        assertEquals("Confirmed", status("RTN456"));
    }

    /** Opening My Bookings drops a one-way booking three days past its departure and keeps one still to fly. */
    @Test
    public void oldFlightsAreCleared() throws Exception {
        MyBookingsActivity a = openMyBookings();
        // Both bookings are added in one session, and OLD321 is still stored after it.
        add(a, "OLD321", "Wongsa");
        add(a, "RTN456", "Meesuk");
        assertEquals(1, stored("Booking", "OLD321"));
        // The first screen is finished and a new one is built from the same intent, because the
        // clearing runs when My Bookings opens.
        a.finish();
        MyBookingsActivity again = Robolectric.buildActivity(MyBookingsActivity.class, a.getIntent()).setup().get();
        // OLD321 is dropped from both Booking and BookingRoutes, while RTN456 stays stored and
        // listed.
        assertEquals(0, stored("Booking", "OLD321"));
        assertEquals(0, stored("BookingRoutes", "OLD321"));
        assertEquals(1, stored("Booking", "RTN456"));
        assertNotNull(((LinearLayout) again.findViewById(R.id.llBookingList)).findViewWithTag("RTN456_Depart"));
    }

    /** A booking's details with the change buttons its authorization allows, or the reason it refuses them. */
    @Test
    public void detailsShowAllowedChanges() throws Exception {
        MyBookingsActivity a = openMyBookings();
        View soon = add(a, "ABC123", "Jaidee");
        View later = add(a, "RTN456", "Meesuk");
        // ABC123 departs the next day, so its details refuse changes and show the panel with the
        // reason.
        soon.performClick();
        // llnodepart may not exist until the details are built, hence the null check before its
        // visibility.
        waitFor("the refusal", () -> a.findViewById(R.id.llnodepart) != null && a.findViewById(R.id.llnodepart).getVisibility() == View.VISIBLE);
        assertEquals("ABC123", text(a.getWindow().getDecorView(), R.id.txtDisplayBookingNumber));
        assertEquals("Changes close the day before departure.", text(a.getWindow().getDecorView(), R.id.txtnodepart));
        assertEquals(View.GONE, a.findViewById(R.id.btnDepartChange).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnNameChange).getVisibility());
        assertTrue(shows(a.findViewById(R.id.llPassengersPanel), "SUDA JAIDEE"));

        // Back returns to the list, and a short idle lets it settle before the next row is tapped.
        a.onBackPressed();
        idle(300);
        later.performClick();
        // RTN456 allows changes to both of its flights and to names.
        waitFor("the change buttons", () -> a.findViewById(R.id.btnDepartChange) != null
                && a.findViewById(R.id.btnDepartChange).getVisibility() == View.VISIBLE);
        assertEquals("RTN456", text(a.getWindow().getDecorView(), R.id.txtDisplayBookingNumber));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnReturnChange).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnNameChange).getVisibility());
        assertTrue(shows(a.findViewById(R.id.llPassengersPanel), "MALI MEESUK"));
    }

    /** Whether some text view under v shows text. */
    static boolean shows(View v, String text) {
        // Matches by contains, so part of a longer text counts.
        if (v instanceof TextView) return ((TextView) v).getText().toString().contains(text);
        // Walks groups depth-first; views that are neither text views nor groups give false.
        if (!(v instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup g = (android.view.ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Opens a booking's details and waits for its change buttons. */
    static void openDetails(MyBookingsActivity a, View row) throws Exception {
        // Waits on the name-change button, so this suits only bookings whose details allow name
        // changes.
        row.performClick();
        waitFor("the change buttons", () -> a.findViewById(R.id.btnNameChange) != null
                && a.findViewById(R.id.btnNameChange).getVisibility() == View.VISIBLE);
    }

    /** The view under v whose tag holds both parts. */
    static View tagged(View v, String prefix, String part) {
        // Both parts must occur somewhere in the tag, in either order, and tags that are not
        // strings never match; the first match in depth-first order is returned.
        if (v.getTag() instanceof String && ((String) v.getTag()).contains(prefix) && ((String) v.getTag()).contains(part)) return v;
        if (!(v instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup g = (android.view.ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View f = tagged(g.getChildAt(i), prefix, part);
            if (f != null) return f;
        }
        return null;
    }

    /** In the booking's details, moves the outbound flight (booked in ten days) to the flight two days later, through the change calendar. */
    static void changeOutbound(MyBookingsActivity a, String flight) throws Exception {
        // The change calendar is its own activity, built from the intent that the details started.
        a.findViewById(R.id.btnDepartChange).performClick();
        DialogCalendarBookingChange cal = Robolectric.buildActivity(DialogCalendarBookingChange.class, nextStarted(a)).setup().get();
        // The calendar loads behind a progress dialog, and its days are read only once that dialog
        // has closed.
        waitFor("the calendar", () -> !cal.progressDialog.isShowing());
        // the calendar opens on the booked day (in ten days); two days later
        java.util.Calendar booked = java.util.Calendar.getInstance(), day = java.util.Calendar.getInstance();
        // Both days are counted from today, 10 and 12 days ahead. If they fall in different months
        // the calendar moves one month on, since it opens on the booked month. On the 20th of a
        // 30-day month the booked day is the 30th and the target the 2nd of the next month, so
        // next month is tapped; on the 25th both fall next month, on the 5th and 7th, so nothing
        // moves.
        booked.add(java.util.Calendar.DATE, 10);
        day.add(java.util.Calendar.DATE, 12);
        if (day.get(java.util.Calendar.MONTH) != booked.get(java.util.Calendar.MONTH)) cal.findViewById(R.id.btnNextMonth).performClick();
        // The day buttons have ids 1 to 42, six rows of seven days. A button counts only if its
        // text is the day number in black, so a same-numbered button drawn in another colour is
        // skipped; the loop stops at the first match.
        for (int id = 1; id <= 42; id++) {
            android.widget.Button b = cal.findViewById(id);
            if (b.getText().toString().equals(String.valueOf(day.get(java.util.Calendar.DATE))) && b.getCurrentTextColor() == android.graphics.Color.BLACK) {
                b.performClick();
                break;
            }
        }
        // The fare button is found by a tag that holds an underscore, the flight number and a
        // tilde, as in _8306~, together with EconomyFare.
        waitFor("the flights", () -> tagged(cal.getWindow().getDecorView(), "_" + flight + "~", "EconomyFare") != null);
        tagged(cal.getWindow().getDecorView(), "_" + flight + "~", "EconomyFare").performClick();
        // Continue takes the chosen fare back to the details, where the old-flight panel shows
        // once the change is in place.
        cal.findViewById(R.id.btnContinue).performClick();
        waitFor("the new flight", () -> a.findViewById(R.id.llShowDepartOld).getVisibility() == View.VISIBLE);
    }

    /** The outbound flight moves two days later and to the evening flight; the change fee is paid by card. */
    @Test
    public void changeFlightDate() throws Exception {
        MyBookingsActivity a = openMyBookings();
        openDetails(a, add(a, "RTN456", "Meesuk"));
        // 8306 is the evening flight, two days later, that the outbound moves to.
        changeOutbound(a, "8306");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnContinue).getVisibility());

        a.findViewById(R.id.btnContinue).performClick();
        // The wait needs both the payment fragment under its tag and its confirm button built.
        waitFor("the change payment", () -> a.getSupportFragmentManager().findFragmentByTag("MYBOOKINGPAYMENT") != null
                && a.findViewById(R.id.btnPaymentConfirm) != null);
        assertEquals("RTN456", text(a.getWindow().getDecorView(), R.id.txtDisplayBookingNumber));
        ((EditText) a.findViewById(R.id.edtCardName)).setText("kla meesuk");
        ((EditText) a.findViewById(R.id.edtCreditCardNo_1)).setText("4111");
        ((EditText) a.findViewById(R.id.edtCreditCardNo_2)).setText("1111");
        ((EditText) a.findViewById(R.id.edtCreditCardNo_3)).setText("1111");
        ((EditText) a.findViewById(R.id.edtCreditCardNo_4)).setText("1111");
        ((EditText) a.findViewById(R.id.edtCreditCVV)).setText("123");
        // With the card number, name and CVV typed, VISA is chosen and the expiry month is picked
        // from a list dialog.
        a.findViewById(R.id.tgtVISA).performClick();
        a.findViewById(R.id.btnMonthList).performClick();
        // clickOnItem counts from zero, so 11 picks the twelfth item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11);
        a.findViewById(R.id.btnPaymentConfirm).performClick();
        // Confirming starts the card page as DialogCreditCardForChange, and its intent carries the
        // page URL.
        waitFor("the payment page", () -> nextStarted(a) != null && nextStarted(a).getComponent().getClassName().endsWith("DialogCreditCardForChange"));
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertTrue(page.getStringExtra("PaymentUrl").endsWith(".html"));

        // StandInServer.paid is set before the card page is built, so the page's run sees it set.
        StandInServer.paid = true;
        Robolectric.buildActivity(DialogCreditCardForChange.class, page).setup();
        // Success shows as the CCPAYMENT fragment, with flight 8306 stored for RTN456 in
        // BookingTravelInfos.
        waitFor("the changed booking", () -> a.getSupportFragmentManager().findFragmentByTag("CCPAYMENT") != null
                && "8306".equals(rows("BookingTravelInfos", "BookingNumber='RTN456'").get(0).get("FlightNumber")));
        // A final dialog with the change-success text ends the flow.
        waitFor("the success message", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.label_book_change_success)));
    }

    /**
     * The second passenger's name is replaced by a member's, looked up by member number; the change is free and saved without payment.
     * The name form left for another app is dropped, and the details show on return.
     */
    @Test
    public void changePassengerName() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.imgMyBookings).performClick();
        // The screen is built through a controller so that its lifecycle can be paused and resumed
        // below.
        org.robolectric.android.controller.ActivityController<MyBookingsActivity> screen = Robolectric.buildActivity(MyBookingsActivity.class, nextStarted(main)).setup();
        MyBookingsActivity a = screen.get();
        openDetails(a, add(a, "RTN456", "Meesuk"));
        a.findViewById(R.id.btnNameChange).performClick();
        waitFor("the name form", () -> a.getWindow().getDecorView().findViewWithTag("edtMemberID2") != null);
        // Sending the screen to the background and back drops the name form, and the details
        // fragment returns.
        screen.pause().stop().restart().start().resume();
        waitFor("the details again", () -> a.getSupportFragmentManager().findFragmentById(R.id.simple_fragment) instanceof MyBookingCCPaymentInformation
                && a.findViewById(R.id.btnNameChange) != null);
        a.findViewById(R.id.btnNameChange).performClick();
        waitFor("the name form", () -> a.getWindow().getDecorView().findViewWithTag("edtMemberID2") != null);
        View form = a.getWindow().getDecorView();
        // The second passenger's fields carry tags ending in 2.
        assertEquals("MALI", ((EditText) form.findViewWithTag("edtFirtsName2")).getText().toString());
        ((EditText) form.findViewWithTag("edtMemberID2")).setText("7000002");
        // The search fills in the first and last name from member 7000002's record.
        form.findViewWithTag("ibtSearch2").performClick();
        waitFor("the member's name", () -> "SUKSAN".equals(((EditText) form.findViewWithTag("edtLastName2")).getText().toString()));
        assertEquals("MALEE", ((EditText) form.findViewWithTag("edtFirtsName2")).getText().toString());

        a.findViewById(R.id.btnContinue).performClick();
        waitFor("the details with the new name", () -> a.findViewById(R.id.llPassengersPanel) != null
                && shows(a.findViewById(R.id.llPassengersPanel), "MALEE SUKSAN"));
        // The old name MALI MEESUK still shows beside the new one.
        assertTrue(shows(a.findViewById(R.id.llPassengersPanel), "MALI MEESUK"));
        a.findViewById(R.id.btnContinue).performClick();
        waitFor("the change summary", () -> a.findViewById(R.id.btnPaymentConfirmm) != null
                && a.findViewById(R.id.btnPaymentConfirmm).getVisibility() == View.VISIBLE);
        // The change is free, so the summary hides the card panel.
        assertEquals(View.GONE, a.findViewById(R.id.llCreditCardPanel).getVisibility());
        a.findViewById(R.id.btnPaymentConfirmm).performClick();
        // The name is saved to the BookingPassengers row with PaxNo 1, the second passenger when
        // numbering starts at 0.
        waitFor("the saved name", () -> "SUKSAN".equals(rows("BookingPassengers", "BookingNumber='RTN456' and PaxNo=1").get(0).get("LastName")));
        waitFor("the details", () -> a.getSupportFragmentManager().findFragmentByTag("CCPAYMENT") != null
                && a.findViewById(R.id.llPassengersPanel) != null && shows(a.findViewById(R.id.llPassengersPanel), "MALEE SUKSAN"));
    }

    /** A held booking opens its counter payment screen with the pay code and amount; one held for QR opens the QR screen with the code's image. */
    @Test
    public void payHeldBooking() throws Exception {
        MyBookingsActivity a = openMyBookings();
        View counter = add(a, "HLD789", "Srisuk");
        View qr = add(a, "QRP246", "Thongdee");
        // The counter booking opens a CSPaymentInformation fragment under the CSPAYMENT tag.
        counter.performClick();
        waitFor("the counter screen", () -> a.getSupportFragmentManager().findFragmentByTag("CSPAYMENT") instanceof CSPaymentInformation
                && a.findViewById(R.id.txtDisplayPayCode) != null);
        assertEquals("HLD789", text(a.getWindow().getDecorView(), R.id.txtDisplayPayCode));
        assertTrue(text(a.getWindow().getDecorView(), R.id.txtDisplayAmount).contains("1,690"));

        a.onBackPressed();
        idle(300);
        qr.performClick();
        // The QR booking uses the same tag with a QRPaymentInformation fragment; the hidden
        // progress bar marks the code's image as loaded.
        waitFor("the QR code", () -> a.getSupportFragmentManager().findFragmentByTag("CSPAYMENT") instanceof QRPaymentInformation
                && a.findViewById(R.id.progressBar) != null && a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("QRP246", text(a.getWindow().getDecorView(), R.id.txtDisplayPayCode));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgQRCode).getVisibility());
    }

    /** The device's calendar: one calendar (id 7); events inserted and deleted are kept here. */
    public static class Calendars extends android.content.ContentProvider {
        /**
         * A static list of the inserted event values shared across tests; calendarSyncOn clears it
         * before each use.
         */
        static final java.util.List<android.content.ContentValues> events = new java.util.ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            // Every query answers the same single row, whatever is asked. The four values fill the
            // row, so the projection must have exactly four columns or addRow throws.
            c.addRow(new Object[] {7L, "me@mail.example", "Me", "me@mail.example"});
            return c;
        }

        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            events.add(values);
            // The new event's id is the list size after adding, so the first insert yields id 1.
            return android.content.ContentUris.withAppendedId(uri, events.size());
        }

        @Override public int delete(android.net.Uri uri, String selection, String[] args) {
            int n = events.size();
            // Removes every event whose organizer equals the first selection argument, which is
            // the booking number, and returns how many went; the selection text itself is ignored.
            events.removeIf(e -> e.getAsString(android.provider.CalendarContract.Events.ORGANIZER).equals(args[0]));
            return n - events.size();
        }

        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }

        @Override public String getType(android.net.Uri uri) { return null; }
    }

    /** Calendar sync on with the device's calendar 7 chosen, as the settings leave it. */
    static void calendarSyncOn(android.app.Application app) {
        Calendars.events.clear();
        // Registers the provider under the calendar authority, so the app's calendar calls reach
        // Calendars.
        Robolectric.buildContentProvider(Calendars.class).create(android.provider.CalendarContract.AUTHORITY);
        // Both calendar permissions are granted, reading and writing.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        com.dorlefen.it.nokairapp.commonutility.AppPreference.setSyncCalendarFlag(app, true);
        com.dorlefen.it.nokairapp.commonutility.AppPreference.setSyncCalendarID(app, "7");
    }

    /** A confirmed booking gets a calendar event for each flight and its check-in reminders; the events go when the booking is found closed. */
    @Test
    public void calendarEventsFollowTheBooking() throws Exception {
        calendarSyncOn(app);
        MyBookingsActivity a = openMyBookings();
        add(a, "RTN456", "Meesuk");
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm", java.util.Locale.US);
        // The expected start is 07:00 local time ten days from now, built by formatting that date
        // and parsing it back together with the hour.
        long out = f.parse(new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 10 * 86400000L)) + " 07:00").getTime();
        // Two events, one for each of the booking's two flights.
        assertEquals(2, Calendars.events.size());
        assertEquals("Flight: Bangkok (Don Mueang) to Chiang Mai", Calendars.events.get(0).getAsString(android.provider.CalendarContract.Events.TITLE));
        assertEquals(out, (long) Calendars.events.get(0).getAsLong(android.provider.CalendarContract.Events.DTSTART));
        assertEquals("RTN456", Calendars.events.get(0).getAsString(android.provider.CalendarContract.Events.ORGANIZER));
        // the configuration turns MRQ off, so the confirmed booking gets its check-in reminders
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        boolean reminder = false;
        // Looks for any scheduled alarm whose intent targets TaskReceiver with BOOKINGNO set to
        // RTN456.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm s : shadowOf(alarms).getScheduledAlarms()) {
            android.content.Intent i = shadowOf(s.operation).getSavedIntent();
            reminder |= TaskReceiver.class.getName().equals(i.getComponent().getClassName()) && "RTN456".equals(i.getStringExtra("BOOKINGNO"));
        }
        assertTrue(reminder);

        // the airline closes the booking; My Bookings finds it so on its next refresh
        StandInServer.replies.put("GetBooking", "{\"Code\":\"00\",\"Description\":\"\",\"BookingNumber\":\"RTN456\",\"PNR\":\"RTN456\","
                + "\"Status\":\"Closed\",\"BalanceDue\":\"0.00\",\"HoldTimeLimit\":\"\",\"TotalCost\":\"5160.00\",\"CurrencyCode\":\"THB\","
                + "\"Comments\":[],\"ExtraServices\":[],\"PassengerBenefits\":null,\"Journeys\":[],\"Passengers\":[{\"PaxNo\":\"0\",\"Type\":\"ADT\","
                + "\"Title\":\"0\",\"FirstName\":\"KLA\",\"MiddleName\":\"\",\"LastName\":\"MEESUK\",\"Infant\":\"\"}]}");
        // The GetBooking reply now reports Closed, and the new screen built from the same intent
        // refreshes RTN456 against it.
        a.finish();
        MyBookingsActivity again = Robolectric.buildActivity(MyBookingsActivity.class, a.getIntent()).setup().get();
        // The wait needs both the closed status stored and every event organized by RTN456
        // deleted.
        waitFor("the closed booking", () -> status("RTN456").equals("Closed") && Calendars.events.isEmpty());
        // The closed row is tagged with the bare booking number, without _Depart.
        View row = ((LinearLayout) again.findViewById(R.id.llBookingList)).findViewWithTag("RTN456");
        assertEquals(again.getString(R.string.label_booking_payment_close), text(row, R.id.txtStatus));
    }
}
