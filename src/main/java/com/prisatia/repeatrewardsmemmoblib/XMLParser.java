package com.prisatia.repeatrewardsmemmoblib;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the web service's replies. Text that is not XML gives a document with no elements.
 */
public class XMLParser {

	public Document getDomElement(String xml) {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			try {
				return db.parse(new InputSource(new StringReader(xml)));
			} catch (Exception e) {
				return db.newDocument();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text of the first descendant with this tag: "" when it is empty, null when there is none.
	 */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		if (n.getLength() == 0) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (Node child = n.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		return text.toString();
	}
}
