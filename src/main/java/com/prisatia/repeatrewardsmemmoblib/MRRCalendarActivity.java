/*
 * Shows the calendar layout with an Up button, which the base screen turns into finish().
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.os.Bundle;

/**
 * Shows a calendar.
 */
public class MRRCalendarActivity extends MRRMenuNonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
