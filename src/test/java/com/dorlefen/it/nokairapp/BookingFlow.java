package com.dorlefen.it.nokairapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the booking flow (BookFlightHolderActivity, FRAGNO 1) as a user does, against the stand-in
 * server: {@link #open()} starts the app from LauncherActivity and taps Book Flight on the home
 * screen; then {@link #search}, {@link #pickFares}, {@link #payWith}, {@link #passengers},
 * {@link #confirmPassengers}, {@link #pickSeat} and {@link #skipSeats}, {@link #flexi} lead to the
 * terms page. Each step clicks the app's own views and waits for the screen it leads to.
 * The tests of J13–J19 (BookFlightTest) use it; the later jobs (J20–J23) may call it to reach
 * the terms page: keep these method names and their arguments stable.
 */
class BookingFlow {

    final BookFlightHolderActivity activity;

    private BookingFlow(BookFlightHolderActivity activity) {
        this.activity = activity;
    }

    /** Start-up through LauncherActivity, the home screen, then Book Flight: the search form. */
    static BookingFlow open() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        StandInTest.waitFor("the home screen", () -> StandInTest.nextStarted(launcher) != null);
        MainActivity main = StandInTest.start(MainActivity.class, StandInTest.nextStarted(launcher));
        main.findViewById(R.id.imgBookFlight).performClick();
        BookingFlow flow = new BookingFlow(StandInTest.start(BookFlightHolderActivity.class, StandInTest.nextStarted(main)));
        flow.waitFor("the search form", () -> "BOOKFLIGHT".equals(flow.activity.activeFragment));
        return flow;
    }

    /** The date n days from today as dd/MM/yyyy, the form the app keeps dates in. */
    static String day(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    /**
     * Fills the search form: airports picked in DialogAirportGroup, dates picked in
     * DialogCalendarWithLowFare (returnDay null for one way), passenger counts by the plus
     * buttons and the promotion code through its dialog (null for none); does not press Continue.
     */
    BookingFlow search(String from, String to, String departDay, String returnDay, int adults, int children, int infants, String promo)
            throws Exception {
        BookFlightSearchFragment form = fragment("BOOKFLIGHT");
        pickAirport(form.btnFrom, from);
        pickAirport(form.btnTo, to);
        if (returnDay == null) {
            form.oneWayTgl.performClick();
        } else if (!form.roundTripTgl.isChecked()) {
            form.roundTripTgl.performClick();
        }
        pickDate(form.btnDepartDate, departDay);
        if (returnDay != null) {
            pickDate(form.btnReturnDate, returnDay);
        }
        for (int i = 1; i < adults; i++) form.plusAdtBtn.performClick();
        for (int i = 0; i < children; i++) form.plusChildBtn.performClick();
        for (int i = 0; i < infants; i++) form.plusInfantBtn.performClick();
        if (promo != null) {
            form.btnpromotion.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ((TextView) d.findViewById(R.id.edtPromoCode)).setText(promo);
            d.findViewById(R.id.btnOK).performClick();
        }
        return this;
    }

    /** Presses Continue (the bottom button of every step). */
    BookingFlow next() {
        activity.findViewById(R.id.btnContinue).performClick();
        idle();
        return this;
    }

    /** Continue on the search form, then waits for the outbound fares. */
    BookingFlow searchFlights() throws Exception {
        next();
        waitFor("the outbound fares", () -> "BOOKFLIGHTSELECTTICKET".equals(activity.activeFragment) || alert() != null);
        return this;
    }

    /**
     * Picks the fare (0 Fly, 1 FlyBag, 2 FlyBagEat) of the outbound flight, and on a round trip
     * the return flight's, pressing Continue after each; waits for the payment-method step.
     */
    BookingFlow pickFares(String outFlight, int outFare, String backFlight, int backFare) throws Exception {
        pickFare(outFlight, outFare);
        next();
        if (backFlight != null) {
            waitFor("the return fares", () -> "BOOKFLIGHTSELECTTICKETINBOUND".equals(activity.activeFragment));
            pickFare(backFlight, backFare);
            next();
        }
        waitFor("the payment methods", () -> "BOOKFLIGHTPAYMENTMETHOD".equals(activity.activeFragment) || alert() != null);
        return this;
    }

    /** Clicks the fare of the flight among the visible rows of the current fare screen. */
    void pickFare(String flight, int fare) {
        LinearLayout rows = (LinearLayout) current().getView().findViewById(R.id.llTicketPanal);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE
                    && flight.equals(((TextView) row.findViewById(R.id.txtDisplayFlight)).getText().toString())) {
                row.findViewById(new int[] {R.id.llFlyrow1, R.id.llFlyrow2, R.id.llFlyrow3}[fare]).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no flight " + flight + " shown");
    }

    /** The fragment shown under the tag (every step of the flow is added under its tag). */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T fragment(String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The fragment last shown. */
    Fragment current() {
        java.util.List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    /** The message of the app's alert box (dialog_message) showing now, or null. */
    String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.txtAlertContent) == null) return null;
        return ((TextView) d.findViewById(R.id.txtAlertContent)).getText().toString();
    }

    /** Presses OK on the alert box showing now. */
    void closeAlert() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        idle();
    }

    private void pickAirport(Button button, String code) throws Exception {
        button.performClick();
        DialogAirportGroup list = startNext(DialogAirportGroup.class);
        ListView lv = list.getListView();
        for (int i = 0; i < lv.getCount(); i++) {
            Object item = lv.getItemAtPosition(i);
            if (item instanceof Map && code.equals(((Map<?, ?>) item).get("AirportCode"))) {
                lv.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("airport " + code + " not listed");
    }

    /** Picks dd/MM/yyyy in the calendar the button opens, after the calendar shows its day prices. */
    void pickDate(Button button, String date) throws Exception {
        button.performClick();
        DialogCalendarWithLowFare cal = startNext(DialogCalendarWithLowFare.class);
        String shown = cal.getIntent().getStringExtra("DATE");
        Calendar c = Calendar.getInstance();
        int months = (Integer.parseInt(date.substring(6)) - (shown.length() == 10 ? Integer.parseInt(shown.substring(6)) : c.get(Calendar.YEAR))) * 12
                + Integer.parseInt(date.substring(3, 5)) - (shown.length() == 10 ? Integer.parseInt(shown.substring(3, 5)) : c.get(Calendar.MONTH) + 1);
        for (int n = 0; n < Math.abs(months); n++) {
            cal.findViewById(months > 0 ? R.id.btnNextMonth : R.id.btnPreviousMonth).performClick();
        }
        View cell = cal.findViewById(dayCell(cal, date.substring(0, 2)));
        cell.performClick();
        idle();
    }

    private int dayCell(Activity cal, String day) {
        for (int id = 1; id <= 42; id++) {
            View b = cal.findViewById(id).findViewById(R.id.btnDate);
            if (b.getVisibility() == View.VISIBLE && b.isClickable()
                    && Integer.parseInt(((Button) b).getText().toString()) == Integer.parseInt(day)) return id;
        }
        throw new AssertionError("day " + day + " not shown");
    }

    /** Starts the activity the holder asked for last, as the host does. */
    <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return StandInTest.start(type, next);
    }

    void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        StandInTest.waitFor(what, condition);
    }

    /** Every TextView text under the view, joined by newlines (for checking what a screen shows). */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
