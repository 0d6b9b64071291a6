/* Stand-in for the AltBeacon library (the Bluetooth beacon scanner): regions are only recorded; entering one is the scanner calling didEnterRegion. */
package org.altbeacon.beacon.startup;

import android.content.Context;

import org.altbeacon.beacon.Region;

public interface BootstrapNotifier {
    Context getApplicationContext();
    void didEnterRegion(Region region);
    void didExitRegion(Region region);
    void didDetermineStateForRegion(int state, Region region);
}
