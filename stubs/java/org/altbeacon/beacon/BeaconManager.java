/* Stand-in for the AltBeacon library (the Bluetooth beacon scanner): regions are only recorded; entering one is the scanner calling didEnterRegion. */
package org.altbeacon.beacon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BeaconManager {
    private static BeaconManager instance;
    private static boolean androidLScanningDisabled;

    private final Context context;
    private final List<BeaconParser> beaconParsers = new ArrayList<BeaconParser>();
    private final Set<Region> monitoredRegions = new LinkedHashSet<Region>();
    private long backgroundScanPeriod = 10000L;
    private long backgroundBetweenScanPeriod = 300000L;

    private BeaconManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        // one scanner per application
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BeaconManager(context);
        }
        return instance;
    }

    public static void setAndroidLScanningDisabled(boolean disabled) {
        androidLScanningDisabled = disabled;
    }

    public void setBackgroundScanPeriod(long millis) {
        backgroundScanPeriod = millis;
    }

    public void setBackgroundBetweenScanPeriod(long millis) {
        backgroundBetweenScanPeriod = millis;
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    /** Whether Bluetooth is on; throws when the device has no Bluetooth LE. */
    public boolean checkAvailability() {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // The real library throws BleNotAvailableException, a RuntimeException subclass, at
            // this point.
            throw new RuntimeException("Bluetooth LE not supported by this device");
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public Collection<Region> getMonitoredRegions() {
        return new ArrayList<Region>(monitoredRegions);
    }

    public void startMonitoring(Region region) {
        monitoredRegions.remove(region);
        monitoredRegions.add(region);
    }

    public void stopMonitoring(Region region) {
        monitoredRegions.remove(region);
    }
}
