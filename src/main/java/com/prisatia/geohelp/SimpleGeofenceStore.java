/*
 * Writes each value of a SimpleGeofence as its own entry in a private preferences file. Each key
 * joins a fixed prefix, the fence id and the value's name.
 */
package com.prisatia.geohelp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each geofence's values in SharedPreferences, keyed by the fence id.
 */
public class SimpleGeofenceStore {
	private static final String SHARED_PREFERENCES = "SharedPreferencesLOC";
	private static final String KEY_PREFIX = "com.prisatia.geohelp.KEY_";
	private final SharedPreferences mPrefs;

	public SimpleGeofenceStore(Context context) {
		mPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	public void setGeofence(String id, SimpleGeofence geofence) {
		SharedPreferences.Editor editor = mPrefs.edit();
		// For id "s1", the keys are "com.prisatia.geohelp.KEY_s1_LATITUDE", "..._s1_RADIUS" and so
		// on.
		String key = KEY_PREFIX + id + "_";
		// SharedPreferences has no double type, so latitude and longitude are stored as floats,
		// with about seven significant digits.
		editor.putFloat(key + "LATITUDE", (float) geofence.getLatitude());
		editor.putFloat(key + "LONGITUDE", (float) geofence.getLongitude());
		editor.putFloat(key + "RADIUS", geofence.getRadius());
		editor.putLong(key + "EXPIRATION_DURATION", geofence.getExpirationDuration());
		editor.putInt(key + "TRANSITION_TYPE", geofence.getTransitionType());
		// commit writes to disk on the calling thread before it returns.
		editor.commit();
	}
}
