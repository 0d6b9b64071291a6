/*
 * Second enrollment screen: it shows the member number handed over by the previous screen, checks
 * a typed username and two password entries on the device, then sends them with the saved RRUIDD
 * value to the merchant service on a background task. The reply XML is flattened into a
 * tag-to-text map, and its codes decide between an error dialog and saving the returned MIX, then
 * opening the home screen. The click handler passes the captured member numbers and typed values
 * to InfoDownLoadTask, whose onPreExecute, doInBackground and onPostExecute run in that order
 * around the single network call.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRMemberEnroll2Activity extends MRRMenuNonActivity
{
	private static final String theGAPageName = "RRA_MemberEnroll2";
	private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value(); 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		//Set the google analytics thePageName 
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setThisValue(theGAPageName );
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberenroll2);

		// getActionBar only exists from Honeycomb on, so older devices skip the Up button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Show the Up button in the action bar.
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		//get the member value
		String memberNumber = "";
		String memberNumberD = "";
		memberNumber = this.getIntent().getExtras().getString("RRMemberNew2MemNum");
		memberNumberD = this.getIntent().getExtras().getString("RRMemberNew2MemNumD");
 
		//hide the keyboard when touching the layout
		LinearLayout layout = (LinearLayout) findViewById(R.id.memberenroll2_layout);
		// Returning false leaves the touch unconsumed, so the view's normal handling, such as
		// scrolling, still runs after the keyboard is hidden.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
			    hideKeyboard(v);
			    return false;
			}
		}); 
		ScrollView layout2 = (ScrollView) findViewById(R.id.memberenroll2_scrollView);
		layout2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
			    hideKeyboard(v);
			    return false;
			}
		});		
		//added just in case 
		if (memberNumber  ==null){
			memberNumber="";
		} 
		if (memberNumberD   ==null){
			memberNumberD="";
		} 
		TextView theTextView = (TextView) findViewById(R.id.memberenroll2_memnum);
		theTextView.setText(memberNumberD);
		
		// Copied into finals because the anonymous click listener can only capture final locals.
		final	Activity myActivity = this;	
		final String mymemberNumber = memberNumber;
		final String mymemberNumberD = memberNumberD;
		final Button btnnew = (Button) findViewById(R.id.memberenroll2_btnnew);
		btnnew.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				String userN = "";
				String userP1 = "";
				String userP2 = "";
				
				EditText editText = (EditText) findViewById(R.id.memberenroll2_username);
				userN = editText.getText().toString();
				editText = (EditText) findViewById(R.id.memberenroll2_userpass1);
				userP1 = editText.getText().toString();
				editText = (EditText) findViewById(R.id.memberenroll2_userpass2);
				userP2 = editText.getText().toString();

				boolean hadError = false;
				String errMessage = "";
				
				//get the UID
				SharedPreferences savedInfo = getSharedPreferences("RRInfoSaved" , MODE_PRIVATE); 
				// Falls back to an empty string when nothing was saved; this value later travels
				// as urls[0] into doInBackground.
				String uid = savedInfo.getString("RRUIDD", "");
			
				// Only the first failing check is reported. For example, username "abc" with an
				// empty password reports the blank password, because the blank checks come before
				// the length checks. Only the first password is length-checked; the second only
				// has to equal it.
				if (userN.equals("")){
					errMessage = "Username cannot be blank";
					hadError = true;					
				}else if (userP1.equals("")){
					errMessage = "Passwords cannot be blank";
					hadError = true;										
				} else if (userN.length()<7){
					errMessage = "Usernames must be 7 or more characters";
					hadError = true;					
				} else if (userP1.length()<7){
					errMessage = "Passwords must be 7 or more characters";
					hadError = true;										
				}  else if (userP1.equals(userP2) == false){
					// On a mismatch both password boxes are cleared so the user must retype them,
					// while the username is kept.
					hadError = true;				
					//clear the text boxes
					TextView m_text = (TextView) findViewById(R.id.memberenroll2_userpass1);
					m_text.setText("");
					m_text = (TextView) findViewById(R.id.memberenroll2_userpass2);
					m_text.setText("");
					errMessage = "Passwords do not match";
				}
				
				//if there was an error then let the user know
				if (hadError == true){
					AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
					builder.setMessage(errMessage)
					       .setTitle("Warning")
					       .setPositiveButton("OK", null);
					
					// Create the AlertDialog object and show it
					AlertDialog dialog2 = builder.create();					
					dialog2.show();
				}
				else{
					// A fresh task is created per click, since an AsyncTask instance can only be
					// executed once.
					new InfoDownLoadTask(myActivity, mymemberNumber, mymemberNumberD, userN, userP1).execute(uid);
				}

			}});
	}
		


	/*create a thread to get the info from the url */
	private class InfoDownLoadTask extends AsyncTask<String, Void, String> {
		//Downloads the XML in the background, parses it and opens the home activity on success
		Activity activity;
		String memNum;
		String memNumD;
		String userN;
		String userP;
		ProgressDialog mDialog;	
		//attributes of the loader, basically the memberNumber of the person logging in
        public InfoDownLoadTask(Activity MyActivity, String memNum, String memNumD, String userN, String userP) {
               activity = MyActivity;   
               this.memNum = memNum;       
               this.memNumD = memNumD;     
               this.userN = userN;     
               this.userP = userP;        
        }
		@Override
		protected void onPreExecute()
		{//create a dialog which tells the user to wait
			// The dialog cannot be cancelled, which blocks further clicks until onPostExecute
			// dismisses it.
			mDialog = new ProgressDialog(activity);
			mDialog.setMessage("Please wait..."); 
			mDialog.setCancelable(false);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
			mDialog.show();			
		}
		@Override 
        protected String doInBackground(String... urls) { 
			//run a connection in the background   
			MRRConnection theConnect = new MRRConnection(); 
			// The request carries the merchant id, both member number forms, the credentials and
			// the saved RRUIDD value, and is posted to the merchant URL.
			String theXML = MRRXMLGenerate.generateXMLForcreateUP( Constants.StringConstant.MERCHANT_ID.value(),
				memNum, memNumD, userN, userP, urls[0]);
			try{
	        return theConnect.downloadUrl(mUrl,theXML);					
			}catch (IOException e) {
				// The failure text is returned as the result, so onPostExecute hands it to
				// loadThisPage like any reply.
				return "Unable to retrieve web page. URL may be invalid.";
			}		
        }
        @Override
        protected void onPostExecute(String result){
        	// Any exception while handling the reply ends in the toast. That includes a reply that
        	// lacks one of the checked tags: hash.get then returns null and the equals call
        	// throws.
        	try{
				if (   mDialog.isShowing() ){
					mDialog.dismiss();
				}
				loadThisPage(result);  
				
        	}catch(Exception ex){
				Toast.makeText(
						getApplicationContext(),
						"Unable to retrieve information at this time",
						Toast.LENGTH_LONG).show();         			
        	}

        }

		private void loadThisPage(String xmlResult) {
        	boolean hadError = false;
        	//these are the values returned
        	String returnResponse = "";
        	String MIX = "";
        	String validMerch = "";
        	String hadErr = "";
        	String errMessage = "";
        	
        	//create a hash for the results
        	HashMap<String,String> hash = new HashMap<String,String>();
			//create the parser
			XMLParser parser = new XMLParser();
			//parse the document
			Document doc = parser.getDomElement(xmlResult); 
			//get the result nodes
			NodeList nlCol = doc.getElementsByTagName("CreateMUPResult");
			//create an Element
			Element eCol=null;
			//the child element currently read
			Element e = null;
			
			// Element children of every CreateMUPResult node are stored by tag name. A tag that
			// repeats keeps the value from the last node read.
			for (int j = 0; j < nlCol.getLength(); j++) {
				eCol = (Element) nlCol.item(j);	
				NodeList nl = eCol.getChildNodes();
								
				for (int i = 0; i < nl.getLength(); i++) {
					if (!(nl.item(i) instanceof Element)) continue; // text between the tags
					e = (Element) nl.item(i);
					hash.put(e.getTagName() , parser.getValue(eCol, e.getTagName()));
				}
			}
			//now get the returned values we need to check them
			returnResponse = hash.get("returnResponse");
			MIX = hash.get("MIX");
			hadErr = hash.get("hadErr");
			validMerch = hash.get("validMerch");
		
			//check for errors 
			if (xmlResult.equals("")){
				hadError = true;
				errMessage = "An error occurred while processing request, please try again";						
			} else if (hadErr.equals("Y") == true){
				hadError = true;
				errMessage = "An error occurred while processing request, please try again";						
			} else if (validMerch.equals("N") == true){
				hadError = true;
				errMessage = "An error occurred while processing request, please try again";						
			}else if (returnResponse.equals("0") == true){
				errMessage = "An error occurred while processing request, please try again";
				hadError = true;
 
			}else if (returnResponse.equals("1") == true){
				errMessage = "Unable to find you member information, please try again";   
				hadError = true;
		 
		 
			}else if (returnResponse.equals("2") == true){
				errMessage = "You have already created a username and password for this account";
				hadError = true;
				
				
			}else if (returnResponse.equals("3") == true){
				errMessage = "Please use a different username and password";
				hadError = true; 
			}
			else if (returnResponse.equals("5") == true){
				errMessage = "An error occurred while processing request, please try again";  
				hadError = true;
				
			}else if (returnResponse.equals("6") == true){
				errMessage = "Your Username and Password must be at least 7 characters long (case sensitive).";
				hadError = true;
			}else if (returnResponse.equals("7") == true){
				errMessage = "The username and password have been created, but we were unable to log you in";    
				hadError = true;
			}else{
				// Code "4" counts as success only together with validMerch "Y", hadErr "N" and a
				// non-empty MIX. For example, "4" with an empty MIX falls to the generic message.
				if (returnResponse.equals("4") == true && validMerch.equals("Y")  && hadErr.equals("N") && !MIX.equals("")){
					//save default info
					SharedPreferences savedInfo = getSharedPreferences("RRInfoSaved" , MODE_PRIVATE);
					SharedPreferences.Editor theEditor = savedInfo.edit();	
					// The MIX becomes the stored loyalty member, typeDefault is set to "L" and
					// loyaltySavedDate is cleared. commit writes synchronously, so the values are
					// on disk before the home screen starts.
					theEditor.putString("loyaltymemberMIX", MIX);
					theEditor.putString("typeDefault", "L" );
					theEditor.putString("loyaltySavedDate", "");	
					theEditor.commit();
					Intent i = new Intent(  activity, MRRHomeActivity.class );									
					// CLEAR_TOP removes the enrollment screens above an existing home screen, so
					// Back does not return to this form.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);																			
					startActivity(i);				
				}else{
					errMessage = "Unable to complete your request, please try again";
					hadError = true;
				}
			}
			
			//show error if there was an error
			if (hadError == true){ 
				// The dialog is built on the task's activity, so it appears over this screen after
				// the progress dialog has been dismissed.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(errMessage)
				       .setTitle("Error")
				       .setPositiveButton("OK", null);
				
				// Create the AlertDialog object and show it
				AlertDialog dialog2 = builder.create();					
				dialog2.show();
								
			}
        }
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
