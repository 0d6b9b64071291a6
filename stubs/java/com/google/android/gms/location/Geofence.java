/* Stand-in for Google Play services (the phone's location service): only the members the app calls. */
package com.google.android.gms.location;

public interface Geofence {
    long NEVER_EXPIRE = -1L;
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;

    String getRequestId();

    /** A circle around a point, with the transitions it reports. */
    final class Circle implements Geofence {
        final String requestId;
        final double latitude;
        final double longitude;
        final float radius;
        final int transitionTypes;

        Circle(String requestId, double latitude, double longitude, float radius, int transitionTypes) {
            this.requestId = requestId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.transitionTypes = transitionTypes;
        }

        @Override
        public String getRequestId() {
            return requestId;
        }
    }

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /** Fences of this stand-in last until they are removed. */
        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        /**
         * Builds without checks even when no request id, region or transition type is set, unlike
         * the real builder, which throws IllegalArgumentException for those.
         */
        public Geofence build() {
            return new Circle(requestId, latitude, longitude, radius, transitionTypes);
        }
    }
}
