/*
 * Shows the about layout and passes taps on its screen image to an AboutFinishClickListener bound
 * to this activity.
 */
package com.evdazo.nms;

import android.os.Bundle;
import android.widget.ImageView;

public class NmsAbout extends ZstActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about);

		ImageView imageView = (ImageView) this.findViewById(R.id.screen);
		imageView.setOnClickListener(new AboutFinishClickListener(this));

	}
}
