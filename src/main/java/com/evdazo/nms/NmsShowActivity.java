/*
 * Shows the bundled note.htm asset in a WebView with JavaScript on. The font-size setting becomes
 * the WebView's minimum font size, and the context menu offers no items.
 */
package com.evdazo.nms;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class NmsShowActivity extends ZstActivity implements View.OnClickListener
{
    WebView webView;

    private int fontSize = 18;
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId()) {
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nms_show);
        SharedPreferences sp = this.getSharedPreferences("com.evdazo.nms_preferences", MODE_PRIVATE);
        // The setting is stored as text, so it is parsed, with "18" used when nothing is stored.
        fontSize = Integer.parseInt(sp.getString("font_size_preference", "18"));
        
        webView = (WebView) findViewById(R.id.webview);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);  
        ws.setBuiltInZoomControls(false);
        ws.setMinimumFontSize(fontSize);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new NmsShowWebClient(this));
        webView.loadUrl("file:///android_asset/note.htm");
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Clearing the menu leaves no items to show on a long press.
        menu.clear();
    }
}
