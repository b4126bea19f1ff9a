/*
 * Handles the user lifecycle through one ClaimItSync: register sends the phone number, and
 * activate stores the token and user id returned for the key. hasLocalUser reports a user only
 * once both are stored. sync copies the server's account fields into SettingsManager. The update
 * methods change a field locally first, then send it, reporting through the handler last given to
 * setUserUpdateHandler.
 */
package com.rallabex.claimit.Managers;

import android.util.Log;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Callbacks.ActivationHandler;
import com.rallabex.claimit.Callbacks.AuthenticationHandler;
import com.rallabex.claimit.Callbacks.RegistrationHandler;
import com.rallabex.claimit.Callbacks.SyncUserHandler;
import com.rallabex.claimit.Callbacks.UserUpdateHandler;
import com.google.gson.JsonObject;

import retrofit.RetrofitError;

/**
 * The local user: registration, activation by the SMS key, the stored token and the account
 * settings kept in SettingsManager.
 */
public class UserManager {

    private static final String TAG = "UserManager";
    private static final UserManager instance = new UserManager();

    private final ClaimItSync sync = new ClaimItSync();
    /**
     * Shared by all three update methods. It holds whatever was set last, or null if nothing was
     * set.
     */
    private UserUpdateHandler updateHandler;

    private UserManager() {}

    public static UserManager getInstance() {
        return instance;
    }

    private SettingsManager settings() {
        return SettingsManager.getInstance();
    }

    public boolean hasLocalUser() {
        // Both values must be present. activate stores both, and resetUser clears both.
        return settings().fetchUserToken() != null && settings().fetchUserId() != null;
    }

    public void register(String phoneNumber, RegistrationHandler handler) {
        sync.registerUser(phoneNumber, handler);
    }

    public void activate(String key, final ActivationHandler handler) {
        sync.activateUser(key, new AuthenticationHandler() {
            @Override
            public void authSuccess(JsonObject response) {
                // The token is saved before userId, and handler.success runs only after both are
                // stored, so hasLocalUser is already true inside it.
                settings().saveUserToken(response.get("token").getAsString());
                settings().saveUserId(response.get("userId").getAsString());
                handler.success();
            }

            @Override
            public void authFailure(RetrofitError error) {
                handler.failure();
            }
        });
    }

    public void validateToken(SyncUserHandler handler) {
        sync.syncUser(handler);
    }

    public void resetUser() {
        // Afterwards hasLocalUser returns false. Age, gender and SMS stay stored.
        settings().saveUserToken(null);
        settings().saveUserId(null);
    }

    /**
     * Keeps the account's age, gender and SMS choice as the server has them.
     */
    public void sync() {
        sync.syncUser(new SyncUserHandler() {
            @Override
            public void success(JsonObject account) {
                // A missing key leaves the stored value as it was. Example: {"age":30,"sms":1}
                // saves age 30 and SMS true, and keeps the stored gender.
                if (account.has("age")) settings().saveAge(account.get("age").getAsInt());
                if (account.has("gender")) settings().saveGender(account.get("gender").getAsInt());
                // Any sms value other than 1, such as 0 or 2, is stored as false.
                if (account.has("sms")) settings().saveSMS(account.get("sms").getAsInt() == 1);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, error.toString());
            }
        });
    }

    public void setUserUpdateHandler(UserUpdateHandler handler) {
        this.updateHandler = handler;
    }

    public void updateSMS(boolean enabled) {
        // The choice is saved locally before it is sent, so smsEnabled reflects it even if the
        // request fails.
        settings().saveSMS(enabled);
        sync.updateUserSMS(enabled ? 1 : 0, updateHandler);
    }

    public void updateGender(int gender) {
        settings().saveGender(gender);
        sync.updateUserGender(gender, updateHandler);
    }

    public void updateAge(int age) {
        settings().saveAge(age);
        sync.updateUserAge(age, updateHandler);
    }

    public boolean smsEnabled() {
        return settings().fetchSMS();
    }

    public int userGender() {
        return settings().fetchGender();
    }
}
