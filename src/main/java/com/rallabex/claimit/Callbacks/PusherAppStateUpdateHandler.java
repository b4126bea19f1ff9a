/*
 * PusherManager calls update on each app-state channel event, passing no data.
 */
package com.rallabex.claimit.Callbacks;

public interface PusherAppStateUpdateHandler {
    void update();
}
