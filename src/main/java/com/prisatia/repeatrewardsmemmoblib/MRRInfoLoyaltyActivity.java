/*
 * Shows the merchant's loyalty-program text, fetched from the merchant server when the screen
 * opens. `onCreate` clears the text view, pads the scroll view and starts `InfoDownLoadTask`. The
 * task shows a spinner that cannot be cancelled, then posts a generated XML request for the
 * merchant id to `MERCHANT_URL` in the background. Back on the UI thread it dismisses the spinner
 * and parses the reply. The text view is filled only when the reply's `ValidMerchLoc` is "Y"; any
 * exception during that step shows a toast instead.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRInfoLoyaltyActivity extends MRRMenuNonActivity {
	
	private static final String theGAPageName = "RRA_LoyaltyInfo";
	
	/**
	 * A static final field, so the URL is read once when the class is initialised and not on each
	 * request.
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setThisValue(theGAPageName);
		
        super.onCreate(savedInstanceState);
		setContentView(R.layout.infoloyalty);
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	
            getActionBar().setDisplayHomeAsUpEnabled(true);
        	
        }
    	

    	TextView tv1 = (TextView) findViewById(R.id.infoloyalty_about);
    	// Cleared so nothing shows until the download finishes; it stays empty if the reply does
    	// not qualify.
    	tv1.setText("");
    	
    	ScrollView sv1 = (ScrollView) findViewById(R.id.scrollView); 
    	// `setPadding` takes pixels, so the padding does not scale with screen density.
    	sv1.setPadding(28, 28, 28, 28);

    	new InfoDownLoadTask(this).execute();
    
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

    	public InfoDownLoadTask(Activity activity) {
    		this.activity = activity;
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
        	
        	xmlStr = MRRXMLGenerate.generateXMLForgetAboutLOL(merchant_id);
        	
            try {
            	return myConnect.downloadUrl(mUrl,xmlStr);
            	
            } catch (IOException e) {
            	// This plain message is not XML, yet `onPostExecute` hands it to the parser like
            	// any real reply.
            	return "Unable to retrieve web page. URL may be invalid.";
            	
            }

    	}

    	@Override
    	protected void onPostExecute(String result) {

    		// Everything after the download, including dismissing the dialog and parsing, sits in
    		// this try. A null or malformed value therefore ends in the toast rather than a crash.
    		try {
    			

		    	if (mDialog.isShowing()) {
		    		mDialog.dismiss();
		    		}
		
		    	loadThisPage(result);

    		} catch (Exception e) {
    			Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
    			
    			}

    	}
    	

    	private void loadThisPage(String result) {
    		
    		String myAbout="";
        	HashMap<String, String> aboutValues = new HashMap<String, String>();
    		XMLParser parser = new XMLParser();
    		
    		Document doc = parser.getDomElement(result); // getting DOM element
    		

    		NodeList nl = doc.getElementsByTagName("GetLOLAboutResult");
    		

    		
    		// looping through all result nodes
    		for (int i = 0; i < nl.getLength(); i++) {
    			Element e = (Element) nl.item(i);
    			
    			NodeList gChilds = e.getChildNodes();
    			
    	            // looping through all child elements of the result node
    	            for (int g = 0; g < gChilds.getLength(); g++) {
    	            	
    	            	// Only element children carry values; text between the tags is skipped.
    	            	if (!(gChilds.item(g) instanceof Element)) continue;
    	            	Element elm = (Element) gChilds.item(g);
	            		// Each child element of a result node becomes a map entry keyed by its tag
	            		// name, with the value looked up again by that name within `e`. If several
	            		// result nodes repeat a tag, the last one processed wins.
	            		aboutValues.put(elm.getTagName(), parser.getValue(e, elm.getTagName()));
	            		
    	            }
                
    		}
    		
	        // The null check covers replies without `ValidMerchLoc`; in that case the text view
	        // stays empty.
	        if (aboutValues.get("ValidMerchLoc") != null) {
	            	
	   		 	if (aboutValues.get("ValidMerchLoc").equals("Y")) {
				 			
   
				 	// If `Cinfo` is absent, `myAbout` is null and the `replace` below throws.
				 	// `onPostExecute` catches that and shows the toast.
				 	myAbout = aboutValues.get("Cinfo");
				 	// Every occurrence of the fixed marker string becomes a line break, so the
				 	// server can send multi-line text in one value.
				 	myAbout = myAbout.replace("ttttthhddyyyRR;", "\n");
   
				 	TextView tv1 = (TextView) activity.findViewById(R.id.infoloyalty_about);
				 	tv1.setText(myAbout);
	   						
	   		 	}
	   		 	   	
	        }
    		
    	}
    	
    }

}
