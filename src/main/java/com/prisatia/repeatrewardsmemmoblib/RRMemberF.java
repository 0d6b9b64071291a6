package com.prisatia.repeatrewardsmemmoblib;

/**
 * Turns a login reply into the code the login screens test: "Y" for a good login.
 */
public class RRMemberF {

	public String LoginResults(String errorNumber, String errorMessage, String MIX) {
		if (errorNumber == null) {
			return "";
		}
		switch (errorNumber) {
			case "0":
				// a good login must carry the member's key
				return (MIX == null || MIX.equals("")) ? "" : "Y";
			case "1":
				return "N";   // username/password not found
			case "2":
				return "D";   // membership deactivated
			case "3":
				return "H1";  // member's home location on hold
			case "4":
				return "H";   // loyalty program on hold
			case "5":
				return "C";   // loyalty program closed
			case "9":
				return "9";   // home location not using the app
			default:
				return "";
		}
	}
}
