package com.rallabex.claimit.API.Deserializers;

import com.rallabex.claimit.Models.AppState;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the shared AppState singleton instead of building a new object, so every call writes into
 * the same instance.
 */
public class AppStateJsonDeserializer implements JsonDeserializer<AppState> {
    private final static String TAG = "AppStateDeserializer";

    @Override
    public AppState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Get the AppState singleton
        AppState appState = AppState.getInstance();

        // The Gson tree is turned back into text so org.json can read it. A root that is not an
        // object throws here, outside the try.
        String jsonString = json.getAsJsonObject().toString();

        try {
            // Create JSONObject from response string
            JSONObject jsonObject = new JSONObject(jsonString);

            // Parse JSON and use it to set the fields of app state
            appState = parseJsonToAppState(jsonObject, appState);
        } catch (JSONException e) {
            // On a parse failure the singleton is still returned, with whatever fields were set
            // before the failure.
            e.printStackTrace();
        }


        return appState;
    }

    // Helper function to parse json
    private AppState parseJsonToAppState(JSONObject jsonObject, AppState appState) {
        String cityId;
        JSONObject cityJson;

        // Only the first key is read, and an empty object leaves the state untouched. The message
        // is stored first, so it is kept even if "weekly" or "specials" is missing. City id and
        // state are set only after both of those parse.
        try {
            // Get first city id
            if(jsonObject.keys().hasNext()) {
                // Set city ID and json
                cityId = jsonObject.keys().next();
                cityJson = jsonObject.getJSONObject(cityId);

                // First handle the case where there is a message
                parseMessage(cityJson);
                // Then get the weekly array and the specials array
                parseWeekly(cityJson.get("weekly").toString());
                parseSpecials(cityJson.getJSONArray("specials"));

                // Add city id to appState
                appState.setCityId(cityId);

                // Parse the state
                appState.setState(cityJson.get("state").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appState;
    }

    private void parseMessage(JSONObject jsonObject) {
        try {
            if (jsonObject.has("message")) {
                AppState.getInstance().setMessage(jsonObject.get("message").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Helper function to parse the weekly array
    private void parseWeekly(String weeklyString) {
        // Weekly is a "|"-separated string starting with the campaignID
        String delimiter = "\\|";
        // split takes a regex, so the pipe is escaped; "c7|a|b" gives "c7". An empty value yields
        // one empty field, which is stored as the id.
        List<String> weeklyList = Arrays.asList(weeklyString.split(delimiter));

        // Store campaignID
        AppState.getInstance().setCampaignId(weeklyList.get(0));
    }


    // Helper function to parse the special array
    private void parseSpecials(JSONArray jsonArray) {
        // Each item keeps its text before the first "|", so "s2|x" gives "s2". After a failure the
        // ids read so far are still stored, and an empty array stores an empty list.
        List<String> specialsIds = new ArrayList<>();
        String delimiter = "\\|";
        int i;

        try {
            // Go through the specials array
            for (i = 0; i < jsonArray.length(); i++) {
                // Split a special array item; its first field is the campaign id
                String[] item = jsonArray.getString(i).split(delimiter);

                // parse out campaign id
                String campaignId = Arrays.asList(item).get(0);
                specialsIds.add(campaignId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Add specials to AppState
        AppState.getInstance().setSpecialIds(specialsIds);

    }
}
