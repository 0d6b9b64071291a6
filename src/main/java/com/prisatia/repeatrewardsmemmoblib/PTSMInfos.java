/*
 * LoadXML replaces the object's whole contents with those of one reply. It clears both
 * collections, then reads four top-level values from the first matching descendants of the root.
 * It then builds one PTSMInfo per SMInfo element. A missing element gives the field's default
 * instead of null.
 */
package com.prisatia.repeatrewardsmemmoblib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The social actions read from a GetSMMerchInfo or GetSMMemberInfo reply: by SMType in myItems,
 * in the reply's order in myItemsInOrder.
 */
public class PTSMInfos {
	public String iResult = "";
	public String fb_link = "";
	public String fb_memhasid = "0";
	public String sm_areaname = "";
	public HashMap<String, PTSMInfo> myItems = new HashMap<String, PTSMInfo>();
	public List<PTSMInfo> myItemsInOrder = new ArrayList<PTSMInfo>();

	public void LoadXML(String xmlResult) {
		XMLParser parser = new XMLParser();
		Element root = parser.getDomElement(xmlResult).getDocumentElement();
		// The collections are cleared before the root check, so an unreadable reply leaves them
		// empty instead of holding the previous reply's items.
		myItems.clear();
		myItemsInOrder.clear();
		// XMLParser returns a document with no elements for text that is not XML, and such a
		// document has a null root.
		if (root == null) {
			iResult = "";
			return;
		}
		iResult = valueOr(parser.getValue(root, "iResult"), "");
		fb_link = valueOr(parser.getValue(root, "fb_link"), "");
		// Unlike the other values, this one falls back to "0", its starting value.
		fb_memhasid = valueOr(parser.getValue(root, "fb_memhasid"), "0");
		sm_areaname = valueOr(parser.getValue(root, "sm_areaname"), "");

		NodeList nl = root.getElementsByTagName("SMInfo");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			PTSMInfo item = new PTSMInfo();
			item.SMType = valueOr(parser.getValue(e, "SMType"), "");
			item.SMBTNText = valueOr(parser.getValue(e, "SMBTNText"), "");
			item.SMDesc = valueOr(parser.getValue(e, "SMDesc"), "");
			item.SMFBTitle = valueOr(parser.getValue(e, "SMFBTitle"), "");
			item.SMFBURL = valueOr(parser.getValue(e, "SMFBURL"), "");
			item.SMFBIMAGEURL = valueOr(parser.getValue(e, "SMFBIMAGEURL"), "");
			item.SMFBDESC = valueOr(parser.getValue(e, "SMFBDESC"), "");
			item.SMAVAILToMem = valueOr(parser.getValue(e, "SMAVAILToMem"), "");
			// If two SMInfo elements have the same SMType, the map keeps only the later one, while
			// the ordered list keeps both.
			myItems.put(item.SMType, item);
			myItemsInOrder.add(item);
		}
	}

	private static String valueOr(String value, String fallback) {
		return value == null ? fallback : value;
	}
}
