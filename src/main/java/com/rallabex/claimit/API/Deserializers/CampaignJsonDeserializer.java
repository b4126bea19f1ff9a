package com.rallabex.claimit.API.Deserializers;

import android.util.Log;

import com.rallabex.claimit.Models.CampaignGson;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps each element to CampaignGson after turning isSpecial into a boolean and flattening the tier
 * objects into id properties.
 */
public class CampaignJsonDeserializer implements JsonDeserializer<ArrayList> {
    private final static String TAG = "CampaignDeserializer";

    @Override
    public ArrayList<CampaignGson> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {

        final ArrayList<CampaignGson> campaigns = new ArrayList<>();
        final JsonArray jsonArray = json.getAsJsonArray();
        CampaignGson campaign;
        JsonObject jsonObject;

        // A new Gson is made per element, so adapters registered on the caller's Gson do not apply
        // to CampaignGson. A JsonParseException ends the loop and the campaigns mapped so far are
        // returned.
        try {
            for (final JsonElement campaignElement : jsonArray) {

                jsonObject = campaignElement.getAsJsonObject();

                if (jsonObject.get("campaignId").toString().equals("b60b2f5f-c08c-497d-b226-aaa9c01f1331")) {
                    Log.d(TAG, campaignElement.getAsString());
                }

                jsonObject = jsonIsSpecialConvertToBool(jsonObject);
                jsonObject = parsedMSPJson(jsonObject);
                campaign = new Gson().fromJson(jsonObject, CampaignGson.class);
                campaigns.add(campaign);
            }
        } catch (JsonParseException ex) {
            ex.printStackTrace();
        }

        return campaigns;
    }

    // Helper function to convert the isSpecial flag to a boolean
    private JsonObject jsonIsSpecialConvertToBool(JsonObject jsonObject) {
        // toString gives the JSON text, so only numeric 1 and 0 are converted. A quoted "1" keeps
        // its quotes and stays as it is.
        String isSpecial = jsonObject.get("isSpecial").toString();

        // Convert isSpecial's String 1 and 0 to true and false respectively
        if (isSpecial.equals("1")) {
            jsonObject.remove("isSpecial");
            jsonObject.addProperty("isSpecial",true);
        } else if (isSpecial.equals("0")) {
            jsonObject.remove("isSpecial");
            jsonObject.addProperty("isSpecial",false);
        }

        return jsonObject;
    }

    // Helper function to parse and convert the nested "msp" json objects to
    // Strings
    private JsonObject parsedMSPJson(JsonObject json) {
        // Get the json for each MSP
        String specialMSPJson = tierMSPJson(json, "special");
        String tier1MSPJson = tierMSPJson(json, "tier1MSP");
        String tier2MSPJson = tierMSPJson(json, "tier2MSP");
        String tier3MSPJson = tierMSPJson(json, "tier3MSP");

        // Add each MSPId to the campaign
        addMSPId(json, "tier1MSPId", tier1MSPJson);
        addMSPId(json, "tier2MSPId", tier2MSPJson);
        addMSPId(json, "tier3MSPId", tier3MSPJson);
        addMSPId(json, "specialMSPId", specialMSPJson);

        return json;
    }

    // Get the string version of the tier json
    private String tierMSPJson(JsonObject json, String tierType) {
        // Return null if missing, else return Tier Json as a string
        return (json.get(tierType) != null ? json.get(tierType).toString() : null);
    }

    // Helper function to add MSPId to json
    private void addMSPId(JsonObject json, String msp, String mspValue) {
        // If the MSP has actual data, add it to the json as a property
        if ((mspValue != null) && (!mspValue.equals("{}"))) {
            // Absent and empty tiers are skipped. The count check compares exact compact text, so
            // only an object holding nothing but count 0 is skipped. Otherwise
            // {"msp":"m9","count":2} adds "m9" under the given key. A tier without "msp" throws,
            // is logged, and adds nothing.
            try {
                // Create the Object out of the string to get the MSP Id
                JSONObject mspJson = new JSONObject(mspValue);

                // If the MSP count is not zero, then add its id to the campaign
                if (!mspValue.equals("{\"count\":0}")) {
                    json.addProperty(msp, mspJson.getString("msp"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
