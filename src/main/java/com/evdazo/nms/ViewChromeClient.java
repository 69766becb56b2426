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
			activity.loadingBar.setVisibility(View.VISIBLE);
		Message msg = Message.obtain();
		msg.what = newProgress;
		activity.progressHandler.sendMessage(msg);
		if (newProgress == 100) {
			activity.loadingBar.setVisibility(View.GONE);
			activity.loadingBar.setProgress(0);		
			if (!activity.webView.canGoBack()) {
				activity.backButton.setEnabled(false);
				activity.backButton.setIconColor(Color.GRAY);
				activity.backButton.setIconAlpha(120);
			} else {
				activity.backButton.setEnabled(true);
				activity.backButton.setIconColor(Color.WHITE);
				activity.backButton.setIconAlpha(255);
			}
			if (!activity.webView.canGoForward()) {
				activity.forwardButton.setEnabled(false);
				activity.forwardButton.setIconColor(Color.GRAY);
				activity.forwardButton.setIconAlpha(120);
			} else {
				activity.forwardButton.setEnabled(true);
				activity.forwardButton.setIconColor(Color.WHITE);
				activity.forwardButton.setIconAlpha(255);
			}
			if (activity.webView.getUrl() != null && activity.webView.getUrl().length() > 0) {
				String url = activity.webView.getUrl().toLowerCase();
				if (url.endsWith("?")) {
					url = url.substring(0, url.length() - 1);
				}
				if ((url.startsWith(activity.homeUrl) && url.endsWith("/index.htm"))
						|| url.equals("http://portal.example/wap/register.aspx".toLowerCase())) {
					activity.homeButton.setEnabled(false);
					activity.homeButton.setIconColor(Color.GRAY);
					activity.homeButton.setIconAlpha(120);
				} else {
					activity.homeButton.setEnabled(true);
					activity.homeButton.setIconColor(Color.WHITE);
					activity.homeButton.setIconAlpha(255);
				}
			}
		}

	}
}
