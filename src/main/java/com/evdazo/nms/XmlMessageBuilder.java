/*
 * Builds the XML request body for a user update. Every entry of the given parameters becomes a
 * child element of a Message root. A UserInfo element filled from the user profile of the
 * UserUpdateTask's activity follows. Any serializer error is rethrown as an unchecked exception.
 */
package com.evdazo.nms;

import android.content.ContentValues;
import android.util.Xml;

import com.evdazo.nms.response.BaseResponse;

import java.io.StringWriter;
import java.util.Map.Entry;
import java.util.Set;

import org.xmlpull.v1.XmlSerializer;

final class XmlMessageBuilder extends BaseResponse {
	
	private UserUpdateTask info;
	
	XmlMessageBuilder(UserUpdateTask info){
		this.info = info;
	}
	
	/**
	 * Writes one element named tag with a child per entry of params, each child's text taken from
	 * the value's toString; a null value throws there and surfaces as a RuntimeException.
	 */
	private static void appendElement(XmlSerializer serializer, String tag,
	        ContentValues params) {
	    try {
	        serializer.startTag("", tag);
	        Set<Entry<String, Object>> set = params.valueSet();
	        for (Entry<String, Object> e : set) {
	        	serializer.startTag("", e.getKey());
	        	serializer.text(e.getValue().toString());
	        	serializer.endTag("", e.getKey());
	        }
	        serializer.endTag("", tag);
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}
	
	@Override
	protected String buildXml(ContentValues params) {
		 XmlSerializer serializer = Xml.newSerializer();
		 StringWriter writer = new StringWriter();
		 try {
			 serializer.setOutput(writer);

			 // The document is declared UTF-8 and standalone before the Message root opens.
			 serializer.startDocument("UTF-8", true);
			 serializer.startTag("", "Message");
			 Set<Entry<String, Object>> set = params.valueSet();
		        for (Entry<String, Object> e : set) {
		        	serializer.startTag("", e.getKey());
		        	serializer.text(e.getValue().toString());
		        	serializer.endTag("", e.getKey());
		        }
		        ContentValues infoContent = new ContentValues();
		        infoContent.put("NickName", info.activity.userProfile.getNickName());
		        infoContent.put("HeadType", info.activity.userProfile.getHeadType());
		        // Head type 0 sends HeadId and any other type sends HeadFile, so only one of the
		        // two appears in UserInfo.
		        if(info.activity.userProfile.getHeadType() == 0){
		        	infoContent.put("HeadId", info.activity.userProfile.getHeadId());
		        }else{
		        	infoContent.put("HeadFile", info.activity.userProfile.getHeadFile());
		        }
		        infoContent.put("Signature", info.activity.userProfile.getSignature());
		        appendElement(serializer, "UserInfo", infoContent);
		        serializer.endTag("", "Message");
		        serializer.endDocument();
			 
			 return writer.toString();
		 } catch (Exception e) {
			 throw new RuntimeException(e);
		 }
	}

}
