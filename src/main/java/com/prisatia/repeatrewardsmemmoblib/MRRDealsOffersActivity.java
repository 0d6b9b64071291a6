/*
 * Lists the merchant's current deals. onCreate starts a task that posts the GETDealsOffers request
 * in the background. Its onPostExecute, on the main thread, either shows an error dialog or fills
 * the list view. The list holds the trimmed OfferText of each Offer element, in the reply's order.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the merchant's current deals and offers.
 */
public class MRRDealsOffersActivity extends MRRMenuNonActivity {

	private static final String theGAPageName = "RRA_DealsOffers";
	/**
	 * Copied once, when the class is initialised, so a later change to MERCHANT_URL is not seen
	 * here.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first, so the page name is already in place when the superclass's onCreate runs.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setThisValue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealsoffers);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		new InfoDownLoadTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private class InfoDownLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				return new MRRConnection().downloadUrl(mUrl,
						MRRXMLGenerate.generateXMLForGETDealsOffers(Constants.StringConstant.MERCHANT_ID.value()));
			} catch (IOException e) {
				// This text is not XML, so it parses to a document with no elements, and
				// onPostExecute shows the error dialog.
				return "Unable to retrieve web page. URL may be invalid.";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(result);
			NodeList nl = doc.getElementsByTagName("GETDealsOffersResult");
			// The request counts as failed when the result element is missing or its iResult is
			// anything but "1", a missing iResult included.
			if (nl.getLength() == 0 || !"1".equals(parser.getValue((Element) nl.item(0), "iResult"))) {
				new AlertDialog.Builder(MRRDealsOffersActivity.this)
						.setMessage("Unable to process your request at this time.  Please try again.")
						.setTitle("Error")
						.setPositiveButton("OK", null)
						.show();
				return;
			}
			List<String> offers = new ArrayList<String>();
			// Offer elements are searched across the whole document, not only under the result
			// element.
			NodeList items = doc.getElementsByTagName("Offer");
			for (int i = 0; i < items.getLength(); i++) {
				// trim drops the whitespace around the text, such as the whitespace an indented
				// reply adds.
				offers.add(parser.getValue((Element) items.item(i), "OfferText").trim());
			}
			((ListView) findViewById(R.id.dealsoffers_listview)).setAdapter(
					new ArrayAdapter<String>(MRRDealsOffersActivity.this, android.R.layout.simple_list_item_1, offers));
		}
	}
}
