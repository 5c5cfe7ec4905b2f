/*
 * Drives the library's public calls inside Robolectric against the HTTPS console running in this
 * JVM, checking both what reaches a SilverlineResponseListener and what the console recorded.
 * Requests sent with a trailing 1 report through Replies, which stores each callback as a string
 * keyed by reqId. Requests sent with a trailing 0 land in the queue table and a background worker
 * sends them, so those tests read rows through the DAOs instead. Every wait goes through the
 * static await, which idles the main looper while polling until a probe returns non-null. Helpers
 * build configured or authorized Silverline instances, build requests from a type code and reqId,
 * and switch the reported network on or off.
 */
package sample.iwiz.silverlineandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.dorbeno.silverline.AppTestCase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import console.ConsoleServer.Received;
import sample.iwiz.silverlineandroidsdk.commons.Constants;
import sample.iwiz.silverlineandroidsdk.commons.Utils;
import sample.iwiz.silverlineandroidsdk.network.SilverlineResponseListener;
import sample.iwiz.silverlineandroidsdk.repository.SilverlineDB;
import sample.iwiz.silverlineandroidsdk.repository.model.QueueModel;
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineConfig;
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineRequest;
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineUserConfig;

/** S1-S4: the library's public calls against the console stand-in. */
public class SilverlineTest extends AppTestCase {
    /**
     * Immediate requests use absolute URLs under BASE. Queued ones use paths such as "api/...",
     * which the console receives as "/api/...", so the base URL set in configured() is what they
     * are resolved against.
     */
    private static final String BASE = "https://console.example:8050", IMEI = "356938035643809";
    /**
     * reqId under which authorize's outcome reaches the listener; authorized() and the authorize
     * tests wait on this id.
     */
    private static final int LOGIN = 4;
    /**
     * JUnit makes a new test instance per method, so entries never carry over between tests.
     */
    private final Replies replies = new Replies();
    private Application app;
    private SilverlineDB db;

    /** What the library hands to its listener: "reqId ok reply" or "reqId error code reply". */
    static class Replies implements SilverlineResponseListener {
        /**
         * Callbacks can arrive from other threads while await iterates, and a copy-on-write list
         * lets that loop read a snapshot without ConcurrentModificationException.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(String response, String txType, int reqId) {
            // Example: reqId 31 with body X becomes "31 ok X"; txType is dropped.
            got.add(reqId + " ok " + response);
        }

        @Override
        public void onError(int statusCode, String response, String txType, int reqId) {
            // Example: "41 error 503 Account service unavailable"; tests compare code and body as
            // one string.
            got.add(reqId + " error " + statusCode + " " + response);
        }

        /**
         * Returns the first entry for reqId with the id and its space cut off, so "31 ok X" gives
         * "ok X". The trailing space in the prefix keeps id 3 from matching an entry of id 31, and
         * null keeps the static await polling.
         */
        String await(int reqId) {
            return SilverlineTest.await(() -> {
                for (String s : got) if (s.startsWith(reqId + " ")) return s.substring(s.indexOf(' ') + 1);
                return null;
            });
        }
    }

    @Before
    public void freshLibraryState() {
        app = RuntimeEnvironment.getApplication();
        // The tests read what the library stored (queue rows, user config, headers) straight
        // through this database's DAOs.
        db = SilverlineDB.Companion.getAppDataBase(app);
    }

    // ---- S1: online requests ----

