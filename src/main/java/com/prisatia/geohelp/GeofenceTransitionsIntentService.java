/*
 * Receives geofence transition intents from Location Services on the IntentService worker thread
 * and turns an enter event into a local notification. onCreate reads the saved member value from
 * the "RRInfoSaved" preferences before any intent is handled, and onHandleIntent reuses that value
 * for each event. An enter event goes through a once-per-calendar-day gate kept in the same
 * preferences file, and then goes to RRNotificationsActBeacon. Errors and other transition types
 * end with only a log line. The GoogleApiClient callbacks are empty.
 */
package com.prisatia.geohelp;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.prisatia.repeatrewardsmemmoblib.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GeofenceTransitionsIntentService extends IntentService implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public  static int UNIQUE_INT_PER_CALL  = 10;
    NotificationCompat.Builder builder;
    public  static final int NOTIFICATION_ID  = 1;
    public  static int not1  = 1;
    private NotificationManager mNotificationManager;
    private static final String TAG = "APRA";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Starts empty and stays empty when the preference key is absent, so the notification call
     * then receives "".
     */
    private String loyaltymemberMIX="";

    /**
     * Sets an identifier for this class' background thread
     */
    public GeofenceTransitionsIntentService() {

        // The superclass uses this name for the worker thread that runs onHandleIntent.
        super(GeofenceTransitionsIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Read once per service instance, so a value saved while the instance lives is not picked
        // up until the service is created again.
        SharedPreferences geoprefs = getSharedPreferences("RRInfoSaved", Context.MODE_PRIVATE);
        loyaltymemberMIX = geoprefs.getString("loyaltymemberMIX","");
    }

    /**
     * Handles incoming intents
     *
     * @param intent sent by Location Services. This Intent is provided to Location
     *               Services (inside a PendingIntent) when addGeofences() is called
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "RR - Got a GEO call - 3");
        // First check for errors
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // Fallback id, kept only when the event reports no triggering geofences.
        String notificationDetails = "0001";
        Log.d(TAG, "RR - Got a GEO call - 4");
        // On an error event nothing is shown and the daily date is not recorded, so a later valid
        // event can still notify today.
        if (geofencingEvent.hasError()) {
            Log.d(TAG, "RR - Got a GEO call - 6");

        } else {
            // Test that a valid transition was reported
            Log.d(TAG, "RR - Got a GEO call - 6");
            // Exit and dwell transitions fall through without any effect.
            if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
                Log.d(TAG, "RR - Got a GEO call - 8");

                // Only do a maximum of 1 per day.
                SharedPreferences geoprefs = getSharedPreferences("RRInfoSaved", Context.MODE_PRIVATE);
                // The date string has eight digits for year, month and day in the device's default
                // time zone, so two events compare equal exactly when they fall on the same local
                // calendar day.
                String todaysdateyyyymmdd = new SimpleDateFormat("yyyyMMdd").format(new Date());
                String lastgeoalertdatecheck = geoprefs.getString("MERCHANT_LASTGEOALERTDATE","");
                // When the debug constant is "Y", the stored date is ignored and every enter event
                // notifies.
                if (Constants.StringConstant.MERCHANT_DEBUG_STATE.value().equals("Y")) { lastgeoalertdatecheck=""; }
                if (!todaysdateyyyymmdd.equals(lastgeoalertdatecheck)) {
                    SharedPreferences.Editor editor = geoprefs.edit();
                    editor.putString("MERCHANT_LASTGEOALERTDATE", todaysdateyyyymmdd);
                    // commit writes synchronously before the notification is built, so the day
                    // counts as used even if the notification step throws.
                    editor.commit();

                    List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
                    // Get the transition details as a String
                    for(Geofence each:triggeringGeofences)
                    {
                        // Each pass overwrites the value, so when several fences trigger together
                        // only the last one's trimmed request id is sent.
                        notificationDetails = (each.getRequestId()).trim();
                    }

                    RRNotificationsActBeacon beaconNotification = new RRNotificationsActBeacon();
                    // "G" is passed together with the geofence id and the member value that
                    // onCreate cached.
                    beaconNotification.doACTBEACONNotification(notificationDetails,this,loyaltymemberMIX,"G");

                    Log.d(TAG, "RR - Got a GEO call - 7");
                }
            }
        }
    }

    /**
     * Looks for imageName in the app's external files directory; returns null when the file cannot
     * be decoded, and any exception is swallowed into the same null.
     */
    private Bitmap loadImageFromLocalStore(String imageName){
        Bitmap themap = null;
        try {
            File imgFile = new File(getExternalFilesDir(null),imageName);
            themap = BitmapFactory.decodeFile(imgFile.getPath());
        } catch (Exception e) {}

        return themap;
    }


    /**
     * None of these three callbacks does anything.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
