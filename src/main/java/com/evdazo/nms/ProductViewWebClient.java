package com.evdazo.nms;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the in-app browser's links in place; wtai and tel links open the dialer.
 */
final class ProductViewWebClient extends WebViewClient {
	private final NmsProductViewActivity activity;

	ProductViewWebClient(NmsProductViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("wtai") || url.startsWith("tel:")) {
			activity.startActivity(new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + url.replace("wtai://wp/mc;", "").replace("tel:", ""))));
		} else {
			view.loadUrl(url);
		}
		return true;
	}
}
