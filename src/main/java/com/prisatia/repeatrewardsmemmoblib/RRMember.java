/*
 * One shared member object, created on first use. Its fields start as an empty card number, "0"
 * points and signed out.
 */
package com.prisatia.repeatrewardsmemmoblib;

/**
 * The signed-in member, filled by RRMemberUpdate.
 */
public class RRMember {

	private static RRMember mInstance = null;

	public String memberCardNumber = "";
	public String memberCurrentPoints = "0";
	public String memberCurrentPointsRD = "";
	public boolean memberLoggedIn = false;

	public static RRMember getInstance() {
		if (mInstance == null) {
			mInstance = new RRMember();
		}
		return mInstance;
	}
}
