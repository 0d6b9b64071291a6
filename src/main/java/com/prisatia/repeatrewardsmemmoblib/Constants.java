/*
 * Gathers the app's string settings in one enum, which the rest of the app reads through value().
 * setThisValue can replace a value at run time, and the screens do this for
 * DEFAULT_GOOGLEANYLISTICS_PAGENAME.
 */
package com.prisatia.repeatrewardsmemmoblib;

/**
 * The app's settings. MERCHANT_URL points at the merchant web service on this machine.
 */
public class Constants {

	public enum StringConstant {
		MERCHANT_URL("http://localhost:8765/RRMemberService.asmx"),
		MERCHANT_URL_INXML("http://loyalty.example/RRMemberService"),
		MERCHANT_ACCESSCODE("RRMOBLIB-ANDROID"),
		MERCHANT_ID("1001"),
		MERCHANT_FBCRAWLER_URL("https://share.loyalty.example/fbcrawler.aspx"),
		MERCHANT_APPDESIGNTYPE("S"),
		MERCHANT_DEBUG_STATE("N"),
		FB_INTEGRATION("Y"),
		DEFAULT_POINTSACCUM_TYPE("VP"),
		DEFAULT_BarCodeType("2"),
		DEFAULT_GOOGLEANYLISTICS_PAGENAME(""),
		visitbased_homeareab2_show("Y"),
		uses_locationservices_checkin("Y"),
		wl_iswl("0");

		/**
		 * A change is seen by every later value() call, but not by static final copies taken
		 * before it.
		 */
		public String value;

		StringConstant(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		public void setThisValue(String newValue) {
			value = newValue;
		}
	}
}
