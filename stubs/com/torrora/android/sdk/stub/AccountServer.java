// Stand-in for the game's account server, for tests and the README example: a small real HTTP
// server on 127.0.0.1 (JDK com.sun.net.httpserver) keeping accounts, tokens, verification codes,
// bindings, deletions and orders in memory. Verification codes are printed and readable with code().
// Verifying an in-app purchase consumes it in the billing stand-in's store, as a real server does
// through Google Play's server-side API.
package com.torrora.android.sdk.stub;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class AccountServer {
    // The bindInfo key of each open type (24 Qoo is bound but has no key).
    private static final Map<String, String> BIND_KEYS = new LinkedHashMap<>();

    static {
        String[] pairs = {"6", "bindFB", "8", "bindGoogle", "10", "bindTwitter", "11", "bindLine",
                "13", "bindEmail", "17", "bindPlay", "20", "bindNaver", "21", "bindVK", "22", "signApple",
                "23", "bdTapTap"};
        for (int i = 0; i < pairs.length; i += 2) BIND_KEYS.put(pairs[i], pairs[i + 1]);
    }

    private static final class Account {
        String uid, displayUid, username, email, password, openType, deviceId;
        boolean guest;
        int trashStatus; // 0 active, 1 deleted for this game, 2 whole account deleted
        final Map<String, String[]> bindings = new LinkedHashMap<>(); // openType -> {buid, name}
    }

    private static final class Order {
        final Map<String, String> fields;
        boolean paid;

        Order(Map<String, String> fields) {
            this.fields = fields;
        }
    }

    // An answer {"result":false,"error":{"id":id,"message":message}}.
    private static final class Refused extends Exception {
        final int id;

        Refused(int id, String message) {
            super(message);
            this.id = id;
        }
    }

    private final JSONObject initData;
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by uid
    private final Map<String, String> tokens = new HashMap<>(); // token -> uid
    private final Map<String, String> codes = new HashMap<>(); // email + "#" + type -> code
    private final Map<String, Order> orders = new LinkedHashMap<>(); // by qkOrderNo
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private final Random random = new Random();
    private int nextUser = 100001;
    private int nextOrder = 1000001;
    private HttpServer server;

    public AccountServer() {
        try {
            initData = new JSONObject("{\"productConfig\":{\"isSingleGame\":0,\"adZhifuSwt\":0,"
                    + "\"regMailVerify\":1,\"guestShowBind\":1,\"regInvite\":{\"open\":1}},"
                    + "\"loginTypes\":[\"1\",\"6\",\"8\",\"13\"],\"version\":{\"versionName\":\"1.0\","
                    + "\"downloadUrl\":\"https://play.google.com/store/apps/details?id=com.example.game\","
                    + "\"isForceUpdate\":0,\"needUpdate\":0},\"notices\":[]}");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        AccountServer server = new AccountServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[account-server] running at " + server.url());
    }

    // Binds 127.0.0.1 on the port (0 = a free one) and returns the port; the agreement links of
    // the init data are set to this server unless already set.
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::handle);
            server.start();
            if (!initData.has("serviceAgreementUrl")) initData.put("serviceAgreementUrl", url() + "/agreement/service");
            if (!initData.has("privacyPolicyUrl")) initData.put("privacyPolicyUrl", url() + "/agreement/privacy");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("account server: " + e.getMessage(), e);
        }
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    // The init data /v1/system/init answers; change it before the SDK's init.
    public JSONObject initData() {
        return initData;
    }

    // The last verification code sent to the email for the type (1 register, 2 bind, 4 reset), or null.
    public synchronized String code(String email, int type) {
        return codes.get(codeKey(email, type));
    }

    // Makes the token invalid: token login and signed-in calls with it then fail with 1001.
    public synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    // Whether the order was verified as paid by /v1/pay/verify.
    public synchronized boolean orderPaid(String qkOrderNo) {
        Order order = orders.get(qkOrderNo);
        return order != null && order.paid;
    }

    // The account's deletion status from /v1/auth/cUserTrash: 0 none, 1 this game, 2 whole account.
    public synchronized int trashStatus(String uid) {
        Account account = accounts.get(uid);
        return account == null ? 0 : account.trashStatus;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/agreement/service") || path.equals("/agreement/privacy")) {
                String title = path.endsWith("service") ? "Terms of Service" : "Privacy Policy";
                send(exchange, 200, "text/html", "<html><body><h1>" + title + "</h1><p>" + title
                        + " of the game.</p></body></html>");
                return;
            }
            Map<String, String> params = readForm(exchange.getRequestBody());
            JSONObject answer = new JSONObject();
            try {
                JSONObject data;
                synchronized (this) {
                    data = route(path, params);
                }
                if (data == null) {
                    send(exchange, 404, "text/plain", "not found: " + path);
                    return;
                }
                answer.put("result", true).put("data", data);
            } catch (Refused e) {
                answer.put("result", false).put("error", new JSONObject().put("id", e.id).put("message", e.getMessage()));
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString());
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    // The endpoint's data, or null for an unknown path.
    private JSONObject route(String path, Map<String, String> p) throws Refused, JSONException {
        switch (path) {
            case "/v1/system/init": return new JSONObject(initData.toString());
            case "/v1/auth/guestLogin": return guestLogin(p.get("deviceId"));
            case "/v1/auth/tokenLogin": {
                Account account = signedIn(p);
                return loginAnswer(account, account.openType, false);
            }
            case "/v1/auth/login": return login(p.get("email"), p.get("password"));
            case "/v1/auth/sendCode": return sendCode(p);
            case "/v1/auth/register": return register(p.get("email"), p.get("password"), p.get("code"));
            case "/v1/auth/resetPassword": return resetPassword(p.get("email"), p.get("code"), p.get("password"));
            case "/v1/auth/changePassword": return changePassword(signedIn(p), p.get("oldPassword"), p.get("newPassword"));
            case "/v1/auth/thirdLogin": return thirdLogin(p.get("openType"), p.get("openId"));
            case "/v1/auth/bindEmail": return bindEmail(signedIn(p), p.get("email"), p.get("code"), p.get("password"));
            case "/v1/auth/bindThird": return bindThird(signedIn(p), p.get("openType"), p.get("openId"), p.get("name"));
            case "/v1/auth/unbindThird": return unbindThird(signedIn(p), p.get("openType"));
            case "/v1/user/center": return userCenter(signedIn(p));
            case "/v1/auth/cUserTrash": return trash(p.get("uid"), p.get("tStatus"));
            case "/v1/pay/createOrder": return createOrder(signedIn(p), p);
            case "/v1/pay/verify": return verify(p);
            default: return null;
        }
    }

    // The account created as guest on this device (the same one after it is bound).
    private JSONObject guestLogin(String deviceId) throws Refused, JSONException {
        for (Account account : accounts.values()) {
            if (account.deviceId != null && account.deviceId.equals(deviceId)) {
                return loginAnswer(usable(account), "1", false);
            }
        }
        Account account = newAccount("1");
        account.guest = true;
        account.deviceId = deviceId;
        account.username = "Guest" + account.uid;
        return loginAnswer(account, "1", true);
    }

    private JSONObject login(String email, String password) throws Refused, JSONException {
        checkEmail(email);
        Account account = byEmail(email);
        if (account == null) throw new Refused(1004, "account does not exist");
        if (!account.password.equals(password)) throw new Refused(1005, "wrong password");
        return loginAnswer(usable(account), "13", false);
    }

    private JSONObject sendCode(Map<String, String> p) throws Refused, JSONException {
        String email = p.get("email");
        String type = p.get("type");
        checkEmail(email);
        Account owner = byEmail(email);
        if ("1".equals(type) && owner != null) throw new Refused(1007, "email already registered");
        if ("2".equals(type) && signedIn(p) != owner && owner != null) throw new Refused(1007, "email already registered");
        if ("4".equals(type) && owner == null) throw new Refused(1004, "account does not exist");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(codeKey(email, type), code);
        System.out.println("[account-server] code for " + email + " (type " + type + "): " + code);
        return new JSONObject();
    }

    private JSONObject register(String email, String password, String code) throws Refused, JSONException {
        checkEmail(email);
        if (byEmail(email) != null) throw new Refused(1007, "email already registered");
        if (initData.getJSONObject("productConfig").optInt("regMailVerify") == 1) checkCode(email, 1, code);
        checkPassword(password);
        codes.remove(codeKey(email, 1));
        Account account = newAccount("13");
        account.username = email;
        account.email = email;
        account.password = password;
        account.bindings.put("13", new String[]{email, email});
        return loginAnswer(account, "13", true);
    }

    private JSONObject resetPassword(String email, String code, String password) throws Refused {
        checkCode(email, 4, code);
        checkPassword(password);
        Account account = byEmail(email);
        if (account == null) throw new Refused(1004, "account does not exist");
        codes.remove(codeKey(email, 4));
        account.password = password;
        return new JSONObject();
    }

    private JSONObject changePassword(Account account, String oldPassword, String newPassword) throws Refused {
        if (account.password == null || !account.password.equals(oldPassword)) throw new Refused(1005, "wrong password");
        checkPassword(newPassword);
        account.password = newPassword;
        return new JSONObject();
    }

    private JSONObject thirdLogin(String openType, String openId) throws Refused, JSONException {
        if (openId == null || openId.isEmpty()) throw new Refused(1010, "invalid third-party account");
        Account account = byBinding(openType, openId);
        if (account != null) return loginAnswer(usable(account), openType, false);
        account = newAccount(openType);
        account.username = "User" + account.uid;
        account.bindings.put(openType, new String[]{openId, openId});
        return loginAnswer(account, openType, true);
    }

    // A bound email makes a guest a regular account; so does a bound third-party account.
    private JSONObject bindEmail(Account account, String email, String code, String password) throws Refused, JSONException {
        checkCode(email, 2, code);
        Account owner = byEmail(email);
        if (owner != null && owner != account) throw new Refused(1007, "email already registered");
        checkPassword(password);
        codes.remove(codeKey(email, 2));
        account.email = email;
        account.password = password;
        account.guest = false;
        account.bindings.put("13", new String[]{email, email});
        return new JSONObject().put("bindInfo", bindInfo(account));
    }

    private JSONObject bindThird(Account account, String openType, String openId, String name) throws Refused, JSONException {
        if (openId == null || openId.isEmpty()) throw new Refused(1010, "invalid third-party account");
        Account owner = byBinding(openType, openId);
        if (owner != null && owner != account) throw new Refused(1011, "this account is bound to another player");
        account.guest = false;
        account.bindings.put(openType, new String[]{openId, name == null || name.isEmpty() ? openId : name});
        return new JSONObject().put("bindInfo", bindInfo(account));
    }

    private JSONObject unbindThird(Account account, String openType) throws Refused, JSONException {
        if (account.bindings.remove(openType) == null) throw new Refused(1012, "not bound");
        return new JSONObject().put("bindInfo", bindInfo(account));
    }

    private JSONObject userCenter(Account account) throws JSONException {
        return new JSONObject().put("uid", account.uid).put("displayUid", account.displayUid)
                .put("username", account.username).put("isGuest", account.guest ? 1 : 0)
                .put("bindInfo", bindInfo(account));
    }

    private JSONObject trash(String uid, String tStatus) throws Refused, JSONException {
        Account account = uid == null ? null : accounts.get(uid);
        if (account == null) throw new Refused(1004, "account does not exist");
        account.trashStatus = Integer.parseInt(tStatus);
        tokens.values().removeIf(uid::equals);
        return new JSONObject().put("tStatus", account.trashStatus);
    }

    private JSONObject createOrder(Account account, Map<String, String> p) throws Refused, JSONException {
        String goodsId = p.get("goodsId");
        if (goodsId == null || goodsId.isEmpty()) throw new Refused(1013, "invalid product");
        String qkOrderNo = "QG" + nextOrder++;
        Map<String, String> fields = new HashMap<>(p);
        fields.put("uid", account.uid);
        orders.put(qkOrderNo, new Order(fields));
        return new JSONObject().put("qkOrderNo", qkOrderNo);
    }

    private JSONObject verify(Map<String, String> p) throws Refused, JSONException {
        String qkOrderNo = p.get("qkOrderNo");
        Order order = qkOrderNo == null ? null : orders.get(qkOrderNo);
        if (order == null) throw new Refused(1014, "unknown order");
        String purchaseToken = p.get("purchaseToken");
        if (usedPurchaseTokens.contains(purchaseToken)) throw new Refused(1015, "purchase already used");
        usedPurchaseTokens.add(purchaseToken);
        BillingClient.consume(purchaseToken);
        order.paid = true;
        String productId = p.containsKey("productId") ? p.get("productId") : order.fields.get("goodsId");
        return new JSONObject().put("qkOrderNo", qkOrderNo).put("productId", productId);
    }

    // ---- helpers ----

    private Account newAccount(String openType) {
        Account account = new Account();
        account.uid = String.valueOf(nextUser++);
        account.displayUid = "8" + account.uid;
        account.openType = openType;
        accounts.put(account.uid, account);
        return account;
    }

    private Account signedIn(Map<String, String> p) throws Refused {
        String uid = p.get("authToken") == null ? null : tokens.get(p.get("authToken"));
        if (uid == null) throw new Refused(1001, "token expired, please log in again");
        return accounts.get(uid);
    }

    private Account usable(Account account) throws Refused {
        if (account.trashStatus != 0) throw new Refused(1006, "account deleted");
        return account;
    }

    private Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(email)) return account;
        }
        return null;
    }

    private Account byBinding(String openType, String openId) {
        for (Account account : accounts.values()) {
            String[] binding = account.bindings.get(openType);
            if (binding != null && binding[0].equals(openId)) return account;
        }
        return null;
    }

    private void checkEmail(String email) throws Refused {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refused(1003, "invalid email");
    }

    private void checkPassword(String password) throws Refused {
        if (password == null || password.length() < 6 || password.length() > 20) throw new Refused(1009, "invalid password");
    }

    // The code must be the last one sent to the email for the type; the caller removes it once used.
    private void checkCode(String email, int type, String code) throws Refused {
        if (code == null || !code.equals(codes.get(codeKey(email, type)))) throw new Refused(1008, "wrong verification code");
    }

    private static String codeKey(String email, Object type) {
        return email + "#" + type;
    }

    private JSONObject loginAnswer(Account account, String openType, boolean isNewUser) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.uid);
        JSONObject userData = new JSONObject().put("uid", account.uid).put("displayUid", account.displayUid)
                .put("username", account.username).put("token", token).put("openType", openType)
                .put("isGuest", account.guest ? 1 : 0).put("isNewUser", isNewUser ? 1 : 0)
                .put("preRegister", 0).put("bindInfo", bindInfo(account));
        return new JSONObject().put("authToken", token).put("userData", userData).put("tips", "");
    }

    private JSONObject bindInfo(Account account) throws JSONException {
        JSONObject info = new JSONObject();
        for (Map.Entry<String, String[]> binding : account.bindings.entrySet()) {
            String key = BIND_KEYS.get(binding.getKey());
            if (key == null) continue;
            info.put(key, new JSONObject().put("isBind", 1).put("buid", binding.getValue()[0])
                    .put("otherAccountName", binding.getValue()[1]));
        }
        return info;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
