/*
 * Receives an ad request's JSON response; onFailure carries no detail.
 */
package com.rallabex.claimit.Callbacks;

import com.google.gson.JsonObject;

public interface ClaimitAdHandler {
    void onSuccess(JsonObject response);
    void onFailure();
}
