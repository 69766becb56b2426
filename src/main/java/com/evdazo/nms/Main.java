/*
 * Shows the messages stored with type 0 as a list and leads from each one to the view, reply,
 * forward, resend, comment and delete screens. onCreate reads version info, picks a startup path
 * from clientStatus and sessionOpen, and registers two receivers. It then loads rows from
 * NmsMessageDatabase into messages, binds them to a MessageListAdapter and starts the background
 * tasks. Code that changes a row's read state posts an empty message to handler, a RefreshHandler
 * bound to this activity. The volume keys move the list selection, and horizontal flings broadcast
 * intents that switch tabs.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.mail.UserInfoCache;
import com.evdazo.nms.sync.HeadInfoTask;
import com.evdazo.nms.sync.UpdateCheckTask;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.ui.adapter.MessageListAdapter;

import java.util.ArrayList;

public class Main extends ZstActivity implements GestureDetector.OnGestureListener, View.OnClickListener {
	NmsMessageDatabase messageDb;
	private ListView listView;
	MessageListAdapter adapter;
	ArrayList<NmsMessage> messages = new ArrayList<NmsMessage>();
	/**
	 * Static, so each onCreate replaces it with the newest instance's receiver, and onDestroy
	 * unregisters whatever it holds at that moment.
	 */
	private static MainActionReceiver actionReceiver;
	private final RefreshReceiver refreshReceiver = new RefreshReceiver(this);

	/**
	 * Menu.FIRST is 1, so these ids run from 2 to 10; onContextItemSelected switches on the same
	 * numbers as literals, so changing a value here means changing the matching case there too.
	 */
	private int menuOpenId = Menu.FIRST + 1;
	private int menuDeleteId = Menu.FIRST + 2;
	private int menuReadId = Menu.FIRST + 3;
	private int menuUnreadId = Menu.FIRST + 4;
	private int menuForwardId = Menu.FIRST + 5;
	private int menuReplyId = Menu.FIRST + 6;
	private int menuSendId = Menu.FIRST + 7;
	private int menuCommentId = Menu.FIRST + 8;
	private int menuViewId = Menu.FIRST + 9;

	private NmsMessage currentMessage;
	int selectedPosition;
	private ProgressDialog loadingDialog = null;// 正在...
	private NotificationManager notificationManager;// 状态栏通知

	private String emptyText = "";

	// gesture info
	GestureDetector gestureDetector;
	/**
	 * Set true on every touch down and every fling, and set back to false only when a fling is
	 * taken as a tab swipe.
	 */
	boolean longPressAllowed;
	/** Row id of the welcome message that InitWelcomeTask installs. */
	long welcomeId;
	long lastTime;

	private View.OnTouchListener touchListener = new MainTouchListener(this);

	public Handler handler = new RefreshHandler(this);

	/**
	 * 重新发送
	 */
	NmsMessage prepareSend(NmsMessage nmsMessage) {
		// Status 1 and download count 1 are set both on the object and in its row, so the returned
		// object and the stored row agree when the caller passes it on.
		nmsMessage.status = 1;
		nmsMessage.downloadCount = 1;

		messageDb.updateColumnById(nmsMessage.id, "download_count", "1");
		messageDb.updateColumnById(nmsMessage.id, "status", String.valueOf(1));
		messageDb.close();

		new NavigationBroadcaster(this).sendMainAction();
		return nmsMessage;
	}

	/**
	 * Load messages
	 */
	final void loadMessages() {
		// Starts from a new empty list, so calling this again never duplicates rows.
		messages = new ArrayList<NmsMessage>();

		// Only rows whose type column is "0" are listed; each row's _id is read and the full
		// message is loaded again with findById, so the list keeps the cursor's order.
		Cursor cursor = messageDb.queryByColumn("type", String.valueOf(0));

		// A null or empty cursor leaves messages empty.
		if ((cursor != null) && (cursor.getCount() > 0)) {
			// 移到第一条
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				// 读取记录中的各个字段值
				// 获取cursor查询结果对应的列号
				int id = cursor.getColumnIndexOrThrow("_id");
				int messageId = cursor.getInt(id);
				// currentMessage ends up holding the last row loaded.
				currentMessage = messageDb.findById(messageId);

				messages.add(currentMessage);
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		messageDb.close();
	}

	void openNmsView(int messageId) {
		// Creates a new database instance and stores it in messageDb, replacing the one onCreate
		// made.
		messageDb = new NmsMessageDatabase(this);
		messageDb.updateColumnById(messageId, "read", "1");
		messageDb.close();

		// The empty message to handler is the same signal the read and unread menu actions send
		// after changing the read flag.
		handler.sendMessage(handler.obtainMessage());
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), "com.evdazo.nms.NmsViewActivity");

		Bundle bundle = new Bundle();
		bundle.putInt("id", messageId);
		bundle.putInt("boxType", 0);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * Back opens the exit dialog instead of finishing, and volume down and up move the selection
	 * by +1 and -1; all three keys are consumed, and any other key goes to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			moveSelection(listView, 1);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			moveSelection(listView, -1);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Needs a network connection. Passes the row's nmsUrlId (the message number of its
	 * notification link) as nmsId so the view gets the remote id, and returns silently when the
	 * row or its nmsUrlId is null.
	 */
	void openNmsByRecord(int messageId) {

		if (isNetworkConnected()) {
			NmsMessageDatabase nmsDb = new NmsMessageDatabase(this);
			NmsMessage nms = nmsDb.findById(messageId);
			nmsDb.close();

			if (nms == null || nms.nmsUrlId == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), "com.evdazo.nms.NmsViewActivity");
			Bundle bundle = new Bundle();
			bundle.putInt("id", nms.id);
			bundle.putString("nmsId", nms.nmsUrlId);
			bundle.putInt("boxType", 0);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// With no network, only a toast is shown and no screen opens.
			this.showToast("当前网络不可用，请检查网络设置");
		}
	}

	@Override
	protected void onDestroy() {
		// Any exception while closing or unregistering is logged, so super.onDestroy still runs.
		try {
			messageDb.close();
			unregisterReceiver(refreshReceiver);
			if (actionReceiver != null) {
				unregisterReceiver(actionReceiver);
			}
		} catch (Exception e) {
			Log.e("9588", "actionReceiver not registed");
		}
		super.onDestroy();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Takes these entries out of the menu built for the activity, so they are not offered on
		// this screen.
		menu.removeItem(R.id.m_inbox);
		menu.removeItem(R.id.m_new);
		menu.removeItem(R.id.m_outbox);
		menu.removeItem(R.id.m_draftbox);
		menu.removeItem(R.id.m_exit);

		return super.onPrepareOptionsMenu(menu);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// If the package lookup fails, versionCode and versionName keep their earlier values.
		PackageManager pkn = this.getPackageManager();
		try {
			PackageInfo pkginfo = pkn.getPackageInfo(getPackageName(), 0);
			// versionCode is later passed to UpdateCheckTask.
			versionCode = pkginfo.versionCode;
			versionName = pkginfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// This dialog is shown only in the clientStatus 1 branch below.
		progressDialog = createProgressDialog(R.string.loading_init_app);
		messageDb = new NmsMessageDatabase(this);

		// icon bars
		ImageButton newButton = (ImageButton) findViewById(R.id.btn_new);
		ImageButton outboxButton = (ImageButton) findViewById(R.id.btn_outbox);
		ImageButton draftboxButton = (ImageButton) findViewById(R.id.btn_draftbox);

		newButton.setOnClickListener(this);
		outboxButton.setOnClickListener(this);
		draftboxButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);

		// Status 0 opens PersonalHobbyActivity with CLEAR_TOP, and status 1 shows the dialog and
		// runs InitWelcomeTask. Any other status runs UpdateCheckTask with versionCode and imsi,
		// but only while sessionOpen is false. In every case the rest of onCreate still runs.
		if (clientStatus == 0) {
			// 首次运行
			intent = new Intent();
			intent.setClass(this, PersonalHobbyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (clientStatus == 1) { // 升级
			progressDialog.show();
			new InitWelcomeTask(this).execute("");
		} else if (!sessionOpen) {
			new UpdateCheckTask(this).execute(Integer.valueOf(versionCode), imsi);
		}

		// Register action broadcaster
		actionReceiver = new MainActionReceiver(this);
		// Senders on this action must put an "action" extra, which MainActionReceiver parses.
		registerReceiver(actionReceiver, new IntentFilter("com.evdazo.nms.Main.ACTION"));
		// Heads that arrived and messages that finished downloading both reload the list.
		IntentFilter refreshFilter = new IntentFilter("com.evdazo.nms.ACTION.LOAD_USER_INFO_DONE");
		refreshFilter.addAction("com.evdazo.NMS.ACTION.NEW_NMS");
		registerReceiver(refreshReceiver, refreshFilter);

		// Loaded before the adapter is made, so the adapter starts with these rows.
		loadMessages();

		adapter = new MessageListAdapter(this, messages);
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		// A cache color hint of 0 is transparent, so the list's background shows through while it
		// scrolls.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnCreateContextMenuListener(new ContextMenuBuilder(this));

		new StartupTask(this).execute("");

		// Runs only while headInfoSynced is false and sets it afterwards, so later creations of this
		// activity skip the head info sync.
		if (!headInfoSynced) {
			// cache sync
			UserInfoCache userCache = new UserInfoCache(this);
			// cv maps each distinct msisdn to its cached head file id, or "" when none is cached;
			// containsKey skips repeats, so three messages from two numbers give two entries.
			ContentValues cv = new ContentValues();
			for (int i = 0; i < messages.size(); i++) {
				if (!cv.containsKey(messages.get(i).msisdn)) {
					String fileId = userCache.getHeadFileId(messages.get(i).msisdn);
					cv.put(messages.get(i).msisdn, fileId == null ? "" : fileId);
				}
			}
			userCache.close();
			new HeadInfoTask(this).execute(cv);
			headInfoSynced = true;
		}

		// gesture
		gestureDetector = new GestureDetector(this);
		listView.setLongClickable(true);
		listView.setFocusable(true);
		listView.setOnTouchListener(touchListener);
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;

		try {
			// When the menu info is not adapter info, the cast fails; the error is logged and the
			// item is left unhandled.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Log.e("9588", "bad menuInfo", e);
			return false;
		}

		// The position is used directly as an index into messages.
		selectedPosition = info.position;

		// The ids match the fields above: 2 open, 3 delete, 4 read, 5 unread, 6 forward, 7 reply,
		// 8 resend, 9 comments, and 10 view by record.
		switch (item.getItemId()) {
		case 2:
			openNmsView(messages.get(selectedPosition).id);
			return true;
		case 3:

			// Nothing is deleted here; the positive button hands the work to
			// DeleteConfirmListener, and cancel does nothing.
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setIcon(R.drawable.controlbar_clear);
			ad.setTitle(R.string.will_del_select_nms);
			ad.setPositiveButton(R.string.ok, new DeleteConfirmListener(this));
			ad.setNegativeButton(R.string.cancel, new MainNoOpClickListener(this));
			ad.show();

			return true;
		case 10:
			openNmsByRecord(messages.get(selectedPosition).id);
			return true;
		case 9:
			intent = new Intent();
			intent.setClass(this, NmsCommentActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("nmsId", messages.get(selectedPosition).nmsId);
			bundle.putString("commentsId", messages.get(selectedPosition).commentsId);
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		case 7:

			intent = new Intent();
			intent.setClassName(getPackageName(), "com.evdazo.nms.EditNmsActivity");

			bundle = new Bundle();
			bundle.putInt("id", messages.get(selectedPosition).id);
			bundle.putInt("action", R.string.ACTION_REPLY);
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		case 6:
			intent = new Intent();
			intent.setClassName(getPackageName(), "com.evdazo.nms.EditNmsActivity");

			bundle = new Bundle();
			// Forward passes the row's nmsUrlId as forwardId, while reply passes the local row id.
			bundle.putString("forwardId", messages.get(selectedPosition).nmsUrlId);
			bundle.putInt("action", R.string.ACTION_FORWARD);
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		case 8:
			int id = messages.get(selectedPosition).id;
			// The row is read fresh from the database, reset by prepareSend, and then handed to
			// MainReceiveTask.
			NmsMessage mes = messageDb.findById(id);
			new MainReceiveTask(this,this).execute(new NmsMessage[] { prepareSend(mes) });
			return true;
		case 4:
			// The read flag is stored as the string "1" or "0", and the list then gets the same
			// refresh signal as openNmsView.
			messageDb.updateColumnById(messages.get(selectedPosition).id, "read", "1");
			messageDb.close();
			handler.sendMessage(handler.obtainMessage());
			return true;
		case 5:
			messageDb.updateColumnById(messages.get(selectedPosition).id, "read", "0");
			messageDb.close();
			handler.sendMessage(handler.obtainMessage());
			return true;
		}
		return false;
	}

	/**
	 * These callbacks do nothing and return false where they can, so the detector never consumes
	 * the touch.
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/** A touch on the list lets it have the event, for clicks and the context menu. */
	void onListTouchDown() {
		longPressAllowed = true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		longPressAllowed = true;

		// A swipe counts only if its vertical drift is under 20% of screenWidth and its horizontal
		// travel is over 35%; with screenWidth 480, that means drift under 96 and travel over 168.
		if (Math.abs(e2.getY() - e1.getY()) < 0.2 * screenWidth) {
			if (e2.getX() - e1.getX() > screenWidth * 0.35) {// left to
																// right
				sendBroadcast(new Intent("ACTION_TAB_USEFUL"));
				// Once a swipe is taken as a tab switch, the long press is turned off.
				longPressAllowed = false;
			}

			if (e1.getX() - e2.getX() > screenWidth * 0.35) {// right to
																// left
				sendBroadcast(new Intent("ACTION_TAB_JOY"));
				longPressAllowed = false;
			}
		}
		// Returns false even after broadcasting, so the event still reaches the list.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_new:
			intent = new Intent();
			intent.setClass(this, EditNmsActivity.class);

			Bundle bundle = new Bundle();
			bundle.putInt("action", R.string.ACTION_NEW);
			intent.putExtras(bundle);

			// CLEAR_TOP brings an existing EditNmsActivity forward and closes the activities above
			// it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.btn_outbox:
			intent = new Intent();
			intent.setClass(this, NmsOutboxActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_draftbox:
			intent = new Intent();
			intent.setClass(this, NmsDraftboxActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_suggest:
			intent = new Intent();
			intent.setClass(this, NmsSuggestActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.m_delall:
			Intent intent = new Intent();
			intent.setClass(Main.this, NmsDeleteActivity.class);

			Bundle bundle = new Bundle();
			bundle.putInt("boxType", 0);
			intent.putExtras(bundle);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		// super is called after the delete-all case, and the method returns true for any item.
		super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels notification id 0 each time this screen comes to the front.
		notificationManager.cancel(0);
	}

}
