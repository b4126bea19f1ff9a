// Stand-in for AltBeacon's BeaconManager (not served). There is no Bluetooth radio here, so it
// ranges no beacon by itself: binding connects at once, and the range notifier it holds is where a
// run hands in the beacons it wants the app to see.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {

    private static BeaconManager instance;

    private final List<BeaconParser> beaconParsers = new ArrayList<>();
    private RangeNotifier rangeNotifier;

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) instance = new BeaconManager();
        return instance;
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    public void bind(BeaconConsumer consumer) {
        consumer.onBeaconServiceConnect();
    }

    public void unbind(BeaconConsumer consumer) {
        rangeNotifier = null;
    }

    public void setMonitorNotifier(MonitorNotifier notifier) {
    }

    public void setRangeNotifier(RangeNotifier notifier) {
        this.rangeNotifier = notifier;
    }

    public RangeNotifier getRangingNotifier() {
        return rangeNotifier;
    }

    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
    }
}
