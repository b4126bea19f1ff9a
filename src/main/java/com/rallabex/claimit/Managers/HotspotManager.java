/*
 * Fetches hotspots through ClaimItSync and turns each JSON element into a Hotspot. It then
 * replaces the held list as a whole and tells the caller. Each query filters that list afresh, by
 * availability or by the type's name. Nothing is cached between queries, so results always follow
 * the last completed fetch.
 */
package com.rallabex.claimit.Managers;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Callbacks.BeaconManagerRequestHandler;
import com.rallabex.claimit.Callbacks.HotspotHandler;
import com.rallabex.claimit.Models.Hotspot;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The truck and retail hotspots as last fetched, in the server's order.
 */
public class HotspotManager {

    private static final HotspotManager instance = new HotspotManager();

    private List<Hotspot> hotspots = new ArrayList<>();

    private HotspotManager() {}

    public static HotspotManager getInstance() {
        return instance;
    }

    public void requestHotspots(final BeaconManagerRequestHandler handler) {
        new ClaimItSync().hotspots(new HotspotHandler() {
            @Override
            public void success(JsonArray items) {
                List<Hotspot> fetched = new ArrayList<>();
                for (JsonElement item : items) {
                    fetched.add(new Hotspot(item.getAsJsonObject()));
                }
                // The list is assigned only after the whole array is parsed, so it is never seen
                // partly filled. Before the first fetch, every query returns an empty list.
                hotspots = fetched;
                handler.requestSuccess();
            }
        });
    }

    public boolean hasActive() {
        return !activeHotspots().isEmpty();
    }

    public List<Hotspot> activeHotspots() {
        List<Hotspot> active = new ArrayList<>();
        for (Hotspot hotspot : hotspots) {
            if (hotspot.isAvailable()) active.add(hotspot);
        }
        return active;
    }

    public List<Hotspot> truckHotspots() {
        return hotspotsOfType("Truck");
    }

    public List<Hotspot> retailHotspots() {
        return hotspotsOfType("Retail");
    }

    // Hotspot's type enum is private, so its constant is compared by name.
    private List<Hotspot> hotspotsOfType(String type) {
        List<Hotspot> found = new ArrayList<>();
        for (Hotspot hotspot : hotspots) {
            // For a missing type, String.valueOf gives "null", which matches neither "Truck" nor
            // "Retail".
            if (type.equals(String.valueOf(hotspot.getType()))) found.add(hotspot);
        }
        return found;
    }
}
