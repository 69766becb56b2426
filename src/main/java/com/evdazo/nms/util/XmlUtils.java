/*
 * Builds DOM documents either from a local file or from the reply to an XML POST. Both use parsers
 * from newSecureFactory, which turns off external general and parameter entities when the parser
 * supports that. Both return null when anything fails.
 */
package com.evdazo.nms.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class XmlUtils {
    public static Document parseXmlFile(String xmlFilePath) {
		Document document = null;
		InputStream inputStream = null;
		try {
			File file = new File(xmlFilePath);
        	inputStream = new FileInputStream(file);
			InputSource inputSource = new InputSource(inputStream);
			// The parser is told the file bytes are GB2312.
			inputSource.setEncoding("gb2312");
			DocumentBuilder documentBuilder = newSecureFactory().newDocumentBuilder();
			document = documentBuilder.parse(inputSource);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}
		// Null when the file is missing or cannot be parsed; the stream is closed either way.
		return document;
	}
    
    public static Document postXml(String url, String xml) {
    	HttpURLConnection urlConn = null;
		try {
			URL mUrl = new URL(url);
			urlConn = (HttpURLConnection)mUrl.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", "text/xml");
			urlConn.setRequestProperty("Charset", "UTF-8");
			// The body is encoded as UTF-8, matching the Charset property above.
			OutputStreamWriter out = new OutputStreamWriter(urlConn.getOutputStream(), "utf-8");
			out.write(xml);
			out.flush();
			out.close();
			DocumentBuilder builder = newSecureFactory().newDocumentBuilder();
			// HttpURLConnection throws here on a 4xx or 5xx reply, which ends in null.
			Document document = builder.parse(urlConn.getInputStream());
			// normalize merges adjacent text nodes, so callers see each text run as one node.
			document.getDocumentElement().normalize();
			return document;
		} catch (Exception ex) {
			Log.e("9588", "err:" + ex.toString());
			return null;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
    }

    // Disables external entities where the platform parser supports it
    private static DocumentBuilderFactory newSecureFactory() {
		// setFeature throws ParserConfigurationException for an unknown feature; the factory is
		// returned either way with whatever was set.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		return factory;
    }
}
