/*
 * Exercises DatabaseAdapter against a SQLite database under Robolectric. Each test opens a new
 * adapter in @Before and closes it in @After, fills tables through a helper that turns
 * column/value pairs into ContentValues, and then checks the adapter's joined and lookup queries.
 * The inserted rows are chosen so that each assertion shows one rule, such as sort order, a
 * fallback name or an empty result.
 */
package com.dorlefen.it.nokairapp.database;

import static org.junit.Assert.*;

import android.content.ContentValues;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

    private DatabaseAdapter db;

    @Before
    public void open() {
        db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Takes alternating column and value strings. For example, ("Fee", "FeeCode", "CS", "Amount",
     * "30") puts FeeCode=CS and Amount=30. An odd count reads past the end and throws
     * ArrayIndexOutOfBoundsException. The test fails at once unless insertDB returns a positive
     * value.
     */
    private void insert(String table, String... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            cv.put(pairs[i], pairs[i + 1]);
        }
        assertTrue(db.insertDB(table, cv) > 0);
    }

    @Test
    public void schemaHoldsEveryTableTheAppWrites() {
        for (String t : new String[] { "BoardingPass", "Environments", "Resources", "Routes", "DestinationsRoute",
                "Booking", "BookingPassengers", "BookingRoutes", "BookingTravelInfos", "BookingSSRs",
                "BookingPricingInfos", "BookingTaxesAndFees", "BookingExtraServices", "AirportGroups", "Fee",
                "BookingInfant" }) {
            // The table name is the assertion message, so a failure names the missing table.
            assertTrue(t, db.isTableExists(t));
        }
    }

    @Test
    public void bookingListJoinsFirstPassengerAndDepartRoute() {
        insert("Booking", "BookingNumber", "AB12CD", "Status", "Confirmed", "TotalCost", "1500", "CurrencyCode", "THB");
        insert("BookingRoutes", "BookingNumber", "AB12CD", "Type", "Depart", "DepartureAirport", "DMK",
                "ArrivalAirport", "CNX", "DepartureDate", "2027-01-10T08:00:00");
        insert("BookingPassengers", "BookingNumber", "AB12CD", "FirstName", "Anna", "LastName", "Smith", "PaxNo", "0");
        insert("BookingPassengers", "BookingNumber", "AB12CD", "FirstName", "Ben", "LastName", "Smith", "PaxNo", "1");

        // Two passengers share one booking, yet the list has one row, and it carries Anna (PaxNo
        // 0) and the Depart route's airport.
        ArrayList<HashMap<String, String>> list = db.getBookingList();
        assertEquals(1, list.size());
        assertEquals("AB12CD", list.get(0).get("BookingNumber"));
        assertEquals("Anna", list.get(0).get("FirstName"));
        assertEquals("DMK", list.get(0).get("DepartureAirport"));
        // Both passengers are Smith, so this shows only that the booking's last name is found, not
        // which passenger it comes from.
        assertEquals("Smith", db.getBookFlightLastName("AB12CD"));
    }

    @Test
    public void airportsByGroupAreOrderedAndNamedFromResources() {
        insert("Resources", "ResourceCode", "Data_Airport_DMK", "ResourceValue", "Bangkok (Don Mueang)");
        insert("Routes", "AirportCode", "CNX", "CityCode", "CNX");
        insert("Routes", "AirportCode", "DMK", "CityCode", "BKK");
        // The group indexes are inserted in the reverse of the expected order (CNX 2, DMK 1). DMK
        // coming first below therefore shows that the list is sorted by AirportGroupIndex, not by
        // insertion order.
        insert("AirportGroups", "AirportCode", "CNX", "AirportGroupType", "1", "AirportGroupIndex", "2");
        insert("AirportGroups", "AirportCode", "DMK", "AirportGroupType", "1", "AirportGroupIndex", "1");
        insert("DestinationsRoute", "RouteAirportCode", "DMK", "AirportCode", "CNX");

        ArrayList<HashMap<String, String>> routes = db.getRouteAirportListByGroup("1");
        assertEquals(2, routes.size());
        assertEquals("DMK", routes.get(0).get("AirportCode"));
        assertEquals("Bangkok (Don Mueang)", routes.get(0).get("AirportName"));
        // an airport with no resource keeps its code as its name
        assertEquals("CNX", routes.get(1).get("AirportName"));
        // A group with no rows gives an empty list rather than null.
        assertTrue(db.getRouteAirportListByGroup("2").isEmpty());

        // DestinationsRoute links only CNX to DMK, so CNX is the single destination in group 1.
        ArrayList<HashMap<String, String>> dest = db.getDestinationAirportListByGroup("1", "DMK");
        assertEquals(1, dest.size());
        assertEquals("CNX", dest.get(0).get("AirportCode"));
        // This map uses the upper-case key AIRPORTCODE, unlike the mixed-case keys of the list
        // queries.
        assertEquals("CNX", db.getDefaultArival("DMK").get("AIRPORTCODE"));
    }

    @Test
    public void environmentValuesAndFees() {
        insert("Environments", "EnvironmentsCode", "INVENTORYDATE", "EnvironmentsValue", "2027-06-30");
        insert("Environments", "EnvironmentsCode", "DEFAULT_DEPARTURE_AIRPORT", "EnvironmentsValue", "DMK");
        insert("Environments", "EnvironmentsCode", "DEFAULT_ARRIVAL_AIRPORT", "EnvironmentsValue", "CNX");
        insert("Fee", "FeeCode", "CS", "FeeDescription", "Counter service", "Amount", "30", "Tax", "2.1");

        assertEquals("2027-06-30", db.getInventoryDate());
        // A code with no Environments row reads as an empty string, not null.
        assertEquals("", db.getEnvironmentValue("MISSING"));
        // With an empty argument, the departure and arrival come from the
        // DEFAULT_DEPARTURE_AIRPORT and DEFAULT_ARRIVAL_AIRPORT rows, returned under the keys
        // DEPCODE and ARRCODE.
        HashMap<String, String> def = db.getDefaultDeparture("");
        assertEquals("DMK", def.get("DEPCODE"));
        assertEquals("CNX", def.get("ARRCODE"));
        // No segment-overlap row was inserted, so the value falls back to 0.
        assertEquals(0, db.getDefaultSegmentOverlap());

        HashMap<String, String> fee = db.getFee("CS");
        // The amounts are parsed as floats, so either "30" or "30.0" in the map would pass.
        assertEquals(30f, Float.parseFloat(fee.get("Amount")), 0f);
        assertEquals(2.1f, Float.parseFloat(fee.get("Tax")), 0f);
        // A fee code with no row gives null rather than an empty map.
        assertNull(db.getFee("QR"));
    }
}
