// Stand-in for AltBeacon (not served): a layout that nothing parses here.
package org.altbeacon.beacon;

public class BeaconParser {

    public BeaconParser setBeaconLayout(String layout) {
        return this;
    }
}
