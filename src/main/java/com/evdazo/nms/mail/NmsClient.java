/*
 * Queries a server for notices and net messages tied to a SIM's IMSI. queryNms builds a small XML
 * body holding the IMSI, POSTs it with postXml, and reads the parsed DOM reply into an
 * NmsQueryResult. postXml returns null on any network or parse failure, and queryNms then returns
 * a null result.
 */
package com.evdazo.nms.mail;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class NmsClient
{
	private String imsi;
	private Context context;

	public NmsClient(Context context, String imsi)
	{
		this.imsi = imsi;
		this.context = context;
	}

	/**
	 * The IMSI is inserted as given, between Imsi tags inside a Message root, with CRLF line ends.
	 */
	private String buildImsiRequest() 
	{
		StringBuffer buffer = new StringBuffer("");
		try
		{
			buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
			buffer.append("<Message>\r\n");
			buffer.append("\t<Imsi>").append(imsi).append("</Imsi>\r\n");
			buffer.append("</Message>\r\n");
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return buffer.toString();
	}

	/**
	 * Writes xml as a UTF-8 request body, then parses the response stream into a normalized DOM.
	 * Any exception is logged and yields null, and the connection is disconnected on every path.
	 */
	private static Document postXml(String path, String xml) 
	{
		HttpURLConnection con = null;
		
		try 
		{
			URL url = new URL(path);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml");
			con.setRequestProperty("Charset", "UTF-8");
			OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), "utf-8");
			out.write(xml);
			
			out.flush();
			out.close();

			// External general and parameter entities are turned off wherever the parser accepts
			// those features.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try
			{
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException pce)
			{
				// the platform parser may not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream inxml = con.getInputStream();
			Document dom = db.parse(inxml);
			// normalize merges adjacent text nodes under each element, so the first child read in
			// queryNms carries the joined text.
			dom.getDocumentElement().normalize();
			return dom;
		} catch (Exception e) {
			Log.e("9588", "err:" + e.toString());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		return null;
	}

	public final NmsQueryResult queryNms(String userUrl)
	{
		NmsQueryResult result = null;
		// userUrl must not be null, since equals is called on it; an empty URL or a missing IMSI
		// skips the request and returns null.
		if (!userUrl.equals("") && imsi != null && !imsi.equals(""))
		{
			final String xml = buildImsiRequest();
			final Document dom = postXml(userUrl, xml);
			if (dom != null) 
			{
				// Once a reply parses, a result exists even if no NetMessage follows, and its
				// netMessages then stays null.
				result = new NmsQueryResult(this);
				NodeList nl = dom.getElementsByTagName("Notice");
				// A missing or empty Notice leaves the notice unset.
				if (nl.item(0) != null && nl.item(0).getFirstChild() != null) 
				{
					String notice = nl.item(0).getChildNodes().item(0).getNodeValue();
					result.setNotice(notice);
				}

				nl = dom.getElementsByTagName("Notice");
				if (nl.item(0) != null && nl.item(0).getFirstChild() != null) 
				{
					String noticetext = nl.item(0).getChildNodes().item(0).getNodeValue();
					result.setNoticeText(noticetext);
				}

				// Only the first NetMessage element is read. Each of its children that holds text
				// contributes the value of its own first child; blanks between them and empty ones
				// are skipped.
				NodeList nms = dom.getElementsByTagName("NetMessage");
				if (nms.item(0) != null) 
				{
					ArrayList netmessages = new ArrayList();
					for (int j = 0; j < nms.item(0).getChildNodes().getLength(); j++) 
					{
						NodeList nmsitem = nms.item(0).getChildNodes().item(j).getChildNodes();
						if (nmsitem != null && nmsitem.item(0) != null) 
						{
							netmessages.add(nmsitem.item(0).getNodeValue());
						}
					}
					result.netMessages = netmessages;
					return result;
				}
			}
		}
		return result;
	}
}
