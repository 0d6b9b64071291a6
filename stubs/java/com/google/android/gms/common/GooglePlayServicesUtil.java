/* Stand-in for Google Play services (the phone's location service): only the members the app calls. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    /** The stand-in location service is always there. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Location services are unavailable (error " + errorCode + ").")
                .setPositiveButton("OK", null)
                .create();
    }
}
