package com.rallabex.claimit.API;

import com.rallabex.claimit.Models.AppState;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface RallaBexState {

    @GET("/app.json")
    public void getAppState(@Path("") Callback<AppState> callback);
}
