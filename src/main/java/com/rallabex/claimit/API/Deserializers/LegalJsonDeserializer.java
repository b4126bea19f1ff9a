/*
 * Maps each object of a JSON array straight to a LegalGson through a default Gson and collects
 * them in array order.
 */
package com.rallabex.claimit.API.Deserializers;

import android.util.Log;

import com.rallabex.claimit.Models.LegalGson;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LegalJsonDeserializer implements JsonDeserializer<ArrayList> {

    private final static String TAG = "LegalDeserializer";

    @Override
    public ArrayList<LegalGson> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {

        final ArrayList<LegalGson> legals = new ArrayList<>();
        final JsonArray jsonArray = json.getAsJsonArray();
        JsonObject jsonObject;
        LegalGson legal;

        // The catch sits outside the loop, so one malformed legal item stops the rest from being
        // read. The exception is logged under TAG, and the partial list is returned to the caller.
        try {
            for (final JsonElement legalElement : jsonArray) {
                jsonObject = legalElement.getAsJsonObject();
                // A default Gson is built for each item, so adapters on the caller's Gson are not
                // used here.
                legal = new Gson().fromJson(jsonObject, LegalGson.class);
                legals.add(legal);
            }
        } catch (JsonParseException ex) {
            Log.d(TAG, ex.toString());
        }

        return legals;
    }
}
