/*
 * Maps each object in a JSON array to a DrawingGson with a default Gson and returns them as a
 * list, with no field rewriting in between.
 */
package com.rallabex.claimit.API.Deserializers;

import android.util.Log;

import com.rallabex.claimit.Models.DrawingGson;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DrawingJsonDeserializer implements JsonDeserializer<ArrayList> {
    private final static String TAG = "DrawingDeserializer";

    @Override
    public ArrayList<DrawingGson> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ArrayList<DrawingGson> drawings = new ArrayList<>();
        final JsonArray jsonArray = json.getAsJsonArray();
        JsonObject jsonObject;
        DrawingGson drawing;

        // A JsonParseException from any element ends the loop and is only logged, and the drawings
        // mapped before it are returned. So an empty list can mean either an empty array or a
        // failure on the first element.
        try {
            for (final JsonElement drawingElement : jsonArray) {
                jsonObject = drawingElement.getAsJsonObject();
                drawing = new Gson().fromJson(jsonObject, DrawingGson.class);
                drawings.add(drawing);
            }
        } catch (JsonParseException ex) {
            Log.d(TAG, ex.toString());
        }

        return drawings;
    }
}
