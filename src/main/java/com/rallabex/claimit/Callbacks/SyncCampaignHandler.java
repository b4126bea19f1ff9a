/*
 * Receives a campaign sync's JSON response, or the Retrofit error on failure.
 */
package com.rallabex.claimit.Callbacks;

import com.google.gson.JsonObject;

import retrofit.RetrofitError;

public interface SyncCampaignHandler {
    void success(JsonObject response);
    void failure(RetrofitError error);
}
