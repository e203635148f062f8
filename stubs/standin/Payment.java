/*
 * Stand-in for the back end's payment operations (RegisterPaymentChannel, SubmitHoldBooking,
 * SubmitBooking, GetBookingStatus, GetQRCode) and for the payment gateway behind SubmitBooking's
 * PaymentUrl. A submit turns the sell that Booking keeps under the sell key into a booking: a hold
 * (counter or QR) is stored at once, its booking number being the pay code; a card or
 * internet-banking booking waits under its reference key until the gateway is paid (never, unless
 * a test sets StandInServer.paid) and is then stored confirmed. Stored bookings go into
 * StandInServer.bookings, where GetBooking and GetBookingByLocator read them.
 */
package standin;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each operation fills and returns the response object r it is given, with Code 01 or 99 and a
 * Description on failure, and an unknown op gives null. booking() turns the sell into the booking
 * shape. It copies passengers in PaxNo order and attaches to every leg the SSRs and seats whose
 * flight number matches that leg. A hold is stored in StandInServer.bookings at once. A paid
 * submit is parked in waiting and is stored as confirmed only when GetBookingStatus sees
 * StandInServer.paid. The one counter next numbers booking numbers and reference keys alike: after
 * clear(), a hold gets DF0001 and a following submit gets DF0002 with key PAY3.
 */
public class Payment {

    /** Reference key -> the booking waiting for the gateway. */
    public static final Map<String, JSONObject> waiting = new ConcurrentHashMap<String, JSONObject>();
    private static int next = 1;

    static synchronized void clear() {
        waiting.clear();
        next = 1;
    }

    static synchronized JSONObject answer(String op, JSONObject req, JSONObject r) throws JSONException {
        switch (op) {
            case "RegisterPaymentChannel":
                return r;
            case "SubmitHoldBooking": {
                JSONObject bk = booking(req.optString("SellKey"));
                if (bk == null) return r.put("Code", "01").put("Description", "Unknown sell key");
                String no = bk.getString("BookingNumber");
                bk.put("Status", "Hold").put("HoldTimeLimit", StandInServer.day(1, "MM/dd/yyyy HH:mm"))
                        .put("Comments", new JSONArray().put(new JSONObject().put("Message",
                                "QR".equalsIgnoreCase(req.optString("PaymentCode")) ? "Pay by QR code" : "Pay at a counter or ATM")));
                StandInServer.bookings.put(no, bk);
                return r.put("PNR", no).put("BookingNumber", no);
            }
            case "SubmitBooking": {
                JSONObject bk = booking(req.optString("SellKey"));
                JSONObject pay = req.has("CreditCardPayment") ? req.getJSONObject("CreditCardPayment")
                        : req.has("DirectDebitPayment") ? req.getJSONObject("DirectDebitPayment") : req.optJSONObject("InstallmentPayment");
                if (bk == null) return r.put("Code", "01").put("Description", "Unknown sell key");
                if (pay == null) return r.put("Code", "01").put("Description", "No payment given");
                if (pay.has("CardNo") && pay.optString("CardHolder").trim().isEmpty()) return r.put("Code", "01").put("Description", "The card holder is required");
                bk.put("TotalCost", money(pay.getString("Amount"))).put("CurrencyCode", pay.getString("Currency"));
                String key = "PAY" + (next++);
                waiting.put(key, bk);
                return r.put("ReferenceKey", key).put("PaymentUrl", "https://api.airline.example/payment/" + key + ".html");
            }
            case "GetBookingStatus": {
                JSONObject bk = waiting.get(req.optString("TransactionID"));
                if (bk == null) return r.put("Code", "99").put("Description", "Unknown reference");
                if (!StandInServer.paid) return r.put("Code", "01").put("Description", "UNPAID");
                waiting.remove(req.optString("TransactionID"));
                String no = bk.getString("BookingNumber");
                StandInServer.bookings.put(no, bk.put("Status", "Confirmed").put("BalanceDue", "0.00"));
                return r.put("BookingNumber", no).put("BookingLocator", no).put("Description", "Paid");
            }
            case "GetQRCode": {
                JSONObject bk = StandInServer.bookings.get(req.optString("BookingNumber"));
                if (bk == null || !bk.getString("Status").equals("Hold")) {
                    return r.put("Code", "01").put("Description", "No held booking " + req.optString("BookingNumber"));
                }
                return r.put("QRImageUrl", "https://api.airline.example/qr/" + bk.getString("BookingNumber") + ".png");
            }
            default:
                return null;
        }
    }

