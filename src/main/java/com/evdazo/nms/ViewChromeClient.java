/*
 * Reacts to page-load progress in the web view screen. Every progress value is posted to the
 * activity's handler as the message's what, and the progress bar is shown once progress is above
 * zero. At 100 the bar is hidden and reset. The back, forward and index buttons then become
 * enabled, with white labels and full icon alpha, or disabled, with grey labels and alpha 120,
 * according to the web view's history and current address.
 */
package com.evdazo.nms;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ViewChromeClient extends WebChromeClient {

	private NmsViewActivity activity;

	public ViewChromeClient(NmsViewActivity activity) {
		this.activity = activity;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress > 0)
			activity.progressBar.setVisibility(View.VISIBLE);
		Message msg = Message.obtain();
		msg.what = newProgress;
		activity.handler.sendMessage(msg);
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
			activity.progressBar.setProgress(0);		
			if (!activity.webView.canGoBack()) {
				activity.backButton.setEnabled(false);
				activity.backButton.setLabelColor(Color.GRAY);
				activity.backButton.setIconAlpha(120);
			} else {
				activity.backButton.setEnabled(true);
				activity.backButton.setLabelColor(Color.WHITE);
				activity.backButton.setIconAlpha(255);
			}
			if (!activity.webView.canGoForward()) {
				activity.forwardButton.setEnabled(false);
				activity.forwardButton.setLabelColor(Color.GRAY);
				activity.forwardButton.setIconAlpha(120);
			} else {
				activity.forwardButton.setEnabled(true);
				activity.forwardButton.setLabelColor(Color.WHITE);
				activity.forwardButton.setIconAlpha(255);
			}
			if (activity.webView.getUrl() != null && activity.webView.getUrl().length() > 0) {
				String url = activity.webView.getUrl().toLowerCase();
				if (url.endsWith("?")) {
					url = url.substring(0, url.length() - 1);
				}
				// Index is disabled on the start page or on one fixed registration page. The start
				// page is a lower-cased address, any trailing "?" removed, that lies under baseUrl
				// and ends in "/index.htm". For example, baseUrl+"/index.htm?" becomes
				// baseUrl+"/index.htm" and matches.
				if ((activity.baseUrl != null && url.startsWith(activity.baseUrl) && url.endsWith("/index.htm"))
						|| url.equals("http://portal.example/wap/register.aspx".toLowerCase())) {
					activity.indexButton.setEnabled(false);
					activity.indexButton.setLabelColor(Color.GRAY);
					activity.indexButton.setIconAlpha(120);
				} else {
					activity.indexButton.setEnabled(true);
					activity.indexButton.setLabelColor(Color.WHITE);
					activity.indexButton.setIconAlpha(255);
				}
			}
		}

	}
}
