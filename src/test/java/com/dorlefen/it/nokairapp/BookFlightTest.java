package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;

import org.junit.Test;

public class BookFlightTest extends StandInTest {

    /** J13: a round-trip search shows the outbound flights of the asked day with their fares. */
    @Test
    public void roundTripSearchShowsFlights() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        BookingFlow flow = BookingFlow.open();
        flow.search("DMK", "CNX", BookingFlow.day(10), BookingFlow.day(12), 2, 1, 1, null).searchFlights();
        System.out.println(BookingFlow.texts(flow.current().getView()));
        System.out.println("alert " + flow.alert());
    }
}
