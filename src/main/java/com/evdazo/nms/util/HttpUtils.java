package com.evdazo.nms.util;

import android.net.Uri;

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

	/** Whether the URL goes to the app's own server: the built-in one or the one the setting names. */
	public static boolean isServerUrl(String url) {
		String host = Uri.parse(url).getHost();
		return host != null && (host.equals(Uri.parse(SERVER).getHost())
				|| host.equals(Uri.parse(serverUrl(SERVER)).getHost()));
	}

	public static Document postXml(String url, String xml) {
		return XmlUtils.postXml(serverUrl(url), xml);
	}
}
