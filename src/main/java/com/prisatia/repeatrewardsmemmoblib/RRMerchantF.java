package com.prisatia.repeatrewardsmemmoblib;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Copies the fields of a location lookup response onto the Merchant singleton. Nothing is applied
 * unless the response flags the location as valid.
 */
public class RRMerchantF {

	public void SetMerchantInfo(String result, String a_locationID) {

		Merchant CKM;
		HashMap<String, String> MerchantData;

		try {
			CKM = Merchant.getInstance();
			MerchantData = new HashMap<String, String>();
			XMLParser parser = new XMLParser();
			// Every GetLocationResult element is flattened into one map keyed by child tag name. A
			// tag that repeats overwrites the earlier value.
			NodeList nl = parser.getDomElement(result).getElementsByTagName("GetLocationResult");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				NodeList eCN = e.getChildNodes();

				for (int j = 0; j < eCN.getLength(); j++) {
					// Only element children carry values; text between the tags is skipped.
					if (!(eCN.item(j) instanceof Element)) continue;
					Element e2 = (Element) eCN.item(j);

					MerchantData.put(e2.getTagName(), parser.getValue(e, e2.getTagName()));
				}
			}

			// only a valid merchant location is applied
			if (MerchantData.get("ValidMerchLoc") == null || !MerchantData.get("ValidMerchLoc").equals("Y")) return;
		}
		catch (Exception ex)
		{
			// A parse failure or a ValidMerchLoc other than "Y" returns before any Merchant field
			// is written, so the previous merchant values stay.
			return;
		}

		String strNumber = "";
		try {
			try {
				// A missing phone number throws here, and the empty catch leaves strNumber as "".
				// An area code "555" with number "123-4567" gives "(555) 123-4567". An empty or
				// missing area code gives the bare number.
				if (MerchantData.get("business_phone_number").equals("")) {
					strNumber = "";
				}
				else {
					if (MerchantData.get("business_phone_area_code") == null || MerchantData.get("business_phone_area_code").equals(""))
					{
						strNumber = MerchantData.get("business_phone_number");
					}
					else {
						strNumber = String.format("(%s) %s", MerchantData.get("business_phone_area_code")
								, MerchantData.get("business_phone_number"));
					}
				}
			} catch (Exception ex)
			{
			}
			if (strNumber == null) strNumber = "";

			// Each field falls back to its default only when the tag is absent. A tag that is
			// present but empty stores "".
			CKM.regionID = MerchantData.get("sRegionID");
			if (CKM.regionID == null) CKM.regionID = "01";

			// The location ID comes from the caller, not from the response.
			CKM.locationID = a_locationID;
			if (CKM.locationID == null) CKM.locationID = "0001";

			CKM.locationFriendlyName = MerchantData.get("LocationName");
			if (CKM.locationFriendlyName == null) CKM.locationFriendlyName = "";

			CKM.feedbackemail = MerchantData.get("feedbackemail");
			if (CKM.feedbackemail == null) CKM.feedbackemail = "feedback@loyalty.example";

			CKM.feedbackmerchantaddress = MerchantData.get("email");
			if (CKM.feedbackmerchantaddress == null) CKM.feedbackmerchantaddress = "";

			CKM.feedbackmerchantphone = strNumber;

			CKM.giftCardActive = MerchantData.get("sGCActive");
			if (CKM.giftCardActive == null) CKM.giftCardActive = "N";

			CKM.productType = MerchantData.get("prodMenuType");
			if (CKM.productType==null) CKM.productType = "P";

			// This is written as "N" on every successful apply.
			CKM.isUsingDefault = "N";

			CKM.mobileEnrollment = MerchantData.get("mobileEnrollment");
			if (CKM.mobileEnrollment==null) CKM.mobileEnrollment = "N";

			CKM.oeAllowed = MerchantData.get("oeAllowed");
			if (CKM.oeAllowed==null) CKM.oeAllowed = "N";

			CKM.oeUsePhoneNumber = MerchantData.get("oeUsePhoneMumber");
			if (CKM.oeUsePhoneNumber==null) CKM.oeUsePhoneNumber = "N";

			CKM.phoneTran = MerchantData.get("phoneTran");
			if (CKM.phoneTran==null) CKM.phoneTran = "N";

			CKM.uses10Digits = MerchantData.get("uses10Digits");
			if (CKM.uses10Digits==null) CKM.uses10Digits = "N";

			CKM.hp_specialimage = MerchantData.get("hp_specialimage");
			if (CKM.hp_specialimage==null) CKM.hp_specialimage = "";

			CKM.mobileEnrollmentType = MerchantData.get("mobileEnrollmentType");
			if (CKM.mobileEnrollmentType==null) CKM.mobileEnrollmentType = "FULL";

			CKM.enrollShowAN = MerchantData.get("enrollShowAN");
			if (CKM.enrollShowAN==null) CKM.enrollShowAN = "N";

			CKM.enrollRequireEmail = MerchantData.get("enrollRequireEmail");
			if (CKM.enrollRequireEmail==null) CKM.enrollRequireEmail = "N";

			CKM.awardtype = MerchantData.get("awardType");
			if (CKM.awardtype==null) CKM.awardtype = "R";

			CKM.locationCount = MerchantData.get("locationCount");
			if (CKM.locationCount==null) CKM.locationCount = "1";

			CKM.hideHomeAreaAMerchantName = MerchantData.get("hideMerchantName");
			if (CKM.hideHomeAreaAMerchantName==null) CKM.hideHomeAreaAMerchantName = "N";

			CKM.allowMemEdit = MerchantData.get("mobileAllowMemEdit");
			if (CKM.allowMemEdit==null) CKM.allowMemEdit = "N";

			CKM.enrollDefaultCountry = MerchantData.get("enrollDefaultCountry");
			if (CKM.enrollDefaultCountry==null) CKM.enrollDefaultCountry = "USA";

		} catch (Exception x) {
		}
	}

}
