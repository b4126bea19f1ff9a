/*
 * Maps a JSON array of MSP objects to MSPGson instances in order, using a default Gson for each
 * element.
 */
package com.rallabex.claimit.API.Deserializers;

import android.util.Log;

import com.rallabex.claimit.Models.MSPGson;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MSPJsonDeserializer implements JsonDeserializer<ArrayList> {
    private final static String TAG = "MSPDeserializer";

    @Override
    public ArrayList<MSPGson> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        final ArrayList<MSPGson> msps = new ArrayList<>();
        final JsonArray jsonArray = json.getAsJsonArray();
        JsonObject jsonObject;
        MSPGson msp;

        // Parsing stops at the first element Gson rejects. The JsonParseException is logged, not
        // rethrown, so callers get the MSPs read up to that point and cannot tell that the list
        // was cut short.
        try {
            for (final JsonElement mspElement : jsonArray) {
                jsonObject = mspElement.getAsJsonObject();
                msp = new Gson().fromJson(jsonObject, MSPGson.class);
                msps.add(msp);
            }
        } catch (JsonParseException ex) {
            Log.d(TAG, ex.toString());
        }

       return msps;
    }
}
