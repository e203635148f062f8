/*
 * Stand-in for the back end's device registry: the push registrations RestFulConnector sends with
 * AddDeviceNotification (noti base) and the device and user records of the customer-data service
 * (senddevices, senduserdata bases). What it receives is kept in memory while it runs.
 */
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Devices {

    /** The registrations (the request's Notification), in the order received. */
    public static final List<JSONObject> notifications = new CopyOnWriteArrayList<JSONObject>();
    /** Device records by uuid; a device sending again replaces its record. */
    public static final Map<String, JSONObject> devices = new ConcurrentHashMap<String, JSONObject>();
    /** Member code -> uuid of the device the member is logged in on; a logout removes it. */
    public static final Map<String, String> logins = new ConcurrentHashMap<String, String>();

    static JSONObject register(JSONObject req, JSONObject r) throws JSONException {
        notifications.add(req.getJSONObject("Notification"));
        return r;
    }

    /** op is "devices" or "users". */
    static String post(String op, String body) throws JSONException {
        JSONObject o = new JSONObject(body);
        if (op.equals("devices")) {
            devices.put(o.getString("uuid"), o);
        } else if (o.getBoolean("login")) {
            logins.put(o.getString("memberCode"), o.getString("uuid"));
        } else {
            logins.remove(o.getString("memberCode"));
        }
        return "{\"status\":\"ok\"}";
    }

    static void clear() {
        notifications.clear();
        devices.clear();
        logins.clear();
    }
}
