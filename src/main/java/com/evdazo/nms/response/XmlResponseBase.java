/*
 * Gives response parsers static access to Result and Notice parsing and to element text lookup.
 */
package com.evdazo.nms.response;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public abstract class XmlResponseBase {
	protected static void parseResult(Document doc, BaseResponse response) {
		XmlUtils.parseResult(doc, response);
	}

	/**
	 * Returns the text of the first child of the first element with that tag, or "" when there is
	 * none: <Pid>7</Pid> gives "7", and <Pid/> gives "".
	 */
	protected static String getElementText(Document doc, String name) {
		NodeList nodes = doc.getElementsByTagName(name);
		if (nodes != null && nodes.getLength() > 0) {
			return nodes.item(0).getChildNodes().item(0) != null ? nodes.item(0)
					.getChildNodes().item(0).getNodeValue() : "";
		}
		return "";
	}
}
