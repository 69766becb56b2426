package com.evdazo.nms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Writes a comment on a message (extras nmsId and commentsId) and posts it.
 */
public class NmsCommentAddActivity extends ZstActivity implements View.OnClickListener {
	String nmsId;
	String commentsId;
	EditText contentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nms_comment_add);
		nmsId = getIntent().getStringExtra("nmsId");
		commentsId = getIntent().getStringExtra("commentsId");
		contentInput = (EditText) findViewById(R.id.content);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			new CommentAddTask(this).execute();
		} else {
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = createProgressDialog(R.string.loading);
		dialog.setCancelable(false);
		return dialog;
	}
}