    @Test
    public void onlineRequestsCarryDefaultHeadersAndHandRepliesToListener() throws Exception {
        Silverline silverline = configured();
        // Set before any request, so each of the four calls below must carry it, as the loop at
        // the end checks.
        silverline.addOrUpdateDefaultHeader("X-Device", IMEI);
        // The first argument of request() is the type code, and the assertions below expect 1 to
        // go out as GET, 2 as POST, 3 as PUT and 4 as DELETE.
        silverline.executeRequest(request(1, 31, BASE + "/api/MDMPushNotificationController/NotificationHistory?IMEI=" + IMEI, ""), replies, 1);
        silverline.executeRequest(request(2, 32, BASE + "/api/MDMAuthentication",
                "{\"Useremail\":\"admin@northwind.example\",\"AfwPass\":\"Enrol#2024\"}"), replies, 1);
        silverline.executeRequest(request(3, 33, BASE + "/api/EMMUserManagedConfigurations", "{\"ReqBody\":{\"payload\":\"{}\"}}"), replies, 1);
        silverline.executeRequest(request(4, 34, BASE + "/api/EMMInstallsController/DeleteApp?DeviceId=d1&DeleteId=app:com.android.chrome", ""), replies, 1);

        // substring(3) drops "ok ". The rest is the console's plain envelope, whose
        // RespBody.Payload holds the notification array as a JSON string, hence the "[{" start.
        String notifications = new JSONObject(replies.await(31).substring(3)).getJSONObject("RespBody").getString("Payload");
        assertTrue(notifications, notifications.startsWith("[{"));
        // The login result is JSON text inside the Payload string, so its quotes arrive escaped;
        // the Java literal matches a backslash followed by a quote.
        assertTrue(replies.await(32).contains("\\\"UserId\\\":\\\"U700\\\""));
        assertTrue(replies.await(33).contains("\"Payload\":\"Success\""));
        assertTrue(replies.await(34).contains("\"Payload\":\"Deleted\""));
        String[][] sent = {{"GET", "NotificationHistory"}, {"POST", "MDMAuthentication"}, {"PUT", "EMMUserManagedConfigurations"}, {"DELETE", "DeleteApp"}};
        for (String[] call : sent) {
            // Each path name appears once in this test, so the first recorded request is the one
            // sent for that call.
            Received r = console.received(call[1]).get(0);
            assertEquals(call[0], r.method);
            assertEquals(IMEI, r.headers.get("X-Device"));
        }
    }

    @Test
    public void encryptedPostAndPutSendCipherTextAndReplyComesBackDecrypted() throws Exception {
        // Encrypted requests need the AES key that the console hands out during authorize, so this
        // test starts from an authorized instance.
        Silverline silverline = authorized("Enrol#2024");
        // The console finds cipher text in ReqBody.payload, decrypts it and routes POST
        // EMMUserAccount, which creates an account.
        silverline.executeRequest(encrypted(2, 12, "/api/EMMUserAccount", "{\"CustomerId\":\"C100\"}"), replies, 1);
        // a plain request with another listener, in flight at the same time
        Replies other = new Replies();
        silverline.executeRequest(request(1, 31, BASE + "/api/MDMPushNotificationController/NotificationHistory?IMEI=" + IMEI, ""), other, 1);
        // The plain reply is expected on other while the encrypted request on replies may still be
        // pending.
        assertTrue(other.await(31).startsWith("ok {\"RespHeader\""));
        // The encrypted reply comes in the library's lower-case envelope with status "000" and a
        // cipher-text payload; the listener is expected to get that payload already decrypted to
        // JSON.
        JSONObject account = new JSONObject(payload(replies.await(12)));
        assertEquals("deviceAccount", account.getString("accountType"));
        // The console records the decrypted body, so CustomerId can be read here although cipher
        // text went over the wire.
        assertEquals("C100", console.received("EMMUserAccount").get(0).payload().get("CustomerId").getAsString());
        // The id in the reply, "UA" plus the console's counter, must name an account the console
        // stored.
        assertTrue(console.accounts.containsKey(account.getString("id")));

        // PUT Enroll stores IMEI to GroupId in console.devices, which the last assertion reads
        // back.
        silverline.executeRequest(encrypted(3, 13, "/api/EMMEnrollmentController/Enroll",
                "{\"IMEI\":\"" + IMEI + "\",\"GroupId\":\"G401\"}"), replies, 1);
        assertEquals("G401", new JSONObject(payload(replies.await(13))).getString("GroupId"));
        assertEquals("G401", console.devices.get(IMEI));
    }

