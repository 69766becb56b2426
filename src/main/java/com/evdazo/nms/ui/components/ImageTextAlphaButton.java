/*
 * Clickable, focusable vertical layout with an image above a centered label. setLabelColor and
 * setIconAlpha adjust only those children, and the alpha is the ImageView's 0 to 255 int value.
 */
package com.evdazo.nms.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageTextAlphaButton extends LinearLayout {
	
	private ImageView icon;
	private TextView label;
	
	public ImageTextAlphaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Passing attrs lets both children take attributes from the same XML tag as the layout.
		icon	= new ImageView(context, attrs);
		icon.setPadding(0, 0, 0, 0);

		label	= new TextView(context, attrs);
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		label.setPadding(0, 0, 0, 0);

		

		this.setClickable(true);
		this.setFocusable(true);
		this.setOrientation(VERTICAL);
		this.addView(icon);
		this.addView(label);
	}
	
	public final void setLabelColor(int color){
		label.setTextColor(color);
	}
	
	public final void setIconAlpha(int val){
		((ImageView)icon).setAlpha(val);
	}

}
