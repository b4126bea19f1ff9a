// Stand-in for AltBeacon (not served): region entry and exit.
package org.altbeacon.beacon;

public interface MonitorNotifier {
    void didEnterRegion(Region region);
    void didExitRegion(Region region);
    void didDetermineStateForRegion(int state, Region region);
}
