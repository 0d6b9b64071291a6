/*
 * Downloads merchant locations from a SOAP web service and registers them as enter-only geofences
 * whose transitions go to GeofenceTransitionsIntentService. The caller gets the single instance
 * through getInstance and calls runRRGeo1 with a context and an activity. That call checks for
 * Play services and starts an AsyncTask, which posts the request built by
 * generateXMLForGETActBcnLOC. On the UI thread the reply is parsed into RRGeoLoc entries,
 * createGeofencesRR turns them into Geofence objects and connects a GoogleApiClient, and
 * onConnected checks the location permission before adding the fences. onRequestPermissionsResult
 * is not an Activity override, so the host activity has to forward its permission result to it.
 */
package com.prisatia.geohelp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.prisatia.repeatrewardsmemmoblib.Constants;
import com.prisatia.repeatrewardsmemmoblib.MRRConnection;
import com.prisatia.repeatrewardsmemmoblib.XMLParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RRGeo1 implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created lazily on the first getInstance call and then shared, so the stored context,
     * activity, lists and client belong to the most recent runRRGeo1 call.
     */
    private static RRGeo1 mInstance = null;

    private static final String mUrl            = Constants.StringConstant.MERCHANT_URL.value();
    private static final String mUrlXML         = Constants.StringConstant.MERCHANT_URL_INXML.value();
    private static final String mCorpAccess     = Constants.StringConstant.MERCHANT_ACCESSCODE.value();

    private static final String SHARED_PREFERENCES = "SharedPreferencesLOC";

    private static final String TAG           = "APRA";

    /**
     * Filled by createGeofencesRR and handed to addGeofences once the client connects; a new list
     * replaces it on each run.
     */
    List<Geofence> mGeofenceList;
    private SimpleGeofenceStore mGeofenceStorage;
    List<RRGeoLoc> mRRGeoLoc;
    private GoogleApiClient mApiClient;

    private PendingIntent mGeofenceRequestIntent;

    private static final int REQUEST_LOCATION = 2;

    private Activity useThisActivity;
    private Context  useThisContext;

    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;


    public static RRGeo1 getInstance() {
        if (mInstance == null)  {
            mInstance = new RRGeo1();
        }

        return mInstance;
    }

    /**
     * Geofences are removed through the PendingIntent they were registered with, and only while
     * the client is connected; a disconnected client is left as it is.
     */
    public void stopRRGeo1() {
        if (mApiClient != null) {
            if (mApiClient.isConnected()) {
                LocationServices.GeofencingApi.removeGeofences(mApiClient, mGeofenceRequestIntent);
                mApiClient.disconnect();
            }
        }
    }

    /**
     * The activity is needed later for the permission request and for resolving connection errors.
     */
    public void runRRGeo1(Context tc, Activity acat) {
        useThisContext = tc;
        useThisActivity =acat;

        // Without Play services the method returns silently, with no download and no message.
        if (!isGooglePlayServicesAvailable()) {
            return;
        }

        getGEOLocs();
    }

    private void getGEOLocs() {
        mGeofenceStorage = new SimpleGeofenceStore(useThisContext);
        mGeofenceList = new ArrayList<Geofence>();
        mRRGeoLoc = new ArrayList<RRGeoLoc>();

        InfoDownLoadTask_GEOLOCS infoDownLoadTask1 = new InfoDownLoadTask_GEOLOCS();
        infoDownLoadTask1.execute();
    }

    private class InfoDownLoadTask_GEOLOCS extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {
            try {
                MRRConnection myMRRConnection1 = new MRRConnection();
                String urlParameters  = generateXMLForGETActBcnLOC(Constants.StringConstant.MERCHANT_ID.value());
                // Runs off the UI thread; an IOException turns into a plain message string, which
                // onPostExecute still passes to doWebResult.
                return myMRRConnection1.downloadUrl(mUrl, urlParameters);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            }
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                // Runs on the UI thread, so any exception from parsing, such as a missing or
                // non-numeric field, ends in the e.101 toast.
                doWebResult(result);
            } catch (Exception e) {
                Toast.makeText(useThisContext, "Unable to retrieve information at this time (e.101)", Toast.LENGTH_LONG).show();
            }
        }


        private void doWebResult(String strResultxml)  {

            String temp;
            HashMap<String, String> replyValues = new HashMap<String, String>();
            XMLParser parser = new XMLParser();

            Document doc1     = parser.getDomElement(strResultxml); // getting DOM element
            // Collects the children of every result element into one map.
            NodeList nl1      = doc1.getElementsByTagName("GETActBcnLOCResult");
            // looping through all recordsets; the values of every recordset go into one HashMap
            for (int i = 0; i < nl1.getLength(); i++) {
                Element e1 = (Element) nl1.item(i);

                // adding each child node to HashMap key => value
                NodeList nl2      = e1.getChildNodes();

                for (int j = 0; j < nl2.getLength(); j++) {
                    // Only element children carry values; text between the tags is skipped. Tags
                    // repeated across recordsets overwrite earlier values in the one HashMap.
                    if (!(nl2.item(j) instanceof Element)) continue;
                    Element e2 = (Element) nl2.item(j);
                    replyValues.put(e2.getTagName(), parser.getValue(e1, e2.getTagName()));

                }
            }



            // A missing iResult, or any value other than "1", leaves the geofences unchanged.
            temp = replyValues.get("iResult");
            if (temp != null ) {
                switch (temp) {
                    // only iResult 1 leads to the geofences being set up
                    case "1":
                        // One radius from the reply is applied to every location; it throws if
                        // geoRange is absent or not a number, and onPostExecute catches that.
                        float geoRange = Float.valueOf(replyValues.get("geoRange"));


                        // Searches the whole document, not just the result element, for location
                        // entries.
                        NodeList nl3      = doc1.getElementsByTagName("geoloc");
                        for (int ix = 0; ix < nl3.getLength(); ix++) {

                            Element e1 = (Element) nl3.item(ix);

                            String geoLat1                 = parser.getValue(e1, "geoLat");
                            String geoLong1                 = parser.getValue(e1, "geoLong");
                            String geoLoc1                 = parser.getValue(e1, "geoLocationid");


                            RRGeoLoc geo1 = new RRGeoLoc();
                            // A malformed coordinate throws before createGeofencesRR is reached,
                            // so a single bad entry keeps every location in the reply from being
                            // registered.
                            geo1.geoLat = Double.valueOf(geoLat1);
                            geo1.geoLong = Double.valueOf(geoLong1);
                            geo1.geoLocID = geoLoc1;
                            geo1.geoRange = geoRange;
                            try {
                                mRRGeoLoc.add(geo1);
                            } catch(Exception yy) {
                                Toast.makeText(useThisContext, yy.toString(), Toast.LENGTH_LONG).show();
                            }

                        }



                        // An empty location list means no client is built and nothing is
                        // registered.
                        if (mRRGeoLoc.size() > 0) {
                            createGeofencesRR(mRRGeoLoc);
                        }

                        break;
                }



            }


        }

    }



    public static String generateXMLForGETActBcnLOC (
            String theMerID
    ){

        // The placeholders are filled in order: the namespace from mUrlXML, the access code inside
        // CDATA (where characters like < and & need no escaping), and then the merchant id
        // inserted as it is.
        return String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + " " +
                        "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">" + " " +
                        "<soap12:Body>" + " " +
                        "<GETActBcnLOC   xmlns=\"%s/\">" + " " +
                        "<sADo><![CDATA[%s]]></sADo>" + " " +
                        "<sC>%s</sC>" + " " +
                        "</GETActBcnLOC >" + " " +
                        "</soap12:Body>" + " " +
                        "</soap12:Envelope>",
                mUrlXML,
                mCorpAccess,
                theMerID
        );

    }





    /**
     * Every location becomes a never-expiring, enter-only fence, is saved through
     * SimpleGeofenceStore and is appended to mGeofenceList; duplicate ids are appended twice.
     */
    public void createGeofencesRR(List<RRGeoLoc> theRRRGeoLocs) {

        for(RRGeoLoc each:theRRRGeoLocs) {
            String id = each.geoLocID;
            Double lat = each.geoLat;
            Double lng = each.geoLong;
            float radius = each.geoRange;
            long expiration = Geofence.NEVER_EXPIRE;

            // Build a new SimpleGeoFence
            SimpleGeofence sGeofence = new SimpleGeofence(
                    id,
                    lat,
                    lng,
                    radius,
                    expiration,
                    Geofence.GEOFENCE_TRANSITION_ENTER
            );

            // Store this flat version
            mGeofenceStorage.setGeofence(id, sGeofence);

            mGeofenceList.add(sGeofence.toGeofence());

        }


        // The client connects only after mGeofenceList is complete, since onConnected hands that
        // list to addGeofences. A client from an earlier run is let go first.
        if (mApiClient != null) mApiClient.disconnect();
        // This object is registered for both callbacks, so control continues in onConnected or
        // onConnectionFailed.
        mApiClient=new GoogleApiClient.Builder(useThisContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolvable failure opens the Play services resolution UI, and its result goes to the
        // activity's onActivityResult with request code 9000; any other failure only shows a
        // toast.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(useThisActivity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                Toast.makeText(useThisContext, "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(useThisContext, "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The PendingIntent must exist before doPermissionRequest, since both addGeofences calls
        // pass it.
        mGeofenceRequestIntent=getGeofenceTransitionPendingIntent();
        doPermissionRequest();
    }

    private void doPermissionRequest() {
        Boolean requestApproved=false;

        // Below API 23 location permission comes with installation, so the fences are added at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(useThisActivity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // When a rationale should be shown, this call neither requests permission nor adds
                // the fences.
                if (!useThisActivity.shouldShowRequestPermissionRationale(
                        android.Manifest.permission.ACCESS_FINE_LOCATION)) {


                    useThisActivity.requestPermissions(
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_LOCATION);
                }
            } else {
                requestApproved=true;
            }
        } else {
            // below Build.VERSION_CODES.M
            requestApproved=true;
        }


        if (requestApproved) {
            // The returned pending result is not checked, so registration failures are not
            // reported.
            LocationServices.GeofencingApi.addGeofences(
                    mApiClient,
                    mGeofenceList,
                    mGeofenceRequestIntent
            );
        }
    }

    // will reach here after permission allowed or not
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2, sent by doPermissionRequest, is handled.
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case REQUEST_LOCATION:
            {
                // A cancelled request arrives with empty arrays and takes the denied branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    try {
                        LocationServices.GeofencingApi.addGeofences(
                                mApiClient,
                                mGeofenceList,
                                mGeofenceRequestIntent
                        );
                    } catch(SecurityException securityException) {
                    }
                } else {
                    // permission denied
                    Toast.makeText(useThisActivity, "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Without a PendingIntent, which onConnected creates, there is nothing to remove.
        if (mGeofenceRequestIntent != null) {
            LocationServices.GeofencingApi.removeGeofences(
                    mApiClient,
                    mGeofenceRequestIntent
            );
        }
    }

    /**
     * Builds the PendingIntent that delivers geofence transitions to GeofenceTransitionsIntentService
     */
    private PendingIntent getGeofenceTransitionPendingIntent() {
        Log.d(TAG, "RR - Got a GEO call - 1");
        Intent intent = new Intent(useThisContext, GeofenceTransitionsIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent for the same
        // service intent, so a later removeGeofences call matches fences added with an earlier
        // one.
        return PendingIntent.getService(useThisContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private boolean isGooglePlayServicesAvailable() {
        Log.d(TAG, "RR - Got a GEO call - 2");
        // Any result code other than SUCCESS, including states the user could resolve, counts as
        // unavailable.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(useThisContext);
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            return false;
        }
    }

}
