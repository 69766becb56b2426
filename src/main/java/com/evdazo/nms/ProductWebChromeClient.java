/*
 * Tracks page loading in the product web view. Each progress value is posted to the activity's
 * handler. At 100 the bar is hidden and reset, and the back, forward and index buttons are enabled
 * or greyed to match the web view's current state.
 */
package com.evdazo.nms;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * @ClassName: ProductWebChromeClient
 * @Description: 自定义的WebChromeClient
 */
public final class ProductWebChromeClient extends WebChromeClient
{
	
	private NmsProductViewActivity activity;
	
	public ProductWebChromeClient(NmsProductViewActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * 设置进度
	 */
	@Override
	public final void onProgressChanged(WebView view, int progress)
	{
		// The bar becomes visible once loading reports any progress above 0; a value of 0 leaves
		// its visibility as it was.
		if (progress > 0)
		{
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		Message msg = Message.obtain();
		msg.what = progress;
		activity.handler.sendMessage(msg);
		if (progress == 100)
		{
			activity.progressBar.setVisibility(View.GONE);
			// The queued 100 would fill the bar again after the reset.
			activity.handler.removeMessages(100);
			activity.progressBar.setProgress(0);
			// Greyed buttons get gray labels and icon alpha 120, and active ones get white labels
			// and full alpha 255. The same pattern is used for all three buttons.
			if (!activity.webView.canGoBack())
			{
				activity.backButton.setEnabled(false);
				activity.backButton.setLabelColor(Color.GRAY);
				activity.backButton.setIconAlpha(120);
			}
			else
			{
				activity.backButton.setEnabled(true);
				activity.backButton.setLabelColor(Color.WHITE);
				activity.backButton.setIconAlpha(255);
			}
			if (!activity.webView.canGoForward())
			{
				activity.forwardButton.setEnabled(false);
				activity.forwardButton.setLabelColor(Color.GRAY);
				activity.forwardButton.setIconAlpha(120);
			}
			else
			{
				activity.forwardButton.setEnabled(true);
				activity.forwardButton.setLabelColor(Color.WHITE);
				activity.forwardButton.setIconAlpha(255);
			}
			
			String currentURL = activity.webView.getUrl();
			// The index button is active unless the current page equals the activity's start url.
			// A null on either side also leaves it active; for example, a page that has not loaded
			// yet gives a null current URL.
			if (activity.url == null || currentURL == null || !currentURL.equals(activity.url))
			{
				activity.indexButton.setEnabled(true);
				activity.indexButton.setLabelColor(Color.WHITE);
				activity.indexButton.setIconAlpha(255);
			}
			else
			{
				activity.indexButton.setEnabled(false);
				activity.indexButton.setLabelColor(Color.GRAY);
				activity.indexButton.setIconAlpha(120);
			}
		}
	}
}
