/*
 * Posts parameters as XML and turns the reply into a response object. request calls parseResponse
 * on the same object, so a subclass instance gets its own parser and result type. A null reply
 * gives a failed response with a network-failure notice instead.
 */
package com.evdazo.nms.response;

import android.content.ContentValues;

import java.io.Serializable;

import org.w3c.dom.Document;

import com.evdazo.nms.util.HttpUtils;

public class BaseResponse extends XmlResponseBase implements Serializable {
	boolean success;
	String notice;
	private BaseResponse response;

	public final boolean isSuccess() {
		return success;
	}

	public final String getNotice() {
		return notice;
	}

	public final BaseResponse request(String url, ContentValues params) {
		response = new BaseResponse();

		String postData = buildXml(params);
		Document doc = HttpUtils.postXml(url, postData);

		if (doc != null) {
			response = parseResponse(doc);
		} else {
			response.success = false;
			response.notice = "网络连接失败";
		}
		return response;
	}

	/**
	 * Any exception is printed and swallowed, so fields set before it keep their values and the
	 * rest stay false or null.
	 */
	public BaseResponse parseResponse(Document doc) {
		response = new BaseResponse();
		try {
			parseResult(doc, response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	protected String buildXml(ContentValues values) {
		return XmlUtils.toXml(values);
	}
}
