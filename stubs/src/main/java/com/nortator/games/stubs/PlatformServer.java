// Stand-in for the SDK's own platform server (sign-in, orders, pay callback, update, log upload):
// JDK HttpServer on 127.0.0.1, in-memory state per start, form-encoded POST in, JSON out.
package com.nortator.games.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {
    private static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Map<String, String[]> users = new HashMap<>();  // key -> {user_id, account, password}
    private final Map<String, String[]> tokens = new HashMap<>(); // issued sdk token -> user
    private final List<String> logs = new ArrayList<>();
    private final int newestVersionCode;
    private final String downloadUrl;
    private long nextUserId = 10001;
    private long nextOrderId = System.currentTimeMillis();

    private PlatformServer(int newestVersionCode, String downloadUrl) {
        this.newestVersionCode = newestVersionCode;
        this.downloadUrl = downloadUrl;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 1,
                args.length > 2 ? args[2] : null);
        System.out.println("PlatformServer listening on http://127.0.0.1:" + s.getAddress().getPort());
    }

    /** Starts a server with fresh state; a null downloadUrl means http://127.0.0.1:port/app.apk. */
    public static HttpServer start(int port, int newestVersionCode, String downloadUrl) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        int bound = server.getAddress().getPort();
        String url = downloadUrl != null ? downloadUrl : "http://127.0.0.1:" + bound + "/app.apk";
        server.createContext("/", new PlatformServer(newestVersionCode, url)::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 0;
        String msg = "";
        String data = "{}";
        try {
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            p.putAll(parseForm(in.hasNext() ? in.next() : ""));
            synchronized (this) {
                data = route(path, p);
            }
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
        } catch (Exception e) {
            code = 500;
            msg = String.valueOf(e);
        }
        System.out.println("[PlatformServer] " + ex.getRequestMethod() + " " + path + " -> " + code + " " + msg);
        byte[] out = ("{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + data + "}")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code == 404 ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/sdk/honor/login":
                need(p, "uniontoken");
                return login(user("honor:" + need(p, "appid") + "|" + p.get("deviceid"), "honor_"));
            case "/sdk/account/login":
                return accountLogin(need(p, "account"), p.get("password"), p.get("token"));
            case "/sdk/account/autologin":
                return login(issued(p));
            case "/sdk/guest/login":
                return login(user("guest:" + need(p, "deviceid"), "guest_"));
            case "/sdk/wechat/login":
                return login(user("wx:" + need(p, "code"), "wx_"));
            case "/sdk/webcast/login":
                return login(user("webcast:" + need(p, "token"), "webcast_"));
            case "/sdk/pay/order":
                issued(p);
                Matcher m = Pattern.compile("([^:]+)(?::([0-9]+))?").matcher(need(p, "paytoken"));
                if (!m.matches()) {
                    throw new Fail(1001, "paytoken must be productId or productId:productType");
                }
                return obj("order_id", String.valueOf(nextOrderId++), "product_id", m.group(1),
                        "product_type", m.group(2) == null ? "0" : m.group(2));
            case "/sdk/pay/callback":
                issued(p);
                return payCallback(need(p, "callbackinfo"));
            case "/sdk/app/update":
                return obj("version_code", newestVersionCode, "url", downloadUrl);
            case "/sdk/log/upload":
                logs.add(need(p, "content"));
                return obj("size", logs.size());
            default:
                throw new Fail(404, "unknown path " + path);
        }
    }

    private String accountLogin(String account, String password, String token) throws Fail {
        String[] u = users.get("account:" + account);
        if (password != null && !password.isEmpty()) {
            if (u == null) {
                u = user("account:" + account, "");
                u[1] = account;
                u[2] = password;
            } else if (!password.equals(u[2])) {
                throw new Fail(1002, "wrong password");
            }
        } else if (token == null || token.isEmpty()) {
            throw new Fail(1001, "missing param password or token");
        } else if (u == null || tokens.get(token) != u) {
            throw new Fail(1003, "bad token for this account");
        }
        return login(u);
    }

    private String payCallback(String callbackInfo) throws Exception {
        String info = field(callbackInfo, "info");
        String sign = field(callbackInfo, "sign");
        if (info == null || sign == null) {
            throw new Fail(1001, "callbackinfo needs info and sign");
        }
        byte[] purchase;
        try {
            purchase = Base64.getDecoder().decode(info);
        } catch (IllegalArgumentException e) {
            throw new Fail(1004, "info is not Base64");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchase);
        if (!Base64.getEncoder().encodeToString(digest).equals(sign)) {
            throw new Fail(1004, "bad signature");
        }
        String orderId = field(new String(purchase, StandardCharsets.UTF_8), "developerPayload");
        return orderId == null ? "{}" : obj("order_id", orderId);
    }

    private String[] user(String key, String prefix) {
        return users.computeIfAbsent(key, k -> {
            String id = String.valueOf(nextUserId++);
            return new String[]{id, prefix + id, null};
        });
    }

    private String[] issued(Map<String, String> p) throws Fail {
        String[] u = tokens.get(need(p, "sdktoken"));
        if (u == null) {
            throw new Fail(1003, "unknown sdktoken");
        }
        return u;
    }

    private String login(String[] u) {
        String sdkToken = UUID.randomUUID().toString();
        tokens.put(sdkToken, u);
        return obj("sdk_token", sdkToken, "verify_token", UUID.randomUUID().toString(),
                "user_id", u[0], "account", u[1]);
    }

    private static String need(Map<String, String> p, String name) throws Fail {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new Fail(1001, "missing param " + name);
        }
        return v;
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), v);
        }
        return m;
    }

    /** The string value of "key" in flat JSON (simple escapes undone), or null. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\([^u])", "$1") : null;
    }

    /** JSON object from key/value pairs; numbers bare, the rest as strings. */
    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i == 0 ? "" : ",").append(quote((String) kv[i])).append(':')
                    .append(v instanceof Number ? v : quote(String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c
                    : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }
}
