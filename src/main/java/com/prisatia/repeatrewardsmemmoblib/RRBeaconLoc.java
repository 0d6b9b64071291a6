package com.prisatia.repeatrewardsmemmoblib;

/**
 * A beacon of a merchant location: its UUID, the location id and the major.
 */
public class RRBeaconLoc {
	public String beaconUUID = "";
	public String beaconMerchLocID = "";
	public int beaconMajor = 0;
}
