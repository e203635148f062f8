/*
 * Stand-in for the back end's flight schedule and flight status operations (GetSchedulePeriod,
 * GetFlightStatus): the flights of the booking stand-in's daily timetable (data/flights.json) on
 * the asked route, with a status computed from the asked day and the clock.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Schedule {

    /** The timetable's flights from origin to destination. */
    private static List<JSONObject> flights(String origin, String destination) throws JSONException {
        JSONObject timetable = Booking.data();
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = timetable.getJSONArray("Flights");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (f.getString("From").equals(origin) && f.getString("To").equals(destination)) {
                list.add(new JSONObject().put("FlightNo", timetable.getString("Carrier") + f.getString("FlightNumber"))
                        .put("STD", f.getString("Depart")).put("STA", f.getString("Arrive")));
            }
        }
        return list;
    }

    /** GetSchedulePeriod: every day from start to end (MM/dd/yyyy) with the route's flights. */
    static JSONObject period(JSONObject req, JSONObject r) throws JSONException {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        c.setTime(parse(f, req.getString("start")));
        Date end = parse(f, req.getString("end"));
        JSONArray days = new JSONArray();
        for (; !c.getTime().after(end); c.add(Calendar.DATE, 1)) {
            days.put(new JSONObject().put("Date", f.format(c.getTime()))
                    .put("Flights", new JSONArray(flights(req.optString("origin"), req.optString("destination")))));
        }
        return r.put("Schedules", days);
    }

    /**
     * GetFlightStatus: Origin and Destination are the stations, Departure the day (MM/dd/yyyy).
     * Past days have arrived, later days are on time, today's flights follow the clock.
     */
    static JSONObject status(JSONObject req, JSONObject r) throws JSONException {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
        String day = req.getString("Departure");
        Date now = new Date();
        JSONArray flights = new JSONArray();
        for (JSONObject t : flights(req.optString("Origin"), req.optString("Destination"))) {
            if (!req.optString("FlightNumber").isEmpty() && !t.getString("FlightNo").equals(req.optString("FlightNumber"))) continue;
            String std = t.getString("STD"), sta = t.getString("STA");
            boolean departed = now.after(parse(f, day + " " + std));
            boolean arrived = now.after(parse(f, day + " " + sta));
            flights.put(t.put("FlightStatus", arrived ? "Arrived" : departed ? "Departed" : "On Time")
                    .put("ETD", std).put("ETA", sta).put("ATD", departed ? std : "").put("ATA", arrived ? sta : ""));
        }
        return r.put("Flights", flights);
    }

    private static Date parse(SimpleDateFormat f, String s) throws JSONException {
        try {
            return f.parse(s);
        } catch (ParseException e) {
            throw new JSONException(e.toString());
        }
    }
}
