/*
 * UserManager.activate reads token and userId from the JSON given to authSuccess.
 */
package com.rallabex.claimit.Callbacks;

import com.google.gson.JsonObject;

import retrofit.RetrofitError;

public interface AuthenticationHandler {
    void authSuccess(JsonObject response);
    void authFailure(RetrofitError error);
}
