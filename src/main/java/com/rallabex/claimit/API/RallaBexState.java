/*
 * A Retrofit interface that fetches the app state document from /app.json asynchronously.
 */
package com.rallabex.claimit.API;

import com.rallabex.claimit.Models.AppState;

import retrofit.Callback;
import retrofit.http.GET;

public interface RallaBexState {

    @GET("/app.json")
    public void getAppState(Callback<AppState> callback);
}
