/*
 * UserManager reads age, gender and sms from the account JSON given to success.
 */
package com.rallabex.claimit.Callbacks;

import com.google.gson.JsonObject;

import retrofit.RetrofitError;

public interface SyncUserHandler {
    void success(JsonObject data);
    void failure(RetrofitError error);
}
