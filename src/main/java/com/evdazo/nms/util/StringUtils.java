/*
 * String helpers: a short random code, a "today" form of timestamps, extraction of the numeric id
 * from message URLs and the message URL built from it, and checks on comma-separated phone and
 * email lists. The list checks normalize each phone entry with stripCountryCode before
 * isValidMobile tests it.
 */
package com.evdazo.nms.util;

import android.text.format.Time;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class StringUtils {
	//生成随机字符串
    public static String randomString() {
    	Random random = new Random();
    	StringBuffer buffer = new StringBuffer();
    	String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    	int maxLength = 4;
    	// Four characters drawn from 62 letters and digits give 62^4 = 14,776,336 possible codes.
    	for (int i=0; i<maxLength; i++) {
    		buffer.append(str.charAt(random.nextInt(str.length())));
    	}
    	return buffer.toString();
	}
    
    //格式化显示时间
    public static String formatDisplayTime(Time curTime, String time) {
    	try {
    		if (time != null && time.length() > 0) {
    			// time must start with "MM-dd": "08-15 14:30:00" becomes "今天" plus " 14:30" when
    			// curTime also formats as "08-15". A string shorter than 5 characters, or shorter
    			// than 11 when the day matches, throws and yields "".
    			String date = curTime.format("%m-%d");
    			String timeDate = time.substring(0, 5);
    			if (date.equals(timeDate)) {
    				return "今天 " + time.substring(5, 11);
    			}
    		} else {
    			time = "";
    		}
    		return time;
    	} catch(Exception ex) {
    		return "";
    	}
    }
    
    public static String extractWid(String url) {
    	String wid = "";
    	if (url != null && !url.equals("")) {
        	Pattern pattern = null;
        	if (url.indexOf(".relay.example") >= 0) {
        		pattern = Pattern.compile("\\.relay\\.example/(\\d+)\\.(nms|ty)");
        	} else {
        		pattern = Pattern.compile("msg\\.provider\\.example/(\\d+)\\.(nms|ty)");
        	}
        	Matcher matcher = pattern.matcher(url);
        	if (matcher.find()) {
        		wid = matcher.group(1);
        	}
    	}
    	return wid;
    }
    
    public static String buildMessageUrl(String statusUrl) {
    	String messageUrl = "";
    	String wid = extractWid(statusUrl);
		if (wid != null && !wid.equals("")) {
			if (statusUrl.indexOf(".relay.example") >= 0) {
				int domainStartIndex = statusUrl.indexOf("http://");
				int domainEndIndex = statusUrl.indexOf(".relay.example") + 14; // .relay.example
				String domainUrl = statusUrl.substring(domainStartIndex, domainEndIndex) + "/GetNMMessage.aspx?wid=";
				messageUrl = domainUrl + wid + "&DealTime=&WAPVersion=2";
			} else {
				messageUrl = "http://msg.provider.example/GetNMMessage.aspx?wid=" + wid + "&DealTime=&WAPVersion=2";
			}
		}
		return messageUrl;
    }
    
    public static String extractTextBeforeUrl(String text) {
    	String statusText = "";
    	if (text != null && text.indexOf("http://") > 1) {
    		statusText = text.substring(0, text.indexOf("http://") - 1);
    		Pattern pattern = Pattern.compile("^\\d{11}[:：]+.*$");
    		Matcher matcher = pattern.matcher(statusText);
    		// A leading 11-digit number plus colon, e.g. "13800000000:hi", loses its first 12
    		// characters, giving "hi".
    		if (matcher.matches()) {
    			statusText = statusText.substring(12);
    		}
    	}
    	return statusText;
    }
    
    public static boolean isValidPhoneNumbers(String phones) {
    	// Every comma-separated entry must pass. Entries are not trimmed, so a space after a comma
    	// fails the check, and null or empty input gives false.
    	boolean isValid = true;
        if (phones != null && !"".equals(phones)) {
        	String[] arr = phones.split(",");
        	if (arr != null && arr.length > 0) {
        		isValid = true;
        		for (int i=0; i<arr.length; i++) {
        			if (!isValidMobile(stripCountryCode(arr[i]))) {
        				isValid = false;
        			}
        		}
        	};
        } else {
        	isValid = false;
        }
        return isValid;
	}
    
    public static boolean isValidContacts(String contacts) {
    	boolean isValid = true;
        if (contacts != null && !"".equals(contacts)) {
        	String[] arr = contacts.split(",");
        	if (arr != null && arr.length > 0) {
        		isValid = true;
        		for (int i=0; i<arr.length; i++) {
        			// An entry is accepted as either a mobile number or an email address.
        			if (!isValidMobile(stripCountryCode(arr[i])) && !isValidEmail(arr[i])) {
        				isValid = false;
        			}
        		}
        	};
        } else {
        	isValid = false;
        }
		return isValid; 
	}
    
    private static boolean isValidMobile(String s) {
		boolean isValid = false; 
		s = stripCountryCode(s);
		// Only the length of 11 and the prefix 13, 15 or 18 are checked.
		if (s != null && !s.equals("") && s.length() == 11) {
			if (s.startsWith("13")) {
				isValid = true;
			} else if (s.startsWith("15")) {
				isValid = true;
			} else if (s.startsWith("18")) {
				isValid = true;
			}
		}
        return isValid;     
	} 
    
    private static boolean isValidEmail(String email) { 
        boolean valid = false; 
        try {
        	if (email != null && !email.equals("")) {
            	// The local part allows letters, digits, _, - and dots. The domain is either a
            	// bracketed numeric prefix or dotted labels, ending in 2 to 4 letters or 1 to 3
            	// digits, with an optional closing bracket.
            	Pattern p = java.util.regex.Pattern 
            	.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"); 
            	Matcher m = p.matcher(email); 
            	valid = m.matches(); 
        	}
        } catch (PatternSyntaxException ex) { 
            ex.printStackTrace();
        }
        return valid; 
    } 
    
    private static String stripCountryCode(String s) { 
    	if (s != null && !s.equals("")) {
        	// "+86" is tested before "86" so the plus sign goes too: "+8613800000000" and
        	// "8613800000000" both give "13800000000". Null becomes "".
        	if (s.startsWith("+86")) {
        		s = s.substring(3);        		
			} else if (s.startsWith("86")) {
	    		s = s.substring(2);
			}
    	} else {
    		s = "";
    	}
		return s; 
	}
}
