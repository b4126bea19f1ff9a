// Stand-in for Google Maps (not served): the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate("to " + latLng);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate("zoom " + zoom);
    }
}
