/* Stand-in for Google Play services (the phone's location service): only the members the app calls. */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Read from the extras that GeofencingApi puts on the fence's PendingIntent. */
public class GeofencingEvent {
    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    public static final String EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_list";

    private final int transition;
    private final List<Geofence> triggering = new ArrayList<Geofence>();

    private GeofencingEvent(int transition) {
        this.transition = transition;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        GeofencingEvent event = new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1));
        String[] ids = intent.getStringArrayExtra(EXTRA_GEOFENCE_IDS);
        if (ids != null) {
            for (String id : ids) {
                event.triggering.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
        return event;
    }

    public boolean hasError() {
        return transition == -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }
}
