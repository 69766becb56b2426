/*
 * Shows seven product icons that open web pages in NmsProductViewActivity, each address tagged
 * with the device model as a ua query parameter. Clicks open a page only when isNetworkConnected
 * reports a connection; otherwise a no-connection toast appears. Touches on the outer layout go to
 * JoysTouchEventListener, and this activity is the gesture listener for its GestureDetector. A
 * long enough sideways fling clears longPressAllowed and broadcasts ACTION_TAB_MAIN or
 * ACTION_TAB_USEFUL. Back opens the exit dialog instead of closing the screen.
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

/**
 * 生活娱乐列表
 */
public class NmsJoysListActivity extends ZstActivity implements View.OnClickListener, GestureDetector.OnGestureListener{
	Animation animation;
	private ImageView joyIcon1;
	private ImageView joyIcon2;
	private ImageView joyIcon3;
	private ImageView joyIcon4;
	private ImageView joyIcon5;
	private ImageView joyIcon6;
	private ImageView joyIcon7;

	private View.OnTouchListener touchListener = new JoysListTouchListener(this);		

	/**
	 * Set at the end of onCreate and used to build four of the seven addresses.
	 */
	private String host;
	
	private void openUrl(String url){
		intent = new Intent();
		intent.setClass(this, NmsProductViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("url", url!=null && url.indexOf("?")>=0?url+"&ua="+android.os.Build.MODEL:url+"?ua="+android.os.Build.MODEL);
		intent.putExtras(bundle);
		startActivity(intent);		
	}	

	@Override
	public void onClick(View v) {
		Log.i("9588","onClick");
		// The network check runs before the id switch, so every icon is blocked the same way when
		// there is no connection.
		if (isNetworkConnected()){
			switch(v.getId()){
			case R.id.pro1:
				// Icons 1, 3, 5 and 6 use host with an id query; icons 2, 4 and 7 use fixed
				// addresses.
				openUrl("http://"+host+"/Products/Index.aspx?id=1");
				break;
			case R.id.pro2:
				openUrl("http://203.0.113.10/site/10047/Index.htm");
				break;
			case R.id.pro3:
				openUrl("http://"+host+"/Products/Index.aspx?id=3");
				break;
			case R.id.pro4:
				openUrl("http://203.0.113.10/site/10048/Index.htm");
				break;
				
			case R.id.pro5:
				openUrl("http://"+host+"/Products/Index.aspx?id=4");
				break;
			case R.id.pro6:
				openUrl("http://"+host+"/Products/Index.aspx?id=8");
				break;					
			case R.id.pro7:
				openUrl("http://203.0.113.10/site/10049/Index.htm");
				break;					
			}
		}else{
			showToast(getResources().getString(R.string.no_connect));
		}
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.nms_joys);
		joyIcon1 = (ImageView)findViewById(R.id.pro1);
		joyIcon2 = (ImageView)findViewById(R.id.pro2);
		joyIcon3 = (ImageView)findViewById(R.id.pro3);
		joyIcon4 = (ImageView)findViewById(R.id.pro4);
		joyIcon5 = (ImageView)findViewById(R.id.pro5);
		joyIcon6 = (ImageView)findViewById(R.id.pro6);
		joyIcon7 = (ImageView)findViewById(R.id.pro7);
			
		joyIcon1.setOnTouchListener(touchListener);
		joyIcon2.setOnTouchListener(touchListener);
		joyIcon3.setOnTouchListener(touchListener);
		joyIcon4.setOnTouchListener(touchListener);
		joyIcon5.setOnTouchListener(touchListener);
		joyIcon6.setOnTouchListener(touchListener);
		joyIcon7.setOnTouchListener(touchListener);
		
		joyIcon1.setOnClickListener(this);
		joyIcon2.setOnClickListener(this);
		joyIcon3.setOnClickListener(this);
		joyIcon4.setOnClickListener(this);
		joyIcon5.setOnClickListener(this);
		joyIcon6.setOnClickListener(this);
		joyIcon7.setOnClickListener(this);
		

		//创建手势api的实例
		gestureDetector = new GestureDetector(this);	
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll);
		ll.setFocusable(true);  
		ll.setLongClickable(true); 
		ll.setOnTouchListener(layoutTouchListener);
		host="products.example";			
	}
   
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean keyResult = false;
		// Back is consumed and shows the exit dialog; every other key goes to the inherited
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			showExitDialog();
			keyResult = true;				
		}else{
			keyResult = super.onKeyDown(keyCode, event);	
		}
		return keyResult;
	} 
	
	/**
	 * Set true by onIconPressed when an icon is touched, and set false after a tab-switching
	 * fling.
	 */
	boolean longPressAllowed;

	/** A touch on an icon lets it have the event, for its click. */
	void onIconPressed() {
		longPressAllowed = true;
	}
	/**
	 * Built in onCreate with this activity as its listener.
	 */
	GestureDetector gestureDetector ;
	
	/**
	 * 触屏点击事件（对Layout的点击事件）
	 */
	private View.OnTouchListener layoutTouchListener = new JoysTouchEventListener(this);

	/**
	 * None of the gesture callbacks here claims the event; onFling also returns false after it
	 * acts.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY){
		//动作切换
		if (Math.abs(e2.getY()-e1.getY())<0.2*screenWidth){			
			//向右划移动
        	if (e2.getX()-e1.getX()>screenWidth*0.35) {
        		longPressAllowed = false;
				Intent intent = new Intent();				
				intent.setAction("ACTION_TAB_MAIN");
				sendBroadcast(intent);
        	}
        	//向左划移动
        	if (e1.getX()-e2.getX()>screenWidth*0.35){
        		longPressAllowed = false;
        		Intent intent = new Intent();				
				intent.setAction("ACTION_TAB_USEFUL");
				sendBroadcast(intent);
        	}
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float arg3) {
		return false;
	}
	public void onShowPress(MotionEvent e) {}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	  /**
	   * Removes the m_delall entry from this screen's menu before the inherited preparation runs.
	   */
	  public boolean onPrepareOptionsMenu(Menu menu) {
		menu.removeItem(R.id.m_delall);
	    return super.onPrepareOptionsMenu(menu);
	  }	
}
