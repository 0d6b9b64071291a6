/*
 * Holds one circular fence as immutable values: its id, centre, radius, expiry and transition
 * types. SimpleGeofenceStore saves these values field by field, and toGeofence rebuilds them into
 * a Location Services Geofence.
 */
package com.prisatia.geohelp;

import com.google.android.gms.location.Geofence;

/**
 * A flat geofence that can be stored, and turned into a Location Services Geofence.
 */
public class SimpleGeofence {
	private final String mId;
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final long mExpirationDuration;
	private final int mTransitionType;

	public SimpleGeofence(String geofenceId, double latitude, double longitude, float radius,
						  long expiration, int transition) {
		mId = geofenceId;
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mExpirationDuration = expiration;
		mTransitionType = transition;
	}

	public String getId() { return mId; }
	public double getLatitude() { return mLatitude; }
	public double getLongitude() { return mLongitude; }
	public float getRadius() { return mRadius; }
	public long getExpirationDuration() { return mExpirationDuration; }
	public int getTransitionType() { return mTransitionType; }

	public Geofence toGeofence() {
		// All four setters are needed, because Geofence.Builder.build() rejects a fence without an
		// id, transition types, a region or an expiration. The expiration is in milliseconds.
		return new Geofence.Builder()
				.setRequestId(mId)
				.setTransitionTypes(mTransitionType)
				.setCircularRegion(mLatitude, mLongitude, mRadius)
				.setExpirationDuration(mExpirationDuration)
				.build();
	}
}
