/*
 * A stand-in of the panel's servers, for tests and the start command: one small HTTP server on
 * 127.0.0.1 that serves the MPM API (mpmauth.php, mpm_operator_login_info.php, mpm_stat_get.php,
 * mpm_message_read.php), the operator API (api/user.php), the licence page, the help web pages, the
 * update JSON and an update APK, working on the accounts, statistics and pages it holds.
 * The app reaches it through the system properties "mpm.server" (baseUrl()) and
 * "mpm.operator.server" (operatorBaseUrl()); useAsPanelServers() sets both.
 */
package panelserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public final class PanelServer {

    /** The private twin of src/main/assets/public_key.pem, relative to the project folder. */
    private static final Path PRIVATE_KEY = Paths.get("stubs", "server", "private_key.pem");

    private final Gson gson = new Gson();
    private final String loginKey;
    private final String passwordKey;
    private final PrivateKey privateKey;
    private HttpServer server;

    /** login -> {login, code, cityId, cityName} */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** respondent id -> user.php answer */
    private final Map<String, Map<String, Object>> respondents = new ConcurrentHashMap<>();
    /** "id/mode/year/month" -> percent of each day, day 1 first */
    private final Map<String, int[]> stats = new ConcurrentHashMap<>();
    /** page name (about, faq, agreement, bonuses, login, license) -> HTML */
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /** The panel's operator: name, address, credentials, site, phone, email, about_project, hh_help, login_help. */
    private final Map<String, String> operator = new ConcurrentHashMap<>();
    private final List<String> readMessages = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger failures = new AtomicInteger();
    private volatile String updateVersion = "1.0.0";
    private volatile int updateVersionCode = 1;
    private volatile byte[] apk = "PK\u0003\u0004 update package of the panel app".getBytes(StandardCharsets.ISO_8859_1);

    /**
     * @param loginKey    name of the login entry in the sealed credentials JSON (AppConfig.getLoginKey())
     * @param passwordKey name of the password entry in it (AppConfig.getPasswordKey())
     */
    public PanelServer(String loginKey, String passwordKey) throws Exception {
        this.loginKey = loginKey;
        this.passwordKey = passwordKey;
        String pem = new String(Files.readAllBytes(PRIVATE_KEY), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        operator.put("name", "Panel Operator");
        operator.put("address", "1 Test Street");
        operator.put("credentials", "Operator of the audience panel");
        operator.put("site", "127.0.0.1/");    // the contacts screen puts "http://" in front
        operator.put("phone", "+10000000000");
        operator.put("email", "panel@127.0.0.1");
        operator.put("about_project", "About the project");
        operator.put("hh_help", "The household code is on your panel card");
        operator.put("login_help", "Your login is on your panel card");
        pages.put("about", "<html><body><h1>About the panel</h1></body></html>");
        pages.put("faq", "<html><body><h1>FAQ</h1><p>Questions and answers</p></body></html>");
        pages.put("agreement", "<html><body><h1>Agreement</h1></body></html>");
        pages.put("bonuses", "<html><body><h1>Bonuses</h1><p>Q1 __Q1_BONUS__</p><p>Q2 __Q2_BONUS__</p>"
                + "<p>Q3 __Q3_BONUS__</p><p>Q4 __Q4_BONUS__</p></body></html>");
        pages.put("login", "<html><body><h1>Web login</h1></body></html>");
        pages.put("license", "<html><body><h1>Licence</h1><p>Terms of taking part in the panel</p></body></html>");
    }

    /** Starts on a free port of 127.0.0.1. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "panel-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Base address of the MPM API, the pages and the update files, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Base address of the operator API, ending with "/". */
    public String operatorBaseUrl() {
        return baseUrl() + "api/";
    }

    /** Points the app's API modules at this server. */
    public void useAsPanelServers() {
        System.setProperty("mpm.server", baseUrl());
        System.setProperty("mpm.operator.server", operatorBaseUrl());
    }

    public void addAccount(String login, String code, String cityId, String cityName) {
        accounts.put(login, new String[]{login, code, cityId, cityName});
    }

    /** The user.php answer for the respondent (the login without its "ssp" prefix). */
    public void addRespondent(String respondent, String firstName, String middleName, String cityName,
                              int amount50, int amount100, int bonusQ1, int bonusQ2, int bonusQ3, int bonusQ4) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("first_name", firstName);
        r.put("middle_name", middleName);
        r.put("city_name", cityName);
        r.put("amount_50", amount50);
        r.put("amount_100", amount100);
        r.put("bonus_q1", bonusQ1);
        r.put("bonus_q2", bonusQ2);
        r.put("bonus_q3", bonusQ3);
        r.put("bonus_q4", bonusQ4);
        respondents.put(respondent, r);
    }

    /** Percent of each day of the month, day 1 first, for the stats request id/mode/year/month. */
    public void putStats(long id, int mode, int year, int month, int... dayPercents) {
        stats.put(id + "/" + mode + "/" + year + "/" + month, dayPercents);
    }

    public void setUpdate(String version, int versionCode) {
        updateVersion = version;
        updateVersionCode = versionCode;
    }

    /** The file served under update/*.apk. */
    public void setApk(byte[] bytes) {
        apk = bytes.clone();
    }

    public byte[] apkBytes() {
        return apk.clone();
    }

    /** Message ids marked read through mpm_message_read.php, in order. */
    public List<String> readMessageIds() {
        return readMessages;
    }

    /** Every request received, as "METHOD /path?query". */
    public List<String> requests() {
        return requests;
    }

    /** The next n requests are answered with HTTP 500. */
    public void failNext(int n) {
        failures.set(n);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            if (failures.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
                send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = params(query);
            p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String name = path.substring(path.lastIndexOf('/') + 1);
            String base = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
            if (path.equals("/mpmauth.php")) {
                json(ex, auth(p));
            } else if (path.equals("/mpm_operator_login_info.php")) {
                Map<String, Object> info = new LinkedHashMap<>();
                for (String k : new String[]{"about_project", "hh_help", "login_help"}) {
                    info.put(k, operator.get(k));
                }
                info.put("operator_address", operator.get("address"));
                info.put("operator_phone", operator.get("phone"));
                info.put("operator_email", operator.get("email"));
                json(ex, map("result", 0, "info", info));
            } else if (path.equals("/mpm_stat_get.php")) {
                json(ex, stats(p));
            } else if (path.equals("/mpm_message_read.php")) {
                String messageId = p.get("message_id");
                if (messageId == null || messageId.isEmpty()) {
                    json(ex, map("result", 1));
                } else {
                    readMessages.add(messageId);
                    json(ex, map("result", 0, "id", messageId));
                }
            } else if (path.equals("/api/user.php")) {
                Map<String, Object> r = respondents.get(String.valueOf(p.get("respondent")));
                json(ex, r != null ? r : map("error", "unknown respondent"));
            } else if (name.equals("update.json")) {
                json(ex, map("latestVersion", updateVersion, "latestVersionCode", updateVersionCode,
                        "url", baseUrl() + "update/mpm.apk", "releaseNotes", new String[]{"Update " + updateVersion}));
            } else if (name.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (pages.containsKey(base)) {
                send(ex, 200, "text/html; charset=utf-8", pages.get(base).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A good login answers result 0 with the account's addresses, city, contacts and operator. */
    private Map<String, Object> auth(Map<String, String> p) {
        String[] account = account(p.get("credentials"));
        if (account == null) {
            return map("result", 1);
        }
        Map<String, Object> op = map("name", operator.get("name"), "address", operator.get("address"),
                "credentials", operator.get("credentials"), "site", operator.get("site"));
        List<Object> contacts = new ArrayList<>();
        contacts.add(map("tel", operator.get("phone"), "email", operator.get("email")));
        Map<String, Object> r = map("result", 0,
                "upload_url", baseUrl() + "upload/" + account[0] + ".cfg",
                "time_url", baseUrl() + "time",
                // the app adds ".rmp"
                "license_url", baseUrl() + "license",
                "mpm_city_id", account[2],
                "city_name", account[3],
                "contacts", contacts,
                "operator", op);
        return r;
    }

    private Map<String, Object> stats(Map<String, String> p) {
        // StatsRepositoryImpl.buildAuthToken seals the stored login under the login entry
        if (account(p.get("credentials")) == null) {
            return map("result", 1);
        }
        int year = Integer.parseInt(p.get("year"));
        int month = Integer.parseInt(p.get("month"));
        int[] days = stats.get(p.get("id") + "/" + p.get("mode") + "/" + year + "/" + month);
        List<Object> stat = new ArrayList<>();
        for (int d = 0; days != null && d < days.length; d++) {
            stat.add(map("date", String.format("%04d-%02d-%02d", year, month, d + 1), "percent", days[d]));
        }
        return map("result", 0, "stat", stat);
    }

    /**
     * Opens the sealed credentials (Base64 of RSA/ECB/PKCS1Padding over a JSON object) and finds the
     * account they name: the login entry holds the login and the password entry the household code.
     */
    private String[] account(String credentials) {
        if (credentials == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(credentials));
            JsonObject o = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            String a = o.has(loginKey) ? o.get(loginKey).getAsString() : "";
            String b = o.has(passwordKey) ? o.get(passwordKey).getAsString() : "";
            for (String[] acc : accounts.values()) {
                if (acc[0].equals(a) && acc[1].equals(b)) {
                    return acc;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
