/*
 * Builds the user-information query for HeadInfoTask and parses the server's reply into profiles.
 * buildXml reads the task's params and writes one Msisdn element per entry. parseResponse reads
 * the result through parseResult and turns each UserInfo element into a UserProfile.
 */
package com.evdazo.nms.sync;

import android.content.ContentValues;
import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;

import com.evdazo.nms.model.UserProfile;
import com.evdazo.nms.response.BaseResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

final class UserInfoRequest extends BaseResponse
{
	private HeadInfoTask task;

	ArrayList userInfos;

	UserInfoRequest(HeadInfoTask task)
	{
		
		this.task = task;
	}

	@Override
	protected String buildXml(ContentValues headers)
	{
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try
		{
			xml.setOutput(writer);
			xml.startDocument("UTF-8", true);
			xml.startTag("", "Message");

			// Each entry becomes an Msisdn element with the value as its Id attribute and the key
			// as its text; e.g. key "a" with value 1 gives <Msisdn Id="1">a</Msisdn>.
			for (Map.Entry<String, Object> entry : this.task.params
					.valueSet())
			{
				xml.startTag("", "Msisdn").attribute("", "Id",
						entry.getValue().toString());
				xml.text((entry.getKey() == null) ? "" : entry.getKey());
				xml.endTag("", "Msisdn");
			}

			xml.endTag("", "Message");
			xml.endDocument();

			return writer.toString();
		}
		catch (Exception e)
		{
			// Serializer errors are rethrown unchecked, which ends the request.
			throw new RuntimeException(e);
		}
	}

	@Override
	public BaseResponse parseResponse(Document d)
	{
		NodeList nodes;

		// Results go into a new instance that is returned to the caller; userInfos is also set on
		// this one.
		UserInfoRequest response = new UserInfoRequest(this.task);

		parseResult(d, response);
		// 用户信息解析

		nodes = d.getElementsByTagName("UserInfo");

		userInfos = new ArrayList<UserProfile>();

		for (int i = 0; i < nodes.getLength(); i++)
		{
			UserProfile profile = new UserProfile();

			NodeList childNodes = nodes.item(i).getChildNodes();

			for (int j = 0; j < childNodes.getLength(); j++)
			{
				Node child = childNodes.item(j);

				String nodeName = child.getNodeName();

				// Children with no first child, such as empty elements, are skipped, so
				// getNodeValue is never called on null; unmatched names are ignored.
				if (child.getFirstChild() == null)
					continue;

				if (nodeName.equalsIgnoreCase("Msisdn"))
				{
					profile.setMsisdn(child.getFirstChild().getNodeValue());
				}

				else if (nodeName.equalsIgnoreCase("NickName"))
				{
					profile.setNickName(child.getFirstChild().getNodeValue());
				}

				else if (nodeName.equalsIgnoreCase("HeadFile"))
				{
					profile.setHeadFile(child.getFirstChild().getNodeValue());
				}

				else if (nodeName.equalsIgnoreCase("FileId"))
				{
					profile.setHeadFileId(child.getFirstChild().getNodeValue());
				}

				else if (nodeName.equalsIgnoreCase("HeadId"))
				{
					profile.setHeadId(child.getFirstChild().getNodeValue());
				}

				else if (nodeName.equalsIgnoreCase("HeadType"))
				{
					// A HeadType that is not an integer throws NumberFormatException out of
					// parseResponse.
					profile.setHeadType(Integer.parseInt(child.getFirstChild()
							.getNodeValue()));
				}
			}

			userInfos.add(profile);
		}

		response.userInfos = userInfos;

		return response;
	}
}
