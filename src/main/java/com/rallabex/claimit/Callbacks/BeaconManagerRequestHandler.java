/*
 * HotspotManager.requestHotspots calls requestSuccess once the fetched hotspots are stored.
 */
package com.rallabex.claimit.Callbacks;

public interface BeaconManagerRequestHandler {
    void requestSuccess();
    void requestFailure();
}
