package com.evdazo.nms;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the version notes page inside the page view.
 */
final class NmsShowWebClient extends WebViewClient {
	NmsShowWebClient(NmsShowActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
