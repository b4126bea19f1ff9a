/*
 * Shows truck and retail hotspots on a map, or a blocking dialog when none is active. Once the map
 * is ready, hotspots are requested and, on success, either drawn as markers or replaced by the
 * unavailable dialog. A Pusher hotspot listener registered in onCreate and removed in onDestroy
 * triggers the same request and redraw on every update. Redraws after updates are posted through
 * the activity's handler, which also delays the camera move to the first active hotspot.
 */
package com.rallabex.claimit.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.rallabex.claimit.Activities.Fragments.UnavailableFragment;
import com.rallabex.claimit.Callbacks.BeaconManagerRequestHandler;
import com.rallabex.claimit.Callbacks.PusherHotSpotUpdateHandler;
import com.rallabex.claimit.Managers.HotspotManager;
import com.rallabex.claimit.Managers.PusherManager;
import com.rallabex.claimit.Models.Hotspot;
import com.rallabex.claimit.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

public class TruckActivity extends AppCompatActivity implements OnMapReadyCallback {
    private SupportMapFragment map;
    /**
     * Created with the activity, so posted work runs on the main looper thread; used for delayed
     * camera moves and for redraws after updates.
     */
    private Handler handler = new Handler();
    /**
     * Kept so onDestroy can unregister the same instance registered in onCreate.
     */
    private PusherHotSpotUpdateHandler hotspotHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_truck);

        this.map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The first hotspot request waits for onMapReady, so the first markers are drawn on a
        // loaded map.
        this.map.getMapAsync(this);

        // Every hotspot update from Pusher requests the hotspots again and then draws the markers
        // again, until onDestroy stops the listener.
        hotspotHandler = new PusherHotSpotUpdateHandler() {
            @Override
            public void update() {
                TruckActivity.this.refreshTruckView();
            }
        };
        PusherManager.getInstance().startHotSpotListener(hotspotHandler);
    }

    /**
     * Removing the listener here ends the redraws, so updates stop calling into this activity once
     * it is destroyed.
     */
    @Override
    protected void onDestroy() {
        PusherManager.getInstance().stopListener(hotspotHandler);
        super.onDestroy();
    }

    /**
     * The success callback calls showHotspots directly, while refreshTruckView posts it through
     * the handler.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Update Hotspot map and initialize if needed.
        HotspotManager.getInstance().requestHotspots(new BeaconManagerRequestHandler() {
            @Override
            public void requestSuccess() {
                // A failed request does nothing, so the map stays bare.
                showHotspots();
            }

            @Override
            public void requestFailure() { }
        });
    }

    /**
     * An empty active set sends the user to the unavailable dialog instead of the map.
     */
    private void showHotspots() {
        if (HotspotManager.getInstance().hasActive()) { initializeMap(); }
        else { startUnavailableView(); }
    }

    /**
     * Clears the map, adds one marker per truck hotspot and one per retail hotspot, then centers on
     * the first active hotspot. At least one active hotspot must exist.
     */
    private void initializeMap() {
        // Clearing first keeps markers from piling up, since every update redraws the whole set.
        this.map.getMap().clear();
        for (Hotspot beacon : HotspotManager.getInstance().truckHotspots()) {
            this.map.getMap().addMarker(
                    new MarkerOptions()
                            .position(beacon.getLatLng())
                            .title(beacon.getTitle())
                            .snippet(beacon.getHours())
                            .icon(beacon.truckIcon())
            );
        }

        for (Hotspot beacon : HotspotManager.getInstance().retailHotspots()) {
            this.map.getMap().addMarker(
                    new MarkerOptions()
                            .position(beacon.getLatLng())
                            .title(beacon.getTitle())
                            .snippet(beacon.getHours())
                            .icon(beacon.retailIcon())
            );
        }

        Hotspot active = HotspotManager.getInstance().activeHotspots().get(0);
        this.animateToHotspot(active);
    }

    /**
     * Waits 500 ms, then jumps to the hotspot and animates the zoom to level 17 over 500 ms; the
     * callback is null, so nothing runs when the zoom ends.
     */
    private void animateToHotspot(final Hotspot hotspot) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TruckActivity.this.map.getMap().moveCamera(CameraUpdateFactory.newLatLng(hotspot.getLatLng()));
                TruckActivity.this.map.getMap().animateCamera(CameraUpdateFactory.zoomTo(17), 500, null);
            }
        };

        this.handler.postDelayed(runnable, 500);
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out, and that button dismisses
     * it and finishes the activity.
     */
    private void startUnavailableView() {
        final UnavailableFragment fragment = new UnavailableFragment();
        fragment.listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fragment.dismiss();
                TruckActivity.this.finish();
            }
        };
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), "unavailable");
    }

    /**
     * Runs on every hotspot update; a failed request leaves the current markers, and a successful
     * one redraws or, if no hotspot is active any more, shows the unavailable dialog.
     */
    private void refreshTruckView() {
        HotspotManager.getInstance().requestHotspots(new BeaconManagerRequestHandler() {
            @Override
            public void requestSuccess() {
                TruckActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TruckActivity.this.showHotspots();
                    }
                });
            }

            @Override
            public void requestFailure() { }
        });
    }
}
