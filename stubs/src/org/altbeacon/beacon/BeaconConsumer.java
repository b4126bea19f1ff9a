// Stand-in for AltBeacon (not served): told when the beacon service is bound.
package org.altbeacon.beacon;

public interface BeaconConsumer {
    void onBeaconServiceConnect();
}
