// Stand-in for the Pusher service (not reachable here): the Pusher protocol over a WebSocket, as
// pusher-java-client speaks it. It answers connect, subscribe and ping, and delivers each pushed
// event to the sockets subscribed to its channel.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class PusherStub extends WebSocketServer {

    private final Map<WebSocket, Set<String>> subscriptions = new HashMap<>();

    PusherStub(InetSocketAddress address) {
        super(address);
    }

    @Override
    public synchronized void onOpen(WebSocket socket, ClientHandshake handshake) {
        subscriptions.put(socket, new HashSet<String>());
        socket.send(message("pusher:connection_established", null, "{\"socket_id\":\"" + socket.hashCode() + ".1\",\"activity_timeout\":120}"));
    }

    @Override
    public synchronized void onClose(WebSocket socket, int code, String reason, boolean remote) {
        subscriptions.remove(socket);
    }

    @Override
    public synchronized void onMessage(WebSocket socket, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String event = message.get("event").getAsString();
        // Any channel is joined without the auth check that real Pusher needs for private and
        // presence channels. Events such as pusher:unsubscribe are ignored, so a socket stays on
        // its channels until it closes.
        if (event.equals("pusher:subscribe")) {
            String channel = message.getAsJsonObject("data").get("channel").getAsString();
            subscriptions.get(socket).add(channel);
            socket.send(message("pusher_internal:subscription_succeeded", channel, "{}"));
        } else if (event.equals("pusher:ping")) {
            socket.send(message("pusher:pong", null, "{}"));
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        System.out.println("[pusher] " + e);
    }

    synchronized int subscribers(String channel) {
        int count = 0;
        for (Set<String> channels : subscriptions.values()) {
            if (channels.contains(channel)) count++;
        }
        return count;
    }

    /** Sends an "update" event with data to every socket subscribed to channel. */
    synchronized void push(String channel, String data) {
        for (Map.Entry<WebSocket, Set<String>> entry : subscriptions.entrySet()) {
            if (entry.getValue().contains(channel)) entry.getKey().send(message("update", channel, data));
        }
    }

    private static String message(String event, String channel, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) message.addProperty("channel", channel);
        message.addProperty("data", data);
        return message.toString();
    }
}
