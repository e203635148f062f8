/*
 * Tests the flight-booking flow step by step: each test opens the search form through BookingFlow,
 * walks the screens by clicking the app's own views, and checks what each step shows, refuses or
 * sells. Screen state is read from the activity's fields (activeFragment, SellKey, TotalCost,
 * returnTag), and each sale's server record from Booking.sells under the current SellKey. Alerts
 * come back through flow.alert() and must be closed with closeAlert() before the next step, or a
 * later alert() call can return the old message. Fares, seats and add-on prices follow the flight
 * data these tests book against, so the expected amounts are worked out from it in the comments.
 */
package com.dorlefen.it.nokairapp;

import static com.dorlefen.it.nokairapp.BookingFlow.day;
import static com.dorlefen.it.nokairapp.BookingFlow.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorlefen.it.nokairapp.commonutility.AppPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Booking;

/** The booking flow's search, fares, payment method, passengers, add-ons, seats and terms. */
public class BookFlightTest extends StandInTest {

    /** A round-trip search with a promotion code, in dollars, shows the asked day's flights at their fares. */
    @Test
    public void searchShowsTheFlightsOfTheAskedDay() throws Exception {
        // A round trip on days 10 and 12 for 2 adults, 1 child and 1 infant with promotion code
        // save10; search() fills the form but does not press Continue.
        BookingFlow flow = BookingFlow.open().search("DMK", "CNX", day(10), day(12), 2, 1, 1, "save10");
        BookFlightSearchFragment form = flow.fragment("BOOKFLIGHT");
        // the calendar's price for the day: cheapest fare 990 plus taxes 150
        assertEquals("1,140.00", flow.dayPrice(form.btnDepartDate, day(10)));
        // The currency is switched before the search, so the fare screen prices come out in
        // dollars.
        flow.currency(form.btnCurrency, "USD");
        assertEquals("USD", form.btnCurrency.getText().toString());

        flow.searchFlights();
        String shown = texts(flow.current().getView());
        // 8300: 1290 less 10% = 1161 THB = 34.83 USD, saving 3.87; 8306: 990 less 10% = 26.73 USD
        assertTrue(shown, shown.contains("DD8300") && shown.contains("34.83"));
        assertEquals("Save 3.87", ((TextView) flow.row("DD8300").findViewById(R.id.txtDiscountEco)).getText().toString());
        assertTrue(shown, shown.contains("DD8306") && shown.contains("26.73"));
        assertEquals(day(12), flow.activity.selectedReturnDate);
        // The form keeps the counts it was given: 2 adults + 1 child + 1 infant = 4.
        assertEquals(4, flow.activity.numberOfAdultSeats + flow.activity.numberOfChildSeats + flow.activity.numberOFInfantSeat);
    }

    /** Seats sold count: once all 20 seats of the day's cheapest flight are sold (9, 9 and 2), it isn't offered and the day's price is the next flight's. */
    @Test
    public void soldSeatsCloseTheFlight() throws Exception {
        // Three bookings of 9, 9 and 2 seats on DD8306 add up to its 20 seats; paying by counter
        // is what sells them.
        for (int seats : new int[] {9, 9, 2}) {
            BookingFlow.open().search("DMK", "CNX", day(20), null, seats, 0, 0, null).searchFlights().pickFares("DD8306", 0, null, 0).payWith("CS");
            // Empties the application's queue of started-activity intents, so the next open()
            // starts with nothing left over from the booking before.
            shadowOf(app).clearNextStartedActivities();
        }
        BookingFlow flow = BookingFlow.open().search("DMK", "CNX", day(20), null, 1, 0, 0, null);
        // 8300: 1290 plus taxes 150, where 8306 (990) was the day's price
        assertEquals("1,440.00", flow.dayPrice(((BookFlightSearchFragment) flow.fragment("BOOKFLIGHT")).btnDepartDate, day(20)));
        flow.searchFlights();
        String shown = texts(flow.row("DD8306"));
        // The row for DD8306 may still show, but without its 990 fare.
        assertFalse(shown, shown.contains("990"));
    }

