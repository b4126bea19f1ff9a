package com.rallabex.claimit.Managers;

import com.rallabex.claimit.Models.ClaimItBeacon;

import java.util.List;

/**
 * Tells whether the beacons found in range include one of the known beacons.
 */
public class ClaimItBeaconManager {

    private static final ClaimItBeaconManager instance = new ClaimItBeaconManager();

    private ClaimItBeaconManager() {}

    public static ClaimItBeaconManager getInstance() {
        return instance;
    }

    /**
     * A beacon is known when ClaimItBeacon found its major and minor in its table, which gives it
     * a type.
     */
    public boolean hasBeacons(List<ClaimItBeacon> found) {
        for (ClaimItBeacon beacon : found) {
            if (beacon.getType() != null) return true;
        }
        return false;
    }
}
