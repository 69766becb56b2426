/*
 * Converts between request parameters and XML: toXml writes outgoing values, and parseResult reads
 * a reply's Result and Notice into a BaseResponse.
 */
package com.evdazo.nms.response;

import android.content.ContentValues;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Map;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlSerializer;

public final class XmlUtils {
	public static String toXml(ContentValues values) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Message");

			// Each entry becomes a child of Message named by its key, so {Msisdn="123"} gives
			// <Msisdn>123</Msisdn>; a null value throws, and the catch rethrows it as a
			// RuntimeException.
			for (Map.Entry<String, Object> entry : values.valueSet()) {
				serializer.startTag("", entry.getKey());
				serializer.text(entry.getValue().toString());
				serializer.endTag("", entry.getKey());
			}

			serializer.endTag("", "Message");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void parseResult(Document doc, BaseResponse response) {
		// Throws NullPointerException when Result or Notice is absent or empty, and the
		// parseResponse callers catch it. Only "true", in any case, sets success to true.
		String result = doc.getElementsByTagName("Result").item(0)
				.getChildNodes().item(0).getNodeValue();
		if (result != null) {
			response.success = Boolean.parseBoolean(result);
		}
		response.notice = doc.getElementsByTagName("Notice").item(0).getChildNodes()
				.item(0).getNodeValue();
	}
}
