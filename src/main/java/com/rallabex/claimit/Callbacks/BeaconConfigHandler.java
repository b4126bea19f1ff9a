/*
 * Callback that receives a beacon configuration as a JSON object.
 */
package com.rallabex.claimit.Callbacks;

import com.google.gson.JsonObject;

public interface BeaconConfigHandler {
    void success(JsonObject config);
}
