package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CheckinTest extends StandInTest {

    /** Start-up, Check-in on the home screen, then the search with a booking number and last name. */
    private CheckinHolderActivity search(String number, String lastName) throws Exception {
        return search(openFromHome(R.id.imgCheckIn, CheckinHolderActivity.class), number, lastName);
    }

    private static CheckinHolderActivity search(CheckinHolderActivity a, String number, String lastName) {
        ((EditText) a.findViewById(R.id.edtBookingNumberCheckIn)).setText(number);
        ((EditText) a.findViewById(R.id.edtLastNameCheckIn)).setText(lastName);
        a.findViewById(R.id.btnContinue).performClick();
        return a;
    }

    private static ListView list(CheckinHolderActivity a, String tag) throws Exception {
        waitFor(tag, () -> a.getSupportFragmentManager().findFragmentByTag(tag) instanceof ListFragment
                && ((ListFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        ListView l = ((ListFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
        waitFor("the rows of " + tag, () -> l.getChildCount() > 0);
        return l;
    }

    private static void click(ListView l, int position) {
        l.performItemClick(l.getChildAt(position), position, position);
    }

    /** Search, terms, the flight to check in: its passengers, each still to get a seat. */
    private static ListView passengers(CheckinHolderActivity a) throws Exception {
        waitFor("the terms", () -> a.getSupportFragmentManager().findFragmentByTag("CHECKINTERM") != null
                && a.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btnContinue).performClick();
        ListView flights = list(a, "CHECKINSELECTFLIGHT");
        assertEquals(1, flights.getCount());
        assertTrue(MyBookingsTest.shows(flights.getChildAt(0), "8300"));
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        String row = BookingFlow.texts(flights.getChildAt(0));
        assertTrue(row, row.contains(new java.text.SimpleDateFormat("d MMMM, yyyy", java.util.Locale.US).format(tomorrow.getTime())));
        click(flights, 0);
        return list(a, "CHECKINSELECTPASSENGER");
    }

    /** A booking found by number and last name leads through the terms and its flight to its passengers. */
    @Test
    public void searchShowsFlightAndPassengers() throws Exception {
        // the last name as a keyboard's word suggestion leaves it, with a space after it
        CheckinHolderActivity a = search("ABC123", "jaidee ");
        ListView pax = passengers(a);
        assertEquals(2, pax.getCount());
        assertTrue(MyBookingsTest.shows(pax.getChildAt(0), "SOMCHAI"));
        assertTrue(MyBookingsTest.shows(pax.getChildAt(1), "SUDA"));
        assertTrue(MyBookingsTest.shows(pax.getChildAt(0), a.getString(R.string.label_checkin_passenger_select_seat)));
    }

    /** The alert a search gives. */
    private static String alert(CheckinHolderActivity a, String number, String lastName) throws Exception {
        search(a, number, lastName);
        waitFor("the alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (ShadowDialog.getLatestDialog() instanceof AlertDialog || ShadowDialog.getLatestDialog().findViewById(R.id.txtAlertContent) != null));
        Dialog d = ShadowDialog.getLatestDialog();
        String message = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage().toString()
                : ((TextView) d.findViewById(R.id.txtAlertContent)).getText().toString();
        d.dismiss();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("CHECKINTERM"));
        return message;
    }

    /** Who may check in: not with a wrong last name, not an international flight, not before the day ahead of departure. */
    @Test
    public void checkinEligibility() throws Exception {
        CheckinHolderActivity a = openFromHome(R.id.imgCheckIn, CheckinHolderActivity.class);
        assertEquals(app.getString(R.string.display_error_booking_not_foune), alert(a, "ABC123", "Smith"));
        assertEquals(app.getString(R.string.display_error_booking_international), alert(a, "INT864", "Chantra"));
        assertEquals("Online check-in is open from the day before departure until an hour before it", alert(a, "RTN456", "Meesuk"));
    }

    /** Picks seat 5A for the first passenger: back on the passengers, with the seat and ready to check in. */
    private static ListView seat(CheckinHolderActivity a) throws Exception {
        ListView pax = passengers(a);
        click(pax, 0);
        waitFor("the seat map", () -> a.getWindow().getDecorView().findViewWithTag("5A") != null);
        assertEquals("MR SOMCHAI", text(a.getWindow().getDecorView(), R.id.txtDisplayFirstName));
        a.getWindow().getDecorView().findViewWithTag("5A").performClick();
        assertEquals("5A", text(a.getWindow().getDecorView(), R.id.txtDisplaySeatNo));
        a.findViewById(R.id.btnContinue).performClick();
        return list(a, "CHECKINSELECTPASSENGER");
    }

    /** A seat picked on the seat map goes to the passenger, who is then ready to check in. */
    @Test
    public void seatIsPicked() throws Exception {
        CheckinHolderActivity a = search("ABC123", "Jaidee");
        ListView pax = seat(a);
        assertTrue(MyBookingsTest.shows(pax.getChildAt(0), "5A"));
        assertEquals(View.VISIBLE, pax.getChildAt(0).findViewById(R.id.tgtSelectForCheckin).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnContinue).getVisibility());
    }

    /** Check-in gives the summary and the boarding pass with its barcode; the pass is listed in My Bookings and swiped away there. */
    @Test
    public void checkInGivesBoardingPass() throws Exception {
        CheckinHolderActivity a = search("ABC123", "Jaidee");
        seat(a);
        a.findViewById(R.id.btnContinue).performClick();
        ListView summary = list(a, "CHECKINSUMMARY");
        assertEquals(1, summary.getCount());
        assertTrue(MyBookingsTest.shows(summary.getChildAt(0), "5A"));
        click(summary, 0);
        waitFor("the boarding pass", () -> a.findViewById(R.id.txtDisplayOutboundFlight) != null);
        assertEquals("5A", text(a.findViewById(R.id.llBoardingPassDetailPanel), R.id.txtDisplaySeatNo));
        // its barcode image, fetched at check-in (the screen reads it from AppConstant's path, fixed at the first test's storage)
        java.io.File[] barcodes = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DorleFen/barcode").listFiles();
        assertEquals(1, barcodes.length);
        assertNotNull(android.graphics.BitmapFactory.decodeFile(barcodes[0].getPath()));
        assertEquals("8300", text(a.getWindow().getDecorView(), R.id.txtDisplayOutboundFlight));
        // the pass is kept as a picture, with a note to show it at the gate
        waitFor("the screenshot note", () -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .getMessage().toString().equals(a.getString(R.string.display_borading_pass_message_screen_shot)));

        MyBookingsActivity my = start(MyBookingsActivity.class, new android.content.Intent(app, MyBookingsActivity.class));
        my.findViewById(R.id.tgtBoarding).performClick();
        ListView passes = my.findViewById(R.id.lvBoardingList);
        waitFor("the boarding passes", () -> passes.getChildCount() == 1);
        assertTrue(MyBookingsTest.shows(passes.getChildAt(0), "8300"));
        long t = SystemClock.uptimeMillis();
        float y = passes.getChildAt(0).getTop() + 5;
        passes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        passes.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        passes.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, y, 0));
        passes.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, y, 0));
        waitFor("the pass swiped away", () -> passes.getCount() == 0);
        DatabaseAdapter db = new DatabaseAdapter(app);
        db.open();
        assertTrue(db.getDataQuery("BoardingPass", null, null).isEmpty());
        db.close();
    }

    /** A boarding pass left before its delayed picture: the picture is taken on leaving, with no note and no failure. */
    @Test
    public void boardingPassLeftAtOnce() throws Exception {
        CheckinHolderActivity a = search("ABC123", "Jaidee");
        seat(a);
        a.findViewById(R.id.btnContinue).performClick();
        ListView summary = list(a, "CHECKINSUMMARY");
        java.io.File pictures = new java.io.File(com.dorlefen.it.nokairapp.commonutility.AppConstant.DORLEFEN_IMAGEFILEPATH);
        if (pictures.exists()) {
            for (java.io.File f : pictures.listFiles()) f.delete();
        }
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(summary, 0);
        waitFor("the boarding pass", () -> a.findViewById(R.id.txtDisplayOutboundFlight) != null);
        a.onBackPressed();
        MyBookingsTest.idle(2500);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("BOARDING"));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // the picture is taken as the screen is left
        assertEquals(1, pictures.listFiles().length);
    }
}
