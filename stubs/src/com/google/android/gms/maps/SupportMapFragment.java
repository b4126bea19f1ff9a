// Stand-in for Google Maps' SupportMapFragment (not served): an empty view holding a GoogleMap
// stand-in, which is handed to the callback once the fragment's view is made.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private OnMapReadyCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) callback.onMapReady(map);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        this.callback = callback;
        if (getView() != null) callback.onMapReady(map);
    }

    public GoogleMap getMap() {
        return map;
    }
}
