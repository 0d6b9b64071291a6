/*
 * Each public method is a thin wrapper. It names the SOAP operation and lists the call's element
 * names and values in pairs. generateXML does all the formatting, so a new call only needs one
 * more wrapper of this kind.
 */
package com.prisatia.repeatrewardsmemmoblib;

/**
 * Builds the SOAP 1.2 envelope of each web service call, in the form of
 * RRGeo1.generateXMLForGETActBcnLOC: the namespace, the access code, the merchant id, then the
 * call's own values, each inside CDATA.
 */
public class MRRXMLGenerate {

	/**
	 * Both values are read once, when the class is initialised, so a later setThisValue on these
	 * constants is not seen here.
	 */
	private static final String mUrlXML = Constants.StringConstant.MERCHANT_URL_INXML.value();
	private static final String mCorpAccess = Constants.StringConstant.MERCHANT_ACCESSCODE.value();

	/**
	 * namesAndValues must hold an even count, in the order name, value, name, value. With an odd
	 * count, namesAndValues[i + 1] throws ArrayIndexOutOfBoundsException.
	 */
	private static String generateXML(String operation, String theMerID, String... namesAndValues) {
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// %1$s is used twice, for the opening and the closing tag. The pair "sM", "MIX-1"
			// gives "<sM><![CDATA[MIX-1]]></sM> ". A null value is written as the text null.
			values.append(String.format("<%1$s><![CDATA[%2$s]]></%1$s> ", namesAndValues[i], namesAndValues[i + 1]));
		}
		// %1$s, the operation, names the element that wraps the call. %2$s is the namespace, with
		// "/" added after it. %3$s is the access code, inside CDATA. %4$s is the merchant id,
		// written without CDATA. %5$s is the value elements, in argument order.
		return String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + " " +
						"<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">" + " " +
						"<soap12:Body>" + " " +
						"<%1$s xmlns=\"%2$s/\">" + " " +
						"<sADo><![CDATA[%3$s]]></sADo>" + " " +
						"<sC>%4$s</sC>" + " " +
						"%5$s" +
						"</%1$s>" + " " +
						"</soap12:Body>" + " " +
						"</soap12:Envelope>",
				operation, mUrlXML, mCorpAccess, theMerID, values);
	}

	public static String generateXMLForverifyUserNamePassword(String theMerID, String userName, String userPass, String rruid) {
		// Sends the username as sUN, the password as sUP and the rruid as sU.
		return generateXML("VerifyAPPL", theMerID, "sUN", userName, "sUP", userPass, "sU", rruid);
	}

	public static String generateXMLForVerifyAPPLFB(String theMerID, String fbID, String rruid) {
		return generateXML("VerifyAPPLFB", theMerID, "sFB", fbID, "sU", rruid);
	}

	public static String generateXMLForcreateUP(String theMerID, String memNum, String memNumD, String userName, String userPass, String rruid) {
		return generateXML("CreateMUP", theMerID, "sN", memNum, "sND", memNumD, "sUN", userName, "sUP", userPass, "sU", rruid);
	}

	public static String generateXMLForGetMemberInfo(String theMerID, String theMIX) {
		return generateXML("GetMemberInfo", theMerID, "sM", theMIX);
	}

	public static String generateXMLForGetLocation(String theMerID, String theLocationID) {
		return generateXML("GetLocation", theMerID, "sL", theLocationID);
	}

	public static String generateXMLForgetAboutLOL(String theMerID) {
		// With no value pairs, the body holds only sADo and sC.
		return generateXML("GetLOLAbout", theMerID);
	}

	public static String generateXMLForGETVisitBankedOffers(String theMerID, String theMIX) {
		return generateXML("GETVisitBankedOffers", theMerID, "sM", theMIX);
	}

	public static String generateXMLForGETVisitOneBankedOffer(String theMerID, String theMIX, String theOfferKey) {
		return generateXML("GETVisitOneBankedOffer", theMerID, "sM", theMIX, "sK", theOfferKey);
	}

	public static String generateXMLForPOSTMVisitRedBank(String theMerID, String theMIX, String theOfferKey) {
		return generateXML("POSTMVisitRedBank", theMerID, "sM", theMIX, "sK", theOfferKey);
	}

	public static String generateXMLForGETDealsOffers(String theMerID) {
		return generateXML("GETDealsOffers", theMerID);
	}

	public static String generateXMLForGetSMMerchInfo(String theMerID) {
		return generateXML("GetSMMerchInfo", theMerID);
	}

	public static String generateXMLForGetSMMemberInfo(String theMerID, String theMIX) {
		return generateXML("GetSMMemberInfo", theMerID, "sM", theMIX);
	}

	public static String generateXMLForPOSTSMMemberInfo(String theMerID, String theMIX, String theSMType) {
		return generateXML("POSTSMMemberInfo", theMerID, "sM", theMIX, "sT", theSMType);
	}

	public static String generateXMLForPOSTFBInfoLogin(String theMerID, String theMIX, String fbID) {
		return generateXML("POSTFBInfoLogin", theMerID, "sM", theMIX, "sFB", fbID);
	}

	public static String generateXMLForGetGameWSMem(String theMerID, String theMIX) {
		return generateXML("GetGameWSMem", theMerID, "sM", theMIX);
	}

	public static String generateXMLForPOSTGameWSMem(String theMerID, String theMIX, String theWedge) {
		return generateXML("POSTGameWSMem", theMerID, "sM", theMIX, "sW", theWedge);
	}

	public static String generateXMLForGETActBcnMSG(String theMerID, String theLocationID, String theMIX, String theType) {
		// The elements follow the argument order: sL for the location, sM for the member key, sT
		// for the type.
		return generateXML("GETActBcnMSG", theMerID, "sL", theLocationID, "sM", theMIX, "sT", theType);
	}
}
