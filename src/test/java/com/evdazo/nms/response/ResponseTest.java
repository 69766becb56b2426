/*
 * Checks the XML exchanged with the server. A parsed server-info answer exposes its Result,
 * Notice, Pid and NmsDomain, and a failed registration answer reports no user info. XmlUtils.toXml
 * wraps ContentValues in a Message element after a UTF-8 declaration.
 */
package com.evdazo.nms.response;

import static org.junit.Assert.*;

import android.content.ContentValues;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {
	private static Document doc(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void serverAnswerIsParsed() throws Exception {
		ServerInfoResponse r = (ServerInfoResponse) new ServerInfoResponse().parseResponse(doc(
				"<Message><Result>True</Result><Notice>ok</Notice><Pid>0731</Pid>"
						+ "<NmsDomain>127.0.0.1:9</NmsDomain></Message>"));
		// The Result text here is "True" with a capital letter, and it is expected to count as
		// success.
		assertTrue(r.isSuccess());
		assertEquals("ok", r.getNotice());
		assertEquals("0731", r.getPid());
		assertEquals("127.0.0.1:9", r.getNmsDomain());
		// The answer has no Url element, and it is read as "" rather than null.
		assertEquals("", r.getUrl());

		RegisterResponse reg = (RegisterResponse) new RegisterResponse().parseResponse(doc(
				"<Message><Result>false</Result><Notice>no</Notice><IsReg>false</IsReg></Message>"));
		assertFalse(reg.isSuccess());
		assertFalse(reg.isRegistered());
		// When IsReg is false, no user info object is built.
		assertNull(reg.getUserInfo());
	}

	@Test
	public void requestIsWrittenAsMessageXml() {
		ContentValues v = new ContentValues();
		v.put("Imsi", "460001234567890");
		String xml = XmlUtils.toXml(v);
		assertTrue(xml, xml.contains("<Message><Imsi>460001234567890</Imsi></Message>"));
		assertTrue(xml, xml.startsWith("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"));
	}
}
