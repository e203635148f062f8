package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Devices;
import standin.Payment;
import standin.StandInServer;

/**
 * Paying for a booking, from the confirmation page the flow reaches. The payment
 * page (DialogCreditCardBrowser) polls the booking status for five minutes by System.nanoTime;
 * instrumented, that class reads the device clock Robolectric keeps, so a test can let the
 * minutes pass.
 */
@Config(instrumentedPackages = "com.dorlefen.it.nokairapp.DialogCreditCardBrowser")
public class BookFlightPaymentTest extends StandInTest {

    /** One adult DMK-CNX in ten days on flight 8300 (Fly fare THB 1290 + 150 taxes), no seat, no flexi: the confirmation page. */
    private static BookingFlow toConfirmation(String payment) throws Exception {
        return toConfirmation(payment, null);
    }

    /** The same with the outbound baggage (SSR code) bought for the passenger, when given. */
    private static BookingFlow toConfirmation(String payment, String bag) throws Exception {
        BookingFlow flow = BookingFlow.open();
        flow.search("DMK", "CNX", BookingFlow.day(10), null, 1, 0, 0, null).searchFlights()
                .pickFares("8300", 0, null, 0).payWith(payment)
                .passengers("Thailand", "somsak@mail.example", "0812345678", "MR SOMSAK DEEJAI");
        if (bag != null) flow.baggage(1, bag);
        flow.confirmPassengers().skipSeats();
        if (flow.flexOffer() != null) flow.flexi(false);
        flow.next();
        flow.waitFor("the confirmation", () -> "BOOKFLIGHTCONFIRMATION".equals(flow.activity.activeFragment));
        BookingFlow.noRawKey(flow.current().getView());
        return flow;
    }

    /** Fills the card form as a user types it; the expiry is picked from the month and year lists. */
    private static void card(BookingFlow flow, String holder, boolean visa, String number, String cvv) {
        View v = flow.current().getView();
        ((TextView) v.findViewById(R.id.edtCardName)).setText(holder);
        ToggleButton brand = (ToggleButton) v.findViewById(visa ? R.id.tgtVISA : R.id.tgtMASTER);
        if (!brand.isChecked()) brand.performClick();
        int[] boxes = {R.id.edtCreditCardNo_1, R.id.edtCreditCardNo_2, R.id.edtCreditCardNo_3, R.id.edtCreditCardNo_4};
        for (int i = 0; i < 4; i++) ((TextView) v.findViewById(boxes[i])).setText(number.substring(i * 4, i * 4 + 4));
        ((TextView) v.findViewById(R.id.edtCreditCVV)).setText(cvv);
        v.findViewById(R.id.btnMonthList).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        v.findViewById(R.id.btnYearList).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        flow.idle();
    }

    /** The payment page the holder opened, started as the host does. */
    private static DialogCreditCardBrowser paymentPage(BookingFlow flow) throws Exception {
        Intent[] page = new Intent[1];
        flow.waitFor("the payment page", () -> (page[0] = opened(flow, DialogCreditCardBrowser.class)) != null);
        return start(DialogCreditCardBrowser.class, page[0]);
    }

