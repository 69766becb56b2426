package com.evdazo.nms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Built-in head picker laid out six per row. It returns the chosen head code (41 to 59) as
 * "headID" with RESULT_OK.
 */
public class HeadIconActivity extends Activity implements View.OnClickListener {
	private static final int FIRST_CODE = 41;
	private static final int LAST_CODE = 59;

	@Override
	public void onClick(View view) {
		Intent intent = getIntent();
		intent.putExtra("headID", String.valueOf(view.getId()));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择头像");
		setContentView(R.layout.icontable);
		TableLayout table = (TableLayout) findViewById(R.id.tableicon);
		TableRow row = null;
		for (int code = FIRST_CODE; code <= LAST_CODE; code++) {
			if ((code - FIRST_CODE) % 6 == 0) {
				row = new TableRow(this);
				table.addView(row);
			}
			ImageView head = new ImageView(this);
			head.setImageResource((Integer) EmoticonResources.headIconsByCode.get(String.valueOf(code)));
			head.setId(code);
			head.setOnClickListener(this);
			row.addView(head);
		}
	}
}
