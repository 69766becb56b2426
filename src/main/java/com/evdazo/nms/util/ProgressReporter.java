/*
 * Logs a download percentage only when it is higher than the last one logged, so repeated values
 * are dropped; starting at -1 lets the first 0% through.
 */
package com.evdazo.nms.util;

import android.util.Log;

//进度提示
public final class ProgressReporter {
	private long lastPercent;
	private BreakpointDownloader downloader; 		
	public ProgressReporter(BreakpointDownloader downloader) {
		this.downloader = downloader;
		lastPercent = -1;
	}
		
	public void reportProgress(long percent) {
		if(percent > lastPercent) {
        	Log.i("HttpBreakPointRedownLoad","[" + String.valueOf(percent) + "%]");
			lastPercent = percent;															
		}
	}
}
