/*
 * Stand-in for the app's servers, which cannot be had: a JDK HTTP server on 127.0.0.1 that
 * answers the calls the app makes, computing each answer from the request. OA accounts and their
 * passwords are kept in memory; binding gives each account a serial and a random TOTP secret, sent
 * encrypted with the transport key the native-library stand-in (stubs/jni) shares.
 */
package com.dortefen.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    public static final int PORT = 18080;
    private static final String TRANSPORT_KEY = "dortefen-authenticator-transport";
    private static StandInServer running;

    /** OA accounts: name to password. */
    public final Map<String, String> directory = new LinkedHashMap<>();
    /** Bound accounts: name to base 32 secret. */
    public final Map<String, String> secrets = new LinkedHashMap<>();
    public final Map<String, String> serials = new HashMap<>();
    /** Accounts that must confirm a code sent to their mobile before binding; the codes sent. */
    public final java.util.Set<String> codeAccounts = new java.util.HashSet<>();
    public final Map<String, String[]> sentCodes = new HashMap<>();
    /** The paths called, in order. */
    public final List<String> calls = new ArrayList<>();
    /** The query string of each request, in order. */
    public final List<String> queries = new ArrayList<>();
    /** Scan login requests: id to platform name, and the account each was confirmed for. */
    public final Map<String, String> loginRequests = new HashMap<>();
    public final Map<String, String> confirmed = new HashMap<>();
    /** Older screens: serial to key, the bound serials, the carriers' SMS numbers, the clock skew. */
    public final Map<String, String> serialKeys = new HashMap<>();
    public final Map<String, String> boundSerials = new HashMap<>();
    public final Map<String, String> smsNumbers = new LinkedHashMap<>();
    public long timeOffsetMillis;
    /** Older screens B: the verify SMSes received (code to phone), the OA bindings, the issued scan codes. */
    public final Map<String, String> receivedSms = new HashMap<>();
    public final Map<String, String> oaBindings = new HashMap<>();
    public final List<String> scanCodes = new ArrayList<>();
    public static final String SMS_NUMBER = "106900009";
    public String defaultUser;
    /** While set, every call fails with 503 and does nothing, as when the server cannot be reached. */
    public boolean down;
    public String notice;
    public int noticeRequests;
    /** The newest version held, and whether it is forced. */
    public String version = "2.4.2";
    public boolean forceUpgrade;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private StandInServer() throws IOException {
        directory.put("zhangsan", "zs123456");
        directory.put("lisi", "ls123456");
        directory.put("wangwu", "ww123456");
        codeAccounts.add("wangwu");
        smsNumbers.put("cm", "106900001");
        smsNumbers.put("cu", "106900002");
        smsNumbers.put("ct", "106900003");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once for the process, or empties the running one's state. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        running.secrets.clear();
        running.serials.clear();
        running.calls.clear();
        running.queries.clear();
        running.sentCodes.clear();
        running.serialKeys.clear();
        running.boundSerials.clear();
        running.timeOffsetMillis = 0;
        running.receivedSms.clear();
        running.oaBindings.clear();
        running.scanCodes.clear();
        running.loginRequests.clear();
        running.confirmed.clear();
        running.down = false;
        running.defaultUser = null;
        running.notice = null;
        running.noticeRequests = 0;
        running.version = "2.4.2";
        running.forceUpgrade = false;
        return running;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] transport(int mode, byte[] data) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(TRANSPORT_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /** What the app's Encrypt.encryptBase64 sent. */
    public static String decrypt(String base64) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        return new String(transport(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8);
    }

    /** What the app's Encrypt.decryptBase64 reads. */
    public static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(transport(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A platform's login request, whose id its QR code carries. */
    public synchronized String createLoginRequest(String platform) {
        String id = "req-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        loginRequests.put(id, platform);
        return id;
    }

    /** A verify SMS from a phone arrives at SMS_NUMBER. */
    public synchronized void receiveSms(String phone, String body) {
        receivedSms.put(body.trim(), phone);
    }

    /** A code to scan, as a verify page shows it. */
    public synchronized String issueScanCode() {
        String code = "scan-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        scanCodes.add(code);
        return code;
    }

    /** An answer sent with status 403 Forbidden. */
    private static final class Refusal {
        final Object body;

        Refusal(Object body) {
            this.body = body;
        }
    }

    private Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return body;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object body;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (this) {
                calls.add(exchange.getRequestURI().getPath());
                queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
                body = down ? null : answer(exchange.getRequestURI().getPath(), params);
            }
        } catch (Exception e) {
            body = reply(-1, "服务器异常: " + e.getMessage(), null);
        }
        if (body == null || down) {
            exchange.sendResponseHeaders(down ? 503 : 404, -1);
            exchange.close();
            return;
        }
        int status = 200;
        if (body instanceof Refusal) {
            status = 403;
            body = ((Refusal) body).body;
        }
        byte[] bytes = (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", body instanceof String ? "text/plain; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> account(String name) throws Exception {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userName", name);
        result.put("secretKey", encrypt(secrets.get(name)));
        result.put("serialNum", serials.get(name));
        result.put("offNetForOtp", 0);
        return result;
    }

    /** Binds the account: a new secret and serial, answered as the list of bound results. */
    private Map<String, Object> bind(String name) throws Exception {
        secrets.put(name, newSecret());
        serials.put(name, String.valueOf(100000 + secrets.size()));
        List<Object> list = new ArrayList<>();
        list.add(account(name));
        return reply(0, "ok", list);
    }

    private String newSecret() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 16; i++) secret.append(alphabet.charAt(random.nextInt(32)));
        return secret.toString();
    }

    private Object answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/auth/login": {
                String name = p.get("userName");
                if (!directory.containsKey(name) || !directory.get(name).equals(decrypt(p.get("password")))) {
                    return reply(1001, "用户名或密码错误", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userName", name);
                data.put("token", "token-" + name);
                data.put("mobile", "138****0000");
                if (codeAccounts.contains(name)) {
                    String challenge = "challenge-" + random.nextInt(1000000);
                    sentCodes.put(challenge, new String[] {name, String.valueOf(100000 + random.nextInt(900000))});
                    data.put("secret", challenge);
                }
                return reply(0, "ok", data);
            }
            case "/auth/bindUser": {
                String name = p.get("userName");
                if (!directory.containsKey(name) || !directory.get(name).equals(decrypt(p.get("password")))
                        || !("token-" + name).equals(p.get("token"))) {
                    return reply(1001, "用户名或密码错误", null);
                }
                return bind(name);
            }
            case "/auth/checkCode": {
                String[] sent = sentCodes.get(decrypt(p.get("secret")));
                if (sent == null || !sent[0].equals(p.get("userName")) || !sent[1].equals(p.get("code"))) {
                    return reply(1008, "验证码错误", null);
                }
                sentCodes.remove(decrypt(p.get("secret")));
                return bind(sent[0]);
            }
            case "/auth/setDefaultUser":
                if (!secrets.containsKey(p.get("userName"))) return reply(1002, "账号未绑定", null);
                defaultUser = p.get("userName");
                return reply(0, "ok", null);
            case "/auth/userList": {
                List<Object> list = new ArrayList<>();
                for (String name : secrets.keySet()) list.add(account(name));
                return reply(0, "ok", list);
            }
            case "/auth/deleteUser": {
                String serial = decrypt(p.get("serialNum"));
                for (Map.Entry<String, String> e : serials.entrySet()) {
                    if (e.getValue().equals(serial)) {
                        secrets.remove(e.getKey());
                        serials.remove(e.getKey());
                        return reply(0, "ok", null);
                    }
                }
                return reply(1003, "账号不存在", null);
            }
            case "/auth/notice": {
                noticeRequests++;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("notice", notice);
                return reply(0, "ok", data);
            }
            case "/auth/platformInfo": {
                if (!loginRequests.containsKey(p.get("requestId"))) return reply(1004, "二维码已失效", null);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("showName", loginRequests.get(p.get("requestId")));
                return reply(0, "ok", data);
            }
            case "/auth/confirmLogin": {
                String serial = decrypt(p.get("serialNum"));
                String id = p.get("requestId");
                for (Map.Entry<String, String> e : serials.entrySet()) {
                    if (e.getValue().equals(serial) && loginRequests.containsKey(id) && !confirmed.containsKey(id)) {
                        confirmed.put(id, e.getKey());
                        return reply(0, "ok", null);
                    }
                }
                return new Refusal(reply(1005, "登录确认失败", null));
            }
            case "/auth/upgrade": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("version", version);
                data.put("url", "http://127.0.0.1:" + PORT + "/download/app.apk");
                data.put("message", "新版本更安全");
                data.put("force", forceUpgrade);
                return reply(0, "ok", data);
            }
            case "/pass/serial/sms": {
                String serial = "SN" + (200000 + serialKeys.size());
                String key = newSecret();
                serialKeys.put(serial, key);
                return serial + "|" + key;
            }
            case "/pass/datetime":
                return String.valueOf(System.currentTimeMillis() + timeOffsetMillis);
            case "/bind/bindit": {
                String name = p.get("username");
                if (!serialKeys.containsKey(p.get("serial")) || !directory.containsKey(name)) return "2";
                if (!directory.get(name).equals(p.get("password"))) return "3";
                boundSerials.put(p.get("serial"), name);
                return "1";
            }
            case "/bind/phone/start": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("phone", SMS_NUMBER);
                List<String> codes = new ArrayList<>();
                for (int i = 0; i < 5; i++) codes.add(String.valueOf(1000 + random.nextInt(9000)));
                data.put("codes", codes);
                return data;
            }
            case "/bind/phone/check": {
                Map<String, Object> data = new LinkedHashMap<>();
                String phone = receivedSms.get(p.get("code"));
                data.put("verified", phone != null);
                data.put("mobile", phone);
                return data;
            }
            case "/bind/oa": {
                String name = p.get("username");
                if (p.get("mobile") == null || !receivedSms.containsValue(p.get("mobile"))) {
                    return reply(1006, "手机未验证", null);
                }
                if (!directory.containsKey(name) || !directory.get(name).equals(p.get("password"))) {
                    return reply(1001, "用户名或密码错误", null);
                }
                String serial = "SN" + (300000 + oaBindings.size());
                oaBindings.put(serial, name);
                serialKeys.put(serial, newSecret());
                Map<String, Object> body = reply(0, "ok", null);
                body.put("serial", serial);
                body.put("key", serialKeys.get(serial));
                return body;
            }
            case "/verify/scan":
                return scanCodes.remove(p.get("code")) ? reply(0, "ok", null) : reply(1007, "二维码无效或已过期", null);
            case "/h5/echo":
                return "echo:" + p.getOrDefault("q", "");
            case "/monum.html": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("monum", smsNumbers);
                return data;
            }
            default:
                return null;
        }
    }
}
