/*
 * Lists the outbox (messages stored with type 1) and offers a context menu to open, forward, edit
 * and resend, resend, or delete them, plus buttons that jump to other screens. loadItems fills
 * items from NmsMessageDatabase before the SendStatusAdapter is built on it. A resend writes new
 * status values to the database, broadcasts the outbox action and starts a delivery thread.
 * OutboxActionReceiver turns each such broadcast into a message on handler. Context-menu positions
 * index straight into items, so the rows shown and items must stay in step.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.ThreadRegistry;
import com.evdazo.nms.sync.NmsDeliverThread;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.ui.adapter.SendStatusAdapter;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.util.StringUtils;

import java.util.ArrayList;

public class NmsOutboxActivity extends ZstActivity implements View.OnClickListener
{
	ArrayList<NmsMessage> items = new ArrayList<NmsMessage>();
	SendStatusAdapter adapter;
	int selectedPosition;
	FileUtils fileUtils = new FileUtils();
	private ListView listView;
    private Cursor cursor;
    private static OutboxActionReceiver outboxActionReceiver;

    NmsMessage currentItem;

    /**
     * Replaces items with a fresh list of every message whose type column is 1. It reads only each
     * row's _id from the cursor and loads the full message with findById, one query per row. The
     * cursor is closed on both the empty and non-empty branch, then the database; currentItem ends
     * up holding the last message loaded.
     */
    final void loadItems()
    {
        items = new ArrayList<NmsMessage>();
        NmsMessageDatabase db = new NmsMessageDatabase(this);

        cursor = db.queryByColumn("type", String.valueOf(1));
        if (cursor != null && cursor.getCount() > 0)
        {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                int returnValue = cursor.getInt(columnIndex);
                currentItem = db.findById(returnValue);
                items.add(currentItem);
            }
            cursor.close();
        }
        else if (cursor != null)
            cursor.close();
        db.close();
    }

    /**
     * boxType 1 is the same value loadItems queries as type.
     */
    void openNmsView(int id, String nmsId)
    {
        Intent intent = new Intent();
        intent.setClass(this, NmsViewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("nmsId", nmsId);
        bundle.putInt("boxType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

	/**
	 * Context-menu item ids as offsets from Menu.FIRST. onContextItemSelected matches the same
	 * offsets as literals, not through these fields, so changing a value here does not change
	 * which case handles an item.
	 */
	private int menuViewId = Menu.FIRST + 1;
	private int menuDeleteId = Menu.FIRST + 2;
	private int menuUnusedId = Menu.FIRST + 3;
	private int menuUnusedId2 = Menu.FIRST + 4;
	private int menuForwardId = Menu.FIRST + 5;
	private int menuUnusedId3 = Menu.FIRST + 6;
	private int menuSendId = Menu.FIRST + 7;
	private int menuEditSendId = Menu.FIRST + 8;

    @Override
    public void onClick(View v)
    {
        // Both back buttons finish. The three navigation buttons use FLAG_ACTIVITY_CLEAR_TOP,
        // which brings an instance already in the task to the front and closes the activities
        // above it instead of stacking a new copy.
        switch (v.getId())
        {
        case R.id.btn_back:
            this.finish();
            break;
        case R.id.btn_new:
            intent = new Intent();
            intent.setClass(this, EditNmsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.id.btn_draftbox:
            intent = new Intent();
            intent.setClass(this, NmsDraftboxActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.id.btn_suggest:
        	intent = new Intent();
        	intent.setClass(this, NmsSuggestActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
        	break;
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
		setContentView(R.layout.nms_outbox);

		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
		ImageButton draftboxBtn = (ImageButton) findViewById(R.id.btn_draftbox);
		ImageButton newBtn = (ImageButton) findViewById(R.id.btn_new);
		backBtn.setOnClickListener(this);
		draftboxBtn.setOnClickListener(this);
		newBtn.setOnClickListener(this);
		suggestButton = (ImageView) findViewById(R.id.btn_suggest);
		suggestButton.setOnClickListener(this);
		progressDialog = createProgressDialog(R.string.loading);

		listView = (ListView) findViewById(R.id.list);

		// Every "com.evdazo.nms.OutBox.ACTION" broadcast, including the one sent on resend below,
		// posts to handler to refresh the list.
		outboxActionReceiver = new OutboxActionReceiver(this);
		this.registerReceiver(outboxActionReceiver, new IntentFilter("com.evdazo.nms.OutBox.ACTION"));

		// Items must be loaded before the adapter is created, since the adapter is built on the
		// list held in items at that moment.
		loadItems();
		adapter = new SendStatusAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		listView.setCacheColorHint(0); // 防黑屏

		listView.setOnItemClickListener(new OutboxItemClickListener(this));

		listView.setOnCreateContextMenuListener(new OutboxContextMenuBuilder(this));

		// loadItems always assigns a new list, so this reduces to an empty-outbox check that shows
		// a toast.
		if (items != null && items.size() <= 0)
		{
			showToast("发件箱尚无内容。");
		}
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws, so that failure is only logged.
        try
        {
            this.unregisterReceiver(outboxActionReceiver);
        }
        catch (Exception e)
        {
            Log.e("9588", "actionReceiver not registed");
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Volume keys move the list selection up or down one row and are consumed, so they do not
		// change the volume on this screen.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			moveSelection(listView, -1);
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			moveSelection(listView, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info;
		// A menu item whose info is not adapter-view info fails the cast; the failure is logged
		// and the item is reported as unhandled.
		try
		{
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		}
		catch (ClassCastException e)
		{
			Log.e("9588", "bad menuInfo", e);
			return false;
		}

		// Set before the switch, so each action below reads the row that opened the menu.
		selectedPosition = info.position;

		switch (item.getItemId())
		{
		case Menu.FIRST + 1:
			openNmsView(items.get(selectedPosition).id, items.get(selectedPosition).nmsId);
			return true;
		case Menu.FIRST + 2:
		    new AlertDialog.Builder(this)
            .setIcon(R.drawable.controlbar_clear)
            .setTitle(R.string.will_del_select_nms)
            .setPositiveButton(R.string.ok, new OutboxDeleteAllListener(this))
            .setNegativeButton(R.string.cancel, new OutboxDialogClickListener(this)).show();
			return true;
		// Forward passes the stored id plus its nmsUrlId as forwardId, and a string resource id
		// serves as the action code. The edit-and-send case uses the same scheme with
		// ACTION_SENDEDIT and no forwardId.
		case Menu.FIRST + 5:
			intent = new Intent();
			intent.setClassName(getPackageName(), "com.evdazo.nms.EditNmsActivity");
			Bundle bundle = new Bundle();
			bundle.putInt("id", items.get(selectedPosition).id);
			bundle.putString("forwardId", items.get(selectedPosition).nmsUrlId);
			bundle.putInt("action", R.string.ACTION_FORWARD);
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		case Menu.FIRST + 8:
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), "com.evdazo.nms.EditNmsActivity");
			Bundle bundles = new Bundle();
			bundles.putInt("id", items.get(selectedPosition).id);
			bundles.putInt("action", R.string.ACTION_SENDEDIT);
			intent.putExtras(bundles);
			startActivity(intent);
			return true;
		// Resend reloads the message from the database instead of using the cached row. If the row
		// is gone, it just returns true.
		case Menu.FIRST + 7:
			Context context = getApplicationContext();
			NmsMessageDatabase db = new NmsMessageDatabase(context);
			currentItem = db.findById(items.get(selectedPosition).id);
	        db.close();

            if (currentItem != null)
            {
                // The recipient string must be non-empty and accepted by
                // StringUtils.isValidPhoneNumbers; anything else only shows a format-error toast.
                if (!currentItem.msisdn.equals("") &&
                        StringUtils.isValidPhoneNumbers(currentItem.msisdn))
                {
                    showToast("发送中，请稍候...");
                    NmsMessage nms = currentItem;
                    int id = nms.id;
                    // The delivery thread is keyed by the local row id as text (id 42 gives "42"),
                    // not by the message's nmsId.
                    String nmsId = String.valueOf(id);
                    nms.downloadCount = 1;
                    nms.status = 4;

                    context = getApplicationContext();
                    db = new NmsMessageDatabase(context);
                    // The in-memory copy and the database get the same values (download count 1,
                    // status 4) before the broadcast, so a refresh triggered by it reads the new
                    // status.
                    db.updateColumnById(nms.id, "download_count", "1");
                    db.updateColumnById(nms.id, "status", String.valueOf(4));
                    db.close();

                    Intent bintent = new Intent("com.evdazo.nms.OutBox.ACTION");
                    // OutboxActionReceiver ignores the extras, so this action value does not
                    // change the refresh.
                    bintent.putExtra("action", 0);
                    this.sendBroadcast(bintent);

                    long messageResId = R.string.ACTION_RESEND;
                    NmsDeliverThread nmsDeliver = new NmsDeliverThread(nmsId, this, nms, null, messageResId);
                    ThreadRegistry.register(nmsDeliver);
                    nmsDeliver.start();
                }
                else
                {
                    showToast("联系人格式不正确");
                }
            }
            return true;
		}
		return false;
	}

    /**
     * Public so OutboxActionReceiver can post to it. It is created at field initialisation, so it
     * exists before onCreate registers the receiver.
     */
    public Handler handler = new OutboxRefreshHandler(this);
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Removes the outbox and exit entries from this screen's options menu before the
        // superclass handles it.
        menu.removeItem(R.id.m_outbox);
        menu.removeItem(R.id.m_exit);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent = null;
        switch (item.getItemId())
        {
        // Delete-all opens NmsDeleteActivity with boxType 1. Every item, handled or not, is passed
        // to the superclass and reported as consumed.
        case R.id.m_delall:
            intent = new Intent();
            intent.setClass(this, NmsDeleteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("boxType", 1);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        default:
            break;
        }
        super.onOptionsItemSelected(item);
        return true;
    }
}
