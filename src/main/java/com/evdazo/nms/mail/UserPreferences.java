/*
 * Reads and writes one user's profile in the app's preferences file, one key per field. Loading
 * fills every field, using "" or 0 where a key is absent; saving stores only fields that carry a
 * value, so blank fields never erase stored ones.
 */
package com.evdazo.nms.mail;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evdazo.nms.model.UserProfileDetail;

/**
 * Maps a UserProfileDetail onto fixed keys in the "com.evdazo.nms_preferences" file.
 */
public final class UserPreferences extends Preferences 
{
    public UserPreferences(Context context)
    {
        super(context, "com.evdazo.nms_preferences");
    }
    
    public final UserProfileDetail loadUserInfo()
    {
    	final UserProfileDetail userProfile = new UserProfileDetail();
    	userProfile.setImsi(getString("SIM_ID"));
    	userProfile.setMsisdn(getString("USER_MSISDN_PREFERENCE"));
    	userProfile.setPid(getString("USER_PID_PREFERENCE"));
    	userProfile.setNmsDomain(getString("USER_NMSDOMAIN_PREFERENCE"));
    	userProfile.setNickName(getString("NICK_NAME"));
    	userProfile.setHeadFile(getString("USER_HEADFILE_PREFERENCE"));
    	userProfile.setHeadId(getString("HEAD_ICONTYPE"));
    	userProfile.setHeadType(getIntOrZero("USER_HEADTYPE_PREFERENCE"));
    	userProfile.setSignature(getString("USER_SIGNATURE_PREFERENCE"));
        return userProfile;
    }
    
    public final void saveClientStatus(int clientStatus)
    {
    	// The int is boxed to an Integer, which putValue stores with putInt and commits.
    	putValue("CLIENT_STATUS", clientStatus);
    }
    
    public final void saveUserInfo(UserProfileDetail userInfo)
    {
    	if (userInfo != null)
    	{
    		final ContentValues cv = new ContentValues();
    		// TextUtils.isEmpty is true for both null and "", so either one leaves the stored key
    		// unchanged.
    		if (!TextUtils.isEmpty(userInfo.getImsi()))
    			cv.put("SIM_ID", userInfo.getImsi());
    		if (!TextUtils.isEmpty(userInfo.getMsisdn()))
    			cv.put("USER_MSISDN_PREFERENCE", userInfo.getMsisdn());
    		if (!TextUtils.isEmpty(userInfo.getPid()))
    			cv.put("USER_PID_PREFERENCE", userInfo.getPid());    		
    		if (!TextUtils.isEmpty(userInfo.getNmsDomain()))
    			cv.put("USER_NMSDOMAIN_PREFERENCE", userInfo.getNmsDomain());
    		if (!TextUtils.isEmpty(userInfo.getNickName()))
    			cv.put("NICK_NAME", userInfo.getNickName());
    		if (!TextUtils.isEmpty(userInfo.getHeadFile()))
    			cv.put("USER_HEADFILE_PREFERENCE", userInfo.getHeadFile());
    		if (!TextUtils.isEmpty(userInfo.getHeadId()))
    			cv.put("HEAD_ICONTYPE", userInfo.getHeadId());
    		// Head type is saved when it is 0 or more; a negative value such as -1 leaves the
    		// stored type as it is.
    		if (userInfo.getHeadType() >= 0)
    			cv.put("USER_HEADTYPE_PREFERENCE", userInfo.getHeadType());
    		if (!TextUtils.isEmpty(userInfo.getSignature()))
    			cv.put("USER_SIGNATURE_PREFERENCE", userInfo.getSignature());
    		
    		// putAll stores and commits the collected keys; if no field had a value, nothing
    		// changes.
    		this.putAll(cv);
    	}
    }
    
	public final String getHeadIconType()
	{
    	// Unlike getString, a missing icon type reads as "0" rather than "".
    	return getStringOrDefault("HEAD_ICONTYPE", "0");
	}
}
