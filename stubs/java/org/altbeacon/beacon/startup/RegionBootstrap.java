/* Stand-in for the AltBeacon library (the Bluetooth beacon scanner): regions are only recorded; entering one is the scanner calling didEnterRegion. */
package org.altbeacon.beacon.startup;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;

import java.util.ArrayList;
import java.util.List;

/** Monitors its regions from creation until disable(). */
public class RegionBootstrap {
    private final BeaconManager beaconManager;
    private final List<Region> regions;

    public RegionBootstrap(BootstrapNotifier application, List<Region> regions) {
        this.beaconManager = BeaconManager.getInstanceForApplication(application.getApplicationContext());
        this.regions = new ArrayList<Region>(regions);
        for (Region region : this.regions) {
            beaconManager.startMonitoring(region);
        }
    }

    public void disable() {
        for (Region region : regions) {
            beaconManager.stopMonitoring(region);
        }
    }
}
