/*
 * Browser screen around a WebView with home, back, forward and quit buttons. It opens either a
 * default portal page or the url passed in the extras, and the home button reloads whichever url
 * the activity started with. Page progress and link handling are left to ProductWebChromeClient,
 * ProductViewWebClient and a ProgressHandler, each given the activity.
 */
package com.evdazo.nms;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evdazo.nms.ui.components.ImageTextAlphaButton;

public class NmsProductViewActivity extends ZstActivity implements View.OnClickListener
{
    WebView webView;

    ProgressBar progressBar;
    ImageTextAlphaButton indexButton;
    ImageTextAlphaButton backButton;
    ImageTextAlphaButton forwardButton;
    private ImageTextAlphaButton quitButton;
    
    Handler handler;

    /**
     * Start page and target of the home button; onCreate replaces it with the extras' "url" value.
     */
    String url = "http://portal.example/wap/register.aspx";

    private int fontSize = 14;
    
    private View.OnTouchListener touchListener = new ProductTouchHighlighter(this);
    
    @Override
    public void onClick(View v)
    {
        // Back and forward move through the WebView history only when there is a page to move to.
        // Quit is the last case, so its missing break has no effect.
        switch(v.getId())
        {
            case R.id.btn_back:
                if (webView.canGoBack()) webView.goBack();
                break;
            case R.id.btn_index:
                webView.loadUrl(url);
                break;
            case R.id.btn_forward:
                if (webView.canGoForward()) webView.goForward();
                break;
            case R.id.btn_quit:
                this.finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nms_view);
        
        progressBar = (ProgressBar) this.findViewById(R.id.probar); 
        indexButton = (ImageTextAlphaButton) this.findViewById(R.id.btn_index);
        backButton = (ImageTextAlphaButton) this.findViewById(R.id.btn_back);
        forwardButton = (ImageTextAlphaButton) this.findViewById(R.id.btn_forward);
        quitButton = (ImageTextAlphaButton)this.findViewById(R.id.btn_quit); 
        // Only the three navigation buttons are dimmed to alpha 120, and the quit button keeps its
        // default. All four buttons share one touch listener.
        indexButton.setIconAlpha(120);
        backButton.setIconAlpha(120);
        forwardButton.setIconAlpha(120);
        indexButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        
        indexButton.setOnTouchListener(touchListener);
        backButton.setOnTouchListener(touchListener);
        forwardButton.setOnTouchListener(touchListener);
        quitButton.setOnTouchListener(touchListener);
        
        webView = (WebView) findViewById(R.id.webview);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);  
        ws.setBuiltInZoomControls(false);
        
        Bundle extras = this.getIntent().getExtras();
        // Any extras bundle replaces the default, taking whatever "url" it holds.
        if(extras != null) url = extras.getString("url");

        webView.loadUrl(url);
        webView.setWebChromeClient(new ProductWebChromeClient(this));
        webView.setWebViewClient(new ProductViewWebClient(this)); //重写webViewClient类  
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        
        handler = new ProgressHandler(this);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Removes the delete-all and exit entries from this screen's options menu.
        menu.removeItem(R.id.m_delall);
        menu.removeItem(R.id.m_exit);
        return super.onPrepareOptionsMenu(menu);
    }
    
}
