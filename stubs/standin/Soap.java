/*
 * Stand-in for the check-in SOAP service (WebServiceConfig.URL_CHECKIN, namespace
 * NAMESPACE_CHECKIN): GetPassengers, GetSeats and CheckIn over the bookings StandInServer holds.
 * Each result is Code, Message, then the flights (GetSeats: the seat-map settings, then the
 * seats). Seats taken and check-ins done are kept in memory while it runs.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The operation is the last path segment of the SOAPAction, and each result is built as text and
 * wrapped in one response envelope. Request values are found by a regex on exact tags, so a
 * prefixed tag or one with attributes reads as empty. A passenger's RowID is not stored but
 * derived from a hash of booking number, flight number and PaxNo. The same passenger therefore
 * gets the same RowID on every call, and CheckIn can key seats (as flight:seat) and checkedIn by
 * it. Every flight shares one fixed 20-row A–F map in which seat C of rows 2, 6, 10, 14 and 18 is
 * always taken, and freeSeat hands out seats from row 4. Check-in sequence numbers count across
 * all flights and bookings.
 */
class Soap {

    /** RowID -> seat; a RowID in checkedIn is checked in, with its sequence number. */
    static final Map<String, String> seats = new ConcurrentHashMap<String, String>();
    static final Map<String, String> checkedIn = new ConcurrentHashMap<String, String>();

