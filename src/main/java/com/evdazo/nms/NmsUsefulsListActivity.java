/*
 * Shows six product icons and turns taps into navigation: the first opens the info site list
 * inside the app, and the others go through openProductUrl, which adds the device model to the
 * address and opens it in NmsProductViewActivity only when a network is connected. A
 * GestureDetector fed from the main layout turns long horizontal flings into tab-switch
 * broadcasts. onIconTouchDown sets longPressAllowed and a recognised fling clears it. nmsDomain is
 * read from preferences in onCreate and used only by the third icon.
 */
package com.evdazo.nms;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NmsUsefulsListActivity extends ZstActivity implements GestureDetector.OnGestureListener, View.OnClickListener {

    Animation animation;
    GestureDetector gestureDetector;
    /**
     * True after a touch lands on an icon and false after a fling switches tabs; it is
     * package-visible, like onIconTouchDown, so the touch listener classes that receive this
     * activity can reach it.
     */
    boolean longPressAllowed;

    /** A touch on an icon lets it have the event, for its click. */
    void onIconTouchDown() {
        longPressAllowed = true;
    }
    
    private ImageView pro1View;
    private ImageView pro2View;
    private ImageView pro3View;
    private ImageView pro4View;
    private ImageView pro5View;
    private ImageView pro6View;
    private String nmsDomain;
    
    /**
     * One listener instance serves all six icons; the layout gets the separate gesture listener
     * below.
     */
    private View.OnTouchListener iconTouchListener = new IconTouchListener(this);
    private View.OnTouchListener gestureTouchListener = new GestureTouchListener(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pro3:
            // The host comes from the user's domain preference, so this address follows that
            // setting while the other entries are fixed.
            String planUrl = "http://" + nmsDomain + "/Products/Index.aspx?id=6";
            openProductUrl(planUrl);
            break;
        case R.id.pro1:
            // Unlike the other icons this opens an in-app screen and skips the network check;
            // FLAG_ACTIVITY_CLEAR_TOP reuses an instance already on the back stack and drops the
            // activities above it.
            intent = new Intent();
            intent.setClass(NmsUsefulsListActivity.this, NmsInfoSiteListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.id.pro2:
            openProductUrl("http://203.0.113.10/wapclient/Index_bk.htm");
            break;
        case R.id.pro4:
            openProductUrl("http://203.0.113.10/wapclient/Index_yy.htm");
            break;
        case R.id.pro5:
            openProductUrl("http://203.0.113.20/site/10050/Index.htm");
            break;
        case R.id.pro6:
            openProductUrl("http://data.example/products/index.aspx");
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nms_usefuls);

        pro1View = (ImageView) findViewById(R.id.pro1);
        pro2View = (ImageView) findViewById(R.id.pro2);
        pro3View = (ImageView) findViewById(R.id.pro3);
        pro4View = (ImageView) findViewById(R.id.pro4);
        pro5View = (ImageView) findViewById(R.id.pro5);
        pro6View = (ImageView) findViewById(R.id.pro6);

        pro1View.setOnTouchListener(iconTouchListener);
        pro2View.setOnTouchListener(iconTouchListener);
        pro3View.setOnTouchListener(iconTouchListener);
        pro4View.setOnTouchListener(iconTouchListener);
        pro5View.setOnTouchListener(iconTouchListener);
        pro6View.setOnTouchListener(iconTouchListener);

        pro1View.setOnClickListener(this);
        pro2View.setOnClickListener(this);
        pro3View.setOnClickListener(this);
        pro4View.setOnClickListener(this);
        pro5View.setOnClickListener(this);
        pro6View.setOnClickListener(this);
        
        // The sixth entry is only shown for specific subscriber IDs
        if(imsi.equals("460000000000001")
                || imsi.equals("460000000000002")
                || imsi.equals("460000000000003")
                || imsi.equals("460000000000004")
                || imsi.equals("460000000000005")
                || imsi.equals("460000000000006")) {
            pro6View.setVisibility(View.VISIBLE);
            findViewById(R.id.protext6).setVisibility(View.VISIBLE);
        }

        // This activity is itself the listener, so the detector's callbacks land in onDown,
        // onFling and the other overrides below.
        this.gestureDetector = new GestureDetector(this);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        ll.setFocusable(true);
        // A focusable, long-clickable layout keeps receiving the move and up events of a gesture,
        // which the detector needs in order to recognise a fling.
        ll.setLongClickable(true);
        ll.setOnTouchListener(gestureTouchListener);
        
        // Falls back to a built-in default domain when the preference is unset.
        nmsDomain = preferences.getStringOrDefault("USER_NMSDOMAIN_PREFERENCE", "portal.example");
    }

    /**
     * Appends the device model as a ua query parameter and picks the separator by whether the URL
     * already has a query: the third icon's address ending in Index.aspx?id=6 becomes
     * ...?id=6&ua=<model>, while an address without ? gets ?ua=<model>.
     */
    private void openProductUrl(final String url) {
        if(isNetworkConnected()) {
            intent = new Intent();
            intent.setClass(this, NmsProductViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            String weburl = url;
            if (weburl != null && weburl.indexOf("?") >= 0) {
                weburl = weburl + "&ua=" + Build.MODEL;
            } else {
                weburl = weburl + "?ua=" + Build.MODEL;
            }
            bundle.putString("url", weburl);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showToast(getResources().getString(R.string.no_connect));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Dropped before each showing of the menu, so the inherited delete-all entry never appears
        // on this screen.
        menu.removeItem(R.id.m_delall);
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the exit dialog is shown and the default handling that
        // would close the activity does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A fling counts only if its vertical drift is under a fifth of the screen width and its
        // sideways travel is over 35 percent of it: with screenWidth 480 that means under 96 px up
        // or down and over 168 px across. Left-to-right broadcasts ACTION_TAB_JOY, right-to-left
        // ACTION_TAB_MAIN.
        if (Math.abs(e2.getY() - e1.getY()) < screenWidth * 0.2) {
            if (e2.getX() - e1.getX() > screenWidth * 0.35) {
                longPressAllowed = false;
                sendBroadcast(new Intent("ACTION_TAB_JOY"));
            }
            if (e1.getX() - e2.getX() > screenWidth * 0.35) {
                longPressAllowed = false;
                sendBroadcast(new Intent("ACTION_TAB_MAIN"));
            }
        }
        // Returns false even after a tab broadcast, so the fling is reported as not consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        Log.i("9588","onScroll");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
