/* Stand-in for Google Play services (the phone's location service): only the members the app calls. */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Watches the platform's GPS location; entering a fence that reports entering sends its
 * PendingIntent with the transition and the fence ids as extras.
 */
public class GeofencingApi {
    private final Map<Geofence.Circle, PendingIntent> fences = new LinkedHashMap<Geofence.Circle, PendingIntent>();
    private final Set<Geofence.Circle> inside = new HashSet<Geofence.Circle>();
    private Context context;
    private android.location.LocationListener watcher;

    /**
     * Returns nothing, where the real method returns a PendingResult for the request.
     */
    public void addGeofences(GoogleApiClient client, List<Geofence> geofences, PendingIntent pendingIntent) {
        context = client.getContext();
        for (Geofence geofence : geofences) {
            fences.put((Geofence.Circle) geofence, pendingIntent);
        }
        if (watcher == null) {
            watcher = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    check(location);
                }
            };
            FusedLocationProviderApi.locationManager(client).requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0L, 0f, watcher, Looper.getMainLooper());
        }
    }

    public void removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        fences.values().removeIf(registered -> registered.equals(pendingIntent));
        inside.retainAll(fences.keySet());
        if (fences.isEmpty() && watcher != null) {
            FusedLocationProviderApi.locationManager(client).removeUpdates(watcher);
            watcher = null;
        }
    }

    private void check(Location location) {
        Map<PendingIntent, List<String>> entered = new LinkedHashMap<PendingIntent, List<String>>();
        for (Map.Entry<Geofence.Circle, PendingIntent> entry : fences.entrySet()) {
            Geofence.Circle fence = entry.getKey();
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    fence.latitude, fence.longitude, distance);
            if (distance[0] > fence.radius) {
                inside.remove(fence);
            } else if (inside.add(fence) && (fence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                entered.computeIfAbsent(entry.getValue(), k -> new ArrayList<String>()).add(fence.requestId);
            }
        }
        for (Map.Entry<PendingIntent, List<String>> entry : entered.entrySet()) {
            Intent event = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                    .putExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, entry.getValue().toArray(new String[0]));
            try {
                entry.getKey().send(context, 0, event);
            } catch (PendingIntent.CanceledException e) {
                fences.values().remove(entry.getKey());
            }
        }
    }
}
