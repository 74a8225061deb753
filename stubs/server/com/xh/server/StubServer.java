/*
 * Stand-in for the game's login server (the XH SDK's backend), in memory, on the JDK's HTTP server.
 * Answers every HttpApi call from its input. Run: java stubs/server/com/xh/server/StubServer.java PORT GAME_KEY
 * SMS codes are printed and kept in inbox (phone -> last code) in place of a phone.
 */
package com.xh.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer implements HttpHandler {
    /** The operator's settings: realname rules and the popups' state and back key. */
    public boolean needAuth = true;
    public int delay = 0;
    public int popupState = 1;
    public int popupBack = 1;
    /** Answers every call with an empty body and does nothing, as a broken server may. */
    public boolean blank;
    public final Map<String, String> inbox = new HashMap<>();

    private final String gameKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byName = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byChannel = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private int lastUid = 10000;

    private static class User {
        String uid;
        String uname;
        String password;
        boolean verified;
    }

    public StubServer(String gameKey) {
        this.gameKey = gameKey;
    }

    public static StubServer start(int port, String gameKey) throws IOException {
        StubServer stub = new StubServer(gameKey);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub);
        server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("stand-in login server on 127.0.0.1:" + args[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String body;
        synchronized (this) {
            body = blank ? "" : path.startsWith("/page/") ? "<html><body>" + path.substring(6) + "</body></html>"
                    : answer(path, p, base, exchange.getRemoteAddress().getAddress().getHostAddress());
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/page/") ? "text/html; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private String answer(String path, Map<String, String> p, String base, String ip) {
        User me = byToken.get(p.get("token"));
        String phone = p.get("phone");
        User user;
        switch (path) {
            case "/init":
                return ok("{\"common\":{\"device\":" + q(encode("{\"ip\":" + q(ip) + "}")) + "}}");
            case "/account/random":
                String uname;
                do {
                    uname = "xh" + (100000 + random.nextInt(900000));
                } while (byName.containsKey(uname));
                return ok("{\"uname\":" + q(uname) + ",\"password\":" + q(UUID.randomUUID().toString().substring(0, 8)) + "}");
            case "/register/account":
                if (p.getOrDefault("uname", "").isEmpty() || byName.containsKey(p.get("uname"))) {
                    return fail("账号已存在");
                }
                user = newUser(p.get("uname"), p.get("password"));
                byName.put(user.uname, user);
                return login(user, true, base);
            case "/login/account":
                user = byName.get(p.get("uname"));
                if (user == null || !user.password.equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return login(user, false, base);
            case "/code":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("type") + ":" + phone, code);
                inbox.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return ok("{}");
            case "/login/phone":
                if (!code("quick_login", phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                user = byPhone.get(phone);
                boolean reg = user == null;
                if (reg) {
                    user = newUser(phone, null);
                    byPhone.put(phone, user);
                }
                return login(user, reg, base);
            case "/register/phone":
                if (byPhone.containsKey(phone)) {
                    return fail("该手机号已注册");
                }
                if (!code("reg", phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                user = newUser(phone, p.get("password"));
                byPhone.put(phone, user);
                return login(user, true, base);
            case "/login/channel":
                Matcher m = Pattern.compile("\"authtoken\"\\s*:\\s*\"([^\"]+)\"").matcher(p.getOrDefault("partner_data", ""));
                if (!m.find()) {
                    return fail("缺少authtoken");
                }
                user = byChannel.get(m.group(1));
                reg = user == null;
                if (reg) {
                    user = newUser("vivo_" + (lastUid + 1), null);
                    byChannel.put(m.group(1), user);
                }
                return login(user, reg, base);
            case "/realname/config":
                return ok("{\"need_auth\":" + needAuth + ",\"delay\":" + delay + "}");
            case "/dialog/init":
            case "/dialog/login":
                return ok("{\"state\":" + popupState + ",\"url\":" + q(base + "/page" + path.substring(7)) + ",\"back\":" + popupBack + "}");
        }
        if (me == null) {
            return fail("请先登录");
        }
        switch (path) {
            case "/realname/check":
                if (p.getOrDefault("name", "").isEmpty() || !p.getOrDefault("id_card", "").matches("\\d{17}[\\dXx]")) {
                    return fail("身份信息有误");
                }
                me.verified = true;
                return ok("{\"is_auth\":true}");
            case "/realname/info":
                return ok("{\"is_auth\":" + me.verified + "}");
            case "/duration":
                return ok("{\"enter_game\":" + me.verified + "}");
        }
        return fail("unknown call " + path);
    }

    private boolean code(String type, String phone, String code) {
        return code != null && codes.remove(type + ":" + phone, code);
    }

    private User newUser(String uname, String password) {
        User user = new User();
        user.uid = String.valueOf(++lastUid);
        user.uname = uname;
        user.password = password;
        return user;
    }

    private String login(User user, boolean reg, String base) {
        String token = UUID.randomUUID().toString();
        byToken.put(token, user);
        return ok("{\"access_token\":" + q(token) + ",\"is_reg\":" + reg + ",\"ball\":{\"url\":" + q(base + "/page/ball")
                + "},\"uinfo\":{\"uid\":" + q(user.uid) + ",\"uname\":" + q(user.uname) + "}}");
    }

    private String encode(String text) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(gameKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(String data) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String fail(String msg) {
        return "{\"code\":400,\"msg\":" + q(msg) + "}";
    }

    private static String q(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
