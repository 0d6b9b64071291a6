/*
 * Parses the reply and takes the first GetMemberInfoResult element. When that element passes the
 * check, it copies three values into the shared RRMember, marks the member as signed in and
 * returns true.
 */
package com.prisatia.repeatrewardsmemmoblib;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fills RRMember from a GetMemberInfo reply. Nothing is applied unless iResult is "1".
 */
public class RRMemberUpdate {

	public boolean SetMemberInfo(String result) {
		XMLParser parser = new XMLParser();
		NodeList nl = parser.getDomElement(result).getElementsByTagName("GetMemberInfoResult");
		if (nl.getLength() == 0) {
			return false;
		}
		Element e = (Element) nl.item(0);
		// Written as "1".equals, so a missing iResult, which getValue returns as null, fails the
		// check instead of throwing.
		if (!"1".equals(parser.getValue(e, "iResult"))) {
			return false;
		}
		RRMember member = RRMember.getInstance();
		member.memberCardNumber = parser.getValue(e, "MemberNumber");
		member.memberCurrentPoints = parser.getValue(e, "CurrentPoints");
		member.memberCurrentPointsRD = parser.getValue(e, "CurrentPointsRD");
		member.memberLoggedIn = true;
		return true;
	}
}
