/*
 * Builds a map hotspot from one Gson JsonObject. The constructor reads the id, title, hours,
 * availability, numeric type and coordinates, and the getters and setters expose them afterwards.
 * Availability is converted from a string by a small helper, and the type code goes through a
 * switch into a private enum. The two icon methods return fixed drawable marker icons and do not
 * look at this hotspot's type.
 */
package com.rallabex.claimit.Models;

import com.rallabex.claimit.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

public class Hotspot {
    private String id;
    private String title;
    private String hours;
    private boolean available;
    private HotSpotType type;
    private LatLng latLng;

    public Hotspot(JsonObject hotspotJson) {
        createHotspotFromJson(hotspotJson);
    }

    public BitmapDescriptor truckIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.truck_icon);
    }

    public BitmapDescriptor retailIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.retail_icon);
    }

    private void createHotspotFromJson(JsonObject json) {
        // Each key is read with get and converted at once. If hotspot_id, title, hours, available,
        // type, lat or lon is missing, get returns null and the conversion throws.
        this.id = json.get("hotspot_id").getAsString();
        this.title = json.get("title").getAsString();
        this.hours = json.get("hours").getAsString();
        this.available = getBooleanFromValue(json.get("available").getAsString());


        // Codes 0, 1 and 2 map to Popup, Retail and Truck; any other code leaves type null.
        switch(json.get("type").getAsInt()) {
            case 0:
                this.type = HotSpotType.Popup;
                break;
            case 1:
                this.type = HotSpotType.Retail;
                break;
            case 2:
                this.type = HotSpotType.Truck;
        }

        // Coordinates are read as float and widened to double for LatLng, so they keep only float
        // precision.
        float lat = json.get("lat").getAsFloat();
        float lng = json.get("lon").getAsFloat();

        this.latLng = new LatLng(lat, lng);
    }


    /**
     * Only the exact strings "0", "false", "1" and "true" are matched. Anything else, such as
     * "TRUE" or "yes", falls through and returns false.
     */
    private boolean getBooleanFromValue(String value) {
        boolean result = false;

        switch(value) {
            case "0":
            case "false":
                result = false;
                break;
            case "1":
            case "true":
                result = true;
                break;
        }

        return result;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public HotSpotType getType() {
        return type;
    }

    public void setType(HotSpotType type) {
        this.type = type;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    private enum HotSpotType {
        Truck, Retail, Popup
    }
}
