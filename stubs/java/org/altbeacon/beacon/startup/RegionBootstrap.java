/* Stand-in for the AltBeacon library (the Bluetooth beacon scanner): regions are only recorded; entering one is the scanner calling didEnterRegion. */
package org.altbeacon.beacon.startup;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;

/** Monitors its region from creation until disable(). */
public class RegionBootstrap {
    private final BeaconManager beaconManager;
    private final Region region;

    public RegionBootstrap(BootstrapNotifier application, Region region) {
        this.beaconManager = BeaconManager.getInstanceForApplication(application.getApplicationContext());
        this.region = region;
        beaconManager.startMonitoring(region);
    }

    public void disable() {
        beaconManager.stopMonitoring(region);
    }
}
