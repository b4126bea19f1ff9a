/*
 * Represents a detected beacon by its major and minor numbers. It fills in the uuid, name and type
 * by looking those two numbers up in a built-in JSON table of known beacons. The constructor runs
 * that lookup, so getType can be called right after construction.
 */
package com.rallabex.claimit.Models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimItBeacon {
    private static final String TAG = "ClaimItBeacon";

    private int major;
    private int minor;
    private String uuid;
    private String name;
    private String type;

    public ClaimItBeacon(final int major, final int minor) {
        this.major = major;
        this.minor = minor;

        // If no table entry matches this major/minor pair, uuid, name and type stay null.
        configBeacon();
    }

    public void configBeacon() {
        JSONArray beaconConfig;
        try {
            beaconConfig = new JSONArray("[{\"name\":\"Partner: Retailer - NYC\",\"uuid\":\"8E901CFE-F83B-47BA-A972-66B54CD40E77\",\"major\":101,\"minor\":30,\"type\":\"retailer\"},{\"name\":\"Claim it! Truck - NYC\",\"uuid\":\"8E901CFE-F83B-47BA-A972-66B54CD40E77\",\"major\":100,\"minor\":10,\"type\":\"truck\"},{\"name\":\"Claim it! Agent - NYC\",\"uuid\":\"8E901CFE-F83B-47BA-A972-66B54CD40E77\",\"major\":100,\"minor\":20,\"type\":\"agent\"},{\"name\":\"Partner: Popup - NYC\",\"uuid\":\"8E901CFE-F83B-47BA-A972-66B54CD40E77\",\"major\":101,\"minor\":40,\"type\":\"popup\"}]");
            JSONObject json;

            for (int i = 0; i < beaconConfig.length(); i++){
                json = beaconConfig.getJSONObject(i);

                // Every entry is checked and the loop never stops early, so if two entries shared
                // a major/minor pair the later one would set the fields last.
                if ((int) json.get("major") == this.major && (int) json.get("minor") == this.minor) {
                    configFromJson(json);
                }
            }
        } catch (JSONException e) {
            // A parse error is printed and swallowed, which leaves the fields as they were.
            e.printStackTrace();
        }

    }

    public void configFromJson(JSONObject json) {

        try {
            this.uuid = json.get("uuid").toString();
            this.name = json.get("name").toString();
            this.type = json.get("type").toString();
        } catch (JSONException e) {
            // A missing key stops the copy partway; fields already assigned keep their new values.
            e.printStackTrace();
        }

    }


    /**
     * Compares major and minor only; uuid, name and type play no part.
     */
    public boolean equals(ClaimItBeacon beacon) {
        return beacon.major == this.major && beacon.minor == this.minor;
    }

    public String getType() {
        return this.type;
    }

}
