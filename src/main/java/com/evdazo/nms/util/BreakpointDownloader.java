/*
 * Resumes an HTTP download over a plain socket by appending to whatever the target file already
 * holds. downloadFile asks for the bytes from the current file length onward. readHeaders parses
 * the status line and headers byte by byte into the shared headers map and statusCode field, and
 * getTotalLength turns those into the full size. The body is then copied to the file while a
 * ProgressReporter logs the percentage. The map is cleared before each response is read, so calls
 * on one instance must not overlap.
 */
package com.evdazo.nms.util;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

public final class BreakpointDownloader {    
	/**
	 * Header names map to trimmed values exactly as sent, so lookups are case-sensitive and a
	 * repeated name keeps only its last value.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>(); 
	/**
	 * Second space-separated field of the status line, e.g. "206" from "HTTP/1.1 206 Partial
	 * Content".
	 */
	private String statusCode;
	
    /**
     * Returns the full resource size, or -1 when it cannot be parsed. Content-Range wins over
     * Content-Length: for "bytes 500-999/1000" the field after the slash gives 1000, while a
     * partial body's Content-Length would be only 500. If Content-Length is missing, its parse
     * throws first and -1 is returned without looking at Content-Range. Sizes above the int range
     * also throw, leaving the value reached so far.
     */
    private long getTotalLength() {
    	long n = -1;
    	try {
            n = Integer.parseInt(getHeader("Content-Length"));       
            String value = getHeader("Content-Range");
            if(value != null) {
                String[] fields = value.split("[/]");
                if(fields.length > 1) {
                    n = Integer.parseInt(fields[1]);
                } else {
                    n = -1;
                }
            }
    	} catch(Exception e) {
    		
    	}
        return n;
    }
    

    private String getHeader(String header) {
        return headers.get(header);
    }
    
