package com.prisatia.helper;

/**
 * Colours and options the merchant's web service sets for the screens.
 */
public class RRColorVars {

	private static RRColorVars mInstance = null;

	public int color_visit_bankedavail = 0xFFFFFFFF;
	public String productmenu_option = "";
	public String productmenu_option_http = "";

	public static RRColorVars getInstance() {
		if (mInstance == null) {
			mInstance = new RRColorVars();
		}
		return mInstance;
	}
}
