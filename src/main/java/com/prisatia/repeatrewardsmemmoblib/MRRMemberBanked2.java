/*
 * Shows one banked reward to the member and lets them redeem it. onCreate reads the saved member
 * value and the offer key from the launching intent, then starts asyncGetRewardInfo, which posts
 * an XML request to the merchant URL and, back on the UI thread, fills in the offer text,
 * disclaimer and balances, or shows an error dialog. When the balance covers the offer and the
 * server allows redemption, the Redeem Now button asks for confirmation and then starts
 * asyncRedeemReward with the same two values, which the first task keeps in its fields. A
 * successful redemption stores the new balances in RRMember, sets inExitWarning to "Y" so that
 * back and home ask before leaving, and runs redeemCountDown, which onDestroy cancels.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRMemberBanked2 extends MRRMenuNonActivity {

	
	/**
	 * Analytics page name, stored in the shared constant at the start of onCreate.
	 */
	private static final String theGAPageName = "RRA_Banked2";
	
	
	
	/**
	 * used for async http posts
	 */
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
	
	
	/* myclass properties: */
	private Activity myAct1;
	/**
	 * Holds "N" or "Y". Only a successful redemption sets it to "Y"; after that, onBackPressed and
	 * the home button ask for confirmation instead of leaving at once.
	 */
	String inExitWarning = "N";
	/** The countdown after a redemption, cancelled when the page is destroyed. */
	CountDownTimer redeemCountDown;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 	

		// Stored before super.onCreate runs, so the page name is already set while the
		// superclass's onCreate executes.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setThisValue(theGAPageName);  
		super.onCreate(savedInstanceState);
		
		// The action bar up arrow is enabled from API 11 (Honeycomb) onwards; its clicks arrive in
		// onOptionsItemSelected as android.R.id.home.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		setContentView(R.layout.memberbanked2);
		// myAct1 is kept for the dialogs and intents built inside listeners, where this would
		// refer to the listener object rather than the activity.
		myAct1 = this;
    	
		// The member value is read from private preferences; if it was never saved, the request is
		// sent with an empty string.
		SharedPreferences sharedPreferences = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
	    String loyaltymemberMIX = sharedPreferences.getString("loyaltymemberMIX", "");
		
	    Bundle b = getIntent().getExtras();
		// Key of the single banked offer to show; the same key is sent again when redeeming.
		// execute() below shows the progress dialog at once, but onPostExecute runs later on the
		// main thread, so the view changes that follow happen before any result is applied.
		String theKeyToLookUp = b.getString("RRKeyToLookUp");
	    
		// AsyncTask subclass
	    new asyncGetRewardInfo(this).execute(loyaltymemberMIX, theKeyToLookUp);
	    
	    
	    // hide the not-found message
	    findViewById(R.id.memberbanked2_notfound).setVisibility(View.GONE);
	    
	    // change button text
		((TextView) findViewById(R.id.memberbanked2_btnRedeemNow)).setText("Redeem Now");
		
        // dismiss button
		Button dismissButton = (Button)  findViewById(R.id.memberbanked2_btndismiss);
		// Dismiss finishes without the exit check; a successful redemption hides this button, so
		// it cannot bypass the warning.
		dismissButton.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		finish();
	        	}
			});
	}
	
	


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the up arrow is handled here; every other item goes to the superclass menu
		// handling.
		switch (item.getItemId()) {
	        case android.R.id.home:
		       
	        	// Before a redemption the up arrow falls through to super. Afterwards it shows a
	        	// confirmation and returns true without leaving until OK is pressed.
	        	if (inExitWarning.equals("Y")) {
					
	            	AlertDialog.Builder dialog2 = new AlertDialog.Builder(myAct1);
					
					dialog2.setTitle("Redeem");
					dialog2.setMessage("Are you sure you wish to leave this page?");

					dialog2.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// OK returns to MRRMemberBanked. If an instance is already in the
							// task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities above it, this
							// page included, instead of stacking a new copy.
							Intent intent = new Intent(myAct1, MRRMemberBanked.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);									
					    } });

					// Cancel has an empty listener, so the dialog just closes and the page stays.
					dialog2.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
					    } });

					dialog2.show();
	            }
	            else {
	                return super.onOptionsItemSelected(item);
	            }

		
	        return true;
	            
	    default:
	    	return super.onOptionsItemSelected(item);
		}	    
	}

	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is null until a redemption succeeds. Cancelling it stops further onTick and
		// onFinish calls, which would otherwise keep writing into the views of a destroyed
		// activity.
		if (redeemCountDown != null) redeemCountDown.cancel();
	}

	@Override
	public void onBackPressed()
		{
			// Same exit rule as the up arrow. Before a redemption, back finishes at once.
			// Afterwards the dialog cannot be dismissed by back or an outside touch; Yes finishes,
			// and No, with a null listener, only closes the dialog.
			if (inExitWarning.equals("Y")) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setMessage("Are you sure you wish to leave this page?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int i)
						{
				            myAct1.finish();
						}
					})
				.setNegativeButton("No", null);
				
				dialog.show(); // display dialog
			}
			else {
				this.myAct1.finish(); 
			}

		}
	
	
	
	
	/****************************************************************************
	 * 
	 *              async Task to Redeem the Banked Reward
	 *      
	 *****************************************************************************/		
	private class asyncRedeemReward extends AsyncTask<String, Void, String> {
		
		/**
		 * The activity whose views this task updates; asyncGetRewardInfo passes its own activity
		 * here.
		 */
		Activity myActivity;
		public asyncRedeemReward(Activity tmpActivity) {
			myActivity = tmpActivity;
		}
		
		ProgressDialog mDialog;
		
		@Override
		protected void onPreExecute() {
			// The spinner cannot be cancelled, so the user waits until onPostExecute dismisses it.
			mDialog = new ProgressDialog(myActivity);
			mDialog.setMessage("Please wait...");
			mDialog.setCancelable(false);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
            MRRConnection myConn1 = new MRRConnection();    
        	
            String strPosted = "";
            try {
            	// params[0] is the member value and params[1] the offer key, both taken from
            	// asyncGetRewardInfo's fields.
            	strPosted = MRRXMLGenerate.generateXMLForPOSTMVisitRedBank(Constants.StringConstant.MERCHANT_ID.value(), params[0], params[1]);	
            
            	// note that this returns XML
            	return myConn1.downloadUrl(mUrl, strPosted);
            } catch (IOException e) {
            	// On IOException a plain message, not XML, is returned; onPostExecute passes it to
            	// loadThisPage like any other reply.
            	return "Unable to retrieve web page. URL may be invalid.";
            }
        }

		@Override
		protected void onPostExecute(String result) {
           
            try {            	
            	// The dialog is closed before parsing, so it goes away whether loadThisPage
            	// succeeds or throws.
            	if(mDialog.isShowing())
    				mDialog.dismiss();
            	
            	loadThisPage(result);
            	
            } catch (Exception e) {
                // Any exception thrown while reading the reply or updating views ends here as a
                // long toast, and no error dialog is shown.
                Toast.makeText(getApplicationContext(),"Unable to retrieve information at this time",Toast.LENGTH_LONG).show(); 
            } 
		}
		
	
		/**
		 * Reads the POSTMVisitRedBankResult reply. iResult "1" starts the post-redemption
		 * countdown; any other value, including a reply with no result element, shows the error
		 * dialog.
		 */
		private void loadThisPage(String theXMLResultsString) {

			String myErrMessage = "";
			int errorFlag = 0;

	    	XMLParser parser1 = new XMLParser();
	    	
	        Document doc = parser1.getDomElement(theXMLResultsString); // getting DOM element
	        NodeList nl = doc.getElementsByTagName("POSTMVisitRedBankResult");

			String iResult = "";
			String addlMsg = "";
			String OfferRedeemTimer = "0";
			String OfferShowCertNum = "";
			String sCertNum= "";
			String NewCurrentBal = "";
			String NewCurrentBalRD = "";
			
	        // Each matching element overwrites the locals, so the last one wins. With none,
	        // iResult stays empty and the error branch is taken.
	        for (int i = 0; i < nl.getLength(); i++) {
	            Element e = (Element) nl.item(i);
	            
	            iResult =  parser1.getValue(e, "iResult"); 
	            addlMsg =  parser1.getValue(e, "addlMsg");
	            OfferRedeemTimer =  parser1.getValue(e, "iRedeemTimer");
	            sCertNum =  parser1.getValue(e, "sCertNum");
	            OfferShowCertNum =  parser1.getValue(e, "OfferShowCertNum");  // ('N' or 'Y' to show 'CertNumber')

	            /* replace the new balance values: */
	            NewCurrentBal =  parser1.getValue(e, "NewCurrentBal");
	            NewCurrentBalRD =  parser1.getValue(e, "NewCurrentBalRD");
				// The new balances are written to the shared RRMember instance as soon as a result
				// element is read, before iResult is checked.
				RRMember.getInstance().memberCurrentPoints = NewCurrentBal;
				RRMember.getInstance().memberCurrentPointsRD = NewCurrentBalRD;


	        }  // end loop


	        //************************
			if (iResult.equals("1")) {
				
				// *****************************  start a count down timer *******************************
				
				Double doubleRedeemTimer = Double.valueOf(OfferRedeemTimer);
				// The timer value is in minutes, parsed as a double and truncated: "15" gives
				// 15*1000*60 = 900000 ms, and "2.5" gives 2 minutes, or 120000 ms.
				long millisInFuture = doubleRedeemTimer.intValue() * 1000 * 60;  // minutes to milliseconds
				long countDownInterval = 1000;  // once every 1000 milliseconds = 1 seconds

				
				// prevent user from leaving page
				inExitWarning = "Y";
				

               	// change button layouts to NOT VISIBLE
				myActivity.findViewById(R.id.memberbanked2_btnRedeemNow).setVisibility(View.GONE);
				myActivity.findViewById(R.id.memberbanked2_lblNewBalance).setVisibility(View.GONE);
				myActivity.findViewById(R.id.memberbanked2_lblCurrentBalance).setVisibility(View.GONE);

               	// show the countdown, hide the dismiss button
				myActivity.findViewById(R.id.memberbanked2_countdown).setVisibility(View.VISIBLE);
				// With inExitWarning set and dismiss hidden, the only ways out are back and the up
				// arrow, both of which ask for confirmation.
				myActivity.findViewById(R.id.memberbanked2_btndismiss).setVisibility(View.GONE);
				((TextView) myActivity.findViewById(R.id.memberbanked2_countdown2)).setText(addlMsg);
				
				/* check to see if we are show the cert number: (OfferShowCertNum =  ('N' or 'Y') */
				if (OfferShowCertNum.equals("Y")) {
					((TextView) myActivity.findViewById(R.id.memberbanked2_countdown3)).setText("Certificate Number:  "+sCertNum);
					// The certificate line is filled and shown only when the server sends "Y";
					// otherwise this view is not touched here.
					myActivity.findViewById(R.id.memberbanked2_countdown3).setVisibility(View.VISIBLE);
				}
				
				myActivity.findViewById(R.id.memberbanked2_countdown2).setVisibility(View.VISIBLE);
				
				
				// Kept in the outer field so onDestroy can cancel it; it ticks every second until
				// the minutes run out.
				redeemCountDown = new CountDownTimer(millisInFuture, countDownInterval) {
					 public void onTick(long millisUntilFinished) {
					     // Example: 125400 ms left gives 125 seconds, which is 2 minutes and 5
					     // seconds, shown as "Time Remaining: 2:05"; %02d pads the seconds.
					     long seconds = millisUntilFinished / 1000;
				         int minutes = (int) (seconds / 60);
				         int seconds2 = (int) (seconds % 60);
				         ((TextView) myActivity.findViewById(R.id.memberbanked2_countdown)).setText(String.format("Time Remaining: %s:%02d", String.valueOf(minutes), seconds2));
					 }
				     // Only the text changes at the end; inExitWarning stays "Y" and the buttons
				     // stay hidden.
				     public void onFinish() {
				         ((TextView) myActivity.findViewById(R.id.memberbanked2_countdown)).setText("Time has run out.");
				     }
				}.start();
				// *****************************  END count down timer *******************************
				

			}   // END IF RESULT = 1
	        else
	        {
				// Every result other than "1", including an empty one, gets the same generic
				// message.
				myErrMessage = "Unable to process your request at this time.  Please try again.";

				errorFlag = 1;
	        }
	        //**********************
	        
	        
	        
	        // display error  
			if (errorFlag == 1)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(myActivity);
				dialog
				.setMessage(myErrMessage)
				.setTitle("Error")
				.setPositiveButton("OK",null);
				dialog.create().show();

			}
		}
		
		
		
	}   // end private class asyncRedeemReward












	
   /****************************************************************************
     * 
     *          async Task to Get A Single Banked Reward
     *      
     *****************************************************************************/	
	private class asyncGetRewardInfo extends AsyncTask<String, Void, String> {
			
		
		Activity myActivity;
		public asyncGetRewardInfo(Activity tmpActivity) {
			myActivity = tmpActivity;
		}
		
		ProgressDialog mDialog;
		
		/**
		 * Copied from the execute arguments in doInBackground and read later by the Redeem Now
		 * confirmation, which passes them to asyncRedeemReward. They are empty until the
		 * background step runs.
		 */
		String loyaltymemberMIX = "";
		String lookupKey = "";

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(myActivity);
			mDialog.setMessage("Please wait...");
			mDialog.setCancelable(false);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
            MRRConnection myConn1 = new MRRConnection();
        	
            String strPosted = "";
            try {
            	
            	// Stored before the request is built, so the redeem flow reuses exactly the values
            	// used for this lookup.
            	loyaltymemberMIX = params[0];
            	lookupKey = params[1];
            	
            	strPosted = MRRXMLGenerate.generateXMLForGETVisitOneBankedOffer(Constants.StringConstant.MERCHANT_ID.value(), params[0], params[1]);	
            
            	// note that this returns XML
            	return myConn1.downloadUrl(mUrl, strPosted);
            } catch (IOException e) {
            	// As in the redeem task, a plain message replaces the XML on IOException.
            	return "Unable to retrieve web page. URL may be invalid.";
            }
        }

		@Override
		protected void onPostExecute(String result) {
           
            try {            	
            	if(mDialog.isShowing())
    				mDialog.dismiss();
            	
            	loadThisPage(result);
            	
            } catch (Exception e) {
                // Failures in parsing or in filling the views end as a toast instead of the error
                // dialog.
                Toast.makeText(getApplicationContext(),"Unable to retrieve information at this time",Toast.LENGTH_LONG).show(); 
            } 
		}
		
		
		/**
		 * Decodes the GETVisitOneBankedOfferResult reply into a result code, a confirmation text,
		 * the certificate flag and a redemption switch. It then reads the BankedOffer data and
		 * chooses one of three views: redeemable, blocked by the server, or not yet affordable.
		 * Failures go to an error dialog.
		 */
		private void loadThisPage(String theXMLResultsString) {
			
	 		
	 		int errorFlag = 0;
			String myErrMessage = "";
			String iResult = "";
			// Default confirmation text, replaced by OfferRedeemWarningBanked whenever a result
			// element is present.
			String myofferRedeemWarningBanked = "Are you sure you wish to redeem this reward?";
			String myofferShowCertNum = "";
			// Redemption is allowed only when the server sends exactly "Y".
			String ALLOWREDEMPTION = "N";
			
			int iCurrentBalance = 0;
			int iOfferPoints = 0;
			int myOfferRedeemTimer = 0;


	        // holds the values of the offer read from the XML
	        HashMap<String, String> offerMap = new HashMap<String, String>();
	    	XMLParser parser1 = new XMLParser();
	    	
	        Document doc = parser1.getDomElement(theXMLResultsString); // getting DOM element
	        NodeList nl = doc.getElementsByTagName("GETVisitOneBankedOfferResult");

	        
	        // As in the redeem reply, later result elements overwrite earlier ones.
	        for (int i = 0; i < nl.getLength(); i++) {
	            Element e = (Element) nl.item(i);
	            
	            // retrieve/store the message:
	            iResult = parser1.getValue(e, "iResult"); 
				myofferShowCertNum = parser1.getValue(e, "OfferShowCertNum"); // ('N' or 'Y' to show 'CertNumber')
				myofferRedeemWarningBanked = parser1.getValue(e, "OfferRedeemWarningBanked");
				ALLOWREDEMPTION = parser1.getValue(e, "ALLOWREDEMPTION"); 

	        }
	        
	        // Only code "1" leads on to reading the offer, and even then a reply without any
	        // BankedOffer element ends in the error dialog.
	        if (iResult.equals("1")) {


				nl = doc.getElementsByTagName("BankedOffer");

				if (nl.getLength() == 0) {
					myErrMessage = "Unable to process your request at this time.  Please try again.";
					errorFlag = 1;
				}
				else
				{
			        // Every qualifying offer writes the same keys, so with several BankedOffer
			        // elements the last one that has both OfferPoints and OfferKey is the one
			        // shown.
			        for (int i = 0; i < nl.getLength(); i++) {
			            Element e = (Element) nl.item(i);
			            
			            String theOfferKey = parser1.getValue(e, "OfferKey"); 
			            
			            if (parser1.getValue(e, "OfferPoints") != null && theOfferKey != null) {
				            // add each child node to HashMap key => value
				            offerMap.put("OfferPoints",  parser1.getValue(e, "OfferPoints"));
				            offerMap.put("OfferSortOrder",  parser1.getValue(e, "OfferSortOrder"));
				            offerMap.put("OfferType",  parser1.getValue(e, "OfferType"));
				            offerMap.put("OfferDollarValue",  parser1.getValue(e, "OfferDollarValue"));
				            offerMap.put("OfferText",  parser1.getValue(e, "OfferText"));
				            offerMap.put("OfferDisclaimer",  parser1.getValue(e, "OfferDisclaimer"));
				            offerMap.put("OfferKey",  parser1.getValue(e, "OfferKey"));
				            offerMap.put("OfferRedeemTimer",  parser1.getValue(e, "OfferRedeemTimer"));
				            
				            offerMap.put("myOfferAvailable" , ""); // to mark as used/not used
				            
				            String tempOfferText = "";
				            
				            // Dollar offers get generated text: an OfferDollarValue of "12.5"
				            // becomes "$12.50 Certificate". Other types use OfferText as given,
				            // trimmed.
				            if (parser1.getValue(e, "OfferType").equals("Dollar")) {
				        		
				            	Double d4 = Double.valueOf(parser1.getValue(e, "OfferDollarValue"));
				            	
				            	tempOfferText = String.format("$%.2f Certificate", d4); 
				            } else {
				            	tempOfferText = parser1.getValue(e, "OfferText").trim();
				            }
				            
				            offerMap.put("myOfferText" , tempOfferText);
			            	offerMap.put("myOfferPointsNeeded" , "Points Needed:  "+parser1.getValue(e, "OfferPoints"));
			            }
			        }
				}
	        }  // Result = 1
	        else {
		        
				// Code "20" means there are no current rewards and gets its own message; "2", "0"
				// and any other code share the generic one.
				if (iResult.equals("2")) {
					myErrMessage = "Unable to process your request at this time.  Please try again.";
					errorFlag = 1;
	        	} else if (iResult.equals("20")) {
					myErrMessage = "We cannot find any current rewards.  Please check back later for our updated list.";
					errorFlag = 1;
				} else if (iResult.equals("0")) {
					myErrMessage = "Unable to process your request at this time.  Please try again.";
					errorFlag = 1;
				} else {
					myErrMessage = "Unable to process your request at this time.  Please try again.";
					errorFlag = 1;
				}
			}
	        
	        //******************
	        
	        boolean bShowNewRewardInfo = true;

	        // if no errors then show the offer:
			if (errorFlag == 0)
			
			{
				// Points and balance are parsed as doubles and truncated, so "100.0" counts as
				// 100. The balance comes from the shared RRMember instance, not from this reply.
				iOfferPoints = Double.valueOf(offerMap.get("OfferPoints").trim()).intValue();		
				
				// use the stored current points
				iCurrentBalance = Double.valueOf(RRMember.getInstance().memberCurrentPoints).intValue();
				myOfferRedeemTimer = Double.valueOf(offerMap.get("OfferRedeemTimer").trim()).intValue();
				

				
				// Trimmed into a final local so that the click listener below can capture it.
				final String myofferRedeemWarningTrimmed = myofferRedeemWarningBanked.trim();

				
				// now we have offer info to display
				
				// provide the offer text
				((TextView) this.myActivity.findViewById(R.id.memberbanked2_theOffer)).setText(offerMap.get("myOfferText").trim());
				this.myActivity.findViewById(R.id.memberbanked2_theOffer).setVisibility(View.VISIBLE);

				// provide the offer disclaimer
				((TextView) this.myActivity.findViewById(R.id.memberbanked2_theDisclaimer)).setText(offerMap.get("OfferDisclaimer").trim());
				this.myActivity.findViewById(R.id.memberbanked2_theDisclaimer).setVisibility(View.VISIBLE);


				// bShowNewRewardInfo starts true and both branches here clear it, so it stays true
				// only when the balance is below the offer's points. Example: balance 80 and offer
				// 100 skip this block and end up showing "Available at:  100 points".
				if (iCurrentBalance >= iOfferPoints) {
					// eligible to redeem the offer if ALLOWREDEMPTION="Y":
					if (!ALLOWREDEMPTION.equals("Y")) {
						// offer is NOT eligible for redemption:
						bShowNewRewardInfo = false;
					
						// change button layouts to NOT VISIBLE
						this.myActivity.findViewById(R.id.memberbanked2_btnRedeemNow).setVisibility(View.GONE);
						this.myActivity.findViewById(R.id.memberbanked2_lblNewBalance).setVisibility(View.GONE);
						this.myActivity.findViewById(R.id.memberbanked2_lblCurrentBalance).setVisibility(View.GONE);

	               		// hide the countdown and the dismiss button
						this.myActivity.findViewById(R.id.memberbanked2_countdown).setVisibility(View.GONE);
						this.myActivity.findViewById(R.id.memberbanked2_btndismiss).setVisibility(View.GONE);
	                	
						// display message
						((TextView) this.myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail)).setText("We apologize but we are currently making changes to our loyalty program and are unable to issue Rewards at this time.");
						// The server's refusal is shown here even though the balance would cover
						// the offer.
						this.myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail).setVisibility(View.VISIBLE);
						this.myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail2).setVisibility(View.GONE);
					}
					else {
						// Redeemable case: balance 250 and offer 100 show "Current Balance:  250
						// points" and "Balance After Redemption:  150  points" before anything is
						// posted.
						bShowNewRewardInfo = false;
						
	                	
						// provide points information:
						((TextView) this.myActivity.findViewById(R.id.memberbanked2_btnRedeemNow)).setText("Redeem Now");
	               		// change button  VISIBLE
						this.myActivity.findViewById(R.id.memberbanked2_btnRedeemNow).setVisibility(View.VISIBLE);
						((TextView) this.myActivity.findViewById(R.id.memberbanked2_lblNewBalance)).setText(String.format("Balance After Redemption:  %s  points  ", String.valueOf(iCurrentBalance - iOfferPoints)));
						this.myActivity.findViewById(R.id.memberbanked2_lblNewBalance).setVisibility(View.VISIBLE);
						((TextView) this.myActivity.findViewById(R.id.memberbanked2_lblCurrentBalance)).setText(String.format("Current Balance:  %s  points  ", String.valueOf(iCurrentBalance)));
						this.myActivity.findViewById(R.id.memberbanked2_lblCurrentBalance).setVisibility(View.VISIBLE);

						// redeem button asks for confirmation first
						this.myActivity.findViewById(R.id.memberbanked2_btnRedeemNow).setOnClickListener(new View.OnClickListener() {
							// Nothing is posted until OK is pressed in the confirmation; each OK
							// starts a new asyncRedeemReward with the values saved by this task.
							public void onClick(View v) {
								
								// display confirmation
				            	AlertDialog.Builder dialog3 = new AlertDialog.Builder(myActivity);
								dialog3
									.setTitle("Redeem")
									.setMessage(myofferRedeemWarningTrimmed);

								dialog3.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// do the posting:
										// AsyncTask subclass
									    new asyncRedeemReward(myActivity).execute(loyaltymemberMIX, lookupKey);
									}});
								
								dialog3.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
								    } });
								
								dialog3.show();
					        } });
						
					}
				}
				
				


				
				// Not-yet-affordable case: the redeem controls are hidden, and the required points
				// and current balance are shown instead.
				if (bShowNewRewardInfo) {
					// let them know that they are not eligible for redemption:
					// hide the redeem button
					this.myActivity.findViewById(R.id.memberbanked2_btnRedeemNow).setVisibility(View.GONE);
					this.myActivity.findViewById(R.id.memberbanked2_lblNewBalance).setVisibility(View.GONE);
					this.myActivity.findViewById(R.id.memberbanked2_lblCurrentBalance).setVisibility(View.GONE);

               		// hide the countdown and the dismiss button
					this.myActivity.findViewById(R.id.memberbanked2_countdown).setVisibility(View.GONE);
					this.myActivity.findViewById(R.id.memberbanked2_btndismiss).setVisibility(View.GONE);
					
					
					// display message
					((TextView) this.myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail)).setText(String.format("Available at:  %s points", String.valueOf(iOfferPoints)));
					this.myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail).setVisibility(View.VISIBLE);
					((TextView) this.myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail2)).setText(String.format("Current Balance:  %s points", String.valueOf(iCurrentBalance)));
					this.myActivity.findViewById(R.id.memberbanked2_theOfferNotAvail2).setVisibility(View.VISIBLE);
				}
				
			}	
	    	

	        // display error  
			if (errorFlag == 1)
			{
				// Reached for any error code, or when code "1" came without a BankedOffer; the
				// offer views are then left as they were.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this.myActivity);
				dialog
				.setMessage(myErrMessage)
				.setTitle("Error")
				.setPositiveButton("OK",null);
				dialog.create().show();

			}
	        
		}
		
	}	
	
	
	
	

}
