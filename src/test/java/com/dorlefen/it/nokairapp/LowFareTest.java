/*
 * Walks a one-way low-fare booking from the home screen's low-fare button to the counter pay-code
 * screen, using BookingFlow to wait on fragments and start dialog screens. The form is filled
 * through its buttons, and the passenger steps check that adults can't fall below infants. The day
 * strip is checked for its first 14 days, a further page, and the cheapest fare of the first day
 * shown. That day's first flight is then carried through payment, passengers, seats and
 * confirmation, and the stored route must match it.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlefen.it.nokairapp.database.DatabaseAdapter;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;

public class LowFareTest extends StandInTest {

    /**
     * Low fare on the home screen; airports, next month from the month list, one way; the day
     * strip shows the cheapest fare of each day; a day's flights, one picked, then the same flow
     * on to a counter hold of that flight.
     */
    @Test
    public void lowFareDayStripLeadsIntoTheBooking() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.imgLowFare).performClick();
        BookingFlow flow = new BookingFlow(start(BookFlightHolderActivity.class, shadowOf(main).getNextStartedActivity()));
        flow.waitFor("the low-fare form", () -> "LOWFARE".equals(flow.activity.activeFragment));
        LowFareSearchFragment form = flow.fragment("LOWFARE");
        airport(flow, form.btnFrom, "DMK");
        airport(flow, form.btnTo, "CNX");
        form.oneWayTgl.performClick();
        // two adults with two infants: an adult may not be taken away from an infant
        form.plusAdtBtn.performClick();
        form.plusInfantBtn.performClick();
        form.plusInfantBtn.performClick();
        // With two adults and two infants this minus press is refused, so adults stays 2; the
        // infants are removed first so the later minus can lower adults.
        form.minusAdtBtn.performClick();
        assertEquals(2, flow.activity.numberOfAdultSeats);
        form.minusInfantBtn.performClick();
        form.minusInfantBtn.performClick();
        form.minusAdtBtn.performClick();
        form.btnDepartDate.performClick();
        DialogMonthList months = flow.startNext(DialogMonthList.class);
        // Row 1 of the month list is next month, and the form takes its first day. Calendar.add
        // rolls the year, so a run in December expects 01/01 of the next year.
        months.getListView().performItemClick(null, 1, 1);
        flow.idle();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(String.format("01/%02d/%d", next.get(Calendar.MONTH) + 1, next.get(Calendar.YEAR)), form.dateFlightDepart);

        flow.next();
        flow.waitFor("the day strip", () -> "LOWFARESELECTTICKET".equals(flow.activity.activeFragment)
                && ((ViewGroup) flow.current().getView().findViewById(R.id.llTicketPanal)).getChildCount() > 0);
        ViewGroup days = (ViewGroup) flow.current().getView().findViewById(R.id.llTicketPanal);
        View day = null;
        int shown = 0;
        for (int i = 0; i < days.getChildCount(); i++) {
            // Children without a tag are not day rows; each day row is tagged with its date, and
            // the first tagged row is kept as day.
            if (days.getChildAt(i).getTag() == null) continue;
            shown++;
            if (day == null) day = days.getChildAt(i);
        }
        assertEquals(14, shown);
        flow.current().getView().findViewById(R.id.btnTicketMore).performClick();
        // Pressing more adds further day rows; the wait ends once the panel holds more than 28
        // children.
        flow.waitFor("the next 14 days", () -> days.getChildCount() > 28);
        // the cheapest of the day is the evening flight's Fly fare, 990 + 150 taxes
        assertEquals("1,140.00", ((TextView) day.findViewById(R.id.txtPrice)).getText().toString());
        day.findViewById(R.id.llLowFareHeader).performClick();
        ViewGroup flights = (ViewGroup) day.findViewById(R.id.llLowFareDetail);
        flow.waitFor("the day's flights", () -> flights.getChildCount() > 0);
        assertEquals(2, flights.getChildCount());
        // The first of the day's two flights leaves at 07:00, so after the click departTag must
        // hold an entry built from the day's tag and that time.
        flights.getChildAt(0).performClick();
        assertTrue(flow.activity.departTag.contains("8300_" + day.getTag() + " 07:00_"));

        flow.next();
        flow.waitFor("the payment methods", () -> "BOOKFLIGHTPAYMENTMETHOD".equals(flow.activity.activeFragment));
        flow.payWith("CS").passengers("Thailand", "malee@mail.example", "0898765432", "MS MALEE SUKSAI").confirmPassengers().skipSeats();
        // The flexible-fare offer may not appear; when it does, it is declined so the flow goes on
        // to confirmation.
        if (flow.flexOffer() != null) flow.flexi(false);
        flow.next();
        flow.waitFor("the confirmation", () -> "BOOKFLIGHTCONFIRMATION".equals(flow.activity.activeFragment));
        flow.activity.findViewById(R.id.btnPaymentConfirmm).performClick();
        flow.waitFor("the pay code", () -> "CSPAYMENT".equals(flow.activity.activeFragment));
        DatabaseAdapter db = new DatabaseAdapter(app);
        db.open();
        // The stored route's DepartureDate joins the day's tag and the 07:00 departure, which ties
        // the booking back to the strip.
        assertEquals(day.getTag() + " 07:00", db.getDataQuery("BookingRoutes", null, null).get(0).get("DepartureDate"));
        db.close();
    }

    /**
     * Opens the airport dialog from the given button and clicks the first Map row whose
     * AirportCode matches, skipping rows that are not Maps.
     */
    private static void airport(BookingFlow flow, Button button, String code) {
        button.performClick();
        ListView list = flow.startNext(DialogAirportGroup.class).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Map && code.equals(((Map<?, ?>) item).get("AirportCode"))) {
                list.performItemClick(null, i, i);
                flow.idle();
                return;
            }
        }
        // An unlisted code fails at once here, instead of leaving the button unset for a later
        // step.
        throw new AssertionError("airport " + code + " not listed");
    }
}
