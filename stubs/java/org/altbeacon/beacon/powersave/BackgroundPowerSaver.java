/* Stand-in for the AltBeacon library (the Bluetooth beacon scanner): regions are only recorded; entering one is the scanner calling didEnterRegion. */
package org.altbeacon.beacon.powersave;

public class BackgroundPowerSaver {
}
