/*
 * Opens one Pusher connection lazily and routes "update" events on three channels to handlers that
 * screens register. Each start method wraps its handler in a SubscriptionEventListener, subscribes
 * the channel if needed, binds the listener, and records it under the handler. The drawings
 * listener applies the payload to DrawingRecord before notifying, so its handler reads data that
 * is already stored.
 */
package com.rallabex.claimit.Managers;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Callbacks.PusherAppStateUpdateHandler;
import com.rallabex.claimit.Callbacks.PusherDrawingUpdateHandler;
import com.rallabex.claimit.Callbacks.PusherHotSpotUpdateHandler;
import com.rallabex.claimit.Records.DrawingRecord;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Live updates. One Pusher connection; each channel is subscribed once and every listener started
 * binds its own handler to it, so Offers and a details screen can both follow the drawings. A
 * screen that closes stops its handler with stopListener.
 */
public class PusherManager {

    private static final String PUSHER_KEY = "claimit";
    private static final String APP_STATE_CHANNEL = "appstate";
    private static final String DRAWINGS_CHANNEL = "drawings";
    private static final String HOTSPOTS_CHANNEL = "hotspots";
    private static final String UPDATE_EVENT = "update";

    private static final PusherManager instance = new PusherManager();

    private Pusher pusher;
    /**
     * Keyed by the handler object itself, so there is one entry per handler. Starting the same
     * handler again replaces the entry recorded for it.
     */
    private final Map<Object, SubscriptionEventListener> listeners = new HashMap<>();

    private PusherManager() {}

    public static PusherManager getInstance() {
        return instance;
    }

    public void startAppStateListener(final PusherAppStateUpdateHandler handler) {
        bind(APP_STATE_CHANNEL, handler, new SubscriptionEventListener() {
            @Override
            public void onEvent(String channel, String event, String data) {
                handler.update();
            }
        });
    }

    public void startDrawingListener(final PusherDrawingUpdateHandler handler) {
        bind(DRAWINGS_CHANNEL, handler, new SubscriptionEventListener() {
            @Override
            public void onEvent(String channel, String event, String data) {
                // Stores the event data first, so that handler.updated sees the new drawings.
                DrawingRecord.updateDrawings(data);
                handler.updated();
            }
        });
    }

    public void startHotSpotListener(final PusherHotSpotUpdateHandler handler) {
        bind(HOTSPOTS_CHANNEL, handler, new SubscriptionEventListener() {
            @Override
            public void onEvent(String channel, String event, String data) {
                handler.update();
            }
        });
    }

    public synchronized void stopListener(Object handler) {
        // A handler that was never started, or was already stopped, finds nothing here and returns
        // before pusher is touched.
        SubscriptionEventListener listener = listeners.remove(handler);
        if (listener == null) {
            return;
        }
        // The listener's channel is not recorded, so all three are tried. Only the channel it was
        // bound on holds this listener object.
        for (String channelName : new String[] {APP_STATE_CHANNEL, DRAWINGS_CHANNEL, HOTSPOTS_CHANNEL}) {
            Channel channel = pusher.getChannel(channelName);
            if (channel != null) {
                channel.unbind(UPDATE_EVENT, listener);
            }
        }
    }

    private synchronized void bind(String channelName, Object handler, SubscriptionEventListener listener) {
        // pusher() connects on first use, so the connection opens with the first listener.
        // getChannel gives null until this connection has subscribed that channel.
        Channel channel = pusher().getChannel(channelName);
        if (channel == null) {
            channel = pusher.subscribe(channelName);
        }
        channel.bind(UPDATE_EVENT, listener);
        listeners.put(handler, listener);
    }

    private Pusher pusher() {
        if (pusher == null) {
            PusherOptions options = new PusherOptions();
            // The backend setting moves the socket to that host too, on the port after its own, without TLS.
            String backend = ClaimItSync.backend();
            if (backend != null) {
                URI uri = URI.create(backend);
                options.setHost(uri.getHost()).setWsPort(uri.getPort() + 1).setEncrypted(false);
            }
            // Without a backend setting, the options keep the library's default host and
            // encryption.
            pusher = new Pusher(PUSHER_KEY, options);
            pusher.connect();
        }
        return pusher;
    }
}
