/*
 * Stand-in for the back end's JSON operations (the ones RestFulConnector posts to its config,
 * noti, member and regis bases): each answer is computed from the request over the data set
 * StandInServer loaded; registrations made while it runs are kept in memory there.
 */
package standin;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Json {

    private static int next = 1;

    static synchronized void clear() {
        next = 1;
    }

    static synchronized JSONObject answer(String op, JSONObject req) throws JSONException {
        JSONObject data = StandInServer.data;
        JSONObject r = new JSONObject();
        r.put("Code", "00");
        r.put("Description", "");
        switch (op) {
            case "GetApplicationVersion":
                JSONObject v = data.getJSONObject("ApplicationVersion");
                r.put("CurrentVersion", v.getString("CurrentVersion"));
                r.put("ForceUpdate", v.getString("ForceUpdate"));
                return r;
            case "GetConfigurations":
                JSONObject settings = new JSONObject(data.getJSONObject("Settings").toString());
                JSONArray env = settings.getJSONArray("Environments");
                for (int i = 0; i < env.length(); i++) {
                    // the ad-hoc popup is switched on from the back end
                    if (env.getJSONObject(i).getString("Key").equals("ADHOCNOTIFY_ENABLE")) env.getJSONObject(i).put("Value", String.valueOf(StandInServer.adhoc));
                }
                // the inventory (last bookable day) moves with today
                settings.getJSONArray("Environments").put(new JSONObject().put("Key", "INVENTORYDATE")
                        .put("Value", StandInServer.day(330, "yyyy-MM-dd")));
                return r.put("Settings", settings);
            case "GetResources":
                JSONObject res = data.getJSONObject("Resources").getJSONObject(req.optString("Locale", "en-US"));
                JSONArray list = new JSONArray();
                for (Iterator<String> k = res.keys(); k.hasNext(); ) {
                    String key = k.next();
                    list.put(new JSONObject().put("Key", key).put("Value", res.getString(key)));
                }
                return r.put("Resources", list);
            case "GetAirportGroup":
                return r.put("AirportGroups", data.getJSONArray("AirportGroups"));
            case "GetSSRs":
                return r.put("SSRS", data.getJSONArray("SSRS"));
            case "AddDeviceNotification":
                return Devices.register(req, r);
            case "GetAvailability": case "GetLowfareAvailability": case "GetAvailabilityNotes": case "Pricing": case "Sell":
            case "GetFlightNotes": case "SellSSRs": case "UpdatePassenger": case "ClearPassengerInfo": case "GetSeatMap":
            case "ReserveSeat": case "UnReservedSeat": case "ClearSession":
                return Manage.fares(req, Booking.answer(op, req, r));
            case "RegisterPaymentChannel": case "SubmitHoldBooking": case "SubmitBooking": case "GetBookingStatus": case "GetQRCode":
                return Payment.answer(op, req, r);
            case "GetBooking":
            case "GetBookingByLocator": {
                String no = req.optString(op.equals("GetBooking") ? "BookingReferenceNo" : "Locator").toUpperCase();
                JSONObject bk = StandInServer.bookings.get(no);
                // the app's refreshes send no last name
                if (bk == null || !req.optString("LastName").isEmpty() && !Soap.hasLastName(bk, req.optString("LastName"))) {
                    return r.put("Code", "01").put("Description", "Booking not found");
                }
                JSONObject o = new JSONObject(bk.toString());
                return o.has("PassengerBenefits") ? o : o.put("PassengerBenefits", JSONObject.NULL);
            }
            case "GetBookingAuthorize": case "ChangeBooking": case "SubmitChangeBooking":
                return Manage.answer(op, req, r);
            case "GetSchedulePeriod":
                return Schedule.period(req, r);
            case "GetFlightStatus":
                return Schedule.status(req, r);
            case "MemberLogin": {
                JSONObject m = StandInServer.members.get(req.optString("MemberCode"));
                if (m == null || !m.getString("MemberPassword").equals(req.optString("MemberPassword"))) {
                    return r.put("Code", "01").put("Description", "Member code or password is wrong");
                }
                if (m.getString("MemberStatus").equals("EXPIRED")) return r.put("Code", "561").put("Description", "Membership expired");
                return r.put("Member", member(m));
            }
            case "GetMemberInfo": {
                JSONObject m = StandInServer.members.get(req.optString("MemberCode"));
                if (m == null) return r.put("Code", "01").put("Description", "Member not found");
                return r.put("Member", member(m));
            }
            case "ForgetPassword": {
                JSONObject m = StandInServer.members.get(req.optString("MemberCode"));
                if (m == null || !m.getString("EmailAddress").equalsIgnoreCase(req.optString("MemberEmail"))) {
                    return r.put("Code", "01").put("Description", "Member code and e-mail do not match");
                }
                return r;
            }
            case "SubmitRegisterMember": {
                String key = "REG" + (next++);
                StandInServer.registrations.put(key, req.getJSONObject("MemberExpressInfo"));
                r.put("ReferenceKey", key);
                return r.put("PaymentUrl", "https://api.airline.example/payment/" + key + ".html");
            }
            case "GetRegisterMemberStatus": {
                JSONObject reg = StandInServer.registrations.get(req.optString("TransactionID"));
                if (reg == null) return r.put("Code", "99").put("Description", "Unknown reference");
                if (!StandInServer.paid) return r.put("Code", "03").put("Description", "UNPAID");
                if (!reg.has("MemberCode") || reg.getString("MemberCode").isEmpty()) {
                    String code = String.valueOf(7100000 + StandInServer.members.size());
                    JSONObject m = new JSONObject().put("MemberCode", code).put("MemberPassword", reg.optString("MobilePhone"))
                            .put("Title", reg.optString("MemberTitleName")).put("FirstName", reg.optString("MemberFirstName"))
                            .put("LastName", reg.optString("MemberLastName")).put("MobilePhone", reg.optString("MobilePhone"))
                            .put("EmailAddress", reg.optString("EmailAddress")).put("DOB", reg.optString("DOBDate"))
                            .put("MemberType", "1").put("MemberTypeDesc", "Classic").put("MemberStatus", "ACTIVE")
                            .put("MemberCurrentPoint", "0");
                    StandInServer.members.put(code, m);
                    reg.put("MemberCode", code);
                }
                return r.put("MemberCode", reg.getString("MemberCode"));
            }
            default:
                return r.put("Code", "99").put("Description", op + " is not answered by the stand-in");
        }
    }

    /** A member as the service shows it: everything but the password. */
    private static JSONObject member(JSONObject m) throws JSONException {
        JSONObject o = new JSONObject(m.toString());
        o.remove("MemberPassword");
        return o;
    }
}