    /** The search form keeps infants to one per adult and nine seats, and an unknown promotion code gets the app's message. */
    @Test
    public void searchFormRules() throws Exception {
        BookingFlow flow = BookingFlow.open().search("DMK", "CNX", day(5), null, 2, 0, 2, "NOSUCH");
        BookFlightSearchFragment form = flow.fragment("BOOKFLIGHT");
        // With 2 adults and already 2 infants, a third infant would break the one-infant-per-adult
        // rule, so the count stays at 2.
        form.plusInfantBtn.performClick();
        assertEquals(app.getString(R.string.display_error_seat_infant_desc), flow.alert());
        flow.closeAlert();
        assertEquals("2", form.txtInfantSeat.getText().toString());
        // Taking an adult away would leave 1 adult for 2 infants, so it is refused too; the adult
        // count is checked as still 2 below.
        form.minusAdtBtn.performClick();
        assertEquals(app.getString(R.string.display_error_seat_infant_desc), flow.alert());
        flow.closeAlert();
        // Adults and children share the nine-seat limit: 2 adults + 7 children = 9, so only the
        // eighth click is refused and the child count stops at 7.
        for (int i = 0; i < 8; i++) form.plusChildBtn.performClick();
        assertEquals(String.format(app.getString(R.string.display_error_seat_desc), 9), flow.alert());
        flow.closeAlert();
        assertEquals("7", form.txtChildSeat.getText().toString());
        assertEquals(2, flow.activity.numberOfAdultSeats);

        // The search is refused on the unknown code and the form stays the active fragment.
        flow.searchFlights();
        assertEquals(app.getString(R.string.label_promotion_code_not_found), flow.alert());
        assertEquals("BOOKFLIGHT", flow.activity.activeFragment);
    }

