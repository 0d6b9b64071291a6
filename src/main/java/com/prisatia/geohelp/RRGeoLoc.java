package com.prisatia.geohelp;

/**
 * A merchant location to fence: its coordinates, its id and the fence radius in metres.
 */
public class RRGeoLoc {
	public double geoLat;
	public double geoLong;
	public String geoLocID = "";
	public float geoRange;
}
