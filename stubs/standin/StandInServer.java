/*
 * Stand-in for the app's back end, which can't be had: the JSON web service RestFulConnector posts
 * to (its bases come from native-lib's geturl), the banner and device-data service, the XML feeds
 * and pages on www.dorlefen.com, the images on api.airline.example, the payment gateway's answers
 * (always unpaid unless a test sets paid) and the check-in SOAP service (Soap). Answers are
 * computed from each request over the data set in stubs/standin/data; what it creates is kept in
 * memory while it runs. The fixed hosts reach it through the hosts file that
 * scripts/standin-build.sh writes (-Djdk.net.hosts.file).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

    /** Operation name (or "Banners", "Promotions") -> reply body used instead of the computed one; tests only. */
    public static final Map<String, String> replies = new ConcurrentHashMap<String, String>();
    /** The important-notice feed shows its notice (status "yes") when true; tests only. */
    public static volatile boolean notice = false;
    /** The home screen's ad-hoc popup (Environments ADHOCNOTIFY_ENABLE) is on when true; tests only. */
    public static volatile boolean adhoc = false;
    /** The payment gateway's answer: unpaid unless a test sets this. */
    public static volatile boolean paid = false;

    static JSONObject data;
    static final Map<String, JSONObject> members = new ConcurrentHashMap<String, JSONObject>();
    static final Map<String, JSONObject> bookings = new ConcurrentHashMap<String, JSONObject>();
    static final Map<String, JSONObject> registrations = new ConcurrentHashMap<String, JSONObject>();
    private static final List<HttpServer> servers = new ArrayList<HttpServer>();
    private static byte[] png;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8111);
    }

    /**
     * Serves the JSON API on port, the fixed hosts on 80 and 443, and sets the
     * dorlefen.native.* settings that native-lib answers from, unless they are set already.
     */
    public static synchronized void start(int port) throws Exception {
        if (!servers.isEmpty()) return;
        String dir = System.getProperty("standin.data", "stubs/standin/data");
        data = new JSONObject(read(new File(dir, "config.json")));
        data.put("Resources", new JSONObject(read(new File(dir, "resources.json"))));
        JSONArray m = new JSONObject(read(new File(dir, "members.json"))).getJSONArray("Members");
        for (int i = 0; i < m.length(); i++) members.put(m.getJSONObject(i).getString("MemberCode"), m.getJSONObject(i));
        // booking dates "+N HH:mm" ("-N HH:mm") are N days from (before) today
        Matcher d = Pattern.compile("\"([+-]\\d+) (\\d\\d:\\d\\d)\"").matcher(read(new File(dir, "bookings.json")));
        StringBuffer sb = new StringBuffer();
        while (d.find()) d.appendReplacement(sb, "\"" + day(Integer.parseInt(d.group(1)), "MM/dd/yyyy") + " " + d.group(2) + "\"");
        JSONArray b = new JSONObject(d.appendTail(sb).toString()).getJSONArray("Bookings");
        for (int i = 0; i < b.length(); i++) bookings.put(b.getJSONObject(i).getString("BookingNumber"), b.getJSONObject(i));
        String base = "http://127.0.0.1:" + port + "/";
        String[][] keys = {{"config", base + "api/"}, {"noti", base + "noti/"}, {"member", base + "member/"},
                {"regis", base + "regis/"}, {"user", "standin"}, {"password", "standin"},
                {"banner", base + "banner/home"}, {"promotion", base + "banner/promotions"}, {"popup", base + "popup"},
                {"promokey", "standin"}, {"sendbooking", base + "cdp/bookings"}, {"senddevices", base + "cdp/devices"},
                {"senduserdata", base + "cdp/users"}};
        for (String[] k : keys) {
            if (System.getProperty("dorlefen.native." + k[0]) == null) System.setProperty("dorlefen.native." + k[0], k[1]);
        }
        try {
            listen(HttpServer.create(new InetSocketAddress(port), 0));
            if (port != 80) listen(HttpServer.create(new InetSocketAddress(80), 0));
            listenHttps();
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    private static void listenHttps() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "standin".toCharArray();
        FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/standin.p12"));
        ks.load(in, pass);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        listen(https);
    }

    public static synchronized void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        replies.clear();
        notice = false;
        adhoc = false;
        paid = false;
        members.clear();
        bookings.clear();
        registrations.clear();
        Soap.seats.clear();
        Soap.checkedIn.clear();
        Json.clear();
        Devices.clear();
        Booking.clear();
        Payment.clear();
        Manage.changes.clear();
    }

    private static void listen(HttpServer s) {
        s.createContext("/", new StandInServer());
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        servers.add(s);
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String op = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.matches("/(api|noti|member|regis)/\\w+")) {
                String r = replies.get(op);
                out = bytes(r != null ? r : Json.answer(op, body.isEmpty() ? new JSONObject() : new JSONObject(body)).toString());
            } else if (path.startsWith("/banner/")) {
                String key = path.endsWith("home") ? "Banners" : "Promotions";
                out = bytes(replies.containsKey(key) ? replies.get(key) : data.getJSONArray(key).toString());
            } else if (path.matches("/cdp/(devices|users)")) {
                out = bytes(Devices.post(op, body));
            } else if (path.startsWith("/cdp/") || path.equals("/popup")) {
                out = bytes("{\"status\":\"ok\"}");
            } else if (path.endsWith(".asmx")) {
                type = "text/xml; charset=utf-8";
                out = bytes(Soap.answer(ex.getRequestHeaders().getFirst("SOAPAction"), body));
            } else if (path.endsWith("importantnotice.xml")) {
                type = "text/xml; charset=utf-8";
                out = bytes(noticeXml());
            } else if (path.endsWith("_banners.xml")) {
                type = "text/xml; charset=utf-8";
                out = bytes(bannersXml());
            } else if (path.endsWith(".html")) {
                type = "text/html; charset=utf-8";
                out = bytes("<html><body>" + op + "</body></html>");
            } else if (path.endsWith(".png") || path.startsWith("/CheckinService/")) {
                type = "image/png";
                out = png();
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = bytes("{\"Code\":\"99\",\"Description\":\"" + e + "\"}");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Notices for both device types; the status follows the notice switch. */
    static String noticeXml() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><important_notices>");
        for (String t : new String[] {"android_mobile", "android_tablet"}) {
            b.append("<important_notice type=\"").append(t).append("\">")
                    .append("<url_en>https://www.dorlefen.com/contents/mobile/app/notice_en.html</url_en><text_en>Important notice</text_en>")
                    .append("<url_th>https://www.dorlefen.com/contents/mobile/app/notice_th.html</url_th><text_th>ประกาศสำคัญ</text_th>")
                    .append("<status>").append(notice ? "yes" : "no").append("</status></important_notice>");
        }
        return b.append("</important_notices>").toString();
    }

    /** Promotion and member-promotion feeds: the banner list under each device/language section. */
    static String bannersXml() throws JSONException {
        JSONArray list = data.getJSONArray("Banners");
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><banners>");
        for (String t : new String[] {"android_mobile_english", "android_mobile_thai", "android_tablet_english", "android_tablet_thai"}) {
            b.append('<').append(t).append('>');
            for (int i = 0; i < list.length(); i++) {
                b.append("<banner><image_url>").append(list.getJSONObject(i).getString("banner")).append("</image_url><html_url>")
                        .append(list.getJSONObject(i).getString("url")).append("</html_url></banner>");
            }
            b.append("</").append(t).append('>');
        }
        return b.append("</banners>").toString();
    }

    /** One small PNG (stripes) for banners, promotions, logos and barcodes. */
    static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 320; x++) {
                for (int y = 0; y < 120; y++) img.setRGB(x, y, (x / 8) % 2 == 0 ? 0xF5C400 : 0x1A1A1A);
            }
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bo);
            png = bo.toByteArray();
        }
        return png;
    }

    /** The date n days from today, in the given pattern. */
    static String day(int n, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
