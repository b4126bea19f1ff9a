/*
 * Turns a JSON array of claim objects into a list of ClaimGson. Each object first gets default
 * values for a missing expiration, createdTime or updatedTime, and is then mapped by a default
 * Gson. The three helpers change the same JsonObject in place and return it, so the order they run
 * in does not change the result.
 */
package com.rallabex.claimit.API.Deserializers;

import android.util.Log;

import com.rallabex.claimit.Models.ClaimGson;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ClaimsJsonDeserializer implements JsonDeserializer<ArrayList> {
    private final static String TAG = "ClaimsDeserializer";

    @Override
    public ArrayList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final ArrayList<ClaimGson> claims = new ArrayList<>();
        final JsonArray jsonArray = json.getAsJsonArray();
        JsonObject jsonObject;
        ClaimGson claim;

        // The try wraps the whole loop, so a JsonParseException from one claim ends the loop, and
        // the claims mapped before it are still returned.
        try {
            for (final JsonElement claimElement : jsonArray) {
                jsonObject =  claimElement.getAsJsonObject();
                jsonObject = jsonWithExpiration(jsonObject);
                jsonObject = jsonWithCreatedTime(jsonObject);
                jsonObject = jsonWithUpdatedTime(jsonObject);
                // A fresh default Gson is used rather than context, so adapters registered on the
                // calling Gson are not applied to the claim's fields.
                claim = new Gson().fromJson(jsonObject, ClaimGson.class);
                claims.add(claim);
            }
        } catch (JsonParseException ex) {
            Log.d(TAG, ex.toString());
        }

        return claims;
    }

    private JsonObject jsonWithExpiration(JsonObject jsonObject) {
        try {
            // get returns null only when the key is absent, so an existing value, even a JSON
            // null, is left as it is.
            if (jsonObject.get("expiration") == null) {
                jsonObject.addProperty("expiration","");
            }
        } catch (JsonParseException e) {
            Log.d(TAG, e.toString());
        }

        return jsonObject;
    }

    private JsonObject jsonWithCreatedTime(JsonObject jsonObject) {
        try {
            if (jsonObject.get("createdTime") == null) {
                // An absent time becomes the long 0; for example, a claim without createdTime is
                // mapped with createdTime 0.
                jsonObject.addProperty("createdTime",0L);
            }
        } catch (JsonParseException e) {
            Log.d(TAG, e.toString());
        }

        return jsonObject;
    }

    private JsonObject jsonWithUpdatedTime(JsonObject jsonObject) {
        try {
            if (jsonObject.get("updatedTime") == null) {
                jsonObject.addProperty("updatedTime", 0L);
            }
        } catch (JsonParseException e) {
            Log.d(TAG, e.toString());
        }

        return jsonObject;
    }
}