    /** The intent of the activity of the type the app asked for since the last look, or null. */
    private static Intent opened(BookingFlow flow, Class<?> type) {
        for (Intent i; (i = shadowOf(flow.activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** Lets six minutes pass on the device clock, a minute at a time, and waits for the condition. */
    private static void minutesPass(String what, Callable<Boolean> condition) throws Exception {
        int[] minutes = {0};
        waitFor(what, () -> {
            if (minutes[0]++ < 6) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            return condition.call();
        });
    }

    private ArrayList<HashMap<String, String>> stored(String table) {
        DatabaseAdapter db = new DatabaseAdapter(app);
        db.open();
        ArrayList<HashMap<String, String>> rows = db.getDataQuery(table, null, null);
        db.close();
        return rows;
    }

    /**
     * Paid by card, the booking is confirmed and shown; it is stored with the card fee in its
     * total, the device is registered for the flight's reminders (AddDeviceNotification),
     * the flight goes into the chosen calendar, and in My Bookings its flight can be changed.
     */
    @Test
    public void cardPaymentConfirmsAndStoresTheBooking() throws Exception {
        MyBookingsTest.calendarSyncOn(app);
        BookingFlow flow = toConfirmation("CC", "BG30");
        card(flow, "Somsak Deejai", true, "4111111111111111", "123");
        flow.activity.findViewById(R.id.btnPaymentConfirm).performClick();
        DialogCreditCardBrowser page = paymentPage(flow);
        StandInServer.paid = true;
        flow.waitFor("the booking", () -> "CCPAYMENT".equals(flow.activity.activeFragment));
        assertTrue(page.isFinishing());
        String no = ((TextView) flow.current().getView().findViewById(R.id.txtDisplayBookingNumber)).getText().toString();
        assertTrue(no.startsWith("DF"));
        // the booking as the service keeps it: its fare and the bag bought
        assertEquals("Fly", text(flow.current().getView(), R.id.txtTicketType));
        assertEquals("30 " + app.getString(R.string.label_baggage_kg), text(flow.current().getView(), R.id.txtBaggageDepart));

        HashMap<String, String> booking = stored("Booking").get(0);
        assertEquals("Confirmed", booking.get("Status"));
        assertEquals(1440 + 749 + 53.5, Double.parseDouble(booking.get("TotalCost")), 0.001);
        assertEquals("DEEJAI", stored("BookingPassengers").get(0).get("LastName"));
        assertEquals(no, Devices.notifications.get(Devices.notifications.size() - 1).getString("BookingNo"));
        assertEquals(1, MyBookingsTest.Calendars.events.size());
        assertEquals(no, MyBookingsTest.Calendars.events.get(0).getAsString(android.provider.CalendarContract.Events.ORGANIZER));

        // in My Bookings, the booking made here can have its flight changed
        shadowOf(app).clearNextStartedActivities();
        MyBookingsActivity my = start(MyBookingsActivity.class, new Intent(app, MyBookingsActivity.class));
        android.widget.LinearLayout list = my.findViewById(R.id.llBookingList);
        waitFor("the booking in My Bookings", () -> MyBookingsTest.row(list, no) != null);
        MyBookingsTest.openDetails(my, MyBookingsTest.row(list, no));
        MyBookingsTest.changeOutbound(my, "8306");
        my.findViewById(R.id.btnContinue).performClick();
        waitFor("the change payment", () -> my.getSupportFragmentManager().findFragmentByTag("MYBOOKINGPAYMENT") != null);
    }

    /**
     * By internet banking the bank's fee is shown; the payment page stays unpaid for its five
     * minutes and the app says so; nothing is stored.
     */
    @Test
    public void internetBankingLeftUnpaidEndsInTimeoutMessage() throws Exception {
        BookingFlow flow = toConfirmation("IB");
        View v = flow.current().getView();
        ViewGroup banks = (ViewGroup) v.findViewById(R.id.llDirectPaymentBankList);
        banks.getChildAt(0).performClick();
        assertEquals("THB 16.05", ((TextView) v.findViewById(R.id.txtCreditCardFee)).getText().toString());
        v.findViewById(R.id.btnDirectPaymentConfirm).performClick();
        DialogCreditCardBrowser page = paymentPage(flow);
        minutesPass("the app's message", () -> flow.alert() != null);
        assertEquals("transaction timeout, please try again later.", flow.alert());
        assertTrue(page.isFinishing());
        assertTrue(stored("Booking").isEmpty());
        // what was asked of the bank: the fare with the bank's fee
        assertEquals("1456.05", Payment.waiting.values().iterator().next().getString("TotalCost"));
    }

    /** At a counter the booking is held: its pay code, the amount without a payment fee and the last day to pay. */
    @Test
    public void counterPaymentHoldsTheBookingUnderAPayCode() throws Exception {
        BookingFlow flow = toConfirmation("CS");
        flow.activity.findViewById(R.id.btnPaymentConfirmm).performClick();
        flow.waitFor("the pay code", () -> "CSPAYMENT".equals(flow.activity.activeFragment));
        View v = flow.current().getView();
        HashMap<String, String> booking = stored("Booking").get(0);
        assertEquals("Hold", booking.get("Status"));
        assertEquals(booking.get("BookingNumber"), ((TextView) v.findViewById(R.id.txtDisplayPayCode)).getText().toString());
        assertEquals("THB 1,440.00", ((TextView) v.findViewById(R.id.txtDisplayAmount)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.txtDisplayPayBefore)).getText().length() > 0);
    }

    /** When the held booking cannot be read back, the service error shows and the wait ends. */
    @Test
    public void unreadableBookingShowsServiceError() throws Exception {
        StandInServer.replies.put("GetBookingByLocator", "");
        BookingFlow flow = toConfirmation("CS");
        flow.activity.findViewById(R.id.btnPaymentConfirmm).performClick();
        flow.waitFor("the alert", () -> flow.alert() != null);
        assertEquals(app.getString(R.string.display_error_service), flow.alert());
        assertFalse(BookingFlow.busy());
    }

    /** The QR branch of the hold, in Thai: the booking is marked QR and its code image is fetched and shown. */
    @Test
    public void qrPaymentShowsTheQrCode() throws Exception {
        com.dorlefen.it.nokairapp.commonutility.AppPreference.setDefaultLanguage(app, "th");
        BookingFlow flow = toConfirmation("QR");
        flow.activity.findViewById(R.id.btnPaymentConfirmm).performClick();
        flow.waitFor("the QR screen", () -> "QRPAYMENT".equals(flow.activity.activeFragment));
        View v = flow.current().getView();
        flow.waitFor("the QR code", () -> v.findViewById(R.id.imgQRCode).getVisibility() == View.VISIBLE);
        BookingFlow.noRawKey(v);
        HashMap<String, String> booking = stored("Booking").get(0);
        assertEquals("QR_1440.00", booking.get("Description"));
        assertEquals(booking.get("BookingNumber"), ((TextView) v.findViewById(R.id.txtDisplayPayCode)).getText().toString());
    }

    /** A status other than unpaid ends the page with the service's own description. */
    @Test
    public void declinedPaymentReportsItsDescription() throws Exception {
        StandInServer.replies.put("GetBookingStatus", "{\"Code\":\"05\",\"Description\":\"Card declined\"}");
        Intent i = new Intent(app, DialogCreditCardBrowser.class).putExtra("PaymentUrl", "https://api.airline.example/payment/PAY1.html")
                .putExtra("ReferenceKey", "PAY1").putExtra("REQUESTCODE", 5);
        DialogCreditCardBrowser page = start(DialogCreditCardBrowser.class, i);
        minutesPass("the result", page::isFinishing);
        Intent result = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("BOOKFLIGHT", result.getAction());
        assertEquals(99, result.getIntExtra("SUCCESSID", 0));
        assertEquals("Card declined, please try again later.", result.getStringExtra("BOOKINGDESC"));
    }

    /** The card form's checks: a missing CVV, then a VISA number not starting with 4; nothing is submitted. */
    @Test
    public void cardFormChecks() throws Exception {
        BookingFlow flow = toConfirmation("CC");
        card(flow, "Somsak Deejai", true, "4111111111111111", "");
        flow.activity.findViewById(R.id.btnPaymentConfirm).performClick();
        assertEquals(app.getString(R.string.display_error_passsenger_data_not_complete), flow.alert());
        flow.closeAlert();
        card(flow, "Somsak Deejai", true, "5555444433331111", "123");
        flow.activity.findViewById(R.id.btnPaymentConfirm).performClick();
        assertEquals(app.getString(R.string.display_error_creditcard_no), flow.alert());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(opened(flow, DialogCreditCardBrowser.class));
    }

    /** The card scanned by card.io fills the card form. */
    @Test
    public void scannedCardFillsTheCardForm() throws Exception {
        BookingFlow flow = toConfirmation("CC");
        BookFlightConfirmation form = flow.fragment("BOOKFLIGHTCONFIRMATION");
        form.btnCamera.performClick();
        StartCardIOActivity scan = flow.startNext(StartCardIOActivity.class);
        Intent cardIo = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(io.card.payment.CardIOActivity.class.getName(), cardIo.getComponent().getClassName());
        Intent data = new Intent().putExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT,
                new io.card.payment.CreditCard("5555444433331111", 3, 2029, "321", null, null));
        shadowOf(scan).receiveResult(cardIo, android.app.Activity.RESULT_OK, data);
        flow.idle();
        assertTrue(scan.isFinishing());
        assertEquals("5555", form.edtCC1.getText().toString());
        assertEquals("1111", form.edtCC4.getText().toString());
        assertEquals("03", form.btnMonthList.getText().toString());
        assertEquals("2029", form.btnYearList.getText().toString());
        assertEquals("321", form.edtCreditCVV.getText().toString());
        assertTrue(form.tgtMASTER.isChecked());
        assertFalse(form.tgtVISA.isChecked());
    }
}
