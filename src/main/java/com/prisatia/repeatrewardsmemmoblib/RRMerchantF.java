/*
 * Parses an XML response into a tag-to-value map and copies one merchant location's settings into
 * the shared Merchant instance. Each element child of every GetLocationResult element becomes a
 * map entry keyed by its tag name. The map is then read field by field, with a fixed default
 * wherever a tag is absent. Nothing is written unless parsing succeeds and ValidMerchLoc is
 * exactly "Y".
 */
package com.prisatia.repeatrewardsmemmoblib;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RRMerchantF {

	/**
	 * result is the raw XML text, and a_locationID is stored as the location ID unchanged. Fields
	 * are assigned in the order shown. An exception part way through the second try leaves the
	 * earlier fields updated and the later ones as they were, because its catch ends the method
	 * silently.
	 */
	public void SetMerchantInfo(String result, String a_locationID) {

		Merchant merchant;
		HashMap<String, String> merchantData;

		try {
			merchant = Merchant.getInstance();
			merchantData = new HashMap<String, String>();
			XMLParser parser = new XMLParser();
			NodeList nl = parser.getDomElement(result).getElementsByTagName("GetLocationResult");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				NodeList eCN = e.getChildNodes();

				for (int j = 0; j < eCN.getLength(); j++) {
					// Only element children carry values; text between the tags is skipped.
					if (!(eCN.item(j) instanceof Element)) continue;
					Element e2 = (Element) eCN.item(j);

					// The value is looked up by tag name within the parent result element e; it is
					// not read from e2. A repeated tag, within one result or across several
					// results, overwrites the earlier entry, so the last put wins.
					merchantData.put(e2.getTagName(), parser.getValue(e, e2.getTagName()));
				}
			}

			// only a valid merchant location is applied
			if (merchantData.get("ValidMerchLoc") == null || !merchantData.get("ValidMerchLoc").equals("Y")) return;
		}
		catch (Exception ex)
		{
			// Any parsing failure, or a failure getting the Merchant instance, returns here before
			// any Merchant field changes.
			return;
		}

		String strNumber = "";
		try {
			try {
				// A missing phone number throws here, and the empty catch leaves strNumber as "".
				// An area code "555" with number "123-4567" gives "(555) 123-4567". An empty or
				// missing area code gives the bare number.
				if (merchantData.get("business_phone_number").equals("")) {
					strNumber = "";
				}
				else {
					if (merchantData.get("business_phone_area_code") == null || merchantData.get("business_phone_area_code").equals(""))
					{
						strNumber = merchantData.get("business_phone_number");
					}
					else {
						strNumber = String.format("(%s) %s", merchantData.get("business_phone_area_code")
								, merchantData.get("business_phone_number"));
					}
				}
			} catch (Exception ex)
			{
			}
			if (strNumber == null) strNumber = "";

			// Map keys are the exact tag names, so each lookup below is case-sensitive. A missing
			// tag gives null, which the following line replaces with the field's default.
			merchant.regionID = merchantData.get("sRegionID");
			if (merchant.regionID == null) merchant.regionID = "01";

			// Unlike the other fields, the location ID comes from the caller, not the XML; null
			// falls back to "0001".
			merchant.locationID = a_locationID;
			if (merchant.locationID == null) merchant.locationID = "0001";

			merchant.locationFriendlyName = merchantData.get("LocationName");
			if (merchant.locationFriendlyName == null) merchant.locationFriendlyName = "";

			merchant.feedbackemail = merchantData.get("feedbackemail");
			if (merchant.feedbackemail == null) merchant.feedbackemail = "feedback@loyalty.example";

			merchant.feedbackmerchantaddress = merchantData.get("email");
			if (merchant.feedbackmerchantaddress == null) merchant.feedbackmerchantaddress = "";

			// strNumber was null-checked above, so this is either a formatted number or the empty
			// string.
			merchant.feedbackmerchantphone = strNumber;

			merchant.giftCardActive = merchantData.get("sGCActive");
			if (merchant.giftCardActive == null) merchant.giftCardActive = "N";

			merchant.productType = merchantData.get("prodMenuType");
			if (merchant.productType==null) merchant.productType = "P";

			// Set to "N" on every successful apply, whatever the XML holds.
			merchant.isUsingDefault = "N";

			merchant.mobileEnrollment = merchantData.get("mobileEnrollment");
			if (merchant.mobileEnrollment==null) merchant.mobileEnrollment = "N";

			merchant.oeAllowed = merchantData.get("oeAllowed");
			if (merchant.oeAllowed==null) merchant.oeAllowed = "N";

			merchant.oeUsePhoneNumber = merchantData.get("oeUsePhoneMumber");
			if (merchant.oeUsePhoneNumber==null) merchant.oeUsePhoneNumber = "N";

			merchant.phoneTran = merchantData.get("phoneTran");
			if (merchant.phoneTran==null) merchant.phoneTran = "N";

			merchant.uses10Digits = merchantData.get("uses10Digits");
			if (merchant.uses10Digits==null) merchant.uses10Digits = "N";

			merchant.hp_specialimage = merchantData.get("hp_specialimage");
			if (merchant.hp_specialimage==null) merchant.hp_specialimage = "";

			merchant.mobileEnrollmentType = merchantData.get("mobileEnrollmentType");
			if (merchant.mobileEnrollmentType==null) merchant.mobileEnrollmentType = "FULL";

			merchant.enrollShowAN = merchantData.get("enrollShowAN");
			if (merchant.enrollShowAN==null) merchant.enrollShowAN = "N";

			merchant.enrollRequireEmail = merchantData.get("enrollRequireEmail");
			if (merchant.enrollRequireEmail==null) merchant.enrollRequireEmail = "N";

			// Several tags map to fields with different names: awardType to awardtype here, and
			// below hideMerchantName and mobileAllowMemEdit.
			merchant.awardtype = merchantData.get("awardType");
			if (merchant.awardtype==null) merchant.awardtype = "R";

			merchant.locationCount = merchantData.get("locationCount");
			if (merchant.locationCount==null) merchant.locationCount = "1";

			merchant.hideHomeAreaAMerchantName = merchantData.get("hideMerchantName");
			if (merchant.hideHomeAreaAMerchantName==null) merchant.hideHomeAreaAMerchantName = "N";

			merchant.allowMemEdit = merchantData.get("mobileAllowMemEdit");
			if (merchant.allowMemEdit==null) merchant.allowMemEdit = "N";

			merchant.enrollDefaultCountry = merchantData.get("enrollDefaultCountry");
			if (merchant.enrollDefaultCountry==null) merchant.enrollDefaultCountry = "USA";

		} catch (Exception x) {
		}
	}

}