    /** The return date may not be before the departure, nor the return flight leave within 90 minutes of landing. */
    @Test
    public void returnDateRules() throws Exception {
        BookingFlow flow = BookingFlow.open().search("DMK", "CNX", day(6), day(6), 1, 0, 0, null);
        BookFlightSearchFragment form = flow.fragment("BOOKFLIGHT");
        // Day 5 comes before the day-6 departure; this refusal is a platform AlertDialog rather
        // than the app's alert box, so it is read through ShadowAlertDialog.
        flow.pickDate(form.btnReturnDate, day(5));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.display_error_lesser_than_departed_date), shadowOf(refused).getMessage().toString());
        assertEquals(day(6), flow.activity.selectedReturnDate);

        // Only the outbound fare is picked here so that the return fares can be tried one at a
        // time.
        flow.searchFlights().pickFare("DD8300", 0);
        flow.next();
        flow.waitFor("the return fares", () -> "BOOKFLIGHTSELECTTICKETINBOUND".equals(flow.activity.activeFragment));
        flow.pickFare("DD8301", 0);
        assertEquals(String.format(app.getString(R.string.display_error_return_close_to_depart), 90), flow.alert());
        flow.closeAlert();
        // After the refusal no return fare is held; returnTag reads "NO".
        assertEquals("NO", flow.activity.returnTag);
        flow.pickFare("DD8307", 0);
        // An accepted pick stores a tag that starts with the flight number followed by "_".
        assertEquals("DD8307", flow.activity.returnTag.split("_")[0]);
    }

    /** The travel info shows the flight and its availability note; the fares chosen out and back are priced. */
    @Test
    public void faresOutAndBackArePriced() throws Exception {
        BookingFlow flow = BookingFlow.open().search("DMK", "HKT", day(8), day(9), 1, 1, 0, null).searchFlights();
        flow.row("DD7510").findViewById(R.id.imgTravelInfo).performClick();
        Dialog info = BookingFlow.dialogWith(R.id.txtAvailableNote);
        TextView note = info.findViewById(R.id.txtAvailableNote);
        // The note is filled in after the dialog opens, so the test waits for text before
        // comparing.
        flow.waitFor("the availability note", () -> note.getText().length() > 0);
        assertEquals("Turboprop aircraft: cabin bags up to 5 kg.", note.getText().toString());
        assertEquals("DD7510", ((TextView) info.findViewById(R.id.txtDialogFlightNo)).getText().toString());
        assertEquals("Dash 8-400", ((TextView) info.findViewById(R.id.txtPlaneType)).getText().toString());
        info.dismiss();

        // Fare index 1 is FlyBag outbound and 0 is Fly on the return; the trip total below is
        // 3,882 + 2,982 = 6,864.
        flow.pickFares("DD7510", 1, "DD7511", 0);
        View pay = flow.current().getView();
        // out: adult 1990 + 150 taxes, child 80% = 1592 + 150; back: adult 1490 + 150, child 1192 + 150
        assertEquals("THB 3,882.00", ((TextView) pay.findViewById(R.id.txtDepartTotal)).getText().toString());
        assertEquals("THB 2,982.00", ((TextView) pay.findViewById(R.id.txtReturnTotal)).getText().toString());
        assertEquals("THB 6,864.00", ((TextView) pay.findViewById(R.id.txtDisplayTripTotal)).getText().toString());
    }

    /** The payment step shows the fare breakdown; counter payment sells the flights and the form shows the flight notes. */
    @Test
    public void paymentMethodSellsTheFlights() throws Exception {
        BookingFlow flow = BookingFlow.open().search("DMK", "HKT", day(8), null, 2, 0, 0, null).searchFlights().pickFares("DD7510", 0, null, 0);
        flow.current().getView().findViewById(R.id.imgPMDepartDetail).performClick();
        Dialog fare = BookingFlow.dialogWith(R.id.txtFareAmt1);
        // The breakdown lists each amount per adult times the 2 adults.
        assertEquals("2 x 1,490.00", ((TextView) fare.findViewById(R.id.txtFareAmt1)).getText().toString());
        assertEquals("2 x 150.00", ((TextView) fare.findViewById(R.id.txtTaxesAmt1)).getText().toString());
        fare.findViewById(R.id.btnDone).performClick();

        flow.payWith("CS");
        assertEquals("BOOKFLIGHTPASSENGER", flow.activity.activeFragment);
        // The sale is made when counter payment is confirmed, so the server record exists once the
        // passenger form shows.
        JSONObject sold = Booking.sells.get(flow.activity.SellKey);
        assertEquals("DD7510", sold.getJSONArray("Journeys").getJSONObject(0).getString("FlightNumber"));
        // Two adults at 1490 + 150 taxes each: 2 x 1640 = 3280.
        assertEquals(3280f, flow.activity.TotalCost, 0.001);
        ViewGroup first = (ViewGroup) ((ViewGroup) flow.current().getView().findViewById(R.id.llPassengerPanel)).getChildAt(0);
        first.findViewById(R.id.imgTrasferInfo).performClick();
        // The first passenger row's transfer icon shows the flight's check-in note.
        assertTrue(flow.alert(), flow.alert().contains("Flight DD7510 DMK-HKT: check-in closes at 07:45."));
    }

    /** Counter payment needs a payer in Thailand; QR needs baht, so after switching the payment step to dollars it falls back to card. */
    @Test
    public void paymentMethodRules() throws Exception {
        BookingFlow flow = BookingFlow.open().search("DMK", "CNX", day(5), null, 1, 0, 0, null).searchFlights().pickFares("DD8306", 0, null, 0);
        // Continue is pressed without answering whether the payer is in Thailand, and the app
        // asks.
        flow.next();
        assertEquals(app.getString(R.string.display_atm_check_if_in_thailand), flow.alert());
        flow.closeAlert();

        flow.currency((android.widget.Button) flow.current().getView().findViewById(R.id.btnCurrency), "USD");
        // The same fare as before in dollars: 990 + 150 = 1140 THB, which at the rate seen in the
        // first test (1161 THB = 34.83 USD) is 34.20 USD.
        flow.waitFor("the payment step in dollars", () -> "BOOKFLIGHTPAYMENTMETHOD".equals(flow.activity.activeFragment)
                && texts(flow.current().getView()).contains("USD 34.20"));
        View pay = flow.current().getView();
        // Asking for QR while paying in dollars gets a notice; card stays chosen and the payment
        // type stays CC.
        pay.findViewById(R.id.tgtQRCode).performClick();
        assertEquals(app.getString(R.string.display_payment_qr_notis), flow.alert());
        assertTrue(((ToggleButton) pay.findViewById(R.id.tgtCard)).isChecked());
        assertEquals("CC", flow.activity.paymentType);
    }

    /**
     * A member fills the first passenger (GetMemberInfo, UpdatePassenger), a member taken off the
     * second is cleared (ClearPassengerInfo) without touching the first one's baggage, the infant
     * gets a birth date, and the remember-data dialog keeps the contact.
     */
    @Test
    public void passengersAndContact() throws Exception {
        // Two adults and one infant give three passenger rows, with the infant in row 3.
        BookingFlow flow = BookingFlow.open().search("DMK", "CNX", day(20), null, 2, 0, 1, null).searchFlights()
                .pickFares("DD8300", 0, null, 0).payWith("CS");
        flow.memberLookup(1, "7000002", "suksan");
        View first = flow.passengerRow(1);
        assertEquals("MALEE", ((TextView) first.findViewById(R.id.edtFirtsName)).getText().toString());
        assertEquals("SUKSAN", ((TextView) first.findViewById(R.id.edtLastName)).getText().toString());
        assertTrue(((ToggleButton) first.findViewById(R.id.tgtMs)).isChecked());
        JSONObject sold = Booking.sells.get(flow.activity.SellKey);
        // Passengers are keyed from "0", so row 1 is "0" and row 2 below is "1".
        assertEquals("7000002", sold.getJSONObject("Passengers").getJSONObject("0").getString("MemberCode"));

        flow.memberLookup(2, "7000001", "JAIDEE");
        assertTrue(sold.getJSONObject("Passengers").has("1"));
        flow.baggage(1, "BG20");
        // The baggage text of row 1 is kept so the clearing of row 2 can be checked against it.
        String firstBag = text(flow.passengerRow(1), R.id.txtBaggageDepart);
        assertNotEquals(app.getString(R.string.display_default_baggage), firstBag);
        flow.clearMember(2);
        assertFalse(sold.getJSONObject("Passengers").has("1"));
        assertEquals("", ((TextView) flow.passengerRow(2).findViewById(R.id.edtMemberID)).getText().toString());
        // clearing the second passenger leaves the first one's baggage
        assertEquals(firstBag, text(flow.passengerRow(1), R.id.txtBaggageDepart));

        String born = day(20 - 300);
        // The null leaves row 1 as the member lookup filled it; row 2 gets SOMSAK DEE and row 3
        // the infant, born 300 days before the day-20 flight.
        flow.passengers("TH", "malee@mail.example", "0898765432", null, "MR SOMSAK DEE", "GIRL NIDA SUKSAN").birthDate(3, born);
        assertEquals(born, ((TextView) flow.passengerRow(3).findViewById(R.id.btnBirthDate)).getText().toString());
        flow.next();
        Dialog remember = BookingFlow.dialogWith(R.id.tgtSaveContact);
        remember.findViewById(R.id.tgtSaveContact).performClick();
        remember.findViewById(R.id.btnDialogConfirm).performClick();
        flow.waitFor("the seat map", () -> "BOOKFLIGHTSEAT".equals(flow.activity.activeFragment));

        // The remembered contact is stored as TITLE_FIRST_LAST.
        assertEquals("MS_MALEE_SUKSAN", AppPreference.getContact(app));
        assertEquals("malee@mail.example", AppPreference.getEmail(app));
        // passengers() pairs infant row 3 with child (3 - 2 - 1) = 0 of the travel-with list, the
        // first adult, whose PaxNo is "0".
        assertEquals("0", flow.activity.infantPassengers.get(0).get("PaxNo"));
        // The stored birth date reorders dd/MM/yyyy into yyyy/MM/dd.
        assertEquals(born.substring(6) + "/" + born.substring(3, 5) + "/" + born.substring(0, 2), flow.activity.infantPassengers.get(0).get("BirthDate"));
    }

    /** The passenger form refuses a missing name, a repeated first name, an infant born outside 14 days to 2 years before the flight, and a bad e-mail. */
    @Test
    public void passengerChecks() throws Exception {
        BookingFlow flow = BookingFlow.open().search("DMK", "CNX", day(20), null, 2, 0, 1, null).searchFlights()
                .pickFares("DD8306", 0, null, 0).payWith("CS")
                .passengers("TH", "jd@mail.example", "0812345678", "MR JOHN DOE", "MS JANE", "BOY BEN DOE");
        // Row 2 has no last name ("MS JANE"), so the form is incomplete.
        flow.next();
        assertEquals(app.getString(R.string.display_error_passsenger_data_not_complete), flow.alert());
        flow.closeAlert();

        // Row 2 now has the same first name as row 1, JOHN.
        flow.passengers("TH", "jd@mail.example", "0812345678", null, "MS JOHN DOE").next();
        assertEquals(app.getString(R.string.display_error_duplicate_name), flow.alert());
        flow.closeAlert();

        // Born on day 7, the infant is only 13 days old on the day-20 flight.
        flow.passengers("TH", "jd@mail.example", "0812345678", null, "MS JANE DOE").birthDate(3, day(20 - 13)).next();
        assertTrue(flow.alert(), flow.alert().startsWith(app.getString(R.string.display_error_birthday_lesser_than_ltoday)));
        flow.closeAlert();
        // Today + 20 days - 2 years - 1 day: one day past two years old on the flight.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DATE, 20);
        born.add(Calendar.YEAR, -2);
        born.add(Calendar.DATE, -1);
        flow.birthDate(3, new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(born.getTime())).next();
        assertTrue(flow.alert(), flow.alert().startsWith(app.getString(R.string.display_error_lesser_than_thisdate)));
        flow.closeAlert();

        // 14 days old is accepted; "jd@mail" has no dot after the @, so the e-mail is refused.
        flow.birthDate(3, day(20 - 14)).passengers("TH", "jd@mail", "0812345678").next();
        assertEquals(app.getString(R.string.display_error_email_format), flow.alert());
        flow.closeAlert();
        flow.passengers("TH", "jd@mail.example", "0812345678").next();
        // With every check passed no alert shows, and the remember-data dialog opens instead.
        assertNull(flow.alert());
        assertNotNull(BookingFlow.dialogWith(R.id.btnDialogConfirm));
    }

    /**
     * Baggage, a meal, insurance, the premium service, the transfer, refund protection and
     * special baggage chosen for a passenger show in the fare summary and are sold with the booking (SellSSRs).
     */
    @Test
    public void addOnsAreSold() throws Exception {
        BookingFlow flow = BookingFlow.open().search("DMK", "HKT", day(9), null, 1, 0, 0, null).searchFlights()
                .pickFares("DD7510", 0, null, 0).payWith("CS")
                .passengers("TH", "anan@mail.example", "0812345678", "MR ANAN DEE")
                .baggage(1, "BG20").meal(1, "ML01").specialBaggage(1, "SPGF");
        View row = flow.passengerRow(1);
        // These four add-ons are taken with a plain click; baggage, meal and special baggage were
        // chosen above through their dialogs.
        for (int id : new int[] {R.id.tgtNokSureY, R.id.tgtNokFirstDepartY, R.id.btnTransferDepar, R.id.btnRefundDepart}) {
            row.findViewById(id).performClick();
        }
        // Counter payment leads through the seat map, the flexi offer (declined) and the terms to
        // the confirmation.
        flow.confirmPassengers().skipSeats().flexi(false).next();
        flow.waitFor("the confirmation", () -> "BOOKFLIGHTCONFIRMATION".equals(flow.activity.activeFragment) && !BookingFlow.busy());
        flow.current().getView().findViewById(R.id.imgPMDetail).performClick();
        String summary = texts(BookingFlow.dialogWith(R.id.txtTotalAirfare).getWindow().getDecorView());
        for (String line : new String[] {"Travel insurance\n1 x 150.00", "Extra baggage 20 kg\n1 x 481.50", "Golf bag\n1 x 428.00",
                "Meal\n128.40", "Transfer\n192.60", "Premium service\n1 x 267.50", "Refund protection (Departure)\n1 x 96.30"}) {
            assertTrue(summary, summary.contains(line));
        }
        // fare 1490 + taxes 150 and the add-ons
        assertTrue(summary, summary.contains("THB 3,384.30"));

        flow.current().getView().findViewById(R.id.btnPaymentConfirmm).performClick();
        JSONObject sold = Booking.sells.get(flow.activity.SellKey);
        // SSRs are sold in the background after payment is confirmed, so the test waits for the
        // list to fill.
        flow.waitFor("the sale", () -> sold.getJSONArray("SSRs").length() > 0);
        String ssrs = sold.getJSONArray("SSRs").toString();
        for (String code : new String[] {"BG20", "ML01", "INS1", "NKF1", "TRF1", "RFD1", "SPGF"}) {
            assertTrue(ssrs, ssrs.contains("\"Code\":\"" + code + "\""));
        }
        // Counter payment ends on the pay-code screen.
        flow.waitFor("the pay code", () -> "CSPAYMENT".equals(flow.activity.activeFragment));
    }

    /** The seat picked is reserved for the sale when the terms open; back from the terms releases it and sells again. */
    @Test
    public void seatIsReservedAndReleased() throws Exception {
        BookingFlow flow = BookingFlow.open().search("DMK", "CNX", day(15), null, 2, 0, 0, null).searchFlights()
                .pickFares("DD8300", 0, null, 0).payWith("CS")
                .passengers("TH", "pim@mail.example", "0812345678", "MS PIM RAK", "MR TON RAK").confirmPassengers()
                .pickSeat("1A");
        // The seat shows beside passenger 1, the passenger selected when the map opens.
        assertEquals("1A", ((TextView) flow.current().getView().findViewWithTag("txtPassSelect1")).getText().toString());
        // The key is kept because going back from the terms replaces the sale with a new one.
        String firstSale = flow.activity.SellKey;
        flow.skipSeats().flexi(false);
        JSONObject seat = Booking.sells.get(firstSale).getJSONArray("Seats").getJSONObject(0);
        assertEquals("DD8300", seat.getString("FlightNumber"));
        assertEquals("1A", seat.getString("SeatNumber"));
        // fares (1290 + 150) x 2 and the super seat 300 + 21
        assertEquals(3201f, flow.activity.TotalCost, 0.001);

        // Back from the terms releases the seat: the old sale is gone and the new one holds no
        // seats.
        flow.activity.onBackPressed();
        flow.waitFor("the seat map again", () -> "BOOKFLIGHTSEAT".equals(flow.activity.activeFragment) && !firstSale.equals(flow.activity.SellKey));
        assertFalse(Booking.sells.containsKey(firstSale));
        assertEquals(0, Booking.sells.get(flow.activity.SellKey).getJSONArray("Seats").length());
    }

    /**
     * The flexi offer shows the fee for every seat, taking it leads to the terms page, and the
     * confirmation's fare summary charges flexi on both legs.
     */
    @Test
    public void flexiUpgradeAndTerms() throws Exception {
        BookingFlow flow = BookingFlow.open().search("DMK", "CNX", day(15), day(18), 1, 1, 0, null).searchFlights()
                .pickFares("DD8306", 0, "DD8307", 0).payWith("CS")
                .passengers("TH", "pim@mail.example", "0812345678", "MS PIM RAK", "BOY TON RAK").confirmPassengers().skipSeats();
        // flexi 200 + 14 per seat and leg, two seats
        assertEquals("Upgrade to Flexi for THB 428.00", ((TextView) flow.flexOffer().findViewById(R.id.txtFlexititle)).getText().toString());
        // Taking flexi opens the terms page in a WebView, and Continue becomes the accept button.
        flow.flexi(true);
        android.webkit.WebView terms = flow.current().getView().findViewById(R.id.wvf);
        assertEquals("http://www.airline-app.example/contents/mobile/app/termsmobile_en.html", shadowOf(terms).getLastLoadedUrl());
        assertEquals(app.getString(R.string.label_button_accept), ((TextView) flow.activity.findViewById(R.id.btnContinue)).getText().toString());

        flow.next();
        flow.waitFor("the confirmation", () -> "BOOKFLIGHTCONFIRMATION".equals(flow.activity.activeFragment) && !BookingFlow.busy());
        View confirm = flow.current().getView();
        assertTrue(((ToggleButton) confirm.findViewById(R.id.tgtFlexiDepartYes)).isChecked());
        confirm.findViewById(R.id.imgPMDetail).performClick();
        String summary = texts(BookingFlow.dialogWith(R.id.txtTotalAirfare).getWindow().getDecorView());
        // 214 per seat and leg x 2 seats x 2 legs = 856.
        assertTrue(summary, summary.contains("Flexi\n856.00"));
    }
}
