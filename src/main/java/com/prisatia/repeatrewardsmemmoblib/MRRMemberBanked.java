/*
 * Shows the member's current points and the list of offers that can be redeemed with banked
 * points. `onCreate` hides the "no rewards" label, shows the points held on `RRMember`, wires a
 * button to the deals screen and starts `InfoDownLoadTask` with the member key saved in
 * preferences. The task posts a request for the merchant id and that key, and its `iResult` field
 * decides between building the offer list and showing an error dialog. Tapping a list row opens
 * `MRRMemberBanked2` with that offer's key.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.prisatia.helper.HelperStuff;
import com.prisatia.helper.RRColorVars;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRMemberBanked extends MRRMenuNonActivity {

	
	private static final String theGAPageName = "RRA_Banked1";
	
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setThisValue(theGAPageName);
		
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.memberbanked);
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	
            getActionBar().setDisplayHomeAsUpEnabled(true);
        	
        }
    	
		TextView tv1 = (TextView) findViewById(R.id.memberbanked_norewards);
		tv1.setVisibility(View.GONE);

    	SharedPreferences preferences = getSharedPreferences("RRInfoSaved", Context.MODE_PRIVATE);
    	// Returns an empty string when no key was ever saved; the request is still sent with that
    	// empty key.
    	String keyDo =  preferences.getString("loyaltymemberMIX", "");

    	
    	TextView tv2 = (TextView) findViewById(R.id.memberbanked_hdr1); 
    	tv2.setText("Current Points: "+ " " + RRMember.getInstance().memberCurrentPoints.trim());

        // Kept so the click listener can pass the activity to the Intent, since `this` inside the
        // anonymous class is the listener.
        final MRRMemberBanked myACT = this;
        
        Button bt1 = (Button) findViewById(R.id.memberbanked_btnvewoffer);
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

        		Intent myIntent;
        		myIntent = new Intent(myACT, MRRDealsOffersActivity.class); 
        		startActivity(myIntent);
        		
            }
        });
    	
		
		new InfoDownLoadTask(this,keyDo).execute();
    
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
    private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
    	
    	ProgressDialog mDialog;
    	Activity activity;
    	String myKeyDo;
    	RRMemberUpdate myRRMemberUpdate;

    	public InfoDownLoadTask(Activity activity, String keyDo) {
    		this.activity = activity;
    		myKeyDo=keyDo;
    	}

    	protected void onPreExecute() {
    		mDialog = new ProgressDialog(activity);
    		mDialog.setMessage("Please wait...");
    		mDialog.setCancelable(false);
    		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		mDialog.show();
    	}

    	@Override
    	protected String doInBackground(String... urls) {
        	
        	MRRConnection myConnect = new MRRConnection();
            String xmlStr = "";
            
            String merchant_id = Constants.StringConstant.MERCHANT_ID.value();
        	
            try {
            	
        		// Generated inside the try, though only an `IOException` from the download is
        		// caught here.
        		xmlStr = MRRXMLGenerate.generateXMLForGETVisitBankedOffers(merchant_id,myKeyDo);
        		 
            	return myConnect.downloadUrl(mUrl,xmlStr);
            	
            } catch (IOException e) {
            	// If this message parses without result nodes, `iResult` stays empty and the
            	// generic error dialog appears.
            	return "Unable to retrieve web page. URL may be invalid.";
            	
            }

    	}

    	@Override
    	protected void onPostExecute(String result) {
        	
        	
    		if (mDialog.isShowing()) {
    			mDialog.dismiss();
    			}
    		
	    	loadThisPage(result);

    	}
    	

    	private void loadThisPage(String result) {
    		
    		String myError = "";
    		boolean doError = false;
        	HelperStuff mHelperStuff = new HelperStuff(); 
        	
        	ArrayList<HashMap<String, String>> myPoints = new ArrayList<HashMap<String, String>>();
        	HashMap<String, String> resultsList = null;
        	
    		XMLParser parser = new XMLParser();
    		
    		Document doc = parser.getDomElement(result); // getting DOM element
    		NodeList nl = doc.getElementsByTagName("GETVisitBankedOffersResult");

    		// These defaults apply when the reply has no result node. The loop below overwrites
    		// them, so with several result nodes the last one's values win.
    		String iResult = "";
    		String addlMsg  = "";
    		String OfferColorBankAvail = "#ffffff";
    		
    		// looping through all result nodes
    		for (int i = 0; i < nl.getLength(); i++) {
    			resultsList = new HashMap<String, String>();
    			Element e = (Element) nl.item(i);
    			
    			iResult = parser.getValue(e, "iResult");
    			addlMsg = parser.getValue(e, "addlMsg");
    			OfferColorBankAvail = parser.getValue(e, "OfferColorBankAvail");
    			
    		}
    		
    		// Only "1" builds the list. Every other code, including an empty one, falls through to
    		// the error branches below.
    		if (iResult.equals("1")) {

    			// The colour text is converted by `hexit` and stored on the shared `RRColorVars`
    			// instance, where other code can read it.
    			RRColorVars.getInstance().color_visit_bankedavail = mHelperStuff.hexit(OfferColorBankAvail);
    			
    			ListView list1 = (ListView) activity.findViewById(R.id.memberbanked_listview);
        		// Searches the whole document, so `BankedOffer` elements are found wherever they
        		// sit in the reply.
        		NodeList nlItem = doc.getElementsByTagName("BankedOffer");
        		
        		// With no offers the list is hidden and the "no rewards" label made visible again;
        		// no error dialog is shown.
        		if (nlItem.getLength()==0) {
        			list1.setVisibility(View.GONE);
	        		
	        		TextView tv1 = (TextView) activity.findViewById(R.id.memberbanked_norewards);
	        		tv1.setVisibility(View.VISIBLE);

        		} else {
        		
	        		// looping through all banked offer nodes
	        		for (int i = 0; i < nlItem.getLength(); i++) {
	        			resultsList = new HashMap<String, String>();
	        			Element e = (Element) nlItem.item(i);
	        			
	        			String OfferKey = parser.getValue(e, "OfferKey");

	        			// Offers missing points or a key are skipped. Other fields may still be
	        			// stored as whatever the parser returns for them.
	        			if (
	        					(parser.getValue(e, "OfferPoints")!=null) &&
	        					(OfferKey!=null)
	        				) {
	        				
				 			resultsList.put("OfferPoints", parser.getValue(e, "OfferPoints"));
				 			resultsList.put("OfferSortOrder", parser.getValue(e, "OfferSortOrder"));
				 			resultsList.put("OfferType", parser.getValue(e, "OfferType"));
				 			resultsList.put("OfferDollarValue", parser.getValue(e, "OfferDollarValue"));
				     		resultsList.put("OfferText", parser.getValue(e, "OfferText"));
	     		
				     		resultsList.put("OfferDisclaimer", parser.getValue(e, "OfferDisclaimer"));
				     		resultsList.put("OfferKey", parser.getValue(e, "OfferKey"));
				     		
				     		// Parsed as a double and truncated, so "150.75" needs 150 points.
				     		int myRewardNeededPoints = (int) Double.valueOf(parser.getValue(e, "OfferPoints")).doubleValue(); 

				     		String myOfferAvailable = "";
				     		
				     		// The member's points are truncated the same way. For example, "149.9"
				     		// becomes 149, which is below 150, so no "Available!" tag; exactly 150
				     		// would get it.
				     		if (Double.valueOf(RRMember.getInstance().memberCurrentPoints).intValue()>=myRewardNeededPoints){ 
				     			myOfferAvailable = "Available!";
				     			
				     		}
				     		resultsList.put("myOfferAvailable", myOfferAvailable);
			     		
				     		String myOffer = "";
			     		
				     		if (parser.getValue(e, "OfferType").equals("Dollar")){

				     			double dbloffer = Double.valueOf(parser.getValue(e, "OfferDollarValue"));
				     			// Dollar offers show the amount, e.g. "5" becomes "$5.00
				     			// Certificate". The decimal separator follows the device's default
				     			// locale. Other types use the trimmed offer text.
				     			myOffer = String.format("$%.2f Certificate", dbloffer);

				     		} else {
				     			
				     			myOffer = parser.getValue(e, "OfferText").trim();		        				
				     						        				
				     		}
				     		
				     		resultsList.put("myOfferText", myOffer);
				     		resultsList.put("myOfferPointsNeeded", "Points Needed: " + " " +parser.getValue(e, "OfferPoints"));
				     		// Only offers that passed the check are added, so list positions may
				     		// not match `BankedOffer` indexes in the reply.
				     		myPoints.add(resultsList);        				
				 			
	        			}

	        			
	        		}

	             	// Each row of `memberbanked_menu` gets the offer text, points needed and
	             	// availability from the three map keys, in that order.
	             	ListAdapter adapter = new SimpleAdapter(activity, myPoints,
	        				R.layout.memberbanked_menu, new String[] { "myOfferText", "myOfferPointsNeeded", "myOfferAvailable" }, new int[] {
	        						R.id.memberbanked_m_desc, R.id.memberbanked_m_pts, R.id.memberbanked_m_offeravailable });
	        		list1.setAdapter(adapter);
	        		
	        		
	        		list1.setOnItemClickListener(new OnItemClickListener() {
	        		    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	        		    	
	        		    	// `SimpleAdapter` reports each row's position as its id, so `id`
	        		    	// indexes straight into `myPoints` to find the offer key.
	        		    	String myKeyToLookUp = myPoints.get((int) id).get("OfferKey");

	        	        	Intent myIntent;
	        	        	
	        	    		myIntent = new Intent(activity, MRRMemberBanked2.class);
	        	    		myIntent.putExtra("RRKeyToLookUp", myKeyToLookUp );

	        	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        	    			// On Jelly Bean and later, the next screen scales up from a 5×5
	        	    			// area at the top-left corner of the tapped row.
	        	    			ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, 5, 5);
	        	    			startActivity(myIntent, options.toBundle());
	        	    		} else {
	        	    			startActivity(myIntent);
	        	    			
	        	    			}      		    	
	        				
	        		    }
	        		});

        		}
        		
    		} else if (iResult.equals("2")) {
    			myError = "Unable to process your request at this time.  Please try again.";
    			doError = true;
    			
    		} else if (iResult.equals("20")) {
    			// Code "20" is the only one with its own message; "2", "0" and any other value
    			// share the generic retry text.
    			myError = "We cannot find any current rewards.  Please check back later for our updated list.";
    			
    			doError = true;
    		
    		}  else if (iResult.equals("0")) {
    			myError = "Unable to process your request at this time.  Please try again.";
    			doError = true;
    		
    		} else {
    			myError = "Unable to process your request at this time.  Please try again.";
    			doError = true;
    		
    		}

    		if (doError==true) {
    			
    			AlertDialog.Builder popup = new AlertDialog.Builder(activity);
    			popup.setMessage(myError)
    			.setTitle("Error")
    			.setPositiveButton("OK", null);
    			AlertDialog errorDialog = popup.create();
    			errorDialog.show();
    			
    		}


    	}
    	
    }	

}
