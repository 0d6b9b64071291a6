/*
 * Shows the feedback screen and lets the user email feedback through a system chooser. onCreate
 * stores this screen's page name, sets up the layout and Up navigation, then picks the recipient
 * address. The merchant's own feedback address wins, then a fixed address when `wl_iswl` is "1",
 * else the field's default. The text view's click listener builds the email from whatever address
 * `onCreate` left in the field.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class MRRInfoFeedback2Activity extends MRRMenuNonActivity {

	private static final String theGAPageName = "RRA_FeedbackApp";
	
	private String feedbackEMail = "feedback@loyalty-app.example";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	
		// Set before `super.onCreate` so that any base-class setup run by that call already sees
		// this screen's page name.
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setThisValue(theGAPageName);

        super.onCreate(savedInstanceState);

		setContentView(R.layout.infofeedback2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	
            getActionBar().setDisplayHomeAsUpEnabled(true);
        	
        }
        
    	TextView tv2 = (TextView) findViewById(R.id.infofeedback2_email);
    	
    	// The order is fixed: a non-empty merchant address takes priority, and the `wl_iswl` check
    	// is only reached when the merchant address is empty. In the default case the text view is
    	// left as the layout defines it.
    	if (!Merchant.getInstance().feedbackemail.equals("")) {
    		
    		feedbackEMail = Merchant.getInstance().feedbackemail;
    		
    		tv2.setText(feedbackEMail);
    		
    	} else if (Constants.StringConstant.wl_iswl.value().equals("1")) {
    		
        	feedbackEMail = "feedback@partner-brand.example";
        	tv2.setText(feedbackEMail);

        	
        	}

    	tv2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	Intent i = new Intent(Intent.ACTION_SEND);
            	i.setType("plain/text");
            	// `EXTRA_EMAIL` takes a string array. The field is read when the user taps, so the
            	// address chosen in `onCreate` is the one used.
            	i.putExtra(Intent.EXTRA_EMAIL, new String[] {feedbackEMail});
            	i.putExtra(Intent.EXTRA_SUBJECT, "Android Device Feedback - " + Constants.StringConstant.MERCHANT_ID.value());
            	i.putExtra(Intent.EXTRA_TEXT, "");

            	startActivity(Intent.createChooser(i, "Send mail..."));

            	
            }
        });
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
