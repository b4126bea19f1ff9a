/*
 * Persists sync etags, the user token and id, and account fields as key-value pairs in one private
 * preferences file, with a typed fetch and save for each key. initializeWithActivity must run
 * before any other call, because every accessor reads the preferences field it sets. Saves use
 * apply, which updates memory at once and writes to disk in the background.
 */
package com.rallabex.claimit.Managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Everything the app keeps between launches, in the app's SharedPreferences. Etags start as null so
 * the first sync always stores; a missing phone reads as empty text.
 */
public class SettingsManager {

    private static final String PREFERENCES = "ClaimItSettings";
    private static final String CAMPAIGNS_ETAG = "campaignsEtag";
    private static final String MSPS_ETAG = "mspsEtag";
    private static final String LEGALS_ETAG = "legalsEtag";
    private static final String DRAWINGS_ETAG = "drawingsEtag";
    private static final String USER_TOKEN = "userToken";
    private static final String USER_ID = "userId";
    private static final String PHONE = "phone";
    private static final String AGE = "age";
    private static final String GENDER = "gender";
    private static final String SMS = "sms";

    private static final SettingsManager instance = new SettingsManager();

    private SharedPreferences preferences;

    private SettingsManager() {}

    public static SettingsManager getInstance() {
        return instance;
    }

    public void initializeWithActivity(Activity activity) {
        // Using the application context keeps the preferences from holding the activity. Calling
        // this again with another activity opens the same file.
        preferences = activity.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String fetchCampaignsEtag() {return preferences.getString(CAMPAIGNS_ETAG, null);}
    public String fetchMSPsEtag() {return preferences.getString(MSPS_ETAG, null);}
    public String fetchLegalsEtag() {return preferences.getString(LEGALS_ETAG, null);}
    public String fetchDrawingsEtag() {return preferences.getString(DRAWINGS_ETAG, null);}
    public String fetchUserToken() {return preferences.getString(USER_TOKEN, null);}
    public String fetchUserId() {return preferences.getString(USER_ID, null);}
    public String fetchPhone() {return preferences.getString(PHONE, "");}
    /**
     * Until saved, age reads 0, gender reads -1 and SMS reads false.
     */
    public int fetchAge() {return preferences.getInt(AGE, 0);}
    public int fetchGender() {return preferences.getInt(GENDER, -1);}
    public boolean fetchSMS() {return preferences.getBoolean(SMS, false);}

    /**
     * Saving null removes the key, so the next fetch returns its default again.
     * UserManager.resetUser uses this to clear the token and id.
     */
    public void saveCampaignsEtag(String etag) {preferences.edit().putString(CAMPAIGNS_ETAG, etag).apply();}
    public void saveMSPsEtag(String etag) {preferences.edit().putString(MSPS_ETAG, etag).apply();}
    public void saveLegalsEtag(String etag) {preferences.edit().putString(LEGALS_ETAG, etag).apply();}
    public void saveDrawingsEtag(String etag) {preferences.edit().putString(DRAWINGS_ETAG, etag).apply();}
    public void saveUserToken(String token) {preferences.edit().putString(USER_TOKEN, token).apply();}
    public void saveUserId(String userId) {preferences.edit().putString(USER_ID, userId).apply();}
    public void savePhone(String phone) {preferences.edit().putString(PHONE, phone).apply();}
    /**
     * Each save opens and applies its own editor, so saving several fields makes one apply per
     * field.
     */
    public void saveAge(int age) {preferences.edit().putInt(AGE, age).apply();}
    public void saveGender(int gender) {preferences.edit().putInt(GENDER, gender).apply();}
    public void saveSMS(boolean sms) {preferences.edit().putBoolean(SMS, sms).apply();}
}
