/*
 * Declares the backend's REST endpoints as a Retrofit interface. Each method runs asynchronously
 * and passes the parsed body and the raw response to its Callback. ClaimItSync builds a new
 * implementation for each request and chooses the host, converter and header interceptor. That
 * lets this one interface serve the static, user, ads, beacon and app hosts.
 */
package com.rallabex.claimit.API;

import com.rallabex.claimit.Models.CampaignGson;
import com.rallabex.claimit.Models.ClaimGson;
import com.rallabex.claimit.Models.DrawingGson;
import com.rallabex.claimit.Models.LegalGson;
import com.rallabex.claimit.Models.MSPGson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ClaimItAPI {

    @GET("/all_msps.json")
    void getAllMSPs(Callback<ArrayList<MSPGson>> callback);

    @GET("/all_legals.json")
    void getAllLegals(Callback<ArrayList<LegalGson>> callback);

    @GET("/all_drawings.json")
    void getAllDrawings(Callback<ArrayList<DrawingGson>> callback);

    @GET("/all_campaigns.json")
    void getAllCampaigns(Callback<ArrayList<CampaignGson>> callback);

    @GET("/hotspots.json")
    void getHotspots(Callback<JsonArray> callback);

    /**
     * The ad id becomes the whole path, so id 42 is requested as /42 on whichever host the caller
     * set.
     */
    @GET("/{adId}")
    void getAd(@Path("adId") String adId, Callback<JsonObject> callback);

    @GET("/campaign/{campaignId}")
    void getCampaign(@Path("campaignId") String campaignId, Callback<JsonObject> callback);

    @GET("/config.json")
    void getBeaconConfig(Callback<JsonObject> callback);

    /**
     * The key is sent as a query parameter, giving /auth?key= followed by the value.
     */
    @GET("/auth")
    void activateUser(@Query("key") String key, Callback<JsonObject> callback);

    /**
     * A Callback of Response receives the raw HTTP response with no body conversion, as do
     * submitClaim and the three setting updates.
     */
    @POST("/register")
    void registerUser(@Body HashMap<String, String> body, Callback<Response> callback);

    @POST("/love")
    void postLove(@Body HashMap<String, String> body, Callback<JsonObject> callback);

    @POST("/submitclaim")
    void submitClaim(@Body HashMap<String, String> body, Callback<Response> callback);

    @GET("/claims")
    void getAllClaims(Callback<ArrayList<ClaimGson>> callback);

    @GET("/account")
    void getUserAccount(Callback<JsonObject> callback);

    /**
     * ClaimItSync fills the map with the single key value, so an age of 30 is posted as
     * {"value":30}.
     */
    @POST("/age")
    void updateUserAge(@Body HashMap<String, Integer> body, Callback<Response> callback);

    @GET("/age")
    void getUserAge(Callback<JsonObject> callback);

    @POST("/gender")
    void updateUserGender(@Body HashMap<String, Integer> body, Callback<Response> callback);

    @GET("/gender")
    void getUserGender(Callback<JsonObject> callback);

    @POST("/sms")
    void updateUserSMS(@Body HashMap<String, Integer> body, Callback<Response> callback);

    @GET("/sms")
    void getUserSMS(Callback<JsonObject> callback);

}
