package com.evdazo.nms;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.ui.adapter.MessageSelectAdapter;
import com.evdazo.nms.util.FileUtils;

import java.util.ArrayList;

/**
 * Lists one box (boxType 0 inbox, 1 outbox, 2 drafts) with check boxes and deletes the ticked
 * messages with their folders.
 */
public class NmsDeleteActivity extends ZstActivity implements View.OnClickListener {
	int boxType;
	ArrayList<NmsMessage> messages = new ArrayList<NmsMessage>();
	MessageSelectAdapter adapter;
	NmsMessageDatabase messageStore;
	FileUtils fileUtils = new FileUtils();
	Handler handler = new DeleteHandler(this);
	private Button deleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nms_delete);
		boxType = getIntent().getIntExtra("boxType", 0);
		messageStore = new NmsMessageDatabase(this);
		loadMessages();
		adapter = new MessageSelectAdapter(this, messages);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new DeleteItemClickListener(this));
		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		updateDeleteButton();
	}

	/** The box's messages, newest first. */
	final void loadMessages() {
		messages = new ArrayList<NmsMessage>();
		Cursor cursor = messageStore.queryByColumn("type", String.valueOf(boxType));
		if (cursor != null) {
			for (boolean more = cursor.getCount() > 0; more; more = cursor.moveToNext()) {
				NmsMessage message = messageStore.findById(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				if (message != null)
					messages.add(message);
			}
			cursor.close();
		}
		messageStore.close();
	}

	/** Offers the delete only while a message is ticked, and counts them. */
	void updateDeleteButton() {
		int count = 0;
		for (NmsMessage message : messages)
			if (message.checked)
				count++;
		deleteButton.setEnabled(count > 0);
		deleteButton.setText(getString(R.string.del_nms) + "(" + count + ")");
	}

	/** Runs when DeleteTask is done: the box's own screen and this list reload. */
	void deleteMessages() {
		NavigationBroadcaster broadcaster = new NavigationBroadcaster(getApplicationContext());
		if (boxType == 0)
			broadcaster.sendMainAction();
		else if (boxType == 1)
			broadcaster.sendOutBoxAction();
		else
			broadcaster.sendDraftBoxAction();
		handler.handleMessage(handler.obtainMessage());
		updateDeleteButton();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_delete) {
			new AlertDialog.Builder(this).setTitle(R.string.prompt).setIcon(R.drawable.controlbar_clear)
					.setMessage("确定删除选中的网信?")
					.setPositiveButton(R.string.ok, new StartDeleteClickListener(this))
					.setNegativeButton(R.string.cancel, new DeleteNoOpClickListener(this)).show();
		} else {
			finish();
		}
	}
}
