/*
 * Holds the fields of a server reply for a MailPoster: an id, a URL, a numeric status, an
 * exception text and a user notice. Without input the strings are empty and status is -1; with
 * input each field is cut from the raw text between its tags.
 */
package com.evdazo.nms.mail;

public final class NmsResponse
{
    public String nmsId;
    private MailPoster owner;
    private String nmsUrl;
    private int status;
    private String exception;
    private String userNotice;
    
    public NmsResponse(MailPoster mailPoster)
    {
    	owner = mailPoster;
        nmsId = "";
        nmsUrl = "";
        exception = "";
        userNotice = "";
        status = -1;        
    }
    
    public NmsResponse(MailPoster mailPoster, String inputSource)  
    {
    	owner = mailPoster;
        nmsId = "";
        nmsUrl = "";
        exception = "";
        userNotice = "";
        status = -1;
        
        try
        {
	        String nmsidTag = "<NMSID>";
	        String nmsidTagEnd = "</NMSID>";
	        // Each value runs from just after the first opening tag to the first closing tag, with
	        // no XML parsing: "<NMSID>42</NMSID>" gives "42".
	        nmsId = inputSource.substring(inputSource.indexOf(nmsidTag) + nmsidTag.length(), inputSource.indexOf(nmsidTagEnd));
	        
	        String nmsurlTag = "<NMSURL>";
	        String nmsurlTagEnd = "</NMSURL>";	        
	        nmsUrl = inputSource.substring(inputSource.indexOf(nmsurlTag) + nmsurlTag.length(), inputSource.indexOf(nmsurlTagEnd));
	        
	        String statusTag = "<Status>";
	        String statusTagEnd = "</Status>";
	        // Status must be an integer: "<Status>0</Status>" gives 0, while text such as "ok"
	        // throws.
	        status = Integer.parseInt(inputSource.substring(inputSource.indexOf(statusTag) + statusTag.length(), inputSource.indexOf(statusTagEnd)));
	        
	        String exceptionTag = "<Exception>";
	        String exceptionTagEnd = "</Exception>";
	        exception = inputSource.substring(inputSource.indexOf(exceptionTag) + exceptionTag.length(), inputSource.indexOf(exceptionTagEnd));
	        
	        String userNoticeTag = "<UserNotice>";
	        String userNoticeTagEnd = "</UserNotice>";	        
	        userNotice = inputSource.substring(inputSource.indexOf(userNoticeTag) + userNoticeTag.length(), inputSource.indexOf(userNoticeTagEnd));
        }
        catch (Exception e)
        {
        	// A null input, a missing closing tag or a non-numeric status all end here, so
        	// construction fails rather than returning a part-filled object.
        	throw new RuntimeException(e);
        }
    }    
}
