/*
 * Acts as the launch step that decides where the user goes. A user stored on the device has their
 * token checked, a launch carrying a "key" in its URI activates a new user, and anyone else goes
 * to onboarding. After a valid token or an activation, the app state is fetched. In "live",
 * campaigns, MSPs and drawings sync one after another through the ClaimitSyncCallback methods this
 * class implements. Legal and claims syncs are then started and MainActivity opens.
 */
package com.rallabex.claimit.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Callbacks.ActivationHandler;
import com.rallabex.claimit.Callbacks.RallaBexStateCallback;
import com.rallabex.claimit.Callbacks.ClaimitSyncCallback;
import com.rallabex.claimit.Callbacks.ClaimsSyncHandler;
import com.rallabex.claimit.Callbacks.SyncUserHandler;
import com.rallabex.claimit.Managers.SettingsManager;
import com.rallabex.claimit.Managers.UserManager;
import com.rallabex.claimit.Models.AppState;
import com.rallabex.claimit.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.fabric.sdk.android.Fabric;

import retrofit.RetrofitError;

public class SplashActivity extends Activity implements ClaimitSyncCallback {

    private static final String TAG = "SplashActivity";
    /**
     * Static, so one ClaimItSync is shared by every SplashActivity instance, including those
     * started again from MainActivity.
     */
    private static final ClaimItSync sync = new ClaimItSync();

    private ImageView splash;
    private UserManager user = UserManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);

        // The singletons are set up before loadSplash, because ImageLoader must be initialized
        // before its first load. When offline, isOnline shows a message and nothing further
        // happens on this screen.
        initializeSingletons();
        loadSplash();
        if (isOnline()) {
            initializeApp();
        }
    }

    private void initializeSingletons () {
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        SettingsManager.getInstance().initializeWithActivity(this);

        DisplayImageOptions imageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(imageLoaderOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void initializeApp () {
        if (user.hasLocalUser()) {
            // A valid token goes straight to startSync, without the user.sync call that
            // initialSync makes after an activation.
            user.validateToken(new SyncUserHandler() {
                @Override
                public void success (JsonObject data) {
                    startSync();
                    Log.i(TAG, "User Token Authenticated. Syncing...");
                    FlurryAgent.logEvent("Sync User");
                }
                @Override
                public void failure (RetrofitError error) {
                    // Only a rejected token (401) clears the local user before sending it back to
                    // registration. Any other failure keeps the user and shows the network message.
                    if (error.getResponse() == null || error.getResponse().getStatus() != 401) {
                        setSplashText("Network Unavailable");
                        return;
                    }
                    user.resetUser();
                    startRegistration();
                    Log.i(TAG, "User Token Revoked. Re-Registering...");
                    FlurryAgent.logEvent("Registration");
                }
            });
        } else if (smsUrlKey() != "VALUE NOT SET") {
            setSplashText("Activating");
            // The key comes from the launch URI. Success runs initialSync, while failure leaves
            // the failure message on screen with no retry.
            user.activate(smsUrlKey(), new ActivationHandler() {
                @Override
                public void success () {
                    initialSync();
                    setSplashText("Activated!");
                    Log.i(TAG, "User Activation Success");
                    FlurryAgent.logEvent("User Activated");
                }
                @Override
                public void failure () {
                    setSplashText("Activation Failed. Please try again later!");
                    Log.i(TAG, "User Activation Failed");
                    FlurryAgent.logEvent("User Activation Failed");
                }
            });
        } else {
            startOnboarding();
            FlurryAgent.logEvent("Show Onboarding");
        }
    }

    /**
     * Calls user.sync, then opens MainActivity and finishes, so pressing Back does not return to
     * the splash.
     */
    private void startapp () {
        setSplashText("Starting...");
        user.sync();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    private void startOnboarding () {
        setSplashText("Welcome!");
        Intent i = new Intent(this, OnboardingActivity.class);
        startActivity(i);
        finish();
    }

    private void startRegistration () {
        setSplashText("Registering...");
        Intent i = new Intent(this, RegisterActivity.class);
        startActivity(i);
        finish();
    }

    private void startappWithTimout (AppState appState, int duration) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }, duration);
    }

    /**
     * Used after activation: it syncs the new user, then fetches the app state.
     */
    private void initialSync () {
        setSplashText("Syncing...");
        user.sync();
        startSync();
    }

    private void startSync () {
        setSplashText("Syncing...");
        sync.appState(new RallaBexStateCallback() {
            @Override
            public void onFetchComplete(AppState appState) {
                handleAppState(appState.getState());
            }
        });
    }

    private String smsUrlKey () {
        String key = "VALUE NOT SET";
        // A launch without a "key" query value in its data URI keeps the sentinel. With one, only
        // the first "key" query value is used.
        if (getIntent().getData() != null && !getIntent().getData().getQueryParameters("key").isEmpty()) {
            key = getIntent().getData().getQueryParameters("key").get(0);
        }
        return key;
    }

    /**
     * Counts a network that is connected or still connecting as online. With no active network it
     * also puts "Network Unavailable" on screen.
     */
    private boolean isOnline () {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean online = false;

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            online = true;
        }
        else {
            setSplashText("Network Unavailable");
        }
        return online;
    }

    private void setSplashText (String text) {
        TextView splashText = (TextView) findViewById(R.id.splash_textview);
        splashText.setText(text);
    }

    /**
     * In "maintenance" or "drawing", the message from AppState is shown and the splash stays. Any
     * other state also leaves the splash as it is, with no further step.
     */
    private void handleAppState (String state) {
        switch (state) {
            case "live":
                sync.campaigns(this);
                break;
            case "maintenance":
                setSplashText(AppState.getInstance().getMessage());
                break;
            case "drawing":
                setSplashText(AppState.getInstance().getMessage());
                break;
        }
    }

    private void loadSplash () {
        splash = (ImageView) findViewById(R.id.splash_image);
        ImageLoader.getInstance().loadImage("drawable://" + R.drawable.splash,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {}

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {}

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        splash.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {}
                });
    }

    /**
     * Each step of the chain starts the next only when the previous one reports completion:
     * campaigns, then MSPs, then drawings.
     */
    @Override public void onCampaignsSyncComplete() {
        sync.msps(this);
    }
    @Override public void onMSPsSyncComplete() {
        sync.drawings(this);
    }
    /**
     * The legal and claims syncs are started but not awaited. startapp runs at once, so
     * MainActivity can open before they finish, and their outcomes are only logged.
     */
    @Override public void onDrawingsSyncComplete() {
        sync.legals(this);
        sync.claims(new ClaimsSyncHandler() {
            @Override
            public void syncSuccess() {
                Log.d(TAG, "Claims Sync Success");
            }

            @Override
            public void syncFailure() {
                Log.d(TAG, "Claims Sync Failed");
            }
        });
        startapp();
    }
    /**
     * sync.legals reports back through onLegalsSyncComplete, which only logs; the single-item
     * callbacks also just log.
     */
    @Override public void onLegalSyncComplete() { Log.d(TAG, "onLegalSyncComplete"); }
    @Override public void onCampaignSyncComplete() { Log.d(TAG, "onCampaignSyncComplete"); }
    @Override public void onMSPSyncComplete() { Log.d(TAG, "onMSPSyncComplete"); }
    @Override public void onLegalsSyncComplete() { Log.d(TAG, "onLegalsSyncComplete"); }
}
