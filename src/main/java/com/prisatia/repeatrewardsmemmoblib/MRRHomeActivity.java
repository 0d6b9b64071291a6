/*
 * The start screen. It connects six buttons to their screens. In onCreate it then starts, in this
 * order: a member and location load when a member key is saved, the RRGeo1 set-up, and a download
 * of the merchant's beacons. The member task posts GetMemberInfo and then GetLocation in the
 * background. On the main thread it stores the location through RRMerchantF, and shows the points
 * when RRMemberUpdate accepts the member reply. The beacon task saves the beacons as text entries
 * in the RRInfoSaved preferences and hands the list to the application object.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.prisatia.geohelp.RRGeo1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The start screen: opens the other screens, loads the saved member and the merchant location,
 * and starts geofencing, beacon monitoring and location updates.
 */
public class MRRHomeActivity extends RRVisitRewardsCheckInLoc {

	private static final String theGAPageName = "RRA_Home";
	/**
	 * Read once, when the class is initialised.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	/** The location whose details GetLocation loads, as RRMerchantF's default. */
	private static final String HOME_LOCATION_ID = "0001";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the page name is in place for anything the base classes
		// run there.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setThisValue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// must run before onStart, which connects the client it builds
		doGP(this, this);

		opens(R.id.home_btnlogin, MRRMemberLogin.class);
		opens(R.id.home_btnbarcode, MRRMemberBarcode.class);
		opens(R.id.home_btnbanked, MRRMemberBanked.class);
		opens(R.id.home_btninfo, MRRInfoLoyaltyActivity.class);
		opens(R.id.home_btnfeedback, MRRInfoFeedback2Activity.class);
		opens(R.id.home_btnsocial, SMInfo1.class);

		// The "" default means no key was saved, and then no member load starts.
		SharedPreferences prefs = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
		String loyaltymemberMIX = prefs.getString("loyaltymemberMIX", "");
		if (!loyaltymemberMIX.equals("")) {
			new InfoDownLoadTask_member().execute(loyaltymemberMIX);
		}

		RRGeo1.getInstance().runRRGeo1(this, this);
		new InfoDownLoadTask_beacons().execute();
	}

	/**
	 * The target class is captured as final so the click listener can use it. Each click starts a
	 * new instance of that screen.
	 */
	private void opens(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MRRHomeActivity.this, screen));
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// super runs first, then every result this screen receives is also passed on to RRGeo1.
		RRGeo1.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private class InfoDownLoadTask_member extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			MRRConnection myConnect = new MRRConnection();
			String merchant_id = Constants.StringConstant.MERCHANT_ID.value();
			try {
				// The two requests run one after the other in one try block. If either fails, both
				// replies become "", so a member reply that already arrived is dropped too.
				return new String[] {
						myConnect.downloadUrl(mUrl, MRRXMLGenerate.generateXMLForGetMemberInfo(merchant_id, params[0])),
						myConnect.downloadUrl(mUrl, MRRXMLGenerate.generateXMLForGetLocation(merchant_id, HOME_LOCATION_ID)) };
			} catch (IOException e) {
				// Empty strings parse to a document with no elements. RRMemberUpdate then returns
				// false, and the points text is left as it was.
				return new String[] { "", "" };
			}
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The location is stored before the member check, so it is stored whether or not the
			// member reply is accepted.
			new RRMerchantF().SetMerchantInfo(result[1], HOME_LOCATION_ID);
			if (new RRMemberUpdate().SetMemberInfo(result[0])) {
				((TextView) findViewById(R.id.home_points)).setText(
						"Current Points: " + RRMember.getInstance().memberCurrentPoints);
			}
		}
	}

	private class InfoDownLoadTask_beacons extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				return new MRRConnection().downloadUrl(mUrl,
						RRGeo1.generateXMLForGETActBcnLOC(Constants.StringConstant.MERCHANT_ID.value()));
			} catch (IOException e) {
				// This text is not XML, so onPostExecute finds no result element and returns
				// without saving or starting anything.
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(result);
			NodeList nl = doc.getElementsByTagName("GETActBcnLOCResult");
			if (nl.getLength() == 0 || !"1".equals(parser.getValue((Element) nl.item(0), "iResult"))) {
				return;
			}

			// The set keeps each distinct "uuid|locationid|major" text once, for example
			// "abc|0001|7". The list pl keeps every bcnloc element, duplicates included.
			Set<String> saved = new HashSet<String>();
			List<RRBeaconLoc> pl = new ArrayList<RRBeaconLoc>();
			NodeList beacons = doc.getElementsByTagName("bcnloc");
			for (int i = 0; i < beacons.getLength(); i++) {
				Element e = (Element) beacons.item(i);
				RRBeaconLoc myItem = new RRBeaconLoc();
				myItem.beaconUUID = parser.getValue(e, "bcnUUID");
				myItem.beaconMerchLocID = parser.getValue(e, "bcnLocationid");
				myItem.beaconMajor = Integer.valueOf(parser.getValue(e, "bcnMajor"));
				pl.add(myItem);
				saved.add(myItem.beaconUUID + "|" + myItem.beaconMerchLocID + "|" + myItem.beaconMajor);
			}

			// The whole string set replaces the one saved before, so beacons that are no longer
			// listed drop out.
			SharedPreferences.Editor edit = getSharedPreferences("RRInfoSaved", MODE_PRIVATE).edit();
			edit.putString("MERCHANT_ID", Constants.StringConstant.MERCHANT_ID.value());
			edit.putStringSet("RRBeaconALERTList", saved);
			// commit writes on the main thread before returning, so the saved list is in place
			// before monitoring starts.
			edit.commit();

			// The cast needs the manifest's application class to be RepeatRewardsmemMobLib, or it
			// throws ClassCastException.
			RepeatRewardsmemMobLib app = (RepeatRewardsmemMobLib) getApplication();
			app.startTheActiveBeacon(pl);
			app.setMonitoringActivity(MRRHomeActivity.this);
		}
	}
}
