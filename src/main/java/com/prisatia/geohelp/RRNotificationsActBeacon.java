/*
 * Fetches, off the main thread, the web service's message for a location the member came near, and
 * shows it as a notification when the reply carries one. doACTBEACONNotification starts an
 * AsyncTask. Its background step builds the GETActBcnMSG envelope and posts it with MRRConnection.
 * Its onPostExecute, back on the main thread, reads the reply and calls RRNotifications. The
 * location id and the member key travel as the task's two parameters, in that order. The type sets
 * both the request's sT value and the kind of notification.
 */
package com.prisatia.geohelp;

import android.content.Context;
import android.os.AsyncTask;

import com.prisatia.repeatrewardsmemmoblib.Constants;
import com.prisatia.repeatrewardsmemmoblib.MRRConnection;
import com.prisatia.repeatrewardsmemmoblib.MRRXMLGenerate;
import com.prisatia.repeatrewardsmemmoblib.RRNotifications;
import com.prisatia.repeatrewardsmemmoblib.XMLParser;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the web service for the message of a location the member came near (type "B" beacon, "G"
 * geofence) and hands it to RRNotifications.
 */
public class RRNotificationsActBeacon {

	/**
	 * Read once, when the class is initialised, so a later setThisValue on MERCHANT_URL does not
	 * reach this copy.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();

	public void doACTBEACONNotification(String locationID, Context context, String loyaltymemberMIX, String type) {
		// The application context is kept instead of the caller's, so the running task does not
		// keep the calling screen alive.
		new InfoDownLoadTask_ACTBCNMSG(context.getApplicationContext(), type)
				.execute(locationID, loyaltymemberMIX);
	}

	private class InfoDownLoadTask_ACTBCNMSG extends AsyncTask<String, Void, String> {
		private final Context myContext;
		private final String myType;

		InfoDownLoadTask_ACTBCNMSG(Context context, String type) {
			myContext = context;
			myType = type;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// params[0] is the location id and params[1] the member key, matching the order of
				// the execute call above.
				String xml = MRRXMLGenerate.generateXMLForGETActBcnMSG(
						Constants.StringConstant.MERCHANT_ID.value(), params[0], params[1], myType);
				return new MRRConnection().downloadUrl(mUrl, xml);
			} catch (IOException e) {
				// This text is not XML, so XMLParser turns it into a document with no elements and
				// onPostExecute returns at the empty check.
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			XMLParser parser = new XMLParser();
			NodeList nl = parser.getDomElement(result).getElementsByTagName("GETActBcnMSGResult");
			if (nl.getLength() == 0) {
				return;
			}
			Element e = (Element) nl.item(0);
			String sMsg = parser.getValue(e, "sMsg");
			String sImage = parser.getValue(e, "sImage");
			// only a message for this location is shown
			if ("1".equals(parser.getValue(e, "iResult")) && sMsg != null && !sMsg.equals("")) {
				// A missing image becomes "". Type "B" gives "BEACON", and any other type, "G"
				// included, gives "PUSH".
				new RRNotifications().doNotification(sMsg, sImage == null ? "" : sImage, true, myContext,
						myType.equals("B") ? "BEACON" : "PUSH");
			}
		}
	}
}
