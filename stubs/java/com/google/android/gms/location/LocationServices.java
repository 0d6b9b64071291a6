/* Stand-in for Google Play services (the phone's location service): only the members the app calls. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final GeofencingApi GeofencingApi = new GeofencingApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
