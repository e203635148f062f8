/*
 * Stand-in for the back end's booking-change operations (GetBookingAuthorize, ChangeBooking,
 * SubmitChangeBooking) and for the change calendar's fare names in GetAvailability, over the
 * bookings StandInServer keeps and the timetable in data/flights.json. A change is priced and kept
 * under its change sell key; submitted, it replaces the booking at once when nothing is due, or
 * waits for the payment gateway in Payment.waiting (answered by GetBookingStatus) when it is.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Manage {

    /** Change sell key -> the booking as changed, with its Balance. */
    static final Map<String, JSONObject> changes = new ConcurrentHashMap<String, JSONObject>();

    static synchronized JSONObject answer(String op, JSONObject req, JSONObject r) throws JSONException {
        JSONObject bk = StandInServer.bookings.get(req.optString("BookingNo").toUpperCase());
        if (op.equals("GetBookingAuthorize")) {
            if (bk == null) return r.put("Code", "01").put("Description", "Booking not found");
            JSONArray js = bk.getJSONArray("Journeys"), results = new JSONArray();
            boolean out = changeable(bk, 0);
            results.put(result("1000", out, "CHANGE_CLOSED")).put(result("1002", out, "CHANGE_CLOSED"))
                    .put(result("1001", changeable(bk, 1), js.length() > 1 ? "CHANGE_CLOSED" : null));
            return r.put("AuthorizeServiceResults", results);
        }
        if (op.equals("SubmitChangeBooking")) {
            String key = req.optString("ChangeBookingSellKey");
            JSONObject changed = changes.remove(key);
            if (changed == null) return r.put("Code", "01").put("Description", "Unknown change");
            double due = changed.getDouble("Balance");
            changed.remove("Balance");
            if (due == 0) {
                StandInServer.bookings.put(changed.getString("BookingNumber"), changed);
                return r.put("ReferenceKey", "").put("PaymentUrl", "");
            }
            JSONObject card = req.optJSONObject("CreditCardPayment");
            if (card == null || card.optString("CardHolder").trim().isEmpty() || card.optString("CardNo").isEmpty()) {
                changes.put(key, changed.put("Balance", due));
                return r.put("Code", "01").put("Description", "The card holder and number are required");
            }
            Payment.waiting.put(key, changed);
            return r.put("ReferenceKey", key).put("PaymentUrl", "https://api.airline.example/payment/" + key + ".html");
        }
        // ChangeBooking
        if (bk == null || !bk.getString("Status").equals("Confirmed")) return r.put("Code", "01").put("Description", "Booking not found");
        JSONObject changed = new JSONObject(bk.toString());
        JSONArray pax = changed.getJSONArray("Passengers"), names = req.optJSONArray("ChangePassengerRequests"),
                segments = req.optJSONArray("ChangeSegmentRequests");
        double fee = 0, vat = 0, diff = 0;
        for (int i = 0; names != null && i < names.length(); i++) {
            JSONObject n = names.getJSONObject(i).getJSONObject("NewPassenger");
            JSONObject p = pax.optJSONObject(n.getInt("PaxNo"));
            if (p == null || !changeable(bk, 0) || n.optString("FirstName").trim().isEmpty() || n.optString("LastName").trim().isEmpty()) {
                return r.put("Code", "01").put("Description", "The name of passenger " + n.opt("PaxNo") + " cannot be changed");
            }
            p.put("Title", String.valueOf(n.getInt("Title"))).put("FirstName", n.getString("FirstName").toUpperCase(Locale.US))
                    .put("LastName", n.getString("LastName").toUpperCase(Locale.US));
        }
        JSONArray js = changed.getJSONArray("Journeys");
        for (int i = 0; segments != null && i < segments.length(); i++) {
            String current = segments.getJSONObject(i).getJSONObject("CurrentSegment").optString("Journey");
            String[] fare = segments.getJSONObject(i).getJSONObject("NewSegment").getString("Fare").split("~");
            int j = js.length() - 1;
            while (j >= 0 && !key(js.getJSONObject(j)).equals(current)) j--;
            JSONObject fl = Booking.flight(fare[0]);
            if (j < 0 || !changeable(bk, j) || fl == null || !fl.getString("From").equals(js.getJSONObject(j).getString("DepartureAirport"))) {
                return r.put("Code", "01").put("Description", "The flight " + current + " cannot be changed");
            }
            double now = fl.getJSONArray("Fares").getDouble(Integer.parseInt(fare[2]));
            JSONObject price = js.getJSONObject(j).getJSONArray("PricingInfos").getJSONObject(0);
            diff += Math.max(0, now - price.getDouble("FareAmount")) * pax.length();
            fee += 500 * pax.length();
            vat += 35 * pax.length();
            String dep = fare[1] + " " + fl.getString("Depart"), arr = fare[1] + " " + fl.getString("Arrive");
            price.put("FareAmount", String.format(Locale.US, "%.2f", now));
            js.put(j, js.getJSONObject(j).put("DepartureDate", dep).put("ArrivalDate", arr).put("TravelInfos", new JSONArray().put(new JSONObject()
                    .put("FlightNumber", fare[0]).put("DepartureAirportCode", fl.getString("From")).put("ArrivalAirportCode", fl.getString("To"))
                    .put("DepartureDate", dep).put("ArrivalDate", arr).put("EquipmentType", fl.getString("Equipment"))
                    .put("Class", Booking.CLASSES[Integer.parseInt(fare[2])]).put("TransitInfos", "").put("Seats", new JSONArray()).put("SSRs", new JSONArray()))));
        }
        double due = fee + vat + diff;
        if (due == 0 && (names == null || names.length() == 0)) return r.put("Code", "01").put("Description", "Nothing to change");
        String key = "CHG" + (changes.size() + Payment.waiting.size() + 1);
        changed.put("TotalCost", String.format(Locale.US, "%.2f", changed.getDouble("TotalCost") + due)).put("Balance", due);
        changes.put(key, changed);
        JSONArray fees = new JSONArray().put(new JSONObject().put("Code", "AIT").put("Amount", fee).put("Vat", vat))
                .put(new JSONObject().put("Code", "ANC").put("Amount", 0).put("Vat", 0));
        return r.put("ChangeBookingDetail", new JSONObject().put("ChangeBookingSellKey", key)
                .put("BalanceDue", String.format(Locale.US, "%.2f", due)).put("RequirePayment", due > 0 ? "True" : "False")
                .put("PaymentFees", new JSONArray()).put("PricingSummary", new JSONObject().put("Fees", fees)));
    }

    /** The change calendar reads the fares under their older names: Economy, Flexi and NokPlus. */
    static JSONObject fares(JSONObject req, JSONObject r) throws JSONException {
        JSONObject d = req.optJSONObject("GetAvailabilityDetail");
        JSONArray ss = r.optJSONArray("Schedules");
        for (int i = 0; d != null && d.has("ChangeBookingDetail") && ss != null && i < ss.length(); i++) {
            JSONArray js = ss.getJSONObject(i).getJSONArray("Journeys");
            for (int j = 0; j < js.length(); j++) {
                JSONObject o = js.getJSONObject(j);
                o.put("EconomyFare", o.get("FlyFare")).put("FlexiFare", o.get("FlyBagFare")).put("NokPlusFare", o.get("FlyBagEatFare"));
            }
        }
        return r;
    }

    /** A journey's key as GetAvailability gives it: flight~MM/dd/yyyy, the flight without its carrier (a sold leg has DD8300, the key 8300). */
    private static String key(JSONObject journey) throws JSONException {
        String flight = journey.getJSONArray("TravelInfos").getJSONObject(0).getString("FlightNumber").replaceFirst("^" + Booking.data().getString("Carrier"), "");
        return flight + "~" + journey.getString("DepartureDate").substring(0, 10);
    }

    /** A confirmed journey can be changed until the day before it departs, when check-in opens. */
    private static boolean changeable(JSONObject bk, int journey) throws JSONException {
        JSONArray js = bk.getJSONArray("Journeys");
        if (journey >= js.length() || !bk.getString("Status").equals("Confirmed")) return false;
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(js.getJSONObject(journey).getString("DepartureDate")));
        } catch (ParseException e) {
            return false;
        }
        c.add(Calendar.DATE, -1);
        return System.currentTimeMillis() < c.getTimeInMillis();
    }

    private static JSONObject result(String module, boolean allowed, String reason) throws JSONException {
        return new JSONObject().put("ServiceModule", module).put("Authorized", String.valueOf(allowed))
                .put("ReasonResourceCode", allowed || reason == null ? JSONObject.NULL : reason);
    }
}
