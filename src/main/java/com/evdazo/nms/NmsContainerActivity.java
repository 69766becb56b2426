package com.evdazo.nms;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TabHost;

/**
 * The home screen: inbox, entertainment and useful-sites tabs. The tab screens ask it to switch
 * tabs by broadcast when the user flings sideways.
 */
public class NmsContainerActivity extends TabActivity {
	private final Handler handler = new ContainerTabHandler(this);
	private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			handler.sendEmptyMessage("ACTION_TAB_MAIN".equals(action) ? 0
					: "ACTION_TAB_JOY".equals(action) ? 1 : 2);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost host = getTabHost();
		host.addTab(host.newTabSpec("tab_1").setIndicator("收件箱")
				.setContent(new Intent(this, Main.class)));
		host.addTab(host.newTabSpec("tab_2").setIndicator("生活娱乐")
				.setContent(new Intent(this, NmsJoysListActivity.class)));
		host.addTab(host.newTabSpec("tab_3").setIndicator("实用工具")
				.setContent(new Intent(this, NmsUsefulsListActivity.class)));
		IntentFilter filter = new IntentFilter("ACTION_TAB_MAIN");
		filter.addAction("ACTION_TAB_JOY");
		filter.addAction("ACTION_TAB_USEFUL");
		registerReceiver(tabReceiver, filter);
	}

	void showTab(String tag, int index) {
		getTabHost().setCurrentTabByTag(tag);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(tabReceiver);
		super.onDestroy();
	}
}
