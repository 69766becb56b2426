/*
 * Shows each drawable in EmoticonResources.emoticons as a tappable image in a table six per row,
 * and returns the tapped one to the caller. Each image's view id is its index in the vector, so
 * onClick maps the tapped view back to the element value. That value is sent as "faceID" with
 * RESULT_OK, and the activity finishes.
 */
package com.evdazo.nms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

public class FaceIconActivity extends Activity implements View.OnClickListener{
	private TableLayout faceTable=null;
	private final int noFaceId=-2;
	
	@Override
	public void onClick(View view) {
		// The launching intent is reused as the result, with the face extra added.
		Intent intent = getIntent();
    	Bundle bundle = new Bundle();
    	int faceID=(Integer) EmoticonResources.emoticons.elementAt(view.getId());
   	 	bundle.putInt("faceID", faceID);
    	intent.putExtras(bundle);
    	setResult(RESULT_OK, intent);
    	finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("表情选择");
		setContentView(R.layout.icontable);
		
		faceTable=(TableLayout)findViewById(R.id.tableicon);
		faceTable.setStretchAllColumns(true);
		TableRow tableRow = new TableRow(this);
		TableLayout.LayoutParams p=new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		faceTable.addView(tableRow,p);
		
		for (int i = 0; i < EmoticonResources.emoticons.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setImageDrawable(getResources().getDrawable((Integer) EmoticonResources.emoticons.elementAt(i)));
			iv.setId(i);
			iv.setOnClickListener(this);
			tableRow.addView(iv);
			// A new row starts after every sixth image; with 8 images, the first row holds indexes
			// 0–5 and the second holds 6–7.
			if ((i + 1) % 6 == 0) {
				tableRow = new TableRow(this);
				faceTable.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}
}
