/*
 * Presents a portal screen with four icon shortcuts, a search box and an expandable list of link
 * groups. Each target opens in NmsProductViewActivity, with its address passed as the "url" extra.
 * onCreate gives the icons the shared touch listener and this activity's click handler. It then
 * builds the group titles and the matching child arrays in parallel order and hands both to the
 * expandable adapter. Group and child clicks go to separate listener objects built with this
 * activity.
 */
package com.evdazo.nms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.evdazo.nms.ui.adapter.StringExpandableAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息站点
 */
public class NmsInfoSiteListActivity extends ZstActivity implements View.OnClickListener{
	Animation animation;
	private ImageView siteIcon1;
	private ImageView siteIcon2;
	private ImageView siteIcon3;
	private ImageView siteIcon4;
	private ImageView searchButton;
	private EditText searchText;
	private ExpandableListView siteList;
	private StringExpandableAdapter siteAdapter;
	/**
	 * Group titles in display order; index i here pairs with index i of siteChildren.
	 */
	private List groupTitles = new ArrayList();
	/**
	 * One String[][] per group, each row a {label, url} pair.
	 */
	List siteChildren = new ArrayList();
	/**
	 * One instance shared by all four icons.
	 */
	private View.OnTouchListener touchListener = new InfoSiteIconTouchListener(this);		
	
	/**
	 * Every link on this screen goes through here with the clear-top flag, so a viewer instance
	 * already in the task is brought forward instead of a new one being stacked.
	 */
	private void openUrl(String url){
		intent = new Intent();
		intent.setClass(this, NmsProductViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);		
	}	

	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.bt_search:
			try{
				// The search text is URL-encoded into the q parameter; any exception is swallowed,
				// so the click leaves the screen unchanged.
				openUrl("http://www.google.com.hk/search?hl=zh-CN&q="+URLEncoder.encode(searchText.getText().toString()));
			}catch(Exception ex){}
			break;
			
		case R.id.pro1:
			openUrl("http://3g.sina.com.cn/nc.php");
			break;
		case R.id.pro2:
			openUrl("http://wap.baidu.com");
			break;	
		case R.id.pro3:
			openUrl("http://wap.sohu.com/?nid=1&v=3");
			break;	
			
		case R.id.pro4:
			openUrl("http://wap.163.com/");
			break;
		}
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.nms_infolist);
		siteIcon1 = (ImageView)findViewById(R.id.pro1);
		siteIcon2 = (ImageView)findViewById(R.id.pro2);
		siteIcon3 = (ImageView)findViewById(R.id.pro3);
		siteIcon4 = (ImageView)findViewById(R.id.pro4);
		searchText =  (EditText)findViewById(R.id.et_search);
		searchButton =  (ImageView)findViewById(R.id.bt_search);
	
		
		// Each icon gets both the touch listener and this activity's click handler; the click is
		// what opens the link.
		siteIcon1.setOnTouchListener(touchListener);
		siteIcon2.setOnTouchListener(touchListener);
		siteIcon3.setOnTouchListener(touchListener);
		siteIcon4.setOnTouchListener(touchListener);
		
		siteIcon1.setOnClickListener(this);
		siteIcon2.setOnClickListener(this);
		siteIcon3.setOnClickListener(this);
		siteIcon4.setOnClickListener(this);
		searchButton.setOnClickListener(this);
				
		
		siteList = (ExpandableListView)findViewById(R.id.expandList);
	    // These four titles must stay in the same order as the four siteChildren entries below,
	    // because the two lists are passed to the adapter side by side.
	    groupTitles.add("移动互联网站点");
	    groupTitles.add("分类大全");
	    groupTitles.add("天翼专区");
	    groupTitles.add("ANDROID专区");
	    siteChildren.add(new String[][]{
	    		{"人人网--人人网期待你的加入！","http://wap.renren.com/"},
	    		{"淘宝网--淘!我喜欢","http://m.taobao.com/"},
	    		{"空中网--手机上网就上空中网","http://kong.net/home_html.jsp"},
	    		{"3G网--最大的无线互联网门户","http://3g.cn/"}});
	    
	    siteChildren.add(new String[][]{
	    		{"新闻时事","http://3g.sina.com.cn/nc.php?pos=1&vt=4&wm=1054"},
	    		{"娱乐八卦","http://ent.sina.cn/?pos=3&vt=3&wm=1054"},
	    		{"游戏天地","http://game.sina.cn/?wapc=5005&vt=3"},
	    		{"体坛快讯","http://sports.sina.cn/?pos=3&vt=3&wm=1054"}});
	    
	    // Groups may differ in size: this one has two rows, while the first two groups have four.
	    siteChildren.add(new String[][]{
	    		{"爱音乐--wap.118100.cn","http://wap.118100.cn"},
	    		{"爱游戏--天翼大回馈，幸福百分百","http://market.wapgame.189.cn/gms/v/tianyi/index"}
	    		});
	    
	    siteChildren.add(new String[][]{
	    		{"安卓网","http://www.hiapk.com/"},
	    		{"机锋网","http://bbs.gfan.com/"}});
	    
		siteAdapter = new StringExpandableAdapter(this, groupTitles, siteChildren);
		siteList.setAdapter(siteAdapter);
		siteList.setCacheColorHint(0);//解决ListView拖动时黑屏问题
		// Group and child taps are handled by separate listeners that receive this activity,
		// through which the package-visible siteChildren can be reached.
		siteList.setOnGroupClickListener(new NmsGroupClickListener(this));
		siteList.setOnChildClickListener(new NmsChildClickListener(this));
	}
	
}
