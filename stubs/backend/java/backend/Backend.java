// Stand-in for the service's own server: an in-memory HTTP backend (JDK httpserver) that answers the app's form posts under /ssm with JSON computed from its state, plays the IM relay and the passenger side (control paths), and serves /files/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    public static final double PER_KM = 2, PER_MIN = 0.5, COMMISSION = 0.1;

    /** A route handler; returns the reply map (see ok) or throws Fail. */
    interface H {
        Object run(Req r) throws Exception;
    }

    /** Error reply: err_no and a Chinese message. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Driver {
        public String id, phone, password = "", imUser = "", imPassword = "", name = "", image = "";
        public String examstaus = "0", lisencestatus = "0", lisence_car_status = "0", reason = "";
        public String realname = "", gender = "", nation = "", licenceNo = "";
        public String plate = "", brand = "", model = "";
        public String payPassword = "", cityexpress = "N", blackFlag = "0", pushFlag = "0";
        public String qrcode = "", recommender = "", netType = "", appVersion = "", onlineDay = "", bizStatus = "";
        public double balance;
        public boolean online;
        public int onlineCount;
        public Double lat, lon;
        public List<String> languages = new ArrayList<>();
        public List<Map<String, Object>> stream = new ArrayList<>();
    }

    public static class Order {
        public String id, passengerPhone = "13900000000", passengerName = "乘客", startaddress = "", endaddress = "";
        public String driverId = "", offeredTo = "", cancelledBy = "", textComment = "", orderType = "1";
        public String receiveName = "", receivePhone = "";
        /** 0 dispatched, 1 taken, 2 picked up, 3 arrived (to pay), 4 paid (to rate), 5 rated, 6 cancelled. */
        public int state, version, rank, minutes;
        /** Stars the passenger gave the driver (0: not rated). */
        public int passengerRank;
        public double startlat, startlon, endlat = -1, endlon = -1, km, zhekou, lastLat, lastLon;
        public boolean hasLast;
        public long createtime, receivetime, pickupAt, arriveAt;
    }

    /** Request parameters with lookups of the driver and order they name. */
    class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        double d(String k) {
            try {
                return Double.parseDouble(p(k));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        Driver driver() {
            for (String k : new String[]{"driverid", "driverId", "userId", "userid", "id"}) {
                Driver d = drivers.get(p(k));
                if (d != null) return d;
            }
            Driver d = byPhone(p("phone"));
            if (d == null) throw new Fail("4", "用户不存在");
            return d;
        }

        Order order() {
            String id = p.containsKey("orderid") ? p("orderid") : p("ordertempid");
            for (Order o : orders) if (o.id.equals(id)) return o;
            throw new Fail("20", "订单不存在");
        }
    }

    public final Map<String, Driver> drivers = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** Last SMS code per phone. */
    public final Map<String, String> codes = new HashMap<>();
    public final List<Map<String, Object>> languages = new ArrayList<>(), notifications = new ArrayList<>();
    public final List<Map<String, Object>> coupons = new ArrayList<>();
    public final List<Map<String, Object>> waiting = new ArrayList<>(), feedback = new ArrayList<>();
    /** Prepay id of a deposit payment -> driver id. */
    public final Map<String, String> payOrders = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> imQueues = new HashMap<>();
    /** IM users logged in at the relay. */
    final Set<String> imOnline = new HashSet<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public String versionCode, versionName, versionText;
    public int heartbeatMs = 60000;
    final Random random = new Random();
    int seq = 1000;
    private final Map<String, H> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        // The server listens only on the loopback address and keeps all state in memory, so only
        // this machine can reach it and each start begins again from the seed file. The service's
        // real server is reached over the network.
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/ssm", b::serve);
        b.server.setExecutor(b.pool = Executors.newCachedThreadPool());
        b.server.start();
        return b;
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.url());
    }

    Backend() throws IOException {
        Accounts.routes(this);
        Trips.routes(this);
        Extras.routes(this);
        on("/im/login", r -> {
            Driver d = byIm(r.p("username"));
            if (d == null || !d.imPassword.equals(r.p("password"))) throw new Fail("30", "IM账号或密码错误");
            imOnline.add(d.imUser);
            return ok();
        });
        on("/im/logout", r -> {
            if (!imOnline.remove(r.p("username"))) throw new Fail("31", "IM用户未登录");
            return ok();
        });
        // Clients fetch their queue by polling, and a queue is gone once it has been fetched. The
        // IM service's own server pushes messages over a connection it keeps open instead.
        on("/im/poll", r -> {
            if (!imOnline.contains(r.p("username"))) throw new Fail("31", "IM用户未登录");
            List<Map<String, Object>> q = imQueues.remove(r.p("username"));
            return ok("messages", q == null ? new ArrayList<>() : q);
        });
        seed();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ssm";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized Driver driver(String phone) {
        return byPhone(phone);
    }

    public synchronized Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    /** Runs a path in-process with form fields k1, v1, k2, v2 ...; returns the JSON reply or null. */
    public String call(String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) p.put(kv[k], kv[k + 1]);
        return handle(path, p);
    }

    void on(String path, H h) {
        routes.put(path, h);
    }

    synchronized String handle(String path, Map<String, String> p) {
        H h = routes.get(path);
        if (h == null) return null;
        Object res;
        try {
            res = h.run(new Req(p));
        } catch (Fail f) {
            res = Json.o("err_no", f.code, "message", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            res = Json.o("err_no", "500", "message", "服务器错误");
        }
        return Json.str(res);
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.o("err_no", "0", "message", "成功");
        m.putAll(Json.o(kv));
        return m;
    }

    Driver byPhone(String phone) {
        for (Driver d : drivers.values()) if (d.phone.equals(phone)) return d;
        return null;
    }

    Driver byIm(String im) {
        for (Driver d : drivers.values()) if (!im.isEmpty() && d.imUser.equals(im)) return d;
        return null;
    }

    /** Queues an IM text message from "system" for the given IM user. */
    void im(String to, Map<String, Object> text) {
        imQueues.computeIfAbsent(to, k -> new ArrayList<>())
                .add(Json.o("msgId", "m" + (++seq), "from", "system", "to", to, "text", Json.str(text)));
    }

    String fileUrl(String name) {
        return url() + "/files/" + name;
    }

    String store(String name, byte[] data) {
        files.put(name, data);
        return fileUrl(name);
    }

    static String m(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/ssm".length());
            byte[] out;
            String type = "application/json;charset=utf-8";
            int status = 200;
            if (path.startsWith("/files/")) {
                out = files.get(path.substring(7));
                type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else if (path.equals("/share")) {
                out = "<html><body>示例出行司机招募</body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else {
                Map<String, String> p = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                byte[] body = ex.getRequestBody().readAllBytes();
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p);
                else form(new String(body, StandardCharsets.UTF_8), p);
                String reply = handle(path, p);
                if (reply == null) {
                    status = 404;
                    reply = Json.str(Json.o("err_no", "404", "message", "接口不存在"));
                }
                out = reply.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts become fields; file parts are stored under /files/ and the field holds their URL. */
    private void multipart(byte[] body, String ct, Map<String, String> p) {
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int i = part.indexOf("\r\n\r\n");
            if (i < 0) continue;
            String head = part.substring(0, i), val = part.substring(i + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher mt = name.matcher(head);
            if (!mt.find()) continue;
            byte[] raw = val.getBytes(StandardCharsets.ISO_8859_1);
            synchronized (this) {
                p.put(mt.group(1), head.contains("filename=")
                        ? store("up" + (++seq) + ".png", raw) : new String(raw, StandardCharsets.UTF_8));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void seed() throws IOException {
        Map<String, Object> s;
        try (InputStream in = Backend.class.getResourceAsStream("/backend-seed.json")) {
            s = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        for (String name : new String[]{"splash.png", "passenger.png", "head.png"}) {
            try (InputStream in = Backend.class.getResourceAsStream("/files/" + name)) {
                files.put(name, in.readAllBytes());
            }
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) s.get("drivers")) {
            Driver d = fill(new Driver(), m);
            drivers.put(d.id, d);
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) s.get("stream")) {
            drivers.get(m.get("driverId")).stream.add(Json.o("money", m.get("money"),
                    "time", fmt("yyyy-MM-dd", now - num(m.get("daysAgo")) * day), "type", m.get("type")));
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) s.get("orders")) {
            Order o = fill(new Order(), m);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -(int) num(m.get("monthsAgo")));
            c.set(Calendar.DAY_OF_MONTH, (int) num(m.get("day")));
            c.set(Calendar.HOUR_OF_DAY, (int) num(m.get("hour")));
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            o.createtime = c.getTimeInMillis();
            o.receivetime = o.pickupAt = o.createtime + 5 * 60000;
            o.arriveAt = o.pickupAt + o.minutes * 60000L;
            orders.add(o);
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) s.get("notifications")) {
            m.put("pushDate", fmt("yyyy-MM-dd HH:mm", now - num(m.remove("daysAgo")) * day));
            notifications.add(m);
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) s.get("coupons")) {
            m.put("validtime", String.valueOf(now + num(m.remove("daysAhead")) * day));
            coupons.add(m);
        }
        languages.addAll((List<Map<String, Object>>) s.get("languages"));
        waiting.addAll((List<Map<String, Object>>) s.get("waiting"));
        Map<String, Object> v = (Map<String, Object>) s.get("appversion");
        versionCode = (String) v.get("versionCode");
        versionName = (String) v.get("versionName");
        versionText = (String) v.get("text");
    }

    static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    /** Sets the public fields named by the map's keys (unknown keys are skipped). */
    @SuppressWarnings("unchecked")
    private static <T> T fill(T t, Map<String, Object> m) {
        for (Map.Entry<String, Object> e : m.entrySet()) {
            try {
                Field f = t.getClass().getField(e.getKey());
                Object v = e.getValue();
                Class<?> c = f.getType();
                if (c == String.class) f.set(t, v instanceof Double ? String.valueOf(((Double) v).longValue()) : v);
                else if (c == int.class) f.setInt(t, ((Number) v).intValue());
                else if (c == double.class || c == Double.class) f.set(t, v instanceof String ? Double.valueOf((String) v) : ((Number) v).doubleValue());
                else if (c == List.class) ((List<Object>) f.get(t)).addAll((List<Object>) v);
                else f.set(t, v);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return t;
    }

    static <T> List<T> page(List<T> all, String pageIndex, int size) {
        int p = 0;
        try {
            p = Integer.parseInt(pageIndex);
        } catch (NumberFormatException ignored) {
        }
        int from = Math.min(all.size(), Math.max(0, p) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }
}
