package com.dorlefen.it.nokairapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the booking flow (BookFlightHolderActivity, FRAGNO 1) as a user does, against the stand-in
 * server: {@link #open()} starts the app from LauncherActivity and taps Book Flight on the home
 * screen; then {@link #search}, {@link #pickFares}, {@link #payWith}, {@link #passengers},
 * {@link #confirmPassengers}, {@link #pickSeat} and {@link #skipSeats}, {@link #flexi} lead to the
 * terms page; {@link #memberLookup}, {@link #birthDate}, {@link #baggage}, {@link #meal} and
 * {@link #specialBaggage} work the passenger form's dialogs. Each step clicks the app's own views
 * and waits for the screen it leads to. Flights, fares and seats are those of
 * stubs/standin/data/flights.json (e.g. DD8300 DMK-CNX 07:00, Fly fare 1290 + 150 taxes); what a
 * sale holds on the server is standin.Booking.sells.get(flow.activity.SellKey).
 * BookFlightTest uses it; the payment and low-fare tests call it to reach the
 * terms page and the confirmation: keep these method names and their arguments stable.
 */
class BookingFlow {

    final BookFlightHolderActivity activity;

    BookingFlow(BookFlightHolderActivity activity) {
        this.activity = activity;
    }

    /** Start-up through LauncherActivity, the home screen, then Book Flight: the search form. */
    static BookingFlow open() throws Exception {
        MainActivity main = StandInTest.home();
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
            Dialog d = dialogWith(R.id.edtPromoCode);
            ((TextView) d.findViewById(R.id.edtPromoCode)).setText(promo);
            d.findViewById(R.id.btnOK).performClick();
        }
        return this;
    }

    /** The day price the calendar of the button shows under dd/MM/yyyy of its month, once loaded; closes it. */
    String dayPrice(Button button, String date) throws Exception {
        button.performClick();
        DialogCalendarWithLowFare cal = startNext(DialogCalendarWithLowFare.class);
        TextView price = cal.findViewById(dayCell(cal, date.substring(0, 2))).findViewById(R.id.txtDatePrice);
        waitFor("the day prices", () -> price.getText().length() > 0);
        cal.onBackPressed();
        return price.getText().toString();
    }

    /** Picks the currency in DialogCurrencyList from the button (search form or payment step). */
    BookingFlow currency(Button button, String code) {
        button.performClick();
        DialogCurrencyList list = startNext(DialogCurrencyList.class);
        ListView lv = list.getListView();
        for (int i = 0; i < lv.getCount(); i++) {
            Object item = lv.getItemAtPosition(i);
            if (item instanceof Map && code.equals(((Map<?, ?>) item).get("CurrencyCode"))) lv.performItemClick(null, i, i);
        }
        idle();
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

    /**
     * Chooses the payment method ("CC" card, "CS" counter/ATM, "QR", "IB" internet banking;
     * counter payers say they are in Thailand), presses Continue and waits for the passenger form
     * (the flights are sold then).
     */
    BookingFlow payWith(String type) throws Exception {
        View v = current().getView();
        int toggle = type.equals("CC") ? R.id.tgtCard : type.equals("CS") ? R.id.tgtATM : type.equals("QR") ? R.id.tgtQRCode : R.id.tgtIBanking;
        if (!((android.widget.ToggleButton) v.findViewById(toggle)).isChecked()) v.findViewById(toggle).performClick();
        if (type.equals("CS")) v.findViewById(R.id.tgtYes).performClick();
        noRawKey(v);
        next();
        waitFor("the passenger form", () -> "BOOKFLIGHTPASSENGER".equals(activity.activeFragment) || alert() != null);
        return this;
    }

    /**
     * Fills the passenger rows in order, each "TITLE FIRST LAST" (MR, MS, MRS for adults, BOY or
     * GIRL for children and infants); infant n travels with adult n on every leg, born on the
     * form's default date; a null leaves its row as it is. Then the contact: country, e-mail and mobile.
     */
    BookingFlow passengers(String country, String email, String mobile, String... people) throws Exception {
        View v = current().getView();
        int adults = activity.numberOfAdultSeats + activity.numberOfChildSeats;
        for (int i = 1; i <= people.length; i++) {
            if (people[i - 1] == null) continue;
            String[] p = people[i - 1].split(" ");
            String title = p[0].equals("BOY") ? "Boy" : p[0].equals("GIRL") ? "Girl" : p[0].equals("MRS") ? "Mrs" : p[0].equals("MS") ? "Ms" : "Mr";
            View t = v.findViewWithTag("tgt" + title + i);
            if (!((android.widget.ToggleButton) t).isChecked()) t.performClick();
            ((TextView) v.findViewWithTag("edtFirtsName" + i)).setText(p.length > 1 ? p[1] : "");
            ((TextView) v.findViewWithTag("edtLastName" + i)).setText(p.length > 2 ? p[2] : "");
            if (i > adults) {
                v.findViewWithTag("txtTravelingWith" + i).performClick();
                Dialog with = dialogWith(R.id.llTravlePassenger);
                ((ViewGroup) with.findViewById(R.id.llTravlePassenger)).getChildAt(i - adults - 1).performClick();
                View out = v.findViewWithTag("chInfantDepart" + i), back = v.findViewWithTag("chInfantReturn" + i);
                if (!((android.widget.ToggleButton) out).isChecked()) out.performClick();
                if (back.isEnabled() && !((android.widget.ToggleButton) back).isChecked()) back.performClick();
            }
        }
        ((TextView) v.findViewById(R.id.edtBookingCountry)).setText(country);
        ((TextView) v.findViewById(R.id.edtBookingEmail)).setText(email);
        ((TextView) v.findViewById(R.id.edtBookingMobileNo)).setText(mobile);
        idle();
        return this;
    }

    /** The passenger row (1 = first) of the passenger form. */
    View passengerRow(int row) {
        return ((ViewGroup) current().getView().findViewById(R.id.llPassengerPanel)).getChildAt(row - 1);
    }

    /** Looks the member up for the row through its member-ID dialog (GetMemberInfo) and waits for the answer. */
    BookingFlow memberLookup(int row, String code, String lastName) throws Exception {
        passengerRow(row).findViewById(R.id.edtMemberID).performClick();
        Dialog d = dialogWith(R.id.txtMemberIDEdit);
        ((TextView) d.findViewById(R.id.txtMemberIDEdit)).setText(code);
        ((TextView) d.findViewById(R.id.txtMemberLastNameEdit)).setText(lastName);
        d.findViewById(R.id.btnSearch).performClick();
        waitFor("the member lookup", () -> !busy());
        return this;
    }

    /** Takes the member off the row through the member-ID dialog's log-out (ClearPassengerInfo). */
    BookingFlow clearMember(int row) throws Exception {
        passengerRow(row).findViewById(R.id.edtMemberID).performClick();
        dialogWith(R.id.txtClearNotic).findViewById(R.id.btnSearch).performClick();
        waitFor("the member cleared", () -> !busy());
        return this;
    }

    /** Picks the infant's birth date (dd/MM/yyyy) in DialogCalendarBirthDate from the row's button. */
    BookingFlow birthDate(int row, String date) throws Exception {
        passengerRow(row).findViewById(R.id.btnBirthDate).performClick();
        DialogCalendarBirthDate cal = startNext(DialogCalendarBirthDate.class);
        String shown = cal.getIntent().getStringExtra("DATE");
        int months = (Integer.parseInt(date.substring(6)) - Integer.parseInt(shown.substring(6))) * 12
                + Integer.parseInt(date.substring(3, 5)) - Integer.parseInt(shown.substring(3, 5));
        for (int n = 0; n < Math.abs(months); n++) {
            cal.findViewById(months > 0 ? R.id.btnNextMonth : R.id.btnPreviousMonth).performClick();
        }
        for (int id = 1; id <= 42; id++) {
            Button b = cal.findViewById(id);
            if (b.getCurrentTextColor() == android.graphics.Color.BLACK && Integer.parseInt(b.getText().toString()) == Integer.parseInt(date.substring(0, 2))) {
                b.performClick();
                idle();
                return this;
            }
        }
        throw new AssertionError("day " + date + " not shown");
    }

    /** Lifts a finger off the view (the add-on buttons of the passenger form answer touches, not clicks). */
    static void touch(View v) {
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Chooses the outbound baggage (SSR code) for the row in its baggage dialog. */
    BookingFlow baggage(int row, String code) {
        touch(passengerRow(row).findViewById(R.id.txtBaggageDepart));
        Dialog d = dialogWith(R.id.lvBaggageDepart);
        ListView lv = d.findViewById(R.id.lvBaggageDepart);
        for (int i = 0; i < lv.getCount(); i++) {
            if (code.equals(((Map<?, ?>) lv.getItemAtPosition(i)).get("SSRCode"))) lv.performItemClick(null, i, i);
        }
        d.findViewById(R.id.btnContinue).performClick();
        idle();
        return this;
    }

    /** Chooses the outbound meal (SSR code) for the row in its meal dialog, once both meals show their pictures. */
    BookingFlow meal(int row, String code) throws Exception {
        touch(passengerRow(row).findViewWithTag("btnMealDep01" + row + "000"));
        ViewGroup rows = dialogWith(R.id.llShowMealDepart1).findViewById(R.id.llShowMealDepart1);
        waitFor("each meal's picture", () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                Drawable p = ((ImageView) rows.getChildAt(i).findViewById(R.id.imgMealPreview)).getDrawable();
                if (!(p instanceof BitmapDrawable) || ((BitmapDrawable) p).getBitmap() == null) return false;
            }
            return rows.getChildCount() == 2;
        });
        pick(dialogWith(R.id.llShowMealDepart1), R.id.llShowMealDepart1, code, R.id.imageNameSpinner);
        return this;
    }

    /** Chooses the outbound special baggage (SSR code) for the row in its dialog. */
    BookingFlow specialBaggage(int row, String code) {
        touch(passengerRow(row).findViewById(R.id.txtSPNBaggageDepart));
        pick(dialogWith(R.id.lvBaggageDepart), R.id.lvBaggageDepart, code, 0);
        return this;
    }

    private void pick(Dialog d, int list, String code, int tagged) {
        ViewGroup items = d.findViewById(list);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (code.equals((tagged == 0 ? item : item.findViewById(tagged)).getTag())) item.performClick();
        }
        d.findViewById(R.id.btnContinue).performClick();
        idle();
    }

    /**
     * Continue on the passenger form; confirms the remember-data dialog it opens and waits for the
     * seat map (leaves the form's alert showing instead when a check fails).
     */
    BookingFlow confirmPassengers() throws Exception {
        next();
        if (alert() != null) return this;
        dialogWith(R.id.btnDialogConfirm).findViewById(R.id.btnDialogConfirm).performClick();
        waitFor("the seat map", () -> "BOOKFLIGHTSEAT".equals(activity.activeFragment)
                && current().getView().findViewWithTag("1A") != null || alert() != null);
        return this;
    }

    /** Picks the seat for the passenger selected on the seat map (the first at the start). */
    BookingFlow pickSeat(String seat) {
        current().getView().findViewWithTag(seat).performClick();
        dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        idle();
        return this;
    }

    /** Continue on the seat map: opens the flexi offer when the flights sell flexi, else the terms. */
    BookingFlow skipSeats() throws Exception {
        next();
        waitFor("the flexi offer or the terms", () -> flexOffer() != null || "BOOKFLIGHTTERM".equals(activity.activeFragment));
        return this;
    }

    /** The flexi offer dialog showing now, or null. */
    Dialog flexOffer() {
        return dialogWith(R.id.txtUpgradeFlex);
    }

    /** Takes or declines the flexi upgrade, then waits for the terms page. */
    BookingFlow flexi(boolean upgrade) throws Exception {
        flexOffer().findViewById(upgrade ? R.id.txtUpgradeFlex : R.id.txtUpgradeNoFlex).performClick();
        waitFor("the terms", () -> "BOOKFLIGHTTERM".equals(activity.activeFragment) || alert() != null);
        return this;
    }

    /** Clicks the fare of the flight among the visible rows of the current fare screen. */
    void pickFare(String flight, int fare) {
        row(flight).findViewById(new int[] {R.id.llFlyrow1, R.id.llFlyrow2, R.id.llFlyrow3}[fare]).performClick();
        idle();
    }

    /** The visible row of the flight (its number, with or without the carrier code "DD") on the current fare screen. */
    View row(String flight) {
        LinearLayout rows = (LinearLayout) current().getView().findViewById(R.id.llTicketPanal);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE
                    && ((TextView) row.findViewById(R.id.txtDisplayFlight)).getText().toString().endsWith(flight)) return row;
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
        idle();
        java.util.List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    /** The message of the app's alert box (dialog_message) showing now, or null. */
    String alert() {
        Dialog d = dialogWith(R.id.txtAlertContent);
        return d == null ? null : ((TextView) d.findViewById(R.id.txtAlertContent)).getText().toString();
    }

    /** Presses OK on the alert box showing now. */
    void closeAlert() {
        dialogWith(R.id.txtAlertContent).findViewById(R.id.btnOK).performClick();
        idle();
    }

    /** Whether the passenger form's progress dialog (member lookup and clearing) is showing. */
    static boolean busy() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    /** The last dialog shown that is still showing and holds the view, or null. */
    static Dialog dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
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

    /** Fails when the view shows a resource key (as BOPO_FEE_NOTIFY) where the service's text belongs. */
    static void noRawKey(View v) {
        String shown = texts(v);
        org.junit.Assert.assertFalse(shown, shown.matches("(?s).*\\b[A-Z][A-Z0-9]*_[A-Z0-9_]+\\b.*"));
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
