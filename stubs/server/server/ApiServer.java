package server;

import com.brameno.app.utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, which can't be had here: a small working replacement on the
 * JDK's HTTP server. It answers the app's form-encoded POSTs at "/" + the names in the app's
 * Constants, keeps users and their records in memory and computes each answer from what was
 * posted. The OTP that would go out by SMS is printed on standard output.
 * Start: java server.ApiServer [port] (the README has the Maven command).
 */
public class ApiServer {

    private static final int MAXIMUM_FAKE_CLICK = 10;

    /** Write calls: each keeps the posted fields, with the server's time in "date", for the user. */
    private static final Map<String, String> RECORD_OF_WRITE = Map.of(
            Constants.Recharge, "recharge",
            Constants.wallet_request, "wallet",
            Constants.add, "help",
            Constants.AdsDownloadApplication, "download",
            Constants.advertise_view, "click",
            Constants.impression_view, "impression");

    /** Read calls that list one kind of record. */
    private static final Map<String, String> RECORD_OF_LIST = Map.of(
            Constants.History, "recharge",
            Constants.Pending_History_Wallet, "wallet",
            Constants.report, "help",
            Constants.AppDownloadListAndroid, "download");

    private final HttpServer httpServer;
    private final Random random = new Random();
    private final Map<String, String> otpOfMobile = new HashMap<>();
    private final Set<String> registeredMobiles = new HashSet<>();
    private final Map<String, Map<String, List<JSONObject>>> recordsOfUser = new HashMap<>();

    public ApiServer(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        httpServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Listening on http://localhost:" + server.port() + "/");
    }

    public void start() {
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        JSONObject answer;
        try {
            synchronized (this) {
                answer = answer(name, params);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = (answer == null ? "{\"flag\":false,\"message\":\"Unknown call\"}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one call, or null for a name that the server does not know. */
    private JSONObject answer(String name, Map<String, String> params) throws JSONException {
        if (name.equals(Constants.generate_otp)) {
            return sendOtp(params.getOrDefault("mobile_no", ""));
        } else if (name.equals(Constants.user_registration)) {
            return register(params);
        } else if (!RECORD_OF_WRITE.containsKey(name) && !RECORD_OF_LIST.containsKey(name)
                && !name.equals(Constants.TodayDashBoard) && !name.equals(Constants.Today_Task)) {
            return null;
        }
        Map<String, List<JSONObject>> records = recordsOfUser.get(params.getOrDefault("user_unique_id", ""));
        if (records == null) {
            JSONObject answer = result(false, "Unknown user");
            if (name.equals(Constants.Today_Task)) {
                answer.put("click", 0).put("impression", 0).put("download", 0);
            }
            return answer;
        }
        if (RECORD_OF_WRITE.containsKey(name)) {
            JSONObject record = new JSONObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                record.put(param.getKey(), param.getValue());
            }
            record.put("date", String.valueOf(System.currentTimeMillis()));
            records.get(RECORD_OF_WRITE.get(name)).add(record);
            return result(true, "Saved");
        }
        if (RECORD_OF_LIST.containsKey(name)) {
            return list(records.get(RECORD_OF_LIST.get(name)));
        }
        if (name.equals(Constants.Today_Task)) {
            return result(true, "").put("click", today(records.get("click")).size())
                    .put("impression", today(records.get("impression")).size())
                    .put("download", today(records.get("download")).size());
        }
        // The dashboard: status "3" is today's recharges, "4" today's wallet withdrawals.
        switch (params.getOrDefault("status", "")) {
            case "3":
                return list(today(records.get("recharge")));
            case "4":
                return list(today(records.get("wallet")));
            default:
                return result(false, "Unknown status");
        }
    }

    private JSONObject sendOtp(String mobileNo) throws JSONException {
        if (registeredMobiles.contains(mobileNo)) {
            return result(false, "Mobile number already registered").put("code", "1");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otpOfMobile.put(mobileNo, otp);
        System.out.println("OTP for " + mobileNo + ": " + otp);
        return result(false, "OTP sent").put("code", "3");
    }

    private JSONObject register(Map<String, String> params) throws JSONException {
        String mobileNo = params.getOrDefault("mobile_no", "");
        String otp = otpOfMobile.get(mobileNo);
        if (otp == null || !otp.equals(params.get("otp"))) {
            return result(false, "Wrong OTP").put("code", "2");
        }
        otpOfMobile.remove(mobileNo);
        String uniqueId = UUID.randomUUID().toString();
        registeredMobiles.add(mobileNo);
        Map<String, List<JSONObject>> records = new HashMap<>();
        for (String kind : RECORD_OF_WRITE.values()) {
            records.put(kind, new ArrayList<>());
        }
        recordsOfUser.put(uniqueId, records);
        JSONObject data = new JSONObject().put("unique_id", uniqueId)
                .put("user_name", params.getOrDefault("user_name", ""))
                .put("mobile_no", mobileNo)
                .put("gcm_id", params.getOrDefault("gcm_id", ""));
        return result(true, "Registered").put("data", data).put("balance", "0")
                .put("key1", new JSONArray()).put("key2", new JSONArray())
                .put("key3", new JSONArray()).put("key4", new JSONArray())
                .put("Maximum_Fake_Click", String.valueOf(MAXIMUM_FAKE_CLICK));
    }

    private static JSONObject result(boolean flag, String message) throws JSONException {
        return new JSONObject().put("flag", flag).put("message", message);
    }

    private static JSONObject list(List<JSONObject> records) throws JSONException {
        return result(true, records.isEmpty() ? "No records" : "").put("data", new JSONArray(records));
    }

    private static List<JSONObject> today(List<JSONObject> records) {
        List<JSONObject> today = new ArrayList<>();
        LocalDate now = LocalDate.now();
        for (JSONObject record : records) {
            long millis = Long.parseLong(record.optString("date"));
            if (Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().equals(now)) {
                today.add(record);
            }
        }
        return today;
    }
}