    /** A new booking, as GetBookingByLocator shows it, of what was sold under the sell key; null for none. */
    private static JSONObject booking(String sellKey) throws JSONException {
        JSONObject sell = Booking.sells.get(sellKey);
        if (sell == null) return null;
        String no = String.format(Locale.US, "DF%04d", next++), due = Booking.balance(sell);
        JSONArray passengers = new JSONArray(), journeys = new JSONArray(), extras = new JSONArray();
        TreeMap<String, JSONObject> byNo = new TreeMap<String, JSONObject>();
        for (Iterator<String> k = sell.getJSONObject("Passengers").keys(); k.hasNext(); ) {
            JSONObject p = sell.getJSONObject("Passengers").getJSONObject(k.next());
            byNo.put(p.getString("PaxNo"), p);
        }
        for (JSONObject p : byNo.values()) {
            passengers.put(new JSONObject().put("PaxNo", p.getString("PaxNo")).put("Type", p.optString("Type"))
                    .put("Title", p.optString("Title")).put("FirstName", p.optString("FirstName")).put("MiddleName", "")
                    .put("LastName", p.optString("LastName")).put("Infant", p.has("Infant") ? p.get("Infant") : ""));
        }
        JSONArray sold = sell.getJSONArray("SSRs"), seats = sell.getJSONArray("Seats");
        for (int i = 0; i < sell.getJSONArray("Journeys").length(); i++) {
            JSONObject j = sell.getJSONArray("Journeys").getJSONObject(i);
            JSONArray legs = new JSONArray();
            for (int l = 0; l < j.getJSONArray("TravelInfos").length(); l++) {
                JSONObject leg = new JSONObject(j.getJSONArray("TravelInfos").getJSONObject(l).toString());
                String flight = leg.getString("FlightNumber");
                JSONArray ssrs = new JSONArray(), taken = new JSONArray();
                for (int s = 0; s < sold.length(); s++) {
                    JSONObject o = sold.getJSONObject(s);
                    JSONArray pax = o.optJSONArray("PaxSSRRequests");
                    // the app sends the carrier and the number apart: DD and 7510 for DD7510
                    if (!flight.equals(o.optString("Carrier") + o.optString("FlightNo")) || pax == null) continue;
                    for (int p = 0; p < pax.length(); p++) {
                        ssrs.put(new JSONObject().put("Code", o.getString("Code")).put("PaxNo", pax.getString(p))
                                .put("Note", o.optString("Note")).put("Detail", name(o.getString("Code"))));
                        extras.put(new JSONObject().put("Name", name(o.getString("Code"))).put("Code", o.getString("Code"))
                                .put("Vat", o.getString("Vat")).put("PaxNo", pax.getString(p)).put("FlightReference", flight)
                                .put("Amount", o.getString("Amount")));
                    }
                }
                for (int s = 0; s < seats.length(); s++) {
                    JSONObject o = seats.getJSONObject(s);
                    if (!flight.equals(o.optString("FlightNumber"))) continue;
                    taken.put(new JSONObject().put("Origin", o.optString("Origin")).put("Destination", o.optString("Destination"))
                            .put("PassengerNumber", o.optString("PassengerNumber")).put("SeatNumber", o.getString("SeatNumber"))
                            .put("Premium", o.optString("Premium")));
                }
                legs.put(leg.put("SSRs", ssrs).put("Seats", taken));
            }
            journeys.put(new JSONObject().put("DepartureAirport", j.getString("DepartureAirport")).put("ArrivalAirport", j.getString("ArrivalAirport"))
                    .put("DepartureDate", j.getString("DepartureDate")).put("ArrivalDate", j.getString("ArrivalDate"))
                    .put("TravelInfos", legs).put("PricingInfos", j.getJSONArray("PricingInfos")));
        }
        return new JSONObject().put("Code", "00").put("Description", "").put("BookingNumber", no).put("PNR", no).put("ExternalLocator", no)
                .put("Status", "").put("BalanceDue", due).put("TotalCost", due).put("HoldTimeLimit", "")
                .put("CurrencyCode", sell.getString("Currency")).put("Comments", new JSONArray())
                .put("Passengers", passengers).put("Journeys", journeys).put("ExtraServices", extras);
    }

    private static String name(String code) throws JSONException {
        JSONObject ssr = Booking.ssr(code);
        return ssr == null ? code : ssr.getString("Name");
    }

    /** The amount with two decimals, as the service writes amounts. */
    private static String money(String amount) {
        return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
    }
}