    static synchronized String answer(String action, String body) throws JSONException {
        String op = action == null ? "" : action.replace("\"", "");
        op = op.substring(op.lastIndexOf('/') + 1);
        StringBuilder b = new StringBuilder();
        if (op.equals("GetPassengers")) {
            JSONObject bk = StandInServer.bookings.get(tag(body, "BookingNo").toUpperCase());
            if (bk == null || !hasLastName(bk, tag(body, "LastName"))) {
                b.append("<Code>0002</Code><Message>Booking not found</Message>");
            } else {
                // online check-in is open for confirmed flights of today and tomorrow, up to an hour before departure
                StringBuilder fs = new StringBuilder();
                JSONArray js = bk.getJSONArray("Journeys");
                for (int i = 0; i < js.length() && bk.getString("Status").equals("Confirmed"); i++) {
                    JSONArray ts = js.getJSONObject(i).getJSONArray("TravelInfos");
                    for (int t = 0; t < ts.length(); t++) {
                        if (open(ts.getJSONObject(t).getString("DepartureDate"))) flight(fs, bk, ts.getJSONObject(t), null);
                    }
                }
                b.append(fs.length() > 0 ? "<Code>0000</Code><Message>OK</Message>"
                        : "<Code>0003</Code><Message>Online check-in is open from the day before departure until an hour before it</Message>").append(fs);
            }
        } else if (op.equals("GetSeats")) {
            String flight = tag(body, "FlightNo");
            b.append("<Code>00</Code><Message>OK</Message>");
            b.append("<SeatMap><WingRow>10,11</WingRow><ExitRow>12</ExitRow><AisleSeat>3</AisleSeat></SeatMap>");
            for (int row = 1; row <= 20; row++) {
                for (char c = 'A'; c <= 'F'; c++) {
                    String no = "" + row + c;
                    boolean taken = seats.containsValue(flight + ":" + no) || (row % 4 == 2 && c == 'C');
                    b.append("<Seat><SeatRow>").append(row).append("</SeatRow><SeatAlphabet>").append(c)
                            .append("</SeatAlphabet><No>").append(no).append("</No><Status>").append(taken ? "O" : "V")
                            .append("</Status><Type>").append(c == 'A' || c == 'F' ? "W" : c == 'C' || c == 'D' ? "A" : "M")
                            .append("</Type><SeatZone>").append(row <= 3 ? "A" : "B").append("</SeatZone><Gender></Gender><PremiumSeat>")
                            .append(row <= 3 ? "Y" : "N").append("</PremiumSeat></Seat>");
                }
            }
        } else if (op.equals("CheckIn")) {
            Matcher m = Pattern.compile("<Passenger>(.*?)</Passenger>", Pattern.DOTALL).matcher(body);
            JSONObject bk = null;
            JSONObject travel = null;
            StringBuilder ids = new StringBuilder(",");
            while (m.find()) {
                String p = m.group(1);
                bk = StandInServer.bookings.get(tag(p, "BookingNo").toUpperCase());
                if (bk == null) break;
                travel = travel(bk, tag(p, "FlightNo"));
                String row = tag(p, "RowID");
                String seat = tag(p, "SeatNo");
                if (seat.isEmpty()) seat = seats.containsKey(row) ? seats.get(row).split(":")[1] : freeSeat(tag(p, "FlightNo"));
                seats.put(row, tag(p, "FlightNo") + ":" + seat);
                if (!checkedIn.containsKey(row)) checkedIn.put(row, String.valueOf(checkedIn.size() + 1));
                ids.append(row).append(',');
            }
            if (bk == null || travel == null) {
                b.append("<Code>01</Code><Message>Check-in failed</Message>");
            } else {
                b.append("<Code>00</Code><Message>OK</Message>");
                flight(b, bk, travel, ids.toString());
            }
        } else {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown operation " + op
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + b + "</" + op + "Result></" + op
                + "Response></soap:Body></soap:Envelope>";
    }

    /** One flight of the booking with its passengers (only those in rows, when given). */
    private static void flight(StringBuilder b, JSONObject bk, JSONObject t, String rows) throws JSONException {
        String dep = t.getString("DepartureDate");
        String date = dep.substring(6, 10) + "/" + dep.substring(0, 2) + "/" + dep.substring(3, 5);
        String time = dep.substring(11);
        int min = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3)) - 30;
        String boarding = String.format("%02d:%02d", min / 60, min % 60);
        String fno = t.getString("FlightNumber");
        b.append("<Flight><FlightNo>").append(fno).append("</FlightNo><FlightDate>").append(date)
                .append("</FlightDate><DepartFrom>").append(t.getString("DepartureAirportCode")).append("</DepartFrom><ArriveTo>")
                .append(t.getString("ArrivalAirportCode")).append("</ArriveTo><DepartTime>").append(time)
                .append("</DepartTime><ArrivalTime>").append(t.getString("ArrivalDate").substring(11)).append("</ArrivalTime><Passengers>");
        JSONArray ps = bk.getJSONArray("Passengers");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            String row = String.valueOf(Math.abs((bk.getString("BookingNumber") + fno + p.getString("PaxNo")).hashCode()) % 9000000 + 1000000);
            if (rows != null && !rows.contains("," + row + ",")) continue;
            String seat = seats.containsKey(row) ? seats.get(row).split(":")[1] : "";
            String seq = checkedIn.get(row);
            // a numeric title is the app's index (0, 5, 10...); Name ends with the service's title code
            int title = p.getString("Title").matches("\\d+") ? Integer.parseInt(p.getString("Title")) / 5 : -1;
            b.append("<Passenger><RowID>").append(row).append("</RowID><BookingNo>").append(bk.getString("BookingNumber"))
                    .append("</BookingNo><PNRNo>").append(bk.getString("PNR")).append("</PNRNo><Name>").append(p.getString("LastName"))
                    .append('/').append(p.getString("FirstName")).append(' ')
                    .append(title < 0 ? p.getString("Title") : new String[] {"MR", "MS", "MRS", "PHRA", "MSTR", "MISS"}[title])
                    .append("</Name><TitleName>").append(title < 0 ? p.getString("Title") : new String[] {"MR", "MS", "MRS", "MONK", "BOY", "GIRL"}[title])
                    .append("</TitleName><FirstName>").append(p.getString("FirstName")).append("</FirstName><LastName>")
                    .append(p.getString("LastName")).append("</LastName><PassengerType>").append(p.getString("Type"))
                    .append("</PassengerType><ClassCode>").append(t.getString("Class")).append("</ClassCode><SeatNo>").append(seat)
                    .append("</SeatNo><AvailablePremiumSeat>N</AvailablePremiumSeat><Special></Special><Remarks></Remarks><Meal></Meal>")
                    .append("<CheckInStatus>").append(seq != null ? "Y" : "N").append("</CheckInStatus><BoardingTime>").append(boarding)
                    .append("</BoardingTime><CheckInSeq>").append(seq != null ? seq : "").append("</CheckInSeq><MemberID></MemberID><Barcode>")
                    .append(seq != null ? "barcode/" + row + ".png" : "").append("</Barcode></Passenger>");
        }
        b.append("</Passengers></Flight>");
    }

    private static boolean open(String departure) {
        try {
            long t = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(departure).getTime();
            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(t);
            from.add(Calendar.DATE, -1);
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            return System.currentTimeMillis() >= from.getTimeInMillis() && System.currentTimeMillis() < t - 3600000;
        } catch (ParseException e) {
            return false;
        }
    }

    private static JSONObject travel(JSONObject bk, String flightNo) throws JSONException {
        JSONArray js = bk.getJSONArray("Journeys");
        for (int i = 0; i < js.length(); i++) {
            JSONArray ts = js.getJSONObject(i).getJSONArray("TravelInfos");
            for (int t = 0; t < ts.length(); t++) {
                if (ts.getJSONObject(t).getString("FlightNumber").equals(flightNo)) return ts.getJSONObject(t);
            }
        }
        return null;
    }

    private static String freeSeat(String flight) {
        for (int row = 4; ; row++) {
            for (char c = 'A'; c <= 'F'; c++) {
                if (!seats.containsValue(flight + ":" + row + c) && !(row % 4 == 2 && c == 'C')) return "" + row + c;
            }
        }
    }

    static boolean hasLastName(JSONObject bk, String lastName) throws JSONException {
        JSONArray ps = bk.getJSONArray("Passengers");
        for (int i = 0; i < ps.length(); i++) {
            if (ps.getJSONObject(i).getString("LastName").equalsIgnoreCase(lastName.trim())) return true;
        }
        return false;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }
}
