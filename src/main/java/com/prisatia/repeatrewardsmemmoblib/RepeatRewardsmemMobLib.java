/*
 * Application class that restarts beacon region monitoring when the process starts and posts a
 * beacon notification when a region is entered. onCreate reads saved preferences. If location
 * awareness is on and a merchant ID exists, it rebuilds each saved beacon location and passes the
 * list to startTheActiveBeacon. That method configures the AltBeacon manager, builds one Region
 * per location and hands them to a RegionBootstrap, which calls back into the three region
 * methods. didEnterRegion records the day of each notification it posts and skips entries on a day
 * already recorded, unless the debug flag is on.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.prisatia.geohelp.RRNotificationsActBeacon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

public class RepeatRewardsmemMobLib extends Application implements BootstrapNotifier {
    private static final String TAG = "APRA";
    /**
     * Null until startTheActiveBeacon runs with Bluetooth available; stopTheActiveBeacon checks
     * for that.
     */
    private RegionBootstrap regionBootstrap;
	private BeaconManager mBeaconManager;
    private BackgroundPowerSaver backgroundPowerSaver;
    private boolean haveDetectedBeaconsSinceBoot = false;
    private MRRHomeActivity monitoringActivity = null;


     
    @Override
    public void onCreate() {
        super.onCreate();


        Log.d(TAG, "RR - Got a onCreate call");


        SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        // Defaults to true, so beacon monitoring starts unless the preference was saved as false.
        boolean prefLocationAwareOn = prefs.getBoolean("RRLocationAwarePreference", true);

        if (prefLocationAwareOn) {
            String savedMerchantId = prefs.getString("MERCHANT_ID", "");
            if (savedMerchantId.equals("")) {

            } else {

                Set<String> ss = prefs.getStringSet("RRBeaconALERTList", new HashSet<String>());
                if (ss != null) {

                    List<RRBeaconLoc> pl = new ArrayList<RRBeaconLoc>();
                    for (String item : ss) {
                        // beaconUUID|beaconMerchLocID|major

                        String[] itemT = item.split("\\|");
                        RRBeaconLoc myItem = new RRBeaconLoc();

                        myItem.beaconUUID = itemT[0];
                        myItem.beaconMerchLocID = itemT[1];
                        myItem.beaconMajor = Integer.valueOf(itemT[2]);

                        pl.add(myItem);


                    }

                    // An empty saved set leaves pl empty, so monitoring is not started.
                    if (pl.size() > 0) {
                        startTheActiveBeacon(pl);
                    }
                }
            }
        }
    }


 
  
    @Override
    public void didEnterRegion(Region region) {
        Log.d(TAG, "RR - Got a didEnterRegion call");
        if (!haveDetectedBeaconsSinceBoot) {
            Log.d(TAG, "RR - Got a didEnterRegion call - 2");

            String beaconMerchLocID = "0001";
            try
            {
                try {
                    // The region's unique ID is the merchant location ID set in
                    // startTheActiveBeacon; "0001" is kept if reading it fails.
                    beaconMerchLocID = region.getUniqueId().trim();
                } catch (Exception ex) {}

                // Days are compared as yyyyMMdd strings. Every entry on the same calendar day
                // finds the stored value equal and is skipped.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                Date today = new Date();
                String reportDate = df.format(today);

                SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                String comparereportDate =  prefs.getString("MERCHANT_LASTBEACONALERTDATE", "");

                // In debug state the stored day is ignored, so every entry notifies.
                if (Constants.StringConstant.MERCHANT_DEBUG_STATE.value.equals("Y")) {
                    comparereportDate = "";
                }

                Log.d(TAG, "RR - Got a didEnterRegion call - 3");

                // notify at most once per day
                if (!reportDate.equals(comparereportDate)) {
                    // The day is stored with commit before the notification is attempted, so a
                    // failure while posting still uses up that day.
                    SharedPreferences.Editor edit=prefs.edit();
                    edit.putString("MERCHANT_LASTBEACONALERTDATE", reportDate);
                    edit.commit();


                    Log.d(TAG, "RR - Got a didEnterRegion call - 4");

                    SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                    String sLoyaltyKey = settings.getString("loyaltymemberMIX", "");

                    try {
                        RRNotificationsActBeacon beaconNotification = new RRNotificationsActBeacon();
                        Log.d(TAG, "RR - Got a didEnterRegion call - 5");
                        // A failure while posting is swallowed here; the outer catch covers the
                        // date and preference steps.
                        beaconNotification.doACTBEACONNotification(beaconMerchLocID, this, sLoyaltyKey, "B");
                    } catch (Exception ex) {

                    }

                }

            } catch (Exception ex) {}


        }
        else
        {
            try
            {
                String beaconMerchLocID = "0001";
                Log.d(TAG, "RR - Got a didEnterRegion call - 7");
                try {
                    beaconMerchLocID = region.getUniqueId().trim();
                } catch (Exception ex) {}

                SharedPreferences prefs = getSharedPreferences("thisapp", MODE_PRIVATE);
                String comparereportDate =  prefs.getString("todayISBEACON", "");
                if (!comparereportDate.equals("20150126annnnnnn")) {
                    Log.d(TAG, "RR - Got a didEnterRegion call - 8");
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("todayISBEACON", "20150126a");
                    edit.commit();

                    SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                    String sLoyaltyKey = settings.getString("loyaltymemberMIX", "");
                    Log.d(TAG, "RR - Got a didEnterRegion call - 9");
                    RRNotificationsActBeacon beaconNotification = new RRNotificationsActBeacon();
                    beaconNotification.doACTBEACONNotification(beaconMerchLocID, this, sLoyaltyKey, "B");

                }
            } catch (Exception ex) {}
        }
    }

    @Override
    public void didExitRegion(Region region) {
        Log.d(TAG, "RR - Got a didExitRegion call");
        if (monitoringActivity != null) {
        }
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        Log.d(TAG, "RR - Got a didDetermineStateForRegion call");
        if (monitoringActivity != null) {
        }
    }

