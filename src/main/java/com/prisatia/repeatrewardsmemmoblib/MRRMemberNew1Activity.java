package com.prisatia.repeatrewardsmemmoblib;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

/**
 * Asks a new member for the number on the member card, then opens the username and password step.
 */
public class MRRMemberNew1Activity extends MRRMenuNonActivity {

	private static final String theGAPageName = "RRA_MemberNew1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Constants.StringConstant.DEFAULT_GOOGLEANYLISTICS_PAGENAME.setThisValue(theGAPageName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membernew1);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		findViewById(R.id.membernew1_btnnext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// the number as shown on the card, and without its spaces and dashes
				String memberNumberD = ((EditText) findViewById(R.id.membernew1_memnum)).getText().toString().trim();
				Intent i = new Intent(MRRMemberNew1Activity.this, MRRMemberEnroll2Activity.class);
				i.putExtra("RRMemberNew2MemNum", memberNumberD.replaceAll("[\\s-]", ""));
				i.putExtra("RRMemberNew2MemNumD", memberNumberD);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
