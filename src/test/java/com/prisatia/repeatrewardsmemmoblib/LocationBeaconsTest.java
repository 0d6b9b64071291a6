/*
 * Checks geofencing and beacon monitoring. The home screen asks for fine location, writes one
 * fence per merchant location into the SharedPreferencesLOC preferences, and starts
 * GeofenceTransitionsIntentService when a simulated fix lands inside a fence. It also monitors one
 * beacon region per saved alert entry and keeps its newest location fix. On process start the
 * application restarts monitoring from the saved list, and a geofence or beacon entry posts at
 * most one notification a day unless the merchant debug state is "Y". Helpers read the monitored
 * region ids and the posted notification texts from Robolectric shadows.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.prisatia.geohelp.GeofenceTransitionsIntentService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationBeaconsTest extends MerchantServerTestBase {

    /**
     * Proximity UUID that begins every saved alert entry; an entry has the form
     * UUID|regionId|major.
     */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    /**
     * Runs before each test so the device reports Bluetooth LE present and enabled.
     */
    @Before
    public void bluetoothOn() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Debug state "N" keeps the once-a-day limit on; later tests set "Y" to show that a repeat
        // notification then goes through.
        Constants.StringConstant.MERCHANT_DEBUG_STATE.setThisValue("N");
    }

    /**
     * Feeds one GPS fix to the shadow location manager, stamped with the current wall-clock time
     * and elapsed-realtime values.
     */
    private static void at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idleUntil(() -> true);
    }

    /**
     * Unique ids of the regions that the application's BeaconManager monitors, in the order that
     * getMonitoredRegions returns them.
     */
    private static List<String> monitored() {
        List<String> ids = new ArrayList<String>();
        for (Region region : BeaconManager.getInstanceForApplication(app()).getMonitoredRegions()) {
            ids.add(region.getUniqueId());
        }
        return ids;
    }

    /**
     * Each posted notification becomes "title|text", the form that the assertions compare against.
     */
    private static List<String> notified() {
        List<String> texts = new ArrayList<String>();
        for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    @Test
    public void homeAsksForLocationThenFencesEachLocation() {
        MRRHomeActivity home = Robolectric.buildActivity(MRRHomeActivity.class).setup().get();
        // The permission request can come after setup returns, so the test waits until one is
        // recorded.
        idleUntil(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The fences are already written before the permission is granted: location 0002 has a 150
        // m radius and 0001 an enter transition.
        SharedPreferences fences = app().getSharedPreferences("SharedPreferencesLOC", Context.MODE_PRIVATE);
        assertEquals(150f, fences.getFloat("com.prisatia.geohelp.KEY_0002_RADIUS", 0f), 0f);
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, fences.getInt("com.prisatia.geohelp.KEY_0001_TRANSITION_TYPE", 0));

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Hands the grant back to the activity with request code 2, as if the user had accepted
        // the dialog.
        home.onRequestPermissionsResult(2, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                new int[] { PackageManager.PERMISSION_GRANTED });
        // This fix lies inside fence 0002 only, so exactly one ENTER with that id reaches the
        // intent service.
        at(40.7831, -73.9712);
        Intent entered = shadowOf(app()).getNextStartedService();
        assertEquals(GeofenceTransitionsIntentService.class.getName(), entered.getComponent().getClassName());
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, entered.getIntExtra(GeofencingEvent.EXTRA_TRANSITION, 0));
        assertArrayEquals(new String[] { "0002" }, entered.getStringArrayExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS));
    }

    @Test
    public void homeStartsBeaconMonitoringAndKeepsTheNewestLocation() {
        // Granting up front lets the home screen start its location and beacon work without
        // waiting on a dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MRRHomeActivity> screen = Robolectric.buildActivity(MRRHomeActivity.class).setup();
        MRRHomeActivity home = screen.get();
        // The alert list appears once the merchant's beacon reply is handled. It holds one entry
        // per location, with majors 7 and 8 here.
        idleUntil(() -> saved().contains("RRBeaconALERTList"));
        assertEquals("1001", saved().getString("MERCHANT_ID", ""));
        assertEquals(new HashSet<String>(Arrays.asList(UUID + "|0001|7", UUID + "|0002|8")),
                saved().getStringSet("RRBeaconALERTList", null));
        assertEquals(Arrays.asList("0001", "0002"), monitored());

        // The six-second idle below moves past that interval, so the second fix at latitude 40.5
        // replaces this one as mCurrentLocation.
        at(40.0, -75.0);
        // updates come at most every five seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        at(40.5, -74.5);
        assertEquals(40.5, home.mCurrentLocation.getLatitude(), 0.0);

        // a dialog on top pauses the screen without stopping it
        screen.pause().resume();
        // After the pause and resume, fixes must still arrive, so latitude 41.0 becomes the
        // current one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        at(41.0, -74.0);
        assertEquals(41.0, home.mCurrentLocation.getLatitude(), 0.0);
    }

    @Test
    public void processStartRestartsMonitoringFromTheSavedList() {
        // Calls onCreate directly several times to replay a process start with different saved
        // state, and checks each time which regions end up monitored.
        RepeatRewardsmemMobLib application = (RepeatRewardsmemMobLib) app();
        // A saved alert list without a MERCHANT_ID must start nothing.
        saved().edit().putStringSet("RRBeaconALERTList", new HashSet<String>(Arrays.asList(UUID + "|0002|8"))).commit();
        application.onCreate();
        assertTrue("no MERCHANT_ID starts nothing", monitored().isEmpty());

        // A merchant id with an empty list must also start nothing.
        saved().edit().putString("MERCHANT_ID", "1001").putStringSet("RRBeaconALERTList", new HashSet<String>()).commit();
        application.onCreate();
        assertTrue("an empty list starts nothing", monitored().isEmpty());

        // Two well-formed entries start both regions, and stopTheActiveBeacon then clears all
        // monitoring.
        saved().edit().putStringSet("RRBeaconALERTList", new HashSet<String>(Arrays.asList(UUID + "|0001|7", UUID + "|0002|8"))).commit();
        application.onCreate();
        assertEquals(new HashSet<String>(Arrays.asList("0001", "0002")), new HashSet<String>(monitored()));
        application.stopTheActiveBeacon();
        assertTrue(monitored().isEmpty());

        // An entry with no major field makes onCreate throw ArrayIndexOutOfBoundsException, and
        // the test requires that nothing is monitored afterwards.
        saved().edit().putStringSet("RRBeaconALERTList", new HashSet<String>(Arrays.asList(UUID + "|0002"))).commit();
        try {
            application.onCreate();
            throw new AssertionError("an entry without its major must not start monitoring");
        } catch (ArrayIndexOutOfBoundsException expected) {
            assertTrue(monitored().isEmpty());
        }
    }

    @Test
    public void aGeofenceEntryNotifiesOnceADay() {
        // A signed-in member is needed; the expected text names the location of fence 0001.
        signIn("MIX-ALICE-7F3A");
        Intent enter = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, new String[] { "0001" });
        // Copy of the enter intent with the transition changed to EXIT.
        Intent exit = new Intent(enter).putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_EXIT);

        // An exit posts nothing and stores no last alert date.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, exit).create().handleIntent();
        assertNull(saved().getString("MERCHANT_LASTGEOALERTDATE", null));

        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, enter).create().handleIntent();
        idleUntil(() -> notified().size() == 1);
        assertEquals("Loyalty Rewards |Welcome back to Corner Cafe Downtown!", notified().get(0));

        // A second entry on the same day adds nothing. With debug state "Y" the next entry posts
        // again, which gives two notifications.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, enter).create().handleIntent();
        Constants.StringConstant.MERCHANT_DEBUG_STATE.setThisValue("Y");
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, enter).create().handleIntent();
        idleUntil(() -> notified().size() == 2);
    }

    @Test
    public void aBeaconEntryNotifiesOnceADayInTextWhenItsImageDoesNotDownload() {
        RepeatRewardsmemMobLib application = (RepeatRewardsmemMobLib) app();
        // Region 0002 with major 8 matches the second saved alert entry.
        Region uptown = new Region("0002", Identifier.parse(UUID), Identifier.fromInt(8), null);
        application.didEnterRegion(uptown);
        idleUntil(() -> notified().size() == 1);
        // The notification arrives as plain title and text, which the test name ties to its image
        // failing to download.
        assertEquals("Loyalty Rewards |Stop by Corner Cafe Uptown today.", notified().get(0));

        // Beacon entries follow the same daily rule as geofence entries: a repeat is ignored until
        // debug state is "Y".
        application.didEnterRegion(uptown);
        Constants.StringConstant.MERCHANT_DEBUG_STATE.setThisValue("Y");
        application.didEnterRegion(uptown);
        idleUntil(() -> notified().size() == 2);
    }

    @Test
    public void anIndentedLocationsReplyIsFencedToo() {
        // An indented locations reply must still produce the fence for 0002 with its 150 m radius.
        indentedReplies = true;
        MRRHomeActivity home = Robolectric.buildActivity(MRRHomeActivity.class).setup().get();
        idleUntil(() -> shadowOf(home).getLastRequestedPermission() != null);
        SharedPreferences fences = app().getSharedPreferences("SharedPreferencesLOC", Context.MODE_PRIVATE);
        assertEquals(150f, fences.getFloat("com.prisatia.geohelp.KEY_0002_RADIUS", 0f), 0f);
    }
}