    //读取响应头
    private void readHeaders(InputStream inputStream, ProgressReporter reporter) {
    	// Reads one byte at a time so that nothing past the blank line is consumed, leaving the
    	// stream at the first body byte. Each byte becomes one character, and a carriage return
    	// not followed by a line feed is dropped together with the byte after it.
    	if((inputStream != null) && (reporter != null)) {
    		try {
            	int b;
            	String header = "";
            	// Only the end of the stream (-1) ends the loop.
            	while((b = inputStream.read()) >= 0) {
            		if(b == '\r') {
            			b = inputStream.read();
            			if(b == '\n') {
            				// A line with a colon after its first character is a header; any other
            				// non-empty line is taken as the status line.
            				if(!header.equals("")) {
                            	Log.i("HttpBreakPointRedownLoad",header);
            					int index = header.indexOf(":");
                    			if(index > 0) {
                    				headers.put(header.substring(0, index), header.substring(index + 1).trim());
                    			} else {
                                    String[] fields = header.split("[ ]+");
                                    if(fields.length > 1) {
                                        statusCode = fields[1];
                                    }
                    			}
                    			header = "";
                    		} else {
                    			// The blank line that ends the header block stops reading.
                    			break;  		    			
                    		}
            			}
            		} else {
            			header += ((char)b);
            		}
            	}
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
	
    //断点，下载文件
    public boolean downloadFile(String urlstr, String filePath) {
		// Returns true when the body was read to its end, or when the file already held the whole
		// resource and the server answered 206. Any exception, a non-2xx status, or a 200 reply to
		// a ranged request returns false.
		ProgressReporter reporter = new ProgressReporter(this);
    	boolean isFailed = false;
    	OutputStream fos = null;
    	InputStream is = null;
    	Socket httpConnection = null;
		try {
        	File prevFile = new File(filePath);
        	if(!prevFile.exists()){
				// The parent folder is the text before the last "/", so the path must contain one.
				File dir = new File(filePath.substring(0, filePath.lastIndexOf("/")));
				dir.mkdirs();
        	}
        	if(!prevFile.exists()){
        		prevFile.createNewFile();
        	}
        	// Append mode, so new bytes follow the part already on disk.
        	fos = new FileOutputStream(filePath,true);
        	URL url = new URL(urlstr);
        	httpConnection = new Socket();
        	byte[] buff = new byte[1024];
        	long numWritten = 0;
        	long totalLength =0;
        	if(prevFile.exists()){
        		// The existing length is both the resume offset and the running count used for
        		// progress.
        		numWritten = prevFile.length();	
        	}
        	else {
        		numWritten = 0;
        	}
        	int port = url.getPort() == -1 ? 80 : url.getPort();
        	Log.i("HttpBreakPointRedownLoad", "Connecting... " + url.getHost() + ":" + String.valueOf(port));
        	// A read that waits 180 s without data, or a connect taking over 20 s, ends in the
        	// SocketTimeoutException branch.
        	httpConnection.setSoTimeout(180*1000);
        	httpConnection.connect(new InetSocketAddress(url.getHost(), port), 20*1000);
        	Log.i("HttpBreakPointRedownLoad", "Connect succeed!"); 
        	// queryString keeps the "?", and is empty when urlstr has none.
        	String queryString = urlstr.indexOf("?") < 0 ? "" : urlstr.substring(urlstr.indexOf("?"),urlstr.length());
        	Log.i("HttpBreakPointRedownLoad","Host=" + url.getHost() + ",Path=" + queryString);
	        OutputStream os = httpConnection.getOutputStream();	        
	        String host = url.getHost();
	        String path = url.getPath() + queryString;
	        String ua = Build.MODEL;
	        OutputStreamWriter osw = new OutputStreamWriter(os);
	        osw.write("GET " + path + " HTTP/1.1\r\n");
	        osw.write("Host: " + host + "\r\n");
	        osw.write("Accept: */*\r\n");
	        osw.write("User-Agent: " + ua + "\r\n");
	        // An open-ended range, e.g. "Range: bytes=4096-" for a 4096-byte partial file, asks
	        // for the rest.
	        if(numWritten > 0) {
	        	osw.write("Range: bytes=" + String.valueOf(numWritten) + "-" + "\r\n");
	        }
	        // The server closes the connection after the reply, so end of stream marks the end of
	        // the body.
	        osw.write("Connection: close\r\n\r\n");
	        osw.flush();     
	        is = httpConnection.getInputStream();
	        headers.clear();
	        readHeaders(is, reporter);
	        totalLength = getTotalLength();
        	// Nothing more is fetched when the file already holds the whole size; since the count
        	// is never negative, an unknown size of -1 also lands here.
        	if(numWritten >= totalLength) {
        		isFailed = statusCode.equals("206");
        	}
        	else if(numWritten > 0 && statusCode.equals("200")) {
        		return false;
	        }
	        else if(statusCode.charAt(0) != '2') {
        		return false;
            }
        	else {
	        	while (true) {       	        		
	        		int readedBytes  = is.read(buff);
		        	if (readedBytes == -1) {
		        		// Only end of stream leaves the loop, and it counts as success.
		        		isFailed = true;
		        		break;
		        	}		        	  		        	
	        		fos.write(buff, 0, readedBytes);
	        		numWritten +=readedBytes;
	        		if(totalLength != -1) {
		        		// Example: 512 of 2048 bytes gives 25; integer division rounds down.
		        		reporter.reportProgress((numWritten * 100) / totalLength);
	        		}	        		
	        	}
        	}
        }
		catch(SocketTimeoutException e){
			  Log.i("HttpBreakPointRedownLoad","SocketTimeoutException -> Receive file Fail!!");
	        	e.printStackTrace();	        	
			  isFailed = false;			
		}
		catch (Exception e) {        	
        	Log.i("HttpBreakPointRedownLoad","Receive file Fail!!");
        	e.printStackTrace();
        	isFailed = false;
        }finally{
        	// Streams and socket are closed here on every path, including the early returns.
        	try {
        		if(fos != null) {
            		fos.close();
            	}
        		if(is != null) {
            		is.close();
            	}
        		if(httpConnection != null) {
	        		httpConnection.close();
        		}
        	} catch (IOException e) {
				e.printStackTrace();
			}
        	Log.i("HttpBreakPointRedownLoad","Network interruption or download the complete!!");
		}		
        return isFailed;
    }
}