    /** Reply rules: "000" decrypts (above), another code goes to onError, HTML with Network_Error too, a picture reply is unquoted. */
    @Test
    public void replyHandlingSeparatesErrorCodesHtmlAndPictureUpload() {
        Silverline silverline = authorized("Enrol#2024");
        // A failed encrypted request gets the library envelope with this code and an empty
        // respBody; the listener is expected to see onError with the same code and message.
        console.failNext("EMMUserAccount", "503", "Account service unavailable");
        silverline.executeRequest(encrypted(2, 41, "/api/EMMUserAccount", "{\"CustomerId\":\"C100\"}"), replies, 1);
        assertEquals("error 503 Account service unavailable", replies.await(41));
        // The failure is raised before routing, so no account may exist.
        assertTrue(console.accounts.isEmpty());
        // A code that is not a number is expected to end in onError with 500 and the
        // NumberFormatException text.
        console.failNext("EMMUserAccount", "E42", "Account locked");
        silverline.executeRequest(encrypted(2, 44, "/api/EMMUserAccount", "{\"CustomerId\":\"C100\"}"), replies, 1);
        assertTrue(replies.await(44), replies.await(44).startsWith("error 500 java.lang.NumberFormatException"));
        // MDMRetiredCall has no route in the console, which answers HTTP 404 with its plain
        // envelope; onError is expected to get 404 and the whole body.
        silverline.executeRequest(request(1, 45, BASE + "/api/MDMRetiredCall", ""), replies, 1);
        assertEquals("error 404 {\"RespHeader\":{\"StatusCode\":\"404\",\"ErrorMsg\":\"Not found\"},\"RespBody\":{\"Payload\":\"\"}}", replies.await(45));

        String outage = "<html><body>Network_Error: gateway down</body></html>", notice = "<html><body>Maintenance tonight</body></html>";
        String url = BASE + "/api/MDMPushNotificationController/NotificationHistory?IMEI=" + IMEI;
        // The console sends a failNext message starting with '<' as an HTML page with HTTP 200 and
        // ignores the given code. So the error 500 expected below is not the HTTP status; only the
        // Network_Error text separates this page from the notice page that follows.
        console.failNext("NotificationHistory", "500", outage);
        silverline.executeRequest(request(1, 42, url, ""), replies, 1);
        assertEquals("error 500 " + outage, replies.await(42));
        console.failNext("NotificationHistory", "200", notice);
        silverline.executeRequest(request(1, 43, url, ""), replies, 1);
        // HTML without Network_Error counts as success and is passed on unchanged.
        assertEquals("ok " + notice, replies.await(43));

        // The FileName sits inside a quoted payload string. The console answers with a JSON string
        // whose slashes are escaped as \/, and the listener is expected to get the bare URL, e.g.
        // "ok " + BASE + "/blob/<uuid>/shelf.png".
        silverline.executeRequest(request(3, 20, BASE + "/api/MDMStorage", "{\"ReqBody\":{\"payload\":" + JSONObject.quote("{\"FileName\":\"shelf.png\"}") + "}}"), replies, 1);
        assertTrue(replies.await(20), replies.await(20).matches("ok " + BASE + "/blob/[0-9a-f-]+/shelf\\.png"));
    }

    // ---- S2: queued requests ----

    @Test
    public void queuedRequestIsSentByWorkerAndMarkedSuccess() {
        // The network must be up before queuing, since offline rows stay pending, as the next test
        // shows.
        online(true);
        // The trailing 0 stores the request in the queue table instead of sending it now.
        configured().executeRequest(request(2, 202, "api/MDMDeviceController/DeviceParams", "{\"IMEI\":\"" + IMEI + "\",\"Battery\":\"81\"}"), replies, 0);

        // Polls until a DeviceParams row reaches QUEUE_SUCCESS; row() returns null until then.
        QueueModel row = await(() -> row("DeviceParams", Constants.QUEUE_SUCCESS));
        // This request set no retry count, yet the success row is expected to read 4.
        assertEquals(4, row.getRetryCount());
        Received sent = console.received("DeviceParams").get(0);
        assertEquals("POST", sent.method);
        assertTrue(sent.body.contains("\"Battery\":\"81\""));
        // Queued requests do not report to the listener.
        assertTrue(replies.got.isEmpty());
        // Waits for the worker's running flag to clear, so no worker is left running when the test
        // ends.
        queueStopped();
    }

