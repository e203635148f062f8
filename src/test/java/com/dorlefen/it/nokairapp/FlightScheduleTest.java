/*
 * Checks the flight schedule screen: an arrival is picked from the airport list, Continue is
 * pressed, and the seven-day result list is read, where only yesterday, today and tomorrow show a
 * status panel. The search runs twice, first for today and then for tomorrow, which is set through
 * the FLIGHTSCHEDULE broadcast. This shows that the status window stays tied to real dates while
 * the chosen day keeps the middle place in the list.
 */
package com.dorlefen.it.nokairapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

public class FlightScheduleTest extends StandInTest {

    /** Schedule, arrival picked in the airport list, Continue: seven days of the route with the status of yesterday, today and tomorrow. */
    @Test
    public void sevenDayScheduleWithStatus() throws Exception {
        MoreHolderActivity more = openFromHome(R.id.imgSchedule, MoreHolderActivity.class);
        Button arrive = more.findViewById(R.id.btnScheduleSearchArrive);
        arrive.performClick();
        DialogAirportGroup airports = start(DialogAirportGroup.class, nextStarted(more));
        ListView list = airports.getListView();
        // Only Map rows whose AirportCode is "HKT" are clicked; every other row is skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Map && "HKT".equals(((Map<?, ?>) row).get("AirportCode"))) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The arrival is taken once the activity's destination parameter reads HKT.
        waitFor("the arrival", () -> "HKT".equals(more.getScheduleDestinationParameter()));

        more.btnContinue.performClick();
        waitFor("the schedule", () -> more.findViewById(R.id.eplScheduleList) != null);
        ExpandableListView days = more.findViewById(R.id.eplScheduleList);
        ExpandableListAdapter adapter = days.getExpandableListAdapter();
        // Seven day groups, with the chosen day fourth, means three days on each side of it.
        assertEquals(7, adapter.getGroupCount());
        // the chosen day (today) is the fourth; its flight shows its status panel
        View today = adapter.getChildView(3, 0, true, null, days);
        assertEquals("DD7510", ((TextView) today.findViewById(R.id.txtDisplayScheduleFlightNo)).getText().toString());
        assertEquals(View.VISIBLE, today.findViewById(R.id.llFlightListDetail).getVisibility());
        String status = ((TextView) today.findViewById(R.id.txtDisplayScheduleFlightStatus)).getText().toString();
        // The status depends on when the test runs relative to the 08:30 departure and 09:55
        // arrival, so any of the three texts is accepted.
        assertTrue(status, status.matches("On Time|Departed 08:30|Arrived 09:55"));
        assertEquals("08:30", ((TextView) today.findViewById(R.id.txtDisplayDepartScheduledTime)).getText().toString());

        // tomorrow chosen in the calendar: yesterday is the second day and keeps its status, the day before shows none
        more.onBackPressed();
        waitFor("the search form", () -> more.findViewById(R.id.btnScheduleSearchDate) != null);
        // Tomorrow in the dd/MM/yyyy form, found by adding 86400000 ms, one day, to the current
        // time.
        String tomorrow = new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US).format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // The broadcast stands in for the calendar's answer: REQUESTCODE 3 with RETURNDATE. Idling
        // the main looper delivers it before Continue is pressed.
        app.sendBroadcast(new android.content.Intent("FLIGHTSCHEDULE").putExtra("REQUESTCODE", 3).putExtra("RETURNDATE", tomorrow));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        more.btnContinue.performClick();
        waitFor("tomorrow's schedule", () -> more.findViewById(R.id.eplScheduleList) != null && more.getScheduleDateParameter().equals(tomorrow));
        ExpandableListView later = more.findViewById(R.id.eplScheduleList);
        // With tomorrow in the fourth place, group 1 is yesterday, still inside the status window,
        // and group 0, the day before, is outside it.
        View yesterday = later.getExpandableListAdapter().getChildView(1, 0, true, null, later);
        assertEquals(View.VISIBLE, yesterday.findViewById(R.id.llFlightListDetail).getVisibility());
        assertEquals("Arrived 09:55", ((TextView) yesterday.findViewById(R.id.txtDisplayScheduleFlightStatus)).getText().toString());
        View before = later.getExpandableListAdapter().getChildView(0, 0, true, null, later);
        assertEquals(View.GONE, before.findViewById(R.id.llFlightListDetail).getVisibility());
    }
}