public void stopTheActiveBeacon()
{

    Log.d(TAG, "RR - Got a stopTheActiveBeacon call");

    // Does nothing when monitoring was never started.
    if (regionBootstrap != null)
    {
        regionBootstrap.disable();
    }

}



public void startTheActiveBeacon(List<RRBeaconLoc> pl)
{


    Log.d(TAG, "RR - Got a startTheActiveBeacon call");

    // When Bluetooth is unavailable the method returns without configuring anything, leaving any
    // earlier bootstrap as it was.
    if (verifyBluetooth()) {

        mBeaconManager = BeaconManager.getInstanceForApplication(this);
        BeaconManager.setAndroidLScanningDisabled(true);

        // In the background it scans for 1100 ms, then waits 15000 ms before the next scan.
        mBeaconManager.setBackgroundScanPeriod(1100L);
        mBeaconManager.setBackgroundBetweenScanPeriod(15000L);


        Region region;
        List<Region> regions = new ArrayList<Region>();
        for (RRBeaconLoc pLoc: pl) {
            // Each Region matches the saved UUID and major with any minor, since the third
            // identifier is null. Its unique ID is the location ID that didEnterRegion reads back.
            region = new Region(pLoc.beaconMerchLocID, Identifier.parse(pLoc.beaconUUID), Identifier.fromInt(pLoc.beaconMajor), null);
            regions.add(region);

        }
        // Building the bootstrap starts monitoring the regions and routes their events to this
        // Application's callbacks.
        regionBootstrap = new RegionBootstrap(this, regions);



        // Adds a parser for the given layout so the scanner recognizes those frames. Each call
        // appends another parser to the list.
        mBeaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));

    }
}




    private boolean verifyBluetooth() {

        Log.d(TAG, "RR - Got a verifyBluetooth call");

        try {
            // checkAvailability can throw a RuntimeException where Bluetooth LE is unsupported;
            // that also counts as unavailable.
            if (!BeaconManager.getInstanceForApplication(this).checkAvailability()) {
                return false;
            }
        }
        catch (RuntimeException e) {
            return false;

        }

        return true;

    }



    public void setMonitoringActivity(Activity activity) {
    }


}