    /** An error marks the row failed with retryCount + 1; the next run sends pending rows, then failed ones; offline rows wait. */
    @Test
    public void queueCountsRetriesSendsPendingBeforeFailedAndWaitsOffline() {
        Silverline silverline = configured();
        online(true);
        SilverlineRequest retired = request(2, 202, "api/MDMRetiredCall", "{}");
        // Starting at 0 makes each failed attempt a step of one: 1 after the first run, 2 after
        // the second.
        retired.setRetryCount(0);
        silverline.executeRequest(retired, replies, 0);
        QueueModel failed = await(() -> row("MDMRetiredCall", Constants.QUEUE_FAILED));
        assertEquals(1, failed.getRetryCount());
        // Capital F: the console's envelope says "Not found", so this message is not that
        // envelope's ErrorMsg.
        assertEquals("Not Found", failed.getMessage());
        // The first run must be over before the next request is queued, so that request starts a
        // second run, which also resends the failed row.
        queueStopped();

        SilverlineRequest params = request(2, 202, "api/MDMDeviceController/DeviceParams", "{}");
        params.setTxType("Params");
        silverline.executeRequest(params, replies, 0);
        // The failed row counts 2 only after the second run has sent it and it failed again.
        await(() -> {
            QueueModel again = row("MDMRetiredCall", Constants.QUEUE_FAILED);
            return again != null && again.getRetryCount() == 2 ? again : null;
        });
        // The new row succeeded in that same run, with the same count 4 as in the previous test.
        assertEquals(4, row("DeviceParams", Constants.QUEUE_SUCCESS).getRetryCount());
        List<String> order = new ArrayList<>();
        for (Received r : console.received("/api/")) order.add(r.path);
        // Arrival order: the first run's attempt, then, in the second run, the pending
        // DeviceParams row before the failed MDMRetiredCall row.
        assertEquals(List.of("/api/MDMRetiredCall", "/api/MDMDeviceController/DeviceParams", "/api/MDMRetiredCall"), order);

        online(false);
        SilverlineRequest late = request(2, 202, "api/MDMDeviceController/DeviceParams", "{}");
        late.setTxType("Late");
        silverline.executeRequest(late, replies, 0);
        // Runs what is posted to the main looper before the console's count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Still only the three requests from the two runs above.
        assertEquals(3, console.received("").size());
        // The earlier DeviceParams row is marked success, so only the late one can match the
        // pending status.
        assertEquals(Constants.QUEUE_PENDING, row("DeviceParams", Constants.QUEUE_PENDING).getStatus());
    }

    // ---- S3: authorize ----

    @Test
    public void authorizeFetchesKeysLogsInAndStoresUserAndAuthHeader() throws Exception {
        Silverline silverline = authorized("Enrol#2024");
        JSONObject login = new JSONObject(replies.await(LOGIN).substring(3));
        // Unlike payload(), which reads respBody.payload as a string, the login reply carries it
        // as a JSON object.
        JSONObject payload = login.getJSONObject("respBody").getJSONObject("payload");
        assertEquals("U700", payload.getString("LoginID"));

        SilverlineConfig config = silverline.getSilverlineConfig();
        assertFalse(config.getPublicKey().isEmpty());
        // The console's keys are 16 characters, which as UTF-8 bytes make an AES-128 key.
        assertEquals(16, config.getPrivateKey().length());
        SilverlineUserConfig user = db.silverUserConfigDao().getSilvelineUserConfig();
        assertEquals("U700", user.getLoginId());
        assertEquals(payload.getString("SLToken"), user.getSLToken());
        // The password is not kept in the stored user config.
        assertNull(user.getPassword());
        // SL_AppKey carries the appID given in configured().
        assertEquals("mdm-agent", new JSONObject(console.received("SL_AppKey").get(0).body).getString("appID"));
        // The console decrypts SL_Auth's payload before recording it, so password and device id
        // compare in plain text; the device id is the value Utils.getDeviceId returns in the
        // config test.
        com.google.gson.JsonObject sent = console.received("SL_Auth").get(0).payload();
        assertEquals("Enrol#2024", sent.get("Password").getAsString());
        assertEquals("5a1e7c0de0d1ce01", sent.get("DeviceId").getAsString());

        // the token now goes with every request
        silverline.executeRequest(request(1, 31, BASE + "/api/MDMPushNotificationController/NotificationHistory?IMEI=" + IMEI, ""), replies, 1);
        replies.await(31);
        assertEquals(user.getSLToken(), console.received("NotificationHistory").get(0).headers.get("X-ZUMO-AUTH"));
    }

