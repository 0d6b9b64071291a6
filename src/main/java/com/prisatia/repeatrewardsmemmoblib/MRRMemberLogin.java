/*
 * Android login screen for loyalty members, with two ways to sign in. The username/password form
 * runs InfoDownLoadTask, which posts an XML request through MRRConnection off the UI thread. It
 * parses the VerifyAPPLResult reply and passes it to RRMemberF.LoginResults, which returns a code.
 * Any code other than "Y" shows an error dialog; "Y" saves the returned MIX in the "RRInfoSaved"
 * preferences and opens MRRHomeActivity. When FB_INTEGRATION is "Y", onCreate also creates the
 * CallbackManager and then fetches merchant social-media info; if that allows it, a Facebook
 * LoginButton is added, and a successful Facebook sign-in runs asyncFBLogin, which verifies and
 * saves the same way.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.prisatia.repeatrewardsmemmoblib.Constants.StringConstant;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRRMemberLogin extends MRRMenuNonActivity {

    /**
     * Kept so the nested AsyncTasks and the Facebook callback can reach views and build dialogs on
     * this activity.
     */
    Activity myAct;
    /**
     * Read from the "RRUIDD" preference in onCreate and later passed to the Facebook verification
     * request; empty when nothing has been stored.
     */
    String userRRUID = "";
    /**
     * Filled by async_dosminfo1.loadThisPage from the merchant info reply; its iResult and myItems
     * decide whether the Facebook button is shown.
     */
    PTSMInfos myPTSMInfos = new PTSMInfos();
    private final static String theGAPageName = "RRA_MemberLogin";
    /**
     * Endpoint used by all three tasks; each request differs only in the XML body built by
     * MRRXMLGenerate.
     */
    private static final String mUrl = StringConstant.MERCHANT_URL.value();
    /**
     * Only created when FB_INTEGRATION is "Y"; the same instance must be registered on the
     * LoginButton and fed by onActivityResult for Facebook callbacks to fire.
     */
    CallbackManager callbackManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate runs, so anything reading the page name during the base
        // class setup sees this screen's value.
        StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setThisValue(theGAPageName);
        super.onCreate(savedInstanceState);
        // Created before async_dosminfo1 is started further down, so the manager already exists
        // when that task registers its callback.
        if(StringConstant.FB_INTEGRATION.value().equals("Y")) { callbackManager = CallbackManager.Factory.create(); }

        SharedPreferences prefs1 = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        userRRUID = prefs1.getString("RRUIDD", "");
        myAct = this;
        setContentView(R.layout.memberlogin);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // When wl_iswl is "1", the hint text under the fields is replaced with wording that points
        // to the member web site credentials.
        if(StringConstant.wl_iswl.value().equals("1"))
        {
            ((TextView)findViewById(R.id.memberlogin_up_use)).setText("Use the same username and password you use for our member web site");
        }
        LinearLayout mainLL = (LinearLayout) findViewById(R.id.memberlogin_layout1);
        // Touching a blank part of the form hides the soft keyboard; returning false lets the
        // event continue to normal handling such as focus and scrolling.
        mainLL.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        // Same keyboard-hiding touch handling as above, for the outer container.
        LinearLayout mainLL0 = (LinearLayout) findViewById(R.id.memberlogin_layout0);
        mainLL0.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        // Also on the scroll view, so a touch that starts a scroll hides the keyboard; returning
        // false keeps scrolling working.
        ScrollView mainSV = (ScrollView) findViewById(R.id.memberlogin_scrollView1);
        mainSV.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });

        // The Facebook button is added only after the merchant info reply arrives, so the task is
        // started last in onCreate, once the layout is set.
        if(StringConstant.FB_INTEGRATION.value().equals("Y")) {
            new async_dosminfo1().execute();
        }
    }
    /**
     * Handler for the login button. Both fields must be non-empty; otherwise an error dialog is
     * shown and no request is sent.
     */
    public void doCheckLogin(View v) {
        String u = ((EditText) findViewById(R.id.memberlogin_u)).getText().toString();
        String p = ((EditText) findViewById(R.id.memberlogin_p)).getText().toString();
        SharedPreferences prefs1 = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        // Reads RRUIDD again at click time into a local that shadows the field, so the value sent
        // is the current stored one, not the one read in onCreate.
        String userRRUID = prefs1.getString("RRUIDD", "");
        if (u.equals("") || p.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MRRMemberLogin.this);
            builder.setMessage("Username and Password cannot be blank.")
                    .setTitle("Error")
                    .setPositiveButton("OK", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // Arguments are passed in the order username, password, RRUIDD, and doInBackground
            // reads them by those positions.
            new InfoDownLoadTask(MRRMemberLogin.this).execute(u, p, userRRUID);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Opens the new-member sign-up screen without finishing this one, so Back returns here.
     */
    public void goNewMemberCheck(View v) {
        startActivity(new Intent(MRRMemberLogin.this, MRRMemberNew1Activity.class));
    }
    /**
     * Sends the username/password check in the background; onPreExecute and onPostExecute run on
     * the UI thread and bracket the request with a spinner.
     */
    private class InfoDownLoadTask extends AsyncTask<String, Void, String> {

        ProgressDialog mDialog;
        Activity activity;
        public InfoDownLoadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot tap the form again while a request is in flight.
            mDialog.setCancelable(false);

            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            MRRConnection rc = new MRRConnection();
            String requestURL = MRRXMLGenerate.generateXMLForverifyUserNamePassword(StringConstant.MERCHANT_ID.value(), params[0], params[1], params[2]);
            String response = "";
            // On an IOException the task still returns a string, so onPostExecute always runs
            // loadThisPage; that text is not the expected XML reply.
            try {
                response = rc.downloadUrl(mUrl, requestURL);
            } catch (IOException e) {
                response = "Unable to retrieve web page. URL may be invalid.";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any exception thrown while dismissing the dialog or handling the reply is caught
            // here and reported as a generic toast instead of crashing the activity.
            try {
                // hide the dialog
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                loadThisPage(result);

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Maps the server reply to one outcome: an error dialog, or saving the member and going
         * home. The two flags start at 0 and exactly one of the branches below sets them.
         */
        private void loadThisPage(String resultStr) {
            int isbackFlag = 0; // 0 go next page, 1 don't go next page
            int isLogin = 0;
            RRMemberF mf = new RRMemberF();
            String errorNumber = "";
            String errorMessage = "";
            String MIX = "";
            String toastMessage = "We are unable to log you in at this time.";
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(resultStr); // getting DOM element
            // If the reply holds several VerifyAPPLResult elements, each pass overwrites the
            // values, so the last one wins; if it holds none, all three stay empty and
            // LoginResults receives empty strings.
            NodeList nl = doc.getElementsByTagName("VerifyAPPLResult");

            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                errorNumber = parser.getValue(e, "ErrorNumber");
                errorMessage = parser.getValue(e, "ErrorMessage");
                MIX = parser.getValue(e, "MIX");
            }
            String loginResult = mf.LoginResults(errorNumber, errorMessage, MIX);
            // Only "Y" means success. The listed codes each get their own message, and any other
            // code, including an unknown one, falls through to the generic message.
            if (loginResult.equals("Y")) {
                isbackFlag = 0;
                isLogin = 1;
            } else if (loginResult.equals("N")) {
                toastMessage = "We are unable to find your username/password combination. \n Please try again.";
                isbackFlag = 1;
            } else if (loginResult.equals("D")) {
                toastMessage = "Please contact us regarding the status of your membership.";
                isbackFlag = 1;
            } else if (loginResult.equals("H1")) {
                toastMessage = "We are unable to log you in at this time. \n Please contact us.";
                isbackFlag = 1;
            } else if (loginResult.equals("H")) {
                toastMessage = "We are unable to log you in at this time. \n Please contact us regarding the status of our loyalty program.";
                isbackFlag = 1;
            } else if (loginResult.equals("C")) {
                toastMessage = "We are unable to log you in. \n Please contact us regarding the status of our loyalty program.";
                isbackFlag = 1;
            } else if (loginResult.equals("9")) {
                toastMessage = "We are unable to log you in. \n Your home location is not participating in using this application.  Please contact the location where you signed up at for more information.";
                isbackFlag = 1;
            } else {
                toastMessage = "We are unable to log you in at this time.";
                isbackFlag = 1;
            }
            if (isbackFlag == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(toastMessage)
                        .setTitle("Error")
                        .setPositiveButton("OK", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            if (isLogin == 1) {
                // Saves the member MIX and sets typeDefault to "L". loyaltySavedDate is reset to
                // an empty string, so any stale date from a previous member is cleared.
                SharedPreferences saveSharedPreferences = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                SharedPreferences.Editor rri = saveSharedPreferences.edit();
                rri.putString("loyaltymemberMIX", MIX);
                rri.putString("typeDefault", "L");
                rri.putString("loyaltySavedDate", "");
                // commit writes synchronously, so the values are on disk before the home activity
                // starts and reads them.
                rri.commit();
                Intent myIntent = new Intent(activity, MRRHomeActivity.class);
                // With CLEAR_TOP, if MRRHomeActivity is already in the task, the activities above
                // it, this login screen included, are finished.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MRRMemberLogin.this.startActivity(myIntent);
            }
        }
    }
    /**
     * Forwards activity results to the Facebook CallbackManager; without this the LoginButton
     * callback below would never receive the sign-in result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Fetches the merchant social-media settings and, if they allow it, builds the Facebook login
     * button at runtime.
     */
    private class async_dosminfo1 extends AsyncTask<String, Void, String> {
        public  async_dosminfo1() {
        }

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            MRRConnection rc = new MRRConnection();
            String requestURL = MRRXMLGenerate.generateXMLForGetSMMerchInfo(StringConstant.MERCHANT_ID.value());
            String response = "";
            try {
                response = rc.downloadUrl(mUrl, requestURL);
            } catch (IOException e) {
                response = "Unable to retrieve web page. URL may be invalid.";
            }
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            // The check only guards against null; on a network failure doInBackground returns the
            // error text, which is still passed on to be parsed.
            if (result != null) {
                loadThisPage(result);
            }
        }
        private void loadThisPage(String resultStr) {
            // Any exception from parsing or building the button lands in the catch below, which
            // hides the memberenroll_layout_via section.
            try {
                myPTSMInfos.LoadXML(resultStr);
                // The button appears only when iResult is "1" and myItems has key "1"; otherwise
                // nothing is added and the Facebook section keeps its layout default.
                if (myPTSMInfos.iResult.equals("1") && myPTSMInfos.myItems.containsKey("1")){
                    myAct.findViewById(R.id.memberlogin_fbloginlayout).setVisibility(View.VISIBLE);
                    LoginButton fbButton = new LoginButton(myAct);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    // setMargins takes pixels, so this is 5 px above and below the button, not
                    // density-independent units.
                    layoutParams.setMargins(0, 5, 0, 5);
                    fbButton.setLayoutParams(layoutParams);
                    fbButton.setGravity(Gravity.CENTER_HORIZONTAL);
                    fbButton.setVisibility(View.VISIBLE);
                    LinearLayout myLL = (LinearLayout) myAct.findViewById(R.id.memberlogin_fbloginlayout2);
                    myLL.addView(fbButton);
                    // Callback registration
                    fbButton.setReadPermissions("email");
                    fbButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            AccessToken accessToken = loginResult.getAccessToken();
                            String userId =  accessToken.getUserId();
                            // Starts the server check with the Facebook user id and the RRUIDD
                            // read in onCreate.
                            new asyncFBLogin(userId, userRRUID).execute();

                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(getApplicationContext(), "Please login again or use the username/password login option", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Toast.makeText(getApplicationContext(), "Unable to log you in, please try again.", Toast.LENGTH_LONG).show();
                        }
                    });
                }


            } catch(Exception ex)
            {
                myAct.findViewById(R.id.memberenroll_layout_via).setVisibility(View.GONE);
            }
        }
    }
    /**
     * Verifies a Facebook sign-in against the loyalty server. The values come in through the
     * constructor, not execute(), so params in doInBackground is unused.
     */
    private class asyncFBLogin extends AsyncTask<String, Void, String> {

        ProgressDialog mDialog;
        String memFBID = "";
        String memRRUID = "";

        public asyncFBLogin(String fbid, String rruid) {
            memFBID = fbid;
            memRRUID = rruid;
        }

        @Override
        protected void onPreExecute() {
            // Built on myAct, because this task is started from the Facebook callback and holds no
            // activity of its own.
            mDialog = new ProgressDialog(myAct);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);

            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            MRRConnection rc = new MRRConnection();
            // The Facebook user id takes the place of the username and password used by
            // InfoDownLoadTask.
            String requestURL = MRRXMLGenerate.generateXMLForVerifyAPPLFB(StringConstant.MERCHANT_ID.value(), memFBID, memRRUID);
            String response = "";
            try {
                response = rc.downloadUrl(mUrl, requestURL);
            } catch (IOException e) {
                response = "Unable to retrieve web page. URL may be invalid.";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Same handling as InfoDownLoadTask: any exception while dismissing the dialog or
            // handling the reply becomes a generic toast.
            try {
                // hide the dialog
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                loadThisPage(result);

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Same outcome mapping as InfoDownLoadTask.loadThisPage, but read from VerifyAPPLFBResult,
         * and a failure also signs the user out of Facebook.
         */
        private void loadThisPage(String resultStr) {
            int isbackFlag = 0; // 0 go next page, 1 don't go next page
            int isLogin = 0;
            RRMemberF mf = new RRMemberF();
            String errorNumber = "";
            String errorMessage = "";
            String MIX = "";
            String toastMessage = "We are unable to log you in at this time.";
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(resultStr); // getting DOM element
            // Last matching element wins; with none, LoginResults gets empty strings and the code
            // falls to the default message unless LoginResults maps empty input to another code.
            NodeList nl = doc.getElementsByTagName("VerifyAPPLFBResult");

            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                errorNumber = parser.getValue(e, "ErrorNumber");
                errorMessage = parser.getValue(e, "ErrorMessage");
                MIX = parser.getValue(e, "MIX");
            }
            String loginResult = mf.LoginResults(errorNumber, errorMessage, MIX);
            if (loginResult.equals("Y")) {
                isbackFlag = 0;
                isLogin = 1;
            } else if (loginResult.equals("N")) {
                toastMessage = "We are unable to find your username/password combination. \n Please try again.";
                isbackFlag = 1;
            } else if (loginResult.equals("D")) {
                toastMessage = "Please contact us regarding the status of your membership.";
                isbackFlag = 1;
            } else if (loginResult.equals("H1")) {
                toastMessage = "We are unable to log you in at this time. \n Please contact us.";
                isbackFlag = 1;
            } else if (loginResult.equals("H")) {
                toastMessage = "We are unable to log you in at this time. \n Please contact us regarding the status of our loyalty program.";
                isbackFlag = 1;
            } else if (loginResult.equals("C")) {
                toastMessage = "We are unable to log you in. \n Please contact us regarding the status of our loyalty program.";
                isbackFlag = 1;
            } else if (loginResult.equals("9")) {
                toastMessage = "We are unable to log you in. \n Your home location is not participating in using this application.  Please contact the location where you signed up at for more information.";
                isbackFlag = 1;
            } else {
                toastMessage = "We are unable to log you in at this time.";
                isbackFlag = 1;
            }
            if (isbackFlag == 1) {
                // Signing out of Facebook returns the button to its logged-out state, so the next
                // tap starts a fresh Facebook login; any exception here is ignored so the error
                // dialog still shows.
                try { LoginManager.getInstance().logOut(); } catch(Exception LogoutEx) { }
                AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
                builder.setMessage(toastMessage)
                        .setTitle("Error")
                        .setPositiveButton("OK", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            } else if (isLogin == 1) {
                SharedPreferences saveSharedPreferences = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                SharedPreferences.Editor rri = saveSharedPreferences.edit();
                rri.putString("loyaltymemberMIX", MIX);
                rri.putString("typeDefault", "L");
                rri.putString("loyaltySavedDate", "");
                rri.commit();
                Intent myIntent = new Intent(myAct, MRRHomeActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MRRMemberLogin.this.startActivity(myIntent);
            }
        }
    }
}
