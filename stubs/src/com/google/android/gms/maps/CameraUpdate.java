// Stand-in for Google Maps (not served): a camera move, described by its text.
package com.google.android.gms.maps;

public final class CameraUpdate {

    private final String description;

    CameraUpdate(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
