/*
 * Stand-in for the booking operations of the back end's JSON service (GetAvailability,
 * GetLowfareAvailability, GetAvailabilityNotes, Pricing, Sell, GetFlightNotes, SellSSRs,
 * UpdatePassenger, ClearPassengerInfo, GetSeatMap, ReserveSeat, UnReservedSeat, ClearSession).
 * Flights, fares, SSRs and the seat map come from data/flights.json; every sell is kept in memory
 * under its sell key (journeys, passengers, SSRs, seats) until ClearSession drops it.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Booking {

    /**
     * Sell key -> the sell: Journeys (as priced, each with its Flight and Class), Adult, Child,
     * Currency, Fare (fares and taxes), SSRs (as sold), Passengers (by PaxNo) and Seats (as reserved).
     */
    public static final Map<String, JSONObject> sells = new ConcurrentHashMap<String, JSONObject>();
    static JSONObject data;
    /** The fare classes, in the order of each flight's Fares and of the fare keys' last part. */
    static final String[] CLASSES = {"Fly", "FlyBag", "FlyBagEat"};
    private static int next = 1;

    static synchronized void clear() {
        sells.clear();
        next = 1;
    }

    /** data/flights.json, read once; the timetable that Manage and Schedule read too. */
    static synchronized JSONObject data() throws JSONException {
        if (data == null) {
            try {
                data = new JSONObject(StandInServer.read(new File(System.getProperty("standin.data", "stubs/standin/data"), "flights.json")));
            } catch (IOException e) {
                throw new JSONException(e.toString());
            }
        }
        return data;
    }

    /** The answer to a booking operation, or null when op is none of them. */
    static synchronized JSONObject answer(String op, JSONObject req, JSONObject r) throws JSONException {
        try {
            data();
            return op(op, req, r);
        } catch (ParseException e) {
            return r.put("Code", "01").put("Description", "Bad date: " + e.getMessage());
        }
    }

    private static JSONObject op(String op, JSONObject req, JSONObject r) throws JSONException, ParseException {
        JSONObject sell = sells.get(req.optString("SellKey")), d;
        switch (op) {
            case "GetAvailability":
                return availability(req.getJSONObject("GetAvailabilityDetail"), r);
            case "GetLowfareAvailability":
                return lowFares(req.getJSONObject("GetLowFareRequestDetail"), r);
            case "GetAvailabilityNotes": {
                JSONArray notes = new JSONArray(), keys = req.getJSONArray("JourneyKeys");
                for (int i = 0; i < keys.length(); i++) {
                    JSONObject f = flight(keys.getString(i).split("~")[0]);
                    if (f != null && f.has("Note")) {
                        notes.put(new JSONObject().put("JourneyKey", keys.getString(i)).put("SegmentNotes", new JSONArray()
                                .put(new JSONObject().put("FlightNumber", data.getString("Carrier") + f.getString("FlightNumber")).put("Notes", f.getJSONArray("Note").toString()))));
                    }
                }
                return r.put("AvailabilityNotes", notes);
            }
            case "Pricing":
            case "Sell": {
                d = req.getJSONObject("PricingDetail");
                JSONArray priced = price(d, r);
                if (priced == null || op.equals("Pricing")) return r;
                String key = "SK" + (next++);
                sells.put(key, new JSONObject().put("Journeys", r.getJSONArray("Journeys")).put("Adult", d.getInt("adult"))
                        .put("Child", d.optInt("child")).put("Currency", d.optString("currency", "THB"))
                        .put("Fare", r.getString("TotalAmount")).put("SSRs", new JSONArray())
                        .put("Passengers", new JSONObject()).put("Seats", new JSONArray()));
                JSONArray services = new JSONArray();
                for (int i = 0; i < priced.length(); i++) services.put(new JSONObject().put("SegmentSSRs", new JSONArray().put(segment(priced.getJSONObject(i), d.optString("currency")))));
                r.put("SellKey", key).put("BalanceDue", r.getString("TotalAmount")).put("TotalCost", r.getString("TotalAmount"));
                return r.put("OptionalService", services);
            }
            case "GetFlightNotes": {
                if (sell == null) return r.put("Code", "01").put("Description", "Unknown sell key");
                JSONObject n = data.getJSONObject("FlightNotes");
                JSONArray lines = new JSONArray(), js = sell.getJSONArray("Journeys");
                SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                for (int i = 0; i < js.length(); i++) {
                    JSONObject j = js.getJSONObject(i);
                    Date close = new Date(f.parse(j.getString("DepartureDate")).getTime() - n.getInt("CheckInCloseMinutes") * 60000L);
                    lines.put("Flight " + j.getString("FlightNumber") + " " + j.getString("DepartureAirport")
                            + "-" + j.getString("ArrivalAirport") + ": check-in closes at " + f.format(close).substring(11) + ".");
                }
                return r.put("FlightNotes", new JSONArray().put(new JSONObject().put("Title", n.getString("Title")).put("Contents", lines)));
            }
            case "SellSSRs": {
                sell = sells.get(req.getJSONObject("SSRsDetail").getString("SellKey"));
                if (sell == null) return r.put("Code", "01").put("Description", "Unknown sell key");
                JSONArray ssrs = req.getJSONObject("SSRsDetail").getJSONArray("SSRS");
                for (int i = 0; i < ssrs.length(); i++) {
                    JSONObject s = ssrs.getJSONObject(i), offer = ssr(s.getString("Code"));
                    if (offer == null) return r.put("Code", "01").put("Description", "SSR " + s.getString("Code") + " is not sold");
                    sell.getJSONArray("SSRs").put(new JSONObject(s.toString()).put("ProductCode", offer.getString("ProductCode"))
                            .put("Amount", money(offer.getString("Amount"), sell)).put("Vat", money(offer.getString("Vat"), sell)));
                }
                return r.put("BalanceDue", balance(sell));
            }
            case "UpdatePassenger": {
                d = req.getJSONObject("PassengerDetail");
                sell = sells.get(d.getString("SellKey"));
                if (sell == null) return r.put("Code", "01").put("Description", "Unknown sell key");
                JSONArray ps = d.getJSONArray("Passengers");
                for (int i = 0; i < ps.length(); i++) {
                    JSONObject p = ps.getJSONObject(i);
                    if (p.optString("LastName").trim().isEmpty()) return r.put("Code", "01").put("Description", "Passenger name is missing");
                    sell.getJSONObject("Passengers").put(p.getString("PaxNo"), p);
                }
                return r.put("BalanceDue", balance(sell));
            }
            case "ClearPassengerInfo": {
                d = req.getJSONObject("ClearPassengerInfoDetail");
                sell = sells.get(d.getString("SellKey"));
                if (sell == null) return r.put("Code", "01").put("Description", "Unknown sell key");
                JSONArray no = d.getJSONArray("PaxNoRequests");
                for (int i = 0; i < no.length(); i++) sell.getJSONObject("Passengers").remove(no.getString(i));
                return r;
            }
            case "GetSeatMap":
                return seatMap(req.getJSONObject("SeatMapDetail"), r);
            case "ReserveSeat":
            case "UnReservedSeat": {
                d = req.getJSONObject("SeatDetail");
                sell = sells.get(d.getString("SellKey"));
                if (sell == null) return r.put("Code", "01").put("Description", "Unknown sell key");
                JSONArray seats = d.getJSONArray("Seats"), kept = sell.getJSONArray("Seats");
                for (int i = 0; i < seats.length(); i++) {
                    JSONObject s = seats.getJSONObject(i);
                    String flight = s.getString("FlightNumber"), no = s.getString("SeatNumber");
                    if (op.equals("ReserveSeat")) {
                        if (taken(flight, no, d.getString("SellKey"))) return r.put("Code", "01").put("Description", "Seat " + no + " is no longer available");
                        String[] fee = seatFee(no);
                        kept.put(new JSONObject(s.toString()).put("Amount", money(fee[0], sell)).put("Vat", money(fee[1], sell)));
                    } else {
                        for (int k = kept.length() - 1; k >= 0; k--) {
                            if (kept.getJSONObject(k).getString("FlightNumber").equals(flight) && kept.getJSONObject(k).getString("SeatNumber").equals(no)) kept.remove(k);
                        }
                    }
                }
                return r.put("BalanceDue", balance(sell));
            }
            case "ClearSession":
                sells.remove(req.optString("SellKey"));
                return r;
            default:
                return null;
        }
    }

    /** Schedules out (and back on a round trip) for the days around the asked dates. */
    private static JSONObject availability(JSONObject d, JSONObject r) throws JSONException, ParseException {
        String promo = d.optString("PromotionCode").trim().toUpperCase();
        if (!promo.isEmpty() && !data.getJSONObject("Promotions").has(promo)) {
            return r.put("Code", "470").put("Description", "Promotion code not found");
        }
        // the low-fare day strip asks with MM/dd/yyyy dates, the search with yyyy/MM/dd
        SimpleDateFormat f = new SimpleDateFormat(d.optString("BoardDate").indexOf('/') == 2 ? "MM/dd/yyyy" : "yyyy/MM/dd", Locale.US);
        Date out, back = null;
        try {
            out = f.parse(d.getString("BoardDate"));
        } catch (Exception e) {
            return r.put("Code", "01").put("Description", "No departure date");
        }
        if (d.optBoolean("RoundTripFlag")) {
            try {
                back = f.parse(d.getString("ReturnDate"));
            } catch (Exception e) {
                return r.put("Code", "01").put("Description", "No return date");
            }
            if (back.before(out)) return r.put("Code", "01").put("Description", "The return date is before the departure date");
        }
        int pax = d.getInt("Adult") + d.optInt("Child");
        JSONArray schedules = new JSONArray().put(schedule(d.getString("DepartureAirport"), d.getString("ArrivalAirport"), out, d, pax, promo));
        if (back != null) schedules.put(schedule(d.getString("ArrivalAirport"), d.getString("DepartureAirport"), back, d, pax, promo));
        return r.put("Schedules", schedules);
    }

    private static JSONObject schedule(String from, String to, Date day, JSONObject d, int pax, String promo) throws JSONException, ParseException {
        JSONArray journeys = new JSONArray();
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, -1);
        int range = d.optInt("AvRangeNumber");
        for (int n = -range; n <= range; n++) {
            Calendar c = Calendar.getInstance();
            c.setTime(day);
            c.add(Calendar.DATE, n);
            if (!c.after(today)) continue;
            String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(c.getTime());
            JSONArray fs = data.getJSONArray("Flights");
            for (int i = 0; i < fs.length(); i++) {
                JSONObject fl = fs.getJSONObject(i);
                if (!fl.getString("From").equals(from) || !fl.getString("To").equals(to)) continue;
                JSONObject j = journey(fl, date).put("AvailableNote", String.valueOf(fl.has("Note")))
                        .put("PricingInfos", JSONObject.NULL).put("Remark1", "").put("Remark2", "").put("Remark3", "");
                boolean open = pax <= fl.getInt("Seats") - sold(j.getString("JourneyKey"));
                for (int k = 0; k < 3; k++) {
                    String name = CLASSES[k] + "Fare";
                    if (!open) {
                        j.put(name, JSONObject.NULL);
                        continue;
                    }
                    double full = Double.parseDouble(fl.getJSONArray("Fares").getString(k)), off = discount(full, k, promo);
                    j.put(name, new JSONObject().put("FareAmount", money(full - off, d.optString("Currency")))
                            .put("FareKey", j.getString("JourneyKey") + "~" + k).put("Promotion", String.valueOf(off > 0))
                            .put("Discount", money(off, d.optString("Currency"))));
                }
                journeys.put(j);
            }
        }
        return new JSONObject().put("Origin", from).put("Destination", to).put("Journeys", journeys);
    }

    /** The cheapest adult fare of each day between startdate and enddate (MM/dd/yyyy), from today on. */
    private static JSONObject lowFares(JSONObject d, JSONObject r) throws JSONException, ParseException {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Calendar c = Calendar.getInstance(), end = Calendar.getInstance();
        c.setTime(f.parse(d.getString("startdate")));
        end.setTime(f.parse(d.getString("enddate")));
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, -1);
        JSONArray fares = new JSONArray(), fs = data.getJSONArray("Flights");
        int pax = d.optInt("adult") + d.optInt("child");
        for (; !c.after(end); c.add(Calendar.DATE, 1)) {
            if (!c.after(today)) continue;
            JSONObject best = null;
            for (int i = 0; i < fs.length(); i++) {
                JSONObject fl = fs.getJSONObject(i);
                if (!fl.getString("From").equals(d.getString("origin")) || !fl.getString("To").equals(d.getString("destination"))) continue;
                JSONObject j = journey(fl, f.format(c.getTime()));
                if (pax > fl.getInt("Seats") - sold(j.getString("JourneyKey"))) continue;
                if (best == null || Double.parseDouble(fl.getJSONArray("Fares").getString(0)) < Double.parseDouble(best.getJSONArray("Fares").getString(0))) {
                    best = fl;
                }
            }
            if (best == null) continue;
            JSONObject j = journey(best, f.format(c.getTime()));
            double tax = 0;
            for (int t = 0; t < data.getJSONArray("Taxes").length(); t++) tax += data.getJSONArray("Taxes").getJSONObject(t).getDouble("Amount");
            fares.put(new JSONObject().put("FareAmount", money(best.getJSONArray("Fares").getString(0), d.optString("currency")))
                    .put("FareKey", j.getString("JourneyKey") + "~0").put("JourneyKey", j.getString("JourneyKey")).put("Discount", "0").put("Promotion", "false")
                    .put("ArrivalStation", best.getString("To")).put("CarrierCode", data.getString("Carrier"))
                    .put("DepartureStation", best.getString("From")).put("FlightNumber", best.getString("FlightNumber"))
                    .put("PaxType", "ADT").put("Class", "FlyFare").put("ProductClass", "NF").put("STA", j.getString("ArrivalDate")).put("STD", j.getString("DepartureDate"))
                    .put("TaxesAndFees", new JSONArray().put(new JSONObject().put("Name", "TaxFeeSum").put("Amount", money(tax, d.optString("currency"))))));
        }
        return r.put("Fares", fares);
    }

    /** Prices the asked journeys into r (Journeys, TotalAmount, PaymentFees); null after an error code. */
    private static JSONArray price(JSONObject d, JSONObject r) throws JSONException, ParseException {
        String cur = d.optString("currency", "THB"), promo = d.optString("PromotionCode").trim().toUpperCase();
        int adt = d.getInt("adult"), chd = d.optInt("child");
        JSONArray asked = d.getJSONArray("journeys"), out = new JSONArray();
        double total = 0;
        for (int i = 0; i < asked.length(); i++) {
            String[] key = asked.getJSONObject(i).optString("Fare").split("~");
            JSONObject fl = key.length == 3 ? flight(key[0]) : null;
            if (fl == null) {
                r.put("Code", "01").put("Description", "Fare not found");
                return null;
            }
            JSONObject j = journey(fl, key[1]).put("Flight", fl.getString("FlightNumber")).put("Class", key[2]);
            j.getJSONArray("TravelInfos").getJSONObject(0).put("Class", CLASSES[Integer.parseInt(key[2])]);
            if (adt + chd > fl.getInt("Seats") - sold(j.getString("JourneyKey"))) {
                r.put("Code", "01").put("Description", "Flight " + fl.getString("FlightNumber") + " is full");
                return null;
            }
            double full = Double.parseDouble(fl.getJSONArray("Fares").getString(Integer.parseInt(key[2])));
            double fare = full - discount(full, Integer.parseInt(key[2]), promo);
            JSONArray infos = new JSONArray();
            for (String type : new String[] {"ADT", "CHD"}) {
                int count = type.equals("ADT") ? adt : chd;
                if (count == 0) continue;
                double each = type.equals("ADT") ? fare : Math.round(fare * data.getDouble("ChildRate"));
                JSONArray taxes = new JSONArray();
                for (int t = 0; t < data.getJSONArray("Taxes").length(); t++) {
                    JSONObject tax = data.getJSONArray("Taxes").getJSONObject(t);
                    taxes.put(new JSONObject(tax.toString()).put("Amount", money(tax.getString("Amount"), cur)));
                    each += tax.getDouble("Amount");
                }
                infos.put(new JSONObject().put("PaxType", type).put("PaxCount", String.valueOf(count)).put("Discount", "0")
                        .put("FareAmount", money(type.equals("ADT") ? fare : Math.round(fare * data.getDouble("ChildRate")), cur)).put("TaxesAndFees", taxes));
                total += Double.parseDouble(money(each, cur)) * count;
            }
            out.put(j.put("PricingInfos", infos));
        }
        JSONArray fees = new JSONArray();
        for (int i = 0; i < data.getJSONArray("PaymentFees").length(); i++) {
            JSONObject fee = new JSONObject(data.getJSONArray("PaymentFees").getJSONObject(i).toString());
            fees.put(fee.put("Amount", money(fee.getString("Amount"), cur)).put("Tax", money(fee.getString("Tax"), cur)));
        }
        r.put("Journeys", out).put("TotalAmount", money(total, "THB")).put("PaymentFees", fees);
        return out;
    }

    /** The SSRs a priced journey offers, with the member benefits on its flight. */
    private static JSONObject segment(JSONObject j, String cur) throws JSONException {
        JSONArray offers = new JSONArray(), all = data.getJSONArray("SSRs"), benefits = new JSONArray();
        String route = j.getString("DepartureAirport") + "-" + j.getString("ArrivalAirport");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (s.has("Routes") && !s.getJSONArray("Routes").toString().contains("\"" + route + "\"")) continue;
            offers.put(new JSONObject().put("ProductCode", s.getString("ProductCode")).put("SSRCode", s.getString("SSRCode"))
                    .put("AvailableCount", "20").put("Default", "false").put("Note", "").put("RequireNote", "false")
                    .put("Specifications", s.has("Specifications") ? s.getString("Specifications") : JSONObject.NULL)
                    .put("SSRFee", new JSONObject().put("Code", s.getString("SSRCode")).put("Name", s.getString("Name"))
                            .put("FlightReference", j.getString("Flight")).put("PaxNo", "0")
                            .put("Amount", money(s.getString("Amount"), cur)).put("Vat", money(s.getString("Vat"), cur))));
        }
        for (int i = 0; i < data.getJSONArray("Benefits").length(); i++) {
            benefits.put(new JSONObject(data.getJSONArray("Benefits").getJSONObject(i).toString())
                    .put("Carrier", data.getString("Carrier")).put("FlightNo", j.getString("Flight")));
        }
        return new JSONObject().put("ArrivalStation", j.getString("ArrivalAirport")).put("DepartureStation", j.getString("DepartureAirport"))
                .put("BoardDate", j.getString("DepartureDate")).put("Carrier", data.getString("Carrier"))
                .put("FlightNo", j.getString("Flight")).put("Benefits", benefits).put("SSRs", offers);
    }

    /** The cabin of the asked flight: seats kept by other sells are taken, fees per passenger of the sell. */
    private static JSONObject seatMap(JSONObject d, JSONObject r) throws JSONException {
        JSONObject sell = sells.get(d.optString("SellKey")), m = data.getJSONObject("SeatMap");
        if (sell == null || flight(d.getString("FlightNumber").replaceFirst(data.getString("Carrier"), "")) == null) return r.put("Code", "01").put("Description", "No seat map for this flight");
        String letters = m.getString("Letters");
        JSONArray seats = new JSONArray(), fees = new JSONArray(), groups = m.getJSONArray("Groups");
        for (int row = 1; row <= groups.length(); row++) {
            for (int c = 0; c < letters.length(); c++) {
                String no = row + letters.substring(c, c + 1);
                seats.put(new JSONObject().put("Designator", no).put("Type", "NS").put("Group", groups.getString(row - 1))
                        .put("Status", taken(d.getString("FlightNumber"), no, d.getString("SellKey")) ? "3" : "5")
                        .put("Properties", new JSONArray()
                                .put(new JSONObject().put("Code", "SEAT_LABEL").put("Value", m.getJSONObject("Labels").getString(groups.getString(row - 1))))
                                .put(new JSONObject().put("Code", "AISLE").put("Value", m.getString("Aisle").contains(letters.substring(c, c + 1)) ? "True" : "False"))
                                .put(new JSONObject().put("Code", "WING").put("Value", m.getJSONArray("WingRows").toString().matches(".*\\b" + row + "\\b.*") ? "True" : "False"))
                                .put(new JSONObject().put("Code", "EXITROW").put("Value", m.getJSONArray("ExitRows").toString().matches(".*\\b" + row + "\\b.*") ? "True" : "False"))));
            }
        }
        int pax = sell.getInt("Adult") + sell.getInt("Child");
        for (Iterator<String> g = m.getJSONObject("Fees").keys(); g.hasNext(); ) {
            String group = g.next();
            JSONArray fee = m.getJSONObject("Fees").getJSONArray(group);
            for (int p = 0; p < pax; p++) {
                fees.put(new JSONObject().put("PassengerNumber", String.valueOf(p)).put("SeatGroup", group)
                        .put("FeeAmount", money(fee.getString(0), sell)).put("TaxAmount", money(fee.getString(1), sell)));
            }
        }
        return r.put("SeatMapDetail", new JSONObject().put("Compartments", new JSONArray().put(new JSONObject().put("Seats", seats)))
                .put("SeatGroupFee", fees));
    }

    /** A journey of the flight on date (MM/dd/yyyy), without fares; its key is flight~date. */
    private static JSONObject journey(JSONObject fl, String date) throws JSONException {
        String dep = date + " " + fl.getString("Depart"), arr = date + " " + fl.getString("Arrive");
        int minutes = minutes(fl.getString("Arrive")) - minutes(fl.getString("Depart"));
        String number = data.getString("Carrier") + fl.getString("FlightNumber");
        JSONObject leg = new JSONObject().put("FlightNumber", number).put("DepartureAirportCode", fl.getString("From"))
                .put("ArrivalAirportCode", fl.getString("To")).put("DepartureDate", dep).put("ArrivalDate", arr)
                .put("EquipmentType", fl.getString("Equipment")).put("Class", "Y").put("SSRs", JSONObject.NULL)
                .put("Seats", String.valueOf(fl.getInt("Seats"))).put("TransitInfos", JSONObject.NULL);
        return new JSONObject().put("JourneyKey", fl.getString("FlightNumber") + "~" + date).put("FlightNumber", number)
                .put("DepartureAirport", fl.getString("From")).put("ArrivalAirport", fl.getString("To"))
                .put("DepartureDate", dep).put("ArrivalDate", arr).put("Aircraft", fl.getString("Equipment")).put("TripType", "Direct")
                .put("TravelDuration", new JSONObject().put("Hour", String.valueOf(minutes / 60)).put("Minute", String.valueOf(minutes % 60)))
                .put("TravelInfos", new JSONArray().put(leg));
    }

    static JSONObject flight(String number) throws JSONException {
        JSONArray fs = data().getJSONArray("Flights");
        for (int i = 0; i < fs.length(); i++) {
            if (fs.getJSONObject(i).getString("FlightNumber").equals(number)) return fs.getJSONObject(i);
        }
        return null;
    }

    static JSONObject ssr(String code) throws JSONException {
        JSONArray all = data().getJSONArray("SSRs");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("SSRCode").equals(code)) return all.getJSONObject(i);
        }
        return null;
    }

    /** Adults and children of every sell holding the journey. */
    private static int sold(String journeyKey) throws JSONException {
        int n = 0;
        for (JSONObject s : sells.values()) {
            JSONArray js = s.getJSONArray("Journeys");
            for (int i = 0; i < js.length(); i++) {
                if (js.getJSONObject(i).getString("JourneyKey").equals(journeyKey)) n += s.getInt("Adult") + s.getInt("Child");
            }
        }
        return n;
    }

    private static boolean taken(String flight, String seat, String sellKey) throws JSONException {
        for (Map.Entry<String, JSONObject> s : sells.entrySet()) {
            if (s.getKey().equals(sellKey)) continue;
            JSONArray kept = s.getValue().getJSONArray("Seats");
            for (int i = 0; i < kept.length(); i++) {
                if (kept.getJSONObject(i).getString("FlightNumber").equals(flight) && kept.getJSONObject(i).getString("SeatNumber").equals(seat)) return true;
            }
        }
        return false;
    }

    private static String[] seatFee(String seat) throws JSONException {
        JSONObject m = data.getJSONObject("SeatMap");
        String group = m.getJSONArray("Groups").getString(Integer.parseInt(seat.replaceAll("\\D", "")) - 1);
        JSONArray fee = m.getJSONObject("Fees").getJSONArray(group);
        return new String[] {fee.getString(0), fee.getString(1)};
    }

    /** Fares and taxes, every SSR per passenger it is sold to, and the reserved seats. */
    static String balance(JSONObject sell) throws JSONException {
        double sum = sell.getDouble("Fare");
        JSONArray ssrs = sell.getJSONArray("SSRs"), seats = sell.getJSONArray("Seats");
        for (int i = 0; i < ssrs.length(); i++) {
            JSONObject s = ssrs.getJSONObject(i);
            sum += (s.getDouble("Amount") + s.getDouble("Vat")) * Math.max(1, s.optJSONArray("PaxSSRRequests") == null ? 1 : s.getJSONArray("PaxSSRRequests").length());
        }
        for (int i = 0; i < seats.length(); i++) sum += seats.getJSONObject(i).getDouble("Amount") + seats.getJSONObject(i).getDouble("Vat");
        return money(sum, "THB");
    }

    private static double discount(double fare, int fareClass, String promo) throws JSONException {
        if (fareClass != 0 || promo.isEmpty() || !data.getJSONObject("Promotions").has(promo)) return 0;
        return Math.round(fare * data.getJSONObject("Promotions").getDouble(promo) / 100);
    }

    private static String money(String thb, JSONObject sell) throws JSONException {
        return money(Double.parseDouble(thb), sell.getString("Currency"));
    }

    private static String money(String thb, String currency) throws JSONException {
        return money(Double.parseDouble(thb), currency);
    }

    /** The amount given in THB, in the currency, with two decimals. */
    private static String money(double thb, String currency) throws JSONException {
        double rate = data.getJSONObject("Currencies").optDouble(currency.isEmpty() ? "THB" : currency, 1);
        return String.format(Locale.US, "%.2f", thb * rate);
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }
}