    @Test
    public void authorizeWithWrongPasswordReportsErrorAndStoresNoUser() {
        Silverline silverline = authorized("Enrol#2023");
        // The console answers a failed SL_Auth with statusCode 401 in the library envelope, which
        // the listener gets through onError.
        assertEquals("error 401 Invalid username or password", replies.await(LOGIN));
        assertNull(db.silverUserConfigDao().getSilvelineUserConfig());
        // No auth header is stored either.
        assertTrue(db.headerDao().getHeader().isEmpty());
        // The keys are fetched before the login, so they are stored even when the login fails.
        assertFalse(silverline.getSilverlineConfig().getPrivateKey().isEmpty());
    }

    // ---- S4: config, headers, AES, Utils ----

    @Test
    public void configAndHeadersAreReplacedByKeyAndUtilsDescribeTheDevice() throws Exception {
        Silverline silverline = new Silverline(app);
        silverline.setSilverlineConfig(new SilverlineConfig("mdm-agent", "C100", "https://old.example/"));
        // The second config replaces the first, so the later base URL wins.
        silverline.setSilverlineConfig(new SilverlineConfig("mdm-agent", "C100", BASE + "/"));
        assertEquals(BASE + "/", silverline.getSilverlineConfig().getBaseUrl());
        silverline.addOrUpdateDefaultHeader("X-Tenant", "C100");
        // Same header name again: the value is replaced, so one header remains, holding C200.
        silverline.addOrUpdateDefaultHeader("X-Tenant", "C200");
        Utils utils = new Utils(app);
        // createHeaderFromList turns the stored header rows into okhttp Headers.
        okhttp3.Headers headers = utils.createHeaderFromList(db.headerDao().getHeader());
        assertEquals(1, headers.size());
        assertEquals("C200", headers.get("X-Tenant"));

        assertEquals("5a1e7c0de0d1ce01", utils.getDeviceId());
        SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMddHHmmss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // currentDateTime gives yyyyMMddHHmmss in GMT; parsed with the same pattern and zone, it
        // must land within a minute of now.
        assertTrue(Math.abs(gmt.parse(utils.currentDateTime()).getTime() - System.currentTimeMillis()) < 60_000);
        // isOnline follows the capabilities online() installs, and without the Wi-Fi transport it
        // reports offline.
        online(false);
        assertFalse(utils.isOnline());
        online(true);
        assertTrue(utils.isOnline());
    }

    /** A database that an earlier install made at the declared version 2 is opened as it is. */
    @Test
    public void existingDatabaseKeepsItsConfig() {
        // Creates the file and a config row with BASE as base URL.
        configured(); // the library's own tables, with a config row
        SilverlineDB.Companion.destroyDataBase();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("silverlineDB").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // setVersion writes SQLite's user_version, which the Android open helper compares with the
        // declared version. With equal versions no upgrade runs, and the config row must survive.
        old.setVersion(2);
        old.close();
        assertEquals(BASE + "/", new Silverline(app).getSilverlineConfig().getBaseUrl());
    }

