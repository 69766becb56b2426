/*
 * Serves user profiles by msisdn from a database table, backed by two static tables that every
 * instance shares: loaded profiles, and head bitmaps decoded from their Base64 head files.
 * getUserInfo fills both on a miss, saveUserInfos writes profiles through and evicts their
 * entries, and getHeadBitmap reads only the bitmap table.
 */
package com.evdazo.nms.mail;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdazo.nms.R;
import com.evdazo.nms.db.UserInfoTable;
import com.evdazo.nms.model.UserProfile;

import org.apache.commons.codec.binary.Base64;

import java.util.ArrayList;
import java.util.Hashtable;

public final class UserInfoCache
{
	private static Hashtable headBitmaps = new Hashtable();
	private static Hashtable userInfoCache = new Hashtable();
    private UserInfoTable database;
    private Context context;

    public UserInfoCache(Context context)
    {    	
    	this.context = context;
	    this.database = new UserInfoTable(context);
    }

    public final UserProfile getUserInfo(String msisdn)
    {
    	// A null msisdn is looked up and cached under "".
    	if (msisdn == null) msisdn = "";
    	
    	UserProfile userInfo = null;
    	// A cache hit never touches the database; saveUserInfos drops the entries it changes.
    	if (userInfoCache != null && userInfoCache.containsKey(msisdn))
    	{
    		userInfo = (UserProfile)userInfoCache.get(msisdn);
    	}
    	else
    	{
	    	// A profile that is not found is not cached, so each later call queries the database
	    	// again.
	    	userInfo = this.database.findByMsisdn(msisdn);
	    	if (userInfo != null)
	    	{
		    	String headFile = userInfo.getHeadFile();
	       		if (headFile != null && !"".equals(headFile))
	       		{
	       			// The stored head file is Base64 text; its bytes are decoded into image bytes
	       			// and then into a Bitmap.
	       			byte[] encoded = headFile.getBytes();
					if (encoded != null)
					{
				        final byte[] imgbyte = Base64.decodeBase64(encoded);
						android.graphics.Bitmap	headBitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
						// A head that does not decode leaves no bitmap.
						if (headBitmap != null)
							headBitmaps.put(msisdn, headBitmap);
					}
	       		}
	      		
	      		// the encoded head image is kept only as a bitmap once cached
	      		userInfoCache.put(msisdn, userInfo);
	      		// The cached entry and the returned object are the same instance, so clearing the
	      		// head file here also clears it in the cache.
	      		userInfo.setHeadFile("");
	    	}
        }
        return userInfo;
    }

    public final void close()
    {
        this.database.close();
    }

    public final void saveUserInfos(ArrayList<UserProfile> userInfos)
    {
    	if (userInfos == null || userInfos.isEmpty())
    		return;
    	
    	for (int i = 0; i < userInfos.size(); i++) 
        {
    		UserProfile userInfo = userInfos.get(i);
    		
            	SQLiteDatabase sqlDb = database.getWritableDatabase();
    		ContentValues cv = new ContentValues();
    		if (userInfo.getMsisdn() != null) cv.put("msisdn", userInfo.getMsisdn());
    		if (userInfo.getImsi() != null) 
    			cv.put("imsi", userInfo.getImsi());
			if (userInfo.getNickName() != null) cv.put("nick_name", userInfo.getNickName());
			// head_type is always written; the other columns are written only when non-null, so a
			// null field keeps its stored value on update.
			cv.put("head_type", userInfo.getHeadType());
			if (userInfo.getHeadId() != null) cv.put("head_id", userInfo.getHeadId());
			// The head file and its id are written only together, when both are non-empty;
			// otherwise an update keeps the stored pair.
			if (userInfo.getHeadFile() != null && userInfo.getHeadFile().length() > 0)
		    {
		    	if (userInfo.getHeadFileId() != null && userInfo.getHeadFileId().length() > 0)
				{
					cv.put("head_file", userInfo.getHeadFile());
					cv.put("head_file_id", userInfo.getHeadFileId());
				}
		    }
			if (userInfo.getSignature() != null) cv.put("signature", userInfo.getSignature());
						
			// An existing row with this msisdn is updated by its _id; otherwise a new row is
			// inserted.
			UserProfile storedInfo = database.findByMsisdn(userInfo.getMsisdn());
			if (storedInfo != null)
			{
				sqlDb.update("userinfo_table", cv, "_id = ?", new String[] {Integer.toString(storedInfo.getUserId())});
			}
			else
			{
				sqlDb.insert("userinfo_table", null, cv);
			}
			
			sqlDb.close();    			
			// The next getUserInfo reads the saved profile and head again.
			if (userInfo.getMsisdn() != null) {
				userInfoCache.remove(userInfo.getMsisdn());
				headBitmaps.remove(userInfo.getMsisdn());
			}
        }
    }
    
    /**
     * Reads the database directly and bypasses the cache; returns null when no row matches.
     */
    public final String getHeadFileId(String msisdn)
    {
    	if (msisdn == null) msisdn = "";
    	UserProfile userInfo = this.database.findByMsisdn(msisdn);
    	if (userInfo != null) return userInfo.getHeadFileId();
    	return null;
    }
    
    public final Bitmap getHeadBitmap(String msisdn)
    {
    	if (msisdn == null) msisdn = "";
    	
    	// The bundled default head is returned unless the stored profile has head type 1.
    	Bitmap headBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.head);
    	UserProfile userInfo = this.database.findByMsisdn(msisdn);
    	if (userInfo != null)
    	{
    		if (userInfo.getHeadType() == 1)
    		{
    			// For type 1 the result is the cached bitmap, which is null if getUserInfo has not
    			// decoded one for this msisdn.
    			headBitmap = (Bitmap)headBitmaps.get(msisdn);
    		}
    	}
    	return headBitmap;
    }
}
