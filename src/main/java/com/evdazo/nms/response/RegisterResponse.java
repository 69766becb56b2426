/*
 * Parses a register reply: first Result and Notice, then IsReg. Only when IsReg is exactly "true"
 * does it build a UserProfileDetail from the profile elements; otherwise userInfo stays null.
 */
package com.evdazo.nms.response;

import com.evdazo.nms.model.UserProfileDetail;

import org.w3c.dom.Document;

public final class RegisterResponse extends BaseResponse {
	private boolean registered;

	private UserProfileDetail userInfo;

	public final boolean isRegistered() {
		return registered;
	}

	public final void clearRegistered() {
		registered = false;
	}

	public final UserProfileDetail getUserInfo() {
		return userInfo;
	}

	@Override
	public final BaseResponse parseResponse(Document doc) {
		RegisterResponse response = new RegisterResponse();
		try {
			parseResult(doc, response);
			// getElementText never returns null, so a missing IsReg reads as "" and registered
			// stays false.
			response.registered = getElementText(doc, "IsReg").equals("true");
			if (response.registered) {
				UserProfileDetail info = new UserProfileDetail();
				info.setMsisdn(getElementText(doc, "Msisdn"));
				info.setPid(getElementText(doc, "Pid"));
				info.setNmsDomain(getElementText(doc, "NmsDomain"));
				info.setNickName(getElementText(doc, "NickName"));
				info.setHeadFile(getElementText(doc, "HeadFile"));
				info.setHeadId(getElementText(doc, "HeadId"));
				// An absent or empty HeadType gives 0, and "3" gives 3. Non-numeric text throws
				// NumberFormatException, caught below, which leaves registered true but userInfo
				// null.
				info.setHeadType("".equals(getElementText(doc, "HeadType")) ? 0
						: Integer.parseInt(getElementText(doc, "HeadType")));
				info.setSignature(getElementText(doc, "Signature"));

				response.userInfo = info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
