package com.evdazo.nms;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.evdazo.nms.mail.UserInfoCache;
import com.evdazo.nms.model.AccountInfo;
import com.evdazo.nms.model.UserProfile;
import com.evdazo.nms.sync.HeadInfoTask;
import com.evdazo.nms.ui.adapter.CommentAdapter;

import java.util.ArrayList;

/**
 * The comments of one message (extras nmsId and commentsId), with their authors' heads and names,
 * and a button to add one.
 */
public class NmsCommentActivity extends ZstActivity implements View.OnClickListener {
	private static final int ADD_COMMENT = 1;

	String nmsId;
	String commentsId;
	ArrayList<AccountInfo> comments = new ArrayList<AccountInfo>();
	CommentAdapter commentAdapter;
	View noCommentView;
	Handler handler = new CommentHandler(this);
	UserInfoCache commentDatabase;
	HeadInfoTask loadTask;
	Context context;
	private CommentReceiver receiver;

	static void log(String text) {
		Log.d("9588", text);
	}

	/** The profile with this number, or null (also for a null list). */
	static UserProfile findUser(ArrayList<UserProfile> users, String msisdn) {
		if (users != null)
			for (UserProfile user : users)
				if (user.getMsisdn() != null && user.getMsisdn().equals(msisdn))
					return user;
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nms_comment);
		context = getApplicationContext();
		nmsId = getIntent().getStringExtra("nmsId");
		commentsId = getIntent().getStringExtra("commentsId");
		commentDatabase = new UserInfoCache(this);
		commentAdapter = new CommentAdapter(this, comments);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(commentAdapter);
		list.setOnItemClickListener(new CommentItemClickListener(this));
		noCommentView = findViewById(R.id.no_comment);
		findViewById(R.id.btn_comment_add).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		progressDialog = createProgressDialog(R.string.loading);
		receiver = new CommentReceiver(this);
		registerReceiver(receiver, new IntentFilter("com.evdazo.nms.ACTION.LOAD_USER_INFO_DONE"));
		setProgressBarVisibility(true);
		new CommentLoadTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_comment_add) {
			Intent add = new Intent(this, NmsCommentAddActivity.class);
			add.putExtra("nmsId", nmsId);
			add.putExtra("commentsId", commentsId);
			startActivityForResult(add, ADD_COMMENT);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_COMMENT && resultCode == RESULT_OK)
			new CommentLoadTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		commentDatabase.close();
		super.onDestroy();
	}
}
