/*
 * PusherManager calls update on each hotspots channel event, passing no data.
 */
package com.rallabex.claimit.Callbacks;

public interface PusherHotSpotUpdateHandler {
    void update();
}
