/*
 * Wraps the ClaimItAPI and RallaBexState calls. Each public method builds a new Retrofit adapter
 * against a fixed host, or the claimit.backend property when it is set. It then makes one
 * asynchronous request and passes the result or error to the caller's handler. The campaign, MSP,
 * legal and drawing syncs compare the response ETag with the one kept in SettingsManager, and
 * write records only when it differs. User calls add token and user headers through interceptor(),
 * which requires UserManager to report a local user.
 */
package com.rallabex.claimit.API;

import android.util.Log;

import com.rallabex.claimit.API.Deserializers.AppStateJsonDeserializer;
import com.rallabex.claimit.API.Deserializers.CampaignJsonDeserializer;
import com.rallabex.claimit.API.Deserializers.ClaimsJsonDeserializer;
import com.rallabex.claimit.API.Deserializers.DrawingJsonDeserializer;
import com.rallabex.claimit.API.Deserializers.LegalJsonDeserializer;
import com.rallabex.claimit.API.Deserializers.MSPJsonDeserializer;
import com.rallabex.claimit.Callbacks.AuthenticationHandler;
import com.rallabex.claimit.Callbacks.BeaconConfigHandler;
import com.rallabex.claimit.Callbacks.ClaimSubmissionHandler;
import com.rallabex.claimit.Callbacks.ClaimitAdHandler;
import com.rallabex.claimit.Callbacks.RallaBexStateCallback;
import com.rallabex.claimit.Callbacks.ClaimitSyncCallback;
import com.rallabex.claimit.Callbacks.ClaimsSyncHandler;
import com.rallabex.claimit.Callbacks.HotspotHandler;
import com.rallabex.claimit.Callbacks.LoveUpdateHandler;
import com.rallabex.claimit.Callbacks.RegistrationHandler;
import com.rallabex.claimit.Callbacks.SyncCampaignHandler;
import com.rallabex.claimit.Callbacks.SyncUserHandler;
import com.rallabex.claimit.Callbacks.UserUpdateHandler;
import com.rallabex.claimit.Managers.SettingsManager;
import com.rallabex.claimit.Managers.UserManager;
import com.rallabex.claimit.Models.AppState;
import com.rallabex.claimit.Models.CampaignGson;
import com.rallabex.claimit.Models.ClaimGson;
import com.rallabex.claimit.Models.DrawingGson;
import com.rallabex.claimit.Models.LegalGson;
import com.rallabex.claimit.Models.MSPGson;
import com.rallabex.claimit.Records.CampaignRecord;
import com.rallabex.claimit.Records.ClaimRecord;
import com.rallabex.claimit.Records.DrawingRecord;
import com.rallabex.claimit.Records.LegalRecord;
import com.rallabex.claimit.Records.MSPRecord;
import com.flurry.android.FlurryAgent;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class ClaimItSync {

    private static final String TAG = "ClaimItSync";

    /**
     * The system property that points every host below at one backend, such as the stub on this
     * machine; null when unset, and then the hosts in the code are used.
     */
    public static String backend() {
        // The property is read on every call, so a change affects adapters built afterwards;
        // createAPI and createAppState both consult it.
        return System.getProperty("claimit.backend");
    }

    /**
     * Starts the four syncs one after another without waiting. The requests run concurrently, so
     * each one reports through its own method on the shared callback, in whatever order they
     * finish.
     */
    public void all(final ClaimitSyncCallback callback) {
        msps(callback);
        campaigns(callback);
        legals(callback);
        drawings(callback);
    }

    public void campaigns(final ClaimitSyncCallback callback) {

        // The static host serves the campaign list, which is parsed with the campaign
        // deserializer; no auth headers are added.
        ClaimItAPI api = createAPI("https://static.sample-app.example",
                new CampaignJsonDeserializer(),
                null);

        api.getAllCampaigns(new Callback<ArrayList<CampaignGson>>() {

            @Override
            public void success(ArrayList<CampaignGson> results, Response response) {
                // getEtag returns an empty string when the header is absent, and that empty string
                // is then compared and saved like any other tag.
                String incomingEtag = getEtag(response.getHeaders());
                String currentEtag = SettingsManager.getInstance().fetchCampaignsEtag();
                // Equal tags mean no records are touched. Any difference saves the new tag and
                // then upserts each campaign through findOrCreateByCampaignGson.
                if (incomingEtag.equals(currentEtag)) {
                    Log.d(TAG, "Campaign Etag Matches. No Changes");
                } else {
                    Log.d(TAG, "Campaign New Etag. Syncing");
                    SettingsManager.getInstance().saveCampaignsEtag(incomingEtag);
                    for(CampaignGson gson : results) {
                        CampaignRecord.findOrCreateByCampaignGson(gson);
                    }
                }
                // Reached on both branches, so the caller learns of completion whether or not
                // anything changed.
                callback.onCampaignsSyncComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
            }
        });
    }

    public void campaign(
            String campaignId,
            final SyncCampaignHandler handler) {

        // Uses the plain HTTP api host with default conversion and no auth headers. The JsonObject
        // goes to the handler untouched, and a failure reaches the handler before the trace is
        // printed.
        ClaimItAPI api = createAPI("http://api.sample-app.example", null, null);

        api.getCampaign(campaignId, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                handler.success(jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                handler.failure(error);
                error.printStackTrace();
            }
        });
    }

    /**
     * Follows the same ETag-gated flow as campaigns, using the MSP tag slot and the MSP
     * deserializer, and upserts each entry through findOrCreateByMSPGson.
     */
    public void msps(final ClaimitSyncCallback callback) {
        ClaimItAPI api = createAPI("https://static.sample-app.example",
                new MSPJsonDeserializer(),
                null);

        api.getAllMSPs(new Callback<ArrayList<MSPGson>>() {

            @Override
            public void success(ArrayList<MSPGson> results, Response response) {
                String incomingEtag = getEtag(response.getHeaders());
                String currentEtag = SettingsManager.getInstance().fetchMSPsEtag();
                if (incomingEtag.equals(currentEtag)) {
                    Log.d(TAG, "MSPs Etag Matches. No Changes");
                } else {
                    Log.d(TAG, "MSPs New Etag. Syncing");
                    SettingsManager.getInstance().saveMSPsEtag(incomingEtag);
                    for(MSPGson gson : results) {
                        MSPRecord.findOrCreateByMSPGson(gson);
                    }
                }
                callback.onMSPsSyncComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
            }
        });
    }

    /**
     * The same flow for legals, with its own tag slot and deserializer; entries go through
     * findOrCreateByLegalGson.
     */
    public void legals(final ClaimitSyncCallback callback) {
        ClaimItAPI api = createAPI("https://static.sample-app.example",
                new LegalJsonDeserializer(),
                null);

        api.getAllLegals(new Callback<ArrayList<LegalGson>>() {

            @Override
            public void success(ArrayList<LegalGson> results, Response response) {
                String incomingEtag = getEtag(response.getHeaders());
                String currentEtag = SettingsManager.getInstance().fetchLegalsEtag();
                if (incomingEtag.equals(currentEtag)) {
                    Log.d(TAG, "Legals Etag Matches. No Changes");
                } else {
                    Log.d(TAG, "Legals New Etag. Syncing");
                    SettingsManager.getInstance().saveLegalsEtag(incomingEtag);
                    for(LegalGson gson : results) {
                        LegalRecord.findOrCreateByLegalGson(gson);
                    }
                }
                callback.onLegalsSyncComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
            }
        });
    }

    /**
     * The same flow for drawings, with its own tag slot and deserializer; entries go through
     * findOrCreateByDrawingGson.
     */
    public void drawings(final ClaimitSyncCallback callback) {
        ClaimItAPI api = createAPI("https://static.sample-app.example",
                new DrawingJsonDeserializer(),
                null);

        api.getAllDrawings(new Callback<ArrayList<DrawingGson>>() {

            @Override
            public void success(ArrayList<DrawingGson> results, Response response) {
                String incomingEtag = getEtag(response.getHeaders());
                String currentEtag = SettingsManager.getInstance().fetchDrawingsEtag();
                if (incomingEtag.equals(currentEtag)) {
                    Log.d(TAG, "Drawings Etag Matches. No Changes");
                } else {
                    Log.d(TAG, "Drawings New Etag. Syncing");
                    SettingsManager.getInstance().saveDrawingsEtag(incomingEtag);
                    for(DrawingGson gson : results) {
                        DrawingRecord.findOrCreateByDrawingGson(gson);
                    }
                }
                callback.onDrawingsSyncComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
            }
        });
    }

    /**
     * Claims skip the ETag check: every successful fetch upserts each returned claim and then
     * calls syncSuccess. The token and user headers are sent only when interceptor() finds a local
     * user.
     */
    public void claims(final ClaimsSyncHandler handler) {
        ClaimItAPI api = createAPI("https://user.sample-app.example",
                new ClaimsJsonDeserializer(), interceptor());
        api.getAllClaims(new Callback<ArrayList<ClaimGson>>() {

            @Override
            public void success(ArrayList<ClaimGson> results, Response response) {
                for (ClaimGson gson : results) {
                    ClaimRecord.findOrCreateByClaimGson(gson);
                }
                handler.syncSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
                handler.syncFailure();
            }
        });
    }

    public void registerUser(String phoneNumber, final RegistrationHandler handler) {
        // Sent without an interceptor, so it carries no token; the body is {"phone": phoneNumber}.
        // The handler hears of success before the response is logged.
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, null);
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("phone", phoneNumber);
        api.registerUser(body, new Callback<Response>() {

            @Override
            public void success(Response r, Response response) {
                handler.registrationComplete();
                Log.d(TAG, r.toString());
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                handler.registrationFailed();
            }
        });
    }

    public void activateUser(String key, final AuthenticationHandler callback) {
        // Sent without auth headers. The reply JSON goes to authSuccess, and any RetrofitError
        // goes to authFailure.
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, null);
        api.activateUser(key, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                callback.authSuccess(jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.authFailure(error);
            }
        });
    }

    public void syncUser(final SyncUserHandler handler) {
        // Fetches the account with the stored credentials and passes the JSON or the error
        // straight to the handler, without touching local records.
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, interceptor());
        api.getUserAccount(new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                handler.success(jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                handler.failure(error);
            }
        });
    }

    /**
     * The age, gender and SMS updates share one shape: a single-key body {"value": n} posted with
     * auth headers. The handler gets only a success or failure signal, not the response body; for
     * age 30 the body is {"value":30}.
     */
    public void updateUserAge(int age, final UserUpdateHandler handler) {
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, interceptor());
        HashMap<String, Integer> body = new HashMap<String, Integer>();
        body.put("value", age);
        api.updateUserAge(body, new Callback<Response>() {

            @Override
            public void success(Response r, Response response) {
                handler.updateSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
                handler.updateFailed();
            }
        });
    }

    /**
     * Like the gender and SMS getters, this passes the server JSON unchanged to a SyncUserHandler
     * and logs failures before forwarding them.
     */
    public void getUserAge( final SyncUserHandler handler) {
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, interceptor());
        api.getUserAge(new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                handler.success(jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
                handler.failure(error);
            }
        });
    }

    /**
     * Gender is posted as an int under the same value key; what each number means is not defined
     * here.
     */
    public void updateUserGender(int gender, final UserUpdateHandler handler) {
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, interceptor());
        HashMap<String, Integer> body = new HashMap<String, Integer>();
        body.put("value", gender);
        api.updateUserGender(body, new Callback<Response>() {

            @Override
            public void success(Response r, Response response) {
                handler.updateSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
                handler.updateFailed();
            }
        });
    }

    public void getUserGender( final SyncUserHandler handler) {
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, interceptor());
        api.getUserGender(new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                handler.success(jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
                handler.failure(error);
            }
        });
    }

    /**
     * Posted the same way as age, with the int under value.
     */
    public void updateUserSMS(int sms, final UserUpdateHandler handler) {
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, interceptor());
        HashMap<String, Integer> body = new HashMap<String, Integer>();
        body.put("value", sms);
        api.updateUserSMS(body, new Callback<Response>() {

            @Override
            public void success(Response r, Response response) {
                handler.updateSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
                handler.updateFailed();
            }
        });
    }

    public void getUserSMS(final SyncUserHandler handler) {
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, interceptor());
        api.getUserSMS(new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                handler.success(jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
                handler.failure(error);
            }
        });
    }

    /**
     * Uses the separate RallaBexState interface so the AppState deserializer can be installed. On
     * failure only a stack trace and an analytics event follow, and the callback is not called.
     */
    public void appState(final RallaBexStateCallback callback) {
        RallaBexState api = createAppState();
        api.getAppState(new Callback<AppState>() {

            @Override
            public void success(AppState appState, Response response) {
                callback.onFetchComplete(appState);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                FlurryAgent.logEvent("Appstate Fetch Failed");
            }
        });
    }

    public void ad(String adId, final ClaimitAdHandler handler) {
        // Ads come from a plain HTTP host with default conversion. onFailure receives no error
        // detail, so the trace is printed after it.
        ClaimItAPI api = createAPI("http://ads.sample-app.example", null, null);
        api.getAd(adId, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                handler.onSuccess(jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                handler.onFailure();
                error.printStackTrace();
            }
        });
    }

    /**
     * Posts {"msp": mspId, "campaign": campaignId} with auth headers. The handler gets only a
     * success or failure signal.
     */
    public void submitClaim(String mspId, String campaignId, final ClaimSubmissionHandler handler) {
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, interceptor());
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("msp", mspId);
        body.put("campaign", campaignId);

        api.submitClaim(body, new Callback<Response>() {

            @Override
            public void success(Response r, Response response) {
                handler.submissionSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                handler.submissionFailure();
            }
        });
    }

    /**
     * The hotspot list is returned as a raw JsonArray. On failure only the trace is printed and
     * the handler is not called.
     */
    public void hotspots(final HotspotHandler handler) {
        ClaimItAPI api = createAPI("https://app.sample-app.example", null, null);
        api.getHotspots(new Callback<JsonArray>() {

            @Override
            public void success(JsonArray jsonArray, Response response) {
                handler.success(jsonArray);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    public void beaconConfig(final BeaconConfigHandler handler) {
        // The beacon host's config JSON goes straight to the handler; failures are only printed.
        ClaimItAPI api = createAPI("https://beacons.sample-app.example", null, null);
        api.getBeaconConfig(new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                handler.success(jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    public void sendLove(String mspId, final LoveUpdateHandler handler) {
        ClaimItAPI api = createAPI("https://user.sample-app.example", null, interceptor());
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("mspId", mspId);
        api.postLove(body, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The reply must hold a numeric total, which is passed to success as an int; a
                // reply {"total": 7} gives success(7).
                handler.success(jsonObject.get("total").getAsInt());
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                handler.failure();
            }
        });

    }

    /**
     * Builds a new adapter on every call, so nothing is cached between requests. The endpoint is
     * the claimit.backend property when set, otherwise the given host, so that one property sends
     * all hosts to a single server.
     */
    private ClaimItAPI createAPI(
            String host,
            JsonDeserializer deserializer,
            RequestInterceptor interceptor) {

        RestAdapter.Builder builder = new RestAdapter.Builder();

        builder.setEndpoint(backend() != null ? backend() : host);

        // A custom Gson converter registering the deserializer for ArrayList is installed only
        // when one is given; otherwise Retrofit's default converter parses the body.
        if (deserializer != null) {
            builder.setConverter(new GsonConverter(new GsonBuilder()
                    .registerTypeAdapter(ArrayList.class, deserializer)
                    .create()));
        }

        // A null interceptor, which interceptor() returns when there is no local user, leaves
        // requests without token and user headers instead of failing.
        if (interceptor != null) {
            builder.setRequestInterceptor(interceptor);
        }

        RestAdapter adapter = builder.build();

        return adapter.create(ClaimItAPI.class);
    }

    /**
     * Mirrors createAPI for the app host, but it always installs the AppState deserializer and
     * never adds headers.
     */
    private RallaBexState createAppState() {
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(backend() != null ? backend() : "https://app.sample-app.example")
                .setConverter(new GsonConverter(new GsonBuilder()
                        .registerTypeAdapter(AppState.class, new AppStateJsonDeserializer())
                        .create()));

        RestAdapter adapter = builder.build();

        return adapter.create(RallaBexState.class);
    }

    // Adds the stored user credentials to each request; null when there is no local user.
    private RequestInterceptor interceptor() {
        // The local-user check runs when the adapter is built. The token and id are read inside
        // intercept, so each request carries the values stored when it is sent.
        if(UserManager.getInstance().hasLocalUser()) {
            return new RequestInterceptor() {

                @Override
                public void intercept(RequestFacade request) {
                    request.addHeader("Content-Type", "application/json");
                    request.addHeader("token", SettingsManager.getInstance().fetchUserToken());
                    request.addHeader("user", SettingsManager.getInstance().fetchUserId());
                }
            };
        }

        return null;
    }

    /**
     * Scans headers in order and returns the value of the first one named ETag in any letter case,
     * skipping null entries and names. With no match it returns an empty string; for example, a
     * header etag: abc yields abc.
     */
    private String getEtag(List<Header> list) {
        for (Header h : list) {
            if (h != null && h.getName() != null && h.getName().equalsIgnoreCase("ETag")) {
                return h.getValue();
            }
        }
        return "";
    }
}
