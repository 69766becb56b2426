/*
 * Reads Pid, NmsDomain and Url after the shared Result and Notice; absent elements give empty
 * strings.
 */
package com.evdazo.nms.response;

import org.w3c.dom.Document;

public final class ServerInfoResponse extends BaseResponse {
	private String pid;
	private String nmsDomain;
	private String url;

	public final String getPid() {
		return pid;
	}

	public final String getNmsDomain() {
		return nmsDomain;
	}

	public final String getUrl() {
		return url;
	}

	@Override
	public final BaseResponse parseResponse(Document doc) {
		ServerInfoResponse response = new ServerInfoResponse();
		try {
			// If parseResult throws, the three fields below stay null rather than empty.
			parseResult(doc, response);
			response.pid = getElementText(doc, "Pid");
			response.nmsDomain = getElementText(doc, "NmsDomain");
			response.url = getElementText(doc, "Url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
