// Stand-in for the app's backend hosts (static, api, user, app, ads and beacons), which are not
// reachable here: one small HTTP server on this machine doing their work on the data files in
// stubs/data, with the Pusher socket on the next port (PusherStub). Point the app at it with
// -Dclaimit.backend=http://127.0.0.1:<port>.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendStub {

    private final Path dataDir;
    private final Map<String, JsonElement> files = new HashMap<>();
    private final Map<String, String> pendingKeys = new HashMap<>();   // activation key -> phone
    private final Map<String, JsonObject> accounts = new HashMap<>();  // userId -> account
    private final List<JsonObject> claims = new ArrayList<>();
    private final Map<String, Integer> loves = new HashMap<>();
    /** Every SMS the stub would have sent, newest last. */
    public final List<String> sentSms = new ArrayList<>();

    private HttpServer http;
    private PusherStub pusher;

    public BackendStub(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String name : new String[] {"all_msps.json", "all_legals.json", "all_drawings.json",
                "all_campaigns.json", "app.json", "hotspots.json", "config.json", "ads.json"}) {
            files.put(name, JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8)));
        }
    }

    /** Serves HTTP on port and the Pusher socket on port + 1, on the loopback address. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        pusher = new PusherStub(new InetSocketAddress("127.0.0.1", port + 1));
        pusher.start();
    }

    /** How many app sockets listen on the channel. */
    public int subscribers(String channel) {
        return pusher.subscribers(channel);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(1);
            JsonElement body = "POST".equals(method) ? readBody(exchange) : null;
            if (path.startsWith("/all_") || path.equals("/config.json")) {
                send(exchange, 200, files.get(name), true);
            } else if (path.equals("/app.json") || path.equals("/hotspots.json")) {
                if (body != null) {
                    files.put(name, body);
                    pusher.push(path.equals("/app.json") ? "appstate" : "hotspots", body.toString());
                }
                send(exchange, 200, files.get(name), false);
            } else if (path.startsWith("/campaign/")) {
                JsonObject campaign = campaign(path.substring("/campaign/".length()));
                send(exchange, campaign == null ? 404 : 200, campaign, false);
            } else if (path.startsWith("/example-images/")) {
                sendImage(exchange);
            } else if (path.equals("/register")) {
                register(exchange, body.getAsJsonObject().get("phone").getAsString());
            } else if (path.equals("/auth")) {
                activate(exchange, exchange.getRequestURI().getQuery());
            } else if (isUserPath(path)) {
                JsonObject account = authenticate(exchange);
                if (account == null) {
                    send(exchange, 401, error("unauthorized"), false);
                } else {
                    user(exchange, path, account, body == null ? null : body.getAsJsonObject());
                }
            } else {
                JsonElement url = files.get("ads.json").getAsJsonObject().get(name);
                send(exchange, url == null ? 404 : 200, url == null ? error("unknown") : object("url", url), false);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e)), false);
        }
    }

    private static boolean isUserPath(String path) {
        return path.matches("/(account|claims|age|gender|sms|love|submitclaim)");
    }

    private void register(HttpExchange exchange, String phone) throws IOException {
        String key = UUID.randomUUID().toString();
        // No text message leaves the machine here. The activation link is only kept in sentSms and
        // printed, and a test can read it from sentSms.
        pendingKeys.put(key, phone);
        String sms = "SMS to " + phone + ": claimit://activate?key=" + key;
        sentSms.add(sms);
        System.out.println("[backend] " + sms);
        send(exchange, 200, new JsonObject(), false);
    }

    private void activate(HttpExchange exchange, String query) throws IOException {
        String key = query != null && query.startsWith("key=") ? query.substring(4) : "";
        String phone = pendingKeys.remove(key);
        if (phone == null) {
            send(exchange, 401, error("unknown key"), false);
            return;
        }
        JsonObject account = new JsonObject();
        account.addProperty("userId", UUID.randomUUID().toString());
        account.addProperty("token", UUID.randomUUID().toString());
        account.addProperty("phone", phone);
        account.addProperty("age", 0);
        account.addProperty("gender", -1);
        account.addProperty("sms", 0);
        accounts.put(account.get("userId").getAsString(), account);
        JsonObject answer = new JsonObject();
        answer.add("token", account.get("token"));
        answer.add("userId", account.get("userId"));
        send(exchange, 200, answer, false);
    }

    private JsonObject authenticate(HttpExchange exchange) {
        JsonObject account = accounts.get(String.valueOf(exchange.getRequestHeaders().getFirst("user")));
        String token = exchange.getRequestHeaders().getFirst("token");
        return account != null && account.get("token").getAsString().equals(token) ? account : null;
    }

    private void user(HttpExchange exchange, String path, JsonObject account, JsonObject body) throws IOException {
        String userId = account.get("userId").getAsString();
        switch (path) {
            case "/account":
                send(exchange, 200, account, false);
                break;
            case "/claims":
                JsonArray own = new JsonArray();
                for (JsonObject claim : claims) {
                    if (claim.get("userId").getAsString().equals(userId)) own.add(claim);
                }
                send(exchange, 200, own, false);
                break;
            case "/love":
                String mspId = body.get("mspId").getAsString();
                loves.merge(mspId, 1, Integer::sum);
                send(exchange, 200, object("total", new Gson().toJsonTree(loves.get(mspId))), false);
                break;
            case "/submitclaim":
                submitClaim(exchange, userId, body.get("msp").getAsString(), body.get("campaign").getAsString());
                break;
            default: // age, gender, sms
                String setting = path.substring(1);
                if (body != null) account.add(setting, body.get("value"));
                send(exchange, 200, object("value", account.get(setting)), false);
        }
    }

    private void submitClaim(HttpExchange exchange, String userId, String mspId, String campaignId) throws IOException {
        JsonObject campaign = campaign(campaignId);
        JsonObject drawing = null;
        for (JsonElement element : files.get("all_drawings.json").getAsJsonArray()) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("campaignId").getAsString().equals(campaignId) && candidate.get("mspId").getAsString().equals(mspId)) {
                drawing = candidate;
            }
        }
        if (campaign == null || drawing == null) {
            send(exchange, 404, error("unknown campaign or msp"), false);
            return;
        }
        JsonElement tier3 = campaign.getAsJsonObject("tier3MSP").get("msp");
        long now = System.currentTimeMillis() / 1000;
        JsonObject claim = new JsonObject();
        claim.addProperty("claimId", UUID.randomUUID().toString());
        claim.addProperty("mspId", mspId);
        claim.addProperty("userId", userId);
        claim.addProperty("campaignId", campaignId);
        claim.addProperty("status", tier3 != null && tier3.getAsString().equals(mspId) ? 2 : 1);
        claim.addProperty("createdTime", now);
        claim.addProperty("updatedTime", now);
        claim.addProperty("expiration", campaign.get("drawing").getAsString());
        claims.add(claim);

        int total = drawing.get("totalClaims").getAsInt() + 1;
        drawing.addProperty("totalClaims", total);
        JsonObject change = new JsonObject();
        change.addProperty("campaignRecord", campaignId);
        change.addProperty("msp", mspId);
        change.addProperty("claims", total);
        JsonArray changes = new JsonArray();
        changes.add(change);
        pusher.push("drawings", object("changes", changes).toString());
        send(exchange, 200, claim, false);
    }

    private JsonObject campaign(String campaignId) {
        for (JsonElement element : files.get("all_campaigns.json").getAsJsonArray()) {
            if (element.getAsJsonObject().get("campaignId").getAsString().equals(campaignId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject error(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("error", message);
        return object;
    }

    private void sendImage(HttpExchange exchange) throws IOException {
        byte[] image = Files.readAllBytes(dataDir.resolve("image.png"));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        write(exchange, 200, image);
    }

    private static void send(HttpExchange exchange, int status, JsonElement json, boolean etag) throws IOException {
        byte[] bytes = String.valueOf(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (etag) exchange.getResponseHeaders().set("ETag", etag(bytes));
        write(exchange, status, bytes);
    }

    private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String etag(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** java backend.BackendStub [port] [data dir]: runs until stopped. */
    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub(Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] serving " + stub.url());
    }
}
