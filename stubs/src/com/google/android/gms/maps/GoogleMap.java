// Stand-in for Google Maps' GoogleMap (not served): a map renderer is not rebuilt here, so it logs
// each clear, marker and camera move it is asked to show.
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private static final String TAG = "GoogleMap";

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    public void clear() {
        Log.i(TAG, "clear");
    }

    public Marker addMarker(MarkerOptions options) {
        Log.i(TAG, "marker " + options);
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
        Log.i(TAG, "camera " + update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        Log.i(TAG, "camera " + update + " over " + durationMs + " ms");
        if (callback != null) callback.onFinish();
    }
}
