/* Stand-in for the AltBeacon library (the Bluetooth beacon scanner): regions are only recorded; entering one is the scanner calling didEnterRegion. */
package org.altbeacon.beacon;

public class BeaconParser {
    private String layout;

    public BeaconParser setBeaconLayout(String layout) {
        this.layout = layout;
        return this;
    }
}
