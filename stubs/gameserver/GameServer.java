// Stand-in for the game's server (not the real service): HTTP on 127.0.0.1:80 and HTTPS on :443,
// answering the SDK's requests from what they send and from its own in-memory state.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
    private static final String APP_KEY = "app_key_demo";
    private static final String PAY_HOST = "http://www.pay-portal.example";
    private static final String PAY_RESULT = PAY_HOST + "/payment/mobile/payResult";
    private static final List<String> PAGES = List.of("userInfo", "guildInfo", "guildReward", "bbsIndex");
    private static final String[] TITLES = {"用户信息", "公会信息", "公会奖励", "论坛"};
    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer http, https;
    private static String appSecret = "app_secret_demo";
    private static int appVersion = 1, sdkVersion = 2, updateType = 2, fileRevision, nextId = 100000, nextOrder;
    private static final Map<String, Acc> byId = new HashMap<>(), byName = new HashMap<>(), byMobile = new HashMap<>(),
            byDevice = new HashMap<>(), byWeibo = new HashMap<>();
    private static final Map<String, String> phoneCodes = new HashMap<>(), captchas = new HashMap<>();
    private static final Set<String> needCaptcha = new HashSet<>();
    private static final Set<String> SECRETS = Set.of("pwd", "token", "mobile", "vcode", "captcha");
    private static final Set<String> cleartext = new TreeSet<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, byte[]> icons = new HashMap<>();

    private static class Acc {
        String id, name, pwd, mobile, token;
        int type;
    }

    private static class Order {
        String id, user, subject, desc, pt;
        long amount;
        boolean paid;
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        Thread.currentThread().join();
    }

    /** Starts both servers unless something already listens on 127.0.0.1:80. */
    public static synchronized void ensureStarted() {
        if (listening()) {
            return;
        }
        try {
            char[] pass = System.getProperty("gameserver.storepass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("gameserver.keystore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            ((HttpsServer) https).setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (Exception e) {
            throw new IllegalStateException("gameserver: cannot start", e);
        }
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", GameServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "gameserver");
                t.setDaemon(true);
                return t;
            }));
            // Threads inherit daemon status: the server's dispatcher thread must not keep the JVM alive.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        System.out.println("gameserver: listening on 127.0.0.1:80 (http) and :443 (https)");
    }

    // Test hooks: they ask the running stand-in itself, which may live in another sandbox or process.

    public static String lastPhoneCode(String mobile) {
        return hook("phoneCode", mobile);
    }

    public static String lastCaptcha(String deviceid) {
        return hook("captcha", deviceid);
    }

    /** The paths that got a password, token, phone number, code or captcha answer over plain HTTP; null if none. */
    public static String credentialsSentInClear() {
        return hook("cleartext", "");
    }

    public static void setAppVersionCode(int versionCode) {
        hook("appVersion", "" + versionCode);
    }

    /** 1 forced, 2 optional (the default). */
    public static void setUpdateType(int type) {
        hook("updateType", "" + type);
    }

    /** The secret the stand-in checks signs with; a different one makes every sign wrong. */
    public static void setAppSecret(String secret) {
        hook("appSecret", secret);
    }

    /** The account's token is no longer accepted. */
    public static void revokeToken(String userId) {
        hook("revokeToken", userId);
    }

    /** Every update file it serves gets new bytes; md5s already answered no longer match. */
    public static void replaceUpdateFiles() {
        hook("replaceFiles", "");
    }

    /** Stops the running stand-in; ensureStarted starts it again. */
    public static void stop() {
        hook("stop", "");
        for (int i = 0; i < 100 && listening(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static String hook(String name, String value) {
        ensureStarted();
        String url = "http://127.0.0.1/stand-in/" + name + "?v=" + URLEncoder.encode(value, UTF_8).replace("+", "%20");
        try (InputStream in = new URL(url).openStream()) {
            String s = new String(in.readAllBytes(), UTF_8);
            return s.isEmpty() ? null : s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 80), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static synchronized void stopServers() {
        http.stop(1);
        https.stop(1);
        http = https = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object r;
        try {
            synchronized (GameServer.class) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                if (!(ex instanceof HttpsExchange) && !Collections.disjoint(q.keySet(), SECRETS)) {
                    cleartext.add(path);
                }
                r = route(path, q);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", GSON.toJson(error(500, e.toString())).getBytes(UTF_8));
            return;
        }
        if (r instanceof URI) {
            ex.getResponseHeaders().set("Location", r.toString());
            send(ex, 302, "text/plain", new byte[0]);
        } else if (r instanceof byte[]) {
            boolean file = path.endsWith(".apk") || path.endsWith(".zip");
            send(ex, 200, file ? "application/octet-stream" : "image/png", (byte[]) r);
        } else if (r instanceof String) {
            send(ex, 200, "text/html;charset=utf-8", ((String) r).getBytes(UTF_8));
        } else {
            Object json = r != null ? r : error(404, "not found");
            send(ex, r != null ? 200 : 404, "application/json;charset=utf-8", GSON.toJson(json).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object route(String path, Map<String, String> q) {
        if (path.startsWith("/stand-in/")) {
            return setState(path.substring(10), q.get("v"));
        }
        if (files.containsKey(path)) {
            return files.get(path);
        }
        if (path.startsWith("/static/") && path.endsWith(".png")) {
            return icon(path);
        }
        if (path.matches("/app/[^/]+/version\\.html")) {
            return update("http://www.sdk-portal.example", path.replace("version.html", "game_" + appVersion + ".apk"), appVersion);
        }
        if (path.startsWith("/open/page/")) {
            return page(path.substring(11), q);
        }
        if ((path.startsWith("/open/passport/") || path.startsWith("/open/game/")) && !signOk(q)) {
            return error(10000, "签名错误");
        }
        Acc a = tokenAcc(q);
        Order o = orders.get(q.get("order_id"));
        String name = q.get("user_name"), mobile = q.get("mobile"), pwd = q.get("pwd");
        switch (path) {
            case "/open/passport/deviceReg":
                a = byDevice.get(q.get("deviceid"));
                if (a == null) {
                    a = newAcc(1);
                    byDevice.put(q.get("deviceid"), a);
                }
                return account(a, true);
            case "/open/passport/userNameReg":
                if (empty(name) || empty(pwd)) {
                    return error(10001, "用户名或密码为空");
                }
                if (findLogin(name) != null) {
                    return error(10002, "用户名已存在");
                }
                a = newAcc(3);
                return account(named(a, name, pwd), true);
            case "/open/passport/login":
                if (needCaptcha.contains(name)) {
                    if (empty(q.get("captcha"))) {
                        return error(10010, "请输入验证码");
                    }
                    if (!q.get("captcha").equals(captchas.remove(q.get("deviceid")))) {
                        return error(10011, "验证码错误");
                    }
                }
                a = findLogin(name);
                if (a == null || !a.pwd.equals(pwd)) {
                    needCaptcha.add(name);
                    return error(10003, "用户名或密码错误");
                }
                needCaptcha.remove(name);
                return account(a, true);
            case "/open/passport/showImgCaptcha":
                String captcha = String.valueOf(1000 + RANDOM.nextInt(9000));
                captchas.put(q.get("deviceid"), captcha);
                return captchaPng(captcha);
            case "/open/passport/sendPhoneCode":
                if (empty(mobile)) {
                    return error(10001, "手机号为空");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                phoneCodes.put(mobile, code);
                System.out.println("gameserver: phone code for " + mobile + " is " + code);
                return ok("mobile", mobile);
            case "/open/passport/phoneReg":
            case "/open/passport/phoneBind":
                boolean bind = path.endsWith("Bind");
                Object refused = bind ? bindRefused(a) : null;
                if (refused != null) {
                    return refused;
                }
                if (empty(mobile) || empty(pwd)) {
                    return error(10001, "手机号或密码为空");
                }
                if (findLogin(mobile) != null) {
                    return error(10005, "手机号已注册");
                }
                if (q.get("vcode") == null || !q.get("vcode").equals(phoneCodes.get(mobile))) {
                    return error(10004, "短信验证码错误");
                }
                phoneCodes.remove(mobile);
                a = bind ? a : newAcc(2);
                a.type = 2;
                a.mobile = mobile;
                a.pwd = pwd;
                byMobile.put(mobile, a);
                byDevice.values().remove(a);
                return account(a, !bind);
            case "/open/passport/userNameBind":
                refused = bindRefused(a);
                if (refused != null) {
                    return refused;
                }
                if (empty(name) || empty(pwd)) {
                    return error(10001, "用户名或密码为空");
                }
                if (findLogin(name) != null) {
                    return error(10002, "用户名已存在");
                }
                a.type = 3;
                byDevice.values().remove(a);
                return account(named(a, name, pwd), false);
            case "/open/passport/checkin":
                return a == null ? tokenRefused() : account(a, false);
            case "/open/passport/weiboLogin":
                String uid = q.get("wbuid");
                if (empty(uid) || empty(q.get("wbtoken"))) {
                    return error(10008, "微博授权失败");
                }
                a = byWeibo.computeIfAbsent(uid, u -> newAcc(4));
                return account(a, true);
            case "/open/game/quitInfo":
                return ok("left_btn_name", "退出游戏", "left_btn_link", "EXIT", "right_btn_name", "进入论坛",
                        "right_btn_link", "https://www.game-portal.example/open/page/bbsIndex?appkey=" + q.get("appkey"));
            case "/open/game/sdkVersion":
                if (num(q.get("curr_sdk_version")) >= sdkVersion) {
                    return ok("version_code", sdkVersion, "update_flag", 0);
                }
                Map<String, Object> info = update("https://api.gamesdk.example", "/files/sdk_" + sdkVersion + ".zip", sdkVersion);
                info.put("update_flag", 1);
                return info;
            case "/open/payment/order":
                if (a == null) {
                    return tokenRefused();
                }
                if (num(q.get("amount")) <= 0) {
                    return error(20001, "金额错误");
                }
                o = new Order();
                o.id = String.format("17%08d", ++nextOrder);
                o.user = a.id;
                o.amount = num(q.get("amount"));
                o.subject = q.get("subject");
                o.desc = q.get("desc");
                o.pt = q.get("pt");
                orders.put(o.id, o);
                Map<String, Object> web = pay(5, PAY_HOST + "/payment/mobile/pay?order_id=" + o.id);
                Map<String, Object> ali = pay(12, "out_trade_no=\"" + o.id + "\"&subject=\"" + o.subject + "\"&body=\""
                        + o.desc + "\"&total_fee=\"" + yuan(o.amount) + "\"");
                return ok("order_id", o.id, "pays", List.of(web, ali), "recommendPay", web);
            case "/open/payment/update":
            case "/open/payment/query":
                if (o == null || !o.user.equals(q.get("user_id"))) {
                    return error(20002, "订单不存在");
                }
                if (path.endsWith("query")) {
                    return ok("order_id", o.id, "order_uid", o.user, "order_status", o.paid ? 1 : 0,
                            "amount", "" + o.amount, "actual_amount", o.paid ? "" + o.amount : "0", "pt", o.pt);
                }
                long type = num(q.get("pay_type"));
                return ok("order_id", o.id, "status", o.paid ? "paid" : type == 5 || type == 12 ? "success" : "fail");
            case "/payment/mobile/pay":
                if (o == null) {
                    return html("网页支付", "<p>订单不存在</p>");
                }
                return html("网页支付", "<p>订单 " + o.id + "：" + esc(o.subject) + "</p><p>金额：" + yuan(o.amount)
                        + " 元</p><p><a href=\"" + PAY_HOST + "/payment/mobile/confirm?order_id=" + o.id + "\">确认支付</a></p>"
                        + "<p><a href=\"" + PAY_RESULT + "?order_id=" + o.id + "&amp;msg=" + enc("用户取消支付") + "\">取消</a></p>");
            case "/payment/mobile/confirm":
                if (o == null) {
                    return URI.create(PAY_RESULT + "?order_id=" + q.get("order_id") + "&msg=" + enc("订单不存在"));
                }
                o.paid = true;
                return URI.create(PAY_RESULT + "?order_id=" + o.id + "&result=success");
            default:
                return null;
        }
    }

    private static String setState(String name, String v) {
        switch (name) {
            case "phoneCode":
                return phoneCodes.getOrDefault(v, "");
            case "captcha":
                return captchas.getOrDefault(v, "");
            case "cleartext":
                return String.join(" ", cleartext);
            case "appVersion":
                appVersion = Integer.parseInt(v);
                break;
            case "updateType":
                updateType = Integer.parseInt(v);
                break;
            case "appSecret":
                appSecret = v;
                break;
            case "revokeToken":
                if (byId.containsKey(v)) {
                    byId.get(v).token = null;
                }
                break;
            case "replaceFiles":
                fileRevision++;
                files.replaceAll((p, b) -> fileBytes(p));
                break;
            case "stop":
                new Thread(GameServer::stopServers).start();
                break;
            default:
                return null;
        }
        return "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                q.put(decode(part.substring(0, i)), decode(part.substring(i + 1)));
            }
        }
        return q;
    }

    /** %XX escapes and raw bytes alike as UTF-8; '+' stays '+' (the SDK sends a space as %20). */
    private static String decode(String s) {
        byte[] b = s.getBytes(ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length) {
                out.write(Integer.parseInt(new String(b, i + 1, 2, ISO_8859_1), 16));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), UTF_8);
    }

    /** As G17GameSDKConfig.generateSign: md5(sorted k=v joined by & + "|" + md5(appkey + secret)). */
    private static boolean signOk(Map<String, String> q) {
        TreeMap<String, String> p = new TreeMap<>(q);
        String sign = p.remove("sign");
        List<String> pairs = new ArrayList<>();
        p.forEach((k, v) -> pairs.add(k + "=" + v));
        return APP_KEY.equals(p.get("appkey"))
                && md5((String.join("&", pairs) + "|" + md5((APP_KEY + appSecret).getBytes(UTF_8))).getBytes(UTF_8)).equals(sign);
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Acc newAcc(int type) {
        Acc a = new Acc();
        a.id = String.valueOf(++nextId);
        a.type = type;
        byId.put(a.id, a);
        return a;
    }

    private static Acc named(Acc a, String name, String pwd) {
        a.name = name;
        a.pwd = pwd;
        byName.put(name, a);
        return a;
    }

    private static Acc findLogin(String name) {
        return byName.containsKey(name) ? byName.get(name) : byMobile.get(name);
    }

    private static Acc tokenAcc(Map<String, String> q) {
        Acc a = byId.get(q.get("user_id"));
        return a != null && a.token != null && a.token.equals(q.get("token")) ? a : null;
    }

    private static Object tokenRefused() {
        return error(10006, "登录已失效，请重新登录");
    }

    private static Object bindRefused(Acc a) {
        return a == null ? tokenRefused() : a.type != 1 ? error(10007, "该账号已是正式账号") : null;
    }

    private static Map<String, Object> account(Acc a, boolean freshToken) {
        if (freshToken) {
            a.token = String.format("%032x", new BigInteger(128, RANDOM));
        }
        return ok("user_id", a.id, "token", a.token, "usertype", a.type, "user_name", a.name, "mobile", a.mobile,
                "user", Map.of("avatar_large", "http://www.portal.example/static/avatar.png"));
    }

    private static Map<String, Object> pay(int type, String action) {
        return Map.of("payType", type, "payAction", action, "payIconUrl", PAY_HOST + "/static/pay_" + type + ".png");
    }

    private static Map<String, Object> update(String host, String path, int version) {
        byte[] b = files.computeIfAbsent(path, GameServer::fileBytes);
        return ok("version_code", version, "update_type", updateType, "res_url", host + path, "file_md5", md5(b),
                "file_size", b.length);
    }

    private static byte[] fileBytes(String path) {
        byte[] b = new byte[48 * 1024];
        new Random(path.hashCode() * 31L + fileRevision).nextBytes(b);
        return b;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = ok("msg", msg);
        m.put("code", code);
        return m;
    }

    private static String page(String name, Map<String, String> q) {
        int index = PAGES.indexOf(name);
        if (index < 0) {
            return null;
        }
        Acc a = tokenAcc(q);
        StringBuilder body = new StringBuilder(a == null ? "<p>请先登录</p>" : "<p>" + esc(a.name != null ? a.name : a.id) + "</p>");
        for (String key : Arrays.asList("show_uid", "guild_id")) {
            if (q.get(key) != null) {
                body.append("<p>").append(key).append(": ").append(esc(q.get(key))).append("</p>");
            }
        }
        for (int i = 0; i < PAGES.size(); i++) {
            body.append("<p><a href=\"https://www.game-portal.example/open/page/").append(PAGES.get(i)).append("?appkey=")
                    .append(q.get("appkey")).append("&amp;token=").append(q.get("token")).append("&amp;user_id=")
                    .append(q.get("user_id")).append("\">").append(TITLES[i]).append("</a></p>");
        }
        return html(TITLES[index], body.toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, UTF_8);
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static byte[] captchaPng(String code) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(RANDOM.nextInt(0x808080)));
            String glyph = FONT[code.charAt(i) - '0'];
            for (int bit = 0; bit < 15; bit++) {
                if (glyph.charAt(bit) == '1') {
                    g.fillRect(10 + i * 22 + bit % 3 * 5, 7 + bit / 3 * 5, 5, 5);
                }
            }
            g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
        }
        g.dispose();
        return png(img);
    }

    /** One solid placeholder per picture: web pay blue, Alipay green, anything else (the avatar) orange. */
    private static byte[] icon(String path) {
        return icons.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(p.endsWith("/pay_5.png") ? 0x1E88E5 : p.endsWith("/pay_12.png") ? 0x2E9E4F : 0xFF8A00));
            g.fillRect(0, 0, 96, 48);
            g.dispose();
            return png(img);
        });
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
