/*
 * HotspotManager.requestHotspots receives the raw hotspot JSON array through success.
 */
package com.rallabex.claimit.Callbacks;

import com.google.gson.JsonArray;

public interface HotspotHandler {
    void success(JsonArray hotspots);
}