    @Test
    public void aesRoundTripNeedsTheSameKey() {
        Silverline silverline = configured();
        SilverlineConfig config = silverline.getSilverlineConfig();
        // A fixed 16-character key makes the round trip repeatable.
        config.setPrivateKey("4fd5c0a376866b81");
        db.silverlineConfigDao().updateSilvelineConfig(config);
        String text = "{\"Standort\":\"Zürich Süd\",\"Regal\":\"B-17\",\"Temperatur\":\"-18 °C\"}";
        String cipher = silverline.getEncrypted(text);
        assertNotEquals(text, cipher);
        // Base64 text; the trim and \s allow line breaks in the encoded output.
        assertTrue(cipher.trim().matches("[A-Za-z0-9+/=\\s]+"));
        // Decrypting with the same key restores the text, non-ASCII characters included.
        assertEquals(text, silverline.getDecrypted(cipher));

        // With another key the same text encrypts differently, and decrypting the old cipher text
        // is expected to give an empty string rather than throw.
        config.setPrivateKey("0000000000000000");
        db.silverlineConfigDao().updateSilvelineConfig(config);
        assertNotEquals(cipher, silverline.getEncrypted(text));
        assertEquals("", silverline.getDecrypted(cipher));
    }

    // ---- helpers ----

    private Silverline configured() {
        Silverline silverline = new Silverline(app);
        // The appID is sent with SL_AppKey and checked in the authorize test.
        silverline.setSilverlineConfig(new SilverlineConfig("mdm-agent", "C100", BASE + "/"));
        return silverline;
    }

    private Silverline authorized(String password) {
        Silverline silverline = configured();
        // The key endpoint is given as a path relative to the base URL.
        silverline.authorize("api/SL_AppKey", "admin@northwind.example", password, replies);
        // Waits for the LOGIN reply, so the returned instance has finished key exchange and login,
        // whether the login succeeded or not.
        replies.await(LOGIN);
        return silverline;
    }

    private static SilverlineRequest request(int type, int reqId, String url, String payload) {
        // txType is "Tx" + reqId + "_" + type, e.g. request(2, 12, ...) gives "Tx12_2".
        SilverlineRequest request = new SilverlineRequest("Tx" + reqId + "_" + type);
        request.setRequestType(type);
        request.setReqId(reqId);
        request.setUrl(url);
        request.setPayload(payload);
        return request;
    }

    private static SilverlineRequest encrypted(int type, int reqId, String path, String inner) {
        SilverlineRequest request = request(type, reqId, BASE + path,
                "{\"ReqHeader\":{\"UserId\":\"U700\"},\"ReqBody\":{\"payload\":" + JSONObject.quote(inner) + "}}");
        // The console decrypts ReqBody.payload only when it is Base64 text, so the library is
        // expected to replace that string with cipher text.
        request.setEncrypted(true);
        return request;
    }

    /** respBody.payload of an "ok" reply. */
    private static String payload(String reply) throws Exception {
        // An error reply fails here with the reply as message, so an unexpected onError shows in
        // the test output.
        assertTrue(reply, reply.startsWith("ok "));
        return new JSONObject(reply.substring(3)).getJSONObject("respBody").getString("payload");
    }

    private void online(boolean wifi) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A fresh capabilities object has no transport; only wifi adds one.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (wifi) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Replaces the active network's capabilities on each call, so online(false) undoes an
        // earlier online(true).
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    private List<QueueModel> rows() {
        return db.queueDao().getQueuedData();
    }

    private QueueModel row(String urlPart, int status) {
        // Returns the first row whose URL contains urlPart and has that status, or null when none
        // does, which keeps await polling.
        for (QueueModel q : rows()) if (q.getUrl().contains(urlPart) && q.getStatus() == status) return q;
        return null;
    }

    /** Polls up to 10 s, idling the main looper, until probe gives a value. */
    /** The worker marks a row before it clears the running flag, so the flag is awaited too. */
    static void queueStopped() {
        // TRUE once the flag is false; null while the worker runs keeps await polling.
        await(() -> Constants.Companion.getQUEUEWORKEROnline() ? null : Boolean.TRUE);
    }

    @SuppressWarnings("unchecked")
    static <T> T await(Supplier<T> probe) {
        // A one-element array carries the value out of the lambda, whose captured locals must be
        // effectively final.
        Object[] value = new Object[1];
        // The assignment inside the condition keeps the last probe result, and waitFor ends once
        // it is non-null.
        waitFor("a value", () -> (value[0] = probe.get()) != null);
        // The cast is unchecked because the array is Object[], but the value came from probe, so
        // it is a T.
        return (T) value[0];
    }
}
