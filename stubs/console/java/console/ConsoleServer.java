// Stand-in for the management console, the server that commands the managed devices: login, hierarchy,
// enrolment, policies, app lists and reports over HTTPS on 127.0.0.1:8050 and :8055, state in memory.
package console;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class ConsoleServer {

    /** One request as it arrived; an encrypted payload is kept decrypted. */
    public static class Received {
        public final String method, path, body;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Received(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** ReqBody's payload string, parsed. */
        public JsonObject payload() {
            return inner(body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject());
        }
    }

    static class Err extends RuntimeException {
        final String code;

        Err(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static ConsoleServer instance;
    /** The state, seeded from console-data.json (logins, customers, organizations, enterprises, groups, policy, apps, ...). */
    public JsonObject data;
    /** Enrolled devices: IMEI to GroupId. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** User accounts made through EMMUserAccount, by id. */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> failures = new ConcurrentHashMap<>();
    private final String publicKey = randomKey(), privateKey = randomKey();
    private int nextAccount;
    private byte[] logo;

    /** Starts the console once per JVM; a copy in another class loader (Robolectric sandbox) takes the servers over. */
    public static ConsoleServer start() {
        synchronized (System.getProperties()) {
            if (instance != null) return instance;
            try {
                ConsoleServer console = new ConsoleServer();
                console.reset();
                console.logo = logo();
                for (int port : new int[]{8050, 8055}) {
                    HttpServer server = (HttpServer) System.getProperties().get("console.server." + port);
                    if (server == null) {
                        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                        https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
                        https.start();
                        System.getProperties().put("console.server." + port, server = https);
                    } else server.removeContext("/");
                    server.createContext("/", console::handle);
                }
                return instance = console;
            } catch (Exception e) {
                throw new IllegalStateException("console stand-in did not start", e);
            }
        }
    }

    /** Seeds the state again and forgets devices, accounts, failures and what was received. */
    public synchronized void reset() {
        try (InputStream in = ConsoleServer.class.getResourceAsStream("/console-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        devices.clear();
        accounts.clear();
        failures.clear();
        received.clear();
        nextAccount = 1001;
    }

    /** Requests whose path and query contain pathPart ("" for all), oldest first. */
    public List<Received> received(String pathPart) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) if (r.path.contains(pathPart)) list.add(r);
        return list;
    }

    /** The next request whose path and query contain pathPart answers this error; an errorMsg starting with '<' goes as an HTML page. */
    public void failNext(String pathPart, String statusCode, String errorMsg) {
        failures.put(pathPart, new String[]{statusCode, errorMsg});
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (Exception e) {
            send(ex, 500, "text/plain", "Console error: " + e);
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
        String full = query == null ? path : path + "?" + query, base = "https://" + ex.getRequestHeaders().getFirst("Host");
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        JsonObject req = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        boolean encrypted = decryptPayload(req);
        Received r = new Received(ex.getRequestMethod(), full, encrypted ? req.toString() : body);
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k, v.get(0)));
        received.add(r);
        String[] fail = null;
        for (String part : failures.keySet()) if (fail == null && full.contains(part)) fail = failures.remove(part);
        if (path.equals("/logo.png")) {
            send(ex, 200, "image/png", logo);
        } else if (fail != null && fail[1].startsWith("<")) {
            send(ex, 200, "text/html", fail[1].getBytes(UTF_8));
        } else if (path.equals("/api/MDMStorage")) { // a picture upload: the blob's address as a JSON string
            send(ex, 200, "application/json", ("\"" + base + "/blob/" + UUID.randomUUID() + "/" + str(inner(req), "FileName") + "\"").replace("/", "\\/"));
        } else if (path.startsWith("/api/SL_")) {
            send(ex, 200, "application/json", library(path, req, fail, base + "/"));
        } else {
            String code = "200", msg = "OK", payload = "";
            int status = 200;
            try {
                if (fail != null) throw new Err(fail[0], fail[1]);
                Object result = route(r.method + " " + path.replaceFirst("^/api/", ""), params(query), req, base);
                if (result == null) {
                    status = 404;
                    throw new Err("404", "Not found");
                }
                payload = result.toString();
            } catch (Err e) {
                code = e.code;
                msg = e.getMessage();
                payload = "";
            }
            if (encrypted) // the library's envelope, payload encrypted as the request was
                send(ex, status, "application/json", libReply(code.equals("200") ? "000" : code, msg, null,
                        code.equals("200") ? obj("payload", encrypt(privateKey, payload)) : new JsonObject()));
            else
                send(ex, status, "application/json", obj("RespHeader", obj("StatusCode", code, "ErrorMsg", msg),
                        "RespBody", obj("Payload", payload)).toString());
        }
    }

    /** The app's console calls: returns the reply payload (JSON or text), null for an unknown call. */
    private Object route(String call, Map<String, String> q, JsonObject req, String base) {
        JsonObject p = inner(req), out = new JsonObject();
        String imei = q.get("imei");
        switch (call) {
            case "POST MDMAuthentication": {
                JsonObject login = login(str(req, "Useremail"), str(req, "AfwPass"));
                if (login == null) return obj("IsValid", false);
                return obj("IsValid", true, "UserId", str(login, "UserId"), "CustomerId", str(login, "CustomerId"),
                        "DefaultPoolGroup", str(need("customers", str(login, "CustomerId")), "DefaultPoolGroup"),
                        "user", obj("Useremail", str(login, "Useremail"), "AdminPass", str(login, "AdminPass")));
            }
            case "GET MDMHierarchy": {
                String customer = str(need("customers", q.get("customerid")), "Id");
                for (String list : new String[]{"customers", "organizations", "enterprises", "groups"}) {
                    JsonArray items = new JsonArray();
                    for (JsonElement e : data.getAsJsonArray(list))
                        if (str((JsonObject) e, list.equals("customers") ? "Id" : "CustomerId").equals(customer))
                            items.add(list.equals("groups") ? group((JsonObject) e) : e);
                    out.add(list, items);
                }
                return out;
            }
            case "POST EMMUserAccount": {
                String customer = str(need("customers", str(p, "CustomerId")), "Id"), n = String.valueOf(nextAccount++);
                out = obj("id", "UA" + n, "accountIdentifier", "device" + n, "accountType", "deviceAccount",
                        "displayName", "Managed device " + n, "kind", "androidenterprise#user",
                        "managementType", "emmManaged", "primaryEmail", "", "CustomerId", customer);
                accounts.put("UA" + n, out);
                return out;
            }
            case "DELETE EMMUserAccount":
                if (accounts.remove(String.valueOf(q.get("useraccountid"))) == null) throw new Err("404", "User account not found");
                return "Deleted";
            case "GET EMMUserAccountController/GenerateAuthenticationToken":
                if (!accounts.containsKey(String.valueOf(q.get("useraccountid")))) throw new Err("404", "User account not found");
                return obj("token", "tok-" + UUID.randomUUID());
            case "GET MDMGroupsController/GetGroupInfo":
                return group(need("groups", q.get("groupid")));
            case "PUT EMMEnrollmentController/Enroll":
                devices.put(str(p, "IMEI"), str(need("groups", str(p, "GroupId")), "Id"));
                return obj("IMEI", str(p, "IMEI"), "GroupId", str(p, "GroupId"));
            case "DELETE EMMEnrollmentController/Unenroll":
                device(imei);
                devices.remove(imei);
                return "Unenrolled";
            case "GET MDMDeviceData":
                return obj("IMEI", imei, "GroupId", device(imei),
                        "DevicePolicyJson", str(group(need("groups", device(imei))), "GroupPolicy"));
            case "GET MDMDeviceDataController/GetDeviceApps": {
                JsonArray apps = data.getAsJsonArray("apps").deepCopy();
                for (JsonElement e : apps) {
                    ((JsonObject) e).addProperty("IMEI", imei);
                    ((JsonObject) e).addProperty("GroupId", device(imei));
                }
                return apps;
            }
            case "POST MDMDeviceDataController/MoveDevices": {
                String group = str(need("groups", str(p, "GroupId")), "Id");
                for (JsonElement e : p.getAsJsonArray("IMEI")) device(e.getAsString());
                for (JsonElement e : p.getAsJsonArray("IMEI")) devices.put(e.getAsString(), group);
                return "Moved";
            }
            case "POST MDMDeviceController/UpdateDeviceAppsStatus":
            case "POST MDMDeviceDataController/UpdateDeviceInfoApp":
            case "POST MDMDeviceController/DeviceParams":
            case "POST MDMPushNotificationController/FirebaseDeviceData":
            case "PUT EMMUserManagedConfigurations":
                return "Success";
            case "GET MDMPushNotificationController/NotificationHistory":
                return data.getAsJsonArray("notifications");
            case "GET MDMCustomerController/CustomerDetails": {
                JsonObject details = need("customers", q.get("customerid")).deepCopy();
                details.addProperty("IconBase64", base + "/logo.png");
                JsonArray list = new JsonArray();
                list.add(details);
                return list;
            }
            case "GET EMMInstallsController/Install":
                return obj("kind", "androidenterprise#install", "productId", q.get("installid"), "installState", "installPending");
            case "DELETE EMMInstallsController/DeleteApp":
                return "Deleted";
            case "GET EMMOSBSP": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("bsp")) if (str((JsonObject) e, "McmId").equals(q.get("id"))) list.add(e);
                return list;
            }
            default:
                return null;
        }
    }

    /** The library's own calls (app key, AES keys, encrypted login) in its lower-case envelope. */
    private String library(String path, JsonObject req, String[] fail, String base) {
        JsonObject header = req.get("reqHeader") instanceof JsonObject ? req.getAsJsonObject("reqHeader") : null, body = new JsonObject();
        JsonObject reqBody = req.get("reqBody") instanceof JsonObject ? req.getAsJsonObject("reqBody") : null;
        String code = "000", msg = "OK", keyType = str(reqBody, "KeyType"), payload = str(reqBody, "Payload");
        JsonObject login = path.equals("/api/SL_Auth") && payload.startsWith("{")
                ? login(str(header, "Username"), str(JsonParser.parseString(payload).getAsJsonObject(), "Password")) : null;
        if (fail != null) {
            code = fail[0];
            msg = fail[1];
        } else if (path.equals("/api/SL_AppKey")) {
            body = obj("appID", str(req, "appID"), "uri", base);
        } else if (path.equals("/api/SL_AESKey") && keyType.equals("AES_PUBLIC_KEY")) {
            body = obj("key", publicKey);
        } else if (path.equals("/api/SL_AESKey") && keyType.equals("AES_PRIVATE_KEY")) {
            body = obj("key", encrypt(publicKey, privateKey));
        } else if (login != null) {
            body = obj("payload", encrypt(privateKey, obj("LoginID", str(login, "UserId"), "SLToken", UUID.randomUUID().toString()).toString()));
        } else if (path.equals("/api/SL_Auth")) {
            code = "401";
            msg = "Invalid username or password";
        } else {
            code = "404";
            msg = "Not found";
        }
        return libReply(code, msg, str(header, "txType"), body);
    }

    private static String libReply(String code, String msg, String txType, JsonObject body) {
        return obj("respHeader", obj("statusCode", code, "errorMsg", msg, "txType", txType), "respBody", body).toString();
    }

    private JsonObject login(String email, String password) {
        for (JsonElement e : data.getAsJsonArray("logins"))
            if (str((JsonObject) e, "Useremail").equalsIgnoreCase(email) && str((JsonObject) e, "AfwPass").equals(password)) return (JsonObject) e;
        return null;
    }

    private JsonObject need(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) if (str((JsonObject) e, "Id").equals(id)) return (JsonObject) e;
        throw new Err("404", list.substring(0, list.length() - 1) + " " + id + " not found");
    }

    private String device(String imei) {
        String group = imei == null ? null : devices.get(imei);
        if (group == null) throw new Err("404", "Device " + imei + " not enrolled");
        return group;
    }

    /** A group with its GroupPolicy: the policy as a JSON string carrying the group's id. */
    private JsonObject group(JsonObject g) {
        JsonObject copy = g.deepCopy(), policy = data.getAsJsonObject("policy").deepCopy();
        policy.addProperty("GroupId", str(g, "Id"));
        copy.addProperty("GroupPolicy", policy.toString());
        return copy;
    }

    /** The ReqBody (or the library's reqBody) and the key of its payload string, or null. */
    private static Object[] slot(JsonObject req) {
        for (String b : new String[]{"ReqBody", "reqBody"})
            for (String k : new String[]{"payload", "Payload"})
                if (req.get(b) instanceof JsonObject && !str(req.getAsJsonObject(b), k).isEmpty()) return new Object[]{req.get(b), k};
        return null;
    }

    /** Replaces an encrypted payload by its plain text; true when there was one. */
    private boolean decryptPayload(JsonObject req) {
        Object[] slot = slot(req);
        String v = slot == null ? "" : str((JsonObject) slot[0], (String) slot[1]);
        try {
            if (!v.matches("[A-Za-z0-9+/=\\s]+")) return false;
            ((JsonObject) slot[0]).addProperty((String) slot[1],
                    new String(cipher(Cipher.DECRYPT_MODE, privateKey).doFinal(Base64.getMimeDecoder().decode(v)), UTF_8));
            return true;
        } catch (GeneralSecurityException plainText) {
            return false;
        }
    }

    /** The payload string parsed as JSON (empty when there is none). */
    static JsonObject inner(JsonObject req) {
        Object[] slot = slot(req);
        String v = slot == null ? "" : str((JsonObject) slot[0], (String) slot[1]);
        return v.startsWith("{") ? JsonParser.parseString(v).getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An object from key, value pairs (JsonElement and Boolean values kept, others as text, nulls left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] instanceof JsonElement) o.add((String) kv[i], (JsonElement) kv[i + 1]);
            else if (kv[i + 1] instanceof Boolean) o.addProperty((String) kv[i], (Boolean) kv[i + 1]);
            else if (kv[i + 1] != null) o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        return o;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8).toLowerCase(),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return q;
    }

    /** The library's cipher: AES/CBC, zero IV, PKCS#7 padding, the key's UTF-8 bytes, Base64 text. */
    static String encrypt(String key, String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    private static String randomKey() {
        return UUID.randomUUID().toString().replace("-", "").substring(16);
    }

    private static SSLContext ssl() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS"); // Conscrypt inside a Robolectric sandbox, where SunJSSE fails
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    /** The customer logo: a white disc on blue, 48 by 48 PNG. */
    private static byte[] logo() throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++)
            for (int y = 0; y < 48; y++)
                image.setRGB(x, y, (x - 24) * (x - 24) + (y - 24) * (y - 24) < 225 ? 0xFFFFFF : 0x1E5AA8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + (body instanceof String ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
