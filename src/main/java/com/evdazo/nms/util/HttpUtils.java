package com.evdazo.nms.util;

import org.w3c.dom.Document;

/**
 * Holds the server-address setting. A system property "nms.server" (for example
 * http://127.0.0.1:8080) takes the place of the built-in server in every request URL.
 */
public final class HttpUtils {
	private static final String SERVER = "http://203.0.113.10:80";

	public static String serverUrl(String url) {
		String server = System.getProperty("nms.server");
		if (server != null && url.startsWith(SERVER))
			return server + url.substring(SERVER.length());
		return url;
	}

	public static Document postXml(String url, String xml) {
		return XmlUtils.postXml(serverUrl(url), xml);
	}
}
